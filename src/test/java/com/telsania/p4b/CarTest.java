/*
 * Runs the car menu's screens against the "p4bcar" stub server, or "p4bcarclean" for a search that
 * finds no violations, mostly as user 7. Each test opens a screen or taps through from the menu,
 * fills views, and waits for text or requests. It then checks the fields sent and the Intents
 * started for the next screen. Pickers and the camera are replaced by results fed back through
 * Robolectric's receiveResult. For the camera, shoot first writes a small JPEG where the screen
 * expects the photo. The failure tests stop the server before submitting and check that the screen
 * or its progress dialog still closes. NoGallery keeps the photo screens from writing to the
 * system gallery.
 */
package com.telsania.p4b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.common_activitys.Common_payorderdetail;
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.common_activitys.SqliteDB;
import com.telsania.common_activitys.ShareConst;
import com.telsania.p4_activitys.P4_btn32;
import com.telsania.p4_activitys.P4_btn34;
import com.telsania.p4_activitys.P4_btn34lukuang;
import com.telsania.p4_activitys.P4_btn35;
import com.telsania.p4_activitys.P4_btn35showdetail;
import com.telsania.p4_activitys.P4_btn36;
import com.telsania.p4_activitys.P4_btn37;
import com.telsania.p4_activitys.P4_btn37showdetail;
import com.telsania.p4_activitys.P4_btn310;
import com.telsania.p4_activitys.P4_btn311;
import com.telsania.p4_activitys.P4_btn31101;
import com.telsania.p4_activitys.P4_btn31102;
import com.telsania.p4_activitys.P4_btn31103;
import com.telsania.p4_activitys.P4_btn31103common;
import com.telsania.p4_activitys.P4_btn312;
import com.telsania.p4_activitys.P4_btn38;
import com.telsania.p4_activitys.P4_btn38getinsurance;
import com.telsania.p4_activitys.P4_btn38showdetail;
import com.telsania.p4_activitys.P4_btn33;
import com.telsania.p4_activitys.P4_btn33_setcarnumber;
import com.telsania.p4_activitys.P4_btn33jvbaomultis;
import com.telsania.p4_activitys.P4_btn32driverlicense;
import com.telsania.p4_activitys.P4_btn32getprovince;
import com.telsania.p4_activitys.P4_btn32mylistdetail;
import com.telsania.p4_activitys.P4_btn32showdetail;
import com.telsania.p4_activitys.P4_btn31;
import com.telsania.p4_activitys.P4_btn31mycarposition;
import com.telsania.p4_activitys.P4_btn31showdetail;
import com.telsania.p4_activitys.P4_btn3main;
import com.telsania.p4_activitys.P4_subway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The car menu's jobs, from P4_btn3main. */
@RunWith(RobolectricTestRunner.class)
public class CarTest {
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void findParkingListsLotsThenShowsALotsSpaces() throws Exception {
		server = AppRun.server("p4bcar");
		AppRun.login(7);
		// Enters from the car menu by tapping its parking button, then takes the screen that the
		// tap started.
		P4b.tap(AppRun.open(P4_btn3main.class, new Intent()), R.id.p4_btn31);
		P4_btn31 lots = P4b.next(P4_btn31.class);
		// Lets the lot grid's load finish before the title and rows are read.
		AppRun.idle(2);
		assertEquals("停车场", P4b.text(lots, R.id.show_Title));
		P4b.tapRow(lots, R.id.this_gridview, 0);
		Intent map = AppRun.nextStarted();
		assertEquals(Common_mapshow.class.getName(), map.getComponent().getClassName());
		assertEquals("parkinglot", map.getStringExtra("this_type"));
		// The first grid row maps to sort id 3, which is handed to the shared map screen as
		// this_sid.
		assertEquals("3", map.getStringExtra("this_sid"));
		assertEquals("附近的地下停车场", map.getStringExtra("show_maptitle"));

		// the map lists the lots near by; a row opens the lot's detail by its plid
		Common_mapshow near = AppRun.open(Common_mapshow.class, map);
		P4b.tapRow(near, R.id.common_maplistview, 0);
		P4_btn31showdetail lot = P4b.next(P4_btn31showdetail.class);
		// The texts returned once "东门停车场" appears must also include the price and the two counts
		// that the detail shows.
		assertTrue(P4b.until(lot, "东门停车场").containsAll(Arrays.asList("东门停车场", "5元/时", "40", "12")));
		// The service list is requested with plid 12, the lot the map row pointed to.
		assertEquals("12", AppRun.request(server, "/get_parkinglotserviceslists.php").fields.get("plid"));
	}

