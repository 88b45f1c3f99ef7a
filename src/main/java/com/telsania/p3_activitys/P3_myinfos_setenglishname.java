/*
 * Lets the user view and edit the English name stored on the server for the uid passed in the
 * launching intent. On creation, Get_data fetches the current name into the EditText, and the save
 * button stays disabled until that fetch ends, whether it succeeds or fails. Tapping the title or
 * the empty area fetches again, which overwrites any unsaved edit. Saving checks the length, shows
 * a progress dialog the user cannot cancel, posts uid and name, and re-enables the button whatever
 * the outcome. Leaving, by the button or the back key, finishes with result code 0.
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

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_myinfos_setenglishname extends Activity {

    private Button return_backBtn=null;			//返回按钮
    private TextView show_Title=null;			
    private Button save_Btn=null;				//保存按钮
    private AlertDialog processDialog = null;	//过程框
    LinearLayout emptyspace_LinearLayout=null;	//空白区域
    
    String uid=null;							//用户ID
    GlobalData gdata=null;	
    EditText englisname_Tv=null;				//用户英文名
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_myinfos_setenglishname);
		
		// The launching intent must carry extras with a "uid" string, and every fetch and save
		// reuses it.
		uid=this.getIntent().getExtras().getString("uid");			//获得用户ID

		//设置返回按钮
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();   
				// Result code 0 equals Activity.RESULT_CANCELED, so the caller gets the same
				// result whether or not a save succeeded.
				P3_myinfos_setenglishname.this.setResult(0, intent);   														//结束此Activity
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
		
		//读取英文名数据
		englisname_Tv=(EditText)findViewById(R.id.englisname_Tv);
		// The fetch starts before save_Btn is looked up below, and its callbacks rely on that
		// field being set by the time they run.
		Get_data(uid);
		
		//设置保存按钮
		save_Btn=(Button)findViewById(R.id.save_Btn);
		// The button stays disabled until a Get_data callback enables it, so a save cannot go out
		// before the stored name has loaded or failed to load.
		save_Btn.setEnabled(false);;
		save_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Disabling at once blocks repeated taps; each rejected branch enables the button
				// again, and Sava_data's callbacks enable it after the server answers.
				save_Btn.setEnabled(false);
				//排错处理
				if(englisname_Tv.getText().toString().equals("")) {		//英文名长度为零
					Toast.makeText(P3_myinfos_setenglishname.this, "还没有输入英文名！", 1000).show();
					save_Btn.setEnabled(true);;
				}
				else if(englisname_Tv.getText().toString().length()<2) {		//英文名过短
					Toast.makeText(P3_myinfos_setenglishname.this, "英文名太短！", 1000).show();
					save_Btn.setEnabled(true);;
				}
				else if(englisname_Tv.getText().toString().length()>15) {		//英文名太长
					Toast.makeText(P3_myinfos_setenglishname.this, "英文名太长！", 1000).show();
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
	 * 获得英文名信息
	 * @param uid
	 */
	private void Get_data(String uid){
		// The uid is appended to the query string as is.
		String url = "http://www.appserver.example/zzt/p3/php/myinfos/get_englishnameinfos.php?uid="+ uid;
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
					// The response must be a JSON array whose first object holds user_englishname;
					// a parse error or a missing key only enables the button and leaves the field
					// unchanged.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					System.out.println("成功运行到这里3");
					englisname_Tv.setText(statusJson.getString("user_englishname"));
					save_Btn.setEnabled(true);;
				}catch(JSONException e){
					save_Btn.setEnabled(true);;
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {	
				// After a network failure the button is still enabled, so the user can type a name
				// and save without the stored value having loaded.
				save_Btn.setEnabled(true);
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

		// The window content is replaced only after show(), once the dialog's window exists,
		// swapping the default layout for the GIF-and-text layout.
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		//获得资源GIF动画
		GifView gif = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		gif.setMovieResource(R.drawable.zz_waitting);
		//定义对话框里显示的文字
		TextView TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		TV.setText("正在保存……");

		//获得用户填写的信息
		String englishname=englisname_Tv.getText().toString();
		String url = "http://www.appserver.example/zzt/p3/php/myinfos/save_englishnamedata.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("uid",uid);
		// The server receives two form fields: uid and user_englishname.
		params.put("user_englishname", englishname);
		FinalHttp fh = new FinalHttp();
		fh.post(url,params, new AjaxCallBack<String>(){

			@Override
			public void onStart() {
				System.out.println("即将开始保存程序");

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
					// Only a res_str of exactly "yes" counts as success; any other value, a parse
					// error, or a network failure all dismiss the dialog, show the same failure
					// toast and enable the button.
					if(res_str.equals("yes")){
						processDialog.dismiss();
						Toast.makeText(P3_myinfos_setenglishname.this, "保存成功！", 1000).show();
						save_Btn.setEnabled(true);;
					}
					else{
						processDialog.dismiss();
						Toast.makeText(P3_myinfos_setenglishname.this, "保存失败！", 1000).show();
						save_Btn.setEnabled(true);;
					}
				}catch(JSONException e){
					processDialog.dismiss();
					Toast.makeText(P3_myinfos_setenglishname.this, "保存失败！", 1000).show();
					save_Btn.setEnabled(true);;
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
				Toast.makeText(P3_myinfos_setenglishname.this, "保存失败！", 1000).show();
				save_Btn.setEnabled(true);;
			}
		});
	}

	/**
	 * 设置按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count handles a held back key only once, and returning true consumes
		// the event so the default back handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			Intent intent = new Intent();   
			P3_myinfos_setenglishname.this.setResult(0, intent);   														//结束此Activity
			finish();  				
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
