/*
 * Opens the followed-places list against the "p2focus" stub fixture and checks that the list
 * request carries the user id. It then taps the first data row, at position 1, and checks which
 * detail screen it starts and with what extras.
 */
package com.telsania.p2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p2_activitys.P2_myfocus;
import com.telsania.p4_activitys.P4_btn19showdetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A followed place is listed and opens the detail screen of its kind. */
@RunWith(RobolectricTestRunner.class)
public class FocusTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void followedHotelOpensHotelDetail() throws Exception {
		server = AppRun.server("p2focus");
		AppRun.login(5);
		P2_myfocus focus = AppRun.open(P2_myfocus.class, new Intent().putExtra("my_uid", "5"));
		AppRun.idle(15);
		// The request sends the user id as uid, although the screen receives it as my_uid.
		assertEquals("5", AppRun.request(server, "my_focuslist.php").fields.get("uid"));
		ListView list = (ListView) focus.findViewById(R.id.this_listview);
		View row = AppRun.row(list, 1);
		assertEquals("Lake Hotel", AppRun.text(row, R.id.its_name));
		list.performItemClick(row, 1, 0);
		Intent detail = AppRun.nextStarted();
		assertEquals(P4_btn19showdetail.class.getName(), detail.getComponent().getClassName());
		// A hotel row passes its id as hid and asks for the issue display style.
		assertEquals("h12", detail.getStringExtra("hid"));
		assertEquals("issue", detail.getStringExtra("show_style"));
	}
}
