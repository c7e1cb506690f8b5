/*
 * Lists the user's devices and opens a screen for the tapped one; it also tracks the phone's
 * location and the outdoor PM2.5 for its city. getDevice posts the user's mid and cid, then
 * refills two lists from the same reply: every device, and those whose on/off status is "1". Each
 * location update feeds getPm25, which keeps the first reply row. Getters expose both lists, the
 * location and the PM2.5, and refeshDevice schedules a new fetch. All replies arrive on the main
 * thread.
 */
package com.galmera.mjpublic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.galmera.mjpublic.R;
import com.galmera.mjpublic.activity.AirSystemGridActivity;
import com.galmera.mjpublic.activity.CircleWaterGridActivity;
import com.galmera.mjpublic.activity.HeatingDeviceActivity;
import com.galmera.mjpublic.activity.MainActivity;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;
import com.galmera.mjpublic.model.MainDevice;
import com.galmera.mjpublic.model.WorkingDevice;
import com.galmera.mjpublic.utils.GsonTools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页：房屋的设备，点开按 dev_type 进入对应界面；另取定位与室外 PM2.5
 */
public class MainFragment extends Fragment {
	/**
	 * Backs the adapter directly, so it must be changed in place and followed by
	 * notifyDataSetChanged, never reassigned.
	 */
	private List<MainDevice> devices = new ArrayList<MainDevice>();
	/**
	 * Subset of the last successful reply whose status_onoff is "1"; it stays empty until the
	 * first success.
	 */
	private List<WorkingDevice> working = new ArrayList<WorkingDevice>();
	private ArrayAdapter<MainDevice> adapter;
	private TextView tHouse;
	private BDLocation location;
	private String[] outPm25;
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		tHouse = (TextView) view.findViewById(R.id.t_house);
		view.findViewById(R.id.t_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).showMenu();
			}
		});
		adapter = new ArrayAdapter<MainDevice>(getActivity(), R.layout.item_device, devices);
		ListView listView = (ListView) view.findViewById(R.id.list_device);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openDevice(devices.get(position));
			}
		});
		// The list stays empty until the reply arrives, and a failed request changes nothing and
		// shows no message.
		getDevice();
		((MainActivity) getActivity()).getCurrentHouse();
		startLocation();
		return view;
	}

	private void openDevice(MainDevice device) {
		// Type "5" opens CircleWaterGridActivity; "3", "4", "11" and "12" open
		// AirSystemGridActivity; any other type, e.g. "7", opens HeatingDeviceActivity. Only that
		// last branch passes the device's mac.
		String type = device.getDev_type();
		Intent intent;
		if (type.equals("5")) {
			intent = new Intent(getActivity(), CircleWaterGridActivity.class);
		} else if (type.equals("3") || type.equals("4") || type.equals("11") || type.equals("12")) {
			intent = new Intent(getActivity(), AirSystemGridActivity.class);
		} else {
			intent = new Intent(getActivity(), HeatingDeviceActivity.class).putExtra("mac", device.getDev_mac());
		}
		startActivity(intent);
	}

	private void getDevice() {
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("mid", MyApplication.getLoginUser().getMid());
		params.put("cid", MyApplication.getLoginUser().getCid());
		new HttpUtil(getActivity()).httpPost(false, 0, "getUserDevice", params, new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				// Both lists are cleared before refilling, so a repeated refresh replaces them
				// rather than appending.
				devices.clear();
				devices.addAll(GsonTools.getList((JSONArray) data, MainDevice.class));
				working.clear();
				// The same array is parsed a second time as WorkingDevice. For example, three
				// devices with status_onoff "1", "0" and missing give one working entry; a missing
				// value is harmless because the literal is the receiver of equals.
				for (WorkingDevice w : GsonTools.getList((JSONArray) data, WorkingDevice.class)) {
					if ("1".equals(w.getStatus_onoff())) {
						working.add(w);
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void errorResult(String error) {
			}
		});
	}

	private void startLocation() {
		LocationClient client = new LocationClient(getActivity().getApplicationContext());
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				// Every update replaces the stored location and, when the city is known, fetches
				// PM2.5 again, so repeated updates send repeated requests.
				location = bdLocation;
				if (bdLocation.getCity() != null) {
					getPm25(bdLocation.getCity());
				}
			}
		});
		client.start();
	}

	private void getPm25(String city) {
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("city", city);
		new HttpUtil(getActivity()).httpPost(false, 0, "getPm25", params, new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				// Only the first row is read. An empty array leaves outPm25 at its previous value
				// (null before any success), and missing keys become empty strings through
				// optString.
				JSONObject o = ((JSONArray) data).optJSONObject(0);
				if (o != null) {
					outPm25 = new String[] { o.optString("pm25"), o.optString("address"), o.optString("level") };
				}
			}

			@Override
			public void errorResult(String error) {
			}
		});
	}

	public List<MainDevice> getDiviceList() {
		return devices;
	}

	public List<WorkingDevice> getWorking() {
		return working;
	}

	/**
	 * delayMs 毫秒后重新取设备
	 */
	public void refeshDevice(int delayMs) {
		// Runs getDevice on the main thread after delayMs, e.g. 2000 gives a two-second wait; each
		// call schedules its own request, so two calls fetch twice.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getDevice();
			}
		}, delayMs);
	}

	/**
	 * 用户有多处房屋时显示全部房屋名
	 */
	public void refreshFh(String names) {
		// Usable only after onCreateView has set tHouse.
		tHouse.setText(names);
	}

	/**
	 * {室外 PM2.5, 站点地址, 等级}，未取到时为 null
	 */
	public String[] getOutPm25() {
		return outPm25;
	}

	public BDLocation getLocation() {
		return location;
	}
}
