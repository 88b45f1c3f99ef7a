/*
 * Lets the user draw a new gesture pattern and keeps the latest non-empty one in new_pwd. Save
 * posts the uid and new_pwd to the server with FinalHttp. The reply is read as a JSON array; if
 * its first object's "succeed" is "1", the user info is refreshed through BaseAty.checkuser_infos,
 * a confirmation is shown and the screen closes five seconds later. Reset clears both the view and
 * new_pwd.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsania.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_lockzztSetPasswordActivity extends Activity {
	TextView unlogin_MODE,show_result;
	private GlobalData gdata;
	private LocusPassWordView lpwv;
	private Button return_backBtn,Save_pwd,Reset_pwd;
	LinearLayout clearpwd_LinearLayout;
	private AlertDialog prizeDialog = null;
	TextView show_tips;
	String new_pwd="";
	static String my_uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_lockzztsetpasswordactivity);

		show_result = (TextView) findViewById(R.id.show_result);
		show_result.setText("请绘制你的手势密码！");
		gdata = (GlobalData) getApplicationContext();
		// The uid from the application-wide GlobalData is turned into a string once, on creation,
		// and shared through the static field.
		my_uid=gdata.getuid()+"";
		lpwv = (LocusPassWordView) findViewById(R.id.screenlock);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				// An empty pattern is cleared from the view; any other pattern overwrites new_pwd,
				// so only the most recent drawing is saved.
				if(mPassword.equals("")){
					lpwv.clearPassword();
				}else{
					new_pwd=mPassword;
				}
			}
		});
		Reset_pwd = (Button) findViewById(R.id.Reset_pwd);
		Reset_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lpwv.clearPassword();
				// Emptying new_pwd makes Save refuse to post until a new pattern is drawn.
				new_pwd="";
				show_result.setText("请绘制你的手势密码！");
			}
		});
		Save_pwd = (Button) findViewById(R.id.Save_pwd);
		Save_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save_password();		
			}
		});
	}
	/*保存新设定的密码*/
	private void save_password() {
	    	// Nothing is sent while no pattern is held, and the prompt is shown again.
	    	if(new_pwd.equals("")){
	    		show_result.setText("请绘制你的手势密码！");
	    		return;
	    	}
	    	String url = "https://www.app-server.example/app/common/php/update_screenlocknewpwd.php";
	    	System.out.println(url);
	    	AjaxParams params = new AjaxParams();
	    	params.put("uid",my_uid);
	    	params.put("new_pwd",new_pwd);

	    	FinalHttp fh = new FinalHttp();
	    	fh.post(url,params,new AjaxCallBack<String>() {
	    		@Override
	    		public void onStart() 
	    		{
	    			System.out.println("即将开始保存程序");	    		
	    		}			
	    		@Override
	    		public void onSuccess(String t) {
	    			JSONObject jsonObj;
	    			
	    			System.out.println("提交");
	    			System.out.println(t);
	    			System.out.println("1111");
	    			try {
						// A reply that is not a JSON array, or lacks "succeed", throws
						// JSONException, which is caught with no message to the user; a value
						// other than "1" also gives no feedback.
						JSONArray telsaniaArrays = new JSONArray(t);			
						jsonObj = telsaniaArrays.getJSONObject(0);
						String x = jsonObj.getString("succeed");
				    	Log.e("Json ", jsonObj.toString());	    		   
	    			if(x.equals("1"))
					{
	    				BaseAty.checkuser_infos(my_uid);
                            System.out.println("保存销屏成功："); 
                	        show_result.setText("您已成功保存密码！请牢记。");
                	        // 提示显示5秒后关闭页面
                	        new Thread() {  
                			public void run() {  
                				  try {  
                					  Thread.sleep(5000);} catch (InterruptedException e) { e.printStackTrace();} 
                	        finish();
                			}  
                		}.start();                	        
					}						
	    				
	    				
					} catch (JSONException e) { }			
	    	};
	    	@Override
	    	public void onFailure(Throwable t, int errorNo, String strMsg) 
	    	{		    		
	    	};						
	      });
	
	}
}
