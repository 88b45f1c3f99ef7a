/*
 * Checks two navigation paths. The first goes from the rights-manager screen to its lottery screen
 * and back. The second goes from the mobile login to the country picker, whose result fills in the
 * country code. Each activity is opened through AppRun from the intent its caller started, and the
 * picker's result is passed back by hand with receiveResult.
 */
package com.telsania.entries;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_getcountry;
import com.telsania.common_activitys.Common_loginbymobile;
import com.telsania.p3_activitys.P3_fsetting_rightsmanager;
import com.telsania.p3_activitys.P3_fsetting_rightsmanager_lottery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Screens reached through entries that the first commit left unwired. */
@RunWith(RobolectricTestRunner.class)
public class EntriesTest {
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void lotteryRowOfTheRightsScreenOpensTheLotteryScreen() throws Exception {
		server = AppRun.server("entries");
		AppRun.login(7);
		Activity hub = AppRun.open(P3_fsetting_rightsmanager.class, new Intent());
		hub.findViewById(R.id.lottery_LinearLayout).performClick();
		Intent next = AppRun.nextStarted();
		assertEquals(P3_fsetting_rightsmanager_lottery.class.getName(), next.getComponent().getClassName());
		Activity lottery = AppRun.open(P3_fsetting_rightsmanager_lottery.class, next);
		lottery.findViewById(R.id.return_backBtn).performClick();
		// The back button on the lottery screen must finish it.
		assertEquals(true, lottery.isFinishing());
	}

	@Test
	public void countryCodeIsPickedOnTheMobileLogin() throws Exception {
		server = AppRun.server("entries");
		// This test logs no user in, since the mobile login screen is used before signing in.
		Activity login = AppRun.open(Common_loginbymobile.class, new Intent());
		login.findViewById(R.id.show_countrycode).performClick();
		// The picker is started for a result, so its intent is read from Robolectric's record of
		// for-result starts.
		Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(Common_getcountry.class.getName(), started.getComponent().getClassName());

		Activity picker = AppRun.open(Common_getcountry.class, started);
		ListView list = (ListView) picker.findViewById(R.id.common_getcountrylistview);
		// The list must hold at least four rows before row 2 is tapped; the request lookup then
		// ties the rows to get_countrylist.php.
		AppRun.until(() -> list.getAdapter().getCount() >= 4);
		AppRun.request(server, "get_countrylist.php");
		AppRun.tapRow(list, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The picker's own result intent is passed straight to the login screen, as the platform
		// would on return.
		shadowOf(login).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// Row 2 of the scenario's list carries code 81, which the login screen writes into the
		// same view that was clicked.
		assertEquals("81", ((TextView) login.findViewById(R.id.show_countrycode)).getText().toString());
	}
}
