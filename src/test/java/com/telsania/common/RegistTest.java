package com.telsania.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_loginbymobile;
import com.telsania.common_activitys.Common_protocol;
import com.telsania.common_activitys.Common_qrregistscan;
import com.telsania.common_activitys.Common_regist;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** Register with the SMS code, the introducer's QR and the read protocol. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	/**
	 * Typing into a field by id, as a user would.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registerSendsTheIntroducerAndOpensLogin() throws Exception {
		server = AppRun.server("common_regist");
		// Gives any media the screen plays a 10 ms duration and no preparation delay, so the
		// shadow media player knows how to treat the source.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(10, 0));
		Common_regist a = AppRun.open(Common_regist.class, new Intent());
		type(a, R.id.edit_mobile, "13800000005");
		a.findViewById(R.id.mobilecode_Btn).performClick();
		AppRun.idle(2);
		String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		// Keeps the four digits after the code label; if the pattern does not match, the whole
		// text stays.
		String code = sms.replaceAll(".*注册验证码是:(\\d{4}).*", "$1");
		// Types a code sure to differ from the real one: 1111 when the real code is 0000, else
		// 0000.
		type(a, R.id.edit_mobilecode, code.equals("0000") ? "1111" : "0000");
		assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edit_mobilecode, code);
		type(a, R.id.edit_password, "pw1");
		type(a, R.id.edit_confirmpassword, "pw1");

		// the introducer's code, scanned on the scan screen the button opens
		a.findViewById(R.id.scanqr_Btn).performClick();
		Intent toScan = AppRun.nextStarted();
		Common_qrregistscan scan = AppRun.open(Common_qrregistscan.class, toScan);
		// The result is fed straight to handleDecode as a camera scan would be; the register
		// request below carries 9 as introducer_uid.
		scan.handleDecode(new Result("hzzzt|users|browse|9", null, null, BarcodeFormat.QR_CODE), null);
		AppRun.idle(2);
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		// Robolectric does not deliver results between screens, so the scan screen's result intent
		// is handed to the registration screen here.
		shadowOf(a).receiveResult(toScan, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
		assertEquals("Wang", ((EditText) a.findViewById(R.id.zhiyouqr_name)).getText().toString());

		a.findViewById(R.id.common_protocol).performClick();
		Intent toProtocol = AppRun.nextStarted();
		assertEquals(Common_protocol.class.getName(), toProtocol.getComponent().getClassName());
		// An OK result from the protocol screen ticks the agreement box.
		shadowOf(a).receiveResult(toProtocol, Activity.RESULT_OK, new Intent());
		assertTrue(((CheckBox) a.findViewById(R.id.checkthis_box)).isChecked());

		a.findViewById(R.id.register_Btn).performClick();
		AppRun.idle(2);
		StubServer.Request reg = AppRun.request(server, "register.php");
		// The path keeps the double slash the app builds, so it is compared exactly.
		assertEquals("/app//common/register.php", reg.path);
		assertTrue(reg.secure);
		assertEquals("pw1", reg.fields.get("password"));
		assertEquals("9", reg.fields.get("introducer_uid"));
		assertEquals(Common_loginbymobile.class.getName(), AppRun.nextStarted().getComponent().getClassName());
	}
}
