/*
 * Shows the signed-in user's crowdfunding holding. On creation it hides the content area behind a
 * loading panel, fetches one JSON record for the user's uid over HTTP, and fills twelve text views
 * from that record. A successful parse swaps the loading panel out for the content. A parse error
 * or a network failure keeps the content hidden and shows a failure animation with retry text
 * instead. Tapping the loading panel or the title sends the same request again, and two rows open
 * the investment-record list and the crowdfunding introduction screens.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe $众筹：我的众筹页面
 */
public class P3_asetting_setzhongchou_mydetail extends Activity {
	// 如下是两个等待动画的布局layout(联网前的提示信息)
	private GifView zz_loading;
	/**
	 * Exactly one of contain_Layout and waitting_Layout is visible at a time; every state change
	 * in this class sets both together.
	 */
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	// 页面标题
	TextView show_Title;

	// 返回键
	private Button return_backBtn;
	// 投资历史list链接
	LinearLayout investrecord_layout;
	// 众筹信息介绍
	LinearLayout zhongchouintroduce_layout;
	// 用户uid
	String uid;

	/**
	 * These are filled only by the success branch of Get_data, so they keep their layout defaults
	 * until a record has parsed.
	 */
	TextView zhongchou_idnumber;
	TextView zhongchou_truename;
	TextView zhongchou_investtotal;
	TextView zhongchou_cvaluation;
	TextView zhongchou_stockright;
	TextView zhongchou_lastinvesttime;
	TextView zhongchou_investperiod;
	TextView zhongchou_capitalunlock;
	TextView company_cvaluation;
	TextView company_valuationaddrate;
	TextView current_stockright;
	TextView cureent_myinvestvalue;

	// 全局数据
	GlobalData gdata;

	private AlertDialog processDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_setzhongchou_mydetail);

		// 初始化全局数据
		gdata = ((GlobalData) this.getApplicationContext());
		// The uid is read once here, as text, and every retry reuses it, so a later change in
		// GlobalData is not seen while this screen is open.
		uid = gdata.getuid() + "";

		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		// 包含等待接口的布局
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		// The screen starts in the loading state; the fetch at the end of onCreate moves it to
		// either the content or the failure state.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// This is the retry from the failure state. It resets only the animation and the text,
		// because whenever the panel can be tapped it is already visible and the content is
		// already hidden.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {// 等待接口被点击
					@Override
					public void onClick(View v) {
						zz_loading.setMovieResource(R.drawable.zz_waitting);
						waitting_text.setText("正在获取数据……");
						Get_data(uid);
					}
				});
		// 标题文字
		show_Title = (TextView) findViewById(R.id.show_Title);
		// This is a manual refresh. Unlike the panel retry, it must also hide the content and show
		// the panel, because the title can be tapped while data is on screen.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				Get_data(uid);
			}
		});
		// 返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This plain finish sets no result code, unlike the invest screen, which reports
				// ONLY_RETURN to its caller.
				P3_asetting_setzhongchou_mydetail.this.finish();
			}
		});
		// 历史投资信息链接
		investrecord_layout = (LinearLayout) findViewById(R.id.investrecord_layout);
		investrecord_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myintent = new Intent();
				// 只要是活动跳转就一定要声明这个Intent
				myintent.setClass(P3_asetting_setzhongchou_mydetail.this,
						P3_asetting_setzhongchou_investrelist.class);
				startActivity(myintent);
			}
		});
		// 众筹信息介绍界面
		zhongchouintroduce_layout = (LinearLayout) findViewById(R.id.zhongchouintroduce_layout);
		zhongchouintroduce_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myintent = new Intent();
				// 只要是活动跳转就一定要声明这个Intent
				myintent
						.setClass(
								P3_asetting_setzhongchou_mydetail.this,
								P3_asetting_setzhongchou_zhongchouintroduce.class);
				startActivity(myintent);
			}
		});
		// All field views are bound before the first fetch starts, since the success callback
		// writes to each of them.
		zhongchou_idnumber = (TextView) findViewById(R.id.zhongchou_idnumber);
		zhongchou_truename = (TextView) findViewById(R.id.zhongchou_truename);
		zhongchou_investtotal = (TextView) findViewById(R.id.zhongchou_investtotal);
		zhongchou_cvaluation = (TextView) findViewById(R.id.zhongchou_cvaluation);
		zhongchou_stockright = (TextView) findViewById(R.id.zhongchou_stockright);
		zhongchou_lastinvesttime = (TextView) findViewById(R.id.zhongchou_lastinvesttime);
		zhongchou_investperiod = (TextView) findViewById(R.id.zhongchou_investperiod);
		zhongchou_capitalunlock = (TextView) findViewById(R.id.zhongchou_capitalunlock);
		company_cvaluation = (TextView) findViewById(R.id.company_cvaluation);
		company_valuationaddrate = (TextView) findViewById(R.id.company_valuationaddrate);
		current_stockright = (TextView) findViewById(R.id.current_stockright);
		cureent_myinvestvalue = (TextView) findViewById(R.id.cureent_myinvestvalue);
		Get_data(uid);// 获取数据
	}

	// ------------数据内容的获取--------------------------------------------------

	private void Get_data(String uid) {

		// The uid is appended as the only query parameter; a uid of 42 ends the request with
		// uid=42.
		String URl = "http://app.example/server/p3/php/asetting/zhongchou/get_myzhongchouinfos.php?uid="
				+ uid;

		// Each call creates a new client, so repeated taps start independent requests, and each
		// callback overwrites the same views.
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

				try {
					// The response must be a JSON array whose first element holds every field. An
					// empty array, text that is not an array, or any missing key throws
					// JSONException and lands in the failure branch.
					JSONArray jsonarray = new JSONArray(t);

					JSONObject temp = jsonarray.getJSONObject(0);
					System.out.println("成功运行到这里3");

					// Values are shown as the server sends them, with only a currency sign, a
					// percent sign or a month suffix added; an investperiod of 12 shows as 12个月.
					zhongchou_idnumber.setText(temp
							.getString("zhongchou_idnumber"));
					zhongchou_truename.setText(temp
							.getString("zhongchou_truename"));
					zhongchou_cvaluation.setText("￥"
							+ temp.getString("zhongchou_cvaluation"));
					zhongchou_stockright.setText(temp
							.getString("zhongchou_stockright") + "%");
					zhongchou_lastinvesttime.setText(temp
							.getString("zhongchou_lastinvesttime"));
					zhongchou_investperiod.setText(temp
							.getString("zhongchou_investperiod")
							+ "个月");
					zhongchou_capitalunlock.setText(temp
							.getString("zhongchou_capitalunlock"));
					company_cvaluation.setText("￥"
							+ temp.getString("company_cvaluation"));
					company_valuationaddrate.setText(temp
							.getString("company_valuationaddrate") + "%");
					current_stockright.setText(temp
							.getString("current_stockright") + "%");
					cureent_myinvestvalue.setText("￥"
							+ temp.getString("cureent_myinvestvalue"));
					zhongchou_investtotal.setText("￥"
							+ temp.getString("zhongchou_investtotal"));

					// The content is revealed only after every field is set, so a record that
					// fails partway stays hidden behind the failure panel.
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					// The failure resource replaces the loading animation, and the panel's click
					// listener then acts as the retry.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,请再试一次");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);

				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure is shown exactly like a parse failure, so the user has a
				// single retry path.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,请再试一次");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		});

	}

}
