/*
 * Shows a group's list of sign-in rounds, and lets a user who has edit rights open a new round or
 * end one that is running. Every load goes through Do_LoadData. It waits briefly, fetches and
 * parses the list on a worker thread in getData, and hands the rows to the main-thread handler.
 * getData also fills hminfo with the header title, a success flag and the edit-right flag, which
 * the handler reads straight afterwards. The handler swaps between the waiting/failure panel, the
 * empty-list tip and the list itself. Tapping a row opens the round's result screen, and on return
 * the list is reloaded from the start.
 */
package com.telsania.p2_activitys;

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
 * Implementing the list view's listener interface is what routes the pull-down gesture to
 * onRefresh and the footer gesture to onLoadMore.
 */
public class P2_groupnoticeautographlist extends Activity implements
		Common_zztautoListView.IXListViewListener{
	private ComonListViewAdapter adapter;
	private TextView addnew_Btn,loading_tip;
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
    private LinearLayout waitting_Layout,contain_Layout;
	private TextView show_Title,waitting_text;
	private Button return_backBtn;
    private GifView zz_loading,list_loading;
	private Common_zztautoListView mListView;
	private List<ScanResult> list;
	private AlertDialog processDialog = null;
	AlertDialog dialog = null;
	private final int ONLY_RETURN = 0;
	/**
	 * These are the msg.what codes that tell handleMessage whether to replace listItem or append
	 * to it.
	 */
	final static int FIRSTLOAD = 1, NEWREFRESH = 2, MORELOAD = 3;
	private AlertDialog showDialog = null;
	private AlertDialog choiceDialog = null;
	/**
	 * The adapter is built on this same list object, so filling or clearing it here followed by
	 * notifyDataSetChanged is what changes the rows on screen.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	String my_uid = "0";
	String gid = "0";
	/**
	 * Stays "no" until the first load finishes, so the add button stays hidden and long presses do
	 * nothing before the server has granted rights.
	 */
	String editright = "no";
	/**
	 * Written by getData on the worker thread and read by handleMessage right after; it always
	 * holds the flags from the most recent load.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	GlobalData gdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupnoticeautographlist);
		
		// The launching Intent must carry extras with a gid; getExtras() returns null when there
		// are none, and this line would then throw.
		gid = this.getIntent().getExtras().getString("gid");
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		addnew_Btn = (TextView) findViewById(R.id.addnew_Btn);
        // Hidden at first; handleMessage shows it only once the server reports editright "yes".
        addnew_Btn.setVisibility(View.GONE);
		addnew_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String url = "http://www.app-host.example/app/p2/groups/php/add_newgroupautograph.php";
				System.out.println(url);

				AjaxParams params = new AjaxParams();
				params.put("gid", gid);

				FinalHttp fh = new FinalHttp();
				// The server reply must be a JSON array whose first object has result_str. Only
				// "yes" reloads the list; every other value, a parse error or a network failure
				// ends in a toast and leaves the list as it was.
				fh.post(url, params, new AjaxCallBack<String>() {

					public void onStart() {
						System.out.println("开始匹配帐户密码……");
					}

					public void onSuccess(String t) {
						System.out.println("提交成功……");
						try {
							JSONArray jsonArray = new JSONArray(t);
							String result_str = jsonArray.getJSONObject(0)
									.getString("result_str");
							System.out.println("返回值：" + result_str);
							if (result_str.equals("yes")) {
								FIRSTLOAD();
								Toast.makeText(P2_groupnoticeautographlist.this, "发起签到成功!",
										Toast.LENGTH_SHORT).show();
							} else if (result_str.equals("haveing")) {
								addnew_Btn.setEnabled(true);
								Toast.makeText(P2_groupnoticeautographlist.this, "上次签到还没结束!",
										Toast.LENGTH_SHORT).show();
							} else {
								addnew_Btn.setEnabled(true);
								Toast.makeText(P2_groupnoticeautographlist.this, "发起签到失败!",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							addnew_Btn.setEnabled(true);
							Toast.makeText(P2_groupnoticeautographlist.this, "发起签到失败!",
									Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						addnew_Btn.setEnabled(true);
						Toast.makeText(P2_groupnoticeautographlist.this, "发起签到失败!",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

		System.out.println("进到翻译结果页面2……");

		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;

		// 加载视图，正在获取数据界面
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");

		// Until the first reply arrives, only the waiting panel is visible and the whole content
		// area stays hidden.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		// This panel also serves as the failure screen, so tapping it is the retry path after a
		// failed load.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces a full reload and brings the waiting panel back first, so the
		// stale list is not shown while the fetch runs.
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
		
		// This tip area is shown both while loading and when the list is empty, and tapping it
		// starts a fresh first load.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		// 将listItem的内容转移到ComonListViewAdapter中
		adapter = new ComonListViewAdapter(P2_groupnoticeautographlist.this, listItem);
		mListView.setAdapter(adapter);
		
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		// A LinkedHashMap keeps the pairs in array order. The two arrays are paired by index, so
		// the display array must be at least as long as the key array or the loop throws.
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		// The header and footer maps are handed over only after they are filled. The listener is
		// set last so no gesture callback can arrive before the conditions exist.
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);

		// 列表项点击监听，跳过头部和尾部
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the pull header and position size+1 is the footer. With 3 rows,
				// only positions 1 to 3 open a round, while 0 and 4 are ignored.
				if (arg2 != 0 && arg2 != listItem.size() + 1) {
					// 获取单击的列表项编码
					String aid = ((TextView) arg1.findViewById(R.id.list_id))
							.getText().toString();

					Intent intent = new Intent();
					intent.putExtra("aid", aid);
					intent.putExtra("gid", gid);
					intent.setClass(P2_groupnoticeautographlist.this,
							P2_groupnoticeautographshowresult.class);
					// Request code 0 makes onActivityResult hit the ONLY_RETURN case, so coming
					// back from the result screen always reloads the list.
					startActivityForResult(intent, 0);
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The same header and footer exclusion as the click handler, e.g. positions 0 and
				// 4 with 3 rows.
				if (arg2 != 0 && arg2 != listItem.size() + 1) {

					// Without edit rights the long press is still consumed, but nothing is shown.
					if (editright.equals("yes")) {
						choiceDialog = new AlertDialog.Builder(
								P2_groupnoticeautographlist.this).create();
						choiceDialog.setCancelable(true);
						choiceDialog.show();
						choiceDialog.getWindow().setContentView(
								R.layout.common_choicedialog);

						// 获取单击的列表项编码
						final String aid = ((TextView) arg1
								.findViewById(R.id.list_id)).getText()
								.toString();

						TextView dialogtip_TV = (TextView) choiceDialog
								.getWindow().findViewById(R.id.dialogtip_TV);
						dialogtip_TV.setText("您好，确认要结束本次签到吗？");
						dialogtip_TV.setTextColor(Color.parseColor("#272727"));
						// getTextSize returns pixels, so using the pixel unit here enlarges the
						// text by exactly 5 px over the layout size.
						dialogtip_TV.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								(int) dialogtip_TV.getTextSize()+5);

						TextView choice1_BTNTV = (TextView) choiceDialog
								.getWindow().findViewById(R.id.choice1_BTNTV);
						final TextView choice2_BTNTV = (TextView) choiceDialog
								.getWindow().findViewById(R.id.choice2_BTNTV);
						choice1_BTNTV.setText("取消");
						choice1_BTNTV.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								(int) choice1_BTNTV.getTextSize()+5);
						choice1_BTNTV.setTextColor(Color.parseColor("#2894FF"));
						choice1_BTNTV.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								choiceDialog.dismiss();
							}
						});

						choice2_BTNTV.setText("确认");
						choice2_BTNTV.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								(int) choice2_BTNTV.getTextSize()+5);
						choice2_BTNTV.setTextColor(Color.parseColor("#2894FF"));
						choice2_BTNTV.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// Disabling the confirm button before sending stops repeated taps
								// from sending a second end request for the same aid.
								choice2_BTNTV.setEnabled(false);
								end_autograph(aid);
								choiceDialog.dismiss();
							}
						});
					}
				}
				// Returning true marks the long press as consumed, so a normal item click does not
				// also fire and open the result screen.
				return true;
			}
		});

		// The first fetch starts as soon as the views and listeners are ready; until it answers,
		// the waiting panel is on screen.
		FIRSTLOAD();

		System.out.println("进到翻译结果页面4……");
	}

	@Override
	public void onRefresh() {
		// A pull-down reload replaces listItem completely instead of appending to it.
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

	@SuppressWarnings("unused")
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/**
	 * Runs getData on a new thread, because network calls are not allowed on the Android main
	 * thread. It sleeps 700 ms first, then posts the parsed rows through the handler so the UI is
	 * updated on the main thread.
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
				// The msg.what set from the caller's code decides in handleMessage whether the
				// rows replace listItem or are appended to it.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 接收信息
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;// 获取信息
			// The header condition is fetched here only to be logged; nothing below uses it.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");

			switch (msg.what) {
			// A first load and a refresh both clear the list before adding the new rows, while
			// MORELOAD keeps the existing rows. All three update the footer count, e.g. "already
			// shown 5".
			case FIRSTLOAD:
				listItem.clear();

				System.out.println("成功回调函数");

				// 数据源添加
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();

				mListView.stopRefresh();

				break;
			case NEWREFRESH:
				listItem.clear();

				System.out.println("成功回调函数");

				// 数据源添加
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();

				mListView.stopRefresh();

				break;
			case MORELOAD:
				System.out.println("成功回调函数");

				// 数据源添加
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();

				mListView.stopRefresh();

				break;
			default:
				break;
			}

			// Checked after every branch, so an empty result swaps the list for the tip area with
			// a different icon and a no-data message.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("还没有签到数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			// 头部显示修改
			show_Title.setText(hminfo.get("title_show"));

			// The server's res_str decides between content and the failure panel separately from
			// the row count. A failed parse sets it to "no", so the failure panel wins even if a
			// few rows were parsed.
			if (hminfo.get("res_str").equals("yes")) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");

				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

			// Refreshed on every load, so the add button and the long-press dialog follow the
			// rights in the latest reply.
			editright = hminfo.get("editright");

			if (editright.equals("yes")) {
				addnew_Btn.setVisibility(View.VISIBLE);
			} else {
				addnew_Btn.setVisibility(View.GONE);
			}

		}
	};

	// 下载一遍后台的数据
	public ArrayList<HashMap<String, Object>> getData(final int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();

		/* 新建HTTP Post */
		String results = "";

		// Runs on the worker thread from Do_LoadData and returns the rows. As a side effect it
		// writes title_show, res_str and editright into hminfo for the handler to read.
		String target = "http://www.app-host.example/app/p2/groups/php/get_autographlist.php";
		System.out.println(target);

		HttpPost httpRequest = new HttpPost(target);

		/* 添加需提交的参数 */

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("my_uid", my_uid));
		params.add(new BasicNameValuePair("gid", gid));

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

			// A status other than 200, or any exception above, leaves results empty. An empty
			// string then fails JSON parsing below, which marks res_str and editright as "no" and
			// returns no rows.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// The whole body is URL-decoded before parsing, so for example %22 becomes a quote
				// and "+" becomes a space.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			/* 创建json对象 */
			JSONObject jsonObject = new JSONObject(results);
			// getString also turns a nested array value into its JSON text, so the server may send
			// lists and infos either as arrays or as JSON-encoded strings.
			String list_response = jsonObject.getString("lists");// 列表
			String info_response = jsonObject.getString("infos");// 各种信息

			/* 创建json列表对象 */
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());

			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);// 取出第i+1个对象

				HashMap<String, Object> map = new HashMap<String, Object>();
				// 创建obj对象，在下面一行的语句将其填充

				map.put("list_id", myjObject.getString("list_id"));
				map.put("list_title", myjObject.getString("list_title"));
				map.put("list_addtime", myjObject.getString("list_addtime"));
				map.put("list_state", myjObject.getString("list_state"));
				map.put("list_desc", myjObject.getString("list_desc"));

				resultlist.add(map);

			}

			/* 创建json列表对象 */
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first object of infos is read; any further objects are ignored.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);// 取出第1个对象

			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
			hminfo.put("editright", infoObject.getString("editright"));
		} catch (JSONException e) {
			e.printStackTrace();

			// On a parse failure title_show keeps whatever value it had before, while res_str and
			// editright are forced to "no".
			hminfo.put("res_str", "no");
			hminfo.put("editright", "no");
		}

		return resultlist;
	}

	/**
	 * data是下级页面返回时的返回数据，resultCode是下级页面的返回代码。requestCode是自己的页面在调用下级页面时候的代码。
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A resultCode of 0 is mapped to case 0 directly; any other resultCode falls through to
		// requestCode. This screen starts the result screen only with request code 0, so either
		// way the list reloads.
		switch (resultCode == 0 ? 0 : requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		default:
			break;
		}
	}

	// 提交结束签到请求，返回为json格式的结果
	private void end_autograph(String aid) {
		// The dialog cannot be cancelled, so the user cannot dismiss it while the request runs.
		// Every outcome below dismisses it.
		processDialog = new AlertDialog.Builder(P2_groupnoticeautographlist.this)
				.create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow()
				.setContentView(R.layout.common_processdialog);

		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(
				R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		processtext_TV.setText("正在结束签到……");

		String url = "http://www.app-host.example/app/p2/groups/php/end_thisgroupautograph.php";
		System.out.println(url);

		AjaxParams params = new AjaxParams();
		// Only the round id is sent; the server decides which round ends and replies with a JSON
		// array whose first object holds result_str.
		params.put("aid", aid);

		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {

			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			public void onSuccess(String t) {
				System.out.println("提交成功……");
				try {
					JSONArray jsonArray = new JSONArray(t);
					String result_str = jsonArray.getJSONObject(0).getString(
							"result_str");
					System.out.println("返回值：" + result_str);
					// Only "yes" reloads the list so the round's new state icon shows; other
					// replies and failures only show a toast.
					if (result_str.equals("yes")) {
						processDialog.dismiss();
						Toast.makeText(P2_groupnoticeautographlist.this, "结束签到成功!",
								Toast.LENGTH_SHORT).show();
						FIRSTLOAD();
					} else {
						processDialog.dismiss();
						Toast.makeText(P2_groupnoticeautographlist.this, "结束签到失败!",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					processDialog.dismiss();
					Toast.makeText(P2_groupnoticeautographlist.this, "结束签到失败!",
							Toast.LENGTH_SHORT).show();
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
				Toast.makeText(P2_groupnoticeautographlist.this, "结束签到失败!",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Holds the same list object as the activity and reads it directly, so it shows changes only
	 * after notifyDataSetChanged.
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

			imageLoader = ImageLoader.getInstance();
			// The image loader is set up with its default configuration every time an adapter is
			// constructed.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.common_headicon)// 设置图片Uri为空或是错误的时候显示的图片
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
			// Nothing reads items or ids through the adapter; the click handlers get the round id
			// from the row's hidden list_id view instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);

			View view = LayoutInflater.from(context).inflate(
					R.layout.p2_groupnoticeautographlistitem, null);

			TextView list_title = ((TextView) view.findViewById(R.id.list_title));
			list_title.setText(map.get("list_title").toString());

			TextView list_addtime = ((TextView) view.findViewById(R.id.list_addtime));
			list_addtime.setText(map.get("list_addtime").toString());

			TextView list_desc = ((TextView) view.findViewById(R.id.list_desc));
			list_desc.setText(map.get("list_desc").toString());

			TextView list_id = ((TextView) view.findViewById(R.id.list_id));
			// The id is written into a view in the row so the item click and long-click handlers
			// can read it back from the clicked view.
			list_id.setText(map.get("list_id").toString());

			ImageView list_stateicon = ((ImageView) view
					.findViewById(R.id.list_stateicon));
			// Only "yes", "no" and "ing" pick a state icon; any other value leaves the image that
			// the row layout defines.
			if (map.get("list_state").toString().equals("yes")) {
				list_stateicon.setImageDrawable(getResources().getDrawable(
						R.drawable.autograph_yes));
			} else if (map.get("list_state").toString().equals("no")) {
				list_stateicon.setImageDrawable(getResources().getDrawable(
						R.drawable.autograph_no));
			} else if (map.get("list_state").toString().equals("ing")) {
				list_stateicon.setImageDrawable(getResources().getDrawable(
						R.drawable.autograph_ing));
			}

			return view;
		}

	}
}
