/*
 * Shows a grid of category entries fetched from a server and opens a map or subscription screen
 * from it. onCreate wires the buttons and panels, then calls FIRSTLOAD, which starts a worker
 * thread. The worker runs do_getutillist to refill the shared listItem and hminfo, then posts a
 * message to handler. On the main thread, handler refreshes CommonGridViewAdapter, which holds the
 * same listItem reference, and picks the panels to show from the list size and hminfo's res_str.
 * The waiting and tip panels both retry by calling FIRSTLOAD again.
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

/**
 * The adapter is created with listItem itself, so this activity owns the data and the grid only
 * reads it.
 */
public class P4_btn113 extends Activity{
	private Button return_backBtn;
	ImageView governmentnoticelist_Btn;
	//正在加载效果相关
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	//页面题目
	private TextView show_Title;
	//列表信息
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	//全局化的变量
	GlobalData gdata;
	/**
	 * "0" stays here until onCreate reads the global id, and the title click handler treats "0",
	 * "" and "null" as not logged in.
	 */
	String my_uid = "0";
	/**
	 * do_getutillist clears and refills this list in place, so the adapter sees new rows after
	 * notifyDataSetChanged without being rebuilt.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds only "title_show" and "res_str" from the last response, and handler reads both after
	 * every load.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn113);
		
		//初始化全局变量
		gdata = (GlobalData) getApplicationContext();
		//当前用户id
		this.my_uid =gdata.getuid()+"";
		
		//头部导航栏
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//头部导航右侧按钮
		governmentnoticelist_Btn = (ImageView)findViewById(R.id.governmentnoticelist_Btn);
		governmentnoticelist_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P4_btn113.this, P4_btn113notices.class);
				startActivity(intent);
			}
		});
		//正在加载效果相关
		
		zz_loading = (GifView)findViewById(R.id.zz_loading);
		
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting); 
		waitting_text.setText("正在获取数据......"); 
		// The content stays hidden until handler sees res_str "yes", so a failed or pending load
		// never shows stale content.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure handler leaves this panel visible with the failure image, so tapping it
		// resets the animation and text and loads again.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting); 
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});	
		//页面题目
		show_Title = (TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A logged-out user gets a toast and a full reload, while a logged-in user opens
				// the subscription list.
				if(my_uid.equals("")||my_uid.equals("null")||my_uid.equals("0")){
					Toast.makeText(P4_btn113.this, "登录后点击标题可快速开通服务！", 1000).show();
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					zz_loading.setMovieResource(R.drawable.zz_waitting); 
					waitting_text.setText("正在获取数据......"); 
					FIRSTLOAD();
					
				}else{
					Intent intent = new Intent();
					intent.setClass(P4_btn113.this, Common_zztpricesublist.class);
					Bundle bundle = new Bundle();  
					// The sid is fixed here and not taken from any loaded row.
					bundle.putString("this_sid", "13");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		//列表相关设置
		listcontainer_LinearLayout = (LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView)findViewById(R.id.list_loading);
		list_loading .setMovieResource(R.drawable.zz_waitting);
		// The grid stays hidden behind the tip panel until handler finds at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		
		// The tip panel also shows the no-data state, so tapping it retries the same load.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		/*
		 * 设计要点：gridview
		 * */
		//初始化list相关变量
        this_gridview=(GridView)findViewById(R.id.this_gridview);

        //创建适配器
        this_gridviewAdapter=new CommonGridViewAdapter(this, listItem);

