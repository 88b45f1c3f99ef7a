/*
 * Shows a list of specialty products fetched from a remote PHP endpoint, filtered and ordered by
 * the order_by, scsid and this_sid values passed in the launching Intent. Every load, whether
 * first load, pull-down refresh or return from the detail page, goes through Do_LoadData.
 * Do_LoadData starts a worker thread that calls getData for the HTTP POST and JSON parsing, then
 * posts the rows to handler as a Message whose what names the load kind. handler runs on the main
 * thread, replaces or extends listItem, and switches between the list, the "no data" tip, the
 * waiting layer and the failure layer. listItem is shared by reference with the adapter, and
 * hminfo carries the page title and success flag from getData to handler.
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
 * Implements the custom list's listener interface, so the list view calls back into onRefresh and
 * onLoadMore.
 */
public class P4_btn29mall extends Activity implements Common_zztautoListView.IXListViewListener {
	// 控件声明
	Button return_backBtn;
	/**
	 * Two nested layer pairs are used. contain_Layout and waitting_Layout switch the whole page
	 * between content and the waiting or failure screen. listcontainer_LinearLayout and
	 * tipcontainer_LinearLayout switch the list area between rows and the empty or loading tip.
	 */
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout, contain_Layout, waitting_Layout;
	Common_zztautoListView mListView;
	TextView loading_tip, show_Title, waitting_text;
	GifView list_loading, zz_loading;
	ImageView favortite_Btn;

