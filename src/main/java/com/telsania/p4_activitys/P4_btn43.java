/*
 * Shows a menu screen whose five buttons each start one of P4_btn431 to P4_btn435, plus a return
 * button that finishes this activity. The activity is itself the single click listener for all six
 * buttons, and onClick chooses the target by the clicked view's id.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telsania.R;

public class P4_btn43 extends Activity implements View.OnClickListener{
	private Button return_backBtn;
	private Button p4_btn431;
	private Button p4_btn432;
	private Button p4_btn433;
	private Button p4_btn434;
	private Button p4_btn435;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn43);

		// The buttons are looked up into locals, so the same-named fields are not assigned here.
		Button return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(this);
		
		Button p4_btn41 = (Button) findViewById(R.id.p4_btn431);
		p4_btn41.setOnClickListener(this);
		Button p4_btn42 = (Button) findViewById(R.id.p4_btn432);
		p4_btn42.setOnClickListener(this);
		Button p4_btn43 = (Button) findViewById(R.id.p4_btn433);
		p4_btn43.setOnClickListener(this);
		Button p4_btn44 = (Button) findViewById(R.id.p4_btn434);
		p4_btn44.setOnClickListener(this);
		Button p4_btn45 = (Button) findViewById(R.id.p4_btn435);
		p4_btn45.setOnClickListener(this);

	}

	/**
	 * Each button id maps to one activity started with a plain Intent and no extras. Ids not
	 * listed are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_backBtn:
			finish();
			break;
		case R.id.p4_btn431:
			startActivity(new Intent(this, P4_btn431.class));
			break;
		case R.id.p4_btn432:
			startActivity(new Intent(this, P4_btn432.class));
			break;
		case R.id.p4_btn433:
			startActivity(new Intent(this, P4_btn433.class));
			break;
		case R.id.p4_btn434:
			startActivity(new Intent(this, P4_btn434.class));
			break;
		case R.id.p4_btn435:
			startActivity(new Intent(this, P4_btn435.class));
			break;
		}
	}
}
