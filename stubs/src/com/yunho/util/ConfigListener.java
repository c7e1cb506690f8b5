/* Stand-in for the Yunho device-configuration SDK (configures a Wi-Fi module, a device), see AddDeviceUtil. */
package com.yunho.util;

public interface ConfigListener {
	void onSuccess(AddDeviceMessage message);

	void onFail();
}
