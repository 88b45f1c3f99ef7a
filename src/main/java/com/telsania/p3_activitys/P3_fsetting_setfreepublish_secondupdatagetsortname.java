/*
 * Shows a grid of second-hand goods categories downloaded from the server and returns the one the
 * user taps to the calling activity. onCreate shows a loading panel, binds the adapter to the
 * shared listItem list, builds the handler h and then starts a worker thread. The worker fetches
 * the JSON, refills listItem and posts HANDLER_INIT, and h then refreshes the grid on the main
 * thread and swaps the loading panel for the content. A tap finishes with RESULT_OK and the cell's
 * id and name as extras, while the back button and the back key finish with RESULT_CANCELED.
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

public class P3_fsetting_setfreepublish_secondupdatagetsortname extends Activity {
	
	private Button return_backBtn;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;	
	private TextView waitting_text;
	private GifView zz_loading;
	

	GridView gridview;
	/**
	 * The worker thread fills these rows and the adapter reads them, and each row holds
	 * "second_icon", "second_sortname" and "second_sid" as strings. The adapter holds this very
	 * instance, so the list is cleared and refilled in place rather than replaced.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();  
	Bnt13ViewAdapter bnt13adapter;
	
    /**
     * The worker posts this code when loading ends, and handleMessage acts on no other what value.
     */
    static final int HANDLER_INIT =  1;
    private Handler h; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_setfreepublish_secondupdatagetsortname);
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// RESULT_CANCELED with an empty intent lets the caller know nothing was chosen.
				setResult(RESULT_CANCELED, intent);
				finish();		
			}
		});
		
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		zz_loading.setMovieResource(R.drawable.zz_loading);
        contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
        waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
        waitting_text = (TextView) findViewById(R.id.waitting_text);
        waitting_text.setText("正在获得二手货分类列表……");
        // getTextSize is in pixels, so setting it back in COMPLEX_UNIT_PX grows the text by one
        // pixel, for example 30.0 px becomes 31 px.
        int text_size=(int) waitting_text.getTextSize()+1;
        waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        waitting_text.setTextColor(Color.parseColor("#006600"));
        
        // The content panel stays hidden until HANDLER_INIT arrives, so the user sees only the
        // loading animation meanwhile.
        contain_Layout.setVisibility(View.GONE); 
        waitting_Layout.setVisibility(View.VISIBLE);
        
		

		gridview = (GridView) findViewById(R.id.gridview);		
		// The adapter is built before the fetch starts, so it already wraps the list that
		// do_getutillist fills.
		bnt13adapter=new Bnt13ViewAdapter(this, listItem);
		gridview.setAdapter(bnt13adapter);
		
        // Created on the main thread, so handleMessage runs on the UI thread, where views may be
        // changed. h must be set before getutillist runs, since the worker posts to it.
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
		// The fetch runs on the worker thread, so this size is read before the rows may have been
		// filled.
		Log.e("lstImageItem len",String.valueOf(listItem.size()));
	      
	}
	
    //從資料庫獲取資料
    private void getutillist() {
	        //新建線程，開始獲得資料
	        new Thread(){
	            public void run()
	            {	          	
	                // The blocking network call happens here, off the main thread. The message is
	                // sent whether or not parsing succeeded, since JSONException is caught inside.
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
	
			String get_get_secondsortlist_url="http://www.app-server.example/app/p4/btn2/p4_btn25/php/get_secondsortlist.php";
			Log.i("getdata url", get_get_secondsortlist_url);				
			
			FromDbGetJson myJson = new FromDbGetJson();
			// No parameters are put in this map, so the request sends none.
			Map<String, String> paramenerl = new HashMap<String, String>();
			
			myJson.seturl(get_get_secondsortlist_url);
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
					// A missing key makes getString throw JSONException and stops the loop, and
					// the earlier rows remain. With four items where the second lacks
					// "second_sid", only one cell shows. A map is added only after all three puts
					// succeed.
					map.put("second_icon", myjObject.getString("second_icon"));
					map.put("second_sortname", myjObject.getString("second_sortname"));	
					map.put("second_sid", myjObject.getString("second_sid"));									
					listItem.add(map);				
				}
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
			
			
    }	

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key is handled here, and key repeats go to the default
        // handling.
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

		// The id and name come from the tapped cell's views, which getView filled from the same
		// row, not from listItem.
		final TextView second_sid = (TextView)view.findViewById(R.id.second_sid);
		String second_sidid=second_sid.getText().toString();
		
		//second_sortname就是分类名称
		final TextView second_sortname = (TextView)view.findViewById(R.id.second_sortname);
		String  second_sortnameText = second_sortname.getText().toString();				

		Intent intent = new Intent();
        intent.putExtra("second_sid",second_sidid);      
        intent.putExtra("second_sortname",second_sortnameText);  
		// The calling activity receives "second_sid" and "second_sortname" as extras with
		// RESULT_OK.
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
     * The constructor prepares the image options once per adapter. They set a placeholder while
     * loading, a failure image for an empty or failed URL, memory and disc caching, and corners
     * rounded with radius 20.
     */
    public Bnt13ViewAdapter(Context context,
            ArrayList<HashMap<String, Object>> coll) {
        ctx = context;
        this.coll = coll;
        mInflater = LayoutInflater.from(context);
        // ImageLoader.getInstance returns the process-wide singleton, and init configures it with
        // the default settings for this context.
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
        // The position serves as the id, because rows have no numeric id.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {  
    	
        final HashMap<String, Object> entity = coll.get(position);

        // A recycled cell passed in by the grid is reused, and the item layout is inflated only
        // when convertView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.p3_fsetting_setfreepublish_secondupdatagetsortnameitem,
                    null);
        }

        ImageView ItemImage = (ImageView) convertView
                .findViewById(R.id.ItemImage);

        TextView second_sortname = (TextView) convertView
                .findViewById(R.id.second_sortname);
        TextView second_sid = (TextView) convertView
                .findViewById(R.id.second_sid);
        
        // A row is added to the list only after all three keys are put, so these lookups always
        // find a value.
        second_sortname.setText(entity.get("second_sortname").toString());
        second_sid.setText(entity.get("second_sid").toString());
        
		// The icon URL is the fixed icon folder on the server followed by the file name from
		// "second_icon", for example "b.png" appended to that path.
		String picurl = "http://www.app-server.example/app/p4/btn2/p4_btn25/icon/"+entity.get("second_icon").toString();

				
        imageLoader.displayImage(picurl, ItemImage, options); 
        	

        return convertView;
    }
    
}  
	
}
