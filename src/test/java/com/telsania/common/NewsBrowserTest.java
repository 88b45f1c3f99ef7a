/*
 * Checks the news list and the in-app browser against the "common_news" StubServer. The first test
 * follows a news row into the browser, shares the page through the share dialog, adds it to the
 * favourites and hands a video link to the player activity. The row's page address is checked
 * again in the share intent and in the favourite request, so all three must carry the same string.
 * The second test checks that the browser's WebViewClient keeps a video link out of the page.
 */
package com.telsania.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_SendToWXActivity;
import com.telsania.common_activitys.Common_iebrowser;
import com.telsania.common_activitys.Common_zznews;

import org.videolan.vlc.gui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A news row opens its own page in the browser, which shares it, keeps it as a favourite and plays its video links. */
@RunWith(RobolectricTestRunner.class)
public class NewsBrowserTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void newsRowOpensItsPageToShareAndKeep() throws Exception {
		server = AppRun.server("common_news");
		AppRun.login(7);
		Common_zznews news = AppRun.open(Common_zznews.class, new Intent());
		ListView list = (ListView) news.findViewById(R.id.common_zznewslistview);
		// Waits for more than three entries: the header row plus the news rows.
		AppRun.until(() -> list.getAdapter().getCount() > 3);
		list.measure(0, 0);
		// Laid out 1600 high, so that the row at position 2 exists as a child and can be clicked.
		list.layout(0, 0, 480, 1600);
		assertTrue(AppRun.texts(news).contains("Second"));
		list.performItemClick(list.getChildAt(2), 2, 0); // the second news, under the header row
		Intent toBrowser = AppRun.nextStarted();
		String url = "http://www.app-host.example/app/sofeware/readnews.php?nid=12";
		// The row hands its page to the browser as its_url, built from the news id 12.
		assertEquals(url, toBrowser.getStringExtra("its_url"));

		Common_iebrowser web = AppRun.open(Common_iebrowser.class, toBrowser);
		web.findViewById(R.id.winxin_shareBtn).performClick();
		// The first share choice starts the share activity with share_type 1 and the page address
		// as share_url.
		ShadowDialog.getLatestDialog().findViewById(R.id.shareto_weixinfriend).performClick();
		Intent toWx = AppRun.nextStarted();
		assertEquals(Common_SendToWXActivity.class.getName(), toWx.getComponent().getClassName());
		assertEquals(1, toWx.getIntExtra("share_type", -1));
		assertEquals(url, toWx.getStringExtra("share_url"));

		// The menu is opened again and the newest dialog is taken, so the favourites entry comes
		// from a fresh menu.
		web.findViewById(R.id.winxin_shareBtn).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.addto_favortite).performClick();
		// The favourite request posts the logged-in my_uid and the page address as weburl.
		StubServer.Request fav = AppRun.sent(server, "/p4_btn48/php/addto_favortite.php");
		assertEquals("7", fav.fields.get("my_uid"));
		assertEquals(url, fav.fields.get("weburl"));
		assertEquals("添加到收藏夹成功", ShadowToast.getTextOfLatestToast());

		WebView page = web.findViewById(R.id.webview); // a tap on a video link in the page
		String video = "http://www.app-host.example/app/video/clip.mp4";
		// Calls the client directly, as the page would on a link tap; no page is loaded in this
		// test.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, video);
		Intent toPlayer = AppRun.nextStarted();
		// This MainActivity is the imported player activity, not the app's own; the video address
		// travels as the intent's data.
		assertEquals(MainActivity.class.getName(), toPlayer.getComponent().getClassName());
		assertEquals(video, toPlayer.getDataString());
	}

	@Test
	public void videoLinkIsNotAlsoLoadedInThePage() throws Exception {
		server = AppRun.server("common_news");
		String url = "http://www.app-host.example/app/sofeware/readnews.php?nid=12";
		Common_iebrowser web = AppRun.open(Common_iebrowser.class, new Intent().putExtra("its_url", url));
		WebView page = web.findViewById(R.id.webview);
		String video = "http://www.app-host.example/app/video/clip.mp4";
		// Returning true means the WebView does not load the link itself. The last loaded URL,
		// still the news page, shows that the video never replaced it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, video));
		assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
	}
}
