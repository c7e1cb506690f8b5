/*
 * Lets the user view and edit a device's leave-home and return-home temperatures and an on/off
 * switch, then save them. On start getDistanceSet loads the current settings for the MAC from the
 * intent into lb and the three labels. The temperature popups and the switch dialog change only
 * local state: each popup writes the chosen temperature into a label with the unit mark and into
 * lb as a bare number, while the switch dialog changes only its label. setLeaveBackTemp then
 * checks the labels and posts lb's temperatures plus the switch label's text.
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
import com.galmera.mjpublic.model.Distance;
import com.galmera.mjpublic.model.LeaveBack;
import com.galmera.mjpublic.model.Temp;
import com.galmera.mjpublic.utils.GsonTools;
import com.galmera.mjpublic.utils.MyUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

/**
 * 离家/回家温度设置<br>
 */
public class CircleWaterLjhjActivity extends BaseActivity {
	/**
	 * Indices into the 26-entry Temp array from setTemp, not temperatures: index 15 holds the
	 * value 40.
	 */
	private int backPosition = 0, leavePosition = 0;
	private TextView tBack, tLeave, tSwitch;
	/**
	 * tempMark is the unit suffix added to temperatures picked in the popups; mac identifies the
	 * device in both requests.
	 */
	private String tempMark, mac;
	/**
	 * Current settings from the server, or an empty LeaveBack after a failed load; null until a
	 * load sets it, which setLeaveBackTemp reports as no data.
	 */
	private LeaveBack lb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_or_back);
		init();
	}

	private void init() {
		goBack();
		setTitleName(R.string.live_or_go);
		// Read before getDistanceSet, which sends it.
		mac = getIntent().getStringExtra("mac");
		tempMark = getString(R.string.temp_mark);

		TextView tfunc = (TextView) findViewById(R.id.text_function);
		tfunc.setTextColor(getResources().getColor(R.color.our_red));
		tfunc.setVisibility(View.VISIBLE);
		tfunc.setText(R.string.save);

		tBack = (TextView) findViewById(R.id.t_back_temp);
		tLeave = (TextView) findViewById(R.id.t_leave_temp);
		tSwitch = (TextView) findViewById(R.id.t_switch_set);

		findViewById(R.id.function).setOnClickListener(click);
		findViewById(R.id.view_back_temp).setOnClickListener(click);
		findViewById(R.id.view_leave_temp).setOnClickListener(click);
		findViewById(R.id.view_switch_set).setOnClickListener(click);

		getDistanceSet();
	}

	/**
	 * 按钮监听器
	 */
	private OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// All four clickable rows share this listener and are told apart by view id.
			switch (v.getId()) {
			case R.id.view_back_temp:// 回家温度选择
				showBackPopup();
				break;
			case R.id.view_leave_temp:// 离家温度选择
				showLeavePopup();
				break;
			case R.id.view_switch_set:// 开关设置
				showOnOffDialog();
				break;
			case R.id.function:// 保存
				setLeaveBackTemp();
				break;
			default:
				break;
			}
		}
	};

	private void showOnOffDialog() {
		final Dialog dialog = new Dialog(baseContext);
		MyUtils.showMyDialog(dialog, R.layout.dialog_device_onoff);

		dialog.findViewById(R.id.t_on).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only the label changes; its text is sent as isstart on save.
				tSwitch.setText(R.string.on);
			}
		});
		dialog.findViewById(R.id.t_off).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				tSwitch.setText(R.string.off);
			}
		});
	}

	/**
	 * 显示离家温度的弹窗
	 */
	private void showLeavePopup() {
		View view = LayoutInflater.from(baseContext).inflate(R.layout.popup_temp_choose, null);
		// Full-screen, focusable popup; cancel and the view_bac background both dismiss it without
		// changing the label or lb.
		final PopupWindow popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		view.findViewById(R.id.t_cancle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		view.findViewById(R.id.view_bac).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.vie_temp);
		// A new wheel is built each time the popup opens, listing values 25 to 50 with 5 rows
		// visible and no wrap-around.
		WheelView weel = new WheelView(baseContext);
		weel.setVisibleItems(5);
		weel.setCyclic(false);
		final Temp[] t = setTemp();
		weel.setAdapter(new ArrayWheelAdapter<Temp>(t, t.length));
		// The wheel always opens on index 15 (value 40), not on the saved value, and leavePosition
		// is reset to match, so confirming without scrolling picks 40.
		weel.setCurrentItem(15);
		leavePosition = 15;
		weel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				leavePosition = newValue;
			}
		});
		view.findViewById(R.id.t_confirm).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// lb is null while no load has set it (pending, or an empty success list); then
				// only the label changes and saving is still refused.
				if (lb != null)
					lb.setLjwd(t[leavePosition].getTemp() + "");
				tLeave.setText(t[leavePosition].getTemp() + tempMark);
				popup.dismiss();
			}
		});
		linear.addView(weel);
		popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		Animation animation = AnimationUtils.loadAnimation(baseContext, R.anim.from_bottom);
		view.startAnimation(animation);
	}

	/**
	 * 显示回家温度的弹窗
	 */
	private void showBackPopup() {
		backPosition = -1;
		View view = LayoutInflater.from(baseContext).inflate(R.layout.popup_temp_choose, null);

		final PopupWindow popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		view.findViewById(R.id.t_cancle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		view.findViewById(R.id.view_bac).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.vie_temp);
		// Same wheel as the leave popup; confirming writes tBack and lb's hjwd instead.
		WheelView weel = new WheelView(baseContext);
		weel.setVisibleItems(5);
		weel.setCyclic(false);
		final Temp[] t = setTemp();
		weel.setAdapter(new ArrayWheelAdapter<Temp>(t, t.length));
		weel.setCurrentItem(15);
		// Confirming without scrolling selects index 15, value 40.
		backPosition = 15;
		weel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				backPosition = newValue;
			}
		});
		view.findViewById(R.id.t_confirm).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (backPosition == -1) {
					backPosition = 20;
				}
				tBack.setText(t[backPosition].getTemp() + tempMark);
				if (lb != null)
					lb.setHjwd(t[backPosition].getTemp() + "");
				popup.dismiss();
			}
		});
		linear.addView(weel);
		popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		Animation animation = AnimationUtils.loadAnimation(baseContext, R.anim.from_bottom);
		view.startAnimation(animation);
	}

	/**
	 * 温度
	 */
	private Temp[] setTemp() {
		// 26 entries, index i holding i + 25, so values 25 through 50.
		Temp[] temp = new Temp[26];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = new Temp(i + 25);
		}
		return temp;
	}

	/**
	 * 距离
	 */
	private Distance[] setDistance() {
		// Five entries with values 1 through 5.
		Distance[] d = new Distance[5];
		for (int i = 0; i < d.length; i++) {
			d[i] = new Distance(i + 1);
		}
		return d;
	}

	private void getDistanceSet() {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("mac", mac);
		params.put("cid", MyApplication.getLoginUser().getCid());
		// Only the first record of the returned array is used; an empty array leaves lb null and
		// the labels unchanged.
		http.httpPost(false, 0, "getUserDeviceJL", params, new RequestCallBack() {

			@Override
			public void successResult(Object result) {
				List<LeaveBack> list = GsonTools.getList((JSONArray) result, LeaveBack.class);
				if (list != null && list.size() > 0) {
					lb = list.get(0);
					// Server values are shown as returned, without tempMark, unlike values picked
					// in the popups.
					tBack.setText(lb.getHjwd());
					tLeave.setText(lb.getLjwd());
					tSwitch.setText(lb.getIsstart());
				}
			}

			@Override
			public void errorResult(String msg) {
				// An empty LeaveBack lets the popups fill in values, while the dashes block saving
				// until all three are chosen.
				lb = new LeaveBack();
				tBack.setText("--");
				tLeave.setText("--");
				tSwitch.setText("--");
			}
		});
	}

	/**
	 * 设置离家和回家的数据
	 */
	private void setLeaveBackTemp() {
		if (lb == null) {
			showToast(R.string.no_leave_data);
		} else {
			// The labels are checked; the temperatures sent are lb's bare numbers, the switch is the
			// label text.
			String leave = tLeave.getText().toString();
			String back = tBack.getText().toString();
			String sw = tSwitch.getText().toString();
			// A dash left in any label means that field was not chosen after a failed load, so
			// nothing is sent.
			if (leave.equals("--") || back.equals("--") || sw.equals("--")) {
				showToast(R.string.all_not_empty);
			} else {
				HttpUtil http = new HttpUtil(baseContext);
				AjaxParams params = new AjaxParams();
				params.put("accesstoken", MyApplication.getToken());
				params.put("mac", mac);
				params.put("cid", MyApplication.getLoginUser().getCid());
				params.put("ljwd", lb.getLjwd());
				params.put("hjwd", lb.getHjwd());
				// isstart is the switch label's text: either the localized on/off string or the
				// value the server returned.
				params.put("isstart", sw);
				http.httpPost(false, 0, "setUserDeviceJL", params, new RequestCallBack() {

					@Override
					public void successResult(Object result) {
						// The screen closes only on success; on failure the server message is
						// shown and the edits stay.
						showToast(R.string.set_success);
						finish();
					}

					@Override
					public void errorResult(String msg) {
						showToast(msg);
					}
				});
			}
		}
	}

}
