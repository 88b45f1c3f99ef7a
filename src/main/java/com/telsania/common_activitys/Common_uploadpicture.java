/*
 * Lets the user replace a picture, shown from original_picURL, with one taken by the camera or
 * picked through Common_localpicslist, then posts it with the user's uid, its_type and its_id as a
 * multipart form. onCreate reads the launch extras and wires the buttons, and onActivityResult
 * sets fullpath and shows a shrunken preview. The upload button checks fullpath and calls
 * do_uploadFile, whose worker thread runs uploadFile and posts UNLOADFILE to the handler h. That
 * handler dismisses the progress dialog and finishes the activity with RESULT_OK or
 * RESULT_CANCELED. fullpath is the state shared between picking and uploading, and an empty value
 * means nothing has been chosen yet.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Common_uploadpicture extends Activity {
	/**
	 * Divides both preview dimensions, so a 2000x1500 photo becomes 400x300. For camera shots the
	 * shrunken bitmap is also the file that gets uploaded.
	 */
	private static final int SCALE = 5;// 图片缩小倍数
	/**
	 * Created by the upload click before the worker thread starts, so it exists when the handler
	 * dismisses it.
	 */
	ProgressDialog proDialog;
//*****************************空控件**************************************
	Handler h;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
//*****************************全局变量**************************************
	GlobalData gdata;
	ImageView old_pic;
	private String original_picURL;
	private String its_type;private String its_id;
//*****************************控件**************************************
	private Button return_backBtn;
	private Button upload_Btn;
	ImageView upload_filename;
	private static final int UNLOADFILE = 1;
//*****************************参数**************************************
	String fullpath = "";//完整路径，注意不是filepath
	String my_uid = "";
	String IMAGE_FILE_NAME = "faceImage.jpg";// 头像文件名称
	/**
	 * When a child activity is cancelled, onActivityResult swaps this in for the real request
	 * code, so that case does nothing.
	 */
	private final int ONLY_RETURN = 0x00;// 仅返回
	private final int CAMERA_REQUEST_CODE = 0x01;// 拍照
	private final int GET_LOCALPICTURE_CODE = 0x02;// 打开本地图库
	AlertDialog dialog = null;//弹出框
	private AlertDialog processDialog = null;
	/**
	 * Sent to the local picture list as its "flag" extra: "1" on the first launch after creation
	 * or after an upload, then "0".
	 */
	String flag = "1";
//*************************************************************
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_uploadpicture);
//**************************全局变量***************************************		 
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid()+"";
		//参数
		Bundle bundle = getIntent().getExtras(); 
		// The launching intent must carry extras; with none, bundle is null and these calls throw.
		original_picURL = bundle.getString("original_picURL"); 
		its_type = bundle.getString("its_type"); 
		its_id= bundle.getString("its_id"); 
		System.out.println("参数：original_picURL"+original_picURL);
		System.out.println("参数：its_type"+its_type);
		System.out.println("参数：its_id"+its_id);
//**************************全局变量***************************************
		imageLoader = ImageLoader.getInstance();
		// Sets up the shared ImageLoader with default settings before any displayImage call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		//空控件
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)
				.showImageForEmptyUri(R.drawable.common_empty)
				.showImageOnFail(R.drawable.common_empty)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.build();
//*************************************空控件**************************************
		h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
					switch (msg.what) {
					case UNLOADFILE:
						proDialog.dismiss();
						Intent intent = new Intent();
						// msg.arg1 already holds RESULT_OK or RESULT_CANCELED, as mapped in
						// do_uploadFile.
						setResult(msg.arg1, intent);
						Common_uploadpicture.this.finish();// 结束
						break;
					}
				System.out.println("即将开始对象列表适配器");
			}
	};
