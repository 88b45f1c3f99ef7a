/*
 * Shows a grid of categories loaded from a server and lets the user open a map screen for a chosen
 * category. onCreate wires the views, shows a waiting panel and calls FIRSTLOAD, which runs
 * do_getutillist on a background thread. do_getutillist refills the shared listItem and hminfo
 * from the JSON reply, then posts a message to handler. On the UI thread, the handler refreshes
 * the grid and picks which panels to show from the list size and hminfo's res_str. The waiting
 * panel and the tip panel both act as retry buttons that start the same load again.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.common_activitys.Common_zztpricesublist;
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn39 extends Activity {
	GlobalData gdata;
	/**
	 * Text form of the global user id; the title click handler treats "", "null" and "0" as not
	 * logged in.
	 */
	String my_uid = "0";
	private Button return_backBtn;
	private TextView show_Title;
	
	private GifView zz_loading;//circularprogress_4
	/**
	 * waitting_Layout and contain_Layout are switched as a pair, so only one of them is visible at
	 * a time.
	 */
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private LinearLayout contain_Layout;
	
	private GifView list_loading;//circularprogress_4
	private TextView loading_tip;
	/**
	 * Inside the content area, listcontainer_LinearLayout (the grid) and tipcontainer_LinearLayout
	 * (loading or empty tip) are likewise switched as a pair.
	 */
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;

	/**
	 * Written by the worker thread in do_getutillist and read by the adapter, which holds this
	 * same list; each map carries the string keys this_sorticon, this_sortname and this_sid.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds title_show and res_str from the reply's info block; res_str "yes" means the load
	 * succeeded, and it is set to "no" when parsing fails.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	
	/**
	 * Message codes for handler; the three loader methods carry the same names.
	 */
	static final int FIRSTLOAD=1;
	static final int NEWREFRESH=2;	
	static final int MORELOAD=3;
	/**
	 * Created as an activity field, so it binds to the main thread's looper and handleMessage runs
	 * on the UI thread after the worker finishes.
	 */
	private Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg){
			ArrayList<HashMap<String,Object>> obj=(ArrayList<HashMap<String,Object>>)msg.obj;
			// Each case does the same refresh; the adapter re-reads listItem, which the worker has
			// already filled.
			switch(msg.what){
			case FIRSTLOAD:
				System.out.println("成功回调函数");		
				this_gridviewAdapter.notifyDataSetChanged();		
				break;
			case NEWREFRESH:
				System.out.println("成功回调函数");		
				this_gridviewAdapter.notifyDataSetChanged();		
				break;	
			case MORELOAD:
				System.out.println("成功回调函数");		
				this_gridviewAdapter.notifyDataSetChanged();	
				break;	
			}	
			
			// An empty list hides the grid and turns the tip panel into a no-data message with its
			// own animation; tapping it reloads.
			if(listItem.size()==0)
			{
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			}			
			else
			{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
	         show_Title.setText(hminfo.get("title_show")); 
	            
			// Any res_str other than "yes" hides the content and turns the waiting panel into a
			// failure panel that retries when tapped.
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
		}		
	};	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn39);
        // The application object is cast to GlobalData; appending "" turns whatever getuid returns
        // into text for the comparisons below.
        gdata = (GlobalData)getApplicationContext();
        my_uid = gdata.getuid()+"";
        
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
	    return_backBtn .setOnClickListener(new View.OnClickListener()  
	    {  
	      public void onClick(View v)  
	      {  
	    	P4_btn39.this.finish(); 
	      }  
	    }); 	  
	    
	    zz_loading = (GifView) this.findViewById(R.id.zz_loading);
	    contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
	    waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
	    
	    waitting_text = (TextView)findViewById(R.id.waitting_text);
	    
		// Start state: waiting animation shown and content hidden until the first handler message
		// arrives.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		// Resets the animation and text before reloading so a failure screen shows progress again;
		// each tap starts a new worker thread.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {  
	            public void onClick(View v) {
	    		zz_loading.setMovieResource(R.drawable.zz_waitting);
	    		waitting_text.setText("正在获取数据......");	    		
	    		FIRSTLOAD();
	            }   
	                             
		});   	    
		
        show_Title=(TextView)findViewById(R.id.show_Title);
        show_Title.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {
        		// A user who is not logged in gets a toast and a full reload instead of the price
        		// screen.
        		if(my_uid.equals("")||my_uid.equals("null")||my_uid.equals("0"))
        		{
        			Toast.makeText(P4_btn39.this, "登录后点击标题可快速开通服务！" ,1000).show();	     			
        			contain_Layout.setVisibility(View.GONE);
        			waitting_Layout.setVisibility(View.VISIBLE);
        			zz_loading.setMovieResource(R.drawable.zz_waitting);
        			waitting_text.setText("正在获取数据......");	    		
        			FIRSTLOAD();
        		}
        		else 
        		{
					// A logged-in user goes to the price list with the fixed sid "8".
					Intent intent = new Intent();
					intent.setClass(P4_btn39.this, Common_zztpricesublist.class);
					Bundle bundle = new Bundle();
					bundle.putString("this_sid", "8");
					intent.putExtras(bundle);
					startActivity(intent);						
        		}
            }   
                             
		});   
		
        listcontainer_LinearLayout =(LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
        tipcontainer_LinearLayout =(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);	
        loading_tip.setText("正在获取数据……");	    		
        list_loading = (GifView) this.findViewById(R.id.list_loading);
        list_loading.setMovieResource(R.drawable.zz_waitting);
		
		// The grid stays hidden behind the tip panel until handler sees a non-empty list.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);		
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {
    		loading_tip.setText("正在获取数据……");	    		
            list_loading.setMovieResource(R.drawable.zz_waitting);
    		FIRSTLOAD();
            }   
                             
		});   
		
		this_gridview=(GridView)findViewById(R.id.this_gridview);
		// The adapter is attached before the first load so that handler always has an adapter to
		// notify.
		this_gridviewAdapter = new CommonGridViewAdapter(this,listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		FIRSTLOAD();
		
		
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id){
				
				// Reads sid and name back from the cell's text views, which getView fills for
				// every position.
				String this_sid = ((TextView)(view.findViewById(R.id.this_sid))).getText().toString();
				String this_sortname = ((TextView)(view.findViewById(R.id.this_sortname))).getText().toString();

				Intent intent = new Intent();
				intent.setClass(P4_btn39.this, Common_mapshow.class);
				Bundle bundle = new Bundle();
				bundle.putString("this_type", "carhire");
				bundle.putString("this_sid", this_sid);
				// The map title is a fixed prefix plus the category name.
				bundle.putString("show_maptitle", "附近的"+this_sortname);
				intent.putExtras(bundle);
				startActivity(intent);
			 }
		});			
	}
	
    /**
     * FIRSTLOAD, NEWREFRESH and MORELOAD each pass their own code to Do_LoadData.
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
	    
    /**
     * Runs the blocking network fetch off the UI thread, then sends a message to handler so that
     * view changes happen on the main thread.
     */
    private void Do_LoadData(int flag) {        
        new Thread(){
        	public void run(){  
        		do_getutillist(); 	
        		Message msg=new Message();
        		msg.what=FIRSTLOAD;
				handler.sendMessage(msg);
        		Log.d("Chataty","The worker thread id = "+Thread.currentThread().getId()+"/n");
        		super.run();
        	}
        }.start();
    }
   	
    /**
     * Synchronized on the activity, so reloads started by repeated taps run one after another
     * instead of clearing and filling listItem at the same time.
     */
    private synchronized void do_getutillist(){             
		String url = "http://www.server.example/zzt/p4/btn3/p4_btn39/php/get_btn39list.php";
	    Log.i("getdata url", url);
	    
	    FromDbGetJson json = new FromDbGetJson();
	    Map<String, String> paramap = new HashMap<String, String>();
		json.seturl(url);
		json.setparamenerl(paramap);
		// Blocking request with an empty parameter map; the reply text is parsed below.
		String result = json.GetJson();
	    Log.i("json", result);	
        
	    // Clearing first makes a reload replace the entries instead of adding to them; if parsing
	    // fails partway, the entries added before the error stay.
	    listItem.clear();
	    try {
	    	JSONObject jsonObject = new JSONObject(result);	
	    	// Expected shape:
	    	// {"lists":[{this_sorticon,this_sortname,this_sid},...],"infos":[{title_show,res_str}]};
	    	// each array is read as text and parsed again below.
	    	String list_response = jsonObject.getString("lists");   
	    	String info_response = jsonObject.getString("infos"); 

	    	JSONArray listJsonArray = new JSONArray(list_response);    
	        System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());       
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon")); 
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid")); 
				listItem.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);   
			// Only the first element of infos is used.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
			
		} catch (JSONException e) {
			e.printStackTrace();
	        hminfo.put("res_str", "no");
		}                      
    }
    
	
	/**
	 * Builds one grid cell for each listItem entry and loads its icon in the background with the
	 * shared ImageLoader.
	 */
	public  class CommonGridViewAdapter extends BaseAdapter{	
		private LayoutInflater mInflater;	
		private Context ctx;
		private ArrayList<HashMap<String, Object>> coll;
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		
		public CommonGridViewAdapter(Context context,ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;		
			mInflater = LayoutInflater.from(context);
			//初始化图片加载器
			imageLoader=ImageLoader.getInstance();//单例实例化载器	
			//1.创建默认的ImageLoader配置参数
	        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);	        
	        //2.将configuration中的配置参数应用到ImageLoader中
	        imageLoader.init(configuration);
	        //3.创建显示的option
	        options =new DisplayImageOptions.Builder()
	                .showImageOnLoading(R.drawable.zz_waitting)		// 设置图片在下载期间显示的图片
	                .showImageForEmptyUri(R.drawable.zzt_gridcommononfail)	// 设置图片Uri为空或是错误的时候显示的图片
	                .showImageOnFail(R.drawable.zzt_gridcommononfail)		// 设置图片加载/解码过程中错误时候显示的图片
	                .cacheInMemory(true)			// 设置下载的图片是否缓存在内存中
	                .cacheOnDisc(true)				// 设置下载的图片是否缓存在SD卡中
	                .considerExifParams(true)				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
	                .displayer(new RoundedBitmapDisplayer(20))		// 是否设置为圆角，弧度为多少
	                .build();						
			}
		
		   public int getCount() {		    
			   return coll.size();		   
		   }		     
		   public Object getItem(int i) {		    
			   return coll.get(i);		   
		   }		     
		   /**
		    * The position itself serves as the item id.
		    */
		   public long getItemId(int i) {		    
			   return i;		   
		   }
		   public View getView(int i, View view, ViewGroup viewgroup) {					
			   	HashMap<String, Object> entity = coll.get(i);
				// Reuses a recycled cell when the grid supplies one and inflates a new cell only
				// when it does not.
				if (view == null) {
					view = mInflater.inflate(R.layout.p4_btn39listitem,
							null);
				}
				
				ImageView this_sorticon = (ImageView)view.findViewById(R.id.this_sorticon);	
	
				TextView  this_sortname = (TextView)view.findViewById(R.id.this_sortname);
				TextView  this_sid = (TextView)view.findViewById(R.id.this_sid);

				this_sortname.setText(entity.get("this_sortname").toString());							
				// Fills the cell's sid text view, which the grid's item click listener reads back.
				this_sid.setText(entity.get("this_sid").toString());
	
				// The icon value is a relative path that is added to the server base address
				// before loading.
				imageLoader.displayImage("http://www.server.example/zzt/"+entity.get("this_sorticon").toString(), this_sorticon, options);				
								
				return view;		   
		   } 	
	}
}
