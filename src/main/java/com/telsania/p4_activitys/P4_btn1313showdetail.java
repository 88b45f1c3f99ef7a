/*
 * Shows one picture full screen, fills in its title and description from a server lookup, and lets
 * the user drag and pinch-zoom it. onCreate reads picurl and pid from the intent extras, starts an
 * asynchronous GET whose success callback writes into the two text views, and gives picurl to the
 * image loader. The inner touch listener keeps a snapshot matrix from the start of each gesture,
 * rebuilds the working matrix from it on every move, and applies that to the ImageView after every
 * event. A countdown Runnable is also declared that counts the header timer down once a second and
 * then shows a destroyed-photo message.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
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

public class P4_btn1313showdetail extends Activity {
	private Button return_backBtn;
	private LinearLayout header_LinearLayout;
	private LinearLayout footer_LinearLayout;
	private TextView header_timer;
	private TextView header_timerunit;
	private ImageView show_picture;
	private TextView picture_title;
	private TextView picture_desc;
	private Handler downloadHandler;
    
    //照片路径
    String sdpath;
    
	//程序消息参量
	static final int Down_ERROR = 1;
	static final int DOWN_START = 2;
	static final int DOWN_POSITION = 3;
	static final int DOWN_COMPLETE = 4;
	
    String FileName = "";   //文件名
    int fileSize = 0;   //文件的大小
    
    String picurl="";
    public ImageLoader imageLoader;
	DisplayImageOptions options;
    
    //以下是倒计时系列
    private int recLen=60;
    String pid="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1313showdetail);
		//获得标准的布局控件
		header_LinearLayout=(LinearLayout)findViewById(R.id.header_LinearLayout);
		footer_LinearLayout=(LinearLayout)findViewById(R.id.footer_LinearLayout);
		header_timer=(TextView)findViewById(R.id.header_timer);
		header_timerunit=(TextView)findViewById(R.id.header_timerunit);
		
		//照片展示的各个元素
		picture_title=(TextView)findViewById(R.id.picture_title);
		picture_desc=(TextView)findViewById(R.id.picture_desc);
		
		//图片载入引擎
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	    // Loading and empty-URI cases show the same placeholder, failures show a different icon,
	    // and results are cached in memory and on disk with EXIF orientation honoured.
	    options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.defaul_icon)
		.showImageForEmptyUri(R.drawable.defaul_icon)
		.showImageOnFail(R.drawable.common_headicon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
	    .considerExifParams(true)
	    .build();
        
        //得到传递过来的参数
        Bundle bundle = this.getIntent().getExtras();   
        // The launching intent must carry extras; pid is later appended as the query parameter of
        // the detail request.
        picurl=bundle.getString("picurl");
        pid=bundle.getString("pid");
        
        //开始获取照片信息
        get_pictureinfos();
		
		header_LinearLayout.setVisibility(View.GONE);
		footer_LinearLayout.setVisibility(View.VISIBLE);
		
		show_picture=(ImageView)findViewById(R.id.show_picture);
		Log.e("start common_showpicture",picurl);
		imageLoader.displayImage(picurl, show_picture, options);
		
		//处理放大缩小和平移；
		show_picture.setOnTouchListener(new TouchListener());
	}
	private void get_pictureinfos(){
		String url = "http://photos.example/app/p4/btn1/p4_btn13/php/get_1313detail.php?pid="+pid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("连接到这里正常1");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {			
			}
			@Override
			public void onSuccess(String t) {					
				System.out.println("成功到这里2");
				System.out.println(t);
                try {
					// The reply must be a JSON array whose first object has picture_title and
					// picture_desc; a parse error or a missing key is swallowed, and onFailure is
					// empty, so both leave the text views unchanged.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					System.out.println("成功运行到这里3");
					picture_title.setText(statusJson.getString("picture_title"));
					picture_desc.setText(statusJson.getString("picture_desc"));	
					
				} catch (JSONException e) {
					
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
			
		});
	}
	
	/**
	 * Tracks one gesture at a time: mode is 0 when idle, MODE_DRAG after one finger goes down and
	 * MODE_ZOOM after a second finger joins.
	 */
	private final class TouchListener implements View.OnTouchListener {
		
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

		/** 两个手指的开始距离 */
		private float startDis;
		/** 两个手指的中间点 */
		private PointF midPoint;
		
		int count = 0;  
		private long firstClick = 0;  
		private long lastClick = 0;  
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			/** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 */
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 手指压下屏幕
			case MotionEvent.ACTION_DOWN:
				// Taps more than 300 ms after the first one restart the count, e.g. presses at 0
				// ms and 200 ms give count 2, but a press at 500 ms resets it and counts as a new
				// first tap.
				if(firstClick!=0 && System.currentTimeMillis() - firstClick > 300) {  
					count = 0;  
                }  
				count ++;  
				if(count == 1) {  
                    firstClick = System.currentTimeMillis();  
					mode = MODE_DRAG;
					//记录ImageView当前的移动位置
					currentMatrix.set(show_picture.getImageMatrix());
					startPoint.set(event.getX(), event.getY());
					
                } else if (count == 2){
					lastClick = System.currentTimeMillis();  
					//两次点击小于300ms 也就是连续点击  
					if(lastClick  - firstClick < 300) {  
						System.out.println(">>>>>>>>\u05b4\ufffd\ufffd\ufffd\ufffd\u02eb\ufffd\ufffd\ufffd\u00bc\ufffd");
					}
                }
				
				break;
			// 手指在屏幕上移动，改事件会被不断触发
			case MotionEvent.ACTION_MOVE:
				// 拖拉图片
				if (mode == MODE_DRAG) {
					// The offset is measured from the first touch, not the last event, e.g. down
					// at (100,100) and now at (130,90) gives a translate of (30,-10) on the
					// snapshot.
					float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
					float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
					//在没有移动之前的位置上进行移动
					matrix.set(currentMatrix);
					matrix.postTranslate(dx, dy);
				}
				// 放大缩小图片
				else if (mode == MODE_ZOOM) {
					float endDis = distance(event);// 结束距离
					if (endDis > 10f && midPoint != null) { // 两个手指并拢在一起的时候像素大于10
						// Scale is relative to the distance at the second touch, e.g. 200 px at
						// start and 300 px now gives 1.5, pivoting on the recorded midpoint.
						float scale = endDis / startDis;// 得到缩放倍数
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
			// 手指离开屏幕
			case MotionEvent.ACTION_UP:
				// 当触点离开屏幕，但是屏幕上还有触点(手指)
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture; matrix keeps its last value, so the image
				// stays where it was left.
				mode = 0;
				break;
			// 当屏幕上已经有触点(手指)，再有一个触点压下屏幕
			case MotionEvent.ACTION_POINTER_DOWN:
				mode = MODE_ZOOM;
				/** 计算两个手指间的距离 */
				startDis = distance(event);
				if (startDis > 10f) { // 两个手指并拢在一起的时候像素大于10
					/** 计算两个手指间的中间点 */
					midPoint = mid(event);
					//记录当前ImageView的矩阵
					currentMatrix.set(show_picture.getImageMatrix());
				}
				break;
			}
			// Returning true claims the whole gesture, so move and up events keep arriving after
			// the down.
			show_picture.setImageMatrix(matrix);
			return true;
		}

		/** 计算两个手指间的距离 */
		private float distance(MotionEvent event) {
			// Uses pointer indices 0 and 1, so it needs two fingers down, e.g. (0,0) and (30,40)
			// give 50.
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			/** 使用勾股定理返回两点之间的距离 */
			return FloatMath.sqrt(x * x + y * y);
		}

		/** 计算两个手指间的中间点 */
		private PointF mid(MotionEvent event) {
			float midX = (event.getX(1) + event.getX(0)) / 2;
			float midY = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(midX, midY);
		}
	}
	
	//以下是倒计时实验
	Handler handler = new Handler();  
    Runnable runnable = new Runnable() {  
        @Override  
        public void run() {  
            // handler自带方法实现定时器  
            if(recLen>0){  
            	// The value is shown before it is decremented, so a start of 60 displays 60 down
            	// to 1, and the self-repost stops once recLen reaches 0.
            	header_timer.setText(recLen+"");
            	header_timerunit.setText("秒");
                handler.postDelayed(this, 1000);  
                recLen--;  
            }  
            else{  
                //提示照片已销毁
            	header_timer.setText("照片已销毁");
            	header_timerunit.setText("");
            }  
        }  
    }; 
}
