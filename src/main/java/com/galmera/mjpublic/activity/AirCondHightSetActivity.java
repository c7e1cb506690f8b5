/*
 * Loads and edits four mode temperatures for one heating device. init wires the rows and starts
 * getTemp, whose callback fills the four labels from the first record returned by "getWD". Tapping
 * a mode row calls showModelTemp with that mode's server field name and label; the wheel picks 5
 * to 30 degrees, and confirming updates the label and sends the value through resetModelTemp to
 * "replaceDeviceInfo". The popup and its listeners share the outPosition field, which holds the
 * wheel index until confirm reads it.
 */
package com.galmera.mjpublic.activity;

import android.content.Intent;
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
import com.galmera.mjpublic.model.HeatingTempControl;
import com.galmera.mjpublic.model.Temp;
import com.galmera.mjpublic.utils.GsonTools;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

/**
 * 高温设置
 */
public class AirCondHightSetActivity extends BaseActivity {
	/**
	 * Device identifier taken from the launching intent's "mac" extra and sent with every request
	 * on this screen.
	 */
	private String mac;
	private String tempMark;
	private TextView tModel1, tModel2, tModel3, tModel4;
	/**
	 * First record from the "getWD" reply; it stays null when the reply is empty.
	 */
	private HeatingTempControl tempControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heating_high_set);
		init();
	}

	/**
	 * The labels are looked up before getTemp runs, because its success callback writes straight
	 * into them.
	 */
	private void init() {
		goBack();
		setTitleName(R.string.high_temp_set);
		mac = getIntent().getStringExtra("mac");
		tempMark = getString(R.string.temp_mark);
		findViewById(R.id.view_model_1).setOnClickListener(click);
		findViewById(R.id.view_model_2).setOnClickListener(click);
		findViewById(R.id.view_model_3).setOnClickListener(click);
		findViewById(R.id.view_model_4).setOnClickListener(click);
		findViewById(R.id.view_program).setOnClickListener(click);
		tModel1 = (TextView) findViewById(R.id.t_model_1);
		tModel2 = (TextView) findViewById(R.id.t_model_2);
		tModel3 = (TextView) findViewById(R.id.t_model_3);
		tModel4 = (TextView) findViewById(R.id.t_model_4);
		getTemp();

	}

	/**
	 * Posts mac and access token without a progress dialog, then shows each mode temperature
	 * followed by the temperature mark.
	 */
	private void getTemp() {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("mac", mac);
		params.put("accesstoken", MyApplication.getToken());
		http.httpPost(false, 0, "getWD", params, new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				List<HeatingTempControl> list = GsonTools.getList(
						(JSONArray) data, HeatingTempControl.class);
				// An empty list leaves the labels with their layout text and tempControl unset.
				if (list.size() > 0) {
					tempControl = list.get(0);
					tModel1.setText(tempControl.getBzmswd() + tempMark);
					tModel2.setText(tempControl.getSsmswd() + tempMark);
					tModel3.setText(tempControl.getJhmswd() + tempMark);
					tModel4.setText(tempControl.getJlmswd() + tempMark);
				}
			}

			@Override
			public void errorResult(String error) {
				Log.e("bb,", error);
			}
		});
	}

	/**
	 * key is the server field for one mode (for example "bzmswd"), so a single call changes only
	 * that mode's temperature.
	 */
	private void resetModelTemp(String key, String value) {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put(key, value);
		params.put("accesstoken", MyApplication.getToken());
		params.put("mac", mac);
		http.httpPost(true, R.string.loading, "replaceDeviceInfo", params,
				new RequestCallBack() {
					@Override
					public void successResult(Object data) {
						showToast(R.string.set_success);
						// After the server accepts the change, the heating device screen is asked
						// to reload its own temperature values.
						HeatingDeviceActivity.instance.regetTemp();
					}

					@Override
					public void errorResult(String error) {
						showToast(error);
					}
				});
	}

	/**
	 * Index i holds Temp(i + 5), so the 26 entries run from 5 at index 0 to 30 at index 25.
	 */
	private Temp[] getModelTemp() {
		Temp[] t = new Temp[26];
		for (int i = 0; i < t.length; i++) {
			t[i] = new Temp(i + 5);
		}
		return t;
	}

	private void showModelTemp(final String key, final TextView tShow) {
		View v = LayoutInflater.from(baseContext).inflate(
				R.layout.popup_temp_choose, null);
		final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		v.findViewById(R.id.t_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		v.findViewById(R.id.view_bac).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		LinearLayout linear = (LinearLayout) v.findViewById(R.id.vie_temp);
		WheelView weel = new WheelView(baseContext);
		weel.setVisibleItems(5);
		weel.setCyclic(false);
		final Temp[] t = getModelTemp();
		weel.setAdapter(new ArrayWheelAdapter<Temp>(t, t.length));
		// Index 15 is Temp(20); outPosition is reset to match, so confirming without scrolling
		// submits 20 rather than the last popup's choice.
		weel.setCurrentItem(15);
		outPosition = 15;
		weel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only the newest wheel index is kept; confirm reads it from the field.
				outPosition = newValue;

			}
		});
		v.findViewById(R.id.t_confirm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The label changes before the request finishes, so a failed request still
						// leaves the new value shown. Any "c" already in the value is stripped
						// before one is prefixed, so a temperature of 20 is sent as "c20".
						tShow.setText(t[outPosition].getTemp() + tempMark);
						// 提交的温度值带 "c" 前缀
						resetModelTemp(key, "c"
								+ (t[outPosition].getTemp() + "").replace("c",
										""));
						popup.dismiss();
					}
				});
		linear.addView(weel);
		popup.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
		Animation ani = AnimationUtils.loadAnimation(baseContext,
				R.anim.from_bottom);
		v.startAnimation(ani);
	}

	/**
	 * Wheel index shared between showModelTemp's change listener and its confirm button.
	 */
	private int outPosition;

	/**
	 * Each mode row passes its server field name and its own label, so the picked value goes to
	 * the matching field and is shown in the matching row.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.view_program:
				startActivity(new Intent(baseContext,
						ChooseWeekDayActivity.class).putExtra("mac", mac));
				break;
			case R.id.view_model_1:
				showModelTemp("bzmswd", tModel1);
				break;
			case R.id.view_model_2:
				showModelTemp("ssmswd", tModel2);
				break;
			case R.id.view_model_3:
				showModelTemp("jhmswd", tModel3);
				break;
			case R.id.view_model_4:
				showModelTemp("jlmswd", tModel4);
				break;
			}
		}
	};
	private int jiePosition;
}
