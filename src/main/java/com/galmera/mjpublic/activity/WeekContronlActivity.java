/*
 * Lists one day's program for a device. It posts getWeekProgram with the mac and day number, and
 * adds each entry as its time followed by its temperature.
 */
package com.galmera.mjpublic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmera.mjpublic.R;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备 "mac" 在星期 "num"（标题 "week"）的程序：各时段的温度
 */
public class WeekContronlActivity extends BaseActivity {
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		goBack();
		setTitleName(getIntent().getStringExtra("week"));
		adapter = new ArrayAdapter<String>(baseContext, R.layout.item_device);
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("mac", getIntent().getStringExtra("mac"));
		// Falls back to 1 when "num" is missing, and is sent as text.
		params.put("week", getIntent().getIntExtra("num", 1) + "");
		new HttpUtil(baseContext).httpPost(true, R.string.loading, "getWeekProgram", params, new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				JSONArray array = (JSONArray) data;
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.optJSONObject(i);
					// optString gives empty text for a missing key, so the row still appears with
					// that part blank.
					adapter.add(o.optString("time") + "    " + o.optString("temp") + getString(R.string.temp_mark));
				}
				// no_data shows only for an empty array; a failed request shows a toast instead.
				if (array.length() == 0) {
					findViewById(R.id.no_data).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void errorResult(String error) {
				showToast(error);
			}
		});
	}
}
