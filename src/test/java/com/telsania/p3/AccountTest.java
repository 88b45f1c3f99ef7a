/*
 * Three Robolectric tests drive the account settings screens for user 7 against the "p3asetting"
 * stub. The first checks that the "more" button and the ID row answer with toasts when the e-mail
 * is missing. It then drives the e-mail editor through a local format check, a check_email request
 * followed by save_emaildata, and a failure toast once the server is gone. The second checks that
 * the pay password screen compares the two new passwords before sending anything and reports the
 * stub's wrong-old-password answer. The third checks that the ID number check goes over TLS and is
 * not printed to standard output.
 */
package com.telsania.p3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p3_activitys.P3_asetting;
import com.telsania.p3_activitys.P3_asetting_setemail;
import com.telsania.p3_activitys.P3_asetting_setidnumber;
import com.telsania.p3_activitys.P3_asetting_setpaypassword;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Account settings gate "more" on a valid ID, mobile and e-mail; the e-mail editor checks then saves, or says it failed. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void missingEmailBlocksMoreAndEmailEditorSavesIt() throws Exception {
		server = AppRun.server("p3asetting");
		AppRun.login(7);
		final P3_asetting a = AppRun.open(P3_asetting.class, new Intent());
		// The balance text appears only once the account data has loaded, so the later clicks act
		// on the stub's values.
		AppRun.until(() -> AppRun.texts(a).contains("￥12.5"));
		a.findViewById(R.id.more_Btn).performClick();
		// The stub account has an ID number and a mobile but no e-mail, so the "more" button gives
		// the e-mail toast.
		assertEquals("请选正确设置你的邮箱号!", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.idnumber_Layout).performClick();
		assertEquals("身份证号已正确设置!", ShadowToast.getTextOfLatestToast());
		// The ID row only toasts that the number is already set, and starts no screen.
		assertNull(AppRun.nextStarted());

		a.findViewById(R.id.email_Layout).performClick();
		final P3_asetting_setemail e = AppRun.open(P3_asetting_setemail.class, AppRun.nextStarted());
		EditText mail = (EditText) e.findViewById(R.id.user_registemail);
		mail.setText("me@mail");
		e.findViewById(R.id.save_Btn).performClick();
		// An address without a dot after the @ is refused by the editor itself with the format
		// toast.
		assertEquals("邮箱格式错误！", ShadowToast.getTextOfLatestToast());
		mail.setText("me@mail.com");
		e.findViewById(R.id.save_Btn).performClick();
		// The save request comes only after the check_email request, so waiting for the save
		// covers both.
		AppRun.until(() -> AppRun.last(server, "save_emaildata.php") != null);
		assertEquals("me@mail.com", AppRun.last(server, "check_email.php").fields.get("user_registemail"));
		StubServer.Request save = AppRun.last(server, "save_emaildata.php");
		assertEquals("7", save.fields.get("uid"));
		assertEquals("me@mail.com", save.fields.get("user_registemail"));
		// One more idle lets the save's answer be handled, so its success toast is the latest one.
		AppRun.idle(1);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

		// With the server stopped the check fails, and the editor reports the save as failed.
		server.stop(); // the check can't reach the server
		server = null;
		e.findViewById(R.id.save_Btn).performClick();
		AppRun.idle(1);
		assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payPasswordNeedsMatchingNewOnesAndReportsWrongOldOne() throws Exception {
		server = AppRun.server("p3asetting");
		AppRun.login(7);
		P3_asetting_setpaypassword p = AppRun.open(P3_asetting_setpaypassword.class, new Intent());
		((EditText) p.findViewById(R.id.gv_old)).setText("123456");
		((EditText) p.findViewById(R.id.gv_new1)).setText("654321");
		((EditText) p.findViewById(R.id.gv_new2)).setText("654320");
		p.findViewById(R.id.save_Btn).performClick();
		assertEquals("新密码两次不一致！", ShadowToast.getTextOfLatestToast());
		// Mismatched new passwords are refused locally: the toast shows and no save request is
		// made.
		assertNull(AppRun.last(server, "save_paypassworddata.php"));
		((EditText) p.findViewById(R.id.gv_new2)).setText("654321");
		p.findViewById(R.id.save_Btn).performClick();
		// With matching new passwords the request is sent, and the stub answers that the old
		// password is wrong.
		AppRun.until(() -> "原支付密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.Request save = AppRun.last(server, "save_paypassworddata.php");
		assertEquals("123456", save.fields.get("oldpassword"));
		assertEquals("654321", save.fields.get("newpassword"));
		assertEquals("原支付密码错误！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void idNumberCheckGoesOverTlsAndStaysOutOfTheLog() throws Exception {
		server = AppRun.server("p3asetting");
		AppRun.login(7);
		P3_asetting_setidnumber p = AppRun.open(P3_asetting_setidnumber.class, new Intent());
		((EditText) p.findViewById(R.id.user_idnumber)).setText("11010519491231002X");
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Standard output is captured around the click only, and the finally block restores it
		// even if the click throws, so later tests print normally.
		System.setOut(new PrintStream(log, true));
		try {
			p.findViewById(R.id.save_Btn).performClick();
		} finally {
			System.setOut(out);
		}
		StubServer.Request check = AppRun.sent(server, "check_idnumber.php");
		assertEquals("11010519491231002X", check.fields.get("user_idnumber"));
		assertTrue(check.secure);
		// The captured output must not contain the ID number.
		assertFalse(log.toString().contains("11010519491231002X"));
	}
}
