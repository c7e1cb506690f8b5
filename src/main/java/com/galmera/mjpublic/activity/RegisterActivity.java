/*
 * Registers a new account from a phone number, an SMS code, a password, an optional address and a
 * company picked from a list. Requesting a code stores the returned Verify and the number it was
 * sent to. The register button checks the typed code and number against both before posting
 * anything. After each successful code request, a Timer ticks once a second into a Handler on the
 * main thread, which counts the code button down from 30 and then re-enables it. Companies are
 * fetched on first use, cached, and shown in a bottom popup wheel whose confirm button sets
 * compCode.
 */
package com.galmera.mjpublic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmera.common.utils.StringUtil;
import com.galmera.common.wheelview.ArrayWheelAdapter;
import com.galmera.common.wheelview.OnWheelChangedListener;
import com.galmera.common.wheelview.WheelView;
import com.galmera.mjpublic.R;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;
import com.galmera.mjpublic.model.Company;
import com.galmera.mjpublic.model.Verify;
import com.galmera.mjpublic.utils.GsonTools;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

public class RegisterActivity extends BaseActivity {
	private TextView tRegister, tAddress, tVerify, tComp;
	private EditText ePhone, eVerify, ePass, eAddress;
	/**
	 * Seconds left before the code button can be used again; the handler lowers it on each tick
	 * and puts it back to 30 at zero.
	 */
	private int time = 30;
	/**
	 * Code of the company confirmed in the popup; while it is empty, registration is refused.
	 */
	private String compCode = "";
	/**
	 * First record of the last non-empty code response; it stays null until one arrives, and null
	 * fails the code check.
	 */
	private Verify vCode;
	// 验证码发往的号码
	private String vPhone;
	/**
	 * One listener is shared by every clickable view set up in init, and it dispatches on the view
	 * id.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch ( v.getId() ) {
			case R.id.t_choose:
				getComp();
				break;
			case R.id.t_register:
				String pNum = ePhone.getText().toString();
				String verify = eVerify.getText().toString();
				String pass = ePass.getText().toString();
				String address = eAddress.getText().toString();
				// Checks run in order, and the first failure shows its toast and stops; the
				// address is never checked, so it may be sent empty.
				if ( pNum.equals("") ) {
					showToast(R.string.input_phone_please);
				} else if ( !StringUtil.isMobilePhone(pNum) ) {
					showToast(R.string.input_wright_phone);
				} else if ( verify.equals("") ) {
					showToast(R.string.input_verify);
				} else if ( pass.equals("") ) {
					showToast(R.string.input_pass);
				} else if ( vCode == null || !verify.equals(vCode.getDxcode()) || !pNum.equals(vPhone) ) {
					// Reached when no code was received, when the typed code differs from it, or
					// when the phone field no longer holds the number the code was sent to. For
					// example, a code sent to one number fails here after the field is edited to
					// another, even with the right digits.
					showToast(R.string.verify_error);
				} else if ( compCode.equals("") ) {
					showToast(R.string.please_choose_comp);
				} else {
					register(pNum, pass, address);
				}
				break;
			case R.id.t_verify_code:
				String phone = ePhone.getText().toString();
				if ( phone.equals("") ) {
					showToast(R.string.input_phone_please);
				} else if ( !StringUtil.isMobilePhone(phone) ) {
					showToast(R.string.input_wright_phone);
				} else {
					getVerifyCode(phone);
				}
				break;
			case R.id.t_appoint:
				// Opens the agreement page in WebActivity, passing its title and address as
				// extras.
				startActivity( new Intent(baseContext, WebActivity.class)
							.putExtra("title",getString(R.string.appoint_))
							.putExtra("url","http://api.example:2018/xy.htm"));
				break;
			case R.id.t_has_account:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_register_2);
		init();
	}
	private void init () {
		goBack();
		setTitleName(R. string.register_);
		tRegister = (TextView) findViewById(R.id.t_register);
		findViewById(R.id.t_appoint).setOnClickListener(click);
		findViewById(R.id.t_choose).setOnClickListener(click);
		tRegister.setOnClickListener(click);
		findViewById(R.id.t_has_account).setOnClickListener(click);
		tAddress = (TextView) findViewById(R.id.t_address);
		tVerify = (TextView) findViewById(R.id.t_verify_code);
		tComp = (TextView) findViewById(R.id.t_com);
		tVerify.setOnClickListener(click);
		CheckBox check = (CheckBox) findViewById(R.id.c_agree);
		// Register can be tapped only while the agreement box is checked.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if ( isChecked ) {
					tRegister.setClickable(true);
					tRegister.setBackgroundResource(R.drawable.rec_yellow_22dp);
				} else {
					tRegister.setClickable(false);
					tRegister.setBackgroundResource(R.drawable.rec_gray_22dp);
				}
			}
		});
		// Setting an already unchecked box to false does not call the listener, so the disabled
		// state and look are applied directly below.
		check.setChecked(false);
		tRegister.setClickable(false);
		tRegister.setBackgroundResource(R.drawable.rec_gray_22dp);
		ePhone = (EditText) findViewById(R.id.e_phone);
		eVerify = (EditText) findViewById(R.id.e_verify);
		ePass = (EditText) findViewById(R.id.e_pass);
		eAddress = (EditText) findViewById(R.id.e_address);
	}
	private void getVerifyCode(final String phone) {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("phone",phone);
		// On success the countdown starts, and the returned code is kept for the local check at
		// register time.
		http.httpPost(true,R.string.loading,"getDxCode",params, new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				showToast(R.string.verify_sended_your_phone);
				setVeryText();
				List<Verify> list = GsonTools.getList((JSONArray) data,Verify.class);
				// A null or empty list keeps any earlier vCode and vPhone, even though the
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
		// The TimerTask runs on the timer's own thread, so it only posts message 12 and leaves
		// view changes to the handler; the first tick comes after 50 ms, then one every 1000 ms.
		tVerify.setClickable(false);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(12);
			}
		}, 50, 1000);
	}
	/**
	 * Replaced on every successful code request, and cancelled by the handler at zero and in
	 * onDestroy.
	 */
	private Timer timer;

