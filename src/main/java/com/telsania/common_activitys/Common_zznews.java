/*
 * Shows a list of news entries fetched from a fixed server endpoint. onCreate wires the views and
 * calls FIRSTLOAD. A pull-down (onRefresh) or pull-up (onLoadMore) on the list goes through
 * NEWREFRESH or MORELOAD into Do_LoadData. That starts a worker thread which calls getData and
 * posts the resulting list to handler, with the mode in msg.what. On the main thread, handler
 * replaces or appends rows in listItem, which is the same list the adapter reads, then refreshes
 * the adapter and switches between the content panel and the waiting/failure panel. Tapping a row
 * opens Common_iebrowser with a page address built from that row's nid.
 */
package com.telsania.common_activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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

public class Common_zznews extends Activity implements Common_zztautoListView.IXListViewListener {
	String title;
	String wishing_sid;
	/**
	 * Load modes carried in Message.what so handler knows whether to replace the rows (FIRSTLOAD,
	 * NEWREFRESH) or append them (MORELOAD).
	 */
	final static int FIRSTLOAD = 1;
	final static int NEWREFRESH = 2;
	final static int MORELOAD = 3;
	/**
	 * Shared with the adapter by reference: the adapter keeps this same instance, so handler
	 * mutates it in place and then calls notifyDataSetChanged instead of handing over a new list.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private P3_fsetting_setpublish_zznewsAdapter adapter;
	private Common_zztautoListView mListView;
	private TextView show_Title;
	private LinearLayout contain_Layout;
	private AlertDialog myDialog = null;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private Button return_backBtn;
	private int requestCode;

	private GifView zz_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_zznews);
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common_zznews.this.finish();
			}
		});
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.common_zznewslistview);
		mListView.ShowMode = 1;
		zz_loading = (GifView) findViewById(R.id.zz_loading);

		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The list stays hidden and the waiting panel visible until handler receives the first
		// result and finds it non-empty.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After an empty result, handler turns the waiting panel into a failure message, and a tap
		// here restarts a full first load.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title hides the list and reloads from scratch, so its result replaces all
		// current rows.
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

		System.out.println("进到翻译结果页面3……");
		adapter = new P3_fsetting_setpublish_zznewsAdapter(this, listItem);
		mListView.setAdapter(adapter);

		// Keys and prompts are paired by index, so both arrays must keep the same length and
		// order. LinkedHashMap keeps that order when the list view receives it.
		String[] headerCondition = { "1", "2", "3", "500", "1000", "2000",
				"5000", "10000", "30000" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "500米范围内",
				"1km范围内", "2km范围内", "5km范围内", "10km范围内", "30km范围内" };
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
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);

		// Position 0 is the header row and position listItem.size()+1 is the footer, so a data row
		// maps to listItem index arg2-1. For example, with 5 rows, positions 1..5 open items 0..4
		// and position 6 does nothing.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 跳过头部和底部
				if (arg2 != 0 && arg2 != listItem.size() + 1) {
					// The row's nid is appended as the only query parameter of the page the
					// browser activity opens.
					String its_url="http://www.app-host.example/app/sofeware/readnews.php?nid="+listItem.get(arg2 - 1).get("nid");
					Intent intent=new Intent();
					intent.setClass(Common_zznews.this, Common_iebrowser.class);
					Bundle detail_bundle=new Bundle();
					detail_bundle.putString("its_url", its_url);
					intent.putExtras(detail_bundle);
					Common_zznews.this.startActivity(intent);
				}
			}
		});
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// DEL is swallowed. Back reports result 203 with type "news" before finishing, so the
		// caller receives the result; other keys get their usual handling.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			ret = true;
		} else if (keyCode != KeyEvent.KEYCODE_BACK) {
			ret = super.onKeyDown(keyCode, event);
		} else {
			Intent data = new Intent();
			data.putExtra("type", "news");
			setResult(203, data);
			this.finish();
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 下拉刷新
	 * */
	@Override
	public void onRefresh() {
		/**
		 * 在这里处理加载最新的信息
		 */
		NEWREFRESH();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// The footer text is set before the request starts; handler overwrites it with the row
		// count when the data arrives.
		mListView.setFooter_infos("监听上提成功！");
		MORELOAD();
	}

	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		// The header condition is only logged here. Do_LoadData and getData receive just the mode,
		// so the chosen range does not reach the request.
		int GetHeadCondition = mListView.GetHeadCondition();
		Log.e("设定的头部条件=", GetHeadCondition + "");
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/**
	 * getData does blocking network I/O, so it runs on a new thread. Only the result crosses back
	 * to the main thread, as a Message to handler, where the views and listItem are touched.
	 */
	private void Do_LoadData(final int what) {

		// 开启一个线程，加载数据并返回给Handler处理
		// 正常情况下，我们的加载数据是需要访问网络的，所以，这里开启新的线程去加载
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 线程暂停0.7秒
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData catches its own exceptions and always returns a list, possibly empty, so
				// handler never receives a null obj from here.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}

		}).start();
	}

	// 从服务器取得新闻列表数据
	public ArrayList<HashMap<String, Object>> getData(int what) {

		// Posts an empty form to the list endpoint and reads the body only on status 200. It joins
		// the lines, URL-decodes the text and parses it as a JSON array of objects with six string
		// fields. On a non-200 status or an I/O error, results stays empty and the JSON parse
		// fails, so the method returns an empty list.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";

		String path = "http://www.app-host.example/app/p3/php/fsetting/setpublishzznews/get_btn22list.php";
		System.out.println(path);
		System.out.println("路径正确2");
		String target = path;
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
			// 发出http请求
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			// 取得http响应
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");
			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				// 取出响应字符串
				while (true) {
					String line = br.readLine();
					if (line != null) {
						// Lines are joined without separators, so any newlines in the body are
						// dropped before decoding.
						results = results + line;
					} else {
						// 解码
						results = URLDecoder.decode(results, "utf-8");
						System.out.println("番译返回取值结果 " + results);

						break;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			JSONArray myJsonArray = new JSONArray(results);
			System.out.println("结果长度myJsonArray.length()="
					+ myJsonArray.length());
			for (int i = 0; i < myJsonArray.length(); i++)// 循环解析并添加Item
			{
				// getString throws JSONException when a key is missing. The loop then stops, and
				// the rows already added up to that item are still returned.
				JSONObject myjObject = myJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("news_title",
						myjObject.getString("news_title"));
				map.put("news_keyword",
						myjObject.getString("news_keyword"));
				map.put("news_addtime",
						myjObject.getString("news_addtime"));
				map.put("news_state", myjObject.getString("news_state"));
				map.put("nid", myjObject.getString("nid"));
				map.put("news_author", myjObject.getString("news_author"));
				resultlist.add(map);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultlist;
	}

	/**
	 * 用来处理取得数据后的显示问题
	 * */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Only Do_LoadData posts to this handler, so obj is always the list built by getData.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");

			// 根据刷新类型
			switch (msg.what) {
			case FIRSTLOAD: {
				// A first load and a refresh both discard every current row before adding the new
				// ones.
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
				// 向数据底部添加新数据，要用addAll函数，而不要用add函数
				System.out.println("成功回调函数");

				// MORELOAD keeps the existing rows and appends the new result after them.
				listItem.addAll(result);

				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			default:
				break;
			}

			// This runs after every mode. If no rows are left, the list is hidden and the tappable
			// retry panel returns, with the failure image.
			if (listItem.size() != 0) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("暂无数据,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("requestCode ", requestCode + "");
		// Only request code 0 triggers a full reload; any other result is ignored.
		switch (requestCode) {
		case 0:
			FIRSTLOAD();
			break;
		default:
			break;
		}

	}

	/**
	 * Renders rows straight from the list it was given, which is the activity's listItem. getItem
	 * returns null and getItemId returns 0, so the click listener reads rows from listItem by
	 * index instead. The constructor initialises the shared ImageLoader with its default
	 * configuration for this context.
	 */
	public class P3_fsetting_setpublish_zznewsAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<HashMap<String, Object>> listItem;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public P3_fsetting_setpublish_zznewsAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			super();
			this.listItem = listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			imageLoader
					.init(ImageLoaderConfiguration.createDefault(this.context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					// 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.zz_waitting)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.p4_btn16)
					// 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)
					// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)
					// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)
					// 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20))
					// 设置成圆角图片
					.build(); // 创建配置过得DisplayImageOption对象
		}

		@Override
		public int getCount() {
			// Counts only the data rows; the list view's header and footer positions account for
			// the one-position offset used by the click listener.
			int count = listItem.size();
			return count;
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

			HashMap<String, Object> map = listItem.get(position);

			// A new row view is inflated on every call and convertView is not reused. Each of the
			// five keys is read with toString(), which relies on getData having stored all of them
			// for every row.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.common_zznewslistitem, null);
			TextView news_title = (TextView) convertView
					.findViewById(R.id.news_title);
			news_title.setText(map.get("news_title").toString());
			
			TextView news_keyword = (TextView) convertView
					.findViewById(R.id.news_keyword);
			news_keyword.setText(map.get("news_keyword").toString());
			
			TextView news_addtime = (TextView) convertView
					.findViewById(R.id.news_addtime);
			news_addtime.setText(map.get("news_addtime").toString());
			
			TextView news_author = (TextView) convertView
					.findViewById(R.id.news_author);
			news_author.setText(map.get("news_author").toString());
			
			TextView nid = (TextView) convertView
					.findViewById(R.id.nid);
			nid.setText(map.get("nid").toString());
			

			return convertView;
		}
	}
}
