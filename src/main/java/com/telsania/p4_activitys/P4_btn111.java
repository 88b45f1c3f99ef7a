/*
 * Shows a grid of categories fetched from a server, each opening a map of nearby matches, and
 * swaps between loading, failure, empty and content views around it. onCreate wires the views and
 * starts FIRSTLOAD, which runs do_getutillist on a worker thread and then posts a message to
 * handler on the main thread. do_getutillist refills the shared listItem and the hminfo map; the
 * handler then refreshes the adapter and picks which layouts to show from the list size and
 * hminfo's res_str flag. CommonGridViewAdapter renders listItem directly, so the grid reflects
 * whatever do_getutillist last stored.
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

public class P4_btn111 extends Activity{
	/**
	 * The three load modes double as Handler message codes; each is passed to Do_LoadData by the
	 * method of the same name.
	 */
	private final static int FIRSTLOAD = 1;
	private final static int NEWREFRESH = 2;
	private final static int MORELOAD = 3;
	GlobalData gdata;
	String my_uid="0";
	private Button return_backBtn;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	
	/**
	 * One list, filled by do_getutillist and read by the adapter, which holds this same reference;
	 * each entry has the keys this_sorticon, this_sortname and this_sid.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Page-level info from the server: title_show for the title bar and res_str, where "yes" means
	 * the page loaded and anything else shows the failure view.
	 */
	private HashMap<String, String> hminfo=new HashMap<String, String>();
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn111);
		gdata = (GlobalData) getApplicationContext();
		my_uid=gdata.getuid()+"";
		return_backBtn= (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		zz_loading=(GifView) findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout= (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text=(TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The page starts in its waiting state; the handler reveals contain_Layout only once a
		// load reports res_str "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure, the waiting layout doubles as a retry button, resetting the animation
		// and text before loading again.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title=(TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A uid of "", "null" or "0" is treated as not logged in, so the tap shows a hint
				// and reloads instead of opening the price list.
				if(my_uid.equals("")||my_uid.equals("null")||my_uid.equals("0")){
					Toast.makeText(P4_btn111.this, "登录后点击标题可快速开通服务！", 1000).show();
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
					
				}else{
					Intent intent = new Intent();
					intent.setClass(P4_btn111.this, Common_zztpricesublist.class);
					Bundle bundle = new Bundle();
					// The price list is opened for the fixed sid "11".
					bundle.putString("this_sid", "11");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		 //切换控件
		listcontainer_LinearLayout= (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading=(GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		 // The inner list area has its own loading and empty tip, separate from the page-level
		 // waiting layout.
		 listcontainer_LinearLayout.setVisibility(View.GONE);
		 tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		 tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		this_gridview=(GridView) findViewById(R.id.this_gridview);
		this_gridviewAdapter=new CommonGridViewAdapter(P4_btn111.this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
	
		// The adapter is attached before the first load so the handler's notifyDataSetChanged has
		// a grid to refresh.
		FIRSTLOAD();
		//设置item的点击监听
				this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						// The sid and name are read back from the cell's TextViews, which getView
						// filled from the matching listItem entry.
						String this_sid=((TextView) arg1.findViewById(R.id.this_sid)).getText().toString();
						String this_sortname=((TextView) arg1.findViewById(R.id.this_sortname)).getText().toString();
						Intent intent = new Intent();
						intent.setClass(P4_btn111.this, Common_mapshow.class);
						Bundle bundle = new Bundle();
						bundle.putString("this_type", "enterprise");
						bundle.putString("this_sid", this_sid);
						// The map title is "附近的" (nearby) plus the category name, e.g. a category
						// named "X" gives "附近的X".
						bundle.putString("show_maptitle", "附近的"+this_sortname);
						intent.putExtras(bundle);
						startActivity(intent);
					
					} 
				});
	}

	/**
	 * Created in a field initializer, so it binds to the main thread's looper and its UI changes
	 * run on the main thread even though the message is sent from a worker.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			ArrayList<String> obj = (ArrayList<String>) msg.obj;
			// 判断拿到ui消息后的处理方法
			switch (msg.what) {
			case FIRSTLOAD:
				System.out.println("成功回调函数");
				// All three cases take the same step; the adapter re-reads the listItem that the
				// worker just refilled.
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case NEWREFRESH:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
			}
			// 判断数据是否为空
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
	        // res_str is "yes" only when the server says so; a parse failure in do_getutillist
	        // sets it to "no", which lands in the failure branch.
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
	 * The network call runs off the main thread; the message sent afterwards always has what set
	 * to FIRSTLOAD, so the handler refreshes after every load.
	 */
	private void Do_LoadData(final int mode) {
		new Thread() {
			public void run() {
				do_getutillist();
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();

	}
	
	private void do_getutillist() {
		String url = "http://www.example-host.example/zzt/p4/btn1/p4_btn111/php/get_btn111list.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();
		Map<String, String> paramap= new HashMap<String, String>();
		json.seturl(url);
		json.setparamenerl(paramap);
		// The request carries an empty parameter map, so the server's reply does not depend on the
		// user.
		String result=json.GetJson();
		Log.i("json", result);
		// Clearing before parsing means a failed parse leaves an empty list, which the handler
		// then reports as having no data.
		listItem.clear();
		JSONObject jsonObject=null;
			try {
				jsonObject = new JSONObject(result);
				// The reply is one object whose "lists" and "infos" values are read as strings and
				// parsed again as JSON arrays.
				String list_response = jsonObject.getString("lists");
				String info_response = jsonObject.getString("infos");
				JSONArray listJsonArray = new JSONArray(list_response);
				System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
				// Each list element becomes one grid cell; for example, a "lists" array of three
				// objects yields three entries in listItem.
				for (int i = 0; i < listJsonArray.length(); i++) {
					JSONObject myjObject = listJsonArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("this_sorticon", myjObject.getString("this_sorticon"));
					map.put("this_sortname", myjObject.getString("this_sortname"));
					map.put("this_sid", myjObject.getString("this_sid"));
					listItem.add(map);
				}
				JSONArray infoJsonArray = new JSONArray(info_response);
				// Only the first element of "infos" is read; it supplies the title and the res_str
				// flag.
				JSONObject infoObject = infoJsonArray.getJSONObject(0);
				hminfo.put("title_show", infoObject.getString("title_show"));
				hminfo.put("res_str", infoObject.getString("res_str"));
				
			} catch (JSONException e) {
				e.printStackTrace();
				hminfo.put("res_str", "no");
			} 

	}
	 /**
	  * Binds each listItem map to a grid cell: the name and sid go to TextViews and the icon is
	  * loaded from the network.
	  */
	 public  class CommonGridViewAdapter extends BaseAdapter {
			 private Context ctx;
		        private ArrayList<HashMap<String, Object>> coll;
		        private LayoutInflater mInflater;
		        public ImageLoader imageLoader;
				DisplayImageOptions options;
		        public CommonGridViewAdapter(Context context, ArrayList<HashMap<String, Object>> coll) {
		            ctx = context;
		            this.coll = coll;
		            mInflater = LayoutInflater.from(context);
		            imageLoader = ImageLoader.getInstance();
		        	// Sets up the shared ImageLoader instance with its default configuration each
		        	// time an adapter is built.
		        	imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		    		// Icons show the waiting image while loading and a fallback image for an empty
		    		// URI or a failed load, are cached in memory and on disk, and get rounded
		    		// corners of radius 20.
		    		options = new DisplayImageOptions.Builder()
		    				.showImageOnLoading(R.drawable.zz_waitting)
		    				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
		    				.showImageOnFail(R.drawable.zzt_gridcommononfail).cacheInMemory(true)
		    				.cacheOnDisc(true).considerExifParams(true)
		    				.displayer(new RoundedBitmapDisplayer(20)).build();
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
		            // Positions serve as ids, since entries have no numeric key of their own.
		            return position;
		        }
		        
		        @Override
		        public View getView(int position, View convertView, ViewGroup parent) {
		        	HashMap<String, Object> entity = coll.get(position);
					// Recycled cells are reused as they are; every field is set again below, so no
					// stale values remain.
					if(convertView==null){
						convertView=mInflater.inflate(R.layout.p4_btn111listitem, null);
					}
					ImageView this_sorticon = (ImageView)convertView.findViewById(R.id.this_sorticon);
					TextView this_sortname = (TextView)convertView.findViewById(R.id.this_sortname);
					TextView this_sid = (TextView)convertView.findViewById(R.id.this_sid);
					this_sortname.setText(entity.get("this_sortname").toString());
					this_sid.setText(entity.get("this_sid").toString());
					// 显示网络图片
					imageLoader.displayImage("http://www.example-host.example/zzt/"+entity.get("this_sorticon").toString(), this_sorticon, options);
					return convertView;
		        }
		    }

}
