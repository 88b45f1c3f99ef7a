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

/** M16: my help calls and who answered them; adding a guardian. */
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
		P3f.until(() -> P3f.rows(list, R.id.this_listview) == 1);
		P3f.tapRow(list, R.id.this_listview, 1);
		Intent next = AppRun.nextStarted();
		assertEquals("31", next.getStringExtra("chid"));

		final Activity detail = AppRun.open(P3_mycallhelpmemberlistshowdetail.class, next);
		P3f.until(() -> P3f.rows(detail, R.id.this_listview) == 1);
		assertTrue(AppRun.texts(detail).contains("Answers"));
		StubServer.Request r = P3f.request(server, "get_callhelpshowresultlist.php");
		assertEquals("31", r.fields.get("chid"));
		assertEquals("7", r.fields.get("my_uid"));
	}

	@Test
	public void tappingAFriendAddsHimAsGuardian() throws Exception {
		server = AppRun.server("p3callhelp");
		AppRun.login(7);
		final Activity add = AppRun.open(P3_mycallhelpaddmemberlist.class, new Intent());
		P3f.until(() -> P3f.rows(add, R.id.this_listview) == 1);
		P3f.tapRow(add, R.id.this_listview, 1);
		P3f.until(() -> add.isFinishing());
		StubServer.Request r = P3f.request(server, "add_newcallhelpmember.php");
		assertEquals("88", r.fields.get("rid"));
		assertEquals("7", r.fields.get("my_uid"));
		assertTrue(add.isFinishing());
	}
}
