/*
 * Robolectric test that gives the shadow LocationManager a GPS fix, opens MainActivity as
 * logged-in user 5, and checks where the fix ends up: a private latitude field of the activity,
 * the shared ShareConst values, and the fields posted to update_mypositioninfos.php. The address
 * checked is the one the geocoder in the test build makes from the coordinates.
 */
package com.telsania.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.telsania.AppRun;
import com.telsania.base_activitys.MainActivity;
import com.telsania.common_activitys.ShareConst;

import stubserver.StubServer;

/** A location fix is reverse geocoded; its address is kept and sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	/**
	 * Server of the running test, stopped after it when set.
	 */
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void fixIsGeocodedAndItsAddressIsSavedAndSent() throws Exception {
		AppRun.login(5);
		server = AppRun.server("location");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Resets the shared address so the address checked below can only come from this run.
		ShareConst.CURRENT_ADDRESS = "";
		MainActivity main = AppRun.open(MainActivity.class, new Intent());
		// The activity keeps the fix in a private field, read here by reflection under its name as
		// spelled.
		assertEquals(39.9, field(main, "mCurrentLantitude"), 1e-9);
		// the stand-in geocoder makes the fix's address from its coordinates
		StubServer.Request sent = AppRun.sent(server, "/update_mypositioninfos.php");
		assertEquals("39.9,116.4", ShareConst.CURRENT_ADDRESS);
		assertEquals(39.9, ShareConst.CURRENT_LAT, 1e-9);
		// The chosen longitude is set from the fix as well as the current one.
		assertEquals(116.4, ShareConst.CHOICE_LNG, 1e-9);
		assertEquals("5", sent.fields.get("uid"));
		assertEquals("39.9", sent.fields.get("position_lat"));
		assertEquals("39.9,116.4", sent.fields.get("position_address"));
	}

	private static double field(Object o, String name) throws Exception {
		// getDeclaredField only sees fields declared on the object's own runtime class, not
		// inherited ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.getDouble(o);
	}
}
