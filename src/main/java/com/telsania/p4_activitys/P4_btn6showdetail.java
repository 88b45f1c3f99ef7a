/*
 * Shows one vendor's profile and its list of services, both loaded from a remote PHP endpoint.
 * onCreate wires the views and click handlers, then calls FIRSTLOAD, which goes through
 * Do_LoadData to a background thread. That thread runs getData, which posts vid and uid, turns the
 * JSON reply into a list of service maps, and fills the shared hminfo map and the
 * its_lng/its_lat/its_sid fields. The list is then passed as a Message to handler on the main
 * thread. handler replaces or extends listItem, refreshes the adapter, and fills the header views
 * from hminfo, showing content or a waiting/failure panel. Returning from the settings screen
 * triggers another full load.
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

/**
 * Implements the pull-list callbacks: onRefresh reloads everything, while onLoadMore is left
 * empty.
 */
public class P4_btn6showdetail extends Activity implements Common_zztautoListView.IXListViewListener {

	/**
	 * listcontainer and tipcontainer are shown alternately by handler, depending on whether
	 * listItem has any rows.
	 */
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;

	private Button return_backBtn;
	private ImageView setting_Btn;

	/**
	 * Application object cast to GlobalData; used here only to read the user id.
	 */
	GlobalData gdata;
	private AlertDialog showpicDialog = null;
	private AlertDialog processDialog = null;
	private AlertDialog carposqrdialog = null;
	/**
	 * Request code for the settings screen; onActivityResult also maps a result code of 0 onto it,
	 * so that path reloads too.
	 */
	private final int ONLY_RETURN = 0;

