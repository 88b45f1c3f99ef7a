/*
 * Generic list adapter that builds each row through a shared view-holder helper and an abstract
 * convert step. getView asks the helper for a holder based on convertView and the layout id. It
 * then lets the subclass fill that holder via convert and returns the holder's root view. Count
 * and item come straight from the backing list.
 */
package com.telsania.Picshandle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsania.common_activitys.Common_localpicslistViewHolder;

import java.util.List;

public abstract class Picshandle_mainCommonAdapter<T> extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public Picshandle_mainCommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Common_localpicslistViewHolder viewHolder = getViewHolder(position, convertView, parent);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    public abstract void convert(Common_localpicslistViewHolder helper, T item);

    private Common_localpicslistViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return Common_localpicslistViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
    }

}
