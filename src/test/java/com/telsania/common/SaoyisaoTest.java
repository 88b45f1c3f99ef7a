/*
 * Feeds the scan screen a camera preview frame containing a QR code drawn by the app's own
 * encoder, against the "common_scan" StubServer. The frame arrives through the camera's preview
 * callback, so decoding runs just as it would for a live camera. Tapping the tip then requests
 * details for the decoded type, action and id, and the detail row opens the user's card.
 */
package com.telsania.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.telsania.AppRun;
import com.telsania.QRcode.QR_CameraManager;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.Common_addnewtargetinfos;
import com.telsania.common_activitys.Common_saoyisao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The scan screen decodes a real QR frame from the camera, shows what it is and opens it. */
@RunWith(RobolectricTestRunner.class)
public class SaoyisaoTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	/** A camera preview frame (NV21) of the given size with the QR code of the text in its middle. */
	private static byte[] frame(String text, int w, int h) {
		Bitmap qr = QR_Encode.create2DCoderBitmap(text, 180, 180);
		// NV21 needs w*h luma bytes plus w*h/2 chroma bytes. For 640x480 that is 307200 + 153600 =
		// 460800. Only the luma plane is filled white; the chroma bytes stay zero.
		byte[] yuv = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(yuv, 0, w * h, (byte) 255);
		for (int y = 0; y < 180; y++) {
			for (int x = 0; x < 180; x++) {
				// Each black pixel of the 180x180 code becomes luma 0 and every other pixel
				// becomes 255, centred in the frame. For 640x480 the code starts at row 150,
				// column 230. The frame must be at least 180 in each direction.
				yuv[(y + (h - 180) / 2) * w + x + (w - 180) / 2] = (byte) (qr.getPixel(x, y) == 0xFF000000 ? 0 : 255);
			}
		}
		return yuv;
	}

	@Test
	public void qrFrameOfAUserOpensTheirCard() throws Exception {
		server = AppRun.server("common_scan");
		AppRun.login(7);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(10, 0));
		Common_saoyisao a = AppRun.open(Common_saoyisao.class, new Intent());
		// Called by hand, because no real surface appears in the test; this is what starts the
		// camera preview.
		a.surfaceCreated(((SurfaceView) a.findViewById(R.id.preview_view)).getHolder()); // the preview is up
		// The camera manager's private "camera" field is read by reflection to reach its
		// Robolectric shadow.
		Camera camera = ReflectionHelpers.getField(QR_CameraManager.get(), "camera");
		// The frame is built at the camera's own preview size, so the bytes match the dimensions
		// the decoder assumes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame("hzzzt|users|browse|41", size.width, size.height));
		AppRun.until(() -> AppRun.texts(a).contains("初步判断这是本平台用户"));
		assertTrue(AppRun.texts(a).contains("初步判断这是本平台用户"));

		a.findViewById(R.id.saoyisaorstip_LinearLayout).performClick();
		// The tap posts the three parts of the decoded text: type, scan type and id 41.
		StubServer.Request detail = AppRun.sent(server, "/sao_phps/get_thisdetailinfos.php");
		assertEquals("users", detail.fields.get("this_type"));
		assertEquals("browse", detail.fields.get("this_scantype"));
		assertEquals("41", detail.fields.get("this_id"));
		assertTrue(AppRun.texts(a).contains("Zhou Yu"));
		a.findViewById(R.id.detail_LinearLayout).performClick();
		Intent next = AppRun.nextStarted();
		assertEquals(Common_addnewtargetinfos.class.getName(), next.getComponent().getClassName());
		assertEquals("41", next.getStringExtra("his_uid"));
	}
}
