/*
 * Shows a grid of sort entries fetched from the backend. FIRSTLOAD, NEWREFRESH and MORELOAD each
 * call Do_LoadData, which starts a worker thread. That thread runs do_getutillist to refill
 * listItem and hminfo, then posts a message to handler. The handler runs on the main thread; it
 * refreshes the adapter, chooses between the grid and an empty-list tip, and chooses between
 * content and the failure panel based on hminfo's res_str. The adapter holds the same listItem
 * instance, so it renders whatever the worker put there. Tapping a cell opens P4_btn1313subsorts
 * with that cell's sid.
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

public class P4_btn1313 extends Activity 
	{
		private Button return_backBtn;
		private GifView zz_loading;//执行查询操作的转轮
		private LinearLayout contain_Layout;
		private LinearLayout waitting_Layout;
		private TextView waitting_text;

		GridView this_gridview;
		CommonGridViewAdapter this_gridviewAdapter;
		
		/**
		 * This same list object is handed to the adapter, which stores it as coll. It is cleared
		 * and refilled on the worker thread inside synchronized(listItem).
		 */
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();//存放listitem的集合

		
		private TextView show_Title;
		
		
		/**
		 * Holds "title_show" and "res_str" from the server's infos block. res_str "yes" means
		 * success; the parse-error path forces "no".
		 */
		private HashMap<String, String> hminfo = new HashMap<String, String>();
		/*handler设计*/
		static final int FIRSTLOAD = 0x0001;
		static final int NEWREFRESH = FIRSTLOAD + 1;
		static final int MORELOAD = NEWREFRESH + 1;

	
		
		LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
		private GifView list_loading;
		private TextView loading_tip;
		
		
		/**
		 * Built during field initialisation on the thread that creates the activity, so
		 * handleMessage runs there and may touch views.
		 */
		private Handler handler = new Handler() 
		{
			public void handleMessage(Message msg) 
			{
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) msg.obj;
				switch (msg.what) 
				{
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
				}
				// For example, a reply whose lists array is "[]" leaves listItem empty and shows
				// the tip with the "no data" text instead of the grid.
				if(listItem.size()==0)
				{
					list_loading.setMovieResource(R.drawable.zz_sunface);				
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					loading_tip.setText("暂时没有相关数据");
				}else
				{
					listcontainer_LinearLayout.setVisibility(View.VISIBLE);
					tipcontainer_LinearLayout.setVisibility(View.GONE);
				}
				
				// After a parse failure title_show keeps its previous value. On the first load
				// that value is null.
				show_Title.setText(hminfo.get("title_show"));
				// Any res_str other than "yes" shows the failure panel, even when listItem has
				// entries.
				if(hminfo.get("res_str").equals("yes"))
				{
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				}else
				{
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");	
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}
		};
		
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.p4_btn1313);
			return_backBtn=(Button)findViewById(R.id.return_backBtn);
			return_backBtn.setOnClickListener(new OnClickListener() 
			{					
				@Override
				public void onClick(View v) 
				{
					finish();
				}
			});
			zz_loading=(GifView)this.findViewById(R.id.zz_loading);
			contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
			waitting_Layout=(LinearLayout)this.findViewById(R.id.waitting_Layout);
			waitting_text=(TextView)this.findViewById(R.id.waitting_text);

			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在获取数据......");
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
			// A tap on the waiting panel reruns the whole load. contain_Layout is already hidden
			// whenever this panel shows.
			waitting_Layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}
			});
			show_Title=(TextView)this.findViewById(R.id.show_Title);
			show_Title.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					
					FIRSTLOAD();
				}
			});
			listcontainer_LinearLayout=(LinearLayout)this.findViewById(R.id.listcontainer_LinearLayout);
			tipcontainer_LinearLayout=(LinearLayout)this.findViewById(R.id.tipcontainer_LinearLayout);
			loading_tip=(TextView)this.findViewById(R.id.loading_tip);
			loading_tip.setText("正在获取数据……");
			list_loading=(GifView)this.findViewById(R.id.list_loading);
			list_loading.setMovieResource(R.drawable.zz_waitting);
			listcontainer_LinearLayout.setVisibility(View.GONE);
			tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
			// Tapping the empty or loading tip also reloads.
			tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					loading_tip.setText("正在获取数据……");
					list_loading.setMovieResource(R.drawable.zz_waitting);
					FIRSTLOAD();
				}
			});
			this_gridview=(GridView)findViewById(R.id.this_gridview);
			// The adapter must be attached before FIRSTLOAD runs, because the handler calls
			// notifyDataSetChanged on it.
			this_gridviewAdapter=new CommonGridViewAdapter(this, this.listItem);
			this_gridview.setAdapter(this_gridviewAdapter);
			FIRSTLOAD();
			this_gridview.setOnItemClickListener(new OnItemClickListener() 
			{

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) 
				{
					// The sid comes from the hidden TextView that getView filled for this cell,
					// not from listItem.
					TextView this_sid=(TextView)arg1.findViewById(R.id.this_sid);
					String picture_sid=this_sid.getText().toString();
					Intent intent = new Intent();
					intent.setClass(P4_btn1313.this, P4_btn1313subsorts.class);
					Bundle bundle = new Bundle();
					bundle.putString("picture_sid", picture_sid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			});
		}
		/*视图加载*/
		private void FIRSTLOAD() { // 程序首次加载函数
			// Both the lifecycle code and the retry taps use this entry.
			Do_LoadData(FIRSTLOAD);
		}

		private void NEWREFRESH() { // 刷新函数
			Do_LoadData(NEWREFRESH);
		}

		private void MORELOAD() { // 加载更多函数
			Do_LoadData(MORELOAD);
		}

		/**
		 * 新建线程加载数据，完成后通知handler刷新界面
		 * 
		 * @param what
		 */
		private void Do_LoadData(final int what) {
			// Each call starts a separate thread. Overlapping loads are serialised only by the
			// lock around do_getutillist.
			new Thread() { // 新建线程
				public void run() {
					// The lock covers only the refill. The handler later reads listItem and hminfo
					// without it.
					synchronized (listItem) { do_getutillist(); }
					Message msg = new Message();
					msg.what = FIRSTLOAD;
					handler.sendMessage(msg);
					Log.d("WorkerLog", "The worker thread id = "
							+ Thread.currentThread().getId() + "/n");
					super.run();
				}
			}.start();
		}

		/**
		 * 数据获取的核心操作函数，网络连接，并解析json。
		 */
		private void do_getutillist() {
			String url = "http://www.app-backend.example/app/p4/btn1/p4_btn13/php/get_1313list.php";
			Log.i("getdata url", url);
			FromDbGetJson json = new FromDbGetJson(); // 新建json解析类
			// The request sends no parameters.
			Map paramap = new HashMap(); // paramap是请求参数集
			json.seturl(url);
			json.setparamenerl(paramap);
			String result = json.GetJson();
			Log.i("json", result);
			// The list is cleared before parsing, so a failure leaves it partly filled. For
			// example, if the third entry lacks this_sid, two items remain.
			listItem.clear();
			try {
				// The reply is an object whose "lists" and "infos" values are each read as text
				// and then parsed again as JSON arrays.
				JSONObject jsonObject = new JSONObject(result);
				String list_response = jsonObject.getString("lists");
				String info_response = jsonObject.getString("infos");
				JSONArray listJsonArray = new JSONArray(list_response);
				System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
	                  
				// Each entry contributes exactly the three keys that getView and the click
				// listener read.
				for (int i = 0; i < listJsonArray.length(); i++) {
					JSONObject myjObject = listJsonArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("this_sorticon", myjObject.getString("this_sorticon"));
					map.put("this_sortname", myjObject.getString("this_sortname"));
					map.put("this_sid", myjObject.getString("this_sid"));
					
					listItem.add(map);	
				}	
				
				
				JSONArray infoJsonArray = new JSONArray(info_response);
				// Only the first infos object is used.
				JSONObject infoObject = infoJsonArray.getJSONObject(0);
				hminfo.put("title_show", infoObject.getString("title_show"));
				hminfo.put("res_str", infoObject.getString("res_str"));
						
			} catch (JSONException e) {
				e.printStackTrace();
				// Forcing "no" makes the handler show the failure panel even if some grid items
				// were parsed.
				hminfo.put("res_str","no");
			}
		}
		
		
		/**
		 * Renders shared rows of this_sorticon, this_sortname and this_sid into grid cells,
		 * loading icons through the ImageLoader singleton.
		 */
		public class CommonGridViewAdapter extends BaseAdapter
		{
			private Context ctx;
			private LayoutInflater mInflater;// 布局装载器对象
			private ArrayList<HashMap<String, Object>> coll;

			public ImageLoader imageLoader;
			DisplayImageOptions options;

			public CommonGridViewAdapter(Context context,
					ArrayList<HashMap<String, Object>> coll) {
				ctx = context;
				this.coll = coll;
				mInflater = LayoutInflater.from(context);
				imageLoader = ImageLoader.getInstance();
				// Initialises the singleton with a default configuration every time an adapter is
				// constructed.
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
				// A placeholder shows while an image loads. The fail image covers both an empty
				// URI and a failed load. Results are cached in memory and on disk, and corners are
				// rounded with radius 20.
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.zz_waitting)
						// 设置图片在下载期间显示的图片
						.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
						// 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(R.drawable.zzt_gridcommononfail).cacheInMemory(true)
						.cacheOnDisc(true).considerExifParams(true)
						.displayer(new RoundedBitmapDisplayer(20))
						// 设置成圆角图片
						.build(); // 创建配置过得DisplayImageOption对象
			}

			@Override
			public int getCount() {
				return coll.size();
			}

			@Override
			public Object getItem(int position) {
				return coll.get(position);
			}
			
			/**
			 * The id is simply the position.
			 */
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
			
				final HashMap<String, Object> entity=coll.get(position);
				// Recycled cells are reused; a new cell is inflated without a parent only when
				// none is offered.
				if (convertView == null) 
				{
					convertView = mInflater.inflate(R.layout.p4_btn1313listitem,
							null);
				}
				ImageView this_sorticon = (ImageView) convertView
						.findViewById(R.id.this_sorticon);
				TextView this_sortname = (TextView) convertView
						.findViewById(R.id.this_sortname);
				TextView this_sid=(TextView) convertView
						.findViewById(R.id.this_sid);
				// Every row must contain all three keys, because toString on a missing value
				// throws. this_sid goes into a view that the click listener reads back.
				this_sortname.setText(entity.get("this_sortname").toString());
				this_sid.setText(entity.get("this_sid").toString());
				// this_sorticon holds a path relative to the backend's app base, which is prefixed
				// here.
				imageLoader.displayImage(
						"http://www.app-backend.example/app/"+entity.get("this_sorticon").toString(),
							this_sorticon, options);
				return convertView;
			}
		}
	}
