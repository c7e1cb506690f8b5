/*
 * Stand-in for the Yunho device-configuration SDK (it configures a Wi-Fi module, a device that is
 * not here): configDevice succeeds one second later, on a background thread, only when the run names
 * the module's id in the system property "smartlink.mac"; otherwise it fails after a minute.
 */
package com.yunho.util;

import android.content.Context;

import com.hiflying.smartlink.v3.SnifferSmartLinker;

public class AddDeviceUtil {
	private ConfigListener listener;

	public AddDeviceUtil(Context context, int mode, ConfigListener listener) {
		this.listener = listener;
	}

	public void configDevice(String deviceId, String ssid, String password, int type) {
		final String did = System.getProperty("smartlink.mac");
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(did == null ? SnifferSmartLinker.TIMEOUT_MS : 1000);
				} catch (InterruptedException e) {
					return;
				}
				if (did == null) {
					listener.onFail();
				} else {
					listener.onSuccess(new AddDeviceMessage(did));
				}
			}
		}.start();
	}
}
