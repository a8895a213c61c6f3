// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. There is no location
// service: each start() reports, on the main looper, the position set with setFix (loc type 161),
// or no fix (loc type 62) while none is set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
	private static BDLocation fix = null;
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started = false;

	public LocationClient(Context context) {
	}

	/** Sets the position every client reports from now on. */
	public static void setFix(String city, String district, String addrStr, double latitude, double longitude) {
		fix = new BDLocation(161, city, district, addrStr, latitude, longitude);
	}

	/** Clears the position: clients report no fix. */
	public static void clearFix() {
		fix = null;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Reports once per call and ignores the options, unlike Baidu's client, which keeps locating
	 * at the interval set.
	 */
	public void start() {
		started = true;
		final BDLocation location = fix != null ? fix : new BDLocation(62, null, null, null, 0, 0);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
