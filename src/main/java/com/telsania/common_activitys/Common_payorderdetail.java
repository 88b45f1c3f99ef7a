/*
 * Shows the details of one order, lets the user cancel it or go on to pay for it, and reloads the
 * details when the payment screen returns. The caller must pass a "list_id" extra, and onCreate
 * stores it in list_id for every request. get_infos and del_thisorder both run an async GET. They
 * switch between the loading panel (waitting_Layout) and the content panel (contain_Layout), so
 * only one of the two is visible at a time. The Pay button starts Common_pay for a result.
 * onActivityResult then calls get_infos again, so the order state and the unpaid-action bar
 * (nopay_LinearLayout) reflect any payment made there.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsania.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_payorderdetail extends Activity {
	
	/**
	 * Used for two things here: the result code this screen returns to its caller, and the request
	 * code for the Common_pay launch. onActivityResult matches on it when the payment screen comes
	 * back.
	 */
	private final int ONLY_RETURN = 0;

	private AlertDialog choiceDialog = null;
	private AlertDialog processDialog = null;
	
	private LinearLayout contain_Layout;
	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	
	// 顶部导航
	private TextView show_Title;
	private Button return_backBtn;// 返回按钮
	
	private TextView order_number;
	private TextView order_addtime;
	private TextView order_paytime;
	private TextView order_money;
	private TextView order_remark;
	private TextView order_result;
	private TextView zhixin_TV;
	private TextView nickname_TV;
	private TextView mobile_TV;
	
	LinearLayout nopay_LinearLayout;
	private Button cancel_Btn;
	private Button submit_Btn;
	
	/**
	 * Order id read once from the launching intent, then reused by the fetch URL, the delete
	 * request and the extra passed to Common_pay.
	 */
	String list_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_payorderdetail);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() gives null if the intent carries no extras, so a launch without "list_id"
		// fails here before any view is set up.
		list_id=bundle.getString("list_id");

		// 定义loading控件
		contain_Layout = (LinearLayout) this
				.findViewById(R.id.contain_Layout);
		zz_loading = (GifView) this.findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) this
				.findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) this.findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");

		// The content panel starts hidden and the loading panel starts shown. This keeps the empty
		// order fields out of sight until the first fetch fills them.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		// 刷新页面
		waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				get_infos();
			}
		});

		// 顶部导航显示区域
		show_Title = (TextView) this.findViewById(R.id.show_Title);
		// Tapping the title reloads the order. get_infos resets the same loading visuals again, so
		// these lines only make the switch show up before the call.
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 定义loading控件
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");

				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				
				get_infos();
			}
		});

		// 定义返回按钮
		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The result is ONLY_RETURN, which is 0, the same value as
				// Activity.RESULT_CANCELED.
				setResult(Common_payorderdetail.this.ONLY_RETURN, intent);
				finish();
			}
		});

		// 定义支付界面控件
		nopay_LinearLayout= (LinearLayout) this
				.findViewById(R.id.nopay_LinearLayout);
		// Stays hidden until a fetch reports order_state "nopay", so the Cancel and Pay buttons
		// only appear for unpaid orders.
		nopay_LinearLayout.setVisibility(View.GONE);
		
		cancel_Btn= (Button) this.findViewById(R.id.cancel_Btn);
		cancel_Btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap, so the +5px text-size bumps below start
				// again from the layout's size and do not pile up.
				choiceDialog = new AlertDialog.Builder(Common_payorderdetail.this).create();
				choiceDialog.setCancelable(true);
				choiceDialog.show();
				// The custom layout is set after show(), so it replaces the dialog's default
				// content. The text views are then looked up inside it.
				choiceDialog.getWindow().setContentView(R.layout.common_choicedialog);
				
				TextView dialogtip_TV=(TextView) choiceDialog.getWindow().findViewById(R.id.dialogtip_TV);
				dialogtip_TV.setText("您确认要取消该订单吗？");
				dialogtip_TV.setTextColor(Color.parseColor("#272727"));
				
				TextView choice1_BTNTV=(TextView) choiceDialog.getWindow().findViewById(R.id.choice1_BTNTV);
				TextView choice2_BTNTV=(TextView) choiceDialog.getWindow().findViewById(R.id.choice2_BTNTV);
				
				choice1_BTNTV.setText("取消");
				// getTextSize() is in pixels, so the size is set back with COMPLEX_UNIT_PX. For
				// example, 30px becomes 35px.
				int ss1 = (int) choice1_BTNTV.getTextSize() + 5;
				choice1_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ss1);
				choice1_BTNTV.setTextColor(Color.parseColor("#2894FF"));
				choice1_BTNTV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						choiceDialog.dismiss();
					}
				});
				
				
				choice2_BTNTV.setText("确认");
				int ss2 = (int) choice2_BTNTV.getTextSize() + 5;
				choice2_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ss2);
				choice2_BTNTV.setTextColor(Color.parseColor("#2894FF"));
				choice2_BTNTV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends the delete request using the stored order id, then closes the
						// dialog without waiting for the reply.
						del_thisorder(list_id);
						choiceDialog.dismiss();
					}
				});
				
			}
		});
		
		submit_Btn= (Button) this.findViewById(R.id.submit_Btn);
		submit_Btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
		        Intent intent =new Intent();
		        intent.putExtra("list_id",list_id);
		        intent.setClass(Common_payorderdetail.this, Common_pay.class);
		        
		        // Request code ONLY_RETURN lets onActivityResult pick out this launch and refresh
		        // the order when the payment screen closes.
		        startActivityForResult(intent,ONLY_RETURN);
			}
		});
		
		// 订单信息显示
		order_number= (TextView) this.findViewById(R.id.order_number);
		order_addtime= (TextView) this.findViewById(R.id.order_addtime);
		order_paytime= (TextView) this.findViewById(R.id.order_paytime);
		order_money= (TextView) this.findViewById(R.id.order_money);
		order_remark= (TextView) this.findViewById(R.id.order_remark);
		order_result= (TextView) this.findViewById(R.id.order_result);
		zhixin_TV= (TextView) this.findViewById(R.id.zhixin_TV);
		nickname_TV= (TextView) this.findViewById(R.id.nickname_TV);
		mobile_TV= (TextView) this.findViewById(R.id.mobile_TV);
		
		get_infos();
		
	}

	/**
	 * Fetches the order with list_id and fills the fields. A missing key, a non-array body or an
	 * empty array all raise JSONException, which leads to the same failure view as a network
	 * error.
	 */
	private void get_infos() {
		// 定义loading控件
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		waitting_text.setTextColor(Color.parseColor("#006600"));
		
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		String url = "http://www.app-host.example/p3/php/"
				+ "asetting/get_orderinfos.php?list_id="
				+ this.list_id;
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
					// The server reply is expected to be a JSON array, and only its first object
					// is read.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					System.out.println("获取版本信息成功");
					
					order_number.setText(statusJson.getString("order_number"));
					order_addtime.setText(statusJson.getString("order_addtime"));
					order_paytime.setText(statusJson.getString("order_paytime"));
					order_money.setText(statusJson.getString("order_money"));
					order_remark.setText(statusJson.getString("order_remark"));
					order_result.setText(statusJson.getString("order_result"));
					zhixin_TV.setText(statusJson.getString("user_zhixin"));
					nickname_TV.setText(statusJson.getString("user_nickname"));
					mobile_TV.setText(statusJson.getString("user_registmobile"));
					// Any state other than exactly "nopay" hides the cancel and pay actions.
					if(statusJson.getString("order_state").equals("nopay")){
						nopay_LinearLayout.setVisibility(View.VISIBLE);
					}else{
						nopay_LinearLayout.setVisibility(View.GONE);
					}
					
					// 关闭提示页面
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("线程抛出，获取信息失败");
					// waitting_text is the same view across retries, so each failure adds one more
					// pixel. Three failures in a row take 30px to 33px.
					int ss = (int) waitting_text.getTextSize() + 1;
					waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ss);
					waitting_text.setTextColor(Color.parseColor("red"));

					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("线程抛出，获取信息失败");
				int ss = (int) waitting_text.getTextSize() + 1;
				waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ss);
				waitting_text.setTextColor(Color.parseColor("red"));

				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Asks the server to delete order oid. It finishes the activity only when the reply's
	 * "succeed" field equals "yes". Every other outcome leaves the loading panel showing a failure
	 * message.
	 */
	private void del_thisorder(final String oid) {
		// 定义loading控件
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在删除此订单……");
		waitting_text.setTextColor(Color.parseColor("#006600"));
		
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		String url = "https://www.app-host.example/p3/php/"
				+ "asetting/del_thisorder.php?oid=" + oid;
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
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					String succeed = statusJson.getString("succeed");
					System.out.println("SUCCEED值：" + succeed);
					// The success visuals set here are followed at once by finish(), so the
					// activity closes right away. No setResult call is made on this path.
					if (succeed.equals("yes")) {// 删除成功
						zz_loading.setMovieResource(R.drawable.zz_right);
						waitting_text.setText("删除订单成功");
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);

						finish();
					} else {
						zz_loading.setMovieResource(R.drawable.zz_failure);
						waitting_text.setText("删除订单失败");
						int ss = (int) waitting_text.getTextSize() + 1;
						waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								ss);
						waitting_text.setTextColor(Color.parseColor("red"));

						// The content stays hidden after a failed delete. Tapping the loading
						// panel reloads the order and brings it back.
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("线程抛出，删除订单失败");
					int ss = (int) waitting_text.getTextSize() + 1;
					waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ss);
					waitting_text.setTextColor(Color.parseColor("red"));
					
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("删除订单失败");
				int ss = (int) waitting_text.getTextSize() + 1;
				waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						ss);
				waitting_text.setTextColor(Color.parseColor("red"));

				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	 @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data)  
	    {  
	        super.onActivityResult(requestCode, resultCode, data);  
	        // When resultCode is 0 the switch value is forced to ONLY_RETURN. Otherwise the
	        // request code is used. For the Common_pay launch with RESULT_OK (-1), requestCode 0
	        // still lands on ONLY_RETURN, so the order is refetched either way.
	        System.out.println("resultCode是："+resultCode);
	        // resultCode为0时，或requestCode为0时，重新获取订单信息
	        switch (resultCode == 0 ? ONLY_RETURN : requestCode)  
	        {  
	        case ONLY_RETURN:  
	        	System.out.println("啥也不干");
	        	get_infos();
	        	break;
	        // Results from any other request code are ignored.
	        default:  
	            break;  
	        }  
	   }  

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean r = false;
		// Only the first key-down event of a back press is handled. Auto-repeat events, with a
		// repeat count above 0, fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			// Matches the return button, so both ways of leaving give the caller result code
			// ONLY_RETURN.
			setResult(Common_payorderdetail.this.ONLY_RETURN, intent);
			finish();
			r = true;
		} else {
			// Other keys keep the platform's default handling and its return value.
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}
		
}
