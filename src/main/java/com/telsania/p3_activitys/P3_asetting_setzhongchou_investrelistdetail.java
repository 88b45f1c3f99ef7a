/*
 * Shows one investment entry, named by the "list_id" extra, by fetching a JSON array from the
 * server and filling the text views from its first object. Every request first shows the waiting
 * layout (a GIF plus status text) and hides the content. Only a parsed success brings the content
 * back. The "order_yes" value in the response decides which actions appear: create-order and
 * cancel buttons, or a message that opens an existing order through "this_id". Creating an order,
 * or coming back from the order screen, leads to a reload of the same entry.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.common_activitys.Common_payorderdetail;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every exit path through the back button or back key sends result code 0 to the caller.
 */
public class P3_asetting_setzhongchou_investrelistdetail extends Activity {
	/**
	 * Taken from the application context, so the login flag and account id are shared with the
	 * rest of the app.
	 */
	GlobalData gdata;
	/**
	 * String form of the account id; submit treats "0" as not logged in.
	 */
	String uid;
	// 界面控件
	// 公用控件
	private LinearLayout contain_Layout; // 内容总布局
	// 等待界面
	private GifView zz_loading; // 准备界面的GIF
	private LinearLayout waitting_Layout; // 准备界面布局
	private TextView waitting_text; // 准备界面文字
	private AlertDialog processDialog = null;
	private Button return_backBtn, submit_Btn, cancel_Btn; // 导航栏返回键、保存键、取消键
	private TextView show_Title; // 导航栏标题
	private TextView msg_TV; // 是否已提交消息
	/**
	 * Used both as the request code for child screens and as the result code returned here; its
	 * value 0 equals Activity.RESULT_CANCELED.
	 */
	private final int ONLY_RETURN = 0;
	LinearLayout nopay_LinearLayout;
	private AlertDialog choiceDialog=null;

