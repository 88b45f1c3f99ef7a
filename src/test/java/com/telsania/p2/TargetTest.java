/*
 * Drives the contact-profile screen against the p2target stub fixture. The screen is opened with
 * only an id, r9, and an empty picture URL. The test checks that the profile request carried that
 * id and that the loaded text appeared. It then presses the chat button and inspects the intent
 * that was started.
 */
package com.telsania.p2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p1_activitys.CommonChat_ChatActivity;
import com.telsania.p2_activitys.P2_targetinfos;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A contact's profile is shown and its chat button opens the chat with the contact's name and icon. */
@RunWith(RobolectricTestRunner.class)
public class TargetTest {
	private StubServer server;

	/**
	 * This runs after every test, even a failing one, so the stub server never outlives its test;
	 * the null check covers a test that failed before starting it.
	 */
	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void profileOpensChatWithContact() throws Exception {
		server = AppRun.server("p2target");
		AppRun.login(5);
		// as SecondFragment's contact row starts it
		P2_targetinfos info = AppRun.open(P2_targetinfos.class, new Intent().putExtra("rid", "r9").putExtra("picurl", ""));
		AppRun.idle(2);
		// The idle steps above let the fetch happen before its recorded field is read.
		assertEquals("r9", AppRun.request(server, "get_targetinfos.php").fields.get("rid"));
		assertTrue(AppRun.texts(info).contains("neighbour"));
		info.findViewById(R.id.tochatactiviy_Btn).performClick();
		// The name and icon checked below are not in the opening intent, so they must come from
		// what the profile screen loaded for r9.
		Intent chat = AppRun.nextStarted();
		assertEquals(CommonChat_ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("r9", chat.getStringExtra("rid"));
		assertEquals("Bob", chat.getStringExtra("his_name"));
		assertEquals("p2/h/bob.png", chat.getStringExtra("his_icon"));
	}
}
