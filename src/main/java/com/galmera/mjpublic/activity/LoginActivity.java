/*
 * Logs a user in with a phone number and password, posting them with the app token to userLogin.
 * On success it stores the returned user, opens the main screen and registers the push alias. A
 * one-shot timer started from init hands off to a Handler after one second, so the update check
 * runs on the main thread. onDestroy cancels the timer if it has not yet fired.
 */
package com.galmera.mjpublic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.galmera.common.utils.StringUtil;
import com.galmera.mjpublic.R;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;
import com.galmera.mjpublic.model.User;
import com.galmera.mjpublic.utils.GsonTools;
import com.galmera.mjpublic.utils.UpdateUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity{

	private EditText ePhone,ePass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}
	
	private void init(){
		ePhone = (EditText) findViewById(R.id.e_phone);
		ePass = (EditText) findViewById(R.id.e_pass);
		findViewById(R.id.t_login).setOnClickListener(click);
		findViewById(R.id.t_forget).setOnClickListener(click);
		findViewById(R.id.t_register).setOnClickListener(click);
		findViewById(R.id.t_invite_code).setOnClickListener(click);
		startCheckUpdate();
	}
	
	/**
	 * Kept in a field so that both the handler and onDestroy can cancel it.
	 */
	private Timer timer;
	
	// check for app updates one second after start
	private void startCheckUpdate(){
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// TimerTask runs on the Timer's own background thread. The message moves the work
				// to h, which belongs to the main thread because it is created while the activity
				// is constructed.
				h.sendEmptyMessage(1);
			}
		}, 1000);
	}
	
	private Handler h = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The task has fired; cancelling ends the timer's thread.
			if(timer != null)
				timer.cancel();
			UpdateUtil util = new UpdateUtil(baseContext);
			util.getApplist();
		}
	};
	
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.t_register:
					startActivity(new Intent(baseContext,RegisterActivity.class));
					break;
				case R.id.t_forget:
					startActivity(new Intent(baseContext,ForgetPassFirstActivity.class));
					break;
				case R.id.t_invite_code:
					startActivity(new Intent(baseContext,InviteRegisterActivity.class));
					break;
				case R.id.t_login:
					String pNum = ePhone.getText().toString();
					String pass = ePass.getText().toString();
					// The checks run in order: empty phone, phone format, then empty password. The
					// first failure shows its toast and no request is sent.
					if(pNum.equals("")){
						showToast(R.string.input_phone_please);
					}else if(!StringUtil.isMobilePhone(pNum)){
						showToast(R.string.input_wright_phone);
					}else if(pass.equals("")){
						showToast(R.string.input_pass);
					}else{
						login(pNum,pass);
					}
					break;
			}
		}
	};
	
	private void login(String phone,String pass){
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("username", phone);
		params.put("pwd", pass);
		http.httpPost(true, R.string.loading, "userLogin", params, new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				// Only the first user in the returned array is used.
				List<User> list = GsonTools.getList(((JSONArray)data),User.class);
				// An empty result leaves the screen open with no message.
				if(list!=null && list.size()>0){
					User user = list.get(0);
					MyApplication.setUser(user);
					// All stored users are removed before saving, so the database holds only the
					// user who just logged in.
					MyApplication.getDb().deleteAll(User.class);
					MyApplication.getDb().save(user);
					startActivity(new Intent(baseContext,MainActivity.class));
					// Sets the push alias to the user's cid, using 9997 as the call's sequence
					// number; push is resumed if it was stopped.
					JPushInterface.setAlias(baseContext, 9997, user.getCid());
					if(JPushInterface.isPushStopped(baseContext)){
						JPushInterface.resumePush(baseContext);
					}
					finish();
				}
			}

			@Override
			public void errorResult(String error) {
				showToast(error);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling before the task fires stops the update check from running after the screen is
		// gone.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
