/*
 * Shows a grid of categories fetched from a server as JSON, and opens a map screen for the tapped
 * category. Each load runs do_getutillist on a new worker thread, which posts the parsed rows to a
 * main-thread Handler. That Handler refills the list the grid adapter holds and switches two pairs
 * of layouts: a full-screen waiting panel against the content, and a tip panel against the grid.
 * hminfo is shared between the worker and the Handler and carries the title and the success flag.
 * Tapping the waiting panel, the title or the tip panel reloads.
 */
package com.telsania.p4_activitys;

import android.annotation.SuppressLint;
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

public class P4_btn34 extends Activity {

	private LinearLayout contain_Layout;
	private TextView show_Title;
	private Button return_backBtn;
	private final int ONLY_RETURN = 0;
	/**
	 * Request code passed when starting the P4_btn34lukuang screen from the photo button.
	 */
	private final int TAKE_PHOTOS = 1;
	private ImageView takephoto_Btn;
	private GifView zz_loading;
	private LinearLayout waitting_Layout;

	/**
	 * Shown when the load returns rows; tipcontainer_LinearLayout takes its place when there are
	 * none.
	 */
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout; 
	
	
	
	private TextView waitting_text;//正在加载
	
	private TextView loading_tip;
	private GifView list_loading;
	/**
	 * These three load modes also serve as Message.what values for the handler.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	
	/**
	 * The adapter keeps this exact list, so the handler changes it in place; assigning a new list
	 * here would leave the grid showing the old one.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();// 存放组数据
	/**
	 * Written on the worker thread by do_getutillist and read on the main thread by the handler;
	 * holds the "title_show" and "res_str" keys.
	 */
	private HashMap<String, String> hminfo =new HashMap<String, String>();// 存放组数据
	
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn34);	
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				P4_btn34.this.finish();
			}
		});
		takephoto_Btn = (ImageView)findViewById(R.id.takephoto_Btn);
		takephoto_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent = new Intent();
				intent.setClass(
						P4_btn34.this,
						P4_btn34lukuang.class);
				startActivityForResult(intent, TAKE_PHOTOS);
			}
		});
		zz_loading = (GifView) findViewById(R.id.zz_loading);	
		contain_Layout   = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout  = (LinearLayout)findViewById(R.id.waitting_Layout);
		
		waitting_text = (TextView)findViewById(R.id.waitting_text);	
		
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);	
		waitting_text.setText("正在获取数据......");	
		
		// Start in the waiting state; the handler reveals the content once the server reports
		// success.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure this panel shows a retry message, so a tap resets the animation and text
		// and loads again.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	zz_loading.setMovieResource(R.drawable.zz_waitting);	
        		waitting_text.setText("正在获取数据......");	
            	FIRSTLOAD();
            }
        });
		show_Title = (TextView)findViewById(R.id.show_Title);

		
		// Tapping the title forces a reload and hides the content until the new result arrives.
		show_Title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	zz_loading.setMovieResource(R.drawable.zz_waitting);	
        		waitting_text.setText("正在获取数据......");	
        		
        	
        		contain_Layout.setVisibility(View.GONE);
        		waitting_Layout.setVisibility(View.VISIBLE);
            	FIRSTLOAD();
            }
        });
		
		listcontainer_LinearLayout = (LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout  = (LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView)findViewById(R.id.loading_tip);	
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// The tip panel doubles as a retry button when the list came back empty.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	loading_tip.setText("正在获取数据……");
            	list_loading.setMovieResource(R.drawable.zz_waitting);
            	FIRSTLOAD();
            }
        });
		
		this_gridview = (GridView) findViewById(R.id.this_gridview);
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);	
		FIRSTLOAD();
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The sid and name come from the tapped cell's text views, as last bound by
					// getView, not from listItem.
					String this_sid = ((TextView) view.findViewById(R.id.this_sid)).getText().toString();
					String this_sortname = ((TextView) view.findViewById(R.id.this_sortname)).getText().toString();
					
					Intent intent = new Intent();
					intent.setClass(
							P4_btn34.this,
							Common_mapshow.class);
					Bundle bundle=new Bundle();
					bundle.putString("this_type","carlukuang");
	                bundle.putString("this_sid",this_sid);
	                bundle.putString("show_maptitle","附近的"+this_sortname);
	                intent.putExtras(bundle);
					startActivity(intent);
			}
		});

	}


	/**
	 * 首次加载
	 */
	private void FIRSTLOAD(){
		Do_LoadData(FIRSTLOAD);
	}
	/**
	 * 下拉刷新
	 */
	private void NEWREFRESH(){
		Do_LoadData(NEWREFRESH);
	}
	/**
	 * 上拉刷新
	 */
	private void MORELOAD(){
		Do_LoadData(MORELOAD);
	}
	
	/**
	 * Each call starts its own thread, so repeated taps run fetches side by side, and the last
	 * message to arrive decides what the grid shows.
	 */
	private void Do_LoadData(final int what){
		new Thread() {
			@Override
			public void run() {
				ArrayList<HashMap<String, Object>> rows = do_getutillist();;//读取数据
				Message msg = new Message();
				// what is set to FIRSTLOAD whatever argument was passed, so the handler takes the
				// FIRSTLOAD branch every time; all three branches do the same work.
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unused")
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Clear then addAll replaces the whole contents; for example, 5 old rows and 3 new
			// ones leave exactly 3.
			listItem.clear();
			listItem.addAll(obj);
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
			// An empty result swaps the spinner for the sun icon and shows the no-data tip instead
			// of the grid.
			if(listItem.size() == 0){//无数据
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			show_Title.setText(hminfo.get("title_show"));

			// res_str decides between content and failure. A successful load with zero rows still
			// shows the content, with the tip panel inside it.
			if(hminfo.get("res_str").equals("yes")){//加载成功
				contain_Layout.setVisibility(View.VISIBLE);
    			waitting_Layout.setVisibility(View.GONE);
			}else{//加载失败
				zz_loading.setMovieResource(R.drawable.zz_failure);	
        		waitting_text.setText("获取数据失败,点击再次尝试");
        		
        	
        		contain_Layout.setVisibility(View.GONE);
        		waitting_Layout.setVisibility(View.VISIBLE);
			}
		};
	};

	@SuppressWarnings("unused")
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		// Requests this address with an empty parameter map, then parses the whole reply as one
		// JSON object.
		String url = "http://www.example-location.example/app/p4/btn3/p4_btn34/php/get_btn34list.php";
		Log.i("getdata url", url);
        FromDbGetJson json = new FromDbGetJson();
        Map<String, String> paramap = new HashMap<String, String>();		
		json.seturl(url);
		json.setparamenerl(paramap);        
		String result = json.GetJson();
		Log.i("json", result);			
		// A new list each load, so a failed request leaves no stale rows. Rows already added
		// stay if a later entry fails to parse.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		JSONArray jsonArray;
		try {
			// The reply must have "lists" and "infos"; each is read as a string and parsed again
			// as a JSON array.
			JSONObject jsonObject = new JSONObject(result);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			
			
			jsonArray = new JSONArray(list_response);		
			System.out.println("结果长度listJsonArray.length()="+jsonArray.length());
			// Every element needs all four keys; a missing key throws, ends the loop and jumps to
			// the catch, keeping only the rows added before it.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject myjObject = jsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid",      myjObject.getString("this_sid"));
				map.put("this_num",      myjObject.getString("this_num"));
				listItem.add(map);
			}
			
			JSONArray jsonArray2 = new JSONArray(info_response);
			// Only the first info object is read; an empty "infos" array throws and is handled as
			// a failure.
			JSONObject infoObject = jsonArray2.getJSONObject(0);
			hminfo.put("title_show",infoObject.getString("title_show"));
			hminfo.put("res_str",infoObject.getString("res_str"));
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Only res_str is reset here, so title_show keeps the value from any earlier
			// successful load.
			hminfo.put("res_str","no");
		}
		return listItem;
	}

	/**
	 * Binds each row map to a cell holding an icon, the category name, the hidden sid and a count.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> coll;
		private LayoutInflater mInflater;
		private Context ctx;
		
		DisplayImageOptions options;
		public ImageLoader imageLoader;

		// para: 传入上下文环境 传入列表中所有对象所组成的coll;
		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> collection) {
			ctx = context;
			// Stores the caller's list itself, not a copy, which is why getCount follows the
			// handler's in-place updates.
			coll = collection;
			mInflater = LayoutInflater.from(context);
			// ImageLoader is a process-wide singleton and is initialised with the default
			// configuration each time an adapter is built.
			imageLoader = ImageLoader.getInstance();
			//缓存配置信息
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// The waiting image shows while loading, a fallback image shows for an empty or failed
			// URL, results are cached in memory and on disk, and corners get a radius of 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)//加载中
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)// url为空
					.showImageOnFail(R.drawable.zzt_gridcommononfail) //出现异常显示图片
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
					.build();
		}

		public int getCount() {
			return coll.size();
		}

		public Object getItem(int position) {
			return coll.get(position);
		}

		public long getItemId(int position) {
			// Row ids are just positions, so they change whenever the list is reloaded.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			// Inflate only when there is no recycled cell; all four views are rebound below, so a
			// reused cell carries no text from its previous row.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.p4_btn34listitem, null);
			}
			ImageView this_sorticon = (ImageView)convertView.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView)convertView.findViewById(R.id.this_sid);
			TextView this_num = (TextView) convertView.findViewById(R.id.this_num);

			
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid     .setText(entity.get("this_sid").toString());
			this_num     .setText(entity.get("this_num").toString());
			//加载一张图片缓存顺序: 先从集合中查找,找到图片,若没找到,再从configuration中找缓存,若还存在则使用缓存的,若没有缓存,则开启一个线程去网络下载.加入缓存后从集合中一一对应取出.
			imageLoader.displayImage("http://www.example-location.example/app/" + entity.get("this_sorticon").toString(), this_sorticon, options);
			
			return convertView;
		}		

	}
}
