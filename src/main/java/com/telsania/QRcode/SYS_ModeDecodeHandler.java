/*
 * Shared decoder for the face, plate and object scan modes; each subclass supplies its request and
 * success message codes and its crop type. A frame is rotated and cropped as in QR_DecodeHandler,
 * but no reader runs. A success is reported only when the GlobalData scan flag is positive, and
 * the flag is cleared so one press yields one result.
 */
package com.telsania.QRcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.telsania.R;
import com.telsania.common_activitys.Common_saoyisao;
import com.telsania.common_activitys.GlobalData;

/**
 * 人脸、车牌、物体扫描模式的解码处理,与 WORD_DecodeHandler 相同:旋转预览帧,只在
 * GlobalData.getsaoyisaotype()>0(再次点击模式按钮)时给出一个结果并把该值清零,否则回报 decode_failed。
 */
abstract class SYS_ModeDecodeHandler extends Handler {

	private final Common_saoyisao activity;
	private final int decodeId;
	private final int succeededId;
	private final String type;

	SYS_ModeDecodeHandler(Common_saoyisao activity, String type, int decodeId, int succeededId) {
		this.activity = activity;
		this.type = type;
		this.decodeId = decodeId;
		this.succeededId = succeededId;
	}

	@Override
	public void handleMessage(Message message) {
		// The message codes are per-instance fields, so a switch on constants cannot be used here.
		if (message.what == decodeId) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		// The application object must be GlobalData for this cast to work.
		GlobalData gdata = (GlobalData) activity.getApplicationContext();
		long start = System.currentTimeMillis();
		byte[] rotatedData = new byte[data.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotatedData[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// The rotated dimensions are passed directly, height as width, instead of swapping the
		// variables.
		QR_PlanarYUVLuminanceSource source = QR_CameraManager.get().buildLuminanceSource(rotatedData, height,
				width, type);
		Result rawResult = null;
		if (gdata.getsaoyisaotype() > 0) {
			// Cleared before reporting, so the following frames fail again until the flag is set
			// anew.
			gdata.setsaoyisaotype(0);
			// The result is built from fixed text and the rotated frame, tagged UPC_A, with an
			// array of ten empty points.
			rawResult = new Result("11111", rotatedData, new ResultPoint[10], BarcodeFormat.UPC_A, start);
		}
		if (rawResult != null) {
			Message message = Message.obtain(activity.getHandler(), succeededId, rawResult);
			Bundle bundle = new Bundle();
			bundle.putParcelable(SYS_DecodeThread.BARCODE_BITMAP, source.renderCroppedGreyscaleBitmap());
			message.setData(bundle);
			message.sendToTarget();
		} else {
			// Any frame seen without the flag is reported as failed to the same screen handler.
			Message.obtain(activity.getHandler(), R.id.decode_failed).sendToTarget();
		}
	}
}
