/*
 * Shows the head-icon layout and closes when its back button is tapped. It reads the "his_uid"
 * extra into a local variable and uses it for nothing else, and it throws if the intent carries no
 * extras.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telsania.R;

public class P2_setheadicon extends Activity implements View.OnClickListener {
	private Button return_backBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
	super.onCreate(savedInstanceState);		
	setContentView(R.layout.p2_setheadicon);			
	Bundle bundle = getIntent().getExtras();  
	String his_uid=bundle.getString("his_uid");   //获取传递过来的参数
	    	
     return_backBtn = (Button) findViewById(R.id.return_backBtn);
     return_backBtn.setOnClickListener(this);
	}
	public void onClick(View v) // 按钮监听
	{
	switch (v.getId()) {
	    case R.id.return_backBtn: 
	    	finish();	    		
			break;		
	  }
	}
}
