/*
 * Shows a grid of categories fetched from a server and opens a map of nearby companies for the
 * category a user taps. onCreate wires the views, binds CommonGridViewAdapter to the shared
 * listItem list and starts a load. Do_LoadData runs do_getutillist on a worker thread, which
 * parses rows into a new list and writes the title and status into hminfo. The worker posts the
 * rows to handler, which on the main thread copies them into listItem, refreshes the grid, and
 * uses hminfo to set the title and to pick the content, an empty-list tip or a retry screen.
 * Tapping either tip screen starts the same load again.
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

public class P4_btn115 extends Activity {
	GlobalData gdata;
	/**
	 * Starts as "0", which the title click treats like "" and "null" as a signed-out user;
	 * onCreate overwrites it with the uid from GlobalData turned into text.
	 */
	String my_uid="0";
	
	/**
	 * The list area pair: listcontainer holds the grid when rows exist, and tipcontainer shows the
	 * loading or empty tip and retries on tap.
	 */
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	/**
	 * The one list object the adapter reads; it is only cleared and refilled in the handler, never
	 * replaced, so the adapter always sees the current rows.
	 */
	ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds the keys title_show and res_str, written by do_getutillist on the worker thread and
	 * read by the handler after the message arrives.
	 */
	private HashMap<String, String> hminfo=new HashMap<String,String>();
	
	/**
	 * The whole-screen pair: contain_Layout is shown once a load reports res_str "yes", and
	 * waitting_Layout shows the loading or failure state and retries on tap.
	 */
	private LinearLayout contain_Layout,waitting_Layout;
	private Button return_backBtn;
	private GifView zz_loading,list_loading;
	private TextView waitting_text,show_Title,loading_tip;
	
	/**
	 * Values for Message.what that the handler switches on.
	 */
	static final int FIRSTLOAD=1;
    static final int NEWREFRESH=2;
    static final int MORELOAD=3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn115);	
		gdata=(GlobalData)getApplicationContext();
		my_uid=gdata.getuid()+"";
		
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {finish();}
		});
		
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The content stays hidden behind the waiting screen until the first load's result decides
		// which of the two to show.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		
		show_Title=(TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A signed-out uid shows a toast, hides the content behind the waiting screen and
				// reloads; any other uid opens Common_zztpricesublist with this_sid fixed at 16.
				if(my_uid.equals("")||my_uid.equals("null")||my_uid.equals("0")){
					Toast.makeText(P4_btn115.this, "登录后点击标题可快速开通服务！", 1000).show();
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}else{
					Intent intent=new Intent();
					intent.setClass(P4_btn115.this, Common_zztpricesublist.class);
					Bundle bundle=new Bundle();
					bundle.putString("this_sid", "16");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading=(GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		this_gridview = (GridView) findViewById(R.id.this_gridview);
		// The adapter is given listItem itself, not a copy, which is why the handler refills that
		// same list in place.
		this_gridviewAdapter = new CommonGridViewAdapter(this,listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		// The load can start before the click listener below is set, because its result only
		// reaches the grid later, through handler on the main thread.
		FIRSTLOAD();
		
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// The sid and name are read back from the tapped tile's own TextViews, which
				// getView filled from that row's map, so tapping the third tile passes the third
				// row's this_sid on to the map screen.
				String this_sid= ((TextView) arg1.findViewById(R.id.this_sid)).getText().toString();
				String this_sortname= ((TextView) arg1.findViewById(R.id.this_sortname)).getText().toString();
				Intent intent=new Intent();
				intent.setClass(P4_btn115.this, Common_mapshow.class);
				Bundle bundle=new Bundle();
				bundle.putString("this_type", "company");//传递类型
				bundle.putString("this_sid", this_sid);//传满足所满足要求的条件得到的列表的id
				// The map title wraps the category name in fixed text.
				bundle.putString("show_maptitle", "附近的"+this_sortname+"公司");//地图标题需要写进去
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	private void FIRSTLOAD(){
		Do_LoadData(FIRSTLOAD);
	}
	
	@SuppressWarnings("unused")
	private void NEWREFRESH(){
		Do_LoadData(NEWREFRESH);
	}
	
	@SuppressWarnings("unused")
	private void MORELOAD(){
		Do_LoadData(MORELOAD);
	}

	//处理耗时操作
    private Handler handler=new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
                ArrayList<HashMap<String, Object>> list=(ArrayList<HashMap<String, Object>>) msg.obj;
                // Clearing and then adding keeps the adapter's list object while replacing every
                // row, so a reload never appends to the old rows.
                listItem.clear();
                listItem.addAll(list);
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
            // An empty result shows the tip area with the empty-data image and text instead of the
            // grid; the tip can still be tapped to load again.
            if(listItem.size()== 0){
            	list_loading.setMovieResource(R.drawable.zz_sunface);
                listcontainer_LinearLayout.setVisibility(View.GONE);
                tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
                loading_tip.setText("暂时没有相关数据");
            }else{
                listcontainer_LinearLayout.setVisibility(View.VISIBLE);
                tipcontainer_LinearLayout.setVisibility(View.GONE);
            }
            show_Title.setText(hminfo.get("title_show"));//动态设置标题
    		// Only res_str "yes" reveals the content; anything else, including the "no" written on
    		// a parse error, shows the failure image and the tap-to-retry text on the waiting
    		// screen, even when some rows were parsed.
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
    
    /*
     * 子线程获取数据
     */
    private void Do_LoadData(int method){
        // The method argument is never read: every load runs the same full request whose rows
        // replace listItem in the handler, and the message always carries FIRSTLOAD, so the
        // three handler branches end the same way.
        new Thread(){
            public void run() {
                // The network request and the parsing run here, off the main thread.
                ArrayList<HashMap<String, Object>> rows=do_getutillist();
                Message msg=new Message();
                msg.what=FIRSTLOAD;
                msg.obj=rows;
                // The message is queued to handler on the main thread, carrying the new rows in
                // obj.
                handler.sendMessage(msg);
                Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId()
                        + "/n");
                super.run();
            }
        }.start();
    }

	/**
	 * Runs on the worker thread. The rows go into a new list that is returned, not into listItem,
	 * the list object the adapter holds: the handler puts them into listItem and tells the grid,
	 * both on the main thread.
	 */
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		String url="http://api.locator.example/app/p4/btn1/p4_btn115/php/get_btn115list.php";
		Log.i("getdata url", url);
		
		FromDbGetJson json=new FromDbGetJson();
		// Nothing is put into the parameter map, so no user id or other value is handed to the
		// request object.
		Map paramap = new HashMap();
		json.seturl(url);
		json.setparamenerl(paramap);
		String result=json.GetJson();
		Log.i("json", result);
		
		ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
		JSONObject jsonObject;
		try {
			// Expects a top-level object with a "lists" array and an "infos" array; both are read
			// as text and then parsed again as arrays.
			jsonObject = new JSONObject(result);
			String list_response=jsonObject.getString("lists");
			String info_response=jsonObject.getString("infos");
		    JSONArray listJsonArray = new JSONArray(list_response);
		    System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
		    // Each row must carry this_sorticon, this_sortname and this_sid; a missing key throws
		    // and ends the loop, so if the third of five rows lacks this_sid, two rows are
		    // returned and the load counts as failed.
		    for(int i=0;i<listJsonArray.length();i++){
		    	JSONObject myjObject = listJsonArray.getJSONObject(i);
		    	HashMap<String, Object> map = new HashMap<String, Object>();
		    	map.put("this_sorticon", myjObject.getString("this_sorticon"));
		    	map.put("this_sortname", myjObject.getString("this_sortname"));
		    	map.put("this_sid", myjObject.getString("this_sid"));
		    	listItem.add(map);
	        }
		    
		    JSONArray infoJsonArray = new JSONArray(info_response);
		    // Only the first element of infos is read; an empty infos array throws and also ends
		    // as a failed load.
		    jsonObject = infoJsonArray.getJSONObject(0);
		    hminfo.put("title_show", jsonObject.getString("title_show"));//更新标题
	        hminfo.put("res_str", jsonObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// Any parse error forces res_str to "no" so the handler shows the retry screen. Rows
			// added before the error stay in the returned list, and title_show keeps its value
			// from the previous load.
			hminfo.put("res_str", "no");
		}
		return listItem;
	}
	
	/**
	 * Adapter over the activity's listItem; each tile shows a rounded icon and the category name,
	 * plus the sid in a view that the item click reads back.
	 */
	public class CommonGridViewAdapter extends BaseAdapter { 
		private ArrayList<HashMap<String, Object>> coll;
		private Context ctx;
		private LayoutInflater mInflater;
		public ImageLoader imageLoader;

		public CommonGridViewAdapter(Context context,ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			// Sets up the shared ImageLoader singleton with the default configuration when the
			// adapter is built, before any getView call needs it.
			imageLoader=ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
			// The id is just the position, since rows carry no stable id of their own.
			return position;
		}
		
		/**
		 * Icons show the waiting image while loading and a fallback image for an empty or failed
		 * URL, are cached in memory and on disk, and are drawn with corners rounded to a radius of
		 * 20.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zz_waitting)
		.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
		.showImageOnFail(R.drawable.zzt_gridcommononfail)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20))//设置成圆角图片
		.build();
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HashMap<String, Object> entity=coll.get(position);
			// A recycled tile is reused as it is; every field below is set again for the new row,
			// so nothing from the old row stays.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn115listitem, null);
			}
			//图片
			ImageView this_sorticon= (ImageView) convertView.findViewById(R.id.this_sorticon);
			TextView this_sortname= (TextView) convertView.findViewById(R.id.this_sortname);
			TextView this_sid= (TextView) convertView.findViewById(R.id.this_sid);
			String this_sortname_str=entity.get("this_sortname").toString();
			this_sortname.setText(this_sortname_str);
			this_sid.setText(entity.get("this_sid").toString());
			//导入图片开始
			String url="http://api.locator.example/app/"+entity.get("this_sorticon").toString();
			imageLoader.displayImage(url,this_sorticon,options);
			return convertView;
		}
		
	}
}
