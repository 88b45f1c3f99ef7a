/*
 * Builds the footer row under the list by inflating a layout and keeping the inner view whose
 * bottom margin measures how far the list is pulled up. Depending on state it shows either a pull
 * hint with an arrow or a waiting layout with an animated GIF. The list calls setBottomMargin and
 * getBottomMargin while dragging and animating, and calls setState as the pull crosses bands or a
 * load starts or stops. setState remembers the last state and ignores a repeat, so the per-move
 * calls do not restart the arrow rotation.
 */
package com.telsania.common_activitys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsania.R;

public class Common_zztautoListViewFooter extends LinearLayout {
	/**
	 * State codes for setState: the first three show the pull hint, LOADING_LOADING shows the wait
	 * layout, and LOADING_STOP hides both.
	 */
	public final static int LOADING_START = 0;		//上提即可加载
	public final static int LOADING_RAISE = 1;		//释放立即加载
	public final static int LOADING_RELEASE = 2;		//松开加载状态
	public final static int LOADING_LOADING = 3;		//等待加载，加载状态
	public final static int LOADING_STOP = 4;
	
	private View mContentView;
	private TextView mHintView;
	private TextView footer_infos;
	private Context mContext;
	
	private LinearLayout footer_raiselayout;
	private LinearLayout loading_waitlayout;
	private TextView loading_waitingtip;
	private GifView loading_GIF;


	private ImageView footer_arrow;
	private TextView footer_tip;
	private TextView loading_condition;
	private View footer;
	
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;

	/**
	 * Last applied state; because it starts at 0, a first setState(LOADING_START) is ignored until
	 * some other state has been applied.
	 */
	private int bState=0;
	public Common_zztautoListViewFooter(Context context) {
		super(context);
		initView(context);
	}
	
	public Common_zztautoListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void setBottomMargin(int height) {
		
		// Ignoring negative heights keeps the margin at 0 or above, which the list's checks
		// against 0 rely on.
		if (height < 0) return ;
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}
	
	public int getBottomMargin() { 
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		return lp.bottomMargin;
	}
	
	/**
	 *
	 * 正常状态
	 */
	public void normal() {
		if (mHintView != null) mHintView.setVisibility(View.VISIBLE);

	}
	
	
	
	/**
	 *
	 *加载中状态...
	 */
	public void loading() {
		if (mHintView != null) mHintView.setVisibility(View.GONE);

	}
	
	
	
	/**
	 *隐藏
	 */
	public void hide() {
		// Collapses the content to zero height; show restores wrap-content height.
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}
	
	
	/**
	 *显示
	 */
	public void show() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
	
	
	/**
	 *初始化函数
	 */
	private void initView(Context context) {
		mContext = context;
		
		
		// Inflated with no parent, so layout parameters are assigned explicitly after addView.
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.common_zztautolistviewfooter, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


		// This inner view's bottom margin is the stretch that setBottomMargin and getBottomMargin
		// read and write.
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		footer_raiselayout=(LinearLayout)moreView.findViewById(R.id.footer_raiselayout);
		footer_infos=(TextView)moreView.findViewById(R.id.footer_infos);
		footer_tip = (TextView) moreView.findViewById(R.id.footer_tip);
		loading_condition= (TextView) moreView.findViewById(R.id.loading_condition);
		footer_arrow = (ImageView) moreView.findViewById(R.id.footer_arrow);

		loading_waitlayout=(LinearLayout)moreView.findViewById(R.id.loading_waitlayout);
		loading_waitingtip= (TextView) moreView.findViewById(R.id.loading_waitingtip);
		loading_GIF=(GifView) moreView.findViewById(R.id.loading_GIF);
	


		// Turns the arrow half a turn in 100 ms, and fill-after keeps it turned until
		// clearAnimation resets it.
		animation=new RotateAnimation(0f, -180f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		
		reverseAnimation=new RotateAnimation(-180f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(100);
		reverseAnimation.setFillAfter(true);
	}
	
	//状态处理函数
	public void setState(int state) {
		

			if (state!=bState){
				switch (state) {
				
				case LOADING_START:

					footer_raiselayout.setVisibility(View.VISIBLE);
				
					loading_waitlayout.setVisibility(View.GONE);
				
					footer_tip.setText("上提可以加载更多");
				    loading_condition.setText(" ");
					// Clearing the animation drops the half-turn kept by fill-after, so the arrow
					// points back in its starting direction.
					footer_arrow.clearAnimation();
					footer_arrow.setImageResource(R.drawable.raise_to_load_arrow);
					
					
					break;
				case LOADING_RAISE:
					
					footer_raiselayout.setVisibility(View.VISIBLE);
					
					loading_waitlayout.setVisibility(View.GONE);

					footer_tip.setText("释放立即加载");
					footer_arrow.startAnimation(animation);
					footer_arrow.setImageResource(R.drawable.raise_to_load_arrow);
				
					break;
				case LOADING_RELEASE:
					footer_raiselayout.setVisibility(View.VISIBLE);
				
					loading_waitlayout.setVisibility(View.GONE);

					// The arrow is not touched here, so it keeps whatever rotation the previous
					// state left.
					footer_tip.setText("释放立即加载");

                    break;

				case LOADING_LOADING:
					footer_raiselayout.setVisibility(View.GONE);
					loading_waitlayout.setVisibility(View.VISIBLE);
					
					// The GIF resource is set again each time the footer enters the loading state.
					loading_GIF.setMovieResource(R.drawable.zz_waitting);
					loading_GIF.setVisibility(View.VISIBLE);

					break;
				case LOADING_STOP:
					
					footer_raiselayout.setVisibility(View.GONE);
					loading_waitlayout.setVisibility(View.GONE);
					break;					
				
				default:
					break;
				}
				
				bState = state;
			}
			
			
			
		
		
	}


	
	
	
}