	@Test
	public void rememberWhereIParkedShowsMySpaceAndItsFee() throws Exception {
		server = AppRun.server("p4bcar");
		AppRun.login(7);
		P4b.tap(AppRun.open(P4_btn31.class, new Intent()), R.id.mycarposition_Btn);
		P4_btn31mycarposition mine = P4b.next(P4_btn31mycarposition.class);
		// Waits for the space B-17 to show, then checks the lot name and the parking start time.
		assertTrue(P4b.until(mine, "B-17").containsAll(Arrays.asList("东门停车场", "08:30")));
		P4b.tap(mine, R.id.parkingtime_LinearLayout);
		AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
		// The fee dialog's amount is read from the dialog's own window, not from the screen.
		assertEquals("10元", ((TextView) fee.getWindow().findViewById(R.id.parkingallmoney_TV)).getText().toString());
		// The most recent request carries cpid 5, the parked car's record.
		assertEquals("5", server.requests().get(server.requests().size() - 1).fields.get("cpid"));
	}

	@Test
	public void violationLookupLeadsToAPaidHandlingOrder() throws Exception {
		server = AppRun.server("p4bcar");
		AppRun.login(7);
		P4_btn32 search = AppRun.open(P4_btn32.class, new Intent());
		P4b.type(search, R.id.search_province, "北京");
		P4b.type(search, R.id.myprovince_et, "京");
		P4b.type(search, R.id.mybiglitter_et, "A");
		P4b.type(search, R.id.mycarnumber_et, "12345");
		P4b.type(search, R.id.car_autonumber, "E1");
		P4b.type(search, R.id.car_selfnumber, "F1");
		P4b.tap(search, R.id.searchwz_Btn);
		// Waits for the plate to show in the results before reading back the request.
		P4b.until(search, "京A12345");
		// The plate is sent joined into one carnumber: province 京, letter A and digits 12345 give
		// 京A12345.
		assertEquals("京A12345", AppRun.last(server, "get_btn32list.php").fields.get("carnumber"));
		P4b.tapRow(search, R.id.p4_btn32rslistview, 1);
		P4_btn32showdetail detail = P4b.next(P4_btn32showdetail.class);
		// six points at 150 each, plus the fine
		assertEquals("900", P4b.text(detail, R.id.carwz_servicemoney));
		// 1100 minus the 900 service charge leaves a fine of 200.
		assertEquals("1100", P4b.text(detail, R.id.carwz_totalmoney));
		P4b.tap(detail, R.id.submit_Btn);
		assertEquals("1100", AppRun.last(server, "add_wzneworder.php").fields.get("carwz_totalmoney"));
		P4_btn32mylistdetail order = P4b.next(P4_btn32mylistdetail.class);
		P4b.tap(order, R.id.submit_Btn);
		// order_id 31 comes from the new-order reply and is passed on to add_neworder.php.
		assertEquals("31", AppRun.last(server, "add_neworder.php").fields.get("order_id"));
		// Gives the payment step time to finish before the payment screen is read.
		AppRun.idle(10);
		assertEquals("88", P4b.next(Common_payorderdetail.class).getIntent().getStringExtra("list_id"));
	}

	@Test
	public void violationLookupWithNoRecordsSaysSo() throws Exception {
		// This stub set has no violations for the plate, so the search shows the no-results text.
		server = AppRun.server("p4bcarclean");
		AppRun.login(7);
		P4_btn32 search = AppRun.open(P4_btn32.class, new Intent());
		P4b.type(search, R.id.search_province, "北京");
		P4b.type(search, R.id.myprovince_et, "京");
		P4b.type(search, R.id.mybiglitter_et, "A");
		P4b.type(search, R.id.mycarnumber_et, "12345");
		P4b.type(search, R.id.car_autonumber, "E1");
		P4b.type(search, R.id.car_selfnumber, "F1");
		P4b.tap(search, R.id.searchwz_Btn);
		assertTrue(P4b.until(search, "未搜索到该车有违章信息").contains("未搜索到该车有违章信息"));
	}

