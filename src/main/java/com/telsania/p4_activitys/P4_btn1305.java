/*
 * Shows a grid of entries fetched from a web service and opens a detail screen for the tapped
 * entry. onCreate binds the views, hides the content behind a waiting panel and calls FIRSTLOAD,
 * which runs do_getutillist on a worker thread and passes the parsed rows to the handler on the
 * main thread. The handler refills the shared listItem that the adapter reads, then uses hminfo,
 * which the worker fills as a side effect, to set the title and choose between the content and a
 * failure panel. Tapping the title, the waiting panel or the empty-list tip starts the load again.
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

public class P4_btn1305 extends Activity{
	
	
	/**
	 * 返回按钮
	 */
	private Button return_backBtn;
	/**
	 * 显示标题
	 */
	private TextView  show_Title;
	/**
	 * 初始加载图标部分
	 */
	private GifView zz_loading;
	/**
	 * 初始加载主体部分
	 */
	private LinearLayout contain_Layout;
	/**
	 * 初始加载等待界面
	 */
	private LinearLayout waitting_Layout;
	/**
	 * 初始请求等待提示
	 */
	private TextView waitting_text;
	/**
	 * 新数据加载初始加载控件列表
	 */
	LinearLayout listcontainer_LinearLayout;
	/**
	 * Holds list_loading and loading_tip. It is shown while the list is loading or empty, in place
	 * of listcontainer_LinearLayout, which holds the grid.
	 */
	LinearLayout tipcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip;
	
	/**
	 * 列表对象和列表适配器
	 */
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	
	
	
	/**
	 * 列表内容数据集合
	 */
	ArrayList<HashMap<String,Object>> listItem = new ArrayList<HashMap<String,Object>>();	
	/**
	 * 背景信息
	 */
	private HashMap<String,String> hminfo = new HashMap<String,String>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.p4_btn1305);
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The content stays hidden until the handler sees res_str equal to "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// This panel can only be tapped while it is visible, so a retry just resets its animation
		// and text and reloads.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		
		
		
		
		show_Title = (TextView) findViewById(R.id.show_Title);
		// A title tap hides the content first, so every reload from here goes back through the
		// waiting panel.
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
		
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading); 
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The grid area starts hidden behind the tip panel; the handler swaps the two once rows
		// arrive.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		
		
		
		
		this_gridview = (GridView)findViewById(R.id.this_gridview);
		// The adapter keeps this same listItem reference. The handler clears and refills it in
		// place, so assigning a new list would leave the grid showing the old one.
		this_gridviewAdapter = new CommonGridViewAdapter(P4_btn1305.this,listItem );
		this_gridview.setAdapter(this_gridviewAdapter);
		
		// The handler runs on this main thread, so the reply is handled only after onCreate
		// returns, and the item listener below is already set by then.
		FIRSTLOAD();
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
				
				// The id is read from the this_sid view that getView filled from the row's
				// "this_sid" value, so the item layout must contain that view.
				String couplet_sid = ((TextView)view.findViewById(R.id.this_sid)).getText().toString();
				
				Intent intent = new Intent();
				intent.setClass(P4_btn1305.this, P4_btn1305result.class);
				Bundle bundle = new Bundle();  
				bundle.putString("couplet_sid", couplet_sid);                                                             
				intent.putExtras(bundle);  
				startActivity(intent);  
			}
		});
		
	}
	

	
	
	
	/**
     * 数据加载
     */
    private void FIRSTLOAD(){
    	// The methods and the int constants share names; Java keeps method and field names apart,
    	// so the call passes the constant.
    	Do_LoadData(FIRSTLOAD);
    }
    private void NEWREFRESH(){
    	Do_LoadData(NEWREFRESH);
    }
    private void MORELOAD(){
    	Do_LoadData(MORELOAD);
    }
    /**
     * These values serve as Message.what codes that the handler switches on.
     */
    static final int FIRSTLOAD =1;
	static final int NEWREFRESH =2;
	static final int MORELOAD =3;
	/**
	 * The network call stays off the main thread. The worker touches no views; it only fills
	 * hminfo and posts the rows.
	 */
	private void Do_LoadData(int type){
		 new Thread() {//创建一个线程加载数据
		        public void run() {
		            ArrayList<HashMap<String,Object>> rows=do_getutillist();
		            //这里可以使用Message换成消息机制  
		            Message msg=new Message();    
		            // Every case in the handler's switch does the same refresh, so this value only
		            // selects which of them runs.
		            msg.what=FIRSTLOAD;  
		            msg.obj=rows;
		            handler.sendMessage(msg);
		            Log.d("Chataty", "The worker thread id = " +
		                    Thread.currentThread().getId() + "/n");
		            super.run();
		        }
		    }.start();
	}
	 
	 
   /**
    * The handler is created during field initialisation on the main thread, so it is bound to the
    * main looper and handleMessage may update views.
    */
   private Handler handler = new Handler(){   
       @Override   
       public void handleMessage(Message msg) {    
           // Do_LoadData hands over the rows it loaded in msg.obj; they replace the grid's list here.
           ArrayList<HashMap<String,Object>> arrayList=(ArrayList<HashMap<String,Object>>)msg.obj;  
           // The list is refilled before notifyDataSetChanged in the switch, so the grid redraws
           // from the new rows.
           listItem.clear();
           listItem.addAll(arrayList);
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
           
           
           
           // For example, zero rows show the sun-face animation and a no-data message in the tip
           // panel with the grid hidden; tapping the tip retries.
           if(listItem.size() == 0){
       		list_loading.setMovieResource(R.drawable.zz_sunface);
			listcontainer_LinearLayout.setVisibility(View.GONE);
			tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
			loading_tip.setText("暂时没有相关数据");
       	}else{
       		listcontainer_LinearLayout.setVisibility(View.VISIBLE);
			tipcontainer_LinearLayout.setVisibility(View.GONE); 
       	}
           //显示基本信息
           show_Title.setText(hminfo.get("title_show"));
           
           
           
           // Any res_str other than "yes" shows the failure panel; this includes the "no" stored
           // when parsing fails. Tapping that panel reloads.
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
	 * 所有需要获取的内容数据
	 */
	private ArrayList<HashMap<String,Object>> do_getutillist(){
		//抓取网站地址
		  String url = "http://www.server.example/zzt/p4/btn1/p4_btn13/php/get_1305list.php";
		  Log.i("getdata url",url);
		  //JSON信息类
		  FromDbGetJson json = new FromDbGetJson();
		  //传给服务端的参数
		  Map paramap = new HashMap();
		  //参数初始化
		  json.seturl(url);
		  // The parameter map is empty, so the request carries no parameters.
		  json.setparamenerl(paramap);
		  //获得JSON格式数据
		  String result = json.GetJson();
		  Log.i("json",result);
		  //新建列表数据集合
		  ArrayList<HashMap<String,Object>> listItem = new ArrayList<HashMap<String,Object>>();
		  // "lists" and "infos" are read as strings and then parsed again as JSON arrays; a
		  // missing key or a malformed array jumps to the catch.
		  try{
			//根据获得的JSON生成JSONObject
			JSONObject jsonObject = new JSONObject(result);
			//返回列表数据和基本信息
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			
			//构建Json数组
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			//依次输出所有数据
			for(int i = 0; i < listJsonArray.length(); i++) {
				//第i条数据
				JSONObject myjObject = listJsonArray.getJSONObject(i);
					// Each row copies three string fields. If one is missing, a JSONException ends
					// the loop, and the rows added before it are still returned.
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("this_sorticon", myjObject.getString("this_sorticon"));
					map.put("this_sortname", myjObject.getString("this_sortname"));
					map.put("this_sid", myjObject.getString("this_sid"));
					listItem.add(map);
				}
			
			//构建Json数组
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of the info array is read; an empty array throws and is
			// treated as a failure.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
			
			
			}catch(JSONException e){
				e.printStackTrace();
				// The rows parsed so far are kept in the returned list even though the load is
				// marked as failed.
				hminfo.put("res_str", "no");
			}
		  return listItem;
	}
	
	/**
	 * The adapter reads coll live and never copies it, so changes to the activity's listItem show
	 * up after notifyDataSetChanged.
	 */
	public class CommonGridViewAdapter extends BaseAdapter{
		private ArrayList<HashMap<String,Object>> coll;
		private Context ctx;
		private LayoutInflater mInflater;
		
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		
		public CommonGridViewAdapter(Context context,ArrayList<HashMap<String,Object>> coll){
			this.ctx = context;
			this.coll = coll;
			this.mInflater =  LayoutInflater.from(context);
			imageLoader=ImageLoader.getInstance();
    		//图像加载类初始化，这句话千万不要忘了写
    		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    		
    		// Shows the waiting image while an icon loads and the fail image for an empty URI or a
    		// failed load. Icons are cached in memory and on disk, and the displayer rounds
    		// corners with radius 20.
    		options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.zz_waitting)
            .showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
            .showImageOnFail(R.drawable.zzt_gridcommononfail)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(20))
            .build();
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
			// The row id is just its position; the click handler ignores it and reads this_sid
			// from the view instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HashMap<String,Object> entity = coll.get(position);
			// A recycled convertView is reused as it is, and its child views are looked up again
			// on each call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn1305listitem, null);
			}
			
			ImageView this_sorticon = (ImageView) convertView.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView.findViewById(R.id.this_sid);
			
			// toString needs all three keys to be present; do_getutillist puts all three into
			// every row it adds.
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			
			// The server sends only a relative icon path, which is appended to a fixed base
			// address to build the image URL.
			imageLoader.displayImage("http://www.server.example/zzt/"+entity.get("this_sorticon").toString(),this_sorticon, options);
			return convertView;
		}
		
	}
	
}
