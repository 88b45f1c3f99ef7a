/*
 * Shows a grid of sort categories fetched from a remote JSON endpoint and returns the one the user
 * taps to the calling activity. onCreate wires the views and starts a load, and Do_LoadData runs
 * do_getutillist on a worker thread. The parsed rows go to the main-thread handler in a Message,
 * and the handler copies them into listItem, which the grid adapter reads. The handler also uses
 * the hminfo status to choose between the loading/failure layer and the content layer. A tap on a
 * grid cell finishes with RESULT_OK and the category id and name as extras; the return button and
 * the back key finish with RESULT_CANCELED.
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

public class P3_fsetting_setzhiyougetsortname extends Activity{
	/**
	 * Binds each row map to a cell holding an icon, a name and an id, and loads the icon over the
	 * network through Universal Image Loader.
	 */
	public class CommonGridViewAdapter extends BaseAdapter{
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		private Context ctx;
		private ArrayList<HashMap<String, Object>> coll = null;
		private LayoutInflater mInflater;//给View绑定界面
		/**
		 * The display options show the waiting drawable while an icon loads, show the fail
		 * drawable for an empty URI or a failed download, cache in memory and on disc, and round
		 * corners with radius 20.
		 */
		public CommonGridViewAdapter(
				Context context,
				ArrayList<HashMap<String, Object>> coll) {
			ctx=context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			// The shared loader is initialised with a default configuration every time an adapter
			// is built; this activity builds only one, in onCreate.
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
		
		@Override
		public int getCount() {
			// The count is read live from the list handed in, so the handler's changes to listItem
			// show up after notifyDataSetChanged.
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
			// Values are stored as Strings by do_getutillist, so toString only returns them; a map
			// missing one of the three keys would throw here.
			HashMap<String,Object> entity=coll.get(position);
			if (convertView== null) {
				// A recycled cell is reused as is, and all three views are overwritten below, so
				// no stale text or icon remains.
				convertView = mInflater.inflate(R.layout.p3_fsetting_setzhiyougetsortnamelistitem, null);
			}
			final ImageView this_sorticon = (ImageView) convertView.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView.findViewById(R.id.this_sid);
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			// The stored icon value is a path relative to the server base; for example, a value of
			// "a.png" is requested from the base URL followed by "a.png".
			imageLoader.displayImage("http://www.appserver.example/app/" + entity.get("this_sorticon").toString(), this_sorticon,options);
			return  convertView;
		}
	}

	/**
	 * Load codes placed in Message.what and matched by the handler's switch.
	 */
	static final int FIRSTLOAD = 1; 
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	LinearLayout tipcontainer_LinearLayout,listcontainer_LinearLayout;
	
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds "title_show" and "res_str" from the last response; do_getutillist fills it on the
	 * worker thread and the handler reads it on the main thread.
	 */
	private HashMap<String, String> hminfo=new HashMap<String, String>();
	private Button return_backBtn;
	private TextView waitting_text;
	private GifView zz_loading;
	private GifView list_loading;
	private TextView loading_tip;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView show_Title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_setzhiyougetsortname);
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		// Cancels without extras, the same result the back key gives.
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
			    setResult(RESULT_CANCELED,intent);
			    finish();
			}
		});
		//显示加载
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		// 设置Gif图片源
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// 隐藏内容层,显示加载层
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		//点击加载失败处理
		waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置Gif图片源
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		//显示标题
		show_Title=(TextView)findViewById(R.id.show_Title);
		// Tapping the title hides the content and repeats the whole load with the waiting layer
		// visible.
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置Gif图片源
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				// 隐藏内容层,显示加载层
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});
		/**信息列表加载处理**/
		listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading=(GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// A tap on the empty-list tip also retries the load, resetting its spinner first.
		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		/**获取列表展示**/
		this_gridview=(GridView)findViewById(R.id.this_gridview);
		// The adapter holds the same listItem instance, so the handler must change it in place
		// rather than replace it.
		this_gridviewAdapter=new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		
		//执行第一次访问数据
		FIRSTLOAD();
		/**点击分类条目后实际的处理**/
		this_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The id and name come from the tapped cell's TextViews, which getView filled from
				// the row map.
				String this_sid=((TextView)arg1.findViewById(R.id.this_sid)).getText().toString();
				String this_sortname=((TextView)arg1.findViewById(R.id.this_sortname)).getText().toString();
				String returnstyle="sortnamedata";
				Intent intent = new Intent();
				intent.putExtra("returnstyle", returnstyle);
				intent.putExtra("zs_id", this_sid);
				intent.putExtra("zs_name", this_sortname);
			    // The caller gets returnstyle "sortnamedata" plus zs_id and zs_name, all as
			    // Strings.
			    setResult(RESULT_OK,intent);
			    finish();
			}
		});
	}
	//执行第一次访问数据
	private void FIRSTLOAD(){
		Do_LoadData(FIRSTLOAD);
	}
	
	//执行刷新访问最新数据
	private void NEWREFRESH(){
		Do_LoadData(NEWREFRESH);
	}
	//执行访问更多数据
	private void MORELOAD(){
		Do_LoadData(MORELOAD);
	}
	  
	//在子线程中获取数据,完成后通知界面刷新
	private void Do_LoadData(final int what) {
		// The network call must not run on the main thread, so it runs here and only the Message
		// crosses back to the UI.
		new Thread() {
			@Override
			public void run() {
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
			Message msg = new Message();
     		msg.what = FIRSTLOAD;
     		msg.obj = rows;
     		handler.sendMessage(msg);
        	Log.d("Chataty","The worker thread id = " + Thread.currentThread().getId() + "/n");
        	super.run();
        }
    }.start();
	}
	
	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler handler = new Handler() {  
        @SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {  
            ArrayList<HashMap<String, Object>> zz_objs = (ArrayList<HashMap<String, Object>>) msg.obj;
            // Clearing and then refilling the list the adapter shares replaces the old entries in
            // a single step on the UI thread.
            listItem.clear();
            listItem.addAll(zz_objs);
            // Every case notifies the adapter, so the grid redraws whatever code the message
            // carries.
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
    		// For example, a response whose "lists" is an empty array leaves zero rows, so the
    		// sun-face animation and the no-data tip replace the grid.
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
            // res_str is set on every load, from the response or as "no" in the catch block, so
            // after a load it is never missing; any value other than "yes" shows the failure layer
            // and its retry text.
            if(hminfo.get("res_str").equals("yes")){
            	// 显示内容层,隐藏加载层
            	contain_Layout.setVisibility(View.VISIBLE);
        		waitting_Layout.setVisibility(View.GONE);
            }else{
        		// 设置Gif图片源
            	zz_loading.setMovieResource(R.drawable.zz_failure);
            	waitting_text.setText("获取数据失败,点击再次尝试");
            	// 隐藏内容层,显示加载层
        		contain_Layout.setVisibility(View.GONE);
        		waitting_Layout.setVisibility(View.VISIBLE);
            }
        };
    };
	/*
	* 获取最新记录的方法
	*/
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		//初始化准备自定义网络链接及参数
	    String url = "http://www.appserver.example/app/p4/btn2/p4_btn21/php/get_btn21list.php";
	    // The request is sent with an empty parameter map, so every load asks for the same list.
	    Log.i("getdata url",url);
	    FromDbGetJson json = new FromDbGetJson();
	    Map paramap = new HashMap();
	    json.seturl(url);
	    json.setparamenerl(paramap);
	    //获取自定义网络连接数据
	    String result = json.GetJson();
	    Log.i("json", result);
	    // A new list each load: a reload replaces the entries instead of appending to them, and the
	    // grid's list changes only in the handler. Entries added before a parse error stay in it.
	    ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// 清空元素列表
		try {
			// The response must be an object whose "lists" and "infos" values are JSON array
			// texts; if either is missing, a JSONException is thrown and handled below.
			JSONObject jsonObject = new JSONObject(result);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray=new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			// Each array element must have all three string fields; a missing field throws and
			// ends the loop, keeping the rows parsed before it.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
			}
			JSONArray infoJsonArray=new JSONArray(info_response);
			// Only the first element of "infos" is read; an empty array throws, and the load
			// counts as failed.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure marks the load as failed, but title_show keeps whatever the last
			// successful load put there.
			hminfo.put("res_str", "no");
		}
		return listItem;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Only the first press of the back key cancels; auto-repeat events from a held key go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {//返回键
			Intent intent = new Intent();
		    setResult(RESULT_CANCELED,intent);
		    finish();//关闭当前任务层
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
