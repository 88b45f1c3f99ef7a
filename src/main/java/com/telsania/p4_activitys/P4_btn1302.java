/*
 * Shows a grid of categories fetched from a remote endpoint, and opens a result screen for the
 * tapped entry. onCreate wires the views, shows the loading GIF and calls FIRSTLOAD, which runs
 * do_getutillist on a new thread. That thread posts the parsed rows to handler, which refills
 * listItem, refreshes the adapter and switches between the loading, empty and content layouts. The
 * worker writes the title and result flag into hminfo before posting, and the handler reads them
 * back on the main thread. CommonGridViewAdapter draws each row's name, hidden id and icon through
 * Universal Image Loader.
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
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn1302 extends Activity {
	//首次加载
	static final int FIRSTLOAD = 1;
	//刷新
	static final int NEWREFRESH = 2;
	//加载更多
	static final int MORELOAD = 3;
	
	private Button return_backBtn;
	private LinearLayout waitting_Layout,contain_Layout;
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	private GifView zz_loading,list_loading;
	private TextView waitting_text,show_Title,loading_tip;
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	/**
	 * The adapter reads this same list, so the handler changes it in place and never replaces the
	 * reference.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Filled by the worker thread with title_show and res_str before the message is sent, and read
	 * by handleMessage after it arrives.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1302);
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);

		return_backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
//*默认执行程序，首次进入页面，显示gif，即开始加载数据	
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
//*再次尝试，重新加载	
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Retry from the failure screen. The content layout is already hidden while this
				// layout shows, so only the GIF and text are reset before reloading.
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();	
			}
		});
//*标题点击刷新，显示gif，重新加载数据
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the retry path, content is visible here, so it is hidden first and the
				// waiting screen stays up until the handler decides the outcome.
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});
//*引导容器和列表容器，及默认操作
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		
		// Tapping the empty or loading tip inside the content area reloads without covering the
		// whole screen.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
//*初始化gridview相关		
		this_gridview = (GridView)findViewById(R.id.this_gridview); 
		// The adapter holds this same listItem list, so the rows the handler puts into it show
		// up on the next notifyDataSetChanged.
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		
		FIRSTLOAD();
//*item点击事件		
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				
				// The id is read back from the hidden TextView that getView filled for this
				// position, so this click relies on getView binding this_sid.
				TextView this_sid = (TextView) view.findViewById(R.id.this_sid);
				String idiom_sid = this_sid.getText().toString();
				
				Intent intent = new Intent();
				intent.setClass(P4_btn1302.this, P4_btn1302result.class);
				Bundle bundle = new Bundle();
				bundle.putString("idiom_sid", idiom_sid);   //传递内容
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
	}
//*handler处理信息
		private Handler handler = new Handler(){  
			
			// Runs on the main thread, because the handler was created while the activity was
			// built there, so it may touch the views directly.
			public void handleMessage(Message msg) {
				ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>)msg.obj;
				// Clear then addAll keeps the list object the adapter holds. A load that returns
				// no rows therefore empties the grid.
				listItem.clear();
				listItem.addAll(obj);
				// All three message kinds do the same refresh; what only labels the load.
				switch (msg.what) {   			
				case FIRSTLOAD:
					System.out.println("成功回调函数");
					P4_btn1302.this.this_gridviewAdapter.notifyDataSetChanged();
					break;

				case NEWREFRESH:
					System.out.println("成功回调函数");
					P4_btn1302.this.this_gridviewAdapter.notifyDataSetChanged();
					break;	
				
				case MORELOAD:
					System.out.println("成功回调函数");
					P4_btn1302.this.this_gridviewAdapter.notifyDataSetChanged();	
					break;	
					
				default:
					break;
				}
				
				// Example: zero parsed rows show the sun-face GIF and the "no data" tip. Three
				// rows show the grid and hide the tip.
				if(listItem.size() == 0){
					list_loading.setMovieResource(R.drawable.zz_sunface);
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					loading_tip.setText("暂时没有相关数据");
				}else{
					listcontainer_LinearLayout.setVisibility(View.VISIBLE);
					tipcontainer_LinearLayout.setVisibility(View.GONE);
				}
				
				show_Title.setText(hminfo.get("title_show"));
				
				// A JSON error sets res_str to "no" in do_getutillist, so a failed parse ends here
				// on the failure screen even if some rows were parsed before the error.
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
	 * Each call starts a separate thread. Nothing here prevents two loads from running at once,
	 * and the handler simply applies each result as it arrives.
	 */
	private void Do_LoadData(final int what) {
		// 子线程
		new Thread() {

			@Override
			public void run() {

				// This runs on the worker thread and builds the rows that the handler puts into
				// listItem when it refreshes.
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
			//通知handler刷新界面
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				// hminfo was written earlier in this same thread, before the message is posted, so
				// the handler sees this load's title and flag.
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
				super.run();
			}

		}.start();
	}

	private ArrayList<HashMap<String, Object>> do_getutillist(){
		String url = "http://www.service-host.example/zzt/p4/btn1/p4_btn13/php/get_1302list.php";
		
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();
		json.seturl(url);
		json.setparamenerl(paramap);
		// This request runs on the worker thread, keeping network access off the main thread.
		String result = json.GetJson();
		Log.i("json", result);
		
		// Each load builds a new list rather than appending. If parsing fails partway, the entries
		// parsed before the error stay in the list.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		// 初始化json数组对象
		try {

			// The response must be an object with "lists" and "infos". If either key is missing,
			// getString throws and the catch marks the load as failed.
			JSONObject jsonObject = new JSONObject(result);
			////////////列表字符串/////////////
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				// These three keys are the ones getView reads, and each value is kept as a String.
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);

			}
			////////////标题操作/////////////
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of infos is used. An empty array throws, which takes the
			// catch path.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);			
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {	
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}

		return listItem;
	}		
//*常用gridview适配器
	public class CommonGridViewAdapter extends BaseAdapter { 			
		private ArrayList<HashMap<String, Object>> coll;
		private LayoutInflater mInflater;
		private Context ctx;

		public CommonGridViewAdapter(Context context,ArrayList<HashMap<String, Object>> coll) { 

			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			
			// Every new adapter calls init on the shared ImageLoader singleton with a default
			// configuration.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options=new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zz_waitting) //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zzt_gridcommononfail)  //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)		//设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)		//设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)  	//是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(20))  //是否设置为圆角，弧度为多少
				.build();		

		}

		/**
		 * Reads the shared list directly, so the count follows the handler's updates after
		 * notifyDataSetChanged.
		 */
		public int getCount() {
			return coll.size();
		}

		public Object getItem(int position) {
			return coll.get(position);
		}

		public long getItemId(int position) {
			// Ids are just positions, with no stable identity across reloads.
			return position;
		}
		
		public ImageLoader imageLoader; 
		DisplayImageOptions options;
		public View getView(int position, View convertView, ViewGroup parent) {
			
			HashMap<String, Object> entity = coll.get(position); 
			
			// A recycled view is reused as is, and its child views are looked up again and
			// overwritten for the new row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn1302listitem, null); 
			}

			ImageView this_sorticon = (ImageView) convertView.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView.findViewById(R.id.this_sid);
			
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			
			// The stored icon value is a path appended to a fixed host prefix. Loading, caching
			// and the fallback images follow the options built in the constructor.
			imageLoader.displayImage("http://www.service-host.example/zzt/"+entity.get("this_sorticon").toString(), this_sorticon, options);
			
			return convertView; 
		}
	}


}
