/*
 * Shows a list of results fetched from a web endpoint for the `nature_sid` passed in the launching
 * intent, and opens a detail screen for a tapped row. `onCreate` wires the views, the
 * pull-to-refresh conditions and the adapter, then starts `FIRSTLOAD`. `Do_LoadData` runs
 * `getData` on a new thread after a short pause and posts the parsed rows to `handler`. On the UI
 * thread, `handler` replaces or appends `listItem` and switches between the list, empty, waiting
 * and failure panels. `getData` writes `title_show` and `res_str` into the shared `hminfo` map on
 * the worker thread, and `handler` reads them after each load.
 */
package com.telsania.p4_activitys;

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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn1308result extends Activity implements Common_zztautoListView.IXListViewListener{
/*主功能*/	
	String my_uid="0";
	/**
	 * Read from the intent extras in `onCreate` and sent as the only POST parameter in `getData`.
	 */
	String nature_sid="0";
/*样式*/	
	private Button return_backBtn;
	private TextView show_Title; 
    private Common_zztautoListView mListView;
	private TextView addnew_Btn;
	//加载动画的相关属性
	private GifView zz_loading; 
	private LinearLayout contain_Layout;    
	private LinearLayout waitting_Layout;
	private TextView waitting_text; 
	//List加载动画的相关属性
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading; 
/*适配器和里面的数据源*/	
    private ComonListViewAdapter adapter ;	
	private List<ScanResult> list;
    /**
     * The adapter holds this same list object, so `handler` must change it in place with
     * clear/addAll before `notifyDataSetChanged`; assigning a new list here would leave the
     * adapter showing the old one.
     */
    public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>(); 
/*其他工具*/	   
	GlobalData gdata;
	private AlertDialog processDialog = null;
	AlertDialog dialog = null;
	
	/**
	 * Holds `title_show` and `res_str`, written by `getData` on the worker thread and read by
	 * `handler` on the UI thread after the message arrives.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();//用来存储页面的基本信息
	
/*初始化主函数*/	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p4_btn1308result);
        
        
        // The starting intent must carry an extras bundle; `getString` yields null if the
        // `nature_sid` key is absent.
        nature_sid=this.getIntent().getExtras().getString("nature_sid");
        gdata=(GlobalData) getApplicationContext();
    	//取出用户id
    	my_uid=gdata.getuid()+"";
    	
        return_backBtn=(Button)findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        System.out.println("进到翻译结果页面2……");  
        mListView = (Common_zztautoListView)findViewById(R.id.this_listview);
        mListView.ShowMode=2;
        
        
        zz_loading=(GifView)findViewById(R.id.zz_loading); 
    	contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);    
    	waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
    	waitting_text=(TextView)findViewById(R.id.waitting_text); 
    	zz_loading.setMovieResource(R.drawable.zz_waitting);
    	waitting_text.setText("正在获取数据......");
    	// Content stays hidden behind the waiting panel until `handler` sees `res_str` equal to
    	// "yes".
    	contain_Layout.setVisibility(View.GONE);
    	waitting_Layout.setVisibility(View.VISIBLE);
    	// Retries a load from the waiting or failure state; the panel is only visible while
    	// content is hidden, so no visibility change is needed here.
    	waitting_Layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		        zz_loading.setMovieResource(R.drawable.zz_waitting);
		        waitting_text.setText("正在获取数据......");
		        FIRSTLOAD();
			}    		
    	});
    	//点击标题，重新获取数据
    	show_Title= (TextView)findViewById(R.id.show_Title);
    	// Unlike the panel tap, this resets both panels to the waiting state first, because
    	// content may currently be showing.
    	show_Title.setOnClickListener(new View.OnClickListener(){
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
    	loading_tip=(TextView)findViewById(R.id.loading_tip); 
    	
    	loading_tip.setText("正在获取翻译数据……");
    	list_loading=(GifView)findViewById(R.id.list_loading);
    	list_loading.setMovieResource(R.drawable.zz_waitting);
    	listcontainer_LinearLayout.setVisibility(View.GONE);
    	tipcontainer_LinearLayout.setVisibility(View.VISIBLE);


    	// Retries from the empty-list tip.
    	tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		        loading_tip.setText("正在获取翻译数据……");
		        list_loading.setMovieResource(R.drawable.zz_waitting);
		        FIRSTLOAD();
			}    		
    	});

        //设置显示的适配器
        adapter=new ComonListViewAdapter(this,listItem);
        mListView.setAdapter(adapter);
    	//还有一些初始化过程是放在Handle里面
        
        //设置下拉和上拉刷新条件
		String[] headerCondition={"1","2","3","100","200","300","400","500","600"};
		String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		LinkedHashMap<String,String> inputheadlist = new LinkedHashMap<String,String>();
		for(int i=0;i<headerCondition.length;i++)
		{
			inputheadlist.put(headerCondition[i],headerConditionShow[i]);
		}		
		String[] footerCondition={"10","20","30","40"};
		String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		LinkedHashMap<String,String> inputfootlist = new LinkedHashMap<String,String>();
		for(int i=0;i<footerCondition.length;i++)
		{
			inputfootlist.put(footerCondition[i],footerConditionShow[i]);
		}	
		
		
    	mListView.setRefreshCondition(inputheadlist);
    	mListView.setLoadCondition(inputfootlist);	    	
    	// Routes pull-down to `onRefresh` and pull-up to `onLoadMore`.
    	mListView.setXListViewListener(this);
    	
    	//中间listview点击响应
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
 		{
 			@Override
 			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3)
 			{   		    				
 				//拿到当前位置对应的id
 				//点击了头部或尾部则不处理
 				if(arg2==0||arg2==listItem.size()+1) 
 				{
 					return;
 				}
 				// The id is read from the row's `its_id` TextView filled in `getView`, because the
 				// adapter's `getItem` returns null.
 				TextView show_id=(TextView)arg1.findViewById(R.id.its_id);
 				String nid=show_id.getText().toString();
 				//打开详情页面
 				Intent intent = new Intent();
 				intent.setClass(P4_btn1308result.this, P4_btn1308showdetail.class); 
 				Bundle bundle = new Bundle();
 				bundle.putString("nid", nid);
 				intent.putExtras(bundle);  				    
 				startActivity(intent);
 			}
 		});           
        
        
        
        
        //首次加载数据
        FIRSTLOAD();
        System.out.println("进到翻译结果页面4……");
    }
    
    
    //对应刷新和加载函数
	@Override
	public void onRefresh() 
	{
        // A pull-down refresh reloads the whole list; `onLoadMore` below starts no load.
        NEWREFRESH();
	}
	@Override
	public void onLoadMore() 
	{
	}     
    
    //加载类型
    final static int FIRSTLOAD=1;
    final static int NEWREFRESH=2;
    final static int MORELOAD=3;
    private void FIRSTLOAD()
    {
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
    private void Do_LoadData(final int what)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				try 
				{
					// Waits 700 ms before the request; an interrupt is only printed and the load
					// continues.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				//把获取的数据交给handler
				Message msg = handler.obtainMessage();
				msg.what = what ;
				// The network call runs here on the worker thread, since Android forbids network
				// access on the main thread.
				msg.obj = getData(what);  
				// `handler` was created on the main thread, so `handleMessage` runs there and may
				// touch views.
				handler.sendMessage(msg); 
			}
		}).start();
	}
	
