/*
 * Shows one picture full screen, decoded from the file path passed in the "picurl" extra, and lets
 * the user pan it with one finger and pinch-zoom it with two. The zoom and pan work by rewriting
 * the ImageView's image matrix on every touch event. The touch listener keeps its own gesture
 * state (mode, start point, saved matrix, tap timing) between events. A countdown runnable can
 * also be posted on the class-wide handler to tick a header timer once per second.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class Common_localpicslistshowpicture extends Activity {
	
	private Button return_backBtn;	
	private LinearLayout header_LinearLayout,footer_LinearLayout;
	private Handler downloadHandler;
	private ImageView show_picture;
	String FileName = "";
	private TextView header_timer,header_timerunit,picture_title,picture_desc;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	String sdpath,picurl;
	String type="local";
	int fileSize=0;
	/**
	 * Seconds left on the countdown; the runnable shows it and then decrements it, so reaching 0
	 * selects the final message.
	 */
	private int recLen = 60;
	Handler handler = new Handler();    
    /**
     * Each run shows the current recLen, re-posts itself 1000 ms later, then decrements. Starting
     * from 60 it shows 60, 59 … 1, and on the run where recLen is 0 it shows the end text and
     * stops re-posting.
     */
    Runnable runnable = new Runnable() {    
        @Override    
        public void run() {    
            if(recLen>0){                            
                header_timer.setText(""+recLen);
                header_timerunit.setText("秒");
                handler.postDelayed(this, 1000);    
                recLen--;    
            }else{    
            	header_timer.setText("照片已销毁");
            	header_timerunit.setText("");
            }    
        }       
    };  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_localpicslistshowpicture);
		header_LinearLayout = (LinearLayout) findViewById(R.id.header_LinearLayout);
		footer_LinearLayout = (LinearLayout) findViewById(R.id.footer_LinearLayout);
	
		
		
		header_timer = (TextView) findViewById(R.id.header_timer);
		header_timerunit = (TextView) findViewById(R.id.header_timerunit);
		picture_title = (TextView) findViewById(R.id.picture_title);
		picture_desc = (TextView) findViewById(R.id.picture_desc);
		
		
		// Both bars are hidden here and never shown again in this class, so only the picture is
		// visible.
		header_LinearLayout.setVisibility(View.GONE);
		footer_LinearLayout.setVisibility(View.GONE);
		
		
		// The loader singleton is set up with default settings, but only the non-local branch
		// below uses it.
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaul_icon) 
				.showImageForEmptyUri(R.drawable.defaul_icon) 
				.showImageOnFail(R.drawable.common_headicon) 
				.cacheInMemory(true)
				.cacheOnDisc(true) .considerExifParams(true) 
				.build();
		
		
		// The caller must put extras on the intent; "picurl" is read as a file path for the local
		// branch.
		Bundle bundle = getIntent().getExtras();
		picurl = bundle.getString("picurl");
		String spid = bundle.getString("spid");
		
		System.out.println(" 已经进到这里查看图片"+picurl);
		show_picture = (ImageView) findViewById(R.id.show_picture);

		
		
			
		// type starts as "local" and is never reassigned in this class, so the file-decoding
		// branch is the one taken.
		if(type.equals("local")){		
		//获取SD卡某图片地址
		Bitmap bitmap = getLoacalBitmap(picurl); 
		// A missing or undecodable file gives a null bitmap, so the ImageView simply shows
		// nothing.
		show_picture.setImageBitmap(bitmap);
		}else{
			Log.e("start common_showpicture", picurl);
			imageLoader.displayImage(picurl, show_picture, options);
			
		}
		show_picture.setOnTouchListener(new TouchListener());


		
	}

	static final int DOWN_POSITION = 3;
	static final int DOWN_COMPLETE = 4;

	
	/**
	 * Opens the path as a stream and decodes it in one pass; a missing file is caught and returns
	 * null, and data BitmapFactory cannot decode also yields null.
	 */
	public static Bitmap getLoacalBitmap(String url) {
	     try {
	          FileInputStream fis = new FileInputStream(url);
	          return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片        

	        } catch (FileNotFoundException e) {
	          e.printStackTrace();
	          return null;
	        }
	}

	static final int DOWN_START = 2;		
	static final int Down_ERROR = 1;


	
	/**
	 * Turns raw touch events into drag and pinch-zoom by rebuilding matrix from a saved starting
	 * matrix on each move.
	 */
	private final class TouchListener implements View.OnTouchListener {
        /** 点和拖动 */
        private static final int MODE_DRAG = 1;
        /** 两点缩放 */
        private static final int MODE_ZOOM = 2;
        /** 记录两根手指缩放时的初始距离 */
        private float startDis;
        /** 记录第一根手指按下去的位置 */
        private PointF startPoint = new PointF();
        /** 记录缩放时两指中间点的位置 */
        private PointF midPoint;
        /** 记录当前操作的状态，初始化时为无状态 */
        private int mode = 0;
        /** 用于实现矩阵运算 */
        private Matrix matrix = new Matrix();
        /** 用于记录开始时候的坐标位置 */
        private Matrix currentMatrix = new Matrix();
        
        /**
         * firstClick and count detect a second tap landing within 300 ms of the first.
         */
        private long lastClick;
		private long firstClick;
		int count;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
               /** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 */
               switch (event.getAction() & MotionEvent.ACTION_MASK) {
               case MotionEvent.ACTION_DOWN: // 手指第一次触屏幕，会得到一次此事件
            	   // If more than 300 ms have passed since the first tap, the count restarts.
            	   // Example: down at 0 ms gives count 1; down at 200 ms gives count 2 and logs; a
            	   // down at 500 ms resets count and counts as a new first tap.
            	   if(firstClick != 0 && System.currentTimeMillis() - firstClick > 300){
   					count = 0;
   				}
   				count++;
   				// Only a first tap starts a drag; a second or third quick tap leaves the drag
   				// baseline as it was.
   				if(count == 1){
   					firstClick = System.currentTimeMillis();
   					this.mode = MODE_DRAG;
                     currentMatrix.set(show_picture.getImageMatrix());// 记录ImageView当前的移动位置
                     this.startPoint.set(event.getX(), event.getY());// 开始点
   				}else if(count == 2){
   					lastClick = System.currentTimeMillis();
   					if(lastClick - firstClick < 300){
   						System.out.println(">>>>>>>>\u05b4\ufffd\ufffd\ufffd\ufffd\u02eb\ufffd\ufffd\ufffd\u00bc\ufffd");
   					}
   				}
                     break;
               case MotionEvent.ACTION_POINTER_DOWN: // 当触点数大于1时，则此为第二个手指按下,此事件可能被多次调用
            	   // Any extra finger switches to zoom and takes the current finger spacing as the
            	   // baseline.
            	   this.mode = MODE_ZOOM;
                     this.startDis = distance(event);// 计算两点的距离
                     // Fingers 10 px apart or less skip capturing the midpoint and matrix, so
                     // midPoint may stay null or hold an older value; the move branch checks for
                     // null.
                     if (startDis > 10f) {
                            midPoint = mid(event);// 计算两指中间点的位置
                            currentMatrix.set(show_picture.getImageMatrix());// 记录ImageView当前的移动位置
                     }
                     break;
               case MotionEvent.ACTION_UP: // 最后一根手指离开屏幕
               case MotionEvent.ACTION_POINTER_UP: // 多点触控时有一根手指离开屏幕
            	   // Lifting any finger ends the gesture, and moves are ignored until the next
            	   // first-finger down, so a drag does not resume with the finger that remains.
            	   this.mode = 0;
                     break;
               case MotionEvent.ACTION_MOVE: // 当手指移动时，得到此事件
                     if (this.mode == MODE_DRAG) {
                            float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
                            float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
                            // Rebuilding from currentMatrix each time, instead of adding to
                            // matrix, keeps moves from compounding. Example: start (100,100),
                            // finger at (130,90) gives a translation of (30,-10) from the saved
                            // position.
                            matrix.set(currentMatrix);// 还原初始位置
                            matrix.postTranslate(dx, dy);// 在此初始位置上进行移动
                     } else if (this.mode == MODE_ZOOM) {
                            float endDis = distance(event);// 计算两点的间距
                            if (endDis > 10f && midPoint != null) {
                                   // Ratio of current to starting spacing; fingers going from 200
                                   // px to 300 px apart give 1.5, scaled about the midpoint.
                                   float scale = endDis / this.startDis;
                                   matrix.set(currentMatrix);// 还原初始位置
                                   /** 进行缩放处理 */
                                   matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                     }
                     break;
               }

               /** 将矩阵set到ImageView中 */
            	show_picture.setImageMatrix(matrix);
               // Returning true consumes the down event, so the later move and up events keep
               // reaching this listener.
               return true;
        }

        /** 计算两指的间距 */
        private float distance(MotionEvent event) {
               // Reads pointers 0 and 1, so at least two fingers must be down. Example: offsets 3
               // and 4 give a distance of 5.
               float x = event.getX(1) - event.getX(0);
               float y = event.getY(1) - event.getY(0);
               return FloatMath.sqrt(x * x + y * y);
        }
        /** 计算中点 */
        private PointF mid(MotionEvent event) {
               float x = (event.getX(1) + event.getX(0)) / 2;
               float y = (event.getY(1) + event.getY(0)) / 2;
               return new PointF(x, y);
        }
 }

}
