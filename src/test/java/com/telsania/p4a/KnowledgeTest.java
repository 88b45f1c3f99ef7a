/*
 * Checks the knowledge library's joke section for user 42 against a stub server. In the first
 * test, a sort cell opens the result list for sort 5, and a list row opens the full entry, jid 88,
 * whose text comes from the stub. The second test opens ten other sort screens in turn and expects
 * 0 from the scroll-while-title-reload helper on each grid.
 */
package com.telsania.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p4_activitys.P4_btn1301;
import com.telsania.p4_activitys.P4_btn1302;
import com.telsania.p4_activitys.P4_btn1303;
import com.telsania.p4_activitys.P4_btn1304;
import com.telsania.p4_activitys.P4_btn1305;
import com.telsania.p4_activitys.P4_btn1306;
import com.telsania.p4_activitys.P4_btn1307;
import com.telsania.p4_activitys.P4_btn1307result;
import com.telsania.p4_activitys.P4_btn1307showdetail;
import com.telsania.p4_activitys.P4_btn1308;
import com.telsania.p4_activitys.P4_btn1309;
import com.telsania.p4_activitys.P4_btn1310;
import com.telsania.p4_activitys.P4_btn1311;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The knowledge library (jokes): a sort, its list, one entry read in full. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void aSortListsItsEntriesAndAnEntryOpensInFull() throws Exception {
		server = AppRun.server("p4aknowledge");
		AppRun.login(42);
		P4_btn1307 sorts = AppRun.open(P4_btn1307.class, new Intent());
		// The sort list request must have been sent before a grid cell is tapped.
		AppRun.sent(server, "get_1307list.php");
		AppRun.tapRow(sorts.findViewById(R.id.this_gridview), 0);
		Intent toList = AppRun.nextStarted();
		assertEquals(P4_btn1307result.class.getName(), toList.getComponent().getClassName());

		P4_btn1307result list = AppRun.open(P4_btn1307result.class, toList);
		// Tapping sort cell 0 passes joke_sid 5 on to the list screen, which sends it in its list
		// request.
		assertEquals("5", AppRun.sent(server, "get_1307rslist.php").fields.get("joke_sid"));
		AppRun.tapRow(list.findViewById(R.id.this_listview), 1); // row 0 is the pull header
		Intent toDetail = AppRun.nextStarted();
		assertEquals(P4_btn1307showdetail.class.getName(), toDetail.getComponent().getClassName());
		// The entry id 88 comes from the stub row at position 1.
		assertEquals("88", toDetail.getStringExtra("jid"));

		P4_btn1307showdetail detail = AppRun.open(P4_btn1307showdetail.class, toDetail);
		// The detail query carries the jid from the extra and the logged-in uid.
		assertEquals("jid=88&uid=42", AppRun.sent(server, "get_1307detail.php").query);
		assertTrue(AppRun.texts(detail).contains("It sat on the mat."));
	}

	@Test
	public void sortGridsScrollWhileTheTitleReloadsThem() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(P4_btn1301.class, P4_btn1302.class, P4_btn1303.class,
				P4_btn1304.class, P4_btn1305.class, P4_btn1306.class, P4_btn1308.class, P4_btn1309.class,
				P4_btn1310.class, P4_btn1311.class)) {
			// Each screen gets its own server, because the helper stops the one it is handed.
			server = AppRun.server("p4aknowledge");
			AppRun.login(42);
			Activity sorts = AppRun.open(screen, new Intent());
			assertEquals(screen.getSimpleName(), 0, AppRun.scrollWhileTheTitleReloads(server, sorts, R.id.this_gridview));
		}
		// Cleared here because the server from the last iteration has already been stopped by the
		// helper.
		server = null; // the helper stopped it; a second stop() would throw
	}
}
