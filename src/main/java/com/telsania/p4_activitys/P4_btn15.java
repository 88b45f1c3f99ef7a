/*
 * Menu screen whose three buttons open P4_btn1501, P4_btn1502 and P4_btn1503, while the back
 * button finishes it; this activity is the single click listener for all four buttons and tells
 * them apart by view id.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telsania.R;

public class P4_btn15 extends Activity implements View.OnClickListener{

	private Button return_backBtn;
	private Button p4_btn1501;
	private Button p4_btn1502;
	private Button p4_btn1503;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn15);
		//返回
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(this);
		
		p4_btn1501 = (Button) findViewById(R.id.p4_btn1501);
		p4_btn1501.setOnClickListener(this);
		
		p4_btn1502 = (Button) findViewById(R.id.p4_btn1502);
		p4_btn1502.setOnClickListener(this);
		
		p4_btn1503 = (Button) findViewById(R.id.p4_btn1503);
		p4_btn1503.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each started activity opens on top of this one, so leaving it returns to this menu.
		switch (v.getId()) {
		case R.id.return_backBtn:
			finish();
			break;
		
		case R.id.p4_btn1501:
			startActivity(new Intent(P4_btn15.this, P4_btn1501.class));
			break;
		case R.id.p4_btn1502:
			startActivity(new Intent(P4_btn15.this, P4_btn1502.class));		
			break;
		case R.id.p4_btn1503:
			startActivity(new Intent(P4_btn15.this, P4_btn1503.class));
			break;

		default:
			break;
		}
		  
	}
	
}
