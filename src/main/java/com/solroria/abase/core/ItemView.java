/*
 * Base for one row view that AAdapter creates once and then reuses, calling bind with each new
 * item, so bind must reset everything the row shows.
 */
package com.solroria.abase.core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 列表/网格的一项，由 AAdapter 创建，每次显示时用 bind 填入该位置的数据。
 */
public abstract class ItemView<T> extends FrameLayout {

	public ItemView(Context context) {
		super(context);
	}

	public abstract void bind(T data);
}
