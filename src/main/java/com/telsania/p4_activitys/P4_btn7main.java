/*
 * Runs a keyword search screen over nearby listings of several kinds. Tapping the search button
 * starts a worker thread that POSTs the keyword and the current coordinates, parses the returned
 * JSON array into maps and hands them to a main-thread Handler. The Handler replaces or extends
 * the shared listItem list, which the inner adapter renders. Tapping a row opens a detail screen
 * chosen by the row's type. Two layout containers take turns on screen: one holds a tip and an
 * animation, the other holds the list, and every state change keeps exactly one of them visible.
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
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ShareConst;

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
 * Implementing the list view's listener interface lets the pull-down and pull-up gestures of the
 * list call onRefresh and onLoadMore on this activity.
 */
public class P4_btn7main extends Activity implements Common_zztautoListView.IXListViewListener {
	AlertDialog dialog = null;
	String title;// 标题
	String my_uid;// 我的UID
	private Button return_backBtn;
	private TextView show_Title;
	private Common_zztautoListView mListView;
	public ImageLoader imageLoader;
	private Button search_Btn;
	private EditText input_keyword;
	TextView search_tip;
	LinearLayout listcontainer_LinearLayout;// listView容器，包含了提示信息和自动加载刷新的listView本身
	LinearLayout tipcontainer_LinearLayout;// 显示提示信息的小页面——加载数据放大的笑脸之类的
	GlobalData gdata;
	String keyword;// 搜索关键字
	private GifView list_loading;
	/**
	 * Copied from ShareConst only once, in onCreate, so every request made during this screen's
	 * lifetime sends the same position.
	 */
	double now_lng, now_lat;// 当前的坐标
	private AutoListView_P4btn41Adapter adapter;
	DisplayImageOptions options; // 显示图像其他设置参数
	/**
	 * The same list object is handed to the adapter. It is cleared or extended only inside
	 * handleMessage, which runs on the main thread, and each change is followed by
	 * notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();// 存放listViewItem的键值对儿
	private List<ScanResult> list;
	private AlertDialog showdetailDialog = null;
	private AlertDialog processDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn7main);

		// 初始化控件
		show_Title = (TextView) findViewById(R.id.show_Title);

		// ===取出变量=========================================
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";
		now_lng = ShareConst.CURRENT_LNG;
		now_lat = ShareConst.CURRENT_LAT;
		// ==================================================

		// 返回建监听器
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				P4_btn7main.this.finish();
			}
		});

		// 创建ImageLoader配置文件类的实例
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// 显示图像的配置文件类的实例
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)
				.showImageForEmptyUri(R.drawable.common_empty)
				.showImageOnFail(R.drawable.common_onfail) // 解码错误时显示的图片
				.cacheInMemory(true) // 下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.build();

		// 获取用户输入的关键字
		input_keyword = (EditText) findViewById(R.id.input_keyword);
		// Only afterTextChanged in this watcher changes anything: emptying the field brings back
		// the tip container.
		input_keyword.addTextChangedListener(textWatcher);

		// 搜索按钮
		search_Btn = (Button) findViewById(R.id.search_Btn);
		search_Btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword = input_keyword.getText().toString();
				// Rejects an empty field and also the literal text "null". Otherwise the field is
				// stored in keyword, which getData later reads from the worker thread.
				if (keyword.equals("") || keyword.equals("null")) {
					Toast.makeText(P4_btn7main.this, "还没有输入关键字！",
							1000).show();
				} else {
					// Hides the list and shows the waiting animation before the request starts, so
					// the screen shows loading until handleMessage decides which container to
					// reveal.
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					list_loading
							.setMovieResource(R.drawable.zz_waitting);
					search_tip.setText("正在搜索数据……");
					FIRSTLOAD();
				}
			}
		});
		System.out.println("进到翻译结果页面2……");
		// 初始化mListView===================================================
		mListView = (Common_zztautoListView) findViewById(R.id.search_listview);
		mListView.ShowMode = 2;

		// 初始化listView容器——子容器
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		// Starts in the tip state: the list stays hidden until a load returns at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		search_tip = (TextView) findViewById(R.id.search_tip);
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_sunface);
		search_tip.setText("输入关键字即可搜索");

		// 给listView容器的子容器添加点击监听================================
		tipcontainer_LinearLayout
				.setOnClickListener(new LinearLayout.OnClickListener() {
					// The listener does nothing, but setting it makes the tip container clickable,
					// so taps on it are consumed instead of reaching the views under it.
					@Override
					public void onClick(View arg0) {
					}
				});

		// 初始化adapter
		System.out.println("进到翻译结果页面3……");
		// Passing listItem itself, not a copy, is what lets the Handler's changes reach the
		// adapter.
		adapter = new AutoListView_P4btn41Adapter(this, listItem);
		mListView.setAdapter(adapter);

		// 初始化listView---设置下拉选项
		String[] headerCondition = new String[] { "1", "2", "3", "500", "1000",
				"2000", "5000", "10000", "30000" };
		String[] headerConditionShow = new String[] { "往下拉……", "使劲拉……", "再使点劲……",
				"500米范围内", "1km范围内", "2km范围内", "5km范围内", "10km范围内", "30km范围内" };
		// A LinkedHashMap keeps insertion order, so each key stays paired with its label in array
		// order, for example "500" with the 500 m label. The loop indexes both arrays by the first
		// one's length, so the two arrays must stay the same length.
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++)
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		// Same pairing scheme for the pull-up footer: keys "10" to "40", each with its label.
		String[] footerCondition = new String[] { "10", "20", "30", "40" };
		String[] footerConditionShow = new String[] { "再加载10个医院", "再加载20个医院",
				"再加载30个医院", "再加载40个医院" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++)
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);

		mListView.setRefreshCondition(inputheadlist);
		// 设定查询条件
		mListView.setLoadCondition(inputfootlist);
		// Registered after the conditions and the adapter are set, so a gesture can only reach
		// onRefresh or onLoadMore once the list is fully set up.
		mListView.setXListViewListener(this);

		// 监听事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The list has a header row, so arg2 is the data index plus one. Position 0 is the
			// header and listItem.size() + 1 is the footer, and both are skipped. With 3 items,
			// only positions 1 to 3 open a detail screen.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 跳过头部与底部，注意arg2 = position + 1
				if (arg2 != 0 && arg2 != (listItem.size() + 1)) {
					// 获得变量 跳转传值
					String its_type = ((TextView) arg1
							.findViewById(R.id.its_type)).getText().toString();
					// The type, id and icon URL are read back from hidden TextViews that getView
					// filled in, not from listItem.
					String its_id = ((TextView) arg1.findViewById(R.id.its_id))
							.getText().toString();
					String picURL = ((TextView) arg1
							.findViewById(R.id.its_iconurl)).getText()
							.toString();
					// Each known type opens its own detail activity with a type-specific id key,
					// such as "hid", "rid" or "ssid", together with picurl and show_style "issue".
					// A type that matches no branch does nothing.
					if (its_type.equals("hospital")) {
						Intent intent = new Intent();
						intent.setClass(P4_btn7main.this,
								P4_btn16showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("hid", its_id);
						bundle.putString("picurl", picURL);
						bundle.putString("show_style", "issue");
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (its_type.equals("resthome")) {
						Intent intent = new Intent();
						intent.setClass(P4_btn7main.this,
								P4_btn17showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("rid", its_id);
						bundle.putString("picurl", picURL);
						bundle.putString("show_style", "issue");
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (its_type.equals("catering")) {
						Intent intent = new Intent();
						intent.setClass(P4_btn7main.this,
								P4_btn18showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("cid", its_id);
						bundle.putString("picurl", picURL);
						bundle.putString("show_style", "issue");
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (its_type.equals("hotel")) {
						Intent intent = new Intent();
						intent.setClass(P4_btn7main.this,
								P4_btn19showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("hid", its_id);
						bundle.putString("picurl", picURL);
						bundle.putString("show_style", "issue");
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (its_type.equals("scenicspot")) {
						Intent intent = new Intent();
						intent.setClass(P4_btn7main.this,
								P4_btn110showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("ssid", its_id);
						bundle.putString("picurl", picURL);
						bundle.putString("show_style", "issue");
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (its_type.equals("enterprise")) {
						Intent intent = new Intent();
						intent.setClass(P4_btn7main.this,
								P4_btn111showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("swid", its_id);
						bundle.putString("picurl", picURL);
						bundle.putString("show_style", "issue");
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (its_type.equals("business")) {
						Intent intent = new Intent();
						intent.setClass(P4_btn7main.this,
								P4_btn112showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("bid", its_id);
						bundle.putString("picurl", picURL);
						bundle.putString("show_style", "issue");
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (its_type.equals("parkinglot")) {
						Intent intent = new Intent();
						intent.setClass(P4_btn7main.this,
								P4_btn31showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("plid", its_id);
						bundle.putString("picurl", picURL);
						bundle.putString("show_style", "issue");
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (its_type.equals("carwash")) {
						Intent intent = new Intent();
						intent.setClass(P4_btn7main.this,
								P4_btn35showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("cwid", its_id);
						bundle.putString("picurl", picURL);
						bundle.putString("show_style", "issue");
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (its_type.equals("carfix")) {
						Intent intent = new Intent();
						intent.setClass(P4_btn7main.this,
								P4_btn36showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("cfid", its_id);
						bundle.putString("picurl", picURL);
						bundle.putString("show_style", "issue");
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (its_type.equals("carhire")) {
						Intent intent = new Intent();
						intent.setClass(P4_btn7main.this,
								P4_btn39showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("chid", its_id);
						bundle.putString("picurl", picURL);
						bundle.putString("show_style", "issue");
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (its_type.equals("carschool")) {
						Intent intent = new Intent();
						intent.setClass(P4_btn7main.this,
								P4_btn310showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("csid", its_id);
						bundle.putString("picurl", picURL);
						bundle.putString("show_style", "issue");
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (its_type.equals("chain")) {
						Intent intent = new Intent();
						intent.setClass(P4_btn7main.this,
								P4_btn5showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("cid", its_id);
						bundle.putString("picurl", picURL);
						bundle.putString("show_style", "issue");
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (its_type.equals("vendor")) {
						Intent intent = new Intent();
						intent.setClass(P4_btn7main.this,
								P4_btn6showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("vid", its_id);
						bundle.putString("picurl", picURL);
						bundle.putString("show_style", "issue");
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (its_type.equals("company")) {
						Intent intent = new Intent();
						intent.setClass(P4_btn7main.this,
								P4_btn115showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("cid", its_id);
						bundle.putString("picurl", picURL);
						bundle.putString("show_style", "issue");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Pull-down on the list: reloads and replaces the whole list.
	 */
	@Override
	public void onRefresh() {
		NEWREFRESH();
	}

