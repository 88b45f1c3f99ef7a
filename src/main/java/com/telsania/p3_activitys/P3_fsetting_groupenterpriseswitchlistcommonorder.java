/*
 * Loads a list of service items for the given its_id and its_type from a server, shows them in a
 * draggable list, and posts their order back when the save button is tapped. onCreate reads the
 * intent extras, shows the waiting and tip areas, and calls FIRSTLOAD. That starts a worker thread
 * which calls getData (a blocking POST, then JSON parsing into listItem-style maps plus status
 * flags in hminfo) and passes the result to handler on the main thread. The handler refills
 * listItem, notifies the adapter and switches between content, empty-list and failure views.
 * saveorder turns the current order of listItem into a string, shows a modal dialog and posts the
 * string asynchronously, dismissing the dialog in every callback.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.p3_activitys.draglist.adapter.DragListAdapter;
import com.telsania.p3_activitys.draglist.list.DragListView;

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

public class P3_fsetting_groupenterpriseswitchlistcommonorder extends Activity {
	private DragListAdapter adapter;
	 
	private DragListView dListView;
	
	private Button return_backBtn;
	private ImageView saveorder_Btn;
	
	private AlertDialog processDialog=null;
	
	/**
	 * Copied from the intent extras in onCreate and sent to the server as main_id and its_type on
	 * every load.
	 */
	String its_id,its_type;
	
	/**
	 * Written by getData on the worker thread and read by the handler after each load: title_show
	 * sets the title, and res_str ("yes" or "no") decides whether the content or the failure view
	 * is shown.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
    /**
     * Rows for the list; each map carries item_id and the service fields. saveorder reads the item
     * order from this list, so its order is what gets saved.
     */
    public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    
	//一开始加载
	static final int FIRSTLOAD = 1;
	
	/**
	 * Assigned in the instance initializer near the end of the class, which runs before onCreate,
	 * so it already exists when the worker thread posts to it.
	 */
	private Handler handler;
	private TextView show_Title;
	//控件定义
	//waitting 页面
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private GifView zz_loading;
	//list提示区域
	LinearLayout tipcontainer_LinearLayout;
	LinearLayout listcontainer_LinearLayout;
	private GifView  list_loading;
	private TextView loading_tip;
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState ); 
		setContentView(R.layout.p3_fsetting_groupenterpriseswitchlistcommonorder);
		//取得上一页 接受到的传值
		 Bundle bundle = this.getIntent().getExtras();   
	        its_id=bundle.getString("its_id");
	        its_type=bundle.getString("its_type");
        
		dListView = (DragListView) findViewById(R.id.order_listview);
	 
		// listItem is still empty here; the handler fills it in place after the first load.
		adapter = new DragListAdapter(this,listItem);
		dListView.setAdapter(adapter);
		
		this.return_backBtn = (Button) this.findViewById(R.id.return_backBtn); 
		
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();	
				// Closes without calling setResult, unlike the back-key path in onKeyDown, which
				// sets result 0.
				finish(); 
			}
		});
		
		this.saveorder_Btn = (ImageView) this.findViewById(R.id.saveorder_Btn); 		
		this.saveorder_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 //执行排序更新
				saveorder();
			}
		}); 
		
		//页面 整体控制区域
		this.zz_loading = (GifView) this
				.findViewById(R.id.zz_loading);
		this.contain_Layout = (LinearLayout) this
				.findViewById(R.id.contain_Layout);
		this.waitting_Layout = (LinearLayout) this
				.findViewById(R.id.waitting_Layout);
		this.waitting_text = (TextView) this
				.findViewById(R.id.waitting_text);
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		this.waitting_text.setText("正在获取数据......");
		// Content stays hidden behind the waiting layout until the handler sees res_str equal to
		// "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failed load the handler shows a retry prompt here, so tapping this layout starts
		// another load.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				 FIRSTLOAD();
			}
		});
		
		this.show_Title = (TextView) this.findViewById(R.id.show_Title);
		// Tapping the title hides the content again and reloads from scratch.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});

		
			 //页面整体 情况
		this.listcontainer_LinearLayout = (LinearLayout) this.findViewById(R.id.listcontainer_LinearLayout);
		this.tipcontainer_LinearLayout = (LinearLayout) this.findViewById(R.id.tipcontainer_LinearLayout);
		
		this.loading_tip = (TextView) this.findViewById(R.id.loading_tip);
		this.loading_tip.setText("正在获取数据……");
		this.list_loading = (GifView) this.findViewById(R.id.list_loading);
		this.list_loading.setMovieResource(R.drawable.zz_waitting);
		// The list area stays hidden until the handler receives at least one item.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			 	 loading_tip.setText("正在获取数据……");
				  list_loading.setMovieResource(R.drawable.zz_waitting);
				  FIRSTLOAD();
			}
		});
	
        //调用信息 更新
        FIRSTLOAD();   
	}
    
    
    /**
     * Only the first back-key event (repeat count 0) is handled: it finishes with result code 0
     * and returns true. Any other key, or a repeated back event, goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            setResult(0, intent);   
            finish();
        }else{
        	flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    
    //分离页面联动控制
    private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}
    
    //分离多线程 后台无卡顿加载
    private void Do_LoadData(final int what) {
		
		// Each call starts a new thread, so several taps can run several loads at once; each one
		// replaces listItem when its message arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
	 			
				try {
					// Waits 700 ms before the request; an interruption is only logged, and the
					// load still goes ahead.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				 
				// getData runs on this worker thread. Only handleMessage, on the handler's thread,
				// touches the views.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
		
	}
    
	//页面获取 信息方法
	public ArrayList<HashMap<String, Object>> getData(int what){
 		// Stays "" if the request throws or the status is not 200. new JSONObject("") then throws,
 		// which sets res_str to "no" and returns an empty list.
 		String results = "";
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
	    //连接 回组获取结果
		String target = "http://www.location-service.example/zzt/p3/php/fsetting/enterprise/publish_getserviceslist.php";		
		System.out.println(target);	    
 
        HttpPost httpRequest =new HttpPost(target);  
        List <NameValuePair> params=new ArrayList<NameValuePair>();
        
        params.add(new BasicNameValuePair("main_id", its_id));
        params.add(new BasicNameValuePair("its_type", its_type));
         
        System.out.println("翻译传入参数");
         
		        System.out.println("获取操作状态值");
		        try
		        {
		            //发出HTTP请求  
		            httpRequest.setEntity(new UrlEncodedFormEntity(params)); 
		            HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest); 
		            //取得返回的数据  
		            HttpEntity entity = httpResponse.getEntity(); 
		            //传递返回值
		            InputStream inputStream = entity.getContent();
		            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8")); 
		            
		            System.out.println("6");
		            String line = "";
		            // The body is read only on HTTP 200. Other statuses leave results empty and
		            // fall into the JSON failure path.
		            if(httpResponse.getStatusLine().getStatusCode()==200)
		            {
		                System.out.println("get message");
		                 //取得返回的字符串    
	                   while ((line = br.readLine()) != null) {
	                	   // Lines are joined without newlines, which JSON parsing does not need.
	                	   results+=line;
	                    }
	                   
	                    //URIDcode 解码传值内容
	                   results=URLDecoder.decode(results, "utf-8");
	                  
	                        System.out.println("番译返回取值结果 " + results);
		            	
		            }  
		           
		        }catch(Exception e){
		            e.printStackTrace();  
		        } 
	  

		try {  
			// Expects an object with "lists" and "infos". Each value is read as a string and then
			// parsed again as a JSON array.
			JSONObject jsonObject = new JSONObject(results);  
			
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos"); 

			//数据内容
		        JSONArray listJsonArray= new JSONArray(list_response);
			    System.out.println("结果长度listJsonArray.length()="+listJsonArray.length()); 
			    
				 // Every element must have all eight keys. A missing key throws out of the loop,
				 // but rows already added stay in resultlist and are returned together with
				 // res_str "no".
				 for(int i=0;i<listJsonArray.length();i++){
					JSONObject myjObject = listJsonArray.getJSONObject(i);
					 
	                HashMap<String, Object> map = new HashMap<String, Object>();
	                map.put("its_type", myjObject.getString("its_type"));
	                map.put("item_id",  myjObject.getString("item_id"));
	                map.put("service_name",  myjObject.getString("service_name"));
	                map.put("service_price", myjObject.getString("service_price"));
	                map.put("service_icon", myjObject.getString("service_icon"));
	                map.put("service_state", myjObject.getString("service_state"));
	                // The server's service_statestr value is stored under the key service_showstr.
	                map.put("service_showstr", myjObject.getString("service_statestr"));
	                map.put("service_iconstate", myjObject.getString("service_iconstate"));
	                 
	                resultlist.add(map);  
		      
				 }
				 
				  
			         JSONArray  infoJsonArray= new JSONArray(info_response);
			         // infos must hold at least one element, otherwise this throws and the load
			         // counts as failed, even though the list was parsed.
			         JSONObject infojObject = infoJsonArray.getJSONObject(0);

			        //Message回传
			         //标题栏
			         hminfo.put("title_show", "服务条目排序");
			         hminfo.put("res_str", "yes");
 
        } catch (JSONException e) {
             e.printStackTrace();
             //数据加载失败
             hminfo.put("res_str", "no");
	         hminfo.put("title_show", "服务条目排序");
	          
        }   
	   
		// Returned in every case: full on success, and empty or partial on failure.
		return resultlist;
	}
    
	 
    
    public void saveorder()
    {
   
    	 // Builds "item_id,index;" for each row in list order. For example, ids 7, 3, 9 give
    	 // "7,0;3,1;9,2;". An empty list posts "".
    	 String sqlappend="";
    	 for (int i = 0; i < listItem.size(); i++) {

 	    	HashMap<String, Object> hashmap = new HashMap<String, Object>();
 	    
 	       //获取重新排序的每条服务信息
 	         String item_id= listItem.get(i).get("item_id").toString();

 		      sqlappend+=item_id+","+i+";";
 	    }
    	 
         
         Log.e("sqlappend", sqlappend);
         
         //等待加载 执行
         processDialog = new AlertDialog.Builder(this).create();
         // The dialog cannot be cancelled by the user, so it stays up until one of the callbacks
         // below dismisses it.
         processDialog.setCancelable(false); 
         processDialog.show();
         processDialog.getWindow().setContentView(R.layout.common_processdialog);
         //waitting相关操作
         GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
         process_GIF.setMovieResource(R.drawable.zz_waitting);
         TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
         processtext_TV.setText("正在保存排序……");
         
         //执行服务器连接确认
         //连接 回组获取结果
    		String url = "http://www.location-service.example/zzt/p3/php/fsetting/enterprise/update_saveorder.php";		
    		System.out.println(url);
     	     
    	AjaxParams params = new AjaxParams();
    	params.put("sqlappend",sqlappend); 
    	
          
    	System.out.println("参数压入完成……");
  		 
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
          		
          		try
				{
          			// The reply must be a JSON array whose first object has res_str. Any other
          			// shape lands in the catch block and shows the failure toast.
          			JSONArray returnJsonArray= new JSONArray(t);
          			JSONObject jsonReturn = returnJsonArray.getJSONObject(0);  
          			
          	 		String res_str=jsonReturn.getString("res_str");
          	 		
          	 		if(res_str.equals("yes"))
          	 		{
          	 			 //结束
    		        	 processDialog.dismiss();
    		        	 Toast.makeText(P3_fsetting_groupenterpriseswitchlistcommonorder.this, "保存排序成功!", 1000).show();
          	 		}
          	 		else
          	 		{
          	 			//结束
    		        	 processDialog.dismiss();
    		        	 Toast.makeText(P3_fsetting_groupenterpriseswitchlistcommonorder.this, "保存排序失败!", 1000).show();
          	 		}
          	 		 
          	 		 
				} catch (JSONException e) {
					//结束
		        	 processDialog.dismiss();
					 Toast.makeText(P3_fsetting_groupenterpriseswitchlistcommonorder.this, "保存排序失败!", 1000).show();
				}
          	  
          		 
              }

              // Network or HTTP errors also dismiss the dialog and show the same failure toast, so
              // the dialog is always closed.
              @Override
              public void onFailure(Throwable t, int errorNo, String strMsg) {
            	//结束
	        	 processDialog.dismiss();
  			     Toast.makeText(P3_fsetting_groupenterpriseswitchlistcommonorder.this, "保存排序失败!", 1000).show();
              }

      });
    	
    	 
    }
    
    
	 { 		
     	  // An instance initializer block. The Handler is built while the activity object is
     	  // constructed, and its messages are delivered on that thread.
     	  handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
		     
			      // msg.obj is always the list returned by getData, which is never null.
			      ArrayList<HashMap<String, Object>> result = ( ArrayList<HashMap<String, Object>>)msg.obj;
			             
		          switch (msg.what) {
				  case FIRSTLOAD:
					  
				        // Clearing and refilling keeps the same list object that was passed to the
				        // adapter in onCreate.
				        listItem.clear();
						System.out.println("成功回调函数");
						listItem.addAll(result);
					//设定adapter更新信息
					 adapter.notifyDataSetChanged();
		 			
					break;
				  
				  default:
					break;
				}   
		          
		          //没有数据的时候
		          if (listItem.size() == 0) {
		   			list_loading.setMovieResource(R.drawable.zz_sunface);
		   			listcontainer_LinearLayout.setVisibility(View.GONE);
		   			tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		   			loading_tip.setText("没有关注的标记数据");
		   		} else {
		   			listcontainer_LinearLayout.setVisibility(View.VISIBLE);
		   			tipcontainer_LinearLayout.setVisibility(View.GONE);
		   		}
		   
		         //设定标题
		         show_Title.setText(hminfo.get("title_show"));
		     
		         // getData sets res_str on both its success and failure paths before the message
		         // is sent, so this value is present whenever the handler runs.
		         if(hminfo.get("res_str").equals("yes"))
		         {
		        	 contain_Layout.setVisibility(View.VISIBLE);
		        	 waitting_Layout.setVisibility(View.GONE);
		         }
		         else
		         {
		        	 zz_loading.setMovieResource(R.drawable.zz_failure);
		        	 waitting_text.setText("获取数据失败,点击再次尝试");
		        	//控制页面
		 			contain_Layout.setVisibility(View.GONE);
		 			waitting_Layout.setVisibility(View.VISIBLE);
		         }
		       	
		}
	};
	};
    
}
