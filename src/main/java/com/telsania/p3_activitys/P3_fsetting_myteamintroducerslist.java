/*
 * Shows a list of team members fetched from a server for the current user, and opens a recharge
 * screen for the member tapped. Each load (first entry, retry, pull-down, return from the recharge
 * screen) goes through Do_LoadData. It waits on a worker thread, runs the blocking POST in
 * getData, and posts the parsed rows to handler. On the main thread, handleMessage rewrites
 * listItem, which the adapter reads directly. getData fills hminfo with a title and a success
 * flag. handleMessage then reads hminfo to choose between the content, the page-level failure
 * overlay and the list's empty tip.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the list view's listener, so that view calls back into onRefresh and
 * onLoadMore.
 */
public class P3_fsetting_myteamintroducerslist extends Activity implements Common_zztautoListView.IXListViewListener{
	
	//全局数据
	GlobalData gdata;
	
	
	/**
	 * Built over the same listItem instance, so every change to listItem must be followed by
	 * notifyDataSetChanged.
	 */
	private ComonListViewAdapter adapter;//适配器声明定义
	private Common_zztautoListView mListView;//listview声明定义

    /**
     * Page-level overlay: zz_loading and waitting_text sit inside waitting_Layout, which stays
     * visible in place of contain_Layout until a response reports res_str "yes".
     */
    private GifView zz_loading;
    private LinearLayout contain_Layout;
    private LinearLayout waitting_Layout;
    private TextView waitting_text;

	private Button return_backBtn;//返回按钮设定

	
	private TextView show_Title;

	/**
	 * List-level tip: list_loading and loading_tip sit in tipcontainer_LinearLayout, which
	 * replaces the list whenever listItem ends up empty.
	 */
	private GifView list_loading;
    private TextView loading_tip;

	
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	  //定义所有操作请求标识
		final static int FIRSTLOAD = 1;
	    final static int NEWREFRESH = 2;
	    final static int MORELOAD = 3;
	
	private List<ScanResult> list;
	private AlertDialog processDialog = null;
	AlertDialog dialog = null;
	
	/**
	 * Request code for the recharge screen; onActivityResult also maps a cancelled result to this
	 * value, so both outcomes reach the same reload branch.
	 */
	private final int ONLY_RETURN = 0;
	
	/**
	 * Written only in handleMessage on the main thread and read by the adapter as the same object.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	
	//数据请求标记信息设定
		String vedio_sid = "0";

		/**
		 * Sent as the only POST parameter; built from gdata.getuid() plus an empty string, so a
		 * uid of 42 becomes "42".
		 */
		String my_uid = "0";
		
		
		/**
		 * Written by getData on the worker thread and read by handleMessage afterwards, under the
		 * keys title_show and res_str. Values persist between loads, so a failed load after a good
		 * one keeps the earlier title.
		 */
		private HashMap<String, String> hminfo = new HashMap<String, String>();
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
			setContentView(R.layout.p3_fsetting_myteamintroducerslist);

			  // The cast holds only if the application object is a GlobalData.
			  gdata=(GlobalData)getApplicationContext();
			  my_uid = gdata.getuid()+"";
			 
			 
			//返回其他界面
				return_backBtn = (Button)findViewById(R.id.return_backBtn);  
				return_backBtn.setOnClickListener(new View.OnClickListener() { 
					@Override 
					public void onClick(View v) { 
						finish(); 
					} 
				});
				System.out.println("进到翻译结果页面2……");
			//下拉刷新参数设定
			mListView = (Common_zztautoListView)findViewById(R.id.this_listview);
			 mListView.ShowMode = 2;
			 
			
			zz_loading = (GifView) this.findViewById(R.id.zz_loading);
	        contain_Layout = (LinearLayout)this.findViewById(R.id.contain_Layout);
	        waitting_Layout = (LinearLayout)this.findViewById(R.id.waitting_Layout);
	        waitting_text = (TextView)this.findViewById(R.id.waitting_text);
	        
	        
	        // Starts with content hidden and the waiting overlay shown, until the first response
	        // arrives.
	        zz_loading.setMovieResource(R.drawable.zz_waitting);
		 	waitting_text.setText("正在获取数据......");
	        contain_Layout.setVisibility(View.GONE);
	        waitting_Layout.setVisibility(View.VISIBLE);
	        // Tapping the overlay retries. The animation and text are reset first because the
	        // failure path replaced them with the failure image and a retry prompt.
	        waitting_Layout.setOnClickListener(new View.OnClickListener() { 
	            @Override 
	            public void onClick(View v) { 
	            	zz_loading.setMovieResource(R.drawable.zz_waitting);
	    		 	waitting_text.setText("正在获取数据......");
	            	FIRSTLOAD(); 
	            } 
	        });
    		 
	       
		
