/*
 * Shows a list of goods for one category id passed in the launching Intent, fetched by an HTTP
 * POST and drawn with remote thumbnails. Each load (first load, pull-to-refresh or load-more) runs
 * getData on a worker thread after a 700 ms pause. The result reaches the handler on the main
 * thread in a Message whose what field is the load mode. The handler fills the listItem list that
 * the adapter also holds. It then reads hminfo, which getData writes before the message is sent,
 * to set the title and to choose between the content view and the retry view. Tapping a row opens
 * the detail screen with that row's gid.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the list view can call onRefresh and onLoadMore.
 */
public class P4_btn28goodslist extends Activity implements Common_zztautoListView.IXListViewListener {

	private TextView show_Title;
	private LinearLayout contain_Layout, waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip;

	private Button return_backBtn;
	private Common_zztautoListView mListView;

	private Dialog search_dialog = null;
	private AlertDialog showdetailDialog = null, processDialog = null,
			myDialog = null;
	private ImageView list_Btn;
	GlobalData gdata;
	String uid;

	public ImageLoader imageLoader;
	DisplayImageOptions options;

	/**
	 * Message.what codes that tell the handler whether to replace or append rows.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	private ComonListViewAdapter adapter;
	private ImageView position_Btn;
	/**
	 * The adapter holds this same list object, so it is changed only in the handler on the main
	 * thread, and each change is followed by notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	/**
	 * Category id posted to the server; onCreate replaces it with the Intent extra.
	 */
	String good_sid = "0";
	String good_sortname = "";

