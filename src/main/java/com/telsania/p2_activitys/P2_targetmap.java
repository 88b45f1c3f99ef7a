/*
 * Shows the other user's position on the shared track map by turning the rid extra into the extras
 * that map reads.
 */
package com.telsania.p2_activitys;

import android.os.Bundle;

import com.telsania.common_activitys.Common_mapshoworbits;

/**
 * 对方位置/轨迹地图：由P2_targetinfos带rid打开，
 * 用通用轨迹地图(Common_mapshoworbits)按this_type="target"、this_id=rid取点显示。
 */
public class P2_targetmap extends Common_mapshoworbits {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String rid = getIntent().getStringExtra("rid");
		getIntent().putExtra("this_type", "target");
		getIntent().putExtra("this_id", rid);
		getIntent().putExtra("show_maptitle", "对方位置");
		// The extras are written before super.onCreate, so the base class finds them when it reads
		// the intent.
		super.onCreate(savedInstanceState);
	}
}
