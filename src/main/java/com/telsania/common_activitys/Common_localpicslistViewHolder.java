/*
 * Per-cell view holder for the picture grid. get creates a cell or recovers the holder stored in a
 * recycled cell's tag. getView caches child views by id, and the setters draw into them and return
 * the holder for chaining.
 */
package com.telsania.common_activitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** 本地图片网格的一格:缓存格内的控件,按路径显示图片缩略图 */
public class Common_localpicslistViewHolder {
	private static final int THUMB_SIZE = 200;

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private Common_localpicslistViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Storing the holder as the view's tag lets get recover it from a recycled convertView.
		mConvertView.setTag(this);
	}

	public static Common_localpicslistViewHolder get(Context context, View convertView, ViewGroup parent,
			int layoutId, int position) {
		if (convertView == null) {
			return new Common_localpicslistViewHolder(context, parent, layoutId);
		}
		return (Common_localpicslistViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		// Each child is looked up once per cell and then served from mViews.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public Common_localpicslistViewHolder setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
		return this;
	}

	/** 显示本地图片的缩略图;读不出的图片保留原来的显示 */
	public Common_localpicslistViewHolder setImageByUrl(int viewId, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Same halving rule as the head icon cut, but with THUMB_SIZE: a 1600x1200 picture decodes
		// at sample 4, as 400x300.
		while (opts.outWidth / (sample * 2) >= THUMB_SIZE && opts.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap != null) {
			((ImageView) getView(viewId)).setImageBitmap(bitmap);
		}
		return this;
	}
}