	@Test
	public void driverLicencePointsForAPickedProvince() throws Exception {
		server = AppRun.server("p4bcar");
		// No one is logged in here, and the licence lookup runs as well.
		P4b.tap(AppRun.open(P4_btn32.class, new Intent()), R.id.driverlicense_LinearLayout);
		P4_btn32driverlicense licence = P4b.next(P4_btn32driverlicense.class);
		P4b.tap(licence, R.id.sorts_btn);
		// The for-result Intent is kept so the picker's answer can later be delivered back to the
		// licence screen.
		Intent asked = shadowOf(licence).peekNextStartedActivityForResult().intent;
		P4_btn32getprovince picker = P4b.next(P4_btn32getprovince.class);
		P4b.until(picker, "北京");
		P4b.tapRow(picker, R.id.gridview, 0);
		// Passes the picker's own result code and data to the licence screen, the way the system
		// would on return.
		shadowOf(licence).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		P4b.type(licence, R.id.driver_license, "110101");
		P4b.tap(licence, R.id.searchwz_Btn);
		assertTrue(P4b.until(licence, "李四").containsAll(Arrays.asList("110101", "9", "正常")));
		// The picked province name, not an id, is sent as item_id.
		assertEquals("北京", AppRun.last(server, "search_liscensenumber.php").fields.get("item_id"));
	}

	@Test
	public void reportAViolationFromADraftPhotoWithItsPlate() throws Exception {
		server = AppRun.server("p4bcar");
		AppRun.login(7);
		// A real file so that the draft row points to a path that exists.
		File photo = File.createTempFile("shot", ".jpg");
		// the camera screen leaves each shot as a draft without a plate
		new SqliteDB(RuntimeEnvironment.getApplication()).insert("7", "fp1", "", "", "", "东路", "116.1", "39.9",
				photo.getPath(), "1420000000000", "2", "违停");
		P4b.tap(AppRun.open(P4_btn33.class, new Intent()), R.id.takephoto_Btn);
		P4_btn33jvbaomultis drafts = P4b.next(P4_btn33jvbaomultis.class);
		// Tapping a draft opens the plate screen for a result.
		P4b.tapRow(drafts, R.id.this_gridview, 0);
		Intent asked = shadowOf(drafts).peekNextStartedActivityForResult().intent;
		P4_btn33_setcarnumber plate = P4b.next(P4_btn33_setcarnumber.class);
		// The draft's address, 东路, is shown on the plate screen.
		assertEquals("东路", P4b.text(plate, R.id.its_addressTV));
		P4b.type(plate, R.id.myprovince_et, "京");
		P4b.type(plate, R.id.mybiglitter_et, "A");
		P4b.type(plate, R.id.mycarnumber_et, "1234");
		P4b.tap(plate, R.id.save_Btn);
		// When the plate is refused, the result stays at the default RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(plate).getResultCode()); // a plate of four characters is refused
		P4b.type(plate, R.id.mycarnumber_et, "12345");
		P4b.tap(plate, R.id.save_Btn);
		// Only after a five-digit plate is saved does the draft list get the result.
		shadowOf(drafts).receiveResult(asked, shadowOf(plate).getResultCode(), shadowOf(plate).getResultIntent());
		P4b.tap(drafts, R.id.upload_Btn);
		// After the upload, the button's count of pending drafts drops to zero.
		assertTrue(P4b.until(drafts, "上传(0)").contains("上传(0)"));
		// The uploaded report carries the plate digits typed on the plate screen.
		assertEquals("12345", AppRun.last(server, "addnew_jvbao.php").fields.get("carwzjvbao_carnumber"));
	}

	@Test
	@Config(shadows = NoGallery.class)
	public void shareRoadConditionsUploadsThePhotoWithTypeAndPlace() throws Exception {
		server = AppRun.server("p4bcar");
		AppRun.login(7);
		// The share screen's place comes from these static fields, so they are set before it
		// opens.
		ShareConst.CURRENT_LNG = 116.1;
		ShareConst.CURRENT_LAT = 39.9;
		ShareConst.CURRENT_ADDRESS = "东路";
		P4b.tap(AppRun.open(P4_btn34.class, new Intent()), R.id.takephoto_Btn);
		P4_btn34lukuang share = P4b.next(P4_btn34lukuang.class);
		photoAndSort(share);
		P4b.tap(share, R.id.share_Btn);
		AppRun.idle(10);
		StubServer.Request sent = AppRun.last(server, "addnew_lukuang.php");
		assertEquals("4", sent.fields.get("clk_sid"));
		// The title arrives URL-encoded and is decoded as UTF-8 before it is compared.
		assertEquals("东路拥堵", URLDecoder.decode(sent.fields.get("carlukuang_title"), "UTF-8"));
		assertEquals("116.1", sent.fields.get("carlukuang_lng"));
		// The photo is sent as a file field named uploadedfile, with a .jpg name.
		assertTrue(sent.fields.get("uploadedfile").endsWith(".jpg"));
	}

