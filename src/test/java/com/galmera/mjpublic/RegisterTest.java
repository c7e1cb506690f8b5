/*
 * Opens registration from the login screen and runs it against CloudServer. Requesting a code
 * starts a countdown, the test reads the real code from CloudServer.lastCode, a company is picked
 * from a wheel, and register works only once the agreement is ticked; the second test walks
 * through the error toasts in order.
 */
package com.galmera.mjpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import com.galmera.mjpublic.activity.LoginActivity;
import com.galmera.mjpublic.activity.RegisterActivity;
import com.galmera.mjpublic.activity.WebActivity;
import com.galmera.stub.server.CloudServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * 注册
 */
public class RegisterTest extends AppTest {
	private RegisterActivity open() {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.t_register);
		return next(login, RegisterActivity.class);
	}

	@Test
	public void registerWithCodeCompanyAndAgreement() {
		RegisterActivity reg = open();
		type(reg, R.id.e_phone, "13900139000");
		click(reg, R.id.t_verify_code);
		assertEquals(str(R.string.verify_sended_your_phone), toast());
		settle(100);
		// Soon after the request, the button shows the reget text at 29 and takes no clicks.
		assertEquals(String.format(str(R.string.reget), 29), text(reg, R.id.t_verify_code));
		assertFalse(reg.findViewById(R.id.t_verify_code).isClickable());
		// lastCode gives the code that CloudServer.getDxCode generated and kept for this phone.
		type(reg, R.id.e_verify, CloudServer.lastCode("13900139000"));
		type(reg, R.id.e_pass, "pw1");
		type(reg, R.id.e_address, "Lake Road 1");
		click(reg, R.id.t_choose);
		pickOnWheel(1);
		assertEquals("Northfield Climate Service", text(reg, R.id.t_com));
		View register = reg.findViewById(R.id.t_register);
		// Register stays unclickable until the agreement box is checked, even with every field
		// filled.
		assertFalse(register.isClickable());
		click(reg, R.id.t_appoint);
		assertEquals("http://api.example:2018/xy.htm", next(reg, WebActivity.class).getIntent().getStringExtra("url"));
		((CheckBox) reg.findViewById(R.id.c_agree)).setChecked(true);
		assertTrue(register.isClickable());
		click(reg, R.id.t_register);
		assertEquals(str(R.string.register_success), toast());
		assertTrue(reg.isFinishing());
		// userRegister appends the new account to the end of users, so index 1 is this account
		// when one user was loaded before. Its mid is copied from the company at wheel row 1,
		// which here is 2.
		JsonObject user = CloudServer.data().getAsJsonArray("users").get(1).getAsJsonObject();
		assertEquals("13900139000", user.get("username").getAsString());
		assertEquals("2", user.get("mid").getAsString());
	}

	@Test
	public void registerChecksCodePasswordAndCompany() {
		RegisterActivity reg = open();
		type(reg, R.id.e_phone, "13900139000");
		click(reg, R.id.t_register);
		assertEquals(str(R.string.input_verify), toast());
		type(reg, R.id.e_verify, "x");
		click(reg, R.id.t_register);
		assertEquals(str(R.string.input_pass), toast());
		type(reg, R.id.e_pass, "pw1");
		// 还没取验证码
		click(reg, R.id.t_register);
		assertEquals(str(R.string.verify_error), toast());
		click(reg, R.id.t_verify_code);
		type(reg, R.id.e_verify, "x");
		click(reg, R.id.t_register);
		// A wrong code after a request gives the same verify_error toast as registering before any
		// request.
		assertEquals(str(R.string.verify_error), toast());
		type(reg, R.id.e_verify, CloudServer.lastCode("13900139000"));
		click(reg, R.id.t_register);
		assertEquals(str(R.string.please_choose_comp), toast());
		// 取消公司选择：此时还没有主页
		click(reg, R.id.t_choose);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.t_cancle).performClick();
		assertEquals(str(R.string.please_choose_comp), text(reg, R.id.t_com));
	}
}
