/*
 * Lets the user pick a replacement picture, from the in-app local picture list or the camera,
 * preview it scaled down, and post it as a multipart form to a server script together with the
 * user id, its_type and its_id. onCreate reads the intent extras and wires the buttons.
 * onActivityResult sets fullpath, which the upload button needs before it shows a progress dialog
 * and starts do_uploadFile's worker thread. uploadFile runs on that thread, and its boolean
 * becomes RESULT_OK or RESULT_CANCELED, which is sent to handler on the main thread; handler then
 * dismisses the dialog, sets that value as the activity result and finishes. The return button and
 * the Back key finish with ONLY_RETURN instead.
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

public class P3_fsetting_groupenterpriseswitchlistcommonuploadpicture extends Activity {
	private Button return_backBtn;// 返回按钮
	private Button upload_Btn;// 上传按钮
	ImageView old_pic;
	ImageView upload_filename;
	/**
	 * Absolute path of the picture that will be uploaded; only onActivityResult sets it, and an
	 * empty value makes the upload button refuse with a toast.
	 */
	String fullpath = "";
	String my_uid = "";
	private String its_type;// 类型
	private String its_id;// id
	GlobalData gdata;
	private String original_picURL;
	/**
	 * Divisor applied to both the width and the height of previews, e.g. a 2000x1500 photo is
	 * shown at 400x300.
	 */
	private static final int SCALE = 5;// 照片缩小比例
	String IMAGE_FILE_NAME = "faceImage.jpg";
	/**
	 * Also the case that onActivityResult uses for any result that comes back with resultCode 0.
	 */
	private final int ONLY_RETURN = 0;
	/**
	 * Request codes passed to startActivityForResult so that onActivityResult can tell the camera
	 * result from the local picture result.
	 */
	private final int CAMERA_REQUEST_CODE = 1;
	private final int GET_LOCALPICTURE_CODE = 2;
	AlertDialog dialog = null;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	private AlertDialog processDialog = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_groupenterpriseswitchlistcommonuploadpicture);
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";
		// 获取传递参数
		Bundle bundle = this.getIntent().getExtras();
		// original_picURL is shown in old_pic further down; its_type and its_id are sent as form
		// fields on upload.
		original_picURL = bundle.getString("original_picURL");
		its_type = bundle.getString("its_type");
		its_id = bundle.getString("its_id");
		System.out.println("参数：original_picURL" + original_picURL);
		System.out.println("参数：its_type" + its_type);
		System.out.println("参数：its_id" + its_id);
		// 初始化图片加载
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Shows a waiting drawable while loading and an empty drawable for an empty URI or a
		// failed load, caches in memory and on disc, and honours EXIF orientation.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)
				.showImageForEmptyUri(R.drawable.common_empty)
				.showImageOnFail(R.drawable.common_empty).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		// Created here on the main thread, so handleMessage runs on the UI thread even though the
		// upload thread sends the message; it must exist before any upload starts.
		handler = new Handler() {// 接收底层的消息队列，“如果想在主线程显示，则需要handler处理”
			public void handleMessage(Message msg) // 如果线程完成工作回来，就进入这里
			{
				switch (msg.what)// 数字1，上传完成
				{
				// arg1 holds RESULT_OK or RESULT_CANCELED from the worker thread and becomes this
				// activity's result code.
				case UNLOADFILE:

					// proDialog was shown by the upload click just before the worker thread
					// started.
					proDialog.dismiss();// 先关闭dialog，再进行别的操作
					Intent intent = new Intent();
					P3_fsetting_groupenterpriseswitchlistcommonuploadpicture.this
							.setResult(msg.arg1, intent);
					finish();
					break;
				}
				System.out.println("即将开始对象列表适配器");
			}
		};
		// 返回
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				P3_fsetting_groupenterpriseswitchlistcommonuploadpicture.this
						.setResult(ONLY_RETURN, intent);
				finish();
			}

		});
		// 原图片地址
		old_pic = (ImageView) findViewById(R.id.old_pic);
		imageLoader.displayImage(original_picURL, old_pic, options);
		// 上传新图片地址
		upload_Btn = (Button) findViewById(R.id.upload_Btn);
		upload_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty fullpath means no picture was picked, or the last pick returned no
				// path.
				if (fullpath.equals("")) {
					Toast toast = Toast.makeText(
							P3_fsetting_groupenterpriseswitchlistcommonuploadpicture.this,
							"还没有选择图片!", 1000);
					toast.show();
				} else {// 如果路径不为空，才执行上传操作
					String uploadUrl = "https://upload.example/app/p3/php/fsetting/enterprise/enterprise_uploadpicture.php";
					// Splits the path at its last slash, e.g. "/sdcard/pics/a.jpg" gives pos 12,
					// filePath "/sdcard/pics" and fileName "a.jpg"; a path ending in "/" yields an
					// empty fileName and the toast below.
					int pos = fullpath.lastIndexOf("/");
					String filePath = fullpath.substring(0, pos);
					String fileName = fullpath.substring(pos + 1, fullpath.length());
					System.out.println("类型号" + its_type);
					System.out.println("ID" + its_id);
					if (fileName.equals("")) {
						Toast toast = Toast
								.makeText(
										P3_fsetting_groupenterpriseswitchlistcommonuploadpicture.this,
										"图片选择不正确!", 1000);
						toast.show();
					} else {
						// Indeterminate and not cancelable, so the user waits until handler
						// dismisses it when the upload thread reports back.
						proDialog = ProgressDialog.show(
								P3_fsetting_groupenterpriseswitchlistcommonuploadpicture.this,
								"", "上传中，请稍后......", true, false);
						do_uploadFile(fullpath, fileName, uploadUrl, its_type,
								its_id);
						// The next launch of the local picture list passes this "1" as its "flag"
						// extra, then resets it to "0".
						flag = "1";
					}
				}
			}
		});
		// 上传
		upload_filename = (ImageView) findViewById(R.id.upload_filename);
		upload_filename.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The menu dialog is rebuilt on every tap of the preview image.
				dialog = new AlertDialog.Builder(
						P3_fsetting_groupenterpriseswitchlistcommonuploadpicture.this)
						.create();
				dialog.setCancelable(true);
				dialog.show();
				// 以下代码必须在dialog.show();之后，否则无效果
				dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
				LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog
						.getWindow()
						.findViewById(R.id.fourlinesmenu_LinearLayout1);
				TextView menu_tv1 = (TextView) dialog.getWindow().findViewById(
						R.id.menu_tv1);
				LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog
						.getWindow()
						.findViewById(R.id.fourlinesmenu_LinearLayout2);
				TextView menu_tv2 = (TextView) dialog.getWindow().findViewById(
						R.id.menu_tv2);
				LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog
						.getWindow()
						.findViewById(R.id.fourlinesmenu_LinearLayout3);
				TextView menu_tv3 = (TextView) dialog.getWindow().findViewById(
						R.id.menu_tv3);
				LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog
						.getWindow()
						.findViewById(R.id.fourlinesmenu_LinearLayout4);
				TextView menu_tv4 = (TextView) dialog.getWindow().findViewById(
						R.id.menu_tv4);
				// Only the first two rows of the shared four-row menu are used: local picture and
				// camera.
				fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
				fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
				fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
				menu_tv1.setText("本地图片");
				fourlinesmenu_LinearLayout1
						.setOnClickListener(new View.OnClickListener() {// 本地图片
							public void onClick(View v) {
								// 选择本地图片
								Intent intentFromGallery = new Intent(
										P3_fsetting_groupenterpriseswitchlistcommonuploadpicture.this,
										Common_localpicslist.class);
								intentFromGallery.setType("image/*"); // 设置文件类型
								intentFromGallery
										.setAction(Intent.ACTION_GET_CONTENT);
								intentFromGallery.putExtra("type", "1");
								intentFromGallery.putExtra("flag", flag);
								// "1" is sent only once after each upload start; later launches
								// send "0".
								if (flag.equals("1")) {
									flag = "0";
								}
								startActivityForResult(intentFromGallery,
										GET_LOCALPICTURE_CODE);
								dialog.dismiss();
							}
						});
				menu_tv2.setText("拍照");
				fourlinesmenu_LinearLayout2
						.setOnClickListener(new View.OnClickListener() {// 拍照上传
							public void onClick(View v) {
								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes the full-size photo to image.jpg in the
								// external storage root, the same path the CAMERA_REQUEST_CODE
								// branch of onActivityResult decodes.
								Uri imageUri = Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"image.jpg"));
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(intentFromCapture,
										CAMERA_REQUEST_CODE);
								dialog.dismiss();
							}
						});
			}
		});
	};

	private final static int UNLOADFILE = 1;
	Handler handler;

	ProgressDialog proDialog;

	/**
	 * Runs the network upload off the main thread; the outcome returns only through handler, never
	 * as a return value.
	 */
	private void do_uploadFile(final String FilePath, final String fileName,
			final String uploadUrl, final String its_type, final String its_id) {
		System.out.println("上传路径：" + FilePath);
		System.out.println("上传文件：" + fileName);
		System.out.println("上传PHP文件地址：：" + uploadUrl);
		System.out.println("上传类型：" + its_type);
		System.out.println("上传ID号：" + its_id);
		Thread uploadThread = new Thread() {
			public void run() {
				// uploadFile's true maps to RESULT_OK and false to RESULT_CANCELED.
				int result = uploadFile(FilePath, fileName, uploadUrl, its_type, its_id) ? RESULT_OK : RESULT_CANCELED;
				Message msg = new Message();
				msg.what = UNLOADFILE;
				msg.arg1 = result;
				handler.sendMessage(msg);
				Log.d("UNLOADFILE",
						"The worker thread id = " + Thread.currentThread().getId()
								+ "/n");
				super.run();
			}
		};
		uploadThread.start();
	}

	// 上传文件方法
	private boolean uploadFile(String srcPath, String fileName,
			String uploadUrl, String its_type, String its_id) {
		// Each form part is written as "--" plus the boundary and CRLF, a Content-Disposition
		// header, a blank line, the value and CRLF; the body ends with "--" plus the boundary plus
		// "--".
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "******";

		DataOutputStream ds;
		Log.e("srcPath", srcPath);
		Log.e("fileName", fileName);
		Log.e("uploadUrl", uploadUrl);
		Log.i("pic5", "5");
		try {
			URL url = new URL(uploadUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();

			httpURLConnection.setChunkedStreamingMode(128 * 1024);
			// 设置每次传的流大小，可以有效防止手机因为内存不足崩溃
			// 此方法用于在预先不知道内容长度时启用没有进行内部缓冲的 HTTP 请求正文的流。
			httpURLConnection.setDoInput(true);
			// 设置本次连接是否从服务器获取数据
			httpURLConnection.setDoOutput(true);
			// 设置是否向httpURLConnection输出，如果是post请求，参数要放在http正文内，因此需要设为true
			httpURLConnection.setUseCaches(false);
			// Post请求不能使用缓存
			// 设定请求的方法为"POST"，默认是GET
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Content-Type",
					"text/html;charset=utf-8");
			httpURLConnection.setRequestProperty("Charset", "utf-8");
			httpURLConnection.setRequestProperty("Content-Type", "text/html");
			httpURLConnection.setRequestProperty("Content-type", "text/html");
			httpURLConnection.setRequestProperty("Accept-Charset", "utf-8");
			httpURLConnection.setRequestProperty("contentType", "utf-8");
			// setRequestProperty replaces an earlier value for the same key, so this multipart
			// type, which names the boundary used in the body, is the one sent as Content-Type.
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			ds = new DataOutputStream(httpURLConnection.getOutputStream());

			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"fileName\""
					+ end);
			ds.writeBytes(end);
			// The name is URL-encoded in this field but written as is in the filename attribute of
			// the uploadedfile part.
			ds.writeBytes(URLEncoder.encode(fileName, "UTF-8"));
			ds.writeBytes(end);
			Log.e("file_part_name", fileName);
			// 传过去以后，服务器就可以通过字串fileName来获得它的值了
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"uid\"" + end);
			ds.writeBytes(end);
			// my_uid is written without URL encoding, unlike its_type and its_id.
			ds.writeBytes(my_uid);
			ds.writeBytes(end);
			Log.e("myuid", my_uid);

			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"its_type\""
					+ end);
			ds.writeBytes(end);
			ds.writeBytes(URLEncoder.encode(its_type, "UTF-8"));
			ds.writeBytes(end);
			Log.e("number", its_type);

			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"its_id\""
					+ end);
			ds.writeBytes(end);
			ds.writeBytes(URLEncoder.encode(its_id, "UTF-8"));
			ds.writeBytes(end);
			Log.e("effectivesecond", its_id);

			// The file part comes last so that its raw bytes are followed only by the closing
			// boundary.
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"uploadedfile\"; filename=" + "\"" + fileName
					+ "\"" + end);
			ds.writeBytes(end);

			/* 取得文件的FileInputStream */
			FileInputStream fStream = new FileInputStream(srcPath);
			/* 设定每次写入8192bytes */
			int bufferSize = 8192;
			byte[] buffer = new byte[bufferSize];

			int length = -1;
			int pic5 = 6;
			/* 从文件读取数据到缓冲区 */
			Log.i("pic" + pic5, "6");
			// Copies the file in 8192-byte chunks, so the whole picture is never held in memory at
			// once.
			while ((length = fStream.read(buffer)) != -1) {
				/* 将资料写入DataOutputStream中 */
				ds.write(buffer, 0, length);
			}
			fStream.close();

			int pic6 = 7;
			Log.i("pic" + pic6, "7");
			// The CRLF ends the file data before the closing boundary line.
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

			ds.flush();
			int pic7 = 8;
			Log.i("pic" + pic7, "8");
			/* 取得Response内容 */
			if (httpURLConnection.getResponseCode() == 200) {
				// 如果返回成功执行下面的代码
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						httpURLConnection.getInputStream()), 8 * 1024);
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
			int pic8 = 9;
			Log.i("pic" + pic8, "9");
			// Returns true only for HTTP 200.
			return httpURLConnection.getResponseCode() == 200;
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// 取消返回时不处理请求
		switch (resultCode == 0 ? ONLY_RETURN : requestCode) {
		case GET_LOCALPICTURE_CODE:// 选择本地图片
			// The local picture list returns the chosen path in the "fullpath" extra; a missing or
			// empty path clears fullpath so the upload button refuses.
			if ((data.getExtras().getString("fullpath") != null)
					&& (data.getExtras().getString("fullpath").length() > 0)) {
				// 获取绝对路径
				fullpath = data.getExtras().getString("fullpath");
				Log.e("fullpath=", fullpath);

				// If the file cannot be decoded, fullpath stays set but the preview is not
				// changed; otherwise the scaled copy is shown and the full-size bitmap is
				// recycled.
				Bitmap bm = BitmapFactory.decodeFile(fullpath);
				if (bm != null) {
					Bitmap smallBitmap = Tools.zoomBitmap(bm, bm.getWidth()
							/ SCALE, bm.getHeight() / SCALE);
					bm.recycle();
					// 将处理过的图片显示在界面上
					upload_filename.setImageBitmap(smallBitmap);

				}
			} else {
				fullpath = "";
			}

			break;
		case CAMERA_REQUEST_CODE:// 相机

			if (Tools.hasSdcard()) {
				File tempFile = new File(Environment.getExternalStorageDirectory()
						+ IMAGE_FILE_NAME);

			} else {
				Toast.makeText(P3_fsetting_groupenterpriseswitchlistcommonuploadpicture.this, "CAMERA_REQUEST_CODE",
						Toast.LENGTH_LONG).show();
			}

			// Reads back the photo the camera wrote to image.jpg, scales it by SCALE and shows it.
			Bitmap bitmap = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory() + "/image.jpg");
			Bitmap newBitmap = Tools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE,
					bitmap.getHeight() / SCALE);
			bitmap.recycle();

			upload_filename.setImageBitmap(newBitmap);

			// The scaled bitmap is saved under a millisecond-timestamp name in the external
			// storage root, and fullpath points to that copy, so the camera upload sends the
			// scaled picture rather than the full photo.
			String tmp_file = String.valueOf(System.currentTimeMillis()) + ".jpg";
			String tmp_dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// 将处理过的图片显示在界面上，并保存到本地
			Tools.savePhotoToSDCard(newBitmap, tmp_dir, tmp_file);

			fullpath = tmp_dir + "/" + tmp_file;
			Log.e("camera fullpath", fullpath);

			try {
				// Also registers the saved copy with the media store; a FileNotFoundException is
				// only logged.
				android.provider.MediaStore.Images.Media.insertImage(
						this.getContentResolver(), fullpath, tmp_file, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			break;
		case ONLY_RETURN:// 没有修改信息，直接返回
			System.out.println("啥也不干");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event of a press is handled, and it finishes with ONLY_RETURN just
		// like the return button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)// repeat记录用户按下按钮的次数
		{// 按下BACK键直接返回
			Intent intent = new Intent();
			P3_fsetting_groupenterpriseswitchlistcommonuploadpicture.this.setResult(ONLY_RETURN, intent);
			P3_fsetting_groupenterpriseswitchlistcommonuploadpicture.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts as "1", so the first launch of the local picture list also passes "1".
	 */
	String flag = "1";
}
