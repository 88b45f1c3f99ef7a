/*
 * Shows the reason an account was blacklisted, read from the "blacklist_addreason" intent extra.
 * Its one button logs the user out and opens MainActivity. Logging out clears the login state in
 * GlobalData, in the "userInfo" preferences and in ShareConst before this screen finishes.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.base_activitys.MainActivity;

public class Common_blacklistalert extends Activity {
	private TextView blacklist_addreason;
	private Button unlogin_MODE;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private GifView alert_icon;
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_blacklistalert);
		Intent intent = getIntent();
		blacklist_addreason = (TextView) findViewById(R.id.blacklist_addreason);
		blacklist_addreason.setText(intent.getStringExtra("blacklist_addreason"));
		System.out.println("正常跳转到这里");
		unlogin_MODE = (Button) findViewById(R.id.unlogin_MODE);
		unlogin_MODE.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// TODO 清除磁盘数据，清除内存数据
				GlobalData gdata = (GlobalData) getApplicationContext();
				gdata.setIflogin(false);
				gdata.setuid(0);
				shared = Common_blacklistalert.this.getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				editor = shared.edit();
				editor.putBoolean("Iflogin", false);
				// commit writes synchronously, so the flag is stored before MainActivity starts.
				editor.commit();
				ShareConst.ISLOGIN=false;
				ShareConst.ISEXITZZT=false;
				Toast.makeText(Common_blacklistalert.this, "已经退出登录并清除了缓存！", 1000).show();
				Common_blacklistalert.this.finish();
				startActivity(new Intent(Common_blacklistalert.this,
						MainActivity.class));
			}
		});
		alert_icon=(GifView) findViewById(R.id.alert_icon);
		alert_icon.setMovieResource(R.drawable.backlist_icon);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// Returning true consumes these key codes, so back and menu presses do not close the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
