/*
 * Shows a scrolling list of scan records that it fetches from a web service and shows with a
 * thumbnail for each row. onCreate builds the views, sets the pull-down and pull-up conditions on
 * the custom list view and starts the first load. Each load goes through Do_LoadData: a worker
 * thread calls getData, which posts the keyword, parses the JSON array reply into maps and hands
 * them to the main-thread handler. The handler replaces or appends rows in listItem, a list the
 * adapter shares by reference, and switches between the list and a tip panel. A helper also shows
 * an error dialog that closes itself after one second.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 功能：共有类 扫一扫显示列表
 */
public class Common_saoyisaolist extends Activity implements Common_zztautoListView.IXListViewListener {
	/**
	 * These three codes are both the Message.what values the handler switches on and the state
	 * passed to getData.
	 */
	static final int FIRSTLOAD = 1;// 第一次加载
	static final int NEWREFRESH = 2;// 刷新加载
	static final int MORELOAD = 3;// 加载更多
	/**
	 * The adapter receives this same list object in onCreate, so changes made by the handler show
	 * up once notifyDataSetChanged is called.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private AutoListView_P4btn41Adapter adapter;

	private Button return_backBtn;
	private Common_zztautoListView mListView;
	private List<ScanResult> list;
	private TextView addnew_tvBtn;
	private AlertDialog showdetailDialog = null;
	private AlertDialog processDialog = null;
	private TextView show_Title;
	
	String title;
	/**
	 * Sent as the "keyword" form field on every request in getData.
	 */
	String keyword;
	GlobalData gdata;

