/*
 * Shows a grid of sort entries for the type_sid and sub_sid pair passed in the launching intent's
 * extras. onCreate builds the waiting panel and the grid, then starts a load. Do_LoadData runs
 * do_getutillist on a new thread, which sends the request and refills the shared listItem from a
 * JSON array, then messages handler on the main thread. The handler tells Bnt13ViewAdapter the
 * data changed and swaps the waiting panel for the content panel. The adapter holds the same
 * listItem object, so the grid shows whatever do_getutillist last wrote.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_zztpricelistdetailsortlist extends Activity {
	/**
	 * Shared by the worker thread, which clears and refills it, and the adapter, which reads it.
	 * Each row maps its_sorticon, its_sortname and its_sid to strings.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	GridView gridview;
	Bnt13ViewAdapter bnt13adapter;
	/**
	 * Request parameters, replaced in onCreate by the intent extras before the first load runs.
	 */
	String type_sid = "";
	String sub_sid = "";
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private Button return_backBtn;
	private TextView show_Title;
	private Handler h;
	public ImageLoader imageLoader;
	DisplayImageOptions options;

	/* 内部静态常量定义 StaticConst */
	static final int FIRSTLOAD = 1; // 首次加载数据
	/**
	 * The handler compares msg.what against these values; every branch does the same adapter
	 * refresh.
	 */
	static final int NEWREFRESH = 2; // 刷新数据
	static final int MORELOAD = 3; // 加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_zztpricelistdetailsortlist);
		// The activity must be started with extras carrying type_sid and sub_sid, since getString
		// is called on this Bundle directly.
		Bundle bunde = this.getIntent().getExtras();
		this.type_sid = bunde.getString("type_sid");
		this.sub_sid = bunde.getString("sub_sid");
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Common_zztpricelistdetailsortlist.this.finish();
			}
		});
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Content stays hidden behind the waiting panel until the handler reports the first load.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting panel retries the load; the panel stays up until the handler hides
		// it.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title reloads: content is hidden again and the waiting panel shown before
		// the new request starts.
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();

			}
		});
		// 图片异步加载配置
		imageLoader = ImageLoader.getInstance();
		// Sets up the process-wide ImageLoader singleton with defaults; the adapter's constructor
		// calls init on the same instance again.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)
				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
				.showImageOnFail(R.drawable.zzt_gridcommononfail)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();
		gridview = (GridView) findViewById(R.id.gridview);
		// The adapter receives the listItem object itself, so refilling it and calling
		// notifyDataSetChanged updates the grid.
		bnt13adapter = new Bnt13ViewAdapter(Common_zztpricelistdetailsortlist.this,
				listItem);
		gridview.setAdapter(bnt13adapter);
		// The first load starts here; taps on grid cells do nothing.
		FIRSTLOAD();

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
			}
		});

	}

	/* 首次加载数据 */
	private void FIRSTLOAD() {
		Do_LoadData(Common_zztpricelistdetailsortlist.FIRSTLOAD);
	}

	/* 刷新数据 */
	private void NEWREFRESH() {
		Do_LoadData(Common_zztpricelistdetailsortlist.NEWREFRESH);
	}

	/* 加载更多 */
	private void MORELOAD() {
		Do_LoadData(Common_zztpricelistdetailsortlist.MORELOAD);
	}

	/* 在后台线程获取数据，完成后通知 handler */
	@SuppressWarnings("unused")
	private void Do_LoadData(final int LoadDataKind) {
		// Network and parsing run off the main thread, and only the handler touches views
		// afterwards.
		new Thread() {
			public void run() {
				do_getutillist();
				Message msg = new Message();
				// what is 1 for every load kind, which matches the FIRSTLOAD case in the handler.
				msg.what = 1;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	@SuppressWarnings("unused")
	private void do_getutillist() {
		String url = "http://www.shop-host.example/app/common/pay_phps/get_showdetailsortlist.php";
		Log.i("getdata url", url);
		System.out.println("开始" + url);
		FromDbGetJson dojson = new FromDbGetJson();
		// Request parameters: the type_sid and sub_sid taken from the extras.
		Map paramap = new HashMap();
		paramap.put("type_sid", type_sid);
		paramap.put("sub_sid", sub_sid);
		dojson.seturl(url);
		dojson.setparamenerl(paramap);
		String json = dojson.GetJson();
		Log.i("json", json);
		// The list is emptied before parsing, so if the response is not a JSON array the handler
		// shows the content panel with an empty grid.
		listItem.clear();
		try {
			// The response must be a top-level JSON array. Each element needs all three keys; a
			// missing one throws, ending the loop with the rows parsed so far kept.
			JSONArray chatJsonArray = new JSONArray(json);
			System.out.println("返回值长度"+chatJsonArray.length());
			for (int i = 0; i < chatJsonArray.length(); i++) {
				JSONObject myjObject = chatJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("its_sorticon", myjObject.getString("its_sorticon"));
				map.put("its_sortname", myjObject.getString("its_sortname"));
				map.put("its_sid", myjObject.getString("its_sid"));
				listItem.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> mth =(ArrayList<HashMap<String, Object>>) msg.obj;
			// Each load kind only refreshes the adapter here.
			switch (msg.what) {
			case Common_zztpricelistdetailsortlist.FIRSTLOAD:
				System.out.println("成功回调函数");
				bnt13adapter.notifyDataSetChanged();
				break;
			case Common_zztpricelistdetailsortlist.NEWREFRESH:
				System.out.println("成功回调函数");
				bnt13adapter.notifyDataSetChanged();
				break;
			case Common_zztpricelistdetailsortlist.MORELOAD:
				System.out.println("成功回调函数");
				bnt13adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// Both branches end with content visible and the waiting panel hidden; an empty result
			// simply shows an empty grid.
			if(listItem.size()==0){
				// no data
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}else{
				// 有结果集
				bnt13adapter.notifyDataSetChanged();
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}
			
			
		}
	};

	/* 自定义 Adapter */
	public class Bnt13ViewAdapter extends BaseAdapter {
		@SuppressWarnings("unused")
		private LayoutInflater mInflater;
		/**
		 * The same list object as the activity's listItem; getCount and getView read it directly.
		 */
		private ArrayList<HashMap<String, Object>> coll;
		private Context ctx;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public Bnt13ViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			this.ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			// Cell images get a rounded displayer with corner radius 20 and show zz_waitting while
			// loading, unlike the activity's own options.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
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

		/**
		 * Inflates a new cell for every position without using convertView, then fills it from the
		 * row map.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// 获取listitem布局
			HashMap<String, Object> entity = coll.get(position);
			View view = mInflater.inflate(
					R.layout.common_zztpricelistdetailsortlistitem, null);
			ImageView ItemImage = (ImageView) view
					.findViewById(R.id.ItemImage);
			TextView its_sortname = (TextView) view
					.findViewById(R.id.its_sortname);
			TextView its_sid = (TextView) view
					.findViewById(R.id.its_sid);
			// All three keys are always present because do_getutillist puts them together. The
			// icon value is a path appended to the site's fixed base address before loading.
			its_sortname.setText(entity.get("its_sortname").toString());
			its_sid.setText(entity.get("its_sid").toString());
			// 显示商品图片
			imageLoader.displayImage("http://www.shop-host.example/app/"+entity.get("its_sorticon").toString(),
					ItemImage, options);
			return view;
		}
	}

}
