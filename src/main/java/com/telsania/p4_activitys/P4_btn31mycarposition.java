/*
 * Shows where the user's car is parked. onCreate wires the click handlers, hides the content
 * behind a waiting screen and calls get_mycarpositioninfos, which posts the uid and uses the JSON
 * reply to fill the lot name, parking time, space number and picture. The same reply stores the
 * coordinates and ids that later taps read: the name row opens a map, the time row posts cpid for
 * a duration-and-fee dialog, and the number row shows a QR dialog built from cpid. A result from
 * the scan activity triggers the fetch again, and TouchListener lets the user drag or pinch-zoom
 * the picture by rewriting its matrix.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.LineEditText;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @名称：P4_btn31mycarposition
 * @描述：个人中心---我停在哪里
 */
public class P4_btn31mycarposition extends Activity {

	static final int DOWN_COMPLETE = 4;
	static final int DOWN_POSITION = 3;
	static final int DOWN_START = 2;
	static final int Down_ERROR = 1;

	GlobalData gdata;
	/**
	 * Set in onCreate from the application's GlobalData and sent as the "uid" parameter of every
	 * position fetch.
	 */
	String uid;// 用户序号

	/**
	 * GET_SCANINFOS is the request code for the scan activity; onActivityResult maps any cancelled
	 * result to ONLY_RETURN, so the two values must stay different.
	 */
	private final int ONLY_RETURN = 0;
	private final int GET_SCANINFOS = 1;
	/**
	 * Both dialogs are rebuilt on every tap, so these fields always hold the most recently shown
	 * instance.
	 */
	private AlertDialog carpostimedialog = null;// 停车时长dialog
	private AlertDialog carposqrdialog = null;// 停车位二维码dialog

