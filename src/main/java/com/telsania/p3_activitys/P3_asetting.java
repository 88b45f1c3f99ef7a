/*
 * Shows the signed-in user's account settings, fetched from the server by uid, and routes the user
 * to screens that edit the ID number, mobile and email. onCreate binds the views, shows a loading
 * panel and starts Get_data; the request's callbacks fill the text views and reveal the content,
 * or show a failure image that can be tapped to retry. The row and "more" handlers read the values
 * the last fetch stored, and each child screen is started with request code 0. onActivityResult
 * then fetches again, so any change made there appears on return.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.BaseAty;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ShareConst;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_asetting extends Activity
{

	// 自己修改数据需要的
	LinearLayout idnumber_Layout, mobile_Layout, email_Layout;
	/**
	 * Raw ID number from the server, checked by the click handlers; "0" until a fetch succeeds,
	 * while user_idnumber shows the separate "user_idnumberstr" display form.
	 */
	String myidnumber = "0";
	ImageView more_Btn; // 更多的按钮

	private Button return_backBtn; // 返回
	private TextView show_Title; // 标题，点击刷新
	TextView user_idnumber, user_registmobile, user_registemail, account_num,
			account_integration;
	private TextView my_bonusrate, my_role; // 我的分红权益和我的角色
	private LinearLayout waitting_Layout;
	private GifView zz_loading; // loading的动画
	private TextView waitting_text; // loading的动画时的文字
	private LinearLayout contain_Layout;// 包含主要内容的外层容器layout

	GlobalData gdata; // 全局变量
	String uid;

	String zhongchou_qualification;

	/**
	 * Zero is also Activity.RESULT_CANCELED, so a child screen closed with back or without
	 * setResult matches this value in onActivityResult.
	 */
	private final int ONLY_RETURN = 0;// 不需要改变数据时的resultCode：ONLY_RETURN

	// 服务器返回的各项修改权限
	String registemail_editrights = "no";
	/**
	 * Default "no" until a successful fetch overwrites all three rights from the response.
	 */
	String idnumber_editrights = "no";
	String registmobile_editrights = "no";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.p3_asetting);
		// 获取全局数据
		gdata = (GlobalData) getApplicationContext();
		// 获取用户id(uid)
		uid = gdata.getuid() + "";
		
		
		// 初始化loading
				zz_loading = (GifView) findViewById(R.id.zz_loading);
				contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
				waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
				waitting_text = (TextView) findViewById(R.id.waitting_text);
				// 设置加载中...
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				// Content stays hidden until Get_data succeeds, so blank or stale fields are never
				// shown alongside the loading animation.
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				// Tapping the panel retries after a failure; it only resets the animation and text
				// because the panel is already visible and the content already hidden.
				waitting_Layout.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						zz_loading.setMovieResource(R.drawable.zz_waitting);
						waitting_text.setText("正在获取数据......");
						Get_data(uid);
					}
				});
		
