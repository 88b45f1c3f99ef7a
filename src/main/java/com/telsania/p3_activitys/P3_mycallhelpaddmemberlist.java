/*
 * Shows a server-supplied list of members for the current user and, on a tap, asks the server to
 * add the chosen member, finishing with a result code when that succeeds. Each load starts a
 * worker thread that waits 700 ms, calls getData to POST my_uid and parse the JSON reply into row
 * maps plus hminfo, then hands the rows to handler. The handler, on the main thread, replaces or
 * appends listItem according to the message code and switches panels from the row count and
 * hminfo's res_str. The adapter reads listItem directly, so it must be attached before the first
 * load and refreshed after every change. Row taps read the rid shown in the row and send it to
 * addnew_member.
 */
package com.telsania.p3_activitys;

import android.annotation.SuppressLint;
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

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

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

public class P3_mycallhelpaddmemberlist extends Activity implements
		Common_zztautoListView.IXListViewListener {

	/**
	 * Wraps the same listItem instance that the handler clears and fills, so notifyDataSetChanged
	 * is all it needs to show new rows.
	 */
	private ComonListViewAdapter adapter;
	private Common_zztautoListView mListView;
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip;
	private List<ScanResult> list;

	private Button return_backBtn;
	private TextView show_Title, addnew_Btn;

	private LinearLayout contain_Layout, waitting_Layout;
	private TextView waitting_text;
	private GifView zz_loading;

	/**
	 * Built again on every add attempt and cannot be cancelled with the back key, so the POST
	 * callbacks are what close it.
	 */
	private AlertDialog processDialog = null;
	AlertDialog dialog = null;

	/**
	 * Serves both as the result code sent back after a successful add and as the request code
	 * matched in onActivityResult.
	 */
	private final int ONLY_RETURN = 0;


	/**
	 * Each map holds the strings list_name, list_desc, list_headicon and rid copied from the
	 * server reply; only the handler changes it.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	/**
	 * my_uid is filled from GlobalData in onCreate and sent with both the list request and the add
	 * request.
	 */
	String my_uid = "0", gid = "0";
	/**
	 * Written by getData on the worker thread and read by the handler afterwards: title_show sets
	 * the title, and res_str equal to "yes" shows the content.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	/**
	 * These load modes also serve as Message.what, and the handler uses them to choose between
	 * replacing and appending rows.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	GlobalData gdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.p3_mycallhelpaddmemberlist);

		// The application object is cast to GlobalData, so this only works when GlobalData is the
		// app's Application class.
		gdata = ((GlobalData) getApplicationContext());
		my_uid = gdata.getuid() + "";

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				P3_mycallhelpaddmemberlist.this.finish();
			}
		});

		System.out.println("进到翻译结果页面2……");

		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// There are two nested panel pairs: contain_Layout versus waitting_Layout for the whole
		// screen, and listcontainer versus tipcontainer for list versus empty tip. Both start in
		// their loading state.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// The waiting panel stays visible after a failed load, so tapping it is the retry path; it
		// resets the spinner and text, then reloads.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces the whole screen back to the waiting state before reloading.
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});

		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// The tip panel also acts as a retry button when the list came back empty.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		// Must run before FIRSTLOAD below, because the handler calls adapter.notifyDataSetChanged
		// when the data arrives.
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);

		// Keys and labels are paired by index, and the loop runs over the key array, so the label
		// array must be at least as long. LinkedHashMap keeps the pairs in this order.
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		
		// Same pairing rule as the header conditions: four keys with four labels.
		String[] footerCondition = { "10", "20","30","40"};
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录","再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		// Routes the list's pull-down refresh to onRefresh below.
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// For example, with 3 rows the data sits at positions 1 to 3, and taps on 0 and 4
				// are ignored.
				if (arg2 != 0 && arg2 != listItem.size() + 1) {// arg2一般是列表的数字，但是由于head和footer，所以实际上是0号，listItem.size()+1号

					// The rid comes back from the row's rid TextView, which getView fills from the
					// row map.
					String rid = ((TextView) arg1.findViewById(R.id.rid))
							.getText().toString();

					addnew_member(rid);
				}
			}
		});

		FIRSTLOAD();// 记载数据

		System.out.println("进到翻译结果页面4……");

	}

	@Override
	public void onRefresh() {
		// A pull-down reload replaces the whole list, like the first load.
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
	 * A new thread is started on every call, so overlapping loads each post their own message and
	 * the last one delivered wins. fwhat is a final copy so that the anonymous Runnable can use
	 * it.
	 */
	private void Do_LoadData(int what) {

		final int fwhat = what;

		new Thread(new Runnable() { // 开启一个线程子线程中更新数据
			public void run() {
				try {
					// An interrupt is only logged; the fetch still runs afterwards.
					Thread.sleep(700); // 模拟耗时和下载走了
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 耗时操作完成之后发一个消息给handler
				Message msg = handler.obtainMessage();
				msg.what = fwhat;
				// getData runs here on the worker thread, so its blocking HTTP call stays off the
				// main thread. Only the finished list crosses to the handler.
				msg.obj = getData(fwhat);
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * POSTs my_uid as a form field, joins the body lines without their line breaks, URL-decodes
	 * the result, and parses an object whose "lists" and "infos" values are parsed again as
	 * arrays. Any JSONException, including one from a body that was never read, marks res_str
	 * "no". Rows parsed before the failure are still returned.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://service.example/app/p3/mycallhelps/php/get_callhelpaddmemberslist.php";
		System.out.println(target);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("my_uid", my_uid));

		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);

			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));

			System.out.println("6");
			// With any status other than 200, the body is not read and results stays unset for the
			// parse below.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String line;

				while ((line = br.readLine()) != null) {
					results += line;
				}
				// URL-decoding the whole body turns '+' into spaces and %XX escapes into
				// characters before the JSON is parsed.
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

			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);

				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("list_name", myjObject.getString("list_name"));
				map.put("list_desc", myjObject.getString("list_desc"));
				map.put("list_headicon", myjObject.getString("list_headicon"));
				map.put("rid", myjObject.getString("rid"));
				resultlist.add(map);
			}

			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of infos is used. An empty array throws here and lands in the
			// catch below.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e1) {
			e1.printStackTrace();
			// A res_str of "no" makes the handler show the failure panel, even though rows may
			// already have been collected.
			hminfo.put("res_str", "no");
		}
		return resultlist;
	}

	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			super();
			this.listItem = listItem;
			this.context = context;
			// ImageLoader is a process-wide singleton, and it is set up here with default
			// configuration so it is ready before getView calls displayImage.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// 使用DisplayImageOption.Builder()创建DisplayImageOptions
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.common_headicon) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.common_headicon) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
					.build(); // 创建配置过得DisplayImageOption对象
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

		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public View getView(int position, View convertView, ViewGroup parent) {

			HashMap<String, Object> map = listItem.get(position);

			View mView = LayoutInflater.from(context).inflate(
					R.layout.p3_mycallhelpaddmemberlistitem, null);

			TextView list_name = (TextView) mView.findViewById(R.id.list_name);
			list_name.setText(map.get("list_name").toString());

			TextView list_desc = (TextView) mView.findViewById(R.id.list_desc);
			list_desc.setText(map.get("list_desc").toString());

			// The rid is written into the row so the item-click listener can read it back from the
			// tapped view.
			TextView rid = (TextView) mView.findViewById(R.id.rid);
			rid.setText(map.get("rid").toString());

			// list_headicon is a path relative to the server base; the full URL is also placed in
			// the row's picURL view.
			String picURL = "http://service.example/app/"
					+ map.get("list_headicon").toString();

			TextView picURLTextView = (TextView) mView
					.findViewById(R.id.picURL);
			picURLTextView.setText(picURL);
			ImageView show_pic = (ImageView) mView
					.findViewById(R.id.list_headicon);

			// Shows the loading placeholder at once and fills the image later, using the memory
			// and disk caches from options.
			imageLoader.displayImage(picURL, show_pic, options);

			return mView;
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 首次加载、下拉刷新时替换列表，加载更多时追加
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;

			// The head condition is only read for the log line; it does not change what follows.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");

			// FIRSTLOAD and NEWREFRESH clear the list and then add the new rows; MORELOAD only
			// appends. In every case the footer shows the new total (five rows give "已经显示5条记录")
			// and stopRefresh ends the pull animation.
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

			// 列表为空时显示提示
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			// toptitle
			show_Title.setText(hminfo.get("title_show"));

			// res_str decides the outer panel. Anything other than "yes" shows the failure image
			// and retry text, and leaves waitting_Layout clickable for another FIRSTLOAD.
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
	 * Shows a progress dialog, then POSTs rid and my_uid and reacts to the server's result_str.
	 */
	private void addnew_member(String rid) {

		processDialog = new AlertDialog.Builder(P3_mycallhelpaddmemberlist.this)
				.create();
		processDialog.setCancelable(false);// 按返回键不能取消
		processDialog.show();
		// The content view is set after show(), because AlertDialog installs its own layout into
		// the window while it is being shown, which would replace anything set earlier.
		processDialog.getWindow().setContentView(R.layout.common_processdialog);

		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(
				R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);

		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在添加设置……");

		String url = "http://service.example/app/p3/mycallhelps/php/add_newcallhelpmember.php";
		System.out.println(url);

		AjaxParams params = new AjaxParams();
		params.put("rid", rid);
		params.put("my_uid", my_uid);
		System.out.println("rid:" + rid);

		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);

				System.out.println("1111");
				String result_str;
				try {
					// The reply is expected to be a JSON array whose first object carries
					// result_str. Only "yes" closes the screen; "haveing", "over" and "no" close
					// the dialog, show a toast and leave the list open.
					result_str = new JSONArray(t).getJSONObject(0).getString(
							"result_str");
					System.out.println("result_str" + result_str);

					if (result_str.equals("yes")) {
						Toast.makeText(P3_mycallhelpaddmemberlist.this,
								"添加监护人成功！", 1000).show();

						processDialog.dismiss();

						// The intent carries no extras, so the caller receives only result code
						// ONLY_RETURN.
						Intent intent = new Intent();
						P3_mycallhelpaddmemberlist.this.setResult(ONLY_RETURN,
								intent);
						P3_mycallhelpaddmemberlist.this.finish();
					} else if (result_str.equals("haveing")) {
						processDialog.dismiss();
						Toast.makeText(P3_mycallhelpaddmemberlist.this,
								"该对象已经是你的监护人！", 1000).show();
					} else if (result_str.equals("over")) {
						processDialog.dismiss();
						Toast.makeText(P3_mycallhelpaddmemberlist.this,
								"监护人最多只能设三名！", 1000).show();
					} else if (result_str.equals("no")) {
						processDialog.dismiss();
						Toast.makeText(P3_mycallhelpaddmemberlist.this,
								"添加监护人失败！", 1000).show();
					}

				} catch (JSONException e) {
					// A reply that is not valid JSON is handled in the same way as a "no" reply.
					processDialog.dismiss();
					Toast.makeText(P3_mycallhelpaddmemberlist.this,
							"添加监护人失败！", 1000).show();
				}

			}

			// Transport failures close the dialog and show the same failure toast.
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
				Toast.makeText(P3_mycallhelpaddmemberlist.this, "添加监护人失败！",
						1000).show();
			}
		});

	}

	/**
	 * A result code of ONLY_RETURN rewrites requestCode to match. As a result, any returning
	 * activity that reports code 0, or was started with request code 0, triggers a full reload.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		if (resultCode == ONLY_RETURN) {
			requestCode = ONLY_RETURN;
		}
		;

		switch (requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		}

	}

}
