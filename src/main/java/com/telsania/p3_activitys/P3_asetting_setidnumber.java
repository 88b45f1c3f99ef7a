/*
 * Shows the signed-in user's ID card number from the backend, lets the user edit it, and saves it
 * after local and server checks. onCreate wires the views and starts Get_data, whose callback
 * either fills the field and swaps the waiting panel for the content panel, or shows a failure
 * state that retries on tap. Saving runs in a fixed order: a non-empty check, then
 * BaseAty.IDCardValidate, then a GET asking the server whether the number is free, and Sava_data
 * posts it only when that answer is "yes". The uid read once in onCreate is shared by all three
 * requests, and both back paths finish with result code 0.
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
import com.telsania.common_activitys.BaseAty;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//设置个人中心页面内的 信息展示
public class P3_asetting_setidnumber extends Activity{
	
	private AlertDialog processDialog=null;     //正在加载对话框

	
	
	/**
	 * Application-wide state; uid below is its user id turned into a string once in onCreate and
	 * then reused by every request on this screen.
	 */
	GlobalData gdata;
	String uid;
	EditText user_idnumber;
	private Button return_backBtn;                 //返回按钮
	
	private GifView zz_loading;                    //正在加载动画gif
	private LinearLayout contain_Layout;           //主题内容layout
	private LinearLayout waitting_Layout;          //正在加载页面layout
	private TextView waitting_text;                //加载提示语
	private LinearLayout emptyspace_LinearLayout;  //点击无数据，再次获取数据
	
	private Button save_Btn;                       //提交按钮
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载页面
		setContentView(R.layout.p3_asetting_setidnumber);
	
		// The cast holds only if the application object is a GlobalData; otherwise it throws
		// ClassCastException before any view is set up.
		gdata = (GlobalData)getApplicationContext();
		uid = gdata.getuid()+""; //获取uid
		

	
	
	 
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener()
		{ 
			//按键监听函数
			public void onClick(View v) 
			{ 
				Intent intent=new Intent();
				
				// Result code 0 with an empty intent, the same as the back-key path in onKeyDown,
				// so the caller sees one outcome however the user leaves.
				setResult(0, intent);
				finish();
			} 
		});
	
		user_idnumber = (EditText)findViewById(R.id.user_idnumber);
		
		zz_loading = (GifView)findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The content stays hidden behind the waiting panel until a Get_data callback decides
		// which of the two to show.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failed load this panel shows the failure gif and retry text, so a tap restores
		// the loading look before fetching again; a tap while a load is still running starts
		// another request as well.
		waitting_Layout.setOnClickListener( new Button.OnClickListener()
		{ 
			//按键监听函数
			public void onClick(View v) 
			{ 	
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				
				Get_data(uid);
				
			} 
		});
		
		emptyspace_LinearLayout = (LinearLayout)findViewById(R.id.emptyspace_LinearLayout);
		emptyspace_LinearLayout.setOnClickListener( new Button.OnClickListener()
		{ 
			//按键监听函数
			public void onClick(View v) 
			{ 	
				// Retries the fetch without resetting the gif or text, which the callback then
				// overwrites.
				Get_data(uid);
				
			} 
		});
		
		
		save_Btn = (Button)findViewById(R.id.save_Btn);
		save_Btn.setOnClickListener(new Button.OnClickListener()
		{ 
			//按键监听函数
			public void onClick(View v) 
			{ 
				//检测身份证格式
				final String idnumber = user_idnumber.getText().toString(); //获取身份证号
				// An empty field is stopped here; otherwise this code treats an empty string from
				// IDCardValidate as a pass and shows any other return as the message.
				if(idnumber.equals("")){
					Toast.makeText(P3_asetting_setidnumber.this, "还没有输入身份证号！", 1000).show();
				}
				else{
					String idcarecheckresult = BaseAty.IDCardValidate(idnumber);
					if(!idcarecheckresult.equals(""))
					{
						Toast.makeText(P3_asetting_setidnumber.this, idcarecheckresult, 1000).show();
					}
					else{
						//向后台判断该身份证号是否已被占用，日志中不输出身份证号
						final String url="https://www.backend-host.example/zzt/p3/php/asetting/check_idnumber.php?"
								+"user_idnumber="+idnumber+"&uid="+uid; 
						System.out.println("https://www.backend-host.example/zzt/p3/php/asetting/check_idnumber.php?uid="+uid);	
						FinalHttp fh=new FinalHttp(); 
						// The reply must be a JSON array whose first object holds result_str; only
						// "yes" leads on to Sava_data, and any other value is reported as the
						// number being taken.
						fh.get(url, new AjaxCallBack<String>() {

							@Override  
							public void onStart() {//开始
								System.out.println("开始");
							}

							@Override
							public void onSuccess(String t) {//正确

								System.out.println("正确");

								System.out.println(t);
								try {  
									JSONArray jsonObjs= new JSONArray(t);
									JSONObject jsonObj=jsonObjs.getJSONObject(0);
									String result_str = jsonObj.getString("result_str");
									System.out.println("匹配结果："+result_str);
									if(result_str.equals("yes")){
										Sava_data(idnumber);
									}
									else{
										Toast.makeText(P3_asetting_setidnumber.this, "该身份证号已被使用！", 1000).show();
									}



								} catch (JSONException e) {
									// A reply that is not such an array, or that lacks result_str,
									// lands here and is shown to the user as a save failure.
									Toast.makeText(P3_asetting_setidnumber.this, "保存数据失败！", 1000).show();
								}  

							}
							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {

								Toast.makeText(P3_asetting_setidnumber.this, "保存数据失败！", 1000).show();
							}
						});
					}
				}
			} 
		});
		//进入页加载数据
		Get_data(uid);

	}


	//进入页数据加载函数
	private void Get_data(String uid){

		// Fetches the account info for uid by GET and expects a JSON array whose first object
		// holds user_idnumber; a parse error or network failure both end in the same failure
		// state, whose panel tap calls this method again.
		final String url = "https://www.backend-host.example/zzt/p3/php/asetting/get_accountinfos.php?"
				+ "uid=" + uid;
		System.out.println(url);
		FinalHttp fh=new FinalHttp();  
		System.out.println("连接到这里正常1");
		fh.get(url ,new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				
			}
			@Override
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);
				JSONObject statusJson;
				JSONArray statusList;
				try {
					statusList= new JSONArray(t);
					statusJson=statusList.getJSONObject(0);
					System.out.println("成功运行到这里3");
				
					// getString throws JSONException when the key is missing, so a reply without
					// user_idnumber also falls into the failure branch.
					user_idnumber.setText(statusJson.getString("user_idnumber"));
			
					
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}

			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);


			}
		});
	}
	//数据保存函数
	void Sava_data(String idnumber){
		//加载动画提示
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在保存数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		
		
		//提交信息到服务器
		final String url="https://www.backend-host.example/zzt/p3/php/asetting/save_idnumberdata.php"; 
		System.out.println(url);

		// uid and the number go as POST form fields; the waiting panel stays up until a callback
		// runs, and every outcome ("yes", another res_str, a parse error or a network failure)
		// brings the content back so the user can edit and retry, differing only in the toast.
		AjaxParams params=new AjaxParams();
		params.put("uid", uid);    //帐号
		params.put("user_idnumber",idnumber);

		FinalHttp fh=new FinalHttp(); 
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override  
			public void onStart() {//开始
				
				System.out.println("即将开始保存程序");
			}

			@Override
			public void onSuccess(String t) {//正确

				System.out.println("提交成功……");

				System.out.println(t);
				System.out.println("1111");
				try {  

			
					JSONArray jsonObjs = new JSONArray(t);
					JSONObject jsonObj = jsonObjs.getJSONObject(0); 
					
					// The save reply uses the key res_str, not result_str as the check reply does.
					String res_str = jsonObj.getString("res_str");
		
					Log.e("Json ", jsonObj.toString());
					if(res_str.equals("yes")){

						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						
						Toast.makeText(P3_asetting_setidnumber.this, "保存数据成功！", 1000).show();	

					}
					else{
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						Toast.makeText(P3_asetting_setidnumber.this, "保存数据失败！", 1000).show();	
					}



				} catch (JSONException e) {
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					Toast.makeText(P3_asetting_setidnumber.this, "保存数据失败！", 1000).show();
				}  

			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				Toast.makeText(P3_asetting_setidnumber.this, "保存数据失败！", 1000).show();

			}
		});
	}
	
	

	
	/**重写onKeyDown, 捕获back键*/
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = false;
		// Only the first back press (repeat count 0) finishes with result 0 like the back button;
		// repeats from a held key and all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			
			Intent intent=new Intent();


			setResult(0, intent);
			finish();
			result = true;
		}
		else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
