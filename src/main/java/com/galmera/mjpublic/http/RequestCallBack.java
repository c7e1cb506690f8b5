package com.galmera.mjpublic.http;

public interface RequestCallBack {
	/**
	 * @param data 服务器返回的 data 数组（JSONArray）
	 */
	void successResult(Object data);

	void errorResult(String error);
}
