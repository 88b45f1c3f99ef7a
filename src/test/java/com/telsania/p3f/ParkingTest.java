package com.telsania.p3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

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
		AppRun.until(() -> AppRun.rows(lot.findViewById(R.id.this_listview)) == 1);
		assertTrue(AppRun.texts(lot).contains("West Gate Lot"));
		StubServer.Request load = AppRun.last(server, "publish_serviceslists.php");
		assertEquals("9", load.fields.get("plid"));
		assertEquals("7", load.fields.get("my_uid"));

		AppRun.tapRow(lot.findViewById(R.id.this_listview), 1);
		Intent next = AppRun.nextStarted();
		assertEquals("501", next.getStringExtra("cpid"));
		Activity space = AppRun.open(P3_fsetting_rightsmanager_parkcarpositionsetting.class, next);
		EditText number = (EditText) space.findViewById(R.id.carposition_number);
		assertEquals("A-01", number.getText().toString());
		number.setText("B-07");
		space.findViewById(R.id.save_Btn).performClick();
		AppRun.idle(2);
		StubServer.Request save = AppRun.last(server, "save_carpositionsettinginfos.php");
		assertEquals("501", save.fields.get("cpid"));
		assertEquals("B-07", save.fields.get("carposition_number"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "zzt/photos/qrcode/parkinglot/B-07.jpg").isFile());
	}

	@Test
	public void sortGridScrollsWhileTheTitleReloadsIt() throws Exception {
		server = AppRun.server("p3parking");
		AppRun.login(7);
		Activity sorts = AppRun.open(P3_fsetting_rightsmanager_parksadminparksettinggetsortslist.class, new Intent());
		GridView grid = (GridView) sorts.findViewById(R.id.gridview);
		AppRun.until(() -> sorts.findViewById(R.id.contain_Layout).getVisibility() == View.VISIBLE);
		assertEquals(6, grid.getAdapter().getCount());
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 100); // the first sorts fit, the rest are further down
		server.stop(); // the network is gone: the reload gets no answer
		server = null;
		sorts.findViewById(R.id.show_Title).performClick();
		// the user scrolls the grid while the reload runs, before its answer reaches the main thread
		AppRun.scrollOnceItChanges(grid, 6);
		AppRun.idle(1);
		assertEquals(0, grid.getAdapter().getCount());
	}
}
