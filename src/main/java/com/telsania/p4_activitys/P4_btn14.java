/*
 * Shows a grid of categories fetched from a web service, each with an icon and a name, and opens a
 * map screen for the one tapped. onCreate wires up the views, shows the waiting panels and starts
 * a load. Each load runs do_getutillist on a new thread, which fetches JSON, builds the rows and
 * fills hminfo with a title and a result flag, then posts the rows to handler. On the main thread,
 * the handler copies the rows into listItem, which the adapter reads directly, refreshes the grid
 * and chooses which panels to show from the row count and the flag.
 */
package com.telsania.p4_activitys;

import android.annotation.SuppressLint;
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

public class P4_btn14 extends Activity {
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	/* 数据列表 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Message codes for a load; the handler's three branches for them all do the same work.
	 */
	static final int FIRSTLOAD = 1; // First
	static final int NEWREFRESH = 2; // Refresh
	static final int MORELOAD = 3; // MORELOAD

	private TextView show_Title;

	/**
	 * contain_Layout holds the page and waitting_Layout the full-screen loading or failure panel;
	 * after each handler run exactly one of them is visible.
	 */
	private LinearLayout contain_Layout, waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;

	/**
	 * listcontainer holds the grid and tipcontainer the loading or empty-list tip; the handler
	 * swaps them by row count.
	 */
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private TextView loading_tip;
	/**
	 * Filled by do_getutillist on the worker thread with title_show and res_str; the handler reads
	 * both after each load.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	private GifView list_loading;

	private Button return_backBtn;
	private ImageView addnew_Btn;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn14);

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		addnew_Btn = (ImageView) findViewById(R.id.addnew_Btn);
		addnew_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				 intent.setClass(P4_btn14.this, P4_btn14addnew.class);
				 startActivity(intent);
			}
		});


		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting); // 正在加载
		waitting_text.setText("正在获取数据......");
		// Only the waiting panel shows until the first handler run decides between content and
		// failure.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// Tapping the waiting panel, for example after the failure message, retries a full load.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting); // 正在加载
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title hides the content and shows the waiting panel again before reloading.
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting); // 正在加载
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
		list_loading.setMovieResource(R.drawable.zz_waitting); // 正在加载
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);

		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting); // 正在加载
				FIRSTLOAD();
			}
		});

		this_gridview = (GridView) findViewById(R.id.this_gridview);
		// The adapter gets listItem itself, so the handler's clear and addAll are what the grid
		// shows once notified.
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		// Starts the first background load; the item listener below is still set in time, because
		// the handler runs on this same main thread only after onCreate returns.
		FIRSTLOAD();
		this_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the id and name back from the tapped cell's TextViews, which getView
				// filled from the row map.
				String this_sid = ((TextView) view.findViewById(R.id.this_sid))
						.getText().toString();
				String this_sortname = ((TextView) view
						.findViewById(R.id.this_sortname)).getText()
						.toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn14.this, Common_mapshow.class);
				Bundle bundle = new Bundle();
				// The map screen gets a fixed type, the row id and a title made by prefixing the
				// name, so a name Parks gives 附近的Parks.
				bundle.putString("this_type", "wishing");
				bundle.putString("this_sid", this_sid);
				bundle.putString("show_maptitle", "附近的" + this_sortname);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/* 对应功能处理线程返回的数据，进行Gridview初始化显示 */
	private Handler handler = new Handler() {
		// Runs on the main thread, so view changes are allowed here. The load's rows in msg.obj
		// replace listItem here; visibility is decided from listItem and hminfo.
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Clearing and then refilling keeps the same list object the adapter holds; assigning
			// a new list here would leave the grid on the old one.
			listItem.clear();
			listItem.addAll(obj);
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
			default:
				break;
			}

			// An empty result keeps the grid hidden and turns the tip into a no-data message with
			// a different image; tapping the tip still reloads.
			if (listItem.size() != 0) {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			} else {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			}
			show_Title.setText(hminfo.get("title_show"));
			// res_str comes from the reply, or is set to no when parsing fails; anything other
			// than yes shows the failure panel with a retry hint, even when some rows were parsed.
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

	/* 初始加载函数 */
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	/* 刷新加载函数 */
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	/* 更多加载函数 */
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/**
	 * Runs the network fetch off the main thread and hands the rows back through handler, since
	 * views may only be changed on the main thread. Each call starts a new thread, so overlapping
	 * calls each post a result and the one handled last decides what is shown.
	 */
	private void Do_LoadData(final int what) {
		new Thread() {
			// 重写run()方法, 在里面写上子线程要执行的内容
			public void run() {
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");

				super.run();
			}
		}.start();
	}

	/* 获取分类列表与标题信息 */
	@SuppressWarnings("unused")
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		String url = "http://www.sample-host.example/app/p4/btn1/p4_btn14/php/get_btn14list.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson(); // 创建json实例
		Map<String, String> paramap = new HashMap<String, String>();
		json.seturl(url);
		// No parameters are added to the map before it is handed to json.
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);
		// A new list each load, so a reload replaces the rows instead of appending to them and the
		// grid's list changes only in the handler. If parsing stops partway, the rows read before
		// the error stay.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			// Expects an object whose lists and infos fields hold arrays; each is read as a string
			// and parsed again as a JSONArray.
			JSONObject jsonObject = new JSONObject(result);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// Each item must carry all three keys, because getString throws on a missing one; the
			// values are stored as strings, which getView relies on when it calls toString.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));// 图标
				map.put("this_sortname", myjObject.getString("this_sortname"));// 名称
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first infos object is used; an empty infos array throws and sets res_str to
			// no.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			this.hminfo.put("title_show", infoObject.getString("title_show"));
			this.hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error leaves any title from an earlier load in hminfo but forces the failure
			// flag.
			this.hminfo.put("res_str", "no");
		}
		return listItem;
	}

	/**
	 * Binds each row map to a grid cell; coll is the activity's listItem, so the count and the
	 * items follow the handler's updates.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> coll;
		private Context ctx;
		private LayoutInflater mInflater;
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		public CommonGridViewAdapter(Context context, ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			// Initialises the ImageLoader singleton with default settings whenever an adapter is
			// built.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// While loading, cells show the waiting image; a missing or failed icon shows the fail
			// image. Images are cached in memory and on disk and drawn with corners of radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail)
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

		/**
		 * The row position doubles as the id.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, final ViewGroup parent) {
			final HashMap<String, Object> entity = coll.get(position);
			// Reuses a recycled cell when the grid offers one, so every field below is set each
			// time to overwrite the previous row's values.
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.p4_btn14listitem, null);

			ImageView this_sorticon = (ImageView) convertView.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView.findViewById(R.id.this_sortname);
			// this_sid is written into the cell so the item click listener can read it back.
			TextView this_sid = (TextView) convertView.findViewById(R.id.this_sid);

			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			// Icon values are joined to a fixed base address, so each row's this_sorticon must be
			// a relative path.
			imageLoader.displayImage("http://www.sample-host.example/app/" + entity.get("this_sorticon").toString(), this_sorticon, options);

			return convertView;
		}
	}
}
