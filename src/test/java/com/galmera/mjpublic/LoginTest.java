/*
 * Logs in through the AppTest helpers against CloudServer and checks three things: a good login
 * stores exactly one User locally and opens the main screen, the update dialog shows up only after
 * a delay, and each click on login reports just the first failing check.
 */
package com.galmera.mjpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.galmera.mjpublic.activity.LoginActivity;
import com.galmera.mjpublic.activity.MainActivity;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.model.User;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 登录
 */
public class LoginTest extends AppTest {
	@Test
	public void loginStoresUserAndOpensMain() {
		MainActivity main = login();
		List<User> stored = MyApplication.getDb().findAll(User.class);
		assertEquals(1, stored.size());
		assertEquals("1001", stored.get(0).getCid());
		assertEquals("Tom", text(main, R.id.t_name));
	}

	@Test
	public void updateIsOfferedOneSecondAfterStart() {
		start(LoginActivity.class, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// No dialog exists right after start, and waiting 1500 ms before looking again leaves room
		// for a delay of about one second.
		settle(1500);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(str(R.string.update), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void loginChecksFieldsInOrder() {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.t_login);
		assertEquals(str(R.string.input_phone_please), toast());
		type(login, R.id.e_phone, "12345");
		click(login, R.id.t_login);
		assertEquals(str(R.string.input_wright_phone), toast());
		type(login, R.id.e_phone, "13800138000");
		click(login, R.id.t_login);
		assertEquals(str(R.string.input_pass), toast());
		type(login, R.id.e_pass, "bad");
		click(login, R.id.t_login);
		// This is not a string resource but the msg CloudServer.userLogin returns when the
		// password does not match, and the screen shows it unchanged; no activity may start after
		// it.
		assertEquals("wrong password", toast());
		assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
	}
}
