/*
 * Shows one business's profile header and its list of services, loaded from a server. onCreate
 * wires the views and click handlers, then calls FIRSTLOAD. Do_LoadData runs getData on a worker
 * thread, which posts bid and uid, turns the JSON "lists" array into row maps and, as a side
 * effect, fills hminfo and its_lng/its_lat/its_sid. The Handler then runs on the main thread: it
 * merges the rows into listItem according to msg.what, copies hminfo into the header views and
 * picks which status panels are visible. Coming back from the management screen starts a fresh
 * load.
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
import com.telsania.p3_activitys.P3_fsetting_businessshowlistcommon;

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

//商家服务基本信息页面
public class P4_btn112showdetail extends Activity implements Common_zztautoListView.IXListViewListener {
	// 对话框
	private AlertDialog showpicDialog = null;
	private AlertDialog processDialog = null;
	private AlertDialog carposqrdialog = null;
	//当前页面商家的参数
	String bid;
	String picurl;
	//返回键
	private Button return_backBtn; 
	private final int ONLY_RETURN=0;
	/**
	 * Fixed type tag passed as the "its_type" extra to both the map screen and the management
	 * screen.
	 */
	String its_type="business";
	/**
	 * Set from bid in onCreate and used as the id for favorites, the management screen and the map
	 * screen.
	 */
	String its_id="";
	String its_sid="";
	/**
	 * Empty until a successful getData stores the server coordinates; the location click only
	 * opens the map once both are non-empty and not the literal text "null".
	 */
	String its_lng="";
	String its_lat="";
	//显示标题
	private TextView show_Title;
	//位置显示图标
	LinearLayout showposition_LinearLayout;
	// 二维码显示
	private ImageView qr_iconiv;
	public ImageLoader imageLoader;
	Bitmap qrcode;
	DisplayImageOptions options;
	GlobalData gdata;
	String uid;
	// 数据是否正常获取文本标签
	private TextView loading_tip;
	// 内容GIF播放
	private GifView list_loading;
	// 内容部分布局
	LinearLayout listcontainer_LinearLayout;
	// 状态显示区域
	LinearLayout tipcontainer_LinearLayout;
	//点击图片显示
	private ImageView business_icon;
	// 店铺姓名
	private TextView business_name;
	// 店主
	private TextView business_contacter;
	// 店主职务
	private TextView business_contacterposition;
	// 店主电话
	private TextView business_contactermobile;
	// 实名认证标志
	private TextView business_iconstate;
	// 实名认证描述
	private TextView business_statestr;
	// 商家地址
	private TextView business_address;
	// 商家电话
	private TextView business_phone;
	// 店铺列表
	private Common_zztautoListView mListView; 
	private List<ScanResult> list;
	private ComonListViewAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so the handler must change it in place
	 * (clear/addAll) and then notify; assigning a new list here would leave the adapter showing
	 * the old rows.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Becomes true only when the QR dialog is opened while check_rights is "yes"; the save click
	 * on the QR image checks it.
	 */
	boolean setqrcode=false;
	// 管理按钮
	private ImageView setting_Btn;
	//加载状态布局
	private LinearLayout waitting_Layout;
	//加载过程gif图
	private GifView zz_loading;
	//加载过程描述文字
	private TextView waitting_text;
	//加载界面
	private LinearLayout contain_Layout;
	//商家获取的基本信息
	private HashMap<String, String> hminfo  = new HashMap<String, String>();
	/**
	 * Stays "no" until a load with res_str "yes" copies the server value here; the QR save option
	 * reads it when the dialog opens.
	 */
	String check_rights="no";
	/**
	 * Replaced by the "show_style" extra in onCreate; the management button shows only when this
	 * is "issue".
	 */
	String show_style="issue";
	//初始化加载数据操作的标识码
	static final int FIRSTLOAD = 1;
	// 刷新数据
	static final int NEWREFRESH = 2;
	// 加载数据
	static final int MORELOAD = 3;

	// 数据处理
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// msg.obj is the list returned by getData, which is always a list (empty on network or
			// parse failure).
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The chosen pull-down condition is only logged; it is not sent with the request.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
			// FIRSTLOAD and NEWREFRESH replace the rows, while MORELOAD appends. For example, 3
			// rows followed by a MORELOAD returning 2 gives a footer of "已经显示5条记录".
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
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;

			}
			//加载数据之后,根据数据的情况显示是否有数据
			if(listItem.size()==0)
			{
//				查询不到个数服务内容
				list_loading.setMovieResource(R.drawable.zz_sunface);
				// An empty result, which includes a failed request, swaps the list area for the
				// tip area with its sun face and "no service data" text.
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有服务数据");
			}else
			{
//				查询到个数记录，显示详细信息
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
		
			//公共的商家基本信息
	//店铺名
	
		business_name.setText(hminfo.get("business_name"));
		//店主姓名
		business_contacter.setText(hminfo.get("business_contacter"));
		//店主职务
		business_contacterposition.setText(hminfo.get("business_contacterposition"));
		//店主手机
		business_contactermobile.setText(hminfo.get("business_contactermobile"));
		//实名认证状态
		business_iconstate.setText(hminfo.get("business_iconstate"));
		//实名认证状态描述
		business_statestr.setText(hminfo.get("business_statestr"));
		//店铺地址
		business_address.setText(hminfo.get("business_address"));
		//店铺电话
		business_phone.setText(hminfo.get("business_phone"));
		
		
		// getData always leaves res_str in hminfo: either the server value, stored last after
		// every other field parsed, or "no" from its catch block.
		if (hminfo.get("res_str").equals("yes")) {
			//设定图标
			String mainincon_picurl="http://www.service-host.example/web/"+hminfo.get("picurl");
			imageLoader.displayImage(mainincon_picurl,business_icon, options);
			//管理权限
			 check_rights = hminfo.get("check_rights");
			// Both the server's rights flag and the caller's show_style must agree before the
			// management button appears.
			if (check_rights.equals("yes")&&show_style.equals("issue")) {	
				// 有管理权限时显示
				setting_Btn.setVisibility(View.VISIBLE);		
			} else {
				setting_Btn.setVisibility(View.GONE);
		
			}
		
			// Any open_state other than "open" hides the whole content behind a resting message;
			// tapping that panel calls FIRSTLOAD again.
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
			// Failure state: the waiting panel stays over the content, and its click listener
			// retries with FIRSTLOAD.
			zz_loading.setMovieResource(R.drawable.zz_failure);
			waitting_text.setText("获取数据失败,点击再次尝试");
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);

		}
		}
	};

	@Override
	public void onRefresh() {

		// Pull-down refresh reloads from scratch and replaces the list instead of appending.
		NEWREFRESH();

	}

	@Override
	public void onLoadMore() {


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn112showdetail);
		
		// The activity must be started with extras carrying "bid"; the bundle is used directly
		// with no check for its absence.
		Bundle bundle = getIntent().getExtras();
		bid = bundle.getString("bid");
		picurl=bundle.getString("picurl");
		show_style=bundle.getString("show_style");
		
		its_id=bid;

		// / 返回键
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		
				P4_btn112showdetail.this.finish();
			}
		});
		// The application object is cast to GlobalData, so the app must be configured to use that
		// class; uid is sent with every load and favorite call.
		gdata = ((GlobalData) getApplicationContext());
		uid = gdata.getuid() + "";
	
		//商家收藏
		business_name = (TextView) findViewById(R.id.business_name);
		business_name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The name is disabled before the favorite call so repeat taps are ignored. It is
				// re-enabled only for "no" or an unrecognized reply, so the user can retry, and
				// stays disabled for "yes" and "have".
				business_name.setEnabled(false);
				String bid=its_id;
				String res_str = BaseAty.Addto_Favorite(uid, "business", "common",bid);
				if (res_str.equals("yes")) {
					Toast.makeText(P4_btn112showdetail.this, "成功添加关注!", 1000).show();
				    business_name.setEnabled(false);
				} else if (res_str.equals("no")) {
					Toast.makeText(P4_btn112showdetail.this, "添加关注失败!", 1000).show();
					business_name.setEnabled(true);
				} else if (res_str.equals("have")) {
					Toast.makeText(P4_btn112showdetail.this, "你已经关注过!", 1000).show();
					business_name.setEnabled(false);
				} else {
					Toast.makeText(P4_btn112showdetail.this, "关注失败,请检查网络!", 1000).show();
					business_name.setEnabled(true);
				}
			}

		});
		// 二维码显示
		qr_iconiv = (ImageView) findViewById(R.id.qr_iconiv);
		qr_iconiv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new dialog is built on each tap. show() comes before
				// getWindow().setContentView so the window exists before its content is replaced
				// with the QR layout.
				carposqrdialog = new AlertDialog.Builder(P4_btn112showdetail.this)
						.create();
				carposqrdialog.setCancelable(true);
				carposqrdialog.show();
				carposqrdialog.getWindow().setContentView(
						R.layout.common_qrdialog);
				TextView itsqr_title = (TextView) carposqrdialog.getWindow()
						.findViewById(R.id.itsqr_title);
				
				itsqr_title.setText(business_name.getText().toString());
				ImageView itsqr_pic = (ImageView) carposqrdialog.getWindow()
						.findViewById(R.id.itsqr_pic);
			
				// ///////////////////////////////具体的二维码生成内容格式
				String codeUrl = "hzzzt|business|browse|" + bid;
				// //////////////////////////////////////////////////////
				QR_Encode encode = new QR_Encode();
				// 生成的二维码图片显示宽高
				qrcode = encode.create2DCoderBitmap(codeUrl, 500, 500);
				itsqr_pic.setImageBitmap(qrcode);

				// check_rights is read when the dialog opens, so the save option is only attached
				// after a successful load has reported rights.
				if (check_rights.equals("yes")) {
					setqrcode = true;
					itsqr_pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (setqrcode) {
								//有管理权限才能保存二维码
								View view = View.inflate(
										P4_btn112showdetail.this,
										R.layout.common_qrcode2bitmap, null);
								String content = business_name.getText()
										.toString();
								Log.e("tag", content);
								String type = "up";
								String dir = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/"
										+ "zzt"
										+ "/"
										+ "photos"
										+ "/"
										+ "qrcode"
										+ "/"
										+ "business"
										+ "/";
								// Slashes and backslashes in the business name become underscores
								// so the name cannot form subfolders; for example "A/B" is saved
								// as "A_B.jpg" under dir.
								String filename = business_name.getText()
										.toString().replace('/', '_')
										.replace('\\', '_') + ".jpg";
								BaseAty.qrcodewaterprint(view, qrcode, content, type,
										dir, filename);
								Toast.makeText(P4_btn112showdetail.this,
										"二维码生成并保存于：" + dir, 1000).show();
							}
						}
					});
				}

			}

		});

		// 管理界面

		setting_Btn = (ImageView) findViewById(R.id.setting_Btn);
		// Hidden until the handler sees both rights and the "issue" style.
		setting_Btn.setVisibility(View.GONE);
		setting_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
			    String its_servicetype="businessservice";
			    
				// Opens the management list for this business with request code 0.
				// onActivityResult treats that code as a reason to reload.
				Intent intent = new Intent();

				intent.putExtra("list_id", its_id);
				intent.putExtra("picurl", picurl);
				intent.putExtra("its_type", its_type);
				intent.putExtra("its_servicetype", its_servicetype);
				intent.putExtra("browse_showstyle", "issue");

				intent.setClass(P4_btn112showdetail.this,
						P3_fsetting_businessshowlistcommon.class);
				startActivityForResult(intent, 0);
			}
		});

		// 商家图片显示
		business_icon = (ImageView) findViewById(R.id.business_icon);
		// ImageLoader is a singleton; the adapter calls init on the same instance with its own
		// options.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(P4_btn112showdetail.this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting) //
				.showImageForEmptyUri(R.drawable.common_empty) //
				.showImageOnFail(R.drawable.common_onfail) //
				.cacheInMemory(true) //
				.cacheOnDisc(true) //
				.considerExifParams(true) //
				.build();
		// The icon first comes from the intent's picurl and is replaced once the server's picurl
		// arrives in the handler.
		imageLoader.displayImage(picurl, business_icon, options);
		business_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				showpicDialog = new AlertDialog.Builder(P4_btn112showdetail.this)
						.create();
				showpicDialog.setCancelable(true);
				showpicDialog.show();
				showpicDialog.getWindow().setContentView(
						R.layout.common_showpicdialog);
				ImageView process_GIF = (ImageView) showpicDialog.getWindow()
						.findViewById(R.id.process_GIF);
				// The dialog reuses whatever drawable the header icon currently shows, so it may
				// still be the loading or fallback image.
				process_GIF.setImageDrawable(business_icon.getDrawable());
				TextView processtext_NAME = (TextView) showpicDialog
						.getWindow().findViewById(R.id.processtext_NAME);
			
				processtext_NAME.setText(business_name.getText().toString());
				TextView processtext_DESC = (TextView) showpicDialog
						.getWindow().findViewById(R.id.processtext_DESC);
				
				processtext_DESC.setText(business_statestr.getText().toString());
				// The verification text is captured when the dialog opens; the full-size picture
				// opens only if it reads exactly "yes".
				final String iconstate = business_iconstate.getText().toString();
				process_GIF.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (iconstate.equals("yes")) {
							String type = "common";
							Intent intent = new Intent();
							intent.setClass(P4_btn112showdetail.this,
									Common_showpicture.class);

							Bundle bundle = new Bundle();
							// The full view is given the intent's picurl, not the server path used
							// for the header icon.
							bundle.putString("picurl", picurl);
							bundle.putString("type", type);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
			}
		});
		//第一步，整体提取商家的基本信息
		//实名认证信息
		business_iconstate = (TextView) findViewById(R.id.business_iconstate);
		//实名认证状态描述
		business_statestr = (TextView) findViewById(R.id.business_statestr);
	//店主姓名
	business_contacter = (TextView) findViewById(R.id.business_contacter);
		//店主职务
	business_contacterposition = (TextView) findViewById(R.id.business_contacterposition);
		//店主手机
	business_contactermobile = (TextView) findViewById(R.id.business_contactermobile);
		//店铺地址
	business_address = (TextView) findViewById(R.id.business_address);
		//店铺电话
	business_phone = (TextView) findViewById(R.id.business_phone);		
		//位置显示
	
		showposition_LinearLayout = (LinearLayout) findViewById(R.id.showposition_LinearLayout);
		// The header text views above are looked up after the listeners that read them are set.
		// This works because those listeners only run on a click or after a load result.
		showposition_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("经度："+its_lng+"纬度："+its_lat);
				// Both coordinates must be present and not the text "null" before the map opens;
				// taps before a successful load do nothing.
				if (!its_lng.isEmpty()&&!its_lng.equals("null")&&!its_lat.isEmpty()&&!its_lat.equals("null")) {
					
			
					Intent intent = new Intent();
					intent.setClass(P4_btn112showdetail.this, Common_mapshowposition.class);
					Bundle bundle = new Bundle();
					intent.putExtra("its_lng",its_lng );
					intent.putExtra("its_lat", its_lat );
					intent.putExtra("its_type", its_type);
					intent.putExtra("its_sid", its_sid);
					intent.putExtra("its_id", its_id);
					intent.putExtra("its_title", business_name.getText().toString());
					startActivity(intent);
				
				}
			}
		});
		
		System.out.println("进到翻译结果页面2……");

		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2; // 设置下拉model
		// 内容部分定义
		// GIF开启
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		// 内容层引用定义
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		// 状态层引用定义
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		// 状态层文字部分
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		// 默认一开始的时候状态区域覆盖内容区域，以便进行初始化工作
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		// The waiting panel covers the content until the first result decides what to show.
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		//状态区域触发事件，初次获取数据的时候，需要等待
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Tapping the waiting panel, for example after a failure, shows the waiting
				// animation again and starts a full reload.
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				// 执行提交事件
				FIRSTLOAD();
			}
		});

		// 列表内容部分是否能够获得数据的标志，如果获得数据，正常显示记录数，否则显示状态信息
		// 列表部分定义
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		// 数据不能获取显示文本标签
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		// The list area starts in its tip state; the handler switches to the list only when rows
		// arrive.
		loading_tip.setText("正在获取数据……");
		// 内容GIF滚动
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// 默认显示加载状态，等待数据加载完成之后显示数据
		// 初始化时显示状态标签，用户点击之后重新加载
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		// The adapter is built on listItem itself, which the handler later fills.
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);
		// Keys and labels are paired by index, and LinkedHashMap keeps them in this order. The
		// loop runs over headerCondition.length, so the label array must be at least as long as
		// the key array.
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		// Same pairing as the header: each footer key maps to its label, in order.
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);

		}
		//提前设定好刷新条件和加载条件
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				// Position 0 is the header row and position size+1 the footer. For example, with 3
				// services, positions 1 to 3 are services and 4 is the footer.
				if (position != 0 && position != (listItem.size() + 1)) {
					// 列表具体服务点击事件处理，跳过头部和底部标签

					// 点击图片显示,主要显示服务项目的小图片

					final TextView view = (TextView) itemView.findViewById(R.id.bvid);

					final ImageView service_icon = (ImageView) itemView
							.findViewById(R.id.service_icon);
					// Row values are read back from the row's hidden text views, which getView
					// fills, rather than from listItem.
					final String iconstate = ((TextView) itemView
							.findViewById(R.id.service_iconstate))
							.getText().toString();
					final String picurl = ((TextView) itemView
							.findViewById(R.id.serviceicon_url))
							.getText().toString();

					showpicDialog = new AlertDialog.Builder(P4_btn112showdetail.this)
							.create();
					showpicDialog.setCancelable(true);
					showpicDialog.show();
					showpicDialog.getWindow().setContentView(
							R.layout.common_showpicdialog);
					ImageView process_GIF = (ImageView) showpicDialog
							.getWindow().findViewById(R.id.process_GIF);
					process_GIF.setImageDrawable(service_icon.getDrawable());
					TextView processtext_NAME = (TextView) showpicDialog
							.getWindow().findViewById(R.id.processtext_NAME);
				
					// The dialog title joins the service's price text and its status text with no
					// separator.
					processtext_NAME.setText(((TextView) itemView
							.findViewById(R.id.service_price)).getText().toString()+((TextView) itemView
									.findViewById(R.id.service_showstr)).getText().toString());
					TextView processtext_DESC = (TextView) showpicDialog
							.getWindow().findViewById(R.id.processtext_DESC);
			
					processtext_DESC.setText(((TextView) itemView
							.findViewById(R.id.service_name)).getText().toString());
					
					// As with the header icon, the full picture opens only when the service's
					// verification text is "yes".
					process_GIF.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (iconstate.equals("yes")) {
								String type = "common";
								Intent intent = new Intent();
								intent.setClass(P4_btn112showdetail.this,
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
		// The first load starts last, after every view the handler touches has been assigned.
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");

	}

	private void FIRSTLOAD() {
		// Sets the list tip text before starting the load; refresh and load-more do not change it.
		loading_tip.setText("正在获取服务项目数据……");
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/**
	 * Each call starts a new thread, waits 700 ms, runs getData, and posts the result. The Handler
	 * is created while the activity is built on the main thread, so the UI updates run there.
	 */
	private void Do_LoadData(final int what) {
		// 开启线程来发起网络请求
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 线程休眠700ms
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 获取Handler对象
				Message msg = handler.obtainMessage();
				// 为发送的消息msg设置标识参数，这样一来handler对象才能区分是谁的消息
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 加载数据
	public ArrayList<HashMap<String, Object>> getData(int what) {
		// Returned empty if the request or parsing fails; rows parsed before a parse error are
		// still returned.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";

			// 手动添加固定路径
			String target = "http://www.service-host.example/web/p4/btn1/p4_btn112/php/get_serviceslist.php";
	
			System.out.println(target);
			System.out.println("路径正确"+bid);
	
			// Sends a form-encoded POST with bid and uid; the response is read as UTF-8.
			HttpPost httpRequest = new HttpPost(target);
			// Post运作传送变量用NameValuePair储存

			// //请求下传参数
			List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
			params.add(new BasicNameValuePair("bid", bid));
			params.add(new BasicNameValuePair("uid", uid));

			
			System.out.println("翻译传入参数");

			System.out.println("获取操作状态值");
			// Any request error is only logged. results stays empty, so the JSON parse below fails
			// and the catch marks the load as failed.
			try {

				httpRequest.setEntity(new UrlEncodedFormEntity(params));
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));

				System.out.println("6");
				// 判断是否请求成功
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					System.out.println("get message");

					String line = "";
					while ((line = br.readLine()) != null) {
						results += line;
					}
					results = URLDecoder.decode(results, "utf-8");
					System.out.println("番译返回取值结果 " + results);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// //////////////////////传输完成,处理返回的数据/////////////////////////
		
			try {
				
				//返回多列表
				JSONObject jsonObject = new JSONObject(results);
				// The response must be an object whose "lists" and "infos" values are JSON arrays,
				// read as strings and parsed again.
				String list_response = jsonObject.getString("lists");
				String info_response = jsonObject.getString("infos");
				
		
				JSONArray listJsonArray = new JSONArray(list_response);
				System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
				// Each row map must carry every key getView reads; the server's service_statestr
				// is stored under service_showstr.
				for (int i = 0; i <listJsonArray.length(); i++) {
				
					// ////////对list循环取出信息///////////
					JSONObject myjObject = listJsonArray
							.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("service_name", myjObject.getString("service_name"));
					map.put("service_price", myjObject.getString("service_price"));
					map.put("service_icon", myjObject.getString("service_icon"));
					map.put("bvid", myjObject.getString("bvid"));
					map.put("service_state", myjObject.getString("service_state"));
					map.put("service_showstr", myjObject.getString("service_statestr"));
					map.put("service_iconstate", myjObject.getString("service_iconstate"));
					map.put("service_desc", myjObject.getString("service_desc"));
				
					resultlist.add(map);
				}
				//向外面提供商家的基本信息
				JSONArray infoJsonArray = new JSONArray(info_response);
				// Only the first element of infos is used as the business header.
				JSONObject infoObject = infoJsonArray.getJSONObject(0);
			    hminfo.put("business_name",infoObject.getString("business_name"));
			    hminfo.put("business_contacter",infoObject.getString("business_contacter"));
			    hminfo.put("business_contacterposition",infoObject.getString("business_contacterposition") );
			    hminfo.put("business_contactermobile",infoObject.getString("business_contactermobile") );
			    hminfo.put("business_iconstate",infoObject.getString("business_iconstate") );
			    hminfo.put("business_statestr",infoObject.getString("business_statestr") );
			    hminfo.put("open_state",infoObject.getString("open_state") );
				hminfo.put("business_address", infoObject.getString("business_address"));
				hminfo.put("business_phone", infoObject.getString("business_phone"));
				hminfo.put("business_lng", infoObject.getString("business_lng"));
				hminfo.put("business_lat", infoObject.getString("business_lat"));
				hminfo.put("business_sid",infoObject.getString("business_sid") );
				hminfo.put("check_rights",infoObject.getString("check_rights") );
				//赋予全局变量经纬度，方便点击的时候直接链接到另外活动的地图页面
				its_lng=infoObject.getString("business_lng");
				its_lat=infoObject.getString("business_lat");
				its_sid=infoObject.getString("business_sid");
				hminfo.put("picurl", infoObject.getString("picurl"));
				hminfo.put("res_str", infoObject.getString("res_str"));
		
			} catch (JSONException e) {
				// On a parse failure rights are withdrawn and res_str set to "no", which makes the
				// handler show the failure panel.
				e.printStackTrace();
				// 数据解析失败时，不给管理权限并标记获取失败
				hminfo.put("check_rights", "no");
				hminfo.put("res_str", "no");
			}

		return resultlist;

	}

	// 管理页面返回之后重新加载数据
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A result code of 0 (RESULT_CANCELED, for example after pressing back) goes to case 0.
		// Any other code uses requestCode, which is 0 for the management screen, so both paths
		// reload.
		switch (resultCode == 0 ? 0 : requestCode) {
		case 0:
			// 直接重新加载网络数据
			FIRSTLOAD();

			break;

		}
	}

	// 创建列表的适配器，它控制着ListView的数据加载
	public class ComonListViewAdapter extends BaseAdapter {
		// 自己的适配器
		private ArrayList<HashMap<String, Object>> listItem = null;
		private Context context;
		public ImageLoader imageLoader;

		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			// Keeps a reference to the activity's list, so the handler's clear/addAll is what
			// notifyDataSetChanged reflects.
			this.listItem = listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Row images use the same fallback image for loading, empty and failed states, and
			// corners are rounded with radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zzt_gridcommononfail) //
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) //
					.showImageOnFail(R.drawable.zzt_gridcommononfail) //
					.cacheInMemory(true) //
					.cacheOnDisc(true) //
					.considerExifParams(true) //
					.displayer(new RoundedBitmapDisplayer(20)) //
					.build();

		}

		@Override
		public int getCount() {

			// The count follows the shared list, including changes the handler makes before
			// notifying.
			return listItem.size(); // /返回数组的长度
		}

		@Override
		public Object getItem(int position) {

			// Click handling reads row data from the row's views, not through getItem or
			// getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 获取HashMap的数据
			HashMap<String, Object> map = listItem.get(position);

			// 构建View来显示item
			View view = LayoutInflater.from(context).inflate(
					R.layout.p4_btn112showdetaillistitem, null);

			// 具体服务描述名称
			TextView service_name = (TextView) view.findViewById(R.id.service_name);
			// Each row view is inflated fresh, and every key is read with toString, so each map
			// must contain all of them; getData stores all eight.
			service_name.setText(map.get("service_name").toString());
		
			// 具体服务价格
			TextView service_price = (TextView) view.findViewById(R.id.service_price);
			service_price.setText(map.get("service_price").toString());
			
			// 记录标志码
			TextView bvid = (TextView) view.findViewById(R.id.bvid);
			bvid.setText(map.get("bvid").toString());
		
			// 服务状态
			TextView service_state = (TextView) view.findViewById(R.id.service_state);
			service_state.setText(map.get("service_state").toString());
		
			// 服务状态描述
			TextView service_showstr = (TextView) view.findViewById(R.id.service_showstr);

			service_showstr.setText(map.get("service_showstr").toString());
			
			// 记录实名标志码
			TextView service_iconstate = (TextView) view.findViewById(R.id.service_iconstate);
			service_iconstate.setText(map.get("service_iconstate").toString());
		
			// 服务描述
			TextView service_desc = (TextView) view.findViewById(R.id.service_desc);
			service_desc.setText(map.get("service_desc").toString());
	
			// 服务图片显示,记得要加网址
			ImageView service_icon = (ImageView) view.findViewById(R.id.service_icon);

			// The server gives a relative icon path, which is joined to the web root to form the
			// full image address.
			String picURL = "http://www.service-host.example/web/"
					+ map.get("service_icon").toString();

			imageLoader.displayImage(picURL, service_icon, options);
			// 保存图片网址，供点击时显示大图
			TextView serviceicon_url = (TextView) view
					.findViewById(R.id.serviceicon_url);
			// The full address is stored in a hidden view so the item click can open the large
			// picture without going back to listItem.
			serviceicon_url.setText(picURL);
			

			return view;
		}
	
	}

}
