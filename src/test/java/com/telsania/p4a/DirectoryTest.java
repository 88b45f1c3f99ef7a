/*
 * Covers the nearby-directory screens for user 42 against a stub server. In the first test, a
 * hospital sort opens the map with its type, sort id and title, and a hospital detail is fetched
 * and then followed by tapping its name. Other tests check that the government detail sends its
 * own type and that an outlet's QR dialog holds a readable text. The last test opens four sort
 * screens logged out and expects 0 from the scroll-while-title-reload helper on each.
 */
package com.telsania.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.p4_activitys.P4_btn111showdetail;
import com.telsania.p4_activitys.P4_btn113showdetail;
import com.telsania.p4_activitys.P4_btn115;
import com.telsania.p4_activitys.P4_btn16;
import com.telsania.p4_activitys.P4_btn16showdetail;
import com.telsania.p4_activitys.P4_btn17;
import com.telsania.p4_activitys.P4_btn18;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A nearby directory (hospitals): its sort grid, the map it opens, a detail and following it; an outlet's QR code. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void hospitalSortOpensItsMapAndADetailCanBeFollowed() throws Exception {
		server = AppRun.server("p4adirectory");
		AppRun.login(42);
		P4_btn16 grid = AppRun.open(P4_btn16.class, new Intent());
		// Lets the grid's load finish before its texts are read.
		AppRun.idle(1);
		assertTrue(AppRun.texts(grid).contains("Hospitals"));
		AppRun.tapRow(grid.findViewById(R.id.this_gridview), 0);
		Intent map = AppRun.nextStarted();
		assertEquals(Common_mapshow.class.getName(), map.getComponent().getClassName());
		assertEquals("hospital", map.getStringExtra("this_type"));
		assertEquals("7", map.getStringExtra("this_sid"));
		// The map title is built from a fixed prefix and a name from the stub, and it differs from
		// the Hospitals label shown on the grid.
		assertEquals("附近的Clinics", map.getStringExtra("show_maptitle"));

		Intent in = new Intent().putExtra("hid", "9").putExtra("picurl", "p.png").putExtra("show_style", "browse");
		P4_btn16showdetail detail = AppRun.open(P4_btn16showdetail.class, in);
		StubServer.Request fetch = AppRun.sent(server, "p4_btn16/php/get_serviceslist.php");
		assertEquals("9", fetch.fields.get("hid"));
		assertEquals("42", fetch.fields.get("uid"));
		assertTrue(AppRun.texts(detail).contains("City Hospital"));
		// Tapping the hospital name follows the hospital. The toast is checked first, then the
		// request, which carries type hospital and id 9 from the hid extra.
		detail.findViewById(R.id.hospital_name).performClick();
		assertEquals("成功添加关注!", ShadowToast.getTextOfLatestToast());
		StubServer.Request follow = AppRun.sent(server, "addto_myfocus.php");
		assertEquals("hospital", follow.fields.get("its_type"));
		assertEquals("9", follow.fields.get("its_id"));
	}

	@Test
	public void governmentDetailAsksForItsOwnType() throws Exception {
		server = AppRun.server("p4adirectory");
		AppRun.login(42);
		// The government detail is opened with an empty picurl, and only its fetch is checked.
		Intent in = new Intent().putExtra("gid", "5").putExtra("picurl", "").putExtra("show_style", "browse");
		AppRun.open(P4_btn113showdetail.class, in);
		StubServer.Request fetch = AppRun.sent(server, "get_serviceslist.php");
		// The fetch names its own type, government, in its_type, together with the gid from the
		// extra.
		assertEquals("government", fetch.fields.get("its_type"));
		assertEquals("5", fetch.fields.get("gid"));
	}

	@Test
	public void outletQrCodeIsOneTheScannerReads() throws Exception {
		server = AppRun.server("p4adirectory");
		AppRun.login(42);
		Intent in = new Intent().putExtra("swid", "8").putExtra("picurl", "").putExtra("show_style", "browse");
		P4_btn111showdetail detail = AppRun.open(P4_btn111showdetail.class, in);
		assertEquals("8", AppRun.sent(server, "p4_btn111/php/get_serviceslist.php").fields.get("swid"));
		detail.findViewById(R.id.qr_iconiv).performClick();
		// The QR dialog is a plain Dialog, and its image view is read through ShadowDialog.
		ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.itsqr_pic);
		// The image is decoded back to text: four pipe-separated fields, the last two being the
		// show_style browse and the swid 8.
		assertEquals("hzzzt|enterprise|browse|8", AppRun.qrText(qr));
	}

	@Test
	public void sortGridsScrollWhileTheTitleReloadsThem() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(P4_btn115.class, P4_btn16.class, P4_btn17.class, P4_btn18.class)) {
			server = AppRun.server("p4adirectory");
			AppRun.login(0); // logged out: the title reloads the grid instead of opening the price list
			Activity a = AppRun.open(screen, new Intent());
			assertEquals(screen.getSimpleName(), 0, AppRun.scrollWhileTheTitleReloads(server, a, R.id.this_gridview));
		}
		server = null; // the helper stopped it; a second stop() would throw
	}
}
