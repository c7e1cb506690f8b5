/*
 * Base for the app's screens: it keeps the activity as a Context for subclasses and offers toast,
 * title and back-button helpers that work on whatever layout the subclass has set.
 */
package com.galmera.mjpublic.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galmera.mjpublic.R;

public class BaseActivity extends FragmentActivity {
	/**
	 * Set in onCreate, so a subclass must call super.onCreate before using it; until then it is
	 * null.
	 */
	protected Context baseContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseContext = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int textId) {
		Toast.makeText(this, getString(textId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * The title and back helpers look views up in the current layout, so they must run after
	 * setContentView; a layout without text_title or back is skipped silently.
	 */
	protected final void setTitleName(int id) {
		TextView t = (TextView) findViewById(R.id.text_title);
		if (t != null)
			t.setText(id);
	}

	protected final void setTitleName(String name) {
		TextView t = (TextView) findViewById(R.id.text_title);
		if (t != null)
			t.setText(name);
	}

	/**
	 * The back view closes this activity with finish().
	 */
	protected final void goBack() {
		View v = findViewById(R.id.back);
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