	LinearLayout showposition_LinearLayout;
	String uid;
	String vid;
	/**
	 * Fixed type tag sent with favorite, settings and map requests.
	 */
	String its_type = "vendor";
	String picurl;
	/**
	 * its_id is set to vid in onCreate. The three coordinate/sid fields stay empty until getData
	 * parses a reply, which is why the map click checks for emptiness.
	 */
	String its_id = "";
	String its_sid = "";
	String its_lng = "";
	String its_lat = "";
	/**
	 * Replaced by the intent extra; with check_rights it decides whether the setting button shows.
	 */
	String show_style = "issue";
	/**
	 * The same list instance is handed to the adapter, so handler's clear/addAll changes appear
	 * after notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	Bitmap qrcode;
	boolean setqrcode = false; // 初始化不能设置二维码
	private TextView vendor_name;
	private ImageView qr_iconiv;
	private ImageView vendor_icon;
	private TextView vendor_iconstate;
	private TextView vendor_statestr;
	private TextView vendor_contacter;
	private TextView vendor_contacterposition;
	private TextView vendor_contactermobile;
	private TextView vendor_address;
	private TextView vendor_phone;

	public ImageLoader imageLoader;
	DisplayImageOptions options;

	private List<ScanResult> list;
	/**
	 * Written by getData on the worker thread and read by handler on the main thread. Once getData
	 * returns, res_str and check_rights are both set, either from the reply or by the
	 * JSONException fallback.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	/**
	 * Stays "no" until handler copies the server value after a successful load; the QR click reads
	 * it at tap time.
	 */
	String check_rights = "no";

	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private GifView zz_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn6showdetail);
		// The launching intent must carry vid, picurl and show_style; a missing extras bundle
		// would throw here.
		Bundle bundle = this.getIntent().getExtras();
		vid = bundle.getString("vid");
		picurl = bundle.getString("picurl");
		show_style = bundle.getString("show_style");

		its_id = vid;

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				P4_btn6showdetail.this.finish();
			}
		});

		gdata = (GlobalData) getApplicationContext();
		// Concatenating with "" turns the stored id into the string posted to the server.
		uid = gdata.getuid() + "";

		vendor_name = (TextView) findViewById(R.id.vendor_name);
		vendor_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled before the request to block repeat taps. It is re-enabled only for "no"
				// or an unrecognised reply, so the user can retry; "yes" and "have" leave it off.
				vendor_name.setEnabled(false);
				String res_str = BaseAty.Addto_Favorite(uid, "base",
						its_type, its_id);
				if (res_str.equals("yes")) {
					Toast.makeText(P4_btn6showdetail.this,
							"成功添加关注!", 1000).show();
					vendor_name.setEnabled(false);
				} else if (res_str.equals("no")) {
					Toast.makeText(P4_btn6showdetail.this,
							"添加关注失败!", 1000).show();
					vendor_name.setEnabled(true);
				} else if (res_str.equals("have")) {
					Toast.makeText(P4_btn6showdetail.this,
							"你已经关注过!", 1000).show();
					vendor_name.setEnabled(false);
				} else {
					Toast.makeText(P4_btn6showdetail.this,
							"关注失败,请检查网!", 1000).show();
					vendor_name.setEnabled(true);
				}
			}
		});

		qr_iconiv = (ImageView) findViewById(R.id.qr_iconiv);
		qr_iconiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap, so the title and code always reflect the
				// current vendor name and vid.
				carposqrdialog = new AlertDialog.Builder(P4_btn6showdetail.this)
						.create();
				carposqrdialog.setCancelable(true);
				carposqrdialog.show();
				carposqrdialog.getWindow().setContentView(
						R.layout.common_qrdialog); // 一定要在 show()后边，不然不起作用
				TextView itsqr_title = (TextView) carposqrdialog.getWindow()
						.findViewById(R.id.itsqr_title);
				itsqr_title.setText(vendor_name.getText().toString());
				ImageView itsqr_pic = (ImageView) carposqrdialog.getWindow()
						.findViewById(R.id.itsqr_pic);
				// 生成二维码
				String codeUrl = "hzzzt|vendor|browse|" + vid; // 格式为protocol|type|opera|its_id
				QR_Encode enc = new QR_Encode();
				// The 500x500 bitmap is kept in the qrcode field so the save click below can
				// watermark the same image.
				qrcode = enc.create2DCoderBitmap(codeUrl, 500, 500);
				itsqr_pic.setImageBitmap(qrcode);
				// check_rights is read when the dialog opens. Before a successful load it is "no",
				// and the image then gets no save listener at all.
				if (check_rights.equals("yes")) {// 有权限可以生成二维码并保存
					setqrcode = true;
					itsqr_pic.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							if (setqrcode) {
								View view = View.inflate(
										P4_btn6showdetail.this,
										R.layout.common_qrcode2bitmap, null);
								String content = vendor_name.getText()
										.toString();
								Log.e("tag", content);
								String type = "up";
								String path = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath();
								// The file goes under external storage, named after the vendor;
								// for example, a vendor named "ABC" is saved as
								// .../zzt/photos/qrcode/vendor/ABC.jpg.
								String dir = path
										+ "/zzt/photos/qrcode/vendor/";
								String filename = vendor_name.getText()
										.toString() + ".jpg";
								BaseAty.qrcodewaterprint(view, qrcode, content,
										type, dir, filename);
								Toast.makeText(P4_btn6showdetail.this,
										"二维码生成并保存于：" + dir, 1000).show();
							}
						}
					});
				}
			}
		});

		setting_Btn = (ImageView) findViewById(R.id.setting_Btn);
		// Hidden from the start; handler shows it only when the reply grants check_rights "yes"
		// and show_style is "issue".
		setting_Btn.setVisibility(View.GONE);
		setting_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String its_servicetype = "vendorservice";
				Intent intent = new Intent();
				intent.putExtra("list_id", its_id);
				intent.putExtra("picurl", picurl);
				intent.putExtra("its_type", its_type);
				intent.putExtra("its_servicetype", its_servicetype);
				intent.putExtra("browse_showstyle", "issue");
				intent.setClass(P4_btn6showdetail.this,
						P3_fsetting_setoperationcommon.class);
				// The return lands in onActivityResult with ONLY_RETURN, which reloads the page to
				// pick up edits.
				startActivityForResult(intent, ONLY_RETURN);
			}
		});

		vendor_icon = (ImageView) findViewById(R.id.vendor_icon);
		// 初始化为默认头像
		imageLoader = ImageLoader.getInstance();
		// The same singleton is initialised again in the adapter constructor.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_headicon)
				.showImageForEmptyUri(R.drawable.common_headicon)
				.showImageOnFail(R.drawable.common_headicon).cacheInMemory(true) // cacheInMemory：默认为false，设置为true时表示缓存到内存中。
				.cacheOnDisc(true) // cacheOnDisc：默认为false，设置为true时表示缓存到sd卡上
				.considerExifParams(true).build();
		// First shows the intent's picurl; handler later swaps in the server's picture once
		// res_str is "yes".
		imageLoader.displayImage(picurl, vendor_icon, options);
		vendor_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showpicDialog = new AlertDialog.Builder(
						P4_btn6showdetail.this).create();
				showpicDialog.setCancelable(true);
				showpicDialog.show();
				showpicDialog.getWindow().setContentView(
						R.layout.common_showpicdialog); // 一定要在 show()后边，不然不起作用
				ImageView process_GIF = (ImageView) showpicDialog.getWindow()
						.findViewById(R.id.process_GIF);
				process_GIF.setImageDrawable(vendor_icon.getDrawable());
				TextView processtext_NAME = (TextView) showpicDialog.getWindow()
						.findViewById(R.id.processtext_NAME);
				processtext_NAME.setText(vendor_name.getText().toString());

				TextView processtext_DESC = (TextView) showpicDialog.getWindow()
						.findViewById(R.id.processtext_DESC);
				processtext_DESC
						.setText(vendor_statestr.getText().toString());

				// Captured when the dialog opens, so the tap behaviour of an open dialog does not
				// change if a reload finishes meanwhile.
				final String iconstate = vendor_iconstate.getText().toString();
				process_GIF.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only "yes" opens the full-size viewer, using the picurl from the intent.
						if (iconstate.equals("yes")) {
							String type = "common";
							Intent intent = new Intent();
							intent.setClass(P4_btn6showdetail.this,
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

		vendor_iconstate = (TextView) findViewById(R.id.vendor_iconstate);
		vendor_statestr = (TextView) findViewById(R.id.vendor_statestr);
		vendor_contacter = (TextView) findViewById(R.id.vendor_contacter);
		vendor_contacterposition = (TextView) findViewById(R.id.vendor_contacterposition);
		vendor_contactermobile = (TextView) findViewById(R.id.vendor_contactermobile);
		vendor_address = (TextView) findViewById(R.id.vendor_address);
		vendor_phone = (TextView) findViewById(R.id.vendor_phone);

		showposition_LinearLayout = (LinearLayout) findViewById(R.id.showposition_LinearLayout);
		showposition_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("经度：" + its_lng + "纬度：" + its_lat);
				// Rejects both the empty initial value (no reply parsed yet) and the literal
				// string "null" a reply may hold.
				if (!its_lng.isEmpty() && !its_lng.equals("null")
						&& !its_lat.isEmpty() && !its_lat.equals("null")) {
					Intent intent = new Intent();
					intent.setClass(P4_btn6showdetail.this,
							Common_mapshowposition.class);
					Bundle bundle = new Bundle();
					intent.putExtra("its_lng", its_lng);
					intent.putExtra("its_lat", its_lat);
					intent.putExtra("its_type", its_type);
					intent.putExtra("its_sid", its_sid);
					intent.putExtra("its_id", its_id);
					intent.putExtra("its_title", vendor_name.getText()
							.toString());
					startActivity(intent);
				}
			}
		});

		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout); // 主图和listview所在布局
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Content stays hidden behind the waiting panel until handler decides between content,
		// resting message or failure.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// After a failure the panel text invites a tap; this restarts the full load with the
		// spinner restored.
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
		// The list area likewise stays hidden until handler finds at least one row.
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

		// Must be created before FIRSTLOAD below, because handler calls
		// adapter.notifyDataSetChanged.
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);

		// Pairs each pull-down value with its label; LinkedHashMap keeps the order given. handler
		// reads the chosen value back through GetHeadCondition but only logs it.
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };// 自定义数据
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" }; // 自定义显示名称
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// Footer load options, paired with their labels in the same way as the header.
		String[] footerCondition = { "10", "20", "30", "40" };// 自定义数据
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" }; // 自定义显示名称
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// 跳过头部和尾部
				if (position != 0 && position != listItem.size() + 1) {
					TextView vvid = (TextView) itemView.findViewById(R.id.vvid);
					ImageView service_icon = (ImageView) itemView
							.findViewById(R.id.service_icon);
					// Reads the hidden TextViews the adapter filled in getView rather than
					// listItem, so no index arithmetic is needed.
					final String iconstate = ((TextView) itemView
							.findViewById(R.id.service_iconstate)).getText()
							.toString();
					final String service_picurl = ((TextView) itemView
							.findViewById(R.id.serviceicon_url)).getText()
							.toString();
					showpicDialog = new AlertDialog.Builder(
							P4_btn6showdetail.this).create();
					showpicDialog.setCancelable(true);
					showpicDialog.show();
					showpicDialog.getWindow().setContentView(
							R.layout.common_showpicdialog); // 一定要在 show()后边，不然不起作用
					ImageView process_GIF = (ImageView) showpicDialog
							.getWindow().findViewById(R.id.process_GIF);
					process_GIF.setImageDrawable(service_icon.getDrawable());
					TextView processtext_NAME = (TextView) showpicDialog
							.getWindow().findViewById(R.id.processtext_NAME);
					// The dialog's title is the price with the state string appended directly
					// after it.
					processtext_NAME.setText(((TextView) itemView
							.findViewById(R.id.service_price)).getText()
							.toString()
							+ ((TextView) itemView
									.findViewById(R.id.service_showstr))
									.getText().toString());
					TextView processtext_DESC = (TextView) showpicDialog
							.getWindow().findViewById(R.id.processtext_DESC);
					processtext_DESC.setText(((TextView) itemView
							.findViewById(R.id.service_name)).getText()
							.toString());
					process_GIF.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (iconstate.equals("yes")) {
								String type = "common";
								Intent intent = new Intent();
								intent.setClass(P4_btn6showdetail.this,
										Common_showpicture.class);
								Bundle bundle = new Bundle();
								bundle.putString("picurl", service_picurl);
								bundle.putString("type", type);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});
				}
			}
		});

		// Initial load; the rest of the screen is filled when handler receives the result.
		FIRSTLOAD();

		System.out.println("进到翻译结果页面4……");
	}

	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	/**
	 * Used both as Message.what and to choose handler's branch: 1 and 2 replace the list, 3
	 * appends to it.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	@Override
	public void onRefresh() {
		NEWREFRESH();
	}

	/**
	 * No request is made here, so pulling up does not fetch anything.
	 */
	@Override
	public void onLoadMore() {
	}

	/**
	 * Created while the activity is being constructed on the main thread, so messages from the
	 * loader threads are handled there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// getData always returns a list, possibly empty, so result is never null.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int pagesize = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", pagesize + "");

			switch (msg.what) {
			case FIRSTLOAD:
				// A first load and a refresh both discard the old rows before adding the new ones.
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
				adapter.notifyDataSetChanged(); // 数据集变化后,通知adapter
				mListView.stopRefresh();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result);// 增加数据
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged(); // 数据集变化后,通知adapter
				mListView.stopRefresh();
				break;
			}

			// An empty result, including after a failed parse, swaps the list for the "no service
			// data" tip.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有服务数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			// Header fields are filled even when the load failed, using whatever hminfo holds;
			// values from an earlier successful load persist.
			vendor_name.setText(hminfo.get("vendor_name"));
			vendor_contacter.setText(hminfo.get("vendor_contacter"));
			vendor_contacterposition.setText(hminfo
					.get("vendor_contacterposition"));
			vendor_contactermobile.setText(hminfo.get("vendor_contactermobile"));
			vendor_iconstate.setText(hminfo.get("vendor_iconstate"));
			vendor_statestr.setText(hminfo.get("vendor_statestr"));

			vendor_address.setText(hminfo.get("vendor_address"));
			vendor_phone.setText(hminfo.get("vendor_phone"));

			// Only a server res_str of "yes" reveals content; any other value, including the
			// fallback "no", shows the failure panel.
			if (hminfo.get("res_str").equals("yes")) {
				// 加载图片
				String mainincon_picurl = "http://www.service-host.example/app/" + hminfo.get("picurl");
				imageLoader.displayImage(mainincon_picurl, vendor_icon, options);

				// Stored in the field so the QR dialog, opened later, can decide whether to allow
				// saving.
				check_rights = hminfo.get("check_rights");
				if (check_rights.equals("yes")
						&& show_style.equals("issue")) {
					setting_Btn.setVisibility(View.VISIBLE);
				} else {
					setting_Btn.setVisibility(View.GONE);
				}
				
				// Any open_state other than "open" hides the content behind the resting message,
				// even though the data loaded.
				if (hminfo.get("open_state").equals("open")) {
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} else {
					zz_loading.setMovieResource(R.drawable.zz_sunface);
					waitting_text.setText("休息中,暂不能提供服务,敬请原谅");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};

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
	 * Each call starts its own thread, with no cancellation, so overlapping taps can run several
	 * loads whose results arrive in any order. The network request in getData runs off the main
	 * thread, and the result reaches the UI only through handler.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Waits 700 ms before requesting, which keeps the loading animation on screen
					// briefly; an interrupt just skips the rest of the wait.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Posts vid and uid as a form and reads the body only on HTTP 200. A failed request or any
	 * other status leaves results empty, so the JSON parse throws and the catch marks the load as
	 * failed, returning an empty list.
	 */
	public ArrayList<HashMap<String, Object>> getData(int action) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://www.service-host.example/app/p4/btn6/php/get_serviceslist.php";
		System.out.println(target);
		System.out.println("路径正确" + vid);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("vid", vid));
		params.add(new BasicNameValuePair("uid", uid));
		System.out.println("翻译传入参数");
		System.out.println("获取操作状态值");
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream ips = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(ips,
					"utf-8"));
			System.out.println("6");
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String line = null;
				System.out.println("get message");
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// The whole body is URL-decoded; for example, "a+b%21" becomes "a b!".
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The reply must be an object whose "lists" and "infos" values are strings holding
			// JSON arrays.
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());

			// Every element needs all eight keys. If one is missing, getString throws and parsing
			// stops, but rows already added are still returned while res_str becomes "no".
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("service_name", myjObject.getString("service_name"));
				map.put("service_price", myjObject.getString("service_price"));
				map.put("service_icon", myjObject.getString("service_icon"));
				map.put("vvid", myjObject.getString("vvid"));
				map.put("service_state", myjObject.getString("service_state"));
				// The server's service_statestr is stored under the key service_showstr, which
				// getView reads.
				map.put("service_showstr",
						myjObject.getString("service_statestr"));
				map.put("service_iconstate",
						myjObject.getString("service_iconstate"));
				map.put("service_desc", myjObject.getString("service_desc"));

				resultlist.add(map);
			}

			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first info element is used; an empty array throws and triggers the failure
			// defaults.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("vendor_name", infoObject.getString("vendor_name"));
			hminfo.put("vendor_contacter",
					infoObject.getString("vendor_contacter"));
			hminfo.put("vendor_contacterposition",
					infoObject.getString("vendor_contacterposition"));
			hminfo.put("vendor_contactermobile",
					infoObject.getString("vendor_contactermobile"));
			hminfo.put("vendor_iconstate",
					infoObject.getString("vendor_iconstate"));
			hminfo.put("vendor_statestr",
					infoObject.getString("vendor_statestr"));
			hminfo.put("open_state", infoObject.getString("open_state"));
			hminfo.put("vendor_address",
					infoObject.getString("vendor_address"));
			hminfo.put("vendor_phone", infoObject.getString("vendor_phone"));
			hminfo.put("vendor_lng", infoObject.getString("vendor_lng"));
			hminfo.put("vendor_lat", infoObject.getString("vendor_lat"));
			hminfo.put("vendor_sid", infoObject.getString("vendor_sid"));
			hminfo.put("check_rights",
					infoObject.getString("check_rights"));
			// These fields are set on the worker thread and later read by the map click on the
			// main thread.
			its_lng = infoObject.getString("vendor_lng");
			its_lat = infoObject.getString("vendor_lat");
			its_sid = infoObject.getString("vendor_sid");
			hminfo.put("picurl", infoObject.getString("picurl"));
			// Put last, so "yes" is recorded only after every other info key has parsed.
			hminfo.put("res_str", infoObject.getString("res_str"));
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Ensures handler always finds both keys, turning a bad reply into the failure panel
			// with saving disabled.
			hminfo.put("check_rights", "no"); // 查询失败
			hminfo.put("res_str", "no");
		}
		return resultlist;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A result code of 0 forces the ONLY_RETURN branch. Since this screen only starts
		// activities with ONLY_RETURN, every return from the settings screen reloads.
		if (resultCode == 0)
			requestCode = 0;
		switch (requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		default:
			break;
		}
	}

	/**
	 * Binds each service map to a row. getItem and getItemId return placeholders; the click
	 * handler instead reads the hidden row views.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			// 初始化为默认图片
			imageLoader = ImageLoader.getInstance();
			// Initialises the shared ImageLoader again; the row options use a rounded 20-pixel
			// corner and a grid placeholder for loading, empty and failed images.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zzt_gridcommononfail)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail)
					.cacheInMemory(true) // cacheInMemory：默认为false，设置为true时表示缓存到内存中。
					.cacheOnDisc(true) // cacheOnDisc：默认为false，设置为true时表示缓存到sd卡上
					.considerExifParams(true)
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// getData puts all eight keys into every map, so each toString below has a value.
			HashMap<String, Object> map = listItem.get(position);

			// A fresh row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.p4_btn6showdetaillistitem, null);
			TextView service_name = ((TextView) view
					.findViewById(R.id.service_name));
			service_name.setText(map.get("service_name").toString());
			TextView service_price = ((TextView) view
					.findViewById(R.id.service_price));
			service_price.setText(map.get("service_price").toString());
			TextView vvid = ((TextView) view.findViewById(R.id.vvid));
			vvid.setText(map.get("vvid").toString());
			TextView service_state = ((TextView) view
					.findViewById(R.id.service_state));
			service_state.setText(map.get("service_state").toString());
			TextView service_showstr = ((TextView) view
					.findViewById(R.id.service_showstr));
			service_showstr.setText(map.get("service_showstr").toString());
			TextView service_iconstate = ((TextView) view
					.findViewById(R.id.service_iconstate));
			service_iconstate.setText(map.get("service_iconstate").toString());

			TextView service_desc = ((TextView) view
					.findViewById(R.id.service_desc));
			service_desc.setText(map.get("service_desc").toString());

			ImageView service_icon = (ImageView) view
					.findViewById(R.id.service_icon);
			// Builds the full URL from the relative icon path and stores it in the hidden
			// serviceicon_url view for the click dialog's viewer.
			String picURL = "http://www.service-host.example/app/" + map.get("service_icon").toString();
			imageLoader.displayImage(picURL, service_icon, options);
			TextView serviceicon_url = ((TextView) view
					.findViewById(R.id.serviceicon_url));
			serviceicon_url.setText(picURL);
			return view;
		}
	}
}