//*************************************取得控件**************************************
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//结束
				Intent intent = new Intent();
				// Leaving through this button always reports RESULT_CANCELED to the caller.
				setResult(RESULT_CANCELED, intent);
				Common_uploadpicture.this.finish();// 结束
			}
		});
	//原图
		old_pic = (ImageView) findViewById(R.id.old_pic);
		imageLoader.displayImage(original_picURL, old_pic, options);
	//上传
		upload_Btn = (Button) findViewById(R.id.upload_Btn);
		upload_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 上传到php//
				if (fullpath.equals("")) {
					show_wrongmsg("还没有选择图片！");
				}
				else {
					String uploadUrl = "https://www.upload-host.example/app/common/common_uploadpicture.php"; 
					// Splits at the last slash: "/sdcard/123.jpg" gives pos 7 and filename
					// "123.jpg". A path ending in '/' gives an empty filename, which is rejected
					// below.
					int pos = fullpath.lastIndexOf("/");
					String filepath = fullpath.substring(0,pos);
					String filename = fullpath.substring(pos+1, fullpath.length());
					System.out.println("类型号"+ its_type);System.out.println("ID"+ its_id);	
					if (filename.equals("")) {
						 //出错提示
						show_wrongmsg("图片选择不正确！");
					}
					else {
						// The dialog is indeterminate and not cancelable, so it blocks the screen
						// until the handler dismisses it.
						proDialog = ProgressDialog.show(Common_uploadpicture.this, "",  "上传中，请稍后......", true, false); 
						do_uploadFile(fullpath, filename, uploadUrl, its_type, its_id);
						flag = "1";
					}
				}
			}
		});
	//上传图片名称窗口ImageView
		upload_filename = (ImageView) findViewById(R.id.upload_filename);
		upload_filename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a menu from a four-row layout and hides rows 3 and 4, leaving "local
				// picture" and "take photo".
				dialog = new AlertDialog.Builder(Common_uploadpicture.this).create();// 初始化AlertDialog
				dialog.setCancelable(true);//返回键的作用
				dialog.show();
				dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
				LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
				TextView menu_tv1 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv1);
				LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
				TextView menu_tv2 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv2);
				LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
				TextView menu_tv3 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv3);
				LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
				TextView menu_tv4 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv4);
				fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
				fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
				fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
				//拍照/从本地选照片
				menu_tv1.setText("本地图片");
				fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//进入本地图片列表
						Intent intentFromGallery = new Intent(Common_uploadpicture.this,Common_localpicslist.class);
						intentFromGallery.setType("image/*"); // 设置文件类型
						intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
						intentFromGallery.putExtra("type","1");
						intentFromGallery.putExtra("flag",flag);
						// Only the first launch sends "1"; later launches send "0" until an upload
						// resets it.
						if (flag.equals("1"))flag="0";
						startActivityForResult(intentFromGallery,GET_LOCALPICTURE_CODE);
						dialog.dismiss();
					}
				});
				menu_tv2.setText("拍照");
				fourlinesmenu_LinearLayout2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The camera writes to image.jpg at the external storage root, the same
						// path that onActivityResult decodes.
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// 存储照片文件
						Uri imageUri = Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "image.jpg"));
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
								imageUri);
						startActivityForResult(intentFromCapture,
								CAMERA_REQUEST_CODE);
						dialog.dismiss();
					}
				});
			}
		});
	}
