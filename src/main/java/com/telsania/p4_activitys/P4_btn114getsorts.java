/*
 * Shows a list of sort entries loaded from a server and returns the one the user taps to the
 * calling activity. Do_LoadData runs getData on a worker thread, where a blocking HTTP POST
 * fetches a URL-decoded JSON body. getData parses the entries into maps and writes the title and
 * status into hminfo, then posts the list to the handler on the UI thread. The handler fills
 * listItem, the same list the adapter draws from, and switches between the waiting, empty-tip and
 * list layouts. Tapping a row sets the result to that row's name and sid, finishes the activity
 * and posts a separate asynchronous update for that sid.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.telsania.common_activitys.Common_zztautoListView.IXListViewListener;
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

public class P4_btn114getsorts extends Activity implements
		IXListViewListener {

	private TextView addnew_Btn;
	private ComonListViewAdapter adapter;

	private GifView list_loading;
	private TextView loading_tip;

	private GifView zz_loading;
  private TextView waitting_text;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	
	private AlertDialog processDialog = null;
	AlertDialog dialog = null;
	private Button return_backBtn;
	private List<ScanResult> list;

	private TextView show_Title;
	/**
	 * This value equals Activity.RESULT_CANCELED, so the back button and the back key both report
	 * a cancelled result with an empty intent.
	 */
	private final int ONLY_RETURN = 0;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	/**
	 * The adapter is built on this exact list instance, so the handler's clear and addAll change
	 * what the list shows once notifyDataSetChanged is called.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	String my_uid = "0";
	/**
	 * Stays "0" in the shown code and is sent as the only POST parameter of every list request.
	 */
	String idiom_sid = "0";

	GlobalData gdata;

	private Common_zztautoListView mListView;

	/**
	 * Written by getData on the worker thread with the keys title_show and res_str. It is read by
	 * the handler only after getData has returned and the message has been sent.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn114getsorts);
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 通过Intent对象返回结果，必须要调用一个setResult方法，

				setResult(ONLY_RETURN, intent);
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
		// The content stays hidden behind the waiting gif until a response carries res_str "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// A tap on the waiting or failure screen retries the first load; the content is already
		// hidden while this layout shows.
		waitting_Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new OnClickListener() {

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
		loading_tip.setText("正在获取翻译数据……");

		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The list container stays hidden until the handler receives at least one item.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);

		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();

			}
		});
		adapter = new ComonListViewAdapter(P4_btn114getsorts.this, listItem);
		mListView.setAdapter(adapter);
		// 设置下拉刷新的按钮
		// 静态填充下拉刷新的按钮组件
		String headerCondition[] = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600", };
		String headerConditionShow[] = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围",
		};
		// Keys and labels are paired by index, so each label array must be at least as long as its
		// key array. LinkedHashMap keeps the conditions in array order.
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		// 静态填充底部加载组件
		String footerCondition[] = { "10", "20", "30", "40", };
		String footerConditionShow[] = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录", };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 and position size+1 are not data rows and are ignored. With 5 items,
				// only positions 1 to 5 return a result.
				if (arg2 == 0 || arg2 == listItem.size() + 1) {
					return;
				}
				// Name and sid are read back from the row's TextViews, which getView filled from
				// that row's map.
				TextView idiom_uncivilized_name = (TextView) arg1
						.findViewById(R.id.uncivilized_sortname);
				String uncivilized_sortname = idiom_uncivilized_name.getText()
						.toString();

				TextView idiom_uncivilized_sid = (TextView) arg1
						.findViewById(R.id.uncivilized_sid);
				String uncivilized_sid = idiom_uncivilized_sid.getText()
						.toString();

				System.out.println("回传违章名：：" + uncivilized_sortname);
				Intent intent = new Intent();
				intent.putExtra("uncivilized_sortname", uncivilized_sortname);
				intent.putExtra("uncivilized_sid", uncivilized_sid);

				setResult(RESULT_OK, intent);
				finish();
				// This still runs after finish(), because finish() only schedules the activity's
				// close. The POST is asynchronous and does not affect the returned result.
				Save_updatetotalnum(uncivilized_sid);
			}
		});
		FIRSTLOAD();
		System.out.println("进到翻译结果页4……");
	}

	/**
	 * 刷新回调
	 */
	@Override
	public void onRefresh() {
		// A pull-down reloads the whole list and replaces the current items.
		NEWREFRESH();
	}

	/**
	 * 加载回调
	 */
	@Override
	public void onLoadMore() {
	}

	/**
	 * 加载类型
	 */
	static final int FIRSTLOAD = 1;
	/**
	 * These constants travel as Message.what from Do_LoadData to the handler, which picks replace
	 * or append by them.
	 */
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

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
	 * Each call starts its own thread with no cancellation, so repeated taps can run loads at the
	 * same time, and their results are applied in arrival order. The 700 ms sleep comes before the
	 * network call, so every load takes at least that long.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			@SuppressWarnings("rawtypes")
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// obtainMessage takes a pooled Message already targeted at this handler.
				Message msg = handler.obtainMessage();
				msg.what = what;

				ArrayList result = getData(what);
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs on the UI
	 * thread, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result;
			result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
			// FIRSTLOAD and NEWREFRESH replace the items, while MORELOAD appends. With 12 items
			// shown, a MORELOAD of 10 sets the footer to 22 records.
			case FIRSTLOAD:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged(); // 数据集变化后,通知adapter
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
			default:

				break;

			}
			// An empty result swaps the list for the tip layout with the sun-face gif.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			show_Title.setText(hminfo.get("title_show"));

			// When the request or parsing fails, getData stores "no" here, so the failure screen
			// appears and a tap on it retries.
			String res_str = hminfo.get("res_str");
			if (res_str.equals("yes")) {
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

	public ArrayList<HashMap<String, Object>> getData(final int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;

		String results = "";
		
		// The form-encoded body carries only idiom_sid.
		String target = "http://www.appserver.example/app/p4/btn1/p4_btn114/php/get_btn114sortslist.php";
		System.out.println(target);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("idiom_sid", idiom_sid));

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
			// A non-200 status leaves results empty. The JSONObject constructor then throws on ""
			// and res_str becomes "no".
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				// Lines are joined without separators, and then the whole body is URL-decoded as
				// UTF-8, so a '+' in the body becomes a space.
				while ((line = br.readLine()) != null) {
					results = results + line;
				}
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 解析返回的json数据
		try {
			JSONObject jsonObject = new JSONObject(results);
			// getString returns the text of each value, and that text is parsed again as a JSON
			// array.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// Each entry needs all four keys, or getString throws. The entries added up to that
			// point are still returned, but res_str becomes "no".
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				map = new HashMap<String, Object>();
				map.put("uncivilized_sortname",
						myjObject.getString("uncivilized_sortname"));
				map.put("uncivilized_sortdesc",
						myjObject.getString("uncivilized_sortdesc"));
				map.put("uncivilized_sorticon",
						myjObject.getString("uncivilized_sorticon"));
				map.put("uncivilized_sid", myjObject.getString("uncivilized_sid"));
				resultlist.add(map);
			}

			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first object of the infos array is read.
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
	 * Posts the chosen sid asynchronously; the callbacks only log, and nothing in this activity
	 * waits for or uses the response.
	 */
	public void Save_updatetotalnum(String uncivilized_sid) {

		String url = "http://www.appserver.example/app/p4/btn1/p4_btn114/php/Save_updatetotalnum.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("uncivilized_sid", uncivilized_sid);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			public void onStart() {
				// 这里可以弹出进度条
				System.out.println("即将开始保存程序");
			}

			public void onSuccess(String t) {

				System.out.println("提交成功……");
				System.out.println(t);
				System.out.println("1111");
				try {
					// The response is expected to be an array whose first object has a "succeed"
					// key. Parse errors are swallowed.
					JSONArray jsonarray_succeed = new JSONArray(t);
					JSONObject statusJson = jsonarray_succeed.getJSONObject(0);
					statusJson.getString("succeed");
					Log.e("Json ", statusJson.toString());

				} catch (JSONException e) {
				}

			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// 这里处理失败
				new Thread() {
					public void run() {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};

				}.start();

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key is handled like the return button, while repeats
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
				// 退出程序
				// 通过Intent对象返回结果，必须要调用一个setResult方法
				Intent intent = new Intent();
				setResult(ONLY_RETURN, intent);
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Draws rows straight from the list passed to the constructor, which is the activity's
	 * listItem.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			super();
			this.listItem = listItem;
			this.context = context;
			this.imageLoader = ImageLoader.getInstance();
			// Sets up the shared ImageLoader singleton with the default configuration before any
			// displayImage call.
			this.imageLoader.init(ImageLoaderConfiguration
					.createDefault(context));
			// Rows show the waiting gif while an icon loads and the head icon for an empty or
			// failed URI. Icons are cached in memory and on disk and drawn with corners rounded by
			// 20 pixels.
			this.options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					// 加载中显示的图片
					.showImageForEmptyUri(R.drawable.common_headicon)
					// 空地址显示的图片
					.showImageOnFail(R.drawable.common_headicon)
					// 加载失败
					.cacheInMemory(true) // 内存缓存
					.cacheOnDisc(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)) // 可以设置成圆角图片
					.build();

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

		/**
		 * A fresh row is inflated for every position rather than reusing convertView. Each map
		 * must hold non-null values for all four keys, because toString is called on each.
		 */
		public View getView(
				final int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = null;

			view = inflater.inflate(R.layout.p4_btn114getsortslistitem, null);
			TextView idiom_uncivilized_name = (TextView) view
					.findViewById(R.id.uncivilized_sortname);
			idiom_uncivilized_name.setText(map.get("uncivilized_sortname")
					.toString());
			TextView uncivilized_sortdesc = (TextView) view
					.findViewById(R.id.uncivilized_sortdesc);
			uncivilized_sortdesc.setText(map.get("uncivilized_sortdesc")
					.toString());
			TextView uncivilized_sid = (TextView) view
					.findViewById(R.id.uncivilized_sid);
			uncivilized_sid.setText(map.get("uncivilized_sid").toString());
			ImageView uncivilized_sorticon = (ImageView) view
					.findViewById(R.id.uncivilized_sorticon);
			// The icon path from the server is relative and is appended to the app base URL, so
			// "icons/a.png" loads base + "icons/a.png".
			String picURL = "http://www.appserver.example/app/"
					+ map.get("uncivilized_sorticon").toString();
			imageLoader.displayImage(picURL, uncivilized_sorticon, options);

			return view;
		}
	}

}
