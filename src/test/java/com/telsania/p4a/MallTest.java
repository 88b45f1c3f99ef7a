/*
 * Drives the mall checkout screens against the "p4amall" stub server as user 42. Each step opens a
 * screen, checks the request it sent, then clicks and follows the Intent it starts into the next
 * screen. The fields and extras asserted tie the screens together: the uid reaches the order
 * calls, oid 300 goes from the submitted order to the detail, and list_id 9001 goes from the
 * detail to payment. The last two tests check that shipping info is saved over TLS and that the
 * goods grid scrolls during a reload.
 */
package com.telsania.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_payorderdetail;
import com.telsania.p4_activitys.P4_btn28;
import com.telsania.p4_activitys.P4_btn28orderconfirm;
import com.telsania.p4_activitys.P4_btn28orderdetail;
import com.telsania.p4_activitys.P4_btn28shippingaddressupdate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Checking out the mall cart: the order is made, then handed to payment. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
	private StubServer server;

	@After
	public void stop() {
		// The null check covers tests that have already stopped the server and cleared the field.
		if (server != null) server.stop();
	}

	@Test
	public void theCartBecomesAnOrderThatGoesToPayment() throws Exception {
		server = AppRun.server("p4amall");
		AppRun.login(42);
		P4_btn28orderconfirm confirm = AppRun.open(P4_btn28orderconfirm.class, new Intent());
		// Opening the confirm screen alone must send the order list request with the logged-in id,
		// 42, as uid.
		assertEquals("42", AppRun.sent(server, "orderconfirm_getlist.php").fields.get("uid"));
		// The address is text from the stub's reply, so seeing it shows the reply was rendered.
		assertTrue(AppRun.texts(confirm).contains("18 Long River Road, East Town"));
		confirm.findViewById(R.id.submit_order).performClick();
		assertEquals("42", AppRun.sent(server, "orderconfirm_submit.php").fields.get("uid"));
		Intent toOrder = AppRun.nextStarted();
		assertEquals(P4_btn28orderdetail.class.getName(), toOrder.getComponent().getClassName());
		// The oid extra, 300, is what the order detail screen later sends as oid to both of its
		// calls.
		assertEquals("300", toOrder.getStringExtra("oid"));

		P4_btn28orderdetail order = AppRun.open(P4_btn28orderdetail.class, toOrder);
		assertEquals("300", AppRun.sent(server, "orderdetail_getlist.php").fields.get("oid"));
		// The button row must be visible for the submit click below to reach a shown view.
		assertEquals(View.VISIBLE, order.findViewById(R.id.btn_LinearLayout).getVisibility());
		order.findViewById(R.id.submit_order).performClick();
		assertEquals("300", AppRun.sent(server, "add_neworder.php").fields.get("oid"));
		Intent pay = AppRun.nextStarted();
		assertEquals(Common_payorderdetail.class.getName(), pay.getComponent().getClassName());
		// The payment screen gets list_id 9001, a value that differs from the oid sent in
		// add_neworder.php.
		assertEquals("9001", pay.getStringExtra("list_id"));
	}

	@Test
	public void shippingInfoIsSavedOverTls() throws Exception {
		server = AppRun.server("p4amall");
		AppRun.login(42);
		P4_btn28shippingaddressupdate ship = AppRun.open(P4_btn28shippingaddressupdate.class, new Intent());
		((EditText) ship.findViewById(R.id.shipping_name)).setText("Li Lei");
		((EditText) ship.findViewById(R.id.shipping_mobile)).setText("13912345678");
		((EditText) ship.findViewById(R.id.update_address)).setText("18 Long River Road");
		ship.findViewById(R.id.save_Btn).performClick();
		StubServer.Request save = AppRun.sent(server, "shipping_updateinfos.php");
		assertEquals("13912345678", save.fields.get("shipping_mobile"));
		assertTrue(save.secure);
	}

	@Test
	public void goodsGridScrollsWhileTheTitleReloadsIt() throws Exception {
		server = AppRun.server("p4amall");
		AppRun.login(42);
		Activity goods = AppRun.open(P4_btn28.class, new Intent());
		assertEquals(0, AppRun.scrollWhileTheTitleReloads(server, goods, R.id.this_gridview));
		// Clearing the field makes the @After hook skip its stop call.
		server = null; // the helper stopped it
	}
}
