// A stand-in for the Baidu map SDK's map view (outside code, written from its callers; no map tiles
// are drawn, that renderer isn't rebuilt). A FrameLayout holding its BaiduMap; an inner surface
// view takes the touches, as the real map surface does: a drag moves the map centre, a tap goes to
// BaiduMap.tap. The first layout reports the map as loaded.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		addView(new View(context) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return onMapTouch(event);
			}
		}, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public final BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty in this stub, as is onPause below, unlike the Baidu SDK, where they resume and pause
	 * the map's drawing with the activity.
	 */
	public final void onResume() {
	}

	public final void onPause() {
	}

	/**
	 * Here this only drops the overlays, while the SDK's onDestroy also releases the map itself.
	 */
	public final void onDestroy() {
		map.clear();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getWidth() > 0 && getHeight() > 0) {
			map.onLoaded();
		}
	}

	private boolean onMapTouch(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
				dragging = true;
				map.dragStart();
			}
			if (dragging) {
				map.dragBy(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				map.dragFinish();
			} else {
				map.tap(x, y);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
