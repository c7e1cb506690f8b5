/*
 * Base class for these Robolectric UI tests. Before each test it starts the stub cloud server,
 * reloads its data and clears the application's static state; after each test it destroys every
 * activity it started, newest first. Activities are built with start, which records each
 * controller in controllers so destroyActivities and close can find it. next builds the activity
 * that an earlier one launched. Because app requests run on their own threads, most helpers end
 * with settle, which idles the main looper until no HttpUtil thread is alive.
 */
package com.galmera.mjpublic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.common.wheelview.WheelView;
import com.galmera.mjpublic.activity.LoginActivity;
import com.galmera.mjpublic.activity.MainActivity;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.receiver.PushRecieiver;
import com.galmera.stub.server.CloudServer;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * 测试基类：本机起替身云服务器（数据每个测试重新载入），驱动真实界面。
 * 各测试类同一配置，才共用一个沙箱与服务器；NATIVE 让界面真正画出来
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Before
	public void startServer() {
		// start is called before every test and reset follows it, so each test begins from freshly
		// loaded server data.
		CloudServer.start(2018);
		CloudServer.reset();
		// 应用的静态状态跨测试保留，这里清掉
		MyApplication.setUser(null);
		MyApplication.setMainInstance(null);
		MyApplication.setHouse(null);
		MyApplication.setImage(null);
		PushRecieiver.mainCreated = false;
		System.setProperty("location.city", "Beijing");
	}

	/**
	 * 本测试建的界面，结束时销毁，让它们的定时器停下
	 */
	protected static List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@After
	public void destroyActivities() {
		// Walks the list backwards, so screens opened later are destroyed before the screens that
		// opened them.
		for (int i = controllers.size() - 1; i >= 0; i--) {
			controllers.get(i).pause().stop().destroy();
		}
		controllers.clear();
		// ChooseSystemTest sets smartlink.mac; clearing it here keeps a configured MAC from
		// carrying into the next test.
		System.clearProperty("smartlink.mac");
	}

	/**
	 * 用户关掉界面：finish 后销毁（它发出的请求还会回来）
	 */
	protected static void close(Activity a) {
		// Only the controller that owns a is taken down. Returning right after remove also stops
		// the for-each loop from going on over the changed list.
		for (ActivityController<?> controller : controllers) {
			if (controller.get() == a) {
				a.finish();
				controller.pause().stop().destroy();
				controllers.remove(controller);
				return;
			}
		}
	}

	/**
	 * 跑主线程，直到没有 HttpUtil 的请求线程还在跑（回调都已执行）
	 */
	protected static void settle() {
		// Gives up after 10 s of real time and fails the test.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// busy is sampled before the idle and again after it. A callback run by the idle can
			// start a new request, so settle returns only when no HttpUtil thread was alive on
			// both sides of a full idle.
			boolean busy = httpBusy();
			shadowOf(Looper.getMainLooper()).idle();
			if (!busy && !httpBusy()) {
				return;
			}
			// Pauses 10 ms so background request threads can finish before the next check.
			sleep(10);
		}
		throw new AssertionError("requests still running");
	}

	/**
	 * 先让定时器走 ms 毫秒（真实时间与主线程时钟），再 settle
	 */
	protected static void settle(long ms) {
		// Sleeps real time first so request threads and server timing move on, then advances the
		// looper clock by the same amount so delayed posts fire. Example: settle(5600) covers a
		// 5-second refresh timer.
		sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	private static boolean httpBusy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matches on a name prefix, so nested and anonymous Thread subclasses declared inside
			// HttpUtil also count as busy.
			if (t.isAlive() && t.getClass().getName().startsWith("com.galmera.mjpublic.http.HttpUtil")) {
				return true;
			}
		}
		return false;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupted wait becomes a test failure.
			throw new AssertionError(e);
		}
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		// Registering the controller before setup means a screen that fails during setup is still
		// destroyed after the test.
		controllers.add(controller);
		// setup takes the activity from creation through to visible; settle then lets its first
		// requests and their callbacks finish.
		T activity = controller.setup().get();
		settle();
		return activity;
	}

	/**
	 * from 刚打开的下一个界面（必须是 cls），建起来并等它的请求回来
	 */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so a second next for the same
		// launch gets null and fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails early when a different screen was launched than the test expects.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * 最近弹出的滚轮：选第 index 项，点确定
	 */
	protected static void pickOnWheel(int index) {
		// The wheel is taken as the first child of vie_temp inside the most recent popup. Its
		// current item is set, and t_confirm applies it.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) ((android.view.ViewGroup) popup.findViewById(R.id.vie_temp)).getChildAt(0)).setCurrentItem(index);
		popup.findViewById(R.id.t_confirm).performClick();
		settle();
	}

	protected static JsonObject server(String table, String key) {
		// Reads one keyed record from a server table object, as in server("jl", mac).
		return CloudServer.data().getAsJsonObject(table).getAsJsonObject(key);
	}

	/**
	 * 主页设备列表点第 position 个，打开 cls
	 */
	protected static <T extends Activity> T device(MainActivity main, int position, Class<T> cls) {
		((android.widget.ListView) main.findViewById(R.id.list_device)).performItemClick(null, position, position);
		return next(main, cls);
	}

	/**
	 * 从启动页登录，返回主页
	 */
	protected static MainActivity login() {
		// Starts the login screen with no intent, types fixed credentials, submits, and expects
		// MainActivity to be launched.
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.e_phone, "13800138000");
		type(login, R.id.e_pass, "123456");
		click(login, R.id.t_login);
		return next(login, MainActivity.class);
	}
}
