/*
 * Shows a pattern-lock screen and reports whether the pattern drawn is correct. When
 * LocusPassWordView reports a finished pattern, the listener checks it with verifyPassword and
 * writes the outcome into show_result. A wrong pattern reveals replay_Btn; its click clears the
 * pattern, resets the message and hides itself again. Tapping the title opens the rule dialog, and
 * return_backBtn finishes the activity.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.common_activitys.LocusPassWordView;

public class P4_btn4143 extends Activity {
	private Button replay_Btn;
	private Button return_backBtn;
	private Button rule_Btn;
	private LocusPassWordView lpwv;
	TextView show_result;
	TextView show_Title;

	private AlertDialog prizeDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn4143);

		show_result = (TextView) findViewById(R.id.show_result);

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				show_prizedialog();
			}
		});

		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		// The listener uses replay_Btn, which is only assigned further down. This works because
		// onComplete runs on user input, after onCreate has returned.
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

			@Override
			public void onComplete(String mPassword) {
				// verifyPassword runs in the same call, so one of the two result texts overwrites
				// this message straight away.
				show_result.setText("正在核对密码……");
				boolean loginsuccess = lpwv.verifyPassword(mPassword);
				if (loginsuccess) {
					show_result.setText("恭喜你，密码正确，请联系本公司的工作人员！");
				} else {
					show_result.setText("密码错误，请再试一次！");
					replay_Btn.setVisibility(View.VISIBLE);
				}
			}
		});

		replay_Btn = (Button) findViewById(R.id.replay_Btn);
		// Starts hidden and is shown only after a failed check.
		replay_Btn.setVisibility(View.GONE);
		replay_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lpwv.clearPassword();
				show_result.setText("祝君中奖！");
				replay_Btn.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Builds a new dialog on every title tap, and prizeDialog keeps only the latest one. The
	 * window's content is set after show(), so the rule layout replaces the default content that
	 * show() puts in place.
	 */
	private void show_prizedialog() {

		prizeDialog = new AlertDialog.Builder(P4_btn4143.this).create();// 创建AlertDialog
		prizeDialog.setCancelable(true);
		prizeDialog.show();
		prizeDialog.getWindow().setContentView(
				R.layout.p4_btn4143ruledialog);
	}
}
