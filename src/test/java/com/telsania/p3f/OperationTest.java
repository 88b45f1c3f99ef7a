/*
 * Robolectric tests for the business-listing screens against the "p3operation" stub. A hotel
 * listing is opened from my businesses, shows its single item, refuses a second one past its quota
 * of 1, and posts "close" from its main switch. A drag in the order screen changes the saved order
 * string. A government listing previews its detail, and its item opens the picture upload screen.
 * The pictureUpload helper puts each upload screen in the same state, with a local JPEG picked,
 * before the tests check uploads that succeed, have no network or get a 404. The field lets the
 * @After hook stop any server still running.
 */
package com.telsania.p3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.SwitchButton;
import com.telsania.p3_activitys.P3_fsetting_businessshowlistcommonuploadpicture;
import com.telsania.p3_activitys.P3_fsettingcommonuploadpicture;
import com.telsania.p3_activitys.P3_fsetting_governmentcommon;
import com.telsania.p3_activitys.P3_fsetting_groupenterpriseswitchlistcommonuploadpicture;
import com.telsania.p3_activitys.P3_fsetting_governmentcommonitemupdate;
import com.telsania.p3_activitys.P3_fsetting_governmentcommonuploadpicture;
import com.telsania.p3_activitys.P3_fsetting_myoperationlists;
import com.telsania.p3_activitys.P3_fsetting_setoperationcommon;
import com.telsania.p3_activitys.P3_fsetting_setoperationcommonserviceorder;
import com.telsania.p4_activitys.P4_btn113showdetail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A hotel listing opened from my businesses: its items, its quota, closing it, reordering its items; a government listing's preview and item picture; an enterprise switch's picture uploaded; picture uploads without a network or refused by the server. */
@RunWith(RobolectricTestRunner.class)
public class OperationTest {
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void hotelListingIsShownKeptToItsQuotaAndClosed() throws Exception {
		server = AppRun.server("p3operation");
		AppRun.login(7);
		final Activity hub = AppRun.open(P3_fsetting_myoperationlists.class, new Intent());
		AppRun.until(() -> AppRun.rows(hub.findViewById(R.id.this_listview)) == 1);
		AppRun.tapRow(hub.findViewById(R.id.this_listview), 1);
		Intent next = AppRun.nextStarted();
		assertEquals(P3_fsetting_setoperationcommon.class.getName(), next.getComponent().getClassName());
		// Row 1 of my businesses opens the listing editor with list_id 301 and the service type
		// "hotelservice".
		assertEquals("301", next.getStringExtra("list_id"));
		assertEquals("hotelservice", next.getStringExtra("its_servicetype"));

		final Activity listing = AppRun.open(P3_fsetting_setoperationcommon.class, next);
		AppRun.until(() -> AppRun.rows(listing.findViewById(R.id.this_listview)) == 1);
		StubServer.Request load = AppRun.last(server, "publish_getserviceslist.php");
		assertEquals("301", load.fields.get("main_id"));
		// The listing asks for its items with main_id 301 and the short type "hotel", not the
		// service type it was given.
		assertEquals("hotel", load.fields.get("its_type"));
		assertTrue(AppRun.texts(listing).contains("Lake Road 1"));

		listing.findViewById(R.id.addnew_Btn).performClick();
		assertEquals("至多只能添加1个服务项目!", ShadowToast.getTextOfLatestToast());
		// The listing already holds its one allowed item, so the add button only toasts and makes
		// no request.
		assertNull(AppRun.last(server, "addnew_item.php"));

		SwitchButton open = (SwitchButton) listing.findViewById(R.id.main_wiperSwitch);
		open.performClick();
		AppRun.idle(1);
		StubServer.Request close = AppRun.last(server, "update_mainSwitch.php");
		assertEquals("301", close.fields.get("main_id"));
		// The main switch starts open, so one click posts astate "close" for main_id 301.
		assertEquals("close", close.fields.get("astate"));
	}

	@Test
	public void dragInTheOrderScreenChangesTheOrderSaved() throws Exception {
		server = AppRun.server("p3operation");
		Activity order = AppRun.open(P3_fsetting_setoperationcommonserviceorder.class,
				new Intent().putExtra("its_id", "301").putExtra("its_type", "hotel"));
		final ListView list = (ListView) order.findViewById(R.id.order_listview);
		// the flat layout leaves the list little height: give it the room a screen would, so both rows show
		list.setLayoutParams(new LinearLayout.LayoutParams(320, 400));
		// Waiting for two child views means both rows have been laid out and have positions for
		// the touch events.
		AppRun.until(() -> list.getChildCount() == 2);
		// the first row's handle is dragged down onto the second row
		View first = list.getChildAt(0), handle = first.findViewById(R.id.drag_item_image);
		// The x is the horizontal centre of the handle, and the y adds the row's top to the
		// handle's top inside it, so the press lands on the handle in list coordinates.
		int x = handle.getLeft() + handle.getWidth() / 2, y = first.getTop() + handle.getTop() + handle.getHeight() / 2;
		// The drop point is the vertical centre of the second row.
		int to = list.getChildAt(1).getTop() + list.getChildAt(1).getHeight() / 2;
		// The down, move and up events, at 0, 10 and 20 ms, form one drag from the handle to the
		// second row.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, to, 0));
		order.findViewById(R.id.saveorder_Btn).performClick();
		StubServer.Request save = AppRun.sent(server, "update_saveorder.php");
		assertEquals("hotel", save.fields.get("its_type"));
		// Each item is written as "id,position;", so "901,0;900,1;" puts 901 first, and the two
		// rows have swapped places.
		assertEquals("901,0;900,1;", save.fields.get("sqlappend"));
	}