/****************************************辅助工具部分************************************/        

private final int ONLY_RETURN=0;
private Handler handler = new Handler()
{
	@Override
	public void handleMessage(Message msg) 
	{
		// `getData` always returns a list, possibly empty, so `result` is not null.
		ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>) msg.obj;
		int GetHeadCondition= mListView.GetHeadCondition();
		Log.e("设定的头部条件=",GetHeadCondition+"");
    	switch (msg.what) 
    	{
			case FIRSTLOAD:
				{		
					// `FIRSTLOAD` and `NEWREFRESH` replace the rows; `MORELOAD` below appends to
					// them.
					listItem.clear();
			    	System.out.println("成功回调函数");	
			    	listItem.addAll(result);  
	    			mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					//按照最新的查询条件重画一次适配器
					adapter.notifyDataSetChanged(); 
					// Ends the pull-down header state started by the list view.
					mListView.stopRefresh();
				}break;
			case NEWREFRESH:
				{						
					listItem.clear();
			    	System.out.println("成功回调函数");	
			    	listItem.addAll(result);  
	    			mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					//按照最新的查询条件重画一次适配器
					adapter.notifyDataSetChanged(); 
					mListView.stopRefresh();
				}break;				
			case MORELOAD:
				{		
			    	System.out.println("成功回调函数");	
			    	listItem.addAll(result);  
	    			mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					//按照最新的查询条件重画一次适配器
					adapter.notifyDataSetChanged(); 
					mListView.stopRefresh();					
				}break;
			case ONLY_RETURN:
				{	
				}break;
			default:
				break;
		}
    	
    	
    	//如果出现页面为空,显示笑脸错误页面
    	if(listItem.size()==0)
    	{
            // An empty list shows the smiley tip. This also happens after a failed request,
            // because `getData` then returns an empty list.
            list_loading.setMovieResource(R.drawable.zz_sunface);
	    	listcontainer_LinearLayout.setVisibility(View.GONE);
	    	tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
	    	loading_tip.setText("暂时没有相关数据");
    	}else
    	{
	    	listcontainer_LinearLayout.setVisibility(View.VISIBLE);
	    	tipcontainer_LinearLayout.setVisibility(View.GONE);    		
    	}
    	
    	//在这里设定一些最顶部的标题部分的字符
    	show_Title.setText(hminfo.get("title_show"));//先把标题改了，再根据结果情况判断显示
    	
    	
        //以下是针对WEB界面的显示策略
    	String res_str=hminfo.get("res_str");
    	//如果是正常状态
    	if(res_str.equals("yes"))
    	{
        	// `res_str` is set on every `getData` path that reaches parsing: from the server, or
        	// to "no" on a JSON error.
        	contain_Layout.setVisibility(View.VISIBLE);    
        	waitting_Layout.setVisibility(View.GONE);
    	}else
    	{
            // Any value other than "yes" shows the failure panel; tapping it calls `FIRSTLOAD`
            // again.
            zz_loading.setMovieResource(R.drawable.zz_failure);
            waitting_text.setText("获取数据失败,点击再次尝试");
        	contain_Layout.setVisibility(View.GONE);    
        	waitting_Layout.setVisibility(View.VISIBLE);
    	}
    	
		
	}	   
};


