/* Stand-in for Baidu's location SDK (a device service, not rebuilt here), see LocationClient. */
package com.baidu.location;

public class BDLocation {
	private String city;

	public BDLocation(String city) {
		this.city = city;
	}

	/**
	 * null when no fix was had
	 */
	public String getCity() {
		return city;
	}
}
