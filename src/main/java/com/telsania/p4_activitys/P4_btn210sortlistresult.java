/*
 * Shows a list of entries fetched from the server for the vedio_ssid passed in the launching
 * intent, and opens P4_btn210showdetail for a tapped entry. Each load goes through Do_LoadData,
 * which starts a thread that waits 700 ms, calls getData to POST the id and parse the JSON reply,
 * and then hands the rows to handler on the UI thread with the load mode in msg.what. getData also
 * fills hminfo with a title and a success flag, and handleMessage reads them after the rows to
 * choose between the content and the retry panel. listItem is one list shared with the adapter; it
 * is changed only in handleMessage, and each change is followed by notifyDataSetChanged.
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
 * Implements the list view's listener so that a pull-to-refresh reaches onRefresh.
 */
public class P4_btn210sortlistresult extends Activity implements Common_zztautoListView.IXListViewListener {
	private AlertDialog processDialog = null;
	AlertDialog dialog = null;
	/**
	 * Result code 0, which is also the request code used to open the detail screen;
	 * onActivityResult reloads the list on it.
	 */
	private final int ONLY_RETURN = 0;// 无特别进行。仅返回
	GlobalData gdata;
	private List<ScanResult> list;
	private Common_zztautoListView mListView;
	/**
	 * Rows shown by the adapter, which holds this same instance; each map carries its_title,
	 * its_desc, its_id and its_iconpicurl as strings.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private ComonListViewAdapter adapter;
	/**
	 * Load modes sent as Message.what: FIRSTLOAD and NEWREFRESH replace listItem, and MORELOAD
	 * appends to it.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	/**
	 * Overwritten in onCreate from the intent extra and sent as the only POST parameter.
	 */
	String vedio_ssid = "0";
	private Button return_backBtn;
	private GifView zz_loading;
	private GifView list_loading;
	private LinearLayout contain_Layout;
	private TextView show_Title;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	String my_uid = "0";
	private TextView loading_tip;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn210sortlistresult);
		// The launching intent must carry extras, since getExtras() returns null otherwise.
		vedio_ssid = this.getIntent().getExtras().getString("vedio_ssid");
		gdata = ((GlobalData) getApplicationContext());
		my_uid = gdata.getuid() + "";
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		System.out.println("进到翻译结果页2……");

		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// There are two loading states: contain_Layout versus waitting_Layout covers the whole
		// page and follows the server's res_str flag, while the list and tip containers below
		// follow whether any rows came back.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the wait or failure panel retries a full load; handleMessage switches the
		// visibility afterwards.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title returns to the wait panel and reloads from scratch.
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

		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Tapping the loading or empty tip retries the load.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		// The adapter and the activity share listItem, so clearing or appending it and then
		// calling notifyDataSetChanged is enough to redraw.
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);

		// The two arrays are paired by index into an ordered map of key to label, so they must
		// have the same length; for example, key 300 gets the 300 m range label. handleMessage
		// only logs the chosen head key.
		String[] headerCondition = new String[] { "1", "2", "3", "100", "200", "300", "400", "500", "600" };
		String[] headerConditionShow = new String[] { "往下拉……", "使劲拉……", "再使点劲……", "100米范围", "200米范围", "300米范围",
				"400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// Footer keys are paired the same way, so key 10 gets the label for loading 10 more
		// records.
		String[] footerCondition = new String[] { "10", "20", "30", "40" };
		String[] footerConditionShow = new String[] { "再加载10条记录", "再加载20条记录", "再加载30条记录", "再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions 0 and listItem.size()+1 do nothing, and data rows sit at 1 through
				// size; with 3 rows, positions 1 to 3 open the detail and positions 0 and 4 are
				// ignored.
				if (arg2 == 0 || arg2 == listItem.size() + 1) {
				} else {
					// The entry id is read back from the row's its_id TextView, where getView
					// wrote it.
					TextView its_Textview1 = (TextView) arg1.findViewById(R.id.its_id);
					String vid = its_Textview1.getText().toString();
					Intent intent = new Intent();
					intent.setClass(P4_btn210sortlistresult.this, P4_btn210showdetail.class);
					Bundle bundle = new Bundle();
					bundle.putString("vid", vid);
					intent.putExtras(bundle);
					// Uses request code 0, so onActivityResult maps any result back to ONLY_RETURN
					// and reloads.
					startActivityForResult(intent, 0);
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Returning true consumes the long press, so it has no effect.
				return true;
			}
		});
		FIRSTLOAD();
		System.out.println("进到翻译结果页4……");
	}

	/**
	 * 这里我们用一个ListView来进行数据的展示
	 */

	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		/**
		 * Initialises the shared ImageLoader singleton with default configuration and builds the
		 * display options: a placeholder while loading, p4_btn412 for empty or failed URIs, memory
		 * and disk caching, and corners rounded with radius 20.
		 */
		public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
			this.listItem = list;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zz_waitting) // resource
																									// or
																									// drawable
					.showImageForEmptyUri(R.drawable.p4_btn412) // resource
																// or
																// drawable
					.showImageOnFail(R.drawable.p4_btn412) // resource
															// or
															// drawable
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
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
			// A new row view is inflated on each call. getData sets all four keys, so each
			// toString has a value for the rows it produced.
			HashMap<String, Object> map = listItem.get(position);
			convertView = LayoutInflater.from(context).inflate(R.layout.p4_btn210sortlistresultlistitem, null);
			TextView its_Textview1 = (TextView) convertView.findViewById(R.id.its_title);
			its_Textview1.setText(map.get("its_title").toString());

			TextView show_song_name = (TextView) convertView.findViewById(R.id.its_desc);
			show_song_name.setText(map.get("its_desc").toString());

			TextView its_Textview3 = (TextView) convertView.findViewById(R.id.its_id);
			its_Textview3.setText(map.get("its_id").toString());

			// The map holds a path relative to the server, and it is joined to the fixed base URL
			// here.
			String picURL = "http://www.appserver.example/zzt/" + map.get("its_iconpicurl").toString();
			ImageView its_icon = (ImageView) convertView.findViewById(R.id.its_icon);
			imageLoader.displayImage(picURL, its_icon, options);

			return convertView;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the data and replaces the list through NEWREFRESH.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * These three methods only tag the same fetch with a mode that handleMessage switches on.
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

	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A fixed 700 ms delay comes before each fetch and adds to the network time.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData does blocking network I/O, so it runs here on the worker thread. It
				// writes hminfo before the message is sent, so the handler sees the values from
				// this load.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created on the UI thread as an activity field, so handleMessage runs there and can touch
	 * views and listItem.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
				case FIRSTLOAD:
					listItem.clear();
					System.out.println("成功回调函数");
					// 将新加载的数据添加到适配器
					listItem.addAll(result);
					// The footer reports the running total; appending 10 rows to 10 shows 20
					// records.
					mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
					adapter.notifyDataSetChanged();
					// 通知界面显示
					mListView.stopRefresh();// 停止刷新
					break;
				case NEWREFRESH:
					listItem.clear();
					System.out.println("成功回调函数");
					// 将新加载的数据添加到适配器
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
					adapter.notifyDataSetChanged();// 通知界面显示
					mListView.stopRefresh();// 停止刷新
					break;
				case MORELOAD:
					System.out.println("成功回调函数");
					// 将新加载的数据添加到适配器
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
					adapter.notifyDataSetChanged();// 通知界面显示
					mListView.stopRefresh();// 停止刷新
					break;
			}
			// An empty result shows the tip with the sunface animation and a no-data message in
			// place of the list.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			// title_show is written only by a successful parse, so after a failure the title keeps
			// the last successful value, or null if no load has succeeded yet. Every path through
			// getData sets res_str, so the equals call below always has a value.
			show_Title.setText(hminfo.get("title_show"));
			// Only the exact string "yes" counts as success; any other value shows the failure
			// panel, which retries when tapped.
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
	 * getData writes this map on the worker thread and handleMessage reads it afterwards; its
	 * entries persist across loads.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	/**
	 * Returns the parsed rows and never null. On a network or parse failure, the list is empty or
	 * partial and hminfo gets res_str "no".
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://www.appserver.example/zzt/p4/btn2/p4_btn210/php/get_showdetaillist.php";
		System.out.println(target);
		System.out.println("vedio_ssid:");
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("vedio_ssid", vedio_ssid));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br;
			br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			System.out.println("6");
			// The body is read only on HTTP 200. Any other status or an exception leaves results
			// empty; parsing the empty string then throws JSONException, which ends in res_str
			// "no" and no rows.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String line = null;
				while ((line = br.readLine()) != null) {
					// Lines are concatenated without separators.
					results += line;
				}
				// The whole reply is URL-decoded before JSON parsing, which turns %XX escapes and
				// plus signs back into characters.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		try {
			JSONObject jsonObject = new JSONObject(results);
			// lists and infos are both read first, so a missing key fails before any row is built.
			String list_response = jsonObject.getString("lists");// 获取数组
			String info_response = jsonObject.getString("infos");// 获取数组
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
			// Each entry must have all four fields. If entry 2 lacks one, entries 0 and 1 stay in
			// resultlist, the catch sets res_str to "no", and those two rows are still returned.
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
			// Only the first infos entry is used; an empty infos array throws and counts as a
			// failure.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}
		return resultlist;
	}

	/**
	 * Shows a non-cancelable dialog with the zz_right animation and the message, then dismisses it
	 * from a background thread after one second.
	 */
	private void show_successmsg(final String show_msg) {
		processDialog = new AlertDialog.Builder(P4_btn210sortlistresult.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		// The custom layout is set after show(), so it replaces the content the dialog installed
		// when shown.
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_right);
		processtext_TV.setText(show_msg);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				processDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Same as show_successmsg, but with the zz_wrong animation.
	 */
	private void show_wrongmsg(final String show_msg) {
		processDialog = new AlertDialog.Builder(P4_btn210sortlistresult.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				processDialog.dismiss();
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// Any non-zero result is replaced by the request code, which is 0 for the detail screen
		// opened above. RESULT_OK (-1) therefore becomes 0, so returning from the detail screen
		// reloads the list.
		if (resultCode != 0) {
			resultCode = requestCode;
		}
		switch (resultCode) {
			case ONLY_RETURN:
				System.out.println("啥也不干");
				FIRSTLOAD();
				break;
			default:
				break;
		}
	}
}
