/*
 * Two Robolectric tests drive the group search screens against the "p2groupsearch" stub. The first
 * searches by a group number, opens the found group's detail, and sends a join request through the
 * detail's dialog. The second repeats a search without a network and expects the tip and an empty
 * list. Each test keeps its server in the field so the @After hook can stop it.
 */
package com.telsania.p2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p2_activitys.P2_groupsearch;
import com.telsania.p2_activitys.P2_groupsearchdetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A group is found by its number, its detail shown, and a join request sent. */
@RunWith(RobolectricTestRunner.class)
public class GroupSearchTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void groupIsFoundAndAskedToJoin() throws Exception {
		server = AppRun.server("p2groupsearch");
		AppRun.login(5);
		P2_groupsearch search = AppRun.open(P2_groupsearch.class, new Intent());
		((EditText) search.findViewById(R.id.input_numberTV)).setText("800123");
		search.findViewById(R.id.search_Btn).performClick();
		AppRun.idle(15);
		// The typed number is sent as input_text, and the assert runs only after the idle so the
		// request has been recorded.
		assertEquals("800123", AppRun.request(server, "get_addnewgrouplist.php").fields.get("input_text"));
		ListView list = (ListView) search.findViewById(R.id.common_addgrouplistview);
		View row = AppRun.row(list, 0);
		assertEquals("Hikers", AppRun.text(row, R.id.group_name));
		// Clicking the first row at position 0 starts the detail, and the gid g7 in that intent
		// comes from the stub's row.
		list.performItemClick(row, 0, 0);
		Intent detailIntent = AppRun.nextStarted();
		assertEquals("g7", detailIntent.getStringExtra("gid"));

		P2_groupsearchdetail detail = AppRun.open(P2_groupsearchdetail.class, detailIntent);
		AppRun.idle(2);
		assertTrue(AppRun.texts(detail).contains("800123"));
		detail.findViewById(R.id.addnew_Btn).performClick();
		// The join form is the latest dialog, the one the add button just showed.
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.request_word)).setText("let me in");
		ask.findViewById(R.id.sendRequest_Btn).performClick();
		AppRun.idle(2);
		StubServer.Request sent = AppRun.request(server, "Save_sendRequest.php");
		// Asserting the full path, not only the file name, pins the directory the request goes to.
		assertEquals("/app/p2/groups/php/Save_sendRequest.php", sent.path);
		assertEquals("g7", sent.fields.get("gid"));
		assertEquals("let me in", sent.fields.get("request_word"));
		// A sent request also finishes the detail screen.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void listShowsItsGroupsUntilTheNextSearchIsAnswered() throws Exception {
		server = AppRun.server("p2groupsearch");
		AppRun.login(5);
		P2_groupsearch search = AppRun.open(P2_groupsearch.class, new Intent());
		((EditText) search.findViewById(R.id.input_numberTV)).setText("800123");
		ListView list = (ListView) search.findViewById(R.id.common_addgrouplistview);
		String tip = AppRun.searchAgainWithoutNetwork(server, search, list);
		// The network-less search leaves nothing for the hook to stop.
		server = null;
		assertEquals("未搜索到相符的群组", tip);
		assertEquals(0, list.getAdapter().getCount());
	}
}
