package com.telsania.base_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_loginbydefault;
import com.telsania.common_activitys.Common_loginbymobile;
import com.telsania.common_activitys.Common_regist;
import com.telsania.common_activitys.FirstModel;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.P1SqliteDB;
import com.telsania.common_activitys.ShareConst;
import com.telsania.p1_activitys.CommonChat_ChatActivity;
import com.telsania.p1_activitys.CommonChat_RefreshableView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the conversation list stored locally for the logged-in user, or a login/register prompt
 * otherwise. It reloads when the activity broadcasts com.telsania.main2f1.
 */
public class FirstFragment extends Fragment {

	private View view;
	P1SqliteDB p1sqlitedb;
	String my_uid;
	String globleusername;
	private Cursor mCursor;
	List<FirstModel> list;
	GlobalData gdata;
	View clickitem;
	private ListView lstv;
	private FirstFragment_ListViewAdapter adapter;
	BroadcastRec mainrec;
	LinearLayout listcontainer_LinearLayout;// 列表容器
	LinearLayout tipcontainer_LinearLayout;// 提示容器
	private TextView loading_tip; // 提示内容
	CommonChat_RefreshableView refreshableView;
	private Timer timer;
	private TimerTask task;

	private static final String INTENAL_ACTION_TO1 = "com.telsania.main2f1";
	private static final String INTENAL_ACTION_TOMAIN = "com.telsania.f12main";

	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	
	static final int HANDLER_TEST = 1;
	static final String TAG = "Handler"; 
	
	ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();

	int rnum = 0;

	Bundle bundle = new Bundle();

	AlertDialog dialog = null;

	private final int ONLY_RETURN = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		System.out.println("1 fragment");
		bundle = getArguments();
		
		gdata=(GlobalData)getActivity().getApplicationContext();
		
		my_uid=gdata.getuid()+"";
		
		globleusername=gdata.getusername();

		Log.e("P1 my_uid", my_uid);

		p1sqlitedb = new P1SqliteDB(getActivity(), my_uid);

		mainrec = new BroadcastRec();
		IntentFilter filter = new IntentFilter();
		filter.addAction(INTENAL_ACTION_TO1);
		// Registered with the host activity here and unregistered in onDestroy.
		getActivity().registerReceiver(mainrec, filter);

		Log.e("1 fragment getIflogin", String.valueOf(gdata.getIflogin()));

