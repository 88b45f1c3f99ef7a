/*
 * Shows a list of result records fetched from a remote endpoint for the "wisdom_sid" passed in the
 * launching intent, inside a pull-to-refresh list with wait and failure panels. onCreate wires the
 * views and calls FIRSTLOAD, which goes through Do_LoadData to a background thread. That thread
 * calls getData to POST the sid and parse the JSON reply into row maps, plus title and status
 * fields in hminfo, then posts a Message whose what is the load mode. The UI-thread handler
 * replaces or appends rows in listItem, which the adapter shares by reference, then picks the
 * visible panels from the row count and hminfo's "res_str".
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class P4_btn1304result extends Activity implements
		Common_zztautoListView.IXListViewListener {
	private AlertDialog processDialog = null;
	AlertDialog dialog = null;
	/**
	 * Result code 0 is Activity.RESULT_CANCELED, so a child activity closed by back or cancel
	 * lands on this value and triggers a reload in onActivityResult.
	 */
	private final int ONLY_RETURN = 0;
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	/**
	 * The same instance is handed to the adapter, so it must be mutated in place (clear/addAll)
	 * and never reassigned, or the list view would stop seeing changes.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	// 加载条件
	// 首次加载
	static final int FIRSTLOAD = 1;
	// 刷新
	static final int NEWREFRESH = 2;
	// 加载更多
	static final int MORELOAD = 3;
	

	String my_uid = "0";
	String wisdom_sid = "0";

	/**
	 * Written by the worker thread in getData and read by the handler afterwards; holds
	 * "title_show" and "res_str", where "yes" means the fetch succeeded.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	GlobalData gdata;
	
	private TextView show_Title;
	
	private LinearLayout contain_Layout;
	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView addnew_Btn;
	private List<ScanResult> list;
	private GifView list_loading;
	private TextView loading_tip;
	private Button return_backBtn;

	// 接收后台线程取回的数据并刷新界面
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// getData always returns a list, possibly empty, so this cast never yields null.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;

			// 获取现在listview设定的头部刷新条件

			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=",
					GetHeadCondition + "");

			switch (msg.what) {

			// FIRSTLOAD and NEWREFRESH replace the rows, while MORELOAD only appends.
			case FIRSTLOAD:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				// The footer reports the running total, e.g. 12 rows gives "已经显示12条记录".
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				// 通知listView刷新
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;

			case NEWREFRESH:// 刷新
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				// 通知listView刷新
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;

			case MORELOAD:// 加载更多
				System.out.println("成功回调函数");

				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				// 通知listView刷新
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;

			default:
				break;
			}

			// Zero rows can mean either an empty reply or a failed parse; both show the inner tip
			// panel with the sun face.
			if (listItem.size() == 0) {

				list_loading.setMovieResource(R.drawable.zz_sunface);								
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);	
				loading_tip.setText("暂时没有相关数据");					
			}
			else
			{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			show_Title.setText(hminfo.get("title_show"));
			// Outer panels sit above the inner ones: if res_str is not "yes", the whole content
			// area is hidden behind the failure panel, and tapping that panel retries.
			if(hminfo.get("res_str").equals("yes"))
			{
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}
			else
			{
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);				
			}
							
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1304result);
		
		gdata = (GlobalData) getApplicationContext();

		my_uid = gdata.getuid() + "";
		// The launching intent must carry extras with a "wisdom_sid" string; it is the only
		// parameter sent to the server.
		wisdom_sid = this.getIntent().getExtras().getString("wisdom_sid");
		
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener(){

			public void onClick(View v) 
			{			
				P4_btn1304result.this.finish();
			}
			
		});
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;
		
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout)this.findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)this.findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)this.findViewById(R.id.waitting_text);
		
		// Until the first handler run, the outer wait panel covers the content.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new OnClickListener(){

			public void onClick(View arg0) {
				// The wait panel is already visible when this runs, so only its animation and text
				// are reset before reloading.
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
			
		});
		
		
		show_Title = (TextView)this.findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new OnClickListener(){

			public void onClick(View arg0) {
						
				// A title tap also hides the content again, so the user sees the wait state during
				// the reload.
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}

		});
		
		//中间两个layout切来切去的
		listcontainer_LinearLayout = (LinearLayout)this.findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout)this.findViewById(R.id.tipcontainer_LinearLayout);
		
		loading_tip = (TextView)this.findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		
		// The inner tip panel starts visible and is swapped for the list once rows arrive.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		
		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener(){

			public void onClick(View arg0) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);		
				FIRSTLOAD();
			}
			
		});
		
		adapter = new ComonListViewAdapter(P4_btn1304result.this, listItem);// 创建适配器
		mListView.setAdapter(adapter);

		// 设定下拉刷新信息
		String[] headerCondition = { "1", "2", "3", "100", "200", "300",
				"400", "500", "600" };

		// Labels pair with headerCondition by index; the loop below runs over
		// headerCondition.length, so both arrays must have the same length.
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };

		// LinkedHashMap keeps insertion order, so the conditions appear in the order listed; a
		// duplicate key would overwrite the earlier label.
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		String[] footerCondition = { "10", "20", "30", "40" };

		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录", };

		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		// Registers this activity for onRefresh and onLoadMore from the list's header and footer.
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 != 0) {
					listItem.size();
				}
			}

		});

		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	// 刷新数据
	public void onRefresh() {

		// A pull-to-refresh clears and refills the list through the same path as the first load.
		NEWREFRESH();
	}

	// 加载更多
	public void onLoadMore() {
	

	}

	// 第一次加载
	private void FIRSTLOAD() {
		// Each wrapper passes its mode constant, which comes back as msg.what so the handler knows
		// whether to replace or append.
		Do_LoadData(FIRSTLOAD);
	}

	// 刷新
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	// 加载更多
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	// 异步调用获取数据
	private void Do_LoadData(final int what) {

		// A new thread is started on every call, so the network request stays off the main thread.
		new Thread(new Runnable() {

			public void run() {

				try {
					// Waits 700 ms before requesting, so the loading animation is visible for at
					// least that long.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The handler was created with the activity on the main thread, so sendMessage
				// delivers the result there for the view updates.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 执行数据访问
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		// Stays empty if the request throws or the status is not 200; the JSON parse below then
		// fails and marks res_str as "no".
		String results = "";// 结果字符串
		String target = "http://www.location-app.example/p4/btn1/p4_btn13/php/get_1304rslist.php";
		
		System.out.println(target);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		
		params.add(new BasicNameValuePair("wisdom_sid", wisdom_sid));
		
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));// 按utf-8读取返回内容

			System.out.println("6");
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String lines = "";
				// Lines are joined without separators, so the body is treated as a single string.
				while ((lines = br.readLine()) != null) {
					results = results + lines;

				}
				// The whole body is URL-decoded before parsing, so "+" becomes a space and %XX
				// sequences become characters.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The expected reply is an object whose "lists" and "infos" entries are read as text
			// and parsed again as arrays.
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);

			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());

			// Every row needs all four keys; a missing one throws and ends the loop, but rows
			// added before it stay in resultlist.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_desc", myjObject.getString("its_desc"));
				map.put("its_id", myjObject.getString("its_id"));
				map.put("its_iconpicurl", myjObject.getString("its_iconpicurl"));

				resultlist.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);		
			
				// Only the first "infos" entry is read; an empty array throws and leads to the
				// failure branch.
				JSONObject infoObject = infoJsonArray.getJSONObject(0);
				hminfo.put("title_show", infoObject.getString("title_show"));
				hminfo.put("res_str", infoObject.getString("res_str"));			
				
		} catch (JSONException e) {
			e.printStackTrace();
			// On failure only res_str is set, so title_show keeps the value from any earlier
			// successful load.
			hminfo.put("res_str", "no");
		}		
		
		return resultlist;
	}

	/**
	 * 自定义的BaseAdapter
	 * 
	 */
	public class ComonListViewAdapter extends BaseAdapter {

		/**
		 * The same list object as the activity's listItem, so getCount and getView always reflect
		 * the handler's latest changes.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {

			this.listItem = listItem;
			this.context = context;

			// ImageLoader is a process-wide singleton, initialised here with the library's default
			// configuration.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			options = new DisplayImageOptions.Builder()
					// 设置图片在下载期间显示的图片
					.showImageOnLoading(R.drawable.zz_waitting)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageForEmptyUri(R.drawable.common_headicon)
					// 设置图片加载/解码过程中错误时候显示的图片
					.showImageOnFail(R.drawable.common_headicon)
					// 设置下载的图片是否缓存在内存中
					.cacheInMemory(true)
					// 设置下载的图片是否缓存在SD卡中
					.cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20))// 可以设置圆角图片
					.build();// 构建完成
		}

		public int getCount() {

			return listItem.size();
		}

		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {

			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Row maps come from getData, and each holds its_title, its_desc, its_id and
			// its_iconpicurl as strings.
			final HashMap<String, Object> map = listItem.get(position);

	

			// 自定义视图
			View view = LayoutInflater.from(context).inflate(
					R.layout.p4_btn1304resultlistitem, null);

			TextView its_title = (TextView) view.findViewById(R.id.its_title);
			// toString needs the key to be present; getData sets all three shown keys on every
			// row.
			its_title.setText(map.get("its_title").toString());
			TextView its_desc = (TextView) view.findViewById(R.id.its_desc);
			its_desc.setText(map.get("its_desc").toString());
			TextView its_id = (TextView) view.findViewById(R.id.its_id);
			its_id.setText(map.get("its_id").toString());

		

			return view;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A zero resultCode always reloads; otherwise requestCode is tested, so a request launched
		// with code 0 also reloads whatever its result. Any other code does nothing.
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
