/*
 * Four mode temperatures parsed by Gson from matching keys, kept as strings and read through
 * separate getters.
 */
package com.galmera.mjpublic.model;

/**
 * 采暖各模式温度
 */
public class HeatingTempControl {
	private String bzmswd;
	private String ssmswd;
	private String jhmswd;
	private String jlmswd;

	public String getBzmswd() {
		return bzmswd;
	}

	public String getSsmswd() {
		return ssmswd;
	}

	public String getJhmswd() {
		return jhmswd;
	}

	public String getJlmswd() {
		return jlmswd;
	}
}
