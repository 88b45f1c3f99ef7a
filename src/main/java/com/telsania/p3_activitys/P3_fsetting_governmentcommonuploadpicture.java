/*
 * Lets the user choose a picture from a local picture list or the camera, previews a scaled-down
 * copy, and uploads the chosen file with the user id, its_type and its_id as a multipart POST on a
 * background thread. onActivityResult stores the chosen file in fullpath, and the upload button
 * reads it, so a picture must be chosen before an upload can start. The upload button shows
 * proDialog, and uploadHandler dismisses it when the worker thread reports back. The caller
 * receives RESULT_OK only when the server answered 200; every other outcome returns
 * RESULT_CANCELED.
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

public class P3_fsetting_governmentcommonuploadpicture extends Activity {
	GlobalData gdata;

	ImageView upload_filename;
	private Button upload_Btn, return_backBtn;
	/**
	 * Message code the worker thread sends to uploadHandler when an upload attempt ends, whether
	 * it succeeded or failed.
	 */
	private static final int UNLOADFILE = 1;
	/**
	 * Absolute path of the image to upload; it stays empty until onActivityResult stores one, and
	 * the upload button refuses to send while it is empty.
	 */
	String fullpath = "";
	String my_uid = "";
	String IMAGE_FILE_NAME = "faceImage.jpg";
	/**
	 * Divisor applied to both width and height of previews; a 2000x1500 photo becomes 400x300.
	 */
	private final static int SCALE = 5;
	private String original_picURL, its_type, its_id;
	ImageView old_pic;

	/**
	 * Request codes for startActivityForResult; onActivityResult rewrites any cancelled result to
	 * ONLY_RETURN's value 0 so that neither picture branch runs.
	 */
	private final int ONLY_RETURN = 0;
	private final int CAMERA_REQUEST_CODE = 1;
	private final int GET_LOCALPICTURE_CODE = 2;

	AlertDialog dialog = null;
	private AlertDialog processDialog = null;
	/**
	 * Passed to the local picture list as an extra: it is "1" on the first open after start or
	 * after an upload, and "0" on later opens.
	 */
	String flag = "1";
	public ImageLoader imageLoader;

	// 图片显示选项
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_governmentcommonuploadpicture);

		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";
		// The launching Intent must carry extras, because the old picture URL and the its_type and
		// its_id values for the upload are read from them.
		Bundle bundle = this.getIntent().getExtras();
		original_picURL = bundle.getString("original_picURL");
		its_type = bundle.getString("its_type");
		its_id = bundle.getString("its_id");
		System.out.println("参数：original_picURL" + original_picURL);
		System.out.println("参数：its_type" + its_type);
		System.out.println("参数：its_id" + its_id);
		// 图片loader
		this.imageLoader = ImageLoader.getInstance(); // 获取单例图片加载器对象
		// 对所使用的图片加载器进行配置初始化
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(this);
		// 完成配置
		imageLoader.init(configuration);
		// 加载选项
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.common_empty)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.common_empty)
				// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();// 创建配置过得DisplayImageOption对象
		// Created on the main thread, so handleMessage runs there and may touch dialogs and finish
		// the activity; it must exist before do_uploadFile sends to it.
		uploadHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UNLOADFILE:

					proDialog.dismiss();
					Intent intent = new Intent();

					// arg1 carries RESULT_OK or RESULT_CANCELED from the worker thread, so the
					// caller learns whether the server accepted the file.
					setResult(msg.arg1, intent);

					P3_fsetting_governmentcommonuploadpicture.this.finish();

					break;
				default:
					break;
				}
				System.out.println("即将开始对象列表适配器");
			}
		};

		// 返回
		this.return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		this.return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				P3_fsetting_governmentcommonuploadpicture.this.finish();
			}
		});

		// 原有的图片
		this.old_pic = (ImageView) this.findViewById(R.id.old_pic);
		// Shows the current picture from its URL, using the loading and empty placeholders
		// configured above when the URL is missing or fails.
		imageLoader.displayImage(original_picURL, old_pic, options);

		// 上传
		this.upload_Btn = (Button) this.findViewById(R.id.upload_Btn);
		this.upload_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty fullpath means no picture was chosen or the last choice came back
				// without a path.
				if (fullpath.equals("")) {
					Toast.makeText(P3_fsetting_governmentcommonuploadpicture.this,
							"还没有选择图片!", 1000).show();
				} else {

					String uploadUrl = "http://www.photohost.example/app/p3/php/fsetting/business/business_uploadpicture.php";

					// Splits the path at the last slash; "/sdcard/DCIM/a.jpg" gives the file name
					// "a.jpg", which becomes the fileName field and the filename of the file part.
					int pos = fullpath.lastIndexOf("/");
					String strpreviousfilename = fullpath.substring(0, pos);

					String strcurrentfilename = fullpath.substring(pos + 1,
							fullpath.length());

					System.out.println("类型号" + its_type);
					System.out.println("ID" + its_id);
					// A path ending in "/" leaves an empty name, which is rejected here before any
					// network work starts.
					if (strcurrentfilename.equals("")) {
						Toast.makeText(P3_fsetting_governmentcommonuploadpicture.this,
								"图片选择不正确!", 1000).show();
					} else {
						// The dialog cannot be cancelled by the user, so it stays up until the
						// handler dismisses it after the upload thread finishes.
						proDialog = ProgressDialog.show(
								P3_fsetting_governmentcommonuploadpicture.this, "", "上传中，请稍后......",
								true, false);
						String srcPath = fullpath;
						do_uploadFile(srcPath, strcurrentfilename, uploadUrl,
								its_type, its_id);

						// Resets the flag so the next opening of the local picture list again
						// receives "1".
						flag = "1";

					}

				}

			}
		});
		// 点击图片
		this.upload_filename = (ImageView) this.findViewById(R.id.upload_filename);
		this.upload_filename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses a four-row menu layout with only the first two rows visible: local
				// picture and camera.
				dialog = new AlertDialog.Builder(P3_fsetting_governmentcommonuploadpicture.this).create();
				dialog.setCancelable(true);
				dialog.show();
				dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
				LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog.getWindow().findViewById(
						R.id.fourlinesmenu_LinearLayout1);
				TextView menu_tv1 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv1);
				LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog.getWindow().findViewById(
						R.id.fourlinesmenu_LinearLayout2);
				TextView menu_tv2 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv2);
				LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog.getWindow().findViewById(
						R.id.fourlinesmenu_LinearLayout3);
				TextView menuTv3 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv3);
				LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog.getWindow().findViewById(
						R.id.fourlinesmenu_LinearLayout4);
				TextView menuTv4 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv4);

				fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
				fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
				fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout4.setVisibility(View.GONE);

				menu_tv1.setText("本地图片");
				fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentFromGallery = new Intent(
								P3_fsetting_governmentcommonuploadpicture.this,
								Common_localpicslist.class);
						intentFromGallery.setType("image/*"); // 设置文件类型
						intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
						intentFromGallery.putExtra("type", "1");
						// 要传递的参数
						intentFromGallery.putExtra("flag", flag);

						if (flag.equals("1")) {
							flag = "0";
						}

						// 启动Activity
						startActivityForResult(intentFromGallery,
								GET_LOCALPICTURE_CODE);
						dialog.dismiss();

					}
				});
				menu_tv2.setText("拍照");
				fourlinesmenu_LinearLayout2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转到拍照界面
						Intent intentFromCapture = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);

						// The camera writes to a fixed image.jpg at the external storage root, and
						// each capture overwrites it; onActivityResult reads back the same path.
						Uri imageUri = Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "image.jpg"));

						// 指定照片保存路径（SD卡），image.jpg为一个临时文件，每次拍照后这个图片
						// 都会被替换
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
								imageUri);

						// 启动Activity
						startActivityForResult(intentFromCapture,
								CAMERA_REQUEST_CODE);
						dialog.dismiss();
					}
				});

			}
		});

	}

	ProgressDialog proDialog;

	private void do_uploadFile(final String FilePath, final String fileName,
			final String uploadUrl, final String its_type, final String its_id) {
		System.out.println("上传路径：" + FilePath);
		System.out.println("上传文件：" + fileName);
		System.out.println("上传PHP文件地址：：" + uploadUrl);
		System.out.println("上传类型：" + its_type);
		System.out.println("上传ID号：" + its_id);
		// Runs the network I/O off the main thread, since Android rejects network calls on it, and
		// reports back through uploadHandler.
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Maps the boolean from uploadFile onto the activity result codes that the handler
				// passes to setResult.
				int result = uploadFile(FilePath, fileName, uploadUrl, its_type, its_id) ? RESULT_OK : RESULT_CANCELED;

				// 上传完给主线程发消息，通知更新UI
				Message msg = new Message();
				msg.what = UNLOADFILE;
				msg.arg1 = result;
				uploadHandler.sendMessage(msg);
				Log.d("UNLOADFILE", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");

				super.run();
			}
		};
		thread.start();
	}

	Handler uploadHandler;

	private boolean uploadFile(String srcPath, final String fileName,
			String uploadUrl, String its_type, String its_id) {
		Log.e("srcPath", srcPath);
		Log.e("fileName", fileName);
		Log.e("uploadUrl", uploadUrl);

		// 换行符
		final String newLine = "\r\n";
		// 定义数据分隔线
		final String boundary = "******";

		final String PREFIX = "--";

		Log.i("pic5", "5");
		try {
			// Builds a multipart/form-data body by hand, streamed in 128 KB chunks so the whole
			// body is never held in memory.
			URL url = new URL(uploadUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			// 设置每次传输的流大小，可以有效防止手机因为内存不足崩溃
			// 此方法用于在预先不知道内容长度时启用没有进行内部缓冲的 HTTP 请求正文的流。
			httpURLConnection.setChunkedStreamingMode(128 * 1024);// 128K
			// 允许输入流
			httpURLConnection.setDoInput(true);
			// 允许输出流
			httpURLConnection.setDoOutput(true);
			// 不允许使用缓存
			httpURLConnection.setUseCaches(false);
			// 使用POST方法
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");

			// The last "Content-Type" value set below replaces these earlier ones, and it names
			// the same boundary that separates the body parts.
			httpURLConnection.setRequestProperty("Content-Type",
					"text/html;charset=utf-8");
			httpURLConnection.setRequestProperty("Charset", "utf-8");
			httpURLConnection.setRequestProperty("Content-Type", "text/html");
			httpURLConnection.setRequestProperty("Content-type", "text/html");
			httpURLConnection.setRequestProperty("Accept-Charset", "utf-8");
			httpURLConnection.setRequestProperty("contentType", "utf-8");

			// 设置请求属性
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;" + "boundary=" + boundary);

			// 获得输出流
			DataOutputStream dos = new DataOutputStream(
					httpURLConnection.getOutputStream());
			// 输出表头
			dos.writeBytes(PREFIX + boundary + newLine);
			// Each text part is a boundary line, a Content-Disposition line, a blank line, the
			// value and a CRLF; fileName, its_type and its_id are URL-encoded, so "my pic.jpg" is
			// sent as "my+pic.jpg", while uid is written as it is.
			dos.writeBytes("Content-Disposition: form-data; "
					+ "name=\"fileName\"" + newLine);
			dos.writeBytes(newLine);
			dos.writeBytes(URLEncoder.encode(fileName, "UTF-8"));

			dos.writeBytes(newLine);
			Log.e("file_part_name", fileName);
			// 输出表头
			dos.writeBytes(PREFIX + boundary + newLine);
			dos.writeBytes("Content-Disposition: form-data; " + "name=\"uid\""
					+ newLine);
			dos.writeBytes(newLine);
			dos.writeBytes(my_uid);
			dos.writeBytes(newLine);
			Log.e("myuid", my_uid);

			dos.writeBytes(PREFIX + boundary + newLine);
			dos.writeBytes("Content-Disposition: form-data; "
					+ "name=\"its_type\"" + newLine);
			dos.writeBytes(newLine);
			dos.writeBytes(URLEncoder.encode(its_type, "UTF-8"));
			dos.writeBytes(newLine);
			Log.e("number", its_type);

			dos.writeBytes(PREFIX + boundary + newLine);
			dos.writeBytes("Content-Disposition: form-data; "
					+ "name=\"its_id\"" + newLine);
			dos.writeBytes(newLine);
			dos.writeBytes(URLEncoder.encode(its_id, "UTF-8"));
			dos.writeBytes(newLine);
			Log.e("effectivesecond", its_id);

			// 输出表头
			dos.writeBytes(PREFIX + boundary + newLine);
			// The file part is named uploadedfile and carries the raw file name; its bytes follow
			// the blank line without a per-part Content-Type.
			dos.writeBytes("Content-Disposition: form-data; "
					+ "name=\"uploadedfile\"; " + "filename=\"" + fileName
					+ "\"" + newLine);
			dos.writeBytes(newLine);

			// 输出文件内容
			// 打开文件输入流
			FileInputStream fis = new FileInputStream(srcPath);
			// Copies the file in 8 KB reads; only the first count bytes of each read are written,
			// and read returns -1 at end of file.
			byte[] buffer = new byte[8192]; // 8k
			int count = 0;
			// 读取文件
			Log.i("pic6", "6");
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
			}
			// 关闭文件输入流
			fis.close();
			// The file bytes are followed by a CRLF and the closing delimiter, which is the
			// boundary with "--" before and after it.
			Log.i("pic7", "7");
			// 末尾的换行符
			dos.writeBytes(newLine);
			// 定义最后数据分隔线
			dos.writeBytes(PREFIX + boundary + PREFIX + newLine);
			// 刷新数据流
			dos.flush();
			Log.i("pic8", "8");

			// The response body is read only to be logged, and a read error is printed but does
			// not change the result.
			if (httpURLConnection.getResponseCode() == 200) {

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(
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

			Log.i("pic9", "9");
			// The result is true only for status 200; the connection keeps the code, so asking
			// again returns the same value.
			return httpURLConnection.getResponseCode() == 200;
		} catch (Exception e) {

			e.printStackTrace();

			// Any exception, such as a missing file or a failed connection, shows its message in
			// the title on the UI thread and falls through to return false.
			runOnUiThread(new Runnable() {
				@Override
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
		// Cancelled results are routed to case 0, so neither picture branch runs and the previous
		// fullpath and preview stay as they were.
		if (resultCode == Activity.RESULT_CANCELED) {
			requestCode = 0;
		}
		Bitmap bitmap;
		switch (requestCode) {
		case CAMERA_REQUEST_CODE:
			if (Tools.hasSdcard()) {

				File tempFile = new File(Environment
						.getExternalStorageDirectory()
						+ IMAGE_FILE_NAME);

			} else {
				Toast.makeText(P3_fsetting_governmentcommonuploadpicture.this, "CAMERA_REQUEST_CODE",
						Toast.LENGTH_LONG).show();
			}

			// Decodes the photo the camera wrote to the fixed file, then shrinks it by SCALE for
			// the preview.
			String path = Environment.getExternalStorageDirectory() + "/image.jpg";

			bitmap = BitmapFactory.decodeFile(path);
			Bitmap smallBitmap = Tools.zoomBitmap(bitmap,
					bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
			bitmap.recycle();
			bitmap = null;
			// 将处理过的图片显示在界面上，并保存到本地
			upload_filename.setImageBitmap(smallBitmap);
			// 以当前时间命名文件
			String localTempImgFileName = String.valueOf(System
					.currentTimeMillis());
			String tmp_file = localTempImgFileName + ".jpg";

			String tmp_dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();

			Tools.savePhotoToSDCard(smallBitmap, tmp_dir, tmp_file);

			// fullpath points to the saved, scaled copy named after the current millisecond time,
			// so the upload sends the reduced image rather than the original capture.
			fullpath = tmp_dir + "/" + tmp_file;
			Log.e("camera fullpath", fullpath);

			try {
				// Also registers the saved copy with the system media store; a
				// FileNotFoundException is only printed and leaves fullpath set.
				MediaStore.Images.Media.insertImage(getContentResolver(),
						fullpath, tmp_file, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			break;
		case GET_LOCALPICTURE_CODE:
			// The picture list returns the chosen path in the "fullpath" extra; the path is kept
			// even if decoding fails, and in that case only the preview is left unchanged.
			if (data.getExtras().getString("fullpath") != null
					&& data.getExtras().getString("fullpath").length() > 0) {
				fullpath = data.getExtras().getString("fullpath");

				Log.e("fullpath=", fullpath);
				Bitmap bm = BitmapFactory.decodeFile(fullpath);
				if (bm != null) {
					bitmap = Tools.zoomBitmap(bm, bm.getWidth() / SCALE,
							bm.getHeight() / SCALE);
					bm.recycle();
					bm = null;
					upload_filename.setImageBitmap(bitmap);
				}

			} else {
				// A missing or empty path clears any earlier choice, so the upload button again
				// asks the user to pick a picture.
				fullpath = "";
			}

			break;
		case 0:
			System.out.println("啥也不干");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		boolean flag = false;
		// 按下返回键
		if (keycode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();

			flag = true;
		} else {
			flag = super.onKeyDown(keycode, event);
		}
		return flag;
	}
}
