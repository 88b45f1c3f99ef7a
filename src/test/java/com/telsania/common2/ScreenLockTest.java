/*
 * Tests the gesture lock screens with ShareConst's static lock state set before each test: lock
 * on, stored gesture 0124, at most 5 tries, none used. These fields are static and shared, so
 * lockSetUp rewrites all four every time, and a test that needs other values changes them
 * afterwards. draw() turns a list of pad points into one touch gesture on the screenlock view. The
 * screens report each attempt to the "screenlock" stub, whose recorded requests the tests read
 * back.
 */
package com.telsania.common2;

import static com.telsania.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.base_activitys.MainActivity;
import com.telsania.common_activitys.Common_lockzzt;
import com.telsania.common_activitys.Common_lockzztSetPasswordActivity;
import com.telsania.common_activitys.Common_screenlock;
import com.telsania.common_activitys.ShareConst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The gesture screen lock, its tries limit, and checking the old gesture before a new one. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {
	private StubServer server;

	@Before
	public void lockSetUp() throws Exception {
		server = AppRun.server("screenlock");
		AppRun.login(7);
		ShareConst.ISLOCK = true;
		// The stored gesture is the string of pad point numbers, so 0124 is drawn as points 0, 1,
		// 2, 4.
		ShareConst.My_password = "0124";
		ShareConst.UNLOCK_MAXTESTTIMES = 5;
		ShareConst.PASSWORDTEST_TIMES = 0;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void wrongGestureCostsATryAndTheRightOneUnlocks() {
		Activity lock = AppRun.open(Common_screenlock.class, new Intent());
		assertTrue(AppRun.texts(lock).contains("你有5次机会"));
		draw(lock, 0, 3, 6);
		// The shown count drops from 5 to 4 at once, but the counter in ShareConst and the fail
		// report reach their end later, hence the waits.
		assertTrue(AppRun.texts(lock).contains("你还有4次机会"));
		until(() -> ShareConst.PASSWORDTEST_TIMES == 1);
		assertEquals("fail", Screens.field(server, "update_screenlockinfos.php", "type"));
		assertEquals("7", Screens.field(server, "checkuser_infos.php", "uid"));
		draw(lock, 0, 1, 2, 4);
		// The right gesture finishes the screen at once; its success report is only awaited
		// afterwards.
		assertTrue(lock.isFinishing());
		until(() -> "sucess".equals(Screens.field(server, "update_screenlockinfos.php", "type")));
	}

	@Test
	public void wrongGesturesCostTriesWhenOffline() {
		// With the server stopped the count still drops by one per wrong gesture, so tries are
		// counted on the device, not from the server's reply.
		server.stop();
		Activity lock = AppRun.open(Common_screenlock.class, new Intent());
		draw(lock, 0, 3, 6);
		assertTrue(AppRun.texts(lock).contains("你还有4次机会"));
		draw(lock, 0, 3, 6);
		assertTrue(AppRun.texts(lock).contains("你还有3次机会"));
	}

	@Test
	public void noTriesLeftKeepsItLockedUntilLogOut() {
		// With all five tries used, the screen opens locked and ignores even the right gesture;
		// only logging out gets past it.
		ShareConst.PASSWORDTEST_TIMES = 5;
		Activity lock = AppRun.open(Common_screenlock.class, new Intent());
		assertTrue(AppRun.texts(lock).contains("输错太多，系统已锁死"));
		draw(lock, 0, 1, 2, 4);
		assertFalse(lock.isFinishing());
		lock.findViewById(R.id.unlogin_MODE).performClick();
		// getBoolean defaults to true here, so the assertion passes only if Iflogin was actually
		// written as false.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).getBoolean("Iflogin", true));
		assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
		until(() -> "unlogin".equals(Screens.field(server, "update_screenlockinfos.php", "type")));
	}

	@Test
	public void newGestureAskedOnlyAfterTheOldOneAndSaved() {
		Activity check = AppRun.open(Common_lockzzt.class, new Intent());
		// Common_lockzzt checks the current gesture first: a wrong one shows the retry text and
		// starts nothing, and only the right one starts the set-password screen.
		draw(check, 8, 7, 6);
		assertTrue(AppRun.texts(check).contains("密码错误，请再试一次！"));
		assertEquals(null, AppRun.nextStarted());
		draw(check, 0, 1, 2, 4);
		Activity set = AppRun.open(Common_lockzztSetPasswordActivity.class, AppRun.nextStarted());
		draw(set, 2, 5, 8);
		set.findViewById(R.id.Save_pwd).performClick();
		until(() -> AppRun.texts(set).contains("您已成功保存密码！请牢记。"));
		// The new gesture 2, 5, 8 is posted as the point string 258, together with the uid.
		assertEquals("258", Screens.field(server, "update_screenlocknewpwd.php", "new_pwd"));
		assertEquals("7", Screens.field(server, "update_screenlocknewpwd.php", "uid"));
	}

	@Test
	public void saveWithoutAGestureSendsNoPassword() {
		Activity set = AppRun.open(Common_lockzztSetPasswordActivity.class, new Intent());
		set.findViewById(R.id.Save_pwd).performClick();
		// Idling gives any background request the chance to be recorded before the absence is
		// asserted.
		AppRun.idle(1);
		assertEquals(null, AppRun.last(server, "update_screenlocknewpwd.php"));
	}

	/** Drags a finger across the pad's points (0 to 8, row by row). */
	private static void draw(Activity screen, int... points) {
		View pad = screen.findViewById(R.id.screenlock);
		// Cells are a third of the pad's shorter side and the 3x3 grid is centred, so point p sits
		// at column p%3, row p/3; on a 300x600 pad, cell is 100 and point 4 lands at x 0+150=150,
		// y 150+150=300.
		float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		// The loop runs one step past the last point: step 0 is the down on the first point, the
		// extra step repeats the last point as the up, and the steps between are moves, so n
		// points make n+1 events.
		for (int i = 0; i <= points.length; i++) {
			int p = points[Math.min(i, points.length - 1)];
			float x = (pad.getWidth() - 3 * cell) / 2 + cell * (p % 3 + 0.5f);
			float y = (pad.getHeight() - 3 * cell) / 2 + cell * (p / 3 + 0.5f);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Every event shares the same down time, and event times step by one millisecond.
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
		}
		AppRun.idle(1);
	}
}
