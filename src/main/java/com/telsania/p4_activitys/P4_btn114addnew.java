/*
 * Builds a form for reporting a spot: the user picks a behaviour category, takes a photo, picks or
 * edits a location and title, then submits it all to a server. Each choice comes back through
 * onActivityResult, which stores it in fields such as uncivilized_sid, update_lng/update_lat and
 * fullpath. The share button reads those fields, checks them in a fixed order and only then calls
 * do_uploadFile. That method runs uploadFile on a worker thread and signals the main-thread
 * Handler h, which closes the progress dialog and ends the activity.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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

/**
 * Holds the report form's state between child-activity results; the fields below stay empty
 * strings until a result fills them.
 */
public class P4_btn114addnew extends Activity {
	/**
	 * Divisor for both photo sides, so a 3264x2448 capture is shown and uploaded at 652x489 after
	 * integer division.
	 */
	private static final int SCALE = 5;// 照片缩小比例
	/**
	 * Message code sent from the upload thread to h when uploadFile has returned.
	 */
	private static final int UNLOADFILE = 1;// 多线程上传文件用到
	private AlertDialog processDialog = null;// 对话框
	private Button getposition_btn,
			return_backBtn,
			share_Btn,
			sorts_btn;
	private ImageView upload_pictureIV;
	
