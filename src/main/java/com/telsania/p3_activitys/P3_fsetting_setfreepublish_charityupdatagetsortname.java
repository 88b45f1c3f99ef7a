/*
 * Shows a grid of charity categories fetched from the server and hands the one the user taps back
 * to the calling activity. onCreate shows a waiting panel, binds the grid to the shared listItem
 * list and starts a worker thread. That thread fills listItem from the server's JSON array and
 * then posts HANDLER_INIT to the handler h. On the main thread, h refreshes the adapter and swaps
 * the waiting panel for the grid. A tap finishes with RESULT_OK plus the category's sid and name;
 * the back button or back key finishes with RESULT_CANCELED.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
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

//发布一个公益的分类选择界面
public class P3_fsetting_setfreepublish_charityupdatagetsortname extends Activity{
	/**
	 * Message code the worker thread sends once listItem has been filled; it is the only case the
	 * handler acts on.
	 */
	static final int HANDLER_INIT = 1;
	GridView gridview;
	/**
	 * Each row is a map holding the charity_icon, charity_sortname and charity_sid strings; the
	 * adapter keeps this same list object, so rows added here are what the grid shows.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	Bnt13ViewAdapter bnt13adapter;
	private Button return_backBtn;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout; 
	private TextView waitting_text;
	private GifView zz_loading;
	private Handler h;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_setfreepublish_charityupdatagetsortname);
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		// Leaving by this button reports RESULT_CANCELED, so the caller knows no category was
		// chosen.
		return_backBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				P3_fsetting_setfreepublish_charityupdatagetsortname.this.setResult(RESULT_CANCELED, intent); 
				P3_fsetting_setfreepublish_charityupdatagetsortname.this.finish();	
			}
		});
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		zz_loading.setMovieResource(R.drawable.zz_loading);
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		waitting_text.setText("正在获得爱心分类列表……");
		// getTextSize returns pixels, so the new size is set in COMPLEX_UNIT_PX to enlarge the
		// text by one pixel, e.g. 30.5f truncates to 30 and becomes 31.
		int mTextsize = (int)waitting_text.getTextSize()+1;
		waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextsize);
		waitting_text.setTextColor(Color.parseColor("#006600"));
		// The grid stays hidden until the handler receives HANDLER_INIT.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		gridview = (GridView) findViewById(R.id.gridview);
		bnt13adapter = new Bnt13ViewAdapter(this, listItem);   
		gridview.setAdapter(bnt13adapter);
		// Created inside onCreate, so handleMessage runs on the main thread, where the adapter and
		// views may be touched.
		h = new Handler(){
			 public void handleMessage(Message msg)
		        {
		            switch (msg.what)
		            {            
		            case HANDLER_INIT:
		            	// Makes the grid read getCount and getView again over the list the worker
		            	// has filled.
		            	bnt13adapter.notifyDataSetChanged();
		            	contain_Layout.setVisibility(View.VISIBLE);
		            	waitting_Layout.setVisibility(View.GONE);
		            break;
		            }
		        }
		};
		// Must run after h is assigned, because the worker thread sends to h when the download
		// ends.
		getutillist();	
		
		gridview.setOnItemClickListener(new ItemClickListener()); 
		// The list is filled on another thread, so the size logged here can be taken before any
		// rows arrive.
		Log.e("lstImageItem len",listItem.size()+"");
	}
	/**
	 * Keeps the blocking download off the main thread, then signals h; the message is sent even
	 * when parsing fails, so the grid then shows whatever listItem holds, possibly nothing.
	 */
	private void getutillist() {  
		new Thread() {   
            @Override  
            public void run() {   
                do_getutillist();
                Message m = new Message();
	            m.what = HANDLER_INIT;
	            h.sendMessage(m); 			
                Log.d("Chataty", "The worker thread id = "+Thread.currentThread().getId()+"/n");   
                super.run();   
            }   
        }.start();   
	}
    /**
     * Requests the category list with an empty parameter map and rebuilds listItem from the reply,
     * which must be a JSON array of objects with charity_icon, charity_sortname and charity_sid;
     * getString throws on a missing key, so rows added before that object remain.
     */
    private void do_getutillist(){
    	String  url = "http://www.app-server.example/app/p4/btn2/p4_btn27/php/get_charitysortlist.php";
    	Log.i("getdata url", url);  
        FromDbGetJson myGetJson = new FromDbGetJson();
        Map<String, String> paramap = new HashMap<String, String>();
        myGetJson.seturl(url);
	    myGetJson.setparamenerl(paramap);
		String json = myGetJson.GetJson();
		Log.i("json", json);  
		// Cleared before parsing so that a repeated fetch does not duplicate rows.
		listItem.clear();
        try {  			
            JSONArray chatJsonArray = new JSONArray(json);  
            System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0775\u0133\ufffd\ufffd\u0223\ufffd" + chatJsonArray.length());  
            for (int i = 0; i < chatJsonArray.length(); i++) {  
                JSONObject myjObject = chatJsonArray.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();  
                map.put("charity_icon", myjObject.getString("charity_icon"));
				map.put("charity_sortname", myjObject.getString("charity_sortname"));
				map.put("charity_sid", myjObject.getString("charity_sid"));
                listItem.add(map);                          
            }   
            return;             
             } catch (JSONException e) {  
            // Parse errors are only printed; the caller still sends HANDLER_INIT afterwards.
            e.printStackTrace();			
        } 
        
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first event of a back press finishes; repeats from holding the key fall through
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			Intent intent = new Intent();
			P3_fsetting_setfreepublish_charityupdatagetsortname.this.setResult(RESULT_CANCELED, intent); 
			P3_fsetting_setfreepublish_charityupdatagetsortname.this.finish();	
			return true;

	
		} else {

			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Grid adapter over the shared list; each cell shows the category icon, name and sid.
	 */
	public class Bnt13ViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> coll;
		private Context ctx;
		private LayoutInflater mInflater;
		public ImageLoader imageLoader;
		DisplayImageOptions options;
	    public Bnt13ViewAdapter(Context context,
			ArrayList<HashMap<String, Object>> coll) {
		    this.ctx = context;
		    this.coll = coll;
		    mInflater = LayoutInflater.from(context);
		    imageLoader = ImageLoader.getInstance(); // Get singleton instance
		    // Initialises the library's singleton loader with its default configuration for this
		    // context.
		    imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		    // Shows a placeholder while loading and a fail image for empty or failed URIs, caches
		    // in memory and on disk, and rounds corners with radius 20.
		    options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zz_waitting) // resource or drawable
			.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // resource or drawable
			.showImageOnFail(R.drawable.zzt_gridcommononfail) // resource or drawable
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20)) // Make image rounded     
			.build();
		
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
		 * Reuses convertView when the grid supplies one, otherwise inflates the item layout; the
		 * child views are looked up again on every call. The icon URL is the fixed icon folder
		 * plus the row's charity_icon file name.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			if (convertView == null) {  
				convertView=  mInflater.inflate(R.layout.p3_fsetting_setfreepublish_charityupdatagetsortnameitem, null);
		  
            }
			ImageView ItemImage = (ImageView)convertView.findViewById(R.id.ItemImage);
			TextView charity_sortname = (TextView)convertView.findViewById(R.id.charity_sortname);
			// The sid is placed in a TextView so the click listener can read it back from the
			// cell.
			TextView charity_sid = (TextView)convertView.findViewById(R.id.charity_sid);
			charity_sortname.setText(entity.get("charity_sortname").toString());
			charity_sid.setText(entity.get("charity_sid").toString());
			imageLoader.displayImage("http://www.app-server.example/app/p4/btn2/p4_btn27/icon/"+entity.get("charity_icon").toString(), ItemImage, options);
			
		    return convertView;    

		}
    }
    /**
     * Reads the sid and name from the tapped cell's TextViews rather than from listItem by
     * position, and returns them as extras under charity_sid and charity_sortname.
     */
    class ItemClickListener implements OnItemClickListener {
    	 public void onItemClick(AdapterView<?> parent, // 当某个Item被点击的时候回调此函数
                 View view,
                 int position,
                 long id) {
				String charity_sid = ((TextView)view.findViewById(R.id.charity_sid)).getText().toString();
				String charity_sortname = ((TextView)view.findViewById(R.id.charity_sortname)).getText().toString();
				Intent intent = new Intent();
				intent.putExtra("charity_sid", charity_sid);
				intent.putExtra("charity_sortname", charity_sortname);
			    // RESULT_OK with these extras tells the caller a category was chosen.
			    P3_fsetting_setfreepublish_charityupdatagetsortname.this.setResult(RESULT_OK,intent);    
			    P3_fsetting_setfreepublish_charityupdatagetsortname.this.finish();	//关闭此Activity
    	 }  
    }  	
}
