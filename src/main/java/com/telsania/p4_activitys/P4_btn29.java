/*
 * Shows a grid of categories fetched from a server, each with an icon, name and id, and opens a
 * per-category list when one is tapped. onCreate wires the views and starts the first fetch.
 * Do_LoadData runs do_getutillist on a worker thread, which refills the shared listItem and
 * hminfo, then posts a message to handler on the main thread. The handler refreshes
 * CommonGridViewAdapter, which reads the same listItem object, and switches between the grid, an
 * empty-list tip and a full-screen wait or failure panel. Tapping the wait panel, the title or the
 * tip repeats the fetch.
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

public class P4_btn29 extends Activity {
	private GifView zz_loading,list_loading;
	private LinearLayout contain_Layout,waitting_Layout;
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	private TextView waitting_text,show_Title,loading_tip;
	ImageView position_Btn;
	private Button return_backBtn;
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	/**
	 * These request codes are sent as Message.what and matched in the handler's switch.
	 */
	static final int FIRSTLOAD=1;//首次加载的请求码
	static final int NEWREFRESH=2;//新刷新的请求码
	static final int MORELOAD=3;//向下加载的请求码
	/**
	 * The worker thread clears and refills this list, and the adapter holds this same object, so
	 * the grid only redraws after the handler calls notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds "title_show" and "res_str" from the last response; a res_str of "yes" reveals the
	 * content, and any other value shows the failure panel.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p4_btn29);
        
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
	   	 return_backBtn.setOnClickListener(new View.OnClickListener(){
	   		 @Override
			public void onClick(View v) {
	   			P4_btn29.this.finish();
			}
		 });
		position_Btn=(ImageView) findViewById(R.id.position_Btn);
		position_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
			    intent.setClass(P4_btn29.this, Common_mapshow.class);
			    Bundle bundle=new Bundle();  
		        bundle.putString("this_type", "allspecialtys");
		        bundle.putString("this_sid", "1");
		        bundle.putString("show_maptitle", "各地的美食特产");
		        intent.putExtras(bundle);  
			    P4_btn29.this.startActivity(intent);
			}		
		 });
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// 8 is View.GONE and 0 is View.VISIBLE, so the content stays hidden behind the wait panel
		// until the handler decides what to show.
		contain_Layout.setVisibility(8);
		waitting_Layout.setVisibility(0);
		// After a failure message this panel is still visible, so tapping it restarts the
		// animation and fetches again without changing visibility.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();	     				
			}		
		 });			
		show_Title=(TextView)findViewById(R.id.show_Title);
		// Unlike the other retry paths, this one first hides the content and brings back the wait
		// panel, because the title is only reachable while the content is shown.
		show_Title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(8);
				waitting_Layout.setVisibility(0);
				FIRSTLOAD();	     				
			}		
		 });
					
		listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading=(GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The inner grid area starts hidden behind its own tip and animation, and the handler
		// swaps them once the list size is known.
		listcontainer_LinearLayout.setVisibility(8);
		tipcontainer_LinearLayout.setVisibility(0);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();	     				
			}		
		 });
		this_gridview = (GridView) findViewById(R.id.this_gridview);		
		// The adapter receives listItem itself, so each refill becomes visible as soon as
		// notifyDataSetChanged runs.
		this_gridviewAdapter=new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
	   	 // The fetch starts only after the adapter is attached, so the handler always has a bound
	   	 // adapter to notify.
	   	 FIRSTLOAD();
	   	this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {         
	        @Override  
	        public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
	        	// The id and name are read back from the row's TextViews, which getView filled
	        	// from that row's map, and are passed on as this_sid and province_name.
	        	String this_sid=((TextView)arg1.findViewById(R.id.this_sid)).getText().toString();
	        	String this_sortname=((TextView)arg1.findViewById(R.id.this_sortname)).getText().toString();
	   			Intent intent =new Intent();
	   			intent.setClass(P4_btn29.this, P4_btn29cityslist.class);
	   			Bundle bundle=new Bundle();  
		        bundle.putString("this_sid", this_sid);
		        bundle.putString("province_name", this_sortname);
		        intent.putExtras(bundle); 	        
	   			startActivity(intent);
	   		}
		});
    }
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
		 * Each call starts a new thread. The lock on the activity makes overlapping fetches run
		 * one after another, so repeated taps do not interleave clearing and adding on listItem.
		 */
		private void Do_LoadData(int code){
			 new Thread(){//创建新线程  
	        		public void run(){//线程体  
	        			synchronized (P4_btn29.this) {
	        				do_getutillist();
	        			}
	        			Message msg=new Message();
	        			// No obj is attached, so the cast in handleMessage yields null, and every
	        			// reply takes the FIRSTLOAD branch.
	        			msg.what=FIRSTLOAD;
	        			handler.sendMessage(msg);
	        			Log.d("Chataty", "The worker thread id = "+Thread.currentThread().getId()+"/n");  
	        			super.run();  
	        		}  
	        	}.start();
		}
		/**
		 * Created while the activity is constructed on the main thread, so it is bound to the main
		 * looper and handleMessage may touch views.
		 */
		private Handler handler=new Handler(){//创建消息处理器对象  
			@SuppressWarnings("rawtypes")
			@Override
			public void handleMessage(Message msg) {
				ArrayList obj=(ArrayList)msg.obj;
				switch(msg.what){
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
				// An empty list, including one emptied by a failed parse, swaps the animation for
				// the sun face and shows the no-data tip in place of the grid.
				if(listItem.size()==0){
   					list_loading.setMovieResource(R.drawable.zz_sunface);
   					listcontainer_LinearLayout.setVisibility(8);
   					tipcontainer_LinearLayout.setVisibility(0);
   					loading_tip.setText("暂时没有相关数据");;
   					
   				}else{
   					listcontainer_LinearLayout.setVisibility(0);
   					tipcontainer_LinearLayout.setVisibility(8);
   				}
				show_Title.setText(hminfo.get("title_show"));
				// do_getutillist sets res_str either from the response or to "no" when parsing
				// throws.
				if(hminfo.get("res_str").equals("yes")){
					contain_Layout.setVisibility(0);
					waitting_Layout.setVisibility(8);	
				}else{
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(8);
					waitting_Layout.setVisibility(0);
				}
				
			}
		};
		/**
		 * Posts an empty parameter map to the list endpoint and parses the reply. The expected
		 * shape is
		 * {"lists":[{"this_sorticon":…,"this_sortname":…,"this_sid":…}],"infos":[{"title_show":…,"res_str":"yes"}]}.
		 * getString returns each array as text, and JSONArray parses that text again.
		 */
		private void do_getutillist() {
			String url="http://www.app-server.example/zzt/p4/btn2/p4_btn29/php/get_btn29list.php";
			Log.i("getdata url",url);
			
			FromDbGetJson json = new FromDbGetJson();
			Map<String,String> paramap = new HashMap<String,String>();
			json.seturl(url);
			json.setparamenerl(paramap);
			
			String result = json.GetJson();
			Log.i("json", result);
			// The list is cleared before parsing. A malformed reply therefore leaves it empty, or
			// holding only the rows parsed before the error.
			listItem.clear();
			try {
				JSONObject jsonObject=new JSONObject(result);
				String list_response=jsonObject.getString("lists");
				String info_response=jsonObject.getString("infos");
				JSONArray listJsonArray=new JSONArray(list_response);
					System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());					
					for (int i = 0; i < listJsonArray.length(); i++)
					{
						JSONObject myjObject=listJsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("this_sorticon",myjObject.getString("this_sorticon"));
						map.put("this_sortname",myjObject.getString("this_sortname"));
						map.put("this_sid",myjObject.getString("this_sid"));
						listItem.add(map);
					}
					JSONArray infoJsonArray=new JSONArray(info_response);
				    // Only the first infos element is read. An empty infos array throws a
				    // JSONException and lands in the catch.
				    JSONObject infoObject=infoJsonArray.getJSONObject(0);
				    hminfo.put("title_show", infoObject.getString("title_show"));
				    hminfo.put("res_str", infoObject.getString("res_str"));	
				
			} catch (JSONException e) {
				e.printStackTrace();
				// Marks the fetch as failed so the handler shows the retry panel; title_show keeps
				// whatever value it already had.
				hminfo.put("res_str","no");
			}
			
		}
		public  class CommonGridViewAdapter extends BaseAdapter {
			
				private Context ctx;
				private LayoutInflater mInflater;
				private ArrayList<HashMap<String, Object>> coll;
				public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
				DisplayImageOptions options;

				/**
				 * ImageLoader is a process-wide singleton, and each new adapter initialises it
				 * with the default configuration for this context.
				 */
				public CommonGridViewAdapter(Context context,ArrayList<HashMap<String, Object>> coll) {
					ctx = context;
					this.coll = coll;
					mInflater = LayoutInflater.from(context);
					imageLoader=ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration.createDefault(context));
					// While loading, the rows show the wait drawable, and an empty or failed URI
					// shows the fallback image. Images are cached in memory and on disk and drawn
					// with a corner radius of 20.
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
					// The position doubles as the id, so ids are not stable across refills.
					return position;
				}
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					final HashMap<String, Object> entity = coll.get(position);
					View v = convertView;
					// A recycled row is reused as is; otherwise a new one is inflated without a
					// parent, and its fields are rebound below in either case.
					if (v == null) {
						v = mInflater.inflate(R.layout.p4_btn29listitem, null);
					}
					
					ImageView this_sorticon = (ImageView) v.findViewById(R.id.this_sorticon);
					TextView this_sortname = (TextView) v.findViewById(R.id.this_sortname);
					TextView this_sid = (TextView) v.findViewById(R.id.this_sid);
					
					this_sortname.setText(entity.get("this_sortname").toString());
					this_sid.setText(entity.get("this_sid").toString());
					// The stored icon value is a relative path appended to the server's base path.
					// A row map missing any of the three keys throws a NullPointerException at
					// toString.
					imageLoader.displayImage("http://www.app-server.example/zzt/"+entity.get("this_sorticon").toString(), this_sorticon, options);				
					return v;
				}

				
	}
}
