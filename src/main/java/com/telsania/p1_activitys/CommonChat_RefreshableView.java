/*
 * A LinearLayout with only the XML inflation constructor, so it can sit in layouts but adds no
 * behaviour of its own.
 */
package com.telsania.p1_activitys;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 下拉刷新的容器。FirstFragment 和 SecondFragment 只把它用作字段类型，不调用任何成员。
 */
public class CommonChat_RefreshableView extends LinearLayout {

	public CommonChat_RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
