/*
 * Activity base whose subclasses put their setup in init, which onPostCreate calls once, after
 * onCreate and onStart have run.
 */
package com.solroria.abase.core.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 界面基类：init 在 onCreate 全部完成之后运行，这时布局和 AndroidAnnotations 注入的控件都已就绪。
 */
public class AActivity extends Activity {

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		init();
	}

	protected void init() {
	}
}
