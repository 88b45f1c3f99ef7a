/*
 * Lets the signed-in user recharge another member's account with an amount from 1 to 150, and
 * shows both members' account details. onCreate binds the views, starts in the loading state and
 * calls get_infos, which posts both uids and fills the detail views from the reply. The submit
 * handler checks the amount, posts it to the recharge endpoint, maps the returned res_str code to
 * a message and calls get_infos again after a success. my_uid and his_uid are shared by every
 * request and by both list screens. contain_Layout and waitting_Layout are switched as a pair, so
 * the form and the loading panel are never shown together.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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

public class P3_fsetting_rightsmanager_memberrecharge extends Activity {
	private TextView show_Title;
	private Button return_backBtn,submit_Btn;
	private LinearLayout contain_Layout,waitting_Layout,showlist_Layout,showmyrecodslist_Layout;
	private TextView   waitting_text;
	private GifView zz_loading; 
	private AlertDialog processDialog = null;
    private RadioGroup radioGroup = null;
    private TextView my_truename,my_role,my_rechargestyle,my_accountnum;
    TextView account_TV,mobile_TV,nickname_TV;
    EditText inputmoney_num;
    /**
     * Both uids stay "0" only until onCreate sets them; every later request and intent reads them.
     */
    String my_uid="0";
    String his_uid="0";
    GlobalData gdata; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_rightsmanager_memberrecharge);
		gdata = (GlobalData) getApplicationContext();// 获得Global全局类
		// Appending "" turns whatever getuid returns into the string form that the request
		// parameters need.
		my_uid=gdata.getuid()+"";
	    Bundle bundle1 = getIntent().getExtras();
		// The launching intent must carry extras holding "his_uid", because getExtras returns null
		// when there are none and this line would then throw.
		his_uid=bundle1.getString("his_uid");
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		inputmoney_num = (EditText) findViewById(R.id.inputmoney_num);  
		// The watcher uses submit_Btn, which is assigned further down, so it only works for text
		// changes made after onCreate has finished.
		inputmoney_num.addTextChangedListener(textWatcher1);
		mobile_TV = (TextView) findViewById(R.id.mobile_TV); 
		nickname_TV = (TextView) findViewById(R.id.nickname_TV); 
		account_TV = (TextView) findViewById(R.id.account_TV); 
		my_truename = (TextView) findViewById(R.id.my_truename); 
		my_role = (TextView) findViewById(R.id.my_role); 
		my_rechargestyle = (TextView) findViewById(R.id.my_rechargestyle); 
		my_accountnum = (TextView) findViewById(R.id.my_accountnum); 
		showlist_Layout = (LinearLayout) findViewById(R.id.showlist_Layout);
		// Opens the list screen for the member being recharged, passing his_uid under the key
		// "uid".
		showlist_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_rightsmanager_memberrecharge.this,
						P3_asetting_setrechargemylist.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid", his_uid);
                intent.putExtras(bundle);
				startActivity(intent);
			}
		});	
		
		showmyrecodslist_Layout = (LinearLayout) findViewById(R.id.showmyrecodslist_Layout);
		// Opens the record list screen for the current user instead, passing my_uid under the same
		// key "uid".
		showmyrecodslist_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_rightsmanager_memberrecharge.this,
						P3_asetting_setrecordlist.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid", my_uid);
                intent.putExtras(bundle);
				startActivity(intent);
			}
		});	
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		// The screen starts with the form hidden and the loading panel shown until get_infos
		// replies.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// This panel is only clickable while it is visible, so a retry only resets the animation
		// and text before fetching again.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {//重新加载数据
			public void onClick(View v) {
			   zz_loading.setMovieResource(R.drawable.zz_waitting);
			   waitting_text.setText("正在获取数据……");
			   get_infos();
			}
		});	
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title hides the form as well, so the user gets a full reload.
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				   waitting_text.setText("正在获取数据……");
				 contain_Layout.setVisibility(View.GONE);
				 waitting_Layout.setVisibility(View.VISIBLE);
				 get_infos();
			}
		});	
		submit_Btn = (Button) findViewById(R.id.submit_Btn);
		// The button stays disabled until the watcher sees non-empty input.
		submit_Btn.setEnabled(false);//初始不可用
		submit_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 String inputmoney=inputmoney_num.getText().toString();
				 if(inputmoney.equals("")){
					 Toast.makeText(P3_fsetting_rightsmanager_memberrecharge.this, "你还没有输入充值金额！", 1000).show();
				 }else{
					 int num;
					 // Text that parseInt rejects is sorted by its sign. "-99999999999" becomes 0
					 // and is raised to 1, while "abc", "1.5", " 5" and "99999999999" become
					 // Integer.MAX_VALUE and are lowered to 150.
					 try{
						 num=Integer.parseInt(inputmoney);
					 }catch(NumberFormatException e){
						 num=inputmoney.trim().startsWith("-")?0:Integer.MAX_VALUE;
					 }
					 // An amount out of range is never sent. The field is rewritten to the nearest
					 // bound, for example 0 becomes 1 and 200 becomes 150, so the next tap submits
					 // a valid value.
					 if(num<1){
						 Toast.makeText(P3_fsetting_rightsmanager_memberrecharge.this, "充值金额不能小于1元！", 1000).show();
						 num=1;
						 inputmoney_num.setText(num+"");
					 }else if(num>150){
						 Toast.makeText(P3_fsetting_rightsmanager_memberrecharge.this, "充值金额不能大于150元！", 1000).show();
						 num=150;
						 inputmoney_num.setText(num+"");
					 }else{
						   zz_loading.setMovieResource(R.drawable.zz_waitting);
						   waitting_text.setText("正在为充值……");
						   contain_Layout.setVisibility(View.GONE);
						   waitting_Layout.setVisibility(View.VISIBLE);
						   //开始提交
							String url="https://www.app-server.example/app/p3/php/asetting/memberaccount_recharge.php";
						    System.out.println(url);
						    AjaxParams params = new AjaxParams();
						    params.put("his_uid", his_uid);
						    params.put("my_uid", my_uid);
						    // The raw string is posted, not num, so "007" passes the check as 7
						    // but is sent as "007".
						    params.put("inputmoney", inputmoney);
						    FinalHttp fh = new FinalHttp();
						    fh.post(url, params, new AjaxCallBack<String>() {
							  @Override
						      public void onStart() {
							    System.out.println("开始匹配帐户密码……");
							  }
							  @Override
						      public void onSuccess(String t) {
								  System.out.println("提交成功……");
							      System.out.println(t);
								  System.out.println("1111");
								  JSONObject statusJson;
								  try{
									// The reply must be a JSON array whose first object holds
									// res_str. Anything else throws JSONException, which lands in
									// the generic failure branch.
									JSONArray jsonArray = new JSONArray(t);
								    statusJson = jsonArray.getJSONObject(0);
								    String res_str = statusJson.getString("res_str");
								    Log.e("Json ", statusJson.toString());
								    // After a success the form is shown again and the input is
								    // cleared. Clearing it runs the watcher, which disables submit
								    // again despite the enable just above. get_infos then
								    // refreshes the details shown on the form.
								    if(res_str.equals("yes")){
								       zz_loading.setMovieResource(R.drawable.zz_right);
								       waitting_text.setText("保存数据成功......");
								       contain_Layout.setVisibility(View.VISIBLE);
								       waitting_Layout.setVisibility(View.GONE);
								       submit_Btn.setEnabled(true);//可以提交
								       Toast.makeText(P3_fsetting_rightsmanager_memberrecharge.this, "充值成功！", 1000).show();
								       inputmoney_num.setText("");//清空输入
								       get_infos();  //获取重新数据
							        }else if(res_str.equals("company")){
							           Toast.makeText(P3_fsetting_rightsmanager_memberrecharge.this, "只有老板才能给本公司人员充值！", 1000).show();
								       contain_Layout.setVisibility(View.VISIBLE);
								       waitting_Layout.setVisibility(View.GONE);
								       submit_Btn.setEnabled(true);//可以提交
								    }else if(res_str.equals("over")){
								        Toast.makeText(P3_fsetting_rightsmanager_memberrecharge.this, "只能为单一会员充一次值！", 1000).show();
									    contain_Layout.setVisibility(View.VISIBLE);
									    waitting_Layout.setVisibility(View.GONE);
									    submit_Btn.setEnabled(true);//可以提交
								    }else if(res_str.equals("noright")){
								    	Toast.makeText(P3_fsetting_rightsmanager_memberrecharge.this, "你无权进行充值！", 1000).show();
									    contain_Layout.setVisibility(View.VISIBLE);
									    waitting_Layout.setVisibility(View.GONE);
									    submit_Btn.setEnabled(true);//可以提交
									}else if(res_str.equals("noenough")){
								    	Toast.makeText(P3_fsetting_rightsmanager_memberrecharge.this, "你余额不足,不能再进行充值！", 1000).show();
									    contain_Layout.setVisibility(View.VISIBLE);
									    waitting_Layout.setVisibility(View.GONE);
									    submit_Btn.setEnabled(true);//可以提交
									}else{
								       Toast.makeText(P3_fsetting_rightsmanager_memberrecharge.this, "充值失败！", 1000).show();
								       contain_Layout.setVisibility(View.VISIBLE);
								       waitting_Layout.setVisibility(View.GONE);
								       submit_Btn.setEnabled(true);//可以提交
								     }
								  } catch (JSONException e) {
									   Toast.makeText(P3_fsetting_rightsmanager_memberrecharge.this, "充值失败！", 1000).show();
								       contain_Layout.setVisibility(View.VISIBLE);
								       waitting_Layout.setVisibility(View.GONE);
								       submit_Btn.setEnabled(true);//可以提交
								     }
							    }
							    @Override
							    public void onFailure(Throwable t, int errorNo, String strMsg) {
								   // Network or HTTP failures are handled the same way as an
								   // unknown code.
								   Toast.makeText(P3_fsetting_rightsmanager_memberrecharge.this, "充值失败！", 1000).show();
							       contain_Layout.setVisibility(View.VISIBLE);
							       waitting_Layout.setVisibility(View.GONE);
							       submit_Btn.setEnabled(true);//可以提交
							    }
						     });
					    }
				 }
			}
		});	
		get_infos();//执行获取数据函数
	}
	/*金额输入框输入状态变化监听器*/   
	private TextWatcher textWatcher1 = new TextWatcher() {  
	    @Override  
	    public void onTextChanged(CharSequence s, int start,int before, int count) {  
	        System.out.println("-1-");  
	    }  
	    @Override  
		public void beforeTextChanged(CharSequence s, int start, int count,  
		        int after) {  
		    System.out.println("-2-");  
		}  
	    @Override  
	    public void afterTextChanged(Editable s) {  
	    	System.out.println("3");
	        // Whitespace-only text counts as non-empty and enables submit, and the parse fallback
	        // in the submit handler then clamps it to 150.
	        if (inputmoney_num.getText().toString().equals("")){                  
	        	submit_Btn.setEnabled(false);//设置不可用
	        }else {  
	        	submit_Btn.setEnabled(true);//设置可用
	        }  
	   }  
	};  
	/**
	 * Posts both uids and fills seven detail views from the first object of the reply. On any
	 * parse or network failure it leaves the loading panel showing a retry message, and a tap on
	 * that panel calls this method again.
	 */
	private void get_infos() {
		String url="https://www.app-server.example/app/p3/php/asetting/get_memberaccountinfos.php";
	    System.out.println(url);
	    AjaxParams params = new AjaxParams();
	    params.put("his_uid", his_uid);
	    params.put("my_uid", my_uid);
	    FinalHttp fh = new FinalHttp();
	    fh.post(url, params, new AjaxCallBack<String>() {
		@Override
	    public void onStart() {
		   System.out.println("开始匹配帐户密码……");
		}
		@Override
	    public void onSuccess(String t) {
		   System.out.println("提交成功……");
	       System.out.println(t);
		   JSONObject statusJson;
		   try{
			   JSONArray jsonArray = new JSONArray(t);
			   statusJson = jsonArray.getJSONObject(0);
			   // The value is discarded, but getString throws when res_str is missing, so a reply
			   // without it goes to the failure state.
			   statusJson.getString("res_str");
			   System.out.println("获取版本信息成功");
			   // Each getString throws if its key is missing. Views filled before the missing key
			   // keep their new text while the failure panel covers the form.
			   mobile_TV.setText(statusJson.getString("user_registmobile"));
			   nickname_TV.setText(statusJson.getString("user_nickname"));
			   account_TV.setText(statusJson.getString("user_account"));
			   my_truename.setText(statusJson.getString("my_truename"));
			   my_role.setText(statusJson.getString("my_role"));
			   my_rechargestyle.setText(statusJson.getString("my_rechargestyle"));
			   my_accountnum.setText(statusJson.getString("my_accountnum"));
			   zz_loading.setMovieResource(R.drawable.zz_right);
			   waitting_text.setText("获取数据成功");
			   contain_Layout.setVisibility(View.VISIBLE);
			   waitting_Layout.setVisibility(View.GONE);
		     } catch (JSONException e) {
			   // The form stays hidden after a failure, and the loading panel now shows the
			   // failure image with a prompt to try again.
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
	
}
