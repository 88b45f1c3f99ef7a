/*
 * Shows a list of phone entries fetched from a server for the fpsid passed in the launching
 * intent, and lets the user call a tapped entry. onCreate wires the views, the pull-to-refresh
 * header and the tap-to-retry panels, then calls FIRSTLOAD. Every load goes through Do_LoadData,
 * which runs getData on a background thread and posts the rows to handler on the main thread.
 * getData also fills hminfo, which handleMessage reads after it swaps the rows into listItem; the
 * adapter shares listItem by reference. The header shows a waiting panel until res_str in hminfo
 * is "yes", and the list area shows a tip panel whenever listItem is empty.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the list view's listener, so a pull on the header calls onRefresh, which reloads
 * with NEWREFRESH.
 */
public class P4_btn45result extends Activity implements Common_zztautoListView.IXListViewListener {
	private AlertDialog processDialog = null;
	AlertDialog dialog = null;
	private final int ONLY_RETURN = 0;
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	private Button return_backBtn;

	private AlertDialog showDialog = null;
	GlobalData gdata;
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	// 另一种加载的东东
	private GifView list_loading;
	private TextView loading_tip;
	// 下面是头部的转圈圈
	private TextView show_Title;
	private LinearLayout contain_Layout, waitting_Layout;
	private TextView waitting_text;
	private GifView zz_loading;
	private TextView addnew_Btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1302result);

		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";

		Bundle mbundle = getIntent().getExtras();
		// Assumes the launching intent carries extras; fpsid is the only parameter getData posts
		// to the server.
		fpsid = mbundle.getString("fpsid");

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;
		// 下面是头部的东东
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The header starts on the waiting panel; handleMessage replaces it with contain_Layout
		// only when the server reports res_str "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting panel retries; it resets only the animation and text because the
		// panel is already visible.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces the header back to the waiting panel before reloading, so a
		// stale title is hidden during the load.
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
		// 下面是list卖弄的东东
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The list stays hidden behind the tip panel until a load returns at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);

		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		// The adapter keeps this same listItem reference, so handleMessage changes it in place
		// with clear and addAll; assigning a new list to listItem would leave the adapter showing
		// the old rows.
		adapter = new ComonListViewAdapter(P4_btn45result.this, listItem);

		mListView.setAdapter(adapter);

		// Keys and labels are paired by index, so both arrays need the same length; LinkedHashMap
		// keeps the stages in insertion order.
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// The footer conditions are paired by index in the same way.
		String[] footerCondition = { "10", "20", "30", "40" };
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
				// With 3 rows, position 0 is the header and position 4 (size + 1) is the footer,
				// so only positions 1 to 3 open the dialog.
				if ((arg2 == 0) || (arg2 == listItem.size() + 1)) {
				} else {
					// arg2其实是从1开始计数的 0和最后一个 是刷新栏，所以
					TextView facilitatephone_name = (TextView) arg1
							.findViewById(R.id.facilitatephone_name);
					// Name and number are read from the tapped row's TextViews, so they match
					// exactly what getView rendered.
					final String phone_name = facilitatephone_name.getText()
							.toString();
					TextView facilitatephone_number = (TextView) arg1
							.findViewById(R.id.facilitatephone_number);
					final String phone_number = facilitatephone_number
							.getText().toString();
					showDialog = new AlertDialog.Builder(P4_btn45result.this)
							.create();
					showDialog.setCancelable(true);
					showDialog.show();
					// The custom layout is set after show(), so it replaces the dialog's default
					// content; the view lookups below depend on it.
					showDialog.getWindow().setContentView(
							R.layout.p4_btn45dialog);
					ImageView call_Btn = (ImageView) showDialog.getWindow()
							.findViewById(R.id.call_Btn);
					TextView phone_name_dialog = (TextView) showDialog
							.getWindow().findViewById(R.id.phone_name);
					final TextView phone_number_dialog = (TextView) showDialog
							.getWindow().findViewById(R.id.phone_number);
					phone_name_dialog.setText(phone_name);
					phone_number_dialog.setText(phone_number);
					call_Btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String number = phone_number_dialog.getText()
									.toString();
							System.out.println("成功运行到这里3" + number);
							// Blank numbers and the literal text "null" are skipped;
							// call_thisnumber repeats the same check.
							if ((number.equals("") == false)
									&& (number.equals("null") == false)) {
								call_thisnumber(number);
							}
						}
					});
				}
			}
		});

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

	/**
	 * Each wrapper passes its own code, which handleMessage uses to tell a replacing load from an
	 * appending one.
	 */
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
	 * FIRSTLOAD and NEWREFRESH clear listItem before adding; MORELOAD only appends.
	 */
	static final int FIRSTLOAD = 1; // 第一次记载的回调
	static final int NEWREFRESH = 2; // 加载新数据的回调
	static final int MORELOAD = 3; // 加载更多的回调
	private List<ScanResult> list;

	/**
	 * getData does blocking network I/O, so it runs on a new thread; the 700 ms pause comes first,
	 * so every load takes at least that long. Overlapping calls start separate threads, and each
	 * posts its own message.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				// 线程暂停
				try {
					Thread.sleep(700); // 像网络服务器请求数据之后等待
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The message is obtained from handler so that sendMessage delivers it to
				// handleMessage, with the load code in what and the rows in obj.
				android.os.Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 线程休眠结束后的执行操作
	private Handler handler = new Handler() {
		// Runs on the main thread that created this Handler, so the views and listItem are touched
		// only from there.
		@SuppressWarnings({ "unchecked", "unused" })
		public void handleMessage(android.os.Message msg) {
			// getData never returns null, but the list may be empty after a network or JSON error.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
			case FIRSTLOAD:// 首次加载
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				// The footer shows the running total; for example, 5 rows from FIRSTLOAD and then
				// 10 from MORELOAD give 15.
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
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
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			default:
				break;
			}
			// 这里当列表的数据是0条的时候显示一张图片
			if (listItem.size() == 0) {
				// An empty result shows the tip panel with a different animation; tapping that
				// panel calls FIRSTLOAD again.
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			show_Title.setText(hminfo.get("title_show"));
			// getData stores "no" when parsing fails, so an unreachable server or a bad reply
			// lands in the failure branch.
			if (hminfo.get("res_str").equals("yes")) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				// On failure the waiting panel stays visible with the failure animation, and its
				// click listener retries.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};

	// 从服务器上获取默认信息执行程序
	/* 第一步：获取php上的数据 */
	String my_uid = "0";
	String fpsid = "0"; // 从上一个页面传进来的参数
	/**
	 * getData writes this map on the background thread and handleMessage reads it on the main
	 * thread; sending the message after getData returns orders that write before the read for a
	 * single load.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	/**
	 * Builds one map per record from the server reply. It returns an empty list when the request
	 * or parsing fails, but records parsed before a JSON error are kept.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		// 组建参数
		String results = "";
		String target = "http://www.location-server.example/service/" + "p4/btn4/p4_btn45/php/"
				+ "get_btn45rslist.php";
		System.out.println(target);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("fpsid", fpsid));
		try {
			// The form entity sends fpsid as a URL-encoded field in the POST body.
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				while (true) {
					String line = br.readLine();
					if (line == null) {
						break;
					}
					// Lines are joined with no separator, because readLine strips the line breaks.
					results += line;
				}
				try {
					// The whole reply is URL-decoded before parsing, so any "+" becomes a space;
					// if decoding throws, the raw text is kept.
					results = URLDecoder.decode(results, "utf-8");
					System.out.println("番译返回取值结果 " + results);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		/* 第二步:解析json格式 */

		JSONObject jsonObject;
		String info_response = "";
		String list_response = "";
		try {
			jsonObject = new JSONObject(results);// 转换为JSONObject
			// Both fields are read with getString and parsed again, so each may arrive as a JSON
			// array or as a string that holds one.
			list_response = jsonObject.getString("lists");// 获得"lists"对应的Json字符串，可以继续解析
			info_response = jsonObject.getString("infos");// 获得"infos"对应的Json字符串，可以继续解析
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());

			// A record missing any of the four keys throws and ends the loop; records added before
			// it stay in resultlist.
			for (int i = 0; i < listJsonArray.length(); i++) {// 这里是可多条记录
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("facilitatephone_icon",
						myjObject.getString("facilitatephone_icon"));
				map.put("facilitatephone_number",
						myjObject.getString("facilitatephone_number"));
				map.put("facilitatephone_name",
						myjObject.getString("facilitatephone_name"));
				map.put("fpid", myjObject.getString("fpid"));
				resultlist.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first infos entry is used; an empty infos array throws, and the load is
			// marked as failed.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// Only res_str changes here, so title_show keeps whatever an earlier load stored.
			hminfo.put("res_str", "no");
		}

		return resultlist;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// Reloads when resultCode is 0, or when any other result code comes with request code 0;
		// for example, resultCode -1 with requestCode 5 does nothing.
		switch (resultCode == ONLY_RETURN ? 0 : requestCode) {
		case 0:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		default:
			break;
		}

	}

	/**
	 * Inflates a new row on every getView call instead of reusing convertView, and binds each
	 * map's fields by key.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.phone_icon)
					// 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.phone_icon)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.phone_icon) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
					.build(); // 构建完成
		}

		@Override
		public int getCount() {
			// Counts only the data rows; the list view adds its own header and footer, which is
			// why item click positions are offset by one.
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

		DisplayImageOptions options;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each toString call needs its key to be present; getData puts all four keys into
			// every map it adds.
			HashMap<String, Object> map = listItem.get(position);
			LayoutInflater listContainer = LayoutInflater.from(context);
			View view = null;
			view = listContainer.inflate(R.layout.p4_btn45rslistitem, null);
			TextView facilitatephone_number = (TextView) view
					.findViewById(R.id.facilitatephone_number);
			TextView facilitatephone_name = (TextView) view
					.findViewById(R.id.facilitatephone_name);
			TextView fpid = (TextView) view.findViewById(R.id.fpid);
			facilitatephone_number.setText(map.get("facilitatephone_number")
					.toString());
			facilitatephone_name.setText(map.get("facilitatephone_name")
					.toString());
			fpid.setText(map.get("fpid").toString());
			ImageView facilitatephone_icon = (ImageView) view
					.findViewById(R.id.facilitatephone_icon);
			// The icon value is appended to the service base path, so the server is expected to
			// send a relative path.
			String picURL = "http://www.location-server.example/service/"
					+ map.get("facilitatephone_icon").toString();
			imageLoader.displayImage(picURL, facilitatephone_icon, options);

			return view;
		}
	}

	/**
	 * Shared with the adapter; only handleMessage changes it, on the main thread.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	private void call_thisnumber(final String phone_number) {
		if ((phone_number.equals("") == false)
				&& (phone_number.equals("null") == false)) {
			// ACTION_CALL places the call directly, without the dialer confirming, and requires
			// the CALL_PHONE permission.
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + phone_number));
			startActivity(phoneIntent);
		}
	}
}
