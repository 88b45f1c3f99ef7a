/*
 * Shows the goods of one category, identified by good_sid, as a pull-to-refresh list, and lets the
 * user add, edit and delete goods. Each load runs getData on a worker thread, which posts the
 * category id and parses the JSON reply into row maps and the shared hminfo map. The handler then
 * runs on the main thread, copies the rows into listItem (the list the adapter reads directly) and
 * switches between the waiting, empty and list views. A successful add or delete, and every return
 * from the edit screen, end by calling FIRSTLOAD again, so the list is always refetched whole
 * rather than patched locally.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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

/**
 * Implements the list's pull listener so the list view calls onRefresh and onLoadMore back into
 * this activity.
 */
public class P3_fsetting_zzmallsortgoodslist extends Activity implements
		Common_zztautoListView.IXListViewListener {
	private List<ScanResult> list; //抓取的热点信息列表
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	private TextView addnew_Btn;
    private GifView zz_loading; 
	private LinearLayout waitting_Layout;
	private LinearLayout contain_Layout;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	//提示信息显示
	private TextView loading_tip;
	private TextView waitting_text;
	private Button return_backBtn;
	private TextView show_Title;
	private GifView list_loading;
	/**
	 * The three load modes travel as msg.what from Do_LoadData to the handler: 1 and 2 replace the
	 * rows, 3 appends to them.
	 */
	static final int FIRSTLOAD=1;
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;
	/**
	 * Result code that, in onActivityResult, makes a return from the edit screen reload the list;
	 * it equals 0, the value Android uses for RESULT_CANCELED.
	 */
	private final int  ONLY_RETURN=0;
	private AlertDialog processDialog = null;
	AlertDialog dialog =null;
	/**
	 * The adapter holds this same instance, so the handler's clear and addAll followed by
	 * notifyDataSetChanged is what refreshes the rows; only main-thread code touches it.
	 */
	public ArrayList<HashMap<String,Object>> listItem = new ArrayList<HashMap<String,Object >>();//用于显示zz_listview的arraylist型数据源
	String good_sid,my_uid="0";
	GlobalData gdata;
	/**
	 * Written by getData on the worker thread and read by the handler after the message arrives:
	 * good_sortname becomes the title, and res_str equal to yes reveals the content while anything
	 * else shows the retry screen.
	 */
	private HashMap<String,String>  hminfo=new HashMap<String,String> ();
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.p3_fsetting_zzmallsortgoodslist);

        
        // The launching intent must carry extras holding good_sid; getExtras returns null
        // otherwise and this line throws. The id is sent with every load, add and delete.
        good_sid=this.getIntent().getExtras().getString("good_sid");
        gdata=(GlobalData) this.getApplicationContext();
    	my_uid=gdata.getuid()+"";
    	
  	    return_backBtn=(Button)findViewById(R.id.return_backBtn);
  	   return_backBtn.setOnClickListener(new View.OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				finish();
  			}
  		});
  	   System.out.println("进到翻译结果页面2……");
  	                 
	   
  	 addnew_Btn=(TextView)findViewById(R.id.addnew_Btn);
	 addnew_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    add_newgood();
			}
		});
	 
       mListView=(Common_zztautoListView)findViewById(R.id.this_listview);
       mListView.ShowMode=2;
      
       zz_loading=(GifView) findViewById(R.id.zz_loading);
 	   contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
 	   waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
 	   waitting_text=(TextView)findViewById(R.id.waitting_text);
 	   
   	   zz_loading.setMovieResource(R.drawable.zz_waitting);
 	   waitting_text.setText("正在获取数据......");
 	   // Until the first handler message arrives, only the waiting screen is visible;
 	   // handleMessage reveals contain_Layout when res_str is yes.
 	   contain_Layout.setVisibility(View.GONE);
 	   waitting_Layout.setVisibility(View.VISIBLE);
 	  
 	  // Tapping the waiting screen retries after a failure; it stays visible until handleMessage
 	  // hides it.
 	  waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
		  	   waitting_text.setText("正在获取数据......");
		  	  FIRSTLOAD();
			}
		});
 	   
 	   show_Title=(TextView)findViewById(R.id.show_Title);
 	   
 	   // Tapping the title also forces a full reload, first bringing back the waiting screen that
 	   // covers the content.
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
 	   
 	   
        listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
        tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
    	   loading_tip= ((TextView)findViewById(R.id.loading_tip));
    	   
    	   loading_tip.setText("正在获取翻译数据……");
    	   list_loading=(GifView) findViewById(R.id.list_loading);
    	   list_loading.setMovieResource(R.drawable.zz_waitting);
    	      // Inner placeholder inside the content, shown while loading and when a load returns
    	      // no rows; handleMessage swaps it for the list once rows exist.
    	      listcontainer_LinearLayout.setVisibility(View.GONE);
    	      tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
    	      
    	      tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				 loading_tip.setText("正在获取翻译数据……");
    	  	     list_loading.setMovieResource(R.drawable.zz_waitting);
    	  	     
  				 FIRSTLOAD();
  			}
  		});
    	      
    	      adapter = new ComonListViewAdapter(this, listItem);//数据源和适配器相绑定                        
          mListView.setAdapter(adapter);//适配器和zz_listview相绑定  
          
          String[] headerCondition={"1","2","3","100","200","300","400","500","600"};//数组是的顺序即头部radio和选择的位置关系
  		String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
  		 // LinkedHashMap keeps insertion order, so the nth entry lines up with the nth header
  		 // radio as the array comment requires; a plain HashMap would lose that mapping.
  		 LinkedHashMap<String, String> inputheadlist=new LinkedHashMap<String, String>();
  		for(int i=0;i<headerCondition.length;i++)
  		{
  		   inputheadlist.put(headerCondition[i], headerConditionShow[i]);
  		}
  		
  		String[] footerCondition={"10","20","30","40"};//数组是的顺序即尾部radio和选择的位置关系
  		String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
  		 LinkedHashMap<String, String> inputfootlist=new LinkedHashMap<String, String>();
  		for(int i=0;i<footerCondition.length;i++)
  		{
  		   inputfootlist.put(footerCondition[i], footerConditionShow[i]);
  		}
  	
          // The chosen header condition is read back in handleMessage through GetHeadCondition but
          // only logged; the load request never sends it.
          mListView.setRefreshCondition(inputheadlist);
         mListView.setLoadCondition(inputfootlist);
          
          mListView.setXListViewListener(this);//为当前的zz_listview添加刷新和加载的监听器
         
          //设置item的短按和长按监听器
          mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
       	   
      		@Override
      		public void onItemClick(AdapterView<?> parent, View view, int position,
      				long id) {
      			// 跳过头部和尾部
      			if(position!=0&&position!=listItem.size()+1)
      			{
      				// The row's its_id TextView, filled by the adapter, is the only link from a
      				// clicked row to its record, so the row layout must keep that view.
      				String gid=((TextView)view.findViewById(R.id.its_id)).getText().toString();
   			
      			  Intent intent=new Intent();
            	  intent.setClass(P3_fsetting_zzmallsortgoodslist.this, P3_fsetting_zzmallsortgoodedit.class);
            	  
            	  Bundle bundle = new Bundle();
					bundle.putString("gid", gid);
					intent.putExtras(bundle);
            	  
					// Request code 0 lets onActivityResult treat every return as ONLY_RETURN and
					// reload.
					P3_fsetting_zzmallsortgoodslist.this.startActivityForResult(intent, 0);
      			}
      		}
      	});
          
          mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

  			@Override
  			public boolean onItemLongClick(AdapterView<?> parent, View view,
  					int position, long id) {
  				// 跳过头部和尾部
  				if(position==0||position==listItem.size()+1) return false;
  				// The dialog is shown before its window content is replaced, because AlertDialog
  				// installs its own layout when first shown and would otherwise overwrite the
  				// custom menu.
  				dialog = new AlertDialog.Builder(P3_fsetting_zzmallsortgoodslist.this).create();
  				  dialog.setCancelable(true);
  				  dialog.show();
  				  Window window = dialog.getWindow();
  				window.setContentView(R.layout.common_fourlinesmenu);
	   			
	   			  LinearLayout fourlinesmenu_LinearLayout1=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
	   			  TextView menu_tv1=(TextView)dialog.getWindow().findViewById(R.id.menu_tv1);
	   		      LinearLayout fourlinesmenu_LinearLayout2=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
	   			  TextView menu_tv2=(TextView)dialog.getWindow().findViewById(R.id.menu_tv2);
	   			  LinearLayout fourlinesmenu_LinearLayout3=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
	   			  TextView menu_tv3=(TextView)dialog.getWindow().findViewById(R.id.menu_tv3);
	   			  LinearLayout fourlinesmenu_LinearLayout4=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
	   			  TextView menu_tv4=(TextView)dialog.getWindow().findViewById(R.id.menu_tv4);
	   			
	   			
	   			 // Only the first of the four menu rows is used, as the delete entry.
	   			 fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
	   			 menu_tv1.setText("删除");
	   			 fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
	   			 
	   			fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
	   			
	   			 fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
	   			 
	   			
	   			 // Captured as final so the menu click deletes the record of the row that was
	   			 // long-pressed.
	   			 final String list_id=((TextView)view.findViewById(R.id.its_id)).getText().toString();	
	   			
	   			 fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {
	   				
	   				@Override
	   				public void onClick(View v) {
	   					dialog.dismiss();
	   					// The dialog closes first; the delete request runs asynchronously and
	   					// reloads the list only if the server answers yes.
	   					Del_thisone(list_id);
	   				}
	   			});
	   			 
  				// Returning true consumes the long press, so the short-click listener does not
  				// also open the editor.
  				return true;
  			}
  		});
         
          // Initial load; its result also decides whether the waiting screen gives way to the
          // content.
          FIRSTLOAD();//这就第一次刷新即加载  
          System.out.println("进到翻译结果页面4……");
      	
      }  

	@Override
	public void onRefresh() {
		// A pull on the header refetches the whole list through the same request as a first load.
		NEWREFRESH();
		
	}

	@Override
	public void onLoadMore() {
		
		
	}



	/**
	 * Thin wrappers that tag a load with its mode; getData sends the same request in every mode,
	 * and the mode only changes how the handler merges rows.
	 */
	private void FIRSTLOAD() {
    	    Do_LoadData(FIRSTLOAD);
    }
    private void NEWREFRESH() {
    	  Do_LoadData(NEWREFRESH);
    }
    private void MORELOAD() {
  	  Do_LoadData(MORELOAD);
   }
  
   
    
    private void Do_LoadData(final int what) {
		  // getData blocks on HTTP, so it runs on a new thread; only the handler, which runs on
		  // the main thread, touches views and listItem.
		  new Thread(new Runnable() {
			  @Override
			  public void run() {
				  
				  
				  try {           
					  // A fixed 700 ms pause before each request; an interruption is only logged
					  // and the request still runs.
					  Thread.sleep(700);
				   } catch (InterruptedException e) {
					   e.printStackTrace();
					} 

					  Message msg = handler.obtainMessage();
					  msg.what=what;
					  // getData always returns a list, which is empty when the request or parsing
					  // fails, so the handler never receives a null obj.
					  msg.obj=getData(what);
					  handler.sendMessage(msg);
				  }
			  }).start();
		}
    
    
    

    public ArrayList<HashMap<String,Object>> getData(final int what)
{
	     ArrayList<HashMap<String,Object>> resultlist=new ArrayList<HashMap<String,Object>>();
     	
     	String results="";
 		String target="http://www.app-backend.example/app/p3/myfsettings/zzmall/php/get_sortgoodslist.php";
 		System.out.println(target);
 		System.out.println("路径正确");
         HttpPost httpRequest =new HttpPost(target);
         
         List <NameValuePair> params = new ArrayList<NameValuePair>();
         // The only request field is good_sid, form-encoded as the POST body.
         params.add(new BasicNameValuePair("good_sid",good_sid));
         
           
               try {     
                       
                       //发出HTTP request 
                       httpRequest.setEntity(new UrlEncodedFormEntity(params));
                       //取得HTTP response   
                       HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);  
                       HttpEntity entity = httpResponse.getEntity();
                        InputStream inputStream = entity.getContent();
                        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
      		    System.out.println("6"); 

                       //若状态码为200 ok 
                       if(httpResponse.getStatusLine().getStatusCode()==200)  
                       {  
                    	   System.out.println("get message"); 
      		    
                           //取出响应字符串  
                           String strResult;
                           while ((strResult = br.readLine()) != null) 
          		         {
          		        	 
          		        	results+=strResult;
          		         }
                         // readLine drops line breaks, so the lines are joined with nothing
                         // between them, and the whole body is URL-decoded before JSON parsing.
                         results= URLDecoder.decode(results, "utf-8");
                         System.out.println("番译返回取值结果 "+results); 
                              
                       }  
               } catch (Exception e) {  
                 
                   e.printStackTrace();  
               }  
           	
           	
				  try {
						  // Expects an object whose lists and infos fields hold arrays; each is
						  // read as a string and parsed again as a JSONArray.
						  JSONObject jsonObject = new JSONObject(results);
						   String list_response = jsonObject .getString("lists");
						   String info_response = jsonObject .getString("infos");
				           
				            JSONArray listJsonArray= new JSONArray(list_response);
				           System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
				            JSONObject myjObject=null;
                           for(int i=0;i<listJsonArray.length();i++)
				           {
				               // Every row must carry its_title, its_desc, its_id and
				               // its_iconpicurl; a missing key throws and ends the loop, keeping
				               // the rows parsed so far.
				               myjObject=listJsonArray.getJSONObject(i);
				             HashMap<String,Object> map = new HashMap<String,Object>();
				             
				             map.put("its_title", myjObject.getString("its_title"));
				             map.put("its_desc", myjObject.getString("its_desc"));
				             map.put("its_id", myjObject.getString("its_id"));
				             map.put("its_iconpicurl", myjObject.getString("its_iconpicurl"));
				             
				             
				             resultlist.add(map);
				           }
                           
				            JSONArray infoJsonArray= new JSONArray(info_response);
						  // Only the first infos entry is used; it supplies the title and the
						  // success flag.
						  JSONObject infoObject = infoJsonArray.getJSONObject(0);
						 
						  hminfo.put("good_sortname", infoObject.getString("good_sortname"));
						 hminfo.put("res_str", infoObject.getString("res_str"));
					             
					            	return resultlist;
					             
						    
					} catch (JSONException e) {
						e.printStackTrace();
						// Any parse failure, including the empty body left by a failed request,
						// marks the load as failed; good_sortname keeps whatever an earlier load
						// set, or stays absent on the first load.
						hminfo.put("res_str", "no");
						      
					}
				  
                 return resultlist;    
                        
}

    
    /*
     * 
     * 添加
     */
