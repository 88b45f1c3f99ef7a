/*
 * An Android screen that fetches a user's withdrawal details from a server, shows them, and lets
 * the user submit a withdrawal amount. onCreate binds the views and listeners, then calls
 * get_tocashinfos, which posts uid, fills the read-only text views, and switches between a waiting
 * panel and the content panel. The submit handler checks the amount and the bank fields filled by
 * the last load, then posts the request. Tapping the waiting panel or the title reloads the data,
 * and so does coming back from the bank-account screen. The same uid string is used by every
 * request and by the extras passed to other screens.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * contain_Layout and waitting_Layout are always set to opposite visibilities, so only the content
 * or the waiting/notice panel is on screen at a time.
 */
public class P3_asetting_tocash extends Activity{
	GlobalData gdata;
	/**
	 * Read once in onCreate; it is sent as the "uid" POST field and passed to other screens as the
	 * "his_uid" extra.
	 */
	String uid;
	
	private GifView zz_loading;
	private LinearLayout waitting_Layout;//正在加载中...
	private TextView waitting_text;//正在加载中...
	private LinearLayout contain_Layout;//主体内容
	ImageView list_Btn;//列表按钮
	private Button return_backBtn;//返回按钮
	private TextView show_Title;//顶部标题
	/**
	 * Zero serves both as the result code returned to the caller and as the value onActivityResult
	 * checks for.
	 */
	private final int ONLY_RETURN=0;//事件标志
	