	/**
	 * Created with the activity on the main thread, so it runs there and may touch views. Each
	 * message is one tick, whatever its what value. Starting from 30, the first tick shows the
	 * reget text with 29; the thirtieth tick brings time to 0, cancels the timer and restores the
	 * button.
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
	/**
	 * Company list from the first non-empty fetch; later taps on choose reuse it without a new
	 * request.
	 */
	private List<Company> list;
	private void showRoomPopup (List<Company> list) {
		View view = LayoutInflater.from(baseContext).inflate(R.layout.popup_temp_choose,null);
		final PopupWindow popup = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		view.findViewById(R.id.t_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		view.findViewById(R.id.view_bac).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.vie_temp);
		WheelView weel = new WheelView(baseContext);
		weel.setVisibleItems(5);
		weel.setCyclic(false);
		// Copied into an array for the wheel adapter, which the confirm handler reads by position.
		// Callers pass only non-empty lists, so index 0 always exists.
		final Company[] com = new Company[list.size()];
		for (int i=0;i<list.size();i++) {
			com[i] = list.get(i);
		}
		weel.setAdapter(new ArrayWheelAdapter<Company>(com,com.length));
		weel.setCurrentItem( 0 );
		// Reset so that a selection from an earlier popup does not carry over.
		position = 0;
		weel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				position = newValue;
			}
		});
		view.findViewById(R.id.t_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				// Stores the code that registration sends, then shows the company name in the
				// normal text colour.
				compCode = com[position].getGs_code();
				tComp.setTextColor(getResources().getColor(R.color.text_black_color));
				tComp.setText(com[position].getGs_name());
			}
		});
		linear.addView(weel);
		// The popup fills the screen and is focusable; its content then plays the from_bottom
		// animation.
		popup.showAtLocation(view,Gravity.NO_GRAVITY,0,0);
		Animation animation = AnimationUtils.loadAnimation(baseContext,R.anim.from_bottom);
		view.startAnimation(animation);
	}
	/**
	 * Index the wheel rests on; the change listener writes it and the confirm handler reads it.
	 */
	private int position = 0;;
	private void getComp () {
		if ( list != null ) {
			showRoomPopup(list);
		} else {
			HttpUtil http = new HttpUtil(baseContext);
			AjaxParams params = new AjaxParams();
			params.put("accesstoken",MyApplication.getToken());
			http.post(true,R.string.loading,"http://api.example:2018/comapi/getGsInfo",params,new RequestCallBack() {
				@Override
				public void successResult(Object data) {
					List<Company> listCom = GsonTools.<Company>getList((JSONArray) data,Company.class);
					// An empty result leaves list null, so the next tap fetches again.
					if ( listCom != null && listCom.size() > 0 ) {
						list = listCom;
						showRoomPopup(listCom);
					}
				}
				@Override
				public void errorResult(String error) {
					showToast(error);
				}
			});
		}
	}
	/**
	 * Sends the fields with the chosen company code. Success shows a toast and closes the screen;
	 * failure shows the server's message and keeps the form open.
	 */
	private void register (String phone,String pass,String address) {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken",MyApplication.getToken());
		params.put("phone",phone);
		params.put("pwd",pass);
		params.put("address",address);
		params.put("gscode",compCode);
		http.post(true,R.string.loading,"http://api.example:2018/comapi/userRegister",params,new RequestCallBack() {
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
	@Override
	protected void onDestroy() {
		// Stops further ticks once the activity is gone.
		if ( timer != null ) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
