/*
 * Binds the car-plate scan mode to the shared mode decoder; the "carnumber" crop type makes
 * buildLuminanceSource cut the wide horizontal strip instead of the square.
 */
package com.telsania.QRcode;

import com.google.zxing.DecodeHintType;
import com.telsania.R;
import com.telsania.common_activitys.Common_saoyisao;

import java.util.Hashtable;

/** R.id.carnumber 的预览帧,结果以 R.id.carnumber_succeeded 发给 Common_saoyisao */
final class CARNUMBER_DecodeHandler extends SYS_ModeDecodeHandler {

	CARNUMBER_DecodeHandler(Common_saoyisao activity, Hashtable<DecodeHintType, Object> hints, String type) {
		super(activity, "carnumber", R.id.carnumber, R.id.carnumber_succeeded);
	}
}