private void add_newgood()
{
	    String url="http://www.app-backend.example/app/p3/myfsettings/zzmall/php/addnew_good.php";
	     
         // Sends the user id and category id; the reply is expected as a JSON array whose first
         // object's res_str is yes on success.
         AjaxParams params=new AjaxParams();
          params.put("my_uid", my_uid);
          params.put("good_sid",good_sid);
          FinalHttp fh=new FinalHttp();
          fh.post(url,params,new AjaxCallBack<String>(){
         @Override
         public void onStart()
         {
         	System.out.println("开始匹配帐户密码……");
         }
         @Override
         public void onSuccess(String t)
         {
         	System.out.println("提交成功……");
         	System.out.println(t);
         	
         	System.out.println("1111");
         	try {
          		JSONArray   result2 = new JSONArray(t);
          		JSONObject jsonObject_new=result2.getJSONObject(0);
          		 if(jsonObject_new.getString("res_str").equals("yes"))
	             {
	   			  // On success the list is refetched from the server rather than a row being
	   			  // inserted locally.
	   			  FIRSTLOAD();
	             	Toast.makeText(P3_fsetting_zzmallsortgoodslist.this, "添加数据成功!", Toast.LENGTH_SHORT).show();
	             	
	             }
	   		       else
	   		   	{ 
	   		    	Toast.makeText(P3_fsetting_zzmallsortgoodslist.this, "添加数据失败!", Toast.LENGTH_SHORT).show();
	   		   	}
	          			}
	          catch (JSONException e) {
	        	  // A malformed reply is reported the same way as a refusal or a network failure.
	        	  Toast.makeText(P3_fsetting_zzmallsortgoodslist.this, "添加数据失败!", Toast.LENGTH_SHORT).show();
	   				}
          	
          	
         }
         @Override
         public void onFailure(Throwable t,int errorNo,String strMsg)
         {
        	 Toast.makeText(P3_fsetting_zzmallsortgoodslist.this, "添加数据失败!", Toast.LENGTH_SHORT).show();
         }
          });
         
}

