/*
 * Walks a phone top-up as user 42 against the "p4atopup" stub server. The entry form checks the
 * number and amount locally, then hands them to the confirm screen as extras. The confirm screen
 * loads over TLS, submits the same two values, and opens the new order by its list_id. A second
 * test gives an amount of 600, which the confirm screen refuses on the client before it submits
 * anything.
 */
package com.telsania.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p4_activitys.P4_btn11;
import com.telsania.p4_activitys.P4_btn11confirm;
import com.telsania.p4_activitys.P4_btn11mylistdetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A phone top-up from the entry form through the confirm screen to the new order. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
	private StubServer server;

	@After
	public void stop() {
		// Skips the stop when a test never started a server.
		if (server != null) server.stop();
	}

	@Test
	public void topUpIsConfirmedAndOpensTheNewOrder() throws Exception {
		server = AppRun.server("p4atopup");
		AppRun.login(42);
		P4_btn11 form = AppRun.open(P4_btn11.class, new Intent());
		((EditText) form.findViewById(R.id.inputmobile_num)).setText("1380000");
		form.findViewById(R.id.submit_Btn).performClick();
		assertEquals("手机格式错误！", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.inputmobile_num)).setText("13912345678");
		RadioButton r300 = (RadioButton) form.findViewById(R.id.money_num300);
		// Checking the 300 radio button is what sets the money_num extra to "300".
		r300.setChecked(true);
		form.findViewById(R.id.submit_Btn).performClick();
		Intent toConfirm = AppRun.nextStarted();
		assertEquals(P4_btn11confirm.class.getName(), toConfirm.getComponent().getClassName());
		assertEquals("13912345678", toConfirm.getStringExtra("mobile_num"));
		assertEquals("300", toConfirm.getStringExtra("money_num"));

		P4_btn11confirm confirm = AppRun.open(P4_btn11confirm.class, toConfirm);
		// The confirm screen's load request must carry the logged-in id and go over TLS, both
		// checked on the same recorded request.
		assertEquals("42", AppRun.request(server, "get_btn11confirem.php").fields.get("uid"));
		assertTrue(AppRun.request(server, "get_btn11confirem.php").secure);
		confirm.findViewById(R.id.submit_Btn).performClick();
		// Lets the app's pending work run before the submit request is looked up.
		AppRun.idle(2);
		StubServer.Request submit = AppRun.request(server, "get_btn11confiremsubmit.php");
		// The full path is asserted, not only the file name, so a request sent to another folder
		// with the same script name fails.
		assertEquals("/app/p4/btn1/p4_btn11/php/get_btn11confiremsubmit.php", submit.path);
		assertTrue(submit.secure);
		assertEquals("300", submit.fields.get("money_num"));
		assertEquals("13912345678", submit.fields.get("mobile_num"));
		Intent detail = AppRun.nextStarted();
		assertEquals(P4_btn11mylistdetail.class.getName(), detail.getComponent().getClassName());
		// list_id 77 comes from the stub's submit reply and names the order that was just made.
		assertEquals("77", detail.getStringExtra("list_id"));
	}

	@Test
	public void aBalanceBelowTheAmountIsRefusedBeforeAnySubmit() throws Exception {
		server = AppRun.server("p4atopup");
		AppRun.login(42);
		// The extras are built by hand as the form would send them, with an amount of 600 so the
		// balance check fails.
		Intent in = new Intent().putExtra("mobile_num", "13912345678").putExtra("money_num", "600");
		P4_btn11confirm confirm = AppRun.open(P4_btn11confirm.class, in);
		confirm.findViewById(R.id.submit_Btn).performClick();
		AppRun.idle(1);
		assertEquals("示例平台余额不足!！", ShadowToast.getTextOfLatestToast());
		// Only the screen's own load request is recorded, so the submit click sent nothing.
		assertEquals(1, server.requests().size());
		// No screen is started after a refusal.
		assertNull(AppRun.nextStarted());
	}
}
