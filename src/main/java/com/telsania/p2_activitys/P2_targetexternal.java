/*
 * Loads its layout, reads the "his_uid" extra into a local, and registers the activity itself as
 * the back button's listener. onClick switches on the clicked view's id, finishes the screen for
 * return_backBtn and ignores any other id.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telsania.R;

public class P2_targetexternal extends Activity implements View.OnClickListener {
	private Button return_backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_targetexternal);

		Bundle bundle = getIntent().getExtras();
		String his_uid = bundle.getString("his_uid");

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_backBtn:
			finish();
			break;
		}
	}
}
