/*
 * Shows one item's current count and unit price, fetched from the server for the current user and
 * the passed its_sid. It lets the user pick how many to add and then creates a payment order for
 * that amount. get_infos swaps a loading panel with the content panel, and it runs on start, on
 * taps of the title or of the loading panel, and whenever a launched order-detail screen returns.
 * The picker dialog writes add_num, and total_num recomputes the total from the price kept by the
 * last successful fetch. add_neworder posts add_num and opens the order detail for the list id the
 * server returns.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class P3_fsetting_setfreepublishchangemaxnum extends Activity {
	private LinearLayout contain_Layout;
	private Button return_backBtn;
	private TextView show_Title;
	private Button submit_Btn;
	private TextView msg_TV;

	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;

	GlobalData gdata;

	LinearLayout addnum_LinearLayout;

	private TextView sort_name, current_num, single_price, total_money,
			add_num;

	private Dialog numberpickerdialog = null;
	private AlertDialog processDialog = null;
	/**
	 * Result code sent back on every exit, whether through the return button or the back key.
	 */
	private final int ONLY_RETURN = 0;
	String its_sid = "0";
	String its_type, its_name;
	String my_uid = "0";
	int num;
	/**
	 * price is the unit price parsed by the last successful fetch; total is price times the chosen
	 * count.
	 */
	Float total, price;
	/**
	 * this_id is set only when the server refuses a new order, and it is read when the message
	 * line is tapped.
	 */
	String this_id, money;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_setfreepublishchangemaxnum);

		// ------------------------------------------------------------获取传入的参数
		Bundle mybunde = this.getIntent().getExtras();
		// Every request sends its_sid together with the user id, so the launching intent must
		// carry it as an extra.
		its_sid = mybunde.getString("its_sid");

		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";

		// -----------------------初始化------------------------
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		waitting_text.setTextColor(Color.parseColor("#006600"));

		// The content stays hidden until a fetch succeeds.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure the loading panel also works as a retry button.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				get_infos();
			}
		});

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				P3_fsetting_setfreepublishchangemaxnum.this.setResult(
						ONLY_RETURN, intent);
				P3_fsetting_setfreepublishchangemaxnum.this.finish();
			}

		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				get_infos();
			}

		});

		addnum_LinearLayout = (LinearLayout) findViewById(R.id.addnum_LinearLayout);
		addnum_LinearLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// The dialog starts from the count already shown, so stepping continues from the
				// current value.
				final String its_num = add_num.getText().toString();
				numberpickerdialog = new Dialog(
						P3_fsetting_setfreepublishchangemaxnum.this, R.style.dialog);
				numberpickerdialog.setCancelable(true);
				numberpickerdialog.show();
				numberpickerdialog.getWindow().setContentView(
						R.layout.common_numberpickerdialog);
				final EditText num_et = (EditText) numberpickerdialog
						.getWindow().findViewById(R.id.num_et);
				num_et.setText(its_num);
				TextView reduce_tv = (TextView) numberpickerdialog.getWindow()
						.findViewById(R.id.reduce_tv);
				TextView add_tv = (TextView) numberpickerdialog.getWindow()
						.findViewById(R.id.add_tv);
				TextView title_tv = (TextView) numberpickerdialog.getWindow()
						.findViewById(R.id.title_tv);
				title_tv.setText("请输入需采购的数量");
				reduce_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String buy_num = num_et.getText().toString();
						Integer parsed = parse_num(buy_num);
						// Text that does not parse counts as 0, and the result is floored at 1.
						// For example, "" gives -1, which becomes 1, and "5" gives 4.
						int num = (parsed == null ? 0 : parsed) - 1;
						if (num < 1) {
							num = 1;
						}
						num_et.setText("" + num);
					}
				});
				add_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String buy_num = num_et.getText().toString();
						Integer parsed = parse_num(buy_num);
						int num = (parsed == null ? 0 : parsed) + 1;
						// The step is capped at 9999. For example, "9999" stays 9999 and ""
						// becomes 1.
						if (num > 9999) {
							num = 9999;
						}
						num_et.setText("" + num);
					}
				});
				Button submit_btn = (Button) numberpickerdialog.getWindow()
						.findViewById(R.id.submit_btn);
				submit_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only text that Integer.parseInt rejects is refused, and the dialog stays
						// open so the value can be corrected.
						if (parse_num(num_et.getText().toString()) == null) {
							Toast.makeText(
									P3_fsetting_setfreepublishchangemaxnum.this,
									"请输入有效的数量", Toast.LENGTH_SHORT).show();
							return;
						}
						add_num.setText(num_et.getText().toString());
						// The total is recomputed before dismissing so it matches the new count.
						total_num();
						numberpickerdialog.dismiss();
					}
				});
			}

		});

		msg_TV = (TextView) findViewById(R.id.msg_TV);
		msg_TV.setVisibility(View.GONE);
		msg_TV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Guards against an empty id or the literal text "null", which getString yields
				// when the JSON field is null.
				if (this_id.equals("null") || this_id.equals("")) {
					Toast.makeText(
							P3_fsetting_setfreepublishchangemaxnum.this, "ID号为空！", 1000)
							.show();
				} else {
					Intent intent = new Intent();
					intent.putExtra("list_id", this_id);
					intent.setClass(P3_fsetting_setfreepublishchangemaxnum.this,
							Common_payorderdetail.class);
					// Request code 0 is handled in onActivityResult, which reloads the data on
					// return.
					P3_fsetting_setfreepublishchangemaxnum.this.startActivityForResult(intent, 0);
				}
			}

		});

		submit_Btn = (Button) findViewById(R.id.submit_Btn);
		// The submit button stays hidden until a fetch reports that an order is allowed.
		submit_Btn.setVisibility(View.GONE);
		submit_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				add_neworder();
			}
		});

		sort_name = (TextView) findViewById(R.id.sort_name);
		current_num = (TextView) findViewById(R.id.current_num);
		single_price = (TextView) findViewById(R.id.single_price);
		add_num = (TextView) findViewById(R.id.add_num);
		total_money = (TextView) findViewById(R.id.total_money);

		// The default count is 1, and the first fetch uses it for the initial total.
		add_num.setText("1");

		// ----------------------------------------启动加载数据
		get_infos();

	}

	/**
	 * Returns null instead of throwing, so callers can tell bad input apart from a number.
	 */
	private Integer parse_num(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// --------------计算
	private void total_num() {
		// add_num holds either the initial "1" or text that already passed parse_num in the
		// picker.
		int now_num = Integer.parseInt(add_num.getText().toString());
		total = price * now_num;
		// Appends "0" to the float's text. For example, price 5.0 and count 2 give 10.0, shown as
		// "￥10.00".
		total_money.setText("￥" + total + "0");
	}

	private void get_infos() {
		// Resets to the loading state on each call, so retries from the title or the loading panel
		// look like the first load.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		waitting_text.setTextColor(Color.parseColor("#006600"));
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		String url = "http://www.appserver.example/app/p3/myfsettings/freepublishs/php/changmaxnum_getinfos.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("my_uid", my_uid);
		params.put("its_sid", its_sid);

		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				try {

					// JSONArray是最外面的[ ]括号
					JSONObject statusJson = null;
					// The response is a JSON array whose first object carries every field, and a
					// missing key throws JSONException, which leads to the failure panel.
					JSONArray array = new JSONArray(t);
					statusJson = array.getJSONObject(0);
					System.out.println("获取版本信息成功");

					sort_name.setText(statusJson.getString("sort_name"));
					current_num.setText(statusJson.getString("current_num"));
					// ".00" is appended to the raw text, so "5" is shown as "￥5.00".
					single_price.setText("￥"
							+ statusJson.getString("single_price") + ".00");
					// The price is kept so total_num can recompute without another request.
					price = Float.parseFloat(statusJson
							.getString("single_price"));
					// Uses the count currently shown, so a count picked before a reload still
					// applies.
					num = Integer.parseInt(add_num.getText().toString());
					total = price * num;
					total_money.setText("￥" + total + "0");

					// "yes" permits a new order. Any other value shows the server's message and
					// stores this_id, so tapping the message opens that existing order.
					if (statusJson.getString("order_yes").equals("yes")) {
						submit_Btn.setVisibility(View.VISIBLE);
						msg_TV.setVisibility(View.GONE);
					} else {
						submit_Btn.setVisibility(View.GONE);
						msg_TV.setVisibility(View.VISIBLE);
						msg_TV.setText(statusJson.getString("msg_TV"));
						this_id = statusJson.getString("this_id");
					}

					zz_loading.setMovieResource(R.drawable.zz_right);
					waitting_text.setText("获取数据成功");

					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);

				} catch (JSONException e) {
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败");
					// The text grows by one pixel on each failure, as in onFailure, so repeated
					// failures keep enlarging it.
					int size = (int) waitting_text.getTextSize() + 1;
					waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							(int) size);
					waitting_text.setTextColor(Color.parseColor("red"));

					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}

			}

			// A network failure gets the same panel as a parse failure, and that panel stays
			// tappable to retry.
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败");
				int size = (int) waitting_text.getTextSize() + 1;
				waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						(int) size);
				waitting_text.setTextColor(Color.parseColor("red"));

				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});

	}

	// 创建订单------------------------------------------------------------------------------------
	private void add_neworder() {
		String url = "http://www.appserver.example/app/p3/myfsettings/freepublishs/php/changmaxnum_neworder.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("my_uid", my_uid);
		params.put("its_sid", its_sid);
		// The count is sent exactly as the text shown in add_num.
		params.put("add_num", add_num.getText().toString());

		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			public void onSuccess(String t) {
				System.out.println("成功");
				try {
					// JSONArray是最外面的[ ]括号
					JSONObject statusJson = null;
					JSONArray array = new JSONArray(t);
					statusJson = array.getJSONObject(0);
					String res_str = statusJson.getString("res_str");
					Log.e("Json ", statusJson.toString());
					// On "yes" the detail screen opens for the returned list_id, and returning
					// from it reloads this screen through onActivityResult.
					if (res_str.equals("yes")) {
						Toast.makeText(
								P3_fsetting_setfreepublishchangemaxnum.this, "创建订单成功！",
								1000).show();
						String new_id = statusJson.getString("list_id");
						Intent intent = new Intent();
						intent.putExtra("list_id", new_id);
						intent.setClass(
								P3_fsetting_setfreepublishchangemaxnum.this,
								Common_payorderdetail.class);
						P3_fsetting_setfreepublishchangemaxnum.this.startActivityForResult(intent, 0);

					} else {
						Toast.makeText(
								P3_fsetting_setfreepublishchangemaxnum.this, "创建订单失败！",
								1000).show();
					}
				} catch (JSONException e) {
					Toast.makeText(P3_fsetting_setfreepublishchangemaxnum.this,
							"创建订单失败！", 1000).show();
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(P3_fsetting_setfreepublishchangemaxnum.this,
						"创建订单失败！", 1000).show();
			}
		});

	}

	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// Both launches use request code 0, so the switch value is 0 either way and every return
		// triggers a reload.
		switch (resultCode == 0 ? 0 : requestCode) {
		case 0:
			// 回调之后立即执行的操作
			System.out.println("啥也不干");
			get_infos();
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			P3_fsetting_setfreepublishchangemaxnum.this.setResult(ONLY_RETURN,
					intent);
			P3_fsetting_setfreepublishchangemaxnum.this.finish();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
