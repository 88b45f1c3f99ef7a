/*
 * Shows one parking lot's management screen: the lot's details and spot counts plus a list of its
 * parking spots, all fetched from the server for the plid passed in the intent. Every load goes
 * through FIRSTLOAD or NEWREFRESH into Do_LoadData, which calls getData on a worker thread and
 * posts the rows to handler. The handler swaps the rows into listItem, which the inner adapter
 * shares, and copies hminfo into the header views. Adding a spot, retyping it, changing its state
 * or deleting it posts to the server, shows processDialog, and reloads through FIRSTLOAD when the
 * reply says "yes".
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
 * Screen for one parking lot; it also acts as the pull-to-refresh listener for its
 * Common_zztautoListView, so onRefresh and onLoadMore below are called by that list.
 */
@SuppressLint("DefaultLocale")
public class P3_fsetting_rightsmanager_parksadminpark extends Activity implements Common_zztautoListView.IXListViewListener {

	// 界面定义
	private Button return_backBtn;
	/**
	 * addmaxnum_Btn is the "add a spot" control; it is disabled while its request is in flight and
	 * re-enabled on every outcome.
	 */
	private TextView addmaxnum_Btn,show_Title;

	// 访问相关参数定义
	private final int ONLY_RETURN = 0;

	// 用户相关信息
	GlobalData gdata;

	/**
	 * Text form of the GlobalData uid, sent as my_uid with every list fetch.
	 */
	String my_uid;
	String gid;
	/**
	 * Lot id taken from the intent extras; it is sent with the list fetch and the add-spot
	 * request, and passed on to the lot settings screen.
	 */
	String plid;
	
	// 列表相关参数定义
	static final int FIRSTLOAD = 1; // 首次加载
	/**
	 * Together with FIRSTLOAD above, these are the Message.what codes handler switches on. The
	 * load methods share the same names, which Java allows because fields and methods live in
	 * separate namespaces.
	 */
	static final int NEWREFRESH = 2; // 刷新加载
	static final int MORELOAD = 3; // 打开列表加载
	private Common_zztautoListView mListView; // 定制的列表
	/**
	 * Built over the same listItem object as the activity, so handler's clear/addAll are what the
	 * adapter shows after notifyDataSetChanged.
	 */
	private AutoListView_aboutzzthistoryAdapter adapter; // 定制的列表适配器
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Long-press menu dialog, kept in a field so each menu button's listener can dismiss it.
	 */
	AlertDialog dialog = null;
	/**
	 * The one progress/error dialog reference shared by the add, update, delete and show_wrongmsg
	 * paths. Each path reassigns it, and the delayed dismiss threads read the field when they
	 * wake, so they close whichever dialog is current at that moment.
	 */
	private AlertDialog processDialog = null;