//用来刷新数据 
    public ArrayList<HashMap<String, Object>> getData(int what) 
    {   
    	// Posts `nature_sid`, reads the body only on HTTP 200, URL-decodes it, and parses rows
    	// plus page info. Rows parsed before any JSON error are still returned.
    	ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();	   	
    	/*****************以下是动态网页接口,根据需要自己修改语句******/
    	String results="";
    	String target="http://www.service.example/app/p4/btn1/p4_btn13/php/get_1308rslist.php";    
    	System.out.println(target);
    	HttpPost httpRequest =new HttpPost(target); 
    	List<NameValuePair> params=new ArrayList<NameValuePair>();    	
    	
        params.add(new BasicNameValuePair("nature_sid",nature_sid));
        //在这里继续添加其他字段属性
    	try
    	{
    		httpRequest.setEntity(new UrlEncodedFormEntity(params)); 
    		HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);// 执行POST的方法          
            HttpEntity entity = httpResponse.getEntity();
            InputStream inputStream = entity.getContent();
            BufferedReader br=new BufferedReader(new InputStreamReader(inputStream,"utf-8"));   
            System.out.println("6");      
            // On any other status, `results` stays "", so `new JSONObject("")` below throws and
            // `res_str` becomes "no".
            if(httpResponse.getStatusLine().getStatusCode()==200)
            {
            	System.out.println("get message");                
        		String line = "";        		
        		while((line=br.readLine()) != null)
        		{
        			// Lines are joined without separators, which is harmless for JSON.
        			results=results+line;
        		}
        		// The whole body is URL-decoded after reading, so any '+' or '%' the server sends
        		// inside the JSON text is altered.
        		results=URLDecoder.decode(results,"utf-8");
        		System.out.println("番译返回取值结果 "+results);  
            }
    	}catch (Exception e) 
    	{  
    		e.printStackTrace();
    	} 
    	/****************************以下是对获得的数据进行解析*****************/
    	try
    	{
    		//json数组有两部分,第一部分是数据部分,第二部分是标题部分
            JSONObject jsonObject = new JSONObject(results);
            // Expected shape:
            // `{"lists":[{"its_title":"A","its_id":"7"}],"infos":[{"title_show":"T","res_str":"yes"}]}`
            // gives one row `{its_title=A, its_id=7}` and `hminfo` `title_show=T`, `res_str=yes`.
            // `getString` on an array returns its JSON text, which is parsed again below.
            String list_response=jsonObject.getString("lists");
            
            String info_response=jsonObject.getString("infos");
            JSONArray listJsonArray = new JSONArray(list_response); 
            
    		System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
    		for(int i=0;i<listJsonArray.length();i++) 
    		{
    			JSONObject myjObject=listJsonArray.getJSONObject(i);
    			//定义temlist,放到resultlist中
    			HashMap<String, Object> map = new HashMap<String, Object>();  
    			map.put("its_title",myjObject.getString("its_title"));
    			map.put("its_id",myjObject.getString("its_id"));
    			//在这里添加更多的显示内容,首先后台接口要有这个内容
    			resultlist.add(map);
    		}
    		
    		
    		//设置最顶部的基本信息
            JSONArray infoJsonArray = new JSONArray(info_response);             
            // Only the first info element is used; an empty `infos` array throws and leads to
            // `res_str` "no".
            JSONObject infoObject = infoJsonArray.getJSONObject(0);
            hminfo.put("title_show",infoObject.getString("title_show"));
            hminfo.put("res_str",infoObject.getString("res_str"));
            
    	}catch (JSONException e)
    	{
            e.printStackTrace();
            // `title_show` keeps its earlier value here, or is null if no load has succeeded yet.
            hminfo.put("res_str","no");
    	}
		return resultlist;
    } 
 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
   	 
   	 super.onActivityResult(requestCode, resultCode, data);
   	 System.out.println("resultCode是："+resultCode);
	 // A result code of 0 reloads regardless of `requestCode`; otherwise `requestCode` picks the
	 // case, and only a `requestCode` of 0 also reloads.
	 switch(resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode)
	 {
	 	case ONLY_RETURN:
			{
				System.out.println("啥也不干");
				FIRSTLOAD();
			};break;			
		
	    default:
	        break;
	 }
	
    }    
    
