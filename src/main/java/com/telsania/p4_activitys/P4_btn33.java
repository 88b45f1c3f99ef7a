/*
 * Loads a list of categories from a server on a worker thread and shows them as a grid of icon
 * tiles. The worker turns the JSON reply into one row map per item and writes the page title and a
 * status flag into hminfo. It then posts the rows to a main-thread Handler. The Handler refills
 * the list that the adapter shares, notifies the grid, and switches between the waiting, empty and
 * content panels. Tapping a tile opens the map screen for that category. Tapping the title, the
 * waiting panel or the empty tip runs the load again.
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
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn33 extends Activity{
	private final int ONLY_RETURN=0;
	/**
	 * Request code passed to startActivityForResult when the camera button opens the submission
	 * screen.
	 */
	private final int TAKE_PHOTOS=1;
	private Button return_backBtn;//返回
	private ImageView takephoto_Btn;//拍摄供稿
	
	private LinearLayout waitting_Layout;
	private LinearLayout contain_Layout;//内容区域
	private TextView waitting_text;
	private GifView zz_loading;
	
	private TextView show_Title;
	
	//列表部分
	private LinearLayout listcontainer_LinearLayout;//内容列表显示区域
	private LinearLayout tipcontainer_LinearLayout;//内容为空时的提示显示区域
	
    private GifView list_loading;
	private TextView loading_tip;//加载数据提示文字
	
	/**
	 * Message codes for the Handler; all three branches of handleMessage do the same refresh.
	 */
	static final int FIRSTLOAD=1;
    static final int NEWREFRESH=2;
    static final int MORELOAD=3;
    GridView this_gridview;
    CommonGridViewAdapter this_gridviewAdapter;
    /**
     * Row maps behind the grid; this is the same list object the adapter holds as coll, and it is
     * only cleared and refilled in handleMessage on the main thread.
     */
    ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    
    
    /**
     * Filled by the worker thread with "title_show" and "res_str" and read by the Handler after
     * the message arrives; "res_str" is forced to "no" when parsing fails.
     */
    private HashMap<String, String> hminfo = new HashMap<String, String>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p4_btn33);
        
        return_backBtn=(Button) findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        takephoto_Btn=(ImageView) findViewById(R.id.takephoto_Btn);
        takephoto_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();//跳转报料供稿页面
				intent.setClass(P4_btn33.this,P4_btn33jvbaomultis.class);
				startActivityForResult(intent,TAKE_PHOTOS);
			}
		});
        
        //加载中提示------
    	zz_loading=(GifView) findViewById(R.id.zz_loading);
    	contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
    	waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
    	waitting_text=(TextView) findViewById(R.id.waitting_text);
    	
    	zz_loading.setMovieResource(R.drawable.zz_waitting);
    	waitting_text.setText("正在获取数据......");
    	
    	// Start in the waiting state; the content area appears only once the Handler sees res_str
    	// equal to "yes".
    	contain_Layout.setVisibility(View.GONE);
    	waitting_Layout.setVisibility(View.VISIBLE);
    	
    	// The panel is already visible at this point, so a tap only resets the spinner and text
    	// and starts a new load.
    	waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
		    	waitting_text.setText("正在获取数据......");
		    	FIRSTLOAD();//点击重刷
			}
		});
    	//加载中提示------end
    	
    	show_Title=(TextView)findViewById(R.id.show_Title);
    	// Unlike the other retry paths, a title tap first hides the content and shows the waiting
    	// panel before reloading.
    	show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
		    	waitting_text.setText("正在获取数据......");
		    	contain_Layout.setVisibility(View.GONE);
		    	waitting_Layout.setVisibility(View.VISIBLE);
		    	FIRSTLOAD();//刷新
			}
		});
    	
        //列表部分------
        listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		
		loading_tip=(TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		
		list_loading=(GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		
		// The list area stays hidden behind the tip panel until a load returns at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		
		
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {//loading_tip容器
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();//点击重刷
			}
		});
        
		//网格展示
		this_gridview=(GridView)findViewById(R.id.this_gridview);
		
        // The adapter shares listItem with the handler, so filling that list and notifying the
        // adapter is enough to refresh the grid.
        this_gridviewAdapter=new CommonGridViewAdapter(P4_btn33.this,listItem);
        this_gridview.setAdapter(this_gridviewAdapter);
        
        FIRSTLOAD();//开始任务
        
        this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//打开地图页面
				String this_sid = ((TextView) view.findViewById(R.id.this_sid)).getText().toString();
				String this_sortname = ((TextView) view.findViewById(R.id.this_sortname)).getText().toString();
				Intent intent = new Intent();
		        intent.setClass(P4_btn33.this,Common_mapshow.class);
		        Bundle bundle=new Bundle();  //跳转并传参数
		        bundle.putString("this_type","jvbao");
		        bundle.putString("this_sid",this_sid);
		        // The map screen's title is the category name with a fixed "nearby" prefix.
		        bundle.putString("show_maptitle","附近的"+this_sortname);
		        intent.putExtras(bundle);
		        startActivity(intent);
			}
		});
    }
  //常规列表应用-----------
  	private void FIRSTLOAD() {//首次加载
  		Do_LoadData(FIRSTLOAD);
  	}
  	
  	private void NEWREFRESH() {//刷新加载
  		Do_LoadData(NEWREFRESH);
  	}
  	
  	private void MORELOAD() {//加载更多
  		Do_LoadData(MORELOAD);
    }
  	
  	/**
  	 * Each call starts its own thread, so repeated taps can run loads side by side; whichever
  	 * message reaches the Handler last decides what the grid shows, because the Handler clears the
  	 * list before adding.
  	 */
  	private void Do_LoadData(final int what) {//what暂未使用，消息类型固定为FIRSTLOAD
  		new Thread() {
            @Override
            public void run() {
            	ArrayList<HashMap<String, Object>> rows = do_getutillist();
            	
            	Message msg = new Message();
                msg.what = FIRSTLOAD;
                msg.obj = rows;
                // The Handler was created on the main thread during Activity construction, so
                // handleMessage runs there and may touch views.
                handler.sendMessage(msg);
            	
                Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
                super.run();
            }
        }.start();
  	}
  	//常规列表应用-----------end
  	  
  	//1请求网络，取得数据------
  	private ArrayList<HashMap<String, Object>> do_getutillist() {
  		String url="http://www.app-server.example/zzt/p4/btn3/p4_btn33/php/get_btn33list.php";
  		Log.i("getdata url", url);
  		
  		FromDbGetJson json = new FromDbGetJson();
  		// The request is made with an empty parameter map.
  		Map<String, String> paramap = new HashMap<String, String>();//无参数
          
  		json.seturl(url);
  		json.setparamenerl(paramap);
  		String result = json.GetJson();//请求网络数据
  		Log.i("json", result);
  		// A new list each load; the handler clears the adapter's list and refills it in place from
  		// this one on the main thread, so the grid's list never changes off the UI thread.
  		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
          try {
  			// The reply must be an object with "lists" and "infos"; each value is read back as
  			// text and parsed again as a JSONArray.
  			JSONObject jsonObject = new JSONObject(result);
  			//取出json的节点
  			String list_response = jsonObject.getString("lists");
  			String info_response = jsonObject.getString("infos");
  			
  			//------信息部分
  			JSONArray listJsonArray = new JSONArray(list_response);
  			System.out.println("结果长度listJsonArray.length()="
  					+ listJsonArray.length());// json大小
  			// Every element needs all four keys, or JSONException ends the loop; for example, if
  			// element 2 lacks "this_num", rows 0 and 1 are still returned and res_str becomes
  			// "no".
  			for (int i = 0; i < listJsonArray.length(); i++) {
  				JSONObject myjObject = listJsonArray.getJSONObject(i);
  				HashMap<String, Object> map = new HashMap<String, Object>();
  				map.put("this_sorticon", myjObject.getString("this_sorticon"));
  				map.put("this_sortname", myjObject.getString("this_sortname"));
  				map.put("this_sid", myjObject.getString("this_sid"));
  				map.put("this_num", myjObject.getString("this_num"));
  				listItem.add(map);
  			}
  			
  			//---------------
  			JSONArray infoJsonArray = new JSONArray(info_response);
  			//取出网络数据，并赋予全局变量hminfo
  			
  			JSONObject infoObject = infoJsonArray.getJSONObject(0);
  			hminfo.put("title_show", infoObject.getString("title_show"));
  			hminfo.put("res_str", infoObject.getString("res_str"));
  		} catch (JSONException e) {
  			e.printStackTrace();
  			// On failure "title_show" is not touched, so the title keeps its previous value.
  			hminfo.put("res_str", "no");//标记数据失败
  		}
  		return listItem;
  	}
       
    //2更新界面------
    // 构造Handler对象,用于完成另外对象(线程)的调用
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg)//收到消息后更新界面
        {
            // Copy the worker's rows into the shared list here, on the main thread, before the
            // adapter is told of the change.
            ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>)msg.obj; //obj即为 inMsg.obj
            listItem.clear();
            listItem.addAll(obj);
            switch (msg.what)//判断消息类型,来更改相应的UI、数据等
            {
            case FIRSTLOAD:
                System.out.println("成功回调函数");
                this_gridviewAdapter.notifyDataSetChanged();//数据改变通知界面更新
                break;
            case NEWREFRESH:
            	System.out.println("成功回调函数");
            	this_gridviewAdapter.notifyDataSetChanged();//数据改变通知界面更新
            	break;
            case MORELOAD:
            	System.out.println("成功回调函数");
            	this_gridviewAdapter.notifyDataSetChanged();//数据改变通知界面更新
            	break;
            default:
                break;
            }
            
            //----------------界面判断开始
          //需先引入 hminfo
          //列表显示控制
            if(listItem.size()==0)
    		{
    			list_loading.setMovieResource(R.drawable.zz_sunface);//空表情
    			listcontainer_LinearLayout.setVisibility(View.GONE);
    			tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
    		}else{
    			listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
    		}
           
            show_Title.setText(hminfo.get("title_show"));
            
          //加载中提示控制
            if(hminfo.get("res_str").equals("yes"))
        	{
        		contain_Layout.setVisibility(View.VISIBLE);
            	waitting_Layout.setVisibility(View.GONE);
        	}else{
        		zz_loading.setMovieResource(R.drawable.zz_failure);
                waitting_text.setText("获取数据失败,点击再次尝试");
            	
            	contain_Layout.setVisibility(View.GONE);
            	waitting_Layout.setVisibility(View.VISIBLE);
        	}
            //----------------界面判断开始 end
        }
	};
	  
	/**
	 * Binds each row map to one tile; coll is the Activity's listItem, so getCount follows every
	 * clear and refill.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
        private Context ctx;
        private LayoutInflater mInflater;
        private ArrayList<HashMap<String,Object>> coll;
        public ImageLoader imageLoader;
        DisplayImageOptions options;

        public CommonGridViewAdapter(Context context, ArrayList<HashMap<String,Object>> coll) {
            ctx = context;
            this.coll = coll;
            mInflater = LayoutInflater.from(context);
            //---------------------------------------------
            imageLoader=ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));

            // Tiles show the waiting image while loading and a fallback image for an empty or
            // failed URL; images are cached in memory and on disk and drawn with a corner radius
            // of 20.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.zz_waitting)//显示等待图片
                    .showImageForEmptyUri(R.drawable.zzt_gridcommononfail)//url爲空會显示该图片，自己放在drawable裏面的
                    .showImageOnFail(R.drawable.zzt_gridcommononfail)//加载失败显示的图片
                    .cacheInMemory(true)//缓存在内存
                    .cacheOnDisc(true)//缓存sd卡
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(20))//圆角图片
                    .build();//创建配置过得DisplayImageOption对象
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
            // Row ids are just positions; the click listener reads the category id from the tile's
            // view instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, Object> entity = coll.get(position);
            // Reuse a recycled tile when one is offered; the child views are still looked up on
            // every call.
            if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.p4_btn33listitem, null);
			}
            
            ImageView this_sorticon=(ImageView)convertView.findViewById(R.id.this_sorticon);
            TextView this_sortname=(TextView)convertView.findViewById(R.id.this_sortname);
            TextView this_sid=(TextView)convertView.findViewById(R.id.this_sid);
            TextView this_num=(TextView)convertView.findViewById(R.id.this_num);
            
            //填充文字和图片网址---------------
            this_sortname.setText(entity.get("this_sortname").toString());
            this_sid.setText(entity.get("this_sid").toString());
            this_num.setText(entity.get("this_num").toString());
            
            
            // The icon field holds a path relative to the server root; it is joined to the base
            // address before loading.
            imageLoader.displayImage("http://www.app-server.example/zzt/"+entity.get("this_sorticon").toString(), this_sorticon, options);
            //--------------------
            return convertView;
        }
    }
	
}
