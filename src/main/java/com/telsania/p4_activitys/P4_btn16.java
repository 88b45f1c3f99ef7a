/*
 * Shows a grid of categories fetched as JSON from a web endpoint: tapping a cell starts
 * Common_mapshow for that category, and tapping the title starts Common_zztpricesublist for a
 * signed-in user. onCreate wires the views, shows the waiting panels and starts a load.
 * Do_LoadData runs do_getutillist on a new thread, which builds a fresh row list and writes the
 * title and result flag into hminfo. The handler then copies the rows into listItem, the same list
 * the grid adapter reads, and picks which panels to show. hminfo is written by the worker thread
 * and read on the main thread once the message arrives.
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

public class P4_btn16 extends Activity {
	GlobalData gdata;
	/**
	 * Stays "0" until onCreate; "", "null" and "0" are all treated as not signed in.
	 */
	String my_uid="0";
	private Button return_backBtn;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private TextView loading_tip;
	private TextView show_Title;
	 private GifView list_loading;
	 LinearLayout listcontainer_LinearLayout;
	 LinearLayout tipcontainer_LinearLayout;
	    GridView this_gridview;
		CommonGridViewAdapter this_gridviewAdapter;
		/**
		 * Changed only inside the handler on the main thread, so the adapter never sees it
		 * half-filled.
		 */
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		/**
		 * Holds title_show and res_str from the last reply; the worker writes it before sending
		 * its message, and the handler reads it after.
		 */
		private HashMap<String, String> hminfo=new HashMap<String, String>(); 
	    /**
	     * Message codes handed to Do_LoadData and matched in the handler's switch.
	     */
	    final static int FIRSTLOAD = 1;
		final static int NEWREFRESH = 2;
		final static int MORELOAD = 3;
@Override
protected void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);
	setContentView(R.layout.p4_btn16); 
	// The cast assumes the application object is a GlobalData.
	gdata=(GlobalData)getApplicationContext();
	// Concatenation turns the id into a String, so a null id arrives here as "null", which is why
	// the title listener checks for that text.
	my_uid=gdata.getuid()+"";
	
	
	return_backBtn=(Button)findViewById(R.id.return_backBtn); 
	return_backBtn.setOnClickListener(new OnClickListener(){
		public void onClick(View v) {
			finish();
		}});
	
	zz_loading=(GifView)findViewById(R.id.zz_loading); 
	contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout); 
	waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
	waitting_text=(TextView)findViewById(R.id.waitting_text);
	
	zz_loading.setMovieResource(R.drawable.zz_waitting);
	waitting_text.setText("正在获取数据......");
	// The content stays hidden until a reply with res_str "yes" comes back.
	contain_Layout.setVisibility(View.GONE);
	waitting_Layout.setVisibility(View.VISIBLE);
	// Tapping the waiting panel, which shows the failure image after a bad reply, starts another
	// full load.
	waitting_Layout.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View arg0) {
			
			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在获取数据......");
			FIRSTLOAD();
		}});

	show_Title=(TextView)findViewById(R.id.show_Title); 
	show_Title.setOnClickListener(new OnClickListener(){
		public void onClick(View v) {
			// For example, with my_uid "0" a tap shows a toast and reloads, while "42" opens the
			// next screen with this_sid "1".
			if(my_uid.equals("")||my_uid.equals("null")||my_uid.equals("0"))
			{
				Toast.makeText(P4_btn16.this, "登录后点击标题可快速开通服务！", 1000).show();
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
			else
			{
				Intent intent= new Intent();  
		        intent.setClass(P4_btn16.this, Common_zztpricesublist.class);   
		        Bundle bundle = new Bundle();  
		        bundle.putString("this_sid", "1");   
		        intent.putExtras(bundle);    
		        startActivity(intent);		
			}
		}});
	
	listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
	tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);	
	loading_tip=(TextView)this.findViewById(R.id.loading_tip);	
	loading_tip.setText("正在获取数据……");
	list_loading=(GifView) this.findViewById(R.id.list_loading);  
 	list_loading.setMovieResource(R.drawable.zz_waitting);   
 	// The list is hidden behind the loading tip until the handler knows whether any rows came
 	// back.
 	listcontainer_LinearLayout.setVisibility(View.GONE);
 	tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
 	tipcontainer_LinearLayout.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View arg0) {
			loading_tip.setText("正在获取数据……");
			list_loading.setMovieResource(R.drawable.zz_waitting);
			FIRSTLOAD();
	}});
	
	this_gridview=(GridView)findViewById(R.id.this_gridview);
	// The adapter holds the same listItem list that the handler refills, so notifyDataSetChanged
	// is enough to show new rows.
	this_gridviewAdapter = new CommonGridViewAdapter(P4_btn16.this,listItem);//创建适配器，将数据添加到模块上
    this_gridview.setAdapter(this_gridviewAdapter);//实现数据的适配
    FIRSTLOAD();
    
    this_gridview.setOnItemClickListener(new OnItemClickListener(){
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {   
        	// Reads the id from a TextView that getView fills for each cell, so the value always
        	// matches the row that was drawn.
        	TextView zz_thisview;zz_thisview=(TextView)view.findViewById(R.id.this_sid);
      		String this_sid=zz_thisview.getText().toString();
      		
      		zz_thisview=(TextView)view.findViewById(R.id.this_sortname);
      		String this_sortname=zz_thisview.getText().toString();
      		
        	Intent intent= new Intent();  
	        intent.setClass(P4_btn16.this, Common_mapshow.class);   
	        Bundle bundle = new Bundle();  
	        bundle.putString("this_type", "hospital");   
	        bundle.putString("this_sid", this_sid);
	        // The map screen's title is "附近的" followed by the tapped category name.
	        bundle.putString("show_maptitle", "附近的"+this_sortname);  
	        intent.putExtras(bundle);    
	        startActivity(intent);
        	}});
};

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
 * Each call starts a new thread that fetches the whole list again, so several quick taps can run
 * loads at once, and the last reply to reach the handler is the one shown.
 */
