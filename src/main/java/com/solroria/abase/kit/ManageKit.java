/*
 * Gives a LayoutInflater built on Abase's global context, so it works only after AApp.onCreate has
 * set that context.
 */
package com.solroria.abase.kit;

import android.view.LayoutInflater;

import com.solroria.abase.core.Abase;

/**
 * 取全局 Context 上的系统服务。
 */
public class ManageKit {

	public static LayoutInflater getInflater() {
		return LayoutInflater.from(Abase.getContext());
	}
}
