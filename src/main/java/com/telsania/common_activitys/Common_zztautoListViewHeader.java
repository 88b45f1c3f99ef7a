/*
 * Pull-to-refresh header whose visible height is set by the host list and whose content switches
 * between a pull view and a refreshing view. initView inflates the layout into a container that
 * starts at zero height, so the header is collapsed until setVisiableHeight grows it. setState
 * swaps between the pull layout (arrow plus hint) and the refreshing layout (animated GIF plus
 * text), then records the new state. Repeating the current state does nothing. getVisiableHeight
 * reads back the container's laid-out height.
 */
package com.telsania.common_activitys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsania.R;

/**
 * 下拉刷新头部文件
 */

public class Common_zztautoListViewHeader extends LinearLayout {
	/** 正在 下拉刷新 */
	static final int REFRESHING_PULL=0x00000001;
	/** 正在 释放刷新*/
	static final int REFRESHING_RELEASE=0x00000002;
	/** 正在刷新 */
	static final int REFRESHING_REFRESHING=0x00000003;
	/** 准备开始刷新 */
	static final int REFRESHING_START=0x00000000;
	/** 停止刷新*/
	static final int REFRESHING_STOP=0x00000004;
	/** 箭头翻转的动画时间 */
    private final int ROTATE_ANIM_DURATION = 180;

	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private TextView mHintTextView;
	/**
	 * Starts at 0, which equals REFRESHING_START, so a first setState(REFRESHING_START) returns
	 * early and the inflated layout is left as it is.
	 */
	private int mState = 0;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	private LinearLayout pull_layout;
    private LinearLayout refreshing_layout;
    private TextView header_lastUpdatetime;
    private TextView waitting_TV;
    private GifView waitting_GIF;
	public Common_zztautoListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	
	public Common_zztautoListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 顶部布局文件
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.common_zztautolistviewheader, null);
		addView(mContainer, lp);
		// Bottom gravity pins the content to the lower edge, so as the container grows the arrow
		// and hint are revealed from the bottom up.
		setGravity(Gravity.BOTTOM);
		//上滑容器
		pull_layout=(LinearLayout) findViewById(R.id.xlistview_header_content);
		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		//刷新等待容器
		refreshing_layout=(LinearLayout) findViewById(R.id.refreshing_layout);
		waitting_GIF=(GifView) findViewById(R.id.waitting_GIF);
		waitting_TV=(TextView) findViewById(R.id.waitting_TV);

		// 动画效果
		animation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);

		// Turns the arrow back from -180 to 0 degrees; setState only ever starts the forward
		// animation.
		reverseAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(100);
		reverseAnimation.setFillAfter(true);

	}

	public void setState(int state) {
		if (state == mState)
			return;
		if (state == REFRESHING_PULL) { // 下拉中
			pull_layout.setVisibility(View.VISIBLE);  // 下滑拉布局显示
			refreshing_layout.setVisibility(View.GONE); //刷新布局消失
			// Clearing first makes the rotation restart from 0 even if a previous run is still
			// held by fillAfter.
			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(animation);
			mHintTextView.setText(R.string.pull_tip); // 继续下拉刷新
		} else if (state == REFRESHING_RELEASE) { //松开刷新
			pull_layout.setVisibility(View.VISIBLE);  // 下滑拉布局显示
			refreshing_layout.setVisibility(View.GONE); //刷新布局消失
			mHintTextView.setText(R.string.release_tip); //松开刷新
			
		} else if (state == REFRESHING_REFRESHING) {
			pull_layout.setVisibility(View.GONE);  // 下滑拉布局消失
			refreshing_layout.setVisibility(View.VISIBLE);  //等待刷新布局显示
			waitting_GIF.setMovieResource(R.drawable.zz_waitting);
			waitting_GIF.setVisibility(View.VISIBLE);
			waitting_TV.setText("正在为您获取最新数据......");
		} else if (state == REFRESHING_STOP) {
			pull_layout.setVisibility(View.GONE);  // 下滑拉布局消失
			refreshing_layout.setVisibility(View.GONE);  //刷新布局消失
		} else if (state == REFRESHING_START) { // 刚开始 回复原状
			pull_layout.setVisibility(View.VISIBLE);  // 下滑拉布局显示
			refreshing_layout.setVisibility(View.GONE); //刷新等待布局消失
			// Dropping the animation returns the arrow to its unrotated image before the ready
			// hint is shown.
			mArrowImageView.clearAnimation();
			mArrowImageView
					.setImageResource(R.drawable.pull_to_refresh_arrow);
			mHintTextView.setText(R.string.ready_tip);
		}
		mState = state;
	}

	public void setVisiableHeight(int height) {
		// Clamping matters because negative heights such as -1 or -2 would be read as the
		// MATCH_PARENT and WRAP_CONTENT constants. A drag past zero therefore just collapses the
		// header.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Reports the last laid-out height, so it lags behind setVisiableHeight until the next
		// layout pass.
		return mContainer.getHeight();
	}

}
