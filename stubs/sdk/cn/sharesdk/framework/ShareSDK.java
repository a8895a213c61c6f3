// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: nothing to set up for the system share chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing here; ShareSDK's initSDK sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}
}
