/*
 * Stores a schedule entry for today for user 5 directly through ScheduleDAO, with no stub server.
 * It then taps today's cell in the calendar grid and follows the started intent into the day's
 * schedule list. The first data row of that list must show the stored text.
 */
package com.telsania.p2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.calendar.activity.CalendarActivity;
import com.calendar.dao.ScheduleDAO;
import com.calendar.vo.ScheduleVO;
import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p2_activitys.P2_myschedule;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A day tapped in the calendar shows that day's stored schedule. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	@Test
	public void tappedDayShowsItsSchedule() throws Exception {
		AppRun.login(5);
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1 for the stored month.
		int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH) + 1, d = today.get(Calendar.DAY_OF_MONTH);
		new ScheduleDAO(RuntimeEnvironment.getApplication())
				.save(new ScheduleVO(0, "5", y, m, d, y + "-" + m + "-" + d, "dentist at 3", "plan"));
		CalendarActivity calendar = AppRun.open(CalendarActivity.class, new Intent().putExtra("my_uid", "5"));
		GridView grid = (GridView) calendar.findViewById(R.id.calendar_gridview);
		Calendar first = (Calendar) today.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// For example, if the month starts on a Wednesday (DAY_OF_WEEK 4) and today is the 10th,
		// the cell is 7 + 3 + 9 = 19.
		int position = 7 + first.get(Calendar.DAY_OF_WEEK) - 1 + d - 1;	// after the weekday row and blanks
		// The adapter builds the cell view for the same position, and that view is passed along
		// with the click.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		Intent day = AppRun.nextStarted();
		// The started intent carries the tapped day as an int extra; 0 stands for a missing extra
		// and never matches a real day.
		assertEquals(d, day.getIntExtra("scheduleDay", 0));

		P2_myschedule schedule = AppRun.open(P2_myschedule.class, day);
		AppRun.idle(15);
		ListView list = (ListView) schedule.findViewById(R.id.this_listview);
		View row = AppRun.row(list, 1);
		assertEquals("dentist at 3", AppRun.text(row, R.id.its_title));
	}
}
