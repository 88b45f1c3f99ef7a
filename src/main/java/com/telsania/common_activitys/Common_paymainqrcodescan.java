/*
 * Scan screen that accepts an order code and returns its number to the caller as order_number.
 * Camera handling and result delivery come from Common_qrscanbase.
 */
package com.telsania.common_activitys;

import android.content.Intent;

/** 扫描订单二维码,返回订单号 order_number */
public class Common_paymainqrcodescan extends Common_qrscanbase {

	@Override
	protected String scanTitle() {
		return "扫码支付";
	}

	@Override
	protected String scanTiptext() {
		return "请将取景框对准订单二维码";
	}

	@Override
	protected void handleResult(String result_str) {
		// Codes without the hzzzt prefix come back unchanged, so any foreign code is accepted as
		// an order number.
		String value = codevalue(result_str, "order");
		if (value == null || value.equals("")) {
			showTip("这不是订单二维码");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("order_number", value);
		returnResult(intent);
	}
}
