/*
 * Runs a phone-number sign-up screen: the user enters a mobile number, asks the server whether it
 * is free, and the device then makes a four-character code and texts it to that number. The user
 * then types the code, a password twice and an introducer taken from a QR scan, and submits.
 * onCreate wires every view. The text watchers recolor the underline bars, show or hide the clear
 * buttons and, in some cases, call check_allinfos to gate the register button. Shared fields carry
 * the state between them: mobilecodestr holds the expected code and introducer_uid holds the
 * referrer id set in onActivityResult. Both server calls are FinalHttp GETs whose reply is a JSON
 * array with a result_str in its first object.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//通用注册
public class Common_regist extends Activity {

	private Button return_backBtn;//返回
	private AlertDialog processDialog = null;//提示动画
	/**
	 * onActivityResult also sends every result with resultCode 0 to this branch, so a canceled
	 * child activity leads to no action.
	 */
	private final int ONLY_RETURN= 0;
	/**
	 * Request code for the QR scan; its result supplies zhiyou_name and zhiyou_uid.
	 */
	private final int GETZHIYOUNAME_DATA = 1;//扫描二维码返回
	/**
	 * Request code for the protocol page; a non-canceled result ticks the agreement checkbox.
	 */
	private final int READ_PROTOCOL = 2;//阅读协议
	private TextView clear_zhiyouname;
	private EditText zhiyouqr_name;//智友名
	/**
	 * The bar under the field in focus is painted #00ff00 and all the other bars #cccccc.
	 */
	LinearLayout account_line,mobilecode_line,password_line,confirmpassword_line,zhiyouqr_line;//每一个输入项对应的颜色线
	RadioGroup group;
	private ImageView scanqr_Btn;//扫描按钮
	/**
	 * Starts as "1". The submit handler and check_allinfos treat only "0" as having no introducer,
	 * so this default passes both checks until a scan result replaces it.
	 */
	private String introducer_uid = "1";//智友UID
	private TextView clear_account,clear_mobilecode,clear_password,clear_confirmpassword;
	private EditText mobileEdit;//手机号
	private EditText edit_mobilecode;//验证码
	private Button mobilecode_Btn;//验证码按钮
	private EditText passwordEdit;//密码
	private EditText confirm_password;//确认密码
	private ImageView mobilecheck_yes;//手机验证对勾
	private TextView common_protocol;//协议
	private Button register_Btn;//提交注册
	private ImageView goto_login;//前往登陆
	private SharedPreferences shared;
	private SharedPreferences.Editor editor ;
	/**
	 * Expected verification code. It is set when a code is requested and emptied when the number
	 * becomes empty or invalid, or when the countdown ends unmatched.
	 */
	private String mobilecodestr = "";//创建一个空的验证码字符串作为参考.
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.common_register);
		
		// Opens the userInfo preferences in mode 0 (private) and keeps an editor on them.
		shared = getSharedPreferences("userInfo", 0);
		editor = shared.edit();
		
		return_backBtn = (Button)findViewById(R.id.return_backBtn);//返回按钮
		return_backBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Common_regist.this.finish();
			}
		});
		

		// These bars are looked up before the listeners that recolor them can fire.
		account_line = (LinearLayout)findViewById(R.id.account_line);
		mobilecode_line = (LinearLayout)findViewById(R.id.mobilecode_line);
		password_line = (LinearLayout)findViewById(R.id.password_line);
		confirmpassword_line = (LinearLayout)findViewById(R.id.confirmpassword_line);
		zhiyouqr_line = (LinearLayout)findViewById(R.id.zhiyouqr_line);
		
		mobileEdit = (EditText)findViewById(R.id.edit_mobile);//手机号
		mobileEdit.addTextChangedListener(account_textWatcher);
		// A tap on the field highlights only its own bar; the other fields' click handlers below
		// do the same for their bars.
		mobileEdit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				account_line.setBackgroundColor(Color.parseColor( "#00ff00")) ;
    			mobilecode_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			password_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			confirmpassword_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			zhiyouqr_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
			}
		});
		
		edit_mobilecode = (EditText)findViewById(R.id.edit_mobilecode);//验证码
		// The code field stays disabled until the server reports the number as free.
		edit_mobilecode.setEnabled(false);//关闭修改
		edit_mobilecode.addTextChangedListener(mobilecode_textWatcher);
		edit_mobilecode.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				account_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			mobilecode_line.setBackgroundColor(Color.parseColor( "#00ff00")) ;
    			password_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			confirmpassword_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			zhiyouqr_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
			}
		});
		
		mobilecheck_yes = (ImageView)findViewById(R.id.mobilecheck_yes);//手机验证对勾
		mobilecheck_yes.setVisibility(View.GONE);
		mobilecode_Btn = (Button)findViewById(R.id.mobilecode_Btn);//验证码按钮
		// The account watcher enables this button once the typed number matches
		// ShareConst.telRegex.
		mobilecode_Btn.setEnabled(false);//禁止点击
		mobilecode_Btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The button is disabled at once so that repeated taps cannot start more requests
				// while one is in flight.
				mobilecode_Btn.setEnabled(false);
				// The code is drawn before the number is checked so that msgstr can embed it. The
				// argument 4 matches the length at which the code watcher starts comparing.
				mobilecodestr = BaseAty.getRandomString(4);//生成验证码
				Toast.makeText(Common_regist.this, "注意:允许知至通收发短信方可获取验证码!", 1000).show();
				
				// Declared final so the HTTP callback and the countdown runnable can capture the
				// number that was requested.
				final String mobilenumber = mobileEdit.getText().toString();
				final String msgstr = "手机号"+mobilenumber+"将被注册成为知至通用户.注册验证码是:"+mobilecodestr+",请牢记并输入完成注册!";
				if(!mobilenumber.matches(ShareConst.telRegex))
				{
					Toast.makeText(Common_regist.this, "手机格式不正确!", 1000).show();
				}
				else
				{
					String url="http://www.service.example/app//common/register_checkinfos.php?mobile="+mobilenumber;
					System.out.println(url);
					FinalHttp fh = new FinalHttp();
					fh.get(url, new AjaxCallBack<String>() 
					{		
						public void onStart() 
						{}
						public void onSuccess(String t) 
						{
							try 
							{
								// A reply that is not a JSON array, an empty array, or a missing
								// result_str key throws JSONException, and the catch block
								// restores the button.
								JSONArray result_array=new JSONArray(t);
								JSONObject result_json = result_array.getJSONObject(0);//获取匹配结果.
								String result_str = result_json.getString("result_str");
								System.out.println("匹配结果："+result_str);
								// Three outcomes. On mobileduplicate the button stays disabled
								// until the number text changes and the account watcher enables it
								// again; on yes the code is sent; any other value counts as a
								// failure.
								if(result_str.equals("mobileduplicate"))
								{
									//出现重复手机.表示该手机已注册
									Toast.makeText(Common_regist.this, "该手机号已被注册!", 1000).show();
								}
								else if(result_str.equals("yes"))
								{
									// The number is locked so that the texted code and the number
									// stay paired until the countdown ends or clear_account is
									// pressed.
									mobilecode_Btn.setEnabled(false);//暂时禁止
									mobileEdit.setEnabled(false);//禁止修改
									edit_mobilecode.setEnabled(true);//开放修改
									//开始短信操作.
									sendSMS(mobilenumber, msgstr);
									
									// The Handler binds to the looper of the thread running this
									// callback, and each tick re-posts itself on it.
									final Handler handler = new Handler();
									Runnable runnable = new Runnable() 
									{
										// The counter belongs to this runnable instance, so each
										// code request gets its own 60-tick countdown.
										int reclen=60;//当前倒数读秒
										public void run() 
										{
											String mobilecode = edit_mobilecode.getText().toString();
											// Trace: the first run, 1 s after sending, shows 60
											// and drops reclen to 59. The tick at 60 s shows 1 and
											// drops it to 0, and the run at 61 s takes the else
											// branch without re-posting.
											if(reclen>0)
											{
												mobilecode_Btn.setText(reclen+"秒");
												handler.postDelayed(this, 1000);  
										        reclen--;
											}
											else
											{
												//倒数完毕,重新启用获取验证码
												final String nowmobilenumber = mobileEdit.getText().toString();
												// Reset happens only if the entered code still
												// doesn't match and the number is unchanged and
												// valid. Otherwise the countdown just stops, leaving
												// its last label.
												if(!mobilecode.equals(mobilecodestr)&&nowmobilenumber.matches(ShareConst.telRegex)
														&&nowmobilenumber.equals(mobilenumber))
												{
													// Emptying the expected code voids the one already
													// texted, so a late entry of it no longer matches.
													mobilecodestr="";//将验证码清空
													edit_mobilecode.setText("");//将验证清空
													mobilecode_Btn.setText("重新获取");
													mobilecode_Btn.setEnabled(true);//开放按钮
													edit_mobilecode.setEnabled(false);//关闭修改
												}
											}
										}
									};
									// The first tick runs one second after the SMS is queued.
									handler.postDelayed(runnable, 1000); 
								}
								else
								{
									// Any result_str other than mobileduplicate or yes lands here
									// and makes the button usable again.
									mobilecode_Btn.setText("获取验证码");
									Toast.makeText(Common_regist.this, "获取验证码失败!", 1000).show();
									mobilecode_Btn.setEnabled(true);
								}
							}
							catch (JSONException e1) 
							{
								mobilecode_Btn.setText("获取验证码");
								Toast.makeText(Common_regist.this, "获取验证码失败!", 1000).show();
								mobilecode_Btn.setEnabled(true);
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo,String strMsg) 
						{
							// A transport failure restores the same state as a bad reply: default
							// label and an enabled button.
							Toast.makeText(Common_regist.this, "获取验证码失败!", 1000).show();
							mobilecode_Btn.setText("获取验证码");
							mobilecode_Btn.setEnabled(true);
						}
					});
				}
			}
		});
		
		// The password field follows the same pattern: a watcher that also re-runs check_allinfos,
		// plus a click that highlights its bar.
		passwordEdit = (EditText)findViewById(R.id.edit_password);//登录密码
		passwordEdit.addTextChangedListener(password_textWatcher);
		passwordEdit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				account_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			mobilecode_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			password_line.setBackgroundColor(Color.parseColor( "#00ff00")) ;
    			confirmpassword_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			zhiyouqr_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
			}
		});
		
		confirm_password = (EditText)findViewById(R.id.edit_confirmpassword);//确认密码
		confirm_password.addTextChangedListener(confirmpassword_textWatcher);
		confirm_password.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				account_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			mobilecode_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			password_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			confirmpassword_line.setBackgroundColor(Color.parseColor( "#00ff00")) ;
    			zhiyouqr_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
			}
		});
		
		zhiyouqr_name = (EditText)findViewById(R.id.zhiyouqr_name);//智友姓名
		scanqr_Btn = (ImageView)findViewById(R.id.scanqr_Btn);//添加扫描按钮
		// The scan image highlights the introducer bar and then opens Common_qrregistscan. The
		// name and uid come back through onActivityResult.
		scanqr_Btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				account_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			mobilecode_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			password_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			confirmpassword_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			zhiyouqr_line.setBackgroundColor(Color.parseColor( "#00ff00")) ;
    			
				Intent intent = new Intent();
				intent.setClass(Common_regist.this, Common_qrregistscan.class);
				startActivityForResult(intent, GETZHIYOUNAME_DATA);
			}
		});
		
		// The device's own number is read only to be printed; getLine1Number may return null,
		// which println shows as "null".
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String phoneId = tm.getLine1Number(); //获取本机的手机号码.
		System.out.println("本地手机号:"+phoneId);
		
		clear_account = (TextView)findViewById(R.id.clear_account);
		clear_account.setVisibility(View.GONE);
		// Clearing the number also clears and disables the code field. The account watcher then
		// sees empty text, empties mobilecodestr and disables the code button.
		clear_account.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mobileEdit.setText("");
				mobileEdit.setEnabled(true);
				edit_mobilecode.setText("");
				edit_mobilecode.setEnabled(false);
			}
		});
		
		// Each clear button starts hidden; its field's watcher shows it while the field is not
		// empty.
		clear_mobilecode = (TextView)findViewById(R.id.clear_mobilecode);
		clear_mobilecode.setVisibility(View.GONE);
		clear_mobilecode.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				edit_mobilecode.setText("");
			}
		});
		
		clear_password = (TextView)findViewById(R.id.clear_password);
		clear_password.setVisibility(View.GONE);
		clear_password.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				passwordEdit.setText("");
			}
		});
		
		clear_confirmpassword = (TextView)findViewById(R.id.clear_confirmpassword);
		clear_confirmpassword.setVisibility(View.GONE);
		clear_confirmpassword.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				confirm_password.setText("");
			}
		});
		
		clear_zhiyouname = (TextView)findViewById(R.id.clear_zhiyouname);
		clear_zhiyouname.setVisibility(View.GONE);
		clear_zhiyouname.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				zhiyouqr_name.setText("");
			}
		});
		
		
		common_protocol = (TextView)findViewById(R.id.common_protocol);//查看注册协议
		// Opens Common_protocol with the page address in the its_url extra. Coming back with a
		// non-zero result ticks the checkbox.
		common_protocol.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String its_url = "http://www.service.example/app/sofeware/protocol.php";
				Intent intent = new Intent();
				intent.setClass(Common_regist.this, Common_protocol.class);//打开阅读协议
				Bundle bundle = new Bundle();
				bundle.putString("its_url", its_url);
				intent.putExtras(bundle);
				startActivityForResult(intent, READ_PROTOCOL);
			}
		});
		
		goto_login = (ImageView)findViewById(R.id.goto_login);
		goto_login.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setClass(Common_regist.this, Common_loginbymobile.class);
				Common_regist.this.startActivity(intent);
			}
		});
		checkthis_box = (CheckBox)findViewById(R.id.checkthis_box);//我已阅读协议
		// Both branches re-run check_allinfos, so unticking disables the register button again.
		checkthis_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) 
			{
				if(arg1)
				{
					check_allinfos();//全部检查.
					System.out.println("选中");
				}
				else
				{
					System.out.println("不选中");
					check_allinfos();//全部检查.
				}
			}
		});
		
		register_Btn = (Button)findViewById(R.id.register_Btn);//提交注册
		// Checks run in order and the first failure shows a toast and stops: number format, code
		// match, non-empty password, confirmation equal, introducer present, then agreement
		// ticked.
		register_Btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				final String mobilenumber = mobileEdit.getText().toString();
				final String mobilecode = edit_mobilecode.getText().toString();
				final String password = passwordEdit.getText().toString();
				final String confirmpassword = confirm_password.getText().toString();
				final String zhiyouname = zhiyouqr_name.getText().toString();
				
				if(!mobilenumber.matches(ShareConst.telRegex))
				{
					Toast.makeText(Common_regist.this, "手机格式不正确!", 1000).show();
				}
				else if(!mobilecode.equals(mobilecodestr))
				{
					Toast.makeText(Common_regist.this, "验证码错误!", 1000).show();
				}
				else if(password.equals(""))
				{
					Toast.makeText(Common_regist.this, "还没有输入密码!", 1000).show();
				}
				else if(!confirmpassword.equals(password))
				{
					Toast.makeText(Common_regist.this, "两次密码不一致!", 1000).show();
				}
				else if(zhiyouname.equals("")&&introducer_uid.equals("0")) 
				{
					Toast.makeText(Common_regist.this, "请扫描会员二维码!", 1000).show();
				}
				else if(!checkthis_box.isChecked())
				{
					// A dialog left from an earlier submission is dismissed before the toast.
					if(processDialog != null)
					{
						processDialog.dismiss();
					}
					Toast.makeText(Common_regist.this, "请阅读注册协议!", 1000).show();
				}
				else
				{
					//先显示进度条动画.
					processDialog = new AlertDialog.Builder(Common_regist.this).create();
					processDialog.setCancelable(false);//无法返回
					processDialog.show();
					processDialog.getWindow().setContentView(R.layout.common_processdialog);
					// process_GIF in common_processdialog is a GifView; setMovieResource gives it
					// the zz_waitting animation.
					GifView  gv= (GifView)(processDialog.getWindow().findViewById(R.id.process_GIF)); 
					 gv.setMovieResource(R.drawable.zz_waitting);
					TextView dialogText = (TextView)(processDialog.getWindow().findViewById(R.id.processtext_TV));
					dialogText.setText("正在为你注册……");
					//完成显示进度条动画.
					
					
					//密码经过编码后放入请求,且不输出到日志
					String url="https://www.service.example/app//common/register.php?password="+Uri.encode(password)+"&mobile="+mobilenumber+"&introducer_uid="+introducer_uid;
					// Only the password goes through Uri.encode. The mobile number has already
					// matched telRegex, and introducer_uid is appended as stored.
					FinalHttp fh = new FinalHttp();
					fh.get(url, new AjaxCallBack<String>() 
					{		
						public void onStart() 
						{}
						public void onSuccess(String t) 
						{
							try 
							{
								JSONArray result_array=new JSONArray(t);
								JSONObject result_json = result_array.getJSONObject(0);//获取匹配结果.
								String result_str = result_json.getString("result_str");
								System.out.println("匹配结果："+result_str);
								// mobileduplicate dismisses the dialog and keeps the user on this
								// screen; yes moves on to the login screen.
								if(result_str.equals("mobileduplicate"))
								{
									//出现重复手机.表示该手机已注册
									processDialog.dismiss();
									Toast.makeText(Common_regist.this, "该手机号已被注册!", 1000).show();
								}
								else if(result_str.equals("yes"))
								{
									//注册成功，前往登陆.
									
									Intent inetnt = new Intent(Common_regist.this,Common_loginbymobile.class);   
									// finish() only marks the activity to close, so the later
									// startActivity, dismiss and Toast in this callback still run
									// against it.
									Common_regist.this.finish();
									startActivity(inetnt);//前往登陆页面
									
									processDialog.dismiss();
									Toast.makeText(Common_regist.this, "你已成功注册知至通!", 1000).show();
								}
							}
							catch (JSONException e1) 
							{
								// A reply that cannot be parsed closes the dialog with a general
								// failure toast.
								processDialog.dismiss();
								Toast.makeText(Common_regist.this, "未知原因，注册失败!", 1000).show();
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo,String strMsg) 
						{
							// A network failure shows the same general failure toast.
							processDialog.dismiss();
							Toast.makeText(Common_regist.this, "未知原因，注册失败!", 1000).show();
						}
					});
				}
			}
		});

		
		// At first all fields are empty, so this leaves the register button disabled.
		check_allinfos();//建立完毕首先全部检查.
		
    }
    

	/**
	 * Declared after onCreate but assigned in it; check_allinfos dereferences it, so
	 * check_allinfos must only run after that assignment.
	 */
	private CheckBox checkthis_box = null;//我已阅读协议
    
    
	/**
	 * Enables register only when the number matches telRegex, the code equals mobilecodestr, both
	 * password fields are non-empty, an introducer name is present, the uid is not "0" and the box
	 * is ticked. Example: with every field filled and the box unticked it disables; ticking the
	 * box re-runs it and enables. It does not compare the two passwords; the submit handler does.
	 */
	private void check_allinfos() 
	{
		System.out.println("-测试的选中框:-"+checkthis_box.isChecked());
		
		final String mobilenumber = mobileEdit.getText().toString();
		final String mobilecode = edit_mobilecode.getText().toString();
		final String password = passwordEdit.getText().toString();
		final String confirmpassword = confirm_password.getText().toString();
		final String zhiyouname = zhiyouqr_name.getText().toString();
		
		if(!mobilenumber.matches(ShareConst.telRegex)||!mobilecode.equals(mobilecodestr)||password.equals("")
				||confirmpassword.equals("")||zhiyouname.equals("")|| introducer_uid.equals("0"))
		{
			register_Btn.setEnabled(false);
		}
		else
		{
			if(checkthis_box.isChecked())
			{
				register_Btn.setEnabled(true);
			}
			else
			{
				register_Btn.setEnabled(false);
			}
		}
		
	}


	/**
	 * Unlike the password watchers, this one sets the register button straight from whether the
	 * password is empty, without calling check_allinfos.
	 */
	private TextWatcher account_textWatcher = new TextWatcher() 
    {  //输入手机号的监听器
    	public void onTextChanged(CharSequence s, int start, int before, int count) 
    	{
    		 System.out.println("-1-");
        }  
        public void beforeTextChanged(CharSequence s, int start, int count, int after) 
        {  
        	System.out.println("-2-");
        }  
        public void afterTextChanged(Editable s) 
        {
        	System.out.println("3");
        	final String mobilenumber = mobileEdit.getText().toString();
			final String msgstr = "欢迎注册成为知至通用户,注册验证码是:"+mobilecodestr+",请牢记并输入完成注册";
			// An empty number resets the code state: default label, disabled code button and no
			// expected code.
			if(mobilenumber.equals(""))
			{
				clear_account.setVisibility(View.GONE);
				register_Btn.setEnabled(false);
				account_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
				mobilecode_Btn.setText("获取验证码");
				mobilecode_Btn.setEnabled(false);
				mobilecodestr = "";
			}
			else
			{
				clear_account.setVisibility(View.VISIBLE);
				account_line.setBackgroundColor(Color.parseColor( "#00ff00")) ;
				mobilecode_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;//其它线条回归灰色
    			password_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			confirmpassword_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			zhiyouqr_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			// Editing the number brings back the code button and hides the tick mark from an
    			// earlier verification.
    			mobilecode_Btn.setVisibility(View.VISIBLE);
    			mobilecheck_yes.setVisibility(View.GONE);
				if(passwordEdit.getText().toString().equals(""))
				{
					register_Btn.setEnabled(false);
				}
				else
				{
					register_Btn.setEnabled(true);
				}
				// A valid number enables the code button. An invalid one disables it and empties
				// mobilecodestr, so a code texted earlier stops matching.
				if(mobilenumber.matches(ShareConst.telRegex))
				{
					mobilecode_Btn.setEnabled(true);//符合手机号码,则开启按钮
				}
				else
				{
					mobilecode_Btn.setEnabled(false);
					mobilecode_Btn.setText("获取验证码");
					mobilecodestr = "";
				}
			}
        }  
    };  
    
    
    
    
    /**
     * Watches the code field and compares only when exactly four characters are present. A match
     * locks the field, hides the request button and shows the tick; a mismatch shows a toast.
     */
    private TextWatcher mobilecode_textWatcher = new TextWatcher() 
    {  //输入验证码的监听器
    	public void onTextChanged(CharSequence s, int start, int before, int count) 
    	{
    		System.out.println("-1-");
        }  
        public void beforeTextChanged(CharSequence s, int start, int count, int after) 
        {  
        	System.out.println("-2-");
        }  
        public void afterTextChanged(Editable s) 
        {
        	System.out.println("3");
        	String mobilecode = edit_mobilecode.getText().toString();
			// Empty input just hides the clear button; the request button and tick return to their
			// unverified state.
			if(mobilecode.equals(""))
			{
				clear_mobilecode.setVisibility(View.GONE);
				mobilecode_Btn.setVisibility(View.VISIBLE);
    			mobilecheck_yes.setVisibility(View.GONE);
			}
			else
			{
				mobilecode_Btn.setVisibility(View.VISIBLE);
    			mobilecheck_yes.setVisibility(View.GONE);
				clear_mobilecode.setVisibility(View.VISIBLE);
				account_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;//其它线条回归灰色
				mobilecode_line.setBackgroundColor(Color.parseColor( "#00ff00")) ;
    			password_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			confirmpassword_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			zhiyouqr_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			// Example: typing "ab" takes the length branch below with no toast; the fourth
    			// character triggers the comparison.
    			if(mobilecode.length()==4)//长度4后才开始比对
    			{
    			if(mobilecode.equals(mobilecodestr))
    			{
    				clear_mobilecode.setVisibility(View.GONE);
    				// Disabling the field after a match keeps the verified code from being edited;
    				// clear_account is the way to unlock it.
    				edit_mobilecode.setEnabled(false);
    				mobilecode_Btn.setVisibility(View.GONE);
    				mobilecheck_yes.setVisibility(View.VISIBLE);
    			}
    			else
    			{
    				// Any open progress dialog is dismissed before the error toast.
    				if(processDialog != null)
    				{
    					processDialog.dismiss();
    				}
    				Toast.makeText(Common_regist.this, "验证码不正确!", 1000).show();
    				
    				mobilecode_Btn.setVisibility(View.VISIBLE);
        			mobilecheck_yes.setVisibility(View.GONE);
    			}
    			}
    			else
    			{
    				mobilecode_Btn.setVisibility(View.VISIBLE);
        			mobilecheck_yes.setVisibility(View.GONE);
    			}
			}
        }  
    };  
    
    
    /**
     * Recolors the password bar and re-checks the register button after every edit, including when
     * the field is cleared.
     */
    private TextWatcher password_textWatcher = new TextWatcher() 
    {  //输入密码的监听器
    	public void onTextChanged(CharSequence s, int start, int before, int count) 
    	{
    		System.out.println("-1-");
        }  
        public void beforeTextChanged(CharSequence s, int start, int count, int after) 
        {  
        	System.out.println("-2-");
        }  
        public void afterTextChanged(Editable s) 
        {
        	System.out.println("3");
        	String password = passwordEdit.getText().toString();
			if(password.equals(""))
			{
				clear_password.setVisibility(View.GONE);
			}
			else
			{
				clear_password.setVisibility(View.VISIBLE);
				account_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;//其它线条回归灰色
				mobilecode_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			password_line.setBackgroundColor(Color.parseColor( "#00ff00")) ;
    			confirmpassword_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			zhiyouqr_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
			}
			check_allinfos();//全部检查.
        }  
    };  
    
    /**
     * Same as the password watcher but for the confirmation field; equality with the password is
     * checked only on submit.
     */
    private TextWatcher confirmpassword_textWatcher = new TextWatcher() 
    {  //输入确认密码的监听器
    	public void onTextChanged(CharSequence s, int start, int before, int count) 
    	{
    		System.out.println("-1-");
        }  
        public void beforeTextChanged(CharSequence s, int start, int count, int after) 
        {  
        	System.out.println("-2-");
        }  
        public void afterTextChanged(Editable s) 
        {
        	System.out.println("3");
        	String confirmpassword = confirm_password.getText().toString();
			if(confirmpassword.equals(""))
			{
				clear_confirmpassword.setVisibility(View.GONE);
			}
			else
			{
				clear_confirmpassword.setVisibility(View.VISIBLE);
				account_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;//其它线条回归灰色
				mobilecode_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			password_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
    			confirmpassword_line.setBackgroundColor(Color.parseColor( "#00ff00")) ;
    			zhiyouqr_line.setBackgroundColor(Color.parseColor( "#cccccc")) ;
			}
			check_allinfos();//全部检查.
        }  
    };  
    
    
    /** 
     * 发送短信的方法 
     * @param phoneNumber 
     * @param message 
     */  
    public void sendSMS(String phoneNumber,String message)
    {  
       //获取短信管理器    
        SmsManager smsManager = SmsManager.getDefault();   
        //拆分短信内容（手机短信长度限制）    
        if (message.length() > 70)
        {
            // Messages longer than 70 characters are split by divideMessage, and each part is sent
            // as its own SMS. The sent and delivery intents are null, so this code gets no send
            // status.
            List<String> divideContents = smsManager.divideMessage(message);     
            for (String text : divideContents)  
            {      
                smsManager.sendTextMessage(phoneNumber, null, text, null, null);      
            }  
        }
        else
        {
            smsManager.sendTextMessage(phoneNumber, null, message, null, null);
        }
        // This toast is shown right after the messages are handed to SmsManager, whether or not
        // they are delivered.
        Toast.makeText(Common_regist.this, "验证码请求发送成功,请留意您的手机短信!", 2).show();  
    } 
    

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		// resultCode 0 is Activity.RESULT_CANCELED. Remapping it keeps a canceled child's data,
		// which may be null, from being read below.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		if(resultCode==0)
		{
			requestCode=ONLY_RETURN;
		}
		switch(requestCode)
		{
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
		case GETZHIYOUNAME_DATA:
			// Both extras are read without a null check, so the scan activity must return
			// zhiyou_name and zhiyou_uid. The uid replaces the default "1".
			zhiyouqr_name.setText(data.getExtras().getString("zhiyou_name"));//获取扫描二维码后的返回智友名.
			introducer_uid = data.getExtras().getString("zhiyou_uid");//扫描得知匹配智友UID.
			break;
		case READ_PROTOCOL://执行协议勾选.
			System.out.println("执行选定");
			// setChecked fires the checkbox listener only if the state changes, and that listener
			// re-runs check_allinfos.
			checkthis_box.setChecked(true);
			break;
		}
	}
    
}
