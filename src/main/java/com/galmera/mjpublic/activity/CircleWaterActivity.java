/*
 * Hot-water device screen. It fetches the device by mac with getUserDevice and shows its name,
 * state and temperature. The leave/return row opens CircleWaterLjhjActivity with the same mac.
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
import com.galmera.mjpublic.model.CircleData;
import com.galmera.mjpublic.utils.GsonTools;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

/**
 * 循环热水设备 "mac"：状态与水温，进入离家回家设置
 */
public class CircleWaterActivity extends BaseActivity {
	private String mac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_water);
		goBack();
		// A fixed title until the loaded record replaces it with the device name.
		setTitleName(R.string.hot_water);
		mac = getIntent().getStringExtra("mac");
		findViewById(R.id.view_ljhj).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(baseContext, CircleWaterLjhjActivity.class).putExtra("mac", mac));
			}
		});
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("mid", MyApplication.getLoginUser().getMid());
		params.put("mac", mac);
		params.put("cid", MyApplication.getLoginUser().getCid());
		// No loading dialog; a failure only shows the server's error text.
		new HttpUtil(baseContext).httpPost(false, 0, "getUserDevice", params, new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				List<CircleData> list = GsonTools.getList((JSONArray) data, CircleData.class);
				// Only the first record is used; an empty array leaves the title and both texts
				// unchanged.
				if (list.size() > 0) {
					CircleData c = list.get(0);
					setTitleName(c.getDev_name());
					((TextView) findViewById(R.id.t_state)).setText(c.getDev_state());
					((TextView) findViewById(R.id.t_temp)).setText(c.getTemp() + getString(R.string.temp_mark));
				}
			}

			@Override
			public void errorResult(String error) {
				showToast(error);
			}
		});
	}
}
