/*
 * Static helpers with no shared state: paths on external storage, file checks, bitmap scaling,
 * saving a bitmap as JPEG and drawing a view into a bitmap. The folder helpers call mkdirs and
 * ignore its result, so a failure to create a folder only shows later, when a file is written
 * there.
 */
package com.telsania.common_activitys;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File, SD card and bitmap helpers.
 */
public class Tools {

	/** The folder of the downloaded map markers, made when missing; it ends with "/". */
	public static String getMarkerpath() {
		// The folder is made on every call; mkdirs simply returns false when it already exists.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zzt/markers/";
		new File(path).mkdirs();
		return path;
	}

	public static boolean fileIsExists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Makes the folder path under the SD card root. */
	public static void makeSDpath(String path) {
		// path is taken relative to the external storage root, not as an absolute path.
		new File(Environment.getExternalStorageDirectory(), path).mkdirs();
	}

	public static void deleteFile(String path) {
		// The result of delete is ignored, so a missing or locked file goes unnoticed.
		new File(path).delete();
	}

	/** The last part of a path. */
	public static String getFileNameFromPath(String path) {
		// With no '/', lastIndexOf gives -1 and the whole path comes back; a path ending in '/'
		// gives an empty string.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The bitmap scaled to width x height. */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		// Separate x and y factors, so the aspect ratio is not kept: 200x100 scaled to 100x100
		// uses 0.5 on x and 1 on y.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Saves the bitmap as a JPEG file in dir, which is made when missing. */
	public static void savePhotoToSDCard(Bitmap bitmap, String dir, String file) {
		new File(dir).mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, file));
			// Quality 100 is the highest JPEG setting. Stream errors are only printed, so the
			// caller gets no sign of a failed save.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Draws the view, laid out at its own size when it isn't shown yet, into a bitmap. */
	public static Bitmap getViewBitmap(View view) {
		// A view that was never laid out has zero size, so it is measured with UNSPECIFIED and
		// takes the size it asks for.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(unspecified, unspecified);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		// At least 1 px each way, because createBitmap refuses a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
