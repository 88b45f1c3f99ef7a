/*
 * Shows the pictures stored locally for one group as a pull-to-refresh list. onCreate reads the
 * user and group ids from the launching intent, makes the waiting and tip panels retry on tap,
 * sets the header and footer pull thresholds, and starts a first load. Each load runs on a worker
 * thread that waits briefly, reads the group's picture rows from the local database into maps, and
 * posts them to the UI handler. The handler replaces or appends to the shared listItem, then
 * chooses between the list, an empty-state tip and the waiting panel. The inner adapter draws each
 * map as a row with a thumbnail fetched by the image loader.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.P1SqliteDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class P2_groupalbums extends Activity implements Common_zztautoListView.IXListViewListener {
	private Common_zztautoListView mListView;
	private List<ScanResult> list;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private GifView list_loading;
	private TextView loading_tip;
	private Button return_backBtn;
	private TextView show_Title;
	private ComonListViewAdapter adapter;
	private AlertDialog processDialog = null;

	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	
	P1SqliteDB p1sqlitedb;
	GlobalData gdata;
	
	AlertDialog dialog = null;
	/**
	 * Request code handled in onActivityResult; any result code of 0 is also routed here, so that
	 * result triggers a reload.
	 */
	private final int ONLY_RETURN = 0;// 只是返回
	private AlertDialog showDialog = null;

	String gid;

	/**
	 * These modes travel as Message.what and pick the branch in handleMessage: FIRSTLOAD and
	 * NEWREFRESH clear the list before adding, MORELOAD appends to what is already shown.
	 */
	static final int FIRSTLOAD = 1;// 初次加载本地数据
	static final int NEWREFRESH = 2;// 刷新加载
	static final int MORELOAD = 3;// 更多加载
	
	
	/**
	* 在这里定义数据列表的数据
	*/
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Placeholder until onCreate overwrites it from the intent extras.
	 */
	String my_uid="0";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupalbums);
		
		// The intent must carry extras with "my_uid" and "gid", because the bundle is dereferenced
		// without a null check.
		Bundle bundle = this.getIntent().getExtras();
		my_uid=bundle.getString("my_uid");
		gid=bundle.getString("gid");
		
		p1sqlitedb = new P1SqliteDB(this);

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				P2_groupalbums.this.finish();
			}
		});
		
		System.out.println("进到翻译结果页2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");

		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting panel restarts the first load, for example after the failure message
		// is shown.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title hides the list, shows the waiting panel again and reloads from
		// scratch.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);

		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Tapping the empty-state tip retries the first load without hiding the outer container.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		
		// The adapter holds this same listItem instance, so the handler's clear and addAll calls
		// followed by notifyDataSetChanged are what change the visible rows.
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);

		// Keys are paired by index with display texts; the loop indexes the second array by the
		// first one's length, so both arrays must stay the same size. LinkedHashMap keeps the
		// pairs in array order.
		String[] headerCondition={"1","2","3","100","200","300","400","500","600"};
		String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		
		// Footer thresholds are built the same way: each key is a row count paired with the
		// matching "load N more" label.
		String[] footerCondition={"10","20","30","40"};
		String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 != 0 && listItem.size() > 0) {
		
				}
			}
		});
		FIRSTLOAD();
		System.out.println("进到翻译结果页4……");
	}

	@Override
	public void onRefresh() {
				// A pull-down refresh reloads the whole list through the NEWREFRESH branch.
				NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}

	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}
	
	/**
	 * Runs the database query off the UI thread and hands the rows back through the handler, with
	 * the load mode in what. The 700 ms pause comes before the query; an interrupt only prints its
	 * stack trace and the load still goes on.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Filled by getData on the worker thread and read by handleMessage: "title_show" holds the
	 * title text and "res_str" the status the handler checks.
	 */
	private HashMap<String, String> hminfo =new HashMap<String, String>();
	
	/**
	 * Builds one map per cursor row, starting from the first row. With no rows, moveToFirst leaves
	 * the cursor after the last row, the loop is skipped and an empty list is returned, which the
	 * handler turns into the empty-state tip.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();
		
		Cursor mCursor = p1sqlitedb.getgroupmessagpicture(gid);
		mCursor.moveToFirst();
		while (!(mCursor.isAfterLast())) {
			
			// Column 1 becomes the picture id, column 4 the picture file name, column 5 the title
			// and column 7 the time added; the other columns are only read and logged.
			String mid = mCursor.getString(1);
			Log.e("mid", mid);
			mCursor.getString(2);
			mCursor.getString(3);
			String msg_content = mCursor.getString(4);
			String data_extent1 = mCursor.getString(5);
			String msgType = mCursor.getString(6);
			String msg_addtime = mCursor.getString(7);
			String msg_status = mCursor.getString(8);
			String gmuid = mCursor.getString(9);
			String gmname = mCursor.getString(10);
			String gmicon = mCursor.getString(11);
			mCursor.getString(12);
			String gmid = mCursor.getString(13);
			Log.e("groupchat msg_status", msg_status);
			Log.e("groupchat gmuid", gmuid);
			Log.e("groupchat gmname", gmname);
			Log.e("groupchat gmicon", gmicon);
			Log.e("groupchat msgType", msgType);
			Log.e("groupchat 1", "");
			Log.e("groupchat content", msg_content);
			Log.e("groupchat data_extent1", data_extent1);
			Log.e("groupchat msg_addtime", msg_addtime);
			Log.e("groupchat gmid", gmid);
				// These four keys are exactly the ones the adapter's getView reads, so renaming
				// one here means renaming it there too.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("grouppicture_jpg", msg_content);
				map.put("grouppicture_title", data_extent1);
				map.put("grouppicture_addtime", msg_addtime);
				map.put("gpid", mid);
				resultlist.add(map);
				mCursor.moveToNext();
		}
		// The title shows the row count followed by 张, e.g. 5 rows give "5张". "res_str" is set to
		// "yes" once the loop finishes, and the handler checks that flag.
		hminfo.put("title_show", resultlist.size()+"张");
		hminfo.put("res_str", "yes");
		return resultlist;
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// msg.obj holds the list built by getData in Do_LoadData.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition=mListView.GetHeadCondition();
			Log.e("设定的头部条件=",GetHeadCondition+"");
			switch (msg.what) {
			// 进行界面操作
			case FIRSTLOAD:
				// The footer reports the total now in the list, e.g. 12 rows give "已经显示12条记录".
				listItem.clear();// 先清空再添加
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case NEWREFRESH:
				listItem.clear();// 先清空再添加
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			// An empty list swaps the list container for the tip panel with the sun-face animation
			// and the "no picture data yet" text.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("还没有图片数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			show_Title.setText(hminfo.get("title_show"));
			// "yes" reveals the content and hides the waiting panel; any other value shows the
			// failure animation and a tap-to-retry message in the waiting panel.
			if(hminfo.get("res_str").equals("yes")){
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}
			else{
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A result code of 0 rewrites the request code to ONLY_RETURN, so the switch below reloads
		// the list whatever request was made.
		if (resultCode == 0)
			requestCode = 0;
		switch (requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		}
	}

	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		/**
		 * Initialises the shared ImageLoader singleton with default settings and builds the
		 * display options. A row shows the waiting animation while loading and the head icon when
		 * the URI is empty or loading fails. Images are cached in memory and on disk and drawn
		 * with rounded corners of radius 20.
		 */
		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			// 完整参数自定义初始化
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.common_headicon)
					.showImageOnFail(R.drawable.common_headicon)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);
			// A fresh row is inflated on every call, and its four views are filled from the map at
			// this position.
			View view = LayoutInflater.from(context).inflate(
					R.layout.p2_groupalbumslistitem, null);
			
			TextView t1 = (TextView) view.findViewById(R.id.grouppicture_title);
			t1.setText(map.get("grouppicture_title").toString());

			TextView t2 = (TextView) view.findViewById(R.id.grouppicture_addtime);
			t2.setText(map.get("grouppicture_addtime").toString());
			
			TextView t3 = (TextView) view.findViewById(R.id.gpid);
			t3.setText(map.get("gpid").toString());

			// The thumbnail address is a fixed base path plus the stored file name; it is also
			// written into the picURL text view, and the loader fetches it into the image view
			// with the options built in the constructor.
			String picURL = "http://www.albumhost.example/app/p2/groups/thumb/"+map.get("grouppicture_jpg").toString();
			TextView t4 = (TextView) view.findViewById(R.id.picURL);
			t4.setText(picURL);
			ImageView show_pic = (ImageView) view
					.findViewById(R.id.grouppicture_jpg);
			imageLoader.displayImage(picURL, show_pic, options);

			return view;
		}
	}
}
