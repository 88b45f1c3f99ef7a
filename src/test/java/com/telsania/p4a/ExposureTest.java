/*
 * Tests the exposure report form for user 42 against a stub server, with MediaStore's gallery
 * insert shadowed to fail. In the first test, the form refuses to share before a category is
 * chosen and rejects a too-short title. It then uploads category, camera photo, title and position
 * as one request over TLS and finishes itself. Each external screen (category list, camera,
 * position map) is replaced by a RESULT_OK handed straight back. The second test stops the server
 * before sharing and waits for the progress dialog to close.
 */
package com.telsania.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_getmypositionmap;
import com.telsania.p4_activitys.P4_btn114addnew;
import com.telsania.p4_activitys.P4_btn114getsorts;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** An exposure report: category, photo, title and place, uploaded as one multipart form. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExposureTest.NoGalleryDecoder.class)
public class ExposureTest {
	/** Robolectric's legacy graphics can't decode for the gallery insert; the gallery then refuses it, as on a device it fails. */
	@Implements(MediaStore.Images.Media.class)
	public static class NoGalleryDecoder {
		@Implementation
		protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
			// Returning null is what insertImage gives when the insert fails, so the form follows
			// its no-gallery branch.
			return null;
		}
	}

	/**
	 * Holds the running test's server. The offline test clears it after stopping the server
	 * itself.
	 */
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void aReportWithCategoryPhotoTitleAndPlaceIsUploaded() throws Exception {
		server = AppRun.server("p4aexposure");
		AppRun.login(42);
		P4_btn114addnew form = AppRun.open(P4_btn114addnew.class, new Intent());
		form.findViewById(R.id.share_Btn).performClick();
		// The category is checked first, so sharing an empty form stops at the category toast.
		assertEquals("还没选择行为分类！", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.sorts_btn).performClick();
		Intent sorts = AppRun.nextStarted();
		assertEquals(P4_btn114getsorts.class.getName(), sorts.getComponent().getClassName());
		shadowOf(form).receiveResult(sorts, Activity.RESULT_OK,
				new Intent().putExtra("uncivilized_sortname", "Littering").putExtra("uncivilized_sid", "4"));

		// the camera leaves its picture where the screen asked
		form.findViewById(R.id.upload_pictureIV).performClick();
		Intent camera = AppRun.nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes a 100×100 JPEG at the path the screen gave the camera, before reporting
		// RESULT_OK, so the screen finds a real file when it handles the result.
		File shot = new File(Environment.getExternalStorageDirectory(), "zzt/photos/baoguang/image.jpg");
		FileOutputStream out = new FileOutputStream(shot);
		Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The result intent is empty, so the screen must read the picture from that file rather
		// than from extras.
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());

		form.findViewById(R.id.getposition_btn).performClick();
		Intent where = AppRun.nextStarted();
		assertEquals(Common_getmypositionmap.class.getName(), where.getComponent().getClassName());
		shadowOf(form).receiveResult(where, Activity.RESULT_OK,
				new Intent().putExtra("address", "8 Market Street").putExtra("lng", "116.4").putExtra("lat", "39.9"));

		((EditText) form.findViewById(R.id.uncivilized_title)).setText("No");
		form.findViewById(R.id.share_Btn).performClick();
		// A two-letter title is refused as too short, and nothing is uploaded.
		assertEquals("标题太智短！", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.uncivilized_title)).setText("Bins overflow");
		form.findViewById(R.id.share_Btn).performClick();
		StubServer.Request up = AppRun.sent(server, "addnew_uncivilized.php");
		assertEquals("42", up.fields.get("uid"));
		assertTrue(up.secure);
		assertEquals("4", up.fields.get("uncivilized_sid"));
		// The space in the title arrives as a plus sign, so the title is form-URL-encoded in the
		// upload.
		assertEquals("Bins+overflow", up.fields.get("uncivilized_title"));
		assertEquals("116.4", up.fields.get("uncivilized_lng"));
		// Only the extension of the uploaded file name is fixed.
		assertTrue(up.fields.get("fileName").endsWith(".jpg"));
		// A successful upload finishes the form.
		assertTrue(form.isFinishing());
	}

	@Test
	public void anUploadThatCannotReachTheServerClosesItsProgress() throws Exception {
		server = AppRun.server("p4aexposure");
		AppRun.login(42);
		P4_btn114addnew form = AppRun.open(P4_btn114addnew.class, new Intent());
		form.findViewById(R.id.sorts_btn).performClick();
		shadowOf(form).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK,
				new Intent().putExtra("uncivilized_sortname", "Littering").putExtra("uncivilized_sid", "4"));
		form.findViewById(R.id.upload_pictureIV).performClick();
		// As in the first test, the picture must exist at the camera path before the camera result
		// is delivered.
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "zzt/photos/baoguang/image.jpg"));
		Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(form).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK, new Intent());
		((EditText) form.findViewById(R.id.uncivilized_title)).setText("Bins overflow");
		((EditText) form.findViewById(R.id.updata_address)).setText("8 Market Street");
		// The server is stopped before sharing so the upload cannot connect. The field is cleared
		// so @After doesn't stop it twice.
		server.stop(); // no network
		server = null;
		AppRun.idle(1);
		form.findViewById(R.id.share_Btn).performClick();
		// Passes only once the latest dialog, the upload's progress, stops showing. If the failure
		// path leaves it open, the wait doesn't end.
		AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
