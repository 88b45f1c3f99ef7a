/*
 * Stores location-tagged plate records in one local SQLite table through SQLiteOpenHelper.
 * onCreate builds the table, and the query, insert, update and delete methods each open the
 * helper's database and act on that table. Rows are addressed by _id or by fp_id. Before writing,
 * insert asks getRealId for the first gap in fp_id values, read in add-time order, and returns
 * that number rather than the row id. Callers receive open cursors and must close them.
 */
package com.telsania.common_activitys;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteDB extends SQLiteOpenHelper {
	/**
	 * Name and version are passed to SQLiteOpenHelper; raising the version makes onUpgrade run on
	 * existing installs.
	 */
	private static final String DATABASE_NAME = "p4zzlocaltion.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "tb_carwzjvbaos_carwzjvbaos";
	private static final String ID = "_id";
	private static final String UID = "uid";
	private static final String FPID = "fp_id";

	private static final String PROVINCENAME = "carwzjvbao_proivceshortname";
	private static final String BIGLETTER = "carwzjvbao_bigletter";
	private static final String CARNUMBER = "carwzjvbao_carnumber";
	private static final String ADDRESS = "carwzjvbao_address";
	private static final String LNG = "carwzjvbao_lng";
	private static final String LAT = "carwzjvbao_lat";
	private static final String PIATURE = "carwzjvbao_picture";
	private static final String ADDTIME = "carwzjvbao_addtime";
	private static final String CWZSID = "carwzjvbao_sid";
	private static final String CWZSORTNAME = "carwzjvbao_sortname";

	public SqliteDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except the autoincrement key is text, so coordinates and fp_id are stored
		// as strings.
		final String INITTABLE = "create table if not exists " + TABLE_NAME
				+ " (" + ID + " INTEGER primary key autoincrement, " + UID
				+ " text, " + FPID + " text, " + PROVINCENAME + " text, "
				+ BIGLETTER + " text, " + CARNUMBER + " text, " + ADDRESS
				+ " text, " + LNG + " text, " + LAT + " text, " + PIATURE
				+ " text, " + ADDTIME + " text, " + CWZSID + " text, "
				+ CWZSORTNAME + " text);";

		db.execSQL(INITTABLE);
		db.execSQL(INITTABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table, so every stored row is lost before onCreate rebuilds it
		// empty.
		final String INITTABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(INITTABLE);
		onCreate(db);
	}

	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		// There is no filter, and rows are ordered by add time compared as text, which is the
		// order getRealId walks.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				ADDTIME + " ASC");
		return cursor;
	}

	public Cursor selectfromuid(String uid) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + TABLE_NAME + " where uid=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(uid) });
		return cursor;
	}

	public Cursor getsqlitedata(String my_uid, String his_uid) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
				+ " where _id=?", new String[] { my_uid, his_uid, his_uid,
				my_uid });
		return cursor;
	}

	public Cursor selectcarnumber(String fp_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns only the key and plate parts of rows with the given fp_id.
		String sql = "select " + ID + "," + PROVINCENAME + "," + BIGLETTER
				+ "," + CARNUMBER + " from " + TABLE_NAME + " where " + FPID
				+ "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(fp_id) });
		return cursor;
	}

	public long insert(String uid, String cwz_sid, String province,
			String letter, String number, String address, String lng,
			String lat, String picture, String add_time, String sid,
			String sort_name) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Computed before the insert so the new row is not counted; the caller's cwz_sid, not this
		// number, is what lands in fp_id.
		int realid = getRealId();
		cv.put(UID, uid);
		cv.put(FPID, cwz_sid);
		cv.put(PROVINCENAME, province);
		cv.put(BIGLETTER, letter);
		cv.put(CARNUMBER, number);
		cv.put(ADDRESS, address);
		cv.put(LNG, lng);
		cv.put(LAT, lat);
		cv.put(PIATURE, picture);
		cv.put(ADDTIME, add_time);
		cv.put(CWZSID, sid);
		cv.put(CWZSORTNAME, sort_name);
		db.insert(TABLE_NAME, null, cv);
		// Returns getRealId's value, not the row id that db.insert gives back.
		return realid;
	}

	// Walks the rows ordered by add time and returns the first position
	// whose value in column 2 does not match its running count.
	public int getRealId() {
		Cursor cursor = select();
		// Example: fp_id values 1, 2, 4 return 3; values 1, 2, 3 return 4; an empty table returns
		// 1.
		int realid = 1;
		if (cursor.moveToFirst()) {
			do {
				// Column 2 is fp_id, since select() fetches every column in table order.
				if (realid != cursor.getInt(2))
					return realid;
				realid++;
			} while (cursor.moveToNext());
		}
		return realid;
	}

	public void delete(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = ID + "=?";
		String[] whereValue = { Integer.toString(id) };
		// Matches on the primary key, so at most one row is removed.
		db.delete(TABLE_NAME, where, whereValue);
	}

	public boolean deletefromfpid(String fpid) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = FPID + " =?";
		String[] whereValue = { fpid };
		db.delete(TABLE_NAME, where, whereValue);
		// Returns true whether or not any row matched.
		return true;
	}

	public boolean updatecarnumber(String fp_id, String province,
			String letter, String number, String sid, String sort_name) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = FPID + " = ?";
		String[] whereValue = { fp_id };
		ContentValues cv = new ContentValues();
		cv.put(PROVINCENAME, province);
		cv.put(BIGLETTER, letter);
		cv.put(CARNUMBER, number);
		cv.put(CWZSID, sid);
		cv.put(CWZSORTNAME, sort_name);
		// Only the plate and sort columns change, while uid, address, coordinates, picture and add
		// time keep their values; every row sharing this fp_id is updated.
		db.update(TABLE_NAME, cv, where, whereValue);
		return true;
	}

}
