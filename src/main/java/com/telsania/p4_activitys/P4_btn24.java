/*
 * Shows a grid of categories loaded from a server, with a waiting overlay and a tip area that
 * cover the content until loading ends. onCreate wires the views and calls FIRSTLOAD. A worker
 * thread then fills the shared listItem and hminfo. The handler on the main thread refreshes the
 * adapter and picks which views to show. The loading flag blocks a second fetch until the handler
 * runs. Tapping a cell opens the map screen for that category. Tapping the title either reloads,
 * when no user id is set, or opens the publish screen.
 */
package com.telsania.p4_activitys;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.p3_activitys.P3_fsetting_setfreepublishcommonlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn24 extends Activity {
	/**
	 * Message codes for the three load modes; the methods of the same names pass them to
	 * Do_LoadData.
	 */
	static final int FIRSTLOAD = 1; 
	static final int NEWREFRESH= 2;
	static final int MORELOAD  = 3;	
	
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;	
	
	private TextView show_Title;
	/**
	 * Stays "0" until onCreate reads the id; "0", "" and "null" all count as not logged in at the
	 * title click.
	 */
	String my_uid = "0";	
	
	private Button return_backBtn;
	
	GlobalData gdata;
	
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Set by Do_LoadData and cleared only in the handler, so repeated taps while a fetch runs are
	 * ignored.
	 */
	private boolean loading = false;
	
	
	  @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.p4_btn24);  

		/*应用级别变量*/
		gdata = (GlobalData) getApplicationContext();  	
		// Appending "" turns the id into text, so the checks in the title handler compare strings.
		my_uid = gdata.getuid()+"";
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
				finish();
			}
		});		
		
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout =(LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure this overlay shows a retry message, and a tap resets it to the waiting
		// state and fetches again.
		waitting_Layout.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		
		
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
				// Without a usable user id the tap only shows a hint and reloads the list instead
				// of opening the publish screen.
				if(my_uid.equals("")||my_uid.equals("null")||my_uid.equals("0")){
					Toast.makeText(P4_btn24.this, "登录后点击标题可快速发布信息！",1000).show();	
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}else{
					Intent intent = new Intent();  
	            	intent.setClass(P4_btn24.this, P3_fsetting_setfreepublishcommonlist.class); 
	            	Bundle bundle = new Bundle();  
	            	bundle.putString("its_sid", "3");
	            	intent.putExtras(bundle); 
	            	startActivity(intent); 
				}
			}
		});

		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);		
		// The tip area also shows the empty-list message, so tapping it retries the fetch.
		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});		
		
		this_gridview=(GridView)findViewById(R.id.this_gridview);
		// The adapter keeps the same listItem reference, so refilling listItem and calling
		// notifyDataSetChanged redraws the grid without a new adapter.
		this_gridviewAdapter=new CommonGridViewAdapter(this, listItem );  
		this_gridview.setAdapter(this_gridviewAdapter);

		// Runs after the adapter exists, because the handler calls notifyDataSetChanged on it.
		FIRSTLOAD();	     
		this_gridview.setOnItemClickListener(new OnItemClickListener() {  
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
	            // The id and name are read back from the cell's TextViews, which getView filled
	            // from the same row.
	            TextView this_sid1 =(TextView)view.findViewById(R.id.this_sid);  
	            String this_sid = this_sid1.getText().toString();
	            
	            TextView this_sortname1 =(TextView)view.findViewById(R.id.this_sortname);  
	            String this_sortname = this_sortname1.getText().toString();
	            
	            Intent intent = new Intent();  
         	    intent.setClass(P4_btn24.this,Common_mapshow.class);  
         	    Bundle bundle = new Bundle();  
         	    bundle.putString("this_type", "demand");
         	    bundle.putString("this_sid", this_sid);
         	    // The map title is built from the tapped category's name.
         	    bundle.putString("show_maptitle","附近的"+this_sortname);
         	    intent.putExtras(bundle); 
         	    startActivity(intent); 	            
	        }  
	    });
		
  }
	  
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
		 * The what argument is not used: every fetch posts a FIRSTLOAD message, so the handler
		 * always takes its first case.
		 */
		private void Do_LoadData(int what){
			if(loading){
				return;
			}
			loading = true;
			// The network call runs off the main thread, and the result reaches the views only
			// through the handler.
			new Thread() {  
				public void run() {
					do_getutillist();	
					Message msg = new Message();
					msg.what = FIRSTLOAD;
					handler.sendMessage(msg);
					Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
					// The Thread was created without a Runnable, so super.run() returns at once.
					super.run();
				}
			}.start();
		}		
		
	    private void do_getutillist(){   
	    	String url = "http://www.sample-host.example/zzt/p4/btn2/p4_btn24/php/get_btn24list.php";
	    	Log.i("getdata url", url);

   		 
    		FromDbGetJson json = new FromDbGetJson();
    	    // The request is sent with an empty parameter map.
    	    Map<String, String> paramap = new HashMap<String, String>(); 
    	    json.seturl(url);
    	    json.setparamenerl(paramap);
    	    String result = json.GetJson();
           
    	    Log.i("json", result);
	        
    	    // Clearing first makes each load replace the grid contents instead of appending to
    	    // them.
    	    listItem.clear();  
    	    
	        try {
		    		JSONObject jsonObject = new JSONObject(result);
		    		// The reply must be an object whose "lists" and "infos" hold arrays; getString
		    		// returns each array as text, which is then parsed again.
		    		String list_response = jsonObject.getString("lists");
		    		String info_response = jsonObject.getString("infos");

		    		JSONArray listJsonArray = new JSONArray(list_response);
		    		System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
		    		for(int i =0 ;i<listJsonArray.length(); i++){
			    			JSONObject myjObject = listJsonArray.getJSONObject(i);
			    			HashMap<String, Object> map = new HashMap<String, Object>();
			    			map.put("this_sorticon", myjObject.getString("this_sorticon"));
			    			map.put("this_sortname", myjObject.getString("this_sortname"));
			    			map.put("this_sid", myjObject.getString("this_sid"));
			    			listItem.add(map);
		    		}
	    			JSONArray infoJsonArray = new JSONArray(info_response);
	    			// Only the first entry of infos is read; an empty array throws and lands in
	    			// the catch.
	    			JSONObject infoObject = infoJsonArray.getJSONObject(0);	
		    		hminfo.put("title_show",infoObject.getString("title_show"));	    		
		    		hminfo.put("res_str",infoObject.getString("res_str"));
			} catch (JSONException e) {
				e.printStackTrace();
				// If parsing fails after some rows were added, those rows stay in listItem, but
				// res_str "no" makes the handler show the failure overlay. Here title_show keeps
				// whatever value it had before.
				hminfo.put("res_str","no");
			}	    		        
	    }  
	    
	    
		/**
		 * Written by the worker thread and read by the handler once the worker's message arrives.
		 */
		private HashMap<String, String> hminfo = new HashMap<String, String>();	
		CommonGridViewAdapter this_gridviewAdapter;
		GridView this_gridview;
	    @SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			// Cleared first, so every reply, good or bad, allows the next fetch.
			loading = false;
			ArrayList<Object> amlist = (ArrayList<Object>) msg.obj;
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
			default:
				break;
			}
	         
			// An empty list shows the tip area with its no-data text, even when the request
			// succeeded.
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
			
			// Only "yes" reveals the content. Any other value, including the "no" set on a parse
			// error, shows the failure overlay with a retry message.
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
	 * Binds each map in coll to one grid cell with an icon, a name and a hidden id field.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx;
		private ArrayList<HashMap<String, Object>> coll;
		private LayoutInflater mInflater;
		public ImageLoader imageLoader ; 
		DisplayImageOptions options;
		public CommonGridViewAdapter(Context context,ArrayList<HashMap<String, Object>> coll ) {
			this.ctx = context;
			this.coll = coll;
			this.mInflater = LayoutInflater.from(context);
			
			imageLoader = ImageLoader.getInstance();   
			// Sets up the ImageLoader singleton with default settings each time an adapter is
			// built.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context)); 
		       
			options = new DisplayImageOptions.Builder()   
				.showImageOnLoading(R.drawable.zz_waitting)  //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zzt_gridcommononfail)  //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)  //设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(20))	
				.build();  
		}

		public int getCount() {
			return coll.size();
		}

		public Object getItem(int position) {
			return coll.get(position);
		}

		public long getItemId(int position) {
			// Rows have no own key, so the position serves as the id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final HashMap<String, Object> entity = coll.get(position);			
			// Recycled cells are reused as they are, and the code below rebinds every field, so no
			// stale data remains.
			if (convertView == null) {
				convertView = this.mInflater.inflate(R.layout.p4_btn24listitem, null);
			}	
			
			ImageView this_sorticon=(ImageView) convertView.findViewById(R.id.this_sorticon);  
			TextView this_sortname =(TextView)convertView.findViewById(R.id.this_sortname);  
			TextView this_sid =(TextView)convertView.findViewById(R.id.this_sid);  
			
			this_sortname.setText(entity.get("this_sortname").toString()); 
			this_sid.setText(entity.get("this_sid").toString());
			// The server sends relative icon paths, which are joined to the host before loading.
			imageLoader.displayImage("http://www.sample-host.example/zzt/"+entity.get("this_sorticon").toString(),  this_sorticon,options);
			
			return convertView;
		}	
		
	}  

}
