/*
 * Loads a device's going-home and leaving settings from the server, lets the user change each one,
 * and posts them back. The settings are two fan speeds, two modes and an on/off switch. init reads
 * mac and type from the launching intent, sends all five rows and the save button to one click
 * listener, then calls getDistanceSet to fetch the stored values. The code fields gospeed,
 * leavespeed, gomodle and leavemodle hold what is sent to the server, while the TextViews hold
 * labels. A fetch or a confirmed popup updates both. save runs only once a fetch has set lb and no
 * row still reads "--".
 */
package com.galmera.mjpublic.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmera.common.wheelview.ArrayWheelAdapter;
import com.galmera.common.wheelview.OnWheelChangedListener;
import com.galmera.common.wheelview.WheelView;
import com.galmera.mjpublic.R;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;
import com.galmera.mjpublic.model.AirSysLeaveGo;
import com.galmera.mjpublic.model.AirSysSpeedChoose;
import com.galmera.mjpublic.utils.GsonTools;
import com.galmera.mjpublic.utils.MyUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

public class AirSysLeaveActivity extends BaseActivity {
	/**
	 * dev_type selects the option lists: "11" has its own speed and mode lists, "4" a one-entry
	 * mode list, and every other type the default lists.
	 */
	private String mac, dev_type;
	/**
	 * The four code fields are sent by save as hj, lj, hjvalue and ljvalue. They are filled by a
	 * successful fetch and overwritten when a popup is confirmed.
	 */
	private String tempMark, gospeed, leavespeed, gomodle,leavemodle;
	private TextView tGoSpeed, tLeaveSpeed, tGoModle, tLeaveModle, tSwitch;
	/**
	 * Shared by both wheel popups: reset to 0 when a popup opens, updated on every wheel change,
	 * and read on confirm as the index into modle or t.
	 */
	private int position = 0;
	/**
	 * Null until the fetch answers; save refuses while it is null. On an error it becomes an empty
	 * record, so save moves on to the "--" check instead.
	 */
	private AirSysLeaveGo lb;
	/**
	 * Replaced with a fresh list each time the mode popup opens, so the confirm handler indexes
	 * the list that the wheel shows.
	 */
	private AirModleChoose[] modle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_sys_leave);
		init();
	}

	private void init() {
		goBack();
		setTitleName(R.string.live_or_go);
		mac = getIntent().getStringExtra("mac");
		dev_type = getIntent().getStringExtra("type");
		tempMark = getString(R.string.temp_mark);

		TextView tfunc = (TextView) findViewById(R.id.text_function);
		tfunc.setTextColor(getResources().getColor(R.color.our_red));
		tfunc.setVisibility(View.VISIBLE);
		tfunc.setText(R.string.save);

		tGoSpeed = (TextView) findViewById(R.id.t_go_speed);
		tLeaveSpeed = (TextView) findViewById(R.id.t_leave_speed);
		tGoModle = (TextView) findViewById(R.id.t_go_modle);
		tLeaveModle = (TextView) findViewById(R.id.t_leave_modle);
		tSwitch = (TextView) findViewById(R.id.t_switch);

		findViewById(R.id.function).setOnClickListener(click);
		findViewById(R.id.view_go_speed).setOnClickListener(click);
		findViewById(R.id.view_leave_speed).setOnClickListener(click);
		findViewById(R.id.view_go_modle).setOnClickListener(click);
		findViewById(R.id.view_leave_modle).setOnClickListener(click);
		findViewById(R.id.view_switch).setOnClickListener(click);

		getDistanceSet();
	}
	/**
	 * The number passed to each popup picks the field it writes: 1 or 2 for go or leave speed, 3
	 * or 4 for go or leave mode.
	 */
	private OnClickListener click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_go_speed:
				showSpeedChoose(tGoSpeed,1);
				break;
			case R.id.view_leave_speed:
				showSpeedChoose(tLeaveSpeed,2);
				break;
			case R.id.view_go_modle:
				showModleChoose(tGoModle,3);
				break;
			case R.id.view_leave_modle:
				showModleChoose(tLeaveModle,4);
				break;
			case R.id.view_switch:
				showOnOffDialog();
				break;
			case R.id.function:
				save();
				break;
			default:
				break;
			}
		}
	};

	private void showModleChoose(final TextView tChoose, final int type) {
		// The wheel also starts at item 0, so confirming without scrolling picks the first option.
		position = 0;
		View view = LayoutInflater.from(baseContext).inflate(
				R.layout.popup_temp_choose, null);
		final PopupWindow popup = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		view.findViewById(R.id.t_cancle).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
					}
				});
		view.findViewById(R.id.view_bac).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
					}
				});
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.vie_temp);
		WheelView weel = new WheelView(baseContext);
		weel.setVisibleItems(5);
		weel.setCyclic(false);
		// Example: dev_type "11" yields three modes valued "0", "1" and "2", while "4" yields only
		// the mode valued "1".
		if(dev_type.equals("4")){
			modle = setKongjingModle();
		}else if(dev_type.equals("11")){
			modle = setFenduoModle();
		}else{
			modle = setModle();
		}
		
		// The adapter shows each entry's toString, which returns its name.
		weel.setAdapter(new ArrayWheelAdapter<AirModleChoose>(modle, modle.length));
		weel.setCurrentItem(0);
		weel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				position = newValue;
			}
		});
		view.findViewById(R.id.t_confirm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type 3 writes gomodle; any other type writes leavemodle.
						if(type==3){
							gomodle = modle[position].getValue();
						}else{
							leavemodle = modle[position].getValue();
						}
						// Replacing the label ends any "--" left by a failed fetch, so save's
						// empty check passes for this row.
						tChoose.setText(modle[position].getName());
						popup.dismiss();
					}
				});
		linear.addView(weel);
		popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		Animation animation = AnimationUtils.loadAnimation(baseContext,
				R.anim.from_bottom);
		view.startAnimation(animation);
	}

	/*
	 * 出去、回家的风速选择
	 */
	private void showSpeedChoose(final TextView tChoose, final int type) {
		// Same popup layout as the mode chooser, but its options come from t and confirming writes
		// gospeed or leavespeed.
		position = 0;
		View view = LayoutInflater.from(baseContext).inflate(
				R.layout.popup_temp_choose, null);
		final PopupWindow popup = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		view.findViewById(R.id.t_cancle).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
					}
				});
		view.findViewById(R.id.view_bac).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
					}
				});
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.vie_temp);
		WheelView weel = new WheelView(baseContext);
		weel.setVisibleItems(5);
		weel.setCyclic(false);
		// For type "11" the three speeds are coded from "0"; other types get five entries coded
		// "0" to "4".
		if(dev_type.equals("11")){
			t = setFenduoSpeed();
		}else{
			t = setSpeed();
		}
		
		weel.setAdapter(new ArrayWheelAdapter<AirSysSpeedChoose>(t, t.length));
		weel.setCurrentItem(0);
		weel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				position = newValue;
			}
		});
		view.findViewById(R.id.t_confirm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(type==1){
							gospeed = t[position].getValue();
						}else{
							leavespeed =t[position].getValue();
						}
						// Speed entries show their label through getSpeed.
						tChoose.setText(t[position].getSpeed());
						popup.dismiss();
					}
				});
		linear.addView(weel);
		popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		Animation animation = AnimationUtils.loadAnimation(baseContext,
				R.anim.from_bottom);
		view.startAnimation(animation);
	}
	/**
	 * Holds the speed options of the open popup, rebuilt each time showSpeedChoose runs.
	 */
	AirSysSpeedChoose[] t;

	/**
	 * Codes "0" to "3" go with the four air_sys_speed labels and "4" with modle_5. getSpeedValue
	 * maps codes back the same way.
	 */
	private AirSysSpeedChoose[] setSpeed() {
		AirSysSpeedChoose[] air = { new AirSysSpeedChoose(getString(R.string.air_sys_speed_0),"0"),
				new AirSysSpeedChoose(getString(R.string.air_sys_speed_1),"1"),
				new AirSysSpeedChoose(getString(R.string.air_sys_speed_2),"2"),
				new AirSysSpeedChoose(getString(R.string.air_sys_speed_3),"3"),
				new AirSysSpeedChoose(getString(R.string.modle_5),"4") };
		return air;
	}
	/**
	 * Codes are offset from the labels: code "0" is labelled speed_1 and code "2" speed_3,
	 * matching getFenDuoSpeedValue.
	 */
	private AirSysSpeedChoose[] setFenduoSpeed() {
		AirSysSpeedChoose[] air = { new AirSysSpeedChoose(getString(R.string.air_sys_speed_1),"0"),
				new AirSysSpeedChoose(getString(R.string.air_sys_speed_2),"1"),
				new AirSysSpeedChoose(getString(R.string.air_sys_speed_3),"2") };
		return air;
	}
	
	/**
	 * Code "1" comes first, so confirming an unscrolled wheel gives mode code "1".
	 */
	private AirModleChoose[] setModle() {
		AirModleChoose[] air = { new AirModleChoose(getString(R.string.air_sys_modle_1),"1"),
				new AirModleChoose(getString(R.string.air_sys_modle_2),"0")};
		return air;
	}
	private AirModleChoose[] setFenduoModle() {
		AirModleChoose[] air = { new AirModleChoose(getString(R.string.fenduo_modle_1),"0"),
				new AirModleChoose(getString(R.string.fenduo_modle_2),"1"),
				new AirModleChoose(getString(R.string.fenduo_modle_3),"2")};
		return air;
	}
	private AirModleChoose[] setKongjingModle() {
		AirModleChoose[] air = { new AirModleChoose(getString(R.string.air_sys_modle_1),"1")};
		return air;
	}
	/*
	 * 开关选择
	 */
	private void showOnOffDialog() {
		// Choosing on or off changes only the label; save sends that label text as isstart.
		final Dialog dialog = new Dialog(baseContext);
		MyUtils.showMyDialog(dialog, R.layout.dialog_device_onoff);
		dialog.findViewById(R.id.t_on).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						tSwitch.setText(R.string.on);
					}
				});
		dialog.findViewById(R.id.t_off).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						tSwitch.setText(R.string.off);
					}
				});
	}
	/**
	 * Pairs a displayed name with the code sent to the server; toString returns the name so the
	 * wheel can show it.
	 */
	class AirModleChoose {
		private String name;
		private String value;

		public AirModleChoose(String name, String value) {
			super();
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return name;
		}

	}

	/**
	 * Posts token, mac and cid, casts the result to a JSONArray and uses only its first record.
	 */
	private void getDistanceSet() {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("mac", mac);
		params.put("cid", MyApplication.getLoginUser().getCid());
		http.httpPost(false, 0, "getUserDeviceRSXFJL", params,
				new RequestCallBack() {
					@Override
					public void successResult(Object data) {
						List<AirSysLeaveGo> list = GsonTools.getList(
								(JSONArray) data, AirSysLeaveGo.class);
						// An empty or null list leaves lb null and the labels untouched, so save
						// then shows no_leave_data.
						if (list != null && list.size() > 0) {
							lb = list.get(0);

							// hjwd and ljwd fill the speed codes, hjvalue and ljvalue the mode
							// codes.
							gospeed = lb.getHjwd();
							leavespeed = lb.getLjwd();
							
							gomodle = lb.getHjvalue();
							leavemodle = lb.getLjvalue();
							// Each code is turned into a label with the mapper for this device
							// type, so a type "11" code "0" reads speed_1, not speed_0.
							if(dev_type.equals("11")){
								tGoSpeed.setText(getFenDuoSpeedValue(gospeed));
								tLeaveSpeed.setText(getFenDuoSpeedValue(leavespeed));
							}else{
								tGoSpeed.setText(getSpeedValue(gospeed));
								tLeaveSpeed.setText(getSpeedValue(leavespeed));
							}
							if(dev_type.equals("11")){
								tGoModle.setText(getFendDuoModleValue(gomodle));
								tLeaveModle.setText(getFendDuoModleValue(leavemodle));
							}else{
								tGoModle.setText(getModleValue(gomodle));
								tLeaveModle.setText(getModleValue(leavemodle));
							}
							// The switch label is the stored isstart string as given.
							tSwitch.setText(lb.getIsstart());
						}
					}

					@Override
					public void errorResult(String error) {
						// Every label is set to "--", so save stays blocked with all_not_empty
						// until each row has been chosen.
						lb = new AirSysLeaveGo();
						tGoSpeed.setText("--");
						tLeaveSpeed.setText("--");
						tGoModle.setText("--");
						tLeaveModle.setText("--");
						tSwitch.setText("--");
					}
				});
	}
	/**
	 * Any code other than "0" to "3" falls through to modle_5, so "7" shows modle_5.
	 */
	private String getSpeedValue(String value){
		return value.equals("0") ? getString(R.string.air_sys_speed_0):(
				value.equals("1") ? getString(R.string.air_sys_speed_1):(
				value.equals("2") ? getString(R.string.air_sys_speed_2):(
				value.equals("3") ? getString(R.string.air_sys_speed_3):getString(R.string.modle_5))));
	}
	/**
	 * Any code besides "0" and "1" shows speed_3.
	 */
	private String getFenDuoSpeedValue(String value){
		return value.equals("0") ? getString(R.string.air_sys_speed_1):(
				value.equals("1") ? getString(R.string.air_sys_speed_2):
				getString(R.string.air_sys_speed_3));
	}
	/**
	 * Any code besides "0" and "1" shows fenduo_modle_3.
	 */
	private String getFendDuoModleValue(String value){
		return value.equals("0") ? getString(R.string.fenduo_modle_1):(
				value.equals("1") ? getString(R.string.fenduo_modle_2):
				getString(R.string.fenduo_modle_3));
	}
	/**
	 * Only "1" maps to air_sys_modle_1; every other code shows air_sys_modle_2.
	 */
	private String getModleValue(String value){
		return value.equals("1") ? getString(R.string.air_sys_modle_1):(
				getString(R.string.air_sys_modle_2));
	}
	/**
	 * Checks lb first and then the label texts, so a row still showing "--" from a failed fetch
	 * stops the request before anything is sent.
	 */
	private void save() {
		if (lb == null) {
			showToast(R.string.no_leave_data);
		} else {
			String gospeed1 = tGoSpeed.getText().toString();
			String leavespeed1 = tLeaveSpeed.getText().toString();
			String gomodle1 = tGoModle.getText().toString();
			String leavodle1 = tLeaveModle.getText().toString();
			String sw = tSwitch.getText().toString();
			if (gospeed1.equals("--") || leavespeed1.equals("--")
					|| sw.equals("--") ||gomodle1.equals("--") ||leavodle1.equals("--")) {
				showToast(R.string.all_not_empty);
			} else {
				HttpUtil http = new HttpUtil(baseContext);
				AjaxParams params = new AjaxParams();
				params.put("accesstoken", MyApplication.getToken());
				params.put("mac", mac);
				params.put("cid", MyApplication.getLoginUser().getCid());
				// The speeds and modes are sent as the stored codes, not the displayed labels.
				// Both code keys carry the fixed string "set_mode".
				params.put("hj", gospeed);
				params.put("lj", leavespeed);
				params.put("hjcode", "set_mode");
				params.put("hjvalue", gomodle);
				params.put("ljcode", "set_mode");
				params.put("ljvalue", leavemodle);
				params.put("isstart", sw);

				http.httpPost(false, 0, "setUserDeviceRSXFJL", params,
						new RequestCallBack() {
							@Override
							public void successResult(Object data) {
								showToast(R.string.set_success);
								// The screen closes only on success; on an error it stays open and
								// shows the server's message.
								finish();
							}

							@Override
							public void errorResult(String error) {
								showToast(error);
							}
						});
			}
		}
	}
}
