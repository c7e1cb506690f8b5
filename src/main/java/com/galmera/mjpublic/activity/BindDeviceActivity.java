/*
 * Shows the device mac and requires a non-empty name. It then posts bindDevice with the token,
 * mac, the caller's code and type, the name, company id and current house id.
 */
package com.galmera.mjpublic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.mjpublic.R;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;

import net.tsz.afinal.http.AjaxParams;

/**
 * 给配好网的设备（"mac"、类型码 "code"、设备类型 "type"）起名并绑定到当前房屋，成功返回 19
 */
public class BindDeviceActivity extends BaseActivity {
	private String mac;
	private EditText eName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_device);
		goBack();
		setTitleName(R.string.device_bind);
		mac = getIntent().getStringExtra("mac");
		((TextView) findViewById(R.id.t_mac)).setText(mac);
		eName = (EditText) findViewById(R.id.e_name);
		findViewById(R.id.t_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty field is refused; a name of spaces passes.
				if (eName.getText().toString().equals("")) {
					showToast(R.string.input_device_name);
				} else {
					bind();
				}
			}
		});
	}

	/**
	 * Reads code and type from the starting intent at call time, so they must have been supplied
	 * by the caller.
	 */
	private void bind() {
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("mac", mac);
		params.put("code", getIntent().getStringExtra("code"));
		params.put("type", getIntent().getStringExtra("type"));
		params.put("dev_name", eName.getText().toString());
		params.put("cid", MyApplication.getLoginUser().getCid());
		params.put("fhid", MyApplication.getHouseId());
		new HttpUtil(baseContext).httpPost(true, R.string.loading, "bindDevice", params, new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				showToast(R.string.bind_success);
				// Reloads the main device list before returning 19, which AddAirSysFujiActivity
				// passes on to its own caller.
				MyApplication.getMainInstance().refreshDevice();
				setResult(19);
				finish();
			}

			@Override
			public void errorResult(String error) {
				showToast(error);
			}
		});
	}
}
