/*
 * Shows one price item, chosen by the base_sid and sub_sid extras, and lets the user place an
 * order for it. onCreate binds the views, shows the waiting panel and calls get_infos. On success,
 * get_infos fills the fields, computes total from price and number, stores oid and shows either
 * the submit button or a server message. Submit calls add_neworder, which posts the stored total
 * and number and, on success, opens the order detail screen. Only one of contain_Layout and
 * waitting_Layout is visible at a time. Returning from any screen started here triggers get_infos
 * again.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.p3_activitys.P3_asetting_setrecharge;
import com.telsania.p3_activitys.P3_asetting_setrecordlist;

import java.text.DecimalFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_zztpricelistdetail extends Activity {

	String base_sid;
	String sub_sid;
	GlobalData gdata;
	String my_uid;

	private AlertDialog processDialog = null;

	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
	private Button return_backBtn;
	/**
	 * Every startActivityForResult call here uses this code (0), and onActivityResult refreshes on
	 * it.
	 */
	private final int ONLY_RETURN = 0; // 只返回
	private Button sorts_btn;

	ImageView list_Btn;

	LinearLayout recharge_LinearLayout;
	LinearLayout nopay_LinearLayout;

	//订单详情
	private TextView msg_TV;
	private TextView price_name;
	private TextView price_code;
	private TextView price_desc;
	private TextView price_pricestr;
	private TextView open_number;
	private TextView open_total;
	private Button submit_Btn;
	/**
	 * price, number and total are set only by a successful get_infos. add_neworder sends total and
	 * number, so ordering depends on the submit button staying hidden until that fetch succeeds.
	 */
	Double price = 0.0;
	int number;
	Double total;
	/**
	 * Stays empty until the server returns an oid; the msg_TV click handler refuses to navigate
	 * while it is empty.
	 */
	String oid = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_zztpricelistdetail);
		Bundle bundle = this.getIntent().getExtras();
		base_sid = bundle.getString("base_sid");
		sub_sid = bundle.getString("sub_sid");
		System.out.println("base_sid:"+base_sid);
		System.out.println("sub_sid:"+sub_sid);
		// The application object is cast to GlobalData. Concatenating with "" turns the uid into a
		// string (42 becomes "42") for the request params and extras.
		this.gdata = ((GlobalData) this.getApplicationContext());
		my_uid = this.gdata.getuid()+"";
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		zz_loading
		.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		//这是最初的样子
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// The waiting panel is visible only while loading or after a failure, so tapping it acts
		// as a retry. It is already visible, so only the animation and text are reset.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				zz_loading
				.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_infos();
			}

		});


		show_Title = (TextView) findViewById(R.id.show_Title);

		// Tapping the title forces a full reload, hiding the content first.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading
				.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_infos();

			}

		});


		list_Btn = (ImageView) findViewById(R.id.list_Btn);
		// Opens the record list for this uid. On return, onActivityResult refetches the price
		// info.
		list_Btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("uid", my_uid);
				intent.setClass(Common_zztpricelistdetail.this,P3_asetting_setrecordlist.class);
				startActivityForResult(intent, ONLY_RETURN);
			}

		});

		recharge_LinearLayout = (LinearLayout) findViewById(R.id.recharge_LinearLayout);
		recharge_LinearLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("uid", my_uid);
				intent.setClass(Common_zztpricelistdetail.this,P3_asetting_setrecharge.class);
				startActivityForResult(intent, ONLY_RETURN);
			}

		});

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		nopay_LinearLayout = (LinearLayout)findViewById(R.id.nopay_LinearLayout);


		msg_TV = (TextView)findViewById(R.id.msg_TV);
		msg_TV.setVisibility(View.GONE);
		// msg_TV is shown only when the server does not allow ordering. Tapping it opens the order
		// detail for the oid that server reported.
		msg_TV.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(oid.equals("")){
					Toast.makeText(Common_zztpricelistdetail.this, "返回订单ID号不正确！！",1000).show();
				}else{
					Intent intent = new Intent();
					intent.putExtra("list_id", oid);
					intent.setClass(Common_zztpricelistdetail.this,Common_payorderdetail.class);
					startActivityForResult(intent, ONLY_RETURN);
				}
			}

		});


		submit_Btn = (Button)findViewById(R.id.submit_Btn);
		// Hidden until get_infos sees order_yes equal to "yes", so add_neworder cannot run with
		// total still null.
		submit_Btn.setVisibility(View.GONE);
		submit_Btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				add_neworder();
			}

		});


		//下面是信息
		price_name = (TextView)findViewById(R.id.price_name);
		price_code = (TextView)findViewById(R.id.price_code);
		price_desc = (TextView)findViewById(R.id.price_desc);
		price_pricestr = (TextView)findViewById(R.id.price_pricestr);
		open_number = (TextView)findViewById(R.id.open_number);
		open_total = (TextView)findViewById(R.id.open_total);

		get_infos();
	}

	/**
	 * Posts my_uid, base_sid and sub_sid and expects a JSON array whose first object holds the
	 * price fields, number, oid, order_yes and msg_TV.
	 */
	private void get_infos() {
		String url = "http://www.pricing-service.example/app/common/pay_phps/get_priceinfos.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("my_uid", my_uid);
		params.put("base_sid", base_sid);
		params.put("sub_sid", sub_sid);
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
				JSONObject statusJson;
				try {
					// Only element 0 is read. A non-array body or a missing key throws
					// JSONException, which leads to the failure state below.
					statusJson = new JSONArray(t).getJSONObject(0);
					System.out.println("获取数据成功");
					price_name.setText(statusJson.getString("price_name"));
					price_code.setText(statusJson.getString("price_code"));
					price_desc.setText(statusJson.getString("price_desc"));
					price_pricestr.setText(statusJson.getString("price_pricestr"));
					open_number.setText(statusJson.getString("number"));

					// Example: price_price "12.5" and number "3" give a total of 37.5, shown as
					// "￥37.50". With the "#.00" pattern, a total below 1 has no leading digit, so
					// 0.5 shows as ".50".
					price = Double.parseDouble(statusJson.getString("price_price"));
					number = Integer.parseInt(statusJson.getString("number"));
					total = price * number;
					System.out.println("设置在这里");
					DecimalFormat df = new DecimalFormat( "#.00" );

					open_total.setText("￥"+df.format(total));

					oid  = statusJson.getString("oid");
					//可以点击
					if(statusJson.getString("order_yes").equals("yes")){
						submit_Btn.setVisibility(View.VISIBLE);
						msg_TV.setVisibility(View.GONE);
					}else{
						submit_Btn.setVisibility(View.GONE);
						msg_TV.setVisibility(View.VISIBLE);
						msg_TV.setText(statusJson.getString("msg_TV"));
					}
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);



				} catch (NumberFormatException | JSONException e) {
					zz_loading
					.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}



			}

			// A network failure ends in the same retryable state as a parse error.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				zz_loading
				.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);

			}
		});
	}



	/**
	 * Switches to the waiting panel with green text before posting, so the form cannot be
	 * submitted twice while the request is pending.
	 */
	private void add_neworder() {
		zz_loading
		.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在创建订单……");
		waitting_text.setTextColor(Color.parseColor("#006600"));
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		String url = "http://www.pricing-service.example/app/common/pay_phps/add_neworder.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("my_uid", my_uid);
		// total is sent as the raw Double string (37.5 becomes "37.5"), not the two-decimal form
		// shown on screen.
		params.put("total", total+"");
		params.put("base_sid", base_sid);
		params.put("sub_sid", sub_sid);
		params.put("order_num", number+"");

		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("成功");
				JSONObject statusJson;
				try {
					// Only res_str equal to "yes" counts as success; list_id then identifies the
					// new order.
					statusJson = new JSONArray(t).getJSONObject(0);
					String res_str = statusJson.getString("res_str");
					Log.e("Json ", statusJson.toString());
					if(res_str.equals("yes")){
						//有结果
						String new_id = statusJson.getString("list_id");
						System.out.println("new_id为："+new_id);
						//跳到订单详情
						Intent intent = new Intent();
						intent.putExtra("list_id", new_id);
						intent.setClass(Common_zztpricelistdetail.this,Common_payorderdetail.class);
						startActivityForResult(intent, ONLY_RETURN);
						System.out.println("创建订单成功！");
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						zz_loading
						.setMovieResource(R.drawable.zz_right);
						waitting_text.setText("创建订单成功");

					}else{
						zz_loading
						.setMovieResource(R.drawable.zz_failure);
						waitting_text.setText("线程抛出，创建订单失败");
						// Each failure grows the message by one pixel from its current size, so
						// repeated failures compound (40px, then 41, then 42). The red color set
						// here persists into later get_infos messages, because only add_neworder
						// sets the text color.
						int currentSize = (int) waitting_text.getTextSize();
						waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,currentSize+1);
						waitting_text.setTextColor(Color.parseColor("red"));
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
					}


				} catch (JSONException e) {
					zz_loading
					.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("创建订单失败");
					int currentSize = (int) waitting_text.getTextSize();
					waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,currentSize+1);
					waitting_text.setTextColor(Color.parseColor("red"));
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading
				.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("创建订单失败");
				int currentSize = (int) waitting_text.getTextSize();
				waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,currentSize+1);
				waitting_text.setTextColor(Color.parseColor("red"));
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Runs when any screen started with ONLY_RETURN closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//刷新
		System.out.println("resultCode是："+resultCode);

		// resultCode 0 (RESULT_CANCELED) forces requestCode to ONLY_RETURN. Since every request
		// already uses that code, every return reaches the refresh below.
		if (resultCode == 0) {
			requestCode = ONLY_RETURN;
		}
		switch (requestCode) {
		//接收订单的返回值
		case ONLY_RETURN:
			// This case does nothing except fall through to get_infos, which reloads the data so
			// it reflects changes made on the other screen.
			System.out.println("啥也不干");
		//刷新就可以了
		get_infos();

		break;
		}
	}


}
