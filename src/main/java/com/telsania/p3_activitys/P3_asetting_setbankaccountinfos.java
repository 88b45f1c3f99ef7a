/*
 * Shows and edits two bank account fields for the current uid, backed by two HTTP POST calls.
 * onCreate wires the views, hides the form behind a waiting panel and calls
 * Get_setbankaccountinfos, whose reply fills the two EditTexts and swaps the panels back. The
 * submit handler posts the edited text and shows a toast chosen by the reply's res_str. Both
 * requests share uid, the two EditTexts and the contain_Layout/waitting_Layout pair, which the
 * code always sets to opposite visibility. The back button and the back key both end the screen
 * with RESULT_CANCELED.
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
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_asetting_setbankaccountinfos extends Activity {
	
	private Button return_backBtn;
	private GifView zz_loading;
	private TextView waitting_text;
	private LinearLayout waitting_Layout;
	private LinearLayout contain_Layout;
	private LinearLayout emptyspace_LinearLayout;
	private TextView show_Title;
	private AlertDialog	processDialog				= null;
	private Button submit_Btn;
	GlobalData gdata;
	EditText user_accountbank;
	EditText user_bankaccount;
	/**
	 * Filled once in onCreate from GlobalData and sent as the "uid" parameter by both the load and
	 * the save request; the "0" start value only holds until onCreate runs.
	 */
	String uid="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_setbankaccountinfos);
		gdata = ((GlobalData) getApplicationContext());
		// Concatenating with "" turns whatever getuid returns into the string form used as a POST
		// parameter.
		uid=gdata.getuid()+"";

		return_backBtn = (Button) findViewById(R.id.return_backBtn); // 返回主画面
		return_backBtn.setOnClickListener(new View.OnClickListener() { // 按钮监听器 返回键
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Same exit as the back key in onKeyDown: an empty Intent with
						// RESULT_CANCELED, so the caller gets no data back from this screen.
						P3_asetting_setbankaccountinfos.this.setResult(RESULT_CANCELED, intent);
						P3_asetting_setbankaccountinfos.this.finish(); // 结束Activity
					}
				});

		user_accountbank = (EditText) this
				.findViewById(R.id.user_accountbank);

		user_bankaccount = (EditText) this
				.findViewById(R.id.user_bankaccount);
		
		/* loading动画始 */
		zz_loading = (GifView) this.findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The form stays hidden until the first load reply arrives, so the user cannot edit fields
		// that do not yet hold the stored values.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting panel is the retry path after a failed load; this panel is already
		// the visible one, so only the animation and text are reset before reloading.
		waitting_Layout.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						zz_loading.setMovieResource(R.drawable.zz_waitting);
						waitting_text.setText("正在获取数据......");
						Get_setbankaccountinfos();
						
					}
				});
		/* loading动画止 */
		
		/* 标题栏动画始 */
		show_Title = (TextView) this
				.findViewById(R.id.show_Title);
		// A title tap forces a full reload: it hides the form first, and any unsaved edits are
		// overwritten when the reply fills the fields.
		show_Title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						zz_loading.setMovieResource(R.drawable.zz_waitting);
						waitting_text.setText("正在获取数据......");
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
						Get_setbankaccountinfos();
					}
				});
		/* 标题栏动画止 */
		
		
		emptyspace_LinearLayout = (LinearLayout) findViewById(R.id.emptyspace_LinearLayout);
		// Unlike the other reload triggers, this one leaves the form visible and the animation
		// unchanged while the request runs.
		emptyspace_LinearLayout.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						Get_setbankaccountinfos();
					}
				});
		submit_Btn = (Button) this
				.findViewById(R.id.submit_Btn);
		// Stays disabled until Get_setbankaccountinfos reaches any outcome; every branch there
		// enables it, so a submit cannot go out before the first load has finished.
		submit_Btn.setEnabled(false);
		submit_Btn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在保存数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				// Disabled during the save so a second tap cannot send a duplicate POST; every
				// callback branch below enables it again.
				submit_Btn.setEnabled(false);
				final String tips = "保存成功！";
				final String tips1 = "保存失败！";
				String url = "http://www.appserver.example/app/p3/php/asetting/save_setbankaccountinfos.php";

				System.out.println(url);
				AjaxParams params = new AjaxParams();
				params.put("uid", uid);
				params.put("user_accountbank",
						user_accountbank.getText().toString());
				params.put("user_bankaccount", user_bankaccount
						.getText().toString());
				FinalHttp fh = new FinalHttp();
				fh.post(url, params, new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						System.out.println("开始匹配帐户密码……");
					}

					@Override
					public void onSuccess(String t) {
						// 请求成功，用JSONArray解析返回的json字符串
						System.out.println("提交成功……");
						System.out.println(t);

						try {
							// The reply must be a JSON array whose first element holds res_str:
							// [{"res_str":"yes"}] gives the success toast, any other res_str value
							// the failure toast, and a non-array body or a missing key lands in
							// the catch.
							JSONArray joa = new JSONArray(t);
							JSONObject job = joa.getJSONObject(0);
							if (job.getString("res_str").equals("yes")) {
								Toast waitToast = Toast.makeText(
										P3_asetting_setbankaccountinfos.this,
										tips, 1000);
								waitToast.show();
							} else {
								Toast waitToast = Toast.makeText(
										P3_asetting_setbankaccountinfos.this,
										tips1, 1000);
								waitToast.show();
							}
							submit_Btn.setEnabled(true);				
							contain_Layout.setVisibility(View.VISIBLE);
							waitting_Layout.setVisibility(View.GONE);
						} catch (JSONException e) {
							// 返回的不是一个Json字符串，表示出错
							submit_Btn.setEnabled(true);
							Toast waitToast = Toast.makeText(
									P3_asetting_setbankaccountinfos.this,
									tips1, 1000);
							waitToast.show();		
							contain_Layout.setVisibility(View.VISIBLE);
							waitting_Layout.setVisibility(View.GONE);
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// 这里就表示没有连接上服务器啦，或者服务器出错了
						submit_Btn.setEnabled(true);
						Toast waitToast = Toast.makeText(
								P3_asetting_setbankaccountinfos.this, tips1,
								1000);
						waitToast.show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);

					}

				});
			}
		});
		
		user_accountbank = (EditText) findViewById(R.id.user_accountbank);
		user_bankaccount = (EditText) findViewById(R.id.user_bankaccount);
		Get_setbankaccountinfos();
	}

	/**
	 * Loads the stored values for uid; on success the form replaces the waiting panel, on any
	 * error the waiting panel stays up with the failure animation and a retry prompt, and tapping
	 * it calls this method again.
	 */
	private void Get_setbankaccountinfos() {
		String url2 = "http://www.appserver.example/app/p3/php/asetting/get_setbankaccountinfos.php";
		System.out.println(url2);

		// 使用AjaxParams封装请求的参数
		AjaxParams params2 = new AjaxParams();
		params2.put("uid", uid);
		FinalHttp fh2 = new FinalHttp();
		fh2.post(url2, params2, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				// 请求成功，用JSONArray解析返回的json字符串
				System.out.println("提交成功……");
				System.out.println(t);

				try {
					JSONArray joa = new JSONArray(t);
					JSONObject job = joa.getJSONObject(0);
					// The value is discarded, but getString throws JSONException when res_str is
					// absent, so such a reply goes to the failure branch before any field is
					// touched.
					job.getString("res_str");
					submit_Btn.setEnabled(true);
					// A reply [{"res_str":"yes","user_accountbank":"A","user_bankaccount":"B"}]
					// puts A and B into the two EditTexts; if user_bankaccount were missing, the
					// first field would already be set when the catch shows the failure panel.
					user_accountbank.setText(job.getString(
							"user_accountbank"));
					user_bankaccount.setText(job.getString("user_bankaccount"));
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);				
				} catch (JSONException e) {
					// Submit is enabled even on failure, but the form stays hidden until a retry
					// succeeds.
					submit_Btn.setEnabled(true);
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,请再试一次");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				// 这里就表示没有连接上服务器啦，或者服务器出错了
				submit_Btn.setEnabled(true);
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,请再试一次");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);

			}

		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = true;
		// Only the first KEYCODE_BACK event of a press finishes; repeats from a held key keep
		// retVal true and are consumed without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			P3_asetting_setbankaccountinfos.this.setResult(RESULT_CANCELED, intent);
			P3_asetting_setbankaccountinfos.this.finish(); // 结束Activity
		} else {
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;
	}
	
}
