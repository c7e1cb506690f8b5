/*
 * Four image URLs parsed by Gson from keys url_1 to url_4; MyApplication keeps one instance in a
 * static field.
 */
package com.galmera.mjpublic.model;

/**
 * 公司图片
 */
public class CompImage {
	private String url_1;
	private String url_2;
	private String url_3;
	private String url_4;

	public String getUrl_1() {
		return url_1;
	}

	public String getUrl_2() {
		return url_2;
	}

	public String getUrl_3() {
		return url_3;
	}

	public String getUrl_4() {
		return url_4;
	}
}
