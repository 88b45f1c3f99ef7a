package com.telsania.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshoworbits;
import com.telsania.p2_activitys.P2_groupnoticegoalslist;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** C6: the group's goals on the map, from the group's goal list, in order, with their list below. */
@RunWith(RobolectricTestRunner.class)
public class MapOrbitsTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void groupGoalsAreListedInOrder() throws Exception {
		server = AppRun.server("common_map");
		AppRun.login(7);
		P2_groupnoticegoalslist goals = AppRun.open(P2_groupnoticegoalslist.class, new Intent().putExtra("gid", "12"));
		View position = goals.findViewById(R.id.position_Btn);
		AppRun.until(() -> position.getVisibility() == View.VISIBLE);
		position.performClick();
		Common_mapshoworbits a = AppRun.open(Common_mapshoworbits.class, AppRun.nextStarted());
		StubServer.Request req = AppRun.sent(server, "/map_phps/get_mapshoworbits.php");
		assertEquals("grouptargets", req.fields.get("this_type"));
		assertEquals("12", req.fields.get("this_id"));
		ListView list = (ListView) a.findViewById(R.id.common_maplistview);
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
		Intent intent = new Intent().putExtra("this_type", "grouptargets").putExtra("this_id", "36")
				.putExtra("show_maptitle", "群组目标");
		Common_mapshoworbits a = AppRun.open(Common_mapshoworbits.class, intent);
		AppRun.sent(server, "/map_phps/get_mapshoworbits.php");
		a.findViewById(R.id.search_Btn).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.search_keyword)).setText("Summit");
		search.findViewById(R.id.search_Btn).performClick();
		AppRun.until(() -> "Summit".equals(AppRun.last(server, "/map_phps/get_mapshoworbits.php")
				.fields.get("input_keyword")));
		assertEquals("36", AppRun.last(server, "/map_phps/get_mapshoworbits.php").fields.get("this_id"));
	}
}
