/*
 * Shows the records returned for the user id passed in the launching intent, in a pull-to-refresh
 * list, with a waiting or failure panel covering the screen until a load succeeds. Every load path
 * (first load, retry tap, pull-down refresh, return from the detail screen) goes through
 * Do_LoadData, which fetches on a background thread and posts the parsed rows to a main-thread
 * Handler. The Handler rewrites the shared listItem, which the adapter reads directly, and picks
 * which panels to show from the status kept in hminfo. Tapping a row opens the detail screen with
 * that row's list_id.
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

/*
 * ************************************************************************************
 * telsania
 * WIFI 账户充值
 * 页面用途：用户WIFI账户充值用户列表界面
 *================================================================================================== 
 */

public class P3_asetting_setrechargemylist extends Activity implements
		Common_zztautoListView.IXListViewListener {
	/**
	 * Message codes for the Handler; FIRSTLOAD and NEWREFRESH both replace the list, while
	 * MORELOAD appends to it.
	 */
	static final int FIRSTLOAD = 1;
	static final int MORELOAD = 3;
	static final int NEWREFRESH = 2;
	/**
	 * Shares the value 1 with FIRSTLOAD and with the request code used for the detail screen, so
	 * every return from that screen reaches the reload branch in onActivityResult.
	 */
	static final int ONLY_RETURN = 1;

	private Button return_backBtn;

	/**
	 * Read from the intent extras in onCreate and sent as the only POST parameter, so a launch
	 * without a "uid" extra fails in onCreate.
	 */
	String uid;
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;

	// 创建一个以HashMap为元素的ArrayList对象
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	private LinearLayout contain_Layout;// 待初始化的容器
	LinearLayout tipcontainer_LinearLayout, listcontainer_LinearLayout;
	private LinearLayout waitting_Layout;// 待初始化的显示层

	private Handler handler;

	private GifView zz_loading, list_loading;// 待初始化的显示动画
	private TextView waitting_text, loading_tip;// 待初始化的文字提示
	private TextView show_Title;// 待初始化的标题名字

	/**
	 * Written by getData on the worker thread before the message is sent, and read by the Handler
	 * afterwards; "res_str" decides between the content and failure panels, and "title_show" fills
	 * the title.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	private List<ScanResult> list;
	GlobalData gdata;

	public P3_asetting_setrechargemylist() {
		// Created in the constructor, which runs on the main thread, so the no-argument Handler
		// binds to the main looper and every view update below runs on the UI thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
				int GetHeadCondition = mListView.GetHeadCondition();// 读取头部监听值
				Log.e("设定的头部条件=", GetHeadCondition + "");
				switch (msg.what) {
				case FIRSTLOAD:// 首次加载完成

					// A first load replaces the rows, so a retry or a reload after returning from
					// the detail screen never shows duplicates.
					listItem.clear();
					System.out.println("成功回调函数");
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();

					break;

				case NEWREFRESH:// 刷新完成
					listItem.clear();
					System.out.println("成功回调函数");
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break;

				// Appends rather than replaces, so the footer count grows by the size of each
				// page.
				case MORELOAD:// 加载更多完成
					System.out.println("成功回调函数");
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();

					break;
				}
				// An empty result hides the list and shows the tip panel with a face image
				// instead; tapping that panel starts a new first load.
				if (listItem.size() == 0) {
					list_loading.setMovieResource(R.drawable.zz_sunface);
					listcontainer_LinearLayout
							.setVisibility(LinearLayout.GONE);
					tipcontainer_LinearLayout
							.setVisibility(LinearLayout.VISIBLE);
					loading_tip.setText("你还有没入帐数据");
				} else {
					listcontainer_LinearLayout
							.setVisibility(LinearLayout.VISIBLE);
					tipcontainer_LinearLayout.setVisibility(LinearLayout.GONE);
				}
				// On a failed parse title_show is not rewritten, so the title keeps the value from
				// the last good load, or null if none succeeded.
				show_Title.setText(hminfo.get("title_show"));

				// getData stores "no" when parsing fails, so an unreachable server or a malformed
				// body always shows the failure panel, which can be tapped to retry.
				if (hminfo.get("res_str").equals("yes")) {
					// ok了
					contain_Layout.setVisibility(LinearLayout.VISIBLE);
					waitting_Layout.setVisibility(LinearLayout.GONE);

				} else {
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(LinearLayout.GONE);
					waitting_Layout.setVisibility(LinearLayout.VISIBLE);

				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_setrechargemylist);
		this.uid = this.getIntent().getExtras().getString("uid");

		// 返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P3_asetting_setrechargemylist.this.finish();
			}
		});

		// 关键控件的初始化
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);

		mListView.ShowMode = 2;
		// 待初始化的显示动画
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		// 待初始化的容器
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		// 待显示的waitting
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		// 待显示的waitting文字
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");

		// The content stays hidden until the first Handler message reports success.
		contain_Layout.setVisibility(LinearLayout.GONE);
		waitting_Layout.setVisibility(LinearLayout.VISIBLE);

		// Tapping the waiting or failure panel retries the first load; the Handler decides whether
		// the content then becomes visible.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title hides the content and shows the waiting panel again before reloading,
		// so it doubles as a manual refresh.
		show_Title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(LinearLayout.GONE);
				waitting_Layout.setVisibility(LinearLayout.VISIBLE);
				FIRSTLOAD();
			}
		});

		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);

		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(LinearLayout.GONE);
		tipcontainer_LinearLayout.setVisibility(LinearLayout.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		// The adapter gets this same listItem object, so the Handler's clear and addAll calls
		// followed by notifyDataSetChanged are all it takes to redraw.
		adapter = new ComonListViewAdapter(this, listItem); // 创建一个适配器
		mListView.setAdapter(adapter); // 设置适配器

		// 设计刷新头部的提醒信息
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		// Keys and labels are paired by index, so both arrays must stay the same length;
		// LinkedHashMap keeps the pairs in insertion order, e.g. "1" maps to the first label and
		// "600" to the last.
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// 设计刷新尾部的数据信息呢
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" };
		// Built the same way as the header map: the four counts paired with their labels, kept in
		// array order.
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		mListView.setRefreshCondition(inputheadlist);// 设置判断刷新的条件数据
		mListView.setLoadCondition(inputfootlist);// 设置判断刷新尾部的条件数据
		// Registers this activity so a pull-down calls onRefresh; onLoadMore is an empty callback,
		// so nothing calls MORELOAD.
		mListView.setXListViewListener(this);// 添加监听事件
		// 为listView添加监听事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 传入参数: 父层视图,选定项目,点中位置,项目ID
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the list header and the position after the last row is the footer,
				// e.g. with 3 rows only positions 1 to 3 open a record, while 0 and 4 are ignored.
				if (arg2 == 0 || arg2 == listItem.size() + 1) {
					return;
				}
				// 读取记录id并打开详情页
				String list_id = ((TextView) arg1.findViewById(R.id.list_id))
						.getText().toString();

				// The id is read back from the row's list_id TextView, which getView fills from
				// the row map.
				Intent intent = new Intent();
				intent.putExtra("list_id", list_id);
				intent.setClass(P3_asetting_setrechargemylist.this,
						P3_asetting_setrechargelistdetail.class);
				startActivityForResult(intent, 1);
			}
		});

		// Starts the first fetch as soon as the views and the listener are set up; the waiting
		// panel stays until the Handler answers.
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");

	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		NEWREFRESH();

	}

	// 加载及其更多
	@Override
	public void onLoadMore() {

	}

	// region 首次加载方法
	private void FIRSTLOAD() {// 首次加载动态添加数据

		// Only the first-load path resets the tip text; refresh leaves the current tip as it is.
		loading_tip.setText("正在获取数据……");

		Do_LoadData(FIRSTLOAD);
	}

	// endregion
	// region 刷新加载数据
	private void NEWREFRESH() {// 刷新消息
		Do_LoadData(NEWREFRESH);
	}

	// endregion
	// region 加载更多数据
	private void MORELOAD() {

		Do_LoadData(MORELOAD);
	}

	// endregion

	// region
	// =========================================================================================================
	private void Do_LoadData(final int what) {
		// The network call must not run on the main thread, so the fetch runs on a new thread each
		// time; overlapping loads each post their own message, and the last one to arrive sets the
		// list.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 短暂休眠 以免消息刷新不过来
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// getData runs on this worker thread and finishes writing hminfo before
				// sendMessage, so the Handler sees the matching status.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	// endregion
	// region
	// =========================================================================================================
	public ArrayList<HashMap<String, Object>> getData(int what) {
		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();

		// 参数,url
		String results = "", target = "http://www.service.example/p3/php/asetting/get_rechargeslist.php";
		System.out.println(target);
		System.out.println("路径正确");
		HttpPost httpRequest = new HttpPost(target);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The user id is the only form field sent in the POST body.
		params.add(new BasicNameValuePair("uid", this.uid));

		System.out.println("翻译传入参数");

		System.out.println("获取操作状态值");

		// 写入发送的参数
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");

			// Only a 200 response is read; any other status or an exception leaves results empty,
			// and parsing an empty string throws a JSONException, which is then reported as a
			// failure.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String s = null;

				// Lines are joined with no separator, then the whole body is URL-decoded as UTF-8
				// before being parsed as JSON.
				while ((s = br.readLine()) != null) {
					results += s;
				}
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The body must be an object whose "lists" and "infos" each hold a JSON array; both
			// are read as text and parsed again as arrays.
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());

			// Each record becomes a map with four string fields; a record missing any of them
			// throws, and the whole load is then reported as a failure.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("list_name", myjObject.getString("list_name"));
				map.put("list_desc", myjObject.getString("list_desc"));
				map.put("list_total", myjObject.getString("list_total"));
				map.put("list_id", myjObject.getString("list_id"));
				resultlist.add(map);
			}

			// 提取用户信息
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first object of "infos" is used, for the title and the status flag.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			// Rows parsed before the error are still returned, but the status makes the Handler
			// show the failure panel.
			hminfo.put("res_str", "no");
		}

		return resultlist;
	}

	// endregion
	//
	// region 获取内容回调函数
	// =========================================================================================================
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// 子页面被取消返回时（resultCode为0）按ONLY_RETURN处理，否则按requestCode处理
		if (resultCode == 0) {
			// A result code of 0 is folded into ONLY_RETURN; since the detail screen is started
			// with request code 1 anyway, every return from it reloads the list.
			requestCode = ONLY_RETURN;
		}
		switch (requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		default:
			break;
		}
	}

	// endregion

	// 适配器
	// region=========================================================================================================
	public class ComonListViewAdapter extends BaseAdapter {
		/**
		 * Holds the activity's own list object, not a copy, so row count and contents always
		 * follow the Handler's changes.
		 */
		private ArrayList<HashMap<String, Object>> listItem;// 存放文字
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;

			// The image loader is set up with a rounded-corner display style, though getView only
			// fills text fields.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		@Override
		public int getCount() {

			// The header and footer are added by the list view itself and are not counted here,
			// which is why the click handler shifts positions by one.
			return listItem.size(); // 返回数组的长度
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// ListView Item设置
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 自定义视图
			HashMap<String, Object> map = listItem.get(position);

			// A new row view is inflated on every call, and convertView is never reused, so each
			// row always reflects its current map.
			View view = LayoutInflater.from(context).inflate(
					R.layout.p3_asetting_setrechargemylistitem, null);

			((TextView) view.findViewById(R.id.list_name)).setText(map.get(
					"list_name").toString());

			((TextView) view.findViewById(R.id.list_desc)).setText(map.get(
					"list_desc").toString());

			((TextView) view.findViewById(R.id.list_total)).setText(map.get(
					"list_total").toString());

			((TextView) view.findViewById(R.id.list_id)).setText(map
					.get("list_id").toString());

			return view;
		}
	}

	// endregion

}
