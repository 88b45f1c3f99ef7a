/*
 * Opens the profile for uid 7 and checks that three values from the fixture are displayed. It then
 * follows the nickname row to its editor. The editor must be prefilled with the current nickname.
 * After the nickname is replaced and saved, the test checks the request's full path, uid and new
 * nickname, and the success toast.
 */
package com.telsania.p3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p3_activitys.P3_myinfos;
import com.telsania.p3_activitys.P3_myinfos_setnickname;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** The profile screen shows the user's data; its nickname row edits and saves the nickname. */
@RunWith(RobolectricTestRunner.class)
public class MyInfosTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void profileShowsDataAndNicknameEditorSavesIt() throws Exception {
		server = AppRun.server("p3myinfos");
		AppRun.login(7);
		P3_myinfos info = AppRun.open(P3_myinfos.class, new Intent().putExtra("uid", "7"));
		AppRun.idle(2);
		List<String> shown = AppRun.texts(info);
		// The shown list is the message, so a failure prints everything that was displayed.
		assertTrue(shown.toString(), shown.contains("王五") && shown.contains("女") && shown.contains("李四"));

		info.findViewById(R.id.nickname_layout).performClick();
		Intent next = AppRun.nextStarted();
		assertEquals(P3_myinfos_setnickname.class.getName(), next.getComponent().getClassName());
		P3_myinfos_setnickname edit = AppRun.open(P3_myinfos_setnickname.class, next);
		AppRun.idle(2);
		EditText name = (EditText) edit.findViewById(R.id.name_Tv);
		// The editor is prefilled from the server's answer, which is why idle runs before the
		// field is read.
		assertEquals("小王", name.getText().toString());
		name.setText("老王");
		edit.findViewById(R.id.save_Btn).performClick();
		AppRun.idle(2);
		StubServer.Request save = AppRun.request(server, "save_nicknamedata.php");
		// The full path pins the save to the myinfos folder on the stub server.
		assertEquals("/zzt/p3/php/myinfos/save_nicknamedata.php", save.path);
		assertEquals("7", save.fields.get("uid"));
		assertEquals("老王", save.fields.get("user_nickname"));
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
	}
}
