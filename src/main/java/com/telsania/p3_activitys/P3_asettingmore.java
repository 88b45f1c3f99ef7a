/*
 * Presents the settings menu: each row opens one settings screen, passing the current user id from
 * GlobalData where the target needs it. All rows except the percentage list start their screen for
 * a result with request code ONLY_RETURN, and onActivityResult routes every such result to a
 * branch that only logs. The percentage list is started without a result and receives the id in a
 * Bundle as his_uid.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.common_activitys.GlobalData;

public class P3_asettingmore extends Activity {
	GlobalData gdata;
	String uid;
	/*****************************自定义模块******************************/
	private Button return_backBtn;
	LinearLayout zhongchou_Layout,recharge_Layout,integration_Layout,tocash_Layout;
	private LinearLayout percentagelist_Layout;
	LinearLayout recordlist_Layout,modifyloginpassword_Layout,modifypaypassword_Layout,mobile_Layout;
	private TextView show_Title;
	private AlertDialog processDialog = null;
	/**
	 * Shared request code for every launch that returns a result; onActivityResult also maps
	 * result code 0 onto it.
	 */
	private final int ONLY_RETURN = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asettingmore);
		
		gdata = (GlobalData) getApplicationContext();
		// The id is kept as a string because it is only passed on as an extra.
		uid=gdata.getuid()+"";
		
		//返回按钮
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				finish();				
			}	           		   
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
			}
		});
		//设置更多之设置众筹
		zhongchou_Layout=(LinearLayout)findViewById(R.id.zhongchou_Layout);
		zhongchou_Layout.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(P3_asettingmore.this, P3_asetting_setzhongchou.class);
				// Only this screen and the percentage list receive the id; the other screens
				// launched here get no extras.
				mIntent.putExtra("uid",uid);
				startActivityForResult(mIntent,ONLY_RETURN);
			}	           		   
		});
		//设置更多之充值设置
		recharge_Layout=(LinearLayout)findViewById(R.id.recharge_Layout);
		recharge_Layout.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(P3_asettingmore.this, P3_asetting_setrecharge.class);
				startActivityForResult(mIntent,ONLY_RETURN);
			}	           		   
		});
		//设置更多之积分设置
		integration_Layout=(LinearLayout)findViewById(R.id.integration_Layout);
		integration_Layout.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(P3_asettingmore.this, P3_asetting_setintegration.class);
				startActivityForResult(mIntent,ONLY_RETURN);
			}	           		   
		});
		//设置更多之提现设置
		tocash_Layout=(LinearLayout)findViewById(R.id.tocash_Layout);
		tocash_Layout.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(P3_asettingmore.this, P3_asetting_tocash.class);
				startActivityForResult(mIntent,ONLY_RETURN);
			}	           		   
		});
		//设置更多之酬佣比率列表
		percentagelist_Layout=(LinearLayout)findViewById(R.id.percentagelist_Layout);
		percentagelist_Layout.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(P3_asettingmore.this, P3_asetting_percentageslist.class);
				// This target reads the id under his_uid rather than uid, and it is not started
				// for a result, so closing it never reaches onActivityResult.
				Bundle bdl = new Bundle();
				bdl.putString("his_uid",uid);
				mIntent.putExtras(bdl);
				startActivity(mIntent);
			}	           		   
		});
		//设置更多之交易记录
		recordlist_Layout=(LinearLayout)findViewById(R.id.recordlist_Layout);
		recordlist_Layout.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(P3_asettingmore.this, P3_asetting_setrecordlist.class);
				startActivityForResult(mIntent,ONLY_RETURN);
			}	           		   
		});
		//设置更多之登陆密码
		modifyloginpassword_Layout=(LinearLayout)findViewById(R.id.modifyloginpassword_Layout);
		modifyloginpassword_Layout.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(P3_asettingmore.this, P3_asetting_setloginpassword.class);
				startActivityForResult(mIntent,ONLY_RETURN);
			}	           		   
		});
		//设置更多之支付密码
				modifypaypassword_Layout=(LinearLayout)findViewById(R.id.modifypaypassword_Layout);
				modifypaypassword_Layout.setOnClickListener(new Button.OnClickListener(){
					public void onClick(View v) {
						Intent mIntent = new Intent();
						mIntent.setClass(P3_asettingmore.this, P3_asetting_setpaypassword.class);
						startActivityForResult(mIntent,ONLY_RETURN);
					}	           		   
				});
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// A result code of 0 forces the branch to 0; any other code keeps requestCode. Because
		// every launch here uses ONLY_RETURN (0), both paths reach the same case: resultCode -1
		// with requestCode 0 gives 0, and resultCode 0 with any requestCode also gives 0.
		int requestCodeCorrect = resultCode==0 ? 0:requestCode;//使得在不等于0的情况下读到requestCode
		switch(requestCodeCorrect){
		// The only case just logs, so returning from a sub-screen never refreshes this menu.
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
		}
	}
		
}
