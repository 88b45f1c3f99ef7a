/*
 * Generic list adapter that shows each element of a List through an ItemView subclass, reusing
 * recycled views and creating new ones by reflection. It keeps a reference to the caller's list,
 * so changes to that list show up after notifyDataSetChanged.
 */
package com.solroria.abase.core.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solroria.abase.core.ItemView;

import java.util.List;

/**
 * 通用适配器：每行是一个 ItemView，数据由它的 bind 填入。
 */
public class AAdapter<T> extends BaseAdapter {

	private final Class<? extends ItemView<T>> itemClass;
	private final Context context;
	private final List<T> data;

	public AAdapter(Class<? extends ItemView<T>> itemClass, Context context, List<T> data) {
		this.itemClass = itemClass;
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes every recycled view came from this adapter.
		ItemView<T> view = (ItemView<T>) convertView;
		if (view == null) {
			view = newItemView();
		}
		view.bind(data.get(position));
		return view;
	}

	/**
	 * 有 AndroidAnnotations 生成的 X_ 类时用它的 build(Context)，这样布局和注入的控件才在；否则用 (Context) 构造。
	 */
	@SuppressWarnings("unchecked")
	private ItemView<T> newItemView() {
		try {
			try {
				// Looks up a class named like the item class plus an underscore, such as
				// PhotoItem_ for PhotoItem, and initializes it.
				Class<?> generated = Class.forName(itemClass.getName() + "_", true, itemClass.getClassLoader());
				return (ItemView<T>) generated.getMethod("build", Context.class).invoke(null, context);
			} catch (ClassNotFoundException e) {
				// Without such a class, the item type needs a public constructor that takes only a
				// Context.
				return itemClass.getConstructor(Context.class).newInstance(context);
			}
		} catch (Exception e) {
			// Any reflection failure, such as a missing build method, is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
