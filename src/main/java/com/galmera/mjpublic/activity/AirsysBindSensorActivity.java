/*
 * Binds a sensor to one air-conditioning unit, whose MAC and room arrive in the launching intent.
 * On opening, and after each successful bind, it asks the server for the unit's current binding
 * and shows its MAC and kind. Three choices lead to a bind: the first takes a MAC typed into a
 * dialog and binds it as type "99", and the other two fetch the room's devices of type "3" or "4"
 * and let the user pick one on a wheel. Every path ends in bind(), which sends the unit MAC
 * together with the chosen sensor MAC and type.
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
import android.widget.EditText;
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
import com.galmera.mjpublic.model.BindSensor;
import com.galmera.mjpublic.model.SensorMac;
import com.galmera.mjpublic.utils.GsonTools;
import com.galmera.mjpublic.utils.MyUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

/**
 * 智能系统绑定传感器
 * 
 */
public class AirsysBindSensorActivity extends BaseActivity {

	/**
	 * MAC of the air-conditioning unit, sent as dev_mac in both the bind request and the lookup
	 * request.
	 */
	private String mac;
	/**
	 * Room id from the intent, used only to limit the device lookup to that room.
	 */
	private String roomId;
	private TextView tMac;
	private TextView tType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airsys_bind_sensor);
		init();
	}

	private void init() {
		goBack();
		setTitleName(R.string.bind_sensor);

		mac = getIntent().getStringExtra("mac");
		roomId = getIntent().getStringExtra("room");

		findViewById(R.id.v_sensor_1).setOnClickListener(click);
		findViewById(R.id.v_sensor_2).setOnClickListener(click);
		findViewById(R.id.v_sensor_3).setOnClickListener(click);
		tMac = (TextView) findViewById(R.id.t_mac);
		tType = (TextView) findViewById(R.id.t_type);
		getCurrentSensor();
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The three sensor rows map to types "99", "3" and "4", in the same order as the
			// mac_choose_1 to mac_choose_3 labels used to show the current binding.
			switch (v.getId()) {
			case R.id.v_sensor_1:
				showChuanganDialog();
				break;
			case R.id.v_sensor_2:
				getRoomSensor("3");
				break;
			case R.id.v_sensor_3:
				getRoomSensor("4");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fetches devices of the given type in this room; a null or empty list and a failed request
	 * both end in the same no-sensor toast.
	 */
	private void getRoomSensor(final String type) {
		final HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("mid", MyApplication.getLoginUser().getMid());
		params.put("dev_type", type);
		params.put("areaid", roomId);
		http.post(true, R.string.loading, "http://api.example:2018/xfapi/getUserDeviceByDevType", params, new RequestCallBack() {
			
			@Override
			public void successResult(Object data) {
				List<SensorMac> list = GsonTools.getList((JSONArray)data, SensorMac.class);
				if(list!=null&&list.size()>0){
					showSensorList(list,type);
				}else{					
					showToast(R.string.no_sensor);
				}
			}
			
			@Override
			public void errorResult(String error) {
				showToast(R.string.no_sensor);
			}
		});
	}

	private void showSensorList(List<SensorMac> list,final String type) {
		View view = LayoutInflater.from(baseContext).inflate(R.layout.popup_temp_choose, null);
		// A focusable full-screen popup; the cancel text and the background view both just dismiss
		// it.
		final PopupWindow popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		view.findViewById(R.id.t_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		view.findViewById(R.id.view_bac).setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.vie_temp);
		final WheelView weel =new WheelView(baseContext);
		weel.setVisibleItems(5);
		weel.setCyclic(false);
		// ArrayWheelAdapter takes an array, so the list is copied; the confirm button later reads
		// this same array.
		final SensorMac[] room = new SensorMac[list.size()];
		for (int i = 0; i < list.size(); i++) {
			room[i]=list.get(i);
		}
		weel.setAdapter(new ArrayWheelAdapter<SensorMac>(room,room.length));  
		weel.setCurrentItem(0);
		// The field outlives each popup, so it is reset to match setCurrentItem(0); without this a
		// second popup would bind the index left from the last one, which could lie beyond the new
		// array.
		roomPosition = 0;
		weel.addChangingListener(new OnWheelChangedListener() {			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only wheel changes update the choice, so confirming without scrolling binds the
				// first device.
				roomPosition = newValue;
			}
		});
		view.findViewById(R.id.t_confirm).setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				// The popup closes before the request starts, so a failed bind shows only a toast
				// and the user must open the list again.
				popup.dismiss();
				
				bind(room[roomPosition].getDev_mac(), type);
			}
		});
		linear.addView(weel);
		popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		Animation animation = AnimationUtils.loadAnimation(baseContext, R.anim.from_bottom);
		view.startAnimation(animation);
	}

	/**
	 * Index of the wheel item currently selected, shared between the change listener and the
	 * confirm button.
	 */
	private int roomPosition;

	/**
	 * Lets the user type a sensor MAC by hand for the first sensor kind.
	 */
	private void showChuanganDialog() {
		final Dialog dialog = new Dialog(baseContext);
		MyUtils.showMyDialog(dialog, R.layout.dialog_reset_name);
		((TextView) dialog.findViewById(R.id.t_title_name)).setText(R.string.bind_cgq);

		final EditText eName = (EditText) dialog.findViewById(R.id.e_name);

		dialog.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = eName.getText().toString();
				// Only an exactly empty string is rejected, and the dialog then stays open; any
				// other text, spaces included, is sent as the MAC with type "99".
				if (name.equals(""))
					return;
				dialog.dismiss();
				bind(name, "99");
			}
		});
	}

	/**
	 * dev_mac is always this unit's MAC and mac is the sensor's; on success the shown binding is
	 * reloaded from the server rather than set locally.
	 */
	private void bind(String sensorMac,final String type) {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("mid", MyApplication.getLoginUser().getMid());
		params.put("dev_mac", mac);
		params.put("mac", sensorMac);
		params.put("dev_type", type);
		http.post(true, R.string.loading, "http://api.example:2018/xfapi/updateCgqBind", params, new RequestCallBack() {
			
			@Override
			public void successResult(Object data) {
				showToast(R.string.bind_success);
				getCurrentSensor();
			}
			
			@Override
			public void errorResult(String error) {
				showToast(R.string.bind_fail);
			}
		});
	}
	/**
	 * Reads the unit's current binding and fills the two text views.
	 */
	private void getCurrentSensor() {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("mid", MyApplication.getLoginUser().getMid());
		params.put("dev_mac", mac);
		http.post(true, R.string.loading, "http://api.example:2018/xfapi/getUserCurrentDeviceBinding", params, new RequestCallBack() {
			
			@Override
			public void successResult(Object data) {
				List<BindSensor> list = GsonTools.getList((JSONArray)data, BindSensor.class);
				if(list!=null&&list.size()>0){
					// Only the first entry is shown; an empty reply leaves both views as they
					// were.
					BindSensor sensor = list.get(0);
					if(sensor.getDev_type()==null||sensor.getDev_type().equals("")){
						tType.setText(R.string.no);
						tMac.setText("");
					}else{
						tMac.setText(sensor.getMac());
						if(sensor.getDev_type().equals("3")){
							tType.setText(R.string.mac_choose_2);
						}else if(sensor.getDev_type().equals("4")){
							tType.setText(R.string.mac_choose_3);
						}else{							
							// Any type other than "3" or "4", including "99" from the typed-in
							// path, shows the first label.
							tType.setText(R.string.mac_choose_1);
						}
					}
				}
			}
			
			@Override
			public void errorResult(String error) {
				// On failure only the type label is reset; the MAC view keeps whatever it showed
				// before.
				tType.setText(R.string.no);
			}
		});
	}
}
