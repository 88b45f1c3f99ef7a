package com.telsania.common_activitys;

/**
 * 取我的位置:与 Common_getpositionmap 是同一个选点地图(开始于当前位置),
 * 返回 lng、lat、address。调用者可带 uid,选点不需要它。
 */
public class Common_getmypositionmap extends Common_getpositionmap {
}
