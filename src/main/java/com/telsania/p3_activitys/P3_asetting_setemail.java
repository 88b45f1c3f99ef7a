/*
 * Lets the user change the email stored for uid. onCreate shows a waiting panel and calls
 * Get_data, which fills the email field from a GET reply. The save button first checks the text
 * locally (non-empty, matches ShareConst.isEmail), then asks the server by GET whether the address
 * is free, and only a "yes" result_str leads to Sava_data, which POSTs uid and the email and
 * reports the outcome in a toast. Every request toggles the same contain_Layout/waitting_Layout
 * pair; the back button or key finishes with RESULT_CANCELED.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ShareConst;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_asetting_setemail extends Activity{
	/*定义变量*/
	private Button return_backBtn;
	private Button save_Btn;
	EditText user_email;
	/**
	 * Set once in onCreate from GlobalData and sent with every request here: in the query strings
	 * of the check and load calls, and as a POST field in Sava_data.
	 */
	String  uid;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private LinearLayout emptyspace_LinearLayout;
	private AlertDialog	processDialog				= null;
	GlobalData gdata ;
	private TextView waitting_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_setemail);
		
		gdata = ((GlobalData) getApplicationContext());
		uid=gdata.getuid()+"";
		
		/*返回按钮 事件监听*/
		return_backBtn = (Button) findViewById(R.id.return_backBtn); // 返回主画面
		return_backBtn.setOnClickListener(new View.OnClickListener() { // 按钮监听器 返回键
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						P3_asetting_setemail.this.setResult(RESULT_CANCELED, intent);
						P3_asetting_setemail.this.finish(); // 结束Activity
					}
				});
		
		/*初始化控件*/
		user_email=(EditText)findViewById(R.id.user_registemail);
		/*加载显示动画*/
		zz_loading = (GifView) this.findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		
		/*显示初始动画*/
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		// The form stays hidden until Get_data succeeds, so the field is not edited before it
		// holds the stored value.
		waitting_Layout.setVisibility(View.VISIBLE);
		// Retry path after a failed load; the panel is already showing, so only the animation and
		// text are reset.
		waitting_Layout.setOnClickListener(new View.OnClickListener() { // 绑定监听器
					@Override
					public void onClick(View v) {
						zz_loading.setMovieResource(R.drawable.zz_waitting);
						waitting_text.setText("正在获取数据......");
						Get_data(uid);
						
					}
				});
		
		/*设置空白区域点击监听*/
		emptyspace_LinearLayout = (LinearLayout) findViewById(R.id.emptyspace_LinearLayout);
		// Reloads without switching to the waiting panel; on success the stored email overwrites
		// whatever has been typed.
		emptyspace_LinearLayout.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {		
						Get_data(uid);
					}
				});
		
		/*为保存按钮添加点击监听器*/
		save_Btn = (Button) this.findViewById(R.id.save_Btn);
		save_Btn.setOnClickListener(new Button.OnClickListener() {
							
			@Override
			public void onClick(View view) {
				// Final so the async callback below can pass this same text to Sava_data, even if
				// the field is edited while the check is pending.
				final String email = user_email.getText().toString();// 获取邮箱
				/*判断邮箱是否为空*/
				if(email.equals(""))   //如果为空
				{
					Toast waitToast = Toast.makeText(P3_asetting_setemail.this, "邮箱不能为空！", 1000);
					waitToast.show();// 显示错误
				}
				else if(!email.matches(ShareConst.isEmail)){//正则表达验证
					Toast waitToast = Toast.makeText(P3_asetting_setemail.this, "邮箱格式错误！", 1000);
					waitToast.show();// 显示错误	
				}
				else{
					//检查邮箱是否被其它人使用
					String url ="http://www.appserver.example/app/p3/php/asetting/check_email.php?user_registemail="+email+"&uid="+uid;
					System.out.println(url);
					FinalHttp fh = new FinalHttp();
					fh.get(url, new AjaxCallBack<String>() {
						@Override
						public void onStart() 
						{
							System.out.println("开始");
						}
			
						@Override
						public void onSuccess(String t) 
						{
							System.out.println("正确");
							System.out.println(t);
							JSONArray joa;
							try {
								joa = new JSONArray(t);
								JSONObject job = joa.getJSONObject(0);
								// This endpoint answers with result_str, not the res_str key the
								// save reply uses; "yes" means the address may be used and starts
								// the save, and any other value blocks it with a toast.
								String r = job.getString("result_str");
								System.out.println("匹配结果：" + r);
								if (r.equals("yes")) {
									Sava_data(email);
								} else {
									//已存在相同邮箱，不要保存
									Toast waitToast = Toast.makeText(P3_asetting_setemail.this, "该邮箱已被别人使用！", 1000);
									waitToast.show();
								}
							} catch (JSONException e) {
								Toast waitToast = Toast.makeText(P3_asetting_setemail.this, "保存失败！", 1000);
								waitToast.show();
							}
						}
			
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) 
						{
							Toast waitToast = Toast.makeText(P3_asetting_setemail.this, "保存失败！", 1000);
							waitToast.show();
						}
			
					});
				}
			}
		});
		Get_data(uid);
	}
	
	/*下载数据*/
	private void Get_data(String uid) {		
		String url = "http://www.appserver.example/app/p3/php/asetting/get_accountinfos.php?uid="+uid;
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
				// 直接用JSON工具包解析
				JSONArray joa;
				try {
					joa = new JSONArray(t);
					JSONObject job = joa.getJSONObject(0);
					System.out.println("成功运行到这里3");
					// A reply [{"user_registemail":"X"}] puts X into the field; a missing key
					// throws and switches to the failure panel instead.
					user_email.setText(job.getString("user_registemail"));
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);	
				} 
				catch (JSONException e) {
					// On failure the form stays hidden; tapping the waiting panel or the empty
					// area calls Get_data again.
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
	/*保存数据*/
	void Sava_data(String email)
	{
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在保存数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		final String tips = "保存成功！";
		final String tips1 = "保存失败！";
		String url1 = "http://www.appserver.example/app/p3/php/asetting/save_emaildata.php";
	
		System.out.println(url1);
		AjaxParams params1 = new AjaxParams();
		params1.put("uid", uid);
		params1.put("user_registemail", email);
		FinalHttp fh1 = new FinalHttp();
		fh1.post(url1, params1, new AjaxCallBack<String>() {
	
			@Override
			public void onStart() {
	
				System.out.println("即将开始保存程序");
			}
	
			@Override
			public void onSuccess(String t) {
	
				System.out.println("提交成功……");
				System.out.println(t);
	
				try {
					System.out.println("1111");
					JSONArray joa = new JSONArray(t);
					JSONObject job = joa.getJSONObject(0);
					// getString throws when res_str is missing, and the catch reports that like a
					// "no"; only the exact string "yes" counts as saved.
					String res_str = job.getString("res_str");
					Log.e("Json ",job.toString());
					if (res_str.equals("yes")) {
						
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);		
						Toast waitToast = Toast.makeText(P3_asetting_setemail.this, tips, 1000);
						waitToast.show();		
					}
					else
					{
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);		
						Toast waitToast = Toast.makeText(P3_asetting_setemail.this, tips1, 1000);
						waitToast.show();
					}
				} catch (JSONException e) {
					// 返回的不是一个Json字符串，表示出错
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);		
					Toast waitToast = Toast.makeText(P3_asetting_setemail.this, tips1, 1000);
					waitToast.show();	
				}	
			}
	
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// 这里就表示没有连接上服务器啦，或者服务器出错了
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);		
				Toast waitToast = Toast.makeText(P3_asetting_setemail.this, tips1, 1000);
				waitToast.show();	
	
			}
	
		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = true;
		// Only the first back event of a press finishes; key repeats keep retVal true and are
		// consumed without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			P3_asetting_setemail.this.setResult(RESULT_CANCELED, intent);
			P3_asetting_setemail.this.finish(); // 结束Activity
		} else {
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;
	}
	
}
