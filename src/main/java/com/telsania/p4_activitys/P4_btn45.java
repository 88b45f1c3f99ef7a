/*
 * Shows a grid of categories fetched as JSON from a web service, and opens P4_btn45result for the
 * tapped category. A worker thread started by Do_LoadData calls do_getutillist, which parses the
 * "lists" array into row maps and the "infos" array into the shared hminfo map. The rows then go
 * to handler on the main thread. The handler copies them into listItem, which the adapter wraps by
 * reference, refreshes the grid and sets two pairs of layouts: the page-level waiting/content
 * pair, chosen by res_str, and the list-level tip/list pair, chosen by row count. Tapping the
 * waiting panel, the tip panel or the title starts the load again.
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

public class P4_btn45 extends Activity{
	GridView this_gridview;
    /**
     * Backing list shared by reference with the adapter; only the handler, on the main thread,
     * changes its contents.
     */
    ArrayList<HashMap<String,Object>> listItem=new ArrayList<HashMap<String,Object>>() ;
	CommonGridViewAdapter this_gridviewAdapter;
	/**
	 * Written by the worker thread in do_getutillist (keys title_show and res_str) and read by the
	 * handler after the message arrives.
	 */
	private HashMap<String,String> hminfo=new HashMap<String,String>();
	/**
	 * Page-level pair: the handler shows contain_Layout when the fetch reports success, otherwise
	 * waitting_Layout with a retry prompt.
	 */
	private LinearLayout waitting_Layout,contain_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private Button return_backBtn;
	private TextView show_Title;
	
	/**
	 * List-level pair: the list shows when at least one row came back, otherwise the tip panel
	 * shows.
	 */
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups find
		// nothing.
		setContentView(R.layout.p4_btn45);
		
		return_backBtn=(Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				P4_btn45.this.finish();	
			}
		});
		/*
		 * 前端等待进度
		 */
        zz_loading = (GifView) findViewById(R.id.zz_loading);
        contain_Layout=(LinearLayout) this.findViewById(R.id.contain_Layout);
        waitting_Layout=(LinearLayout) this.findViewById(R.id.waitting_Layout);
        waitting_text=(TextView) this.findViewById(R.id.waitting_text);
        zz_loading.setMovieResource(R.drawable.zz_waitting);
        waitting_text.setText("正在获取数据......");
        // Content stays hidden until the first result decides which panel to show.
        contain_Layout.setVisibility(View.GONE);
        waitting_Layout.setVisibility(View.VISIBLE);
		// The panel is already visible here, so only its image and text are reset before
		// reloading; the handler switches panels afterwards.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        zz_loading.setMovieResource(R.drawable.zz_waitting);
		        waitting_text.setText("正在获取数据......");
		        FIRSTLOAD();
			}
		});
		show_Title=(TextView) this.findViewById(R.id.show_Title);
		// Unlike the panel taps, a title tap also hides the content and shows the waiting panel
		// before reloading.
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

		/*
		 * 数据列表表单
		 */
		listcontainer_LinearLayout=(LinearLayout) this.findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout) this.findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView) this.findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Tapping the empty or loading tip retries the fetch.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		this_gridview=(GridView) this.findViewById(R.id.this_gridview);
		// The adapter must be attached before FIRSTLOAD runs, so the handler's
		// notifyDataSetChanged has a grid to refresh.
		this_gridviewAdapter=new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		
		FIRSTLOAD();
		
		/*
		 * 点击网格项打开对应分类
		 */
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Reads the id and name from the cell's text views, which getView filled from the row.
			// For example, a cell showing sid "7" starts P4_btn45result with fpsid "7" and the
			// cell's name as show_title.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String this_sid=((TextView) view.findViewById(R.id.this_sid)).getText().toString();
				String this_sortname=((TextView) view.findViewById(R.id.this_sortname)).getText().toString();
				Intent intent=new Intent();
				intent.setClass(P4_btn45.this, P4_btn45result.class);
				Bundle bundle=new Bundle();
				bundle.putString("fpsid", this_sid);
				bundle.putString("show_title", this_sortname);
				intent.putExtras(bundle);
				P4_btn45.this.startActivity(intent);
			}
		});
	}
	

    /*
     * 数据加载完成后刷新界面
     */

	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			//业务逻辑
	        @SuppressWarnings("unchecked")
			ArrayList<HashMap<String,Object>> obj= (ArrayList<HashMap<String,Object>>)msg.obj;  
	        // Clear then addAll replaces the rows rather than appending, keeping the adapter's
	        // reference valid.
	        listItem.clear();
	        listItem.addAll(obj);
	        // All three cases refresh the grid the same way.
	        switch(msg.what){
	        case FIRSTLOAD://初次加载
				System.out.println("成功回调函数");
		        //更新列表			
				this_gridviewAdapter.notifyDataSetChanged();	
				break;
	        case NEWREFRESH://最新数据刷新回调
				System.out.println("成功回调函数");
		        //更新列表			
				this_gridviewAdapter.notifyDataSetChanged();	
				break;
	        case MORELOAD://更多数据加载
				System.out.println("成功回调函数");
		        //更新列表			
				this_gridviewAdapter.notifyDataSetChanged();	
				break;
				default:
	        }
	        
	        // An empty result swaps the spinner for the sunface image and a no-data message in the
	        // tip panel.
	        if(listItem.size()==0){
	        	list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
	        	loading_tip.setText("暂时没有相关数据");
	        }else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
	        }
	        
	        show_Title.setText(hminfo.get("title_show"));
	        // Any value other than "yes" shows the failure image and a tap-to-retry message; a
	        // parse failure sets res_str to "no" to reach this branch.
	        if(hminfo.get("res_str").equals("yes")){
		        contain_Layout.setVisibility(View.VISIBLE);
		        waitting_Layout.setVisibility(View.GONE);
	        }else{
		        zz_loading.setMovieResource(R.drawable.zz_failure);
		        waitting_text.setText("获取数据失败,点击再次尝试");
		        contain_Layout.setVisibility(View.GONE);
		        waitting_Layout.setVisibility(View.VISIBLE);
	        }
		}	
	};
	 
	/**
	 * Each constant shares its name with the method that loads in that mode.
	 */
	static final int FIRSTLOAD=1;
	private void FIRSTLOAD(){
		Do_LoadData(FIRSTLOAD);
	}
	
	static final int NEWREFRESH=2;
	private void NEWREFRESH(){
		Do_LoadData(NEWREFRESH);
	}
	
	static final int MORELOAD=3;
	private void MORELOAD(){
		Do_LoadData(MORELOAD);
	}
	
	/**
	 * Runs the network fetch off the main thread so it does not block the UI, then hands the rows
	 * to handler.
	 */
	private void Do_LoadData(final int i){
		//获取数据
		new Thread(){
			public void run(){	
				ArrayList<HashMap<String,Object>> rows=do_getutillist();	
				Message msg=new Message();
				msg.what=FIRSTLOAD;  	        
				msg.obj=rows;
		        handler.sendMessage(msg);
				Log.d("Chataty","The worker thread id = "+Thread.currentThread().getId()+"/n");
				super.run();      
		}}.start();
	}
	 /**
	  * Sends an empty parameter map to the list URL through FromDbGetJson. The reply must be an
	  * object whose "lists" and "infos" fields hold JSON array text. For example, "lists" with two
	  * entries yields two maps keyed this_sorticon, this_sortname and this_sid. Only the first
	  * element of "infos" is read, for title_show and res_str.
	  */
	 private ArrayList<HashMap<String,Object>> do_getutillist(){
	     	 String url="http://www.service.example/zzt/p4/btn4/p4_btn45/php/get_btn45list.php";
		       Log.i("getdata url", url);
		       FromDbGetJson myTask = new FromDbGetJson();
		    	  //需要传递的参数
		    	   Map paramap = new HashMap();
		           myTask.seturl(url);   
		           myTask.setparamenerl(paramap);
		           String result = myTask.GetJson();
		           Log.i("json", result);
		           //解析json数据
		           ArrayList<HashMap<String,Object>> listItem=new ArrayList<HashMap<String,Object>>();
		           JSONObject jsonObject;
		           try {
		        	      jsonObject = new JSONObject(result);
		       		  	  String list_response=jsonObject.getString("lists");
		       		  	  String info_response=jsonObject.getString("infos");

		       		  	  JSONArray listJsonArray=new JSONArray(list_response);
		       		  	  System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
		       		  	  for (int i = 0; i < listJsonArray.length(); i++) {
		       			    JSONObject myjObject=listJsonArray.getJSONObject(i);
		       				HashMap<String, Object> map = new HashMap<String, Object>();	
		       				map.put("this_sorticon", myjObject.getString("this_sorticon"));
		       				map.put("this_sortname", myjObject.getString("this_sortname"));
		       				map.put("this_sid", myjObject.getString("this_sid"));		
		       				listItem.add(map);
		       			  }
		       		  	  JSONArray infoJsonArray=new JSONArray(info_response);
		       		  	  JSONObject infoObject=infoJsonArray.getJSONObject(0);
		       		  	  
		       			  hminfo.put("title_show", infoObject.getString("title_show"));
		       			  hminfo.put("res_str", infoObject.getString("res_str"));

			          } catch (JSONException e) {
			        	  // Rows parsed before the exception are still returned, with res_str set
			        	  // to "no".
			        	  e.printStackTrace();
			        	  hminfo.put("res_str", "no");
					}
		           return listItem;
	     }
	
	/*
	 * 定义网格适配器
	 */
	 public class CommonGridViewAdapter extends BaseAdapter {    
		  private ArrayList<HashMap<String, Object>> coll;
		  private Context ctx;
		  private LayoutInflater mInflater;
		  public ImageLoader imageLoader;
		  public CommonGridViewAdapter(Context context,ArrayList<HashMap<String, Object>> coll) {    
		   this.ctx = context;    
		   this.coll = coll;    
		   mInflater = LayoutInflater.from(context);
		   // Each construction initialises the ImageLoader singleton with its default
		   // configuration for this context.
		   imageLoader=ImageLoader.getInstance();         
			//初始化加载image的配置
		   imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		  }

		  public int getCount() {    
		   return coll.size();    
		  }    
		  public Object getItem(int position) {    
		   return coll.get(position);    
		  }    
		  public long getItemId(int position) {    
		   return position;    
		  }    
		  
		  /**
		   * Shows the waiting image while an icon downloads and a fallback image for an empty URI
		   * or a failed load. Icons are cached in memory and on disk, EXIF rotation is applied,
		   * and corners are rounded with radius 20.
		   */
		  DisplayImageOptions options = new DisplayImageOptions.Builder()  
		    .showImageOnLoading(R.drawable.zz_waitting) // 设置图片下载期间显示的图片  
		    .showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // 设置图片Uri为空或是错误的时候显示的图片  
		    .showImageOnFail(R.drawable.zzt_gridcommononfail) // 设置图片加载或解码过程中发生错误显示的图片      
		    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中  
		    .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中  
		    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）  
		    .displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片  
		    .build(); // 构建完成 

 
		  /**
		   * Reuses convertView when one is passed and inflates the item layout only when it is
		   * null, then refills every field so a recycled cell never keeps the previous row's data.
		   */
		  public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);  
		   if (convertView == null) {      
		    convertView = (View) mInflater
			  .inflate(R.layout.p4_btn45listitem, null);        
		   }       
		   ImageView this_sorticon = (ImageView) convertView.findViewById(R.id.this_sorticon);   
		   TextView this_sortname = (TextView) convertView.findViewById(R.id.this_sortname);   
		   TextView this_sid = (TextView) convertView.findViewById(R.id.this_sid);   
 		   this_sortname.setText(entity.get("this_sortname").toString()); 
  		   this_sid.setText(entity.get("this_sid").toString());
 		   // this_sorticon is a relative path appended to the service's base path, so a value
 		   // "icons/a.png" loads from that base plus "icons/a.png".
 		   imageLoader.displayImage("http://www.service.example/zzt/"+entity.get("this_sorticon").toString(),this_sorticon, options);
 		   
		   return convertView;    
		  }    

		 }
}
