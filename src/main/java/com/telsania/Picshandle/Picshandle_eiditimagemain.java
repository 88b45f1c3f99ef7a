/*
 * Loads the image at the path extra, scaled down when it is large, lets the user rotate or mirror
 * it through a four-item grid menu, and writes the result back over the same file. Every edit
 * replaces bitmap with a new transformed copy, so edits stack in order, and save compresses
 * whatever bitmap holds at that moment. Saving writes to a temporary file beside the original and
 * renames it over the original only after compression succeeds. Tapping the image shows or hides
 * the menu.
 */
package com.telsania.Picshandle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.telsania.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 编辑图片(extra path)：左转、右转、水平翻转，保存回原文件。点图片显示/隐藏菜单。
 */
public class Picshandle_eiditimagemain extends Activity implements Picshandle_OnMenuClickListener {
	/**
	 * Grid positions match the switch in onMenuItemClick: 0 turns left, 1 turns right, 2 flips,
	 * and anything else saves.
	 */
	private static final String[] MENU = { "左转", "右转", "水平翻转", "保存" };
	private String path;
	private Bitmap bitmap;
	private ImageView edit_image;
	private GridView editmenu_gridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picshandle_eiditimagemain);
		path = getIntent().getExtras().getString("path");
		edit_image = (ImageView) findViewById(R.id.edit_image);
		editmenu_gridview = (GridView) findViewById(R.id.editmenu_gridview);
		editmenu_gridview.setNumColumns(MENU.length);
		editmenu_gridview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, MENU));
		editmenu_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMenuItemClick(parent, view, position);
			}
		});
		edit_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editmenu_gridview.getVisibility() == View.VISIBLE) {
					hideMenu();
				} else {
					editmenu_gridview.setVisibility(View.VISIBLE);
				}
			}
		});
		((Button) findViewById(R.id.return_backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 大图按比例缩小到边长不超过2048再编辑
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This first pass reads only the size into outWidth and outHeight and allocates no pixels.
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// For a 5000 by 3000 image the sample size goes to 2, but 2500 is still over 2048, so it
		// goes to 4 and the bitmap is 1250 by 750.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 2048) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, opts);
		// A file that cannot be decoded ends the screen before any edit can run.
		if (bitmap == null) {
			Toast.makeText(this, "无法打开图片", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		edit_image.setImageBitmap(bitmap);
	}

	@Override
	public void onMenuItemClick(AdapterView<?> adapterView, View view, int position) {
		Matrix m = new Matrix();
		switch (position) {
		case 0:
			m.postRotate(-90);
			break;
		case 1:
			m.postRotate(90);
			break;
		case 2:
			m.postScale(-1, 1);
			break;
		default:
			save();
			return;
		}
		// Each step builds from the current bitmap, so a left turn followed by a right turn
		// returns to the starting orientation; a 90 degree turn swaps width and height.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		edit_image.setImageBitmap(bitmap);
	}

	@Override
	public void hideMenu() {
		editmenu_gridview.setVisibility(View.GONE);
	}

	private void save() {
		try {
			// Writing to a sibling file first means a failed write leaves the original untouched.
			File tmp = new File(path + ".tmp");
			FileOutputStream out = new FileOutputStream(tmp);
			boolean ok;
			try {
				// The format follows the extension: a .png name stays PNG, and any other name is
				// written as JPEG at quality 90, which PNG ignores.
				ok = bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// Closed in finally, so the stream is released even if compress throws.
				out.close();
			}
			// A failed compress and a failed rename both remove the temp file and take the failure
			// path with its toast.
			if (!ok || !tmp.renameTo(new File(path))) {
				tmp.delete();
				throw new IOException("compress failed");
			}
			Toast.makeText(this, "已保存", Toast.LENGTH_SHORT).show();
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}
}
