/*
 * Lets the user log in with an account and password through a separate login endpoint, or leave
 * without logging in. Two text watchers keep the login button disabled until the account is longer
 * than four characters and the password is not empty. A click shows a blocking progress dialog and
 * sends a GET request through FinalHttp. On a "yes" result, the user fields are copied into the
 * application's GlobalData, the static ShareConst fields and the "userInfo" preferences, and
 * MainActivity opens after three seconds. The other known results and any failure dismiss the
 * dialog, re-enable the button and show a toast.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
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

public class Common_loginbyother extends Activity{

	/**
	 * The application object cast to GlobalData, where login state and user fields are kept for
	 * other screens.
	 */
	private GlobalData gdata;
	private Button return_backBtn;
	private Button login_btn;
	private EditText accountEdit,passwordEdit;
	private ImageView unlogin_MODE;
	private TextView login_error;//登录遇到问题

	private TextView clear_account,clear_password;
	LinearLayout account_line,password_line;

	/**
	 * Created fresh on each login click and shared with the HTTP callbacks and the delayed success
	 * thread, which dismiss it.
	 */
	private AlertDialog processDialog = null;
	/**
	 * Nothing in this class puts values into it, so MainActivity receives it empty as extras.
	 */
	Bundle bundle=new Bundle();
	private SharedPreferences shared;// 获取数据源
	private SharedPreferences.Editor editor;// 添加

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_loginbyother);

		gdata = (GlobalData) getApplicationContext();

		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Mode 0 is MODE_PRIVATE; the editor made here is only committed in the login success
		// branch.
		shared = getSharedPreferences("userInfo", 0);
		editor = shared.edit();

		account_line = (LinearLayout)findViewById(R.id.account_line);
		password_line = (LinearLayout)findViewById(R.id.password_line);
		accountEdit = (EditText)findViewById(R.id.edit_account);
		accountEdit.addTextChangedListener(textWatcher1);
		accountEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping a field highlights its own underline row green and turns the other row
				// grey.
				account_line.setBackgroundColor(Color.parseColor("#00ff00"));
				password_line.setBackgroundColor(Color.parseColor("#cccccc"));
			}
		});

		passwordEdit = (EditText)findViewById(R.id.edit_password);
		passwordEdit.addTextChangedListener(textWatcher2);
		passwordEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				password_line.setBackgroundColor(Color.parseColor("#00ff00"));
				account_line.setBackgroundColor(Color.parseColor("#cccccc"));
			}
		});

		unlogin_MODE = (ImageView)findViewById(R.id.unlogin_MODE);
		unlogin_MODE.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skips logging in: calls the logout helper, clears the login flag in GlobalData,
				// then opens MainActivity and closes this screen.
				BaseAty.logout_zzt();
				gdata.setIflogin(false);

				startActivity(new Intent(Common_loginbyother.this,MainActivity.class));
				finish();
			}
		});

		clear_account = (TextView)findViewById(R.id.clear_account);
		// Both clear buttons start hidden, and the text watchers show them once there is text.
		clear_account.setVisibility(View.GONE);
		clear_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				accountEdit.setText("");
			}
		});

		clear_password = (TextView)findViewById(R.id.clear_password);
		clear_password.setVisibility(View.GONE);
		clear_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passwordEdit.setText("");
			}
		});

		login_btn = (Button)findViewById(R.id.login_btn);
		// Starts disabled; only the text watchers or a failed attempt enable it.
		login_btn.setEnabled(false);
		login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String account = accountEdit.getText().toString();
				String password = passwordEdit.getText().toString();
				String logintype = "zhixin";
				// Disabled at once so further taps cannot send a second request while one is
				// pending.
				login_btn.setEnabled(false);

				processDialog = new AlertDialog.Builder(Common_loginbyother.this).create();
				// Not cancelable, so Back cannot dismiss it while the request runs.
				processDialog.setCancelable(false);
				processDialog.show();
				// Called after show() so the custom progress layout replaces the content that
				// show() installs.
				processDialog.getWindow().setContentView(R.layout.common_processdialog);

				// Looked up from the dialog window and made final so the callbacks below can
				// update them.
				final GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
				final TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);

				// 参数需编码，日志中不输出密码
				String url = "https://www.app-server.example/app/common/loginbyother.php?account="+Uri.encode(account)+"&password="+Uri.encode(password)+"&type="+logintype;
				// The logged form of the URL leaves out the password parameter.
				System.out.println("https://www.app-server.example/app/common/loginbyother.php?account="+Uri.encode(account)+"&type="+logintype);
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
						try {
							// The body must be a JSON array whose element 0 holds result_str and,
							// on success, the user fields; a non-array body or a missing key
							// throws JSONException.
							JSONArray array = new JSONArray(t);
							JSONObject statusJson = array.getJSONObject(0);
							String result_str = statusJson.getString("result_str");
							System.out.println("匹配结果："+result_str);

							if(result_str.equals("yes")){
								login_btn.setEnabled(false);

								GlobalData gdata = (GlobalData) getApplicationContext();
								gdata.setIflogin(true);
								// The server sends uid as a string, so it is parsed to an int here
								// and again for the preferences.
								gdata.setuid((Integer.parseInt(statusJson.getString("uid"))));
								gdata.seticon(statusJson.getString("user_headicon"));
								gdata.setrid(statusJson.getString("my_rid"));

								// The same user data is kept in three places: GlobalData, static
								// ShareConst fields, and preferences that outlive the process.
								ShareConst.UID = statusJson.getString("uid");
								ShareConst.user_truename = statusJson.getString("user_truename");
								ShareConst.user_registmobile = statusJson.getString("user_registmobile");
								// The icon is stored as an absolute URL by prefixing the server's
								// app path, while GlobalData keeps the relative value from the
								// response.
								ShareConst.user_iconstr = "http://www.app-server.example/app/"+statusJson.getString("user_headicon");

								editor.putInt("uid", Integer.parseInt(statusJson.getString("uid")));
								editor.putString("user_truename", statusJson.getString("user_truename"));
								editor.putString("user_registmobile", statusJson.getString("user_registmobile"));
								editor.putString("user_iconstr", "http://www.app-server.example/app/"+statusJson.getString("user_headicon"));

								editor.putBoolean("Iflogin", true);// 向sharedPreferences中添加一个Boolean类型的值，而键名是"Iflogin"
								// commit() writes synchronously, so the values are saved before
								// the screen changes.
								editor.commit();// 提交

								System.out.println(ShareConst.user_truename+ShareConst.user_registmobile+ShareConst.user_iconstr);


								process_GIF.setMovieResource(R.drawable.zz_right);
								processtext_TV.setText("登录成功");

								String my_uid = statusJson.getString("uid");
								BaseAty.checkuser_infos(my_uid);
								ShareConst.ISLOGIN=true;
								// The sleep keeps the success icon visible for about three seconds
								// before the dialog closes and MainActivity starts.
								new Thread(){
									public void run(){
										try {
											Thread.sleep(3000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}

										processDialog.dismiss();

										Intent inetnt = new Intent(Common_loginbyother.this,MainActivity.class);
										inetnt.putExtras(bundle);
										startActivity(inetnt);
										// Runs only after MainActivity has been started.
										ExitAppliation.getInstance().exit();
									}
								}.start();
							}
							else{
								// Each known failure code dismisses the dialog and re-enables the
								// button so the user can retry.
								if(result_str.equals("wrongpwd")){
									login_btn.setEnabled(true);

									processDialog.dismiss();
									Toast.makeText(Common_loginbyother.this, "密码错误！", 1000).show();
								}
								else if(result_str.equals("notexist")){
									login_btn.setEnabled(true);

									processDialog.dismiss();
									Toast.makeText(Common_loginbyother.this, "用户不存在！", 1000).show();
								}
								else if(result_str.equals("overnum")){
									login_btn.setEnabled(true);

									processDialog.dismiss();
									Toast.makeText(Common_loginbyother.this, "存在多个同名用户！", 1000).show();
								}
							}

						} catch (JSONException e) {
							// A malformed response is treated like a network failure.
							login_btn.setEnabled(true);

							processDialog.dismiss();
							Toast.makeText(Common_loginbyother.this, "未知错误，登录失败！", 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// Called for network or HTTP errors.
						login_btn.setEnabled(true);

						processDialog.dismiss();
						Toast.makeText(Common_loginbyother.this, "未知错误，登录失败！", 1000).show();
					}
				});
			}
		});

		login_error = (TextView)findViewById(R.id.login_error);
		login_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the help screen for login problems.
				Intent inetnt = new Intent(Common_loginbyother.this,Common_loginerror.class);
				startActivity(inetnt);
			}
		});
	}

	/**
	 * Watches the account field; the login rule needs both fields, so it reads both instead of
	 * only s.
	 */
	private TextWatcher textWatcher1 = new TextWatcher()
	{
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			System.out.println("-1-");
		}

		public void beforeTextChanged(CharSequence s, int start, int count,int after)
		{
			System.out.println("-2-");
		}

		public void afterTextChanged(Editable s)
		{
			System.out.println("3");
			String str1 = accountEdit.getText().toString();
			String str2 = passwordEdit.getText().toString();


			// An empty account always disables login and hides its clear button.
			if(str1.equals("")){
				clear_account.setVisibility(View.GONE);
				login_btn.setEnabled(false);
				account_line.setBackgroundColor(Color.parseColor("#cccccc"));
			}
			else{
				clear_account.setVisibility(View.VISIBLE);
				account_line.setBackgroundColor(Color.parseColor("#00ff00"));
				password_line.setBackgroundColor(Color.parseColor("#cccccc"));

				// Example: account "abcd" (length 4) keeps the button disabled; "abcde" with
				// password "x" enables it.
				if(str1.length()>4&&!str2.equals("")){
					login_btn.setEnabled(true);
				}
				else{
					login_btn.setEnabled(false);
				}
			}
		}
	};

	/**
	 * Watches the password field with the same rule, but tests for an empty password first:
	 * password "x" with account "abcde" enables login, and account "abc" keeps it disabled.
	 */
	private TextWatcher textWatcher2 = new TextWatcher()
	{
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			System.out.println("-1-");
		}
		public void beforeTextChanged(CharSequence s, int start, int count,int after)
		{
			System.out.println("-2-");
		}
		public void afterTextChanged(Editable s)
		{
			System.out.println("3");
			String str1 = accountEdit.getText().toString();
			String str2 = passwordEdit.getText().toString();

			if(str2.equals("")){
				clear_account.setVisibility(View.GONE);
				login_btn.setEnabled(false);
				account_line.setBackgroundColor(Color.parseColor("#cccccc"));
			}
			else{
				clear_account.setVisibility(View.VISIBLE);
				account_line.setBackgroundColor(Color.parseColor("#00ff00"));
				password_line.setBackgroundColor(Color.parseColor("#cccccc"));

				if(str1.length()>4){
					login_btn.setEnabled(true);
				}
				else{
					login_btn.setEnabled(false);
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press is handled: it sets result code 0 and finishes, while repeated
		// key events go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();

			setResult(0, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
