package com.telsania.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshoworbits;
import com.telsania.p2_activitys.P2_groupnoticegoalslist;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The group's goals on the map, from the group's goal list, in order, with their list below. */
@RunWith(RobolectricTestRunner.class)
public class MapOrbitsTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	/** Logged in, the goal list of group 12 opens and its map button is tapped. */
	private void tapGoalsListMapButton() throws Exception {
		server = AppRun.server("common_map");
		AppRun.login(7);
		P2_groupnoticegoalslist goals = AppRun.open(P2_groupnoticegoalslist.class, new Intent().putExtra("gid", "12"));
		View position = goals.findViewById(R.id.position_Btn);
		// Waits until the goal list shows its map button before tapping it.
		AppRun.until(() -> position.getVisibility() == View.VISIBLE);
		position.performClick();
	}

	@Test
	public void groupGoalsAreListedInOrder() throws Exception {
		tapGoalsListMapButton();
		// The intent the map button started is opened as is, so its extras are the ones the goal
		// list set.
		Common_mapshoworbits a = AppRun.open(Common_mapshoworbits.class, AppRun.nextStarted());
		StubServer.Request req = AppRun.sent(server, "/map_phps/get_mapshoworbits.php");
		// Reached from group 12's list, the request names type grouptargets and id 12.
		assertEquals("grouptargets", req.fields.get("this_type"));
		assertEquals("12", req.fields.get("this_id"));
		ListView list = (ListView) a.findViewById(R.id.common_maplistview);
		// Waits for both goals, then lays the list out so their rows exist as child views for
		// texts to read.
		AppRun.until(() -> list.getAdapter().getCount() == 2);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertTrue(AppRun.texts(a).contains("Start"));
		assertTrue(AppRun.texts(a).contains("Summit"));
		assertTrue(AppRun.texts(a).contains("群组目标"));
	}

	@Test
	public void keywordSearchReloadsTheListWithTheKeyword() throws Exception {
		server = AppRun.server("common_map");
		AppRun.login(7);
		// Opens the screen directly with the extras the goal list passes, here for group 36.
		Intent intent = new Intent().putExtra("this_type", "grouptargets").putExtra("this_id", "36")
				.putExtra("show_maptitle", "群组目标");
		Common_mapshoworbits a = AppRun.open(Common_mapshoworbits.class, intent);
		// Waits for the first load, so the keyword request is a later one and last can find it.
		// This also means last is never null in the loop below.
		AppRun.sent(server, "/map_phps/get_mapshoworbits.php");
		a.findViewById(R.id.search_Btn).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.search_keyword)).setText("Summit");
		search.findViewById(R.id.search_Btn).performClick();
		// last gives the newest matching request, so this waits until one carrying the keyword has
		// arrived; the first load without a keyword does not count.
		AppRun.until(() -> "Summit".equals(AppRun.last(server, "/map_phps/get_mapshoworbits.php")
				.fields.get("input_keyword")));
		// The keyword search keeps the id the screen was opened with.
		assertEquals("36", AppRun.last(server, "/map_phps/get_mapshoworbits.php").fields.get("this_id"));
	}

	@Test
	public void listShowsItsGoalsUntilTheKeywordSearchIsAnswered() throws Exception {
		server = AppRun.server("common_map");
		AppRun.login(7);
		Intent intent = new Intent().putExtra("this_type", "grouptargets").putExtra("this_id", "36")
				.putExtra("show_maptitle", "群组目标");
		Common_mapshoworbits a = AppRun.open(Common_mapshoworbits.class, intent);
		ListView list = (ListView) a.findViewById(R.id.common_maplistview);
		AppRun.until(() -> list.getAdapter().getCount() == 2);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		server.stop(); // the search is answered with the one goal that has the keyword
		// The old server is stopped first so that port 80 is free for this one.
		server = new StubServer(new File("src/test/resources/server", "common_map_summit"), 80).start();
		a.findViewById(R.id.search_Btn).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.search_keyword)).setText("Summit");
		search.findViewById(R.id.search_Btn).performClick();
		// the list is laid out again while the search runs, before its answer reaches the main thread
		AppRun.layOutOnceItChanges(list, 2);
		// Then waits for the single goal of the search answer to reach the adapter.
		AppRun.until(() -> list.getAdapter().getCount() == 1);
		// Laid out again so the list's child views match the one remaining goal.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertTrue(AppRun.texts(a).contains("Summit"));
		assertFalse(AppRun.texts(a).contains("Start"));
	}

	@Test
	public void goalsMapSettlesOnTheDevicesFix() throws Exception {
		// The location 30.55, 114.35 is set as the GPS provider's last known location before the
		// screen opens, so the map can centre on it.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.55);
		fix.setLongitude(114.35);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		tapGoalsListMapButton();
		// built without idling (a map that never settles would run forever): the main thread runs a
		// bounded number of its tasks, waiting when it has none while the list loads
		ActivityController<Common_mapshoworbits> c = Robolectric
				.buildActivity(Common_mapshoworbits.class, AppRun.nextStarted()).create().start().postCreate(null).resume();
		ListView list = (ListView) c.get().findViewById(R.id.common_maplistview);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The loop runs at most 500 steps. When tasks are queued it runs one; when the queue is
		// empty it sleeps 20 ms so the load off the main thread can post its reply. It stops once
		// the queue is idle and the list holds both goals.
		for (int step = 0; step < 500 && !(looper.isIdle() && list.getAdapter().getCount() == 2); step++) {
			if (looper.isIdle()) Thread.sleep(20);
			else looper.runOneTask();
		}
		// If the map kept posting tasks, the 500 steps would end with the looper busy and this
		// fails.
		assertTrue("the map keeps moving", looper.isIdle());
		assertEquals(2, list.getAdapter().getCount());
		LatLng centre = ((MapView) c.get().findViewById(R.id.map_View)).getMap().getMapStatus().target;
		// The centre must match the set location to within 1e-9 degrees.
		assertEquals(30.55, centre.latitude, 1e-9);
		assertEquals(114.35, centre.longitude, 1e-9);
		// Closed here because this controller is not in AppRun's opened list, so the next test's
		// server call would not close it.
		c.pause().stop().destroy();
	}
}
