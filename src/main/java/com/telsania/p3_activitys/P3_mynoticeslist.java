/*
 * Shows the signed-in user's notices as a pull-to-refresh list fetched from a server, and lets the
 * user mark one as read, delete one, or delete them all. onCreate wires the views and calls
 * FIRSTLOAD. Do_LoadData runs getData on a worker thread: it POSTs the uid, parses the JSON into
 * row maps and stores the title and success flag in hminfo. It then passes the rows to handler on
 * the main thread, which fills listItem for ComonListViewAdapter and switches between the waiting,
 * empty-tip and list layouts. Each server action posts through FinalHttp and calls FIRSTLOAD again
 * on a "yes" result_str, so the list reflects the change.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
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

/**
 * onCreate registers this activity as the list's listener, so a pull-down gesture arrives here as
 * onRefresh.
 */
public class P3_mynoticeslist extends Activity implements Common_zztautoListView.IXListViewListener {
	/**
	 * Wraps the same listItem instance that handler mutates, so notifyDataSetChanged is enough to
	 * redraw after a load.
	 */
	private ComonListViewAdapter adapter;
	private Button return_backBtn;
	GlobalData gdata;
	/**
	 * Progress dialog for a delete request. A new one is created per delete and dismissed only
	 * from that request's callback.
	 */
	private AlertDialog processDialog = null;
	/**
	 * The long-press menu is kept as a field so the menu row's click listener can dismiss it.
	 */
	AlertDialog dialog=null;
	private ImageView del_Btn;
	private Common_zztautoListView mListView;
	static final int ONLY_RETURN = 1; // 如果指定返回数据

	private TextView show_Title, loading_tip;
	private LinearLayout contain_Layout;
	LinearLayout tipcontainer_LinearLayout,
			listcontainer_LinearLayout;
	ImageView user_headicon;
	String my_uid;
	private GifView zz_loading, list_loading;
	private TextView waitting_text;
	private LinearLayout waitting_Layout;
	/**
	 * Confirmation dialog for delete-all, built fresh on each tap of del_Btn.
	 */
	private AlertDialog choiceDialog = null;

