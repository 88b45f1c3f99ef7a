/*
 * Adapter for a drag-sortable list of maps, each read for "item_id" and "service_name". A drag
 * view drives it through setters: the hidden row position, the last drag direction and the row
 * height. getView uses these to blank the dragged row and slide rows past it by one row height.
 * Rows move in the live list through exchange, or in a snapshot taken by copyList and rebuilt by
 * pastList. copyList must run before getCopyItem or exchangeCopy, because the snapshot starts
 * empty. A close button on each row removes it.
 */
package com.telsania.p3_activitys.draglist.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Common_setorderAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<HashMap<String, Object>> listItem;
	private int mHeight;
	/**
	 * Row whose contents are hidden while it is being dragged; INVALID_POSITION matches no row.
	 */
	private int mInvisilePosition = AdapterView.INVALID_POSITION;
	/**
	 * Starts true and is only ever set to true, so the hiding and animation block in getView
	 * always runs.
	 */
	private boolean isChanged = true;
	private boolean mShowItem = false;
	/**
	 * Holds the same map references as listItem, not copies of them.
	 */
	private ArrayList<HashMap<String, Object>> mCopyList = new ArrayList<HashMap<String, Object>>();
	private boolean isSameDragDirection = true;
	/**
	 * -1 means no movement; 1 slides rows after the hidden row up; 0 slides rows before it down.
	 */
	private int mLastFlag = -1;
	private int mDragPosition = -1;
	public ImageLoader imageLoader; 
	DisplayImageOptions options;

	public Common_setorderAdapter(Context context, ArrayList<HashMap<String, Object>> lit) {
		mContext = context;
		listItem = lit;
		 this.imageLoader = ImageLoader.getInstance();
		   imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		   // 设置图片参数  
		    options = new DisplayImageOptions.Builder()  
		            .showImageOnLoading(R.drawable.common_waitting)      //设置图片在下载期间显示的图片  
		            .showImageForEmptyUri(R.drawable.common_empty)  //设置图片Uri为空或是错误的时候显示的图片  
		            .showImageOnFail(R.drawable.common_onfail)       //设置图片加载/解码过程中错误时候显示的图片  
		            .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中  
		            .cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中  
		            .considerExifParams(true)                   //是否考虑JPEG图像EXIF参数（旋转，翻转）  
		            .displayer(new RoundedBitmapDisplayer(20))    //设置成圆角图片    
		            .build();                                   //创建配置过得DisplayImageOption对象  
	}

	/**
	 * When true, the hidden row is drawn normally instead of blanked.
	 */
	public void showDropItem(boolean showItem) {
		mShowItem = showItem;
	}
	/**
	 * 
	 * 用户设置不可见item的position
	 * @param position
	 */
	public void setInvisiblePosition(int position) {
		mInvisilePosition = position;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e("listItem", String.valueOf(listItem.size()));
		// Both keys must be present with non-null values, or toString throws.
		HashMap<String, Object> map = listItem.get(position);
		// A fresh view is inflated on every call, so no hidden state or running animation carries
		// over from a recycled row.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.common_setorderlistitem,null);
		((TextView)convertView.findViewById(R.id.item_id)).setText(map.get("item_id").toString());
		((TextView)convertView.findViewById(R.id.service_name)).setText(map.get("service_name").toString());
		
		initItemView(position, convertView);
		
		LinearLayout drag_item_middle = (LinearLayout) convertView.findViewById(R.id.drag_item_middle);
		if (isChanged){
				if(position == mInvisilePosition && mShowItem == false){
				  // An alpha of zero makes the background transparent.
				  convertView.findViewById(R.id.drag_item_layout).setBackgroundColor(0x0000000);
			      convertView.findViewById(R.id.drag_item_image).setVisibility(View.INVISIBLE);
			      convertView.findViewById(R.id.drag_item_close_layout).setVisibility(View.INVISIBLE);
			      drag_item_middle.setVisibility(View.INVISIBLE);
				}
				// Example with the hidden row at 2 and height 80: flag 1 moves rows 3 and up by
				// -80 px, and flag 0 moves rows 0 and 1 by +80 px, closing the gap.
				if(mLastFlag != -1){
					if(mLastFlag == 1){
						if(position > mInvisilePosition){
							Animation animation;
							animation = getFromSelfAnimation(0, -mHeight);
							convertView.startAnimation(animation);
						}
					}else if(mLastFlag == 0){
							if(position < mInvisilePosition){
							Animation animation;
							animation = getFromSelfAnimation(0, mHeight);
							convertView.startAnimation(animation);
						}
					}
				}
		}	
		return convertView;
	}
	
	
	/**
	 * The listener keeps the position this view was bound at, which is the row it removes.
	 */
	private void initItemView(final int position , View convertView){
		
		if(convertView != null){
			convertView.findViewById(R.id.drag_item_close_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteItem(position);
					removeItem(position);
				}
			});
		}
	}
	/**
	 * Reads "item_id" and "its_type" and keeps neither; if either is missing, toString throws
	 * before removeItem runs.
	 */
	public void deleteItem(int position){
		HashMap<String, Object> datas = listItem.get(position);
		datas.get("item_id").toString();
		datas.get("its_type").toString();
	}
	/**
	 * 把start位置的数据移动到end位置
	 * @param start
	 * @param end
	 */
	public void exchange(int start, int end){
		// Example with [A,B,C,D,E]: exchange(1,3) inserts B at 4 and removes index 1, giving
		// [A,C,D,B,E]. exchange(3,1) inserts D at 1 and removes index 4, giving [A,D,B,C,E]. The
		// adapter is not notified.
		Object startObject = getItem(start);
		if(start < end){
			listItem.add(end+1, (HashMap<String, Object>) startObject);
			listItem.remove(start);
		}else{
			listItem.add(end, (HashMap<String, Object>) startObject);
			listItem.remove(start + 1);
		}
		isChanged = true;
	}
	/**
	 * 
	 * 更新拷贝的数据
	 * @param start
	 * @param end
	 */
	public void exchangeCopy(int start, int end){
		// Same moves on the snapshot; it needs copyList to have filled it first.
		Object startObject = getCopyItem(start);
		if(start < end){
			mCopyList.add(end+1, (HashMap<String, Object>) startObject);
			mCopyList.remove(start);
		}else{
			mCopyList.add(end, (HashMap<String, Object>) startObject);
			mCopyList.remove(start + 1);
		}
		isChanged = true;
	}
	private void removeItem(int pos){
		// Positions at or past the end are ignored; a removal redraws the list.
		if(listItem != null && listItem.size() > pos){
			listItem.remove(pos);
			notifyDataSetChanged();
		}
	}

	public Object getCopyItem(int position) {
		return mCopyList.get(position);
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
		// Ids are positions, so they change whenever rows move.
		return position;
	}
	/**
	 * Replaces the entry at position, which must be below the list size.
	 */
	public void addDragItem(int position , Object obj){
		listItem.remove(position);
		listItem.add(position, (HashMap<String, Object>) obj);
	}
	public void copyList() {
		mCopyList.clear();
		for(HashMap<String, Object> map:listItem){
			mCopyList.add(map);
		}
	}
	
	/**
	 * Rebuilds the live list from the snapshot without notifying the adapter.
	 */
	public void pastList(){
		listItem.clear();
		for(HashMap<String, Object> map:mCopyList){
			listItem.add(map);
		}
	}
	
	public void setIsSameDragDirection(boolean flag){
		isSameDragDirection = flag;
	}
	public void setLastFlag(int flag){
		mLastFlag = flag;
	}
	public void setHeight(int height){
		mHeight = height;
	}
	public void setCurrentDragPosition(int mDragPosition){
		this.mDragPosition = mDragPosition;
	}
	
	/**
	 * 获取自己View的平移动画
	 * @param x
	 * @param y
	 * @return
	 */
	private Animation getFromSelfAnimation(int x, int y){
		// Moves by the given pixels from the row's own place and holds there. It lasts 100 ms, and
		// the later setInterpolator call is the one in effect, so the motion accelerates.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.ABSOLUTE, x,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.ABSOLUTE, y);
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(100);
		translateAnimation.setInterpolator(new AccelerateInterpolator());	
		return translateAnimation;
	}
}
