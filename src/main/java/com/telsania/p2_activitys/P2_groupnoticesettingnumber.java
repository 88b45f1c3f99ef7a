/*
 * Lets the user view and change the number of one group, identified by the "gid" extra. It follows
 * the same load, edit and save cycle as the description screen. Get_data posts gid and, on a
 * parseable reply, puts the current number into the edit box, enables saving and reveals the
 * editor; on failure it leaves a tappable retry panel. Saving posts the new number with gid under
 * a modal progress dialog. The server can answer "yes", "exist" (number already taken) or anything
 * else, and each answer gets its own toast. Leaving always returns result code 0.
 */
package com.telsania.p2_activitys;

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
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_groupnoticesettingnumber extends Activity {

	GlobalData gdata;
	EditText group_number;
	
	private AlertDialog processDialog = null;
//	标题
	private TextView show_Title;
//	返回按钮
	private Button return_backBtn;
//	保存按钮
	private Button save_Btn;
	
//	自定义等待进度条
	private GifView zz_loading;
//	数据正在加载布局
	private LinearLayout waitting_Layout;
//	正在加载内容
	private TextView waitting_text;
//	内容布局
	private LinearLayout contain_Layout;
	
	/**
	 * Group id from the launching intent; both the load and the save requests send it.
	 */
	String gid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupnoticesettingnumber);
		Bundle bl_data = this.getIntent().getExtras();
		// Assumes the caller always supplies a "gid" string in the extras.
		gid= bl_data.getString("gid");
		 
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
//				放回上层
				Intent dataIntent = new Intent();
				setResult(0, dataIntent);
				finish();
			}
		});
		
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
//		等待加载
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		
		// The editor stays hidden until Get_data reports success.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		// Only reachable while the panel is visible, so the editor is already hidden; it resets
		// the loading visuals and repeats the request.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
//				获取数据
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				Get_data();
			}
		});
		
//		标题
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Also works while the editor is showing, so it hides the editor before reloading; a
		// successful reply replaces whatever was typed.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
//				获取数据
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				
				Get_data();
			}
		});
		
		// Looked up before the save listener and before Get_data, both of which read or write it.
		group_number = (EditText) findViewById(R.id.group_number);
		
		save_Btn = (Button) findViewById(R.id.save_Btn);
		// Disabled until the first successful load, so a number can't be saved before the current
		// one has arrived.
		save_Btn.setEnabled(false) ;
		save_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
//				获取输入信息
				String new_number = group_number.getText().toString();
				
				// An empty entry sends no request; the button stays usable and only a toast is
				// shown.
				if (new_number.equals("")) {
					save_Btn.setEnabled(true) ;
					Toast.makeText(P2_groupnoticesettingnumber.this, "你还没有输入群组号！", 1000).show();
				} else {
//					显示进度条
					processDialog = new AlertDialog.Builder(P2_groupnoticesettingnumber.this).create();
					// Not cancelable: the user waits until a callback below dismisses it, and
					// every outcome path dismisses it and re-enables the button.
					processDialog.setCancelable(false);
					processDialog.show();
					 processDialog.getWindow().setContentView(R.layout.common_processdialog);
					 GifView xml_chatwin_gif = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);

					 xml_chatwin_gif.setMovieResource(R.drawable.zz_waitting);
					 TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
					 processtext_TV.setText("正在为您保存……");
					
//						获取地址
					String url = "http://www.server.example/app/p2/groups/php/save_groupnumber.php";
						
					System.out.println(url);
					
						AjaxParams params1 = new AjaxParams();//配置post上传参数
						params1.put("group_number", new_number);
						params1.put("gid", gid);
				        FinalHttp fh = new FinalHttp(); //配置AJax中，使用Afinal网络框架中功能  
				        fh.post(url, params1, new AjaxCallBack<String>() {
				            @Override  
				            public void onStart() {  
				                System.out.println("开始匹配帐户密码……");
				            }  
				            @Override  
				            public void onSuccess(String t) {
				            	System.out.println("提交成功……");
				            	System.out.println(t);
				            	
				            	try {
									// Expects a JSON array whose first object carries "res_str"; a
									// malformed reply or missing key throws and ends in the
									// failure toast.
									JSONArray jsonArray = new JSONArray(t);
									JSONObject statusJson = jsonArray.getJSONObject(0);
									
						            String res_str = statusJson.getString ("res_str");
						            System.out.println("返回值:"+res_str);
						            
						            
						            // Three outcomes: exactly "yes" means saved, "exist" means
						            // another group already uses the number, and any other value
						            // is a plain failure.
						            if(res_str.equals("yes"))
						            {
						            	
//						            	删除提示条
										save_Btn.setEnabled(true) ;
										processDialog.dismiss();
						            	
										Toast.makeText(P2_groupnoticesettingnumber.this, "群组号修改成功！", 1000).show();
						            	}
						            else if(res_str.equals("exist"))
						            {
//						            	删除提示条
										save_Btn.setEnabled(true) ;
										processDialog.dismiss();
										
										Toast.makeText(P2_groupnoticesettingnumber.this, "该群组号已被占用！", 1000).show();
						            }
						            else
						            {
//						            	删除提示条
										save_Btn.setEnabled(true) ;
										processDialog.dismiss();
										
										Toast.makeText(P2_groupnoticesettingnumber.this, "修改失败！", 1000).show();
						            	}
								} catch (JSONException e) {
//					            	删除提示条
									save_Btn.setEnabled(true) ;
									processDialog.dismiss();
				            		
				            		Toast.makeText(P2_groupnoticesettingnumber.this, "修改失败！", 1000).show();
								}
				            }
				            @Override  
				            public void onFailure(Throwable t, int errorNo, String strMsg) {
//				            	删除提示条
								save_Btn.setEnabled(true) ;
								processDialog.dismiss();
								
				            	Toast.makeText(P2_groupnoticesettingnumber.this, "修改失败！", 1000).show();
				            }
				        }); 
				}
			}
		});
		
		// Runs last, after every view and listener is in place, because its callbacks touch the
		// editor, the button and both layouts.
		Get_data();
	}
	/**
	 * Posts gid and, when the reply parses, shows the "group_number" value from the first object
	 * in the JSON array. "res_str" is logged but never compared, so any reply with both keys
	 * counts as loaded. A network error or bad JSON shows the failure image and a "tap to retry"
	 * text on the waiting panel.
	 */
	private void Get_data()
	{
		String url = "http://www.server.example/app/p2/groups/php/get_groupnumber.php";
		
		System.out.println(url);
		
		AjaxParams params = new AjaxParams();//配置post上传参数
		params.put("gid", gid);
        FinalHttp fh = new FinalHttp(); //配置AJax中，使用Afinal网络框架中功能  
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
					JSONArray jsonArray = new JSONArray(t);
					JSONObject statusJson = jsonArray.getJSONObject(0);
					
		            String res_str = statusJson.getString ("res_str");
		            System.out.println("返回值:"+res_str);
		            
//		            成功从后台查询到信息
					save_Btn.setEnabled(true) ;
					// getString throws if the key is absent, sending the screen to the failure
					// state instead of showing an empty editor.
					group_number.setText(statusJson.getString("group_number"));
					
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
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean is_keydown =  false;
		// Finishes only on the first back press; key-repeat events and all other keys go to the
		// default handler.
		if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent intent = new Intent();
	    	setResult(0,intent);
	    	finish();
	    	
	    	is_keydown = true;
		}
		else
		{
			is_keydown =  super.onKeyDown(keyCode, event);
		}
		
		return is_keydown ;     
	}
}
