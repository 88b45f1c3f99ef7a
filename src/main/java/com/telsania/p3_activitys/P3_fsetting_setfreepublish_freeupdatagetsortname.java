/*
 * Shows a grid of free-gift categories downloaded from the server and hands the one the user taps
 * back to the calling activity. onCreate shows a loading panel, binds the adapter to the shared
 * listItem list, builds the handler h and then starts a worker thread. The worker downloads the
 * JSON, refills listItem and posts HANDLER_INIT to h, which refreshes the grid on the main thread
 * and swaps the loading panel for the content. A tap finishes with RESULT_OK and the cell's id and
 * name as extras, while the back button and the back key both finish with RESULT_CANCELED.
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

public class P3_fsetting_setfreepublish_freeupdatagetsortname extends Activity {
	
	private Button return_backBtn;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;	
	private TextView waitting_text;
	private GifView zz_loading;
	

	GridView gridview;
	/**
	 * Rows are written by the worker thread and read by the adapter, and each holds "free_icon",
	 * "free_sortname" and "free_sid" as strings. The adapter keeps this same list instance, so it
	 * is cleared and refilled in place, never replaced.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();  
	Bnt13ViewAdapter bnt13adapter;
	
    /**
     * The worker sends this code once loading ends, and the handler ignores any other what value.
     */
    static final int HANDLER_INIT =  1;
    private Handler h; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_setfreepublish_freeupdatagetsortname);
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// An empty intent with RESULT_CANCELED tells the caller that no category was
				// picked.
				setResult(RESULT_CANCELED, intent);
				finish();		
			}
		});
		
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		zz_loading.setMovieResource(R.drawable.zz_loading);
        contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
        waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
        waitting_text = (TextView) findViewById(R.id.waitting_text);
        waitting_text.setText("正在获得免费赠送分类列表……");
        // getTextSize returns pixels, so setting the size again in COMPLEX_UNIT_PX makes the text
        // one pixel larger, for example 30.0 px becomes 31 px.
        int text_size=(int) waitting_text.getTextSize()+1;
        waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        waitting_text.setTextColor(Color.parseColor("#006600"));
        
        // The grid stays hidden until the handler receives HANDLER_INIT, so only the loading panel
        // shows during the download.
        contain_Layout.setVisibility(View.GONE); 
        waitting_Layout.setVisibility(View.VISIBLE);
        
		

		gridview = (GridView) findViewById(R.id.gridview);		
		// The adapter is created before the fetch starts, so it already holds the list that
		// do_getutillist fills later.
		bnt13adapter=new Bnt13ViewAdapter(this, listItem);
		gridview.setAdapter(bnt13adapter);
		
        // Built on the main thread, so handleMessage runs where view changes are allowed. It must
        // be assigned before getutillist starts, because the worker posts to h.
        h=new Handler()
        {
           public void handleMessage(Message msg)
           {
              switch (msg.what)
              {
                   case HANDLER_INIT:
                   bnt13adapter.notifyDataSetChanged();
                    
                   contain_Layout.setVisibility(View.VISIBLE);               
                   waitting_Layout.setVisibility(View.GONE);                
                   break;
              }
          }
     };
		getutillist();
     
		
	    gridview.setOnItemClickListener(new ItemClickListener());  
		// The download runs on the worker thread, so the size logged here is taken before the rows
		// may have arrived.
		Log.e("lstImageItem len",String.valueOf(listItem.size()));
	      
	}
	
    //從資料庫獲取資料
    private void getutillist() {
	        //新建線程，開始獲得資料
	        new Thread(){
	            public void run()
	            {	          	
	                // The blocking network call runs here, off the main thread. The message
	                // follows whether parsing succeeded or not, because JSONException is caught
	                // inside.
	                do_getutillist();        
	                
	                Message m=new Message();
	                m.what= HANDLER_INIT;	
	                h.sendMessage(m);            
	                Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId()+"/n");                
	                super.run();
	            };
	        }.start();    
    }	
    //通訊獲取資料
    private void do_getutillist() {
	
			String get_get_freesortlist_url="http://www.app-server.example/app/p4/btn2/p4_btn26/php/get_freesortlist.php";
			Log.i("getdata url", get_get_freesortlist_url);				
			
			FromDbGetJson myJson = new FromDbGetJson();
			// The parameter map stays empty, so the request carries no parameters.
			Map<String, String> paramenerl = new HashMap<String, String>();
			
			myJson.seturl(get_get_freesortlist_url);
			myJson.setparamenerl(paramenerl);
			
			String json = myJson.GetJson();
	        Log.i("json", json);
	        //解析出分类资料
		    listItem.clear();    	      
	        try
	        {
	            JSONArray chatJsonArray = new JSONArray(json); 
	            System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0775\u0133\ufffd\ufffd\u0223\ufffd"+chatJsonArray.length());            
				for(int i=0;i<chatJsonArray.length();i++)
				{
					JSONObject myjObject = chatJsonArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();			
					// getString throws JSONException if a key is missing, which ends the loop, and
					// the rows added before it stay. With three items where the third lacks
					// "free_sid", the grid shows two cells. A map is added only after all three
					// puts succeed.
					map.put("free_icon", myjObject.getString("free_icon"));
					map.put("free_sortname", myjObject.getString("free_sortname"));	
					map.put("free_sid", myjObject.getString("free_sid"));									
					listItem.add(map);				
				}
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
			
			
    }	

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled here, and repeated key events fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
//====================圖像Item class
class ItemClickListener implements AdapterView.OnItemClickListener
{

	  @Override
	  public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) 
	  {

		// The id and name are read back from the views that getView filled for this cell, not
		// looked up in listItem by position.
		final TextView free_sid = (TextView)view.findViewById(R.id.free_sid);
		String free_sidid=free_sid.getText().toString();
		
		//free_sortname就是分类名称
		final TextView free_sortname = (TextView)view.findViewById(R.id.free_sortname);
		String  free_sortnameText = free_sortname.getText().toString();				

		Intent intent = new Intent();
        intent.putExtra("free_sid",free_sidid);      
        intent.putExtra("free_sortname",free_sortnameText);  
		// The result goes to the activity that started this one for a result, under the extras
		// "free_sid" and "free_sortname".
		setResult(RESULT_OK,intent);
		finish();		
	    	  
	  }  
 }   
	
