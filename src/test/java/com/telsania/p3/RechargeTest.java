/*
 * Walks a recharge of 100. The amount screen passes recharge_money to the confirm screen, which
 * starts the payment-style screen. Choosing Alipay finishes that screen and starts PayDemoActivity
 * with order T100. The helper runs that activity and the result screen it starts, first unpaid and
 * then after setPaidForTests(true), reading the title and the result query each time. The paid
 * flag is static, so @After resets it.
 */
package com.telsania.p3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p3_activitys.P3_asetting_setrecharge;
import com.telsania.p3_activitys.P3_asetting_setrechargeconfirm;
import com.telsania.p3_activitys.P3_asetting_setrechargeresult;
import com.telsania.p3_activitys.P3_asetting_setrechargestyle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Recharge 100 through Alipay: unpaid by default, reported as failed; paid only when a test sets it. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
	private StubServer server;

	@After
	public void stop() {
		// The flag is static and outlives the test; resetting it keeps later tests unpaid by
		// default.
		PayDemoActivity.setPaidForTests(false);
		if (server != null) server.stop();
	}

	@Test
	public void alipayRechargeReportsItsOutcome() throws Exception {
		server = AppRun.server("p3recharge");
		AppRun.login(7);
		P3_asetting_setrecharge r = AppRun.open(P3_asetting_setrecharge.class, new Intent());
		RadioButton hundred = (RadioButton) r.findViewById(R.id.money_num100);
		hundred.setChecked(true);
		r.findViewById(R.id.submit_Btn).performClick();
		Intent next = AppRun.nextStarted();
		assertEquals("100", next.getStringExtra("recharge_money"));
		P3_asetting_setrechargeconfirm c = AppRun.open(P3_asetting_setrechargeconfirm.class, next);
		c.findViewById(R.id.submit_Btn).performClick();
		P3_asetting_setrechargestyle s = AppRun.open(P3_asetting_setrechargestyle.class, AppRun.nextStarted());
		s.findViewById(R.id.zhifubao_LinearLayout).performClick();
		// Choosing a style finishes the style screen; waiting for that ensures the payment intent
		// has been started.
		AppRun.until(() -> s.isFinishing());
		Intent pay = AppRun.nextStarted();
		assertEquals(PayDemoActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("T100", pay.getStringExtra("orderid"));

		assertEquals("充值失败", result(pay));
		String q = AppRun.last(server, "get_setrechargeresultinfos.php").query;
		// The fields must appear in this order in the query, and result_str must be last, so its
		// value is checked with endsWith.
		assertTrue(q, q.contains("recharge_money=100&recharge_style=zhifubao&orderid=T100") && q.endsWith("result_str=failure"));

		PayDemoActivity.setPaidForTests(true);
		// The same payment intent is replayed with only the paid flag changed, so the new title
		// and result_str come from that flag alone.
		assertEquals("充值成功", result(pay));
		assertTrue(AppRun.last(server, "get_setrechargeresultinfos.php").query.endsWith("result_str=success"));
	}

	/** Runs the payment stand-in, then the result screen it opens; returns that screen's title. */
	private String result(Intent pay) throws Exception {
		AppRun.open(PayDemoActivity.class, pay);
		final P3_asetting_setrechargeresult res = AppRun.open(P3_asetting_setrechargeresult.class, AppRun.nextStarted());
		// A name from the fixture marks that the result data has loaded before the title is read.
		AppRun.until(() -> AppRun.texts(res).contains("小王"));
		return ((android.widget.TextView) res.findViewById(R.id.show_Title)).getText().toString();
	}
}