// 更多的按钮更新
		more_Btn = (ImageView) findViewById(R.id.more_Btn);
		// 设置是否显示
		more_Btn.setVisibility(View.GONE);
		// The three checks below run in order and the first invalid value stops with its own
		// toast, so "more" opens only when ID, mobile and email are all valid.
		more_Btn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// 判断身份证是否正确设置
				String idnumber = myidnumber;
				// IDCardValidate returns an empty string for a valid number; any other string
				// counts as invalid.
				if (BaseAty.IDCardValidate(idnumber).equals(""))
				{
					// 已正确设置身份证
				}
				else
				{
					
					// 身份证无效，要求设置身份证
					Toast.makeText(P3_asetting.this, "请先正确设置你的身份证号！!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// 判断手机号是否正确设置
				String mobile = user_registmobile.getText().toString();
				// Reads the displayed text, so the value checked is whatever the last successful
				// fetch wrote into the view.
				if(mobile.matches(ShareConst.telRegex))
				{
					// 已正确设置手机
				}
				else
				{
					// 手机无效，要求设置手机
					Toast.makeText(P3_asetting.this, "请先正确设置你的手机号!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// 判断邮箱是否正确设置
				String email = user_registemail.getText().toString();
				if(email.matches(ShareConst.isEmail))
				{
					// 已正确设置邮箱
				}
				else
				{
					// 邮箱无效，要求设置邮箱
					Toast.makeText(P3_asetting.this, "请选正确设置你的邮箱号!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				Intent intent = new Intent();
				intent.setClass(P3_asetting.this, P3_asettingmore.class);
				// Request code 0 makes the return land in case 0 of onActivityResult, which
				// refetches.
				startActivityForResult(intent, 0);
			}
		});
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				// Unlike the panel's retry, this also hides the content first, so a refresh from a
				// loaded screen shows the loading state again.
				Get_data(uid);
			}
		});
		// 身份证号的设置
		idnumber_Layout = (LinearLayout) findViewById(R.id.idnumber_Layout);
		idnumber_Layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
					// 判断身份证号是否正确
					// 已正确的身份证号不允许修改
					String idnumber = myidnumber;
					// Editing is locked once the stored number is valid; only an invalid or unset
					// number opens the edit screen.
					if (BaseAty.IDCardValidate(idnumber).equals(""))
					{
						// 已正确设置身份证
						Toast.makeText(P3_asetting.this, "身份证号已正确设置!", Toast.LENGTH_SHORT)
								.show();
					}
					else
					{
						// 身份证无效，可修改
						Intent intent = new Intent();
						intent.setClass(P3_asetting.this,
								P3_asetting_setidnumber.class);
						startActivityForResult(intent, 0);
				}
			}
		});
		

		// 手机的设置
		mobile_Layout = (LinearLayout) findViewById(R.id.mobile_Layout);
		mobile_Layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 判断手机号是否正确设置
				// 已正确的手机号不允许修改
				String mobile = user_registmobile.getText().toString();
				// Same lock as the ID row, based on ShareConst.telRegex: a mobile that already
				// matches cannot be changed here.
				if(mobile.matches(ShareConst.telRegex))
				{
					// 已正确设置手机
					Toast.makeText(P3_asetting.this, "手机号已正确设置!", Toast.LENGTH_SHORT)
					.show();
				}
				else
				{
					// 手机无效，可修改	
					Intent intent = new Intent();
					intent.setClass(P3_asetting.this,
							P3_asetting_setmobile.class);
					startActivityForResult(intent, 0);
				}
			}
		});
		
		// 邮箱的设置
				email_Layout = (LinearLayout) findViewById(R.id.email_Layout);
				email_Layout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// 判断邮箱是否正确设置
						// 已正确的邮箱不允许修改
						String email = user_registemail.getText().toString();
						// An email matching ShareConst.isEmail is locked; anything else, including
						// an empty view, opens the email editor.
						if(email.matches(ShareConst.isEmail))
						{
							// 已正确设置邮箱
							Toast.makeText(P3_asetting.this, "邮箱已正确设置!", Toast.LENGTH_SHORT)
							.show();
						}
						else
						{
							// 邮箱无效，可修改							
							Intent intent = new Intent();
							intent.setClass(P3_asetting.this,
									P3_asetting_setemail.class);
							startActivityForResult(intent, 0);
						}
						}
				});
		
		
		
		
		// 初始化
		my_bonusrate = (TextView) findViewById(R.id.my_bonusrate);
		my_role = (TextView) findViewById(R.id.my_role);
		user_idnumber = (TextView) findViewById(R.id.user_idnumber);
		user_registmobile = (TextView) findViewById(R.id.user_registmobile);
		user_registemail = (TextView) findViewById(R.id.user_registemail);
		account_num = (TextView) findViewById(R.id.account_num);
		account_integration = (TextView) findViewById(R.id.account_integration);
		user_registmobile = (TextView) findViewById(R.id.user_registmobile);
		// 获取信息
		Get_data(uid);
	}

	// 从服务器获取账户设置信息
	private void Get_data(String uid)
	{
		String url = "http://www.example-server.example/zzt/p3/php/asetting/get_asettinginfos.php";
		AjaxParams params = new AjaxParams();
		// The uid is sent as a single POST form field.
		params.put("uid", uid);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>()
		{
			@Override
			public void onStart()
			{
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String content)
			{
				System.out.println("提交成功……");
				System.out.println(content);
				JSONObject statusJson = null;
				try
				{
					// The body must be a JSON array whose first object holds every key read below.
					// A missing key or malformed body throws JSONException and falls through to
					// the failure display, but views already set before the throw keep their new
					// values.
					statusJson = new JSONArray(content).getJSONObject(0);
					// Not used afterwards, yet getString throws if the key is absent, so a
					// response without it is treated as a failure.
					String res_str = statusJson.getString("res_str");
					System.out.println("成功运行到这里3");
					user_idnumber.setText(statusJson
							.getString("user_idnumberstr"));
					myidnumber = statusJson.getString("user_idnumber");
					registemail_editrights = statusJson.getString("registemail_editrights");
					idnumber_editrights = statusJson.getString("idnumber_editrights");
					registmobile_editrights = statusJson.getString("registmobile_editrights");
					user_registmobile.setText(statusJson
							.getString("user_registmobile"));
					user_registemail.setText(statusJson
							.getString("user_registemail"));
					// The balance is shown with a yuan sign in front of the server's string.
					account_num.setText("￥" + statusJson.getString("account_num"));
					account_integration.setText(statusJson
							.getString("account_integration"));
					my_bonusrate.setText(statusJson.getString("my_bonusrate"));
					my_role.setText(statusJson.getString("my_role"));
					// 更多的按钮需要显示
					more_Btn.setVisibility(View.VISIBLE);
					// 让内容可见并隐藏等待loading动画
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					// Return skips the failure block below, which is reached only when parsing
					// throws.
					return;
				}
				catch (JSONException e)
				{
				}
				// Parse failure gets the same display as a network failure, and the loading
				// panel's click handler retries.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);

			}

			@Override
			public void onFailure(Throwable error, int errorNo, String strMsg)
			{
				// Network or HTTP errors leave the old field values in place but hidden.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode,
				resultCode, data);
		System.out.println("resultCode是："+resultCode);
			// A resultCode of 0 forces requestCode to 0. Because every child is started with
			// request code 0 anyway, every return reaches case 0; for example RESULT_OK (-1) with
			// request 0 also refreshes.
			if(resultCode==ONLY_RETURN)
			{
				requestCode=ONLY_RETURN;
			}
			switch (requestCode)
			{
				// Refetches so that values saved by the child screen replace the displayed ones
				// and update the edit locks.
				case 0:
					System.out
							.println("啥也不干");		
					// 刷新界面
					Get_data(uid);
					break;
					}
	}
}
