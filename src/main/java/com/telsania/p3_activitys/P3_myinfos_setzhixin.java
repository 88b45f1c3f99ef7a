/*
 * Lets the user view and change a short id (user_zhixin) for the user given by the "uid" extra.
 * Get_data loads the current value into name_Tv and enables the save button when its request ends.
 * Saving takes two requests in order: the click handler checks the length and sends a GET asking
 * whether the value is free, and only a "yes" result_str calls Sava_data, which posts uid and
 * value behind a blocking progress dialog. Both flows read a JSON array and take its first object,
 * and every end of either flow re-enables the save button.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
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

public class P3_myinfos_setzhixin extends Activity {
	
	GlobalData gdata;	//全局对象ZZT
	
	String uid;
	private Button save_Btn;
	private Button return_backBtn;				//返回按钮
	EditText name_Tv;
	private LinearLayout emptyspace_LinearLayout;//空白位置
	private TextView show_Title;//标题栏
	private AlertDialog processDialog = null;//处理框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_myinfos_setzhixin);
		
		// getExtras() is null when the Intent has no extras, so callers must always supply a "uid"
		// string extra.
		uid= getIntent().getExtras().getString("uid");//用户ID

		//返回
		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result code 0 is Activity.RESULT_CANCELED; the empty Intent returns no data.
				setResult(0, intent);
				finish();
			}
		});

		name_Tv=(EditText) findViewById(R.id.name_Tv);//名称
		show_Title=(TextView) findViewById(R.id.show_Title);//标题
		// Tapping the title refetches and discards unsaved edits.
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Get_data(uid);
			}
		});
		Get_data(uid);
		
		save_Btn=(Button) findViewById(R.id.save_Btn);
		// Stays off until a Get_data callback enables it, so the check-and-save chain cannot start
		// first.
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Captured once and final so the check callback can use it; edits made while the
				// check runs do not change what is saved.
				final String zhixin=name_Tv.getText().toString();
				// Every rejecting path re-enables the button; the accepting path leaves it off
				// until the check request answers.
				save_Btn.setEnabled(false);
				if(zhixin.equals("")){
					save_Btn.setEnabled(true);
					Toast.makeText(P3_myinfos_setzhixin.this, "还没有输入知信号！",1000).show();
				}else{
					if(zhixin.length()<1){
						save_Btn.setEnabled(true);
						Toast.makeText(P3_myinfos_setzhixin.this, "知信号太短！",1000).show();
					}else{
						// The value must be 1 to 10 UTF-16 chars: "abcdefghij" (10) passes, 11
						// chars is rejected.
						if(zhixin.length()>10){
							save_Btn.setEnabled(true);
							Toast.makeText(P3_myinfos_setzhixin.this, "知信号太长！",1000).show();
						}else{
							//检查知信号是否已被使用
							String url = "http://www.app-server.example/zzt/p3/php/myinfos/check_zhixin.php?user_zhixin="+Uri.encode(zhixin)+"&uid="+uid;
							System.out.println(url);
							FinalHttp fh = new FinalHttp();
							fh.get(url,
								new AjaxCallBack<String>() {
									@Override
									public void onStart() {
										System.out.println("开始");
									}
									@Override
									public void onSuccess(String t) {
										System.out.println("正确");
										System.out.println(t);
										JSONObject statusJson = null;
										try {
											// 服务器请求正常
											JSONArray array = new JSONArray(t);
											statusJson = array.getJSONObject(0);
											String result_str=statusJson.getString("result_str");
											System.out.println("匹配结果："+result_str);
											// "yes" means the value may be used; the button is
											// re-enabled, and the modal dialog Sava_data opens
											// then covers the screen until the post ends.
											if(result_str.equals("yes")){
												save_Btn.setEnabled(true);
												Sava_data(zhixin);
											}else{
												save_Btn.setEnabled(true);
												Toast.makeText(P3_myinfos_setzhixin.this, "该知信号已被别人使用！",1000).show();
											}
										} catch (JSONException e) {
											// 数据解析出错
											save_Btn.setEnabled(true);
											Toast.makeText(P3_myinfos_setzhixin.this, "未知错误，保存失败！",1000).show();
										}
									}
									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {
										save_Btn.setEnabled(true);
										Toast.makeText(P3_myinfos_setzhixin.this, "未知错误，保存失败！",1000).show();
									}
								});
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
		// The reply is read the same way as the signature screen reads its reply, but the field is
		// "user_zhixin".
		String url = "http://www.app-server.example/zzt/p3/php/myinfos/get_zhixininfos.php?uid="+uid;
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
						// A missing "user_zhixin" key throws JSONException, so the catch shows the
						// error toast and still enables saving.
						name_Tv.setText(statusJson.getString("user_zhixin"));
					} catch (JSONException e) {
						Toast.makeText(P3_myinfos_setzhixin.this, "连接异常",1000).show();
						save_Btn.setEnabled(true);
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					save_Btn.setEnabled(true);
					Toast.makeText(P3_myinfos_setzhixin.this, "获取数据库信息失败", 1000).show();
				}
			});
	}
	
	//保存到数据库
	void Sava_data(String zhixin) {
		//进入处理状态
		processDialog = new AlertDialog.Builder(P3_myinfos_setzhixin.this)
				.create();
		// Not cancelable, so only the POST callbacks below can dismiss it.
		processDialog.setCancelable(false);
		processDialog.show();
		// Set after show() so the custom layout replaces the dialog's content, which is built on
		// first show.
		processDialog.getWindow().setContentView(
				R.layout.common_processdialog
		);
		GifView processGIF = (GifView) processDialog.getWindow().findViewById(
				R.id.process_GIF);
		processGIF.setMovieResource(R.drawable.zz_waitting);
		TextView processTV =(TextView) processDialog.getWindow().findViewById(
				R.id.processtext_TV
		);
		processTV.setText("正在保存知信号……");
		
		//提交到服务器保存
		String url = "http://www.app-server.example/zzt/p3/php/myinfos/save_zhixindata.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();   //建立参数
		params.put("uid", uid);
		// Sent under the same key that Get_data reads back.
		params.put("user_zhixin", zhixin);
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
						String res_str = statusJson.getString("res_str");
                		Log.e("Json ", statusJson.toString());
                		
                		// Only the exact string "yes" counts as saved.
                		if(res_str.equals("yes")){
                			//处理完成，关闭Dialog
            				processDialog.dismiss();
                			Toast.makeText(
            	    				P3_myinfos_setzhixin.this,"保存成功！",
            	    				1000)
            	    				.show();
            				save_Btn.setEnabled(true);
                		}else{
                			//处理完成，关闭Dialog
            				processDialog.dismiss();
                			Toast.makeText(
            	    				P3_myinfos_setzhixin.this,"保存失败！",
            	    				1000)
            	    				.show();
                			save_Btn.setEnabled(true);
                		}
					} catch (JSONException e) {
						//处理完成，关闭Dialog
						processDialog.dismiss();
                		Toast.makeText(
                				P3_myinfos_setzhixin.this,"保存失败！",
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
            				P3_myinfos_setzhixin.this,"保存失败！",
		    				1000)
		    				.show();
            		save_Btn.setEnabled(true);
				}
			});
	}
	
	// 按键监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a held Back key finishes the activity; repeats fall through
		// to the default handling.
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
