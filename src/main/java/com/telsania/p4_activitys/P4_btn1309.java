/*
 * Fetches a list of sort entries from a server endpoint and shows them as a grid of icons and
 * names. On create, the activity shows a waiting screen and starts a worker thread. That thread
 * downloads JSON, parses the rows into maps and the page info into hminfo, then posts the rows to
 * a Handler on the main thread. The handler replaces the contents of listItem, which the adapter
 * shares, refreshes the grid and switches between the content, empty and failure views. Tapping a
 * cell opens P4_btn1309result with that row's sid.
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

public class P4_btn1309 extends Activity {
	private Button return_backBtn;// 返回键
	private TextView show_Title;// 标题
	/**
	 * Only one of these two is visible at a time: contain_Layout shows only when hminfo's res_str
	 * is "yes", and waitting_Layout shows otherwise.
	 */
	private LinearLayout contain_Layout, waitting_Layout;
	GridView this_gridview;
	// 声明自定义Adapter变量
	CommonGridViewAdapter this_gridviewAdapter;
	// 初始化列表数组
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * The list container is shown when listItem has rows, and the tip container is shown when it
	 * is empty or still loading.
	 */
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip;

	/**
	 * Written on the worker thread in do_getutillist and read by the handler afterwards; the
	 * message send orders the write before the read.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();// 页面信息（标题、结果状态）

	private GifView zz_loading;
	private TextView waitting_text;

	/**
	 * These codes are switched on in the handler, but all three branches do the same notify, so
	 * the code does not change the outcome.
	 */
	static final int FIRSTLOAD = 1; // 首次从网络加载数据
	static final int MORELOAD = 3;// 点击查看更多
	static final int NEWREFRESH = 2;// 重新加载数据进行刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1309);
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// Loading界面布置
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// 8 is View.GONE and 0 is View.VISIBLE.
		contain_Layout.setVisibility(8);
		waitting_Layout.setVisibility(0);

		// Retry from the failure screen; the visibility is not reset because this layout is
		// already the one showing.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}

		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title goes back to the waiting screen and reloads everything.
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(8);
				waitting_Layout.setVisibility(0);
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
		// Tapping the empty or loading tip restarts the load; the tip text is reset first so the
		// user sees progress again.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}

		});

		this_gridview = (GridView) findViewById(R.id.this_gridview);

		// The adapter holds this same listItem object, so the handler's clear and addAll change
		// what the grid shows once notifyDataSetChanged is called.
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);

		// 开始加载第一次数据
		FIRSTLOAD();
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The sid is read from the row's this_sid TextView, which getView filled from the
				// row map, not looked up in listItem.
				String medicine_sid = ((TextView) view.findViewById(R.id.this_sid)).getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn1309.this, P4_btn1309result.class);
				Bundle bundle = new Bundle();
				bundle.putString("medicine_sid", medicine_sid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	// 首次加载函数
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	// 刷新操作函数
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	// 加载更多函数
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	// 在后台线程加载数据，完成后通知handler（参数未使用，消息类型固定为1）
	private void Do_LoadData(int what) {

		// The network call runs off the main thread, since Android rejects network access there;
		// views are updated only through the handler.
		new Thread() {
			@Override
			public void run() {
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	// 从网络接口获取数据（在工作线程中调用）
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		String url = "http://www.appserver.example/app/p4/btn1/p4_btn13/php/get_1309list.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();
		json.seturl(url);
		// The parameter map is empty, so the request carries no parameters.
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);

		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		try {
			// The reply must be an object whose "lists" and "infos" values are strings holding
			// JSON arrays; each list entry needs this_sorticon, this_sortname and this_sid.
			JSONObject jsonObject = new JSONObject(result);// 创建JSONObject对象
			// 捕获服务器返回的消息内容
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);

			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
			// A row missing a key throws mid-loop; the rows added before it are still returned.
			// For example, if row 3 lacks this_sid, two rows come back with res_str set to "no".
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();// 创建HashMap对象

				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
			}

			// 页面信息区
			JSONArray infoJsonArray = new JSONArray(info_response);

			// Only the first infos element is used; an empty array throws, which leads to the "no"
			// path below.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// title_show is not touched here, so the title keeps its previous value, or null on
			// the first load.
			hminfo.put("res_str", "no");
		}
		return listItem;
	}

	/**
	 * Created with no Looper argument during activity construction, this Handler is bound to the
	 * main thread, so handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> this_listItem = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The list is replaced rather than appended to, so every load shows only the latest
			// reply.
			listItem.clear();
			listItem.addAll(this_listItem);
			// 提醒数据源已改变，刷新数据
			switch (msg.what) {
			case FIRSTLOAD:
				System.out.println("成功回调函数");
				// 更新表格
				this_gridviewAdapter.notifyDataSetChanged();
				break;

			case NEWREFRESH:
				System.out.println("成功回调函数");
				// 更新表格
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				// 更新表格
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			}

			// An empty result swaps the spinner for the sun-face image and an empty-data message.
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
			// Any value other than "yes", including the "no" set on a parse failure, shows the
			// failure image and leaves the screen tappable for retry.
			if (hminfo.get("res_str").equals("yes")) {
				contain_Layout.setVisibility(0);
				waitting_Layout.setVisibility(8);
			} else {

				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(8);
				waitting_Layout.setVisibility(0);
			}

		}
	};

	// 定义GridView的Adapter类

	public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx;
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> coll;

		DisplayImageOptions options;
		public ImageLoader imageLoader;

		public CommonGridViewAdapter(Context context, ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);

			// The options show the waiting image while loading and a fallback image for empty or
			// failed URIs, cache in memory and on disk, and round corners with a radius of 20
			// pixels.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail).cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();
		}

		public int getCount() {
			// The count comes from the shared list, so it follows the handler's replacements after
			// notify.
			return coll.size();// 条目数
		}

		public Object getItem(int position) {
			return coll.get(position);// 返回某一条目项的数据内容
		}

		public long getItemId(int position) {
			return position;// 返回某一项的ID
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final HashMap<String, Object> entity = coll.get(position);
			// Recycled views are reused as they are; all three child views are overwritten below,
			// so a reused cell never keeps stale text or images.
			if (convertView == null) {
				// 根据配置文件进行显示(xml里对应的布局)

				convertView = mInflater.inflate(R.layout.p4_btn1309listitem, null);
			}
			ImageView this_sorticon = (ImageView) convertView.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView.findViewById(R.id.this_sid);

			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			// Icon paths from the server are relative; for example, "icons/a.png" becomes the app
			// base URL followed by icons/a.png.
			imageLoader.displayImage("http://www.appserver.example/app/" + entity.get("this_sorticon").toString(),
					this_sorticon, options);
			return convertView;
		}
	}

}
