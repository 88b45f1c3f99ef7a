/*
 * Menu screen whose two buttons open the account screen and the pricing screen, while the return
 * button closes the menu.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telsania.R;
import com.telsania.common_activitys.Common_zztaccounts;
import com.telsania.common_activitys.Common_zztpricelist;

public class P3_fsetting_setpublish_applyoperating extends Activity{
	/** 返回按钮 */
	private Button return_backBtn;
	/** 账户按钮 */
	private Button zztaccounts_Btn;
	/** 定价方式按钮 */
	private Button zztpricelist_Btn;
	




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_setpublish_applyoperating);
		//---------------------------------------返回按钮注册------------------------------------------------------
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				// Finishes without setting a result, so the caller receives the default cancelled
				// result.
				finish();
			}

    	});
		//-----------------------------账户按钮--------------------------------------------
		zztaccounts_Btn = (Button) findViewById(R.id.zztaccounts_Btn);
		// 账户按钮 注册
		zztaccounts_Btn.setOnClickListener(new Button.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
			//跳转到对应界面
			Intent intent = new Intent();
			intent.setClass(P3_fsetting_setpublish_applyoperating.this, Common_zztaccounts.class);
			// Started without a request code, so nothing comes back here when the account screen
			// closes; this menu stays on the back stack beneath it.
			startActivity(intent);	
			}
			});
		
		//-----------------------------定价方式按钮--------------------------------------------
		zztpricelist_Btn = (Button) findViewById(R.id.zztpricelist_Btn);
		// 定价方式按钮 注册
		zztpricelist_Btn.setOnClickListener(new Button.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
			//跳转到对应界面
			Intent intent = new Intent();
			intent.setClass(P3_fsetting_setpublish_applyoperating.this, Common_zztpricelist.class);
			// Same plain launch as the account button, so this menu stays beneath the pricing
			// screen and reappears when it closes.
			startActivity(intent);	
			}
			});
		
		
		
		
		
	}

}
