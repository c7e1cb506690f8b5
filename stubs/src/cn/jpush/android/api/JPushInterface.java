/*
 * Stand-in for the JPush SDK (a push service, not rebuilt here): it keeps the alias and the
 * stopped state in memory and delivers no notifications. PushRecieiver handles the broadcast
 * that the real SDK sends when a notification is opened.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	private static boolean stopped;
	private static String alias;

	public static void init(Context context) {
		stopped = false;
	}

	public static void setAlias(Context context, int sequence, String alias) {
		JPushInterface.alias = alias;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}
}
