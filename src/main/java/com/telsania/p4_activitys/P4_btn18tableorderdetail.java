/*
 * Shows the dishes and header of one table's order. A worker thread posts oid and uid to the
 * order-detail endpoint and parses the dish rows and the header. It then hands the rows to a
 * main-thread Handler, which fills the shared listItem list, refreshes the adapter and applies the
 * header and the cancel/settle rights stored in hminfo. Every reload goes through FIRSTLOAD,
 * NEWREFRESH or MORELOAD, which all call Do_LoadData with a message code. The cancel and settle
 * buttons post the oid to their own endpoints: a successful settle triggers a reload, and a
 * successful cancel closes the screen. Tapping the header area shows a QR code built from the
 * table's tid.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ListViewForScrollView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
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

public class P4_btn18tableorderdetail extends Activity implements
		Common_zztautoListView.IXListViewListener
 {
	/**
	 * Message codes passed through Do_LoadData to the handler: FIRSTLOAD and NEWREFRESH replace
	 * the list, while MORELOAD appends to it.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	GlobalData gdata; // 全局变量
	String uid; // 全局变量，当前登录者uid
	private Button return_backBtn; // 返回上一级按钮
	private TextView show_Title; // 标题
	private List<ScanResult> list;
	private ComonListViewAdapter adapter;
	private ListViewForScrollView mListView; // 内容
	private LinearLayout btn_LinearLayout; // 内容
	private LinearLayout msg_LinearLayout; // 内容
	private TextView msg_tv; // 内容
	private ScrollView contain_Layout; // 有效内容
	private LinearLayout waitting_Layout; // 等待点击重试
	private TextView waitting_text; // ”正在处理“文字
	private GifView zz_loading; // 处理GIF
	private Dialog numberpickerdialog = null;
	AlertDialog dialog = null;
	LinearLayout listcontainer_LinearLayout; // 中部范例列表内容部容器，用于显示和影藏判断
	LinearLayout tipcontainer_LinearLayout; // 没有项目时需要隐藏的提示
	LinearLayout maininfos_LinearLayout; // 本桌订单信息，点击显示本桌二维码
	private GifView list_loading; // loading动画GIF文件
	private TextView loading_tip; // 文件列表无内容时的提示文字
	private TextView catering_name; // 餐馆名称文字显示
	private TextView table_number; // 桌台名称文字显示
	private TextView order_total; // 订单总额文字显示
	private TextView order_addtime; // 订单添加时间文字显示
	private TextView order_paytime; // 订单付款时间文字显示
	private Button cancel_order; // 取消订单
	private Button submit_order; // 提交订单完成结算
	private AlertDialog processDialog = null;
	/**
	 * The adapter holds this same list object, so the handler's clear/addAll followed by
	 * notifyDataSetChanged is what changes the rows on screen; it is modified only inside the
	 * handler, on the main thread.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>(); // 范例表值List
	/**
	 * Order id read from the starting Intent and sent as "oid" by the detail, cancel, settle and
	 * delete requests.
	 */
	String oid="0"; // 传入本桌最新订单oid值
	/**
	 * Stays "0" unless the Intent carries a "tid" extra; it is only used to build the QR payload.
	 */
	String tid="0"; // 传入本桌tid值
	String its_type="shipping_infos"; // 传回liebiao地址处理类型
	String its_id=""; // 传回的物品列表值ID
	String its_sid=""; //传回所有者sid值，便于显示该地点名称、地址、经纬度
	String its_lng=""; // 传回的物品所有者r所在的经度位置
	String its_lat=""; // 传回的物品所有者所在的纬度位置
	private AlertDialog carposqrdialog = null;
	
	private final int ONLY_RETURN = 0;
	private final int GET_SCANINFOS = 1;
	
	/**
	 * Order header and rights, written by getData on the worker thread before the message is sent,
	 * so "res_str" is always set by the time the handler reads it; the rights are "yes" to allow
	 * an action, and any other value denies it.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	// 结果显示在mListView列表中
	private Handler handler = new Handler() {
		// Runs on the main thread with the rows that getData produced. For example, a NEWREFRESH
		// carrying 3 rows clears listItem and adds 3; a following MORELOAD carrying 2 leaves 5
		// rows.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result;
			switch (msg.what) {
			case FIRSTLOAD:
				result = (ArrayList<HashMap<String, Object>>) msg.obj;
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				adapter.notifyDataSetChanged(); // 通知表单视图更新重新加载数据
				break;
			case NEWREFRESH:
				result = (ArrayList<HashMap<String, Object>>) msg.obj;
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				adapter.notifyDataSetChanged(); // 通知表单视图更新重新加载数据
				break;
			case MORELOAD:
				result = (ArrayList<HashMap<String, Object>>) msg.obj;
				System.out.println("成功回调函数");
				listItem.addAll(result);
				adapter.notifyDataSetChanged(); // 通知表单视图更新重新加载数据
				break;
			}
			// An empty result switches to the tip panel with the smiling GIF and the "no dishes
			// yet" text; otherwise the list panel replaces the tip.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("本订还没有列表点菜");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			// res_str is "yes" only when getData parsed both the lists and the infos; on failure
			// getData writes only res_str and the two rights, so the header texts are read only on
			// this branch.
			if (hminfo.get("res_str").equals("yes")) {
				catering_name.setText(hminfo.get("catering_name").toString());
				table_number.setText(hminfo.get("table_number").toString());
				order_total.setText(hminfo.get("order_total").toString());
				order_addtime.setText(hminfo.get("order_addtime").toString());
				order_paytime.setText(hminfo.get("order_paytime").toString());
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				// Each right must be exactly "yes" to show its button; any other value hides it.
				String cancelorder_right = hminfo.get("cancelorder_right");
				String finishorder_right = hminfo.get("finishorder_right");
				if (cancelorder_right.equals("yes")) {
					cancel_order.setVisibility(View.VISIBLE);
				}else {
					cancel_order.setVisibility(View.GONE);
				}
				
				if (finishorder_right.equals("yes")) {
					// Only the label and visibility are set here; enabled state is untouched, so
					// after a settle the button keeps the disabled state its click gave it.
					submit_order.setText("结算订单");
					submit_order.setVisibility(View.VISIBLE);
				}else {
					submit_order.setVisibility(View.GONE);
				}
			} else {
				// The failure panel doubles as the retry control, because its click listener in
				// onCreate calls FIRSTLOAD.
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
		setContentView(R.layout.p4_btn18tableorderdetail);

		// GlobalData is the application object; uid is turned into a String for the POST
		// parameters.
		gdata = (GlobalData) getApplicationContext();
		uid = gdata.getuid() + "";
		// The starting Intent must carry extras; oid has no fallback here, unlike tid on the next
		// line.
		this.oid = getIntent().getExtras().getString("oid"); // 接收传递过来的数据
		// Falls back to the field's initial "0" when the extras hold no "tid".
		this.tid = getIntent().getExtras().getString("tid", tid); // 接收传递过来的本桌tid
		System.out.println("接收到的oid:"+oid);
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		catering_name = (TextView) findViewById(R.id.catering_name);
		table_number = (TextView) findViewById(R.id.table_number);
		order_addtime = (TextView) findViewById(R.id.order_addtime);
		order_paytime = (TextView) findViewById(R.id.order_paytime);
		order_total = (TextView) findViewById(R.id.order_total);
		
		
		
		

		btn_LinearLayout = (LinearLayout) findViewById(R.id.btn_LinearLayout);
		msg_LinearLayout = (LinearLayout) findViewById(R.id.msg_LinearLayout);
		msg_tv = (TextView) findViewById(R.id.msg_tv);

		maininfos_LinearLayout = (LinearLayout) findViewById(R.id.maininfos_LinearLayout);
		maininfos_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Builds a fresh dialog on every tap; setContentView is called after show() so the
				// QR layout replaces the alert's default content.
				carposqrdialog = new AlertDialog.Builder(
						P4_btn18tableorderdetail.this).create();
				carposqrdialog.setCancelable(true);
				carposqrdialog.show();
				carposqrdialog.getWindow().setContentView(
						R.layout.common_qrdialog);
				TextView tempTV = (TextView) carposqrdialog.getWindow().findViewById(
						R.id.itsqr_title);
				// The title joins the restaurant and table texts exactly as they are currently
				// displayed, so it is blank until a load has succeeded.
				tempTV.setText(catering_name.getText().toString()+table_number.getText().toString());
				ImageView show_img = (ImageView) carposqrdialog.getWindow().findViewById(
						R.id.itsqr_pic);
				// The QR payload is the fixed prefix plus tid, e.g. tid "12" gives
				// "hzzzt|catering|browse|12", which is encoded into a 210x210 bitmap.
				String codeUrl = "hzzzt|catering|browse|"+tid;
				QR_Encode f = new QR_Encode();
				Bitmap bitmap;
				bitmap = f.create2DCoderBitmap(codeUrl, 210, 210);
				show_img.setImageBitmap(bitmap);
			}
		});
		
		cancel_order = (Button) findViewById(R.id.cancel_order);
		cancel_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Posts only the oid; the reply is a JSON array whose first object's res_str
				// decides the outcome.
				String url = "http://www.order-service.example/zzt/p4/btn1/p4_btn18/php/cancel_thisorder.php";
				System.out.println(url);
				AjaxParams params = new AjaxParams();
				params.put("oid", oid);
				FinalHttp fh = new FinalHttp();
				fh.post(url, params, new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						System.out.println("开始匹配帐户密码……");
					}

					@Override
					public void onSuccess(String t) {
						System.out.println("成功到这里2");
						System.out.println(t);
						try {
							JSONArray jsonArray = new JSONArray(t);
							JSONObject statusJson = jsonArray.getJSONObject(0);
							System.out.println("成功运行到这里3");
							// "yes" closes this screen; a "no", a malformed reply or a network
							// failure keeps it open with the button set enabled.
							if (statusJson.getString("res_str").equals("yes")) {
								finish();
							}else {
								cancel_order.setEnabled(true);
							}
						} catch (JSONException e) {
							cancel_order.setEnabled(true);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						cancel_order.setEnabled(true);
					}
				});
			}
		});
		
		submit_order = (Button) findViewById(R.id.submit_order);
		submit_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The button is disabled and the waiting panel is swapped in before the request,
				// so a second tap cannot post again while the first is pending.
				submit_order.setEnabled(false);
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在处理......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				String url = "http://www.order-service.example/zzt/p4/btn1/p4_btn18/php/finish_thisorder.php";
				System.out.println(url);
				AjaxParams params = new AjaxParams();
				params.put("oid", oid);
				FinalHttp fh = new FinalHttp();
				fh.post(url, params, new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						System.out.println("开始匹配帐户密码……");
					}

					@Override
					public void onSuccess(String t) {
						System.out.println("成功到这里2");
						System.out.println(t);
						try {
							JSONArray jsonArray = new JSONArray(t);
							JSONObject statusJson = jsonArray.getJSONObject(0);
							System.out.println("成功运行到这里3");
							// On "yes" the whole order is reloaded, so the fresh header and rights
							// decide which buttons remain visible.
							if (statusJson.getString("res_str").equals("yes")) {
								zz_loading.setMovieResource(R.drawable.zz_waitting);
								waitting_text.setText("正在加载数据......");
								contain_Layout.setVisibility(View.GONE);
								waitting_Layout.setVisibility(View.VISIBLE);
								FIRSTLOAD();
							}else {
								// A non-"yes" reply, a parse error or a request failure restores
								// the content panel and re-enables the button so the user can
								// retry.
								submit_order.setEnabled(true);
								contain_Layout.setVisibility(View.VISIBLE);
								waitting_Layout.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							submit_order.setEnabled(true);
							contain_Layout.setVisibility(View.VISIBLE);
							waitting_Layout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						submit_order.setEnabled(true);
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
					}
				});
			}
		});

		
		
		
		// The loading GIF and the waiting views are looked up here, after the button listeners
		// that use them; those listeners only run on a click, which comes after onCreate finishes.
		mListView = (ListViewForScrollView) findViewById(R.id.this_listview);
		
		
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (ScrollView) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		// Starts in the waiting state; the handler decides later whether content or the failure
		// panel is shown.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tap-to-retry; this panel is visible only while the content is hidden, so only the GIF
		// and text need resetting before reloading.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		// 点击标题重新加载数据
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces a full reload and hides the content until the handler runs.
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在加载数据......");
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

		// Tapping the empty-list tip also retries the load.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		// The adapter must exist before the FIRSTLOAD at the end of onCreate, because the handler
		// calls notifyDataSetChanged on it.
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);

		// Taps on rows do nothing; long presses return true so they are consumed and no click
		// follows.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				return true; // true代表其后不继续事件
			}
		});

		// First load, which posts back through the handler once the worker thread finishes.
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	// 表尾上拉事件处理
	public void onLoadMore() {
	}

	// 表头下拉事件处理
	public void onRefresh() {
		// Pull-down reloads through NEWREFRESH, which replaces the rows rather than appending to
		// them.
		NEWREFRESH();
	}

	// 首次加载
	private void FIRSTLOAD() {
		// The three wrappers differ only in the code they pass, which the handler uses to choose
		// between replacing and appending.
		Do_LoadData(FIRSTLOAD);
	}

	// 新下拉刷新
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	// 追加数据
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	private void Do_LoadData(final int what) {
		// 在子线程中获取数据，通过handler把结果交给主线程显示
		new Thread(new Runnable() {  
		    public void run() {  
				try {
					// Waits 700 ms before fetching, so the loading GIF is shown at least that
					// long; the network call itself must stay off the main thread, hence the
					// worker thread.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The switch has only a default branch, so every code fetches the same data;
				// sendMessage delivers the result to handleMessage on the main thread.
				Message msg = handler.obtainMessage();
				msg.what = what;
				switch (what) {
				default:
					msg.obj = getData(what);
				}
				handler.sendMessage(msg);
		    }  
		}).start(); 
	}

	// 准备数据
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		// 制定联网请求地址：
		
		String target = "http://www.order-service.example/zzt/p4/btn1/p4_btn18/php/orderdetail_getlist.php";
		System.out.println(target);
		System.out.println("路径正确");
		HttpPost httpRequest = new HttpPost(target);
		// Post运作传送变量用NameValuePair列表储存
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 传入参数
		params.add(new BasicNameValuePair("oid", oid));
		// Sends oid and uid as a form-encoded POST.
		params.add(new BasicNameValuePair("uid", uid));
		System.out.println("翻译传入参数");
		String result = "";
		System.out.println("获取操作状态值");
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			// 取得HttpResponse response
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");
			// 接收传回的数据，字符串
			if (httpResponse.getStatusLine().getStatusCode() == 200) { // 获取状态为成功时
				System.out.println("get message");
				String line;
				while ((line = br.readLine()) != null) {
					result += line;
				}
				// The lines are joined without their line breaks and the whole body is then
				// URL-decoded, so a '+' in the reply becomes a space before the JSON is parsed.
				result = URLDecoder.decode(result, "utf-8");
				System.out.println("番译返回取值结果 " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		try {
			// Both "lists" and "infos" are read as text and re-parsed as arrays; a missing key
			// throws and goes to the failure branch.
			JSONObject jsonObject = new JSONObject(result);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// Each row copies eight string fields; a missing field throws and leaves the rows
			// already added in resultlist, which is still returned after the failure branch.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i); // 获取一个文件值然后存入hashmap
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("its_name", myjObject.getString("its_name"));
				map.put("its_num",myjObject.getString("its_num"));
				map.put("its_numstr",myjObject.getString("its_numstr"));
				map.put("its_price",myjObject.getString("its_price"));
				map.put("its_total",myjObject.getString("its_total"));
				map.put("its_jpg",myjObject.getString("its_jpg"));
				map.put("its_id",myjObject.getString("its_id"));
				map.put("its_headiconjpg",myjObject.getString("its_headiconjpg"));
				// 存入列表数据
				resultlist.add(map);
			}
			
			
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first infos element is used; an empty infos array throws and goes to the
			// failure branch.
			JSONObject infoObject = infoJsonArray.getJSONObject(0); // 获取一个文件值然后存入hashmap
			hminfo.put("catering_name", infoObject.getString("catering_name"));
			hminfo.put("table_number", infoObject.getString("table_number"));
			hminfo.put("order_total", infoObject.getString("order_total"));
			hminfo.put("order_addtime", infoObject.getString("order_addtime"));
			hminfo.put("order_paytime", infoObject.getString("order_paytime"));
			// res_str becomes "yes" only after all five header fields have been read without
			// error.
			hminfo.put("res_str", "yes");
			hminfo.put("cancelorder_right", infoObject.getString("cancelorder_right"));
			hminfo.put("finishorder_right", infoObject.getString("finishorder_right"));
			
			
			return resultlist;
		} catch (JSONException e) {
			e.printStackTrace();
			// Failure sets both rights to "no" so the handler hides cancel and settle; header
			// values from an earlier successful load stay in hminfo.
			hminfo.put("res_str", "no");
			hminfo.put("cancelorder_right", "no");
			hminfo.put("finishorder_right", "no");
		}
		return resultlist;
	}

	// 删除指定的点菜项
	private void Del_thisone(String list_id) {
		// Deletes one dish row by its id with a GET, showing a non-cancelable progress dialog
		// whose text can be tapped to close it early.
		System.out.println("要删除这个文件！" + list_id);
		processDialog = new AlertDialog.Builder(
				P4_btn18tableorderdetail.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(
				R.layout.common_processdialog);
		final GifView process_GIF = (GifView) processDialog.getWindow().findViewById(
				R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		final TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(
				R.id.processtext_TV);
		processtext_TV.setText("正在删除……");
		processtext_TV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				processDialog.dismiss();
			}});
		new Date( System.currentTimeMillis()); 
		// The row id is sent as the ocvid query parameter of the delete endpoint.
		String url = "http://www.order-service.example/zzt/p4/btn1/p4_btn18/php/del_thisorderfood.php?ocvid="
				+ list_id; 
		System.out.println(url);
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
					// 解析结果，封装成JSONArray
					JSONArray jsonArray = new JSONArray(t);
					JSONObject statusJson = jsonArray.getJSONObject(0);
					// 取出指定的值，转型为对应的类型
					String res_str = statusJson.getString("res_str");
					System.out.println("res_str:" + res_str);
					Log.e("Json ", statusJson.toString());

					// Any parsable reply first shows success and reloads before res_str is
					// checked; a "yes" then reloads again and closes the dialog after 3 s, while
					// anything else switches to failure and closes after 300 ms.
					process_GIF.setMovieResource(R.drawable.zz_right);
					processtext_TV.setText("删除成功！");
					FIRSTLOAD();
					
					if (res_str.equals("yes")) {
					// 刷新列表
						FIRSTLOAD();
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
						process_GIF.setMovieResource(R.drawable.zz_failure);
						processtext_TV.setText("删除失败");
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
					// A malformed reply ends like a request failure: failure GIF, failure text,
					// and the dialog closed after 300 ms.
					process_GIF.setMovieResource(R.drawable.zz_failure);
					processtext_TV.setText("删除失败");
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
				process_GIF.setMovieResource(R.drawable.zz_failure);
				processtext_TV.setText("删除失败");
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

	// 检查是否需要刷新数据
	// 可以通过任何一个activity的返回值来实现
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A resultCode of 0 (ONLY_RETURN) maps to case 0 and always reloads; any other resultCode
		// switches on requestCode, so it reloads only when requestCode is 0. E.g. resultCode 0
		// with requestCode 5 reloads; resultCode -1 with requestCode 5 does nothing.
		switch (resultCode != ONLY_RETURN ? requestCode : 0) {
		case ONLY_RETURN:
			FIRSTLOAD();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one row per dish from the shared listItem maps, loading each dish picture and head
	 * icon through the image loader.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private Context context; // 运行上下文
		private ArrayList<HashMap<String, Object>> listItem; // 信息集合
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			// Uses the shared ImageLoader instance and initialises it here with a default
			// configuration built from this context.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Shows the waiting GIF while loading and a fallback image for an empty URI or a
			// failed load; images are cached in memory and on disk and drawn with corner radius
			// 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		public int getCount() {
			return listItem.size();
		}

		/**
		 * getItem and getItemId return fixed placeholders; rows are reached through listItem by
		 * position instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/** 组合列表布局 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView; each map must hold all
			// eight keys, or toString on a missing one throws.
			HashMap<String, Object> map = listItem.get(position);
			View localView = LayoutInflater.from(context).inflate(
					R.layout.p4_btn18tableorderdetaillistitem, null);
			// 显示 名称
			TextView show_TextView = (TextView) localView
					.findViewById(R.id.its_name);
			show_TextView.setText(map.get("its_name").toString());
			show_TextView = (TextView) localView.findViewById(R.id.its_num);
			show_TextView.setText(map.get("its_num").toString());
			show_TextView = (TextView) localView.findViewById(R.id.its_numstr);
			show_TextView.setText(map.get("its_numstr").toString());
			
			show_TextView = (TextView) localView.findViewById(R.id.its_price);
			show_TextView.setText(map.get("its_price").toString());
			show_TextView = (TextView) localView.findViewById(R.id.its_total);
			show_TextView.setText(map.get("its_total").toString());
			show_TextView = (TextView) localView.findViewById(R.id.its_id);
			show_TextView.setText(map.get("its_id").toString());

			// 显示 列表图片和头像jpg
			String picURL = "http://www.order-service.example/zzt/"
					+ map.get("its_jpg").toString();
			String headicon_picURL = "http://www.order-service.example/zzt/"
					+ map.get("its_headiconjpg").toString();
			
			// Both image paths are relative to the server's zzt folder, e.g. its_jpg
			// "upload/a.jpg" gives ".../zzt/upload/a.jpg".
			ImageView show_pic = (ImageView) localView
					.findViewById(R.id.its_jpg);
			imageLoader.displayImage(picURL, show_pic, options);
			ImageView headicon_IV = (ImageView) localView
					.findViewById(R.id.its_headiconjpg);
			imageLoader.displayImage(headicon_picURL, headicon_IV, options);

			System.out.println("照片地址: " + picURL);

			return localView;
		}
	}
}
