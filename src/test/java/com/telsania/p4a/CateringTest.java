/*
 * Walks the table-ordering screens for user 42 against a stub server. The table number is kept in
 * the static ShareConst.catering_tid, which tests set by hand and the @After hook resets to 0.
 * With table 0, tapping a dish gives a toast; with table 3, the dish dialog's main entry posts a
 * cart addition. The cart screen then turns its contents into an order and reloads. Other tests
 * check that a cleared dish count steps up to 1 and run the scroll-while-title-reload check on two
 * grids.
 */
package com.telsania.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.ShareConst;
import com.telsania.p4_activitys.P4_btn18gridviewmenu;
import com.telsania.p4_activitys.P4_btn18tablecart;
import com.telsania.p4_activitys.P4_btn18tablelist;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Ordering at a table: a dish from the menu goes to the table's cart, the cart becomes an order. */
@RunWith(RobolectricTestRunner.class)
public class CateringTest {
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
		// The table id is static, so it outlives the activities. Resetting it stops one test's
		// table 3 from reaching the next test.
		ShareConst.catering_tid = 0;
	}

	/**
	 * Taps grid cell 0, then the main-info entry of the dish dialog that tap raises. That entry is
	 * the one that tries to add the dish to the table's cart.
	 */
	private static void orderFirstDish(P4_btn18gridviewmenu menu) {
		AppRun.tapRow(menu.findViewById(R.id.this_gridview), 0);
		AlertDialog dish = ShadowAlertDialog.getLatestAlertDialog();
		dish.getWindow().findViewById(R.id.maininfos_LinearLayout).performClick();
	}

	@Test
	public void aDishGoesToTheScannedTableAndTheCartBecomesAnOrder() throws Exception {
		server = AppRun.server("p4acatering");
		AppRun.login(42);
		Intent in = new Intent().putExtra("this_id", "6").putExtra("this_type", "catering").putExtra("this_title", "Good Food");
		P4_btn18gridviewmenu menu = AppRun.open(P4_btn18gridviewmenu.class, in);
		assertEquals("catering", AppRun.sent(server, "common_gridviewmenuslist.php").fields.get("this_type"));
		// Table 0 means no table has been chosen, so the dish is refused with a toast and no cart
		// request is sent.
		ShareConst.catering_tid = 0;
		orderFirstDish(menu);
		assertEquals("你还没选定桌号", ShadowToast.getTextOfLatestToast());

		// Setting table 3 here stands in for a table scan.
		ShareConst.catering_tid = 3; // as the table scan leaves it
		orderFirstDish(menu);
		StubServer.Request add = AppRun.sent(server, "addto_thistablecart.php");
		// The cart addition carries the table from catering_tid, cid 6 from the this_id extra, and
		// cvid 31 from the first dish in the stub menu.
		assertEquals("3", add.fields.get("tid"));
		assertEquals("6", add.fields.get("cid"));
		assertEquals("31", add.fields.get("cvid"));
		assertEquals("点菜成功!", ShadowToast.getTextOfLatestToast());

		// The class check below shows that this button opens the table cart.
		menu.findViewById(R.id.favortite_Btn).performClick();
		Intent toCart = AppRun.nextStarted();
		assertEquals(P4_btn18tablecart.class.getName(), toCart.getComponent().getClassName());
		P4_btn18tablecart cart = AppRun.open(P4_btn18tablecart.class, toCart);
		StubServer.Request cartLoad = AppRun.sent(server, "get_tablecartlists.php");
		assertTrue(AppRun.texts(cart).contains("生成订单"));
		assertTrue(AppRun.texts(cart).contains("T3"));
		cart.findViewById(R.id.submit_order).performClick();
		StubServer.Request order = AppRun.sent(server, "add_neworder.php");
		assertEquals("3", order.fields.get("tid"));
		assertEquals("6", order.fields.get("cid"));
		// Submitting the order starts a fresh cart load. The wait compares request identity, so it
		// ends only when a newer get_tablecartlists.php request than cartLoad arrives.
		AppRun.until(() -> AppRun.last(server, "get_tablecartlists.php") != cartLoad); // the cart reloads
	}

	@Test
	public void aClearedDishCountStepsUpToOne() throws Exception {
		server = AppRun.server("p4acatering");
		AppRun.login(42);
		ShareConst.catering_tid = 3;
		// The cart is opened directly with cid 6, with table 3 already set in the static field.
		P4_btn18tablecart cart = AppRun.open(P4_btn18tablecart.class, new Intent().putExtra("cid", "6"));
		AppRun.tapRow((AdapterView<?>) cart.findViewById(R.id.this_listview), 0);
		Dialog picker = ShadowDialog.getLatestDialog();
		EditText num = (EditText) picker.getWindow().findViewById(R.id.num_et);
		num.setText("");
		picker.getWindow().findViewById(R.id.add_tv).performClick();
		// Clearing the count and pressing plus must give 1, with no exception thrown.
		assertEquals("1", num.getText().toString());
	}

	@Test
	public void menuAndTableGridsScrollWhileTheTitleReloadsThem() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(P4_btn18gridviewmenu.class, P4_btn18tablelist.class)) {
			server = AppRun.server("p4acatering");
			AppRun.login(42);
			// Both screens get the same extras, so each one loads the same catering outlet, id 6.
			Intent in = new Intent().putExtra("this_id", "6").putExtra("this_type", "catering").putExtra("this_title", "Good Food");
			Activity a = AppRun.open(screen, in);
			assertEquals(screen.getSimpleName(), 0, AppRun.scrollWhileTheTitleReloads(server, a, R.id.this_gridview));
		}
		server = null; // the helper stopped it; a second stop() would throw
	}
}
