/*
 * Routes each launch: a background thread loads the face text for both chat utilities, and the
 * screen then forwards at once. If the stored first-time value is anything but "no", it opens
 * Welcome and records "no". Otherwise it opens SplashAty. It finishes itself in both cases.
 */
package com.telsania.base_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ShareConst;
import com.telsania.p1_activitys.CommonChat_FaceConversionUtil;
import com.telsania.p2_activitys.GroupChat_FaceConversionUtil;

/**
 * 启动页
 * 
 */
public class Start_ZZT extends Activity {
	private GlobalData gdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("启动页面");
		gdata = (GlobalData) getApplicationContext();

		System.out.println("启动的状态" + ShareConst.StartNum);

		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonChat_FaceConversionUtil.getInstace().getFileText(
						getApplication());
				GroupChat_FaceConversionUtil.getInstace().getFileText(
						getApplication());
			}
		}).start();

		// Any value other than exactly "no", including an empty one, counts as a first launch.
		if (!gdata.getfirsttime().equals("no")) {
			Intent intent = new Intent(getApplicationContext(), Welcome.class);
			startActivity(intent);
			finish();
			// Saving "no" here sends later launches to the SplashAty branch.
			gdata.setfirsttime("no");

		} else {
			Intent intent = new Intent(getApplicationContext(),
					SplashAty.class);
			startActivity(intent);
			finish();

		}

	}

}
