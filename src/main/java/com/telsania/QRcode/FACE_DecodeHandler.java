/*
 * Binds the face scan mode to the shared mode decoder; the "face" crop type falls into the centred
 * square branch of buildLuminanceSource.
 */
package com.telsania.QRcode;

import com.google.zxing.DecodeHintType;
import com.telsania.R;
import com.telsania.common_activitys.Common_saoyisao;

import java.util.Hashtable;

/** R.id.face 的预览帧,结果以 R.id.face_succeeded 发给 Common_saoyisao */
final class FACE_DecodeHandler extends SYS_ModeDecodeHandler {

	FACE_DecodeHandler(Common_saoyisao activity, Hashtable<DecodeHintType, Object> hints, String type) {
		super(activity, "face", R.id.face, R.id.face_succeeded);
	}
}
