/*
 * Collects a car's query province, plate prefix (a province abbreviation plus a letter), plate
 * digits, engine number and frame number, checks them, and posts them to a server on a background
 * thread to fetch a list of traffic-violation records. Do_LoadData waits, then calls getData,
 * which builds the form, reads the reply, parses the JSON into row maps and records the status in
 * hminfo. The rows come back to the UI thread through handler as a Message whose what is
 * FIRSTLOAD, NEWREFRESH or MORELOAD. The handler refills listItem, which the inner adapter holds
 * by reference, and switches between the content, waiting, list and tip layouts. Two grid dialogs
 * fill the abbreviation and letter fields, and a picker activity returns the query province
 * through onActivityResult.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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
 * Implementing the list view's listener routes pull-down to onRefresh and pull-up to onLoadMore,
 * and both reuse the same request path as the search button.
 */
public class P4_btn32 extends Activity implements Common_zztautoListView.IXListViewListener {

	EditText mycarnumber_et;
	EditText myprovince_et;
	EditText mybiglitter_et;
	ImageView list_Btn;
	private Button searchwz_Btn;
	EditText car_autonumber;
	EditText car_selfnumber;
	/**
	 * Request code given to startActivityForResult when the province picker opens;
	 * onActivityResult matches it to copy the returned province name into search_province.
	 */
	private final int GET_PROVICE = 1;
	private AlertDialog processDialog = null;// 进度条
	private Dialog common_biglettersgridviewdialog = null;
    LinearLayout driverlicense_LinearLayout;
	
	String carnumRegex = "[\u4E00-\u9FA5]{1}[A-Z]{1}[A-Z_0-9]{5}";
	EditText search_province;
	private Button return_backBtn;
	private Button sorts_btn;
	String uid;
	private int requestCode;

	// 下面是ListView的部分
	private TextView loading_tip;// 用来显示加载过程中的信息以及当搜索不到数据的时候显示
	private TextView waitting_text;// 用来显示发送请求过程中的信息

	private TextView show_Title;

	/**
	 * Built in onCreate over this activity's own listItem, so clearing and refilling listItem and
	 * then calling notifyDataSetChanged is all the handler needs to do to redraw the rows.
	 */
	private AutoListView_P4btn32resultAdapter adapter;// 这里要用自定义的
	private List<ScanResult> list;
	// 解析的数组 listItem

	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	private Common_zztautoListView mListView;
	private GifView list_loading;
	private GifView zz_loading;// 正在发送请求等待过程中显示的
	private LinearLayout contain_Layout;// 用来装正常内容的布局
	private LinearLayout waitting_Layout;// 用来装等待时显示的布局
	LinearLayout listcontainer_LinearLayout;// 用来显示ListView的布局
	LinearLayout tipcontainer_LinearLayout;// 用来显示一个点击加载的布局

	private AlertDialog myDialog = null;
	// 下面提供 ListView 刷新的标识
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	/**
	 * Request code for the detail screen, and onActivityResult does nothing for it; any result
	 * with resultCode 0 is also forced into this case.
	 */
	private final int ONLY_RETURN = 0;

