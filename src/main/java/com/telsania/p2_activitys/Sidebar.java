/*
 * Draws 27 index labels stacked evenly down the view. On touch, it maps the touch height to a
 * label and scrolls the attached list to the first row whose header matches. setListView must be
 * called first; without a list or adapter, touches are consumed and nothing moves.
 */
package com.telsania.p2_activitys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Map;

/**
 * 联系人列表右侧的字母索引条（# A…Z）：按住或滑到某个字母，列表跳到首字母（行数据的 "header"）是它的第一行；
 * # 对应非字母开头的行。
 */
public class Sidebar extends View {

	private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private ListView listView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each label gets an equal band of the height. The text is 80% of the band and its
		// baseline sits 80% of the way down the band.
		float h = getHeight() / (float) LETTERS.length();
		paint.setTextSize(h * 0.8f);
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, h * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: with a height of 540 and 27 labels, each band is 20 px; y = 45 gives index 2,
		// which is 'B'. The clamp below maps touches above or below the view to '#' or 'Z'.
		int i = (int) (event.getY() / getHeight() * LETTERS.length());
		char letter = LETTERS.charAt(Math.max(0, Math.min(LETTERS.length() - 1, i)));
		if (listView != null && listView.getAdapter() != null) {
			// 列表的适配器已包含表头/表尾，位置可直接用于 setSelection
			ListAdapter adapter = listView.getAdapter();
			// Rows are scanned from the top, so the first match wins.
			for (int p = 0; p < adapter.getCount(); p++) {
				Object row = adapter.getItem(p);
				// Rows that are not maps, or whose header is not a Character, are skipped. The
				// list data must therefore store header as a char.
				if (row instanceof Map && ((Map<?, ?>) row).get("header") instanceof Character) {
					char header = (Character) ((Map<?, ?>) row).get("header");
					// '#' picks the first row whose header is outside uppercase A to Z. This
					// includes '#' itself and any lowercase letter.
					if (letter == '#' ? !(header >= 'A' && header <= 'Z') : header == letter) {
						listView.setSelection(p);
						break;
					}
				}
			}
		}
		// Returning true keeps the move events coming, so sliding along the bar keeps jumping the
		// list.
		return true;
	}
}
