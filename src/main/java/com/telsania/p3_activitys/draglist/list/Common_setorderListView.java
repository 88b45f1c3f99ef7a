/*
 * Adds nothing beyond the XML inflation constructor, so it behaves exactly like DragListView.
 */
package com.telsania.p3_activitys.draglist.list;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Common_setorder's name for DragListView, which does all the work.
 */
public class Common_setorderListView extends DragListView {

	public Common_setorderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
