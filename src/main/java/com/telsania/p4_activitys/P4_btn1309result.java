/*
 * Shows a list of results fetched over HTTP POST for the `medicine_sid` passed in the launching
 * intent. `onCreate` wires the views and the pull-to-refresh conditions, then calls `FIRSTLOAD`.
 * `Do_LoadData` runs `getData` on a worker thread and posts the parsed rows to `handler` on the UI
 * thread. The handler either replaces or extends `listItem`, which the adapter reads directly,
 * then switches between the list, empty and failure views using the `hminfo` flags that `getData`
 * set. Tapping a row opens `P4_btn1309showdetail` with that row's id.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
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
 * Also serves as the list view's refresh listener: a pull-down ends in `onRefresh`, which reloads
 * the whole list.
 */
public class P4_btn1309result extends Activity implements Common_zztautoListView.IXListViewListener {

	private AlertDialog processDialog = null;
	AlertDialog dialog = null;

	private Common_zztautoListView mListView;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private TextView show_Title;
	private List<ScanResult> list;
	private ComonListViewAdapter adapter;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	// 首次刷新
	static final int FIRSTLOAD = 1;
	// 头部刷新
	static final int NEWREFRESH = 2;
	// 底部加载更多
	static final int MORELOAD = 3;

	/**
	 * Application object cast to `GlobalData`; `my_uid` is its uid turned into a string.
	 */
	GlobalData gdata;
	String my_uid = "0";
	/**
	 * Default "0" is replaced in `onCreate` by the "medicine_sid" extra, which `getExtras()` needs
	 * the launching intent to carry; `getData` sends it as the only POST parameter.
	 */
	String medicine_sid = "0";
	private Button return_backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1309result);
		// 获取传送的参数
		medicine_sid = getIntent().getExtras().getString("medicine_sid");
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		System.out.println("进到翻译结果页2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Starts in the waiting state; the handler shows `contain_Layout` only once the server
		// reports `res_str` "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure the handler leaves this layout visible with a retry message, so tapping
		// it restarts the first load.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces a full reload and hides the content until the handler answers
		// again.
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

		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);

		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);

		// The list stays hidden behind the tip layout until the handler receives at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);

		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		// The adapter holds the same `listItem` object as the activity, so the handler's
		// `clear`/`addAll` plus `notifyDataSetChanged` is what refreshes the rows. `listItem` is a
		// field initializer, so it already exists here.
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);

		// Each header key is paired by index with its label, and `LinkedHashMap` keeps the listed
		// order. For example "100" maps to "100米范围" and "1" maps to "往下拉……".
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		// Footer keys pair the same way, so "20" maps to "再加载20条记录".
		String[] footerCondition = { "10", "20", "30", "40", };
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions are shifted by one for the header row. With 3 items, only positions 1
				// to 3 open details, and positions 0 and 4 are ignored. The id is read from the
				// row's `its_id` text view, not from `listItem`.
				if (arg2 != 0 && arg2 != listItem.size() + 1) {
					String mid = ((TextView) arg1.findViewById(R.id.its_id))
							.getText().toString();
					Intent intent = new Intent();
					intent.setClass(P4_btn1309result.this,
							P4_btn1309showdetail.class);
					Bundle bundle = new Bundle();
					bundle.putString("mid", mid);
					intent.putExtras(bundle);
					// 执行意图
					startActivity(intent);
				}
			}
		});
		// Loads the list for the first time; all UI updates arrive later through `handler`.
		FIRSTLOAD();
		System.out.println("进到翻译结果页4……");
	}

	@Override
	public void onRefresh() {
		NEWREFRESH();
	}

	/**
	 * Does nothing, so a load-more gesture from the footer fetches no data.
	 */
	@Override
	public void onLoadMore() {
	}

	/**
	 * 获取数据的耗时任务，三个耗时任务共用一个反馈处理。
	 */

	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	private void FIRSTLOAD() {
		// 刷新
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		// 刷新
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD() {
		// 加载
		Do_LoadData(MORELOAD);
	}

	/**
	 * The HTTP call runs on a new thread because it blocks. `what` travels in the message so the
	 * handler knows whether to replace or append. Each call starts its own thread, and overlapping
	 * loads post in whatever order they finish.
	 */
	private void Do_LoadData(final int what) {

		// 耗时操作放在子线程中
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Holds the request back by 700 ms. An interrupt is only printed, and the load
					// still goes ahead.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 获取消息对象
				Message msg = handler.obtainMessage();
				// 这个消息代号用在哪个阶段
				msg.what = what;
				msg.obj = getData(what);

				// 将消息发送给UI线程（执行handler方法中的代码）
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Written by `getData` on the worker thread and read by `handler` on the UI thread. It holds
	 * "title_show" and "res_str", and values persist from one load to the next.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		// 此处有执行各阶段后更新UI的方法，即，各阶段完善后的工作。
		// 此处按msg.what区分任务阶段
		public void handleMessage(Message msg) {

			// `getData` always returns a list, possibly empty, so `result` is not null here.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");

			switch (msg.what) {
			// `FIRSTLOAD` and `NEWREFRESH` replace the rows; only `MORELOAD` appends.
			case FIRSTLOAD: {
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				// 结束下拉刷新
				mListView.stopRefresh();
			}
				break;
			case NEWREFRESH: {
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				// 结束下拉刷新
				mListView.stopRefresh();

			}
				break;
			case MORELOAD: {
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				// 结束刷新
				mListView.stopRefresh();
			}
				break;
			default:
				break;
			}

			// An empty result swaps the list for the tip layout with a "no data" message, whatever
			// the load type.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			// Shows the title from the latest successful parse. After a failure it keeps the
			// previous value, or null if none was ever set.
			show_Title.setText(hminfo.get("title_show"));

			// Success requires the server's `res_str` to be exactly "yes". Every parse failure
			// stores "no", which leads to the failure screen.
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
	 * Posts `medicine_sid`, reads the whole body only on status 200, URL-decodes it and parses the
	 * JSON. Any network error or non-200 status leaves `results` as "". `new JSONObject("")` then
	 * throws, so the method returns an empty list with `res_str` set to "no".
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		////////////////////////////////////////////////////////////////////////
		String results = "";
		// 建立HTTP Post连线
		String target = "http://www.service-host.example/api/p4/btn1/p4_btn13/php/get_1309rslist.php";

		System.out.println(target);
		HttpPost httpRequest = new HttpPost(target);
		// Post运作传送变数必须用NameValuePair[]阵列储存
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("medicine_sid", medicine_sid));
		try {
			// 发出Http请求
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			// 取得HTTP response
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			final InputStream inputStream = entity.getContent();
			final BufferedReader br = new BufferedReader(
					new InputStreamReader(inputStream, "utf-8"));
			String line;
			System.out.println("6");
			// The reader is built before the status check, but the body is consumed only for 200.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 若状态值为200，则代表连线成功
				System.out.println("get message");
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// Decodes the entire body, not individual fields. For example "a%20b+c" becomes "a
				// b c", so a literal '+' in the JSON turns into a space.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		////////////////////////////////////////////////////////////////////////
		// jsonObject 解析json资料json格式{"lists":[{"its_title":,"its_id":},...],"infos":[{"title_show":,"res_str":}]}
		try {
			JSONObject jsonObject = new JSONObject(results);
			// `getString` on an array value returns its JSON text, which is parsed again by
			// `JSONArray` below.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// Each row keeps only "its_title" and "its_id" as strings. A missing key throws and
			// aborts the rest of the parse, discarding the "infos" step.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_id", myjObject.getString("its_id"));
				resultlist.add(map);
			}

			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first "infos" entry is read; an empty array throws and sets the failure
			// flag.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}

		return resultlist;
	}

	/**
	 * Request code that triggers a reload when another screen returns here.
	 */
	private final int ONLY_RETURN = 0;

	/**
	 * 从其他页面返回后重新加载数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A result code of 0 (`RESULT_CANCELED`) is forced to `ONLY_RETURN`, so a cancelled return
		// always reloads the list. A request code of 0 reloads as well.
		if (resultCode == 0) {
			requestCode = ONLY_RETURN;
		}
		switch (requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		}
	}

	/**
	 * 列表适配器：把listItem中每一项的标题和编号填入列表项布局
	 */

	public class ComonListViewAdapter extends BaseAdapter {

		/**
		 * Same list instance as the activity's `listItem`, so the row count follows the handler's
		 * changes.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			// `ImageLoader` is a process-wide singleton and is given the library's default
			// configuration here. The options request rounded corners of radius 20 and fall back
			// to the head icon on an empty URI or a failed load.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.common_headicon)
					.showImageOnFail(R.drawable.common_headicon)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		@Override
		public int getCount() {// 要显示的数据的数量
			return listItem.size();
		}

		/**
		 * No item object or id is exposed; the click handler reads the id from the row view
		 * instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		DisplayImageOptions options;

		public ImageLoader imageLoader;

		// 生成每一个ITEM的视图
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and `convertView` is not reused. Both map values
			// are strings put there by `getData`, so `toString` only hands them back.
			HashMap<String, Object> map = listItem.get(position);

			View myView = LayoutInflater.from(context).inflate(
					R.layout.p4_btn1309resultlistitem, null);

			TextView its_title = (TextView) myView
					.findViewById(R.id.its_title);

			its_title.setText(map.get("its_title").toString());

			TextView its_id = (TextView) myView.findViewById(R.id.its_id);

			// This text view carries the id that the item click handler passes on as "mid".
			its_id.setText(map.get("its_id").toString());

			return myView;
		}
	}


}
