/*
 * Fetches a list of items for the "vedio_sid" passed in the launching intent from one server
 * endpoint, shows them with icons, and opens a detail screen for a tapped row. onCreate wires the
 * views and starts the first load. Each load runs getData on a background thread and posts the
 * parsed rows to the handler built in the constructor. The handler replaces or extends the shared
 * listItem and switches between the waiting panel, the empty-tip panel and the list. It also reads
 * hminfo, which getData fills, for the title and for whether "res_str" equals "yes"; returning
 * from the detail screen reloads everything.
 */
package com.telsania.p4_activitys;

import android.annotation.SuppressLint;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn210sortlists extends Activity implements Common_zztautoListView.IXListViewListener {
	GlobalData gdata;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private TextView show_Title;

	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip;
	
	private Common_zztautoListView mListView;

	private ComonListViewAdapter adapter;

	/**
	 * Message codes carried in Message.what; the handler clears listItem for FIRSTLOAD and
	 * NEWREFRESH but appends to it for MORELOAD.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	/**
	 * Renders rows straight from the listItem it is given, which is the activity's own list, so
	 * the handler's clear/addAll calls followed by notifyDataSetChanged are what the adapter sees.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		// 上下文对象
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// While an icon loads it shows zz_waitting, and an empty or failing URL shows
			// common_headicon. Bitmaps are cached in memory and on disc and drawn with corners
			// rounded by radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.common_headicon)
					.showImageOnFail(R.drawable.common_headicon)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();

		}

		public int getCount() {
			// 使用自定义的list的长度

			return listItem.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each map must hold all four keys read below, because every value is dereferenced
			// with toString; getData always puts all four for each row it adds.
			HashMap<String, Object> map = listItem.get(position);

			View view;

			view = LayoutInflater.from(context).inflate(
					R.layout.p4_btn210sortlistsitem, null);

			TextView its_title_TextView = (TextView) view
					.findViewById(R.id.its_title);
			its_title_TextView.setText(map.get("its_title").toString());

			TextView its_desc_TextView = (TextView) view
					.findViewById(R.id.its_desc);
			its_desc_TextView.setText(map.get("its_desc").toString());

			TextView its_id_TextView = (TextView) view
					.findViewById(R.id.its_id);
			// The id is placed in the row's own TextView because the item click listener reads it
			// back from the clicked view rather than from listItem.
			its_id_TextView.setText(map.get("its_id").toString());

			// The server sends a relative icon path, so it is appended to the base; for example
			// "icons/a.png" becomes ".../app/icons/a.png".
			String picURL = "http://www.sortlist-server.example/app/"
					+ map.get("its_iconpicurl").toString();

			ImageView its_icon = (ImageView) view.findViewById(R.id.its_icon);
			imageLoader.displayImage(picURL, its_icon, options);

			return view;
		}

	}

	private List<ScanResult> list;
	private Handler handler;
	private final int ONLY_RETURN = 0;

	/**
	 * Passed to the adapter as the same instance, so it must be cleared and refilled in place,
	 * never reassigned; it is changed only inside handleMessage, on the main thread.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	// 声明进度条Dialog
	private AlertDialog processDialog = null;
	// 声明对话框
	AlertDialog dialog = null;

	/**
	 * Replaced in onCreate by the intent extra and sent as the only form field of every request.
	 */
	String vedio_sid = "0";
	String my_uid = "0";
	//记录标题 结果字符串 等抓到的数据
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	
	private Button return_backBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.p4_btn210sortlists);

		// The launching intent must carry an extras bundle; if the key is absent the value becomes
		// null and is posted as such.
		vedio_sid = this.getIntent().getExtras().getString("vedio_sid");

		gdata = ((GlobalData) getApplicationContext());
		my_uid = "" + gdata.getuid();

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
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

		// The content stays hidden behind the waiting panel until the handler sees res_str equal
		// to "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting panel retries a failed load, first swapping the failure animation
		// and text back to the loading ones.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}

		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title reloads as well, hiding the content first so the waiting panel shows
		// during the fetch.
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
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);

		// The list stays hidden behind the tip panel until the handler receives at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);

				FIRSTLOAD();

			}
		});
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);

		// Keys are paired with labels by index, so both arrays must have the same length; the
		// LinkedHashMap keeps this order, e.g. "100" maps to "100米范围" (100-metre range).
		String[] headerCondition = new String[] { "1", "2", "3", "100", "200",
				"300", "400", "500", "600" };// 下拉刷新时候的条件
		String[] headerConditionShow = new String[] { "往下拉……", "使劲拉……", "再使点劲……",
				"100米范围", "200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };

		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// Paired by index in the same way, e.g. "20" maps to "再加载20条记录" (load 20 more records).
		String[] footerCondition = new String[] { "10", "20", "30", "40" };// 加载更多时候的条件
		String[] footerConditionShow = new String[] { "再加载10条记录", "再加载20条记录",
				"再加载30条记录", "再加载40条记录" };

		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);

		// 为列表注册刷新和点击事件
		mListView.setXListViewListener(this);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// 跳过头部和尾部
						if (arg2 == 0 || arg2 == listItem.size() + 1) {
							// With 5 rows, positions 1 to 5 are data rows and position 6 is the
							// footer, so a data row at position p is listItem entry p-1.
							return;
						}

						String vvedio_ssid = ((TextView) arg1
								.findViewById(R.id.its_id)).getText()
								.toString();
						Intent intent = new Intent();

						intent.setClass(P4_btn210sortlists.this,
								P4_btn210sortlistresult.class);

						Bundle bundle = new Bundle();
						bundle.putString("vedio_ssid", vvedio_ssid);
						intent.putExtras(bundle);
						// Request code 0 equals ONLY_RETURN, so onActivityResult reloads the list
						// when this screen returns.
						startActivityForResult(intent, 0);

					}
				});

		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					// long型是长点击触发的程序事件
					public boolean onItemLongClick(AdapterView<?> arg0, // The
							// AdapterView
							// where
							// the
							// click
							// happened
							View arg1, // The view within the AdapterView that
										// was clicked
							int arg2, // The position of the view in the adapter
							long arg3 // The row id of the item that was
										// clicked
					) {
						// Returning true consumes the long press, so no item click follows it.
						return true;
						// 禁止响应长按
					}
				});

		// 首次加载数据
		FIRSTLOAD();

		System.out.println("进到翻译结果页4……");

	}

	@Override
	public void onRefresh() {
		// A pull-down refresh replaces the current rows rather than appending.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}

	// 首次加载
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	// 下拉刷新
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	// 加载更多
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	// 后台线程取数据，结果交给handler处理
	private void Do_LoadData(final int what) {
		// A new thread is started for every load request. getData must stay off the main thread,
		// where Android rejects network calls, while the handler delivers the result back on the
		// thread that created it.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Every load waits 700 ms before the request; an interrupt only prints the
					// trace and the load continues.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}

		}).start();

	}

	// 从服务器获取列表数据，返回一个数组列表
	public ArrayList<HashMap<String, Object>> getData(int getdatatype) {

		// Posts vedio_sid as a form field, joins the body and URL-decodes it. The decoded text is
		// parsed as an object whose "lists" holds the rows and whose "infos" holds the title and
		// status, then the rows are returned. hminfo is written here on the worker thread and read
		// in the handler after sendMessage.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();

		String results = "";
		String target = "http://www.sortlist-server.example/app/p4/btn2/p4_btn210/php/get_resulslist.php";

		System.out.println(target);

		System.out.println("vedio_sid:");
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("vedio_sid", vedio_sid));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputstream = entity.getContent();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputstream, "utf-8"));
			System.out.println("6");
			// The body is read only for status 200. Otherwise, or when the request throws, results
			// stays empty, JSON parsing fails below and res_str becomes "no".
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				while (true) {
					String line = br.readLine();

					if (line == null) {
						// 设置为utf-8解析
						results = URLDecoder.decode(results, "utf-8");
						System.out.println("番译返回取值结果 " + results);
						break;
					}
					results += line;

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Both "lists" and "infos" are read as text and reparsed as JSON arrays.
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");		
			
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+ listJsonArray.length());
			// Each element needs all four keys. If element 3 lacks one, rows 0 to 2 are still
			// returned, but the exception sets res_str to "no", so the failure panel covers them.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);

				HashMap<String, Object> map = new HashMap<String, Object>();
				// 往map中put的内容，是key-value对应的，这个一定要注意，不然就会取不到值了
				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_desc", myjObject.getString("its_desc"));
				map.put("its_id", myjObject.getString("its_id"));
				map.put("its_iconpicurl",
						myjObject.getString("its_iconpicurl"));

				resultlist.add(map);

			}
			
			// Only the first element of infos is used; its res_str must be "yes" for the content
			// to be shown.
			JSONArray infoJsonArray = new JSONArray(info_response);
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
			return resultlist;		

		} catch (JSONException e) {
			e.printStackTrace();
			
			// title_show is left untouched here, so the title keeps whatever an earlier load
			// stored.
			hminfo.put("res_str", "no");
			
		}
		return resultlist;
	}

	// 在主线程处理加载结果，更新界面
	@SuppressLint("HandlerLeak")
	public P4_btn210sortlists() {
		// Created in the constructor, so the handler is bound to the main thread that constructs
		// the activity, before onCreate starts any worker that sends to it.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
				int GetHeadCondition = mListView.GetHeadCondition();
				Log.e("设定的头部条件=", ""+GetHeadCondition);

				switch (msg.what) {

				case FIRSTLOAD://首次加载
					// Clearing and refilling in place keeps the adapter's reference valid.
					listItem.clear();
					System.out.println("成功回调函数");
					listItem.addAll(result);

					mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break;

				case NEWREFRESH://下拉刷新
					listItem.clear();
					System.out.println("成功回调函数");
					listItem.addAll(result);

					mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break;

				case MORELOAD://加载更多，不清空已有数据
					System.out.println("成功回调函数");
					// The footer counts the combined total; for example, 10 existing rows plus 20
					// new ones show "已经显示30条记录" (30 records shown).
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break;
				}

				// An empty list switches the tip panel to the sun-face animation and "暂时没有数据" (no
				// data yet).
				if (listItem.size() == 0) {
					list_loading.setMovieResource(R.drawable.zz_sunface);

					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					loading_tip.setText("暂时没有数据");
				} else {
					listcontainer_LinearLayout.setVisibility(View.VISIBLE);
					tipcontainer_LinearLayout.setVisibility(View.GONE);
				}
				
				show_Title.setText(hminfo.get("title_show"));
				// This check is separate from the row count. A "yes" with zero rows shows the
				// content with the empty tip. Any other value shows the failure animation with
				// "获取数据失败,点击再次尝试" (failed to get data, tap to retry).
				if(hminfo.get("res_str").equals("yes")){
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				}else{
					
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}


			}
		};

	}

		
	// 这里是子界面回馈后的返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);

		// 子界面取消返回时按ONLY_RETURN处理
		if (resultCode == RESULT_CANCELED) {
			// RESULT_CANCELED is 0, the same as ONLY_RETURN. Since this screen starts its child
			// only with request code 0, the switch matches ONLY_RETURN whenever that child
			// returns.
			requestCode = resultCode;
		}
		switch (requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			// Refetches from scratch and clears the rows; the panels stay as they are until the
			// handler updates them.
			FIRSTLOAD();
			break;
		}

	}

}
