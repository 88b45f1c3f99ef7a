/*
 * Two Robolectric tests drive the function settings screens. The first loads user 7's switches
 * from the "p3fsetting" stub over TLS, and flips the lock switch, which sets ShareConst.ISLOCK and
 * posts the change. It then checks that after the reload the lock password row opens nothing while
 * the new-message row opens its screen. The second needs no server: the new-message screen reads
 * its switches from the "userInfo" preferences and writes clicks back to them.
 */
package com.telsania.p3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.ShareConst;
import com.telsania.common_activitys.SwitchButton;
import com.telsania.p3_activitys.P3_fsetting;
import com.telsania.p3_activitys.P3_fsetting_setnewmessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Function settings (server switches, lock password) and the local message alerts. */
@RunWith(RobolectricTestRunner.class)
public class FsettingTest {
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void switchesShowServerStateAndSaveTheLockSwitch() throws Exception {
		server = AppRun.server("p3fsetting");
		AppRun.login(7);
		// ISLOCK is a shared static, so it is set to false first; the later assertTrue then proves
		// the lock click set it.
		ShareConst.ISLOCK = false;
		Activity a = AppRun.open(P3_fsetting.class, new Intent());
		// The rights request sends the user id as the query uid=7.
		assertEquals("uid=7", AppRun.request(server, "get_righsinfos.php").query);
		assertTrue(AppRun.request(server, "get_righsinfos.php").secure);
		// The stub's rights turn switch 1 off and the lock switch on, show the zhiyou row and hide
		// the publish row.
		assertFalse(((SwitchButton) a.findViewById(R.id.wiperSwitch1)).getFlage());
		SwitchButton lock = (SwitchButton) a.findViewById(R.id.wiperSwitch4);
		assertTrue(lock.getFlage());
		assertEquals(View.VISIBLE, a.findViewById(R.id.zhiyou_Layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.publish_Layout).getVisibility());

		lock.performClick();
		AppRun.idle(2);
		assertTrue(ShareConst.ISLOCK);
		StubServer.Request save = AppRun.request(server, "Save_fsettingSwitch.php");
		assertTrue(save.path.endsWith("Save_fsettingSwitch.php"));
		assertTrue(save.secure);
		assertEquals("7", save.fields.get("my_uid"));
		assertEquals("lock", save.fields.get("type"));
		// The save posts the user id, the switch type "lock" and its new state "true".
		assertEquals("true", save.fields.get("astate"));
		// Saving also leads to a checkuser_infos request.
		assertTrue(server.requests().toString().contains("checkuser_infos.php"));

		// the reload shows the server's state again: lock off, so its password row opens nothing
		assertTrue(lock.getFlage());
		a.findViewById(R.id.setLockzztPw_Layout).performClick();
		// A null here means the lock password row started no screen.
		assertNull(AppRun.nextStarted());
		a.findViewById(R.id.newmessage_Layout).performClick();
		assertEquals(P3_fsetting_setnewmessage.class.getName(), AppRun.nextStarted().getComponent().getClassName());
	}

	@Test
	public void messageAlertsShowAndStoreTheirPreferences() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
		// The preferences are written with commit before the screen opens, so it reads these
		// values when it starts.
		prefs.edit().putString("mention", "yes").putString("voice", "no").putString("shake", "yes").commit();
		Activity a = AppRun.open(P3_fsetting_setnewmessage.class, new Intent());
		SwitchButton voice = (SwitchButton) a.findViewById(R.id.wiperSwitch3);
		assertTrue(voice.getFlage());
		voice.performClick();
		// Clicking the voice switch writes "yes" for voice into the same preferences.
		assertEquals("yes", prefs.getString("voice", null));
		a.findViewById(R.id.wiperSwitch1).performClick();
		assertEquals("no", prefs.getString("mention", null));
		// Turning the mention switch off stores "no" and hides the voice row.
		assertEquals(View.GONE, a.findViewById(R.id.setVoice_Layout).getVisibility());
	}
}
