/*
 * Shows the detail page for one entry of type "resthome": header fields, a main icon, a QR code
 * and a list of services fetched from the server. onCreate reads the passed extras, wires every
 * view and listener, and ends by calling FIRSTLOAD. FIRSTLOAD starts a background thread that
 * calls getData, which posts rid and uid, turns the JSON reply into list rows, and fills hminfo
 * and its_lng/its_lat/its_sid. The Handler then applies the rows and hminfo on the main thread and
 * sets check_rights, which later gates the settings button and QR saving. Coming back from the
 * settings screen reloads everything through onActivityResult.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Environment;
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
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.BaseAty;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.p3_activitys.P3_fsetting_setoperationcommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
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
 * Acts as the pull-to-refresh listener of its own Common_zztautoListView, so a pull-down reaches
 * onRefresh and a fresh fetch.
 */
public class P4_btn17showdetail extends Activity implements Common_zztautoListView.IXListViewListener {
	private TextView resthome_name;
	private TextView resthome_contacter;
	private TextView resthome_contacterposition;
	private TextView resthome_contactermobile;
	private TextView resthome_address;
	private ImageView resthome_icon;
	private TextView resthome_phone;
	private TextView resthome_iconstate;
	private TextView resthome_statestr;

	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	LinearLayout showposition_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private ImageView setting_Btn;
	private ImageView qr_iconiv;

	private Button return_backBtn;
	private TextView show_Title;
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	GlobalData gdata;
	String uid;
	String rid;
	String picurl;
	private List<ScanResult> list;
	private AlertDialog showpicDialog = null;
	private AlertDialog processDialog = null;
	/**
	 * Message codes passed through Do_LoadData into msg.what so the Handler can pick how to merge
	 * the result into listItem.
	 */
	private static final int FIRSTLOAD = 1;
	private static final int NEWREFRESH = 2;
	private static final int MORELOAD = 3;
	/**
	 * Used as a switch label in onActivityResult, where a resultCode of 0 is mapped onto it.
	 */
	private final int ONLY_RETURN = 0;
	private AlertDialog carposqrdialog = null;
	/**
	 * Fixed kind of entry; it goes into the favorite call, the QR payload, the save folder name
	 * and the map and settings intents.
	 */
	String its_type = "resthome";
	String its_id = "";
	String its_sid = "";
	String its_lng = "";
	String its_lat = "";
	/**
	 * Overwritten by the "show_style" extra in onCreate; only the value "issue" lets the settings
	 * button appear.
	 */
	String show_style = "issue";

	/**
	 * The same list object is handed to the adapter, so changing it here and then calling
	 * notifyDataSetChanged is what refreshes the rows.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Set to true only inside the QR dialog when check_rights is "yes", and checked again before a
	 * tap on the QR image saves it.
	 */
	boolean setqrcode = false;
	/**
	 * Written by getData on the worker thread and read by the Handler afterwards; entries from an
	 * earlier load stay until a later load overwrites them.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	/**
	 * Starts as "no" and changes only when the Handler copies check_rights from a successful
	 * reply, so QR saving stays off until data has loaded.
	 */
	String check_rights = "no";

