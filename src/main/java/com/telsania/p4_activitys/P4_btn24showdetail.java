/*
 * Shows the detail of one demand record identified by the "did" extra. The passed picture appears
 * at once, then get_infos fetches the record as JSON and fills the text views, picture, location
 * fields and edit-button visibility from the first array element. A waiting panel replaces the
 * content while a fetch is pending or after it fails, and tapping that panel or the title fetches
 * again. Each successful fetch stores the location fields used to open the map, the title text
 * feeds the QR dialog, and returning from the edit screen triggers another fetch so edits appear.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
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
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.p3_activitys.P3_fsetting_setfreepublish_demandupdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn24showdetail extends Activity{
	
	private AlertDialog showpicDialog = null;
	
	public ImageLoader imageLoader;	
	DisplayImageOptions options;
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();	
	private AlertDialog processDialog = null;
	
/////////////////成员变量开始
		private Common_zztautoListView mListView; //加载更多的自定义ListView
		private List<ScanResult> list; // 扫描信息列表
		LinearLayout listcontainer_LinearLayout;
		private LinearLayout contain_Layout;
		LinearLayout maininfoscontainer_LinearLayout; // 主窗口
		LinearLayout showposition_LinearLayout;
		private Button return_backBtn; // 返回按钮
		LinearLayout tipcontainer_LinearLayout; // ListView无数据的时候提示
		private ImageView detail_pic;
		private TextView detail_title;
		private TextView detail_updatetime;
		private TextView detail_lastline1;
		private TextView detail_lastline2;
		private TextView detail_lastline3;
		private TextView detail_lastline4;
		private TextView detail_lastline5;
		private GifView zz_loading;				
		private LinearLayout waitting_Layout;
		private TextView show_Title;
		private TextView its_address;
		private TextView waitting_text;
		private ImageView setting_Btn;
		/**
		 * Request code for the edit screen, matched again in onActivityResult.
		 */
		private final int ONLY_RETURN = 0;
//////////////////成员变量结束
	String picurl;
	String did;
	String uid;
	String his_uid;
	/**
	 * Defaults to "issue", and the edit button can only become visible while it equals "issue";
	 * the intent extra may override it.
	 */
	String show_style = "issue";
	GlobalData gdata;
	/**
	 * Starts as the passed picture URL and is replaced by the fetched icon URL on success; the
	 * full-screen viewer opens this value, and an empty value makes the picture tap do nothing.
	 */
	String this_picurl = ""; 
////////////////位置信息传递开始
	String its_lng = "";
	String its_lat = "";
	String its_type = "";
	String its_sid = "";
	String its_id = "";
	String its_title = "";
