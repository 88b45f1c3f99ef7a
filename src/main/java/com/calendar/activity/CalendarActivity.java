/*
 * Shows one month of the user's schedule as a seven-column grid and opens the day view when a date
 * is tapped. The first row of cells is the weekday header, then blank cells up to the first of the
 * month, then one cell per day. showMonth works out that layout into firstCell and daysInMonth,
 * and the click listener reuses both to turn a cell position back into a day. Every redraw queries
 * the DAO once per day to decide which days get a marker, and it runs again on return from another
 * screen.
 */
package com.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.calendar.dao.ScheduleDAO;
import com.telsania.R;
import com.telsania.p2_activitys.P2_myschedule;

import java.util.Calendar;

/**
 * 我的日程：月历，有日程的日子标出，点某天打开当天的日程(P2_myschedule)。extra: my_uid。
 */
public class CalendarActivity extends Activity {
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday is 0; the grid header shows each name
	 * from its third character on.
	 */
	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private String my_uid;
	private ScheduleDAO dao;
	private final Calendar month = Calendar.getInstance();	// 当前显示的月份(1号)
	private TextView show_Title;
	private GridView calendar_gridview;
	/**
	 * Both are set by showMonth: firstCell is the grid position of day 1, made of 7 header cells
	 * plus the leading blanks, and daysInMonth is the month's length; getView and the click
	 * handler rely on both matching the adapter in place.
	 */
	private int firstCell, daysInMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_main);
		my_uid = getIntent().getStringExtra("my_uid");
		dao = new ScheduleDAO(this);
		// Pinning day 1 makes DAY_OF_WEEK in showMonth the weekday of the first, which is what
		// places the month in the grid.
		month.set(Calendar.DAY_OF_MONTH, 1);
		show_Title = (TextView) findViewById(R.id.show_Title);
		calendar_gridview = (GridView) findViewById(R.id.calendar_gridview);
		calendar_gridview.setNumColumns(7);
		((Button) findViewById(R.id.return_backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.prevmonth_Btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, -1);
				showMonth();
			}
		});
		((Button) findViewById(R.id.nextmonth_Btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, 1);
				showMonth();
			}
		});
		calendar_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This is the inverse of the layout: with firstCell 10, for a month starting on
				// Wednesday, position 10 is day 1 and position 40 is day 31.
				int day = position - firstCell + 1;
				if (position < 7 || day < 1 || day > daysInMonth) {
					return;	// 星期表头和空格
				}
				// Cloned so the displayed month is not moved; the clone supplies the year, the
				// 1-based month and the weekday name passed on.
				Calendar c = (Calendar) month.clone();
				c.set(Calendar.DAY_OF_MONTH, day);
				Intent intent = new Intent(CalendarActivity.this, P2_myschedule.class);
				intent.putExtra("my_uid", my_uid);
				intent.putExtra("scheduleYear", c.get(Calendar.YEAR));
				intent.putExtra("scheduleMonth", c.get(Calendar.MONTH) + 1);
				intent.putExtra("scheduleDay", day);
				intent.putExtra("scheduleWeek", WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1]);
				startActivity(intent);
			}
		});
		showMonth();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		showMonth();	// 日程可能已增删
	}

	private void showMonth() {
		final int y = month.get(Calendar.YEAR), m = month.get(Calendar.MONTH) + 1;
		show_Title.setText(y + "年" + m + "月");
		// Seven header cells plus one blank per weekday before the first: a month starting on
		// Sunday (DAY_OF_WEEK 1) gives 7, one starting on Saturday gives 13.
		firstCell = 7 + month.get(Calendar.DAY_OF_WEEK) - 1;
		daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		final Calendar today = Calendar.getInstance();
		// Indexed by day number, so slot 0 is unused; each day costs one DAO query, so a 31-day
		// month makes 31 queries per redraw.
		final boolean[] marked = new boolean[daysInMonth + 1];
		for (int d = 1; d <= daysInMonth; d++) {
			marked[d] = !dao.getAllSchedule(y, m, d, my_uid).isEmpty();
		}
		calendar_gridview.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// There are no trailing blanks, so the last row may be short.
				return firstCell + daysInMonth;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A fresh TextView is built every time and convertView is ignored, so no styling
				// from another cell, such as the today background, can carry over.
				TextView tv = new TextView(CalendarActivity.this);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(0, 16, 0, 16);
				int day = position - firstCell + 1;
				if (position < 7) {
					tv.setText(WEEKS[position].substring(2));
					tv.setTextColor(Color.GRAY);
				} else if (day >= 1) {
					// Marked days get a dot on a second line; unmarked days still get the line
					// break, so every day cell has two lines.
					tv.setText(marked[day] ? day + "\n•" : day + "\n");
					tv.setTextColor(marked[day] ? Color.rgb(0, 100, 200) : Color.BLACK);
					if (y == today.get(Calendar.YEAR) && m == today.get(Calendar.MONTH) + 1
							&& day == today.get(Calendar.DAY_OF_MONTH)) {
						tv.setBackgroundColor(Color.rgb(255, 230, 150));	// 今天
					}
				}
				return tv;
			}
		});
	}
}
