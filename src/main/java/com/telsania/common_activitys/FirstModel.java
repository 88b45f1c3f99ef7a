package com.telsania.common_activitys;

/**
 * The item type of the map screens' and tabs' (unused) model lists.
 */
public class FirstModel {
}
