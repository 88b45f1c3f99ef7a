/*
 * Shows the list of records fetched from the server for the his_uid passed in the launching
 * Intent. onCreate wires up the views and starts FIRSTLOAD; pull-to-refresh goes through
 * onRefresh. Every load runs Do_LoadData on a worker thread, and that thread calls getData to POST
 * the request and parse the JSON. The result goes back to the main thread as a Message, where the
 * handler updates listItem and switches between the list, tip and waiting layouts. getData writes
 * title and status into hminfo before the message is sent, so the handler always reads values from
 * the same load.
 */
package com.telsania.p3_activitys;

import android.annotation.SuppressLint;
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

/**
 * Implements the custom list view's listener so that a pull-down refresh arrives here as
 * onRefresh.
 */
public class P3_asetting_percentageslist extends Activity implements
		Common_zztautoListView.IXListViewListener {
	private ComonListViewAdapter adapter;// listview适配器，listview外循环
	private Common_zztautoListView mListView;
	/**
	 * The adapter holds this same list object rather than a copy. Changes made in the handler
	 * become visible once notifyDataSetChanged is called, so listItem must only be modified on the
	 * main thread.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>(); // 试试listitem的处理

	/**
	 * These three values travel as Message.what from Do_LoadData to the handler's switch.
	 * ONLY_RETURN shares the value 1 with FIRSTLOAD.
	 */
	static final int FIRSTLOAD = 1; // 第一次加载
	static final int NEWREFRESH = 2; // 刷新
	static final int MORELOAD = 3; // 加载更多
	static final int ONLY_RETURN = 1;

	private List<ScanResult> list;

	// 引入的全局参数结构
	GlobalData gdata;

	// listview页面----------------------------------------------------
	String my_uid = "0";//登录信息-用户uid（非此页面信息）
	String his_uid = "0";//事务的他自己uid

	// 页面的显示控件数据---------------------------------------------------
	// 数据部分
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	// 显示部分
	private TextView show_Title;// 页面标题
	private Button return_backBtn; // 返回按钮
	private GifView zz_loading;// GIF小圆圈加载中

	private LinearLayout contain_Layout;// 负责整个列表的显示与否设置
	private LinearLayout waitting_Layout; // 整个滚屏等待
	private TextView waitting_text; // 页面滚屏显示信息

	// 列表部分，适配器
	LinearLayout listcontainer_LinearLayout; // 整个列表的显示数据布局
	LinearLayout tipcontainer_LinearLayout; // 列表的提示布局
	GifView list_loading; // 列表中间显示
	TextView loading_tip; // 列表提示语textview

	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;

		/**
		 * Initialises the ImageLoader singleton with default settings and builds rounded-corner
		 * display options each time an adapter is created.
		 */
		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;

			this.imageLoader = ImageLoader.getInstance();
			this.imageLoader
					.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder().showImageOnLoading(
					R.drawable.zz_waitting) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.son)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.yeye) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
					.build(); // 创建配置过得DisplayImageOption对象
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem always returns null and getItemId always returns 0, so callers must read
			// rows from listItem by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);
			// A new row is inflated on every call and convertView is never reused. Each map must
			// hold non-null list_name, list_desc, list_total and list_id, or toString throws.
			convertView = LayoutInflater.from(context).inflate(R.layout.p3_asetting_percentageslistitem, null);

			((TextView) convertView.findViewById(R.id.list_name)).setText(map
					.get("list_name").toString());

			((TextView) convertView.findViewById(R.id.list_desc)).setText(map
					.get("list_desc").toString());

			((TextView) convertView.findViewById(R.id.list_total)).setText(map
					.get("list_total").toString());
			((TextView) convertView.findViewById(R.id.list_id)).setText(map
					.get("list_id").toString());

			return convertView;
		}

		public ImageLoader imageLoader; // ImageLoader 实例
		DisplayImageOptions options; // 显示图片的配置
	}

	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_percentageslist);

		// The launching Intent must carry extras; if getExtras() returns null this line throws
		// before the layout is wired up.
		his_uid=getIntent().getExtras().getString("his_uid");

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		System.out.println("进到翻译结果页面2……");

		// 页面控件初设置
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview); // 列表定义

		mListView.ShowMode = 2;

		zz_loading = (GifView) findViewById(R.id.zz_loading); // 整个页面loading


		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);// listview容器设置
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout); // 整个页面loading
		waitting_text = (TextView) findViewById(R.id.waitting_text);// 页面滚屏显示信息

		// The page starts with the full-screen waiting layout shown and the list container hidden
		// until the first result arrives in the handler.
		zz_loading.setMovieResource(R.drawable.zz_waitting);// 设置整个页面
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE); // 隐藏整个listview灰层
		waitting_Layout.setVisibility(View.VISIBLE);

		// Tapping the waiting screen retries the first load. This is how the user recovers after
		// the handler shows the failure message.
		waitting_Layout.setOnClickListener(new View.OnClickListener() { // 等待屏幕-onclick第1次设置
					@Override
					public void onClick(View v) {
						zz_loading.setMovieResource(R.drawable.zz_waitting);
						waitting_text.setText("正在获取数据......");
						FIRSTLOAD();
					}
				});

		show_Title = (TextView) findViewById(R.id.show_Title); // 页面头部标题栏
		show_Title.setOnClickListener(new View.OnClickListener() { // 等待屏幕-onclick第2次设置,方法和上面一样
					@Override
					public void onClick(View v) {
						zz_loading.setMovieResource(R.drawable.zz_waitting);
						waitting_text.setText("正在获取数据......");
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
						FIRSTLOAD();
					}
				});

		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);// listview容器设置
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);

		loading_tip = (TextView) findViewById(R.id.loading_tip);// 列表提示语
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);// 页面中的部分loading
		list_loading.setMovieResource(R.drawable.zz_waitting);// 这个页面loading

		listcontainer_LinearLayout.setVisibility(View.GONE);// 初定
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);

		// The tip area doubles as a retry button, both while loading and when the handler reports
		// an empty list.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() { // 点击提示区重新加载
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		// 下面是列表设置

		adapter = new ComonListViewAdapter(this, listItem); /* 载入适配器 */
		mListView.setAdapter(adapter); /* 设置列表的适配器 */



		// Each key is paired by index with the label at the same position, so both arrays must
		// have equal length. The loop runs over the condition array's length, so a shorter label
		// array would throw ArrayIndexOutOfBoundsException.
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400","500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……","再使点劲……", "100米范围", "200米范围", "300米范围", "400米范围",
				"500米范围", "600米范围" };
		// LinkedHashMap keeps insertion order, so the conditions reach the list view in the order
		// written, from 1 through 600.
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>(); // 注意应该是有秩序的map
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// Same pairing rule as the header arrays; the four keys 10 to 40 map to their four labels
		// in order.
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>(); // 注意应该是有秩序的map
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		//------------------------------ 列表定义和动作设置
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if (arg2 != 0) {
					listItem.size();
				}
			}
		});

		// Starts the initial load once every view and listener referenced by the handler has been
		// assigned.
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	@Override
	public void onRefresh() {
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}

	// 第一次加载
	private void FIRSTLOAD() {
		loading_tip.setText("正在获取数据……");
		Do_LoadData(FIRSTLOAD);
	}
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}


	// 后台线程取数据，结果交给handler
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 700 ms before the request; an interrupt is only logged and the load
					// continues.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData runs on this worker thread, so the blocking network call stays off the
				// UI thread. Its list travels in msg.obj and is read by the handler.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj参数最后的都是返回数据类型
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The head condition is only logged and does not affect how the result is applied.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
			// FIRSTLOAD and NEWREFRESH replace the whole list, while MORELOAD appends. For
			// example, if 5 rows are shown and MORELOAD returns 3, the footer reads 已经显示8条记录.
			case FIRSTLOAD: // 第一次加载,全部替换
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result); // 加载新内容
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case NEWREFRESH: // 刷新,全部替换
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result); // 加载新内容
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result); // 追加新内容
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}

			// 放好之后判断
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("还没有提成记录,请努力!");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			// 页面显示内容设置
			show_Title.setText(hminfo.get("title_show")); // 标题设定

			// res_str is always set before the message is sent, either from the server's infos or
			// as "no" by the JSONException handler. Anything other than "yes" shows the failure
			// screen, even if rows were parsed.
			if (hminfo.get("res_str").equals("yes")) {
				contain_Layout.setVisibility(View.VISIBLE); // 显示整个listview

				waitting_Layout.setVisibility(View.GONE);

			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");

				contain_Layout.setVisibility(View.GONE); // 隐藏整个listview灰层

				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};

	// 从服务器取提成列表
	public ArrayList<HashMap<String, Object>> getData(int what) {


		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();// 页面数据结构

		String results = "";

		String target = "http://api.sample-host.example/app/p3/php/asetting/get_percentageslist.php";// 建提成列表的
		System.out.println(target);
		System.out.println("路径正确");
		// 创建HttpPost对象
		HttpPost httpRequest = new HttpPost(target);
		// Post传送变量用NameValuePair列表储存
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// The only POST field is his_uid, taken from the Intent in onCreate and sent
		// form-url-encoded.
		params.add(new BasicNameValuePair("his_uid", his_uid)); // 事务的他自己uid


		try {
			// 发出HTTP request
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			// 取得HTTP response
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			String line;
			System.out.println("6");
			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// The whole body is URL-decoded before parsing, so %xx sequences become characters
				// and '+' becomes a space.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 "+results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 拆解后生成json格式的list
		try {
			// Expects an object whose lists and infos values are strings or arrays holding JSON
			// arrays. Any missing key throws JSONException.
			JSONObject jsonObject = new JSONObject(results);

			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);

				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("list_name", myjObject.getString("list_name"));
				map.put("list_desc", myjObject.getString("list_desc"));
				map.put("list_total", myjObject.getString("list_total"));
				map.put("list_id", myjObject.getString("list_id"));
				resultlist.add(map);
			}

			// infos must hold at least one object, and only element 0 is used. If parsing fails
			// here, the rows already added are still returned but res_str becomes "no".
			JSONArray infoJsonArray = new JSONArray(info_response);
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

			return resultlist;

		} catch (JSONException e) {
			e.printStackTrace();
			// This marks the load as failed so the handler shows the retry screen. Exceptions
			// other than JSONException are not caught and end the worker thread without sending a
			// message.
			hminfo.put("res_str", "no"); // 出错
			return resultlist;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode1, Intent data) {
		super.onActivityResult(requestCode, resultCode1, data);
		System.out.println("resultCode是：" + resultCode1);
		// Maps the result onto a reload decision. A resultCode of 0 always reloads. Any other code
		// reloads only when requestCode is 1; for example, resultCode -1 with requestCode 2 gives
		// 2, and nothing happens.
		int resultCode = 0;
		if (resultCode1 == 0) {
			resultCode = 1;
		} else {
			resultCode = requestCode;
		}

		switch (resultCode) {
		case 1:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		}
	}

}
