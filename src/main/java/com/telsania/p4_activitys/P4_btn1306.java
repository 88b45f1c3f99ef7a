/*
 * Shows a grid of categories fetched from a server, where tapping a cell opens a sub-category
 * screen for that cell's id. A worker thread downloads the JSON, parses it into row maps and fills
 * the shared info map, then posts the rows to a main-thread handler. The handler copies the rows
 * into the list the grid adapter reads and picks which panels to show. A whole-screen waiting
 * panel covers the content until the server reports success, and a smaller tip panel covers the
 * grid while it is empty. Tapping either panel or the title starts the same load again.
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

/**
 * Screen controller: wires up the views, starts the first load, and routes grid taps to the
 * sub-category screen.
 */
public class P4_btn1306 extends Activity {
	
	private GifView zz_loading;
	/**
	 * contain_Layout holds the real content; waitting_Layout replaces it during a load or after a
	 * failure, and only one of the two is visible at a time.
	 */
	private LinearLayout contain_Layout, waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
	private Button return_backBtn;	

	/**
	 * The inner pair for the grid: listcontainer_LinearLayout shows the rows,
	 * tipcontainer_LinearLayout shows a loading or empty message instead.
	 */
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;	
	private TextView loading_tip;
	private GifView list_loading;	
	
	/**
	 * Load kinds passed to Do_LoadData; the handler's switch treats all three alike.
	 */
	static final int FIRSTLOAD = 1, NEWREFRESH = 2, MORELOAD = 3;
	
	/**
	 * The same list object is given to the adapter, so it must be changed in place (clear and
	 * addAll), never reassigned.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();	
	/**
	 * Filled by the worker thread with "title_show" and "res_str" and read by the handler after
	 * the message arrives.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	
	
	/**
	 * Both loading panels start visible and the content hidden, so nothing shows until the first
	 * handler message decides the layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1306);
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zz_loading= (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		// 显示正在加载动画
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);		
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the failure panel resets its animation and text and fetches again; the panel
		// stays visible until the handler sees "yes".
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});		
		
		// 展示标题，点击可刷新
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Unlike the panel retry, this also hides the content first, because the title is tappable
		// while the content is showing.
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);		
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			};
		});
		
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		// 显示正在加载动画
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
		// The adapter is bound before FIRSTLOAD so the handler's notifyDataSetChanged always has a
		// grid to refresh.
		this_gridviewAdapter = new CommonGridViewAdapter(P4_btn1306.this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		
		
		
		FIRSTLOAD();
		
		
		// The sid comes from the hidden this_sid TextView inside the tapped cell, not from
		// listItem, so it relies on getView having set that text.
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView this_sid = (TextView) view.findViewById(R.id.this_sid);
				String novel_sid =this_sid.getText().toString();
				Intent this_homeIntent = new Intent();
				this_homeIntent.setClass(P4_btn1306.this, P4_btn1306subsorts.class);
				Bundle this_bundle = new Bundle();
				this_bundle.putString("novel_sid", novel_sid);
				this_homeIntent.putExtras(this_bundle);
				P4_btn1306.this.startActivity(this_homeIntent);
				
			}
		});
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; msg.obj must be
	 * the row list built by do_getutillist.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The old rows are dropped before the new ones are added, so a reload replaces the
			// grid rather than adding to it.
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
			}
			// An empty result shows the tip panel with a sun-face image and a no-data message
			// instead of an empty grid.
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
			// Any value other than "yes", including the "no" written on a parse error, shows the
			// failure panel even when rows were parsed.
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
	 * Runs the blocking network fetch off the main thread and hands the result to the handler; a
	 * new thread is started on every call.
	 */
	private void Do_LoadData(final int msgWhat) {
		Thread clientThread = new Thread() {
			public void run() {
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
				super.run();
			}
		};
		clientThread.start();
	}
	
	

	/**
	 * Runs on the worker thread, and the network call blocks it. It sends an empty parameter map
	 * and expects a JSON object with "lists" and "infos".
	 */
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		String url = "http://app.example/app/p4/btn1/p4_btn13/php/get_1306list.php";
		Log.i("getdata url", url);
		FromDbGetJson loginobj = new FromDbGetJson();
		Map paramap = new HashMap<String, String>();
		loginobj.seturl(url);
		loginobj.setparamenerl(paramap);
		String result = loginobj.GetJson();
		Log.i("json", result);
		// A new list each load, so a reload replaces the entries rather than appending. If
		// parsing fails partway, entries added before the error remain.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Both fields are read as strings and parsed again as arrays below, so the server may
			// send either an array or text holding an array.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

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
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of "infos" is used; if the array is empty this throws, and
			// the catch marks the load as failed.
			JSONObject myjObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", myjObject.getString("title_show"));
			hminfo.put("res_str", myjObject.getString("res_str"));
		} catch (JSONException e) {
				e.printStackTrace();
				// Only res_str is overwritten here, so title_show keeps its value from an earlier
				// successful load, or stays null if none succeeded.
				hminfo.put("res_str", "no");
		}
		return listItem;
	}	

	/**
	 * Turns each row map into a grid cell with an icon, a name and a hidden sid, reading straight
	 * from the activity's listItem.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> coll;
		private Context ctx;

		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public CommonGridViewAdapter(Context context, ArrayList<HashMap<String, Object>> coll) {
			this.ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);

			imageLoader = ImageLoader.getInstance();
			// The image loader is a shared instance that is initialised again each time an adapter
			// is built.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Shows the waiting image while loading and a fallback image for an empty or failed
			// link, caches in memory and on disk, and rounds corners with a radius of 20.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zz_waitting)// 加载中显示此图片
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)// 链接地址为空会出现此图片
					.showImageOnFail(R.drawable.zzt_gridcommononfail).cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();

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
			// Rows have no stable id of their own, so the position is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			// Recycled cells are reused as they are and only their three child views are looked up
			// again, so every field must be set below to overwrite the old row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn1306listitem, null);
			}
			ImageView this_sorticon = (ImageView) convertView.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView.findViewById(R.id.this_sid);
						
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			
			// this_sorticon holds a path relative to the server root; for example "img/a.png"
			// loads from the app path plus "img/a.png".
			imageLoader.displayImage("http://app.example/app/" + entity.get("this_sorticon").toString(), this_sorticon, options);// 通过图片的地址显示图片

			return convertView;
		}
	}
}
