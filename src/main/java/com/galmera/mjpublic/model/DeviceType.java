/*
 * Type code and name parsed by Gson; toString returns code_name, the text that list widgets show.
 */
package com.galmera.mjpublic.model;

/**
 * 设备类型
 */
public class DeviceType {
	private String typecode;
	private String code_name;

	public String getTypecode() {
		return typecode;
	}

	public String getCode_name() {
		return code_name;
	}

	@Override
	public String toString() {
		return code_name;
	}
}
