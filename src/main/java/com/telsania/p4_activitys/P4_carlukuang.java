/*
 * Shows a screen built entirely from its layout resource; its only behavior is a back button that
 * closes the activity with finish().
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telsania.R;

public class P4_carlukuang extends Activity {

	private Button return_backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All content comes from this layout; no data is loaded in code.
		setContentView(R.layout.p4_carlukuang);

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// finish()只完成活动的关闭，activity的销毁是由系统决定的
				finish();

			}
		});
		
	}

}
