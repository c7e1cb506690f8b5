/*
 * Leave and return values parsed by Gson. hjwd and ljwd can be overwritten locally through
 * setters, while isstart and commandvalue stay as parsed.
 */
package com.galmera.mjpublic.model;

/**
 * 离家/回家设置
 */
public class LeaveBack {
	private String hjwd;
	private String ljwd;
	private String isstart;
	private String commandvalue;

	public String getHjwd() {
		return hjwd;
	}

	public void setHjwd(String hjwd) {
		this.hjwd = hjwd;
	}

	public String getLjwd() {
		return ljwd;
	}

	public void setLjwd(String ljwd) {
		this.ljwd = ljwd;
	}

	public String getIsstart() {
		return isstart;
	}

	public String getCommandvalue() {
		return commandvalue;
	}
}