	/**
	 * Pull-up on the list: sets the footer text, then appends another batch.
	 */
	@Override
	public void onLoadMore() {
		mListView.setFooter_infos("监听上提成功！");
		MORELOAD();
	}

	/**
	 * Mode codes carried in msg.what. FIRSTLOAD and NEWREFRESH make handleMessage replace
	 * listItem, and MORELOAD makes it append.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		// The chosen head condition is only logged here. getData sends just keyword, now_lng and
		// now_lat, so the request is the same for every mode.
		int GetHeadCondition = mListView.GetHeadCondition();
		Log.e("设定的头部条件=", GetHeadCondition + "");
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	private void Do_LoadData(final int what) {
		// Network work runs off the main thread, and the result goes back through the Handler so
		// that views and listItem are touched only on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 为了增加等待效果
				try {
					// A fixed 700 ms pause before the request, so the waiting animation stays on
					// screen at least that long.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData never returns null; on any failure it returns an empty list, so
				// handleMessage can always addAll the result.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 处理长时间函数的多线程中的回调函数
	private Handler handler = new Handler() {
		// The Handler is created during field initialization on the main thread, so handleMessage
		// runs there. The cast matches what Do_LoadData always puts in msg.obj.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
			case FIRSTLOAD:
				// First load and pull-down both discard the old rows, so a new keyword never mixes
				// with earlier results.
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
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
				// Appends without clearing. Because the request does not change with the mode,
				// each pull-up adds the same result rows again after the current ones.
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			// Runs after every mode. An empty list brings back the tip with the no-results text,
			// and any rows bring back the list. For example, a first load that returns [] leaves
			// size 0 and shows the tip.
			if (listItem.size() == 0) {
				// 显示提示信息与加载动画
				{
					list_loading.setMovieResource(R.drawable.zz_sunface);
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					search_tip.setText("未搜索到相符数据");
				}
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
		}
	};

	// 根据输入关键字、经纬度信息，到服务器上搜索条目
	public ArrayList<HashMap<String, Object>> getData(int what) {
		// The empty list created here is returned whenever the request or the parse fails, so
		// callers get no rows instead of an exception.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		// Stays empty unless the status is 200 and the body is read. new JSONArray("") then throws
		// JSONException, which is caught below.
		String results = "";
		String target = "http://www.locator.example/svc/p4/btn7/php/get_btn7list.php";
		System.out.println(target);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();// Post传送的参数
		HttpResponse httpResponse;
		// 获取关键字
		params.add(new BasicNameValuePair("keyword", keyword));
		System.out.println("keyword:" + keyword);
		// 当前坐标
		params.add(new BasicNameValuePair("now_lng", now_lng + ""));
		// Coordinates are sent as the text form of the doubles, for example "116.4".
		params.add(new BasicNameValuePair("now_lat", now_lat + ""));
		try {
			// ===取回内容=========================================================
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// A new DefaultHttpClient is built for each call, and any network exception is only
			// printed, leaving results empty.
			httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			// The body is read only for status 200. Any other status leaves results as "", which
			// produces an empty list.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String line = "";
				while ((line = br.readLine()) != null) {
					// Lines are joined with no separator, so line breaks in the body are dropped
					// before decoding and parsing.
					results = results + line;
				}
				// The whole body is URL-decoded before JSON parsing, so "+" becomes a space and
				// %XX sequences become UTF-8 characters.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 取回Reader中的内容，解析JSON格式数据
		try {
			JSONArray myJsonArray = new JSONArray(results);
			System.out.println("结果长度myJsonArray.length()=" + myJsonArray.length());
			for (int i = 0; i < myJsonArray.length(); i++) {
				JSONObject myjObject = myJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// getString throws if a key is missing. The catch below then returns only the rows
				// added so far: if the third object lacks its_desc, the first two are returned.
				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_desc", myjObject.getString("its_desc"));
				map.put("its_id", myjObject.getString("its_id"));
				map.put("its_type", myjObject.getString("its_type"));
				map.put("its_icon", myjObject.getString("its_icon"));
				resultlist.add(map);
			}
			return resultlist;
		} catch (JSONException e) {
			// The error is only printed, and control falls through to return the partial or empty
			// list.
			e.printStackTrace();
		}
		// ===============================================================
		return resultlist;
	}

	// 关键字输入框的监听器，清空时显示提示
	private TextWatcher textWatcher = new TextWatcher() {
		// The first two callbacks only print. The visible reaction happens after the edit is
		// applied.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			System.out.println("-1-" + "onTextChanged-->");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			System.out.println("-2-" + "beforeTextChanged-->");
		}

		@Override
		public void afterTextChanged(Editable s) {
			System.out.println("-3-" + "afterTextChanged-->");
			// Only the containers and the tip change: listItem keeps its old rows, so they show
			// again when the next search fills the list.
			if (input_keyword.getText().toString().equals("")) {
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				list_loading.setMovieResource(R.drawable.zz_sunface);
				search_tip.setText("请输入关键字搜索");
			}
		}
	};

	// 自定义适配器
	public class AutoListView_P4btn41Adapter extends BaseAdapter {
		/**
		 * The context is used only to inflate rows. The row data comes from the list shared with
		 * the activity.
		 */
		private Context context;
		private ArrayList<HashMap<String, Object>> listItem;
		public ImageLoader imageLoader;
		DisplayImageOptions options; // 显示图像其他设置参数