	/**
	 * Row maps keyed eid, detail_icon, detail_title, detail_addtime, detail_content, detail_state
	 * and del_rights. Clear and add to it in place rather than reassigning it, because the adapter
	 * holds this exact instance.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	public ImageLoader imageLoader; // for imageloading
	private List<ScanResult> list; // 自带类 一个访问接入点(AP)的描述
	/**
	 * getData writes title_show and res_str here on the worker thread, and handler reads them
	 * after the message arrives. The message hand-off orders the write before the read.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	/**
	 * These values travel as Message.what. FIRSTLOAD and NEWREFRESH replace the list contents,
	 * while MORELOAD appends.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_mynoticeslist);

		// 获取缓存数据
		gdata = (GlobalData) getApplicationContext();

		// Concatenating with an empty string turns the uid into text. It is sent as my_uid by the
		// list and delete-all requests.
		my_uid = gdata.getuid() + ""; // 这里是直接获取登陆的uid

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.alert_tip) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.alert_tip) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.alert_tip) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
				.build(); // 构建完成

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		del_Btn = (ImageView) findViewById(R.id.del_Btn);
		// Hidden until handler has seen at least one row.
		del_Btn.setVisibility(View.GONE);
		del_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceDialog = new AlertDialog.Builder(
						P3_mynoticeslist.this).create();
				choiceDialog.setCancelable(true);
				choiceDialog.show();
				choiceDialog.getWindow().setContentView(
						R.layout.common_choicedialog);
				TextView dialogtip_TV = (TextView) choiceDialog.getWindow()
						.findViewById(R.id.dialogtip_TV);
				dialogtip_TV.setText("你确认要删除所有的通知么?注意:删除后不可恢复,你也可以长按单个通知删除.");
				dialogtip_TV.setTextColor(Color.parseColor("#272727"));

				TextView choice1_BTNTV = (TextView) choiceDialog.getWindow()
						.findViewById(R.id.choice1_BTNTV);
				TextView choice2_BTNTV = (TextView) choiceDialog.getWindow()
						.findViewById(R.id.choice2_BTNTV);
				choice1_BTNTV.setText("取消");
				// getTextSize returns pixels, so the size is set back with COMPLEX_UNIT_PX to keep
				// the units consistent; for example, 30 px becomes 35 px.
				int size1 = (int) choice1_BTNTV.getTextSize() + 5;
				choice1_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						(float) size1);
				choice1_BTNTV.setTextColor(Color.parseColor("#2894FF"));
				choice1_BTNTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						choiceDialog.dismiss();
					}
				});

				choice2_BTNTV.setText("确认删除");
				int size2 = (int) choice2_BTNTV.getTextSize() + 5;
				choice2_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						(float) size2);
				choice2_BTNTV.setTextColor(Color.parseColor("#2894FF"));
				choice2_BTNTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Del_Allnotices opens its own progress dialog, and the confirmation
						// closes once the request has started.
						Del_Allnotices(); //执行删除操作
						choiceDialog.dismiss();
					}
				});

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

		// The waiting layout covers the content until handler sees res_str equal to "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure this layout shows a retry prompt, so tapping it runs the first load
		// again.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title resets the whole screen to the waiting state and reloads.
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

		// The inner tip area stands in for the list until rows arrive, and tapping it reloads.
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

		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);

		// Thresholds are paired with labels by index, and LinkedHashMap keeps their order. If the
		// label array were shorter, the loop would throw ArrayIndexOutOfBoundsException; extra
		// labels are ignored.
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// Same index pairing as the header map, with four load-more options.
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only positions 1 through listItem.size() are handled; with 3 notices, taps at
				// positions 0 and 4 are ignored. The id and rights come from the hidden TextViews
				// bound by the adapter, not from listItem.
				if ((arg2 != 0) && (arg2 != listItem.size() + 1)) {
					// 这里是分别获取这一项的相关参数，主要用别的方式来设定map，会显得累赘
					//对不相关的对象不操作
					String if_showled= ((TextView)arg1.findViewById(R.id.del_rights)).getText().toString();
					
						// Only rows whose del_rights text is "yes" are reported as read to the
						// server.
						if (if_showled.equals("yes")) {
							String list_id = ((TextView) arg1.findViewById(R.id.eid))
									.getText().toString();
							update_noticestate(list_id);
						}
				}
			}
		});
	     
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Same position bounds as the click handler.
				if ((arg2 != 0) && (arg2 != listItem.size() + 1)) {
					// 这里是分别获取这一项的相关参数，主要用别的方式来设定map，会显得累赘
					//对不相关的对象不操作
					String if_showled= ((TextView)arg1.findViewById(R.id.del_rights)).getText().toString();
					
						if (if_showled.equals("yes")) {
							
							// Reuses the four-line menu layout as a single-option menu: the first
							// row is labelled as delete and the other three are hidden.
							dialog = new AlertDialog.Builder(P3_mynoticeslist.this)
							.create();
							dialog.setCancelable(true);
							dialog.show();
							dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);

							LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog
									.getWindow().findViewById(
											R.id.fourlinesmenu_LinearLayout1);
							TextView menu_tv1 = (TextView) dialog.getWindow()
									.findViewById(R.id.menu_tv1);
							LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog
									.getWindow().findViewById(
											R.id.fourlinesmenu_LinearLayout2);
							TextView menu_tv2 = (TextView) dialog.getWindow()
									.findViewById(R.id.menu_tv2);
							LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog
									.getWindow().findViewById(
											R.id.fourlinesmenu_LinearLayout3);
							TextView menu_tv3 = (TextView) dialog.getWindow()
									.findViewById(R.id.menu_tv3);
							LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog
									.getWindow().findViewById(
											R.id.fourlinesmenu_LinearLayout4);
							TextView menu_tv4 = (TextView) dialog.getWindow()
									.findViewById(R.id.menu_tv4);

							fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
							menu_tv1.setText("删除");
							fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
							fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
							fourlinesmenu_LinearLayout4.setVisibility(View.GONE);

							// Declared final so the menu row's listener can capture it.
							final String list_id = ((TextView) arg1.findViewById(R.id.eid))
									.getText().toString();

							fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The menu closes before Del_thisone opens its
											// progress dialog.
											dialog.dismiss();
											Del_thisone(list_id); //执行删除操作
										}
									});
						}
			}
					// Returns true for every position, so the long press is consumed and no item
					// click follows it.
					return true;
			}
		});

		// Starts the initial fetch; the waiting layout stays up until handler runs.
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	@Override
	public void onRefresh() {
		// 放下拉刷新相关数据响应程序,显示为使劲拉……
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
		// 底部加载更多数据，显示为再加载10条记录……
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
	 * Each call starts its own thread with no cancellation, so two quick calls fetch concurrently
	 * and handler applies both results in arrival order. Each thread waits 700 ms before the
	 * blocking fetch.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// obtainMessage binds the message to handler, so handleMessage runs on handler's
				// thread rather than on this worker.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The head condition chosen on the list is only logged; it does not affect the
			// request.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
			case FIRSTLOAD: {
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				// The footer reports the total row count, such as 12 after loading 12 notices.
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
			}
				break;
			case NEWREFRESH: {
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
			}
				break;
			case MORELOAD: {
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
			}
				break;
			}
			
			// A zero-row result shows the tip area with a message instead of the list.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("没有消息数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
				del_Btn.setVisibility(View.VISIBLE); //有数据了才出现全清快捷键
			}
			
			// When parsing fails, getData does not update title_show, so the title keeps the
			// previous value, or null on the first load.
			show_Title.setText(hminfo.get("title_show"));
			// res_str alone decides between content and failure screens. A "yes" with zero rows
			// shows the content layout with the empty tip inside it.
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
	 * Runs on the worker thread and returns the parsed rows. As a side effect it also sets hminfo,
	 * which handler relies on.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> listnow_info = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target;

		target = "http://www.notices.example/app/p3/mynotices/php/get_mynoticeslist.php";

		System.out.println(target);
		System.out.println("路径正确" + my_uid);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("my_uid", my_uid));
		System.out.println("翻译传入参数");
		System.out.println("获取操作状态值");
		try {
			// Sends my_uid as a form-encoded POST body.
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			// POST执行请求并获取结果
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			// 获取响应的消息实体
			HttpEntity entity = httpResponse.getEntity();
			// 获取一个输入流
			InputStream inputStream = entity.getContent();
			// 构造一个字符串缓冲区
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			String line = "";

			System.out.println("6");
			// The body is read only on status 200. Otherwise results stays empty, the JSON parse
			// below throws, and the caller gets an empty list with res_str set to "no".
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");

				while ((line = br.readLine()) != null)// 循环从缓冲区读取字符串
				{
					results += line;
				}
				// readLine drops line breaks, so the whole body is joined and then URL-decoded in
				// one pass before parsing.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);

			}
		} catch (Exception e) {
			// Network errors take the same path as a non-200 response: an empty string reaches the
			// parser.
			e.printStackTrace();
		}

		try {
			JSONObject jsonObject = new JSONObject(results);
			// "lists" and "infos" are read with getString and re-parsed as arrays. This works
			// whether the server sends an embedded array or a string holding one.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// Every field is required, because getString throws when one is missing. For example,
			// if the third entry lacks eid, the two rows already built are returned and res_str
			// becomes "no".
			for (int i = 0; i < listJsonArray.length(); i++) {
				// 得到每个JSON对象
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				// 将其添加到序列中
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("eid", myjObject.getString("eid"));
				map.put("detail_icon", myjObject.getString("detail_icon"));
				map.put("detail_title", myjObject.getString("detail_title"));
				map.put("detail_addtime", myjObject.getString("detail_addtime"));
				map.put("detail_content", myjObject.getString("detail_content"));
				map.put("detail_state", myjObject.getString("detail_state"));
				map.put("del_rights", myjObject.getString("del_rights"));
				listnow_info.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first info object is used.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

			return listnow_info;
		} catch (JSONException e) {
			e.printStackTrace();
			// Marks the load as failed. Rows parsed before the error are still returned.
			hminfo.put("res_str", "no");// 出现取解析不出的情况即认为获取数据错误。

		}
		return listnow_info;
	}

	/**
	 * Binds each row map to a row view and loads the icon through the image loader with rounded
	 * corners.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		/**
		 * The same instance as the activity's listItem, not a copy.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader; // for imageloading

		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_headicon) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.common_headicon) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.common_headicon) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
					.build(); // 构建完成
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
			HashMap<String, Object> map = listItem.get(position);
			// A new row view is inflated on every call and convertView is ignored. Because every
			// field is set on each call, no stale values carry over between rows.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.p3_mynoticeslistitem, null);
			((TextView) convertView.findViewById(R.id.eid)).setText(map.get(
					"eid").toString());
			((TextView) convertView.findViewById(R.id.detail_title)).setText(map
					.get("detail_title").toString());
			((TextView) convertView.findViewById(R.id.detail_addtime))
					.setText(map.get("detail_addtime").toString());
			((TextView) convertView.findViewById(R.id.detail_content))
					.setText(map.get("detail_content").toString());
			((TextView) convertView.findViewById(R.id.del_rights))
					.setText(map.get("del_rights").toString());
			// Only a state of exactly "new" shows the red-dot marker; any other value hides it.
			if ((map.get("detail_state").toString()).equals("new")) {
				((TextView) convertView.findViewById(R.id.detail_redcircletip))
						.setVisibility(View.VISIBLE);
			} else {
				((TextView) convertView.findViewById(R.id.detail_redcircletip))
						.setVisibility(View.GONE);
			}

			ImageView detail_icon = (ImageView) convertView
					.findViewById(R.id.detail_icon);
			// detail_icon holds a relative path, which is prefixed with the server base before
			// loading.
			String picURL = "http://www.notices.example/app/" + map.get("detail_icon").toString();
			imageLoader.displayImage(picURL, detail_icon, options);

			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The delete key is consumed here and does nothing.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			return true;
		}
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back returns a result carrying the type extra before finishing, so the calling screen
		// can tell which screen closed.
		Intent data = new Intent();
		data.putExtra("type", "p3newscenter"); // 值尽量定义为常量。
		setResult(301, data);
		finish();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Deletes one notice by id. On success it reloads the list, and it reports failure in a toast.
	 */
	private void Del_thisone(String list_id) {
		System.out.println("要删除这个文件！"+list_id);
		processDialog = new AlertDialog.Builder(this).create();
		// Non-cancelable, so the user cannot dismiss it while the request is still running.
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(
				R.layout.common_processdialog);

		GifView process_GIF = (GifView) processDialog.getWindow()
				.findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		TextView processtext_TV = (TextView) processDialog
				.getWindow().findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在删除……");
		
		String url = "http://www.notices.example/app/p3/mynotices/php/del_thisnotice.php";
		System.out.println("提交成功……" + url);

		AjaxParams params = new AjaxParams();
		params.put("this_id", list_id);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);

