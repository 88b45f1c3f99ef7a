/*
 * Checks that the lottery menu's first button opens the draws screen, that a draw row shows the
 * red and blue numbers the stub returns, and that the position button opens the shared map screen
 * for lottery shops. The test makes no login because no step checks a user id.
 */
package com.telsania.p4a;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.p4_activitys.P4_btn15;
import com.telsania.p4_activitys.P4_btn1501;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Lottery results: the welfare lottery's draws, and its shops on the map. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {
	/**
	 * Started per test and stopped in the after-method, even after a failed assertion.
	 */
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void drawsAreListedAndTheShopsMapOpens() throws Exception {
		server = AppRun.server("p4alottery");
		P4_btn15 menu = AppRun.open(P4_btn15.class, new Intent());
		menu.findViewById(R.id.p4_btn1501).performClick();
		Intent toDraws = AppRun.nextStarted();
		assertEquals(P4_btn1501.class.getName(), toDraws.getComponent().getClassName());

		P4_btn1501 draws = AppRun.open(P4_btn1501.class, toDraws);
		// Checks that the draws list was requested before the adapter is read for a row.
		AppRun.sent(server, "getbtn1501_list.php");
		ListView list = (ListView) draws.findViewById(R.id.this_listview);
		// getView builds the row without a tap, so its text views can be read without a click.
		View row = list.getAdapter().getView(1, null, list); // row 0 is the pull header
		// All six red numbers share one view, separated by spaces and zero-padded to two digits.
		assertEquals("01 05 09 12 20 33", ((TextView) row.findViewById(R.id.red_number)).getText().toString());
		assertEquals("07", ((TextView) row.findViewById(R.id.blue_number)).getText().toString());

		draws.findViewById(R.id.position_Btn).performClick();
		Intent map = AppRun.nextStarted();
		assertEquals(Common_mapshow.class.getName(), map.getComponent().getClassName());
		// The map learns what to plot from this_type and this_sid: here, enterprise entries of
		// sort 14.
		assertEquals("enterprise", map.getStringExtra("this_type"));
		assertEquals("14", map.getStringExtra("this_sid"));
	}
}
