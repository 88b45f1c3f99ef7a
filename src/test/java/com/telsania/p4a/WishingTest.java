/*
 * Covers the wish form as user 42 against the "p4awishing" stub server. The sort and place pickers
 * are not run. Instead, their result Intents are fed straight back into the form, so the form's
 * fields come from those extras. A password that is too short is refused before any request is
 * sent. A valid wish is posted over TLS, and then the map of wishes of that sort opens. Other
 * tests check that the keyboard action keys leave the form open and that the sort grid scrolls
 * during a reload.
 */
package com.telsania.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.p4_activitys.P4_btn14;
import com.telsania.p4_activitys.P4_btn14addnew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A wish is made with its category and place, then the map of wishes nearby opens. */
@RunWith(RobolectricTestRunner.class)
public class WishingTest {
	/**
	 * Stopped after each test unless a test cleared it.
	 */
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	/**
	 * Sets text straight on the EditText, the same way each field is filled in the wish test.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void aWishIsSentAndItsSortIsShownOnTheMap() throws Exception {
		server = AppRun.server("p4awishing");
		AppRun.login(42);
		P4_btn14addnew form = AppRun.open(P4_btn14addnew.class, new Intent());
		form.findViewById(R.id.sorts_btn).performClick();
		// Answers the sort picker that the click started, as if it returned the sort "Health" with
		// id 2.
		shadowOf(form).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK,
				new Intent().putExtra("wishing_sortname", "Health").putExtra("wishing_sid", "2"));
		form.findViewById(R.id.getposition_btn).performClick();
		// The place picker's answer gives the address and coordinates that are later sent as
		// wishing_address and wishing_lat.
		shadowOf(form).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK,
				new Intent().putExtra("address", "12 Garden Road, West Town").putExtra("lng", "116.4").putExtra("lat", "39.9"));
		type(form, R.id.wishing_title, "Be well");
		type(form, R.id.wishing_content, "May everyone stay well");
		type(form, R.id.wishing_name, "Lin");
		type(form, R.id.wishing_mobile, "13912345678");
		// A three-character password, short enough to draw the refusal toast below.
		type(form, R.id.wishing_password, "abc");
		form.findViewById(R.id.addnewwishing_Btn).performClick();
		assertEquals("还愿密码太短！", ShadowToast.getTextOfLatestToast());
		// The refusal happens on the client, so the stub server has recorded nothing yet.
		assertTrue(server.requests().isEmpty());

		type(form, R.id.wishing_password, "secret1");
		form.findViewById(R.id.addnewwishing_Btn).performClick();
		StubServer.Request wish = AppRun.sent(server, "p4_btn14addnew.php");
		// The sort id and the address come from the picker results fed in above, not from typed
		// fields.
		assertEquals("2", wish.fields.get("wishing_sid"));
		assertEquals("Be well", wish.fields.get("wishing_title"));
		assertEquals("12 Garden Road, West Town", wish.fields.get("wishing_address"));
		assertEquals("39.9", wish.fields.get("wishing_lat"));
		assertEquals("42", wish.fields.get("my_uid"));
		assertTrue(wish.secure);
		Intent map = AppRun.nextStarted();
		assertEquals(Common_mapshow.class.getName(), map.getComponent().getClassName());
		assertEquals("wishing", map.getStringExtra("this_type"));
		assertEquals("2", map.getStringExtra("this_sid"));
		// The title is the prefix 附近的 joined to the picked sort name, so "Health" gives
		// "附近的Health".
		assertEquals("附近的Health", map.getStringExtra("show_maptitle"));
	}

	@Test
	public void theKeyboardActionKeyLeavesTheFormOpen() throws Exception {
		server = AppRun.server("p4awishing");
		AppRun.login(42);
		P4_btn14addnew form = AppRun.open(P4_btn14addnew.class, new Intent());
		((EditText) form.findViewById(R.id.wishing_title)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
		((EditText) form.findViewById(R.id.wishing_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Neither action key may close the screen.
		assertFalse(form.isFinishing());
	}

	@Test
	public void sortGridScrollsWhileTheTitleReloadsIt() throws Exception {
		server = AppRun.server("p4awishing");
		AppRun.login(42);
		P4_btn14 sorts = AppRun.open(P4_btn14.class, new Intent());
		assertEquals(0, AppRun.scrollWhileTheTitleReloads(server, sorts, R.id.this_gridview));
		// Cleared so the @After hook does not stop the server again after the helper has stopped
		// it.
		server = null;
	}
}
