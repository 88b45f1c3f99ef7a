package com.telsania.QRcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.telsania.R;
import com.telsania.common_activitys.Common_saoyisao;
import com.telsania.common_activitys.GlobalData;

import java.util.Hashtable;

/**
 * Handles frames on the looper of the thread that created it. R.id.word carries a preview frame
 * with the width in arg1 and the height in arg2. R.id.quit stops that looper.
 */
final class WORD_DecodeHandler extends Handler {

	private static final String TAG = WORD_DecodeHandler.class.getSimpleName();

	private String type="word";//解码类型
	
	private final Common_saoyisao activity;
	private final MultiFormatReader multiFormatReader;

	WORD_DecodeHandler(Common_saoyisao activity,
			Hashtable<DecodeHintType, Object> hints,String type) {
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		this.activity = activity;
		
		Log.e("WORD_DecodeHandler get type", type);


	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.word:
			decode((byte[]) message.obj, message.arg1, message.arg2,type);
			break;
		case R.id.quit:
			// Stops the current thread's looper, so this handler processes no further messages.
			Looper.myLooper().quit();
			break;
		default:
			break;
		}
	}
	
	private void settype(String para_type)
	{
		type=para_type;
		
		
	}

	/**
	 * Rotate the preview frame and report a fixed result when a scan
	 * has been requested; otherwise report a failed decode.
	 * 
	 * @param data
	 *            The YUV preview frame.
	 * @param width
	 *            The width of the preview frame.
	 * @param height
	 *            The height of the preview frame.
	 */
	private void decode(byte[] data, int width, int height,String para_type) {
		Log.e("WORD_DecodeHandler decode", "start");
		
		GlobalData gdata=(GlobalData)activity.getApplicationContext();
		gdata.getsaoyisaotype();
		long start = System.currentTimeMillis();
		Result rawResult = null;

		// rotate the frame by 90 degrees
		byte[] rotatedData = new byte[data.length];
		// Pixel (x, y) moves to row x, column height-1-y. For example, with width 4 and height 2,
		// (0,0) lands at index 1 and (3,1) at 3*2+2-1-1 = 6. Only the first width*height bytes are
		// written; the rest of rotatedData stays zero.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}
		// The rotated frame is height pixels wide and width pixels tall, so the luminance source
		// needs the swapped sizes.
		int tmp = width; // swap width and height for the rotated frame
		width = height;
		height = tmp;

		QR_PlanarYUVLuminanceSource source = QR_CameraManager.get()
				.buildLuminanceSource(rotatedData, width, height,para_type);
		new BinaryBitmap(new HybridBinarizer(source));

			Log.e("word getsaoyisaotype",String.valueOf(gdata.getsaoyisaotype()));

			// A result is made only while the global counter is positive. Resetting it to 0 means
			// later frames report decode_failed until it is set again.
			if(gdata.getsaoyisaotype()>0)
			{
				
				gdata.setsaoyisaotype(0);
				
				// a pending scan request yields a fixed placeholder result
				ResultPoint[] points = new ResultPoint[10];

				rawResult = new Result("11111", rotatedData, points,
						BarcodeFormat.UPC_A, start);
	
			}

		// On success, the activity's handler receives the result plus the cropped greyscale bitmap
		// under "barcode_bitmap".
		if (rawResult != null) {
			long end = System.currentTimeMillis();
			Log.d(TAG,
					"Found barcode (" + (end - start) + " ms):\n"
							+ rawResult.toString());
			Message message = Message.obtain(activity.getHandler(),
					R.id.word_succeeded, rawResult);
			Bundle bundle = new Bundle();
			bundle.putParcelable("barcode_bitmap",
					source.renderCroppedGreyscaleBitmap());
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message message = Message.obtain(activity.getHandler(),
					R.id.decode_failed);
			message.sendToTarget();
		}
	}

}
