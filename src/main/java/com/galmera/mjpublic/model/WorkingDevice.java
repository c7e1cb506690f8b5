/*
 * A second view of the device array, of which only status_onoff is read.
 */
package com.galmera.mjpublic.model;

/**
 * 开着的设备
 */
public class WorkingDevice {
	private String dev_mac;
	private String dev_name;
	private String status_onoff;

	public String getStatus_onoff() {
		return status_onoff;
	}
}
