/*
 * Tests adding a device through the menu's third item. A wheel chooses the device type, confirm
 * runs Wi-Fi configuration, and the bind screen names the device and adds it to the house on the
 * server. open logs in, keeps the main screen in main so its device list can be counted later, and
 * fills in the Wi-Fi name and password.
 */
package com.galmera.mjpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galmera.mjpublic.activity.BindDeviceActivity;
import com.galmera.mjpublic.activity.ChooseSystemActivity;
import com.galmera.mjpublic.activity.MainActivity;
import com.galmera.stub.server.CloudServer;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;

/**
 * 添加设备（类型、Wi-Fi、配网、绑定）
 */
public class ChooseSystemTest extends AppTest {
	private MainActivity main;

	private ChooseSystemActivity open() {
		main = login();
		click(main, R.id.t_menu);
		((ListView) main.findViewById(R.id.listview_menu)).performItemClick(null, 2, 2);
		ChooseSystemActivity choose = next(main, ChooseSystemActivity.class);
		type(choose, R.id.e_wifi_name, "HomeWiFi");
		type(choose, R.id.e_wifi_pass, "secret");
		return choose;
	}

	@Test
	public void configuredModuleIsBoundToTheHouse() {
		ChooseSystemActivity choose = open();
		click(choose, R.id.view_modle_choose);
		// Wheel index 1 gives "Fresh air system", and the bind intent later carries type "3".
		pickOnWheel(1);
		assertEquals("Fresh air system", text(choose, R.id.t_device_system_type));
		// The configured MAC comes from this system property and then appears on the bind screen;
		// AppTest clears it after each test.
		System.setProperty("smartlink.mac", "ACCF23000009");
		click(choose, R.id.t_confirm);
		// Advances the looper 1 s so configuration can finish and the bind screen is started for a
		// result. peek leaves that intent queued for next.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent bindIntent = shadowOf(choose).peekNextStartedActivityForResult().intent;
		assertEquals("3", bindIntent.getStringExtra("type"));
		BindDeviceActivity bind = next(choose, BindDeviceActivity.class);
		assertEquals("ACCF23000009", text(bind, R.id.t_mac));
		// With the name still empty, confirm is refused with input_device_name.
		click(bind, R.id.t_confirm);
		assertEquals(str(R.string.input_device_name), toast());
		type(bind, R.id.e_name, "Study air");
		click(bind, R.id.t_confirm);
		assertEquals(str(R.string.bind_success), toast());
		// Binding returns result code 19 and appends the device at index 7 of the server's
		// devices, with fhid 501.
		assertEquals(19, shadowOf(bind).getResultCode());
		JsonObject added = CloudServer.data().getAsJsonArray("devices").get(7).getAsJsonObject();
		assertEquals("ACCF23000009", added.get("dev_mac").getAsString());
		assertEquals("501", added.get("fhid").getAsString());
		// 5 s of looper time lets the main list reload, now showing 8 devices.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		settle();
		assertEquals(8, ((ListView) main.findViewById(R.id.list_device)).getAdapter().getCount());
		// Passing result 19 back to the choose screen makes it finish.
		shadowOf(choose).receiveResult(bindIntent, 19, null);
		assertTrue(choose.isFinishing());
	}

	@Test
	public void confirmChecksWifiTypeAndTimesOut() {
		ChooseSystemActivity choose = open();
		assertEquals(str(R.string.please_choose), text(choose, R.id.t_device_system_type));
		// An empty password is rejected first; with the password restored, a missing type is
		// rejected next.
		type(choose, R.id.e_wifi_pass, "");
		click(choose, R.id.t_confirm);
		assertEquals(str(R.string.input_wifi_name_pass), toast());
		type(choose, R.id.e_wifi_pass, "secret");
		click(choose, R.id.t_confirm);
		assertEquals(str(R.string.choose_device_modle), toast());
		click(choose, R.id.view_modle_choose);
		pickOnWheel(3);
		click(choose, R.id.t_confirm);
		// With type index 3 chosen and no smartlink.mac set, 61 s without a configured device
		// shows time_out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(str(R.string.time_out), toast());
	}
}
