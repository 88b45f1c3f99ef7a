/*
 * Robolectric test of the logged-in sync in MainActivity, run against two StubServer fixtures in
 * turn. The start-up fixture fills the local database for uid 5, sets the unread badge and posts a
 * notification. The poll fixture is then served and the activity's private TimerTask is run
 * directly on the test thread, after which the local database and the receive screens started by
 * the poll are checked. Intents started before the poll are drained first so only the poll's
 * intents are collected.
 */
package com.telsania.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.base_activitys.MainActivity;
import com.telsania.common_activitys.Common_receivealert;
import com.telsania.common_activitys.Common_receiveautograph;
import com.telsania.common_activitys.Common_receivecallhelp;
import com.telsania.common_activitys.P1SqliteDB;

import stubserver.StubServer;

/** The logged-in poll stores contacts and messages, badges and notifies, and opens the receive screens. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	/**
	 * Server of the running test; it is swapped mid-test, and stop() stops the last one.
	 */
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void pollStoresMessagesDeletesOneContactAndOpensTheReceiveScreens() throws Exception {
		AppRun.login(5);
		server = AppRun.server("syncinit");
		MainActivity main = AppRun.open(MainActivity.class, new Intent());
		AppRun.idle(2);
		// The database is opened for uid 5, the logged-in user.
		P1SqliteDB db = new P1SqliteDB(main, "5");
		// Two rows are stored for uid 5 from the start-up fixture.
		assertEquals(2, db.getp2datafromuid("5").getCount());
		TextView badge = (TextView) main.findViewById(R.id.btn1_redcircletip);
		assertEquals("1", badge.getText().toString());
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification with id 0 is posted for the new message.
		assertNotNull(shadowOf(nm).getNotification(0));
		// The start-up server stops before the poll fixture's server takes its place.
		server.stop();

		// one run of the 15 s poll: a deletion of contact 7, a call for help, a sign-in and an alert
		server = AppRun.server("syncpoll");
		while (AppRun.nextStarted() != null) ;
		Field task = MainActivity.class.getDeclaredField("maintask");
		task.setAccessible(true);
		((TimerTask) task.get(main)).run();
		AppRun.idle(2);
		assertEquals(0, db.getrelation("7").getCount());
		// Only contact 7 is deleted; contact 9 stays.
		assertEquals(1, db.getrelation("9").getCount());
		Map<String, Intent> started = new HashMap<String, Intent>();
		// Collects the started intents by class name; a later intent for the same screen replaces
		// an earlier one.
		for (Intent i; (i = AppRun.nextStarted()) != null; ) started.put(i.getComponent().getClassName(), i);
		assertEquals("31", started.get(Common_receivecallhelp.class.getName()).getStringExtra("chid"));
		assertEquals("Club", started.get(Common_receiveautograph.class.getName()).getStringExtra("groupname"));
		assertEquals("left the area", started.get(Common_receivealert.class.getName()).getStringExtra("alertdesc"));
		for (StubServer.Request r : server.requests()) {
			// Every call-for-help check must carry my_uid 5; the loop asserts nothing if no such
			// request was made.
			if (r.path.endsWith("check_newcallhelp.php")) assertEquals("5", r.fields.get("my_uid"));
		}
	}
}
