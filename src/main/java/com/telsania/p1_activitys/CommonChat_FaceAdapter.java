/*
 * Shows one page of emoji in a grid, drawing each entry as a bare ImageView whose picture is the
 * entry's resource id.
 */
package com.telsania.p1_activitys;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 一页表情的格子，每格显示一个表情图片。
 */
public class CommonChat_FaceAdapter extends BaseAdapter {

	private Context context;
	private List<CommonChat_ChatEmoji> data;

	public CommonChat_FaceAdapter(Context context, List<CommonChat_ChatEmoji> list) {
		this.context = context;
		this.data = list;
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
		// The list never changes under this adapter, so the position itself serves as a stable id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells can be cast straight to ImageView because getView only ever builds
		// ImageViews. Only new cells need the fixed 60×60 pixel layout params.
		ImageView iv_face = (ImageView) convertView;
		if (iv_face == null) {
			iv_face = new ImageView(context);
			iv_face.setLayoutParams(new AbsListView.LayoutParams(60, 60));
		}
		iv_face.setImageResource(data.get(position).getId());
		return iv_face;
	}
}
