/*
 * Checks a drawn gesture pattern against ShareConst.My_password. On a match it opens the
 * set-password screen and closes itself; on a mismatch it shows an error and the user can try
 * again. Tapping the clear area wipes the drawn pattern and restores the prompt.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsania.R;

public class Common_lockzzt extends Activity {
	TextView unlogin_MODE,show_result;
	private Button return_backBtn,replay_Btn,rule_Btn;
	private LocusPassWordView lpwv;
	LinearLayout clearpwd_LinearLayout;
	private AlertDialog prizeDialog = null;
	TextView show_tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_lockzzt);


		show_result = (TextView) findViewById(R.id.show_result);
		show_result.setText("请输入手势密码以验证！");
		lpwv = (LocusPassWordView) findViewById(R.id.screenlock);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				show_result.setText("");
				// 检验用户输入的密码是否正确
				if(mPassword.equals(ShareConst.My_password)){ 
					show_result.setText("恭喜您，密码正确！");
					Intent intent = new Intent(Common_lockzzt.this, Common_lockzztSetPasswordActivity.class);
					startActivity(intent);
					// The pattern is cleared before finishing, so the drawn path is not left on
					// the view.
					lpwv.clearPassword();
					finish();
					}
				else
					{
					show_result.setText("密码错误，请再试一次！");
					}
			}
		});
		clearpwd_LinearLayout = (LinearLayout) findViewById(R.id.clearpwd_LinearLayout);
		clearpwd_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This only resets the view and the prompt; no stored value is changed.
				lpwv.clearPassword();
				show_result.setText("请输入手势密码以验证！");
			}
		});
	}
}
