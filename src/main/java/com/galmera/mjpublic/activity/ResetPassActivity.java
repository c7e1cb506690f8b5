/*
 * Changes the logged-in user's password. After local checks, the old and new values are posted
 * with the username to userChangePWD; the screen closes only on success, and any server error is
 * shown as a toast.
 */
package com.galmera.mjpublic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galmera.mjpublic.R;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;

import net.tsz.afinal.http.AjaxParams;

public class ResetPassActivity extends BaseActivity {
	private EditText eOld, eNew ,eConfirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pass);
		init();
	}
	private void init () {
		goBack();
		setTitleName(R.string.reset_pass);
		eOld = (EditText) findViewById(R.id.e_old_pass);
		eNew = (EditText) findViewById(R.id.e_new_pass);
		eConfirm = (EditText) findViewById(R.id.e_confirm_pass);
		findViewById(R.id.t_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String old = eOld.getText().toString();
				String newPass = eNew.getText().toString();
				String confirm = eConfirm.getText().toString();
				// All three fields must be filled, and the new password must equal the
				// confirmation. The old password is not checked here, only by the server.
				if ( old.equals("") || newPass.equals("") || confirm.equals("") ) {
					showToast(R.string.all_not_empty);
				} else if ( !newPass.equals(confirm) ) {
					showToast(R.string.pass_not_same);
				} else {
					resetPass(old,newPass);
				}
			}
		});
	}
	private void resetPass (String oldPass,String pass) {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new  AjaxParams();
		params.put("accesstoken",MyApplication.getToken());
		// The account is named by the cached user's username.
		params.put("username",MyApplication.getLoginUser().getUsername());
		params.put("newpwd",pass);
		params.put("oldpwd",oldPass);
		http.httpPost(true,R.string.loading,"userChangePWD",params,new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				showToast(R.string.pass_reset_success);
				// On failure the screen stays open so the user can retry.
				finish();
			}
			@Override
			public void errorResult(String error) {
				showToast(error);
			}
		});
	}
}
