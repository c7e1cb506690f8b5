/*
 * Asks the server for its app version list. If the first entry is newer than the installed build,
 * it shows a dialog whose update button opens that entry's URL.
 */
package com.galmera.mjpublic.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.galmera.mjpublic.R;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检查更新
 */
public class UpdateUtil {
	private Context context;

	public UpdateUtil(Context context) {
		this.context = context;
	}

	/**
	 * 向服务器要最新版本，比安装的新时提示去下载
	 */
	public void getApplist() {
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		new HttpUtil(context).httpPost(false, 0, "getApplist", params, new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				JSONObject version = ((JSONArray) data).optJSONObject(0);
				// Compares integer version codes. Server 12 against installed 11 shows the dialog;
				// 11, or a missing versioncode read as 0, does not. Request errors are ignored.
				if (version != null && version.optInt("versioncode") > getVersionCode()) {
					showUpdate(version.optString("versionname"), version.optString("url"));
				}
			}

			@Override
			public void errorResult(String error) {
			}
		});
	}

	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Falling back to 0 makes any positive server code count as newer.
			return 0;
		}
	}

	private void showUpdate(String name, final String url) {
		new AlertDialog.Builder(context).setMessage(context.getString(R.string.new_version, name))
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW hands the URL to an app that handles such links.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).show();
	}
}
