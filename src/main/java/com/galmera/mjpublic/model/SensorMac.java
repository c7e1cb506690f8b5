/*
 * toString shows the name, then the mac, separated by one space; only dev_mac has a getter.
 */
package com.galmera.mjpublic.model;

/**
 * 房间里的传感器
 */
public class SensorMac {
	private String dev_mac;
	private String dev_name;

	public String getDev_mac() {
		return dev_mac;
	}

	@Override
	public String toString() {
		return dev_name + " " + dev_mac;
	}
}
