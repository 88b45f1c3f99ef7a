/*
 * Shows the current user's list entries fetched from a server and opens a detail screen for a
 * tapped entry. onCreate wires the views and calls FIRSTLOAD, which goes to Do_LoadData. On a
 * background thread that method waits 700 ms, then calls getData to post the uid and parse the
 * JSON reply into row maps. The rows travel in a Message to handler on the UI thread. The handler
 * fills the shared listItem, refreshes the adapter, and picks the waiting, empty-tip or list panel
 * from the row count and the "res_str" flag that getData leaves in hminfo. Pull-to-refresh and
 * coming back from the detail screen both reload the whole list.
 */
package com.telsania.p4_activitys;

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

public class P4_btn32mylist extends Activity implements Common_zztautoListView.IXListViewListener {
	/**
	 * These three values are both the request kind passed to Do_LoadData and the Message.what
	 * code, so handler knows whether to replace or append rows.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	// 定义全局变量
	GlobalData gdata;
	private GifView zz_loading;
	private TextView waitting_text;
	private LinearLayout waitting_Layout, contain_Layout;
	String uid;
	private Button return_backBtn;
	private TextView show_Title;

	// 列表部分
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private Common_zztautoListView mListView;
	private TextView loading_tip;
	private GifView list_loading;

	private AutoListView_aboutzzthistoryAdapter adapter;
	private List<ScanResult> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn32mylist);

		// 接收万能的全局变量
		gdata = (GlobalData) getApplicationContext();
		// Concatenating with "" turns whatever getuid returns into the String that getData sends
		// as the "uid" form field.
		uid = gdata.getuid() + "";

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		System.out.println("进到翻译结果页2……");
		// 等待界面和遮罩
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		// 开始的时候显示等待界面，隐藏列表界面
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The whole content stays hidden behind the waiting screen until handler sees res_str
		// equal to "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// 点击重新获取数据
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Unlike the waiting-screen tap, a title tap first forces the content back behind the
		// waiting screen and then reloads.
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

		// The tip panel is shown until rows arrive; handler reuses it as the empty-state panel,
		// and a tap on it retries.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// 如果网络没连通，点击重新请求
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		System.out.println("进到翻译结果页3……");
		// 列表部分函数===================================
		adapter = new AutoListView_aboutzzthistoryAdapter(this, listItem);
		mListView.setAdapter(adapter);
		// 设置头部的加载标签（参数可以任意设置，根据个人喜好）
		String headerCondition[] = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };
		String headerConditionShow[] = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		// LinkedHashMap keeps insertion order, so key i and label i reach mListView in the order
		// listed; both arrays must stay the same length because the loop indexes the second by the
		// first's length.
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// 设置尾部的加载标签（参数可以任意设置，根据个人喜好）
		String footerCondition[] = { "10", "20", "30", "40" };
		String footerConditionShow[] = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);

		mListView.setXListViewListener(this);
		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 跳过头部和尾部
						if (position == 0
								|| position == (listItem.size() + 1)) {
						} else {
							// The id is read back from the list_id TextView that getView filled,
							// not from listItem.
							String list_id=((TextView)view.findViewById(R.id.list_id)).getText().toString();
							Intent intent = new Intent();
							intent.putExtra("list_id",  list_id);
							intent.setClass(P4_btn32mylist.this,
									P4_btn32mylistdetail.class);
							// Request code 0 is what onActivityResult relies on to reload after
							// the detail screen closes.
							startActivityForResult(intent, 0);
						}
					}
				});
		FIRSTLOAD();
		System.out.println("进到翻译结果页4……");
	}

	// 定义listview全局变量
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onRefresh() {
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}

	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	// 利用msg传送方法返回值来说
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// getData always returns a new list, so result is never null, though it may be empty.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");

			switch (msg.what) {
			// 首次加载条目
			case FIRSTLOAD:
				// FIRSTLOAD and NEWREFRESH replace all rows, while MORELOAD appends to the rows
				// already shown.
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView
						.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			// 头部刷新条目
			case NEWREFRESH:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView
						.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			// 底部加载更多条目
			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView
						.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}

			// For example, a reply with an empty "lists" array leaves size 0, so the sun-face
			// animation and the no-data text replace the list.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			// 判断网络连接情况，如果可用就显示内容，否则就显示网络无法连接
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
	 * The what value passes through getData and comes back as msg.what; each call starts its own
	 * thread.
	 */
	private void Do_LoadData(final int what) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// 延时700毫秒后再读取数据
				try {
					// An interruption is only printed, and the fetch still goes ahead.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 利用消息队列来进行
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData runs here on the worker thread because Android rejects network I/O on
				// the main thread.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 定义返回值的信息哈希表
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	// 获取数据，加载listview的条目
	// 第一个是返回值列表，第二个是哈希表信息
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		// 发送存储后台的地址，实现后台json格式数据传输
		String target = "http://www.app-server.example/app/p4/btn3/p4_btn32/php/get_btn32mylist.php";
		System.out.println(target);
		System.out.println("路径正确");
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		System.out.println("翻译传入参数");
		System.out.println("获取操作状态值");
		try {
			// The body is a form-encoded request carrying the single field uid.
			HttpEntity httpt = new UrlEncodedFormEntity(params);
			httpRequest.setEntity(httpt);
			// 使用HttpClient发送请求，返回HttpResponse
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");

			// 如果响应成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String line = "";
				while ((line = br.readLine()) != null) {
					results = results + line;
				}
				// readLine drops line breaks, so the lines are joined into one string and the
				// whole body is URL-decoded afterwards.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}

		} catch (Exception e) {
			// Network and I/O failures are only printed, and parsing then falls through on the
			// empty string, yielding "no".
			e.printStackTrace();
		}

		try {
			// The reply must be an object whose "lists" and "infos" keys each hold an array.
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// Every element needs all six keys; a missing one throws, which ends the loop, keeps
			// the rows already added and marks res_str "no".
			for (int i = 0; i < (listJsonArray.length()); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("list_order", myjObject.getString("list_order"));
				map.put("list_statestr", myjObject.getString("list_statestr"));
				map.put("list_name", myjObject.getString("list_name"));
				map.put("list_desc", myjObject.getString("list_desc"));
				map.put("list_addtime", myjObject.getString("list_addtime"));
				map.put("list_id", myjObject.getString("list_id"));
				resultlist.add(map);

			}

			// infos 为空时抛出异常，按失败处理
			JSONArray infoJsonArray = new JSONArray(info_response);
			infoJsonArray.getJSONObject(0);

			// "yes" is set only when both arrays parse and infos has a first object.
			hminfo.put("res_str", "yes");
		} catch (JSONException ex) {

			ex.printStackTrace();
			hminfo.put("res_str", "no");

		}

		// Returns a possibly empty list, never null.
		return resultlist;
	}
	
	