				try {
					// The reply must be a JSON array whose first object carries result_str.
					JSONArray jsonArray = new JSONArray(t);
					JSONObject statusJson = jsonArray.getJSONObject(0);
					String result_str = statusJson.getString("result_str");
					Log.e("Json ", statusJson.toString());

					if (result_str.equals("yes")) {
						// FIRSTLOAD runs asynchronously, so the dialog is dismissed at once and
						// the list updates later.
						FIRSTLOAD();
						processDialog.dismiss();
						Toast.makeText(P3_mynoticeslist.this, "删除成功！", 1000)
								.show();

					} else {
						processDialog.dismiss();
						Toast.makeText(P3_mynoticeslist.this, "删除失败！", 1000)
								.show();
					}
				} catch (JSONException e) {
					// A reply that fails to parse is reported as a failure, even though the server
					// may already have deleted the notice.
					processDialog.dismiss();
					Toast.makeText(P3_mynoticeslist.this, "删除失败！", 1000)
							.show(); //有可能成功但出现异常
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
							
				processDialog.dismiss();
				Toast.makeText(P3_mynoticeslist.this, "删除失败！", 1000)
				.show();
			}
		});

	}
	
	/**
	 * Same flow as Del_thisone, except the request is scoped by my_uid and so removes every notice
	 * for this user.
	 */
	private void Del_Allnotices() {
		processDialog = new AlertDialog.Builder(this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(
				R.layout.common_processdialog);

		GifView process_GIF = (GifView) processDialog.getWindow()
				.findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		TextView processtext_TV = (TextView) processDialog
				.getWindow().findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在删除……");

		String url = "http://www.notices.example/app/p3/mynotices/php/del_allnotices.php";
		System.out.println("提交成功……" + url);

		AjaxParams params = new AjaxParams();
		params.put("my_uid", my_uid);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);

				try {
					JSONArray jsonArray = new JSONArray(t);
					JSONObject statusJson = jsonArray.getJSONObject(0);
					String result_str = statusJson.getString("result_str");
					Log.e("Json ", statusJson.toString());

					if (result_str.equals("yes")) {
						FIRSTLOAD();
						processDialog.dismiss();
						Toast.makeText(P3_mynoticeslist.this, "删除成功！", 1000)
								.show();

					} else {
						processDialog.dismiss();
						Toast.makeText(P3_mynoticeslist.this, "删除失败！", 1000)
								.show();
					}
				} catch (JSONException e) {
					processDialog.dismiss();
					Toast.makeText(P3_mynoticeslist.this, "删除失败！", 1000)
							.show(); //有可能成功但出现异常
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
							
				processDialog.dismiss();
				Toast.makeText(P3_mynoticeslist.this, "删除失败！", 1000)
				.show();
			}
		});

	}


	/**
	 * Tells the server a notice was opened and reloads on "yes", which clears its red dot. Parse
	 * errors and network failures are ignored silently, leaving the list unchanged.
	 */
	private void update_noticestate(String this_id) {
		String url = "http://www.notices.example/app/p3/mynotices/php/update_noticestate.php";

		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("this_id", this_id);

		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				System.out.println("1111");
				
				try {
					JSONArray jsonArray = new JSONArray(t);
					JSONObject statusJson = jsonArray.getJSONObject(0);
					String result_str = statusJson.getString("result_str");
					Log.e("Json ", statusJson.toString());

					if (result_str.equals("yes")) {
						FIRSTLOAD();
					}
				} catch (JSONException e) {
					// 不做清除 提示不显示而已。
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

			}
		});

	}

	
}
