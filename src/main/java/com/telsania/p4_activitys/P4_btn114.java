/*
 * Shows a grid of categories fetched from a server, each cell with an icon and a name, and opens a
 * map screen for the tapped category. onCreate puts the screen into its waiting state and calls
 * FIRSTLOAD, which starts a worker thread. That thread fills listItem and hminfo from the JSON
 * reply, then posts a message to handler. The handler, on the main thread, refreshes the adapter
 * and switches between the grid, an empty-data tip and a failure panel. The tip, the failure panel
 * and the title each run FIRSTLOAD again, so any of them can retry the load.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn114 extends Activity {

	/**
	 * Rows shared by the worker thread and the adapter: the adapter keeps this same list object,
	 * so notifyDataSetChanged shows rows added by do_getutillist. Each map holds the keys
	 * this_sorticon, this_sortname and this_sid.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	private TextView addnew_tvBtn;
	/**
	 * Codes carried in msg.what; every case in handleMessage does the same adapter refresh.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	/**
	 * Created by a field initializer, so it binds to the looper of the thread that builds the
	 * activity, and handleMessage runs where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unused")
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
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

			// With zero rows the grid is hidden and the tip shows a different animation and a
			// no-data text; the tip stays clickable for a retry.
			if (P4_btn114.this.listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			// Both values come from hminfo as filled by the worker; only the exact string "yes"
			// counts as success, and a JSON error stores "no", which shows the failure panel.
			show_Title.setText(hminfo.get("title_show"));
			if (hminfo.get("res_str").equals("yes")) {
				// 加载数据成功
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				// 加载数据失败
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private Button return_backBtn;
	private TextView show_Title;
	/**
	 * Holds title_show and res_str from the first element of the reply's infos array.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	private GifView list_loading;
	private TextView loading_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn114);
		addnew_tvBtn = (TextView) findViewById(R.id.addnew_tvBtn);
		addnew_tvBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(P4_btn114.this, P4_btn114addnew.class);
				Bundle bundle = new Bundle();
				bundle.putString("this_type", "uncivilized");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		// Starting state: the waiting animation is shown and content stays hidden until the first
		// handler message decides which panel to show.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// Tapping the failure panel restarts the load; the handler then picks the panel again from
		// the new res_str.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Unlike the other retry paths, this one also hides the content, so the old grid is not
		// visible while reloading.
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
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		this_gridview = (GridView) findViewById(R.id.this_gridview);
		// The adapter must be built from listItem itself, not a copy, for worker updates to reach
		// the grid.
		this_gridviewAdapter = new CommonGridViewAdapter(P4_btn114.this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		FIRSTLOAD();
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Values are read from the tapped cell's text views, filled in getView, rather
				// than looked up in listItem by position.
				String this_sid = ((TextView) view.findViewById(R.id.this_sid)).getText().toString();
				String this_sortname = ((TextView) view.findViewById(R.id.this_sortname)).getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn114.this, Common_mapshow.class);
				Bundle bundle = new Bundle();
				bundle.putString("this_type", "uncivilized");
				bundle.putString("this_sid", this_sid);
				// The map screen title is the category name with a fixed prefix, so the sortname
				// "X" yields the prefix followed by "X".
				bundle.putString("show_maptitle", "附近的" + this_sortname);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void FIRSTLOAD() {
		Do_LoadData(P4_btn114.FIRSTLOAD);
	}

	@SuppressWarnings("unused")
	private void NEWREFRESH() {
		Do_LoadData(P4_btn114.NEWREFRESH);
	}

	@SuppressWarnings("unused")
	private void MORELOAD() {
		Do_LoadData(P4_btn114.MORELOAD);
	}

	/**
	 * The network call runs off the main thread; results reach the UI only through
	 * handler.sendMessage after do_getutillist returns.
	 */
	private void Do_LoadData(int what) {
		// 提出一个线程加载列表项
		new Thread() {
			@Override
			public void run() {
				do_getutillist();
				// 获取Handler消息供主线程使用
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				// 发送消息到Handler
				handler.sendMessage(msg);
				// 测试工作线程ID
				Log.d("Chataty",
						"The worker thread id = " + Thread.currentThread().getId()
								+ "/n");
				super.run();
			}
		}.start();
	}

	/**
	 * Blocking fetch through FromDbGetJson with an empty parameter map; the reply must be an
	 * object whose "lists" and "infos" hold arrays.
	 */
	private void do_getutillist() {
		String url = "http://www.location-app.example/zzt/p4/btn1/p4_btn114/php/get_btn114list.php";
		Log.i("getdata url", url);

		FromDbGetJson json = new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();
		json.seturl(url);
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);
		// Old rows are dropped before parsing, so a reload replaces the grid; if parsing fails
		// midway, rows added before the error remain.
		this.listItem.clear();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// getString returns the text of a nested array, which is then parsed again as a
			// JSONArray.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// One map per array element; for example, a lists array of three objects gives three
			// grid cells, and a missing key in any element throws and ends the loop.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				this.listItem.add(map);
			}
			JSONArray info_jar = new JSONArray(info_response);
			// Only the first infos element is read; an empty infos array throws and leads to
			// res_str "no", while title_show keeps its earlier value.
			JSONObject infoObject = info_jar.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}
	}

	/**
	 * Binds listItem maps to grid cells and loads each icon image asynchronously with Universal
	 * Image Loader.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx;
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> coll;

		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			// Uses the library's shared singleton and initialises it with the default
			// configuration for this context.
			this.imageLoader = ImageLoader.getInstance();
			this.imageLoader.init(ImageLoaderConfiguration
					.createDefault(context));
			// Shows the waiting drawable while loading and a fallback image for empty or failed
			// URIs, caches in memory and on disc, and rounds corners with radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)		// resource or drawable
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)	// resource or drawable
					.showImageOnFail(R.drawable.zzt_gridcommononfail)	// resource or drawable
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20))
					.build();
		}

		public int getCount() {
			return coll.size();
		}

		public Object getItem(int position) {
			return coll.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			// Recycled cells are reused as they are; only a null convertView is inflated, with no
			// parent.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.p4_btn114listitem, null);
			}
			ImageView this_sorticon = (ImageView) convertView
					.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView
					.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView
					.findViewById(R.id.this_sid);
			// Writes the sid into the cell so the item click listener can read it back from the
			// view.
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			// The stored icon value is a relative path, joined to the server base before it is
			// loaded into the ImageView.
			imageLoader.displayImage(
					"http://www.location-app.example/zzt/"
							+ entity.get("this_sorticon").toString(),
					this_sorticon, options);
			return convertView;
		}
	}
}
