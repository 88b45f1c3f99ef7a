/*
 * Lets the user view and change a signature text for the user whose id arrives in the "uid" extra.
 * onCreate wires the views and calls Get_data, which fetches the current signature over HTTP GET
 * and writes it into name_Tv. The save button starts disabled and is turned on by whichever
 * Get_data callback runs, so the first save cannot happen before that request finishes. A valid
 * click hands off to Sava_data, which posts uid and text behind a blocking progress dialog. Both
 * responses are read as a JSON array whose first object holds the field.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_myinfos_setsignature extends Activity {
	
	String uid;
	private Button save_Btn;
	private Button return_backBtn;				//返回按钮
	EditText name_Tv;
	private LinearLayout emptyspace_LinearLayout;//空白位置
	private TextView show_Title;//标题栏
	private AlertDialog processDialog = null;//处理框
	
	GlobalData gdata;	//全局对象ZZT
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_myinfos_setsignature);
		
		// getExtras() returns null when the starting Intent has no extras, so callers must always
		// pass a "uid" string extra.
		uid= getIntent().getExtras().getString("uid");//用户ID
		
		//返回
		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result code 0 is Activity.RESULT_CANCELED, and the empty Intent carries no data
				// back to the caller.
				setResult(0, intent);
				finish();
			}
		});

		name_Tv=(EditText) findViewById(R.id.name_Tv);//名称
		show_Title=(TextView) findViewById(R.id.show_Title);//标题
		// Tapping the title reloads from the server and overwrites whatever has been typed but not
		// saved.
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Get_data(uid);
			}
		});
		
		Get_data(uid);
		
		save_Btn=(Button) findViewById(R.id.save_Btn);
		// Kept off until a Get_data callback turns it on.
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled first to block repeat taps; each rejecting branch below turns it back
				// on, and the accepting branch leaves that to Sava_data's callbacks.
				save_Btn.setEnabled(false);
				if(name_Tv.getText().toString().equals("")){
					save_Btn.setEnabled(true);
					Toast.makeText(com.telsania.p3_activitys.P3_myinfos_setsignature.this, "还没有输入个性答名",1000).show();
				}else{
					// length() counts UTF-16 chars: "abcd" (4) is rejected, "abcde" (5) passes, 55
					// passes and 56 is rejected.
					if(name_Tv.getText().toString().length()<5){
						save_Btn.setEnabled(true);
						Toast.makeText(com.telsania.p3_activitys.P3_myinfos_setsignature.this, "个性答名太短",1000).show();
					}else{
						if(name_Tv.getText().toString().length()>55){
							save_Btn.setEnabled(true);
							Toast.makeText(com.telsania.p3_activitys.P3_myinfos_setsignature.this, "个性答名太长",1000).show();
						}else{
							Sava_data(uid);
						}
					}
				}
			}
		});
		
		//点击emptyspace_LinearLayout刷新页面
		emptyspace_LinearLayout=(LinearLayout) findViewById(R.id.emptyspace_LinearLayout);
		emptyspace_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Get_data(uid);
			}
		});
	}
	
	//获取网络数据
	private void Get_data(String uid){
		// uid is appended to the query string as is.
		String url = "http://www.app-server.example/zzt/p3/php/myinfos/get_signatureinfos.php?uid="+uid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("连接到这里正常1");
		fh.get(url,
			new AjaxCallBack<String>() {
				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(String t) {
					System.out.println("成功到这里2");
					System.out.println(t);
					JSONObject statusJson = null;
					try {
						// 服务器请求正常
						JSONArray array = new JSONArray(t);
						statusJson = array.getJSONObject(0);
						System.out.println("成功运行到这里3");
						save_Btn.setEnabled(true);
						name_Tv.setText(statusJson.getString("user_signature"));
					} catch (JSONException e) {
						Toast.makeText(P3_myinfos_setsignature.this, "连接异常",1000).show();
						save_Btn.setEnabled(true);
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Toast.makeText(com.telsania.p3_activitys.P3_myinfos_setsignature.this, "获取数据库信息失败", 1000).show();
					save_Btn.setEnabled(true);
				}
			});
	}
	
	//保存到数据库
	void Sava_data(String uid) {
		//进入处理状态
		processDialog = new AlertDialog.Builder(P3_myinfos_setsignature.this)
				.create();
		// Not cancelable, so Back or an outside tap cannot close it; only the POST callbacks below
		// dismiss it.
		processDialog.setCancelable(false);
		processDialog.show();
		// Called after show() so the custom layout replaces the dialog's content, which is built
		// on first show.
		processDialog.getWindow().setContentView(
				R.layout.common_processdialog
		);
		GifView processGIF = (GifView) processDialog.getWindow().findViewById(
				R.id.process_GIF);
		processGIF.setMovieResource(R.drawable.zz_waitting);
		TextView processTV =(TextView) processDialog.getWindow().findViewById(
				R.id.processtext_TV
		);
		processTV.setText("正在为保存签名　……");
		
		// Read again here, so the text posted is the text that just passed the length checks.
		String user_signature=name_Tv.getText().toString();
		//提交到服务器保存
		String url = "http://www.app-server.example/zzt/p3/php/myinfos/save_signaturedata.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();   //建立参数
		params.put("uid", uid);
		params.put("user_signature", user_signature);
		FinalHttp fh = new FinalHttp();
		fh.post(
			url,
			params,
			new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					System.out.println("开始匹配帐户密码……");
				}
				@Override
				public void onSuccess(String t) {
					System.out.println("提交成功……");
					System.out.println(t);
					System.out.println("1111");
					JSONObject statusJson = null;
					try {
						// 服务器请求正常
						JSONArray array = new JSONArray(t);
						statusJson = array.getJSONObject(0);
						// Only the exact string "yes" counts as success; any other value shows the
						// failure toast.
						String res_str = statusJson.getString("res_str");
                		Log.e("Json ", statusJson.toString());
                		
                		// Every outcome, including parse errors and network failure, dismisses the
                		// dialog and re-enables the save button.
                		if(res_str.equals("yes")){
                			//处理完成，关闭Dialog
            				processDialog.dismiss();
                			Toast.makeText(
            	    				P3_myinfos_setsignature.this,"保存成功！",
            	    				1000)
            	    				.show();
            				save_Btn.setEnabled(true);
                		}else{
                			//处理完成，关闭Dialog
            				processDialog.dismiss();
                			Toast.makeText(
            	    				P3_myinfos_setsignature.this,"保存失败！",
            	    				1000)
            	    				.show();
                			save_Btn.setEnabled(true);
                		}
					} catch (JSONException e) {
						//处理完成，关闭Dialog
						processDialog.dismiss();
                		Toast.makeText(
            				P3_myinfos_setsignature.this,"保存失败！",
            				1000)
            				.show();
                		save_Btn.setEnabled(true);
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					//处理完成，关闭Dialog
					processDialog.dismiss();
            		Toast.makeText(
		    				P3_myinfos_setsignature.this,"保存失败！",
		    				1000)
		    				.show();
            		save_Btn.setEnabled(true);
				}
			});
	}
	
	// 按键监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a held Back key finishes the activity; auto-repeat events
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(0, intent);
			finish();
			return true;
		} else {
			// 如果不是back键正常响应
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
}
