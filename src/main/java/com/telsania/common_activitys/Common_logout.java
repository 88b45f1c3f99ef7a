/*
 * Logs the user out and returns to the main screen. Tapping the logout control sets the "Iflogin"
 * flag in the "userInfo" preferences to false, opens MainActivity with a "ui" extra of "3", and
 * closes this screen.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.base_activitys.MainActivity;

public class Common_logout extends Activity {
	private Button return_backBtn;
	private TextView logout_Btn;

	//用户数据存储
	private SharedPreferences.Editor editor;
	private SharedPreferences shared;
	/**
	 * A single Bundle field carries the extras for the Intent to MainActivity.
	 */
	Bundle bundle = new Bundle();
	GlobalData gdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_logout);

		/**********************************************
		 * 
		 * 公共部分开始
		 * 
		 ***********************************************/

		shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
		gdata =(GlobalData)getApplicationContext();

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		logout_Btn = (TextView) findViewById(R.id.logout_Btn);
		logout_Btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
					editor.putBoolean("Iflogin", false);
					// commit writes the flag synchronously, so it is stored before MainActivity
					// starts and reads it.
					editor.commit();
					Intent i1=new Intent(Common_logout.this,MainActivity.class);
					bundle.putString("ui", "3");
					i1.putExtras(bundle);
					startActivity(i1);
					// Finishing here takes this screen off the back stack, so pressing back in
					// MainActivity does not return to it.
					finish();
			}
		});

		/**********************************************
		 * 
		 * 公共部分结束
		 * 
		 ***********************************************/

	}
}
