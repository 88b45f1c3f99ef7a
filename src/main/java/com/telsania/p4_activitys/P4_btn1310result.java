/*
 * Shows a list of entries fetched from a server for the cookbook_sid passed in the starting
 * intent, and opens a detail screen for a tapped entry. Each load runs on a worker thread, which
 * POSTs cookbook_sid and parses the JSON reply. It puts the rows into a new list and stores the
 * page title and a yes/no status in hminfo, then hands the rows to the handler. On the UI thread,
 * the handler replaces or extends listItem, which the adapter shares, and switches between the
 * waiting, empty-tip and content layouts. The first load starts at the end of onCreate, and later
 * loads come from taps, pull-to-refresh and a return from another screen.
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

public class P4_btn1310result extends Activity implements
		Common_zztautoListView.IXListViewListener {

	private List<ScanResult> list;

	/**
	 * 初始状态
	 */
	GlobalData gdata;

	/**
	 * 主布局显示
	 */
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	private GifView zz_loading;
	private LinearLayout contain_Layout, waitting_Layout;
	private TextView show_Title, waitting_text;
	private Button return_backBtn;
	private TextView addnew_Btn;

	/**
	 * 主题下列表显示
	 */
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip;

	private AlertDialog processDialog = null;

	AlertDialog dialog = null;

	// 首次加载
	static final int FIRSTLOAD = 1;
	// 重新刷新
	static final int NEWREFRESH = 2;
	// 加载更多
	static final int MORELOAD = 3;
	// 不起作用返回
	private final int ONLY_RETURN = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p4_btn1310result);

		// getExtras() must return a bundle, so any caller has to start this screen with extras;
		// cookbook_sid is the only request parameter sent by getData.
		cookbook_sid = this.getIntent().getExtras().getString("cookbook_sid");
		gdata = (GlobalData) getApplicationContext();
		// Concatenating with an empty string turns the uid returned by gdata into a String.
		my_uid = "" + gdata.getuid();

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		System.out.println("进到翻译结果页2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		// 设置列表的显示模式
		mListView.ShowMode = 2;

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		// 两个layout之间的切换（初值的时候，显示等待条，隐藏显示内容contain_Layout）
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The content stays hidden behind the waiting animation until the handler sees res_str
		// equal to "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// 点等待动画，重新初始化
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		// 主题显示（点击一下，可以刷新重载所有数据）
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});

		/**
		 * 列表加载
		 */
		// 数据加载之前的准备
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// The tip area also shows "no data" after an empty result, so a tap here reloads from
		// scratch.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		// 列表加载
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);
		// 头部刷新条件设置
		String[] headerCondition = new String[] { "1", "2", "3", "100", "200",
				"300", "400", "500", "600" };
		String[] headerConditionShow = new String[] { "往下拉……", "使劲拉……", "再使点劲……",
				"100米范围", "200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };

		// A LinkedHashMap keeps insertion order, and the key and label arrays are paired by index,
		// so both arrays must stay the same length; for example "100" maps to "100米范围".
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		String[] footerCondition = new String[] { "10", "20", "30", "40" };
		String[] footerConditionShow = new String[] { "再加载10条记录",
				"再加载20条记录", "再加载30条记录", "再加载40条记录", };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		// 刷新与加载监听
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only positions 1 to listItem.size() open a detail screen; with 5 rows, positions
				// 0 and 6 are treated as the list's own extra rows and ignored.
				if (position == 0
						|| position == (listItem.size() + 1
								)) {
					return;
				} else {
					// The id comes from the hidden its_id TextView that getView filled from the
					// row's map, not from the adapter, whose getItem returns null.
					TextView its_id = (TextView) view
							.findViewById(R.id.its_id);
					String cid = its_id.getText().toString();
					Intent intent = new Intent();
					intent.setClass(P4_btn1310result.this,
							P4_btn1310showdetail.class);
					Bundle bundle = new Bundle();
					bundle.putString("cid", cid);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});

		// Starts the first asynchronous load; the waiting layout set up above stays visible until
		// its result arrives.
		FIRSTLOAD();
		System.out.println("进到翻译结果页4……");
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads everything and replaces the current rows instead of appending.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Java keeps method and field names apart, so FIRSTLOAD() passes the constant FIRSTLOAD as the
	 * message code.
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
	 * 初始化数据，并更新listView（动态更新）
	 * 
	 * @param what
	 */
	private void Do_LoadData(final int what) {
		// Each call starts a new thread, so overlapping taps can run several loads at once; their
		// results reach the handler in whatever order they finish.
		new Thread(new Runnable() {
			public void run() {
				try {
					// The fixed 700 ms pause runs before the request; if it is interrupted, the
					// stack trace is printed and the load still continues.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// msg.what carries the load mode so the handler knows whether to replace or
				// append, and msg.obj carries the parsed rows.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 数据准备
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	String cookbook_sid;
	String my_uid = "0";

	public ArrayList<HashMap<String, Object>> getData(int searchtype) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();

		String results = "";
		String target = "http://www.server.example/app/p4/btn1/p4_btn13/php/get_1310rslist.php";
		System.out.println(target);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("cookbook_sid", cookbook_sid));
		// Any network or I/O failure is only printed, which leaves results with its initial value,
		// so the JSON parse below fails and marks the load as failed.
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));

			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			String line = "";
			System.out.println("6");
			// A non-200 status skips reading the body, which has the same effect as a network
			// failure.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				// Lines are joined with no separator, so the body's line breaks are dropped before
				// decoding.
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// The whole body is URL-decoded before parsing, so a "+" turns into a space and
				// %xx sequences turn into characters.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The expected shape is
			// {"lists":[{"its_title":"A","its_id":"7"}],"infos":[{"title_show":"T","res_str":"yes"}]},
			// which yields one row plus title T and status yes.
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);

			int listlong = listJsonArray.length();
			System.out.println("结果长度listJsonArray.length()=" + listlong);

			for (int i = 0; i < listlong; i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_id", myjObject.getString("its_id"));

				resultlist.add(map);
			}

			// Only the first infos element is read. If infos is empty or a field is missing, the
			// rows already added are still returned, but res_str becomes "no".
			JSONArray infoJsonArray = new JSONArray(info_response);
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// Only res_str is overwritten here, so title_show keeps the value from an earlier
			// successful load, because hminfo lives as long as the activity.
			hminfo.put("res_str", "no");
		}
		return resultlist;
	}

	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * may touch views and the shared listItem.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;

			// The header condition is only logged and does not affect which branch runs.
			int hc = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", "" + hc);
			// FIRSTLOAD and NEWREFRESH clear and refill listItem, and MORELOAD appends to it;
			// every branch then notifies the adapter and stops the refresh indicator.
			switch (msg.what) {
			case FIRSTLOAD:
				/**
				 * 首次加载（初始化）
				 */
				// 清空数据
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				/**
				 * 记得调用停止刷新
				 */
				mListView.stopRefresh();
				break;

			case NEWREFRESH:

				/**
				 * 重新刷新获得最新数据，替换之前的数据。
				 */
				// 清空数据
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();

				/**
				 * 记得调用停止刷新
				 */
				mListView.stopRefresh();

				break;

			case MORELOAD:
				/**
				 * 加载更多，加在之前数据之后。
				 */
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();

				/**
				 * 记得调用停止刷新
				 */
				mListView.stopRefresh();
				break;
			}

			/**
			 * 更改状态及相关控件状态
			 */
			// 当记录数量为0时显示“暂时没有相关数据”
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			// 刷新主题的显示
			show_Title.setText(hminfo.get("title_show"));
			// getData sets res_str on every path, so this lookup finds a value. Only an exact
			// "yes" reveals the content; anything else shows the failure animation and the retry
			// text.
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

	/**
	 * 适配器
	 * 
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		/**
		 * Holds the activity's listItem by reference, so getCount reflects the handler's in-place
		 * changes once notifyDataSetChanged is called.
		 */
		private Context context;
		private ArrayList<HashMap<String, Object>> listItem;
		public ImageLoader imageLoader = null;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			super();
			this.listItem = listItem;
			this.context = context;
			// 图片加载
			this.imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration config = ImageLoaderConfiguration
					.createDefault(context);
			imageLoader.init(config);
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
			return listItem.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);
			// convertView is discarded and a new row is inflated on every call, so no recycled
			// view ever carries stale text.
			convertView = null;

			convertView = LayoutInflater.from(context).inflate(
					R.layout.p4_btn1310resultlistitem, null);

			TextView its_title = (TextView) convertView
					.findViewById(R.id.its_title);
			its_title.setText(map.get("its_title").toString());
			// The id is written into the row so the item click listener can read it back as the
			// detail screen's cid.
			TextView its_id = (TextView) convertView.findViewById(R.id.its_id);
			its_id.setText(map.get("its_id").toString());

			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("resultCode是：" + resultCode);
		// A result code of 0, which is Activity.RESULT_CANCELED, reloads the list whatever the
		// request code. Any other result code switches on requestCode, which matches no case and
		// does nothing.
		switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		default:
			break;
		}
	}

}