	// ListView适配器类
	public class AutoListView_aboutzzthistoryAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public AutoListView_aboutzzthistoryAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;

			// The shared ImageLoader singleton is initialised with default settings every time an
			// adapter is constructed.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					// 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.son)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.yeye)
					// 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true)
					// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)
					// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)
					// 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20))
					.build();

		}

		// 在数据集中采集的数量
		@Override
		public int getCount() {
			// The count follows the shared list, which is why handler calls notifyDataSetChanged
			// after changing it.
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
			// A fresh row is inflated on every call, ignoring convertView. Each value goes through
			// toString, so all six keys must be present, and getData always puts them in.
			HashMap<String, Object> map = listItem.get(position);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.p4_btn32mylistitem, null);
			TextView list_order = (TextView) convertView
					.findViewById(R.id.list_order);
			list_order.setText(map.get("list_order").toString());
			
			TextView list_statestr = (TextView) convertView
					.findViewById(R.id.list_statestr);
			list_statestr.setText(map.get("list_statestr").toString());
			
			TextView list_addtime = (TextView) convertView
					.findViewById(R.id.list_addtime);
			list_addtime.setText(map.get("list_addtime").toString());
			
			TextView list_desc = (TextView) convertView
					.findViewById(R.id.list_desc);
			list_desc.setText(map.get("list_desc").toString());
			
			TextView list_name = (TextView) convertView
					.findViewById(R.id.list_name);
			list_name.setText(map.get("list_name").toString());
			
			TextView list_id = (TextView) convertView
					.findViewById(R.id.list_id);
			// This text is what the item-click handler reads and passes to the detail screen as
			// "list_id".
			list_id.setText(map.get("list_id").toString());
			return convertView;
		}

	}
	
	@Override	
	protected  void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);			
		// 返回码为0，或返回码非0但请求码为0时，都重新加载
		switch(resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode){
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;		
		}
		
	}	
	/**
	 * 0 equals both the request code used for the detail screen and Activity.RESULT_CANCELED.
	 */
	private final int ONLY_RETURN = 0;	
}
