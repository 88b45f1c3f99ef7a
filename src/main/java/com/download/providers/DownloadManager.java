/*
 * Wraps the platform DownloadManager: callers build a Request and call enqueue, and the system
 * does the transfer and the notification. The platform service is taken from GlobalData's
 * application context. Request keeps its source Uri so that a destination ending in a slash can
 * use the URL's last path segment as the file name, and it turns a public-folder destination into
 * an explicit file Uri under external storage.
 */
package com.download.providers;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import com.telsania.common_activitys.GlobalData;

/**
 * 下载管理：把下载请求交给 Android 自带的 DownloadManager 去做
 * (下载、通知栏进度、点击通知时广播 android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED)。
 */
public class DownloadManager {
	private final android.app.DownloadManager mManager;

	public DownloadManager(ContentResolver resolver, String packageName) {
		mManager = (android.app.DownloadManager) GlobalData.getAppContext()
				.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/** 加入下载队列，返回下载编号 */
	public long enqueue(Request request) {
		// Returns the platform's download id, which DownloadList later reads back from the
		// COLUMN_ID column.
		return mManager.enqueue(request);
	}

	public static class Request extends android.app.DownloadManager.Request {
		private final Uri mUri;

		public Request(Uri uri) {
			super(uri);
			mUri = uri;
		}

		/**
		 * Android 10 and later take only their standard folders here, so the app's own folder goes as a file.
		 * A name ending in "/" (the server named no file) takes the URL's last segment as the file name.
		 */
		@Override
		public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			if (subPath.endsWith("/")) {
				// For example, subPath docs/ with a URL ending in /files/a.zip gives docs/a.zip.
				subPath = subPath + mUri.getLastPathSegment();
			}
			File file = new File(Environment.getExternalStorageDirectory(), dirType + "/" + subPath);
			// Creates the folders first so the target directory exists; mkdirs does nothing when
			// they are already there.
			file.getParentFile().mkdirs();
			setDestinationUri(Uri.fromFile(file));
			// Returns this, so calls keep chaining as they do on the parent Request.
			return this;
		}
	}
}
