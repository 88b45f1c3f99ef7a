/*
 * Menu screen with a back button and three buttons, each starting one of the P4_btn31101,
 * P4_btn31102 and P4_btn31103 activities; all listeners are attached in onCreate after the layout
 * is set, since findViewById needs it.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telsania.R;

//三个子页面入口
public class P4_btn311 extends Activity {
	
	/**
	 * The back button finishes this activity, returning to the screen that started it.
	 */
	private Button return_backBtn;
	private Button p4_btn31101;
	
	private Button p4_btn31102;
	
	private Button p4_btn31103;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn311);
		//后退按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P4_btn311.this.finish();//关闭激活
			}
		});
		//跳转P4_btn31101
		p4_btn31101 = (Button) findViewById(R.id.p4_btn31101);
		p4_btn31101.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These intents carry no extras, so each sub-screen is started without parameters
				// from here.
				Intent intent = new Intent();
				intent.setClass(P4_btn311.this,P4_btn31101.class);
				startActivity(intent);
			}
		});
		//跳转P4_btn31102
		p4_btn31102 = (Button) findViewById(R.id.p4_btn31102);
		p4_btn31102.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P4_btn311.this,P4_btn31102.class);
				startActivity(intent);
			}
		});
		//跳转P4_btn31103
		p4_btn31103 = (Button) findViewById(R.id.p4_btn31103);
		p4_btn31103.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P4_btn311.this,P4_btn31103.class);
				startActivity(intent);
			}
		});
		
	}
	
	
}
