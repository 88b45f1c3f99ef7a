/*
 * Shows a grid of categories fetched from a server, each cell with an icon and a name, and opens a
 * map of nearby vendors for the tapped category. A load starts a worker thread that downloads and
 * parses the list in do_getutillist, which also fills hminfo with a page title and a status flag.
 * The rows go back to the main thread in a Message, and the handler copies them into listItem, the
 * same list the grid adapter reads. Two wait layers show the outcome: the full-page one follows
 * hminfo's res_str, and the list one follows whether any rows came back; tapping either reloads.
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

public class P4_btn6main extends Activity {

	private Button return_backBtn;
	
	private TextView show_Title;

	/**
	 * contain_Layout holds the page content and waitting_Layout the full-page wait or failure
	 * view; the handler shows exactly one of them depending on hminfo's res_str.
	 */
	private LinearLayout contain_Layout, waitting_Layout;

	private TextView waitting_text;

	private GifView zz_loading;
	
	// 请求方式
	final static int NEWREFRESH = 2;
	final static int MORELOAD = 3;
	final static int FIRSTLOAD = 1;

	GlobalData gdata;

	/**
	 * Starts as "0", which the title click treats as no logged-in user, and is replaced in
	 * onCreate by the application's user id as a string.
	 */
	String my_uid = "0";
	// 装载数据的适配器
	CommonGridViewAdapter this_gridviewAdapter;
	// 列表元素
	GridView this_gridview;
	
	// 接收成功的列表数据
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	// 接收信息
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	/**
	 * Inner wait layer for the grid alone: the handler shows listcontainer_LinearLayout when
	 * listItem has rows and tipcontainer_LinearLayout when it is empty.
	 */
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn6main);
		// The application object is cast to GlobalData, so the manifest must name GlobalData as
		// the application class or this cast throws ClassCastException.
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish()只完成活动的关闭，activity的销毁是由系统决定的
				finish();
			}
		});

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// The full-page wait view also serves as the failure view, so tapping it resets the
		// animation and text and reloads.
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
				// Empty, "null" and "0" all count as not logged in, so only a toast is shown.
				if (my_uid.equals("") || my_uid.equals("null")
						|| my_uid.equals("0")) {
					Toast.makeText(P4_btn6main.this,
							"登录后点击标题可快速开通服务！", 1000).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(P4_btn6main.this,
							Common_zztpricesublist.class);
					Bundle bundle = new Bundle();
					// The target screen receives a fixed this_sid of "15", whatever the grid
					// holds.
					bundle.putString("this_sid", "15");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		// 提示等待
		// 列表容器
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		// 提示等待内容容器
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		// 等待提示文字
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		// 等待gif加载
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);

		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);

		// Tapping the tip, which the handler shows when a load returns no rows, reloads the same
		// way.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				// 更新数据
				FIRSTLOAD();
			}
		});

		// 列表的创建
		this_gridview = (GridView) findViewById(R.id.this_gridview);
		// The adapter keeps a reference to listItem itself, so the handler must refill this list
		// in place; assigning a new list to the field would leave the grid showing the old one.
		this_gridviewAdapter = new CommonGridViewAdapter(P4_btn6main.this,
				listItem);
		this_gridview.setAdapter(this_gridviewAdapter);

		FIRSTLOAD();

		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 单击回调函数
			// position就是选中条目位置，可以根据位置获取到数据
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 打开附近摊点的地图页面
				String this_sid = ((TextView) view.findViewById(R.id.this_sid))
						.getText().toString();
				// Both values come from the TextViews that getView filled for this cell, so they
				// belong to the row at this position.
				String this_sortname = ((TextView) view.findViewById(R.id.this_sortname))
						.getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn6main.this, Common_mapshow.class);
				Bundle bundle = new Bundle();
				bundle.putString("this_type", "vendor");
				bundle.putString("this_sid", this_sid);
				bundle.putString("show_maptitle", "附近的"+this_sortname+"摊点");
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
	}

	// 请求第一次加载数据
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	// 重新新刷新
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	// 点击更多时触发
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/**
	 * Each call starts its own thread; calls are not serialized, so each thread that finishes
	 * replaces the grid contents with its own result.
	 */
	private void Do_LoadData(final int act) {
		new Thread() {
			@Override
			public void run() {
				ArrayList<HashMap<String, Object>> rows = do_getutillist();

				// Only the rows travel in the message; the handler reads title and status from
				// hminfo, which this thread filled before sending.
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);

				Log.d("Chataty",
						"The worker thread id = "
								+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	/**
	 * Gives the rows in a new list, which the handler puts into listItem, and refills hminfo from
	 * the server. Any JSONException sets res_str to "no" so the handler shows the retry screen.
	 */
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		
		String url = "http://www.maker-site.example/zzt/p4/btn6/php/get_btn6list.php";
		Log.i("getdata url", url);

		FromDbGetJson json = new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();
		json.seturl(url);
		json.setparamenerl(paramap);
		// The returned text is parsed right below; this method is called only from the worker
		// thread in Do_LoadData.
		String result = json.GetJson();
		Log.i("json", result);

		// 本次加载的数据放入新的列表
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		// The local listItem shadows the field of the same name; only the handler writes into the
		// field.
		try {

			// Expected shape: an object whose "lists" and "infos" entries are JSON arrays, read as
			// text and re-parsed; a missing key or malformed text jumps to the catch.
			JSONObject jsonObject = new JSONObject(result);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());

			// Each element becomes one map with the three keys that getView and the item click
			// read; for example, two elements give two grid cells.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));

				listItem.add(map);
			}

			JSONArray infoJsonObject = new JSONArray(info_response);

			// 得到其中一个对象
			JSONObject infoObject = (JSONObject) infoJsonObject
					.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			// Rows parsed before the error are still returned, and title_show keeps the value from
			// an earlier load, if any; res_str "no" makes the handler show the failure view.
			hminfo.put("res_str", "no");
		}
		return listItem;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread constructing the activity, the
	 * main thread, so handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// 得到数据 list
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Clearing before addAll means every message replaces the grid content rather than
			// appending to it.
			listItem.clear();
			listItem.addAll(obj);
			// All three cases do the same work, calling notifyDataSetChanged so the grid redraws
			// from listItem.
			switch (msg.what) {
			case FIRSTLOAD:
				// 处理结果为1，表示加载数据
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case NEWREFRESH:
				// 处理结果为2，表示刷新数据
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case MORELOAD:
				// 处理结果为3，表示加载数据
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			}

			// 最新信息发送完成以后，更新最新的信息。
			// 判断列表的情况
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

			// Only "yes" shows the content; any other value, including the "no" set on a parse
			// error, shows the failure view with retry text.
			if (hminfo.get("res_str").equals("yes")) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 自定义适配器
	 */
	public class CommonGridViewAdapter extends BaseAdapter {

		private Context ctx;
		private ArrayList<HashMap<String, Object>> coll = new ArrayList<HashMap<String, Object>>();
		private LayoutInflater mInflater;

		/**
		 * ImageLoader is a process-wide singleton, and init runs with a default configuration each
		 * time an adapter is built.
		 */
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll2) {
			ctx = context;
			this.coll = coll2;
			mInflater = LayoutInflater.from(context);

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// Shows a placeholder while loading, a fallback image for an empty URI or a failed
			// load, caches in memory and on disk, honors EXIF orientation and rounds corners with
			// a 20-pixel radius.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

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
			// A cell is inflated only when the grid has none to recycle; every field is rewritten
			// below, so no values from an earlier row remain.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn6mainlistitem,
						null);
			}

			ImageView this_sorticon = (ImageView) convertView
					.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView
					.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView
					.findViewById(R.id.this_sid);

			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());

			// The icon URL is a fixed site prefix joined with the row's this_sorticon path, loaded
			// asynchronously into the cell with the options above.
			imageLoader.displayImage(
					"http://www.maker-site.example/zzt/"
							+ entity.get("this_sorticon").toString(),
					this_sorticon, options);
			return convertView;
		}
	}

}
