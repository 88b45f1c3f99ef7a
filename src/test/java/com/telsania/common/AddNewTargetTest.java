package com.telsania.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_addnewtarget;
import com.telsania.common_activitys.Common_addnewtargetinfos;
import com.telsania.common_activitys.Common_mynewtargetlist;
import com.telsania.common_activitys.Common_mynewtargetuserinfos;
import com.telsania.common_activitys.P1SqliteDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Find a contact by number, open it, and send the friend request. */
@RunWith(RobolectricTestRunner.class)
public class AddNewTargetTest {
	/**
	 * Set by each test; a test that stops the server itself sets this to null so the teardown does
	 * not stop it again.
	 */
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void searchOpenAndSendRequest() throws Exception {
		server = AppRun.server("common_addnew");
		AppRun.login(7);
		Common_addnewtarget a = AppRun.open(Common_addnewtarget.class, new Intent());
		((EditText) a.findViewById(R.id.input_numberTV)).setText("21");
		a.findViewById(R.id.search_Btn).performClick();
		// sent waits until the search request has reached the server and its reply has been
		// handled, so the list is filled before it is read.
		StubServer.Request search = AppRun.sent(server, "get_addnewtargetlist.php");
		AppRun.until(() -> a.findViewById(R.id.listcontainer_LinearLayout).getVisibility() == View.VISIBLE);
		assertEquals("21", search.fields.get("input_text"));
		assertEquals("7", search.fields.get("my_uid"));
		ListView list = (ListView) a.findViewById(R.id.common_addnewtargetlistview);
		// Measuring and laying the list out at 480 by 800 creates its rows as child views, which
		// texts and getChildAt(0) below need.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertTrue(AppRun.texts(a).contains("Zhao"));
		// The tap makes the app start the next screen; nextStarted hands back that intent with the
		// contact's uid as his_uid.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = AppRun.nextStarted();
		assertEquals("21", next.getStringExtra("his_uid"));

		// The intent from the tap opens the info screen as is, so the extras reach it as the list
		// set them.
		Common_addnewtargetinfos info = AppRun.open(Common_addnewtargetinfos.class, next);
		AppRun.idle(2);
		assertTrue(AppRun.texts(info).contains("Zhao Yun"));
		// After the info screen has loaded, user 7's local database holds one relation row for
		// r21.
		assertEquals(1, new P1SqliteDB(info, "7").getrelation("r21").getCount());
		info.findViewById(R.id.addnew_Btn).performClick();
		// The add button opens a dialog, and getLatestDialog is that one, with the request word
		// field and the send button.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.request_word)).setText("hello");
		d.findViewById(R.id.sendRequest_Btn).performClick();
		StubServer.Request send = AppRun.sent(server, "/addnewtarget/Save_sendRequest.php");
		assertEquals("hello", send.fields.get("request_word"));
		assertEquals("21", send.fields.get("his_uid"));
		assertEquals("发送请求成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listShowsItsRowsUntilTheNextSearchIsAnswered() throws Exception {
		server = AppRun.server("common_addnew");
		AppRun.login(7);
		Common_addnewtarget a = AppRun.open(Common_addnewtarget.class, new Intent());
		((EditText) a.findViewById(R.id.input_numberTV)).setText("21");
		ListView list = (ListView) a.findViewById(R.id.common_addnewtargetlistview);
		// searchAgainWithoutNetwork stops the server, so the field is nulled right after to keep
		// stopServer from stopping it twice.
		String tip = AppRun.searchAgainWithoutNetwork(server, a, list);
		server = null;
		// Once the search without network fails, the tip holds this text and the list is empty
		// instead of still showing the first search's rows.
		assertEquals("未搜索到相符的对象", tip);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void inboxRowOpensTheRequestAndAcceptsIt() throws Exception {
		server = AppRun.server("common_addnew");
		AppRun.login(7);
		Common_mynewtargetlist a = AppRun.open(Common_mynewtargetlist.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.this_listview);
		// The count includes the header rows, so this waits for real rows beyond them.
		AppRun.until(() -> list.getAdapter().getCount() > 2);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertTrue(AppRun.texts(a).contains("Sun"));
		// performItemClick passes position 1 because the header takes position 0 in the adapter.
		list.performItemClick(list.getChildAt(1), 1, 0); // row 0 is the pull-to-refresh header
		Intent next = AppRun.nextStarted();
		assertEquals("501", next.getStringExtra("ntid"));

		Common_mynewtargetuserinfos info = AppRun.open(Common_mynewtargetuserinfos.class, next);
		// The screen enables the accept button on its own, so the test waits for that instead of
		// idling a fixed time.
		AppRun.until(() -> info.findViewById(R.id.addnew_Btn).isEnabled());
		info.findViewById(R.id.addnew_Btn).performClick();
		StubServer.Request agree = AppRun.sent(server, "/addnewtarget/Agree_userRequest.php");
		assertEquals("501", agree.fields.get("ntid"));
		assertEquals("7", agree.fields.get("my_uid"));
		assertEquals("你已成功添加该对象！", ShadowToast.getTextOfLatestToast());
	}
}
