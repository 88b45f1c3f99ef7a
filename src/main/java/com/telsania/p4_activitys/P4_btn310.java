/*
 * Shows a grid of categories fetched from a server and, when one is tapped, opens a map screen for
 * that category. onCreate wires the views, binds the grid to the shared listItem list and starts
 * the first load. Do_LoadData runs do_getutillist on a worker thread, which fetches and parses the
 * JSON, fills hminfo with a title and a yes/no status, and returns the rows. The handler then
 * swaps those rows into listItem on the main thread, refreshes the adapter and chooses which of
 * the waiting, empty-tip or grid panels are visible. Tapping the waiting panel or the tip panel
 * starts another load.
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

/*
 * 分类网格列表，点击分类打开附近地图
  */

public class P4_btn310 extends Activity {
	GlobalData gdata;  //全局应用变量
	/**
	 * Holds the logged-in user id as text; the title click treats "", "null" and "0" as not logged
	 * in.
	 */
	String  my_uid = "0"; 
	
	private Button return_backBtn; //后退按钮
	/**
	 * Outer pair: contain_Layout holds the page content and waitting_Layout the full-page loading
	 * or failure message; every place that changes them shows one and hides the other.
	 */
	private LinearLayout contain_Layout,waitting_Layout; //容器LinearLayout
	/**
	 * Inner pair inside the content: the grid container, or the tip panel shown while loading and
	 * when a load returns no rows.
	 */
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout; //容器LinearLayout
	private GifView zz_loading,list_loading; //图片
	private TextView waitting_text,loading_tip,show_Title; //字体
	
	GridView this_gridview ; //滑动列表控件
	CommonGridViewAdapter this_gridviewAdapter ;//通用滑动列表适配器
	/**
	 * The adapter holds this same list object, so the handler must change it in place with clear
	 * and addAll rather than assign a new list, or the grid would keep showing the old rows.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>(); //数据源（接口列表）
	
	/**
	 * Codes passed to Do_LoadData and read as Message.what in the handler, where all three cases
	 * refresh the adapter the same way.
	 */
	final static int FIRSTLOAD = 1; //首次加载数据
	final static int NEWREFRESH = 2; //新数据刷新
	final static int MORELOAD = 3; //更多数据刷新
	
	/**
	 * Written by do_getutillist on the worker thread with title_show and res_str, then read by the
	 * handler; res_str decides whether the content or the failure panel is shown.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>(); //基本信息
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; msg.obj must be the row list built by do_getutillist.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) msg.obj;
			//更换数据
			listItem.clear();
			listItem.addAll(list);
			switch (msg.what) {
			 case FIRSTLOAD:// 第一次获取到的数据
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			 case NEWREFRESH:// 刷新后获取到的数据
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			 case MORELOAD:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			}
			
			//有无数据提示
			if (listItem.size() ==0) {
				// An empty result shows the tip panel with a different image and a no-data message
				// instead of an empty grid; the tip panel stays clickable and reloads.
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");	
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);	
			}
			//固定标题
			show_Title.setText(hminfo.get("title_show"));
			
			//是否加载成功 yes  no
			if (hminfo.get("res_str").equals("yes")) {
				// res_str is the server's value or "no" after a parse error; anything other than
				// "yes" hides the content and turns the waiting panel into a tap-to-retry message.
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn310);
			
		//初始化全局函数
		gdata = (GlobalData) getApplicationContext();
		// getuid() is joined with "" to give a string; my_uid is set only here and not refreshed
		// while the screen stays open.
		my_uid = gdata.getuid() + "";
		// **************************************标题***************************************
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P4_btn310.this.finish();//关闭激活
			}
		});
		//加载动画
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the loading or failure panel resets it to the waiting image and text and fetches
		// again; it stays visible until the handler's res_str check hides it.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		
		// 设置固定标题
		show_Title = (TextView) findViewById(R.id.show_Title);
		// 点击标题开通服务
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否登录
				if (my_uid.equals("") || my_uid.equals("null")|| my_uid.equals("0")) {
					// When not logged in, the title tap only shows a hint and reloads the data;
					// when logged in it opens Common_zztpricesublist with this_sid fixed at "9".
					Toast.makeText(P4_btn310.this,"登录后点击标题可快速开通服务！", 1000).show();
					
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				} else {
					//跳转到服务开通页面
					Intent intent = new Intent();
					intent.setClass(P4_btn310.this,Common_zztpricesublist.class);
					Bundle bundle = new Bundle();
					bundle.putString("this_sid", "9");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		// 滑动列表
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		
		list_loading=(GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		
		// Until the first result arrives, the tip panel with the waiting image stands in for the
		// grid.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		
		//实例化控件
		this_gridview=(GridView)findViewById(R.id.this_gridview);
		//实例化自定义适配器（传值数据源）
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		//绑定适配器
		this_gridview.setAdapter(this_gridviewAdapter);
		
		//初始化数据
		FIRSTLOAD();

		//列表点击事件
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,long arg3) {
				//获取点击分类ID
				String this_sid = ((TextView)v.findViewById(R.id.this_sid)).getText().toString();
				// The id and name are read back from the clicked cell's TextViews, which getView
				// filled from the row's this_sid and this_sortname, so those views must stay in
				// the item layout.
				String this_sortname = ((TextView)v.findViewById(R.id.this_sortname)).getText().toString();
				
				//直接跳转地图
				Intent intent = new Intent();
				// Opens Common_mapshow with this_type "carschool", the category id and a title
				// made of 附近的 plus the name; a category named X gives the title 附近的X.
				intent.setClass(P4_btn310.this,Common_mapshow.class);
				Bundle bundle = new Bundle();
				bundle.putString("this_type", "carschool");
				bundle.putString("this_sid", this_sid);
				bundle.putString("show_maptitle", "附近的"+this_sortname);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 数据加载开始
	 */
	
