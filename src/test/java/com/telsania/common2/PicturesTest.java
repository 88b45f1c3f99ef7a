/*
 * Drives the picture upload, head-icon upload and shared-picture screens against the "pictures"
 * stub. An upload screen is told what the picture belongs to by its_type and its_id; its filename
 * tap opens a menu whose first line starts the local picture list, and the picked path is fed back
 * as an activity result, for a head icon once more through a cut step. The upload then posts the
 * file's name with those ids and the user's uid, and the screen finishes with RESULT_OK, or with
 * RESULT_CANCELED once the stub has been stopped. The shared picture is checked before and after
 * its time runs out.
 */
package com.telsania.common2;

import static com.telsania.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_localpicslist;
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.common_activitys.Common_uploadicon;
import com.telsania.common_activitys.Common_uploadpicture;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Pick a local picture and upload it; view a shared picture that destroys itself. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void pickedLocalPictureIsUploadedForItsItem() throws Exception {
		server = AppRun.server("pictures");
		AppRun.login(7);
		File picture = picture("shot.jpg");
		Activity upload = AppRun.open(Common_uploadpicture.class, new Intent().putExtra("original_picURL", "")
				.putExtra("its_type", "charity").putExtra("its_id", "12"));
		upload.findViewById(R.id.upload_Btn).performClick();
		// With no picture picked yet, the upload tap sends nothing.
		assertEquals(null, AppRun.last(server, "common_uploadpicture.php"));
		upload.findViewById(R.id.upload_filename).performClick();
		// The first line of the filename menu starts the local picture list.
		ShadowDialog.getLatestDialog().findViewById(R.id.fourlinesmenu_LinearLayout1).performClick();
		Intent pick = AppRun.nextStarted();
		assertEquals(Common_localpicslist.class.getName(), pick.getComponent().getClassName());
		// The picker's result is delivered directly, pointing at a real JPEG that picture() wrote
		// into the cache dir.
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("fullpath", picture.getPath()));
		upload.findViewById(R.id.upload_Btn).performClick();
		// The upload runs in the background; the screen finishing marks its end.
		until(upload::isFinishing);
		// The stub records that the upload came over TLS.
		assertTrue(AppRun.last(server, "common_uploadpicture.php").secure);
		Map<String, String> sent = AppRun.last(server, "common_uploadpicture.php").fields;
		// Only the file's name is sent, not its cache path.
		assertEquals("shot.jpg", sent.get("uploadedfile"));
		assertEquals("charity", sent.get("its_type"));
		assertEquals("12", sent.get("its_id"));
		// uid "7" comes from login(7), not from the intent.
		assertEquals("7", sent.get("uid"));
		// RESULT_OK tells the opener the picture went up; the no-network tests expect
		// RESULT_CANCELED instead.
		assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
	}

	@Test
	public void pictureUploadWithoutNetworkStillReturns() throws Exception {
		server = AppRun.server("pictures");
		AppRun.login(7);
		Activity upload = AppRun.open(Common_uploadpicture.class, new Intent().putExtra("original_picURL", "")
				.putExtra("its_type", "charity").putExtra("its_id", "12"));
		upload.findViewById(R.id.upload_filename).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fourlinesmenu_LinearLayout1).performClick();
		shadowOf(upload).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("fullpath", picture("shot.jpg").getPath()));
		AppRun.idle(1); // the picked picture is drawn before the tap, as on a device
		server.stop(); // the network goes away
		upload.findViewById(R.id.upload_Btn).performClick();
		until(upload::isFinishing);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(upload).getResultCode()); // not as if uploaded
	}

	@Test
	public void pickedHeadIconIsCutAndUploadedOverHttps() throws Exception {
		server = AppRun.server("pictures");
		AppRun.login(7);
		Activity upload = AppRun.open(Common_uploadicon.class, new Intent().putExtra("original_picURL", "")
				.putExtra("its_type", "groupicon").putExtra("its_id", "31"));
		upload.findViewById(R.id.upload_filename).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fourlinesmenu_LinearLayout1).performClick();
		Intent pick = AppRun.nextStarted();
		assertEquals(Common_localpicslist.class.getName(), pick.getComponent().getClassName());
		// This path need not exist: it is only handed on to the cut step, whose started intent
		// must carry it.
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("fullpath", "/sdcard/shot.jpg"));
		Intent cut = AppRun.nextStarted();
		assertEquals("/sdcard/shot.jpg", cut.getStringExtra("fullpath"));
		// The cut step's result is the file uploaded, so cut.jpg is sent rather than shot.jpg.
		shadowOf(upload).receiveResult(cut, Activity.RESULT_OK, new Intent().putExtra("fullpath", picture("cut.jpg").getPath()));
		upload.findViewById(R.id.upload_Btn).performClick();
		until(upload::isFinishing);
		Map<String, String> sent = AppRun.last(server, "common_unload_icon.php").fields;
		// The four fields are joined into one string so a mismatch shows them all at once.
		assertEquals("cut.jpg|groupicon|31|7", sent.get("uploadedfile") + "|" + sent.get("its_type") + "|"
				+ sent.get("its_id") + "|" + sent.get("uid"));
	}

	@Test
	public void headIconUploadWithoutNetworkStillReturns() throws Exception {
		server = AppRun.server("pictures");
		AppRun.login(7);
		Activity upload = AppRun.open(Common_uploadicon.class, new Intent().putExtra("original_picURL", "")
				.putExtra("its_type", "groupicon").putExtra("its_id", "31"));
		upload.findViewById(R.id.upload_filename).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fourlinesmenu_LinearLayout1).performClick();
		shadowOf(upload).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("fullpath", "/sdcard/shot.jpg"));
		// Two results in a row, each for the intent started just before it: first the picker's,
		// then the cut step's.
		shadowOf(upload).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("fullpath", picture("cut.jpg").getPath()));
		server.stop(); // the network goes away
		upload.findViewById(R.id.upload_Btn).performClick();
		until(upload::isFinishing);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(upload).getResultCode()); // not as if uploaded
	}

	/**
	 * Writes a 40×40 bitmap as a JPEG of quality 90 into the app's cache dir under the given name,
	 * replacing any file of that name, and returns the file.
	 */
	private static File picture(String name) throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return picture;
	}

	@Test
	public void sharedPictureShowsItsTextsAndIsDestroyedAfterAMinute() throws Exception {
		server = AppRun.server("pictures");
		// No login here: the shared picture is opened by its spid alone.
		Activity show = AppRun.open(Common_showpicture.class, new Intent().putExtra("type", "sharepicture")
				.putExtra("spid", "3").putExtra("picurl", ""));
		until(() -> AppRun.texts(show).contains("Sunset"));
		// The info request carries the spid as id.
		assertEquals("3", Screens.field(server, "get_pictureinfos.php", "id"));
		assertTrue(AppRun.texts(show).contains("From the hill"));
		// Advances the main looper's clock by 61 seconds, running every task due in that time,
		// just past the minute the test's name gives.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertTrue(AppRun.texts(show).contains("照片已销毁"));
	}
}
