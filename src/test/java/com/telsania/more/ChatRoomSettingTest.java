/*
 * Drives the group chat settings screen against the "moregroupsetting" stub for group g7. The
 * master, user 5, reaches it from the chat's menu and gets a grid of both members plus further
 * cells, of which those at positions 2 and 4 switch into hide and delete mode; in a mode, a tap on
 * a member's avatar sends the hide or the removal for that member's gmid. A plain member, user 6,
 * gets only the two members and the add button, and a hide sent with no network must leave no
 * dialog showing.
 */
package com.telsania.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p2_activitys.ChatRoomSettingActivity;
import com.telsania.p2_activitys.GroupChat_ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** A group's chat settings, from the chat's menu: members shown, one hidden, one removed. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomSettingTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void membersAreHiddenAndRemovedInTheirModes() throws Exception {
		server = AppRun.server("moregroupsetting");
		AppRun.login(5);
		GroupChat_ChatActivity chat = AppRun.open(GroupChat_ChatActivity.class, new Intent().putExtra("gid", "g7"));
		chat.findViewById(R.id.chatmenu_Btn).performClick();
		// Item 4 of the chat menu starts the settings screen with the chat's gid.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		Intent next = AppRun.nextStarted();
		assertEquals("g7", next.getStringExtra("gid"));
		ChatRoomSettingActivity settings = AppRun.open(ChatRoomSettingActivity.class, next);
		GridView grid = (GridView) settings.findViewById(R.id.gridview);
		// The member list loads in the background; the adapter being set marks its arrival.
		AppRun.until(() -> grid.getAdapter() != null);
		assertEquals("g7", AppRun.request(server, "get_groupmemberslist.php").fields.get("gid"));
		// "(2)" counts the members only, not the extra cells.
		assertEquals("(2)", ((TextView) settings.findViewById(R.id.tv_m_total)).getText().toString());
		assertEquals("Ann", AppRun.text(AppRun.row(grid, 0), R.id.tv_username));

		// hide mode: a tap hides Ann from the others; a touch beside the cells leaves the mode
		AppRun.row(grid, 2).findViewById(R.id.iv_avatar).performClick();
		AppRun.row(grid, 0).findViewById(R.id.iv_avatar).performClick();
		AppRun.idle(2);
		// Ann's gmid is 31; hiding her sends vision=false in the query.
		assertEquals("gmid=31&vision=false", AppRun.request(server, "set_groupmembervision.php").query);
		long t = SystemClock.uptimeMillis();
		// A touch-down at (1,1) is fed straight to the grid's touch listener, as a touch beside
		// the cells would be.
		shadowOf(grid).getOnTouchListener().onTouch(grid, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.GONE, AppRun.row(grid, 0).findViewById(R.id.badge_checkbox).getVisibility());
		assertEquals(View.GONE, AppRun.row(grid, 0).findViewById(R.id.badge_show).getVisibility());

		// delete mode: a tap removes Bob
		AppRun.row(grid, 4).findViewById(R.id.iv_avatar).performClick();
		AppRun.row(grid, 1).findViewById(R.id.iv_avatar).performClick();
		AppRun.idle(2);
		assertEquals("gmid=32", AppRun.request(server, "del_thisgroupmember.php").query);
		// The master's five cells drop to four once Bob, gmid 32, is removed.
		assertEquals(4, grid.getAdapter().getCount());
	}

	@Test
	public void aPlainMemberGetsNoHideOrDeleteCells() throws Exception {
		server = AppRun.server("moregroupsetting");
		AppRun.login(6); // Bob, not the group's master
		ChatRoomSettingActivity settings = AppRun.open(ChatRoomSettingActivity.class, new Intent().putExtra("gid", "g7"));
		GridView grid = (GridView) settings.findViewById(R.id.gridview);
		AppRun.until(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount()); // Ann, Bob and the add button
	}

	@Test
	public void hidingWithoutAnAnswerLeavesTheScreenFree() throws Exception {
		server = AppRun.server("moregroupsetting");
		AppRun.login(5);
		ChatRoomSettingActivity settings = AppRun.open(ChatRoomSettingActivity.class, new Intent().putExtra("gid", "g7"));
		GridView grid = (GridView) settings.findViewById(R.id.gridview);
		AppRun.until(() -> grid.getAdapter() != null);
		server.stop(); // the network goes away
		AppRun.row(grid, 2).findViewById(R.id.iv_avatar).performClick();
		AppRun.row(grid, 0).findViewById(R.id.iv_avatar).performClick();
		AppRun.idle(2);
		// With the stub stopped the hide request fails; whatever alert dialog the screen showed
		// last must be closed by then.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
