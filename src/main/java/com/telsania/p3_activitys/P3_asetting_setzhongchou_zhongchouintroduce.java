/*
 * Shows the static introduction layout, with a back button that closes the screen.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.telsania.R;
import com.telsania.common_activitys.GlobalData;

public class P3_asetting_setzhongchou_zhongchouintroduce extends Activity {

	private Button return_backBtn;// 顶部返回按钮
	GlobalData gdata;
	String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_setzhongchou_zhongchouintroduce);
		gdata = (GlobalData) getApplicationContext();
		uid = gdata.getuid() + "";

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		// The only interactive element; finishing returns the user to the screen that launched
		// this one.
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
