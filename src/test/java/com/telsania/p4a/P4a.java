package com.telsania.p4a;

import android.view.View;
import android.widget.AdapterView;

import com.telsania.AppRun;

import stubserver.StubServer;

/** Small steps the p4a tests share. */
final class P4a {
	private P4a() {
	}

	/** Lets the app run until it has sent a request whose path ends so (the last such), and its reply is handled. */
	static StubServer.Request sent(StubServer server, String pathEnd) {
		for (int i = 0; i < 50; i++) {
			StubServer.Request found = null;
			for (StubServer.Request r : server.requests()) if (r.path.endsWith(pathEnd)) found = r;
			if (found != null) {
				AppRun.idle(1);
				return found;
			}
			AppRun.idle(1);
		}
		throw new AssertionError("no request to " + pathEnd + " in " + server.requests());
	}

	/** Taps a row of a list or grid as a user does. */
	static void tapRow(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}
}
