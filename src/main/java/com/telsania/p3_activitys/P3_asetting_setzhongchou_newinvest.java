/*
 * Lets the user pick a fixed crowdfunding investment amount and hands it on to a confirmation
 * screen. On creation it shows a loading panel, fetches the account balance and crowdfunding
 * points for the uid, and reveals the form once the JSON parses. Choosing a radio button stores
 * the amount as a digit string in invest_money. The submit button requires that value before it
 * launches the confirmation screen for a result. When that screen returns, the account info is
 * fetched again, and leaving through the return button or the back key reports ONLY_RETURN to this
 * screen's caller.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe $众筹：　账户信息界面
 */
public class P3_asetting_setzhongchou_newinvest extends Activity {
	// 如下是两个等待动画的布局layout(联网前的提示信息)
	private GifView zz_loading;
	/**
	 * The loading panel and the content are toggled as a pair; every state change sets both, so
	 * one of them is GONE.
	 */
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	// 页面标题
	private TextView show_Title;
	// 返回键
	private Button return_backBtn;
	// 更多!!! 点击的时候跳转到投资记录列表
	ImageView list_Btn;
	// 账户余额
	private TextView accountnum_TV;
	// 众筹积分
	private TextView accountintegration_TV;
	// 充值按钮
	private Button submit_Btn;
	// 500元
	private RadioButton money_num500;
	// 1000元
	private RadioButton money_num1000;
	// 5000元
	private RadioButton money_num5000;
	// 10000元
	private RadioButton money_num10000;

	/**
	 * This value is the result code sent to the caller on leaving. It also equals the literal
	 * request code 0 used when starting the confirmation screen, which onActivityResult relies on.
	 */
	private final int ONLY_RETURN = 0; // 只回去不刷新

	private AlertDialog processDialog = null; // 等待时的等待的闪动框

	private RadioGroup radioGroup = null;

	// 用户uid
	String uid;
	// 投资金额
	String invest_money = "";

