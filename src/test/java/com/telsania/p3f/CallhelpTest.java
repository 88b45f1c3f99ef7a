/*
 * Covers help calls on the p3callhelp fixture for uid 7. The list of calls loads one row, and
 * tapping it starts the answers screen with chid 31. That screen's request carries both chid and
 * my_uid and yields one row. The add-member list also loads one friend; tapping it sends that
 * friend's id with my_uid and finishes the screen.
 */
package com.telsania.p3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p3_activitys.P3_mycallhelpaddmemberlist;
import com.telsania.p3_activitys.P3_mycallhelplist;
import com.telsania.p3_activitys.P3_mycallhelpmemberlistshowdetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** My help calls and who answered them; adding a guardian. */
@RunWith(RobolectricTestRunner.class)
public class CallhelpTest {
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void aCallOpensItsAnswers() throws Exception {
		server = AppRun.server("p3callhelp");
		AppRun.login(7);
		final Activity list = AppRun.open(P3_mycallhelplist.class, new Intent());
		// A single row marks that the list answer has arrived; the tap needs it.
		AppRun.until(() -> AppRun.rows(list.findViewById(R.id.this_listview)) == 1);
		AppRun.tapRow(list.findViewById(R.id.this_listview), 1);
		Intent next = AppRun.nextStarted();
		// chid 31 is the tapped call's id from the fixture.
		assertEquals("31", next.getStringExtra("chid"));

		final Activity detail = AppRun.open(P3_mycallhelpmemberlistshowdetail.class, next);
		AppRun.until(() -> AppRun.rows(detail.findViewById(R.id.this_listview)) == 1);
		// The answers screen's title text is checked once its one row has loaded.
		assertTrue(AppRun.texts(detail).contains("Answers"));
		StubServer.Request r = AppRun.last(server, "get_callhelpshowresultlist.php");
		assertEquals("31", r.fields.get("chid"));
		assertEquals("7", r.fields.get("my_uid"));
	}

	@Test
	public void tappingAFriendAddsHimAsGuardian() throws Exception {
		server = AppRun.server("p3callhelp");
		AppRun.login(7);
		final Activity add = AppRun.open(P3_mycallhelpaddmemberlist.class, new Intent());
		AppRun.until(() -> AppRun.rows(add.findViewById(R.id.this_listview)) == 1);
		AppRun.tapRow(add.findViewById(R.id.this_listview), 1);
		// Adding is awaited through the screen finishing, so the request has been sent by the time
		// it is read.
		AppRun.until(() -> add.isFinishing());
		StubServer.Request r = AppRun.last(server, "add_newcallhelpmember.php");
		// rid 88 is the tapped friend's id from the fixture, sent along with the caller's my_uid.
		assertEquals("88", r.fields.get("rid"));
		assertEquals("7", r.fields.get("my_uid"));
		assertTrue(add.isFinishing());
	}
}
