/*
 * Shows one order's detail screen for the id passed in the launching intent as list_id. get_infos
 * loads the order and fills the text views. The reply also decides whether to offer submit and
 * cancel buttons or a message that links to another order. A GIF overlay (waitting_Layout) takes
 * turns with the content (contain_Layout) around every request. Cancel asks for confirmation, then
 * deletes the order and closes the screen. Submit creates a new order and opens
 * Common_payorderdetail, and returning from that screen reloads this order. Every exit sends the
 * ONLY_RETURN result to the caller.
 */
package com.telsania.p4_activitys;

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

/**
 * Fields hold views found once in onCreate and reused by the network callbacks, which run after
 * onCreate has returned.
 */
public class P4_btn11mylistdetail extends Activity {
	/**
	 * contain_Layout and waitting_Layout are always toggled as a pair, so the content is hidden
	 * while a load is pending or after a load fails.
	 */
	private LinearLayout contain_Layout,waitting_Layout;
	private TextView waitting_text;
	private GifView zz_loading;
	
	private AlertDialog processDialog = null;
	private Button return_backBtn,cancel_Btn,submit_Btn;
	private TextView zhixin_TV,nickname_TV,mobile_TV,recharge_money,recharge_style,recharge_addtime,recharge_paytime;
	private TextView show_Title;
	/**
	 * Result code sent to the caller on every exit, and also the value onActivityResult treats as
	 * a plain return from a child screen.
	 */
	private final int ONLY_RETURN = 0;
	
	/**
	 * uid is the global user id made into a string, so an id of 0 becomes "0", which the submit
	 * handler treats as not logged in. list_id is the order id used by all three requests.
	 */
	String uid,list_id;
	/**
	 * Assigned only in the branch of get_infos that makes msg_TV visible; before that load it is
	 * null.
	 */
	String this_id;
	
	
	GlobalData gdata;
	
