/*
 * Parsed by Gson; toString joins name and state with two spaces, e.g. "Boiler  on", and
 * MainFragment's ArrayAdapter shows that text.
 */
package com.galmera.mjpublic.model;

/**
 * 主页设备
 */
public class MainDevice {
	private String dev_mac;
	private String dev_type;
	private String dev_name;
	private String dev_state;

	public String getDev_mac() {
		return dev_mac;
	}

	public String getDev_type() {
		return dev_type;
	}

	@Override
	public String toString() {
		return dev_name + "  " + dev_state;
	}
}
