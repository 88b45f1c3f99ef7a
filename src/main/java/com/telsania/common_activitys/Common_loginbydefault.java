/*
 * Login screen for a returning user. It shows the cached mobile number and avatar from ShareConst
 * and asks only for the password. The text watcher enables the login button once the field is
 * non-empty. The click handler then validates the number and sends it with the password to the
 * server through a FinalHttp GET. On a "yes" result the user data is written to GlobalData, the
 * static ShareConst fields and the "userInfo" preferences before MainActivity is started. Back
 * must be pressed twice within three seconds to leave.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.base_activitys.MainActivity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_loginbydefault extends Activity {
	
	/**
	 * Handle to the "userInfo" preferences; editor writes the login result there so it persists
	 * across launches.
	 */
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	
	GlobalData gdata;
	boolean iflogin_backgroud = false;
	
	LinearLayout password_line;
	private EditText passwordEdit;
	private TextView clear_password;
	private ImageView loginstyle_Btn;
	private TextView login_error;
	private TextView register_btn;
	private Button login_btn;
	private TextView username_Tx;
	
	String registMobile;
	String icon;
	private AlertDialog processDialog = null;
	Bundle bundle = new Bundle();
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	ImageView headicon;
	String password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_loginbydefault);
		
		// Registers with the same ExitAppliation singleton whose exit() is called after a
		// successful login.
		ExitAppliation.getInstance().addActivity(Common_loginbydefault.this);
		
		shared = getSharedPreferences("userInfo", 0);
		editor = shared.edit();	
		
		//获取手机号
		registMobile = ShareConst.user_registmobile;
		
		//判断手机号是否为空,跳转切换登录
		if(registMobile.equals("")||registMobile.equals("null")){
			Intent inetnt = new Intent(Common_loginbydefault.this, Common_loginbymobile.class);
			startActivity(inetnt);	
		}
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(Common_loginbydefault.this));
		
		  // Avatar options: the default head icon stands in while loading, for an empty URI and on
		  // failure. Results are cached in memory and on disc, and drawn with corner radius 20.
		  options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_headicon) // resource or drawable加载头像前的图片
					.showImageForEmptyUri(R.drawable.common_headicon) // resource or drawable没有头像时的图片
					.showImageOnFail(R.drawable.common_headicon) // resource or drawable头像加载失败图片
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)) // 设置图片圆角角度
					.build();
		
	    headicon=(ImageView) this.findViewById(R.id.headicon);
	    String icon_url = ShareConst.user_iconstr;
	    imageLoader.displayImage(icon_url, headicon, options);	
		
		username_Tx = (TextView) findViewById(R.id.username);
		username_Tx.setText(registMobile);
		
		password_line=(LinearLayout) findViewById(R.id.password_line);
		passwordEdit=(EditText) findViewById(R.id.edit_password);
		// textWatcher is a field initializer, so it is already assigned when onCreate runs, even
		// though it is declared further down.
		passwordEdit.addTextChangedListener(textWatcher);
		// Tapping the field marks the line green; the watcher turns it back to grey when the text
		// is emptied.
		passwordEdit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
                password_line.setBackgroundColor(Color.parseColor("#00ff00"));
			}
			
		});
		
		clear_password=(TextView) findViewById(R.id.clear_password);
		// Hidden until the watcher sees text. Its click sets the text to "", which makes the
		// watcher hide it again and disable login.
		clear_password.setVisibility(View.GONE);
		clear_password.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				passwordEdit.setText("");
			}
			
		});
		
		
		loginstyle_Btn=(ImageView) findViewById(R.id.loginstyle_Btn);
		loginstyle_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				Intent inetnt = new Intent(Common_loginbydefault.this, Common_loginbymobile.class);
				startActivity(inetnt);
			}
		});
		
		login_error=(TextView) findViewById(R.id.login_error);
		login_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent inetnt = new Intent(Common_loginbydefault.this, Common_loginerror.class);
				startActivity(inetnt);
			}
		});
		
		register_btn=(TextView) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent inetnt = new Intent(Common_loginbydefault.this, Common_regist.class);
				startActivity(inetnt);	
			}
			
		});
		
		login_btn=(Button) findViewById(R.id.login_btn);
		// Stays disabled until afterTextChanged sees a non-empty password.
		login_btn.setEnabled(false);
		login_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// The password is read fresh at click time into a local variable.
				String password=passwordEdit.getText().toString();
				if(password.equals("")){
					Toast.makeText(Common_loginbydefault.this, "你还没有输入密码！", 1000).show();
				}else{
					if(!registMobile.equals("")&&!registMobile.equals("null")){
						// matches() needs the whole number to fit ShareConst.telRegex, not just a
						// part of it.
						if(registMobile.matches(ShareConst.telRegex)){
							
							// Disabled while the request is in flight so a second tap can't start
							// another login. The error branches below enable it again.
							login_btn.setEnabled(false);
							
							// The dialog can't be cancelled. Its custom layout is set on the
							// window after show(), so the GifView and TextView lookups below
							// search that layout.
							processDialog = new AlertDialog.Builder(Common_loginbydefault.this).create();
							processDialog.setCancelable(false);
							processDialog.show();
							processDialog.getWindow().setContentView(R.layout.common_processdialog);
							GifView process_GIF=(GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
							TextView processtext_TV=(TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);				
							process_GIF.setMovieResource(R.drawable.zz_waitting);  			
							processtext_TV.setText("正在登录……");
							
							
							// 日志中不输出密码
							String loginUrl ="https://www.app-server.example/app/common/loginbydefault.php?user_registmobile="+ registMobile;
							// Uri.encode keeps characters in the password from breaking the query
							// string; for example "a&b" is sent as "a%26b".
							String url =loginUrl+"&password="+ Uri.encode(password);
				            System.out.println(loginUrl);
				          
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
											
							                try {
												// The reply must be a JSON array whose first object
												// holds result_str. Anything else throws
												// JSONException, which lands in the catch block
												// below.
												JSONArray result_info = new JSONArray(t);
												JSONObject statusJson = result_info.getJSONObject(0);
												String result_str = statusJson.getString("result_str");
												System.out.println("匹配结果：" + result_str);
												
												if(result_str.equals("yes")){
													
													login_btn.setEnabled(false);
													
													// This cast requires the application class to be
													// GlobalData, otherwise it throws
													// ClassCastException.
													GlobalData gd=(GlobalData)getApplicationContext();  
													gd.setIflogin(true);
													gd.setuid(Integer.parseInt(statusJson.getString("uid")));
													gd.seticon(statusJson.getString("user_headicon"));
													gd.setrid(statusJson.getString("my_rid"));
													
													// The same user data is kept in three places:
													// GlobalData, the static ShareConst fields, and the
													// preferences written below.
													ShareConst.UID = statusJson.getString("uid");
													ShareConst.user_truename = statusJson.getString("user_truename");
													ShareConst.user_registmobile = statusJson.getString("user_registmobile");
													// The server returns a relative avatar path, so the
													// app's base path is prefixed to build a full URL
													// for the image loader.
													ShareConst.user_iconstr = "http://www.app-server.example/app/" + statusJson.getString("user_headicon");
													
													editor.putInt("uid",Integer.parseInt(statusJson.getString("uid")));
													editor.putString("user_truename",statusJson.getString("user_truename"));
													editor.putString("user_registmobile",statusJson.getString("user_registmobile"));
													editor.putString("user_iconstr", "http://www.app-server.example/app/" + statusJson.getString("user_headicon"));
													editor.putBoolean("Iflogin", true);
													// commit() writes synchronously before MainActivity
													// starts, so the saved login state is on disk by
													// then.
													editor.commit();
													
													System.out.println(ShareConst.user_truename + ShareConst.user_registmobile + ShareConst.user_iconstr);
													
													String my_uid = statusJson.getString("uid");
													
													BaseAty.checkuser_infos(my_uid);
													
													ShareConst.ISLOGIN=true;										
													
													Intent inetnt = new Intent(Common_loginbydefault.this, MainActivity.class);
													inetnt.putExtras(bundle);
													startActivity(inetnt);
													ExitAppliation.getInstance().exit();
													
													processDialog.dismiss();
													Toast.makeText(Common_loginbydefault.this, "登录成功！", 1000).show();
												}else if(result_str.equals("wrongpwd")){
													login_btn.setEnabled(true);
													processDialog.dismiss();
													Toast.makeText(Common_loginbydefault.this, "密码错误！", 1000).show();	
												}else if(result_str.equals("notexist")){
													login_btn.setEnabled(true);
													processDialog.dismiss();
													Toast.makeText(Common_loginbydefault.this, "用户不存在！", 1000).show();
												}else if(result_str.equals("overnum")){
													login_btn.setEnabled(true);
													processDialog.dismiss();
													Toast.makeText(Common_loginbydefault.this, "存在多个同手机用户！", 1000).show();
												}
												
											} catch (JSONException e) {
												// A malformed reply is treated like a failed login:
												// the button is enabled again and the dialog is
												// closed.
												login_btn.setEnabled(true);
												processDialog.dismiss();
												Toast.makeText(Common_loginbydefault.this, "未知错误，登录失败！", 1000).show();
											}
							                		                
										}
										
							             @Override
							             public void onFailure(Throwable t, int errorNo,
							             String strMsg) {
											// A network or HTTP failure gets the same recovery as
											// a bad reply.
											login_btn.setEnabled(true);
											processDialog.dismiss();
											Toast.makeText(Common_loginbydefault.this, "未知错误，登录失败", 1000).show();
							             }
										
									});		
							
						}else{
							Toast.makeText(Common_loginbydefault.this, "用户帐户不符合规则！", 1000).show();
						}	
					}else{
						Toast.makeText(Common_loginbydefault.this, "缓存异常，请切换登录方式！", 1000).show();
					}
				}
			}
		});
		
	}
	
	// 只输出密码长度，不输出密码内容
	private TextWatcher textWatcher = new TextWatcher() {   
		  
	    @Override   
	    public void onTextChanged(CharSequence s, int start, int before, int count) {        
	        System.out.println("-1-onTextChanged-->"+passwordEdit.getText().length()+"<--");  
	    }   
	       
	    @Override   
	    public void beforeTextChanged(CharSequence s, int start, int count,   
	            int after) {   
	        System.out.println("-2-beforeTextChanged-->"+passwordEdit.getText().length()+"<--");  
	    }   
	       
	    @Override   
	    public void afterTextChanged(Editable s) {   
	        System.out.println("-3-afterTextChanged-->"+passwordEdit.getText().length()+"<--");  
		        // Only afterTextChanged changes the UI. An empty field gives a grey line, a hidden
		        // clear button and disabled login. Any text gives a green line, a visible clear
		        // button and enabled login.
		        if(passwordEdit.getText().toString().equals("")){
	        	clear_password.setVisibility(View.GONE);
	        	login_btn.setEnabled(false);
		        password_line.setBackgroundColor(Color.parseColor("#cccccc"));
	        }else{
		        password_line.setBackgroundColor(Color.parseColor("#00ff00"));
	        	clear_password.setVisibility(View.VISIBLE);
	        	login_btn.setEnabled(true);
	        }		        
	    }   
	       
	}; 
	
	/**
	 * Back-press state: true between a first Back press and the delayed message that resets it.
	 */
	private boolean isExit = false;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs 3000 ms after a first Back press, so a later press starts the cycle again.
			isExit = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// First press: set the flag, show the hint and schedule the reset, consuming the key.
			// A second press within 3 s finishes the activity. For example, presses at 0 s and 2 s
			// exit; presses at 0 s and 4 s only show the hint twice.
			if (!isExit) {
				isExit = true;
				String exi = "再按一次退出知至通！";
				Toast.makeText(getApplicationContext(),exi,Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessageDelayed(0, 3000);
                return true;
			} else {
				finish();
				return false;
		    }
		}
		// Keys other than Back get the default handling.
		return super.onKeyDown(keyCode, event);	

	}
}
