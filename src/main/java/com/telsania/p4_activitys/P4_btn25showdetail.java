/*
 * Shows one item's details, identified by the "sid" extra. The picture passed in appears at once,
 * while a waiting panel covers the content until get_infos gets a JSON reply from the server. A
 * successful reply fills the text views and stores the coordinates and picture URL in fields that
 * the click listeners read later. A failed reply turns the waiting panel into a retry button. The
 * detail title opens a QR dialog, the picture opens a full viewer and the position row opens a
 * map. The edit button appears only when the server grants rights, and returning from the edit
 * screen reloads the data.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.os.Bundle;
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
import com.telsania.p3_activitys.P3_fsetting_setfreepublish_secondupdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn25showdetail extends Activity {
	private TextView show_Title=null;
	private TextView detail_title=null;
	private TextView detail_updatetime=null;
	private TextView detail_lastline1=null;
	private TextView detail_lastline2=null;
	private TextView detail_lastline3=null;
	private TextView detail_lastline4=null;
	private TextView detail_lastline5=null;
	private TextView its_address=null;
	LinearLayout showposition_LinearLayout=null;
	
	private ImageView detail_pic=null;
	private Button return_backBtn=null;	
	
	private Common_zztautoListView mListView=null;
	LinearLayout  maininfoscontainer_LinearLayout=null;
	
    DisplayImageOptions options;
    private List<ScanResult> list;

    LinearLayout  listcontainer_LinearLayout=null;
    LinearLayout  tipcontainer_LinearLayout=null;
    
    private TextView loading_tip=null;
	
	GlobalData gdata=null;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	
	
	String uid;
	String sid;
	/**
	 * Picture URL from the extras; this_picurl starts as a copy of it and is replaced after a
	 * successful load.
	 */
	String picurl;
	String his_uid;
	public ImageLoader imageLoader;
	private final int ONLY_RETURN=0;
	
	private AlertDialog showpicDialog =null;
	private AlertDialog processDialog =null;
    //文本提示域
	private TextView waitting_text=null;
	//动画
	private GifView zz_loading=null;
	//布局
	private LinearLayout contain_Layout=null;
	private LinearLayout waitting_Layout=null;
	/**
	 * Read by the picture click listener; get_infos overwrites it with the server's icon URL, so
	 * after a load it always points at the server copy.
	 */
	String this_picurl="";
	private ImageView setting_Btn=null;
	
	/**
	 * Map data is filled only by a successful get_infos; until then these stay empty, so the
	 * position click does nothing.
	 */
	String its_lng="";
	String its_lat="";
	String its_type="";
	String its_sid="";
	String its_id="";
	String its_title="";
	/**
	 * Defaults to "issue" when the caller passes no "show_style"; only "issue" lets the edit
	 * button become visible.
	 */
	String show_style="issue";
	
	private AlertDialog carposqrdialog=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn25showdetail);
		
		Bundle bundle = this.getIntent().getExtras();
		// The sid is used in the request URL, in the QR payload and in the edit screen's intent.
		sid=bundle.getString("sid");
		picurl=bundle.getString("picurl");
		this_picurl=picurl;
		
		// The two-argument getString returns the current "issue" value when the key is absent.
		show_style=bundle.getString("show_style", show_style);
		
        System.out.println("传过来的ID号:"+sid);
        System.out.println("传过来的picurl号:"+picurl);
		
		zz_loading=(GifView) findViewById(R.id.zz_loading);
        contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);
        waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);
        waitting_text=(TextView) findViewById(R.id.waitting_text);
        
        zz_loading.setMovieResource(R.drawable.zz_waitting);
        waitting_text.setText("正在获取数据......");
        
        // Content stays hidden until onSuccess has parsed every field, so a partly filled screen
        // is never shown.
        contain_Layout.setVisibility(View.GONE);
        waitting_Layout.setVisibility(View.VISIBLE);
        
        // The waiting panel doubles as the retry button after a failure; it is already visible
        // here, so only the animation and text are reset.
        waitting_Layout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	
            	zz_loading.setMovieResource(R.drawable.zz_waitting);
                waitting_text.setText("正在获取数据......");
                get_infos(sid);
            }
            });
		
        show_Title=(TextView) findViewById(R.id.show_Title);   
        // Tapping the header reloads on demand; it hides the content first so the waiting panel
        // shows progress during the new request.
        show_Title.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	
            	zz_loading.setMovieResource(R.drawable.zz_waitting);
                waitting_text.setText("正在获取数据......");
                contain_Layout.setVisibility(View.GONE);
                waitting_Layout.setVisibility(View.VISIBLE);
                get_infos(sid);
            }
            });
        
		gdata=(GlobalData)getApplicationContext();
		// The uid is made a string by appending "" and is sent as a query parameter with every
		// request.
		uid=gdata.getuid()+"";
		
	    return_backBtn=(Button)findViewById(R.id.return_backBtn);
	    return_backBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				
			}
        });
	    
	    imageLoader = ImageLoader.getInstance();
		// The loader is initialised on every onCreate with the default configuration, before the
		// first displayImage call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)		// resource or drawable
				.showImageForEmptyUri(R.drawable.common_empty)	// resource or drawable
				.showImageOnFail(R.drawable.common_onfail)			// resource or drawable
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();										
			
        detail_pic=(ImageView)findViewById(R.id.detail_pic);	
        // The picture passed in is shown at once, so an image appears before the server replies;
        // the reply may replace it.
        imageLoader.displayImage(picurl, detail_pic, options);
	    
        // The request is asynchronous; the text views its success callback writes are looked up
        // further down in this method.
        get_infos(sid);
	    detail_title=(TextView)findViewById(R.id.detail_title);
	    detail_title.setOnClickListener(new OnClickListener(){
	        	@Override
	        	public void onClick(View arg0) {
	        		carposqrdialog = new AlertDialog.Builder(P4_btn25showdetail.this).create();
	        		carposqrdialog.setCancelable(true);
	        		carposqrdialog.show();
	        		// The custom layout is set on the dialog's window after show(), replacing the
	        		// default dialog content.
	        		carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
	        		
	        		TextView  itsqr_title=(TextView)carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
	        		// The dialog title copies whatever the detail title currently shows, which is
	        		// the server's title once loading has succeeded.
	        		itsqr_title.setText(detail_title.getText().toString());
	        		
	        		ImageView itsqr_pic=(ImageView)carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
	        		
	        		// The QR payload is a fixed pipe-separated prefix plus the sid; it is rendered
	        		// as a 210x210 bitmap.
	        		String codeUrl="hzzzt|second|browse|"+sid;
	        		
	        		QR_Encode  qrencode=new QR_Encode();
	        		Bitmap  bit=qrencode.create2DCoderBitmap(codeUrl, 210, 210);
	        		itsqr_pic.setImageBitmap(bit);
	        		
	        	
	        	}
	        });
	    detail_updatetime=(TextView)findViewById(R.id.detail_updatetime);
	    detail_lastline1=(TextView)findViewById(R.id.detail_lastline1);
	    detail_lastline2=(TextView)findViewById(R.id.detail_lastline2);
	    detail_lastline3=(TextView)findViewById(R.id.detail_lastline3);
	    detail_lastline4=(TextView)findViewById(R.id.detail_lastline4);
	    detail_lastline5=(TextView)findViewById(R.id.detail_lastline5);
	    its_address=(TextView)findViewById(R.id.its_address);
		 
		
	   
		detail_pic.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				

				 // The full-screen viewer opens only for a non-empty URL and receives the fixed
				 // type "common".
				 if(!this_picurl.equals("")&&!this_picurl.equals("")){

					String type="common";
                	
                	Intent intent=new Intent();
            	    intent.setClass(P4_btn25showdetail.this,Common_showpicture.class);
            	    Bundle bundle=new Bundle();
            	    bundle.putString("picurl", this_picurl);
            	    bundle.putString("type", type);
            	    intent.putExtras(bundle);
            	    startActivity(intent);
				}
				
			}
	      });	
		
		
		
		showposition_LinearLayout=(LinearLayout)findViewById(R.id.showposition_LinearLayout);
		showposition_LinearLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				System.out.println("经度："+its_lng+"纬度："+its_lat);
				// A JSON null read by getString becomes the text "null", so both coordinates must
				// be non-empty and not "null". Only the longitude is also checked against
				// "0.000000", so lng "0.000000" opens nothing, while lat "0.000000" with a valid
				// lng still opens the map.
				if(!its_lng.isEmpty()&&!its_lng.equals("null")&&!its_lng.equals("0.000000")&&!its_lat.isEmpty()&&!its_lat.equals("null")){
					
					
            	    Intent intent=new Intent();
					intent.setClass(P4_btn25showdetail.this,Common_mapshowposition.class);
					Bundle bundle=new Bundle();
					//传递参数
					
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
		
		
        setting_Btn=(ImageView)findViewById(R.id.setting_Btn);
	    // Hidden by default; get_infos shows it only when the reply allows editing.
	    setting_Btn.setVisibility(View.GONE);
	    setting_Btn.setOnClickListener(new OnClickListener(){
	        	@Override
	        	public void onClick(View arg0) {
	        	    Intent intent=new Intent();
	        	    intent.setClass(P4_btn25showdetail.this,P3_fsetting_setfreepublish_secondupdata.class);
		            //传递参数
	        	    intent.putExtra("sid", sid);
	        	    // The edit screen always gets "issue" as the browse style, whatever show_style
	        	    // this screen received.
	        	    intent.putExtra("browse_showstyle","issue");
		            //使用startActivityForResult是用于子Activity修改后调主Activity
		            startActivityForResult(intent,ONLY_RETURN);	
	        	
	        	}
	        });
		
		
		
		
	}
	
	
	//从服务器上获取
    private void get_infos(String sid) 
	{
    	// sid and uid are concatenated into the query without URL encoding.
    	String url="http://www.example-host.example/zzt/p4/btn2/p4_btn25/php/get_detailinfos.php?"
    				+"sid="+sid
    				+"&uid="+uid;

    	
    	System.out.println(url);
		FinalHttp fh = new FinalHttp();
	    System.out.println("正在获取信息");
		// The callbacks only switch between the content view and the waiting panel; nothing is
		// done on start.
		fh.get(url,new AjaxCallBack<String>() {
	
		@Override
		public void onStart() 
		{
			
		}
			
		@Override
		public void onSuccess(String t) 
		{
			System.out.println("正在尝试");
			System.out.println(t);
			try 
			{
				// The reply must be a JSON array whose first element holds every field. A missing
				// key or malformed text throws JSONException and leads to the same failure panel
				// as a network error.
				JSONArray  jsonArray=new JSONArray(t);
				JSONObject statusJson=jsonArray.getJSONObject(0);
				System.out.println("获取版本信息成功");
				
				show_Title.setText(statusJson.getString("show_Title"));

				detail_title.setText(statusJson.getString("second_title"));
				detail_updatetime.setText(statusJson.getString("update_timestr"));
				detail_lastline1.setText(statusJson.getString("second_level"));
				detail_lastline2.setText(statusJson.getString("second_price"));
				detail_lastline3.setText(statusJson.getString("second_desc"));
				detail_lastline4.setText(statusJson.getString("second_contacter"));
				detail_lastline5.setText(statusJson.getString("second_phone"));
				its_address.setText(statusJson.getString("its_address"));
				
				// second_icon is a relative path; prefixing the site base makes the absolute URL
				// that this_picurl and the picture view use.
				String now_picurl="http://www.example-host.example/zzt/"+statusJson.getString("second_icon");
				this_picurl=now_picurl;

				System.out.println("图片路径："+now_picurl);
				
				imageLoader.displayImage(now_picurl, detail_pic, options);

				
		        his_uid=statusJson.getString("uid");	
		        System.out.println("uid:"+uid);
		        System.out.println("check_rights:"+statusJson.getString("check_rights"));
		        // Editing needs both check_rights "yes" from the server and a show_style of
		        // "issue"; either one failing hides the button again on reload.
		        if(statusJson.getString("check_rights").equals("yes")&&show_style.equals("issue")){
		        	setting_Btn.setVisibility(View.VISIBLE);
		        }else{
		        	setting_Btn.setVisibility(View.GONE);
		        }
		        
		     
				its_lng=statusJson.getString("second_lng");
				its_lat=statusJson.getString("second_lat");
				// The type is fixed to "second" for the map screen. its_id comes from the reply's
				// "sid" key and its_sid from "second_sid".
				its_type="second";
				its_sid=statusJson.getString("second_sid");
				its_id=statusJson.getString("sid");
				its_title=statusJson.getString("second_title");
				
				
				//显示正常的用户内容界面
				contain_Layout.setVisibility(View.VISIBLE);
				//waitting界面消失
				waitting_Layout.setVisibility(View.GONE);
				
				 
			} 
			catch (JSONException e) 
			{
				//动画状态为加载失败
				zz_loading.setMovieResource(R.drawable.zz_failure);
				//提示文字显示为加载失败
				waitting_text.setText("获取数据失败,点击再次尝试");	
				contain_Layout.setVisibility(View.GONE);
				//waitting界面显示
				waitting_Layout.setVisibility(View.VISIBLE);

			}	
			
			
		}	
		             
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) 
		{
	    	//动画状态为加载失败
			zz_loading.setMovieResource(R.drawable.zz_failure);
			//提示文字显示为加载失败
			waitting_text.setText("获取数据失败,点击再次尝试");	
			contain_Layout.setVisibility(View.GONE);
			//waitting界面显示
			waitting_Layout.setVisibility(View.VISIBLE);
		}
			
		});
				
	}
	
    static final int  FIRSTLOAD=1;
    static final int  NEWREFRESH=2;
    static final int  MORELOAD=3;

	
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		
		super.onActivityResult(requestCode, resultCode, data);
		 System.out.println("resultCode是："+resultCode);
		// Result code 0 (a cancelled child) forces the request code to ONLY_RETURN. Since the edit
		// screen is started only with ONLY_RETURN, every return from it reaches the reload. For
		// example, RESULT_OK (-1) keeps request code 0 and still reloads.
		if(resultCode==0){
			requestCode=ONLY_RETURN;
		}
		//根据上面发送过去的请求吗来区别
		switch(requestCode){
		     case ONLY_RETURN:
		    	 System.out.println("啥也不干");
		    	 // Reloads so edits made on the child screen show. The content is not hidden
		    	 // first, so the old values stay visible until the reply arrives, or the failure
		    	 // panel covers them.
		    	 get_infos(sid);
		    	 break;

		}
	}
	
	
}
