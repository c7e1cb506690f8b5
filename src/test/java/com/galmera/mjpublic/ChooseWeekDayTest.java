/*
 * Checks that tapping the first day passes the MAC, the day name and num 1 to the week program
 * screen. That screen then lists the three program entries the server holds for this device.
 */
package com.galmera.mjpublic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.galmera.mjpublic.activity.ChooseWeekDayActivity;
import com.galmera.mjpublic.activity.WeekContronlActivity;

import org.junit.Test;

/**
 * 选一天，打开该设备那天的程序
 */
public class ChooseWeekDayTest extends AppTest {
	@Test
	public void tappedDayOpensItsProgram() {
		login();
		ChooseWeekDayActivity choose = start(ChooseWeekDayActivity.class, new Intent().putExtra("mac", "5CCF7F0A1B07"));
		choose.findViewById(R.id.t_day_1).performClick();
		// peek leaves the intent queued, so next can still assert on it and build the screen.
		Intent intent = org.robolectric.Shadows.shadowOf(choose).peekNextStartedActivity();
		assertEquals("5CCF7F0A1B07", intent.getStringExtra("mac"));
		assertEquals(str(R.string.week_day_1), intent.getStringExtra("week"));
		assertEquals(1, intent.getIntExtra("num", 0));
		WeekContronlActivity week = next(choose, WeekContronlActivity.class);
		assertEquals(str(R.string.week_day_1), text(week, R.id.text_title));
		ListView list = (ListView) week.findViewById(R.id.listview);
		assertEquals(3, list.getAdapter().getCount());
		// Each entry is shown as time, four spaces, then the temperature with ℃.
		assertEquals("07:00    21℃", list.getAdapter().getItem(0));
	}
}
