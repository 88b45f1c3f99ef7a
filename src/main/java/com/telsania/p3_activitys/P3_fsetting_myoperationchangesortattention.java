/*
 * Passes an item's its_type and its_id on to the sort list screen: both come from the starting
 * intent's extras, the return button just finishes, and submit finishes this screen and starts
 * P3_fsetting_myoperationchangesortlist with the same two extras.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telsania.R;

public class P3_fsetting_myoperationchangesortattention extends Activity {
	String uid;
	private Button return_backBtn;// 返回按钮
	private Button submit_Btn;// 分类按钮
	String its_type = "0";
	String its_id = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_myoperationchangesortattention);
		// 接受上传基本信息
		Bundle bundle = this.getIntent().getExtras();
		// Overwrites the "0" defaults; getExtras() is used without a null check, so the starting
		// intent must carry a bundle.
		its_type = bundle.getString("its_type");
		its_id = bundle.getString("its_id");
		// 返回
		return_backBtn = (Button) findViewById(R.id.return_backBtn);

		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		// 确定提交按钮
		submit_Btn = (Button) findViewById(R.id.submit_Btn);

		submit_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() only marks this activity to close, so the code below still runs and
				// starts the next screen.
				finish();// 先关闭当前页面
				Intent intent = new Intent();
				// 封装具体查询数据
				intent.putExtra("its_type", its_type);
				intent.putExtra("its_id", its_id);
				intent.setClass(P3_fsetting_myoperationchangesortattention.this,
						P3_fsetting_myoperationchangesortlist.class);// 跳转到功能页面
				startActivity(intent);
			}

		});
	}
}
