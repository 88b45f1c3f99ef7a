/*
 * Shows a grid of categories fetched as JSON from a server, each with an icon, a name and an id,
 * and opens a detail screen for the tapped one. onCreate wires the views and starts a load.
 * Do_LoadData runs do_getutillist on a worker thread, which refills the shared listItem and hminfo
 * and then posts a message. Its handler, on the UI thread, refreshes the adapter and switches
 * between the grid, a no-data tip and a failure prompt. The adapter reads the same listItem
 * object, so refilling it and calling notifyDataSetChanged is what redraws the grid.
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

public class P4_btn1307 extends Activity {
	private Button return_backBtn;
	private TextView show_Title;
	/**
	 * There are two nested loading layers: waitting_Layout stands in for the whole contain_Layout
	 * until the server answers, while tipcontainer_LinearLayout stands in for the grid area while
	 * loading or when the list is empty.
	 */
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private LinearLayout contain_Layout, waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private GifView list_loading;
	private TextView loading_tip;

	/**
	 * Each row holds the keys this_sorticon, this_sortname and this_sid. The adapter holds this
	 * same list, and the worker thread clears and refills it while holding its monitor.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds title_show and res_str from the last response; res_str is set to "no" when the reply
	 * can't be parsed.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1307);

		// 顶部导航条
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				P4_btn1307.this.finish();
			}
		});

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		// 设置gif文件资源
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// This layer shows a failure message after a failed load, so a tap here retries; it is
		// already visible then, hence no visibility change.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// The title doubles as a refresh control: it hides the content behind the waiting layer
		// before reloading, and the handler reveals it again on success.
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

		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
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
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);

		// The adapter must be attached before this call because the handler calls
		// notifyDataSetChanged on it once the data arrives.
		FIRSTLOAD();

		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id is read from the cell's this_sid TextView, which getView fills, rather
				// than looked up by position, and is passed on as joke_sid.
				String joke_sid =((TextView) view.findViewById(R.id.this_sid)).getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn1307.this, P4_btn1307result.class);
				Bundle bundle = new Bundle();
				bundle.putString("joke_sid", joke_sid);
				intent.putExtras(bundle);
				P4_btn1307.this.startActivity(intent);
			}
		});
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			switch (msg.what) {
			case FIRSTLOAD:
				System.out.println("成功回调函数");
				P4_btn1307.this.this_gridviewAdapter.notifyDataSetChanged();
				break;
			case NEWREFRESH:
				System.out.println("成功回调函数");
				P4_btn1307.this.this_gridviewAdapter.notifyDataSetChanged();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				P4_btn1307.this.this_gridviewAdapter.notifyDataSetChanged();
				break;
			}
			// An empty list, whether from an empty reply or a parse failure before any row was
			// added, shows a sun face and a no-data tip in place of the grid.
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

			// res_str decides the outer layer: a reply with two rows and res_str "yes" shows the
			// grid; any other value, including the "no" set on a parse failure, shows the failure
			// gif with a tap-to-retry prompt.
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
	 * Message codes for the handler; the same names are reused for the private methods below that
	 * start each kind of load.
	 */
	static final int FIRSTLOAD = 1; // 标记为1
	static final int NEWREFRESH = 2; // 标记为2
	static final int MORELOAD = 3; // 标记为3

	private void FIRSTLOAD() {
		Do_LoadData(P4_btn1307.FIRSTLOAD);
	}

	private void NEWREFRESH() {
		Do_LoadData(P4_btn1307.NEWREFRESH);
	}

	private void MORELOAD() {
		Do_LoadData(P4_btn1307.MORELOAD);
	}

	/**
	 * Runs the fetch off the UI thread because it does network I/O, and hands control back through
	 * handler because views may only be touched on the UI thread.
	 */
	private void Do_LoadData(final int what) {

		Thread workerThread = new Thread() {
			public void run() {
				// Holding listItem's monitor keeps two overlapping loads, such as a quick double
				// tap on the retry layer, from clearing and adding to the list at the same time.
				synchronized (listItem) {
					do_getutillist();
				}

				Message msg = new Message();
				msg.what = FIRSTLOAD;
				handler.sendMessage(msg);

				Log.d("Chataty", "The worker thread id = " + currentThread().getId() + "/n");

				super.run();
			};
		};
		workerThread.start();
	}

	private void do_getutillist() {
		String url = "http://www.app-host.example/zzt/p4/btn1/p4_btn13/php/get_1307list.php";// 从服务器获取后台数据URL
		Log.i("getdata url", url);

		FromDbGetJson json = new FromDbGetJson();
		// No request parameters are sent; the map stays empty.
		Map<String, String> paramap = new HashMap<String, String>();
		json.seturl(url);
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);
		// The list is cleared before parsing, so a failed parse leaves only the rows added before
		// the error.
		listItem.clear();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Both fields are read as text and parsed again as arrays, so the reply must be an
			// object with lists and infos keys whose values are JSON arrays.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {

				JSONObject myjObject = listJsonArray.getJSONObject(i);

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first infos element is used. An empty infos array throws here and ends in
			// the catch, which marks the load as failed.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {

			// Any missing key or malformed JSON lands here and sets res_str to "no", which the
			// handler shows as a failure; title_show keeps its previous value.
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}
	}

	/**
	 * gridview Adapter 添加数据刷新时将数据在里面更新
	 */

	public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx;
		private ArrayList<HashMap<String, Object>> coll;
		private LayoutInflater mInflater;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		/**
		 * coll is the activity's own listItem, not a copy, so later changes to it appear after
		 * notifyDataSetChanged.
		 */
		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			// 图片加载配置
			imageLoader = ImageLoader.getInstance();
			// ImageLoader is a process-wide singleton, configured here with the library's
			// defaults.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Icons show the waiting gif while loading and a fallback image when the path is empty
			// or the download fails. They are cached in memory and on disk and drawn with corners
			// rounded by 20 pixels.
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

		public Object getItem(int position) {
			return coll.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			// Recycled cells are reused as they are; only their contents are overwritten below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn1307listitem,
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
			// this_sorticon holds a path relative to the server's zzt folder, which is appended to
			// a fixed host prefix to form the image address.
			imageLoader.displayImage("http://www.app-host.example/zzt/"
					+ entity.get("this_sorticon").toString(), this_sorticon,
					options);
			return convertView;
		}
	}
}
