/*
 * Runs only the base onCreate; no layout is set and nothing else happens.
 */
package com.galmera.mjpublic.activity;

import android.os.Bundle;

public class RoomActionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
