/*
 * Robolectric tests of what MainActivity does at start-up and from its top bar, against StubServer
 * fixtures "mainscreen" and "topbar". Start-up work is run by idling the looper a few times, after
 * which marker images are cached on disk and the welcome and version dialogs are found among the
 * shown dialogs by the views they hold. Before the step under test, each test drains the intents
 * already started, so the next nextStarted() returns the intent from that step's tap. The top-bar
 * test logs out through the menu and checks the saved preferences and the restart of MainActivity.
 */
package com.telsania.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.download.downloadprovider.DownloadProviderFromUrlActivity;
import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.base_activitys.MainActivity;
import com.telsania.common_activitys.Common_screenlock;
import com.telsania.common_activitys.Common_soundindex;
import com.telsania.common_activitys.Common_zztdownlloadlist;
import com.telsania.common_activitys.Tools;

import stubserver.StubServer;

/** The main screen's start-up downloads and dialogs, and its top bar. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Server of the running test, or null once a helper has stopped it.
	 */
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void markersAreCachedAndANewVersionOffersItsDownload() throws Exception {
		server = AppRun.server("mainscreen");
		AppRun.open(MainActivity.class, new Intent());
		AppRun.idle(3);
		// Marker images are downloaded into the marker folder under their own names.
		assertTrue(new File(Tools.getMarkerpath() + "m1.png").exists());
		assertTrue(new File(Tools.getMarkerpath() + "t1.png").exists());
		assertNotNull(shown(R.id.welcome_pic));
		// The version request must have gone to the stub server as a secure request.
		assertTrue(AppRun.request(server, "get_versioninfos.php").secure);
		Dialog version = shown(R.id.version_name);
		assertEquals("1.2", ((TextView) version.findViewById(R.id.version_name)).getText().toString());
		// The description's lines are kept, joined by a newline.
		assertEquals("fast\nsmall", ((TextView) version.findViewById(R.id.version_desc)).getText().toString());
		while (AppRun.nextStarted() != null) ;
		version.findViewById(R.id.download_LinearLayout).performClick();
		Intent download = AppRun.nextStarted();
		assertEquals(DownloadProviderFromUrlActivity.class.getName(), download.getComponent().getClassName());
		// The download screen gets the new package's address in codeUrl.
		assertEquals("http://server.example/zzt.apk", download.getStringExtra("codeUrl"));
	}

	@Test
	public void downloadListFromTheVersionDialogKeepsItsRowsWhileAReloadRuns() throws Exception {
		server = AppRun.server("mainscreen");
		AppRun.open(MainActivity.class, new Intent());
		AppRun.idle(3);
		Dialog version = shown(R.id.version_addtime);
		while (AppRun.nextStarted() != null) ;
		version.findViewById(R.id.version_addtime).performClick();
		// The list screen is opened with the intent the version dialog started.
		Common_zztdownlloadlist downloads = AppRun.open(Common_zztdownlloadlist.class, AppRun.nextStarted());
		// Waits until both fixture rows are in the grid before scrolling.
		AppRun.until(() -> ((GridView) downloads.findViewById(R.id.this_gridview)).getAdapter().getCount() == 2);
		assertEquals(0, AppRun.scrollWhileTheTitleReloads(server, downloads, R.id.this_gridview));
		server = null; // the helper stopped it; a second stop() would throw
		// After the reload fails, the failure prompt is read through the decor view.
		assertEquals("获取数据失败,点击再次尝试", AppRun.text(downloads.getWindow().getDecorView(), R.id.waitting_text));
	}

	@Test
	public void topBarToolsLockAndLogOut() throws Exception {
		AppRun.login(5);
		server = AppRun.server("topbar");
		MainActivity main = AppRun.open(MainActivity.class, new Intent());
		AppRun.idle(2);
		while (AppRun.nextStarted() != null) ;
		main.findViewById(R.id.tools_Btn).performClick();
		// The tools button shows a dialog; its sound-index button starts Common_soundindex.
		shown(R.id.soundindex_Btn).findViewById(R.id.soundindex_Btn).performClick();
		assertEquals(Common_soundindex.class.getName(), AppRun.nextStarted().getComponent().getClassName());

		// the lock settings fetched at start are on, with a password: the title opens the lock
		main.findViewById(R.id.tab_barTitle).performClick();
		assertEquals(Common_screenlock.class.getName(), AppRun.nextStarted().getComponent().getClassName());

		main.findViewById(R.id.mainaddmenu_Btn).performClick();
		// The add-menu opens a popup window, reached through the application's shadow.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.searchnewtarget_Btn).getVisibility());
		menu.findViewById(R.id.shoutdown_Btn).performClick();
		shown(R.id.loginout_Btn).findViewById(R.id.loginout_Btn).performClick();
		shown(R.id.choice2_BTNTV).findViewById(R.id.choice2_BTNTV).performClick();
		// The default is true, so the check passes only if the preference was written as false.
		assertFalse(main.getSharedPreferences("userInfo", 0).getBoolean("Iflogin", true));
		// Logging out finishes this screen and starts a fresh MainActivity.
		assertTrue(main.isFinishing());
		assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

		// closing the app while logged in logs out too: the next start is not logged in as uid 0
		AppRun.login(5);
		MainActivity again = AppRun.open(MainActivity.class, new Intent());
		again.findViewById(R.id.mainaddmenu_Btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.shoutdown_Btn).performClick();
		shown(R.id.exitzzt_Btn).findViewById(R.id.exitzzt_Btn).performClick();
		shown(R.id.choice2_BTNTV).findViewById(R.id.choice2_BTNTV).performClick();
		assertFalse(again.getSharedPreferences("userInfo", 0).getBoolean("Iflogin", true));
		// The default is -1, so the uid must have been stored as 0.
		assertEquals(0, again.getSharedPreferences("userInfo", 0).getInt("uid", -1));
	}

	/** The latest shown dialog holding the view. */
	private static Dialog shown(int id) {
		// Keeps the last match while walking every shown dialog, so the most recently shown dialog
		// holding the view wins; closed dialogs are skipped.
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(id) != null) found = d;
		// Fails the test when no showing dialog holds the view.
		assertNotNull(found);
		return found;
	}
}
