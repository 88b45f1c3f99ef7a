/*
 * Date and time picker activity that starts at the current minute and, on confirm, packs the
 * chosen minute into four result strings. onCreate wires the pickers and the buttons. resultIntent
 * builds the result from the chosen calendar and the current one. Back and the return button both
 * give RESULT_CANCELED with an empty intent.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.telsania.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选日期与时间(开始于现在)。返回 datetimestr("yyyy年MM月dd日 HH:mm")、
 * englishdatetimestr("yyyy/MM/dd HH:mm")、weekdaystr("星期一"……)、
 * orgdaystr(离今天的天数:"(今天)"、"(明天)"、"(后天)",其他日子为空)。
 */
public class Common_getdateandtime extends Activity {
	private static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private static final String[] ORGDAYS = { "(今天)", "(明天)", "(后天)" };
	private DatePicker datePicker;
	private TimePicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_getdateandtime);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		Calendar now = Calendar.getInstance();
		// DatePicker and Calendar both count months from 0, so the month passes through unchanged
		// here and on confirm.
		datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
		Button confirm_Btn = (Button) findViewById(R.id.confirm_Btn);
		confirm_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar chosen = Calendar.getInstance();
				chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
				setResult(RESULT_OK, resultIntent(chosen, Calendar.getInstance()));
				finish();
			}
		});
		Button return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED, new Intent());
				finish();
			}
		});
	}

	static Intent resultIntent(Calendar chosen, Calendar now) {
		Intent intent = new Intent();
		intent.putExtra("datetimestr", new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(chosen.getTime()));
		intent.putExtra("englishdatetimestr", new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(chosen.getTime()));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is why WEEKDAYS starts with
		// 星期日 and the index is one less.
		intent.putExtra("weekdaystr", WEEKDAYS[chosen.get(Calendar.DAY_OF_WEEK) - 1]);
		Calendar day = (Calendar) now.clone();
		String orgdaystr = "";
		// The loop compares calendar days, not 24-hour spans, by walking a copy of now forward one
		// day per label, so any minute of tomorrow is (明天). Checking year and day-of-year together
		// handles the turn of a year: on its last day, day 1 of the next year matches at i = 1.
		// Past days, and days after the third, keep "".
		for (int i = 0; i < ORGDAYS.length; i++) {
			if (day.get(Calendar.YEAR) == chosen.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == chosen.get(Calendar.DAY_OF_YEAR)) {
				orgdaystr = ORGDAYS[i];
			}
			day.add(Calendar.DAY_OF_YEAR, 1);
		}
		intent.putExtra("orgdaystr", orgdaystr);
		return intent;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
