/*
 * Shows the lottery settings layout, whose only wired control is a back button that closes this
 * activity.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telsania.R;

public class P3_fsetting_rightsmanager_lottery extends Activity{
	private Button return_backBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_rightsmanager_lottery);
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		// Finishing returns to whichever activity opened this one.
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				P3_fsetting_rightsmanager_lottery.this.finish();
			}
		});
	}
}
