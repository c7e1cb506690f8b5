/*
 * show creates, fills and displays the dialog in one call; the user cannot cancel it, so the
 * caller must dismiss it, as HttpUtil does.
 */
package com.galmera.mjpublic.view;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog extends ProgressDialog {
	public MyProgressDialog(Context context) {
		super(context);
	}

	public static MyProgressDialog show(Context context, String text) {
		MyProgressDialog dialog = new MyProgressDialog(context);
		dialog.setMessage(text);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
