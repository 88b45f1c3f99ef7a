package com.telsania.base_activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calendar.activity.CalendarActivity;
import com.telsania.R;
import com.telsania.common_activitys.Common_loginbydefault;
import com.telsania.common_activitys.Common_mynewtargetlist;
import com.telsania.common_activitys.Common_regist;
import com.telsania.common_activitys.FirstModel;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.P1SqliteDB;
import com.telsania.p1_activitys.CommonChat_RefreshableView;
import com.telsania.p2_activitys.ContactAdapter;
import com.telsania.p2_activitys.P2_groupmylist;
import com.telsania.p2_activitys.P2_myfocus;
import com.telsania.p2_activitys.P2_mymarkpositions;
import com.telsania.p2_activitys.P2_targetinfos;
import com.telsania.p2_activitys.Sidebar;
import com.telsania.p2_activitys.StringHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Contacts tab. When not logged in it shows only the login/register page. Otherwise it shows the
 * contact list and reloads it from the local database on broadcast, on resume, when shown again,
 * and when a launched activity returns.
 */
public class SecondFragment extends Fragment {

	List<FirstModel> list;

	int rnum = 0;

	Bundle bundle = new Bundle();
	ListView lstv;
	BroadcastRec mainrec;
	private Timer timer;
	private TimerTask task;

	// 注：按联系人姓名首字母 正序, 排序
	Comparator<HashMap<String, Object>> comparator = new Comparator<HashMap<String, Object>>() {
		char first_l;
		char first_r;

		@Override
		public int compare(HashMap<String, Object> lhs,
				HashMap<String, Object> rhs) {
			int i = 0;
			if (lhs.get("show_title").toString().equals("")) {
				first_l = ' ';
			} else {
				first_l = Character.toUpperCase(lhs.get("show_title")
						.toString().charAt(0));
			}
			if (rhs.get("show_title").toString().equals("")) {
				first_r = ' ';
			} else {
				first_r = Character.toUpperCase(rhs.get("show_title")
						.toString().charAt(0));
			}
			// 汉字取拼音首字母
			if (StringHelper.checkType(first_l) == StringHelper.CharType.CHINESE) {
				first_l = Character.toUpperCase(StringHelper
						.getPinyinFirstLetter(first_l));
			}
			if (StringHelper.checkType(first_r) == StringHelper.CharType.CHINESE) {
				first_r = Character.toUpperCase(StringHelper
						.getPinyinFirstLetter(first_r));
			}
			// Equal initials return 0, e.g. "Bob" and "bill" both give 'B'. Collections.sort is
			// stable, so such rows keep their cursor order.
			if (first_l > first_r) {
				i = 1;
			} else if (first_l < first_r) {
				i = -1;
			}
			return i;
		}
	};
	private TextView tv_total;

	ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
	private ContactAdapter adapter;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	private static final String INTENAL_ACTION_TO2 = "com.telsania.main2f2";

	int newtarget = 0;
	int newgroupmonitor = 0;

	private Sidebar sidebar;
	TextView newtarget_redcircletip, group_redcircletip, news_redcircletip;
	CommonChat_RefreshableView refreshableView;

	private TextView loading_tip;
	private ListView listView;

