/*
 * A TextView with no behaviour of its own; it offers only the two-argument constructor, so it is
 * built from layout XML.
 */
package com.telsania.common_activitys;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the news detail screen.
 */
public class XRTextView extends TextView {

	public XRTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
