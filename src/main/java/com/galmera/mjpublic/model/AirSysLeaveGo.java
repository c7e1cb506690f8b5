/*
 * Read-only holder for leave and return settings, filled by Gson matching JSON keys to these field
 * names; isstart is kept as a raw string.
 */
package com.galmera.mjpublic.model;

/**
 * 新风离家/回家：hjwd、ljwd 为风速，hjvalue、ljvalue 为模式
 */
public class AirSysLeaveGo {
	private String hjwd;
	private String ljwd;
	private String hjvalue;
	private String ljvalue;
	private String isstart;

	public String getHjwd() {
		return hjwd;
	}

	public String getLjwd() {
		return ljwd;
	}

	public String getHjvalue() {
		return hjvalue;
	}

	public String getLjvalue() {
		return ljvalue;
	}

	public String getIsstart() {
		return isstart;
	}
}
