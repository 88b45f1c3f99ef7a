// Billing stand-in for the Alipay payment screen (no payment service here). It answers "not paid":
// it opens the recharge result screen with result_str "failure", the way the recharge flow reads
// an outcome, and closes. Only a test's own call to setPaidForTests may make it answer "success".
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telsania.p3_activitys.P3_asetting_setrechargeresult;

public class PayDemoActivity extends Activity {
	private static boolean paid = false;

	/** For tests only: makes the next payments answer paid (true) or unpaid (false). */
	public static void setPaidForTests(boolean value) {
		paid = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(paid ? RESULT_OK : RESULT_CANCELED);
		Intent intent = new Intent(this, P3_asetting_setrechargeresult.class);
		intent.putExtra("result_str", paid ? "success" : "failure");
		startActivity(intent);
		finish();
	}
}
