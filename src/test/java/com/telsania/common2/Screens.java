package com.telsania.common2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telsania.AppRun;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Small helpers shared by this area's tests. */
final class Screens {
	private Screens() {
	}

	/** Lets the app run until the condition holds; fails if it doesn't within about five seconds. */
	static void until(BooleanSupplier done) {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) AppRun.idle(1);
		if (!done.getAsBoolean()) throw new AssertionError("condition not met");
	}

	/** Taps a list row once it is loaded, as the user does; gives the screen it started. */
	static Intent tapRow(Activity screen, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		until(() -> list.getAdapter().getCount() - footers > position);
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		return AppRun.nextStarted();
	}

	/** The form fields of the last request to the endpoint, or null. */
	static Map<String, String> last(StubServer server, String endpoint) {
		Map<String, String> found = null;
		for (StubServer.Request r : server.requests()) {
			if (r.path.endsWith("/" + endpoint)) found = r.fields;
		}
		return found;
	}

	/** A form field of the last request to the endpoint, or null. */
	static String field(StubServer server, String endpoint, String key) {
		Map<String, String> fields = last(server, endpoint);
		return fields == null ? null : fields.get(key);
	}
}
