/*
 * Shows the fixed usage text in the plain-text layout that SysDeviceActivity also uses.
 */
package com.galmera.mjpublic.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.galmera.mjpublic.R;

/**
 * 使用说明
 */
public class IllustrateActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		goBack();
		setTitleName(R.string.use_illu);
		((TextView) findViewById(R.id.t_info)).setText(R.string.illustrate_text);
	}
}
