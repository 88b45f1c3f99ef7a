/*
 * Picture chooser activity. onCreate reads every image path from the media store into picpaths,
 * newest first, and shows them in a grid whose cells draw through Common_localpicslistViewHolder.
 * A tap returns the tapped path with RESULT_OK; back and the return button give RESULT_CANCELED.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.telsania.Picshandle.Picshandle_mainCommonAdapter;
import com.telsania.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选一张本地图片:网格列出媒体库中的图片(新的在前),点一张返回其完整路径 fullpath。
 */
public class Common_localpicslist extends Activity {
	/**
	 * Holds the paths in grid order, so a grid position indexes it directly.
	 */
	private final List<String> picpaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_localpicslist);
		TextView show_Title = (TextView) findViewById(R.id.show_Title);
		// Only the DATA column is read, as it holds the file path; sorting on DATE_MODIFIED
		// descending puts the newest first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor is treated as no pictures.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				picpaths.add(cursor.getString(0));
			}
			cursor.close();
		}
		show_Title.setText(picpaths.size() == 0 ? "没有本地图片" : "本地图片(" + picpaths.size() + ")");

		GridView id_gridView = (GridView) findViewById(R.id.id_gridView);
		id_gridView.setAdapter(new Picshandle_mainCommonAdapter<String>(this, picpaths,
				R.layout.common_localpicslistitem) {
			@Override
			public void convert(Common_localpicslistViewHolder helper, String item) {
				// The placeholder is set first because setImageByUrl keeps the old picture when
				// decoding fails, so an undecodable file shows the placeholder rather than
				// whatever the cell held before.
				helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
				helper.setImageByUrl(R.id.id_item_image, item);
			}
		});
		id_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("fullpath", picpaths.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		Button return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED, new Intent());
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
