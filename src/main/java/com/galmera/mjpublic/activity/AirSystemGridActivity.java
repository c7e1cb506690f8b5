/*
 * Shows the account's air-conditioning devices as a two-column grid that polls the server every
 * seven seconds and lets the user reorder tiles by long-press drag. A java.util.Timer ticks on a
 * background thread and posts to a Handler, which runs getCirCond on the main thread, where the
 * adapter's list is replaced with the server's. The timer field is also shared state: swap()
 * cancels and nulls it while a new order is being saved, and getCirCond drops any reply that
 * arrives while it is null, so a stale list cannot undo a drag. The one-key comfort request and
 * the sort request both restart polling when they finish.
 */
package com.galmera.mjpublic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.galmera.common.utils.DensityUtil;
import com.galmera.mjpublic.R;
import com.galmera.mjpublic.adapter.AirSysDragAdapter;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;
import com.galmera.mjpublic.model.AirSystem;
import com.galmera.mjpublic.utils.GsonTools;
import com.galmera.mjpublic.view.ItemSpace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

/**
 * 智能空调列表
 * 
 */
public class AirSystemGridActivity extends BaseActivity {

	/**
	 * Holds the grid's data; the drag callback swaps entries in its list directly, and swap()
	 * reads the new order back from it.
	 */
	private AirSysDragAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_detail);
		init();
	}

	@SuppressWarnings("static-access")
	private void init() {
		goBack();
		setTitleName(R.string.air_system);

		TextView tfunc = (TextView) findViewById(R.id.text_function);
		tfunc.setTextColor(getResources().getColor(R.color.white));
		tfunc.setBackgroundResource(R.drawable.rec_air_sys_green_5dp);
		tfunc.setVisibility(View.VISIBLE);
		tfunc.setText(R.string.one_key_com);
		// The listener sits on the function container, not on the text view styled above, so a tap
		// anywhere in that area sends the one-key comfort request.
		findViewById(R.id.function).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setComt();
			}
		});

		adapter = new AirSysDragAdapter(baseContext, new ArrayList<AirSystem>());
		final RecyclerView deviceListView = (RecyclerView) findViewById(R.id.recycler_view);
		deviceListView.setLayoutManager(new GridLayoutManager(baseContext, 2));
		int space = DensityUtil.dip2px(baseContext, 10);
		deviceListView.addItemDecoration(new ItemSpace(space));
		deviceListView.setAdapter(adapter);

		adapter.setOnItemClickListener(new AirSysDragAdapter.OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {

				// Only a device whose status_onoff is exactly "1" opens the detail screen; null or
				// any other value makes the tap do nothing.
				AirSystem airSystem = adapter.getItem(position);
				if (airSystem.getStatus_onoff() != null && airSystem.getStatus_onoff().equals("1")) {

					Intent intent = new Intent(baseContext, AirSystemActivity.class);
					intent.putExtra("mac", airSystem.getDev_mac());
					intent.putExtra("dev_type", airSystem.getDev_type());
					startActivity(intent);
				}

			}
		});

		// 支持拖拽
		final ItemTouchHelper itemHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				int fromPosition = viewHolder.getAdapterPosition();// 得到拖动ViewHolder的position
				List<AirSystem> deviceList = adapter.getList();
				if (deviceList != null) {
					int toPosition = target.getAdapterPosition();// 得到目标ViewHolder的position
					// Adjacent swaps shift every item in between by one place instead of
					// exchanging only the two ends; e.g. moving from 1 to 3 swaps (1,2) then
					// (2,3), so the dragged item lands at 3 and the items formerly at 2 and 3 move
					// to 1 and 2.
					if (fromPosition < toPosition) {
						// 分别把中间所有的item的位置重新交换
						for (int i = fromPosition; i < toPosition; i++) {
							Collections.swap(deviceList, i, i + 1);
						}
					} else {
						for (int i = fromPosition; i > toPosition; i--) {
							Collections.swap(deviceList, i, i - 1);
						}
					}
					// ItemTouchHelper calls onMove once for each slot passed during a drag, so the
					// full order is posted through swap() at every step, not once per drop.
					adapter.notifyItemMoved(fromPosition, toPosition);
					swap();
				}
				return true;
			}

			// Empty because getMovementFlags passes a swipe flag of zero, so the helper never
			// reports a swipe.
			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

			}

			@Override
			public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				// init installs a GridLayoutManager, so the four-direction branch is the one taken
				// here; the vertical-only branch applies only if another layout manager is set.
				RecyclerView.LayoutManager layoutManager = deviceListView.getLayoutManager();
				if (layoutManager instanceof GridLayoutManager) {
					// 拖拽的方向
					final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
					// 不支持侧滑
					final int swipeFlag = 0;
					return makeMovementFlags(dragFlag, swipeFlag);
				} else {
					// 拖拽的方向
					final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
					// 不支持侧滑
					final int swipeFlag = 0;
					return makeMovementFlags(dragFlag, swipeFlag);
				}
			}
		});
		itemHelper.attachToRecyclerView(deviceListView);
		adapter.setOnItemLongClickListener(new AirSysDragAdapter.OnRecyclerItemLongListener() {

			@Override
			public void onItemLongClick(View view, int position, RecyclerView.ViewHolder holder) {
				// Dragging starts on long-press through the adapter's listener, and the 70 ms
				// vibration marks its start.
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE); // 定义震动
				vibrator.vibrate(70);
				itemHelper.startDrag(holder);
			}
		});
		// The first poll fires 11 ms after setup, then one follows every 7000 ms.
		startTimer(11);
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * getCirCond runs there; the message code 12 is never checked.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			getCirCond();
		}
	};
	private Timer timer;

	/**
	 * Any running timer is cancelled first, so at most one polling schedule exists; the argument
	 * sets only the delay before the first tick, and the period stays 7 s.
	 */
	private void startTimer(long time) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// 界面已关闭：请求回来后不再轮询
		if (isFinishing())
			return;

		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(12);
			}
		}, time, 1000 * 7);
	}

	/**
	 * Sends a one-key comfort command for device type "100" in the current house. On success
	 * polling restarts with a 5 s first delay so the grid shows the new states; a failure only
	 * shows the server's message and leaves the timer as it was.
	 */
	private void setComt() {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("mid", MyApplication.getLoginUser().getMid());
		params.put("dev_type", "100");
		params.put("fhid", MyApplication.getHouseId());
		http.httpPost(true, R.string.loading, "OnekeyComfort", params, new RequestCallBack() {

			@Override
			public void successResult(Object data) {
				showToast(R.string.operate_success);
				startTimer(5000);
			}

			@Override
			public void errorResult(String error) {
				showToast(error);
			}
		});
	}

	/** 调整空调顺序 */
	private void swap() {
		// Nulling the timer stops polling and marks a sort in progress, which getCirCond checks
		// before applying a reply.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("para", adapter.swapData());
		http.httpPost(false, 0, "devSort", params, new RequestCallBack() {

			@Override
			public void successResult(Object data) {
				// Polling resumes 3 s later whether or not the sort was saved.
				startTimer(3000);
			}

			@Override
			public void errorResult(String error) {
				startTimer(3000);
			}
		});
	}

	private void getCirCond() {
		// Without a logged-in user there is no mid or cid to send, so this tick is skipped.
		if (MyApplication.getLoginUser() == null)
			return;
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("mid", MyApplication.getLoginUser().getMid());
		params.put("dev_type", "100");
		params.put("cid", MyApplication.getLoginUser().getCid());
		http.httpPost(false, R.string.loading, "getUserDevice", params, new RequestCallBack() {

			@Override
			public void successResult(Object data) {
				List<AirSystem> list = GsonTools.getList((JSONArray) data, AirSystem.class);
				// A null or empty reply keeps the current list instead of clearing the grid; while a
				// sort is pending (timer null) the reply is stale and is dropped.
				if (list != null && list.size() > 0 && timer != null) {
					adapter.setList(list);
				}
			}

			// Failures are ignored; the next timer tick simply tries again.
			@Override
			public void errorResult(String error) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Only cancels and leaves the field set; startTimer's isFinishing check stops late request
		// callbacks from scheduling a new timer.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
}
