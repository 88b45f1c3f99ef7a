/*
 * Lists the subcategories of one picture category in a grid and opens P4_btn1313result for the
 * tapped cell. onCreate reads picture_sid, binds the views, makes the title, the waiting panel and
 * the tip panel retry a load when tapped, and starts the first load. Each load runs do_getutillist
 * on a new thread, which fetches JSON through FromDbGetJson, refills listItem and hminfo, then
 * posts a message to the handler. The handler, created on the main thread, refreshes the adapter
 * and picks which panels are visible from the list size and the res_str flag. listItem is handed
 * to the adapter by reference, so the adapter reads whatever the last load wrote.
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

public class P4_btn1313subsorts extends Activity {
	/**
	 * These codes name the load kinds and are also used as Message.what values for the handler.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	
	private Button return_backBtn;
	private TextView show_Title;
	private LinearLayout contain_Layout;
	
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	
	
	private GifView list_loading;
	private TextView loading_tip;
	LinearLayout tipcontainer_LinearLayout;
	LinearLayout listcontainer_LinearLayout;
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds title_show and res_str from the last reply; res_str equal to yes is what marks a load
	 * as successful.
	 */
	private HashMap<String,String> hminfo=new HashMap<String, String>();
	
	
	String picture_sid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1313subsorts);
		Bundle bundle = this.getIntent().getExtras();   
		// The launching intent must carry extras with picture_sid, which is sent as the only
		// request parameter.
		picture_sid = bundle.getString("picture_sid");
		
		
		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		zz_loading=(GifView) findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)	findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)	findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)	findViewById(R.id.waitting_text);
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Only resets the loading animation and text before reloading; the panel stays visible
		// until the handler decides what to show.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		
		
		show_Title=(TextView) findViewById(R.id.show_Title);
		// Tapping the title forces a full reload view: content hidden, waiting panel shown, then a
		// new load.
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
		listcontainer_LinearLayout= (LinearLayout)	findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout= (LinearLayout)	findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView)	findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		
		list_loading=(GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Retry for the list area alone; it shares the same load as the other retry paths.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		
		this_gridview=(GridView) findViewById(R.id.this_gridview);
		this_gridviewAdapter=new CommonGridViewAdapter(this,listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		
		//初次载入
		FIRSTLOAD();
		
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The subcategory id is read back from the hidden this_sid TextView that the
				// adapter fills, and is passed on as the picture_ssid extra.
				String picture_ssid= ((TextView)view.findViewById(R.id.this_sid)).getText().toString();
				Intent intent =new Intent();
				intent.setClass(P4_btn1313subsorts.this, P4_btn1313result.class);
				Bundle bundle = new Bundle();  
				bundle.putString("picture_ssid", picture_ssid);
				intent.putExtras(bundle);  
				startActivity(intent);		
			}
			});	
	}
	
	/**
	 * Each wrapper hands its load kind to Do_LoadData.
	 */
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);	
	}

	@SuppressWarnings("unused")
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	@SuppressWarnings("unused")
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}
	
	
	/**
	 * The fetch is a blocking call, so it runs on a worker thread, and the message is sent only
	 * after do_getutillist returns so the handler sees the refilled data.
	 */
	private void Do_LoadData(int what){
	    new Thread(){
	            public void run(){  
	                    do_getutillist();
	                    Message msg = new Message();
	                    msg.what = FIRSTLOAD;
	                    handler.sendMessage(msg);  
	                    Log.d("Chataty", "The worker thread id = "+Thread.currentThread().getId()+"/n");
	                    super.run();
	            }
	   }.start();   
	}
	
	//获取子分类列表
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void do_getutillist() {
		String url = "http://photos.example/app/p4/btn1/p4_btn13/php/get_1313sublist.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();
		Map paramap = new HashMap<String, String>();
		paramap.put("picture_sid", picture_sid);
		json.seturl(url);
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);
		// Clearing first means a reply with no usable entries leaves the grid empty instead of
		// showing the previous category.
		listItem.clear();
		try {
			// Expected shape: an object whose lists and infos fields hold JSON arrays; each list
			// entry needs this_sorticon, this_sortname and this_sid, and the first infos entry
			// supplies title_show and res_str.
			JSONObject jsonObject = new JSONObject(result);
			String  list_response = jsonObject.getString("lists");
			String  info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			JSONArray listinfoArray=null;
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			if(listJsonArray.length()!=0 ){
				for(int i=0;i<listJsonArray.length();i++){
					JSONObject myjObject =listJsonArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("this_sorticon", myjObject.getString("this_sorticon"));
					map.put("this_sortname", myjObject.getString("this_sortname"));
					map.put("this_sid", myjObject.getString("this_sid"));
					listItem.add(map);
				}//loop end here
			}//if end here
			listinfoArray = new JSONArray(info_response);
			JSONObject infoObject =listinfoArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Any parse error marks the load as failed so the handler shows the retry panel;
			// title_show keeps whatever an earlier load stored.
			hminfo.put("res_str","no");
		}
	}	
	
	
	//加载数据处理器
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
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
			//逻辑判断
			if(listItem.size()==0){
				list_loading.setMovieResource(R.drawable.zz_sunface);	
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");		
			}
			else
			{	
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			show_Title.setText(hminfo.get("title_show"));
			// Any res_str other than yes shows the failure animation and a tap-to-retry prompt
			// over the whole content area.
			if(hminfo.get("res_str").equals("yes")){
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}	
			else{
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};

	
	//以下是列表适配器的代码	
	public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx;
		private ArrayList<HashMap<String, Object>> coll;
		private LayoutInflater mInflater;
		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			this.ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
	        imageLoader = ImageLoader.getInstance();
	        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
	    public ImageLoader imageLoader;
	    DisplayImageOptions options;
		
		@Override
		public int getCount() {
			// coll is the activity's listItem, so the count follows each refill once
			// notifyDataSetChanged is called.
			return coll.size();
		}
		
		@Override
		public Object getItem(int position) {
			return coll.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
		    // Recycled cells are reused and only their child views are looked up and refilled, so
		    // every field must be set on every call.
		    if (convertView == null) {
		    		convertView=mInflater.inflate(R.layout.p4_btn1313subsortslistitem, null);
		    }
			    ImageView this_sorticon=(ImageView)convertView.findViewById(R.id.this_sorticon);
				TextView this_sortname=(TextView)convertView.findViewById(R.id.this_sortname);
				TextView this_sid=(TextView)convertView.findViewById(R.id.this_sid);
				
				//赋值对象
				this_sortname.setText(entity.get("this_sortname").toString());
				this_sid.setText(entity.get("this_sid").toString());
				// this_sorticon holds a path that is appended to the fixed base URL to form the
				// icon address.
				imageLoader.displayImage("http://photos.example/app/"+entity.get("this_sorticon").toString(), this_sorticon, options);

			return convertView;
		}
	}
}
