/*
 * Pairs a dragged list item's data with its drag image view.
 */
package com.telsania.draglist;

import android.widget.ImageView;

public class DragItemInfo {
	public Object obj;
	public ImageView dragImgView;
}
