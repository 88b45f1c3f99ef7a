/*
 * Shows one listing owned by the user together with its list of service items, and lets the user
 * switch, preview, reorder, edit, add and delete them. Every load goes through Do_LoadData. A
 * background thread waits 700 ms, runs the blocking POST in getData, and posts the parsed rows to
 * the main-thread handler. The listing's own fields travel separately, through the shared hminfo
 * map that getData fills before the message is sent. The handler refills listItem, which the
 * adapter shares by reference, and switches between the waiting, failure and content panels. Every
 * change is a FinalHttp POST whose reply of res_str yes calls FIRSTLOAD again, and returning from
 * any child screen reloads as well.
 */
package com.telsania.p3_activitys;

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
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.telsania.common_activitys.Common_zztautoListView.IXListViewListener;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.SwitchButton;
import com.telsania.common_activitys.SwitchButton.OnChangeListener;
import com.telsania.p4_activitys.P4_btn110showdetail;
import com.telsania.p4_activitys.P4_btn115showdetail;
import com.telsania.p4_activitys.P4_btn16showdetail;
import com.telsania.p4_activitys.P4_btn17showdetail;
import com.telsania.p4_activitys.P4_btn18showdetail;
import com.telsania.p4_activitys.P4_btn19showdetail;
import com.telsania.p4_activitys.P4_btn310showdetail;
import com.telsania.p4_activitys.P4_btn35showdetail;
import com.telsania.p4_activitys.P4_btn36showdetail;
import com.telsania.p4_activitys.P4_btn39showdetail;
import com.telsania.p4_activitys.P4_btn5showdetail;
import com.telsania.p4_activitys.P4_btn6showdetail;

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
 * Expects the launching intent to carry list_id, picurl, its_type, its_servicetype and
 * browse_showstyle as extras; onCreate copies them into fields that every request and child screen
 * uses. Implementing the list view's pull listener is what routes pull-down refresh into
 * onRefresh.
 */
