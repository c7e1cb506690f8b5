/*
 * Heating device screen. It loads four mode temperatures for mac with getWD into four text rows.
 * It opens the high-temperature, leave/return and air-conditioner leave/return screens with the
 * same mac. regetTemp can be called again from outside through the static instance, which is set
 * in onCreate and cleared in onDestroy.
 */
package com.galmera.mjpublic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmera.mjpublic.R;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;
import com.galmera.mjpublic.model.HeatingTempControl;
import com.galmera.mjpublic.utils.GsonTools;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

/**
 * 采暖/空调设备 "mac"：各模式温度，进入高温设置、离家回家设置
 */
public class HeatingDeviceActivity extends BaseActivity {
	/**
	 * AirCondHightSetActivity 改了温度后经它刷新
	 */
	public static HeatingDeviceActivity instance;
	private String mac;
	/**
	 * Filled by regetTemp from the four temperature fields of the first returned record, in that
	 * order.
	 */
	private TextView tModel1, tModel2, tModel3, tModel4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heating);
		// Published before the first request, so other screens can trigger a reload while this one
		// is alive.
		instance = this;
		goBack();
		setTitleName(R.string.heating_device);
		mac = getIntent().getStringExtra("mac");
		tModel1 = (TextView) findViewById(R.id.t_model_1);
		tModel2 = (TextView) findViewById(R.id.t_model_2);
		tModel3 = (TextView) findViewById(R.id.t_model_3);
		tModel4 = (TextView) findViewById(R.id.t_model_4);
		findViewById(R.id.view_high_set).setOnClickListener(click);
		findViewById(R.id.view_leave_back).setOnClickListener(click);
		findViewById(R.id.view_air_cond_leave).setOnClickListener(click);
		// Runs after mac is read, because the request sends it.
		regetTemp();
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Class<?> next;
			switch (v.getId()) {
			case R.id.view_high_set:
				next = AirCondHightSetActivity.class;
				break;
			case R.id.view_leave_back:
				next = LeaveOrBackActivity.class;
				break;
			// Covers view_air_cond_leave, the only other view wired to this listener.
			default:
				next = AirCondLeaveBackActivity.class;
				break;
			}
			startActivity(new Intent(baseContext, next).putExtra("mac", mac));
		}
	};

	/**
	 * 重新取各模式温度
	 */
	public void regetTemp() {
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("mac", mac);
		// No loading dialog, so repeated refreshes from other screens stay silent unless they
		// fail.
		new HttpUtil(baseContext).httpPost(false, 0, "getWD", params, new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				List<HeatingTempControl> list = GsonTools.getList((JSONArray) data, HeatingTempControl.class);
				// An empty array keeps the texts shown before.
				if (list.size() > 0) {
					HeatingTempControl t = list.get(0);
					String mark = getString(R.string.temp_mark);
					tModel1.setText(t.getBzmswd() + mark);
					tModel2.setText(t.getSsmswd() + mark);
					tModel3.setText(t.getJhmswd() + mark);
					tModel4.setText(t.getJlmswd() + mark);
				}
			}

			@Override
			public void errorResult(String error) {
				showToast(error);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cleared so that callers see null once this screen is gone, rather than reaching a
		// destroyed activity.
		instance = null;
		super.onDestroy();
	}
}
