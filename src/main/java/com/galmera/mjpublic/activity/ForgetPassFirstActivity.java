/*
 * Password reset screen with one click handler for two buttons. Both buttons check the phone
 * first. The code button requests an SMS code with getDxCode. Confirm also needs the code and a
 * new password before it calls userForgetPWD.
 */
package com.galmera.mjpublic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galmera.common.utils.StringUtil;
import com.galmera.mjpublic.R;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;

import net.tsz.afinal.http.AjaxParams;

/**
 * 忘记密码：手机号 + 短信验证码，设新密码
 */
public class ForgetPassFirstActivity extends BaseActivity {
	private EditText ePhone, eVerify, ePass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pass);
		goBack();
		setTitleName(R.string.forget_pass);
		ePhone = (EditText) findViewById(R.id.e_phone);
		eVerify = (EditText) findViewById(R.id.e_verify);
		ePass = (EditText) findViewById(R.id.e_pass);
		findViewById(R.id.t_verify_code).setOnClickListener(click);
		findViewById(R.id.t_confirm).setOnClickListener(click);
	}

	/**
	 * The phone is checked before the buttons are told apart, so requesting a code never needs the
	 * code or password fields.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String phone = ePhone.getText().toString();
			if (phone.equals("")) {
				showToast(R.string.input_phone_please);
			} else if (!StringUtil.isMobilePhone(phone)) {
				showToast(R.string.input_wright_phone);
			} else if (v.getId() == R.id.t_verify_code) {
				post("getDxCode", phone, R.string.verify_sended_your_phone, false);
			} else if (eVerify.getText().toString().equals("")) {
				showToast(R.string.input_verify);
			} else if (ePass.getText().toString().equals("")) {
				showToast(R.string.input_pass);
			} else {
				// Reached only when phone, code and password are all non-empty and the phone
				// matches the mobile pattern.
				post("userForgetPWD", phone, R.string.pass_reset_success, true);
			}
		}
	};

	/**
	 * close marks the reset call: it adds dxcode and newpwd and closes the screen on success. The
	 * code request sends only the token and phone, and the screen stays open.
	 */
	private void post(String method, String phone, final int success, final boolean close) {
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("phone", phone);
		if (close) {
			params.put("dxcode", eVerify.getText().toString());
			params.put("newpwd", ePass.getText().toString());
		}
		new HttpUtil(baseContext).httpPost(true, R.string.loading, method, params, new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				showToast(success);
				if (close) {
					finish();
				}
			}

			@Override
			public void errorResult(String error) {
				showToast(error);
			}
		});
	}
}
