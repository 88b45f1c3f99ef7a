/*
 * Shows one car-wash shop's detail page: header fields, shop icon, map link, QR code and a
 * pull-to-refresh list of its service items. Do_LoadData runs getData on a new thread. getData
 * posts cwid and uid to the server, turns the JSON "lists" array into row maps and stores the
 * first "infos" object in hminfo and the its_lng, its_lat and its_sid fields. The handler then, on
 * the main thread, swaps the rows into listItem, refreshes the adapter and fills the header from
 * hminfo. A load starts from onCreate, from taps on the waiting or tip panels, from pull-down
 * refresh and after the settings screen returns. check_rights, copied in by the handler, decides
 * whether the settings button appears and whether the QR image can be saved.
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
 * Registered as the list view's listener in onCreate, so pull-down gestures arrive in onRefresh
 * and pull-up gestures arrive in onLoadMore.
 */
public class P4_btn35showdetail extends Activity implements Common_zztautoListView.IXListViewListener {

	/**
	 * These codes travel from Do_LoadData as Message.what to handleMessage. The first two replace
	 * the rows and MORELOAD appends to them.
	 */
	static final int FIRSTLOAD = 1;//定义第一次加载　 
	static final int NEWREFRESH = 2; //定义下拉刷新
	static final int MORELOAD = 3; //定义上拉加载更多

	/**
	 * Shop id read from the intent extras. It is sent as the "cwid" form field, copied into its_id
	 * and appended to the QR payload.
	 */
	String cwid;
	/**
	 * Icon URL from the intent. It is shown on start and passed unchanged to the picture viewer
	 * and the settings screen, even after the handler shows the server-built icon URL.
	 */
	String picurl;
	/**
	 * String form of GlobalData.getuid(). It is sent with every list request and with the
	 * favourite call.
	 */
	String uid;
	private Button return_backBtn; // 返回
	private ImageView setting_Btn;//编辑按钮
	private TextView carwash_name;//洗车房名称
	private TextView carwash_contacter;//联系人
	private TextView carwash_contacterposition;//联系人职位
	private TextView carwash_contactermobile;//联系人手机
	private TextView carwash_iconstate;//洗车房图标状态
	private TextView carwash_statestr;//店铺营业情况
	private TextView carwash_address;//地址
	private TextView carwash_phone;//电话
	private ImageView carwash_icon;//店铺图标

	private GifView zz_loading;//动画
	private TextView waitting_text;//动画下面的文字
	private LinearLayout contain_Layout;//内容容器
	private LinearLayout waitting_Layout;//等待获取数据

	LinearLayout listcontainer_LinearLayout;//获取数据的表容器
	LinearLayout tipcontainer_LinearLayout;//显示提示错误信息的容器
	GlobalData gdata;
	private GifView list_loading;//获取数据失败的动画
	private TextView loading_tip;//获取数据的提示信息
	private AlertDialog showpicDialog = null;//显示图片的弹出窗口
	private AlertDialog processDialog = null;
	/**
	 * Request code for the settings screen. onActivityResult reloads the page when a result comes
	 * back with this code.
	 */
	private final int ONLY_RETURN = 0;//请求码 
	private AlertDialog carposqrdialog = null;

	//网格图片加载
	DisplayImageOptions options;
	public ImageLoader imageLoader;
	//传递给其他页面的参数
	String its_type = "carwash";
	/**
	 * Set from cwid in onCreate. The three fields below stay "" until getData parses a successful
	 * response.
	 */
	String its_id = "";
	String its_sid = "";
	String its_lng = "";
	String its_lat = "";
	/**
	 * Overwritten in onCreate by the "show_style" extra. The settings button is shown only when
	 * this is "issue".
	 */
	String show_style = "issue";//有预览(preview)和发布(issue)2种，默认为发布(issue)
	LinearLayout showposition_LinearLayout;//地图容器
	/**
	 * The adapter keeps this same list object, so the clear/addAll calls in handleMessage followed
	 * by notifyDataSetChanged are what the list view shows. Only the handler changes it.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds the last bitmap built by the QR dialog. The save click writes this bitmap.
	 */
	Bitmap qrcode;
	private ImageView qr_iconiv;
	boolean setqrcode = false;//状态位，有编辑权限时允许用户点击二维码保存
	/**
	 * Written by getData on the worker thread and read by handleMessage after the message arrives.
	 * Keys that a later failed parse does not overwrite keep their values from the previous
	 * successful load.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();//获取查询信息
	/**
	 * Stays "no" until the handler copies the server value. A QR dialog opened before the first
	 * load therefore cannot save the image.
	 */
	String check_rights = "no";//用于检查用户的权限
	/**
	 * 数据集合
	 */
	private List<ScanResult> list;
	/**
	 * listView绑定数据
	 */
	private ComonListViewAdapter adapter;

