/*
 * Shows a server-fetched list of dish rows for one id (cid), viewed either as "cooker" or
 * "waitress" (orderby), and lets the user long-press a row to move it on. Every load runs on a
 * fresh worker thread: Do_LoadData waits briefly, calls getData to post cid and orderby and parse
 * the JSON reply, then hands the rows to the handler on the main thread. The handler replaces or
 * appends listItem, refreshes the adapter and chooses between the waiting panel, the empty-tip
 * panel and the list. getData also writes title_show and res_str into hminfo, which the handler
 * reads straight after, so the handler depends on getData having run for that message. The adapter
 * holds the same listItem object, so row changes appear only after notifyDataSetChanged.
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
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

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

public class P4_btn18foodreadylists extends Activity implements
		Common_zztautoListView.IXListViewListener {
	private List<ScanResult> list;
	/**
	 * Shared by show_successmsg, show_wrongmsg and Move_toWaitress; each call replaces it, and the
	 * delayed dismiss threads read this field when they wake, so they close whichever dialog was
	 * stored last.
	 */
	private AlertDialog processDialog = null;
	GlobalData gdata;
	ImageView switch_Btn;
	// 下拉刷新,上拉加载
	static final int FIRSTLOAD = 1; // 首航载入常量1，实例化
	static final int NEWREFRESH = 2; // 下拉刷新
	static final int MORELOAD = 3; // 上拉加载常量
	private ComonListViewAdapter adapter;
	private Common_zztautoListView mListView;
	private LinearLayout tipcontainer_LinearLayout, listcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	AlertDialog dialog = null;
	/**
	 * Request code that onActivityResult maps every cancelled result onto, so those returns
	 * trigger a reload.
	 */
	private final int ONLY_RETURN = 0;
	
	
	// 活动变量
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	// 全局变量
	String cid = "0"; // 用于特征查询
	String my_uid = "0";
	/**
	 * Sent with every list fetch and every move request, flipped by switch_Btn between "cooker"
	 * and "waitress", and also picks the long-press menu label.
	 */
	String orderby="cooker";

	private Button return_backBtn;
	private TextView addnew_Btn;
	private LinearLayout contain_Layout, waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text, show_Title;
	/**
	 * Written by getData on the worker thread and read by the handler; after any getData call
	 * res_str is always set, either from the reply or to "no".
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	// 数据取回后更新列表和界面
	private Handler handler = new Handler() {
		// The handler is created on the main thread, so this runs there and may touch views;
		// msg.obj is the list getData returned for this message.
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The value is only logged; it does not change which branch runs.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");

			switch (msg.what) {
			/* 成功款 可以用到任意地方去 用法是result包含的是新的listItem数据 执行=listItem数据就行 */
			case FIRSTLOAD:
				// A first load and a pull-down refresh both discard old rows, so the list then
				// shows exactly the server's latest reply.
				listItem.clear(); // 清空旧数据
				System.out.println("成功回调函数");
				listItem.addAll(result); // 添加记录
				// Footer reports the running total, e.g. 12 rows gives "已经显示12条记录".
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged(); // 更改adapter信息
				mListView.stopRefresh(); // 停止相应
				break;

			case NEWREFRESH:
				listItem.clear(); // 清空旧数据
				System.out.println("成功回调函数");
				listItem.addAll(result); // 添加记录
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged(); // 更改adapter信息
				mListView.stopRefresh(); // 停止相应
				break;

			// Appends instead of clearing; onLoadMore never posts this code, so only a direct
			// MORELOAD call would reach it.
			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result); // 添加记录
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged(); // 更改adapter信息
				mListView.stopRefresh(); // 停止相应
				break;
			}
			// With no rows the tip panel replaces the list; tapping that panel starts a new first
			// load.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("没有需工作的数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			show_Title.setText(hminfo.get("title_show"));
			// "yes" comes from the server's infos object; on a network or JSON failure getData
			// stored "no", so the failure panel with its retry text is shown instead of the
			// content.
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

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn18foodreadylists);
		// The launching Intent must carry extras with "this_id"; without extras getExtras()
		// returns null and the activity fails here.
		cid = this.getIntent().getExtras().getString("this_id");
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		switch_Btn = (ImageView) this.findViewById(R.id.switch_Btn);
		// Flips orderby and reloads; the icon set is the other role's, so it shows what the next
		// tap will switch to, e.g. moving to "waitress" shows the cooker icon.
		switch_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (orderby.equals("cooker")) {
					orderby = "waitress";
					switch_Btn.setImageDrawable(getResources().getDrawable(
							R.drawable.cooker));
				} else {
					orderby = "cooker";
					switch_Btn.setImageDrawable(getResources().getDrawable(
							R.drawable.waitress));
				}
				// Hides the content and shows the waiting panel before the reload so stale rows of
				// the old role are not shown meanwhile.
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});

		System.out.println("进到翻译结果页2……");

		// resourse绑定
		mListView = (Common_zztautoListView) this.findViewById(R.id.this_listview); // 绑定listview
		mListView.ShowMode = 2; // 设定显示模式
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// This panel also carries the failure text, so tapping it retries the fetch; the handler
		// restores the content on success.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		// 标签
		show_Title = (TextView) findViewById(R.id.show_Title); // 绑定标签
		// 标签作为防止错误用
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});

		listcontainer_LinearLayout = (LinearLayout) this
				.findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) this
				.findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) this.findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Tip panel is visible while loading and when the list is empty; tapping it retries the
		// first load.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		// Passes listItem itself, not a copy, so the handler's clear/addAll are what the adapter
		// sees.
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);

		// 上下翻内容条件并设定
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		// Same pairing rule as the header arrays: each footer key needs a label at the same index.
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);

		// Pull-down gestures call back into onRefresh and onLoadMore below.
		mListView.setXListViewListener(this);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is treated as the list view's own top row, not an entry of
						// listItem.
						if (position == 0) {
							return; // 如果是点第一条就退出，数组为存储空间跳过
						}

						if (listItem.size() > 0) {
						}
					}
				});

		// //长按菜单
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> adapter,
							View view, int position, long id) {
						// Positions are offset by one top row, so with 3 rows only 1 to 3 are
						// items; 0 and 4 return false and open no menu.
						if (position == 0 || position == listItem.size() + 1) return false;
						dialog = new AlertDialog.Builder(
								P4_btn18foodreadylists.this).create();
						dialog.setCancelable(true);
						dialog.show();
						dialog.getWindow().setContentView(
								R.layout.common_fourlinesmenu);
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
						// The label depends on the current view, but both cases call
						// Move_toWaitress, which sends orderby so the server decides what the move
						// means.
						if (orderby.equals("cooker")) {
							menu_tv1.setText("转给传菜员");
						} else if (orderby.equals("waitress")) {
							menu_tv1.setText("已经完成上菜");
						}

						fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
						fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
						fourlinesmenu_LinearLayout4.setVisibility(View.GONE);

						// The row id is read from the its_id TextView that getView filled, so it
						// matches the pressed row without mapping position back to listItem.
						final String list_id = ((TextView) view
								.findViewById(R.id.its_id)).getText().toString();
						fourlinesmenu_LinearLayout1
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										Move_toWaitress(list_id);
									}
								});
						return true;
					}
					// 普通对话框跳出
				});
		// Initial fetch; until its message arrives the waiting panel and tip panel stay visible.
		FIRSTLOAD();
		System.out.println("进到翻译结果页4……");
	}

	// 监听器
	@Override
	public void onRefresh() {
		// Pull-down uses the NEWREFRESH code, which replaces all rows.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
		// 上拉加载未启用
	}

	// 监听器统一模块区///////////////////////////////////////////////////////
	private void FIRSTLOAD() {
		// These wrappers only pass their code through; the code travels in msg.what back to the
		// handler.
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/**
	 * Each call starts a new thread, so overlapping calls can run at once and their messages
	 * arrive in completion order, the last one deciding what the list shows.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 700 ms before fetching; an interrupt only cuts the wait short.
					Thread.sleep(700);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// Obtaining the message from handler binds it to that handler, so sendMessage
				// delivers it to handleMessage on the main thread.
				Message msg = handler.obtainMessage(); // //取得消息队列，不可以在外边new，
				msg.what = what;
				// getData does blocking network I/O, which Android rejects on the main thread,
				// hence the worker thread.
				msg.obj = getData(what); // ////第可以是其他类型
				handler.sendMessage(msg); // 质询队列匹配放入
			}
		}).start();
	}

	// ///////////////////////////////////////////////////////////////////////
	// 从服务端取回列表数据///////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////
	public ArrayList<HashMap<String, Object>> getData(int what) {
		// /////////本地数据
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		// Stays "" when the request throws or the status is not 200; parsing "" then throws
		// JSONException, which marks res_str "no".
		String results = ""; // /取回的数据存放格式
		String target = "http://www.food-order.example/zzt/p4/btn1/p4_btn18/php/get_foodreadylists.php"; // ////取回地址
		System.out.println(target);
		System.out.println("scsid:");
		HttpPost httpRequest = new HttpPost(target);// //////////将要提交数据放到httppost块//////////////////////
		List<NameValuePair> params = new ArrayList<NameValuePair>();// ////设置提交数据的变量
		// The server receives two form fields, cid and orderby; my_uid is not sent.
		params.add(new BasicNameValuePair("cid", cid)); // //设置php栏位参数
		params.add(new BasicNameValuePair("orderby", orderby)); // //设置php栏位参数
		System.out.println("cid……" + cid);
		try {// 提交
			httpRequest.setEntity(new UrlEncodedFormEntity(params));// 内容写入，给正在下载的网站上传信息……
			HttpResponse httpResponse = new DefaultHttpClient()// 实行下载动作
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();// 抓取哪些返回php值只放到entity
			InputStream inputStream = entity.getContent(); // getcontent是整堆返回的php值，归类后再用
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			String line = null;
			System.out.println("6");
			// Only a 200 reply has its body read; any other status leaves results empty and ends
			// as a failure.
			int returnCode = httpResponse.getStatusLine().getStatusCode(); // 执行过程中返回信息
			if (returnCode == 200) {
				System.out.println("get message");
				// readLine drops line breaks, so the body's lines are joined with no separator.
				while ((line = br.readLine()) != null) { // 进行整堆返回的php值归类
					results += line; // 存入后转变成string形式
				}
				// The whole body is URL-decoded before parsing: %XX sequences become UTF-8
				// characters and '+' becomes a space.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
				// 将从服务端返回的内容再次进行编码和转换才能正常解析
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String list_response = "";
			String info_response = "";
			// Expected reply: an object whose "lists" and "infos" values are JSON arrays;
			// getString returns their text, which is then parsed again as arrays.
			JSONObject jsonObject = new JSONObject(results);
			// 将JSON字符串转换为JSON对象
			list_response = jsonObject.getString("lists");
			info_response = jsonObject.getString("infos");
			// 取得指定名称的JSON字符串返回
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
			// Each row must have all ten keys; if, say, the third row lacks its_price, getString
			// throws, the two rows already built are still returned, and res_str becomes "no".
			for (int i = 0; i < listJsonArray.length(); i++) {

				JSONObject myjObject = listJsonArray.getJSONObject(i); // 取得第i位记录
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("its_name", myjObject.getString("its_name")); // 取得column
																		// name
																		// 栏位
				map.put("its_num", myjObject.getString("its_num"));
				map.put("its_numstr", myjObject.getString("its_numstr"));
				map.put("its_price", myjObject.getString("its_price"));
				map.put("its_total", myjObject.getString("its_total"));
				map.put("its_jpg", myjObject.getString("its_jpg")); // jpg地址存放
				map.put("its_id", myjObject.getString("its_id"));
				map.put("add_statestr", myjObject.getString("add_statestr"));
				map.put("add_state", myjObject.getString("add_state"));
				map.put("its_headiconjpg",
						myjObject.getString("its_headiconjpg")); // jpg地址存放
				resultlist.add(map); // 将数据加入resultlist数组
			}
			// Only the first object of infos is read; an empty array throws and is treated as a
			// failure.
			JSONArray infoJsonArray = new JSONArray(info_response);
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// "no" here is what makes the handler show the failure panel.
			hminfo.put("res_str", "no");
		}

		// Never null; empty when nothing could be fetched or parsed.
		return resultlist; // 返回数组列表
	}

	// 部分共用函数，自写绑定并显示完成动作部分
	private void show_successmsg(String show_msg) {
		processDialog = new AlertDialog.Builder(P4_btn18foodreadylists.this)
				.create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(
				R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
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
	 * Same as show_successmsg but with the failure icon.
	 */
	private void show_wrongmsg(String show_msg) {
		processDialog = new AlertDialog.Builder(P4_btn18foodreadylists.this)
				.create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(
				R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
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

	/**
	 * Asks the server to move one row, passing its id as ocvid together with orderby, and shows
	 * progress in a non-cancellable dialog that can still be closed by tapping its text.
	 */
	private void Move_toWaitress(String its_id) {
		processDialog = new AlertDialog.Builder(P4_btn18foodreadylists.this)
				.create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		final GifView process_GIF = (GifView) processDialog.getWindow()
				.findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		final TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在为您删除……");
		processtext_TV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				processDialog.dismiss();
			}
		});
		new Date(System.currentTimeMillis());
		// The id and orderby are placed in the query string as they are.
		String url = "http://www.food-order.example/zzt/p4/btn1/p4_btn18/php/Move_toWaitress.php?ocvid="
				+ its_id + "&&orderby=" + orderby;
		FinalHttp fh = new FinalHttp();
		fh.get(url, new AjaxCallBack<String>() {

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
					// Expected reply is a JSON array whose first object holds res_str.
					JSONArray ja = new JSONArray(t);
					JSONObject jobj = ja.getJSONObject(0);
					String res_str = jobj.getString("res_str");
					System.out.println("返回值：" + res_str);
					if (res_str.equals("yes")) {
						// On "yes" the list is reloaded so it reflects the server's state; the
						// dialog stays 3 s to show the success message.
						FIRSTLOAD();
						process_GIF.setMovieResource(R.drawable.zz_right);
						processtext_TV.setText("转给传菜员成功！");
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								processDialog.dismiss();
							}
						}.start();

					} else {
						// A refusal, a bad reply and a network failure all end the same way:
						// failure icon and text, dialog closed after 300 ms, list not reloaded.
						process_GIF.setMovieResource(R.drawable.zz_failure);
						processtext_TV.setText("转给传菜员失败");
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(300);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								processDialog.dismiss();
							}
						}.start();
					}
				} catch (JSONException e) {
					// Unparsable reply is treated like a "no".
					process_GIF.setMovieResource(R.drawable.zz_failure);
					processtext_TV.setText("转给传菜员失败");
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							processDialog.dismiss();
						}
					}.start();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Request failure from FinalHttp also leaves the list untouched.
				process_GIF.setMovieResource(R.drawable.zz_failure);
				processtext_TV.setText("转给传菜员失败");
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						processDialog.dismiss();
					}
				}.start();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// resultCode 0 is Activity.RESULT_CANCELED; forcing requestCode to ONLY_RETURN means every
		// cancelled return reloads, while other results reload only if their request code was 0.
		if (resultCode == 0) {
			requestCode = ONLY_RETURN;
		}
		switch (requestCode) {
		case ONLY_RETURN:
			// //列表重载
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		}
	}

	// ////////////////////////////////
	// ////adapter/////////////////////
	//本activity所用到的listview的adapter
	public class ComonListViewAdapter extends BaseAdapter {
		/**
		 * The activity's own listItem, shared by reference.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context; // 从上方获取所在位置
		public ImageLoader imageLoader; // 用于下载照片用 imageLoader
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem; // 源数据存放地址
			this.context = context; // 从上方获取所在位置
			// ImageLoader is a process-wide singleton, and init is called with a default
			// configuration each time an adapter is built.
			imageLoader = ImageLoader.getInstance(); // 取得ImageLoader实例
			imageLoader.init(ImageLoaderConfiguration.createDefault(context)); // 初始化下载照片
			// While loading the row shows the waiting image, an empty or failed image shows the
			// head icon, and images are cached in memory and on disk and drawn with rounded
			// corners of radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting) // 设置图片在下载前等待时所放的图片
					.showImageForEmptyUri(R.drawable.common_headicon) // 设置图片Uri为空或是错误的时候所放的图片
					.showImageOnFail(R.drawable.common_headicon) // 设置图片加载/解码过程中错误时候所放的图片
					.cacheInMemory(true) // 设置存放内存中
					.cacheOnDisc(true) // 设置存放硬盘中
					.considerExifParams(true) // 考虑图片的EXIF参数
					.displayer(new RoundedBitmapDisplayer(20)).build(); // 圆角化相片
		}

		@Override
		public int getCount() {
			// Only data rows are counted; the positions in the long-press check show the list view
			// adds one row before them.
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

		/**
		 * Inflates a fresh row on every call and fills each TextView from the map; every key
		 * written by getData must be present, or toString throws NullPointerException.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 记录抽取处
			HashMap<String, Object> map = listItem.get(position); // listItem取得后自动由参数参数position控制所取的部位。
			// 绑定物框架设定处
			convertView = LayoutInflater.from(context).inflate(
					R.layout.p4_btn18foodreadylistitem, null); // 设定面板样式绑定
			// 绑定物框架设定
			((TextView) convertView.findViewById(R.id.its_name)).setText(map
					.get("its_name").toString());
			((TextView) convertView.findViewById(R.id.its_num)).setText(map
					.get("its_num").toString());
			((TextView) convertView.findViewById(R.id.its_numstr)).setText(map
					.get("its_numstr").toString());
			((TextView) convertView.findViewById(R.id.its_price)).setText(map
					.get("its_price").toString());
			((TextView) convertView.findViewById(R.id.its_total)).setText(map
					.get("its_total").toString());
			((TextView) convertView.findViewById(R.id.its_id)).setText(map
					.get("its_id").toString());
			((TextView) convertView.findViewById(R.id.add_statestr))
					.setText(map.get("add_statestr").toString());
			((TextView) convertView.findViewById(R.id.add_state)).setText(map
					.get("add_state").toString());
			// Image fields hold relative paths, joined to a fixed server prefix to form the full
			// URL.
			String picURL = "http://www.food-order.example/zzt/"
					+ map.get("its_jpg").toString(); // 从map中取得jpg地址
			String headicon_picURL = "http://www.food-order.example/zzt/"
					+ map.get("its_headiconjpg").toString();

			ImageView show_pic = (ImageView) convertView
					.findViewById(R.id.its_jpg); // 相片放置处
			// Loading is asynchronous: the placeholder shows at once and the image replaces it
			// when the download or cache lookup finishes.
			imageLoader.displayImage(picURL, show_pic, options);// 开始下载推送
			ImageView headicon_IV = (ImageView) convertView
					.findViewById(R.id.its_headiconjpg); // 相片放置处
			imageLoader.displayImage(headicon_picURL, headicon_IV, options);// 开始下载推送
			System.out.println("照片地址: " + picURL);// 测试虚拟路径否正确
			return convertView; // 返回绑定物
		}

	}
}