////////////////位置信息传递结束	
	@Override
	// 程序入口
	protected void onCreate(Bundle savedInstanceState) { // 传入保存状态的包
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn24showdetail);

		// The caller must supply extras, because getExtras gives null otherwise; "did" is used by
		// every fetch and by the QR code.
		Bundle bundle = getIntent().getExtras(); // 初始化Bundle
		did = bundle.getString("did");
		picurl = bundle.getString("picurl");
		this_picurl = picurl;
		// The two-argument getString keeps "issue" when the extra is absent.
		show_style = bundle.getString("show_style", show_style);
		
		System.out.println("传过来的ID号:"+did);
		System.out.println("传过来的picurl号:"+picurl);
		
		zz_loading=(GifView)findViewById(R.id.zz_loading);		
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)findViewById(R.id.waitting_text);		
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");	
		// Content stays hidden behind the waiting panel until get_infos succeeds.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure this panel shows the failure animation, so a tap restores the waiting
		// animation and text and fetches again; visibility needs no change because the panel is
		// already shown.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_infos(did);
			}
		});
		show_Title = (TextView)findViewById(R.id.show_Title); 
		// A title tap forces a full reload by hiding the content before fetching.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");	
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_infos(did);
			}
		});
		// The uid comes from the application-wide GlobalData and is sent with every request.
		gdata = (GlobalData)this.getApplicationContext();
		uid = gdata.getuid()+"";
		
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn); // 初始化返回btn
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(P4_btn24showdetail.this));
		// Placeholders cover loading, an empty URI and failure; images are cached in memory and on
		// disk and rotated by EXIF data.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting) 	
				.showImageForEmptyUri(R.drawable.common_empty) 		
				.showImageOnFail(R.drawable.common_onfail) 			
				.cacheInMemory(true) 								
				.cacheOnDisc(true) 									
				.considerExifParams(true).build();					
		detail_pic = (ImageView) findViewById(R.id.detail_pic);
		
		// The passed picture shows immediately, and a successful fetch later replaces it with the
		// server icon.
		imageLoader.displayImage(picurl, detail_pic, options); 
		// The request is asynchronous and its callback writes to views looked up further down, so
		// those lookups must stay in onCreate.
		get_infos(did);
		
		//////////////设置二维码显示开始
		detail_title = (TextView)findViewById(R.id.detail_title);
		detail_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new dialog, and setContentView is called after show() so the
				// custom layout replaces the dialog's own content.
				carposqrdialog = new AlertDialog.Builder(P4_btn24showdetail.this).create(); 
				carposqrdialog.setCancelable(true);
				carposqrdialog.show();
				carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
				TextView itsqr_title = (TextView)carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
				// The dialog title copies the current detail_title text, which before a fetch is
				// whatever the layout holds.
				itsqr_title.setText(detail_title.getText().toString());
				ImageView itsqr_pic = (ImageView)carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
				// The payload is a fixed pipe-separated prefix followed by did, rendered as a 210
				// by 210 bitmap.
				String codeUrl="hzzzt|demand|browse|"+did;
				QR_Encode qr = new QR_Encode();
				Bitmap mBitmap = qr.create2DCoderBitmap(codeUrl,210, 210);
				itsqr_pic.setImageBitmap(mBitmap);
			}
		});
		//////////////设置二维码显示结束
		detail_updatetime = (TextView)findViewById(R.id.detail_updatetime);
		detail_lastline1 = (TextView)findViewById(R.id.detail_lastline1);
		detail_lastline2 = (TextView)findViewById(R.id.detail_lastline2);
		detail_lastline3 = (TextView)findViewById(R.id.detail_lastline3);
		detail_lastline4 = (TextView)findViewById(R.id.detail_lastline4);
		detail_lastline5 = (TextView)findViewById(R.id.detail_lastline5);
		its_address = (TextView)findViewById(R.id.its_address);
		
		detail_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tells the picture viewer which kind of picture it gets; always "common" here.
				String whichpic = "common";
				if(this_picurl.equals("")){
					return;
				}
				if(this_picurl.equals("")){
					return;
				}
				Intent intent=new Intent();
				intent.setClass(P4_btn24showdetail.this, Common_showpicture.class);
				Bundle bundle=new Bundle();
				bundle.putString("picurl", this_picurl);
				bundle.putString("type", whichpic);
				intent.putExtras(bundle);
				startActivity(intent);	
			}
		});
		
		showposition_LinearLayout = (LinearLayout)findViewById(R.id.showposition_LinearLayout);
		showposition_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("经度："+its_lng+"纬度："+its_lat);
				// The map opens only if both coordinates are non-empty and not the literal "null",
				// which getString returns for a JSON null, and longitude is not "0.000000".
				if(its_lng.isEmpty()||its_lng.equals("null")||its_lng.equals("0.000000")||its_lat.isEmpty()||its_lat.equals("null")){
					return;
				}
				Intent intent=new Intent();
				intent.setClass(P4_btn24showdetail.this, Common_mapshowposition.class);
				Bundle bundle=new Bundle();
				intent.putExtra("its_lng", its_lng);
				intent.putExtra("its_lat", its_lat);
				intent.putExtra("its_type", its_type);
				intent.putExtra("its_sid", its_sid);
				intent.putExtra("its_id", its_id);
				intent.putExtra("its_title", its_title);
				startActivity(intent);		
			}
		});
		
		setting_Btn = (ImageView)findViewById(R.id.setting_Btn);	
		// Hidden by default; only a successful fetch can reveal it.
		setting_Btn.setVisibility(View.GONE);
		setting_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P4_btn24showdetail.this, P3_fsetting_setfreepublish_demandupdata.class);	
				intent.putExtra("did", did); 	
				intent.putExtra("browse_showstyle", "issue");
				// Started for a result so that onActivityResult can reload the edited record.
				startActivityForResult(intent,ONLY_RETURN); 
			}
		});
	}	
	
	/**
	 * Builds a GET URL from did and uid, with a new FinalHttp per call, so repeated taps can start
	 * overlapping requests whose callbacks each overwrite the views.
	 */
	private void get_infos(String did){
		String url = "http://www.server.example/zzt/p4/btn2/p4_btn24/php/get_detailinfos.php?did="+did+"&uid="+uid;
		System.out.println(url);   
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(url, new AjaxCallBack<String>() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				try {
					// For a response like [{...}] only element 0 is read; an empty array makes
					// getJSONObject(0) throw, which leads to the failure panel.
					JSONArray jsonArray = new JSONArray(t);
					JSONObject statusJson = jsonArray.getJSONObject(0);
					System.out.println("获取版本信息成功");
					// Any missing key throws JSONException partway through, leaving earlier views
					// updated while the failure panel hides them.
					show_Title.setText(statusJson.getString("show_Title"));                        
					detail_title.setText(statusJson.getString("demand_title"));
					detail_updatetime.setText(statusJson.getString("update_timestr"));
					detail_lastline1.setText(statusJson.getString("demand_name"));
					detail_lastline2.setText(statusJson.getString("demand_price"));
					detail_lastline3.setText(statusJson.getString("demand_desc"));	
					detail_lastline4.setText(statusJson.getString("demand_contacter"));	
					detail_lastline5.setText(statusJson.getString("demand_phone"));
					its_address.setText(statusJson.getString("its_address"));
					// The icon path from the server is appended to a fixed base URL and kept in
					// this_picurl so a picture tap opens the fetched image.
					String now_picurl = "http://www.server.example/zzt/"+statusJson.getString("demand_icon");
					this_picurl = now_picurl;
					System.out.println("图片路径："+now_picurl);
					imageLoader.displayImage(now_picurl, detail_pic, options);
					his_uid = statusJson.getString("uid");
					System.out.println("uid:"+uid);
					System.out.println("check_rights:"+statusJson.getString("check_rights"));
				    // The button shows only when check_rights is exactly "yes" and the screen was
				    // opened in "issue" style; every other combination hides it, so a refetch can
				    // also hide it again.
				    if(statusJson.getString("check_rights").equals("yes")&&show_style.equals("issue")){
				    	setting_Btn.setVisibility(View.VISIBLE);
				    }else{
				    	setting_Btn.setVisibility(View.GONE);
				    }
				    // Coordinates are kept as the raw strings the server sent, and the map tap
				    // checks them as text.
				    its_lng = statusJson.getString("demand_lng");
				    its_lat = statusJson.getString("demand_lat");
				    its_type = "demand";
				    its_sid = statusJson.getString("demand_sid");
				    its_id = statusJson.getString("did");
				    its_title = statusJson.getString("demand_title");
				    // Content is revealed only after every field has parsed.
				    contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					// Parse failures and network failures share one failure display, and the
					// waiting panel's listener turns it into a retry.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");	
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}			
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The error details are not shown; the user only sees the retry prompt.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");	
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Holds the most recently created QR dialog; each title tap replaces the reference.
	 */
	private AlertDialog carposqrdialog = null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// 取消返回时也按 ONLY_RETURN 处理，重新加载详情
		switch(resultCode == RESULT_CANCELED ? ONLY_RETURN : requestCode)
		{
		case ONLY_RETURN:
			System.out.println("啥也不干");
			get_infos(did);
			break;
		default:
			break;
		}
	}	
}
