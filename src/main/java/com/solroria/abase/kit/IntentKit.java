/*
 * Starts an activity with optional extras given as parallel arrays of keys and values. Boolean and
 * Integer values keep their types, and anything else is cast to String, so other types throw.
 */
package com.solroria.abase.kit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 打开界面，可带一组附加值（String、Boolean 或 Integer）。
 */
public class IntentKit {

	public static void startSubIntent(Context context, Class<?> cls) {
		// Delegates with empty arrays, so no extras are added.
		startSubIntent(context, cls, new String[0], new Object[0]);
	}

	public static void startSubIntent(Context context, Class<?> cls, String[] keys, Object[] values) {
		Intent intent = new Intent(context, cls);
		// keys and values are read at the same index, so values needs at least as many entries as
		// keys.
		for (int i = 0; i < keys.length; i++) {
			if (values[i] instanceof Boolean) {
				intent.putExtra(keys[i], (Boolean) values[i]);
			} else if (values[i] instanceof Integer) {
				intent.putExtra(keys[i], (Integer) values[i]);
			} else {
				intent.putExtra(keys[i], (String) values[i]);
			}
		}
		// 非 Activity 的 Context 只能在新任务里打开界面
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
