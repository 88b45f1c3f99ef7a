/*
 * Application subclass that publishes itself as Abase's context when the process starts. It also
 * holds a static map from key to object that all screens share. The map lives as long as the
 * process, and setting a key again replaces its value.
 */
package com.solroria.abase.core;

import android.app.Application;

import java.util.HashMap;

/**
 * 应用基类：启动时记下全局 Context（见 Abase.getContext），并按键保存在界面之间传递的对象。
 */
public class AApp extends Application {

	private static final HashMap<String, Object> objects = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		Abase.context = this;
	}

	public static void setObject(String key, Object value) {
		objects.put(key, value);
	}

	/** 未保存过的键返回 null */
	public static Object getObject(String key) {
		return objects.get(key);
	}
}
