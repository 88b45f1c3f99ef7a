/*
 * Hands back the single emoji converter, so group and one-to-one chat share one loaded emoji
 * table.
 */
package com.telsania.p2_activitys;

import com.telsania.p1_activitys.CommonChat_FaceConversionUtil;

/**
 * 群聊的表情转换与单聊共用一张表情表。
 */
public class GroupChat_FaceConversionUtil {

	public static CommonChat_FaceConversionUtil getInstace() {
		return CommonChat_FaceConversionUtil.getInstace();
	}
}
