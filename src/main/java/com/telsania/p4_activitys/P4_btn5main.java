/*
 * Fetches a category list from a server on a background thread and shows it as a grid of icon and
 * name cells; tapping a cell opens a map screen for that category. onCreate shows the waiting
 * panels, binds the adapter to the shared listItem list and calls FIRSTLOAD. Do_LoadData drops the
 * request if a load is already running; otherwise it runs do_getutillist on a worker thread, which
 * refills listItem and hminfo from the JSON reply, and then posts a message to handler. On the
 * main thread, the handler clears the flag, refreshes the grid and picks which panels to show.
 * Tapping either waiting panel retries the load.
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

public class P4_btn5main extends Activity {
	private Button return_backBtn;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private TextView show_Title;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	GlobalData gdata;
	String my_uid="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn5main);

		// The application object is cast to GlobalData, so the manifest must declare that class as
		// the application; otherwise this cast throws ClassCastException.
		gdata=((GlobalData)getApplicationContext());
		// The value is stored as text so the title click handler can compare it with "", "null"
		// and "0", all of which it treats as not logged in.
		my_uid=gdata.getuid()+"";

		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting); 	
		waitting_text.setText("正在获取数据......");
		// Until a reply arrives, the content is hidden behind the waiting panel; the handler swaps
		// them back only when res_str is "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// A tap resets the animation and text, then reloads. The loading flag in Do_LoadData
		// ignores extra taps while a load is still running.
		waitting_Layout.setOnClickListener(new LinearLayout.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}    
		});

		show_Title=(TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new TextView.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Only users who are logged in are sent to the price list screen, always with sid
				// 14; everyone else gets a short hint.
				if (my_uid.equals("")||my_uid.equals("null")||my_uid.equals("0")) {
					Toast.makeText(P4_btn5main.this, "登录后点击标题可快速开通服务！", 1000).show();
				}else{
					Intent intent=new Intent();
					intent.setClass(P4_btn5main.this, Common_zztpricesublist.class);
					Bundle bundle = new Bundle(); 
					bundle.putString("this_sid","14");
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
		// The list area has its own tip panel, which shows a no-data message when the reply
		// contains zero rows.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new LinearLayout.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}    
		});

		this_gridview=(GridView)findViewById(R.id.this_gridview);

		// The adapter holds the same listItem object that do_getutillist clears and refills, which
		// is why notifyDataSetChanged in the handler is enough to redraw. Assigning a new list to
		// listItem would leave the adapter showing the old one.
		this_gridviewAdapter=new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		FIRSTLOAD();

		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The sid and name are read back from the tapped cell's own TextViews, which
				// getView filled in. For a cell named X, the map title becomes "附近的X".
				String this_sid = ((TextView)arg1.findViewById(R.id.this_sid)).getText().toString();
				String this_sortname = ((TextView)arg1.findViewById(R.id.this_sortname)).getText().toString();
				Intent intent=new Intent();
				intent.setClass(P4_btn5main.this, Common_mapshow.class);
				Bundle bundle = new Bundle(); 
				bundle.putString("this_type","chain");
				bundle.putString("this_sid",this_sid);
				bundle.putString("show_maptitle","附近的"+this_sortname);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * These request kinds are passed to Do_LoadData and matched as message codes in the handler's
	 * switch.
	 */
	static final int FIRSTLOAD = 1;// 第一次加载数据  
	static final int NEWREFRESH = 2;// 刷新最新消息  
	static final int MORELOAD = 3;// 加载更多消息 

	private void FIRSTLOAD() {  
		Do_LoadData(FIRSTLOAD);  
	}  
	private void NEWREFRESH() {  
		Do_LoadData(NEWREFRESH);  
	}  
	private void MORELOAD() {  
		Do_LoadData(MORELOAD);  
	}  

	/**
	 * Set in Do_LoadData and cleared in handleMessage, both on the main thread, so a second
	 * request made in between is dropped rather than queued.
	 */
	private boolean loading=false;

	private void Do_LoadData(final int what) {  
		if (loading) {
			return;
		}
		loading=true;
		// The network call blocks, so it runs off the main thread; all UI changes wait until the
		// handler receives the message.
		new Thread() {  
			public void run() {  			
				do_getutillist();			
				Message msg = new Message();  
				msg.what = FIRSTLOAD;  
				handler.sendMessage(msg);  
				Log.d("Chataty", "The worker thread id = "  
						+ Thread.currentThread().getId() + "/n");  
				super.run();  
			};  
		}.start();  
	}  

	/**
	 * The handler is created as a field while the activity is constructed on the main thread, so
	 * it binds to the main looper and handleMessage runs there.
	 */
	private Handler handler = new Handler() {  
		@Override  
		public void handleMessage(Message msg) { 
			ArrayList list = (ArrayList) msg.obj;  
			loading=false;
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
			// If the list has zero rows, the smiley image and the no-data tip are shown; one or
			// more rows show the grid instead.
			if (listItem.size()==0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			show_Title.setText(hminfo.get("title_show"));
			// After a failed parse res_str is "no", so this branch shows the failure text and
			// leaves the waiting panel visible for a retry tap.
			if (hminfo.get("res_str").equals("yes")) {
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

	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String,Object>>();
	/**
	 * Binds each map in coll to a cell inflated from p4_btn5mainlistitem and loads that cell's
	 * icon asynchronously.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx;
		private ArrayList<HashMap<String, Object>> coll;
		private LayoutInflater mInflater;
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		public CommonGridViewAdapter(Context context, ArrayList<HashMap<String, Object>> coll) {
			this.ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			imageLoader=ImageLoader.getInstance();
			// The display options show the waiting image while loading and the failure image for
			// an empty or failed URL. Images are cached in memory and on disk and drawn with a
			// corner radius of 20.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options= new DisplayImageOptions.Builder()                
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
			// A recycled view is reused as it is. Every field is set again below, so no stale text
			// or icon is left from the previous row.
			if (convertView == null){
				convertView = mInflater.inflate(R.layout.p4_btn5mainlistitem, null);
			}
			ImageView this_sorticon = (ImageView)convertView.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView)convertView.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView)convertView.findViewById(R.id.this_sid);
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			// Each this_sorticon value is a relative path that is appended to a fixed server
			// prefix.
			imageLoader.displayImage("http://www.server.example/app/"+entity.get("this_sorticon").toString(), this_sorticon, options);
			return convertView;
		}
	}

	/**
	 * Runs on the worker thread and sends the request with an empty parameter map. listItem is
	 * cleared before parsing, so rows from an earlier load never mix with new ones.
	 */
	private void do_getutillist(){
		String url="http://www.server.example/app/p4/btn5/php/get_btn5list.php";
		Log.i("getdata url", url);
		FromDbGetJson json=new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();
		json.seturl(url);
		json.setparamenerl(paramap);
		String result=json.GetJson();
		Log.i("json", result);
		listItem.clear();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// The reply must be an object whose "lists" and "infos" hold JSON array text. Each
			// list row needs this_sorticon, this_sortname and this_sid, and only element 0 of
			// infos is read. For example, three rows produce three maps and three grid cells.
			String list_response=jsonObject.getString("lists");
			String info_response=jsonObject.getString("infos");
			JSONArray listJsonArray =new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
			}
			JSONArray infoJsonArray =new JSONArray(info_response);
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str","no");
		}
	}

	/**
	 * Filled by do_getutillist with title_show and res_str; the handler reads both after every
	 * load.
	 */
	private HashMap<String, String> hminfo=new HashMap<String, String>();
}
