/*
 * Shows the user's account balance and points and lets them pick a fixed recharge amount before
 * handing off to a confirmation screen. get_accountinfos fetches the account data by uid when the
 * screen starts and whenever the title or the waiting panel is tapped. Until it answers, the
 * content layout is hidden behind a waiting panel; a failure leaves that panel showing a failure
 * image, and tapping it retries. The radio group keeps recharge_money matched to the chosen label,
 * and submit passes it with uid to P3_asetting_setrechargeconfirm, whose return triggers a fresh
 * fetch.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//充值

public class P3_asetting_setrecharge extends Activity {
	String uid;
	GlobalData gdata;

	private TextView accountnum_TV; //账户余额
	private TextView accountintegration_TV; //账户积分
	
	private Button submit_Btn;
	
	private LinearLayout contain_Layout;
	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	
	private Button return_backBtn;
	/**
	 * Used both as the request code for the confirmation screen and as the result code that
	 * onActivityResult answers with a refresh.
	 */
	private final int ONLY_RETURN = 0;
	private AlertDialog processDialog = null;
	ImageView  list_Btn;
	private TextView show_Title;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_setrecharge);
		gdata = (GlobalData) getApplicationContext();
		uid = gdata.getuid() + "";

		
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
				
		//菊花
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		// Content stays hidden until the first fetch succeeds, so the balance fields are never
		// shown before data arrives.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// The panel is only visible while content is hidden (loading or failed), so a tap only
		// resets the animation and text before fetching again.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				get_accountinfos(uid);
			}
		});
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(0, intent);
				finish();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// A title tap forces a full reload, hiding content first because it may currently be
		// visible.
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_accountinfos(uid);
			}
		});
		
		list_Btn=(ImageView)findViewById(R.id.list_Btn);
		list_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("uid", uid);
				intent.setClass(P3_asetting_setrecharge.this,P3_asetting_setrechargemylist.class);
				startActivity(intent);
			}
		});
		
		accountnum_TV = (TextView) findViewById(R.id.accountnum_TV);
		accountintegration_TV = (TextView) findViewById(R.id.accountintegration_TV);
		
		submit_Btn=(Button)findViewById(R.id.submit_Btn);
		submit_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// recharge_money starts empty, so submit is refused until a listed amount is
				// chosen.
				if(recharge_money.equals("") || recharge_money.equals("null")){
					Toast.makeText(P3_asetting_setrecharge.this, "充值金额没有选择！", 1000).show();
				}else{
					Intent intent = new Intent();
					intent.putExtra("uid", uid);
					intent.putExtra("recharge_money", recharge_money);
					intent.setClass(P3_asetting_setrecharge.this,P3_asetting_setrechargeconfirm.class);
					// Started for a result so that returning from confirmation refreshes the
					// balance in onActivityResult.
					startActivityForResult(intent, ONLY_RETURN);
				}	
			}
		});
		
		radioGroup = (RadioGroup) findViewById(R.id.money_num);
		money_num500 = (RadioButton) findViewById(R.id.money_num500);
		money_num300 = (RadioButton) findViewById(R.id.money_num300);
		money_num200 = (RadioButton) findViewById(R.id.money_num200);
		money_num100 = (RadioButton) findViewById(R.id.money_num100);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The amount is derived from the checked button's label, for example "200元" gives
				// "200"; any other label clears the amount so submit refuses it.
				RadioButton me = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
				String money=me.getText().toString();
				if(money.equals("100元")){
					recharge_money="100";
				}
				else if(money.equals("200元")){
					recharge_money="200";
				}
				else if(money.equals("300元")){
					recharge_money="300";
				}
				else if(money.equals("500元")){
					recharge_money="500";
				}else{
					recharge_money="";
				}
				}
			});
		// First load, matching the waiting state set above.
		get_accountinfos(uid);
	}
	private RadioGroup radioGroup=null;
	private RadioButton money_num100;
	private RadioButton money_num200;
	private RadioButton money_num300;
	private RadioButton money_num500;
	/**
	 * Only written by the radio listener; read by the submit handler.
	 */
	String recharge_money="";
	
	/**
	 * Sends a GET with uid as a query parameter; the reply must be a JSON array whose first object
	 * holds account_num, shown with a ￥ prefix, and account_integration.
	 */
	private void get_accountinfos(String uid) {
		String url = "http://www.app-backend.example/api/p3/php/asetting/recharge/get_myaccountinfos.php?uid="
				+ uid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("连接到这里正常1");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);
				try {
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					System.out.println("成功运行到这里3");
					accountnum_TV.setText("￥"+statusJson.getString("account_num"));
					accountintegration_TV.setText(statusJson.getString("account_integration"));
					// On success the panel image becomes zz_right and the panel is hidden,
					// revealing the filled content.
					zz_loading.setMovieResource(R.drawable.zz_right);
					waitting_text.setText("获取数据成功");
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					
				} catch (JSONException e) {
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,请再试一次");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,请再试一次");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		int rCode = ONLY_RETURN;
		System.out.println("resultCode是：" + resultCode);

		// A result code other than ONLY_RETURN is replaced by the request code. The only request
		// sent uses ONLY_RETURN, so result 0, or -1 with request 0, both reach the refresh case.
		if (resultCode == ONLY_RETURN) {
			resultCode = rCode;
		} else {
			resultCode = requestCode;
		}

		switch (resultCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			get_accountinfos(uid);
			break;
		}
	}
	
	/**
	 * Only the first back-key event finishes with result 0; repeats of a held key go to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(0, intent);
			finish();

			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
