/*
 * Shows one picture chosen by an sid passed in the launching intent and lets the user pan and
 * pinch-zoom it. onCreate reads the sid, starts an HTTP request for that sid and attaches a touch
 * listener to the image. When the reply arrives, the first JSON object supplies the title text and
 * a drawable name, which is looked up and shown. TouchListener keeps the gesture state between
 * events and rebuilds the image matrix on each move.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_photoshow extends Activity {
	private TextView subway_titlelv;
	private ImageView imageView;
	private Button p3_subway_btn1;
	private Button return_backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p4_photoshow);
		Bundle bundle = P4_photoshow.this.getIntent().getExtras();
		// The key matches the one P4_photos uses when it starts this activity.
		String sid = bundle.getString("");
		subway_titlelv = (TextView) findViewById(R.id.subway_title);

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				P4_photoshow.this.finish();
			}

		});
		// 下载对应地址图片
		get_subwayinfos(sid);
		//图片的移动、缩放操作
		imageView = (ImageView) findViewById(R.id.imageView);
		// One TouchListener instance handles every touch on the image, and its fields carry the
		// gesture state from event to event.
		imageView.setOnTouchListener(new TouchListener());
	}

	private void set_pictureTostartState() {

	}

	private void get_subwayinfos(String sid) {
		// The sid is added without encoding as the only query parameter.
		String url = "http://www.maps-service.example" + "/zzt/p3/get_subwayinfos.php" + "?sid=" + sid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(final String t) {
				System.out.println("");
				System.out.println(t);
				try {
					// The reply must be a JSON array, and only its first element is read. A body
					// that is not an array, or a missing key, throws JSONException, which is
					// caught below and shown as a toast.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					System.out.println("");
					String subway_cityname = statusJson
							.getString("subway_cityname");
					subway_titlelv.setText(subway_cityname);// 地铁版名称

					// 按返回数据中的图片名查找对应的drawable资源
					int iconid = getResources().getIdentifier(
							statusJson.getString("subway_routepicture"),
							"drawable", "com.telsania");
					// iconid comes from matching the returned name against drawable resources in
					// the com.telsania package, so the reply must name a resource that the app
					// contains.
					imageView.setImageDrawable(getResources().getDrawable(
							iconid));

				} catch (JSONException e) {
					Toast.makeText(P4_photoshow.this, "", 1000).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				// On a network or HTTP failure only a toast appears; the title and image keep what
				// the layout gives them.
				Toast.makeText(P4_photoshow.this, "", 1000).show();
			}
		});
	}

	/**
	 * 图片的触摸监听类，负责对图片进行缩放、移动
	 */
	private final class TouchListener implements View.OnTouchListener {
		/** 是否移动图片标识 */
		private static final int MODE_DRAG = 0X1;
		/** 是否缩放图片标识 */
		private static final int MODE_ZOOM = 0X2;
		/** 当前操作模式 */
		private int mode = 0x0;
		/** 开始x距离,开始y距离 */
		private PointF startPoint = new PointF();
		/** 变换矩阵 */
		private Matrix matrix = new Matrix();
		/** 当前变换后的矩阵 */
		private Matrix currentMatrix = new Matrix();
		/** 映射距离 */
		private float startDis;
		/**
		 * The pinch centre is set only when zoom mode starts and is read only in zoom mode.
		 */
		private PointF midPoint;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Masking removes the pointer index, so events from a second finger match
			// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				// Each move starts from this snapshot, so an offset is measured from the
				// touch-down point and does not add up event by event.
				currentMatrix.set(P4_photoshow.this.imageView.getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture, so the finger left down after a pinch does
				// not drag until a new touch-down.
				mode = 0x0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_DRAG) {
					// For example, touching at (100,200) and moving to (130,180) gives dx 30 and
					// dy -20, which are added to the snapshot.
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					matrix.set(currentMatrix);
					matrix.postTranslate(dx, dy);
				} else if (mode == MODE_ZOOM) {
					float endDis = distance(event);
					// A finger distance of 10 px or less is skipped, so the ratio never divides by
					// a tiny distance.
					if (endDis > 10f) {
						// For example, fingers 100 px apart at pointer-down and 150 px apart now
						// give a scale of 1.5 around the midpoint.
						float scale = endDis / startDis;
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
			// 多点触屏操作
			case MotionEvent.ACTION_POINTER_DOWN:
				startDis = distance(event);
				// If the second finger lands within 10 px of the first, the mode stays as drag.
				if (startDis > 10f) {
					mode = MODE_ZOOM;
					midPoint = mid(event);
					currentMatrix.set(P4_photoshow.this.imageView
							.getImageMatrix());
				}
				break;
			default:
				break;
			}
			// The matrix is applied after every event and is unchanged on down and up. Returning
			// true keeps the rest of the gesture coming to this listener.
			P4_photoshow.this.imageView.setImageMatrix(matrix);
			return true;
		}

		/**
		 * 计算映射距离
		 */
		private float distance(MotionEvent event) {
			// This reads pointer indices 0 and 1, so it is only called when two fingers are down.
			float dx = event.getX(1) - event.getX(0);
			float dy = event.getY(1) - event.getY(0);
			//计算多点触屏的距离，使用FloatMath直接得到float类型的结果
			return FloatMath.sqrt(dx * dx + dy * dy);
		}

		/**
		 * 获取两个触点的中点位置
		 */
		private PointF mid(MotionEvent event) {
			float midX = (event.getX(1) + event.getX(0)) / 2;
			float midY = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(midX, midY);
		}
	}

}