	private List<ScanResult> list;// 周围wifi列表
	/**
	 * Rows shown in the list; each map holds list_title, list_type, list_state, list_icon and cpid
	 * as strings. Only handler changes it, and it does so on the main thread.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private LinearLayout contain_Layout,setting_LinearLayout;
	private GifView zz_loading;
	private TextView waitting_text;
	private LinearLayout waitting_Layout;

	private GifView list_loading;
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private TextView loading_tip;
	TextView parkinglot_name,parkinglot_contact,parkinglot_address,parkinglot_price;
	private TextView empty_num,havecar_num,private_num,allpositon_num;
	LinearLayout showposition_LinearLayout;
	String its_lng = "";
	String its_lat = "";
	/**
	 * Lot details filled by getData on the worker thread and read by handler. res_str is "yes"
	 * after a full parse and "no" after a JSON failure; the other keys keep their last values when
	 * a load fails.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	
	/**
	 * Sets up the views, then starts the first load. The waiting panel stays up and the content
	 * stays hidden until handler sees res_str equal to "yes".
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_rightsmanager_parksadminpark);
		
		// 接收传值
		Bundle bundle = this.getIntent().getExtras();
		// getExtras() can return null; the caller must supply a "plid" extra.
		plid = bundle.getString("plid");
		System.out.println("接收gid:" + plid);
		
		// 获取用户相关信息
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + ""; // 获取用户uid
		
		// 获取组件
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		waitting_Layout.setVisibility(View.VISIBLE);
		contain_Layout.setVisibility(View.GONE);
		// After a failed load the waiting panel shows a failure message. Tapping it restores the
		// waiting animation and text, then retries FIRSTLOAD.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				FIRSTLOAD();
			}
		});
		
		// 设置返回按钮监听
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置参数
		imageLoader = ImageLoader.getInstance(); // 初始化单例ImageLoader
		// ImageLoader is a process-wide singleton; the adapter constructor calls init on it again
		// with its own context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this)); // 初始化参数
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_headicon) // 设置加载过程显示的图片
				.showImageForEmptyUri(R.drawable.common_headicon) // 设置缺省图片
				.showImageOnFail(R.drawable.common_headicon) // 设置加载失败显示的图片
				.cacheInMemory(true) // 加载缓存
				.cacheOnDisc(true) // 加载缓存
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 创建配置过得DisplayImageOption对象

		//停车场设置
		setting_LinearLayout = (LinearLayout) findViewById(R.id.setting_LinearLayout);
		// Opens the lot settings screen for this plid. Its result comes back through
		// onActivityResult, which reloads the data.
		setting_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("plid", plid);
				intent.setClass(P3_fsetting_rightsmanager_parksadminpark.this,
						P3_fsetting_rightsmanager_parksadminparksetting.class);
				P3_fsetting_rightsmanager_parksadminpark.this.startActivityForResult(intent,
						0);
				
			}
		});
		
		//增加车位
		addmaxnum_Btn = (TextView) findViewById(R.id.addmaxnum_Btn);
		addmaxnum_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the control first keeps a second tap from sending a second add request
				// while this one is pending.
				addmaxnum_Btn.setEnabled(false);
				processDialog = new AlertDialog.Builder(
						P3_fsetting_rightsmanager_parksadminpark.this).create();
				processDialog.setCancelable(false);
				processDialog.show();
				processDialog.getWindow().setContentView(
						R.layout.common_processdialog);
				final GifView process_GIF = (GifView) processDialog.getWindow()
						.findViewById(R.id.process_GIF);
				process_GIF.setMovieResource(R.drawable.zz_waitting);
				final TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
				processtext_TV.setText("正在为增加车位……");

				String url = "http://www.parkapp.example/app/p3/php/fsetting/parkinglots/addnew_carposition.php";
				System.out.println(url);
				AjaxParams params = new AjaxParams();
				params.put("plid", plid);
				FinalHttp fh = new FinalHttp();
				// The reply is expected to be a JSON array whose first object has result_str. Only
				// "yes" counts as success. A parse error, another value or an HTTP failure all
				// re-enable the control and show the same error dialog.
				fh.post(url, params, new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						// 提交开始
						System.out.println("开始匹配帐户密码……");
					}

					@Override
					public void onSuccess(String t) {
						System.out.println("成功到这里2");
						System.out.println(t);
						try {
							JSONArray array_returnJ = new JSONArray(t);
							JSONObject statusJson = array_returnJ
									.getJSONObject(0);
							System.out.println("成功运行到这里3");
							String result_str = statusJson
									.getString("result_str");
							System.out.println("增加车位结果:" + result_str);
							// On success the list reload starts at once, and the success tick
							// stays visible for 500 ms before the dialog is dismissed.
							if (result_str.equals("yes")) {
								addmaxnum_Btn.setEnabled(true);
								FIRSTLOAD();
								process_GIF.setMovieResource(R.drawable.zz_right);
								processtext_TV.setText("增加车位成功！");
								new Thread() {
									public void run() {
										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										processDialog.dismiss();
									}
								}.start();
							} else {
								addmaxnum_Btn.setEnabled(true);
								processDialog.dismiss();
								show_wrongmsg("增加车位失败");
							}
						} catch (JSONException e1) {
							addmaxnum_Btn.setEnabled(true);
							processDialog.dismiss();
							show_wrongmsg("增加车位失败");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						addmaxnum_Btn.setEnabled(true);
						processDialog.dismiss();
						show_wrongmsg("增加车位失败");
					}
				});
			}
		});
		
		// ------设置列表----------------------------------------------------------
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		// ShowMode is a field of the custom list view; it is used here as it stands.
		mListView.ShowMode = 2;
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Tapping the empty or failure tip under the list retries the first load.
		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取车位数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		adapter = new AutoListView_aboutzzthistoryAdapter(this, listItem);
		mListView.setAdapter(adapter);
		
		// 设置下拉刷新、加载的内容
		String[] headerCondition = { "1", "2", "3", "100", "200", "300",
				"400", "500", "600" };
		// The two arrays pair up by index into an ordered LinkedHashMap, for example "100" maps to
		// "100米范围". The custom list view uses this map as its pull-down stages, so the arrays must
		// stay the same length.
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……",
				"100米范围", "200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// Footer stages are built the same way, for example "20" maps to "再加载20条记录". Because
		// onLoadMore is empty, none of them triggers a fetch here.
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
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 0 and listItem.size()+1 are treated as the list view's extra rows and
				// ignored. With 3 spots, taps on rows 1 to 3 open a spot and taps on rows 0 and 4
				// do nothing.
				if (position == 0 || position == listItem.size() + 1) {

				} else {
					// 找到获取值的地方
					String cpid = ((TextView) view.findViewById(R.id.cpid))
							.getText().toString();

					Intent intent = new Intent();
					intent.putExtra("cpid", cpid);
					intent.setClass(
							P3_fsetting_rightsmanager_parksadminpark.this,
							P3_fsetting_rightsmanager_parkcarpositionsetting.class);
					P3_fsetting_rightsmanager_parksadminpark.this.startActivityForResult(intent,
							0);
				}
			}
		});

		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The same extra-row rule as the tap handler applies, so the menu opens only for
				// real spot rows.
				if (position == 0 || position == listItem.size() + 1) {

				} else {
					// 弹出车位操作菜单
					dialog = new AlertDialog.Builder(
							P3_fsetting_rightsmanager_parksadminpark.this).create();
					// The dialog is shown before setContentView, so its window exists when the
					// custom layout and its menu rows are looked up.
					dialog.setCancelable(true);
					
					dialog.show();
					dialog.getWindow()
							.setContentView(
									R.layout.p4_btn31carpositionmenudialog);
					
					// Type, state and cpid come from TextViews the adapter filled in the row, not
					// from listItem, so they reflect what was drawn for that row.
					String carposition_type = ((TextView) view
							.findViewById(R.id.list_type)).getText().toString();
					String carposition_state = ((TextView) view
							.findViewById(R.id.list_state)).getText().toString();
					
					// 设置5个操作按钮的属性
					LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
					TextView menu_tv1 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv1);

					LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
					TextView menu_tv2 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv2);
					
					LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
					TextView menu_tv3 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv3);
					
					LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
					TextView menu_tv4 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv4);
					
					LinearLayout fourlinesmenu_LinearLayout5 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout5);
					TextView menu_tv5 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv5);
					
					menu_tv1.setText("设为私家车位");
					menu_tv2.setText("设为普通车位");
					menu_tv3.setText("设为未停车");
					menu_tv4.setText("设为已停车");
					// The menu rows depend on the spot. A common, empty spot offers "make
					// private", "mark parked" and "delete". A common, parked spot offers only
					// "mark empty". Any other type offers only "make common". A common spot in any
					// other state leaves the rows as the layout defines them.
					if(carposition_type.equals("common")){
						//判断状态
						if(carposition_state.equals("empty")){
							fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
							fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
							fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
							fourlinesmenu_LinearLayout4.setVisibility(View.VISIBLE);
							fourlinesmenu_LinearLayout5.setVisibility(View.VISIBLE);
						}else if(carposition_state.equals("parking")){
							fourlinesmenu_LinearLayout1.setVisibility(View.GONE);
							fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
							fourlinesmenu_LinearLayout3.setVisibility(View.VISIBLE);
							fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
							fourlinesmenu_LinearLayout5.setVisibility(View.GONE);
						}
					}else{
						fourlinesmenu_LinearLayout1.setVisibility(View.GONE);
						fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
						fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
						fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
						fourlinesmenu_LinearLayout5.setVisibility(View.GONE);
					}

					menu_tv5.setText("删除该停车位");
					
					// final so that each button's listener can send this spot's id.
					final String cpid = ((TextView) view
							.findViewById(R.id.cpid)).getText().toString();

					// 设置按钮响应
					fourlinesmenu_LinearLayout1
							.setOnClickListener(new OnClickListener() {
								// Each choice closes the menu first, then opens the progress
								// dialog inside update_carpositionstate. The value sent is
								// "private", "common", "empty" or "parking".
								@Override
								public void onClick(View v) {
									dialog.dismiss();// 取消弹出框
									update_carpositionstate(cpid,"private");
								}
							});
					
					fourlinesmenu_LinearLayout2
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();// 取消弹出框
							update_carpositionstate(cpid,"common");
						}
					});
					
					
					fourlinesmenu_LinearLayout3
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();// 取消弹出框
							update_carpositionstate(cpid,"empty");
						}
					});
					
					fourlinesmenu_LinearLayout4
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();// 取消弹出框
									update_carpositionstate(cpid,"parking");
								}
							});

					// Deletion runs at once when this row is tapped; no confirmation step is
					// shown.
					fourlinesmenu_LinearLayout5
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();// 取消弹出框
									Del_thisone(cpid);//删除
								}
							});

				}

				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		
		// Header views that handler fills from hminfo. They must be looked up before the first
		// handler message arrives; FIRSTLOAD's 700 ms delay leaves time for that.
		parkinglot_name = (TextView) findViewById(R.id.parkinglot_name);
		parkinglot_address = (TextView) findViewById(R.id.parkinglot_address);
		parkinglot_contact = (TextView) findViewById(R.id.parkinglot_contact);
		parkinglot_price = (TextView) findViewById(R.id.parkinglot_price);
		allpositon_num = (TextView) findViewById(R.id.allpositon_num);
		empty_num = (TextView) findViewById(R.id.empty_num);
		havecar_num = (TextView) findViewById(R.id.havecar_num);
		private_num = (TextView) findViewById(R.id.private_num);
		
		// 载入数据
		FIRSTLOAD();
		// Runs right after FIRSTLOAD returns, while the fetch continues on its own thread.
		System.out.println("进到翻译结果页面4……");
	}

	/**
	 * Pull-down refresh from the list view. It replaces the rows just as the first load does.
	 */
	@Override
	public void onRefresh() {
		NEWREFRESH();
	}

