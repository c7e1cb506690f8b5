/*
 * Sensor mac and type, filled by Gson from matching JSON keys.
 */
package com.galmera.mjpublic.model;

/**
 * 已绑定的传感器
 */
public class BindSensor {
	private String mac;
	private String dev_type;

	public String getMac() {
		return mac;
	}

	public String getDev_type() {
		return dev_type;
	}
}
