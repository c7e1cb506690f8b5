/*
 * Exercises the fresh-air flow from the device grid through one-key comfort, the control screen,
 * sensor binding and the leave/return settings. The helpers build on each other: grid logs in and
 * opens the main list's item at position 2, freshAir taps the first grid cell, and settings opens
 * the function screen from there. Each step goes through next, which asserts the class of the
 * screen launched. After each action the assertions read the stub server's data to see what the
 * app sent.
 */
package com.galmera.mjpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galmera.mjpublic.activity.AirSysLeaveActivity;
import com.galmera.mjpublic.activity.AirSysSetActivity;
import com.galmera.mjpublic.activity.AirSystemActivity;
import com.galmera.mjpublic.activity.AirSystemGridActivity;
import com.galmera.mjpublic.activity.AirsysBindSensorActivity;
import com.galmera.stub.server.CloudServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * 新风：网格与一键舒适、控制、绑定传感器、离家回家
 */
public class AirSystemTest extends AppTest {
	/**
	 * Returns the server's JSON object for the device at index, so reads after settle see what the
	 * app's requests wrote.
	 */
	private static JsonObject serverDevice(int index) {
		return CloudServer.data().getAsJsonArray("devices").get(index).getAsJsonObject();
	}

	private static AirSystemGridActivity grid() {
		AirSystemGridActivity grid = device(login(), 2, AirSystemGridActivity.class);
		// Runs 100 ms of timers, then waits for the requests they start, before any grid children
		// are touched.
		settle(100);
		return grid;
	}

	/**
	 * 网格第一格：开着的 "Fresh air"（dev_type 3，三种读数都有）
	 */
	private static AirSystemActivity freshAir() {
		AirSystemGridActivity grid = grid();
		((RecyclerView) grid.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
		AirSystemActivity air = next(grid, AirSystemActivity.class);
		settle(100);
		return air;
	}

	private static AirSysSetActivity settings() {
		AirSystemActivity air = freshAir();
		click(air, R.id.function);
		return next(air, AirSysSetActivity.class);
	}

	@Test
	public void gridOneKeyComfortTurnsHouseOnAndOpensOnlyRunningDevice() {
		AirSystemGridActivity grid = grid();
		RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler_view);
		// Four devices are listed. Tapping item 1 starts nothing at first, but after one-key
		// comfort and a refresh it opens MAC ending B04.
		assertEquals(4, recycler.getAdapter().getItemCount());
		recycler.getChildAt(1).performClick();
		assertNull(shadowOf(grid).getNextStartedActivity());
		// One-key comfort turns device index 3 on with in_or_out 2 and leaves device index 5 at
		// status_onoff 0.
		click(grid, R.id.function);
		assertEquals(str(R.string.operate_success), toast());
		assertEquals("1", serverDevice(3).get("status_onoff").getAsString());
		assertEquals("2", serverDevice(3).get("in_or_out").getAsString());
		assertEquals("0", serverDevice(5).get("status_onoff").getAsString());
		// 5600 ms of timers lets the grid reload from the server, after which item 1 opens the
		// control screen.
		settle(5600);
		recycler.getChildAt(1).performClick();
		assertEquals("5CCF7F0A1B04", next(grid, AirSystemActivity.class).getIntent().getStringExtra("mac"));
		// 请求还没回来就关掉：之后不再轮询
		grid.findViewById(R.id.function).performClick();
		close(grid);
		settle();
		// A device is removed on the server and another 5600 ms pass, yet the count stays 4: the
		// closed grid no longer reloads.
		CloudServer.data().getAsJsonArray("devices").remove(2);
		settle(5600);
		assertEquals(4, recycler.getAdapter().getItemCount());
	}

