/*
 * Chat input bar with an emoji picker. After inflation it takes the emoji pages from the
 * CommonChat_FaceConversionUtil singleton and builds a ViewPager of grid pages bracketed by two
 * empty pages, plus one indicator dot per page. It also wires the text field, emoji button, tools
 * button, send button and voice/text toggle. Tapping an emoji appends its span to the text field
 * and notifies the listener, while the delete icon removes a whole "[...]" token or one character.
 * Setup has a fixed order: views are found first, pages need the emoji lists, dots need the pages,
 * and the pager adapter needs both.
 */
package com.telsania.p1_activitys;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telsania.R;

import java.util.ArrayList;
import java.util.List;

public class CommonChat_FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener,View.OnClickListener {

    
    /**
     * onCorpusSelected is called from onItemClick just before the chosen emoji's span is appended.
     */
    public interface OnCorpusSelectedListener {

        void onCorpusSelected(CommonChat_ChatEmoji emoji);

        void onCorpusDeleted();
    }
    
    private ImageView chat_bottom_left_img;
    private ImageView chat_bottom_face_img;
    private ImageView chat_bottom_right_img;
    
    private Button mBtnSend;
    private ViewPager vp_face; // 表情控件
    private LinearLayout layout_point; // 表情下小点图片
    private EditText et_sendmessage;
    private ArrayList<ImageView> pointViews; // 点图片
    private List<List<CommonChat_ChatEmoji>> emojis; // 表情列表
    private List<CommonChat_FaceAdapter> faceAdapters;// 表情视图列表
    private ArrayList<View> pageViews; // 表情页界面集合
    RelativeLayout ll_util;
    LinearLayout chat_bottom_middle;
    ImageView chat_bottom_middle_img;
    private View view;// 表情布局
    /**
     * Index into faceAdapters, which is the pager position minus one because page 0 is an empty
     * page.
     */
    private int current = 0;
    /**
     * 1 means text-input mode and 2 means voice mode; the left button's listener flips between
     * them.
     */
    private int bottom_left = 1;
    private Context context;
    InputMethodManager imm;
    
    private OnCorpusSelectedListener mListener;

