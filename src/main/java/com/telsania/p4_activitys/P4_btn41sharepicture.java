/*
 * Lets the user share a picture by picking one from a local picture list or the camera, entering a
 * search code, a display time in seconds and a title, and then uploading them to a server. The
 * picked file's path is kept in fullpath, which onActivityResult sets and the submit handler reads
 * and splits. The submit handler checks the fields, shows a non-cancelable progress dialog and
 * starts a worker thread that sends a multipart POST. The worker reports through the Handler h,
 * which runs on the UI thread and either closes the screen on success or shows an error dialog on
 * failure.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.Common_localpicslist;
import com.telsania.common_activitys.Common_localpicslistshowpicture;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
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

public class P4_btn41sharepicture extends Activity {
	GlobalData gdata;
	String my_uid;
	
	AlertDialog dialog = null; 
	private Dialog numberpickerdialog = null;
	private AlertDialog common_choicepicDialog = null;
	private AlertDialog processDialog = null; 
	String []items={"选择本地图片","拍照"};
	String IMAGE_FILE_NAME ="faceImage.jpg";
	/**
	 * Request codes passed to startActivityForResult; ONLY_RETURN is not sent to any activity but
	 * is what onActivityResult switches to when a result is cancelled.
	 */
	private final int ONLY_RETURN=0;//只返回,啥都不干
	private final int CAMERA_REQUEST_CODE=1;//拍照上传
	private final int GET_LOCALPICTURE_CODE=2;//从本地上传文件
	/**
	 * Message codes for the Handler; UNLOADFILE shares the value 1 with CAMERA_REQUEST_CODE, but
	 * the two are only compared in separate switches, so they never meet.
	 */
	private static final int UNLOADFILE=1;
	private final int SHUTDOWN_DATA=4;
	private static final int UPLOADFAIL=2;
	/**
	 * Written by uploadFile and read right after it returns on the same worker thread to choose
	 * the message sent to h.
	 */
	private boolean upload_ok=false;
	private Button return_backBtn,submit_btn;
	private ImageView sharepic_IV;
	
	EditText share_number,share_effectivesecond,share_title;
	ImageView position_Btn;
	LinearLayout maxnumsetting_btn;
	
	/**
	 * Empty means no picture is chosen yet; otherwise it holds the full path of the file that will
	 * be uploaded.
	 */
	String fullpath="";
	Handler h;
	/**
	 * Divisor for both bitmap sides, so a 4000x3000 image becomes 800x600.
	 */
	private static final int SCALE = 5;
	ProgressDialog proDialog;
	/**
	 * Passed to the picture list activity; it is "1" on the first launch, switched to "0" after
	 * any launch, and set back to "1" once an upload starts.
	 */
	String flag="1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn41sharepicture);
		/**初始化全局变量**/
		gdata = (GlobalData) getApplicationContext();
		// Concatenating with "" turns the id into the String that is sent as the uid form field.
		my_uid = gdata.getuid()+""; 
		/**
		 *  保存文件到sd上
		 */
		String sd_file="/zzt/photos/yhjf";
		// Makes sure the folder used for camera output and saved copies exists before either flow
		// writes into it.
		Tools.makeSDpath(sd_file);
		/** Initialize */
	    /** 发布信息-1 */
		share_number=(EditText) findViewById(R.id.share_number);
		share_number.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true, marking the action as handled, only for an Enter key event; IME
				// actions that arrive with a null event return false and get the default handling.
				return (event!=null&&KeyEvent.KEYCODE_ENTER==event.getKeyCode());
			} 
        }); 
		/** 发布信息-2 */
		share_effectivesecond=(EditText) findViewById(R.id.share_effectivesecond);
		share_effectivesecond.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return (event!=null&&KeyEvent.KEYCODE_ENTER==event.getKeyCode());
			} 
        });
		/** 发布信息-3  */
		share_title=(EditText) findViewById(R.id.share_title);
		share_title.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return (event!=null&&KeyEvent.KEYCODE_ENTER==event.getKeyCode());
			} 
        });
		/** 判断是否已经完成一个动作 */
		h=new Handler(){
			@Override
			public void handleMessage(Message msg) {	
				switch(msg.what){
					// Upload succeeded: the progress dialog is closed and the screen finishes.
					case UNLOADFILE:
							/** 判断是否已经上传完成退出 */
							processDialog.dismiss();
							finish();
						break;
					// Upload failed: show_wrongmsg replaces processDialog with an error dialog,
					// which it closes itself after a second.
					case UPLOADFAIL:
							processDialog.dismiss();
							show_wrongmsg("分享上传失败！");
						break;
				}
				System.out.println("即将开始对象列表适配器");
			    }
		   };
		/** 退出程序按钮事件 */
		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {  
			@Override
			public void onClick(View arg0) {
				    finish();
			}
			});
		/** 定位按钮事件 */
		position_Btn=(ImageView) findViewById(R.id.position_Btn);
		// Opens the position screen with SHUTDOWN_DATA; any result from it that is not cancelled
		// finishes this activity as well.
		position_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(P4_btn41sharepicture.this,P4_btn41shareposition.class); 
				startActivityForResult(intent, SHUTDOWN_DATA);
			}
		});
		/** 发布图片的最大有效时间 */
		maxnumsetting_btn=(LinearLayout) findViewById(R.id.maxnumsetting_btn);
		maxnumsetting_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 对话框去掉标题栏 */
				 String its_num = share_effectivesecond.getText().toString();
				 numberpickerdialog = new Dialog(P4_btn41sharepicture.this, R.style.dialog);  
				 numberpickerdialog.setCancelable(true);
				 numberpickerdialog.show(); 
				 numberpickerdialog.getWindow().setContentView(R.layout.common_numberpickerdialog);  
				 final EditText num_et = (EditText) numberpickerdialog.getWindow().findViewById(R.id.num_et);
				 num_et.setText(its_num);
				 TextView reduce_tv = (TextView) numberpickerdialog.getWindow().findViewById(R.id.reduce_tv);
				 TextView add_tv = (TextView) numberpickerdialog.getWindow().findViewById(R.id.add_tv);
				 TextView title_tv = (TextView) numberpickerdialog.getWindow().findViewById(R.id.title_tv);
				 title_tv.setText("请输入最大显示时间(秒)");
				 reduce_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {  
						String buy_num = num_et.getText().toString();
						// Empty text counts as 1, so pressing minus on an empty field gives 0,
						// which is then raised back to 1; text that is not a number makes parseInt
						// throw.
						int num = buy_num.equals("") ? 1 : Integer.parseInt(buy_num);
						num=num-1;
						if(num<1){
							num=1;
						}
						num_et.setText(num+"");
					}
				});
				 add_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String buy_num = num_et.getText().toString();
						int num = buy_num.equals("") ? 1 : Integer.parseInt(buy_num);  
						num=num+1;
						// Plus is capped at 999, so pressing it at 999 leaves 999.
						if(num>999){
							num=999;
						}
						num_et.setText(num+"");
					}
				});
				/** 确定提交最大显示时间并返回到发布对象 */
				Button submit_btn = (Button) numberpickerdialog.getWindow().findViewById(R.id.submit_btn);
				submit_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						/** 判断 */
						if(num_et.getText().toString().equals("")||num_et.getText().toString().equals("null")){
							num_et.setText("1");
						}
						String cbuy_num = num_et.getText().toString();
						int num = Integer.parseInt(cbuy_num);  					
						if(num<1){num=1;}
						if(num>999){num=999;}
						num_et.setText(num+"");
						String buy_num = num_et.getText().toString();
						share_effectivesecond.setText(buy_num);
						numberpickerdialog.dismiss();
					}
				} ); 
			}
		});
		/**从本地上传图片或拍照 */
		sharepic_IV=(ImageView) findViewById(R.id.sharepic_IV);
		sharepic_IV.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				/** 对话框去掉标题栏 */
				 dialog = new AlertDialog.Builder(P4_btn41sharepicture.this).create();  
				 dialog.setCancelable(true);
				 dialog.show(); 
				 dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);  
				 LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
				 TextView menu_tv1 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv1);
				 LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
				 TextView menu_tv2 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv2);
				 LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
				 TextView tv3 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv3);
				 LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
				 TextView tv4 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv4);
				 fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
				 fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
				 fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
				 fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
				 menu_tv1.setText("本地图片");
				 /** 为本地图片和拍摄照片两个按钮设置事件 */
				 fourlinesmenu_LinearLayout1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							/** 打开本地相册选择图片 */
							Intent intentFromGallery = new Intent(P4_btn41sharepicture.this, Common_localpicslist.class); 
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery.setAction(Intent.ACTION_GET_CONTENT); 
							// Tells the picture list it is in type "1" mode and passes the current
							// flag; after the first launch the flag becomes "0".
							intentFromGallery.putExtra("type", "1"); 
						    intentFromGallery.putExtra("flag", flag); 
						    if(flag.equals("1")){
							 flag="0";
						    }
							startActivityForResult(intentFromGallery, GET_LOCALPICTURE_CODE); 
							dialog.dismiss();
						}
					});
					menu_tv2.setText("拍照");
					fourlinesmenu_LinearLayout2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);   
					    	Uri imageUri = null;
							// The camera writes the full-size image to image.jpg in the app
							// folder, and the CAMERA_REQUEST_CODE branch of onActivityResult
							// decodes that same path.
							imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/zzt/photos/yhjf/", "image.jpg"));  
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
							dialog.dismiss();
						}
					});
			} 
		});
			

		/** 发布图片 */
		submit_btn=(Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				String number = share_number.getText().toString();  
				String effectivesecond = share_effectivesecond.getText().toString();  
				String title = share_title.getText().toString();
				/** 判断是否有数据 */
				if(fullpath.equals("")){
					 Toast.makeText(P4_btn41sharepicture.this, "你还没有选择图片", 1000).show();
				}else{
				if(share_number.equals("")){
					 Toast.makeText(P4_btn41sharepicture.this, "你还有没有搜索代码", 1000).show();
				}else{  			
					String uploadUrl = "http://www.upload-server.example/p4/btn4/p4_btn41/php/addnew_sharepicture.php";
					// Splits on the last slash; for example "/sdcard/zzt/photos/yhjf/123.jpg"
					// gives FilePath "/sdcard/zzt/photos/yhjf" and fileName "123.jpg". The full
					// path, not FilePath, is what gets passed as the upload source.
					int pos=fullpath.lastIndexOf("/");
					final String FilePath=fullpath.substring(0, pos);
					final String fileName=fullpath.substring(pos+1,fullpath.length());
					if(fullpath.equals("")){
						show_wrongmsg("还没有选择片！");
					}else if(fileName.equals("")){
						show_wrongmsg("还没有选择片！");
					} else if(number.equals("")){
						show_wrongmsg("图片搜索码不能为空！");
					} else if(number.length()<2){
						show_wrongmsg("图片搜索码不能低于2位数！");
					} else if(number.length()>15){
						show_wrongmsg("图片搜索码不能多于15位数！");
					} else if(effectivesecond.equals("")){
						show_wrongmsg("图片有效时间不能为空！");
					} else if(Integer.parseInt(effectivesecond)<10||Integer.parseInt(effectivesecond)>999){	
						show_wrongmsg("图片有效时间不在范围");
					} else{
				    /** 对话框去掉标题栏 */
					processDialog = new AlertDialog.Builder(P4_btn41sharepicture.this).create();  
					processDialog.setCancelable(false);
					processDialog .show();
					processDialog .getWindow().setContentView(R.layout.common_processdialog);
					GifView gif = (GifView) processDialog .getWindow().findViewById(R.id.process_GIF);
					TextView processtext_TV= (TextView) processDialog .getWindow().findViewById(R.id.processtext_TV);		
					gif.setMovieResource(R.drawable.zz_waitting);/** 加载gif  */	
					processtext_TV.setText("正在为您上传分享……");
				    /**开始上传 */
					do_uploadFile(fullpath,fileName,uploadUrl,number,effectivesecond,title);
					// Runs as soon as the thread is started, without waiting for the upload to
					// finish.
					flag="1";
					}  
				} }
			}
		});
		
	}
	/** 退出程序按钮事件 */
	public void exitbutton1(View v) {
		    finish();
	}


	/** 退出程序按钮事件 */
	public void exitbutton0(View v) {
		    finish();
	}
	

	
	/**
	 * 选择图片对话框的操作 
	 */
	private void showchoicepicDialog() { 
		/** 对话框去掉标题栏 */
		common_choicepicDialog = new AlertDialog.Builder(P4_btn41sharepicture.this).create();  
		common_choicepicDialog.setCancelable(true);
		common_choicepicDialog.show();
		common_choicepicDialog.getWindow().setContentView(R.layout.common_choicepicdialog);
		LinearLayout layout = (LinearLayout)common_choicepicDialog.getWindow().findViewById(R.id.title_LinearLayout);
		LinearLayout cleanpics_LinearLayout = (LinearLayout)common_choicepicDialog.getWindow().findViewById(R.id.cleanpics_LinearLayout); 
		LinearLayout checkpics_LinearLayout = (LinearLayout)common_choicepicDialog.getWindow().findViewById(R.id.checkpics_LinearLayout); 
		LinearLayout localpics_LinearLayout = (LinearLayout)common_choicepicDialog.getWindow().findViewById(R.id.localpics_LinearLayout);
		LinearLayout takephotos_LinearLayout = (LinearLayout)common_choicepicDialog.getWindow().findViewById(R.id.takephotos_LinearLayout);
		/**
		 * 取消按钮事件
		 */
		cleanpics_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				common_choicepicDialog.dismiss();
			}
		}); 
		/**
		 * 查看图片按钮事件
		 */
		checkpics_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The viewer is opened with an empty picurl and type "local".
				String picurl = "";
				System.out.println("点击后要执行下列程序跳转到查看图片"+picurl);
    			String type="local";
    			Intent intent = new Intent();
    			intent.setClass(P4_btn41sharepicture.this,Common_localpicslistshowpicture.class);
    			Bundle bundle=new Bundle();
    			bundle.putString("picurl", picurl);
    			bundle.putString("type", type);
    			intent.putExtras(bundle);
    			startActivity(intent);
				common_choicepicDialog.dismiss();
			}
		}); 
		/**
		 * 本地上传图片事件
		 */
		localpics_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {    
				/** 打开本地相册选择图片 */
				Intent intentFromGallery = new Intent(P4_btn41sharepicture.this, Common_localpicslist.class); 
				intentFromGallery.setType("image/*"); // 设置文件类型
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT); 
				intentFromGallery.putExtra("type", "1"); 
			    intentFromGallery.putExtra("flag", flag); 
			    if(flag.equals("1")){
				 flag="0";
			    }
				startActivityForResult(intentFromGallery, CAMERA_REQUEST_CODE); 
				common_choicepicDialog.dismiss();
			}
		});
		/**
		 * 拍照上传事件
		 */
		takephotos_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);   
		    	Uri imageUri = null;
				imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/zzt/photos/yhjf/", "image.jpg"));  
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				common_choicepicDialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		System.out.println("resultCode是："+resultCode);
		// Any cancelled result maps to ONLY_RETURN whatever the request, so a cancel never changes
		// fullpath; otherwise the request code picks the branch.
		switch (resultCode == RESULT_CANCELED ? ONLY_RETURN : requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
		case CAMERA_REQUEST_CODE: 
			if (Tools.hasSdcard()) { 
				File camerafile=new File(Environment.getExternalStorageDirectory() + "/zzt/photos/yhjf/"+IMAGE_FILE_NAME);
			} else { 
				Toast.makeText(this, "CAMERA_REQUEST_CODE", 1).show();
			}
			// Decodes the image.jpg the camera wrote; if the file is missing or cannot be decoded,
			// the branch stops and fullpath keeps its earlier value.
			Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/zzt/photos/yhjf//image.jpg");
			if (bitmap == null) {
				break;
			}
			// The scaled bitmap is both shown and saved, so in this flow the uploaded file is the
			// reduced copy, for example 800x600 from a 4000x3000 photo.
			Bitmap newBitmap = Tools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
			bitmap.recycle();
			sharepic_IV.setImageBitmap(newBitmap);
			// A millisecond timestamp name gives each capture a new file instead of overwriting
			// the previous copy.
			String tmp_file=String.valueOf(System.currentTimeMillis())+".jpg";
			String tmp_dir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/zzt/photos/yhjf/";
			Tools.savePhotoToSDCard(newBitmap,tmp_dir, tmp_file);
			// tmp_dir already ends in a slash, so the path holds "//", which still resolves to the
			// same file; the lastIndexOf split at submit still yields the timestamp name.
			fullpath=tmp_dir+"/"+tmp_file;
			Log.e("camera fullpath",fullpath);
            try {
   			 // Also registers the saved copy in the system media store; if the file is not found,
   			 // the error is only printed and fullpath stays set.
   			 MediaStore.Images.Media.insertImage(getContentResolver(),
   					 fullpath, tmp_file, null);
   		 } catch (FileNotFoundException e) {
   			 e.printStackTrace();
   		 }
			break;
		case GET_LOCALPICTURE_CODE:
			/** 如果能获取到值，不为空则执行以下操作 */
			if(intent.getExtras().getString("fullpath")!=null&&intent.getExtras().getString("fullpath").length()>0){
			fullpath= intent.getExtras().getString("fullpath"); 
			System.out.println("有时图片路径是："+fullpath);
			Log.e("fullpath=",fullpath);
			// Only the preview is scaled down; fullpath still points to the original file, and
			// that full-size file is what gets uploaded.
			Bitmap bm = BitmapFactory.decodeFile(fullpath);
			if (bm!= null) {
				Bitmap	smallBitmap = Tools.zoomBitmap(bm, bm.getWidth() / SCALE, bm.getHeight() / SCALE);
				bm.recycle();
				sharepic_IV.setImageBitmap(smallBitmap);
			}
			}else{
				fullpath= ""; 
				System.out.println("空时图片路径是："+fullpath);
			}
			break; 
		case SHUTDOWN_DATA:
			finish();
			break;
		}
	}
	
	/**
	 * Runs the blocking network work off the UI thread, then turns the upload_ok flag that
	 * uploadFile set into a message for h.
	 */
	private void do_uploadFile(final String FilePath,final String fileName,final String uploadUrl, 
			final String number,final String effectivesecond,final String title){ 
		System.out.println("上传路径："+FilePath);
		System.out.println("上传文件："+fileName);
		System.out.println("上传PHP文件地址：："+uploadUrl);
		System.out.println("上传代码："+number);
		System.out.println("上传有效时间："+effectivesecond);
		System.out.println("上传标题："+title);
		new Thread(){ 
			@Override
			public void run() {
				uploadFile(FilePath,fileName,uploadUrl, number, effectivesecond, title);//异步上传文件
				Message msg = new Message();
				msg.what = upload_ok ? UNLOADFILE : UPLOADFAIL;
				h.sendMessage(msg);
				Log.d("UNLOADFILE","The worker thread id = " + Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();	
	}
/**
 * Writes a multipart/form-data body by hand: the text fields fileName, uid, share_number,
 * share_effectivesecond and share_title, then the file part uploadedfile.
 */
private void uploadFile(String srcPath,String fileName,String uploadUrl, String number, String effectivesecond, String title) { 
	   Log.e("srcPath", srcPath);
	   Log.e("fileName", fileName);
	   Log.e("uploadUrl", uploadUrl);
	   String end = "\r\n";
	   String twoHyphens = "--";
	   // Each part opens with "--******" plus CRLF, and the body ends with "--******--".
	   String boundary = "******";
	   // Cleared first so that any early exception leaves the result as a failure.
	   upload_ok=false;
	   Log.i("pic5", "5"); 
	   try {
	    URL url = new URL(uploadUrl);
	    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
	    // Chunked streaming sends the body in 128 KB chunks instead of buffering all of it, so no
	    // Content-Length is needed.
	    httpURLConnection.setChunkedStreamingMode(128 * 1024);// 128K
	    httpURLConnection.setDoInput(true);
	    httpURLConnection.setDoOutput(true);
	    httpURLConnection.setUseCaches(false);
	    httpURLConnection.setRequestMethod("POST");
	    // setRequestProperty replaces an earlier value for the same key, so the Content-Type set
	    // last, multipart with the boundary, is the one the body is written for.
	    httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
	    httpURLConnection.setRequestProperty("Content-Type","text/html;charset=utf-8");
	    httpURLConnection.setRequestProperty("Charset", "utf-8");
	    httpURLConnection.setRequestProperty("Content-Type","text/html");
	    httpURLConnection.setRequestProperty("Content-type", "text/html");
	    httpURLConnection.setRequestProperty("Accept-Charset", "utf-8");
	    httpURLConnection.setRequestProperty("contentType", "utf-8");
	    httpURLConnection.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);

	    DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
	    dos.writeBytes(twoHyphens + boundary + end);
	    dos.writeBytes("Content-Disposition: form-data; name=\"fileName\"" + end);
	    dos.writeBytes(end);
	    // writeBytes keeps only the low byte of each char, so text values are URL-encoded first;
	    // this turns non-ASCII input into ASCII %XX sequences.
	    dos.writeBytes(URLEncoder.encode(fileName, "UTF-8"));
	    dos.writeBytes(end);
	    Log.e("file_part_name", fileName);

	    
	    	
	    	dos.writeBytes(twoHyphens + boundary + end);
		    dos.writeBytes("Content-Disposition: form-data; name=\"uid\"" + end);
		    dos.writeBytes(end);
		    dos.writeBytes(my_uid);
		    dos.writeBytes(end);
		    Log.e("myuid",my_uid );
		    
		    dos.writeBytes(twoHyphens + boundary + end);
		    dos.writeBytes("Content-Disposition: form-data; name=\"share_number\"" + end);
		    dos.writeBytes(end);
		    dos.writeBytes(URLEncoder.encode(number,"UTF-8"));
		    dos.writeBytes(end);
		    Log.e("number", number);
		    
		    dos.writeBytes(twoHyphens + boundary + end);
		    dos.writeBytes("Content-Disposition: form-data; name=\"share_effectivesecond\"" + end);
		    dos.writeBytes(end);
		    dos.writeBytes(URLEncoder.encode(effectivesecond,"UTF-8"));
		    dos.writeBytes(end);
		    Log.e("effectivesecond", effectivesecond);
		    
		    dos.writeBytes(twoHyphens + boundary + end);
		    dos.writeBytes("Content-Disposition: form-data; name=\"share_title\"" + end);
		    dos.writeBytes(end);
		    dos.writeBytes(URLEncoder.encode(title,"UTF-8"));
		    dos.writeBytes(end); 
		    Log.e("share_title", title);
	    dos.writeBytes(twoHyphens + boundary + end);
	    // The file part's filename attribute is written raw through writeBytes, unlike the
	    // URL-encoded fileName field.
	    dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"" + fileName + "\"" + end);
	    dos.writeBytes(end);

	    // Copies the file into the request in 8 KB reads until read returns -1.
	    FileInputStream fis = new FileInputStream(srcPath);
	    byte[] buffer = new byte[8192]; // 8k
	    int count = 0; 
	    Log.i("pic6", "6");
	    while ((count = fis.read(buffer)) != -1) {
	     dos.write(buffer, 0, count);
	    }
	    fis.close();
	    Log.i("pic7", "7");

	    // Ends the file data with CRLF, then writes the closing boundary with trailing hyphens.
	    dos.writeBytes(end);
	    dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
	    dos.flush();
	    Log.i("pic8", "8");

	    // Only status 200 counts as success; the response text is just logged, so the status code
	    // alone decides the outcome.
	    if (httpURLConnection.getResponseCode() == 200) {
	     upload_ok=true;
	     BufferedReader bufferReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()), 8192);
		     StringBuilder responseText = new StringBuilder(); 
		     try {
		         String inputLine = "";
		         while ((inputLine = bufferReader.readLine()) != null) {
		        	 responseText.append(inputLine);
		         }
		     } catch (Exception e) {
		         e.printStackTrace();
		     }
			 Log.i("sb",responseText.toString());
	      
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
	
	/** 错误信息显示 */
	private void show_wrongmsg(String show_msg){
	    /** 对话框去掉标题栏 */
		processDialog = new AlertDialog.Builder(P4_btn41sharepicture.this).create();  
		processDialog.setCancelable(false);
		processDialog .show();
		processDialog .getWindow().setContentView(R.layout.common_processdialog);
	    GifView process_GIF = (GifView) processDialog .getWindow().findViewById(R.id.process_GIF);
		TextView processtext_TV= (TextView) processDialog .getWindow().findViewById(R.id.processtext_TV);		
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);	
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				processDialog.dismiss(); 
			}
		}.start();
	}
	
}
