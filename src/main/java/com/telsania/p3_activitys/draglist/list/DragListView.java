/*
 * Lets the user reorder rows by pressing a row's handle. A down press inside the handle starts a
 * drag: the row is captured as a bitmap, and each later move swaps the dragged slot with the row
 * under the finger through the adapter. The adapter must be a Common_setorderAdapter; it keeps a
 * copy of the list to restore on cancel and hides the row at the current drag position. A non-null
 * dragBitmap is the in-drag flag tested by onTouchEvent and dispatchDraw.
 */
package com.telsania.p3_activitys.draglist.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telsania.R;
import com.telsania.p3_activitys.draglist.adapter.Common_setorderAdapter;

/**
 * A list whose rows are reordered by dragging their handle (drag_item_image). The dragged row
 * follows the finger as a picture while its slot, hidden by the adapter, moves through the list;
 * a cancelled drag puts the order back.
 */
public class DragListView extends ListView {
	private Bitmap dragBitmap;
	private final Paint dragPaint = new Paint();
	private int dragPosition = INVALID_POSITION;
	private int dragOffset, dragY;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The floating row is drawn translucent, at alpha 180 of 255.
		dragPaint.setAlpha(180);
	}

	private Common_setorderAdapter adapter() {
		return (Common_setorderAdapter) getAdapter();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX(), y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION && getAdapter() instanceof Common_setorderAdapter) {
				// getChildAt counts only visible children, so the adapter position is shifted by
				// the first visible one.
				View item = getChildAt(position - getFirstVisiblePosition());
				View handle = item.findViewById(R.id.drag_item_image);
				// Without a handle view, the bounds stay as the whole row, so such a row can be
				// dragged from anywhere.
				Rect bounds = new Rect(0, 0, item.getWidth(), item.getHeight());
				if (handle != null && item instanceof ViewGroup) {
					// The handle rect is converted into row coordinates, and the touch point is
					// converted the same way by subtracting the row's left and top.
					handle.getDrawingRect(bounds);
					((ViewGroup) item).offsetDescendantRectToMyCoords(handle, bounds);
				}
				if (bounds.contains(x - item.getLeft(), y - item.getTop())) {
					startDrag(position, item, y);
					// Intercepting sends the rest of the gesture to onTouchEvent instead of the
					// children.
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void startDrag(int position, View item, int y) {
		// The size is at least 1×1 because createBitmap rejects zero sizes.
		dragBitmap = Bitmap.createBitmap(Math.max(item.getWidth(), 1), Math.max(item.getHeight(), 1), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(dragBitmap));
		// The offset keeps the finger at the same spot on the image. Example: touch at y = 300 on
		// a row whose top is 280 gives an offset of 20, so the image top is drawn at dragY − 20.
		dragOffset = y - item.getTop();
		dragY = y;
		dragPosition = position;
		Common_setorderAdapter adapter = adapter();
		// The copy is taken before any exchange, so pastList can bring back the order from before
		// the drag.
		adapter.copyList();
		adapter.setHeight(item.getHeight());
		adapter.setLastFlag(-1);
		adapter.setCurrentDragPosition(position);
		adapter.setInvisiblePosition(position);
		adapter.showDropItem(false);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragBitmap == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragY = (int) ev.getY();
			int position = pointToPosition((int) ev.getX(), dragY);
			// dragPosition then follows the finger, so the next move compares against the slot the
			// row now occupies.
			if (position != INVALID_POSITION && position != dragPosition) {
				Common_setorderAdapter adapter = adapter();
				adapter.exchange(dragPosition, position);
				dragPosition = position;
				adapter.setCurrentDragPosition(position);
				adapter.setInvisiblePosition(position);
				adapter.notifyDataSetChanged();
			}
			// Near the top or bottom edge the list scrolls, so rows out of sight can be reached.
			if (dragY < getHeight() / 8) {
				// Example: in an 800 px list, the zones are above 100 px and below 700 px. Each
				// move event there scrolls by a quarter of the row height.
				scrollListBy(-dragBitmap.getHeight() / 4);
			} else if (dragY > getHeight() * 7 / 8) {
				scrollListBy(dragBitmap.getHeight() / 4);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// UP keeps the new order; CANCEL restores the saved copy.
			stopDrag(ev.getAction() == MotionEvent.ACTION_CANCEL);
			break;
		}
		return true;
	}

	private void stopDrag(boolean cancelled) {
		Common_setorderAdapter adapter = adapter();
		if (cancelled) {
			adapter.pastList();
		}
		adapter.showDropItem(true);
		adapter.setInvisiblePosition(INVALID_POSITION);
		adapter.notifyDataSetChanged();
		// Clearing the bitmap ends the drag, so onTouchEvent returns to normal list handling and
		// nothing extra is drawn.
		dragBitmap = null;
		dragPosition = INVALID_POSITION;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			// The snapshot is drawn after the children, so it floats over them at the left edge,
			// following dragY.
			canvas.drawBitmap(dragBitmap, 0, dragY - dragOffset, dragPaint);
		}
	}
}