    public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
        mListener = listener;
    }

    public CommonChat_FaceRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public CommonChat_FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CommonChat_FaceRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.e("onFinishInflate", "start");
        // The emoji lists must be read before onCreate because Init_viewPager builds one page per
        // list; child views can only be found once inflation has finished, which is why setup runs
        // here and not in the constructors.
        emojis = CommonChat_FaceConversionUtil.getInstace().emojiLists;
        onCreate();
    }

    private void onCreate() {
        Init_View();
        Init_viewPager();
        Init_Point();
        Init_Data();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.chat_bottom_face_img:
				Log.i("fghfhgf", "111");
				// The emoji button is a toggle: an open panel is closed and the keyboard is
				// requested, while a closed panel is opened, the tools area is hidden and the
				// keyboard is dismissed.
				if(view.getVisibility() == View.VISIBLE){
					ll_util.setVisibility(View.GONE);
					view.setVisibility(View.GONE);
					if(!imm.isActive()){
						imm.showSoftInput(et_sendmessage, InputMethodManager.SHOW_IMPLICIT);
					}
				}else{
					ll_util.setVisibility(View.GONE);
					view.setVisibility(View.VISIBLE);
					if(imm.isActive()){  
						imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
					}
				}
					break;
			case R.id.chat_bottom_right_img:
				// The tools button toggles the tools area and always hides the emoji panel, so the
				// two never show together.
				if(ll_util.getVisibility() == View.VISIBLE){
					view.setVisibility(View.GONE);
					ll_util.setVisibility(View.GONE);
				}else{
					view.setVisibility(View.GONE);
					ll_util.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.btn_send:
				// Here the send button only closes the emoji panel.
				if(view.getVisibility()==View.VISIBLE){
					view.setVisibility(View.GONE);
				}
				break;
		}	
		
	}
	
	/**
	 * Returns true only when the panel was visible and this call hid it, so a caller can tell
	 * whether anything changed.
	 */
	public boolean hideFaceView(){
		boolean is_hide_face_view = false;
		if(view.getVisibility() == View.VISIBLE){
			view.setVisibility(View.GONE);
			is_hide_face_view = true;
		}
		return is_hide_face_view;
	}
	
	
    /**
     * 初始化控件及其监听
     */
    private void Init_View() {
    	imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	vp_face = (ViewPager) this.findViewById(R.id.vp_contains);
        et_sendmessage = (EditText) this.findViewById(R.id.et_sendmessage);
        layout_point = (LinearLayout) this.findViewById(R.id.iv_image);
        et_sendmessage.setOnClickListener(this);
        chat_bottom_face_img = (ImageView) this.findViewById(R.id.chat_bottom_face_img);
        chat_bottom_face_img.setOnClickListener(this);
        
        // The emoji panel starts hidden and only the emoji button opens it.
        view = (View) this.findViewById(R.id.ll_facechoose);
        view.setVisibility(GONE);
        
        chat_bottom_right_img = (ImageView) this.findViewById(R.id.chat_bottom_right_img);
        chat_bottom_right_img.setOnClickListener(this);
        mBtnSend = (Button) this.findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(this);
        
        ll_util = (RelativeLayout) this.findViewById(R.id.ll_util);
        
        chat_bottom_left_img = (ImageView) this.findViewById(R.id.chat_bottom_left_img);
        
        // Tapping the text field closes both the tools area and the emoji panel.
        et_sendmessage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_util.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
        });
        
        et_sendmessage.addTextChangedListener(new EditChangedListener());
        
        // Gaining or losing focus has the same effect: both panels are hidden.
        et_sendmessage.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_util.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                } else {
                    ll_util.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                }
            }
        });
        
        chat_bottom_left_img.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	
            	// The middle views are looked up again on each click instead of being cached
            	// during setup.
            	chat_bottom_middle = (LinearLayout)findViewById(R.id.chat_bottom_middle);
            	chat_bottom_middle_img = (ImageView)findViewById(R.id.chat_bottom_middle_img);
            	
            	// Text mode switches to voice by hiding the text field and emoji button and
            	// showing the record view; voice mode restores them.
            	if(bottom_left == 1){
	        		et_sendmessage.setVisibility(View.GONE);
	        		chat_bottom_face_img.setVisibility(View.GONE);
	        		chat_bottom_left_img.setImageResource(R.drawable.dd_record_normal);
	        		chat_bottom_middle_img.setVisibility(View.VISIBLE);
	        		
	        		bottom_left = 2;
            	}else{
            		chat_bottom_left_img.setImageResource(R.drawable.dd_input_normal);
            		chat_bottom_middle_img.setVisibility(View.GONE);
	        		et_sendmessage.setVisibility(View.VISIBLE);
	        		chat_bottom_face_img.setVisibility(View.VISIBLE);
	        		
	        		bottom_left = 1;
            	}
        	}
        
        	});
    }

    /**
     * 初始化viewPager
     */
    private void Init_viewPager() {
        pageViews = new ArrayList<View>();
        
        // The empty first and last pages let onPageSelected catch a swipe past either end and send
        // the pager back to the nearest emoji page.
        View nullView1 = new View(context);
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);

        Log.e("Init_viewPager", emojis.size() + "");

        faceAdapters = new ArrayList<CommonChat_FaceAdapter>();
        // Adapters are stored in the same order as the emoji lists, so faceAdapters.get(current)
        // always belongs to pager page current + 1.
        for (int i = 0; i < emojis.size(); i++) {
            GridView view = new GridView(context);
            CommonChat_FaceAdapter adapter = new CommonChat_FaceAdapter(context, emojis.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            // Every grid shares this listener, so onItemClick picks the adapter by current rather
            // than by parent.
            view.setOnItemClickListener(this);
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(50);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(20, 30, 20, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
        
        View nullView2 = new View(context);
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    /**
     * 初始化表情下的点点
     */
    private void Init_Point() {

        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        // There is one dot per page, empty pages included. For 3 emoji pages that gives 5 dots;
        // dots 0 and 4 are hidden, and dot 1 starts highlighted because the pager opens on page 1.
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.face_backgound_1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            layout_point.addView(imageView, layoutParams);
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.face_backgound_2);
            }
            pointViews.add(imageView);
        }
    }

    /**
     * 填充数据
     */
    private void Init_Data() {
        vp_face.setAdapter(new CommonChat_ViewPagerAdapter(pageViews));
        // Opening on page 1 skips the leading empty page, and current = 0 points at its adapter.
        vp_face.setCurrentItem(1);
        current = 0;
        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // For example, selecting page 2 gives adapter 1; selecting page 0 briefly gives -1
                // until the redirect below selects page 1 and this callback runs again.
                current = arg0 - 1;
                // 描绘分页点
                draw_Point(arg0);
                // 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
                if (arg0 == pointViews.size() - 1 || arg0 == 0) {
                    if (arg0 == 0) {
                        vp_face.setCurrentItem(arg0 + 1);// 第二屏 会再次实现该回调方法实现跳转.
                        pointViews.get(1).setBackgroundResource(
                                R.drawable.face_backgound_2);
                    } else {
                        vp_face.setCurrentItem(arg0 - 1);// 倒数第二屏
                        pointViews.get(arg0 - 1).setBackgroundResource(
                                R.drawable.face_backgound_2);
                    }
                }
            }
        });
    }

    /**
     * 绘制表情引导点点
     * 
     * @param index
     */
    public void draw_Point(int index) {
        // Dot 0 is skipped because it stays hidden; every other dot is reset except the one at
        // index, which is highlighted.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(
                        R.drawable.face_backgound_2);
            } else {
                pointViews.get(i).setBackgroundResource(
                        R.drawable.face_backgound_1);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The grid position indexes into the adapter of the page currently shown.
        CommonChat_ChatEmoji emoji = (CommonChat_ChatEmoji) faceAdapters.get(current).getItem(position);
        if (emoji.getId() == R.drawable.face_del_icon) {
            // If the cursor is at 0 there is nothing before it and nothing is deleted.
            int selection = et_sendmessage.getSelectionStart();
            String text = et_sendmessage.getText().toString();
            if (selection > 0) {
                String text2 = text.substring(selection - 1, selection);
                // When the character before the cursor is "]", everything from the last "[" before
                // the cursor up to the cursor is removed. For "hi[smile]" with the cursor at 9, this
                // deletes 2..9 and leaves "hi".
                int start = text.lastIndexOf("[", selection - 1);
                // 只有找到对应的 "[" 时才整体删除表情
                if ("]".equals(text2) && start >= 0) {
                    int end = selection;
                    et_sendmessage.getText().delete(start, end);
                    return;
                } else{
                	// Otherwise one character is removed, e.g. "hi[smil" with the cursor at 7
                	// becomes "hi[smi".
                	et_sendmessage.getText().delete(selection - 1, selection);
                }
            }
            
        }
        // After a single-character delete, the delete icon still reaches this check. Emojis with a
        // null or empty character insert nothing; the rest notify the listener and then have their
        // span appended at the end of the text, not at the cursor.
        if (!TextUtils.isEmpty(emoji.getCharacter())) {
            if (mListener != null)
                mListener.onCorpusSelected(emoji);
            
            SpannableString spannableString = CommonChat_FaceConversionUtil.getInstace()
                    .addFace(getContext(), emoji.getId(), emoji.getCharacter());
            et_sendmessage.append(spannableString);
        }
    }

    /**
     * Swaps the send button and the tools button according to whether the field holds text.
     */
    class EditChangedListener implements TextWatcher {

        private CharSequence temp;// 监听前的文本

        private int charNum = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        	Log.i("face", "输入文本之前的状态");
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	Log.i("face", "输入文字中的状态，count是一次性输入字符数");
            charNum = s.length();
        }

        @Override
        public void afterTextChanged(Editable s) {
        	Log.i("face", "输入文字后的状态");
            // The decision uses temp, the sequence received in beforeTextChanged: non-empty shows
            // send and hides tools, and empty does the reverse.
            if (temp.length() > 0) {
                mBtnSend.setVisibility(View.VISIBLE);
                chat_bottom_right_img.setVisibility(GONE);
            } else {
            	mBtnSend.setVisibility(View.GONE);
            	chat_bottom_right_img.setVisibility(VISIBLE);
            }
        }

    }

}
