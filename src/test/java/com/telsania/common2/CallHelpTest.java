/*
 * Checks the help screens against the "callhelp" StubServer. The tests cover sending and ending an
 * SOS and dialling a help number, the SOS button being off without a login, a received group
 * sign-in posting the current place, and a received call for help opening the response screen. The
 * static ShareConst location fields and GlobalData.autographlist are shared state that the sign-in
 * screen reads and changes, so the test sets them before opening it.
 */
package com.telsania.common2;

import static com.telsania.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_callhelp;
import com.telsania.common_activitys.Common_receiveautograph;
import com.telsania.common_activitys.Common_receivecallhelp;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ShareConst;
import com.telsania.p3_activitys.P3_mycallhelptomelistshowdetail;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Call for help, and the screens that receive a call for help or a group sign-in. */
@RunWith(RobolectricTestRunner.class)
public class CallHelpTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void sosIsSentAndEndedAndAHelpNumberIsDialled() throws Exception {
		server = AppRun.server("callhelp");
		AppRun.login(7);
		Activity help = AppRun.open(Common_callhelp.class, new Intent());
		// The stub replies with a single help number, so only the first number button becomes
		// visible and the second stays GONE.
		until(() -> help.findViewById(R.id.helpphone1_Btn).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, help.findViewById(R.id.helpphone2_Btn).getVisibility());
		help.findViewById(R.id.helpphone1_Btn).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("13900000001", ((TextView) call.findViewById(R.id.phone_number)).getText().toString());
		call.findViewById(R.id.call_Btn).performClick();
		// Pressing call in the dialog starts an intent whose data is the number as a tel: URI.
		assertEquals("tel:13900000001", AppRun.nextStarted().getDataString());
		Button sos = (Button) help.findViewById(R.id.callhelp_Btn);
		TextView times = (TextView) help.findViewById(R.id.callhelp_timesnum);
		sos.performClick();
		until(() -> times.getText().length() > 0);
		// The count text comes from the reply, here the third call for help.
		assertEquals("第3次求助成功", times.getText().toString());
		assertEquals("7", AppRun.last(server, "callhelp_now.php").fields.get("my_uid"));
		// A second press ends the SOS: the button label goes back to "SOS" and the count text is
		// cleared.
		sos.performClick();
		until(() -> sos.getText().toString().equals("SOS"));
		assertEquals("7", AppRun.last(server, "callhelp_finish.php").fields.get("my_uid"));
		assertEquals("", times.getText().toString());
	}

	@Test
	public void sosIsOffWhenNotLoggedIn() throws Exception {
		server = AppRun.server("callhelp");
		Activity help = AppRun.open(Common_callhelp.class, new Intent());
		// Waits for the rights check, then idles once more so its reply is applied before the
		// button is read.
		until(() -> AppRun.last(server, "callhelp_checkrights.php") != null);
		AppRun.idle(1);
		assertFalse(help.findViewById(R.id.callhelp_Btn).isEnabled());
		assertTrue(AppRun.texts(help).contains("尚未登录"));
		// Without a login the rights check is still sent, with my_uid "0".
		assertEquals("0", AppRun.last(server, "callhelp_checkrights.php").fields.get("my_uid"));
	}

	@Test
	public void receivedSignInIsSentWithMyPlaceAndReceivedCallForHelpIsAnswered() throws Exception {
		server = AppRun.server("callhelp");
		AppRun.login(7);
		// The sign-in id is put in the shared list first, so the test can see it removed after the
		// sign-in is sent.
		GlobalData.autographlist.add("a1");
		ShareConst.CURRENT_LNG = 113.25;
		ShareConst.CURRENT_LAT = 23.1;
		ShareConst.CURRENT_ADDRESS = "Main St";
		Activity sign = AppRun.open(Common_receiveautograph.class, new Intent().putExtra("aid", "a1")
				.putExtra("gmid", "g2").putExtra("groupname", "Team").putExtra("autographtimes", "1"));
		assertTrue(AppRun.texts(sign).contains("Team"));
		sign.findViewById(R.id.autograph_Btn).performClick();
		until(sign::isFinishing);
		Map<String, String> sent = AppRun.last(server, "autograph_now.php").fields;
		assertEquals("g2", sent.get("gmid"));
		assertEquals("113.25", sent.get("now_lng"));
		assertEquals("Main St", sent.get("now_address"));
		// The sign-in screen finishes with result code 400 and hands its aid back in the result
		// intent.
		assertEquals(400, shadowOf(sign).getResultCode());
		assertEquals("a1", shadowOf(sign).getResultIntent().getStringExtra("aid"));
		assertFalse(GlobalData.autographlist.contains("a1"));

		Activity called = AppRun.open(Common_receivecallhelp.class, new Intent().putExtra("chid", "c9")
				.putExtra("target_remarkname", "Mum").putExtra("target_picurl", ""));
		called.findViewById(R.id.respond_callhelp).performClick();
		Intent respond = AppRun.nextStarted();
		assertEquals(P3_mycallhelptomelistshowdetail.class.getName(), respond.getComponent().getClassName());
		assertEquals("c9", respond.getStringExtra("chid"));
		// Responding to a call for help sets result code 401 and starts the detail screen with the
		// same chid.
		assertEquals(401, shadowOf(called).getResultCode());
		AppRun.open(P3_mycallhelptomelistshowdetail.class, respond);
		assertEquals("7", AppRun.sent(server, "callhelp_respondgetinfos.php").fields.get("my_uid"));
	}

	@Test
	public void respondingClosesTheCallForHelpPrompt() throws Exception {
		server = AppRun.server("callhelp");
		AppRun.login(7);
		Activity called = AppRun.open(Common_receivecallhelp.class, new Intent().putExtra("chid", "c9")
				.putExtra("target_remarkname", "Mum").putExtra("target_picurl", ""));
		called.findViewById(R.id.respond_callhelp).performClick();
		// Responding also finishes the prompt screen, so it does not stay open behind the detail
		// screen.
		assertTrue(called.isFinishing());
	}
}
