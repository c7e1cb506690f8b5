/*
 * Pairs a speed label with the value to send; toString returns the label, so list widgets display
 * it.
 */
package com.galmera.mjpublic.model;

/**
 * 风速：显示名与提交的值
 */
public class AirSysSpeedChoose {
	private String speed;
	private String value;

	public AirSysSpeedChoose(String speed, String value) {
		this.speed = speed;
		this.value = value;
	}

	public String getSpeed() {
		return speed;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return speed;
	}
}
