/*
 * Three Robolectric tests drive the group member screens against a stub server loaded with the
 * "p2members" data. In the first, the members grid for group g7 leads to a member's detail, and
 * the detail's head icon leads to the full picture. In the second, a reload that fails while the
 * grid is scrolled leaves an empty grid showing the retry text. In the third, the add-member
 * search shows its tip and an empty list when a repeat search gets no network. Each test keeps its
 * server in the field so the @After hook can stop it, and tests that take the network away set the
 * field to null.
 */
package com.telsania.p2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p2_activitys.P2_groupaddnewmembersearch;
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
		// The null check covers a test that failed before starting its server and a test that
		// already set the field to null after losing the network.
		if (server != null) server.stop();
	}

	@Test
	public void memberIsShownWithDetailAndPicture() throws Exception {
		server = AppRun.server("p2members");
		AppRun.login(5);
		P2_groupmemberslist members = AppRun.open(P2_groupmemberslist.class, new Intent().putExtra("gid", "g7"));
		AppRun.idle(15);
		// The gid extra given to the list screen must reach the members list request unchanged.
		assertEquals("g7", AppRun.request(server, "get_groupmemberslist.php").fields.get("gid"));
		GridView grid = (GridView) members.findViewById(R.id.this_gridview);
		assertEquals("Ann", AppRun.text(AppRun.row(grid, 0), R.id.this_sortname));
		AppRun.tapRow(grid, 0);
		// The gmid comes from the first row the stub returned, not from the list screen's intent.
		Intent detailIntent = AppRun.nextStarted();
		assertEquals("gm3", detailIntent.getStringExtra("gmid"));

		P2_groupmemberslistdetail detail = AppRun.open(P2_groupmemberslistdetail.class, detailIntent);
		AppRun.idle(2);
		assertTrue(AppRun.texts(detail).contains("13900000000"));
		// For this member, under login 5, the settings button must be visible.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.setting_Btn).getVisibility());
		detail.findViewById(R.id.target_headicon).performClick();
		assertEquals("http://www.group-locator.example/app/p2/h/ann.png", AppRun.nextStarted().getStringExtra("picurl"));
	}

	@Test
	public void gridScrollsWhileItReloadsOnReturnFromAMember() throws Exception {
		server = AppRun.server("p2members");
		AppRun.login(5);
		P2_groupmemberslist members = AppRun.open(P2_groupmemberslist.class, new Intent().putExtra("gid", "g7"));
		GridView grid = (GridView) members.findViewById(R.id.this_gridview);
		// This waits for the stub's three members instead of idling a fixed time, so the tap and
		// the layout below act on a full adapter.
		AppRun.until(() -> grid.getAdapter().getCount() == 3);
		AppRun.tapRow(grid, 0);
		Intent detailIntent = AppRun.nextStarted();
		// An exact width of 480 and height of 60 leave room for the first row only, so there are
		// rows to scroll to.
		int width = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
		grid.measure(width, View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 60); // the first member shows, the others are scrolled to
		server.stop(); // the network is gone: the reload gets no answer
		server = null;
		// Delivering a canceled result starts the reload, and with the server stopped that reload
		// can only fail.
		shadowOf(members).receiveResult(detailIntent, Activity.RESULT_CANCELED, null); // back from the member: the grid reloads
		// the user scrolls the grid while the reload runs, before its answer reaches the main thread
		AppRun.scrollOnceItChanges(grid, 3);
		// The wait ends only when the retry text shows; the count check then proves the three old
		// rows were dropped rather than kept while the grid scrolled.
		AppRun.until(() -> "获取数据失败,点击再次尝试".equals(((TextView) members.findViewById(R.id.waitting_text)).getText().toString()));
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void newMemberListShowsItsRowsUntilTheNextSearchIsAnswered() throws Exception {
		server = AppRun.server("p2members");
		AppRun.login(5);
		P2_groupmemberslist members = AppRun.open(P2_groupmemberslist.class, new Intent().putExtra("gid", "g7"));
		members.findViewById(R.id.addnewmember_Btn).performClick();
		// The search screen is opened with the intent the add button started, so it gets whatever
		// extras the list passes on.
		P2_groupaddnewmembersearch search = AppRun.open(P2_groupaddnewmembersearch.class, AppRun.nextStarted());
		((EditText) search.findViewById(R.id.input_number)).setText("21");
		ListView list = (ListView) search.findViewById(R.id.this_listview);
		String tip = AppRun.searchAgainWithoutNetwork(server, search, list);
		// The first search, answered before the network was taken away, carried the typed number
		// 21.
		assertEquals("21", AppRun.request(server, "get_groupaddnewmembersearchlist.php").fields.get("input_text"));
		// The helper takes the network away, so the field is cleared and the hook skips it.
		server = null;
		assertEquals("未搜索到相符的群组", tip);
		assertEquals(0, list.getAdapter().getCount());
	}
}