public class P3_fsetting_setoperationcommon extends Activity implements
		IXListViewListener {
	/**
	 * Animation and text of the list's tip panel; the handler swaps in a sun-face animation and a
	 * no-data message when listItem ends up empty.
	 */
	private GifView list_loading;
	private TextView loading_tip;
	/**
	 * Shown in turn with tipcontainer_LinearLayout: onCreate and the handler always set one of the
	 * two to VISIBLE and the other to GONE. The list shows when there are rows, the tip while
	 * loading or when there are none.
	 */
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	/**
	 * Listing id from the list_id extra, posted as main_id to the list, add and switch endpoints
	 * and handed to child screens as its_id or main_id.
	 */
	String main_id;
	String picurl;
	/**
	 * Category key that picks the preview screen in the browse handler and is posted with every
	 * request.
	 */
	String its_type;
	String its_servicetype;
	/**
	 * Open/paused switch of the listing. Its flag is inverted relative to the state: flag true
	 * means close and flag false means open, both when onChange reads it and when the handler sets
	 * it from main_state.
	 */
	SwitchButton main_wiperSwitch;
	private ImageView main_icon;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	private TextView main_name;
	private TextView main_address;
	private TextView main_iconstate;
	private TextView main_statestr;
	private TextView main_contacter;
	private TextView main_contacterposition;
	private TextView main_contactermobile;
	private TextView main_phone;
	private LinearLayout waitting_Layout;
	private LinearLayout contain_Layout;
	private TextView waitting_text;
	private GifView zz_loading;
	/**
	 * processDialog is shared by addnew_item and Del_thisone; it is non-cancelable, and every
	 * outcome of either request dismisses it.
	 */
	private AlertDialog showpicDialog = null;
	private AlertDialog processDialog = null;
	private AlertDialog edititemDialog = null;
	AlertDialog dialog = null;

	/**
	 * Coordinates from the last successful load, checked by the preview button before it opens a
	 * detail screen; they stay at "0" until the handler copies the server's main_lng and main_lat.
	 */
	String update_lng = "0";
	String update_lat = "0";

	/**
	 * Upper bound on the number of service items, parsed from the load result. It is 0 before the
	 * first load and after a failed one, so addnew_item refuses to add anything until valid data
	 * arrives.
	 */
	int max_picturenum = 0;

	private Button addnew_Btn;
	private Button order_Btn;
	LinearLayout maininfos_LinearLayout;

	private Button return_backBtn;
	private ImageView browse_Btn;

	/**
	 * Request codes for child screens. ONLY_RETURN is also the result code this screen sets when
	 * it closes, and onActivityResult sends any result of 0 to its case.
	 */
	private final int ONLY_RETURN = 0;
	private final int UPDATE_MAININFOS = 1;
	private final int UPDATE_ITEMINFOS = 2;
	private final int UPDATE_MYORDER = 3;

	private Common_zztautoListView mListView;

	private ComonListViewAdapter adapter;

	/**
	 * When this is issue, the preview button stays hidden after loading; any other value shows it.
	 */
	String browse_showstyle = "normal";

	/**
	 * Rows of the service list, each a map of the string fields read in getData. The adapter
	 * receives this same object, so it is cleared and refilled in place and never reassigned.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private List<ScanResult> list;

	@Override
	protected void onCreate(Bundle savedinstancestate) {
		super.onCreate(savedinstancestate);
		setContentView(R.layout.p3_fsetting_setoperationcommon);

		Bundle bundle = this.getIntent().getExtras();
		main_id = bundle.getString("list_id");
		picurl = bundle.getString("picurl");
		its_type = bundle.getString("its_type");
		its_servicetype = bundle.getString("its_servicetype");
		browse_showstyle = bundle.getString("browse_showstyle");
		System.out.println("接到到的id:" + main_id);
		System.out.println("参数type:" + its_type);
		System.out.println("参数servicetype:" + its_servicetype);
		main_wiperSwitch = (SwitchButton) findViewById(R.id.main_wiperSwitch);
		// Turns the switch flag into an open/close word and posts it at once; the server's reply,
		// not this toast, decides whether the page reloads. Example: flag true gives now_state
		// false, the paused toast, and astate close.
		main_wiperSwitch.setOnChangeListener(new OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				boolean now_state;
				if (sb.getFlage()) {
					now_state = false;
				} else {
					now_state = true;
				}
				String astate;
				if (now_state) {
					Toast.makeText(P3_fsetting_setoperationcommon.this, "开放状态",
							200).show();
					astate = "open";
				} else {
					Toast.makeText(P3_fsetting_setoperationcommon.this, "暂停状态",
							200).show();
					astate = "close";
				}
				Save_switchstate(astate);
			}
		});

		browse_Btn = (ImageView) findViewById(R.id.browse_Btn);
		// 8 is View.GONE; the handler reveals the button only after a load returns res_str yes, so
		// by then the coordinates come from the server.
		browse_Btn.setVisibility(8);
		browse_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("普通update_lng:" + update_lng);
				System.out.println("update_lat:" + update_lat);
				System.out.println("main_id:" + main_id);
				System.out.println("接到到的id:" + main_id);
				System.out.println("参数type:" + its_type);
				System.out.println("参数servicetype:" + its_servicetype);

				// Disabled during the checks so a second tap cannot launch two screens; each exit
				// path below enables it again.
				browse_Btn.setEnabled(false);

				// A missing title, or a coordinate that is null, empty or 0.000000, stops the
				// preview with a toast instead of opening a detail screen.
				if (main_name.getText().equals("")) {
					Toast.makeText(P3_fsetting_setoperationcommon.this,
							"标题不全,无法预览!", 1000).show();
					browse_Btn.setEnabled(true);
				} else if (update_lng.equals("null")
						|| update_lat.equals("null") || update_lng.equals("")
						|| update_lat.equals("")
						|| update_lng.equals("0.000000")
						|| update_lat.equals("0.000000")) {
					Toast.makeText(P3_fsetting_setoperationcommon.this,
							"坐标数据异常,无法预浏览!", 1000).show();
					browse_Btn.setEnabled(true);
				} else {

					// Each category opens its own detail screen, and each screen expects the id
					// under its own key (hid, rid, cid, ssid, cwid, cfid, chid, csid, vid), always
					// with show_style browse. The checks are separate ifs, but its_type holds one
					// value, so at most one of them matches.
					if (its_type.equals("hospital")) {
						Intent intent = new Intent();
						intent.setClass(P3_fsetting_setoperationcommon.this,
								P4_btn16showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("hid", main_id);
						bundle.putString("picurl", picurl);
						bundle.putString("show_style", "browse");
						intent.putExtras(bundle);
						startActivity(intent);
						browse_Btn.setEnabled(true);
					}

					if (its_type.equals("resthome")) {
						Intent intent = new Intent();
						intent.setClass(P3_fsetting_setoperationcommon.this,
								P4_btn17showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("rid", main_id);
						bundle.putString("picurl", picurl);
						bundle.putString("show_style", "browse");
						intent.putExtras(bundle);
						startActivity(intent);
						browse_Btn.setEnabled(true);
					}

					if (its_type.equals("catering")) {
						Intent intent = new Intent();
						intent.setClass(P3_fsetting_setoperationcommon.this,
								P4_btn18showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("cid", main_id);
						bundle.putString("picurl", picurl);
						bundle.putString("show_style", "browse");
						intent.putExtras(bundle);
						startActivity(intent);
						browse_Btn.setEnabled(true);
					}

					if (its_type.equals("hotel")) {
						Intent intent = new Intent();
						intent.setClass(P3_fsetting_setoperationcommon.this,
								P4_btn19showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("hid", main_id);
						bundle.putString("picurl", picurl);
						bundle.putString("show_style", "browse");
						intent.putExtras(bundle);
						startActivity(intent);
						browse_Btn.setEnabled(true);
					}

					if (its_type.equals("scenicspot")) {
						Intent intent = new Intent();
						intent.setClass(P3_fsetting_setoperationcommon.this,
								P4_btn110showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("ssid", main_id);
						bundle.putString("picurl", picurl);
						bundle.putString("show_style", "browse");
						intent.putExtras(bundle);
						startActivity(intent);
						browse_Btn.setEnabled(true);
					}

					if (its_type.equals("carwash")) {
						Intent intent = new Intent();
						intent.setClass(P3_fsetting_setoperationcommon.this,
								P4_btn35showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("cwid", main_id);
						bundle.putString("picurl", picurl);
						bundle.putString("show_style", "browse");
						intent.putExtras(bundle);
						startActivity(intent);
						browse_Btn.setEnabled(true);
					}

					if (its_type.equals("carfix")) {
						Intent intent = new Intent();
						intent.setClass(P3_fsetting_setoperationcommon.this,
								P4_btn36showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("cfid", main_id);
						bundle.putString("picurl", picurl);
						bundle.putString("show_style", "browse");
						intent.putExtras(bundle);
						startActivity(intent);
						browse_Btn.setEnabled(true);
					}

					if (its_type.equals("carhire")) {
						Intent intent = new Intent();
						intent.setClass(P3_fsetting_setoperationcommon.this,
								P4_btn39showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("chid", main_id);
						bundle.putString("picurl", picurl);
						bundle.putString("show_style", "browse");
						intent.putExtras(bundle);
						startActivity(intent);
						browse_Btn.setEnabled(true);
					}

					if (its_type.equals("carschool")) {
						Intent intent = new Intent();
						intent.setClass(P3_fsetting_setoperationcommon.this,
								P4_btn310showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("csid", main_id);
						bundle.putString("picurl", picurl);
						bundle.putString("show_style", "browse");
						intent.putExtras(bundle);
						startActivity(intent);
						browse_Btn.setEnabled(true);
					}

					if (its_type.equals("chain")) {
						Intent intent = new Intent();
						intent.setClass(P3_fsetting_setoperationcommon.this,
								P4_btn5showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("cid", main_id);
						bundle.putString("picurl", picurl);
						bundle.putString("show_style", "browse");
						intent.putExtras(bundle);
						startActivity(intent);
						browse_Btn.setEnabled(true);
					}

					if (its_type.equals("vendor")) {
						Intent intent = new Intent();
						intent.setClass(P3_fsetting_setoperationcommon.this,
								P4_btn6showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("vid", main_id);
						bundle.putString("picurl", picurl);
						bundle.putString("show_style", "browse");
						intent.putExtras(bundle);
						startActivity(intent);
						browse_Btn.setEnabled(true);
					}

					if (its_type.equals("company")) {
						Intent intent = new Intent();
						intent.setClass(P3_fsetting_setoperationcommon.this,
								P4_btn115showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("cid", main_id);
						bundle.putString("picurl", picurl);
						bundle.putString("show_style", "browse");
						intent.putExtras(bundle);
						startActivity(intent);
						browse_Btn.setEnabled(true);
					}

				}

			}
		});

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting ONLY_RETURN before finishing lets the caller tell a plain return apart
				// from an edit.
				Intent intent = new Intent();
				setResult(ONLY_RETURN, intent);
				finish();
			}
		});

		main_icon = (ImageView) findViewById(R.id.main_icon);
		// Shows the picurl passed at launch right away, so an icon appears before the first load
		// completes; the handler later replaces it with the server's main_icon path.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.common_empty)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.common_onfail) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();
		imageLoader.displayImage(picurl, main_icon, options);
		// Enlarges the icon in a dialog by reusing the drawable already on screen, along with the
		// current name and state text, so no second download is made.
		main_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showpicDialog = new AlertDialog.Builder(
						P3_fsetting_setoperationcommon.this).create();
				showpicDialog.setCancelable(true);
				showpicDialog.show();
				showpicDialog.getWindow().setContentView(
						R.layout.common_showpicdialog);
				ImageView process_GIF = (ImageView) showpicDialog.getWindow()
						.findViewById(R.id.process_GIF);
				process_GIF.setImageDrawable(main_icon.getDrawable());
				TextView processtext_NAME = (TextView) showpicDialog
						.getWindow().findViewById(R.id.processtext_NAME);
				processtext_NAME.setText(main_name.getText().toString());
				TextView processtext_DESC = (TextView) showpicDialog
						.getWindow().findViewById(R.id.processtext_DESC);
				processtext_DESC.setText(main_statestr.getText().toString());
			}
		});

		main_iconstate = (TextView) findViewById(R.id.main_iconstate);
		main_statestr = (TextView) findViewById(R.id.main_statestr);
		main_name = (TextView) findViewById(R.id.main_name);
		main_contacter = (TextView) findViewById(R.id.main_contacter);
		main_contacterposition = (TextView) findViewById(R.id.main_contacterposition);
		main_contactermobile = (TextView) findViewById(R.id.main_contactermobile);
		main_address = (TextView) findViewById(R.id.main_address);
		main_phone = (TextView) findViewById(R.id.main_phone);

		addnew_Btn = (Button) findViewById(R.id.addnew_Btn);
		// Adding is gated by max_picturenum inside addnew_item, not here.
		addnew_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addnew_item(its_type);
			}
		});
		order_Btn = (Button) findViewById(R.id.order_Btn);
		order_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the ordering screen with the type and id; its return reaches
				// onActivityResult, which reloads the page.
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_setoperationcommon.this,
						P3_fsetting_setoperationcommonserviceorder.class);
				intent.putExtra("its_type", its_type);
				intent.putExtra("its_id", main_id);
				startActivityForResult(intent, UPDATE_MYORDER);
			}
		});

		maininfos_LinearLayout = (LinearLayout) findViewById(R.id.maininfos_LinearLayout);
		// Tapping the header opens the main-info editor; its result also ends in a reload.
		maininfos_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("main_id", main_id);
				intent.putExtra("picurl", picurl);
				intent.putExtra("its_type", its_type);
				intent.setClass(P3_fsetting_setoperationcommon.this,
						P3_fsetting_setoperationcommonmainupdate.class);
				startActivityForResult(intent, UPDATE_MAININFOS);
			}
		});

		mListView = (Common_zztautoListView) super.findViewById(R.id.this_listview);
		mListView.ShowMode = 2;

		zz_loading = (GifView) findViewById(R.id.zz_loading);

		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		// The main-info panel starts hidden behind the waiting panel. The handler shows it once
		// res_str is yes, or else swaps in the failure image and retry text.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failed load the waiting panel serves as a retry button that starts FIRSTLOAD
		// again.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		// Tapping the title hides the content and reloads everything, the same way the retry panel
		// does.
		main_name.setOnClickListener(new OnClickListener() {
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
		// The tip panel acts as a retry button for the list, just as the waiting panel does for
		// the main info.
		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		// Passing listItem itself means the handler's clear and addAll are what the adapter shows
		// after notifyDataSetChanged.
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);

		// Pull-down stages for the list view. Keys and labels pair up by array index, and
		// LinkedHashMap keeps insertion order, so the list view receives the stages in exactly
		// this order.
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// Load-more choices pair each count with its label by index, in the same way as the header
		// stages.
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

		// ListView单击
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the pull header and listItem.size()+1 is the footer, so a data row
				// at position p is listItem index p-1. With 4 rows, positions 1 to 4 are rows and
				// 5 is the footer.
				if (position == 0) {
					// 列表头部,不处理
				} else if (position == listItem.size() + 1) {
					// 列表尾部,不处理
				} else {
					// The id and icon URL come from hidden text views in the row, because the
					// adapter's getItem returns null and holds no data.
					TextView item_id_tv = (TextView) view
							.findViewById(R.id.item_id);
					final String item_id = item_id_tv.getText().toString();

					TextView serviceicon_url_tv = (TextView) view
							.findViewById(R.id.serviceicon_url);
					final String picurl = serviceicon_url_tv.getText()
							.toString();

					// The item's current state is fetched before the dialog opens, so the switch
					// reflects the server and not the row's cached text.
					String url = "http://www.appserver.example/zzt/p3/php/fsetting/operationcommon/get_thisitemstate.php";
					System.out.println(url);
					AjaxParams params = new AjaxParams();
					params.put("its_type", its_type);
					params.put("item_id", item_id);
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
								JSONArray getarray;
								getarray = new JSONArray(t);
								JSONObject statusJson = getarray
										.getJSONObject(0);
								// The value is not kept, but getString throws if res_str is
								// absent, and the catch then skips building the dialog.
								statusJson.getString("res_str");
								String item_state = statusJson
										.getString("item_state");
								System.out.println("返回的状态是:" + item_state);
								edititemDialog = new AlertDialog.Builder(
										P3_fsetting_setoperationcommon.this)
										.create();
								edititemDialog.setCancelable(true);
								edititemDialog.show();
								edititemDialog
										.getWindow()
										.setContentView(
												R.layout.p3_fsetting_setoperationcommonedititemdialog);
								SwitchButton edititem_switch = (SwitchButton) edititemDialog
										.getWindow().findViewById(
												R.id.edititem_switch);
								Button edititem_Btn = (Button) edititemDialog
										.getWindow().findViewById(
												R.id.edititem_Btn);

								// Same inverted mapping as the main switch: a state of yes sets
								// flag false, and anything else sets flag true.
								if (item_state.equals("yes")) {
									edititem_switch.setFlage(false);
								} else {
									edititem_switch.setFlage(true);
								}

								edititem_switch
										.setOnChangeListener(new OnChangeListener() {
											@Override
											public void onChange(
													SwitchButton handlight_switch,
													boolean state) {
												boolean edititem_state;

												// A flag of false after the change means yes. A
												// request goes out on every toggle, and a yes reply
												// reloads the list.
												if (handlight_switch
														.getFlage()) {
													edititem_state = false;
												} else {
													edititem_state = true;
												}

												System.out.println("手电筒状态:"
														+ edititem_state);
												if (edititem_state) {
													setthisitem_state("yes",
															its_type, item_id);
												} else {
													setthisitem_state("no",
															its_type, item_id);
												}
											}
										});

								edititem_Btn
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View view) {
												// Opens the item editor with the service type, icon
												// URL and item id, then dismisses the dialog; the
												// editor's result reaches onActivityResult and
												// triggers FIRSTLOAD.
												Intent intent = new Intent();
												intent.setClass(
														P3_fsetting_setoperationcommon.this,
														P3_fsetting_setoperationcommonserviceupdate.class);
												intent.putExtra(
														"its_servicetype",
														its_servicetype);
												intent.putExtra("picurl", picurl);
												intent.putExtra("item_id",
														item_id);
												startActivityForResult(intent,
														UPDATE_ITEMINFOS);
												edititemDialog.dismiss();
											}
										});

							} catch (JSONException e) {
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
						}
					});
				}
			}
		});
		// ListView长按
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false for the header and footer leaves the event unconsumed; the true
				// at the end marks a row's long press as handled, so no click follows it.
				if (position == 0 || position == listItem.size() + 1) {
					// 列表头部或尾部,不处理
					return false;
				}
				dialog = new AlertDialog.Builder(
						P3_fsetting_setoperationcommon.this).create();
				dialog.setCancelable(true);
				dialog.show();
				dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);

				LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog
						.getWindow().findViewById(
								R.id.fourlinesmenu_LinearLayout1);
				TextView menu_tv1 = (TextView) dialog.getWindow().findViewById(
						R.id.menu_tv1);
				LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog
						.getWindow().findViewById(
								R.id.fourlinesmenu_LinearLayout2);
				TextView menu_tv2 = (TextView) dialog.getWindow().findViewById(
						R.id.menu_tv2);
				LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog
						.getWindow().findViewById(
								R.id.fourlinesmenu_LinearLayout3);
				TextView menu_tv3 = (TextView) dialog.getWindow().findViewById(
						R.id.menu_tv3);
				LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog
						.getWindow().findViewById(
								R.id.fourlinesmenu_LinearLayout4);
				TextView menu_tv4 = (TextView) dialog.getWindow().findViewById(
						R.id.menu_tv4);

				// Only the first entry of the four-line menu is used, labeled delete; the other
				// three rows are hidden.
				fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
				menu_tv1.setText("删除");
				fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout4.setVisibility(View.GONE);

				// Read before the menu is shown and captured as final, so the delete tap uses the
				// row that was long-pressed.
				TextView item_id_tv = (TextView) view
						.findViewById(R.id.item_id);
				final String item_id = item_id_tv.getText().toString();

				fourlinesmenu_LinearLayout1
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Del_thisone(item_id);
							}
						});
				return true;
			}
		});
		// The first load starts only after every view and listener exists, because the handler
		// touches most of them.
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");

		
	}

	// 继承了IXListViewListener，需要实现两个方法：onRefresh & onLoadMore。
	// onRefresh方法：下拉刷新会触发的事件。
	@Override
	public void onRefresh() {
		// Pull-down refresh reloads both the rows and the listing fields; it differs from
		// FIRSTLOAD only in leaving loading_tip unchanged.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Every reload path calls this: retries, switch changes, add, delete and returning from child
	 * screens.
	 */
	private void FIRSTLOAD() {
		loading_tip.setText("正在获取条目数据……");
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/**
	 * Message codes carried as msg.what from Do_LoadData to the handler. They share names with the
	 * methods above; inside those methods the bare name without parentheses refers to the
	 * constant.
	 */
	final static int FIRSTLOAD = 1;
	final static int NEWREFRESH = 2;
	final static int MORELOAD = 3;

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views. It applies the rows from msg.obj first, then the listing fields from hminfo,
	 * which getData has already written before sending.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", new StringBuilder(String.valueOf(GetHeadCondition))
					.toString());
			// FIRSTLOAD and NEWREFRESH replace the rows, while MORELOAD appends to them. All three
			// update the footer count, notify the adapter and end the pull animation.
			switch (msg.what) {
			case FIRSTLOAD:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				// 显示当前总条数
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case NEWREFRESH:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				// 显示当前总条数
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;

			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result);
				// 显示当前总条数
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}

			// An empty result shows the tip panel with a no-data message; otherwise the list is
			// shown.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有服务数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);

				// Reordering needs at least two rows. With 3 rows the button reads 排序[3], and with
				// 1 it is hidden.
				if (listItem.size() > 1) {
					order_Btn.setVisibility(View.VISIBLE);
					order_Btn.setText("排序[" + listItem.size() + "]");
				} else {
					order_Btn.setVisibility(View.GONE);
				}
			}

			// These texts are written even after a failed load; on a failed parse only res_str and
			// max_picturenum are overwritten, so the other keys keep what the previous successful
			// load stored.
			main_name.setText(hminfo.get("main_name"));
			main_contacter.setText(hminfo.get("main_contacter"));
			main_contacterposition.setText(hminfo.get("main_contacterposition"));
			main_contactermobile.setText(hminfo.get("main_contactermobile"));
			main_iconstate.setText(hminfo.get("main_iconstate"));
			main_statestr.setText(hminfo.get("main_statestr"));
			main_address.setText(hminfo.get("main_address"));
			main_phone.setText(hminfo.get("main_phone"));
			// A res_str of yes marks the listing data as valid; only then are the coordinates,
			// picture limit, icon, switch and preview button updated.
			if (hminfo.get("res_str").equals("yes")) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);

				update_lng = hminfo.get("update_lng");
				update_lat = hminfo.get("update_lat");
				// max_picturenum must be a decimal integer string; after a failed parse getData
				// stores 0 here.
				max_picturenum = Integer
						.parseInt(hminfo.get("max_picturenum"));

				// main_icon is a path relative to the server's base address; the adapter builds
				// row icon URLs with the same prefix.
				String new_picurl = "http://www.appserver.example/zzt/"
						+ hminfo.get("main_icon");
				imageLoader.displayImage(new_picurl, main_icon, options);

				// Flag true shows the paused position, matching the inverted reading in the switch
				// listener.
				if (hminfo.get("main_state").equals("close")) {
					main_wiperSwitch.setFlage(true);
				} else {
					main_wiperSwitch.setFlage(false);
				}
				
				if(browse_showstyle.equals("issue")){
					browse_Btn.setVisibility(View.GONE);
				}else{
					browse_Btn.setVisibility(View.VISIBLE);
				}
				
			} else {
				// Failure shows the error animation, and the waiting panel's click listener turns
				// it into a retry.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * Listing fields written by getData on the loader thread and read by the handler once the
	 * message arrives. main_lng and main_lat are stored under update_lng and update_lat.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	/**
	 * Each call starts a new thread, so overlapping reloads each deliver their own message; for
	 * the replacing cases, the last message handled decides the rows. The 700 ms sleep delays even
	 * fast replies, so the loading animation stays on screen briefly.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					// An interrupted sleep is only logged, and the load goes on.
					e.printStackTrace();
				}
				// 获取数据后交给handler处理
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData runs on this worker thread, so hminfo is fully written before
				// sendMessage hands the rows to the main thread.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Blocking call that runs off the main thread. It posts its_type and main_id, reads the whole
	 * body as UTF-8 and URL-decodes it. It then parses an object whose lists value yields the rows
	 * and whose infos value's first element fills hminfo.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();

		String results = "";
		String target = "http://www.appserver.example/zzt/p3/php/fsetting/operationcommon/publish_getserviceslist.php";
		System.out.println(target);
		System.out.println("路径正确" + its_type);
		System.out.println("路径正确" + main_id);

		HttpPost httpRequest = new HttpPost(target);
		/*
		 * Post运作传送变数必须用NameValuePair[]阵列储存
		 */
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("its_type", its_type));
		params.add(new BasicNameValuePair("main_id", main_id));
		System.out.println("翻译传入参数");

		System.out.println("获取操作状态值");
		try {
			// Any exception from the request or the read is only printed, which leaves results
			// empty for the parse below.
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity httpEntity = httpResponse.getEntity();
			// 取出回应字串
			InputStream inputStream = httpEntity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));

			System.out.println("6");

			// 若状态值为200表示提交成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String line;
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// 先进行UTF-8解码
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty or malformed body throws here. The catch sets res_str to no and the limit to 0,
		// and the method returns the rows parsed so far, which is none if the failure comes before
		// the loop. Example: a 500 reply leaves results empty, JSONObject rejects it, and the
		// handler shows an empty list and the failure panel.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();

				// service_statestr is stored as service_showstr, the key the adapter reads. Every
				// key is required, because getString throws on a missing one and the rest of the
				// parse is dropped.
				map.put("its_type", myjObject.getString("its_type"));
				map.put("item_id", myjObject.getString("item_id"));
				map.put("service_name", myjObject.getString("service_name"));
				map.put("service_price", myjObject.getString("service_price"));
				map.put("service_icon", myjObject.getString("service_icon"));
				map.put("service_state", myjObject.getString("service_state"));
				map.put("service_showstr",
						myjObject.getString("service_statestr"));
				map.put("service_iconstate",
						myjObject.getString("service_iconstate"));
				map.put("service_desc", myjObject.getString("service_desc"));

				resultlist.add(map);
			}

			// Only the first element of infos is used.
			JSONArray infoJsonArray = new JSONArray(info_response);
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("main_name", infoObject.getString("main_name"));
			hminfo.put("main_contacter", infoObject.getString("main_contacter"));
			hminfo.put("main_contacterposition",
					infoObject.getString("main_contacterposition"));
			hminfo.put("main_contactermobile",
					infoObject.getString("main_contactermobile"));
			hminfo.put("main_iconstate", infoObject.getString("main_iconstate"));
			hminfo.put("main_statestr", infoObject.getString("main_statestr"));
			hminfo.put("main_address", infoObject.getString("main_address"));
			hminfo.put("main_phone", infoObject.getString("main_phone"));
			hminfo.put("update_lng", infoObject.getString("main_lng"));
			hminfo.put("update_lat", infoObject.getString("main_lat"));
			hminfo.put("main_icon", infoObject.getString("main_icon"));
			hminfo.put("main_state", infoObject.getString("main_state"));
			hminfo.put("max_picturenum",
					infoObject.getString("max_picturenum"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
			hminfo.put("max_picturenum", "0");
		}
		return resultlist;
	}

	/**
	 * Posts yes or no as dir for a single item. A yes reply reloads the list so the row shows the
	 * new state; any other reply, malformed JSON or a transport failure shows the same failure
	 * toast.
	 */
	private void setthisitem_state(String dir, String its_type, String item_id) {
		String url = "http://www.appserver.example/zzt/p3/php/fsetting/operationcommon/set_thisitemstate.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("dir", dir);
		params.put("its_type", its_type);
		params.put("item_id", item_id);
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
					JSONArray getarray;
					getarray = new JSONArray(t);
					JSONObject statusJson = getarray.getJSONObject(0);
					String res_str = statusJson.getString("res_str");
					if (res_str.equals("yes")) {
						FIRSTLOAD();
						Toast.makeText(P3_fsetting_setoperationcommon.this,
								"切换状态成功!", 1000).show();
					} else {
						Toast.makeText(P3_fsetting_setoperationcommon.this,
								"切换状态失败!", 1000).show();
					}
				} catch (JSONException e) {
					Toast.makeText(P3_fsetting_setoperationcommon.this,
							"切换状态失败!", 1000).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(P3_fsetting_setoperationcommon.this, "切换状态失败!",
						1000).show();
			}
		});
	}

	/**
	 * Refuses when the row count has already reached max_picturenum: with a limit of 5 and 5 rows
	 * the toast reports the limit and nothing is sent. Otherwise it shows a blocking progress
	 * dialog, posts the type and listing id, and reloads on success.
	 */
	private void addnew_item(String its_type) {
		System.out.println("已有的条数:" + listItem.size());
		if (listItem.size() >= max_picturenum) {
			Toast.makeText(this, "至多只能添加" + max_picturenum + "个服务项目!", 1000)
					.show();
		} else {
			processDialog = new AlertDialog.Builder(this).create();
			processDialog.setCancelable(false);
			processDialog.show();
			processDialog.getWindow().setContentView(
					R.layout.common_processdialog);
			GifView process_GIF = (GifView) processDialog.getWindow()
					.findViewById(R.id.process_GIF);
			process_GIF.setMovieResource(R.drawable.zz_waitting);
			TextView processtext_TV = (TextView) processDialog.getWindow()
					.findViewById(R.id.processtext_TV);
			processtext_TV.setText("正在添加……");

			String url = "http://www.appserver.example/zzt/p3/php/fsetting/operationcommon/addnew_item.php";
			AjaxParams params = new AjaxParams();
			params.put("its_type", its_type);
			params.put("main_id", main_id);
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
						JSONArray getarray;
						getarray = new JSONArray(t);
						JSONObject statusJson = getarray.getJSONObject(0);
						String res_str = statusJson.getString("res_str");
						if (res_str.equals("yes")) {
							// FIRSTLOAD only starts the background thread, so the dialog closes
							// before the new list arrives.
							FIRSTLOAD();
							processDialog.dismiss();
							Toast.makeText(P3_fsetting_setoperationcommon.this,
									"添加条目成功!", 1000).show();
						} else {
							processDialog.dismiss();
							Toast.makeText(P3_fsetting_setoperationcommon.this,
									"添加条目失败!", 1000).show();
						}
					} catch (JSONException e) {
						processDialog.dismiss();
						Toast.makeText(P3_fsetting_setoperationcommon.this,
								"添加条目失败!", 1000).show();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					processDialog.dismiss();
					Toast.makeText(P3_fsetting_setoperationcommon.this,
							"添加条目失败!", 1000).show();
				}
			});
		}
	}

	/**
	 * Called from the long-press menu after that menu is dismissed. The deletion is sent at once
	 * without a confirmation step; the progress dialog cannot be cancelled and is dismissed in all
	 * four outcomes.
	 */
	private void Del_thisone(String item_id) {
		System.out.println("要删除这个文件！" + item_id);
		processDialog = new AlertDialog.Builder(this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow()
				.setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(
				R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在删除……");

		String url = "http://www.appserver.example/zzt/p3/php/fsetting/operationcommon/Del_thisone.php";
		AjaxParams params = new AjaxParams();
		params.put("its_type", its_type);
		params.put("item_id", item_id);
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
					JSONArray getarray;
					getarray = new JSONArray(t);
					JSONObject statusJson = getarray.getJSONObject(0);
					String res_str = statusJson.getString("res_str");
					if (res_str.equals("yes")) {
						FIRSTLOAD();
						processDialog.dismiss();
						Toast.makeText(P3_fsetting_setoperationcommon.this,
								"删除条目成功!", 1000).show();
					} else {
						processDialog.dismiss();
						Toast.makeText(P3_fsetting_setoperationcommon.this,
								"删除条目失败!", 1000).show();
					}
				} catch (JSONException e) {
					processDialog.dismiss();
					Toast.makeText(P3_fsetting_setoperationcommon.this,
							"删除条目失败!", 1000).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
				Toast.makeText(P3_fsetting_setoperationcommon.this, "删除条目失败!",
						1000).show();
			}
		});
	}

	/**
	 * Posts the listing's new open/close word. A yes reply reloads, and the reload sets the switch
	 * again from main_state; on failure no reload happens, so the switch stays where the user
	 * moved it.
	 */
	public void Save_switchstate(String astate) {
		String url = "http://www.appserver.example/zzt/p3/php/fsetting/operationcommon/update_mainSwitch.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("main_id", main_id);
		params.put("its_type", its_type);
		params.put("astate", astate);
		System.out.println("参数id:" + main_id);
		System.out.println("参数type:" + its_type);
		System.out.println("参数state:" + astate);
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
					JSONArray getarray;
					getarray = new JSONArray(t);
					JSONObject statusJson = getarray.getJSONObject(0);
					String res_str = statusJson.getString("res_str");
					if (res_str.equals("yes")) {
						FIRSTLOAD();
						Toast.makeText(P3_fsetting_setoperationcommon.this,
								"切换状态成功!", 1000).show();
					} else {
						Toast.makeText(P3_fsetting_setoperationcommon.this,
								"切换状态失败!", 1000).show();
					}
				} catch (JSONException e) {
					Toast.makeText(P3_fsetting_setoperationcommon.this,
							"切换状态失败!", 1000).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(P3_fsetting_setoperationcommon.this, "切换状态失败!",
						1000).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A result code equal to ONLY_RETURN (0, the same value as RESULT_CANCELED) takes the
		// first case no matter which screen returned; otherwise the request code picks the case.
		// Example: request 3 with result -1 lands on UPDATE_MYORDER. Every case reloads, and a
		// nonzero result with an unknown request code does nothing.
		switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode) {
		case ONLY_RETURN:
			FIRSTLOAD();
			break;
		case UPDATE_MAININFOS:
			FIRSTLOAD();
			break;
		case UPDATE_ITEMINFOS:
			FIRSTLOAD();
			break;
		case UPDATE_MYORDER:
			FIRSTLOAD();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The first back press sets ONLY_RETURN and finishes, the same as the on-screen back
		// button; auto-repeated back events and all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(ONLY_RETURN, intent);
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Binds each map in the shared row list to a freshly inflated row. getItem and getItemId carry
	 * no data, so each row's identity lives in the hidden item_id and serviceicon_url text views
	 * that the click handlers read.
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

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Loading, empty and failed images all use the same placeholder, and the displayer
			// rounds corners with a radius of 20 pixels.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zzt_gridcommononfail) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.zzt_gridcommononfail) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
					.build();
		}

		@Override
		public int getCount() {
			// Counts data rows only; the list view adds the header and footer positions that the
			// click handlers skip.
			return listItem.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new view is inflated on every call and convertView is not reused, so each row's
			// text views are always bound from scratch.
			final HashMap<String, Object> map = listItem.get(position);
			// 使用自定义的列表项布局
			View view = LayoutInflater.from(context).inflate(
					R.layout.p3_fsetting_setoperationcommonlistitem, null);

			final TextView item_id = (TextView) view.findViewById(R.id.item_id);
			// Calling toString on each value requires its key to be present, which getData ensures
			// by adding a row only after reading all of its keys.
			item_id.setText(map.get("item_id").toString());
			TextView service_name = (TextView) view
					.findViewById(R.id.service_name);
			service_name.setText(map.get("service_name").toString());
			TextView service_price = (TextView) view
					.findViewById(R.id.service_price);
			service_price.setText(map.get("service_price").toString());
			TextView service_state = (TextView) view
					.findViewById(R.id.service_state);
			service_state.setText(map.get("service_state").toString());
			TextView service_showstr = (TextView) view
					.findViewById(R.id.service_showstr);
			service_showstr.setText(map.get("service_showstr").toString());
			TextView service_iconstate = (TextView) view
					.findViewById(R.id.service_iconstate);
			service_iconstate
					.setText(map.get("service_iconstate").toString());
			TextView service_desc = (TextView) view
					.findViewById(R.id.service_desc);
			service_desc.setText(map.get("service_desc").toString());

			ImageView service_icon = (ImageView) view
					.findViewById(R.id.service_icon);
			// The full icon URL is built from the relative service_icon path and also written into
			// the hidden serviceicon_url view, from which the click handler passes it to the item
			// editor.
			String picURL = "http://www.appserver.example/zzt/"
					+ map.get("service_icon").toString();
			imageLoader.displayImage(picURL, service_icon, options);
			TextView serviceicon_url = (TextView) view
					.findViewById(R.id.serviceicon_url);
			serviceicon_url.setText(picURL);

			return view;
		}

	}

}
