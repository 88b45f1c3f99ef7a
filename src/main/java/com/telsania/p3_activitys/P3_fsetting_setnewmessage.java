/*
 * Toggles notification preferences kept in GlobalData: a master mention switch plus voice and
 * shake switches, each stored as "yes" or "no". A switch whose getFlage() is true counts as off,
 * so each listener inverts the flag before writing, and onCreate clears the flag to show a switch
 * as on when its stored value is "yes". The voice and shake rows are visible only while mention is
 * on. The loading panel is shown and then replaced by the content within onCreate, with no request
 * in between.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.SwitchButton;

public class P3_fsetting_setnewmessage extends Activity {
	private Button return_backBtn;
	private TextView show_Title;

	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;

	GlobalData gdata;

	LinearLayout publish_Layout, newmessage_Layout, zhiyou_Layout,
			setLockzztPw_Layout;

	/**
	 * The voice and shake rows are shown and hidden together, following the mention switch.
	 */
	LinearLayout setVoice_Layout, setShake_Layout, group_Layout;
	SwitchButton wiperSwitch1, wiperSwitch2, wiperSwitch3, wiperSwitch4,
			wiperSwitch5;

	String uid;
	boolean net_work = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_newmessage);

		gdata = (GlobalData) getApplicationContext();
		uid = gdata.getuid() + "";

		setVoice_Layout = (LinearLayout) findViewById(R.id.setVoice_Layout);
		setShake_Layout = (LinearLayout) findViewById(R.id.setShake_Layout);

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				P3_fsetting_setnewmessage.this.finish();
			}

		});

		wiperSwitch1 = (SwitchButton) findViewById(R.id.wiperSwitch1);
		wiperSwitch1
				.setOnChangeListener(new SwitchButton.OnChangeListener() {
					@Override
					public void onChange(SwitchButton sb, boolean state) {
						// The state parameter is not read. The value comes from getFlage instead,
						// so a flag of true means off and writes "no".
						boolean shareposition_state;
						// true为关
						if (sb.getFlage()) {
							shareposition_state = false;
						} else {
							shareposition_state = true;
						}
						// Turning mention off hides the voice and shake rows but leaves their
						// stored values unchanged.
						if (shareposition_state) {
							gdata.setmention("yes");
							setShake_Layout.setVisibility(View.VISIBLE);
							setVoice_Layout.setVisibility(View.VISIBLE);
						} else {
							gdata.setmention("no");
							setShake_Layout.setVisibility(View.GONE);
							setVoice_Layout.setVisibility(View.GONE);
						}
					}
				});

		wiperSwitch3 = (SwitchButton) findViewById(R.id.wiperSwitch3);
		wiperSwitch3
				.setOnChangeListener(new SwitchButton.OnChangeListener() {
					@Override
					public void onChange(SwitchButton sb, boolean state) {
						boolean voice_state;
						// true为关
						if (sb.getFlage()) {
							voice_state = false;
						} else {
							voice_state = true;
						}
						// Saves the voice choice in GlobalData and shows a short toast confirming
						// it.
						if (voice_state) {
							gdata.setvoice("yes");
							Toast.makeText(P3_fsetting_setnewmessage.this,
									"声音开", 200).show();
						} else {
							gdata.setvoice("no");
							Toast.makeText(P3_fsetting_setnewmessage.this,
									"声音关", 200).show();
						}
					}
				});

		wiperSwitch4 = (SwitchButton) findViewById(R.id.wiperSwitch4);
		wiperSwitch4
				.setOnChangeListener(new SwitchButton.OnChangeListener() {
					@Override
					public void onChange(SwitchButton sb, boolean state) {
						boolean shake_state;
						// true为关
						if (sb.getFlage()) {
							shake_state = false;
						} else {
							shake_state = true;
						}
						// Saves the shake choice in GlobalData and shows a short toast confirming
						// it.
						if (shake_state) {
							gdata.setshake("yes");
							Toast.makeText(P3_fsetting_setnewmessage.this,
									"震动开", 200).show();
						} else {
							gdata.setshake("no");
							Toast.makeText(P3_fsetting_setnewmessage.this,
									"震动关", 200).show();
						}
					}
				});

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");

		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// Restores the switch positions from the stored values. Only "yes" changes a flag, and any
		// other value leaves the switch at its layout default with the voice and shake rows
		// hidden.
		if (gdata.getmention().equals("yes")) {
			wiperSwitch1.setFlage(false);
			setShake_Layout.setVisibility(View.VISIBLE);
			setVoice_Layout.setVisibility(View.VISIBLE);
		} else {
			setShake_Layout.setVisibility(View.GONE);
			setVoice_Layout.setVisibility(View.GONE);
		}

		if (gdata.getvoice().equals("yes")) {
			wiperSwitch3.setFlage(false);
		}

		if (gdata.getshake().equals("yes")) {
			wiperSwitch4.setFlage(false);
		}

		// No data is fetched, so the content is revealed as soon as the switches are restored.
		contain_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setVisibility(View.GONE);
	}

}
