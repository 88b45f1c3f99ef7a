/*
 * Walks the jokes library as user 42 against the p4aknowledge stub: the sorts grid, the list for
 * one sort, then one entry in full. Each screen is opened from the intent the previous one
 * started, so every step checks both the navigation and the request the new screen sends.
 */
package com.telsania.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p4_activitys.P4_btn1307;
import com.telsania.p4_activitys.P4_btn1307result;
import com.telsania.p4_activitys.P4_btn1307showdetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The knowledge library (jokes): a sort, its list, one entry read in full. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {
	/**
	 * Started by each test and kept here so the after-method can stop it even when an assertion
	 * fails partway.
	 */
	private StubServer server;

	@After
	public void stop() {
		// The null check covers a test that failed before AppRun.server returned.
		if (server != null) server.stop();
	}

	@Test
	public void aSortListsItsEntriesAndAnEntryOpensInFull() throws Exception {
		server = AppRun.server("p4aknowledge");
		AppRun.login(42);
		P4_btn1307 sorts = AppRun.open(P4_btn1307.class, new Intent());
		// Checks that the sorts screen asked for its list before the first grid cell is tapped.
		AppRun.sent(server, "get_1307list.php");
		AppRun.tapRow(sorts.findViewById(R.id.this_gridview), 0);
		Intent toList = AppRun.nextStarted();
		assertEquals(P4_btn1307result.class.getName(), toList.getComponent().getClassName());

		P4_btn1307result list = AppRun.open(P4_btn1307result.class, toList);
		// Tapping the first sort in the grid sends it to the list screen as joke_sid 5.
		assertEquals("5", AppRun.sent(server, "get_1307rslist.php").fields.get("joke_sid"));
		AppRun.tapRow(list.findViewById(R.id.this_listview), 1); // row 0 is the pull header
		Intent toDetail = AppRun.nextStarted();
		assertEquals(P4_btn1307showdetail.class.getName(), toDetail.getComponent().getClassName());
		// The tapped row's entry id travels to the detail screen as jid.
		assertEquals("88", toDetail.getStringExtra("jid"));

		P4_btn1307showdetail detail = AppRun.open(P4_btn1307showdetail.class, toDetail);
		// The detail request pairs that jid with the logged-in uid, giving jid=88&uid=42.
		assertEquals("jid=88&uid=42", AppRun.sent(server, "get_1307detail.php").query);
		assertTrue(AppRun.texts(detail).contains("It sat on the mat."));
	}
}
