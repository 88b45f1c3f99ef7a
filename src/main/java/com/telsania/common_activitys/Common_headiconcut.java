/*
 * Head icon cropping activity. onCreate decodes the given picture at a reduced sample size and
 * shows it. Confirm hands it to savecut, which writes the centred square as a JPEG and returns its
 * path. If the picture could not be decoded, confirm behaves like cancel.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.telsania.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪:显示传入的图片 fullpath,确定后取居中的正方形缩成 ICON_SIZE 见方,
 * 存为 /sdcard/zzt/photos/headicon/<时间>.jpg,把该路径作为 fullpath 返回。
 */
public class Common_headiconcut extends Activity {
	private static final int ICON_SIZE = 300;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_headiconcut);
		String fullpath = getIntent().getStringExtra("fullpath");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only reads the size, so the sample size is chosen before any pixels are
		// loaded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fullpath, opts);
		int sample = 1;
		// The sample doubles while both halved sides stay at least ICON_SIZE. A 4000x3000 picture
		// gives 2, 4, then 8 (500x375), since at 16 the height of 187 is too small. An unreadable
		// file reports no size, so the sample stays 1.
		while (opts.outWidth / (sample * 2) >= ICON_SIZE && opts.outHeight / (sample * 2) >= ICON_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		bitmap = BitmapFactory.decodeFile(fullpath, opts);
		if (bitmap == null) {
			Toast.makeText(this, "无法读取该图片", Toast.LENGTH_SHORT).show();
		} else {
			((ImageView) findViewById(R.id.cut_image)).setImageBitmap(bitmap);
		}

		Button confirm_Btn = (Button) findViewById(R.id.confirm_Btn);
		confirm_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bitmap == null) {
					cancel();
					return;
				}
				String cutpath = savecut();
				if (cutpath == null) {
					Toast.makeText(Common_headiconcut.this, "保存裁剪后的图片失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("fullpath", cutpath);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		Button return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	/** 裁出居中正方形并保存,失败时返回 null */
	private String savecut() {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Cropping 500x375 gives side 375 at x offset 62 and y 0, which is then scaled to 300x300;
		// a side under ICON_SIZE is kept without enlarging.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
				side, side);
		Bitmap icon = Bitmap.createScaledBitmap(square, Math.min(side, ICON_SIZE), Math.min(side, ICON_SIZE), true);
		File dir = new File(Environment.getExternalStorageDirectory(), "zzt/photos/headicon");
		// If the directory cannot be made, opening the file fails and savecut returns null.
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				icon.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// close runs in finally, so the stream is closed even when compress throws.
				out.close();
			}
		} catch (IOException e) {
			return null;
		}
		return file.getAbsolutePath();
	}

	private void cancel() {
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
