/*
 * Lists news items fetched from a server, opens one for editing on tap, deletes one after a
 * long-press confirmation, and creates one from the add button. Every list load goes through
 * Do_LoadData: a worker thread waits 700 ms, calls getData for a blocking POST and JSON parse, and
 * posts the result to handler. The handler runs on the main thread, refills listItem in place,
 * notifies the adapter and switches between the list container and the tip container. Adding and
 * deleting use FinalHttp callbacks, share the processDialog field for progress, and call FIRSTLOAD
 * on success so the list is fetched again.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.ShareConst;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IXListViewListener lets mListView call onRefresh on a pull-down and onLoadMore on a
 * pull-up once this activity registers itself in onCreate.
 */
public class P3_fsetting_rightsmanager_zznewsmanager extends Activity implements Common_zztautoListView.IXListViewListener{

	 private Common_zztautoListView mListView;
	 private TextView header_condition;
	 private TextView show_choiceaddress;
	 private TextView loading_tip;
	 /**
	  * The adapter holds the same ArrayList object as listItem, so listItem must only be mutated
	  * (clear/addAll) and never reassigned, or the adapter would keep drawing the old list.
	  */
	 private P3_fsetting_setpublish_zznewsAdapter adapter;  //自定义的适配器
	 LinearLayout listcontainer_LinearLayout;
	 LinearLayout tipcontainer_LinearLayout;
	 String wishing_sid;
	 String title;

	 private Button return_backBtn;
	 private Button addnew_Btn;
	 private TextView show_Title;
	 
	 private int requestCode;  
	 /**
	  * These codes serve both as the argument to Do_LoadData/getData and as Message.what, so the
	  * handler's switch matches on them; they must stay distinct.
	  */
	 final static int FIRSTLOAD=1;
	 final static int NEWREFRESH=2;
	 final static int MORELOAD=3;
 
	 /**
	  * Each map holds the keys news_title, news_keyword, news_addtime, news_state, nid and
	  * news_author copied as strings in getData; the adapter reads every key except news_state.
	  */
	 public ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();

