/*
 * Static helpers for hiding the keyboard, showing a title-less dialog and reading the app's
 * version name, which is "" if the package lookup fails.
 */
package com.galmera.mjpublic.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class MyUtils {
	public static void closeKeyboard(Activity activity, EditText edit) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	/**
	 * 无标题对话框，内容为 layout，并显示出来
	 */
	public static void showMyDialog(Dialog dialog, int layout) {
		// requestWindowFeature must run before setContentView, because Android throws if the
		// content has already been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.show();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