        //配置gridview
    	this_gridview.setAdapter(this_gridviewAdapter);
    	//进行列表首次加载
    	FIRSTLOAD();
    	//gridview的单元格被点击后
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Clicks open the map screen filtered by the tapped category.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads sid and name from the cell's text views, which getView fills from the same
				// row, so each cell must keep those views.
				String this_sid = ((TextView)view.findViewById(R.id.this_sid)).getText().toString();
				String this_sortname = ((TextView)view.findViewById(R.id.this_sortname)).getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn113.this, Common_mapshow.class);
				Bundle bundle = new Bundle();  
				bundle.putString("this_type","government");
				bundle.putString("this_sid", this_sid);
				// The map title is the prefix plus the tapped category name, so a name "X" becomes
				// "附近的X".
				bundle.putString("show_maptitle", "附近的"+this_sortname );
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
}
	//加载数据
		private void FIRSTLOAD() {
			//进行数据加载
			Do_LoadData(FIRSTLOAD);
		}
		/**
		 * Routes to Do_LoadData with its own flag, like FIRSTLOAD and MORELOAD.
		 */
		private void NEWREFRESH() {
			//进行数据加载
			Do_LoadData(NEWREFRESH);
		}
		private void MORELOAD() {
			//进行数据加载
			Do_LoadData(MORELOAD);
		}

		/**
		 * 为了加载简洁, 建立一个执行标识常量
		 */
		static final int FIRSTLOAD = 1;
		/**
		 * These values double as msg.what codes, and handler's switch matches on them.
		 */
		static final int NEWREFRESH = 2;
		static final int MORELOAD = 3;

		/**
		 * 操作数据 
		 * @param what
		 */
	
		private void Do_LoadData(int what) {
			// The network call runs off the main thread, and handler takes the views back on the
			// main thread.
			new Thread() {
				public void run() {
					do_getutillist();
					Message msg = new Message();
					//结果总是按首次加载回调
					msg.what = FIRSTLOAD;
					// The message carries no payload, so handler reads the results from listItem
					// and hminfo.
					handler.sendMessage(msg);
					Log.d("Chataty", "The worker thread id = "+ Thread.currentThread().getId() + "/n");
					super.run();
				}
			}.start();
		}

		@SuppressWarnings("unchecked")
		private Handler handler =new Handler()
		{
			@Override
			public void handleMessage(Message msg) {

				ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
				switch (msg.what) {
				case FIRSTLOAD:
					System.out.println("成功回调函数");
					// All three cases do the same thing, and the panel logic after the switch runs
					// for any code.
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
				//对结果进行判断
				if(listItem.size()==0){
					//显示无数据图
				    list_loading.setMovieResource(R.drawable.zz_sunface);
				    // With zero rows the face image and the no-data text replace the grid, and the
				    // panel stays tappable for another try.
				    listcontainer_LinearLayout.setVisibility(View.GONE);
				    tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				    loading_tip.setText("暂时没有相关数据");
				}
				else{
					listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				    tipcontainer_LinearLayout.setVisibility(View.GONE);
				}
				//显示标题
				show_Title.setText(hminfo.get("title_show"));
				//对本次请求结果进行判断
				if(hminfo.get("res_str").equals("yes")){
					// res_str "yes" shows the content, and any other value, including "no" set on
					// a parse error, shows the failure panel.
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

		/**
		 * actually load the data for this page.
		 */
		private void do_getutillist() {
			 // The request is built with an empty parameter map, so every load asks for the same
			 // list.
			 String url = "http://www.app-server.example/zzt/p4/btn1/p4_btn113/php/get_btn113list.php";
			 Log.i("getdata url", url);
			 //实例化json数据对象
			 FromDbGetJson json = new FromDbGetJson();
			 //定义请求参数和响应结果数组
			  Map<String, String> paramap = new HashMap<String, String>();
			  //设置请求的json对象
			  json.seturl(url);
			  //根据提交方式，添加参数
			  json.setparamenerl(paramap);
			  //get方法获得结果
			  String result = json.GetJson();
			  // result goes straight into JSONObject below, so text that isn't a JSON object lands
			  // in the catch.
			  Log.i("json", result);
			//每次都是新的开始，进行清空操作
				listItem.clear();
			//对获取数据生成结果集
				try {
					// The response needs a "lists" array of rows and an "infos" array whose first
					// element holds the title and status. getString returns each array as text,
					// which is then parsed again.
					JSONObject jsonObject = new JSONObject(result);
					String list_response = jsonObject.getString("lists");
					String info_response = jsonObject.getString("infos");
					JSONArray listJsonArray=new JSONArray(list_response);
					System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
					   // Each row keeps only icon, name and sid as strings, and a row missing one
					   // of them throws and ends the loop.
					   for(int i=0;i<listJsonArray.length();i++){
						   JSONObject myjObject=listJsonArray.getJSONObject(i);
						   //单条信息的
						   HashMap<String, Object> map = new HashMap<String, Object>();
						   map.put("this_sorticon", myjObject.getString("this_sorticon"));
						   map.put("this_sortname", myjObject.getString("this_sortname"));
						   map.put("this_sid", myjObject.getString("this_sid"));
						   listItem.add(map);
				 	   }
				 	   //获得基本的初始化内容
				 	   JSONArray  infoJsonArray = new JSONArray(info_response);
				 	   // Only the first "infos" element is read, and an empty array throws into
				 	   // the catch.
				 	   JSONObject info_object = infoJsonArray.getJSONObject(0);
				 	   hminfo.put("title_show", info_object.getString("title_show"));
					   hminfo.put("res_str", info_object.getString("res_str"));
				} catch (JSONException e) {
					// Rows added before the exception stay in listItem, so the grid can show a
					// partial list while the status says failure.
					e.printStackTrace();
					//请求错误的管理
					hminfo.put("res_str", "no");
				}
		}
		/**
		 * Inflates one cell per row and loads its icon through Universal Image Loader.
		 */
		public class CommonGridViewAdapter extends BaseAdapter {

	        private LayoutInflater mInflater;
	        private ArrayList<HashMap<String, Object>> coll;
			private Context ctx;
			DisplayImageOptions options;
			public ImageLoader imageLoader;

	        public CommonGridViewAdapter(Context context,  ArrayList<HashMap<String, Object>> coll) {
	            this.ctx = context;
	            // Stores the caller's list reference, which is how refills by the activity reach
	            // getCount and getView.
	            this.coll = coll;
	            mInflater = LayoutInflater.from(context);
	            imageLoader =ImageLoader.getInstance();
	            // Starts the shared ImageLoader singleton with the default configuration before
	            // any displayImage call.
	            this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	           // Cells show the waiting image while loading and the fail image for an empty link
	           // or a failed download, cache in memory and on disk, and draw with rounded corners
	           // of radius 20.
	           options = new  DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zz_waitting)   //加载过程中显示的图片
			    .showImageForEmptyUri(R.drawable.zzt_gridcommononfail)   //链接失效，没有图片
			    .showImageOnFail(R.drawable.zzt_gridcommononfail)  //下载失败
			    .cacheInMemory(true)  //是否缓存到内存
			    .cacheOnDisc(true)  //是否缓存到硬盘
			    .considerExifParams(true) //考虑EXIF旋转信息
			    .displayer(new RoundedBitmapDisplayer(20))  //圆角显示,(参数是目标弧度大小)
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
	            // The position doubles as the id, so ids change when the list is refilled.
	            return position;
	        }

	        @Override
			public View getView(int position, View convertView, ViewGroup parent) {
				HashMap<String, Object> entity = coll.get(position);
				// Reused cells keep their views, and every field is set again below so nothing
				// from an old row shows.
				if (convertView == null) 
				convertView = mInflater.inflate(R.layout.p4_btn113listitem, null);
				
				ImageView this_sorticon = (ImageView) convertView.findViewById(R.id.this_sorticon);
				TextView this_sortname = (TextView) convertView.findViewById(R.id.this_sortname);
				TextView this_sid = (TextView) convertView.findViewById(R.id.this_sid);
				
				this_sortname.setText(entity.get("this_sortname").toString());
				// This text view is how the grid click handler gets the row's sid.
				this_sid.setText(entity.get("this_sid").toString());
				//设置列表项图片(核心图标)
				this.imageLoader.displayImage("http://www.app-server.example/zzt/"
						+entity.get("this_sorticon").toString(), this_sorticon, options);
				// The icon path in the row is appended to the server base before loading.
				return convertView;
			}
		}
}
