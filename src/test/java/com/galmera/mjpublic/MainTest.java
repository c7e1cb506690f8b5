/*
 * Exercises the main screen after a login against CloudServer: house and account data, the manager
 * page, the side menu and its suggestion dialog, leaving on a second back press, and opened push
 * notifications. Some tests read or change CloudServer.data() directly, either to see what the app
 * sent or to make it fetch new values.
 */
package com.galmera.mjpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galmera.mjpublic.activity.ChooseSystemActivity;
import com.galmera.mjpublic.activity.IllustrateActivity;
import com.galmera.mjpublic.activity.LoginActivity;
import com.galmera.mjpublic.activity.MainActivity;
import com.galmera.mjpublic.activity.SysDeviceActivity;
import com.galmera.mjpublic.activity.WebActivity;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.model.User;
import com.galmera.mjpublic.utils.SharedPreUtil;
import com.galmera.stub.server.CloudServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * 主页、侧边菜单、推送
 */
public class MainTest extends AppTest {
	@Test
	public void mainShowsAccountHouseTabsAndLeavesOnSecondBack() {
		MainActivity main = login();
		// CloudServer.getCurrentFh joins the fhname of every house of this cid with commas, in
		// data order, and returns the first house, so Home is the current house and its fhid 501
		// appears in the manager URL below.
		assertEquals("Home,Cottage", text(main, R.id.t_house));
		assertEquals("Home", MyApplication.getHouseName());
		assertTrue(SharedPreUtil.getStringData(main, "image").contains("logo_1.png"));
		click(main, R.id.view_set);
		assertEquals("13800138000", text(main, R.id.t_phone));
		click(main, R.id.view_meijing_manager);
		// The fragment tagged "2" has the WebView itself as its view, and the URL it loads carries
		// the account's mid, house name, fhid and cid.
		WebView web = (WebView) main.getSupportFragmentManager().findFragmentByTag("2").getView();
		assertEquals("http://portal.example:2018/manager.html?mid=1&fh=Home&fhid=501&cid=1001", shadowOf(web).getLastLoadedUrl());
		// The first back press only shows the out_again toast, and the second one finishes the
		// activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(str(R.string.out_again), toast());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void restartReadsUserBackAndRefreshesIt() {
		login().finish();
		// With qq changed on the server and the in-memory user cleared, 999 can reach the local
		// database only if the restarted main screen fetches the account again and stores it.
		CloudServer.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("qq", "999");
		MyApplication.setUser(null);
		start(MainActivity.class, null);
		assertEquals("999", MyApplication.getDb().findAll(User.class).get(0).getQq());
		assertTrue(MyApplication.image.getUrl_1().endsWith("logo_1.png"));
	}

	@Test
	public void menuOpensItsEntries() {
		MainActivity main = login();
		click(main, R.id.t_menu);
		assertEquals(View.VISIBLE, main.findViewById(R.id.view_menu).getVisibility());
		assertEquals(str(R.string.version) + "1.0", text(main, R.id.t_version));
		ListView menu = (ListView) main.findViewById(R.id.listview_menu);
		// Rows are clicked by their position, which is passed again as the id.
		menu.performItemClick(null, 0, 0);
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals("http://portal.example:2018/aboutUs.html", about.getStringExtra("url"));
		assertEquals(str(R.string.about_meijing), start(WebActivity.class, about).<TextView>findViewById(R.id.text_title).getText().toString());
		menu.performItemClick(null, 1, 1);
		assertEquals("http://portal.example:2018/copyright.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		menu.performItemClick(null, 2, 2);
		next(main, ChooseSystemActivity.class);
		menu.performItemClick(null, 3, 3);
		next(main, IllustrateActivity.class);
		menu.performItemClick(null, 5, 5);
		assertTrue(text(next(main, SysDeviceActivity.class), R.id.t_info).contains("1.0"));
		menu.performItemClick(null, 4, 4);
		Dialog sugg = ShadowDialog.getLatestDialog();
		// Confirming with an empty field only shows the input_content toast. Once text is entered
		// and the looper has settled, CloudServer.addKhYj has appended it to a suggestions list it
		// creates when missing, so index 0 holds this entry.
		sugg.findViewById(R.id.confirm).performClick();
		assertEquals(str(R.string.input_content), toast());
		((EditText) sugg.findViewById(R.id.e_name)).setText("Please call me");
		sugg.findViewById(R.id.confirm).performClick();
		settle();
		assertEquals(str(R.string.sugg_up), toast());
		assertEquals("Please call me", CloudServer.data().getAsJsonArray("suggestions").get(0).getAsJsonObject().get("contents").getAsString());
	}

	@Test
	public void openedPushShowsItsTextOnMain() {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_ALERT, "Filter needs cleaning");
		// 还没有人登录过：打开登录页
		app.sendBroadcast(push);
		// Robolectric delivers broadcasts on the main looper, so idling it runs the receiver
		// before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		login();
		ActivityController<?> main = controllers.get(controllers.size() - 1);
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		// Robolectric only records started activities, so the test hands the SINGLE_TOP intent by
		// newIntent to the main screen that is already running, as the system would for the top
		// activity. Idling 600 ms then lets the message dialog appear.
		main.newIntent(open);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("Filter needs cleaning", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.t_mess)).getText().toString());
	}
}
