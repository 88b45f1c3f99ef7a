/*
 * Menu screen whose back button closes it and whose two wired buttons open P4_btn4701 and
 * P4_btn4702.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telsania.R;

public class P4_btn47 extends Activity{

	private Button return_backBtn;
	private Button p4_btn4701;
	private Button p4_btn4702;
	private Button p4_btn4703;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn47);
		
		// Back ends this activity and returns to whichever screen started it.
		return_backBtn=(Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();	
				}});	
		
		p4_btn4701=(Button) this.findViewById(R.id.p4_btn4701);		
		// Each wired button starts its own activity with an explicit Intent and passes no extras.
		p4_btn4701.setOnClickListener(new Button.OnClickListener() {	
			public void onClick(View v) {	
				startActivity(new Intent(P4_btn47.this, P4_btn4701.class));	
				}});
		
	
		p4_btn4702=(Button) this.findViewById(R.id.p4_btn4702);	
		p4_btn4702.setOnClickListener(new Button.OnClickListener() {									
			public void onClick(View v) {	
				startActivity(new Intent(P4_btn47.this, P4_btn4702.class));	

				}});
		
	}
	
}
