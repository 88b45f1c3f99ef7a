/*
 * 3 x 3 gesture pad. onTouchEvent records the points the finger passes near and reports them when
 * the finger lifts. onDraw paints the points, the lines between joined points, and a trailing line
 * to the finger. The grid is laid out from the view's current size on every call, so no layout
 * state is stored.
 */
package com.telsania.common_activitys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 gesture pad. Dragging across the points joins them; lifting the finger reports the
 * pattern as the indexes of the joined points (0 to 8, row by row), for example "0124".
 */
public class LocusPassWordView extends View {
	/**
	 * Indexes in the order they were joined, with no repeats. The list is kept after the finger
	 * lifts, so the pattern stays drawn until the next touch down or clearPassword.
	 */
	private final List<Integer> joined = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCompleteListener listener;
	private float touchX, touchY;
	private boolean drawing;

	public interface OnCompleteListener {
		void onComplete(String password);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(8);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	public void clearPassword() {
		joined.clear();
		drawing = false;
		invalidate();
	}

	/** Whether the pattern is the user's saved gesture password. */
	public boolean verifyPassword(String password) {
		// If no password is saved (empty), nothing ever matches.
		return !ShareConst.My_password.equals("") && ShareConst.My_password.equals(password);
	}

	private float cell() {
		// The side of one grid cell: a third of the shorter view side, so the grid stays square.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int index) {
		// The grid is centred in the view. In a 300 x 400 view, cell is 100, the x offset is 0 and
		// the y offset is 50, so point 4 is at (150, 200).
		return (getWidth() - 3 * cell()) / 2 + cell() * (index % 3 + 0.5f);
	}

	private float centerY(int index) {
		return (getHeight() - 3 * cell()) / 2 + cell() * (index / 3 + 0.5f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch starts a new pattern, dropping the one still on screen.
			joined.clear();
			drawing = true;
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			// A touch that joined no point reports nothing. Indexes 0 to 8 are single digits, so
			// the string has one character per point.
			if (listener != null && !joined.isEmpty()) {
				StringBuilder password = new StringBuilder();
				for (int index : joined) {
					password.append(index);
				}
				listener.onComplete(password.toString());
			}
			break;
		}
		// drawing is already false on ACTION_UP, so the lifting event never joins a point. Moves
		// fall through the switch and are tested here.
		if (drawing) {
			for (int i = 0; i < 9; i++) {
				// A point joins when the finger is within a third of a cell of its centre, about
				// 33 px for a 100 px cell. If one event is near several points, they are added in
				// index order.
				if (!joined.contains(i) && Math.hypot(touchX - centerX(i), touchY - centerY(i)) < cell() / 3) {
					joined.add(i);
				}
			}
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Dots are drawn at half the joining radius, so a touch counts slightly outside the
		// visible dot.
		float radius = cell() / 6;
		for (int i = 0; i < 9; i++) {
			paint.setColor(joined.contains(i) ? Color.rgb(0x33, 0x99, 0xff) : Color.GRAY);
			canvas.drawCircle(centerX(i), centerY(i), radius, paint);
		}
		paint.setColor(Color.rgb(0x33, 0x99, 0xff));
		for (int i = 1; i < joined.size(); i++) {
			canvas.drawLine(centerX(joined.get(i - 1)), centerY(joined.get(i - 1)), centerX(joined.get(i)), centerY(joined.get(i)), paint);
		}
		// Trailing line from the last joined point to the finger, shown only while the finger is
		// down.
		if (drawing && !joined.isEmpty()) {
			int last = joined.get(joined.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
		}
	}
}
