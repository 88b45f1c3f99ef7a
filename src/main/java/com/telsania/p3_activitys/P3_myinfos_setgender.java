/*
 * Lets the user choose a gender for the uid passed in the launching intent and save it to the
 * server. On creation, Get_data fetches the stored gender and checks the matching radio button.
 * The group's change listener turns the checked button's label into "male" or "female" in
 * user_gender, which is the value Sava_data posts. Because setChecked inside a RadioGroup also
 * fires that listener, a loaded value fills user_gender without any user tap. The save button
 * stays disabled until the fetch ends, and a save is refused while no gender is set. Tapping the
 * title or the empty area fetches again.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_myinfos_setgender extends Activity {

    private Button return_backBtn=null;			//返回按钮
    private TextView show_Title=null;			//显示标题
    private Button save_Btn=null;				//保存按钮
    private AlertDialog processDialog = null;	//过程框
    private LinearLayout emptyspace_LinearLayout=null;	//空白区域
    
    /**
     * This default is replaced in onCreate by the "uid" extra, which the launching intent must
     * supply.
     */
    String uid="0";								//用户uid
    /**
     * Stays empty until a radio button is checked, either by the user or by the fetched value;
     * only the listener below sets it.
     */
    String user_gender="";						//性别
    
    private RadioGroup radioGroup = null;		//定义选项组
    private RadioButton male=null;				//男
    private RadioButton female=null;			//女	    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_myinfos_setgender);
		
		//获得用户UID
		uid=this.getIntent().getExtras().getString("uid");
		
		//设置返回按钮
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();   
				// Result code 0 equals Activity.RESULT_CANCELED, whether or not a save succeeded.
				P3_myinfos_setgender.this.setResult(0, intent);   														//结束此Activity
				finish();  				
			}
		});
		//设置标题事件
		show_Title=(TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Get_data(uid);	
			}
		});
		
		//性别选择
		Get_data(uid);
		radioGroup = (RadioGroup) this.findViewById(R.id.set_gender);   
		male=(RadioButton)findViewById(R.id.male);
		female=(RadioButton)findViewById(R.id.female);
        //绑定一个匿名监听器   
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			// The saved value comes from the checked button's visible label rather than its id:
			// "男" maps to "male" and any other label maps to "female", so changing a label in the
			// layout changes what is saved.
			@Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {   
                //获取变更后的选中项的ID   
                int radioButtonId = radioGroup.getCheckedRadioButtonId();   
                //根据ID获取RadioButton的实例   
                RadioButton rb = (RadioButton)P3_myinfos_setgender.this.findViewById(radioButtonId);   
                //更新文本内容，以符合选中项   
                if(rb.getText().toString().equals("男")){
                	user_gender="male";
                }else{
                	user_gender="female";
                }
            }   
        });
		
		//设置保存按钮
		save_Btn=(Button)findViewById(R.id.save_Btn);
		// The button stays disabled until a Get_data callback enables it, so a save cannot be sent
		// before the stored gender has loaded or failed to load.
		save_Btn.setEnabled(false);;
		save_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				save_Btn.setEnabled(false);
				// A save is refused until some button has been checked; the button is enabled
				// again so the user can choose one and retry.
				if(user_gender.equals("")||user_gender.equals("null")) {		//尚未选择性别
					Toast.makeText(P3_myinfos_setgender.this, "还没有选择性别！", 1000).show();
					save_Btn.setEnabled(true);;
				}
				else{
					Sava_data(uid);
				}
			}
		});
		
		//设置空白区域 
		emptyspace_LinearLayout=(LinearLayout)findViewById(R.id.emptyspace_LinearLayout);
		emptyspace_LinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Get_data(uid);	
			}
		});
	}
	
	
	/**
	 * 获得性别数据
	 * @param uid
	 */
	private void Get_data(String uid){
		String url = "http://www.appserver.example/zzt/p3/php/myinfos/get_genderinfos.php?uid="+ uid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("连接到这里正常1");
		fh.get(url, new AjaxCallBack<String>(){
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);
				try{
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					System.out.println("成功运行到这里3");
					// Only the exact strings "male" and "female" check a button; any other value
					// leaves the group unchecked and user_gender empty, so saving waits for the
					// user's choice.
					if(statusJson.getString("user_gender").equals("male")){
						male.setChecked(true);
					}else if(statusJson.getString("user_gender").equals("female")){
						female.setChecked(true);
					}
					save_Btn.setEnabled(true);;
				}catch(JSONException e){
					// Unlike the enable-only handling elsewhere, a failed fetch here shows a
					// toast, and the button is enabled so the user can still choose a gender and
					// save.
					Toast.makeText(P3_myinfos_setgender.this, "获取性别失败！", 1000).show();
					save_Btn.setEnabled(true);;
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(P3_myinfos_setgender.this, "获取性别失败！", 1000).show();
				save_Btn.setEnabled(true);;
			}
		});
	}
	
	
	/** 
	 * 保存数据
	 */
	void Sava_data(String uid){
		
		//定义过程对话框
		processDialog = new AlertDialog.Builder(this).create();
		//设置为false,用户点击后框不会消失
		processDialog.setCancelable(false);
		//显示对话框
		processDialog.show();

		// The window content is replaced only after show(), once the dialog's window exists.
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		//获得资源GIF动画
		GifView gif = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		gif.setMovieResource(R.drawable.zz_waitting);
		//定义对话框里显示的文字
		TextView TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		TV.setText("正在保存性别……");
		
		String url = "http://www.appserver.example/zzt/p3/php/myinfos/save_genderdata.php";
		System.out.println(url);
		System.out.println("性别："+user_gender);
		AjaxParams params = new AjaxParams();
		params.put("uid",uid);
		// The value posted is whatever the radio listener last stored, either from a user tap or
		// from the fetched value.
		params.put("user_gender", user_gender);
		FinalHttp fh = new FinalHttp();
		fh.post(url,params, new AjaxCallBack<String>(){

			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");

			}
			@Override
			public void onSuccess(String t) {//等待返回
				System.out.println("提交成功……");
				System.out.println(t);			
				System.out.println("1111");
				try{
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);

					String res_str =statusJson.getString("res_str");
					Log.e("Json ", statusJson.toString());
					// Only a res_str of exactly "yes" counts as success; every other path
					// dismisses the dialog, shows the failure toast and enables the button.
					if(res_str.equals("yes")){
						processDialog.dismiss();
						Toast.makeText(P3_myinfos_setgender.this, "保存成功！", 1000).show();
						save_Btn.setEnabled(true);;
					}
					else{
						processDialog.dismiss();
						Toast.makeText(P3_myinfos_setgender.this, "保存失败！", 1000).show();
						save_Btn.setEnabled(true);;
					}
				}catch(JSONException e){
					processDialog.dismiss();
					Toast.makeText(P3_myinfos_setgender.this, "保存失败！", 1000).show();
					save_Btn.setEnabled(true);;
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
				Toast.makeText(P3_myinfos_setgender.this, "保存失败！", 1000).show();
				save_Btn.setEnabled(true);;
			}
		});
	}

	
	/**
	 * 设置按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count handles a held back key only once, and returning true keeps
		// the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			Intent intent = new Intent();   
			P3_myinfos_setgender.this.setResult(0, intent);   														//结束此Activity
			finish();  				
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
