/*
 * Shows the detail page for one supply listing whose id arrives as the "sid" extra. The page shows
 * a loading panel, fetches the listing as JSON over HTTP and fills the text views, the picture,
 * the map fields and the edit button from the first array element. Tapping the title shows a QR
 * code of the id, tapping the picture opens it full screen, and tapping the position row opens a
 * map. Returning from the edit screen fetches the listing again. Every fetch and retry goes
 * through get_infos, which swaps the loading panel and the content panel.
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
import android.view.View.OnClickListener;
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
import com.telsania.p3_activitys.P3_fsetting_setfreepublish_supplyupdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn23showdetail extends Activity{

	private ImageView detail_pic;
	private TextView detail_title,detail_updatetime,detail_lastline1,detail_lastline2,detail_lastline3,detail_lastline4,detail_lastline5,show_Title,its_address;
	private Button return_backBtn;
    private ImageView setting_Btn;
	/**
	 * sid identifies the listing being shown; uid is the current user's id as text, and it is sent
	 * with every fetch.
	 */
	String sid,picurl,uid,his_uid;
	private LinearLayout contain_Layout,waitting_Layout;
	private TextView waitting_text;
    private GifView zz_loading;
    
    private AlertDialog showpicDialog=null;
    private AlertDialog processDialog=null;
	
    public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    
    static final int FIRSTLOAD = 1;
    static final int NEWREFRESH = 2;
    static final int MORELOAD = 3;
    private final int ONLY_RETURN = 0;

    
    private Common_zztautoListView mListView;
    private List<ScanResult> list;
    public ImageLoader imageLoader;
    DisplayImageOptions options;
        
    private TextView loading_tip;
    /**
     * Starts as the picurl extra and is replaced by the server's picture path after each
     * successful fetch, so a tap on the picture always opens the latest image.
     */
    String this_picurl="";
    /**
     * The its_* values stay empty until a fetch succeeds, so the position check fails and a tap on
     * the position row does nothing before then.
     */
    String its_lng="";
    String its_lat="";
    String its_type="";
    String its_sid="";
    String its_id="";
    String its_title="";
    /**
     * Defaults to "issue" and is replaced only when the caller passes show_style; the edit button
     * can appear only in "issue" mode.
     */
    String show_style="issue";
    private AlertDialog carposqrdialog=null;
    LinearLayout tipcontainer_LinearLayout;
    LinearLayout maininfoscontainer_LinearLayout,listcontainer_LinearLayout,showposition_LinearLayout;
    GlobalData gdata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn23showdetail);
		
		// The activity expects a Bundle of extras holding sid and picurl; show_style is optional
		// and keeps its default when absent.
		Bundle bundle=getIntent().getExtras();
		sid=bundle.getString("sid");
		picurl=bundle.getString("picurl");
		this_picurl=picurl;
		show_style=bundle.getString("show_style", show_style);
		System.out.println("传过来的ID号:"+sid);
		System.out.println("传过来的picurl号:"+picurl);
    	
		zz_loading = (GifView) findViewById(R.id.zz_loading);
	    contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
	    waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
	    waitting_text = (TextView) findViewById(R.id.waitting_text);
	    
	    
    	zz_loading.setMovieResource(R.drawable.zz_waitting);
    	waitting_text.setText("正在获取数据......");
    	// The content stays hidden behind the waiting panel until get_infos reports a successful
    	// response.
    	contain_Layout.setVisibility(View.GONE);
    	waitting_Layout.setVisibility(View.VISIBLE);
    	
    	// After a failed load the waiting panel shows a retry message, so a tap on it runs the
    	// fetch again.
    	waitting_Layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
		    	waitting_text.setText("正在获取数据......");
				get_infos(sid);
			}
		});
    	
    	show_Title = (TextView) findViewById(R.id.show_Title);
    	show_Title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
  		    	waitting_text.setText("正在获取数据......");
  		    	contain_Layout.setVisibility(View.GONE);
  		    	waitting_Layout.setVisibility(View.VISIBLE);
				get_infos(sid);
			}
		});
    	
    	gdata = (GlobalData) getApplicationContext();
    	// Appending "" turns the id into text for the request query.
    	uid=gdata.getuid()+"";
    	
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	imageLoader=ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            // Images show placeholder drawables while loading, when the URI is empty and when
            // loading fails, and they are cached in memory and on disc.
            options = new DisplayImageOptions.Builder()
             .showImageOnLoading(R.drawable.common_waitting)
             .showImageForEmptyUri(R.drawable.common_empty)
             .showImageOnFail(R.drawable.common_onfail)
             .cacheInMemory(true)
             .cacheOnDisc(true)
             .considerExifParams(true)
             .build();
    	
            detail_pic = (ImageView) findViewById(R.id.detail_pic);
            // The passed picture URL is shown at once, so an image appears before the fetch
            // returns; the response may later replace it.
            imageLoader.displayImage(picurl, detail_pic, options);

    	// The fetch starts before the remaining views are looked up, so the response handler
    	// relies on the rest of onCreate running first.
    	get_infos(sid);
    	detail_title = (TextView) findViewById(R.id.detail_title);
		detail_title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				carposqrdialog = new AlertDialog.Builder(P4_btn23showdetail.this).create();
				carposqrdialog.setCancelable(true);
                 carposqrdialog.show();
                 // The custom layout is set on the dialog window only after show(), once that
                 // window exists.
                 carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
                 //信息
         		TextView itsqr_title=(TextView) carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
         		itsqr_title.setText(detail_title.getText().toString());
         		//二维码
         		ImageView itsqr_pic=(ImageView) carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
         		// The QR text joins a fixed prefix and the listing id with "|"; for sid 42 it is
         		// "hzzzt|supply|browse|42", drawn as a 210 by 210 bitmap.
         		String codeUrl="hzzzt|supply|browse|"+sid;
        		QR_Encode qrencode=new QR_Encode();
        		Bitmap qrcode = QR_Encode.create2DCoderBitmap(codeUrl, 210, 210);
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
    	
    	
       	detail_pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!this_picurl.equals("")&&!this_picurl.equals("")){
            		String pic_url = this_picurl;
            		String type = "common";
                	Intent intent = new Intent();
                    intent.setClass(P4_btn23showdetail.this, Common_showpicture.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("picurl", pic_url);	
                    bundle.putString("type", type);
                    intent.putExtras(bundle);
                    startActivity(intent);	
            	}
			}
		});
    	
       	showposition_LinearLayout = (LinearLayout) findViewById(R.id.showposition_LinearLayout);
       	showposition_LinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("经度："+its_lng+"纬度："+its_lat);
				// The map opens only when both coordinates are non-empty and not "null", and the
				// longitude is not "0.000000"; for example, lng "0.000000" with lat "30.1" does
				// nothing.
				if(!its_lng.isEmpty()&&!its_lng.equals("null")&&!its_lng.equals("0.000000")&&!its_lat.isEmpty()&&!its_lat.equals("null"))
				{
					Intent intent=new Intent();
					intent.setClass(P4_btn23showdetail.this, Common_mapshowposition.class);
					Bundle bundle=new Bundle();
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
       	
		//设置按钮
		setting_Btn=(ImageView) findViewById(R.id.setting_Btn);
		// The edit button stays hidden until a response grants rights and the page is in "issue"
		// mode.
		setting_Btn.setVisibility(View.GONE);
		setting_Btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
            	intent.setClass(P4_btn23showdetail.this, P3_fsetting_setfreepublish_supplyupdata.class);
            	intent.putExtra("sid", sid);
            	intent.putExtra("browse_showstyle", "issue");
				// Request code 0 makes onActivityResult fetch the listing again when the edit
				// screen returns.
				startActivityForResult(intent, 0);
			}
		});
	}
	
    /**
     * Puts up the waiting panel, requests the listing for the given sid with the user's uid, then
     * shows either the filled content or a retry message. It is called from onCreate, from both
     * retry taps and after the edit screen returns.
     */
    private void get_infos(String sid){
    	zz_loading.setMovieResource(R.drawable.zz_waitting);
    	waitting_text.setText("正在获取数据……");
    	//调节字体大小
    	int now_textsize=(int) waitting_text.getTextSize()+1;
    	waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)now_textsize);
    	//颜色
    	waitting_text.setTextColor(Color.parseColor("#006600"));
    	contain_Layout.setVisibility(View.GONE);
    	waitting_Layout.setVisibility(View.VISIBLE);
        
    	String url= "http://www.app-server.example/zzt/p4/btn2/p4_btn23/php/get_detailinfos.php?sid="+sid+"&uid="+uid;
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
                     String statustr = t;
                     JSONObject statusJson;
             try {
                 // The response must be a JSON array; only its first object is read, and any
                 // missing key throws JSONException, which moves the page to the failure state.
                 statusJson = (new JSONArray(statustr)).getJSONObject(0);
                 System.out.println("获取版本信息成功");
                 //设置标题
                 show_Title.setText(statusJson.getString("show_Title"));
                 
                 //供求信息标题
                 detail_title.setText(statusJson.getString("supply_title"));
                 detail_updatetime.setText(statusJson.getString("update_timestr"));
                 detail_lastline1.setText(statusJson.getString("supply_name"));
                 detail_lastline2.setText(statusJson.getString("supply_price"));
                 detail_lastline3.setText(statusJson.getString("supply_desc"));
                 detail_lastline4.setText(statusJson.getString("supply_contacter"));
                 detail_lastline5.setText(statusJson.getString("supply_phone"));
                 
                 its_address.setText(statusJson.getString("lastline7"));
                 
                 // The server returns a path relative to the app's base URL, and the prefix turns
                 // it into a full image URL.
                 String now_picurl="http://www.app-server.example/zzt/"+statusJson.getString("supply_icon");
                 this_picurl=now_picurl;
                 System.out.println("图片路径："+now_picurl);
 				
                 imageLoader.displayImage(now_picurl, detail_pic, options);
                 
                 // his_uid keeps the owner id from the response; the edit button depends on
                 // check_rights and not on comparing it with uid.
                 his_uid=statusJson.getString("uid");
                 System.out.println("uid:"+uid);
                 System.out.println("check_rights:"+statusJson.getString("check_rights"));
                 // Both conditions must hold: check_rights "yes" with show_style "issue" shows the
                 // button, and "yes" with any other style hides it.
                 if(statusJson.getString("check_rights").equals("yes")&&show_style.equals("issue")){
                 	setting_Btn.setVisibility(View.VISIBLE);
                 }else{
                 	setting_Btn.setVisibility(View.GONE);
                 }
                 
                 its_lng=statusJson.getString("supply_lng");
                 its_lat=statusJson.getString("supply_lat");
                 // The listing type is always "supply" here, and the map screen receives it
                 // together with the two ids and the title.
                 its_type="supply";
                 its_sid=statusJson.getString("supply_sid");
                 its_id=statusJson.getString("sid");
                 its_title=statusJson.getString("supply_title");
                 //显示信息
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
         	// A network or HTTP failure shows the same failure animation and retry text as a
         	// malformed response.
         	zz_loading.setMovieResource(R.drawable.zz_failure);
         	waitting_text.setText("获取数据失败,点击再次尝试");
             contain_Layout.setVisibility(View.GONE);
             waitting_Layout.setVisibility(View.VISIBLE);
             } 
        });
    }
    
  //从其他窗口返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	System.out.println("resultCode是："+resultCode);
    	// A result code of 0 is forced onto request code 0, so a cancelled return also triggers a
    	// refresh; a result such as -1 from request 0 reaches the same case.
    	if(resultCode==ONLY_RETURN){
    		requestCode=ONLY_RETURN;
    	}
    		switch (requestCode) {
    		case 0:
    			System.out.println("啥也不干");
    			//刷新数据
    			get_infos(sid);
    			break;
    		}
    	}

}
