/*
 * Shows the details of one record, named by the "list_id" extra, and lets the user create an order
 * from it, give it up, or open the payment screen of an existing order. Every server action
 * follows one pattern. A non-cancellable progress dialog appears and a FinalHttp request runs. The
 * callback then switches the GIF and text to a success or failure state, and a short-lived thread
 * sleeps and dismisses the dialog. The reply's "order_yes" field decides which controls are shown
 * and fills this_id for the payment link.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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

public class P4_btn32mylistdetail extends Activity {
	/**
	 * list_id comes from the launching intent and keys every request. uid is the global id as text
	 * and must differ from "0" before an order can be created. this_id is set only when the
	 * reply's order_yes is not "yes".
	 */
	String uid,list_id,this_id;
	GlobalData gdata;
	private TextView show_Title;
	private Button return_backBtn;
	/**
	 * One field shared by every request and message, replaced each time one starts. The dismiss
	 * threads read this field when they wake, not the dialog that was current when they started.
	 */
	private AlertDialog processDialog = null;
	private AlertDialog choiceDialog = null;
	/**
	 * Result code sent back on every exit. It is also the value onActivityResult treats as a
	 * reason to reload.
	 */
	private final int ONLY_RETURN=0;
	private TextView msg_TV;
	private Button submit_Btn,cancel_Btn;
	private TextView carwz_number,carwz_autonumber,carwz_selfnumber,carwz_wztime,carwz_desc;
	private TextView carwz_finemoney,carwz_scorededucting,carwz_servicemoney,carwz_totalmoney,carwz_addtime,carwz_paytime;
	LinearLayout nopay_LinearLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn32mylistdetail);
		gdata = (GlobalData)getApplicationContext();
		//各种初始化
		uid=gdata.getuid()+"";
		// The launching intent must carry a "list_id" extra; with no extras at all, getExtras()
		// returns null.
		list_id=getIntent().getExtras().getString("list_id");
		
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			    Intent intent =new Intent();
			    // Same exit as the back key: an empty intent with result ONLY_RETURN.
			    setResult(ONLY_RETURN,intent);
			    finish();
			}
		});
		//标题，点击刷新数据
		show_Title = (TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Tapping the title re-runs the detail request for the same record.
				get_infos(list_id);
			}
		});
		//获取未支付布局
		nopay_LinearLayout = (LinearLayout)findViewById(R.id.nopay_LinearLayout);
		//去支付链接
		msg_TV= (TextView)findViewById(R.id.msg_TV);
		// Stays hidden until get_infos learns from the reply whether an order already exists.
		msg_TV.setVisibility(View.GONE);
		msg_TV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// this_id is null until a reply sets it. The "null" check covers a JSON null,
				// which getString returns as the text "null".
				if ((this_id.equals("null"))||(this_id.equals(""))) {
					show_wrongmsg("ID号为空！");
				}else{
					Intent intent = new Intent();
					intent.putExtra("list_id", this_id);
					intent.setClass(P4_btn32mylistdetail.this, Common_payorderdetail.class);
					// Request code 0 makes onActivityResult reload the details when the payment
					// screen closes.
					startActivityForResult(intent, 0);
				}
			}
		});
		//放弃处理该违章
		cancel_Btn= (Button)findViewById(R.id.cancel_Btn);
		cancel_Btn.setVisibility(View.GONE);
		cancel_Btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The custom layout is applied after show(), because AlertDialog installs its own
				// content when first shown.
				choiceDialog = new AlertDialog.Builder(P4_btn32mylistdetail.this).create();
				choiceDialog.setCancelable(true);
				choiceDialog.show();
				choiceDialog.getWindow().setContentView(R.layout.common_choicedialog);
				TextView dialogtip_TV = (TextView) choiceDialog.getWindow().findViewById(R.id.dialogtip_TV);
				dialogtip_TV.setText("您确认要放弃处理该违章吗？");
				dialogtip_TV.setTextColor(Color.parseColor("#272727"));
				TextView choice1_BTNTV = (TextView) choiceDialog.getWindow().findViewById(R.id.choice1_BTNTV);
				TextView choice2_BTNTV = (TextView) choiceDialog.getWindow().findViewById(R.id.choice2_BTNTV);
				choice1_BTNTV.setText("取消");
				// getTextSize returns pixels and setTextSize with unit 0 takes pixels, so the
				// label grows by 5 px; for example, 42.0 px becomes 47.
				int size1=(int)choice1_BTNTV.getTextSize()+5; 
	        	choice1_BTNTV.setTextSize(0, size1); // 设置textview的字体大小
	        	choice1_BTNTV.setTextColor(Color.parseColor("#2894FF"));
				choice1_BTNTV.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						choiceDialog.dismiss();
					}
				});
				choice2_BTNTV.setText("确认");
				int size2=(int)choice2_BTNTV.getTextSize()+5; 
	        	choice2_BTNTV.setTextSize(0, size2); // 设置textview的字体大小
	        	choice2_BTNTV.setTextColor(Color.parseColor("#2894FF"));
				choice2_BTNTV.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// The delete request starts before this dialog closes; del_thisorder opens
						// its own progress dialog.
						del_thisorder(list_id);
						choiceDialog.dismiss();
					}
				});
			}
		});
		
		submit_Btn= (Button)findViewById(R.id.submit_Btn);
		submit_Btn.setVisibility(View.GONE);
		submit_Btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Both checks must pass: the global login flag and a uid other than "0".
				if ((gdata.getIflogin())&&(!uid.equals("0"))) {
					add_neworder();
				} else {
					show_wrongmsg("你还没有登录！");
				}
			}
		});
		
		carwz_number= (TextView)findViewById(R.id.carwz_number);
		carwz_autonumber= (TextView)findViewById(R.id.carwz_autonumber);
		carwz_selfnumber= (TextView)findViewById(R.id.carwz_selfnumber);
		carwz_wztime= (TextView)findViewById(R.id.carwz_wztime);
		carwz_desc= (TextView)findViewById(R.id.carwz_desc);
		carwz_finemoney= (TextView)findViewById(R.id.carwz_finemoney);
		carwz_scorededucting= (TextView)findViewById(R.id.carwz_scorededucting);
		carwz_totalmoney= (TextView)findViewById(R.id.carwz_totalmoney);
		carwz_servicemoney= (TextView)findViewById(R.id.carwz_servicemoney);
		carwz_addtime= (TextView)findViewById(R.id.carwz_addtime);
		carwz_paytime= (TextView)findViewById(R.id.carwz_paytime);
		// The first load runs only after every view is found, because the callback writes straight
		// into them.
		get_infos(list_id);
	}
	
	/**
	 * Loads the record and fills the detail views, then sets which actions are visible. Any
	 * failure, in parsing or on the network, closes the whole screen after showing the error for 3
	 * s.
	 */
	private void get_infos(String rid) {
		processDialog = new AlertDialog.Builder(P4_btn32mylistdetail.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		final GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		final TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在获取数据……");
		// The id goes into the query string exactly as received, without encoding.
		String url="http://www.carservice.example/app/p4/btn3/p4_btn32/php/get_detailinfos.php?list_id="+list_id;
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
					// The reply must be a JSON array whose first object holds every field read
					// below. A non-array body or a missing key throws JSONException and ends in
					// the failure branch.
					JSONArray jsonary = new JSONArray(t);//t使我们获取的返回值
					JSONObject statusJson=jsonary.getJSONObject(0);
					System.out.println("获取版本信息成功");
					carwz_number.setText(statusJson.getString("carwz_number"));
					carwz_autonumber.setText(statusJson.getString("carwz_autonumber"));
					carwz_selfnumber.setText(statusJson.getString("carwz_selfnumber"));
					carwz_wztime.setText(statusJson.getString("carwz_wztime"));
					carwz_desc.setText(statusJson.getString("carwz_desc"));
					carwz_finemoney.setText(statusJson.getString("carwz_finemoney"));
					carwz_scorededucting.setText(statusJson.getString("carwz_scorededucting"));
					carwz_servicemoney.setText(statusJson.getString("carwz_servicemoney"));
					carwz_totalmoney.setText(statusJson.getString("carwz_totalmoney"));
					carwz_addtime.setText(statusJson.getString("carwz_addtime"));
					carwz_paytime.setText(statusJson.getString("carwz_paytime"));
					// "yes" shows the create and give-up buttons and hides the link. Any other
					// value hides both buttons, shows the server's text as the link, and stores
					// the id the link will open.
					if (statusJson.getString("order_yes").equals("yes")) {
						submit_Btn.setVisibility(View.VISIBLE);
						msg_TV.setVisibility(View.GONE);
						cancel_Btn.setVisibility(View.VISIBLE);
					} else {
						submit_Btn.setVisibility(View.GONE);
						cancel_Btn.setVisibility(View.GONE);
						msg_TV.setVisibility(View.VISIBLE);
						msg_TV.setText(statusJson.getString("msg_TV"));
						this_id=statusJson.getString("this_id");
					}
					
					process_GIF.setMovieResource(R.drawable.zz_right);
					processtext_TV.setText("获取数据成功");
					// The success icon stays for 500 ms before the dialog closes; the screen stays
					// open.
					new Thread() {
						public void run() {
							try {
								sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();}
							processDialog.dismiss();
						}
					}.start();
				} catch (JSONException e) {
					process_GIF.setMovieResource(R.drawable.zz_failure);
					processtext_TV.setText("获取数据失败");
					// On an unreadable reply the failure state shows for 3 s. The activity then
					// finishes with ONLY_RETURN, so the caller never sees half-filled fields.
					new Thread() {
						public void run() {
							try {
								sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();}
							processDialog.dismiss();
							Intent intent =new Intent();  
							setResult(ONLY_RETURN,intent);
							finish();
						}
					}.start();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Network failure is handled exactly like a parse failure: 3 s message, then the
				// screen closes.
				process_GIF.setMovieResource(R.drawable.zz_failure);
				processtext_TV.setText("获取数据失败");
				new Thread() {
					public void run() {
						try {
							sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();}
						processDialog.dismiss();
						Intent intent =new Intent();  
						setResult(ONLY_RETURN,intent);
						finish();
					}
				}.start();
			}
		});	
	}
	
	/**
	 * Posts list_id under the key "order_id". On success it opens the payment screen with the
	 * "list_id" the server returns, and request code 0 means the details reload when that screen
	 * closes.
	 */
	private void add_neworder() {
		processDialog = new AlertDialog.Builder(P4_btn32mylistdetail.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		final GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		final TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在创建订单……");
		String url="http://www.carservice.example/app/p4/btn3/p4_btn32/php/add_neworder.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("order_id", list_id);
		FinalHttp fh = new FinalHttp();
		fh.post(url,params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			@Override
			public void onSuccess(String t) {
				System.out.println("成功");
				try {
					JSONArray jsonary = new JSONArray(t);//t使我们获取的返回值
					JSONObject statusJson=jsonary.getJSONObject(0);
					String succeed=statusJson.getString("succeed");
					Log.e("Json ", statusJson.toString());
					// Only the exact text "1" counts as success. Any other value, or a missing
					// key, shows the failure state for 3 s and stays on this screen.
					if (succeed.equals("1")) {
						final String new_id=statusJson.getString("list_id");
						process_GIF.setMovieResource(R.drawable.zz_right);
						processtext_TV.setText("创建订单成功");
						new Thread() {
							public void run() {
								try {
									sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();}
								processDialog.dismiss();
								System.out.println("new_id为："+new_id);
								Intent intent = new Intent();
								intent.putExtra("list_id", new_id);
								intent.setClass(P4_btn32mylistdetail.this, Common_payorderdetail.class);
								// Launched from the delay thread after the dialog closes, so the
								// user sees "order created" for half a second first.
								startActivityForResult(intent, 0);
								System.out.println("创建订单成功！");
								
							}
						}.start();
					} else {
						process_GIF.setMovieResource(R.drawable.zz_failure);
						processtext_TV.setText("创建订单失败");
						new Thread() {
							public void run() {
								try {
									sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();}
								processDialog.dismiss();
							}
						}.start();
					}
				} catch (JSONException e) {
					process_GIF.setMovieResource(R.drawable.zz_failure);
					processtext_TV.setText("创建订单失败");
					new Thread() {
						public void run() {
							try {
								sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();}
							processDialog.dismiss();
						}
					}.start();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure leaves the screen open, unlike a failed detail load.
				process_GIF.setMovieResource(R.drawable.zz_failure);
				processtext_TV.setText("创建订单失败");
				new Thread() {
					public void run() {
						try {
							sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();}
						processDialog.dismiss();
					}
				}.start();
			}
		});	
	}
	
	/**
	 * Shows a one-second error notice in the shared progress dialog, with the wrong icon and the
	 * given text.
	 */
	private void show_wrongmsg(String show_msg) {
		processDialog = new AlertDialog.Builder(P4_btn32mylistdetail.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		final GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		final TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);
		new Thread() {
			public void run() {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();}
				processDialog.dismiss();
			}
		}.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// A result equal to ONLY_RETURN maps to the reload case. Any other result switches on
		// requestCode instead. Every launch here uses request code 0, so that also reloads:
		// RESULT_OK (-1) with request 0 gives switch(0), which reloads.
		switch (resultCode==ONLY_RETURN?ONLY_RETURN:requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			get_infos(list_id);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Asks the server to delete the record, sending list_id as "cid". Success closes the screen;
	 * failure only closes the dialog.
	 */
	private void del_thisorder(String oid) {
		processDialog = new AlertDialog.Builder(P4_btn32mylistdetail.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		final GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		final TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在为您删除……");
		// Tapping the text closes the progress dialog early. It is the only progress dialog here
		// the user can dismiss.
		processtext_TV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				processDialog.dismiss();
			}
		});
		String url="http://www.carservice.example/app/p4/btn3/p4_btn32/php/del_thisorder.php?cid="+list_id;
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
				System.out.println("3232");
				try {
					JSONArray jsonary = new JSONArray(t);//t使我们获取的返回值
					JSONObject statusJson=jsonary.getJSONObject(0);
					String succeed=statusJson.getString("succeed");
					System.out.println("SUCCEED值："+succeed);
					
					// This call's success marker is "yes", not the "1" that add_neworder checks.
					if (succeed.equals("yes")) {
						process_GIF.setMovieResource(R.drawable.zz_right);
						processtext_TV.setText("删除订单成功！");
						new Thread() {
							public void run() {
								try {
									sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();}
								// finish() runs without setResult, so the caller gets the default
								// RESULT_CANCELED, which is 0 and equals ONLY_RETURN.
								processDialog.dismiss();
								//返回上级
								finish();
							}
						}.start();
					} else {
						// Failures here close the dialog after only 300 ms and keep the screen
						// open for another try.
						process_GIF.setMovieResource(R.drawable.zz_failure);
						processtext_TV.setText("删除订单失败");
						new Thread() {
							public void run() {
								try {
									sleep(300);
								} catch (InterruptedException e) {
									e.printStackTrace();}
								processDialog.dismiss();
							}
						}.start();
					}
				} catch (JSONException e) {
					process_GIF.setMovieResource(R.drawable.zz_failure);
					processtext_TV.setText("删除订单失败");
					new Thread() {
						public void run() {
							try {
								sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();}
							processDialog.dismiss();
						}
					}.start();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				process_GIF.setMovieResource(R.drawable.zz_failure);
				processtext_TV.setText("删除订单失败");
				new Thread() {
					public void run() {
						try {
							sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();}
						processDialog.dismiss();
					}
				}.start();
			}
		});	
	}
	
	//返回键处理
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the first press of back is taken over (repeat count 0). Held-key repeats and other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		    Intent intent =new Intent();  
		    setResult(ONLY_RETURN,intent);
		    finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
