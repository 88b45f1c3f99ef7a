/*
 * Sends a text and then a picture in group g7's chat against the "p2groupchat" stub fixture, then
 * opens the same group's album screen to see the picture counted. The text's request is checked on
 * the server. The picture comes back from the picker through an activity result fed in by hand.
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
import com.telsania.p2_activitys.GroupChat_ChatActivity;
import com.telsania.p2_activitys.P2_groupalbums;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A group chat sends a word and a picture; the group album then lists the picture. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void groupMessagesAreSentAndPicturesReachTheAlbum() throws Exception {
		server = AppRun.server("p2groupchat");
		AppRun.login(5);
		GroupChat_ChatActivity chat = AppRun.open(GroupChat_ChatActivity.class, new Intent().putExtra("gid", "g7"));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hi all");
		chat.findViewById(R.id.btn_send).performClick();
		AppRun.idle(3);
		StubServer.Request sent = AppRun.request(server, "send_groupchatmessage.php");
		// Group messages are posted under the p2 path, not under the common path used for
		// one-to-one chats.
		assertEquals("/app/p2/send_groupchatmessage.php", sent.path);
		assertEquals("g7", sent.fields.get("gid"));
		assertEquals("hi all", sent.fields.get("msg_content"));

		// a picture picked from the local list
		chat.findViewById(R.id.sendpicture_Btn).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("fullpath", "/sdcard/a.jpg"));
		// The list holds two rows: the text sent above and the picked picture.
		assertEquals(2, ((ListView) chat.findViewById(R.id.chat_listview)).getAdapter().getCount());

		P2_groupalbums album = AppRun.open(P2_groupalbums.class, new Intent().putExtra("my_uid", "5").putExtra("gid", "g7"));
		AppRun.idle(15);
		// The album's count label must reflect the single picture that the fixture returns.
		assertTrue(AppRun.texts(album).contains("1张"));
	}
}
