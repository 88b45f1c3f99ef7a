/*
 * Shows one cash-out (tocash) record and lets the user approve it with a six-digit pay password.
 * onCreate binds the views, keeps the details hidden behind a loading panel and calls
 * get_tocashdetailinfos. That request posts tcid and my_uid; on a reply it can parse, it fills the
 * detail fields, reveals them and enables or disables submit_Btn according to the server's
 * submit_right. Submitting opens a password dialog whose confirm button posts the password with
 * the same tcid and my_uid, then branches on the returned res_str. Every way out (return button,
 * Back key, successful approval) sets result code 0 and finishes.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.gridpasswordview.GridPasswordView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_asetting_tocashlistdetail extends Activity {
	/*****************************读取全局变量******************************/
	GlobalData gdata;
	/**
	 * Both values are set in onCreate before the first request, and both POSTs send them as form
	 * fields.
	 */
	String my_uid="0";
	String tcid="0";
	private GifView zz_loading;
	private LinearLayout contain_Layout, waitting_Layout;
	private TextView waitting_text,show_Title;
	private TextView tocash_money,tocash_state,my_role,my_rate,tocash_addtime;
	private TextView tocash_paytime,my_registmobile,my_truename,my_idnumber,my_accountbank,my_bankaccount;
	private Button return_backBtn,submit_Btn; //页面回退，提交按钮
	
	/*****************************自定义模块******************************/
	private Dialog Common_paydialog = null;
	/**
	 * Shown over the password dialog while the approval request is in flight; it is
	 * non-cancelable, so every callback branch must dismiss it or the screen stays blocked.
	 */
	private AlertDialog processDialog = null;
	int canchange;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_tocashlistdetail);
		gdata = (GlobalData) getApplicationContext();
		my_uid=gdata.getuid()+"";
		// The launching Intent must carry extras with a "tcid" string, because getExtras() is
		// dereferenced directly and an Intent with no extras fails here.
		tcid=this.getIntent().getExtras().getString("tcid");
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		// 8 and 0 are View.GONE and View.VISIBLE: the details stay hidden and the loading panel
		// shows until get_tocashdetailinfos reveals them.
		contain_Layout.setVisibility(8);
		waitting_Layout.setVisibility(0);
		// The loading panel doubles as the retry button after a failed load; it only resets the
		// animation and text because it is already the visible panel at that point.
		waitting_Layout.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				get_tocashdetailinfos();
			}
		});	
		// 点击标题重新获取数据
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Unlike the retry panel, the title can be tapped while the details are showing, so it
		// also swaps back to the loading panel before fetching again.
		show_Title.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(8);
				waitting_Layout.setVisibility(0);
				get_tocashdetailinfos();
			}
		});		
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				Intent mIntent = new Intent();
                // Result code 0 is used on every way out of this screen, so a caller cannot tell
                // an approval from a plain return by the code alone.
                setResult(0, mIntent);					
				finish();				
			}	           		   
		});
	
		submit_Btn = (Button)findViewById(R.id.submit_Btn);
		submit_Btn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {					
				// A new dialog is built on each tap; it is non-cancelable, so only the cancel
				// button or a successful approval closes it.
				Common_paydialog =new Dialog(P3_asetting_tocashlistdetail.this,R.style.dialog);
				Common_paydialog.setCancelable(false);
				Common_paydialog.show();
				Common_paydialog.getWindow().setContentView(R.layout.common_paydialog);	
				final GridPasswordView gv =(GridPasswordView)Common_paydialog.getWindow().findViewById(R.id.gv);
				final TextView msg_rstv = (TextView)Common_paydialog.getWindow().findViewById(R.id.msg_rstv);
				
				Button cancel_Btn = (Button)Common_paydialog.getWindow().findViewById(R.id.cancel_Btn);
				cancel_Btn.setOnClickListener(new Button.OnClickListener(){
					public void onClick(View v) {					
						Common_paydialog.dismiss();	//关闭密码输入框
						submit_Btn.setEnabled(true); //重新可提交表格
					}
				});
				//确认按钮：校验密码并提交承兑
				final Button confirm_Btn = (Button)Common_paydialog.getWindow().findViewById(R.id.confirm_Btn);
				confirm_Btn.setOnClickListener(new Button.OnClickListener(){
					public void onClick(View v) {		
						// Disabling first stops a second tap from sending a duplicate request;
						// every outcome except "yes" turns the button back on.
						confirm_Btn.setEnabled(false);  //设置填写按钮不可用
						String password = gv.getPassWord()+ "";						
						// Only a full six-character entry is sent: empty and short input are
						// rejected locally without a network call, so for example a four-digit
						// entry gets the incomplete-password message.
						if(password.equals("")){
							msg_rstv.setText("还没有输入密码呢!");
							confirm_Btn.setEnabled(true);
						}else if(password.length()<6){
							msg_rstv.setText("密码输入不全!");
							confirm_Btn.setEnabled(true);
						}else{
							//显示"正在为您承兑……"等待dialog
							msg_rstv.setText("");
							processDialog = new AlertDialog.Builder(P3_asetting_tocashlistdetail.this).create();
							processDialog.setCancelable(false);
							processDialog.show();
							processDialog.getWindow().setContentView(R.layout.common_processdialog);
							GifView process_GIF = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
							process_GIF.setMovieResource(R.drawable.zz_waitting);	
							TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
							processtext_TV.setText("正在为您承兑……");
							String url = "http://www.service.example/app/p3/php/asetting/submit_tocash.php";
							System.out.println(url);
							AjaxParams params = new AjaxParams();
							params.put("my_uid",my_uid);
							params.put("tcid",tcid);
							params.put("password",password);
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
									try {										
										// The reply must be a JSON array whose first object holds
										// res_str; a non-array body or a missing key throws
										// JSONException and is reported the same way as a network
										// failure.
										JSONArray json = new JSONArray(t);
										JSONObject statusJson = json.getJSONObject(0);
										String res_str = statusJson.getString("res_str");
										// "yes" closes both dialogs and finishes; "wrong",
										// "noright" and "lower" keep the password dialog open with
										// a specific message so the user can try again; any other
										// value gets a generic failure message.
										if(res_str.equals("yes")){
											msg_rstv.setText("承兑成功!");
											confirm_Btn.setEnabled(false);
											Common_paydialog.dismiss();
											processDialog.dismiss();
											Toast.makeText(P3_asetting_tocashlistdetail.this, "承兑成功！",1000).show();
											//返回上一页
											Intent mIntent = new Intent();
							                setResult(0, mIntent);					
											finish();	
										}else if(res_str.equals("wrong")){
											msg_rstv.setText("承兑密码错误");
											processDialog.dismiss();
											confirm_Btn.setEnabled(true);
											Toast.makeText(P3_asetting_tocashlistdetail.this, "承兑密码错误！",1000).show();
										}else if(res_str.equals("noright")){
											msg_rstv.setText("非管理员,无权进行承兑");
											processDialog.dismiss();
											confirm_Btn.setEnabled(true);
											Toast.makeText(P3_asetting_tocashlistdetail.this, "你无权进行承兑！",1000).show();	
										}else if(res_str.equals("lower")){
											msg_rstv.setText("余额低于兑现协议余额");
											processDialog.dismiss();
											confirm_Btn.setEnabled(true);
											Toast.makeText(P3_asetting_tocashlistdetail.this, "余额低于兑现协议余额！",1000).show();
										}else{
											msg_rstv.setText("承兑失败");	
											processDialog.dismiss();
											confirm_Btn.setEnabled(true);
											Toast.makeText(P3_asetting_tocashlistdetail.this, "承兑失败！",1000).show();
										}
									} catch (JSONException e) {
										msg_rstv.setText("网络异常,承兑失败");	
										processDialog.dismiss();
										confirm_Btn.setEnabled(true);
										Toast.makeText(P3_asetting_tocashlistdetail.this, "承兑失败！",1000).show();								
									}	
								}
								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									msg_rstv.setText("网络异常,承兑失败");	
									processDialog.dismiss();
									confirm_Btn.setEnabled(true);
									Toast.makeText(P3_asetting_tocashlistdetail.this, "承兑失败！",1000).show();	
								}						
							});							
						}
					}	           		   
				});  				
			}	           		   
		});	
		//界面明细
		tocash_money = (TextView) findViewById(R.id.tocash_money);
		tocash_state = (TextView) findViewById(R.id.tocash_state);
		my_role = (TextView) findViewById(R.id.my_role);
		my_rate = (TextView) findViewById(R.id.my_rate);
		tocash_addtime = (TextView) findViewById(R.id.tocash_addtime);
		tocash_paytime = (TextView) findViewById(R.id.tocash_paytime);
		my_registmobile = (TextView) findViewById(R.id.my_registmobile);
		my_truename = (TextView) findViewById(R.id.my_truename);
		my_idnumber = (TextView) findViewById(R.id.my_idnumber);
		my_accountbank = (TextView) findViewById(R.id.my_accountbank);
		my_bankaccount = (TextView) findViewById(R.id.my_bankaccount);
		
		get_tocashdetailinfos();
	}
	
	/**
	 * Fetches the detail record for tcid as seen by my_uid. It is called from onCreate, the retry
	 * panel and the title; each call starts its own request, so overlapping taps can fill the
	 * fields more than once.
	 */
	private void get_tocashdetailinfos() {
		String url = "http://www.service.example/app/p3/php/asetting/get_tocashdetailinfos.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("tcid",tcid);
		params.put("my_uid",my_uid);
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
				try {										
					JSONArray json = new JSONArray(t);
					JSONObject statusJson = json.getJSONObject(0);
					//更新界面文本
					String res_str = statusJson.getString("res_str");
					// getString throws when a key is absent, so one missing field sends the whole
					// reply to the failure screen, even if earlier fields were already written.
					tocash_money.setText(statusJson.getString("tocash_money"));
					tocash_state.setText(statusJson.getString("tocash_state"));
					tocash_addtime.setText(statusJson.getString("tocash_addtime"));
					tocash_paytime.setText(statusJson.getString("tocash_paytime"));
					my_role.setText(statusJson.getString("my_role"));
					my_rate.setText(statusJson.getString("my_rate"));
					my_registmobile.setText(statusJson.getString("my_registmobile"));
					my_truename.setText(statusJson.getString("my_truename"));
					my_idnumber.setText(statusJson.getString("my_idnumber"));
					my_accountbank.setText(statusJson.getString("my_accountbank"));
					my_bankaccount.setText(statusJson.getString("my_bankaccount"));
					
					
					//显示内容区域
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					// submit_text is shown either way; only a submit_right of "yes" lets the user
					// open the password dialog.
					if(statusJson.getString("submit_right").equals("yes")){
						submit_Btn.setText(statusJson.getString("submit_text"));
						submit_Btn.setEnabled(true);
					}else{
						submit_Btn.setText(statusJson.getString("submit_text"));
						submit_Btn.setEnabled(false);
					}
				} catch (JSONException e) {
					// Showing the failure animation in the loading panel makes that panel the
					// tap-to-retry target wired up in onCreate.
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isback = false;

		// Only the first press of Back is handled (repeat count 0), ending the screen like the
		// return button; returning true consumes the event so the default Back handling does not
		// also run, while held-key repeats and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent mIntent = new Intent();
            setResult(0, mIntent);					
			finish();
			isback = true;
		} else {
			isback = super.onKeyDown(keyCode, event);
		}

		return isback;
	}
}
