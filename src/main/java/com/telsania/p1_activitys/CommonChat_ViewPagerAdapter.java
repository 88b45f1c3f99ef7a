/*
 * Serves a fixed list of prebuilt page views to a ViewPager. Each view is also its own key object,
 * so isViewFromObject only needs an identity check.
 */
package com.telsania.p1_activitys;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 表情分页：每页是一个已建好的View。
 */
public class CommonChat_ViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> pageViews;

	public CommonChat_ViewPagerAdapter(ArrayList<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent. destroyItem must remove it before the pager asks for
		// the same position again, or addView would fail.
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pageViews.get(position));
	}
}
