/*
 * Exercises four small pick-and-return screens against the "pickers" stub scenario, with user 7
 * logged in before every test and the server stopped after it. Each test opens a screen directly
 * and acts on it. It then checks the form fields the screen posted, read through Screens.field,
 * and what the screen handed back: either the result intent set for its caller or the next
 * activity it started.
 */
package com.telsania.common2;

import static com.telsania.AppRun.tapRow;
import static com.telsania.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_getdateandtime;
import com.telsania.common_activitys.Common_historypositonlist;
import com.telsania.common_activitys.Common_membertypeslist;
import com.telsania.common_activitys.Common_search;
import com.telsania.common_activitys.Common_setorder;
import com.telsania.p4_activitys.P4_btn36showdetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The pickers and small lists other screens open. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppRun.server("pickers");
		AppRun.login(7);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void memberTypePickedFromListIsReturned() {
		Activity types = AppRun.open(Common_membertypeslist.class, new Intent());
		// The list's load request carries idiom_sid 0 when opened with an empty intent; tapping
		// row 1, which the scenario makes Family with id 4, finishes the list with RESULT_OK and
		// those values.
		tapRow(types.findViewById(R.id.this_listview), 1);
		assertEquals("0", Screens.field(server, "get_membertypeslist.php", "idiom_sid"));
		assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
		assertEquals("Family", shadowOf(types).getResultIntent().getStringExtra("its_name"));
		assertEquals("4", shadowOf(types).getResultIntent().getStringExtra("its_id"));
	}

	@Test
	public void searchHitOpensItsDetailScreenWithTheIdThatScreenReads() {
		// its_type carfix makes a hit open P4_btn36showdetail, and the test checks the hit's id
		// travels under cfid, the key that detail screen reads.
		Activity search = AppRun.open(Common_search.class, new Intent().putExtra("its_type", "carfix").putExtra("its_name", "Repair"));
		((EditText) search.findViewById(R.id.input_text)).setText("fix");
		search.findViewById(R.id.search_Btn).performClick();
		tapRow(search.findViewById(R.id.p4_btn32rslistview), 1);
		Intent detail = AppRun.nextStarted();
		assertEquals("fix", Screens.field(server, "common_search.php", "input_text"));
		assertEquals(P4_btn36showdetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("31", detail.getStringExtra("cfid"));
	}

	@Test
	public void listOrderIsSavedAsIdsWithPlaces() {
		Activity order = AppRun.open(Common_setorder.class, new Intent().putExtra("its_id", "6").putExtra("its_type", "table"));
		// The save button is enabled only once the table list for cid 6 has loaded, so waiting on
		// it stands in for waiting on that request.
		until(() -> order.findViewById(R.id.save_btn).isEnabled());
		assertEquals("6", Screens.field(server, "get_tableslist.php", "cid"));
		order.findViewById(R.id.save_btn).performClick();
		until(() -> AppRun.last(server, "save_settableorder.php") != null);
		// The order is posted as one string of id,place pairs, each ending in a semicolon; the
		// scenario's two rows in their loaded order give 1,1;2,2;.
		assertEquals("1,1;2,2;", Screens.field(server, "save_settableorder.php", "sqlappend"));
		assertEquals("table", Screens.field(server, "save_settableorder.php", "its_type"));
	}

	@Test
	public void positionHistoryIsListedAndDatePickerGivesToday() {
		Activity history = AppRun.open(Common_historypositonlist.class, new Intent().putExtra("uid", "7"));
		ListView list = (ListView) history.findViewById(R.id.common_historypositonlistview);
		// Three rows mean the history request has returned, and that request must carry the uid
		// given in the intent.
		until(() -> list.getAdapter().getCount() == 3);
		assertEquals("7", Screens.field(server, "get_historypositionslist.php", "uid"));
		Activity date = AppRun.open(Common_getdateandtime.class, new Intent());
		// Confirming the date picker without changes returns today: orgdaystr holds the today
		// label, and datetimestr is a formatted date containing the year character 年.
		date.findViewById(R.id.confirm_Btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(date).getResultCode());
		assertEquals("(今天)", shadowOf(date).getResultIntent().getStringExtra("orgdaystr"));
		assertTrue(shadowOf(date).getResultIntent().getStringExtra("datetimestr").contains("年"));
	}
}
