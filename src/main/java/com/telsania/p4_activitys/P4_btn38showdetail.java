/*
 * Shows one record's detail screen for the id passed in the starting intent. It displays the
 * passed picture at once, then fetches the record's details from the server and fills in the
 * title, address, time, image, coordinates and ids. Each fetch is covered by a modal progress
 * dialog that background threads close after a delay, and on any failure the activity closes too.
 * The click handlers for the picture and the position row read the fields the fetch fills in.
 * Tapping the title, or getting a qualifying activity result, runs the fetch again.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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

public class P4_btn38showdetail extends Activity{
	private ImageView setting_Btn;
	private AlertDialog showpicDialog = null; 
	private AlertDialog processDialog = null; 
	private Common_zztautoListView mListView;
    static final int FIRSTLOAD=1;
    static final int NEWREFRESH=2;
    static final int MORELOAD=3;
    
    private List<ScanResult> list; 
	public ArrayList<HashMap<String,Object>> listItem = new ArrayList<HashMap<String,Object>>();
	
	LinearLayout maininfoscontainer_LinearLayout,listcontainer_LinearLayout,tipcontainer_LinearLayout,showposition_LinearLayout;
    GlobalData gdata;
    public ImageLoader imageLoader;
	String cbxid,picurl,uid,his_uid;
	private TextView show_Title,loading_tip,carbaoxian_title,detail_addtime,its_address;
	private final int ONLY_RETURN=0;
	private Button return_backBtn;
	private ImageView carbaoxian_front;
	/**
	 * These start empty, so the position-row guard rejects every tap until a successful fetch
	 * fills them in.
	 */
	String this_picurl="",its_lng="",its_lat="",its_type="",its_cbxid="",its_id="",its_title="";
	DisplayImageOptions options;
	/**
	 * The start intent overwrites this in onCreate; it is compared with "issue" when deciding
	 * whether the setting button is shown.
	 */
	String show_style="issue";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     setContentView(R.layout.p4_btn38showdetail);
     // The starting intent is expected to carry "cbxid", "picurl" and "show_style" extras.
     Bundle bundle=getIntent().getExtras();
     cbxid=bundle.getString("cbxid");
     picurl=bundle.getString("picurl");
     this_picurl=picurl;
     show_style=bundle.getString("show_style");
     System.out.println("传过来的ID号:"+cbxid); 
     System.out.println("传过来的picurl号:"+picurl); 
     show_Title=(TextView)findViewById(R.id.show_Title);
     
     // Each tap starts a new fetch with its own progress dialog, which refreshes every field
     // below.
     show_Title.setOnClickListener(new View.OnClickListener(){
    	 @Override
		public void onClick(View view) {
				get_infos();
		  }
     });
 	gdata=(GlobalData)getApplicationContext();
    // The user id becomes a string by concatenation so it can be appended to the request query.
    uid=gdata.getuid()+""; 
	return_backBtn=(Button)findViewById(R.id.return_backBtn);
	return_backBtn.setOnClickListener(new View.OnClickListener(){
	@Override
    public void onClick(View view) {
		finish(); 
    }
	});
    imageLoader=ImageLoader.getInstance();
	// The shared loader is initialised with a default configuration on every creation of this
	// activity, before the first displayImage call.
	imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	// The placeholders cover loading, an empty URI and a failed load, and images are cached in
	// memory and on disk, so redisplaying the same URL after a refetch can reuse the cached copy.
	options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.common_waitting)
			.showImageForEmptyUri(R.drawable.common_empty).showImageOnFail(R.drawable.common_onfail).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();
	
	carbaoxian_front=(ImageView)findViewById(R.id.carbaoxian_front);
	imageLoader.displayImage(picurl, carbaoxian_front, options);
	
	
	carbaoxian_title=(TextView)findViewById(R.id.carbaoxian_title);
	its_address=(TextView)findViewById(R.id.its_address);
	detail_addtime=(TextView)findViewById(R.id.detail_addtime);
	setting_Btn=(ImageView)findViewById(R.id.setting_Btn);

	carbaoxian_front.setOnClickListener(new View.OnClickListener(){
		public void onClick(View view) {
				// this_picurl first holds the passed URL and is replaced by the server's icon URL
				// after a fetch, so the viewer shows whichever is newest.
				if(!this_picurl.equals("")&&!this_picurl.equals("")){
					String type="common";
					Intent intent = new Intent();
					intent.setClass(P4_btn38showdetail.this,Common_showpicture.class);
					Bundle bundle=new Bundle();
					bundle.putString("picurl", this_picurl);
					bundle.putString("type", type);
					intent.putExtras(bundle);
					startActivity(intent);
				}
		}
	});
	
	
	showposition_LinearLayout=(LinearLayout)findViewById(R.id.showposition_LinearLayout);
	showposition_LinearLayout.setOnClickListener(new View.OnClickListener(){
		public void onClick(View view) {
			System.out.println("经度："+its_lng+"纬度："+its_lat);
			// A map opens only when both coordinates are non-empty and not the text "null", and
			// the longitude is not "0.000000". For example, lng "0.000000" with lat "30.1" is
			// treated as having no position.
			if(!its_lng.isEmpty()&&!its_lng.equals("null")&&!its_lng.equals("0.000000")&&!its_lat.isEmpty()&&!its_lat.equals("null")){
				Intent intent = new Intent();
				intent.setClass(P4_btn38showdetail.this,Common_mapshowposition.class);
				Bundle bundle=new Bundle();
				intent.putExtra("its_lng",its_lng);
				intent.putExtra("its_lat",its_lat);
				intent.putExtra("its_type",its_type);
				intent.putExtra("its_sid",its_cbxid);
				intent.putExtra("its_id",its_id);
				intent.putExtra("its_title",its_title);
				startActivity(intent);
			}
		}
	});
	get_infos();
}
 private void get_infos(){
	 
    // The dialog is not cancelable, so the screen stays blocked until one of the delayed threads
    // below dismisses it.
    processDialog=new AlertDialog.Builder(this).create();
    processDialog.setCancelable(false);
    processDialog.show();
    processDialog.getWindow().setContentView(R.layout.common_processdialog);
    final GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
    process_GIF.setMovieResource(R.drawable.zz_waitting); 
    final TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
    processtext_TV.setText("正在获取数据……");
    // The query carries the record id from the intent and the current user id.
    String url="http://www.appserver.example/zzt/p4/btn2/p4_btn38/php/get_detailinfos.php?cbxid="+cbxid+"&uid="+uid;
    System.out.println(url);
    FinalHttp fh = new FinalHttp(); 
    System.out.println("正在获取信息");
    fh.get(url, new AjaxCallBack<String>(){       
    public void onStart() {
    }
   
    public void onSuccess(String t){
    	System.out.println("正在尝试");
        System.out.println(t);
          try{
        	  // The response must be a JSON array whose first object holds every key read below. A
        	  // missing key throws JSONException, which moves to the failure branch partway
        	  // through, after some views have already been updated.
        	  JSONObject statusJson = new JSONArray(t).getJSONObject(0);
               System.out.println("获取版本信息成功");
               show_Title.setText(statusJson.getString("show_Title"));
               carbaoxian_title.setText(statusJson.getString("supply_title"));
               detail_addtime.setText(statusJson.getString("update_timestr"));
               its_address.setText(statusJson.getString("lastline7"));
               // supply_icon is appended to the server's base path to form an absolute image URL.
               String now_picurl="http://www.appserver.example/zzt/"+statusJson.getString("supply_icon");
               this_picurl=now_picurl;
               System.out.println("图片路径："+now_picurl);
         	 imageLoader.displayImage(now_picurl, carbaoxian_front, options);
        	  his_uid=statusJson.getString("uid");
              System.out.println("uid:"+uid);
              System.out.println("check_rights:"+statusJson.getString("check_rights"));
              // The setting button appears only when the server grants rights and the screen was
              // opened in "issue" style. Any other combination hides it.
              if(statusJson.getString("check_rights").equals("yes")&&show_style.equals("issue")){
               	setting_Btn.setVisibility(View.VISIBLE); 
              }else{
               	setting_Btn.setVisibility(View.GONE); 
              }
              its_lng=statusJson.getString("supply_lng");
              its_lat=statusJson.getString("supply_lat");
              // The type is fixed for this screen; the other values come from the server and are
              // passed on to the map activity.
              its_type="carbaoxian";
              its_cbxid=statusJson.getString("supply_cbxid");
              its_id=statusJson.getString("cbxid");
              its_title=statusJson.getString("supply_title");
              process_GIF.setMovieResource(R.drawable.zz_right);
              processtext_TV.setText("获取数据成功");
              // briefly show the success state, then close the dialog
              new Thread(){public void run(){
				try{
					 Thread.sleep(500);
				}catch(InterruptedException e){e.printStackTrace();
				}
			 // The dismissal runs on the background thread 500 ms after the success icon and text
			 // are set.
			 processDialog.dismiss();
              }}.start();
          }
         catch (JSONException e)
         {
              process_GIF.setMovieResource(R.drawable.zz_failure);
              processtext_TV.setText("获取数据失败");
              // Failure waits 3000 ms so the message can be read, then closes both the dialog and
              // this activity.
              new Thread(){public void run(){
				try{
					 Thread.sleep(3000);
				}catch(InterruptedException e){e.printStackTrace();
				}
			 processDialog.dismiss();
			 finish(); 
              }}.start();
         }
    }
    
  // A network failure takes the same path as a parse failure: a failure message, then after 3
  // seconds the dialog and the activity close.
  public void onFailure(Throwable t, int errorNo, String strMsg)
  {
      process_GIF.setMovieResource(R.drawable.zz_failure);
      processtext_TV.setText("获取数据失败");
      new Thread(){public void run(){
			try{
				 Thread.sleep(3000);
			}catch(InterruptedException e){e.printStackTrace();
			}
		 processDialog.dismiss();
		 finish(); 
      }}.start();
      }
  });
 }	 
	  
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data){
	 super.onActivityResult(requestCode, resultCode, data);
	 System.out.println("resultCode是："+resultCode);
	   // A result code of 0 forces case 0 whatever the request code was. A non-zero result reaches
	   // case 0 only when the request code is itself 0. For example, request 5 with result 0
	   // refetches, while request 5 with result -1 does nothing.
	   int finalrequest=requestCode;
	 if(resultCode==0){
	   finalrequest=0;  
	 }
	 switch(finalrequest)   
	 {   
	 case 0: 
		 System.out.println("啥也不干");
			// The refetch reloads every field, so changes made in the returning activity appear
			// here.
			get_infos();
 	   		
	        break;	
	 }
}
}
