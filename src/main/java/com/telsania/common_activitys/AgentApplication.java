/*
 * Application whose teardown also kills the app's own process, so nothing of the app keeps running
 * after onTerminate.
 */
package com.telsania.common_activitys;

import android.app.Application;
import android.os.Process;

/**
 * Ends the app: MainActivity makes one and calls onTerminate when the user quits.
 */
public class AgentApplication extends Application {

	@Override
	public void onTerminate() {
		super.onTerminate();
		Process.killProcess(Process.myPid());
	}
}
