/*
 * Shows the detail page for the record whose cwzid arrives in the launching intent, fetched as
 * JSON from a PHP endpoint. onCreate binds the views and click handlers, shows the intent's
 * picture at once, then calls get_infos, which hides the content behind a loading panel until the
 * asynchronous response fills the text views, image and map fields. Those map fields, plus
 * this_picurl, are shared state read later by the picture and map click handlers. Tapping the
 * header title or returning from another screen with a cancelled result reloads the data.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn33showdetail extends Activity {
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	GlobalData gdata;
	private Button return_backBtn;
	private ImageView setting_Btn;
	private LinearLayout contain_Layout, waitting_Layout;
	private GifView zz_loading;
	private TextView loading_tip, show_Title, waitting_text;
	private AlertDialog showpicDialog = null;
	private AlertDialog processDialog = null;
	/**
	 * cwzid keys both the HTTP query and the QR payload; picurl is only the initial image shown
	 * before the server answers.
	 */
	String cwzid, uid, picurl;
	private List<ScanResult> list;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	LinearLayout listcontainer_LinearLayout, maininfoscontainer_LinearLayout,
			tipcontainer_LinearLayout, showposition_LinearLayout;
	DisplayImageOptions options;
	private final int ONLY_RETURN = 0;
	private ImageView detail_pic;
	private Common_zztautoListView mListView;
	private TextView detail_title, detail_addtime, detail_sortname, its_address;
	public ImageLoader imageLoader;
	/**
	 * Replaced by the server's image URL on a successful load, so the picture viewer opens the
	 * latest image rather than the intent's one.
	 */
	String this_picurl = "";
	/**
	 * Filled from the JSON response; they stay empty until a load succeeds, which keeps the map
	 * handler from opening.
	 */
	String its_lng = "", its_lat = "", its_type = "", its_sid = "",
			its_id = "", its_title = "";
	String show_style = "issue";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn33showdetail);

		// 获得传递来的cwzid等参数
		Bundle bundle = this.getIntent().getExtras();
		cwzid = bundle.getString("cwzid");
		picurl = bundle.getString("picurl");
		this_picurl = picurl;
		show_style = bundle.getString("show_style");
		System.out.println("传过来的ID号:" + cwzid);
		System.out.println("传过来的picurl号:" + picurl);

		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		// Content stays hidden until get_infos succeeds, so the user never sees empty
		// placeholders.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				get_infos();
			}
		});
		// 全局变量初始化
		gdata = (GlobalData) this.getApplicationContext();
		uid = gdata.getuid() + "";
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		// 获取实例对象
		imageLoader = ImageLoader.getInstance();
		// The singleton is initialised with a default configuration on each create before the
		// first displayImage call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)
				.showImageForEmptyUri(R.drawable.common_empty)
				.showImageOnFail(R.drawable.common_onfail).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		detail_pic = (ImageView) findViewById(R.id.detail_pic);
		imageLoader.displayImage(picurl, detail_pic, options);

		detail_title = (TextView) findViewById(R.id.detail_title);
		// 点击标题显示二维码
		detail_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new dialog is built on every tap and kept in carposqrdialog; its layout must
				// be set after show, once the window exists.
				carposqrdialog = new AlertDialog.Builder(P4_btn33showdetail.this)
				.create();
		carposqrdialog.setCancelable(true);
		carposqrdialog.show();
		carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
		
		TextView itsqr_title = (TextView) carposqrdialog.getWindow().findViewById(
				R.id.itsqr_title);
		itsqr_title.setText(detail_title.getText().toString());
		ImageView itsqr_pic = (ImageView) carposqrdialog.getWindow().findViewById(
				R.id.itsqr_pic);
		
		// 车位号
		String codeUrl = "hzzzt"+"|"+"carjvbao"+"|"+"browse"+"|"+cwzid;
		new QR_Encode();
		Bitmap qrcode = QR_Encode.create2DCoderBitmap(codeUrl, 210, 210);
		itsqr_pic.setImageBitmap(qrcode);
			}
		});
		detail_addtime = (TextView) findViewById(R.id.detail_addtime);
		detail_sortname = (TextView) findViewById(R.id.detail_sortname);
		its_address = (TextView) findViewById(R.id.its_address);
		
		// 点击查看图片
		detail_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!this_picurl.equals("")&&!this_picurl.equals("")) {
					Intent intent = new Intent();
					intent.setClass(P4_btn33showdetail.this,
							Common_showpicture.class);
					Bundle bundle = new Bundle();
					String type = "common";
					bundle.putString("picurl", this_picurl);
					bundle.putString("type", type);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// 查看地图
		showposition_LinearLayout = (LinearLayout) findViewById(R.id.showposition_LinearLayout);
		showposition_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("经度：" + its_lng + "纬度：" + its_lat);
				// Opens the map only when both coordinates look real: empty or "null" text blocks
				// it, and a longitude of exactly "0.000000" is treated as unset.
				if (!its_lng.isEmpty() && !its_lng.equals("null")&&!its_lng.equals("0.000000")
						&& !its_lat.isEmpty() && !its_lat.equals("null")) {
					Intent intent = new Intent();
					intent.setClass(P4_btn33showdetail.this,
							Common_mapshowposition.class);
					new Bundle();
					intent.putExtra("its_lng", its_lng);
					intent.putExtra("its_lat", its_lat);
					intent.putExtra("its_type", its_type);
					intent.putExtra("its_sid", its_sid);
					intent.putExtra("its_id", its_id);
					intent.putExtra("its_title", its_title);
					startActivity(intent);
				}
			}
		});
		get_infos();
	}

	/**
	 * Starts a fetch and switches to the loading panel; the result is applied later on the
	 * callback, not when this method returns.
	 */
	private void get_infos() {
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		// Each call enlarges the tip text by one pixel from its current size, e.g. 30px becomes
		// 31px, and a failure adds one more.
		int textsize = (int) waitting_text.getTextSize() + 1;
		waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		waitting_text.setTextColor(Color.parseColor("#006600"));
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		String url = "http://www.app-server.example/zzt/p4/btn3/p4_btn33/php/get_detailinfos.php?cwzid="
				+ cwzid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {// 开始连接时

			}

			@Override
			public void onSuccess(String t) {// 连接成功时
				System.out.println("正在尝试");
				System.out.println(t);
				try {
					// The body must be a JSON array; only its first object is read, and an empty
					// array or non-array text throws and shows the error state.
					JSONArray jArray = new JSONArray(t);
					JSONObject jsonObj = jArray.getJSONObject(0);
					
					System.out.println("获取版本信息成功");
					// Views are filled one key at a time, so a missing key throws midway and
					// leaves earlier views updated while later fields keep their old values.
					detail_title.setText(jsonObj.getString("detail_title"));
					detail_addtime.setText((jsonObj.getString("update_timestr")));
					detail_sortname.setText((jsonObj.getString("detail_sortname")));
					its_address.setText(jsonObj.getString("its_address"));
					// 获取照片URL
					String now_picurl = jsonObj.getString("detail_icon");
					// The server returns a relative path, so the base address is prefixed before
					// loading and storing it.
					now_picurl = "http://www.app-server.example/zzt/" + now_picurl;
					this_picurl = now_picurl;
					System.out.println("图片路径："+now_picurl);
					imageLoader.displayImage(now_picurl, detail_pic, options);
					its_lng = jsonObj.getString("its_lng");
					its_lat = jsonObj.getString("its_lat");
					// The type is fixed here rather than read from the response.
					its_type = "jvbao";
					its_sid = jsonObj.getString("its_sid");
					its_id = jsonObj.getString("its_id");
					its_title = jsonObj.getString("its_title");
					// 显示页面内容
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					// Parse errors stay on the loading panel with a failure image; the header
					// title tap is the way to retry.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("线程抛出，获取信息失败");
					int textsize = (int) waitting_text.getTextSize() + 1;
					waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							textsize);
					waitting_text.setTextColor(Color.parseColor("red"));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {// 连接失败时

				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取信息失败");
				int textsize = (int) waitting_text.getTextSize() + 1;
				waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textsize);
				waitting_text.setTextColor(Color.parseColor("#cc0000"));

			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A cancelled result (0) maps to ONLY_RETURN; any other result is replaced by requestCode,
		// so the switch also matches when requestCode is 0, e.g. resultCode -1 with requestCode 0
		// reloads.
		resultCode = (resultCode == 0) ? ONLY_RETURN : requestCode;
		switch (resultCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			get_infos();
			break;
		}
	}
	/**
	 * Holds the most recent QR dialog built by the title click handler.
	 */
	private AlertDialog carposqrdialog = null;
}
