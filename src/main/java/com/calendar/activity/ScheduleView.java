/*
 * Edits the text of one schedule entry, either a new one for the date passed in or an existing one
 * picked by id. The date arrives as a list of four strings (year, month, day and weekday name),
 * parsed once in onCreate and used for both the title and the new row. On save, empty text is
 * refused. An update rewrites only the content of row sid, while a new entry is stored for the
 * user id from GlobalData with status plan and a date label built from the same parts.
 */
package com.calendar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calendar.dao.ScheduleDAO;
import com.calendar.vo.ScheduleVO;
import com.telsania.R;
import com.telsania.common_activitys.GlobalData;

import java.util.ArrayList;

/**
 * 新增或修改某天的一条日程。
 * extras: scheduleDate = [年, 月, 日, 星期]；修改时另有 type="update" 和 sid(int)。
 */
public class ScheduleView extends Activity {
	private ScheduleDAO dao;
	private EditText scheduleText;
	private int year, month, day, sid;
	private String week;
	private boolean update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_view);
		dao = new ScheduleDAO(this);
		ArrayList<String> date = getIntent().getStringArrayListExtra("scheduleDate");
		year = Integer.parseInt(date.get(0));
		month = Integer.parseInt(date.get(1));
		day = Integer.parseInt(date.get(2));
		week = date.get(3);
		// Any other type value, or none, means a new entry.
		update = "update".equals(getIntent().getStringExtra("type"));
		sid = getIntent().getIntExtra("sid", 0);

		((TextView) findViewById(R.id.show_Title)).setText(year + "/" + month + "/" + day + "(" + week + ")");
		scheduleText = (EditText) findViewById(R.id.scheduleText);
		// If no row has that id, the box stays empty and saving still runs update on that id.
		if (update) {
			ScheduleVO vo = dao.getScheduleByID(sid);
			if (vo != null) {
				scheduleText.setText(vo.getScheduleContent());
			}
		}
		((Button) findViewById(R.id.return_backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.save_Btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// Trimmed, so text made only of spaces counts as empty.
		String content = scheduleText.getText().toString().trim();
		if (content.equals("")) {
			Toast.makeText(this, "还没有输入日程内容！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (update) {
			dao.update(sid, content);
		} else {
			// The owner comes from the application's GlobalData, not from an extra, and is turned
			// into text by string concatenation to fit the uid column.
			String uid = ((GlobalData) getApplicationContext()).getuid() + "";
			// The id 0 is never stored, because save writes every column except scheduleID; the
			// label is the year, 年, month, 月, day, 日, a space and the weekday.
			dao.save(new ScheduleVO(0, uid, year, month, day, year + "年" + month + "月" + day + "日 " + week, content, "plan"));
		}
		Toast.makeText(this, "日程已保存", Toast.LENGTH_SHORT).show();
		finish();
	}
}
