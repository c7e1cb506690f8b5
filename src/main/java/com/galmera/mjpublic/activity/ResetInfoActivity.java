/*
 * Edits one profile field of the logged-in user, chosen by the string extra type: "1" edits the lc
 * field, "2" the sr field, and any other value the qq field. The field is prefilled from the
 * cached user, and a non-empty value is posted to editUser. Only after the server accepts it is
 * the cached User changed, written to the database, and result 88 returned to the caller.
 */
package com.galmera.mjpublic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.mjpublic.R;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;
import com.galmera.mjpublic.model.User;
import com.galmera.mjpublic.utils.MyUtils;

import net.tsz.afinal.http.AjaxParams;

public class ResetInfoActivity extends BaseActivity {
	private EditText eInfo;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_info);
		init();
	}

	private void init() {
		goBack();
		setTitleName(R.string.reset_info);
		TextView tfunc = (TextView) findViewById(R.id.text_function);
		tfunc.setVisibility(View.VISIBLE);
		tfunc.setText(R.string.complete);
		eInfo = (EditText) findViewById(R.id.e_info);
		// Callers must pass type; the same value drives the hint, the prefill, the posted key and
		// the local update.
		type = getIntent().getStringExtra("type");
		if ( type.equals("1") ) {
			eInfo.setHint(R.string.input_username);
			eInfo.setText(MyApplication.getLoginUser().getLc());
		} else if ( type.equals("2") ) {
			eInfo.setHint(R.string.input_birthday);
			eInfo.setText(MyApplication.getLoginUser().getSr());
		} else {
			eInfo.setHint(R.string.input_qq);
			eInfo.setText(MyApplication.getLoginUser().getQq());
		}
		findViewById(R.id.function).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String info = eInfo.getText().toString();
				// Empty input is refused; otherwise the keyboard is closed before the request
				// starts.
				if ( info.equals("") ) {
					showToast(R.string.input_your_info);
				} else {
					MyUtils.closeKeyboard(ResetInfoActivity.this,eInfo);
					resetInfo(info);
				}
			}
		});
	}
	private void resetInfo (final String info) {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new  AjaxParams();
		params.put("accesstoken",MyApplication.getToken());
		params.put("cid",MyApplication.getLoginUser().getCid());
		// Only the one chosen field is sent, and cid ties it to the account.
		if ( type.equals("1") ) {
			params.put("lc",info);
		} else	if ( type.equals("2") ) {
			params.put("sr",info);
		} else {
			params.put("qq",info);
		}
		http.httpPost(true,R.string.loading,"editUser",params,new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				User user = MyApplication.getLoginUser();
				if ( type.equals("1") ) {
					user.setLc(info);
				} else	if ( type.equals("2") ) {
					user.setSr(info);
				} else {
					user.setQq(info);
				}
				MyApplication.getDb().update(user);
				// Result code 88 tells the caller that the profile changed.
				setResult(88);
				finish();
			}
			@Override
			public void errorResult(String error) {
				showToast(error);
			}
		});
	}
}
