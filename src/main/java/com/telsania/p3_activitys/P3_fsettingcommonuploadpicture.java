/*
 * Lets the user pick a replacement picture from the device's gallery list or the camera, crop it,
 * and upload it to a PHP endpoint as multipart form data. The picture's owner type and ID come in
 * from the launching intent. onCreate wires the buttons, and the picture flows through
 * onActivityResult (pick or capture, then crop) into the fullpath field, which the upload button
 * reads. The upload runs on a worker thread and reports back through Handler h, which closes the
 * progress dialog and finishes with RESULT_OK or RESULT_CANCELED for the caller.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_headiconcut;
import com.telsania.common_activitys.Common_localpicslist;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.Tools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class P3_fsettingcommonuploadpicture extends Activity {
	private Button return_backBtn;// 返回按钮
	String fullpath = "";//图片存储路径
	String my_uid = "";// 用户ID
	String IMAGE_FILE_NAME = "faceImage.jpg";// 头像名称
	/**
	 * Message code sent by the upload thread to h once the POST has finished, whether it succeeded
	 * or failed.
	 */
	private static final int UNLOADFILE = 1;
	Handler h;
	ProgressDialog proDialog;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult maps any result code of 0 onto
	 * ONLY_RETURN, so cancelled picks fall into the do-nothing case.
	 */
	private final int GET_LOCALPICTURE_CODE = 2;
	private final int ONLY_RETURN = 0;
	private final int CAMERA_REQUEST_CODE = 1;
	private final int UPDATE_CUTPIC = 100;

	ImageView old_pic;
	ImageView upload_filename;
	
	private String original_picURL;
	private String its_type;
	private String its_id;

	AlertDialog dialog = null;
	private AlertDialog processDialog = null;
	/**
	 * Divisor applied to both sides of a camera photo: a 3000x2000 shot becomes 600x400 before it
	 * is saved and cropped.
	 */
	private static final int SCALE = 5;// 照片缩小比例
	private Button upload_Btn;
	
	/**
	 * Passed to the local picture list as the "flag" extra; the first gallery launch sends "1" and
	 * flips it to "0", and starting an upload sets it back to "1".
	 */
	String flag = "1";
	
	GlobalData gdata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsettingcommonuploadpicture);
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";
		/* 接收参数 */
		Bundle bunde = this.getIntent().getExtras();
		// The launching intent must supply these three extras; its_type and its_id are sent as
		// form fields.
		original_picURL = bunde.getString("original_picURL");// 原有图片网址
		its_type = bunde.getString("its_type");// 上传类型
		its_id = bunde.getString("its_id");// 上传图片所属类型ID
		System.out.println("参数：original_picURL" + original_picURL);
		System.out.println("参数：its_type" + its_type);
		System.out.println("参数：its_id" + its_id);

		/* 加载图片问题处理 */
		imageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader with its default configuration, which must happen
		// before displayImage below is called.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_emptyheadicon)
				.showImageForEmptyUri(R.drawable.common_emptyheadicon)
				.showImageOnFail(R.drawable.common_emptyheadicon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();
		/* 线程处理 */
		h = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				/* 隐藏等待提示IMAGE */
				case UNLOADFILE:
					// proDialog is shown in the upload click handler before the worker thread
					// starts, so it exists when this message arrives.
					proDialog.dismiss();
					Intent intent = new Intent();
					// arg1 holds RESULT_OK or RESULT_CANCELED from uploadFile and becomes this
					// activity's result for the caller.
					setResult(msg.arg1, intent);
					finish();
					break;
				default:
					break;

				}
				System.out.println("即将开始对象列表适配器");
			}
		};
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		old_pic = (ImageView) findViewById(R.id.old_pic);
		// Shows the current picture, with the empty head icon while it loads, when the URL is
		// empty and when loading fails.
		imageLoader.displayImage(original_picURL, old_pic, options);
		upload_Btn = (Button) findViewById(R.id.upload_Btn);
		upload_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// fullpath stays empty until a gallery pick or a crop returns a path;
				// onActivityResult clears it again when either returns none.
				if (fullpath.equals("")) {
					show_wrongmsg("还没有选择图片！");
				} else {
					String uploadUrl = "http://www.upload-host.example/p3/myfsettings/fsettingcommon_uploadpicture.php";
					// Splits at the last slash: "/sdcard/123.jpg" gives fileName "123.jpg"; a path
					// ending in "/" gives an empty name and the error message.
					int pos = fullpath.lastIndexOf("/");
					String FilePath = fullpath.substring(0, pos);
					String fileName = fullpath.substring(pos + 1, fullpath.length());
					System.out.println("类型号" + its_type);
					System.out.println("ID" + its_id);
					if (fileName.equals("")) {
						show_wrongmsg("图片选择不正确！");
					} else {
						proDialog = ProgressDialog.show(P3_fsettingcommonuploadpicture.this, "", "上传中，请稍后......", true,
								false);
						// Passes fullpath, not the directory part, because uploadFile opens its
						// first argument as the source file.
						do_uploadFile(fullpath, fileName, uploadUrl, its_type, its_id);
						flag = "1";
					}
				}
			}
		});
		upload_filename = (ImageView) findViewById(R.id.upload_filename);
		upload_filename.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new AlertDialog.Builder(P3_fsettingcommonuploadpicture.this).create();
				dialog.setCancelable(true);
				dialog.show();
				// Content is set after show() so the window exists; only the first two of the four
				// menu rows are made visible.
				dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);

				LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog.getWindow()
						.findViewById(R.id.fourlinesmenu_LinearLayout1);
				TextView menu_tv1 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv1);
				LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog.getWindow()
						.findViewById(R.id.fourlinesmenu_LinearLayout2);
				TextView menu_tv2 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv2);
				LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog.getWindow()
						.findViewById(R.id.fourlinesmenu_LinearLayout3);
				TextView menu_tv3 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv3);
				LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog.getWindow()
						.findViewById(R.id.fourlinesmenu_LinearLayout4);
				TextView menu_tv4 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv4);
				// 菜单内容
				fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
				fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
				fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
	
				menu_tv1.setText("本地图片");
				fourlinesmenu_LinearLayout1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentFromGallery = new Intent(P3_fsettingcommonuploadpicture.this, Common_localpicslist.class);
						intentFromGallery.setType("image/*");// 设置获取文件的模式
						intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
						intentFromGallery.putExtra("type", "1");
						intentFromGallery.putExtra("flag", flag);
						if(flag.equals("1")){
							flag = "0";
						}
						// The list is expected to return the chosen path in the "fullpath" extra,
						// which onActivityResult reads for GET_LOCALPICTURE_CODE.
						startActivityForResult(intentFromGallery, GET_LOCALPICTURE_CODE);
						dialog.dismiss();
					}
				});
				menu_tv2.setText("拍照");
				fourlinesmenu_LinearLayout2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用系统相机
						File path = Environment.getExternalStorageDirectory(); // 定义图片存储路径
						File f = new File(path, "image.jpg");
						Uri u = Uri.fromFile(f);
						// The camera writes its full-size photo to image.jpg on external storage;
						// the CAMERA_REQUEST_CODE case decodes that same file.
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, u);
						startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
						dialog.dismiss();
					}
				});
			}
		});

	}

	// 上传文件
	private void do_uploadFile(final String FilePath, final String fileName, final String uploadUrl,
			final String its_type, final String its_id) {
		System.out.println("上传路径：" + FilePath);
		System.out.println("上传文件：" + fileName);
		System.out.println("上传PHP文件地址：：" + uploadUrl);
		System.out.println("上传类型：" + its_type);
		System.out.println("上传ID号：" + its_id);
		new Thread() {
			public void run() {
				// The network request runs off the main thread; the boolean outcome is turned into
				// an activity result code and posted to h.
				int result = uploadFile(FilePath, fileName, uploadUrl, its_type, its_id) ? RESULT_OK : RESULT_CANCELED;
				Message msg = new Message();
				msg.what = UNLOADFILE;
				msg.arg1 = result;
				h.sendMessage(msg);
				Log.d("UNLOADFILE", "The worker thread id = " + Thread.currentThread().getId() + "/n");

				super.run();
			}

		}.start();
	}

	// PHP上传图片
	private boolean uploadFile(String srcPath, String fileName, String uploadUrl, String its_type, String its_id) {
		Log.e("srcPath", srcPath);
		Log.e("fileName", fileName);
		Log.e("uploadUrl", uploadUrl);
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "******";
		Log.i("pic5", "5");
		try {
			URL url = new URL(uploadUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

			// Chunked streaming sends the body in 128 KB chunks, so no Content-Length is needed
			// and the file is not buffered whole in memory.
			httpURLConnection.setChunkedStreamingMode(128 * 1024);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);

			httpURLConnection.setUseCaches(false);

			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Content-Type", "text/html;charset=utf-8");
			httpURLConnection.setRequestProperty("Charset", "utf-8");
			httpURLConnection.setRequestProperty("Content-Type", "text/html");
			httpURLConnection.setRequestProperty("Content-type", "text/html");
			httpURLConnection.setRequestProperty("Accept-Charset", "utf-8");
			httpURLConnection.setRequestProperty("contentType", "utf-8");
			// The multipart boundary declared here must match the "--" + boundary lines written
			// into the body below.
			httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());

			// 名称
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"fileName\"" + end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(fileName, "UTF-8"));
			dos.writeBytes(end);
			Log.e("file_part_name", fileName);
			// 用户ID;
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"uid\"" + end);
			dos.writeBytes(end);
			dos.writeBytes(my_uid);
			dos.writeBytes(end);
			Log.e("myuid", my_uid);
			// 上传类型
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"its_type\"" + end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(its_type, "UTF-8"));
			dos.writeBytes(end);
			Log.e("number", its_type);
			// 上传类型ID
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"its_id\"" + end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(its_id, "UTF-8"));
			dos.writeBytes(end);
			Log.e("effectivesecond", its_id);
			// 上传文件
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes(
					"Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"" + fileName + "\"" + end);
			dos.writeBytes(end);

			// The raw file bytes follow the file part's blank line, copied through an 8 KB buffer
			// until read returns -1.
			FileInputStream fis = new FileInputStream(srcPath);
			byte[] buffer = new byte[1024 * 8];
			int count = 0;
			Log.i("pic6", "6");
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
			}
			fis.close();
			Log.i("pic7", "7");
			dos.writeBytes(end);
			// The closing delimiter is the boundary with a trailing "--", which ends the multipart
			// body.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();
			Log.i("pic8", "8");
			// The response body is read only to be logged; success depends only on an HTTP 200
			// status.
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpURLConnection.getInputStream()), 8 * 1024);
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
			return httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					setTitle(e.getMessage());
				}
			});
		}
		return false;
	}

	/* 错误提示框 */
	private void show_wrongmsg(String show_msg) {
		// Non-cancelable so the message cannot be dismissed by touch; the thread below closes it
		// after about one second.
		processDialog = new AlertDialog.Builder(P3_fsettingcommonuploadpicture.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);
		new Thread() {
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

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A result code of 0 (RESULT_CANCELED) rewrites requestCode to ONLY_RETURN, so a cancelled
		// camera, gallery or crop screen leaves fullpath unchanged.
		if (resultCode == 0) {
			requestCode = 0;
		}
		switch (requestCode)

		{
		/* 拍照 */
		case CAMERA_REQUEST_CODE:
			if (Tools.hasSdcard()) {
				File file = new File(Environment.getExternalStorageDirectory() + IMAGE_FILE_NAME);
			} else {
				Toast.makeText(P3_fsettingcommonuploadpicture.this, "CAMERA_REQUEST_CODE", Toast.LENGTH_LONG).show();
			}
			// 压缩图片
			Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
			// Shrinks the captured photo by SCALE on each side, then recycles the full-size bitmap
			// to free its memory.
			Bitmap newBitmap = Tools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
			bitmap.recycle();
			// 预览图片
			upload_filename.setImageBitmap(newBitmap);
			// 保存图片
			String tmp_file = ((System.currentTimeMillis()) + "") + ".jpg";
			String tmp_dir = Environment.getExternalStorageDirectory().getAbsolutePath();
			Tools.savePhotoToSDCard(newBitmap, tmp_dir, tmp_file);
			fullpath = tmp_dir + "/" + tmp_file;
			Log.e("camera fullpath", fullpath);
			Intent intent1 = new Intent();
			intent1.setClass(P3_fsettingcommonuploadpicture.this, Common_headiconcut.class);
			intent1.putExtra("fullpath", fullpath);
			Log.e("fullpath", fullpath);
			// The crop screen's result comes back as UPDATE_CUTPIC, where its returned path
			// replaces fullpath.
			startActivityForResult(intent1, UPDATE_CUTPIC);
			break;
		/* 打开相册 */
		case GET_LOCALPICTURE_CODE:
			// A missing or empty "fullpath" extra clears the selection, so the upload button
			// reports that no picture has been chosen.
			if (data.getExtras().getString("fullpath") != null && data.getExtras().getString("fullpath").length() > 0) {
				fullpath = data.getExtras().getString("fullpath");
				Intent intent = new Intent();
				intent.setClass(P3_fsettingcommonuploadpicture.this, Common_headiconcut.class);
				intent.putExtra("fullpath", fullpath);
				Log.e("fullpath", fullpath);
				startActivityForResult(intent, UPDATE_CUTPIC);
			} else {
				fullpath = "";
			}
			break;
		/* 返回 */
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
		/* 裁剪之后的格式化路径 */
		case UPDATE_CUTPIC:
			// The cropped image's path becomes the file to upload; the preview is updated only if
			// the file decodes to a bitmap.
			if (data.getExtras().getString("fullpath") != null && data.getExtras().getString("fullpath").length() > 0) {
				fullpath = data.getExtras().getString("fullpath");
				Log.e("fullpath=", fullpath);
				Bitmap bm = BitmapFactory.decodeFile(fullpath);
				if (bm != null) {
					upload_filename.setImageBitmap(bm);
				}
			} else {
				fullpath = "";
			}
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key is handled, giving the same cancelled result as
		// the return button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

}
