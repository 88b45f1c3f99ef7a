/*
 * Runs the camera capture loop for the scan screens. The constructor picks the calling activity by
 * its simple class name and starts a SYS_DecodeThread bound to it. It then starts the camera
 * preview and requests the first frame. Each frame request goes to the decode thread's handler
 * under a message id chosen from type. Incoming failed or succeeded messages either request
 * another frame or pass the Result and bitmap to the activity's handleDecode before the next round
 * begins. The state field gates each new round, and quitSynchronously stops the preview and waits
 * for the decode thread to end.
 */
package com.telsania.QRcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.telsania.R;
import com.telsania.common_activitys.Common_addnewtargetscan;
import com.telsania.common_activitys.Common_paymainqrcodescan;
import com.telsania.common_activitys.Common_qraudioscan;
import com.telsania.common_activitys.Common_qrcommonscan;
import com.telsania.common_activitys.Common_qrregistscan;
import com.telsania.common_activitys.Common_qrvedioscan;
import com.telsania.common_activitys.Common_saoyisao;
import com.telsania.p2_activitys.P2_groupsearchscan;
import com.telsania.p4_activitys.P4_btn18tablescan;
import com.telsania.p4_activitys.P4_btn31mycarpositionscan;

import java.util.Vector;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class SYS_CaptureActivityHandler extends Handler {

	/**
	 * Tag for the Log.d calls in handleMessage.
	 */
	private static final String TAG = SYS_CaptureActivityHandler.class.getSimpleName();

	/**
	 * Only one of the typed activity fields is set per instance, the one whose branch matched
	 * objectname in the constructor; every other typed field stays null, so each dispatch below
	 * must use the same name test to reach the non-null one.
	 */
	private P4_btn31mycarpositionscan positionscan_activity;
	private Common_paymainqrcodescan paymainqrcodescan_activity;
	private Common_addnewtargetscan addnewtargetscan_activity;
	private P2_groupsearchscan groupsearchscan_activity;
	private Common_qrvedioscan qrvedioscan_activity;
	private Common_qraudioscan qraudioscan_activity;
	private P4_btn18tablescan btn18tablescan_activity;
	/**
	 * The activity as passed in; the dispatch code uses the typed fields instead.
	 */
	private final Object activity;
	private Common_qrregistscan qrregistscan_activity;
	/**
	 * Starts as SUCCESS in the constructor, becomes PREVIEW whenever a frame is requested, and
	 * becomes DONE in quitSynchronously.
	 */
	private State state;
	private final SYS_DecodeThread decodeThread;
	private Common_qrcommonscan qrcommonscan_activity;
	private Common_saoyisao saoyisao_activity;
	/**
	 * Simple class name of the activity, computed once and matched with contains in every dispatch
	 * chain, so the order of the tests decides which branch a name falls into.
	 */
	private String objectname;
	/**
	 * Selects the frame request id: "qrcode" maps to R.id.decode, "word" to R.id.word, "face" to
	 * R.id.face, "carnumber" to R.id.carnumber and "good" to R.id.good; any other value requests
	 * no frame.
	 */
	String type;

	/**
	 * PREVIEW means a frame or focus pass is outstanding, SUCCESS means a result was handled and a
	 * new round may start, and DONE means the loop has been shut down.
	 */
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	public SYS_CaptureActivityHandler(Object activity, Vector<BarcodeFormat> decodeFormats, String characterSet, String type) {
		this.activity = activity;
		this.type = type;

		// getSimpleName drops the package, so only the bare class name is matched below.
		objectname = activity.getClass().getSimpleName();
		// Substring match, for example the name P4_btn31mycarpositionscan contains
		// "carpositionscan" and takes this branch; a name matching none of the listed substrings
		// falls through to the last branch and is cast to Common_saoyisao, which throws
		// ClassCastException if the activity is some other type.
		if (objectname.contains("carpositionscan")) {
			// Each branch builds the decode thread with the same activity and a viewfinder
			// callback wrapping that activity's getViewfinderView, so possible result points are
			// drawn on its own overlay.
			this.positionscan_activity = (P4_btn31mycarpositionscan) activity;
			// 该处对于自定义的扫描，传入标识作为判别
			decodeThread = new SYS_DecodeThread(positionscan_activity, decodeFormats, characterSet,
					new QR_ViewfinderResultPointCallback(positionscan_activity.getViewfinderView()), type);
			
		} else if (objectname.contains("paymainqrcodescan")) {

			this.paymainqrcodescan_activity = (Common_paymainqrcodescan) activity;
			// 该处对于自定义的扫描，传入标识作为判别
			decodeThread = new SYS_DecodeThread(paymainqrcodescan_activity, decodeFormats, characterSet,
					new QR_ViewfinderResultPointCallback(paymainqrcodescan_activity.getViewfinderView()), type);
		} else if (objectname.contains("addnewtargetscan")) {

			this.addnewtargetscan_activity = (Common_addnewtargetscan) activity;
			// 该处对于自定义的扫描，传入标识作为判别
			decodeThread = new SYS_DecodeThread(addnewtargetscan_activity, decodeFormats, characterSet,
					new QR_ViewfinderResultPointCallback(addnewtargetscan_activity.getViewfinderView()), type);
		}  else if (objectname.contains("groupsearchscan")) {

			this.groupsearchscan_activity = (P2_groupsearchscan) activity;
			// 该处对于自定义的扫描，传入标识作为判别
			decodeThread = new SYS_DecodeThread(groupsearchscan_activity, decodeFormats, characterSet,
					new QR_ViewfinderResultPointCallback(groupsearchscan_activity.getViewfinderView()), type);
		}  else if (objectname.contains("qrvedioscan")) {

			this.qrvedioscan_activity = (Common_qrvedioscan) activity;
			// 该处对于自定义的扫描，传入标识作为判别
			decodeThread = new SYS_DecodeThread(qrvedioscan_activity, decodeFormats, characterSet,
					new QR_ViewfinderResultPointCallback(qrvedioscan_activity.getViewfinderView()), type);
		} else if (objectname.contains("qraudioscan")) {

			this.qraudioscan_activity = (Common_qraudioscan) activity;
			// 该处对于自定义的扫描，传入标识作为判别
			decodeThread = new SYS_DecodeThread(qraudioscan_activity, decodeFormats, characterSet,
					new QR_ViewfinderResultPointCallback(qraudioscan_activity.getViewfinderView()), type);
		}  else if (objectname.contains("qrcommonscan")) {

			this.qrcommonscan_activity = (Common_qrcommonscan) activity;
			// 该处对于自定义的扫描，传入标识作为判别
			decodeThread = new SYS_DecodeThread(qrcommonscan_activity, decodeFormats, characterSet,
					new QR_ViewfinderResultPointCallback(qrcommonscan_activity.getViewfinderView()), type);
		} else if (objectname.contains("qrregistscan")) {

			this.qrregistscan_activity = (Common_qrregistscan) activity;
			// 该处对于自定义的扫描，传入标识作为判别
			decodeThread = new SYS_DecodeThread(qrregistscan_activity, decodeFormats, characterSet,
					new QR_ViewfinderResultPointCallback(qrregistscan_activity.getViewfinderView()), type);
		}else if (objectname.contains("btn18tablescan")) {

			this.btn18tablescan_activity = (P4_btn18tablescan) activity;
			// 该处对于自定义的扫描，传入标识作为判别
			decodeThread = new SYS_DecodeThread(btn18tablescan_activity, decodeFormats, characterSet,
					new QR_ViewfinderResultPointCallback(btn18tablescan_activity.getViewfinderView()), type);
		} else {

			this.saoyisao_activity = (Common_saoyisao) activity;
			// 该处对于自定义的扫描，传入标识作为判别
			decodeThread = new SYS_DecodeThread(saoyisao_activity, decodeFormats, characterSet,
					new QR_ViewfinderResultPointCallback(saoyisao_activity.getViewfinderView()), type);
		}
		// Must start before restartPreviewAndDecode: getHandler waits on a latch that only run()
		// releases, so calling it on an unstarted thread would block this constructor.
		decodeThread.start();
		// Set to SUCCESS so the guard in restartPreviewAndDecode passes and the first round
		// actually starts.
		state = State.SUCCESS;

		// Start ourselves capturing previews and decoding.
		QR_CameraManager.get().startPreview();
		// Requests the first frame and focus pass and draws the viewfinder; from here the loop
		// keeps itself going through handleMessage.
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		// Auto focus is chained: each finished pass requests the next one, but only while a frame
		// is outstanding.
		case R.id.auto_focus:
			// When one auto focus pass finishes, start another.
			if (state == State.PREVIEW) {
				// Once the state is SUCCESS or DONE no new focus pass is queued, so focusing
				// pauses until restartPreviewAndDecode requests one again.
				QR_CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
			break;
		// Re-requests a frame only for the "qrcode" and "word" types; for other type values this
		// case sets PREVIEW and requests nothing.
		case R.id.decode_failed:
			// Decoding failed, ask the camera for the next preview frame.
			state = State.PREVIEW;
			if (type.equals("qrcode")) {
				QR_CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			}
			if (type.equals("word")) {
				QR_CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.word);
			}
			break;
		// Hands the decoded Result in message.obj to the matching activity, then starts the next
		// round.
		case R.id.decode_succeeded:
			Log.d(TAG, "Got decode succeeded message");
			state = State.SUCCESS;
			Bundle bundle = message.getData();
			// The bitmap is optional: a null bundle, or a bundle without that key, gives a null
			// barcode to handleDecode.
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(SYS_DecodeThread.BARCODE_BITMAP);
			// Tests "positionscan", which also matches every name containing "carpositionscan"
			// from the constructor.
			if (objectname.contains("positionscan")) {
				positionscan_activity.handleDecode((Result) message.obj, barcode);
			} else if (objectname.contains("paymainqrcodescan")) {
				paymainqrcodescan_activity.handleDecode((Result) message.obj, barcode);
			} else if (objectname.contains("addnewtargetscan")) {
				addnewtargetscan_activity.handleDecode((Result) message.obj, barcode);
			}   else if (objectname.contains("groupsearchscan")) {
				groupsearchscan_activity.handleDecode((Result) message.obj, barcode);
			}else if (objectname.contains("qrvedioscan")) {
				qrvedioscan_activity.handleDecode((Result) message.obj, barcode);
			} else if (objectname.contains("qraudioscan")) {
				qraudioscan_activity.handleDecode((Result) message.obj, barcode);
			} else if (objectname.contains("qrcommonscan")) {
				qrcommonscan_activity.handleDecode((Result) message.obj, barcode);
			} else if (objectname.contains("qrregistscan")) {
				qrregistscan_activity.handleDecode((Result) message.obj, barcode);
			} else if (objectname.contains("btn18tablescan")) {
				btn18tablescan_activity.handleDecode((Result) message.obj, barcode);
			} else{
				saoyisao_activity.handleDecode((Result) message.obj, barcode);
			}
			 // State is SUCCESS here, so the guard in restartPreviewAndDecode passes and a new
			 // frame is requested.
			 restartPreviewAndDecode();
			break;
		// The word, face, carnumber and good result cases all go to saoyisao_activity alone,
		// without the class-name chain used for decode_succeeded.
		case R.id.word_succeeded:
			Log.d(TAG, "Got decode succeeded message");
			state = State.SUCCESS;
			Bundle word_bundle = message.getData();
			Bitmap word_barcode = word_bundle == null ? null : (Bitmap) word_bundle.getParcelable(SYS_DecodeThread.BARCODE_BITMAP);
			saoyisao_activity.handleDecode((Result) message.obj, word_barcode);
			restartPreviewAndDecode();
			break;
		case R.id.face_succeeded:
			Log.d(TAG, "Got decode succeeded message");
			state = State.SUCCESS;
			Bundle face_bundle = message.getData();
			Bitmap face_barcode = face_bundle == null ? null : (Bitmap) face_bundle.getParcelable(SYS_DecodeThread.BARCODE_BITMAP);
			saoyisao_activity.handleDecode((Result) message.obj, face_barcode);
			restartPreviewAndDecode();
			break;
		case R.id.carnumber_succeeded:
			Log.d(TAG, "Got decode succeeded message");
			state = State.SUCCESS;
			Bundle carnumber_bundle = message.getData();
			Bitmap carnumber_barcode = carnumber_bundle == null ? null : (Bitmap) carnumber_bundle.getParcelable(SYS_DecodeThread.BARCODE_BITMAP);
			saoyisao_activity.handleDecode((Result) message.obj, carnumber_barcode);
			restartPreviewAndDecode();
			break;
		case R.id.good_succeeded:
			Log.d(TAG, "Got decode succeeded message");
			state = State.SUCCESS;
			Bundle good_bundle = message.getData();
			Bitmap good_barcode = good_bundle == null ? null : (Bitmap) good_bundle.getParcelable(SYS_DecodeThread.BARCODE_BITMAP);
			saoyisao_activity.handleDecode((Result) message.obj, good_barcode);
			restartPreviewAndDecode();
			break;
		// message.obj must be a URL String; it is opened with ACTION_VIEW through the matching
		// activity, and FLAG_ACTIVITY_NEW_DOCUMENT opens the viewer as its own document task.
		case R.id.launch_product_query:
			Log.d(TAG, "Got product query message");
			String url = (String) message.obj;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			if (objectname.contains("positionscan")) {
				positionscan_activity.startActivity(intent);
			} else if (objectname.contains("paymainqrcodescan")) {
				paymainqrcodescan_activity.startActivity(intent);
			} else if (objectname.contains("addnewtargetscan")) {
				addnewtargetscan_activity.startActivity(intent);
			} else if (objectname.contains("groupsearchscan")) {
				groupsearchscan_activity.startActivity(intent);
			}else if (objectname.contains("qrvedioscan")) {
				qrvedioscan_activity.startActivity(intent);
			}else if (objectname.contains("qraudioscan")) {
				qraudioscan_activity.startActivity(intent);
			} else if (objectname.contains("qrcommonscan")) {
				qrcommonscan_activity.startActivity(intent);
			} else if (objectname.contains("qrregistscan")) {
				qrregistscan_activity.startActivity(intent);
			} else if (objectname.contains("btn18tablescan")) {
				btn18tablescan_activity.startActivity(intent);
			} else {
				saoyisao_activity.startActivity(intent);
			}
			break;
		// Only starts a round when the state is SUCCESS; in PREVIEW or DONE this message has no
		// effect.
		case R.id.restart_preview:
			Log.d(TAG, "Got restart preview message");
			restartPreviewAndDecode();
			break;
		// message.obj must be an Intent; it becomes the RESULT_OK result of the matching activity,
		// which is then finished.
		case R.id.return_scan_result:
			Log.d(TAG, "Got return scan result message");
			if (objectname.contains("positionscan")) {
				positionscan_activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
				positionscan_activity.finish();
			} else if (objectname.contains("paymainqrcodescan")) {
				paymainqrcodescan_activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
				paymainqrcodescan_activity.finish();
			} else if (objectname.contains("addnewtargetscan")) {
				addnewtargetscan_activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
				addnewtargetscan_activity.finish();
			} else if (objectname.contains("qrvedioscan")) {
				qrvedioscan_activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
				qrvedioscan_activity.finish();
			} else if (objectname.contains("qraudioscan")) {
				qraudioscan_activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
				qraudioscan_activity.finish();
			}  else if (objectname.contains("qrcommonscan")) {
				qrcommonscan_activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
				qrcommonscan_activity.finish();
			}else if (objectname.contains("qrregistscan")) {
				qrregistscan_activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
				qrregistscan_activity.finish();
			}else if (objectname.contains("btn18tablescan")) {
				btn18tablescan_activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
				btn18tablescan_activity.finish();
			} else if (objectname.contains("groupsearchscan")) {
				groupsearchscan_activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
				groupsearchscan_activity.finish();
			} else{
				saoyisao_activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
				saoyisao_activity.finish();
			}
			break;
		}
	}

	/**
	 * Order matters: set DONE first so restartPreviewAndDecode and the focus loop stop issuing
	 * requests, stop the preview, ask the decode thread to quit, then wait for it.
	 */
	public void quitSynchronously() {
		state = State.DONE;
		QR_CameraManager.get().stopPreview();
		// getHandler may block until the decode thread has built its handler, so this also works
		// if quit comes right after construction.
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		quit.sendToTarget();
		try {
			// Blocks the caller until run() returns; an interruption ends the wait early and the
			// method carries on.
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}

		// Be absolutely sure we don't send any queued up messages
		removeMessages(R.id.decode_succeeded);
		// Clears result and failure messages already queued on this handler so they are not
		// processed after the loop has stopped.
		removeMessages(R.id.decode_failed);
	}

	/**
	 * Starts one decode round: one frame request, one focus request and a viewfinder redraw.
	 */
	private void restartPreviewAndDecode() {
		// The guard keeps two rounds from overlapping: repeated calls while in PREVIEW, or any
		// call after DONE, do nothing.
		if (state == State.SUCCESS) {
			// Switched to PREVIEW before the requests so a second call before the result arrives
			// is ignored.
			state = State.PREVIEW;
			if (type.equals("qrcode")) {
				QR_CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			}
			if (type.equals("word")) {
				QR_CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.word);
			}
			if (type.equals("face")) {
				QR_CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.face);
			}
			if (type.equals("carnumber")) {
				QR_CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.carnumber);
			}
			if (type.equals("good")) {
				QR_CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.good);
			}
			// This handler is the focus target, so the finished pass comes back as R.id.auto_focus
			// in handleMessage.
			QR_CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			// Same name test as decode_succeeded, redrawing the viewfinder of the one activity
			// that was set.
			if (objectname.contains("positionscan")) {
				positionscan_activity.drawViewfinder();
			} else if (objectname.contains("paymainqrcodescan")) {
				paymainqrcodescan_activity.drawViewfinder();
			} else if (objectname.contains("addnewtargetscan")) {
				addnewtargetscan_activity.drawViewfinder();
			}   else if (objectname.contains("groupsearchscan")) {
				groupsearchscan_activity.drawViewfinder();
			}else if (objectname.contains("qrvedioscan")) {
				qrvedioscan_activity.drawViewfinder();
			}else if (objectname.contains("qraudioscan")) {
				qraudioscan_activity.drawViewfinder();
			} else if (objectname.contains("qrcommonscan")) {
				qrcommonscan_activity.drawViewfinder();
			} else if (objectname.contains("qrregistscan")) {
				qrregistscan_activity.drawViewfinder();
			} else if (objectname.contains("btn18tablescan")) {
				btn18tablescan_activity.drawViewfinder();
			} else{
				saoyisao_activity.drawViewfinder();
			}
		}
	}

}
