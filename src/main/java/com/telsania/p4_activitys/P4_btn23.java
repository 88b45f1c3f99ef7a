/*
 * Fetches a list of categories from a fixed server URL as JSON and shows each as an icon and name
 * in a grid; tapping a cell opens the map screen for that category. onCreate wires the views,
 * shows the waiting layouts, and calls FIRSTLOAD, which starts a worker thread through
 * Do_LoadData. On that thread do_getutillist parses the reply into a fresh row list and fills
 * hminfo. The rows are then posted to handler, which runs on the main thread, copies them into
 * listItem (the list the adapter reads), and switches layouts by row count and by hminfo's
 * res_str. Tapping the title opens the publish page when a user id is set, and otherwise reloads.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.p3_activitys.P3_fsetting_setfreepublishcommonlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn23 extends Activity {
	private GifView zz_loading;
	private Button return_backBtn;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	/**
	 * String form of the uid from GlobalData; the title click treats "", "null" and "0" as not
	 * logged in.
	 */
	String my_uid = "0";
	private TextView show_Title;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	GridView this_gridview;
	/**
	 * The same instance is handed to the adapter, so the grid shows whatever this list holds; it
	 * is only rewritten inside handler, on the main thread.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	CommonGridViewAdapter this_gridviewAdapter;
	GlobalData gdata;
	/** 第一次加载 */
	static final int FIRSTLOAD = 1;
	/** 下拉刷新加载 */
	static final int NEWREFRESH = 2;
	/** 上拉加载 */
	static final int MORELOAD = 3;
	/**
	 * Holds "title_show" and "res_str" from the last fetch; written by the worker thread in
	 * do_getutillist before the message is sent, and read by handler afterwards.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	private GifView list_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p4_btn23);
		gdata = (GlobalData) getApplicationContext();
		// Appending "" turns the uid into text, so a uid of 0 becomes "0" and counts as logged
		// out.
		my_uid = gdata.getuid() + "";
		/** 返回上一页 */
		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/** 等待条 */
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) this.findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) this
				.findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) this.findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The content stays hidden behind the waiting layout until handler sees res_str equal to
		// "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure this layout shows the retry text, so a tap runs the whole load again.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		/** 标题设置 */
		show_Title = (TextView) this.findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged in only when my_uid is none of "", "null" or "0".
				if (!my_uid.equals("") && !my_uid.equals("null")
						&& !my_uid.equals("0")) { // 已经登录
					/** 跳转到信息发布页面--传送类别标识 */
					Intent intent = new Intent();
					intent.setClass(P4_btn23.this,
							P3_fsetting_setfreepublishcommonlist.class);
					Bundle bundle = new Bundle();
					// Category key "2" tells the publish page which kind of entry to open.
					bundle.putString("its_sid", "2");
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(P4_btn23.this, "登录后点击标题可快速发布信息！",
							1000).show();
					// Without a login the tap shows a hint and reloads the page instead of
					// navigating.
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}
			}
		});
		listcontainer_LinearLayout = (LinearLayout) this
				.findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) this
				.findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) this.findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) this.findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The grid container stays hidden until handler receives at least one row; the tip layout
		// shows until then.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		/** 相关数据列表 */
		this_gridview = (GridView) this.findViewById(R.id.this_gridview);
		this_gridviewAdapter = new CommonGridViewAdapter(P4_btn23.this,
				listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		// Loads as soon as the adapter is attached, so the first result can be drawn into it.
		FIRSTLOAD();
		/** 点击显示附近列表 */
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id and name come from the tapped cell's own text views, which getView fills
				// for that position.
				String this_sid = ((TextView) view.findViewById(R.id.this_sid))
						.getText().toString();
				String this_sortname = ((TextView) (view
						.findViewById(R.id.this_sortname))).getText()
						.toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn23.this, Common_mapshow.class);
				Bundle bundle = new Bundle();
				// Common_mapshow gets the type "supply", the category id, and a title made from
				// "附近的" plus the category name.
				bundle.putString("this_type", "supply");
				bundle.putString("this_sid", this_sid);
				bundle.putString("show_maptitle", "附近的" + this_sortname);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/** 第一次加载 */
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	/** 下拉刷新 */
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	/** 上拉加载 */
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/** 获取加载内容 */
	private void Do_LoadData(final int what) {

		// The network call runs off the main thread; the result reaches the views only through
		// handler's message queue.
		new Thread() {
			public void run() {
				/** 获取列表数据 */
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				// Posts to the main thread, where handler swaps the rows into listItem and
				// refreshes the grid.
				handler.sendMessage(msg);
				Log.d("Chataty",
						"The worker thread id = "
								+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	/** 获取加载的数据 */
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		// The request is sent with an empty parameter map, so the reply does not depend on the
		// user.
		String url = "http://www.locator-service.example/zzt/p4/btn2/p4_btn23/php/get_btn23list.php";
		String list_response = "";
		String info_response = "";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();
		json.seturl(url);
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);
		// Rows go into a new list; the handler puts them into the list the adapter reads, on the UI
		// thread, before it calls notifyDataSetChanged.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			// The reply must be an object whose "lists" and "infos" entries are each read as text
			// and parsed again as JSON arrays.
			JSONObject jsonObject = new JSONObject(result);
			list_response = jsonObject.getString("lists");
			info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// Each element must have all three keys; a missing one throws and skips to the catch,
			// keeping rows built so far. For 3 elements where the second lacks "this_sid", one row
			// is returned and res_str becomes "no".
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				String this_sorticon = myjObject.getString("this_sorticon");
				String this_sortname = myjObject.getString("this_sortname");
				String this_sid = myjObject.getString("this_sid");
				map.put("this_sorticon", this_sorticon);
				map.put("this_sortname", this_sortname);
				map.put("this_sid", this_sid);
				listItem.add(map);
			}
			/** 结果正确获取数据 */
			JSONArray infosJsonArray = new JSONArray(info_response);
			// Only the first info element is read; an empty array throws and leads to res_str
			// "no".
			JSONObject infoObject = infosJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			// Marks the load as failed so handler shows the retry prompt; title_show keeps
			// whatever value it had before.
			hminfo.put("res_str", "no");
		}
		// Returned even after a parse failure, possibly empty or partial.
		return listItem;
	}

	/** 数据适配器 */
	public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx;
		private ArrayList<HashMap<String, Object>> coll;
		private LayoutInflater mInflater;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			/** 获取加载对象 */
			imageLoader = ImageLoader.getInstance();
			// 初始化配置容器
			ImageLoaderConfiguration config = ImageLoaderConfiguration
					.createDefault(context);
			// Configures the shared ImageLoader singleton with defaults each time an adapter is
			// built.
			imageLoader.init(config);
			// 设置显示时的配置
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting) // 正在加载显示的图片
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // 地址或者图片为空显示的图片
					.showImageOnFail(R.drawable.zzt_gridcommononfail) // 图片加载失败显示的图片
					.cacheInMemory(true) // 是否设置缓存到内存
					.cacheOnDisc(true) // 是否要缓存到硬盘
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
					.build();
		}

		public int getCount() {
			return coll.size();
		}

		public Object getItem(int position) {
			return coll.get(position);
		}

		public long getItemId(int position) {
			// The id is simply the position, since rows carry no numeric key.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			// 显示信息
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn23listitem, null);
			}
			ImageView this_sorticon = (ImageView) convertView
					.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView
					.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView
					.findViewById(R.id.this_sid);

			this_sortname.setText(entity.get("this_sortname").toString());
			// The id goes into a cell text view so the item click listener can read it back.
			this_sid.setText(entity.get("this_sid").toString());
			// The icon value is a relative path, joined to the server base URL before loading.
			imageLoader
					.displayImage(
							"http://www.locator-service.example/zzt/"
									+ entity.get("this_sorticon").toString(),
							this_sorticon, options);

			return convertView;
		}
	}

	/**
	 * Created without a Looper while the activity is built, so it handles messages on the main
	 * thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			// 1第一次加载，2下拉刷新//3上拉加载
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Clearing first means each load replaces the grid contents rather than adding to
			// them.
			listItem.clear();
			listItem.addAll(obj);

			switch (msg.what) {
			case FIRSTLOAD:// 初始加载
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case NEWREFRESH:// 下拉刷新
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case MORELOAD:// 上拉加载
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			}
			// No rows shows the tip layout with a "no data" message and a different animation.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			show_Title.setText(hminfo.get("title_show"));
			// Only "yes" reveals the content; any other value, including the "no" set on parse
			// failure, shows the retry prompt.
			if (hminfo.get("res_str").equals("yes")) {
				//显示几大组件内容窗口
				contain_Layout.setVisibility(View.VISIBLE);
				//结束等加载条
				waitting_Layout.setVisibility(View.GONE);
			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};

}