	// 第一次加载数据
	private void FIRSTLOAD() {
		// FIRSTLOAD, NEWREFRESH and MORELOAD each just start Do_LoadData with their code.
		Do_LoadData(FIRSTLOAD);
	}
	
	// 刷新加载新数据
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	
	// 加载更多
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	//数据加载统一调用****开始
	private void Do_LoadData(final int what) {

		// 后台线程获取数据
		new Thread() {
			@Override
			public void run() {
				// The network fetch and JSON parsing run off the main thread; only the finished
				// row list crosses to the handler.
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				// 发送消息给Handler
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				// sendMessage queues the rows for handleMessage on the main thread, where the
				// views are updated.
				handler.sendMessage(msg);
				Log.d("Chataty",
						"The worker thread id = "
								+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}
	
	// 获取json
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		String url = "http://www.demo-server.example/zzt/p4/btn3/p4_btn310/php/get_btn310list.php";
		Log.i("getdata url", url);

		// 把网络访问的代码放在这里
		FromDbGetJson json = new FromDbGetJson();

		// 构造链接数据
		Map paramap = new HashMap();

		// The request is sent with an empty parameter map.
		json.seturl(url);
		json.setparamenerl(paramap); // parametersentitylist
		// 把json字符串转成对象数组
		String result = json.GetJson();

		Log.i("json", result);
		// 新建列表存放本次的值
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		// A new list each load, which the handler puts into the grid's list, so each load replaces
		// the grid rather than appending to it. The reply must be an object with "lists" and
		// "infos", each holding an array. Every list item needs this_sorticon, this_sortname and
		// this_sid. A missing key throws, keeps the items added so far and sets res_str to "no".
		try {
			// 解析json
			JSONObject jsonObject = new JSONObject(result);
			// getString turns each array value into text, which new JSONArray then parses again.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			//列表数据
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());

			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				
				listItem.add(map);
			}
			//基本信息
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of infos is read; an empty infos array throws here after the
			// rows are collected, so the grid still gets them, but res_str becomes "no" and the
			// failure panel covers the page.
			JSONObject myinfoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show",myinfoObject.getString("title_show"));
			hminfo.put("res_str",myinfoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str","no");
		}
		return listItem;
	}
	
	// 自定义通用滑动列表适配器
	public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx;
		private LayoutInflater mInflater;

		private ArrayList<HashMap<String, Object>> coll;

		public ImageLoader imageLoader;// 图片加载器
		DisplayImageOptions options;// 图片配置

		public CommonGridViewAdapter(Context context,ArrayList<HashMap<String, Object>> coll) {
			this.ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);

			// 【核心代码】初始化ImageLoader
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// 使用DisplayImageOption.Builder()创建DisplayImageOptions
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zz_waitting) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.zzt_gridcommononfail) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翘曲）
					.displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角
					.build(); // 构建完成
		}

		@Override
		public int getCount() {
			// getCount and getItem read the shared list live; the handler calls
			// notifyDataSetChanged after refilling it so the grid asks again.
			return coll.size();
		}

		@Override
		public Object getItem(int position) {
			return coll.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HashMap<String, Object> entity = coll.get(position);
			
			// A recycled cell is reused as is, and each call resets its name, id and icon, so no
			// value from an earlier row stays behind.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn310listitem, null);
			}

			//定义绑定对象
			ImageView this_sorticon = (ImageView) convertView.findViewById(R.id.this_sorticon);//分类图标
			TextView this_sortname = (TextView) convertView.findViewById(R.id.this_sortname);//分类名称
			TextView this_sid = (TextView) convertView.findViewById(R.id.this_sid);//分类ID
			
			//填充对象数据
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			// The row's this_sorticon is a path appended to the server base, so a value
			// icons/a.png becomes that base plus icons/a.png; the waiting image shows while
			// loading, the failure image on an empty URI or error, and the bitmap is drawn with
			// corners rounded by 20.
			imageLoader.displayImage("http://www.demo-server.example/zzt/"+entity.get("this_sorticon").toString(), this_sorticon, options);
	
			return convertView;
		}
	}
}
