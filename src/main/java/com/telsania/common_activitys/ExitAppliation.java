/*
 * Process-wide list of activities. Screens register through addActivity, and exit finishes each
 * one in the order it was added, then empties the list.
 */
package com.telsania.common_activitys;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the login screens that are open, so that a successful login closes them all.
 */
public class ExitAppliation {
	private static ExitAppliation instance;
	/**
	 * Holds strong references until exit runs, and keeps duplicates if an activity is added twice.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Lazily created, with creation synchronized so that only one instance is made.
	 */
	public static synchronized ExitAppliation getInstance() {
		if (instance == null) {
			instance = new ExitAppliation();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Finishes every registered screen and forgets them. */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
