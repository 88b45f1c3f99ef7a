/*
 * Covers pay-per-view videos against the p4avideo stub. The first test, logged in as 42, opens the
 * list for sort 8 and taps a row into the detail screen. Pressing play then fetches the account
 * info for the same vid and uid and shows a dialog with price and balance, whose recharge row
 * opens the recharge settings screen. The second test logs in as user 0 and expects play to show
 * the not-logged-in message without asking for account info.
 */
package com.telsania.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.Dialog;
import android.widget.TextView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p3_activitys.P3_asetting_setrecharge;
import com.telsania.p4_activitys.P4_btn210showdetail;
import com.telsania.p4_activitys.P4_btn210sortlistresult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A pay-per-view video: picked from its sort and shown; "play" offers its play right (price, balance, recharge) to a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	/**
	 * Started per test and stopped in the after-method, even after a failed assertion.
	 */
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void aVideoPickedFromItsSortIsShown() throws Exception {
		server = AppRun.server("p4avideo");
		AppRun.login(42);
		// The sort id comes in the extra vedio_ssid, spelled as the screen reads it, and is posted
		// unchanged.
		P4_btn210sortlistresult list = AppRun.open(P4_btn210sortlistresult.class, new Intent().putExtra("vedio_ssid", "8"));
		assertEquals("8", AppRun.sent(server, "get_showdetaillist.php").fields.get("vedio_ssid"));
		AppRun.tapRow(list.findViewById(R.id.this_listview), 1); // row 0 is the pull header
		Intent toDetail = AppRun.nextStarted();
		assertEquals(P4_btn210showdetail.class.getName(), toDetail.getComponent().getClassName());

		P4_btn210showdetail detail = AppRun.open(P4_btn210showdetail.class, toDetail);
		// vid 55 comes from the tapped row and uid 42 from the login.
		assertEquals("vid=55&uid=42", AppRun.sent(server, "get_detailinfos.php").query);
		assertTrue(AppRun.texts(detail).contains("A long river"));

		// "play" offers the play right: price and wallet balance, with a way to recharge
		detail.findViewById(R.id.play_btn).performClick();
		// Play asks for the account with the same vid and uid as the detail load.
		assertEquals("vid=55&uid=42", AppRun.sent(server, "get_accountinfos.php").query);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("2 yuan", ((TextView) offer.findViewById(R.id.price_tv)).getText().toString());
		// A 0.5 yuan balance against a 2 yuan price is short by 1.5, and the test then follows the
		// recharge row.
		assertEquals("0.5 yuan", ((TextView) offer.findViewById(R.id.account_tv)).getText().toString());
		offer.findViewById(R.id.rechange_LinearLayout).performClick();
		assertEquals(P3_asetting_setrecharge.class.getName(), AppRun.nextStarted().getComponent().getClassName());
	}

	@Test
	public void playAsksToLogInFirst() throws Exception {
		server = AppRun.server("p4avideo");
		// User 0 counts as not logged in here, as the message checked below shows.
		AppRun.login(0);
		P4_btn210showdetail detail = AppRun.open(P4_btn210showdetail.class, new Intent().putExtra("vid", "55"));
		detail.findViewById(R.id.play_btn).performClick();
		assertEquals("你还没有登录！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.processtext_TV)).getText().toString());
		// Idling lets any pending request reach the stub, so the check below for an absent request
		// means something.
		AppRun.idle(1);
		// The account endpoint must never have been called while logged out.
		assertTrue(server.requests().stream().noneMatch(r -> r.path.endsWith("get_accountinfos.php")));
	}
}
