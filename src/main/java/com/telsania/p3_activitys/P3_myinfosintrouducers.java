/*
 * Shows a profile summary and a month-by-month list for the `uid` passed in the launching intent,
 * both fetched from a server. Every load goes through `Do_LoadData`. It waits 700 ms on a
 * background thread, calls `getData` to POST the uid and parse the JSON reply into list rows plus
 * the shared `hminfo` map, and then posts the rows to `handler`. The handler runs on the main
 * thread, where it replaces or extends `listItem` (read directly by the adapter) and switches
 * between list and empty-tip views. It then shows either the profile fields or a retry panel,
 * depending on `hminfo`'s "res_str". Tapping the retry panel, the title or the tip area starts a
 * fresh first load.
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
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;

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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//关于智游的
public class P3_myinfosintrouducers extends Activity implements Common_zztautoListView.IXListViewListener
{
	private Button return_backBtn;//返回按钮
	
	private TextView show_Title;
	
	/**
	 * Hidden until a load succeeds; it is shown only when the handler finds "res_str" equal to
	 * "yes".
	 */
	private LinearLayout contain_Layout;//信息框
	
	private GifView zz_loading;//进度框
	/**
	 * This panel doubles as the error panel. After a failure it shows the failure animation and,
	 * when tapped, starts a reload.
	 */
	private LinearLayout waitting_Layout;//进度层
	private TextView waitting_text;//进度文字
	
	
	private TextView zhiyou_name;
	private TextView zhiyou_registtime;
	private TextView zhiyou_introducestotal;
	private TextView zhiyou_income;
	/**
	 * Written by `getData` on a worker thread and read by the handler on the main thread. Every
	 * load overwrites "res_str" with "yes" or "no", so the handler always finds that key set. The
	 * four profile keys keep their old values until a later successful parse replaces them.
	 */
	private HashMap<String, String> hminfo=new HashMap<String,String>();
	
	private AlertDialog processDialog=null;//加载中要用的弹框动画
	
	private List<ScanResult> list;
	
	private Common_zztautoListView mListView = null;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	/**
	 * The adapter is given this same ArrayList instance, so clearing or adding here changes what
	 * `getView` draws once `notifyDataSetChanged` is called.
	 */
	public ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
	private AutoListView_Adapter adapter;
	
	//AlertDialog对话框
	AlertDialog dialog=null;
	
	//记录当前操作类型
	//FIRSTLOAD=1，NEWREFRESH=2，MORELOAD=3，ONLY_RETURN=0
	static final int FIRSTLOAD = 1;
	/**
	 * These values travel as `Message.what`. They tell the handler whether to replace the rows
	 * (first load and refresh) or append to them (more).
	 */
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	/**
	 * Compared against `resultCode` in `onActivityResult`. The value 0 is the same as
	 * `Activity.RESULT_CANCELED`, which is what a child activity returns when it just goes back.
	 */
	private final int ONLY_RETURN=0;
	
	/**
	 * Sent as the only POST parameter. The "0" default is replaced in `onCreate` before any load
	 * starts.
	 */
	String uid="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_myinfosintrouducers);
		
		// The activity must be started with extras that contain "uid"; if no extras are attached,
		// `getExtras()` returns null and the next line throws.
		Bundle bundle=getIntent().getExtras();
		uid=bundle.getString("uid");
		System.out.println("传进的UID:"+uid);
		
		
		show_Title = (TextView) findViewById(R.id.show_Title);
		
		zhiyou_name=(TextView)findViewById(R.id.zhiyou_name);
		zhiyou_registtime=(TextView)findViewById(R.id.zhiyou_registtime);
		zhiyou_introducestotal=(TextView)findViewById(R.id.zhiyou_introducestotal);
		zhiyou_income=(TextView)findViewById(R.id.zhiyou_income);
		
		
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		
		// Starting state: the loading animation is visible and the info box is hidden until the
		// first response arrives.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		waitting_Layout.setVisibility(View.VISIBLE);
		contain_Layout.setVisibility(View.GONE);
		
		waitting_Layout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The panel may be showing the failure animation and message, so both are reset
				// before the reload.
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				FIRSTLOAD();
			}
		});
		
		
		show_Title.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				FIRSTLOAD();
			}
		});
		
		//返回按钮
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		System.out.println("进到翻译结果页面2……");
		
		//有关listview的一系列配置，包括注册和头部尾部信息
		mListView=(Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView)findViewById(R.id.loading_tip);
		
		// The list stays hidden behind the tip area until a response with at least one row
		// arrives.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				FIRSTLOAD();
			}
		});
		
		System.out.println("进到翻译结果页面3……");
		// The adapter is handed the activity's own `listItem` reference, not a copy.
		adapter=new AutoListView_Adapter(P3_myinfosintrouducers.this,listItem);
    	mListView.setAdapter(adapter);
    	
    	//刷新相应列表
    	String headerCondition[]={"1","2","3","100","200","300","400","500","600"};
    	String headerConditionShow[]={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围",};
    	// `LinkedHashMap` keeps insertion order, so the pull labels appear in the same order as
    	// the arrays. Each key array must be at least as long as its label array's index range:
    	// the loops index the label array by the key array's length, so a shorter label array
    	// would throw `ArrayIndexOutOfBoundsException`.
    	LinkedHashMap<String,String> inputheadlist=new LinkedHashMap<String,String>();
    	for(int i=0;i<headerCondition.length;i++)
    	{
    		inputheadlist.put(headerCondition[i], headerConditionShow[i]);
    	}
    	String footerCondition[]={"10","20", "30", "40"};
    	String footerConditionShow[]={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录",};
    	LinkedHashMap<String,String> inputfootlist=new LinkedHashMap<String,String>();
    	for(int i=0;i<footerCondition.length;i++)
    	{
    		inputfootlist.put(footerCondition[i], footerConditionShow[i]);
    	}
    	
    	mListView.setRefreshCondition(inputheadlist);
    	mListView.setLoadCondition(inputfootlist);
    	
    	// Registering here routes the list's pull-to-refresh gesture to `onRefresh`.
    	mListView.setXListViewListener(this);
    	//设置子项监听器
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {
            	
            	
            	if (arg2!=0&&arg2!=listItem.size())
            	{
            	}
            }
        });
		
		// The first load also fills the profile fields, because each response carries both the
		// list and the info block.
		FIRSTLOAD();//进到页面第一件事情就是刷新……
		
		
		System.out.println("进到翻译结果页面4……");
	}
	
	 /**
	  * A pull-down reloads through the NEWREFRESH path, which replaces every row instead of
	  * appending.
	  */
	 @Override
	 public void onRefresh() {
	 //刷新
		 NEWREFRESH();
	 }
	
	 @Override
	 public void onLoadMore() {
		 //加载更多……这个不需要用到了
	 }
	
	
	
	 /* handler */
 	private Handler handler = new Handler() {
     @SuppressWarnings("unchecked")
	@Override
     public void handleMessage(Message msg) 
     {
 		 // `msg.obj` always comes from `getData`, so the unchecked cast holds. On a failed request
 		 // it is an empty list, never null.
 		 ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>)msg.obj;
         // The header condition the user pulled to is only logged here; it does not change the
         // request.
         int GetHeadCondition=mListView.GetHeadCondition();
         Log.e("设定的头部条件=", GetHeadCondition+"");
         
         switch (msg.what) {
         case FIRSTLOAD:
 	        // Clearing before `addAll` makes a first load or refresh show exactly the new
 	        // response, never rows merged with old ones.
 	        listItem.clear();
             System.out.println("成功回调函数");
 	        listItem.addAll(result);
 	        mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
 	        adapter.notifyDataSetChanged();
             // `stopRefresh` is called in every case so the pull header never stays in its loading
             // state after a reply.
             mListView.stopRefresh();
             break;
         case NEWREFRESH:
     	        listItem.clear();
                 System.out.println("成功回调函数");
     	        listItem.addAll(result);
     	        mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
     	        adapter.notifyDataSetChanged();
     	        mListView.stopRefresh();
                 break;
         case MORELOAD:
     	        System.out.println("成功回调函数");
     	    	// Appends without clearing; the footer count then reflects the combined total,
     	    	// e.g. 12 old rows plus 8 new gives "已经显示20条记录".
     	    	listItem.addAll(result);
     	    	mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
     	    	adapter.notifyDataSetChanged();
     	    	mListView.stopRefresh();
                 break;
         }
         // A failed request and a successful empty one both end here with zero rows and show the
         // "no data yet" tip.
         if(listItem.size()==0)
 		{
 			listcontainer_LinearLayout.setVisibility(View.GONE);
 			tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
 			
 			loading_tip.setText("还没有邀请数据,加油哦……");
 		}
         else
         {
         	listcontainer_LinearLayout.setVisibility(View.VISIBLE);
 			tipcontainer_LinearLayout.setVisibility(View.GONE);
         }
         
 		// The profile section is decided separately from the list. A parse failure partway through
 		// the rows still shows any rows read before the failure, but switches this area to the
 		// retry panel.
 		if(hminfo.get("res_str").equals("yes"))
 		{
 			zhiyou_name.setText(hminfo.get("zhiyou_name").toString());
 			zhiyou_registtime.setText(hminfo.get("zhiyou_registtime").toString());
 			zhiyou_introducestotal.setText(hminfo.get("zhiyou_introducestotal").toString());
 			zhiyou_income.setText(hminfo.get("zhiyou_income").toString());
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
     }
 	};
        
    private void FIRSTLOAD()
    {
    	// The tip text is reset first, so the tip area shows a loading message rather than a stale
    	// "no data" line while the request runs.
    	loading_tip.setText("正在获取数据……");
    	Do_LoadData(FIRSTLOAD);
    }
 	
 	private void NEWREFRESH()
    {
    	Do_LoadData(NEWREFRESH);
    }
    
    private void MORELOAD()
    {
    	Do_LoadData(MORELOAD);
    }
    
    /**
     * listview自动适配器
     *
     */
    public class AutoListView_Adapter extends BaseAdapter {
    	
    	/**
    	 * Refers to the activity's list, so `getCount` and `getView` always see the handler's
    	 * latest changes.
    	 */
    	private ArrayList<HashMap<String, Object>> listItem;
        private Context context;
        
        public ImageLoader imageLoader;;
        DisplayImageOptions options;
        
        
        public AutoListView_Adapter(Context context,
                        ArrayList<HashMap<String, Object>> listItem) {
        	this.listItem = listItem;
            this.context = context;
            
            
            // `ImageLoader` is a process-wide singleton; this gives it a default configuration
            // built from the context.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.common_headicon)//图片正在加载中需要显示的图片
		    .showImageForEmptyUri(R.drawable.common_headicon)//加载时链接地址为空了。一般是找不到地址。需要显示的图片
		    .showImageOnFail(R.drawable.common_headicon)//图片加载失败或解码失败需要显示的图片
		    .cacheInMemory(true)//图片是否缓存在内存
		    .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
		    .considerExifParams(true)//启用EXIF和JPEG图像格式
		    .build();//创建配置过得DisplayImageOption对象
        }
        
        
        @Override
        public int getCount() {
                return listItem.size();
        }
        
        @Override
        public Object getItem(int arg0) {
                return null;
        }
        
        @Override
        public long getItemId(int arg0) {
                return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
        			HashMap<String, Object> map=listItem.get(position);
        			// A new row view is inflated on every call and `convertView` is ignored, so
        			// each visible row is built from scratch.
        			View view = LayoutInflater.from(context).inflate(
                            R.layout.p3_myinfosintrouducerslistitem, null);
        			
        			((TextView) view.findViewById(R.id.year_name)).setText(map.get("year_name").toString());
        			((TextView) view.findViewById(R.id.month_name)).setText(map.get("month_name").toString());
        			((TextView) view.findViewById(R.id.total_str)).setText(map.get("total_str").toString());
        			
        			ImageView show_pic=(ImageView)view.findViewById(R.id.introuducer_statepic);
        			// All four keys are always set by `getData`, so `toString()` here sees a value
        			// for rows it produced.
        			String state_picstr=map.get("state_picstr").toString();
        			if(state_picstr.equals("up"))
        			{
        				show_pic.setImageDrawable(getResources().getDrawable(R.drawable.introuducer_up));
        			}
        			else
        			if(state_picstr.equals("down"))
        			{
        				show_pic.setImageDrawable(getResources().getDrawable(R.drawable.introuducer_down));
        			}
        			else
        			if(state_picstr.equals("ping"))
        			{
        				show_pic.setImageDrawable(getResources().getDrawable(R.drawable.introuducer_ping));
        			}
        			else
        			if(state_picstr.equals("all"))
        			{
        				show_pic.setImageDrawable(getResources().getDrawable(R.drawable.introuducer_end));
        			}
        			
                return view;
        }
        
    }

    
     		/**
     		 * Performs blocking network I/O, so it must run off the main thread; `Do_LoadData`
     		 * calls it from a worker. The `what` argument does not affect the request.
     		 */
     		public ArrayList<HashMap<String, Object>> getData(int what)
     		{
         		ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();
         		
         		String results="";
         		String target="http://www.server.example/app/p3/php/myinfos/get_introuducerlists.php";
         		System.out.println(target);
         		HttpPost httpRequest = new HttpPost(target);

         		List<NameValuePair> params=new ArrayList<NameValuePair>();
         		params.add(new BasicNameValuePair("uid",uid));
         		System.out.println("参数"+uid);

         		try 
         		{
         			// Sends "uid" as a URL-encoded form body, e.g. `uid=57`.
         			httpRequest.setEntity(new UrlEncodedFormEntity(params));
         			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
         			/*
         			 * 读取内容
         			 */
         			HttpEntity entity=httpResponse.getEntity();
         			InputStream inputStream=entity.getContent();
         			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
         			String line = null;
         			System.out.println("6");
         			// Only a 200 response is read. Any other status, or an exception, leaves
         			// `results` empty, which makes the JSON parse below fail, sets "res_str" to
         			// "no" and returns an empty list.
         			if(httpResponse.getStatusLine().getStatusCode() == 200)
         			{
         				System.out.println("get message");
         				/*
         				 * 读取Server响应的内容
         				 */
         				while((line = br.readLine()) != null)
         				{
         					// Line breaks are dropped while joining lines; JSON does not depend on
         					// them between tokens.
         					results = results+line;
         				}
         				// The whole body is URL-decoded after reading, so `+` becomes a space and
         				// `%XX` sequences become UTF-8 characters. For example, `a+b%20c` becomes
         				// `a b c`.
         				results = URLDecoder.decode(results, "utf-8");
         				System.out.println("返回取值结果 "+results);
         			}
         		} 
         		catch (Exception e) 
         		{
         			e.printStackTrace();    
         		}
         		try 
 				{
 					// The expected shape is an object with "lists" and "infos". Each holds an
 					// array, which `getString` returns as text and which is then parsed again as a
 					// `JSONArray`.
 					JSONObject jsonObject = new JSONObject(results);
 					String list_response = jsonObject.getString("lists");//返回的列表
 					String info_response = jsonObject.getString("infos");//返回的信息
 					
 					//解析返回的列表
 					JSONArray listJsonArray = new JSONArray(list_response);
 					System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
 					// Each row needs all four fields. If, say, row 3 lacks "total_str", rows 0 to
 					// 2 are already in `resultlist` and are still returned, while "res_str"
 					// becomes "no".
 					for(int i=0;i<listJsonArray.length();i++)
 					{
 						JSONObject myjObject = listJsonArray.getJSONObject(i);
 						HashMap<String, Object> map = new HashMap<String, Object>();
 						map.put("year_name",myjObject.getString("year_name"));
 						map.put("month_name",myjObject.getString("month_name"));
 						map.put("total_str",myjObject.getString("total_str"));
 						map.put("state_picstr",myjObject.getString("state_picstr"));
 						
 						resultlist.add(map); 
 					}
 					
 					//解析返回的信息
 					JSONArray infoJsonArray = new JSONArray(info_response);
 					// Only the first element of "infos" is used; an empty array throws here and
 					// also marks the result as "no".
 					JSONObject infoObject=infoJsonArray.getJSONObject(0);
 					hminfo.put("zhiyou_name", infoObject.getString("zhiyou_name"));
 					hminfo.put("zhiyou_registtime", infoObject.getString("zhiyou_registtime"));
 					hminfo.put("zhiyou_introducestotal", infoObject.getString("zhiyou_introducestotal"));
 					hminfo.put("zhiyou_income", infoObject.getString("zhiyou_income"));
 					// Set only after every profile field has been read, so "yes" means all four
 					// keys hold values from this response.
 					hminfo.put("res_str", "yes");
 					
 				} catch (JSONException e1)
 				{
 					e1.printStackTrace();
 					hminfo.put("res_str", "no");
 				}
         		
         		return resultlist;
             }
         
     		
     		
     		/**
     		 * Each call starts its own thread. Overlapping loads therefore reach the handler in
     		 * the order they finish, and the last one to arrive decides what is shown.
     		 */
     		private void Do_LoadData(final int what)
   	     {
   	     //开线程执行处理数据
   	                     new Thread(new Runnable()
   	                     {
   	                             @Override
   	                             public void run() 
   	                             {
   	                            	 
   	                            	 try 
 	                            	 {
						                // An interrupt only cuts the delay short; the fetch still
						                // runs.
						                Thread.sleep(700);
									 } 
     		                         catch (InterruptedException e) 
 	                            	 {
										e.printStackTrace();
      		                         }
   	                            	 
   	                            	 // `handler` was created on the main thread as a field of this
   	                            	 // activity, so `handleMessage` runs there and may touch
   	                            	 // views, while `getData` runs here on the worker.
   	                            	 Message msg = handler.obtainMessage();
 	                                 msg.what = what;
 	                                 msg.obj =getData(what);
   	                                 handler.sendMessage(msg);
   	                             }
   	                     }).start();
   	     }
    		
    		
    	
    			 private void show_wrongmsg(String show_msg)
    		    	{
    		 			processDialog=new AlertDialog.Builder(P3_myinfosintrouducers.this).create();
    		 			processDialog.setCancelable(false);
    		 			processDialog.show();
    		 			processDialog.getWindow().setContentView(R.layout.common_processdialog);//设置弹出框加载的布局
    		 			GifView process_GIF=(GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
    			      	TextView processtext_TV=(TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
    			      	
    			      	process_GIF.setMovieResource(R.drawable.zz_wrong);
    			      	processtext_TV.setText(show_msg);
    			      	
    			      	new Thread()
    			    		{
    			    			public void run()
    			    	        {
    			    	        	try 
    			    	            {
    			    	                Thread.sleep(1000);
    			    				} 
    			    	            catch (InterruptedException e) 
    			    	            {
    			    					e.printStackTrace();
    			    	            }
    			    	        	
    			    	        	processDialog.dismiss();
    			    	        }
    			    		}.start(); 
    		    	}


    	@Override
    	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    	{
    		super.onActivityResult(requestCode, resultCode, data);
    		
    		System.out.println("resultCode是："+resultCode);
    		
    		// A `resultCode` of 0 selects the reload branch. Any other result code switches on
    		// `requestCode`, which reaches that branch only if the request code is itself 0; for
    		// example, `resultCode` -1 with request 5 does nothing.
    		switch (resultCode==ONLY_RETURN?ONLY_RETURN:requestCode)
    		{
    			case ONLY_RETURN:
    				System.out.println("啥也不干");
    				// Returning from a child activity with result 0 reloads both the list and the
    				// profile from the server.
    				FIRSTLOAD();
    			break;
    				
    		}
    	}

}
