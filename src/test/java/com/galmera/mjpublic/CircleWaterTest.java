/*
 * Tests the circulating hot-water grid and its leave/return temperature. Only the online device
 * opens, a long press and drag reorders devices on the server, and a wheel pick saves a leave
 * temperature. touch builds raw MotionEvents so the RecyclerView's drag handling receives a real
 * gesture.
 */
package com.galmera.mjpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.galmera.mjpublic.activity.CircleWaterActivity;
import com.galmera.mjpublic.activity.CircleWaterGridActivity;
import com.galmera.mjpublic.activity.CircleWaterLjhjActivity;
import com.galmera.stub.server.CloudServer;

import org.junit.Test;

/**
 * 循环热水：设备网格、离家回家温度
 */
public class CircleWaterTest extends AppTest {
	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime, with meta state 0.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void gridOpensOnlineDeviceAndDragSorts() {
		CircleWaterGridActivity grid = device(login(), 0, CircleWaterGridActivity.class);
		settle(100);
		RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler_view);
		assertEquals(2, recycler.getAdapter().getItemCount());
		View offline = recycler.getChildAt(1);
		offline.performClick();
		// Tapping the second cell, which is offline, starts no screen.
		assertNull(shadowOf(grid).getNextStartedActivity());
		View online = recycler.getChildAt(0);
		online.performClick();
		assertEquals("5CCF7F0A1B01", next(grid, CircleWaterActivity.class).getIntent().getStringExtra("mac"));
		// 长按第一格开始拖动，拖到第二格的位置
		float y = online.getTop() + online.getHeight() / 2f;
		// DOWN comes before the long click so the drag has a start point. MOVE events follow in 20
		// px steps to the middle of the second cell, and UP is sent there.
		touch(recycler, MotionEvent.ACTION_DOWN, online.getLeft() + 10, y);
		online.performLongClick();
		for (int x = online.getLeft() + 10; x <= offline.getLeft() + offline.getWidth() / 2; x += 20) {
			touch(recycler, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(recycler, MotionEvent.ACTION_UP, offline.getLeft() + offline.getWidth() / 2, y);
		// 排序请求还没回来就关掉：之后不再轮询
		close(grid);
		settle();
		// Although the grid was closed, the sort request still completes: the device ending B02 is
		// now first on the server.
		assertEquals("5CCF7F0A1B02", CloudServer.data().getAsJsonArray("devices").get(0).getAsJsonObject().get("dev_mac").getAsString());
		// A device is removed on the server and 3200 ms pass, yet the count stays 2: the closed
		// grid no longer reloads.
		CloudServer.data().getAsJsonArray("devices").remove(0);
		settle(3200);
		assertEquals(2, recycler.getAdapter().getItemCount());
	}

	@Test
	public void leaveBackTemperatureSaved() {
		CircleWaterGridActivity grid = device(login(), 0, CircleWaterGridActivity.class);
		settle(100);
		((RecyclerView) grid.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
		CircleWaterActivity water = next(grid, CircleWaterActivity.class);
		assertEquals("42℃", text(water, R.id.t_temp));
		click(water, R.id.view_ljhj);
		CircleWaterLjhjActivity ljhj = next(water, CircleWaterLjhjActivity.class);
		// The leave temperature loaded from the server is 20.
		assertEquals("20", text(ljhj, R.id.t_leave_temp));
		click(ljhj, R.id.view_leave_temp);
		// Wheel index 25 is saved as ljwd 50 in this device's jl record.
		pickOnWheel(25);
		click(ljhj, R.id.function);
		assertEquals(str(R.string.set_success), toast());
		assertEquals("50", server("jl", "5CCF7F0A1B01").get("ljwd").getAsString());
	}
}