//==========分类Adapter======================================
public class Bnt13ViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, Object>> coll;
    private Context ctx;
    public ImageLoader imageLoader;
    DisplayImageOptions options;	
	
    /**
     * The constructor sets the image options once per adapter. A placeholder shows while loading,
     * a failure image shows for an empty or failed URL, images are cached in memory and on disc,
     * and corners are rounded with radius 20.
     */
    public Bnt13ViewAdapter(Context context,
            ArrayList<HashMap<String, Object>> coll) {
        ctx = context;
        this.coll = coll;
        mInflater = LayoutInflater.from(context);
        // ImageLoader is a process-wide singleton, so init sets up that shared instance with the
        // default configuration for this context.
        imageLoader= ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));       
		        options = new DisplayImageOptions.Builder()
		                .showImageOnLoading(R.drawable.zz_waitting) 			//加载中的提示图
		                .showImageForEmptyUri(R.drawable.zzt_gridcommononfail) 			//地址为空时
		                .showImageOnFail(R.drawable.zzt_gridcommononfail) 				//加载出错时
		                .cacheInMemory(true) 
		                .cacheOnDisc(true) 
		                .considerExifParams(true) 
		                .displayer(new RoundedBitmapDisplayer(20)) 						//显示方式：圆角20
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
        // The position doubles as the id, because rows carry no numeric id of their own.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {  
    	
        final HashMap<String, Object> entity = coll.get(position);

        // A recycled cell from the grid is reused, and a new layout is inflated only when none is
        // passed in.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.p3_fsetting_setfreepublish_freeupdatagetsortnameitem,
                    null);
        }

        ImageView ItemImage = (ImageView) convertView
                .findViewById(R.id.ItemImage);

        TextView free_sortname = (TextView) convertView
                .findViewById(R.id.free_sortname);
        TextView free_sid = (TextView) convertView
                .findViewById(R.id.free_sid);
        
        // Each row reaches the list only after all three keys were put, so these lookups find a
        // value.
        free_sortname.setText(entity.get("free_sortname").toString());
        free_sid.setText(entity.get("free_sid").toString());
        
		// The icon URL is the fixed icon folder on the server plus the file name taken from
		// "free_icon", for example "a.png" appended to that folder path.
		String picurl = "http://www.app-server.example/app/p4/btn2/p4_btn26/icon/"+entity.get("free_icon").toString();

				
        imageLoader.displayImage(picurl, ItemImage, options); 
        	

        return convertView;
    }
    
}   
	
}