	@Test
	@Config(shadows = NoGallery.class)
	public void roadConditionsShareThatCannotReachTheServerStillCloses() throws Exception {
		server = AppRun.server("p4bcar");
		AppRun.login(7);
		ShareConst.CURRENT_LNG = 116.1;
		ShareConst.CURRENT_LAT = 39.9;
		ShareConst.CURRENT_ADDRESS = "东路";
		P4_btn34lukuang share = AppRun.open(P4_btn34lukuang.class, new Intent());
		photoAndSort(share);
		// Stopped after the photo and sort are set, so only the share request meets a dead server.
		server.stop(); // no network
		server = null;
		AppRun.idle(1);
		P4b.tap(share, R.id.share_Btn);
		// The screen must still finish when the upload fails.
		AppRun.until(share::isFinishing);
	}

	@Test
	public void carWashDirectoryLeadsToTheMapAndAMerchantsServices() throws Exception {
		server = AppRun.server("p4bcar");
		AppRun.login(7);
		P4b.tap(AppRun.open(P4_btn3main.class, new Intent()), R.id.p4_btn35);
		P4_btn35 sorts = P4b.next(P4_btn35.class);
		P4b.until(sorts, "洗车");
		P4b.tapRow(sorts, R.id.this_gridview, 0);
		Intent map = AppRun.nextStarted();
		assertEquals("carwash", map.getStringExtra("this_type"));
		assertEquals("2", map.getStringExtra("this_sid"));

		// Opens a merchant directly as a scan would, with cwid 9, an empty picture url and the
		// issue style.
		Intent open = new Intent().putExtra("cwid", "9").putExtra("picurl", "").putExtra("show_style", "issue");
		P4_btn35showdetail shop = AppRun.open(P4_btn35showdetail.class, open);
		assertTrue(P4b.until(shop, "亮车坊").contains("西路2号"));
		// Row 1 of the service list must show 精洗.
		assertEquals("精洗", P4b.rowText(shop, R.id.this_listview, 1, R.id.service_name));
		assertEquals("9", AppRun.last(server, "p4_btn35/php/get_serviceslist.php").fields.get("cwid"));
		// the owner may edit the listing
		P4b.tap(shop, R.id.setting_Btn);
		Intent edit = AppRun.nextStarted();
		assertEquals("9", edit.getStringExtra("list_id"));
		// The edit screen is told both the listing id and which kind of service it is.
		assertEquals("carwashservice", edit.getStringExtra("its_servicetype"));
	}

	@Test
	@Config(shadows = NoGallery.class)
	public void accidentAlarmSendsItsFourPhotosThenShowsTheReport() throws Exception {
		server = AppRun.server("p4bcar");
		AppRun.login(7);
		P4b.tap(AppRun.open(P4_btn3main.class, new Intent()), R.id.p4_btn37);
		P4_btn37 alarm = P4b.next(P4_btn37.class);
		P4b.type(alarm, R.id.myprovince_et, "京");
		P4b.type(alarm, R.id.mybiglitter_et, "A");
		P4b.type(alarm, R.id.mycarnumber_et, "12345");
		P4b.type(alarm, R.id.accident_desc, "追尾");
		// Only three sides are shot before the first tap.
		for (int side : new int[] { R.id.front_iv, R.id.left_iv, R.id.right_iv }) shoot(alarm, side, "baojing");
		P4b.tap(alarm, R.id.baojing_Btn);
		assertEquals(null, AppRun.last(server, "addnew_baojing.php")); // not before all four sides are taken
		shoot(alarm, R.id.back_iv, "baojing");
		P4b.tap(alarm, R.id.baojing_Btn);
		AppRun.idle(10);
		// Collects the direction of each alarm request, since one request is sent per photo.
		List<String> sides = new ArrayList<String>();
		for (StubServer.Request r : server.requests()) {
			if (!r.path.endsWith("addnew_baojing.php")) continue;
			sides.add(r.fields.get("carjvbao_direction"));
			// Every one of those requests carries the same description, URL-encoded.
			assertEquals("追尾", URLDecoder.decode(r.fields.get("accidentdesc"), "UTF-8"));
		}
		assertTrue(sides.containsAll(Arrays.asList("front", "left", "right", "back")));

		Intent scanned = new Intent().putExtra("cbjid", "21").putExtra("picurl", "").putExtra("show_style", "issue");
		P4_btn37showdetail report = AppRun.open(P4_btn37showdetail.class, scanned);
		assertTrue(P4b.until(report, "京A12345追尾").containsAll(Arrays.asList("3分钟前", "东路")));
		P4b.tap(report, R.id.showposition_LinearLayout);
		// The position row opens the map with the alarm's own type.
		assertEquals("carbaojing", AppRun.nextStarted().getStringExtra("its_type"));
	}

