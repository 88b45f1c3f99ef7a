package com.telsania.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p4_activitys.P4_btn29cityslist;
import com.telsania.p4_activitys.P4_btn29getprovinces;
import com.telsania.p4_activitys.P4_btn29mall;
import com.telsania.p4_activitys.P4_btn29sortslist;
import com.telsania.p4_activitys.P4_btn29showdetail;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A city's specialties of one sort, one specialty in detail with its QR code, kept as a favourite. */
@RunWith(RobolectricTestRunner.class)
public class SpecialtyTest {
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void aSpecialtyIsListedShownAndKept() throws Exception {
		server = AppRun.server("p4aspecialty");
		AppRun.login(42);
		// as P4_btn29sortslist opens it
		Intent in = new Intent().putExtra("this_sid", "3").putExtra("scsid", "110").putExtra("order_by", "sorts")
				.putExtra("show_title", "Capital Roasts");
		P4_btn29mall mall = AppRun.open(P4_btn29mall.class, in);
		StubServer.Request asked = AppRun.sent(server, "get_btn29malllist.php");
		assertEquals("110", asked.fields.get("scsid"));
		assertEquals("3", asked.fields.get("this_sid"));
		AppRun.tapRow(mall.findViewById(R.id.this_listview), 1); // row 0 is the pull header
		Intent toDetail = AppRun.nextStarted();
		assertEquals(P4_btn29showdetail.class.getName(), toDetail.getComponent().getClassName());
		assertEquals("17", toDetail.getStringExtra("sid"));

		P4_btn29showdetail detail = AppRun.open(P4_btn29showdetail.class, toDetail);
		assertEquals("42", AppRun.sent(server, "get_showdetailslist.php").fields.get("my_uid"));
		assertTrue(AppRun.texts(detail).contains("Roast duck"));
		detail.findViewById(R.id.specialty_jpg).performClick();
		ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.itsqr_pic);
		assertEquals("hzzzt|goods|browse|17", AppRun.qrText(qr)); // the scanner opens "goods" in this screen
		detail.findViewById(R.id.favortite_Btn).performClick();
		StubServer.Request kept = AppRun.sent(server, "addto_favortite.php");
		assertEquals("17", kept.fields.get("sid"));
		assertEquals("42", kept.fields.get("my_uid"));
		assertEquals("添加到收藏夹成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void placeGridsScrollWhileTheTitleReloadsThem() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(P4_btn29getprovinces.class, P4_btn29cityslist.class,
				P4_btn29sortslist.class)) {
			server = AppRun.server("p4aspecialty");
			AppRun.login(42);
			// the province as P4_btn29 hands it to the city list, and the city as that list hands it to
			// the sort list; the province picker reads no extras
			Activity a = AppRun.open(screen, new Intent().putExtra("this_sid", "3").putExtra("province_name", "Hebei")
					.putExtra("city_name", "Shijiazhuang"));
			assertEquals(screen.getSimpleName(), 0, AppRun.scrollWhileTheTitleReloads(server, a, R.id.gridview));
		}
		server = null; // the helper stopped it
	}
}