	P1SqliteDB p1sqlitedb;
	private Cursor mCursor;
	GlobalData gdata;
	String my_uid;
	private boolean hidden;
	private View view;
	private LayoutInflater infalter;
	static final int HANDLER_TEST = 1;
	static final String TAG = "Handler"; // 调试用log标记
	static final int FIRSTLOAD = 1; // 第一次载入数据
	static final int NEWREFRESH = 2; // 自动刷新
	/**
	 * Request code for every activity launched here. It is 0, the same value as a cancelled result
	 * code.
	 */
	private final int ONLY_RETURN = 0; // 只是返回

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("2 fragment");
		bundle = getArguments();
		gdata = (GlobalData) getActivity().getApplicationContext();
		my_uid = gdata.getuid() + "";
		Log.e("P2 my_uid", my_uid);
		timer = new Timer();
		p1sqlitedb = new P1SqliteDB(getActivity(), my_uid);
		mainrec = new BroadcastRec();
		// 接收广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(INTENAL_ACTION_TO2);
		getActivity().registerReceiver(mainrec, filter);
		infalter = LayoutInflater.from(getActivity());
		View view;
		// 未登录提示页面
		if (gdata.getIflogin() == false) {
			view = inflater.inflate(R.layout.common_unlogin, null);
			Button GotoLogin_Btn = (Button) view
					.findViewById(R.id.GotoLogin_Btn);
			GotoLogin_Btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), Common_loginbydefault.class);
					startActivity(intent);
					getActivity().finish();
				}

			});
			Button GotoRegist_Btn = (Button) view
					.findViewById(R.id.GotoRegist_Btn);
			GotoRegist_Btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), Common_regist.class);
					startActivity(intent);
				}

			});
		} else {

			view = inflater.inflate(R.layout.p2_main, null);
			listView = (ListView) view.findViewById(R.id.p2_listview);
			View headView = (View) infalter.inflate(R.layout.p2_main_header,
					null);
			// The header takes list position 0. The item click handler relies on this.
			listView.addHeaderView(headView);
			// 添加标尾
			View footerView = (View) infalter.inflate(
					R.layout.item_contact_list_footer, null);
			// The footer sits at position listItem.size() + 1, after all contacts.
			listView.addFooterView(footerView);

			sidebar = (Sidebar) view.findViewById(R.id.sidebar);
			sidebar.setListView(listView);

			tv_total = (TextView) footerView.findViewById(R.id.tv_total);

			// listItem is still empty here, so this shows 0. refresh() later writes the real
			// count.
			tv_total.setText(String.valueOf(listItem.size()) + "位联系人");

			lstv = (ListView) view.findViewById(R.id.p2_listview);

			adapter = new ContactAdapter(getActivity(), R.layout.p2_listitem,
					listItem);
			lstv.setAdapter(adapter);

			newtarget_redcircletip = (TextView) view
					.findViewById(R.id.newtarget_redcircletip);
			newtarget_redcircletip.setVisibility(View.GONE);
			group_redcircletip = (TextView) view
					.findViewById(R.id.group_redcircletip);
			group_redcircletip.setVisibility(View.GONE);
			news_redcircletip = (TextView) view
					.findViewById(R.id.news_redcircletip);
			news_redcircletip.setVisibility(View.GONE);
			RelativeLayout newtarget_Btn = (RelativeLayout) view
					.findViewById(R.id.newtarget_Btn);
			newtarget_Btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(
							new Intent(getActivity(), Common_mynewtargetlist.class));
				}

			});

			RelativeLayout group_Btn = (RelativeLayout) view
					.findViewById(R.id.group_Btn);
			group_Btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), P2_groupmylist.class);

					intent.putExtra("my_uid", my_uid);
					startActivityForResult(intent, ONLY_RETURN);

				}
			});
			RelativeLayout zznews_Btn = (RelativeLayout) view
					.findViewById(R.id.zznews_Btn);
			zznews_Btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), P2_myfocus.class);
					intent.putExtra("my_uid", my_uid);
					startActivityForResult(intent, ONLY_RETURN);

				}
			});

			RelativeLayout mymarkpositions_Btn = (RelativeLayout) view
					.findViewById(R.id.mymarkpositions_Btn);
			mymarkpositions_Btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), P2_mymarkpositions.class);
					intent.putExtra("my_uid", my_uid);
					startActivityForResult(intent, ONLY_RETURN);

				}
			});

			RelativeLayout myschedule_Btn = (RelativeLayout) view
					.findViewById(R.id.myschedule_Btn);
			myschedule_Btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), CalendarActivity.class);
					intent.putExtra("my_uid", my_uid);
					startActivityForResult(intent, ONLY_RETURN);

				}
			});

			lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {// arg2
					// 代表选择的项
					if (arg2 != 0 && arg2 != listItem.size() + 1) {
						String rid = ((TextView) arg1.findViewById(R.id.rid))
								.getText().toString();
						String picurl = ((TextView) arg1
								.findViewById(R.id.picURL)).getText()
								.toString();
						Intent intent = new Intent();
						intent.setClass(getActivity(), P2_targetinfos.class);
						intent.putExtra("picurl", picurl);
						intent.putExtra("rid", rid);
						startActivityForResult(intent, ONLY_RETURN);
					}
				}
			});
			// Fills listItem before the view is returned. The footer count is not updated here;
			// refresh() does that.
			FIRSTLOAD();

		}
		return view;

	}

	/**
	 * timestampString is in seconds. For example, "60" becomes 60000 ms and is formatted in the
	 * default time zone. Non-numeric input throws NumberFormatException.
	 */
	public String TimeStamp2Date(String timestampString, String formats) {
		Long timestamp = Long.parseLong(timestampString) * 1000;
		String date = new SimpleDateFormat(formats)
				.format(new Date(timestamp));
		return date;
	}

	// 载入联系人列表数据
	private void FIRSTLOAD() {
		getData();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Rebuilds listItem from scratch, so repeated calls never duplicate rows. The "header" value
	 * uses the same initial rule as the comparator: an empty nickname gives ' '.
	 */
	public void getData() {
		listItem.clear();
		mCursor = p1sqlitedb.getp2datafromuid(my_uid);

		Log.e("p2 mCursor size", String.valueOf(mCursor.getCount()));

		// On an empty cursor, isAfterLast() is already true, so the loop is skipped and the list
		// stays empty.
		mCursor.moveToFirst();

		while (!mCursor.isAfterLast()) {
			// Column order from the query: 0 rid, 1 nickname, 2 head icon, 3 alert.
			String sql_rid = mCursor.getString(0);
			String sql_headicon = mCursor.getString(2);
			String sql_nickname = mCursor.getString(1);
			String sql_alert = mCursor.getString(3);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("rid", sql_rid);
			map.put("show_pic", sql_headicon);
			map.put("show_title", sql_nickname);
			map.put("show_alert", sql_alert);
			char sql_nickname_char = ' ';
			if (!sql_nickname.equals("")) {
				sql_nickname_char = sql_nickname.toString().charAt(0);
			}
			char header = ' ';
			if (StringHelper.checkType(sql_nickname_char) == StringHelper.CharType.CHINESE) {
				header = Character.toUpperCase(StringHelper
						.getPinyinFirstLetter(sql_nickname_char));
			} else {
				header = Character.toUpperCase(sql_nickname_char);
			}
			map.put("header", header);

			listItem.add(map);
			mCursor.moveToNext();
		}
		Collections.sort(listItem, comparator);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A result code of 0 maps to ONLY_RETURN. Every launch here also uses ONLY_RETURN as its
		// request code, so every return reloads the list.
		switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		}
	}

	// 界面销毁的时候解除注册
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreateView, which happens in both the logged-in and
		// logged-out layouts.
		getActivity().unregisterReceiver(mainrec);
		super.onDestroy();
	}

	// 广播接收器
	public class BroadcastRec extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String mainjson = intent.getStringExtra("mainjson");
			Log.e("p2 mainjson=", mainjson);
			if (action.equals(INTENAL_ACTION_TO2)) {
				// Any non-null mainjson reloads the list here, whatever its value.
				if (mainjson != null || !mainjson.equals("p2main")) {
					FIRSTLOAD();
				}

				if (mainjson != null && mainjson.equals("p2news")) {
					// The news red dot shows only while the unread news count is above 0.
					if (p1sqlitedb.getnewsunreadfromuid(my_uid) > 0) {
						news_redcircletip.setVisibility(View.VISIBLE);
					} else {
						news_redcircletip.setVisibility(View.GONE);
					}
				}

				if (mainjson != null && mainjson.equals("p2groupmessage")) {
					// The group red dot follows the unread group message count in the same way.
					if (p1sqlitedb.getgroupunreadfromuid(my_uid) > 0) {
						group_redcircletip.setVisibility(View.VISIBLE);
					} else {
						group_redcircletip.setVisibility(View.GONE);
					}
				}

				if (mainjson != null && mainjson.equals("p2alert")) {
					FIRSTLOAD();
				}

			}
		}
	}

	/**
	 * Reloads when the tab becomes visible again. The stored flag lets onResume skip hidden tabs.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * If the fragment is detached, getActivity() is null. The resulting exception is caught and
	 * printed here.
	 */
	public void refresh() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					getData();
					adapter.notifyDataSetChanged();
					// This is the only place the footer count follows listItem after a reload.
					tv_total.setText(String.valueOf(listItem.size()) + "位联系人");
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces listItem with the ArrayList in msg.obj. FIRSTLOAD and NEWREFRESH have the same
	 * effect.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			switch (msg.what) {
			case FIRSTLOAD: //正常触发
				listItem.clear();// 先清空原有界面数据
				listItem.addAll(result);
				adapter.notifyDataSetChanged();
				break;

			case NEWREFRESH:  //定时延时刷新
				listItem.clear();// 先清空原有界面数据
				System.out.println("成功回调函数");
				listItem.addAll(result);
				adapter.notifyDataSetChanged();
				break;
			}
			int size = listItem.size();
		}

	};

	
}
