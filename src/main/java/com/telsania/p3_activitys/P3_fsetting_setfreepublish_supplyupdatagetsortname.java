/*
 * Shows a grid of supply categories fetched from a server and hands the picked category back to
 * the activity that started this one. onCreate shows a loading panel, binds the adapter to the
 * shared listItem list, and starts a worker thread. That thread fills the list from a JSON array,
 * then posts HANDLER_INIT so the grid is refreshed and the loading panel swapped for the content.
 * Tapping a cell finishes with RESULT_OK carrying that cell's sid and sort name, while the back
 * button or key finishes with RESULT_CANCELED.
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

public class P3_fsetting_setfreepublish_supplyupdatagetsortname extends Activity {

	
	/**
	 * contain_Layout holds the grid and waitting_Layout the loading animation; the code shows only
	 * one of them at a time.
	 */
	private LinearLayout contain_Layout,waitting_Layout;
	private TextView waitting_text;
	private GifView zz_loading;
	private Button return_backBtn;

	GridView gridview;
	/**
	 * Shared by the worker thread, which fills it, and the adapter, which reads this same
	 * instance, so it is cleared and refilled rather than replaced.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	Bnt13ViewAdapter bnt13adapter ;
	//拉数据
	private Handler h;
	/**
	 * Message code the worker thread sends once loading has ended.
	 */
	static final int HANDLER_INIT=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_setfreepublish_supplyupdatagetsortname);
		
		 //退出
        return_backBtn=(Button) findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
        
        
        //loading版本
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		zz_loading.setMovieResource(R.drawable.zz_loading);
		 //主体 等待 触发
		contain_Layout= (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout= (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);  
	 
		waitting_text.setText("正在获得供应分类列表……");
		// getTextSize returns pixels, so setting the size back with COMPLEX_UNIT_PX avoids a
		// second scaling; for example 24.0 px becomes 25 px.
		int tmpsize=(int) waitting_text.getTextSize()+1;
		waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tmpsize);		
		waitting_text.setTextColor(Color.parseColor("#006600"));	
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);	

		//数据
		gridview = (GridView) findViewById(R.id.gridview);	
		bnt13adapter =new Bnt13ViewAdapter(P3_fsetting_setfreepublish_supplyupdatagetsortname.this,listItem);
        gridview.setAdapter(bnt13adapter);
	
        //获得handler 
        h = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_INIT:
					
					// Makes the grid call getView again for the refilled list.
					bnt13adapter.notifyDataSetChanged();
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					break;
			
				}
			}
        	
        };
        //获得分类
        getutillist();
        gridview.setOnItemClickListener(new ItemClickListener());
    	Log.e("lstImageItem len", listItem.size()+"");
	}



	private void getutillist() { 
 
		// Keeps the network request off the UI thread; the message is sent even when parsing
		// fails, so the grid then appears empty.
		new Thread(){

			@Override
			public void run() {
				
				//获得分类 db 值
				do_getutillist();
				//更新数据
				Message m = new Message();
				m.what = HANDLER_INIT;
				h.sendMessage(m);
				//说明
				Log.d("Chataty", "The worker thread id = "
	                + Thread.currentThread().getId() + "/n");
				// The thread was built without a Runnable, so this call adds no work.
				super.run();
			}
			
		}.start();
	}

	//获得供应分类列表
		private void do_getutillist() {
			String url ="http://www.supplier.example/zzt/p4/btn2/p4_btn23/php/get_supplysortlist.php";
			Log.i("getdata url", url);

			FromDbGetJson getalllist =new FromDbGetJson();
			
			// The request carries no parameters.
			Map paramap=new HashMap<String, String>();
			getalllist.seturl(url);	
			getalllist.setparamenerl(paramap);
			String result = getalllist.GetJson();
			Log.i("json", result);
			// Clearing first means a failed or non-array reply leaves an empty list instead of
			// stale rows.
			listItem.clear();
			try {
				JSONArray chatJsonArray =new JSONArray(result);
				
				System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0775\u0133\ufffd\ufffd\u0223\ufffd"+chatJsonArray.length());

				// Each element must supply string fields supply_icon, supply_sortname and
				// supply_sid; a missing key throws JSONException, which ends the loop and keeps
				// only the rows added before it.
				for(int i=0;i<chatJsonArray.length();i++)
				{
					
				 	JSONObject myjObject=chatJsonArray.getJSONObject(i);
				
				 	HashMap<String, Object> map = new HashMap<String, Object>();  

					map.put("supply_icon", myjObject.getString("supply_icon"));//图像 
					map.put("supply_sortname", myjObject.getString("supply_sortname"));//名称 
					map.put("supply_sid", myjObject.getString("supply_sid"));//id
				
					
					listItem.add(map); 
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; repeats from a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish(); 
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Builds the result from the clicked cell's text views instead of listItem, so it depends on
	 * getView having written supply_sid and supply_sortname into that cell.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0,// The
				// AdapterView
				View arg1,// The view within the AdapterView that was clicked
				int arg2,// The position of the view in the adapter
				long arg3// The row id of the item that was clicked
		) {
		
			TextView supply_sid = (TextView) arg1.findViewById(R.id.supply_sid);
			String supply_sidstr = supply_sid.getText().toString();
			TextView supply_sortname = (TextView) arg1.findViewById(R.id.supply_sortname);
			String supply_sortnamestr = supply_sortname.getText().toString();
			Intent i=new Intent();
			i.putExtra("supply_sid", supply_sidstr);
			i.putExtra("supply_sortname",supply_sortnamestr); 
			setResult(RESULT_OK, i); 
			finish();
		}
	}
	/**
	 * Renders each listItem map as a grid cell holding an icon, a sort name and an id.
	 */
	public class Bnt13ViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context ctx;
		private ArrayList<HashMap<String, Object>> coll;
		// 声明的对象引用
		public	ImageLoader imageLoader;

	    DisplayImageOptions options;

	    
		public Bnt13ViewAdapter(
				Context context,ArrayList<HashMap<String, Object>> coll) 
		{
			ctx = context;
			this.coll =coll;
			this.mInflater = LayoutInflater.from(context);

			//UIL
			imageLoader = ImageLoader.getInstance();
			 imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			 // Shows placeholder images while an icon loads and when its address is empty or
			 // fails; loaded icons are cached in memory and on disk, and corners are rounded with
			 // a radius of 20.
			 options = new DisplayImageOptions.Builder()

     	             .showImageOnLoading(R.drawable.zz_waitting) // resource or drawable
     	             .showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // resource or drawable
     	             .showImageOnFail(R.drawable.zzt_gridcommononfail) // resource or drawable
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
			// The position serves as the row id, so the id passed to onItemClick equals the
			// position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			HashMap<String, Object> entity = coll.get(position);

			// Recycled cells are reused; every field is set again below, so no old row data stays
			// visible.
			if (convertView == null) 
			{

				convertView = mInflater.inflate(R.layout.p3_fsetting_setfreepublish_supplyupdatagetsortnameitem, null);
	           
	        }
					//数据获得 
					
					ImageView ItemImage=(ImageView)convertView.findViewById(R.id.ItemImage);
					
					TextView supply_sortname=(TextView)convertView.findViewById(R.id.supply_sortname);
					TextView supply_sid=(TextView)convertView.findViewById(R.id.supply_sid);
			
					supply_sortname.setText(entity.get("supply_sortname").toString());
					supply_sid.setText(entity.get("supply_sid").toString());

					// The icon address is the fixed icon directory followed by supply_icon; for
					// example "a.png" is fetched as that directory plus "a.png".
					imageLoader.displayImage("http://www.supplier.example/zzt/p4/btn2/p4_btn23/icon/" + entity.get("supply_icon").toString(),ItemImage, options);
		
			return convertView;
		}

	}
}
