/*
 * Two Robolectric tests drive the About screens for user 7. The first uses the "p3about" stub: the
 * screen shows the product text, flags a newer version, and offers its download. From there it
 * opens the version history and one version's notes, and checks that the version requests go over
 * TLS. The second uses a failure answer and expects the retry text with the content layout hidden.
 */
package com.telsania.p3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p3_activitys.P3_aboutzzt;
import com.telsania.p3_activitys.P3_aboutzzthistory;
import com.telsania.p3_activitys.P3_aboutzzthistorydetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** About shows the version, flags a newer one and links its download; history leads to a version's notes. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void showsVersionOffersUpdateAndHistory() throws Exception {
		server = AppRun.server("p3about");
		AppRun.login(7);
		final P3_aboutzzt about = AppRun.open(P3_aboutzzt.class, new Intent().putExtra("uid", "7"));
		// The product text appears only once the version answer has loaded, so later checks see
		// the filled screen.
		AppRun.until(() -> AppRun.texts(about).contains("知至通"));
		assertEquals(View.VISIBLE, about.findViewById(R.id.newversion_flag).getVisibility());

		about.findViewById(R.id.load_service).performClick();
		// The download button belongs to the dialog that the load_service click opens, and it
		// starts an ACTION_VIEW intent on the stub's package link.
		P3Run.inDialog(R.id.upload_Btn).performClick();
		Intent view = AppRun.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://dl.example/app.apk", view.getDataString());

		assertTrue(AppRun.last(server, "get_versioninfos.php").secure);
		about.findViewById(R.id.publishtime_Btn).performClick();
		final P3_aboutzzthistory history = AppRun.open(P3_aboutzzthistory.class, AppRun.nextStarted());
		final ListView list = (ListView) history.findViewById(R.id.this_listview);
		// The history has one version row, and tapping position 1 opens it with vid 11.
		AppRun.until(() -> AppRun.rows(list) == 1);
		AppRun.tapRow(list, 1);
		Intent next = AppRun.nextStarted();
		assertEquals("11", next.getStringExtra("vid"));
		final P3_aboutzzthistorydetail detail = AppRun.open(P3_aboutzzthistorydetail.class, next);
		AppRun.until(() -> AppRun.texts(detail).contains("修复\n新增"));
		// This repeats the wait's condition with the screen texts as its message, so a failure
		// shows what was actually on screen.
		assertTrue(AppRun.texts(detail).toString(), AppRun.texts(detail).contains("修复\n新增"));
		// The detail asks for its notes by putting vid=11 in the query of the same version
		// endpoint.
		assertTrue(AppRun.last(server, "get_versioninfos.php").query.contains("vid=11"));
		assertTrue(AppRun.last(server, "get_versioninfos.php").secure);
	}

	@Test
	public void failureAnswerWithoutVersionIdShowsRetry() throws Exception {
		server = AppRun.server("p3aboutfailure");
		AppRun.login(7);
		final P3_aboutzzt about = AppRun.open(P3_aboutzzt.class, new Intent().putExtra("uid", "7"));
		AppRun.until(() -> AppRun.texts(about).contains("获取数据失败,点击再次尝试"));
		// When the answer has no version id, the screen shows the retry text and hides the whole
		// content layout.
		assertEquals(View.GONE, about.findViewById(R.id.contain_Layout).getVisibility());
	}
}
