/*
 * Scan screen that accepts an audio code and returns its value as scanresult_str. Camera handling
 * and result delivery come from Common_qrscanbase.
 */
package com.telsania.common_activitys;

import android.content.Intent;

/** 扫描音频二维码,返回扫到的内容 scanresult_str */
public class Common_qraudioscan extends Common_qrscanbase {

	@Override
	protected String scanTitle() {
		return "扫码听音频";
	}

	@Override
	protected String scanTiptext() {
		return "请将取景框对准音频二维码";
	}

	@Override
	protected void handleResult(String result_str) {
		// Codes without the hzzzt prefix come back unchanged, so any foreign code passes this
		// check.
		String value = codevalue(result_str, "audio");
		if (value == null || value.equals("")) {
			showTip("这不是音频二维码");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("scanresult_str", value);
		returnResult(intent);
	}
}
