/*
 * Shows one record's details, fetched from the app server by the zid passed in the launch extras.
 * onCreate hides the content behind a loading panel, shows the passed picture at once, and calls
 * get_infos. On success get_infos fills the views and the shared fields (picture URL, coordinates,
 * owner uid); on failure it turns the panel into a tap-to-retry prompt. Click handlers read those
 * shared fields to open a full-size picture, a map or a settings screen, or to show a QR dialog.
 * Returning from settings triggers a reload through onActivityResult.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.p3_activitys.P3_fsetting_setzhiyou;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn21showdetail extends Activity {
	private TextView detail_title;
	private TextView detail_updatetime;
	private TextView detail_lastline1;
	private TextView detail_lastline2;
	private TextView detail_lastline3;
	private TextView detail_lastline4;
	private TextView detail_lastline5;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	public ImageLoader imageLoader;
	DisplayImageOptions options;

	String uid;
	GlobalData gdata;

	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	private TextView its_address;

	private ImageView detail_pic;
	LinearLayout maininfoscontainer_LinearLayout;

	private Button return_backBtn;
	private final int ONLY_RETURN = 0;
	LinearLayout showposition_LinearLayout;

	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;

	String his_uid;

	String zid;
	String picurl;

	/**
	 * Starts as the picture URL passed in and is replaced by the server's icon URL after each
	 * successful load, so a tap on the picture opens the most recent image.
	 */
	String this_picurl = "";

	/**
	 * Coordinates and identity of the record, filled by get_infos and forwarded to the map screen;
	 * until a load succeeds they stay empty, which keeps the map click from doing anything.
	 */
	String its_lng = "";
	String its_lat = "";
	String its_type = "";
	String its_sid = "";
	String its_id = "";
	String its_title = "";

	/**
	 * Falls back to "issue" when the caller passes no show_style; only in that style can the
	 * settings button become visible.
	 */
	String show_style = "issue";

	private ImageView setting_Btn;

	private AlertDialog carposqrdialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn21showdetail);

		// 对传过来的信息进行获取
		Bundle bundle = this.getIntent().getExtras();
		// The activity assumes it was started with extras; zid is reused by every reload and by
		// the QR code.
		zid = bundle.getString("zid");
		picurl = bundle.getString("picurl");
		this_picurl = picurl;
		// The two-argument getString keeps the field's initial "issue" when the key is absent.
		show_style = bundle.getString("show_style", show_style);

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// The loading panel doubles as the retry button after a failure; tapping it restarts the
		// animation and fetches again without hiding the content, which is already hidden in that
		// state.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_infos(zid);
			}
		});
		System.out.println("传过来的ID号:" + zid);
		System.out.println("传过来的picurl号:" + picurl);

		show_Title = (TextView) findViewById(R.id.show_Title);
		// A tap on the header title forces a full reload, hiding the content until the new
		// response arrives.
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_infos(zid);
			}
		});

		gdata = (GlobalData) getApplicationContext();
		// uid is read here, before get_infos runs, because the request query includes it.
		uid = gdata.getuid() + "";

		// 返回按钮创建
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		// 调用者的这段代码，用于初始化ImageLoader
		imageLoader = ImageLoader.getInstance();
		// Uses the library's default configuration, and the options below choose which drawables
		// stand in while loading, for an empty URL, or on failure, with memory and disk caching
		// on.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)
				.showImageForEmptyUri(R.drawable.common_empty)
				.showImageOnFail(R.drawable.common_onfail).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		detail_pic = (ImageView) findViewById(R.id.detail_pic);
		imageLoader.displayImage(picurl, detail_pic, options);

		// 获取相关信息
		get_infos(zid);

		detail_title = (TextView) findViewById(R.id.detail_title);
		// 点击标题弹出二维码对话框
		detail_title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// show() comes before setContentView on the window so the dialog's window already
				// exists; its title and image views are then found inside that custom layout.
				carposqrdialog=new AlertDialog.Builder(P4_btn21showdetail.this).create();
				carposqrdialog.setCancelable(true);
				carposqrdialog.show();
				carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
				
				TextView itsqr_title=(TextView)carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
				itsqr_title.setText(detail_title.getText().toString()); 
				
				ImageView itsqr_pic=(ImageView)carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
				// The QR payload is a pipe-separated string ending in this record's zid, drawn as
				// a 210 by 210 bitmap.
				String codeUrl = "hzzzt|zhiyou|browse|"+zid;
				QR_Encode fox = new QR_Encode();
				Bitmap qrcode = null;
				qrcode = QR_Encode.create2DCoderBitmap(codeUrl, 210, 210);
				itsqr_pic.setImageBitmap(qrcode);	
			}
		});

		detail_updatetime = (TextView) findViewById(R.id.detail_updatetime);

		detail_lastline1 = (TextView) findViewById(R.id.detail_lastline1);
		detail_lastline2 = (TextView) findViewById(R.id.detail_lastline2);
		detail_lastline3 = (TextView) findViewById(R.id.detail_lastline3);
		detail_lastline4 = (TextView) findViewById(R.id.detail_lastline4);
		detail_lastline5 = (TextView) findViewById(R.id.detail_lastline5);

		its_address = (TextView) findViewById(R.id.its_address);
		
		detail_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Opens the full-size viewer only when a picture URL is known, passing the common
				// type.
				if (!this_picurl.equals("") && !this_picurl.equals("")) {
					String type = "common";
					Intent openbigpic = new Intent();
					openbigpic.setClass(P4_btn21showdetail.this,Common_showpicture.class);

					Bundle openbigpicbundle = new Bundle();
					openbigpicbundle.putString("picurl", this_picurl);
					openbigpicbundle.putString("type", type);
					openbigpic.putExtras(openbigpicbundle);
					startActivity(openbigpic);
				}
			}
		});

		showposition_LinearLayout = (LinearLayout) findViewById(R.id.showposition_LinearLayout);
		showposition_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				System.out.println("经度：" + its_lng + "纬度：" + its_lat);
				// The coordinates arrive as strings, so an absent value may be empty or the
				// literal "null", and a longitude of "0.000000" is treated as no position; in any
				// of these cases the tap does nothing.
				if (!its_lng.isEmpty() && !its_lng.equals("null")
						&& !its_lng.equals("0.000000") && !its_lat.isEmpty()
						&& !its_lat.equals("null")) {

					Intent mapshowbike = new Intent();

					// 指定intent要启动的类
					mapshowbike.setClass(P4_btn21showdetail.this,
							Common_mapshowposition.class);
					Bundle b = new Bundle();
					mapshowbike.putExtra("its_lng", its_lng);
					mapshowbike.putExtra("its_lat", its_lat);
					mapshowbike.putExtra("its_type", its_type);
					mapshowbike.putExtra("its_sid", its_sid);
					mapshowbike.putExtra("its_id", its_id);
					mapshowbike.putExtra("its_title", its_title);
					startActivity(mapshowbike);

				}
			}
		});

		setting_Btn = (ImageView) findViewById(R.id.setting_Btn);
		// Hidden until a successful load reports check_rights "yes".
		setting_Btn.setVisibility(View.GONE);

		setting_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				Intent setting = new Intent();
				// 指定intent要启动的类
				setting.setClass(P4_btn21showdetail.this,
						P3_fsetting_setzhiyou.class);
				// Opens settings for the record owner's uid from the last response, with request
				// code 0 so onActivityResult reloads on return.
				setting.putExtra("uid", his_uid);
				setting.putExtra("browse_showstyle", "issue");
				startActivityForResult(setting, 0);

			}
		});

	}

	/**
	 * Builds a GET request from zid and the current user's uid and expects a JSON array whose
	 * first element holds every field read below. A missing key or malformed body throws
	 * JSONException and leads to the same retry panel as a network failure.
	 */
	private void get_infos(final String zid) {

		String requrl = "http://www.appserver.example/app/p4/btn2/p4_btn21/php/get_detailinfos.php?"
				+ "zid="
				+ zid
				+"&uid="
				+ uid;
		
		System.out.println(requrl);
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(requrl, new AjaxCallBack<String>() {
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				try {
					// Only the first object of the array is used; an empty array also throws and
					// shows the failure state.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					System.out.println("获取版本信息成功");

					show_Title.setText(statusJson.getString("show_Title"));
					detail_title.setText(statusJson.getString("zhiyou_title"));
					detail_updatetime.setText(statusJson
							.getString("detail_updatetime"));
					detail_lastline1.setText(statusJson.getString("zhiyou_name"));
					detail_lastline3
							.setText(statusJson.getString("zhiyou_price"));
					detail_lastline4.setText(statusJson.getString("lastline4"));
					detail_lastline5.setText(statusJson.getString("lastline5"));
					its_address.setText(statusJson.getString("its_address"));

					// The server returns a relative icon path, which is joined to the server's
					// base URL to form the displayed URL.
					String now_picurl = "http://www.appserver.example/app/" + statusJson.getString("zhiyou_icon");
					this_picurl = now_picurl;
					System.out.println("图片路径："+now_picurl);
					// 对图片p做出改变
					imageLoader.displayImage(now_picurl, detail_pic, options);

					his_uid = statusJson.getString("uid");
					System.out.println("uid:"+uid);
					System.out.println("check_rights:"+statusJson.getString("check_rights"));
					
					// Both conditions must hold: the server grants rights and the screen was
					// opened in issue style; any other value hides the button again on reload.
					if (statusJson.getString("check_rights").equals("yes")&&show_style.equals("issue")) {
						setting_Btn.setVisibility(View.VISIBLE);
					} else {
						setting_Btn.setVisibility(View.GONE);
					}

					its_lng = statusJson.getString("zhiyou_lng");
					its_lat = statusJson.getString("zhiyou_lat");
					// The type is fixed here rather than read from the response.
					its_type = "zhiyou";
					its_sid = statusJson.getString("zs_id");
					its_id = statusJson.getString("zid");
					its_title = statusJson.getString("zhiyou_title");

					// The content is revealed only after every field above has been read, so a
					// partly parsed response never shows.
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);

				} catch (JSONException e) {
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		});
	}

	/**
	 * Any return from the settings screen reloads the record.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);

		// If resultCode is 0 (RESULT_CANCELED) the switch takes 0; otherwise it takes requestCode,
		// which is 0 for the settings launch, so a resultCode of -1 with requestCode 0 also lands
		// in case 0 and reloads.
		switch (resultCode == this.ONLY_RETURN ? this.ONLY_RETURN
				: requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			get_infos(zid);
			break;
		}
	}

}