	@Test
	@Config(shadows = NoGallery.class)
	public void insuranceClaimSendsThePhotosToThePickedInsurer() throws Exception {
		server = AppRun.server("p4bcar");
		AppRun.login(7);
		P4b.tap(AppRun.open(P4_btn3main.class, new Intent()), R.id.p4_btn38);
		P4_btn38 claim = P4b.next(P4_btn38.class);
		P4b.tap(claim, R.id.sort_btn);
		// Kept so the insurer picker's result can be routed back to the claim screen.
		Intent asked = shadowOf(claim).peekNextStartedActivityForResult().intent;
		P4_btn38getinsurance insurers = P4b.next(P4_btn38getinsurance.class);
		P4b.until(insurers, "平安");
		P4b.tapRow(insurers, R.id.gridview, 0);
		shadowOf(claim).receiveResult(asked, shadowOf(insurers).getResultCode(), shadowOf(insurers).getResultIntent());
		for (int side : new int[] { R.id.front_iv, R.id.left_iv, R.id.right_iv, R.id.back_iv }) shoot(claim, side, "baoxian");
		P4b.tap(claim, R.id.baoxian_Btn);
		AppRun.idle(10);
		// isid 3 is the insurer from the picker's first row.
		assertEquals("3", AppRun.last(server, "addnew_baoxian.php").fields.get("isid"));

		Intent scanned = new Intent().putExtra("cbxid", "22").putExtra("picurl", "").putExtra("show_style", "browse");
		assertTrue(P4b.until(AppRun.open(P4_btn38showdetail.class, scanned), "刮擦").contains("南路"));
	}

