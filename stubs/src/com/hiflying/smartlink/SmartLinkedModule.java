/* Stand-in for the HiFlying smart-link SDK (configures a Wi-Fi module, a device), see SnifferSmartLinker. */
package com.hiflying.smartlink;

public class SmartLinkedModule {
	private String mac;

	public SmartLinkedModule(String mac) {
		this.mac = mac;
	}

	public String getMac() {
		return mac;
	}
}
