/*
 * Displays one received alert whose time, name and description come from string extras of the
 * launching intent. It consumes the back, menu and home key codes so they do not close the screen.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.telsania.R;

public class Common_receivealert extends Activity {

	GlobalData gdata;
	
	String alertid;
	String alerttype;
	
	Button alertrespond_Btn;
	
	private SharedPreferences shared;
	private Editor editor;

	// 顶部导航
	private Button return_backBtn;// 返回按钮
	private TextView logout_Btn;

	private AlertDialog processDialog = null;

	Bundle bundle = new Bundle();

	private TextView alert_addtime;
	private TextView alert_name;
	private TextView alert_desc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_receivealert);
		
		Intent intent = getIntent();
		// getStringExtra returns null for a missing extra, and setText with null leaves the
		// matching view empty.
		alerttype=intent.getStringExtra("alerttype");
		alertid=intent.getStringExtra("alertid");
        String alertaddtime=intent.getStringExtra("alertaddtime");
        String alertname=intent.getStringExtra("alertname");
		String alertdesc=intent.getStringExtra("alertdesc");
		
		alert_addtime= (TextView) this.findViewById(R.id.alert_addtime);
		alert_name= (TextView) this.findViewById(R.id.alert_name);
		alert_desc= (TextView) this.findViewById(R.id.alert_desc);
		
		alert_addtime.setText(alertaddtime);
		alert_name.setText(alertname);
		alert_desc.setText(alertdesc);

		//定义响应按钮
		alertrespond_Btn= (Button) this.findViewById(R.id.alertrespond_Btn);
		alertrespond_Btn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			}});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean r = false;
		// Returns true for these key codes, so their key-down events are consumed and never reach
		// Activity's default handling, which is what would close the screen on back.
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_HOME)) {
			
			r = true;
		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

}