/****************************************适配器部分************************************/    
//用来重载显示
     public class ComonListViewAdapter extends BaseAdapter  
 	 { 
        /**
         * Used only to get a LayoutInflater in `getView`.
         */
        private Context context; 
 		/**
 		 * Shadows the activity's field but is the same list object passed in from `onCreate`.
 		 */
 		private ArrayList<HashMap<String, Object>> listItem =null; 
 		DisplayImageOptions options;
 		/**
 		 * Set up in the constructor; `getView` loads no images, so these options are not applied
 		 * to rows.
 		 */
 		public ImageLoader imageLoader=null; 
 		
 		/**
 		 * Initializes the shared ImageLoader singleton with default settings and builds rounded,
 		 * cached display options.
 		 */
 		public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) 
 		{
 			this.listItem=listItem;
 			this.context=context;
 	        //初始化
 	        imageLoader = ImageLoader.getInstance();
 	        imageLoader.init(ImageLoaderConfiguration.createDefault(context)); 	        
 	        //以下是图片缓存策略,这里是默认网络图片的部分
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
 			// The row count follows `listItem` directly, so it changes as soon as `handler`
 			// modifies the list.
 			return listItem.size();
 		}

 		@Override
 		public Object getItem(int position)
 		{
 			// Returns no item, so callers must read row data from the row's views, as the click
 			// handler does.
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
 			HashMap<String, Object> map=listItem.get(position);  
	        
 			//导入布局并赋值  
 			convertView =LayoutInflater.from(context).inflate(R.layout.p4_btn1308resultlistitem, null);  
	         
	        //设置标题信息
			    TextView listItem_txt =(TextView)convertView.findViewById(R.id.its_title); 
	            // Values are always Strings put by `getData`; a map missing `its_title` or
	            // `its_id` would throw here.
	            listItem_txt.setText(map.get("its_title").toString());
	            
			    TextView show_id_txt =(TextView)convertView.findViewById(R.id.its_id); 
	            show_id_txt.setText(map.get("its_id").toString());	        

			 return convertView; 
 		}
 	
 	 }
	
}
