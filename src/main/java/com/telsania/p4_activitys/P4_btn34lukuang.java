/*
 * Runs an Android screen for posting a road-condition report with a photo, a category, a title and
 * a position. Child activities pick the category and the map position, and the camera takes the
 * photo; onActivityResult copies each result into the fields that the share button later checks.
 * Sharing only starts once the category, photo, title and coordinates pass a chain of checks, so
 * those steps must come first. A worker thread then hand-builds a multipart/form-data POST and
 * sends UNLOADFILE to a main-thread Handler, which dismisses the progress dialog and closes the
 * screen.
 */
package com.telsania.p4_activitys;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.Common_getmypositionmap;
import com.telsania.common_activitys.Common_localpicslistshowpicture;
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

public class P4_btn34lukuang extends Activity{
	ProgressDialog 提示等待;
	private static final int SCALE = 5;
	//上传完成的消息标记  
    private static final int UNLOADFILE = 1;  
    Handler 等待相关消息响应;
	/**
	 * Request codes for child activities; ONLY_RETURN is also the result code handed back to the
	 * caller, and cancelled results are folded into it in onActivityResult.
	 */
	private final int ONLY_RETURN=0;
	private final int GETLNGAANDLAT_DATA=1;
	private final int GETSORTNAME_DATA=2;
	
	private Button 返回Btn,分类Btn,获取经纬度Btn,分享Btn;
	private ImageView 选择相册IV;
	EditText 车友录详细说明介绍,经纬度;
	
	String 登陆的编号 = "";
	GlobalData gdata;
	String 切换灯 = "1";
	
	/**
	 * Full path of the scaled photo to upload; it stays empty until a camera capture succeeds, and
	 * both the share check and the long-press preview test for empty.
	 */
	String 要上传的路径 = "";
	/**
	 * Coordinates are kept as text: first the text of ShareConst's doubles, later replaced by the
	 * map activity's "lng" and "lat" extras.
	 */
	String 要上传的经度 = "";
	String 要上传的纬度 = "";
	/**
	 * Category id returned as "clk_sid" by the category picker; it is empty until one is chosen,
	 * which blocks sharing.
	 */
	String 车点的编号 = "";
	
	private AlertDialog processDialog = null;
	
