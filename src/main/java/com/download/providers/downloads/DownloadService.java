/*
 * Declared as a service but does no work itself. stopSelf(startId) ends only this start request,
 * START_NOT_STICKY keeps the system from recreating it after it is killed, and onBind returns null
 * so no client can bind.
 */
package com.download.providers.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in: the downloads themselves run in Android's own DownloadManager service
 * (see com.download.providers.DownloadManager), so this service has nothing left to do
 * and stops as soon as it is started.
 */
public class DownloadService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
