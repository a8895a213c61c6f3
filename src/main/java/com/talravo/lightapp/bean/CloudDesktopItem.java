/*
 * Describes one desktop entry that can carry both a native app and a light app, together with an
 * app type and a position that are read and written through getters and setters.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CloudDesktopItem implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized items readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -611424555149694766L;

	public NativeAppItem mNativeApp;
	
	public LightApp mLightApp;
	
	//应用类型
	public int appType;
	
	public int position;

	public LightApp getmLightApp() {
		return mLightApp;
	}

	public NativeAppItem getmNativeApp() {
		return mNativeApp;
	}

	public int getAppType() {
		return appType;
	}

	public int getPosition() {
		return position;
	}

	public void setmLightApp(LightApp mLightApp) {
		this.mLightApp = mLightApp;
	}

	public void setmNativeApp(NativeAppItem mNativeApp) {
		this.mNativeApp = mNativeApp;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public void setPosition(int position) {
		this.position = position;
	}


	/**
	 * The same src object is handed to both NativeAppItem.parser and LightApp.parser. appType and
	 * position are not read, so they stay 0 until set, and a null src gives an item with both apps
	 * null.
	 */
	public static CloudDesktopItem parser(JSONObject src) {
		CloudDesktopItem item = new CloudDesktopItem();
		if (src != null) {
			item.mNativeApp = NativeAppItem.parser(src);
			item.mLightApp = LightApp.parser(src);
		}
		return item;
	}
}
