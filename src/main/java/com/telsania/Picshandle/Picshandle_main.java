/*
 * Finds every non-hidden folder on external storage that holds JPEG or PNG files and shows one of
 * them as a three-column image grid. The scan runs on a background thread and hands only its
 * results to the UI thread, which adds them to dirs and shows the folder with the most images. The
 * title first reports progress, then serves as the button for choosing another folder. currentDir
 * remembers what is shown, so returning to the screen reloads the same folder.
 */
package com.telsania.Picshandle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.telsania.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地相册：找出外部存储里有图片的文件夹，默认显示图片最多的一个，点标题换文件夹。
 * 点图片看大图，长按删除或编辑(见Picshandle_mainAdapter)。
 */
public class Picshandle_main extends Activity {
	private final ArrayList<File> dirs = new ArrayList<File>();
	private File currentDir;
	private GridView id_gridView;
	private TextView pic_titlecontent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picshandle_main);
		id_gridView = (GridView) findViewById(R.id.id_gridView);
		id_gridView.setNumColumns(3);
		pic_titlecontent = (TextView) findViewById(R.id.pic_titlecontent);
		pic_titlecontent.setText("正在查找图片……");
		pic_titlecontent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseDir();
			}
		});
		((Button) findViewById(R.id.return_backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new Thread() {
			public void run() {
				final ArrayList<File> found = new ArrayList<File>();
				findDirs(Environment.getExternalStorageDirectory(), found);
				runOnUiThread(new Runnable() {
					public void run() {
						// dirs is only changed on the UI thread, so chooseDir never sees a
						// half-filled list.
						dirs.addAll(found);
						File most = null;
						for (File d : dirs) {
							// Both folders are listed again on each comparison, and ties keep the
							// folder the scan found first.
							if (most == null || images(d).size() > images(most).size()) {
								most = d;
							}
						}
						if (most == null) {
							pic_titlecontent.setText("没有找到图片");
						} else {
							showDir(most);
						}
					}
				});
			}
		}.start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (currentDir != null) {
			showDir(currentDir);	// 编辑或删除后刷新
		}
	}

	private void showDir(File dir) {
		currentDir = dir;
		List<String> names = images(dir);
		pic_titlecontent.setText(dir.getName() + "(" + names.size() + "张)");
		id_gridView.setAdapter(new Picshandle_mainAdapter(this, names, R.layout.picshandle_mainitem,
				dir.getAbsolutePath(), 9, pic_titlecontent));
	}

	private void chooseDir() {
		// Before the scan finishes, or when nothing was found, tapping the title does nothing.
		if (dirs.isEmpty()) {
			return;
		}
		String[] items = new String[dirs.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = dirs.get(i).getAbsolutePath() + "(" + images(dirs.get(i)).size() + "张)";
		}
		new AlertDialog.Builder(this).setTitle("选择相册").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes dirs directly, because items was built in the same order.
				showDir(dirs.get(which));
			}
		}).show();
	}

	// 文件夹里的图片文件名，按名字排
	static List<String> images(File dir) {
		ArrayList<String> names = new ArrayList<String>();
		String[] list = dir.list();
		// A null list, from an unreadable folder, gives an empty result.
		if (list != null) {
			// Sorted before filtering, in plain String order, so capital letters come before lower
			// case.
			Arrays.sort(list);
			for (String n : list) {
				String l = n.toLowerCase();
				// The extension check is case-insensitive, so IMG.JPG matches.
				if (l.endsWith(".jpg") || l.endsWith(".jpeg") || l.endsWith(".png")) {
					names.add(n);
				}
			}
		}
		return names;
	}

	// 递归找出有图片的文件夹，跳过隐藏文件夹
	private static void findDirs(File dir, List<File> found) {
		// A folder is added before its subfolders, so the scan order is depth-first with parents
		// first.
		if (!images(dir).isEmpty()) {
			found.add(dir);
		}
		File[] subs = dir.listFiles();
		if (subs != null) {
			for (File f : subs) {
				// A folder whose name starts with a dot is skipped along with everything beneath
				// it.
				if (f.isDirectory() && !f.getName().startsWith(".")) {
					findDirs(f, found);
				}
			}
		}
	}
}
