/*
 * Shows one conversation from the local database and sends new messages to the server. onCreate
 * loads the emoji table and opens the user's database, then wires the buttons and lets init choose
 * the partner and the adapter. Only after that does it register for the refresh broadcast and load
 * the messages. Text and locations are stored only after the server accepts them. A picked picture
 * is stored at once with status SEND. The protected methods are the points a subclass overrides to
 * point the same screen at another target.
 */
package com.telsania.p1_activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.Common_localpicslist;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.P1SqliteDB;
import com.telsania.common_activitys.ShareConst;
import com.telsania.p2_activitys.P2_targetinfos;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 单聊：显示与 rid 的聊天记录（MainActivity 轮询存入 P1SqliteDB），发送文字表情、图片和位置。
 * 收到 main2chat 广播时重读记录；返回时结果码 100 带回 rid，让 MainActivity 清未读。
 * GroupChat_ChatActivity 继承本类，只换记录、发送对象和菜单。
 */
public class CommonChat_ChatActivity extends Activity {

	private static final String INTENAL_ACTION_TOCHAT = "com.telsania.main2chat";
	private static final int GET_LOCALPICTURE_CODE = 1;
	/**
	 * Base address; the send path and the user's own icon path are appended to it.
	 */
	private static final String URL = "http://www.chat-host.example/app/";

	protected GlobalData gdata;
	protected String my_uid;
	/** 聊天对象：单聊 rid，群聊 gid */
	protected String toid;
	protected P1SqliteDB p1sqlitedb;
	protected TextView chat_title;
	protected ListView chat_listview;
	private EditText et_sendmessage;
	private CommonChat_FaceRelativeLayout faceRelativeLayout;
	private BroadcastReceiver chatrec;

	/**
	 * rid is the partner; picurl is passed on as given, while his_headicon keeps only its path
	 * relative to the server.
	 */
	private String rid, picurl, his_headicon;
	/**
	 * Shared with the adapter, so loadmessages refills it in place instead of replacing it.
	 */
	private List<CommonChat_ChatMsgEntity> mDataArrays = new ArrayList<CommonChat_ChatMsgEntity>();
	private CommonChat_ChatMsgViewAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 输入栏生成表情页时要用表情表，先读好
		CommonChat_FaceConversionUtil.getInstace().getFileText(getApplicationContext());
		setContentView(R.layout.p1_chat);
		gdata = (GlobalData) getApplicationContext();
		// The user id as text, used both to name the per-user database and as the sender of
		// outgoing messages.
		my_uid = gdata.getuid() + "";
		p1sqlitedb = new P1SqliteDB(this, my_uid);
		p1sqlitedb.createtables(my_uid);

