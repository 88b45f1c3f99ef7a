/*
 * Loads the user's cart items and order summary from a server, shows them in a scrollable list
 * with account and shipping details, and submits the order. FIRSTLOAD or NEWREFRESH starts
 * Do_LoadData, whose worker thread runs the blocking POST in getData. getData parses the JSON into
 * a list of row maps and also fills hminfo, its_lng and its_lat as a side effect. A Message then
 * carries the rows to handler on the main thread, which refills listItem, refreshes the adapter,
 * switches between the list and the waiting panel, and copies hminfo into the text views. The
 * submit button validates the address and coordinates, posts uid asynchronously, and on success
 * opens the order detail screen with the returned oid. Returning from any child screen triggers a
 * fresh load.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView.IXListViewListener;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ListViewForScrollView;
import com.telsania.p3_activitys.P3_asetting_setrecharge;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn28orderconfirm extends Activity implements IXListViewListener{

	/**
	 * Application object cast to GlobalData; onCreate reads the user id from it once.
	 */
	GlobalData gdata;
	LinearLayout account_LinearLayout;
	LinearLayout updateshippinginfos_LinearLayout;
	LinearLayout zztpricelist_LinearLayout;
	/**
	 * FIRSTLOAD, NEWREFRESH and MORELOAD travel as Message.what from Do_LoadData to handler, which
	 * uses them to decide whether to clear the list before adding rows; FIRSTLOAD is also the name
	 * of a method.
	 */
	static final int FIRSTLOAD = 1;
	AlertDialog dialog = null;
	private List<ScanResult> list;
	String uid;
	private Button submit_order;
	private TextView order_username;
	private TextView order_account;
	private TextView order_total;
	private TextView order_shippingaddress;
	private TextView order_shippingname;
	private TextView order_shippingmobile;

	/**
	 * Written by getData on the worker thread and read by the submit click; while either stays
	 * empty, submission is refused, so no order can be sent before a load has parsed successfully.
	 */
	String its_lng="";
	String its_lat="";//收货地址的经纬度
	
	private Button return_backBtn;

	private Button reback_tomall;

	private TextView show_Title;
	
 	static final int NEWREFRESH = 2; //下拉刷新动作
 	static final int MORELOAD = 3; //加载更过动作
 	
 	private LinearLayout waitting_Layout;
 	private GifView zz_loading;
     private TextView waitting_text;
     
     /**
      * This container and waitting_Layout are always toggled as a pair, so exactly one of them is
      * meant to be visible.
      */
     ScrollView listcontainer_LinearLayout;
     private ListViewForScrollView mListView;
 	/**
 	 * The same list instance is handed to the adapter, so handler's clear and addAll followed by
 	 * notifyDataSetChanged is what updates the rows.
 	 */
 	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
 	/**
 	 * Filled by getData off the main thread and read by handler; the "res_str" key holds "yes" or
 	 * "no" to tell handler whether the info fields are usable.
 	 */
 	private HashMap<String,String> hminfo = new HashMap<String,String>();
 	/**
 	 * Request code 0 is used for every child screen; onActivityResult reloads whenever it comes
 	 * back.
 	 */
 	private final int ONLY_RETURN = 0;
 	private AutoListView_btn13Adapter adapter;
	
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.p4_btn28orderconfirm);
		
		//全局变量获取
		       gdata =(GlobalData)getApplicationContext(); 
		       // Concatenating with "" turns the id into the string that both POST requests send.
		       uid = gdata.getuid()+"";

		       return_backBtn = (Button)findViewById(R.id.return_backBtn);
		       return_backBtn.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v) {
						
						//单纯返回
						P4_btn28orderconfirm.this.finish();
					}
				});
		       
		       order_username = (TextView) findViewById(R.id.order_username);
		       order_account = (TextView) findViewById(R.id.order_account);
		       order_total = (TextView) findViewById(R.id.order_total);;
		       order_shippingaddress = (TextView) findViewById(R.id.order_shippingaddress);
		       order_shippingname = (TextView) findViewById(R.id.order_shippingname);
		       order_shippingmobile = (TextView) findViewById(R.id.order_shippingmobile);
		       
		       
		   	// Opens the recharge screen; the reload on return is what refreshes the displayed
		   	// account balance.
		   	account_LinearLayout = (LinearLayout)findViewById(R.id.myaccount_LinearLayout);
			account_LinearLayout.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) {
					
					Intent intent = new Intent();
					intent.setClass(P4_btn28orderconfirm.this, P3_asetting_setrecharge.class);
					
					startActivityForResult(intent,ONLY_RETURN);
					
				}
			});
			
			
			// Opens the address editor; the reload on return fetches the new address along with
			// its coordinates.
			updateshippinginfos_LinearLayout = (LinearLayout)findViewById(R.id.updateshippinginfos_LinearLayout);
			updateshippinginfos_LinearLayout.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) {
					
					Intent intent = new Intent();
					intent.setClass(P4_btn28orderconfirm.this, P4_btn28shippingaddressupdate.class);
					
					startActivityForResult(intent,ONLY_RETURN);
					
				}
			});
	
			
			reback_tomall = (Button) findViewById(R.id.reback_tomall);
			reback_tomall.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					
					P4_btn28orderconfirm.this.finish();
				}
			});
			

			submit_order = (Button) findViewById(R.id.submit_order);
			//获取到商品记录后才显示
			submit_order.setVisibility(View.GONE);
			submit_order.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					//提交订单
					
					//判断地址是否为空,但是要注意判断如果经纬度没有显示也不能提交订单
					String address =order_shippingaddress.getText().toString();
					// Requires both coordinates and an address of at least 10 characters, e.g. a
					// 9-character address is rejected with a toast. The address is the text
					// currently shown, so it reflects the last successful load.
					if(its_lng.equals("")||its_lat.equals("")||address.equals("")||address.length()<10)
					{
						Toast.makeText(P4_btn28orderconfirm.this.getApplicationContext(), "地址不正确或不详细!", Toast.LENGTH_SHORT).show();
					}else{
						//弹出正在生成的界面
						
						submit_order.setEnabled(false); 
						zz_loading.setMovieResource(R.drawable.zz_waitting);
						waitting_text.setText("正在生成订单……");
						
						listcontainer_LinearLayout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
						
						
						//禁用按钮	
 						submit_order.setEnabled(false);


	  			String target = "http://www.mallhost.example/shop/p4/btn2/p4_btn28/php/orderconfirm_submit.php";
	  			System.out.println(target);
	  			
	  		       // Only uid is sent; the request carries no item or address data from this
	  		       // screen.
	  		       AjaxParams params = new AjaxParams();
	  		       params.put("uid", uid);
	  		   	   
	  		     FinalHttp fh = new FinalHttp();
	  		       fh.post(target, params, new AjaxCallBack<String>() {
	  		           @Override
	  		           public void onStart() {
		        	      System.out.println("开始匹配帐户密码……");
		        	 
                       }
	  		           
            @Override
            public void onSuccess(String t) {
	        	System.out.println("成功到这里2");
                System.out.println(t);
        	    String res_str = "false";
        	    try{			
	 	            // The reply is expected to be a JSON array whose first object holds res_str
	 	            // and, on success, oid.
	 	            JSONArray jsonArray = new JSONArray(t);
	 	  	        JSONObject jsonData = jsonArray.getJSONObject(0);
	 	  	        System.out.println("成功运行到这里3");
	  		        res_str =jsonData.getString("res_str");//得到操作状态值	 	  		

	    	        // On "yes", the new oid is passed to the detail screen and this screen
	    	        // finishes, so Back from the detail screen does not return here.
	    	        if(res_str.equals("yes"))
	    	        {
	    	        	//执行正常 成功			        	
                        String oid = jsonData.getString("oid");

						Intent intent = new Intent();
						intent.setClass(P4_btn28orderconfirm.this, P4_btn28orderdetail.class);
						Bundle mbundle = new Bundle();	   
						mbundle.putString("oid", oid);    
						intent.putExtras(mbundle);	    				
						startActivityForResult(intent,ONLY_RETURN);
						
						P4_btn28orderconfirm.this.finish();
	    	        	
	    	        }else{
	    	        	//修改字符样式 恢复可用
			        		zz_loading.setMovieResource(R.drawable.zz_failure);
							waitting_text.setText("保存数据失败");
							
							// The current pixel size grows by one on each failure, so repeated
							// failures keep enlarging it, e.g. 30px becomes 31px, then 32px.
							int text_size = (int) ((waitting_text.getTextSize())+ 1);
							waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,text_size);
							waitting_text.setTextColor(Color.parseColor("red"));
					        
					        //创建失败的话隐藏列表
							listcontainer_LinearLayout.setVisibility(View.GONE);
							waitting_Layout.setVisibility(View.VISIBLE);
							//失败恢复可用
							submit_order.setEnabled(true);
	    	        }
	 	        }catch(JSONException e)
	        	{
	        		submit_order.setEnabled(true);
	        		//修改字符样式 恢复可用
            		zz_loading.setMovieResource(R.drawable.zz_failure);
			        waitting_text.setText("保存数据失败");
		        	int text_size = (int) ((waitting_text.getTextSize())+ 1);
		        	waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,text_size);
		        	waitting_text.setTextColor(Color.parseColor("red"));
		        
		        //创建失败的话隐藏列表
				listcontainer_LinearLayout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);	 	  		        	
	        	}
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
      		submit_order.setEnabled(true);
      		//修改字符样式 恢复可用
      		zz_loading.setMovieResource(R.drawable.zz_failure);
	        waitting_text.setText("保存数据失败");
      	int text_size = (int) ((waitting_text.getTextSize())+ 1);
	 	waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,text_size);
	 	waitting_text.setTextColor(Color.parseColor("red"));
	 
	 //创建失败的话隐藏列表
	listcontainer_LinearLayout.setVisibility(View.GONE);
	waitting_Layout.setVisibility(View.VISIBLE);	
	            }
            
        });

					}
				}
			});
     		
			show_Title = (TextView) findViewById(R.id.show_Title);			
			// Tapping the title starts a full reload that replaces the list.
			show_Title.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					//字符点击刷新
					FIRSTLOAD();
	        }
			});
		    

     		System.out.println("进到翻译结果页面2……");
			mListView = (ListViewForScrollView) findViewById(R.id.p3_fsetting_enterpriselistview);
			
		    listcontainer_LinearLayout = (ScrollView)findViewById(R.id.listcontainer_LinearLayout);
	  		// The list stays hidden until the first load reports success.
	  		listcontainer_LinearLayout.setVisibility(View.GONE);
	        
			zz_loading = (GifView) findViewById(R.id.zz_loading);
			
			waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
			waitting_text = (TextView) findViewById(R.id.waitting_text);
			

			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在获取数据……");
			
			
			waitting_Layout.setVisibility(View.VISIBLE);
			// After a failure message the waiting panel works as a retry button; it resets to the
			// loading image before reloading.
			waitting_Layout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					//点击重新获取数据
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据……");
					FIRSTLOAD();
			}
		});
	

     		System.out.println("进到翻译结果页面3……");
            // The adapter receives listItem itself, not a copy of its contents.
            adapter = new AutoListView_btn13Adapter(this,listItem);

	  		
			mListView.setAdapter(adapter);
			

			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					if(arg2!=0) //第0项没有响应
					{
						listItem.size();
					}

				}
			});
			  // The first load starts only after every view field is assigned, because handler
			  // touches all of them when the result arrives.
			  FIRSTLOAD();
			 System.out.println("进到翻译结果页面4……");

    }

     
     @Override
     public void onRefresh()
     {
     	//下拉刷新
     	NEWREFRESH();
     }
     
     
     @Override
     public void onLoadMore()
     {
     	//加载更多
     	
     }
     
     
     
     /**
 	  * 首次加载
 	  */
 	  private void FIRSTLOAD(){//首次加载数据数据
 			// Starts a load whose rows replace the current list.
 			Do_LoadData(FIRSTLOAD);
 	  }
 	  
 		/**
 		  * 处理刷新
 		  */
 		 private void NEWREFRESH(){ //刷新加载最新的数据
 				// Behaves the same as FIRSTLOAD; handler treats both codes alike.
 				Do_LoadData(NEWREFRESH);
 		 }
 		 
 		 
 		 private void MORELOAD(){//加载更多数据
 				// Starts a load whose rows are appended instead of replacing the list.
 				Do_LoadData(MORELOAD);
 	     }
 		 
 		 /**
 		  * Runs getData on a new worker thread after a 700 ms pause, then posts the rows to
 		  * handler with what echoing the load mode. An interrupted sleep is only logged, and the
 		  * load still proceeds.
 		  */
 		 private void Do_LoadData(final int what){
 			 
 			new Thread(new Runnable() {
 				@Override
 	         public void run() {

 					 try {
 						Thread.sleep(700);
 						} catch (InterruptedException e) {
 			         e.printStackTrace();
 					 }			
 					 
 					Message msg = handler.obtainMessage();
 			         msg.what = what;
 			         msg.obj = getData(what);
 			         handler.sendMessage(msg);
 		         }
 	         }).start();
 		 }
 		 
 		 //获取数据的页面
 		 public  ArrayList<HashMap<String,Object>> getData(int what)
 			{
 			     // Performs a blocking POST with uid, so it must not run on the main thread. On a
 			     // network error or a non-200 status, results stays empty, the JSON parse fails,
 			     // res_str becomes "no", and an empty list is returned.
 			     ArrayList<HashMap<String,Object>> resultlist = new ArrayList<HashMap<String,Object>>(); //返回数据结果
 			        
 			     String results="";
//从这个服务端获取数据,查询
  				String target = "http://www.mallhost.example/shop/p4/btn2/p4_btn28/php/orderconfirm_getlist.php";
 				System.out.println(target);
 				System.out.println("路径正确");
 	  			//以下进行POST请求
 	  		    // 创建HttpPost对象
 	  		    HttpPost httpRequest =new HttpPost(target);
 	  		    List<NameValuePair> params=new ArrayList();
 	  		    params.add(new BasicNameValuePair("uid",uid));
 	  		System.out.println("翻译传入参数");
 
 	 		    System.out.println("获取操作状态值");

 	 		    try
 	 		    {
 	 		      // 发出HTTP请求
 	 				httpRequest.setEntity(new UrlEncodedFormEntity(params));

 	 		      // 取得HttpResponse
 	 		      HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
 	 		      //取得返回的字符串
 	 		      HttpEntity entity = httpResponse.getEntity();
 	 	 	      InputStream inputStream = entity.getContent();  
 	 	 	      BufferedReader br =  new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
 	 				
 	 	 	System.out.println("6");
 	 	 	      
 	 		      // The body is read only for status 200; for any other status, results stays
 	 		      // empty.
 	 		      if (httpResponse.getStatusLine().getStatusCode() == 200)
 	 		      {        
 	 		    	  System.out.println("get message");
 	 					String temp;
 	 					while (true) {
 	 						
 	 						temp = br.readLine();	
 	 						if (temp == null) {
  								break;
  							}	
  							// Lines are joined without separators, so any line breaks in the reply
  							// are dropped before parsing.
  							results = results + temp; 		 							
 	 					}
 	 					
 	 					// The whole reply is URL-decoded before parsing, so "+" becomes a space
 	 					// and %xx sequences become characters.
 	 					results = URLDecoder.decode(results,"utf-8");
 	 					
 	 	 	          System.out.println("番译返回取值结果 " + results);
 	 		      }
 	 		    } 
 	 		      catch (Exception e) 
 	 		    {
 	 		    	e.printStackTrace();
 	 		    }
 	 	
 				//json在这里解析 解析后重新存
 				try{
 					// The reply must be an object holding "lists" and "infos"; each is read as
 					// text and parsed again as a JSON array.
 					JSONObject jsonObject = new JSONObject(results);
 					String list_response = jsonObject.getString("lists");
 					String info_response = jsonObject.getString("infos");
 	 		        JSONArray listJsonArray=new JSONArray(list_response);
 	 		        
 	 		       System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
 	 	           // Each element becomes a map with the six string keys that the adapter's
 	 	           // getView reads; a missing key throws and ends parsing.
 	 	           for(int i=0;i<listJsonArray.length();i++)                 //遍历JSONArray
 	 	           {
 	 	               JSONObject myjObject = listJsonArray.getJSONObject(i);           //遍历JSONObject
 	 	               HashMap<String,Object> map=new HashMap<String,Object>();
 	 	      		   map.put("its_name",myjObject.getString("its_name"));
 	 	      		   map.put("its_num",myjObject.getString("its_num"));
 	 	      		   map.put("its_price",myjObject.getString("its_price"));
 	 	      		   map.put("its_total",myjObject.getString("its_total"));
 	 	      		   map.put("its_jpg",myjObject.getString("its_jpg"));
 	 	      		   map.put("its_id",myjObject.getString("its_id"));
 	 	      		   // If a later element fails, the rows already added stay in resultlist and
 	 	      		   // are still returned alongside res_str "no".
 	 	      		   resultlist.add(map);
 	 	           }          
 	 	           
 	 	           
 	 	          JSONArray infoJsonArray=new JSONArray(info_response);
 	 	 	      // Only the first element of the infos array is used.
 	 	 	      JSONObject infoObject = infoJsonArray.getJSONObject(0); 
 	 	     
 	 	 	      hminfo.put("order_username", infoObject.getString("order_username"));
 	 	 	      hminfo.put("order_account", infoObject.getString("order_account"));
 	 	 	      hminfo.put("order_total", infoObject.getString("order_total")); 
 	 	 	      hminfo.put("order_shippingaddress", infoObject.getString("order_shippingaddress")); 
 	 	 	      hminfo.put("order_shippingname", infoObject.getString("order_shippingname")); 
 	 	 	      hminfo.put("order_shippingmobile", infoObject.getString("order_shippingmobile")); 
 	 	 	     // The coordinates go into fields rather than hminfo, because the submit check
 	 	 	     // reads them directly.
 	 	 	     its_lng=infoObject.getString("order_shippinglng");
 	 	      	its_lat=infoObject.getString("order_shippinglat");
 	 	      	
 	 	 	      
 	 	 	    // Set only after every field has parsed. On failure, keys from earlier steps or
 	 	 	    // earlier loads can remain, but res_str "no" keeps handler from showing them.
 	 	 	    hminfo.put("res_str", "yes");
 				}catch (JSONException e) {    
 					e.printStackTrace();  
 					hminfo.put("res_str", "no");
 					
 			    	}

 				
 				return resultlist;
 		}
     
     
     
     /**
      * Created during activity construction on the main thread, so handleMessage runs there and
      * may update views.
      */
     private Handler handler = new Handler() {
         @SuppressWarnings("unchecked")
		@Override
         public void handleMessage(Message msg) {
           ArrayList<HashMap<String,Object>> result = (ArrayList<HashMap<String,Object>>) msg.obj;
           switch (msg.what) {
           // Initial and refresh loads clear the list first; MORELOAD only appends.
           case FIRSTLOAD://初始加载           	  
         				listItem.clear();
         			System.out.println("成功回调函数");
         	    	listItem.addAll(result);
         	    	adapter.notifyDataSetChanged();
  
               
               break;
           case NEWREFRESH: //刷新          	
       			listItem.clear();
       			System.out.println("成功回调函数");
     	    	listItem.addAll(result);
     	    	adapter.notifyDataSetChanged();
    
               break;
           case MORELOAD://加载更多
           	
                   System.out.println("成功回调函数");
                   listItem.addAll(result);
             	    adapter.notifyDataSetChanged();
           		   
               break;  
               
           }
           
           //根据记录数调整按钮
   	    if(listItem.size()==0)
   	    {
   	    	//0隐藏提交按钮 
   	    	
   	    	submit_order.setVisibility(View.GONE);
   	    	//0显示失败界面，这里没有可选的记录
   			listcontainer_LinearLayout.setVisibility(View.GONE);
   			waitting_Layout.setVisibility(View.VISIBLE);
   			

   			zz_loading.setMovieResource(R.drawable.zz_failure);
   			waitting_text.setText("你的购物车是空的");
   			
   			show_Title.setText("购物车为空不能生成订单");
   			
   			
   	    }else{
   	    	//否则显示提交按钮
   	    	submit_order.setVisibility(View.VISIBLE);
         	listcontainer_LinearLayout.setVisibility(View.VISIBLE);
			waitting_Layout.setVisibility(View.GONE);
   	    }
       		
       		
   	          //刷新，获取失败时订单信息可能不存在
   	    if("yes".equals(hminfo.get("res_str")))
   	    {
   			order_username.setText(hminfo.get("order_username").toString());
   			order_account.setText(hminfo.get("order_account").toString());
   			order_total.setText(hminfo.get("order_total").toString());
   			order_shippingaddress.setText(hminfo.get("order_shippingaddress").toString());
   			order_shippingname.setText(hminfo.get("order_shippingname").toString());
   			order_shippingmobile.setText(hminfo.get("order_shippingmobile").toString());
   	    }

       		
  			// Runs after the row-count check and overrides its panel choice: "yes" always shows
  			// the list container, and "no" always shows the retry message.
  			if(hminfo.get("res_str").equals("yes"))
			{
     			//执行正常 成功
				
				//显示搜索成功后切换的列表，隐藏等待
				
		        listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				
			}else{
		    
				//修改字符样式
	    		zz_loading.setMovieResource(R.drawable.zz_failure);
		        waitting_text.setText("获取数据失败,点击再次尝试");
		        
		        
		        //获取失败的话隐藏列表
		        listcontainer_LinearLayout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);	
				
			}
       		
           
           
         }
     };
			
			
 	/**
 	 * Turns each row map into an inflated item view with text fields and a rounded image loaded
 	 * asynchronously.
 	 */
 	public class AutoListView_btn13Adapter extends BaseAdapter {
 		private ArrayList<HashMap<String,Object>> listItem;
 		
 		private Context context;
 		
 		public ImageLoader imageLoader;
 		DisplayImageOptions options;

 		public AutoListView_btn13Adapter(Context context,ArrayList<HashMap<String,Object>> listItem) {
 			
 	  		
 			this.listItem = listItem;
 			this.context = context;
 			
 			
            // Initialises the shared image loader with the default configuration each time an
            // adapter is constructed.
            imageLoader = ImageLoader.getInstance();
        	imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        	
        	// Shows the waiting image while loading, the fail image for an empty or failed URI,
        	// caches in memory and on disc, and rounds corners with radius 20.
        	options = new DisplayImageOptions.Builder()
        	.showImageOnLoading(R.drawable.zz_waitting) // resource or drawable
        	.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // resource or drawable
        	.showImageOnFail(R.drawable.zzt_gridcommononfail) // resource or drawable
        	.cacheInMemory(true)
        	.cacheOnDisc(true)
        	.considerExifParams(true)
        	.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
        	.build();
     
 		}

 		public int getCount() {

 			// Tracks the shared list, so the count changes as soon as handler refills it.
 			return listItem.size();
 		}

 		public Object getItem(int position) {

 			return null;
 		}

 		public long getItemId(int position) {

 			return 0;
 		}

 		public View getView(int position, View convertView, ViewGroup parent){
 			
 	
 			HashMap<String,Object> map=listItem.get(position);
 			
 		
 			// A fresh row is inflated on every call, so no previously created row view is reused.
 			convertView =LayoutInflater.from(context).inflate(R.layout.p4_btn28orderconfirmlistitem, null);

 
				TextView its_name = (TextView)convertView.findViewById(R.id.its_name);
				its_name.setText(map.get("its_name").toString());
 
				TextView its_num = (TextView)convertView.findViewById(R.id.its_num);
				its_num.setText(map.get("its_num").toString());
				
				TextView its_price = (TextView)convertView.findViewById(R.id.its_price);
				its_price.setText(map.get("its_price").toString());

				TextView its_total = (TextView)convertView.findViewById(R.id.its_total);
				its_total.setText(map.get("its_total").toString());
				
				TextView its_id = (TextView)convertView.findViewById(R.id.its_id);
				its_id.setText(map.get("its_id").toString());
				
 	
				// its_jpg is treated as a path relative to the shop base address.
				final String picURL="http://www.mallhost.example/shop/"+map.get("its_jpg").toString();// 图片的URL地址
				
	            ImageView show_pic = (ImageView)convertView.findViewById(R.id.its_jpg);
	            imageLoader.displayImage(picURL, show_pic, options);
				 
	            System.out.println("照片地址: "+picURL);

			return convertView;
 		}

 	}
 	
 	
 	// 返回结果到这来了再次调用此函数刷新数据 
 	 @Override
 	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 	        super.onActivityResult(requestCode, resultCode, data);
         System.out.println("resultCode是："+resultCode);
 	        // A cancelled result maps to ONLY_RETURN; otherwise the request code is used, and
 	        // every launch here uses ONLY_RETURN. For example, RESULT_OK with request code 0 also
 	        // reaches case 0, so every return reloads the data.
 	        switch (resultCode == RESULT_CANCELED ? ONLY_RETURN : requestCode) 
 	       {//取消返回或请求码为ONLY_RETURN时刷新
 	         case ONLY_RETURN://更新返回
 	         {  
 	        	 System.out.println("啥也不干");
 	        	 FIRSTLOAD();
 	         }
 	         break;
 	         
	         default:
	         break;
 	        }
 	 }

 }
