/* Stand-in for the HiFlying smart-link SDK (configures a Wi-Fi module, a device), see SnifferSmartLinker. */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
	void onLinked(SmartLinkedModule module);

	void onCompleted();

	void onTimeOut();
}
