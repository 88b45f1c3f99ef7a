/*
 * Lets the user change a payment password through three six-cell grid inputs for the old password,
 * the new one and its repeat, checking them locally before posting uid, old and new password to
 * the server with FinalHttp. The save button is disabled on each press and enabled again on every
 * exit path, meaning each failed check, each server answer and a network failure, so only one
 * request runs at a time. While the request runs, a dialog that cannot be cancelled shows a wait
 * animation until a callback dismisses it. A successful change, the return button or the back key
 * ends the activity with result code 0.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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

//设置支付密码

public class P3_asetting_setpaypassword extends Activity {
	/**
	 * Taken from the application-wide GlobalData and turned into text, so it can go straight into
	 * the request parameters.
	 */
	String uid;
	GlobalData gdata;
	private GridPasswordView gridPasswordView_old; // 原密码
	private GridPasswordView gridPasswordView_new1; // 新密码
	private GridPasswordView gridPasswordView_new2; // 新密码确认
	
	private Button save_Btn;

	String password;
	private AlertDialog processDialog = null;
	
	private Button return_backBtn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_setpaypassword);
		gdata = (GlobalData) getApplicationContext();
		uid = gdata.getuid() + "";
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(0, intent);
				finish();
			}
		});

		gridPasswordView_old = (GridPasswordView) findViewById(R.id.gv_old);
		gridPasswordView_new1 = (GridPasswordView) findViewById(R.id.gv_new1);
		gridPasswordView_new2 = (GridPasswordView) findViewById(R.id.gv_new2);
		save_Btn=(Button)findViewById(R.id.save_Btn);
		save_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Disabled before any check so that repeated taps cannot start a second request;
				// every branch below enables it again.
				save_Btn.setEnabled(false);
				// Appending "" means a null from getPassWord becomes the four-character text null,
				// which the length check below still rejects.
				pw = gridPasswordView_old.getPassWord() + "";
				npw = gridPasswordView_new1.getPassWord() + "";
				cnpw = gridPasswordView_new2.getPassWord() + "";
				// Checks run in order old, new, confirmation, so only the first incomplete field
				// is reported; for example, "12345" fails because 5 < 6.
				if (pw.equals("") || pw.length() < 6) {
					Toast.makeText(P3_asetting_setpaypassword.this, "原密码还没有输入完整！", 1000).show();
					save_Btn.setEnabled(true);
				} else if (npw.equals("") || npw.length() < 6) {
					Toast.makeText(P3_asetting_setpaypassword.this, "新密码还没有输入完整！", 1000).show();
					save_Btn.setEnabled(true);
				} else if (cnpw.equals("") || cnpw.length() < 6) {
					Toast.makeText(P3_asetting_setpaypassword.this, "新密码确认还没有输入完整！", 1000).show();
					save_Btn.setEnabled(true);
				} else {
					// Both new entries must match exactly; the confirmation itself is never sent
					// to the server.
					if(!npw.equals(cnpw)){
						Toast.makeText(P3_asetting_setpaypassword.this, "新密码两次不一致！", 1000).show();
						save_Btn.setEnabled(true);
					}else{
				// 显示等待动画
						processDialog = new AlertDialog.Builder(P3_asetting_setpaypassword.this).create();
						// Not cancelable, so the back key cannot close it while the request is
						// pending.
						processDialog.setCancelable(false);
						processDialog.show();
						// The custom layout is set on the dialog window after show(), and the
						// GifView and text are then looked up in that window.
						processDialog.getWindow().setContentView(R.layout.common_processdialog);
						GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
						process_GIF.setMovieResource(R.drawable.zz_waitting);
						TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
						processtext_TV.setText("正在保存……");

						//更新密码
						String url = "http://www.app-backend.example/api/p3/php/asetting/save_paypassworddata.php";
						System.out.println(url);
						AjaxParams params = new AjaxParams();
						params.put("uid", uid);
						params.put("oldpassword", pw);
						params.put("newpassword", npw);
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
									// The reply must be a JSON array whose first object has
									// res_str: "yes" means changed, "wrong" means the old password
									// was rejected, and any other value is a general failure.
									String res_str=new JSONArray(t).getJSONObject(0).getString("res_str");
									System.out.println("返回值:"+res_str);
									if(res_str.equals("yes")){
										save_Btn.setEnabled(true);
										processDialog.dismiss();
										Toast.makeText(P3_asetting_setpaypassword.this, "支付密码修改成功！", 1000).show();
										Intent intent = new Intent();
										setResult(0, intent);
										// Only the "yes" case closes the screen; other answers
										// leave the inputs in place for another try.
										finish();
									}else if(res_str.equals("wrong")){
										save_Btn.setEnabled(true);
										processDialog.dismiss();
										Toast.makeText(P3_asetting_setpaypassword.this, "原支付密码错误！", 1000).show();
									}else{
										save_Btn.setEnabled(true);
										processDialog.dismiss();
										Toast.makeText(P3_asetting_setpaypassword.this, "支付密码修改失败！", 1000).show();
									}
								} catch (JSONException e) {
									save_Btn.setEnabled(true);
									processDialog.dismiss();
									Toast.makeText(P3_asetting_setpaypassword.this, "支付密码修改失败！", 1000).show();
								}	
							}
							
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								save_Btn.setEnabled(true);
								processDialog.dismiss();
								Toast.makeText(P3_asetting_setpaypassword.this, "支付密码修改失败！", 1000).show();
							}
						});
					}	
				}	
			   
		  }
		  
	   });
	}		

	/**
	 * Reassigned from the grids on every save press; they keep the last values entered.
	 */
	String pw = "";
	String npw = "";
	String cnpw = "";
	
	/**
	 * Only the first back-key event (repeat count 0) finishes with result 0, like the return
	 * button; repeats of a held key go to the default handling.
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
