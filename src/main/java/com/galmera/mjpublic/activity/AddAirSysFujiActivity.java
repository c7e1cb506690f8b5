/*
 * Shows the Wi-Fi name passed in. On confirm, it starts device network setup with that name and
 * password behind a progress dialog. On success it opens BindDeviceActivity for the returned
 * device id; on failure it shows a timeout toast. Only a result of 19 from binding is passed back
 * to this screen's caller before it finishes.
 */
package com.galmera.mjpublic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmera.mjpublic.R;
import com.galmera.mjpublic.view.MyProgressDialog;
import com.yunho.util.AddDeviceMessage;
import com.yunho.util.AddDeviceUtil;
import com.yunho.util.ConfigListener;

/**
 * 添加风机：用 Wi-Fi 名 "name"、密码 "pass" 给风机配网，再去绑定；绑定成功返回 19
 */
public class AddAirSysFujiActivity extends BaseActivity {
	/**
	 * Created when confirm is tapped, and dismissed by whichever listener callback arrives.
	 */
	private MyProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_fuji);
		goBack();
		setTitleName(R.string.add_fuji);
		((TextView) findViewById(R.id.t_wifi_name)).setText(getIntent().getStringExtra("name"));
		findViewById(R.id.t_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = MyProgressDialog.show(baseContext, getString(R.string.loading));
				new AddDeviceUtil(baseContext, 1, listener).configDevice(null, getIntent().getStringExtra("name"),
						getIntent().getStringExtra("pass"), 2);
			}
		});
	}

	private ConfigListener listener = new ConfigListener() {
		@Override
		public void onSuccess(final AddDeviceMessage add) {
			// Posted with runOnUiThread so that dialog and navigation work runs on the main
			// thread, whatever thread calls the listener.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					Intent intent = new Intent(baseContext, BindDeviceActivity.class);
					intent.putExtra("mac", add.getDid());
					intent.putExtra("code", "2");
					intent.putExtra("type", "2");
					// Request code 11 brings the binding result back to onActivityResult below.
					startActivityForResult(intent, 11);
				}
			});
		}

		@Override
		public void onFail() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					showToast(R.string.time_out);
				}
			});
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked; any result other than 19 leaves this screen open.
		if (resultCode == 19) {
			setResult(19);
			finish();
		}
	}
}
