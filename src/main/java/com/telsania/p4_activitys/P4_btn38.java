/*
 * Runs a screen for reporting a vehicle accident. The user photographs the car from four sides,
 * picks the province and letter of both cars' plates from grid dialogs, chooses an insurance
 * company and a position, and then sends everything to a server as four multipart POST requests,
 * one per photo. The camera, map-position and insurer screens are started for a result, and
 * onActivityResult stores what they return in fields that the submit handler reads later.
 * upload_flag is shared state: it counts the distinct sides photographed, submit requires it to
 * equal four, and each finished background upload decrements it through the Handler until the
 * progress dialog closes at zero. global_iv must be set before each camera launch, because the
 * result handler uses it to decide which side the new photo belongs to.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.Common_getmypositionmap;
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ShareConst;
import com.telsania.common_activitys.Tools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/*******
 * 车辆事故报险：拍摄四面照片，填写双方车牌、事故描述和位置后上传
 *******/
public class P4_btn38 extends Activity {
	/**
	 * Application object cast to the app's GlobalData; here it is only used to read the current
	 * user id.
	 */
	GlobalData gdata;
	String my_uid;
	/**
	 * Created on the main thread in onCreate, so messages sent from upload threads are handled on
	 * the main thread, where the progress dialog may be dismissed.
	 */
	Handler h;  
	private Button return_backBtn;
	
	/**
	 * Only assigned by show_wrongmsg.
	 */
	private AlertDialog processDialog = null  ; // 无网络时弹窗
	/**
	 * Shared by the province picker and the letter picker; each opening overwrites it, and an item
	 * click dismisses whichever dialog was opened last.
	 */
	private Dialog common_biglettersgridviewdialog = null;  // 车排照ABC展示框    	
	/**
	 * global_iv holds the photo view that launched the camera; onActivityResult compares it by
	 * reference with the four side views to route the new photo.
	 */
	ImageView position_Btn,global_iv,front_iv,back_iv,left_iv,right_iv;
	
	private Button getposition_btn;
	/**
	 * Kept as strings because they are sent as form values; they start from the ShareConst
	 * snapshot and are replaced by the map picker's result.
	 */
	String update_lng = "";
	String update_lat = "";
	EditText updata_address;
	
	/**
	 * Request codes for startActivityForResult; ONLY_RETURN's value 0 is also what
	 * onActivityResult substitutes for a cancelled result.
	 */
	private final int ONLY_RETURN = 0;
	private final int GETLNGAANDLAT_DATA = 1; 
	private final int GETSORTNAME_DATA = 2; // 获取保险公司id
    
	private Button sort_btn ;
	EditText baoxian_companyname,accident_desc; // 保险公司名称；事故描述
	
	// 我的车牌号
	EditText myprovince_et;		//　获取到简称本身
	EditText mybiglitter_et;	// 获取到大写字母本身
	EditText mycarnumber_et; 	// 获取到车牌号本身
	// 他的车牌号
	EditText hisprovince_et;	//　获取到简称本身
	EditText hisbiglitter_et;	// 获取到大写字母本身
	EditText hiscarnumber_et; 	// 获取到车牌号本身
	
	
	/**
	 * The what value of Handler messages; it shares the value 1 with GETLNGAANDLAT_DATA, but the
	 * two are read in different places (Handler versus onActivityResult).
	 */
	private static final int UNLOADFILE = 1; // 上传照片
	private final int CAMERA_REQUEST_CODE = 3; // 车辆定损拍摄
	/**
	 * Stores the code last passed to startActivityForResult for the camera; onActivityResult
	 * switches on its own parameter, not on this field.
	 */
	private int requestCode;																	// 调用系统相机返回码
	/**
	 * Only used to build a file path in the camera branch; the camera itself writes to image.jpg.
	 */
	String IMAGE_FILE_NAME = "faceImage.jpg";												   //头像名称
	private static final int SCALE = 5; 		//照片缩小比例
    
	String flag = "1";
    private Button baoxian_Btn;
    private Button sorts_btn;
    
