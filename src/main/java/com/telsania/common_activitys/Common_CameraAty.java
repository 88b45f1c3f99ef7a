/*
 * Runs a full-screen landscape camera screen that shows a live preview, takes a JPEG when the
 * button is tapped, stamps the capture time and an address onto it, and saves it under an
 * external-storage folder with the capture second as its name. Each saved photo is also inserted
 * into the SQLite helper, together with the user id and the location and category values from the
 * launch extras. The surface callbacks drive the camera: surfaceCreated opens it, surfaceChanged
 * configures it and starts the preview, and surfaceDestroyed stops and releases it. The
 * safeToTakePicture flag gates the button. It turns true only once the preview runs, and a capture
 * clears it until the JPEG callback restarts the preview.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.telsania.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class Common_CameraAty extends Activity  implements SurfaceHolder.Callback
{
	private SurfaceHolder holder;
	/**
	 * Created in onCreate. The JPEG callback inserts one row through it for each photo it saves.
	 */
	SqliteDB helper;
	private ImageView sendImageIv;
	public static final int ID_USER= 0;
	private Camera mCamera; // Camera
	private SurfaceView mSurfaceView; // 镜子View
	private ImageView TakeAPicButton;
	private ImageView TakePicsButton;// 拍照按钮，等待期不可用
	private Cursor cursor;
	private AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback(); // 手机自带的自动对焦回调函数
	/**
	 * Ends with a slash, so a file name can be appended to it directly.
	 */
	private String strCaptureFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zzt/photos/wzjvbao/";// 存在手机上的地址
	GlobalData gdata;
	/**
	 * Set on every capture to the folder plus the time-based name, and stored in the database row.
	 */
	String fullpath = "";
	String my_uid = "";
	String cwzsid = "";
	String cwzsortname = "";
	/**
	 * Drawn as the bottom line of the watermark. The separate address field is what goes into the
	 * database row.
	 */
	String updata_address = "";
	String longitude;
	String latitude;
	String address;
	AlertDialog.Builder dialogBuilder;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	
		super.onCreate(savedInstanceState);
		this.gdata = (GlobalData) getApplicationContext();
		this.my_uid = this.gdata.getuid()+"";
		// The activity must be launched with extras. Any key that is absent here reads as null.
		Bundle bundle = getIntent().getExtras();			
		cwzsid = bundle.getString("cwzsid");
		cwzsortname = bundle.getString("cwzsortname");
		updata_address = bundle.getString("updata_address");
		longitude = bundle.getString("add_lng");
		latitude = bundle.getString("add_lat");
		address = bundle.getString("add_address");

	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	    // requestWindowFeature has to run before setContentView, or Android throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		helper=new SqliteDB(this);
		setContentView(R.layout.photograph_layout);
		// 绑定View
		
		mSurfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
		// 绑定holder的事件
		holder = mSurfaceView.getHolder();
		// Registering this activity makes camera opening wait until the surface exists, instead of
		// running in onCreate.
		holder.addCallback(this);
		// Push buffers are needed for camera preview on older Android versions and are ignored on
		// newer ones.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// 拍照
		TakeAPicButton = (ImageView) findViewById(R.id.TakeAPicButton);
		TakeAPicButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The flag is false before the preview starts and while a capture is pending, so
				// taps in those periods do nothing.
				if (safeToTakePicture) { // 如果可以拍照，则进行拍照
					takeAPicture();
				} else {
					return;// 如果不能拍照，则直接返回
				}
			}

		});
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder)
	{
		try {
			
			System.out.println("打开照相功能！");
			// Opens the first back-facing camera. Any failure leaves mCamera null, and every later
			// method checks for null and skips its work.
			mCamera = Camera.open(); // 开启摄像头,必须放在这个方法里面
			mCamera.setPreviewDisplay(holder); // 将现在看到的图像让holder显示（holder可以理解为画笔）
		} catch (Exception e) {
			if (mCamera != null) {
				mCamera.release(); // 关闭相机动作
			}
			mCamera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w,
			int h)
	{

		// This callback can fire more than once. Each time, it reapplies the parameters and starts
		// the preview, which also re-enables the shutter.
		initCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder)
	{
		// The preview is stopped before the camera is released.
		stopCamera();
		if (mCamera != null) {
			mCamera.release();
		}
		mCamera = null;
	}

	private void takeAPicture()
	{ // 拍照

		if (mCamera != null) {
			// Cleared before the call, so a second tap during the capture cannot start another
			// takePicture while the preview is stopped.
			safeToTakePicture = false;// 表示在拍摄，不可再拍摄
			/*
			 * 拍照方法，有三个参数，分别为： android.hardware.Camera.ShutterCallback s, //
			 * 一个实现快门响应的回调函数，主要是为拍照设置一个声音 android.hardware.Camera.PictureCallback
			 * raw, // 此为原始数据 android.hardware.Camera.PictureCallback jpeg //
			 * 此为JPEG格式的数据
			 */
			mCamera.takePicture(shutterCallback, null, jpegCallback);
		}
	}

	/**
	 * Same capture as takeAPicture, with a log line added. Only the autofocus callback calls it.
	 */
	private void takePicture()
	{ // 拍照

		if (mCamera != null) {
			safeToTakePicture = false;// 表示在拍摄，不可再拍摄
			/*
			 * 拍照方法，有三个参数，分别为： android.hardware.Camera.ShutterCallback s, //
			 * 一个实现快门响应的回调函数，主要是为拍照设置一个声音 android.hardware.Camera.PictureCallback
			 * raw, // 此为原始数据 android.hardware.Camera.PictureCallback jpeg //
			 * 此为JPEG格式的数据
			 */
			mCamera.takePicture(shutterCallback, null, jpegCallback);
			System.out.println("this is takePicture()");
		}
	}

	private boolean safeToTakePicture = false;// 是否可以拍照

	private ShutterCallback shutterCallback = new ShutterCallback() {

		@Override
		public void onShutter()
		{
			System.out.println("this is onShtter");
		}
	};
	private PictureCallback rawCallback = new PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera)
		{
			System.out.println("this is onPictureTaken");
		}
	};
	/**
	 * Receives the compressed JPEG bytes. It decodes them, watermarks the image, writes it as a
	 * new JPEG at quality 80, records a database row, and then restarts the preview.
	 */
	private PictureCallback jpegCallback = new PictureCallback() {
 
		@Override
		public void onPictureTaken(byte[] data, Camera camera)
		{ 
			// Only shows a warning. Execution still continues into the save attempt below.
			if (!Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) { // 判断sdcard之类的可以存数据
				Toast.makeText(Common_CameraAty.this, "SD卡不存在或写保护", Toast.LENGTH_LONG)
						.show();
			}
			try {
				// Names have one-second resolution, so two shots in the same second write to the
				// same file.
				Calendar c = Calendar.getInstance();
				// 以下是手机时间
				String time = formatTimer(c.get(Calendar.YEAR)) + "-"
						+ formatTimer(c.get(Calendar.MONTH) + 1) + "-"
						+ formatTimer(c.get(Calendar.DAY_OF_MONTH)) + "_"
						+ formatTimer(c.get(Calendar.HOUR_OF_DAY)) + "."
						+ formatTimer(c.get(Calendar.MINUTE)) + "."
						+ formatTimer(c.get(Calendar.SECOND));
				System.out.println("现在时间：" + time + "  将此时间当作图片名存储");
				// 以下时间戳用作水印
				String waterprint_time = formatTimer(c.get(Calendar.YEAR)) + "年"
						+ formatTimer(c.get(Calendar.MONTH) + 1) + "月"
						+ formatTimer(c.get(Calendar.DAY_OF_MONTH)) + "日"
						+ "     "
						+ formatTimer(c.get(Calendar.HOUR_OF_DAY)) + ":"
						+ formatTimer(c.get(Calendar.MINUTE)) + ":"
						+ formatTimer(c.get(Calendar.SECOND));
				// 此处可以修改拍照后的相片编码，详看BitmapFactory
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				System.out.println("-------xiangpian----" + data.length); // 这一步查看手机拍照图片的大小
				// 这段声明路径首先判断是否存在手机，然后存在就不再创建了
				File dirs = new File(strCaptureFilePath);
				if (!dirs.exists()) {
					dirs.mkdirs();
				}

                // Holds the same path as myCaptureFile, because the folder string already ends
                // with a slash.
                fullpath = strCaptureFilePath+time+".jpg";
				// 最后给出照片在手机上存储的的路径
				File myCaptureFile = new File(strCaptureFilePath, time + ".jpg");// 上面地址加上时间生成命名图片
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(myCaptureFile));
				System.out.println("-------waterprint----" + bm);
				// watermarkBitmap recycles the decoded bitmap and returns a new one. The text
				// argument only has to be non-null; the lines actually drawn are the time and
				// updata_address. If decoding failed, bm is null, the call returns null, compress
				// throws, and the catch handles it.
				bm = watermarkBitmap(bm, "水印文字内容",Common_CameraAty.this,null,waterprint_time,updata_address);
				bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				System.out.println("this is pass");
				bos.flush();
				bos.close();
				//获取记录时间
				long unixTime = Calendar.getInstance().getTimeInMillis();
				// Read in its own zone, so its hour can differ from the device-zone Calendar used
				// for the file name.
				Time t = new Time("GMT+8"); 
				t.setToNow(); // 取得系统时间。
				int year = t.year;
				int month = t.month;
				int date = t.monthDay;
				int hour = t.hour; // 0-23
				int minute = t.minute;
				int second = t.second;
				// t.month is zero-based.
				String fp_id = my_uid+year+month+date+minute+hour+second;

				helper.insert(my_uid,fp_id,"","","",address,longitude,latitude,fullpath,unixTime+"",cwzsid,cwzsortname);
				// takePicture stops the preview, and restarting it re-enables the shutter. An
				// exception earlier in this block restarts it from the catch below.
				stopCamera();
				initCamera();

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(Common_CameraAty.this, "照片保存失败", Toast.LENGTH_SHORT).show();
				// Restarting the preview here is what sets safeToTakePicture again after a failed
				// save.
				stopCamera();
				initCamera();
			}
		}
	};
	/**
	 * Posts message 0 to mHandler, which shows a short toast.
	 */
	Runnable notifyHandlerTask = new Runnable() {
		public void run() {
			Message msg = new Message();
			msg.what = 0;
			mHandler.sendMessage(msg);
		}
	};
	
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * Only message code 0 is handled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message m) {
			switch (m.what) {
			case 0:
				System.out.println("tanchu s");
				Toast.makeText(Common_CameraAty.this, "\ufffd\ufffd\ufffd\u04bb\u0421\ufffd\ufffd\u0176...", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		System.out.println("intent=" + intent);
		System.out.println("requestCode=" + requestCode);
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * 水印
	 *            资源
	 *            水印内容
	 *            上下文对象
	 *            相关资源信息功能
	 */
	public static Bitmap watermarkBitmap(Bitmap src, String watermarkStr,
			Context context, BitmapFactory.Options BFOptions,String time,String address)
	{
		// A null source, such as a failed JPEG decode, gives null.
		if (src == null) {
			return null;
		}

		int w = src.getWidth();
		int h = src.getHeight();

		Bitmap watermark = null;
		// 创建一个新的和SRC长度宽度一样的位图
		Bitmap newb = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas cv = new Canvas(newb);
		// 在0，0坐标开始画入SRC
		cv.drawBitmap(src, 0, 0, null);
		if (watermark != null) {
			int ww = watermark.getWidth();
			int wh = watermark.getHeight();
			Rect src1 = new Rect();
			Rect dst = new Rect();
			src1.left = 0;
			src1.top = 0;
			src1.right = w;
			src1.bottom = h;
			dst.left = 0;
			dst.top = 0;
			dst.right = ww + w - 60;
			dst.bottom = wh + h - 60;
			cv.drawBitmap(watermark, src1, dst, null);
		}
		// The time is drawn with its baseline 50 px from the top, and the address with its
		// baseline 50 px above the bottom edge. Both start 50 px from the left, at a fixed 40 px
		// size that does not scale with the image.
		if (watermarkStr != null) {
			String familyName = "宋体";
			Typeface font = Typeface.create(familyName,Typeface.BOLD);
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(Color.RED);
			textPaint.setTypeface(font);
			textPaint.setTextSize(40);
			textPaint.setAlpha(255);
			// 设置字体的屏幕位置
			cv.drawText(time, 50, 50, textPaint);
			cv.drawText(address, 50, h-50, textPaint);
		}
		cv.save(Canvas.ALL_SAVE_FLAG);
		// 存储
		cv.restore();
		// 释放资源
		src.recycle();
		src = null;
		newb = recycleBitmap(newb);
		return newb;
	}
	/**
	 * Returns a copy only when the bitmap reports no config, recycling the original. Otherwise it
	 * returns the same object. The ARGB_8888 bitmap from watermarkBitmap therefore passes through
	 * unchanged.
	 */
	public static Bitmap recycleBitmap(Bitmap src)
	{
		Bitmap dst = src;
		if (src != null && null == dst.getConfig()) {
			dst = src.copy(Config.ARGB_8888, false);
			src.recycle();
			src = null;
		}
		return dst;
	}
	// 设置长个位数时间为两位长，如9点9分变为09:09
	public String formatTimer(int d)
	{
		// Values of 10 or more pass through unchanged, so a year of four digits stays as it is.
		if (d >= 10) {
			return "" + d;
		} else {
			return "0" + d;

		}
	}

	/**
	 * Takes a picture only when focusing succeeds. A failed focus does nothing.
	 */
	public final class AutoFocusCallback implements
			android.hardware.Camera.AutoFocusCallback
	{

		@Override
		public void onAutoFocus(boolean focused, Camera camera)
		{
			if (focused) {
				// 当聚焦时才用恢复拍摄
				takePicture();
			}

		}
	}

	/**
	 * Does nothing when no camera is open. The flag is set only after startPreview succeeds, so an
	 * exception here leaves the shutter disabled.
	 */
	private void initCamera()
	{
		if (mCamera != null){
			// 1280x720 is requested only when it is a supported picture size. Otherwise the
			// camera's default picture size is kept.
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setPictureFormat(PixelFormat.JPEG);
				// If 1280x720 is not in the supported list, the loop ends without a match.
				for (Camera.Size size : parameters.getSupportedPictureSizes()) {
					if (size.width == 1280 && size.height == 720) {
						parameters.setPictureSize(1280, 720);
						break;
					}
				}
				mCamera.setParameters(parameters);

				mCamera.startPreview();
				safeToTakePicture = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Exceptions from stopPreview are printed and swallowed, so callers can always go on to
	 * release or restart.
	 */
	private void stopCamera()
	{
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The delete key is swallowed. The back key returns result 100 with value 1 and finishes.
		if (keyCode==KeyEvent.KEYCODE_DEL) {
			return true;
		}else if (keyCode==KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			data.putExtra("value", 1);
			setResult(100, data);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
