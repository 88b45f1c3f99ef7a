/*
 * Drives the company mall screens under Robolectric against a stub server loaded with the "p3mall"
 * data, logged in as user 7. One test goes from the categories list to a category's goods, adds a
 * good and edits its sale price. The other opens the orders list from the categories screen and
 * deletes an order through its long-press menu. Each test asserts the fields the screens post, and
 * the shared server field is stopped after every test.
 */
package com.telsania.p3f;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p3_activitys.P3_fsetting_zzmallorderslist;
import com.telsania.p3_activitys.P3_fsetting_zzmallsortgoodedit;
import com.telsania.p3_activitys.P3_fsetting_zzmallsortgoodslist;
import com.telsania.p3_activitys.P3_fsetting_zzmallsorts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Company mall content: a category's goods, a new good, a good edited; an order deleted. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
	private StubServer server;

	@After
	public void stop() {
		// The null check covers a test that failed before AppRun.server returned, which leaves
		// nothing to stop.
		if (server != null) server.stop();
	}

	@Test
	public void goodIsAddedToItsCategoryAndEdited() throws Exception {
		server = AppRun.server("p3mall");
		AppRun.login(7);
		final Activity sorts = AppRun.open(P3_fsetting_zzmallsorts.class, new Intent());
		AppRun.until(() -> AppRun.rows(sorts.findViewById(R.id.this_listview)) == 1);
		AppRun.tapRow(sorts.findViewById(R.id.this_listview), 1);
		Intent next = AppRun.nextStarted();
		// The category's id travels as good_sid into the goods list, and the goods list must send
		// the same value in its fetch.
		assertEquals("6", next.getStringExtra("good_sid"));

		final Activity goods = AppRun.open(P3_fsetting_zzmallsortgoodslist.class, next);
		AppRun.until(() -> AppRun.rows(goods.findViewById(R.id.this_listview)) == 1);
		assertEquals("6", AppRun.last(server, "get_sortgoodslist.php").fields.get("good_sid"));
		goods.findViewById(R.id.addnew_Btn).performClick();
		AppRun.idle(1);
		StubServer.Request add = AppRun.last(server, "addnew_good.php");
		// The new good carries both the logged-in user 7 and the category 6 it was added from.
		assertEquals("7", add.fields.get("my_uid"));
		assertEquals("6", add.fields.get("good_sid"));
		AppRun.tapRow(goods.findViewById(R.id.this_listview), 1);
		next = AppRun.nextStarted();
		assertEquals("70", next.getStringExtra("gid"));

		Activity edit = AppRun.open(P3_fsetting_zzmallsortgoodedit.class, next);
		EditText price = (EditText) edit.findViewById(R.id.good_saleprice);
		// The price field starts from the stored value 30, so the save below shows that the typed
		// 28 replaced it.
		assertEquals("30", price.getText().toString());
		price.setText("28");
		edit.findViewById(R.id.save_Btn).performClick();
		AppRun.idle(2);
		StubServer.Request save = AppRun.last(server, "update_goodsinfos.php");
		assertEquals("70", save.fields.get("gid"));
		assertEquals("7", save.fields.get("uid"));
		assertEquals("28", save.fields.get("good_saleprice"));
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderIsDeletedAsAnOrder() throws Exception {
		server = AppRun.server("p3mall");
		AppRun.login(7);
		Activity sorts = AppRun.open(P3_fsetting_zzmallsorts.class, new Intent());
		sorts.findViewById(R.id.list_Btn).performClick();
		Intent next = AppRun.nextStarted();
		assertEquals(P3_fsetting_zzmallorderslist.class.getName(), next.getComponent().getClassName());

		final Activity orders = AppRun.open(P3_fsetting_zzmallorderslist.class, next);
		final ListView list = (ListView) orders.findViewById(R.id.this_listview);
		AppRun.until(() -> AppRun.rows(list) == 1);
		// The long press is fired straight through the list's listener with the view at position
		// 1. The first entry of the dialog it opens is then clicked.
		list.getOnItemLongClickListener().onItemLongClick(list, AppRun.row(list, 1), 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.fourlinesmenu_LinearLayout1).performClick();
		// The full path is asserted, not only the script name, so a delete sent to a script of the
		// same name in another folder would fail.
		assertEquals("300", AppRun.sent(server, "/p4_btn28/php/del_thisorder.php").fields.get("oid"));
	}
}
