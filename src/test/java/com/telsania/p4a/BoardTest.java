/*
 * Exercises the free-info boards against a stub server. As user 42, the supply board's title
 * starts publishing for sort 2, and an item opened in issue style shows a settings button that
 * leads to the supply editor for sid 61, while its position row opens the map for that item. The
 * second test opens four board screens with nobody logged in and expects 0 from the
 * scroll-while-title-reload helper on each grid.
 */
package com.telsania.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.p3_activitys.P3_fsetting_setfreepublish_supplyupdata;
import com.telsania.p3_activitys.P3_fsetting_setfreepublishcommonlist;
import com.telsania.p4_activitys.P4_btn22;
import com.telsania.p4_activitys.P4_btn23;
import com.telsania.p4_activitys.P4_btn23showdetail;
import com.telsania.p4_activitys.P4_btn25;
import com.telsania.p4_activitys.P4_btn26;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * A free-info board (supply): publishing from its title, and an owner's own item in detail; the
 * boards' grids while a title reload runs.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void theTitleLeadsToPublishingAndTheOwnerCanEditAndLocateAnItem() throws Exception {
		server = AppRun.server("p4aboards");
		AppRun.login(42);
		P4_btn23 board = AppRun.open(P4_btn23.class, new Intent());
		// The board's list request must have reached the stub before the board's texts are
		// checked.
		AppRun.sent(server, "get_btn23list.php");
		assertTrue(AppRun.texts(board).contains("Supply"));
		// With a user logged in, tapping the title starts publishing instead of reloading the
		// list.
		board.findViewById(R.id.show_Title).performClick();
		Intent publish = AppRun.nextStarted();
		assertEquals(P3_fsetting_setfreepublishcommonlist.class.getName(), publish.getComponent().getClassName());
		// The publishing screen gets the board's sort as its_sid, which is 2 for the supply board.
		assertEquals("2", publish.getStringExtra("its_sid"));

		// The detail is opened directly with sid 61 and show_style issue. Its fetch query carries
		// sid and the logged-in uid, in that order.
		Intent in = new Intent().putExtra("sid", "61").putExtra("picurl", "a.png").putExtra("show_style", "issue");
		P4_btn23showdetail detail = AppRun.open(P4_btn23showdetail.class, in);
		assertEquals("sid=61&uid=42", AppRun.sent(server, "p4_btn23/php/get_detailinfos.php").query);
		assertTrue(AppRun.texts(detail).contains("Fresh apples"));
		// The settings button is shown for this item and user, and the tap below depends on it
		// being visible.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.setting_Btn).getVisibility());
		detail.findViewById(R.id.setting_Btn).performClick();
		Intent edit = AppRun.nextStarted();
		assertEquals(P3_fsetting_setfreepublish_supplyupdata.class.getName(), edit.getComponent().getClassName());
		assertEquals("61", edit.getStringExtra("sid"));
		detail.findViewById(R.id.showposition_LinearLayout).performClick();
		Intent map = AppRun.nextStarted();
		assertEquals(Common_mapshowposition.class.getName(), map.getComponent().getClassName());
		// The map is pointed at the item by its_type supply and its_id 61.
		assertEquals("supply", map.getStringExtra("its_type"));
		assertEquals("61", map.getStringExtra("its_id"));
	}

	@Test
	public void boardGridsScrollWhileTheTitleReloadsThem() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(P4_btn22.class, P4_btn23.class, P4_btn25.class, P4_btn26.class)) {
			// Each screen gets a fresh server, because the helper stops the one it was given.
			server = AppRun.server("p4aboards");
			// no one is logged in: the title reloads the board instead of opening publishing
			Activity board = AppRun.open(screen, new Intent());
			// The screen's simple name labels the assertion, so a failure names the board it
			// happened on.
			assertEquals(screen.getSimpleName(), 0, AppRun.scrollWhileTheTitleReloads(server, board, R.id.this_gridview));
		}
		server = null; // the helper stopped it; a second stop() would throw
	}
}
