/*
 * Runs image decoding on its own looper thread. The constructor keeps the activity in a typed
 * field chosen by its simple class name and builds the decode hints: the allowed formats, a
 * character set and a result point callback. run() prepares a Looper and creates the decode
 * handler, chosen first by type and then by class name. It then releases the latch and loops.
 * getHandler blocks other threads on that one-count latch until run() has stored the handler.
 */
package com.telsania.QRcode;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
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

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
final class SYS_DecodeThread extends Thread {

	/**
	 * Bundle key under which the decoded bitmap is read back in SYS_CaptureActivityHandler.
	 */
	public static final String BARCODE_BITMAP = "barcode_bitmap";

	private final Object activity;
	private P4_btn31mycarpositionscan positionscan_activity;
	private Common_addnewtargetscan addnewtargetscan_activity;
	private P2_groupsearchscan groupsearchscan_activity;
	private Common_qrvedioscan qrvedioscan_activity;
	private Common_qraudioscan qraudioscan_activity;
	private P4_btn18tablescan btn18tablescan_activity;
	/**
	 * Built once in the constructor and handed to whichever decode handler run() creates.
	 */
	private final Hashtable<DecodeHintType, Object> hints;
	/**
	 * Assigned on this thread inside run() and read by other threads through getHandler after the
	 * latch opens.
	 */
	private Handler handler;
	/**
	 * Count of one, released once the handler exists, so every getHandler waiter is freed by that
	 * one countDown.
	 */
	private final CountDownLatch handlerInitLatch;
	private Common_paymainqrcodescan paymainqrcodescan_activity;
	private Common_qrcommonscan qrcommonscan_activity;
	private Common_qrregistscan qrregistscan_activity;
	private Common_saoyisao saoyisao_activity;
	private String objectname;
	final String type;
	SYS_DecodeThread(Object activity, Vector<BarcodeFormat> decodeFormats, String characterSet, ResultPointCallback resultPointCallback, String type) {

		this.activity = activity;
		this.type = type;
		// Matched with contains below; a name matching no listed substring is cast to
		// Common_saoyisao.
		objectname = activity.getClass().getSimpleName();
		Log.e("objectname", objectname);

        if (objectname.contains("paymainqrcodescan")) {
			this.paymainqrcodescan_activity = (Common_paymainqrcodescan) activity;
		}  else if (objectname.contains("positionscan")) {
			this.positionscan_activity = (P4_btn31mycarpositionscan) activity;
		} else if (objectname.contains("addnewtargetscan")) {
			this.addnewtargetscan_activity = (Common_addnewtargetscan) activity;
		} else if (objectname.contains("groupsearchscan")) {
			this.groupsearchscan_activity = (P2_groupsearchscan) activity;
		} else if (objectname.contains("qrvedioscan")) {
			this.qrvedioscan_activity = (Common_qrvedioscan) activity;
		} else if (objectname.contains("qraudioscan")) {
			this.qraudioscan_activity = (Common_qraudioscan) activity;
		} else if (objectname.contains("qrcommonscan")) {
			this.qrcommonscan_activity = (Common_qrcommonscan) activity;
		} else if (objectname.contains("qrregistscan")) {
			this.qrregistscan_activity = (Common_qrregistscan) activity;
		} else if (objectname.contains("btn18tablescan")) {
			this.btn18tablescan_activity = (P4_btn18tablescan) activity;
		} else {
			this.saoyisao_activity = (Common_saoyisao) activity;
		}
		handlerInitLatch = new CountDownLatch(1);

		Log.e("SYS_DecodeThread get type", type);

		// Initial capacity three, one slot each for the formats, character set and callback hints.
		hints = new Hashtable<DecodeHintType, Object>(3);

		// Fall back to the default formats when none are given
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			// ONE_D do not have qr code
			decodeFormats.addAll(QR_DecodeFormatManager.ONE_D_FORMATS);
			decodeFormats.addAll(QR_DecodeFormatManager.QR_CODE_FORMATS);
			decodeFormats.addAll(QR_DecodeFormatManager.DATA_MATRIX_FORMATS);
		}

		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

		// A null character set defaults to "utf-8"; any given value is used as is.
		if (characterSet == null) {
			hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		} else {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}

		// Passes the viewfinder callback to the decoder so result points found during decoding can
		// be drawn.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	Handler getHandler() {
		try {
			// Waits until run() has counted the latch down; on interruption the wait ends and the
			// current value of handler is returned as it stands.
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		// Looper.prepare must come before any Handler is built here, so the decode handler is
		// bound to this thread's queue and not to the caller's.
		Looper.prepare();
		// type is tested before the class name: "word", "face", "carnumber" and "good" get their
		// own handlers built with saoyisao_activity, and any other type, such as "qrcode", falls
		// through to a QR_DecodeHandler for whichever typed activity field was set.
		if (type.equals("word")) {
			handler = new WORD_DecodeHandler(saoyisao_activity, hints, type);
		}else if (type.equals("face")) {
			handler = new FACE_DecodeHandler(saoyisao_activity, hints, type);
		}else if (type.equals("carnumber")) {
			handler = new CARNUMBER_DecodeHandler(saoyisao_activity, hints, type);
		}else if (type.equals("good")) {
			handler = new GOOD_DecodeHandler(saoyisao_activity, hints, type);
		}  else if (objectname.contains("positionscan")) {
			handler = new QR_DecodeHandler(positionscan_activity, hints, type);
		} else if (objectname.contains("paymainqrcodescan")) {
			handler = new QR_DecodeHandler(paymainqrcodescan_activity, hints, type);
		} else if (objectname.contains("addnewtargetscan")) {
			handler = new QR_DecodeHandler(addnewtargetscan_activity, hints, type);
		} else if (objectname.contains("groupsearchscan")) {
			handler = new QR_DecodeHandler(groupsearchscan_activity, hints, type);
		} else if (objectname.contains("qrvedioscan")) {
			handler = new QR_DecodeHandler(qrvedioscan_activity, hints, type);
		} else if (objectname.contains("qraudioscan")) {
			handler = new QR_DecodeHandler(qraudioscan_activity, hints, type);
		}  else if (objectname.contains("qrcommonscan")) {
			handler = new QR_DecodeHandler(qrcommonscan_activity, hints, type);
		} else if (objectname.contains("qrregistscan")) {
			handler = new QR_DecodeHandler(qrregistscan_activity, hints, type);
		}  else if (objectname.contains("btn18tablescan")) {
			handler = new QR_DecodeHandler(btn18tablescan_activity, hints, type);
		} else{
			handler = new QR_DecodeHandler(saoyisao_activity, hints, type);
		}

		// Released only after handler is assigned, so getHandler callers see a non-null handler.
		handlerInitLatch.countDown();
		// Processes frame and quit messages until this looper is quit, after which run() returns
		// and the thread ends.
		Looper.loop();
	}

}
