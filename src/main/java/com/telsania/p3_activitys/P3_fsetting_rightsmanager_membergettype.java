/*
 * Lets the user pick one member type from a list the server sends and hands the choice back to the
 * calling activity as a result. Each load runs on a new worker thread. That thread requests JSON,
 * parses the rows, stores a title and status in hminfo, and sends the rows to the handler on the
 * UI thread. The handler copies the rows into listItem, which the grid adapter shares, and
 * switches between the loading or failure panel, the empty-list tip and the grid. Tapping a cell
 * returns its name and id with result code -1, while the back button or back key returns 0 with no
 * extras.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class P3_fsetting_rightsmanager_membergettype extends Activity {
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	private GifView zz_loading,list_loading;
	private Button return_backBtn;
	private TextView waitting_text,loading_tip,show_Title;
	private LinearLayout waitting_Layout,contain_Layout,listcontainer_LinearLayout,tipcontainer_LinearLayout;
	/**
	 * This is the same list object the adapter reads, and only the handler changes it, on the UI
	 * thread.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * The worker thread in do_getutillist writes this map and the handler reads it. res_str is
	 * written both on the full-success path and on the JSONException path.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	
	/**
	 * These are message codes for handleMessage. Every case there does the same notify, so the
	 * code only labels the load.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	
	/**
	 * Created in a field initializer, so it binds to the thread that builds the activity, the UI
	 * thread, which is why handleMessage may touch views.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			@SuppressWarnings("unused")
			ArrayList<Map<String, Object>> myarrayList = (ArrayList<Map<String, Object>>) msg.obj;
			// Clearing and refilling, rather than reassigning, keeps the adapter's reference to
			// listItem valid. A new list assigned to the field would leave the grid showing the
			// old rows.
			listItem.clear();
			listItem.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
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
			
       		// A failed parse also lands here with an empty or partial list, because each load
       		// parses into a new list.
       		if(listItem.size() == 0){
       			list_loading.setMovieResource(R.drawable.zz_sunface);
    			listcontainer_LinearLayout.setVisibility(View.GONE);
    			tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
    			loading_tip.setText("暂时没有相关数据");
       		}else{
       			listcontainer_LinearLayout.setVisibility(View.VISIBLE);
    			tipcontainer_LinearLayout.setVisibility(View.GONE);
       		}
       		
       		show_Title.setText((String)hminfo.get("title_show"));
       		
       		// Only the exact string yes shows the content panel. Anything else, including the no
       		// written after a JSON error, shows the failure gif, and a tap on the waiting panel
       		// retries. For example, infos [{"title_show":"T","res_str":"yes"}] with three rows
       		// shows three cells. The same with an empty lists array shows the content panel with
       		// the no-data tip instead of the grid.
       		if(((String)hminfo.get("res_str")).equals("yes")){
				//成功显示有效数据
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
		setContentView(R.layout.p3_fsetting_rightsmanager_membergettype);
		
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent();
				// Result code 0 equals Activity.RESULT_CANCELED, which lets the caller tell a
				// cancel from a pick.
				setResult(0, intent);
				P3_fsetting_rightsmanager_membergettype.this.finish();
			}
			
		});
		
		zz_loading = (GifView)findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
			
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		// Retry after a failure. The panel is already visible in that state, so only its gif and
		// text are reset before reloading.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		
		show_Title = (TextView)findViewById(R.id.show_Title);
		
		// Tapping the title reloads from scratch and hides the content until the handler decides
		// what to show.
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
		
		listcontainer_LinearLayout = (LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		
		// Retry from the empty-list tip; the outer panels stay as they are until the handler runs.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		
		this_gridview = (GridView)findViewById(R.id.this_gridview);
		// The adapter is attached before the first load so the handler's notifyDataSetChanged has
		// a grid to refresh.
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		FIRSTLOAD();
		
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The chosen values are read back from the cell's own views, which getView filled
				// from the same row, not from listItem by position.
				TextView this_sid = (TextView)view.findViewById(R.id.this_sid);
			    String usertype_sid = this_sid.getText().toString();
			    TextView this_sortname = (TextView)view.findViewById(R.id.this_sortname);
			    String usertype_sortname = this_sortname.getText().toString();
			    
				Intent intent =new Intent();
				intent.putExtra("usertype_sortname", usertype_sortname);
				intent.putExtra("user_type", usertype_sid);
				// -1 equals Activity.RESULT_OK.
				setResult(-1, intent);
				P3_fsetting_rightsmanager_membergettype.this.finish();
			}
		});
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
	 * Each call starts a separate thread, so repeated taps can run loads side by side. Each load
	 * sends its own message, and the rows from the last message handled replace the earlier ones.
	 */
	private void Do_LoadData(int where_to_get){
		new Thread() {
	        public void run() {
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
		        Message msg = new Message();
		        msg.what = FIRSTLOAD;
		        msg.obj = rows;
		        handler.sendMessage(msg);
	            Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
	            super.run();
	        }
    	}.start();
	}
	
	private ArrayList<HashMap<String, Object>> do_getutillist(){
		String url="http://www.app-server.example/app/p3/php/fsetting/rightsmanager/get_membertypeslist.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();
		// The request sends an empty parameter map.
		Map<String,String> paramap = new HashMap<String,String>();
		json.seturl(url);
		json.setparamenerl(paramap);
		String result=json.GetJson();
		Log.i("json", result);
		// A new list each load keeps repeated loads from appending duplicate rows, and the grid's
		// list changes only in the handler.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			//解析json数据
			JSONObject jsonObject = new JSONObject(result);
			// lists and infos are read with getString and parsed again, so each must hold a JSON
			// array, either as an array value or as a string of array text.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			// A row is added only after all three keys are read, so every map the adapter sees has
			// all three entries. A missing key aborts the loop and keeps the rows before it.
			for(int i=0;i<listJsonArray.length();i++){
		       	JSONObject myjObject = listJsonArray.getJSONObject(i);
		       	HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
		    }
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first infos object is used. An empty infos array throws here and marks the
			// load as failed.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// title_show is left as it was, so after a failed parse the handler shows the last
			// title stored.
			hminfo.put("res_str", "no");
		}	
		return listItem;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Only the first back event is handled here. Repeats while the key is held go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){  
            Intent intent =new Intent();
			setResult(0, intent);          
            finish();          
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    }  
	public class CommonGridViewAdapter extends BaseAdapter {   
	    private LayoutInflater mInflater;   
	    private ArrayList<HashMap<String, Object>> coll;
	    private Context ctx;
	    public ImageLoader imageLoader;    
	    DisplayImageOptions  options;
	    /**
	     * coll is kept by reference, so rows the handler puts into listItem appear after
	     * notifyDataSetChanged.
	     */
	    public CommonGridViewAdapter(Context context,ArrayList<HashMap<String, Object>> coll) {     
	        ctx=context;   
	        this.coll = coll;
	        mInflater = LayoutInflater.from(context);  
	        imageLoader = ImageLoader.getInstance();
	        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	        // Loading and failure images are app drawables. Icons are cached in memory and on disc
	        // and drawn with corners rounded by 20 pixels.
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
	    
	    public int getCount() {     
	        return coll.size();   
	    }    
	    
	    public Object getItem(int position) {     
	        return coll.get(position);   
	    }    
	    
	    public long getItemId(int position) {     
	        // The row position serves as the id; rows have no separate numeric key.
	        return position;   
	    }     

	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;    
	        HashMap<String, Object> entity = coll.get(position);     
	        // Recycled cells are reused as they are. Every field is rewritten below, so no value
	        // from an earlier row stays.
	        if(v == null){      
	            v = mInflater.inflate(R.layout.p3_fsetting_rightsmanager_membergettypelistitem, null);   
	        }
	        ImageView this_sorticon = (ImageView)v.findViewById(R.id.this_sorticon);
		    TextView this_sortname = (TextView)v.findViewById(R.id.this_sortname);
		    TextView this_sid = (TextView)v.findViewById(R.id.this_sid);
		    
		    this_sortname.setText(entity.get("this_sortname").toString());
		    this_sid.setText(entity.get("this_sid").toString());

            // The icon field holds a path relative to the server's app directory, so it is
            // appended to that base address before loading.
            imageLoader.displayImage("http://www.app-server.example/app/"+entity.get("this_sorticon").toString(),this_sorticon,options);
	        return v;   
	    }
	}
}
