/*
 * Shows a grid of entries fetched from a server and opens P4_btn1301scens for the tapped entry.
 * onCreate wires the views, shows the waiting and tip panels, binds CommonGridViewAdapter to the
 * shared listItem and then starts FIRSTLOAD. Do_LoadData runs do_getutillist on a new worker
 * thread, which fills hminfo and returns fresh rows. The handler then copies those rows into
 * listItem on the main thread, refreshes the grid, and picks which panels to show from the row
 * count and hminfo's res_str. Tapping the waiting panel, the title or the tip panel repeats the
 * load.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn1301 extends Activity {
	private Button return_backBtn;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	/**
	 * Waiting/failure panel; contain_Layout and waitting_Layout are toggled so only one of them is
	 * visible, and tapping this one retries the load.
	 */
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
	private GifView list_loading;
	private TextView loading_tip;
	/**
	 * Two panels inside the content area: the grid's container, and a tip panel for the loading or
	 * no-data message; the handler makes exactly one of them visible.
	 */
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	//自定义适配器(含异步获取网络图片)
	CommonGridViewAdapter this_gridviewAdapter; 
	GridView this_gridview; //网格视图
	/////布局文件中gridview子项包含三个对象：需要根据实际情况添加或修改
	
	  ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();//提交gridview数据源
	  /**
	   * Written by the worker thread in do_getutillist and read by the handler on the main thread;
	   * the handoff depends on sendMessage coming after those writes. Keys are title_show and
	   * res_str, where res_str "yes" means success and "no" is stored on a JSON parse error.
	   */
	  private HashMap<String, String> hminfo = new HashMap<String, String>();//获取标题及结果
	//消息处理机制
	  final static int FIRSTLOAD = 0x000001;//第一次加载数据
	  final static int NEWREFRESH = 0x000002;//刷新数据
	  final static int MORELOAD = 0x000003; //加载更多数据
	  /**
	   * A Handler built without a Looper argument attaches to the thread that creates it; this
	   * field is initialised along with the activity on the main thread, so messages from the
	   * worker are handled where views may be touched.
	   */
	  private Handler handler = new Handler() {
	      public void handleMessage(Message msg) {    
			 ArrayList<HashMap<String, Object>> obj =(ArrayList<HashMap<String, Object>>) msg.obj;
			 // Each load replaces the whole list: rows from an earlier load are dropped before the
			 // new ones are added, so a retry never duplicates entries.
			 listItem.clear();
			 listItem.addAll(obj);
		      switch (msg.what) {    
		      case FIRSTLOAD:    
		          System.out.println("成功回调函数");   
			  	  // The adapter shares the listItem instance, so notifying is enough to redraw
			  	  // the rows the worker thread handed over in msg.obj.
			  	  this_gridviewAdapter.notifyDataSetChanged(); //gridview第一次加载(或)重写
		          break;    
		      case NEWREFRESH:    
		          System.out.println("成功回调函数");   
		  	      this_gridviewAdapter.notifyDataSetChanged(); //gridview刷新
		          break;    
		      case MORELOAD:    
		          System.out.println("成功回调函数");  
		  	      this_gridviewAdapter.notifyDataSetChanged();//gridview加载更多
		          break;
		      }
			// An empty result, from an empty lists array or a parse error before any row was read,
			// swaps the grid for the tip panel with a no-data message.
			if(listItem.size()==0){ //如果数据集为空则予提示
				  list_loading.setMovieResource(R.drawable.zz_sunface);	
				  listcontainer_LinearLayout.setVisibility(View.GONE);
				  tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				  loading_tip.setText("暂时没有相关数据");
			  }else{
				  listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				  tipcontainer_LinearLayout.setVisibility(View.GONE);
			  }
			
			    // Title and status come from hminfo, which the worker filled before posting; any
			    // res_str other than "yes", such as the "no" written on a JSON error, hides the
			    // content and shows the tappable failure panel.
			    show_Title.setText(hminfo.get("title_show"));
				//获取数据成功
				if(hminfo.get("res_str").equals("yes")){
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				}else{//获取数据失败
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
		setContentView(R.layout.p4_btn1302);
		//返回按钮
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				P4_btn1301.this.finish();	
			}
		});
		
		
		//加载状态
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		//内容布局
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		//等待布局
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);   
		//提示文本
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		// Start in the loading state, with content hidden and the waiting panel shown, until the
		// first handler callback decides otherwise.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);	
	    // Tap-to-retry on the waiting panel: resets the animation and text, then loads again; each
	    // tap starts a new worker thread.
	    waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {  
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
			    FIRSTLOAD(); //加载数据	
			}
		});
		//显示标题
		show_Title=(TextView)findViewById(R.id.show_Title);
		// Tapping the title also reloads; unlike the waiting-panel tap, it first hides the
		// content, since the content may be showing at that point.
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);	
			    FIRSTLOAD(); //加载数据	
			}
		});
	    
		listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		
		loading_tip=(TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading=(GifView)findViewById(R.id.list_loading);	
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// The tip panel doubles as a retry button for an empty list; it resets only its own text
		// and animation before loading.
		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				 FIRSTLOAD(); //加载数据
			}
		});
		
		//关联gridview
		this_gridview = (GridView) findViewById(R.id.this_gridview);
	      //第一次初始化适配器加载空数据集
		this_gridviewAdapter= new CommonGridViewAdapter(P4_btn1301.this, listItem);      
		// The adapter wraps the still-empty listItem so the grid exists before rows arrive; it has
		// to be set before FIRSTLOAD, because the handler calls notifyDataSetChanged on it.
		this_gridview.setAdapter(this_gridviewAdapter);
         //加载数据
		 FIRSTLOAD();
		 // Reads the id and name from the tapped row's own TextViews, filled in getView, rather
		 // than from listItem, and sends them under tss_id and name_show, the keys P4_btn1301scens
		 // reads.
		 this_gridview.setOnItemClickListener(new OnItemClickListener() {  
		        @Override  
		        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {  
		        	String tss_id=((TextView)view.findViewById(R.id.this_sid)).getText().toString();//传递给场景id	
		        	String name_show=((TextView)view.findViewById(R.id.this_sortname)).getText().toString(); //name_show	
		        	Intent intent=new Intent();					
					intent.setClass(P4_btn1301.this, P4_btn1301scens.class);
					Bundle bundle=new Bundle();
					bundle.putString("tss_id", tss_id);
					bundle.putString("name_show", name_show);
					intent.putExtras(bundle);
					P4_btn1301.this.startActivity(intent);	 
		       }  
		    });
	}
	
	
	  /**
	   * FIRSTLOAD, NEWREFRESH and MORELOAD only forward their code to Do_LoadData.
	   */
	  private void FIRSTLOAD(){
		  Do_LoadData(FIRSTLOAD);
	  }
	  private void NEWREFRESH(){//初始化新的数据源
		  Do_LoadData(NEWREFRESH);
	  }
	  private void MORELOAD(){//初始化加载数据源
		  Do_LoadData(MORELOAD);
	  }
	  
	  //启动工作者线程
	  private void Do_LoadData(final int what){ 

	      // The network request runs off the main thread; the rows and hminfo reach the views only
	      // through handler, with a new Message created for each load.
	      new Thread() {    
	           
	          public void run() {      
	              ArrayList<HashMap<String, Object>> rows=do_getutillist();
	              Message msg = new Message();     
	              msg.what=FIRSTLOAD;
	              msg.obj=rows;
	              // The message is handled on the main thread, and only after do_getutillist has
	              // built the rows and filled hminfo.
	              handler.sendMessage(msg);
	              Log.d("Chataty", "The worker thread id = "+ Thread.currentThread().getId()+"/n");    
	              super.run();    
	          }    
	           
	      }.start();    
	      
	  }
	  
	  //网络数据获取
	  private ArrayList<HashMap<String, Object>> do_getutillist()
	  {    
		    // The request goes to a fixed URL with an empty parameter map; FromDbGetJson gets the
		    // URL and parameters before GetJson is called.
		    String url="http://www.demo-server.example/app/p4/btn1/p4_btn13/php/get_1301list.php";//连接地址
		    Log.i("getdata url", url);
	        FromDbGetJson json=new FromDbGetJson();
            Map<String, String> paramap = new HashMap<String, String>();//设置参数			     
			json.seturl(url);
			json.setparamenerl(paramap);//请求参数
	   		String result = json.GetJson();//获取服务器返回的数据集json
	   		Log.i("json",result);
	 
	   		//新建数据源
	   		ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
		   	try{
		   	  // Expected shape: an object whose "lists" and "infos" values are arrays; each lists
		   	  // element needs this_sorticon, this_sortname and this_sid, and only the first infos
		   	  // element is read. For example, one lists element plus infos
		   	  // [{"title_show":"T","res_str":"yes"}] yields one row and the title T.
		   	  JSONObject jsonObject = new JSONObject(result);
		   	  String list_response=jsonObject.getString("lists");	  
		   	  String info_response=jsonObject.getString("infos");		   		   	
		   	  JSONArray listJsonArray = new JSONArray(list_response);
		   	  System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
		   	for(int i=0;i<listJsonArray.length();i++){  
		   		JSONObject myjObject = listJsonArray.getJSONObject(i);
		    	HashMap<String, Object> map = new HashMap<String, Object>();  			
		    	map.put("this_sorticon", myjObject.getString("this_sorticon"));
		    	map.put("this_sortname", myjObject.getString("this_sortname"));
		    	map.put("this_sid", myjObject.getString("this_sid"));	    	
				listItem.add(map);
		    	}
	
		   	//获取信息
	    	JSONArray infoJsonArray = new JSONArray(info_response);
	    	JSONObject infoObject = infoJsonArray.getJSONObject(0);
	    	hminfo.put("title_show", infoObject.getString("title_show"));
	    	hminfo.put("res_str", infoObject.getString("res_str"));
	    	
 	   }catch (JSONException e)
 	      {	   	  
	        // Any missing key or malformed text lands here; rows already added are still returned,
	        // and res_str becomes "no" so the handler shows the failure panel.
	        e.printStackTrace(); 	
		    hminfo.put("res_str", "no");	
		   }
		   return listItem;
	  }  
	  
	  
	  
	  //自定义适配器
	  public class CommonGridViewAdapter extends BaseAdapter
	  {  
		    // 图片载入选项
			DisplayImageOptions options;
			// 图片加载工具实例
			public ImageLoader imageLoader;
		  
	        /**
	         * coll is the activity's listItem itself, so the count and rows follow the handler's
	         * clear and addAll.
	         */
	        private ArrayList<HashMap<String, Object>> coll;   //coll数据集
	        private Context ctx;     //上下文
	        private LayoutInflater mInflater;  //视图容器(拆分用)
	         
	        public CommonGridViewAdapter(Context context,ArrayList<HashMap<String, Object>> coll) {
	        	ctx = context;
	            this.coll=coll;
	            mInflater = LayoutInflater.from(context);
	            // 初始化图片加载工具
	    		imageLoader = ImageLoader.getInstance();
	    		// 初始化图片加载配置信息
	    		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	    		// Rows show a waiting image while loading and a fallback icon for an empty URI or
	    		// a failed download; images are cached in memory and on disk and drawn with
	    		// corners rounded by 20 pixels.
	    		options = new DisplayImageOptions.Builder()
	    				.showImageOnLoading(R.drawable.zz_waitting)
	    				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) //设置图片Uri为空或是错误的时候显示的图片
	    				.showImageOnFail(R.drawable.zzt_gridcommononfail) //设置图片加载/解码过程中错误时候显示的图片					
	    				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
	    				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
	    				.considerExifParams(true)																	
	    				.displayer(new RoundedBitmapDisplayer(20))// 设置成圆角图片
	    				.build();	
	        }
	  
	     
	        public int getCount() {
	            return coll.size();
	        }
	 
	        public Object getItem(int position) {
	            return coll.get(position);
	        }
	 
	        /**
	         * Positions double as ids; rows carry no stable id of their own.
	         */
	        public long getItemId(int position) {
	            return position;
	        }
	 
	        public View getView(int position, View convertView,
	                ViewGroup parent) {
			 HashMap<String, Object> entity = coll.get(position);  			
			 // convertView is reused when the grid recycles a row, so every field below is
			 // overwritten on each call to keep an older row's data from showing.
			 if(convertView==null)
			 {
				 convertView =mInflater.inflate(R.layout.p4_btn1302listitem, null);				   
			 }		
			 
			 //控件赋值
				ImageView this_sorticon = (ImageView)convertView.findViewById(R.id.this_sorticon);  
				TextView this_sortname	= (TextView)convertView.findViewById(R.id.this_sortname);  
				// The item click listener reads the id back from this view, so it must be filled
				// for every row.
				TextView this_sid = (TextView)convertView.findViewById(R.id.this_sid);  
		
				this_sortname.setText(entity.get("this_sortname").toString());	
				this_sid.setText(entity.get("this_sid").toString());	
				// this_sorticon holds a path that is appended to a fixed base URL before loading.
				imageLoader.displayImage("http://www.demo-server.example/app/"+ entity.get("this_sorticon").toString(), this_sorticon, options);
				return convertView;
	        }	 
	    }


}
