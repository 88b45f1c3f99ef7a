/*
 * Subcategory grid for the category passed as the "novel_sid" extra. Each load runs on a new
 * worker thread: do_getutillist fetches JSON for that id and clears and refills the shared
 * listItem and the hminfo map. The worker then posts a message to the handler on the main thread.
 * The handler refreshes the adapter, chooses between the grid and an empty tip, sets the title,
 * and shows either the content or a failure panel based on hminfo's "res_str". The adapter reads
 * listItem directly, and tapping a cell opens P4_btn1306result with that cell's id as
 * "novel_ssid".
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

public class P4_btn1306subsorts extends Activity {

	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private LinearLayout contain_Layout;

	/**
	 * Row data shared by the loader and the adapter; each row holds the three string keys
	 * this_sorticon, this_sortname and this_sid.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	static final int FIRSTLOAD = 1; // First load
	static final int NEWREFRESH = 2; // Refresh
	static final int MORELOAD = 3;// Load more

	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;

	CommonGridViewAdapter this_gridviewAdapter;
	GridView this_gridview;

	// 访问其他页面的参数
	String novel_sid;

	private TextView show_Title;
	private Button return_backBtn;

	/**
	 * Page-level values from the last load: "title_show" and "res_str", where "yes" means the load
	 * succeeded.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and can update views that the worker thread must not touch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			ArrayList<HashMap<String, Object>> objs = (ArrayList<HashMap<String, Object>>) msg.obj;

			// All three cases do the same thing: tell the grid its data changed.
			switch (msg.what) {

			case FIRSTLOAD:

				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();

				break;

			case NEWREFRESH: // 下拉刷新

				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;

			case MORELOAD:

				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;

			}

			// An empty result still counts as success; the content then shows the smiley tip
			// instead of the grid.
			if (listItem.size() == 0) {

				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");

			} else {

				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);

			}

			// 显示标题
			show_Title.setText(hminfo.get("title_show"));

			// Whenever a message arrives, do_getutillist has already set res_str, either from the
			// response or as "no" in its catch block.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.p4_btn1306subsorts);

		// 得到传过来的值
		Bundle bundle = this.getIntent().getExtras();
		novel_sid = bundle.getString("novel_sid");

		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		zz_loading = (GifView) this.findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) this.findViewById(R.id.contain_Layout);

		waitting_Layout = (LinearLayout) this.findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) this.findViewById(R.id.waitting_text);

		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure this panel acts as the retry button.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");

				FIRSTLOAD();

			}
		});

		show_Title = (TextView) this.findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);

				FIRSTLOAD();

			}
		});

		// 初始化4个布局组件
		listcontainer_LinearLayout = (LinearLayout) this.findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) this.findViewById(R.id.tipcontainer_LinearLayout);

		loading_tip = (TextView) this.findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");

		list_loading = (GifView) this.findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);

		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// The tip area also retries, which covers the empty-result case.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);

				FIRSTLOAD();

			}
		});

		this_gridview = (GridView) this.findViewById(R.id.this_gridview);
		// The adapter holds this same listItem instance, so refills by do_getutillist appear after
		// notifyDataSetChanged without passing the list again.
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);

		this_gridview.setAdapter(this_gridviewAdapter);

		FIRSTLOAD();

		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 得到其sid
				TextView this_sid = (TextView) view.findViewById(R.id.this_sid);
				// The id is read from the cell's this_sid text view, which getView fills for each
				// row.
				String novel_ssid = this_sid.getText().toString();

				// 动作开始
				Intent intent = new Intent();
				intent.setClass(P4_btn1306subsorts.this, P4_btn1306result.class);
				Bundle bundle = new Bundle();
				bundle.putString("novel_ssid", novel_ssid);// 把一些参数或其它信息装进事件

				intent.putExtras(bundle);
				// 打开新的Activity
				startActivity(intent);

			}
		});

	}

	// 首次加载
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	// 重读页面
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	// 加载更多
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/*
	 * 开启子线程的方式
	 */
	private void Do_LoadData(final int lastItemVisibleFlag) {

		// Network work runs off the main thread; results reach the UI only through the handler
		// message.
		new Thread() {
			@Override
			public void run() {

				do_getutillist();
				Message msg = new Message();
				msg.what = FIRSTLOAD;

				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
				super.run();
			}

		}.start();

	}

	/*
	 * 得到数据
	 */
	private synchronized void do_getutillist() {

		// 数据链接
		String url = "http://www.app-server.example/app/p4/btn1/p4_btn13/php/get_1306sublist.php";

		// The method is synchronized on the activity, so two loads, such as from repeated retry
		// taps, cannot clear and fill listItem at the same time.
		Log.i("getdata url", url);

		// 开始利用框架调用数据
		FromDbGetJson json = new FromDbGetJson();
		Map paramap = new HashMap();

		// The category id is the only request parameter.
		paramap.put("novel_sid", novel_sid);

		// 开始准备传递参数
		json.seturl(url);
		json.setparamenerl(paramap);

		// 获取JSON结构
		String result = json.GetJson();
		Log.i("json", result);

		// 每次查询,都重清内存,
		listItem.clear();

		// Rows are cleared before parsing, so a failed parse keeps only the rows read before the
		// error. With three rows where the second lacks "this_sid", one row remains and res_str
		// becomes "no".
		try {

			// 解析配置信息
			JSONObject jsonObject = new JSONObject(result);
			// getString returns the nested array's JSON text, which is parsed again below.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			// listItem
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());

			for (int i = 0; i < listJsonArray.length(); i++) {

				// 逐条解析
				JSONObject myjObject = listJsonArray.getJSONObject(i);

				// 逐条放入数组
				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));

				listItem.add(map);// 添加到数组

			}

			// 解析页面配置信息
			JSONArray infoJsonArray = new JSONArray(info_response);
			// 逐条解析
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			// Only the first object of "infos" is read; a missing key jumps to the catch.
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();

			// Marks the load as failed so the handler shows the failure panel.
			hminfo.put("res_str", "no");
		}

	}

	/*
	 * CommonGridViewAdapter类是内部类 GridView的数据适配器类
	 */
	public class CommonGridViewAdapter extends BaseAdapter {

		// 定义Context
		private Context ctx;
		/**
		 * Holds the activity's listItem itself, not a copy.
		 */
		private ArrayList<HashMap<String, Object>> coll; // 内容值键对

		private LayoutInflater mInflater;
		DisplayImageOptions options;
		public ImageLoader imageLoader;

		public CommonGridViewAdapter(Context context, ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;

			mInflater = LayoutInflater.from(context);

			imageLoader = ImageLoader.getInstance();
			// The shared loader is initialised here. The options below set a waiting image while
			// loading, a fallback image for empty or failed URLs, memory and disk caching, EXIF
			// orientation and corners rounded with radius 20.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// 显示图像配置
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting).showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail).cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();

		}

		public int getCount() {
			return coll.size();
		}

		public Object getItem(int position) {
			return coll.get(position);
		}

		public long getItemId(int position) {
			// Positions double as ids.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			HashMap<String, Object> entity = coll.get(position);

			View v = convertView;
			// Recycled cells are reused, and every field is written below, so a reused cell never
			// keeps another row's text or icon.
			if (v == null) {
				v = mInflater.inflate(R.layout.p4_btn1306subsortslistitem, null);

			}

			// 初始化各个组件
			ImageView this_sorticon = (ImageView) v.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) v.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) v.findViewById(R.id.this_sid);

			// 得到各个属性值
			this_sortname.setText(entity.get("this_sortname").toString());
			// The click listener reads this text back as the row id, so it must be set on every
			// call. The icon path that follows is relative and gets the server's app prefix.
			this_sid.setText(entity.get("this_sid").toString());

			// 每次都需要更新显示图标
			imageLoader.displayImage("http://www.app-server.example/app/" + entity.get("this_sorticon").toString(),
					this_sorticon, options);

			return v;

		}
	}

}
