/*
 * Lets the user pay a recharge amount through one of two payment services and routes the outcome
 * to P3_asetting_setrechargeresult. The launching intent supplies uid and recharge_money, and the
 * amount, chosen style, order id and trade number are written to static GlobalData fields that the
 * result screen reads back. Tapping weixin_LinearLayout fetches signed prepay parameters as a
 * query string, parses them with URLRequest and hands a PayReq to the WeChat app through msgApi.
 * Tapping zhifubao_LinearLayout fetches a JSON order record and starts PayDemoActivity with it. On
 * either path, a failed request or an unparsable reply finishes this screen and opens the result
 * screen with "failure".
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_asetting_setrechargestyle extends Activity{
	private static final String TAG = "MicroMsg.SDKSample.PayActivity";
	private Button return_backBtn;
	private TextView show_Title;
	private LinearLayout weixin_LinearLayout,zhifubao_LinearLayout;
	/**
	 * The value 0 equals Activity.RESULT_CANCELED, so setResult(ONLY_RETURN) reports a cancel to
	 * the caller.
	 */
	private final int ONLY_RETURN = 0;
	private final int PAY_WEIXIN = 1;
	PayReq req; 
	String uid,recharge_money;
	/**
	 * Shared by both payment taps and Sava_rechargedata. Each tap replaces the reference with a
	 * new dialog, so only the latest one can be dismissed.
	 */
	private AlertDialog processDialog = null;
	/**
	 * Built once per activity instance, with this activity as context, and reused for every
	 * payment request this screen sends.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(P3_asetting_setrechargestyle.this, null);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_setrechargestyle);
		
		Bundle bundle=getIntent().getExtras();
		// The launching intent must carry extras. uid and recharge_money are then placed as they
		// are into both payment URLs.
		uid = bundle.getString("uid");
		recharge_money = bundle.getString("recharge_money");
		// Stored globally because the result screen reads the amount from GlobalData rather than
		// from its intent.
		GlobalData.recharge_money = recharge_money;
		
		System.out.println("uid是："+uid);
		System.out.println("recharge_money是："+recharge_money);
		
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens the result screen in its "writefailure" state directly, without any
				// request.
				intent.putExtra("result_str", "writefailure");
				intent.setClass(P3_asetting_setrechargestyle.this, P3_asetting_setrechargeresult.class);
				startActivity(intent);
			}
		});
		
		weixin_LinearLayout = (LinearLayout) findViewById(R.id.weixin_LinearLayout);
		weixin_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processDialog = new AlertDialog.Builder(P3_asetting_setrechargestyle.this).create();
				// The dialog is not cancelable, so the user cannot leave while the prepay request
				// is in flight. This path dismisses it before sending the pay request, or in the
				// catch block.
				processDialog.setCancelable(false);processDialog.show();
				
				System.out.println("uid是："+uid);
				System.out.println("recharge_money是："+recharge_money);
	        	
	        	// This endpoint answers with a query string such as
	        	// noncestr=..&prepayid=..&timestamp=..&sign=..&tradeno=.., not JSON, which is why
	        	// URLRequest parses it below.
	        	String url = "http://www.rechargeserver.example/zzt/common/WxPayHelper.php?uid="+uid+"&recharge_money="+recharge_money+"&type=getprepayid";
	        	System.out.println(url);
	        	FinalHttp fh = new FinalHttp();
	        	fh.get(url, new AjaxCallBack<String>() {
	        		@Override
	        	    public void onStart() {
	        	        System.out.println("开始请求prepayid");
	        	    }
	    		    @Override
	    		    public void onSuccess(String t) {
	    		    	System.out.println("正确");
	    		        System.out.println(t);   	
	    		        try {  //返回的是微信支付参数
	    		        	System.out.println("返回调用支付参数："+t);
	    		        	
	    		        	GlobalData.recharge_style = "weixin";//设置充值方式为微信
	    		        	
	    		        	
	    		        	Map map_req = URLRequest(t);
	    		        	
	    		        	req = new PayReq();
	    		            req.appId = "YOUR_WECHAT_APP_ID"; //该应用Appid
	    		            // A key absent from the reply gives null from the map, so toString()
	    		            // throws NullPointerException, and the catch below turns that into the
	    		            // failure screen.
	    		            req.nonceStr = map_req.get("noncestr").toString();
	    		            req.packageValue ="Sign=WXPay";
	    		            req.partnerId ="YOUR_WECHAT_MCH_ID";//商户号     (统一下单接口中的mch_id)
	    		            req.prepayId =map_req.get("prepayid").toString();
	    		            req.timeStamp = map_req.get("timestamp").toString();
	    		            req.sign=map_req.get("sign").toString();
	    		            
	    		            // On this path the prepay id doubles as the order id the result screen
	    		            // reports, and tradeno comes from the same reply.
	    		            GlobalData.orderid=map_req.get("prepayid").toString();
	    		            GlobalData.tradeno=map_req.get("tradeno").toString();
	    		            
	    		            processDialog.dismiss();
	    		            Log.e("req.prepayId", req.prepayId);
	    		            Log.e("tradeno", map_req.get("tradeno").toString());
	    		            // Registration happens right before each send, so the app id is
	    		            // registered even on the first payment after launch.
	    		            msgApi.registerApp("YOUR_WECHAT_APP_ID");//将app_id注册到微信 
	    		            msgApi.sendReq(req);//发送调起微信的请求  
	    		        } catch (Exception e) {
	    		            e.printStackTrace();
	    		            processDialog.dismiss();
	    		            
	    		            // finish() runs before the result screen starts, so Back from the
	    		            // result screen does not return to this payment choice.
	    		            finish();
							Intent intent = new Intent();
							intent.putExtra("result_str", "failure");
							intent.setClass(P3_asetting_setrechargestyle.this, P3_asetting_setrechargeresult.class);
							startActivity(intent);
	    		        }
	    		    }
	    		    
	    		    @Override
	    		    public void onFailure(Throwable t, int errorNo, String strMsg) {
	    		    	finish();
						Intent intent = new Intent();
						intent.putExtra("result_str", "failure");
						intent.setClass(P3_asetting_setrechargestyle.this, P3_asetting_setrechargeresult.class);
						startActivity(intent);
	    		    }});
			}
		});
		
		zhifubao_LinearLayout = (LinearLayout) findViewById(R.id.zhifubao_LinearLayout);
		zhifubao_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processDialog = new AlertDialog.Builder(P3_asetting_setrechargestyle.this).create();
				processDialog.setCancelable(false);processDialog.show();
				
				System.out.println("uid是："+uid);
				System.out.println("recharge_money是："+recharge_money);
	        	
	        	String url = "http://www.rechargeserver.example/zzt/common/Alipay_Php/AlipayHelper.php?uid="+uid+"&recharge_money="+recharge_money+"&type=getpayid";
	        	System.out.println(url);
	        	FinalHttp fh = new FinalHttp();
	        	fh.get(url, new AjaxCallBack<String>() {
	        		@Override
	        	    public void onStart() {
	        	        System.out.println("开始请求orderid");
	        	    }
	    		    @Override
	    		    public void onSuccess(String t) {
	    		    	System.out.println("正确");
	    		        System.out.println(t);   	
	    		        try {
	    		        	// Only a body containing "success" is parsed; any other successful
	    		        	// reply takes no action here.
	    		        	if (t.contains("success")) {
		    		        	JSONObject statusJson = new JSONArray(t).getJSONObject(0);
		    		        	String status = statusJson.getString("status");
		    		        	// The server's trade_no becomes this path's order id, both in
		    		        	// GlobalData and in the extras for PayDemoActivity.
		    		        	final String orderid = statusJson.getString("trade_no");
		    		        	
		    		        	
		    		        	Log.e("zhifubao_LinearLayout", "click");
		    		        	
		    		        	GlobalData.recharge_style = "zhifubao";
		    		        	GlobalData.orderid = orderid;
		    		        	
		    		        	// PayDemoActivity receives recharge_money, uid and orderid. This
		    		        	// screen finishes right after starting it, so PayDemoActivity
		    		        	// takes its place in the back stack.
		    		        	Intent intent = new Intent(P3_asetting_setrechargestyle.this, PayDemoActivity.class);  
		    		            Bundle bundle = new Bundle();    
		    		            bundle.putString("recharge_money", recharge_money);  
		    		            bundle.putString("uid", uid);
		    		            bundle.putString("orderid", orderid);
		    		            
		    		            
		    		            intent.putExtras(bundle);
		    		            Log.e("uid", uid);
		    		            Log.e("recharge_money", recharge_money);
		    		            Log.e("orderid", orderid);
		    		            
		    		            startActivity(intent);
		    		            finish();
	    		        	}
	    		        } catch (Exception e) {
	    		            e.printStackTrace();
	    		            
	    		            finish();
							Intent intent = new Intent();
							intent.putExtra("result_str", "failure");
							intent.setClass(P3_asetting_setrechargestyle.this, P3_asetting_setrechargeresult.class);
							startActivity(intent);
	    		        }
	    		    }
	    		    
	    		    @Override
	    		    public void onFailure(Throwable t, int errorNo, String strMsg) {
	    		    	finish();
						Intent intent = new Intent();
						intent.putExtra("result_str", "failure");
						intent.setClass(P3_asetting_setrechargestyle.this, P3_asetting_setrechargeresult.class);
						startActivity(intent);
	    		    }});
			}
		});
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result 0 reaches the caller's onActivityResult as a cancel.
				setResult(ONLY_RETURN, intent);
				finish();
			}
		});
		
	}
	
	/**
	 * Posts uid and money as form fields and reports the outcome only as a toast; the reply must
	 * be a JSON array whose first object has a succeed field. Only "yes" yields the success toast.
	 * "no", any other value, a parse error or a network failure all yield the failure toast, and
	 * every branch dismisses the dialog first.
	 */
	private void Sava_rechargedata(String uid,String money){
		processDialog = new AlertDialog.Builder(P3_asetting_setrechargestyle.this).create();
		processDialog.setCancelable(false);processDialog.show();
		// The custom layout is set after show(), since AlertDialog installs its own content when
		// first shown and would replace one set earlier.
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在为充值……");

		String url = "http://www.rechargeserver.example/zzt/p3/php/asetting/Sava_rechargedata.php";
		System.out.println(url);
		
		
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		params.put("recharge_money", money);
		System.out.println("充值ＩＤ号"+uid);
		System.out.println("充值金额"+money);

		FinalHttp fh = new FinalHttp();
		fh.post(url,params, new AjaxCallBack<String>() {
			
		    @Override
		    public void onStart() {
		        System.out.println("开始匹配帐户密码……");
		    }
		    
		    @Override
		    public void onSuccess(String t) {
		    	//在这里处理返回的结果，t就是打印的字符串哦
		        System.out.println("提交成功……");
		        System.out.println(t);
		        try {
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					
					String succeed = statusJson.getString("succeed");
					
					Log.e("Json ", statusJson.toString());
					
					if (succeed.equals("yes")) {
						processDialog.dismiss();
						Toast.makeText(P3_asetting_setrechargestyle.this, "充值成功！", 1000).show();
					}else if(succeed.equals("no")){
						processDialog.dismiss();
						Toast.makeText(P3_asetting_setrechargestyle.this, "充值失败！", 1000).show();
					}else{
						processDialog.dismiss();
						Toast.makeText(P3_asetting_setrechargestyle.this, "充值失败！", 1000).show();
					}

				} catch (JSONException e) {
					processDialog.dismiss();
					Toast.makeText(P3_asetting_setrechargestyle.this, "充值失败！", 1000).show();
				}
		    }
		    
		    @Override
		    public void onFailure(Throwable t, int errorNo, String strMsg) {
		    	processDialog.dismiss();
				Toast.makeText(P3_asetting_setrechargestyle.this, "充值失败！", 1000).show();
		    }});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// A cancelled result is handled like a plain return
		if (resultCode == 0) {
			requestCode = ONLY_RETURN;
		}
		// Nothing is done for any result; the cancel mapping only routes it to the logging case.
		switch(requestCode){
			case ONLY_RETURN:System.out.println("啥也不干");break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held Back key is handled, reporting result 0 and finishing.
		// Repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(ONLY_RETURN, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Parses a query-style string into a map without URL-decoding, splitting on & and then on =.
	 * "a=1&b&c=2=3" gives a→1, b→"" and c→2, since only the text between the first and second = is
	 * kept. "a=" also maps a to "" because split drops trailing empty strings. Later duplicate
	 * keys overwrite earlier ones, and null input returns an empty map.
	 */
	public static Map<String,String> URLRequest(String URL) 
	{ 
	Map<String,String> mapRequest = new HashMap<String,String>();

	String[] arrSplit=null; 

	String strUrlParam=URL; 
	 if(strUrlParam==null) 
	 {
	 return mapRequest; 
	 }
	 //每个键值为一组
	arrSplit=strUrlParam.split("[&]"); 
	for(String strSplit:arrSplit) 
	{ 
		String[] arrSplitEqual=null; 
		arrSplitEqual= strSplit.split("[=]"); 

		//解析出键值
		if(arrSplitEqual.length>1) 
		{ 
			//正确解析
			mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]); 

		} 
		else 
		{ 
			// An empty segment, as from "&&", is skipped here, while a segment like "=x" takes the
			// branch above with an empty key.
			if(!"".equals(arrSplitEqual[0])) 
		{ 
			//只有参数没有值
			mapRequest.put(arrSplitEqual[0], ""); 
		} 
	} 
	} 
	return mapRequest; 
	} 
	
	/**
	 * Resends the stored req, which holds whatever the last successful weixin reply produced.
	 */
	private void sendPayReq() {
        
        msgApi.registerApp("YOUR_WECHAT_APP_ID");//将app_id注册到微信 
        msgApi.sendReq(req);//发送调起微信的请求
    }
}
