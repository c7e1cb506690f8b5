/*
 * Tests the heating device screen, opened from main list position 6, and three screens reached
 * from it: high-temperature mode settings, leave/return temperatures with an on/off switch, and
 * air-conditioner leave/return. Each test checks values loaded from the stub server, picks wheel
 * items, saves, and reads the stored record back from the wd, jl or ktjl table.
 */
package com.galmera.mjpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.galmera.mjpublic.activity.AirCondHightSetActivity;
import com.galmera.mjpublic.activity.AirCondLeaveBackActivity;
import com.galmera.mjpublic.activity.ChooseWeekDayActivity;
import com.galmera.mjpublic.activity.HeatingDeviceActivity;
import com.galmera.mjpublic.activity.LeaveOrBackActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * 采暖设备：高温设置、离家回家、空调离家回家
 */
public class HeatingTest extends AppTest {
	private static final String MAC = "5CCF7F0A1B07";

	private HeatingDeviceActivity heating() {
		HeatingDeviceActivity heating = device(login(), 6, HeatingDeviceActivity.class);
		// Also checks that list position 6 is the device with MAC.
		assertEquals(MAC, heating.getIntent().getStringExtra("mac"));
		return heating;
	}

	@Test
	public void highTempSetStoresModeTemperature() {
		HeatingDeviceActivity heating = heating();
		assertEquals("20℃", text(heating, R.id.t_model_1));
		click(heating, R.id.view_high_set);
		AirCondHightSetActivity high = next(heating, AirCondHightSetActivity.class);
		assertEquals("22℃", text(high, R.id.t_model_2));
		click(high, R.id.view_model_2);
		// Wheel index 20 stores ssmswd 25 at once, with no separate save. The heating screen
		// behind also shows 25℃ afterwards.
		pickOnWheel(20);
		assertEquals("25", server("wd", MAC).get("ssmswd").getAsString());
		assertEquals("25℃", text(heating, R.id.t_model_2));
		click(high, R.id.view_program);
		assertEquals(MAC, next(high, ChooseWeekDayActivity.class).getIntent().getStringExtra("mac"));
	}

	@Test
	public void leaveOrBackSavesTemperaturesAndSwitch() {
		HeatingDeviceActivity heating = heating();
		click(heating, R.id.view_leave_back);
		LeaveOrBackActivity leave = next(heating, LeaveOrBackActivity.class);
		// The back temperature loaded from the server is 22.
		assertEquals("22", text(leave, R.id.t_back_temp));
		click(leave, R.id.view_back_temp);
		// Back index 0 is saved as hjwd 5 and leave index 25 as ljwd 30. Choosing t_off stores the
		// off string itself as isstart.
		pickOnWheel(0);
		click(leave, R.id.view_leave_temp);
		pickOnWheel(25);
		leave.findViewById(R.id.view_switch_set).performClick();
		Dialog onOff = ShadowDialog.getLatestDialog();
		onOff.findViewById(R.id.t_off).performClick();
		click(leave, R.id.function);
		assertEquals(str(R.string.set_success), toast());
		assertTrue(leave.isFinishing());
		JsonObject jl = server("jl", MAC);
		assertEquals("5", jl.get("hjwd").getAsString());
		assertEquals("30", jl.get("ljwd").getAsString());
		assertEquals(str(R.string.off), jl.get("isstart").getAsString());
	}

	@Test
	public void airCondLeaveBackSavesModeAndTemperatures() {
		HeatingDeviceActivity heating = heating();
		click(heating, R.id.view_air_cond_leave);
		AirCondLeaveBackActivity air = next(heating, AirCondLeaveBackActivity.class);
		// Loaded state: mode modle_0 and leave temperature 18℃.
		assertEquals(str(R.string.modle_0), text(air, R.id.t_modle));
		assertEquals("18℃", text(air, R.id.t_leave_temp));
		click(air, R.id.view_modle);
		// Mode index 2 is saved as commandvalue 2 and back index 4 as hjwd 20. The untouched leave
		// temperature stays 18.
		pickOnWheel(2);
		click(air, R.id.view_back_temp);
		pickOnWheel(4);
		click(air, R.id.function);
		assertEquals(str(R.string.set_success), toast());
		JsonObject kt = server("ktjl", MAC);
		assertEquals("2", kt.get("commandvalue").getAsString());
		assertEquals("20", kt.get("hjwd").getAsString());
		assertEquals("18", kt.get("ljwd").getAsString());
	}
}
