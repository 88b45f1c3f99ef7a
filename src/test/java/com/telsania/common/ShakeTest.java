/*
 * Checks the shake flow against the "common_shake" StubServer. A registered accelerometer shadow
 * delivers two readings, and the app posts a shake request for the music tab. It shows the person
 * found in a dialog, and the dialog opens a history screen whose row leads on to that same person.
 */
package com.telsania.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.TextView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_histyaoyiyao;
import com.telsania.common_activitys.Common_shake;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import stubserver.StubServer;

/** Shake the phone, meet someone, keep them in the history and open them from there. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void shakeFindsSomeoneAndKeepsThemInTheHistory() throws Exception {
		server = AppRun.server("common_shake");
		AppRun.login(7);
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSm = shadowOf(sm);
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before the screen opens, so the screen finds an accelerometer to
		// register its listener with.
		shadowSm.addSensor(accel);
		Common_shake a = AppRun.open(Common_shake.class, new Intent());
		a.findViewById(R.id.shake_btn2).performClick(); // the "music" tab
		// A rest reading, a 100 ms pause, then 90 on every axis. The test relies on this jump over
		// that interval being taken as a shake.
		shadowSm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[] {0, 0, 0}).build());
		Thread.sleep(100);
		shadowSm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[] {90, 90, 90}).build());
		AppRun.idle(3); // the request goes after two seconds
		StubServer.Request shake = AppRun.sent(server, "/shake_phps/get_yaoyiyao.php");
		// The shake request carries the selected tab's type, "music", and the logged-in uid.
		assertEquals("music", shake.fields.get("type"));
		assertEquals("7", shake.fields.get("uid"));
		// The dialog appears only after the reply is handled, so the test waits for it.
		AppRun.until(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog shows the reply's distance as its title and the person's name below it.
		assertEquals("120m", ((TextView) d.findViewById(R.id.detail_title)).getText().toString());
		assertEquals("Zhou", ((TextView) d.findViewById(R.id.detail_voicetitle)).getText().toString());
		d.findViewById(R.id.yaoyiyaodiag_LinearLayout).performClick();
		Intent toHistory = AppRun.nextStarted();
		assertEquals(Common_histyaoyiyao.class.getName(), toHistory.getComponent().getClassName());

		Common_histyaoyiyao h = AppRun.open(Common_histyaoyiyao.class, toHistory);
		ListView list = (ListView) h.findViewById(R.id.yaoyiyao_resultlistview);
		// Measure and layout give the list its rows; without them getChildAt(0) is null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertTrue(AppRun.texts(h).contains("Zhou"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The history row hands on the person's id, 41, as his_uid.
		assertEquals("41", AppRun.nextStarted().getStringExtra("his_uid"));
	}
}
