/*
 * Shows one order's detail screen: a header with buyer, times, total and shipping contact, plus a
 * list of the ordered items with pictures, all fetched for the order id passed in the launching
 * intent. Loading runs on a worker thread through Do_LoadData and getData, which fills the item
 * list and the shared hminfo map and the shipping coordinates; the main-thread handler then copies
 * these into the views and picks which layout is visible. Two buttons post the order id to the
 * server, one to delete the order and one to create a payable order that opens
 * Common_payorderdetail. Coming back from that screen triggers a fresh load, and the address row
 * opens a map when coordinates exist.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.Common_payorderdetail;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ListViewForScrollView;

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

public class P4_btn28orderdetail  extends Activity implements Common_zztautoListView.IXListViewListener {
    
	/**
	 * 具体的信息
	 */
	private TextView order_username,order_addtime,order_paytime,order_total,order_shippingaddress,order_shippingname,order_shippingmobile;
	/**
	 * 轮循控件
	 */
	private LinearLayout waitting_Layout;
	/**
	 * Message under the loading animation; it reports loading, failure and empty-order states, and
	 * tapping its layout retries the load.
	 */
	private TextView waitting_text;
	private GifView zz_loading;

	/*主标题*/
	private Button return_backBtn,cancel_order,submit_order;
	private TextView show_Title;
	/**
	 * btn_LinearLayout holds the cancel and pay buttons and msg_LinearLayout holds msg_tv; the
	 * handler shows exactly one of the two, depending on order_state.
	 */
	private LinearLayout btn_LinearLayout,msg_LinearLayout;
	private TextView msg_tv;
	/**
	 * Built over the same listItem object as the activity, so clearing or filling listItem in the
	 * handler is what the adapter shows after notifyDataSetChanged.
	 */
	private AutoListView_btn13Adapter adapter;// 自定义的适配器
	private ListViewForScrollView mListView;
	ScrollView listcontainer_LinearLayout;
	GlobalData gdata;
	/*数据绑定*/
	private List<ScanResult> list;
	AlertDialog dialog=null;
	private AlertDialog processDialog=null;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * oid starts as "0" but is replaced in onCreate by the "oid" extra, which every request posts
	 * as its only parameter.
	 */
	String uid,oid="0";
	/**
	 * 具体的地址
	 */
	LinearLayout showposition_LinearLayout;
	/**
	 * Fixed values sent to the map screen; its_lng and its_lat are overwritten by getData on each
	 * successful parse and stay empty until then.
	 */
	String its_type="shipping_infos";
	String its_id="";
	String its_sid="";
	String its_lng="";
	String its_lat="";
	/**
	 * Header values and the status key res_str ("yes" or "no") written by getData on the worker
	 * thread and read by the handler after the message arrives; keys from an earlier successful
	 * load stay in the map if a later load fails.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	private final int ONLY_RETURN = 0;
	/**
	 * Wires up views and listeners, shows the loading layout, then starts the first load; the
	 * adapter must be set before FIRSTLOAD because the handler calls adapter.notifyDataSetChanged
	 * when the data comes back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn28orderdetail);  
		
		gdata = (GlobalData)getApplicationContext();
        /*获取用户的UID*/
        uid=gdata.getuid()+"";
		/*获取订单号ID*/
        Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The caller must supply an "oid" extra; getExtras returns null when the intent carries no
		// extras at all.
		oid = bundle.getString("oid");
		
		/*返回*/
        return_backBtn=(Button)findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	P4_btn28orderdetail.this.finish();
			    }
	    });	
        
        //顶部信息
        order_username=(TextView)findViewById(R.id.order_username);
        order_addtime=(TextView)findViewById(R.id.order_addtime);
        order_paytime=(TextView)findViewById(R.id.order_paytime);
        order_total=(TextView)findViewById(R.id.order_total);
        order_shippingaddress=(TextView)findViewById(R.id.order_shippingaddress);
	    order_shippingname=(TextView)findViewById(R.id.order_shippingname);
	    order_shippingmobile=(TextView)findViewById(R.id.order_shippingmobile);
	    btn_LinearLayout=(LinearLayout)findViewById(R.id.btn_LinearLayout);
	    msg_LinearLayout=(LinearLayout)findViewById(R.id.msg_LinearLayout);
	    msg_tv=(TextView)findViewById(R.id.msg_tv);
	    
	    
	    /*取消订单*/
	    cancel_order=(Button)findViewById(R.id.cancel_order);
	    cancel_order.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) { 
		 			 // Posts only the order id; a response whose first array element has res_str
		 			 // "yes" closes this screen, any other answer or a parse or network failure
		 			 // leaves it open with the button enabled.
		 			 String url="http://www.orders.example/app/p4/btn2/p4_btn28/php/orderdetail_delthisorder.php";
		 		     System.out.println(url);
		 			 AjaxParams params = new AjaxParams();
		 			 params.put("oid",oid);
		 			 FinalHttp fh = new FinalHttp();
		 			 fh.post(url, params, new AjaxCallBack<String>() {
				       	@Override
					    public void onStart() {
				       		System.out.println("开始匹配帐户密码……");
				        }
					    @Override
						public void onSuccess(String t) {
					        System.out.println("成功到这里2");
					        System.out.println(t);
					        try {
								// The reply is expected to be a JSON array, and only its first
								// object is read, for example [{"res_str":"yes"}].
								JSONArray dataArray=new JSONArray(t);
								JSONObject statusJson =dataArray.getJSONObject(0);
								System.out.println("成功运行到这里3");
				  				if (statusJson.getString("res_str").equals("yes")) {
				  					P4_btn28orderdetail.this.finish();
				  				} else {
				  					cancel_order.setEnabled(true);
				  				}
				  			} catch (JSONException e) {
				  				cancel_order.setEnabled(true);
				  			} 
					    }    
				      	@Override
					    public void onFailure(Throwable t, int errorNo, String strMsg) {
				      		cancel_order.setEnabled(true);
				        }
					});
			    }
	    });
	    
	    /*去支付*/
	    submit_order=(Button)findViewById(R.id.submit_order);
	    submit_order.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) { 
			 			// Disabling the button first keeps a second tap from posting another
			 			// create request while this one is in flight.
			 			submit_order.setEnabled(false);
			 			/*重置loading图标*/
		 		        zz_loading.setMovieResource(R.drawable.zz_waitting);
		 		        waitting_text.setText("正在生成订单……");
		 		 		// setTextSize with unit 0 means pixels, so the size read back in pixels is
		 		 		// reapplied one pixel larger.
		 		 		int temp_text_size=(int)waitting_text.getTextSize()+1;
		 		        waitting_text.setTextSize(0, temp_text_size);
			  					 
		 	  		    listcontainer_LinearLayout.setVisibility(View.GONE);
		 	  		    waitting_Layout.setVisibility(View.VISIBLE);
			 			submit_order.setEnabled(false);
		 		        String url="http://www.orders.example/app/p4/btn2/p4_btn28/php/add_neworder.php";
			 		    System.out.println(url);
			 			AjaxParams params = new AjaxParams();
			 		    params.put("oid",oid);
			 			FinalHttp fh = new FinalHttp();
			 			fh.post(url, params, new AjaxCallBack<String>() {
				       	@Override
					    public void onStart() {
				       		System.out.println("开始匹配帐户密码……");
				        }
					    @Override
						public void onSuccess(String t) {
					        System.out.println("成功到这里2");
					        System.out.println(t);
					        try {
								JSONArray dataArray=new JSONArray(t);
								JSONObject statusJson =dataArray.getJSONObject(0);
								System.out.println("成功运行到这里3");
				  				// On "yes" the reply also carries list_id, handed to the payment
				  				// screen; request code 0 makes onActivityResult reload this order
				  				// when that screen returns.
				  				if (statusJson.getString("res_str").equals("yes")) {
				  					String list_id=statusJson.getString("list_id");
				  					Intent intent = new Intent();
					    			intent.putExtra("list_id", list_id);
					    			intent.setClass(P4_btn28orderdetail.this, Common_payorderdetail.class);
					    			P4_btn28orderdetail.this.startActivityForResult(intent, 0); 
					    			submit_order.setEnabled(true);
				  				} else {
				  					// Rejection, an unparseable reply and a network failure all
				  					// end the same way: button re-enabled, red failure text shown
				  					// and the list hidden.
				  					submit_order.setEnabled(true);
				  					zz_loading.setMovieResource(R.drawable.zz_failure);
				  					waitting_text.setText("保存数据失败");
				  					int temp_text_size=(int)waitting_text.getTextSize()+1;
						            waitting_text.setTextSize(0, temp_text_size);
						            waitting_text.setTextColor(Color.parseColor("red"));
						            listcontainer_LinearLayout.setVisibility(View.GONE);
				 	  		        waitting_Layout.setVisibility(View.VISIBLE);
				  				}
				  			} catch (JSONException e) {
				  				submit_order.setEnabled(true);
				  				zz_loading.setMovieResource(R.drawable.zz_failure);
			  					waitting_text.setText("保存数据失败");
			  					int temp_text_size=(int)waitting_text.getTextSize()+1;
					            waitting_text.setTextSize(0, temp_text_size);
					            waitting_text.setTextColor(Color.parseColor("red"));
					            listcontainer_LinearLayout.setVisibility(View.GONE);
			 	  		        waitting_Layout.setVisibility(View.VISIBLE);
				  			} 
					    }    
				      	@Override
					    public void onFailure(Throwable t, int errorNo, String strMsg) {
				      		submit_order.setEnabled(true);
				      		zz_loading.setMovieResource(R.drawable.zz_failure);
		  					waitting_text.setText("保存数据失败");
		  					int temp_text_size=(int)waitting_text.getTextSize()+1;
				            waitting_text.setTextSize(0, temp_text_size);
				            waitting_text.setTextColor(Color.parseColor("red"));
				            listcontainer_LinearLayout.setVisibility(View.GONE);
		 	  		        waitting_Layout.setVisibility(View.VISIBLE);
				        }
					});
			    }
	    });
	    
		
        /*主标题*/
  		show_Title=(TextView)findViewById(R.id.show_Title);
  		// Tapping the title reruns the first load, replacing both the list and the header.
  		show_Title.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) { 
        	  	    FIRSTLOAD();
			    }
	    });
  		System.out.println("进到翻译结果页面2……");
  	 
	  	mListView=(ListViewForScrollView)findViewById(R.id.p3_fsetting_enterpriselistview);	
  	    listcontainer_LinearLayout=(ScrollView)findViewById(R.id.listcontainer_LinearLayout);
  	    // The list container starts hidden so only the loading layout is visible until the handler
  	    // decides what to show.
  	    listcontainer_LinearLayout=(ScrollView)findViewById(R.id.listcontainer_LinearLayout);
  	    listcontainer_LinearLayout.setVisibility(View.GONE);
  		/*轮循控件*/
  		zz_loading=(GifView)findViewById(R.id.zz_loading);
	    waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
	    waitting_text=(TextView)findViewById(R.id.waitting_text);
	    /*重置loading图标*/
        zz_loading.setMovieResource(R.drawable.zz_waitting);
        waitting_text.setText("正在获取数据......");
	    listcontainer_LinearLayout.setVisibility(View.GONE);
	    waitting_Layout.setVisibility(View.VISIBLE);
	    // Retry entry point: after a failure the text invites a tap here, which resets the
	    // animation and reloads.
	    waitting_Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					 /*重置loading图标*/
					 zz_loading.setMovieResource(R.drawable.zz_waitting);
					 waitting_text.setText("正在获取数据......");
					 FIRSTLOAD();
				}
	    });
	    /*点击展示地址*/
	    showposition_LinearLayout=(LinearLayout)findViewById(R.id.showposition_LinearLayout);
	    showposition_LinearLayout.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) { 
			    	 System.out.println("经度："+its_lng+"纬度："+its_lat); 
			    	 //有经纬度时才打开地图
			         if (!(its_lng.isEmpty()) && !(its_lng.equals("null")) && !(its_lat.isEmpty()) && !(its_lat.equals("null"))  ) {
			        	 Intent intent = new Intent();
			        	 intent.setClass(P4_btn28orderdetail.this,Common_mapshowposition.class);
						 Bundle myBundle=new Bundle();
						 intent.putExtra("its_lng", its_lng);
						 intent.putExtra("its_lat", its_lat);
						 intent.putExtra("its_type", its_type);
						 // its_sid is sent as the fixed "1" and its_id as the current order id
						 // alongside the fixed its_type.
						 intent.putExtra("its_sid", "1");
						 intent.putExtra("its_id", oid);
						 intent.putExtra("its_title", "送货地址");
			        	 P4_btn28orderdetail.this.startActivity(intent); 
					 }
			    }
	    });
  		
  	    adapter = new AutoListView_btn13Adapter(P4_btn28orderdetail.this,listItem);
  	    mListView.setAdapter(adapter);
  	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The click position is shifted down by one before being checked against
					// listItem, and position 0 is ignored.
					if(arg2==0)return;
					arg2=arg2-1;
					if(arg2<listItem.size()&&arg2>=0){
                           
					}
				}
		});
  	    FIRSTLOAD();
  	    System.out.println("进到翻译结果页面4……");
  		
	}
	
	/*************************************列表加载*************************************/
	static final int FIRSTLOAD = 1;   //首次加载
	static final int NEWREFRESH = 2;  //新数据
	static final int MORELOAD = 3;   //往下翻加更多数据
	@Override
	public void onRefresh() {
		NEWREFRESH();
	}
	@Override
	public void onLoadMore() {
	}
	
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}
	
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so it runs
	 * handleMessage on the main thread where views may be touched.
	 */
	private Handler handler = new Handler() {
		
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// obj is always the list returned by getData, never null; it is empty when the request
			// or parsing failed.
			ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>)(msg.obj);
			switch (msg.what) {
			case FIRSTLOAD: 
				 
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				adapter.notifyDataSetChanged();
				break;
			case NEWREFRESH:
				
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				adapter.notifyDataSetChanged();
				break;
			case MORELOAD:
				
				System.out.println("成功回调函数");
				listItem.addAll(result);
				adapter.notifyDataSetChanged();		
				break;
			}
			
			/*为空时的布局*/
			if (listItem.size()==0) {
		        listcontainer_LinearLayout.setVisibility(View.GONE);
		        waitting_Layout.setVisibility(View.VISIBLE);
		        zz_loading.setMovieResource(R.drawable.zz_failure);
	            waitting_text.setText("该订单没有商品");
	            
	            show_Title.setText("订单没有商品");
	            
		    } else {
		        listcontainer_LinearLayout.setVisibility(View.VISIBLE);
		        waitting_Layout.setVisibility(View.GONE);
		    }
			// 加载失败时这些值可能不存在，setText(null)显示为空
			order_username.setText(hminfo.get("order_username"));
			order_addtime.setText(hminfo.get("order_addtime"));
			order_paytime.setText(hminfo.get("order_paytime"));
			order_total.setText(hminfo.get("order_total"));
			order_shippingaddress.setText(hminfo.get("order_shippingaddress"));
			order_shippingname.setText(hminfo.get("order_shippingname"));
			order_shippingmobile.setText(hminfo.get("order_shippingmobile"));
			
			// res_str is always present here because getData writes "yes" or "no" on every path
			// that reaches the handler.
			if (hminfo.get("res_str").equals("yes")) {
				 // Only orders whose state ends with "new" get the cancel and pay buttons; e.g.
				 // "state_new" shows buttons, "paid" shows msg_tv instead.
				 if (hminfo.get("order_state").toString().endsWith("new")) {
					 btn_LinearLayout.setVisibility(View.VISIBLE);
					 msg_LinearLayout.setVisibility(View.GONE);
				 }else {
					 btn_LinearLayout.setVisibility(View.GONE);
					 msg_LinearLayout.setVisibility(View.VISIBLE);
				 }
				 // msg_tv comes from the server in the same infos object, so it is set only when
				 // parsing succeeded.
				 msg_tv.setText(hminfo.get("msg_tv").toString());
				 listcontainer_LinearLayout.setVisibility(View.VISIBLE);
  		         waitting_Layout.setVisibility(View.GONE);
	     	} else {
	     		zz_loading.setMovieResource(R.drawable.zz_failure);
	            waitting_text.setText("获取数据失败,点击再次尝试");
	            listcontainer_LinearLayout.setVisibility(View.GONE);
	            waitting_Layout.setVisibility(View.VISIBLE);
	     	}
	 
		}
	};

	//具体的执行
	private void Do_LoadData(final int whatLode) {
		// 开启的子线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A fixed 700 ms pause before the request keeps the loading animation visible
					// briefly even on fast replies.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = whatLode;
				msg.obj = getData(whatLode);
				handler.sendMessage(msg);
			}
		}).start();
	}
  
	
	//访问网络读取服务器数据
	public ArrayList<HashMap<String, Object>> getData(int thisloadtype){
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results="";
		String target = "http://www.orders.example/app/p4/btn2/p4_btn28/php/orderdetail_getlist.php";
		System.out.println(target);
	    System.out.println("路径正确");
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("oid",oid));
		System.out.println("翻译传入参数");
        System.out.println("获取操作状态值");
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);   
			HttpEntity entity = httpResponse.getEntity();    
			//将结果转换为字符串  
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
			System.out.println("6");
			// On any status other than 200 the body is not read, results stays empty and the JSON
			// parse below fails, so that case ends as res_str "no".
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
					while (true) {  
				        String line = br.readLine();  
				        if (line == null) {  
				            break;  
				        }  
				       // Lines are joined without their line breaks; JSON does not need them, and
				       // the whole body is URL-decoded afterwards.
				       results=results+line;  
				    }  
				    //转换字符
				    results = URLDecoder.decode(results,"utf-8");
					System.out.println("番译返回取值结果 "+results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		try {
			JSONObject jsonObject = new JSONObject(results);
			
			// getString returns the nested arrays as text, which is why they are parsed again with
			// new JSONArray.
			String list_response=jsonObject.getString("lists");
			String info_response=jsonObject.getString("infos");

			
			JSONArray listJsonArray = new JSONArray(list_response);  
            System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
            // Every item must have all six keys; getString throws on a missing one, so if item 3
            // of 5 lacks its_price the method returns items 1 and 2 with res_str "no".
            for (int i = 0; i < listJsonArray.length(); i++) {  
                JSONObject myjObject = listJsonArray.getJSONObject(i); 
                HashMap<String, Object> map = new HashMap<String, Object>();  
                map.put("its_name", myjObject.getString("its_name"));  
                map.put("its_num", myjObject.getString("its_num"));  
                map.put("its_price", myjObject.getString("its_price"));  
                map.put("its_total", myjObject.getString("its_total"));  
                map.put("its_jpg", myjObject.getString("its_jpg"));  
                map.put("its_id", myjObject.getString("its_id"));  
                resultlist.add(map);  
            }  
            
            JSONArray infoJsonArray = new JSONArray(info_response);  
            // Only the first infos object is used as the order header.
            JSONObject infoObject = infoJsonArray.getJSONObject(0);
            hminfo.put("order_username", infoObject.getString("order_username"));
            hminfo.put("order_addtime", infoObject.getString("order_addtime"));
            hminfo.put("order_paytime", infoObject.getString("order_paytime"));
            hminfo.put("order_total", infoObject.getString("order_total"));
            hminfo.put("order_shippingaddress", infoObject.getString("order_shippingaddress"));
            hminfo.put("order_shippingname", infoObject.getString("order_shippingname"));
            hminfo.put("order_shippingmobile", infoObject.getString("order_shippingmobile"));
            hminfo.put("order_state", infoObject.getString("order_state"));
            hminfo.put("msg_tv", infoObject.getString("msg_tv"));
            its_lng=infoObject.getString("order_shippinglng");
            its_lat=infoObject.getString("order_shippinglat");
            
            // res_str is written last, after every header field parsed, so "yes" means the header
            // and coordinates are all from this reply.
            hminfo.put("res_str", "yes");
            return resultlist;
		} catch (JSONException e) {
			
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}
		return resultlist;		 
	}
  	
	
	/**
	 * Adapter over the shared item list; each row shows name, quantity, unit price, line total, id
	 * and a remote picture.
	 */
	public class AutoListView_btn13Adapter extends BaseAdapter {
		// 网络图片加载器 imageloader 使用的是开源框架universal-image-loader 
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		// 网络图片加载器 imageloader  end
		
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;

		public AutoListView_btn13Adapter(Context context,ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			
			this.context = context;//获得上下文
			
			// 网络图片加载器 imageloader 使用的是开源框架universal-image-loader  定义
			imageLoader = ImageLoader.getInstance();
			// ImageLoader is a process-wide singleton, and each new adapter initializes it again
			// with the default configuration.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// DisplayImageOptions是用于设置图片显示的类（）  
			options = new DisplayImageOptions.Builder()
			    .showImageOnLoading(R.drawable.zz_waitting)   // 加载过程中显示的图片
			    .showImageForEmptyUri(R.drawable.zzt_gridcommononfail)   // 当图片为空时显示的图片
			    .showImageOnFail(R.drawable.zzt_gridcommononfail)  // 加载失败显示的图片
			    .cacheInMemory(true)    // 启用内存缓存 
			    .cacheOnDisc(true)    // 启用外存缓存
			    .considerExifParams(true)   // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			    .displayer(new RoundedBitmapDisplayer(20)) // 设置为圆角，弧度为20
			    .build();                     // 构建完成
			
			// 网络图片加载器 imageloader  end
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Neither getItem nor getItemId looks up the list; callers get null and 0 for every
			// position.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			HashMap<String, Object> map = listItem.get(position);
			// A fresh row is inflated on every call and convertView is ignored, so no row view is
			// reused.
			view = LayoutInflater.from(context).inflate(R.layout.p4_btn28orderdetaillistitem,null);
			 
				
				((TextView) view.findViewById(R.id.its_name)).setText(map.get("its_name").toString());
                ((TextView) view.findViewById(R.id.its_num)).setText(map.get("its_num").toString());
                ((TextView) view.findViewById(R.id.its_price)).setText(map.get("its_price").toString());
                ((TextView) view.findViewById(R.id.its_total)).setText(map.get("its_total").toString());
				((TextView) view.findViewById(R.id.its_id)).setText(map.get("its_id").toString());
			
			
				// its_jpg is a path relative to the site's app folder, joined to the fixed base
				// without adding a slash.
				String picURL = "http://www.orders.example/app/"+map.get("its_jpg").toString();
				// 网络图片加载器 局部 imageLoader
				ImageView show_pic = (ImageView) view.findViewById(R.id.its_jpg);
				// Loading is asynchronous; the options show the waiting image meanwhile, the
				// failure image on error or empty URI, cache in memory and on disk, and round the
				// corners with radius 20.
				imageLoader.displayImage(
						picURL, // 是图片的本地或者网络url路径地址 
						show_pic, //将要加载的图片到哪个View 
						options);  // 将要使用的图片属性 
				System.out.println("照片地址: "+picURL);
				// 网络图片加载器 局部 imageLoader  end
			
			return view;
		}
		
	}
	
	
	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("resultCode是："+resultCode);
        // resultCode 0 is RESULT_CANCELED; mapping it to request code 0 makes a cancelled return
        // reload the same way as any other.
        if(resultCode==0){
            requestCode=0; //结果为0(RESULT_CANCELED)，即用户取消了操作
        }
        switch (requestCode) {
		    case 0 :
		    	// Reloading picks up the order's new state, which can hide the buttons if it no
		    	// longer ends with "new".
		    	FIRSTLOAD();
		        break;
        }
    }
     
}