	private Common_zztautoListView mListView;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * That is why worker threads hand results to it instead of touching views themselves.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Always a list, because getData returns an empty list when the request or the parse
			// fails.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			//获取设置的头部条件
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
			// The first load and a refresh both replace the rows. For example, 5 returned rows
			// give the footer text "已经显示5条记录".
			case FIRSTLOAD:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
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
				// Appends rather than replaces, so the footer count is the running total.
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}

			// An empty list also results from a failed request, so both cases show the tip panel.
			// Tapping that panel calls FIRSTLOAD again.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);//结果列表的整个容器
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);//提示信息的容器
				loading_tip.setText("暂时没有服务数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);//结果列表的整个容器
				tipcontainer_LinearLayout.setVisibility(View.GONE);//提示信息的容器
			}

			// Header text comes from hminfo after every load, whichever code the message carried.
			carwash_name.setText(hminfo.get("carwash_name"));
			carwash_contacter.setText(hminfo.get("carwash_contacter"));
			carwash_contacterposition.setText(hminfo.get("carwash_contacterposition"));
			carwash_contactermobile.setText(hminfo.get("carwash_contactermobile"));
			carwash_iconstate.setText(hminfo.get("carwash_iconstate"));
			carwash_statestr.setText(hminfo.get("carwash_statestr"));
			carwash_address.setText(hminfo.get("carwash_address"));
			carwash_phone.setText(hminfo.get("carwash_phone"));

			// getData sets res_str to "no" whenever parsing fails, so this branch runs only after
			// a successful parse whose server value is "yes".
			if (hminfo.get("res_str").equals("yes")) {
				//显示首图和编辑键
				String mainincon_picurl = "http://server.example/app/"
						+ hminfo.get("picurl");
				imageLoader.displayImage(mainincon_picurl, carwash_icon,
						options);
				//如果存在编辑权限，那么显示setting_Btn图标
				check_rights = hminfo.get("check_rights");
				// Both conditions are needed: the server must grant rights, and the page must not
				// have been opened in "preview" style.
				if (check_rights.equals("yes") && show_style.equals("issue")) {
					setting_Btn.setVisibility(View.VISIBLE);
				} else {
					setting_Btn.setVisibility(View.GONE);
				}
				//检查营业还是休息状态
				if(hminfo.get("open_state").equals("open")){
					//营业中，
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				}else{
					//休息中，不能提供服务
					zz_loading.setMovieResource(R.drawable.zz_sunface);
					waitting_text.setText("休息中,暂不能提供服务,敬请原谅");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}	
			} else {
				//获取失败加载失败，本次点击无效
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * Reads the cwid, picurl and show_style extras, then finds the views and wires their
	 * listeners. FIRSTLOAD runs last, so every view the handler writes to has been assigned by the
	 * time a result can arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn35showdetail);
		Bundle bundle = this.getIntent().getExtras();// 得到所有传来的参数
		cwid = bundle.getString("cwid");
		picurl = bundle.getString("picurl");
		//是否传递预览和编辑状态,preview,预览，(issue)发布。
		show_style = bundle.getString("show_style");
		its_id = cwid;
		//返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//设置头部加关注
		gdata = (GlobalData) getApplicationContext();
		uid = gdata.getuid() + "";
		carwash_name = (TextView) findViewById(R.id.carwash_name);
		carwash_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before the call so it cannot be tapped twice. Addto_Favorite runs
				// synchronously and its returned string picks the branch below.
				carwash_name.setEnabled(false);
				String res_str = BaseAty.Addto_Favorite(uid, "base", its_type, its_id);
				// "yes" and "have" leave the name disabled. "no" and any other reply re-enable it
				// so the user can retry.
				if (res_str.equals("yes")) {
					Toast.makeText(P4_btn35showdetail.this,
							"成功添加关注!", 1000).show();
					carwash_name.setEnabled(false);
				} else if (res_str.equals("no")) {
					Toast.makeText(P4_btn35showdetail.this,
							"添加关注失败!", 1000).show();
					carwash_name.setEnabled(true);
				} else if (res_str.equals("have")) {
					Toast.makeText(P4_btn35showdetail.this,
							"你已经关注过!", 1000).show();
					carwash_name.setEnabled(false);
				} else {
					Toast.makeText(P4_btn35showdetail.this,
							"关注失败,请检查网络!", 1000).show();
					carwash_name.setEnabled(true);
				}
			}
		});
		qr_iconiv = (ImageView) findViewById(R.id.qr_iconiv);
		qr_iconiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh dialog is built on each tap. The custom QR layout is put into its window
				// after show().
				carposqrdialog = new AlertDialog.Builder(P4_btn35showdetail.this)
						.create();
				// 设置点击屏幕外可关闭Dialog
				carposqrdialog.setCancelable(true);
				carposqrdialog.show();
				carposqrdialog.getWindow().setContentView(
						R.layout.common_qrdialog);

				TextView itsqr_title = (TextView) carposqrdialog.getWindow()
						.findViewById(R.id.itsqr_title);
				itsqr_title.setText(carwash_name.getText().toString());
				ImageView itsqr_pic = (ImageView) carposqrdialog.getWindow()
						.findViewById(R.id.itsqr_pic);
				// The payload is a pipe-separated string ending in the shop id. It is encoded as a
				// 500×500 bitmap and kept in qrcode for the save click.
				String codeUrl = "hzzzt|carwash|"+"browse|"+cwid;
				QR_Encode myQR_Encode = new QR_Encode();
				qrcode = myQR_Encode.create2DCoderBitmap(codeUrl, 500, 500);
				itsqr_pic.setImageBitmap(qrcode);
				//判断用户编辑权限，如果有编辑权限就可加水印并存储本地，
				if (check_rights.equals("yes")) {
					setqrcode = true;
					itsqr_pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (setqrcode) {
								//在这里截图并存储在本地
								View content = View.inflate(
										P4_btn35showdetail.this,
										R.layout.common_qrcode2bitmap, null);
								String content_name = carwash_name.getText()
										.toString();
								Log.e("tag", content_name);
								String imageType = "up";
								String folder_name = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/zzt/photos/qrcode/carwash/";
								String file_name = carwash_name.getText()
										.toString() + ".jpg";
								BaseAty.qrcodewaterprint(
										content, qrcode, content_name,
										imageType, folder_name, file_name);
								Toast.makeText(P4_btn35showdetail.this,
										"二维码生成并保存于：" + folder_name, 1000)
										.show();
							}
						}
					});
				}

			}
		});
		//设置按钮，根据check_rights判断是否显示
		setting_Btn = (ImageView) findViewById(R.id.setting_Btn);
		// Hidden until the handler finds rights granted and "issue" style.
		setting_Btn.setVisibility(View.GONE);
		setting_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String its_servicetype = "carwashservice";
				// Opens the settings screen for this shop in "issue" style. It is started for a
				// result with ONLY_RETURN so that onActivityResult reloads the page afterwards.
				Intent intent = new Intent();
				intent.putExtra("list_id",its_id);
				intent.putExtra("picurl",picurl);
				intent.putExtra("its_type",its_type);
				intent.putExtra("its_servicetype",its_servicetype);
				intent.putExtra("browse_showstyle","issue");//以发布状态进入
				intent.setClass(P4_btn35showdetail.this,P3_fsetting_setoperationcommon.class);
				startActivityForResult(intent,ONLY_RETURN);					
			}
		});

		//洗车房图标，有就点击，无法则无反应
		carwash_icon = (ImageView) findViewById(R.id.carwash_icon);
		// 网格中的图片初始化
		imageLoader = ImageLoader.getInstance();
		// getInstance returns the library singleton. The adapter constructor calls init on that
		// same instance with a default configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(P4_btn35showdetail.this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting) 
				.showImageForEmptyUri(R.drawable.common_empty)
				.showImageOnFail(R.drawable.common_onfail)
				.cacheInMemory(true)// 加载图片时会在内存中加载缓存
				.cacheOnDisc(true) // true会设置在硬盘上加载缓存
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();
		// 从硬盘或从网络读入图像
		imageLoader.displayImage(picurl, carwash_icon, options);
		// Opens a dialog showing the icon's current drawable, the shop name and the business-state
		// text. The full picture opens only when the icon-state text read at this moment is "yes".
		carwash_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//创建弹出窗口
				showpicDialog = new AlertDialog.Builder(
						P4_btn35showdetail.this).create();
				// 设置点击屏幕外可关闭Dialog
				showpicDialog.setCancelable(true);
				showpicDialog.show();
				showpicDialog.getWindow().setContentView(
						R.layout.common_showpicdialog);

				ImageView process_GIF = (ImageView) showpicDialog.getWindow()
						.findViewById(R.id.process_GIF);
				process_GIF.setImageDrawable(carwash_icon.getDrawable());
				TextView processtext_NAME = (TextView) showpicDialog
						.getWindow().findViewById(R.id.processtext_NAME);
				processtext_NAME.setText(carwash_name.getText().toString());
				TextView processtext_DESC = (TextView) showpicDialog
						.getWindow().findViewById(R.id.processtext_DESC);
				processtext_DESC.setText(carwash_statestr.getText().toString());
				//点击大图查看原图
				final String iconstate = carwash_iconstate.getText().toString();
				process_GIF.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (iconstate.equals("yes")) {
							String type = "common";
							Intent intent = new Intent();
							intent.setClass(P4_btn35showdetail.this,
									Common_showpicture.class);
							Bundle mbundle = new Bundle();
							mbundle.putString("picurl", picurl);
							mbundle.putString("type", type);
							intent.putExtras(mbundle);
							startActivity(intent);
						}
					}
				});
			}
		});
		// These views are assigned after the listeners above but before FIRSTLOAD, which is in
		// time for the handler.
		carwash_iconstate = (TextView) findViewById(R.id.carwash_iconstate);//图标状态
		carwash_statestr = (TextView) findViewById(R.id.carwash_statestr);//营业状态
		carwash_contacter = (TextView) findViewById(R.id.carwash_contacter);//联系人
		carwash_contacterposition = (TextView) findViewById(R.id.carwash_contacterposition);//联系人职位
		carwash_contactermobile = (TextView) findViewById(R.id.carwash_contactermobile);//联系电话
		carwash_address = (TextView) findViewById(R.id.carwash_address);//地址
		carwash_phone = (TextView) findViewById(R.id.carwash_phone);//座机

		showposition_LinearLayout = (LinearLayout) findViewById(R.id.showposition_LinearLayout);
		showposition_LinearLayout
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("经度：" + its_lng + "纬度：" + its_lat);
				// Coordinates stay "" until a successful parse, and the server may also send the
				// text "null". In either case the tap does nothing.
				if (!its_lng.isEmpty() && !its_lng.equals("null")
						&& !its_lat.isEmpty() && !its_lat.equals("null")) {
					Intent intent = new Intent();
					intent.setClass(P4_btn35showdetail.this,
							Common_mapshowposition.class);
					Bundle bundle = new Bundle();
					intent.putExtra("its_lng", its_lng);
					intent.putExtra("its_lat", its_lat);
					intent.putExtra("its_type", its_type);
					intent.putExtra("its_sid", its_sid);
					intent.putExtra("its_id", its_id);
					intent.putExtra("its_title", carwash_name
							.getText().toString());
					startActivity(intent);
				}
			}
		});

		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);

		mListView.ShowMode = 2; //设置显示模式
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);//内容容器
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);//等待获取数据
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		// Starting state: content hidden and waiting animation shown. The handler switches to
		// content or to a failure or resting message.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Lets the user retry after the failure message. It restores the waiting animation first.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				//进入加载
				FIRSTLOAD();
			}
		});
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);//结果列表的整个容器
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);//提示信息的容器
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The list stays hidden behind the tip panel until a load returns at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);//结果列表的整个容器
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);//提示信息的容器
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		//绑定数据
		adapter = new ComonListViewAdapter(P4_btn35showdetail.this, listItem);
		mListView.setAdapter(adapter);
		// 下拉刷新的条件
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400", "500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围", "200米范围",
				"300米范围", "400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// 上拉加载的条件
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);

		// 设置监听器
		mListView.setXListViewListener(this);
		// listview的点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 and position listItem.size()+1 are treated as non-data rows. With 3
				// rows, only positions 1 to 3 open a dialog.
				if (position != 0
						&& position != listItem.size() + 1) {
					TextView cwvid = (TextView) view
							.findViewById(R.id.cwvid);
					ImageView service_icon = (ImageView) view.findViewById(R.id.service_icon);
					// Both values are read back from hidden text views filled by the adapter. This
					// picurl is the full service-icon URL and shadows the shop's picurl field.
					final String iconstate = ((TextView) view.findViewById(R.id.service_iconstate)).getText().toString();
					final String picurl = ((TextView) view.findViewById(R.id.serviceicon_url)).getText().toString();
					//创建弹出窗口
					showpicDialog = new AlertDialog.Builder(
							P4_btn35showdetail.this).create();
					// 设置点击屏幕外可关闭Dialog
					showpicDialog.setCancelable(true);
					showpicDialog.show();
					showpicDialog.getWindow().setContentView(
							R.layout.common_showpicdialog);
					//获取图片
					ImageView process_GIF = (ImageView) showpicDialog.getWindow()
							.findViewById(R.id.process_GIF);
					process_GIF.setImageDrawable(service_icon.getDrawable());
					TextView processtext_NAME = (TextView) showpicDialog
							.getWindow().findViewById(R.id.processtext_NAME);
					// The dialog title joins the price and status texts, and the description shows
					// the service name, all taken from the tapped row.
					processtext_NAME.setText(((TextView) view.findViewById(R.id.service_price)).getText().toString()+((TextView) view.findViewById(R.id.service_showstr)).getText().toString());
					TextView processtext_DESC = (TextView) showpicDialog
							.getWindow().findViewById(R.id.processtext_DESC);
					processtext_DESC.setText(((TextView) view.findViewById(R.id.service_name)).getText().toString());
					//点击大图查看原图
					process_GIF.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (iconstate.equals("yes")) {
								String type = "common";
								Intent intent = new Intent();
								intent.setClass(P4_btn35showdetail.this,
										Common_showpicture.class);
								Bundle mbundle = new Bundle();
								mbundle.putString("picurl", picurl);
								mbundle.putString("type", type);
								intent.putExtras(mbundle);
								startActivity(intent);
							}
						}
					});
				}
			}
		});
		//进入加载
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	// 下拉刷新的时候调用的方法
	@Override
	public void onRefresh() {
		NEWREFRESH();
	}

	// 上拉加载更多的时候调用的方法，当前不加载
	@Override
	public void onLoadMore() {
	}

	//第一次加载
	private void FIRSTLOAD() {
		loading_tip.setText("正在获取服务项目数据……");
		Do_LoadData(FIRSTLOAD);
	}

	//最新的刷新
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	//加载更多
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/**
	 * Each call starts its own thread. After a 700 ms pause, and even if that pause is
	 * interrupted, getData runs off the main thread and its list is sent to the handler tagged
	 * with what.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(700);//睡眠的时间根据你的网络情况而设
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 从服务器获取数据
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Posts cwid and uid as a form, reads the body only on status 200 and URL-decodes it, then
	 * parses it. A network error or a non-200 status leaves results as "", so the JSON parse
	 * throws and the failure branch marks res_str "no".
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://server.example/app/p4/btn3/p4_btn35/php/get_serviceslist.php";
		System.out.println(target);
		System.out.println("路径正确" + cwid);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cwid", cwid)); // 洗车房id
		params.add(new BasicNameValuePair("uid", uid)); // 用户id	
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
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String line;
				while ((line = br.readLine()) != null) {
					// Lines are joined without separators before the whole body is URL-decoded.
					results = results + line;
				}
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject(results);
			// Both values are read as text and re-parsed as arrays. A missing key throws and sends
			// control to the failure branch.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				// Every listed field is required, because getString throws on a missing one.
				// service_statestr is stored under the key service_showstr, which the adapter
				// reads.
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("service_name", myjObject.getString("service_name"));
				map.put("service_price", myjObject.getString("service_price"));
				map.put("service_icon", myjObject.getString("service_icon"));
				map.put("cwvid", myjObject.getString("cwvid"));
				map.put("service_state", myjObject.getString("service_state"));
				map.put("service_showstr", myjObject.getString("service_statestr"));
				map.put("service_iconstate", myjObject.getString("service_iconstate"));
				map.put("service_desc", myjObject.getString("service_desc"));
				resultlist.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first infos element is used. An empty array throws, which leads to the
			// failure path.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);		
			hminfo.put("carwash_name", infoObject.getString("carwash_name"));
			hminfo.put("carwash_contacter", infoObject.getString("carwash_contacter"));
			hminfo.put("carwash_contacterposition", infoObject.getString("carwash_contacterposition"));
			hminfo.put("carwash_contactermobile", infoObject.getString("carwash_contactermobile"));
			hminfo.put("carwash_iconstate", infoObject.getString("carwash_iconstate"));
			hminfo.put("carwash_statestr", infoObject.getString("carwash_statestr"));
			hminfo.put("open_state", infoObject.getString("open_state"));
			hminfo.put("carwash_address", infoObject.getString("carwash_address"));
			hminfo.put("carwash_phone", infoObject.getString("carwash_phone"));
			hminfo.put("carwash_lng", infoObject.getString("carwash_lng"));
			hminfo.put("carwash_lat", infoObject.getString("carwash_lat"));
			hminfo.put("carwash_sid", infoObject.getString("carwash_sid"));
			hminfo.put("check_rights", infoObject.getString("check_rights"));
			// The map click listener reads these fields. They are written here on the worker
			// thread.
			its_lng=infoObject.getString("carwash_lng");
			its_lat=infoObject.getString("carwash_lat");
			its_sid=infoObject.getString("carwash_sid");
			hminfo.put("picurl", infoObject.getString("picurl"));
			hminfo.put("res_str", infoObject.getString("res_str"));
			return resultlist;
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("check_rights", "no");
			hminfo.put("res_str", "no");
		}
		return resultlist;
	}

	//启动设置按钮时候回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
		System.out.println("resultCode是："+resultCode);
		switch (resultCode) { 
		case ONLY_RETURN: 
			requestCode =0; 
			if (resultCode==0) requestCode=0; 
			default: 
				switch (requestCode){ 
				case ONLY_RETURN:
					System.out.println("啥也不干");
					FIRSTLOAD();
					break;
				} 
		}

	}

	/**
	 * Renders each row map of the shared list. Besides the visible fields, it writes hidden values
	 * (id, state, icon state, full icon URL) that the item click listener reads back.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		/**
		 * Icons use one placeholder for loading, empty and failed images, and are drawn with
		 * corners rounded by radius 20.
		 */
		public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zzt_gridcommononfail)
			.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
			.showImageOnFail(R.drawable.zzt_gridcommononfail)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();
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
			// A new row view is inflated on each call. Every value is converted with toString, so
			// each key written by getData must be present.
			HashMap<String, Object> map = listItem.get(position);
			View view = LayoutInflater.from(context).inflate(
					R.layout.p4_btn35showdetaillistitem, null);
			TextView tv_name = (TextView) view.findViewById(R.id.service_name);
			tv_name.setText(map.get("service_name").toString());
			TextView tv_price = (TextView) view.findViewById(R.id.service_price);
			tv_price.setText(map.get("service_price").toString());
			TextView tv_id = (TextView) view.findViewById(R.id.cwvid);
			tv_id.setText(map.get("cwvid").toString());	
			TextView tv_state = (TextView) view.findViewById(R.id.service_state);
			tv_state.setText(map.get("service_state").toString());	
			TextView tv_stateshow = (TextView) view.findViewById(R.id.service_showstr);
			tv_stateshow.setText(map.get("service_showstr").toString());
			TextView tv_stateicon = (TextView) view.findViewById(R.id.service_iconstate);
			tv_stateicon.setText(map.get("service_iconstate").toString());	
			TextView tv_desc = (TextView) view.findViewById(R.id.service_desc);
			tv_desc.setText(map.get("service_desc").toString());
			ImageView iv_pic = (ImageView) view.findViewById(R.id.service_icon);
			// The server base address plus the relative service_icon path gives the full URL. It
			// is also stored in the hidden serviceicon_url view for the picture viewer.
			String picURL = "http://server.example/app/"+ map.get("service_icon").toString();
			imageLoader.displayImage(picURL, iv_pic, options);
			TextView tv_picurl = (TextView) view.findViewById(R.id.serviceicon_url);
			tv_picurl.setText(picURL);
			return view;
		}
	}
}
