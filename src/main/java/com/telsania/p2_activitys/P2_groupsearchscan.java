/*
 * Group QR scan screen built on the shared scanner base. It supplies the title and hint text. When
 * the scanned text holds a group value, it returns that value as group_number; otherwise it shows
 * a tip and returns nothing.
 */
package com.telsania.p2_activitys;

import android.content.Intent;

import com.telsania.common_activitys.Common_qrscanbase;

/** 扫描群组二维码(hzzzt|group|show|群号),返回群号 group_number */
public class P2_groupsearchscan extends Common_qrscanbase {

	@Override
	protected String scanTitle() {
		return "扫码找群";
	}

	@Override
	protected String scanTiptext() {
		return "请将取景框对准群组的二维码";
	}

	@Override
	protected void handleResult(String result_str) {
		String value = codevalue(result_str, "group");
		// Both a null and an empty value mean the code is not a group code.
		if (value == null || value.equals("")) {
			showTip("这不是群组的二维码");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("group_number", value);
		returnResult(intent);
	}
}
