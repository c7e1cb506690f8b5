/*
 * Runs only the base onCreate and sets no layout of its own.
 */
package com.galmera.mjpublic.activity;

import android.os.Bundle;

/**
 * 菜单里这一项弹出意见对话框，不打开本界面
 */
public class MyRoomActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
