/*
 * Browses external storage one folder at a time and hands a tapped file to whatever app handles
 * ACTION_VIEW for its type. showFolder is the only place the view changes: it sets current, reads
 * the folder, sorts it and rebuilds the list. The files array it leaves must line up index for
 * index with the displayed names, because the click handler looks entries up by position. The back
 * key walks up through parent folders and leaves the screen only at the storage root.
 */
package com.dravario.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravario.utils.LogUtils;
import com.telsania.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 文件浏览：逐层浏览外部存储的文件夹，点文件用系统中能打开它的程序打开(ACTION_VIEW)。
 */
public class MainActivity extends Activity {
	private static final String TAG = "FileExplorer";
	/**
	 * Fixed when the activity is built; back navigation stops here.
	 */
	private final File root = Environment.getExternalStorageDirectory();
	private File current;
	private File[] files = new File[0];
	private TextView current_path;
	private ListView files_listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileexplorer_main);
		current_path = (TextView) findViewById(R.id.current_path);
		files_listview = (ListView) findViewById(R.id.files_listview);
		((Button) findViewById(R.id.return_backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		files_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes files directly, which holds because names is built from files
				// after sorting.
				File f = files[position];
				if (f.isDirectory()) {
					showFolder(f);
				} else {
					openFile(f);
				}
			}
		});
		showFolder(root);
	}

	private void showFolder(File dir) {
		current = dir;
		current_path.setText(dir.getAbsolutePath());
		File[] list = dir.listFiles();
		// listFiles returns null for an unreadable folder or an I/O error, which shows as an empty
		// list.
		files = list == null ? new File[0] : list;
		// 文件夹在前，再按名字排
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		ArrayList<String> names = new ArrayList<String>();
		for (File f : files) {
			// A trailing slash marks folders in the list.
			names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
		}
		files_listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private void openFile(File f) {
		String name = f.getName();
		// Takes everything after the last dot, lowercased; a name with no dot gives the whole
		// name, so README becomes readme.
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		LogUtils.d(TAG, "open " + f.getAbsolutePath() + " as " + type);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(f), type == null ? "*/*" : type);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可以打开该文件的程序", Toast.LENGTH_SHORT).show();
		}
	}

	// 返回键先回上一层文件夹，到了根目录才退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// File.equals compares paths, so the folder from getParentFile matches root once the walk
		// reaches it.
		if (keyCode == KeyEvent.KEYCODE_BACK && current != null && !current.equals(root) && current.getParentFile() != null) {
			showFolder(current.getParentFile());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
