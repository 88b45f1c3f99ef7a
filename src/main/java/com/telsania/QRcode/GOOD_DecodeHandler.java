/*
 * Binds the object scan mode to the shared mode decoder; the "good" crop type falls into the
 * centred square branch of buildLuminanceSource.
 */
package com.telsania.QRcode;

import com.google.zxing.DecodeHintType;
import com.telsania.R;
import com.telsania.common_activitys.Common_saoyisao;

import java.util.Hashtable;

/** R.id.good 的预览帧,结果以 R.id.good_succeeded 发给 Common_saoyisao */
final class GOOD_DecodeHandler extends SYS_ModeDecodeHandler {

	GOOD_DecodeHandler(Common_saoyisao activity, Hashtable<DecodeHintType, Object> hints, String type) {
		super(activity, "good", R.id.good, R.id.good_succeeded);
	}
}
