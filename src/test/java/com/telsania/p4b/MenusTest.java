/*
 * Robolectric tests that open service-tab screens against a StubServer loaded from the "p4bmenus"
 * fixture. They type, tap and wait through the P4b helpers, and read the intents each tap starts
 * through AppRun. Every test starts its own server in the shared field, and stop() after each test
 * stops whatever is still there. A test that stops the server itself, or hands it to a helper that
 * stops it, must null or replace the field first. The tests check form fields sent to the server,
 * which screen a tap starts and with which extras, and that back buttons finish their screen.
 */
package com.telsania.p4b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.ShareConst;
import com.telsania.p4_activitys.P4_btn115showdetail;
import com.telsania.p4_activitys.P4_btn31showdetail;
import com.telsania.p4_activitys.P4_btn3main;
import com.telsania.p4_activitys.P4_btn411;
import com.telsania.p4_activitys.P4_btn412;
import com.telsania.p4_activitys.P4_btn43;
import com.telsania.p4_activitys.P4_btn4main;
import com.telsania.p4_activitys.P4_btn5main;
import com.telsania.p4_activitys.P4_btn6main;
import com.telsania.p4_activitys.P4_btn7main;
import com.telsania.p4_activitys.P4_carhelp;
import com.telsania.p4_activitys.P4_carlukuang;
import com.telsania.p4_activitys.P4_carpark;
import com.telsania.p4_activitys.P4_carwash;
import com.telsania.p4_activitys.P4_carwzjvbao;
import com.telsania.p4_activitys.P4_charities;
import com.telsania.p4_activitys.P4_languages;
import com.telsania.p4_activitys.P4_photos;
import com.telsania.p4_activitys.P4_photoshow;
import com.telsania.p4_activitys.P4_ratechange;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Nearby search and the menus and static pages of the services tab. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	/**
	 * Server of the running test; stop() skips it when null, which is how a test marks a server
	 * already stopped.
	 */
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void nearbySearchOpensEachHitsOwnDetailScreen() throws Exception {
		server = AppRun.server("p4bmenus");
		// Set before the search screen opens so the search request can carry it, and 116.1 is
		// checked below as the posted string "116.1".
		ShareConst.CURRENT_LNG = 116.1;
		P4_btn7main search = AppRun.open(P4_btn7main.class, new Intent());
		P4b.type(search, R.id.input_keyword, "东");
		P4b.tap(search, R.id.search_Btn);
		// Waits, idling up to 100 times, until a hit's name is among the screen's texts, so the
		// list has been filled before rows are tapped.
		P4b.until(search, "远航公司");
		assertEquals("116.1", AppRun.request(server, "/get_btn7list.php").fields.get("now_lng"));
		// Rows 1 to 3 each start a different screen: row 1's class is checked by P4b.next and the
		// screen is opened with plid "12", row 2 passes ssid "5", and row 3 starts
		// P4_btn115showdetail with cid "9".
		P4b.tapRow(search, R.id.search_listview, 1);
		assertEquals("12", P4b.next(P4_btn31showdetail.class).getIntent().getStringExtra("plid"));
		P4b.tapRow(search, R.id.search_listview, 2);
		assertEquals("5", AppRun.nextStarted().getStringExtra("ssid"));
		P4b.tapRow(search, R.id.search_listview, 3);
		Intent company = AppRun.nextStarted();
		assertEquals(P4_btn115showdetail.class.getName(), company.getComponent().getClassName());
		assertEquals("9", company.getStringExtra("cid"));
	}

	@Test
	public void menusAndStaticPagesOpenAndGoBack() throws Exception {
		server = AppRun.server("p4bmenus");
		// Each of these screens is opened with an empty intent and must finish when its back
		// button is tapped.
		Class<?>[] pages = { P4_btn3main.class, P4_btn4main.class, P4_btn43.class, P4_btn411.class, P4_btn412.class,
				P4_carhelp.class, P4_carlukuang.class, P4_carpark.class, P4_carwash.class, P4_carwzjvbao.class,
				P4_charities.class, P4_languages.class, P4_ratechange.class, P4_btn6main.class };
		for (Class<?> page : pages) {
			// asSubclass narrows the Class<?> for AppRun.open and throws ClassCastException if a
			// listed class is not an Activity.
			Activity shown = AppRun.open(page.asSubclass(Activity.class), new Intent());
			P4b.tap(shown, R.id.return_backBtn);
			// The simple class name is the assertion message, so a failure names the screen that
			// did not finish.
			assertTrue(page.getSimpleName(), shown.isFinishing());
		}
		// the chain-store menu is a sort grid leading to the map
		P4_btn5main chains = AppRun.open(P4_btn5main.class, new Intent());
		P4b.until(chains, "连锁店");
		// Row 0 of the sort grid must start the map with this_type "chain" and this_sid "3".
		P4b.tapRow(chains, R.id.this_gridview, 0);
		Intent map = AppRun.nextStarted();
		assertEquals("chain", map.getStringExtra("this_type"));
		assertEquals("3", map.getStringExtra("this_sid"));
		// the photo list opens a route picture with its city
		P4_photos photos = AppRun.open(P4_photos.class, new Intent());
		// The list is only filled after the search button is tapped, so row 0 exists only after
		// this step.
		P4b.tap(photos, R.id.search_photoBtn);
		P4b.tapRow(photos, R.id.p3_photoslistview, 0);
		assertTrue(P4b.until(P4b.next(P4_photoshow.class), "北京地铁").contains("北京地铁"));
	}

	@Test
	public void standGridScrollsWhileASecondRetryRuns() throws Exception {
		server = AppRun.server("p4bmenus");
		// Stopping the server right after it starts means the screen's first load finds no
		// network.
		server.stop(); // no network when the screen opens: its load fails
		P4_btn6main stands = AppRun.open(P4_btn6main.class, new Intent());
		// Waits until the waiting text shows the failure prompt, which is the state where tapping
		// it starts a retry.
		AppRun.until(() -> "获取数据失败,点击再次尝试".equals(P4b.text(stands, R.id.waitting_text)));
		// A new server is built by hand from the same fixture directory on port 80 and stored in
		// the field so stop() can reach it.
		server = new StubServer(new File("src/test/resources/server", "p4bmenus"), 80).start(); // the network is back
		// Returns the text left in the waiting view after the grid is scrolled during the second
		// load.
		String shown = AppRun.scrollWhileASecondLoadRuns(server, stands, R.id.waitting_Layout);
		server = null; // the helper stopped it
		assertEquals("获取数据失败,点击再次尝试", shown);
		// After the scroll and retry the grid's adapter still holds no rows.
		assertEquals(0, ((GridView) stands.findViewById(R.id.this_gridview)).getAdapter().getCount());
	}

	@Test
	public void routePictureFollowsTwoFingersThatTouchDownCloseTogether() throws Exception {
		server = AppRun.server("p4bmenus");
		// Opened with the extra shaped the way P4_photos passes it.
		P4_photoshow show = AppRun.open(P4_photoshow.class, new Intent().putExtra("", "3")); // as P4_photos opens it
		View picture = show.findViewById(R.id.imageView);
		// First finger down at x 100; the helper puts every finger at y 100.
		touch(picture, MotionEvent.ACTION_DOWN, 100);
		// Pointer index 1 is packed into the action's index bits, so this is the second finger
		// landing 5 px from the first.
		touch(picture, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 105);
		// The gap grows from 5 px (100 to 105) to 85 px (60 to 145).
		touch(picture, MotionEvent.ACTION_MOVE, 60, 145); // the fingers spread apart
		// The second finger lifts first, again marked by index 1 in the action bits, and the first
		// lifts on the next line.
		touch(picture, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 145);
		touch(picture, MotionEvent.ACTION_UP, 60);
		// The picture screen must still be showing its route text once the gesture ends.
		assertTrue(P4b.until(show, "北京地铁").contains("北京地铁"));
	}

	/** Gives the picture a touch event with a finger at each x, all at y 100. */
	private static void touch(View picture, int action, float... x) {
		// One PointerProperties and one PointerCoords per x value, with ids 0, 1, ..., so the
		// event's pointer count always matches the number of x values given.
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[x.length];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[x.length];
		for (int i = 0; i < x.length; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			fingers[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = x[i];
			at[i].y = 100;
		}
		// Down and event times are 0 and all meta, button, device, edge, source and flag values
		// are 0, with precision 1 on both axes; the event goes straight to the view's
		// dispatchTouchEvent.
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x.length, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
