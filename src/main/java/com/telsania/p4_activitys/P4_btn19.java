/*
 * Shows a grid of categories fetched from a server and opens a map screen for the category tapped.
 * onCreate shows waiting panels and starts a worker thread that refills the shared listItem and
 * hminfo from a JSON response. The worker then posts a message to a main-thread Handler, which
 * refreshes the adapter and switches between the content, empty and failure panels. A tapped
 * cell's sid and name are read back from hidden text views that CommonGridViewAdapter filled from
 * the same list entry. Tapping the title opens a service screen when a user id is present, and
 * reloads otherwise.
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

/**
 * Two pairs of panels are toggled: contain_Layout/waitting_Layout cover the whole screen, and
 * listcontainer/tipcontainer cover only the grid area.
 */
public class P4_btn19 extends Activity {
	LinearLayout listcontainer_LinearLayout;
	CommonGridViewAdapter this_gridviewAdapter;
	GridView this_gridview;
	/**
	 * The global uid as a string; "0", empty or "null" all count as not logged in in the title
	 * click check.
	 */
	String my_uid = "0";
	GlobalData gdata;
	
	
	/**
	 * The adapter holds this same list, so clearing and refilling it here is what the grid shows
	 * after notifyDataSetChanged; each map has the keys this_sorticon, this_sortname and this_sid.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Filled from the first element of "infos": title_show becomes the title text, and res_str
	 * decides whether the content panel or the failure panel is shown.
	 */
	private HashMap<String,String> hminfo = new HashMap<String,String>();
	private TextView loading_tip,show_Title;
	private Button return_backBtn;
	private GifView zz_loading,list_loading;
	private LinearLayout contain_Layout,waitting_Layout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView waitting_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn19);
		//获得全局变量    	
		gdata=(GlobalData)getApplicationContext();
		// Concatenating with "" turns a null uid into "null", which is one of the values the title
		// click treats as logged out.
		my_uid = gdata.getuid()+"";
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure this panel shows the failure image, so a tap resets it to the spinner
		// before fetching again.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no usable uid the title only shows a hint and reloads instead of opening
				// the service list.
				if(my_uid.equals("0") || my_uid.equals("") ||my_uid.equals("null") ){
					Toast.makeText(P4_btn19.this, "登录后点击标题可快速开通服务！", 1000).show();
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}else{
					Intent intent = new Intent();
					intent.setClass(P4_btn19.this,Common_zztpricesublist.class);
					Bundle bundle = new Bundle();
					//点击标题开通服务  传服务的编号
					bundle.putString("this_sid", "4");//类型为酒店的传4
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		//通用后头部分 布局控件
		listcontainer_LinearLayout = (LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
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

		this_gridview = (GridView) findViewById(R.id.this_gridview);
		// The adapter is given listItem itself, so no copy has to be synced after each load.
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		//启动第一次加载
		FIRSTLOAD();
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// These text views were filled by getView from the tapped entry, so ssid and
				// ssname match that entry's this_sid and this_sortname.
				TextView this_sid = (TextView) view.findViewById(R.id.this_sid);
				String ssid = this_sid.getText().toString();
				TextView this_sortname = (TextView) view.findViewById(R.id.this_sortname);
				String ssname = this_sortname.getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn19.this,Common_mapshow.class);
				Bundle bundle = new Bundle();
				bundle.putString("this_type", "hotel");
				bundle.putString("this_sid", ssid);
				bundle.putString("show_maptitle", "附近的"+ssname);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
	}

	// 获取首次
	static final int FIRSTLOAD = 1;

	// 下拉刷新
	static final int NEWREFRESH = 2;

	// 上拉加载
	static final int MORELOAD = 3;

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
	 * The fetch runs on a new thread because Android forbids network access on the main thread.
	 * The lock on listItem is held while do_getutillist clears and refills it, and the UI update
	 * is left to the handler.
	 */
	private void Do_LoadData(int step) {
		new Thread() {
			public void run() {
				synchronized (listItem) {
					do_getutillist();
				}
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	/**
	 * The Handler is created while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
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
			// An empty result shows the sun-face image and a no-data text in the grid area; the
			// tip panel stays clickable, so a tap retries.
			if(listItem.size() == 0){
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			//开放info
			show_Title.setText(hminfo.get("title_show"));
			// Only the exact value "yes" shows the content. For example, a JSON error sets res_str
			// to "no", so the failure panel with its retry text appears even if some items were
			// already added.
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
	/**
	 * Posts an empty parameter map to a fixed URL through FromDbGetJson. It expects an object
	 * whose "lists" and "infos" values are JSON arrays; each is read as a string and parsed again.
	 */
	private void do_getutillist() {
		String url = "http://www.placefinder.example/app/p4/btn1/p4_btn19/php/get_btn19list.php";
		Log.i("getdata url", url);
		FromDbGetJson json=new FromDbGetJson();//实例化解析工具类
		Map paramap = new HashMap();
		json.seturl(url);
		json.setparamenerl(paramap);
		String result =  json.GetJson();
		Log.i("json", result);

		// The list is cleared before parsing, so a failed parse leaves it empty or partly filled.
		// For example, if the third item lacks this_sid, the first two entries remain.
		listItem.clear();
		try {
			JSONObject jsonObject = new JSONObject(result);			
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			// Every item must carry all three keys, or getString throws and the loop stops at that
			// item.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
			}
			//获取详细信息
			JSONArray infoJsonArray = new JSONArray(info_response);			
			// Only the first info element is used; an empty infos array throws JSONException,
			// which sets res_str to "no".
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str","no");
		}
	}

	/**
	 * Binds each map in coll to a grid cell holding an icon, a visible name and a sid text view;
	 * the item click listener reads that sid back.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx;
		public ImageLoader imageLoader;
		private LayoutInflater mInflater;
		DisplayImageOptions options; // DisplayImageOption是用于设置图片显示的类

		private ArrayList<HashMap<String, Object>> coll;

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			this.ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			// ImageLoader is a process-wide singleton, so the configuration set here applies to
			// every user of it.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					// 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.zzt_gridcommononfail)
					// 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true)
					// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)
					// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)
					// 是否考虑图片的EXIF参数（旋转，水平翻转）
					.displayer(new RoundedBitmapDisplayer(20)) // 圆角显示
					.build(); // 创建配置过得DisplayImageOption对象
		}

		@Override
		public int getCount() {
			return coll.size();
		}

		public Object getItem(int position) {
			return coll.get(position);
		}

		/**
		 * The position doubles as the id, since the maps carry no numeric id.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled cells are reused when given, and their child views are looked up on each call,
		 * so every field is set again for the new position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn19listitem, null);
			}
			ImageView this_sorticon = (ImageView) convertView
					.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView
					.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView
					.findViewById(R.id.this_sid);
			// 设置名字
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());

			// The server's this_sorticon is a relative path appended to a fixed base. The options
			// show the waiting image while it loads and the fallback image for an empty URI or a
			// failed load.
			imageLoader.displayImage(
					"http://www.placefinder.example/app/" + entity.get("this_sorticon").toString(),
					this_sorticon,options);

			return convertView;
		}

	}
}
