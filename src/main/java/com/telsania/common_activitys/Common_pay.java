/*
 * Shows the wallet balance and amount owed for one order, then takes a six-digit payment password
 * and submits the payment. onCreate wires the views and calls get_infos, which fetches the balance
 * and order amount, fills accountnum and consumenum, and unlocks the submit button. Submitting
 * compares those two fields and, if the balance covers the amount, opens a non-cancelable password
 * dialog whose confirm button posts uid, order id and password. The activity finishes with
 * RESULT_CANCELED after a successful payment, the return button or the back key.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.gridpasswordview.GridPasswordView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_pay  extends Activity {
	/**
	 * Application object cast to GlobalData; read only once here, to get the user id.
	 */
	GlobalData gdata;
	String oid;
	private Dialog Common_paydialog = null;
	private AlertDialog processDialog = null;
	/**
	 * Both amounts stay 0.00 until get_infos parses them, and the submit checks treat zero as not
	 * loaded.
	 */
	Double accountnum = 0.00;
    Double consumenum = 0.00;
    private LinearLayout contain_Layout,waitting_Layout;
	private GifView zz_loading;
    private TextView waitting_text,show_Title;
	/**
	 * Kept as a String because it is sent directly as a request parameter.
	 */
	String my_uid ="0";
    private Button return_backBtn,submit_Btn;
    TextView account_number,consume_number;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_pay);
		
		// The launching intent must carry a "list_id" extra; it is the order id used by both
		// requests.
		Bundle bundle = this.getIntent().getExtras();
		oid = bundle.getString("list_id");
		
		gdata =  (GlobalData) getApplicationContext();
		my_uid = gdata.getuid()+"";	 

		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
	    zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout =  (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		// Starts in the waiting state; the content is shown only after get_infos succeeds.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting area retries the fetch. Visibility is not reset here because this
		// area is already the one on screen.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_infos();
			}
		});	
		
		
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title reloads even when content is already shown, so the waiting area must
		// be made visible first.
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_infos();
			}
		});
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Common_pay.this.setResult(RESULT_CANCELED, intent);
				Common_pay.this.finish();
			}
		});
		
		submit_Btn = (Button) findViewById(R.id.submit_Btn);
		// Stays disabled until get_infos succeeds, so the amount checks below never run on the
		// 0.00 defaults from a first load.
		submit_Btn.setEnabled(false);
		submit_Btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Disabled at once to stop repeated taps. Each error branch re-enables it; in the
				// dialog branch only the cancel button does.
				submit_Btn.setEnabled(false);
				System.out.println("accountnum为：" + accountnum);
				System.out.println("consumenum为：" + consumenum);
				// With a balance of 50.0 and an order of 80.0, 80.0 > 50.0, so this toast shows
				// and nothing is sent.
				if (consumenum > accountnum) {
					Toast.makeText(Common_pay.this, "示例钱包余额不足！", 1000).show();
					submit_Btn.setEnabled(true);
				}
				else if(consumenum == 0){
					submit_Btn.setEnabled(true);
					Toast.makeText(Common_pay.this, "消费金额未能正确读取！", 1000).show();	
					
				}else if(accountnum == 0){
					submit_Btn.setEnabled(true);
					Toast.makeText(Common_pay.this, "示例钱包余额未能正确读取！", 1000).show();	
					
				} else {
					Common_paydialog = new Dialog(Common_pay.this, R.style.dialog);
					// Not cancelable, so the back key and outside taps can't close it. This keeps
					// the cancel button as the path that re-enables submit.
					Common_paydialog.setCancelable(false);
					Common_paydialog.show();
					Common_paydialog.getWindow().setContentView(R.layout.common_paydialog);
	              
					final GridPasswordView gv = (GridPasswordView) Common_paydialog.getWindow().findViewById(R.id.gv);
					final TextView msg_rstv = (TextView) Common_paydialog.getWindow().findViewById(R.id.msg_rstv);
					final Button cancel_Btn = (Button) Common_paydialog.getWindow().findViewById(R.id.cancel_Btn);
					cancel_Btn.setOnClickListener(new OnClickListener() {				
						@Override
						public void onClick(View v) {
							Common_paydialog.dismiss();
							submit_Btn.setEnabled(true);
							
						}
					});
					
					final Button confirm_Btn = (Button) Common_paydialog.getWindow().findViewById(R.id.confirm_Btn);
					confirm_Btn.setOnClickListener(new OnClickListener() {				
						
						@Override
						public void onClick(View v) {
							// Disabled for the whole request; every response path below re-enables
							// it except success.
							confirm_Btn.setEnabled(false);
						    // Appending "" turns a null password into the text "null", which then
						    // fails the length check.
						    String password = gv.getPassWord()+ "";
						    if (password.equals("")) {
								msg_rstv.setText("还没有输入密码呢!");
								confirm_Btn.setEnabled(true);

							}else if (password.length() < 6) {	
								msg_rstv.setText("密码输入不全!");
								confirm_Btn.setEnabled(true);
								
							}else{
								msg_rstv.setText("");
								processDialog = new AlertDialog.Builder(Common_pay.this).create();
								// The progress dialog also can't be dismissed by the user; only
								// the response callbacks close it.
								processDialog.setCancelable(false);
								processDialog.show();
								processDialog.getWindow().setContentView(R.layout.common_processdialog);

								GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
								process_GIF.setMovieResource(R.drawable.zz_waitting);
								TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
								processtext_TV.setText("正在为您支付……");
								
					            String url = "http://pay.example/app/p3/php/asetting/update_submitorder.php";
								
								System.out.println(url);
								AjaxParams params = new AjaxParams();
								params.put("my_uid", my_uid);
								params.put("oid", oid);
								params.put("password", password);

		
								FinalHttp fh = new FinalHttp();
								// POST with the password in the form body; the reply is handled in
								// onSuccess or onFailure.
								fh.post(url, params, new AjaxCallBack<String>() {
									@Override
									public void onStart() {
										System.out.println("开始匹配帐户密码……");
									}

									@Override
									public void onSuccess(String t) {
										System.out.println("提交成功……");
										System.out.println(t);
									    try {								    	
									    	// Expects a JSON array whose first object has a
									    	// "res_str" field.
									    	JSONArray jsonarray = new JSONArray(t);
									    	JSONObject statusJson = jsonarray.getJSONObject(0);
									    	String res_str = statusJson.getString("res_str");
									    	System.out.println("返回值:"+res_str);
									    	// "yes" closes both dialogs and finishes the activity.
									    	if(res_str.equals("yes")){
										    	msg_rstv.setText("支付成功!");
										    	confirm_Btn.setEnabled(false);
										    	Common_paydialog.dismiss();
												processDialog.dismiss();
												Toast.makeText(Common_pay.this, "支付成功！", 1000).show();
												Intent intent = new Intent();
												Common_pay.this.setResult(RESULT_CANCELED, intent);
												Common_pay.this.finish();
									    	}
									    	else if(res_str.equals("wrong")){
									    		msg_rstv.setText("支付密码错误");
									    		processDialog.dismiss();
									    		confirm_Btn.setEnabled(true);
										    	Toast.makeText(Common_pay.this, "支付密码错误！", 1000).show();
									    	}else{
									    		msg_rstv.setText("支付失败");
									    		processDialog.dismiss();
									    		confirm_Btn.setEnabled(true);
										    	Toast.makeText(Common_pay.this, "支付失败！", 1000).show();
									    	}
									    } catch (JSONException e) {
									    	msg_rstv.setText("网络异常,支付失败");
									    	processDialog.dismiss();
									    	confirm_Btn.setEnabled(true);
										   Toast.makeText(Common_pay.this, "支付失败！", 1000).show();
									    }
									}

									@Override
									public void onFailure(Throwable t, int errorNo,
											String strMsg) {
								        // Transport errors leave the password dialog open and
								        // re-enable confirm for another attempt.
								        msg_rstv.setText("网络异常,支付失败");
								    	processDialog.dismiss();
								    	confirm_Btn.setEnabled(true);
									    Toast.makeText(Common_pay.this, "支付失败！", 1000).show();
									}
								});
							}
						}   
					});
				}
			}
		});
		
		
		account_number = (TextView) findViewById(R.id.account_number);
		consume_number = (TextView) findViewById(R.id.consume_number);
		
	   	// Initial load; runs after every view used by the callbacks has been looked up.
	   	get_infos();	
	}
	/**
	 * Fetches the order's pay info by GET with list_id = oid. On success it fills the display
	 * texts and the numeric amounts, enables submit and shows the content; on a parse or network
	 * error it shows the retry state.
	 */
	private void get_infos() {
       	String url ="http://pay.example/app/p3/php/asetting/get_orderpayinfos.php?list_id=" + oid;		
		System.out.println(url);
  		FinalHttp fh = new FinalHttp(); 
		System.out.println("正在获取数据");
  		fh.get(url, new AjaxCallBack<String>() {
  			 
  			@Override
  			 public void onStart() {

			}
  			 		
  			@Override
			 public void onSuccess(String t) {
  				System.out.println("正在尝试");
  			    System.out.println(t);
			    try {
			    	JSONArray jsonarray = new JSONArray(t);			        		
			    	JSONObject statusJson = jsonarray.getJSONObject(0);
			    	System.out.println("获取版本数据成功");

			    	// The "...str" fields are shown as text, while the plain fields are parsed to
			    	// doubles for the comparisons, so display formatting doesn't affect the
			    	// checks.
			    	account_number.setText(statusJson.getString("account_numstr"));
			    	consume_number.setText(statusJson.getString("order_moneystr"));
			    	accountnum = Double.parseDouble (statusJson.getString("account_num"));
			    	consumenum = Double.parseDouble (statusJson.getString("order_money"));
			    	// Submit is enabled only on this path, after both amounts are set.
			    	submit_Btn.setEnabled(true);
			    	
			    	contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
			    	
			    	
			    } catch (JSONException e) {	
				    // The failure image and message invite a tap, which the waiting area's
				    // listener turns into a retry.
				    zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);	
			   	}				    	    							        	  
			  }
		     @Override
			  public void onFailure(Throwable t, int errorNo,
				       String strMsg) {
			    zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
		    }
	    });
     }
	
	//捕获按下返回按钮事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first key-down event, not on auto-repeats from a held key, so finish
		// and setResult run once per press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {		
			   Intent intent = new Intent();
			   Common_pay.this.setResult(RESULT_CANCELED, intent);
			   Common_pay.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