	@Test
	public void governmentListingPreviewsItsOwnDetailAndItsItemTakesAPicture() throws Exception {
		server = AppRun.server("p3operation");
		AppRun.login(7);
		// as my businesses opens a government listing
		Intent in = new Intent().putExtra("list_id", "501").putExtra("picurl", "").putExtra("its_type", "government")
				.putExtra("its_servicetype", "governmentservice").putExtra("browse_showstyle", "normal");
		// The intent's extras match what my businesses gives a government listing.
		final Activity listing = AppRun.open(P3_fsetting_governmentcommon.class, in);
		AppRun.until(() -> AppRun.rows(listing.findViewById(R.id.this_listview)) == 1);
		listing.findViewById(R.id.browse_Btn).performClick();
		Intent preview = AppRun.nextStarted();
		assertEquals(P4_btn113showdetail.class.getName(), preview.getComponent().getClassName());
		// The preview opens the detail screen with the listing's own id, 501, as its gid.
		assertEquals("501", preview.getStringExtra("gid"));

		in = new Intent().putExtra("its_servicetype", "governmentservice").putExtra("item_id", "950");
		// The item editor is opened directly, with only the service type and item_id 950.
		Activity item = AppRun.open(P3_fsetting_governmentcommonitemupdate.class, in);
		item.findViewById(R.id.update_icon).performClick();
		Intent upload = AppRun.nextStarted();
		assertEquals(P3_fsetting_governmentcommonuploadpicture.class.getName(), upload.getComponent().getClassName());
		// A governmentservice item asks the upload screen for its_type "service" and passes
		// item_id 950 on as its_id.
		assertEquals("service", upload.getStringExtra("its_type"));
		assertEquals("950", upload.getStringExtra("its_id"));
	}

	@Test
	public void enterprisePictureIsUploadedOverTls() throws Exception {
		server = AppRun.server("p3operation");
		pictureUpload(P3_fsetting_groupenterpriseswitchlistcommonuploadpicture.class).findViewById(R.id.upload_Btn).performClick();
		StubServer.Request sent = AppRun.sent(server, "enterprise_uploadpicture.php");
		assertEquals("601", sent.fields.get("its_id"));
		// The enterprise upload posts the its_id 601 that the helper gives it, and goes over TLS.
		assertTrue(sent.secure);
	}

	@Test
	public void pictureUploadsThatCannotReachTheServerCloseTheirProgress() throws Exception {
		server = AppRun.server("p3operation");
		// The server is stopped before any screen opens, so every upload below has no network.
		server.stop(); // no network
		server = null;
		for (Class<? extends Activity> screen : Arrays.asList(P3_fsetting_groupenterpriseswitchlistcommonuploadpicture.class,
				P3_fsetting_governmentcommonuploadpicture.class, P3_fsetting_businessshowlistcommonuploadpicture.class,
				P3_fsettingcommonuploadpicture.class)) {
			Activity up = pictureUpload(screen);
			up.findViewById(R.id.upload_Btn).performClick();
			// The latest dialog is the upload's progress dialog, and the wait ends once it closes.
			AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
			// The screen's class name is the message, so a failure names which of the four screens
			// did not report RESULT_CANCELED.
			assertEquals(screen.getSimpleName(), Activity.RESULT_CANCELED, shadowOf(up).getResultCode());
		}
	}

	@Test
	public void pictureUploadsThatTheServerRefusesDoNotReturnOk() throws Exception {
		server = AppRun.server("p3operation"); // it has no answer for these uploads: 404
		for (Class<? extends Activity> screen : Arrays.asList(P3_fsetting_governmentcommonuploadpicture.class,
				P3_fsetting_businessshowlistcommonuploadpicture.class, P3_fsettingcommonuploadpicture.class)) {
			Activity up = pictureUpload(screen);
			// The request count taken before the click shows that each upload makes exactly one
			// request.
			int sent = server.requests().size();
			up.findViewById(R.id.upload_Btn).performClick();
			// A refused upload finishes the screen, so the wait ends there.
			AppRun.until(up::isFinishing);
			assertEquals(sent + 1, server.requests().size());
			assertEquals(screen.getSimpleName(), Activity.RESULT_CANCELED, shadowOf(up).getResultCode());
		}
	}

	/** A picture upload screen (an enterprise switch's, a listing's, a mall good's), as its editor opens it, with a local picture picked. */
	private Activity pictureUpload(Class<? extends Activity> screen) throws Exception {
		// Each call logs in again because the upload screen is opened fresh.
		AppRun.login(7);
		Intent in = new Intent().putExtra("original_picURL", "").putExtra("its_type", "switch").putExtra("its_id", "601");
		Activity up = AppRun.open(screen, in);
		up.findViewById(R.id.upload_filename).performClick();
		// The first entry of the menu dialog that the filename click opens starts the picker whose
		// result is delivered below.
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1).performClick();
		File pic = new File(Environment.getExternalStorageDirectory(), "shop.jpg");
		FileOutputStream out = new FileOutputStream(pic);
		// A 100 by 100 bitmap compressed as JPEG at quality 90 gives the screen a real picture
		// file at the path it is told about.
		Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The picker's answer is RESULT_OK with the file's path in the "fullpath" extra.
		shadowOf(up).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("fullpath", pic.getPath()));
		AppRun.idle(1);
		return up;
	}
}