	private Button search_Btn;
	private TextView loading_tip;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private EditText input_keyword;
	String my_uid;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_saoyisaolist);
		show_Title = (TextView) findViewById(R.id.show_Title);
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Common_saoyisaolist.this.finish();
			}
		});
		// 适配imageloader
		imageLoader = ImageLoader.getInstance();
		// Sets up the shared ImageLoader singleton with default settings so later displayImage
		// calls have a configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this)); // 将其加载到程序中

		// imageloader图片相关设置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)
				.showImageForEmptyUri(R.drawable.common_empty)
				.showImageOnFail(R.drawable.common_onfail).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.common_saoyisaolistview);
		mListView.ShowMode = 2;
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		// The list stays hidden and the tip panel visible until the first result reaches the
		// handler, which then picks which one to show.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		loading_tip.setText("扫描从本地缓存中取出的记录数据列表");
		// Registering a listener, even an empty one, makes the tip panel clickable, so taps on it
		// are consumed there.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		System.out.println("进到翻译结果页面3……");
		adapter = new AutoListView_P4btn41Adapter(this, listItem);
		mListView.setAdapter(adapter);
		// Keys and labels are paired by index, so both arrays must stay the same length (nine
		// each); the LinkedHashMap keeps this order, e.g. key "500" maps to "500米范围内".
		String[] headerCondition = { "1", "2", "3", "500", "1000", "2000",
				"5000", "10000", "30000" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "500米范围内", "1km范围内",
				"2km范围内", "5km范围内", "10km范围内", "30km范围内" };

		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		// 底部加载条件
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10个医院", "再加载20个医院", "再加载30个医院",
				"再加载40个医院" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		// With this registered, the list view calls onRefresh on a pull-down and onLoadMore on a
		// pull-up.
		mListView.setXListViewListener(this);// 加载操作

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0) {
					listItem.size();
				}
			}
		});
		System.out.println("进到翻译结果页面4……");
		FIRSTLOAD();
	}

	@Override
	public void onRefresh() {
		// Pull-down refresh goes through NEWREFRESH, which replaces all rows.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
		mListView.setFooter_infos("监听上提成功！");
		// Load-more appends the fetched rows to the existing ones rather than replacing them.
		MORELOAD();
	}

	// 初始数据加载
	private void FIRSTLOAD() {
		// 提示---------------
		loading_tip.setText("正在为获得搜索列表……");
		Do_LoadData(FIRSTLOAD);
	}

	// 最新数据加载
	private void NEWREFRESH() {
		// The chosen head condition is only logged; getData sends only the keyword, so the request
		// does not depend on it.
		int HeadCondition = mListView.GetHeadCondition();
		Log.e("设定的头部条件=", new StringBuilder(String.valueOf(HeadCondition))
				.toString());
		Do_LoadData(NEWREFRESH);
	}

	// 更多数据加载
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	// 后台加载执行
	private void Do_LoadData(final int what) {
		// The network call runs on a worker thread because Android forbids networking on the main
		// thread; the result goes back through the handler, which was created on the main thread
		// and so runs handleMessage there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 700 ms before fetching; if interrupted it just prints the trace and
					// fetches anyway.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// obtainMessage takes a pooled Message already targeted at this handler.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 后台加载数据
	public ArrayList<HashMap<String, Object>> getData(int state) {
		// Builds the result by reading the whole reply, URL-decoding it and parsing it as a JSON
		// array; the state argument is not used. A network error or a non-200 status leaves
		// results empty, so new JSONArray("") throws, that is caught, and an empty list is
		// returned.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();		

		String results = "";
		String target = "http://www.app-host.example/app/p4/btn4/Common_saoyisaolist/php/get_btn41list.php";
		System.out.println(target);
		System.out.println("路径正确2");
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("keyword", keyword));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			// Lines are joined with no separator, so the reply must be a single JSON text that
			// does not rely on line breaks.
			BufferedReader br = new BufferedReader(
					new InputStreamReader(inputStream, "utf-8"));
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String line = "";
				while (true) {
					line = br.readLine();
					if (line == null)
						break;
					results = results + line;
				}
				// Decoding turns "+" and "%20" into spaces and other %xx escapes into UTF-8
				// characters before JSON parsing.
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
			// Each element must have all four keys; getString throws on a missing one, which ends
			// the loop, but rows added before it are still returned.
			for (int i = 0; i < myJsonArray.length(); i++) {
				JSONObject myjObject = myJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();	
				map.put("saoyisao_content", myjObject.getString("saoyisao_content"));
				map.put("saoyisao_addtime", myjObject.getString("saoyisao_addtime"));
				map.put("saoyisao_jpg", myjObject.getString("saoyisao_jpg"));					
				map.put("sid", myjObject.getString("sid"));
				
				resultlist.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultlist;
	}

	// 加载后处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// getData always returns a list, never null, so addAll below is safe even when the
			// fetch failed.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int HeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", new StringBuilder(String.valueOf(HeadCondition))
					.toString());
			switch (msg.what) {
			// First load and refresh behave the same: clear, then fill with the new rows; e.g. 10
			// rows give the footer "已经显示10条记录".
			case FIRSTLOAD:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case NEWREFRESH:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			// Appends without clearing, so after 10 existing rows and 10 fetched the footer reads
			// "已经显示20条记录".
			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			// Runs after every case: an empty list shows the tip panel with the no-results text,
			// otherwise the list is shown.
			if (listItem.size() == 0) {
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("未能搜索到相应的结果");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Draws rows straight from the list it was given, which is the activity's listItem, so its
	 * count follows the handler's changes.
	 */
	public class AutoListView_P4btn41Adapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public AutoListView_P4btn41Adapter(
				Context act_context,
				ArrayList<HashMap<String, Object>> p42resultlist) {
			listItem = p42resultlist;
			context = act_context;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(act_context)); // 将其加载到程序中

			// imageloader图片相关设置
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading_waiting)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true).build();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row needs the four keys getData puts in every map; a missing key would make
			// toString throw.
			HashMap<String, Object> map = listItem.get(position);
			View view = null;
			// A new row view is inflated on each call; convertView is not reused.
			view = LayoutInflater.from(context).inflate(
					R.layout.common_saoyisaolistitem, null);	
			((TextView) view.findViewById(R.id.sid)).setText(map.get("sid").toString());
			((TextView) view.findViewById(R.id.saoyisao_addtime)).setText(map.get("saoyisao_addtime").toString());
			((TextView) view.findViewById(R.id.saoyisao_content)).setText("最多显示"+map.get("saoyisao_content").toString()+"秒");
			
			// The image URL is loaded asynchronously; the options show a waiting drawable
			// meanwhile and a fallback drawable on an empty URL or a failure.
			String picURL = map.get("saoyisao_jpg").toString();
			ImageView saoyisao_jpg = (ImageView) view
					.findViewById(R.id.saoyisao_jpg);		
			imageLoader.displayImage(picURL, saoyisao_jpg, options);
			return view;
		}
	}
	
	// 显示错误提示对话框，一秒后自动关闭
	private void show_wrongmsg(String show_msg) {
		// Not cancelable, so the back key cannot close it; only the timer thread below closes it.
		processDialog = new AlertDialog.Builder(this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		// The custom layout is set after show(), since the AlertDialog installs its own content
		// when shown and would replace an earlier one.
		processDialog.getWindow().setContentView(R.layout.common_processdialog);	
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);
		new Thread () {
			public void run() {
				try {
					// The dialog stays up for 1000 ms, then is dismissed.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				processDialog.dismiss();
			}
		}.start();	
	}
}