	LinearLayout nopay_LinearLayout;
	private TextView msg_TV;
	private AlertDialog choiceDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn11mylistdetail);
		// The application object is cast to GlobalData, which supplies the user id and login flag
		// read here and in the submit handler.
		gdata = (GlobalData) getApplicationContext();
		uid = gdata.getuid() + "";
		// getExtras() returns null when the launching intent has no extras, so callers must supply
		// list_id.
		list_id = getIntent().getExtras().getString("list_id");
		
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Same exit as the back key: result ONLY_RETURN with an empty intent.
				setResult(ONLY_RETURN, intent);	
				finish();
			}
		});
		
		
		//主布局，出现异常或者点击重新加载的时候，调取GIF动画
		zz_loading = (GifView)findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)findViewById(R.id.waitting_text);
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Start in the loading state; the content stays hidden until get_infos succeeds.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the overlay retries the load; the overlay is already visible, so only the
		// animation and text are reset.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_infos(list_id);
			}
		});
		
		
		
		//标题部分
		show_Title = (TextView)findViewById(R.id.show_Title);
		// Tapping the title forces a full reload, first switching back to the loading overlay.
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_infos(list_id);
			}
		});
		
		
		//主内容部分
		nopay_LinearLayout = (LinearLayout)findViewById(R.id.nopay_LinearLayout);
		msg_TV = (TextView)findViewById(R.id.msg_TV);
		msg_TV.setVisibility(View.GONE);
		msg_TV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The string "null" is checked because Android's JSONObject.getString returns that
				// text for a JSON null. The order opens with request code 0, so onActivityResult
				// reloads this screen on return.
				if(!this_id.equals("null") && !this_id.equals("")){
					Intent intent = new Intent();
					intent.putExtra("list_id", this_id);
					intent.setClass(P4_btn11mylistdetail.this, Common_payorderdetail.class);
					startActivityForResult(intent, 0);
				}else{
					Toast.makeText(P4_btn11mylistdetail.this, "ID号为空!", 1000).show();
				}
			}
		});
		
		cancel_Btn = (Button)findViewById(R.id.cancel_Btn);
		cancel_Btn.setVisibility(View.GONE);
		cancel_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The custom layout is set after show(), because AlertDialog installs its own
				// content when first shown and would replace it.
				choiceDialog = new AlertDialog.Builder(P4_btn11mylistdetail.this).create();
				choiceDialog.setCancelable(true);
				choiceDialog.show();
				choiceDialog.getWindow().setContentView(R.layout.common_choicedialog);
				TextView dialogtip_TV = (TextView)choiceDialog.getWindow().findViewById(R.id.dialogtip_TV);
				dialogtip_TV.setText("您确认要取消该订单吗？");
				dialogtip_TV.setTextColor(Color.parseColor("#272727"));
				TextView choice1_BTNTV = (TextView)choiceDialog.getWindow().findViewById(R.id.choice1_BTNTV);
				TextView choice2_BTNTV = (TextView)choiceDialog.getWindow().findViewById(R.id.choice2_BTNTV);
				choice1_BTNTV.setText("取消");
				// getTextSize() returns pixels, so setting the size in COMPLEX_UNIT_PX enlarges
				// the label by 5 px; for example, 30 px becomes 35 px.
				int size1 = (int) (choice1_BTNTV.getTextSize()+5);
				choice1_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,size1);
				choice1_BTNTV.setTextColor(Color.parseColor("#2894FF"));
				// The first choice only closes the dialog and leaves the order as it is.
				choice1_BTNTV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						choiceDialog.dismiss();
					}
				});
				choice2_BTNTV.setText("确认");
				int size2 = (int) (choice2_BTNTV.getTextSize()+5);
				choice2_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,size2);
				choice2_BTNTV.setTextColor(Color.parseColor("#2894FF"));
				choice2_BTNTV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Starts the delete request and closes this dialog; del_thisorder then
						// opens its own progress dialog.
						del_thisorder(list_id);
						choiceDialog.dismiss();
					}
				});
			}
		});
		
		submit_Btn = (Button)findViewById(R.id.submit_Btn);
		submit_Btn.setVisibility(View.GONE);
		submit_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submitting needs both the global login flag and a non-zero uid.
				if(gdata.getIflogin() && !uid.equals("0")){
					add_neworder();
				}else{
					Toast.makeText(P4_btn11mylistdetail.this, "你还没有登录!", 1000).show();
				}
			}
		});
		
		
		
		
		
		
		
		zhixin_TV = (TextView)findViewById(R.id.zhixin_TV);
		nickname_TV = (TextView)findViewById(R.id.nickname_TV);
		mobile_TV = (TextView)findViewById(R.id.mobile_TV);
		recharge_addtime = (TextView)findViewById(R.id.recharge_addtime);
		recharge_paytime = (TextView)findViewById(R.id.recharge_paytime);
		recharge_style = (TextView)findViewById(R.id.recharge_style);
		recharge_money = (TextView)findViewById(R.id.recharge_money);
		
		
		// First load; the buttons and msg_TV stay hidden until its reply chooses which to show.
		get_infos(list_id);
	}
	
	
	
	
	
	
	
	/**
	 * Fetches the order by GET using the list_id field and fills the views from the first object
	 * of the returned JSON array.
	 */
	private void get_infos(String rid){
		String url = "http://www.orders-service.example/zzt/p4/btn1/p4_btn11/php/get_detailinfos.php?" +
				"list_id="+list_id;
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
					// A reply that is not a JSON array, an empty array or any missing key throws
					// JSONException and ends in the retry state.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					System.out.println("获取版本信息成功");
					zhixin_TV.setText(statusJson.getString("user_zhixin"));
					nickname_TV.setText(statusJson.getString("user_nickname"));
					mobile_TV.setText(statusJson.getString("recharge_number"));
					recharge_money.setText(statusJson.getString("recharge_money"));
					recharge_style.setText(statusJson.getString("recharge_style"));
					recharge_addtime.setText(statusJson.getString("recharge_addtime"));
					recharge_paytime.setText(statusJson.getString("recharge_paytime"));
					// "yes" means the order can still be submitted or cancelled. Any other value
					// hides both buttons and shows the server's message, which links to the order
					// named in this_id.
					if(statusJson.getString("order_yes").equals("yes")){
						submit_Btn.setVisibility(View.VISIBLE);
						msg_TV.setVisibility(View.GONE);
						cancel_Btn.setVisibility(View.VISIBLE);
						
					}else{
						submit_Btn.setVisibility(View.GONE);
						cancel_Btn.setVisibility(View.GONE);
						msg_TV.setVisibility(View.VISIBLE);
						msg_TV.setText(statusJson.getString("msg_TV"));
						this_id = statusJson.getString("this_id");
						
					}
					// The content is revealed only after every field has been read without error.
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
				// A network failure shows the same retry state as a parse failure, and tapping the
				// overlay calls get_infos again.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	
	
	
	
	/**
	 * Posts list_id as order_id to create a new order and, on success, opens the payment screen
	 * for the id the server returns. Every outcome restores the content view.
	 */
	private void add_neworder(){
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在创建订单......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		String url = "http://www.orders-service.example/zzt/p4/btn1/p4_btn11/php/add_neworder.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("order_id", list_id);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params , new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			@Override
			public void onSuccess(String t) {
				System.out.println("成功");
				try {
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					String succeed = statusJson.getString("succeed");
					Log.e("Json ", statusJson.toString()); 
					// Only the string "1" counts as success here, while the delete reply expects
					// "yes".
					if(succeed.equals("1" )){
						String new_id = statusJson.getString("list_id");
						Toast.makeText(P4_btn11mylistdetail.this, "创建订单成功!", 1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						Intent intent = new Intent();
						intent.putExtra("list_id", new_id);
						intent.setClass(P4_btn11mylistdetail.this, Common_payorderdetail.class);
						// Request code 0 makes onActivityResult reload this order when the payment
						// screen returns.
						startActivityForResult(intent, 0);
					}else{
						Toast.makeText(P4_btn11mylistdetail.this, "创建订单失败!", 1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					Toast.makeText(P4_btn11mylistdetail.this, "创建订单失败!", 1000).show();
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(P4_btn11mylistdetail.this, "创建订单失败!", 1000).show();
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}
		});
	}
	
	
	
	/**
	 * Shows a progress dialog, then sends a GET with list_id as mid. Only a "yes" reply finishes
	 * the screen; any other reply, parse error or network failure just closes the dialog and shows
	 * a toast.
	 */
	private void del_thisorder(String oid){
		//进度提示
		processDialog = new AlertDialog.Builder(this).create();
		// The back key cannot close the dialog, but tapping its text dismisses it while the
		// request keeps running.
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_Gif = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
		process_Gif.setMovieResource(R.drawable.zz_waitting);
		TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在为您删除……");
		processtext_TV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				processDialog.dismiss();
			}
		});
		String url = "http://www.orders-service.example/zzt/p4/btn1/p4_btn11/php/del_thisorder.php?" +
				"mid="+list_id;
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
					System.out.println("SUCCEED值："+succeed);
					if(succeed.equals("yes")){
						processDialog.dismiss();
						Toast.makeText(P4_btn11mylistdetail.this, "删除订单成功!", 1000).show();
						Intent intent = new Intent();
						setResult(ONLY_RETURN, intent);	
						finish();
					}else{
						processDialog.dismiss();
						Toast.makeText(P4_btn11mylistdetail.this, "删除订单失败!", 1000).show();
					}
				} catch (JSONException e) {
					processDialog.dismiss();
					Toast.makeText(P4_btn11mylistdetail.this, "删除订单失败!", 1000).show();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
				Toast.makeText(P4_btn11mylistdetail.this, "删除订单失败!", 1000).show();
			}
		});
	}



	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// An ONLY_RETURN result maps to case 0, and other results use the request code, which is 0
		// for both screens started here. For example, resultCode -1 with requestCode 0 gives
		// switch(0), so the order is reloaded either way.
		switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode) {
		case 0:
			System.out.println("啥也不干");
			get_infos(list_id);
			break;
		}
	}
	
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so holding the key does not repeat the finish; it
		// returns ONLY_RETURN like the return button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(ONLY_RETURN, intent);	
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
