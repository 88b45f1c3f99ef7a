/*
 * Opens the group map for g7 against the "p2map" stub fixture, with a last known GPS fix already
 * set so that the first location reading fetches the fence. It then checks the perimeter label and
 * the out-of-fence notice for member Ann. Last, it checks that tapping her marker shows a card,
 * and that tapping the card starts her member page.
 */
package com.telsania.p2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The group map draws the stored fence, tells of a member outside it and opens her card. */
@RunWith(RobolectricTestRunner.class)
public class GroupMapTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void memberOutsideTheFenceIsReportedAndHerCardOpensHerPage() throws Exception {
		server = AppRun.server("p2map");
		AppRun.login(5);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9005);
		fix.setLongitude(116.4005);
		// The fix is set before the activity opens, so it is already there on the first read.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		P2_groupmap map = AppRun.open(P2_groupmap.class, new Intent().putExtra("gid", "g7"));
		AppRun.idle(15);
		// the first fix fetches the fence (a square of 0.001°)
		String perimeter = ((TextView) map.findViewById(R.id.all_lengthtotal)).getText().toString();
		// At latitude 39.9 a side of 0.001° is about 111 m north to south and about 85 m east to
		// west, which puts the perimeter near 393 m. The pattern accepts 390 to 399.
		assertTrue(perimeter, perimeter.matches("围栏周长:39\\d米"));
		// the flat layout leaves the map no height: give it the room a screen would, so it loads
		MapView view = (MapView) map.findViewById(R.id.map_View);
		view.setLayoutParams(new LinearLayout.LayoutParams(400, 400));
		AppRun.idle(3);
		// The notice is read only after the map has been given a size and has loaded.
		assertEquals("Ann 08:00 越过电子围栏", ((TextView) map.findViewById(R.id.abnormal_tip)).getText().toString());

		// a tap on Ann's marker shows her card; a tap on the card opens her member page
		Point ann = view.getMap().getProjection().toScreenLocation(new LatLng(39.9015, 116.4015));
		// A down and an up at the same spot make a tap, placed 5 px above Ann's projected point.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ann.x, ann.y - 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, ann.x, ann.y - 5, 0));
		Dialog card = ShadowDialog.getLatestDialog();
		assertEquals("Ann", ((TextView) card.findViewById(R.id.detail_title)).getText().toString());
		card.findViewById(R.id.preference_LinearLayout).performClick();
		Intent member = AppRun.nextStarted();
		assertEquals(P2_groupmemberslistdetail.class.getName(), member.getComponent().getClassName());
		// The member page receives her gmid and the picture name as stored.
		assertEquals("gm3", member.getStringExtra("gmid"));
		assertEquals("h.png", member.getStringExtra("picurl"));
	}
}
