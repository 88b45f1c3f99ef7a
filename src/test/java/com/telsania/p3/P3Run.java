/*
 * Finds views inside the most recently shown dialog, which lookups on an activity cannot reach.
 */
package com.telsania.p3;

import android.view.View;

import org.robolectric.shadows.ShadowDialog;

/** Small lookups shared by this area's tests. */
final class P3Run {
	private P3Run() {
	}

	/** A view in the dialog shown last. */
	static View inDialog(int id) {
		return ShadowDialog.getLatestDialog().getWindow().findViewById(id);
	}
}
