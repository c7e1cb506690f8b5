/*
 * Stand-in for Baidu's location SDK (a device service, not rebuilt here): start() reports, on the
 * main thread, the city that the run sets in the system property "location.city"; with none set
 * it reports a location without a city, as a failed fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private BDLocationListener listener;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onReceiveLocation(new BDLocation(System.getProperty("location.city")));
			}
		});
	}
}
