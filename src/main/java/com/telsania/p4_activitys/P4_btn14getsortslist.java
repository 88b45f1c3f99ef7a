/*
 * Shows a grid of categories fetched from a server and returns the one the user taps to the
 * calling activity. onCreate wires the views and starts a load; Do_LoadData runs do_getutillist on
 * a worker thread, which fills listItem and hminfo from the JSON reply, then posts a message to
 * handler. handler refreshes the grid adapter and switches between the waiting, tip and list
 * panels depending on whether rows arrived and whether res_str is "yes". The loading flag stops
 * Do_LoadData from starting another fetch until handler clears it. A tapped cell's name and id go
 * back as extras "wishing_sortname" and "wishing_sid" with RESULT_OK, while leaving by the button
 * or the back key returns result code 0.
 */
package com.telsania.p4_activitys;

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

/** 
 * 从数据库读取分类，返回id
 */
public class P4_btn14getsortslist extends Activity{
	
	/**
	 * Request kinds passed to Do_LoadData and matched in handler's switch, where each case
	 * refreshes the adapter the same way.
	 */
	static final int FIRSTLOAD = 1; // 首次加载
	static final int NEWREFRESH = 2; // 刷新
	static final int MORELOAD = 3; // 加载更多

	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	/**
	 * Rows shared by the worker thread, which clears and refills this list, and by the adapter,
	 * which reads it on the UI thread; each map holds this_sorticon, this_sortname and this_sid
	 * strings.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds title_show and res_str from the first element of the reply's infos array; res_str is
	 * set to "no" when parsing fails, which makes handler show the failure panel.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	private Button return_backBtn;
	private TextView show_Title;
	LinearLayout listcontainer_LinearLayout; // 列表
	LinearLayout tipcontainer_LinearLayout; // 提示
	private GifView list_loading;
	private TextView loading_tip;
	private GifView zz_loading;
	private TextView waitting_text;
	private LinearLayout waitting_Layout; // 等待
	private LinearLayout contain_Layout; // 列表
	/**
	 * Set before a fetch starts and cleared in handler, so a tap that arrives during a fetch is
	 * ignored by Do_LoadData.
	 */
	private boolean loading = false; // 是否正在加载
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn14getsortslist);

		// 返回
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		// Leaves with result code 0 and an empty intent, the same result onKeyDown gives for the
		// back key.
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				P4_btn14getsortslist.this.setResult(0, intent);
				P4_btn14getsortslist.this.finish();
			}
		});
		
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		
		// Two panel pairs are toggled: contain_Layout/waitting_Layout switch the whole screen
		// between content and a wait or failure panel, and listcontainer/tipcontainer switch
		// between the grid and an empty-list tip; both start in their waiting state.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		// Tapping the wait panel retries; FIRSTLOAD returns at once if a fetch is still running.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 再次加载数据
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();			
			}
		});
		
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title also reloads, but first hides the content and shows the wait panel.
		show_Title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 再次加载数据
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				
				FIRSTLOAD();			
			}
		});
				
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 再次加载数据
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);			
				FIRSTLOAD();			
			}
		});
		
		this_gridview = (GridView) findViewById(R.id.this_gridview);
		//gridview的Adapter
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		// listItem is handed over by reference, so the adapter sees the rows a fetch adds once
		// notifyDataSetChanged is called.
		this_gridview.setAdapter(this_gridviewAdapter);
		
		// 开始刷新
		FIRSTLOAD();
		
        // 添加Item点击监听
        this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view,
        		int position, long id) {
        		
                // The result values are read back from the tapped cell's text views, which getView
                // filled from the row at that position.
                String this_sid = ((TextView) view.findViewById(R.id.this_sid)).getText().toString();
                String this_sortname = ((TextView) view.findViewById(R.id.this_sortname)).getText().toString();
                
                Intent intent = new Intent();
				/* 把数据存入intent */
                intent.putExtra("wishing_sortname", this_sortname);
				intent.putExtra("wishing_sid", this_sid);

				P4_btn14getsortslist.this.setResult(RESULT_OK, intent);
				/* 关闭Activity */
				P4_btn14getsortslist.this.finish();
      	 
        	}
    	});
		
	}
	
	private  void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	private  void NEWREFRESH() {	
		Do_LoadData(NEWREFRESH);
	}

	private  void MORELOAD() {				
		Do_LoadData(MORELOAD);
	}

	/**
	 * The flag check means a second call while loading is true does nothing, so this method never
	 * starts a second worker thread before handler has cleared the flag.
	 */
	private void Do_LoadData(final int what) {		
		if (loading) {
			return;
		}
		loading = true;
		// 后台查询
		new Thread() {
			@Override
			public void run() {
				// 执行查询
				do_getutillist();			
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				handler.sendMessage(msg);

				Log.d("Chataty", "The worker thread id = "+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}
	
	// 处理信息
		private Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(android.os.Message msg) {

				ArrayList<HashMap<String, String>> obj = (ArrayList<HashMap<String, String>>) msg.obj;
				// Clearing the flag here, after the worker has finished filling listItem, lets
				// Do_LoadData start a new fetch.
				loading = false;
				switch (msg.what) {
				case FIRSTLOAD:
					System.out.println("成功回调函数");
					// 通知界面更新					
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
				
				// 无数据时
				if (listItem.size() == 0) {
					list_loading.setMovieResource(R.drawable.zz_sunface);
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					loading_tip.setText("暂时没有相关数据");
				} else {
					listcontainer_LinearLayout.setVisibility(View.VISIBLE);
					tipcontainer_LinearLayout.setVisibility(View.GONE);
				}
				
				show_Title.setText(hminfo.get("title_show"));
				
				// Only the exact string "yes" counts as success; any other value, including the
				// "no" stored after a parse error, shows the failure animation and the
				// tap-to-retry text.
				if (hminfo.get("res_str").equals("yes")) {
					// 回到主界面				
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} else { // 返回失败
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);				
				}
				
			}
		};
	
		
	// 访问INTERNET 查询数据
	private void do_getutillist() {
		// 后台查询
		String url = "http://www.example-server.example/app/p4/btn1/p4_btn14/php/get_btn14list.php";
		Log.i("getdata url", url);
		// Posts to the fixed endpoint with an empty parameter map through FromDbGetJson and
		// expects a JSON object whose "lists" and "infos" fields each hold a JSON array.
		FromDbGetJson json = new FromDbGetJson(); // 创建一个新的连接
		Map paramap = new HashMap();
		json.seturl(url); // 设置地址
		json.setparamenerl(paramap); // 设置参数
		// 从网络上取得Json
		String result = json.GetJson();
		Log.i("json", result);
		// 清空列表
		listItem.clear();
		// The list is cleared before parsing, so a reply that cannot be parsed at all leaves it
		// empty and handler shows the no-data tip.
		try {
			// 取得返回的数据
			JSONObject jsonObject = new JSONObject(result);					
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			
			// Each element of lists becomes one row; a missing key in an element throws
			// JSONException, leaving only the rows added before it.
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
			
			// Only the first element of infos is read; it supplies the title and the success flag.
			JSONArray infoJsonArray = new JSONArray(info_response);
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show",infoObject.getString("title_show")); // 显示标题
			hminfo.put("res_str",infoObject.getString("res_str")); // 返回标识
			
			
		} catch (JSONException e) {
               e.printStackTrace();
               hminfo.put("res_str","no"); // 返回标识为失败
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first press of back (repeat count 0) is handled here; repeats while the key is
		// held and all other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			P4_btn14getsortslist.this.setResult(0, intent);
			finish();
			return true;
		} else { // 其它键位交给系统
			return super.onKeyDown(keyCode, event);
		}
	}
    
	// 列表显示数据的Adapter
	 public class CommonGridViewAdapter extends BaseAdapter {		
			private Context ctx;
            public ImageLoader imageLoader;
            DisplayImageOptions options; 
			private LayoutInflater mInflater; // 动态布局映射
			private ArrayList<HashMap<String, Object>> coll; // 接受传过来的list参数
            
			// 构造方法
			public CommonGridViewAdapter(Context context,
					ArrayList<HashMap<String, Object>> coll) {
				this.ctx = context;
				this.coll = coll;
				// 根据context上下文加载布局（插入布局）
				mInflater = LayoutInflater.from(context);
				
				// The library's shared instance is set up with a default configuration when the
				// adapter is built; the options show the waiting image while loading and a fail
				// image for an empty or failed URI, cache in memory and on disk, and round the
				// corners with radius 20.
				imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
				options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting) // resource or drawable
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // resource or drawable
					.showImageOnFail(R.drawable.zzt_gridcommononfail) // resource or drawable
					.cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build(); // 圆角显示
				
			}
			
			@Override
			public int getCount() {
				// The size follows the shared listItem, so the count changes as soon as a fetch
				// clears or refills it.
				return coll.size();
			}

			@Override
			public Object getItem(int position) {
				return coll.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The position doubles as the id because rows carry no numeric key.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				HashMap<String, Object> entity = coll.get(position);
				// A recycled convertView is reused when given, but its child views are looked up
				// again on every call.
				if (convertView == null) {	
					
					convertView = mInflater
							.inflate(R.layout.p4_btn14getsortslistitem, null);		
				
				}

				ImageView this_sorticon = (ImageView) convertView.findViewById(R.id.this_sorticon);
				TextView  this_sortname = (TextView) convertView.findViewById(R.id.this_sortname);
				TextView  this_sid = (TextView) convertView.findViewById(R.id.this_sid);				

				this_sortname.setText(entity.get("this_sortname").toString()); // 分类名称
				this_sid.setText(entity.get("this_sid").toString());
				// this_sorticon holds a path relative to the server's app folder and is prefixed
				// here to form the image URL.
				imageLoader.displayImage("http://www.example-server.example/app/"+entity.get("this_sorticon").toString(),this_sorticon,options); // 分类图标
								
				return convertView;
			}
	 }
}
