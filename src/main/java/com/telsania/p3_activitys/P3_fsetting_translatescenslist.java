/*
 * Shows a list of translation scenes loaded from the app server, and opens a scene's translation
 * list when a row is tapped. Every load (first load, retry tap or pull-down refresh) goes through
 * Do_LoadData. Do_LoadData runs getData on a new thread and posts the rows to the handler on the
 * main thread. getData also fills the shared hminfo map with the page title and a success flag.
 * handleMessage reads that map after the rows arrive to choose between the list, the empty-list
 * tip and the failure overlay.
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

public class P3_fsetting_translatescenslist extends Activity implements
		Common_zztautoListView.IXListViewListener {
	/**
	 * Load modes, carried as Message.what. FIRSTLOAD and NEWREFRESH replace listItem, and MORELOAD
	 * appends to it.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	
	private Button return_backBtn;
	private Common_zztautoListView mListView;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;

	private TextView show_Title;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;

	/**
	 * Backing rows for the adapter, each map holding its_title, its_desc, its_id and
	 * its_iconpicurl as built in getData. The adapter keeps this same list object, so clear and
	 * addAll here change what it shows.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private List<ScanResult> list;
	private ComonListViewAdapter adapter;

	/**
	 * Written by getData on the worker thread and read by handleMessage: title_show for the header
	 * text, and res_str, which comes from the server or is set to no when the JSON can't be
	 * parsed.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	
	String pid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_translatescenslist);

		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P3_fsetting_translatescenslist.this.finish();
			}
		});

		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;
		zz_loading = (GifView) this.findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) this.findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) this
				.findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) this.findViewById(R.id.waitting_text);
		// 设定初始一进来显示的效果
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The page starts with the full-page waiting overlay shown and the content hidden;
		// handleMessage swaps them once res_str is yes.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the overlay only resets its animation and text before reloading; the overlay
		// stays visible until the next result decides what to show.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设定下一次显示的效果
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		// 不同的列表顶部表头会显示不同的字样，给个点击事件，让您不用顶部向下翻了就能再试一次
		show_Title = (TextView) findViewById(R.id.show_Title);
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

		listcontainer_LinearLayout = (LinearLayout) this
				.findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) this
				.findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) this.findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) this.findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);

		// The list area has its own tip panel, used while loading and when a load returns no rows;
		// tapping it reloads from scratch.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loading_tip.setText("正在获取翻译数据……");
						list_loading
								.setMovieResource(R.drawable.zz_waitting);
						FIRSTLOAD();
					}
				});

		// 填充自己的专属adapter
		adapter = new ComonListViewAdapter(P3_fsetting_translatescenslist.this,
				listItem);
		mListView.setAdapter(adapter);
		// 下拉刷新条件（含显示文字）
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围", "200米范围",
				"300米范围", "400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		int i = 0;
		for (i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		// 上拉加载条件（含显示文字）
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);

		// 使能下拉刷新、以及上拉加载更多的回调接口
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 单个点击事件属性处理
				if (arg2 == 0 || arg2 == listItem.size() + 1)
					return;
				// The adapter returns no item or id, so the scene id is read back from the tapped
				// row's its_id text view and passed on as tsid.
				TextView its_id = (TextView) arg1.findViewById(R.id.its_id);
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_translatescenslist.this,
						P3_fsetting_translateslist.class);
				Bundle bundle = new Bundle();
				bundle.putString("tsid", its_id.getText().toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	/**
	 * Adapter over the activity's listItem; it inflates a fresh row for each getView call and
	 * fills it from that row's map.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		// 创建options
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			// Initialises the ImageLoader singleton with default settings whenever an adapter is
			// built; rows then load with the options below for placeholder, fallback image and
			// rounded corners.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.common_headicon) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.common_headicon) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		/**
		 * getItem and getItemId return fixed values; the row click handler takes the id from the
		 * row view instead.
		 */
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
			HashMap<String, Object> map = listItem
					.get(position);
			View view = LayoutInflater.from(context).inflate(
					R.layout.p3_fsetting_translatescenslistitem, null);
			TextView its_title = (TextView) view.findViewById(R.id.its_title);
			its_title.setText(map.get("its_title").toString());

			TextView its_desc = (TextView) view.findViewById(R.id.its_desc);
			its_desc.setText(map.get("its_desc").toString());
			TextView its_id = (TextView) view.findViewById(R.id.its_id);
			its_id.setText(map.get("its_id").toString());

			// its_iconpicurl is used as a path under the server's /app/ folder; a failed load
			// shows common_headicon, as set in the options.
			String picURL = "http://www.app-server.example/app/"
					+ map.get("its_iconpicurl").toString();
			final ImageView its_icon = (ImageView) view
					.findViewById(R.id.its_icon);

			imageLoader.displayImage(picURL, its_icon, options);

			return view;
		}

	}

	@Override
	public void onRefresh() {
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * The three wrappers only choose the mode passed on to Do_LoadData.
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

	// 在新线程中实现此层加载页面，免得堵着实在不好看
	// 过程中更新的listView要重新显示，必须通过handler
	private handler handler = new handler();

	/**
	 * Created as a field during activity construction, so it binds to the main thread's Looper and
	 * handleMessage runs there, where view updates are allowed.
	 */
	class handler extends Handler {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// msg.obj is the list built by getData, never null; it can be empty or partial when
			// the request or parsing failed.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The chosen pull-down condition is only logged here.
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
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}

			// An empty list shows the sun-face tip in place of the list. For MORELOAD this checks
			// the total row count, not the appended rows.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有翻译数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			show_Title.setText(hminfo.get("title_show"));

			// 判断页面标识，是否设置成功，分别显示判断文字信息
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
	}

	/**
	 * Each call starts its own thread, so overlapping loads can finish in any order and each posts
	 * its own message.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Waits 700 ms before requesting; an interrupt only cuts the wait short.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// getData runs on this worker thread, and its list travels as msg.obj. The what
				// code passes through unchanged to select replace or append.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 从服务器获取翻译场景列表，并把页面信息存入hminfo
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://www.app-server.example/app/p3/myfsettings/translates/php/get_scenslist.php";
		System.out.println(target);
		System.out.println("路径正确");
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);

			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");
			// Only a 200 response body is read. Any other status or a network exception leaves
			// results empty, and the parsing below then throws.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");

				String line = "";
				while ((line = br.readLine()) != null) {
					results += line;
				}

				// Lines are joined without separators and the whole body is URL-decoded before
				// parsing, so for example %20 and + both become spaces.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// 返回的JSON分两层：lists为列表数据，infos为页面信息
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			JSONObject myjObject;
			HashMap<String, Object> map;
			for (int i = 0; i < listJsonArray.length(); i++) {
				myjObject = listJsonArray.getJSONObject(i);

				map = new HashMap<String, Object>();
				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_desc", myjObject.getString("its_desc"));
				map.put("its_id", myjObject.getString("its_id"));
				map.put("its_iconpicurl",
						myjObject.getString("its_iconpicurl"));
				resultlist.add(map);
			}

			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first infos object is used; an empty array or a missing key throws
			// JSONException and marks the load as failed.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);

			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

			return resultlist;

		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}
		return resultlist;
	}
}