	private List<ScanResult> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn28goodslist);

		gdata = (GlobalData) P4_btn28goodslist.this.getApplicationContext();
		// String concatenation turns the id into text, so a missing id shows up as "null"; the
		// favourites button treats "", "null" and "0" as not logged in.
		uid = gdata.getuid() + "";

		// Callers must start this screen with both good_sid and good_sortname as extras.
		Bundle bundle = this.getIntent().getExtras();
		good_sortname = bundle.getString("good_sortname");
		good_sid = bundle.getString("good_sid");

		return_backBtn = (Button) P4_btn28goodslist.this
				.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				P4_btn28goodslist.this.finish();

			}
		});

		list_Btn = (ImageView) P4_btn28goodslist.this
				.findViewById(R.id.list_Btn);
		list_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!uid.equals("") && !uid.equals("null") && !uid.equals("0")) {

					Intent intent = new Intent();
					intent.setClass(P4_btn28goodslist.this,
							P4_btn28favortites.class);
					startActivity(intent);

				} else {
					// Shown in a dialog that closes itself after one second.
					show_wrongmsg("你还有没登录!");
				}

			}

		});

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(P4_btn28goodslist.this));

		// 预定义的参数设置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.common_empty) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.common_onfail) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 创建配置过得DisplayImageOption对象

		// ////////////////////列表的初始化***********************
		mListView = (Common_zztautoListView) this
				.findViewById(R.id.this_listview);
		mListView.ShowMode = 2;

		zz_loading = (GifView) P4_btn28goodslist.this
				.findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) P4_btn28goodslist.this
				.findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) P4_btn28goodslist.this
				.findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) P4_btn28goodslist.this
				.findViewById(R.id.waitting_text);

		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Starts in the waiting state; the handler shows the content only when the server reports
		// res_str "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// The waiting panel doubles as the retry button after a failed load, because the handler
		// puts it back on screen with the failure message.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) P4_btn28goodslist.this
				.findViewById(R.id.show_Title);
		// Tapping the title forces a full reload and hides the content until the result arrives.
		show_Title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();

			}
		});

		// ////////////////////下面的提示插件*********************
		listcontainer_LinearLayout = (LinearLayout) P4_btn28goodslist.this
				.findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) P4_btn28goodslist.this
				.findViewById(R.id.tipcontainer_LinearLayout);

		loading_tip = (TextView) P4_btn28goodslist.this
				.findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) P4_btn28goodslist.this
				.findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);

		// The list container stays hidden until at least one row arrives; with zero rows the tip
		// panel stays up and can be tapped to retry.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);

		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}

		});

		// ////////////////////初始化Adapter***********************
		adapter = new ComonListViewAdapter(P4_btn28goodslist.this, listItem);
		// The adapter gets the same listItem reference, so rows the handler adds appear once
		// notifyDataSetChanged runs.
		mListView.setAdapter(adapter);

		// Header keys are paired with labels by index, so each key array and its label array must
		// keep the same length or the loop throws ArrayIndexOutOfBoundsException; LinkedHashMap
		// keeps the pairs in the listed order.
		String[] headerCondition = { "1", "2", "3", "500", "1000", "2000",
				"5000", "10000", "30000" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "500米范围内",
				"1km范围内", "2km范围内", "5km范围内", "10km范围内", "30km范围内" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();

		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// The footer uses the same index pairing; for example, key "20" maps to the label for
		// loading 20 more.
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10个医院", "再加载20个医院", "再加载30个医院",
				"再加载40个医院" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);

		// 列表监听事件
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// 跳过头部和尾部
				if (arg2 != 0 && arg2 != listItem.size() + 1) {
					// The gid is read back from the row view, where getView wrote it, not from
					// listItem.
					TextView gidTV = (TextView) arg1.findViewById(R.id.gid);
					String gid = gidTV.getText().toString();
					Intent intent = new Intent();
					intent.setClass(P4_btn28goodslist.this,
							P4_btn28gooddetail.class);
					Bundle bundle = new Bundle();
					bundle.putString("gid", gid);
					intent.putExtras(bundle);
					startActivity(intent);

				}

			}

		});

		// 开始第一次载入数据
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	/**
	 * Adapter over the shared row maps; each map must carry good_title, good_price, good_comment,
	 * gid and good_jpg, or getView throws NullPointerException on toString, and getData puts all
	 * five for every row it adds.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// 预定义的参数设置
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zzt_gridcommononfail) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.zzt_gridcommononfail) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build();
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		/**
		 * Returns fixed values; the click listener does not use them and reads the gid from the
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
			HashMap<String, Object> map = listItem.get(position);
			// A new row is inflated on each call and convertView is not reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.p4_btn28goodslistitem, null);
			TextView textTopicTitle = (TextView) view
					.findViewById(R.id.good_title);
			textTopicTitle.setText(map.get("good_title").toString());

			TextView good_price = (TextView) view
					.findViewById(R.id.good_price);
			good_price.setText(map.get("good_price").toString());

			TextView textDistance = (TextView) view
					.findViewById(R.id.good_comment);
			textDistance.setText(map.get("good_comment").toString());

			TextView textgid = (TextView) view.findViewById(R.id.gid);
			textgid.setText(map.get("gid").toString());

			// The relative file name from the server is appended to the site's app path; the
			// options above show the same fallback image while loading, for an empty URI and on
			// failure.
			String picURL = "http://www.shop.example/app/"
					+ map.get("good_jpg").toString();

			ImageView goodclass_jpg = (ImageView) view
					.findViewById(R.id.good_jpg);
			// 加载图片
			imageLoader.displayImage(picURL, goodclass_jpg, options);

			return view;
		}

	}

	/**
	 * Called by the list view on pull-down; the rows are reloaded and replaced.
	 */
	@Override
	public void onRefresh() {
		NEWREFRESH();

	}

	@Override
	public void onLoadMore() {
		// This footer text shows only until the handler replaces it with the row count.
		mListView.setFooter_infos("监听上提成功！");
		MORELOAD();
	}

	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		// The chosen header condition is only logged; the request sends good_sid alone.
		int GetHeadCondition = mListView.GetHeadCondition();
		Log.e("设定的头部条件=",GetHeadCondition+"");
		Do_LoadData(NEWREFRESH);
	}

	/**
	 * Posts the same parameters as a first load; the difference is that the handler appends the
	 * result instead of replacing the list.
	 */
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/**
	 * A worker thread keeps the network call off the main thread, and the result arrives no sooner
	 * than 700 ms after the request.
	 */
	private void Do_LoadData(final int what) {
		// 在这里使用runnable实现延时刷新
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(700L);
				} catch (InterruptedException localInterruptedException) {
					localInterruptedException.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData blocks here; it fills hminfo before sendMessage, so the handler reads
				// values from this same load.
				msg.obj = getData(what);
				handler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * Runs on the worker thread. Returns an empty list when the request or the parsing fails, and
	 * records the status in hminfo in either case.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {

		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();

		// ///////////////////向服务器托附数据*********************
		String results = "";
		String target = "http://www.shop.example/app/p4/btn2/p4_btn28/php/get_btn28goodslist.php";

		System.out.println(target + good_sid);

		// 测试路径可以正常运作
		System.out.println("路径正确2");
		HttpPost httpRequest = new HttpPost(target);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// The form body contains only good_sid, encoded as UTF-8.
		params.add(new BasicNameValuePair("good_sid", good_sid));

		// 添加请求参数到请求对象
		try {
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(httpentity);

			HttpClient httpClient = new DefaultHttpClient();
			// 获取HttpResponse实例
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));

			// 请求成功判定获取数据

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 取得返回的字符串
				System.out.println("get message");
				String line;
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// The whole body is URL-decoded after reading, so the server's JSON is expected to
				// be percent-encoded; a status other than 200 leaves results empty.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}

		} catch (Exception e) {
			// Any network or I/O failure also leaves results as "", which makes the JSONObject
			// constructor below throw and marks the load as failed.
			e.printStackTrace();
		}
		String list_response;
		String info_response;
		try {
			// Expected shape: an object whose "lists" holds the rows and whose "infos" holds an
			// array whose first element carries good_sortname and res_str.
			JSONObject jsonObject = new JSONObject(results);
			list_response = jsonObject.getString("lists");
			info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// A row missing any of the five fields throws JSONException mid-loop, and the rows
			// added before it are still returned.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("good_title", myjObject.getString("good_title"));
				map.put("good_price", myjObject.getString("good_price"));
				map.put("good_jpg", myjObject.getString("good_jpg"));
				map.put("good_comment", myjObject.getString("good_comment"));
				map.put("gid", myjObject.getString("gid"));

				resultlist.add(map);

			}

			JSONArray infoJsonArray = new JSONArray(info_response);

			JSONObject jobject = infoJsonArray.getJSONObject(0);
			hminfo.put("good_sortname", jobject.getString("good_sortname"));
			hminfo.put("res_str", jobject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			// On failure good_sortname keeps the value from the previous load, or is absent after
			// a failed first load.
			hminfo.put("res_str", "no");
		}
		return resultlist;
	}

	/**
	 * Shows a non-cancelable message dialog with the wrong-state gif, and a plain thread dismisses
	 * it after one second.
	 */
	private void show_wrongmsg(String show_msg) {
		processDialog = new AlertDialog.Builder(P4_btn28goodslist.this).create(); // 创建对话框
		processDialog.setCancelable(false);
		processDialog.show();

		processDialog.getWindow().setContentView(R.layout.common_processdialog);// 为确认框设置内容

		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(
				R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);

		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);

		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException localInterruptedException) {
					localInterruptedException.printStackTrace();
				}
				processDialog.dismiss();
			}
		}.start();

	}

	/**
	 * Request code 0 triggers a full reload; other codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("requestCode ", requestCode + "");
		switch (requestCode) {
		case 0:
			FIRSTLOAD();
			break;

		}

	}

	/**
	 * Created when the activity instance is built, so it handles messages on the main thread and
	 * may touch views and listItem.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = ((ArrayList<HashMap<String, Object>>) msg.obj);
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=",GetHeadCondition+"");
			
			switch (msg.what) {
			// First load and refresh clear the list before adding, so the new rows replace the old
			// ones.
			case FIRSTLOAD: // 第一次载入
				listItem.clear();
	
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;

			case NEWREFRESH:
				// 从新载入最新数据
				listItem.clear();

				System.out.println("成功回调函数");
				listItem.addAll( result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;

			// Load-more appends; for example, 10 rows plus 10 returned gives a footer of 20
			// records.
			case MORELOAD: // 载入更多
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;

			}

			// Checked after the switch, so an empty result from any mode shows the tip panel.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有商品数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			// getData filled hminfo before this message was sent, so the title matches this load.
			show_Title.setText(hminfo.get("good_sortname"));

			// Any value other than "yes", including the "no" set on a parse failure, shows the
			// failure state, and tapping it calls FIRSTLOAD again.
			if (hminfo.get("res_str").equals("yes")) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		};

	};
	/**
	 * Written by getData on the worker thread and read by the handler on the main thread.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
}
