/*
 * Shows a list of translation entries fetched from the server for the "tsid" passed in the launch
 * extras, with pull-down refresh. Every load goes through Do_LoadData, which runs getData on a
 * worker thread and posts the rows to the handler built in onCreate. getData returns the rows and
 * writes the page title and a "yes"/other status into hminfo. The handler then copies the rows
 * into listItem, which the adapter shares, and picks which panel to show. The outer
 * contain/waitting pair shows whether the fetch worked; the inner listcontainer/tipcontainer pair
 * shows whether any rows came back.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_translateslist extends Activity implements Common_zztautoListView.IXListViewListener {
	private List<ScanResult> list;// 扫描出的网络连接列表

	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;

	private TextView waitting_text;

	private Button return_backBtn;// 返回上一页面
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	private Handler handler;
	/**
	 * Row data for the list. The adapter holds this same instance, so the handler's clear/addAll
	 * calls show up after notifyDataSetChanged without handing the adapter a new list.
	 */
	public ArrayList<HashMap<String, Object>> listItem;

	/**
	 * Filled by getData on the worker thread and read in handleMessage. Keys are "title_show" and
	 * "res_str"; "res_str" is set to "no" whenever the JSON cannot be parsed.
	 */
	private HashMap<String, String> hminfo;

	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	GifView list_loading;
	TextView loading_tip;

	TextView show_Title;

	/**
	 * Sent as the only POST form parameter of every request, so every load fetches the same set.
	 */
	String tsid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p3_fsetting_translateslist);

		// 全局变量声明和初始化赋值
		listItem = new ArrayList<HashMap<String, Object>>();
		hminfo = new HashMap<String, String>();

		// 获取传递过来的参数
		Intent intent = this.getIntent();
		Bundle myBundle = intent.getExtras();
		// Requires the launching Intent to carry extras; if getExtras() returns null, this call
		// throws and the activity cannot start.
		tsid = myBundle.getString("tsid");

		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				P3_fsetting_translateslist.this.finish();
			}
		});

		System.out.println("进到翻译结果页面2……");

		mListView = (Common_zztautoListView) this.findViewById(R.id.this_listview);
		mListView.ShowMode = 2;

		zz_loading = (GifView) this.findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) this.findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) this.findViewById(R.id.waitting_Layout);

		waitting_text = (TextView) P3_fsetting_translateslist.this.findViewById(R.id.waitting_text);

		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		// Starts in the waiting state: the outer content stays hidden until a response with
		// res_str "yes" arrives.
		waitting_Layout.setVisibility(View.VISIBLE);

		// Tapping the waiting panel (including after a failure) resets the spinner and text and
		// retries the first load.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");

				FIRSTLOAD();
			}
		});

		show_Title = (TextView) this.findViewById(R.id.show_Title);
		// Tapping the title forces a full reload, first hiding the content so the waiting panel
		// covers it until the handler decides again.
		show_Title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");

				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});

		listcontainer_LinearLayout = (LinearLayout) this.findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) this.findViewById(R.id.tipcontainer_LinearLayout);

		loading_tip = (TextView) this.findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) this.findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);

		// The inner tip panel is visible until rows arrive. If a load returns zero rows,
		// handleMessage shows it again with a different image and message.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);

		// Tapping the tip panel retries the load, for example after an empty result.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		this.adapter = new ComonListViewAdapter(this, listItem);
		this.mListView.setAdapter(adapter);

		// Header and footer conditions are paired by index, so each key array must stay the same
		// length as its display array. LinkedHashMap keeps the pairs in the order listed here.
		String headerCondition[] = { "1", "2", "3", "100", "200", "300", "400", "500", "600" };
		String headerConditionShow[] = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围", "200米范围", "300米范围",
				"400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		int i = 0;
		for (i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		String footerCondition[] = { "10", "20", "30", "40" };
		String footerConditionShow[] = { "再加载10条记录", "再加载20条记录", "再加载30条记录", "再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		this.mListView.setRefreshCondition(inputheadlist);
		this.mListView.setLoadCondition(inputfootlist);

		this.mListView.setXListViewListener(this);

		// The list view counts its header as position 0, so data rows occupy positions 1..size and
		// the footer is size+1. With 5 rows, clicks at 0 and 6 are ignored.
		this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// 表头和表尾被点击的时候也会触发点击事件
				if (arg2 == 0 || arg2 == listItem.size() + 1) {
					return;
				}

				// The id is read back from the hidden its_id TextView of the clicked row rather
				// than from listItem. It is forwarded as "scsid" to the specialty sorts screen.
				TextView textView = (TextView) arg1.findViewById(R.id.its_id);
				String scsid = textView.getText().toString();

				Intent intent = new Intent();
				/* 指定intent要启动的类 */
				intent.setClass(P3_fsetting_translateslist.this, P3_fsetting_specialtysortslist.class);

				/* 创建一个Bundle对象 */
				Bundle bundle = new Bundle();

				/* 装入数据 */
				bundle.putString("scsid", scsid);

				/* 把bundle对象赋予Intent */
				intent.putExtras(bundle);

				/* 启动一个新的Activity */
				P3_fsetting_translateslist.this.startActivity(intent);

			}
		});

		// Created on the UI thread with the no-argument constructor, so handleMessage runs on the
		// main thread even though messages come from the loader thread. It must be assigned before
		// the FIRSTLOAD() call below, because the worker thread calls handler.obtainMessage.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;

				int conditionChecked = mListView.GetHeadCondition();
				Log.e("设定的头部条件=", conditionChecked + "");

				// FIRSTLOAD and NEWREFRESH replace the rows, while MORELOAD appends. All three
				// update the footer count and end the refresh animation.
				switch (msg.what) {
				case FIRSTLOAD:
					listItem.clear();
					System.out.println("成功回调函数");

					// 加载数据到后台数据list listItem
					listItem.addAll(result);

					// 设置尾条件并填充尾部显示信息
					mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
					// 设置尾条件并填充尾部显示信息-end

					// 刷新列表显示
					adapter.notifyDataSetChanged();
					// 完成下拉刷新后的页面元素复位
					mListView.stopRefresh();

					break;

				case NEWREFRESH:
					listItem.clear();
					System.out.println("成功回调函数");

					// 加载数据到后台数据list listItem
					listItem.addAll(result);

					// 设置尾条件并填充尾部显示信息
					mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
					// 设置尾条件并填充尾部显示信息-end

					// 刷新列表显示
					adapter.notifyDataSetChanged();
					// 完成下拉刷新后的页面元素复位
					mListView.stopRefresh();

					break;

				case MORELOAD:
					System.out.println("成功回调函数");

					// 加载数据到后台数据list listItem
					listItem.addAll(result);

					// 设置尾条件并填充尾部显示信息
					mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
					// 设置尾条件并填充尾部显示信息-end

					// 刷新列表显示
					adapter.notifyDataSetChanged();
					// 完成下拉刷新后的页面元素复位
					mListView.stopRefresh();
					break;
				}

				// Runs after every message. An empty list switches the inner area to the tip panel
				// with the "no data" face, whatever the load type.
				if (listItem.size() == 0) {
					list_loading.setMovieResource(R.drawable.zz_sunface);
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					loading_tip.setText("暂时没有翻译数据");
				} else {
					listcontainer_LinearLayout.setVisibility(View.VISIBLE);
					tipcontainer_LinearLayout.setVisibility(View.GONE);
				}

				show_Title.setText(hminfo.get("title_show"));
				// res_str decides success. "yes" reveals the content; any other value, including
				// the "no" set on a parse failure, shows the retry panel.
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

		// The first fetch starts at the end of onCreate, once the handler exists.
		FIRSTLOAD();

		System.out.println("进到翻译结果页面4……");
	}

	/**
	 * Pull-down refresh reloads the whole list through the NEWREFRESH path.
	 */
	@Override
	public void onRefresh() {
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * These values double as Message.what codes and select the branch in handleMessage.
	 */
	static final int FIRSTLOAD = 1;// 页面初始化的时候加载
	static final int NEWREFRESH = 2;// 新加载，刷新数据
	static final int MORELOAD = 3;// 加载更多

	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	// 在后台线程获取数据，再通过handler通知UI线程更新列表
	private void Do_LoadData(final int what) {
		// 这里必须用Message,否则无法动态更新UI线程

		// 获取数据并且及时更新
		new Thread(new Runnable() {

			// Runs on a new thread each time, so network I/O stays off the main thread.
			// Overlapping loads are not serialized; each one posts its own message.
			@Override
			public void run() {

				try {
					// Fixed 700 ms pause before fetching. If the thread is interrupted, the stack
					// trace is printed and the fetch goes ahead anyway.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// getData runs here on the worker thread. Its list becomes msg.obj, and its hminfo
				// entries are written before the message is sent.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				// 发送消息通知UI线程的handler更新UI
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Binds each HashMap row to the item layout: title, description, hidden id, and an icon loaded
	 * asynchronously.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;// 定义数组

		private Context context;

		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
			super();
			this.listItem = listItem;
			this.context = context;

			// Configures the shared ImageLoader singleton with defaults from this context before
			// any displayImage call in getView.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// A spinner shows while loading and the default head icon on an empty or failed URL.
			// Images are cached in memory and on disk and drawn with rounded corners of radius 20.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.common_headicon).showImageOnFail(R.drawable.common_headicon)
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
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
			// A fresh row is inflated on every call; convertView is not reused.
			View curView = LayoutInflater.from(context).inflate(R.layout.p3_fsetting_translateslistitem, null);

			TextView its_title = (TextView) curView.findViewById(R.id.its_title);
			its_title.setText(map.get("its_title").toString());

			TextView its_desc = (TextView) curView.findViewById(R.id.its_desc);
			its_desc.setText(map.get("its_desc").toString());

			TextView its_id = (TextView) curView.findViewById(R.id.its_id);
			its_id.setText(map.get("its_id").toString());

			// 异步加载图片信息
			String picURL = ("http://www.appserver.example/zzt/")
					+ map.get("its_iconpicurl").toString();
			// The icon URL is the server base followed by the row's its_iconpicurl value. A row
			// missing that key would throw on toString.
			ImageView its_icon = (ImageView) curView.findViewById(R.id.its_icon);
			imageLoader.displayImage(picURL, its_icon, options);

			return curView;
		}

	}

	// 从服务器获取翻译列表数据，并把标题和结果状态存入hminfo
	public ArrayList<HashMap<String, Object>> getData(int what) {
		// Always returns a list, possibly empty or partial; success or failure is reported only
		// through hminfo.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();

		String results = "";
		// 请求语句
		String target = "http://www.appserver.example/zzt/p3/myfsettings/translates/php/get_translateslist.php";

		System.out.println(target);
		System.out.println("路径正确");

		// The POST carries tsid as a URL-encoded form body. Any I/O error is printed and leaves
		// results empty.
		HttpPost httpRequest = new HttpPost(target);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tsid", tsid));

		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));

			// 获取HttpResponse实例
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);

			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();

			// 读数据
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			String line = null;

			System.out.println("6");
			// 判断是否请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				while ((line = br.readLine()) != null) {
					results += line;
				}
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Expects an object whose "lists" value is an array of rows with its_title, its_desc,
		// its_id and its_iconpicurl. Its "infos" value is an array whose first element holds
		// title_show and res_str. Each value is read as a string and parsed again as a JSONArray.
		try {
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray;
			listJsonArray = new JSONArray(list_response);

			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());

			// A row missing any of the four keys throws out of the loop. The rows added so far are
			// still returned, and res_str becomes "no".
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);

				HashMap<String, Object> map = new HashMap<String, Object>();
				// 填入数据
				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_desc", myjObject.getString("its_desc"));
				map.put("its_id", myjObject.getString("its_id"));
				map.put("its_iconpicurl", myjObject.getString("its_iconpicurl"));

				resultlist.add(map);
			}

			JSONArray infoJsonArray;
			infoJsonArray = new JSONArray(info_response);
			// Only the first infos element is read; an empty infos array throws and marks the load
			// as failed.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			// An empty or malformed body, including the "" left by a failed request, ends here.
			// The title keeps any earlier value.
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}

		return resultlist;
	}
}
