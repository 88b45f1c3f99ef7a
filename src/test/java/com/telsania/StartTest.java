/*
 * Runs the app from its launcher screen to MainActivity against the "start" StubServer, printing
 * each screen's class name and texts on the way. Each loop pass opens the activity named by the
 * last started intent, with that intent, so the test follows whatever chain of screens the app
 * actually takes instead of a fixed list. Once the chain ends, the test checks the main screen's
 * tab pager.
 */
package com.telsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.telsania.base_activitys.MainActivity;
import com.telsania.base_activitys.Start_ZZT;
import com.telsania.base_activitys.Welcome;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start as the host runs it: the launcher, then each screen the app goes on to, printing
 * each screen's class and the texts it shows. Also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Held in a field so that stopServer can shut the server even when an assertion fails partway
	 * through the test.
	 */
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void launcherLeadsToMainActivityWithItsFourTabs() throws Exception {
		server = AppRun.server("start");
		Activity screen = AppRun.open(Start_ZZT.class, new Intent());
		print(screen);
		// The loop ends when no further intent was started or when MainActivity is reached. A
		// chain that stops anywhere else fails the first assertion after the loop.
		for (Intent next; (next = AppRun.nextStarted()) != null && !(screen instanceof MainActivity); ) {
			// The class named in the intent's component is loaded by name and opened with the same
			// intent, so the extras the previous screen set reach the next one.
			screen = AppRun.open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			print(screen);
			// the first run's intro goes on when its button is pressed
			if (screen instanceof Welcome) screen.findViewById(R.id.welcome_Btn).performClick();
			AppRun.idle(4);
		}
		assertEquals(MainActivity.class, screen.getClass());
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vPager);
		assertNotNull(pager.getAdapter());
		assertEquals(4, pager.getAdapter().getCount());
		// The pager has four tabs and opens on the last one, index 3.
		assertEquals(3, pager.getCurrentItem());
	}

	/**
	 * Prints the class name, then each text AppRun.texts finds on the screen, indented on its own
	 * line.
	 */
	private static void print(Activity screen) {
		System.out.println("screen: " + screen.getClass().getName());
		for (String t : AppRun.texts(screen)) System.out.println("  " + t);
	}
}
