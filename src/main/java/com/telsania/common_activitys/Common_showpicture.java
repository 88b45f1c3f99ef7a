/*
 * Shows one picture, loaded asynchronously by Universal Image Loader from the "picurl" extra or,
 * when the activity is opened with ACTION_VIEW and a data URI, from that URI string. The "type"
 * extra picks the layout: "sharepicture" and "subway" ask a server for a title and description,
 * "sharepicture" also runs a 60-second countdown in the header, "subway" hides the header, and
 * "headicon", "common" and "xxxxx" hide both header and footer. A touch listener lets one finger
 * drag the image and two fingers pinch-zoom it by rewriting its matrix.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_showpicture extends Activity {

	private ImageView show_picture;
	private TextView picture_title,picture_desc;
	
	String FileName = "";
	int fileSize = 0;//文件大小

	String picurl = "";//照片的路径
	public ImageLoader imageLoader;
    DisplayImageOptions options;

    private Button return_backBtn;
	
	private LinearLayout header_LinearLayout,footer_LinearLayout;

	private TextView header_timer,header_timerunit;
	// 计时器
	private int recLen = 60;
	
	private Handler downloadHandler;
	
	/**
	 * The strings compared in onCreate are "sharepicture", "subway", "headicon", "common" and
	 * "xxxxx"; a URI launch sets "xxxxx".
	 */
	String type = "";//5种类型，1、照片信息的页面，携带时间信息，2、地铁预览页面 3、头像显示 4、普通显示 5、通过分享打开
	/**
	 * Sent as the id query parameter for "sharepicture" requests.
	 */
	String spid = "0";//展示的照片，在发现圈中的序号
	/**
	 * Sent as the id query parameter for "subway" requests.
	 */
	String sid = "0";//地铁预览信息的地铁站名，必传参数

	String sdpath;
	
	static final int DOWN_POSITION = 3;
	static final int DOWN_START = 2;//启动下载
	static final int DOWN_COMPLETE = 4;//下载完毕
	static final int Down_ERROR = 1;//下载错误

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_showpicture);

		header_LinearLayout = (LinearLayout) findViewById(R.id.header_LinearLayout);
		footer_LinearLayout = (LinearLayout) findViewById(R.id.footer_LinearLayout);
		header_timer = (TextView) findViewById(R.id.header_timer);
		header_timerunit = (TextView) findViewById(R.id.header_timerunit);
		
		picture_title = (TextView) findViewById(R.id.picture_title);
		picture_desc = (TextView) findViewById(R.id.picture_desc);

		// The singleton loader is initialised on every onCreate with the default configuration
		// before displayImage is called.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(Common_showpicture.this));
		// The default icon shows while loading and for an empty URL, a different drawable on
		// failure; EXIF orientation is applied to the decoded image.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defaul_icon)
				.showImageForEmptyUri(R.drawable.defaul_icon)
				.showImageOnFail(R.drawable.common_headicon)
				.cacheInMemory(true)
				.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.build();
		
		Bundle bundle = this.getIntent().getExtras();
		
		if(bundle != null)
		{
			// Both values come from extras; with no extras they stay empty strings, and a URI
			// launch below can still overwrite them.
			type = bundle.getString("type");
			picurl = bundle.getString("picurl");
		}
		
		String action = this.getIntent().getAction();

		// A view intent with data replaces both picurl and type, so the URI string is what gets
		// loaded and both bars are hidden.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = this.getIntent().getData();// 当通过URI启动Activity时，可以通过getData获得所要访问的URI
			if (uri != null) {
				picurl = getIntent().getDataString();// 获取原始URI字符串
				type = "xxxxx";
				Log.e("url", picurl);
			}
		}
		
		// The id extras are read only in the two branches that query the server.
		if (type.equals("sharepicture")) {
			spid = bundle.getString("spid");
			get_pictureinfos(type,spid);
			// The first countdown tick runs one second after the screen opens.
			handler.postDelayed(runnable, 1000);
		}
		else if (type.equals("subway")) {
			sid = bundle.getString("sid");
			get_pictureinfos(type,sid);
			header_LinearLayout.setVisibility(View.GONE);
		}
		else if (type.equals("headicon")) {
			header_LinearLayout.setVisibility(View.GONE);
			footer_LinearLayout.setVisibility(View.GONE);
		}
		else if (type.equals("common")) {
			header_LinearLayout.setVisibility(View.GONE);
			footer_LinearLayout.setVisibility(View.GONE);
		}
		else if(type.equals("xxxxx"))
		{
			header_LinearLayout.setVisibility(View.GONE);
			footer_LinearLayout.setVisibility(View.GONE);
		}
		
		// 通过ImageView显示
		show_picture = (ImageView) findViewById(R.id.show_picture);
		// Returns at once; the placeholder shows until the download or cache lookup finishes.
		imageLoader.displayImage(picurl,show_picture,options);
		show_picture.setOnTouchListener(new TouchListener());
	}
	
	Handler handler = new Handler();
	/**
	 * Each run shows recLen, reposts itself a second later and then decrements. Starting from 60
	 * it shows 60, 59 … 1, and on the run that finds 0 it shows the destroyed text and stops
	 * reposting.
	 */
	Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // handler自带方法实现定时器
            if (recLen > 0) {
            	header_timer.setText(recLen+"");
            	header_timerunit.setText("秒");
                handler.postDelayed(this, 1000);
                recLen = recLen-1;
            } else {
            	header_timer.setText("照片已销毁");
            	header_timerunit.setText("");
            }
        }
    };

	/**
	 * Builds a GET URL carrying id and type and sends it with FinalHttp. On success the body is
	 * parsed as a JSON array, and the first object's picture_title and picture_desc fill the two
	 * text views. A JSONException is caught and leaves the views unchanged, and a network failure
	 * does nothing.
	 */
	private void get_pictureinfos(String type,String id)
	{
		String cmd_url = "http://www.photo-server.example/app/common/php/common_showpicture/get_pictureinfos.php";
		String urlpath = cmd_url + "?id=" + id + "&&type=" + type;
		final String url_show = urlpath;
		
		System.out.println(url_show);
		
		FinalHttp fh = new FinalHttp();
		System.out.println("连接到这里正常1");
		fh.get(url_show, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);	
				try {
					// The server reply must be an array; only element 0 is read.
					JSONArray jsonarray = new JSONArray(t);
					JSONObject statusJson = jsonarray.getJSONObject(0);
					System.out.println("成功运行到这里3");
					picture_title.setText(statusJson.getString("picture_title"));
					picture_desc.setText(statusJson.getString("picture_desc"));
				}catch (JSONException e)
				{

				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}
	
	
	/**
	 * Holds the gesture state between touch events: a snapshot of the image matrix taken when a
	 * gesture starts, and the matrix being built from it.
	 */
	private final class TouchListener implements View.OnTouchListener
	{
		/**
		 * 0 means no gesture; events in this mode change nothing except the matrix being
		 * reapplied.
		 */
		private int mode = 0;//无
		private static final int MODE_DRAG = 1;//拖拽
		private static final int MODE_ZOOM = 2;//缩放
		private PointF startPoint = new PointF();
		/**
		 * The matrix pushed to the ImageView after every event; it keeps the last result between
		 * gestures.
		 */
		private Matrix matrix = new Matrix();
		/**
		 * Snapshot of the image matrix at the start of a drag or zoom; each move rebuilds from it,
		 * so offsets and scales are totals, not steps.
		 */
		private Matrix currentMatrix = new Matrix();
		/**
		 * Finger spacing when the second finger went down; the zoom ratio is measured against it.
		 */
		private float startDis;
		private PointF midPoint;
		/**
		 * firstClick, lastClick and count detect a second press within 300 ms of the first.
		 */
		private long firstClick;
		private long lastClick;
		int count;
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			
			// Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
			// whichever finger caused them.
			switch(event.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:
					// A press more than 300 ms after the stored first press restarts the count.
					// Example: presses at 0 ms and 200 ms give count 2 with a 200 ms gap; a press
					// at 500 ms resets count and becomes a new first press.
					if (firstClick != 0 && System.currentTimeMillis()-firstClick > 300) {
						count = 0;
					}
					count++;
					if (count == 1) {
						firstClick = System.currentTimeMillis();
						mode = MODE_DRAG;
						currentMatrix.set(show_picture.getImageMatrix());
						startPoint.set(event.getX(), event.getY());
					}
					else if (count == 2) {
						lastClick = System.currentTimeMillis();
							if (lastClick-firstClick < 300) {
								System.out.println(">>>>>>>>\u05b4\ufffd\ufffd\ufffd\ufffd\u02eb\ufffd\ufffd\ufffd\u00bc\ufffd");
							}
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					startDis = distance(event);
					// Only when the fingers are more than 10 px apart do zoom mode, the midpoint
					// and the snapshot begin.
					if (startDis > 10f) {
						mode = MODE_ZOOM;
						// The pivot is fixed for the whole pinch, so the image scales about where
						// the fingers first met.
						midPoint = mid(event);
						currentMatrix.set(show_picture.getImageMatrix());
					}
					break;
				// Lifting any finger ends the gesture; a finger still down won't drag until a new
				// ACTION_DOWN.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					mode = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == MODE_DRAG) {					
							// The offset is measured from the press point and applied to the
							// snapshot. Example: from (100,100) to (130,80) the image sits 30 px
							// right and 20 px up of where it started.
							float dx = event.getX()-startPoint.x;
							float dy = event.getY()-startPoint.y;
							matrix.set(currentMatrix);
							matrix.postTranslate(dx, dy);					
					}
					else if (mode == MODE_ZOOM) {
						float endDis = distance(event);
						// Spacings of 10 px or less are ignored, which keeps the ratio away from
						// near-zero values.
						if (endDis > 10f) {
							// Example: fingers 100 px apart at the start and 150 px now give a
							// scale of 1.5 about midPoint.
							float scale = endDis/startDis;
							matrix.set(currentMatrix);
							matrix.postScale(scale,scale,midPoint.x,midPoint.y);
						}
					}
					break;
			}
			show_picture.setImageMatrix(matrix);
			// Consuming the event keeps the MOVE and UP events of the gesture coming to this
			// listener.
			return true;
		}
		
		/**
		 * Euclidean distance between pointers 0 and 1; it is called only on a second-finger press
		 * or in zoom mode, when two pointers exist.
		 */
		private float distance(MotionEvent event)
		{
			float dx = event.getX(1)-event.getX(0);
			float dy = event.getY(1)-event.getY(0);
			return FloatMath.sqrt(dx*dx + dy*dy);
		}
		
		/**
		 * Point halfway between pointers 0 and 1.
		 */
		private PointF mid(MotionEvent event)
		{
			float midx = (event.getX(1) + event.getX(0)) / 2;
			float midy = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(midx,midy);
		}
		
	}
	
	
}
