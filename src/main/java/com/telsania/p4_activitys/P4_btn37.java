/*
 * Collects a traffic-accident report and uploads it to a server as four multipart POST requests.
 * The report holds four photos of a car, the plate parts of both vehicles, a description and a
 * location. Tapping a photo view launches the camera to a shared temporary file; onActivityResult
 * downsamples it through getSmallBitmap, saves a timestamped copy and stores its path in the slot
 * chosen by global_iv. The shared counter upload_flag climbs to 4 as slots are first filled, which
 * enables submission. After submission, each finished upload thread posts to handler h, which
 * counts it back down and closes the progress dialog at zero.
 */
package com.telsania.p4_activitys;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class P4_btn37 extends Activity {

	/**
	 * Built by show_wrongmsg and kept in a field so the delayed thread there can dismiss it.
	 */
	private AlertDialog processDialog = null;
	/**
	 * Holds whichever picker dialog is open, province or letter; each show method replaces it, and
	 * its item listener dismisses it after a pick.
	 */
	private Dialog common_biglettersgridviewdialog = null;
	private Button return_backBtn;
	ImageView front_iv;
	ImageView back_iv;
	ImageView left_iv;
	ImageView right_iv;
	private Button baojing_Btn;
	private Button getposition_btn;

	/**
	 * Side whose camera shot is pending; set by the photo click handlers and compared by reference
	 * in onActivityResult to choose which path slot gets the saved image.
	 */
	ImageView global_iv;
	GlobalData gdata;
	/**
	 * User id as text; sent as the uid form field, passed to the map as sid and used as the prefix
	 * of fp_id.
	 */
	String my_uid;
	String isid;
	ImageView position_Btn;
	EditText myprovince_et;
	EditText mybiglitter_et;
	EditText mycarnumber_et;
	EditText hisprovince_et;
	EditText hisbiglitter_et;
	EditText hiscarnumber_et;
	EditText accident_desc;
	EditText updata_address;
	/**
	 * Coordinates as text; seeded from ShareConst in onCreate and replaced when the position
	 * picker returns.
	 */
	String update_lng = "";
	String update_lat = "";

	/**
	 * Saved photo path per side; null means that side has not been captured yet, which is how
	 * onActivityResult decides whether to count it.
	 */
	String front_iv_path;
	String left_iv_path;
	String right_iv_path;
	String back_iv_path;

	/**
	 * Main-thread handler that receives one message per finished upload.
	 */
	Handler h;
	/**
	 * Request codes matched in onActivityResult; a cancelled result is mapped to ONLY_RETURN, so
	 * cancelled picker and camera runs fall into the do-nothing case.
	 */
	private final int ONLY_RETURN = 0;
	private final int GETLNGAANDLAT_DATA = 1;
	/**
	 * Two-phase counter: it rises by one per side captured for the first time, so 4 means all
	 * photos are present; after submit, each completed upload lowers it by one, and at 0 the
	 * progress dialog closes.
	 */
	private int upload_flag = 0;
	private int requestCode;
	private final int CAMERA_REQUEST_CODE = 3;
	String IMAGE_FILE_NAME = "faceImage.jpg";
	String fullpath;
	ProgressDialog proDialog;
	/**
	 * Value for msg.what; handleMessage does not check it, so any message it receives counts as
	 * one finished upload.
	 */
	private static final int UNLOADFILE = 1;
	private static final int SCALE = 5;
	String flag = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn37);
		gdata = (GlobalData) getApplicationContext();
		// The uid is turned into text so it can be concatenated into fp_id and written to the
		// form.
		my_uid = gdata.getuid() + "";

		// Makes sure the photo directory exists before the camera is asked to write into it.
		Tools.makeSDpath("/zzt/photos/baojing");

		// Current location snapshot; it is applied to the address field and to
		// update_lng/update_lat at the end of onCreate as the default.
		double longitude = ShareConst.CURRENT_LNG;
		double latitude = ShareConst.CURRENT_LAT;
		String address = ShareConst.CURRENT_ADDRESS;
		// Created here on the main thread, so handleMessage runs on the UI thread and may dismiss
		// proDialog.
		h = new Handler() {
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {
				upload_flag--;
				Log.e("h upload_flag", upload_flag + "");
				// The dialog closes only when the last of the four uploads reports back; the
				// submit handler sets proDialog before any upload starts.
				if (upload_flag == 0) {
					proDialog.dismiss();
				}

			}
		};

		// 返回
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				P4_btn37.this.finish();
			}
		});

		// 相机拍照-拍正面
		front_iv = (ImageView) findViewById(R.id.front_iv);
		front_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Every side writes to the same image.jpg, so this field is the only link between
				// the camera result and its slot.
				global_iv = front_iv;
				// The camera writes the full-size picture to this fixed file; onActivityResult
				// reads it, downsamples it and then deletes it.
				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory()
						+ "/zzt/photos/baojing", "image.jpg"));
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

				requestCode = CAMERA_REQUEST_CODE;

				startActivityForResult(intentFromCapture, requestCode);
			}
		});

		// 相机拍照-拍后面
		back_iv = (ImageView) findViewById(R.id.back_iv);
		// Same capture flow as the front photo; only the view stored in global_iv differs.
		back_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				global_iv = back_iv;
				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory()
						+ "/zzt/photos/baojing", "image.jpg"));
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

				requestCode = CAMERA_REQUEST_CODE;

				startActivityForResult(intentFromCapture, requestCode);
			}
		});

		// 相机拍照-拍左面
		left_iv = (ImageView) findViewById(R.id.left_iv);
		// Same capture flow, targeting the left slot.
		left_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				global_iv = left_iv;
				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory()
						+ "/zzt/photos/baojing", "image.jpg"));
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

				requestCode = CAMERA_REQUEST_CODE;

				startActivityForResult(intentFromCapture, requestCode);
			}
		});

		// 相机拍照-拍右面
		right_iv = (ImageView) findViewById(R.id.right_iv);
		// Same capture flow, targeting the right slot.
		right_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				global_iv = right_iv;
				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory()
						+ "/zzt/photos/baojing", "image.jpg"));
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

				requestCode = CAMERA_REQUEST_CODE;

				startActivityForResult(intentFromCapture, requestCode);
			}
		});

		// 查看地图，显示自己当前定位点
		position_Btn = (ImageView) findViewById(R.id.position_Btn);
		position_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P4_btn37.this, Common_mapshow.class);
				Bundle bundle = new Bundle();
				// The map screen receives the report type, the user id as sid and a title.
				bundle.putString("this_type", "carbaojing");
				bundle.putString("this_sid", my_uid);
				bundle.putString("show_maptitle", "我的事故报警");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 事件描述
		accident_desc = (EditText) findViewById(R.id.accident_desc);
		myprovince_et = (EditText) findViewById(R.id.myprovince_et);
		// The plate field opens a province picker instead of taking typed text; "my" routes the
		// pick into the user's own plate fields.
		myprovince_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String type = "my";
				showprovincedialog(type);
			}
		});
		mybiglitter_et = (EditText) findViewById(R.id.mybiglitter_et);
		mybiglitter_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String type = "my";
				showbiglettersgridviewdialog(type);
			}
		});
		mycarnumber_et = (EditText) findViewById(R.id.mycarnumber_et);

		hisprovince_et = (EditText) findViewById(R.id.hisprovince_et);
		// "his" routes the pick into the other vehicle's plate fields.
		hisprovince_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String type = "his";
				showprovincedialog(type);
			}
		});
		hisbiglitter_et = (EditText) findViewById(R.id.hisbiglitter_et);
		hisbiglitter_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String type = "his";
				showbiglettersgridviewdialog(type);
			}
		});
		hiscarnumber_et = (EditText) findViewById(R.id.hiscarnumber_et);

		// 提交保险报警信息
		baojing_Btn = (Button) findViewById(R.id.baojing_Btn);
		baojing_Btn.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// 四张照片都拍完才提交
				if (upload_flag == 4) {
					Time t = new Time("GMT+8");
					t.setToNow(); // 取得系统时间。
					int year = t.year;
					int month = t.month;
					int day = t.monthDay;
					int minutes = t.minute;
					int hour = t.hour; // 0-23
					int sec = t.second;
					// Time.month is zero-based, and the parts are joined without padding or
					// separators, minutes before hour; for example minutes 5, hour 9 and second 30
					// append "5930". The same fp_id goes out with all four photos.
					String fp_id = my_uid + year + month + day + minutes + hour
							+ sec;
					String myprovince = myprovince_et.getText().toString();
					String mybiglitter = mybiglitter_et.getText().toString();
					String mycarnumber = mycarnumber_et.getText().toString();
					String hisprovince = hisprovince_et.getText().toString();
					String hisbiglitter = hisbiglitter_et.getText().toString();
					String hiscarnumber = hiscarnumber_et.getText().toString();
					String accidentdesc = accident_desc.getText().toString();

					// Each photo carries the address text as currently edited plus the last known
					// coordinates.
					String pos_address = updata_address.getText().toString();
					String pos_lng = update_lng;
					String pos_lat = update_lat;

					String uploadUrl = "http://www.upload-host.example/zzt/p4/btn3/p4_btn37/php/addnew_baojing.php";

					System.out.println("uid是：" + my_uid);
					System.out.println("保险公司id是：" + isid);
					System.out.println("我车牌省简称：" + myprovince);
					System.out.println("我车牌字母：" + mybiglitter);
					System.out.println("我车牌尾五位：" + mycarnumber);
					System.out.println("他车牌省简称：" + hisprovince);
					System.out.println("他车牌字母：" + hisbiglitter);
					System.out.println("他车牌尾五位：" + hiscarnumber);
					System.out.println("事件描述：" + accidentdesc);
					System.out.println("地点：" + pos_address);
					System.out.println("经度：" + pos_lng);
					System.out.println("纬度：" + pos_lat);

					// Indeterminate, non-cancelable progress dialog; it stays open until the
					// handler brings upload_flag back to zero.
					proDialog = ProgressDialog.show(P4_btn37.this, "",
							"上传中，请稍后......", true, false);

					// Each call starts its own thread, so the four uploads run in parallel; each
					// sends every text field plus a direction tag naming its side.
					if (upload_flag == 4) {
						do_uploadFile(fp_id, front_iv_path,
								Tools.getFileNameFromPath(front_iv_path),
								uploadUrl, my_uid, myprovince, mybiglitter,
								mycarnumber, hisprovince, hisbiglitter,
								hiscarnumber, fp_id, pos_address, "front",
								pos_lng, pos_lat, accidentdesc);

						do_uploadFile(fp_id, left_iv_path,
								Tools.getFileNameFromPath(left_iv_path),
								uploadUrl, my_uid, myprovince, mybiglitter,
								mycarnumber, hisprovince, hisbiglitter,
								hiscarnumber, fp_id, pos_address, "left",
								pos_lng, pos_lat, accidentdesc);

						do_uploadFile(fp_id, right_iv_path,
								Tools.getFileNameFromPath(right_iv_path),
								uploadUrl, my_uid, myprovince, mybiglitter,
								mycarnumber, hisprovince, hisbiglitter,
								hiscarnumber, fp_id, pos_address, "right",
								pos_lng, pos_lat, accidentdesc);

						do_uploadFile(fp_id, back_iv_path,
								Tools.getFileNameFromPath(back_iv_path),
								uploadUrl, my_uid, myprovince, mybiglitter,
								mycarnumber, hisprovince, hisbiglitter,
								hiscarnumber, fp_id, pos_address, "back",
								pos_lng, pos_lat, accidentdesc);

						Log.e("upload_flag", "4");
						Log.e("i", "i");
					}

					flag = "1";
				}
			}
		});
		// 获取当前位置
		getposition_btn = (Button) findViewById(R.id.getposition_btn);
		// Opens the position picker for a result; the GETLNGAANDLAT_DATA case in onActivityResult
		// reads lng, lat and address from it.
		getposition_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P4_btn37.this, Common_getmypositionmap.class);
				startActivityForResult(intent, GETLNGAANDLAT_DATA);
			}
		});
		updata_address = (EditText) findViewById(R.id.updata_address);
		update_lng = longitude + "";
		update_lat = latitude + "";
		updata_address.setText(address);
	}

	/**
	 * Shows a grid of province abbreviations in a dialog. Tapping one writes it into myprovince_et
	 * for type "my" or hisprovince_et for "his"; any other type only closes the dialog.
	 */
	@SuppressLint("InlinedApi") 
	private void showprovincedialog(final String type) {
		final String[] bigletter_str = { "京", "津", "沪", "渝", "冀", "晋", "辽",
				"吉", "黑", "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤",
				"琼", "川", "贵", "滇", "陕", "甘", "青", "藏", "桂", "蒙", "宁", "新", "澳",
				"台" };

		common_biglettersgridviewdialog = new Dialog(this, R.style.dialog);
		common_biglettersgridviewdialog.setCancelable(true);
		common_biglettersgridviewdialog.show();
		common_biglettersgridviewdialog.getWindow().setContentView(
				R.layout.commong_biglettersgridviewdialog);

		GridView big_lettergridview = (GridView) common_biglettersgridviewdialog
				.getWindow().findViewById(R.id.big_lettergridview);
		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// Each grid cell is a one-entry map keyed "button_Text", which SimpleAdapter binds to the
		// letter_button view.
		for (int i = 0; i < bigletter_str.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("button_Text", bigletter_str[i]);
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,// 数据源
				R.layout.common_biglettergridviewitem,// 显示布局
				new String[] { "button_Text" }, new int[] { R.id.letter_button });
		// 添加并且显示
		big_lettergridview.setAdapter(saImageItems);
		big_lettergridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The picked value is read back from the tapped cell's text rather than looked up
				// by position.
				TextView province_nameTV = (TextView) arg1
						.findViewById(R.id.letter_button);
				String province_name = province_nameTV.getText().toString();
				if (type.equals("my")) {
					myprovince_et.setText(province_name);
				} else if (type.equals("his")) {
					hisprovince_et.setText(province_name);
				}
				common_biglettersgridviewdialog.dismiss();
			}
		});

	}

	/**
	 * Same dialog and layout as the province picker, filled with the letters A to Z; the pick goes
	 * to mybiglitter_et for "my" or hisbiglitter_et for "his".
	 */
	@SuppressLint("InlinedApi") 
	private void showbiglettersgridviewdialog(final String type) {
		String[] bigletter_str = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
				"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
				"V", "W", "X", "Y", "Z" };

		common_biglettersgridviewdialog = new Dialog(this, R.style.dialog);
		common_biglettersgridviewdialog.setCancelable(true);
		common_biglettersgridviewdialog.show();
		common_biglettersgridviewdialog.getWindow().setContentView(
				R.layout.commong_biglettersgridviewdialog);

		GridView big_lettergridview = (GridView) common_biglettersgridviewdialog
				.getWindow().findViewById(R.id.big_lettergridview);
		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < bigletter_str.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("button_Text", bigletter_str[i]);
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,// 数据源
				R.layout.common_biglettergridviewitem,// 显示布局
				new String[] { "button_Text" }, new int[] { R.id.letter_button });
		// 添加并且显示
		big_lettergridview.setAdapter(saImageItems);
		big_lettergridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TextView province_nameTV = (TextView) arg1
						.findViewById(R.id.letter_button);
				String province_name = province_nameTV.getText().toString();
				if (type.equals("my")) {
					mybiglitter_et.setText(province_name);
				} else if (type.equals("his")) {
					hisbiglitter_et.setText(province_name);
				}
				common_biglettersgridviewdialog.dismiss();
			}
		});

	}

	/**
	 * Runs uploadFile on a new thread, then posts one message to h. uploadFile catches exceptions
	 * itself, so the message is also sent after a failed upload and the counter still reaches
	 * zero.
	 */
	@SuppressLint("HandlerLeak") 
	private void do_uploadFile(final String fp_id, final String FilePath,
			final String fileName, final String uploadUrl, final String uid,
			final String proivceshortname, final String bigletter,
			final String carnumber, final String hisprovince,
			final String hisbiglitter, final String hiscarnumber,
			final String cwzsid, final String pos_address,
			final String pos_direction, final String pos_lng,
			final String pos_lat, final String accidentdesc) {
		new Thread() {
			@Override
			public void run() {
				uploadFile(fp_id, FilePath, fileName, uploadUrl, uid,
						proivceshortname, bigletter, carnumber, hisprovince,
						hisbiglitter, hiscarnumber, cwzsid, pos_address,
						pos_direction, pos_lng, pos_lat, accidentdesc);

				// Sent from the worker thread; the handler processes it on the main thread.
				Message msg = new Message();
				msg.what = UNLOADFILE;
				h.sendMessage(msg);

				Log.d("UNLOADFILE",
						"The worker thread id = "
								+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	/**
	 * Sends one photo and all report fields as a hand-built multipart/form-data POST and logs the
	 * response body on HTTP 200. Each part is a boundary line, a Content-Disposition header, a
	 * blank line, the value and CRLF. Any exception is caught and its message shown as the
	 * activity title.
	 */
	@SuppressWarnings("deprecation")
	private void uploadFile(String fp_id, String srcPath, String fileName,
			String uploadUrl, String uid, String proivceshortname,
			String bigletter, String carnumber, String hisprovince,
			String hisbiglitter, String hiscarnumber, String cwzsid,
			String pos_address, String pos_direction, String pos_lng,
			String pos_lat, String accidentdesc) {
		Log.e("srcPath", srcPath);
		Log.e("fileName", fileName);
		Log.e("uploadUrl", uploadUrl);

		String end = "\r\n";
		String twoHyphens = "--";
		// This boundary must match the one in the Content-Type header below and must not appear
		// inside any part's value.
		String boundary = "******";
		Log.i("pic5", "5");
		try {
			URL url = new URL(uploadUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();

			// 设置传输模式和内容类型为分块传输
			httpURLConnection.setChunkedStreamingMode(128 * 1024);// 128K
			// 允许输入输出流
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			// 使用POST方法
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			// 设置内容类型
			httpURLConnection.setRequestProperty("Content-Type",
					"text/html;charset=utf-8");
			httpURLConnection.setRequestProperty("Charset", "utf-8");
			httpURLConnection.setRequestProperty("Content-Type", "text/html");
			httpURLConnection.setRequestProperty("Content-type", "text/html");
			httpURLConnection.setRequestProperty("Accept-Charset", "utf-8");
			httpURLConnection.setRequestProperty("contentType", "utf-8");
			// Last Content-Type setting; it carries the boundary that lets the receiver split the
			// body into parts.
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			// writeBytes writes only the low byte of each char, which is why most text values
			// below are URL-encoded to ASCII first; they arrive percent-encoded.
			DataOutputStream dos = new DataOutputStream(
					httpURLConnection.getOutputStream());

			/** ************* 上传文件相关数据 ************** */
			// file_name
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"fileName\""
					+ end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(fileName, "UTF-8"));
			dos.writeBytes(end);
			Log.e("file_part_name", fileName);
			// uid
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"uid\""
					+ end);
			dos.writeBytes(end);
			// uid is written as-is, without URL encoding.
			dos.writeBytes(uid);
			dos.writeBytes(end);
			Log.e("uid", uid);
			// accidentdesc
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"accidentdesc\""
					+ end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(accidentdesc, "UTF-8"));
			dos.writeBytes(end);
			Log.e("accidentdesc", accidentdesc);
			// hisprovince
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"hisprovince\""
					+ end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(hisprovince, "UTF-8"));
			dos.writeBytes(end);
			Log.e("hisprovince", hisprovince);
			// hisbiglitter
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"hisbiglitter\""
					+ end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(hisbiglitter, "UTF-8"));
			dos.writeBytes(end);
			Log.e("hisbiglitter", hisbiglitter);
			// hiscarnumber
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"hiscarnumber\""
					+ end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(hiscarnumber, "UTF-8"));
			dos.writeBytes(end);
			Log.e("hiscarnumber", hiscarnumber);
			// myprovince
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"myprovince\""
					+ end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(proivceshortname, "UTF-8"));
			dos.writeBytes(end);
			Log.e("proivceshortname", proivceshortname);
			// mybiglitter
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"mybiglitter\""
					+ end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(bigletter, "UTF-8"));
			dos.writeBytes(end);
			Log.e("bigletter", bigletter);
			// mycarnumber
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"mycarnumber\""
					+ end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(carnumber, "UTF-8"));
			dos.writeBytes(end);
			Log.e("carnumber", carnumber);
			// fp_id
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"fp_id\""
					+ end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(fp_id, "UTF-8"));
			dos.writeBytes(end);
			Log.e("fp_id", fp_id);

			// pos_address
			dos.writeBytes(twoHyphens + boundary + end);
			// Location values are sent under the carjvbao_ field names, not the pos_ names used in
			// this method.
			dos.writeBytes("Content-Disposition: form-data; name=\"carjvbao_address\""
					+ end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(pos_address, "UTF-8"));
			dos.writeBytes(end);
			Log.e("pos_address", pos_address);

			// pos_direction
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"carjvbao_direction\""
					+ end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(pos_direction, "UTF-8"));
			dos.writeBytes(end);
			Log.e("pos_direction", pos_direction);
			// pos_lng
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"carjvbao_lng\""
					+ end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(pos_lng, "UTF-8"));
			dos.writeBytes(end);
			Log.e("pos_lng", pos_lng);
			// pos_lat
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"carjvbao_lat\""
					+ end);
			dos.writeBytes(end);
			dos.writeBytes(URLEncoder.encode(pos_lat, "UTF-8"));
			dos.writeBytes(end);
			Log.e("pos_lat", pos_lat);

			// The file part comes last; its filename attribute carries the name, and the raw bytes
			// follow.
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\""
					+ fileName + "\"" + end);
			dos.writeBytes(end);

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
			// The closing boundary adds "--" after the boundary to end the multipart body.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();
			Log.i("pic8", "8");
			// getResponseCode completes the request; only a 200 response body is read, and it is
			// only logged.
			if (httpURLConnection.getResponseCode() == 200) {
				InputStream is = httpURLConnection.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr, 8 * 1024);
				String line = "";
				StringBuilder sb = new StringBuilder();
				try {
					while ((line = br.readLine()) != null) {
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
			// setTitle touches the UI, so it is posted to the main thread from this worker thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setTitle(e.getMessage());
				}
			});
		}
		return;
	}

	/**
	 * Shows a non-cancelable dialog with an error animation and the given text; a background
	 * thread then waits about one second and dismisses it.
	 */
	private void show_wrongmsg(String show_msg) {
		processDialog = new AlertDialog.Builder(this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(
				R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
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
			};
		}.start();
	}

	/**
	 * Routes results by request code. A position-picker result updates the location fields. A
	 * camera result turns the temporary shot into a saved photo for the side held in global_iv.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is Activity.RESULT_CANCELED; switching to ONLY_RETURN makes a cancelled
		// camera or picker change nothing and keeps the data intent from being read.
		if (resultCode == 0) {
			// 相机返回什么都没做
			requestCode = 0;
		}
		switch (requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
		case GETLNGAANDLAT_DATA:
			System.out.println("操作中：");
			// On success the picker's intent carries lng, lat and address extras.
			String lng = data.getExtras().getString("lng");
			String lat = data.getExtras().getString("lat");
			String address = data.getExtras().getString("address");
			update_lng = lng;
			update_lat = lat;
			updata_address.setText(address);
			break;
		case CAMERA_REQUEST_CODE:
			if (Tools.hasSdcard()) {
				File tempFile = new File(Environment
						.getExternalStorageDirectory()
						+ "/zzt/photos/baojing/" + IMAGE_FILE_NAME);
			} else {
				Toast.makeText(this, "CAMERA_REQUEST_CODE",
						Toast.LENGTH_LONG).show();
			}

			// Decodes the camera file downsampled toward 720x1280 so the preview and the saved
			// copy stay small; the original is then deleted so the next shot starts from an empty
			// file.
			Bitmap bitmap = getSmallBitmap(Environment
					.getExternalStorageDirectory()
					+ "/zzt/photos/baojing/image.jpg");
			Tools.deleteFile(Environment.getExternalStorageDirectory()
					+ "/zzt/photos/baojing/image.jpg");

			// Milliseconds since the epoch give each saved photo its own name, so a retake does
			// not overwrite the earlier file.
			String tmp_file = String.valueOf(System.currentTimeMillis())
					+ ".jpg";
			String tmp_dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/zzt/photos/baojing/";
			Tools.savePhotoToSDCard(bitmap, tmp_dir, tmp_file);
			fullpath = tmp_dir + "/" + tmp_file;
			Log.e("camera fullpath", fullpath);

			// 加入系统相册
			try {
				// Also registers the saved photo with the system gallery; a missing file only
				// prints a stack trace.
				MediaStore.Images.Media.insertImage(this.getContentResolver(),
						fullpath, tmp_file, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// global_iv is compared by reference. A slot counts toward upload_flag only when first
			// filled, so a retake replaces the path without counting twice; the final else covers
			// back_iv.
			if (global_iv == front_iv) {
				if (front_iv_path == null) {
					upload_flag++;
				}
				front_iv_path = fullpath;
			} else if (global_iv == left_iv) {
				if (left_iv_path == null) {
					upload_flag++;
				}
				left_iv_path = fullpath;
			} else if (global_iv == right_iv) {
				if (right_iv_path == null) {
					upload_flag++;
				}
				right_iv_path = fullpath;
			} else {
				if (back_iv_path == null) {
					upload_flag++;
				}
				back_iv_path = fullpath;
			}
			Log.e("camera upload_flag", upload_flag + "");
			// The preview shows the downsampled bitmap on the view that was tapped.
			global_iv.setImageBitmap(bitmap);

			break;

		default:
			break;
		}
	}

	/**
	 * Two-pass decode: the first pass, with inJustDecodeBounds, only fills outWidth and outHeight,
	 * which calculateInSampleSize turns into a sample size for the real decode. Returns null if
	 * the file can't be decoded.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, 720, 1280);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Returns 1 when the image fits within reqWidth x reqHeight; otherwise it returns the smaller
	 * of the rounded height and width ratios. For example, 3000 wide and 4000 high against
	 * 720x1280 gives round(3.125)=3 and round(4.17)=4, so 3, which decodes to about 1000x1333.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// If decoding the bounds failed, outWidth and outHeight are -1, neither test passes and 1
		// is returned.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// Taking the smaller ratio keeps the tighter side at or near its requested size rather
			// than shrinking it well below.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Same province grid as the typed version, but the pick always goes to myprovince_et.
	 */
	@SuppressLint("InlinedApi") 
	private void showprovincedialog() {
		final String[] bigletter_str = { "京", "津", "沪", "渝", "冀", "晋", "辽",
				"吉", "黑", "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤",
				"琼", "川", "贵", "滇", "陕", "甘", "青", "藏", "桂", "蒙", "宁", "新", "澳",
				"台" };

		common_biglettersgridviewdialog = new Dialog(this, R.style.dialog);
		common_biglettersgridviewdialog.setCancelable(true);
		common_biglettersgridviewdialog.show();
		common_biglettersgridviewdialog.getWindow().setContentView(
				R.layout.commong_biglettersgridviewdialog);

		GridView big_lettergridview = (GridView) common_biglettersgridviewdialog
				.getWindow().findViewById(R.id.big_lettergridview);
		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < bigletter_str.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("button_Text", bigletter_str[i]);
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,// 数据源
				R.layout.common_biglettergridviewitem,// 显示布局
				new String[] { "button_Text" }, new int[] { R.id.letter_button });
		// 添加并且显示
		big_lettergridview.setAdapter(saImageItems);
		big_lettergridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TextView province_nameTV = (TextView) arg1
						.findViewById(R.id.letter_button);
				String province_name = province_nameTV.getText().toString();
				myprovince_et.setText(province_name);
				common_biglettersgridviewdialog.dismiss();
			}
		});

	}

	/**
	 * Same letter grid as the typed version, but the pick always goes to mybiglitter_et.
	 */
	@SuppressLint("InlinedApi") 
	private void showbiglettersgridviewdialog() {
		String[] bigletter_str = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
				"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
				"V", "W", "X", "Y", "Z" };

		common_biglettersgridviewdialog = new Dialog(this, R.style.dialog);
		common_biglettersgridviewdialog.setCancelable(true);
		common_biglettersgridviewdialog.show();
		common_biglettersgridviewdialog.getWindow().setContentView(
				R.layout.commong_biglettersgridviewdialog);

		GridView big_lettergridview = (GridView) common_biglettersgridviewdialog
				.getWindow().findViewById(R.id.big_lettergridview);
		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < bigletter_str.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("button_Text", bigletter_str[i]);
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,// 数据源
				R.layout.common_biglettergridviewitem,// 显示布局
				new String[] { "button_Text" }, new int[] { R.id.letter_button });
		// 添加并且显示
		big_lettergridview.setAdapter(saImageItems);
		big_lettergridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TextView province_nameTV = (TextView) arg1
						.findViewById(R.id.letter_button);
				String province_name = province_nameTV.getText().toString();
				mybiglitter_et.setText(province_name);
				common_biglettersgridviewdialog.dismiss();
			}
		});

	}
}
