/*
 * Hosts the services tab fragment in a bare FragmentActivity and logs in as user 42 against the
 * "p4aboards" stub. From there it follows a search from the board picker through the results to
 * one hit's detail. The chosen board decides its_type, which the search screen must pass on in its
 * request.
 */
package com.telsania.p4a;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.base_activitys.FourthFragment;
import com.telsania.p4_activitys.P4_btn23showdetail;
import com.telsania.p4_activitys.P4_btn2commonsearch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The services tab's search: pick a board, search it, open a hit (here the user's own item). */
@RunWith(RobolectricTestRunner.class)
public class BoardSearchTest {
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void aBoardIsPickedSearchedAndAHitOpens() throws Exception {
		server = AppRun.server("p4aboards");
		AppRun.login(42);
		FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FourthFragment()).commit();
		// commit() only schedules the fragment transaction, so the test idles before it looks up
		// the fragment's button.
		AppRun.idle(1);
		tab.findViewById(R.id.p4_btn2commonsearch).performClick();
		AlertDialog boards = ShadowAlertDialog.getLatestAlertDialog();
		boards.getListView().performItemClick(null, 2, 2); // 供应信息
		Intent toSearch = AppRun.nextStarted();
		assertEquals(P4_btn2commonsearch.class.getName(), toSearch.getComponent().getClassName());
		// Picking position 2 in the picker makes supply the its_type handed to the search.
		assertEquals("supply", toSearch.getStringExtra("its_type"));

		P4_btn2commonsearch search = AppRun.open(P4_btn2commonsearch.class, toSearch);
		((EditText) search.findViewById(R.id.input_text)).setText("苹果");
		search.findViewById(R.id.search_Btn).performClick();
		StubServer.Request asked = AppRun.sent(server, "P2_btn2commonsearch.php");
		assertEquals("苹果", asked.fields.get("input_text"));
		assertEquals("supply", asked.fields.get("its_type"));
		AppRun.tapRow(search.findViewById(R.id.p4_btn32rslistview), 1); // row 0 is the pull header
		Intent hit = AppRun.nextStarted();
		assertEquals(P4_btn23showdetail.class.getName(), hit.getComponent().getClassName());
		// The first hit's sid, 61, is passed on to the detail screen.
		assertEquals("61", hit.getStringExtra("sid"));

		// the search gives no show_style: the owner's own item still opens, with its edit button
		P4_btn23showdetail detail = AppRun.open(P4_btn23showdetail.class, hit);
		// The detail fetch must have gone out before the button's visibility is read.
		AppRun.sent(server, "get_detailinfos.php");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.setting_Btn).getVisibility());
	}
}
