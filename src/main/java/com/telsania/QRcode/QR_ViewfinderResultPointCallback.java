/*
 * Passes each candidate point ZXing reports during decoding on to the viewfinder, which draws it
 * as a dot.
 */
package com.telsania.QRcode;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/** 解码过程中找到的可能结果点交给取景框显示 */
public final class QR_ViewfinderResultPointCallback implements ResultPointCallback {

	private final QR_ViewfinderView viewfinderView;

	public QR_ViewfinderResultPointCallback(QR_ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		// Runs on the decoding thread; addPossibleResultPoint locks its list and uses
		// postInvalidate, so it may be called off the UI thread.
		viewfinderView.addPossibleResultPoint(point);
	}
}