	/**
	 * Each view is filled from the response key of the same name in get_infos.
	 */
	private TextView zhixin_TV,nickname_TV,invest_money,invest_style,invest_addtime,invest_paytime;
	/**
	 * list_id comes from the launching intent and drives all three requests; this_id is assigned
	 * only when the response's "order_yes" is not "yes".
	 */
	String list_id,this_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_setzhongchou_investrelistdetail);
		// 获取全局数据对象
		gdata = ((GlobalData) getApplicationContext());
		// 获取当前帐号
		uid = gdata.getuid() + "";
		// 接受上一页传递过来的值
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras with a "list_id" string, since every request
		// below builds on it.
		list_id = extras.getString("list_id");
		// 公用控件
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		// 等待界面
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		// 初始化界面
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		waitting_text.setTextColor(Color.parseColor("#006600"));
		// The content stays hidden until the first fetch succeeds, so stale or empty views are
		// never shown.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// While in the failure state this area is the only content on screen, so tapping it is the
		// way to retry.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新获取数据
				get_infos(list_id);
			}

		});
		// 导航栏返回键
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result 0 tells the caller nothing changed beyond a plain return.
				setResult(ONLY_RETURN, intent);
				finish();
			}
		});
		// 导航栏标题
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title reloads the entry without leaving the screen.
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				get_infos(list_id);
			}
		});
		nopay_LinearLayout = (LinearLayout) findViewById(R.id.nopay_LinearLayout);
		msg_TV = (TextView) findViewById(R.id.msg_TV);
		// Hidden until a response arrives whose "order_yes" is not "yes"; only then is this_id
		// filled.
		msg_TV.setVisibility(View.GONE);
		msg_TV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the literal text "null" and an empty string count as a missing id.
				if (this_id.equals("null")||this_id.equals("")) {
					show_wrongmsg("ID号为空！");
				}else {
					Intent intent = new Intent();
					intent.putExtra("list_id", this_id);
					intent.setClass(P3_asetting_setzhongchou_investrelistdetail.this, Common_payorderdetail.class);
					// Request code 0 means onActivityResult reloads this entry when the order
					// screen closes.
					P3_asetting_setzhongchou_investrelistdetail.this.startActivityForResult(intent, ONLY_RETURN);
				}
			}
		});
		
		cancel_Btn=(Button)findViewById(R.id.cancel_Btn);
		// Shown only when the response says "order_yes" is "yes".
		cancel_Btn.setVisibility(View.GONE);
		cancel_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // A new dialog is built on every tap. Its body is swapped for the custom layout
			    // after show(), and the views are then looked up inside that window.
			    choiceDialog = new AlertDialog.Builder(P3_asetting_setzhongchou_investrelistdetail.this).create();
				choiceDialog.setCancelable(true);
				choiceDialog.show();
				choiceDialog.getWindow().setContentView(R.layout.common_choicedialog);
				TextView dialogtip_TV = (TextView) choiceDialog.getWindow().findViewById(R.id.dialogtip_TV);
				dialogtip_TV.setText("您确认要取消该订单吗？");
				dialogtip_TV.setTextColor(Color.parseColor("#272727"));
				TextView choice1_BTNTV = (TextView) choiceDialog.getWindow().findViewById(R.id.choice1_BTNTV);
				TextView choice2_BTNTV = (TextView) choiceDialog.getWindow().findViewById(R.id.choice2_BTNTV);
				choice1_BTNTV.setText("取消");
				// getTextSize returns pixels, truncated here; for example 42.0 px becomes 47 px.
				// The dialog is inflated fresh each time, so the increase does not accumulate.
				int answer1_txtsize= (int) choice1_BTNTV.getTextSize();
				answer1_txtsize=answer1_txtsize+5;
				choice1_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, answer1_txtsize);
				choice1_BTNTV.setTextColor(Color.parseColor("#2894FF"));
				choice1_BTNTV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						choiceDialog.dismiss();
					}
				});
				choice2_BTNTV.setText("确认");
				int answer2_txtsize= (int) choice2_BTNTV.getTextSize();
				answer2_txtsize=answer2_txtsize+5;
				choice2_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, answer2_txtsize);
				choice2_BTNTV.setTextColor(Color.parseColor("#2894FF"));
				choice2_BTNTV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletion runs asynchronously; the dialog closes at once and the waiting
						// layout reports the outcome.
						del_thisorder(list_id);
						choiceDialog.dismiss();
					}
				});
			}
		});
			
		
		// 导航栏保存键
		submit_Btn = (Button) findViewById(R.id.submit_Btn);
		// Hidden until the response allows a new order.
		submit_Btn.setVisibility(View.GONE);
		submit_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires both the login flag and a non-zero account id; either one failing shows
				// the one-second error dialog.
				if (gdata.getIflogin() && !uid.equals("0")) {
					// 创建新订单
					add_neworder();
				} else {
					show_wrongmsg("你还没有登录！");
				}
			}
		});
		//Text控件
		zhixin_TV = (TextView)findViewById(R.id.zhixin_TV);
		nickname_TV = (TextView)findViewById(R.id.nickname_TV);
		invest_addtime = (TextView)findViewById(R.id.invest_addtime);
		invest_paytime = (TextView)findViewById(R.id.invest_paytime);
		invest_style = (TextView)findViewById(R.id.invest_style);
		invest_money = (TextView)findViewById(R.id.invest_money);
		
		// The first load happens at the end of onCreate, after every view it touches has been
		// looked up.
		get_infos(list_id);
	}

	/**
	 * Resets the screen to the waiting state, requests the detail for list_id, and either shows
	 * the filled content or leaves a red failure message.
	 */
	private void get_infos(String rid) {
		// 初始化界面
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		waitting_text.setTextColor(Color.parseColor("#006600"));
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// 准备完毕
		String url = "http://www.app-server.example/app/p3/php/asetting/zhongchou/get_investdetailinfos.php?list_id=" + list_id;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				try {
					// The body must be a JSON array, and only its first object is read. A missing
					// key throws JSONException part-way through, so earlier views may already hold
					// new text while the content stays hidden.
					JSONArray results_NEWS = new JSONArray(t);
					JSONObject statusJson = results_NEWS.getJSONObject(0);
					System.out.println("获取版本信息成功");
					zhixin_TV.setText(statusJson.getString("user_zhixin"));
					nickname_TV.setText(statusJson.getString("user_nickname"));
					invest_money.setText(statusJson.getString("invest_money"));
					invest_style.setText(statusJson.getString("invest_style"));
					invest_addtime.setText(statusJson.getString("invest_addtime"));
					invest_paytime.setText(statusJson.getString("invest_paytime"));
					// Only the exact text "yes" shows the create and cancel buttons; any other
					// value shows the server's message instead.
					if (statusJson.getString("order_yes").equals("yes")) {
						submit_Btn.setVisibility(View.VISIBLE);
						msg_TV.setVisibility(View.GONE);
						cancel_Btn.setVisibility(View.VISIBLE);
					}else {
						submit_Btn.setVisibility(View.GONE);
						cancel_Btn.setVisibility(View.GONE);
						msg_TV.setVisibility(View.VISIBLE);
						msg_TV.setText(statusJson.getString("msg_TV"));
						// this_id keeps its previous value when this branch is not taken.
						this_id= statusJson.getString("this_id");
					}
					// 显示成功
					zz_loading.setMovieResource(R.drawable.zz_right);
					waitting_text.setText("获取数据成功");
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					// 修改提示
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败");
					// Each failure enlarges the text by one pixel, for example 30 → 31 → 32 after
					// two failures, and the success path does not reset the size.
					int size = (int) waitting_text.getTextSize() + 1;
					waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					waitting_text.setTextColor(Color.parseColor("red"));
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			// 如果失败，则跳出错误提示
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败");
				int size = (int) waitting_text.getTextSize() + 1;
				waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				waitting_text.setTextColor(Color.parseColor("red"));
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		});
	}
	/**
	 * Posts the entry id as "order_id". On success it opens the payment detail screen for the
	 * order id the server returns.
	 */
	private void add_neworder() {
		// 初始化界面
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在创建订单……");
		waitting_text.setTextColor(Color.parseColor("#006600"));
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// 准备完毕
		String url = "http://www.app-server.example/app/p3/php/asetting/zhongchou/add_neworder.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams(); // 请求参数对象
		params.put("order_id", list_id);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			@Override
			public void onSuccess(String t) {
				System.out.println("成功");
				try {
					JSONArray results_cn = new JSONArray(t);
					JSONObject statusJson = results_cn.getJSONObject(0);
					String succeed = statusJson.getString("succeed");
					Log.e("Json ", statusJson.toString());
					// This endpoint signals success with "1", while the delete endpoint uses
					// "yes".
					if (succeed.equals("1")) {
						// The id of the newly created order, not list_id, is what the payment
						// screen receives.
						String new_id = statusJson.getString("list_id");
						// 显示成功并跳转
						zz_loading.setMovieResource(R.drawable.zz_right);
						waitting_text.setText("创建订单成功");
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						System.out.println("new_id为：" + new_id);
						// 进入订单支付详情
						Intent intent = new Intent();
						intent.putExtra("list_id", new_id);
						intent.setClass(P3_asetting_setzhongchou_investrelistdetail.this, Common_payorderdetail.class);
						// Returning from the payment screen triggers a reload through
						// onActivityResult.
						P3_asetting_setzhongchou_investrelistdetail.this.startActivityForResult(intent, ONLY_RETURN);
						System.out.println("创建订单成功！");
					} else {
						// 修改提示
						zz_loading.setMovieResource(R.drawable.zz_failure);
						waitting_text.setText("创建订单失败");
						int size = (int) waitting_text.getTextSize() + 1;
						waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						waitting_text.setTextColor(Color.parseColor("red"));
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// 修改提示
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("创建订单失败");
					int size = (int) waitting_text.getTextSize() + 1;
					waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					waitting_text.setTextColor(Color.parseColor("red"));
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}
				// 如果失败，则跳出错误提示
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("创建订单失败");
				int size = (int) waitting_text.getTextSize() + 1;
				waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				waitting_text.setTextColor(Color.parseColor("red"));
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});

	}
	/**
	 * Sends list_id as "iid" and closes this screen when the server answers "yes". Any other
	 * answer leaves the failure message in the waiting layout.
	 */
	private void del_thisorder(String oid) {
		// 初始化界面
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在删除……");
		waitting_text.setTextColor(Color.parseColor("#006600"));
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		String url = "http://www.app-server.example/app/p3/php/asetting/zhongchou/del_thisorder.php?iid=" + list_id;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, new AjaxCallBack<String>() {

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
					JSONArray results_cn = new JSONArray(t);
					JSONObject statusJson = results_cn.getJSONObject(0);
					String succeed = statusJson.getString("succeed");
					System.out.println("SUCCEED值：" + succeed);
					if (succeed.equals("yes")) {
						// 显示成功
						zz_loading.setMovieResource(R.drawable.zz_right);
						waitting_text.setText("删除成功");
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						// 关闭当前页面
						P3_asetting_setzhongchou_investrelistdetail.this.finish();
					} else {
						// 修改提示
						zz_loading.setMovieResource(R.drawable.zz_failure);
						waitting_text.setText("删除数据失败");
						int size = (int) waitting_text.getTextSize() + 1;
						waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						waitting_text.setTextColor(Color.parseColor("red"));
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// 修改提示
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("删除数据失败");
					int size = (int) waitting_text.getTextSize() + 1;
					waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					waitting_text.setTextColor(Color.parseColor("red"));
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("删除数据失败");
				int size = (int) waitting_text.getTextSize() + 1;
				waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				waitting_text.setTextColor(Color.parseColor("red"));
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		});

	}
	/**
	 * Shows an error dialog with the given text, and a background thread closes it after 1000 ms.
	 */
	private void show_wrongmsg(String show_msg) {
		// 错误提示对话框，一秒后自动关闭
		processDialog = new AlertDialog.Builder(this).create();
		// Not cancelable, so the user cannot dismiss it before the timed close.
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				processDialog.dismiss();
			}
		}.start();
	}
	
	// 接受其他页面传递过来的值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// Any result code 0 forces the reload branch. For example, the order screen returning
		// RESULT_OK (-1) for request 0 still reloads, because request 0 already matches.
		if (resultCode == ONLY_RETURN) {
			requestCode = ONLY_RETURN;
		}
		switch (requestCode) {
		case ONLY_RETURN:
			// 重新获取数据
			System.out.println("啥也不干");
			// Reloading picks up any status change made on the order screen, such as a payment
			// that makes "order_yes" no longer "yes".
			get_infos(list_id);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 实际点击返回
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(ONLY_RETURN, intent);
			finish();
			return true;
		}
		// Keys other than back keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

}