	/**
	 * Holds the "res_str" status of the last response, where "yes" means the content layout is
	 * shown. getData writes it on the worker thread before it returns, and handleMessage reads it
	 * after the message arrives, so that order must be kept.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	// 接收加载结果 调整UI
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the list returned by getData; it is never null, because getData returns
			// an empty or partly filled list when it fails.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// This value is only logged; the switch below does not depend on it.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");

			switch (msg.what) {
			case FIRSTLOAD:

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
				listItem.clear();
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;

			}

			// An empty result hides the list and shows the tip container, and a click on that
			// container runs the search again.
			if (listItem.size() == 0) {
				if (list_loading != null) {
					list_loading.setMovieResource(R.drawable.zz_sunface);
				}
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("未搜索到该车有违章信息");

			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);

			}
			// Any status other than "yes", including the "no" set when parsing fails, shows the
			// waiting layout with a failure image; a tap on that layout reruns FIRSTLOAD after the
			// same checks.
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

	// 这个是为了获取数据传递值用的
	GlobalData gdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn32);
		// The application object is cast to GlobalData; uid is its user id turned into a string
		// and passed on to the history list screen.
		gdata = (GlobalData) getApplicationContext();
		uid = gdata.getuid() + "";
		// 设置返回按钮监听
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 设置返回按钮监听结束

		// 这里设置点击了省份转换后的按钮
		sorts_btn = (Button) findViewById(R.id.sorts_btn);
		sorts_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(P4_btn32.this, P4_btn32getprovince.class);
				// The picker's reply comes back in onActivityResult with requestCode GET_PROVICE.
				startActivityForResult(intent, GET_PROVICE);
			}
		});
		// 这里设置点击了省份转换后的按钮结束

		// 设置省份提示的TEXTVIEW
		search_province = (EditText) findViewById(R.id.search_province);
		myprovince_et = (EditText) findViewById(R.id.myprovince_et);
		myprovince_et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showprovincedialog();
			}
		});

		mybiglitter_et = (EditText) findViewById(R.id.mybiglitter_et);
		mybiglitter_et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showbiglettersgridviewdialog();

			}
		});

		mycarnumber_et = (EditText) findViewById(R.id.mycarnumber_et);

		car_autonumber = (EditText) findViewById(R.id.car_autonumber);
		car_selfnumber = (EditText) findViewById(R.id.car_selfnumber);
		// 这里设置历史
		list_Btn = (ImageView) findViewById(R.id.list_Btn);
		list_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.putExtra("uid", uid);
				intent.setClass(P4_btn32.this, P4_btn32mylist.class);
				startActivity(intent);

			}
		});
		// The history button is shown only when GlobalData reports a logged-in user.
		if (!gdata.getIflogin()) {
			list_Btn.setVisibility(View.GONE);
		} else {
			list_Btn.setVisibility(View.VISIBLE);
		}
		// 这里设置违章驾照
		driverlicense_LinearLayout = (LinearLayout) findViewById(R.id.driverlicense_LinearLayout);
		driverlicense_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(P4_btn32.this, P4_btn32driverlicense.class);
				startActivity(intent);
			}
		});
		

		searchwz_Btn = (Button) findViewById(R.id.searchwz_Btn);
		searchwz_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The checks run in order and only the first failing field is reported; every
				// field must be non-empty and the plate digits at most 5 characters. For example,
				// "12345" passes and "123456" shows the length toast. The same chain is repeated
				// in the waiting-layout and tip-container listeners, so all three must be changed
				// together.
				if (search_province.getText().toString().equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有选择查询省份！", 1000).show();
				} else if ((myprovince_et.getText().toString()).equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有选择省份简称！", 1000).show();
				} else if ((mybiglitter_et.getText().toString()).equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有选择车牌字母！", 1000).show();
				} else if ((mycarnumber_et.getText().toString()).equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有填写车牌号码！", 1000).show();
				} else if ((mycarnumber_et.getText().toString().length()) > 5) {
					Toast.makeText(P4_btn32.this, "车牌号码长度不正确！", 1000).show();
				} else if ((car_autonumber.getText().toString()).equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有输入发动机号！", 1000).show();
				} else if ((car_selfnumber.getText().toString()).equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有输入车架号！", 1000).show();
				} else {

					// The content is hidden and the animated waiting layout shown before the
					// request starts; handleMessage switches back when the result arrives.
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					FIRSTLOAD();
				}

			}
		});

		System.out.println("进到翻译结果页面2……");
		// 首先设置LISTVIEW
		mListView = (Common_zztautoListView) findViewById(R.id.p4_btn32rslistview);
		// ShowMode 1 sets how the list view shows its header, footer and items.
		mListView.ShowMode = 1; // 设置listView 头部尾部和项目显示模式

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		// Both areas stay hidden until the first search is made.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.GONE);
		waitting_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (search_province.getText().toString().equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有选择查询省份！", 1000).show();
				} else if ((myprovince_et.getText().toString()).equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有选择省份简称！", 1000).show();
				} else if ((mybiglitter_et.getText().toString()).equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有选择车牌字母！", 1000).show();
				} else if ((mycarnumber_et.getText().toString()).equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有填写车牌号码！", 1000).show();
				} else if ((mycarnumber_et.getText().toString().length()) > 5) {
					Toast.makeText(P4_btn32.this, "车牌号码长度不正确！", 1000).show();
				} else if ((car_autonumber.getText().toString()).equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有输入发动机号！", 1000).show();
				} else if ((car_selfnumber.getText().toString()).equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有输入车架号！", 1000).show();
				} else {
					// This retry leaves the layouts as they are, because the waiting layout is
					// already the visible one when it can be tapped.
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides all four result areas, which leaves only the input form on screen.
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.GONE);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
		});
		// These are looked up after the show_Title listener is registered; that listener reads
		// them only when clicked, by which time they are set.
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);

		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.GONE);

		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (search_province.getText().toString().equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有选择查询省份！", 1000).show();
				} else if ((myprovince_et.getText().toString()).equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有选择省份简称！", 1000).show();
				} else if ((mybiglitter_et.getText().toString()).equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有选择车牌字母！", 1000).show();
				} else if ((mycarnumber_et.getText().toString()).equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有填写车牌号码！", 1000).show();
				} else if ((mycarnumber_et.getText().toString().length()) > 5) {
					Toast.makeText(P4_btn32.this, "车牌号码长度不正确！", 1000).show();
				} else if ((car_autonumber.getText().toString()).equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有输入发动机号！", 1000).show();
				} else if ((car_selfnumber.getText().toString()).equals("")) {
					Toast.makeText(P4_btn32.this, "你还没有输入车架号！", 1000).show();
				} else {
					// A retry from the tip container keeps the tip visible with a loading text,
					// and handleMessage replaces that state when the result comes back.
					loading_tip.setText("正在获取数据……");
					if (list_loading != null) {
						list_loading.setMovieResource(R.drawable.zz_waitting);
					}
					FIRSTLOAD();
				}
			}
		});

		// 设置adapter
		adapter = new AutoListView_P4btn32resultAdapter(P4_btn32.this,
				listItem);

		mListView.setAdapter(adapter); // 这个要和自定义的适配器联合使用

		// 下面是从数组中取得出界面显示的数据
		String headerCondition[] = { "1", "2", "3", "500", "1000", "2000",
				"5000", "10000", "30000" };
		String headerConditionShow[] = { "往下拉……", "使劲拉……", "再使点劲……", "500米范围内",
				"1km范围内", "2km范围内", "5km范围内", "10km范围内", "30km范围内" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();

		for (int i = 0; i < headerCondition.length; i++) {

			inputheadlist.put(headerCondition[i], headerConditionShow[i]);

		}

		// Footer keys and labels are paired the same way as the header ones, by shared index into
		// two arrays of equal length.
		String footerCondition[] = { "10", "20", "30", "40" };
		String footerConditionShow[] = { "再加载10个医院", "再加载20个医院", "再加载30个医院",
				"再加载40个医院" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();

		for (int i = 0; i < footerCondition.length; i++) {

			inputfootlist.put(footerCondition[i], footerConditionShow[i]);

		}

		// 交给刷新器

		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		// 设置刷新监听
		mListView.setXListViewListener(this);
		// 设置刷新监听结束
		// 设置 item 点击动作
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// 这里要考虑到这个 header 和 footer 的影响，
				if ((position != 0) && position != listItem.size() + 1) {
					String listtitle = ((TextView) view
							.findViewById(R.id.car_number)).getText()
							.toString();

					// The detail values are read back from the row's TextViews rather than from
					// listItem, so they match what the adapter displayed.
					Intent intent =new Intent();
					intent.putExtra("car_number", ((TextView) view
							.findViewById(R.id.car_number)).getText()
							.toString());
					intent.putExtra("car_autonumber", ((TextView) view
							.findViewById(R.id.car_autonumber)).getText()
							.toString());
					intent.putExtra("car_selfnumber", ((TextView) view
							.findViewById(R.id.car_selfnumber)).getText()
							.toString());
					intent.putExtra("wz_wztime", ((TextView) view
							.findViewById(R.id.wz_wztime)).getText().toString());
					intent.putExtra("wz_desc", (((TextView) view
							.findViewById(R.id.wz_desc)).getText()).toString());					
					intent.putExtra("wz_finemoney", (((TextView) view
							.findViewById(R.id.wz_finemoney)).getText()).toString());	
					intent.putExtra("wz_scorededucting", (((TextView) view
							.findViewById(R.id.wz_scorededucting)).getText()).toString());
					intent.putExtra("wz_addtime", (((TextView) view
							.findViewById(R.id.wz_addtime)).getText()).toString());
					intent.setClass(P4_btn32.this, P4_btn32showdetail.class);
					// Started with ONLY_RETURN, so whatever it returns is ignored.
					startActivityForResult(intent, ONLY_RETURN);
				}
			}
		});
		// 设置 item 点击动作结束
		System.out.println("进到翻译结果页面4……");
	}

	// 刷新监听

	@Override
	public void onRefresh() {
		// A pull-down starts a new request tagged NEWREFRESH.
		NEWREFRESH();
	}

	// 加载更多

	@Override
	public void onLoadMore() {
		mListView.setFooter_infos("监听上提成功！");
		// This footer text lasts only until handleMessage overwrites it with the record count.
		MORELOAD();
	}

	/**
	 * 
	 * 以下部分是来添加自定义的方法来实现功能
	 */

