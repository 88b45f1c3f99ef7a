/*
 * Robolectric tests for the screens behind the tools menu. Most run against a StubServer from the
 * "p4btools" fixture and check posted form fields, started intents and dialog contents. The area,
 * plot, QR, remote and pattern tests use no server; they drive screens through synthetic touch
 * events on a sized MapView or pattern pad, and read the result text views. The server field
 * follows the same rule as the other test classes: a test that stops the server nulls the field so
 * stop() does not stop it a second time. Location is faked through the shadow LocationManager's
 * last known GPS fix.
 */
package com.telsania.p4b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.LocusPassWordView;
import com.telsania.common_activitys.ShareConst;
import com.telsania.p4_activitys.P4_btn41;
import com.telsania.p4_activitys.P4_btn41shareposition;
import com.telsania.p4_activitys.P4_btn4143;
import com.telsania.p4_activitys.P4_btn41sharepicture;
import com.telsania.p4_activitys.P4_btn414;
import com.telsania.p4_activitys.P4_btn45;
import com.telsania.p4_activitys.P4_btn45result;
import com.telsania.common_activitys.Common_iebrowser;
import com.telsania.p4_activitys.P4_btn46;
import com.telsania.p4_activitys.P4_btn47;
import com.telsania.p4_activitys.P4_btn4701;
import com.telsania.p4_activitys.P4_btn48;
import com.telsania.p4_activitys.P4_btn4602;
import com.telsania.p4_activitys.P4_btn4603;
import com.telsania.p4_activitys.P4_btn49;
import com.telsania.p4_activitys.P4_btn4main;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The tools menu's jobs, from P4_btn4main. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	/**
	 * Server of the running test, or null once a test or helper has stopped it.
	 */
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void sharedPictureFoundByCodeShowsThenIsDestroyedWhenItsTimeRunsOut() throws Exception {
		server = AppRun.server("p4btools");
		P4_btn41 search = AppRun.open(P4_btn41.class, new Intent());
		P4b.type(search, R.id.input_keyword, "party");
		P4b.tap(search, R.id.search_Btn);
		P4b.until(search, "聚会照");
		// The search request's keyword field must hold the typed text.
		assertEquals("party", AppRun.last(server, "get_btn41list.php").fields.get("keyword"));
		P4b.tapRow(search, R.id.p4_btn41listview, 1);
		// Tapping row 1 shows an AlertDialog with a custom view, so the title is read through the
		// dialog's window.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("聚会照", ((TextView) shown.getWindow().findViewById(R.id.detail_title)).getText().toString());
		// Right after the dialog shows, no update_pictureinfos.php request has been made yet.
		assertEquals(null, AppRun.last(server, "update_pictureinfos.php"));
		// Four idle steps let the picture's display time run out, and only then does the update
		// request with spid "6" arrive.
		AppRun.idle(4);
		assertEquals("6", AppRun.last(server, "update_pictureinfos.php").fields.get("spid"));
	}

	@Test
	public void pictureShareLifetimeStepsUpFromItsLeast() throws Exception {
		server = AppRun.server("p4btools");
		// The add-new button on the search screen starts the share screen, which P4b.next checks
		// and opens with that intent.
		P4b.tap(AppRun.open(P4_btn41.class, new Intent()), R.id.addnew_tvBtn);
		P4_btn41sharepicture share = P4b.next(P4_btn41sharepicture.class);
		P4b.tap(share, R.id.maxnumsetting_btn);
		Dialog picker = ShadowDialog.getLatestDialog();
		// One tap on add followed by submit must write "2" into the lifetime field.
		picker.findViewById(R.id.add_tv).performClick();
		picker.findViewById(R.id.submit_btn).performClick();
		assertEquals("2", P4b.text(share, R.id.share_effectivesecond));
	}

	@Test
	public void pictureShareThatCannotReachTheServerSaysItFailed() throws Exception {
		server = AppRun.server("p4btools");
		AppRun.login(5);
		P4_btn41sharepicture share = AppRun.open(P4_btn41sharepicture.class, new Intent());
		// Tapping the picture opens a menu dialog whose first row starts a picker activity.
		P4b.tap(share, R.id.sharepic_IV);
		ShadowDialog.getLatestDialog().findViewById(R.id.fourlinesmenu_LinearLayout1).performClick();
		// The picture file only has to exist, so an empty file is created on the shadow external
		// storage.
		File pic = new File(Environment.getExternalStorageDirectory(), "party.jpg");
		pic.createNewFile();
		// Feeds the picker's result back to the share screen as if a picture had been chosen, with
		// its path in the fullpath extra.
		shadowOf(share).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("fullpath", pic.getPath()));
		P4b.type(share, R.id.share_number, "p1");
		P4b.type(share, R.id.share_effectivesecond, "30");
		// The server stops before submit so the upload fails; the field is nulled so stop() does
		// not stop it again.
		server.stop(); // no network
		server = null;
		AppRun.idle(1);
		P4b.tap(share, R.id.submit_btn);
		// Waits until the latest dialog's progress text reads the upload-failure message.
		AppRun.until(() -> "分享上传失败！".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.processtext_TV)).getText().toString()));
	}

	@Test
	public void sharedPositionIsSavedUnderMyUid() throws Exception {
		server = AppRun.server("p4btools");
		AppRun.login(5);
		P4_btn41shareposition share = AppRun.open(P4_btn41shareposition.class, new Intent());
		P4b.type(share, R.id.share_code, "p1");
		P4b.type(share, R.id.shareposition_title, "Meet");
		P4b.type(share, R.id.update_address, "Main St");
		P4b.tap(share, R.id.share_Btn);
		// The uid posted with the shared position must be that of the logged-in user, 5.
		assertEquals("5", AppRun.sent(server, "addnew_shareposition.php").fields.get("uid"));
	}

	@Test
	public void phoneNumbersBySortCallTheChosenNumber() throws Exception {
		server = AppRun.server("p4btools");
		P4b.tap(AppRun.open(P4_btn4main.class, new Intent()), R.id.p4_btn45);
		P4_btn45 sorts = P4b.next(P4_btn45.class);
		P4b.until(sorts, "便民电话");
		// Sort row 0 must request its numbers with fpsid "2".
		P4b.tapRow(sorts, R.id.this_gridview, 0);
		P4_btn45result numbers = P4b.next(P4_btn45result.class);
		P4b.until(numbers, "急救");
		assertEquals("2", AppRun.last(server, "get_btn45rslist.php").fields.get("fpsid"));
		P4b.tapRow(numbers, R.id.this_listview, 1);
		// The number row's AlertDialog holds a call button that starts an ACTION_CALL intent for
		// tel:120.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.call_Btn).performClick();
		Intent call = AppRun.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:120", call.getDataString());
	}

	@Test
	public void phoneSortGridScrollsWhileTheTitleReloadsIt() throws Exception {
		server = AppRun.server("p4btools");
		P4_btn45 sorts = AppRun.open(P4_btn45.class, new Intent());
		assertEquals(0, AppRun.scrollWhileTheTitleReloads(server, sorts, R.id.this_gridview));
		// The helper stops the server itself, so the field is nulled before stop() runs.
		server = null; // the helper stopped it
	}

	@Test
	public void areaToolMeasuresTheRingTappedOnTheMap() {
		P4b.tap(AppRun.open(P4_btn46.class, new Intent()), R.id.p4_btn4603);
		P4_btn4603 tool = P4b.next(P4_btn4603.class);
		MapView map = (MapView) tool.findViewById(R.id.map_View);
		// A 400 x 400 layout with one idle step lets the taps at 100 and 300 px land inside the
		// map.
		map.setLayoutParams(new LinearLayout.LayoutParams(400, 400));
		AppRun.idle(1);
		tapMap(map, 100, 100);
		tapMap(map, 300, 100);
		P4b.tap(tool, R.id.map_btn4);
		// Two tapped points give no ring, so the total shows the placeholder "-米".
		assertEquals("-米", P4b.text(tool, R.id.all_lengthtotal)); // two points make no ring
		tapMap(map, 100, 300);
		P4b.tap(tool, R.id.map_btn4);
		assertTrue(P4b.text(tool, R.id.all_lengthtotal).startsWith("周长:"));
		// Three points close a triangle; the area must be written as decimal figures in ㎡ and in
		// 亩, and the assertion message shows the actual text.
		assertTrue(P4b.text(tool, R.id.square_result), P4b.text(tool, R.id.square_result).matches("面积:[0-9.]+㎡/[0-9.]+亩"));
	}

	private static void tapMap(View map, int x, int y) {
		// A tap is a down and an up at the same point with zero times, followed by one idle step
		// so the map handles it.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.idle(1);
	}

	@Test
	public void qrCodeMakerSavesTheCodeUnderItsTitle() {
		P4b.tap(AppRun.open(P4_btn47.class, new Intent()), R.id.p4_btn4701);
		P4_btn4701 maker = P4b.next(P4_btn4701.class);
		// The code is expected under external storage at zzt/photos/qrcode/create, named after the
		// title with .jpg.
		File saved = new File(Environment.getExternalStorageDirectory(), "zzt/photos/qrcode/create/门牌.jpg");
		P4b.type(maker, R.id.qr_title, "门牌");
		P4b.tap(maker, R.id.creat_Btn);
		// With a title but no text, create writes no file.
		assertFalse(saved.exists()); // a code needs its text
		P4b.type(maker, R.id.qr_desc, "东路1号");
		P4b.tap(maker, R.id.creat_Btn);
		assertTrue(saved.length() > 0);
		// Row 0 of the saved-codes grid shows the new code's title.
		assertEquals("门牌", P4b.rowText(maker, R.id.this_gridview, 0, R.id.qr_title));
	}

	@Test
	public void websiteDirectoryOpensTheSiteInTheBrowser() throws Exception {
		server = AppRun.server("p4btools");
		P4_btn48 sites = AppRun.open(P4_btn48.class, new Intent());
		P4b.until(sites, "网址导航");
		P4b.tapRow(sites, R.id.this_gridview, 0);
		Intent browse = AppRun.nextStarted();
		assertEquals(Common_iebrowser.class.getName(), browse.getComponent().getClassName());
		// The browser intent carries the site's address in its_url and its description in
		// website_desc.
		assertEquals("http://news.example/", browse.getStringExtra("its_url"));
		assertEquals("每日新闻", browse.getStringExtra("website_desc"));
	}

	@Test
	public void remoteControlStepsChannelAndVolumeRoundTheirRanges() {
		P4b.tap(AppRun.open(P4_btn4main.class, new Intent()), R.id.p4_btn49);
		P4_btn49 remote = P4b.next(P4_btn49.class);
		P4b.tap(remote, R.id.down_Btn);
		assertEquals("频道", P4b.text(remote, R.id.stylename_str));
		// From the screen's starting state one down shows 60, and one up then shows 1, so the
		// channel wraps round between 60 and 1.
		assertEquals("60", P4b.text(remote, R.id.res_str));
		P4b.tap(remote, R.id.up_Btn);
		assertEquals("1", P4b.text(remote, R.id.res_str));
		P4b.tap(remote, R.id.right_Btn);
		assertEquals("音量", P4b.text(remote, R.id.stylename_str));
		// Right switches the controlled value to volume, which then reads 2.
		assertEquals("2", P4b.text(remote, R.id.res_str));
	}

	@Test
	public void patternGameTellsARightPatternFromAWrongOne() {
		// The expected pattern is read from this static, so it is set before the game opens.
		ShareConst.My_password = "012";
		P4b.tap(AppRun.open(P4_btn414.class, new Intent()), R.id.p4_btn423);
		P4_btn4143 game = P4b.next(P4_btn4143.class);
		LocusPassWordView pad = (LocusPassWordView) game.findViewById(R.id.mLocusPassWordView);
		// A 300 x 300 layout puts the nine points at 50, 150 and 250 px on each axis, matching
		// draw().
		pad.layout(0, 0, 300, 300);
		draw(pad, 0, 1, 2);
		assertEquals("恭喜你，密码正确，请联系本公司的工作人员！", P4b.text(game, R.id.show_result));
		draw(pad, 0, 4, 8);
		assertEquals("密码错误，请再试一次！", P4b.text(game, R.id.show_result));
	}

	/** Drags a finger across the pad's points (0-8, row by row, 100 px apart). */
	private static void draw(View pad, int... points) {
		int[] action = { MotionEvent.ACTION_DOWN };
		for (int p : points) {
			// Point p sits at column p % 3 and row p / 3, e.g. point 4 at (150, 150) and point 8
			// at (250, 250); the first event is a down and the rest are moves.
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action[0], 50 + 100 * (p % 3), 50 + 100 * (p / 3), 0));
			action[0] = MotionEvent.ACTION_MOVE;
		}
		int last = points[points.length - 1];
		// The finger lifts at the last point drawn.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50 + 100 * (last % 3), 50 + 100 * (last / 3), 0));
	}

	@Test
	public void plotToolKeepsItsLengthAsAnchorsAreDeleted() {
		P4b.tap(AppRun.open(P4_btn46.class, new Intent()), R.id.p4_btn4602);
		P4_btn4602 tool = P4b.next(P4_btn4602.class);
		MapView map = (MapView) tool.findViewById(R.id.map_View);
		// 600 x 400 fits six anchors 100 px apart along y 100.
		map.setLayoutParams(new LinearLayout.LayoutParams(600, 400));
		AppRun.idle(1);
		// x takes 50, 150, ..., 550, giving six anchors and five equal gaps.
		for (int x = 50; x < 600; x += 100) {
			tapMap(map, x, 100); // anchors A-F on a line, d apart
		}
		// The total over the five gaps gives d, the length of one gap.
		double d = Long.parseLong(P4b.text(tool, R.id.all_lengthtotal)) / 5.0;
		// the first (A, then B), a middle one (D), the last (F): the length of what is left each time
		int[][] deletions = { { 50, 4 }, { 150, 3 }, { 350, 3 }, { 550, 2 } };
		for (int[] deletion : deletions) {
			// A tap one pixel above the anchor's line still picks that anchor and asks to delete
			// it.
			tapMap(map, deletion[0], 99);
			// The positive button confirms the deletion.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppRun.idle(1);
			// The total is a whole number, so a tolerance of 1 absorbs rounding of d.
			assertEquals(deletion[1] * d, Long.parseLong(P4b.text(tool, R.id.all_lengthtotal)), 1.0);
		}
	}

	@Test
	public void plotToolFollowsMyPositionAgainWhenItComesBack() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The fix the plot tool sees when it starts.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(30.55, 114.35));
		P4b.tap(AppRun.open(P4_btn46.class, new Intent()), R.id.p4_btn4602);
		// The tool is built through a controller from the started intent so the test can pause,
		// stop and restart it.
		ActivityController<P4_btn4602> c = Robolectric.buildActivity(P4_btn4602.class, AppRun.nextStarted()).setup();
		AppRun.idle(2);
		c.pause().stop();
		// While the tool is stopped the last known fix moves to a new point.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(30.6, 114.4)); // moved while away
		c.restart().start().resume();
		AppRun.idle(2);
		// After the restart, the my-position button must centre the map on the new fix, not on the
		// first one.
		P4b.tap(c.get(), R.id.map_btn1); // back to my position
		LatLng centre = ((MapView) c.get().findViewById(R.id.map_View)).getMap().getMapStatus().target;
		assertEquals(30.6, centre.latitude, 1e-9);
		assertEquals(114.4, centre.longitude, 1e-9);
		// Destroyed so the tool does not outlive the test.
		c.pause().stop().destroy();
	}

	private static Location fix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		return fix;
	}
}
