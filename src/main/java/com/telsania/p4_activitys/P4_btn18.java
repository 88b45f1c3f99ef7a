/*
 * Shows a grid of categories fetched from a web endpoint, each cell with an icon and a name, and
 * opens a map of nearby places when a cell is tapped. Each load runs on a new background thread
 * that fetches and parses the JSON into row maps and into the shared hminfo map, then posts the
 * rows to a Handler on the main thread. That handler swaps the rows into listItem, which the grid
 * adapter reads directly. It then uses hminfo to show the content, an empty-list tip or a
 * tap-to-retry failure screen. Two overlays, one for the whole page and one for the list, start
 * visible in onCreate and are changed only by the handler.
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

public class P4_btn18 extends Activity {
	
	/**
	 * Starts as "0", which the title click treats the same as "" and "null", meaning signed out,
	 * until onCreate replaces it with the global uid.
	 */
	String my_uid="0";
	GlobalData gdata;

	private Button return_backBtn;
    private GifView zz_loading;
    private LinearLayout contain_Layout;
    private LinearLayout waitting_Layout;
    LinearLayout listcontainer_LinearLayout;
    LinearLayout tipcontainer_LinearLayout;
    private TextView waitting_text;
	private TextView show_Title;
	private TextView loading_tip;
    private GifView list_loading;
    
    GridView this_gridview;
    /**
     * Backing list of the grid, shared with the adapter as the same instance, so it is changed
     * only on the main thread, by the handler, followed by notifyDataSetChanged.
     */
    ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>(); 
    /**
     * Written by the worker thread in do_getutillist before the message is sent, and read by the
     * handler afterwards: "title_show" becomes the title, and "res_str" equal to "yes" is the only
     * value that reveals the page.
     */
    private HashMap<String, String> hminfo=new HashMap<String, String>();
    CommonGridViewAdapter this_gridviewAdapter;
    
    /** 模式：第一次查询 */
	static final int FIRSTLOAD = 1;
	/** 模式：点击刷新 */
	static final int NEWREFRESH = 2;
	/** 模式：继续获取更多事件 */
	static final int MORELOAD = 3;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn18);
		
		
		//初始化用户
		gdata=((GlobalData)getApplicationContext());
		// Concatenating with "" turns the uid into a string; a null reference would become the
		// text "null", one of the values the title click checks for.
		my_uid=gdata.getuid()+"";
		
		//返回上一个activity
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				P4_btn18.this.finish();// 响应操作
			}
		});
		
       //滚动等待动画
        zz_loading = (GifView) findViewById(R.id.zz_loading);
        //手机适配界面
        contain_Layout= (LinearLayout) findViewById(R.id.contain_Layout);//主窗口
        //获取失败/等待
        waitting_Layout= (LinearLayout) findViewById(R.id.waitting_Layout);
        waitting_text= (TextView) findViewById(R.id.waitting_text);
        //设置动画
        zz_loading.setMovieResource(R.drawable.zz_waitting);
    	waitting_text.setText("正在获取数据......");
    	//设置contentlayout可见性
        contain_Layout.setVisibility(View.GONE);
        // The whole page stays hidden behind the waiting overlay until the handler sees res_str
        // "yes".
        waitting_Layout.setVisibility(View.VISIBLE);
      //点击重新加载
        waitting_Layout.setOnClickListener(new View.OnClickListener() {
    		// Tapping the overlay resets its animation and text from a failure state and starts a
    		// new load; the overlay stays up until the result arrives.
    		@Override
    		public void onClick(View v) {
        	    zz_loading.setMovieResource(R.drawable.zz_waitting);
        		waitting_text.setText("正在获取数据......");
        		FIRSTLOAD();
    		}
    	});
       
        //标题
        show_Title = (TextView) findViewById(R.id.show_Title);
        show_Title.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Empty, "null" or "0" counts as signed out: the user gets a sign-in hint and the
    			// page reloads behind the waiting overlay; otherwise the price list screen opens
    			// with this_sid "3".
    			if(my_uid.equals("")||my_uid.equals("null")||my_uid.equals("0"))
    			{
    			    //生成Toast对象，让它显示出来
        			Toast.makeText(P4_btn18.this, "登录后点击标题可快速开通服务！", 1000).show();
        
        			//设置contentlayout可见性
        	        contain_Layout.setVisibility(View.GONE);
        	        waitting_Layout.setVisibility(View.VISIBLE);
        	        zz_loading.setMovieResource(R.drawable.zz_waitting);
        	    	waitting_text.setText("正在获取数据......");
        			
        	        		FIRSTLOAD();
    			}
    			else
    				{
        				Intent intent=new Intent();
    	    			intent.setClass(P4_btn18.this, Common_zztpricesublist.class);

    	    			Bundle bundle=new Bundle();
    	    			bundle.putString("this_sid", "3");
    	    			intent.putExtras(bundle);
    				
    	    			startActivity(intent);
    				}
    		}
    	});
        
        
        
        
        
        listcontainer_LinearLayout= (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
        tipcontainer_LinearLayout= (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
        
        loading_tip = (TextView) findViewById(R.id.loading_tip);
        loading_tip.setText("正在获取数据……");
        list_loading = (GifView) findViewById(R.id.list_loading);
        list_loading.setMovieResource(R.drawable.zz_waitting);
        
        //设置列表可见性
        listcontainer_LinearLayout.setVisibility(View.GONE);
        // Separate from the page overlay: this tip covers only the grid and switches to a no-data
        // message when the fetched list is empty.
        tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
      //点击重新加载
        tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			loading_tip.setText("正在获取数据……");
    			list_loading.setMovieResource(R.drawable.zz_waitting);
    			FIRSTLOAD();
    		}
    	});
        

        //gridview内容
        this_gridview = (GridView) this.findViewById(R.id.this_gridview);
    	// The adapter is attached before the first load, so the grid starts empty and fills when
    	// the handler notifies it.
    	this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
    	this_gridview.setAdapter(this_gridviewAdapter);
    	//载入数据
		FIRSTLOAD(); 
		
		//对gridview进行点击的监听
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The sid and name are read from the TextViews inside the tapped cell, filled by
			// getView, not from listItem; the map screen gets type "catering" and a title of 附近的
			// plus the name, so a cell named X gives 附近的X.
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
			   	 
			    	
				TextView this_sid = (TextView) view.findViewById(R.id.this_sid);
				String sid_str = this_sid.getText()+"";
				
				TextView this_sortname = (TextView) view.findViewById(R.id.this_sortname);
				String sortname_str = this_sortname.getText()+"";
		    	
		    	Intent intent=new Intent();
		    	intent.setClass(P4_btn18.this, Common_mapshow.class);
		    	
		    	Bundle bundle=new Bundle();		
		    	bundle.putString("this_type", "catering");
		    	bundle.putString("this_sid", sid_str);
		    	bundle.putString("show_maptitle", "附近的"+sortname_str);
		    	intent.putExtras(bundle);
				
				startActivity(intent); 

			}
		});
    

	}
    

	//重新加载方法
    private void FIRSTLOAD() {
		// The three wrappers differ only in the mode constant they pass to Do_LoadData.
		Do_LoadData(FIRSTLOAD);
	}
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views and listItem.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The new rows replace the old contents rather than being appended, whatever the mode.
			listItem.clear();
			listItem.addAll(obj);
			// Every branch only redraws the grid, so all three modes render the same way.
			switch (msg.what) {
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
			
          //判断列表返回
			if(listItem.size()==0)
			{
                // An empty list, including one left by a failed request, swaps the spinner for a
                // smiley icon and a no-data tip; tapping the tip loads again.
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
			
			

			

			// do_getutillist fills hminfo before sending this message; a parse failure sets
			// res_str to "no" and leaves title_show as it was, so the key is absent if no load has
			// succeeded.
			show_Title.setText(hminfo.get("title_show"));
		    


            //判断页面生产与否
			if(hminfo.get("res_str").equals("yes"))
			{
				contain_Layout.setVisibility(View.VISIBLE);
		        waitting_Layout.setVisibility(View.GONE);
			}
			else
			{
				 // Any res_str other than "yes" shows the failure image and a retry prompt on the
				 // page overlay, whose click listener starts a new load.
				 zz_loading.setMovieResource(R.drawable.zz_failure);
		    	 waitting_text.setText("获取数据失败,点击再次尝试");
		    	 contain_Layout.setVisibility(View.GONE);
		         waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};

	/** 载入数据 */
	private void Do_LoadData(final int handlerwhat) {
		
		// 后台执行：查询数据 开始  线程1
		new Thread() {
			@Override
			public void run() {
				// The blocking HTTP call and the JSON parsing run on this worker thread; only the
				// finished list crosses to the main thread.
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				Message message = new Message();
				message.what = FIRSTLOAD;
				message.obj = rows;
				// Queues the rows for handleMessage; the worker never touches listItem itself.
				handler.sendMessage(message);
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
		// 后台执行：查询数据 结束
	}
	
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		
		String url="http://www.locator.example/app/p4/btn1/p4_btn18/php/get_btn18list.php";
		Log.i("getdata url",url);
        //开启http
		FromDbGetJson json=new FromDbGetJson();
		//1设置参数
        Map paramap=new HashMap();
        //2设置json 返回信息
        json.seturl(url);
        // The parameter map stays empty, so the request carries no user id or paging values.
        json.setparamenerl(paramap);
        //3得到json
        String result = json.GetJson();
        
        Log.i("json",result);
        // A new list each load, so a failed request shows no cells, while a
        // JSONException partway through the loop keeps only the items added before it.
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        
	    //转化json
		try
		{
			// Expects a top-level object with a "lists" array of category rows and an "infos"
			// array whose first element holds title_show and res_str; getString yields each
			// array's JSON text, which is parsed again as a JSONArray.
			JSONObject jsonObject=new JSONObject(result);
			String list_response=jsonObject.getString("lists");
			String info_response=jsonObject.getString("infos");

			
			
	        // 获取list的每一个对象  
	 		JSONArray listJsonArray=new JSONArray(list_response);  
	 		//长度
	 		System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
	 		// Each row needs this_sorticon, this_sortname and this_sid; a missing key throws,
	 		// stops the loop and leaves only the rows added so far.
	 		for (int i = 0; i < listJsonArray.length(); i++) {
	 		    // 获取每一个JsonObject对象  
	 			JSONObject myjObject = listJsonArray.getJSONObject(i);  
	 		        // 创建一个包含数据的Map集合  
	 		        HashMap<String, Object> map = new HashMap<String, Object>();  
	 		        // HashMap中存入键值对  
	 		        map.put("this_sorticon", myjObject.getString("this_sorticon")); 
	 		        map.put("this_sortname", myjObject.getString("this_sortname")); 
	 		        map.put("this_sid", myjObject.getString("this_sid"));
	 		        // 将Map存入ArrayList集合中  
	 		        listItem.add(map);  
	 		}  
	 		
	 		// 获取info的第一个对象  
	 		JSONArray infoJsonArray=new JSONArray(info_response);
	 		// An empty infos array throws here, and the catch turns that into res_str "no" even
	 		// though every row was already collected.
	 		JSONObject infoJObject = infoJsonArray.getJSONObject(0); 
	 		hminfo.put("title_show",infoJObject.getString("title_show"));
			hminfo.put("res_str",infoJObject.getString("res_str"));
	    
	    }
	    catch (JSONException e)//捕获异常  
	    {  
	        e.printStackTrace();  
	        // Marks the load as failed for the handler; title_show is not changed.
	        hminfo.put("res_str", "no");
	    }

		return listItem;
	}
	
	
    //自定义adp
	public class CommonGridViewAdapter extends BaseAdapter {
		
		private Context  ctx;
	    private LayoutInflater mInflater; 
	    private ArrayList<HashMap<String, Object>> coll; 
	    
	    public ImageLoader imageLoader;
	    DisplayImageOptions options;  

	    /**
	     * Builds grid cells from the list it is given and loads each icon asynchronously through
	     * the image loader.
	     */
	    public CommonGridViewAdapter(Context context,ArrayList<HashMap<String, Object>> lists)
	    {
	    	ctx=context;
	    	
	    	// The adapter keeps the very list passed in, not a copy, so whatever the handler
	    	// puts into listItem shows up once notifyDataSetChanged is called.
	    	coll = lists;

	    	mInflater =LayoutInflater.from(context);
	    	
	    
	    	imageLoader= ImageLoader.getInstance();
	    	
	    	// Initializes the shared image loader with default settings each time an adapter is
	    	// built.
	    	imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	    	
	    	// While an image loads it shows the waiting animation; empty URIs and load errors show
	    	// the fallback image. Images are cached in memory and on disk, rotated by EXIF data,
	    	// and drawn with corners rounded to radius 20.
	    	options = new DisplayImageOptions.Builder()  
	    	.showImageOnLoading(R.drawable.zz_waitting) //设置图片下载期间显示的图片   
	    	.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) //设置图片Uri为空或是错误的时候显示的图片    
	    	.showImageOnFail(R.drawable.zzt_gridcommononfail) //设置图片加载/解码过程中错误时候显示的图片    
	    	.cacheInMemory(true) //设置下载的图片是否缓存在内存中   
	    	.cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中    
	    	.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）  
	    	.displayer(new RoundedBitmapDisplayer(20)) //是否设置为圆角，弧度为多少   
	    	.build(); //创建配置过得DisplayImageOption对象  

	    	
			
		}
		@Override
		public int getCount() {
			return coll.size();
		}
		@Override
		public Object getItem(int position) {
			return coll.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Positions double as ids, so ids change whenever the list is replaced.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity=coll.get(position);  


 			// Recycled cell views are reused, so every field is set again below; otherwise a cell
 			// would show a previous row's values.
 			if(convertView==null)
 			{ 
 				convertView = mInflater.inflate(R.layout.p4_btn18listitem, null);
 			} 

 			//控件
 			ImageView this_sorticon = (ImageView)convertView.findViewById(R.id.this_sorticon); 
	 		TextView this_sortname = (TextView)convertView.findViewById(R.id.this_sortname);
	 		// The item click listener reads this_sid back from the cell, so getView has to keep
	 		// filling it.
	 		TextView this_sid = (TextView)convertView.findViewById(R.id.this_sid);
	 		
	 		
	 		//对象
	 		this_sortname.setText(entity.get("this_sortname").toString());
	 		this_sid.setText(entity.get("this_sid").toString());
	 		
	 		// The icon value is a relative path appended to the fixed base address, so a value of
	 		// icons/a.png is fetched from that base followed by icons/a.png.
	 		imageLoader.displayImage("http://www.locator.example/app/"+entity.get("this_sorticon").toString(), this_sorticon,options);
	 		
	 	    return convertView; 
		}
		
		

		

	}
	
	

}
