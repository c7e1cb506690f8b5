/*
 * Drives the fresh-air control screen against the stub cloud server. It checks how the readings
 * page arranges PM2.5, CO2 and humidity, how tapping the centre moves readings into it, and which
 * codes the speed and mode grids send. Each test first edits the server data and then calls open,
 * which logs in, starts the activity for one MAC and stores the pager's current page in a field.
 * The helpers pageText, tapCentre and sendFromGrid all search that stored page, so open must run
 * before any of them.
 */
package com.galmera.mjpublic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galmera.mjpublic.activity.AirSystemActivity;
import com.galmera.stub.server.CloudServer;

import org.junit.Test;

/**
 * 新风控制的规则：读数布局随读数个数与 showType 变，格子发出的模式/风速码，室外建议
 */
public class AirSystemRulesTest extends AppTest {
	/**
	 * The view of the pager's current item. open sets it, and every other helper looks up ids
	 * inside it only.
	 */
	private View page;

	private AirSystemActivity open(String mac) {
		login();
		AirSystemActivity air = start(AirSystemActivity.class, new Intent().putExtra("mac", mac));
		settle(100);
		ViewPager pager = (ViewPager) air.findViewById(R.id.pager);
		// Takes the view for the current item from the pager's adapter, so the readings checked
		// are the ones on the page being shown.
		page = ((AirSystemActivity.MyViewPagerAdapter) pager.getAdapter()).getChooseView(pager.getCurrentItem());
		return air;
	}

	private String pageText(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * One tap on the centre button, then checks which reading's name and value now sit in the
	 * centre; calling it several times in a row traces the rotation order.
	 */
	private void tapCentre(String centre, String value) {
		page.findViewById(R.id.i_pm_bac).performClick();
		assertEquals(centre, pageText(R.id.t_name));
		assertEquals(value, pageText(R.id.t_inner_pm25));
	}

	/**
	 * Clicks the grid cell at position and waits for its request. It then reads field from the
	 * device at index device in the server's devices array, so the string returned is what the
	 * server stored from that click.
	 */
	private String sendFromGrid(int position, int device, String field) {
		((GridView) page.findViewById(R.id.gridview)).performItemClick(null, position, position);
		settle();
		return CloudServer.data().getAsJsonArray("devices").get(device).getAsJsonObject().get(field).getAsString();
	}

	@Test
	public void threeReadingsCycleThroughTheCentre() {
		// With the first outdoor pm25 entry raised to 150, the suggestion reads not_go_out; the
		// unchanged data gives can_go_out in AirSystemTest.
		CloudServer.data().getAsJsonArray("pm25").get(0).getAsJsonObject().addProperty("pm25", "150");
		AirSystemActivity air = open("5CCF7F0A1B03");
		assertEquals(str(R.string.not_go_out), text(air, R.id.t_sugg));
		assertEquals(str(R.string.pm_25), pageText(R.id.t_name));
		assertEquals(str(R.string.co2_), pageText(R.id.t_co2_name));
		assertEquals(str(R.string.humi), pageText(R.id.t_rh_name));
		// Starting from PM2.5 in the centre, three taps go to humidity 45%, then CO2 650, then
		// back to PM2.5 35: a cycle of all three readings.
		tapCentre(str(R.string.humi), "45%");
		tapCentre(str(R.string.co2_), "650");
		tapCentre(str(R.string.pm_25), "35");
	}

	@Test
	public void co2AndHumidityAlternateInTheCentre() {
		// Blanking status_pm2_5 on device index 2 leaves two readings, so CO2 starts in the centre
		// and each tap swaps it with humidity.
		CloudServer.data().getAsJsonArray("devices").get(2).getAsJsonObject().addProperty("status_pm2_5", "");
		open("5CCF7F0A1B03");
		assertEquals(str(R.string.co2_), pageText(R.id.t_name));
		tapCentre(str(R.string.humi), "45%");
		tapCentre(str(R.string.co2_), "650");
		tapCentre(str(R.string.humi), "45%");
	}

	@Test
	public void deviceWithoutOnOffStatusShowsOff() {
		// With status_onoff missing entirely, the i_close view is shown, the same as after the
		// close button sends 0.
		CloudServer.data().getAsJsonArray("devices").get(2).getAsJsonObject().remove("status_onoff");
		open("5CCF7F0A1B03");
		assertEquals(View.VISIBLE, page.findViewById(R.id.i_close).getVisibility());
	}

	@Test
	public void fenduoWithPm25AndHumidityShowsOnlyThose() {
		open("5CCF7F0A1B05");
		assertEquals(str(R.string.humi), pageText(R.id.t_name));
		assertEquals(str(R.string.pm_25), pageText(R.id.t_rh_name));
		assertEquals("28", pageText(R.id.t_rh));
		assertEquals(View.GONE, page.findViewById(R.id.view_co2).getVisibility());
		tapCentre(str(R.string.pm_25), "28");
		assertEquals(str(R.string.humi), pageText(R.id.t_rh_name));
		// 分多当前风速 1：两格为 2、3
		page.findViewById(R.id.view_speed).performClick();
		assertEquals("3", sendFromGrid(1, 4, "status_fan"));
	}

	@Test
	public void speedAndModeCellsSendTheirCodes() {
		open("5CCF7F0A1B03");
		page.findViewById(R.id.view_speed).performClick();
		GridView grid = (GridView) page.findViewById(R.id.gridview);
		// Speed cell 1 carries the modle_5 label as its item, so the grid's items are string
		// resource ids.
		assertEquals(R.string.modle_5, grid.getAdapter().getItem(1));
		// Cells 0 to 3 send status_fan 1, 4, 3 and 0 to device index 2, so cell order does not
		// follow the numeric order of the codes.
		assertEquals("1", sendFromGrid(0, 2, "status_fan"));
		assertEquals("4", sendFromGrid(1, 2, "status_fan"));
		assertEquals("3", sendFromGrid(2, 2, "status_fan"));
		assertEquals("0", sendFromGrid(3, 2, "status_fan"));
		// Lets 2000 ms of timers run after the last speed command before the mode grid is opened,
		// the same wait that hides the grid after a mode pick in AirSystemTest.
		settle(2000);
		page.findViewById(R.id.view_modle).performClick();
		assertEquals(R.string.air_sys_modle_1, grid.getAdapter().getItem(0));
		// Mode cell 1 sends in_or_out 0 and cell 0 sends 1, so the codes run opposite to the
		// positions.
		assertEquals("0", sendFromGrid(1, 2, "in_or_out"));
		assertEquals("1", sendFromGrid(0, 2, "in_or_out"));
	}
}
