/*
 * Shows the details of one free item, identified by the fid passed in the launching intent. The
 * screen starts with a waiting panel and a GifView animation, then get_infos fetches the record.
 * On success the response fills the text views, the picture and the its_* location fields, and the
 * waiting panel is swapped for the content panel. On failure the waiting panel stays up and a tap
 * on it retries. The map, picture and edit handlers read fields that only the latest successful
 * response sets, and returning from the edit screen triggers a fresh fetch.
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
import com.telsania.p3_activitys.P3_fsetting_setfreepublish_freeupdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 类功能描述:免费活  详情
 */ 
public class P4_btn26showdetail extends Activity {
	/**
	 * Record id from the intent extras, reused by every fetch, by the QR payload and by the edit
	 * screen.
	 */
	String fid;
	/**
	 * Current user id as a string, read from GlobalData in onCreate; every fetch URL includes it.
	 */
	String uid;
	String his_uid;
	String picurl;
	private AlertDialog showpicDialog=null;   //显示大图
	private AlertDialog processDialog=null;   //对话框
	GlobalData gdata;//定义啊全局变量
	public ImageLoader imageLoader;//图片加载对象
	DisplayImageOptions options;
	private Button return_backBtn;   //返回按钮 
	private ImageView setting_Btn;
	private Common_zztautoListView mListView;  //List控件
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();//存放文字、图片信息
	private ImageView detail_pic;
	private TextView detail_title;
	private TextView detail_updatetime;
	private TextView detail_lastline1;
	private TextView detail_lastline2;
	private TextView detail_lastline3;
	private TextView detail_lastline4;
	private TextView show_Title;
	private TextView its_address;
	private LinearLayout contain_Layout;
	private TextView loading_tip;
    private LinearLayout waitting_Layout;
    private TextView waitting_text;
	private GifView zz_loading;
	static final int FIRSTLOAD=1;
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;

