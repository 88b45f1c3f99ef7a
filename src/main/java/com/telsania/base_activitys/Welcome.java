/*
 * Shows the intro text and one button whose label and action depend on ShareConst.ShowWelcome,
 * which is read both when the page is built and again on click.
 */
package com.telsania.base_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.common_activitys.ShareConst;

/**
 * 欢迎页（首次启动的介绍）。ShareConst.ShowWelcome 为 0 时（首次启动）按钮进入启动页 SplashAty；
 * 为 1 时（从“关于”打开）只关闭本页。
 */
public class Welcome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_welcome);

		TextView welcome_text = (TextView) findViewById(R.id.welcome_text);
		welcome_text.setText("欢迎使用！聊天、联系人、群组和各种生活服务都在这里。");

		Button welcome_Btn = (Button) findViewById(R.id.welcome_Btn);
		welcome_Btn.setText(ShareConst.ShowWelcome == 0 ? "开始使用" : "返回");
		welcome_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is checked again at click time; only 0 starts SplashAty, and either way
				// this page finishes, so Back does not return to it.
				if (ShareConst.ShowWelcome == 0) {
					startActivity(new Intent(Welcome.this, SplashAty.class));
				}
				finish();
			}
		});
	}
}
