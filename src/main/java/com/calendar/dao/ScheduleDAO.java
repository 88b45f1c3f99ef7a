/*
 * Stores schedule entries in a local SQLite table through an anonymous SQLiteOpenHelper that
 * creates the table on first open. Column order in the create statement matters, because query
 * reads cursor columns by position 0 to 7 into the ScheduleVO constructor, so the two must change
 * together. Writes are keyed by scheduleID and reads filter by year, month, day and uid. Every
 * read goes through query, which orders rows by id so that older entries come first. Months are
 * stored 1-based, as callers pass them.
 */
package com.calendar.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calendar.vo.ScheduleVO;

import java.util.ArrayList;

/**
 * 本地日程表(schedule.db)的读写，月份从1开始。
 */
public class ScheduleDAO {
	private static final String TABLE = "schedule";
	private final SQLiteOpenHelper helper;

	public ScheduleDAO(Context context) {
		helper = new SQLiteOpenHelper(context, "schedule.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table " + TABLE + " (scheduleID integer primary key autoincrement, uid text,"
						+ " scheduleYear integer, scheduleMonth integer, scheduleDay integer,"
						+ " scheduleDate text, scheduleContent text, status text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** 新增一条计划，返回新行的 scheduleID */
	public int save(ScheduleVO vo) {
		ContentValues cv = new ContentValues();
		cv.put("uid", vo.getUid());
		cv.put("scheduleYear", vo.getScheduleYear());
		cv.put("scheduleMonth", vo.getScheduleMonth());
		cv.put("scheduleDay", vo.getScheduleDay());
		cv.put("scheduleDate", vo.getScheduleDate());
		cv.put("scheduleContent", vo.getScheduleContent());
		cv.put("status", vo.getstatus());
		// insert returns the new rowid, or -1 on failure, and the cast to int assumes ids stay
		// within int range.
		return (int) helper.getWritableDatabase().insert(TABLE, null, cv);
	}

	public void update(int id, String content) {
		ContentValues cv = new ContentValues();
		cv.put("scheduleContent", content);
		// Changes only the content and leaves date, owner and status as they were; an id with no
		// row changes nothing.
		helper.getWritableDatabase().update(TABLE, cv, "scheduleID=?", new String[] { id + "" });
	}

	public ArrayList<ScheduleVO> getAllSchedule(int year, int month, int day, String uid) {
		// All four values go in as bound arguments rather than being pasted into the SQL text.
		return query("scheduleYear=? and scheduleMonth=? and scheduleDay=? and uid=?",
				new String[] { year + "", month + "", day + "", uid });
	}

	/** 没有这条日程时返回 null */
	public ScheduleVO getScheduleByID(int id) {
		ArrayList<ScheduleVO> list = query("scheduleID=?", new String[] { id + "" });
		// scheduleID is the primary key, so at most one row matches.
		return list.isEmpty() ? null : list.get(0);
	}

	public void delete(int id) {
		helper.getWritableDatabase().delete(TABLE, "scheduleID=?", new String[] { id + "" });
	}

	/**
	 * Marks the entry done by setting status to finish; the row stays and still appears in day
	 * queries.
	 */
	public void finish(int id) {
		ContentValues cv = new ContentValues();
		cv.put("status", "finish");
		helper.getWritableDatabase().update(TABLE, cv, "scheduleID=?", new String[] { id + "" });
	}

	private ArrayList<ScheduleVO> query(String where, String[] args) {
		ArrayList<ScheduleVO> list = new ArrayList<ScheduleVO>();
		// A null column list selects every column in table order, which the positional getInt and
		// getString calls below rely on.
		Cursor c = helper.getReadableDatabase().query(TABLE, null, where, args, null, null, "scheduleID");
		while (c.moveToNext()) {
			list.add(new ScheduleVO(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4),
					c.getString(5), c.getString(6), c.getString(7)));
		}
		c.close();
		return list;
	}
}
