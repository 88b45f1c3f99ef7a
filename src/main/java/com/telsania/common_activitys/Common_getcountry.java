/*
 * Shows a tappable list of countries fetched as a JSON array from a server and hands the chosen
 * name and code back to the activity that started it. Every load, whether first, pull-down or
 * pull-up, goes through Do_LoadData, which runs getData on a background thread and posts the
 * parsed rows to handler on the main thread. The handler replaces the contents of listItem, which
 * the adapter also holds, refreshes the adapter and switches between the list container and the
 * tip container. The back button or Back key finishes with result code 0, and tapping a row
 * finishes with RESULT_OK plus country_name and country_code extras.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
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
import android.widget.ImageView;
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

/**
 * Implementing IXListViewListener lets the custom list view call onRefresh on a pull-down and
 * onLoadMore on a pull-up once setXListViewListener has registered this activity.
 */
public class Common_getcountry extends Activity implements Common_zztautoListView.IXListViewListener {
	private AutoListView_P4btn34Adapter adapter;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	private Common_zztautoListView mListView;
	private TextView loading_tip;
	private Button return_backBtn;
	private ImageView position_Btn;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private Button addnew_Btn;
	private ImageView takephoto_Btn;
	private List<ScanResult> list;
	private int requestCode;

	/**
	 * These three codes are passed to Do_LoadData, travel as Message.what and pick the branch in
	 * handleMessage, so each value must stay distinct.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	/**
	 * The adapter gets this same list object, so rows change only when handleMessage mutates it on
	 * the main thread and then calls notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private AlertDialog showdetailDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_getcountry);

		// 创建默认的ImageLoader配置参数
		imageLoader = ImageLoader.getInstance(); // Get singleton instance
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)
				.showImageForEmptyUri(R.drawable.common_empty)
				.showImageOnFail(R.drawable.common_onfail).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.build();

		// ----------------返回按钮-------------------------
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 0 is the value of RESULT_CANCELED, so the caller sees a cancel, and the empty
				// intent carries no extras.
				setResult(0, intent);
				// 关闭当前页面，返回调用方
				Common_getcountry.this.finish();
			}
		});

		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.common_getcountrylistview);
		mListView.ShowMode = 2;
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		// The tip stays visible and the list hidden until handleMessage receives at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Tapping the tip reruns the first load, which is how the user retries after the
		// empty-result message.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FIRSTLOAD();
			}
		});

		System.out.println("进到翻译结果页面3……");
		// The adapter takes the list by reference, not a copy, which is what keeps it in step with
		// handleMessage.
		adapter = new AutoListView_P4btn34Adapter(this, listItem);
		mListView.setAdapter(adapter);

		// 先设置刷新的“条件1”
		String[] ListArray = { "1", "2", "3", "500", "1000", "2000", "5000",
				"10000", "30000" };
		String[] ListShowArray = { "往下拉……", "使劲拉……", "再使点劲……", "500米范围内",
				"1km范围内", "2km范围内", "5km范围内", "10km范围内", "30km范围内" };
		// LinkedHashMap keeps insertion order, so the conditions appear in array order. Keys and
		// texts are paired by index: "500" maps to "500米范围内". The loop runs over ListArray's
		// length, so a shorter text array would throw ArrayIndexOutOfBoundsException.
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < ListArray.length; i++) {
			inputheadlist.put(ListArray[i], ListShowArray[i]);
		}

		// 再设置新刷新的“条件2”
		String[] footerListArray = { "10", "20", "30", "40" };
		String[] footerListShowArray = { "再加载10个医院", "再加载20个医院", "再加载30个医院",
				"再加载40个医院" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerListArray.length; i++) {
			inputfootlist.put(footerListArray[i], footerListShowArray[i]);
		}

		// mListView的刷新条件
		mListView.setRefreshCondition(inputheadlist);
		// mListView的加载条件
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		// 响应列表点击
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// header和footer没有可点击项。
				if (position == 0 || position == listItem.size() + 1) {
				} else {
					Intent intent = new Intent();
					intent.putExtra(
							"country_name",
							((TextView) view.findViewById(R.id.country_name))
									.getText().toString());
					intent.putExtra(
							"country_code",
							((TextView) view.findViewById(R.id.country_code))
									.getText().toString());
					setResult(RESULT_OK, intent);
					Common_getcountry.this.finish();
				}
			}
		});
		// The first load starts as soon as the views and listener are set up.
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	// 刷新响应……
	@Override
	public void onRefresh() {
		NEWREFRESH();
	}

	// 添加响应……
	@Override
	public void onLoadMore() {
		mListView.setFooter_infos("监听上提成功！");
		MORELOAD();
	}

	// 第一次加载信息……
	private void FIRSTLOAD() {
		loading_tip.setText("正在加载数据……");
		Do_LoadData(FIRSTLOAD);
	}

	// 新刷新数据……
	private void NEWREFRESH() {
		// The header condition is only logged. getData sends an empty form, so the chosen
		// condition does not change what is fetched.
		int GetHeadCondition = mListView.GetHeadCondition();
		Log.e("设定的头部条件=", GetHeadCondition + "");
		Do_LoadData(NEWREFRESH);
	}

	// 添加加载更多数据……
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/**
	 * The network call runs off the main thread because Android rejects network I/O there. The
	 * thread sleeps 700 ms before fetching. An interrupt during the sleep is printed and the load
	 * goes on. The result is handed over through handler so that only the main thread touches the
	 * views and listItem.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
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

	/**
	 * Sends a POST with an empty form body and reads the body only on HTTP 200. It URL-decodes the
	 * whole text, then expects a JSON array of objects with country_name and country_code. After a
	 * network error or a non-200 status, results stays "", new JSONArray("") throws JSONException,
	 * and an empty list is returned. If element 3 of 5 lacks a key, getString throws and rows 0 to
	 * 2 are returned.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://www.server.example/api//common/get_countrylist.php";
		System.out.println(target);
		System.out.println("路径正确2");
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
			String line = null;
			System.out.println("6");
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				while ((line = br.readLine()) != null) {
					// Lines are joined without separators, which is harmless for JSON text.
					results += line;
				}
				// If the body holds a malformed % sequence, decode throws IllegalArgumentException
				// before assignment. The outer catch then leaves results as the raw undecoded
				// text, and that text still goes to the JSON parse.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONArray myJsonArray = new JSONArray(results);
			System.out.println("结果长度myJsonArray.length()="
					+ myJsonArray.length());
			for (int i = 0; i < myJsonArray.length(); i++) {
				JSONObject myjObject = myJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("country_name",
						myjObject.getString("country_name"));
				map.put("country_code",
						myjObject.getString("country_code"));
				resultlist.add(map);
			}
			return resultlist;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultlist;
	}

	/**
	 * The activity is constructed on the main thread, and the no-argument Handler binds to that
	 * thread's looper, so handleMessage runs where it may touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			// All three branches clear and refill listItem, update the footer count and call
			// stopRefresh to end the list view's pending refresh or load state.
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
				// The server returns the whole country list, so a load-more replaces the current rows.
				listItem.clear();
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			default:
				break;
			}
			// An empty result, whether from no data or a failed fetch, hides the list and shows
			// the tip with its no-data text, and tapping the tip retries.
			if (listItem.size() == 0) {
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("未搜索到数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Builds each row from the maps in the shared list. Being an inner class, it is created only
	 * through an activity instance.
	 */
	public class AutoListView_P4btn34Adapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public AutoListView_P4btn34Adapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			// 创建默认的ImageLoader配置参数
			imageLoader = ImageLoader.getInstance(); // Get singleton instance
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_waitting)
					.showImageForEmptyUri(R.drawable.common_empty)
					.showImageOnFail(R.drawable.common_onfail)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();
	
		}

		@Override
		public int getCount() {
			// The count covers data rows only, so it excludes the list view's header and footer.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
            // Each call inflates a fresh row and does not reuse convertView. getData stores only
            // getString results, so neither map value is null when toString runs.
            HashMap<String, Object> map = listItem.get(position);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.common_getcountrylistitem, null);

			// 国家名字
			TextView country_name = (TextView) convertView
					.findViewById(R.id.country_name);
			// These are the same view ids onItemClick reads, which is how a tapped row's text
			// becomes the returned extras.
			country_name.setText(map.get("country_name").toString());
			// 国家代码
			TextView country_code = (TextView) convertView
					.findViewById(R.id.country_code);
			country_code.setText(map.get("country_code").toString());	
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back key event counts (repeat count 0), so holding the key does not call
		// finish repeatedly. It returns the same cancel result as the return button.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(0, intent);
			Common_getcountry.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
