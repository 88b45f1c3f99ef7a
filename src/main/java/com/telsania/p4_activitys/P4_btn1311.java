/*
 * Shows a grid of categories loaded from the server and opens P4_btn1311result for the tapped one.
 * Each load runs do_getutillist on a new worker thread, which fetches and parses the JSON into a
 * fresh row list and into the shared hminfo map. The thread posts the rows to handler, which runs
 * on the main thread that created the activity, copies them into listItem, refreshes the adapter
 * and chooses which panels are visible. Two status areas are kept: the whole-page waiting panel,
 * driven by res_str in hminfo, and the list tip, shown when no rows arrived. Tapping either status
 * area or the page title reloads.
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
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn1311 extends Activity {
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private LinearLayout contain_Layout;
	private TextView show_Title;
	private Button return_backBtn;

	/* 显示等待信息的参数 */
	private GifView list_loading;
	private TextView loading_tip;
	
	/*等待动画*/
	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;

	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	/**
	 * Backing list shared with the adapter; it is only modified inside handleMessage, on the main
	 * thread.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Written by the worker thread in do_getutillist and read by the handler once the message
	 * arrives.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	final static int FIRSTLOAD = 1;// 第一次加载
	final static int NEWREFRESH = 2;// 刷新处理，与第一次同样加载
	final static int MORELOAD = 3;// 加载更多，与第一次同样加载

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// obj is the list returned by do_getutillist, which is never null because it is
			// created before the parsing try block.
			ArrayList<HashMap<String, Object>> mylist = (ArrayList<HashMap<String, Object>>) msg.obj;
			listItem.clear();
			listItem.addAll(mylist);
			// All three cases do the same refresh, so which constant arrives does not change the
			// outcome.
			switch (msg.what) { // 获取消息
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

			// An empty list, for example when "lists" holds no rows or parsing failed before the
			// first row, shows the sun-face tip instead of the grid; the tip stays tappable to
			// reload.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			/*显示标题信息*/
			show_Title.setText(hminfo.get("title_show"));
			/*检测数据是否获取成功*/
			if(hminfo.get("res_str").equals("yes"))
			{
				// Only the exact string "yes" in res_str reaches this branch; any other value,
				// including the "no" stored on a parse error, takes the failure branch and shows
				// the retry prompt.
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}else {
				/*服务器数据故障*/
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
			

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1311);
		// 返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		// Retry from the failure state: restores the waiting animation and text, then reloads; the
		// content stays hidden until the handler sees res_str "yes".
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/*获取数据*/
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
		// The list tip starts visible with the waiting animation, and tapping it reloads while the
		// grid stays hidden until rows arrive.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		this_gridview = (GridView) findViewById(R.id.this_gridview);
		// The adapter holds this same list, so the handler refills it just before
		// notifyDataSetChanged.
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);

		/* 第一次加载数据 */
		FIRSTLOAD();

		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The sid is read back from the tapped cell's this_sid view, which getView fills
				// from the row map, and is passed on under the "base_sid" key.
				String base_sid = ((TextView) arg1.findViewById(R.id.this_sid)).getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn1311.this, P4_btn1311result.class);
				Bundle bundle = new Bundle();
				bundle.putString("base_sid", base_sid);
				intent.putExtras(bundle);
				
				startActivity(intent);
			}
		});

	}

	/**
	 * FIRSTLOAD, NEWREFRESH and MORELOAD are thin wrappers that each start one load through
	 * Do_LoadData.
	 */
	private void FIRSTLOAD() {
		// 第一次初始化刚加载的数据
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		// 刷新重获第一次所加载的数据
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD() {
		// 加载更多数据
		Do_LoadData(MORELOAD);
	}

	/*
	 * 加载数据
	 */
	private void Do_LoadData(int what) {
		// 开始填充数据列表
		new Thread() {
			// The blocking fetch and parse run off the main thread; the handler then brings the
			// rows back to the main thread, where views may be touched.
			public void run() {

				ArrayList<HashMap<String, Object>> rows = do_getutillist();

				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);// 消息发送
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	/*
	 * 从服务器获取分类列表数据
	 */
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		// 联网读取正在使用
		String url = "http://www.app-host.example/zzt/p4/btn1/p4_btn13/php/get_1311list.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();

		// Empty parameter map, so no parameters are sent with the request.
		Map paramap = new HashMap();
		json.seturl(url);
		json.setparamenerl(paramap);
		// This runs on the worker thread. The result is parsed into a new list, which is returned
		// for the handler to show, and into hminfo, which the handler then reads.
		String result = json.GetJson();
		Log.i("json", result);
		// 解析获得的结果
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {

			JSONObject jsonObject = new JSONObject(result);
			/* 提取列表信息 */
			String list_response = jsonObject.getString("lists");
			/* 提取底层信息 */
			String info_response = jsonObject.getString("infos");

			// 提取列表信息
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());

			// Each row becomes a map with the three string keys that getView reads; a missing key
			// throws and ends the loop, leaving the rows parsed so far in the returned list.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
			}
			/* 提取底部说明信息 */
			JSONArray infoArray = new JSONArray(info_response);
			// Only the first element of the infos array is read.
			JSONObject infoObject = infoArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// Marks the load as failed so the handler shows the retry state; title_show keeps
			// whatever value it held before.
			hminfo.put("res_str", "no");
		}

		return listItem;
	}

	/*
	 * 继承baseadapter 实现自己的分类列表数据适配类
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		@SuppressWarnings("unused")
		private Context ctx;
		private ArrayList<HashMap<String, Object>> coll;
		private LayoutInflater mInflater;

		// 下载图片
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		@SuppressWarnings("static-access")
		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			// The list is kept by reference, so changes the handler makes to listItem are what
			// getCount and getView see.
			this.coll = coll;
			this.mInflater = LayoutInflater.from(context);

			/* 初始化下载图片 */
			imageLoader = ImageLoader.getInstance();
			// ImageLoader is a shared singleton, initialised again each time an adapter is built;
			// the options show zz_waitting while loading, zzt_gridcommononfail for an empty URI or
			// failure, and round the corners with radius 20.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			//设置图片下载显示参数
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting).showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		@Override
		public int getCount() {
			return coll.size();
		}

		public Object getItem(int position) {
			return coll.get(position);
		}

		public long getItemId(int position) {
			// The row id is simply its position in the list.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			HashMap<String, Object> entity = coll.get(position);

			// A recycled cell is reused as is, and only a new one is inflated; the child views are
			// looked up on every call either way.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn1311listitem,
						null);
			}

			ImageView this_sorticon;
			TextView this_sortname, this_sid;

			this_sorticon = (ImageView) convertView
					.findViewById(R.id.this_sorticon);
			this_sortname = (TextView) convertView
					.findViewById(R.id.this_sortname);
			this_sid = (TextView) convertView
					.findViewById(R.id.this_sid);

			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());


			// this_sorticon is a path relative to the server's base path, so it is appended to
			// that base before loading.
			imageLoader.displayImage("http://www.app-host.example/zzt/" + entity.get("this_sorticon").toString(),
					this_sorticon, options);


			return convertView;
		}
	}
}
