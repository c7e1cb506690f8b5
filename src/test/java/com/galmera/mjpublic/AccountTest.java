/*
 * Runs account screens end to end against a stub cloud server: reading messages, changing the
 * password, editing the nickname and changing the phone number. Each test starts from the main
 * screen returned by login(), moves on by clicking view ids, then checks toasts and what the stub
 * server stored.
 */
package com.galmera.mjpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galmera.mjpublic.activity.MainActivity;
import com.galmera.mjpublic.activity.MessageActivity;
import com.galmera.mjpublic.activity.ResetInfoActivity;
import com.galmera.mjpublic.activity.ResetPassActivity;
import com.galmera.mjpublic.activity.ResetPhoneActivity;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.model.Message;
import com.galmera.mjpublic.model.User;
import com.galmera.stub.server.CloudServer;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * 消息、改密码、改资料、改手机号
 */
public class AccountTest extends AppTest {
	/**
	 * First user in the stub server's data, read after a flow to check what was saved.
	 */
	private static JsonObject serverUser() {
		return CloudServer.data().getAsJsonArray("users").get(0).getAsJsonObject();
	}

	@Test
	public void messagesNewestFirst() {
		MainActivity main = login();
		click(main, R.id.view_set);
		click(main, R.id.view_message);
		MessageActivity messages = next(main, MessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		// Newest first means the first row's time string compares greater than the second's.
		assertTrue(((Message) list.getAdapter().getItem(0)).getTime().compareTo(((Message) list.getAdapter().getItem(1)).getTime()) > 0);
		// With messages present, the empty-state view must be GONE.
		assertEquals(View.GONE, messages.findViewById(R.id.no_data).getVisibility());
	}

	@Test
	public void changePasswordChecksThenSaves() {
		MainActivity main = login();
		click(main, R.id.view_set);
		click(main, R.id.view_reset_pass);
		ResetPassActivity reset = next(main, ResetPassActivity.class);
		// Checks run in this order: empty fields, then a new and confirm mismatch, both before any
		// request. The server then rejects a wrong old password, and its msg is toasted as sent.
		click(reset, R.id.t_confirm);
		assertEquals(str(R.string.all_not_empty), toast());
		type(reset, R.id.e_old_pass, "123456");
		type(reset, R.id.e_new_pass, "abc");
		type(reset, R.id.e_confirm_pass, "abd");
		click(reset, R.id.t_confirm);
		assertEquals(str(R.string.pass_not_same), toast());
		type(reset, R.id.e_old_pass, "nope");
		type(reset, R.id.e_confirm_pass, "abc");
		click(reset, R.id.t_confirm);
		assertEquals("wrong old password", toast());
		type(reset, R.id.e_old_pass, "123456");
		click(reset, R.id.t_confirm);
		assertEquals(str(R.string.pass_reset_success), toast());
		// Success must also change the password stored on the stub server.
		assertEquals("abc", serverUser().get("pwd").getAsString());
	}

	@Test
	public void editNicknameReturns88AndShowsIt() {
		MainActivity main = login();
		click(main, R.id.view_personal_center);
		assertEquals("Tom", text(main, R.id.t_nickname));
		click(main, R.id.view_nickname);
		Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
		// The nickname row's tag supplies type "1".
		assertEquals("1", edit.getStringExtra("type"));
		ResetInfoActivity info = start(ResetInfoActivity.class, edit);
		assertEquals("Tom", text(info, R.id.e_info));
		type(info, R.id.e_info, "");
		click(info, R.id.function);
		assertEquals(str(R.string.input_your_info), toast());
		type(info, R.id.e_info, "Tommy");
		click(info, R.id.function);
		// Saving returns result 88 and writes lc on the server; feeding that result back to main
		// makes PersonalCenterFragment redraw the new nickname.
		assertEquals(88, shadowOf(info).getResultCode());
		assertEquals("Tommy", serverUser().get("lc").getAsString());
		shadowOf(main).receiveResult(edit, 88, null);
		assertEquals("Tommy", text(main, R.id.t_nickname));
	}

	@Test
	public void changePhoneNeedsTheSmsCode() {
		MainActivity main = login();
		click(main, R.id.view_set);
		click(main, R.id.view_reset_phone);
		ResetPhoneActivity reset = next(main, ResetPhoneActivity.class);
		// A seven-digit number is rejected before any code is requested.
		type(reset, R.id.e_phone, "1390013");
		click(reset, R.id.t_verify_code);
		assertEquals(str(R.string.input_wright_phone), toast());
		type(reset, R.id.e_phone, "13900139000");
		click(reset, R.id.t_confirm);
		assertEquals(str(R.string.input_verify), toast());
		// 还没取验证码
		type(reset, R.id.e_verify, "x");
		click(reset, R.id.t_confirm);
		assertEquals(str(R.string.verify_error), toast());
		// Requesting a code does not make a wrong one pass.
		click(reset, R.id.t_verify_code);
		click(reset, R.id.t_confirm);
		assertEquals(str(R.string.verify_error), toast());
		// 验证码是发给另一个号码的
		type(reset, R.id.e_verify, CloudServer.lastCode("13900139000"));
		type(reset, R.id.e_phone, "13900139001");
		click(reset, R.id.t_confirm);
		assertEquals(str(R.string.verify_error), toast());
		type(reset, R.id.e_phone, "13900139000");
		click(reset, R.id.t_confirm);
		assertEquals(str(R.string.reset_success), toast());
		assertEquals("13900139000", serverUser().get("username").getAsString());
		// The new number must reach both the server and the user row in the local database.
		assertEquals("13900139000", MyApplication.getDb().findAll(User.class).get(0).getUsername());
	}
}
