/*
 * Mutable holder for one native app entry, filled field by field by whatever code lists packages
 * or market results. Nothing here checks or links the fields, so isHaveCloud and lightApp agree
 * only if the caller sets both.
 */
package com.talravo.lightapp.bean;

import android.graphics.drawable.Drawable;

/**
 * A native app: an installed package, or a market entry of a search result (iconUrl set). When a
 * cloud item matches the package, isHaveCloud is set and lightApp holds that item.
 */
public class InstalledApps {
	public String appName;
	public String appPackage;
	public String iconUrl;
	public String appUrl;
	public Drawable appIcon;
	/**
	 * Has a getter but no setter here; callers write the public field directly.
	 */
	public boolean isHaveCloud;
	/**
	 * versionCode and versionName can be set but have no getter in this class.
	 */
	private int versionCode;
	private String versionName;
	private double appSize;
	private CloudDesktopItem lightApp;

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	// size in MB, as PackageSizeObserver sets it
	public double getAppSize() {
		return appSize;
	}

	public void setAppSize(double appSize) {
		this.appSize = appSize;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public boolean isHaveCloud() {
		return isHaveCloud;
	}

	public CloudDesktopItem getLightApp() {
		return lightApp;
	}

	public void setLightApp(CloudDesktopItem lightApp) {
		this.lightApp = lightApp;
	}
}
