/*
 * A menu screen with a back button and three buttons, each opening its own activity, P4_btn4601,
 * P4_btn4602 or P4_btn4603, without extras. The back button just finishes this screen.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telsania.R;

public class P4_btn46 extends Activity {
	private Button return_backBtn;
	private Button p4_btn4601;
	private Button p4_btn4602;
	private Button p4_btn4603;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn46);
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		p4_btn4601=(Button)findViewById(R.id.p4_btn4601);
		p4_btn4601.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button uses a plain explicit intent with startActivity, so this screen
				// stays on the back stack beneath the new one and expects no result back.
				Intent goto_p4_btn4601result = new Intent(P4_btn46.this,P4_btn4601.class);
				startActivity(goto_p4_btn4601result);
			}
		});
		p4_btn4602=(Button)findViewById(R.id.p4_btn4602);
		p4_btn4602.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goto_p4_btn46result = new Intent(P4_btn46.this,P4_btn4602.class);
				startActivity(goto_p4_btn46result);
			}
		});
		p4_btn4603=(Button)findViewById(R.id.p4_btn4603);
		p4_btn4603.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goto_p4_btn46result = new Intent(P4_btn46.this,P4_btn4603.class);
				startActivity(goto_p4_btn46result);
			}
		});
	}
}