		chat_title = (TextView) findViewById(R.id.chat_title);
		chat_listview = (ListView) findViewById(R.id.chat_listview);
		faceRelativeLayout = (CommonChat_FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		((Button) findViewById(R.id.return_backBtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.chatmenu_Btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showmenu();
			}
		});
		// 这里替换了输入栏自己的监听，所以先收起表情
		((Button) findViewById(R.id.btn_send)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				faceRelativeLayout.hideFaceView();
				String content = et_sendmessage.getText().toString();
				// Text that is blank or only spaces is not sent; other text goes as typed, without
				// trimming.
				if (content.trim().length() > 0) {
					sendmessage("word", content, "");
				}
			}
		});
		((Button) findViewById(R.id.sendpicture_Btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CommonChat_ChatActivity.this, Common_localpicslist.class);
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.putExtra("type", "1");
				intent.putExtra("flag", "0");
				startActivityForResult(intent, GET_LOCALPICTURE_CODE);
			}
		});
		((Button) findViewById(R.id.sendlocation_Btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The address is the content, and "(lat,lng)" goes in data_extent1, e.g.
				// "(31.2,121.4)".
				sendmessage("loc", ShareConst.CURRENT_ADDRESS, "(" + ShareConst.CURRENT_LAT + "," + ShareConst.CURRENT_LNG + ")");
			}
		});

		// Must run before the receiver and loadmessages, because it sets rid and the adapter they
		// use.
		init(getIntent());

		chatrec = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 单聊广播带 rid，只重读本会话；群聊广播不带
				String rid = intent.getStringExtra("rid");
				// A broadcast for another single chat leaves this one untouched.
				if (rid == null || rid.equals(toid)) {
					loadmessages();
				}
			}
		};
		// receiveraction lets a subclass listen on its own broadcast action.
		registerReceiver(chatrec, new IntentFilter(receiveraction()));
		loadmessages();
	}

	protected void init(Intent intent) {
		rid = intent.getStringExtra("rid");
		toid = rid;
		// FirstFragment gives picurl, P2_targetinfos his_icon (a relative path)
		picurl = intent.hasExtra("picurl") ? intent.getStringExtra("picurl") : intent.getStringExtra("his_icon");
		// 收到的消息行自己加服务器地址，这里只留相对路径
		his_headicon = picurl == null ? "" : picurl.replaceFirst("^https?://[^/]+/app/", "");
		String his_name = intent.getStringExtra("his_name");
		// When no name is passed, the name stored locally for rid is used.
		chat_title.setText(his_name != null && his_name.length() > 0 ? his_name : p1sqlitedb.getnamefromrid(rid));
		mAdapter = new CommonChat_ChatMsgViewAdapter(this, mDataArrays, gdata.getrid());
		chat_listview.setAdapter(mAdapter);
		Intent result = new Intent();
		result.putExtra("rid", rid);
		// The result is set now, so it is in place however the screen closes.
		setResult(100, result);
	}

	protected String receiveraction() {
		return INTENAL_ACTION_TOCHAT;
	}

	protected String sendurl() {
		return URL + "common/send_chatmessage.php";
	}

	/** 从本地库读出本会话的全部消息 */
	protected void loadmessages() {
		// Rebuilt from scratch on every call, so a refresh shows every stored message for rid.
		mDataArrays.clear();
		Cursor mCursor = p1sqlitedb.getmessagefromrid(rid);
		while (mCursor.moveToNext()) {
			CommonChat_ChatMsgEntity entity = new CommonChat_ChatMsgEntity();
			// Columns are read by position and must follow the table's order: 1 cid, 2 uid, 5
			// content, 6 extra, 7 type, 8 time, 9 status.
			entity.setcid(mCursor.getString(1));
			entity.setuid(mCursor.getString(2));
			entity.setmyuid(my_uid);
			entity.setrid(rid);
			entity.setmsgContent(mCursor.getString(5));
			entity.setdata_extent1(mCursor.getString(6));
			entity.setmsgType(mCursor.getString(7));
			entity.setmsgTime(mCursor.getString(8));
			entity.setsendStatus(mCursor.getString(9));
			// Types starting with left are the partner's messages and get his icon; all others get
			// the user's own icon under URL.
			entity.setheadIconurl(entity.getmsgType().startsWith("left") ? his_headicon : URL + gdata.geticon());
			mDataArrays.add(entity);
		}
		mCursor.close();
		mAdapter.notifyDataSetChanged();
		// Scrolls to the newest message at the bottom.
		chat_listview.setSelection(mDataArrays.size() - 1);
	}

	/** 把自己发出的消息存入本地库 */
	protected void savemessage(String cid, String msgType, String content, String data_extent1, String status) {
		// Stored with the user as the sender and the current local time.
		p1sqlitedb.insertmessage(cid, my_uid, "", rid, content, data_extent1, msgType, nowtime(), status);
	}

	/** 单聊菜单：对方资料 */
	protected void showmenu() {
		Intent intent = new Intent(this, P2_targetinfos.class);
		intent.putExtra("rid", rid);
		intent.putExtra("picurl", picurl);
		startActivity(intent);
	}

	/**
	 * 发送一条消息，type 为 word、loc 等；服务器回 [{result_str, cid}]，成功后存为 right+type。
	 */
	private void sendmessage(final String type, final String content, final String data_extent1) {
		AjaxParams params = new AjaxParams();
		params.put("my_uid", my_uid);
		// toidkey names the target field, so a subclass can send to another kind of id with the
		// same request.
		params.put(toidkey(), toid);
		params.put("msgType", type);
		params.put("msg_content", content);
		params.put("data_extent1", data_extent1);
		new FinalHttp().post(sendurl(), params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				try {
					// Expects a JSON array whose first object holds result_str and cid. A parse
					// error or any answer other than yes falls through to the failure toast.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					if (statusJson.getString("result_str").equals("yes")) {
						// Stored under the server's cid, with right prefixed to the type to mark
						// it as the user's own message.
						savemessage(statusJson.getString("cid"), "right" + type, content, data_extent1, "SUCCESS");
						// Only text clears the input box, because a location never comes from it.
						if (type.equals("word")) {
							et_sendmessage.setText("");
						}
						loadmessages();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(CommonChat_ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(CommonChat_ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected String toidkey() {
		return "rid";
	}

	protected static String nowtime() {
		// Local time in the pattern year-month-day hour:minute:second.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 选好的本地图片存为 sendpicture、状态 SEND，列表显示这一行时由适配器上传。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's result must carry a fullpath extra; an empty or missing path stores
		// nothing.
		if (requestCode == GET_LOCALPICTURE_CODE && resultCode != RESULT_CANCELED && data != null) {
			String fullpath = data.getStringExtra("fullpath");
			if (fullpath != null && fullpath.length() > 0) {
				savemessage(String.valueOf(System.currentTimeMillis()), "sendpicture", "file://" + fullpath, "", "SEND");
				loadmessages();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// When hideFaceView returns true, the back press only closes the panel and the screen
		// stays.
		if (!faceRelativeLayout.hideFaceView()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super, so no refresh broadcast reaches a screen that is being
		// destroyed.
		unregisterReceiver(chatrec);
		super.onDestroy();
	}
}
