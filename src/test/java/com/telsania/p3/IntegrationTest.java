/*
 * Checks points conversion on the p3integration fixture. Once the convertible amount shows, the
 * balance amount is also asserted. Submit opens a confirm dialog whose second choice sends the
 * conversion with the uid and a whole-yuan amount. A second fixture with fractional points must
 * lead to the retry state instead.
 */
package com.telsania.p3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p3_activitys.P3_asetting_setintegration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** 350 points convert to 3 yuan (100 points a yuan) once the user confirms. */
@RunWith(RobolectricTestRunner.class)
public class IntegrationTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void convertsWholeHundredsOfPoints() throws Exception {
		server = AppRun.server("p3integration");
		AppRun.login(7);
		final P3_asetting_setintegration a = AppRun.open(P3_asetting_setintegration.class, new Intent());
		AppRun.until(() -> AppRun.texts(a).contains("￥3.00"));
		// The shown texts are the message, so a mismatch prints what the screen displayed.
		assertTrue(AppRun.texts(a).toString(), AppRun.texts(a).contains("￥15.50"));
		a.findViewById(R.id.submit_Btn).performClick();
		// The conversion request is sent through the dialog's second choice, found in the dialog's
		// window.
		P3Run.inDialog(R.id.choice2_BTNTV).performClick();
		AppRun.until(() -> "积分兑换成功！".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.Request req = AppRun.last(server, "Change_integration.php");
		assertEquals("7", req.fields.get("uid"));
		// 350 points at 100 per yuan is 3.5, cut down to 3 whole yuan; the amount travels as the
		// string 3.
		assertEquals("3", req.fields.get("recharge_money"));
		assertEquals("积分兑换成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void decimalPointsShowTheRetryState() throws Exception {
		server = AppRun.server("p3integrationdecimal");
		AppRun.login(7);
		final P3_asetting_setintegration a = AppRun.open(P3_asetting_setintegration.class, new Intent());
		// A points value with a decimal part is treated as a failed load: retry text shown,
		// content hidden.
		AppRun.until(() -> AppRun.texts(a).contains("获取数据失败,请再试一次"));
		assertEquals(View.GONE, a.findViewById(R.id.contain_Layout).getVisibility());
	}
}
