/*
 * Shows a list of categories loaded from a server by HTTP POST, with a waiting layer that turns
 * into a retry prompt on failure and a tip layer for an empty list. onCreate wires the views and
 * calls FIRSTLOAD; Do_LoadData then runs getData on a worker thread, which parses the JSON reply
 * into maps and stores the server's "res_str" flag in hminfo. The result goes as a Message to
 * handler on the main thread, which fills listItem, refreshes the adapter and chooses which layer
 * is visible. Tapping a row opens the goods list for its id, and coming back triggers a fresh
 * load.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_zzmallsorts extends Activity implements Common_zztautoListView.IXListViewListener {
	private Button return_backBtn;
	private ImageView list_Btn;
	private TextView show_Title;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	private Common_zztautoListView mListView;// 自动分页 组件
	private ComonListViewAdapter adapter;// 自定义的数据加载器
	/**
	 * Request code given to startActivityForResult; onActivityResult reloads the list when it sees
	 * this value.
	 */
	private final int ONLY_RETURN = 0;// 仅仅在这里执行刷新
	private List<ScanResult> list;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds the "res_str" flag that getData writes on the worker thread and handler reads on the
	 * main thread after the message for the same load arrives.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	private GifView zz_loading;
	private TextView waitting_text;
	private LinearLayout contain_Layout;// 翻译主体内容
	private LinearLayout waitting_Layout;// 提示叶面，等待和失败

	/**** handler的消息标识 *****/
	static final int FIRSTLOAD = 1;
	/**
	 * FIRSTLOAD and NEWREFRESH replace listItem in handler, while MORELOAD appends to it.
	 */
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_zzmallsorts);
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/****************** 跳转查看订单 ************************/
		list_Btn = (ImageView) findViewById(R.id.list_Btn);
		list_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_zzmallsorts.this,
						P3_fsetting_zzmallorderslist.class);
				startActivity(intent);
			}
		});

		/****************** 加载动画 ************************/
		System.out.println("进到翻译结果页面2……");
		/****************** 主体加载框架 ************************/
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The content stays hidden behind the waiting layer until handler receives "res_str" equal
		// to "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// 第一次加载主体页（如果是访问失败，能够点击重新加载）
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}

		});

		/****************** 导航条标题 ************************/
		show_Title = (TextView) findViewById(R.id.show_Title);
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

		/****************** 列表空的时候的出错处理 ************************/
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// The empty-list tip doubles as a reload button.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		/****************** 数据加载条 ************************/
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);

		/** 设定头部定义加载条数，condition：设定问题 **/
		String headerCondition[] = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };
		String headerConditionShow[] = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		/** 设定尾部定义加载条数，headCondition：设定问题 **/
		String footerCondition[] = { "10", "20", "30", "40" };
		String footerConditionShow[] = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		/** 动态接口设置 **/
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions 0 and listItem.size() + 1 are treated as header and footer rows and
				// ignored; with 5 items, positions 0 and 6 are skipped and position 3 is the row
				// for listItem index 2.
				if (arg2 == 0 || arg2 == listItem.size() + 1){
					return;
				}
				// The id comes from the its_id TextView that getView fills, because the adapter's
				// getItem returns null.
				String good_sid = ((TextView) arg1.findViewById(R.id.its_id))
						.getText().toString();
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_zzmallsorts.this,
						P3_fsetting_zzmallsortgoodslist.class);
				Bundle bundle = new Bundle();
				bundle.putString("good_sid", good_sid);
				intent.putExtras(bundle);
				// On return, onActivityResult sees ONLY_RETURN and reloads the list.
				startActivityForResult(intent,ONLY_RETURN);
			}
		});

		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	/** 重写抽象方法，显示更新状态 **/
	public void onRefresh() {
		// Pull-down refresh reloads everything through NEWREFRESH; onLoadMore below is empty, so
		// footer load requests fetch nothing.
		NEWREFRESH();
	}

	public void onLoadMore() {
		// 这里还没有不需要功能
	}

	/********************* handler实现多线程处理****************************/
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
	 * 数据加载
	 * 
	 * @param what
	 */
	private void Do_LoadData(final int what) {
		// Each call starts its own thread and calls are not serialized, so repeated taps can run
		// several requests whose messages reach handler in any order.
		new Thread(new Runnable() {
			public void run() {
				/** 为了实现下拉刷新效果 **/
				try {
					// An interrupt only prints the trace and the load continues.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				/** 设定当前消息标志 **/
				msg.what = what;
				// getData does network I/O, which Android does not allow on the main thread, so it
				// runs here and only its result crosses to the UI thread.
				msg.obj = (ArrayList<HashMap<String, Object>>) getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * handler 消息发送器
	 */
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			/** 显示控件设置 **/
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			/** 判断是否是自己条件，这里防止不混乱 **/
			switch (msg.what) {

			/** 第一次加载初始化 **/
			case FIRSTLOAD:
				// The adapter holds this same list object, so clearing and refilling it and then
				// calling notifyDataSetChanged is enough to redraw; with 12 results the footer
				// reads "已经显示12条记录".
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;

			/***** 下拉刷新更新 ***/
			case NEWREFRESH:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;

			case MORELOAD:
				System.out.println("成功回调函数");
				/***** 加载完成后再次刷新 ***/
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;

			}

			// This check ignores res_str, so after a failed load the empty tip is shown under the
			// failure layer as well.
			if (listItem.size() == 0){
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有翻译数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			/*******************************************************************************
			 * 这里注意，访问失败返回结果是"res_str=no"，这里根据返回结果对应处理
			 */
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
	 * Sends an empty form, reads the body only when the status is 200, URL-decodes it and parses
	 * the JSON. A non-200 reply or a network exception leaves results as "", which makes new
	 * JSONObject throw JSONException, so the caller gets an empty list and "res_str" is set to
	 * "no".
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		// 设定访问路径
		String target = "http://www.mall-server.example/zzt/p3/myfsettings/zzmall/php/get_sortslist.php";
		System.out.println(target);
		System.out.println("路径正确");
		HttpPost httpRequest = new HttpPost(target);
		// 构造一个将要传递的参数列表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BufferedReader br = null;
		InputStream inputStream = null;
		try {
			// 将参量装在name-value对中
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			// 实例化请求对象
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			// 从返回数据中获取内容
			inputStream = entity.getContent();
			br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			String line;
			System.out.println("6");
			// 判断http返回数据是否有效
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				while (null != (line = br.readLine())) {
					results += line;
				}
				// Decoding turns '+' into a space and %xx escapes into bytes; an invalid escape
				// throws IllegalArgumentException, caught below, leaving the undecoded text in
				// results.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// 解析返回内容如果：
			// jsonObject:
			// "lists":[{"its_title":"0","its_desc":"hansome man i want need"}],
			// "infos":[{"res_str":"yes or no"}]
			JSONObject jsonObject = new JSONObject(results);
			// Both keys must be present or JSONException is thrown; each value is taken as text
			// and parsed again as an array.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());

			// Every element needs all four keys. A missing one throws mid-loop, and the catch then
			// returns only the items parsed so far, with "res_str" set to "no".
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_desc", myjObject.getString("its_desc"));
				map.put("its_id", myjObject.getString("its_id"));
				map.put("its_iconpicurl", myjObject.getString("its_iconpicurl"));
				resultlist.add(map);
			}
			// 遍历返回标识结果
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first infos entry is used; an empty array throws JSONException and counts
			// as failure.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("res_str", infoObject.getString("res_str"));
			return resultlist;

		} catch (JSONException e) {
			// 这里设定失败标志"res_str","no"
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}
		return resultlist;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of 0 forces requestCode to 0, which equals ONLY_RETURN. Since ONLY_RETURN
		// is also the request code used for the goods list, returning from it always reloads,
		// whatever resultCode is.
		if (resultCode == 0){
			requestCode = 0;
		}
		System.out.println("resultCode是：" + resultCode);
		switch (requestCode) {
		case ONLY_RETURN:// 这里执行信息刷新
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		default:
			break;
		}

	}

	/**
	 * 自定义adapter类 优化ListView
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		/**
		 * Same list object as the activity's listItem, passed in by onCreate; the adapter never
		 * copies or modifies it.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;

		/** perform list Async,show icons **/
		public ImageLoader imageLoader;
		/*****
		 * 显示图片处理 nostra13 perform correctly,when reloading app , it will show image
		 * cache data right.
		 ******/
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;

			// init sets up the shared ImageLoader singleton with default settings, which must
			// happen before any displayImage call in getView.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// Shows the waiting image while loading and the default head icon for an empty or
			// failed URL, caches in memory and on disk, and rounds the corners with radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					// resource or drawable
					.showImageForEmptyUri(R.drawable.common_headicon)
					// resource or drawable
					.showImageOnFail(R.drawable.common_headicon)
					// resource or drawable
					.cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			// Nothing reads items through the adapter; the click listener reads the id from the
			// row view instead.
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
			// hold all four keys, which getData always puts, or toString throws
			// NullPointerException.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.p3_fsetting_zzmallsortslistitem, null);
			/** 内容展示内容 **/
			((TextView) convertView.findViewById(R.id.its_title)).setText(map
					.get("its_title").toString());
			((TextView) convertView.findViewById(R.id.its_desc)).setText(map
					.get("its_desc").toString());
			((TextView) convertView.findViewById(R.id.its_id)).setText(map
					.get("its_id").toString());
			String picURL = "http://www.mall-server.example/zzt/"
					+ map.get("its_iconpicurl").toString();
			ImageView its_icon = (ImageView) convertView
					.findViewById(R.id.its_icon);
			imageLoader.displayImage(picURL, its_icon, options);
			return convertView;
		}

	}

}
