/*
 * Pairs an untyped data object with an ImageView in two public mutable fields.
 */
package com.telsania.p3_activitys.draglist.entity;

import android.widget.ImageView;

public class DragItemInfo {
	public Object obj;//检查数据
	public ImageView dragImgView;//检查视图
}