	/**
	 * Empty: paging is not wired up, so MORELOAD is never reached from the list.
	 */
	@Override
	public void onLoadMore() {
	}
	
	/**
	 * Resets the list tip text before loading, so the tip reads correctly if the list turns out
	 * empty.
	 */
	private void FIRSTLOAD() {
		loading_tip.setText("正在获取数据……");
		Do_LoadData(FIRSTLOAD);
	}
	
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}
	
	/**
	 * what travels unchanged from the caller through the message to handler's switch.
	 */
	private void Do_LoadData(final int what) {
		// 获取数据，更新任务交给线程执行
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker waits 700 ms before fetching, so every load takes at least that long.
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 将新数据交给Handler，它将会重新整理列表
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData does blocking network I/O, so it must run here on the worker thread and
				// not on the main thread.
				msg.obj = getData(what);// 这里真正获取新数据
				handler.sendMessage(msg);
			}
		}).start();

	}
	
	/*** 获取车位列表和停车场信息 */
	public ArrayList<HashMap<String, Object>> getData(final int what) {
		// Fetches the spot list and lot info for plid and my_uid. It returns the spot rows and, as
		// a side effect, refills hminfo, its_lng and its_lat.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();

		// POST方式传递各项参数
		String results = "";
		String target = "http://www.parkapp.example/app/p3/php/fsetting/parkinglots/publish_serviceslists.php";
		System.out.println(target);
		System.out.println("路径正确");
		HttpPost httpRequest = new HttpPost(target);

		// The server receives plid and my_uid as URL-encoded form fields.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("plid", plid));// 停车场编号
		params.add(new BasicNameValuePair("my_uid", my_uid));//用户编号
		
		// Any network or I/O exception is printed and swallowed, which leaves results empty. The
		// JSON step below then fails on the empty text, and res_str becomes "no".
		try {
			// 发出HTTP request
			httpRequest.setEntity(new UrlEncodedFormEntity(params));

			// 取得HTTP response
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);

			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");
			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// The body is read only on status 200. For any other status results stays empty,
				// which leads to the same "no" outcome.
				System.out.println("get message");
				String line = "";
				while ((line = br.readLine()) != null) {
					results = results + line;
				}
				// The whole joined body is URL-decoded before JSON parsing, so a '+' in the reply
				// text becomes a space.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 用JSON封装数据
		try {
			
			JSONObject jsonObject = new JSONObject(results);
			// The reply is an object whose "lists" and "infos" members are read with getString,
			// which returns a JSON array as its text. That text is then parsed again as an array.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response); // 形成json数组
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// Each spot object must have all five keys. A missing key throws JSONException, which
			// marks the load as failed, but the rows already added are still returned.
			for (int i = 0; i < listJsonArray.length(); i++) {// 遍历JSONArray
				JSONObject myjObject = listJsonArray.getJSONObject(i);

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("list_title", myjObject.getString("list_name"));
				map.put("list_type", myjObject.getString("list_type"));
				map.put("list_state", myjObject.getString("list_state"));
				map.put("list_icon", myjObject.getString("list_icon"));
				map.put("cpid", myjObject.getString("cpid"));
				resultlist.add(map);
			}
			
			// Only the first element of "infos" is read, and the array must not be empty.
			JSONArray infoJsonArray = new JSONArray(info_response);
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			
			hminfo.put("parkinglot_name", infoObject.getString("parkinglot_name"));
			hminfo.put("parkinglot_contact", infoObject.getString("parkinglot_contact"));
			hminfo.put("parkinglot_address", infoObject.getString("parkinglot_address"));
			hminfo.put("parkinglot_price", infoObject.getString("parkinglot_price"));
			hminfo.put("allpositon_num", infoObject.getString("allpositon_num"));
			hminfo.put("empty_num", infoObject.getString("empty_num"));
			hminfo.put("havecar_num", infoObject.getString("havecar_num"));
			hminfo.put("private_num", infoObject.getString("private_num"));
			
			its_lng = infoObject.getString("parkinglot_lng");
			its_lat = infoObject.getString("parkinglot_lat");
			
			// res_str is set to "yes" only after every field above has been read, so a JSON
			// failure at any point ends with "no".
			hminfo.put("edit_rights", infoObject.getString("edit_rights"));
			hminfo.put("res_str", "yes");
		} catch (JSONException e) {
			// The failure path overwrites only edit_rights and res_str; the other hminfo entries
			// and the coordinates keep their previous values.
			e.printStackTrace();
			hminfo.put("edit_rights", "no");
			hminfo.put("res_str", "no");
		}

		return resultlist;
	}
	
	// 更新列表
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the main thread, created with no explicit Looper, and applies the worker's
		// result to the list and the header.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The current pull-down condition is read here only for logging.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
			case FIRSTLOAD: // 首次加载
				// A first load clears listItem and refills it, then sets the footer count; with 5
				// rows it reads "已经显示5条记录".
				listItem.clear();// 清空原有数据
				System.out.println("成功回调函数");
				listItem.addAll(result);// 添加新加载的数据
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");

				adapter.notifyDataSetChanged();// 更新
				mListView.stopRefresh();
				break;

			// A refresh also replaces every row, so a refresh after a delete drops that spot from
			// the list.
			case NEWREFRESH:// 刷新
				listItem.clear();// 清空原有数据
				System.out.println("成功回调函数");
				listItem.addAll(result);// 添加刷新得到的所有数据
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");

				adapter.notifyDataSetChanged();// 更新
				mListView.stopRefresh();
				break;

			// Appends instead of clearing; this branch is reached only if MORELOAD() is called.
			case MORELOAD:// 打开列表，加载
				System.out.println("成功回调函数");
				listItem.addAll(result);// 添加新取出的部分数据
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");

				adapter.notifyDataSetChanged();// 更新
				mListView.stopRefresh();
				break;

			}

			// An empty result, whether there are truly no spots or the load failed, hides the list
			// and shows the sun-face tip.
			if (listItem.size() == 0) {
				// 显示没有数据界面
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有车位数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			// hminfo is read for every message, including failed loads, so stale or null values
			// can appear behind the failure panel.
			parkinglot_name.setText(hminfo.get("parkinglot_name"));
			parkinglot_contact.setText(hminfo.get("parkinglot_contact"));
			parkinglot_address.setText(hminfo.get("parkinglot_address"));
			parkinglot_price.setText(hminfo.get("parkinglot_price"));
			allpositon_num.setText(hminfo.get("allpositon_num"));
			empty_num.setText(hminfo.get("empty_num"));
			havecar_num.setText(hminfo.get("havecar_num"));
			private_num.setText(hminfo.get("private_num"));

			// 判断
			if (hminfo.get("res_str").equals("yes")) {
				// Only a parsed "yes" reveals the content and hides the waiting panel. Otherwise
				// the waiting panel turns into the tap-to-retry failure screen.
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
	 * Both child screens are started with requestCode 0, which equals ONLY_RETURN.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// Result code 0 is Activity.RESULT_CANCELED, as when the user presses back. It forces
		// requestCode to ONLY_RETURN. Since requestCode is already 0 here, RESULT_OK (-1) reaches
		// the same case, so every return from a child screen reloads the data.
		if (resultCode == 0) //按一下页面返回键
			requestCode = ONLY_RETURN;
		switch (requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			// 加载数据
			FIRSTLOAD();
			break;
		}
	}
	
	// 更改车位类型或状态（带进度显示）
	private void update_carpositionstate(String cpid, String type) {
		// Sends cpid and the new type or state value. The dialog cannot be cancelled, so it stays
		// until a callback or the delayed thread dismisses it.
		processDialog = new AlertDialog.Builder(
				P3_fsetting_rightsmanager_parksadminpark.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(
				R.layout.common_processdialog);
		final GifView process_GIF = (GifView) processDialog.getWindow()
				.findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		final TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在保存……");
		
		 String url = "http://www.parkapp.example/app/p3/php/fsetting/parkinglots/update_carpositionstate.php";
		 System.out.println(url);
		 AjaxParams params = new AjaxParams();
		 params.put("cpid", cpid);
		 params.put("type", type);
		 System.out.println("cpid:"+cpid+"type:"+type);
		 FinalHttp fh = new FinalHttp();
		 // Uses the same reply protocol as adding a spot: a JSON array whose first object carries
		 // result_str, where only "yes" means success.
		 fh.post(url, params, new AjaxCallBack<String>() {
		 	 @Override
			 public void onStart() {
			 	// 提交开始
			 	System.out.println("开始提交数据……");
			 }
		 	@Override
		 	public void onSuccess(String t) {
		 		System.out.println("提交成功……");
		 		System.out.println(t);
		 		System.out.println("1111");
		 		try {
		 			JSONArray array_returnJ = new JSONArray(t);
		 			JSONObject statusJson = array_returnJ.getJSONObject(0);
		 			//判断是否成功：
		 			String result_str = statusJson.getString("result_str");
		 			System.out.println("返回值："+result_str);
		 			if(result_str.equals("yes")){
		 				//服务器保存成功了
		 				process_GIF.setMovieResource(R.drawable.zz_right);
		 				processtext_TV.setText("更改成功！");
		 				// The reload starts before the dialog closes, so the row shows its new
		 				// type or state once the fetch (at least 700 ms) finishes.
		 				FIRSTLOAD();
		 				new Thread() {
							public void run() {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								processDialog.dismiss();
							}
						}.start();
		 				
		 			}else{
		 				// Each failure branch dismisses the progress dialog before show_wrongmsg,
		 				// which then assigns a new dialog to processDialog.
		 				processDialog.dismiss();
		 				show_wrongmsg("未知原因，更改失败！");
		 			}
		 		} catch (JSONException e1) {
		 			processDialog.dismiss();
		 			show_wrongmsg("更改失败");
		 		}
		 	}
		 	@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
				show_wrongmsg("更改失败");
				
		    }
		 });
	}
	
	// 删除某停车位
		private void Del_thisone(String list_id) {
			System.out.println("要删除这个文件！" + list_id);
			
			processDialog = new AlertDialog.Builder(
					P3_fsetting_rightsmanager_parksadminpark.this).create();
			processDialog.setCancelable(false);
			processDialog.show();
			processDialog.getWindow().setContentView(
					R.layout.common_processdialog);
			final GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
			process_GIF.setMovieResource(R.drawable.zz_waitting);
			final TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
			processtext_TV.setText("正在为您删除……");
			 
			 String url = "http://www.parkapp.example/app/p3/php/fsetting/parkinglots/delthis_carposition.php";
			 System.out.println(url);
			 AjaxParams params = new AjaxParams();
			 params.put("cpid", list_id);
			 
			 FinalHttp fh = new FinalHttp();
			 fh.post(url, params, new AjaxCallBack<String>() {
			 	 @Override
				 public void onStart() {
				 	// 提交开始
				 	System.out.println("开始提交数据……");
				 }
			 	@Override
			 	public void onSuccess(String t) {
			 		System.out.println("提交成功……");
			 		System.out.println(t);
			 		System.out.println("1111");
			 		try {
			 			JSONArray array_returnJ = new JSONArray(t);
			 			JSONObject statusJson = array_returnJ.getJSONObject(0);
			 			//判断是否成功：
			 			String result_str = statusJson.getString("result_str");
			 			System.out.println("返回值："+result_str);
			 			// Only "yes" counts as deleted. On success FIRSTLOAD refreshes both the
			 			// list and the counts in the header.
			 			if(result_str.equals("yes")){
			 				//服务器删除成功了
			 				process_GIF.setMovieResource(R.drawable.zz_right);
			 				processtext_TV.setText("删除车位成功！");
			 				FIRSTLOAD();
			 				new Thread() {
								public void run() {
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									processDialog.dismiss();
								}
							}.start();
			 				
			 			}else{
			 				processDialog.dismiss();
			 				show_wrongmsg("删除车位失败");
			 			}
			 		} catch (JSONException e1) {
			 			processDialog.dismiss();
			 			show_wrongmsg("删除车位失败");
			 		}
			 	}
			 	@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					processDialog.dismiss();
					show_wrongmsg("删除车位失败");
					
			    }
			 });
		}
	
	
	/**
	 * Shows show_msg with the error icon in a non-cancellable dialog for 1000 ms, then dismisses
	 * it from a background thread.
	 */
	private void show_wrongmsg(String show_msg) {
		processDialog = new AlertDialog.Builder(
				P3_fsetting_rightsmanager_parksadminpark.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(
				R.layout.common_processdialog);
		final GifView process_GIF = (GifView) processDialog
				.getWindow().findViewById(R.id.process_GIF);
		final TextView processtext_TV = (TextView) processDialog
				.getWindow().findViewById(R.id.processtext_TV);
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
	
	
	//自定义的列表适配器
	public class AutoListView_aboutzzthistoryAdapter extends BaseAdapter {
		/**
		 * The same list object the activity holds, not a copy, so count and rows always follow
		 * listItem.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		private Context context;

		/**
		 * Sets up its own display options, with the spot icon as the placeholder for loading,
		 * empty and failed images.
		 */
		public AutoListView_aboutzzthistoryAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;

			// 设置参数
			imageLoader = ImageLoader.getInstance(); // 初始化单例ImageLoader
			imageLoader.init(ImageLoaderConfiguration.createDefault(context)); // 初始化参数
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.parkingpos_icon) // 设置加载过程显示的图片
					.showImageForEmptyUri(R.drawable.parkingpos_icon) // 设置缺省图片
					.showImageOnFail(R.drawable.parkingpos_icon) // 设置加载失败显示的图片
					.cacheInMemory(true) // 加载缓存
					.cacheOnDisc(true) // 加载缓存
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build(); // 创建配置过得DisplayImageOption对象

		}

		/**
		 * One view per spot; the list view's extra rows are not counted here.
		 */
		public int getCount() {
			return listItem.size();
		}

		/**
		 * Returns null, so getItem does not return row data; click handlers read the row's
		 * TextViews instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Every call inflates a fresh row and ignores convertView, so no view is reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			String picURL;//图片网址
			final HashMap<String, Object> map = listItem.get(position);
			LayoutInflater inflater = LayoutInflater.from(context);

			// Type, state, cpid and the icon URL are written into TextViews in the row. The
			// long-press handler reads type, state and cpid back from them.
			convertView = inflater.inflate(R.layout.p3_fsetting_rightsmanager_parksadminparklistitem, null);
			((TextView) convertView.findViewById(R.id.list_title)).setText(map
					.get("list_title").toString());
			((TextView) convertView.findViewById(R.id.list_type)).setText(map
					.get("list_type").toString());
			((TextView) convertView.findViewById(R.id.list_state)).setText(map
					.get("list_state").toString());
			

			((TextView) convertView.findViewById(R.id.cpid)).setText(map
					.get("cpid").toString());// 隐藏的存放数据段

			// list_icon is a path relative to the app's base address. For example, an icon path of
			// "img/a.png" is appended directly after the base.
			picURL = "http://www.parkapp.example/app/"
					+ map.get("list_icon").toString();
			((TextView) convertView.findViewById(R.id.picURL)).setText(picURL);// 隐藏的存放数据段

			// 显示车位图标
			final ImageView show_pic = (ImageView) convertView
					.findViewById(R.id.list_icon);
			// ImageLoader loads the image asynchronously and shows parkingpos_icon until it
			// arrives or if it fails.
			imageLoader.displayImage(picURL, show_pic, options);

			final ImageView list_stateicon = (ImageView) convertView.findViewById(R.id.list_stateicon);
		
			// State icons cover "empty", "parking" and "private". Any other state keeps whatever
			// image the row layout defines.
			if (map.get("list_state").toString().equals("empty")) {
				list_stateicon.setImageDrawable(getResources().getDrawable(R.drawable.parkingpos_empty));
			} else if (map.get("list_state").toString().equals("parking")) {
				list_stateicon.setImageDrawable(getResources().getDrawable(R.drawable.parkingpos_havecar));
			} else if(map.get("list_state").toString().equals("private")){
				list_stateicon.setImageDrawable(getResources().getDrawable(R.drawable.parkingpos_private));
			}

			return convertView;
		}
	}
	
	}
