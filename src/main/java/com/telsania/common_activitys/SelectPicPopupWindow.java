/*
 * Builds a full-width popup, as high as its content, from a layout with three buttons. Take-photo
 * and pick-photo share the caller's single listener, which must tell them apart by the clicked
 * view; cancel only dismisses. Showing the popup is left to the caller.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.telsania.R;

/**
 * The bottom menu for getting a picture: take a photo or pick one from the album go to the
 * caller's listener, cancel closes the menu.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		// The final true makes the popup focusable, so it receives key presses such as back while
		// shown.
		super(View.inflate(context, R.layout.common_selectpicpopupwindow, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		Button takePhoto = (Button) view.findViewById(R.id.btn_take_photo);
		Button pickPhoto = (Button) view.findViewById(R.id.btn_pick_photo);
		Button cancel = (Button) view.findViewById(R.id.btn_cancel);
		takePhoto.setText("拍照");
		pickPhoto.setText("从相册选择");
		cancel.setText("取消");
		takePhoto.setOnClickListener(itemsOnClick);
		pickPhoto.setOnClickListener(itemsOnClick);
		// Cancel gets its own listener, so the caller's listener only ever sees the two picture
		// buttons.
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// A translucent black backdrop behind the buttons.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
