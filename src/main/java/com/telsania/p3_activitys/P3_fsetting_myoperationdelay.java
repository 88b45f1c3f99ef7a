/*
 * Lets a user buy extra capacity on the maximum number of groups they may create. get_infos posts
 * the user id and fills in the current count and the unit price, then either shows the submit
 * button or shows a message about an unfinished order. The user picks a quantity in add_num, and
 * textWatcher recomputes total from price. add_neworder posts the quantity and total, then opens
 * Common_payorderdetail with the new order id. Only one of waitting_Layout and contain_Layout is
 * visible at a time. The fields price, total and this_id are filled by the server responses and
 * read later by the watcher, the order request and the message tap.
 */
package com.telsania.p3_activitys;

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

public class P3_fsetting_myoperationdelay extends Activity {
	private Button return_backBtn;
	private TextView show_Title;
	private Dialog numberpickerdialog = null;
	private LinearLayout contain_Layout,waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text,msg_TV;
	private AlertDialog processDialog = null;
	/**
	 * Used both as the result code returned to the caller and as the request code for the payment
	 * screen, so every return from that screen is handled by the same case.
	 */
	private final int ONLY_RETURN = 0;//从二级刷新--直接返回
	GlobalData gdata;
	String my_uid;//用户的唯一账号
	EditText add_num;
	LinearLayout addnum_LinearLayout;
	TextView sort_name,current_num,single_price,total_money;
	/**
	 * Boxed unit price; it stays null until the first successful get_infos response assigns it.
	 */
	Float price;
	/**
	 * Last computed total (price × quantity), sent as the order amount in add_neworder.
	 */
	Float total;
	int num;
	private Button submit_Btn;
	/**
	 * Only this_id is ever assigned here, and only when the server reports an unfinished order.
	 */
	String its_name,its_type,this_id;//小组的名字，类型，以及当前订单号
	String money;//小组变更总费用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_myoperationdelay);
		gdata = (GlobalData) getApplicationContext();//获取全局静态数据
		// Appending "" turns the id into the string that is posted to the server.
		my_uid = gdata.getuid()+"";//我的用户ID
		return_backBtn = (Button) findViewById(R.id.return_backBtn);//退出二级刷新界面
		// Returns ONLY_RETURN so the caller can treat this screen as closed with nothing to
		// refresh.
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				setResult(ONLY_RETURN,intent);
				finish();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);//标题
		// Tapping the title re-fetches the data by hand, going back to the waiting layout first.
		show_Title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_infos();
			}
		});
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);//显示主界面
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);//显示等待界面
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failed load the waiting layout doubles as a retry button; it keeps the content
		// hidden until get_infos succeeds.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_infos();
			}
		});
		addnum_LinearLayout = (LinearLayout) findViewById(R.id.addnum_LinearLayout);
		// Opens a quantity picker dialog seeded with the current add_num text and writes the
		// chosen value back into add_num.
		addnum_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String its_num = add_num.getText().toString();
				numberpickerdialog = new Dialog(P3_fsetting_myoperationdelay.this, R.style.dialog);
				numberpickerdialog.setCancelable(true);	
				numberpickerdialog.show();
				numberpickerdialog.getWindow().setContentView(R.layout.common_numberpickerdialog);
				final EditText num_et = (EditText) numberpickerdialog.getWindow().findViewById(R.id.num_et);
				num_et.setText(its_num);
				final TextView reduce_tv = (TextView) numberpickerdialog.getWindow().findViewById(R.id.reduce_tv);
				final TextView add_tv = (TextView) numberpickerdialog.getWindow().findViewById(R.id.add_tv);
				TextView useron_TV = (TextView) numberpickerdialog.getWindow().findViewById(R.id.title_tv);
				useron_TV.setText("请输入增加群组的数量");
				reduce_tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {//减少数量
						String buy_num = num_et.getText().toString();
						if (buy_num.equals("")) {
							buy_num = "0";
						}
						// An empty field counts as 0, so minus gives 1 after the clamp below, e.g.
						// "" → 0 → −1 → 1.
						int num = Integer.parseInt(buy_num);
						num = num-1;
						if (num<1) {//最小值为1
							num=1;
						}
						num_et.setText(num+"");
					}
				});
				add_tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {//增加数量
						String buy_num = num_et.getText().toString();
						if (buy_num.equals("")) {
							buy_num = "0";
						}
						int num = Integer.parseInt(buy_num);
						num = num+1;
						// The plus button caps at 9999, but the submit handler below clamps to 99,
						// so 150 typed or stepped here is stored as 99.
						if (num>9999) {//最大值为9999
							num=9999;
						}
						num_et.setText(num+"");
					}
				});
				Button submit_btn = (Button) numberpickerdialog.getWindow().findViewById(R.id.submit_btn);
				submit_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {//提交数量
						// Both an empty field and the literal text "null" fall back to 1 before
						// parsing.
						if (num_et.getText().toString().equals("")||num_et.getText().toString().equals("null")) {
							num_et.setText("1");//默认值为1
						}
						String cbuy_num = num_et.getText().toString();
						int num = Integer.parseInt(cbuy_num);
						if (num<1) {//最小值为1
							num=1;
						}
						if (num>99) {//最大值为99
							num=99;
						}
						num_et.setText(num+"");
						String buy_num = num_et.getText().toString();
						// Setting add_num fires textWatcher, which recomputes total and
						// total_money from price.
						add_num.setText(buy_num);
						numberpickerdialog.dismiss();
					}
				});
			}
		});
		msg_TV = (TextView) findViewById(R.id.msg_TV);
		msg_TV.setVisibility(View.GONE);
		msg_TV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// this_id is only set when the last response reported an unfinished order, which
				// is also the only case in which msg_TV is visible.
				if (this_id.equals("null")||this_id.equals("")) {
					show_wrongmsg("ID号为空！");
				}else {
					Intent intent = new Intent();
					intent.putExtra("list_id",this_id);//putextra该id
					intent.setClass(P3_fsetting_myoperationdelay.this, Common_payorderdetail.class);
					// Request code 0 makes onActivityResult reload the data once the payment
					// screen returns.
					startActivityForResult(intent, 0);
				}
			}
		});
		submit_Btn = (Button) findViewById(R.id.submit_Btn);//提交申请
		submit_Btn.setVisibility(View.GONE);
		// Stays hidden until get_infos confirms that no unfinished order exists.
		submit_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在增加订单......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				add_neworder();//增加订单
			}
		});
		sort_name = (TextView) findViewById(R.id.sort_name);
		current_num = (TextView) findViewById(R.id.current_num);
		single_price = (TextView) findViewById(R.id.single_price);
		add_num = (EditText) findViewById(R.id.add_num);
		total_money = (TextView) findViewById(R.id.total_money);
		sort_name.setText("增加最大建群数量");
		// This is set before the watcher is attached at the next lines, so the starting "1" does
		// not trigger a total calculation while price is still null.
		add_num.setText("1");
		get_infos();
		add_num.addTextChangedListener(textWatcher);
		// Consumes hardware Enter key events so they do nothing in this field; soft-keyboard
		// actions that arrive without a KeyEvent fall through.
		add_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	         @Override
	         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	             // 拦截回车键；软键盘动作可能不带按键事件
	             if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
 	                 return true;
	             }
	             return false;
	        }
	    });
	}
	/**
	 * Asynchronous: the callbacks run later and update the views themselves, so the caller must
	 * already have switched to the waiting layout.
	 */
	private void get_infos() {//获取当前信息，以及价格
		String url = "http://www.service-host.example/app/p2/groups/php/get_groupchangemaxnuminfo.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("my_uid",my_uid);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params,new AjaxCallBack<String>() {
		         @Override
		         public void onStart() {
		        	 System.out.println("开始匹配帐户密码……");
		         }
		         @Override
		         public void onSuccess(String t) {
		        	 System.out.println("正在尝试");
		        	 System.out.println(t);		        	 
		        	try {
	        			 // The response must be a JSON array whose first object holds current_num,
	        			 // single_price, order_yes and, when there is an open order, msg_TV and
	        			 // this_id; a missing key raises JSONException and shows the failure
	        			 // state.
	        			 JSONArray jsons = new JSONArray(t);
	        			 JSONObject statusJson = jsons.getJSONObject(0);
	        			 System.out.println("获取版本信息成功");
	        			 current_num.setText(statusJson.getString("current_num"));//现有群组数量
	        			 single_price.setText("￥"+statusJson.getString("single_price")+".00");//小组变更单价
	        			 // single_price is shown with ".00" added, so a value of "5" is shown as
	        			 // "￥5.00".
	        			 price = Float.parseFloat(statusJson.getString("single_price"));
	        			 num = Integer.parseInt(add_num.getText().toString());//默认是1
	        			 total = price*num;
	        			 // The float's string form already ends in ".0", so the added "0" gives
	        			 // two decimals: price 5 and quantity 3 give 15.0, shown as "￥15.00".
	        			 total_money.setText("￥"+total+"0");//总价
	        			 // Any order_yes value other than "yes" is treated as an unfinished order.
	        			 if (statusJson.getString("order_yes").equals("yes")) {//没有未完成的订单，可以提交申请
	        				 submit_Btn.setVisibility(View.VISIBLE);
	        				 msg_TV.setVisibility(View.GONE);
						}else {//有未完成订单，显示未完成订单，并跳转
							submit_Btn.setVisibility(View.GONE);
							msg_TV.setVisibility(View.VISIBLE);
							msg_TV.setText(statusJson.getString("msg_TV"));
							this_id = statusJson.getString("this_id");
						}
	        			 // The content is shown only once every field has been filled in
	        			 // successfully.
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
	 * Sends the current add_num text and the last computed total, so total must already hold a
	 * value from get_infos or the watcher.
	 */
	private void add_neworder() {//生成订单并显示
		String url = "http://www.service-host.example/app/p2/groups/php/maxnumadd_neworder.php";//建立新的订单
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("uid",my_uid);//当前用户ID
		params.put("its_type","addgroupmaxnum");//当前订单类型为增加最多建群数量
		params.put("add_num",add_num.getText().toString());//增加最大建群数量
		// If total is still null, the text "null" is posted.
		params.put("total_money",total+"");//交易金额
		FinalHttp fh = new FinalHttp();
		fh.post(url, params,new AjaxCallBack<String>() {
		         @Override
		         public void onStart() {
		        	 System.out.println("开始匹配帐户密码……");
		         }
		         @Override
		         public void onSuccess(String t) {
		        	 System.out.println("成功");
		        	 try {
		        		 String succeed,new_id;
	        			 JSONArray jsons = new JSONArray(t);
	        			 JSONObject statusJson = jsons.getJSONObject(0);
	        			 succeed = statusJson.getString("succeed");
	        			 Log.e("Json ", statusJson.toString());
	        			 // Only the string "1" counts as success; any other value shows the
	        			 // failure screen.
	        			 if (succeed.equals("1")) {//创建订单成功，跳转到支付界面
	        				 new_id = statusJson.getString("list_id");
	        				 System.out.println("new_id为："+new_id);
	        				 Intent intent = new Intent();
 							 intent.putExtra("list_id",new_id);//putextra该id
 							 intent.setClass(P3_fsetting_myoperationdelay.this, Common_payorderdetail.class);
 							 startActivityForResult(intent, 0);
 							 System.out.println("创建订单成功！");
 							 // The content is restored before the payment screen opens, and the
 							 // reload after it returns refreshes the order state.
 							 contain_Layout.setVisibility(View.VISIBLE);
 							 waitting_Layout.setVisibility(View.GONE);
						}else {//创建订单失败
	        				 zz_loading.setMovieResource(R.drawable.zz_failure);
	        	        	 waitting_text.setText("创建订单失败,点击再次尝试");
	        	        	 contain_Layout.setVisibility(View.GONE);
	        	        	 waitting_Layout.setVisibility(View.VISIBLE);
						}
	        		} catch (JSONException e) {
	        			zz_loading.setMovieResource(R.drawable.zz_failure);
	        			waitting_text.setText("创建订单失败,点击再次尝试");
	        			contain_Layout.setVisibility(View.GONE);
	        			waitting_Layout.setVisibility(View.VISIBLE);
	        		}
		         }
		         @Override
		         public void onFailure(Throwable t, int errorNo, String strMsg) {
		        	 zz_loading.setMovieResource(R.drawable.zz_failure);
		        	 waitting_text.setText("创建订单失败,点击再次尝试");
		        	 contain_Layout.setVisibility(View.GONE);
		        	 waitting_Layout.setVisibility(View.VISIBLE);
		         }
		 });
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// Result code 0, whether cancelled or returned as ONLY_RETURN, forces the reload branch;
		// because the only request code used here is also 0, every return from the payment screen
		// re-fetches the data.
		if (resultCode==0) {
			requestCode = ONLY_RETURN;
		}
		switch (requestCode) {
		case ONLY_RETURN://从二级刷新--直接返回
			System.out.println("啥也不干");
			get_infos();
			break;
		}
	}
	/**
	 * Shows a modal error dialog that cannot be cancelled and closes itself after one second.
	 */
	private void show_wrongmsg(String show_msg) {//显示错误提示信息
		processDialog = new AlertDialog.Builder(P3_fsetting_myoperationdelay.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);
		// A background thread sleeps for one second and then dismisses the dialog, so the UI
		// thread is never blocked.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000); //1秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				processDialog.dismiss();
			}
		}.start();
	}
	/**
	 * Keeps total and total_money in step with add_num; an empty value or "0" is replaced by "1".
	 */
	private TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        	System.out.println("-3-afterTextChanged-->"+add_num.getText().toString()+"<--");
			// Parsing multiplies by the boxed price, so this branch relies on get_infos having set
			// price.
			if (!add_num.getText().toString().equals("")&&!add_num.getText().toString().equals("0")) {
				int this_num = Integer.parseInt(add_num.getText().toString());
				total = price*this_num;
				total_money.setText("￥"+total+"0");
			}else {
				// This setText fires the watcher again, and that second pass takes the branch
				// above with "1", so the total is recomputed as price × 1.
				add_num.setText("1");
			}
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        	System.out.println("-2-beforeTextChanged-->"+add_num.getText().toString()+"<--");
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	System.out.println("-1-onTextChanged-->"+add_num.getText().toString()+"<--");
        }
    };
    /**
     * The back key is handled like the return button, and only its first press counts; held-key
     * repeats and other keys go to the default handler.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {//监听后退键
   	 boolean on_back = true;
        // The key is consumed (on_back stays true) after the screen finishes with ONLY_RETURN.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
        ) {
        	Intent intent = new Intent();
			setResult(ONLY_RETURN,intent);
			finish();
        } else {
       	 on_back = super.onKeyDown(keyCode, event);
        }
        return on_back;
    }
}
