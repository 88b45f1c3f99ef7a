/*
 * Lets the user replace a business picture. The activity shows the current picture from a URL
 * passed in the intent extras, then lets the user pick a local picture or take a photo, and
 * uploads it to a server. The chosen file path is kept in fullpath: onActivityResult writes it and
 * the upload button reads it. The upload runs as a multipart POST on a worker thread. When it
 * finishes, the Handler on the main thread dismisses the progress dialog, passes RESULT_OK or
 * RESULT_CANCELED back to the calling activity and finishes.
 */
package com.telsania.p3_activitys;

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
import com.telsania.common_activitys.Common_localpicslist;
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

//商家图片上传界面：显示原图片，选择本地图片或拍照后上传到服务器
public class P3_fsetting_businessshowlistcommonuploadpicture extends Activity{
	/**
	 * Created on the main thread in onCreate, so its handleMessage runs there even though the
	 * upload thread posts to it.
	 */
	Handler h;// 创建一个Handler用于子线程与主线程之间的消息传递
	/**
	 * Shown by the upload button just before do_uploadFile starts the thread, and dismissed by the
	 * Handler when the result arrives.
	 */
	ProgressDialog proDialog;// 进度条
	private static final int UNLOADFILE = 1;// 上传文件
	GlobalData gdata;
	/**
	 * Local path of the picture to upload; an empty string means nothing has been chosen yet, and
	 * the upload button refuses to proceed.
	 */
	String fullpath ="";
	/**
	 * Sent as the uid form field of every upload.
	 */
	String my_uid = "";
	String IMAGE_FILE_NAME = "faceImage.jpg";
	/**
	 * A cancelled result is remapped to this code in onActivityResult, so cancelled pickers and
	 * camera calls are ignored.
	 */
	private final int ONLY_RETURN = 0;
	private final int CAMERA_REQUEST_CODE = 1;
	private final int GET_LOCALPICTURE_CODE = 2;
	AlertDialog dialog = null;
	private AlertDialog processDialog = null;
	/**
	 * Starts as "1"; the local-picture picker receives its current value and then sets it to "0",
	 * and starting an upload sets it back to "1".
	 */
	String flag = "1";
	ImageView old_pic;
	ImageView upload_filename;
	private Button return_backBtn;
	private Button upload_Btn;
	/**
	 * Divisor for both dimensions of preview and camera bitmaps, e.g. 2000x1500 becomes 400x300.
	 */
	private static final int SCALE = 5;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	private String original_picURL;
	private String its_type;
	private String its_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p3_fsetting_businessshowlistcommonuploadpicture);

		gdata = (GlobalData) getApplicationContext();
		my_uid =gdata.getuid()+"";

		// The caller must supply original_picURL, its_type and its_id in the extras; its_type and
		// its_id are later URL-encoded into the upload form.
		Bundle bundle = this.getIntent().getExtras();

		original_picURL = bundle.getString("original_picURL");
		its_type = bundle.getString("its_type");
		its_id = bundle.getString("its_id");

		System.out.println("参数：original_picURL"+original_picURL);
		System.out.println("参数：its_type"+its_type);
		System.out.println("参数：its_id"+its_id);

		//这个是对应的图片操作上
		imageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader singleton with a default configuration before it is
		// used to display old_pic below.
		imageLoader.init(ImageLoaderConfiguration.createDefault(P3_fsetting_businessshowlistcommonuploadpicture.this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)       // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.common_empty)		// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.common_empty)			// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)						// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)							// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();

		h = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what)
				{
					// arg1 holds RESULT_OK or RESULT_CANCELED from uploadFile, and is handed to
					// the caller unchanged as this activity's result code.
					case  UNLOADFILE:
						proDialog.dismiss();// 关闭进度条
						Intent intent=new Intent();
						setResult(msg.arg1, intent);
						finish();// 结束当前窗口
						break;
				}
				System.out.println("即将开始对象列表适配器");
			}

			;
		};



		return_backBtn = (Button)this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent=new Intent();
				// Leaving through the return button reports RESULT_CANCELED, the same as the back
				// key in onKeyDown.
				setResult(RESULT_CANCELED, intent);

				finish();
			}
		});

	//old_pic
		old_pic = (ImageView)this.findViewById(R.id.old_pic);
		// Shows the waiting drawable while loading, and the empty drawable if the URL is empty or
		// loading fails.
		imageLoader.displayImage(original_picURL, old_pic, options);

		//upload_Btn
		upload_Btn = (Button)this.findViewById(R.id.upload_Btn);
		upload_Btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//处理照片的上传
				if (fullpath.equals(""))
				{
					Toast.makeText(P3_fsetting_businessshowlistcommonuploadpicture.this, "还没有选择图片!", 1000).show();
				}
				else
				{
					String uploadUrl  = "http://www.upload-server.example/app/p3/php/fsetting/business/business_uploadpicture.php";
					//请求上传服务器
					int pos=fullpath.lastIndexOf("/");
					String Path =fullpath.substring(0,pos);
					String fileName = fullpath.substring(pos+1,fullpath.length());
					
				System.out.println("类型号"+its_type);
				System.out.println("ID"+its_id);

				if(fileName.equals(""))
				{
					Toast.makeText(P3_fsetting_businessshowlistcommonuploadpicture.this, "图片选择不正确!", 1000).show();
				}
				else
				{
					//上传
					proDialog = ProgressDialog.show(P3_fsetting_businessshowlistcommonuploadpicture.this,"", "上传中，请稍后......",  true, false);
					// Returns at once; the result comes back later through the Handler, which also
					// dismisses proDialog.
					do_uploadFile(fullpath,fileName,uploadUrl,its_type,its_id);
					flag="1";
					}
				}
			}
		});

		//upload_filename
		upload_filename = (ImageView)this.findViewById(R.id.upload_filename);
		upload_filename.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// The dialog must be shown before setContentView and findViewById are called on
				// its window, because the custom menu layout is attached to that window.
				dialog=new AlertDialog.Builder(P3_fsetting_businessshowlistcommonuploadpicture.this).create();
				dialog.setCancelable(true);
				dialog.show();
				dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);// 使用4行菜单布局
				
				LinearLayout fourlinesmenu_LinearLayout1=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
				TextView menu_tv1=(TextView)dialog.getWindow().findViewById(R.id.menu_tv1);
				LinearLayout fourlinesmenu_LinearLayout2=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
				TextView menu_tv2=(TextView)dialog.getWindow().findViewById(R.id.menu_tv2);
				LinearLayout fourlinesmenu_LinearLayout3=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
				TextView menu_tv3=(TextView)dialog.getWindow().findViewById(R.id.menu_tv3);
				LinearLayout fourlinesmenu_LinearLayout4=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
				TextView menu_tv4=(TextView)dialog.getWindow().findViewById(R.id.menu_tv4);
		         
				fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
				fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
				// Only the first two rows of the four-line menu are used: local picture and
				// camera.
				fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
				

                menu_tv1.setText("本地图片");
                fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						Intent intentFromGallery=new Intent(P3_fsetting_businessshowlistcommonuploadpicture.this,Common_localpicslist.class);
						intentFromGallery.setType("image/*");
						intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
						intentFromGallery.putExtra("type","1");
						intentFromGallery.putExtra("flag",flag);
						// The picker gets the flag value from before this change, so only the
						// first opening after each upload sees "1".
						if (flag.equals("1"))
						{
							flag="0";
						}
			        	startActivityForResult(intentFromGallery,GET_LOCALPICTURE_CODE);
						dialog.dismiss();
					}
				});//本地图片
				
                menu_tv2.setText("拍照");
                fourlinesmenu_LinearLayout2.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						
						// The camera writes its full-size photo to image.jpg at the root of
						// external storage, and the CAMERA_REQUEST_CODE branch of onActivityResult
						// decodes the photo from that path.
						Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"image.jpg"));
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intentFromCapture,CAMERA_REQUEST_CODE);
						dialog.dismiss();
					}
				});//"拍照
				
			}//upload_filename
		});//upload_filename
		
	}//public void onCreate(
	
	//上传文件到服务器
	private void do_uploadFile(final String FilePath,final String fileName,final String uploadUrl,final String its_type,final String its_id)
	{
		System.out.println("上传路径："+FilePath);
		System.out.println("上传文件："+fileName);
		System.out.println("上传PHP文件地址：："+uploadUrl);
		System.out.println("上传类型："+its_type);
		System.out.println("上传ID号："+its_id);
		// Network I/O runs on this worker thread so the main thread is not blocked; the result
		// goes back as an UNLOADFILE message carrying RESULT_OK or RESULT_CANCELED.
		new Thread() {
			public void run() 
			{
				int result = uploadFile(FilePath,fileName,uploadUrl,its_type,its_id) ? RESULT_OK : RESULT_CANCELED; 					
				Message msg = new Message();
				msg.what = UNLOADFILE;
				msg.arg1 = result;
				h.sendMessage(msg);
				Log.d("UNLOADFILE", "The worker thread id = " + Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}//private void do_uploadFile(
	
	//服务器正式处理
	private boolean uploadFile(String srcPath,String fileName,String uploadUrl,String its_type,String its_id)
	{
		Log.e("srcPath", srcPath);
		Log.e("fileName", fileName);
		Log.e("uploadUrl", uploadUrl);
		// Every part starts with "--******\r\n", headers, a blank line and the value, and the body
		// ends with "--******--\r\n".
		String end = "\r\n";//上传文件所需参数
		String twoHyphens = "--";//上传文件所需参数
		String boundary = "******";//上传文件所需参数
		Log.i("pic5","5");
		try
		{
			URL url =new URL(uploadUrl);
			HttpURLConnection httpURLConnection=(HttpURLConnection) url.openConnection();
			// Chunked mode streams the body in 128 KB chunks, so no Content-Length has to be known
			// before the file is read.
			httpURLConnection.setChunkedStreamingMode(128 * 1024);// 128K
			//允许输入输出流
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			//使用POST方法
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Content-Type", "text/html;charset=utf-8");
			httpURLConnection.setRequestProperty("Charset", "utf-8");//设置编码
			httpURLConnection.setRequestProperty("Content-Type", "text/html"); 
	        httpURLConnection.setRequestProperty("Content-type", "text/html");
	        
	        httpURLConnection.setRequestProperty("Accept-Charset", "utf-8");  
	        httpURLConnection.setRequestProperty("contentType", "utf-8");
	        
			// setRequestProperty replaces any earlier value under the same key, so this multipart
			// header with the boundary replaces the earlier Content-Type value.
			httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+ boundary);
			//上传数据
			DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
			dos.writeBytes(twoHyphens +boundary+end);
			dos.writeBytes("Content-Disposition: form-data; name=\"fileName\"" + end);
			dos.writeBytes(end);
			// Text fields are URL-encoded so any non-ASCII characters become ASCII, since
			// writeBytes keeps only the low byte of each char.
			dos.writeBytes(URLEncoder.encode(fileName, "UTF-8"));
			dos.writeBytes(end);
			
			Log.e("file_part_name", fileName);
			
			//uid
			dos.writeBytes(twoHyphens +boundary+end);
			dos.writeBytes("Content-Disposition: form-data; name=\"uid\"" +end);
			dos.writeBytes(end);
			dos.writeBytes(my_uid);
			dos.writeBytes(end);
			
			Log.e("myuid", my_uid);
			
			//its_type
			dos.writeBytes(twoHyphens +boundary+end);
			dos.writeBytes("Content-Disposition: form-data; name=\"its_type\"" +end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(its_type, "UTF-8"));
			dos.writeBytes(end);
			
			Log.e("number", its_type);
			
			//its_id
			dos.writeBytes(twoHyphens +boundary+end);
			dos.writeBytes("Content-Disposition: form-data; name=\"its_id\"" +end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(its_id, "UTF-8"));
			dos.writeBytes(end);
			Log.e("effectivesecond", its_id);
			
			dos.writeBytes(twoHyphens + boundary + end);
			// The file part is named uploadedfile, and its filename is written as-is rather than
			// URL-encoded like the fileName field.
			dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\""+ fileName +"\"" + end);
			dos.writeBytes(end);
			//把文件已流文件的方式推入到url中
			FileInputStream fis = new FileInputStream(srcPath);
			byte[] buffer = new byte[8192]; // 8k
			int count = 0;
			Log.i("pic6","6");
			// Copies the file 8 KB at a time, writing only count bytes each pass so the last
			// partial buffer adds no stale bytes.
			while ((count = fis.read(buffer)) != -1)
			{
				dos.write(buffer, 0, count);
			}
			fis.close();
			
			Log.i("pic7","7");
			
			dos.writeBytes(end);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();
			
			Log.i("pic8","8");
			
			// The response body is read and logged only; success depends on the status code alone.
			if(httpURLConnection.getResponseCode()==200)
			{
				//读取服务器返回信息
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()),8192);//inputreader
				StringBuilder sb = new StringBuilder();
				String currentLine ="";
	            try
				{
					while((currentLine =reader.readLine()) !=null)
					{
						sb.append(currentLine);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				Log.i("sb",sb.toString());
			}
			Log.i("pic9","9");
			// HTTP 200 means success; any other status returns false without an error message.
			return httpURLConnection.getResponseCode()==200;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// setTitle changes the UI, so it is posted to the main thread; the exception message
			// then appears as the window title and false is returned.
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					setTitle(e.getMessage());
				}
			});
		}
		return false;
	}//private boolean uploadFile(
	
	//获取返回的结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		
		// Any cancelled result, from the camera or from the picker, becomes ONLY_RETURN, so
		// fullpath and the preview stay as they were.
		requestCode = resultCode == RESULT_CANCELED ? ONLY_RETURN : requestCode;
		switch(requestCode)
		{
		case  ONLY_RETURN: 
			System.out.println("啥也不干");
			//啥也不干
			break;
		case CAMERA_REQUEST_CODE:{
			File sdcardTempFile = null;
			// 判断存储卡是否可用
			if (Tools.hasSdcard()) 
			{
				String path = Environment.getExternalStorageDirectory()+ IMAGE_FILE_NAME;
				sdcardTempFile = new File(path);
			}
			else
			{
				String CAMERA_REQUEST_CODE="CAMERA_REQUEST_CODE";
				Toast.makeText(this, CAMERA_REQUEST_CODE, Toast.LENGTH_LONG).show();
			}
			
			//以下是取出BITMAP
	    Bitmap bitmap;
   		// Decodes the photo the camera wrote through EXTRA_OUTPUT in the capture click handler.
   		bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+ "/image.jpg");
	    // Scales the photo down by SCALE in both dimensions; the scaled copy, not the full photo,
	    // is what gets saved and uploaded.
	    Bitmap smallbitmap = Tools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
	    bitmap.recycle();
	    upload_filename.setImageBitmap(smallbitmap);
			
        // A name built from the current time in milliseconds, so each photo is saved to a new file
        // instead of overwriting the last one.
        String tmp_file =String.valueOf(System.currentTimeMillis())+".jpg";
        String tmp_dir= Environment.getExternalStorageDirectory().getAbsolutePath();
		Tools.savePhotoToSDCard(smallbitmap,tmp_dir,tmp_file);
        // From here on the upload button sends this scaled copy.
        fullpath=tmp_dir+"/"+tmp_file;
		Log.e("camera fullpath",fullpath);
        try 
        {
      //register the image with the media store
      MediaStore.Images.Media.insertImage(getContentResolver(), fullpath, tmp_file, null);
        } 
        catch (FileNotFoundException e) 
        {
      e.printStackTrace();
        }
		}
		break;
		
		case GET_LOCALPICTURE_CODE: 
		{
			// The picker returns the chosen path in the extra named fullpath; a null or empty
			// value clears any earlier choice.
			if(data.getExtras().getString("fullpath")!=null &&data.getExtras().getString("fullpath").length()>0)
			{
				fullpath= data.getExtras().getString("fullpath");
				Log.e("fullpath=",fullpath);
				Bitmap bm = BitmapFactory.decodeFile(fullpath);
				// If the file cannot be decoded, fullpath is still kept but the preview image
				// stays unchanged.
				if(bm!=null)
				{
					Bitmap smallbt = Tools.zoomBitmap(bm, bm.getWidth() / SCALE, bm.getHeight() / SCALE);
					bm.recycle();
					upload_filename.setImageBitmap(smallbt);
				}
			}
			else
			{
				fullpath ="";
			}
		}
		break;
		
		}//switch(requestCode)
		
	}//protected void onActivityResult(
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flagg=false;
		// Only the first back press is handled, since key repeats have a count above zero; it
		// reports RESULT_CANCELED, finishes and returns true to consume the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent intent=new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			flagg=true;
		}
		else
		{
			// Any other key gets the default Activity handling.
			flagg=super.onKeyDown(keyCode, event);
		}
		return flagg;
	}//public boolean onKeyDown(
}
