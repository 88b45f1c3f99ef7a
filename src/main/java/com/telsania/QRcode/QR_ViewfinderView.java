/*
 * Draws the scan overlay and keeps redrawing itself. onDraw centres a square of three quarters of
 * the shorter side, shades the area around it, then draws the border, a laser line that moves 8
 * pixels per draw, the recent candidate points and the tip text, and schedules the next draw.
 * Candidate points arrive from the decode thread through addPossibleResultPoint, so the list is
 * guarded by its own lock; drawViewfinder clears it for a new scan.
 */
package com.telsania.QRcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 盖在相机预览上的取景框:框外半透明遮罩、绿色边框与移动的扫描线、解码时找到的可能结果点,
 * 以及框下方的提示文字。
 */
public final class QR_ViewfinderView extends View {

	/**
	 * About ten redraws a second drive the laser animation.
	 */
	private static final long ANIMATION_DELAY = 100L;
	/**
	 * Cap on remembered points; the oldest are dropped first.
	 */
	private static final int MAX_RESULT_POINTS = 20;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
	private String scan_tiptext = "";
	/**
	 * Laser distance from the frame top; it persists between draws.
	 */
	private int laserOffset;

	public QR_ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScan_tiptext(String scan_tiptext) {
		this.scan_tiptext = scan_tiptext;
		invalidate();
	}

	/** 开始新一轮扫描:清掉上一轮的结果点 */
	public void drawViewfinder() {
		synchronized (possibleResultPoints) {
			possibleResultPoints.clear();
		}
		invalidate();
	}

	/** 可在解码线程中调用 */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (possibleResultPoints) {
			possibleResultPoints.add(point);
			if (possibleResultPoints.size() > MAX_RESULT_POINTS) {
				// Removing index 0 drops the oldest point.
				possibleResultPoints.remove(0);
			}
		}
		// postInvalidate is used because this may be called off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int side = Math.min(width, height) * 3 / 4;
		// A zero-size view draws nothing and schedules no redraw.
		if (side <= 0) {
			return;
		}
		// Example: a 1080x1920 view gives side 810 and the frame (135,555)-(945,1365).
		Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		// Four shaded bands around the frame: top, left, right and bottom.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(0xFF00CC00);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		canvas.drawRect(frame, paint);
		paint.setStyle(Paint.Style.FILL);
		// Wraps inside the frame: with side 810 the offsets run 8, 16, up to 808, then 6.
		laserOffset = (laserOffset + 8) % side;
		canvas.drawRect(frame.left + 4, frame.top + laserOffset, frame.right - 4, frame.top + laserOffset + 3, paint);

		paint.setColor(0xC0FFFF00);
		synchronized (possibleResultPoints) {
			for (ResultPoint point : possibleResultPoints) {
				if (point != null) {
					// Point coordinates are offset from the frame corner without scaling.
					canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
				}
			}
		}

		paint.setColor(Color.WHITE);
		// Sixteen times the display density, so the text size follows screen density.
		paint.setTextSize(16 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(scan_tiptext, width / 2f, frame.bottom + paint.getTextSize() * 2, paint);

		// Only the frame rectangle is invalidated for the animation.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