	@Test
	public void controlShowsReadingsAndSendsCommands() {
		AirSystemActivity air = freshAir();
		ViewPager pager = (ViewPager) air.findViewById(R.id.pager);
		View page = ((AirSystemActivity.MyViewPagerAdapter) pager.getAdapter()).getChooseView(pager.getCurrentItem());
		assertEquals("Fresh air", text(air, R.id.text_title));
		// Outdoor pm25 56 gives can_go_out, while 150 in AirSystemRulesTest gives not_go_out.
		assertEquals("56", text(air, R.id.t_out_pm25));
		assertEquals(str(R.string.can_go_out), text(air, R.id.t_sugg));
		assertEquals(str(R.string.pm_25), ((TextView) page.findViewById(R.id.t_name)).getText().toString());
		assertEquals("35", ((TextView) page.findViewById(R.id.t_inner_pm25)).getText().toString());
		GridView grid = (GridView) page.findViewById(R.id.gridview);
		page.findViewById(R.id.view_modle).performClick();
		// Mode cell 1 sends in_or_out 0 and shows air_sys_modle_2. After 2000 ms of timers the
		// grid is hidden again.
		grid.performItemClick(null, 1, 1);
		settle(2000);
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals("0", serverDevice(2).get("in_or_out").getAsString());
		assertEquals(str(R.string.air_sys_modle_2), ((TextView) page.findViewById(R.id.t_modle)).getText().toString());
		page.findViewById(R.id.view_speed).performClick();
		// Speed cell 2 sends status_fan 3, matching the cell-to-code order checked in
		// AirSystemRulesTest.
		grid.performItemClick(null, 2, 2);
		settle();
		assertEquals("3", serverDevice(2).get("status_fan").getAsString());
		// The close button sends status_onoff 0 and shows the i_close view.
		page.findViewById(R.id.view_close).performClick();
		settle();
		assertEquals("0", serverDevice(2).get("status_onoff").getAsString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.i_close).getVisibility());
		click(air, R.id.function);
		// The settings screen is opened with room extra "1".
		assertEquals("1", next(air, AirSysSetActivity.class).getIntent().getStringExtra("room"));
	}

	@Test
	public void bindTypedAndRoomSensors() {
		AirSysSetActivity set = settings();
		click(set, R.id.view_bind);
		AirsysBindSensorActivity bind = next(set, AirsysBindSensorActivity.class);
		assertEquals(str(R.string.no), text(bind, R.id.t_type));
		// Sensor 1 takes a MAC typed into a dialog. After confirm, the type shows mac_choose_1 and
		// the typed MAC is displayed.
		bind.findViewById(R.id.v_sensor_1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.e_name)).setText("ACCF23FF0001");
		dialog.findViewById(R.id.confirm).performClick();
		settle();
		assertEquals(str(R.string.mac_choose_1), text(bind, R.id.t_type));
		assertEquals("ACCF23FF0001", text(bind, R.id.t_mac));
		// Sensor 3 is chosen from a wheel. Item 0 binds MAC ending B04 to this device (B03) in the
		// server's bindings table.
		click(bind, R.id.v_sensor_3);
		pickOnWheel(0);
		assertEquals(str(R.string.mac_choose_3), text(bind, R.id.t_type));
		assertEquals("5CCF7F0A1B04", server("bindings", "5CCF7F0A1B03").get("mac").getAsString());
	}

	@Test
	public void leaveBackSpeedsAndModesSaved() {
		AirSysSetActivity set = settings();
		click(set, R.id.view_leave);
		AirSysLeaveActivity leave = next(set, AirSysLeaveActivity.class);
		// Starting values loaded from the server: go speed air_sys_speed_1 and leave mode
		// air_sys_modle_2.
		assertEquals(str(R.string.air_sys_speed_1), text(leave, R.id.t_go_speed));
		assertEquals(str(R.string.air_sys_modle_2), text(leave, R.id.t_leave_modle));
		// Go speed wheel index 3 and go mode index 1 are saved as hjwd 3 and hjvalue 0 in this
		// device's rsxfjl record. The screen then shows set_success and finishes.
		click(leave, R.id.view_go_speed);
		pickOnWheel(3);
		click(leave, R.id.view_go_modle);
		pickOnWheel(1);
		click(leave, R.id.function);
		assertEquals(str(R.string.set_success), toast());
		assertTrue(leave.isFinishing());
		JsonObject rs = server("rsxfjl", "5CCF7F0A1B03");
		assertEquals("3", rs.get("hjwd").getAsString());
		assertEquals("0", rs.get("hjvalue").getAsString());
	}
}
