/*
 * Holds the dxcode string parsed by Gson.
 */
package com.galmera.mjpublic.model;

/**
 * 短信验证码
 */
public class Verify {
	private String dxcode;

	public String getDxcode() {
		return dxcode;
	}
}
