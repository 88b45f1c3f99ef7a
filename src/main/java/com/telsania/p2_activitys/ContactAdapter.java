/*
 * Binds contact rows from a list of maps to an inflated layout, reusing recycled rows. A letter
 * header appears only on the first row of each run of equal header values, which assumes the list
 * is already ordered by header. Avatars load through the shared ImageLoader, which shows the
 * default head icon while loading and for empty or failed images. The built image address is also
 * written into a hidden text view.
 */
package com.telsania.p2_activitys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 联系人列表（第二页）的适配器。每行的数据键：rid、show_pic（头像文件名）、show_title（昵称）、
 * show_alert（未读提醒数）、header（首字母）。同一首字母的第一行显示字母分组标题。
 * 隐藏的 rid 和 picURL 两个 TextView 供点击时读回。
 */
public class ContactAdapter extends BaseAdapter {

	private Context context;
	private int layout;
	private ArrayList<HashMap<String, Object>> listItem;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ContactAdapter(Context context, int layout, ArrayList<HashMap<String, Object>> listItem) {
		this.context = context;
		this.layout = layout;
		this.listItem = listItem;
		imageLoader = ImageLoader.getInstance();
		// displayImage below needs an initialised loader, so it is initialised here with the
		// library's default configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Caching in memory and on disk avoids refetching avatars when rows scroll back into view.
		// Exif data is honoured so rotated photos display upright.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_headicon)
				.showImageForEmptyUri(R.drawable.common_headicon)
				.showImageOnFail(R.drawable.common_headicon)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every map needs non-null header, rid and show_title values, because they are compared or
		// turned into strings below.
		HashMap<String, Object> map = listItem.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, null);
		}

		// 分组标题：与上一行首字母不同时才显示
		TextView header = (TextView) convertView.findViewById(R.id.header);
		Object letter = map.get("header");
		// Example: headers A, A, B give the header view shown, hidden, shown. Both branches set
		// visibility because recycled rows keep their last state.
		if (position == 0 || !letter.equals(listItem.get(position - 1).get("header"))) {
			header.setVisibility(View.VISIBLE);
			header.setText(String.valueOf(letter));
		} else {
			header.setVisibility(View.GONE);
		}

		((TextView) convertView.findViewById(R.id.rid)).setText(map.get("rid").toString());
		((TextView) convertView.findViewById(R.id.show_title)).setText(map.get("show_title").toString());

		// 未读提醒数：空或 "0" 不显示
		TextView show_alert = (TextView) convertView.findViewById(R.id.show_alert);
		Object alert = map.get("show_alert");
		// Null, "" and "0" hide the badge, while "3" shows 3. Visibility is set in both branches
		// for the same reuse reason as the header.
		if (alert == null || alert.toString().equals("") || alert.toString().equals("0")) {
			show_alert.setVisibility(View.GONE);
		} else {
			show_alert.setVisibility(View.VISIBLE);
			show_alert.setText(alert.toString());
		}

		// 头像：与第一页聊天列表相同的图片地址
		String picURL = "http://www.images.example/app/" + map.get("show_pic");
		((TextView) convertView.findViewById(R.id.picURL)).setText(picURL);
		// The same options object applies the default-icon fallbacks to every row.
		imageLoader.displayImage(picURL, (ImageView) convertView.findViewById(R.id.show_pic), options);
		return convertView;
	}
}
