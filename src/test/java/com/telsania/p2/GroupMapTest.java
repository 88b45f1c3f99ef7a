package com.telsania.p2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p2_activitys.P2_groupmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** P7: the group map draws the stored fence and tells of a member outside it. */
@RunWith(RobolectricTestRunner.class)
public class GroupMapTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void memberOutsideTheFenceIsReported() throws Exception {
		server = AppRun.server("p2map");
		AppRun.login(5);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9005);
		fix.setLongitude(116.4005);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		P2_groupmap map = AppRun.open(P2_groupmap.class, new Intent().putExtra("gid", "g7"));
		AppRun.idle(15);
		// the first fix fetches the fence (a square of 0.001°)
		String perimeter = ((TextView) map.findViewById(R.id.all_lengthtotal)).getText().toString();
		assertTrue(perimeter, perimeter.matches("围栏周长:39\\d米"));
		// the flat layout leaves the map no height: give it the room a screen would, so it loads
		map.findViewById(R.id.map_View).layout(0, 0, 320, 400);
		AppRun.idle(3);
		assertEquals("Ann 08:00 越过电子围栏", ((TextView) map.findViewById(R.id.abnormal_tip)).getText().toString());
	}
}
