/*
 * Settings screen for one fresh-air unit. It loads the unit's record with getUserDevice to show
 * its name, state and on/off status. It opens either the leave/return screen or the sensor binding
 * screen for the same mac.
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
import com.galmera.mjpublic.model.AirSystem;
import com.galmera.mjpublic.utils.GsonTools;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

/**
 * 新风设置（"mac"、"type"、"room"）：离家回家、绑定传感器。返回 101，让新风界面马上刷新
 */
public class AirSysSetActivity extends BaseActivity {
	private String mac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_sys_set);
		goBack();
		setTitleName(R.string.air_sys_set);
		// Set first, so every way of leaving, including the back key, returns 101.
		setResult(101);
		mac = getIntent().getStringExtra("mac");
		findViewById(R.id.view_leave).setOnClickListener(click);
		findViewById(R.id.view_bind).setOnClickListener(click);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("mid", MyApplication.getLoginUser().getMid());
		params.put("mac", mac);
		params.put("cid", MyApplication.getLoginUser().getCid());
		// No loading dialog is shown. Only the first record of the returned array is displayed,
		// and an empty array leaves the state text as laid out.
		new HttpUtil(baseContext).httpPost(false, 0, "getUserDevice", params, new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				List<AirSystem> list = GsonTools.getList((JSONArray) data, AirSystem.class);
				if (list.size() > 0) {
					AirSystem a = list.get(0);
					((TextView) findViewById(R.id.t_state)).setText(a.getDev_name() + "  " + a.getDev_state() + " · "
							+ getString("1".equals(a.getStatus_onoff()) ? R.string.on : R.string.off));
				}
			}

			@Override
			public void errorResult(String error) {
				showToast(error);
			}
		});
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			// Leave/return gets the caller's "type" and sensor binding gets "room"; both get mac
			// on the next line.
			if (v.getId() == R.id.view_leave) {
				intent = new Intent(baseContext, AirSysLeaveActivity.class).putExtra("type", getIntent().getStringExtra("type"));
			} else {
				intent = new Intent(baseContext, AirsysBindSensorActivity.class).putExtra("room", getIntent().getStringExtra("room"));
			}
			startActivity(intent.putExtra("mac", mac));
		}
	};
}
