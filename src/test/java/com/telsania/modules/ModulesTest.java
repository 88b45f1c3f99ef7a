/*
 * Opens each side module from its button on P4_btn4main and drives it just far enough to show it
 * works: queued downloads, the file explorer, the album and picture editor, the reader shelf, the
 * sound recorder, and the music and video buttons. fromMenu opens a fresh menu screen on every
 * call. next() turns the last started intent into a running activity by loading its class by name.
 * Files are placed under the external storage directory EXT before a module reads them; only the
 * download test starts a stub server.
 */
package com.telsania.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.download.providers.downloads.ui.DownloadList;
import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p4_activitys.P4_btn4main;

import stubserver.StubServer;

/** The side modules, each opened from its button on the services tab's P4_btn4main. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
	/**
	 * All module paths are built under this directory.
	 */
	private final File EXT = Environment.getExternalStorageDirectory();
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	/** Clicks a P4_btn4main button and opens the screen it starts. */
	private static Activity fromMenu(int button) {
		AppRun.open(P4_btn4main.class, new Intent()).findViewById(button).performClick();
		return next();
	}

	private static Activity next() {
		Intent i = AppRun.nextStarted();
		try {
			// asSubclass makes a started class that is not an activity fail with
			// ClassCastException, and a class that cannot be loaded becomes an AssertionError.
			return AppRun.open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void clickItem(Activity a, int listId, int position) {
		AppRun.tapRow(a.findViewById(listId), position);
		// Idling after the tap lets work posted by the item's click run before the test checks.
		AppRun.idle(1);
	}

	@Test
	public void downloadsQueueTheUrlAndShowTheList() throws Exception {
		server = AppRun.server("modules");
		Activity home = fromMenu(R.id.p4_btn42);
		((EditText) home.findViewById(R.id.url_input_edittext)).setText("http://server.example/files/a.apk");
		// The click opens an intermediate screen; idling then lets the download code fetch the
		// URL, so the stub records the path /files/a.apk.
		home.findViewById(R.id.start_download_button).performClick();
		Activity from = next();
		AppRun.idle(2);
		assertEquals("/files/a.apk", AppRun.request(server, "a.apk").path);
		DownloadManager dm = (DownloadManager) from.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		// the server names no file (no Content-Disposition): the code's fallback name "/" takes the URL's file name
		assertEquals("/", shadowOf(shadowOf(dm).getRequest(0)).getDescription().toString());
		// The file's destination is zzt/download in external storage, under the URL's file name.
		assertEquals(new File(EXT, "zzt/download/a.apk").getPath(), shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath());
		Activity list = next();
		assertEquals(DownloadList.class, list.getClass());
		View row = AppRun.row(list.findViewById(R.id.downloads_listview), 0);
		assertEquals("a.apk", AppRun.text(row, android.R.id.text1));
		// A queued download with nothing received shows its waiting state and 0K of an unknown
		// total; tapping it before completion only shows a toast.
		assertEquals("等待中  0K/?", AppRun.text(row, android.R.id.text2));
		AppRun.tapRow(list.findViewById(R.id.downloads_listview), 0);
		assertEquals("还没有下载完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fileExplorerOpensFoldersAndViewsFiles() throws Exception {
		new File(EXT, "docs").mkdirs();
		new FileOutputStream(new File(EXT, "docs/a.txt")).close();
		Activity explorer = fromMenu(R.id.p4_btn43);
		ListView files = (ListView) explorer.findViewById(R.id.files_listview);
		int docs = 0;
		while (!"docs/".equals(files.getAdapter().getItem(docs))) docs++;
		clickItem(explorer, R.id.files_listview, docs);
		assertTrue(AppRun.texts(explorer).contains(new File(EXT, "docs").getAbsolutePath()));
		// Inside docs, a.txt is row 0, and clicking it starts an ACTION_VIEW intent on the file's
		// absolute path.
		clickItem(explorer, R.id.files_listview, 0);
		Intent view = AppRun.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(new File(EXT, "docs/a.txt").getAbsolutePath(), view.getData().getPath());
	}

	@Test
	public void albumFindsPicturesAndTheEditorRotatesAndSaves() throws Exception {
		File pic = new File(EXT, "pics/p.png");
		pic.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(pic);
		// The image is 4 wide and 2 high, so a quarter turn is visible in the saved file:
		// afterwards its height must be 4.
		Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Activity album = fromMenu(R.id.p4_btn44);
		// The sleep and idle give the album's scan time to post its folder count, shown as
		// pics(1张).
		Thread.sleep(300);
		AppRun.idle(1);
		assertTrue(AppRun.texts(album).contains("pics(1张)"));
		GridView grid = (GridView) album.findViewById(R.id.id_gridView);
		// The tile is built directly from the adapter rather than found among the grid's children;
		// long-pressing it opens the dialog with the edit entry.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.editthispic_LinearLayout).performClick();
		Activity editor = next();
		clickItem(editor, R.id.editmenu_gridview, 1);
		// Editor menu item 1 rotates and item 3 saves over the original file, which the toast and
		// the decoded size confirm.
		clickItem(editor, R.id.editmenu_gridview, 3);
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pic.getPath(), size);
		assertEquals(4, size.outHeight);
	}

	@Test
	public void readerShelfAddsOpensAndRemovesABook() throws Exception {
		File book = new File(EXT, "books/b.txt");
		book.getParentFile().mkdirs();
		new FileOutputStream(book).close();
		Activity shelf = fromMenu(R.id.p4_btn410);
		GridView gv = (GridView) shelf.findViewById(R.id.reader_gv);
		// Tile 0 of the shelf starts the file list here; once a book is added the count is 2, so
		// the shelf keeps one extra tile after its books.
		gv.getAdapter().getView(0, null, gv).findViewById(R.id.gv_bt).performClick();
		Activity files = next();
		clickItem(files, R.id.file_LV, 0);
		// Two taps on row 0 reach and pick the book, and picking a file finishes the list.
		clickItem(files, R.id.file_LV, 0);
		assertTrue(files.isFinishing());
		// The shelf is reopened so it reloads its stored books.
		shelf = AppRun.open(shelf.getClass(), new Intent());
		gv = (GridView) shelf.findViewById(R.id.reader_gv);
		assertEquals(2, gv.getAdapter().getCount());
		View tile = gv.getAdapter().getView(0, null, gv).findViewById(R.id.gv_bt);
		tile.performClick();
		// Tile 0 is now the book: a tap starts the reader with the file path under fbreader.book,
		// and a long press opens the delete confirmation.
		assertEquals(book.getPath(), AppRun.nextStarted().getStringExtra("fbreader.book"));
		tile.performLongClick();
		Activity delete = next();
		delete.findViewById(R.id.confirm_Btn).performClick();
		shelf = AppRun.open(shelf.getClass(), new Intent());
		// After deletion only the extra tile remains.
		assertEquals(1, ((GridView) shelf.findViewById(R.id.reader_gv)).getAdapter().getCount());
	}

	@Test
	public void recorderRecordsAndListsRecordings() throws Exception {
		// Every media source reports a length of 61000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(61000, 0);
			}
		});
		File old = new File(EXT, "zzt/sound_recorder/r1.3gpp");
		old.getParentFile().mkdirs();
		new FileOutputStream(old).close();
		Activity recorder = fromMenu(R.id.p4_btn413);
		recorder.findViewById(R.id.record_Btn).performClick();
		// The record click relabels its button; opening the list then stops and saves the
		// recording, which shows a toast.
		assertTrue(AppRun.texts(recorder).contains("停止录音"));
		recorder.findViewById(R.id.recordlist_Btn).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("录音已保存"));
		Activity list = next();
		ListView lv = (ListView) list.findViewById(R.id.sounds_listview);
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void musicAndVideoOpenFromTheirButtons() throws Exception {
		Activity music = fromMenu(R.id.p4_btn411);
		music.findViewById(R.id.music_play_Btn).performClick();
		// With no music in storage, pressing play only shows a toast.
		assertEquals("没有找到音乐", ShadowToast.getTextOfLatestToast());
		// The video button starts the class named here, which must be on the test classpath for
		// next() to load it.
		assertEquals("org.videolan.vlc.gui.MainActivity", fromMenu(R.id.p4_btn412).getClass().getName());
	}
}
