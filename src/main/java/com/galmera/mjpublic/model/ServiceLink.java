/*
 * A single url field, filled by Gson from the matching key.
 */
package com.galmera.mjpublic.model;

/**
 * 服务页链接
 */
public class ServiceLink {
	private String url;

	public String getUrl() {
		return url;
	}
}