	//下方四线菜单
    AlertDialog 四线菜单alertDialog=null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn34lukuang);
		
		gdata = (GlobalData) getApplicationContext();
		// Appending "" turns the uid into text; if getuid returns a null reference the result is
		// the string "null", which the share check treats as not logged in.
		登陆的编号=gdata.getuid()+"";
		// These are copied once at creation, so later changes to ShareConst do not reach this
		// screen unless the map picker is reopened.
		double CURRENT_LNG=ShareConst.CURRENT_LNG;//当前的经度
    	double CURRENT_LAT=ShareConst.CURRENT_LAT;//当前的纬度
    	String CURRENT_ADDRESS=ShareConst.CURRENT_ADDRESS;//当前的地址
		
    	// The camera output file and the scaled copies are both written under this directory, so
    	// it has to exist before the first capture.
    	Tools.makeSDpath("/zzt/photos/lukuang");//创建路况图片目录
    	
		//返回Btn
		返回Btn = (Button) findViewById(R.id.return_backBtn);
		返回Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				// Hands back result code 0 with an empty Intent, the same as the Back key handler
				// below.
				P4_btn34lukuang.this.setResult(ONLY_RETURN, data);
            	P4_btn34lukuang.this.finish();
			}
		});
		//分类Btn
		分类Btn = (Button) findViewById(R.id.sorts_btn);
		分类Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setClass(P4_btn34lukuang.this,P4_btn34getlukuangstyle.class);
                // The field is updated for the record, but routing in onActivityResult uses the
                // code passed to startActivityForResult, here 2.
                P4_btn34lukuang.this.requestCode = GETSORTNAME_DATA;
                startActivityForResult(intent,P4_btn34lukuang.this.requestCode);
			}
		});
		//获取经纬度Btn
		获取经纬度Btn = (Button) findViewById(R.id.getposition_btn);
		获取经纬度Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it=new Intent();
		    	it.setClass(P4_btn34lukuang.this,Common_getmypositionmap.class);
		    	// The map activity is expected to return "lng", "lat" and "address" extras, which
		    	// the GETLNGAANDLAT_DATA case reads.
		    	startActivityForResult(it,GETLNGAANDLAT_DATA);
			}
		});
		//处理消息对象  
        等待相关消息响应=new Handler(){  
			@Override  
			public void handleMessage(Message msg)  
			{  
				//根据消息类型处理  
				switch(msg.what)  
				{  
					// 上传完成  
					case UNLOADFILE:   
						// The dialog is assigned just before the upload thread starts, so it is
						// set by the time UNLOADFILE arrives.
						提示等待.dismiss();//取消提示
						// The message is sent after uploadFile returns whether or not the request
						// succeeded, so the screen closes in either case.
						P4_btn34lukuang.this.finish();//结束当前Activity
						break;  
					default:  
						break;  
				}  
				System.out.println("即将开始对象列表适配器");
			};  
        }; 
		//分类名称输入框
		车友录分类名称 = (EditText) findViewById(R.id.carlukuang_sortname);
		//车友录标题输入框
        车友录详细说明介绍 = (EditText) findViewById(R.id.carlukuang_title);
		//车友录标题输入框不换行
        车友录详细说明介绍.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes hardware Enter key presses (a non-null event with KEYCODE_ENTER) so the
                // title stays on one line; IME actions with a null event are not consumed.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
		//打开摄像头把拍摄的照片设置到Imageview中
        选择相册IV = (ImageView) findViewById(R.id.upload_pictureIV);
        选择相册IV.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
            	//调用相机拍照
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //拍摄的照片存到路况目录下的image.jpg
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/zzt/photos/lukuang","image.jpg")));
                // The camera writes the full-size shot to lukuang/image.jpg, and the
                // CAMERA_REQUEST_CODE case reads it back from that same path.
                requestCode = CAMERA_REQUEST_CODE;
                startActivityForResult(intentFromCapture, requestCode);
            }
        });
        //给图片设置长按事件
        //长按图片查看大图
        选择相册IV.setOnLongClickListener(new View.OnLongClickListener(){  
			@Override  
			public boolean onLongClick(View v)   
			{  
				System.out.println("长按事件！");
				// An empty path means no photo has been captured yet, so there is nothing to
				// preview.
				if(要上传的路径.equals(""))
				{
					Toast.makeText(P4_btn34lukuang.this, "还没有选择图片！", 1000).show();
				}
				else
				{
					//创建四线菜单
					四线菜单alertDialog=new AlertDialog.Builder(P4_btn34lukuang.this).create();
					四线菜单alertDialog.setCancelable(true);
			    	四线菜单alertDialog.show();
			    	四线菜单alertDialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
			    	 
			    	LinearLayout 四线菜单LinearLayout1= (LinearLayout) 四线菜单alertDialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
			    	TextView 四线菜单tv=(TextView) 四线菜单alertDialog.getWindow().findViewById(R.id.menu_tv1);
			    	LinearLayout 四线菜单LinearLayout2= (LinearLayout) 四线菜单alertDialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
			    	TextView 四线菜单tv2=(TextView) 四线菜单alertDialog.getWindow().findViewById(R.id.menu_tv2);
			    	LinearLayout 四线菜单LinearLayout3= (LinearLayout) 四线菜单alertDialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
			    	TextView 四线菜单tv3=(TextView) 四线菜单alertDialog.getWindow().findViewById(R.id.menu_tv3);
			    	LinearLayout 四线菜单LinearLayout4= (LinearLayout) 四线菜单alertDialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
			    	TextView 四线菜单tv4=(TextView) 四线菜单alertDialog.getWindow().findViewById(R.id.menu_tv4);
			    	
			    	四线菜单LinearLayout1.setVisibility(View.VISIBLE);
			    	四线菜单tv.setText("查看大图");
			    	四线菜单LinearLayout2.setVisibility(View.GONE);
			    	四线菜单LinearLayout3.setVisibility(View.GONE);
			    	四线菜单LinearLayout4.setVisibility(View.GONE);
			    	
			    	四线菜单LinearLayout1.setOnClickListener(new View.OnClickListener()
			    	{
						public void onClick(View v) {
							四线菜单alertDialog.dismiss();
							String type = "local";
							Intent getlocalpicslistpicture=new Intent();
							getlocalpicslistpicture.setClass(P4_btn34lukuang.this, Common_localpicslistshowpicture.class);
							Bundle bundle = new Bundle();
							// NEW_TASK lets the viewer start as its own task; it receives the
							// local file path with type "local".
							getlocalpicslistpicture.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				            bundle.putString("picurl",要上传的路径);
				            bundle.putString("type",type);
				            getlocalpicslistpicture.putExtras(bundle);
				            P4_btn34lukuang.this.startActivity(getlocalpicslistpicture);
						}
					});
				}
				return false;  
			}  
        }); 
        //地址输入框
        经纬度 = (EditText) findViewById(R.id.updata_address);
        //取出当前的地址注入到输入框中
        要上传的经度 = CURRENT_LNG+"";
        要上传的纬度 = CURRENT_LAT+"";
        经纬度.setText(CURRENT_ADDRESS);
		//分享Btn
        分享Btn = (Button) findViewById(R.id.share_Btn);
        分享Btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		//得到登陆的编号
        		String 登陆的编号1 = 登陆的编号;
				//得到车友录标题
				String 车友录标题 = 车友录详细说明介绍.getText().toString();
				String 当前位置的详细地址 = 经纬度.getText().toString();
				// The checks run in order: login, category, photo, title present and at least 3
				// characters, address, then both coordinates; the first failure shows a toast and
				// nothing is sent.
				if(登陆的编号1.equals("")||登陆的编号1.equals("null"))
                {
					Toast.makeText(P4_btn34lukuang.this, "你还没有登录！", 1000).show();
                }
                else
                {
                	if(车点的编号.equals("")||车点的编号.equals("null"))
                    {
                    	Toast.makeText(P4_btn34lukuang.this, "还没选择路况分类！", 1000).show();
                    }
                    else
                    {
                    	if(要上传的路径.equals(""))
        				{
        					Toast.makeText(P4_btn34lukuang.this, "还没有选择图片！", 1000).show();
        				}
                    	else
                    	{
                    		//服务器地址
                    		String 服务器地址 = "http://www.server.example/zzt/p4/btn3/p4_btn34/php/addnew_lukuang.php";
                    		// Splits the path at its last slash, so
                    		// ".../zzt/photos/lukuang/123.jpg" gives the bare name "123.jpg",
                    		// which is sent as the form's file name.
                    		int 位置 = 要上传的路径.lastIndexOf("/");
                    		//如 /beijing/
                    		String 带斜杠图片路径 = 要上传的路径.substring(0,位置);
                    		//如 18.jpg
                    		String 不带斜杠图片名字 = 要上传的路径.substring(位置+1,要上传的路径.length());
                    		if(车友录标题.equals("")||车友录标题.equals("null"))
                            {
                    			Toast.makeText(P4_btn34lukuang.this, "路况标题不能为空！", 1000).show();
                            }
                    		else
                    		{
                    			// length() counts UTF-16 units, so a three-character Chinese title
                    			// already passes.
                    			if(车友录标题.length()<3)
                                {
                    				Toast.makeText(P4_btn34lukuang.this, "路况标题太短！", 1000).show();
                                }
                            	else
                                {
                            		if(当前位置的详细地址.equals("")||当前位置的详细地址.equals("null"))
                                	{
                            			Toast.makeText(P4_btn34lukuang.this, "路况坐标不能为空！", 1000).show();
                                	}
                            		else
                            		{
                            			if(当前位置的详细地址.equals("")||当前位置的详细地址.equals("null"))
                                    	{
                            				Toast.makeText(P4_btn34lukuang.this, "路况坐标不能为空！", 1000).show();
                                    	}
                            			else
                            			{
                            				if(要上传的经度.equals("")||要上传的经度.equals("null")||要上传的纬度.equals("")||要上传的纬度.equals("null"))
                                			{
                            					Toast.makeText(P4_btn34lukuang.this, "路况坐标不能为空！", 1000).show();
                                			}
                            				else
                                			{
                            					//上传以及获取服务器返回的数据的耗时操作通过线程来做  
                        						
                            					提示等待 = ProgressDialog.show(P4_btn34lukuang.this, "", "上传分享中，请稍后......", true, false);//开始提示等待
                            					// Returns at once; the network work runs on a new
                            					// thread so the main thread is not blocked.
                            					do_uploadFile(要上传的路径,不带斜杠图片名字,服务器地址,登陆的编号1,车友录标题,车点的编号,当前位置的详细地址,要上传的经度,要上传的纬度);  
                            					//标记已发起上传  
                            					切换灯="1";   
                                			}
                            			}
                            		}
                                }
                    		}
                			
                    	}
                    }
                }
			}
		});
	}
	

	//自定义方法，用于创建线程处理耗时操作  
	private void do_uploadFile(final String FilePath,final String fileName,final String uploadUrl,final String uid,final String title,final String clk_sid,final String pos_address,final String update_lng, final String update_lat){  
		//开启耗时操作线程  
		new Thread(){  
			// The order matters: uploadFile blocks until the response is read or fails, and only
			// then is the completion message sent.
			@Override  
			public void run()  
			{  
				//上传文件  
				uploadFile(FilePath,fileName,uploadUrl,uid,title,clk_sid,pos_address,update_lng,update_lat);  
				//发送上传完成消息  
				Message message = new Message();  
				message.what = UNLOADFILE;  
				等待相关消息响应.sendMessage(message);   
				//输出日志，记录工作线程ID  
				Log.d("UNLOADFILE","The worker thread id = " + Thread.currentThread().getId() + "/n");  
				super.run();  
			}  
		}.start();   
	} 
      
    //real upload file  
    private void uploadFile(String srcPath,String fileName,final String uploadUrl,String uid,String title,String clk_sid,String pos_address,String update_lng, String update_lat) {
		Log.e("srcPath", srcPath);
		Log.e("fileName", fileName);
		Log.e("uploadUrl", uploadUrl);
		// Each form part is "--" plus the boundary plus CRLF, then a header line, a blank line,
		// the value and a CRLF; the body ends with the boundary wrapped in "--" on both sides.
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "******";
		Log.i("pic5", "5");
		try {
			URL url = new URL(uploadUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
			// Chunked streaming sends the body in 128 KB chunks without buffering it all to
			// compute a Content-Length, which matters for large photos.
			httpURLConnection.setChunkedStreamingMode(128 * 1024);// 128K
			// 允许输入输出流
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Content-Type","text/html;charset=utf-8");
			httpURLConnection.setRequestProperty("Charset", "utf-8");
			httpURLConnection.setRequestProperty("Content-Type", "text/html");
			httpURLConnection.setRequestProperty("Content-type", "text/html");
			httpURLConnection.setRequestProperty("Accept-Charset", "utf-8");
			httpURLConnection.setRequestProperty("contentType", "utf-8");
			// The body below is framed with this same boundary string, so the header and the part
			// separators must match.
			httpURLConnection.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
			// Getting the output stream opens the connection, so every request property must be
			// set before this line.
			DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
			dos.writeBytes(twoHyphens + boundary + end);
			//在这儿进行多个参数传递
			dos.writeBytes("Content-Disposition: form-data; name=\"fileName\"" + end);
			dos.writeBytes(end);
			//将fileName进行URL编码  
			dos.writeBytes(URLEncoder.encode(fileName,"UTF-8"));
			dos.writeBytes(end);
			Log.e("file_part_name", fileName);
			
			//uid标识	1
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"uid\"" + end);
			dos.writeBytes(end);
			//uid直接写入
			dos.writeBytes(uid);
			dos.writeBytes(end);
			Log.e("uid", uid);
			
			//路况分类编号	2
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"clk_sid\"" + end);
			dos.writeBytes(end);
			//将clk_sid进行URL编码
			dos.writeBytes(URLEncoder.encode(clk_sid,"UTF-8"));
			dos.writeBytes(end);
			Log.e("clk_sid", clk_sid);
			
			//车友录标题	3
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"carlukuang_title\"" + end);
			dos.writeBytes(end);
			// Titles are often Chinese, so encoding is required here for the reason given for
			// fileName.
			dos.writeBytes(URLEncoder.encode(title,"UTF-8"));
			dos.writeBytes(end);
			Log.e("title", title);
			
			//当前位置详细地址	4
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"carlukuang_address\"" + end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(pos_address,"UTF-8"));
			dos.writeBytes(end);
			Log.e("pos_address", pos_address);
			
			//当前位置的经度	5
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"carlukuang_lng\"" + end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(update_lng,"UTF-8"));
			dos.writeBytes(end);
			Log.e("update_lng", update_lng);
			
			//当前位置的纬度	6
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"carlukuang_lat\"" + end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(update_lat,"UTF-8"));
			dos.writeBytes(end);
			Log.e("update_lat", update_lat);
			
			dos.writeBytes(twoHyphens + boundary + end);
			//uploadedfile标识文件获取并上传
			dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\""+ fileName + "\"" + end);
			dos.writeBytes(end);
			
			//打开要上传的图片文件
			FileInputStream fis = new FileInputStream(srcPath);
			// Copies the image to the request 8 KB at a time; read returns -1 at end of file.
			byte[] buffer = new byte[8192]; // 8k
			int count = 0;
			Log.i("pic6", "6");
			//将流写入到buffer缓冲区
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);//写入输出流
			}
			//关闭文件流
			fis.close();
			
			Log.i("pic7", "7");
			dos.writeBytes(end);
			// The closing boundary ends the multipart body; without it the server cannot tell
			// where the file part stops.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			//将图片内容即图片的二进制流上传到服务器响应的地址
			dos.flush();
			
			//获取服务器的响应代码
			Log.i("pic8", "8");
			// getResponseCode sends the request and waits; the body is read only on 200 and is
			// just logged, never parsed.
			if (httpURLConnection.getResponseCode() == 200) {
				//存放服务器返回的内容
				StringBuilder sb;
				sb = new StringBuilder();
				//读取服务器返回内容
				BufferedReader reader_json = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()), 8 * 1024);
				//每次读取一行  
				String line = null;
				try {
					while ((line = reader_json.readLine()) != null) {
					//读取每一行到StringBuilder中
					sb.append(line);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("sb", sb.toString());
			}
			Log.i("pic9", "9");
		} catch (Exception e) {
			e.printStackTrace();
			// setTitle touches the UI, so the exception message is posted to the main thread and
			// shown as the window title.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setTitle(e.getMessage());
				}
			});
		}
	}
    
	//返回的结果
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data)   
	{  
		super.onActivityResult(requestCode, resultCode, data);  
		System.out.println("resultCode是："+resultCode);
		// Result 0 is RESULT_CANCELED; rewriting the request code to 0 sends every cancel into the
		// ONLY_RETURN case, so no extras are read from the returned Intent.
		if(resultCode==0)  
		{  
			requestCode=0;
		}  
		switch(requestCode)  
		{  
			//不干啥
			case ONLY_RETURN:
				System.out.println("啥也不干");
				break;
			case GETLNGAANDLAT_DATA:
				System.out.println("操作中：");
				// The map picker's extras replace both the coordinates and the address text shown
				// to the user.
				要上传的经度 = data.getExtras().getString("lng");
				要上传的纬度 = data.getExtras().getString("lat");
		        经纬度.setText(data.getExtras().getString("address"));
				break;
			case GETSORTNAME_DATA:
				车友录分类名称.setText(data.getExtras().getString("carlukuang_sortname"));
				车友录详细说明介绍.setText(data.getExtras().getString("carlukuang_inputtitle"));
				// Storing the category id is what lets the share check move past "no category".
				车点的编号 = data.getExtras().getString("clk_sid");
				break;
			case CAMERA_REQUEST_CODE:
				// 判断内存卡是否可用
				if (Tools.hasSdcard()) {
					File tempFile = new File(Environment.getExternalStorageDirectory()
							+ "/zzt/photos/lukuang" + IMAGE_FILE_NAME);
				} else {
					Toast.makeText(P4_btn34lukuang.this, "CAMERA_REQUEST_CODE", 1).show();
				} 
				// Decodes the full-size shot the camera saved as image.jpg, then scales it to one
				// fifth per side, so 3000x2000 becomes 600x400 before the original bitmap is
				// recycled.
				Bitmap bitmap2 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/zzt/photos/lukuang/image.jpg");
				//进行图片的缩放 
				Bitmap resizedBmp = Tools.zoomBitmap(bitmap2, bitmap2.getWidth()/5,bitmap2.getHeight()/5);
				//回收没有用的图片
                bitmap2.recycle();
                //拿到预览图
				选择相册IV.setImageBitmap(resizedBmp);
				
				/**************拿到新的文件名字***************/
				String tmp_file=String.valueOf(System.currentTimeMillis());
				// A name from the current milliseconds gives each capture its own file, while
				// image.jpg is overwritten by the next shot.
				tmp_file=tmp_file+".jpg";
				String tmp_dir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zzt/photos/lukuang";
				// Only this scaled copy is uploaded, and its path becomes 要上传的路径.
				Tools.savePhotoToSDCard(resizedBmp, tmp_dir, tmp_file);
				/************记录要上传的图片路径******************/
				要上传的路径 = tmp_dir+"/"+tmp_file;
				Log.e("camera fullpath",要上传的路径);
				try {
					// Also adds the saved photo to the system gallery; a FileNotFoundException
					// here is only logged and the upload path stays set.
					MediaStore.Images.Media.insertImage(P4_btn34lukuang.this.getContentResolver(), 要上传的路径, tmp_file, null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			default:  
				break;  
		}  
	}
	
	/**
	 * Last request code this screen launched; routing in onActivityResult uses the code passed to
	 * it instead.
	 */
	private int requestCode;
	/**
	 * Kept distinct from the request codes 1 and 2 and from 0, which cancels are mapped to.
	 */
	private final int CAMERA_REQUEST_CODE=3;
	String IMAGE_FILE_NAME = "faceImage.jpg";
	//车友录分类名称
	EditText 车友录分类名称;
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)    
    {
    	boolean Dealt=true;
		// Only the first Back press (repeat count 0) is handled, finishing with the same result as
		// the return button; held repeats and all other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0))   
	    {
            switch (keyCode) 
            {
            	case KeyEvent.KEYCODE_BACK: 
            		Intent data = new Intent();
            		setResult(ONLY_RETURN, data);
            		P4_btn34lukuang.this.finish();
                    break;
            }	            
        }
		else Dealt=super.onKeyDown(keyCode, event);   
		return Dealt;
    }
}
