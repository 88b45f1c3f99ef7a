/*
 * Shows a grid of categories fetched as JSON from a server, and opens a map screen for the one
 * tapped. onCreate binds the views, shows two waiting panels and calls FIRSTLOAD, which runs
 * do_getutillist on a new thread. The rows reach the main-thread handler inside a Message, while
 * the title text and the "yes"/"no" result pass through the shared hminfo map. The handler refills
 * listItem, the list the grid adapter reads, then chooses between the content, an empty tip and a
 * failure panel. Tapping either waiting panel, or the title while not logged in, repeats the load.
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

public class P4_btn26 extends Activity {

	// 列表信息容器
	LinearLayout listcontainer_LinearLayout;
	/**
	 * Panel shown in place of the grid while rows load or when none arrive; the handler keeps
	 * exactly one of this and listcontainer_LinearLayout visible.
	 */
	LinearLayout tipcontainer_LinearLayout;
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;

	// 全局变量
	GlobalData gdata;
	/**
	 * The title click treats "", "null" and "0" as not logged in.
	 */
	String my_uid = "0";

	// 声明组件
	private LinearLayout contain_Layout;
	/**
	 * Page-level pair: waitting_Layout carries the loading gif and, on failure, the retry text;
	 * contain_Layout appears only after the handler sees res_str "yes".
	 */
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;

	private Button return_backBtn;

	private TextView show_Title;
	// 列表动画组件
	private GifView list_loading;
	private TextView loading_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn26);

		gdata = (GlobalData) getApplicationContext();
		// Assigned only here, so a login made while this activity lives is not seen until it is
		// recreated.
		my_uid = gdata.getuid() + "";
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
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				// The panel stays up during the retry; only the handler hides it.
				FIRSTLOAD();
			}
		});
		this.show_Title = (TextView) findViewById(R.id.show_Title);
		this.show_Title.setOnClickListener(new View.OnClickListener() {
			// 用户点击抬头快捷编辑自己的发布信息
			@Override
			public void onClick(View v) {
				// Logged-in users go straight to the publish list; everyone else gets a toast and
				// a fresh load.
				if (!my_uid.equals("") && !my_uid.equals("null")
						&& !my_uid.equals("0")) {
					Intent intent = new Intent();
					intent.setClass(P4_btn26.this,
							P3_fsetting_setfreepublishcommonlist.class);
					Bundle bundle = new Bundle();
					bundle.putString("its_sid", "5");
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(P4_btn26.this, "登录后点击标题可快速发布信息！", 1000)
							.show();
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}

			}
		});

		// 列表动画组件绑定
		this.listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		this.tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		this.loading_tip = (TextView) findViewById(R.id.loading_tip);
		this.loading_tip.setText("正在获取数据……");
		this.list_loading = (GifView) findViewById(R.id.list_loading);
		this.list_loading.setMovieResource(R.drawable.zz_waitting);
		// The grid stays hidden until the handler finds at least one row.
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
		this.this_gridview = (GridView) findViewById(R.id.this_gridview);
		// The adapter keeps this very list object, so the handler must change it in place with
		// clear and addAll; assigning a new list to listItem would leave the grid showing stale
		// rows.
		this_gridviewAdapter = new CommonGridViewAdapter(P4_btn26.this,
				listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		// The result is handled on the main thread only after onCreate returns, so the item
		// listener below is set before any row can be shown.
		FIRSTLOAD();
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The sid and name are read back from the row views that getView filled, not from
				// listItem.
				String this_sid = ((TextView) view
						.findViewById(R.id.this_sid)).getText().toString();
				String this_sortname = ((TextView) view
						.findViewById(R.id.this_sortname)).getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn26.this, Common_mapshow.class);
				Bundle bundle = new Bundle();
				bundle.putString("this_type", "free");
				bundle.putString("this_sid", this_sid);
				// A sort name "X" gives the map title "附近的X".
				bundle.putString("show_maptitle", "附近的" + this_sortname);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	// 抬头信息hminfo
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	// 页面列表信息listItem
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	// 相关线程进行调用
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
	 * Message codes for msg.what; Do_LoadData always sends FIRSTLOAD, whatever iAction it
	 * receives.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	// 处理数据加载回调
	private Handler handler = new Handler() {
		// Created during field initialisation on the main thread, so handleMessage runs there and
		// may touch views.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> lst = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Cleared and refilled in place to keep the object the adapter holds.
			listItem.clear();
			listItem.addAll(lst);
			switch (msg.what) {
			case FIRSTLOAD:
				System.out.println("成功回调函数");

				P4_btn26.this.this_gridviewAdapter.notifyDataSetChanged();
				break;
			case NEWREFRESH:
				System.out.println("成功回调函数");

				P4_btn26.this.this_gridviewAdapter.notifyDataSetChanged();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");

				P4_btn26.this.this_gridviewAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// An empty "lists" array, or a parse failure before the first row, gives size 0: the
			// sun-face gif and the no-data tip replace the grid.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				P4_btn26.this.listcontainer_LinearLayout.setVisibility(View.GONE);
				P4_btn26.this.tipcontainer_LinearLayout
						.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				P4_btn26.this.listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				P4_btn26.this.tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			// 处理抬头提示信息
			P4_btn26.this.show_Title.setText(hminfo.get("title_show"));
			// hminfo was written on the worker thread before sendMessage, so the values here
			// belong to this message's fetch.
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

	// 新开线程加载数据
	private void Do_LoadData(final int iAction) {
		// Each call starts its own thread; if several run at once, the grid reflects whichever
		// message the handler processes last.
		new Thread() {
			public void run() {
				// 首次加载抬头
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				// With no Runnable target, Thread.run does nothing here.
				super.run();
			}
		}.start();
	}

	// 获取home基本数据资料
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		String url = "http://www.app-server.example/zzt/p4/btn2/p4_btn26/php/get_btn26list.php";// 设置请求URL

		Log.i("getdata url", url);
		String result;// 返回请求的的JSON
		FromDbGetJson json = new FromDbGetJson();
		// The request is sent with an empty parameter map.
		Map paramap = new HashMap();
		json.seturl(url);
		json.setparamenerl(paramap);
		result = json.GetJson();
		Log.i("json", result);

		// Rows go into a new list; the handler puts them into the list the grid adapter holds, on
		// the UI thread, and the grid shows them once it calls notifyDataSetChanged.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			// Expects an object whose "lists" and "infos" hold arrays; getString returns each
			// array's JSON text, which is parsed again below.
			JSONObject jsonObject = new JSONObject(result);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);

			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// Each element must carry all three keys; a missing one throws, jumps to the catch and
			// returns only the rows built before it.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);

				// 子列表
				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));

				listItem.add(map);
			}

			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first info object is read; an empty "infos" array throws and ends in
			// res_str "no".
			JSONObject oneinfoJsonObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", oneinfoJsonObject.getString("title_show"));
			hminfo.put("res_str", oneinfoJsonObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			// Only res_str is reset, so any earlier title_show stays and the title keeps its
			// previous text.
			hminfo.put("res_str", "no");
		}
		return listItem;
	}

	// 自定义适配器
	public class CommonGridViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		/**
		 * The same list object the activity passes in, shared with the handler.
		 */
		private ArrayList<HashMap<String, Object>> coll;
		private Context ctx;
		DisplayImageOptions options;
		public ImageLoader imageLoader;

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			// 图片异步加载
			imageLoader = ImageLoader.getInstance();
			// Initialises the shared ImageLoader singleton each time an adapter is built.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Shows the waiting gif while loading and the grid fail image for an empty URI or a
			// failed load, caches in memory and on disc, and rounds corners with radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail)
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();

		}

		@Override
		public int getCount() {
			// Follows coll directly, so after the handler's clear and addAll, notifyDataSetChanged
			// redraws with the new size.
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

			// 浏览项目
			if (convertView == null) {
				// Inflate only when no recycled view is offered; the name, sid and icon are all
				// rewritten below, so a reused row carries nothing from its previous position.
				convertView = mInflater
						.inflate(R.layout.p4_btn26listitem, null);

			}

			ImageView this_sorticon = (ImageView) convertView
					.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView
					.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView.findViewById(R.id.this_sid);

			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());

			//异步载入图片
			imageLoader.displayImage(("http://www.app-server.example/zzt/" + entity
					.get("this_sorticon").toString()), this_sorticon, options);
			return convertView;
		}

	}

}
