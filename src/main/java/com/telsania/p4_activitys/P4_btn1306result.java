/*
 * Fetches a list of titled entries from a server for the novel_ssid passed in the launching
 * Intent, shows them in a pull-to-refresh list, and opens a detail screen for the entry the user
 * taps. Each load goes through Do_LoadData: a worker thread waits 0.7 s, calls getData to POST
 * novel_ssid and parse the JSON reply, then posts the rows to the handler. The handler runs on the
 * main thread and replaces or appends to listItem, which the adapter shares. It then switches
 * between the list, the empty-tip panel and the waiting/failure panel, using the title and res_str
 * values that getData stored in hminfo. Within one load, getData finishes before the message is
 * sent, so hminfo is filled before the handler reads it.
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
 * Registers itself with mListView in onCreate, so the list's refresh and load-more callbacks
 * arrive here.
 */
public class P4_btn1306result extends Activity implements
		Common_zztautoListView.IXListViewListener {
	private GifView list_loading; // 列表加载数据过渡效果
	/*** 控制列表显示状态 ****/
	LinearLayout listcontainer_LinearLayout; // 列表容器
	LinearLayout tipcontainer_LinearLayout; // 列表加载提示
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading; // 动画图标
	private TextView waitting_text; // 等待提示
	private TextView loading_tip; // 列表加载提示
	private TextView addnew_Btn;
	GlobalData gdata;
	/************* 列表table **************/
	private List<ScanResult> list;
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	private AlertDialog processDialog = null;
	AlertDialog dialog = null;

	private TextView show_Title; // 题目显示文本

	/**********************************************************/
	// 返回按钮
	private Button return_backBtn;
	// 控制数据加载的参数
	static final int FIRSTLOAD = 1; // 第一次加载
	static final int NEWREFRESH = 2; // 最新内容刷新
	static final int MORELOAD = 3; // 加载更多

	private final int ONLY_RETURN = 0;
	private AlertDialog showDialog = null;

	/**
	 * The adapter is built on this same ArrayList instance, so the handler changes it in place and
	 * calls notifyDataSetChanged; assigning a new list here would detach it from the adapter.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	String my_uid = "0";
	/**
	 * Holds "0" until onCreate overwrites it from the Intent extras; it is the only form field
	 * getData sends.
	 */
	String novel_ssid = "0";

	// 列表附加信息（标题、结果状态）
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	/* ***创建处理加载数据响应的handler**** */
	private Handler handler = new Handler() {
		// msg.obj is always the list built by getData, which may be empty but is never null.
		// FIRSTLOAD and NEWREFRESH replace the shown rows, while MORELOAD appends to them. For
		// example, with 5 rows on screen, a MORELOAD carrying 3 rows makes the footer report 8.
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result;
			result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition;
			// Only logged; the value does not affect which branch runs.
			GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
			case FIRSTLOAD: {
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			case NEWREFRESH: {
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			case MORELOAD: {
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			default:
				break;
			}

			/********** 切换容器显示状态 *********/
			if (listItem.size() == 0) {
				// A failed fetch also ends here, because getData then returns an empty list, so
				// the tip panel is shown and the list area is hidden.
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			// 判断等待框显示
			show_Title.setText(hminfo.get("title_show"));

			// res_str is "yes" only when the server sends it. getData stores "no" whenever parsing
			// fails, for example when a non-200 status or an I/O error leaves the body empty. The
			// waiting panel then becomes a tap-to-retry failure panel.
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

	// 创建界面
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1306result);

		// 获取参数
		this.novel_ssid = this.getIntent().getExtras().getString("novel_ssid");

		// The application object must be a GlobalData, or this cast throws when the screen opens.
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";

		// 返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/*****************************************************************/
		System.out.println("进到翻译结果页面2……");

		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;

		// 等待动画
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		// The screen starts with the waiting panel shown and the content hidden; only the handler,
		// on res_str "yes", reveals the content.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// Retry from the failure panel: it resets the animation and text but leaves visibility
		// alone, because the handler sets it once the reply arrives.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		// 标题的显示
		show_Title = (TextView) findViewById(R.id.show_Title);

		// Tapping the title forces a full reload and hides the content behind the waiting panel
		// until the reply is handled.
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

		// 提示容器切换
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The list area stays hidden behind the tip panel until the first reply contains at least
		// one row.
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
		// 设置列表数据

		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);

		// Keys and labels are paired by index, so both arrays must have the same length.
		// LinkedHashMap keeps that order when the conditions are passed to the list. Here there
		// are 9 header pairs and 4 footer pairs.
		String[] headerCondition = new String[] { "1", "2", "3", "100", "200",
				"300", "400", "500", "600" };
		String[] headerConditionShow = new String[] { "往下拉……", "使劲拉……",
				"再使点劲……", "100米范围", "200米范围", "300米范围", "400米范围", "500米范围",
				"600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();

		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		String[] footerCondition = new String[] { "10", "20", "30", "40" };
		String[] footerConditionShow = new String[] { "再加载10条记录",
				"再加载20条记录", "再加载30条记录", "再加载40条记录" };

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
				// Position 0 and position listItem.size()+1 are skipped because the list puts a
				// header before the rows and a footer after them. With 5 rows, only positions 1 to
				// 5 open details. The id is read back from the row's its_id TextView, which
				// getView filled.
				if (arg2 != 0 && arg2 != listItem.size() + 1) {
					TextView its_id = (TextView) arg1.findViewById(R.id.its_id);
					String nid = its_id.getText().toString();

					Intent intent = new Intent();
					intent.setClass(P4_btn1306result.this,
							P4_btn1306showdetail.class);
					Bundle bundle = new Bundle();
					bundle.putString("nid", nid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// 更新数据
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	/* ********刷新监听********* */
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads through NEWREFRESH, which replaces every shown row instead of
		// appending.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}

	/* ******* 新数据的载入方法**** */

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
	 * Each call starts its own thread, and each finished fetch posts exactly one message, so
	 * overlapping calls each update the list in the order their replies arrive.
	 */
	private void Do_LoadData(final int what) {
		// 处理耗时操作的线程
		new Thread(new Runnable() {
			public void run() {
				try {
					// 休眠0.7秒
					Thread.sleep(700);
				} catch (InterruptedException e) {
					// An interrupt only cuts the wait short; the fetch still runs.
					e.printStackTrace();
				}
				// 获取即将更新的数据
				// 返回待显示的数据
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData runs here, on the worker thread, so the network request stays off the
				// main thread; only the parsed list crosses over through the handler.
				msg.obj = getData(what);
				// 发送一个消息到消息队列
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 根据返回的内容类型，获取到不同的结果，并进行解析,并构造用于显示的列表，返回
	 * 
	 * ***/
	public ArrayList<HashMap<String, Object>> getData(int what) {
		// Always returns a list, and returns an empty one on any failure. The reply is expected to
		// look like {"lists":[...],"infos":[...]}. getString accepts either an array or a string
		// holding one, since the text is parsed again with new JSONArray. For example, lists
		// [{"its_title":"A","its_id":"7"}] produces one row with its_title "A" and its_id "7".
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://www.app-server.example/api/p4/btn1/p4_btn13/php/get_1306rslist.php";
		System.out.println(target);
		HttpPost httpRequest = null;
		httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("novel_ssid", novel_ssid));

		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");
			// The body is read only on status 200; otherwise results stays empty and the parse
			// below throws, which takes the "no" path.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String line = null;
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// Lines are joined without their breaks before the whole text is URL-decoded, so a
				// '+' in the reply becomes a space and %XX sequences become UTF-8 characters.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			// An I/O error is only printed; the method still goes on to parse whatever text was
			// read, possibly none.
			e.printStackTrace();
		}

		try {
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			// 解析列表项
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_id", myjObject.getString("its_id"));
				resultlist.add(map);
			}
			// 解析目录信息
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first infos element is used. An empty infos array throws here, which sets
			// res_str to "no" even though the rows already parsed stay in resultlist.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();

			// title_show is left untouched on failure, so the title keeps whatever an earlier load
			// stored.
			hminfo.put("res_str", "no");

		}
		return resultlist;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A resultCode of 0 stays 0 and triggers a reload; any other resultCode is replaced by
		// requestCode. For example, resultCode -1 with requestCode 3 switches on 3 and does
		// nothing, while requestCode 0 reloads.
		resultCode = resultCode == 0 ? 0 : requestCode;
		switch (resultCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		}
	}

	// ListView 的适配器
	public class ComonListViewAdapter extends BaseAdapter {

		// 调用加载图片的缓存处理类
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		private Context context;
		private ArrayList<HashMap<String, Object>> listItem;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			// 这是缓存处理类
			imageLoader = ImageLoader.getInstance();
			// Initialises the shared ImageLoader singleton with default settings each time an
			// adapter is constructed.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// Sets the loading image, uses the head icon for an empty or failed URI, caches in
			// memory and on disc, and rounds corners with radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.common_headicon)
					.showImageOnFail(R.drawable.common_headicon)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		@Override
		public int getCount() {
			// Counts data rows only; the header and footer the list adds are not included, which
			// is why the click handler offsets positions by one.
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
			// 这里加载你的界面的空间，和上面的头部底部没有关系
			HashMap<String, Object> map = listItem.get(position);
			// A new row view is inflated on every call instead of reusing convertView.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.p4_btn1306resultlistitem, null);

			TextView its_title = (TextView) convertView
					.findViewById(R.id.its_title);
			// Both values were stored as Strings by getData, so toString returns them unchanged;
			// the its_id text is what the item click handler reads back.
			its_title.setText(map.get("its_title").toString());

			TextView its_id = (TextView) convertView.findViewById(R.id.its_id);
			its_id.setText(map.get("its_id").toString());

			return convertView;
		}

	}
}
