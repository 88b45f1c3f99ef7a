/*
 * Lets the user type or scan an order number, posts it to a server and shows the order it gets
 * back, or a tip if there is none. The text watcher enables the search button and resets the tip
 * panel on each edit. The search button or a tap on the title calls get_thisorderinfos. Its
 * callback fills the order views, shows listcontainer or tipcontainer, and saves the order id in
 * list_id for the detail button. The scan screen returns its number through onActivityResult into
 * the input field, which fires the watcher again.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsania.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_paymain extends Activity {
	
	private TextView show_Title;
	
	EditText input_numberTV;
	private ImageView qrcode_Btn;
	private Button search_Btn;
	private Button showdetail_Btn;
	
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private GifView list_loading;
	TextView search_tip;
	
	private TextView nickname_TV;
	private TextView mobile_TV;
	private TextView zhixin_TV;
	private Button return_backBtn;
	
	/**
	 * Used both as request codes and as the value returned by the back key; ONLY_RETURN is 0, the
	 * same as Activity.RESULT_CANCELED.
	 */
	private final int ONLY_RETURN = 0;
	private final int GET_SCANINFOS = 1;
	private AlertDialog choiceDialog = null;
	private AlertDialog processDialog = null;
	/**
	 * Holds the "oid" of the last order found. It stays "" until a lookup succeeds and is not
	 * cleared when a later lookup fails, so the detail button sends the last found id.
	 */
	String list_id = "";
	
	private TextView order_number;
	private TextView order_addtime;
	private TextView order_paytime;
	private TextView order_money;
	private TextView order_remark;
	private TextView order_result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_paymain);
		//返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//结束当前界面
				finish();
			}
		});
		//标题
		show_Title  = (TextView) findViewById(R.id.show_Title);
		// Tapping the title runs the same lookup with the current input, but without the loading
		// animation and without disabling the search button.
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				get_thisorderinfos();
			}
		});
		input_numberTV = (EditText) findViewById(R.id.input_numberTV);
		input_numberTV.addTextChangedListener(textWatcher);
		//拦截回车键的监听
		input_numberTV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only an Enter key event is consumed, so it does nothing in this field; other
                // editor actions return false and get the default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    return true;
                }
                return false;
            };
        });
		//二维码
		qrcode_Btn = (ImageView) findViewById(R.id.qrcode_Btn);
		qrcode_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(Common_paymain.this, Common_paymainqrcodescan.class);
				startActivityForResult(intent, GET_SCANINFOS);
			}
		});
		//搜索
		search_Btn = (Button) findViewById(R.id.search_Btn);
		// Stays disabled until the text watcher sees non-empty input.
		search_Btn .setEnabled(false);
		search_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Disabled while a query runs. The network callbacks never turn it back on; it is
				// re-enabled here for empty input or by the next text change.
				search_Btn .setEnabled(false);
				String input_number = input_numberTV.getText().toString();
				System.out.println("3");
				System.out.println("input_number"+input_number);
				if(input_number.equals("")){
					show_wrongmsg("你还没有输入订单");
					search_Btn.setEnabled(true);
				}else{
					list_loading.setMovieResource(R.drawable.zz_waitting);
					search_tip.setText("正在查询数据……");
					get_thisorderinfos();
				}
			}
		});
		//查看详情
		showdetail_Btn = (Button) findViewById(R.id.showdetail_Btn);
		showdetail_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("list_id",list_id);
				intent.setClass(Common_paymain.this, Common_payorderdetail.class);
				startActivityForResult(intent, ONLY_RETURN);
			}
		});
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		search_tip = (TextView) findViewById(R.id.search_tip);
		// The screen starts with the tip panel shown and the result panel hidden; each later
		// branch shows exactly one of the two.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_sunface);
		search_tip.setText("请输入或扫描订单号");
		order_number = (TextView) findViewById(R.id.order_number);
		order_addtime = (TextView) findViewById(R.id.order_addtime);
		order_paytime = (TextView) findViewById(R.id.order_paytime);
		order_money = (TextView) findViewById(R.id.order_money);
		order_remark = (TextView) findViewById(R.id.order_remark);
		order_result = (TextView) findViewById(R.id.order_result);
		
		
	}
	/**
	 * Posts the current input as "input_number". The reply must be a JSON array whose first object
	 * has "result_str"; "yes" fills the six order views and list_id, and anything else shows the
	 * not-found tip.
	 */
	private void get_thisorderinfos() {
		String input_number = input_numberTV.getText().toString();
		if(input_number.equals("")){
			show_wrongmsg("你还没有输入帐单号");
		}
		//post上传地址
		String url ="https://orders.example/app/common/pay_phps/get_paymainorderinfos.php";
		System.out.println(url);
		//创建对象
		AjaxParams params = new AjaxParams();
		//封装存放参数
		params.put("input_number", input_number);
		//创建finalhttp对象
		FinalHttp fh = new FinalHttp();
		//进行提交
		fh.post(url, params, new AjaxCallBack<String>() {
			//开始提交
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			//提交成功
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				JSONObject statusJson;
				try {
					//将返回值创建json数组
					JSONArray status = new JSONArray(t);
					//将json数组转换成json对象
					statusJson = status.getJSONObject(0);
					System.out.println("获取订单信息成功:");
					System.out.println(statusJson.getString("result_str"));
					//如果存在这个订单单号
					if(statusJson.getString("result_str").equals("yes")){
						order_number.setText(statusJson.getString("order_number"));
						order_addtime.setText(statusJson.getString("order_addtime"));
						order_paytime.setText(statusJson.getString("order_paytime"));
						order_money.setText(statusJson.getString("order_money"));
						order_remark.setText(statusJson.getString("order_remark"));
						order_result.setText(statusJson.getString("order_result"));
						list_id = statusJson.getString("oid");
						listcontainer_LinearLayout.setVisibility(View.VISIBLE);
						tipcontainer_LinearLayout.setVisibility(View.GONE);
					}else{
						listcontainer_LinearLayout.setVisibility(View.GONE);
						tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
						search_tip.setText("该订单信息不存在");
						list_loading.setMovieResource(R.drawable.zz_sunface);
					}
				}catch (JSONException e) {
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					search_tip.setText("该订单信息不存在");
					list_loading.setMovieResource(R.drawable.zz_sunface);
				}
			};
			//提交出错
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				search_tip.setText("网络原因,无法查询");
				list_loading.setMovieResource(R.drawable.zz_sunface);
			};	
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+ resultCode);
		
		// A result code of 0 always maps to the do-nothing case, whatever the request. Any other
		// result code is routed by request code, so a non-zero result for request 1 copies the
		// scanned number.
		switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
		case GET_SCANINFOS:
			// Setting the text fires the text watcher, which enables search and shows the prompt;
			// it does not start a query by itself.
			input_numberTV.setText(data.getExtras().getString("order_number"));
			break;
		}
	}
	/**
	 * 返回键的监听
	 * */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first press finishes the screen; auto-repeated back events go to the
			// default handling.
			if (event.getRepeatCount() == 0) {
				// 创建意图
				Intent intent = new Intent();
				// 设置返回码和返回携带意图
				setResult(ONLY_RETURN, intent);
				// 结束当前页面，销毁当前界面实例
				finish();
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	/**
	 * 错误的提示框
	 * */
	private void show_wrongmsg(String show_msg) {
		// The field is replaced on each call. The timer thread dismisses whichever dialog the
		// field holds when it wakes, so two calls within a second both dismiss the newer one.
		processDialog = new AlertDialog.Builder(this).create();
		// 点击外面不能取消
		processDialog.setCancelable(false);
		processDialog.show();
		// 通过getWindow()这个方法找到一个Window对象，然后Window对象在通过setContentView()设置一个xml布局文件。
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(
				R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);
		// 进入线程
		new Thread() {
			// 睡眠1秒
			public void run() {
				try {
					// The error dialog stays up for one second and then closes on its own.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 关闭提示框
				processDialog.dismiss();
			}
		}.start();
	}

	/**
	 * 监听对象
	 * */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			System.out.println("-1-");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			System.out.println("-2-");
		}

		@Override
		public void afterTextChanged(Editable s) {
			{
				String input_number = input_numberTV.getText().toString();
				System.out.println("3");
				System.out.println("input_number"+input_number);
				if (input_number.equals("")) {
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					list_loading.setMovieResource(R.drawable.zz_sunface);
					search_tip.setText("请输入或扫描订单号");
					search_Btn .setEnabled(false);
				} else {
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					search_tip.setText("请输入完成后点击搜索");
					search_Btn .setEnabled(true);
				}
			}
		}
	};
}