	public ImageLoader imageLoader;
	DisplayImageOptions options;
	Bitmap qrcode;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn17showdetail);
		// 获取传入的参数
		Bundle bundle = this.getIntent().getExtras();
		// The extras bundle is used without a null check, so this screen expects to be started
		// with rid, picurl and show_style.
		rid = bundle.getString("rid");
		picurl = bundle.getString("picurl");
		show_style = bundle.getString("show_style");
		its_id = rid;
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// The application object is cast to GlobalData, so the manifest must declare that class as
		// the application; the user id is turned into a string for the request.
		gdata = (GlobalData) getApplicationContext();
		uid = gdata.getuid() + "";
		resthome_name = (TextView) findViewById(R.id.resthome_name);
		resthome_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name view doubles as the follow button and is disabled while the call runs;
				// it is enabled again only for "no" or an unknown reply, so a user can retry after
				// a failure but not after "yes" or "have".
				resthome_name.setEnabled(false);
				// Runs on the click thread and returns a status word that the branches below
				// compare against.
				String res_str = BaseAty.Addto_Favorite(uid, "base", its_type, its_id);
				if (res_str.equals("yes")) {
					// 成功添加
					Toast.makeText(P4_btn17showdetail.this, "成功添加关注!", 1000)
							.show();
					resthome_name.setEnabled(false);
				} else if (res_str.equals("no")) {
					Toast.makeText(P4_btn17showdetail.this, "添加关注失败!", 1000)
							.show();
					resthome_name.setEnabled(true);
				} else if (res_str.equals("have")) {
					Toast.makeText(P4_btn17showdetail.this, "你已经关注过!", 1000)
							.show();
					resthome_name.setEnabled(false);
				} else {
					// ERROR.
					Toast.makeText(P4_btn17showdetail.this, "关注失败,请检查网络!",
							1000).show();
					resthome_name.setEnabled(true);
				}

			}
		});
		qr_iconiv = (ImageView) findViewById(R.id.qr_iconiv);
		qr_iconiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The QR dialog must be shown before setContentView on its window, because the
				// window content is swapped only after show().
				carposqrdialog = new AlertDialog.Builder(
						P4_btn17showdetail.this).create();
				carposqrdialog.setCancelable(true);
				carposqrdialog.show();
				carposqrdialog.getWindow().setContentView(
						R.layout.common_qrdialog);

				TextView itsqr_title = (TextView) carposqrdialog.getWindow()
						.findViewById(R.id.itsqr_title);
				itsqr_title.setText(resthome_name.getText().toString());
				ImageView itsqr_pic = (ImageView) carposqrdialog.getWindow()
						.findViewById(R.id.itsqr_pic);
				// Payload is pipe-separated type, action and id; for rid "12" it reads
				// "hzzzt|resthome|browse|12", and a 500 by 500 bitmap is drawn from it.
				String codeUrl = "hzzzt|" + its_type + "|browse|" + rid;
				QR_Encode qrcodeencode = new QR_Encode();
				qrcode = qrcodeencode.create2DCoderBitmap(codeUrl, 500, 500);
				itsqr_pic.setImageBitmap(qrcode);
				// Saving is offered only after a load has returned check_rights "yes"; otherwise
				// the dialog just displays the code.
				if (check_rights.equals("yes")) {
					setqrcode = true;

					itsqr_pic.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (setqrcode) {

								// 保存二维码
								View view = View.inflate(
										P4_btn17showdetail.this,
										R.layout.common_qrcode2bitmap, null);
								String content = resthome_name.getText()
										.toString();
								Log.e("tag", content);
								String type = "up";
								// Files go under a per-type folder on external storage, named
								// after the current title text plus ".jpg".
								String dir = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/zzt/photos/qrcode/" + its_type + "/";
								String filename = resthome_name.getText()
										.toString() + ".jpg";
								// The title comes from server data, so the target file is checked
								// against the folder first; a name such as "a/../../x" resolves
								// outside it and nothing is saved.
								if (isInsideDir(dir, filename)) {
									// A layout is inflated and handed with the bitmap and title to
									// BaseAty.qrcodewaterprint, which produces the saved image.
									BaseAty.qrcodewaterprint(view, qrcode, content, type,
											dir, filename);
									Toast.makeText(P4_btn17showdetail.this,
											"二维码生成并保存于：" + dir, 1000).show();
								}
							}
						}
					});
				}
			}
		});
		// Hidden at start; the Handler shows it only when check_rights is "yes" and show_style is
		// "issue".
		setting_Btn = (ImageView) findViewById(R.id.setting_Btn);
		// 控制是否显示操作权限设定
		setting_Btn.setVisibility(View.GONE);
		setting_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String its_servicetype = "resthomeservice";
				Intent intent = new Intent();
				intent.putExtra("list_id", its_id);
				intent.putExtra("picurl", picurl);
				intent.putExtra("its_type", its_type);
				intent.putExtra("its_servicetype", its_servicetype);
				intent.putExtra("browse_showstyle", "issue");
				intent.setClass(P4_btn17showdetail.this,
						P3_fsetting_setoperationcommon.class);
				// Request code 0 matters: onActivityResult reloads on it even when the result code
				// is not 0.
				P4_btn17showdetail.this.startActivityForResult(intent, 0);
			}
		});

		resthome_icon = (ImageView) findViewById(R.id.resthome_icon);
		// 构造使用universalimage-loader需要的对象和参数
		// 构造universalimageloader 获取本地或者网络图片需要使用的对象
		imageLoader = ImageLoader.getInstance();

		// ImageLoader is a process-wide singleton, and the same instance is used by the adapter.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)
				.showImageForEmptyUri(R.drawable.common_empty)
				.showImageOnFail(R.drawable.common_onfail).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		// The picurl passed in is shown at once; after a successful load the Handler replaces it
		// with the server's picurl.
		imageLoader.displayImage(picurl, resthome_icon, options);

		resthome_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 显示gif正在处理大图对话框
				showpicDialog = new AlertDialog.Builder(
						P4_btn17showdetail.this).create();
				showpicDialog.setCancelable(true);
				showpicDialog.show();
				showpicDialog.getWindow().setContentView(
						R.layout.common_showpicdialog);

				ImageView process_GIF = (ImageView) showpicDialog.getWindow()
						.findViewById(R.id.process_GIF);
				// The preview dialog reuses the drawable already in the header icon instead of
				// loading it again.
				process_GIF.setImageDrawable(resthome_icon.getDrawable());
				TextView processtext_NAME = (TextView) showpicDialog
						.getWindow().findViewById(R.id.processtext_NAME);
				processtext_NAME.setText(resthome_name.getText().toString());
				TextView processtext_DESC = (TextView) showpicDialog
						.getWindow().findViewById(R.id.processtext_DESC);
				processtext_DESC.setText(resthome_statestr.getText().toString());
				// Read once when the dialog opens, so the full-size viewer opens only if the icon
				// state was "yes" at that moment.
				final String iconstate = resthome_iconstate.getText()
						.toString();

				process_GIF.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (iconstate.equals("yes")) {
							String type = "common";
							Intent intent = new Intent();
							intent.setClass(P4_btn17showdetail.this,
									Common_showpicture.class);
							Bundle bundle = new Bundle();
							bundle.putString("picurl", picurl);
							bundle.putString("type", type);

							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});

			}
		});
		resthome_iconstate = (TextView) findViewById(R.id.resthome_iconstate);
		resthome_statestr = (TextView) findViewById(R.id.resthome_statestr);
		resthome_contacter = (TextView) findViewById(R.id.resthome_contacter);
		resthome_contacterposition = (TextView) findViewById(R.id.resthome_contacterposition);
		resthome_contactermobile = (TextView) findViewById(R.id.resthome_contactermobile);
		resthome_address = (TextView) findViewById(R.id.resthome_address);
		resthome_phone = (TextView) findViewById(R.id.resthome_phone);
		// Tapping the location row opens the map only when both coordinates arrived from getData.
		showposition_LinearLayout = (LinearLayout) findViewById(R.id.showposition_LinearLayout);
		showposition_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 有经纬度时在地图上显示位置
				System.out.println("经度：" + its_lng + "纬度：" + its_lat);
				// The server may send the literal text "null", so both empty strings and "null"
				// count as missing; before any load both are "" and the tap does nothing.
				if (!its_lng.isEmpty() && !its_lng.equals("null")
						&& !its_lat.isEmpty() && !its_lat.equals("null")) {
					Intent intent = new Intent();
					intent.setClass(P4_btn17showdetail.this,
							Common_mapshowposition.class);
					Bundle bundle = new Bundle();
					intent.putExtra("its_lng", its_lng);
					intent.putExtra("its_lat", its_lat);
					intent.putExtra("its_type", its_type);
					intent.putExtra("its_sid", its_sid);
					intent.putExtra("its_id", its_id);
					intent.putExtra("its_title", resthome_name.getText()
							.toString());
					startActivity(intent);
				}
			}
		});
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;
		// Two wait panels exist: waitting_Layout covers the whole content and reflects header or
		// open state, while tipcontainer_LinearLayout covers only the list and reflects an empty
		// list.
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		// 初始化将布局设为等待界面
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The content stays hidden until the Handler sees res_str "yes" and open_state "open".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// 设置刷新按钮
		waitting_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// 初始化将布局设为等待界面
		listcontainer_LinearLayout.setVisibility(View.GONE);
		// Tapping the list tip also reloads, for example after "no service data" is shown.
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
		//设定下拉刷新和上拉加载的条件
		String[] headerCondition =  {"1", "2", "3","100","200","300","400","500","600"};
	    String[] headerConditionShow =  {"往下拉……", "使劲拉……", "再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
	    LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
	    for(int i=0;i<headerCondition.length;i++){
	    	inputheadlist.put(headerCondition[i], headerConditionShow[i]) ;
	    }
	    
	    // Same pairing for the load-more steps, 4 keys to 4 labels.
	    String[] footerCondition =  {"10", "20", "30","40"};
	    String[] footerConditionShow =  {"再加载10条记录", "再加载20条记录", "再加载30条记录","再加载40条记录"};
	    LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
	    for(int i=0;i<footerCondition.length;i++){
	    	inputfootlist.put(footerCondition[i], footerConditionShow[i]) ;
	    }
	    mListView.setRefreshCondition(inputheadlist);
	    mListView.setLoadCondition(inputfootlist);

		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions 0 and size+1 are skipped; with 3 services, taps at 0 and 4 do nothing
				// and 1 to 3 open the dialog.
				if (arg2 != 0 && arg2 != listItem.size() + 1) {
					// Values are read back from the row's own TextViews, including the hidden icon
					// URL and icon state the adapter wrote, so no index arithmetic into listItem
					// is needed.
					TextView view = (TextView) arg1.findViewById(R.id.rvid);
					ImageView service_icon = (ImageView) arg1
							.findViewById(R.id.service_icon);
					final String iconstate = ((TextView) arg1
							.findViewById(R.id.service_iconstate)).getText()
							.toString();
					final String picurl = ((TextView) arg1
							.findViewById(R.id.serviceicon_url)).getText()
							.toString();
					// 显示gif正在处理大图对话框
					showpicDialog = new AlertDialog.Builder(
							P4_btn17showdetail.this).create();
					showpicDialog.setCancelable(true);
					showpicDialog.show();
					showpicDialog.getWindow().setContentView(
							R.layout.common_showpicdialog);

					ImageView process_GIF = (ImageView) showpicDialog
							.getWindow().findViewById(R.id.process_GIF);
					process_GIF.setImageDrawable(service_icon.getDrawable());
					TextView processtext_NAME = (TextView) showpicDialog
							.getWindow().findViewById(R.id.processtext_NAME);
					// The dialog title joins price and status text, and the description line shows
					// the service name.
					processtext_NAME.setText(((TextView) arg1
							.findViewById(R.id.service_price)).getText()
							.toString()
							+ ((TextView) arg1
									.findViewById(R.id.service_showstr))
									.getText().toString());
					TextView processtext_DESC = (TextView) showpicDialog
							.getWindow().findViewById(R.id.processtext_DESC);
					processtext_DESC
							.setText(((TextView) arg1
									.findViewById(R.id.service_name)).getText()
									.toString());

					process_GIF.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The full-size viewer opens only for rows whose icon state is "yes".
							if (iconstate.equals("yes")) {
								String type = "common";
								Intent intent = new Intent();
								intent.setClass(P4_btn17showdetail.this,
										Common_showpicture.class);
								Bundle bundle = new Bundle();
								bundle.putString("picurl", picurl);
								bundle.putString("type", type);

								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});

				}
			}
		});

		// Starts the first fetch after every listener and the adapter are in place, since the
		// Handler touches all of them.
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	@Override
	public void onRefresh() {

		// A pull-down replaces the whole list through the NEWREFRESH path.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {

	}

	// 初始化载入
	private void FIRSTLOAD() {
		// Resets the list tip text so a retry after "no service data" shows the loading text
		// again.
		loading_tip.setText("正在获取数据……");
		Do_LoadData(FIRSTLOAD);

	}

	// 新的刷新
	private void NEWREFRESH() {

		Do_LoadData(NEWREFRESH);
	}

	// 载入更多
	private void MORELOAD() {

		Do_LoadData(MORELOAD);
	}

	// 异步处理读取数据加载
	private void Do_LoadData(final int what) {
		// The network call cannot run on the main thread, so it runs on a new thread; the 700 ms
		// pause only delays the result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// getData runs here on the worker thread, and its list travels in msg.obj so the
				// Handler applies it on the main thread.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);

			}
		}).start();

	}

	// 用于在初始化,新的刷新,刷入更多时候的回调
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			// msg.obj is always the list built by getData, possibly empty, never null.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;

			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {

			// FIRSTLOAD and NEWREFRESH clear before adding, so the list shows exactly the latest
			// reply; MORELOAD appends instead.
			case FIRSTLOAD:
				listItem.clear();
				System.out.println("成功回调函数");
				
				listItem.addAll(result);

				// Footer shows the total row count after merging, e.g. 5 rows gives a footer
				// counting 5.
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
			// An empty result, including one from a failed request, swaps the list for the tip
			// panel.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有服务数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			// 字符串
			resthome_name.setText(hminfo.get("resthome_name"));
			// Header fields are copied from hminfo on every load; after a failure they keep the
			// values of the last good load, or stay empty if none has loaded yet.
			resthome_contacter.setText(hminfo.get("resthome_contacter"));
			resthome_contacterposition.setText(hminfo
					.get("resthome_contacterposition"));
			resthome_contactermobile.setText(hminfo
					.get("resthome_contactermobile"));

			resthome_iconstate.setText(hminfo.get("resthome_iconstate"));

			resthome_statestr.setText(hminfo.get("resthome_statestr"));

			resthome_address.setText(hminfo.get("resthome_address"));
			resthome_phone.setText(hminfo.get("resthome_phone"));

			// 图片
			if (hminfo.get("res_str").equals("yes")) {
				// The server returns a path relative to the service root, which is prefixed here
				// before loading.
				String mainincon_picurl = "http://www.service-host.example/svc/"
						+ hminfo.get("picurl");
				imageLoader.displayImage(mainincon_picurl, resthome_icon,
						options);
				// 用户的权限
				check_rights = hminfo.get("check_rights");
				// Both conditions must hold for the settings button; any other combination hides
				// it again, so a reload can take it away.
				if (check_rights.equals("yes")
						&& show_style.equals("issue")) {
					// 用户拥有对本产品的控制权
					setting_Btn.setVisibility(View.VISIBLE);

				} else {
					setting_Btn.setVisibility(View.GONE);
				}
				// Even with good data, a closed entry keeps the content hidden behind the wait
				// panel with a closed message.
				if (hminfo.get("open_state").equals("open")) {
					// 营业中允许提供服务
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} else {
					zz_loading.setMovieResource(R.drawable.zz_sunface);
					waitting_text.setText("休息中,暂不能提供服务,敬请原谅");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);

				}
			} else {
				// 加载失败
				zz_loading.setMovieResource(R.drawable.zz_failure);
				// Reached when res_str is not "yes", which includes every JSON failure, because
				// getData then stores "no".
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * Posts rid and uid as a form, reads the body only on HTTP 200, URL-decodes it and parses it;
	 * a non-200 reply or a network error leaves results empty, which then fails JSON parsing and
	 * falls into the "no" path.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";

		String target = "http://www.service-host.example/svc/p4/btn1/p4_btn17/php/get_serviceslist.php";
		System.out.println(target);
		System.out.println("路径正确" + rid);
		HttpPost httpRequest = new HttpPost(target);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("rid", rid));
		params.add(new BasicNameValuePair("uid", uid));
		System.out.println("翻译传入参数");
		System.out.println("获取操作状态值");
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");
			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String line = null;
				while (((line = br.readLine()) != null)) {

					results = results + line; // 读取服务器返回的查询结果
				}
				// The body is URL-decoded after reading, so the server is expected to send an
				// encoded JSON string.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The reply must hold string fields "lists" and "infos", each of which is itself
			// parsed as a JSON array.
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// Each service object becomes one map whose keys match what the adapter reads;
			// "service_statestr" is stored under "service_showstr".
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("service_name", myjObject.getString("service_name"));
				map.put("service_price", myjObject.getString("service_price"));
				map.put("service_icon", myjObject.getString("service_icon"));
				map.put("rvid", myjObject.getString("rvid"));
				map.put("service_state", myjObject.getString("service_state"));
				map.put("service_showstr",
						myjObject.getString("service_statestr"));
				map.put("service_iconstate",
						myjObject.getString("service_iconstate"));
				map.put("service_desc", myjObject.getString("service_desc"));

				resultlist.add(map);

			}
			// Only the first element of the infos array is used for the header.
			JSONArray infoJsonArray = new JSONArray(info_response);
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("resthome_name", infoObject.getString("resthome_name"));
			hminfo.put("resthome_contacter",
					infoObject.getString("resthome_contacter"));
			hminfo.put("resthome_contacterposition",
					infoObject.getString("resthome_contacterposition"));
			hminfo.put("resthome_contactermobile",
					infoObject.getString("resthome_contactermobile"));
			hminfo.put("resthome_iconstate",
					infoObject.getString("resthome_iconstate"));
			hminfo.put("resthome_statestr",
					infoObject.getString("resthome_statestr"));
			hminfo.put("open_state", infoObject.getString("open_state"));
			hminfo.put("resthome_address",
					infoObject.getString("resthome_address"));
			hminfo.put("resthome_phone", infoObject.getString("resthome_phone"));
			hminfo.put("resthome_lng", infoObject.getString("resthome_lng"));
			hminfo.put("resthome_lat", infoObject.getString("resthome_lat"));
			hminfo.put("resthome_sid", infoObject.getString("resthome_sid"));
			hminfo.put("check_rights", infoObject.getString("check_rights"));
			// Coordinates and sid are also copied into fields so the map click can read them
			// without going through hminfo.
			its_lng = infoObject.getString("resthome_lng");
			its_lat = infoObject.getString("resthome_lat");
			its_sid = infoObject.getString("resthome_sid");
			hminfo.put("picurl", infoObject.getString("picurl"));
			// res_str is written last, so reaching this line means every info key above parsed.
			hminfo.put("res_str", infoObject.getString("res_str"));
			return resultlist;
		} catch (JSONException e) {
			// If parsing stops midway, rows already added stay in resultlist, and hminfo keeps any
			// keys stored before the failure.
			e.printStackTrace();
			// Forcing these two keys makes the Handler show the failure panel and keeps QR saving
			// and the settings button off.
			hminfo.put("check_rights", "no");
			hminfo.put("res_str", "no");

		}
		return resultlist;
	}

	/**
	 * Both paths are made canonical so that ".." parts and links are resolved before comparing;
	 * the separator is appended so a sibling folder such as "qrcode2" under the same parent does
	 * not count as inside "qrcode".
	 */
	private static boolean isInsideDir(String dir, String filename) {
		try {
			File base = new File(dir).getCanonicalFile();
			File target = new File(base, filename).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			// Any error while resolving paths counts as outside, so the save is skipped.
			return false;
		}
	}

	// 从设定页面返回时重新载入数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// resultCode 0 maps to ONLY_RETURN; any other result code switches on requestCode, and
		// since the settings screen is started with 0 that also lands on ONLY_RETURN, so returning
		// always reloads.
		switch (resultCode == 0 ? ONLY_RETURN : requestCode) {
		case ONLY_RETURN:
			FIRSTLOAD();
			break;
		}
	}

	/*
	 * 自定义adapter
	 */
	public class ComonListViewAdapter extends BaseAdapter {

		/**
		 * Holds the activity's own listItem, not a copy, so notifyDataSetChanged shows changes
		 * made by the Handler.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;

			// Uses the same singleton loader, with its own options: one placeholder for loading,
			// empty and failure, and corners rounded by 20.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// 显示图片的配置
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zzt_gridcommononfail)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();

		}

		/**
		 * Row count comes straight from the shared list; getItem and getItemId are not used by the
		 * click handler, which reads the row views instead.
		 */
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

			// A new row view is inflated on every call; convertView is not reused.
			HashMap<String, Object> map = listItem.get(position);

			// Every key is read with toString, so a map missing any key written by getData would
			// throw here.
			View view = LayoutInflater.from(this.context).inflate(
					R.layout.p4_btn17showdetaillistitem, null);

			// 各种文本参数
			((TextView) view.findViewById(R.id.service_name)).setText(map.get(
					"service_name").toString());
			((TextView) view.findViewById(R.id.service_price))
					.setText(map.get("service_price").toString());
			((TextView) view.findViewById(R.id.rvid)).setText(map.get("rvid")
					.toString());
			((TextView) view.findViewById(R.id.service_state)).setText(map.get(
					"service_state").toString());
			((TextView) view.findViewById(R.id.service_showstr)).setText(map
					.get("service_showstr").toString());
			((TextView) view.findViewById(R.id.service_iconstate))
					.setText(map.get("service_iconstate").toString());
			((TextView) view.findViewById(R.id.service_desc)).setText(map.get(
					"service_desc").toString());

			// 显示图片
			ImageView service_icon = (ImageView) view
					.findViewById(R.id.service_icon);
			// Icon names are relative to the service's image folder; the full URL is also stored
			// in a row TextView so the click handler can open the full-size picture.
			String picURL = "http://www.service-host.example/svc/p4/btn1/p4_btn17/jpg/"
					+ map.get("service_icon").toString();
			imageLoader.displayImage(picURL, service_icon, options);
			((TextView) view.findViewById(R.id.serviceicon_url)).setText(picURL);
			return view;
		}

	}

}