	// 变量声明
	private AlertDialog processDialog;
	private List<ScanResult> list;
	private ComonListViewAdapter adapter;
	/**
	 * Used both as the request code for the detail page and as the result code tested in
	 * onActivityResult. 0 is also the value of Activity.RESULT_CANCELED, which a back press
	 * returns.
	 */
	private final int ONLY_RETURN = 0;
	/**
	 * The same instance is handed to the adapter, so handler changes it in place and then calls
	 * notifyDataSetChanged; it must never be reassigned.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	// 获取各个页面的变量
	String scsid = "0"; // 主供应商编号
	String this_sid = "0"; // 供应商编号
	String show_title = "0"; // 此页标题，
	String order_by = "sorts"; // 排序方式
	GlobalData gdata; // 从gdata中拿出数据
	String uid;
	/**
	 * getData writes "title_show" and "res_str" here on the worker thread, and handler reads them.
	 * res_str "yes" means the server reported success, and a parse failure stores "no".
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>(); // 本将本页面数据，以键值对方式保存
	// 读取本页面数据的结果类型
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p4_btn29mall);

		Bundle bundle = this.getIntent().getExtras();
		show_title = bundle.getString("show_title");
		scsid = bundle.getString("scsid");
		this_sid = bundle.getString("this_sid");
		order_by = bundle.getString("order_by");

		// 获取ID
		gdata = (GlobalData) getApplicationContext();
		// Concatenating with "" turns whatever getuid returns into text, so a null reference
		// becomes "null", which the favourites check below treats as not logged in.
		uid = gdata.getuid() + "";

		// 登陆了吗？？？
		favortite_Btn = (ImageView) findViewById(R.id.favortite_Btn);
		favortite_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any of these three values counts as not logged in. Instead of opening the
				// favourites page, it shows a one-second message.
				if (uid.equals("") || uid.equals("null") || uid.equals("0")) {
					show_wrongmsg("你还有没登录!");
				} else {
					Intent intent = new Intent();
					intent.setClass(P4_btn29mall.this, P4_btn29favortites.class);
					startActivity(intent);
				}
			}
		});

		// 返回按钮调用
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P4_btn29mall.this.finish();

			}
		});
		System.out.println("order_by:" + order_by);

		// 获取列表
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;

		// 数据读取的显示动画图层 获取控件
		zz_loading = (GifView) findViewById(R.id.zz_loading); // 等待的图片
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		// 设置等待的效果
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// 隐藏正常显示的图层，显示读取数据的等待图层
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// 绑定事件
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新显示等待效果并再次读取数据
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title hides the content and reloads from scratch, like a first load.
		show_Title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏正常显示的图层，显示读取数据的等待图层
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");

				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});

		// 获取列表，以及显示数据的控件
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// Inside the content layer, the tip stays visible until handler finds at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// 错误页面的更新数据按钮
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		// 创建列表的适配器
		adapter = new ComonListViewAdapter(this, listItem);
		// 向listView绑定适配器
		mListView.setAdapter(adapter);

		// 设定刷新的条件
		String headerCondition[] = { "1", "2", "3", "100", "200", "300","400", "500", "600" };
		String headerConditionShow[] = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		// 定义一个队列存放刷新头的条件
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// 设定加载更多的条件
		String footerCondition[] = { "10", "20", "30", "40" };
		String footerConditionShow[] = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" };
		// 定义一个队列存放加载尾的条件
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		// 刷新操作回调
		mListView.setXListViewListener(this);

		// 点击条目打开详情页（跳过头部和尾部）
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the list header and listItem.size() + 1 is the footer, so data row
				// i sits at position i + 1. For example, with 5 rows, positions 1 to 5 open
				// details while 0 and 6 are ignored.
				if (arg2 == 0 || arg2 == listItem.size() + 1)
					return;
				// 获取点中条目的编号
				TextView sidView = (TextView) arg1.findViewById(R.id.sid);
				String sid = sidView.getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn29mall.this, P4_btn29showdetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("sid", sid);
				intent.putExtras(bundle);
				// Passing ONLY_RETURN as the request code makes onActivityResult reload the list
				// when the detail page closes.
				startActivityForResult(intent, ONLY_RETURN);

			}
		});

		// 设置数据通过handler的Mesage来获取
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	// 刷新函数
	@Override
	public void onRefresh() {
		// A pull-down refresh re-fetches the whole list; NEWREFRESH makes handler replace rows
		// instead of appending them.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {

	}

	// Do的函数////////////////////////////////////////////////////////////////////////////
	// 第一次加载的函数
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	// 新刷新的函数
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	// 更多刷新的函数
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	// 通过Do各类刷新中
	private void Do_LoadData(final int what) {
		// Each call starts its own thread, and handler applies the results in the order their
		// messages arrive.
		new Thread(new Runnable() {
			public void run() { // 新开一个线程，用于进度条比较长时
				try {
					// The worker waits 700 ms before fetching, so every load keeps the waiting
					// animation up for at least that long.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData does the network and parsing work here, off the main thread. Only the
				// finished list crosses to the main thread in msg.obj.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** 获取特产列表的数据 */
	public ArrayList<HashMap<String, Object>> getData(int what) {

		// A new list is built on each call. It stays empty when the request fails or the JSON
		// cannot be parsed.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		InputStream inputStream; // 获取代码返回的结果
		// 创建HttpPost对象
		String results = ""; // 最终返回内容
		// 定义请求的路径
		String target = "http://www.mall-server.example/app/p4/btn2/p4_btn29/php/get_btn29malllist.php";
		System.out.println(target);
		System.out.println("路径正确");
		HttpPost httpRequest = new HttpPost(target); // 定义HttpPost对象
		// 定义请求参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The three filter values are sent as a URL-encoded form body.
		params.add(new BasicNameValuePair("order_by", order_by));
		params.add(new BasicNameValuePair("scsid", scsid));
		params.add(new BasicNameValuePair("this_sid", this_sid));

		System.out.println("order_by: " + order_by);
		System.out.println("scsid: " + scsid);
		System.out.println("this_sid:" + this_sid);

		try {
			// 设置请求参数
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			// 发送请求，返回的数据，执行HTTP POST请求
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			// 取出响应的返回的数据
			HttpEntity entity = httpResponse.getEntity();

			inputStream = entity.getContent();

			// 通过InputStreamReader将InputStream读取内容取出，并拼接到字符串中
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");

			// The body is read only for status 200. Otherwise results stays "" and the JSON parse
			// below fails, which sets res_str to "no".
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String line = null;
				while ((line = br.readLine()) != null) {
					results = results + line;
				}

				// readLine strips line breaks, so the lines are joined without separators before
				// the whole text is URL-decoded as UTF-8.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}

		} catch (Exception e) {
			// On any request or read error, whatever text was gathered so far is passed on, and
			// the JSON step below decides success.
			e.printStackTrace();
		}

		try {
			// The expected shape is an object whose "lists" and "infos" values are read as text
			// and then parsed again as arrays.
			JSONObject jsonObject = new JSONObject(results);

			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			// 解析列表数据
			JSONArray listJsonArray = new JSONArray(list_response); // 页面搜索的内容列表
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());

			// Each element must have all five keys. A missing key throws, which ends the loop and
			// sets res_str to "no", but the rows added before it are still returned.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("specialty_title",
						myjObject.getString("specialty_title")); // 特产名称
				map.put("specialty_price",
						myjObject.getString("specialty_price")); // 特产价格
				map.put("specialty_jpg", myjObject.getString("specialty_jpg")); // 特产图片
				map.put("specialty_comment",
						myjObject.getString("specialty_comment")); // 特产说明
				map.put("sid", myjObject.getString("sid")); // 特产编号
				resultlist.add(map);

			}

			JSONArray infoJsonArray = new JSONArray(info_response); // 页面信息内容
			// Only the first element of "infos" is used, for the page title and the success flag.
			JSONObject infoObject = infoJsonArray.getJSONObject(0); // 获取JSONArray中第一个信息
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			// Only res_str is overwritten on a parse error, so title_show keeps whatever an
			// earlier load stored.
			hminfo.put("res_str", "no");
		}

		return resultlist;
	}

	// Handler函数////////////////////////////////////////////////////////////////////////////
	/** Handler */
	private Handler handler = new Handler() { // 定义个一个handler用于在主页面显示结果

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// msg.obj is always the list returned by getData for this load.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;

			// The head condition chosen by the pull gesture is only logged; it does not change the
			// request.
			int GetHeadCondition = mListView.GetHeadCondition(); // 获取设定的刷新条件
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
			// 第一次刷新
			case FIRSTLOAD:
				// 清空列表内容
				listItem.clear();
				System.out.println("成功回调函数");
				// 添加数据
				listItem.addAll(result);
				// After a replace, the footer count equals the fresh row count; for example, 12
				// rows give "已经显示12条记录".
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				// 更新提示条目的信息
				// 通知界面信息更新
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			// 新刷新
			case NEWREFRESH:

				// 清空列表内容
				listItem.clear();
				System.out.println("成功回调函数");
				// 添加数据
				listItem.addAll(result);

				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				// 更新提示条目的信息
				// 通知界面信息更新
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			// 刷新加载中
			case MORELOAD:
				System.out.println("成功回调函数");
				// 添加数据
				listItem.addAll(result);

				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				// 更新提示条目的信息
				// 通知界面信息更新
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}

			// This is decided after the merge, so an empty result from a refresh also swaps the
			// list for the "no data" tip.
			if (listItem.size() == 0) {
				// 隐藏列表单元，显示提示控件
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			show_Title.setText(hminfo.get("title_show"));
			// 若是成功显示列表页面
			if (hminfo.get("res_str").equals("yes")) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				// 隐藏正常显示的图层，显示读取数据的等待图层
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");

				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		};

	};

	/**
	 * Binds each map in the shared list to a row with title, price, comment, hidden sid and a
	 * rounded image.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;

			// ImageLoader is a process-wide singleton, configured with defaults here when the
			// adapter is created.
			imageLoader = ImageLoader.getInstance();
			// 初始化图片加载
			ImageLoaderConfiguration config = ImageLoaderConfiguration
					.createDefault(context);
			imageLoader.init(config);

			// Shows a placeholder animation while loading, the head icon for an empty URI or a
			// failure, caches in memory and on disk, honours EXIF rotation, and draws corners with
			// radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.common_headicon) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.common_headicon) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					// 考虑图片的EXIF参数（如旋转方向）
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
					.build(); // 构建完成

		}

		@Override
		public int getCount() {
			// The count follows the shared list directly, so it changes as soon as handler edits
			// listItem.
			return this.listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HashMap<String, Object> map = listItem.get(position);
			LayoutInflater inflater = LayoutInflater.from(context);
			// Each call inflates a fresh row layout rather than reusing convertView.
			convertView = inflater.inflate(R.layout.p4_btn29malllistitem, null);
			// 变量列表控件的内容
			TextView specialty_title = (TextView) convertView
					.findViewById(R.id.specialty_title);
			// getData always stores these five keys as strings, so get never returns null for rows
			// built by it.
			specialty_title.setText(map.get("specialty_title").toString());

			TextView specialty_price = (TextView) convertView
					.findViewById(R.id.specialty_price);
			specialty_price.setText(map.get("specialty_price").toString());

			TextView specialty_comment = (TextView) convertView
					.findViewById(R.id.specialty_comment);
			specialty_comment.setText(map.get("specialty_comment").toString());

			TextView sid = (TextView) convertView.findViewById(R.id.sid);
			// This hidden value is what the item click listener reads to open the detail page.
			sid.setText(map.get("sid").toString());

			// 读取图片进来
			String picURL = "http://www.mall-server.example/app/"
					+ map.get("specialty_jpg").toString();
			ImageView specialty_jpg = (ImageView) convertView
					.findViewById(R.id.specialty_jpg);
			imageLoader.displayImage(picURL, specialty_jpg, options);

			return convertView;
		}

		public ImageLoader imageLoader;
		DisplayImageOptions options;
	}

	// 错误信息显示框
	private void show_wrongmsg(String show_msg) {
		// Dialog样式中找出来的更加高级，更加有提示意义
		processDialog = new AlertDialog.Builder(this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		// The custom layout is set after show(), once the dialog window exists, replacing the
		// default alert content.
		processDialog.getWindow().setContentView(R.layout.common_processdialog);

		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(
				R.id.process_GIF);

		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);

		// 设置等待的效果
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);

		// A background thread waits one second and then dismisses the message.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000); // 暂停1000毫秒后关闭提示框
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				processDialog.dismiss();
			}
		}.start();
	}

	// 点击这个页面以外的页面时，再点返回回到这个页面的事件
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);

		// A result code of 0, as on a back press, reloads regardless of request code; otherwise
		// the request code decides. For example, resultCode -1 with requestCode 0 still reaches
		// case ONLY_RETURN and reloads, while requestCode 5 does nothing.
		switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode) {
		case ONLY_RETURN:
			// 返回本页面时重新加载数据
			FIRSTLOAD();
			break;
		}
	}

}
