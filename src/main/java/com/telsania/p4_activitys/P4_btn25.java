/*
 * Shows a grid of categories fetched as JSON from a fixed server URL, where tapping a category
 * opens a map screen for it. onCreate wires the views, shows a waiting panel and calls FIRSTLOAD,
 * which runs do_getutillist on a new thread and sends the parsed rows back through handler to the
 * UI thread. The handler copies the rows into listItem, the same list the grid adapter holds. It
 * then reads hminfo, which do_getutillist fills with a title and a success flag, to choose between
 * the content and a failure panel. Tapping the waiting panel or the empty-tip panel repeats the
 * load, and tapping the title either reloads or opens a publishing screen, depending on the stored
 * user id.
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
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.p3_activitys.P3_fsetting_setfreepublishcommonlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn25 extends Activity {
	private Button return_backBtn;
	private LinearLayout contain_Layout, waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private TextView show_Title;
	GlobalData gdata;
	/**
	 * Stays "0" until onCreate reads the id from the application object; the title click handler
	 * treats "", "null" and "0" as logged out.
	 */
	String my_uid="0";
	
	
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	/**
	 * The adapter holds this same instance, so it must be changed in place with clear and addAll;
	 * assigning a new list here would leave the grid showing the old one.
	 */
	ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
	/**
	 * Written by do_getutillist on the worker thread and read by the handler on the UI thread
	 * after the message arrives; it holds "title_show" and "res_str".
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	
	/**
	 * Values for Message.what; the handler does the same thing for all three.
	 */
	static final int FIRSTLOAD=1;
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;
	
	/**
	 * Built during field initialization on the UI thread, so the no-argument Handler binds to the
	 * main looper and handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is the list built by do_getutillist, which is never null but may be empty.
			ArrayList<HashMap<String, Object>> result_list = (ArrayList<HashMap<String, Object>>)msg.obj; 
			listItem.clear();
			listItem.addAll(result_list);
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
			// An empty grid, from a failed request or an empty "lists" array, is replaced by the
			// tip panel; tapping that panel calls FIRSTLOAD again.
			if(listItem.size()==0){
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			// title_show is set only when parsing reaches the "infos" array, so after a failed
			// load it keeps the value from an earlier load, or is absent on the first.
			show_Title.setText(hminfo.get("title_show"));
			// Only the exact string "yes" shows the content; anything else, including the "no" set
			// on parse errors, shows the failure panel, which retries when tapped.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn25);
		
		// The cast works only if GlobalData is the application class declared for this app.
		gdata = ((GlobalData) getApplicationContext());
		// Concatenating with "" gives a String whatever getuid returns; a null object would become
		// "null", which the title handler checks for.
		my_uid=gdata.getuid()+"";
		
		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		zz_loading = (GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// The waiting panel also serves as the retry button after a failure; it resets the
		// animation and text before loading again.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		
		show_Title=(TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Users without an id get a toast and a reload instead of the publishing screen.
				if (my_uid.equals("")||my_uid.equals("null")||my_uid.equals("0")) {
					Toast.makeText(P4_btn25.this, "登录后点击标题可快速发布信息！", 1000).show();
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}else{
					Intent intent = new Intent();
					intent.setClass(P4_btn25.this, P3_fsetting_setfreepublishcommonlist.class);
					Bundle bundle = new Bundle();
					bundle.putString("its_sid","4");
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
		// The grid stays hidden until the handler receives at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		
		this_gridview=(GridView)findViewById(R.id.this_gridview);
		this_gridviewAdapter=new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		
		// Called only after this_gridviewAdapter exists, because the handler calls
		// notifyDataSetChanged on it.
		FIRSTLOAD();
		
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The sid and name are read back from the tapped cell's TextViews, which getView
				// fills, and not from listItem.
				String this_sid=	((TextView)arg1.findViewById(R.id.this_sid)).getText().toString();
				String this_sortname=	((TextView)arg1.findViewById(R.id.this_sortname)).getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn25.this,Common_mapshow.class); 
				Bundle bundle = new Bundle();
				// The map screen receives type "second", the category sid and a title made of a
				// fixed prefix plus the category name.
				bundle.putString("this_type","second");
				bundle.putString("this_sid",this_sid);
				bundle.putString("show_maptitle",  "附近的"+this_sortname);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	   
	
   private void FIRSTLOAD(){
		Do_LoadData(FIRSTLOAD);
	}
	private void NEWREFRESH(){
		Do_LoadData(NEWREFRESH);
	}
	private void MORELOAD(){
		Do_LoadData(MORELOAD);
	}
		
	/**
	 * Each call starts a new thread so the network call in do_getutillist does not block the UI
	 * thread; results reach the views only through handler. Repeated taps can start several loads
	 * at once, and the last message to arrive decides what is shown.
	 */
	private void Do_LoadData(int what){
		new Thread() {
			@Override
			public void run() {
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);
				
				Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId()
						+ "/n");
				super.run();
			}		
		}.start();
	}
	
	
	private ArrayList<HashMap<String, Object>> do_getutillist(){
		// Fixed endpoint; the request below is sent with an empty parameter map.
		String url="http://www.zzt-demo.example/zzt/p4/btn2/p4_btn25/php/get_btn25list.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();
		json.seturl(url);
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);
		
		// Parses into a new list, which the handler puts into the grid's list on the UI thread, so a
		// failed request leaves the list empty. A malformed entry midway keeps the rows parsed
		// before it, but "res_str" then becomes "no" and the content stays hidden.
		ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Expects an object with "lists" and "infos" keys; getString returns each value's JSON
			// text, which is parsed again below. A missing key or a body that isn't a JSON object
			// goes to the catch.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			// For example, a "lists" array with two entries yields two maps in server order, each
			// with this_sorticon, this_sortname and this_sid strings.
			for (int i2 = 0; i2 < listJsonArray.length(); i2++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i2); 
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of "infos" is read; an empty array throws and marks the load
			// as failed.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}
		return listItem;
	}
	
	public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx;
		private ArrayList<HashMap<String, Object>> coll;
		private LayoutInflater mInflater;
		
		public ImageLoader imageLoader; 
		DisplayImageOptions options;
		
		/**
		 * Shares the list instance with the activity, so the handler's clearing and adding
		 * changes what getCount sees. notifyDataSetChanged is still needed before the grid
		 * redraws.
		 */
		public CommonGridViewAdapter( Context context,ArrayList<HashMap<String, Object>> coll) {	
			this.coll = coll;
			ctx = context;
			this.mInflater = LayoutInflater.from(context);
			
			// getInstance returns a shared singleton, which is configured here with defaults
			// before any displayImage call.
			imageLoader = ImageLoader.getInstance();  
	        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	  
	        // Shows the waiting image while loading and the grid fail image for an empty URI or a
	        // failed download. Images are cached in memory and on disk, EXIF orientation is
	        // applied, and corners are rounded with radius 20.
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

		public Object getItem(int position) {
			return coll.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the grid supplies one and rebinds every field, so a recycled
		 * cell always gets this row's text and image.
		 */
		public View getView(int position, View convertView,
				ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			if (convertView == null) {
				convertView =mInflater.inflate(R.layout.p4_btn25listitem, null);
			}
			ImageView this_sorticon =(ImageView) convertView.findViewById(R.id.this_sorticon);
			TextView this_sortname =(TextView) convertView.findViewById(R.id.this_sortname);
			// The sid is kept in a TextView so onItemClick can read it back from the cell.
			TextView this_sid =(TextView) convertView.findViewById(R.id.this_sid);
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			// The icon value is a relative path joined to a fixed host prefix; for example,
			// "a/b.png" loads the prefix followed by "a/b.png".
			imageLoader.displayImage("http://www.zzt-demo.example/zzt/"+entity.get("this_sorticon").toString(),this_sorticon,options);
			return convertView;
		}
	}
	
}
