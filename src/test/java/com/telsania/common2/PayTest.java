/*
 * Drives the pay screens against a stub server and checks both what they show and the requests
 * they send. The main test follows one purchase: each screen's started intent is opened as the
 * next screen, the detail's submit posts the order, and the order and pay screens load it by list
 * id 900 until the payment is posted with the password. Other tests cover a scanned order number,
 * cancelling an order, the price lists when a reload fails, and refusals on a short wallet or a
 * wrong password. Each test starts its own stub and logs in as user 7.
 */
package com.telsania.common2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_pay;
import com.telsania.common_activitys.Common_paymain;
import com.telsania.common_activitys.Common_paymainqrcodescan;
import com.telsania.common_activitys.Common_payorderdetail;
import com.telsania.common_activitys.Common_zztpricelist;
import com.telsania.common_activitys.Common_zztpricelistdetail;
import com.telsania.common_activitys.Common_zztpricesublist;

import java.util.Arrays;
import java.util.Map;

import static com.telsania.AppRun.tapRow;
import static org.robolectric.Shadows.shadowOf;
import static com.telsania.AppRun.until;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Buy a service from the price lists, make the order and pay it from the wallet, or cancel it. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * Stopped after each test when set; a test that stops the stub itself sets this to null or to
	 * a new stub, so the stop runs once.
	 */
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void serviceBoughtFromPriceListIsOrderedAndPaidFromWallet() throws Exception {
		server = AppRun.server("pay");
		AppRun.login(7);
		// Row 0 of the top list yields this_sid "5"; the started intent is opened as is, so the
		// sublist gets exactly what the list sent.
		tapRow(AppRun.open(Common_zztpricelist.class, new Intent()).findViewById(R.id.this_gridview), 0);
		Intent next = AppRun.nextStarted();
		assertEquals("5", next.getStringExtra("this_sid"));
		tapRow(AppRun.open(Common_zztpricesublist.class, next).findViewById(R.id.this_gridview), 0);
		next = AppRun.nextStarted();
		assertEquals("51", next.getStringExtra("sub_sid"));
		Activity detail = AppRun.open(Common_zztpricelistdetail.class, next);
		// The price arrives after a load; the wait's condition is asserted again so the test fails
		// at this step if it never held.
		until(() -> AppRun.texts(detail).contains("￥30.00"));
		assertTrue(AppRun.texts(detail).contains("￥30.00"));
		detail.findViewById(R.id.submit_Btn).performClick();
		// The order is posted in the background, so the stub's log is checked until
		// add_neworder.php has arrived.
		until(() -> AppRun.last(server, "add_neworder.php") != null);
		Map<String, String> order = AppRun.last(server, "add_neworder.php").fields;
		// The total goes out as "30.0" though the screen shows "￥30.00", so each is checked in its
		// own format.
		assertEquals("30.0", order.get("total"));
		assertEquals("3", order.get("order_num"));
		assertEquals("7", order.get("my_uid"));
		Activity orderScreen = AppRun.open(Common_payorderdetail.class, AppRun.nextStarted());
		until(() -> AppRun.texts(orderScreen).contains("N900"));
		assertTrue(AppRun.texts(orderScreen).contains("N900"));
		orderScreen.findViewById(R.id.submit_Btn).performClick();
		Activity pay = AppRun.open(Common_pay.class, AppRun.nextStarted());
		// With this stub the pay screen shows 100.00 and the payment goes ahead, while the
		// "paylow" stub's 20.00 ends in the short-wallet refusal; the info request carries list_id
		// 900.
		until(() -> AppRun.texts(pay).contains("100.00"));
		assertEquals("900", AppRun.last(server, "get_orderpayinfos.php").fields.get("list_id"));
		// The six-digit password is typed into the pay dialog and confirmed; confirm returns once
		// the dialog's message line has text.
		Dialog dialog = confirm(openPayDialog(pay), "123456");
		assertEquals("123456", AppRun.last(server, "update_submitorder.php").fields.get("password"));
		assertEquals("900", AppRun.last(server, "update_submitorder.php").fields.get("oid"));
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void priceListsKeepTheirRowsWhileAReloadRuns() throws Exception {
		// Each pass starts its own stub and login because the scroll helper stops the stub; the
		// class's simple name labels the assertion so a failure shows which list.
		for (Class<? extends Activity> list : Arrays.asList(Common_zztpricelist.class, Common_zztpricesublist.class)) {
			server = AppRun.server("pay");
			AppRun.login(7);
			Activity prices = AppRun.open(list, new Intent().putExtra("this_sid", "5"));
			until(() -> ((GridView) prices.findViewById(R.id.this_gridview)).getAdapter().getCount() == 2);
			assertEquals(list.getSimpleName(), 0, AppRun.scrollWhileTheTitleReloads(server, prices, R.id.this_gridview));
			// The failed reload leaves the waiting text showing the retry message.
			assertEquals("获取数据失败,点击再次尝试", AppRun.text(prices.getWindow().getDecorView(), R.id.waitting_text));
		}
		server = null; // the helper stopped it; a second stop() would throw
	}

	@Test
	public void scannedOrderNumberIsLookedUpAndItsOrderOpened() throws Exception {
		server = AppRun.server("pay");
		AppRun.login(7);
		Activity main = AppRun.open(Common_paymain.class, new Intent());
		main.findViewById(R.id.qrcode_Btn).performClick();
		Intent scan = AppRun.nextStarted();
		assertEquals(Common_paymainqrcodescan.class.getName(), scan.getComponent().getClassName());
		// The scan screen is checked only by class; its result is delivered directly, as if N900
		// had been scanned.
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("order_number", "N900"));
		main.findViewById(R.id.search_Btn).performClick();
		until(() -> AppRun.texts(main).contains("Monthly x3"));
		// The search sends the scanned number as input_number; the stub's answer fills the summary
		// with "Monthly x3" and 30.00.
		assertEquals("N900", AppRun.last(server, "get_paymainorderinfos.php").fields.get("input_number"));
		assertTrue(AppRun.texts(main).contains("30.00"));
		main.findViewById(R.id.showdetail_Btn).performClick();
		Intent detail = AppRun.nextStarted();
		assertEquals(Common_payorderdetail.class.getName(), detail.getComponent().getClassName());
		// The detail is opened with list_id "900", not the scanned "N900".
		assertEquals("900", detail.getStringExtra("list_id"));
	}

	@Test
	public void cancelledOrderIsDeletedOverTls() throws Exception {
		server = AppRun.server("pay");
		AppRun.login(7);
		Activity orderScreen = AppRun.open(Common_payorderdetail.class, new Intent().putExtra("list_id", "900"));
		until(() -> AppRun.texts(orderScreen).contains("N900"));
		orderScreen.findViewById(R.id.cancel_Btn).performClick();
		// choice2 goes on with the cancel; the test waits for the screen to finish before reading
		// the stub's log.
		ShadowDialog.getLatestDialog().findViewById(R.id.choice2_BTNTV).performClick();
		until(orderScreen::isFinishing);
		// The delete carries the order id in its query string, and the stub records that it came
		// over TLS.
		assertEquals("oid=900", AppRun.request(server, "del_thisorder.php").query);
		assertTrue(AppRun.request(server, "del_thisorder.php").secure);
	}

	@Test
	public void payIsRefusedOnDeviceWhenWalletIsShortAndByServerOnWrongPassword() throws Exception {
		// The "paylow" stub leaves the wallet at 20.00, so submit must refuse with a toast and
		// open no password dialog.
		server = AppRun.server("paylow");
		AppRun.login(7);
		Activity pay = AppRun.open(Common_pay.class, new Intent().putExtra("list_id", "900"));
		until(() -> AppRun.texts(pay).contains("20.00"));
		pay.findViewById(R.id.submit_Btn).performClick();
		assertEquals("示例钱包余额不足！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
		// The stub is swapped for "paywrong" and the field reassigned so the after-test stop
		// reaches the new one; the title tap loads the screen again from it.
		server.stop();
		server = AppRun.server("paywrong");
		pay.findViewById(R.id.show_Title).performClick();
		until(() -> AppRun.texts(pay).contains("100.00"));
		// Five digits are refused on the device: the dialog reports an incomplete password and no
		// update_submitorder.php request is sent.
		Dialog dialog = confirm(openPayDialog(pay), "12345");
		assertEquals("密码输入不全!", ((TextView) dialog.findViewById(R.id.msg_rstv)).getText().toString());
		assertEquals(null, AppRun.last(server, "update_submitorder.php"));
		// Six digits reach the stub, whose rejection shows in the same dialog; the dialog and the
		// pay screen both stay.
		confirm(dialog, "123456");
		assertEquals("支付密码错误", ((TextView) dialog.findViewById(R.id.msg_rstv)).getText().toString());
		assertTrue(dialog.isShowing());
		assertFalse(pay.isFinishing());
	}

	/**
	 * Gives the latest dialog, which is the pay dialog only when submit opened one; with a short
	 * wallet none opens.
	 */
	private static Dialog openPayDialog(Activity pay) {
		pay.findViewById(R.id.submit_Btn).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Returns the same dialog so another password can be tried in it.
	 */
	private static Dialog confirm(Dialog dialog, String password) {
		((EditText) dialog.findViewById(R.id.gv)).setText(password);
		dialog.findViewById(R.id.confirm_Btn).performClick();
		TextView msg = (TextView) dialog.findViewById(R.id.msg_rstv);
		until(() -> msg.getText().length() > 0);
		return dialog;
	}
}
