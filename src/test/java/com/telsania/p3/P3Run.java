package com.telsania.p3;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.telsania.AppRun;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Small waits and lookups shared by this area's tests. */
final class P3Run {
	private P3Run() {
	}

	/** Lets the app run until the condition holds (or about eight seconds pass). */
	static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 60 && !done.call(); i++) AppRun.idle(1);
	}

	/** The last request whose path ends with the given name, or null. */
	static StubServer.Request last(StubServer server, String name) {
		List<StubServer.Request> all = server.requests();
		for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).path.endsWith(name)) return all.get(i);
		return null;
	}

	/** Data rows a list holds (its header and footer aside). */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	/** Taps data row n (1 = first; row 0 is the list's header), as a user's tap reaches the list. */
	static View tapRow(ListView list, int n) {
		View row = list.getAdapter().getView(n, null, list);
		list.performItemClick(row, n, 0);
		return row;
	}

	/** A view in the dialog shown last. */
	static View inDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d.getWindow().findViewById(id);
	}
}
