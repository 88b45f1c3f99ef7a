/*
 * Shows a list of version history entries fetched with a form POST, with tap-to-retry panels and a
 * pull-to-refresh list; tapping a row opens the detail screen with that row's vid. Every load goes
 * through Do_LoadData: a background thread sleeps 700 ms, calls getData, and posts the rows to the
 * handler with a what code of FIRSTLOAD, NEWREFRESH or MORELOAD. getData also writes title_show
 * and res_str into the shared hminfo map, which the handler reads on the UI thread to choose
 * between the content layout and the failure panel. The handler replaces or extends listItem, the
 * same list the adapter holds, then calls notifyDataSetChanged.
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

/**
 * Registers itself as the list view's IXListViewListener, so a pull-down on the list reaches
 * onRefresh.
 */
public class P3_aboutzzthistory extends Activity implements
		Common_zztautoListView.IXListViewListener {
	// 消息
	static final int FIRSTLOAD = 1;
	/**
	 * These codes travel as Message.what from Do_LoadData to the handler; FIRSTLOAD and NEWREFRESH
	 * replace the rows, MORELOAD appends to them.
	 */
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	/**
	 * Shared by reference with the adapter; in this class only the handler, on the UI thread,
	 * changes it, and each change is followed by notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private Button return_backBtn;// 退出本页面按钮

	private GifView list_loading;
	private GifView zz_loading;// 获取网络状态时候的等待gif
	private LinearLayout contain_Layout;// 加载成功的
	private LinearLayout waitting_Layout;// 等待的
	private TextView waitting_text;
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	private TextView show_Title;
	/**
	 * Written by getData on the worker thread and read by the handler afterwards; res_str equal to
	 * "yes" selects the content view, and title_show becomes the header text.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	private List<ScanResult> list;// 存放扫描到的所有wifi信息的list对象
	LinearLayout listcontainer_LinearLayout;// 装一起需要闪烁改变的模块的container

	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_aboutzzthistory);

		// 退出本页面按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P3_aboutzzthistory.this.finish();
			}
		});
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;

		zz_loading = (GifView) findViewById(R.id.zz_loading);// 状态改变等待
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);// 状态改变等待
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);// 容器
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		// 设置等待gif显示的值
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// 8 is View.GONE and 0 is View.VISIBLE, so the content stays hidden until a response with
		// res_str "yes" arrives.
		contain_Layout.setVisibility(8);
		waitting_Layout.setVisibility(0);
		// In the failure state this panel shows a retry prompt; tapping it restarts the first
		// load, and the panel stays up until the handler hides it.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title reloads from scratch, first switching back to the waiting panel so the
		// old content is hidden during the request.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(8);
				waitting_Layout.setVisibility(0);
				FIRSTLOAD();
			}
		});

		// 一起需要闪烁的模块
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		// 点击加载容器
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);

		// 隐藏一起闪烁的列表容器，显示点击提示容器
		listcontainer_LinearLayout.setVisibility(View.GONE);
		// Until rows arrive, the tip container with its loading animation stands in for the list;
		// the handler swaps the two based on whether listItem is empty.
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);

		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		adapter = new ComonListViewAdapter(P3_aboutzzthistory.this, listItem);// 创建适配器

		mListView.setAdapter(adapter);

		// Each header key is paired with the hint at the same index, so both arrays must have the
		// same length; LinkedHashMap keeps insertion order, so the list view receives the
		// conditions in array order.
		String[] headerCondition = new String[] { "1", "2", "3", "100", "200",
				"300", "400", "500", "600" };
		String[] headerConditionShow = new String[] { "往下拉……", "使劲拉……",
				"再使点劲……", "100米范围", "200米范围", "300米范围", "400米范围", "500米范围",
				"600米范围" };

		// 设置头部条件
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		// 设置尾部条件
		String[] footerCondition = new String[] { "10", "20", "30", "40" };
		String[] footerConditionShow = new String[] { "再加载10条记录",
				"再加载20条记录", "再加载30条记录", "再加载40条记录" };
		// Footer conditions are paired the same way, key "10" with the first hint and so on.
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
				// 跳过头部和尾部
				if (arg2 == 0 || arg2 == listItem.size() + 1) {
				} else {
					// Positions 0 and listItem.size() + 1 are the header and footer and are
					// skipped above, so with 3 rows only positions 1 to 3 get here; the vid comes
					// from the TextView that getView filled and becomes the "vid" extra the detail
					// screen reads.
					TextView vidatext = (TextView) arg1.findViewById(R.id.vid);
					String vid = vidatext.getText().toString();
					Intent intent = new Intent();
					intent.putExtra("vid", vid);
					intent.setClass(P3_aboutzzthistory.this,
							P3_aboutzzthistorydetail.class);
					startActivity(intent);
				}
			}
		});
		// Starts the first load right away, so the list fills without any user action.
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	/**
	 * 继承接口的两个方法，到达底部时或者下拉时被调用
	 */
	@Override
	public void onRefresh() {
		// A pull-down refresh reloads the whole list; NEWREFRESH clears the old rows before adding
		// the new ones.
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

	/**
	 * Runs getData off the UI thread, because it blocks on network I/O, and hands the rows back
	 * through handler, which belongs to the main thread where views may be changed. The 700 ms
	 * sleep delays every load, refreshes included; an interrupt only cuts the wait short.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData blocks until the request ends and returns a list in every path shown,
				// empty when the request or parsing fails.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 获取历史版本列表
	 * 
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		// Posts an empty form, reads the body as UTF-8, URL-decodes it, and then expects a JSON
		// object whose "lists" and "infos" fields are JSON array strings. A network error or a
		// non-200 status leaves results empty, so the JSON parse below throws and res_str becomes
		// "no".
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		// ---------------------------------------------开始网络处理---------------------------------------------
		String results = "";
		String target = "http://www.app-server.example/zzt/p3/php/aboutzzt/get_versionslist.php";
		System.out.println(target);
		System.out.println("路径正确");
		// 实例化HttpPost对象，一个HttpPost对象就是一个请求报头
		HttpPost httpRequest = new HttpPost(target);

		// 取得HTTP response
		HttpResponse httpResponse = null;

		// 请求参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
			// 发出HTTP request
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream inputStream = httpEntity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));

			System.out.println("6");
			// 如果连接成功，读取返回数据
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				System.out.println("get message");

				String line = null;

				while (((line = br.readLine())) != null) {

					results += line;

				}
				// The whole body is URL-decoded after it is read, so percent sequences become
				// characters and '+' becomes a space before JSON parsing.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// Every entry must carry all four keys. A missing key throws JSONException, which
			// skips the remaining entries but keeps those already added and sets res_str to "no".
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("version_icon", myjObject.getString("version_icon"));
				map.put("version_version",
						myjObject.getString("version_version"));
				map.put("version_desc", myjObject.getString("version_desc"));
				map.put("vid", myjObject.getString("vid"));
				resultlist.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first infos element is read; its res_str is the success flag the handler
			// checks.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);

			hminfo.put("title_show", "历史版本列表");
			hminfo.put("res_str", infoObject.getString("res_str"));// 根据这个是否有等于yes
			                                                       // 来判断是否成功

		} catch (JSONException e) {
			// 数据解析失败直接返回错误信息infos =no
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}
		return resultlist;
	}

	/**
	 * Created as the activity is built, so it runs on the main thread; msg.obj is the list that
	 * getData returned.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;

			int this_Condition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", this_Condition + "");

			// With FIRSTLOAD or NEWREFRESH, listItem ends up equal to the latest response. With
			// MORELOAD, two loads of 5 rows give 10 rows, and the footer reports 10.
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
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}

			// 如果没有值要隐藏listview，记住是要在加载数据的位置去显示隐藏一次适配器，否则可能显示不出来，
			if (listItem.size() == 0) {

				// With no rows, the tip container replaces the list and shows the sunface image
				// with a no-data message; tapping it starts FIRSTLOAD again.
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);// 隐藏列表容器
				// 显示点击提示信息
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有翻译数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);// 显示列表容器
				// 隐藏点击提示信息
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			show_Title.setText(hminfo.get("title_show"));
			// 如果获取数据成功则显示
			if (hminfo.get("res_str").equals("yes")) {
				// This choice follows res_str alone, apart from the empty-list check above, so a
				// "yes" response with zero rows shows the content layout holding the no-data tip.
				contain_Layout.setVisibility(LinearLayout.VISIBLE);
				waitting_Layout.setVisibility(LinearLayout.GONE);

			} else {// 设置显示网络故障gif
				// The failure image and retry prompt go on the waiting panel, whose click listener
				// from onCreate starts FIRSTLOAD.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(LinearLayout.GONE);
				waitting_Layout.setVisibility(LinearLayout.VISIBLE);
			}

		}
	};

	/**
	 * Reads rows straight from the list it was given, so it sees every change the handler makes
	 * once notifyDataSetChanged runs.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		/** 配置图片加载属性 **/
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			// 设置图片加载属性
			imageLoader = ImageLoader.getInstance();
			// Initialises the ImageLoader singleton with its default configuration; the options
			// set placeholders for loading, empty-URI and failed images, with corners rounded at
			// radius 20.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					// 加载中显示的图片
					.showImageForEmptyUri(R.drawable.common_headicon)
					// 空图片default
					.showImageOnFail(R.drawable.common_headicon)
					// 加载失败显示的图片
					.cacheInMemory(true)
					// 缓存在内存中
					.cacheOnDisc(true)
					// 图片是否保存在sd卡中
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20))
					.build();
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call rather than reusing convertView. getData puts
			// version_version, version_desc and vid into every map, so these lookups find values;
			// the vid text is what the item click handler reads back.
			HashMap<String, Object> map = listItem.get(position);
			LayoutInflater listContainer = LayoutInflater.from(this.context);
			convertView = listContainer.inflate(
					R.layout.p3_aboutzzthistorylistitem, null);
			// 设置内容
			TextView version_version = (TextView) convertView
					.findViewById(R.id.version_version);
			version_version.setText(map.get("version_version").toString());

			TextView version_desc = (TextView) convertView
					.findViewById(R.id.version_desc);
			version_desc.setText(map.get("version_desc").toString());

			TextView vid = (TextView) convertView
					.findViewById(R.id.vid);
			vid.setText(map.get("vid").toString());
			return convertView;
		}
	}
}