//**************************上传文件到php***************************************/
	private void do_uploadFile(final String FilePath, final String fileName,final String uploadUrl,final String its_type,final String its_id) {
	//上传路径也要传过去
		System.out.println("上传路径："+FilePath);
		System.out.println("上传文件："+fileName);
		System.out.println("上传PHP文件地址："+uploadUrl);
		System.out.println("上传类型："+its_type);
		System.out.println("上传ID号："+its_id);
		// Network I/O cannot run on Android's main thread. The boolean result travels back through
		// h as arg1, so all UI changes happen on the main thread.
		new Thread() {
			@Override
			public void run() {
				int result = uploadFile(FilePath,fileName, uploadUrl,its_type,its_id) ? RESULT_OK : RESULT_CANCELED;
				Message msg = new Message();
				msg.what = UNLOADFILE;
				msg.arg1 = result;
				h.sendMessage(msg);
				Log.d("UNLOADFILE",
						"The worker thread id = "+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	/**
	 * Writes a multipart/form-data body with text parts fileName, uid, its_type and its_id, then
	 * the file bytes as part "uploadedfile". Returns true only for HTTP 200. Any exception shows
	 * its message as the window title and returns false.
	 */
	private boolean uploadFile(String srcPath, String fileName,String uploadUrl, String its_type, String its_id) {
		Log.e("srcPath",srcPath);
		Log.e("fileName",fileName);
		Log.e("uploadUrl",uploadUrl);
		// Each part is "--******" CRLF, its headers, a blank line, the content, then CRLF. The
		// body ends with "--******--" CRLF.
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "******";
		Log.i("pic5", "5");
		try {
			URL url = new URL(uploadUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			// Chunked streaming sends the body as it is written, so no Content-Length is needed
			// and the file is not held whole in memory.
			httpURLConnection.setChunkedStreamingMode(128 * 1024);// 128K
			// 允许输入输出流
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			// 使用POST方法
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection","Keep-Alive");
			httpURLConnection.setRequestProperty("Content-Type","text/html;charset=" + "utf-8");
			httpURLConnection.setRequestProperty("Charset", "utf-8");
			httpURLConnection.setRequestProperty("Content-Type","text/html");
			httpURLConnection.setRequestProperty("Content-type","text/html");
			httpURLConnection.setRequestProperty("Accept-Charset", "utf-8");
			httpURLConnection.setRequestProperty("contentType", "utf-8");
			// setRequestProperty replaces any earlier value for the same key, so Content-Type ends
			// up multipart with the boundary that the body uses.
			httpURLConnection.setRequestProperty("Content-Type","multipart/form-data;" + "boundary="+ boundary);
			DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
			// ---------------------------------------开始POST数据-------------------------------------------------/
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; "+ "name=\"fileName\"" + end);
			dos.writeBytes(end);
			// URL-encoding turns "my pic.jpg" into "my+pic.jpg". The output is ASCII, so
			// writeBytes, which keeps only the low byte of each char, leaves it intact.
			dos.writeBytes(URLEncoder.encode(fileName, "UTF-8"));
			dos.writeBytes(end);
			Log.e("file_part_name",fileName);
// **********************************uid*******************************************/
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; " + "name=\"uid\""+ end);
			dos.writeBytes(end);
			// The uid is written as-is, without URL-encoding.
			dos.writeBytes(my_uid);
			dos.writeBytes(end);
			Log.e("myuid", my_uid);
// **********************************its_type*******************************************/
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; " + "name=\"its_type\""+ end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(its_type, "UTF-8"));
			dos.writeBytes(end);
			Log.e("number", its_type);
// **********************************its_id*******************************************/
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; " + "name=\"its_id\"" + end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(its_id, "UTF-8"));
			dos.writeBytes(end);
			Log.e("effectivesecond", its_id);
// **********************************图片名称*******************************************/
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; "+ "name=\"uploadedfile\"; filename=\""+ fileName + "\"" + end);
			dos.writeBytes(end);
			/*************************此处找图片路径**********************************************/
			// 取得文件的FileInputStream
			FileInputStream fis = new FileInputStream(srcPath);
			/*************************此处找图片路径**********************************************/
			// 设置每次写入8192bytes
			int bufferSize = 8192;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			// 从文件读取数据至缓冲区
			Log.i("pic6", "6");
			// Copies in blocks of up to 8192 bytes: a 20000-byte file is sent as 8192, 8192 and
			// 3616.
			while ((length = fis.read(buffer)) != -1) {
				// 将资料写入DataOutputStream中
				dos.write(buffer, 0, length);
			}
			fis.close();
			Log.i("pic7", "7");
			dos.writeBytes(end);
			// The trailing "--" marks the closing boundary, so the server knows no more parts
			// follow.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();
			Log.i("pic8", "8");
//*************************获取返回的消息**********************************************/
			if (httpURLConnection.getResponseCode() == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						httpURLConnection.getInputStream()), 8192);
				StringBuilder sb = new StringBuilder();
				String line = null;
				try {
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("sb", sb.toString());
			}
			Log.i("pic9", "9");
			// A second getResponseCode call returns the status already received and does not send
			// a new request.
			return httpURLConnection.getResponseCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
			// setTitle changes a view, so it is posted to the UI thread from this worker.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setTitle(e.getMessage());
				}
			});
		}
		return false;
	}
	//**********************错误提示**********************************/
	private void show_wrongmsg(String show_msg) {
		// Each call replaces processDialog with a new non-cancelable dialog showing an error GIF
		// and the message, closed after about one second by a sleeping thread.
		processDialog = new AlertDialog.Builder(this).create();// 初始化AlertDialog
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
		TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
	    process_GIF.setMovieResource(R.drawable.zz_wrong);
	    processtext_TV.setText(show_msg);
	    new Thread(){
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
//**********************监听活动返回状态**********************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// 取消时只返回
		requestCode = resultCode==RESULT_CANCELED?ONLY_RETURN:requestCode;
//*********************switch开始*******************/
		switch (requestCode) {
			case ONLY_RETURN:
				System.out.println("啥也不干");
				break;
			case CAMERA_REQUEST_CODE:// 拍照
				// 如果有SD卡插入，则调用SD卡进行设置，未插入，则提示用户
				if (Tools.hasSdcard()) {//hasSdcard()在Tool中
					File tempFile = new File(Environment.getExternalStorageDirectory()+ IMAGE_FILE_NAME);
				} else {//没有SD卡
					Toast.makeText(Common_uploadpicture.this, "CAMERA_REQUEST_CODE",Toast.LENGTH_LONG).show();
				}
				//打开图片，设置缩小率，以免图片太大
				Bitmap bitmap =BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
				//对路径下的图片按照SCALE对图片进行压缩，SCALE为常量
				Bitmap newBitmap = Tools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE,bitmap.getHeight() / SCALE);
				//释放原图空间
				bitmap.recycle();
				//设置显示图片
				upload_filename.setImageBitmap(newBitmap);//把这个图片放到ImageView中
				//生成、获取图片的绝对路径
				String tmp_file = String.valueOf(System.currentTimeMillis()) + ".jpg";
				String tmp_dir = Environment.getExternalStorageDirectory().getAbsolutePath();
				//把这个图片放到SD卡根路径下
				Tools.savePhotoToSDCard(newBitmap, tmp_dir, tmp_file);
				fullpath = tmp_dir + "/" + tmp_file;//完整路径，注意不是filepath
				Log.e("camera fullpath", fullpath);
				//*************************插入系统图片库**********************************************/
				try {
					// Also adds the saved file to the system gallery. A failure here is only
					// logged and does not stop the upload.
					MediaStore.Images.Media.insertImage(getContentResolver(),fullpath, tmp_file, null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}	
				break;
			case GET_LOCALPICTURE_CODE://本地图片
				// The local picture list returns its choice as the "fullpath" extra. A missing or
				// empty value clears fullpath, so the upload button refuses to send.
				if (data.getExtras().getString("fullpath") != null
						&& data.getExtras().getString("fullpath").length() > 0) {
					fullpath = data.getExtras().getString("fullpath");
					Log.e("fullpath=",fullpath);
//********************有图片************************************/
					// 读取图片
					Bitmap bm =BitmapFactory.decodeFile(fullpath);
					// If the file cannot be decoded, fullpath stays set but the preview is not
					// changed.
					if(bm!=null)
					{
						//对路径下的图片按照SCALE对图片进行压缩，SCALE为常量
						Bitmap SmallBitmap = Tools.zoomBitmap(bm, bm.getWidth() / SCALE,bm.getHeight() / SCALE);
						//释放原图空间
						bm.recycle();
						// 设置图片显示为压缩后
						upload_filename.setImageBitmap(SmallBitmap);
					}
				}
				else fullpath="";
				break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back-key event, not auto-repeats, finishes with RESULT_CANCELED; other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			this.finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
