/*
 * Runs the notice centre for uid 7 on the p3notices fixture. The list must load with one row and a
 * title count of one, and the request must carry my_uid. Tapping the row returns its view for a
 * title check and sends a state update naming notice 5. The delete button's dialog confirms
 * removing all of the user's notices, followed by the success toast.
 */
package com.telsania.p3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p3_activitys.P3_mynoticeslist;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The notice centre lists the user's notices, marks one read on tap and deletes them all. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void listsMarksReadAndDeletesAll() throws Exception {
		server = AppRun.server("p3notices");
		AppRun.login(7);
		final P3_mynoticeslist a = AppRun.open(P3_mynoticeslist.class, new Intent().putExtra("uid", "7"));
		final ListView list = (ListView) a.findViewById(R.id.this_listview);
		AppRun.until(() -> AppRun.rows(list) == 1);
		// The count in the title matches the single row the fixture returns.
		assertTrue(AppRun.texts(a).toString(), AppRun.texts(a).contains("通知中心(1)"));
		assertEquals("7", AppRun.last(server, "get_mynoticeslist.php").fields.get("my_uid"));

		View row = AppRun.tapRow(list, 1);
		assertEquals("系统通知", ((TextView) row.findViewById(R.id.detail_title)).getText().toString());
		AppRun.until(() -> AppRun.last(server, "update_noticestate.php") != null);
		// this_id is the tapped notice's id from the fixture, 5, not the row position.
		assertEquals("5", AppRun.last(server, "update_noticestate.php").fields.get("this_id"));

		a.findViewById(R.id.del_Btn).performClick();
		// Deletion is confirmed through the dialog's second choice; the request is awaited because
		// it follows that click.
		P3Run.inDialog(R.id.choice2_BTNTV).performClick();
		AppRun.until(() -> AppRun.last(server, "del_allnotices.php") != null);
		assertNotNull(AppRun.last(server, "del_allnotices.php"));
		assertEquals("7", AppRun.last(server, "del_allnotices.php").fields.get("my_uid"));
		// The success toast follows the delete answer, so one idle step lets it show.
		AppRun.idle(1);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
	}
}
