/* Stand-in for the HiFlying smart-link SDK (configures a Wi-Fi module, a device), see SnifferSmartLinker. */
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {
	void setOnSmartLinkListener(OnSmartLinkListener listener);

	void start(Context context, String password, String ssid) throws Exception;

	void stop();
}