   /**
    * Each side path stays null until that side is first photographed; onActivityResult uses that
    * null check to decide whether the counter rises. isid comes from the insurer screen, and
    * fullpath is the last saved photo.
    */
   String front_iv_path,left_iv_path,right_iv_path,back_iv_path,isid,fullpath; // 拍摄照片文件路径
   /**
    * Ranges from 0 to 4: raised once per side on its first photo, lowered once per finished
    * upload.
    */
   private int upload_flag = 0; // 上传本地图片个数
	/**
	 * Created on submit and dismissed by the Handler when the upload count returns to 0.
	 */
	ProgressDialog proDialog;//风火轮，上传图片时用
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn38);
		
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";

		//检查是否有存放照片的文件夹
		Tools.makeSDpath("/zzt/photos/baoxian");
		
		// 得到我当前位置数据
	    final double longitude =ShareConst.CURRENT_LNG;
	    // Copied once into locals here, so later changes to ShareConst do not reach this screen;
	    // only the map picker's result replaces them.
	    final double latitude = ShareConst.CURRENT_LAT;
	    final String address = ShareConst.CURRENT_ADDRESS;
     	
 	    // Receives one message per finished upload thread.
 	    h=new Handler(){  
	        @Override  
	        public void handleMessage(Message msg) {  
	            // Decremented for every upload, failed or not, because do_uploadFile sends its
	            // message after uploadFile returns and uploadFile catches its own exceptions. With
	            // four uploads the counter goes 4, 3, 2, 1, 0, and the dialog closes at 0.
	            upload_flag--;
	            Log.e("h upload_flag",upload_flag+"");
	            // 所有照片上传结束后关闭进度框
	            switch(upload_flag){
	            case 0:
	            	proDialog.dismiss();
	            	break;
	            }
	            
	        }  
	    };
		
	    // 返回按钮
	  	return_backBtn = (Button)findViewById(R.id.return_backBtn);
	  	return_backBtn.setOnClickListener(new Button.OnClickListener(){
	  		public void onClick(View v){
	  			finish();
	  		}
	  	});
	  	
	  	//正面
		front_iv = (ImageView)findViewById(R.id.front_iv);
		// All four side views aim the camera at the same file, image.jpg, so only one capture can
		// be pending at a time; global_iv records which side asked.
		front_iv.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				Intent intentFromGallery = new Intent("android.media.action.IMAGE_CAPTURE");
		        global_iv = front_iv;
				// Passing EXTRA_OUTPUT makes the camera write the full image to this file instead
				// of returning a thumbnail in the result Intent; onActivityResult reads the file
				// from there.
				Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/zzt/photos/baoxian/","image.jpg"));
		        intentFromGallery.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		        
		        requestCode = CAMERA_REQUEST_CODE;
				startActivityForResult(intentFromGallery , requestCode);
			}
		});
		
		//反面
		back_iv = (ImageView)findViewById(R.id.back_iv);
		// Same as the front view, but tags the back view as the capture target.
		back_iv.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				Intent intentFromGallery = new Intent("android.media.action.IMAGE_CAPTURE");
		        global_iv = back_iv;
				Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/zzt/photos/baoxian/","image.jpg"));
		        intentFromGallery.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		        
		        requestCode = CAMERA_REQUEST_CODE;
				startActivityForResult(intentFromGallery , requestCode);
			}
		});
		
		//左面
		left_iv = (ImageView)findViewById(R.id.left_iv);
		// Same as the front view, but tags the left view.
		left_iv.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				Intent intentFromGallery = new Intent("android.media.action.IMAGE_CAPTURE");
		        global_iv = left_iv;
				Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/zzt/photos/baoxian/","image.jpg"));
		        intentFromGallery.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		        
		        requestCode = CAMERA_REQUEST_CODE;
				startActivityForResult(intentFromGallery , requestCode);
			}
		});
		
		//右面
		right_iv = (ImageView)findViewById(R.id.right_iv);
		// Same as the front view, but tags the right view.
		right_iv.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				Intent intentFromGallery = new Intent("android.media.action.IMAGE_CAPTURE");
		        global_iv = right_iv;
				Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/zzt/photos/baoxian/","image.jpg"));
		        intentFromGallery.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		        
		        requestCode = CAMERA_REQUEST_CODE;
				startActivityForResult(intentFromGallery , requestCode);
			}
		});
		
		//现场地图图标
		position_Btn = (ImageView)findViewById(R.id.position_Btn);
		// Opens the shared map screen with a type key and the user id, so it can show this user's
		// accident reports.
		position_Btn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				Intent intent = new Intent();
				intent.setClass(P4_btn38.this,Common_mapshow.class);
				Bundle bundle = new Bundle();//传递参数
				bundle.putString("this_type", "carbaoxian");
				bundle.putString("this_sid", my_uid);
				bundle.putString("show_maptitle", "我的事故报险");
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});	
		
		// 跳转到保险公司列表
		baoxian_companyname =(EditText)findViewById(R.id.baoxian_companyname);
		sort_btn = (Button)findViewById(R.id.sort_btn);
		// The insurer list returns name, phone and isid, which onActivityResult handles under
		// GETSORTNAME_DATA.
		sort_btn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				Intent intent = new Intent();
				intent.setClass(P4_btn38.this,P4_btn38getinsurance.class);
				startActivityForResult(intent,GETSORTNAME_DATA);
			}
		});
		
		// 事故描述
		accident_desc = (EditText)findViewById(R.id.accident_desc);
		
		
		myprovince_et = (EditText)findViewById(R.id.myprovince_et); // 获取省地址简称
		// The "my" type makes the picker write into this user's plate fields.
		myprovince_et.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				String type = "my";
				showprovincedialog(type);
			}
		});
		// Letter picker for this user's plate; the trailing digits are typed directly into
		// mycarnumber_et.
		mybiglitter_et = (EditText)findViewById(R.id.mybiglitter_et); // 获取大写字母
		mybiglitter_et.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				String type = "my";
				showbiglettersgridviewdialog(type);
				
			}
		});
		mycarnumber_et = (EditText)findViewById(R.id.mycarnumber_et); 

		
		// The "his" type routes the picked value to the other party's plate fields.
		hisprovince_et = (EditText)findViewById(R.id.hisprovince_et); // 获取省地址简称
		hisprovince_et.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				String type = "his";
				showprovincedialog(type);
			}
		});
		// Letter picker for the other party's plate.
		hisbiglitter_et = (EditText)findViewById(R.id.hisbiglitter_et); // 获取大写字母
		hisbiglitter_et.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				String type = "his";
				showbiglettersgridviewdialog(type);
			}
		});
		hiscarnumber_et = (EditText)findViewById(R.id.hiscarnumber_et); 
		
		
		// 报险Btn
		baoxian_Btn = (Button)findViewById(R.id.baoxian_Btn);
		// Submit: collects all form fields and starts the four photo uploads.
		baoxian_Btn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				
				// Nothing happens, and no message is shown, unless all four sides have a photo;
				// retaking a side does not raise the count past 4.
				if(upload_flag == 4){
	        		// Time zone given as "GMT+8"; the fields read below are in that zone.
	        		Time sys_tiaim = new Time("GMT+8");
		        	sys_tiaim.setToNow(); 
		        	int year = sys_tiaim.year; 
		        	int month = sys_tiaim.month; 
		        	int day = sys_tiaim.monthDay;
		        	int minute = sys_tiaim.minute;
		        	int hour = sys_tiaim.hour;// 24小时制
		        	int sec = sys_tiaim.second;
		        
		        	// The id is the uid followed by year, month (0-based in Time), day, minute,
		        	// hour and second, with no separators or padding; for example minute 5, hour
		        	// 14, second 7 contribute "5147". All four uploads share this id, which ties
		        	// them into one report.
		        	String fp_id = my_uid +year+ month +day+ minute+hour+sec;
				
					// 获得文件路径，进行文件上传
					String myprovince = myprovince_et.getText().toString();
					String mybiglitter = mybiglitter_et.getText().toString();
					String mycarnumber = mycarnumber_et.getText().toString();
					String hisprovince = hisprovince_et.getText().toString();	
					String hisbiglitter = hisbiglitter_et.getText().toString(); 
					String hiscarnumber = hiscarnumber_et.getText().toString(); 
					
					String accidentdesc = accident_desc.getText().toString(); 
					
					// updata_address is looked up later in onCreate, but it is always set before
					// any click can run this.
					String pos_address = updata_address.getText().toString(); 
					String pos_lng = update_lng;
					String pos_lat = update_lat;
					
					String uploadUrl = "http://www.upload-host.example/app/p4/btn3/p4_btn38/php/addnew_baoxian.php";
					
					System.out.println("uid是："+ my_uid);
					System.out.println("保险公司id是：" + isid);
					System.out.println("我车牌省简称：" + myprovince);
					System.out.println("我车牌字母：" + mybiglitter);
					System.out.println("我车牌尾五位：" + mycarnumber);
					System.out.println("他车牌省简称：" + hisprovince);
					System.out.println("他车牌字母：" + hisbiglitter);
					System.out.println("他车牌尾五位：" + hiscarnumber);
					System.out.println("事件描述：" + accidentdesc);
					
					System.out.println("上传标题：" + pos_address);
					System.out.println("上传描述：" + pos_lng);
					System.out.println("上传分享人名：" + pos_lat);
					
					// Indeterminate and not cancelable, so the user waits until the Handler
					// dismisses it after the last upload.
					proDialog = ProgressDialog.show(P4_btn38.this, "", "上传中，请稍后......", true, false);
					
					// 根据数据图片进行上传
					if(upload_flag == 4){
						// Each call starts its own thread, so the four requests run concurrently.
						// They carry the same form fields and fp_id and differ only in the file
						// and the direction value: front, left, right or back.
						do_uploadFile(fp_id,front_iv_path,Tools.getFileNameFromPath(front_iv_path),uploadUrl,my_uid,myprovince,mybiglitter,mycarnumber,hisprovince,hisbiglitter,hiscarnumber,fp_id,pos_address,"front",pos_lng,pos_lat,isid,accidentdesc);
						do_uploadFile(fp_id,left_iv_path,Tools.getFileNameFromPath(left_iv_path),uploadUrl,my_uid,myprovince,mybiglitter,mycarnumber,hisprovince,hisbiglitter,hiscarnumber,fp_id,pos_address,"left",pos_lng,pos_lat,isid,accidentdesc);
						do_uploadFile(fp_id,right_iv_path,Tools.getFileNameFromPath(right_iv_path),uploadUrl,my_uid,myprovince,mybiglitter,mycarnumber,hisprovince,hisbiglitter,hiscarnumber,fp_id,pos_address,"right",pos_lng,pos_lat,isid,accidentdesc);
						do_uploadFile(fp_id,back_iv_path,Tools.getFileNameFromPath(back_iv_path),uploadUrl,my_uid,myprovince,mybiglitter,mycarnumber,hisprovince,hisbiglitter,hiscarnumber,fp_id,pos_address,"back",pos_lng,pos_lat,isid,accidentdesc);
						
						Log.e("upload_flag", "4");	
						Log.e("i", "i");
					}
					flag="1";
	        }	
		}
	});

		//获取当前地址按钮
		getposition_btn = (Button)findViewById(R.id.getposition_btn);
		// The position picker returns lng, lat and address, which onActivityResult handles under
		// GETLNGAANDLAT_DATA.
		getposition_btn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				Intent intent = new Intent();
				intent.setClass(P4_btn38.this,Common_getmypositionmap.class);
				startActivityForResult(intent,GETLNGAANDLAT_DATA);
			}
		});
		updata_address =(EditText)findViewById(R.id.updata_address); // 上传标题
		
		/*****更新坐标，地址****/
		update_lng = longitude+"";
		// Initial position from the snapshot taken at the top of onCreate; a picker result
		// overwrites all three values.
		update_lat = latitude+"";
		updata_address.setText(address);		
	}	
	
	/*****************第一步，省简称dialog******************/
	private void showprovincedialog(final String type) {
		
		// The 33 one-character region abbreviations shown as grid cells.
		String[] bigletter_str = { "京","津","沪","渝","冀","晋","辽","吉","黑","苏", "浙","皖","闽","赣","鲁","豫","鄂","湘","粤","琼","川","贵","滇","陕","甘","青","藏", "桂","蒙","宁","新","澳","台"};//省份简称
				
		// The dialog is shown before its content is set; content is then placed on its window and
		// the grid is looked up there.
		common_biglettersgridviewdialog = new Dialog(P4_btn38.this, R.style.dialog); 
	  	common_biglettersgridviewdialog.setCancelable(true);
	  	common_biglettersgridviewdialog.show();
        common_biglettersgridviewdialog.getWindow().setContentView(R.layout.commong_biglettersgridviewdialog);	        
	  	GridView big_lettergridview = (GridView)common_biglettersgridviewdialog.getWindow().findViewById(R.id.big_lettergridview);
	  			  	
	  	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        // One map per entry; the key button_Text is bound by the adapter to the letter_button view
        // of each cell.
        for (int i = 0; i < bigletter_str.length; i++) 
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("button_Text", bigletter_str[i]);
                             
            lstImageItem.add(map);
        }
        
        SimpleAdapter saImageItems = new SimpleAdapter(P4_btn38.this, lstImageItem,R.layout.common_biglettergridviewitem,
                new String[] {"button_Text"},
                new int[] { R.id.letter_button });
        
	  	big_lettergridview.setAdapter(saImageItems);
	  	big_lettergridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> arg0,// The AdapterView where the click happened  
	                    View arg1, // The view within the AdapterView that was clicked
	                    int arg2,  // The position of the view in the adapter
	                    long arg3  // The row id of the item that was clicked
	            )
	            {
	                                    	
	            	// Reads the label from the clicked cell's view instead of indexing the array,
	            	// so it matches whatever the adapter displayed.
	            	String province_name = ((TextView)arg1.findViewById(R.id.letter_button)).getText().toString();
	            	// A type other than "my" or "his" writes nothing, but the dialog is still
	            	// dismissed.
	            	if(type.equals("my")){
	            		myprovince_et.setText(province_name);
	            	}else if(type.equals("his")){
	            		hisprovince_et.setText(province_name);
	            	}
	            	    	
	    			
	            	common_biglettersgridviewdialog.dismiss();
	            			                	
	            }
	        } );
		
	}
	
	/*****************第一步，大写字母dialog******************/
	private void showbiglettersgridviewdialog(final String type) {
		
		// The 26 capital letters, in the same grid layout as the province picker.
		String[] bigletter_str = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};//26个大写字母
						
		common_biglettersgridviewdialog = new Dialog(P4_btn38.this, R.style.dialog); 
	  	common_biglettersgridviewdialog.setCancelable(true);
	  	common_biglettersgridviewdialog.show();
        common_biglettersgridviewdialog.getWindow().setContentView(R.layout.commong_biglettersgridviewdialog);	        
	  	GridView big_lettergridview = (GridView)common_biglettersgridviewdialog.getWindow().findViewById(R.id.big_lettergridview);
	  			  	
	  	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < bigletter_str.length; i++) 
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("button_Text", bigletter_str[i]);
                             
            lstImageItem.add(map);
        }
        
        SimpleAdapter saImageItems = new SimpleAdapter(P4_btn38.this, lstImageItem,R.layout.common_biglettergridviewitem,
                new String[] {"button_Text"},
                new int[] { R.id.letter_button });
        
	  	big_lettergridview.setAdapter(saImageItems);
	  	big_lettergridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> arg0,// The AdapterView where the click happened  
	                    View arg1, // The view within the AdapterView that was clicked
	                    int arg2,  // The position of the view in the adapter
	                    long arg3  // The row id of the item that was clicked
	            )
	            {
	                                    	
	            	// The picked letter goes to mybiglitter_et or hisbiglitter_et depending on
	            	// type.
	            	String province_name = ((TextView)arg1.findViewById(R.id.letter_button)).getText().toString();
	            	
	            	if(type.equals("my")){
	            		mybiglitter_et.setText(province_name);
	            	}else if(type.equals("his")){
	            		hisbiglitter_et.setText(province_name);
	            	}
	            	common_biglettersgridviewdialog.dismiss();
	            			                	
	            }
	        } );
		
	}
	
	
	/*******
   	 * 在后台线程上传一张照片及报险信息，结束后通知Handler
   	 ******/
   	private void do_uploadFile(final String fp_id,final String FilePath,final String fileName,final String uploadUrl,final String uid,final String proivceshortname,final String bigletter,final String carnumber,final String hisprovince,final String hisbiglitter,final String hiscarnumber,final String cwzsid,final String pos_address,final String pos_direction,final String pos_lng,final String pos_lat,final String isid,final String accidentdesc){
   	
   		  // The network work runs off the main thread; the result is reported only through the
   		  // Handler message.
   		  new Thread(){  
   			  @Override  
   			  public void run() {
   				  
   				  uploadFile(fp_id,FilePath,fileName,uploadUrl,uid,proivceshortname,bigletter,carnumber,hisprovince,hisbiglitter,hiscarnumber,cwzsid,pos_address,pos_direction,pos_lng,pos_lat,isid,accidentdesc);
                             
   				  // Sent after uploadFile returns whether or not the request succeeded, so the
   				  // Handler's countdown always reaches zero.
   				  Message m=new Message();  
   				  m.what=UNLOADFILE;  
   				  h.sendMessage(m);  
                   
   				  Log.d("UNLOADFILE","The worker thread id = "+Thread.currentThread().getId()+"/n");  
   			  	super.run();  
   		  }  
   	  }.start();
   	}
       	
   		/*******
   		 * 以multipart/form-data方式上传照片及报险信息
   		 ******/
	   private void uploadFile(String fp_id,String srcPath,String fileName,String uploadUrl,String uid,String proivceshortname,String bigletter,String carnumber,String hisprovince,String hisbiglitter,String hiscarnumber,String cwzsid,String pos_address,String pos_direction,String pos_lng,String pos_lat,String isid,String accidentdesc) {

	   // Multipart pieces: each part starts with "--" plus the boundary and CRLF, headers, a blank
	   // line, the value and CRLF; the body ends with "--" boundary "--".
	   String end = "\r\n";
	   String twoHyphens = "--";
	   String boundary = "******";
	   //fileName为文件名      uploadUrl为服务器主机
	   Log.e("srcPath",srcPath);
	   Log.e("fileName",fileName);
	   Log.e("uploadUrl",uploadUrl);
	   Log.i("pic5", "5");
	   try {
		   URL url = new URL(uploadUrl);
		   HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		   // 设置每次传输的流大小，可以有效防止手机因为内存不足崩溃
		   // 此方法用于在预先不知道内容长度时启用没有进行内部缓冲的 HTTP 请求正文的流。
		   httpURLConnection.setChunkedStreamingMode(128 * 1024);// 128K
		   // 允许输入输出流－因为上传要写参数，下载返回内容
		   httpURLConnection.setDoInput(true);
		   httpURLConnection.setDoOutput(true);
		   httpURLConnection.setUseCaches(false);
		   httpURLConnection.setRequestMethod("POST");
		   httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
		   httpURLConnection.setRequestProperty("Content-Type","text/html;charset=utf-8");
		   httpURLConnection.setRequestProperty("Charset", "utf-8");
		   httpURLConnection.setRequestProperty("Content-Type","text/html");
		   httpURLConnection.setRequestProperty("Content-type","text/html");
		   httpURLConnection.setRequestProperty("Accept-Charset","utf-8");
		   httpURLConnection.setRequestProperty("contentType", "utf-8");

		   // Set last under the same key, so it replaces the earlier Content-Type value; the
		   // boundary named here must match the one written in the body.
		   httpURLConnection.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);

		   // Getting the output stream starts the request, so every header must be set before this
		   // line.
		   DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());

		   dos.writeBytes(twoHyphens + boundary + end);
		   dos.writeBytes("Content-Disposition: form-data; name=\"fileName\"" + end);
		   dos.writeBytes(end);
		   // The text values are URL-encoded because writeBytes keeps only the low 8 bits of each
		   // char; encoding turns Chinese characters into plain ASCII %XX sequences that survive
		   // this.
		   dos.writeBytes(URLEncoder.encode(fileName, "UTF-8"));
		   dos.writeBytes(end);

		   Log.e("file_part_name",fileName);

            //=====================================

		   dos.writeBytes(twoHyphens + boundary + end);
		   dos.writeBytes("Content-Disposition: form-data; name=\"uid\"" + end);
		   dos.writeBytes(end);
		   // Written without encoding, so only single-byte characters arrive intact.
		   dos.writeBytes(uid);
		   dos.writeBytes(end);
	
		   Log.e("uid",uid);
	            
	       //=====================================

		   dos.writeBytes(twoHyphens + boundary + end);
		   dos.writeBytes("Content-Disposition: form-data; name=\"isid\"" + end);
		   dos.writeBytes(end);
		   // isid is null until an insurer has been picked; writeBytes then throws a
		   // NullPointerException, the catch below aborts the request, and the message ends up in
		   // the title.
		   dos.writeBytes(isid);
		   dos.writeBytes(end);
	   
		   Log.e("isid",isid);
	            
	       //=====================================

		   dos.writeBytes(twoHyphens + boundary + end);
		   dos.writeBytes("Content-Disposition: form-data; name=\"accidentdesc\"" + end);
		   dos.writeBytes(end);
		   dos.writeBytes(URLEncoder.encode(accidentdesc, "UTF-8"));
		   dos.writeBytes(end);
	   
		   Log.e("accidentdesc",accidentdesc);
	            

	       //=====================================		
		   dos.writeBytes(twoHyphens + boundary + end);
		   dos.writeBytes("Content-Disposition: form-data; name=\"hisprovince\"" + end);
		   dos.writeBytes(end);
		   dos.writeBytes(URLEncoder.encode(hisprovince, "UTF-8"));
		   dos.writeBytes(end);
	   
		   Log.e("hisprovince",hisprovince);
	            
	       //=====================================
		   dos.writeBytes(twoHyphens + boundary + end);
		   dos.writeBytes("Content-Disposition: form-data; name=\"hisbiglitter\"" + end);
		   dos.writeBytes(end);
		   dos.writeBytes(URLEncoder.encode(hisbiglitter, "UTF-8"));
		   dos.writeBytes(end);
	   
		   Log.e("hisbiglitter",hisbiglitter);
	        
	       //=====================================
		   dos.writeBytes(twoHyphens + boundary + end);
		   dos.writeBytes("Content-Disposition: form-data; name=\"hiscarnumber\"" + end);
		   dos.writeBytes(end);
		   dos.writeBytes(URLEncoder.encode(hiscarnumber, "UTF-8"));
		   dos.writeBytes(end);
	      
		   Log.e("hiscarnumber",hiscarnumber);
		    
	       //=====================================
	       dos.writeBytes(twoHyphens + boundary + end);
		   dos.writeBytes("Content-Disposition: form-data; name=\"myprovince\"" + end);
		   dos.writeBytes(end);
		   dos.writeBytes(URLEncoder.encode(proivceshortname, "UTF-8"));
		   dos.writeBytes(end);
		   
		   Log.e("proivceshortname",proivceshortname);
		    
	       //=====================================
		   dos.writeBytes(twoHyphens + boundary + end);
		   dos.writeBytes("Content-Disposition: form-data; name=\"mybiglitter\"" + end);
		   dos.writeBytes(end);
		   dos.writeBytes(URLEncoder.encode(bigletter, "UTF-8"));
		   dos.writeBytes(end);
		   
		   Log.e("bigletter",bigletter);
	        
	       //=====================================
	       dos.writeBytes(twoHyphens + boundary + end);
		   dos.writeBytes("Content-Disposition: form-data; name=\"mycarnumber\"" + end);
		   dos.writeBytes(end);
		   dos.writeBytes(URLEncoder.encode(carnumber, "UTF-8"));
		   dos.writeBytes(end);
		   
		   Log.e("carnumber",carnumber);
	        
	       //====================================
		   dos.writeBytes(twoHyphens + boundary + end);
		   // The shared report id, identical in all four requests of one submit.
		   dos.writeBytes("Content-Disposition: form-data; name=\"fp_id\"" + end);
		   dos.writeBytes(end);
		   dos.writeBytes(URLEncoder.encode(fp_id, "UTF-8"));
		   dos.writeBytes(end);
		   
		   Log.e("fp_id",fp_id);
	        
	       //====================================
		   dos.writeBytes(twoHyphens + boundary + end);
		   dos.writeBytes("Content-Disposition: form-data; name=\"carbaoxian_address\"" + end);
		   dos.writeBytes(end);
		   dos.writeBytes(URLEncoder.encode(pos_address, "UTF-8"));
		   dos.writeBytes(end);
		   
		   Log.e("pos_address",pos_address);
		   
		 //====================================
		   dos.writeBytes(twoHyphens + boundary + end);
		   // Tells the server which side this photo shows.
		   dos.writeBytes("Content-Disposition: form-data; name=\"carbaoxian_direction\"" + end);
		   dos.writeBytes(end);
		   dos.writeBytes(URLEncoder.encode(pos_direction, "UTF-8"));
		   dos.writeBytes(end);
		   
		   Log.e("pos_direction",pos_direction);
	      
		   //====================================
		   dos.writeBytes(twoHyphens + boundary + end);
		   dos.writeBytes("Content-Disposition: form-data; name=\"carbaoxian_lng\"" + end);
		   dos.writeBytes(end);
		   dos.writeBytes(URLEncoder.encode(pos_lng, "UTF-8"));
		   dos.writeBytes(end);
		   
		   Log.e("pos_lng",pos_lng);
		   
		   //====================================
		   dos.writeBytes(twoHyphens + boundary + end);
		   dos.writeBytes("Content-Disposition: form-data; name=\"carbaoxian_lat\"" + end);
		   dos.writeBytes(end);
		   dos.writeBytes(URLEncoder.encode(pos_lat, "UTF-8"));
		   dos.writeBytes(end);
		   
		   Log.e("pos_lat",pos_lat);
	       
	            
	       //=====================================
		   dos.writeBytes(twoHyphens + boundary + end);
		   // The file part; its filename attribute uses the raw name, while the fileName text part
		   // above carries the encoded one.
		   dos.writeBytes("Content-Disposition: form-data; name=\"" + "uploadedfile" + "\"; filename=\""+ fileName + "\"" + end);
		   dos.writeBytes(end);

		   // A missing file throws FileNotFoundException here, which the outer catch handles; the
		   // request is then never completed.
		   FileInputStream fis = new FileInputStream(srcPath);
		   byte[] buffer = new byte[8192]; // 8k
		   int count = 0;
		   Log.i("pic6", "6");
		   // 读取文件
		   while ((count = fis.read(buffer)) != -1) {
			   dos.write(buffer, 0, count);
		   }
		   fis.close();
		   Log.i("pic7", "7");
		   dos.writeBytes(end);
		   // The closing boundary with trailing "--" ends the multipart body.
		   dos.writeBytes(twoHyphens + boundary + twoHyphens + end);

		   dos.flush();
		   Log.i("pic8", "8");
		   // 获取返回状态，有几种，有些情况读取服务器返回的信息才能表示请求成功，这里就不多说了
		   if (httpURLConnection.getResponseCode() == 200) {
			   // 获得内容
		  	   BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()),8192);
			   String line = null;
			   StringBuilder sb = new StringBuilder();
			   try {
				   line = reader.readLine();
				   while(line!=null)
				   {
					   sb.append(line);
					   line = reader.readLine();
				   }
			   } catch (Exception e) {
				   e.printStackTrace();
			   }
			   Log.i("sb", sb.toString());
		   }
		   Log.i("pic9", "9");

	   } catch (Exception e) {
		   e.printStackTrace();
		   runOnUiThread(new Runnable() {
			   @Override
			   public void run() {
				   setTitle(e.getMessage());
			   }
		   });
	   }
	}   
	
	/*****************************视图，展示无网络信息**************************/
	private void show_wrongmsg(String show_msg) {

	    // Shows a non-cancelable dialog with an error animation and the given text.
	    processDialog = new AlertDialog.Builder(P4_btn38.this).create();
	    processDialog.setCancelable(false); // 设置点击框体以外的地方是否关闭Dialog，默认为true,可去掉
	    processDialog.show();

	    processDialog.getWindow().setContentView(R.layout.common_processdialog); 
	    GifView    process_GIF = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
	    TextView   processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);

	    process_GIF.setMovieResource(R.drawable.zz_wrong);
	    processtext_TV.setText(show_msg);
	    // 开启一个线程,dismiss
	    new Thread(){
	        public void run(){
	            try{
	            	Thread.sleep(1000); // 睡眠
	            }catch (InterruptedException e){
	                e.printStackTrace();
	            }
	            
	            processDialog.dismiss();
	        }
	    }.start();
	}
	
	
	
	/*******
     * 处理位置、保险公司和相机的返回结果
     ******/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
	  	System.out.println("resultCode是："+resultCode);
	  	// A cancelled result becomes request code 0, so the case 0 branch ignores it and the data
	  	// Intent, likely null, is never read.
	  	requestCode = resultCode==RESULT_CANCELED?0:requestCode;  
	  	
	  	switch(requestCode){
	  	case 0:
	  		System.out.println("啥也不干");
	  		break;
	  		
	  	case GETLNGAANDLAT_DATA: // 获取经纬度
	  		// Reads the extras keys lng, lat and address from the position picker.
	  		update_lng = data.getExtras().getString("lng");
	  		update_lat = data.getExtras().getString("lat");
	  		updata_address.setText(data.getExtras().getString("address"));
	  		break;
	  		
	  	case GETSORTNAME_DATA: // 获取保险公司信息
	  		
	  		System.out.println("操作中：");
	  		
	  		// Reads the extras keys insurance_name, insurance_phone and isid from the insurer
	  		// list; isid is later sent with each upload.
	  		String insurance_name = data.getExtras().getString("insurance_name");
	  		String insurance_phone = data.getExtras().getString("insurance_phone");
	  		isid = data.getExtras().getString("isid");
	  		
	  		
	  		// Shown as "name/phone"; only isid is sent to the server.
	  		baoxian_companyname.setText(insurance_name+"/"+insurance_phone);
	  		break;
	  		
	  	/****************照相返回地址****************/
	    case CAMERA_REQUEST_CODE:
	    	
	    	// Without an SD card a toast is shown, but the steps below still run.
	    	if (Tools.hasSdcard()) {
	    		File tempFile = new File(Environment.getExternalStorageDirectory()+"/zzt/photos/baoxian/"+ IMAGE_FILE_NAME);
	    	
	    	} else {
	    		Toast.makeText(this, "CAMERA_REQUEST_CODE", Toast.LENGTH_LONG).show();
	    	}
	    	
	    	
	    	// 处理刚刚保存的图片
     		//按缩小后的尺寸得到bitmap
	    	Bitmap bm =  getSmallBitmap(Environment.getExternalStorageDirectory()+"/zzt/photos/baoxian/"+ "/image.jpg");
	    	//先删除，再保存
	    	Tools.deleteFile(Environment.getExternalStorageDirectory()+"/zzt/photos/baoxian/"+ "/image.jpg");	
	    		
	    	// A millisecond timestamp name gives each saved photo its own file, so retaking a side
	    	// leaves the earlier file in place.
	    	String tmp_file = String.valueOf(System.currentTimeMillis()) + ".jpg"; // 文件名称
	    	String tmp_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zzt/photos/baoxian/";
	    	// Saves the downscaled bitmap; the full-size camera file was deleted above, after it
	    	// had been decoded.
	    	Tools.savePhotoToSDCard(bm,tmp_dir,tmp_file); // 保存小图文件
	    	      
	    	fullpath = tmp_dir +"/"+tmp_file;  // 上传图片
	    	Log.e("camera fullpath",fullpath);
	    	
	    	try {
	    	    // Also adds the photo to the system gallery; a FileNotFoundException here is only
	    	    // logged and does not stop the assignment below.
	    	    MediaStore.Images.Media.insertImage(getContentResolver(), fullpath, tmp_file,null);
	    	} catch (FileNotFoundException e) {
	    	    e.printStackTrace();
	    	}    			
	    	
	    	// 根据不同的view，分配文件路径
	    	if(global_iv == front_iv){
	    		if(front_iv_path == null)
	    			upload_flag++;	// 第一次赋值，上传文件计数+1
	    		 
	    		front_iv_path = fullpath;
	    	}else if(global_iv == left_iv){
	    		if(left_iv_path == null)
	    			upload_flag++;	// 第一次赋值，上传文件计数+1
	    		left_iv_path = fullpath;
	    	}else if(global_iv == right_iv){
	    		if(right_iv_path == null)
	    			upload_flag++;// 第一次赋值，上传文件计数+1
	    		right_iv_path = fullpath;
	    	}else{
	    		// Any view other than front, left or right lands here, which in practice is
	    		// back_iv.
	    		if(back_iv_path == null)
	    			upload_flag++;// 第一次赋值，上传文件计数+1
	    		back_iv_path = fullpath;
	    	}
	    	Log.e("camera upload_flag",upload_flag+"");
	    	
	    	// The view shows the same downscaled bitmap that was saved for upload.
	    	global_iv.setImageBitmap(bm);
			
	  		break;
	  	}
	  	
	  	
	}
	
	  /******************************
	   * 计算bitmap的width height用于适应Android的缩放算法
	   *******************************/
	  public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		  // 源图片的高度和宽度
		  final int height = options.outHeight;
		  // Reads the dimensions left in options by a bounds-only decode; the method only computes
		  // a factor and decodes nothing.
		  final int width = options.outWidth;
		  // A factor of 1 means no downscaling, which is returned when the image already fits
		  // within the requested size.
		  int inSampleSize = 1;
		  
		  // Downscales if either side exceeds its target, even when the other side is smaller.
		  if (height > reqHeight || width > reqWidth) {
			  // 计算出实际宽高和目标宽高的比率
			  final int heightRatio = Math.round((float) height/ (float) reqHeight);
			  // Each ratio is rounded to the nearest integer. For a 3000×4000 image against
			  // 720×1280: height 4000/1280 = 3.125 rounds to 3, and width 3000/720 ≈ 4.17 rounds
			  // to 4.
			  final int widthRatio = Math.round((float) width / (float) reqWidth);
			  // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			  // 一定都会大于等于目标的宽和高。
			  inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		  }
		  // In that example the smaller ratio, 3, is returned, giving about 1000×1333.
		  return inSampleSize;
	 }
	  
	  /**
	   * Decodes the file twice: first for its size only, then as a pixel bitmap reduced by the
	   * computed factor, for a target of 720×1280.
	   */
	  public static Bitmap getSmallBitmap(String filePath) {
		  final BitmapFactory.Options options = new BitmapFactory.Options();
		  // With inJustDecodeBounds, decodeFile only fills outWidth and outHeight and returns no
		  // bitmap, so the full image is never loaded here.
		  options.inJustDecodeBounds = true;
		  BitmapFactory.decodeFile(filePath, options);
		  // 调用上面定义的方法计算inSampleSize值
		  options.inSampleSize = calculateInSampleSize(options, 720, 1280);
		  // 使用获取到的inSampleSize值再次解析图片
		  options.inJustDecodeBounds = false;
		  // Returns null if the file cannot be decoded; the caller passes the result on unchecked.
		  Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		  return bitmap;
	  }
	  
		
	/*****************第一步，省简称dialog******************/
	private void showprovincedialog() {
		
		// Overload without a type: same picker, but the chosen region always goes into this user's
		// plate field.
		String[] bigletter_str = { "京","津","沪","渝","冀","晋","辽","吉","黑","苏", "浙","皖","闽","赣","鲁","豫","鄂","湘","粤","琼","川","贵","滇","陕","甘","青","藏", "桂","蒙","宁","新","澳","台"};//省份简称
				
		common_biglettersgridviewdialog = new Dialog(P4_btn38.this, R.style.dialog); 
	  	common_biglettersgridviewdialog.setCancelable(true);
	  	common_biglettersgridviewdialog.show();
        common_biglettersgridviewdialog.getWindow().setContentView(R.layout.commong_biglettersgridviewdialog);	        
	  	GridView big_lettergridview = (GridView)common_biglettersgridviewdialog.getWindow().findViewById(R.id.big_lettergridview);
	  	
	  	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < bigletter_str.length; i++) 
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("button_Text", bigletter_str[i]);
                             
            lstImageItem.add(map);
        }
        
        SimpleAdapter saImageItems = new SimpleAdapter(P4_btn38.this, lstImageItem,R.layout.common_biglettergridviewitem,
                new String[] {"button_Text"},
                new int[] { R.id.letter_button });
        
	  	big_lettergridview.setAdapter(saImageItems);
	  	big_lettergridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> arg0,// The AdapterView where the click happened  
	                    View arg1, // The view within the AdapterView that was clicked
	                    int arg2,  // The position of the view in the adapter
	                    long arg3  // The row id of the item that was clicked
	            )
	            {
	                                    	
	            	String province_name = ((TextView)arg1.findViewById(R.id.letter_button)).getText().toString();
	            	
	            	// Writes only to myprovince_et, never to the other party's fields.
	            	myprovince_et.setText(province_name);
	            	common_biglettersgridviewdialog.dismiss();
	            			                	
	            }
	        } );
		
	}

	/*****************第一步，大写字母dialog******************/
	private void showbiglettersgridviewdialog() {
		
		// Overload without a type: the chosen letter always goes into this user's plate field.
		String[] bigletter_str = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};//26个大写字母
						
		common_biglettersgridviewdialog = new Dialog(P4_btn38.this, R.style.dialog); 
	  	common_biglettersgridviewdialog.setCancelable(true);
	  	common_biglettersgridviewdialog.show();
        common_biglettersgridviewdialog.getWindow().setContentView(R.layout.commong_biglettersgridviewdialog);	        
	  	GridView big_lettergridview = (GridView)common_biglettersgridviewdialog.getWindow().findViewById(R.id.big_lettergridview);
	  	
	  	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < bigletter_str.length; i++) 
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("button_Text", bigletter_str[i]);
                             
            lstImageItem.add(map);
        }
        
        SimpleAdapter saImageItems = new SimpleAdapter(P4_btn38.this, lstImageItem,R.layout.common_biglettergridviewitem,
                new String[] {"button_Text"},
                new int[] { R.id.letter_button });
        
	  	big_lettergridview.setAdapter(saImageItems);
	  	big_lettergridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> arg0,// The AdapterView where the click happened  
	                    View arg1, // The view within the AdapterView that was clicked
	                    int arg2,  // The position of the view in the adapter
	                    long arg3  // The row id of the item that was clicked
	            )
	            {
	                                    	
	            	String province_name = ((TextView)arg1.findViewById(R.id.letter_button)).getText().toString();
	            	// Writes only to mybiglitter_et, then closes the shared dialog.
	            	mybiglitter_et.setText(province_name);
	            	common_biglettersgridviewdialog.dismiss();
	            			                	
	            }
	        } );
		
	}

}
