/*
 * Browses external storage one folder at a time through show, which rebuilds the files list and
 * the adapter together so list positions map straight to File objects. A picked file is added to
 * the path list owned by MainActivity.
 */
package com.telsania.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsania.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a book file from storage: folders and book files (txt, epub, ebk, pdf, umd) are listed,
 * a folder opens, a file goes onto the shelf and the screen closes; back goes up a folder.
 */
public class FileActivity extends Activity {
	/**
	 * Extensions are compared in lower case, so "Notes.TXT" also counts as a book.
	 */
	private static final List<String> TYPES = Arrays.asList("txt", "epub", "ebk", "pdf", "umd");

	private TextView file_path_TV;
	private ListView file_LV;
	private File root, dir;
	private final List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader_file);
		file_path_TV = (TextView) findViewById(R.id.file_path_TV);
		file_LV = (ListView) findViewById(R.id.file_LV);
		file_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (file.isDirectory()) {
					show(file);
				} else {
					// The path is added only if it is not on the shelf yet; the screen closes
					// either way, and MainActivity reloads the shelf in onResume.
					List<String> paths = MainActivity.getPaths(FileActivity.this);
					if (!paths.contains(file.getPath())) {
						paths.add(file.getPath());
						MainActivity.savePaths(FileActivity.this, paths);
					}
					finish();
				}
			}
		});
		// Browsing starts at the storage root, and onBackPressed treats that root as the top.
		root = Environment.getExternalStorageDirectory();
		show(root);
	}

	private void show(File folder) {
		dir = folder;
		file_path_TV.setText(folder.getPath());
		files.clear();
		List<String> names = new ArrayList<String>();
		// listFiles returns null for a folder that cannot be read, which leaves an empty list
		// instead of a crash.
		File[] list = folder.listFiles();
		if (list != null) {
			Arrays.sort(list);
			// Folders first, then the book files.
			for (int pass = 0; pass < 2; pass++) {
				for (File f : list) {
					String name = f.getName();
					int dot = name.lastIndexOf('.');
					// dot > 0 requires at least one character before the extension; hidden names
					// starting with a dot are dropped on the next line anyway.
					boolean book = f.isFile() && dot > 0 && TYPES.contains(name.substring(dot + 1).toLowerCase());
					// Pass 0 takes folders (shown with a trailing slash) and pass 1 takes book
					// files, each in the sorted order.
					if (!name.startsWith(".") && (pass == 0 ? f.isDirectory() : book)) {
						files.add(f);
						names.add(pass == 0 ? name + "/" : name);
					}
				}
			}
		}
		file_LV.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onBackPressed() {
		// At the root, or at a folder with no parent, back leaves the screen; anywhere else it
		// goes up one level.
		if (dir.equals(root) || dir.getParentFile() == null) {
			super.onBackPressed();
		} else {
			show(dir.getParentFile());
		}
	}
}
