/*
 * Edits a device's away and home settings: the temperatures for leaving and coming back, an on or
 * off switch, and a mode code. getDistanceSet loads the stored record into lb and the labels; the
 * temperature popups write their choices into lb and the labels, the mode popup sets airCondModle,
 * and the on or off dialog only changes a label. Saving with setLeaveBackTemp checks the labels,
 * then sends the away and home temperatures from lb, the switch label text and the mode code, and
 * closes the screen on success.
 */
package com.galmera.mjpublic.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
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
import com.galmera.mjpublic.model.Distance;
import com.galmera.mjpublic.model.LeaveBack;
import com.galmera.mjpublic.model.Temp;
import com.galmera.mjpublic.utils.GsonTools;
import com.galmera.mjpublic.utils.MyUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

/**
 * 空调离家回家
 */
public class AirCondLeaveBackActivity extends BaseActivity {

	private String mac;
	private TextView tBack, tLeave, tSwitch;
	/**
	 * Wheel indexes into setTemp's 16 to 30 array; each popup sets its index to 0 when it opens.
	 */
	private int backPosition = -1, leavePosition = -1;
	/**
	 * Mode code sent as "commandvalue"; the mode wheel stores its index as a string "0" to "5",
	 * replacing the default.
	 */
	private String tempMark, airCondModle = "temp_cool";
	/**
	 * Server record for this device; the temperature pickers write into it and the save sends its
	 * ljwd and hjwd, so a save is refused while it is null.
	 */
	private LeaveBack lb;
	private TextView tModle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_cond_leaveback);
		init();
	}

	private void init() {
		goBack();
		setTitleName(R.string.live_or_go);
		mac = getIntent().getStringExtra("mac");
		tempMark = getString(R.string.temp_mark);
		TextView tfunc = (TextView) findViewById(R.id.text_function);
		tfunc.setTextColor(getResources().getColor(R.color.our_red));
		tfunc.setVisibility(View.VISIBLE);
		tfunc.setText(R.string.save);
		tBack = (TextView) findViewById(R.id.t_back_temp);
		tLeave = (TextView) findViewById(R.id.t_leave_temp);
		tModle = (TextView) findViewById(R.id.t_modle);
		tSwitch = (TextView) findViewById(R.id.t_switch_set);
		findViewById(R.id.function).setOnClickListener(click);
		findViewById(R.id.view_back_temp).setOnClickListener(click);
		findViewById(R.id.view_leave_temp).setOnClickListener(click);
		findViewById(R.id.view_modle).setOnClickListener(click);
		findViewById(R.id.view_switch_set).setOnClickListener(click);
		getDistanceSet();
	}

	// 离家回家模式选择
	private void showModleChoose() {
		// Sets airCondModle to the text codes "temp_cool" or "temp_heat" instead of the numeric
		// codes that the mode wheel uses.
		final Dialog dialog = new Dialog(baseContext);
		MyUtils.showMyDialog(dialog, R.layout.dialog_air_cond_modle);
		dialog.findViewById(R.id.t_cool).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						tModle.setText(R.string.make_code);
						airCondModle = "temp_cool";
					}
				});
		dialog.findViewById(R.id.t_worm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						tModle.setText(R.string.modle_1);
						airCondModle = "temp_heat";
					}
				});
	}

	/**
	 * Wheel index of the mode popup; it is reset to 0 each time the popup opens.
	 */
	private int modlePosition = 0;

	// 模式选择
	private void showPopup() {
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
		// The array order matches the codes getDistanceSet decodes: index 0 gives code "0" (auto),
		// through index 5, which is shown for any other code.
		final String[] modle = { getString(R.string.auto_modle),
				getString(R.string.modle_0), getString(R.string.modle_1),
				getString(R.string.modle_4), getString(R.string.modle_2),
				getString(R.string.huanqi)
		};
		weel.setAdapter(new ArrayWheelAdapter<String>(modle));
		weel.setCurrentItem(0);
		modlePosition = 0;
		weel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				modlePosition = newValue;
			}
		});
		view.findViewById(R.id.t_confirm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						tModle.setText(modle[modlePosition]);
						// Only codes 1 and 2 use temperatures, so other modes clear both labels to
						// "--"; the save then sends empty temperatures for them.
						if (modlePosition != 1 && modlePosition != 2) {
							tBack.setText("--");
							tLeave.setText("--");
						}
						// The index itself becomes the code, for example the third entry gives
						// "2".
						airCondModle = modlePosition + "";
						popup.dismiss();
					}
				});
		linear.addView(weel);
		popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		Animation ani = AnimationUtils.loadAnimation(baseContext,
				R.anim.from_bottom);
		view.startAnimation(ani);
	}

	// 开关设置
	private void showOnOffDialog() {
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

	// 离家温度设置
	private void showLeavePopup() {
		// Reset each time the popup opens, so confirming without scrolling picks index 0, which is
		// 16 degrees.
		leavePosition = 0;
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
		final Temp[] t = setTemp();
		weel.setAdapter(new ArrayWheelAdapter<Temp>(t, t.length));
		weel.setCurrentItem(0);
		weel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				leavePosition = newValue;
			}
		});
		view.findViewById(R.id.t_confirm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (leavePosition == -1)
							leavePosition = 4;
						// Without a loaded record only the label changes, and the save is refused
						// later anyway.
						if (lb != null)
							lb.setLjwd(t[leavePosition].getTemp() + "");
						tLeave.setText(t[leavePosition].getTemp() + tempMark);
						popup.dismiss();
					}
				});
		linear.addView(weel);
		popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		Animation ani = AnimationUtils.loadAnimation(baseContext,
				R.anim.from_bottom);
		view.startAnimation(ani);
	}

	// 回家温度设置
	private void showBackPopup() {
		// Same reset as the leave picker: confirming without scrolling gives 16 degrees.
		backPosition = 0;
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
		final Temp[] t = setTemp();
		weel.setAdapter(new ArrayWheelAdapter<Temp>(t, t.length));
		weel.setCurrentItem(0);
		weel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				backPosition = newValue;
			}
		});
		view.findViewById(R.id.t_confirm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						tBack.setText(t[backPosition].getTemp() + tempMark);
						// The home temperature goes into lb, because the save reads hjwd from lb
						// and not from the label.
						if (lb != null)
							lb.setHjwd(t[backPosition].getTemp() + "");
						popup.dismiss();
					}
				});
		linear.addView(weel);
		popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		Animation ani = AnimationUtils.loadAnimation(baseContext,
				R.anim.from_bottom);
		view.startAnimation(ani);
	}

	// 16-30 温度组
	private Temp[] setTemp() {
		// Index i holds Temp(i + 16), giving 15 steps from 16 at index 0 to 30 at index 14.
		Temp[] t = new Temp[15];
		for (int i = 0; i < t.length; i++) {
			t[i] = new Temp(i + 16);
		}
		return t;
	}

	// 范围1-5
	private Distance[] setDistance() {
		// Five entries for 1 to 5, built the same way as setTemp.
		Distance[] t = new Distance[5];
		for (int i = 0; i < t.length; i++) {
			t[i] = new Distance(i + 1);
		}
		return t;
	}

	/**
	 * Loads the stored record without a progress dialog, sending the user's cid with the device
	 * mac and token.
	 */
	private void getDistanceSet() {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("mac", mac);
		params.put("cid", MyApplication.getLoginUser().getCid());
		http.post(false, 0, "http://device.example:2018/ktapi/getUserDeviceJL", params,
				new RequestCallBack() {
					@Override
					public void successResult(Object data) {
						Log.e("vvv", data.toString());
						List<LeaveBack> list = GsonTools.getList(
								(JSONArray) data, LeaveBack.class);
						if (list != null && list.size() > 0) {
							lb = list.get(0);
							// A missing or empty value shows "--", which setLeaveBackTemp treats
							// as not yet chosen.
							if (lb.getHjwd() == null || lb.getHjwd().equals("")) {
								tBack.setText("--");
							} else
								tBack.setText(lb.getHjwd() + "℃");
							if (lb.getLjwd() == null || lb.getLjwd().equals("")) {
								tLeave.setText("--");
							} else
								tLeave.setText(lb.getLjwd() + "℃");
							// The switch label shows the server's isstart value as is, and a save
							// sends that label text back.
							tSwitch.setText(lb.getIsstart());
							// 没有模式值时保留默认值
							if (lb.getCommandvalue() != null)
								airCondModle = lb.getCommandvalue();
							// Codes "0" to "4" pick their labels; any other value, including the
							// default "temp_cool" when no code came back, falls through to the
							// last label.
							String code = airCondModle;
							if (code.equals("0")) {
								tModle.setText(R.string.auto_modle);
							} else if (code.equals("1")) {
								tModle.setText(R.string.modle_0);
							} else if (code.equals("2")) {
								tModle.setText(R.string.modle_1);
							} else if (code.equals("3")) {
								tModle.setText(R.string.modle_4);
							} else if (code.equals("4")) {
								tModle.setText(R.string.modle_2);
							} else {
								tModle.setText(R.string.huanqi);
							}
						}
					}

					@Override
					public void errorResult(String error) {
						// After a failed load an empty record stands in, so the save's null check
						// passes; the labels become "--".
						lb = new LeaveBack();
						tBack.setText("--");
						tLeave.setText("--");
						tSwitch.setText("--");
					}
				});
	}

	/**
	 * Validates the labels first, then posts the settings to the server and finishes the activity
	 * once the server accepts them.
	 */
	private void setLeaveBackTemp() {
		// Modes 1 and 2 need both temperatures; a "--" in either label stops the save with a
		// prompt.
		if ((airCondModle.equals("1") || airCondModle.equals("2"))
				&& (tBack.getText().toString().equals("--") || tLeave.getText()
						.toString().equals("--"))) {
			showToast(R.string.choose_temp);
			return;
		}

		if (lb == null) {
			showToast(R.string.no_leave_data);
			return;
		}
		String leave = tLeave.getText().toString();
		String back = tBack.getText().toString();
		String sw = tSwitch.getText().toString();
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("mac", mac);
		params.put("cid", MyApplication.getLoginUser().getCid());
		// The temperatures come from lb, so they hold the loaded values unless a picker replaced
		// them, while other modes send empty strings.
		if (airCondModle.equals("1") || airCondModle.equals("2")) {
			params.put("ljwd", lb.getLjwd());
			params.put("hjwd", lb.getHjwd());
		} else {
			params.put("ljwd", "");
			params.put("hjwd", "");
		}
		// The switch value is the label text: the on or off string, the server's value, or "--"
		// after a failed load.
		params.put("isstart", sw);
		params.put("commandvalue", airCondModle);
		// "status" is sent as a fixed command code with every save.
		params.put("commandcode", "status");
		http.post(false, 0, "http://device.example:2018/ktapi/setUserDeviceJL", params,
				new RequestCallBack() {
					@Override
					public void successResult(Object data) {
						showToast(R.string.set_success);
						// The screen closes only after the server reports success; on error it
						// stays open and shows the message.
						finish();
					}

					@Override
					public void errorResult(String error) {
						showToast(error);
					}
				});
	}

	/**
	 * Save, the two temperature rows, the switch row and the mode row each open their own editor
	 * or action.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.function:
				setLeaveBackTemp();
				break;
			case R.id.view_back_temp:
				showBackPopup();
				break;
			case R.id.view_leave_temp:
				showLeavePopup();
				break;
			case R.id.view_switch_set:
				showOnOffDialog();
				break;
			case R.id.view_modle:
				showPopup();
				break;
			}
		}
	};
}
