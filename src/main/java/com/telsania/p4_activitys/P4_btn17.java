/*
 * Shows a grid of categories fetched from a remote PHP endpoint and opens a map screen for the one
 * tapped. Loading always runs the same way: a click or onCreate calls FIRSTLOAD, Do_LoadData
 * fetches and parses on a worker thread, and the Handler applies the rows on the main thread. The
 * worker hands rows to the Handler through the message, but writes the title and the success flag
 * into the shared hminfo map. The Handler decides which of two nested panels is visible: the
 * whole-page waiting panel and, inside the content, the grid or its tip.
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

public class P4_btn17 extends Activity {
	GlobalData gdata;
	/**
	 * Text form of the user id; the title click treats "", "null" and "0" as logged out.
	 */
	String my_uid = "0";
	private Button return_backBtn;
	private LinearLayout contain_Layout, waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private TextView show_Title;
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	/**
	 * The single list the adapter reads. It is never reassigned, only emptied and refilled by the
	 * Handler, so the adapter always sees the current rows.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	/**
	 * Written by the worker thread and read by the Handler afterwards. "title_show" becomes the
	 * title text, and "res_str" equal to "yes" is the only value that reveals the content.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn17);
		gdata = ((GlobalData) getApplicationContext());
		// Appending "" turns whatever getuid returns into the string that the logged-out check
		// compares.
		my_uid = gdata.getuid() + "";
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				P4_btn17.this.finish();
			}
		});
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Content stays hidden behind the waiting panel until the Handler sees res_str "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure this panel shows a retry message, so tapping it starts a fresh load.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				P4_btn17.this.zz_loading
						.setMovieResource(R.drawable.zz_waitting);
				P4_btn17.this.waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A logged-out user gets a hint and a reload instead of the service screen.
				if (my_uid.equals("") || my_uid.equals("null")
						|| my_uid.equals("0")) {
					Toast.makeText(P4_btn17.this, "登录后点击标题可快速开通服务！",
							1000).show();
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				} else {

					Intent intent = new Intent();
					intent.setClass(P4_btn17.this,
							Common_zztpricesublist.class);
					Bundle bundle = new Bundle();
					// The service list is always opened with sid "2", whatever row is selected.
					bundle.putString("this_sid", "2");
					intent.putExtras(bundle);
					P4_btn17.this.startActivity(intent);
				}
			}
		});
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// A second, inner tip area is used by the grid alone. It stays visible until the Handler
		// receives at least one row, and tapping it also reloads.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				P4_btn17.this.loading_tip.setText("正在获取数据……");
				P4_btn17.this.list_loading
						.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		this_gridview = (GridView) findViewById(R.id.this_gridview);
		// Starts empty and shares listItem, which the handler fills later.
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem); // 空适配器
		this_gridview.setAdapter(this_gridviewAdapter);
		// 立即载入第一页列表数据
		FIRSTLOAD();
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The sid and name are read back from the row's TextViews, which getView fills
				// from the row map, rather than from listItem.
				String this_sid = ((TextView) arg1.findViewById(R.id.this_sid))
						.getText().toString();
				String this_sortname = ((TextView) arg1
						.findViewById(R.id.this_sortname)).getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn17.this, Common_mapshow.class);
				Bundle bundle = new Bundle();
				bundle.putString("this_type", "resthome");
				bundle.putString("this_sid", this_sid);
				bundle.putString("show_maptitle", "附近的" + this_sortname);
				intent.putExtras(bundle);
				P4_btn17.this.startActivity(intent);
			}
		});
	}

	// 载入数据
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	// 开线程请求数据
	private void Do_LoadData(int what) {
		// 开线程查询
		new Thread() {
			@Override
			public void run() {
				// 发起查询
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				// 查询完成,加入数据显示
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);
				Log.d("Chataty",
						"The worker thread id = " + Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	/**
	 * Makes a blocking request to the endpoint and turns the reply into one map per grid cell with
	 * the keys this_sorticon, this_sortname and this_sid. As a side effect it updates hminfo.
	 */
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		String url = "http://www.nearby-service.example/zzt/p4/btn1/p4_btn17/php/get_btn17list.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();
		Map paramap = new HashMap();
		json.seturl(url);
		json.setparamenerl(paramap);
		// The parameter map is empty, so the request carries no user or location data.
		String result = json.GetJson();
		Log.i("json", result);
		// A new list each load, so a failed or partial response never leaves the previous rows
		// in place. The handler puts it into listItem, the list the adapter holds, before
		// notifyDataSetChanged.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Both keys are read as strings and then reparsed as arrays. A missing key or a
			// non-array value throws JSONException.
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
				// 加入数据队列
				listItem.add(map);
			}
			// Only the first element of "infos" is used. An empty array throws, which sends
			// control to the failure branch.
			JSONArray infoJsonArray = new JSONArray(info_response);
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			// Rows added before the exception are still returned. For example, if "lists" yields
			// three rows and "infos" is missing, three rows go to the grid, but res_str "no" keeps
			// the whole page behind the failure panel, and title_show keeps its earlier value.
			hminfo.put("res_str", "no");
		}
		return listItem;
	}

	/**
	 * Created during activity construction on the main thread, so messages from the worker run on
	 * the main looper, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Clearing and refilling keeps the same instance the adapter holds. Assigning a new
			// list here would leave the grid showing stale rows.
			listItem.clear();
			listItem.addAll(obj);
			switch (msg.what) {
			case FIRSTLOAD:
				// 重新刷新
				System.out.println("成功回调函数");
				P4_btn17.this.this_gridviewAdapter.notifyDataSetChanged();
				break;
			case NEWREFRESH:
				// 重新刷新
				System.out.println("成功回调函数");
				P4_btn17.this.this_gridviewAdapter.notifyDataSetChanged();
				break;
			case MORELOAD:
				// 重新刷新
				System.out.println("成功回调函数");
				P4_btn17.this.this_gridviewAdapter.notifyDataSetChanged();
				break;
			}
			// The row count and res_str are checked independently. With an empty "lists" array and
			// res_str "yes", the content appears with the "no data" tip in place of the grid.
			if (listItem.size() == 0) {
				P4_btn17.this.list_loading
						.setMovieResource(R.drawable.zz_sunface);
				P4_btn17.this.listcontainer_LinearLayout.setVisibility(View.GONE);
				P4_btn17.this.tipcontainer_LinearLayout
						.setVisibility(View.VISIBLE);
				P4_btn17.this.loading_tip.setText("暂时没有相关数据");
			} else {
				P4_btn17.this.listcontainer_LinearLayout
						.setVisibility(View.VISIBLE);
				P4_btn17.this.tipcontainer_LinearLayout
						.setVisibility(View.GONE);
			}

			P4_btn17.this.show_Title.setText(hminfo.get("title_show"));
			if (hminfo.get("res_str").equals("yes")) {
				P4_btn17.this.contain_Layout.setVisibility(View.VISIBLE);
				P4_btn17.this.waitting_Layout.setVisibility(View.GONE);
			} else {
				P4_btn17.this.zz_loading
						.setMovieResource(R.drawable.zz_failure);
				P4_btn17.this.waitting_text.setText("获取数据失败,点击再次尝试");
				P4_btn17.this.contain_Layout.setVisibility(View.GONE);
				P4_btn17.this.waitting_Layout.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * Binds each row map to a cell showing an icon and a name, plus a sid TextView that the item
	 * click reads.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context ctx;
		private ArrayList<HashMap<String, Object>> coll;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			// The ImageLoader singleton is initialised with a default configuration here, before
			// getView first calls displayImage.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// Cells show the waiting image while loading and a fallback image for an empty or
			// failed URI. Icons are cached in memory and on disk and drawn with corners rounded by
			// 20 pixels.
			options = new DisplayImageOptions.Builder()
					// 设置图片在下载期间显示的图片
					.showImageOnLoading(R.drawable.zz_waitting)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					// 设置图片加载或解码过程中发生错误显示的图片
					.showImageOnFail(R.drawable.zzt_gridcommononfail)
					// 设置下载的图片是否缓存在内存中
					.cacheInMemory(true)
					// 设置下载的图片是否缓存在SD卡中
					.cacheOnDisc(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
					.build(); // 创建配置过的DisplayImageOption对象

		}

		public int getCount() {
			return coll.size();
		}

		public Object getItem(int position) {
			return coll.get(position);
		}

		public long getItemId(int position) {
			// Rows have no stable key, so the position doubles as the id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			// Recycled cells are reused. The findViewById lookups below run on every call, and
			// each cell's text and image are overwritten each time.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn17listitem, null);
			}
			ImageView this_sorticon = (ImageView) convertView
					.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView
					.findViewById(R.id.this_sortname);

			TextView this_sid = (TextView) convertView
					.findViewById(R.id.this_sid);

			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			// this_sorticon holds a path relative to the server base, so it is appended to that
			// base to form the image URL.
			imageLoader.displayImage(
					"http://www.nearby-service.example/zzt/"
							+ entity.get("this_sorticon").toString(),
					this_sorticon, options);
			return convertView;
		}
	}
}
