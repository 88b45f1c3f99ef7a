/*
 * Lists categories in a grid fetched from the server and opens P4_btn1312result for a tapped cell.
 * Each load runs do_getutillist on a new worker thread, which parses the response's lists into
 * loadedPage and its infos into hminfo, then posts a message to handler on the main thread. The
 * handler copies the rows into listItem, which the adapter reads directly, and then sets two
 * nested states: content versus a retryable waiting or failure panel, decided by res_str, and,
 * inside the content, the grid versus a no-data tip. Tapping the title, the waiting panel or the
 * tip starts a new load.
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

public class P4_btn1312 extends Activity {
		// 定义下拉刷新
		//标记第一次下载
		static final int FIRSTLOAD = 1;
		//标记下拉刷新
		static final int NEWREFRESH = 2;
		//标记上拉
		static final int MORELOAD = 3; 
		GridView this_gridview;
		CommonGridViewAdapter this_gridviewAdapter;
		/**
		 * Shared with the grid adapter by reference; only the handler changes it, replacing its
		 * whole contents on every load.
		 */
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private Button return_backBtn;
	private TextView show_Title;
	private GifView zz_loading;
	private TextView waitting_text;
	private LinearLayout contain_Layout,waitting_Layout;
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip;
	/**
	 * Holds title_show and res_str from the latest load; the worker thread writes them before
	 * posting its message, and the handler reads them afterwards.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	/**
	 * Replaced with a fresh list at the end of each fetch and handed to the handler through
	 * msg.obj.
	 */
	private volatile ArrayList<HashMap<String, Object>> loadedPage = new ArrayList<HashMap<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1312);
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zz_loading = (GifView)findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		
		// Tapping the page-level waiting panel retries; the content is already hidden whenever
		// this panel is visible.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});
		listcontainer_LinearLayout = (LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		
		list_loading = (GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The inner tip panel starts out visible with a spinner until the first load decides
		// between the grid and the no-data tip.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Tapping the tip reloads, including after a load that came back empty.
		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		this_gridview = (GridView)findViewById(R.id.this_gridview);
		
		//配置每个列表项的布局
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		FIRSTLOAD();
		this_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					// The sid is read back from the cell's this_sid TextView, which getView fills
					// from the row map, and is passed on as life_sid.
					String life_sid = ((TextView)arg1.findViewById(R.id.this_sid)).getText().toString();
					Intent intent = new Intent();
					intent.setClass(P4_btn1312.this, P4_btn1312result.class);
					Bundle bundle = new Bundle();
					bundle.putString("life_sid", life_sid);
					intent.putExtras(bundle);
					startActivity(intent);
			}
		});
	}

	
	/**
	 * Created on the main thread, so it handles messages there and all view and listItem changes
	 * happen on that thread; it first swaps the list contents, then sets the inner grid or tip
	 * state from the row count, then the outer content or failure state from res_str.
	 */
	private Handler handler = new Handler(){
		
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> this_page = (ArrayList<HashMap<String, Object>>)msg.obj;
			listItem.clear();
			listItem.addAll(this_page);
			switch (msg.what) {
			case FIRSTLOAD:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case NEWREFRESH:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();//gridview刷新
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			default:
				break;
	   		}
			// Example: 3 rows show the grid, while 0 rows show the no-data tip with the sun face
			// even when res_str is yes.
			if(listItem.size()==0){
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			// After a parse error, title_show keeps the value from an earlier load, or is null if
			// no load has stored one yet.
			show_Title.setText(hminfo.get("title_show"));
			// Only the exact string yes shows the content; the catch block stores no, which brings
			// up the failure panel with retry.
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
	//首次加载页面数据
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}
	//新的刷新操作加载页面数据
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	//上拉加载的更多的页面数据
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}
	/**
	 * Every call starts a new thread, so overlapping loads can each post a message, and the grid
	 * shows whichever message is handled last.
	 */
	private void Do_LoadData(final int what) {
		new Thread() {
			public void run() {
				do_getutillist();
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = loadedPage;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}
	//获得列表和标题信息
	private void do_getutillist() {
		//得到URL链接
		String url =  "http://www.app-server.example/zzt/p4/btn1/p4_btn13/php/get_1312list.php";
		Log.i("getdata url", url);
		//通过FromDbGetJson获取json
		FromDbGetJson paramjson= new FromDbGetJson();
		// Runs on the worker thread, which keeps this network call off the main thread.
		Map<String, String> paramap = new HashMap<String, String>();
	    paramjson.seturl(url);
	    paramjson.setparamenerl(paramap);
	    String result=paramjson.GetJson();
		Log.i("json", result);
	    //新建数组存放本次获取的值
	    ArrayList<HashMap<String, Object>> page = new ArrayList<HashMap<String, Object>>();
		try{
			// The body must be an object with lists and infos; getString turns each value into
			// text, which is then parsed again as an array.
			JSONObject jsonObject = new JSONObject(result);
			String list_response = jsonObject.getString("lists");// 得到返回值
			String info_response = jsonObject.getString("infos");// 得到返回值
				// 将从服务器返回的字符串转换成JSONArray
				JSONArray listJsonArray = new JSONArray(list_response);
				System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
				// Each list entry must have this_sorticon, this_sortname and this_sid; one missing
				// key throws and ends the loop, leaving the earlier rows in page.
				for (int i = 0; i < listJsonArray.length(); i++) {
					JSONObject myjObject = listJsonArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("this_sorticon", myjObject.getString("this_sorticon"));
					map.put("this_sortname", myjObject.getString("this_sortname"));
					map.put("this_sid", myjObject.getString("this_sid"));
					// 将这些map放入数组中
					page.add(map);
				}	
				JSONArray infoJsonArray = new JSONArray(info_response);
				// Only the first info object is read; an empty infos array throws and res_str
				// becomes no.
				JSONObject myinfoObject = infoJsonArray.getJSONObject(0);
				hminfo.put("title_show", myinfoObject.getString("title_show"));
				hminfo.put("res_str", myinfoObject.getString("res_str"));
		} catch (JSONException e) {// 数据格式错误
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}
		// Also reached after a parse error, so partial rows can still reach the grid, e.g. 2 rows
		// parsed before infos failed fill the grid behind the failure panel.
		loadedPage = page;
	}
	 /*
	  * 自定义显示主要项目
	  */
		 
	 public   class CommonGridViewAdapter extends BaseAdapter{
			/**
			 * Binds each row map to a grid cell, setting the text fields from the map and loading
			 * the icon asynchronously through the ImageLoader singleton.
			 */
			private Context ctx;
			private LayoutInflater mInflater;
			private ArrayList<HashMap<String, Object>> coll;
			public ImageLoader imageLoader;
			DisplayImageOptions options;
			
			/**
			 * coll is the activity's listItem itself, not a copy, so notifyDataSetChanged picks up
			 * whatever the handler put there.
			 */
			public CommonGridViewAdapter(Context Context,ArrayList<HashMap<String, Object>> coll) {
				this.ctx = Context;
				this.coll = coll;
				mInflater = LayoutInflater.from(ctx);
				imageLoader=ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(Context));
				// Shows the waiting image while loading and a fallback image for an empty or
				// failed URL, caches in memory and on disk, and rounds corners with radius 20.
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
			public int getCount() {
				return coll.size();
			}

			public Object getItem(int arg0) {
				return coll.get(arg0);
			}

			/**
			 * The position doubles as the id, since rows have no stable id of their own.
			 */
			public long getItemId(int arg0) {
				return arg0;
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				HashMap<String, Object> entity = coll.get(position);
				// Child views are inflated and looked up only for new cells; a recycled cell
				// reuses the ViewHolder stored in its tag.
				if( convertView == null){
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.p4_btn1312listitem, null);
					holder.this_sorticon = (ImageView)convertView.findViewById(R.id.this_sorticon);
					holder.this_sortname = (TextView)convertView.findViewById(R.id.this_sortname);
					holder.this_sid = (TextView)convertView.findViewById(R.id.this_sid);
					convertView.setTag(holder);
				}else 
					holder = (ViewHolder) convertView.getTag();
				holder.this_sortname.setText((String)entity.get("this_sortname").toString());
				holder.this_sid.setText((String)entity.get("this_sid").toString());
				// Icon paths are relative: the server's zzt base path is put in front, e.g. a
				// value img/a.png is fetched under zzt/img/a.png.
				imageLoader.displayImage("http://www.app-server.example/zzt/"+entity.get("this_sorticon").toString(), holder.this_sorticon, options);
				return convertView;
			}

			class ViewHolder {
				ImageView this_sorticon;
				TextView this_sortname;
				TextView this_sid;
			}
		}
}
