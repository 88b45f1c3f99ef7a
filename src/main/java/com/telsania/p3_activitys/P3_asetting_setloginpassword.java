/*
 * Lets the signed-in user change their login password. Three fields hold the current, new and
 * confirmed password, and they share one rule for enabling the save button. The save handler
 * validates the fields, then posts the uid, old password and new password to the server. While
 * that request runs, a non-cancelable dialog with a loading animation blocks the screen, and every
 * outcome dismisses it and re-enables the save button. Both the layout's back button and the
 * hardware back key leave with RESULT_CANCELED and an empty Intent.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class P3_asetting_setloginpassword extends Activity {
	private Button return_backBtn;
	private Button save_Btn;
	GlobalData gdata;
	String uid;
	EditText user_loginpassword;
	EditText new_loginpassword;
	EditText confirm_loginpassword;
	/**
	 * A new dialog is created on each save that passes validation; the response callbacks dismiss
	 * whichever dialog was last assigned here.
	 */
	private AlertDialog processDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_setloginpassword);

		// 获取全局变量
		gdata = (GlobalData) getApplicationContext();
		// Concatenating with an empty string turns the stored uid into the String that is later
		// posted as the uid parameter.
		uid = gdata.getuid() + "";

		// 认识点击事件，退出当前窗口
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				P3_asetting_setloginpassword.this.setResult(
						Activity.RESULT_CANCELED, intent);
				P3_asetting_setloginpassword.this.finish();
			}
		});

		// 认识获取用户信息
		user_loginpassword = (EditText) findViewById(R.id.user_loginpassword);
		// Each field gets its own watcher, but all three apply the same rule over all three
		// fields, so typing in any one of them re-evaluates the save button.
		user_loginpassword.addTextChangedListener(password_textWatcher);
		new_loginpassword = (EditText) findViewById(R.id.new_loginpassword);
		new_loginpassword.addTextChangedListener(new_textWatcher);
		confirm_loginpassword = (EditText) findViewById(R.id.confirm_loginpassword);
		confirm_loginpassword.addTextChangedListener(confirm_textWatcher);

		// 保存更改
		save_Btn = (Button) findViewById(R.id.save_Btn);
		// Starts disabled because all fields start empty; the watchers enable it once every field
		// has text.
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled up front so a second tap cannot start another request; every early
				// return and every callback outcome turns it back on.
				save_Btn.setEnabled(false);
				String opassword = user_loginpassword.getText().toString();
				String password = new_loginpassword.getText().toString();
				String conpassword = confirm_loginpassword.getText().toString();
				// Checks run in this order and stop at the first failure, each with its own toast.
				// The length check looks only at the confirmation but runs before the match check,
				// so together they require a new password of at least 5 characters. For example,
				// new and confirm both abcd are rejected as too short, and new abcdef with confirm
				// abcd is also reported as too short rather than as a mismatch.
				if (opassword.equals("")) {
					save_Btn.setEnabled(true);
					Toast.makeText(P3_asetting_setloginpassword.this,
							"请先输入原密码！", 1000).show();
					return;
				} else if (password.equals("")) {
					save_Btn.setEnabled(true);
					Toast.makeText(P3_asetting_setloginpassword.this, "新密码不能为空！",
							1000).show();
					return;
				} else if (conpassword.equals("")) {
					save_Btn.setEnabled(true);
					Toast.makeText(P3_asetting_setloginpassword.this,
							"新密码还没有确认！", 1000).show();
					return;
				} else if (conpassword.length() < 5) {
					save_Btn.setEnabled(true);
					Toast.makeText(P3_asetting_setloginpassword.this, "密码太短！",
							1000).show();
					return;
				} else if (!password.equals(conpassword)) {
					save_Btn.setEnabled(true);
					Toast.makeText(P3_asetting_setloginpassword.this,
							"两次密码输入不一致！", 1000).show();
					return;
				} else {
					processDialog = new AlertDialog.Builder(
							P3_asetting_setloginpassword.this).create(); // 获取dialog
					// Not cancelable, so the user cannot dismiss the wait dialog while the request
					// is pending; only the callbacks below dismiss it.
					processDialog.setCancelable(false);
					processDialog.show();
					// The custom layout is set after show(), and the loading GIF and text are
					// looked up in the dialog's window rather than in the activity.
					processDialog.getWindow().setContentView(
							R.layout.common_processdialog);
					GifView zz_loading = (GifView) processDialog.getWindow()
							.findViewById(R.id.process_GIF);
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					TextView waitting_text = (TextView) processDialog
							.getWindow().findViewById(R.id.processtext_TV);
					waitting_text.setText("正在保存……");

					final String url = "http://www.location-service.example/app/p3/php/asetting/save_loginpassworddata.php";
					System.out.println(url);
					AjaxParams params = new AjaxParams();
					params.put("uid", uid);
					// The old password goes to the server alongside the new one; the confirmation
					// is only compared locally.
					params.put("oldpassword", opassword);
					params.put("newpassword", password);
					FinalHttp fh = new FinalHttp();
					fh.post(url, params, new AjaxCallBack<String>() {
						@Override
						public void onStart() { // 开始连接
							System.out.println("开始匹配帐户密码……");
						}

						@Override
						public void onSuccess(String t) {// 连接成功
							System.out.println("提交成功……");
							System.out.println(t);
							try {
								// The body is read as a JSON array whose first object carries
								// res_str. yes means the password changed, wrong means the old
								// password did not match, and any other value counts as failure. A
								// body that is not such an array, or that lacks res_str, throws
								// JSONException and lands in the generic failure branch.
								JSONArray jsonarray = new JSONArray(t);
								JSONObject statusJson = jsonarray
										.getJSONObject(0);
								String res_str = statusJson
										.getString("res_str");
								System.out.println("返回值:" + res_str);
								if (res_str.equals("yes")) {
									save_Btn.setEnabled(true);
									processDialog.dismiss();
									Toast.makeText(
											P3_asetting_setloginpassword.this,
											"登录密码修改成功！", 1000).show();
									// On success the activity closes with the same RESULT_CANCELED
									// result that both back paths use.
									Intent intent = new Intent();
									P3_asetting_setloginpassword.this
											.setResult(Activity.RESULT_CANCELED,
													intent);
									P3_asetting_setloginpassword.this.finish();
								} else if (res_str.equals("wrong")) {
									save_Btn.setEnabled(true);
									processDialog.dismiss();
									Toast.makeText(
											P3_asetting_setloginpassword.this,
											"原登录密码错误！", 1000).show();
								} else {
									save_Btn.setEnabled(true);
									processDialog.dismiss();
									Toast.makeText(
											P3_asetting_setloginpassword.this,
											"登录密码修改失败！", 1000).show();
								}
							} catch (JSONException e) {
								save_Btn.setEnabled(true);
								processDialog.dismiss();
								Toast.makeText(
										P3_asetting_setloginpassword.this,
										"登录密码修改失败！", 1000).show();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) { // 连接失败
							// Connection or HTTP errors get the same generic failure toast as an
							// unrecognised response.
							save_Btn.setEnabled(true);
							processDialog.dismiss();
							Toast.makeText(P3_asetting_setloginpassword.this,
									"登录密码修改失败！", 1000).show();

						}
					});
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back event is handled; while the key is held, events with a repeat count
		// above 0 go to the default handling. Returning true marks the event as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			this.setResult(Activity.RESULT_CANCELED,
					intent);
			this.finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * Runs on every edit to the current-password field. Like the other two watchers it reads all
	 * three fields, so the button state never depends on which field changed.
	 */
	private TextWatcher password_textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int a, int b, int c) {
			System.out.println("-1-");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int a, int b, int c) {
			System.out.println("-2-");
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			System.out.println("3");
			String loginpassword = user_loginpassword.getText().toString();
			String newpassword = new_loginpassword.getText().toString();
			String confirmnewpassword = confirm_loginpassword.getText()
					.toString();
			// Enabled only when all three fields are non-empty; deleting the last character of any
			// one of them disables the button again.
			if (loginpassword.equals("") || newpassword.equals("")
					|| confirmnewpassword.equals("")) {
				save_Btn.setEnabled(false);
			} else {
				save_Btn.setEnabled(true);
			}
		}
	};

	/**
	 * Same rule as the current-password watcher, triggered by edits to the new-password field.
	 */
	private TextWatcher new_textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int a, int b, int c) {
			System.out.println("-1-");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int a, int b, int c) {
			System.out.println("-2-");
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			System.out.println("3");
			String loginpassword = user_loginpassword.getText().toString();
			String newpassword = new_loginpassword.getText().toString();
			String confirmnewpassword = confirm_loginpassword.getText()
					.toString();
			if (loginpassword.equals("") || newpassword.equals("")
					|| confirmnewpassword.equals("")) {
				save_Btn.setEnabled(false);
			} else {
				save_Btn.setEnabled(true);
			}
		}
	};

	/**
	 * Same rule again, triggered by edits to the confirmation field, so the button follows
	 * whichever field was edited last.
	 */
	private TextWatcher confirm_textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int a, int b, int c) {
			System.out.println("-1-");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int a, int b, int c) {
			System.out.println("-2-");
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			System.out.println("3");
			String loginpassword = user_loginpassword.getText().toString();
			String newpassword = new_loginpassword.getText().toString();
			String confirmnewpassword = confirm_loginpassword.getText()
					.toString();
			if (loginpassword.equals("") || newpassword.equals("")
					|| confirmnewpassword.equals("")) {
				save_Btn.setEnabled(false);
			} else {
				save_Btn.setEnabled(true);
			}
		}
	};
}
