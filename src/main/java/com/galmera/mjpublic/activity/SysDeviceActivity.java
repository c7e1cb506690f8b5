/*
 * Fills sys_facts with three values: the app version name, maker plus model, and the Android
 * release.
 */
package com.galmera.mjpublic.activity;

import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.galmera.mjpublic.R;
import com.galmera.mjpublic.utils.MyUtils;

/**
 * 系统信息：应用版本与手机系统
 */
public class SysDeviceActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		goBack();
		setTitleName(R.string.sys_info);
		((TextView) findViewById(R.id.t_info)).setText(getString(R.string.sys_facts, MyUtils.getVersionName(this),
				Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.RELEASE));
	}
}
