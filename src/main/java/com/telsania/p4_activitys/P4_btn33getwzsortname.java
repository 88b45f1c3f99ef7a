/*
 * Lets the user pick one category from a list fetched from the server, and returns the choice to
 * the calling activity as its result. onCreate wires the views and calls FIRSTLOAD. Every load
 * path (first load, pull-to-refresh and the retry taps) goes through Do_LoadData, which runs
 * getData on a worker thread and posts the rows to handler with a mode code in msg.what. getData
 * returns the rows and also writes a title and a status into the shared hminfo map. handler reads
 * that map on the UI thread to choose between the list, the empty tip and the failure screen.
 * Tapping a row returns its name and id, then sends a separate request that bumps that category's
 * usage count.
 */
package com.telsania.p4_activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class P4_btn33getwzsortname extends Activity implements Common_zztautoListView.IXListViewListener
{
	private Button return_backBtn;
	private Common_zztautoListView mListView;
	/**
	 * Built over the same listItem instance, so the in-place clear and addAll in handler show up
	 * after notifyDataSetChanged.
	 */
	private ComonListViewAdapter adapter;// 数据适配器 
	private GifView zz_loading; 
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
		
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView addnew_Btn;
	private TextView loading_tip;
	private GifView list_loading;

	private List<ScanResult> list;
	private AlertDialog processDialog = null;
	AlertDialog dialog = null;
	/**
	 * Result code 0, the same value as Activity.RESULT_CANCELED, sent by both the back button and
	 * the back key with an empty intent.
	 */
	private final int ONLY_RETURN = 0;
	/**
	 * Never reassigned: handler only clears and refills it, because the adapter keeps its own
	 * reference to this exact list.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	GlobalData gdata;
	String my_uid = "0";
	/**
	 * Sent as the only form parameter of the list request in getData.
	 */
	String idiom_sid = "0";

	//-------------------------返回函数----------------------------------       		
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		// Runs on the main thread because handler is created there. msg.obj is the list from
		// getData, which is never null, though it may be empty.
		@Override
		public void handleMessage(Message msg)
		{
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;					
			// Read here only for logging.
			int GetHeadCondition = mListView.GetHeadCondition(); 									    	
            Log.e("设定的头部条件=",GetHeadCondition+"");
            // 此处更新
			switch (msg.what)
			{
			// Modes 1 (first load) and 2 (pull-down refresh) replace the contents. For example, 5
			// returned rows give a footer of "已经显示5条记录".
			case 1:
			{					
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			case 2:
			{
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			// Mode 3 appends instead of replacing. For example, 10 existing rows plus 10 new ones
			// give a footer count of 20.
			case 3:
			{
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();					
				break;
			}				
			}
			
			// 0 and 8 are View.VISIBLE and View.GONE. An empty result hides the list and shows the
			// tip with the sun-face animation, and a tap on the tip reloads.
			if (listItem.size() == 0)
			{
			    list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(8);
				tipcontainer_LinearLayout.setVisibility(0);	
				loading_tip.setText("暂时没有相关数据");
			}
			else
			{
				listcontainer_LinearLayout.setVisibility(0);
				tipcontainer_LinearLayout.setVisibility(8);	
			}
			

			// getData fills hminfo before sendMessage, so the values are in place by now.
			show_Title.setText(hminfo.get("title_show"));	
			
			//判断返回结果成功失败		
			if (hminfo.get("res_str").equals("yes"))
			{
				contain_Layout.setVisibility(0);
				waitting_Layout.setVisibility(8);	
			}
			else
			{
			    // The failure screen stays visible until the user taps waitting_Layout, which
			    // calls FIRSTLOAD again.
			    zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				
				contain_Layout.setVisibility(8);
				waitting_Layout.setVisibility(0);	
			}					

		} 
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn33getwzsortname);
		
		// The application object is cast to GlobalData, which supplies the user id.
		gdata = (GlobalData) getApplicationContext();
		
		my_uid = gdata.getuid()+"";

		
		//------------------返回按钮--------------------
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0)
			{				
				// Closes without a selection, using ONLY_RETURN so the caller gets no category
				// extras.
				Intent intent = new Intent();   
				setResult(ONLY_RETURN,intent);   
			    finish();	
			}
		});
		
		System.out.println("进到翻译结果页面2……");
		

		//----------------定义listview------------------
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;
		
		//------------------zz_loading 页面初始化，第一次启动运行------------------------------------------------
		
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
				
		// The screen starts in the waiting state. contain_Layout stays hidden until handler sees
		// res_str equal to "yes".
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(8);
		waitting_Layout.setVisibility(0);	
		
		// Retry from the failure screen. contain_Layout is already hidden in that state, so only
		// the animation and the text are reset.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");	
                FIRSTLOAD();								
			}
		});
		
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces the waiting view back on and reloads from scratch (mode 1).
		show_Title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				
				contain_Layout.setVisibility(8);
				waitting_Layout.setVisibility(0);		
                FIRSTLOAD();	
			}
		});
		
		
		//-------------------根据列表显示内容，显示不同布局---------------------------------
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		// Inside contain_Layout, a second level of views: the list stays hidden and the tip is
		// shown until handler gets data.
		tipcontainer_LinearLayout  = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");		
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);	
		listcontainer_LinearLayout.setVisibility(8);
		tipcontainer_LinearLayout.setVisibility(0);	
		
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0)
			{
				loading_tip.setText("正在获取翻译数据……");				
				list_loading.setMovieResource(R.drawable.zz_waitting);		
                FIRSTLOAD();								
			}
		});
			
	
		//---------------------------适配器---------------------------------------------
		adapter = new ComonListViewAdapter(this, listItem); 
		mListView.setAdapter(adapter);

		//---------------------------设置刷新条件和步长---------------------------------------------
	    String[] headerCondition = {"1","2","3","100","200","300","400","500","600"};
	    String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
	    LinkedHashMap<String,String> inputheadlist=new LinkedHashMap<String,String>();   	    
	    for (int i = 0; i <headerCondition.length; i++)
	    {
	    	inputheadlist.put(headerCondition[i], headerConditionShow[i]);
	    }
	     
	    String[] footerCondition = {"10","20","30","40"};
	    String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
	    LinkedHashMap<String,String> inputfootlist=new LinkedHashMap<String,String>();   	    
	    for (int i = 0; i <footerCondition.length; i++)
	    {
	    	inputfootlist.put(footerCondition[i], footerConditionShow[i]);
	    }
	    //---------------------------给listview读取数据函数赋值-----------------------------------------
		
	    mListView.setRefreshCondition(inputheadlist);//往下拉启动翻译数据刷新条件说明
	    mListView.setLoadCondition(inputfootlist);//往上拉滚动加载翻译数据刷新条件说明

		// Registers this activity, so a pull-down calls onRefresh and a pull-up calls onLoadMore.
		mListView.setXListViewListener(this);
		
		//---------------------------设置点击每个列表响应函数-------------------------------------

		//  给listview控件添加监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{			
				//跳过列表头部和底部
				if (arg2 != 0 && arg2 != listItem.size() + 1)
				{
                   // The values are read back from the tapped row's TextViews, which getView
                   // filled from the row map.
                   String carwz_sortname = ((TextView) arg1.findViewById(R.id.carwz_sortname)).getText().toString();
                   String cwz_sid = ((TextView) arg1.findViewById(R.id.cwz_sid)).getText().toString();
                   System.out.println("回传违章名："+carwz_sortname);
                   //将查询到的数据传送回去
   				   Intent intent = new Intent();   
				   String returnstyle = "wzsortdata"; 
				   intent.putExtra("returnstyle",returnstyle);
		           intent.putExtra("carwz_sortname",carwz_sortname);
		           intent.putExtra("cwz_sid",cwz_sid);			   
				   // returnstyle "wzsortdata" tells the caller which kind of result these extras
				   // carry.
				   setResult(RESULT_OK,intent);   
	               finish();	 
	               //更新该分类被调用的次数
	               Save_updatetotalnum(cwz_sid);
				}
			}
		});
		
		//--------------------------第一次启动加载数据函数--------------------------------
		FIRSTLOAD();		

		System.out.println("进到翻译结果页面4……");
	}

	//下拉刷新函数----------------------------------------------------------
	@Override
	public void onRefresh()
	{
		NEWREFRESH();
	}
	
	//上拉加载函数，不加载新数据-----------------------------------------------------
	@Override
	public void onLoadMore()
	{
	}
	
	//-----------------------------------------------第一次启动数据调用所有页面需要-------------------------------------

	private void FIRSTLOAD()
	{
	    int what = 1;
	    Do_LoadData(what);//第一次启动Do_LoadData的what为1
	}
	//-------------------------------------------------新增启动数据调用所有页面需要--------------------------------------
	private void NEWREFRESH()
	{
		int what = 2; 
		Do_LoadData(what);//下拉刷新Do_LoadData的what为2
	}
	//-----------------------------------------------多载入启动数据调用所有页面需要---------------------------------------

	private void MORELOAD()
	{
		int what = 3;
		Do_LoadData(what);//上拉加载Do_LoadData的what为3
	}
	
	/**
	 * Each call starts its own thread. The what code passes through unchanged to handler, which
	 * uses it to choose replace or append.
	 */
	private void Do_LoadData(final int what)	
	{
		
		new Thread(new Runnable()
		{
			public void run() 
			{
				try
				{
					// Waits 700 ms before the request. An interrupt is only printed, and the load
					// still continues.
					Thread.sleep(700);
				} 
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what; 
				// The network request runs on this worker thread because Android forbids network
				// I/O on the main thread.
				msg.obj = getData(what);
				handler.sendMessage(msg);			   					    								    		
			}
		}).start(); 
	}
	

	//--------------获取服务器数据-------------------------------------
	
	public ArrayList<HashMap<String, Object>> getData(int what)
	{
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		
		String results = "";
		String target = "";
		
		target = "http://www.app-server.example/app/p4/btn3/p4_btn33/php/get_btn33getwzsortnameslist.php"; 
		
		System.out.println(target);     						
		//创建http请求对象
		HttpPost httpRequest = new HttpPost(target);
		//params 存放请求服务端时需要携带的参数 
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 	
		
		params.add(new BasicNameValuePair("idiom_sid", idiom_sid)); 

		try
		{
			//设置请求参数
			httpRequest.setEntity(new UrlEncodedFormEntity(params)); 
			//取得 http 响应
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest); 

			//获取返回的数据
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();  
			BufferedReader br=new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
			String line="";
			System.out.println("6");
			// The body is read only on HTTP 200. Any other status leaves results as "", which then
			// fails JSON parsing below.
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)   
			{   
				//获取返回后的信息
				System.out.println("get message");
				while((line=br.readLine())!=null)
				{
					// Lines are joined with no separator, and then the whole body is URL-decoded
					// at once.
					results = results+line;
				}
				results = URLDecoder.decode(results,"utf-8"); 
				System.out.println("番译返回取值结果 "+results);
			}
			
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		
		//解析JSON数据

		try
		{
			// lists and infos come in as strings and are parsed again as arrays.
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");				

				JSONArray listJsonArray = new JSONArray(list_response);
				System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
				
				for (int i = 0; i < listJsonArray.length(); i++)
				{
					JSONObject myjObject = listJsonArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();	
					// Each row needs all four keys. A missing key throws, which ends the loop,
					// returns the rows parsed so far, and sets res_str to "no".
					map.put("carwz_sortname", myjObject.getString("carwz_sortname"));	
					map.put("carwz_sortdesc", myjObject.getString("carwz_sortdesc"));	
					map.put("carwz_sorticon", myjObject.getString("carwz_sorticon"));	
					map.put("cwz_sid", myjObject.getString("cwz_sid"));	
					resultlist.add(map);
				}

				JSONArray infoJsonArray = new JSONArray(info_response);		
				// Only the first element of infos is read.
				JSONObject infoObject = infoJsonArray.getJSONObject(0);	
				hminfo.put("title_show",infoObject.getString("title_show"));
				hminfo.put("res_str", infoObject.getString("res_str"));	
						
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}
		
		return resultlist;
	}
	/**
	 * Shared state: written by getData on the worker thread and read by handler on the main
	 * thread.
	 */
	private HashMap<String,String> hminfo=new HashMap<String,String>();
	
	//--------更新表中统计字段，表示被调用了---------------
	public void Save_updatetotalnum(String cwz_sid)		
	{
		String url = "http://www.app-server.example/app/p4/btn3/p4_btn33/php/Save_updatetotalnum.php";
	    
	    System.out.println(url);     
	    AjaxParams params = new AjaxParams();
	    params.put("cwz_sid", cwz_sid);
        FinalHttp fh = new FinalHttp();
        fh.post(url, params, new AjaxCallBack<String>()
        {
     	    @Override
            public void onStart() {
     		   System.out.println("即将开始保存程序");
            }       
      
     	   @Override
            public void onSuccess(String t)
     	   {
            	System.out.println("提交成功……");
            	System.out.println(t);  
                System.out.println("1111"); 
                
        		JSONArray jsonArray;
        		JSONObject statusJson;
        		try
        		{
        			// The reply is expected as a JSON array whose first object has "succeed". The
        			// value is only logged, and a parse error is silently ignored.
        			jsonArray = new JSONArray(t);
        			statusJson = jsonArray.getJSONObject(0);
        			statusJson.getString("succeed");
        			Log.e("Json ", statusJson.toString());
        			
        		} 
        		catch (JSONException e)
        		{
        			
        		}

            }
            @Override
            public void onFailure(Throwable t, int errorNo,
            		String strMsg)
            {		    
            	new Thread()
            	{
            		public void run()
            		{
            			try
            			{
            				Thread.sleep(5000);
            			}
            			catch (InterruptedException e)
            			{
            				e.printStackTrace();
            			}
            		}

            	}.start();	           	
            }
            
        });    
	}
	
	//-------------------返回按钮-------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent intent = new Intent();   
			setResult(ONLY_RETURN,intent);   
		    finish();	
		    flag = true;
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	//---适配器类-----------------------------------------
	
	public class ComonListViewAdapter extends BaseAdapter   
	{     
	    private Context context; 
	    private ArrayList<HashMap<String, Object>> listItem;	
		
	    DisplayImageOptions options;
	    public ImageLoader imageLoader;
	    public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem)
	    {     
	    	this.listItem = listItem;
	        this.context = context;
	        
	        // Takes the ImageLoader singleton and sets it up with the default configuration each
	        // time an adapter is built.
	        imageLoader	= ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			
			// A loading animation shows while the icon downloads, and the default head icon
			// replaces a missing or failed one. Images are cached in memory and on disk and drawn
			// with corners rounded by 20.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zz_waitting) 		
			.showImageForEmptyUri(R.drawable.common_headicon) 	 
			.showImageOnFail(R.drawable.common_headicon) 			
			.cacheInMemory(true) 										
			.cacheOnDisc(true) 										 
			.considerExifParams(true) 								 		 
			.displayer(new RoundedBitmapDisplayer(20)) 				
			.build(); 												    
	    }     
	    
	    @Override  
	    public int getCount()
	    {    	
	        // The row count follows the shared list directly, so it updates once
	        // notifyDataSetChanged is called.
	        return listItem.size();  
	    }   
	    
	    @Override   
	    public Object getItem(int position)
	    {    	
	    	
	        return null;  
	    }  
	    
	    @Override 
	    public long getItemId(int position)
	    {  
	        return 0;  
	    }   
	    
	    @Override 
	    public View getView(int position, View convertView, ViewGroup parent)
	    {    
	  	  
	  	      // A fresh row is inflated on every call. toString() is safe to call on these values
	  	      // because getData stores only strings from getString, which are never null.
	  	      HashMap<String, Object> map = listItem.get(position);	  	    
	    	  LayoutInflater mInflater = LayoutInflater.from(context);
	    	  View view = mInflater.inflate(R.layout.p4_btn33getwzsortnamelistitem, null);
	    	  	    	  
	    	  TextView carwz_sortname = (TextView) view.findViewById(R.id.carwz_sortname);
	    	  carwz_sortname.setText(map.get("carwz_sortname").toString());	
	    	  
	    	  TextView carwz_sortdesc = (TextView) view.findViewById(R.id.carwz_sortdesc);
	    	  carwz_sortdesc.setText(map.get("carwz_sortdesc").toString());	
	    	  
	    	  // The id is put into a view so the item click listener can read it back from the
	    	  // tapped row.
	    	  TextView cwz_sid = (TextView) view.findViewById(R.id.cwz_sid);
	    	  cwz_sid.setText(map.get("cwz_sid").toString());
	    	             	    	  
	          ImageView carwz_sorticon = (ImageView) view.findViewById(R.id.carwz_sorticon);
	          // carwz_sorticon holds a path relative to the server's app directory, and it is
	          // prefixed here to form the full image URL.
	          String picURL = "http://www.app-server.example/app/"+map.get("carwz_sorticon").toString();		
			  imageLoader.displayImage(picURL, carwz_sorticon, options);  
			
			
			  return view; 
	    }     
	     
	}
	
}
