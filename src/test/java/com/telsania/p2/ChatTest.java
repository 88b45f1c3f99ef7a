/*
 * Checks the one-to-one chat screen against the "p2chat" stub fixture, with rid naming the
 * conversation as the conversation list passes it. The first test types a message, sends it, and
 * reads both the form the server received and the entry the list then shows. The second test picks
 * a picture through the result-returning picker and opens it at full size.
 */
package com.telsania.p2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.p1_activitys.CommonChat_ChatActivity;
import com.telsania.p1_activitys.CommonChat_ChatMsgEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A conversation row of tab 1 opens the chat; a typed message is sent, stored and shown. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void typedMessageIsSentAndShown() throws Exception {
		server = AppRun.server("p2chat");
		AppRun.login(5);
		// as FirstFragment's row starts it
		Intent intent = new Intent().putExtra("rid", "r9").putExtra("picurl", "http://www.x.example/app/p2/h.png");
		CommonChat_ChatActivity chat = AppRun.open(CommonChat_ChatActivity.class, intent);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hello [smile]");
		chat.findViewById(R.id.btn_send).performClick();
		AppRun.idle(3);

		StubServer.Request sent = AppRun.request(server, "send_chatmessage.php");
		// request finds the call by its file name, so the full path is checked separately; it lies
		// under common rather than p2.
		assertEquals("/app/common/send_chatmessage.php", sent.path);
		assertEquals("5", sent.fields.get("my_uid"));
		assertEquals("r9", sent.fields.get("rid"));
		assertEquals("word", sent.fields.get("msgType"));
		assertEquals("hello [smile]", sent.fields.get("msg_content"));
		ListView list = (ListView) chat.findViewById(R.id.chat_listview);
		assertEquals(1, list.getAdapter().getCount());
		CommonChat_ChatMsgEntity shown = (CommonChat_ChatMsgEntity) list.getAdapter().getItem(0);
		// Own text messages are shown with the rightword type. The id c77 is not in the request,
		// so it comes from the stub's reply.
		assertEquals("rightword", shown.getmsgType());
		assertEquals("c77", shown.getcid());
		// The input field is cleared after a send.
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
	}

	@Test
	public void sentPictureOpensInFull() throws Exception {
		server = AppRun.server("p2chat");
		AppRun.login(5);
		CommonChat_ChatActivity chat = AppRun.open(CommonChat_ChatActivity.class, new Intent().putExtra("rid", "r9"));
		chat.findViewById(R.id.sendpicture_Btn).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		// Robolectric does not run the picker, so its result is fed back by hand with the chosen
		// file in the fullpath extra.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("fullpath", "/sdcard/a.jpg"));
		ListView list = (ListView) chat.findViewById(R.id.chat_listview);
		AppRun.nextStarted(); // the picker, if still queued
		// Row 0 is the picture just added, and tapping its image opens the full view.
		AppRun.row(list, 0).findViewById(R.id.pic_content).performClick();
		Intent shown = AppRun.nextStarted();
		assertEquals(Common_showpicture.class.getName(), shown.getComponent().getClassName());
	}
}
