package com.telsania.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.base_activitys.MainActivity;
import com.telsania.common_activitys.Common_loginbydefault;
import com.telsania.common_activitys.Common_loginbymobile;
import com.telsania.common_activitys.Common_loginbyother;
import com.telsania.common_activitys.Common_logout;
import com.telsania.common_activitys.ShareConst;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Log in with the cached mobile number, by mobile or by account to the wrong-password reply, and log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	/**
	 * The same preferences file AppRun.login writes, read back to see what the screens stored.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
	}

	@Test
	public void defaultLoginStoresTheUserAndOpensMain() throws Exception {
		server = AppRun.server("common_login");
		// The default screen shows the mobile number from ShareConst, so it is set before the
		// screen opens. The icon string starts empty so the later check sees the value the login
		// reply sets.
		ShareConst.user_registmobile = "13800000001";
		ShareConst.user_iconstr = "";
		Common_loginbydefault a = AppRun.open(Common_loginbydefault.class, new Intent());
		assertTrue(AppRun.texts(a).contains("13800000001"));
		((EditText) a.findViewById(R.id.edit_password)).setText("p&w d");
		a.findViewById(R.id.login_btn).performClick();
		AppRun.idle(3);
		// The password p&w d goes out percent-encoded: & becomes %26 and the space %20, so it
		// cannot split into a second parameter.
		assertEquals("user_registmobile=13800000001&password=p%26w%20d", AppRun.request(server, "loginbydefault.php").query);
		assertTrue(AppRun.request(server, "loginbydefault.php").secure);
		assertEquals(7, prefs().getInt("uid", 0));
		assertTrue(prefs().getBoolean("Iflogin", false));
		assertEquals("http://www.app-server.example/app/icons/7.jpg", ShareConst.user_iconstr);
		// A successful login starts MainActivity and finishes the login screen.
		assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mobileLoginRejectsBadNumberAndShowsWrongPassword() throws Exception {
		server = AppRun.server("common_login");
		Common_loginbymobile a = AppRun.open(Common_loginbymobile.class, new Intent());
		((EditText) a.findViewById(R.id.edit_mobile)).setText("12345");
		((EditText) a.findViewById(R.id.edit_password)).setText("pw");
		// While the mobile field holds the five-digit 12345, the login button stays disabled.
		assertFalse(a.findViewById(R.id.login_btn).isEnabled());
		((EditText) a.findViewById(R.id.edit_mobile)).setText("13800000002");
		a.findViewById(R.id.login_btn).performClick();
		AppRun.idle(3);
		// Only the path is compared here, so it must be exactly the folder and name the mobile
		// login posts to.
		assertEquals("/app/common/loginbymobile.php", AppRun.request(server, "loginbymobile.php").path);
		assertTrue(AppRun.request(server, "loginbymobile.php").secure);
		assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
		// After the wrong-password reply the button is enabled again and the screen stays open for
		// another try.
		assertTrue(a.findViewById(R.id.login_btn).isEnabled());
		assertFalse(a.isFinishing());
	}

	@Test
	public void otherLoginSendsTheAccountOverTlsAndShowsWrongPassword() throws Exception {
		server = AppRun.server("common_login");
		Common_loginbyother a = AppRun.open(Common_loginbyother.class, new Intent());
		((EditText) a.findViewById(R.id.edit_account)).setText("zhixin7");
		((EditText) a.findViewById(R.id.edit_password)).setText("pw");
		a.findViewById(R.id.login_btn).performClick();
		AppRun.idle(3);
		// The account and password go out together with a fixed type field, in that order.
		assertEquals("account=zhixin7&password=pw&type=zhixin", AppRun.request(server, "loginbyother.php").query);
		assertTrue(AppRun.request(server, "loginbyother.php").secure);
		assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutClearsTheLoginAndOpensMainOnTheFourthTab() {
		AppRun.login(7);
		Common_logout a = AppRun.open(Common_logout.class, new Intent());
		// No idling follows: the cleared flag and the started intent are read right after the tap.
		a.findViewById(R.id.logout_Btn).performClick();
		assertFalse(prefs().getBoolean("Iflogin", true));
		Intent next = AppRun.nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The ui extra 3 selects the fourth tab, counting from 0.
		assertEquals("3", next.getStringExtra("ui"));
	}
}
