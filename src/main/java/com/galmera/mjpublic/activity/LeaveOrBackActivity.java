/*
 * Lets the user view and edit a device's leave and return temperatures and an on/off setting, then
 * save them to the server. On creation, init wires the clicks and getDistanceSet fetches the
 * current LeaveBack record for the mac passed in the intent. The fetched values fill the three
 * labels, and lb keeps the record. Each temperature picker writes its choice both to its label and
 * into lb, while the switch dialog writes only its label. Saving needs lb to exist and no label to
 * read "--"; it then posts lb's two temperatures and the switch label text.
 */
package com.galmera.mjpublic.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class LeaveOrBackActivity extends BaseActivity{
	private String mac;
	private TextView tBack,tLeave,tSwitch;
	/**
	 * Suffix appended to picked temperatures in the labels only; the values stored in lb carry no
	 * suffix.
	 */
	private String tempMark ;
	/**
	 * A position of -1 means the wheel has not moved since its popup opened, so confirm falls back
	 * to the initially shown item.
	 */
	private int backPosition = -1,leavePosition = -1,distancePosition;
	/**
	 * Stays null until the fetch returns a non-empty list or fails. While it is null, the pickers
	 * update only their labels and save refuses.
	 */
	private LeaveBack lb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_or_back);
		init();
	}
	
	private void init(){
		goBack();
		setTitleName(R.string.live_or_go);
		// Identifies the device in both the fetch and the save requests.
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
		// The request is asynchronous, so the labels keep their layout text until a callback runs.
		getDistanceSet();
	}
	
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.view_back_temp:
					showBackPopup();
					break;
				case R.id.view_leave_temp:
					showLeavePopup();
					break;
				case R.id.view_switch_set:
					showOnOffDialog();
					break;
				case R.id.function:
					setLeaveBackTemp();
					break;
			}
		}
	};
	
	private void showOnOffDialog(){
		final Dialog dialog = new Dialog(baseContext);
		MyUtils.showMyDialog(dialog, R.layout.dialog_device_onoff);
		dialog.findViewById(R.id.t_on).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dialog.dismiss();
				tSwitch.setText(R.string.on);
			}
		});
		dialog.findViewById(R.id.t_off).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dialog.dismiss();
				tSwitch.setText(R.string.off);
			}
		});
	}

	private void showLeavePopup(){
		// Reset on every open so a choice made in an earlier popup is not taken as this popup's
		// selection.
		leavePosition = -1;
		View view = LayoutInflater.from(baseContext).inflate(R.layout.popup_temp_choose, null);
		// Focusable true lets the popup take key and outside-touch events.
		final PopupWindow popup = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		view.findViewById(R.id.t_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		view.findViewById(R.id.view_bac).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.vie_temp);
		WheelView weel = new WheelView(baseContext);
		weel.setVisibleItems(5);
		weel.setCyclic(false);
		// setTemp gives 26 values, from 5 to 30, so index 20 is the value 25.
		final Temp[] t = setTemp();
		weel.setAdapter(new ArrayWheelAdapter<Temp>(t,t.length));
		weel.setCurrentItem(20);
		// This fires only when the wheel moves, which is why confirm needs the -1 fallback.
		weel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				leavePosition = newValue;
			}
		});
		view.findViewById(R.id.t_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// wheel not moved: take the initially shown item
				if(leavePosition == -1){
					leavePosition = 20;
				}
				// When lb is null the choice reaches only the label, and save will still refuse.
				if(lb != null)
					lb.setLjwd(t[leavePosition].getTemp()+"");
				// The label gets the value plus tempMark, for example "25" followed by the mark,
				// while lb gets the bare "25".
				tLeave.setText(t[leavePosition].getTemp()+tempMark);
				popup.dismiss();
			}
		});
		linear.addView(weel);
		popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		Animation animation = AnimationUtils.loadAnimation(baseContext, R.anim.from_bottom);
    	view.startAnimation(animation);
	}
	
	private void showBackPopup(){
		// Same reset as in the leave picker, kept separately for the return value.
		backPosition = -1;
		View view = LayoutInflater.from(baseContext).inflate(R.layout.popup_temp_choose, null);
		final PopupWindow popup = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		view.findViewById(R.id.t_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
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
		final Temp[] t = setTemp();
		weel.setAdapter(new ArrayWheelAdapter<Temp>(t,t.length));
		// Opens on index 20, which is temperature 25 from setTemp.
		weel.setCurrentItem(20);
		weel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				backPosition = newValue;
			}
		});
		view.findViewById(R.id.t_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// wheel not moved: take the initially shown item
				if(backPosition == -1){
					backPosition = 20;
				}
				// Updates the label first; the value sent on save comes from lb's hjwd, set just
				// below.
				tBack.setText(t[backPosition].getTemp()+tempMark);
				if(lb != null)
					lb.setHjwd(t[backPosition].getTemp()+"");
				popup.dismiss();
			}
		});
		linear.addView(weel);
		popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		Animation animation = AnimationUtils.loadAnimation(baseContext, R.anim.from_bottom);
    	view.startAnimation(animation);
	}
	
	private void showDistancePopup(){
		View view = LayoutInflater.from(baseContext).inflate(R.layout.popup_temp_choose, null);
		final PopupWindow popup = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		view.findViewById(R.id.t_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		view.findViewById(R.id.view_bac).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				popup.dismiss();
			}
		});
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.vie_temp);
		WheelView weel = new WheelView(baseContext);
		weel.setVisibleItems(5);
		weel.setCyclic(false);
		final Distance[] t = setDistance();
		weel.setAdapter(new ArrayWheelAdapter<Distance>(t,t.length));
		weel.setCurrentItem(20);
		weel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				distancePosition = newValue;
			}
		});
		view.findViewById(R.id.t_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				popup.dismiss();
			}
		});
		linear.addView(weel);
		popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		Animation animation = AnimationUtils.loadAnimation(baseContext, R.anim.from_bottom);
    	view.startAnimation(animation);
	}
	
	private Temp[] setTemp(){
		// Index i holds 5+i, so index 0 is 5 and index 25 is 30.
		Temp[] temp = new Temp[26];
		for(int i=0;i<temp.length;i++){
			temp[i] = new Temp(5+i);
		}
		return temp;
	}
	
	private Distance[] setDistance(){
		Distance[] d = new Distance[5];
		for(int i=0;i<d.length;i++){
			d[i] = new Distance(i+1);
		}
		return d;
	}
	
	/**
	 * Fetches the saved settings for this device, identified by token, mac and the logged-in
	 * user's cid.
	 */
	private void getDistanceSet(){
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("mac", mac);
		params.put("cid", MyApplication.getLoginUser().getCid());
		http.httpPost(false, 0, "getUserDeviceJL", params, new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				// The data is cast to a JSONArray, and only its first element is used.
				List<LeaveBack> list = GsonTools.getList(((JSONArray)data), LeaveBack.class);
				// With an empty or null list, lb stays null and the labels keep their layout text.
				if(list!=null && list.size()>0){
					lb = list.get(0);
					tBack.setText(lb.getHjwd());
					tLeave.setText(lb.getLjwd());
					tSwitch.setText(lb.getIsstart());
				}
			}

			@Override
			public void errorResult(String error) {
				// A blank record is created so save passes the null check, but the "--" labels
				// still block it until all three values are picked.
				lb = new LeaveBack();
				tBack.setText("--");
				tLeave.setText("--");
				tSwitch.setText("--");
			}
		});
	}
	
	private void setLeaveBackTemp(){
		// Reached when the fetch has not answered yet or returned an empty list.
		if(lb == null){
			showToast(R.string.no_leave_data);
		}else{
			// The labels are checked; the temperatures sent are lb's bare numbers.
			String leave = tLeave.getText().toString();
			String back = tBack.getText().toString();
			String sw = tSwitch.getText().toString();
			// "--" is the marker errorResult puts in the labels, so each value must be picked
			// again after a failed fetch.
			if(leave.equals("--") || back.equals("--") || sw.equals("--")){
				showToast(R.string.all_not_empty);
			}else{
				HttpUtil http = new HttpUtil(baseContext);
				AjaxParams params = new AjaxParams();
				params.put("accesstoken", MyApplication.getToken());
				params.put("mac", mac);
				params.put("cid", MyApplication.getLoginUser().getCid());
				// Both temperatures come from lb: the fetched values unless a picker has replaced
				// them.
				params.put("ljwd", lb.getLjwd());
				params.put("hjwd", lb.getHjwd());
				// The switch is sent as whatever text the label shows, either the fetched isstart
				// or the on/off string chosen in the dialog.
				params.put("isstart", sw);
				http.httpPost(false, 0, "setUserDeviceJL", params, new RequestCallBack() {
					@Override
					public void successResult(Object data) {
						showToast(R.string.set_success);
						// The screen closes only after the server accepts; on error it stays open
						// with the entries kept.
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