			show_Title = (TextView) this.findViewById(R.id.show_Title);
	        // Tapping the title forces a full reload and hides the content first, so the waiting
	        // overlay covers it until the response.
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
	        //搜索结果显示
			listcontainer_LinearLayout = (LinearLayout) this.findViewById(R.id.listcontainer_LinearLayout);
			 tipcontainer_LinearLayout = (LinearLayout) this.findViewById(R.id.tipcontainer_LinearLayout);
			loading_tip = (TextView) this.findViewById(R.id.loading_tip);
			loading_tip.setText("正在获取数据……");
			 list_loading = (GifView) this.findViewById(R.id.list_loading);
			 list_loading.setMovieResource(R.drawable.zz_waitting);
		     listcontainer_LinearLayout.setVisibility(View.GONE);
			 tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				// Retry from the empty tip; the animation is restored because an empty result
				// swapped it for a different image.
				tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() { 
		            @Override 
		            public void onClick(View v) { 
		            	loading_tip.setText("正在获取数据……");
		            	list_loading.setMovieResource(R.drawable.zz_waitting);
						  FIRSTLOAD(); 
		            } 
		        });
			    // Passing listItem itself, not a copy, lets handleMessage update the list by
			    // mutating that one object.
			    adapter = new ComonListViewAdapter(this,listItem);//初始化适配器
		        mListView.setAdapter(adapter);
		        
		        //输入头部显示信息
		        String[] headerCondition = { "1","2","3", "100","200","300","400","500","600"};
				// Each key in headerCondition pairs with the text at the same index, so both
				// arrays must stay the same length. The loop indexes the second array by the first
				// one's length.
				String[] headerConditionShow = {"往下拉……", "使劲拉……", "再使点劲……",
						"100米范围",
						"200米范围",
						"300米范围",
						"400米范围",
						"500米范围",
						"600米范围"};
				// LinkedHashMap keeps insertion order, so the stages reach the list view in array
				// order.
				LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
				for (int i = 0; i < headerCondition.length; i++) {
					inputheadlist.put(headerCondition[i], headerConditionShow[i]);
				}

				String[] footerCondition = { "10","20", "30", "40" };
				String[] footerConditionShow = {"再加载10条记录", "再加载20条记录",
						"再加载30条记录", "再加载40条记录"};
				LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
				for (int i = 0; i < footerCondition.length; i++) {
					inputfootlist.put(footerCondition[i], footerConditionShow[i]);
				}
				
				//输入头部和尾部显示信息
				mListView.setRefreshCondition(inputheadlist);
				mListView.setLoadCondition(inputfootlist);
				
		        mListView.setXListViewListener(this);
		        
		         mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							//跳过头部和尾部
							if((arg2!=0)&&(arg2!=listItem.size()+1)){
								
								// The member id is read back from the row's its_id TextView, which
								// getView fills from the "its_id" field, rather than through
								// getItem.
								TextView its_id = (TextView)arg1.findViewById(R.id.its_id);
								
								String his_uid=its_id.getText().toString();
								
								  Intent intent = new Intent();
	    		            	  		intent.setClass(P3_fsetting_myteamintroducerslist.this,
	    		            	  				P3_fsetting_rightsmanager_memberrecharge.class);
	    		            	  		
										Bundle bundle = new Bundle();
										bundle.putString("his_uid", his_uid);
										intent.putExtras(bundle);

										
										
	    		            	  		// Launching with ONLY_RETURN makes onActivityResult reload
	    		            	  		// the list when the recharge screen closes.
	    		            	  		startActivityForResult(intent, ONLY_RETURN);
							
								
							}
						}

				       });
				       
				        
				        //置物长按事件
						 mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

									@Override
									public boolean onItemLongClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										// Returning true consumes the long press, so no click is
										// also delivered for it.
										return true;
									}	
					   });
				
						 
						 
				    //立即执行初次加载
						 FIRSTLOAD();
						 
						 System.out.println("进到翻译结果页面4……");
		
	}

	  //发起下拉刷新请求
	@Override
	public void onRefresh() {    

			 // A pull-down reloads everything and replaces the rows instead of appending.
			 NEWREFRESH();
		}
	//上拉加载请求，不做处理
	@Override
	public void onLoadMore() {    

		}
	//初次进入时加载数据信息
			private void FIRSTLOAD(){      
			    Do_LoadData(FIRSTLOAD);
			}
			//发起下拉刷新请求
			private void NEWREFRESH(){       
			    Do_LoadData(NEWREFRESH);
			}
			//发起上拉新数据请求请求
			private void MORELOAD(){     
			    Do_LoadData(MORELOAD);
			}
			 
			/**
			 * Every call starts a new thread, waits 700 ms, performs the blocking request, then
			 * hands the request kind and rows to handler. Network I/O cannot run on the Android
			 * main thread, so the request stays off it.
			 */
			private void Do_LoadData(final int what) {    
				      new Thread(new Runnable() {
				           @Override
				           public void run() {
				               //等待700毫秒
				               try {
				                   // An interrupted sleep is only printed, and the request still
				                   // proceeds.
				                   Thread.sleep(700);
				               } catch (InterruptedException e) {
				                   e.printStackTrace();
				               }    
				               //获得Handler实例对象
				               Message msg = handler.obtainMessage();
				 
				               ///设置数据
				               msg.what = what;
				               // getData always returns a list, possibly empty, so handleMessage
				               // can cast msg.obj and call addAll without a null check.
				               msg.obj = getData(what);
				               //调用sendMessage()发送消息。
				               handler.sendMessage(msg);
				           }  
				        }).start(); 
				}
			//处理加载结果
			 private Handler handler = new Handler(){

		            // Runs on the main thread, because the Handler is created with the Activity
		            // and binds to that thread's looper. This makes it the one place where
		            // listItem and the views are changed.
		            @Override
		            public void handleMessage(Message msg) {

		            	   //处理接口数据
		              	 ArrayList<HashMap<String, Object>>  result = ( ArrayList<HashMap<String, Object>>) msg.obj;

		              	 
		              //设定索引条件
			  			int GetHeadCondition = mListView.GetHeadCondition();
			  			// The header condition is only logged here and does not affect the switch
			  			// below.
			  			Log.e("设定的头部条件=", GetHeadCondition+"");
			  			
		                switch (msg.what) {

		          	  //首次加载
		          	  case FIRSTLOAD:
				      		// A first load drops any previous rows before adding the new ones, so
				      		// a reload never duplicates members.
				      		listItem.clear();
					         //成功回调函数
					           System.out.println("成功回调函数");
					            
					           listItem.addAll(result);
					           
				      	       
					           //设置浮标信息
					           mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				      	     
					           adapter.notifyDataSetChanged();//刷新列表
					           mListView.stopRefresh(); 
					           break;
		          	  //下拉刷新
		          	  case NEWREFRESH:
		          		  listItem.clear();
				          	//成功回调函数
					         System.out.println("成功回调函数");
					            
					         listItem.addAll(result);
					         
					          ////设置浮标信息
					           mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					          adapter.notifyDataSetChanged();
					           mListView.stopRefresh();
					           break;
		                    case MORELOAD:
		                    	//成功处理
						     System.out.println("成功回调函数");
					            // Unlike the other two kinds, this appends to the existing rows.
					            // The footer count then covers old plus new rows.
					            listItem.addAll(result);
					            
					            ///设置浮标信息
						           mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					            
						            adapter.notifyDataSetChanged();
						            
						            mListView.stopRefresh();
		                    	break;
		                    default:break;
		                }
		                //如果循环内没有内容，则取消显示列表框
		                if(listItem.size()==0)
		                {
		                	// An empty result shows the alternate image and a no-data message in
		                	// place of the list, whatever the request kind.
		                	list_loading.setMovieResource(R.drawable.zz_sunface);
		                	listcontainer_LinearLayout.setVisibility(View.GONE);
		                	tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		                	loading_tip.setText("暂时没有数据");
		                }else{
		                	 // Any row hides the tip and shows the list container.
		                	 listcontainer_LinearLayout.setVisibility(View.VISIBLE);
		                	 tipcontainer_LinearLayout.setVisibility(View.GONE);
		                	
		                }
		                

		                // getData sets res_str on every path, either from the response or as "no"
		                // on a parse failure, so this lookup finds a value. Only the exact string
		                // "yes" shows the content; anything else shows the failure overlay with a
		                // retry prompt.
		                show_Title.setText(hminfo.get("title_show")); 
		                if (hminfo.get("res_str").equals("yes")) {
		                    contain_Layout.setVisibility(View.VISIBLE); 
		                    waitting_Layout.setVisibility(View.GONE);
		                } else {
		                	zz_loading.setMovieResource(R.drawable.zz_failure);
		                	waitting_text.setText("获取数据失败,点击再次尝试");
		                    contain_Layout.setVisibility(View.GONE); 
		                    waitting_Layout.setVisibility(View.VISIBLE); 
		                }
		             

		     }
			 };
		            //设定数据获取的来源
		         
		            public ArrayList<HashMap<String, Object>>  getData(int what){
		            	 // Rows are added only as they parse fully, so the caller receives every
		            	 // row parsed before any failure.
		            	 ArrayList<HashMap<String, Object>>  resultlist = new ArrayList<HashMap<String, Object>>();
			          			String results = "";
			          			
			          			String target = "http://www.app-server.example/app/p3/php/fsetting/rightsmanager/get_myteamintroducerslist.php";
			          			
			          			
			          			System.out.println(target);
			          			
			          			// Prints only the label, not the uid value.
			          			System.out.println("my_uid:"+"");
			          			
			          			//配置httpPost对象
			          			HttpPost httpRequest = new HttpPost(target);

			          			//配置需要传递的参数
			          			List<NameValuePair> params = new ArrayList<NameValuePair>();
			          			
			          			 params.add(new BasicNameValuePair("my_uid", my_uid));
			          			 
		          						//获取返回结果的信息
			          					try {

			          						//配置HTTP请求的实体
			          						httpRequest.setEntity(new UrlEncodedFormEntity(
			          								params));

			          						//获取默认的HttpCleint对象
			          						HttpClient httpClent = new DefaultHttpClient();
			          						//获取httpResposne响应对象
			          						HttpResponse httpResponse = httpClent
			          								.execute(httpRequest);
			          						
		          						
		          						 HttpEntity entity = httpResponse.getEntity();  
		          						InputStream inputStream = entity.getContent();
		          					// The reader is opened before the status check, but the body
		          					// is consumed only on status 200. Any other status leaves
		          					// results as "", which then fails to parse below.
		          					BufferedReader br = new BufferedReader(new InputStreamReader(inputStream ,"utf-8"));
		          				        String line = null;
		          				        
		          				        System.out.println("6");
         				        
		          						
			          						if (httpResponse.getStatusLine().getStatusCode() == 200) {
			          							
			          								System.out.println("get message");
			          								
			          								//请求并返回结果
			          								
			          								 while((line = br.readLine())!=null){  
		          				                	   
		          				                	    // Lines are joined without separators, which JSON
		          				                	    // tolerates since newlines are only whitespace.
		          				                	    results = results + line;
		          				                	   }
		          				                  // The whole body is URL-decoded after reading, so
		          				                  // percent sequences become characters and "+"
		          				                  // becomes a space before parsing.
		          				                  results=URLDecoder.decode(results, "utf-8");
		          				                  
		          				               System.out.println("番译返回取值结果 "+results);
		          				               
		          				                
			          						}
			          					} catch (Exception e) {
			          						// Network or encoding errors are only printed. results
			          						// stays empty or partial, and the JSON step then marks
			          						// the load as failed.
			          						e.printStackTrace();

			          						
			          					}
		          				        
		          				      // Expects an object with "lists" and "infos". Each value is
		          				      // read as text and reparsed with new JSONArray.
		          				      try {
		          				    	  
		          				    //开始处理结果集
				          				JSONObject jsonObject = new JSONObject(results);
				          				
					          				//第一部分处理列表
					          				 String list_response=jsonObject.getString("lists");
					          				//第二部分处理统计信息
					          				 String info_response=jsonObject.getString("infos");
					          				
					          				 JSONArray listJsonArray = new JSONArray(list_response);
					          				 System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
					          				 
					          				 for(int i=0;i<listJsonArray.length();i++){
					          	            		//解析整个对象
					          	            		JSONObject myjObject=listJsonArray.getJSONObject(i);
					          	            		
					          	            		// Each element needs all four keys, or getString
					          	            		// throws. If element 1 of 5 lacks its_desc, the list
					          	            		// keeps only element 0 and res_str becomes "no", so
					          	            		// that one row loads behind the failure overlay.
					          	            		HashMap<String, Object> map = new HashMap<String, Object>();
					          							
					          							map.put("its_title", myjObject.getString("its_title"));
					          							map.put("its_desc", myjObject.getString("its_desc"));
					          							map.put("its_id", myjObject.getString("its_id"));
					          							map.put("its_iconpicurl", myjObject.getString("its_iconpicurl"));
					          							
					          							
					          							resultlist.add(map);
					          					 
		          				        
					          				 }
		          				        
					          				//获取统计信息
					          				 JSONArray infoJsonArray = new JSONArray(info_response);
					          				// Only the first element of "infos" is read. An empty
					          				// array throws here, after the rows are already
					          				// collected.
					          				JSONObject infoObject = infoJsonArray.getJSONObject(0);
					          				//设定标题及结果状态
					          				
					          				    hminfo.put("title_show", infoObject.getString("title_show"));
					          				    hminfo.put("res_str", infoObject.getString("res_str"));
		          				        
		          				              
		                     			              
				          				
				          			} catch (JSONException e) {
				          				e.printStackTrace();
				          			
				          				 // Marks failure while leaving title_show as it was; any
				          				 // rows parsed before the exception are still returned.
				          				 hminfo.put("res_str", "no");
				          			}
		          					
				          					return resultlist;
				          				
		   		}


			@Override
		    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		        super.onActivityResult(requestCode, resultCode, data);
		        // Treats a cancelled result as request code 0. Since 0 is the only code this
		        // screen uses, both RESULT_OK and RESULT_CANCELED reach the ONLY_RETURN branch and
		        // reload.
		        int actkind = requestCode;
				if(resultCode == RESULT_CANCELED)
					actkind = 0;
				System.out.println("resultCode是："+resultCode);
		        switch (actkind) {
		        case ONLY_RETURN:
		        	System.out.println("啥也不干");
		      	  
		        	//启动刷新请求
					 FIRSTLOAD();
					 
		            break;
		        default:
		            break;
		        }
		    }
			/**
			 * Reads rows straight from the shared map list; every value is a String put there by
			 * getData.
			 */
			public class ComonListViewAdapter extends BaseAdapter{
				
				private Context context;//运行上下文
				private ArrayList<HashMap<String, Object>> listItem;//信息集合
				/**
		         * 显示异步download-stor方式获取的图片
		         */
		        public ImageLoader imageLoader = null;
				DisplayImageOptions options;
				public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {
					super();
					// Keeps the caller's reference, so the rows handleMessage adds or clears
					// appear here after notifyDataSetChanged.
					this.listItem = listItem;
					this.context = context;
					// Uses the library's shared ImageLoader instance, initialised with a default
					// configuration each time an adapter is built.
					imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration.createDefault(context));

					// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
					options = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.zz_waitting) // resource or
																		// drawable
							.showImageForEmptyUri(R.drawable.common_headicon) // resource or
																// drawable
							.showImageOnFail(R.drawable.common_headicon) // resource or drawable
							.cacheInMemory(true) // default 设置下载的图片是否缓存在内存中
							.cacheOnDisc(true) // default 设置下载的图片是否缓存在SD卡中
							.considerExifParams(true) // default
							.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
							.build(); // 创建
				}
				public int getCount() {
					return listItem.size();
				}

				/**
				 * Row data is not exposed through getItem or getItemId; the click handler reads
				 * the id from the row's its_id view.
				 */
				public Object getItem(int position) {
					return null;
				}

				public long getItemId(int position) {			
					return 0;
				}
				
				public View getView(int position, View convertView, ViewGroup parent) {
					//得到当前位置Item值
					HashMap<String, Object> map =listItem.get(position);
					View its_convertView;
					 // Inflates a fresh row on every call without reusing convertView, so no row
					 // carries text or an image over from another position.
					 its_convertView = LayoutInflater.from(context).inflate(R.layout.p3_fsetting_myteamintroducerslistitem, null);
				   
				        
				        TextView its_title=(TextView)its_convertView.findViewById(R.id.its_title);
				        // Calling toString on the map values is valid because getData stores only
				        // non-null strings from getString.
				        its_title.setText(map.get("its_title").toString());
				        
				        TextView its_desc=(TextView)its_convertView.findViewById(R.id.its_desc);
				        its_desc.setText(map.get("its_desc").toString());
				        
				        TextView its_id=(TextView)its_convertView.findViewById(R.id.its_id);
				        its_id.setText(map.get("its_id").toString());
				        
				        
				        // The server supplies a path relative to a fixed base, which is prepended
				        // here to build the full picture address.
				        String picURL="http://www.app-server.example/app/"+map.get("its_iconpicurl").toString();
				        
				         ImageView its_icon = (ImageView)its_convertView.findViewById(R.id.its_icon);
				         
				        // Loads asynchronously into the ImageView, applying the placeholder,
				        // fallback and rounding from options.
				        imageLoader.displayImage(picURL, its_icon,options);
				        
				        
					
					  return its_convertView;//返回视图信息
				}
				
			}


}
