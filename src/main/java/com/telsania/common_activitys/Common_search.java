/*
 * Runs a keyword search for one kind of place and shows the results in a pull-to-refresh list. The
 * search button or a tap on the tip area starts a first load, and pulling the list down or up
 * starts a refresh or a load-more; all three go through Do_LoadData. Do_LoadData posts the form to
 * a server on a background thread, parses the JSON reply in getData and hands the rows to the
 * handler on the UI thread. The handler writes the rows into listItem, the list the adapter also
 * draws from. Tapping a row opens the detail screen chosen by its_type.
 */
package com.telsania.common_activitys;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.p4_activitys.P4_btn110showdetail;
import com.telsania.p4_activitys.P4_btn111showdetail;
import com.telsania.p4_activitys.P4_btn112showdetail;
import com.telsania.p4_activitys.P4_btn16showdetail;
import com.telsania.p4_activitys.P4_btn17showdetail;
import com.telsania.p4_activitys.P4_btn18showdetail;
import com.telsania.p4_activitys.P4_btn19showdetail;
import com.telsania.p4_activitys.P4_btn310showdetail;
import com.telsania.p4_activitys.P4_btn35showdetail;
import com.telsania.p4_activitys.P4_btn36showdetail;
import com.telsania.p4_activitys.P4_btn39showdetail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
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
 * Acts as the list's pull listener, so the list calls onRefresh and onLoadMore back into this
 * activity; the handler is an anonymous inner class, which the HandlerLeak suppression covers.
 */
