/*
 * Extends a ListView with a pull-down header and a pull-up footer. Touch moves stretch them, and
 * their state text comes from ordered condition maps that the caller supplies. onTouchEvent grows
 * the header's visible height or the footer's bottom margin by the finger movement divided by 1.8.
 * It then picks a band from that size and stores the matching map key for GetHeadCondition or
 * GetFooterCondition. On release it decides whether to call startRefresh or startLoadMore, which
 * notify the IXListViewListener. The reset methods animate header or footer back through one
 * shared Scroller that computeScroll applies frame by frame, while onScroll records the item count
 * and forwards each callback to the caller's listener.
 */
package com.telsania.common_activitys;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.telsania.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Common_zztautoListView extends ListView implements
		AbsListView.OnScrollListener {

	/**
	 * 0 enables the header refresh states and footer loading, 1 enables the header states only,
	 * and any other value keeps the header at state 4 and the footer at LOADING_STOP.
	 */
	public int ShowMode = 1;// 显示模式：默认为标准显示

	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * 
	 * 头部或者头部刷新动画效果的系数
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * xlistview回滚的动画
	 */
	private static final int SCROLL_DURATION = 400; // scroll back duration

	/**
	 * 
	 * header部件回滚
	 */
	private static final int SCROLLBACK_HEADER = 0;

	/**
	 * footer部件回滚
	 */
	private static final int SCROLLBACK_FOOTER = 1;

	/**
	 * -1 means no reference position yet; onTouchEvent seeds it from the next event it sees, and
	 * ACTION_UP restores -1.
	 */
	private float mLastY = -1; // save event y

	/**
	 * 
	 * XListView滚动
	 */
	private Scroller mScroller; // used for scroll back

	/**
	 * 
	 * 滚动的监听事件
	 */
	private OnScrollListener mScrollListener; // user's scroll listener

	/**
	 * 
	 * 自定义监听事件
	 */
	private IXListViewListener mListViewListener;

	/**
	 * 
	 * 头部控件
	 */
	private Common_zztautoListViewHeader mHeaderView;
	/**
	 * 
	 * 头部内容控件
	 */
	private LinearLayout mHeaderViewContent;
	private TextView header_lastUpdatetime;

	/**
	 * 
	 * footer控件
	 */
	private Common_zztautoListViewFooter mFooterView;

	/**
	 * Measured once after the first layout and 0 until then; when no refresh is running,
	 * resetHeaderHeight settles the header at this height.
	 */
	private int mHeaderViewHeight; // header view's height

	/**
	 * Set by startRefresh; while true, resetHeaderHeight leaves a short header alone and settles a
	 * taller one at the content height plus 160.
	 */
	private boolean mPullRefreshing = false; // is refreashing.

	private boolean mIsFooterReady = false;

	private LinearLayout refreshing_layout;
	private TextView refresh_condition;
	private TextView loading_condition;
	private TextView footer_infos;

	/* 成员变量 */
	private LinkedHashMap<String, String> mapRefreshCondition = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, String> mapLoadCondition = new LinkedHashMap<String, String>();

	/**
	 * True only between a ShowMode 0 startLoadMore and the next stopLoadMore.
	 */
	private boolean mPullLoading;

	/**
	 * Integer keys parsed from the condition entry picked by the most recent header or footer
	 * pull.
	 */
	int HeadCondition, FootCondition;
	/**
	 * Display height in pixels, the base for the per-band heights computed in onTouchEvent.
	 */
	int Screenheight;
	float useScreenheight = 1;

	int RefreshBlock = 10, LoadBlock = 10;

	/**
	 * Refreshed by every onScroll callback; the footer branch of onTouchEvent compares the last
	 * visible position with this count minus one.
	 */
	private int mTotalItemCount;

	/**
	 * Tells computeScroll whether the running animation drives the header height or the footer
	 * margin; each reset sets it just before starting a scroll, so the most recent reset replaces
	 * any earlier animation.
	 */
	private int mScrollBack;

	public Common_zztautoListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public Common_zztautoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public Common_zztautoListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// XListView need the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		super.setOnScrollListener(this);

		// init header view
		DisplayMetrics dm;
		dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		Screenheight = dm.heightPixels;

		mHeaderView = new Common_zztautoListViewHeader(context);
		mHeaderViewContent = (LinearLayout) mHeaderView
				.findViewById(R.id.xlistview_header_content);
		header_lastUpdatetime = (TextView) mHeaderView
				.findViewById(R.id.xlistview_header_time);
		refreshing_layout = (LinearLayout) mHeaderView
				.findViewById(R.id.refreshing_layout);
		refresh_condition = (TextView) mHeaderView
				.findViewById(R.id.refresh_condition);
		addHeaderView(mHeaderView);

		// init footer view
		mFooterView = new Common_zztautoListViewFooter(context);
		footer_infos = (TextView) mFooterView.findViewById(R.id.footer_infos);
		loading_condition = (TextView) mFooterView
				.findViewById(R.id.loading_condition);

		// init header height
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The content height is known only after layout, and the listener removes
						// itself so the value is captured once.
						mHeaderViewHeight = mHeaderViewContent.getHeight();
						getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// make sure XListViewFooter is the last footer view, and only add once.
		if (mIsFooterReady == false) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 
	 * 开始渐变刷新
	 */
	public void startRefresh() {
		// Marking the refresh before resetHeaderHeight runs makes a tall header settle at its
		// expanded height instead of the plain content height.
		if (mPullRefreshing == false) {
			mPullRefreshing = true;
		}

		// 用户自己定义这个状态，但这个状态并不影响滑动状态的改变
		if (ShowMode == 0 || ShowMode == 1) {
			header_lastUpdatetime.setText(getContext().getString(
					R.string.header_lastUpdatetime, getCurrentTime()));
			mHeaderView.setState(3);
		} else {
			mHeaderView.setState(4);
			// Other modes clear the flag again, so the reset below returns the header to its
			// content height.
			mPullRefreshing = false;
		}

		resetHeaderHeight();
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}// 通知监听事件
	}

	private void startLoadMore() {
		// Only ShowMode 0 really loads and notifies onLoadMore; other modes just hide the footer
		// layouts, and in both cases the margin animates back to 0.
		if (ShowMode == 0) {
			mPullLoading = true;
			mFooterView.setState(Common_zztautoListViewFooter.LOADING_LOADING);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		} else {
			mFooterView.setState(Common_zztautoListViewFooter.LOADING_STOP);
		}

		resetFooterHeight();
	}

	/**
	 * 
	 * 停止渐变刷新效果
	 */
	public void stopRefresh() {
		if (mPullRefreshing == true) {
			mPullRefreshing = false;
		}
		resetHeaderHeight();
		mHeaderView.setState(4);
	}

	public void stopLoadMore() {
		if (mPullLoading == true) {
			mPullLoading = false;
		}
		mFooterView.setState(Common_zztautoListViewFooter.LOADING_STOP);
		resetFooterHeight();
	}

	/**
	 * 
	 * 获取当前时间
	 */
	private static String getCurrentTime(String style) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(style, Locale.getDefault());
		String time = sdf.format(date);
		return time;
	}

	private static String getCurrentTime() {
		// Two spaces separate date and time; the default locale is used for the header timestamp.
		return getCurrentTime("yyyy-MM-dd  HH:mm:ss");
	}

	/**
	 * 
	 * 如果滚动事件处于滚动状态，则滚动监听事件出发
	 */
	private void invokeOnScrolling() {
		// Only listeners that also implement OnXScrollListener get this extra callback, fired
		// while the header or footer is being stretched or animated.
		if (mScrollListener instanceof OnXScrollListener) {
			OnXScrollListener l = (OnXScrollListener) mScrollListener;
			l.onXScrolling(this);
		}
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisiableHeight((int) delta
				+ mHeaderView.getVisiableHeight());

		System.out.println("下拉时监测高度用于状态改变："
				+ mHeaderView.getVisiableHeight());

		// Keeps the list pinned to its first row so the growing header stays in view.
		setSelection(0); // scroll to top each time
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0)
			return;
		// While refreshing, a header no taller than its content is left where it is.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// Example: content height 100 and visible height 400 while refreshing animates from 400 to
		// 260 over 400 ms; with no refresh running it animates to 100.
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight + 160;
		}
		if (mPullRefreshing == false) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// startScroll takes a start and a distance, so the distance is finalHeight minus height;
		// computeScroll applies each frame.
		mScroller.startScroll(0, height, 0, finalHeight - height,
				SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// A negative result is ignored by setBottomMargin, so the old margin stays.
		int height = mFooterView.getBottomMargin() + (int) delta;
		System.out.println("底部的高度加偏移量：" + height + "其中高度："
				+ mFooterView.getBottomMargin() + "偏移：" + delta);
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		System.out.println("重设底部：" + bottomMargin);
		// A margin of 0 needs no animation; otherwise it scrolls back to 0.
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin,
					SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Seeds the reference when none is set, so the first move yields a delta of 0 instead of a
		// jump measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();

		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			Log.e("触碰开始时的状态mLastY：", new StringBuilder(String.valueOf(mLastY))
					.toString());
			break;
		case MotionEvent.ACTION_MOVE:

			// Positive deltaY means the finger moved down since the previous event.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();

			System.out.println("往下拉的数据监测：" + getFirstVisiblePosition() + "---->"
					+ getLastVisiblePosition());
			System.out.println("底部监测" + mFooterView.getBottomMargin());
			System.out.println("底部监测getLastVisiblePosition()="
					+ getLastVisiblePosition());
			System.out.println("底部监测mTotalItemCount-1="
					+ (mTotalItemCount - 1));

			// Header branch: the top row is visible and the header is already open or the finger
			// moves down.
			if (getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 头部高度设置

				headlineheight = Screenheight * 3 / (5 * mapRefreshCondition
						.size());
				// Band height is three fifths of the screen split over the refresh conditions, so
				// the map needs an entry before a downward pull. Example: a 1920-pixel screen with
				// 4 conditions gives 288; a header of 300 first passes the test at i = 2, giving
				// layer 1 and state 0. Layers 3 and 4 give state 1, and 5 or more give state 2. A
				// header taller than 4 × 288 never breaks the loop, so layer stays 0.
				int layer = 0;

				int i = 0;
				for (i = 0; i <= mapRefreshCondition.size(); i++) {
					Log.e("第i个条件的总高度=",
							new StringBuilder(String.valueOf(headlineheight * i))
									.toString());
					Log.e("头部总高度=",
							new StringBuilder(String.valueOf(mHeaderView
									.getVisiableHeight())).toString());
					if (headlineheight * i > mHeaderView.getVisiableHeight()) {
						layer = i - 1;
						Log.e("layer层数为：", new StringBuilder(
								String.valueOf(layer)).toString());

						if (ShowMode == 0 || ShowMode == 1) {
							if (layer < 3 && layer >= 0) {

								mHeaderView.setState(0);
							} else if (layer < 5 && layer >= 3) {
								mHeaderView.setState(1);
							} else if (layer >= 5) {
								mHeaderView.setState(2);
							}
						} else {
							mHeaderView.setState(4);
						}

						break;
					}
				}

				// Walks the map in insertion order to the entry at index layer; its key must parse
				// as an int, and its value becomes the header condition text.
				int j = 0;
				Iterator<Map.Entry<String, String>> iter = mapRefreshCondition
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					if (j == layer) {

						HeadCondition = Integer.parseInt(key.toString());

						refresh_condition.setText(val.toString());
						break;

					}
					j++;
				}

				Log.e("调整的头部高度参数：",
						new StringBuilder(String.valueOf(deltaY / OFFSET_RADIO))
								.toString());

				// Dividing by 1.8 damps the pull: a 90-pixel finger move grows the header by 50
				// pixels.
				updateHeaderHeight(deltaY / OFFSET_RADIO);

				invokeOnScrolling();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {

				// 底部高度设置

				footlineheight = mapLoadCondition.isEmpty() ? 0
						: Screenheight * 3 / (5 * mapLoadCondition.size());

				// Footer branch: the last row is visible and the footer is stretched or the finger
				// moves up. With an empty load map the band height is 0, the test below never
				// passes, and layer stays 0, so the footer state is left unchanged.
				int layer = 0;
				for (int i = 0; i <= mapLoadCondition.size(); i++) {
					Log.e("i*headlineheight=",
							new StringBuilder(String.valueOf(headlineheight * i))
									.toString());
					Log.e("getVisiableHeight=",
							new StringBuilder(String.valueOf(mFooterView
									.getBottomMargin())).toString());

					if (footlineheight * i > mFooterView.getBottomMargin()) {
						layer = i - 1;

						// Footer states use the same layer thresholds as the header, but only in
						// ShowMode 0.
						if (ShowMode == 0) {
							if (layer < 3) {
								mFooterView
										.setState(Common_zztautoListViewFooter.LOADING_START);
							} else if (layer < 5 && layer >= 3) {
								mFooterView
										.setState(Common_zztautoListViewFooter.LOADING_RAISE);
							} else if (layer >= 5) {
								mFooterView
										.setState(Common_zztautoListViewFooter.LOADING_RELEASE);
							}
						} else {
							mFooterView
									.setState(Common_zztautoListViewFooter.LOADING_STOP);
						}

						break;
					}
				}
				Log.e("layer=",
						new StringBuilder(String.valueOf(layer)).toString());

				int j = 0;
				String footline;
				Iterator<Map.Entry<String, String>> iter = mapLoadCondition
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					if (j == layer) {
						footline = val.toString();
						loading_condition.setText(footline);
						FootCondition = Integer.parseInt(key.toString());

						Log.e("FootCondition=",
								new StringBuilder(String.valueOf(val.toString()))
										.toString());

						break;

					}

					j++;
				}

				// The sign is flipped so an upward move, which gives a negative deltaY, widens the
				// bottom margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
				Log.e("更新脚部的状态：=",
						new StringBuilder(String.valueOf(-deltaY / OFFSET_RADIO))
								.toString());

			}
			break;
		case MotionEvent.ACTION_UP:
			// Clearing the reference makes the next gesture start from a fresh position.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// The header must be pulled more than 200 pixels past its content height to start
				// a refresh; a shorter pull stops and settles it, and both paths also stop any
				// footer load.
				if (mHeaderView.getVisiableHeight() > mHeaderViewHeight + 200) {
					System.out.println("我拷，下拉释放了^");
					System.out.println("获取的头部显示的高度："
							+ mHeaderView.getVisiableHeight());
					System.out.println("头部高度：" + mHeaderViewHeight);
					startRefresh();
					stopLoadMore();
				} else {
					stopRefresh();
					stopLoadMore();
				}
			}

			// Over 80 pixels starts a load; stopLoadMore first puts the footer in LOADING_STOP, so
			// the following LOADING_LOADING differs from the current state and is applied.
			if (mFooterView.getBottomMargin() > 80) {
				stopLoadMore();
				System.out.println("我拷，上提释放了^" + mFooterView.getBottomMargin());
				startLoadMore();
			} else {
				stopLoadMore();
			}

			break;
		default:
			break;
		}
		// The base class still handles the event, so ordinary list scrolling continues alongside
		// the stretching.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame copies its current y into the header height or
		// footer margin and requests another frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stores the caller's listener; the base class keeps this view as its listener and
		// the callbacks below forward to it.
		mScrollListener = l;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/**
	 * you can listen ListView.OnScrollListener or this one. it will invoke
	 * onXScrolling when header/footer scroll back.
	 */
	public interface OnXScrollListener extends OnScrollListener {
		public void onXScrolling(View view);
	}

	/**
	 * implements this interface to get refresh/load more event.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/* 设置监听接口 */
	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 
	 * 设置显示条件
	 */
	public void setRefreshCondition(LinkedHashMap<String, String> input) {
		// The map is kept as passed; its insertion order defines the bands from shortest pull to
		// longest, and every key must parse as an int.
		mapRefreshCondition = input;
		RefreshBlock = mapRefreshCondition.size();
	}

	public void setLoadCondition(LinkedHashMap<String, String> input) {
		// Same rules as the refresh map; an empty map disables the footer bands.
		mapLoadCondition = input;
		LoadBlock = mapLoadCondition.size();
	}

	public void setuseScreenheight(float input) {
		useScreenheight = input;
	}

	public int GetHeadCondition() {
		return HeadCondition;
	}

	public int GetFooterCondition() {
		return FootCondition;
	}

	int headlineheight, footlineheight;// 每条状态栏的高度

	public void setFooter_infos(String input) {
		footer_infos.setText(input);

	}
}
