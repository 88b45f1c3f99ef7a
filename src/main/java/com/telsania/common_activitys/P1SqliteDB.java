/*
 * SQLite helper over one database file shared by all users. Tables are defined as text in TABLES
 * and created by onCreate; rows are keyed by text ids such as my_uid, rid and gid. Each public
 * method runs a single insert, update, delete or query, with no transactions. Query methods return
 * open Cursors that the caller must close, while getint and the name and status lookups close
 * their own.
 */
package com.telsania.common_activitys;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store of the chat tabs: relations (one row per contact, holding the last message,
 * its time and the unread and alert counts), private messages, terminal types, groups, group
 * members, group messages, the news flag and the shake history. Values are kept as text except
 * the counters.
 */
public class P1SqliteDB extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "p1zzlocaltion.db";
	/**
	 * onUpgrade only adds missing tables, so raising this version won't change existing columns.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String RELATION = "tb_relation";
	private static final String MESSAGE = "tb_message";
	private static final String TERMINALTYPE = "tb_terminaltype";
	private static final String GROUP = "tb_group";
	private static final String GROUPMEMBER = "tb_groupmember";
	private static final String GROUPMESSAGE = "tb_groupmessage";
	private static final String NEWS = "tb_news";
	private static final String YAOYIYAO = "tb_yaoyiyao";
	/**
	 * Each entry is "name (columns)" and is turned into "create table if not exists" by onCreate.
	 */
	private static final String[] TABLES = {
			RELATION + " (_id INTEGER primary key autoincrement, my_uid text, his_uid text, rid text, headicon text, nickname text, content text, ttid text,"
					+ " unread INTEGER default 0, msg_addtime text default '', alert INTEGER default 0)",
			MESSAGE + " (_id INTEGER primary key autoincrement, cid text, send_uid text, receive_uid text, rid text, msg_content text, data_extent1 text,"
					+ " msgType text, msg_addtime text, msg_status text)",
			TERMINALTYPE + " (_id INTEGER primary key autoincrement, ttid text, terminal_name text, terminal_icon text)",
			GROUP + " (_id INTEGER primary key autoincrement, my_uid text, gid text, group_name text, group_desc text, group_icon text, unread INTEGER default 0)",
			GROUPMEMBER + " (_id INTEGER primary key autoincrement, gmid text, gid text, groupmember_name text, groupmember_headicon text,"
					+ " groupmember_remark text, groupmember_addtime text, groupmember_id text)",
			// groupmember_id is the sender's member id; getgroupmessagpicture adds the matching gmid as column 13.
			GROUPMESSAGE + " (_id INTEGER primary key autoincrement, mid text, my_uid text, gid text, msg_content text, data_extent1 text, msgType text,"
					+ " msg_addtime text, msg_status text, groupmember_id text, groupmember_name text, groupmember_headicon text, groupmember_position text)",
			NEWS + " (_id INTEGER primary key autoincrement, uid text, unread INTEGER default 0)",
			YAOYIYAO + " (yid INTEGER primary key autoincrement, uid text, nickname text, icon text, datetime text, distance text)" };

	/** The logged-in user; getallrelation lists this user's relations. */
	private String my_uid;

	/**
	 * This constructor leaves my_uid null, so getallrelation needs the two-argument one.
	 */
	public P1SqliteDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public P1SqliteDB(Context context, String my_uid) {
		this(context);
		this.my_uid = my_uid;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES) {
			// "if not exists" lets onUpgrade and createtables rerun this without touching existing
			// tables or rows.
			db.execSQL("create table if not exists " + table + ";");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/** All users share one file, so this only makes sure that every table is there. */
	public void createtables(String uid) {
		onCreate(getWritableDatabase());
	}

	/**
	 * Arguments are bound as parameters, while table names and conditions are joined into the SQL
	 * text.
	 */
	private Cursor query(String sql, String... args) {
		return getReadableDatabase().rawQuery(sql, args);
	}

	private int getint(String sql, String... args) {
		Cursor cursor = query(sql, args);
		// No row gives 0. A sum over no matching rows still returns one row holding NULL, which
		// getInt reads as 0.
		int result = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return result;
	}

	private void update(String table, ContentValues cv, String where, String... args) {
		getWritableDatabase().update(table, cv, where, args);
	}

	private void delete(String table, String where, String arg) {
		getWritableDatabase().delete(table, where, new String[] { arg });
	}

	/**
	 * keys and values pair by index. Fewer values than keys throws ArrayIndexOutOfBoundsException,
	 * and extra values are ignored.
	 */
	private static ContentValues values(String[] keys, String... values) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < keys.length; i++) {
			cv.put(keys[i], values[i]);
		}
		return cv;
	}

	/** Puts value under key unless it is empty: callers pass "" for what they don't know. */
	private static void putifgiven(ContentValues cv, String key, String value) {
		if (value != null && !value.equals("")) {
			cv.put(key, value);
		}
	}

	/* ---------- relations (tabs 1 and 2) ---------- */

	public Cursor getrelation(String rid) {
		return query("select * from " + RELATION + " where rid=?", rid);
	}

	public void insertrelation(String my_uid, String his_uid, String rid, String headicon, String nickname, String content, String ttid) {
		getWritableDatabase().insert(RELATION, null, values(new String[] { "my_uid", "his_uid", "rid", "headicon", "nickname", "content", "ttid" },
				my_uid, his_uid, rid, headicon, nickname, content, ttid));
	}

	public void updaterelation(String rid, String headicon, String nickname) {
		ContentValues cv = new ContentValues();
		putifgiven(cv, "headicon", headicon);
		putifgiven(cv, "nickname", nickname);
		// Skips the update when neither field was given. SQLiteDatabase.update throws on empty
		// ContentValues.
		if (cv.size() > 0) {
			update(RELATION, cv, "rid=?", rid);
		}
	}

	public void deleterelation(String rid) {
		delete(RELATION, "rid=?", rid);
	}

	public void deleteall(String uid) {
		// Only this user's relation rows are removed; messages stay.
		delete(RELATION, "my_uid=?", uid);
	}

	/** Columns: 0 rid, 1 nickname, 2 content, 3 unread, 4 time, 5 head icon; latest first. */
	public Cursor getp1datafromuid(String uid) {
		// msg_addtime is text, so "latest first" follows string order.
		return query("select rid, nickname, content, unread, msg_addtime, headicon from " + RELATION
				+ " where my_uid=? order by msg_addtime desc", uid);
	}

	/** Columns: 0 rid, 1 nickname, 2 head icon, 3 alert. */
	public Cursor getp2datafromuid(String uid) {
		return query("select rid, nickname, headicon, alert from " + RELATION + " where my_uid=?", uid);
	}

	/** Columns: 0 rid, 1 nickname, 2 head icon, 3 his_uid. */
	public Cursor getallrelation() {
		return query("select rid, nickname, headicon, his_uid from " + RELATION + " where my_uid=?", my_uid);
	}

	public String getnamefromrid(String rid) {
		Cursor cursor = query("select nickname from " + RELATION + " where rid=?", rid);
		String name = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		return name;
	}

	public int getunreadcount(String uid) {
		return getint("select sum(unread) from " + RELATION + " where my_uid=?", uid);
	}

	public int getunreadcountfromrid(String rid) {
		return getint("select unread from " + RELATION + " where rid=?", rid);
	}

	public int getalertunreadcount(String uid) {
		return getint("select sum(alert) from " + RELATION + " where my_uid=?", uid);
	}

	/** A new message: it becomes the row's last content and time, and adds count to unread. */
	public void updateunread(String rid, String content, String msg_addtime, int count) {
		// Bound values keep content safe to store as is. For example, unread 2 with count 1
		// becomes 3, and count 0 only replaces the content and time.
		getWritableDatabase().execSQL("update " + RELATION + " set content=?, msg_addtime=?, unread=unread+? where rid=?",
				new Object[] { content, msg_addtime, count, rid });
	}

	public void updateunreadcount(String rid, int unread) {
		ContentValues cv = new ContentValues();
		cv.put("unread", unread);
		// Sets the count outright, for example 0 once a conversation has been read.
		update(RELATION, cv, "rid=?", rid);
	}

	public void updatemessagecontent(String rid, String content) {
		update(RELATION, values(new String[] { "content" }, content), "rid=?", rid);
	}

	public void updaterelationalertunread(String rid, int alert) {
		ContentValues cv = new ContentValues();
		cv.put("alert", alert);
		update(RELATION, cv, "rid=?", rid);
	}

	/* ---------- private messages ---------- */

	public void insertmessage(String cid, String send_uid, String receive_uid, String rid, String msg_content, String data_extent1,
			String msgType, String msg_addtime, String msg_status) {
		getWritableDatabase().insert(MESSAGE, null, values(new String[] { "cid", "send_uid", "receive_uid", "rid", "msg_content",
				"data_extent1", "msgType", "msg_addtime", "msg_status" },
				cid, send_uid, receive_uid, rid, msg_content, data_extent1, msgType, msg_addtime, msg_status));
	}

	/** The conversation's messages, oldest first, with all the columns of the message table. */
	public Cursor getmessagefromrid(String rid) {
		return query("select * from " + MESSAGE + " where rid=? order by _id", rid);
	}

	/**
	 * msg_status is always written, but msg_content only when it is non-empty. Every row with this
	 * cid is updated.
	 */
	public void updatemessage(String cid, String msg_status, String msg_content) {
		ContentValues cv = values(new String[] { "msg_status" }, msg_status);
		putifgiven(cv, "msg_content", msg_content);
		update(MESSAGE, cv, "cid=?", cid);
	}

	/* ---------- terminal types ---------- */

	public Cursor getterminaltypefromttid(String ttid) {
		return query("select * from " + TERMINALTYPE + " where ttid=?", ttid);
	}

	public void insertterminaltype(String ttid, String terminal_name, String terminal_icon) {
		getWritableDatabase().insert(TERMINALTYPE, null,
				values(new String[] { "ttid", "terminal_name", "terminal_icon" }, ttid, terminal_name, terminal_icon));
	}

	public void updateterminaltype(String ttid, String terminal_name, String terminal_icon) {
		// Both fields are always overwritten, so pass the current values to keep one unchanged.
		update(TERMINALTYPE, values(new String[] { "terminal_name", "terminal_icon" }, terminal_name, terminal_icon), "ttid=?", ttid);
	}

	/* ---------- groups ---------- */

	public Cursor getgroupfromgid(String gid) {
		return query("select * from " + GROUP + " where gid=?", gid);
	}

	public void insertgroup(String my_uid, String gid, String group_name, String group_desc, String group_icon) {
		getWritableDatabase().insert(GROUP, null, values(new String[] { "my_uid", "gid", "group_name", "group_desc", "group_icon" },
				my_uid, gid, group_name, group_desc, group_icon));
	}

	public void updategroup(String gid, String group_name, String group_desc, String group_icon) {
		// All three fields are always overwritten, including with empty strings.
		update(GROUP, values(new String[] { "group_name", "group_desc", "group_icon" }, group_name, group_desc, group_icon), "gid=?", gid);
	}

	public void deletegroup(String gid) {
		delete(GROUP, "gid=?", gid);
	}

	/** One more unread message in the group. */
	public void updategroupunread(String gid) {
		// Adds exactly one per call. Nothing here resets it.
		getWritableDatabase().execSQL("update " + GROUP + " set unread=unread+1 where gid=?", new Object[] { gid });
	}

	public int getgroupunreadfromuid(String uid) {
		// Returns 0 when the user has no groups.
		return getint("select sum(unread) from " + GROUP + " where my_uid=?", uid);
	}

	/* ---------- group members ---------- */

	private static final String[] GROUPMEMBER_KEYS = { "gmid", "gid", "groupmember_name", "groupmember_headicon", "groupmember_remark",
			"groupmember_addtime", "groupmember_id" };

	public Cursor getgroupmemberfromgmid(String gmid) {
		return query("select * from " + GROUPMEMBER + " where gmid=?", gmid);
	}

	public void insertgroupmember(String gmid, String gid, String name, String headicon, String remark, String addtime, String id) {
		getWritableDatabase().insert(GROUPMEMBER, null, values(GROUPMEMBER_KEYS, gmid, gid, name, headicon, remark, addtime, id));
	}

	public void updategroupmember(String gmid, String gid, String name, String headicon, String remark, String addtime, String id) {
		// Overwrites every column, including gmid with the same value it is matched on.
		update(GROUPMEMBER, values(GROUPMEMBER_KEYS, gmid, gid, name, headicon, remark, addtime, id), "gmid=?", gmid);
	}

	/** Removes every member of the group. */
	public void deletegroupmember(String gid) {
		delete(GROUPMEMBER, "gid=?", gid);
	}

	public void deletegroupmemberfromgmid(String gmid) {
		delete(GROUPMEMBER, "gmid=?", gmid);
	}

	/* ---------- group messages ---------- */

	public void insertgroupmessage(String mid, String my_uid, String gid, String msg_content, String data_extent1, String msgType,
			String msg_addtime, String msg_status, String groupmember_id, String groupmember_name, String groupmember_position,
			String groupmember_headicon) {
		// The parameters take position before head icon, while the table stores head icon first.
		// The keys here follow the parameter order, so each value lands in its own column.
		getWritableDatabase().insert(GROUPMESSAGE, null, values(new String[] { "mid", "my_uid", "gid", "msg_content", "data_extent1",
				"msgType", "msg_addtime", "msg_status", "groupmember_id", "groupmember_name", "groupmember_position", "groupmember_headicon" },
				mid, my_uid, gid, msg_content, data_extent1, msgType, msg_addtime, msg_status, groupmember_id, groupmember_name,
				groupmember_position, groupmember_headicon));
	}

	/** The message's send status, "" when the message is not stored. */
	public String getgroupmessagestatusfrommid(String mid) {
		Cursor cursor = query("select msg_status from " + GROUPMESSAGE + " where mid=?", mid);
		String status = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		// A stored NULL status is also returned as "".
		return status == null ? "" : status;
	}

	public void updategroupmessage(String mid, String msg_status, String msg_content, String data_extent1) {
		// msg_status is always written; content and data_extent1 only when non-empty, so a status
		// change keeps the stored text.
		ContentValues cv = values(new String[] { "msg_status" }, msg_status);
		putifgiven(cv, "msg_content", msg_content);
		putifgiven(cv, "data_extent1", data_extent1);
		update(GROUPMESSAGE, cv, "mid=?", mid);
	}

	/**
	 * The group's messages, oldest first: the 13 message columns (0 _id … 8 status, 9 member id,
	 * 10 name, 11 head icon, 12 position) and 13 the sender's gmid ("" when not stored).
	 */
	public Cursor getgroupmessagefromgid(String gid) {
		return groupmessages(gid, "");
	}

	/** The group's picture messages, with the columns of getgroupmessagefromgid. */
	public Cursor getgroupmessagpicture(String gid) {
		// LIKE is case-insensitive for ASCII, so any msgType containing "picture" matches.
		return groupmessages(gid, " and m.msgType like '%picture%'");
	}

	private Cursor groupmessages(String gid, String condition) {
		// The subquery looks up the sender's member row in the same group. limit 1 picks a single
		// gmid if there are duplicates, and ifnull gives "" when there is no match. condition is
		// added as raw SQL, and only constants are passed here.
		return query("select m.*, ifnull((select gm.gmid from " + GROUPMEMBER + " gm where gm.gid=m.gid and gm.groupmember_id=m.groupmember_id"
				+ " limit 1), '') from " + GROUPMESSAGE + " m where m.gid=?" + condition + " order by m._id", gid);
	}

	/* ---------- news flag ---------- */

	public Cursor selectnewsfromuid(String uid) {
		return query("select * from " + NEWS + " where uid=?", uid);
	}

	public void insertnewsfromuid(String uid, int unread) {
		// No check for an existing row, so each call adds another row for the uid.
		ContentValues cv = values(new String[] { "uid" }, uid);
		cv.put("unread", unread);
		getWritableDatabase().insert(NEWS, null, cv);
	}

	public void updatenewsunreadfromuid(String uid, int unread) {
		ContentValues cv = new ContentValues();
		cv.put("unread", unread);
		// Updates every row for the uid, and does nothing if none exists yet.
		update(NEWS, cv, "uid=?", uid);
	}

	public int getnewsunreadfromuid(String uid) {
		// Returns the first matching row's count, or 0 when the uid has no row.
		return getint("select unread from " + NEWS + " where uid=?", uid);
	}

	/* ---------- shake history ---------- */

	public void insertyaoyiyao(String uid, String nickname, String icon, String datetime, String distance) {
		getWritableDatabase().insert(YAOYIYAO, null,
				values(new String[] { "uid", "nickname", "icon", "datetime", "distance" }, uid, nickname, icon, datetime, distance));
	}

	/** Columns: 0 yid, 1 uid, 2 nickname, 3 icon, 4 datetime, 5 distance; latest first. */
	public Cursor selectyaoyiyao() {
		// yid grows with each insert, so "desc" lists the newest shakes first.
		return query("select yid, uid, nickname, icon, datetime, distance from " + YAOYIYAO + " order by yid desc");
	}

	public void deleteyaoyiyao(String yid) {
		// yid comes in as text. The column's integer affinity lets "5" match row 5.
		delete(YAOYIYAO, "yid=?", yid);
	}
}
