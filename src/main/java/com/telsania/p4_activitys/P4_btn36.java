/*
 * Shows a grid of service categories fetched from a server, and opens a map of nearby places for
 * the category the user taps. onCreate wires the views, attaches an adapter to the shared listItem
 * list and calls FIRSTLOAD, which runs do_getutillist on a background thread. That thread parses
 * the JSON reply into row maps plus the title and status strings in hminfo, then hands the rows to
 * handler on the main thread. The handler refills listItem, refreshes the grid and switches
 * between the content, empty-tip and failure panels. Tapping the title opens a price list for
 * logged-in users and reloads otherwise.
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

public class P4_btn36 extends Activity{
	private Button return_backBtn; 
	/**
	 * zz_loading, waitting_Layout and waitting_text form the full-screen wait/failure panel, shown
	 * instead of contain_Layout until a load reports success.
	 */
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;

	/**
	 * list_loading and loading_tip live inside tipcontainer_LinearLayout, which stands in for the
	 * grid while it is loading or empty.
	 */
	private GifView list_loading;
	private TextView loading_tip;
	
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	
	/**
	 * Each of the three codes is handled identically by the handler, which refreshes the adapter
	 * in every case.
	 */
	static final int FIRSTLOAD = 0x01;
	static final int NEWREFRESH = 0x02;
	static final int MORELOAD = 0x03;
	
	GlobalData gdata;
	
	/**
	 * The string form of the global uid; "", "null" and "0" are all treated as not logged in.
	 */
	String my_uid = "0";
	
	/**
	 * The adapter holds this exact list object, so it is always changed in place, never
	 * reassigned, or the grid would stop seeing new rows.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Written by the worker thread with title_show and res_str, then read by the handler after the
	 * message arrives.
	 */
	private HashMap<String,String> hminfo=new HashMap<String, String>();
	// 后台加载完成后在主线程刷新界面
	private Handler handler = new Handler(){
    	@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
    		// msg.obj is the list returned by do_getutillist, which is never null, only possibly
    		// empty.
    		ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>)msg.obj;
    		// Clearing and refilling replaces the contents while keeping the adapter's reference
    		// valid.
    		listItem.clear();
    		listItem.addAll(obj);
    		switch(msg.what)
    		{
    			case FIRSTLOAD:
    			{
    				System.out.println("成功回调函数");
    				this_gridviewAdapter.notifyDataSetChanged();
    			}break;
    			case NEWREFRESH:
    			{
    				System.out.println("成功回调函数");

    				this_gridviewAdapter.notifyDataSetChanged();
    			}break;
    			case MORELOAD:
    			{
    				System.out.println("成功回调函数");
    				this_gridviewAdapter.notifyDataSetChanged();
    			}
    			break;
    		}
    		
    		// An empty result, including one left by a parse failure before any row, shows the sun
    		// face with a no-data tip instead of the grid.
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
    		
    		String res_str = hminfo.get("res_str");
    		
    		// Only the exact string "yes" shows the content; anything else, including the "no"
    		// stored when parsing fails, shows the failure panel, whose tap handler retries the
    		// load.
    		if(res_str.equals("yes"))
    		{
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn36);
		
		// The cast requires the application object to be a GlobalData.
		gdata = (GlobalData)getApplicationContext(); 
		// Concatenating with "" gives the uid's string form, so a uid of 0 becomes "0".
		my_uid=gdata.getuid()+"";
		
		return_backBtn = (Button)this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				P4_btn36.this.finish();
			}
		});
		//数据加载。
		zz_loading = (GifView)this.findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout)this.findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)this.findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)this.findViewById(R.id.waitting_text);
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The activity starts in the waiting state; the handler switches it once the first load
		// finishes.
		contain_Layout.setVisibility(View.GONE);
    	waitting_Layout.setVisibility(View.VISIBLE);
    	
    	// Tapping the panel after a failure resets it to the waiting animation and reloads; the
    	// handler then decides which panel to show.
    	waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");	
				P4_btn36.this.FIRSTLOAD();
			}
		});
    	
		show_Title = (TextView)this.findViewById(R.id.show_Title);
    	
    	show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without a login, the tap shows a hint and reloads the page; with one, it opens
				// the price list for sid "7".
				if(my_uid.equals("")||my_uid.equals("null")||my_uid.equals("0")){
    				Toast.makeText(P4_btn36.this, "登录后点击标题可快速开通服务！", 1000).show();
    				contain_Layout.setVisibility(View.GONE);
    				waitting_Layout.setVisibility(View.VISIBLE);
    				
    				zz_loading.setMovieResource(R.drawable.zz_waitting);
    				waitting_text.setText("正在获取数据......");	
    				P4_btn36.this.FIRSTLOAD();
    			}else{
    				Intent intent_get_zztprice= new Intent();
    		    	intent_get_zztprice.setClass(P4_btn36.this,Common_zztpricesublist.class);
    		    	Bundle bundle_get_zztprice = new Bundle();
    		    	bundle_get_zztprice.putString("this_sid", "7");
    		    	intent_get_zztprice.putExtras(bundle_get_zztprice); 
    		    	P4_btn36.this.startActivity(intent_get_zztprice);
    			}
			}
		});
		// The adapter is built over the field listItem, which the handler later fills.
		this_gridviewAdapter = new CommonGridViewAdapter(P4_btn36.this,listItem);//获取适配器
    	
    	listcontainer_LinearLayout = (LinearLayout)this.findViewById(R.id.listcontainer_LinearLayout);
    	tipcontainer_LinearLayout = (LinearLayout)this.findViewById(R.id.tipcontainer_LinearLayout);
    	loading_tip = (TextView)this.findViewById(R.id.loading_tip);
    	loading_tip.setText("正在获取数据……");
    	
    	list_loading = (GifView)this.findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);

    	// The grid stays hidden behind the loading tip until a non-empty result arrives.
    	listcontainer_LinearLayout.setVisibility(View.GONE);
    	tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
    	tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
    	
    	this_gridview = (GridView)this.findViewById(R.id.this_gridview);
    	this_gridview.setAdapter(this_gridviewAdapter);
    	
		// The load starts only after the adapter is attached, so the handler's
		// notifyDataSetChanged reaches the grid.
		FIRSTLOAD();
		
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
				// The sid and name are read back from the row's TextViews, which getView fills
				// from the row map.
				String this_sid = ((TextView)view.findViewById(R.id.this_sid)).getText().toString();

				String this_sortname = ((TextView)view.findViewById(R.id.this_sortname)).getText().toString();
				
				Intent intent = new Intent();
            	intent.setClass(P4_btn36.this,Common_mapshow.class);
            	Bundle bundle = new Bundle();
            	bundle.putString("this_type", "carfix");
            	bundle.putString("this_sid", this_sid);
            	// The map title is the sort name with a fixed prefix.
            	bundle.putString("show_maptitle", "附近的"+this_sortname);
            	intent.putExtras(bundle);	
		    	startActivity(intent);
			}
		});

	}
	/**
	 * Binds each row map to a grid cell holding an icon, a name and an sid, loading the icon
	 * asynchronously through ImageLoader.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {

		//列表数据对象
		private ArrayList<HashMap<String, Object>> coll;
		//上下文对象
		private Context ctx;
	    //布局填充器
	    private LayoutInflater mInflater;
	    //根据需求加载的图片管理者
	    public ImageLoader imageLoader;
	    DisplayImageOptions options;
	    
	    public CommonGridViewAdapter(Context context
				, ArrayList<HashMap<String, Object>> coll) {
	        super();
	        this.ctx = context;
	        this.coll = coll;
	        mInflater = LayoutInflater.from(context);
	        imageLoader = ImageLoader.getInstance();
	        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	        
	        // Cells show the waiting drawable while loading and the failure drawable for an empty
	        // address or an error, with bitmaps cached in memory and on disk and drawn with
	        // corners of radius 20.
	        options = new DisplayImageOptions.Builder()
            	.showImageOnLoading(R.drawable.zz_waitting) // resource or drawable
            	.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // resource or drawable
            	.showImageOnFail(R.drawable.zzt_gridcommononfail)// resource or drawable
            	.cacheInMemory(true)
            	.cacheOnDisc(true)
            	.considerExifParams(true)
            	.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
            	.build();
	    }

	    //获取数据集合的条目数量
	    public int getCount() {
	        return coll.size();
	    }

	    //获取指定index项的对象
	    public Object getItem(int position) {
	        return coll.get(position);
	    }
	    //获取指定index项的ID
	    public long getItemId(int position) {
	        // Rows have no stable key, so the position serves as the id.
	        return position;
	    }
	    //返回指定index项绘制的视图
	    public View getView(int position, View convertView, ViewGroup parent) {

	        //获取实体类
	        HashMap<String, Object> entity = coll.get(position);

	            
            // Recycled cells are reused; the child views are looked up again on every call.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.p4_btn36listitem, null);
            }

            ImageView sorticon = (ImageView)convertView.findViewById(R.id.this_sorticon);
        	
            TextView sortname = (TextView)convertView.findViewById(R.id.this_sortname);
            TextView sortid = (TextView)convertView.findViewById(R.id.this_sid);
            // Every row map carries all three keys, because do_getutillist only adds a row after
            // reading all three.
            sortname.setText(entity.get("this_sortname").toString());
            sortid.setText(entity.get("this_sid").toString());
            // The row's icon path is appended to a fixed server base address.
            imageLoader.displayImage("http://www.zzt-service.example/zzt/" + entity.get("this_sorticon").toString(), sorticon, options);

	            	
	        return convertView;
	    }
	}
	
	private void FIRSTLOAD(){
		Do_LoadData(FIRSTLOAD);
	} 
	private void NEWREFRESH(){
		Do_LoadData(NEWREFRESH);
	}
	private void MORELOAD(){
		Do_LoadData(MORELOAD);
	}
	
	/**
	 * Each call starts its own thread, so overlapping loads each post a message and whichever
	 * arrives last decides what is shown.
	 */
	private void Do_LoadData(final int RefreshType){
		new Thread(){
	    	public void run(){
	    		ArrayList<HashMap<String, Object>> rows = do_getutillist();
	    		Message msg = new Message();
	    		msg.what = FIRSTLOAD;
	    		msg.obj = rows;
	    		// The handler was created on the main thread during activity construction, so
	    		// handleMessage runs there and may touch views.
	    		handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
	    		super.run();
	    	}
	    }.start();
	}
	
	private ArrayList<HashMap<String, Object>> do_getutillist(){
		
		String url= "http://www.zzt-service.example/zzt/p4/btn3/p4_btn36/php/get_btn36list.php";
		
		Log.i("getdata url", url);
		
		// The request is sent with an empty parameter map; GetJson returns the reply body as a
		// string.
		FromDbGetJson json = new FromDbGetJson();
		Map<String, String> paramap=new HashMap<String, String>();
		json.seturl(url);
		
		json.setparamenerl(paramap);
		
		String result = json.GetJson();
		
		Log.i("json", result);
		
		// A local list, separate from the field, so the field is only touched on the main thread
		// in the handler.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		String info_response = null;
		String list_response = null;
	  	try {
			JSONObject jsonObject =new JSONObject(result);
			
			// Both keys hold arrays; getString returns their JSON text, which is then parsed again
			// as a JSONArray.
			list_response = jsonObject.getString("lists");
			info_response = jsonObject.getString("infos");
			
			JSONArray listJsonArray = new JSONArray(list_response); 
			
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			// An element missing any of the three keys throws, keeping the rows already added and
			// marking res_str "no".
			for (int i=0; i < listJsonArray.length();i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
        		map.put("this_sortname", myjObject.getString("this_sortname"));
        		map.put("this_sid", myjObject.getString("this_sid"));
        		listItem.add(map);
        		
			}
			
			JSONArray infoJsonArray = new JSONArray(info_response); 
			
			// Only the first infos object is read; an empty array throws and leads to the "no"
			// status.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			// On failure title_show is not updated, so the title keeps whatever an earlier load
			// stored.
			hminfo.put("res_str", "no");
		}
		return listItem;
	}

}
