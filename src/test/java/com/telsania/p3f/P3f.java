package com.telsania.p3f;

import android.app.Activity;
import android.widget.ListView;

import com.telsania.AppRun;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Small helpers for this package's tests. */
final class P3f {
	private P3f() {
	}

	/** Lets the app run (list screens wait 700 ms on a worker first) until the condition holds, at most ~10 s. */
	static void until(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 100 && !cond.call(); i++) AppRun.idle(1);
	}

	/** The number of rows a list screen shows, header and footer left out. */
	static int rows(Activity a, int id) {
		return ((ListView) a.findViewById(id)).getAdapter().getCount() - 2;
	}

	/** The last request whose path ends with the given name. */
	static StubServer.Request request(StubServer server, String name) {
		StubServer.Request found = null;
		for (StubServer.Request r : server.requests()) if (r.path.endsWith(name)) found = r;
		return found;
	}

	/** Taps the list row at a position (row 0 is the list's header), as a user would. */
	static void tapRow(Activity a, int id, int position) {
		ListView lv = (ListView) a.findViewById(id);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
	}
}
