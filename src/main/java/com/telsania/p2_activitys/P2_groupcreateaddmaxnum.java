/*
 * Lets the signed-in user buy extra group-creation capacity. On start it posts the user id to a
 * server endpoint, shows the current count and unit price, and then either shows the submit button
 * or, when an order already exists, a message that opens that order. The quantity is edited
 * through a picker dialog, and a text watcher recomputes the total from the price that get_infos
 * fetched. Submitting posts the quantity and total to a second endpoint and opens the returned
 * order in Common_payorderdetail. Returning from that screen runs get_infos again, and a waiting
 * panel with a GIF covers the content during each request.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class P2_groupcreateaddmaxnum extends Activity {

	/**
	 * Application object cast to GlobalData; it is only read once in onCreate to get the uid.
	 */
	GlobalData gdata;
	/**
	 * User id as text; appending an empty string turns the value into a String, which is sent as
	 * my_uid or uid in both requests.
	 */
	String my_uid;

	private GifView zz_loading;
	private LinearLayout contain_Layout, waitting_Layout, addnum_LinearLayout;
	private TextView waitting_text;

	private Dialog numberpickerdialog = null;
	
	
	private Button return_backBtn, submit_Btn;
	private TextView show_Title, current_num, single_price, total_money,msg_TV;
	private EditText add_num;
	private TextView sort_name;

	/**
	 * price is the unit price parsed from the server reply; total is price times the quantity,
	 * shown in total_money and posted as total_money when ordering.
	 */
	Float total, price;
	int num;
	String its_type;
	String money;
	String its_name;
	/**
	 * Id of an existing order, assigned only when order_yes is not yes, which is the same branch
	 * that makes msg_TV visible, so its click handler reads the value from the last get_infos.
	 */
	String this_id;

	
	/**
	 * Holds the last error popup so the timer thread in show_wrongmsg can dismiss it.
	 */
	private AlertDialog processDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupcreateaddmaxnum);

		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent();
				// Result code 0 equals RESULT_CANCELED, the same result that the back key sends in
				// onKeyDown.
				setResult(0, intent);
				// 结束
				finish();

			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_infos();
				
			}
		});

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Content stays hidden until get_infos succeeds, and only then is it shown.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure this panel shows a retry message, so tapping it fetches again while the
		// content stays hidden.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_infos();
				
			}
		});

		addnum_LinearLayout = (LinearLayout) findViewById(R.id.addnum_LinearLayout);
		addnum_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The current quantity seeds the picker, so it opens at the value already chosen.
				final String its_num =  add_num.getText().toString();

				numberpickerdialog = new Dialog(P2_groupcreateaddmaxnum.this,
						R.style.dialog);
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
				title_tv.setText("请输入增加群组的数量");

				reduce_tv.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						String buy_num = num_et.getText().toString();
						if (buy_num.equals("")) buy_num = "0";

						// Empty input counts as 0, so minus on an empty field gives -1, which is
						// raised to the floor of 1.
						int num = Integer.parseInt(buy_num) - 1;
						if (num < 1) {
							num = 1;
						}
						num_et.setText(num + "");

					}
				});

				add_tv.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						String buy_num = num_et.getText().toString();
						if (buy_num.equals("")) buy_num = "0";

						// Plus is capped at 9999, but the submit button below clamps again to the
						// range 1 to 99, so 150 typed in the picker ends up as 99.
						int num = Integer.parseInt(buy_num) + 1;
						if (num > 9999) {
							num = 9999;
						}
						num_et.setText(num + "");

					}
				});

				Button submit_btn = (Button) numberpickerdialog.getWindow()
						.findViewById(R.id.submit_btn);
				submit_btn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						// Empty text, or the literal text "null", becomes 1 before parsing.
						if (num_et.getText().toString().equals("")
								|| num_et.getText().toString().equals("null")) {
							num_et.setText("1");
						}

						String cbuy_num = num_et.getText().toString();
						int num = Integer.parseInt(cbuy_num);
						if (num < 1) {
							num = 1;
						}
						if (num > 99) {
							num = 99;
						}
						num_et.setText(num + "");

						final String buy_num = num_et.getText().toString();

						// Writing to add_num fires textWatcher, which recomputes the total and
						// shows the new value.
						add_num.setText(buy_num);
						
						numberpickerdialog.dismiss();

					}

				});

			}
		});
		

		msg_TV = (TextView) findViewById(R.id.msg_TV);
		msg_TV.setVisibility(View.GONE);
		msg_TV.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (!this_id.equals("null") && !this_id.equals("")) {

					Intent intent = new Intent();
					intent.putExtra("list_id", this_id);
					intent.setClass(P2_groupcreateaddmaxnum.this,
							Common_payorderdetail.class);
					// Request code 0 makes onActivityResult reload the info when the order screen
					// returns.
					startActivityForResult(intent, 0);

				} else {
					show_wrongmsg("ID号为空！");

				}

			}
		});

		submit_Btn = (Button) findViewById(R.id.submit_Btn);
		submit_Btn.setVisibility(View.GONE);
		submit_Btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在增加订单......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				add_neworder();
				
			}
		});

		sort_name = (TextView) findViewById(R.id.sort_name);
		current_num = (TextView) findViewById(R.id.current_num);
		single_price = (TextView) findViewById(R.id.single_price);

		add_num = (EditText) findViewById(R.id.add_num);

		total_money = (TextView) findViewById(R.id.total_money);

		sort_name.setText("增加最大建群数量");
		// Set before get_infos, whose success path parses this value for the first total. The
		// watcher is attached only afterwards, so this first setText does not trigger it.
		add_num.setText("1");

		get_infos();

		add_num.addTextChangedListener(textWatcher);

		add_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Consumes key events whose key code is 66 so they go no further; editor actions
				// that arrive with a null event fall through to the default handling.
				if (event != null && event.getKeyCode() == 66) {
					return true;
				}

				return false;
			}
		});

	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			System.out.println("-1-onTextChanged-->"
					+ add_num.getText().toString() + "<--");

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			System.out.println("-2-beforeTextChanged-->"
					+ add_num.getText().toString() + "<--");

		}

		@Override
		public void afterTextChanged(Editable s) {

			System.out.println("-3-afterTextChanged-->"
					+ add_num.getText().toString() + "<--");
			// A blank field or 0 is replaced by 1. That setText re-enters this method, which then
			// takes the else branch and computes the total for 1.
			if (add_num.getText().toString().equals("")
					|| add_num.getText().toString().equals("0")) {
				add_num.setText("1");

			} else {
				int this_num = Integer.parseInt(add_num.getText().toString());
				total = price * this_num;

				// Appends 0 to the float's string form: price 5 and quantity 3 give total 15.0,
				// which is shown as ￥15.00.
				total_money.setText("￥" + total + "0");

			}

		}

	};

	/**
	 * Posts my_uid and expects a JSON array whose first object holds current_num, single_price and
	 * order_yes, plus msg_TV and this_id when ordering is blocked.
	 */
	private void get_infos() {

		String url = "http://www.groupservice.example/zzt/p2/groups/php/get_groupchangemaxnuminfo.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();

		params.put("my_uid", my_uid);

		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);

				try {

					JSONArray jsonarray = new JSONArray(t);
					JSONObject statusJson = jsonarray.getJSONObject(0);
					System.out.println("获取版本信息成功");

					current_num.setText(statusJson.getString("current_num"));
					// The label gets .00 appended, while price keeps the parsed float that every
					// total uses.
					single_price.setText("￥"
							+ statusJson.getString("single_price") + ".00");
					price = Float.parseFloat(statusJson
							.getString("single_price"));
					// Reads the quantity already in add_num, so a refresh after the order screen
					// returns keeps the chosen count.
					num = Integer.parseInt(add_num.getText().toString());
					total = price * num;
					total_money.setText("￥" + total + "0");
					if(statusJson.getString("order_yes").equals("yes")){
						submit_Btn.setVisibility(View.VISIBLE);
						msg_TV.setVisibility(View.GONE);
						
					}
					else{
						submit_Btn.setVisibility(View.GONE);
						msg_TV.setVisibility(View.VISIBLE);
						msg_TV.setText(statusJson.getString("msg_TV"));
						this_id = statusJson.getString("this_id");
						
					}
				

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
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);

			}

		});

	}
	
	/**
	 * Posts the uid, the fixed type addgroupmaxnum, the quantity and the last computed total;
	 * succeed equal to 1 together with a list_id means an order was created.
	 */
	private void add_neworder() {

		String url = "http://www.groupservice.example/zzt/p2/groups/php/maxnumadd_neworder.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();

		params.put("uid", my_uid);
		params.put("its_type", "addgroupmaxnum");
		params.put("add_num", add_num.getText().toString());
		params.put("total_money", total + "");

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

					JSONArray jsonarray = new JSONArray(t);
					JSONObject statusJson = jsonarray.getJSONObject(0);

					String succeed = statusJson.getString("succeed");

					Log.e("Json ", statusJson.toString() + "");

					if (succeed.equals("1")) {

						String new_id = statusJson.getString("list_id");
						System.out.println("new_id为：" + new_id);

						Intent intent = new Intent();
						intent.putExtra("list_id", new_id);
						intent.setClass(P2_groupcreateaddmaxnum.this,
								Common_payorderdetail.class);
						startActivityForResult(intent, 0);

						System.out.println("创建订单成功！");

						
					

						// Content is restored before the order screen returns, so this activity is
						// usable again behind it.
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);

					} else {

						// On refusal the failure GIF and text are set, but the waiting panel is
						// hidden, so the content comes back and the user can submit again.
						zz_loading.setMovieResource(R.drawable.zz_failure);
						waitting_text.setText("创建订单失败,点击再次尝试");
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						

					}

				} catch (JSONException e) {

					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("创建订单失败,点击再次尝试");
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					

				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("创建订单失败,点击再次尝试");
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);

			}

		});

	}
	
	//从另一页返回数据时进行操作
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// Any result other than cancel is replaced by the request code. This activity only uses
		// request code 0, so both outcomes reach case 0 and reload the info.
		resultCode = (resultCode == RESULT_CANCELED) ? RESULT_CANCELED : requestCode;
		switch (resultCode) {
		case 0:
			System.out.println("啥也不干");

			get_infos();
			break;

		default:

			break;
		}
	}

	/**
	 * Shows a popup that cannot be cancelled, with the wrong-state GIF and the given message; a
	 * background thread dismisses it after about one second.
	 */
	private void show_wrongmsg(String show_msg) {
		processDialog = new AlertDialog.Builder(P2_groupcreateaddmaxnum.this)
				.create();
		processDialog.setCancelable(false);
		processDialog.show();

		processDialog.getWindow().setContentView(R.layout.common_processdialog);

		final GifView process_GIF = (GifView) processDialog.getWindow()
				.findViewById(R.id.process_GIF);
		final TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);

		// 开启一个线程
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

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back-key event is handled, and repeats go to the default handling; it
		// sends the same result as the return button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{

			Intent intent = new Intent();
			setResult(0, intent);
			// 结束
			finish();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
