/*
 * Runs the home screen: a bottom bar of four tabs that swap fragments inside one container, plus a
 * side menu that slides in over it. onCreate raises the shared PushRecieiver flag and registers
 * this instance with MyApplication. init then wires the tab clicks, shows tab 1, schedules the
 * update check and sends requests for the user profile and the company images. changeFrag is the
 * one place tabs switch: it hides every fragment created so far, adds the chosen one on first use
 * or refreshes it later, and recolours the bar. The public getters forward to the device fragment
 * and return null until it exists.
 */
package com.galmera.mjpublic.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.galmera.mjpublic.R;
import com.galmera.mjpublic.adapter.MenuAdapter;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.fragment.MainFragment;
import com.galmera.mjpublic.fragment.MeijingManagerFragment;
import com.galmera.mjpublic.fragment.PersonalCenterFragment;
import com.galmera.mjpublic.fragment.SetCenterFragment;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;
import com.galmera.mjpublic.model.CompImage;
import com.galmera.mjpublic.model.CurrentHouse;
import com.galmera.mjpublic.model.MainDevice;
import com.galmera.mjpublic.model.Menu;
import com.galmera.mjpublic.model.ServiceLink;
import com.galmera.mjpublic.model.User;
import com.galmera.mjpublic.model.WorkingDevice;
import com.galmera.mjpublic.receiver.PushRecieiver;
import com.galmera.mjpublic.utils.GsonTools;
import com.galmera.mjpublic.utils.MyUtils;
import com.galmera.mjpublic.utils.SharedPreUtil;
import com.galmera.mjpublic.utils.UpdateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {
	/**
	 * Side menu overlay; a click on the overlay itself closes the menu.
	 */
	private View vMenu;
	private TextView tMdevice, tMmanager, tMpersonal, tName, tSet;
	private ImageView iMdevice, iMmanager, iMpersonal, iSet;
	/**
	 * One-shot timer for the delayed update check; it is cancelled in h and again in onDestroy.
	 */
	private Timer timer;
	private MenuAdapter menuAdapter;
	/**
	 * Fragment container, read only by getHeight.
	 */
	private View frag;
	/**
	 * The four tab fragments are created lazily by changeFrag and then kept; null means that tab
	 * has never been shown.
	 */
	private MainFragment deviceFragment;
	private PersonalCenterFragment personalFragment;
	private MeijingManagerFragment managerFragmnet;
	private SetCenterFragment setCenterFragment;
	/**
	 * Stays empty until getServiceUrl succeeds; while empty, the manager tab fetches the link
	 * instead of switching.
	 */
	private String manaUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shared static flag, reset to false in onDestroy.
		PushRecieiver.mainCreated=true;
		setContentView(R.layout.activity_main);
		// changeFrag(2) reads the manager URL back through MyApplication.getMainInstance(), so
		// this must be set before any tab switch; it is cleared in onDestroy.
		MyApplication.setMainInstance(this);
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles a push message delivered to this running instance; a missing or empty "mess"
		// extra shows nothing.
		if (intent != null) {
			String mess = intent.getStringExtra("mess");
			if (mess != null && !mess.equals("")) {
				startShow(mess);
			}
		}
	}

	/**
	 * The dialog is posted 500 ms later on this thread's looper, so it opens after the current
	 * lifecycle callback has returned.
	 */
	private void startShow(final String mess) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				showDialog(mess);
			}
		}, 500);
	}

	/**
	 * Shows the pushed text in a one-button dialog; confirm only dismisses it.
	 */
	private void showDialog(String mess) {
		final Dialog dialog = new Dialog(baseContext);
		MyUtils.showMyDialog(dialog, R.layout.push_click_dialog);
		((TextView) dialog.findViewById(R.id.t_mess)).setText(mess);
		dialog.findViewById(R.id.confirm).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	private void init() {
		frag = findViewById(R.id.frag);
		findViewById(R.id.view_meijing_device).setOnClickListener(click);
		findViewById(R.id.view_meijing_manager).setOnClickListener(click);
		findViewById(R.id.view_personal_center).setOnClickListener(click);
		findViewById(R.id.view_set).setOnClickListener(click);
		tMdevice = (TextView) findViewById(R.id.text_meijing_device);
		tMmanager = (TextView) findViewById(R.id.text_meijing_manager);
		tMpersonal = (TextView) findViewById(R.id.text_personal_center);
		tSet = (TextView) findViewById(R.id.text_set);
		iMdevice = (ImageView) findViewById(R.id.image_meijing_device);
		iMmanager = (ImageView) findViewById(R.id.image_meijing_manager);
		iMpersonal = (ImageView) findViewById(R.id.image_personal_center);
		iSet = (ImageView) findViewById(R.id.image_set);
		vMenu = findViewById(R.id.view_menu);
		vMenu.setOnClickListener(click);
		tName = (TextView) findViewById(R.id.t_name);
		// The display name uses lc when it is non-empty and falls back to username.
		if (MyApplication.getLoginUser().getLc() != null
				&& !MyApplication.getLoginUser().getLc().equals("")) {
			tName.setText(MyApplication.getLoginUser().getLc());
		} else {
			tName.setText(MyApplication.getLoginUser().getUsername());
		}
		// Tab 1 is shown first, which creates deviceFragment; the getters below depend on it.
		changeFrag(1);
		startCheckUpdate();
		getInfo();
		// A message in the launching intent is handled the same way as in onNewIntent.
		String mess = getIntent().getStringExtra("mess");
		if (mess != null && !mess.equals("")) {
			startShow(mess);
		}
		initCompImage();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Waits 1 s on the timer thread, then posts to h so that UpdateUtil runs on the main thread.
	 */
	private void startCheckUpdate() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				h.sendEmptyMessage(1);
			}
		}, 1000);
	}

	/**
	 * msg.what is not checked; any message starts the update check.
	 */
	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			// The task has fired; cancelling ends the timer's thread.
			if (timer != null)
				timer.cancel();
			UpdateUtil util = new UpdateUtil(baseContext);
			util.getApplist();
		}
	};

	private View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_meijing_device:
				changeFrag(1);
				break;
			case R.id.view_set:
				changeFrag(4);
				break;
			case R.id.view_meijing_manager:
				// On the first tap the tab changes only from the success callback of
				// getServiceUrl, so a failed or empty reply leaves the current tab in place and
				// the next tap retries.
				if (manaUrl.equals("")) {
					getServiceUrl();
				} else {
					changeFrag(2);
				}
				break;
			case R.id.view_personal_center:
				changeFrag(3);
				break;
			case R.id.view_menu:
				closeMenu();
				break;
			}
		}
	};

	public BDLocation getLocation() {
		if (deviceFragment != null) {
			return deviceFragment.getLocation();
		} else {
			return null;
		}
	}

	/**
	 * Paints all four labels black and the chosen one red, then resets every icon to its "up"
	 * image. Callers set the selected icon afterwards; doing it before this call would be
	 * overwritten.
	 */
	private void resetText(TextView choose) {
		int color = getResources().getColor(R.color.main_bottom_black_text);
		tMdevice.setTextColor(color);
		tMmanager.setTextColor(color);
		tMpersonal.setTextColor(color);
		tSet.setTextColor(color);
		choose.setTextColor(getResources().getColor(
				R.color.main_bottom_red_text));
		resetImage();
	}

	/**
	 * The device icon uses the company image's url_4 when one is loaded, else the bundled
	 * drawable.
	 */
	private void resetImage() {
		if (MyApplication.image != null) {
			ImageLoader.getInstance().displayImage(MyApplication.image.getUrl_4(), iMdevice);
		}else{
			iMdevice.setImageResource(R.drawable.device_up);
		}
		iMmanager.setImageResource(R.drawable.manager_up);
		iMpersonal.setImageResource(R.drawable.center_up);
		iSet.setImageResource(R.drawable.set_center_up);
	}

	// 主页取到的设备
	public List<MainDevice> getDiviceList() {
		if (deviceFragment != null) {
			return deviceFragment.getDiviceList();
		} else {
			return null;
		}
	}

	public List<WorkingDevice> getWokingList() {
		if (deviceFragment != null) {
			return deviceFragment.getWorking();
		} else {
			return null;
		}
	}

	// 刷新设备
	public void refreshDevice() {
		if (deviceFragment != null) {
			deviceFragment.refeshDevice(5000);
		}
	}

	public void refreshScene() {
		if (setCenterFragment != null) {
			setCenterFragment.refreshScene();
		}
	}

	/**
	 * Refreshes the header (name, avatar, version) on every call; the adapter, items and click
	 * handling are built only on the first call.
	 */
	public void showMenu() {
		vMenu.setVisibility(View.VISIBLE);
		tName.setText(MyApplication.getLoginUser().getUsername());
		ImageView image = (ImageView) findViewById(R.id.image_head);
		if(MyApplication.image!=null){
			ImageLoader.getInstance().displayImage(MyApplication.image.getUrl_1(), image);
		}
		TextView tVersion = (TextView) findViewById(R.id.t_version);
		tVersion.setText(getString(R.string.version)
				+ MyUtils.getVersionName(baseContext));
		if (menuAdapter == null) {
			menuAdapter = new MenuAdapter(baseContext);
			ListView listView = (ListView) findViewById(R.id.listview_menu);
			listView.setAdapter(menuAdapter);
			List<Menu> list = new ArrayList<Menu>();
			list.add(new Menu(getString(R.string.about_meijing),
					WebActivity.class, R.drawable.abput_meijing));
			list.add(new Menu(getString(R.string.meijing_statement),
					WebActivity.class, R.drawable.banquan));
			list.add(new Menu(getString(R.string.conn_device),
					ChooseSystemActivity.class, R.drawable.connect_wifi));
			list.add(new Menu(getString(R.string.use_illu),
					IllustrateActivity.class, R.drawable.illustrate));
			list.add(new Menu(getString(R.string.sugg), MyRoomActivity.class,
					R.drawable.sugg));
			list.add(new Menu(getString(R.string.sys_info),
					SysDeviceActivity.class, R.drawable.system_devise));
			menuAdapter.addFirst(list);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Menu m = (Menu) menuAdapter.getItem(position);
					// Positions follow the order of the list above: 0 and 1 open WebActivity with
					// a fixed page and the item name as title. Position 4 opens the suggestion
					// dialog instead of its listed activity, and every other position starts its
					// activity. The menu closes after any tap.
					if (position == 0) {
						startActivity(new Intent(baseContext, m.getActivity())
								.putExtra("url",
										"http://portal.example:2018/aboutUs.html")
								.putExtra("title", m.getName()));
					} else if (position == 1) {
						startActivity(new Intent(baseContext, m.getActivity())
								.putExtra("url",
										"http://portal.example:2018/copyright.html")
								.putExtra("title", m.getName()));
					} else if (position == 4) {
						showSuggDialog();
					} else {
						Intent intent = new Intent(baseContext,
								m.getActivity());
						startActivity(intent);
					}
					closeMenu();
				}
			});
		}
		Animation animation = AnimationUtils.loadAnimation(baseContext,
				R.anim.to_right);
		// The listener is empty; the menu stays visible once the slide-in ends.
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
			}
		});
		vMenu.startAnimation(animation);
	}

	/**
	 * Collects free text; confirming with an empty field shows a toast and keeps the dialog open.
	 */
	private void showSuggDialog() {
		final Dialog dialog = new Dialog(baseContext);
		MyUtils.showMyDialog(dialog, R.layout.dialog_sugg);
		final EditText eName = (EditText) dialog.findViewById(R.id.e_name);
		dialog.findViewById(R.id.cancle).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.confirm).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						String content = eName.getText().toString();
						if (content.equals("")) {
							showToast(R.string.input_content);
						} else {
							dialog.dismiss();
							upLoadSugg(content);
						}
					}
				});
	}

	// 获取链接
	private void getServiceUrl() {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("cid", MyApplication.getLoginUser().getCid());
		http.httpPost(false, R.string.loading, "getUrl", params,
				new RequestCallBack() {

					public void successResult(Object data) {
						// Only the first link is used; an empty list leaves manaUrl empty.
						List<ServiceLink> list = GsonTools.getList(
								(JSONArray) data, ServiceLink.class);
						if (list != null && list.size() > 0) {
							manaUrl =list.get(0).getUrl();
							changeFrag(2);
						}
					}

					public void errorResult(String error) {
					}
				});
	}

	/**
	 * Read by changeFrag(2), through the registered main instance, to build the manager page
	 * address.
	 */
	public String getUrl() {
		return manaUrl;
	}

	private void upLoadSugg(String content) {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("mid", MyApplication.getLoginUser().getMid());
		params.put("accesstoken", MyApplication.getToken());
		params.put("contents", content);
		http.httpPost(true, R.string.loading, "addKhYj", params,
				new RequestCallBack() {
					public void successResult(Object data) {
						showToast(R.string.sugg_up);
					}

					public void errorResult(String error) {
						showToast(error);
					}
				});
	}

	private void closeMenu() {
		// The overlay is made non-clickable during the dismiss animation so a second tap cannot
		// start another one; onAnimationEnd hides it and restores clicks.
		vMenu.setClickable(false);
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.menu_dismiss);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				vMenu.setVisibility(View.GONE);
				vMenu.setClickable(true);
			}
		});
		vMenu.startAnimation(animation);
	}

	/**
	 * type 1 to 4 selects device, manager, personal centre or settings; any other value commits an
	 * empty transaction. For example, the first changeFrag(3) adds personalFragment tagged "3",
	 * and later calls only call setData on it before showing it.
	 */
	public void changeFrag(int type) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (type == 1) {
			hideFrag(transaction);
			if (deviceFragment == null) {
				deviceFragment = new MainFragment();
				transaction.add(R.id.frag, deviceFragment, type + "");
			} else {
				// Reselecting the device tab refreshes the current house instead of re-adding the
				// fragment.
				getCurrentHouse();
			}
			resetText(tMdevice);
			if(MyApplication.image!=null){
				ImageLoader.getInstance().displayImage(MyApplication.image.getUrl_2(), iMdevice);
			}else{
				iMdevice.setImageResource(R.drawable.device_down);
			}
			transaction.show(deviceFragment);
		} else if (type == 2) {
			hideFrag(transaction);
			if (managerFragmnet == null) {
				managerFragmnet = new MeijingManagerFragment();
				transaction.add(R.id.frag, managerFragmnet, type + "");
			}else{
				// Reloads the manager page with the house and company appended as query
				// parameters, e.g. manaUrl followed by "&fh=" name, "&fhid=" id and "&cid=" cid;
				// manaUrl must already hold a query string for "&" to be valid.
				managerFragmnet.reload(MyApplication.getMainInstance().getUrl()+"&fh="+MyApplication.getHouseName()+"&fhid="+MyApplication.getHouseId()+"&cid="+MyApplication.getLoginUser().getCid());
			}
			resetText(tMmanager);
			iMmanager.setImageResource(R.drawable.manager_down);
			transaction.show(managerFragmnet);
		} else if (type == 3) {
			hideFrag(transaction);
			if (personalFragment == null) {
				personalFragment = new PersonalCenterFragment();
				transaction.add(R.id.frag, personalFragment, type + "");
			} else {
				personalFragment.setData();
			}
			resetText(tMpersonal);
			iMpersonal.setImageResource(R.drawable.center_down);
			transaction.show(personalFragment);
		} else if (type == 4) {
			hideFrag(transaction);
			if (setCenterFragment == null) {
				setCenterFragment = new SetCenterFragment();
				transaction.add(R.id.frag, setCenterFragment, type + "");
			} else {
				setCenterFragment.refresh();
			}
			resetText(tSet);
			iSet.setImageResource(R.drawable.set_center_down);
			transaction.show(setCenterFragment);
		}
		// Also commits after the activity state has been saved, e.g. from an HTTP callback, at the
		// cost of the switch being lost on restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Hides every fragment created so far in the same transaction; the caller shows the chosen one
	 * afterwards.
	 */
	private void hideFrag(FragmentTransaction transaction) {
		if (deviceFragment != null) {
			transaction.hide(deviceFragment);
		}
		if (personalFragment != null) {
			transaction.hide(personalFragment);
		}
		if (managerFragmnet != null) {
			transaction.hide(managerFragmnet);
		}
		if (setCenterFragment != null) {
			transaction.hide(setCenterFragment);
		}
	}

	public String[] getPm25() {
		if (deviceFragment != null) {
			return deviceFragment.getOutPm25();
		}
		return null;
	}

	/**
	 * Stores the first returned house in MyApplication; when count is above 1 it passes sjnames to
	 * the device fragment.
	 */
	public void getCurrentHouse() {
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("cid", MyApplication.getLoginUser().getCid());
		HttpUtil http = new HttpUtil(baseContext);
		http.httpPost(false, 0, "getCurrentFh", params, new RequestCallBack() {
			public void successResult(Object data) {
				List<CurrentHouse> list = GsonTools.getList((JSONArray) data,
						CurrentHouse.class);
				if (list != null && list.size() > 0) {
					CurrentHouse curr = list.get(0);
					MyApplication.setHouse(curr);
					if (curr.getCount() > 1 && deviceFragment != null) {
						deviceFragment.refreshFh(curr.getSjnames());
					}
				}
			}

			public void errorResult(String error) {
			}
		});
	}
	
	/**
	 * The raw JSON cached under "image" avoids a request; an empty value means it has not been
	 * fetched yet. MyApplication.setImage is only called from this cached path, while getImage
	 * stores the reply and preloads the images.
	 */
	private void initCompImage(){
		String s=SharedPreUtil.getStringData(baseContext, "image");
		if(s.equals("")){
			getImage();
		}else{
			try {
				JSONArray arr=new JSONArray(s);
				List<CompImage> list = GsonTools
						.getList(arr, CompImage.class);
				if (list != null && list.size() > 0) {
					MyApplication.setImage(list.get(0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void getImage() {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("mid", MyApplication.getLoginUser().getMid());
		params.put("accesstoken", MyApplication.getToken());
		http.httpPost(false, 0, "getGsLogo", params, new RequestCallBack() {
			public void successResult(Object data) {
				SharedPreUtil.saveString(baseContext, "image", data.toString());
				List<CompImage> list = GsonTools
						.getList((JSONArray) data, CompImage.class);
				if (list != null && list.size() > 0) {
					CompImage c=list.get(0);
					// loadImage with a null listener only warms ImageLoader's cache for the four
					// URLs.
					ImageLoader.getInstance().loadImage(c.getUrl_1(), null);
					ImageLoader.getInstance().loadImage(c.getUrl_2(), null);
					ImageLoader.getInstance().loadImage(c.getUrl_3(), null);
					ImageLoader.getInstance().loadImage(c.getUrl_4(), null);
				}
			}

			public void errorResult(String error) {
			}
		});
	}

	/**
	 * Replaces the global user with the first entry of the reply and writes it to the local
	 * database.
	 */
	private void getInfo() {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("cid", MyApplication.getLoginUser().getCid());
		params.put("accesstoken", MyApplication.getToken());
		http.httpPost(false, 0, "getMyinfo", params, new RequestCallBack() {
			public void successResult(Object data) {
				List<User> list = GsonTools.getList((JSONArray) data,
						User.class);
				if (list != null && list.size() > 0) {
					User user = list.get(0);
					MyApplication.setUser(user);
					MyApplication.getDb().update(user);
					try {
						JSONObject obj = new JSONObject(data.toString());
						if (obj.has("ishjlj")) {
							obj.getString("ishjlj");
						}
					} catch (Exception e) {
					}
				}
			}

			public void errorResult(String error) {
			}
		});
	}

	public int getHeight() {
		return frag.getHeight();
	}

	@Override
	protected void onDestroy() {
		// Stops a pending update check if the activity closes within the first second.
		if (timer != null) {
			timer.cancel();
		}
		PushRecieiver.mainCreated=false;
		MyApplication.setMainInstance(null);
		MyApplication.setHouse(null);
		super.onDestroy();
	}

	/**
	 * Time of the last back press in ms; 0 means none yet.
	 */
	private long time = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back-key down press within 2000 ms of the previous one finishes the activity. For
		// example, presses at t and t+1500 ms exit, while a press at t+2500 ms only resets time
		// and shows the toast again. All other events, including back-key up, go to super.
		boolean handled = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			long curent = System.currentTimeMillis();
			if (curent - time < 2000) {
				finish();
			} else {
				time = System.currentTimeMillis();
				showToast(R.string.out_again);
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
}
