package com.telsania.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p4_activitys.P4_btn210showdetail;
import com.telsania.p4_activitys.P4_btn210sortlistresult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** E12: a pay-per-view video: picked from its sort, picked from its sort and shown. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void aVideoPickedFromItsSortIsShown() throws Exception {
		server = AppRun.server("p4avideo");
		AppRun.login(42);
		P4_btn210sortlistresult list = AppRun.open(P4_btn210sortlistresult.class, new Intent().putExtra("vedio_ssid", "8"));
		assertEquals("8", P4a.sent(server, "get_showdetaillist.php").fields.get("vedio_ssid"));
		P4a.tapRow((AdapterView<?>) list.findViewById(R.id.this_listview), 1); // row 0 is the pull header
		Intent toDetail = AppRun.nextStarted();
		assertEquals(P4_btn210showdetail.class.getName(), toDetail.getComponent().getClassName());

		P4_btn210showdetail detail = AppRun.open(P4_btn210showdetail.class, toDetail);
		assertEquals("vid=55&uid=42", P4a.sent(server, "get_detailinfos.php").query);
		assertTrue(AppRun.texts(detail).contains("A long river"));
		// "play" stops here: its offer dialog casts views of p4_btn210showdetaildialog that the
		// generated layout holds as plain Views (see the report)
	}
}
