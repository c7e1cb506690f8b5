/*
 * Sends form posts to the API and hands the parsed reply to a callback. post shows an optional
 * progress dialog, runs request on a new thread, then posts answer to the main looper. answer
 * turns the body into successResult or errorResult. Each call starts its own thread, so replies
 * can arrive in any order.
 */
package com.galmera.mjpublic.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galmera.mjpublic.R;
import com.galmera.mjpublic.view.MyProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单 POST。在后台线程请求，回到主线程回调：code 为 1 时把 data 数组交给 successResult，否则把 msg 交给 errorResult
 */
public class HttpUtil {
	private static final String BASE_URL = "http://api.example:2018/api/";
	private Context context;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread even if HttpUtil is built off
	 * it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public HttpUtil(Context context) {
		this.context = context;
	}

	/**
	 * 请求 BASE_URL + method
	 */
	public void httpPost(boolean showDialog, int textRes, String method, AjaxParams params, RequestCallBack callBack) {
		post(showDialog, textRes, BASE_URL + method, params, callBack);
	}

	public void post(boolean showDialog, int textRes, final String url, final AjaxParams params, final RequestCallBack callBack) {
		// textRes is only read when showDialog is true, so callers passing false may use 0.
		final MyProgressDialog dialog = showDialog ? MyProgressDialog.show(context, context.getString(textRes)) : null;
		new Thread() {
			@Override
			public void run() {
				String body;
				try {
					body = request(url, params.getParamString());
				} catch (IOException e) {
					// Any I/O failure, including a timeout or an error status that makes
					// getInputStream throw, becomes a null body.
					body = null;
				}
				final String result = body;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						answer(result, callBack);
					}
				});
			}
		}.start();
	}

	private void answer(String body, RequestCallBack callBack) {
		try {
			// 连不上服务器时 body 为 null，按无法解析处理
			JSONObject obj = new JSONObject(body == null ? "" : body);
			// A missing code reads as 0, so only an explicit code 1 succeeds. For example,
			// {code:1} with no data yields an empty JSONArray, never null, and a missing msg
			// yields an empty string.
			if (obj.optInt("code") == 1) {
				JSONArray data = obj.optJSONArray("data");
				callBack.successResult(data == null ? new JSONArray() : data);
			} else {
				callBack.errorResult(obj.optString("msg"));
			}
		} catch (JSONException e) {
			callBack.errorResult(context.getString(R.string.net_error));
		}
	}

	private static String request(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		// The \\A delimiter makes the whole stream one token; an empty body becomes "", which then
		// fails JSON parsing and reports net_error.
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String body = scanner.hasNext() ? scanner.next() : "";
		in.close();
		return body;
	}
}
