/*
 * Shows the shipping-address screen and reads the "gid" extra from the launching intent. The back
 * button closes the screen. The submit button opens P4_btn28orderdetail and passes an "oid" string
 * in a Bundle.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telsania.R;

public class P4_btn28shippingaddress extends Activity {
	private Button return_backBtn; // 返回按钮：
	private Button submit_order;
	
static final int FIRSTLOAD = 1;
	
	static final int NEWREFRESH=2;
	
	static final int MORELOAD=3;
	
	/**
	 * Starts as "0" and is replaced in onCreate by the "gid" extra. That extra becomes null if the
	 * bundle lacks the key. The launching intent must carry extras, because getExtras() returns
	 * null when there are none.
	 */
	String gid="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn28shippingaddress);
		//获取传递过来的参数：
		gid = this.getIntent().getExtras().getString("gid");
		
		// 返回按钮：
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				P4_btn28shippingaddress.this.finish();
				
			}
		});
		
		// 提交、结算 按钮：
		submit_order = (Button) findViewById(R.id.submit_order);
		// This screen is not finished here, so it stays on the back stack and pressing back on the
		// order detail screen returns to it.
		submit_order.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(P4_btn28shippingaddress.this, P4_btn28orderdetail.class);
				
				String oid="1";
				
				/* 打包数据 ---开始 */
				Bundle bundle = new Bundle();
				// The value travels under the key "oid", alongside the intent's target class.
				bundle.putString("oid", oid);// 订单id
				/* 打包数据 --- 结束 */

				intent.putExtras(bundle);
				P4_btn28shippingaddress.this.startActivity(intent);
			}
		});
		
	}

}
