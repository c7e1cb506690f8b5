/*
 * Stand-in for the HiFlying smart-link SDK (it configures a Wi-Fi module, a device that is not
 * here): a module "links" one second after start() only when the run names its MAC in the system
 * property "smartlink.mac"; otherwise start() times out after a minute. Answers come on the main thread.
 */
package com.hiflying.smartlink.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

public class SnifferSmartLinker implements ISmartLinker {
	public static final long TIMEOUT_MS = 60000;
	private static SnifferSmartLinker instance;
	private Handler handler = new Handler(Looper.getMainLooper());
	private OnSmartLinkListener listener;
	private Runnable pending;

	public static synchronized SnifferSmartLinker getInstance() {
		if (instance == null) {
			instance = new SnifferSmartLinker();
		}
		return instance;
	}

	@Override
	public void setOnSmartLinkListener(OnSmartLinkListener listener) {
		this.listener = listener;
	}

	@Override
	public void start(Context context, String password, String ssid) {
		stop();
		final String mac = System.getProperty("smartlink.mac");
		pending = new Runnable() {
			@Override
			public void run() {
				if (mac == null) {
					listener.onTimeOut();
				} else {
					listener.onLinked(new SmartLinkedModule(mac));
					listener.onCompleted();
				}
			}
		};
		handler.postDelayed(pending, mac == null ? TIMEOUT_MS : 1000);
	}

	@Override
	public void stop() {
		if (pending != null) {
			handler.removeCallbacks(pending);
			pending = null;
		}
	}
}
