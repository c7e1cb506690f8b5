/*
 * Reacts only to an opened push notification. It starts the login or main screen with the alert
 * text, and reuses an existing main screen when the flag says one has been created.
 */
package com.galmera.mjpublic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.galmera.mjpublic.activity.LoginActivity;
import com.galmera.mjpublic.activity.MainActivity;
import com.galmera.mjpublic.application.MyApplication;

/**
 * 点开推送通知：把通知文字作为 "mess" 交给主页
 */
public class PushRecieiver extends BroadcastReceiver {
	/**
	 * MainActivity 在 onCreate 置 true，onDestroy 置 false
	 */
	public static boolean mainCreated = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored.
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// 还没有人登录过：打开登录页（启动页）
			Intent main = new Intent(context, MyApplication.getLoginUser() == null ? LoginActivity.class : MainActivity.class);
			main.putExtra("mess", intent.getStringExtra(JPushInterface.EXTRA_ALERT));
			// NEW_TASK is required because a receiver's context is not an activity.
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (mainCreated) {
				// 主页已在：回到它并走 onNewIntent；否则新建，登录后的主页在 onCreate 里显示
				main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
			context.startActivity(main);
		}
	}
}
