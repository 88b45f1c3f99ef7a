/*
 * Shows a grid of categories fetched from a server as JSON, and opens a list screen for the
 * category the user taps, passing its sid. onCreate wires the views and starts the first load.
 * Do_LoadData runs the synchronized do_getutillist on a worker thread, which refills the shared
 * listItem list and hminfo map, then posts a message to handler on the main thread. The handler
 * refreshes the adapter and uses the row count and hminfo's res_str to choose between the grid, an
 * empty-list tip and a retry screen. Tapping the title, the retry screen or the tip reloads
 * everything.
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

public class P4_btn210 extends Activity {
	/**
	 * Message codes for handler; all three branches of its switch only refresh the adapter.
	 */
	static final int FIRSTLOAD = 1; // 初始刷新
	static final int NEWREFRESH = 2; // 顶部刷新
	static final int MORELOAD = 3; // 更多

	/**
	 * Full-screen wait animation, replaced by the failure image when a load does not report
	 * res_str "yes".
	 */
	private GifView zz_loading;// 等待动画资源
	/**
	 * Animation in the tip area, replaced by the sun-face image when a load returns no rows.
	 */
	private GifView list_loading;// 加载资源

	private Button return_backBtn;
	private TextView show_Title;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView loading_tip;

	/**
	 * The grid container and the tip container are toggled as a pair; each handler pass leaves
	 * exactly one of them visible.
	 */
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	/**
	 * Filled on the worker thread and read by the adapter on the main thread; the adapter holds
	 * this instance, so refills must happen in place.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	/**
	 * Results of the last load: title_show for the title bar and res_str, where only "yes" counts
	 * as success; the JSON error path stores "no".
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p4_btn210);
		/** 标题 **/
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				P4_btn210.this.finish();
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
		// Retry from the failure screen: the wait layout is already showing in that state, so only
		// its image and text are reset.
		waitting_Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// A title tap hides the content and shows the wait screen before reloading, so the user
		// sees the fetch in progress.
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

		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);

		// The grid is hidden until the handler finds at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);

		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		this_gridview = (GridView) findViewById(R.id.this_gridview);
		// Passing listItem itself lets notifyDataSetChanged pick up each refill without handing
		// the adapter a new list.
		this_gridviewAdapter = new CommonGridViewAdapter(P4_btn210.this,
				listItem);
		this_gridview.setAdapter(this_gridviewAdapter);

		// 加载数据
		FIRSTLOAD();
		// The sid comes from the tapped cell's this_sid TextView, not from listItem, so getView
		// must keep filling that view.
		this_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String this_sid = ((TextView) arg1.findViewById(R.id.this_sid))
						.getText().toString();


				// 传值跳转
				Intent intent = new Intent();
				intent.setClass(P4_btn210.this,
						P4_btn210sortlists.class);
				Bundle bundle = new Bundle();
				// The next screen reads the category id under the key "vedio_sid", spelled exactly
				// as here.
				bundle.putString("vedio_sid", this_sid);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
	}

	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and may update views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			@SuppressWarnings("unchecked")
			ArrayList<String> obj = (ArrayList<String>) msg.obj;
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

			// With no rows, the tip stays up with the sun-face image and a "no related data for
			// now" message.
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

			// Independent of the row count: a successful empty load still shows the content
			// layout, with the empty tip inside it.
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

	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD() {

		Do_LoadData(MORELOAD);
	}

	/**
	 * The worker thread keeps the blocking network call off the UI thread. do_getutillist is
	 * synchronized on the activity, so overlapping loads from repeated taps run one after another
	 * instead of clearing and filling listItem together.
	 */
	private void Do_LoadData(final int what) {
		new Thread() {
			@Override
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

	/*** 自定义GridView Adapter ***/
	public class CommonGridViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context ctx;
		private ArrayList<HashMap<String, Object>> coll;
		public ImageLoader imageLoader; // 通过异步加载下载图片、显示图片
		DisplayImageOptions options;

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			this.ctx = context;
			// Stores the caller's list by reference, so rows added to listItem appear on the next
			// getCount and getView.
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();

			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// Sets a placeholder while an image loads and a fallback for an empty or failed URL.
			// Images are cached in memory and on disk and drawn with corners rounded to a radius
			// of 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail)
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(
							true).displayer(new RoundedBitmapDisplayer(20))
					.build(); // 创建配置过的DisplayImageOption对象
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is reused when present, and all three views are set on every call, so
			// recycled cells never keep an old row's values. The icon URL is the server base path
			// plus the row's this_sorticon; each row map needs all three keys, which
			// do_getutillist always puts.
			HashMap<String, Object> entity = coll.get(position);
			// 自定义视图
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn210listitem,
						null);
			}

			/** 图标 ***/
			ImageView this_sorticon = (ImageView) convertView
					.findViewById(R.id.this_sorticon);

			/** 类型名称 **/
			TextView this_sortname = (TextView) convertView
					.findViewById(R.id.this_sortname);

			/** 类型id **/
			TextView this_sid = (TextView) convertView
					.findViewById(R.id.this_sid);

			// 填充数据
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());

			/** 异步加载图片 **/
			imageLoader.displayImage("http://www.service-host.example/zzt/"
					+ entity.get("this_sorticon").toString(), this_sorticon,
					options);

			return convertView;
		}
	}

	/*** 【读取接口数据】分类列表 ***/
	private synchronized void do_getutillist() {
		// Runs on the worker thread and blocks in GetJson until the server replies; the request
		// carries an empty parameter map.
		String url = "http://www.service-host.example/zzt/p4/btn2/p4_btn210/php/get_btn210list.php";
		Log.i("getdata url", url);
		/** 网络连接数据 ***/
		FromDbGetJson json = new FromDbGetJson();
		Map<String, Object> paramap = new HashMap();
		json.seturl(url);
		json.setparamenerl(paramap);
		String result = json.GetJson();

		Log.i("json", result);

		// Clearing first means a failed parse leaves the list empty or holding only the rows
		// parsed before the error. For example, a bad fourth entry leaves three rows, with res_str
		// set to "no".
		listItem.clear();
		// 对结果进行解析
		try {
			// 使用json对数据进行解析
			JSONObject jsonObject = new JSONObject(result);

			// getString returns an array value as text or an encoded string unchanged, and both
			// are parsed as a JSONArray below.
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
			// Only the first infos element is read; an empty infos array throws JSONException and
			// takes the failure path.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);

			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			// title_show is left as it was, so after a failure the title keeps the previous load's
			// text, or is null if no load has succeeded.
			hminfo.put("res_str", "no");
		}

	}

}
