/*
 * Lists the logged-in user's devices of type 5 in a two-column grid, refreshes them by polling,
 * and lets the user drag tiles to reorder them. A Timer fires on a background thread and posts to
 * handler, whose handleMessage runs getCirCond on the main thread to fetch the list and replace
 * the adapter's contents. A drag reorders the adapter's list in place in onMove and calls swap,
 * which stops polling, posts the new order, and restarts polling when that request answers. The
 * timer field also serves as a flag: it is null while a sort request is in flight, and
 * getCirCond's callback drops results then.
 */
package com.galmera.mjpublic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;

import com.galmera.common.utils.DensityUtil;
import com.galmera.mjpublic.R;
import com.galmera.mjpublic.adapter.CircleDragAdapter;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;
import com.galmera.mjpublic.model.CircleData;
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
 * 循环热水
 */
public class CircleWaterGridActivity extends BaseActivity {
	/**
	 * Owns the list shown in the grid; onMove changes it in place through getList, and getCirCond
	 * replaces it through setList.
	 */
	private CircleDragAdapter adapter;
	/**
	 * Polling timer; it is null between swap's cancel and the devSort reply, which getCirCond's
	 * success callback reads as a pending sort.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_detail);
		init();
	}

	/**
	 * Created with the activity on the main thread, so the Timer thread posts here and the request
	 * and adapter update run on the UI thread; the message code is not inspected.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			getCirCond();
		}
	};

	private void init() {
		goBack();
		setTitleName(R.string.hot_water);
		adapter = new CircleDragAdapter(baseContext, new ArrayList<CircleData>());
		final RecyclerView deviceListView = (RecyclerView) findViewById(R.id.recycler_view);
		deviceListView.setLayoutManager(new GridLayoutManager(baseContext, 2));
		int space = DensityUtil.dip2px(baseContext, 10);
		deviceListView.addItemDecoration(new ItemSpace(space));
		deviceListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new CircleDragAdapter.OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				CircleData c = adapter.getItem(position);
				// Only a device whose state equals the localized online string opens the detail
				// screen, which gets its MAC; other taps do nothing.
				if (getString(R.string.online).equals(c.getDev_state())) {
					Intent intent = new Intent(baseContext, CircleWaterActivity.class);
					intent.putExtra("mac", c.getDev_mac());
					startActivity(intent);
				}
			}
		});
		final ItemTouchHelper itemHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				final int fromPosition = viewHolder.getAdapterPosition();
				List<CircleData> deviceList = adapter.getList();
				if (deviceList != null) {
					int toPosition = target.getAdapterPosition();
					// Moves the item one slot at a time so the items in between shift by one; e.g.
					// from 0 to 2, swap(0,1) then swap(1,2) leaves the dragged item at 2 and the
					// old items 1 and 2 at 0 and 1.
					if (fromPosition < toPosition) {
						for (int i = fromPosition; i < toPosition; i++) {
							Collections.swap(deviceList, i, i + 1);
						}
					} else {
						for (int i = fromPosition; i > toPosition; i--) {
							Collections.swap(deviceList, i, i - 1);
						}
					}
					adapter.notifyItemMoved(fromPosition, toPosition);
					// Each reported move is sent to the server at once, so one drag across several
					// tiles can post devSort several times.
					swap();
				}

				// Returning true confirms the move to ItemTouchHelper, even when the list was null
				// and nothing changed.
				return true;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

			}

			@Override
			public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				// Swipe flags are 0, so swiping is disabled and onSwiped stays empty; a grid
				// allows dragging in all four directions.
				if (deviceListView.getLayoutManager() instanceof GridLayoutManager) {
					return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
				} else {
					return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
				}
			}
		});
		itemHelper.attachToRecyclerView(deviceListView);
		adapter.setOnItemLongClickListener(new CircleDragAdapter.OnRecyclerItemLongListener() {

			@Override
			public void onItemLongClick(View view, int position, RecyclerView.ViewHolder holder) {
				// Vibrates for 70 ms as feedback, then hands the holder to ItemTouchHelper to
				// begin the drag.
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(70);
				itemHelper.startDrag(holder);
			}
		});
		// First poll after 20 ms, then every 6000 ms (30 * 200).
		startTimer(20);
	}

	private void swap() {
		// Nulling the timer, not just cancelling it, marks the sort as pending so a poll already
		// in flight cannot overwrite the new order.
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
			public void successResult(Object result) {
				// Polling resumes 3 s after the reply whether the sort succeeded or failed; a
				// failed sort is not retried.
				startTimer(3000);
			}

			@Override
			public void errorResult(String msg) {
				startTimer(3000);
			}
		});
	}

	private void startTimer(long delay) {
		// a previous timer would otherwise keep running unreferenced
		if (timer != null) {
			timer.cancel();
		}
		// 界面已关闭：请求回来后不再轮询
		if (isFinishing())
			return;
		timer = new Timer();
		// The period is 6000 ms whatever the delay; run executes on the Timer thread, hence the
		// hop through handler.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(12);
			}
		}, delay, 30 * 200);
	}

	private void getCirCond() {
		// With no logged-in user no request is made; the timer keeps firing and each tick does
		// nothing.
		if (MyApplication.getLoginUser() != null) {
			HttpUtil http = new HttpUtil(baseContext);
			AjaxParams params = new AjaxParams();
			params.put("accesstoken", MyApplication.getToken());
			params.put("mid", MyApplication.getLoginUser().getMid());
			params.put("dev_type", "5");
			params.put("cid", MyApplication.getLoginUser().getCid());
			http.httpPost(false, R.string.loading, "getUserDevice", params, new RequestCallBack() {

				@Override
				public void successResult(Object result) {
					List<CircleData> list = GsonTools.getList((JSONArray) result, CircleData.class);
					// A null or empty result keeps the list already shown; while a sort is pending
					// (timer null) the result is stale and is dropped.
					if (list != null && list.size() > 0 && timer != null) {
						adapter.setList(list);
					}
				}

				@Override
				public void errorResult(String msg) {
					// Failures are only logged; the grid keeps its last list and the next tick
					// tries again.
					Log.e("BB", msg);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels polling so no further ticks are posted after the activity ends.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