	public ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * These start empty and are filled only when a fetch answers res_str "yes". Until then the map
	 * tap does nothing, because its_lng is empty, and the time and QR taps send an empty cpid.
	 */
	String its_lng = "", its_lat = "", its_sid = "", plid = "", cpid = ""; // 跳转时的信息**

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn31mycarposition);
		gdata = (GlobalData) getApplicationContext();
		// Concatenating with "" turns whatever getuid returns into the string that is posted.
		uid = gdata.getuid() + "";

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		//设置页面标题
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title refreshes the position without leaving the page.
		show_Title.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				get_mycarpositioninfos();
			}
		});

		//二维码扫描
		mycarpositionqr_Btn = (ImageView) findViewById(R.id.mycarpositionqr_Btn);
		mycarpositionqr_Btn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P4_btn31mycarposition.this,P4_btn31mycarpositionscan.class);
				// The result comes back through onActivityResult with GET_SCANINFOS, which re-runs
				// the fetch.
				startActivityForResult(intent, GET_SCANINFOS);
			}
		});

		//等待界面修改---------------------------------------------------
		zz_loading = (GifView) findViewById(R.id.zz_loading);

		//包含界面
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		//等待界面
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		//包含界面消失,等待界面出现
		contain_Layout.setVisibility(View.GONE);
		// Start state: the waiting screen is visible and the content stays hidden until a fetch
		// succeeds.
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure or an empty answer the waiting screen doubles as a retry button; it
		// restores the loading animation and text before fetching again.
		waitting_Layout.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_mycarpositioninfos();
			}
		});

		//显示图片
		parikingjpg_LinearLayout = (LinearLayout) findViewById(R.id.parikingjpg_LinearLayout);
		parikingjpg_LinearLayout.setVisibility(View.GONE);
		parkinglotname_LinearLayout = (LinearLayout) findViewById(R.id.parkinglotname_LinearLayout);
		parkinglotname_LinearLayout.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				String its_type="parkinglot";
				String its_title = parkinglot_name.getText().toString();
				System.out.println("经度："+ its_lng+ "纬度："+its_lat);
				// Taps are ignored when the longitude is empty, the text "null" or "0.000000", or
				// the latitude is empty or "null". For example, its_lng "0.000000" opens nothing,
				// and any other stored pair is passed to the map with the lot id and the name
				// shown on screen.
				if(its_lng.isEmpty()||its_lng.equals("null")||its_lng.equals("0.000000")||its_lat.isEmpty()||its_lat.equals("null")){}
				else{
					Intent intent = new Intent();
					intent.setClass(P4_btn31mycarposition.this,Common_mapshowposition.class);
					Bundle mBundle = new Bundle();
					intent.putExtra("its_lng",its_lng);
					intent.putExtra("its_lat",its_lat);
					intent.putExtra("its_type",its_type);
					intent.putExtra("its_sid",its_sid);
					intent.putExtra("its_id",plid);
					intent.putExtra("its_title",its_title);
					startActivity(intent);
				}
			}
		});
		parkingtime_LinearLayout = (LinearLayout) findViewById(R.id.parkingtime_LinearLayout);
		parkingtime_LinearLayout.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Posts the cpid saved by the last successful fetch and shows the answer in a
				// dialog.
				String interpath = "http://www.parking-service.example/app/p4/btn3/p4_btn31/php/get_mycarparkingtime.php";
				System.out.println(interpath);
				AjaxParams params = new AjaxParams();
				params.put("cpid", cpid);// 用户cpid作为参数
				FinalHttp fh = new FinalHttp();
				fh.post(interpath, params, new AjaxCallBack<String>() {
					@Override
					public void onStart() {// 开始连接
						System.out.println("开始匹配帐户密码……");
					}
					@Override
					public void onSuccess(String t) {// 连接服务器成功
						System.out.println("正在尝试");
						System.out.println(t);// 后台服务器返回的JSON格式的字符串
						JSONObject statusJson = null;
						try {
							// The reply must be a JSON array whose first object has
							// parkingtime_str and parkingmoney_str. A parse error or a missing key
							// throws before the dialog is created, so no dialog appears.
							JSONArray jsonArray = new JSONArray(t);
							// 停车时长信息,**下面都成功了,才显示对话框**
							statusJson = jsonArray.getJSONObject(0);
							System.out.println("获取停车信息成功");
							
							String parkingtime_str = statusJson.getString("parkingtime_str");
							String parkingmoney_str = statusJson.getString("parkingmoney_str");

							// The dialog is shown first and its window content then replaced with
							// the custom layout, so the findViewById calls below search that
							// layout.
							carpostimedialog = new AlertDialog.Builder(P4_btn31mycarposition.this).create();
							carpostimedialog.setCancelable(true);
							carpostimedialog.show();
							carpostimedialog.getWindow().setContentView(R.layout.p4_btn31carpostimedialog);

							TextView parkingtime_TV = (TextView) carpostimedialog.getWindow().findViewById(R.id.parkingtime_TV);
							parkingtime_TV.setText("停车时长"); TextView parkingalltime_TV = (TextView) carpostimedialog.getWindow().findViewById(R.id.parkingalltime_TV);
							parkingalltime_TV.setText(parkingtime_str);TextView parkingallmoney_TV = (TextView) carpostimedialog.getWindow().findViewById(R.id.parkingallmoney_TV);
							parkingallmoney_TV.setText(parkingmoney_str);

						} catch (JSONException e1) {							
						}
					}
					// Network failure is ignored: no dialog and no message.
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
					}
				});
			}
		});
		carpositionnumber_LinearLayout = (LinearLayout) findViewById(R.id.carpositionnumber_LinearLayout);
		carpositionnumber_LinearLayout.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Copies the lot name and space number currently shown on the page into the
				// dialog, so it reflects the last successful fetch.
				carposqrdialog = new AlertDialog.Builder(P4_btn31mycarposition.this).create();
				carposqrdialog.setCancelable(true);
				carposqrdialog.show();
				carposqrdialog.getWindow().setContentView(R.layout.p4_btn31carposqrdialog);
				
				TextView carposition_title = (TextView) carposqrdialog.getWindow().findViewById(R.id.carposition_title);
				carposition_title.setText(parkinglot_name.getText().toString());//设置停车场名称
				TextView carposition_number = (TextView) carposqrdialog.getWindow().findViewById(R.id.carposition_number);
				// Qualified with the activity because the local TextView above has the same name
				// as the field.
				carposition_number.setText(P4_btn31mycarposition.this.carposition_number.getText().toString());	//设置停车位
				
				ImageView carposition_qrpic = (ImageView) carposqrdialog.getWindow().findViewById(R.id.carposition_qrpic);
				 // The QR payload is a fixed prefix followed by cpid, drawn as a 210 by 210
				 // bitmap.
				 String codeUrl = "hzzzt|carposition|moveto|"+cpid;
				QR_Encode en = new QR_Encode();
				Bitmap qrcode=en.create2DCoderBitmap(codeUrl, 210, 210);
				carposition_qrpic.setImageBitmap(qrcode);
			}
		});

		//显示图片界面
		// 进行显示图片的设置
		imageLoader = ImageLoader.getInstance();
		// The loader is initialised with the default configuration each time this activity is
		// created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(P4_btn31mycarposition.this));
		// Shows defaul_icon while loading or when the URI is empty and common_headicon when
		// loading fails. Images are cached in memory and on disc, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defaul_icon)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.defaul_icon)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.common_headicon)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 设置图片可以旋转
				.build(); // 构建完成

		show_picture = (ImageView) findViewById(R.id.show_picture);
		// Drag and zoom go through TouchListener, which writes a new image matrix on every touch
		// event.
		show_picture.setOnTouchListener(new TouchListener());
		parkinglot_name= (TextView)findViewById(R.id.parkinglot_name);
		parking_time= (TextView)findViewById(R.id.parking_time);
		carposition_number =(TextView)findViewById(R.id.carposition_number);
		
		//设置停车场名称/名牌/停车场内的位置
		get_mycarpositioninfos();
	}

	/**
	 * Three outcomes share the two layouts: res_str "yes" fills and shows the content, any other
	 * res_str shows a "no parking info" face, and a parse or network failure shows a tap-to-retry
	 * failure screen.
	 */
	private void get_mycarpositioninfos() { // 设置停车场名称/名牌/时间等信息-----------------
		String interpath ="http://www.parking-service.example/app/p4/btn3/p4_btn31/php/get_mycarpositioninfos.php";
		System.out.println(interpath);
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);// 用户uid作为参数
		System.out.println("uid:"+uid);
		FinalHttp fh = new FinalHttp();
		fh.post(interpath, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {// 开始连接
				System.out.println("开始匹配帐户密码……");
			}
			@Override
			public void onSuccess(String t) {// 连接服务器成功
				System.out.println("正在尝试");
				System.out.println(t);// 后台服务器返回的JSON格式的字符串
				JSONObject statusJson = null;
				try {
					// Only the first object of the returned array is read; an empty array or a
					// missing key lands in the catch below.
					JSONArray jsonArray = new JSONArray(t);
					// 停车位信息,**下面都成功了,才更新界面**
					statusJson = jsonArray.getJSONObject(0);
					System.out.println("获取停车信息成功");

					//更新界面,**界面------------------------------------------
					//有停车信息时
					if (statusJson.getString("res_str").equals("yes")) {
						//设置显示图片
						if (statusJson.getString("parkinglot_insertpic").equals("yes")) {//停车场有图片的时候
							parikingjpg_LinearLayout.setVisibility(View.VISIBLE);
						} else {//停车场没有图片的时候
							parikingjpg_LinearLayout.setVisibility(View.GONE);
						}
						// carposition_picurl is a path relative to the fixed base, and picurl
						// keeps the last URL requested.
						picurl = "http://www.parking-service.example/app/"
								+ statusJson.getString("carposition_picurl");
						imageLoader.displayImage(picurl,show_picture, options);
						
						//设置停车位信息
						parkinglot_name.setText(statusJson.getString("parkinglot_name"));//设置停车场名称
						parking_time.setText(statusJson.getString("parking_time"));//设置停车时长
						carposition_number .setText(statusJson.getString("carposition_number"));//设置停车位
						
						//跳转用到的参数
						its_lng = statusJson.getString("its_lng");
						its_lat = statusJson.getString("its_lat");
						its_sid = statusJson.getString("its_sid");
						plid = statusJson.getString("plid");
						cpid = statusJson.getString("cpid");
						//包含界面出现,等待界面消失
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
					} else {
						//包含界面消失,等待界面出现
						zz_loading.setMovieResource(R.drawable.zz_sunface);
						waitting_text.setText("你还没有停车信息");
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e1) {
					//包含界面消失,等待界面出现
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				//包含界面消失,等待界面出现
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}

//监听扫描----------------------------------------------------------------------------	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// 此处根据resultCode选择性调用回调方法
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// Any cancelled result becomes ONLY_RETURN whatever its request code; otherwise the
		// request code picks the case. For example, RESULT_OK with request 1 refreshes, and
		// leaving the scanner with back gives RESULT_CANCELED, which maps to 0 and does nothing.
		// The returned Intent is not read.
		switch (resultCode == RESULT_CANCELED ? ONLY_RETURN : requestCode) {
		case GET_SCANINFOS:
			get_mycarpositioninfos();
			break;
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
		}
	}

	/**
	 * Counts taps to spot double-taps and keeps matrix, the transform being built, apart from
	 * currentMatrix, the image matrix saved when a gesture starts.
	 */
	private final class TouchListener implements View.OnTouchListener {
		int count;// 点击屏幕的时间点
		private long firstClick;// 第一次时间
		private long lastClick;// 第二次时间

		/** 记录是拖拉照片模式还是放大缩小照片模式 */
		private int mode = 0;// 初始状态
		/** 拖拉照片模式 */
		private static final int MODE_DRAG = 1;
		/** 放大缩小照片模式 */
		private static final int MODE_ZOOM = 2;
		/** 用于记录开始时候的坐标位置 */
		private PointF startPoint = new PointF();
		/** 用于记录拖拉图片移动的坐标位置 */
		private Matrix matrix = new Matrix();
		/** 用于记录图片要进行拖拉时候的坐标位置 */
		private Matrix currentMatrix = new Matrix();

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			/** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 */
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 手指压下屏幕
			case MotionEvent.ACTION_DOWN:
				// Worked trace: a press at t=1000 sets count 1 and firstClick 1000. A press at
				// 1200 is within 300 ms, so count becomes 2 and the gap of 200 ms takes the
				// double-tap branch. A press at 1600 is 600 ms after firstClick, so count resets
				// and a new drag starts.
				if (firstClick != 0L&& System.currentTimeMillis() - firstClick > 300) {
					count = 0;
				}
				count++;
				if (count == 1) {
					firstClick = System.currentTimeMillis();
					// 记录开始拖动模式
					mode = MODE_DRAG;

					// 记录图片要进行拖拉时候的坐标位置
					currentMatrix.set(show_picture.getImageMatrix());
					// 设置开始点位置
					startPoint.set(event.getX(), event.getY());
				} else if (count == 2) {
					lastClick = System.currentTimeMillis();
					// 两次按下时间间隔小于300ms认为是双击屏幕
					if (lastClick - firstClick < 300) {
						System.out.println(">>>>>>>>\u05b4\ufffd\ufffd\ufffd\ufffd\u02eb\ufffd\ufffd\ufffd\u00bc\ufffd");
					}
				}
				break;
			// 手指在屏幕上移动，改事件会被不断触发
			case MotionEvent.ACTION_MOVE:
				// The offset is measured from the press point and applied to the saved matrix, so
				// it is the total offset, not a step. A press at (100,100) moved to (130,90)
				// translates the picture by (30,-10).
				if (mode == MODE_DRAG) {
					//拖动情况
					// 获取拖拉的位置
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					// 在没有移动之前的位置上进行移动
					matrix.set(currentMatrix);
					// 进行移动
					matrix.postTranslate(dx, dy);
				} else if (mode == MODE_ZOOM) {
					//放大缩小情况
					// 结束距离
					float endDis = distance(event);
					// 当两个手指间距大于10时，计算缩放比例
					if (endDis > 10f) {
						// The scale is the current finger gap over the starting gap, centred on
						// the starting midpoint: a gap of 200 widened to 300 zooms by 1.5.
						float scale = endDis / startDis;
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
			// 手指离开屏幕
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:// 当触点离开屏幕，但是屏幕上还有触点(手指)
				// Lifting any finger ends the gesture; later moves change nothing until a new
				// press, and the picture keeps its last matrix.
				mode = 0;
				break;
			// 当屏幕上已经有触点(手指)，再有一个触点压下屏幕
			case MotionEvent.ACTION_POINTER_DOWN:
				// 记录两个手指的间距
				startDis = distance(event);
				// 当两个手指间距大于10时，计算两个手指间的中间点
				if (startDis > 10f) {
					// Zoom starts only when the fingers are more than 10 pixels apart, so
					// startDis, the divisor used while zooming, is always above 10.
					mode = MODE_ZOOM;
					midPoint = mid(event);
					// 记录当前的缩放
					currentMatrix.set(show_picture.getImageMatrix());
				}
				break;
			}
			// Applied on every event, including press and release, where matrix still holds its
			// last value.
			show_picture.setImageMatrix(matrix);
			return true;
		}

		/** 两个手指间距 */
		private float startDis;
		/** 两个手指的中间点 */
		private PointF midPoint;

		/** 计算两个手指间的距离 */
		private float distance(MotionEvent event) {
			// Uses pointers 0 and 1. It is called only on a second-finger press and in zoom mode,
			// which a finger lift always ends.
			float dx = event.getX(1) - event.getX(0);
			float dy = event.getY(1) - event.getY(0);
			/** 使用勾股定理返回两点之间的距离 */
			return FloatMath.sqrt(dx * dx + dy * dy);
		}

		/** 计算两个手指的中间点的坐标 */
		private PointF mid(MotionEvent event) {
			// The midpoint is the average of the first two pointers and is fixed when the zoom
			// starts.
			float midX = (event.getX(1) + event.getX(0)) / 2;
			float midY = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(midX, midY);
		}
	}

	
	/**
	 * View fields assigned in onCreate and read by the click handlers and callbacks.
	 */
	ImageView mycarpositionqr_Btn;// 扫描二维码
	private Button return_backBtn;// 返回
	private TextView show_Title;// 设置页面标题
	private GifView zz_loading;//扫描界面的等待界面的界面--------------
	private LinearLayout contain_Layout;//包含界面--------------
	private LinearLayout waitting_Layout;//等待界面--------------
	private TextView waitting_text;//等待界面的文字
	
	private LinearLayout parikingjpg_LinearLayout;// 停车场图片
	private LinearLayout parkinglotname_LinearLayout;// 跳转到地图显示位置
	private LinearLayout parkingtime_LinearLayout;// 显示停车时长对话框
	private LinearLayout carpositionnumber_LinearLayout;// 扫码--二维码---二维码车位号

	private Handler downloadHandler;
	LineEditText inputmobile_tv;
	private LinearLayout listcontainer_LinearLayout;
	private TextView loading_tip;
	TextView money_result;
	TextView msg_TV;
	private LinearLayout tipcontainer_LinearLayout;

	private ImageView show_picture;
	String sdpath;
	String picurl = "";
	String FileName = "";
	int fileSize = 0;

	/**
	 * Filled by the position fetch; the map intent and QR dialog read their current text.
	 */
	private TextView parkinglot_name;
	private TextView parking_time;
	private TextView carposition_number;
}