	// 全局数据
	GlobalData gdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_setzhongchou_newinvest);
		// 初始化全局数据
		gdata = ((GlobalData) this.getApplicationContext());
		// The uid is read once as text and shared by the fetches and by both outgoing intents.
		uid = gdata.getuid() + "";

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// The retry runs from the failure state, where the panel is already shown and the content
		// hidden, so only the animation and the text are reset.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {// 等待接口被点击
					@Override
					public void onClick(View v) {
						zz_loading.setMovieResource(R.drawable.zz_waitting);
						waitting_text.setText("正在获取数据......");
						get_accountinfos(uid);
					}
				});
		// 标题
		show_Title = (TextView) findViewById(R.id.show_Title);
		// The title refresh can fire while the form is visible, so it must also hide the content
		// and show the panel.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_accountinfos(uid);
			}
		});
		// 返回键
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The empty intent means the caller receives ONLY_RETURN and no extras.
				Intent myintent = new Intent();
				// 不带回参数
				P3_asetting_setzhongchou_newinvest.this.setResult(
						P3_asetting_setzhongchou_newinvest.this.ONLY_RETURN,
						myintent);
				P3_asetting_setzhongchou_newinvest.this.finish();

			}
		});
		// 更多投资记录按钮
		list_Btn = (ImageView) findViewById(R.id.list_Btn);
		list_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent myintent = new Intent();
				// Here the uid goes along as an extra, whereas the detail screen opens the same
				// list without one.
				myintent.putExtra("uid", uid);
				myintent.setClass(P3_asetting_setzhongchou_newinvest.this,
						P3_asetting_setzhongchou_investrelist.class);
				startActivity(myintent);
			}
		});
		// 账户余额
		accountnum_TV = (TextView) findViewById(R.id.accountnum_TV);
		// 众筹积分
		accountintegration_TV = (TextView) findViewById(R.id.accountintegration_TV);
		// 投资按钮
		submit_Btn = (Button) findViewById(R.id.submit_Btn);
		submit_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This rejects the case where no amount was chosen, and it also rejects the
				// literal string "null".
				if (invest_money.equals("") || invest_money.equals("null")) {// 没有选择充值的金额
					Toast.makeText(P3_asetting_setzhongchou_newinvest.this,
							"充值金额没有选择！", 1000).show();
				} else {// 提交充值

					Intent myintent = new Intent();
					myintent.putExtra("uid", uid);
					myintent.putExtra("invest_money", invest_money);
					myintent
							.setClass(
									P3_asetting_setzhongchou_newinvest.this,
									P3_asetting_setzhongchou_newinvestconfirm.class);
					// Request code 0 routes the confirmation screen's return to onActivityResult
					// below.
					startActivityForResult(myintent, 0);

				}
			}
		});

		// 设置如下的内容都是为了实现是哪一个radiobutton被点击
		radioGroup = (RadioGroup) this.findViewById(R.id.money_num);
		money_num500 = (RadioButton) findViewById(R.id.money_num500);
		money_num1000 = (RadioButton) findViewById(R.id.money_num1000);
		money_num5000 = (RadioButton) findViewById(R.id.money_num5000);
		money_num10000 = (RadioButton) findViewById(R.id.money_num10000);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The checked button is looked up through the group rather than through
						// checkedId, and its label text is mapped to an amount, so the labels in
						// the layout must match these strings exactly.
						RadioButton radioButton = (RadioButton) findViewById(radioGroup
								.getCheckedRadioButtonId());
						String money = radioButton.getText().toString();
						if (money.equals("500元")) {
							invest_money = "500";
						} else if (money.equals("1000元")) {
							invest_money = "1000";
						} else if (money.equals("5000元")) {
							invest_money = "5000";
						} else if (money.equals("10000元")) {
							invest_money = "10000";
						} else {
							// Any other label clears the amount, which makes the submit button
							// refuse to proceed.
							invest_money = "";
						}
					}
				});

		// The first fetch runs last, so the views and listeners the callback touches are already
		// bound.
		get_accountinfos(uid);

	}
	// 获取数据----------------------------------------------------------------------------

	private void get_accountinfos(String uid) {// 获取账户信息

		// The uid is the only query parameter, and the full request is printed to standard output
		// before it is sent.
		String URl = "http://app.example/server/p3/php/asetting/zhongchou/get_newinvestinfos.php?uid="
				+ uid;
		System.out.println(URl);

		FinalHttp fh = new FinalHttp();
		// 发送http get请求
		System.out.println("连接到这里正常1");
		fh.get(URl, new AjaxCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);

				try {
					// The response must be an array whose first object has both keys. An empty
					// array or a missing key throws JSONException and shows the failure state.
					JSONArray jsonarray = new JSONArray(t);

					JSONObject temp = jsonarray.getJSONObject(0);
					System.out.println("成功运行到这里3");

					// The balance gets a currency sign, while the points field is filled,
					// unchanged, from the zhongchou_investtotal key.
					accountnum_TV.setText("￥" + temp.getString("account_num"));// 账户余额
					accountintegration_TV.setText(temp
							.getString("zhongchou_investtotal"));// 众筹积分

					// The form appears only after both values are set, so the user never submits
					// against a half-loaded balance.
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);

				} catch (JSONException e) {
					// The failure text invites a tap, and the panel's listener turns that tap into
					// a new request.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		});

	}

	// 从充值确认页面返回后重新获取账户数据

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// The only request code started here is 0, so both arms of the conditional yield 0. A
		// result of ONLY_RETURN selects ONLY_RETURN directly, and any other result selects
		// requestCode 0. Either way, every return from the confirmation screen reloads the account
		// info.
		switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode) {// 该回退参数通知该activity是否需要重新刷新数据
		case ONLY_RETURN:
			System.out.println("啥也不干");
			get_accountinfos(uid);
			break;
		default:

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press, with repeat count 0, is intercepted; it finishes
		// with ONLY_RETURN, just like the return button. Repeated events from a held key fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) { // 监控/拦截/屏蔽返回键
			Intent myintent = new Intent();
			this.setResult(P3_asetting_setzhongchou_newinvest.this.ONLY_RETURN,
					myintent);
			P3_asetting_setzhongchou_newinvest.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
