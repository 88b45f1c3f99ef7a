/*
 * Scan screen for a friend's QR code: a code whose "users" value is non-empty is returned as
 * return_number, and any other scan only shows a tip.
 */
package com.telsania.common_activitys;

import android.content.Intent;

/** 扫描好友二维码,返回号码 return_number */
public class Common_addnewtargetscan extends Common_qrscanbase {

	@Override
	protected String scanTitle() {
		return "扫码添加";
	}

	@Override
	protected String scanTiptext() {
		return "请将取景框对准好友的二维码";
	}

	@Override
	protected void handleResult(String result_str) {
		String value = codevalue(result_str, "users");
		if (value == null || value.equals("")) {
			showTip("这不是好友的二维码");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("return_number", value);
		returnResult(intent);
	}
}
