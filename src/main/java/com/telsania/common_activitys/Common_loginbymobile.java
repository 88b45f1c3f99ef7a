/*
 * Implements a login screen where the user signs in with a mobile number and a password. Two text
 * watchers keep the clear buttons and the login button in step with the fields, and enable login
 * only when the number matches ShareConst.telRegex and a password is present. Pressing login
 * checks the input again, shows a progress dialog that cannot be cancelled, and sends a GET
 * request through FinalHttp. The callback reads result_str from the first object of the JSON array
 * reply. On "yes" the user details go into GlobalData, the ShareConst statics and the "userInfo"
 * preferences, and then MainActivity is started; the country-code picker reports back through
 * onActivityResult.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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

import com.telsania.R;
import com.telsania.base_activitys.MainActivity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*
 * 手机号码登录
 */
public class Common_loginbymobile extends Activity {
    private Button return_backBtn;
    private EditText mobileEdit;
    private EditText passwordEdit;
    private EditText country_name;
    private AlertDialog processDialog = null;
    /**
     * Nothing in this class fills bundle; it is only attached as extras to the MainActivity intent
     * after a successful login.
     */
    Bundle bundle = new Bundle();
    private ImageView goto_loginbyotherBtn;
    private TextView login_error;
    private Button login_btn;
    private TextView show_countrycode;
    private TextView clear_account;
    LinearLayout account_line;
    private TextView clear_password;
    LinearLayout password_line;
    /**
     * Serves both as a request marker and as the result code sent on back; its value 0 equals
     * Activity.RESULT_CANCELED, so a picker closed without a result also lands in the do-nothing
     * branch of onActivityResult.
     */
    private final int ONLY_RETURN = 0; // 仅仅只是返回的标识
    /**
     * Request code for Common_getcountry; onActivityResult reads the "country_code" extra when
     * this code comes back with a non-zero result.
     */
    private final int GET_COUNTRY = 1; // 选择国家区号
	// 共享数据
    private SharedPreferences shared;
    /**
     * The editor is created near the end of onCreate and is only used inside the HTTP success
     * callback, which cannot run before a login click after setup.
     */
    private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_loginbymobile);
		
        mobileEdit = (EditText) findViewById(R.id.edit_mobile);
        // The watchers use account_line, clear_account and login_btn, which are looked up further
        // down; this works because the watchers run only when text changes after onCreate has
        // assigned those views.
        mobileEdit.addTextChangedListener(textWatcher1);
        mobileEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A green underline marks the field being edited and a grey one the other field;
				// the password listener and both watchers repeat this pairing.
				account_line.setBackgroundColor(Color.parseColor("#00ff00"));
				password_line.setBackgroundColor(Color.parseColor("#cccccc"));
			}
		});
        
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        passwordEdit.addTextChangedListener(textWatcher2);
        passwordEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				password_line.setBackgroundColor(Color.parseColor("#00ff00"));
				account_line.setBackgroundColor(Color.parseColor("#cccccc"));
			}
		});
        
        account_line= (LinearLayout) findViewById(R.id.account_line);
        password_line= (LinearLayout) findViewById(R.id.password_line);
        show_countrycode= (TextView) findViewById(R.id.show_countrycode);
        show_countrycode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen code comes back in onActivityResult under GET_COUNTRY.
				startActivityForResult(new Intent(Common_loginbymobile.this, Common_getcountry.class), GET_COUNTRY);
			}
		});
        
        clear_account= (TextView) findViewById(R.id.clear_account);
        // The clear buttons start hidden, and the watchers show them once their field holds text.
        clear_account.setVisibility(View.GONE);
        clear_account.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mobileEdit.setText("");
			}
		});
        clear_password= (TextView) findViewById(R.id.clear_password);
        clear_password.setVisibility(View.GONE);
        clear_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				passwordEdit.setText("");
			}
		});
        
        login_btn=(Button) findViewById(R.id.login_btn);
        // Stays disabled until a watcher sees a number matching telRegex together with a non-empty
        // password.
        login_btn.setEnabled(false);
		// 加入到全局Activity的管理
		ExitAppliation.getInstance().addActivity(this);
		
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                String mobile = mobileEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                
                // The checks run in a fixed order: password first, then an empty or literal "null"
                // number, then the regex. With both fields empty, only the password toast appears.
                if (password.equals("")) {    
					Toast.makeText(Common_loginbymobile.this, "你还没有输入密码！", 1000).show();
				} else if (mobile.equals("") || mobile.equals("null")) {
					Toast.makeText(Common_loginbymobile.this, "你还没有输入手机号！", 1000).show();
				} else if(! mobile.matches(ShareConst.telRegex)) {
					Toast.makeText(Common_loginbymobile.this, "手机号格式不正确！", 1000).show();
				}else {
					// The button is disabled to block repeated requests while one is pending; the
					// failure branches below enable it again.
					login_btn.setEnabled(false);
					processDialog = new AlertDialog.Builder(Common_loginbymobile.this).create();
					processDialog.setCancelable(false);
					processDialog.show();
					// The custom layout is set after show() because AlertDialog installs its own
					// content when first shown and would replace a layout set earlier.
					processDialog.getWindow().setContentView(R.layout.common_processdialog);
					final GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
					process_GIF.setMovieResource(R.drawable.zz_waitting);
					final TextView processtext_TV=(TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
					processtext_TV.setText("正在登录……");
					// 密码需编码后再放入查询串
					String encodedPassword;
					try {
						// Encoding keeps characters such as &, = or spaces in the password from
						// breaking the query string; for example, "a&b" becomes "a%26b". If UTF-8
						// is reported unsupported, the raw password is used instead.
						encodedPassword = URLEncoder.encode(password, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						encodedPassword = password;
					}
					String url ="https://www.locapp.example/app/common/loginbymobile.php?user_registmobile="+mobile+"&password="+encodedPassword;
					// The logged URL leaves out the password parameter.
					System.out.println("https://www.locapp.example/app/common/loginbymobile.php?user_registmobile="+mobile);
					FinalHttp fh = new FinalHttp();
					fh.get(url, new AjaxCallBack<String>() {
						@Override
						public void onStart() {
							System.out.println("开始");
							process_GIF.setMovieResource(R.drawable.zz_waitting);
							processtext_TV.setText("正在登录……");
						}
						@Override
						public void onSuccess(String t) {
							System.out.println("正确");
							System.out.println(t);
							JSONArray arr;
							try {
								// The reply must be a JSON array whose first object carries
								// result_str and, on success, uid, user_headicon, my_rid,
								// user_truename and user_registmobile; a reply that is not an
								// array or lacks a key raises JSONException.
								arr = new JSONArray(t);
								JSONObject statusJson=arr.getJSONObject(0);
								String result_str=statusJson.getString("result_str");
								System.out.println("匹配结果："+result_str);
								if(result_str.equals("yes")){
									// 将信息保存到本地
									login_btn.setEnabled(false);
									GlobalData gdata = (GlobalData) getApplicationContext();
									gdata.setIflogin(true);
									// The uid arrives as a string; it is parsed to int for
									// GlobalData and the preferences but kept as a string in
									// ShareConst.UID.
									gdata.setuid(Integer.parseInt(statusJson.getString("uid")));
									gdata.seticon(statusJson.getString("user_headicon"));
									gdata.setrid(statusJson.getString("my_rid"));
									
									ShareConst.UID=statusJson.getString("uid");
									ShareConst.user_truename=statusJson.getString("user_truename");
									ShareConst.user_registmobile=statusJson.getString("user_registmobile");
									// user_headicon holds a relative path, so the server's base
									// path is prefixed here and again for the stored preference.
									ShareConst.user_iconstr="http://www.locapp.example/app/"+statusJson.getString("user_headicon");
									
									editor.putInt("uid", Integer.parseInt(statusJson.getString("uid")));
									editor.putString("user_truename", statusJson.getString("user_truename"));
									editor.putString("user_registmobile", statusJson.getString("user_registmobile"));
									editor.putString("user_iconstr", "http://www.locapp.example/app/"+statusJson.getString("user_headicon"));
									editor.putBoolean("Iflogin", true);
									// commit() writes synchronously, so the login data is stored
									// before MainActivity is launched.
									editor.commit();
									System.out.println(ShareConst.user_truename+ShareConst.user_registmobile+ShareConst.user_iconstr);
									
									String my_uid=statusJson.getString("uid");
									
									BaseAty.checkuser_infos(my_uid);
                                     
                                    ShareConst.ISLOGIN=true;
									Intent inetnt = new Intent(Common_loginbymobile.this, MainActivity.class);
									inetnt.putExtras(bundle);
									startActivity(inetnt);
									// startActivity comes before exit(), so MainActivity is
									// already launched when the activities registered with
									// ExitAppliation are closed.
									ExitAppliation.getInstance().exit();
									processDialog.dismiss();
									Toast.makeText(Common_loginbymobile.this, "登录成功！", 1000).show();
								} else if(result_str.equals("wrongpwd")){
									login_btn.setEnabled(true);
									processDialog.dismiss();
									Toast.makeText(Common_loginbymobile.this, "密码错误！", 1000).show();
								} else if(result_str.equals("notexist")){
									login_btn.setEnabled(true);
									processDialog.dismiss();
									Toast.makeText(Common_loginbymobile.this, "用户不存在！", 1000).show();
								} else if(result_str.equals("overnum")){
									login_btn.setEnabled(true);
									processDialog.dismiss();
									Toast.makeText(Common_loginbymobile.this, "存在多个同手机用户！", 1000).show();
								}
							} catch (JSONException e) {
								// This branch also covers a malformed reply or a missing key in
								// the first object.
								login_btn.setEnabled(true);
								processDialog.dismiss();
								Toast.makeText(Common_loginbymobile.this, "未知错误，登录失败！", 1000).show();
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
								// Reached when the request itself fails, and handled the same way
								// as an unreadable reply.
								login_btn.setEnabled(true);
								processDialog.dismiss();
								Toast.makeText(Common_loginbymobile.this, "未知错误，登录失败！", 1000).show();
						}
					});
					
				}
            }
        });

		// 获取用户信息
		shared = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		// The private "userInfo" store is written only by the success callback, which runs after
		// this assignment.
		editor = shared.edit();		
		
		
		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		login_error=(TextView) findViewById(R.id.login_error);
		login_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inetnt = new Intent(Common_loginbymobile.this, Common_loginerror.class);
				startActivity(inetnt);
			}
		});
		
		goto_loginbyotherBtn=(ImageView) findViewById(R.id.goto_loginbyotherBtn);
		goto_loginbyotherBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inetnt = new Intent(Common_loginbymobile.this, Common_loginbyother.class);
				startActivity(inetnt);
			}
		});
	}
    // 手机号改变
    private TextWatcher textWatcher1 = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            System.out.println("-1-");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            System.out.println("-2-");
        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("3");
            String mobilenumber = mobileEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            if (mobilenumber.equals("")) {
            	clear_account.setVisibility(View.GONE);
            } else {
            	clear_account.setVisibility(View.VISIBLE);
            	
            	account_line.setBackgroundColor(Color.parseColor("#00ff00"));
            	password_line.setBackgroundColor(Color.parseColor("#cccccc"));
            	// Login is enabled only when both conditions hold; a number matching telRegex with
            	// an empty password keeps the button disabled.
            	if(mobilenumber.matches(ShareConst.telRegex)&&!password.equals("")){
            		login_btn.setEnabled(true);
            	}else{
            		login_btn.setEnabled(false);
            	}
            }
        }

    };
    // 密码改变
    private TextWatcher textWatcher2 = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            System.out.println("-1-");
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            System.out.println("-2-");
        }
        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("3");
            String mobilenumber = mobileEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            // An empty password hides its clear button and disables login at once, whatever the
            // number holds.
            if (password.equals("")) {
            	clear_password.setVisibility(View.GONE);
            	login_btn.setEnabled(false);
            } else {
            	clear_password.setVisibility(View.VISIBLE);
            	
            	password_line.setBackgroundColor(Color.parseColor("#00ff00"));
            	account_line.setBackgroundColor(Color.parseColor("#cccccc"));
            	if(mobilenumber.matches(ShareConst.telRegex)&&!password.equals("")){
            		login_btn.setEnabled(true);
            	}else{
            		login_btn.setEnabled(false);
            	}
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("resultCode是："+resultCode);
        // Any result code 0 is mapped to ONLY_RETURN whatever the request was, so a cancelled
        // picker never reaches getStringExtra. A picker returning a non-zero code for GET_COUNTRY
        // sets the code label from "country_code".
        switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode ) {
        case ONLY_RETURN:
            System.out.println("啥也不干");
            break;
        case GET_COUNTRY:
            show_countrycode.setText(data.getStringExtra("country_code"));
            break;
        default:
            break;
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Checking the repeat count makes a held back key act only once; the caller receives
		// ONLY_RETURN as the result.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            setResult(ONLY_RETURN, intent);
            finish();  
            return true;  
        }  
        return super.onKeyDown(keyCode, event);    
	}
}
