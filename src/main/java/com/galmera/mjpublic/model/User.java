/*
 * Stored in the local database and parsed from server JSON. PersonalCenterFragment shows lc, sr
 * and qq in its nickname, birthday and qq rows. It shows username as the phone number, which the
 * phone-change flow overwrites.
 */
package com.galmera.mjpublic.model;

/**
 * 登录用户；id 是本地库主键
 */
public class User {
	private int id;
	private String cid;
	private String mid;
	private String username;
	private String lc;
	private String sr;
	private String qq;

	public String getCid() {
		return cid;
	}

	public String getMid() {
		return mid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLc() {
		return lc;
	}

	public void setLc(String lc) {
		this.lc = lc;
	}

	public String getSr() {
		return sr;
	}

	public void setSr(String sr) {
		this.sr = sr;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}
}
