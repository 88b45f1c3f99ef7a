/*
 * Pull-to-refresh header for a list: a layout is inflated into a container that starts at zero
 * height, and the caller grows or shrinks it with setVisiableHeight while the user drags. setState
 * switches between a pull panel (arrow and hint text) and a refreshing panel (animated GIF and
 * wait text), and ignores a state equal to the current one. getVisiableHeight reports the
 * container's height from the last layout pass.
 */
package com.telsania.p1_activitys;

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
import com.telsania.common_activitys.GifView;

public class Chat_zztautoListViewHeader extends LinearLayout {
	
    
	/**
	 * The five codes are compared only for equality in setState; any other int falls to the empty
	 * default branch but is still stored as the current state.
	 */
	static final int REFRESHING_START = 0;//停止刷新状态
    static final int REFRESHING_PULL  = 1;//下拉状态
    static final int REFRESHING_RELEASE = 2;//松开状态
    static final int REFRESHING_REFRESHING = 3;//刷新状态
    static final int REFRESHING_STOP = 4;//刷新完毕，返回列表顶部状态
	
    private LinearLayout mContainer;
    private ImageView mArrowImageView;
    /**
     * Starting at REFRESHING_START means a first setState(REFRESHING_START) returns early, so both
     * panels keep the visibility the inflated layout gives them.
     */
    private int mState = REFRESHING_START;
    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;
    
    private TextView mHintTextView;
    
    private final int ROTATE_ANIM_DURATION = 180;

    private TextView header_lastUpdatetime;
    
	private GifView waitting_GIF;
	private TextView waitting_TV;
	
	private LinearLayout pull_layout;
	private LinearLayout refreshing_layout;
	
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	
	public Chat_zztautoListViewHeader(Context context){
		super(context);
		initView(context);
	}
	
    
    public Chat_zztautoListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    private void initView(Context context){
        // 顶部刷新View
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // The layout is inflated without a parent, so its size comes from lp in addView;
        // setVisiableHeight depends on these being LinearLayout.LayoutParams because it casts
        // them.
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_zztautolistviewheader, null);
        addView(mContainer, lp);
        // Bottom gravity pins the container to this header's bottom edge whenever the header is
        // taller than the container.
        setGravity(Gravity.BOTTOM);
        
        // findViewById searches this view's children, so these lookups only succeed after addView
        // has attached the inflated container.
        pull_layout = (LinearLayout)findViewById(R.id.xlistview_header_content);
        
        mArrowImageView = (ImageView)findViewById(R.id.xlistview_header_arrow);
        mHintTextView = (TextView)findViewById(R.id.xlistview_header_hint_textview);
        
        refreshing_layout = (LinearLayout)findViewById(R.id.refreshing_layout);
        waitting_GIF = (GifView) findViewById(R.id.waitting_GIF);
    	waitting_TV = (TextView) findViewById(R.id.waitting_TV);
    	
    	// Turns the arrow to -180 degrees around its centre in 100 ms; fillAfter keeps it at that
    	// angle after finishing, which is why setState calls clearAnimation before resetting or
    	// restarting it.
    	animation = new RotateAnimation(0f, -180f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);

		// Mirror rotation from -180 back to 0 degrees, with the same centre, timing and fill.
		reverseAnimation = new RotateAnimation(-180f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(100);
		reverseAnimation.setFillAfter(true);
    }
    
    public void setState(int state) {
        if (state == mState) return ;
        
        switch(state) {
            case REFRESHING_START://停止刷新状态
            	pull_layout.setVisibility(View.VISIBLE);
            	refreshing_layout.setVisibility(View.GONE);
            	// Clearing drops the angle held by fillAfter, so the arrow is drawn upright again.
            	mArrowImageView.clearAnimation();
            	mArrowImageView.setImageResource(R.drawable.pull_to_refresh_arrow);
                mHintTextView.setText(R.string.ready_tip);
            	break;
            case REFRESHING_PULL://下拉状态
	        	pull_layout.setVisibility(View.VISIBLE);
	        	refreshing_layout.setVisibility(View.GONE);
            	// Clearing first makes the flip restart from 0 degrees even if a previous rotation
            	// is still held.
            	mArrowImageView.clearAnimation();
            	mArrowImageView.startAnimation(animation);
                mHintTextView.setText(R.string.pull_tip);
                break;
            // The arrow's current animation is left as it is; only the hint text changes.
            case REFRESHING_RELEASE://松开状态
            	pull_layout.setVisibility(View.VISIBLE);
            	refreshing_layout.setVisibility(View.GONE);
                mHintTextView.setText(R.string.release_tip);
                break;
            case REFRESHING_REFRESHING://刷新状态
	        	pull_layout.setVisibility(View.GONE);
	        	refreshing_layout.setVisibility(View.VISIBLE);
            	waitting_GIF.setMovieResource(R.drawable.zz_waitting);
            	waitting_GIF.setVisibility(View.VISIBLE);
            	waitting_TV.setText("正在为您获取最新数据......");
                break;
            // Both panels are hidden, leaving only the empty container until its height is
            // collapsed.
            case REFRESHING_STOP:
	        	pull_layout.setVisibility(View.GONE);
	        	refreshing_layout.setVisibility(View.GONE);
            	break;
            default:
        }
        
        // Stored after the switch so the next call's early-return test sees the state just
        // applied.
        mState = state;
    }
    
    /**
     * Negative heights are clamped, e.g. a drag computing -15 sets the container to 0 and hides
     * it.
     */
    public void setVisiableHeight(int height) {
        if (height < 0) height = 0;
        
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }
    
    /**
     * This is the height from the last layout pass, so right after setVisiableHeight it can still
     * return the old value until the view is laid out again.
     */
    public int getVisiableHeight() {
        return mContainer.getHeight();
    }

}
