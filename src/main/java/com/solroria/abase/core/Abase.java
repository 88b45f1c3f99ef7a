/*
 * Holds the Context for the whole process; the field is package-private, so AApp sets it from the
 * same package.
 */
package com.solroria.abase.core;

import android.content.Context;

/**
 * 全局 Context，由 AApp.onCreate 设置；之前为 null。
 */
public class Abase {

	static Context context;

	public static Context getContext() {
		return context;
	}
}
