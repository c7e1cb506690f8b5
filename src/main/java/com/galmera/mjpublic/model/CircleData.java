/*
 * One device parsed by Gson from matching keys; temp stays a string and needs parsing for any
 * arithmetic.
 */
package com.galmera.mjpublic.model;

/**
 * 循环热水设备
 */
public class CircleData {
	private String dev_mac;
	private String dev_name;
	private String dev_state;
	private String temp;

	public String getDev_mac() {
		return dev_mac;
	}

	public String getDev_name() {
		return dev_name;
	}

	public String getDev_state() {
		return dev_state;
	}

	public String getTemp() {
		return temp;
	}
}
