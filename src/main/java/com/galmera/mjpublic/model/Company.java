/*
 * Company code and name parsed by Gson; toString returns the name, so list widgets show it.
 */
package com.galmera.mjpublic.model;

/**
 * 公司
 */
public class Company {
	private String gs_code;
	private String gs_name;

	public String getGs_code() {
		return gs_code;
	}

	public String getGs_name() {
		return gs_name;
	}

	@Override
	public String toString() {
		return gs_name;
	}
}
