package com.telsania.p2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p2_activitys.P2_groupmap;
import com.telsania.p2_activitys.P2_groupmemberslistdetail;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The group map draws the stored fence, tells of a member outside it and opens her card; a fence
 * drawn anew keeps its order when a vertex is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMapTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void memberOutsideTheFenceIsReportedAndHerCardOpensHerPage() throws Exception {
		P2_groupmap map = mapAtTheUsersFix();
		AppRun.idle(15);
		// the first fix fetches the fence (a square of 0.001°)
		String perimeter = ((TextView) map.findViewById(R.id.all_lengthtotal)).getText().toString();
		assertTrue(perimeter, perimeter.matches("围栏周长:39\\d米"));
		// the flat layout leaves the map no height: give it the room a screen would, so it loads
		MapView view = (MapView) map.findViewById(R.id.map_View);
		view.setLayoutParams(new LinearLayout.LayoutParams(400, 400));
		AppRun.idle(3);
		assertEquals("Ann 08:00 越过电子围栏", ((TextView) map.findViewById(R.id.abnormal_tip)).getText().toString());

		// a tap on Ann's marker shows her card; a tap on the card opens her member page
		Point ann = view.getMap().getProjection().toScreenLocation(new LatLng(39.9015, 116.4015));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ann.x, ann.y - 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, ann.x, ann.y - 5, 0));
		Dialog card = ShadowDialog.getLatestDialog();
		assertEquals("Ann", ((TextView) card.findViewById(R.id.detail_title)).getText().toString());
		card.findViewById(R.id.preference_LinearLayout).performClick();
		Intent member = AppRun.nextStarted();
		assertEquals(P2_groupmemberslistdetail.class.getName(), member.getComponent().getClassName());
		assertEquals("gm3", member.getStringExtra("gmid"));
		assertEquals("h.png", member.getStringExtra("picurl"));
	}

	@Test
	public void deletingAMiddleVertexSendsTheOthersInTheOrderDrawn() throws Exception {
		MapView view = mapWithItsFenceCleared();
		List<String> drawn = drawFence(view);
		deleteVertex(view, drawn.remove(2));
		assertEquals(drawn, sentFence());
	}

	@Test
	public void deletingTheFirstVertexSendsTheOthersOnceInTheOrderDrawn() throws Exception {
		MapView view = mapWithItsFenceCleared();
		List<String> drawn = drawFence(view);
		deleteVertex(view, drawn.remove(0));
		assertEquals(drawn, sentFence());
		// the new first vertex is one marker, which a tap finds: with four left, it offers to clear the fence
		tapVertex(view, drawn.get(0));
		assertEquals("围栏最少三个点，要删除所有锚点？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Opens the group map with the user's position known. */
	private P2_groupmap mapAtTheUsersFix() throws Exception {
		server = AppRun.server("p2map");
		AppRun.login(5);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9005);
		fix.setLongitude(116.4005);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		return AppRun.open(P2_groupmap.class, new Intent().putExtra("gid", "g7"));
	}

	/** The map at the user's position, laid out with room, once the stored fence has come and been cleared. */
	private MapView mapWithItsFenceCleared() throws Exception {
		P2_groupmap map = mapAtTheUsersFix();
		TextView perimeter = (TextView) map.findViewById(R.id.all_lengthtotal);
		AppRun.until(() -> perimeter.getText().toString().matches("围栏周长:39\\d米"));
		MapView view = (MapView) map.findViewById(R.id.map_View);
		view.setLayoutParams(new LinearLayout.LayoutParams(400, 400));
		AppRun.idle(3);
		map.findViewById(R.id.map_btn5).performClick();
		return view;
	}

	/** Taps five vertices round the map's edge; gives each as "latitude,longitude", in the order drawn. */
	private static List<String> drawFence(MapView view) {
		List<String> drawn = new ArrayList<String>();
		for (Point p : new Point[] { new Point(60, 100), new Point(340, 100), new Point(370, 300), new Point(200, 380), new Point(30, 300) }) {
			LatLng at = view.getMap().getProjection().fromScreenLocation(p);
			drawn.add(at.latitude + "," + at.longitude);
			tap(view, p);
		}
		return drawn;
	}

	/** Taps the vertex at "latitude,longitude" and confirms its deletion. */
	private static void deleteVertex(MapView view, String vertex) {
		tapVertex(view, vertex);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Taps the marker of the vertex at "latitude,longitude". */
	private static void tapVertex(MapView view, String vertex) {
		String[] at = vertex.split(",");
		Point p = view.getMap().getProjection().toScreenLocation(new LatLng(Double.parseDouble(at[0]), Double.parseDouble(at[1])));
		tap(view, new Point(p.x, p.y - 5));
	}

	private static void tap(MapView view, Point p) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	/** The fence the map last uploaded, each vertex as "latitude,longitude". */
	private List<String> sentFence() throws Exception {
		String data = AppRun.sent(server, "add_weilan_new.php").fields.get("data");
		JSONArray fence = new JSONArray(new String(Base64.getMimeDecoder().decode(data), "UTF-8"));
		List<String> sent = new ArrayList<String>();
		for (int i = 0; i < fence.length(); i++) {
			sent.add(fence.getJSONObject(i).getDouble("latitude") + "," + fence.getJSONObject(i).getDouble("longitude"));
		}
		return sent;
	}
}
