/*
 * MyApplication reads fhid and fhname for its house getters; all four fields are filled by Gson
 * from matching keys.
 */
package com.galmera.mjpublic.model;

/**
 * 当前房屋；count 为用户的房屋数，sjnames 为全部房屋名
 */
public class CurrentHouse {
	private String fhid;
	private String fhname;
	private int count;
	private String sjnames;

	public String getFhid() {
		return fhid;
	}

	public String getFhname() {
		return fhname;
	}

	public int getCount() {
		return count;
	}

	public String getSjnames() {
		return sjnames;
	}
}
