/*
 * Follows the group notice board against the "p2notice" stub fixture into the group's schedule
 * list, and from there into one entry's edit screen. The edit screen loads the entry by its aid. A
 * new time is then picked in a separate date-and-time activity. That activity's result is carried
 * back to the edit screen by hand, and the save request must hold the picked moment as epoch
 * seconds together with its weekday label.
 */
package com.telsania.p2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_getdateandtime;
import com.telsania.p2_activitys.P2_groupnotice;
import com.telsania.p2_activitys.P2_groupnoticeschedulelist;
import com.telsania.p2_activitys.P2_groupnoticescheduleupdate;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The notice board opens the group schedule, whose edit menu opens that entry for editing and saves a new time. */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticeTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void scheduleEntryOpensForEditing() throws Exception {
		server = AppRun.server("p2notice");
		AppRun.login(5);
		P2_groupnotice notice = AppRun.open(P2_groupnotice.class, new Intent().putExtra("gid", "g7"));
		AppRun.idle(2);
		assertTrue(AppRun.texts(notice).contains("Peak"));
		notice.findViewById(R.id.schedule_LinearLayout).performClick();
		Intent listIntent = AppRun.nextStarted();
		assertEquals("g7", listIntent.getStringExtra("gid"));

		P2_groupnoticeschedulelist schedule = AppRun.open(P2_groupnoticeschedulelist.class, listIntent);
		AppRun.idle(15);
		ListView list = (ListView) schedule.findViewById(R.id.this_listview);
		View row = AppRun.row(list, 1);
		assertEquals("Meet", AppRun.text(row, R.id.its_title));
		list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 0);
		// The first line of the four-line menu opens the entry for editing.
		ShadowDialog.getLatestDialog().findViewById(R.id.fourlinesmenu_LinearLayout1).performClick();
		Intent editIntent = AppRun.nextStarted();

		P2_groupnoticescheduleupdate edit = AppRun.open(P2_groupnoticescheduleupdate.class, editIntent);
		AppRun.idle(2);
		StubServer.Request load = AppRun.request(server, "get_groupnoticeattentioninfos.php");
		assertEquals("/app/p2/groups/php/get_groupnoticeattentioninfos.php", load.path);
		// The entry's id, s4, comes from the list row and is sent as aid.
		assertEquals("s4", load.fields.get("aid"));
		assertTrue(AppRun.texts(edit).contains("meet at 8"));

		// a new time picked for the entry is saved with it
		edit.findViewById(R.id.attention_dotime).performClick();
		Intent pick = AppRun.nextStarted();
		// The picker is a separate activity, so it is opened from the intent that the edit screen
		// started.
		Common_getdateandtime picker = AppRun.open(Common_getdateandtime.class, pick);
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2030, 0, 2);
		((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentHour(9);
		((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentMinute(30);
		// The pickers above are set to 2 January 2030 at 09:30; DatePicker months count from 0, so
		// month 0 is January.
		picker.findViewById(R.id.confirm_Btn).performClick();
		// Robolectric does not route one activity's result to another, so the picker's result code
		// and intent are delivered to the edit screen here.
		shadowOf(edit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		edit.findViewById(R.id.save_Btn).performClick();
		Map<String, String> saved = AppRun.sent(server, "save_groupnoticeattentioninfos.php").fields;
		// The expected value is the same moment parsed in the default time zone and cut to whole
		// seconds.
		long picked = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse("2030/01/02 09:30").getTime() / 1000;
		assertEquals(picked + "", saved.get("timestr"));
		// 2 January 2030 falls on a Wednesday, and the weekday is sent as the app's own label for
		// that day.
		assertEquals("星期三", saved.get("weekdaystr"));
	}
}
