/*
 * Shows a confirmation screen for an investment amount passed in the "invest_money" extra, fetches
 * the user's balance and order eligibility, and lets the user submit the order. A full-screen
 * waiting layout and the content layout are swapped by every request outcome: tapping the waiting
 * layout retries the fetch. The fetch stores the balance in accountnum and list_id, and the later
 * submit check reads accountnum. A successful submit opens the detail screen with the server's new
 * id. A blocked order shows a message that opens the same detail screen for list_id, and returning
 * from there triggers a refetch.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.text.DecimalFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_asetting_setzhongchou_newinvestconfirm extends Activity {

	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView show_Title;
	private TextView waitting_text;
	private GifView zz_loading;
	private TextView invest_TV;
	private TextView accountnum_TV;
	private TextView msg_TV;
	private Button submit_Btn;
	private AlertDialog processDialog = null;
	private Button return_backBtn;
	GlobalData gdata;
	String uid;
	String invest_money;
	String accountnum;
	String list_id;
	private TextView mobilenum_TV;
	/**
	 * Never read in this class.
	 */
	private final int ONLY_RETURN = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_setzhongchou_newinvestconfirm);
		gdata = (GlobalData) getApplicationContext();
		// Concatenating with an empty string turns whatever getuid() returns into text for the
		// request parameter.
		uid = gdata.getuid() + "";
		// Throws if the activity is started without extras; a missing or non-numeric value makes
		// the parse at the price line throw too.
		invest_money = getIntent().getExtras().getString("invest_money");
		zz_loading = (GifView) this.findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) this.findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) this
				.findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_accountinfos(uid);
			}
		});
		show_Title = (TextView) this.findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_accountinfos(uid);
			}
		});
		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

		// setOnClickListener replaces the title listener set above, so a title tap runs this login
		// check and refetches without switching to the waiting view.
		show_Title = (TextView) this.findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!gdata.getIflogin()) {
					Toast.makeText(P3_asetting_setzhongchou_newinvestconfirm.this, "您还没有登录！",
							1000).show();
					return;
				} else {
					get_accountinfos(uid);
				}
			}
		});
		
		invest_TV = (TextView) this
				.findViewById(R.id.invest_TV);
		// "#.00" always prints two decimals but an optional integer part, e.g. 1234.5 becomes
		// "1234.50" and 0.5 becomes ".50".
		DecimalFormat df=new DecimalFormat("#.00");
		invest_TV.setText("￥"+df.format(Double.parseDouble(invest_money)));
		
		accountnum_TV = (TextView) this
				.findViewById(R.id.accountnum_TV);
		msg_TV = (TextView) this
				.findViewById(R.id.msg_TV);
		// Both the message and the submit button start hidden; the fetch response reveals exactly
		// one of them.
		msg_TV.setVisibility(View.GONE);
		msg_TV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("list_id", list_id);
				intent.setClass(P3_asetting_setzhongchou_newinvestconfirm.this, 
						P3_asetting_setzhongchou_investrelistdetail.class);
				// Request code 0 is what onActivityResult dispatches on to refresh the balance
				// after returning.
				startActivityForResult(intent, 0);
			}
		});
		
		submit_Btn = (Button) this
				.findViewById(R.id.submit_Btn);
		submit_Btn.setVisibility(View.GONE);
		submit_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!gdata.getIflogin()) {
					Toast.makeText(P3_asetting_setzhongchou_newinvestconfirm.this, "您还没有登录！",
							1000).show();
					return;
				} else {
					submit_data(invest_money);
				}
			}
		});
		
		// When logged out the waiting layout stays up with its loading text, and no fetch is
		// started here.
		if (!gdata.getIflogin()) {
			accountnum_TV.setText("你尚未登录！");
			return;
		} else {
			get_accountinfos(uid);
		}
	}

	// 获取帐号信息
	private void get_accountinfos(String uid) {

		String url = "http://api.example/app/p3/php/asetting/zhongchou/get_investconfireminfos.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);

		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);

				try {
					// The response must be a JSON array whose first object holds account_num and
					// order_yes; a missing key or malformed text falls into the catch and shows
					// the retry state.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					System.out.println("成功运行到这里3");
					accountnum_TV.setText(
							"￥"+
							statusJson.getString("account_num"));
					accountnum=statusJson.getString("account_num");
					
					// Only the exact string "yes" allows ordering; msg_TV and list_id are read
					// only in the other branch, so list_id keeps its previous value after an
					// allowed response.
					if(statusJson.getString("order_yes").equals("yes")){
						submit_Btn.setVisibility(View.VISIBLE);
						msg_TV.setVisibility(View.GONE);
					}else{
						submit_Btn.setVisibility(View.GONE);
						msg_TV.setVisibility(View.VISIBLE);
						msg_TV.setText(
								statusJson.getString("msg_TV"));
						list_id=statusJson.getString("list_id");
					}
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			// 失败或错误信息

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);

			}

		});
	}

	// 提交数据
	private void submit_data(String invest_money) {
		if(invest_money.equals("")){
			Toast.makeText(P3_asetting_setzhongchou_newinvestconfirm.this, "充值金额错误！",
					1000).show();
			return;	
		}else{
			// accountnum is set only by a successful fetch, so submit relies on get_accountinfos
			// having completed first; the literal text "null" is treated as missing.
			if(accountnum.equals("")||accountnum.equals("null")){
				Toast.makeText(P3_asetting_setzhongchou_newinvestconfirm.this, "帐户余额获取错误！",
						1000).show();
				return;
			}
			// Both strings are parsed as doubles, e.g. a balance "100.00" with an amount "150"
			// fails the check below and shows the insufficient-balance toast.
			double account_num=Double.parseDouble(accountnum);
			double inputinvest_money=Double.parseDouble(invest_money);
			if(account_num<inputinvest_money){
				Toast.makeText(P3_asetting_setzhongchou_newinvestconfirm.this, "知至通余额不足！",
						1000).show();
				return;
			}else{
				
				// Non-cancelable, so the user cannot start a second submit while this one runs;
				// every success, error and failure path below dismisses it.
				processDialog = new AlertDialog.Builder(this).create();
				processDialog.setCancelable(false);
				processDialog.show();
				processDialog.getWindow().setContentView(
						R.layout.common_processdialog);
				GifView process_GIF = (GifView) processDialog.getWindow()
						.findViewById(R.id.process_GIF);
				process_GIF.setMovieResource(R.drawable.zz_waitting);
				TextView processtext_TV = (TextView) processDialog.getWindow()
						.findViewById(R.id.processtext_TV);
				processtext_TV.setText("正在为您生成投资单……");
				String url = "http://api.example/app/p3/php/asetting/zhongchou/submit_confirem.php";
				System.out.println(url);
				AjaxParams params = new AjaxParams();
				params.put("uid", uid);
				params.put("invest_money", invest_money);
				System.out.println("uid:"+uid);
				System.out.println("invest_money:"+invest_money);
				FinalHttp fh = new FinalHttp();
				fh.post(url, params, new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						System.out.println("开始匹配帐户密码……");
					}
					@Override
					public void onSuccess(String t) {
						System.out.println("提交成功……");
						System.out.println(t);
						System.out.println("1111");
						try {
							JSONObject statusJson = new JSONArray(t).getJSONObject(0);
							String succeed = statusJson.getString("succeed");
							Log.e("Json ", statusJson.toString());
							// Only "1" counts as success; "2", any other value and a parse error
							// all end with the same failure toast.
							if (succeed.equals("1")) {
								String new_id=statusJson.getString("new_id");
								processDialog.dismiss();
								Toast.makeText(
										P3_asetting_setzhongchou_newinvestconfirm.this, "生成单据成功！",
										1000).show();
								Intent intent=new Intent();
								intent.putExtra("list_id", new_id);
								intent.setClass(P3_asetting_setzhongchou_newinvestconfirm.this, 
										P3_asetting_setzhongchou_investrelistdetail.class);
								// Started without a request code, so this screen stays underneath
								// and no refresh runs when the user comes back.
								startActivity(intent);
							} else if(succeed.equals("2")){
								processDialog.dismiss();
								Toast.makeText(
										P3_asetting_setzhongchou_newinvestconfirm.this, "生成单据失败！",
										1000).show();
							}else{
								processDialog.dismiss();
								Toast.makeText(
										P3_asetting_setzhongchou_newinvestconfirm.this, "生成单据失败！",
										1000).show();
							}
						} catch (JSONException e) {
							processDialog.dismiss();
							Toast.makeText(
									P3_asetting_setzhongchou_newinvestconfirm.this, "生成单据失败！",
									1000).show();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						processDialog.dismiss();
						Toast.makeText(
								P3_asetting_setzhongchou_newinvestconfirm.this, "生成单据失败！",
								1000).show();
					}

				});
				
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 根据上面发送过去的请求码来区分
		System.out.println("resultCode是：" + resultCode);
		// A result code of 0 (the user backed out) always maps to case 0; any other result falls
		// back to the request code, which is 0 for the only request this class starts, so both
		// paths refresh the balance.
		switch (resultCode == 0 ? 0 : requestCode) {
			case 0:
				System.out.println("啥也不干");
				if (!gdata.getIflogin()) {
					Toast.makeText(this, "您还没有登录！",
							1000).show();
				} else {
					get_accountinfos(uid);
				}
				break;
		}
	}
	

}
