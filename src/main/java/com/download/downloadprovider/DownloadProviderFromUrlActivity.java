/*
 * Takes a URL from the launching intent's "codeUrl" extra and downloads it into zzt/download on
 * external storage through the provider's DownloadManager. onCreate starts DownloadService,
 * registers a receiver for download-notification clicks, and launches a background task. That task
 * makes an HTTP GET to learn the server's file name, removes any existing file of that name and
 * its media entry, then enqueues the download and opens DownloadList. The receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package com.download.downloadprovider;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.download.providers.DownloadManager;
import com.download.providers.downloads.DownloadService;
import com.download.providers.downloads.ui.DownloadList;
import com.telsania.common_activitys.Tools;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadProviderFromUrlActivity extends Activity {
	EditText mUrlInputEditText;

	ImageView mStartDownloadButton, downloadlist_Btn;

	DownloadManager mDownloadManager;

	private BroadcastReceiver mReceiver;

	private static final String TAG = DownloadProviderActivity.class.getName();
	String downloadurl = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras, since getExtras() is dereferenced directly.
		downloadurl = this.getIntent().getExtras().getString("codeUrl");
		mDownloadManager = new DownloadManager(getContentResolver(),
				getPackageName());

		startDownloadService();

		// Any matching broadcast, not just one for this download, opens the list and finishes this
		// activity.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				showDownloadList();
			}
		};
		registerReceiver(mReceiver, new IntentFilter(
				"android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED"));
		// With a null or empty URL only a toast appears; nothing is downloaded and the activity
		// stays open.
		if (downloadurl == null || downloadurl.equals("")) {
			Toast.makeText(this.getApplicationContext(), "地址不能为空", Toast.LENGTH_SHORT).show();
		} else {
			new HttpGetfilenameTask().execute();
		}

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Starts the DownloadService.
	 */
	private void startDownloadService() {
		Intent intent = new Intent();
		intent.setClass(DownloadProviderFromUrlActivity.this,
				DownloadService.class);
		startService(intent);
	}

	private void showDownloadList() {
		Intent intent = new Intent();
		intent.setClass(DownloadProviderFromUrlActivity.this, DownloadList.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Current time in milliseconds as decimal text.
	 */
	public static String getRandomFileName() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String getFileName(HttpResponse response) {
		// Only a header with exactly one element is read. For example, attachment;
		// filename="x/a.apk" yields a.apk; a missing header, several elements or no filename
		// parameter yields null.
		Header contentHeader = response.getFirstHeader("Content-Disposition");
		String filename = null;
		if (contentHeader != null) {
			HeaderElement[] values = contentHeader.getElements();
			if (values.length == 1) {
				NameValuePair param = values[0].getParameterByName("filename");
				if (param != null) {
					try {
						filename = baseName(param.getValue());
						return filename;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return filename;
	}

	private static String baseName(String name) {
		if (name == null) {
			return null;
		}
		// Keeps the text after the last slash or backslash. For "a\b/c.txt" the indexes are 1 and
		// 3, so the cut starts at 4 and gives "c.txt". With neither separator, -1 + 1 = 0 keeps
		// the whole name.
		String base = name.substring(Math.max(name.lastIndexOf('/'),
				name.lastIndexOf('\\')) + 1);
		// Empty, "." and ".." are rejected so the name cannot denote a directory itself.
		if (base.length() == 0 || base.equals(".") || base.equals("..")) {
			return null;
		}
		return base;
	}

	/**
	 * The Integer params are unused, and the whole flow runs inside doInBackground.
	 */
	public class HttpGetfilenameTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(downloadurl);
				// The response is used here only for its headers.
				HttpResponse httpresponse = httpClient.execute(httpget);
				String filename = getFileName(httpresponse);
				if (filename == null) {
					// Without a server name, "/" is passed on as the destination file name.
					filename = "/";
				} else {
					// The old file and its MediaStore Files row, matched by full DATA path, are
					// removed before the new download reuses the name.
					if (Tools.fileIsExists(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/zzt/download/" + filename)) {
						Tools.deleteFile(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/zzt/download/"
								+ filename);
						Uri FILES_URI_EXTERNAL = MediaStore.Files
								.getContentUri("external");
						getContentResolver().delete(
								FILES_URI_EXTERNAL,
								MediaStore.Files.FileColumns.DATA + " = ?",
								new String[] { Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/zzt/download/" + filename });
					}

				}
				Log.e("filename", filename);
				Uri srcURL = Uri.parse(downloadurl);
				DownloadManager.Request request = new DownloadManager.Request(
						srcURL);
				request.setDestinationInExternalPublicDir("zzt/download/",
						filename);
				request.setDescription(filename);
				Log.e("path", Environment.getExternalStorageDirectory()
						+ "/zzt/download/");
				mDownloadManager.enqueue(request);
				// This is reached only if enqueue succeeds. On any exception the activity stays
				// open and the null result is ignored.
				showDownloadList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}
}