private void Do_LoadData(final int what){
	new Thread() {
		public void run() {
			 // The network request runs here, off the main thread, because it blocks until the
			 // server answers.
			 ArrayList<HashMap<String, Object>> rows = do_getutillist();//调用实际读取数据操作
			Message msg = new Message();
			msg.what = FIRSTLOAD;
			msg.obj = rows;
			// Sending through the handler moves the result onto the main thread, where views may
			// be changed.
			handler.sendMessage(msg);
			//主线程（UI线程）
			//对于显示控件的界面更新只是由UI线程负责，如果是在非UI线程更新控件的属性值，更新后的显示界面不会反映到屏幕上
			Log.d("Chataty","The worker thread id = "+Thread.currentThread().getId()+"/n");
			super.run();
		
		};
		
	}.start();	
}

private Handler handler =new Handler(){
	public void handleMessage(Message msg){
		// obj is never null, because do_getutillist always returns a list, even when parsing
		// fails.
		ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj; 
		// Clearing and refilling the same list, rather than swapping in a new one, keeps the
		// adapter pointing at current data.
		listItem.clear();
		listItem.addAll(obj);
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
		// An empty result swaps the grid for the tip panel showing the sun-face image, and tapping
		// that panel loads again.
		if(listItem.size()==0){
        	list_loading.setMovieResource(R.drawable.zz_sunface);
    		listcontainer_LinearLayout.setVisibility(View.GONE);
    		tipcontainer_LinearLayout.setVisibility(View.VISIBLE); 
    		loading_tip.setText("暂时没有相关数据");
	         }else{
		        listcontainer_LinearLayout.setVisibility(View.VISIBLE);
		 		tipcontainer_LinearLayout.setVisibility(View.GONE); 
	         }
		// If this load failed before title_show was read, the title keeps whatever value an
		// earlier load stored.
		show_Title.setText(hminfo.get("title_show"));
		// Only the exact value "yes" shows the content; "no", set on a parse error, or any other
		// value shows the failure image and retry text.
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
 * Builds the rows in a new list, which it returns for the handler to put into listItem, and fills
 * hminfo from the JSON reply. The reply must hold "lists" and "infos" as JSON array strings; each
 * list entry needs this_sorticon, this_sortname and this_sid.
 */
private ArrayList<HashMap<String, Object>> do_getutillist(){
	String  url="http://api.sample-host.example/app/p4/btn1/p4_btn16/php/get_btn16list.php";//接口地址
	Log.i("getdata url", url);
	// Params stay empty, so the request carries no user id or other fields.
	FromDbGetJson Myfromdb =new FromDbGetJson();	
	Map<String,String> paramenerl = new HashMap<String,String>();
    Myfromdb.seturl(url);
    Myfromdb.setparamenerl(paramenerl);
    String json = Myfromdb.GetJson();
	Log.i("json", json);
	// A new list each load, so a failed parse leaves the grid empty rather than showing old
	// rows.
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	// Rows are parsed before infos, so if infos is bad the rows already read are still returned,
	// but res_str becomes "no" and the failure panel covers them.
	try {
		JSONObject jsonObject = new JSONObject(json);       	 //将读取到的JSONString转换为JSONObject   
	    String list_response = jsonObject.getString("lists");       	 //获取列表数据   
	    String info_response = jsonObject.getString("infos");
	    
	    JSONArray listJsonArray=new JSONArray(list_response);	    
	    System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
        // Every entry must hold all three keys; one missing key throws, ends the loop and skips
        // the rest.
        for (int i = 0; i < listJsonArray.length(); i++) {         	 
        JSONObject myjObject = listJsonArray.getJSONObject(i);
        HashMap<String, Object> map= new HashMap<String, Object>();
        map.put("this_sorticon", myjObject.getString("this_sorticon"));
        map.put("this_sortname", myjObject.getString("this_sortname"));
        map.put("this_sid", myjObject.getString("this_sid"));
        listItem.add(map);
    }
        
        JSONArray infoJsonArray=new JSONArray(info_response);//转换为JSONArray 
        // Only the first entry of infos is used; an empty array throws and the load counts as
        // failed.
        JSONObject infoObject = infoJsonArray.getJSONObject(0);
        //获取数据
        hminfo.put("title_show", infoObject.getString("title_show"));
        hminfo.put("res_str", infoObject.getString("res_str"));
	} catch (JSONException e) {   
        e.printStackTrace();
        // Only res_str is reset here; title_show keeps its earlier value.
        hminfo.put("res_str", "no");
	}		
	return listItem;
}

 /**
  * Draws each row of the shared list as a cell with a name, a hidden id and a rounded icon image.
  */
 public class CommonGridViewAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> coll;
		private Context ctx;
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		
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
			 * coll is the activity's listItem itself, so getCount follows the handler's refills
			 * with no copy.
			 */
			public CommonGridViewAdapter(Context context,ArrayList<HashMap<String, Object>> coll){
				ctx=context;
				this.coll = coll;
				mInflater= LayoutInflater.from(context);
				/** 
				 * 第一次 
				 * 初始化UIL, 调用 ImageLoader.getInstance()初始化, 只需初始化一次. 
				 */  
				imageLoader = ImageLoader.getInstance();
		        // Runs on the ImageLoader singleton whenever an adapter is built.
		        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		        // Icons are cached in memory and on disk, show the waiting image while loading,
		        // and show a fallback image when the URI is empty or loading fails.
		        options = new DisplayImageOptions.Builder()
		                .showImageOnLoading(R.drawable.zz_waitting)  //在加载过程中显示图像
		                .showImageForEmptyUri(R.drawable.zzt_gridcommononfail)  //URI为空时显示
		                .showImageOnFail(R.drawable.zzt_gridcommononfail)  //加载失败显示
		                .cacheInMemory(true)
		                .cacheOnDisc(true)
		                .considerExifParams(true)
		                .displayer(new RoundedBitmapDisplayer(20))  //设置图片角部弧度 
		                .build();
			}
			
			/**
			 * Recycled cells are reused, so every field is set again on each call to keep the
			 * previous row's text and image from showing.
			 */
			public View getView(int position, View convertView, ViewGroup parent) {
				 HashMap<String, Object> entity = coll.get(position);
				    
				 if (convertView == null) {
					  convertView = mInflater.inflate(R.layout.p4_btn16listitem, null);
				   }
					TextView this_sid=(TextView) convertView.findViewById(R.id.this_sid);
					ImageView this_sorticon=(ImageView) convertView.findViewById(R.id.this_sorticon);
					TextView this_sortname=(TextView) convertView.findViewById(R.id.this_sortname);
					 
					this_sortname.setText(entity.get("this_sortname").toString());   
					this_sid.setText(entity.get("this_sid").toString());   
					 
					 final ImageView imageView = this_sorticon;  
					    // this_sorticon holds a path relative to the server's app folder, so it is
					    // joined to that base address before loading.
					    String tmp="http://api.sample-host.example/app/"+entity.get("this_sorticon").toString();
					    imageLoader.displayImage(tmp, imageView,options);
					    return convertView;
				}
		
	}

}
