/* Stand-in for the Yunho device-configuration SDK (configures a Wi-Fi module, a device), see AddDeviceUtil. */
package com.yunho.util;

public class AddDeviceMessage {
	private String did;

	public AddDeviceMessage(String did) {
		this.did = did;
	}

	public String getDid() {
		return did;
	}
}