	 /**
	  * Shared by add_news and Del_thisnews: each call overwrites it, and the delayed threads
	  * dismiss whatever dialog the field refers to when they wake.
	  */
	 private android.app.AlertDialog processDialog=null;
	 /**
	  * Rebuilt on every long-press to confirm deletion of the pressed row.
	  */
	 private android.app.AlertDialog tipDialog=null;
	 private android.app.AlertDialog myDialog=null;
	 
	 
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.p3_fsetting_rightsmanager_zznewsmanager);
	        header_condition=(TextView)findViewById(R.id.header_condition);
	        show_choiceaddress=(TextView)findViewById(R.id.show_choiceaddress);
	        
	        
	        return_backBtn=(Button)findViewById(R.id.return_backBtn);
	        return_backBtn.setOnClickListener(new  android.view.View.OnClickListener(){
	        	@Override
				public void onClick(View v) {	
					P3_fsetting_rightsmanager_zznewsmanager.this.finish();					
				}
	        });
	        
	        
	        addnew_Btn=(Button)findViewById(R.id.addnew_Btn);
	        addnew_Btn.setOnClickListener(new  android.view.View.OnClickListener(){
	        	@Override
				public void onClick(View v) {	
	        		add_news();				
				}
	        });
	        
	        
	        System.out.println("进到翻译结果页面2……");
	          mListView = (Common_zztautoListView)findViewById(R.id.common_zznewslistview);
	          mListView.ShowMode=1;
	        
	          listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
	          tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
	          loading_tip=(TextView)findViewById(R.id.loading_tip);
	          
	          // The list stays hidden and the tip area visible until the first result reaches the
	          // handler, which flips these two visibilities.
	          listcontainer_LinearLayout.setVisibility(View.GONE);   
	          tipcontainer_LinearLayout.setVisibility(View.VISIBLE); 
	          
	          // Tapping the tip area runs a full reload, so an empty or failed result can be
	          // retried by the user.
	          tipcontainer_LinearLayout.setOnClickListener(new android.view.View.OnClickListener(){
					public void onClick(View v) {
						FIRSTLOAD();
					}  	 
	              });
	          
	          System.out.println("进到翻译结果页面3……");
	          // The list is passed by reference; see the note on the adapter field about mutating
	          // it in place.
	          adapter = new P3_fsetting_setpublish_zznewsAdapter(this, listItem);
	          mListView.setAdapter(adapter);
	      	  
	      	  // Keys and display texts are paired by index, so both arrays must be the same length
	      	  // or the loop throws ArrayIndexOutOfBoundsException. LinkedHashMap keeps this order
	      	  // for the list view.
	      	  String [] headerCondition ={"1","2","3","500","1000","2000","5000","10000","30000"};
	      	  String [] headerConditionShow ={"往下拉……","使劲拉……","再使点劲……","500米范围内","1km范围内","2km范围内","5km范围内","10km范围内","30km范围内"};
	      	  LinkedHashMap<String,String> inputheadlist = new LinkedHashMap<String,String>();          	 
   	          for(int i=0;i<headerCondition.length;i++ ) inputheadlist.put(headerCondition[i],headerConditionShow[i]); 	  
	      	  
   	          
	        	  // Same index pairing as the header conditions, here for the pull-up footer.
	        	  String [] footerCondition ={"10","20","30","40"};
	      	  String [] footerConditionShow ={"再加载10个医院","再加载20个医院","再加载30个医院","再加载40个医院"};
	      	  LinkedHashMap<String,String> inputfootlist = new LinkedHashMap<String,String>();          	 
	      	  for(int i=0;i<footerCondition.length;i++ ) inputfootlist.put(footerCondition[i],footerConditionShow[i]); 	  
	      	  
	      	  
	      	  
	      	  mListView.setRefreshCondition(inputheadlist); 
	      	  mListView.setLoadCondition(inputfootlist); 
	      	  
	          mListView.setXListViewListener(P3_fsetting_rightsmanager_zznewsmanager.this);
	          
	          mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	  			@Override
	  			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
	  					long arg3) {
	  				// Position 0 is the header row and listItem.size()+1 the footer row; with 3
	  				// news items, positions 1 to 3 are news and 4 is the footer, so only 1 to 3
	  				// open the editor.
	  				if(arg2!=0 && arg2!=listItem.size()+1)
	  				{
		  				TextView view=(TextView) arg1.findViewById(R.id.wishing_title);
		  				TextView nid_text=(TextView) arg1.findViewById(R.id.nid);
		  				// The news number is read back from the row's nid TextView filled by
		  				// getView, which avoids converting between list-view and listItem
		  				// positions.
		  				String nid=nid_text.getText().toString();     //点击的新闻编号
		  			
		  				Intent intent = new Intent();
		  				intent.setClass(P3_fsetting_rightsmanager_zznewsmanager.this, P3_fsetting_rightsmanager_zznewseditor.class);	
		  				//传递新闻编号
		  				Bundle bundle = new Bundle();
		  				bundle.putString("nid", nid);
		  				intent.putExtras(bundle);
		  				startActivity(intent);  //跳转到文章
	  				} 				
	  			}
	  		});
	          
	          
	          // Returning true from this listener consumes the long-press, so the item click
	          // listener does not also open the editor.
	          mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

     			@Override
     			public boolean onItemLongClick(AdapterView<?> parent, View view,
     					int position, long id) {
     				 tipDialog = new AlertDialog.Builder(P3_fsetting_rightsmanager_zznewsmanager.this).create();
     				 tipDialog.setCancelable(false);
     				 tipDialog.show();
     				 // The custom layout is set after show(), replacing the content the dialog
     				 // builds on showing, and the text views are then looked up in that window.
     				 tipDialog.getWindow().setContentView(R.layout.common_tipdialog);
     				 final TextView tiptext_TV1=(TextView)tipDialog.getWindow().findViewById(R.id.tiptext_TV1);
     				 final TextView tiptext_TV2=(TextView)tipDialog.getWindow().findViewById(R.id.tiptext_TV2);
     				 final TextView tipconfirmtext_TV1=(TextView)tipDialog.getWindow().findViewById(R.id.tipconfirmtext_TV1);
     				 final TextView tipconfirmtext_TV2=(TextView)tipDialog.getWindow().findViewById(R.id.tipconfirmtext_TV2);
     				
     				 tiptext_TV1.setText("您要删除这条新闻吗？");
     				 tiptext_TV2.setText("删除后新闻将不可恢复，请你慎重决定!");
     				  
     				 tipconfirmtext_TV1.setOnClickListener(new  android.view.View.OnClickListener(){//取消
     	  	        	 public void onClick(View v){
     	  	        		tipDialog.dismiss();
     	  	        	 }
     	  	         });
     				
     				 
     				 // Captured as final so the confirm listener can read the pressed row's views
     				 // after this method returns.
     				 final View delview=view;
     				 tipconfirmtext_TV2.setOnClickListener(new  android.view.View.OnClickListener(){//确定
     	  	        	 public void onClick(View v){
     	  	                 tipDialog.dismiss();//关闭窗体
     	  	                TextView nid_text=(TextView) delview.findViewById(R.id.nid);
     	  	                // Header and footer rows have no R.id.nid view, so the lookup yields
     	  	                // null and nothing is deleted.
     	  	                if(nid_text==null) return;   //表头表尾没有新闻编号
     	  	                final String nid=nid_text.getText().toString();   //被长按新闻的编号
     	  	                Del_thisnews(nid);  	        		
     	  	        	 }
     	  	         });	
     				return true;
     			}
     				  
     		});
	          
	          
	          // The first load starts as soon as the views and listeners are ready.
	          FIRSTLOAD();
	          System.out.println("进到翻译结果页面4……");
	    }
	    
	    @Override
	    public void onRefresh() {
	    	NEWREFRESH();  		
	    }

	    @Override
	    public void onLoadMore() {
	    	// This footer text is temporary; the handler replaces it with the record count when
	    	// the load finishes.
	    	mListView.setFooter_infos("监听上提成功！");
	    	
	        MORELOAD();  		
	    }
	    
	    
	    /**
	     * Sets the placeholder texts shown while loading, then starts the load with the FIRSTLOAD
	     * code.
	     */
	    private void FIRSTLOAD(){
	    	show_choiceaddress.setText("正在帮你整理今日的摘要……");
	    	loading_tip.setText("正在为你生成今日接要列表……");
	    	header_condition.setText("每天读读新闻，不枉做知至人！");
	    	Do_LoadData(FIRSTLOAD); 
	    }
	    
	    private void NEWREFRESH(){

	    	show_choiceaddress.setText("知至通，为你提供最权威的每日摘要！");
	    	// The head condition is read here only for logging; the handler reads it again for the
	    	// header text.
	    	int GetHeadCondition=mListView.GetHeadCondition();
	    	Log.e("设定的头部条件=",GetHeadCondition+"");
	    	header_condition.setText("每天应该读读报！");	
	    	
	   	   Do_LoadData(NEWREFRESH); 
	    }
	    
	    
	    
	    
	    
	    private void MORELOAD(){
	    	Do_LoadData(MORELOAD);   
	    }
	    
	    
	    
	    
	    
	    /**
	     * The network call must not run on the main thread, so a worker thread does the fetch and
	     * hands the list to handler through Message.obj. handler was created on the main thread
	     * during activity construction, so handleMessage runs there and may touch views.
	     */
	    private void  Do_LoadData (final int what) { 
	  		new Thread() {  //创建及启动线程
	  			public void run() { 
	  				
					try {
						// If interrupted, the stack trace is printed and the load still proceeds.
						Thread.sleep(700);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
	  				
	  			   Message msg=handler.obtainMessage();
	  			   msg.what=what;
	  			   // getData never returns null; on any failure it returns an empty or partly
	  			   // filled list, which the handler shows like any other result.
	  			   msg.obj=getData(what);
	  			   handler.sendMessage(msg);			  			     
	  			}  
	  		}.start();  
	  	}
	    
	    /**
	     * Sends a POST with an empty form body, joins the response lines into one string (line
	     * breaks are dropped), URL-decodes it and parses it as a JSON array. The what argument
	     * does not change the request, so all three load modes fetch the same data. On a non-200
	     * status results stays empty and new JSONArray("") throws JSONException, giving an empty
	     * list.
	     */
	    public ArrayList<HashMap<String, Object> > getData(int what){
			ArrayList<HashMap<String, Object> > resultlist=new ArrayList<HashMap<String, Object> >();   
		    String results="";   //  声明   结果传递值
		    String target="http://news-admin.example/app/p3/php/fsetting/setpublishzznews/get_btn22managerlist.php";   //请求字符串
		    System.out.println(target);   	    
		    System.out.println("路径正确2");
		    HttpPost httpRequest=new HttpPost(target);   //创建请求对象
		    List <NameValuePair> params=new ArrayList<NameValuePair>(); 
		    
		    try {
		    	httpRequest.setEntity(new UrlEncodedFormEntity(params));  //设置请求的参数
		    	// Any IOException or other exception from the request lands in the catch below,
		    	// leaving results as whatever had been read so far.
		    	HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);  //取得HttpResponse
		    	HttpEntity entity=httpResponse.getEntity(); // 取得HttpEntity
		    	InputStream inputStream = entity.getContent(); // 取得InputStream 
		        BufferedReader br =
		     		new BufferedReader(new InputStreamReader(inputStream,"utf-8")); 
		        String line;
		        System.out.println("6");
		        if (httpResponse.getStatusLine().getStatusCode()==200) 
		        {  
		        	System.out.println("get message");
		    			 while ((line = br.readLine()) != null) {
		    		        results+=line;
		    			 }		          
		  	        // Decoding turns '+' into spaces and %XX sequences into UTF-8 characters; a
		  	        // malformed '%' sequence throws before assignment, so results keeps the raw
		  	        // text and parsing still runs on it.
		  	        results=URLDecoder.decode(results, "utf-8");	  //解决中文乱码	        
		  	        System.out.println("番译返回取值结果 "+results);  //测试  
		        }    
		     } catch (Exception e) {
		     	  e.printStackTrace();
		     }    
		    try {  		  				   					    
				  JSONArray myJsonArray=new JSONArray(results);  		  		
				  System.out.println("结果长度myJsonArray.length()="+myJsonArray.length());
				  
					// If an object lacks any of the six keys, getString throws and the catch
					// returns the items parsed so far; with 5 objects and the third missing
					// news_author, 2 maps come back.
					for (int i = 0; i <myJsonArray.length(); i++) {
						JSONObject myjObject = myJsonArray.getJSONObject(i);

						 HashMap<String, Object> map=new HashMap<String, Object>();
					   	 map.put("news_title",myjObject.getString("news_title")); 
					   	 map.put("news_keyword",myjObject.getString("news_keyword")); 
					   	 map.put("news_addtime",myjObject.getString("news_addtime")); 	
					   	 map.put("news_state",myjObject.getString("news_state")); 	
					   	 map.put("nid",myjObject.getString("nid"));
					   	map.put("news_author",myjObject.getString("news_author"));
					   	 resultlist.add(map);
					}
				   			   
				  return resultlist;  				  		
		         }catch(JSONException ex){  
		        	 ex.printStackTrace();
		         }    
			return resultlist;
	    }
	    
	    
	    
	    private Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
               //信息的返回
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object> > result=(ArrayList<HashMap<String, Object> >)msg.obj;
				// Read before the switch because the NEWREFRESH and MORELOAD branches put it in
				// the header text, e.g. 500 gives "显示500米范围".
				int GetHeadCondition=mListView.GetHeadCondition();
		    	Log.e("设定的头部条件=",GetHeadCondition+"");
			    	   
				
				// All three branches replace the whole list with the returned set and end the
				// refreshing state; they differ only in the header and address texts they set.
				switch(msg.what){
				case FIRSTLOAD:
					// clear plus addAll keeps the adapter's reference to the same list valid.
					listItem.clear();
					System.out.println("成功回调函数");
					listItem.addAll(result);  //向消息集合中添加返回的消息
	                // The footer shows the new count, e.g. 12 items give "已经显示12条记录".
	                mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					adapter.notifyDataSetChanged();	
					// Only the first load writes ShareConst.CURRENT_ADDRESS into the address line.
					show_choiceaddress.setText(ShareConst.CURRENT_ADDRESS);
					header_condition.setText("获取了最新的摘要资讯");
					
					// stopRefresh is called in every branch so the pull-down header leaves its
					// loading state whichever mode started the load.
					mListView.stopRefresh();
				break;
				
				case NEWREFRESH:		
					listItem.clear();
					System.out.println("成功回调函数");
					listItem.addAll(result);  //向消息集合中添加返回的消息
	                mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					adapter.notifyDataSetChanged();				
					header_condition.setText("显示"+GetHeadCondition+"米范围");
					mListView.stopRefresh();
				break;
				 
				case MORELOAD:
					listItem.clear();
					System.out.println("成功回调函数");
					listItem.addAll(result);  //向消息集合中添加返回的消息
	                mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					adapter.notifyDataSetChanged();	
					header_condition.setText("显示"+GetHeadCondition+"米范围");
					mListView.stopRefresh();
				break;
				}
				//如果没有找到任何对象
				if(listItem.size()==0){
					listcontainer_LinearLayout.setVisibility(View.GONE);   //容器图层消失
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE); //提示图层显示
					loading_tip.setText("未搜索到任何知至摘要！"); //提示
				}
				else{	
					listcontainer_LinearLayout.setVisibility(View.VISIBLE);   //容器图层显示
					tipcontainer_LinearLayout.setVisibility(View.GONE); //提示图层消失
				}
			}
			
		};
		
		 /**
		  * Draws one row per map in the shared list and writes each field, including nid, into the
		  * row's text views.
		  */
		 public class P3_fsetting_setpublish_zznewsAdapter extends BaseAdapter{
 		    private ArrayList<HashMap<String, Object>> listItem;
 		    private Context context;
 		    public ImageLoader imageLoader;
 		    DisplayImageOptions options;
 		    	    		    	    	    
 		    	    	    public P3_fsetting_setpublish_zznewsAdapter(Context context,ArrayList<HashMap<String, Object>> list) 
 		    	    	         {
 		    	    	    		 // The reference is stored, not copied, so changes the handler
 		    	    	    		 // makes to listItem show after notifyDataSetChanged.
 		    	    	    		 this.listItem=list;
 		    	    	    		 this.context=context;
 		    	    	    	     // ImageLoader is a process-wide singleton; it is configured
 		    	    	    	     // with defaults each time this adapter is constructed.
 		    	    	    	     imageLoader=ImageLoader.getInstance();
 		    					     imageLoader.init(ImageLoaderConfiguration.createDefault(context));
 		    	    	    		
 		    		   				 // Images loading or with an empty URI show zz_waitting,
 		    		   				 // failures show p4_btn16, results are cached in memory and on
 		    		   				 // disk, and corners are rounded with radius 20.
 		    		   				 DisplayImageOptions.Builder  builder=new DisplayImageOptions.Builder(); 					
 		    		   				 builder.showImageOnLoading(R.drawable.zz_waitting);
 		    		   				 builder.showImageForEmptyUri(R.drawable.zz_waitting);
 		    		   				 builder.showImageOnFail(R.drawable.p4_btn16);
 		    		   				 builder.cacheInMemory(true);
 		    		   			     builder.cacheOnDisc(true);
 		    		   			     builder.considerExifParams(true);
 		    		   			     builder.displayer(new RoundedBitmapDisplayer(20));
 		    		   				 options=builder.build();  
 		    	    	    	       }
 		    	    	         /**
 		    	    	          * The count comes straight from the shared list, so it changes as
 		    	    	          * soon as the handler refills it.
 		    	    	          */
 		    	    	         public int getCount() {
 		    	    	   			return listItem.size();  //设置绘制数量
 		    	    	   		 }
 		    	    	   			/**
 		    	    	   			 * The click handlers read the row's nid view instead of going
 		    	    	   			 * through getItem or getItemId.
 		    	    	   			 */
 		    	    	   			@Override
 		    	    	   			public Object getItem(int arg0) {			
 		    	    	    		return null;
 		    	    	   			}
 		    	    	   			@Override
 		    	    	   			public long getItemId(int position) {
 		    	    	   				return 0;
 		    	    	   			}	
 		    	    	         
 		    	    	   			/**
 		    	    	   			 * A fresh row is inflated on every call; each value is a
 		    	    	   			 * String put by getData, so toString just returns it.
 		    	    	   			 */
 		    	    	   			public View getView(int position, View convertView, ViewGroup parent) {
 		    	    	   				HashMap<String, Object> map= listItem.get(position);
 		    	    	   			View view=LayoutInflater.from(context).inflate(R.layout.p3_fsetting_rightsmanager_zznewsmanagerlistitem, null);
 		    	    	   			final TextView news_title=(TextView) view.findViewById(R.id.news_title);
 		    	    	   			news_title.setText(map.get("news_title").toString());
 		    	    	   			final TextView news_keyword=(TextView) view.findViewById(R.id.news_keyword);
 		    	    	   			news_keyword.setText(map.get("news_keyword").toString());
 		    	    	   			final TextView news_addtime=(TextView) view.findViewById(R.id.news_addtime);
 		    	    	   			news_addtime.setText(map.get("news_addtime").toString());
 		    	    	   		
 		    	    	   			final TextView news_author=(TextView) view.findViewById(R.id.news_author);
 		    	    	   			news_author.setText(map.get("news_author").toString());
 		    	    	   			
 		    	    	   			// Writing nid into the row is what lets the click and
 		    	    	   			// long-press handlers find the news number.
 		    	    	   			final TextView nid=(TextView) view.findViewById(R.id.nid);
 		    	    	   		    nid.setText(map.get("nid").toString());
 		    	    	   			
 		    	    	   			return view;
 		    	    	   			       
 		    	    	   }
 		     }
		  
		/**
		 * A request code of 0 triggers a full reload; other codes are logged and ignored.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.e("requestCode ",requestCode+"");
			switch(requestCode){
			case 0: 
 			FIRSTLOAD();
			break;
			}
		}
		
		/**
		 * Shows a non-cancelable progress dialog, whose text closes it when tapped, then sends a
		 * GET with no parameters. The response must be a JSON array whose first object has a
		 * "succeed" string: "1" reloads the list, shows success and closes the dialog after 5 s;
		 * "2" shows failure and closes after 5 s. Any other value, a parse error or onFailure only
		 * print, leaving the dialog open until its text is tapped.
		 */
		private void add_news()
		  {  
			   processDialog = new AlertDialog.Builder(P3_fsetting_rightsmanager_zznewsmanager.this).create();
	           processDialog.setCancelable(false);
	           processDialog.show();
	           processDialog.getWindow().setContentView(R.layout.common_processdialog);
	          final GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
	           process_GIF.setMovieResource(R.drawable.zz_waitting);
	          final TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
	           processtext_TV.setText("正在为您创建新闻……");
	           processtext_TV.setOnClickListener(new  android.view.View.OnClickListener(){//取消
	  	        	 public void onClick(View v){
	  	        		processDialog.dismiss();
	  	        	 }
	  	         });
		     
		
		  	    Date date_now=new Date(System.currentTimeMillis());  //创建现在时间
		  	    String url="http://news-admin.example/app/p3/php/fsetting/setpublishzznews/btn22manager_addnews.php";
		 
		        FinalHttp fh=new FinalHttp();
		        fh.get(
		         url,
		         new AjaxCallBack<String>(){ 
		        	@Override 
		        	public void onStart() {
		        		System.out.println("开始匹配帐户密码……");
		        	} 
		         
		         @Override   //  捕捉到查询结果
		         public void onSuccess(String t) {
		        	 System.out.println("提交成功……");
		        	 System.out.println(t); 
		        	 System.out.println("1111"); 
		        	 
		  		    try {  		  				   					    
		  		    	// Only the first object of the returned array is read.
		  		    	JSONObject statusJson= new JSONArray(t).getJSONObject(0);
		  		    	final String succeed=statusJson.getString("succeed");
		  		    	Log.e("Json ",statusJson.toString());	
		  		    	if(succeed.equals("1")){  //添加成功		
		  		    		 FIRSTLOAD();
		  		    		 process_GIF.setMovieResource(R.drawable.zz_right);
		  		    		 processtext_TV.setText("添加文章成功");   		    	  		      
				  		     // The dialog stays up for 5000 ms so the result can be read, then the
				  		     // worker thread dismisses it.
				  		     final Thread thread=new Thread(){  //延时关闭对话框
				  				public void run() {  
				  					try {
				  						Thread.sleep(5000);
				  					} catch (InterruptedException e) {
				  						e.printStackTrace();
				  					} 
				  					processDialog.dismiss();
				  				}  
				  			};thread.start();
		  		    		}
		  		    	else if(succeed.equals("2"))
		  		    	   {
		    		    	   process_GIF.setMovieResource(R.drawable.zz_failure);
		    		    	   processtext_TV.setText("添加文章失败");   		    	  		      
		  				     final Thread thread=new Thread(){  //延时关闭对话框
		  				  		public void run() {  
		  				  			try {
		  				  				Thread.sleep(5000);
			  				  		   } 
		  				  			 catch (InterruptedException e) 
			  				  		   {
		  				  				e.printStackTrace();
		  				  			   }		  				  				
		  				  			processDialog.dismiss();
		  				  		}  
		  				  	};thread.start();
		  		    	   }
		   		   }catch(JSONException ex){  
		  		     System.out.println("线程抛出……");
		  		   }     	        	 
		     }
		     @Override   //无法与服务器联系结束
		     public void onFailure(Throwable t, int errorNo, String strMsg) {
		                System.out.println("登录失败……");					
		     }  
		     
		   }); 
			
		}
		
		
		
		/**
		 * Shows a non-cancelable progress dialog and sends a GET carrying the news number. Every
		 * outcome changes the dialog's icon and text and closes it after a delay: success reloads
		 * the list and closes after 3 s; failure "2", any other succeed value, a malformed
		 * response and a network failure each close after 5 s.
		 */
		private void Del_thisnews(final String nid)
		  {  
			   processDialog = new AlertDialog.Builder(P3_fsetting_rightsmanager_zznewsmanager.this).create();
	           processDialog.setCancelable(false);
	           processDialog.show();
	           processDialog.getWindow().setContentView(R.layout.common_processdialog);
	           final GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
	           process_GIF.setMovieResource(R.drawable.zz_waitting);
	           final TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
	           processtext_TV.setText("正在为您删除新闻……");
		     
		
		  	    String url="http://news-admin.example/app/p3/php/fsetting/setpublishzznews/btn22manager_delnews.php";
		  	    // The number is appended exactly as read from the row, so nid "17" makes the URL
		  	    // end in "?nid=17".
		  	    url+="?nid="+nid;
		        FinalHttp fh=new FinalHttp();
		        fh.get(
		         url,
		         new AjaxCallBack<String>(){ 
		        	@Override 
		        	public void onStart() {
		        		System.out.println("开始匹配帐户密码……");
		        	} 
		         
		         @Override   //  捕捉到查询结果
		         public void onSuccess(String t) {
		        	 System.out.println("提交成功……");
		        	 System.out.println(t); 
		        	 System.out.println("1111"); 
		        	 
		  		    try {  		  				   					    
		  		    	JSONObject statusJson=new JSONArray(t).getJSONObject(0);
		  		    	final String succeed=statusJson.getString("succeed");
		  		    	Log.e("Json ",statusJson.toString());	
		  		    	if(succeed.equals("1")){  //删除成功
		  		    		// Reloading here refreshes the list so the deleted item disappears
		  		    		// once the server returns it no longer.
		  		    		FIRSTLOAD();
		  		    		 process_GIF.setMovieResource(R.drawable.zz_right);
		  		    		 processtext_TV.setText("你已成功删除该新闻！");
				  		     final Thread thread=new Thread(){  //延时关闭对话框
				  				public void run() {  
				  					try {
				  						Thread.sleep(3000);
				  					} catch (InterruptedException e) {
				  						e.printStackTrace();
				  					} 
				  					processDialog.dismiss();
				  				}  
				  			};thread.start();
				  			// Only after a successful delete can the text be tapped to close the
				  			// dialog before the 3 s delay ends.
				  			processtext_TV.setOnClickListener(new  android.view.View.OnClickListener(){
				  	        	 public void onClick(View v){
				  	        		processDialog.dismiss();
				  	        	 }
				  	         });
				  			
			  		    }else if(succeed.equals("2")){  //删除失败
				  		    		 process_GIF.setMovieResource(R.drawable.zz_failure);
				  		    		 processtext_TV.setText("删除新闻失败！");
						  		     final Thread thread=new Thread(){  //延时关闭对话框
						  				public void run() {  
						  					try {
						  						Thread.sleep(5000);
						  					} catch (InterruptedException e) {
						  						e.printStackTrace();
						  					} 
						  					processDialog.dismiss();
						  				}  
						  			};thread.start();
				  		   
				  		}else{
				  			 process_GIF.setMovieResource(R.drawable.zz_wrong);
				  			 processtext_TV.setText("数据库原因失败");
	  		    	  		     final Thread thread=new Thread(){  //延时关闭对话框
	  		    				public void run() {  
	  		    					try {
	  		    						Thread.sleep(5000);
	  		    					} catch (InterruptedException e) {
	  		    						e.printStackTrace();
	  		    					} 
	  		    					processDialog.dismiss();
	  		    				}  
	  		    			};thread.start();		  			
				  		}
		   		   }catch(JSONException ex){  
		  			 // A response that is not a JSON array with a "succeed" field is reported here
		  			 // instead of leaving the progress image running.
		  			 process_GIF.setMovieResource(R.drawable.zz_wrong);
		  			 processtext_TV.setText("线程异常失败");
		  		     final Thread thread=new Thread(){  //延时关闭对话框
		  				public void run() {  
		  					try {
		  						Thread.sleep(5000);
		  					} catch (InterruptedException e) {
		  						e.printStackTrace();
		  					} 
		  					processDialog.dismiss();
		  				}  
		  			};thread.start();		  
		  		   }     	        	 
		     }
		     @Override   //无法与服务器联系结束
		     public void onFailure(Throwable t, int errorNo, String strMsg) {
		    	   // Called when the request cannot complete; shows the failure icon and closes
		    	   // the dialog after 5 s like the other error paths.
		    	   process_GIF.setMovieResource(R.drawable.zz_wrong);
		    	   processtext_TV.setText("操作失败");
		    	   final Thread thread=new Thread(){  //延时关闭对话框
		  				public void run() {  
		  					try {
		  						Thread.sleep(5000);
		  					} catch (InterruptedException e) {
		  						e.printStackTrace();
		  					} 
		  					processDialog.dismiss();
		  				}  
		  			};thread.start();						       
		     }  
		     
		   }); 
			
		}		
		
}
