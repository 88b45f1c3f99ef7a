/*
 * Base for popup windows whose subclasses only supply their view. The constructor calls initView
 * before the subclass constructor body runs, so initView cannot use fields that the subclass sets
 * there. A transparent background together with outside touch lets a tap outside close the popup.
 */
package com.solroria.abase.core;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口基类：创建时以 initView 的返回作内容，宽度占满，点外面或按返回键关闭。
 */
public abstract class APopup extends PopupWindow {

	public APopup() {
		super();
		setContentView(initView());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	protected abstract View initView();
}
