package com.telsania.p4b;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import com.telsania.AppRun;

/** Small helpers for the services tab's second part: follow started screens, tap rows and views. */
final class P4b {
	private P4b() {
	}

	/** Opens the screen the app last asked to start, checking its class, with the intent it was given. */
	static <T extends Activity> T next(Class<T> cls) {
		Intent i = AppRun.nextStarted();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return AppRun.open(cls, i);
	}

	/** Taps a view by id, then lets the screen's work run. */
	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		AppRun.idle(2);
	}

	/** Taps row n of a list or grid as a user would. */
	static void tapRow(Activity a, int id, int n) {
		AppRun.tapRow(a.findViewById(id), n);
		AppRun.idle(2);
	}

	/** The text of one view in row n of a list or grid, as the list's adapter fills it. */
	static String rowText(Activity a, int id, int n, int textId) {
		return AppRun.text(AppRun.row(a.findViewById(id), n), textId);
	}

	/** Lets the screen work (worker threads included) until it shows the text, for at most ~10 s. */
	static List<String> until(Activity a, String text) {
		for (int i = 0; i < 100 && !AppRun.texts(a).contains(text); i++) AppRun.idle(1);
		return AppRun.texts(a);
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
