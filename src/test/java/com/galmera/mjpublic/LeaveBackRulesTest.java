/*
 * Checks rules of the leave/return screens that depend on device type and loaded data: labels and
 * wheel choices for type 11, refusals when values are missing or "--", picks made before the load
 * returns, and which air-conditioner modes need temperatures. open logs in and starts a screen
 * directly with mac and type extras, without the screens that normally lead to it.
 */
package com.galmera.mjpublic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galmera.mjpublic.activity.AirCondLeaveBackActivity;
import com.galmera.mjpublic.activity.AirSysLeaveActivity;
import com.galmera.mjpublic.activity.CircleWaterLjhjActivity;
import com.galmera.mjpublic.activity.LeaveOrBackActivity;
import com.galmera.stub.server.CloudServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * 离家回家界面的规则：按 dev_type 的标签与选项，"--" 与无数据的拦截
 */
public class LeaveBackRulesTest extends AppTest {
	private static <T extends android.app.Activity> T open(Class<T> cls, String mac, String type) {
		login();
		return start(cls, new Intent().putExtra("mac", mac).putExtra("type", type));
	}

	@Test
	public void fenduoLabelsAndChoices() {
		// Type "11" for MAC ending B05 loads go speed air_sys_speed_2, leave speed air_sys_speed_1
		// and go mode fenduo_modle_2.
		AirSysLeaveActivity leave = open(AirSysLeaveActivity.class, "5CCF7F0A1B05", "11");
		assertEquals(str(R.string.air_sys_speed_2), text(leave, R.id.t_go_speed));
		assertEquals(str(R.string.air_sys_speed_1), text(leave, R.id.t_leave_speed));
		assertEquals(str(R.string.fenduo_modle_2), text(leave, R.id.t_go_modle));
		// 滚到最后一项：分多只有三档风速、三种模式
		click(leave, R.id.view_go_speed);
		// Index 9 is beyond the three choices, and the screen shows the last one. Both picks are
		// then saved as hjwd 2 and hjvalue 2.
		pickOnWheel(9);
		assertEquals(str(R.string.air_sys_speed_3), text(leave, R.id.t_go_speed));
		click(leave, R.id.view_go_modle);
		pickOnWheel(9);
		assertEquals(str(R.string.fenduo_modle_3), text(leave, R.id.t_go_modle));
		click(leave, R.id.function);
		assertEquals("2", server("rsxfjl", "5CCF7F0A1B05").get("hjwd").getAsString());
		assertEquals("2", server("rsxfjl", "5CCF7F0A1B05").get("hjvalue").getAsString());
	}

	@Test
	public void purifierWithoutRecordNeedsEveryValue() {
		// For type "4", index 9 on the go mode wheel shows air_sys_modle_1.
		AirSysLeaveActivity leave = open(AirSysLeaveActivity.class, "5CCF7F0A1B04", "4");
		click(leave, R.id.view_go_modle);
		pickOnWheel(9);
		assertEquals(str(R.string.air_sys_modle_1), text(leave, R.id.t_go_modle));
		// With only the go mode picked, save is refused with all_not_empty.
		click(leave, R.id.function);
		assertEquals(str(R.string.all_not_empty), toast());
	}

	@Test
	public void deviceWithoutRecordSavesItsFirstRecord() {
		// Without a jl record the back temperature shows "--" and save is refused. Once both
		// temperatures and the switch are chosen, a new record is stored with hjwd 5 and ljwd 30.
		CloudServer.data().getAsJsonObject("jl").remove("5CCF7F0A1B07");
		LeaveOrBackActivity leave = open(LeaveOrBackActivity.class, "5CCF7F0A1B07", null);
		assertEquals("--", text(leave, R.id.t_back_temp));
		click(leave, R.id.function);
		assertEquals(str(R.string.all_not_empty), toast());
		click(leave, R.id.view_back_temp);
		pickOnWheel(0);
		click(leave, R.id.view_leave_temp);
		pickOnWheel(25);
		leave.findViewById(R.id.view_switch_set).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.t_on).performClick();
		click(leave, R.id.function);
		assertEquals(str(R.string.set_success), toast());
		assertEquals("5", server("jl", "5CCF7F0A1B07").get("hjwd").getAsString());
		assertEquals("30", server("jl", "5CCF7F0A1B07").get("ljwd").getAsString());
	}

	@Test
	public void temperaturesPickedBeforeTheLoadReturns() {
		login();
		Intent intent = new Intent().putExtra("mac", "5CCF7F0A1B07");
		// The same steps run for both screen classes with one shared intent.
		for (Class<? extends Activity> cls : new Class[] {LeaveOrBackActivity.class, CircleWaterLjhjActivity.class}) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			controllers.add(controller);
			Activity leave;
			// 拿着服务器的锁：读取还没答复
			synchronized (CloudServer.class) {
				leave = controller.setup().get();
				for (int id : new int[] {R.id.view_leave_temp, R.id.view_back_temp}) {
					leave.findViewById(id).performClick();
					// Confirms the popup without moving the wheel, so the wheel's current item is
					// taken.
					shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.t_confirm).performClick();
				}
			}
			settle();
			click(leave, R.id.function);
			assertEquals(str(R.string.set_success), toast());
		}
	}

	@Test
	public void airCondRecordWithoutModeLoads() {
		// A ktjl record with no commandvalue still loads its leave temperature of 18℃.
		CloudServer.data().getAsJsonObject("ktjl").getAsJsonObject("5CCF7F0A1B07").remove("commandvalue");
		AirCondLeaveBackActivity air = open(AirCondLeaveBackActivity.class, "5CCF7F0A1B07", null);
		assertEquals("18℃", text(air, R.id.t_leave_temp));
	}

	@Test
	public void airCondNeedsTemperaturesOnlyForCoolAndHeat() {
		// An empty hjwd shows as "--", and in the loaded mode save is refused with choose_temp.
		// After mode index 5 the leave temperature also shows "--", yet save succeeds with
		// commandvalue 5 and hjwd left empty.
		CloudServer.data().getAsJsonObject("ktjl").getAsJsonObject("5CCF7F0A1B07").addProperty("hjwd", "");
		AirCondLeaveBackActivity air = open(AirCondLeaveBackActivity.class, "5CCF7F0A1B07", null);
		assertEquals("--", text(air, R.id.t_back_temp));
		click(air, R.id.function);
		assertEquals(str(R.string.choose_temp), toast());
		click(air, R.id.view_modle);
		pickOnWheel(5);
		assertEquals("--", text(air, R.id.t_leave_temp));
		click(air, R.id.function);
		assertEquals(str(R.string.set_success), toast());
		assertEquals("5", server("ktjl", "5CCF7F0A1B07").get("commandvalue").getAsString());
		assertEquals("", server("ktjl", "5CCF7F0A1B07").get("hjwd").getAsString());
	}
}
