/*
 * Registration screen. It checks phone, password and invite code in that order, then posts
 * userRegister with the code sent as gscode, and closes on success.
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
 * 邀请码注册：邀请码即安装公司的公司码
 */
public class InviteRegisterActivity extends BaseActivity {
	private EditText ePhone, ePass, eCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_register);
		goBack();
		setTitleName(R.string.invite_register);
		ePhone = (EditText) findViewById(R.id.e_phone);
		ePass = (EditText) findViewById(R.id.e_pass);
		eCode = (EditText) findViewById(R.id.e_code);
		// Only the first failing check shows a toast; later fields are not examined.
		findViewById(R.id.t_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = ePhone.getText().toString();
				if (phone.equals("")) {
					showToast(R.string.input_phone_please);
				} else if (!StringUtil.isMobilePhone(phone)) {
					showToast(R.string.input_wright_phone);
				} else if (ePass.getText().toString().equals("")) {
					showToast(R.string.input_pass);
				} else if (eCode.getText().toString().equals("")) {
					showToast(R.string.input_invite_code);
				} else {
					register(phone);
				}
			}
		});
	}

	/**
	 * Uses post with a full address instead of httpPost with a method name; address is always sent
	 * as empty text.
	 */
	private void register(String phone) {
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("phone", phone);
		params.put("pwd", ePass.getText().toString());
		params.put("address", "");
		params.put("gscode", eCode.getText().toString());
		new HttpUtil(baseContext).post(true, R.string.loading, "http://api.example:2018/comapi/userRegister", params,
				new RequestCallBack() {
					@Override
					public void successResult(Object data) {
						showToast(R.string.register_success);
						finish();
					}

					@Override
					public void errorResult(String error) {
						showToast(error);
					}
				});
	}
}