private void Del_thisone(String list_id)
{
	    String url="http://www.app-backend.example/app/p3/myfsettings/zzmall/php/delthis_good.php";
	     
	    
        AjaxParams params=new AjaxParams();
         // The record is identified by both the category id and the its_id read from the
         // long-pressed row.
         params.put("good_sid",good_sid);
         params.put("its_id", list_id);
  
        FinalHttp fh=new FinalHttp();
         fh.post(url,params,new AjaxCallBack<String>(){
        @Override
        public void onStart()
        {
        	System.out.println("开始匹配帐户密码……");
        }
        @Override
        public void onSuccess(String t)
        {
        	
        	try {
         		JSONArray   result2 = new JSONArray(t);
         		JSONObject jsonObject_new=result2.getJSONObject(0);
         		 if(jsonObject_new.getString("res_str").equals("yes"))
	             {
	   			  // As with adding, a successful delete refetches the whole list instead of
	   			  // removing the row locally.
	   			  FIRSTLOAD();
	             	Toast.makeText(P3_fsetting_zzmallsortgoodslist.this, "删除数据成功!", Toast.LENGTH_SHORT).show();
	             	
	             }
	   		       else
	   		   	{ 	
	   		       Toast.makeText(P3_fsetting_zzmallsortgoodslist.this, "删除数据失败!", Toast.LENGTH_SHORT).show();
	   		   	}
	          
          }
  	      catch (JSONException e) {
  	    	Toast.makeText(P3_fsetting_zzmallsortgoodslist.this, "删除数据失败!", Toast.LENGTH_SHORT).show();
  				}
         
        }
        @Override
        public void onFailure(Throwable t,int errorNo,String strMsg)
        {
        	Toast.makeText(P3_fsetting_zzmallsortgoodslist.this, "删除数据失败!", Toast.LENGTH_SHORT).show();
        }
         });
        
        
}

    

    //响应handler
	 private Handler handler = new Handler() {		
			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {// handle message
				
				// The worker always sends a list, so this cast yields a non-null ArrayList.
				ArrayList<HashMap<String,Object>> result=(ArrayList<HashMap<String,Object>>)msg.obj;
	    		// Read only for logging; it does not change what is shown.
	    		int temp=mListView.GetHeadCondition();
	    	    Log.e("设定的头部条件=", temp+"");
	    	    
	    		
	    		  switch (msg.what) 
	    	      {
	    	      // FIRSTLOAD and NEWREFRESH both replace all rows with the fetched ones, while
	    	      // MORELOAD appends them.
	    	      case FIRSTLOAD: 
	    	    	
       	      	listItem.clear();// 首先清空原有内容
       	      		System.out.println("成功回调函数");
   				//重新加载数据到ArrayList
   				  listItem.addAll(result);
  
   				//页脚显示
        	      		mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
	  
	    	      adapter.notifyDataSetChanged();	
	    	        // Ends the list view's pull-refresh state in every mode, even when the load
	    	        // failed.
	    	        mListView.stopRefresh();
	    	        break;
	    	      case NEWREFRESH: 
	    	    	
        	      	listItem.clear();// 首先清空原有内容
        	      		System.out.println("成功回调函数");
    				//重新加载数据到ArrayList
    				  listItem.addAll(result);
   
    				//页脚显示
         	      		mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
 	  
 	    	      adapter.notifyDataSetChanged();	
 	    	        mListView.stopRefresh();
	    	        break;
	    	      case MORELOAD: 
	    	    	
        	      
        	      		System.out.println("成功回调函数");
    				//重新加载数据到ArrayList
    				  listItem.addAll(result);
   
    				
        	      		mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
	  
	    	      adapter.notifyDataSetChanged();	
	    	        mListView.stopRefresh();
	    	        break;
	
	    	      default:
	  					break;
	    	      }
	    	      
	    		  // An empty result, including a failed load, shows the inner placeholder with a
	    		  // different image; tapping it retries.
	    		  if(listItem.size()==0)
	    		  {
	    	        	   list_loading.setMovieResource(R.drawable.zz_sunface);	
	       	    	   listcontainer_LinearLayout.setVisibility(View.GONE);
	       	    	   tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
	       	    	   
	       	    	   loading_tip.setText("暂时没有翻译数据");
	    		  }
	    		  else
	    			{  
	    				 
	    				 listcontainer_LinearLayout.setVisibility(View.VISIBLE);
	    	    	      tipcontainer_LinearLayout.setVisibility(View.GONE);
	    			}
	    	    	 
	    		 
	    		 // Runs after the row handling, so a failed load shows the retry screen over
	    		 // whatever the list now holds.
	    		 show_Title.setText(hminfo.get("good_sortname"));
	    		// res_str decides the outer screen independently of the row count: yes with zero
	    		// rows shows the content with the empty placeholder inside.
	    		if(hminfo.get("res_str").equals("yes"))
	    		{
	    	     contain_Layout.setVisibility(View.VISIBLE);
	    		 waitting_Layout.setVisibility(View.GONE);
	    		 
	    		}
	    		 else
	    		 {
	    			 zz_loading.setMovieResource(R.drawable.zz_failure);
	    			 waitting_text.setText("获取数据失败,点击再次尝试");
	    			 contain_Layout.setVisibility(View.GONE);
	    			 waitting_Layout.setVisibility(View.VISIBLE);
	    		 }
	    	      
	    	
	    };
			};
			
		/**
		 * Renders the rows of the shared listItem; each row shows a title, a description, an icon
		 * and the record id, which the click handlers read back from the row view.
		 */
		public class ComonListViewAdapter extends BaseAdapter
		{
			
	     private ArrayList<HashMap<String,Object>> listItem;
	     private Context context;
	    //图片显示器
		public ImageLoader  imageLoader;
		DisplayImageOptions options;
		public ComonListViewAdapter(Context context,ArrayList<HashMap<String,Object>> listItem)
		{
        	
			 this.listItem=listItem;
			 this.context=context;	
			 // ImageLoader is a process-wide singleton, configured here with defaults whenever an
			 // adapter is built.
			 imageLoader=ImageLoader.getInstance();
		       imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		       
		         // Images show a loading animation, fall back to a default icon for an empty or
		         // failing URL, are cached in memory and on disk, and are drawn with corners
		         // rounded by 20 pixels.
		         options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zz_waitting) // 在ImageView加载过程中显示图片
			.showImageForEmptyUri(R.drawable.common_headicon) // image连接地址为空时
			.showImageOnFail(R.drawable.common_headicon) // image加载失败
			.cacheInMemory(true) // 加载图片时会在内存中加载缓存
			.cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20)) // 设置用户加载图片task(这里是圆角图片显示)
			.build();
		}
		
		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call without reusing convertView; each map must hold
			// the four keys getData fills in, or toString throws.
			final HashMap<String,Object> map=listItem.get(position);
			LayoutInflater inflater=LayoutInflater.from(context);
			 View view =inflater.inflate(R.layout.p3_fsetting_zzmallsortgoodslistitem, null);
		       
			 TextView when_text=((TextView)view.findViewById(R.id.its_title));
			 when_text.setText(map.get("its_title").toString());
			 
			 when_text=((TextView)view.findViewById(R.id.its_desc));
			 when_text.setText(map.get("its_desc").toString());
			 
			 when_text=((TextView)view.findViewById(R.id.its_id));
			 when_text.setText(map.get("its_id").toString());
			   
			 // its_iconpicurl is a path relative to the backend's app directory and is appended to
			 // that base to form the image address.
			 String picURL="http://www.app-backend.example/app/"+map.get("its_iconpicurl").toString();
	            ImageView its_icon=(ImageView) view.findViewById(R.id.its_icon);
	            
	            imageLoader.displayImage(picURL, its_icon, options);
		       return view;
		}}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			super.onActivityResult(requestCode, resultCode, data);
			System.out.println("resultCode是："+resultCode);
			// A result code equal to ONLY_RETURN forces that branch, and since the editor is
			// started with request code 0, every return lands there too; for example, resultCode
			// -1 keeps requestCode 0.
			requestCode=resultCode==ONLY_RETURN?ONLY_RETURN:requestCode;
			switch (requestCode)
	        {
	        
	        case ONLY_RETURN: 
	        	System.out.println("啥也不干");
	        	
	        	     // Reloads so that changes made in the editor show up in the list.
	        	     FIRSTLOAD();
	        	  
			        break;
			        
	        	 default:
					break;
			}
} 
}
