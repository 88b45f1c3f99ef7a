/*
 * Shows and updates the user's registered mobile number. On start it fetches the current number by
 * uid and shows a waiting layout with a loading animation in place of the form until the response
 * arrives. A failed fetch turns that layout into a tap-to-retry screen. Saving validates the
 * number locally, asks the server whether the number is free for this uid, and posts it only on a
 * yes. The save step swaps in the waiting layout and restores the form in every outcome.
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
import com.telsania.common_activitys.ShareConst;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_asetting_setmobile extends Activity{
	private GifView zz_loading;
	private TextView waitting_text;
	private Button return_backBtn;
	private Button save_Btn;
	/**
	 * This layout and contain_Layout are toggled as a pair: every path shows exactly one of them,
	 * either the form or the loading/failure message.
	 */
	private LinearLayout waitting_Layout;
	private LinearLayout contain_Layout;
	private LinearLayout emptyspace_LinearLayout;
	GlobalData gdata;
	String uid;
	private AlertDialog processDialog = null;
	EditText user_mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_setmobile);
		
		//获取全局变量
		gdata = (GlobalData) getApplicationContext();
		uid = gdata.getuid() +"";
			
		//认识点击事件，退出当前窗口
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();   
				P3_asetting_setmobile.this.setResult(Activity.RESULT_CANCELED, intent);
				P3_asetting_setmobile.this.finish();
			}
		});
		
		//认识加载显示动画
		user_mobile = (EditText)findViewById(R.id.user_registmobile);
		zz_loading = (GifView)findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The form stays hidden until Get_data fills in the current number.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting area resets the animation and text to the loading state before
		// fetching again, so a retry after a failure shows progress. The request also fires if
		// tapped while a fetch is still running.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				Get_data(uid);
			}
		});
		emptyspace_LinearLayout = (LinearLayout)findViewById(R.id.emptyspace_LinearLayout);
		// This retry path calls Get_data without resetting the animation or text, so a failure
		// message stays on screen until the new response replaces it.
		emptyspace_LinearLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Get_data(uid);
			}		
		});
				  
		save_Btn = (Button) findViewById(R.id.save_Btn);
		save_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String mobile = user_mobile.getText().toString();
				// Empty input is rejected first, then anything not matching ShareConst.telRegex;
				// no request is made in either case.
				if (mobile.equals("")) {
					Toast.makeText(P3_asetting_setmobile.this, "手机号不能为空！",
							1000).show();
					return;
				} else if (!mobile.matches(ShareConst.telRegex)) {
					Toast.makeText(P3_asetting_setmobile.this, "手机号格式不对！",
							1000).show();
					return;
				} else {
					// The availability check sends mobile and uid as query parameters of a GET;
					// the number is saved only after the server answers yes.
					String url = "http://www.location-service.example/app/p3/php/asetting/check_mobile.php?user_registmobile="
							+ mobile
							+ "&uid="
							+ uid;
					System.out.println(url);
					FinalHttp fh = new FinalHttp();
					fh.get(url, new AjaxCallBack<String>() {

						@Override
						public void onStart() {
							System.out.println("开始");
						}

						@Override
						public void onSuccess(String t) {
							System.out.println("正确");
							System.out.println(t);
							try {
								// result_str of the first array element decides the outcome. yes
								// means the number may be used, and any other value is reported as
								// already taken. A malformed body gives the save-failure toast
								// without calling Sava_data.
								JSONArray jsonarray = new JSONArray(t);
								JSONObject statusJson = jsonarray
										.getJSONObject(0);
								String result_str = statusJson
										.getString("result_str");
								System.out.println("匹配结果：" + result_str);
								if (result_str.equals("yes")) {
									Sava_data(mobile);
								} else {
									Toast.makeText(
											P3_asetting_setmobile.this,
											"该手机已被使用！", 1000).show();
								}
							} catch (JSONException e) {
								Toast.makeText(P3_asetting_setmobile.this,
										"保存数据失败！", 1000).show();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Toast.makeText(P3_asetting_setmobile.this,
									"保存数据失败！", 1000).show();
						}
					});
				}
			}
		});
		// Initial fetch, run after every listener is attached so the retry handlers exist if it
		// fails.
		Get_data(uid);
	}
	/**
	 * Fetches account info for the given uid, which shadows the field of the same name. It copies
	 * user_registmobile from the first element of the returned JSON array into the edit field and
	 * then reveals the form. Both a parse error and a connection failure keep the form hidden and
	 * show the failure animation with a retry prompt.
	 */
	private void Get_data(String uid) {
		String URL = "http://www.location-service.example/app/p3/php/asetting/get_accountinfos.php?uid=" + uid;
		System.out.println(URL);
		FinalHttp fh = new FinalHttp();
		System.out.println("连接到这里正常1");
		fh.get(URL,
				new AjaxCallBack<String>() {

					@Override
					public void onStart() { // 开始连接

					}

					@Override
					public void onSuccess(String t) {// 连接成功
						System.out.println("成功到这里2");
						System.out.println(t);
						JSONObject statusJson;
						try {
							JSONArray jsonarray = new JSONArray(t);
							statusJson = jsonarray.getJSONObject(0);
							System.out.println("成功运行到这里3");
							user_mobile.setText(statusJson
									.getString("user_registmobile"));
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
					public void onFailure(Throwable t, int errorNo,
							String strMsg) { // 连接失败

						zz_loading.setMovieResource(R.drawable.zz_failure);
						waitting_text.setText("获取数据失败,点击再次尝试");
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
					}
				});
	}
	/**
	 * Posts the validated number together with the uid field, hiding the form behind the waiting
	 * layout while the request runs. Success, a non-yes res_str, a parse error and a connection
	 * failure all bring the form back; they differ only in the toast.
	 */
	void Sava_data(String mobile) {
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在保存数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		String URL = "http://www.location-service.example/app/p3/php/asetting/save_mobiledata.php";
		System.out.println(URL);
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		params.put("user_registmobile",mobile);
		FinalHttp fh = new FinalHttp();
		fh.post(URL, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() { // 开始连接
				System.out.println("即将开始保存程序");
			}

			@Override
			public void onSuccess(String t) {// 连接成功
				System.out.println("提交成功……");
				System.out.println(t);
				System.out.println("1111");
				try {
					JSONArray jsonarray = new JSONArray(t);
					JSONObject statusJson = jsonarray.getJSONObject(0);
					String res_str = statusJson.getString("res_str");
					String test = "Json ";
					Log.e(test, statusJson.toString());
					if (res_str.equals("yes")) {
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						Toast.makeText(P3_asetting_setmobile.this, "保存数据成功！",
								1000).show();
					} else {
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						Toast.makeText(P3_asetting_setmobile.this, "保存数据失败！",
								1000).show();
					}
				} catch (JSONException e) {
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					Toast.makeText(P3_asetting_setmobile.this, "保存数据失败！", 1000)
							.show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) { // 连接失败
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				Toast.makeText(P3_asetting_setmobile.this, "保存数据失败！", 1000).show();
			}
		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pressed once, with repeat count 0, closes the activity with RESULT_CANCELED and
		// consumes the event; other keys and repeated back events go to the default handler.
		boolean flag = false;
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
}
