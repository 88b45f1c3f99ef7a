/*
 * Three Robolectric tests drive the free-publishing screens for user 7 against the "p3freepublish"
 * stub. The first walks a supply board: the list loads by its_sid, the add button posts a new
 * entry, and a row opens the supply editor. The editor refuses a too-short description locally and
 * saves a longer one with the record's ids. The second checks that a picked picture does not wipe
 * typed text, and the third uses a helper to scroll a sort grid while a second load fails.
 */
package com.telsania.p3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p3_activitys.P3_fsetting_setfreepublish_advertisingupdatagetsortname;
import com.telsania.p3_activitys.P3_fsetting_setfreepublish_supplyupdata;
import com.telsania.p3_activitys.P3_fsetting_setfreepublishcommonlist;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A free-publishing board (supply): add one, open it, edit and save it. */
@RunWith(RobolectricTestRunner.class)
public class FreepublishTest {
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void supplyIsAddedOpenedAndSaved() throws Exception {
		server = AppRun.server("p3freepublish");
		AppRun.login(7);
		Bundle b = new Bundle();
		b.putString("its_sid", "2");
		// The its_sid 2 travels in a Bundle and must come back as a field of the list request.
		final Activity list = AppRun.open(P3_fsetting_setfreepublishcommonlist.class, new Intent().putExtras(b));
		AppRun.until(() -> AppRun.rows(list.findViewById(R.id.this_listview)) == 1);
		assertEquals("2", AppRun.last(server, "get_commonslist.php").fields.get("its_sid"));
		View add = list.findViewById(R.id.addnew_Btn);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		AppRun.idle(1);
		// The add request carries the logged-in user's id, 7, as my_uid.
		assertEquals("7", AppRun.last(server, "addnew_freepublish.php").fields.get("my_uid"));

		AppRun.tapRow(list.findViewById(R.id.this_listview), 1);
		Intent next = AppRun.nextStarted();
		// Row 1 of the supply board opens the supply editor, and its sid 41 comes from the stub's
		// row.
		assertEquals(P3_fsetting_setfreepublish_supplyupdata.class.getName(), next.getComponent().getClassName());
		assertEquals("41", next.getStringExtra("sid"));
		Activity edit = AppRun.open(P3_fsetting_setfreepublish_supplyupdata.class, next);
		// The editor loads its record with a query of sid=41 instead of form fields.
		assertEquals("sid=41", AppRun.last(server, "get_supplyinfos.php").query);
		EditText desc = (EditText) edit.findViewById(R.id.supply_desc);
		desc.setText("short");
		edit.findViewById(R.id.save_Btn).performClick();
		assertEquals("供应内容太短！", ShadowToast.getTextOfLatestToast());
		// "short" fails the length check, so the toast shows and no save request is made.
		assertNull(AppRun.last(server, "save_supplyinfos.php"));
		desc.setText("Crisp apples picked today");
		edit.findViewById(R.id.save_Btn).performClick();
		AppRun.idle(2);
		StubServer.Request save = AppRun.last(server, "save_supplyinfos.php");
		assertEquals("41", save.fields.get("sid"));
		// supply_sid 3 is not typed by the test; it comes from the record the editor loaded.
		assertEquals("3", save.fields.get("supply_sid"));
		assertEquals("Crisp apples picked today", save.fields.get("supply_desc"));
		assertEquals("保存信息成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newPictureKeepsUnsavedEdits() throws Exception {
		server = AppRun.server("p3freepublish");
		AppRun.login(7);
		Activity edit = AppRun.open(P3_fsetting_setfreepublish_supplyupdata.class, new Intent().putExtra("sid", "41").putExtra("browse_showstyle", "normal"));
		EditText desc = (EditText) edit.findViewById(R.id.supply_desc);
		desc.setText("Crisp apples picked today");
		edit.findViewById(R.id.supplyicon_LinearLayout).performClick();
		// The picture picker answers RESULT_OK with an empty intent.
		shadowOf(edit).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK, new Intent());
		AppRun.idle(2);
		// After the result is handled, the description typed before picking must still be there,
		// so the result must not refill the form from the server.
		assertEquals("Crisp apples picked today", desc.getText().toString());
	}

	@Test
	public void sortGridScrollsWhileASecondReloadRuns() throws Exception {
		server = AppRun.server("p3freepublish");
		AppRun.login(7);
		Activity sorts = AppRun.open(P3_fsetting_setfreepublish_advertisingupdatagetsortname.class, new Intent());
		String shown = AppRun.scrollWhileASecondLoadRuns(server, sorts);
		// The helper leaves no server for the hook to stop.
		server = null;
		assertEquals("获取数据失败,点击再次尝试", shown);
	}
}
