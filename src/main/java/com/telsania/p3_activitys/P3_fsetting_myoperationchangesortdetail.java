/*
 * Shows the price details for a sort change and lets the user create an order for it. onCreate
 * reads its_type, its_id and new_sid from the launching intent, wires the buttons, and calls
 * get_infos. get_infos posts those values to the server and fills the price views, total and oid
 * from the first element of the returned JSON array. If the reply's order_yes is "yes", the submit
 * button appears and add_neworder posts the order and opens its payment detail page; otherwise the
 * server's message is shown, and tapping it opens order oid. The screen switches between a content
 * layout and a waiting layout, and returning from any started activity reloads the data.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.Common_payorderdetail;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.text.DecimalFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_myoperationchangesortdetail extends Activity {
	
	GlobalData gdata; //声明全局变量
	String my_uid;
	ImageView list_Btn; //我的记录
	LinearLayout recharge_LinearLayout; //我要充值
	
	LinearLayout nopay_LinearLayout;
	
	private GifView zz_loading; //显示动态图片
	private TextView waitting_text;//信息提示
	private LinearLayout contain_Layout;//内容布局
	private LinearLayout waitting_Layout;//等待显示布局
	
	private TextView show_Title; //标题

	private Button return_backBtn; //关闭当前页面
	
	private TextView price_name;
	private TextView price_code;
	private TextView price_desc;
	private TextView price_pricestr;
	private TextView open_number;
	private TextView open_total;
	/**
	 * Set only by get_infos: number is always 1 there, so total equals price; add_neworder sends
	 * total, which is why the submit button stays hidden until a successful load.
	 */
	int number; Double total, price;
	
	private Button submit_Btn; //提交服务
	
	private TextView msg_TV;
	
	private AlertDialog processDialog = null;
	
	/**
	 * The first three are replaced by intent extras in onCreate; oid stays empty until get_infos
	 * stores the server's value, and the message click checks for that empty value.
	 */
	String its_type="0",its_id="0",new_sid="0",oid="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_myoperationchangesortdetail);
		
		// The launching activity must supply its_type, its_id and new_sid as strings, since they
		// are forwarded unchanged as request parameters in both server calls.
		Bundle bundle = getIntent().getExtras();
		its_type=bundle.getString("its_type");
		its_id=bundle.getString("its_id");
		new_sid=bundle.getString("new_sid");
		System.out.println("its_type:"+its_type);
		System.out.println("its_id:"+its_id);
		
		gdata = (GlobalData) getApplicationContext();
		// The numeric uid is turned into a string because it is posted as the my_uid parameter and
		// passed as the uid extra.
		my_uid=gdata.getuid()+"";
		//获取user_id
		gdata = (GlobalData) getApplicationContext();
		my_uid=gdata.getuid()+"";
		
		
		
		//左上角的列表图标
				list_Btn = (ImageView) this.findViewById(R.id.list_Btn);
				// Uses request code 0 like every other child screen, so onActivityResult reloads
				// the page when the record list closes.
				list_Btn.setOnClickListener(new ImageView.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("uid", my_uid);
						intent.setClass(P3_fsetting_myoperationchangesortdetail.this,P3_asetting_setrecordlist.class);
						startActivityForResult(intent,0);
					}
				});
				
				
				//我要充值
				recharge_LinearLayout = (LinearLayout) this.findViewById(R.id.recharge_LinearLayout);
				recharge_LinearLayout.setOnClickListener(new ImageView.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("uid", my_uid);
						intent.setClass(P3_fsetting_myoperationchangesortdetail.this,P3_asetting_setrecharge.class);
						startActivityForResult(intent,0);
					}
				});
				
				zz_loading = (GifView) this.findViewById(R.id.zz_loading);
				contain_Layout = (LinearLayout) this.findViewById(R.id.contain_Layout);
				waitting_Layout = (LinearLayout) this.findViewById(R.id.waitting_Layout);
				waitting_text = (TextView) P3_fsetting_myoperationchangesortdetail.this.findViewById(R.id.waitting_text);
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				// The page starts in the waiting state, and the content stays hidden until
				// get_infos succeeds.
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				// After a failure the waiting layout shows a retry prompt, so tapping it runs
				// get_infos again; the content is already hidden in that state.
				waitting_Layout.setOnClickListener(new LinearLayout.OnClickListener() {
					@Override
					public void onClick(View v) {
						zz_loading.setMovieResource(R.drawable.zz_waitting);
						waitting_text.setText("正在获取数据......");
								get_infos();
					}
				});
				
				show_Title = (TextView) P3_fsetting_myoperationchangesortdetail.this.findViewById(R.id.show_Title);
				// Tapping the title forces a full reload: content is hidden first so stale prices
				// are not shown during the request.
				show_Title.setOnClickListener(new ImageView.OnClickListener(){

					@Override
					public void onClick(View v) {
						zz_loading.setMovieResource(R.drawable.zz_waitting);
						waitting_text.setText("正在获取数据......");
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
							
						get_infos();
						
					}
					
				});
				
				
				
				
		//关闭当前页面
		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				P3_fsetting_myoperationchangesortdetail.this.finish();
			}
		});
		
		nopay_LinearLayout=(LinearLayout) this.findViewById(R.id.nopay_LinearLayout);
		
		msg_TV=(TextView) this.findViewById(R.id.msg_TV);
		// Hidden until a reply says ordering is not allowed; then it holds the server's message
		// and links to the existing order.
		msg_TV.setVisibility(View.GONE);
		msg_TV.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//进入另一界面并传值
				if (oid.equals("")) {
					Toast.makeText(P3_fsetting_myoperationchangesortdetail.this, "返回订单ID号不正确！",1000).show();
				}
				else {
					Intent intent = new Intent();
					intent.putExtra("list_id",""+oid);
					intent.setClass(P3_fsetting_myoperationchangesortdetail.this,Common_payorderdetail.class);
					startActivityForResult(intent,0);
				}
			}
		});
		
		submit_Btn=(Button) this.findViewById(R.id.submit_Btn);
		// Revealed only when the server returns order_yes equal to "yes", which guarantees total
		// has been computed.
		submit_Btn.setVisibility(View.GONE);
		submit_Btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				add_neworder();
			}
		});
		
		price_name = (TextView) this.findViewById(R.id.price_name);
		price_code = (TextView) this.findViewById(R.id.price_code);
		price_desc = (TextView) this.findViewById(R.id.price_desc);
		price_pricestr = (TextView) this.findViewById(R.id.price_pricestr);
		
		open_number=(TextView) this.findViewById(R.id.open_number);
		open_total=(TextView) this.findViewById(R.id.open_total);
		get_infos();
}
	
		/**
		 * Posts my_uid, its_type, its_id and new_sid, then fills the content views from the reply;
		 * on either failure path it leaves the waiting layout showing a retry message.
		 */
		private void get_infos() {
			String url = "http://www.appserver.example/app/p3/myfsettings/myoperations/get_changesortpriceinfos.php";
			System.out.println(url);
	        AjaxParams params = new AjaxParams();
			params.put("my_uid", my_uid);
			params.put("its_type", its_type);
			params.put("its_id",its_id);
			params.put("new_sid",new_sid);
	        FinalHttp fh = new FinalHttp();
	        fh.post(url, params, new AjaxCallBack<String>() {
	            @Override
	            public void onStart() {
	                System.out.println("开始匹配帐户密码……");
	            }
	        
	            @Override
	            public void onSuccess(String t) {
	            	System.out.println("正在尝试");
	                System.out.println(t);
	                try {
	                	// The reply must be a JSON array whose first element is an object; a
	                	// missing key throws JSONException partway through, so views set before it
	                	// keep their new text while the failure state is shown.
	                	JSONArray jsonObjs1 = new JSONArray(t);
	                	JSONObject statusJson = jsonObjs1.getJSONObject(0); //取第1个
	                	
	                	System.out.println("获取数据成功");
	                	price_name.setText(statusJson.getString("price_name"));
	                	price_code.setText(statusJson.getString("price_code"));
	                	price_desc.setText(statusJson.getString("price_desc"));
	                	price_pricestr.setText(statusJson.getString("price_pricestr"));
	                	open_number.setText(statusJson.getString("number"));
	                	price=Double.parseDouble(statusJson.getString("price_price"));
	                	number=1;
	                	// Example: a price_price of "12.5" gives total 12.5, and the label shows
	                	// "￥12.5"; the label is built from the raw Double, so a price of 12
	                	// appears as "￥12.0".
	                	total=price*number;
	                	System.out.println("设置在这里");
	                	DecimalFormat df = new DecimalFormat("#.00");
	                	df.format(total);
	                	open_total.setText("￥"+total);
	                	// Stored for the message click, which opens this order's payment detail
	                	// when ordering is refused.
	                	oid=statusJson.getString("oid");
	                	
	                	//显示submit_Btn
	            		if (statusJson.getString("order_yes").equals("yes")) {
	            			submit_Btn.setVisibility(View.VISIBLE);
	            			msg_TV.setVisibility(View.GONE);
	            		}
	            		else {
	            			//不符合条件的显示提示信息
	            			submit_Btn.setVisibility(View.GONE);
	            			msg_TV.setVisibility(View.VISIBLE);
	            			msg_TV.setText(statusJson.getString("msg_TV"));
	            		}
	                	
	                	contain_Layout.setVisibility(View.VISIBLE);
	    				waitting_Layout.setVisibility(View.GONE);
	                	
	                	
	            	} catch (JSONException e) {
	            		contain_Layout.setVisibility(View.GONE);
	    				waitting_Layout.setVisibility(View.VISIBLE);
	            		zz_loading.setMovieResource(R.drawable.zz_failure);
        	            waitting_text.setText("获取数据失败,点击再次尝试");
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
		 * Puts the page into a green "creating order" waiting state, then posts total with
		 * its_type and its_id; new_sid is sent under the name order_num.
		 */
		private void add_neworder() {
			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在创建订单……");
			waitting_text.setTextColor(Color.parseColor("#006600"));
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
			String url = "http://www.appserver.example/app/p3/myfsettings/myoperations/add_newchangesortorder.php";
			System.out.println(url);
	        AjaxParams params = new AjaxParams();
			params.put("my_uid", my_uid);
			// The Double is sent in its Java string form, for example "12.5" or "12.0".
			params.put("total",total+"");
			params.put("its_type", its_type);
			params.put("its_id",its_id);
			params.put("order_num",new_sid);
	        FinalHttp fh = new FinalHttp();
	        fh.post(url, params, new AjaxCallBack<String>() {
	            @Override
	            public void onStart() {
	                System.out.println("开始匹配帐户密码……");
	            }
	        
	            @Override
	            public void onSuccess(String t) {
	            	System.out.println("成功");
	                try {
	                	//解析JSon
		        		JSONArray jsonObjs = new JSONArray(t);
		        		JSONObject statusJson = jsonObjs.getJSONObject(0);
		        		String res_str=statusJson.getString("res_str");
		        		Log.e("Json ", statusJson.toString());
		        		
		        		
		        		// Only res_str "yes" counts as success; the new list_id is passed to the
		        		// payment detail page, and any other value takes the failure branch.
		        		if (res_str.equals("yes")) {	   			                     
		                    String new_id=statusJson.getString("list_id");
		                    System.out.println("new_id为："+new_id);
		                    Intent intent = new Intent();
		                    intent.putExtra("list_id",""+new_id);
		                    intent.setClass(P3_fsetting_myoperationchangesortdetail.this,Common_payorderdetail.class);
		                     startActivityForResult(intent,0);
		                    System.out.println("创建订单成功！");

		                    // The content is restored behind the payment page, so it is visible
		                    // again when the user returns before the reload finishes.
		                    contain_Layout.setVisibility(View.VISIBLE);
		    				waitting_Layout.setVisibility(View.GONE);

		    				// The waiting layout is already hidden, so this icon and text only
		    				// show if it becomes visible again before another call resets them.
		    				zz_loading.setMovieResource(R.drawable.zz_right);
		        			waitting_text.setText("创建订单成功");
		        		}	        		
		        		else
		        		{
		        			zz_loading.setMovieResource(R.drawable.zz_failure);
		        			waitting_text.setText("线程抛出，创建订单失败");
		        			// The text grows by one pixel on every failure and keeps growing over
		        			// repeated failures; the red colour stays until add_neworder sets
		        			// green again, because get_infos never resets it.
		        			waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) waitting_text.getTextSize()+1);
		        			waitting_text.setTextColor(Color.parseColor("red"));
		        			
		        			contain_Layout.setVisibility(View.GONE);
		    				waitting_Layout.setVisibility(View.VISIBLE);
		        		}

	            	} catch (JSONException e) {
	            		zz_loading.setMovieResource(R.drawable.zz_failure);
	        			waitting_text.setText("创建订单失败");
	        			waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) waitting_text.getTextSize()+1);
	        			waitting_text.setTextColor(Color.parseColor("red"));

	        			contain_Layout.setVisibility(View.GONE);
	    				waitting_Layout.setVisibility(View.VISIBLE);
	            	}                             
	            }       
	   
	            @Override
	            public void onFailure(Throwable t, int errorNo, String strMsg) {
    	            zz_loading.setMovieResource(R.drawable.zz_failure);
        			waitting_text.setText("创建订单失败");
        			waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) waitting_text.getTextSize()+1);
        			waitting_text.setTextColor(Color.parseColor("red"));

        			contain_Layout.setVisibility(View.GONE);
    				waitting_Layout.setVisibility(View.VISIBLE);
	            }
	       });
	    	 }
		
		/**
		 * Matches the request code 0 used by every startActivityForResult call in this activity.
		 */
		private final int ONLY_RETURN=0;
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			System.out.println("resultCode是："+resultCode);
			// Result code 0 is Activity.RESULT_CANCELED, and it is mapped onto the same branch, so
			// every return from a child screen, whether cancelled or not, goes to the reload.
			if (resultCode == 0) {
				requestCode = ONLY_RETURN;
			}
			switch (requestCode)
			{
		  		case ONLY_RETURN:
		  			System.out.println("啥也不干");
		  			// The reload refreshes prices, eligibility and oid from the server after the
		  			// other screen closes, for example after the payment page for a new order.
		  			get_infos();
		  	    default:
		  		break;
	  		}
		}
	
	
}
