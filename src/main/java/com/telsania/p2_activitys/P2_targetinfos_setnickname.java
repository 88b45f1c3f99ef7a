/*
 * Shows an editable nickname for the record named by the "rid" extra, posts the edited value to
 * the backend and reports the outcome to the calling activity. onCreate reads the "nickname" and
 * "rid" extras, so the starting intent must carry extras, then fills the text field and wires the
 * back and save buttons. Sava_data opens a non-cancelable progress dialog and sends rid and
 * nickname with FinalHttp. Its callback switches the dialog's image and text by the server's
 * "succeed" code before closing it. Leaving without saving returns code -1 with returnstyle
 * "onlyresturn"; a save returns code 0 with the new name.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.LineEditText;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_targetinfos_setnickname extends Activity{
	private Button save_Btn;
	private Button return_backBtn;
 	LineEditText name_Tv;
 	/**
 	 * Created anew on each save and shared by Sava_data, the HTTP callback and the delayed-close
 	 * threads.
 	 */
 	private AlertDialog processDialog = null;
 	/**
 	 * Record id from the starting intent, sent as the "rid" POST parameter.
 	 */
 	String rid;
 	GlobalData gdata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_myinfos_setnickname);
		Bundle b=this.getIntent().getExtras();
		String nickname = b.getString("nickname");
		rid = b.getString("rid");
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				Intent intent = new Intent();
   			 	String returnstyle="onlyresturn";
   			 	intent.putExtra("returnstyle", returnstyle);
  				// Code -1 with returnstyle "onlyresturn" tells the caller nothing was saved;
  				// onKeyDown sends the same result for the hardware back key.
  				setResult(-1, intent);   			 		 
  				finish();  
			}
		});
    	
		name_Tv = (LineEditText) findViewById(R.id.name_Tv);
		name_Tv.setText(nickname);


		save_Btn = (Button) findViewById(R.id.save_Btn);
		save_Btn.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View arg0) {
				Sava_data(rid);
			}
		});

	}

	/**
	 * The GIF and text views found in the dialog window are captured as finals so the asynchronous
	 * callback can swap their image and message for the server's answer.
	 */
	void Sava_data(String rid){
		processDialog = new AlertDialog.Builder(this).create();  
		processDialog.setCancelable(false);
		processDialog.show();
        processDialog.getWindow().setContentView(R.layout.common_processdialog);
        final GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
        final TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
        processtext_TV.setText("正在为您保存昵称……");      
                
			// Read once here for the request and sent as typed, empty text included; the success
			// branch reads the field again.
			String user_nickname = name_Tv.getText().toString();
		
		String url = "http://www.backend.example/app/p2/php/save_relationusernickname.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("rid", rid);
		params.put("nickname", user_nickname);


		Log.e("rid", rid);
		Log.e("nickname", user_nickname);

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
					// The body must be a JSON array whose first object has a "succeed" string; an
					// empty array, a missing key or a non-JSON body throws JSONException and ends
					// in the network-error branch.
					JSONArray jsonarray = new JSONArray(t);
					JSONObject jsonObject = jsonarray.getJSONObject(0);
					String succeed = jsonObject.getString("succeed");
					

					Log.e("Json ", jsonObject.toString());

					if (succeed.equals("1")) {				
						Intent mIntent = new Intent();
						mIntent.putExtra("succeed", "1");
						String user_nickname = name_Tv.getText().toString();
						mIntent.putExtra("user_nickname", user_nickname);
						
						// Result code 0 with succeed "1" and the field's current text hands the
						// saved nickname back to the caller.
						setResult(0, mIntent);
						process_GIF.setMovieResource(R.drawable.zz_right);
				        processtext_TV.setText("保存昵称成功");
				        
				        // Keeps the success state visible for about 500 ms, then closes the dialog
				        // and the activity.
				        new Thread(){   
				        	public void run() {   
				        		  try{   
				        			  sleep(500);   
				        		  }catch(InterruptedException e) {   
				        		    e.printStackTrace();
				        		  }
				        		  processDialog.dismiss();
				        		  finish();
				        	}   
				         }.start(); 
					
						
					} else if(succeed.equals("2")){
						process_GIF.setMovieResource(R.drawable.zz_failure);
				        processtext_TV.setText("保存昵称失败");
				        processtext_TV.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								processDialog.dismiss();
								finish();
							}
						});
					}else{//未知错误
						process_GIF.setMovieResource(R.drawable.zz_failure);
				        processtext_TV.setText("未知原因保存失败");
				        new Thread(){   
				        	public void run() {   
				        		  try{   
				        			  sleep(500);   
				        		  }catch(InterruptedException e) {   
				        		    e.printStackTrace();
				        		  }
				        		  processDialog.dismiss();
				        	}   
				         }.start(); 	
					}
				} catch (JSONException e) {
					process_GIF.setMovieResource(R.drawable.zz_failure);
			        processtext_TV.setText("网络异常");
			        new Thread(){   
			        	public void run() {   
			        		  try{   
			        			  sleep(500);   
			        		  }catch(InterruptedException e) {   
			        		    e.printStackTrace();
			        		  }
			        		  processDialog.dismiss();
			        	}   
			         }.start(); 		
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				process_GIF.setMovieResource(R.drawable.zz_failure);
		        processtext_TV.setText("保存失败");
 
		        new Thread(){   
		        	public void run() {   
		        		  try{   
		        			  sleep(5000);   
		        		  }catch(InterruptedException e) {   
		        		    e.printStackTrace();
		        		  }
		        		  processDialog.dismiss();
		        	}   
		         }.start(); 
			}
		});
		
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false; 
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
			Intent intent = new Intent();
			 String returnstyle="onlyresturn";
			 intent.putExtra("returnstyle", returnstyle);
			setResult(-1, intent);   			 		 
 			finish();
      result = true; 
		} else { 
      result = super.onKeyDown(keyCode, event); 
	  } 
	 return result; 
  	}
}
