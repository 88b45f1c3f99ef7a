/*
 * Drives the parking screens in Robolectric against a stub server with user 7 logged in. The first
 * test loads the lot list for plid 9, taps its row to get the space editor for cpid 501, saves a
 * new number, and checks both the posted fields and a JPEG file named after that number in
 * external storage. The second test runs the shared scroll-while-title-reload check on the sort
 * grid and expects 0. Each test starts its own StubServer in the server field, and the @After hook
 * stops it.
 */
package com.telsania.p3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p3_activitys.P3_fsetting_rightsmanager_parkcarpositionsetting;
import com.telsania.p3_activitys.P3_fsetting_rightsmanager_parksadminpark;
import com.telsania.p3_activitys.P3_fsetting_rightsmanager_parksadminparksettinggetsortslist;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A parking lot's spaces; a space renumbered, its QR code saved under the new number. */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {
	/**
	 * Holds the server the running test started. stop() reads it after every test, and a test
	 * whose helper has already stopped the server sets it back to null.
	 */
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void spaceIsRenumberedAndItsCodeSaved() throws Exception {
		server = AppRun.server("p3parking");
		AppRun.login(7);
		final Activity lot = AppRun.open(P3_fsetting_rightsmanager_parksadminpark.class,
				new Intent().putExtra("plid", "9").putExtra("browse_showstyle", "normal"));
		// The list fills only after the load request returns, so the test waits until exactly one
		// row is present before it reads any text.
		AppRun.until(() -> AppRun.rows(lot.findViewById(R.id.this_listview)) == 1);
		assertTrue(AppRun.texts(lot).contains("West Gate Lot"));
		// The load request must carry the lot id from the plid extra and the logged-in uid as
		// my_uid.
		StubServer.Request load = AppRun.last(server, "publish_serviceslists.php");
		assertEquals("9", load.fields.get("plid"));
		assertEquals("7", load.fields.get("my_uid"));

		AppRun.tapRow(lot.findViewById(R.id.this_listview), 1);
		Intent next = AppRun.nextStarted();
		assertEquals("501", next.getStringExtra("cpid"));
		// The editor is built from the very intent the row tap started, so the cpid 501 checked
		// above is what the editor receives.
		Activity space = AppRun.open(P3_fsetting_rightsmanager_parkcarpositionsetting.class, next);
		EditText number = (EditText) space.findViewById(R.id.carposition_number);
		assertEquals("A-01", number.getText().toString());
		number.setText("B-07");
		space.findViewById(R.id.save_Btn).performClick();
		AppRun.idle(2);
		StubServer.Request save = AppRun.last(server, "save_carpositionsettinginfos.php");
		assertEquals("501", save.fields.get("cpid"));
		assertEquals("B-07", save.fields.get("carposition_number"));
		// The QR code file is named after the new number B-07, not the old A-01, so this also
		// shows the file is written after the number changes.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "zzt/photos/qrcode/parkinglot/B-07.jpg").isFile());
	}

	@Test
	public void sortGridScrollsWhileTheTitleReloadsIt() throws Exception {
		server = AppRun.server("p3parking");
		AppRun.login(7);
		Activity sorts = AppRun.open(P3_fsetting_rightsmanager_parksadminparksettinggetsortslist.class, new Intent());
		assertEquals(0, AppRun.scrollWhileTheTitleReloads(server, sorts, R.id.gridview));
		// The scroll helper has already stopped the server. Clearing the field keeps @After from
		// calling stop() on it a second time.
		server = null;
	}
}
