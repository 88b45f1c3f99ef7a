/*
 * Shows the account's points and balance, computes the whole-yuan amount the points can be
 * exchanged for, and submits that exchange. get_accountinfos fetches both values, stores the
 * exchangeable amount in canchange and reveals the content panel. On failure it shows a retry
 * state that the user can tap, and tapping the title also reloads. Submit refuses when canchange
 * is 0; otherwise it asks for confirmation in a custom dialog, then shows a non-cancelable
 * progress dialog while POSTing canchange. canchange is the state shared between the fetch and the
 * submit, so a submit always uses the amount from the last successful fetch.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//积分兑换页面内的 信息展示
public class P3_asetting_setintegration extends Activity{
	
	private AlertDialog processDialog=null;     //正在加载对话框

	private TextView show_Title;                   //显示页面的名字

	
	GlobalData gdata;
	String uid;
	private Button return_backBtn;                 //返回按钮
	
	private LinearLayout contain_Layout;           //主题内容layout
	private LinearLayout waitting_Layout;          //正在加载页面layout
	private GifView zz_loading;                    //正在加载动画gif
	private TextView waitting_text;                //加载提示语
	
	
	private TextView integration_TV;               //积分
	private TextView nowzztnum_TV;                 //当前账户金额
	private TextView canchange_TV;                 //可兑换金额
	private TextView afterzztnum_TV;               //兑换后的账户金额
	private Button submit_Btn;                     //提交信息按钮
	
	/**
	 * This is an amount in whole yuan, not points. It stays 0 until a fetch parses the points, so
	 * a submit made before the data loads is refused.
	 */
	int canchange=0;
	
	private AlertDialog choiceDialog=null;     //问答选择框

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载页面
		setContentView(R.layout.p3_asetting_setintegration);
	
		gdata = (GlobalData)getApplicationContext();
		uid = gdata.getuid()+""; //获取uid
			
		
		
		
		
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		zz_loading = (GifView)findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		waitting_Layout.setOnClickListener(new Button.OnClickListener()
		{ 
			//按键监听函数
			public void onClick(View v) 
			{ 
			  
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				get_accountinfos(uid);
			} 
		});
		
		// Unlike the waiting-panel retry, the title handler also hides the content panel, so it
		// can force a reload even after the data is already shown.
		show_Title = (TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new TextView.OnClickListener()
		{ 
			//按键监听函数
			public void onClick(View v) 
			{ 
			  
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_accountinfos(uid);
			} 
		});
	 
	
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener()
		{ 
			//按键监听函数
			public void onClick(View v) 
			{ 
				Intent intent=new Intent();
				
				setResult(0, intent);
				finish();
			} 
		});
	
		integration_TV = (TextView)findViewById(R.id.integration_TV);
		
		nowzztnum_TV = (TextView)findViewById(R.id.nowzztnum_TV);
		get_accountinfos(uid);
		
		canchange_TV = (TextView)findViewById(R.id.canchange_TV);
		
		afterzztnum_TV = (TextView)findViewById(R.id.afterzztnum_TV);
		
		submit_Btn = (Button)findViewById(R.id.submit_Btn);
		submit_Btn.setOnClickListener(new Button.OnClickListener()
		{ 
			//按键监听函数
			public void onClick(View v) 
			{ 
				// The int is turned into its decimal string, which is both the zero test and the
				// value sent to the server. For example, 250 points gives canchange 2, so "2"
				// passes, while 99 points gives 0 and is refused.
				String canchange_ts = canchange+"";
				if((canchange_ts.equals("0"))||(canchange_ts.equals("null"))){
					Toast.makeText(P3_asetting_setintegration.this, "当前积分数不可兑换！", 1000).show();
				}else{
				
				// show() runs before setContentView on the dialog's window so that the custom
				// layout replaces the default AlertDialog content instead of being overwritten
				// when the dialog is first shown.
				choiceDialog=new AlertDialog.Builder(P3_asetting_setintegration.this).create();
				choiceDialog.setCancelable(true);
				choiceDialog.show();
				choiceDialog.getWindow().setContentView(R.layout.common_choicedialog);
				TextView  dialogtip_TV = (TextView)choiceDialog.getWindow().findViewById(R.id.dialogtip_TV);
				dialogtip_TV.setText("你确认兑换积分么?兑换后积分将清零,同时余额将增加.");
				dialogtip_TV.setTextColor(Color.parseColor("#272727"));
				
				TextView choice1_BTNTV = (TextView)choiceDialog.getWindow().findViewById(R.id.choice1_BTNTV);
				TextView choice2_BTNTV = (TextView)choiceDialog.getWindow().findViewById(R.id.choice2_BTNTV);
				choice1_BTNTV.setText("取消");
				// getTextSize returns pixels and unit 0 is COMPLEX_UNIT_PX, so each button label
				// grows by exactly 5 px, for example from 30 px to 35 px.
				int size1 = (int)choice1_BTNTV.getTextSize()+5;
				choice1_BTNTV.setTextSize(0,size1);
				choice1_BTNTV.setTextColor(Color.parseColor("#2894FF"));
				choice1_BTNTV.setOnClickListener(new Button.OnClickListener()
				{ 
					//按键监听函数
					public void onClick(View v) 
					{ 
						choiceDialog.dismiss();
					} 
				});
				choice2_BTNTV.setText("确认兑换");
				int size2 = (int)choice2_BTNTV.getTextSize()+5;
				choice2_BTNTV.setTextSize(0,size2);
				choice2_BTNTV.setTextColor(Color.parseColor("#2894FF"));
				choice2_BTNTV.setOnClickListener(new Button.OnClickListener()
				{ 
					//按键监听函数
					public void onClick(View v) 
					{ 
						choiceDialog.dismiss();
	
						// The progress dialog cannot be cancelled, so it stays up until the POST
						// finishes. Every callback branch below dismisses it.
						processDialog=new AlertDialog.Builder(P3_asetting_setintegration.this).create();
						processDialog.setCancelable(false);
						processDialog.show();
						processDialog.getWindow().setContentView(R.layout.common_processdialog);
						
						GifView processGIF=(GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
						processGIF.setMovieResource(R.drawable.zz_waitting);
						TextView tv=(TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
						tv.setText("正在为你兑换……");

						//提交积分兑换请求到服务器
						final String url="http://www.backend-host.example/zzt/p3/php/asetting/Change_integration.php"; 
						
						System.out.println(url);

						AjaxParams params=new AjaxParams();
						params.put("uid", uid);    //帐号
						// The amount is sent in yuan (canchange_ts), not as the raw point count.
						params.put("recharge_money",canchange_ts);

						FinalHttp fh=new FinalHttp(); 
						fh.post(url, params, new AjaxCallBack<String>() {

							@Override  
							public void onStart() {//开始
								System.out.println("开始匹配帐户密码……");
								
							}

							@Override
							public void onSuccess(String t) {//正确

								System.out.println("提交成功……");

								System.out.println(t);
								try {  

									JSONArray jsonObjs = new JSONArray(t);
									JSONObject jsonObj = jsonObjs.getJSONObject(0);
									String res_str = jsonObj.getString("res_str");
									
									
									// Only "yes" counts as success. "no", any other value, a parse
									// error and a network failure all dismiss the dialog with the
									// same failure toast.
									if(res_str.equals("yes")){
										processDialog.dismiss();
										Toast.makeText(P3_asetting_setintegration.this, "积分兑换成功！", 1000).show();
										
									}
									else if(res_str.equals("no")){
										processDialog.dismiss();
										Toast.makeText(P3_asetting_setintegration.this, "积分兑换失败！", 1000).show();
									}
									else{
										processDialog.dismiss();
										Toast.makeText(P3_asetting_setintegration.this, "积分兑换失败！", 1000).show();
									}
								} catch (JSONException e) {
									processDialog.dismiss();
									Toast.makeText(P3_asetting_setintegration.this, "积分兑换失败！", 1000).show();
								}
							}
							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								processDialog.dismiss();
								Toast.makeText(P3_asetting_setintegration.this, "积分兑换失败！", 1000).show();


							}
						});
					} 
				});
				
				}
			} 
		});
	}


	//进入页数据加载函数
	private void get_accountinfos(String uid){

		// The reply is a JSON array whose first object must hold account_integration and
		// account_num, both as strings.
		final String url = "http://www.backend-host.example/zzt/p3/php/asetting/integration/get_myintegrationinfos.php?"
				+ "uid=" + uid;
		System.out.println(url);
		FinalHttp fh=new FinalHttp();  
		System.out.println("连接到这里正常1");
		fh.get(url ,new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				
			}
			@Override
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);
				JSONObject statusJson;
				JSONArray statusList;
				try {
					statusList= new JSONArray(t);
					statusJson=statusList.getJSONObject(0);
					System.out.println("成功运行到这里3");
				
					
					integration_TV.setText(statusJson.getString("account_integration"));
					
					nowzztnum_TV.setText("￥"+statusJson.getString("account_num"));
					
					//每100积分兑换1元
					canchange = (Integer.parseInt(statusJson.getString("account_integration")))/100;
					canchange_TV.setText("￥"+canchange+".00");
					// The new balance is the current balance as a Float plus canchange. For
					// example, "12.5" plus 2 gives 14.5, which is shown as "￥14.50" after the
					// appended "0".
					Float nowzztnum = (Float.valueOf(statusJson.getString("account_num")))+canchange;
					afterzztnum_TV.setText("￥"+nowzztnum+"0");
					
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (NumberFormatException | JSONException e) {
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,请再试一次");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}

			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,请再试一次");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);


			}
		});
	}
	
	

	
	/**重写onKeyDown, 捕获back键*/
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = false;
		// Checking a repeat count of 0 makes a held back key finish the activity only once, with
		// the same result code 0 as the return button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			
			Intent intent=new Intent();


			setResult(0, intent);
			finish();
			result = true;
		}
		else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
