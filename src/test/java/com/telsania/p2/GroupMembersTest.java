/*
 * Opens group g7's member grid against the "p2members" stub fixture and taps Ann's cell at
 * position 0. It follows the started intent into her detail screen, which must show her phone
 * number and the settings button. Tapping her head icon there must open the picture viewer.
 */
package com.telsania.p2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p2_activitys.P2_groupmemberslist;
import com.telsania.p2_activitys.P2_groupmemberslistdetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The members grid opens a member's detail, whose head icon opens the full picture. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void memberIsShownWithDetailAndPicture() throws Exception {
		server = AppRun.server("p2members");
		AppRun.login(5);
		P2_groupmemberslist members = AppRun.open(P2_groupmemberslist.class, new Intent().putExtra("gid", "g7"));
		AppRun.idle(15);
		// The grid is read only after its list request has been seen with the group id.
		assertEquals("g7", AppRun.request(server, "get_groupmemberslist.php").fields.get("gid"));
		GridView grid = (GridView) members.findViewById(R.id.this_gridview);
		assertEquals("Ann", AppRun.text(AppRun.row(grid, 0), R.id.this_sortname));
		AppRun.tapRow(grid, 0);
		Intent detailIntent = AppRun.nextStarted();
		assertEquals("gm3", detailIntent.getStringExtra("gmid"));

		P2_groupmemberslistdetail detail = AppRun.open(P2_groupmemberslistdetail.class, detailIntent);
		AppRun.idle(2);
		assertTrue(AppRun.texts(detail).contains("13900000000"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.setting_Btn).getVisibility());
		detail.findViewById(R.id.target_headicon).performClick();
		// The viewer receives a full URL, not a bare file name.
		assertEquals("http://www.group-locator.example/app/p2/h/ann.png", AppRun.nextStarted().getStringExtra("picurl"));
	}
}