	private Button submit_Btn;//提交按钮
	private EditText tocash_money;//申请提现金额
	private LinearLayout setaccountinfos_Layout;//卡号信息的布局
	private TextView my_accountnum;
	private TextView my_tocashnum;
	private TextView my_role;
	private TextView my_rate;
	private TextView my_registmobile;
	private TextView my_truename;
	private TextView my_idnumber;
	private TextView my_accountbank;
	private TextView my_bankaccount;
	int canchange;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_tocash);
		gdata=(GlobalData) getApplicationContext();//获取全局变量类
		// Concatenating with "" turns the getuid() value into a string. A later change in
		// GlobalData is not picked up until the activity is created again.
		uid=gdata.getuid()+"";
		list_Btn=(ImageView)findViewById(R.id.list_Btn);
		// Kept hidden until a load returns res_str "yes", so the list screen opens only for users
		// allowed to withdraw.
		list_Btn.setVisibility(View.GONE);
		list_Btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("his_uid", uid);
	        	intent.setClass(P3_asetting_tocash.this, P3_asetting_tocashlist.class);
	        	P3_asetting_tocash.this.startActivity(intent);
			}
		});
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		// The screen starts on the waiting panel, and the content panel stays hidden until
		// get_tocashinfos succeeds.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Retry handler: it does not change visibility, because the waiting panel is only
		// clickable while it is already showing.
		waitting_Layout.setOnClickListener(new OnClickListener(){
			 @Override
			 public void onClick(View v){
				 zz_loading.setMovieResource(R.drawable.zz_waitting);
				 waitting_text.setText("正在获取数据……");
				 get_tocashinfos();
			 }  
		});
		show_Title=(TextView)findViewById(R.id.show_Title);
		// A forced reload first hides the content, so stale values are not shown while the request
		// runs.
		show_Title.setOnClickListener(new OnClickListener(){
			 @Override
			 public void onClick(View v){
				 zz_loading.setMovieResource(R.drawable.zz_waitting);
				 waitting_text.setText("正在获取数据……");
				 contain_Layout.setVisibility(View.GONE);
				 waitting_Layout.setVisibility(View.VISIBLE);
				 get_tocashinfos();
			 }  
		});
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent=new Intent();
				// Returns ONLY_RETURN with an empty intent, the same result the back key produces.
				setResult(ONLY_RETURN, intent); 
				P3_asetting_tocash.this.finish();//结束该活动
			}
		});
		submit_Btn=(Button)findViewById(R.id.submit_Btn);
		submit_Btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				 /****************************************************************/
				 /*校验提现金额、开户银行、银行帐户是否都已设置*/
				 /****************************************************************/
				 String tocashmoney=tocash_money.getText().toString();
				 // Only an empty field or the exact text "0" fails here. For example, "50" passes
				 // this check but fails the next one.
				 if(tocashmoney.equals("")||tocashmoney.equals("0")){//没有输入提现金额
					 Toast.makeText(P3_asetting_tocash.this, "你还没有输入提现金额！",1000).show();
					  return;
				 }else{//已输入
					 // The amount must be at least 100, so "100" passes and "99" is rejected. The
					 // bank checks below run only after the amount is accepted.
					 if(Integer.parseInt(tocashmoney)<100){//金额太小
						 Toast.makeText(P3_asetting_tocash.this, "提现金额不能小于100元！",1000).show();
						 return;
					 }
					 // The bank name must have at least 5 characters. These text views hold
					 // whatever the last get_tocashinfos returned, so the user fixes them through
					 // the bank-account screen.
					 if(my_accountbank.getText().toString().equals("")||my_accountbank.getText().toString().length()<5){
						 Toast.makeText(P3_asetting_tocash.this, "开户银行没有正确设置或长度太短！",1000).show();
						 return;
					 }
					 // The bank account must have at least 8 characters, for example "12345678"
					 // passes.
					 if(my_bankaccount.getText().toString().equals("")||my_bankaccount.getText().toString().length()<8){
						 Toast.makeText(P3_asetting_tocash.this, "开户银行帐户没有正确设置或长度太短！",1000).show();
						 return;
					 }
					 /*******************************************************************/
					 /*校验所有数据都已设置，开始提交数据, 不提示是否确认了，直接执行更新  */
					 /*******************************************************************/
					 submit_Btn.setEnabled(false);
					 String url="http://www.server.example/app/p3/php/asetting/submit_newtocash.php";// 提交数据的php地址
					 System.out.println(url);
					 AjaxParams params=new AjaxParams();//创建Ajax对象
				     params.put("uid", uid);
				     params.put("tocash_money", tocashmoney);//提交提现数据
				     FinalHttp fh=new FinalHttp();//创建FinalHttp对象
				     fh.post(url, params,new AjaxCallBack<String>(){  
				            public void onStart(){//开始执行前
				            	System.out.println("开始匹配帐户密码……");
				            } 
				            public void onSuccess(String t){//成功执行时
					        	System.out.println("提交成功……");
					        	System.out.println(t);//通过json判断提交状态
					        	try{
						        	// The reply must be a JSON array whose first object carries
						        	// res_str. A reply that is not shaped this way goes to the
						        	// JSONException branch.
						        	String res_str=new JSONArray(t).getJSONObject(0).getString("res_str");
						        	// After a success the button stays disabled. It comes back
						        	// only through a reload, which sets the enabled state from
						        	// submit_right.
						        	if(res_str.equals("yes")){
						        		Toast.makeText(P3_asetting_tocash.this, "提现申请提交成功！", 1000).show();
						        		contain_Layout.setVisibility(View.VISIBLE);
								    	waitting_Layout.setVisibility(View.GONE);
						        	}else if(res_str.equals("noright")){
						        		Toast.makeText(P3_asetting_tocash.this, "你无权申请提现,请与公司联系！", 1000).show();
						        		contain_Layout.setVisibility(View.VISIBLE);
								    	waitting_Layout.setVisibility(View.GONE);
								    	submit_Btn.setEnabled(true);
						        	}else if(res_str.equals("lower")){
						        		Toast.makeText(P3_asetting_tocash.this, "提现申请数大于可提现数！", 1000).show();
						        		contain_Layout.setVisibility(View.VISIBLE);
								    	waitting_Layout.setVisibility(View.GONE);
								    	submit_Btn.setEnabled(true);
						        	}else if(res_str.equals("haverequest")){
						        		Toast.makeText(P3_asetting_tocash.this, "你有提现申请未承兑！", 1000).show();
						        		contain_Layout.setVisibility(View.VISIBLE);
								    	waitting_Layout.setVisibility(View.GONE);
								    	submit_Btn.setEnabled(true);
						        	}else{
						        		Toast.makeText(P3_asetting_tocash.this, "提现申请提交失败！", 1000).show();
						        		contain_Layout.setVisibility(View.VISIBLE);
								    	waitting_Layout.setVisibility(View.GONE);
								    	submit_Btn.setEnabled(true);
						        	}
					        	}catch(JSONException e){//解析json发生异常
					        		Toast.makeText(P3_asetting_tocash.this, "提现申请提交失败！", 1000).show();
					        		contain_Layout.setVisibility(View.VISIBLE);
							    	waitting_Layout.setVisibility(View.GONE);
							    	submit_Btn.setEnabled(true);
					        	}
					        } 
				            public void onFailure(Throwable t,int errorNo,String strMsg){    
					        	Toast.makeText(P3_asetting_tocash.this, "提现申请提交失败！", 1000).show();
				        		contain_Layout.setVisibility(View.VISIBLE);
						    	waitting_Layout.setVisibility(View.GONE);
						    	submit_Btn.setEnabled(true);
				        	}    
				      });//--------向服务器POST数据操作结束------
				 }
			}
		});
		// These lookups run after the submit listener is registered but before any click can
		// happen, so the handler always sees them assigned.
		tocash_money=(EditText)findViewById(R.id.tocash_money);
		my_accountnum=(TextView)findViewById(R.id.my_accountnum);//我的累计明细
		my_tocashnum=(TextView)findViewById(R.id.my_tocashnum);//我可提现金额
		my_role=(TextView)findViewById(R.id.my_role);//我的合作状态
		my_rate=(TextView)findViewById(R.id.my_rate);//我的提成比例%
		my_registmobile=(TextView)findViewById(R.id.my_registmobile);//注册手机号、后六位
		my_truename=(TextView)findViewById(R.id.my_truename);//我的真实姓名
		my_idnumber=(TextView)findViewById(R.id.my_idnumber);//我的身份证号
		my_accountbank=(TextView)findViewById(R.id.my_accountbank);//我的开户银行
		my_bankaccount=(TextView)findViewById(R.id.my_bankaccount);//我的开户帐户
		setaccountinfos_Layout=(LinearLayout)findViewById(R.id.setaccountinfos_Layout);
		// Opens the bank-account screen with request code 0. onActivityResult then reloads, so
		// edited bank details reach the length checks in the submit handler.
		setaccountinfos_Layout.setOnClickListener(new OnClickListener(){
		    @Override
		    public void onClick(View v) {
		    	Intent intent=new Intent();
		    	intent.setClass(P3_asetting_tocash.this, P3_asetting_setbankaccountinfos.class);
		    	Bundle bundle = new Bundle();//创建Bundle对象
                bundle.putString("his_uid", uid);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
		    }
		});
		get_tocashinfos();
	}
	//初始化页面数据
	private void get_tocashinfos(){
		 String url="http://www.server.example/app/p3/php/asetting/get_tocashinfos.php";// 提交数据的php地址
		 System.out.println(url);
		 AjaxParams params=new AjaxParams();//创建Ajax对象
	     params.put("uid", uid);
	     FinalHttp fh=new FinalHttp();//创建FinalHttp对象
	     fh.post(url, params,new AjaxCallBack<String>(){  
	            public void onStart(){//开始执行前
	            	System.out.println("开始匹配帐户密码……");
	            } 
	            public void onSuccess(String t){//成功执行时
		        	System.out.println("提交成功……");
		        	System.out.println(t);//通过json判断提交状态和初始化页面数据
		        	try{
		        		JSONObject statusJson=new JSONArray(t).getJSONObject(0);//获取状态json数据
		        		String res_str=statusJson.getString("res_str");
		        		my_accountnum.setText(statusJson.getString("my_accountnum"));
		        		my_tocashnum.setText(statusJson.getString("my_tocashnum"));
		        		my_role.setText(statusJson.getString("my_role"));
		        		my_rate.setText(statusJson.getString("my_rate"));
		        		my_registmobile.setText(statusJson.getString("my_registmobile"));
		        		my_truename.setText(statusJson.getString("my_truename"));
		        		my_idnumber.setText(statusJson.getString("my_idnumber"));
		        		my_accountbank.setText(statusJson.getString("my_accountbank"));
		        		my_bankaccount.setText(statusJson.getString("my_bankaccount"));
		        		// Only "yes" reveals the content and the list button. Any other value
		        		// shows a fixed notice in the waiting panel, and tapping that panel
		        		// retries the load.
		        		if(res_str.equals("yes")){//可申请提现
		        			contain_Layout.setVisibility(View.VISIBLE);
					    	waitting_Layout.setVisibility(View.GONE);
					    	list_Btn.setVisibility(View.VISIBLE);
		        		}else{
		        			list_Btn.setVisibility(View.GONE);//禁用点击事件
		        			zz_loading.setMovieResource(R.drawable.zz_sunface);
		        			waitting_text.setText("系统目前只允许合作推广员可提现");
		        			contain_Layout.setVisibility(View.GONE);
					    	waitting_Layout.setVisibility(View.VISIBLE);
		        		}
		        		//submit_Btn显示不同的文字和状态
		        		String submit_right=statusJson.getString("submit_right");//提交数据权限
		        		if(submit_right.equals("yes")){
		        			submit_Btn.setText(statusJson.getString("submit_text"));
		        			submit_Btn.setEnabled(true);
		        		}else{
		        			submit_Btn.setText(statusJson.getString("submit_text"));
		        			submit_Btn.setEnabled(false);
		        		}
		        	}catch(JSONException e){//解析json发生异常
		        		list_Btn.setVisibility(View.GONE);//禁用点击事件
		    			zz_loading.setMovieResource(R.drawable.zz_failure);
	        			waitting_text.setText("获取数据失败,请再试一次");
	        			contain_Layout.setVisibility(View.GONE);
				    	waitting_Layout.setVisibility(View.VISIBLE);
		        	}
		        } 
	            // A network or HTTP failure produces the same failure panel as a parse error.
	            public void onFailure(Throwable t,int errorNo,String strMsg){//提交失败 
	            	list_Btn.setVisibility(View.GONE);//禁用点击事件
	    			zz_loading.setMovieResource(R.drawable.zz_failure);
        			waitting_text.setText("获取数据失败,请再试一次");
        			contain_Layout.setVisibility(View.GONE);
			    	waitting_Layout.setVisibility(View.VISIBLE);
	        	}    
	      });//------向服务器POST数据操作结束------
	}
	
	
	/***************************************************************************************************/
	/**********************重载onKeyDown()方法，用于一级窗口通过返回按钮退出activity**********************/
	/***************************************************************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result=false;
		// Only the first key-down of a back press closes the screen. Auto-repeated events and all
		// other keys fall through to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){//返回键并是第一次调用onKeyDown()方法
			Intent intent=new Intent();
			/*通过requestCode、resultcode、filte返回上一层activity*/
			setResult(ONLY_RETURN, intent);
			P3_asetting_tocash.this.finish();//结束该活动
			result=true;
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;//返回是否已处理该按键
	}
	/*******************************************************************************************/
	/**********************************处理几个activity的返回结果********************************/
	/*******************************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// A result code equal to ONLY_RETURN selects case 0, and any other result code falls back
		// to requestCode. The only request code used is 0, so both paths reload the data.
		switch(((resultCode==ONLY_RETURN)?ONLY_RETURN:requestCode)){
			case 0:System.out.println("啥也不干");get_tocashinfos();break;//返回后重新获取数据
		}
	}
}//<活动结束>
