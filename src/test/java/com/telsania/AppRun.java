package com.telsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import com.telsania.common_activitys.ShareConst;

import stubserver.StubServer;

/**
 * Runs the app's screens in Robolectric the way the host does, with the server stand-in up on
 * port 80 (the hosts file points every server name at it), answering from a data folder.
 */
public final class AppRun {
	private AppRun() {
	}

	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/**
	 * Starts the stand-in server answering from src/test/resources/server/<folder>, after closing
	 * the screens an earlier test left open (their timers would poll this server too).
	 */
	public static StubServer server(String folder) throws Exception {
		checkManifest();
		for (ActivityController<?> c : opened) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException alreadyClosed) {
				// Robolectric has reset the app since, so onDestroy can stop (at unregisterReceiver)
				// before it cancels the screen's timers: cancel them here
				for (Field f : c.get().getClass().getDeclaredFields()) {
					f.setAccessible(true);
					if (f.getType() == Timer.class && f.get(c.get()) != null) ((Timer) f.get(c.get())).cancel();
				}
			}
		}
		opened.clear();
		return new StubServer(new File("src/test/resources/server", folder), 80).start();
	}

	/**
	 * Turns on Robolectric's manifest check: a screen started but not declared in the manifest
	 * fails the test, as it stops the app on a device. The device's own camera, phone and file
	 * viewer apps answer the app's photo, call and open-file intents.
	 */
	private static void checkManifest() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		deviceApp("com.android.camera", MediaStore.ACTION_IMAGE_CAPTURE, null, null);
		deviceApp("com.android.phone", Intent.ACTION_CALL, "tel", null);
		deviceApp("com.android.viewer", Intent.ACTION_VIEW, "file", "*/*");
	}

	/** Installs one of the device's own apps, answering an action (with a data scheme and type, or none) that the app starts. */
	private static void deviceApp(String pkg, String action, String scheme, String type) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName app = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(app);
		pm.clearIntentFilterForActivity(app);
		IntentFilter answers = type == null ? new IntentFilter(action) : IntentFilter.create(action, type);
		answers.addCategory(Intent.CATEGORY_DEFAULT);
		if (scheme != null) answers.addDataScheme(scheme);
		pm.addIntentFilterForActivity(app, answers);
	}

	/**
	 * Logs a user in as the login screens leave it: the "userInfo" preferences and the
	 * ShareConst fields they set.
	 */
	public static void login(int uid) {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putInt("uid", uid).putBoolean("Iflogin", true).putString("firsttime", "no")
				.putString("user_truename", "Tester").putString("user_registmobile", "13800000000")
				.putString("user_iconstr", "").commit();
		ShareConst.UID = String.valueOf(uid);
		ShareConst.user_truename = "Tester";
		ShareConst.user_registmobile = "13800000000";
		ShareConst.ISLOGIN = true;
	}

	/** Creates, starts and resumes an activity, then lets its main-thread work run. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		checkManifest();
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		idle(1);
		return c.get();
	}

	/**
	 * Lets the main thread run for the given seconds of app time; after each step the requests
	 * under way (the HTTP client's "FinalHttp" threads) are let finish, so their replies run next.
	 */
	public static void idle(int seconds) {
		for (int i = 0; i < seconds * 10; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
				for (int wait = 0; wait < 1000 && requestsUnderWay(); wait++) Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static boolean requestsUnderWay() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && "FinalHttp".equals(t.getName())) return true;
		}
		return false;
	}

	/** Lets the app run until the condition holds; fails if it doesn't within about ten seconds. */
	public static void until(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) idle(1);
		if (!done.getAsBoolean()) throw new AssertionError("condition not met");
	}

	/** The last request the server got whose path ends with the given text, or null. */
	public static StubServer.Request last(StubServer server, String pathEnd) {
		List<StubServer.Request> all = server.requests();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).path.endsWith(pathEnd)) return all.get(i);
		}
		return null;
	}

	/** The last request the server got whose path ends with the given text. */
	public static StubServer.Request request(StubServer server, String pathEnd) {
		StubServer.Request found = last(server, pathEnd);
		if (found == null) throw new AssertionError("no request to " + pathEnd + " in " + server.requests());
		return found;
	}

	/** Lets the app run until it has sent a request whose path ends so and handled the reply; the last such. */
	public static StubServer.Request sent(StubServer server, String pathEnd) {
		until(() -> last(server, pathEnd) != null);
		idle(1);
		return request(server, pathEnd);
	}

	/** The data rows a list holds, its header and footer rows aside. */
	public static int rows(ListView list) {
		if (list.getAdapter() == null) return 0;
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row a list or grid shows at a position (a list's header counted), as its adapter fills it. */
	public static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a row of a list or grid as a user does, once the list holds it, laid out as on screen; gives the row. */
	public static View tapRow(AdapterView<?> list, int position) {
		until(() -> list.getAdapter() != null && list.getAdapter().getCount()
				- (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0) > position);
		View row = row(list, position);
		int size = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
		row.measure(size, size);
		row.layout(0, 0, 200, 200);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		return row;
	}

	/** The text of the view with the given id inside a row or other view. */
	public static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** The next activity the app asked to start, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The texts an activity shows, in view order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) out.add(t.toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	/**
	 * Once a load that runs off the main thread has changed what the list's adapter gives (or after
	 * three seconds), and before its answer reaches the main thread, lays the list out again, as the
	 * screen does when anything asks for a layout meanwhile.
	 */
	public static void layOutOnceItChanges(ListView list, int count) throws InterruptedException {
		waitWhileItGives(list, count);
		list.layout(0, 0, 480, 790);
	}

	/**
	 * On a search screen whose search text is typed: searches, lays the result list out, stops the
	 * server and searches again; the list is laid out again while that search runs, before its answer
	 * reaches the main thread. Gives the tip shown once that search has failed. Stops the server.
	 */
	public static String searchAgainWithoutNetwork(StubServer server, Activity search, ListView list) throws InterruptedException {
		search.findViewById(R.id.search_Btn).performClick();
		until(() -> search.findViewById(R.id.listcontainer_LinearLayout).getVisibility() == View.VISIBLE);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		server.stop(); // the network is gone: the next search gets no answer
		search.findViewById(R.id.search_Btn).performClick();
		layOutOnceItChanges(list, 1);
		until(() -> list.getAdapter().getCount() == 0);
		return text(search.getWindow().getDecorView(), R.id.search_tip);
	}

	/**
	 * Once a load that runs off the main thread has changed what the grid's adapter gives (or after
	 * three seconds), and before its answer reaches the main thread, scrolls the grid, laid out short,
	 * down until a row that was out of sight shows, as a user may.
	 */
	public static void scrollOnceItChanges(GridView grid, int count) throws InterruptedException {
		int last = grid.getLastVisiblePosition();
		waitWhileItGives(grid, count);
		for (int i = 0; i < 10 && grid.getLastVisiblePosition() <= last; i++) grid.scrollListBy(grid.getHeight() - 1);
		assertTrue("a row out of sight is shown", grid.getLastVisiblePosition() > last);
	}

	/**
	 * On a grid screen loading its rows: once they show, lays the grid out short, stops the server and
	 * taps the title, which reloads the grid, then scrolls it while that load runs, as in
	 * scrollOnceItChanges. Gives the count the grid shows once the failed load is shown.
	 */
	public static int scrollWhileTheTitleReloads(StubServer server, Activity screen, int gridId) throws InterruptedException {
		GridView grid = (GridView) screen.findViewById(gridId);
		until(() -> screen.findViewById(R.id.contain_Layout).getVisibility() == View.VISIBLE);
		int count = grid.getAdapter().getCount();
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 100); // the first rows fit, the rest are further down
		server.stop(); // the network is gone: the reload gets no answer
		screen.findViewById(R.id.show_Title).performClick();
		scrollOnceItChanges(grid, count);
		idle(1);
		return grid.getAdapter().getCount();
	}

	private static void waitWhileItGives(AdapterView<?> list, int count) throws InterruptedException {
		for (int i = 0; i < 300 && list.getAdapter().getCount() == count; i++) Thread.sleep(10);
	}

	/**
	 * On a sort grid: a title tap reloads it and the answer comes in; then the network turns slow (the
	 * server stops, and a socket on its port takes requests without answering), and a tap on the waiting
	 * panel starts a second load. The first answer shows the grid, laid out short, and the user scrolls it
	 * once the second load has failed, before that failure reaches the main thread. Gives the waiting
	 * panel's text after that. Stops the server.
	 */
	public static String scrollWhileASecondLoadRuns(StubServer server, Activity sorts) throws Exception {
		until(() -> sorts.findViewById(R.id.contain_Layout).getVisibility() == View.VISIBLE);
		return scrollWhileASecondLoadRuns(server, sorts, R.id.show_Title);
	}

	/** As above, the first reload started by a tap on the view with the given id (the title, or the waiting panel). */
	public static String scrollWhileASecondLoadRuns(StubServer server, Activity sorts, int reloadId) throws Exception {
		GridView grid = (GridView) sorts.findViewById(R.id.this_gridview);
		sorts.findViewById(reloadId).performClick();
		loadsFinish(sorts.getClass()); // the reload's answer is in, not yet shown
		server.stop();
		ServerSocket slow = new ServerSocket(80, 50, InetAddress.getByName(System.getProperty("stub.address")));
		sorts.findViewById(R.id.waitting_Layout).performClick();
		idle(1);
		assertEquals(View.VISIBLE, sorts.findViewById(R.id.contain_Layout).getVisibility());
		assertEquals(View.VISIBLE, sorts.findViewById(R.id.listcontainer_LinearLayout).getVisibility());
		assertEquals(6, grid.getAdapter().getCount());
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 100); // the first sorts fit, the rest are further down
		slow.close(); // the second load gets no answer
		loadsFinish(sorts.getClass());
		grid.scrollListBy(300);
		idle(1);
		return text(sorts.getWindow().getDecorView(), R.id.waitting_text);
	}

	/** Waits until the threads a screen has started (its anonymous Thread classes) have ended. */
	private static void loadsFinish(Class<?> screen) throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getEnclosingClass() == screen) t.join(10000);
		}
	}

	/** The text of the QR code an image view shows, read as a scanner reads it. */
	public static String qrText(ImageView view) throws Exception {
		Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
	}
}
