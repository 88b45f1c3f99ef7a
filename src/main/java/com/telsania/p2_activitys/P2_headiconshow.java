/*
 * Shows a picture that can be dragged with one finger, pinch-zoomed with two, and closed with a
 * tap. onCreate reads the "rid" extra, defaulting to "1", installs TouchListener and a click
 * listener, and calls get_subwayinfos. That method fetches JSON and shows the drawable whose name
 * is in subway_routepicture. TouchListener keeps its own matrices across events and applies them
 * to the ImageView after each one. Because it consumes every touch, it turns a short tap into
 * performClick so that the click listener can close the screen.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.Toast;

import com.telsania.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_headiconshow extends Activity 
{
	private ImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_headiconshow);
		
		Bundle bundle = this.getIntent().getExtras(); //得到传过来的bundle
		// A missing "rid" extra falls back to "1"; the extras bundle itself must be present.
		String sid = bundle.getString("rid");
		if (sid == null) sid = "1";
		//读取图片，由服务器获取
		imageView = (ImageView) findViewById(R.id.imageView);
		//设置定制的Touch事件
		imageView.setOnTouchListener(new TouchListener());
		// Reached only through performClick in TouchListener, since that listener consumes all
		// touch events.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P2_headiconshow.this.finish();
			}
		});
		get_subwayinfos(sid);
	}

	private void get_subwayinfos(String sid)
	{
		// sid is appended to the query string as is, without encoding.
		String url = "http://www.mapserver.example/app/p3/get_subwayinfos.php?sid="+sid;
		System.out.println(url);//打印请求地址
	    //实例化
		FinalHttp fh= new FinalHttp();
		System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02be\ufffd\ufffd\u0237\ufffd\ufffd000");
	    //发送get请求，并处理返回结果
	    fh.get(url, new AjaxCallBack<String>() {
	    @Override
	        public void onStart() {
	       
	    }
	    @Override
	     public void onSuccess(String t) 
	    {
	     System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02be\ufffd\ufffd\u0237\ufffd\ufffd1111");
	     System.out.println(t);
	     try {
	    	 
	    	 //解析返回的Json值
	    	 JSONArray jsonarr= new JSONArray(t);
		     JSONObject statusJson= jsonarr.getJSONObject(0);
		     System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02be\ufffd\ufffd\u0237\ufffd\ufffd2222\ufffd\ufffd");
		     
		     // getIdentifier returns 0 when no drawable of that name exists in the package, and
		     // the image is then left unchanged.
		     int iconid = getResources().getIdentifier(statusJson.getString("subway_routepicture"), "drawable", "com.telsania");
		    	 
		    	 if (iconid != 0) imageView.setImageDrawable(getResources().getDrawable(iconid));
		    	 
		     
		     } catch (JSONException e) 
		     {
			    // Malformed JSON or a missing subway_routepicture key shows a toast and keeps the
			    // current image.
			    Toast.makeText(P2_headiconshow.this, "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd", 1000).show();
		     }
	      }
	     //失败返回信息的执行
	     @Override
	     public void onFailure(Throwable t, int errorNo, String strMsg) 
	     {
	    	 Toast.makeText(P2_headiconshow.this, "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd", 1000).show();
	     }
	     });
	}
	
	private void set_pictureTostartState() 
	{
		

	}
	
	//定制的Touch事件
	private final class TouchListener implements View.OnTouchListener 
	{
		/**
		 * mode 0 means idle, and moves are then ignored.
		 */
		private static final int MODE_DRAG = 1;
		private static final int MODE_ZOOM = 2;
		
		private int mode = 0;
		private PointF startPoint = new PointF();
		/**
		 * matrix is what gets applied; currentMatrix is a snapshot taken when a gesture starts.
		 * Each move rebuilds from the snapshot, so a finger at 30px and then 50px from its start
		 * gives a shift of 50, not 80.
		 */
		private Matrix matrix = new Matrix();
		private Matrix currentMatrix = new Matrix();
		
		private float startDis;
		private PointF midPoint;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 按触摸动作处理
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 第一个手指按下
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				currentMatrix.set(imageView.getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				break;
			// 两指放大缩小
			case MotionEvent.ACTION_POINTER_DOWN:
				startDis = distance(event);
				// 当两个手指的距离大于某个值时，才认为是放大操作
				if (startDis > 10f) {
					mode = MODE_ZOOM;
					// The midpoint is fixed at the start of the gesture, so the zoom stays
					// anchored there even if the fingers slide.
					midPoint = mid(event);
					currentMatrix.set(imageView.getImageMatrix());
				}
				break;
			// 手指离开时
			case MotionEvent.ACTION_UP:
				if (mode == MODE_DRAG) {
					float slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
					// A lift within the touch slop on both axes counts as a tap.
					if (Math.abs(event.getX() - startPoint.x) < slop && Math.abs(event.getY() - startPoint.y) < slop) {
						v.performClick();
					}
				}
			// ACTION_UP falls through to here, so both kinds of lift reset the mode.
			case MotionEvent.ACTION_POINTER_UP:
				// After a second finger lifts, the remaining finger does not drag until a new
				// ACTION_DOWN.
				mode = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				//拖动
				if (mode == MODE_DRAG) {
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					matrix.set(currentMatrix); // 在当前基础上移动
					// 设置移动的距离
					matrix.postTranslate(dx, dy); 
				}//缩放
				else if (mode == MODE_ZOOM) {
					float endDis = distance(event);
					if (endDis > 10f) {
						// E.g. fingers 100px apart at the start and 150px now give a scale of 1.5
						// about midPoint.
						float scale = endDis / startDis;
						matrix.set(currentMatrix);
						matrix.postScale(
								scale,
								scale, // 设置缩放比例
								midPoint.x, 
								midPoint.y
								);				
					}
				}
				break;
			}
			//应用变换矩阵
			imageView.setImageMatrix(matrix);
			// Returning true keeps the later MOVE and UP events coming to this listener.
			return true;
		}

		/** 得到两个点之间的距离 */
		private float distance(MotionEvent event) {
			// Needs pointers 0 and 1, so it is only called on POINTER_DOWN or in zoom mode. E.g. a
			// gap of 3 by 4 gives 5.
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return FloatMath.sqrt(x * x + y * y); // 根号a方+b方等于c方
		}

		/** 计算两个点的中心点 */
		private PointF mid(MotionEvent event) {
			// E.g. fingers at (0,0) and (100,40) give a midpoint of (50,20).
			float x = (event.getX(1) + event.getX(0)) / 2;
			float y = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(x, y);
		}
	}

}
