/*
 * Lets the user pick a new picture from a local picture list or the camera, pass it through a crop
 * screen, and upload it as a multipart POST together with the user id and the type and id taken
 * from the launching Intent. onCreate reads those extras, shows the current picture from
 * original_picURL and wires the buttons. onActivityResult routes picker, camera and crop results,
 * and each of them updates fullpath. The upload button hands fullpath to do_uploadFile, which runs
 * uploadFile on a worker thread and posts UNLOADFILE to handler. The handler then returns
 * RESULT_OK or RESULT_CANCELED to the caller and finishes.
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
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Common_uploadicon extends Activity{
	GlobalData gdata;//声明共用数据;
	/**
	 * An empty string means no picture is ready; the upload button refuses to start while it is
	 * empty, and it is reset to empty whenever the picker or cropper returns no path.
	 */
	String fullpath="";//刚才选择后的图片地址
	String my_uid="";//存放当前用户的ID	
	String IMAGE_FILE_NAME = "faceImage.jpg";//用户选择图片后的文件名
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int GET_LOCALPICTURE_CODE = 2;//创建“从相册选择”的标识码
	/**
	 * Equals RESULT_CANCELED, which is the value onActivityResult switches on when a child screen
	 * was cancelled.
	 */
	private final int ONLY_RETURN = 0;//创建“只是返回”的标识码
	private final int CAMERA_REQUEST_CODE = 1;//创建“从摄像头拍摄”的标识码
	private final int UPDATE_CUTPIC = 100;// 裁切图片后的标识码
	/**
	 * Used as Message.what, not as a request code, so sharing the value 1 with CAMERA_REQUEST_CODE
	 * causes no clash.
	 */
	private static final int UNLOADFILE = 1;//处理文件上传
	/**
	 * Both camera bitmap dimensions are divided by this, e.g. 4000x3000 becomes 800x600.
	 */
	private static final int SCALE = 5;//照片缩小比例
	private String original_picURL;//原始图片地址
	private String its_type;//图片类型
	private String its_id;//图片ID
	//等待动画gif
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	//界面控件
	AlertDialog dialog=null;//弹出框
    private AlertDialog processDialog = null;
    ImageView old_pic;//头像显示控件
    ImageView upload_filename;//选择上传文件按钮
    private Button upload_Btn;//上传按钮
    private Button return_backBtn;//返回按钮
    //自定义loading界面,上传数据loading界面
    ProgressDialog proDialog;//上传等待框
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	//消息处理
	Handler handler ;
	/***********************************************************************************************/
    /**
     * 当Activity被加载到内存时会被回调
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_uploadicon);
		//获取当前登录的账号ID
		gdata=(GlobalData)getApplicationContext();//全局数据类初始化
		// Concatenating with an empty string turns the id into text; it is later written into the
		// uid form field as is.
		my_uid=gdata.getuid()+"";//获取ID
		//接收参数
		Bundle bundle = this.getIntent().getExtras();
		// These extras are only used at upload time; its_type and its_id go through
		// URLEncoder.encode, which throws on null, and uploadFile then catches that and reports
		// failure.
		original_picURL = bundle.getString("original_picURL");//头像地址
		its_type=bundle.getString("its_type");//类型
		its_id=bundle.getString("its_id");//ID
		System.out.println("参数：original_picURL"+original_picURL);
		System.out.println("参数：its_type"+its_type);
		System.out.println("参数：its_id"+its_id);
	   	//初始化图片加载器
	   	imageLoader = ImageLoader.getInstance();
	   	imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	    // One placeholder drawable covers loading, an empty URL and a failed load, so the picture
	    // view is never left blank.
	    options = new DisplayImageOptions.Builder()
		    .showImageOnLoading(R.drawable.common_emptyheadicon) // resource or drawable
		    .showImageForEmptyUri(R.drawable.common_emptyheadicon) // resource or drawable
		    .showImageOnFail(R.drawable.common_emptyheadicon) // resource or drawable
		    .cacheInMemory(true)
			.cacheOnDisc(true)
		    .considerExifParams(true)
		    .build();
        zz_loading=(GifView)findViewById(R.id.zz_loading);//等待动画gif
        contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);//界面最底层的布局
        waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);//等待动画gif
        waitting_text=(TextView)findViewById(R.id.waitting_text);//正在获取数据。。。		
		zz_loading.setMovieResource(R.drawable.zz_waitting);//设置等待动画gif	
		waitting_text.setText("正在获取数据......");
		// The content is shown and the waiting animation hidden, since this screen starts with
		// nothing to wait for.
		contain_Layout.setVisibility(View.VISIBLE);			
		waitting_Layout.setVisibility(View.GONE);	
	    //消息返回处理
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// UNLOADFILE is sent by the upload thread once uploadFile has
				// returned.
				case UNLOADFILE://上传文件返回处理					
					// proDialog is always set here, because the upload button creates it before
					// starting the thread that sends this message.
					proDialog.dismiss();
					//返回回传值
					Intent intent = new Intent(); 
					// arg1 holds RESULT_OK or RESULT_CANCELED as decided by the worker thread.
					Common_uploadicon.this.setResult(msg.arg1,intent);
					finish();
					break;
				}
				System.out.println("即将开始对象列表适配器");
			}
		};
		//返回按钮
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				//返回回传值
				Intent intent = new Intent(); 
				Common_uploadicon.this.setResult(RESULT_CANCELED,intent);
			    finish();				
			}
		});
		//图片显示控件
		old_pic=(ImageView)findViewById(R.id.old_pic);
		//显示头像
		imageLoader.displayImage(original_picURL,old_pic, options);
		//上传按钮,开始更改新头像
		upload_Btn=(Button)findViewById(R.id.upload_Btn);
		upload_Btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Nothing has been picked yet, or the last picker or cropper returned no path.
				if(fullpath.equals("")){
					Toast.makeText(Common_uploadicon.this,"还没有选择图片！",1000).show();
				}else{
					String uploadUrl = "https://www.upload.example/app/common/common_unload_icon.php";
					int pos =0;				
					String filedir="";
					String filename;/*这个就是文件名*/
					// Splits at the last slash, e.g. "/sdcard/123.jpg" gives filedir "/sdcard" and
					// filename "123.jpg".
					pos = fullpath.lastIndexOf("/");
					filedir=fullpath.substring(0,pos);/*这个是文件路径*/
					filename=fullpath.substring(pos+1,fullpath.length());
					System.out.println("类型号"+its_type);
					System.out.println("ID"+its_id);
					// A path ending in a slash leaves an empty name, which is rejected here.
					if (filename.equals("")) {
							Toast.makeText(Common_uploadicon.this,"图片选择不正确！",1000).show();
					} else {				
						// Indeterminate and not cancelable, so the user cannot leave before the
						// handler finishes the screen.
						proDialog=ProgressDialog.show(Common_uploadicon.this, "", "上传中，请稍后......", true, false); 
						do_uploadFile(fullpath,filename,uploadUrl,its_type,its_id);    /*传入上面所构建的参数，现在又传入文件路径和文件名*/
						// After each upload start the next opening of the local picture list sends
						// "1" once, and the list click then sets it back to "0".
						flag="1";
					}
				}
			}	
		});
		//上传文件控件
		upload_filename=(ImageView)findViewById(R.id.upload_filename);//对象名称
		upload_filename.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
		        // Reuses a four-row menu layout and shows only the first two rows, for local
		        // pictures and the camera.
		        dialog = new AlertDialog.Builder(Common_uploadicon.this).create();
		        dialog.setCancelable(true);
		        dialog.show();
		        dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);//调用布局模块
		        //创建填充控件布局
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
		        fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
		        fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
		        //从本地获取图片
		        menu_tv1.setText("本地图片");
		        fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						Intent intentFromGallery = new Intent(Common_uploadicon.this, Common_localpicslist.class);
						intentFromGallery.setType("image/*");
						intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
						// The picture list gets the type "1" and the current flag value, and the
						// result comes back as GET_LOCALPICTURE_CODE.
						intentFromGallery.putExtra("type", "1");//主要上传头像专用,以便在单选十字型控件上使用
						intentFromGallery.putExtra("flag",flag);//标识符
						if(flag.equals("1")){
							flag="0";
						}					
						startActivityForResult(intentFromGallery, GET_LOCALPICTURE_CODE);
					    dialog.dismiss();
					}
				});
			    //拍照获取图片
		        menu_tv2.setText("拍照");
		        fourlinesmenu_LinearLayout2.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
					    // 激活摄像头     
					    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					    // The camera writes the full picture to this file, and the camera branch
					    // of onActivityResult decodes the same path.
					    Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"image.jpg"));   	 
					    // 直接使用Uri保存完整的图片，注意只有在回调时加入相关处理
					    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
					    // 取得相片后返回本画面     
					    startActivityForResult(intentFromCapture,CAMERA_REQUEST_CODE); 
					    dialog.dismiss();
					}
				});
			}	
		});
	}
	/**
	 * 使用多线程处理耗时的数据更新操作，把UI界面留给用户，不至于造成锁死
	 */
	private void do_uploadFile(final String FilePath,final String fileName,final String uploadUrl,final String its_type,final String its_id) {
		// Wraps uploadFile in a new thread so the network work stays off the UI thread, which
		// Android does not allow to do network I/O.
		System.out.println("上传路径："+FilePath);
		System.out.println("上传文件："+fileName);
		System.out.println("上传PHP文件地址：："+uploadUrl);
		System.out.println("上传类型："+its_type);
		System.out.println("上传ID号："+its_id);
		new Thread() {
			@Override
			public void run() {
				// uploadFile catches its own exceptions, so this message is always sent after it
				// returns and the screen then finishes, with RESULT_OK only if the server took the picture.
				int result = uploadFile(FilePath,fileName,uploadUrl,its_type,its_id) ? RESULT_OK : RESULT_CANCELED;
				Message msg = new Message();  
				msg.what = UNLOADFILE;
				msg.arg1 = result;
				handler.sendMessage(msg); 
				Log.d("UNLOADFILE", "The worker thread id = " + Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}
	/**
	 * 实现文件上传
	 */
	private boolean uploadFile(String srcPath,String fileName,String uploadUrl,String its_type,String its_id) {   
	    // Builds a multipart/form-data body by hand: four text fields (fileName, uid, its_type,
	    // its_id), then the file bytes as uploadedfile, and returns true only when the server
	    // answers 200.
	    Log.e("srcPath", srcPath);  
	    Log.e("fileName", fileName);  
	    Log.e("uploadUrl", uploadUrl);  
	    // Each part starts with "--******" plus CRLF, and the body ends with "--******--" plus
	    // CRLF.
	    String end = "\r\n";  
	    String twoHyphens = "--";  
	    String boundary = "******";
        Log.i("pic5","5"); 
	    try {   
	        URL url = new URL(uploadUrl);  
	        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();  
	        // Chunked streaming sends the body in pieces of up to 128K, so the total length need
	        // not be known before writing.
	        httpURLConnection.setChunkedStreamingMode(128 * 1024);// 128K   
	        httpURLConnection.setDoInput(true);  
	        httpURLConnection.setDoOutput(true);  
	        httpURLConnection.setUseCaches(false);  
	        httpURLConnection.setRequestMethod("POST");  	    
	        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");   
	        httpURLConnection.setRequestProperty("Content-Type", "text/html;charset=utf-8");  
	        httpURLConnection.setRequestProperty("Charset", "utf-8");//设置编码  
	        httpURLConnection.setRequestProperty("Content-Type", "text/html");
	        httpURLConnection.setRequestProperty("Content-type", "text/html");
	        //拍照上传图片有可能出现乱码问题,我的解决方法设置如下：
	        httpURLConnection.setRequestProperty("Accept-Charset", "utf-8");  
	        httpURLConnection.setRequestProperty("contentType", "utf-8");  
	        // Setting Content-Type again replaces the earlier values for that key; the boundary
	        // here must match the one written into the body.
	        httpURLConnection   
	        .setRequestProperty("Content-Type",     
	                    "multipart/form-data;boundary=" + boundary);  
		    DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());  
		    dos.writeBytes(twoHyphens + boundary + end);    
		    dos.writeBytes("Content-Disposition: form-data; name=\"fileName\"" + end);  
		    dos.writeBytes(end);  
		    // writeBytes keeps only the low byte of each char, so URL encoding keeps non-ASCII
		    // names intact as ASCII, e.g. a space becomes "+"; the uid field is written without
		    // encoding.
		    dos.writeBytes(URLEncoder.encode(fileName, "UTF-8"));
		    dos.writeBytes(end);  
		    Log.e("file_part_name", fileName); 
		    dos.writeBytes(twoHyphens + boundary + end);   
		    dos.writeBytes("Content-Disposition: form-data; name=\"uid\"" + end);  
		    dos.writeBytes(end);  
		    dos.writeBytes(my_uid);
		    dos.writeBytes(end);  
		    Log.e("myuid", my_uid);
		    dos.writeBytes(twoHyphens + boundary + end);    
		    dos.writeBytes("Content-Disposition: form-data; name=\"its_type\"" + end);  
		    dos.writeBytes(end);  
		    dos.writeBytes(URLEncoder.encode(its_type, "UTF-8"));
		    dos.writeBytes(end);  
		    Log.e("number",its_type); 
		    dos.writeBytes(twoHyphens + boundary + end);   
		    dos.writeBytes("Content-Disposition: form-data; name=\"its_id\"" + end);  
		    dos.writeBytes(end);  
		    dos.writeBytes(URLEncoder.encode(its_id, "UTF-8"));
		    dos.writeBytes(end);  
		    Log.e("effectivesecond", its_id); 
		    dos.writeBytes(twoHyphens + boundary + end);  
		    // The file part header carries the raw file name, unlike the encoded fileName field
		    // above.
		    dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\""  
	                + fileName + "\"" + end);  
	        dos.writeBytes(end);  
	        FileInputStream fis = new FileInputStream(srcPath);  
	        byte[] buffer = new byte[8192]; // 8k  
	        int count = 0;  
            Log.i("pic6","6"); 
	        // Copies the file in 8K blocks until read returns -1 at end of file.
	        while ((count = fis.read(buffer)) != -1) {  
	            dos.write(buffer, 0, count);  
	        }  
	        fis.close();  
	        Log.i("pic7","7"); 
	        dos.writeBytes(end);  
	        // The closing delimiter has trailing hyphens, marking the end of all parts.
	        dos.writeBytes(twoHyphens + boundary + twoHyphens + end);   
	        dos.flush();  
	        Log.i("pic8","8"); 
	        // The response body is read only to log it; success depends on the status code alone.
	        if(httpURLConnection.getResponseCode()==200){
	           BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()), 8 * 1024);
	           StringBuilder sb = new StringBuilder();
	           String line = null;
	           try {
	               while ((line = reader.readLine()) != null) {
	                   sb.append(line).append("");
	               }
	           } catch (Exception e) {
	               e.printStackTrace();
	           }
	           Log.i("sb",sb.toString());; 	        
	        }
	        Log.i("pic9","9"); 
	        // HttpURLConnection keeps the response code once it is read, so this second call does
	        // not send the request again.
	        return httpURLConnection.getResponseCode()==200;
	    } catch (Exception e) {   
	        e.printStackTrace();  
	        runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                setTitle(e.getMessage());  
	            }
	        });
	    }   
	    return false;
	}
	//*******************************界面相关方法***********************************//
	/**
	 * 重写onActivityResult方法  
	 * 从相册选择图片和打开照相的回调函数将在这里被处理,启动另一个Activity以返回的结果  
	 * @param requestCode启动另一个Activity标识符  
	 * @param resultCode 启动另一个Activity返回的结果  
	 * @param data 返回的数据,这里带有图片地址fullpath  
	 */
    String flag="1";
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// A cancelled child gives resultCode 0, which replaces the request code so that case 0
		// ignores it; e.g. closing the camera without a shot gives 0 and nothing changes.
		int _requestCode=requestCode;
		if(resultCode != RESULT_CANCELED){   
			_requestCode=requestCode; 
		}else{
			_requestCode=resultCode;
		}
		//根据不同的requestcode做不同的业务逻辑处理   
	    switch (_requestCode){
	    //取消时不做处理
	    case 0:
	    	System.out.println("啥也不干");
	    	break;
	    // Decodes the file written by the camera, shrinks it by SCALE, shows it, saves the copy
	    // under a millisecond timestamp name in external storage, and sends that path to the crop
	    // screen.
	    case CAMERA_REQUEST_CODE:  
	    	//激活相机  
	    	//判断存储卡是否可以用，可用进行存储  
	    	if(Tools.hasSdcard()){     
	    		File tempFile = new File(Environment.getExternalStorageDirectory()+ IMAGE_FILE_NAME); 	        		      
	    	}else{ 
	    		Toast.makeText(Common_uploadicon.this, "CAMERA_REQUEST_CODE", 1).show();  
	    	}   	           	         
	    	//压缩图片 再保存  
	    	Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/image.jpg");    	        	
	    	// E.g. a 3000x2000 photo becomes 600x400 before it is saved.
	    	Bitmap newBitmap = Tools.zoomBitmap(bitmap,bitmap.getWidth()/SCALE, bitmap.getHeight()/SCALE);    
	    	// The full-size bitmap is freed once the scaled copy exists; only newBitmap is used
	    	// after this.
	    	bitmap.recycle();
	    	//显示图片  
	    	upload_filename.setImageBitmap(newBitmap);
	    	//保存图片的名字
	    	String tmp_file=System.currentTimeMillis()+".jpg";
	    	//保存图片的地址
	    	String tmp_dir=Environment.getExternalStorageDirectory().getAbsolutePath();
	    	Tools.savePhotoToSDCard(newBitmap,tmp_dir,tmp_file);
	    	//保存图片地址
	    	fullpath=tmp_dir+"/"+tmp_file;
	    	Log.e("camera fullpath", fullpath);    	         	   
	    	//到图片裁剪界面
	        Intent intent1=new Intent();
	        intent1.setClass(Common_uploadicon.this,Common_headiconcut.class);
	        //获得图片地址
	        intent1.putExtra("fullpath", fullpath);       
	    	Log.e("fullpath",fullpath);
	    	// The crop result comes back as UPDATE_CUTPIC and replaces fullpath again.
	    	startActivityForResult(intent1,UPDATE_CUTPIC);
	        break;  
	        //从相册选择图片  
	        case GET_LOCALPICTURE_CODE:    
        		// The picture list returns the chosen path in the fullpath extra; a null or empty
        		// path clears fullpath so upload stays blocked.
        		if(data.getExtras().getString("fullpath")!=null&&(data.getExtras().getString("fullpath").length() > 0)){
        			fullpath=data.getExtras().getString("fullpath");
        			//到图片裁剪界面
        			Intent intent=new Intent();
        			intent.setClass(Common_uploadicon.this,Common_headiconcut.class);
        			//获得图片地址
        			intent.putExtra("fullpath", fullpath);       
        			Log.e("fullpath",fullpath);
        			startActivityForResult(intent,UPDATE_CUTPIC);	            
        		}else{
        			fullpath="";
        		}
	        	break;
	        //处理结果  
	        case UPDATE_CUTPIC:        	    	
        		// The cropped file path becomes the one to upload; if it cannot be decoded, the
        		// previous preview stays while fullpath still changes.
        		if(data.getExtras().getString("fullpath")!=null&&(data.getExtras().getString("fullpath").length() > 0)){
        			fullpath=data.getExtras().getString("fullpath");
        			Log.e("fullpath=", fullpath);
        			//展示图片
        			Bitmap bm=BitmapFactory.decodeFile(fullpath);
        			if(bm!=null){
        				upload_filename.setImageBitmap(bm);
        			}
        		}else{
        			fullpath="";
        		}
	            break;
	        // Unknown request codes are ignored.
	        default:
	    }  
	}
	//返回键处理
	   @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		    // Only the first back press returns RESULT_CANCELED and consumes the event; repeat
		    // events go to the default handling.
		    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
				//返回回传值
				Intent intent = new Intent(); 
				Common_uploadicon.this.setResult(RESULT_CANCELED,intent);
				finish();						        	
		        return true;
		    }
		    return super.onKeyDown(keyCode, event);
		}	
	 
}