	private void FIRSTLOAD() {
		// 开始处理线程了
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);

	}

	private void MORELOAD() {
		Do_LoadData(MORELOAD);

	}

	/*
	 * @param what 这是刷新的方式
	 */

	private void Do_LoadData(final int what) {
		// 在后台线程中请求服务器

		new Thread(new Runnable() {

			// Runs off the UI thread because getData blocks on network I/O; each request waits 700
			// ms first, and an interrupt is only logged before the request goes ahead.
			public void run() {
				try {
					Thread.sleep(700);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 为了方便回调函数获取就加入 WHAT
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * Reads the EditText contents from the worker thread, posts them as a form, joins the reply
	 * lines, URL-decodes them and parses JSON. The expected shape is an object whose "lists" and
	 * "infos" values are JSON arrays; the first "infos" object carries res_str.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://www.violations.example/zzt/p4/btn3/p4_btn32/php/get_btn32list.php";
		System.out.println(target);
		System.out.println("路径正确2");
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The plate is the abbreviation, the letter and the digits joined together, for example
		// "京" + "A" + "12345" gives "京A12345".
		String carnumber = myprovince_et.getText().toString()
				+ mybiglitter_et.getText().toString()
				+ mycarnumber_et.getText().toString();
		params.add(new BasicNameValuePair("province", search_province.getText()
				.toString()));
		params.add(new BasicNameValuePair("carnumber", carnumber));
		params.add(new BasicNameValuePair("car_autonumber", car_autonumber
				.getText().toString()));
		params.add(new BasicNameValuePair("car_selfnumber", car_selfnumber
				.getText().toString()));
		System.out.println("province：" + search_province.getText().toString());
		System.out.println("carnumbere：" + carnumber);
		System.out.println("car_autonumber：" + car_autonumber.getText().toString());
		System.out.println("car_selfnumber：" + car_selfnumber.getText().toString());

		try {
			// 添加请求参数到请求对象
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);// 发送请求并等待响应
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"));
			System.out.println("6");
			// A status other than 200 leaves results empty; lines are joined with no separator
			// between them.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {// 若状态码为200
																		// ok
				System.out.println("get message");
				String line = "";
				while (((line = br.readLine()) != null)) {
					results += line;
				}
				// URLDecoder turns %XX escapes back into UTF-8 text and '+' into a space before
				// the JSON is parsed.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);

			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		JSONObject jsonObject;
		try {
			// An empty results string makes the constructor throw JSONException, which sends
			// control to the catch below.
			jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// Each field is read with getString, so a missing key throws and ends the loop. The
			// rows added before that are still returned by the final return, together with a "no"
			// status.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("list_name", myjObject.getString("list_name"));
				map.put("car_number", myjObject.getString("car_number"));
				map.put("car_autonumber", myjObject.getString("car_autonumber"));
				map.put("car_selfnumber", myjObject.getString("car_selfnumber"));
				map.put("wz_wztime", myjObject.getString("wz_wztime"));
				map.put("wz_desc", myjObject.getString("wz_desc"));
				map.put("wz_finemoney", myjObject.getString("wz_finemoney"));
				map.put("wz_scorededucting",
						myjObject.getString("wz_scorededucting"));
				map.put("wz_addtime", myjObject.getString("wz_addtime"));

				resultlist.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first info object is read; any others are ignored.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("res_str", infoObject.getString("res_str"));
			return resultlist;
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse failure the status is set to "no" so the handler shows the failure
			// screen.
			hminfo.put("res_str", "no");
			hminfo.put("edit_rights", "no");

		}
		return resultlist;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// resultCode 0 is Activity.RESULT_CANCELED; reassigning the parameter sends any cancelled
		// result to the ONLY_RETURN branch, which does nothing.
		if (resultCode == 0) {
			requestCode = 0;
		}
		switch (requestCode) {

		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
		case GET_PROVICE:
			System.out.println("操作中：");
			// 通过getExtras来获取数据
			String province_name = data.getExtras().getString("province_name");
			String pid = data.getExtras().getString("pid");
			System.out.println("操作中：pid为：" + pid);
			search_province.setText(province_name);

			break;
		default:

			break;
		}

	}

	private void showprovincedialog() {
		// Province abbreviations shown in the grid; the text of the tapped cell is copied into
		// myprovince_et.
		String bigletter_str[] = { "京", "津", "沪", "渝", "冀", "晋", "辽", "吉",
				"黑", "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "琼",
				"川", "贵", "滇", "陕", "甘", "青", "藏", "桂", "蒙", "宁", "新", "澳", "台" };
		// Both pickers share this Dialog field; each call builds a new dialog and overwrites the
		// field, and the click handler dismisses whatever the field holds when the cell is tapped.
		common_biglettersgridviewdialog = new Dialog(P4_btn32.this,
				R.style.dialog);
		common_biglettersgridviewdialog.setCancelable(true);
		common_biglettersgridviewdialog.show();
		// The content view is set on the window after show(), and the grid is then looked up in
		// that window.
		common_biglettersgridviewdialog.getWindow().setContentView(
				R.layout.commong_biglettersgridviewdialog);
		GridView big_lettergridview = (GridView) common_biglettersgridviewdialog
				.getWindow().findViewById(R.id.big_lettergridview);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < bigletter_str.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("button_Text", bigletter_str[i]);
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(P4_btn32.this,
				lstImageItem, R.layout.common_biglettergridviewitem,
				new String[] { "button_Text" }, new int[] { R.id.letter_button });
		// 添加并且显示
		big_lettergridview.setAdapter(saImageItems);
		big_lettergridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				String province_name = ((TextView) view
						.findViewById(R.id.letter_button)).getText().toString();
				myprovince_et.setText(province_name);
				common_biglettersgridviewdialog.dismiss();

			}
		});

	}

	private void showbiglettersgridviewdialog() {

		// Letters A to Z for the plate letter, shown in the same grid layout; the tapped letter is
		// copied into mybiglitter_et.
		String bigletter_str[] = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
				"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
				"V", "W", "X", "Y", "Z" };
		common_biglettersgridviewdialog = new Dialog(P4_btn32.this,
				R.style.dialog);
		common_biglettersgridviewdialog.setCancelable(true);
		common_biglettersgridviewdialog.show();
		common_biglettersgridviewdialog.getWindow().setContentView(
				R.layout.commong_biglettersgridviewdialog);
		GridView big_lettergridview = (GridView) common_biglettersgridviewdialog
				.getWindow().findViewById(R.id.big_lettergridview);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < bigletter_str.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("button_Text", bigletter_str[i]);
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(P4_btn32.this,
				lstImageItem, R.layout.common_biglettergridviewitem,
				new String[] { "button_Text" }, new int[] { R.id.letter_button });
		// 添加并且显示
		big_lettergridview.setAdapter(saImageItems);
		big_lettergridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				String province_name = ((TextView) view
						.findViewById(R.id.letter_button)).getText().toString();
				mybiglitter_et.setText(province_name);
				common_biglettersgridviewdialog.dismiss();

			}
		});

	}

	// 设置自定义的适配器
	public class AutoListView_P4btn32resultAdapter extends BaseAdapter {

		/**
		 * The same list object the activity passes in, stored by reference in the constructor, so
		 * the handler's changes to listItem reach this adapter.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		private Context context;

		public AutoListView_P4btn32resultAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			// Initializes the shared ImageLoader instance with a default configuration for this
			// context.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Display options: a waiting image while loading or for an empty URI, a fallback image
			// on failure, memory and disk caching, EXIF orientation, and corners rounded with
			// radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.zz_waitting)
					.showImageOnFail(R.drawable.p4_btn32)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
					.build(); // 创建配置过得DisplayImageOption对象

		}

		/**
		 * 下面这三条是适配器必须实现的方法
		 */
		@Override
		public int getCount() {
			// The count covers data rows only; the list view adds the header and footer, which is
			// why the click handler shifts positions by one.
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0, so the click handler reads the row's
			// views instead.
			return null; // 这里用不上
		}

		@Override
		public long getItemId(int position) {
			return 0; // 这里用不上
		}

		/**
		 * 这是比较重要的一个方法，视图返回方法
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position); // 得到当前的HASHMAP
			// A new row is inflated on every call and convertView is not reused. getData always
			// puts all nine keys into each map, so each get below returns a value.
			View view = LayoutInflater.from(context).inflate(
					R.layout.p4_btn32rslistitem, null);
			// 这里定义自定义项的控件用于赋值
			((TextView) view.findViewById(R.id.list_name))
					.setText(map.get("list_name").toString());
			((TextView) view.findViewById(R.id.car_number))
					.setText(map.get("car_number").toString());
			((TextView) view.findViewById(R.id.car_autonumber))
					.setText(map.get("car_autonumber").toString());
			((TextView) view.findViewById(R.id.car_selfnumber))
					.setText(map.get("car_selfnumber").toString());
			((TextView) view.findViewById(R.id.wz_wztime))
					.setText(map.get("wz_wztime").toString());
			((TextView) view.findViewById(R.id.wz_desc))
					.setText(map.get("wz_desc").toString());
			((TextView) view.findViewById(R.id.wz_finemoney))
					.setText(map.get("wz_finemoney").toString());
			((TextView) view.findViewById(R.id.wz_scorededucting))
					.setText(map.get("wz_scorededucting").toString());
			((TextView) view.findViewById(R.id.wz_addtime))
					.setText(map.get("wz_addtime").toString());
			return view;
		}

	}
	// 自定义适配器结束

}
