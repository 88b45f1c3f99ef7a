/*
 * Runs the rights-manager flows in Robolectric against a stub server with user 7 logged in. In the
 * main test, the hub checks the user's rights and hides the mall entry. Member search rejects a
 * malformed mobile before any request is sent, and a long-pressed result leads to a rights screen
 * whose new position and bonus rate are posted. Further tests check that stepping down an emptied
 * bonus-rate field yields 5, that a manual recharge goes out over TLS, and that the member-type
 * grid shows the retry text when it is scrolled during a second load.
 */
package com.telsania.p3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p3_activitys.P3_fsetting_rightsmanager;
import com.telsania.p3_activitys.P3_fsetting_rightsmanager_membergettype;
import com.telsania.p3_activitys.P3_fsetting_rightsmanager_memberrecharge;
import com.telsania.p3_activitys.P3_fsetting_rightsmanager_membersapproval;
import com.telsania.p3_activitys.P3_fsetting_rightsmanager_membersearch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A top salesman finds a member by mobile and changes his position. */
@RunWith(RobolectricTestRunner.class)
public class RightsTest {
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void memberIsFoundAndGivenANewPosition() throws Exception {
		server = AppRun.server("p3rights");
		AppRun.login(7);
		Activity hub = AppRun.open(P3_fsetting_rightsmanager.class, new Intent());
		// Opening the hub sends the rights check straight away. Its query holds only the logged-in
		// uid, taken from login(7).
		assertEquals("uid=7", AppRun.last(server, "get_checkcompanymembersright.php").query);
		assertEquals(View.GONE, hub.findViewById(R.id.zzmall_LinearLayout).getVisibility());
		hub.findViewById(R.id.members_LinearLayout).performClick();
		final Activity search = AppRun.open(P3_fsetting_rightsmanager_membersearch.class, AppRun.nextStarted());

		EditText input = (EditText) search.findViewById(R.id.input_keyword);
		input.setText("12345");
		search.findViewById(R.id.search_Btn).performClick();
		// A five-digit input fails the mobile format check on the device side, so a toast appears
		// and the following assertion shows no member-list request reached the stub.
		assertEquals("手机格式错误！", ShadowToast.getTextOfLatestToast());
		assertNull(AppRun.last(server, "get_memberslist.php"));
		input.setText("13911112222");
		search.findViewById(R.id.search_Btn).performClick();
		// The list fills asynchronously, so the test waits for exactly one row before it reads the
		// request fields.
		AppRun.until(() -> AppRun.rows(search.findViewById(R.id.this_listview)) == 1);
		assertEquals("13911112222", AppRun.last(server, "get_memberslist.php").fields.get("inputnumber"));

		ListView lv = (ListView) search.findViewById(R.id.this_listview);
		// The long-click listener is called directly, with position 1 used both for the adapter
		// view and for the click position, instead of simulating a touch. The menu it raises is
		// taken as the latest AlertDialog.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(1, null, lv), 1, 0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The first entry of the four-line menu starts the rights screen. The member's uid 55
		// travels in the his_uid extra.
		menu.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1).performClick();
		Intent next = AppRun.nextStarted();
		assertEquals("55", next.getStringExtra("his_uid"));

		Activity rights = AppRun.open(P3_fsetting_rightsmanager_membersapproval.class, next);
		assertEquals("55", AppRun.last(server, "get_inthismemberrightinfos.php").fields.get("his_uid"));
		rights.findViewById(R.id.changeposition_Btn).performClick();
		// The position picker is never run. Its RESULT_OK is handed straight back with a display
		// name and the position key, and the key is what must be posted.
		shadowOf(rights).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK,
				new Intent().putExtra("userposition_sortname", "Top sales").putExtra("user_position", "topsales"));
		rights.findViewById(R.id.submit_Btn).performClick();
		AppRun.idle(2);
		StubServer.Request save = AppRun.last(server, "save_inthismemberrightinfos.php");
		assertEquals("55", save.fields.get("his_uid"));
		assertEquals("topsales", save.fields.get("user_position"));
		// Nothing in this test edits the bonus rate, so 10 is the value the screen already held
		// for member 55.
		assertEquals("10", save.fields.get("user_bonusrate"));
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyBonusRateStepsWithoutCrash() throws Exception {
		server = AppRun.server("p3rights");
		AppRun.login(7);
		Activity rights = AppRun.open(P3_fsetting_rightsmanager_membersapproval.class, new Intent().putExtra("his_uid", "55"));
		// The bonus-rate button opens a plain Dialog with a number field and step buttons.
		// ShadowDialog, not ShadowAlertDialog, finds it.
		rights.findViewById(R.id.changebonusrat_Btn).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		EditText num = (EditText) picker.getWindow().findViewById(R.id.num_et);
		num.setText("");
		picker.getWindow().findViewById(R.id.reduce_tv).performClick();
		// Clearing the count and pressing minus must leave 5 in the field, with no exception
		// thrown.
		assertEquals("5", num.getText().toString());
	}

	@Test
	public void manualRechargeGoesOverTls() throws Exception {
		server = AppRun.server("p3rights");
		AppRun.login(7);
		Activity recharge = AppRun.open(P3_fsetting_rightsmanager_memberrecharge.class, new Intent().putExtra("his_uid", "55"));
		((EditText) recharge.findViewById(R.id.inputmoney_num)).setText("20");
		recharge.findViewById(R.id.submit_Btn).performClick();
		// The recharge request is matched by its script name. Its secure flag tells whether it
		// arrived over TLS.
		StubServer.Request pay = AppRun.sent(server, "memberaccount_recharge.php");
		assertEquals("20", pay.fields.get("inputmoney"));
		assertTrue(pay.secure);
	}

	@Test
	public void sortGridScrollsWhileASecondReloadRuns() throws Exception {
		server = AppRun.server("p3rights");
		AppRun.login(7);
		Activity sorts = AppRun.open(P3_fsetting_rightsmanager_membergettype.class, new Intent());
		// The helper returns the text the grid screen shows, and it stops the server itself.
		String shown = AppRun.scrollWhileASecondLoadRuns(server, sorts);
		// The field is cleared before the assertion, so @After doesn't stop the server again even
		// if the text doesn't match.
		server = null;
		assertEquals("获取数据失败,点击再次尝试", shown);
	}
}
