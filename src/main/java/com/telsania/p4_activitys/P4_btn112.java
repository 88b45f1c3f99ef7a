/*
 * Shows a grid of categories loaded as JSON from a web service, and opens a map of nearby places
 * for the category the user taps. onCreate wires the views and starts a load. Do_LoadData runs
 * do_getutillist on a worker thread, which refills listItem and hminfo, then posts a message to
 * handler. On the main thread, handler refreshes the adapter and switches between the grid, an
 * empty-list tip and a retry panel. The adapter holds the same listItem object the loader fills,
 * so the grid shows whatever the last load put there once notifyDataSetChanged runs.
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

public class P4_btn112 extends Activity {

	// === data ===
	GlobalData gdata;
	// myuid
	String my_uid="0";
	// 列表分类
	ArrayList<HashMap<String,Object>> listItem = new ArrayList<>();
	// 其他info
	private HashMap<String,String> hminfo=new HashMap<>();
	
	// 网络===
	static final int FIRSTLOAD=1;
	/**
	 * These codes are passed to Do_LoadData and read back as Message.what; the handler's three
	 * cases do identical work, refreshing the adapter and then updating visibility.
	 */
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;

	// === views ===
	// GridView
	GridView this_gridview;
	// gridview_Adapter
	CommonGridViewAdapter this_gridviewAdapter;
	// loading_图片
	private GifView list_loading;
	// 加载提示
	private TextView loading_tip;
	//返回按钮
	private Button return_backBtn;
	// 标题
	private TextView show_Title;
	// 列表容器与提示容器
	LinearLayout listcontainer_LinearLayout;
	/**
	 * Shown instead of the grid while loading or when the list comes back empty; tapping it starts
	 * another load.
	 */
	LinearLayout tipcontainer_LinearLayout;
	// 等待时间
	private GifView zz_loading;
	/**
	 * waitting_Layout covers contain_Layout until a load reports res_str "yes"; it shows either
	 * the waiting animation or the failure state.
	 */
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private LinearLayout contain_Layout;

	// Called when the activity is first created.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn112);

		// The cast only works if the application class is GlobalData; my_uid is the user id turned
		// into a string, so a null id becomes the text "null".
		gdata = ((GlobalData) getApplicationContext());
		my_uid=gdata.getuid()+"";

		//返回按钮
		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		zz_loading=(GifView) findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text=(TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// 进不去的时候隐藏contain_Layout
		contain_Layout.setVisibility(View.GONE);
		// 显示waitting_Layout
		waitting_Layout.setVisibility(View.VISIBLE);
		// waitting_Layout点击事件
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				// The animation and text are reset first, so a failure icon left by an earlier
				// attempt is replaced before the retry runs.
				FIRSTLOAD();
			}
		});


		// 标题
		show_Title=(TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty, "null" and "0" all count as no signed-in user; in that case a tap only
				// shows a hint and reloads the page instead of opening the sublist.
				if(my_uid.equals("")||my_uid.equals("null")||my_uid.equals("0")){
					// 提示登录
					Toast.makeText(P4_btn112.this, "登录后点击标题可快速开通服务！", 1000).show();
					//进不去的时候隐藏contain_Layout
					contain_Layout.setVisibility(View.GONE);
					//显示waitting_Layout
					waitting_Layout.setVisibility(View.VISIBLE);
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}else{
					Intent intent_itemlist=new Intent();
					intent_itemlist.setClass(P4_btn112.this, Common_zztpricesublist.class);
					Bundle bundle_itemid=new Bundle();
					// The sublist screen is always opened with sid "12" for this page.
					bundle_itemid.putString("this_sid", "12");
					intent_itemlist.putExtras(bundle_itemid);
					startActivity(intent_itemlist);
				}		
			}
		});

		// listcontainer_LinearLayout
		listcontainer_LinearLayout=(LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		// tipcontainer_LinearLayout
		tipcontainer_LinearLayout=(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		// 加载提示
		loading_tip=(TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		// 加载动画
		list_loading=(GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// 先隐藏listcontainer_LinearLayout
		listcontainer_LinearLayout.setVisibility(View.GONE);
		// 显示tipcontainer_LinearLayout
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// tipcontainer_LinearLayout点击事件
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		// 实例化并调用
		this_gridview=(GridView) findViewById(R.id.this_gridview);
		// The adapter is given listItem itself, so clearing and adding entries in do_getutillist
		// changes what the grid shows after the next notifyDataSetChanged.
		this_gridviewAdapter=new CommonGridViewAdapter(P4_btn112.this,listItem);
		this_gridview.setAdapter(this_gridviewAdapter);

		// Loading starts only after this_gridviewAdapter is assigned, because the handler calls
		// notifyDataSetChanged on it when results arrive.
		FIRSTLOAD();

		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// The sid and name are read back from the tapped cell's TextViews, which getView
				// filled from the same map entry.
				String this_sid=((TextView) arg1.findViewById(R.id.this_sid)).getText().toString();
				String this_sortname=((TextView) arg1.findViewById(R.id.this_sortname)).getText().toString();
				Intent intent_itemlist=new Intent();
				intent_itemlist.setClass(P4_btn112.this, Common_mapshow.class);
				Bundle bundle_itemid=new Bundle();
				bundle_itemid.putString("this_type", "business");
				bundle_itemid.putString("this_sid", this_sid);
				// The map title is "附近的" followed by the category name; for a name "X" the title
				// is "附近的X".
				bundle_itemid.putString("show_maptitle", "附近的"+this_sortname);
				intent_itemlist.putExtras(bundle_itemid);
				startActivity(intent_itemlist);
			}
		});
	}



	// 第一次装载
	private void FIRSTLOAD(){
		Do_LoadData(FIRSTLOAD);
	}
	// 最新刷新
	private void NEWREFRESH(){
		Do_LoadData(NEWREFRESH);
	}
	// 更多刷新
	private void MORELOAD(){
		Do_LoadData(MORELOAD);
	}

	//开线程读数据
	private void Do_LoadData(final int action) {
		// The network fetch runs off the main thread, and views are only updated afterwards inside
		// handler, which runs on the main thread.
		new Thread() {
			public void run() {
				do_getutillist();
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = "+ Thread.currentThread().getId()+"/n");
				super.run();
			}
		}.start();
	}
	//主线程获取完数据后操作
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			ArrayList listr = (ArrayList) msg.obj;
			// 操作
			switch(msg.what){ //判断标志位  
			case FIRSTLOAD:
				System.out.println("成功回调函数");
				//通知adapter数据更改
				this_gridviewAdapter.notifyDataSetChanged();
				break;  	
			case NEWREFRESH:  
				System.out.println("成功回调函数");
				//通知adapter数据更改
				this_gridviewAdapter.notifyDataSetChanged();
				break;  	
			case MORELOAD:  
				System.out.println("成功回调函数");
				//通知adapter数据更改
				this_gridviewAdapter.notifyDataSetChanged();
				break; 
			}
			// An empty list swaps in the sunface animation and the "no data" text; the tip
			// container stays clickable, so a tap reloads.
			if ((listItem.size()==0)) {
				// 显示提示
				list_loading.setMovieResource(R.drawable.zz_sunface);
				// 先隐藏listcontainer_LinearLayout
				listcontainer_LinearLayout.setVisibility(View.GONE);
				// 显示tipcontainer_LinearLayout
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else { // 否则有数据
				// 显示listcontainer_LinearLayout
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				// 隐藏tipcontainer_LinearLayout
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			show_Title.setText(hminfo.get("title_show"));
			//查看是否成功
			if(hminfo.get("res_str").equals("yes")){
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}else{
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				// 隐藏contain_Layout
				contain_Layout.setVisibility(View.GONE);
				//显示waitting_Layout
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		};
	};

	/**
	 * Fetches JSON through FromDbGetJson with an empty parameter map. It expects an object whose
	 * "lists" and "infos" fields are arrays. Each list entry becomes a map with icon, name and sid
	 * strings, and only the first info entry fills hminfo.
	 */
	private void do_getutillist() {
		// 网址
		String url = "http://www.app-service.example/zzt/p4/btn1/p4_btn112/php/get_btn112list.php"; 
		Log.i("getdata url", url);
		FromDbGetJson getjson=new FromDbGetJson();
		Map paramap=new HashMap();
		getjson.seturl(url);
		getjson.setparamenerl(paramap);
		String json=getjson.GetJson();
		Log.i("json", json);
		// 清空旧数据
		listItem.clear();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			// 获取listJsonArray
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) { // 遍历JSON数组
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
			}
			// 获取infoJsonArray
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only index 0 is read. An empty infos array throws JSONException, which lands in the
			// catch and marks the load as failed.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// Only res_str is overwritten on error, so title_show keeps the value from the last
			// successful load.
			hminfo.put("res_str", "no");
		}
	}




	// ================================================gridview数据adapter配置开始=====================================================
	// /定义gidview_adapter
	public class CommonGridViewAdapter extends BaseAdapter{
		private Context ctx;
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String,Object>> coll;

		/**
		 * Initialises the shared ImageLoader instance with its default configuration. Cells show
		 * the waiting image while an icon downloads and a fallback image when the address is empty
		 * or loading fails. Icons are cached in memory and on disk and drawn with rounded corners
		 * of radius 20.
		 */
		public CommonGridViewAdapter(Context context,ArrayList<HashMap<String,Object>> coll){  
			this.ctx=context;
			this.coll=coll;
			mInflater=LayoutInflater.from(context);
			// ------图片加载
			imageLoader=ImageLoader.getInstance();
			//配置参数
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options=new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.zz_waitting)              //设置图片在下载期间显示的图片  
            .showImageForEmptyUri(R.drawable.zzt_gridcommononfail)//设置图片Uri为空或是错误的时候显示的图片  
            .showImageOnFail(R.drawable.zzt_gridcommononfail)       //设置图片加载/解码过程中错误时候显示的图片 
            .cacheInMemory(true)                                //设置下载的图片是否缓存在内存中  
            .cacheOnDisc(true)                                  //设置下载的图片是否缓存在SD卡中  
            .considerExifParams(true)  
            .displayer(new RoundedBitmapDisplayer(20))          //设置成圆角图片  
            .build(); 		}

		public int getCount() {
			// The count follows the shared list, so the grid becomes empty as soon as the loader
			// clears it and notifyDataSetChanged runs.
			return coll.size();  
		}

		public Object getItem(int position) {
			return coll.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Each entry must hold this_sortname, this_sid and this_sorticon as put by
			// do_getutillist; toString on a missing key would throw.
			HashMap<String,Object> entity=coll.get(position);

			//加载gridview中一个item的页面
			if (convertView == null) {
				// A new cell is inflated only when no recycled view is passed in; recycled cells
				// are refilled below, so every field must be set on each call.
				convertView=mInflater.inflate(R.layout.p4_btn112listitem, null);
			}
			ImageView this_sorticon=(ImageView) convertView.findViewById(R.id.this_sorticon);
			TextView this_sortname=(TextView) convertView.findViewById(R.id.this_sortname);
			TextView this_sid=(TextView) convertView.findViewById(R.id.this_sid);
			this_sortname.setText(entity.get("this_sortname").toString());
			// The sid is written into the cell so the grid's click listener can read it back; the
			// icon address is a relative path from the JSON appended to the site's base address.
			this_sid.setText(entity.get("this_sid").toString());
			//设置图片
			imageLoader.displayImage("http://www.app-service.example/zzt/"+entity.get("this_sorticon").toString(), this_sorticon, options);
			return convertView;
		}

		// ----------------------------图片加载
		// 图片异步加载器
		public ImageLoader imageLoader;
		//options来配置资源图片
		DisplayImageOptions options;
	}
	// ================================================gridview数据adapter配置结束=====================================================






}
