/*
 * Shows one car-hire location: its header details (name, contacts, address, status, main icon) and
 * a pull-to-refresh list of its services, both taken from a single HTTP POST. onCreate reads the
 * extras chid, picurl and show_style, wires the click handlers and starts FIRSTLOAD. Do_LoadData
 * runs getData on a background thread after a 700 ms pause, then posts the returned service list
 * to handler with the load mode in msg.what. getData also fills the shared hminfo map and the
 * its_lng/its_lat/its_sid fields, which handler and the click listeners read afterwards. handler
 * replaces or appends listItem, refreshes the adapter and switches between the waiting, empty and
 * content layouts according to res_str, open_state and check_rights.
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

public class P4_btn39showdetail extends Activity implements
		Common_zztautoListView.IXListViewListener {
	private AlertDialog showpicDialog = null; // 图片显示Dialog
	private Button return_backBtn; // 返回按钮
	private TextView show_Title; // 页面抬头
	private Common_zztautoListView mListView; // 下拉加载listview
	/**
	 * Serves as the request code when the settings screen is started, and is also compared with
	 * the result code in onActivityResult.
	 */
	private final int ONLY_RETURN = 0; // 跳转返回代码
	private ComonListViewAdapter adapter;// 列表适配器

	private AlertDialog processDialog = null; // 通用进度Dialog
	private TextView carhire_name; // 车辆租赁公司名称及显示
	private ImageView setting_Btn; // 设置点击按钮
	private ImageView carhire_icon; // 租赁点主图标
	public ImageLoader imageLoader;
	DisplayImageOptions options; // 图片加载设置项

	// 各类提示信息
	private TextView loading_tip; // 服务列表加载时提示信息
	private GifView list_loading; // 服务列表加载GIF背景
	private TextView carhire_iconstate; // 租赁信息图标状态
	private TextView carhire_statestr; // 租赁点状态信息释义
	private LinearLayout contain_Layout; // 容器主页面
	private LinearLayout waitting_Layout; // 容器等待页面
	private TextView waitting_text; // 容器等待提示
	private GifView zz_loading; // 容器主页面GIG等待
	private TextView carhire_contacter; // 联系人
	private TextView carhire_contacterposition; // 联系人身份
	private TextView carhire_contactermobile; // 联系人手机号
	private TextView carhire_address; // 地址
	private TextView carhire_phone; // 固定电话
	LinearLayout listcontainer_LinearLayout; // 列表容器
	LinearLayout tipcontainer_LinearLayout; // 列表刷新容器
	LinearLayout maininfoscontainer_LinearLayout; // 基本信息列表容器
	LinearLayout showposition_LinearLayout; // 显示位置点击容器
	private List<ScanResult> list;

	// *****传入参数*****
	String chid; // 传入ID
	GlobalData gdata; // 全局变量
	String uid; // 全局变量中用户ID
	/**
	 * Sent unchanged to the favourite call, the settings screen and the map screen.
	 */
	String its_type = "carhire"; // 信息类型
	/**
	 * Set from chid in onCreate, so the settings, map and favourite calls all refer to the same
	 * location as the list request.
	 */
	String its_id = ""; // 租赁点ID
	String its_sid = ""; // 租赁点所属标识
	String picurl; // 通过传入参数传入
	/**
	 * Stays empty until getData parses a response; the position click only opens the map when both
	 * coordinates are non-empty and not the literal text "null".
	 */
	String its_lng = ""; // 租赁点经度
	String its_lat = ""; // 租赁点纬度
	/**
	 * Overwritten from the extras in onCreate; the settings button is shown only when this equals
	 * "issue" and the server grants rights.
	 */
	String show_style = "issue"; // 通过传入参数传入,显示样式
	/**
	 * The same list object is handed to the adapter, so handler's clear/addAll followed by
	 * notifyDataSetChanged is what changes the rows on screen.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	// *****传入参数结束*****

	// ******服务列表刷新引用*****
	static final int FIRSTLOAD = 1; // 下载数据，首次加载
	/**
	 * These three codes travel as msg.what, so handler can tell a replacing load from an appending
	 * one.
	 */
	static final int NEWREFRESH = 2; // 刷新数据，刷新时加载新数据
	static final int MORELOAD = 3; // 刷新数据，加载更多数据

	// ******服务列表刷新引用结束*****
	private ImageView qr_iconiv;
	private AlertDialog carposqrdialog = null; // 二维码显示/分享Dialog
	/**
	 * Becomes true only when the QR dialog is opened after check_rights has become "yes".
	 */
	boolean setqrcode = false; // 默认设置成不能设置二维码存储
	/**
	 * Written by getData on the worker thread and read by handler after the message arrives; a
	 * parse failure overwrites only check_rights and res_str, so other keys keep the values from
	 * the last successful load.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	/**
	 * Holds the bitmap from the most recent QR dialog, which the save tap draws into the saved
	 * image.
	 */
	Bitmap qrcode; // 生成的二维码
	/**
	 * Starts as "no" and is replaced only by handler after a load whose res_str is "yes".
	 */
	String check_rights = "no";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn39showdetail);
		// Assumes the launching Intent carries extras; chid keys the server request and picurl is
		// the icon shown before the response arrives.
		Bundle bundle = this.getIntent().getExtras();
		chid = bundle.getString("chid");
		picurl = bundle.getString("picurl");
		show_style = bundle.getString("show_style"); // 通过传入参数传入,显示样式
		its_id = chid;
		// *****返回按钮*****
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				P4_btn39showdetail.this.finish();
			}
		});
		// *****返回按钮结束*****

		// ****用户ID****
		gdata = ((GlobalData) getApplicationContext()); // 全局变量
		// Concatenating with "" turns the global user id into the string sent as the uid form
		// field.
		uid = gdata.getuid() + "";
		// ****用户ID结束****

		// *****构建缩略图显示效果*****
		// *****服务公司简称******
		carhire_name = (TextView) findViewById(R.id.carhire_name);
		carhire_name.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is disabled before the blocking favourite call so repeated taps cannot
				// start a second request.
				carhire_name.setEnabled(false);
				String res_str = BaseAty.Addto_Favorite(uid, "base", its_type,
						its_id);
				// Only a "no" reply or an unknown reply re-enables the label; "yes" and "have"
				// leave it disabled because the location is already followed.
				if (res_str.equals("yes")) {
					Toast.makeText(P4_btn39showdetail.this, "\u6210\u529f\u6dfb\u52a0\u5173\u6ce8!", 1000)
							.show();
					carhire_name.setEnabled(false);

				} else if (res_str.equals("no")) {
					Toast.makeText(P4_btn39showdetail.this, "\u6dfb\u52a0\u5173\u6ce8\u5931\u8d25!", 1000)
							.show();
					carhire_name.setEnabled(true);
				} else if (res_str.equals("have")) {
					Toast.makeText(P4_btn39showdetail.this, "\u4f60\u5df2\u7ecf\u5173\u6ce8\u8fc7!", 1000)
							.show();
					carhire_name.setEnabled(false);
				} else {
					Toast.makeText(P4_btn39showdetail.this, "\u5173\u6ce8\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc!",
							1000).show();
					carhire_name.setEnabled(true);
				}

			}
		});
		qr_iconiv = (ImageView) findViewById(R.id.qr_iconiv);
		qr_iconiv.setOnClickListener(new ImageView.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				carposqrdialog = new AlertDialog.Builder(
						P4_btn39showdetail.this).create();
				carposqrdialog.setCancelable(true);
				// The content view is set after show() so that the layout the dialog installs
				// while showing does not replace it.
				carposqrdialog.show();
				carposqrdialog.getWindow().setContentView(
						R.layout.common_qrdialog);
				TextView itsqr_title = (TextView) carposqrdialog.getWindow()
						.findViewById(R.id.itsqr_title);
				// **********说明部分************
				itsqr_title.setText(carhire_name.getText().toString());

				ImageView itsqr_pic = (ImageView) carposqrdialog.getWindow()
						.findViewById(R.id.itsqr_pic);
				// The QR payload is a pipe-separated string ending in chid; it is encoded fresh at
				// 500x500 pixels each time the dialog opens.
				String codeUrl = "hzzzt|carhire|browse|" + chid;
				QR_Encode qrEncoder = new QR_Encode();
				qrcode = qrEncoder.create2DCoderBitmap(codeUrl, 500, 500);
				itsqr_pic.setImageBitmap(qrcode);

				// The save-on-tap listener is attached only when rights were granted by an earlier
				// successful load; a dialog opened before then has no save action.
				if (check_rights.equals("yes")) {
					setqrcode = true;
					itsqr_pic.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (setqrcode) {
								View view = View.inflate(
										P4_btn39showdetail.this,
										R.layout.common_qrcode2bitmap, null);
								String content = carhire_name.getText()
										.toString();
								Log.e("tag", content);
								String type = "up";
								// The image goes under the external storage directory, and the
								// file name is the location's current title text plus ".jpg".
								String dir = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/zzt/photos/qrcode/carhire/";
								String filename = carhire_name.getText()
										.toString() + ".jpg";
								BaseAty.qrcodewaterprint(view, qrcode, content,
										type, dir, filename);
								Toast.makeText(P4_btn39showdetail.this,
										"\u4e8c\u7ef4\u7801\u751f\u6210\u5e76\u4fdd\u5b58\u4e8e\uff1a" + dir, 1000).show();
							}
						}
					});
				}

			}
		});

		setting_Btn = (ImageView) findViewById(R.id.setting_Btn);
		// Hidden until handler confirms both rights and the "issue" style.
		setting_Btn.setVisibility(View.GONE);
		setting_Btn.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				String its_servicetype = "carhireservice";
				Intent intent = new Intent();
				intent.putExtra("list_id", its_id);
				intent.putExtra("picurl", picurl);
				intent.putExtra("its_type", its_type);
				intent.putExtra("its_servicetype", its_servicetype);
				intent.putExtra("browse_showstyle", "issue");
				// 传递数据至设置页面
				intent.setClass(P4_btn39showdetail.this,
						P3_fsetting_setoperationcommon.class);
				// 转向设置页面
				P4_btn39showdetail.this.startActivityForResult(intent,
						ONLY_RETURN);
			}
		});

		// *****服务图标*****
		carhire_icon = (ImageView) findViewById(R.id.carhire_icon);
		imageLoader = ImageLoader.getInstance();
		// The same singleton loader is initialised again in the adapter's constructor with a
		// different context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting) // resource或者drawable
				.showImageForEmptyUri(R.drawable.common_empty) // resource或者drawable
				.showImageOnFail(R.drawable.common_onfail) // resource或者drawable
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
		// Shows the icon passed in the extras; handler replaces it with the server's picurl once
		// res_str is "yes".
		imageLoader.displayImage(picurl, carhire_icon, options);
		// *****点击显示大图标******
		carhire_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showpicDialog = new AlertDialog.Builder(P4_btn39showdetail.this)
						.create();
				showpicDialog.setCancelable(true);
				showpicDialog.show();
				// *****点击事件，显示大图*****
				showpicDialog.getWindow().setContentView(
						R.layout.common_showpicdialog);
				ImageView process_GIF = (ImageView) showpicDialog.getWindow()
						.findViewById(R.id.process_GIF);
				// The enlarged dialog reuses the drawable already shown in the header instead of
				// loading the image again.
				process_GIF.setImageDrawable(carhire_icon.getDrawable());

				TextView processtext_NAME = (TextView) showpicDialog
						.getWindow().findViewById(R.id.processtext_NAME);
				processtext_NAME.setText(carhire_name.getText().toString());
				TextView processtext_DESC = (TextView) showpicDialog
						.getWindow().findViewById(R.id.processtext_DESC);
				processtext_DESC.setText(carhire_statestr.getText().toString());

				// The icon state is captured when the dialog opens; the full-picture screen opens
				// only if that state was "yes".
				final String iconstate = carhire_iconstate.getText().toString();
				process_GIF.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (iconstate.equals("yes")) {
							String type = "common";
							Intent intent = new Intent();
							intent.setClass(P4_btn39showdetail.this,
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

		carhire_iconstate = (TextView) findViewById(R.id.carhire_iconstate);
		carhire_statestr = (TextView) findViewById(R.id.carhire_statestr);
		carhire_contacter = (TextView) findViewById(R.id.carhire_contacter);
		carhire_contacterposition = (TextView) findViewById(R.id.carhire_contacterposition);
		carhire_contactermobile = (TextView) findViewById(R.id.carhire_contactermobile);
		carhire_address = (TextView) findViewById(R.id.carhire_address);
		carhire_phone = (TextView) findViewById(R.id.carhire_phone);
		showposition_LinearLayout = (LinearLayout) findViewById(R.id.showposition_LinearLayout);
		showposition_LinearLayout
				.setOnClickListener(new LinearLayout.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						System.out.println("\u7ecf\u5ea6\uff1a" + its_lng + "\u7eac\u5ea6\uff1a" + its_lat);
						// The coordinates come from the last successful parse; before any load, or
						// when the server sent "null", the tap does nothing.
						if (!(its_lng.isEmpty() || its_lng.equals("null"))
								&& !(its_lat.isEmpty() || its_lat
										.equals("null"))) {
							Intent intent = new Intent();
							// 设置intent的转向
							intent.setClass(P4_btn39showdetail.this,
									Common_mapshowposition.class);
							Bundle bundle = new Bundle();

							intent.putExtra("its_lng", its_lng);
							intent.putExtra("its_lat", its_lat);
							intent.putExtra("its_type", its_type);
							intent.putExtra("its_sid", its_sid);
							intent.putExtra("its_id", its_id);
							intent.putExtra("its_title", carhire_name.getText()
									.toString());
							startActivity(intent);
						}

					}
				});

		// *****构建缩略图显示效果结束*****

		// *******构建列表相关刷新加载引用****
		System.out.println("\u8fdb\u5230\u7ffb\u8bd1\u7ed3\u679c\u9875\u97622\u2026\u2026");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		// ******列表显示样式设置******
		mListView.ShowMode = 2;
		// ******列表显示样式设置******
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("\u6b63\u5728\u83b7\u53d6\u6570\u636e......");
		// Main content stays hidden behind the waiting layout until handler decides what to show;
		// tapping the waiting layout retries the load.
		contain_Layout.setVisibility(LinearLayout.GONE);
		waitting_Layout.setVisibility(LinearLayout.VISIBLE);
		waitting_Layout.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("\u6b63\u5728\u83b7\u53d6\u6570\u636e......");
				P4_btn39showdetail.this.FIRSTLOAD();
			}
		});
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		// 列表提示容器，列表为空时显示，有数据时隐藏
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		// 列表加载提示文字
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("\u6b63\u5728\u83b7\u53d6\u6570\u636e\u2026\u2026");
		// 列表加载提示GIF背景
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The list stays hidden and the tip is shown until data arrives; tapping the tip also
		// restarts FIRSTLOAD.
		listcontainer_LinearLayout.setVisibility(LinearLayout.GONE);
		tipcontainer_LinearLayout.setVisibility(LinearLayout.VISIBLE);
		tipcontainer_LinearLayout
				.setOnClickListener(new LinearLayout.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						loading_tip.setText("\u6b63\u5728\u83b7\u53d6\u6570\u636e\u2026\u2026");
						list_loading.setMovieResource(R.drawable.zz_waitting);
						FIRSTLOAD();
					}
				});

		// ****生成适配器****
		adapter = new ComonListViewAdapter(this, listItem);
		// *****绑定Item****
		mListView.setAdapter(adapter);
		// 设置刷新及加载条件
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };
		String[] headerConditionShow = { "\u5f80\u4e0b\u62c9\u2026\u2026", "\u4f7f\u52b2\u62c9\u2026\u2026",
				"\u518d\u4f7f\u70b9\u52b2\u2026\u2026", "100\u7c73\u8303\u56f4",
				"200\u7c73\u8303\u56f4", "300\u7c73\u8303\u56f4", "400\u7c73\u8303\u56f4",
				"500\u7c73\u8303\u56f4", "600\u7c73\u8303\u56f4" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		// Footer conditions pair with their labels in the same way, four entries each.
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "\u518d\u52a0\u8f7d10\u6761\u8bb0\u5f55",
				"\u518d\u52a0\u8f7d20\u6761\u8bb0\u5f55", "\u518d\u52a0\u8f7d30\u6761\u8bb0\u5f55",
				"\u518d\u52a0\u8f7d40\u6761\u8bb0\u5f55" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Position 0 is the header and position size+1 the footer; with 3 items,
						// positions 1 to 3 are rows and 0 and 4 are skipped.
						int i = arg2;
						// 跳过头部与底部
						if (!(i == 0 || i == listItem.size() + 1)) {

							TextView chvid = (TextView) arg1
									.findViewById(R.id.chvid);
							ImageView service_icon = (ImageView) arg1
									.findViewById(R.id.service_icon);

							// The icon state and full-size URL are read from hidden text views in
							// the tapped row, which getView filled, rather than from listItem.
							final String iconstate = ((TextView) arg1
									.findViewById(R.id.service_iconstate))
									.getText().toString();

							final String picurl = ((TextView) arg1
									.findViewById(R.id.serviceicon_url))
									.getText().toString();

							showpicDialog = new AlertDialog.Builder(
									P4_btn39showdetail.this).create();
							showpicDialog.setCancelable(true);
							showpicDialog.show();
							// *****点击事件，显示大图*****
							showpicDialog
									.getWindow()
									.setContentView(
											R.layout.common_showpicdialog);
							ImageView process_GIF = (ImageView) showpicDialog
									.getWindow().findViewById(
											R.id.process_GIF);
							process_GIF
									.setImageDrawable(service_icon
											.getDrawable());

							TextView processtext_NAME = (TextView) showpicDialog
									.getWindow().findViewById(
											R.id.processtext_NAME);
							// The dialog title joins the row's price text with its status text,
							// and the service name becomes the description.
							processtext_NAME
									.setText(((TextView) arg1
											.findViewById(R.id.service_price))
											.getText().toString()
											+ ((TextView) arg1
													.findViewById(R.id.service_showstr))
													.getText().toString());
							TextView processtext_DESC = (TextView) showpicDialog
									.getWindow().findViewById(
											R.id.processtext_DESC);
							processtext_DESC
									.setText(((TextView) arg1
											.findViewById(R.id.service_name))
											.getText().toString());

							process_GIF
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											if (iconstate.equals("yes")) {
												String type = "common";
												Intent intent = new Intent();
												intent.setClass(
														P4_btn39showdetail.this,
														Common_showpicture.class);
												Bundle bundle = new Bundle();
												bundle.putString("picurl",
														picurl);
												bundle.putString("type",
														type);
												intent.putExtras(bundle);
												startActivity(intent);
											}
										}
									});
						}
					}
				});

		// ***刚进入执行首次加载函数****
		FIRSTLOAD();
		// *******刷新模块结束****

		// *******构建列表相关刷新加载引用结束****

		System.out.println("\u8fdb\u5230\u7ffb\u8bd1\u7ed3\u679c\u9875\u97624\u2026\u2026");
	}

	// ******服务列表适配器******
	public class ComonListViewAdapter extends BaseAdapter {

		// 填充数据的list
		private ArrayList<HashMap<String, Object>> listItem;
		// 上下文
		private Context context;
		// 图片加载器
		public ImageLoader imageLoader;

		DisplayImageOptions options;

		/**
		 * Keeps the caller's list by reference and builds round-cornered display options with a
		 * single placeholder for loading, empty and failed images.
		 */
		public ComonListViewAdapter(Context cxt,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = cxt;
			// *****建立图片加载配置项*****
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(cxt));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zzt_gridcommononfail) // resource或者drawable
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // resource或者drawable
					.showImageOnFail(R.drawable.zzt_gridcommononfail) // resource或者drawable
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		@Override
		public int getCount() {
			// Follows the shared listItem, so the row count changes as soon as handler clears or
			// appends it.
			return listItem.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			// Each call inflates a fresh row layout and fills it from the map at this position.
			final HashMap<String, Object> map = listItem.get(position); // 获取填充值
			// 使用new的方式实例化View
			final View view = LayoutInflater.from(context).inflate(
					R.layout.p4_btn39showdetaillistitem, null);

			TextView service_name = (TextView) view
					.findViewById(R.id.service_name);
			// Each of these keys must be present in the map; getData puts all of them, so a
			// missing key here would throw a NullPointerException.
			service_name.setText(map.get("service_name").toString());

			TextView service_price = (TextView) view
					.findViewById(R.id.service_price);
			service_price.setText(map.get("service_price").toString());

			TextView chvid = (TextView) view.findViewById(R.id.chvid);
			chvid.setText(map.get("chvid").toString());

			TextView service_state = (TextView) view
					.findViewById(R.id.service_state);
			service_state.setText(map.get("service_state").toString());

			TextView service_showstr = (TextView) view
					.findViewById(R.id.service_showstr);
			// This key holds the JSON field service_statestr, copied under a different name in
			// getData.
			service_showstr.setText(map.get("service_showstr").toString());

			TextView service_iconstate = (TextView) view
					.findViewById(R.id.service_iconstate);
			service_iconstate.setText(map.get("service_iconstate").toString());

			TextView service_desc = (TextView) view
					.findViewById(R.id.service_desc);
			service_desc.setText(map.get("service_desc").toString());

			// *****视觉效果初始化******
			// ******服务图标加载*****
			ImageView service_icon = (ImageView) view
					.findViewById(R.id.service_icon);
			// The server returns a relative path that is appended to the fixed host base; the full
			// URL is also stored in the hidden serviceicon_url view for the item click handler.
			String picURL = "http://www.service-host.example/zzt/"
					+ map.get("service_icon").toString();
			imageLoader.displayImage(picURL, service_icon, options);

			TextView serviceicon_url = (TextView) view
					.findViewById(R.id.serviceicon_url);
			serviceicon_url.setText(picURL);

			return view;
		}
	}

	// 列表刷新模块函数
	// 代码执行刷新
	@Override
	public void onRefresh() {
		// 再次执行新刷新函数
		NEWREFRESH();
	}

	// 代码执行加载更多
	@Override
	public void onLoadMore() {
	}

	/**
	 * Sets the loading tip before the background fetch starts; waitting_Layout,
	 * tipcontainer_LinearLayout and onActivityResult all call this method.
	 */
	private void FIRSTLOAD() {
		loading_tip.setText("\u6b63\u5728\u83b7\u53d6\u670d\u52a1\u9879\u76ee\u6570\u636e\u2026\u2026");
		// 刷新数据
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		// 刷新数据
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD() {
		// 加载更多数据
		Do_LoadData(MORELOAD);
	}

	// ******刷新基础加载数据基础函数******
	private void Do_LoadData(final int what) {
		// 开启线程获取数据
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The mode passed in is copied into msg.what so handler can choose between
				// replacing and appending.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	// ******刷新数据获取******
	public ArrayList<HashMap<String, Object>> getData(final int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://www.service-host.example/zzt/p4/btn3/p4_btn39/php/get_serviceslist.php";
		System.out.println(target);
		System.out.println("\u8def\u5f84\u6b63\u786e" + chid);
		final HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("chid", chid));
		params.add(new BasicNameValuePair("uid", uid));
		System.out.println("\u7ffb\u8bd1\u4f20\u5165\u53c2\u6570");
		// *******获取操作状态值*******
		System.out.println("\u83b7\u53d6\u64cd\u4f5c\u72b6\u6001\u503c");

		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");
			/* 若状态值为200 ok */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				/* 读出相应 */
				String line;
				while ((line = br.readLine()) != null)
					/* 字符串连接 */
					results += line;
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("\u756a\u8bd1\u8fd4\u56de\u53d6\u503c\u7ed3\u679c " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			// ******服务列表的循环读取******
			JSONArray listJsonArray = new JSONArray(list_response);
			HashMap<String, Object> map;
			JSONObject myjObject;
			System.out.println("\u7ed3\u679c\u957f\u5ea6listJsonArray.length()=" + listJsonArray.length());
			// Every field is read with getString, so a row missing any of these keys aborts the
			// rest of the parse through the JSONException path.
			for (int i = 0; i < listJsonArray.length(); i++) {
				myjObject = listJsonArray.getJSONObject(i);
				map = new HashMap<String, Object>();
				map.put("service_name", myjObject.getString("service_name"));
				map.put("service_price", myjObject.getString("service_price"));
				map.put("service_icon", myjObject.getString("service_icon"));
				map.put("chvid", myjObject.getString("chvid"));
				map.put("service_state", myjObject.getString("service_state"));
				map.put("service_showstr",
						myjObject.getString("service_statestr"));
				map.put("service_iconstate",
						myjObject.getString("service_iconstate"));
				map.put("service_desc", myjObject.getString("service_desc"));
				resultlist.add(map);
			}
			// ******基本商户信息******
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of the info array is used for the location details.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("carhire_name", infoObject.getString("carhire_name")); // 服务公司简称
			hminfo.put("carhire_contacter",
					infoObject.getString("carhire_contacter")); // 联系人
			hminfo.put("carhire_contacterposition",
					infoObject.getString("carhire_contacterposition")); // 联系人职位
			hminfo.put("carhire_contactermobile",
					infoObject.getString("carhire_contactermobile")); // 联系人手机号
			hminfo.put("carhire_iconstate",
					infoObject.getString("carhire_iconstate")); // 标记主图是否显示
			hminfo.put("carhire_statestr",
					infoObject.getString("carhire_statestr")); // 状态信息
			hminfo.put("open_state", infoObject.getString("open_state")); // 营业状态
			hminfo.put("carhire_address",
					infoObject.getString("carhire_address")); // 地址
			hminfo.put("carhire_phone", infoObject.getString("carhire_phone")); // 固定电话

			hminfo.put("carhire_lng", infoObject.getString("carhire_lng")); // 经度
			hminfo.put("carhire_lat", infoObject.getString("carhire_lat")); // 纬度
			hminfo.put("carhire_sid", infoObject.getString("carhire_sid")); // 所属标识
			hminfo.put("check_rights", infoObject.getString("check_rights")); // 权限

			// These fields change only when parsing gets this far; a failed load keeps the
			// coordinates from the previous success.
			its_lng = infoObject.getString("carhire_lng");
			its_lat = infoObject.getString("carhire_lat");
			its_sid = infoObject.getString("carhire_sid");
			hminfo.put("picurl", infoObject.getString("picurl"));
			hminfo.put("res_str", infoObject.getString("res_str")); // 数据获取结果
		} catch (JSONException e) {
			e.printStackTrace();
			// These defaults make handler take its failure branch and keep the settings and QR
			// save actions off.
			hminfo.put("check_rights", "no"); // 权限
			hminfo.put("res_str", "no");
		}
		return resultlist;
	}

	// ******刷新模块结束******
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode\u662f\uff1a" + resultCode);
		// ******设置操作返回逻辑******
		switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode) {
		case ONLY_RETURN:
			FIRSTLOAD();
			break;
		}
		// ******设置操作返回逻辑结束******
	}

	// 构建刷新模块相关
	// 接收处理异步任务线程结果，处理页面加载
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result2 = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The header condition chosen by the user is only logged and does not affect the
			// request.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("\u8bbe\u5b9a\u7684\u5934\u90e8\u6761\u4ef6=", GetHeadCondition + "");
			switch (msg.what) {
			case FIRSTLOAD: // 第一次的更新
				// First load and refresh replace the rows, while MORELOAD appends them; every case
				// then updates the footer count and ends the refresh animation.
				listItem.clear();
				System.out.println("\u6210\u529f\u56de\u8c03\u51fd\u6570");
				listItem.addAll(result2);
				mListView.setFooter_infos("\u5df2\u7ecf\u663e\u793a" + listItem.size() + "\u6761\u8bb0\u5f55");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case NEWREFRESH: // 新的刷新更新
				listItem.clear();
				System.out.println("\u6210\u529f\u56de\u8c03\u51fd\u6570");
				listItem.addAll(result2);
				mListView.setFooter_infos("\u5df2\u7ecf\u663e\u793a" + listItem.size() + "\u6761\u8bb0\u5f55");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case MORELOAD: // 加载更多
				System.out.println("\u6210\u529f\u56de\u8c03\u51fd\u6570");
				listItem.addAll(result2);
				mListView.setFooter_infos("\u5df2\u7ecf\u663e\u793a" + listItem.size() + "\u6761\u8bb0\u5f55");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			// An empty result, including a failed load, swaps the list for the tip area with a
			// different GIF and a no-data message.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(LinearLayout.GONE);
				tipcontainer_LinearLayout.setVisibility(LinearLayout.VISIBLE);
				loading_tip.setText("\u6682\u65f6\u6ca1\u6709\u670d\u52a1\u6570\u636e");
			} else {
				listcontainer_LinearLayout.setVisibility(LinearLayout.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(LinearLayout.GONE);
			}

			// Header texts come from hminfo; after a failed load they show values from an earlier
			// success, or null if there never was one.
			carhire_name.setText(hminfo.get("carhire_name")); // 服务公司简称
			carhire_contacter.setText(hminfo.get("carhire_contacter")); // 联系人
			carhire_contacterposition.setText(hminfo
					.get("carhire_contacterposition")); // 联系人职位
			carhire_contactermobile.setText(hminfo
					.get("carhire_contactermobile")); // 联系人手机号
			carhire_iconstate.setText(hminfo.get("carhire_iconstate")); // 标记主图是否显示
			carhire_statestr.setText(hminfo.get("carhire_statestr")); // 状态信息
			carhire_address.setText(hminfo.get("carhire_address")); // 地址
			carhire_phone.setText(hminfo.get("carhire_phone")); // 固定电话

			// getData sets res_str on every path, either from the server or "no" in the catch, so
			// the value read here is never null.
			if (hminfo.get("res_str").equals("yes")) {
				// The main icon is reloaded from the server's relative picurl joined to the host
				// base.
				String mainincon_picurl = "http://www.service-host.example/zzt/"
						+ hminfo.get("picurl");
				imageLoader.displayImage(mainincon_picurl, carhire_icon,
						options);

				check_rights = hminfo.get("check_rights"); // 权限
				// The settings entry appears only for users with rights who opened the page in the
				// "issue" style.
				if (check_rights.equals("yes") && show_style.equals("issue")) {
					setting_Btn.setVisibility(View.VISIBLE);
				} else {
					setting_Btn.setVisibility(View.GONE);
				}

				// Only an open_state of "open" reveals the content; any other value keeps the
				// waiting layout visible with a closed message.
				if (hminfo.get("open_state").equals("open")) {
					contain_Layout.setVisibility(LinearLayout.VISIBLE);
					waitting_Layout.setVisibility(LinearLayout.GONE);
				} else {
					zz_loading.setMovieResource(R.drawable.zz_sunface);
					waitting_text.setText("\u4f11\u606f\u4e2d,\u6682\u4e0d\u80fd\u63d0\u4f9b\u670d\u52a1,\u656c\u8bf7\u539f\u8c05");
					contain_Layout.setVisibility(LinearLayout.GONE);
					waitting_Layout.setVisibility(LinearLayout.VISIBLE);
				}
			} else {
				// On failure the waiting layout shows an error GIF, and tapping it calls FIRSTLOAD
				// again through the listener set in onCreate.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("\u83b7\u53d6\u6570\u636e\u5931\u8d25,\u70b9\u51fb\u518d\u6b21\u5c1d\u8bd5");
				contain_Layout.setVisibility(LinearLayout.GONE);
				waitting_Layout.setVisibility(LinearLayout.VISIBLE);
			}
		}
	};
}
