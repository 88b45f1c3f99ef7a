/*
 * View that decodes a GIF resource into a Movie and loops it. Each onDraw picks the frame from the
 * elapsed uptime, draws it centred, and schedules the next redraw 40 ms later.
 */
package com.telsania.common_activitys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF resource in a loop, centred in the view.
 */
public class GifView extends View {
	private Movie movie;
	private long movieStart;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only on a software canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/** Starts playing the GIF with this resource id (a .gif drawable or raw file). */
	public void setMovieResource(int resId) {
		// Replacing the movie resets the start time, so the new GIF plays from its first frame.
		movie = Movie.decodeStream(getResources().openRawResource(resId));
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// resolveSize uses the GIF's own size unless the parent's spec forces a smaller or
			// exact size.
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// Zero marks "not started". The clock starts at the first draw, not when the resource is
		// set.
		if (movieStart == 0) {
			movieStart = now;
		}
		// A GIF that reports no duration uses 1000 ms, which also prevents a modulo by zero. For
		// example, with duration 800 and 2000 ms elapsed, setTime gets 400.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - movieStart) % duration));
		// In a 300 px wide view with a 200 px movie, x is 50. A movie larger than the view gets a
		// negative offset and is cropped evenly on both sides.
		movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
		// The view redraws about 25 times a second for as long as it is drawn.
		postInvalidateDelayed(40);
	}
}
