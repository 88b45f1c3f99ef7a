/*
 * Shows the details of one record, identified by the "cid" extra, and loads its fields from the
 * server. onCreate wires the views and tap handlers, shows a waiting panel and calls get_infos.
 * The HTTP callback fills the text views, the picture, the map fields and the visibility of the
 * setting button from the first object of a JSON array. The click handlers read fields such as
 * this_picurl, its_lng and its_lat, so they act on whatever the last successful load stored.
 * Tapping the waiting panel or the title reloads, and so does returning from the edit screen.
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
import com.telsania.p3_activitys.P3_fsetting_setfreepublish_charityupdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn27showdetail extends Activity{
	private AlertDialog showpicDialog = null;
	private AlertDialog processDialog = null;
    public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    private  List<ScanResult> list;
	
	private Common_zztautoListView mListView;			
	static final int FIRSTLOAD = 1;  //判断是否为第一次加载的常量
	static final int NEWREFRESH = 2;  //判断是否刷新的常量
	static final int MORELOAD = 3;  //判断是否加载更多的常量
	
	String cid;
	String uid;
	String his_uid;
	
	private TextView show_Title;   //头部标题
	private Button return_backBtn;   //返回键
	private ImageView setting_Btn;   //设置键
	
	private TextView detail_title;
	private TextView detail_updatetime;
	private TextView detail_lastline1;
	private TextView detail_lastline2;
	private TextView detail_lastline3;
	private TextView its_address;
	private ImageView detail_pic;   //展示图片
	private LinearLayout contain_Layout;   //容器（显示正确布局）
	private LinearLayout waitting_Layout;   //等待中布局
	private GifView zz_loading;   //gif加载图片
	private TextView waitting_text;   //等待中的文本
	/**
	 * picurl is the picture passed in by the caller. this_picurl starts equal to it and is
	 * replaced by the server icon URL on every successful load. The picture tap handler reads
	 * this_picurl.
	 */
	String picurl;  //传过来的图片路径
	String this_picurl="";
	
	/**
	 * The its_* fields stay empty until get_infos succeeds, so the position tap does nothing
	 * before the first load.
	 */
	String its_lng="";
	String its_lat="";
	String its_type="";
	String its_sid="";
	String its_id="";
	String its_title="";
	
	/**
	 * Defaults to "issue" when the caller passes no "show_style". The setting button can only
	 * appear in "issue" mode.
	 */
	String show_style="issue";
	LinearLayout listcontainer_LinearLayout;
	LinearLayout maininfoscontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	LinearLayout showposition_LinearLayout;
	/**
	 * Equals the request code passed to startActivityForResult, so a normal return and a cancelled
	 * return both lead to a reload.
	 */
	private final int ONLY_RETURN = 0;
	
	//获取应用级数据
	GlobalData gdata;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn27showdetail);
		
		// Requires an extras bundle carrying "cid". "show_style" is optional and falls back to the
		// field default.
		Bundle bundle0 = this.getIntent().getExtras(); //用getExtras（）方法保存来自经过Intent传递的数据
		cid = bundle0.getString("cid");  //使用句柄获得数据
		picurl = bundle0.getString("picurl");  //获取传过来的图片路径
		this_picurl=picurl;
		show_style = bundle0.getString("show_style", show_style);
		System.out.println("传过来的ID号:"+cid);
		System.out.println("传过来的picurl号:"+picurl);
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);  //加载waittingGIF图
		waitting_text.setText("正在获取数据......");  //显示正在加载中信息
		// The main content stays hidden until get_infos succeeds. The waiting panel doubles as the
		// error and retry panel.
		contain_Layout.setVisibility(View.GONE);  //主界面隐藏
		waitting_Layout.setVisibility(View.VISIBLE);   //刷新界面显示
		// Retry tap: restores the loading animation and text after a failure, then fetches again.
		// The content panel is already hidden in the failure state, so visibility is left alone
		// here.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {  //点击刷新重新加载
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_infos(cid);
			}
		});	
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Unlike the waiting-panel tap, the title tap can happen while content is shown, so it
		// hides the content before reloading.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_infos(cid);
			}
		});
		//uid
		gdata = (GlobalData) getApplicationContext(); // 获取全局数据
		// Concatenating with "" turns the value from getuid into text for the query string.
		uid = gdata.getuid()+"";
		//返回键
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() { //返回键点击
			@Override
			public void onClick(View v) {
				finish(); // 结束页面
			}
		});
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Placeholders cover the loading, empty-URL and failed cases. Images are cached in memory
		// and on disc, so reopening the same URL avoids a new download.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)
				.showImageForEmptyUri(R.drawable.common_empty)
				.showImageOnFail(R.drawable.common_onfail)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();
		// 显示图片
		detail_pic = (ImageView) findViewById(R.id.detail_pic);  //展示图片
		// Shows the caller's picture at once. get_infos later swaps in the server icon.
		imageLoader.displayImage(picurl, detail_pic,options);
		///////////////////////////////获取内容数据///////////////////////////////////////
		get_infos(cid);
		///////////////////////////////点击放大二维码///////////////////////////////////////
		detail_title = (TextView) findViewById(R.id.detail_title);
		// Tapping the title opens a dialog with a QR code for this record, 210 by 210 pixels. The
		// custom layout is set after show(), so its views are looked up through the dialog window.
		detail_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carposqrdialog = new AlertDialog.Builder(P4_btn27showdetail.this).create(); 
				carposqrdialog.setCancelable(true);  //点击外点击区域是否可以退出
				carposqrdialog.show();
				carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);  //自定义布局
				TextView itsqr_title = (TextView) carposqrdialog.getWindow().findViewById(R.id.itsqr_title); 
				itsqr_title.setText(detail_title.getText().toString());
				ImageView itsqr_pic = (ImageView) carposqrdialog.getWindow().findViewById(R.id.itsqr_pic); 
				// QR payload, e.g. cid "15" gives "hzzzt|charity|browse|15".
				String url = "hzzzt|charity|browse|"+cid;
				QR_Encode f = new QR_Encode();
				Bitmap bmp = f.create2DCoderBitmap(url, 210, 210); // 生成二维码
				itsqr_pic.setImageBitmap(bmp);
			}
		});
		detail_updatetime = (TextView) findViewById(R.id.detail_updatetime);
		detail_lastline1 = (TextView) findViewById(R.id.detail_lastline1);
		detail_lastline2 = (TextView) findViewById(R.id.detail_lastline2);
		detail_lastline3 = (TextView) findViewById(R.id.detail_lastline3);
		its_address = (TextView) findViewById(R.id.its_address);
		detail_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full-screen viewer with type "common" only when a picture URL is
				// known.
				if(this_picurl.equals("")||this_picurl.equals("")){
					
				}else{
					String type = "common";
					Intent intent = new Intent();
					intent.setClass(P4_btn27showdetail.this, Common_showpicture.class);
					Bundle bundle = new Bundle();
					bundle.putString("picurl", this_picurl);
					bundle.putString("type", type);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		showposition_LinearLayout = (LinearLayout) findViewById(R.id.showposition_LinearLayout);  //点击查看位置按钮
		showposition_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("经度："+ its_lng +"纬度："+its_lat);
				// The tap is ignored when either coordinate is empty or the literal "null", which
				// org.json getString returns for a JSON null. It is also ignored when the
				// longitude is "0.000000". A latitude of zero is not checked.
				if(its_lng.isEmpty()||its_lng.equals("null")||its_lng.equals("0.000000")||its_lat.isEmpty()||its_lat.equals("null")){
					
				}else{
					Intent intent = new Intent();
		    		intent.setClass(P4_btn27showdetail.this,Common_mapshowposition.class);
		    		Bundle bundle = new Bundle();
		    		intent.putExtra("its_lng",its_lng);
		    		intent.putExtra("its_lat",its_lat);
		    		intent.putExtra("its_type",its_type);
		    		intent.putExtra("its_sid",its_sid);
		    		intent.putExtra("its_id",its_id);
		    		intent.putExtra("its_title",its_title);
		    		startActivity(intent);
				}
			}
		});
		setting_Btn = (ImageView) findViewById(R.id.setting_Btn); //头部展示按钮
		// Hidden until a load reports check_rights "yes" in "issue" mode.
		setting_Btn.setVisibility(View.GONE);
        // 设置按钮
        setting_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent();
        		// Request code 0 is ONLY_RETURN, so coming back from the edit screen always
        		// triggers get_infos.
        		intent.setClass(P4_btn27showdetail.this, P3_fsetting_setfreepublish_charityupdata.class); // 将设置页面 作为结果页面
        		intent.putExtra("cid", cid);
        		intent.putExtra("browse_showstyle", "issue");
        		startActivityForResult(intent, 0);
            }
        });
	}
	/**
	 * A new dialog is built on each title tap, and this field keeps the most recent one.
	 */
	private AlertDialog carposqrdialog = null; //dialog
	///////////////////////////////获取数据///////////////////////////////////////
	private void get_infos(String cid) {   
		// Both cid and the current uid go into the query.
		String url = "http://www.locator.example/app/p4/btn2/p4_btn27/php/get_detailinfos.php?cid="+cid+"&uid="+uid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(url, new AjaxCallBack<String>(){
			@Override
			public void onStart() { 
				
			}
			@Override
			public void onSuccess(String t) {  
				System.out.println("正在尝试");
				System.out.println(t);
				try{  
					// The response must be a JSON array whose first object holds every key read
					// below. An empty array or a missing key throws JSONException, which takes the
					// failure branch.
					JSONArray jsonarraystatus = new JSONArray(t);  
					JSONObject statusJson = jsonarraystatus.getJSONObject(0);   
					System.out.println("获取版本信息成功");
					show_Title.setText(statusJson.getString("show_Title"));
					detail_title.setText(statusJson.getString("charity_title"));
					detail_updatetime.setText(statusJson.getString("update_timestr"));
					detail_lastline1.setText(statusJson.getString("charity_desc"));
					detail_lastline2.setText(statusJson.getString("charity_contacter"));
					detail_lastline3.setText(statusJson.getString("charity_phone"));
					its_address.setText(statusJson.getString("its_address"));
					// charity_icon is a relative path appended to the app base, e.g. "img/a.png"
					// becomes ".../app/img/a.png".
					String now_picurl = "http://www.locator.example/app/"+statusJson.getString("charity_icon") ;
					this_picurl = now_picurl;
					System.out.println("图片路径："+now_picurl);
					imageLoader.displayImage(now_picurl, detail_pic, options);
					his_uid = statusJson.getString("uid");
					System.out.println("uid:"+uid);
					//设置显示内容
					System.out.println("check_rights:"+statusJson.getString("check_rights"));
					// The setting button appears only when the server answers "yes" and the page
					// was opened in "issue" mode. Any other value hides it again on reload.
					if(statusJson.getString("check_rights").equals("yes")&&show_style.equals("issue")){
						setting_Btn.setVisibility(View.VISIBLE);   //显示设置按钮
					}else{
						setting_Btn.setVisibility(View.GONE);
					}
					its_lng = statusJson.getString("charity_lng");
					its_lat = statusJson.getString("charity_lat");
					// Fixed type sent to the map screen alongside the server ids.
					its_type = "charity";
					its_sid = statusJson.getString("charity_sid");
					its_id = statusJson.getString("cid");
					its_title=statusJson.getString("charity_title");
					//设置显示内容
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				}catch (JSONException e){  
					// A parse failure shows the failure animation and a retry prompt. The waiting
					// panel's tap handler performs the retry.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					//设置显示内容
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}  
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Network errors get the same failure state as parse errors, so the user sees one
				// retry path.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				//设置显示内容
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}); 
	} 
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
      super.onActivityResult(requestCode, resultCode, data);  
      //判断resultCode  
      if(resultCode == RESULT_CANCELED) {  
          requestCode = ONLY_RETURN;  
      }  
      //处理数据  
      System.out.println("resultCode是："+resultCode);
      switch(requestCode) {  
        case ONLY_RETURN:  
        	System.out.println("啥也不干");
        	get_infos(cid);
          break; 
        default:  
          break;    
      }  
    }

}
