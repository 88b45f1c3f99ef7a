/*
 * Shows one team member's account details and links to the recharge and rights screens for that
 * member. onCreate reads his_uid from the intent extras, wires up the views and calls
 * get_inthismemberrightinfos. That method posts his_uid with FinalHttp and fills the five text
 * views in its callback. The waiting layout covers the content until a reply parses; on a network
 * error or a bad reply it shows a failure state that retries on tap. Returning from either child
 * screen reloads the details.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_myteammemberslistdetail extends Activity
{
	
	/**声明*/
	/**页面组件***/
	private Button return_backBtn;
	private TextView show_Title;
	private GifView zz_loading;
	private TextView waitting_text;
	private LinearLayout waitting_Layout;
	private LinearLayout contain_Layout;
	
	/**页面主体***/
	private LinearLayout rechange_LinearLayout;
	private LinearLayout settingrights_LinearLayout;
	private TextView his_accountnum;
	private TextView his_role;
	private TextView his_bonusrate;
	private TextView his_truename;
	private TextView his_registmobile;

	
	
    /**获取到的全局程序数据**/
    GlobalData gdata;
    
    /**检查页面跳转的时候是否更新了信息**/
    private final int ONLY_RETURN=0;
    /**
     * Request codes matched in onActivityResult. Both child screens are started with 0, and every
     * case reloads in the same way.
     */
    private final int ONLY_GETTYPE=1;
    private final int ONLY_GETPOSITION=2;
	
	
    
    String my_uid="0";
    /**
     * Member id taken from the caller's his_uid extra; it is the only parameter sent to the
     * server.
     */
    String his_uid="0";
   
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_myteammemberslistdetail);
	
		
		/***获取用户ID**/
		gdata=(GlobalData)getApplicationContext();
		my_uid=gdata.getuid()+"";
		Bundle pBundle=this.getIntent().getExtras();
        // The list screen adds his_uid with putExtra, which is where this bundle gets it.
        his_uid=pBundle.getString("his_uid");
        System.out.println("会员的UID号是："+his_uid);
        
		/**返回**/
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		/**页面初始化**/
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		
		/**等待**/
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		// Starts in the waiting state; only a reply that parses reveals contain_Layout.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");		
				// Retries the same request; the failure text and animation are reset first so the
				// user sees it is loading again.
				get_inthismemberrightinfos();
			}
         });//end of waitting_Layout.setOnClickListener(new OnClickListener()
		
		
		/**显示相关**/
		show_Title=(TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");		
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_inthismemberrightinfos();	                
			}
		});//end of show_Title.setOnClickListener(new OnClickListener()

		/**提现充值**/
		rechange_LinearLayout=(LinearLayout)findViewById(R.id.rechange_LinearLayout);
		rechange_LinearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
		        intent.setClass(P3_fsetting_myteammemberslistdetail.this,P3_fsetting_rightsmanager_memberrecharge.class);
		        Bundle pBundle=new Bundle();
		        pBundle.putString("his_uid",his_uid);
		        intent.putExtras(pBundle);					        
		        // Both child screens use request code 0, so onActivityResult reloads the details
		        // on return whatever they report.
		        startActivityForResult(intent,0);	                
			}
		});//end of rechange_LinearLayout.setOnClickListener(new OnClickListener()
		
		/**设置权限**/
		settingrights_LinearLayout=(LinearLayout)findViewById(R.id.settingrights_LinearLayout);
		settingrights_LinearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
		        intent.setClass(P3_fsetting_myteammemberslistdetail.this,P3_fsetting_rightsmanager_membersapproval.class);
		        Bundle pBundle=new Bundle();
		        pBundle.putString("his_uid",his_uid);
		        intent.putExtras(pBundle);					        
		        startActivityForResult(intent,0);	                
			}
		});//end of settingrights_LinearLayout.setOnClickListener(new OnClickListener()
		
		
		/**主体部分**/
		 his_accountnum=(TextView)findViewById(R.id.his_accountnum);    
		 his_role=(TextView)findViewById(R.id.his_role); 
		 his_bonusrate=(TextView)findViewById(R.id.his_bonusrate); 
		 his_truename=(TextView)findViewById(R.id.his_truename); 
		 his_registmobile=(TextView)findViewById(R.id.his_registmobile); 

		get_inthismemberrightinfos();
	
		
	}

	
	/**更新主体信息**/
	private void get_inthismemberrightinfos()
	{

		String url ="http://www.teamserver.example/zzt/p3/php/fsetting/rightsmanager/get_myteammemberinfos.php";
		System.out.println(url);
      
		AjaxParams params = new AjaxParams(); 
        // his_uid is the only field posted.
        params.put("his_uid",this.his_uid); 
       

		FinalHttp fh = new FinalHttp(); 
		fh.post(url, params,new AjaxCallBack<String>() {
			
			 @Override
			 public void onStart() {	
				 
				 System.out.println("开始匹配帐户密码……");                 
			 }
        
	         @Override
	         public void onSuccess(String t) {
	        	 
	        	 System.out.println("提交成功……");
	        	 System.out.println(t);
	        	 try {
					 
	        		 // The reply must be a JSON array whose first object holds res_str and the
	        		 // five his_ fields. A reply that is not an array, or any missing field,
	        		 // throws and shows the failure state.
	        		 JSONArray submitJsonArray=new JSONArray(t);
                     JSONObject statusJson=submitJsonArray.getJSONObject(0);
                     String res_str=statusJson.getString("res_str");
                     
                     his_accountnum.setText(statusJson.getString("his_accountnum"));
                     his_role.setText(statusJson.getString("his_role"));
                     his_bonusrate.setText(statusJson.getString("his_bonusrate"));
                     his_truename.setText(statusJson.getString("his_truename"));
                     his_registmobile.setText(statusJson.getString("his_registmobile"));
                     
                     // The content is shown as soon as all five fields parse, whatever value
                     // res_str holds. If a field throws partway through, the views already set
                     // stay filled but hidden.
                     contain_Layout.setVisibility(View.VISIBLE);
                     waitting_Layout.setVisibility(View.GONE);
                     
					
				} catch (JSONException e) {
					
					zz_loading.setMovieResource(R.drawable.zz_failure);
	        		 waitting_text.setText("获取数据失败,请再试一次");
	                 contain_Layout.setVisibility(View.GONE);
				     waitting_Layout.setVisibility(View.VISIBLE);
					
				}
	        	 

	         }
             

	         @Override
	         public void onFailure(Throwable t, int errorNo, String strMsg) {
	        	 
	        	 // A network error shows the same retry state as a reply that cannot be parsed.
	        	 zz_loading.setMovieResource(R.drawable.zz_failure);
           		 waitting_text.setText("获取数据失败,请再试一次");
                 contain_Layout.setVisibility(View.GONE);
			     waitting_Layout.setVisibility(View.VISIBLE);
	        
	         }
	 });

     
	
	}
	
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 	  		
		super.onActivityResult(requestCode, resultCode, data); 
		   
		System.out.println("resultCode是："+resultCode);
		  
		// A resultCode of 0, which equals Activity.RESULT_CANCELED, forces the ONLY_RETURN branch.
		if(resultCode==0)
		{
			requestCode=ONLY_RETURN;	  
	    }
	
		// Every branch reloads. For example, RESULT_OK (-1) with request code 0 lands in
		// ONLY_RETURN and refreshes the details. A request code outside 0 to 2 does nothing.
		switch(requestCode)
		{

		case ONLY_RETURN:   
			System.out.println("啥也不干");
			get_inthismemberrightinfos();
			break;	    			
		case ONLY_GETTYPE:    
			System.out.println("啥也不干");	    	    
			get_inthismemberrightinfos();
			break;	    
		case ONLY_GETPOSITION:    
			System.out.println("啥也不干");	    	     
			get_inthismemberrightinfos();
			break;
				    			
		}
    }
    

}
