/*
 * Draws its own on/off switch and keeps the state in flage, where true means off: light grey with
 * the knob on the left. False is green with the knob on the right. A click flips the flag, redraws
 * and passes the new flag to the listener. setFlage changes the state silently, without telling
 * the listener.
 */
package com.telsania.common_activitys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a track with a knob. The flag is true when the switch is off, as it
 * starts; a tap flips it and then tells the listener.
 */
public class SwitchButton extends View {
	private boolean flage = true;
	private OnChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	public void setFlage(boolean flage) {
		this.flage = flage;
		invalidate();
	}

	public boolean getFlage() {
		return flage;
	}

	@Override
	public boolean performClick() {
		// The flag is flipped before the listener runs, so onChange receives the new state.
		flage = !flage;
		invalidate();
		if (listener != null) {
			listener.onChange(this, flage);
		}
		// super.performClick still runs any plain OnClickListener and the accessibility event
		// after the change listener.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 56 x 30 dp, e.g. 112 x 60 px at density 2, unless the parent's measure spec
		// fixes or caps the size.
		setMeasuredDimension(resolveSize((int) (56 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth(), r = h / 2;
		paint.setColor(flage ? Color.LTGRAY : Color.rgb(0x4c, 0xd9, 0x64));
		// Corner radius is half the height, so the track ends are semicircles.
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob radius is 3 px under half the height; its centre sits one radius from the left
		// or right edge.
		canvas.drawCircle(flage ? r : w - r, r, r - 3, paint);
	}
}
