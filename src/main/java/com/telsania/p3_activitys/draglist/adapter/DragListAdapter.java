/*
 * Adds no behaviour; it only passes the context and row list to Common_setorderAdapter, which
 * DragListView drives.
 */
package com.telsania.p3_activitys.draglist.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The order screens' name for Common_setorderAdapter, which does all the work.
 */
public class DragListAdapter extends Common_setorderAdapter {

	public DragListAdapter(Context context, ArrayList<HashMap<String, Object>> lit) {
		super(context, lit);
	}
}
