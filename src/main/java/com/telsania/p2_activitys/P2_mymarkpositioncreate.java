/*
 * Runs the screen for buying a new mark position: it fetches the title, unit price and whether an
 * order is allowed for the user, then either shows a submit button or a message that opens an
 * existing order. get_infos fills the shared price, total and this_id fields, and add_neworder
 * later sends total and the edited title. Every network call first swaps the content layout for
 * the waiting layout, and each callback swaps them back or shows a failure GIF that can be tapped
 * to retry. Returning from the order detail screen always reloads the info.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class P2_mymarkpositioncreate extends Activity {
	/**
	 * Passed to setResult by both the return button and the back key, so the caller sees the same
	 * result code either way.
	 */
	private final int ONLY_RETURN = 0;
	private AlertDialog processDialog = null;	//新建自定义对话框对象
	private LinearLayout waitting_Layout,contain_Layout;
	private GifView zz_loading;
	private TextView waitting_text,msg_TV,total_money;
	private Button return_backBtn,submit_Btn;
	private TextView show_Title;
	private ImageView search_Btn;
	String my_uid,this_id,its_type,its_name,money;
	LinearLayout addnum_LinearLayout;
	EditText markposition_title;
	int num;
	/**
	 * Set from the server's single_price in get_infos; total is what add_neworder sends as
	 * total_money, so a submit before a successful fetch sends "null".
	 */
	Float price,total;
	GlobalData gdata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_mymarkpositioncreate);
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(ONLY_RETURN,intent);
				finish();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title hides the content and fetches everything again.
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_infos();	//重新获取标记信息
			}
		});
		search_Btn = (ImageView) findViewById(R.id.search_Btn);
		search_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P2_mymarkpositioncreate.this,P2_mymarkpositionsearch.class);
				Bundle bundle = new Bundle();
				bundle.putString("my_uid", my_uid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Retry on tap; the content layout is already hidden whenever this layout is visible, so
		// only the GIF and text are reset.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_infos();	//重新获取标记信息
			}
		});
		
		msg_TV = (TextView) findViewById(R.id.msg_TV);
		msg_TV.setVisibility(View.GONE);
		msg_TV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// this_id is only set by get_infos when ordering is not allowed, which is also the
				// only case where this message is visible.
				if(this_id.equals("null") || this_id.equals("")){
					show_wrongmsg("ID号为空！");
				}
				else{
					Intent intent = new Intent();
					intent.putExtra("list_id", this_id);
					intent.setClass(P2_mymarkpositioncreate.this, Common_payorderdetail.class); //跳转到订单详情页面
					startActivityForResult(intent, 0); 
				}
			}
		});
		
		submit_Btn = (Button) findViewById(R.id.submit_Btn);
		submit_Btn.setVisibility(View.GONE);
		submit_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty title is rejected here, before the waiting layout is shown, so nothing
				// needs to be restored.
				if(markposition_title.getText().toString().equals("")){
					Toast.makeText(P2_mymarkpositioncreate.this, "还没有输入标记名!", Toast.LENGTH_SHORT).show();
				}
				else{
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在增加订单......");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					add_neworder();	//提交新建标记的订单
				}
			}
		});
		
		total_money = (TextView) findViewById(R.id.total_money);
		markposition_title = (EditText) findViewById(R.id.markposition_title);
		// Called last because its callbacks write to total_money, markposition_title, submit_Btn
		// and msg_TV, which must all be looked up by now.
		get_infos();	//获取标记信息
	}
	
	/**
	 * Posts my_uid and reads the first object of the JSON array reply; any parse error or missing
	 * key falls to the same failure view as a network error.
	 */
	private void get_infos() {	//获取新建标记所需的信息
		String postUrl = "http://www.app-server.example/zzt/common/mymarkposition_phps/get_addnewmarkinfos.php";
		System.out.println(postUrl);
		AjaxParams params = new AjaxParams();
		params.put("my_uid", my_uid);
		FinalHttp fh = new FinalHttp();
		fh.post(postUrl, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				try {
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					System.out.println("获取版本信息成功");
					markposition_title.setText(statusJson.getString("markposition_title"));
					price = Float.parseFloat(statusJson.getString("single_price"));
					// One unit, matching the add_num of "1" that add_neworder sends.
					total = price * 1;
					// Appends a literal "0" to the float text, so a price of 5.0 shows as "￥5.00"
					// and 5.5 as "￥5.50".
					total_money.setText("￥" + total + "0");
					
					// Only the exact string "yes" enables the submit button; any other value shows
					// the server's message instead.
					if(statusJson.getString("order_yes").equals("yes")){	//允许提交订单
						submit_Btn.setVisibility(View.VISIBLE);
						msg_TV.setVisibility(View.GONE);
					}
					else{	//不允许提交订单
						submit_Btn.setVisibility(View.GONE);
						msg_TV.setVisibility(View.VISIBLE);
						msg_TV.setText(statusJson.getString("msg_TV"));
						this_id = statusJson.getString("this_id");	//设置订单的id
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
	 * Sends a fixed order type and a count of 1 together with the edited title and the total
	 * computed in get_infos.
	 */
	private void add_neworder() {	//提交新建标记的订单
		String marktitle = markposition_title.getText().toString();
		String postUrl = "http://www.app-server.example/zzt/common/mymarkposition_phps/addnew_neworder.php";
		System.out.println(postUrl);
		AjaxParams params = new AjaxParams();
		params.put("uid", my_uid);
		params.put("its_type", "createmarkposition");
		params.put("add_num", "1");
		params.put("marktitle", marktitle);
		params.put("total_money", total + "");
		FinalHttp fh = new FinalHttp();
		fh.post(postUrl, params, new AjaxCallBack<String>() {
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
					// Only succeed equal to "1" counts as success; any other value shows the same
					// failure view as a network error.
					if(succeed.equals("1")){	//订单创建成功
						String new_id = statusJson.getString("list_id");
						System.out.println("new_id为：" + new_id);
						Intent intent = new Intent();
						intent.putExtra("list_id", new_id);
						intent.setClass(P2_mymarkpositioncreate.this, Common_payorderdetail.class); //跳转到订单详情页面
						// Request code 0 sends the result back to onActivityResult, which reloads
						// the info.
						startActivityForResult(intent, 0); 
						System.out.println("创建订单成功！");
						// The content is restored here so it is already showing when the user
						// comes back from the detail screen.
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
					}
					else{	//订单创建失败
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
		System.out.println("resultCode是：" + resultCode);
		// Both startActivityForResult calls here use request code 0, so every branch lands in case
		// 0: resultCode 0 maps to 0 directly, and resultCode -1 maps to requestCode 0.
		switch (resultCode == 0 ? 0 : requestCode) {
		case 0:
			System.out.println("啥也不干");
			// Reloads because an order may have been created or paid, which changes order_yes and
			// the message.
			get_infos();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a dialog that cannot be cancelled, using the shared processdialog layout with the
	 * error GIF.
	 */
	private void show_wrongmsg(String show_msg){	//显示弹窗上的错误信息
		processDialog = new AlertDialog.Builder(this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);
		// Keeps the dialog on screen for about one second and then dismisses it.
		new Thread(){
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=true;
		// Only the first back key event is handled here, and it finishes with the same result as
		// the return button; auto-repeats and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			setResult(ONLY_RETURN,intent);
			finish();
		}
		else {
			flag= super.onKeyDown(keyCode, event);
		}
		
		// Returns true when the back key was handled here, so the default back behaviour does not
		// run as well.
		return flag;
	}
}
