/*
 * Group chat screen built on the one-to-one chat activity by overriding its hooks. init takes the
 * gid and uses it as the recipient id. receiveraction, sendurl and toidkey switch the broadcast,
 * the endpoint and the post key. loadmessages and savemessage read and write the local group
 * message table. Each reload rebuilds the whole list from the cursor and scrolls to the newest
 * row.
 */
package com.telsania.p2_activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import com.telsania.p1_activitys.CommonChat_ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊：与单聊同一个界面，记录来自本地群消息（MainActivity 轮询存入），
 * 收到 main2groupchat 广播时重读；菜单打开本群的各个界面。
 */
public class GroupChat_ChatActivity extends CommonChat_ChatActivity {

	private static final String INTENAL_ACTION_TOGROUPCHAT = "com.telsania.main2groupchat";
	private static final String URL = "http://www.chatserver.example/app/";

	private String gid;
	private List<GroupChat_ChatMsgEntity> mDataArrays = new ArrayList<GroupChat_ChatMsgEntity>();
	private GroupChat_ChatMsgViewAdapter mAdapter;

	@Override
	protected void init(Intent intent) {
		gid = intent.getStringExtra("gid");
		// The inherited sending code posts to toid, so setting it to gid sends messages to the
		// group.
		toid = gid;
		chat_title.setText("群聊");
		mAdapter = new GroupChat_ChatMsgViewAdapter(this, mDataArrays);
		chat_listview.setAdapter(mAdapter);
	}

	@Override
	protected String receiveraction() {
		return INTENAL_ACTION_TOGROUPCHAT;
	}

	@Override
	protected String sendurl() {
		return URL + "p2/send_groupchatmessage.php";
	}

	@Override
	protected String toidkey() {
		return "gid";
	}

	/** 列与 P2_groupalbums 读 getgroupmessagpicture 的相同 */
	@Override
	protected void loadmessages() {
		// Clearing first keeps a reload from duplicating rows that are already shown.
		mDataArrays.clear();
		Cursor mCursor = p1sqlitedb.getgroupmessagefromgid(gid);
		while (mCursor.moveToNext()) {
			GroupChat_ChatMsgEntity entity = new GroupChat_ChatMsgEntity();
			entity.setcid(mCursor.getString(1));
			entity.setmyuid(my_uid);
			entity.setgid(gid);
			entity.setmsgContent(mCursor.getString(4));
			entity.setdata_extent1(mCursor.getString(5));
			entity.setmsgType(mCursor.getString(6));
			entity.setmsgTime(mCursor.getString(7));
			entity.setsendStatus(mCursor.getString(8));
			entity.setgmuid(mCursor.getString(9));
			// Column 9 fills both gmuid and uid.
			entity.setuid(mCursor.getString(9));
			entity.setgmid(mCursor.getString(13));
			// Incoming rows, whose type starts with "left", use the stored sender icon from column
			// 11. Other rows build the icon address from the base URL and gdata's icon.
			entity.setheadIconurl(entity.getmsgType().startsWith("left") ? mCursor.getString(11) : URL + gdata.geticon());
			mDataArrays.add(entity);
		}
		// The cursor is closed before notifying the adapter, because the entities already hold
		// copies of the strings they need.
		mCursor.close();
		mAdapter.notifyDataSetChanged();
		chat_listview.setSelection(mDataArrays.size() - 1);
	}

	@Override
	protected void savemessage(String cid, String msgType, String content, String data_extent1, String status) {
		// loadmessages reads these rows back by fixed column index, so the table layout behind
		// both calls must stay in step.
		p1sqlitedb.insertgroupmessage(cid, my_uid, gid, content, data_extent1, msgType, nowtime(), status,
				my_uid, gdata.getusername(), "", gdata.geticon());
	}

	@Override
	protected void showmenu() {
		final String[] names = { "群公告", "群成员", "群地图", "群相册", "聊天设置", "退出群组", "解散群组" };
		final Class<?>[] screens = { P2_groupnotice.class, P2_groupmemberslist.class, P2_groupmap.class,
				P2_groupalbums.class, ChatRoomSettingActivity.class, P2_groupdropout.class, P2_groupdismiss.class };
		// names and screens are matched by index, so which picks a label and its activity
		// together. The two arrays must keep the same length and order.
		new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(GroupChat_ChatActivity.this, screens[which]);
				// Every group screen receives the same gid and my_uid extras.
				intent.putExtra("gid", gid);
				intent.putExtra("my_uid", my_uid);
				startActivity(intent);
			}
		}).show();
	}
}
