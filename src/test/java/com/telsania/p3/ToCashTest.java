/*
 * Covers withdrawals on the p3tocash fixture. The request screen refuses an amount under 100
 * without sending anything, and submits 200 with the uid. The list screen loads one request for
 * his_uid 7. Its detail opens a password dialog that first rejects five digits in place. It then
 * sends six digits with the request id, and the server's wrong-password answer appears as a toast.
 */
package com.telsania.p3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p3_activitys.P3_asetting_tocash;
import com.telsania.p3_activitys.P3_asetting_tocashlist;
import com.telsania.p3_activitys.P3_asetting_tocashlistdetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A withdrawal of at least 100 is requested; a listed request is paid out only with the 6-digit password. */
@RunWith(RobolectricTestRunner.class)
public class ToCashTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void requestsWithdrawalOfAtLeastHundred() throws Exception {
		server = AppRun.server("p3tocash");
		AppRun.login(7);
		final P3_asetting_tocash a = AppRun.open(P3_asetting_tocash.class, new Intent());
		AppRun.until(() -> AppRun.texts(a).contains("申请提现"));
		EditText money = (EditText) a.findViewById(R.id.tocash_money);
		money.setText("50");
		a.findViewById(R.id.submit_Btn).performClick();
		// 50 is below the 100 minimum, so a toast refuses it and no submit request is recorded.
		assertEquals("提现金额不能小于100元！", ShadowToast.getTextOfLatestToast());
		assertNull(AppRun.last(server, "submit_newtocash.php"));
		money.setText("200");
		a.findViewById(R.id.submit_Btn).performClick();
		// The success toast follows the server's reply, so it is awaited rather than read at once.
		AppRun.until(() -> "提现申请提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.Request req = AppRun.last(server, "submit_newtocash.php");
		assertEquals("7", req.fields.get("uid"));
		// The amount goes as typed, the string 200, next to the uid.
		assertEquals("200", req.fields.get("tocash_money"));
	}

	@Test
	public void payoutNeedsFullPasswordAndReportsWrongOne() throws Exception {
		server = AppRun.server("p3tocash");
		AppRun.login(7);
		final P3_asetting_tocashlist list = AppRun.open(P3_asetting_tocashlist.class, new Intent().putExtra("his_uid", "7"));
		final ListView rows = (ListView) list.findViewById(R.id.this_listview);
		AppRun.until(() -> AppRun.rows(rows) == 1);
		AppRun.tapRow(rows, 1);
		final P3_asetting_tocashlistdetail d = AppRun.open(P3_asetting_tocashlistdetail.class, AppRun.nextStarted());
		// The detail text appearing marks the loaded request; the submit button then opens the
		// password dialog.
		AppRun.until(() -> AppRun.texts(d).contains("承兑"));
		d.findViewById(R.id.submit_Btn).performClick();
		((EditText) P3Run.inDialog(R.id.gv)).setText("12345");
		P3Run.inDialog(R.id.confirm_Btn).performClick();
		// Five digits are one short: the message shows inside the dialog, and the same dialog is
		// used again below.
		assertEquals("密码输入不全!", ((TextView) P3Run.inDialog(R.id.msg_rstv)).getText().toString());
		((EditText) P3Run.inDialog(R.id.gv)).setText("123456");
		P3Run.inDialog(R.id.confirm_Btn).performClick();
		// The fixture rejects the password; the toast follows the reply, so it is awaited.
		AppRun.until(() -> "承兑密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.Request req = AppRun.last(server, "submit_tocash.php");
		// tcid 31 is the id of the tapped request from the fixture, not the row position.
		assertEquals("31", req.fields.get("tcid"));
		assertEquals("123456", req.fields.get("password"));
		assertEquals("承兑密码错误！", ShadowToast.getTextOfLatestToast());
	}
}
