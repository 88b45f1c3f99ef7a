/*
 * Follows an investment on the p3zhongchou fixture for uid 7. The overview screen leads to the
 * new-investment screen, where choosing 1000 passes invest_money to the confirm screen. Submitting
 * it records the amount, and the answer starts the investment detail with list_id 9. That detail's
 * submit creates an order for id 9, and the answer starts the payment-order screen with the
 * order's own id.
 */
package com.telsania.p3;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RadioButton;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_payorderdetail;
import com.telsania.p3_activitys.P3_asetting_setzhongchou;
import com.telsania.p3_activitys.P3_asetting_setzhongchou_investrelistdetail;
import com.telsania.p3_activitys.P3_asetting_setzhongchou_newinvest;
import com.telsania.p3_activitys.P3_asetting_setzhongchou_newinvestconfirm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Investing 1000 creates an investment, whose detail makes a payable order. */
@RunWith(RobolectricTestRunner.class)
public class ZhongchouTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void investmentBecomesPayableOrder() throws Exception {
		server = AppRun.server("p3zhongchou");
		AppRun.login(7);
		final P3_asetting_setzhongchou z = AppRun.open(P3_asetting_setzhongchou.class, new Intent().putExtra("uid", "7"));
		// The fixture's total appearing marks the loaded data before the button is pressed.
		AppRun.until(() -> AppRun.texts(z).contains("100万"));
		z.findViewById(R.id.zhongchou_btn).performClick();
		P3_asetting_setzhongchou_newinvest n = AppRun.open(P3_asetting_setzhongchou_newinvest.class, AppRun.nextStarted());
		RadioButton thousand = (RadioButton) n.findViewById(R.id.money_num1000);
		thousand.setChecked(true);
		n.findViewById(R.id.submit_Btn).performClick();
		Intent next = AppRun.nextStarted();
		assertEquals("1000", next.getStringExtra("invest_money"));
		final P3_asetting_setzhongchou_newinvestconfirm c = AppRun.open(P3_asetting_setzhongchou_newinvestconfirm.class, next);
		// The confirm screen's figure is awaited so the submit runs on loaded data; only
		// invest_money is checked in the request.
		AppRun.until(() -> AppRun.texts(c).contains("￥1200"));
		c.findViewById(R.id.submit_Btn).performClick();
		AppRun.until(() -> AppRun.last(server, "submit_confirem.php") != null);
		assertEquals("1000", AppRun.last(server, "submit_confirem.php").fields.get("invest_money"));
		// One idle step lets the submit answer be handled and the next screen be started.
		AppRun.idle(1);
		next = AppRun.nextStarted();
		// list_id 9 is the new investment's id from the answer; the detail opened with it is the
		// one that order_id 9 later names.
		assertEquals("9", next.getStringExtra("list_id"));

		final P3_asetting_setzhongchou_investrelistdetail d = AppRun.open(P3_asetting_setzhongchou_investrelistdetail.class, next);
		AppRun.until(() -> AppRun.texts(d).contains("余额"));
		d.findViewById(R.id.submit_Btn).performClick();
		AppRun.until(() -> AppRun.last(server, "add_neworder.php") != null);
		assertEquals("9", AppRun.last(server, "add_neworder.php").fields.get("order_id"));
		// As above, one idle step lets the order answer start the payment screen.
		AppRun.idle(1);
		next = AppRun.nextStarted();
		assertEquals(Common_payorderdetail.class.getName(), next.getComponent().getClassName());
		// The payment screen gets the new order's id, 77, not the investment id 9.
		assertEquals("77", next.getStringExtra("list_id"));
	}
}
