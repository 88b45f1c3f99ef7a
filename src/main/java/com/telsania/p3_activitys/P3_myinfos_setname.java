/*
 * Edits one text field of the user's profile. On open it fetches the current value into the edit
 * box; Save checks the length, posts the value and reports the reply in a toast. The field key,
 * the two script names, the label and the length limits are plain instance fields, so a subclass
 * can change them in an instance initializer, which runs before onCreate uses them. Save stays
 * disabled until the first load replies or fails, and is disabled again during each save, so two
 * posts cannot overlap.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

//设置真实姓名，仿P3_myinfos_setenglishname
public class P3_myinfos_setname extends Activity {

	private Button return_backBtn=null;			//返回按钮
	private TextView show_Title=null;
	private Button save_Btn=null;				//保存按钮
	private AlertDialog processDialog = null;	//过程框
	LinearLayout emptyspace_LinearLayout=null;	//空白区域
	String uid=null;							//用户ID
	EditText name_Tv=null;						//姓名
	// 子类(设置昵称)改这几项即可
	String field="user_truename";				//字段名，与get_myinfos.php返回的键一致
	String get_php="get_nameinfos.php";
	String save_php="save_namedata.php";
	String field_title="姓名";
	int min_len=2, max_len=15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_myinfos_setname);	//设置昵称也用此布局
		// The starting intent must carry a uid extra.
		uid=this.getIntent().getExtras().getString("uid");			//获得用户ID

		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The back button and the back key both finish with result code 0.
				setResult(0, new Intent());
				finish();
			}
		});
		show_Title=(TextView)findViewById(R.id.show_Title);
		show_Title.setText("设置"+field_title);
		// Tapping the title or the blank area reloads the value, replacing any unsaved edit.
		show_Title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Get_data(uid);
			}
		});
		name_Tv=(EditText)findViewById(R.id.name_Tv);
		save_Btn=(Button)findViewById(R.id.save_Btn);
		// Disabled until Get_data's callback, so a save cannot run before the box holds the loaded
		// value.
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Disabled first; every rejecting branch below turns it back on, and the save
				// callbacks do the same.
				save_Btn.setEnabled(false);
				// Length counts UTF-16 chars. With the 2 to 15 limits, "a" is too short and a
				// 16-char name is too long.
				int len=name_Tv.getText().toString().length();
				if(len==0) {
					Toast.makeText(P3_myinfos_setname.this, "还没有输入"+field_title+"！", 1000).show();
					save_Btn.setEnabled(true);
				}else if(len<min_len) {
					Toast.makeText(P3_myinfos_setname.this, field_title+"太短！", 1000).show();
					save_Btn.setEnabled(true);
				}else if(len>max_len) {
					Toast.makeText(P3_myinfos_setname.this, field_title+"太长！", 1000).show();
					save_Btn.setEnabled(true);
				}else{
					Sava_data(uid);
				}
			}
		});
		emptyspace_LinearLayout=(LinearLayout)findViewById(R.id.emptyspace_LinearLayout);
		emptyspace_LinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Get_data(uid);
			}
		});
		Get_data(uid);
	}

	//读取数据
	private void Get_data(String uid){
		String url = "http://www.appserver.example/zzt/p3/php/myinfos/"+get_php+"?uid="+ uid;
		new FinalHttp().get(url, new AjaxCallBack<String>(){
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(String t) {
				try{
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					// Bad JSON leaves the box unchanged. Save is enabled whether or not the value
					// loaded.
					name_Tv.setText(statusJson.getString(field));
				}catch(JSONException e){
					e.printStackTrace();
				}
				save_Btn.setEnabled(true);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				save_Btn.setEnabled(true);
			}
		});
	}

	//保存数据
	void Sava_data(String uid){
		// The dialog cannot be cancelled, so the screen is blocked until the save reply or failure
		// dismisses it.
		processDialog = new AlertDialog.Builder(this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView gif = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		gif.setMovieResource(R.drawable.zz_waitting);
		TextView TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		TV.setText("正在保存……");

		String url = "http://www.appserver.example/zzt/p3/php/myinfos/"+save_php;
		AjaxParams params = new AjaxParams();
		params.put("uid",uid);
		// Posts the text exactly as typed; only its length was checked.
		params.put(field, name_Tv.getText().toString());
		new FinalHttp().post(url,params, new AjaxCallBack<String>(){
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(String t) {
				// Starting from "no" means an unparsable reply is reported as a failure.
				String res_str="no";
				try{
					res_str=new JSONArray(t).getJSONObject(0).getString("res_str");
				}catch(JSONException e){
					e.printStackTrace();
				}
				processDialog.dismiss();
				Toast.makeText(P3_myinfos_setname.this, res_str.equals("yes")?"保存成功！":"保存失败！", 1000).show();
				save_Btn.setEnabled(true);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
				Toast.makeText(P3_myinfos_setname.this, "保存失败！", 1000).show();
				save_Btn.setEnabled(true);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 makes a held key act only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(0, new Intent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
