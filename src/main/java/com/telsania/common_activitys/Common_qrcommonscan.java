/*
 * Scan screen that returns any decoded text, from a QR code or a barcode, as scanresult_str. It
 * does no checking, so the first decode always finishes the screen.
 */
package com.telsania.common_activitys;

import android.content.Intent;

/** 扫描任意二维码或条形码,返回扫到的文字 scanresult_str */
public class Common_qrcommonscan extends Common_qrscanbase {

	@Override
	protected String scanTitle() {
		return "扫一扫";
	}

	@Override
	protected String scanTiptext() {
		return "请将取景框对准二维码或条形码";
	}

	@Override
	protected void handleResult(String result_str) {
		Intent intent = new Intent();
		intent.putExtra("scanresult_str", result_str);
		returnResult(intent);
	}
}
