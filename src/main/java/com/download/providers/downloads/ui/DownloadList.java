/*
 * Lists every download the platform DownloadManager reports for this app and opens a finished one
 * with a matching viewer. The list is rebuilt in onResume from a fresh query, so coming back to
 * the screen shows current progress. Each row map carries the display name, a status line and the
 * download id. A tap reads the id back from the row map, asks the manager for the file's content
 * Uri and type, and shows a toast instead when no Uri exists or no app can open it.
 */
package com.download.providers.downloads.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.telsania.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载列表：本应用交给系统下载的文件、状态和大小；点已完成的一项用相应程序打开。
 */
public class DownloadList extends Activity {
	private DownloadManager mManager;
	private ListView downloads_listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_list);
		mManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		((Button) findViewById(R.id.return_backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		downloads_listview = (ListView) findViewById(R.id.downloads_listview);
		downloads_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item is the row map, so the id parameter is replaced by the stored
				// download id, which row.put boxed as a Long.
				id = (Long) ((Map<?, ?>) parent.getItemAtPosition(position)).get(DownloadManager.COLUMN_ID);
				// Null until the download has finished successfully, which is how unfinished items
				// are told apart.
				Uri uri = mManager.getUriForDownloadedFile(id);
				if (uri == null) {
					Toast.makeText(DownloadList.this, "还没有下载完成", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, mManager.getMimeTypeForDownloadedFile(id));
				// Lets the chosen viewer read the content Uri without needing its own storage
				// permission.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(DownloadList.this, "没有可以打开该文件的程序", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty Query matches all downloads, with no status filter.
		Cursor cursor = mManager.query(new DownloadManager.Query());
		// A null cursor leaves the list as it was.
		if (cursor == null) {
			return;
		}
		// The cursor is walked forward once into rows: file name, status and size, and the download's id for the tap.
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		while (cursor.moveToNext()) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			// Null while no local file has been assigned, which shows as an empty name.
			String local = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			row.put(DownloadManager.COLUMN_ID, cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
			row.put("name", local == null ? "" : Uri.parse(local).getLastPathSegment());
			// For example, 512000 of 1048576 bytes while running reads 下载中  500K/1024K; total is
			// -1 before the size is known, so it shows as ?.
			row.put("status", statusText(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) + "  "
					+ done / 1024 + "K/" + (total > 0 ? total / 1024 + "K" : "?"));
			rows.add(row);
		}
		// Closed before the adapter is built, because the rows already hold copies of the values.
		cursor.close();
		downloads_listview.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "status" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	/**
	 * Static and dependent only on its argument; pending and any status not listed here fall
	 * through to 等待中.
	 */
	static String statusText(int status) {
		switch (status) {
		case DownloadManager.STATUS_SUCCESSFUL:
			return "已完成";
		case DownloadManager.STATUS_FAILED:
			return "失败";
		case DownloadManager.STATUS_PAUSED:
			return "暂停";
		case DownloadManager.STATUS_RUNNING:
			return "下载中";
		default:
			return "等待中";
		}
	}
}
