/*
 * Shows the outcome of a recharge and then loads the user's account summary from the server.
 * onCreate takes result_str from the launching intent to pick the icon and titles. It copies the
 * amount, payment style, order id and trade number from static GlobalData fields, which the
 * payment-style screen fills before launching this one. The content layout stays hidden behind a
 * waiting layout until Get_data's reply fills the account fields, and any failure turns the
 * waiting layout into a tap-to-retry prompt. Tapping the title, tapping the waiting layout, or
 * coming back from another activity all call Get_data again.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_asetting_setrechargeresult extends Activity {
	private LinearLayout contain_Layout,waitting_Layout;
	private GifView result_gif,zz_loading;
	private TextView result_tv,show_Title,waitting_text; 
	TextView account_integration,account_num,user_registmobile,user_nickname,user_idnumber;
	LinearLayout mobile_Layout,email_Layout,idnumber_Layout;
	private Button return_backBtn;
	GlobalData gdata;
	/**
	 * result_str starts as "success", but onCreate always overwrites it with the intent extra, so
	 * the default never reaches the request.
	 */
	String uid,result_str = "success";
	private final int ONLY_RETURN = 0;
	String zhongchou_qualification;
	ImageView more_Btn;
	
	String recharge_money = "0";
	String recharge_style = "";
	String orderid = "";
	String tradeno = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_setrechargeresult);
		// The cast only works when the application object is a GlobalData.
		gdata = (GlobalData)getApplicationContext();
		uid = gdata.getuid()+"";
		
		recharge_money = GlobalData.recharge_money;
		recharge_style = GlobalData.recharge_style;
		orderid = GlobalData.orderid;
		tradeno = GlobalData.tradeno;
		
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras with a result_str. Without extras bundle is null,
		// and a missing key leaves result_str null, so the comparison below throws.
		result_str = bundle.getString("result_str");
		
		
		
		result_gif = (GifView) findViewById(R.id.result_gif);
		result_tv = (TextView) findViewById(R.id.result_tv);
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
	        	waitting_text.setText("正在获取数据......");
	        	contain_Layout.setVisibility(View.GONE);
	        	waitting_Layout.setVisibility(View.VISIBLE);
	        	Get_data(uid);
			}
		});
		
		// Only "success", "failure" and "writefailure" change the icon and texts; any other value
		// keeps whatever the layout declares.
		if (result_str.equals("success") ) {
			result_gif.setMovieResource(R.drawable.zz_right);
			result_tv.setText("充值成功");
			show_Title.setText("充值成功");
		}else if (result_str.equals("failure")) {
			result_gif.setMovieResource(R.drawable.zz_wrong);
			result_tv.setText("充值失败");
			show_Title.setText("充值失败");
		}else if (result_str.equals("writefailure")) {
			result_gif.setMovieResource(R.drawable.zz_failure);
			result_tv.setText("写入失败");
			show_Title.setText("写数据库失败");
		}
		
        zz_loading = (GifView) findViewById(R.id.zz_loading);
        contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
        waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
        waitting_text = (TextView) findViewById(R.id.waitting_text);
        // The screen opens in the waiting state, so the account fields are never shown empty
        // before the first reply arrives.
        zz_loading.setMovieResource(R.drawable.zz_waitting);
    	waitting_text.setText("正在获取数据......");
    	contain_Layout.setVisibility(View.GONE);
    	waitting_Layout.setVisibility(View.VISIBLE);
    	waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
	        	waitting_text.setText("正在获取数据......");
				// Retry only resets the spinner and text, because the content layout is already
				// hidden whenever this layout is visible.
				Get_data(uid);
			}
		});
        
        
        
        
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
			finish();
		}});
		
		user_registmobile = (TextView) findViewById(R.id.user_registmobile);
		account_num = (TextView) findViewById(R.id.account_num);
		account_integration = (TextView) findViewById(R.id.account_integration);
		user_nickname = (TextView) findViewById(R.id.user_nickname);

		Get_data(uid);
	}
	
	
	/**
	 * Sends every recharge value as a query parameter, appended as-is, so the server sees the same
	 * result_str, order id and trade number each time the screen refreshes.
	 */
	private void Get_data(String uid){
		
		String url = "http://www.rechargeserver.example/zzt/p3/php/asetting/get_setrechargeresultinfos.php?uid="+uid+"&recharge_money="+recharge_money+"&recharge_style="+recharge_style+"&orderid="+orderid+"&tradeno="+tradeno+"&result_str="+result_str;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("连接到这里正常1");
		System.out.println(orderid);
		fh.get(url, new AjaxCallBack<String>() {
			
		    @Override
		    public void onStart() {
		    }
		    @Override
		    public void onSuccess(String t) {
		    	System.out.println("成功到这里2");
		    	System.out.println(t);
		    	try {
					// The reply must be a JSON array whose first object holds all five string
					// keys. A missing key or a non-array body throws JSONException and shows the
					// retry prompt instead.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					System.out.println("成功运行到这里3");
					user_registmobile.setText(statusJson.getString("user_registmobile"));
					user_nickname.setText(statusJson.getString("user_nickname"));
					account_num.setText("￥"+statusJson.getString("account_num"));
					account_integration.setText(statusJson.getString("account_integration"));
					zhongchou_qualification = statusJson.getString("zhongchou_qualification");
					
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
		// Because requestCode is forced to 0 on cancel, any cancelled child and any child launched
		// with request code 0 trigger a refresh; other codes are ignored.
		switch(requestCode){
			case ONLY_RETURN:System.out.println("啥也不干");Get_data(uid);break;
		}
	}
}