@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class Common_search extends Activity implements Common_zztautoListView.IXListViewListener {
	private Button return_backBtn;
	private Button search_Btn;
	private TextView show_Title;
	private TextView loading_tip;
	private AlertDialog processDialog = null;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private int requestCode = 0;
	private Common_zztautoListView mListView;
	private AutoListView_P4btn32resultAdapter adapter;
	/**
	 * Shared with the adapter by reference, so the handler's clear and addAll calls are what the
	 * adapter sees after notifyDataSetChanged; the handler only changes it on the UI thread.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private List<ScanResult> list;
	String its_name;
	String its_type;
	EditText input_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_search);

		// 在启动Activity的时候输入值--------------begin--------------

		Bundle bundle = this.getIntent().getExtras();
		// its_type is both sent to the server as a search filter and used by the row click handler
		// to pick the detail screen, so the two must agree on the same type strings.
		its_type = bundle.getString("its_type");
		its_name = bundle.getString("its_name");
		// 在启动Activity的时候输入值--------------end--------------

		show_Title = (TextView) findViewById(R.id.show_Title);
		// For example, an its_name of "酒店" gives the title "酒店搜索".
		show_Title.setText(its_name + "搜索");
		input_text = (EditText) findViewById(R.id.input_text);

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		// The search button does not query directly; it goes through FIRSTLOAD, which first
		// rejects an empty keyword.
		search_Btn = (Button) findViewById(R.id.search_Btn);
		search_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				FIRSTLOAD();
			}
		});

		System.out.println("进到翻译结果页面2……");
		// 加载第一次---------------begin------------------------------------------
		mListView = (com.telsania.common_activitys.Common_zztautoListView) findViewById(R.id.p4_btn32rslistview);
		mListView.ShowMode = 1;// 展示刷新模式
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);

		// Until the first search returns, only the tip area is shown; the handler later swaps the
		// two containers depending on whether any rows came back.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Tapping the tip area repeats the first search, so after "未搜索到相关数据" the user can retry
		// without the button.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				FIRSTLOAD();
			}
		});

		System.out.println("进到翻译结果页面3……");
		// 首先设定Adapter
		adapter = new AutoListView_P4btn32resultAdapter(this, listItem);
		mListView.setAdapter(adapter);

		// 在启动Activity的时候搜索状况-------begin-------------

		String[] headerCondition = { "1", "2", "3", "500", "1000", "2000",
				"5000", "10000", "30000" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "500米范围内",
				"1km范围内", "2km范围内", "5km范围内", "10km范围内", "30km范围内" };
		// A LinkedHashMap keeps the conditions in insertion order, so the pull stages come out in
		// the order the arrays list them, pairing key i with label i; both arrays must stay the
		// same length.
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10个医院", "再加载20个医院", "再加载30个医院",
				"再加载40个医院" };

		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		// 顶上拉动的范围
		mListView.setRefreshCondition(inputheadlist);
		// 底下拉动的范围
		mListView.setLoadCondition(inputfootlist);
		// 在启动Activity的时候搜索状况---------end--------------

		// 设置监听
		mListView.setXListViewListener(this);

		// 设置 Item 点击监听
		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					// The list puts a refresh header at position 0 and a load footer after the
					// last row, so with 5 rows only positions 1 to 5 are real items and 0 and 6
					// are ignored.
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 跳过顶部刷新栏和底部加载栏
						if (position != 0 && position != listItem.size() + 1) {
							// 常用进程转移信息
							String list_id = ((TextView) view
									.findViewById(R.id.list_id)).getText()
									.toString();
							// The id and picture URL are read back from hidden TextViews that
							// getView filled in, not from listItem, so a row's view must keep
							// R.id.list_id and R.id.listicon_url.
							String picurl = ((TextView) view
									.findViewById(R.id.listicon_url))
									.getText().toString();

							System.out.println("its_type:" + its_type + "ID号"
									+ list_id);

							// Each type sends the id under the extra key its detail screen reads,
							// along with the picture URL; a type that matches no branch makes the
							// tap do nothing.
							if (its_type.equals("hospital")) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setClass(Common_search.this,
										P4_btn16showdetail.class);
								bundle.putString("hid", list_id);
								bundle.putString("picurl", picurl);
								intent.putExtras(bundle);
								startActivity(intent);
							} else if (its_type.equals("resthome")) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setClass(Common_search.this,
										P4_btn17showdetail.class);
								bundle.putString("rid", list_id);
								bundle.putString("picurl", picurl);
								intent.putExtras(bundle);
								startActivity(intent);
							} else if (its_type.equals("catering")) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setClass(Common_search.this,
										P4_btn18showdetail.class);
								bundle.putString("cid", list_id);
								bundle.putString("picurl", picurl);
								intent.putExtras(bundle);
								startActivity(intent);
							} else if (its_type.equals("hotel")) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setClass(Common_search.this,
										P4_btn19showdetail.class);
								bundle.putString("hid", list_id);
								bundle.putString("picurl", picurl);
								intent.putExtras(bundle);
								startActivity(intent);
							} else if (its_type.equals("scenicspot")) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setClass(Common_search.this,
										P4_btn110showdetail.class);
								bundle.putString("ssid", list_id);
								bundle.putString("picurl", picurl);
								intent.putExtras(bundle);
								startActivity(intent);
							} else if (its_type.equals("enterprise1")) {
								// The three enterprise types share one detail screen and are told
								// apart only by the eid value "1", "2" or "3", with the row id
								// passed as swid.
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setClass(Common_search.this,
										P4_btn111showdetail.class);
								bundle.putString("eid", "1");
								bundle.putString("swid", list_id);
								bundle.putString("picurl", picurl);
								intent.putExtras(bundle);
								startActivity(intent);
							} else if (its_type.equals("enterprise2")) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setClass(Common_search.this,
										P4_btn111showdetail.class);
								bundle.putString("eid", "2");
								bundle.putString("swid", list_id);
								bundle.putString("picurl", picurl);
								intent.putExtras(bundle);
								startActivity(intent);
							} else if (its_type.equals("enterprise3")) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setClass(Common_search.this,
										P4_btn111showdetail.class);
								bundle.putString("eid", "3");
								bundle.putString("swid", list_id);
								bundle.putString("picurl", picurl);
								intent.putExtras(bundle);
								startActivity(intent);
							}

							else if (its_type.equals("business1")) {
								// The three business types open the same screen with the same bid
								// key and no extra marker, so that screen cannot tell them apart.
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setClass(Common_search.this,
										P4_btn112showdetail.class);
								bundle.putString("bid", list_id);
								bundle.putString("picurl", picurl);
								intent.putExtras(bundle);
								startActivity(intent);
							} else if (its_type.equals("business2")) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setClass(Common_search.this,
										P4_btn112showdetail.class);
								bundle.putString("bid", list_id);
								bundle.putString("picurl", picurl);
								intent.putExtras(bundle);
								startActivity(intent);
							} else if (its_type.equals("business3")) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setClass(Common_search.this,
										P4_btn112showdetail.class);
								bundle.putString("bid", list_id);
								bundle.putString("picurl", picurl);
								intent.putExtras(bundle);
								startActivity(intent);
							} else if (its_type.equals("carwash")) {
								// Each car type passes the id under the key its own screen reads.
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setClass(Common_search.this,
										P4_btn35showdetail.class);
								bundle.putString("cwid", list_id);
								bundle.putString("picurl", picurl);
								intent.putExtras(bundle);
								startActivity(intent);
							} else if (its_type.equals("carfix")) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setClass(Common_search.this,
										P4_btn36showdetail.class);
								bundle.putString("cfid", list_id);
								bundle.putString("picurl", picurl);
								intent.putExtras(bundle);
								startActivity(intent);
							} else if (its_type.equals("carhire")) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setClass(Common_search.this,
										P4_btn39showdetail.class);
								bundle.putString("chid", list_id);
								bundle.putString("picurl", picurl);
								intent.putExtras(bundle);
								startActivity(intent);
							} else if (its_type.equals("carschool")) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setClass(Common_search.this,
										P4_btn310showdetail.class);
								bundle.putString("csid", list_id);
								bundle.putString("picurl", picurl);
								intent.putExtras(bundle);
								startActivity(intent);
							}

						}

					}
				});
		System.out.println("进到翻译结果页面4……");

	}

	@Override
	public void onRefresh() {
		// Pulling down reruns the current keyword and replaces the list, because the handler
		// clears listItem for NEWREFRESH.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
		// The footer text is set before loading starts; the handler overwrites it with the row
		// count once the load finishes.
		mListView.setFooter_infos("监听上提成功！");
		MORELOAD();
	}

	// -----------------------Handler-----------------------begin---
	static final int FIRSTLOAD = 1;
	/**
	 * These values travel as msg.what from Do_LoadData to the handler and pick whether the rows
	 * replace or extend listItem.
	 */
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread, where touching the views and listItem is allowed.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> info = (ArrayList<HashMap<String, Object>>) msg.obj;
			// 在执行完操作后，控件刷新，添加数据，
			// 提示改变内容

			// 进来处理的时间里面把头部条件提取出来
			int GetHeadCondition = mListView.GetHeadCondition();
			// The chosen pull-down range is only logged here; it is not sent with the request.
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
			// A first load and a refresh both clear listItem before adding, so a new keyword does
			// not mix with old results.
			case FIRSTLOAD:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(info);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;

			case NEWREFRESH:// 结束动画
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(info);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			// Load-more only appends, so with 10 rows shown and 10 more returned the footer reads
			// "已经显示20条记录".
			case MORELOAD:// 结束动画
				System.out.println("成功回调函数");
				listItem.addAll(info);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;

			default:
				break;
			}
			// This runs after every message type, so any load that leaves listItem empty,
			// including a failed request, hides the list and shows the "nothing found" tip.
			if (listItem.size() == 0) {
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("未搜索到相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Only the first load checks the keyword; refresh and load-more send whatever is in the box,
	 * even an empty string.
	 */
	private void FIRSTLOAD() {
		if (input_text.getText().toString().equals("")) {
			show_wrongmsg("你还没有输入关键字！");
		} else {
			Do_LoadData(FIRSTLOAD);
		}
	}

	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	// -----------------------Handler-----------------------end---

	private void Do_LoadData(final int what) {
		// Each call starts its own thread, so quick repeated taps can run several requests at
		// once, and their results reach the handler in whatever order they finish.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Waits 700 ms before the request; an interrupt only prints the trace and the
					// load still goes ahead.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				android.os.Message msg = handler.obtainMessage();
				msg.what = what;// 观察调用的是什么方式进行刷新
				// getData does the network call here, off the UI thread, and always returns a
				// list, possibly empty, so the handler never receives a null obj.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取网络数据
	 * 
	 * @return 搜索结果列表
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		// Sends the keyword and its_type as a UTF-8 form POST, reads the whole reply, URL-decodes
		// it and turns the JSON array into one map per result. Any network or read failure leaves
		// results as an empty string, which the JSON step then rejects, so the caller gets an
		// empty list rather than an exception.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		// 搜索信息-----------begin-----------------------------

		String results = "";
		String target = "http://www.search-service.example/app/common/php/common_search.php";
		System.out.println(target);
		System.out.println("路径正确2");

		HttpPost httpRequest = new HttpPost(target);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// The server receives two fields, input_text with the keyword and its_type with the place
		// type.
		params.add(new BasicNameValuePair("input_text", input_text.getText()
				.toString()));
		params.add(new BasicNameValuePair("its_type", its_type));

		System.out.println("传入的参数：" + input_text.getText().toString());
		System.out.println("传入的参数：" + its_type);

		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();

			// 建立缓存
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"));
			String line = "";
			System.out.println("6");

			// The body is read only for status 200; any other status keeps results empty. Lines
			// are joined without separators, and the joined text is URL-decoded as a whole, so a
			// "+" in the reply becomes a space.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 第二步：使用getEntity方法活得返回结果
				System.out.println("get message");
				// 第三步：读取服务器返回过来的json字符串数据
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// 解码
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 搜索信息-----------end---------
		try {
			// An empty or non-array reply throws JSONException here and the method returns an
			// empty list; if a later object lacks a key, the rows parsed before it are still
			// returned.
			JSONArray myJsonArray = new JSONArray(results);
			System.out.println("结果长度myJsonArray.length()="
					+ myJsonArray.length());
			for (int i = 0; i < myJsonArray.length(); i++) {
				JSONObject myjObject = myJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Every object must carry all six keys as strings; getView later calls toString on
				// each of them, so a missing entry would fail there instead.
				map.put("list_title", myjObject.getString("list_title"));
				map.put("list_addtime", myjObject.getString("list_addtime"));
				map.put("list_address", myjObject.getString("list_address"));
				map.put("list_id", myjObject.getString("list_id"));
				map.put("list_icon", myjObject.getString("list_icon"));
				map.put("list_statestr", myjObject.getString("list_statestr"));
				resultlist.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultlist;
	}

	private void show_wrongmsg(String show_msg) {
		// The dialog cannot be dismissed by the user; it closes itself after one second on the
		// thread started below.
		processDialog = new AlertDialog.Builder(this).create();
		processDialog.setCancelable(false);
		processDialog.show();

		// The custom layout is set after show(), so the window already exists and its views can be
		// looked up right after.
		processDialog.getWindow().setContentView(R.layout.common_processdialog);

		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(
				R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);

		// The 1000 ms sleep sets how long the message stays on screen; an interrupt only cuts the
		// wait short before the dialog is dismissed.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				processDialog.dismiss();
			}
		}.start();

	}

	/**
	 * 用BufferedReader =》InputStream转换到String
	 * 
	 * @param in
	 *            输入流
	 * @param encode
	 *            输入流编码
	 * @return 返回字符串结果
	 */
	public static String Inputstr2Str_Reader(InputStream in, String encode) {

		String str = "";
		try {
			// A null or empty encoding falls back to UTF-8, so callers may pass either to mean the
			// default.
			if (encode == null || encode.equals("")) {
				// 默认以utf-8形式
				encode = "utf-8";
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in,
					encode));
			StringBuffer sb = new StringBuffer();
			while ((str = reader.readLine()) != null) {
				// readLine drops line endings, so each line gets a "\n" back; for example,
				// "a\r\nb" comes out as "a\nb\n". If the encoding is not supported, the method
				// returns an empty string.
				sb.append(str).append("\n");
			}
			str = sb.toString();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	// 绘制按钮页面-----------Listview_Adapter-----------begin-----------
	public class AutoListView_P4btn32resultAdapter extends BaseAdapter {
		/**
		 * Holds the same list object the activity passes in, not a copy, which is why
		 * notifyDataSetChanged picks up the handler's changes.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;

		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public AutoListView_P4btn32resultAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			super();
			this.listItem = listItem;
			this.context = context;
			// Initialises the shared ImageLoader with a default configuration each time an adapter
			// is built; the display options below decide how each icon is shown.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// A loading placeholder shows while a picture downloads or when its URI is empty, a
			// fallback shows on failure, and downloaded images are cached in memory and on disk
			// with corners rounded to a radius of 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.zz_waitting)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.common_empty) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)
					// 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
					.build();// 创建配置过得DisplayImageOption对象
		}

		public int getCount() {
			return listItem.size();
		}

		/**
		 * The click handler reads ids from the row views, so getItem and getItemId are not needed
		 * and return null and 0.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Each call inflates a fresh row and fills the text views from the map at this position;
		 * position counts only data rows, because the list adds its header and footer outside this
		 * adapter.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);
			View view = LayoutInflater.from(context).inflate(
					R.layout.common_searchlistitem, null);
			((TextView) view.findViewById(R.id.list_id)).setText(map.get(
					"list_id").toString());
			((TextView) view.findViewById(R.id.list_title)).setText(map.get(
					"list_title").toString());
			((TextView) view.findViewById(R.id.list_addtime)).setText(map.get(
					"list_addtime").toString());
			((TextView) view.findViewById(R.id.list_address)).setText(map.get(
					"list_address").toString());
			((TextView) view.findViewById(R.id.list_statestr))
					.setText(map.get("list_statestr").toString());

			// list_icon holds a path relative to the server's app folder; the full URL is built
			// here and also stored in the hidden listicon_url view, which the click handler passes
			// on as picurl.
			String picURL = "http://www.search-service.example/app/"
					+ map.get("list_icon").toString();

			((TextView) view.findViewById(R.id.listicon_url)).setText(picURL);

			// 获取图片
			ImageView list_icon = (ImageView) view
					.findViewById(R.id.list_icon);
			// Loads asynchronously with the options above, so the placeholder shows first and the
			// picture replaces it when the download or cache lookup finishes.
			imageLoader.displayImage(picURL, list_icon, options);

			return view;
		}
	}

	// 绘制按钮页面-----------Listview_Adapter-----------End-----------
}
