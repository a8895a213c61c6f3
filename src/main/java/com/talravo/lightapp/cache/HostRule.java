/*
 * Groups one host's rule strings by section. Every list is created with the object, so a host
 * lacking a section yields an empty list, never null.
 */
package com.talravo.lightapp.cache;

import java.util.ArrayList;

/**
 * The rules BlockRules keeps for one host, one list per rule section.
 */
public class HostRule {
	public ArrayList<String> blockUrls = new ArrayList<String>();
	public ArrayList<String> cssRules = new ArrayList<String>();
	public ArrayList<String> cookieRules = new ArrayList<String>();
	public ArrayList<String> localItemRules = new ArrayList<String>();
	public ArrayList<String> removeElementRules = new ArrayList<String>();
}
