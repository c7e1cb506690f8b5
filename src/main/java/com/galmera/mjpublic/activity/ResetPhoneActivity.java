/*
 * Changes the logged-in user's phone number, which also serves as the username. A code is
 * requested for the new number. The confirm button posts rePhone only if the typed code matches
 * the stored one and the field still holds the number the code was sent to. The request names the
 * account by the current username, and on success that username is replaced with the new number
 * and saved to the database. After each code request, a Timer feeding a main-thread Handler counts
 * the code button down from 30 seconds.
 */
package com.galmera.mjpublic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.common.utils.StringUtil;
import com.galmera.mjpublic.R;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;
import com.galmera.mjpublic.model.User;
import com.galmera.mjpublic.model.Verify;
import com.galmera.mjpublic.utils.GsonTools;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

public class ResetPhoneActivity extends BaseActivity {
	private EditText ePhone, eVerify;
	private TextView tVerify;
	/**
	 * Seconds left in the resend countdown; set back to 30 once it reaches zero.
	 */
	private int time = 30;
	/**
	 * First record of the last non-empty code response; it stays null until then, and null fails
	 * the confirm check.
	 */
	private Verify vCode;
	// 验证码发往的号码
	private String vPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_phone);
		init();
	}
	private void init () {
		goBack();
		setTitleName(R.string.reset_phone_);
		ePhone = (EditText) findViewById(R.id.e_phone);
		eVerify = (EditText) findViewById(R.id.e_verify);
		tVerify = (TextView) findViewById(R.id.t_verify_code);
		tVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = ePhone.getText().toString();
				if ( phone.equals("") ) {
					showToast(R.string.input_phone_please);
				} else if ( !StringUtil.isMobilePhone(phone) ) {
					showToast(R.string.input_wright_phone);
				} else {
					getVerifyCode(phone);
				}
			}
		});
		findViewById(R.id.t_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pNum = ePhone.getText().toString();
				if ( pNum.equals("") ) {
					showToast(R.string.input_phone_please);
				} else if ( !StringUtil.isMobilePhone(pNum) ) {
					showToast(R.string.input_wright_phone);
				} else {
					String verify = eVerify.getText().toString();
					if ( verify.equals("") ) {
						showToast(R.string.input_verify);
					} else if ( vCode == null || !verify.equals(vCode.getDxcode()) || !pNum.equals(vPhone) ) {
						// For example, a code sent to one number fails here once the field is
						// edited to another number.
						showToast(R.string.verify_error);
					} else {
						resetPhone(pNum);
					}
				}
			}
		});
	}
	private void resetPhone (final String phone) {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken",MyApplication.getToken());
		// The current username is sent as the old phone number, alongside the new one.
		params.put("phone",MyApplication.getLoginUser().getUsername());
		params.put("newphone",phone);
		http.httpPost(true,R.string.loading,"rePhone",params,new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				showToast(R.string.reset_success);
				// The cached user is changed only after the server accepts, then written through
				// the database.
				User u = MyApplication.getLoginUser();
				u.setUsername(phone);
				MyApplication.getDb().update(u);
				finish();
			}
			@Override
			public void errorResult(String error) {
				showToast(error);
			}
		});
	}
	private void getVerifyCode(final String phone) {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("phone",phone);
		http.httpPost(true,R.string.loading,"getDxCode",params, new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				showToast(R.string.verify_sended_your_phone);
				setVeryText();
				List<Verify> list = GsonTools.getList((JSONArray) data,Verify.class);
				// A null or empty list keeps the earlier code and number, even though the
				// countdown has already started.
				if ( list != null && list.size() > 0 ) {
					vCode = list.get(0);
					vPhone = phone;
				}
			}
			@Override
			public void errorResult(String error) {
				showToast(error);
			}
		});
	}
	private void setVeryText () {
		// Ticks come from a background timer thread, so the task only posts a message; the first
		// comes after 50 ms, then one every 1000 ms.
		tVerify.setClickable(false);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(12);
			}
		}, 50, 1000);
	}
	private Timer timer;
	/**
	 * Runs on the main thread. Each tick lowers time and shows the reget text with the new count;
	 * at zero it cancels the timer, restores the label and re-enables the button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			--time;
			if ( time == 0 ) {
				timer.cancel();
				tVerify.setClickable(true);
				time = 30;
				tVerify.setText(getString(R.string.verify_code));
			} else {
				String reget = getString(R.string.reget);
				tVerify.setText(String.format(reget,time));
			}
		}
	};
	@Override
	protected void onDestroy() {
		// Stops ticks after the activity is destroyed.
		if ( timer != null ) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