	/**
	 * Request code for the edit screen; onActivityResult matches on it to refresh the record.
	 */
	private final int ONLY_RETURN=0;
	private List<ScanResult> list; 
	LinearLayout maininfoscontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	LinearLayout showposition_LinearLayout;
	LinearLayout listcontainer_LinearLayout;
	/**
	 * Picture shown full-size on tap; it starts as the intent's picurl and is replaced by the
	 * server icon URL after a successful fetch.
	 */
	String this_picurl="";
	/**
	 * Location fields stay empty until a fetch succeeds, so a map tap before that does nothing.
	 */
	String its_lng="";
	String its_lat="";
	String its_type="";
	String its_sid="";
	String its_id="";
	String its_title="";
	/**
	 * Defaults to "issue"; the edit button can appear only while it is still "issue".
	 */
	String show_style="issue";//  默认的是 issue
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn26showdetail);
		
		// Assumes the launching intent carries extras with at least fid; picurl and show_style are
		// optional.
		Bundle bundle = this.getIntent().getExtras(); 
		fid=bundle.getString("fid");
	    picurl=bundle.getString("picurl");
	    this_picurl=picurl;
	    // The two-argument getString keeps "issue" when the caller sent no show_style.
	    show_style=bundle.getString("show_style", show_style);
	    
		 System.out.println("传过来的ID号:"+fid);
		 System.out.println("传过来的picurl号:"+picurl);
		 zz_loading=(GifView) findViewById(R.id.zz_loading);
		 contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);
	  	 waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);
	  	 waitting_text=(TextView) findViewById(R.id.waitting_text);
		 zz_loading.setMovieResource(R.drawable.zz_waitting);
		 waitting_text.setText("正在获取数据......");
		 // Content stays hidden until get_infos succeeds, so half-filled views are never shown.
		 contain_Layout.setVisibility(View.GONE);
		 waitting_Layout.setVisibility(View.VISIBLE);
		 // Tapping the waiting panel retries the fetch, which is how the user recovers from the
		 // failure state set in get_infos.
		 waitting_Layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			zz_loading.setMovieResource(R.drawable.zz_waitting);
		    waitting_text.setText("正在获取数据......");
			get_infos(fid);
		}
		});
		show_Title=(TextView) findViewById(R.id.show_Title);
		// A title tap reloads and hides the content panel first, so old values are not shown while
		// the new request runs.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
			    waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_infos(fid);
			}
		});
		
		// The application object is assumed to be a GlobalData; getuid() is turned into a string
		// by concatenating it with "".
		gdata=(GlobalData) getApplicationContext();
		
		uid= gdata.getuid()+"";
		
		
		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {//监听返回按钮
			@Override
			public void onClick(View v) {
				P4_btn26showdetail.this.finish();
			}
		});
		
		 imageLoader = ImageLoader.getInstance();//获取图片加载实例
		 imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	     options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting) //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.common_empty)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.common_onfail)  //设置图片加载或解码过程中发生错误显示的图片	
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();//构建完成
		 
		 detail_pic=(ImageView) findViewById(R.id.detail_pic);
		 // Shows the intent's picture URL at once; get_infos later replaces it with the server
		 // icon.
		 imageLoader.displayImage(picurl, detail_pic, options);
		 
		 // The request is asynchronous, so the findViewById calls below finish before the response
		 // handler writes to those views.
		 get_infos(fid);
		 detail_title=(TextView) findViewById(R.id.detail_title);
		 detail_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  // Builds a new dialog on each tap. show() runs before setContentView because the
				  // custom layout is put into the dialog's window after it is displayed.
				  carposqrdialog = new AlertDialog.Builder(P4_btn26showdetail.this).create();
			 	  carposqrdialog.setCancelable(true);
			 	  carposqrdialog.show();  //给dialog弹出显示出来
			 	  
			 	  carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog); 

			 	  TextView itsqr_title=(TextView) carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
			 	  itsqr_title.setText(detail_title.getText().toString());
			 	  ImageView itsqr_pic=(ImageView) carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
			 	  // The QR payload is pipe-separated tokens ending in the record id; for fid "12"
			 	  // it ends in "|12".
			 	  String codeUrl="hzzzt|free|browse|"+fid;//=hzzzt|activity|info|12
			 	  QR_Encode qr=new QR_Encode();
			 	  // Encodes the payload as a 210 by 210 bitmap for the dialog's image view.
			 	  Bitmap qqr=qr.create2DCoderBitmap(codeUrl, 210, 210);
			 	  itsqr_pic.setImageBitmap(qqr);

			}
		 });
		 
		 detail_updatetime=(TextView) findViewById(R.id.detail_updatetime);
		 detail_lastline1=(TextView) findViewById(R.id.detail_lastline1);
		 detail_lastline2=(TextView) findViewById(R.id.detail_lastline2);
		 detail_lastline3=(TextView) findViewById(R.id.detail_lastline3);
		 detail_lastline4=(TextView) findViewById(R.id.detail_lastline4);
		 its_address=(TextView) findViewById(R.id.its_address);

		 detail_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Opens the full-screen viewer only when a picture URL is known, passing the
					// "common" type.
					if(!this_picurl.equals("")&&!this_picurl.equals("")){
						String xtype="common";
						Intent intent = new Intent();
						intent.setClass(P4_btn26showdetail.this,Common_showpicture.class);
						Bundle bundle = new Bundle(); //创建Bundle对象
						bundle.putString("picurl",this_picurl);//装入数据
						bundle.putString("type",xtype);//装入数据
						intent.putExtras(bundle);//Intent携带Bundle
						startActivity(intent);
					}
					
				}
			});
		 
		 showposition_LinearLayout=(LinearLayout) findViewById(R.id.showposition_LinearLayout);
		 showposition_LinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						
					System.out.println("经度："+its_lng+"纬度："+its_lat);

					// Launches the map only for usable coordinates: both must be non-empty and not
					// the text "null", and a longitude of "0.000000" is also skipped.
					if(!its_lng.isEmpty()&&!its_lng.equals("null")&&!its_lng.equals("0.000000")&&!its_lat.isEmpty()&&!its_lat.equals("null")){
						Intent intent = new Intent();
						intent.setClass(P4_btn26showdetail.this, Common_mapshowposition.class);
						Bundle bundle = new Bundle();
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
		 setting_Btn=(ImageView) findViewById(R.id.setting_Btn);
		 // Hidden by default; the fetch handler shows it only when the server grants rights and
		 // show_style is "issue".
		 setting_Btn.setVisibility(View.GONE);
		 setting_Btn.setOnClickListener(new View.OnClickListener() {//修改信息按钮
				@Override
				public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(P4_btn26showdetail.this,P3_fsetting_setfreepublish_freeupdata.class);
							intent.putExtra("fid", fid);
						    intent.putExtra("browse_showstyle", "issue");
							// Starts the edit screen for a result so that onActivityResult can
							// reload the edited record.
							startActivityForResult(intent,ONLY_RETURN);
				}
		});
	}

	//======================================网络数据处理====================================================
	private void get_infos(final String fid ) {
	     	// The query string is built by plain concatenation of fid and uid, with no URL
	     	// encoding.
	     	String url="http://server.example/app/p4/btn2/p4_btn26/php/get_detailinfos.php?fid="+fid+"&uid="+uid;
	    	System.out.println(url);	
			FinalHttp fh = new FinalHttp();
			System.out.println("正在获取信息");
			fh.get(url,new AjaxCallBack<String>() {
			     @Override
			     public void onStart() {
					
			     }
			     @Override
			     public void onSuccess(String t) {
					System.out.println("正在尝试");
					System.out.println(t);
    				try {  

    					  // The response must be a JSON array whose first element holds every
    					  // field read below; a missing key throws JSONException. Views set before
    					  // the throw keep their new values, but the content panel stays hidden.
    					  JSONObject statusJson=new JSONArray(t).getJSONObject(0);
   					      System.out.println("获取版本信息成功");
   					      show_Title.setText(statusJson.getString("show_Title"));
   					      detail_title.setText(statusJson.getString("free_title"));
   					      detail_updatetime.setText(statusJson.getString("update_timestr"));
   					      detail_lastline1.setText(statusJson.getString("free_level"));
   					      detail_lastline2.setText(statusJson.getString("free_desc"));
   					      detail_lastline3.setText(statusJson.getString("free_contacter"));
   					      detail_lastline4.setText(statusJson.getString("free_phone"));
   					      
   					      its_address.setText(statusJson.getString("its_address"));
   					      
				    	  // free_icon is a relative path, so the base address is prefixed and the
				    	  // result also becomes the tap-to-enlarge URL.
				    	  String now_picurl="http://server.example/app/"+ statusJson.getString("free_icon");
				    	  this_picurl=now_picurl;
						  System.out.println("图片路径："+now_picurl);
						  imageLoader.displayImage(now_picurl, detail_pic, options); 
						  
						  his_uid=statusJson.getString("uid");
						  System.out.println("uid:"+uid);
						  System.out.println("check_rights:"+statusJson.getString("check_rights"));
						  // Both tests are needed: check_rights must be "yes" and this screen must
						  // be in "issue" mode, otherwise the edit button is hidden again.
						  if(statusJson.getString("check_rights").equals("yes")&&show_style.equals("issue")){
							  setting_Btn.setVisibility(View.VISIBLE);
						  }else{
							  setting_Btn.setVisibility(View.GONE);
						  }
   					      // These values feed the map-position click handler; its_type is fixed to
   					      // "free" for this screen.
   					      its_lng=statusJson.getString("free_lng");
  					      its_lat=statusJson.getString("free_lat");
 					      its_type="free";
 					      its_sid=statusJson.getString("free_sid");
 					      its_id=statusJson.getString("fid");
 					      its_title=statusJson.getString("free_title");
 					      
    					  // Content is revealed only after every field has been read without
    					  // error.
    					  contain_Layout.setVisibility(View.VISIBLE);
					      waitting_Layout.setVisibility(View.GONE);
    					}catch(JSONException e){

							// Parsing errors show the same failure animation and retry prompt as
							// network errors, and the user retries by tapping the waiting panel.
							zz_loading.setMovieResource(R.drawable.zz_failure);
							waitting_text.setText("获取数据失败,点击再次尝试");
							contain_Layout.setVisibility(View.GONE);
							waitting_Layout.setVisibility(View.VISIBLE);

    					}	

     			} 

				@Override
				public void onFailure(Throwable t, int errorNo,String strMsg) {
					
					// Network failure leaves the fields from any earlier success unchanged and
					// shows the retry state.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
		 });	
			
	}
	

	//========================================================================================
	private AlertDialog carposqrdialog = null;
	@Override    
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
	        super.onActivityResult(requestCode, resultCode, data);  
	        System.out.println("resultCode是："+resultCode);
	        // A resultCode of 0 makes the switch value 0, which equals ONLY_RETURN, so a cancelled
	        // edit still reloads. Any other resultCode switches on requestCode, which is
	        // ONLY_RETURN for the edit screen, so every return from editing refetches the record.
	        switch (resultCode==0?0:requestCode) {
	        case ONLY_RETURN: 
	        	System.out.println("啥也不干");
	        	get_infos(fid);//重新获取信息
			break;   
	        }  
	    } 
	
}
