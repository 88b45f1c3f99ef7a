/*
 * Follows a mall checkout as user 42 against the p4amall stub. The confirm screen loads the cart
 * and delivery address, and its submit creates an order whose oid opens the order detail. That
 * screen's submit then adds a payable order and opens the shared payment screen. Each step asserts
 * that the id posted to the stub matches the one the previous screen passed on.
 */
package com.telsania.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_payorderdetail;
import com.telsania.p4_activitys.P4_btn28orderconfirm;
import com.telsania.p4_activitys.P4_btn28orderdetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Checking out the mall cart: the order is made, then handed to payment. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
	/**
	 * Started per test and stopped in the after-method, even after a failed assertion.
	 */
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void theCartBecomesAnOrderThatGoesToPayment() throws Exception {
		server = AppRun.server("p4amall");
		AppRun.login(42);
		P4_btn28orderconfirm confirm = AppRun.open(P4_btn28orderconfirm.class, new Intent());
		// The cart is fetched for the logged-in uid, so the login has to come before the screen
		// opens.
		assertEquals("42", AppRun.sent(server, "orderconfirm_getlist.php").fields.get("uid"));
		assertTrue(AppRun.texts(confirm).contains("18 Long River Road, East Town"));
		confirm.findViewById(R.id.submit_order).performClick();
		assertEquals("42", AppRun.sent(server, "orderconfirm_submit.php").fields.get("uid"));
		Intent toOrder = AppRun.nextStarted();
		assertEquals(P4_btn28orderdetail.class.getName(), toOrder.getComponent().getClassName());
		// oid 300 from the submit is the key the order-detail screen posts back below.
		assertEquals("300", toOrder.getStringExtra("oid"));

		P4_btn28orderdetail order = AppRun.open(P4_btn28orderdetail.class, toOrder);
		assertEquals("300", AppRun.sent(server, "orderdetail_getlist.php").fields.get("oid"));
		// The button bar must be visible before its submit is clicked; if the detail screen hides
		// it, the test fails here.
		assertEquals(View.VISIBLE, order.findViewById(R.id.btn_LinearLayout).getVisibility());
		order.findViewById(R.id.submit_order).performClick();
		assertEquals("300", AppRun.sent(server, "add_neworder.php").fields.get("oid"));
		Intent pay = AppRun.nextStarted();
		assertEquals(Common_payorderdetail.class.getName(), pay.getComponent().getClassName());
		// The payment screen gets list_id 9001, which differs from the oid, from the add_neworder
		// step.
		assertEquals("9001", pay.getStringExtra("list_id"));
	}
}
