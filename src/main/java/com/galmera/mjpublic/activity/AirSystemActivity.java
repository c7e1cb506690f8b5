/*
 * Shows and controls a set of central air-system devices, with one ViewPager page per device and a
 * strip of tabs above the pager. getAllDevice loads the device list once, builds the tabs and
 * pages, and binds the page for the mac passed in the intent. initPagerView then points the shared
 * view fields at that page and starts a timer that polls getDevice every 6 seconds through a
 * main-thread Handler. Each poll stores the device in airsys, and setData redraws the page with a
 * renderer chosen by dev_type. Taps on mode, speed, power or the centre reading send commands
 * through controlDevice, whose success updates airsys locally, redraws the page and delays the
 * next poll.
 */
package com.galmera.mjpublic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmera.common.utils.DensityUtil;
import com.galmera.common.view.NoScrollGridView;
import com.galmera.mjpublic.R;
import com.galmera.mjpublic.adapter.AirSystemMoldeAdapter;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;
import com.galmera.mjpublic.model.AirSystem;
import com.galmera.mjpublic.utils.GsonTools;
import com.galmera.mjpublic.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

/**
 * 中央空调
 */
public class AirSystemActivity extends BaseActivity{
	/**
	 * Selects which reading fills the large centre slot when several readings are present. It
	 * starts at 1 and is reset to 1 on every page or tab switch, and controlSys cycles it on each
	 * tap of the centre.
	 */
	private int showType=1;
	private String mac,devType;
	private LinearLayout subTitle;
	/**
	 * These view fields belong to the page bound last by initPagerView and are replaced on every
	 * page switch. They stay null until the first page is bound.
	 */
	private TextView tModle,tSpeed,tName,tInnerPm25;
	private TextView tSugg,tAddress,tLevel,tOutPm25;
	private TextView tCo2,tRh,tCo2Name,tRhName,tDeviceStatus;
	private View vClose,vModle,vCo2,vRh,vSpeed,vCenter;
	private ImageView iModle,iSpeed,iClose,iPmCenter;
	private NoScrollGridView grid;
	private AirSystemMoldeAdapter adapter;
	private MyViewPager pager;
	/**
	 * Holds the device list from getAllDevice, in the same order as the pages and the tabs, so one
	 * index selects the device, its page and its tab.
	 */
	private List<AirSystem> list;
	private MyViewPagerAdapter pagerAdapter;
	private ScrollView scroll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_system);
		init();
	}
	private void init() {
		goBack();
		setTitleName(R.string.air_system);
		// mac chooses the page shown first, and later it names the device that is polled and
		// controlled. initPager and setSubTitle call mac.equals, so mac must not be null.
		mac=getIntent().getStringExtra("mac");
		devType=getIntent().getStringExtra("dev_type");
		tSugg=(TextView) findViewById(R.id.t_sugg);
		tAddress=(TextView) findViewById(R.id.t_address);
		tLevel=(TextView) findViewById(R.id.t_air_level);
		tOutPm25=(TextView) findViewById(R.id.t_out_pm25);
		ImageView vSet=(ImageView) findViewById(R.id.image_function);
		vSet.setVisibility(View.VISIBLE);
		vSet.setImageResource(R.drawable.temp_set);
		findViewById(R.id.function).setOnClickListener(click);
		subTitle=(LinearLayout) findViewById(R.id.view_linear);
		pager=(MyViewPager) findViewById(R.id.pager);
		scroll=(ScrollView) findViewById(R.id.scroll);
		// getAllDevice answers asynchronously, while resetOut fills the outdoor panel at once from
		// data the application already holds.
		getAllDevice();
		resetOut();
	}
	/**
	 * Rebinds every per-page field to the views of the page at position, because all pages are
	 * inflated from the same layout and share view ids. It must run before the first setData,
	 * which dereferences these fields.
	 */
	private void initPagerView(int position){
		View view=pagerAdapter.getChooseView(position);
		tModle=(TextView) view.findViewById(R.id.t_modle);
		tSpeed=(TextView) view.findViewById(R.id.t_speed);
		tName=(TextView) view.findViewById(R.id.t_name);
		tCo2=(TextView) view.findViewById(R.id.t_co2);
		tRh=(TextView) view.findViewById(R.id.t_rh);
		tCo2Name=(TextView) view.findViewById(R.id.t_co2_name);
		tRhName=(TextView) view.findViewById(R.id.t_rh_name);
		tDeviceStatus=(TextView) view.findViewById(R.id.t_device_status);
		vCo2=view.findViewById(R.id.view_co2);
		vRh=view.findViewById(R.id.view_rh);
		tInnerPm25=(TextView) view.findViewById(R.id.t_inner_pm25);
		iModle=(ImageView) view.findViewById(R.id.i_modle);
		iSpeed=(ImageView) view.findViewById(R.id.i_speed);
		iClose=(ImageView) view.findViewById(R.id.i_onoff);
		iPmCenter=(ImageView) view.findViewById(R.id.i_pm_bac);
		iPmCenter.setOnClickListener(click);
		grid=(NoScrollGridView) view.findViewById(R.id.gridview);
		// The option grid starts hidden on every bind, and it becomes visible only through the
		// mode or speed tap handlers.
		grid.setVisibility(View.GONE);
		// A fresh adapter is made on each bind, so the grid type set for the previous page does
		// not carry over.
		adapter=new AirSystemMoldeAdapter(baseContext);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.reset(position);
				// The grid type set by the tap handlers decides the command: types above 10 are
				// fan-speed grids (16 and up for dev_type "11"), type 2 is the two-mode grid and
				// type 3 is the three-mode grid. For example, type 2 at position 0 sends set_mode
				// "1", and any other position sends "0".
				if(adapter.getType()>10){
					if(adapter.getType()>=16){
						controlDevice("set_fan", getFenduoFanModel(position));
					}else{
						controlDevice("set_fan", getModle(position));
					}
				}else if(adapter.getType()==2){
					if(position==0){
						controlDevice("set_mode", "1");
					}else{
						controlDevice("set_mode", "0");
					}
				}else if(adapter.getType()==3){
					// In the three-mode grid the position is sent as the mode, so positions 0, 1
					// and 2 send "0", "1" and "2".
					controlDevice("set_mode", position+"");
				}else{
					controlDevice("set_mode", "0");
				}
				// The grid stays open for 1.5 seconds after a choice and is then hidden through
				// the handler h.
				hideGrid();
			}
		});
		vModle=view.findViewById(R.id.view_modle);
		vSpeed=view.findViewById(R.id.view_speed);
		vClose=view.findViewById(R.id.i_close);
		vCenter=view.findViewById(R.id.liear_temp);
		vModle.setOnClickListener(click);
		vSpeed.setOnClickListener(click);
		view.findViewById(R.id.view_close).setOnClickListener(click);
		// A delay of 1 ms makes the first poll of the newly bound device run almost at once.
		// startTimer cancels any earlier timer, so only one poll loop runs.
		startTimer(1);
	}
	/**
	 * Any earlier pending hide is cancelled first, so several quick taps lead to a single hide
	 * 1500 ms after the last tap.
	 */
	private void hideGrid(){
		if(hideTimer!=null){
			hideTimer.cancel();
			hideTimer=null;
		}
		hideTimer=new Timer();
		hideTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				h.sendEmptyMessage(1);
			}
		}, 1500);
	}
	/**
	 * The Timer runs its task on a background thread, so the grid is hidden through this Handler,
	 * which is created with the activity on the main thread. The message content is ignored.
	 */
	private Handler h=new Handler(){
		public void handleMessage(Message msg) {
			grid.setVisibility(View.GONE);
		};
	};
	/**
	 * For dev_type "3", in_or_out "1" draws through defPm25 and any other value draws through
	 * defCo2. When in_or_out is null nothing is redrawn. It also assumes dev_type is not null.
	 */
	private void resetBigua(){
		if(airsys.getDev_type().equals("3")){
			if(airsys.getIn_or_out()!=null){
				if(airsys.getIn_or_out().equals("1")){//净化
					defPm25();
				}else{//排风
					defCo2();
				}
			}
		}
	}
	/**
	 * Parses the reading as a float and truncates it, so "35.9" gives 35. A null, empty or
	 * non-numeric value falls back to 0, which is the lowest band. getCo2 and getRh work the same
	 * way.
	 */
	private int getPm(){
		int pm=0;
		try {
			pm=(int) Float.parseFloat(airsys.getStatus_pm2_5());
		} catch (Exception e) {
		}
		return pm;
	}
	private int getCo2(){
		int co2=0;
		try {
			co2=(int) Float.parseFloat(airsys.getStatus_co2());
		} catch (Exception e) {
		}
		return co2;
	}
	private int getRh(){
		int rh=0;
		try {
			rh=(int) Float.parseFloat(airsys.getStatus_RH());
		} catch (Exception e) {
		}
		return rh;
	}
	/**
	 * Maps the truncated PM2.5 value to a background colour band. For example, 80 lies in (75,115]
	 * and gets the orange image, while 250 is still purple and 251 becomes brown.
	 */
	private void showPm(){
		int pm=getPm();
		//按PM2.5分级：[0,35]、(35,75]、(75,115]、(115,150]、(150,250]、250以上
		if(pm<=35){
			iPmCenter.setImageResource(R.drawable.air_sys_pm_bac);
		}else if(pm<=75){
			iPmCenter.setImageResource(R.drawable.air_sys_yellow);
		}else if(pm<=115){
			iPmCenter.setImageResource(R.drawable.air_sys_orange);
		}else if(pm<=150){
			iPmCenter.setImageResource(R.drawable.air_sys_red);
		}else if(pm<=250){
			iPmCenter.setImageResource(R.drawable.air_sys_purple);
		}else{
			iPmCenter.setImageResource(R.drawable.air_sys_brown);
		}
	}
	/**
	 * Same idea as showPm with CO2 bands. For example, 1500 lies in (1000,2000] and gets the
	 * orange image, and any value above 5000 gets purple.
	 */
	private void showCo2(){
		//按CO2分级：[0,700]、(700,1000]、(1000,2000]、(2000,5000]、5000以上 ppm
		int co2=getCo2();
		if(co2<=700){
			iPmCenter.setImageResource(R.drawable.air_sys_pm_bac);
		}else if(co2<=1000){
			iPmCenter.setImageResource(R.drawable.air_sys_yellow);
		}else if(co2<=2000){
			iPmCenter.setImageResource(R.drawable.air_sys_orange);
		}else if(co2<=5000){
			iPmCenter.setImageResource(R.drawable.air_sys_red);
		}else{
			iPmCenter.setImageResource(R.drawable.air_sys_purple);
		}
	}
	/**
	 * The first test uses <=, so a value of exactly 30 already takes the red image. For example,
	 * 81 takes blue and 55 takes the normal background.
	 */
	private void showRh(){
//		<30	干燥：红色
//		30-80	舒适：绿色
//		>80	潮湿：蓝色
		int rh=getRh();
		if(rh<=30){
			iPmCenter.setImageResource(R.drawable.air_sys_red);
		}else if(rh<=80){
			iPmCenter.setImageResource(R.drawable.air_sys_pm_bac);
		}else{
			iPmCenter.setImageResource(R.drawable.air_sys_blue);
		}
	}
	/**
	 * Renders the readings for dev_type "3" when in_or_out is not "1". The getNumber code decides
	 * which side slots show: vCo2 and vRh are the small side slots with their labels, and tName
	 * with tInnerPm25 form the centre, which is tinted by the matching show method.
	 */
	private void defCo2(){//排风
		int number=getNumber();
		if(number==1){
			tName.setText(R.string.pm_25);
			tInnerPm25.setText(airsys.getStatus_pm2_5());
			vCo2.setVisibility(View.GONE);
			vRh.setVisibility(View.GONE);
			showPm();
		}else if(number==2){
			tName.setText(R.string.co2_);
			tInnerPm25.setText(airsys.getStatus_co2());
			vCo2.setVisibility(View.GONE);
			vRh.setVisibility(View.GONE);
			showCo2();
		}else if(number==3){
			tName.setText(R.string.humi);
			tInnerPm25.setText(airsys.getStatus_RH()+"%");
			vCo2.setVisibility(View.GONE);
			vRh.setVisibility(View.GONE);
			showRh();
		}else if(number==4){
			vCo2.setVisibility(View.VISIBLE);
			vRh.setVisibility(View.GONE);
			// With PM2.5 and CO2 and showType 1, this renderer puts CO2 in the centre and PM2.5 in
			// the side slot, the opposite of defPm25.
			if(showType==1){
				tCo2Name.setText(R.string.pm_25);
				tCo2.setText(airsys.getStatus_pm2_5());
				tName.setText(R.string.co2_);
				tInnerPm25.setText(airsys.getStatus_co2());
				showCo2();
			}else{
				tName.setText(R.string.pm_25);
				tInnerPm25.setText(airsys.getStatus_pm2_5());
				tCo2Name.setText(R.string.co2_);
				tCo2.setText(airsys.getStatus_co2());
				showPm();
			}
		}else if(number==5){
			vCo2.setVisibility(View.GONE);
			vRh.setVisibility(View.VISIBLE);
			if(showType==1){
				tName.setText(R.string.pm_25);
				tInnerPm25.setText(airsys.getStatus_pm2_5());
				showPm();
				tRhName.setText(R.string.humi);
				tRh.setText(airsys.getStatus_RH()+"%");
			}else{
				tName.setText(R.string.humi);
				tInnerPm25.setText(airsys.getStatus_RH()+"%");
				showRh();
				tRhName.setText(R.string.pm_25);
				tRh.setText(airsys.getStatus_pm2_5());
			}
		}else if(number==6){
			vCo2.setVisibility(View.VISIBLE);
			vRh.setVisibility(View.GONE);
			if(showType==1){
				tName.setText(R.string.co2_);
				tInnerPm25.setText(airsys.getStatus_co2());
				showCo2();
				tCo2Name.setText(R.string.humi);
				tCo2.setText(airsys.getStatus_RH()+"%");
			}else{
				tName.setText(R.string.humi);
				tInnerPm25.setText(airsys.getStatus_RH()+"%");
				showRh();
				tCo2Name.setText(R.string.co2_);
				tCo2.setText(airsys.getStatus_co2());
			}
		}else if(number==7){
			vCo2.setVisibility(View.VISIBLE);
			vRh.setVisibility(View.VISIBLE);
			// With all three readings, showType 1 puts CO2 in the centre, 2 puts PM2.5 there, and
			// any other value puts humidity there. The other two readings fill the side slots.
			if(showType==1){
				tName.setText(R.string.co2_);
				tInnerPm25.setText(airsys.getStatus_co2());
				showCo2();
				tCo2Name.setText(R.string.humi);
				tCo2.setText(airsys.getStatus_RH()+"%");
				tRhName.setText(R.string.pm_25);
				tRh.setText(airsys.getStatus_pm2_5());
			}else if(showType==2){
				tName.setText(R.string.pm_25);
				tInnerPm25.setText(airsys.getStatus_pm2_5());
				showPm();
				tCo2Name.setText(R.string.co2_);
				tCo2.setText(airsys.getStatus_co2());
				tRhName.setText(R.string.humi);
				tRh.setText(airsys.getStatus_RH()+"%");
			}else{
				tName.setText(R.string.humi);
				tInnerPm25.setText(airsys.getStatus_RH()+"%");
				showRh();
				tCo2Name.setText(R.string.pm_25);
				tCo2.setText(airsys.getStatus_pm2_5());
				tRhName.setText(R.string.co2_);
				tRh.setText(airsys.getStatus_co2());
			}
		}
	}
	/**
	 * Renders the readings for dev_type "4", for dev_type "12", and for dev_type "3" with
	 * in_or_out "1". Single-reading codes 1 to 3 ignore showType. Among the two-reading codes, a
	 * showType other than 1 selects the alternate layout.
	 */
	private void defPm25(){
		int number=getNumber();
		if(number==1){
			tName.setText(R.string.pm_25);
			tInnerPm25.setText(airsys.getStatus_pm2_5());
			vCo2.setVisibility(View.GONE);
			vRh.setVisibility(View.GONE);
			showPm();
		}else if(number==2){
			tName.setText(R.string.co2_);
			tInnerPm25.setText(airsys.getStatus_co2());
			showCo2();
			vCo2.setVisibility(View.GONE);
			vRh.setVisibility(View.GONE);
		}else if(number==3){
			tName.setText(R.string.humi);
			tInnerPm25.setText(airsys.getStatus_RH()+"%");
			vCo2.setVisibility(View.GONE);
			vRh.setVisibility(View.GONE);
			showRh();
		}else if(number==4){
			vCo2.setVisibility(View.VISIBLE);
			vRh.setVisibility(View.GONE);
			if(showType==1){
				tName.setText(R.string.pm_25);
				tInnerPm25.setText(airsys.getStatus_pm2_5());
				showPm();
				tCo2Name.setText(R.string.co2_);
				tCo2.setText(airsys.getStatus_co2());
			}else{
				tCo2Name.setText(R.string.pm_25);
				tCo2.setText(airsys.getStatus_pm2_5());
				showCo2();
				tName.setText(R.string.co2_);
				tInnerPm25.setText(airsys.getStatus_co2());
			}
		}else if(number==5){
			vCo2.setVisibility(View.GONE);
			vRh.setVisibility(View.VISIBLE);
			if(showType==1){
				tName.setText(R.string.pm_25);
				tInnerPm25.setText(airsys.getStatus_pm2_5());
				showPm();
				tRhName.setText(R.string.humi);
				tRh.setText(airsys.getStatus_RH()+"%");
			}else{
				tName.setText(R.string.humi);
				tInnerPm25.setText(airsys.getStatus_RH()+"%");
				showRh();
				tRhName.setText(R.string.pm_25);
				tRh.setText(airsys.getStatus_pm2_5());
			}
		}else if(number==6){
			vCo2.setVisibility(View.VISIBLE);
			vRh.setVisibility(View.GONE);
			if(showType==1){
				tName.setText(R.string.co2_);
				tInnerPm25.setText(airsys.getStatus_co2());
				showCo2();
				tCo2Name.setText(R.string.humi);
				tCo2.setText(airsys.getStatus_RH()+"%");
			}else{
				tName.setText(R.string.humi);
				tInnerPm25.setText(airsys.getStatus_RH()+"%");
				showRh();
				tCo2Name.setText(R.string.co2_);
				tCo2.setText(airsys.getStatus_co2());
			}
		}else if(number==7){
			vCo2.setVisibility(View.VISIBLE);
			vRh.setVisibility(View.VISIBLE);
			// With all three readings, showType 1 puts PM2.5 in the centre, 2 puts humidity there,
			// and any other value puts CO2 there.
			if(showType==1){
				tName.setText(R.string.pm_25);
				tInnerPm25.setText(airsys.getStatus_pm2_5());
				showPm();
				tCo2Name.setText(R.string.co2_);
				tCo2.setText(airsys.getStatus_co2());
				tRhName.setText(R.string.humi);
				tRh.setText(airsys.getStatus_RH()+"%");
			}else if(showType==2){
				tName.setText(R.string.humi);
				tInnerPm25.setText(airsys.getStatus_RH()+"%");
				showRh();
				tCo2Name.setText(R.string.pm_25);
				tCo2.setText(airsys.getStatus_pm2_5());
				tRhName.setText(R.string.co2_);
				tRh.setText(airsys.getStatus_co2());
			}else{
				tName.setText(R.string.co2_);
				tInnerPm25.setText(airsys.getStatus_co2());
				showCo2();
				tCo2Name.setText(R.string.humi);
				tCo2.setText(airsys.getStatus_RH()+"%");
				tRhName.setText(R.string.pm_25);
				tRh.setText(airsys.getStatus_pm2_5());
			}
		}
	}
	private void resetKongjing(){
		defPm25();
	}
	/**
	 * Only dev_type "12" is drawn here, and other values leave the page unchanged.
	 */
	private void resetF1(){
		if(airsys.getDev_type().equals("12")){
			defPm25();
		}
	}
	/**
	 * Renders the readings for dev_type "11". Unlike the other renderers, it uses only the vRh
	 * side slot for the two-reading codes 4, 5 and 6, and it uses both side slots only for code 7.
	 */
	private void resetFenduo(){
		int number=getNumber();
		if(number==1){
			tName.setText(R.string.pm_25);
			tInnerPm25.setText(airsys.getStatus_pm2_5());
			vCo2.setVisibility(View.GONE);
			vRh.setVisibility(View.GONE);
			showPm();
		}else if(number==2){
			tName.setText(R.string.co2_);
			tInnerPm25.setText(airsys.getStatus_co2());
			vCo2.setVisibility(View.GONE);
			vRh.setVisibility(View.GONE);
			showCo2();
		}else if(number==3){
			tName.setText(R.string.humi);
			tInnerPm25.setText(airsys.getStatus_RH()+"%");
			vCo2.setVisibility(View.GONE);
			vRh.setVisibility(View.GONE);
			showRh();
		}else if(number==4){
			vCo2.setVisibility(View.GONE);
			vRh.setVisibility(View.VISIBLE);
			if(showType==1){
				tName.setText(R.string.pm_25);
				tInnerPm25.setText(airsys.getStatus_pm2_5());
				tRhName.setText(R.string.co2_);
				tRh.setText(airsys.getStatus_co2());
				showPm();
			}else{
				tName.setText(R.string.co2_);
				tInnerPm25.setText(airsys.getStatus_co2());
				showCo2();
				tRhName.setText(R.string.pm_25);
				tRh.setText(airsys.getStatus_pm2_5());
			}
		}else if(number==6){
			vCo2.setVisibility(View.GONE);
			vRh.setVisibility(View.VISIBLE);
			if(showType==1){
				tName.setText(R.string.humi);
				tInnerPm25.setText(airsys.getStatus_RH()+"%");
				showRh();
				tRhName.setText(R.string.co2_);
				tRh.setText(airsys.getStatus_co2());
			}else{
				tName.setText(R.string.co2_);
				tInnerPm25.setText(airsys.getStatus_co2());
				showCo2();
				tRhName.setText(R.string.humi);
				tRh.setText(airsys.getStatus_RH()+"%");
			}
		}else if(number==5){
			vCo2.setVisibility(View.GONE);
			vRh.setVisibility(View.VISIBLE);
			if(showType==1){
				tName.setText(R.string.humi);
				tInnerPm25.setText(airsys.getStatus_RH()+"%");
				showRh();
				tRhName.setText(R.string.pm_25);
				tRh.setText(airsys.getStatus_pm2_5());
			}else{
				tName.setText(R.string.pm_25);
				tInnerPm25.setText(airsys.getStatus_pm2_5());
				showPm();
				tRhName.setText(R.string.humi);
				tRh.setText(airsys.getStatus_RH()+"%");
			}
		}else if(number==7){
			vCo2.setVisibility(View.VISIBLE);
			vRh.setVisibility(View.VISIBLE);
			// With all three readings, showType 1 puts humidity in the centre, 2 puts CO2 there,
			// and any other value puts PM2.5 there.
			if(showType==1){
				tName.setText(R.string.humi);
				tInnerPm25.setText(airsys.getStatus_RH()+"%");
				showRh();
				tCo2Name.setText(R.string.pm_25);
				tCo2.setText(airsys.getStatus_pm2_5());
				tRhName.setText(R.string.co2_);
				tRh.setText(airsys.getStatus_co2());
			}else if(showType==2){
				tName.setText(R.string.co2_);
				tInnerPm25.setText(airsys.getStatus_co2());
				showCo2();
				tCo2Name.setText(R.string.humi);
				tCo2.setText(airsys.getStatus_RH()+"%");
				tRhName.setText(R.string.pm_25);
				tRh.setText(airsys.getStatus_pm2_5());
			}else{
				tName.setText(R.string.pm_25);
				tInnerPm25.setText(airsys.getStatus_pm2_5());
				showPm();
				tCo2Name.setText(R.string.co2_);
				tCo2.setText(airsys.getStatus_co2());
				tRhName.setText(R.string.humi);
				tRh.setText(airsys.getStatus_RH()+"%");
			}
		}
	}
	/**
	 * Handles taps for the mode and speed buttons, the power button, the centre reading and the
	 * settings icon. Every branch except the settings one dereferences airsys, which is set by the
	 * first successful poll.
	 */
	private View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_modle:
				// A tap toggles the grid. Opening it fills the grid with options for the current
				// device, and for dev_type "4" or null the grid is shown without calling
				// adapter.init.
				if(grid.getVisibility()==View.GONE){
					grid.setVisibility(View.VISIBLE);
					// dev_type "11" gets three mode options, and in_or_out "0", "1" or anything
					// else preselects index 0, 1 or 2. Other types get two options in reverse
					// order, so "1" preselects index 0, matching the item handler that sends "1"
					// for position 0.
					if(airsys.getDev_type()!=null&&!airsys.getDev_type().equals("4")){
						if(airsys.getDev_type().equals("11")){
							adapter.init(3);
							if(airsys.getIn_or_out()!=null){
								if(airsys.getIn_or_out().equals("0")){
									adapter.reset(0);
								}else if(airsys.getIn_or_out().equals("1")){
									adapter.reset(1);
								}else{
									adapter.reset(2);
								}
							}
						}else{
							adapter.init(2);
							if(airsys.getIn_or_out()!=null){
								if(airsys.getIn_or_out().equals("0")){
									adapter.reset(1);
								}else if(airsys.getIn_or_out().equals("1")){
									adapter.reset(0);
								}
							}
						}
					}
				}else{
					grid.setVisibility(View.GONE);
				}
				break;
			case R.id.view_speed:
				if(grid.getVisibility()==View.GONE){
					grid.setVisibility(View.VISIBLE);
					// When in_or_out is null, or is "2" on a device other than "11", the grid
					// opens without calling adapter.init.
					if(airsys.getIn_or_out()!=null){
						// For dev_type "11", a null fan value or "1" gives type 16, "2" gives type
						// 17, and anything else gives type 18. getFenduoFanModel reads the type
						// back to turn a tapped position into a speed.
						if(airsys.getDev_type().equals("11")){//分多
							if(airsys.getStatus_fan()==null){
								adapter.init(16);
							}else if(airsys.getStatus_fan().equals("1")){
								adapter.init(16);
							}else if(airsys.getStatus_fan().equals("2")){
								adapter.init(17);
							}else{
								adapter.init(18);
							}
						}else{
							// A fan value of null or "0" gives type 15, and "1", "2" and "3" give
							// types 12, 13 and 14. Any other value gives type 11. getModle uses
							// these types to decide which position sends "4".
							if(airsys.getIn_or_out().equals("1")){//定新风
								if(airsys.getStatus_fan()==null){
									adapter.init(15);
								}else if(airsys.getStatus_fan().equals("0")){
									adapter.init(15);
								}else if(airsys.getStatus_fan().equals("1")){
									adapter.init(12);
								}else if(airsys.getStatus_fan().equals("2")){
									adapter.init(13);
								}else if(airsys.getStatus_fan().equals("3")){
									adapter.init(14);
								}else{
									adapter.init(11);
								}
							}else if(airsys.getIn_or_out().equals("0")){//定回风
								if(airsys.getStatus_fan()==null){
									adapter.init(15);
								}else if(airsys.getStatus_fan().equals("0")){
									adapter.init(15);
								}else if(airsys.getStatus_fan().equals("1")){
									adapter.init(12);
								}else if(airsys.getStatus_fan().equals("2")){
									adapter.init(13);
								}else if(airsys.getStatus_fan().equals("3")){
									adapter.init(14);
								}else{
									adapter.init(11);
								}
							}
						}
					}
				}else{
					grid.setVisibility(View.GONE);
				}
				break;
			case R.id.view_close:
				// Power toggles only while dev_state equals the online string. A status of "1"
				// sends "0", and a null or any other status sends "1".
				if(getString(R.string.online).equals(airsys.getDev_state())){
					grid.setVisibility(View.GONE);
					if(airsys.getStatus_onoff()!=null){
						if(airsys.getStatus_onoff().equals("1")){
							controlDevice("set_onoff", "0");
						}else{
							controlDevice("set_onoff", "1");
						}
					}else{
						controlDevice("set_onoff", "1");
					}
				}
				break;
			case R.id.i_pm_bac:
				grid.setVisibility(View.GONE);
				if(airsys.getDev_type()!=null){
					// Each known dev_type first moves showType through controlSys and then redraws
					// with its own renderer. An unknown dev_type changes nothing.
					if(airsys.getDev_type().equals("3")){
						controlSys();
						resetBigua();
					}else if(airsys.getDev_type().equals("4")){
						controlSys();
						resetKongjing();
					}else if(airsys.getDev_type().equals("11")){
						controlSys();
						resetFenduo();
					}else if(airsys.getDev_type().equals("12")){
						controlSys();
						resetF1();
					}
				}
				break;
			case R.id.function:
				// The settings screen opens only after a poll has filled airsys, with request code
				// 133. onActivityResult restarts polling when the screen returns result code 101.
				if(airsys!=null){
					Intent intent=new Intent(baseContext,AirSysSetActivity.class);
					intent.putExtra("mac", mac);
					intent.putExtra("type", airsys.getDev_type());
					intent.putExtra("room", airsys.getAreaid());
					startActivityForResult(intent, 133);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Each tick from the poll timer triggers one getDevice request on the main thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			getDevice();
		}
	};
	private ViewPager.OnPageChangeListener pageChage=new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// A new page starts with showType 1, and mac moves to that page's device, so the next
			// poll and every command target it.
			showType=1;
			mac=list.get(position).getDev_mac();
			initPagerView(position);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};
	
	/**
	 * Inflates one page view per device and selects the page whose dev_mac equals mac. When no
	 * device matches, page 0 is used, and when several match, the last one wins.
	 */
	private void initPager() {
		List<View> viewList=new ArrayList<View>();
		int current=0;
		for (int i = 0; i <list.size(); i++) {
			if(mac.equals(list.get(i).getDev_mac())){
				current=i;
			}
			View view=LayoutInflater.from(baseContext).inflate(R.layout.view_air_sys, null);
			viewList.add(view);
		}
		pagerAdapter=new MyViewPagerAdapter(viewList);
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(pageChage);
		pager.setCurrentItem(current);
		// initPagerView is also called directly, so the first page gets bound even when
		// setCurrentItem does not change the item and no page change is reported.
		initPagerView(current);
	}
	/**
	 * timer drives the 6-second polling, and hideTimer delays hiding the grid. onDestroy cancels
	 * both so that no messages are posted after the activity is gone.
	 */
	private Timer timer,hideTimer;
	/** 获取所有中央空调 **/
	private void getAllDevice() {
		// Fetches the user's devices with dev_type "100" and shows a loading dialog. An empty or
		// null list and any error leave the screen without pages.
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken",MyApplication.getToken());
		params.put("mid",MyApplication.getLoginUser().getMid());
		params.put("dev_type","100");
		params.put("cid",MyApplication.getLoginUser().getCid());
		http.httpPost(true,R.string.loading, "getUserDevice",params, new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				list=GsonTools.getList((JSONArray)data, AirSystem.class);
				if(list!=null&&list.size()>0){
					setSubTitle(mac, null);
					// Each page is sized to the current ScrollView height and the full screen
					// width.
					int h=scroll.getHeight();
					int w=DensityUtil.getWidth(baseContext);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w, h);
					pager.setLayoutParams(params);
					initPager();
				}
			}
			@Override
			public void errorResult(String error) {}
		});
	}
	/**
	 * Rebuilds the tab strip from list and underlines the tab whose dev_mac equals mac. For that
	 * tab it prefers the area name from d, the freshly polled device, over the list entry. list
	 * must not be empty.
	 */
	public void setSubTitle(String mac,AirSystem d){
		subTitle.removeAllViews();
		int h=DensityUtil.dip2px(baseContext, 45);
		// Each tab gets an equal share of the screen width. For example, 1080 px across three
		// devices gives 360 px per tab, and integer division drops any remainder.
		int w=DensityUtil.getWidth(baseContext)/list.size();
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w, h);
		for (int i = 0; i < list.size(); i++) {
			AirSystem device=list.get(i);
			View view=LayoutInflater.from(baseContext).inflate(R.layout.item_air_sys_subtitle, null);
			view.setTag(i);
			LinearLayout l=(LinearLayout) view.findViewById(R.id.view_parent);
			l.setLayoutParams(params);
			TextView name=(TextView) view.findViewById(R.id.name);
			View bottom=view.findViewById(R.id.view_bottom_bac);
			if(mac.equals(device.getDev_mac())){
				if(d!=null){
					name.setText(d.getAreaname());
				}else{
					name.setText(device.getAreaname());
				}
				bottom.setVisibility(View.VISIBLE);
			}else{
				name.setText(device.getAreaname());
				bottom.setVisibility(View.INVISIBLE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The tag holds the list index, so a tap selects the same page and resets
					// showType just as a swipe would.
					showType=1;
					int position=(Integer) view.getTag();
					pager.setCurrentItem(position);
					initPagerView(position);
				}
			});
			subTitle.addView(view);
		}
	}
	/**
	 * Converts a tapped position in a fan grid of type 11 to 15 into a fan value. Position 0, 1
	 * and 2 send "1", "2" and "3", and later positions send "0". The position that matches the
	 * current speed sends "4" instead. For example, with type 13 (fan "2"), position 1 sends "4"
	 * and position 0 sends "1".
	 */
	private String getModle(int position) {
		String modle;
		int pp=adapter.getType();
		if(position==0){
			if(pp==12){
				modle="4";
			}else{
				modle="1";
			}
		}else if(position==1){
			if(pp==13){
				modle="4";
			}else{
				modle="2";
			}
		}else if(position==2){
			if(pp==14){
				modle="4";
			}else{
				modle="3";
			}
		}else{
			if(pp==15){
				modle="4";
			}else{
				modle="0";
			}
		}
		
		return modle;
	}
	/**
	 * For dev_type "11" the two grid items always offer the two speeds other than the current one.
	 * Type 16 (current "1") offers "2" then "3", type 17 (current "2") offers "3" then "1", and
	 * type 18 offers "1" then "2".
	 */
	private String getFenduoFanModel(int position){
		String modle;
		int pp=adapter.getType();
		if(position==0){
			if(pp==16){
				modle="2";
			}else if(pp==17){
				modle="3";
			}else{
				modle="1";
			}
		}else{
			if(pp==16){
				modle="3";
			}else if(pp==17){
				modle="1";
			}else{
				modle="2";
			}
		}
		return modle;
	}
	/**
	 * Encodes which of PM2.5, CO2 and humidity are non-null and non-empty as a code from 0 to 7.
	 * For example, PM2.5 "12", CO2 "" and humidity "45" give 5, all three present give 7, and none
	 * present gives 0.
	 */
	private int getNumber(){
		int number=0;
		boolean p,c,r;
		p=false;
		c=false;
		r=false;
		if(airsys.getStatus_pm2_5()!=null&&!airsys.getStatus_pm2_5().equals("")){
			p=true;
		}
		if(airsys.getStatus_co2()!=null&&!airsys.getStatus_co2().equals("")){
			c=true;
		}
		if(airsys.getStatus_RH()!=null&&!airsys.getStatus_RH().equals("")){
			r=true;
		}
		if(!p&&!c&&!r){//都没有
			number=0;
		}else if(p==true&&c==false&&r==false){//有pm2.5都没co2rh
			number=1;
		}else if(p==false&&c==true&&r==false){//有co2都没pm2.5rh
			number=2;
		}else if(p==false&&c==false&&r==true){//有rh(湿度)都没pm2.5co2
			number=3;
		}else if(p==true&&c==true&&r==false){//有pm2.5和co2都没rh
			number=4;
		}else if(p==true&&c==false&&r==true){//有pm2.5和rh都没co2
			number=5;
		}else if(p==false&&c==true&&r==true){//有co2和rh都没pm2.5
			number=6;
		}else{//都有
			number=7;
		}
		return number;
	}
	/**
	 * Moves showType to the next value that is valid for the readings present. showType picks the
	 * reading in the large centre slot. Code 4 alternates 1 and 5, code 5 alternates 1 and 3, code
	 * 6 alternates 1 and 2, and code 7 cycles 1, 2, 3, 1. A value outside the pair falls back to
	 * the pair's first member. This must run before the redraw so the redraw sees the new value.
	 */
	private void controlSys(){
		int num=getNumber();
		// With no readings nothing cycles, and the side slots and centre text are cleared instead.
		if(num==0){
			vCo2.setVisibility(View.GONE);
			vRh.setVisibility(View.GONE);
			tName.setText("");
			tInnerPm25.setText("");
		}else if(num==1){
			showType=1;
		}else if(num==2){
			showType=2;
		}else if(num==3){
			showType=3;
		}else if(num==4){
			if(showType==1){
				showType=5;
			}else{
				showType=1;
			}
		}else if(num==5){
			if(showType==1){
				showType=3;
			}else{
				showType=1;
			}
		}else if(num==6){
			if(showType==1){
				showType=2;
			}else{
				showType=1;
			}
		}else if(num==7){
			if(showType==1){
				showType=2;
			}else if(showType==2){
				showType=3;
			}else{
				showType=1;
			}
		}
	}
	/**
	 * Fills the outdoor panel from the application's cached array. An empty value shows the
	 * no-data text, and a non-empty value must parse as an integer. Above 100 the advice is not to
	 * go out, so 100 still gives the go-out text.
	 */
	private void resetOut(){
		String[] pm25= MyApplication.getMainInstance().getPm25();// [ 数据返回的PM2.5,站点地址,状态  ] 
		if(pm25!=null){
			if(!pm25[0].equals("")){
				int pm=Integer.parseInt(pm25[0]);
				tOutPm25.setText(pm25[0]);
				if(pm>100){
					tSugg.setText(R.string.not_go_out);
				}else{
					tSugg.setText(R.string.can_go_out);
				}
			}else{
				tOutPm25.setText(R.string.no_out_data);
			}
			tAddress.setText(pm25[1]);
			tLevel.setText(pm25[2]);
		}
	}
	/**
	 * Runs the poll after time milliseconds and then every 6000 ms. Replacing any earlier timer
	 * keeps the poll loop single even when it is restarted after every command.
	 */
	private void startTimer(long time){
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		timer=new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(12);
			}
		}, time, 6000);
	}
	/**
	 * Holds the most recent poll result for the device named by mac. The tap handlers, the
	 * renderers and controlDevice all read it.
	 */
	private AirSystem airsys;
	/**
	 * Polls a single device by mac without a loading dialog. Only the first list entry is used,
	 * and errors are ignored until the next tick.
	 */
	private void getDevice() {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken",MyApplication.getToken());
		params.put("mid",MyApplication.getLoginUser().getMid());
		params.put("mac",mac);
		params.put("cid",MyApplication.getLoginUser().getCid());
		http.httpPost(false,R.string.loading, "getUserDevice",params, new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				List<AirSystem> list=GsonTools.getList((JSONArray)data, AirSystem.class);
				if(list!=null&&list.size()>0){
					airsys=list.get(0);
					setData();
				}
			}
			@Override
			public void errorResult(String error) {}
		});
	}
	/**
	 * Redraws the bound page from airsys: the title, the tab names, the type-specific readings,
	 * the filter status, the power, mode and speed indicators and the mode text. It also sets
	 * mode, which controlDevice sends with each command.
	 */
	private void setData(){
		setTitleName(airsys.getDev_name());
		// Passing airsys lets the selected tab show the freshly polled area name.
		setSubTitle(mac, airsys);
		if(airsys.getDev_type()!=null){
			if(airsys.getDev_type().equals("3")){
				resetBigua();
			}else if(airsys.getDev_type().equals("4")){
				resetKongjing();
			}else if(airsys.getDev_type().equals("11")){
				resetFenduo();
			}else if(airsys.getDev_type().equals("12")){
				resetF1();
			}
		}
		// A filter status of "1" shows the red warning, and any other non-null value shows the
		// normal status. A null status leaves the previous text.
		if(airsys.getStatus_filter()!=null){
			if(airsys.getStatus_filter().equals("1")){
				tDeviceStatus.setTextColor(getResources().getColor(R.color.our_red));
				tDeviceStatus.setText(R.string.filter_bw);
			}else{
				tDeviceStatus.setTextColor(Color.parseColor("#404042"));
				tDeviceStatus.setText(R.string.device_normal);
			}
		}
		// Only an online device with status "1" counts as running. Off and offline both show the
		// closed panel and hide the side slots. They differ only in the stopped images used for
		// dev_type "11".
		if(getString(R.string.online).equals(airsys.getDev_state())){
			if("1".equals(airsys.getStatus_onoff())){//开，null 算关
				vCenter.setVisibility(View.VISIBLE);
				vClose.setVisibility(View.GONE);
				iClose.setImageResource(R.drawable.air_sys_on_green);
				iSpeed.setImageResource(R.drawable.air_sys_speed_green);
				// The mode and speed listeners are attached again here because the off and offline
				// branches detach them, which blocks the grid while the device is not running.
				vModle.setOnClickListener(click);
				vSpeed.setOnClickListener(click);
				tModle.setTextColor(getResources().getColor(R.color.air_sys_green));
				tSpeed.setTextColor(getResources().getColor(R.color.air_sys_green));
				if(airsys.getDev_type().equals("11")){
					if(airsys.getIn_or_out()!=null){
						if(airsys.getIn_or_out().equals("0")){//送风
							iModle.setImageResource(R.drawable.air_fenduo_out_blue);
							tModle.setText(R.string.fenduo_modle_1);
						}else if(airsys.getIn_or_out().equals("1")){//循环
							iModle.setImageResource(R.drawable.air_fenduo_cir_blue);
							tModle.setText(R.string.fenduo_modle_2);
						}else{//新风
							iModle.setImageResource(R.drawable.air_fenduo_in_blue);
							tModle.setText(R.string.fenduo_modle_3);
						}
					}else{
						iModle.setImageResource(R.drawable.air_fenduo_out_blue);
						tModle.setText(R.string.fenduo_modle_1);
					}
				}else{
					if(airsys.getIn_or_out()!=null){
						if(airsys.getIn_or_out().equals("0")){//回风
							iModle.setImageResource(R.drawable.air_sys_green_out);
						}else if(airsys.getIn_or_out().equals("2")){//自动
							iModle.setImageResource(R.drawable.air_sys_gray_auto);
						}else{//新风
							iModle.setImageResource(R.drawable.air_sys_green_inner);
						}
					}else{
						iModle.setImageResource(R.drawable.air_sys_green_out);
					}
				}
			}else{//关
				vCenter.setVisibility(View.GONE);
				vClose.setVisibility(View.VISIBLE);
				vCo2.setVisibility(View.GONE);
				vRh.setVisibility(View.GONE);
				iClose.setImageResource(R.drawable.air_sys_off_green);
				iSpeed.setImageResource(R.drawable.air_sys_speed_stop);
				vModle.setOnClickListener(null);
				vSpeed.setOnClickListener(null);
				grid.setVisibility(View.GONE);
				tModle.setTextColor(getResources().getColor(R.color.cir_modle_choose));
				tSpeed.setTextColor(getResources().getColor(R.color.cir_modle_choose));
				if(airsys.getDev_type().equals("11")){
					if(airsys.getIn_or_out()!=null){
						if(airsys.getIn_or_out().equals("0")){//送风
							iModle.setImageResource(R.drawable.air_fenduo_out_gray);
							tModle.setText(R.string.fenduo_modle_1);
						}else if(airsys.getIn_or_out().equals("1")){//循环
							iModle.setImageResource(R.drawable.air_fenduo_cir_gray);
							tModle.setText(R.string.fenduo_modle_2);
						}else{//新风
							iModle.setImageResource(R.drawable.air_fenduo_in_gray);
							tModle.setText(R.string.fenduo_modle_3);
						}
					}else{
						iModle.setImageResource(R.drawable.air_fenduo_out_gray);
						tModle.setText(R.string.fenduo_modle_1);
					}
				}else{
					if(airsys.getIn_or_out()!=null){
						if(airsys.getIn_or_out().equals("0")){//回风
							iModle.setImageResource(R.drawable.air_sys_out_stop);
						}else if(airsys.getIn_or_out().equals("2")){//自动
							iModle.setImageResource(R.drawable.air_sys_gray_auto);
						}else{//新风
							iModle.setImageResource(R.drawable.air_sys_circle_stop);
						}
					}else{
						iModle.setImageResource(R.drawable.air_sys_out_stop);
					}
				}
			}
		}else{//离线
			vCenter.setVisibility(View.GONE);
			vClose.setVisibility(View.VISIBLE);
			vCo2.setVisibility(View.GONE);
			vRh.setVisibility(View.GONE);
			iClose.setImageResource(R.drawable.air_sys_off_green);
			iSpeed.setImageResource(R.drawable.air_sys_speed_stop);
			vModle.setOnClickListener(null);
			vSpeed.setOnClickListener(null);
			grid.setVisibility(View.GONE);
			tModle.setTextColor(getResources().getColor(R.color.cir_modle_choose));
			tSpeed.setTextColor(getResources().getColor(R.color.cir_modle_choose));
			if(airsys.getDev_type().equals("11")){
				if(airsys.getIn_or_out()!=null){
					if(airsys.getIn_or_out().equals("0")){//送风
						iModle.setImageResource(R.drawable.air_fenduo_out_gray);
						tModle.setText(R.string.fenduo_modle_1);
					}else if(airsys.getIn_or_out().equals("1")){//循环
						iModle.setImageResource(R.drawable.air_fenduo_cir_gray);
						tModle.setText(R.string.fenduo_modle_2);
					}else{//新风
						iModle.setImageResource(R.drawable.air_fenduo_in_gray);
						tModle.setText(R.string.fenduo_modle_3);
					}
				}else{
					iModle.setImageResource(R.drawable.air_fenduo_out_gray);
					tModle.setText(R.string.fenduo_modle_1);
				}
			}else{
				if(airsys.getIn_or_out()!=null){
					if(airsys.getIn_or_out().equals("0")){//回风
						iModle.setImageResource(R.drawable.air_sys_out_stop);
					}else if(airsys.getIn_or_out().equals("2")){//自动
						iModle.setImageResource(R.drawable.air_sys_gray_auto);
					}else{//新风
						iModle.setImageResource(R.drawable.air_sys_circle_stop);
					}
				}else{
					iModle.setImageResource(R.drawable.air_sys_out_stop);
				}
			}
		}
		// in_or_out "1" sets mode to "1", and any value other than "2" sets it to "0". The fan
		// value chooses the speed label, with unknown values shown as modle_5.
		if(airsys.getIn_or_out()!=null){
			if(airsys.getIn_or_out().equals("1")){//定新风
				mode="1";
				if(airsys.getStatus_fan()!=null){
					if(airsys.getStatus_fan().equals("0")){
						tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_0));
					}else if(airsys.getStatus_fan().equals("1")){
						tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_1));
					}else if(airsys.getStatus_fan().equals("2")){
						tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_2));
					}else if(airsys.getStatus_fan().equals("3")){
						tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_3));
					}else{
						tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.modle_5));
					}
					
				}else{
					tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_0));
				}
			}else if(airsys.getIn_or_out().equals("2")){//自动
				if(airsys.getStatus_fan()!=null){
					if(airsys.getStatus_fan().equals("0")){
						tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_0));
					}else if(airsys.getStatus_fan().equals("1")){
						tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_1));
					}else if(airsys.getStatus_fan().equals("2")){
						tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_2));
					}else if(airsys.getStatus_fan().equals("3")){
						tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_3));
					}else{
						tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.modle_5));
					}
				}else{
					tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_0));
				}
			}else{//定回风
				mode="0";
				if(airsys.getStatus_fan()!=null){
					if(airsys.getStatus_fan().equals("0")){
						tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_0));
					}else if(airsys.getStatus_fan().equals("1")){
						tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_1));
					}else if(airsys.getStatus_fan().equals("2")){
						tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_2));
					}else if(airsys.getStatus_fan().equals("3")){
						tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_3));
					}else{
						tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.modle_5));
					}
				}else{
					tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_0));
				}
			}
		}else{//无模式时按回风处理
			// A null in_or_out is handled like mode "0". Here any fan value other than "0", "1" or
			// "2" falls through to the speed_3 label.
			mode="0";
			if(airsys.getStatus_fan()!=null){
				if(airsys.getStatus_fan().equals("0")){
					tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_0));
				}else if(airsys.getStatus_fan().equals("1")){
					tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_1));
				}else if(airsys.getStatus_fan().equals("2")){
					tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_2));
				}else{
					tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_3));
				}
			}else{
				tSpeed.setText(getString(R.string.wind_speed)+" "+getString(R.string.air_sys_speed_0));
			}
		}
		// A null in_or_out is passed as "3". That gives fenduo_modle_1 for dev_type "11" and
		// air_sys_modle_2 for other types.
		if(airsys.getIn_or_out()!=null){
			setMoldeText(airsys.getIn_or_out());
		}else{
			setMoldeText("3");
		}
	}
	/**
	 * For dev_type "11" the mode text repeats the choice already made in setData. For other types
	 * this is the only place that sets the mode text.
	 */
	private void setMoldeText(String modle) {
		if(airsys.getDev_type().equals("11")){
			if(modle.equals("0")){
				tModle.setText(R.string.fenduo_modle_1);
			}else if(modle.equals("1")){
				tModle.setText(R.string.fenduo_modle_2);
			}else if(modle.equals("2")){
				tModle.setText(R.string.fenduo_modle_3);
			}else{
				tModle.setText(R.string.fenduo_modle_1);
			}
		}else{
			if(modle.equals("1")){//定新风
				tModle.setText(R.string.air_sys_modle_1);
			}else{//定回风
				tModle.setText(R.string.air_sys_modle_2);
			}
		}
	}
	/**
	 * This value comes from the last setData and is sent as the mode parameter with every command.
	 */
	private String mode;
	/**
	 * Sends one command for the current mac and dev_type. On success the matching field of airsys
	 * is updated locally and the page is redrawn at once, without waiting for the poll.
	 */
	private void controlDevice(final String code,final String value) {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken",MyApplication.getToken());
		params.put("dev_mac",mac);
		params.put("mid",MyApplication.getLoginUser().getMid());
		params.put("commandcode",code);
		params.put("commandvalue",value);
		params.put("mode",mode);
		params.put("dev_type",airsys.getDev_type());
		http.httpPost(false,0, "setUserDevice",params, new RequestCallBack() {
			@Override
			public void successResult(Object data) {
				if(code.equals("set_onoff")){
					airsys.setStatus_onoff(value);
					setData();
				}else if(code.equals("set_fan")){
					airsys.setStatus_fan(value);
					setData();
				}else if(code.equals("set_mode")){
					airsys.setIn_or_out(value);
					setData();
				}
				// After a successful command the next poll waits 1.8 seconds and then resumes the
				// 6-second cycle.
				startTimer(1800);
			}
			@Override
			public void errorResult(String error) {
				// A failed command only shows a toast, and airsys and the page stay as the last
				// poll left them.
				showToast(R.string.operate_fail);
			}
		});
	}
	private void rotate(ImageView image,long time){
		RotateAnimation animation = new RotateAnimation (0f ,359f, Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF,  0.5f );  
		animation.setDuration(time);  
		animation.setRepeatCount(Animation.INFINITE);  
		LinearInterpolator lin = new LinearInterpolator ();  
		animation.setInterpolator(lin);  
		image.startAnimation(animation);  
	}
	@Override
	protected void onDestroy() {
		// Cancelling both timers stops them from posting to handlers whose views belong to a
		// destroyed activity.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if(hideTimer!=null){
			hideTimer.cancel();
			hideTimer=null;
		}
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==101){
			startTimer(1);
		}
	}
	/**
	 * Serves the pre-inflated page views, one per device. getChooseView gives initPagerView direct
	 * access to a page's views by position.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;
		public View getChooseView(int position){
			return mListViews.get(position);
		}
		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each view is added to the container and also returned as the page key, which is why
			// isViewFromObject compares the two by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
		@Override
		public int getCount() {
			return mListViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
