/*
 * Runs the real barcode decode for one preview frame at a time on the thread whose looper it is
 * bound to. Each frame is rotated to portrait, cropped through
 * QR_CameraManager.buildLuminanceSource, and read by a MultiFormatReader configured once with the
 * given hints. The outcome goes to whichever scan screen owns this handler, and the quit message
 * stops that looper.
 */
package com.telsania.QRcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telsania.R;
import com.telsania.common_activitys.Common_qrscanbase;
import com.telsania.common_activitys.Common_saoyisao;
import com.telsania.p4_activitys.P4_btn18tablescan;
import com.telsania.p4_activitys.P4_btn31mycarpositionscan;

import java.util.Hashtable;

/**
 * 在解码线程上用ZXing解码预览帧。R.id.decode 带一帧预览数据(arg1宽, arg2高),
 * 结果以 R.id.decode_succeeded(Result, Bundle "barcode_bitmap") 或 R.id.decode_failed
 * 发给扫描界面的 getHandler()。R.id.quit 结束解码线程。
 */
final class QR_DecodeHandler extends Handler {

	private static final String TAG = QR_DecodeHandler.class.getSimpleName();

	/**
	 * Kept as Object because several unrelated screen classes use this handler; activityHandler
	 * picks the matching getHandler.
	 */
	private final Object activity;
	private final MultiFormatReader multiFormatReader;
	private final String type;

	QR_DecodeHandler(Object activity, Hashtable<DecodeHintType, Object> hints, String type) {
		multiFormatReader = new MultiFormatReader();
		// Hints are set once here, and decodeWithState reuses them for every frame.
		multiFormatReader.setHints(hints);
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case R.id.quit:
			// Ends the looper of the current thread, so no later decode messages are handled.
			Looper.myLooper().quit();
			break;
		default:
			break;
		}
	}

	/** 扫描界面当前的消息处理器 */
	private Handler activityHandler() {
		// Checked in this order; any other object is cast to Common_saoyisao.
		if (activity instanceof Common_qrscanbase) {
			return ((Common_qrscanbase) activity).getHandler();
		} else if (activity instanceof P4_btn31mycarpositionscan) {
			return ((P4_btn31mycarpositionscan) activity).getHandler();
		} else if (activity instanceof P4_btn18tablescan) {
			return ((P4_btn18tablescan) activity).getHandler();
		}
		return ((Common_saoyisao) activity).getHandler();
	}

	private void decode(byte[] data, int width, int height) {
		long start = System.currentTimeMillis();
		// 竖屏预览:帧数据旋转90度
		byte[] rotatedData = new byte[data.length];
		// Clockwise turn of the luminance plane: pixel (x,y) of a width x height frame lands at
		// row x, column height-1-y. Example with width 4 and height 2: (0,0) goes to index 1 and
		// (0,1) to index 0. Only the first width*height bytes are moved, and the crop never reads
		// past them.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotatedData[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// Swapped so the crop and the reader see the rotated dimensions.
		int tmp = width;
		width = height;
		height = tmp;

		QR_PlanarYUVLuminanceSource source = QR_CameraManager.get().buildLuminanceSource(rotatedData, width,
				height, type);
		Result rawResult = null;
		try {
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// 本帧没有可识别的码
		} finally {
			// Reset even on failure so state from this frame does not carry into the next
			// decodeWithState.
			multiFormatReader.reset();
		}

		Handler target = activityHandler();
		// With no target handler the outcome is dropped and no message is sent.
		if (target == null) {
			return;
		}
		if (rawResult != null) {
			Log.d(TAG, "Found barcode (" + (System.currentTimeMillis() - start) + " ms):\n" + rawResult);
			Message message = Message.obtain(target, R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			// A greyscale thumbnail of the cropped area travels with the result under
			// SYS_DecodeThread.BARCODE_BITMAP.
			bundle.putParcelable(SYS_DecodeThread.BARCODE_BITMAP, source.renderCroppedGreyscaleBitmap());
			message.setData(bundle);
			message.sendToTarget();
		} else {
			// Sent for every frame that yields no result.
			Message.obtain(target, R.id.decode_failed).sendToTarget();
		}
	}
}
