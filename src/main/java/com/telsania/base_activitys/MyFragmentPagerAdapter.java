/*
 * Connects the main ViewPager to a fixed fragment list and forwards page selection. The
 * constructor installs this object as both adapter and page-change listener, and onPageSelected
 * passes the new index to the optional extra listener.
 */
package com.telsania.base_activitys;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * 主界面 ViewPager 的适配器：构造时把自己设给 ViewPager，并监听翻页，选中页时转告 OnExtraPageChangeListener。
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	/**
	 * The order of this list defines the page indexes; getItem and getCount read it directly, so
	 * changing it needs notifyDataSetChanged.
	 */
	private ArrayList<Fragment> fragments;
	private OnExtraPageChangeListener onExtraPageChangeListener;

	public MyFragmentPagerAdapter(FragmentManager fm, ViewPager viewPager, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		viewPager.setAdapter(this);
		// setOnPageChangeListener replaces any earlier listener on the pager, so only this adapter
		// hears page changes.
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
		this.onExtraPageChangeListener = listener;
	}

	@Override
	public void onPageSelected(int i) {
		// Null until set, so selections before setOnExtraPageChangeListener are not forwarded.
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageSelected(i);
		}
	}

	/**
	 * Scroll progress and state are ignored; only the final selection is forwarded.
	 */
	@Override
	public void onPageScrolled(int i, float v, int i2) {
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	/** 翻页时另外要做的事 */
	public interface OnExtraPageChangeListener {
		void onExtraPageSelected(int i);
	}
}