		if (gdata.getIflogin() == false) {
			

			view = inflater.inflate(R.layout.common_unlogin, null);

			Button GotoLogin_Btn = (Button) view.findViewById(R.id.GotoLogin_Btn);

			GotoLogin_Btn
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							// A stored registration mobile leads to the default login screen. A
							// null or empty value leads to mobile login.
							if(ShareConst.user_registmobile!=null&&!ShareConst.user_registmobile.isEmpty())
							{
								intent.setClass(getActivity(), Common_loginbydefault.class);
							}else
							{
								intent.setClass(getActivity(), Common_loginbymobile.class);
							}
							startActivity(intent);
							// The host activity is finished after starting login, which takes it
							// off the back stack. Registration does not finish it, so Back returns
							// here.
							getActivity().finish();
						}
					});

			Button GotoRegist_Btn = (Button) view.findViewById(R.id.GotoRegist_Btn);

			GotoRegist_Btn
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), Common_regist.class);
							startActivity(intent);

						}
					});

		} else {
			
			Log.e("ifnetwork", "f2 ifnetwork "+String.valueOf(gdata.getIfnetwork()));
		
				view = inflater.inflate(R.layout.p1_main, null);
				
				lstv=(ListView) view.findViewById(R.id.p1_listview);
				
				adapter=new FirstFragment_ListViewAdapter(getActivity(), listItem);

				
				lstv.setAdapter(adapter);

				dialog = new AlertDialog.Builder(getActivity()).create();

				System.out.println("P1下拉装载成功");

				listcontainer_LinearLayout = (LinearLayout) view.findViewById(R.id.listcontainer_LinearLayout);
				tipcontainer_LinearLayout = (LinearLayout) view.findViewById(R.id.tipcontainer_LinearLayout);
				loading_tip = (TextView) view.findViewById(R.id.loading_tip);
				// The list stays hidden until FIRSTLOAD decides what to show. Tapping the tip
				// retries the load.
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				
				tipcontainer_LinearLayout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								FIRSTLOAD();
							}
						});
				
				FIRSTLOAD();
	

		}

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	public class BroadcastRec extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String mainjson = intent.getStringExtra("mainjson");
			Log.e("p1 mainjson=", mainjson);
			if (action.equals(INTENAL_ACTION_TO1)) {

				// A null or empty mainjson does not trigger a reload.
				if (mainjson != null && mainjson.equals("") == false) {
					FIRSTLOAD();
				}
			}

		}
	}

	@Override
	public void onDestroy() {

		getActivity().unregisterReceiver(mainrec);

		super.onDestroy();
	}

	/**
	 * Takes seconds as a string. For example, "60" becomes 60000 ms, formatted in the default time
	 * zone. Non-numeric input throws NumberFormatException.
	 */
	public String TimeStamp2Date(String timestampString, String formats) {
		Long timestamp = Long.parseLong(timestampString) * 1000;
		String date = new SimpleDateFormat(formats)
				.format(new Date(timestamp));
		return date;
	}
	
	//初次加载
	
	private void FIRSTLOAD() {

		loading_tip.setText("正在获取对话列表……");
			
			getData();
			
			// The adapter holds this same listItem object, so getData's changes become visible
			// only after this notification.
			adapter.notifyDataSetChanged();
			
			if (listItem.size() == 0) {
				

				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				
				loading_tip.setText("您没有新消息");

			} else {

				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);

			}
			
	}
	
	
	public void getData() {
		
		// Cleared first so that each reload replaces the rows instead of appending to them.
		listItem.clear();
		
		mCursor = p1sqlitedb.getp1datafromuid(my_uid);
		// On an empty cursor, isAfterLast is already true, so the loop body never runs.
		mCursor.moveToFirst();
		while (mCursor.isAfterLast() == false) {
			
			// These indices must match the column order returned by getp1datafromuid: 0 rid, 1
			// nickname, 2 content, 3 unread, 4 time, 5 head icon.
			String sql_rid = mCursor.getString(0);
			String sql_headicon=mCursor.getString(5);
			String sql_nickname=mCursor.getString(1);
			String sql_content = mCursor.getString(2);
			String sql_datatime = mCursor.getString(4);
			String sql_unread = mCursor.getString(3);

			

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("rid", sql_rid);
			map.put("rid_headicon", sql_headicon);
			map.put("rid_nickname", sql_nickname);
			map.put("mssage_addtime", sql_datatime);
			
			map.put("mssage_content", sql_content);
			map.put("mssage_unread", sql_unread);

			listItem.add(map);

			mCursor.moveToNext();
		}

	}

	public class FirstFragment_ListViewAdapter extends BaseAdapter {

		// 填充数据的list
		private ArrayList<HashMap<String, Object>> listItem;
		// 上下文 
		private Context context;  
		public ImageLoader imageLoader; // Get singleton instance
		DisplayImageOptions options;

		public FirstFragment_ListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) { 
			this.listItem = listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_headicon)
					// resource or drawable
					.showImageForEmptyUri(R.drawable.common_headicon)
					// resource or drawable
					.showImageOnFail(R.drawable.common_headicon)
					// resource or drawable
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true).build();

		}
		
		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return listItem.get(position);  
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			HashMap<String, Object> map = listItem.get(position);   
			
			// A fresh row is inflated on every call, so visibility and listeners set below never
			// carry over from another position.
			convertView = LayoutInflater.from(context).inflate(R.layout.p1_listitem, null);
			
			((TextView) convertView.findViewById(R.id.rid)).setText(map.get(
	   				"rid").toString());
	   		((TextView) convertView.findViewById(R.id.rid_nickname)).setText(map.get(
	   				"rid_nickname").toString());
	   		((TextView) convertView.findViewById(R.id.mssage_addtime)).setText(map.get(
	   				"mssage_addtime").toString());
	   		((TextView) convertView.findViewById(R.id.mssage_content)).setText(map.get(
	   				"mssage_content").toString());
	   		((TextView) convertView.findViewById(R.id.unread)).setText(map.get("mssage_unread")
	   				.toString());

			// Reads rid and picURL back from the row's own TextViews, which getView fills before
			// returning.
			convertView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					String rid = ((TextView) arg0.findViewById(R.id.rid))
							.getText().toString();
					String picurl = ((TextView) arg0.findViewById(R.id.picURL))
							.getText().toString();
					Log.e("itemclick rid", rid);
					Intent intent = new Intent();
					intent.setClass(
							FirstFragment.this.getActivity(),
							CommonChat_ChatActivity.class);

					intent.putExtra("picurl", picurl);
					intent.putExtra("rid", rid);
					FirstFragment.this.startActivityForResult(intent, 0);

				}
			});

			convertView.setOnLongClickListener(new ContentOnLongClick());

			String picURL="";
			
				
			// Only the exact text "0" hides the badge; any other value is shown as is.
			if(map.get("mssage_unread").toString().equals("0"))
			{
				((TextView) convertView.findViewById(R.id.mssage_unread)).setVisibility(View.GONE);		
			}else
			{
				((TextView) convertView.findViewById(R.id.mssage_unread)).setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.mssage_unread)).setText(map.get("mssage_unread").toString()
		   				);
			}
			
			
				// 加载头像
				
				picURL="http://www.images.example/app/"+map.get("rid_headicon").toString();
				
				((TextView) convertView.findViewById(R.id.picURL)).setText(picURL);
				
				ImageView show_pic = (ImageView) convertView.findViewById(R.id.rid_headicon);
				
				imageLoader.displayImage(picURL, show_pic, options);
				
			
			return convertView;
		}
		

		private class ContentOnLongClick implements View.OnLongClickListener {
			@Override
			public boolean onLongClick(View view) {
				
				String rid = ((TextView) view.findViewById(R.id.rid))
						.getText().toString();
				
				

				int unread = p1sqlitedb.getunreadcountfromrid(rid);

				// One dialog instance is reused for every long click. The custom layout is set
				// after show(), because the dialog installs its own content on first show.
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.p1_ridlongclick_dialog);

				if (unread > 0) {
					((TextView) window.findViewById(R.id.tv_item1))
							.setText("设置为已读");
				} else {
					((TextView) window.findViewById(R.id.tv_item1))
							.setText("设置为未读");
				}

				((TextView) window.findViewById(R.id.tv_item1))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								
								// The count is re-read at click time rather than trusting the
								// label. A positive count becomes 0, and zero becomes 1.
								int unread = p1sqlitedb.getunreadcountfromrid(rid);

								if (unread > 0) {
									p1sqlitedb.updateunreadcount(rid, 0);
								} else {
									p1sqlitedb.updateunreadcount(rid, 1);
								}
								
								// Tells the main activity (mainjson "p1") that this list changed,
								// then reloads it here.
								Intent intent = new Intent(INTENAL_ACTION_TOMAIN);
								Bundle bundle = new Bundle(); 
								bundle.putString("mainjson", "p1");
								intent.putExtras(bundle);
								FirstFragment.this.getActivity().sendBroadcast(intent);
								
								FIRSTLOAD();
								
								dialog.cancel();

							}
						});

				((TextView) window.findViewById(R.id.tv_item2))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								
								// Empties the stored message content; the conversation row itself
								// remains.
								p1sqlitedb.updatemessagecontent(rid,"");
								
								Intent intent = new Intent(INTENAL_ACTION_TOMAIN);
								Bundle bundle = new Bundle(); 
								bundle.putString("mainjson", "p1");
								intent.putExtras(bundle);
								FirstFragment.this.getActivity().sendBroadcast(intent);
								
								
								FIRSTLOAD();
								
								dialog.cancel();
							}
						});
				return true;
			}
		}

	}


}