	@Test
	@Config(shadows = NoGallery.class)
	public void accidentUploadsThatCannotReachTheServerCloseTheirProgress() throws Exception {
		server = AppRun.server("p4bcar");
		AppRun.login(7);
		P4_btn37 alarm = AppRun.open(P4_btn37.class, new Intent());
		P4_btn38 claim = AppRun.open(P4_btn38.class, new Intent());
		// Both screens get all four photos, so the only thing that fails is the network.
		for (int side : new int[] { R.id.front_iv, R.id.left_iv, R.id.right_iv, R.id.back_iv }) {
			shoot(alarm, side, "baojing");
			shoot(claim, side, "baoxian");
		}
		server.stop(); // no network
		server = null;
		AppRun.idle(1);
		P4b.tap(alarm, R.id.baojing_Btn);
		// Waits until the progress dialog is dismissed after the failed upload.
		AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		P4b.tap(claim, R.id.baoxian_Btn);
		AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void catalogueLeadsThroughItsSortsToTheMap() throws Exception {
		server = AppRun.server("p4bcar");
		// Taps the catalogue entry from its menu without a login.
		P4b.tap(AppRun.open(P4_btn311.class, new Intent()), R.id.p4_btn31103);
		P4_btn31103 sorts = P4b.next(P4_btn31103.class);
		P4b.until(sorts, "目录");
		P4b.tapRow(sorts, R.id.this_gridview, 0);
		P4_btn31103common shops = P4b.next(P4_btn31103common.class);
		// The first sort row gives cms_id 4 for the shop list.
		assertEquals("4", AppRun.last(server, "get_btn31103commonlist.php").fields.get("cms_id"));
		P4b.until(shops, "汽车用品");
		P4b.tapRow(shops, R.id.this_gridview, 0);
		Intent map = AppRun.nextStarted();
		// The first shop row maps to sort 8, and its name goes into the map title.
		assertEquals("8", map.getStringExtra("this_sid"));
		assertEquals("附近的轮胎店", map.getStringExtra("show_maptitle"));
	}

	@Test
	public void subwayMapsOpenTheRoutePictureBySid() throws Exception {
		server = AppRun.server("p4bcar");
		P4_btn312 cities = AppRun.open(P4_btn312.class, new Intent());
		P4b.until(cities, "地铁");
		P4b.tapRow(cities, R.id.this_gridview, 0);
		Intent picture = AppRun.nextStarted();
		assertEquals("subway", picture.getStringExtra("type"));
		// The route picture is opened by its sid, with type "subway".
		assertEquals("1", picture.getStringExtra("sid"));
		// the other subway menu opens the same viewer
		P4b.tap(AppRun.open(P4_subway.class, new Intent()), R.id.p3_subway_btn3);
		P4b.next(Common_showpicture.class);
		// The menu's third button asks the picture service for id 3.
		assertEquals("3", AppRun.last(server, "get_pictureinfos.php").fields.get("id"));
	}

	/** Takes one photo: the camera leaves it where the screen asked. */
	/** The road conditions screen gets its photo and the sort 拥堵 (id 4) with the title 东路拥堵. */
	private static void photoAndSort(P4_btn34lukuang share) throws Exception {
		// Fills the photo before the sort, and the test taps share only once both are set.
		shoot(share, R.id.upload_pictureIV, "lukuang");
		P4b.tap(share, R.id.sorts_btn);
		// Feeds back the sort picker's answer: sort 拥堵, id 4, and the title that is later sent to
		// the server.
		shadowOf(share).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK, new Intent()
				.putExtra("carlukuang_sortname", "拥堵").putExtra("carlukuang_inputtitle", "东路拥堵").putExtra("clk_sid", "4"));
	}

	/**
	 * Taps the view to start the camera, then puts a 50 by 50 JPEG at
	 * zzt/photos/<folder>/image.jpg under external storage. The parent directories are made first
	 * because ImageIO cannot write into a missing folder. The result sent back carries no data, so
	 * the screen must take the photo from that file.
	 */
	private static void shoot(Activity a, int view, String folder) throws Exception {
		P4b.tap(a, view);
		File shot = new File(Environment.getExternalStorageDirectory(), "zzt/photos/" + folder + "/image.jpg");
		shot.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		shadowOf(a).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK, new Intent());
	}

	/** Robolectric's plain graphics can't decode a file for the gallery: the screen's gallery entry is skipped. */
	@Implements(MediaStore.Images.Media.class)
	public static class NoGallery {
		/**
		 * Replaces the platform call for any test that runs with this shadow.
		 */
		@Implementation
		protected static String insertImage(ContentResolver cr, String path, String name, String desc) {
			// Returns null in place of an inserted gallery entry.
			return null;
		}
	}

	@Test
	public void sortGridsScrollWhileTheTitleReloadsThem() throws Exception {
		// Runs the same grid check on each sort screen, each with a fresh server.
		for (Class<? extends Activity> screen : Arrays.asList(P4_btn31.class, P4_btn310.class, P4_btn31101.class,
				P4_btn31102.class, P4_btn31103common.class, P4_btn312.class, P4_btn32getprovince.class, P4_btn33.class,
				P4_btn34.class, P4_btn35.class, P4_btn36.class)) {
			server = AppRun.server("p4bcar");
			// no one is logged in: the parking, driving school, wash and repair titles reload instead of opening
			// the price list; the catalogue's shops get the tapped sort as cms_id, the other screens no extras
			Intent in = screen == P4_btn31103common.class ? new Intent().putExtra("cms_id", "4") : new Intent();
			Activity sorts = AppRun.open(screen, in);
			// The province picker's grid uses a different view id from the other screens.
			int grid = screen == P4_btn32getprovince.class ? R.id.gridview : R.id.this_gridview;
			// The screen's name is the assertion message, so a failure shows which screen broke.
			assertEquals(screen.getSimpleName(), 0, AppRun.scrollWhileTheTitleReloads(server, sorts, grid));
		}
		server = null; // the helper stopped it; a second stop() would throw
	}
}
