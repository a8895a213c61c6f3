// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: the share target handed to the callbacks.
package cn.sharesdk.framework;

/**
 * Empty here, unlike ShareSDK's Platform, which has a name and methods.
 */
public class Platform {
}