		public AutoListView_P4btn41Adapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			// Keeps a reference to the activity's list, so getCount and getView always see its
			// current contents.
			this.listItem = listItem;
			this.context = context;

			// 创建ImageLoader配置文件类的实例
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// 显示图像的配置文件类的实例
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading_waiting)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail) // 解码错误时显示的图片
					.cacheInMemory(true) // 下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 下载的图片是否缓存在SD卡中
					.considerExifParams(true)
					.build();
		}

		// 重写必要的方法
		public int getCount() {
			// Sets how many rows the list view asks getView for, and so sets where the footer
			// position lands in the click handler.
			return listItem.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a new row on every call instead of reusing convertView. Every value is written
		 * into the row, including hidden id, type and icon URL fields that the item click listener
		 * reads back.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each map holds the five keys written by getData, and toString() assumes none of them
			// is null.
			HashMap<String, Object> map = listItem.get(position);
			// 加载布局
			View view = LayoutInflater.from(context).inflate(
					R.layout.p4_btn7mainlistitem, null);
			// 获得控件变量的实例
			((TextView) view.findViewById(R.id.its_title)).setText(map.get(
					"its_title").toString());
			((TextView) view.findViewById(R.id.its_desc)).setText(map.get(
					"its_desc").toString());
			((TextView) view.findViewById(R.id.its_id)).setText(map
					.get("its_id").toString());
			// 条目类型，决定点击后打开的详情页
			((TextView) view.findViewById(R.id.its_type)).setText(map.get(
					"its_type").toString());

			((TextView) view.findViewById(R.id.its_iconurl)).setText("http://www.locator.example/svc/"
					+ map.get("its_icon").toString());
			// 配置ImageView
			String picURL = "http://www.locator.example/svc/"
					+ map.get("its_icon").toString();
			ImageView its_icon = (ImageView) view.findViewById(R.id.its_icon);
			// The icon URL is the fixed service prefix plus its_icon, so "img/a.png" loads from
			// the prefix followed by "img/a.png". While loading, on an empty URI and on failure,
			// the images set in options are shown instead.
			imageLoader.displayImage(picURL, its_icon, options);
			return view;
		}
	}
}
