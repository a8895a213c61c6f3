/*
 * Builds once, then keeps, the device and app query string that UrlBuilder appends to every URL,
 * shaped as "platform=android&ver=…&deviceid=…&channel=…&os=<SDK level>&model=<URL-encoded
 * model>". getChannel also feeds LightAppManager's native-search check.
 */
package com.talravo.lightapp.network;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.util.AppUtils;

import java.net.URLEncoder;

public class CommonParams {

	private static String cachedParams = null;
	    
	public static String getParams() {
		// The string is built on first use only, and later calls return the stored copy, so a
		// changed device id or channel is not picked up.
		if (TextUtils.isEmpty(cachedParams)) {
			buildParams();
		}
		return cachedParams;
	}
	
	private static void buildParams() {
		String ver = "1.5.1.0008";
		String deviceid = "&deviceid=" + AppUtils.getDeviceId2();
		String channel = "&channel=" + getChannel();
		String os = "&os=" + Build.VERSION.SDK_INT;
		String model = "&model=" + URLEncoder.encode(Build.MODEL);
		cachedParams = "platform=android&ver=" + ver + deviceid + channel + os + model;
	}
	
	
	public static String getChannel() {
        String channel = "Official";
        try {
            ApplicationInfo appInfo = MyApplication.getContext().getPackageManager()
                    .getApplicationInfo(MyApplication.getContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 when the key is absent, making the channel "0"; a null
            // metaData throws instead, and the catch leaves "Official".
            int ch = appInfo.metaData.getInt("UMENG_CHANNEL");
            channel = String.valueOf(ch);
        } catch (Exception e) {
            // ignore
        }
        return channel;
    }
	

}