	EditText updata_address, uncivilized_sortname, uncivilized_title;
	/**
	 * my_uid, uncivilized_sid and the coordinates are kept as strings so the submit checks can
	 * compare them with "" and "null".
	 */
	String my_uid, update_lng = "", update_lat = "", uncivilized_sid = "";
	GlobalData gdata;
	AlertDialog showfourlinemenudialog = null;
	ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn114addnew);
		// The application context is cast to GlobalData to read the logged-in user's id;
		// concatenating with "" makes a string even when the id is not one.
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";
		// Same "/zzt/photos/baoguang" folder that the camera output and the scaled copies use
		// below.
		Tools.makeSDpath("/zzt/photos/baoguang");

		// The form starts from the last known shared location; a result from the map screen
		// replaces these values.
		double longitude = ShareConst.CURRENT_LNG;// 经度
		double latitude = ShareConst.CURRENT_LAT;// 纬度
		String address = ShareConst.CURRENT_ADDRESS;// 地址

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		/**
		 * 选择现有具体 行为分类
		 */
		uncivilized_sortname = (EditText) findViewById(R.id.uncivilized_sortname);
		sorts_btn = (Button) findViewById(R.id.sorts_btn);
		// The category screen must return the extras "uncivilized_sortname" and "uncivilized_sid";
		// only the sid is checked before upload.
		sorts_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(P4_btn114addnew.this,
						P4_btn114getsorts.class);

				startActivityForResult(intent, GETSORTNAME_DATA);
			}
		});
		// Created in onCreate, so it runs on the main thread and may touch the dialog; it must
		// exist before do_uploadFile runs, which a click guarantees.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UNLOADFILE:
					// 上传结束，关闭进度条并返回
					proDialog.dismiss();
					finish();
					break;
				}
				System.out.println("即将开始对象列表适配器");

			}
		};
		uncivilized_title = (EditText) findViewById(R.id.uncivilized_title);// 曝光点标帖

		upload_pictureIV = (ImageView) findViewById(R.id.upload_pictureIV);
		upload_pictureIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Asks the camera to write the full-size photo to a fixed image.jpg, which
				// onActivityResult then reads back, so each capture overwrites the last.
				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory()
						+ "/zzt/photos/baoguang/", "image.jpg"));
				// 指定存储路径，这样就可以保存原图了
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						imageUri);

				requestCode = CAMERA_REQUEST_CODE;
				startActivityForResult(intentFromCapture, requestCode);

			}
		});
		// 长按查看大图
		upload_pictureIV.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				System.out.println("长按事件！");
				// fullpath stays "" until a photo has been processed in onActivityResult, so this
				// is the "no picture yet" case.
				if (fullpath.equals("")) {
					Toast.makeText(P4_btn114addnew.this, "还没有选择图片！", 1000)
							.show();
				} else {
					// Reuses a four-row menu layout but shows only the first row, which opens the
					// local picture viewer on fullpath.
					showfourlinemenudialog = new AlertDialog.Builder(
							P4_btn114addnew.this).create();
					showfourlinemenudialog.setCancelable(true);
					showfourlinemenudialog.show();
					showfourlinemenudialog.getWindow().setContentView(
							R.layout.common_fourlinesmenu);
					LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) showfourlinemenudialog
							.getWindow().findViewById(
									R.id.fourlinesmenu_LinearLayout1);// 整体的LinearLayout
					TextView menu_tv1 = (TextView) showfourlinemenudialog
							.getWindow().findViewById(R.id.menu_tv1);// 菜单1
					LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) showfourlinemenudialog
							.getWindow().findViewById(
									R.id.fourlinesmenu_LinearLayout2);// 整体的LinearLayout
					TextView menu_tv2 = (TextView) showfourlinemenudialog
							.getWindow().findViewById(R.id.menu_tv2);// 菜单2
					LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) showfourlinemenudialog
							.getWindow().findViewById(
									R.id.fourlinesmenu_LinearLayout3);// 整体的LinearLayout
					TextView menu_tv3 = (TextView) showfourlinemenudialog
							.getWindow().findViewById(R.id.menu_tv3);// 菜单3
					LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) showfourlinemenudialog
							.getWindow().findViewById(
									R.id.fourlinesmenu_LinearLayout4);// 整体的LinearLayout
					TextView menu_tv4 = (TextView) showfourlinemenudialog
							.getWindow().findViewById(R.id.menu_tv4);// 菜单4

					// 按钮可能的功能设置
					fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
					menu_tv1.setText("查看大图");

					// Rows 2 to 4 are hidden, so the dialog offers a single action.
					fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
					fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
					fourlinesmenu_LinearLayout4.setVisibility(View.GONE);

					fourlinesmenu_LinearLayout1
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									showfourlinemenudialog.dismiss();
									String type = "local";
									Intent intent = new Intent();
									intent.setClass(
											P4_btn114addnew.this,
											Common_localpicslistshowpicture.class);
									Bundle bundle = new Bundle();
									// NEW_TASK is added to the viewer intent, and the path and
									// "local" type travel in the bundle.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									bundle.putString("picurl", fullpath);
									bundle.putString("type", type);
									intent.putExtras(bundle);// Intent传参
									startActivity(intent);
								}
							});
				}
				return false;
			}
		});
		/**
		 * 获得地址
		 */
		getposition_btn = (Button) findViewById(R.id.getposition_btn);
		getposition_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The map screen is always passed uid "1", whatever user is logged in.
				String uid = "1";
				Intent intent = new Intent();
				intent.putExtra("uid", uid);
				intent.setClass(P4_btn114addnew.this,
						Common_getmypositionmap.class);

				requestCode = GETLNGAANDLAT_DATA;
				startActivityForResult(intent, requestCode);
			}
		});
		updata_address = (EditText) findViewById(R.id.updata_address);// 可编辑，重新写一次
		// Doubles become text such as "0.0", so they are never "" at start; only a later map
		// result can make them fail the address check.
		update_lng = longitude + "";
		update_lat = latitude + "";
		updata_address.setText(address);
		/**
		 * 提交分享点
		 */
		share_Btn = (Button) findViewById(R.id.share_Btn);
		share_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String uid = my_uid;
				String title = uncivilized_title.getText().toString();
				String pos_address = updata_address.getText().toString();

				// Checks run in this order and stop at the first failure: login, category, photo,
				// title, then address and coordinates; each failure only shows a toast.
				if (uid.equals("") || uid.equals("null")) {
					Toast.makeText(P4_btn114addnew.this, "你还没有登录！", 1000)
							.show();
				} else {
					if (uncivilized_sid.equals("")
							|| uncivilized_sid.equals("null")) {
						Toast.makeText(P4_btn114addnew.this, "还没选择行为分类！", 1000)
								.show();
					} else {
						if (fullpath.equals("")) {
							Toast.makeText(P4_btn114addnew.this, "还没有拍摄图片！",
									1000).show();
						} else {

							// 合法后开始传输图片文件数据
							String uploadUrl = "https://www.server.example/p4/btn1/p4_btn114/php/addnew_uncivilized.php";

							// -- 由于是新的一张图片，拆分出文件夹路径和文件名
							int pos = fullpath.lastIndexOf("/");
							// Splits on the last slash, so ".../baoguang//123.jpg" gives fileName
							// "123.jpg"; the whole fullpath is still what gets uploaded.
							String FilePath = fullpath.substring(0, pos);
							String fileName = fullpath.substring(pos + 1,
									fullpath.length());

							// 如果都合法
							// 检查标题
							if (title.equals("") || title.equals("null")) {
								Toast.makeText(P4_btn114addnew.this, "标题不能为空！",
										1000).show();
							} else {
								// A title of "ab" is rejected and "abc" passes; after that the
								// address text and both coordinate strings must be neither "" nor
								// "null".
								if (title.length() < 3) {
									Toast.makeText(P4_btn114addnew.this,
											"标题太智短！", 1000).show();
								} else {
									// 地址
									if (pos_address.equals("")
											|| pos_address.equals("null")
											|| update_lng.equals("")
											|| update_lng.equals("null")
											|| update_lat.equals("")
											|| update_lat.equals("null")) {
										System.out.println("地址:"
												+ pos_address + "坐标:"
												+ update_lng + "/" + update_lat);
										Toast.makeText(P4_btn114addnew.this,
												"地址不能为空！", 1000).show();
									} else {
										// 进行了以上验证后，数据没问题，开始上传图片 写一个进度条
										proDialog = ProgressDialog.show(
												P4_btn114addnew.this, "",
												"上传分享中，请稍后......", true, false);
										// 开始上传文件
										do_uploadFile(fullpath, fileName,
												uploadUrl, uid, title,
												uncivilized_sid, pos_address,
												update_lng, update_lat);
										// The progress dialog shown just before stays up until h
										// receives UNLOADFILE, since do_uploadFile returns at
										// once.
										flag = "1";// 这里标记一下以返回状态

									}
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Set before starting the camera and map screens, but onActivityResult switches on its own
	 * parameter of the same name.
	 */
	private int requestCode;

	// 标识我们请求的是哪个成员变量的数据，必须把要请求的成员变量的这个标识号返回，否则无法区分你请求的是哪个成员变量；
	private final int ONLY_RETURN = 0;
	// 取经纬度
	private final int GETLNGAANDLAT_DATA = 1;
	// 行为分类 的类别号（id）
	private final int GETSORTNAME_DATA = 2;
	// 取照片
	private final int CAMERA_REQUEST_CODE = 3;

	String IMAGE_FILE_NAME = "faceImage.jpg";

	String fullpath = "";
	String flag = "1";

	/**
	 * 接收子窗体的所有数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// ONLY_RETURN is 0, the value of Activity.RESULT_CANCELED, so a cancelled child (for
		// example the camera closed without a shot) falls into the do-nothing case and no extras
		// are read.
		requestCode = (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode);

		switch (requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
		case GETLNGAANDLAT_DATA:
			System.out.println("操作中：");
			// The map screen must return "address", "lng" and "lat"; these overwrite the prefilled
			// location and are what the upload sends.
			String address = data.getExtras().getString("address");
			update_lng = data.getExtras().getString("lng");
			update_lat = data.getExtras().getString("lat");
			updata_address.setText(address);
			break;
		case GETSORTNAME_DATA:
			System.out.println("操作中：");
			uncivilized_sortname.setText(data.getExtras().getString(
					"uncivilized_sortname"));
			// The sid is what the submit check and the upload use; the name is only shown to the
			// user.
			uncivilized_sid = data.getExtras().getString("uncivilized_sid");
			break;
		case CAMERA_REQUEST_CODE:
			if (Tools.hasSdcard()) {
				File f = new File(Environment.getExternalStorageDirectory()
						+ "/zzt/photos/baoguang/" + IMAGE_FILE_NAME);
			} else {
				Toast.makeText(P4_btn114addnew.this, "CAMERA_REQUEST_CODE", 1).show();
			}
			// Reads the image.jpg the camera wrote at full size.
			Bitmap bitmap = BitmapFactory
					.decodeFile(Environment.getExternalStorageDirectory()
							+ "/zzt/photos/baoguang//" + "image.jpg");// 从SD卡中读取拍摄的照片，转换成Bitmap
			// Scales both sides by SCALE, and the original is recycled once the smaller copy
			// exists; only twidthBitmap is used from here on.
			Bitmap twidthBitmap = Tools.zoomBitmap(bitmap,
					bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
			bitmap.recycle();// 回收原图，避免资源浪费
			upload_pictureIV.setImageBitmap(twidthBitmap);// 显示缩放后的图片到ImageView上
			// 以当前时间给图片命名，保存在存储卡上
			String tmp_file = System.currentTimeMillis() + ".jpg";
			// 存储卡上的保存目录
			String tmp_dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/zzt/photos/baoguang/";
			// The scaled copy gets a millisecond-timestamp name, so each shot is kept; fullpath is
			// set to it and becomes the file sent on submit.
			Tools.savePhotoToSDCard(twidthBitmap, tmp_dir, tmp_file);
			// 让图片显示到相册中去
			fullpath = tmp_dir + "/" + tmp_file;
			Log.e("camera fullpath", fullpath);
			try {
				// Also registers the copy in the media store; if that throws, the error is only
				// printed and fullpath stays set.
				MediaStore.Images.Media.insertImage(getContentResolver(),
						fullpath, tmp_file, null);
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			}
			break;

		}

	}

	/**
	 * 客户端_上传文件 UploadFile
	 */
	Handler h;
	/**
	 * FilePath receives fullpath from the submit handler and is passed on as uploadFile's srcPath.
	 */
	private void do_uploadFile(final String FilePath,
			final String fileName, final String uploadUrl,
			final String uid, final String uncivilized_title,
			final String uncivilized_sid, final String pos_address,
			final String pos_lng, final String pos_lat) {
		new Thread() {
			@Override
			public void run() {
				uploadFile(FilePath, fileName, uploadUrl, uid, uncivilized_title,
						uncivilized_sid, pos_address, pos_lng, pos_lat);
				Message msg = new Message();
				msg.what = UNLOADFILE;
				// uploadFile catches its own exceptions, so this message is sent whether or not
				// the upload worked, and the activity always closes.
				h.sendMessage(msg);

				Log.d("UNLOADFILE", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	/** 访问服务上URL来上传文件 **/
	private void uploadFile(String srcPath, String fileName,
			String uploadUrl, String uid, String uncivilized_title,
			String uncivilized_sid, String pos_address, String pos_lng,
			String pos_lat) {
		Log.e("srcPath", srcPath);
		Log.e("fileName", fileName);
		Log.e("uploadUrl", uploadUrl);
		String end = "\r\n";
		String twoHyphens = "--";
		// Each part below starts with "--******" plus CRLF, and the body ends with "--******--";
		// the header set at 436 must use this same string.
		String boundary = "******"; // 可以任意设置，但是如果和服务器端约定了就需要和约定的一致
		Log.i("pic5", "5");
		try {
			URL url = new URL(uploadUrl); // 上传URL
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection(); // 打开一个链接
			// Chunked streaming sends the body in 128 KB chunks instead of buffering the whole
			// request to learn its length.
			httpURLConnection.setChunkedStreamingMode(128 * 1024);// 128K 在连接建立时
			// 采用分块传输模式
			// 在获得输入/输出数据流前，通过设置setDoInput/setDoOutput将下面三个协议参数取消默认值
			httpURLConnection.setDoInput(true); // 表明需要获得网络响应输入流

			httpURLConnection.setDoOutput(true); // 表明准备进行网络传输请求体
			httpURLConnection.setUseCaches(false);// 取消缓存设置
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive"); // 持久连接
			// 表示请求体的内容类型
			httpURLConnection.setRequestProperty("Content-Type",
					"text/html;charset=utf-8");
			// 设置请求首部字段
			httpURLConnection.setRequestProperty("Charset", "utf-8");
			httpURLConnection.setRequestProperty("Content-Type", "text/html");
			httpURLConnection.setRequestProperty("Content-type", "text/html");
			httpURLConnection.setRequestProperty("Accept-Charset", "utf-8");
			httpURLConnection.setRequestProperty("contentType", "utf-8");
			// This last setting for the "Content-Type" key replaces the earlier ones under that
			// exact key and tells the server where the parts split.
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary); // 设置请求体的MIME类型

			// 把上传的文件转化为相对应的二进制的格式数据，然后把它写进输出流中去
			DataOutputStream dos = new DataOutputStream(
					httpURLConnection.getOutputStream());

			// 发送第一个数据流的头部分，为数据流分割线
			dos.writeBytes(twoHyphens + boundary + end);
			// Text parts are sent in the order fileName, uid, uncivilized_sid, uncivilized_title,
			// uncivilized_address, uncivilized_lng, uncivilized_lat; each one is a header line, a
			// blank line, the value and CRLF.
			dos.writeBytes("Content-Disposition: form-data; "
					+ "name=\"fileName" + "\"" + end);
			dos.writeBytes(end);
			// writeBytes keeps only the low byte of each char, so values are URL-encoded to ASCII
			// first; for example "路口" is sent as "%E8%B7%AF%E5%8F%A3" and the server has to decode
			// it.
			dos.writeBytes(URLEncoder.encode(fileName, "UTF-8"));
			dos.writeBytes(end);
			Log.e("file_part_name", fileName);
			// 发送第二个数据流的头部分
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; "
					+ "name=\"uid" + "\"" + end);
			dos.writeBytes(end);
			// The user id is written as is, without URL encoding.
			dos.writeBytes(uid);
			dos.writeBytes(end);
			Log.e("uid", uid);
			// 发送第三个数据流的头部分
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; "
					+ "name=\"uncivilized_sid" + "\"" + end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(uncivilized_sid, "UTF-8"));
			dos.writeBytes(end);
			Log.e("uncivilized_sid", uncivilized_sid);
			// 发送第四个数据流的头部分
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; "
					+ "name=\"uncivilized_title" + "\"" + end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(uncivilized_title, "UTF-8"));
			dos.writeBytes(end);
			Log.e("title", uncivilized_title);
			// 发送第五个数据流的头部分
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; "
					+ "name=\"uncivilized_address" + "\"" + end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(pos_address, "UTF-8"));
			dos.writeBytes(end);
			Log.e("pos_address", pos_address);
			// 发送第六个数据流的头部分
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; "
					+ "name=\"uncivilized_lng" + "\"" + end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(pos_lng, "UTF-8"));
			dos.writeBytes(end);
			Log.e("pos_lng", pos_lng);
			// 发送第七个数据流的头部分
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; "
					+ "name=\"uncivilized_lat" + "\"" + end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(pos_lat, "UTF-8"));
			dos.writeBytes(end);
			Log.e("pos_lat", pos_lat);
			// 发送第八个数据流的头部分
			dos.writeBytes(twoHyphens + boundary + end);
			// The file part comes last, under the name "uploadedfile", with the raw file name,
			// which is the timestamp name made in onActivityResult.
			dos.writeBytes("Content-Disposition: form-data; "
					+ "name=\"uploadedfile\"; filename=\"" + fileName + "\""
					+ end);
			dos.writeBytes(end);

			// 取得文件的FileInputStream
			FileInputStream fis = new FileInputStream(srcPath);
			// 设置每次写入8192bytes
			int bufferSize = 8192;// 8K 【每次发送 8kbyte】
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			Log.i("pic6", "6");
			while ((length = fis.read(buffer)) != -1)// 从文件读取数据至缓冲区
			{
				dos.write(buffer, 0, length);
			}

			fis.close();
			Log.i("pic7", "7");
			// 下面是发送完数据后的一下处理
			dos.writeBytes(end);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();

			Log.i("pic8", "8");
			// 取得Response内容
			if (httpURLConnection.getResponseCode() == 200) {
				BufferedReader in = new BufferedReader(
						new InputStreamReader(
								httpURLConnection.getInputStream()), 8192);
				StringBuilder sb = new StringBuilder();
				String readLine = null;
				try {
					while ((readLine = in.readLine()) != null) {
						sb.append(readLine);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("sb", sb.toString());
			}
			Log.i("pic9", "9");
		} catch (Exception e) {
			// 这里要放弃了，没法传了
			e.printStackTrace();
			// Any failure in building, sending or reading becomes the window title, set on the UI
			// thread; the finishing message to h still follows.
			runOnUiThread(new Runnable() {
				public void run() {
					setTitle(e.getMessage());
				}
			});
		}

	}

}
