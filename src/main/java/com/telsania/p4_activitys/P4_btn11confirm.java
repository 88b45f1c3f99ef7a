/*
 * Shows a confirmation screen for topping up the phone number and amount passed in the launching
 * intent. It fetches the user's account balance and order state from the server, then lets the
 * user submit the top-up. onCreate wires the views and, if the user is logged in, calls
 * get_accountinfos. The reply either reveals the submit button or shows a message that opens an
 * existing order's detail through list_id. submit_data checks the amount against the displayed
 * balance before posting, and on success opens the new order's detail, whose return makes
 * onActivityResult reload the account info.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.text.DecimalFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn11confirm extends Activity {
	GlobalData gdata;// 获取到改编后的GlobalData
	private AlertDialog processDialog = null;// 进度条
	private LinearLayout contain_Layout, waitting_Layout;// 内容布局，加载布局
	private TextView waitting_text, show_Title;// 等待文字，标题文字
	private TextView mobilenum_TV, moneynum_TV, accountnum_TV, msg_TV;// 手机号，充值金额，账户余额，提示信息
	private Button submit_Btn;// 提交
	private GifView zz_loading;// 加载界面的gif图片
	private Button return_backBtn;// 返回上一个界面按钮
	/**
	 * Request code for both detail-screen launches; onActivityResult also maps any cancelled
	 * result onto it, so each return from the detail screen triggers a reload.
	 */
	private final int ONLY_RETURN = 0;// 请求码，返回后重新获取账户信息
	/**
	 * uid is read from GlobalData as text, mobile_num and money_num come from intent extras, and
	 * list_id is set only when the server reports that an order cannot be placed.
	 */
	String uid, mobile_num, money_num, list_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn11confirm);

		// 获取到各个数据
		gdata = (GlobalData) getApplicationContext();
		// Concatenating with "" turns the value from getuid into the String that the request
		// parameters need.
		uid = gdata.getuid() + "";
		// Both extras are required: a missing bundle or mobile_num fails here or at the Log call,
		// and a missing money_num fails at parseDouble below.
		Bundle bundle = this.getIntent().getExtras();
		mobile_num = bundle.getString("mobile_num");
		money_num = bundle.getString("money_num");
		Log.e("mobile_num", mobile_num);

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				P4_btn11confirm.this.finish();
			}
		});

		zz_loading = (GifView) this.findViewById(R.id.zz_loading);// 获得加载界面的gif的id。

		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);// 获取到内容布局。
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);// 显示正在加载图片
		waitting_text.setText("正在获取数据......");// 显示正在加载文字
		// The screen starts in the loading state until get_accountinfos answers; after a failure
		// the same waiting layout acts as the retry button.
		contain_Layout.setVisibility(View.GONE);// 设置内容布局消失
		waitting_Layout.setVisibility(View.VISIBLE);// 设置加载界面出现
		// Tapping the waiting area re-runs the account request when logged in, which is what the
		// failure text's "click to try again" relies on.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (gdata.getIflogin() == false) {
					Toast.makeText(P4_btn11confirm.this, "你还没有登录!！", 1000)
							.show();
				} else {
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					get_accountinfos(uid);
				}
			}
		});

		// 标题
		show_Title = (TextView) findViewById(R.id.show_Title);
		// The title offers the same refresh as the waiting area, resetting to the loading state
		// before the request.
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gdata.getIflogin() == false) {
					Toast.makeText(P4_btn11confirm.this, "你还没有登录!！", 1000)
							.show();
				} else {
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					get_accountinfos(uid);
				}
			}
		});

		// 手机号和充值金额
		mobilenum_TV = (TextView) findViewById(R.id.mobilenum_TV);
		moneynum_TV = (TextView) findViewById(R.id.moneynum_TV);
		mobilenum_TV.setText(mobile_num);
		// "#.00" always prints two decimals and can drop a leading zero: 50 shows as "50.00" and
		// 0.5 as ".50".
		DecimalFormat df = new DecimalFormat("#.00");
		moneynum_TV.setText(df.format(Double.parseDouble(money_num)) + "");

		// 账户余额
		accountnum_TV = (TextView) findViewById(R.id.accountnum_TV);

		// 记录状态或者是处理结果显示
		msg_TV = (TextView) findViewById(R.id.msg_TV);
		// Stays hidden until the server reports that this order cannot be placed and sends a
		// message for it.
		msg_TV.setVisibility(View.GONE);
		// Opens the detail of the order identified by list_id, which get_accountinfos stores
		// together with the message.
		msg_TV.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("list_id", list_id);
				intent.setClass(P4_btn11confirm.this, P4_btn11mylistdetail.class);
				startActivityForResult(intent, ONLY_RETURN);
			}
		});

		// 提交按钮
		submit_Btn = (Button) findViewById(R.id.submit_Btn);
		// Stays hidden until the server answers order_yes "yes", so submitting needs a completed
		// balance fetch first.
		submit_Btn.setVisibility(View.GONE);
		submit_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gdata.getIflogin() == false) {
					Toast.makeText(P4_btn11confirm.this, "你还没有登录!！", 1000)
							.show();
				} else {
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在提交数据......");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					submit_data(mobile_num, money_num);
				}
			}
		});

		// When not logged in, no request is made and the loading layout stays visible with the
		// balance field holding a notice.
		if (gdata.getIflogin() == false) {
			accountnum_TV.setText("你尚未登录！");
		} else {
			// 如果已经登录了，则请求服务器
			get_accountinfos(uid);
		}
	}

	// 获取账户余额及订单状态
	private void get_accountinfos(final String uid) {
		String url = "https://www.backend.example/app/p4/btn1/p4_btn11/php/get_btn11confirem.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();// 存放参数
		// The server looks up the balance and order state by this user and the target phone
		// number.
		params.put("uid", uid);// 本用户的uid
		params.put("mobile_num", mobile_num);// 充值手机号
		System.out.println("uid:" + uid);
		System.out.println("mobile:" + mobile_num);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);
				try {
					// 把提交返回的JSON转换成对象
					JSONArray jsonObj = new JSONArray(t);
					JSONObject json = jsonObj.getJSONObject(0);
					System.out.println("成功运行到这里3");
					// The balance text is kept exactly as sent, because submit_data later parses
					// this text back into a number.
					accountnum_TV.setText(json.getString("account_num"));
					if (json.getString("order_yes").equals("yes")) {
						submit_Btn.setVisibility(View.VISIBLE);
						msg_TV.setVisibility(View.GONE);
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
					} else {
						submit_Btn.setVisibility(View.GONE);
						msg_TV.setVisibility(View.VISIBLE);
						msg_TV.setText(json.getString("msg_TV"));
						list_id = json.getString("list_id");
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					zz_loading.setMovieResource(R.drawable.zz_failure);// 失败显示叉叉的图片
					waitting_text.setText("获取数据失败,点击再次尝试");// 改变失败的提示
					contain_Layout.setVisibility(View.GONE);// 内容布局消失
					waitting_Layout.setVisibility(View.VISIBLE);// 加载界面显示
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);// 失败显示叉叉的图片
				waitting_text.setText("获取数据失败,点击再次尝试");// 改变失败的提示
				contain_Layout.setVisibility(View.GONE);// 内容布局消失
				waitting_Layout.setVisibility(View.VISIBLE);// 加载界面显示
			}
		});
	}

	// 提交数据
	private void submit_data(String mobile_num, String money_num) {
		// An empty amount is rejected before any parsing is attempted.
		if (money_num.equals("")) {
			Toast.makeText(this, "充值金额错误!！", 1000).show();
		} else {
			// The balance is read back from the displayed text; "" or the literal string "null"
			// means no usable balance was received.
			if (accountnum_TV.getText().toString().equals("")
					|| accountnum_TV.getText().toString().equals("null")) {
				Toast.makeText(this, "帐户余额获取错误!！", 1000).show();
			} else {
				double account_num = Double.parseDouble(accountnum_TV.getText()
						.toString());
				double inputmoney_num = Double.parseDouble(money_num);
				// For example, a balance of 30.00 against an amount of 50 gives 30 < 50 and shows
				// the insufficient-balance toast, while equal values pass on to the request.
				if (account_num < inputmoney_num) {
					Toast.makeText(this, "示例平台余额不足!！", 1000).show();
				} else {
					String url = "https://www.backend.example/app/p4/btn1/p4_btn11/php/get_btn11confiremsubmit.php";
					System.out.println(url);
					AjaxParams params = new AjaxParams();// 存放参数
					params.put("uid", uid);// 本用户的uid
					params.put("mobile_num", mobile_num);// 充值手机号
					// The raw extra string is sent, not the two-decimal text shown on screen.
					params.put("money_num", money_num);// 充值金额
					System.out.println("uid:" + uid);
					System.out.println("mobile:" + mobile_num);
					System.out.println("money_num:" + money_num);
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
							System.out.println("1111");
							try {
								// 把提交返回的JSON转换成对象
								JSONArray jsonObj = new JSONArray(t);
								JSONObject json = jsonObj.getJSONObject(0);

								// "1" means the order was stored, and new_id then names it. Any
								// other value, including "2", shows the same failure toast.
								String succeed = json.getString("succeed");// 获取是否入库成功
								Log.e("Json ", json.toString());
								if (succeed.equals("1")) {
									String new_id = json.getString("new_id");
									Intent intent = new Intent();
									intent.putExtra("list_id", new_id);
									intent.setClass(P4_btn11confirm.this,
											P4_btn11mylistdetail.class);
									// Opening the new order's detail with ONLY_RETURN means that
									// returning from it refreshes the balance and order state
									// here.
									startActivityForResult(intent, ONLY_RETURN);
									Toast.makeText(P4_btn11confirm.this,
											"确认信息成功", 1000).show();
									contain_Layout.setVisibility(View.VISIBLE);
									waitting_Layout.setVisibility(View.GONE);
								} else if(succeed.equals("2")) {
									Toast.makeText(P4_btn11confirm.this,
											"确认信息失败", 1000).show();
									contain_Layout.setVisibility(View.VISIBLE);
									waitting_Layout.setVisibility(View.GONE);
								}else {
									contain_Layout.setVisibility(View.VISIBLE);
									waitting_Layout.setVisibility(View.GONE);
									Toast.makeText(P4_btn11confirm.this,
											"确认信息失败", 1000).show();
								}
							} catch (JSONException e) {
								contain_Layout.setVisibility(View.VISIBLE);
								waitting_Layout.setVisibility(View.GONE);
								Toast.makeText(P4_btn11confirm.this, "确认信息失败",
										1000).show();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							contain_Layout.setVisibility(View.VISIBLE);
							waitting_Layout.setVisibility(View.GONE);
							Toast.makeText(P4_btn11confirm.this, "确认信息失败",
									1000).show();
						}
					});
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 对获取的数据进行判定
		System.out.println("resultCode是：" + resultCode);
		// Back-press from a detail screen yields RESULT_CANCELED, which is forced to ONLY_RETURN
		// so that it still leads to a reload.
		if (resultCode == Activity.RESULT_CANCELED) {
			requestCode = ONLY_RETURN;
		}
		switch (requestCode) {
		case ONLY_RETURN:// 返回后重新获取账户信息
			System.out.println("啥也不干");
			if (gdata.getIflogin() == false) {
				Toast.makeText(this, "你还没有登录!！", 1000).show();
			} else {
				// 如果已经登录了，则请求服务器
				get_accountinfos(uid);
			}
			break;
		default:
			break;
		}
	}
}
