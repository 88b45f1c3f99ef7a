/*
 * Shows a grid of parking categories fetched from a web service, and switches between a loading or
 * error panel and the content. Do_LoadData runs do_getutillist on a worker thread, which parses
 * the JSON into rows plus the hminfo title and status. The handler then copies the rows into
 * listItem, the list the adapter reads, and picks which panels are visible. Tapping a cell opens
 * the map screen for that category. Tapping the title opens the price list when logged in, and
 * otherwise reloads.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.common_activitys.Common_zztpricesublist;
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn31 extends Activity {
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading,zz_loading;
	private LinearLayout contain_Layout,waitting_Layout;
	private TextView waitting_text,show_Title;
	GridView this_gridview;
	private Button return_backBtn;
	ImageView mycarposition_Btn;
	CommonGridViewAdapter this_gridviewAdapter;
	GlobalData gdata;
	/**
	 * Holds "0" until onCreate reads the real uid. The click handlers treat "", "0" and (for the
	 * title) "null" as not logged in.
	 */
	String my_uid="0";
	/**
	 * Message codes passed to Do_LoadData and matched in handleMessage.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	/**
	 * The adapter reads this same list object. Loads only change its contents, so the adapter
	 * always sees the current rows.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	/**
	 * Holds "title_show" and "res_str" from the last fetch. The handler shows the title, and a
	 * res_str of "yes" counts as success.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn31);
		/* 获取当前用户信息 */
		gdata = (GlobalData) getApplicationContext();
		// Concatenating with "" turns the uid into a string, so the click handlers can compare it
		// as text.
		my_uid = gdata.getuid()+ "";

		return_backBtn =  (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mycarposition_Btn =  (ImageView) findViewById(R.id.mycarposition_Btn);
		mycarposition_Btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// With no logged-in user the tap does nothing.
				if (my_uid.equals("") || my_uid.equals("0")) {
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(P4_btn31.this,
							P4_btn31mycarposition.class);
					Bundle bundle = new Bundle();
					// 将数据放入intent中
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		zz_loading =  (GifView) findViewById(R.id.zz_loading);
		contain_Layout =  (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout =  (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text =  (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The content stays hidden until the handler reads res_str. Until then the waiting panel
		// shows the loading animation.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// After a failure the handler turns this panel into a retry button; tapping it starts a
		// fresh load.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title =  (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A logged-out tap shows a hint, puts the screen back into the loading state and
				// reloads the data.
				if ((my_uid.equals("")) || (my_uid.equals("null"))
						|| (my_uid.equals("0"))) {
					Toast.makeText(P4_btn31.this, "登录后点击标题可快速开通服务！",
							1000).show();
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();

				}
				else {
					Intent intent = new Intent();
					intent.setClass(P4_btn31.this,
							Common_zztpricesublist.class);
					Bundle bundle = new Bundle();
					// 将数据放入intent中
					bundle.putString("this_sid", "10");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				}
		});
		listcontainer_LinearLayout =  (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout =  (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip =  (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading =  (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The grid has its own empty-state panel, separate from the outer one. It shows "no data"
		// when a load returns zero rows.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);

		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		/************* 获取列表数据 ************************/
		this_gridview = (GridView) findViewById(R.id.this_gridview);
		// The adapter must be attached before the first load, because the handler calls
		// notifyDataSetChanged on it.
		this_gridviewAdapter = new CommonGridViewAdapter(P4_btn31.this,listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		FIRSTLOAD();


		// 实现绑定好的数据的监听事件
		this_gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the values from the tapped cell's views, which getView filled from that
				// row's "this_sid" and "this_sortname".
				String this_sid = ((TextView) view.findViewById(R.id. this_sid)).getText()
						.toString();
				String this_sortname = ((TextView) view
						.findViewById(R.id. this_sortname)).getText().toString();

				Intent intent = new Intent();
				intent.setClass(P4_btn31.this, Common_mapshow.class);
	
				Bundle bundle = new Bundle();
				// 将数据放入intent中
				bundle.putString("this_type", "parkinglot");
				bundle.putString("this_sid", this_sid);
				// The map title puts a fixed prefix before the category name.
				bundle.putString("show_maptitle", "附近的"+this_sortname);

				intent.putExtras(bundle);
				startActivity(intent);
 
			}
		});

	}

	/*****************************************
	 * Function：启动程序时加载数据
	 * 
	 ****************************************/
	private void FIRSTLOAD() {
		// onCreate and the three retry paths all start a load through here.
		Do_LoadData(FIRSTLOAD);
	}

	/*****************************************
	 * Function:刷新时加载数据
	 * 
	 ****************************************/
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	/*****************************************
	 * Function:加载更多数据
	 * 
	 ****************************************/
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}
	/**
	 * Parsing runs off the main thread. Views and listItem are only touched in the handler, which
	 * gets the parsed rows once do_getutillist has finished filling them and hminfo.
	 */
	private void Do_LoadData(final int what) {
		new Thread() {
			public void run() {
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				// The parsed rows travel as msg.obj, and handleMessage casts them back to the row
				// list type.
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);
				Log.d("Chataty",
						"The worker thread id = "
								+ Thread.currentThread().getId() + "/n");
				super.run();
			};
		}.start();
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, the main
	 * thread, so handleMessage can touch views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Replaces rather than appends: after each load the grid shows only the rows from the
			// latest response.
			listItem.clear();
			listItem.addAll(obj);

			// Every code takes the same action, refreshing the grid from listItem.
			switch (msg.what) {
			case FIRSTLOAD:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case NEWREFRESH:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			}
			// Zero rows swaps in the sunface image and a no-data message. Tapping the tip panel
			// then reloads.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				// 无数据显示提示
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);

			}
			show_Title.setText(hminfo.get("title_show"));
			// A parse error still returns the rows read before it, yet res_str is "no". The outer
			// failure panel then hides the content even when some rows exist.
			if (hminfo.get("res_str").equals("yes")) {

				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * Fills a new row list and hminfo on the worker thread and sends an empty parameter map; the
	 * handler puts the returned rows into listItem. A parse error leaves only the rows added
	 * before the failing entry. If entry 3 of 5 is malformed, 2 rows stay.
	 */
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		// Posts to a fixed endpoint with an empty parameter map.
		String url = "http://www.parkapp.example/zzt/p4/btn3/p4_btn31/php/get_btn31list.php";
		Log.i("getdata url", url);
		FromDbGetJson getjson = new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();
		String result;
		getjson.seturl(url);
		getjson.setparamenerl(paramap);
		result = getjson.GetJson();
		Log.i("json", result);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			// Expects {"lists": [...], "infos": [{...}]}. Each value is read as a string and
			// parsed again as a JSONArray.
			JSONObject jsonObject = new JSONObject(result);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			// 定义数组列表，用于存储需要到ListViews中的数据
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());

			// Each entry needs all four string keys. A missing one throws and ends the loop.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				// 定义HashMap对象，用于存储每个条目的信息
				HashMap<String, Object> map = new HashMap<String, Object>();
		
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
		
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				map.put("this_num", myjObject.getString("this_num"));

				listItem.add(map);

			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first info object is used. An empty "infos" array throws, so res_str
			// becomes "no".
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		}

		catch (JSONException e) {
			/* 输出结果到Logcat */
			e.printStackTrace();
			// Only res_str is reset here. title_show keeps whatever the last successful parse
			// stored.
			hminfo.put("res_str", "no");
		}
		return listItem;
	}

	/******************** 定义适配器类 ************************/
	public class CommonGridViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context ctx;
		/**
		 * This is the activity's listItem, held by reference, so the handler's clear and addAll
		 * show up after notifyDataSetChanged.
		 */
		private ArrayList<HashMap<String, Object>> coll;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			// Sets up the shared ImageLoader with default configuration when the adapter is
			// constructed.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Shows the waiting animation while loading, a fallback image for an empty URI or a
			// failed load, caches in memory and on disk, and rounds corners by 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting) // 加载图片时的图片
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // 没有图片资源时的图片
					.showImageOnFail(R.drawable.zzt_gridcommononfail) // 加载失败时的图片
					.cacheInMemory(true) // 启用内存缓存
					.cacheOnDisc(true) // 启用外存缓存
					.considerExifParams(true) // 启用EXIF和JPEG图像格式
					.displayer(new RoundedBitmapDisplayer(20))
					.build();
		}

		public int getCount() {
			// The count follows the shared list, so it changes whenever the handler refills
			// listItem.
			return coll.size();
		}

		public Object getItem(int position) {
			return coll.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			// Reuses a recycled cell when the grid offers one, and inflates a new cell only when
			// none is given.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.p4_btn31listitem, null);
			}
			ImageView this_sorticon = (ImageView) convertView
					.findViewById(R.id.this_sorticon);

			TextView this_sortname = (TextView) convertView
					.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView
					.findViewById(R.id.this_sid);
			TextView this_num = (TextView) convertView
					.findViewById(R.id.this_num);

			this_sortname.setText((entity.get("this_sortname")).toString());
			// The sid and name go into the cell's TextViews, where the item click listener reads
			// them back.
			this_sid.setText((entity.get("this_sid")).toString());
			this_num.setText((entity.get("this_num")).toString());
			imageLoader.displayImage("http://www.parkapp.example/zzt/"
					+ (entity.get("this_sorticon")).toString(), this_sorticon,
					options);

			return convertView;
		}
	}
}
