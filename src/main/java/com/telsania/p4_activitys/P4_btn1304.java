/*
 * Shows a grid of categories, each with an icon, a name and a hidden id, loaded from a server
 * list, and opens P4_btn1304result with the tapped item's id. Each load runs do_getutillist on a
 * new worker thread. It parses the reply into fresh rows and writes the title and status into
 * hminfo, then posts the rows to handler on the main thread. The handler replaces listItem's
 * contents, refreshes the grid, shows either the grid or an empty notice, and uses hminfo to set
 * the title and to choose between the content and the failure panel. Tapping the waiting panel,
 * the title or the empty notice starts another load.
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

public class P4_btn1304 extends Activity {

	private Button return_backBtn;
	private TextView show_Title;
	private LinearLayout waitting_Layout;
	private LinearLayout contain_Layout;
	private TextView waitting_text;
	private GifView zz_loading;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	GridView this_gridview;
	/**
	 * Filled by the handler with the rows do_getutillist built on the worker thread, and read by the
	 * grid adapter, which holds this same list instance.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Written by do_getutillist on the worker thread and read by the handler; holds "title_show"
	 * and "res_str", which the server sets to "yes" on success and the parser sets to "no" on a
	 * JSON error.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	CommonGridViewAdapter this_gridviewAdapter;
	/**
	 * Used as Message.what codes; in handler all three lead to the same adapter refresh.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1304);
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		// 主要内容
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		// 等待加载内容
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		// 等待提示文字
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// Retry after a failure: resets the spinner and text, then reloads; handler decides which
		// panel ends up visible.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();

			}
		});

		// 界面主标题
		show_Title = (TextView) findViewById(R.id.show_Title);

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
		// The empty-list notice is clickable too, so the user can reload when the server returned
		// no rows.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		this_gridview = (GridView) findViewById(R.id.this_gridview);
		// The adapter holds listItem itself, so the handler's clear and addAll change what the
		// grid shows once notifyDataSetChanged is called.
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		// 设置适配器
		this_gridview.setAdapter(this_gridviewAdapter);

		// 第一次加载
		FIRSTLOAD();
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, // The
															// AdapterView
															// where
															// the
															// click
															// happened
					View arg1, // The view within the AdapterView

					// that was clicked
					int arg2, // Theposition of the view in the
								// adapter
					long arg3 // The row id of the item that was
								// clicked
			) {
				// The id comes from the row's hidden this_sid TextView, which getView filled from
				// the row map, not from listItem by position.
				String wisdom_sid = ((TextView) arg1
						.findViewById(R.id.this_sid)).getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn1304.this, P4_btn1304result.class);
				Bundle bundle = new Bundle();
				bundle.putString("wisdom_sid", wisdom_sid);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
	}

	/**
	 * Each of these wrappers passes its own code to Do_LoadData; FIRSTLOAD is the one called from
	 * onCreate and the tap handlers.
	 */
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
	 * Each call starts its own thread, so repeated taps can run loads at the same time, and
	 * because the handler replaces the whole list, the last message to arrive decides what is
	 * shown.
	 */
	private void Do_LoadData(final int what) {
		new Thread() {
			public void run() {
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				// The message is posted only after do_getutillist returns, so the rows and hminfo
				// are complete when the handler reads them.
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	/**
	 * Created with no looper argument while the activity is built on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Replaces rather than appends, so every load code leaves the grid holding exactly the
			// latest reply's rows.
			listItem.clear();
			listItem.addAll(obj);
			switch (what) {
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
			// Zero rows, including a reply that failed before its first entry, shows the
			// smiling-face notice instead of an empty grid.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			// hminfo holds "res_str" after any do_getutillist that gets past the request, because
			// both the success path and the JSON error path store it.
			show_Title.setText(hminfo.get("title_show"));
			// Only the exact string "yes" reveals the content; any other status shows the failure
			// panel with a tap-to-retry prompt.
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
	 * Binds each row map to a grid cell that shows the icon, the name and the hidden id used by
	 * the item click listener.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> coll;
		private Context ctx;
		private LayoutInflater mInflater;

		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(context));

			// Shows the loading animation while fetching, a fallback image for empty or failed
			// URLs, caches in memory and on disk, and rounds corners by 20 pixels.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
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
			// Each row must contain all three keys, otherwise toString on a missing value throws;
			// do_getutillist adds all three for every row.
			HashMap<String, Object> entity = coll.get(position);
			// Reuses a recycled cell when the grid offers one, so the fields below are reset on
			// every call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn1304listitem,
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
			imageLoader.displayImage("http://www.appserver.example/app/"
					+ entity.get("this_sorticon").toString(), this_sorticon,
					options);

			return convertView;

		}
	}

	/**
	 * Runs on the worker thread and blocks inside GetJson; it sends an empty parameter map and
	 * expects an object whose "lists" and "infos" values are each read as text and reparsed as a
	 * JSON array.
	 */
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		String url = "http://www.appserver.example/app/p4/btn1/p4_btn13/php/get_1304list.php";
		String json;
		Log.i("getdata url", url);
		FromDbGetJson p = new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();

		p.seturl(url);
		p.setparamenerl(paramap);
		json = p.GetJson();
		Log.i("json", json);

		// A new list each load, so a reply that fails part way leaves only the entries read
		// before the error.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		try {
			JSONObject jsonObject = new JSONObject(json);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());

			// Every element needs this_sorticon, this_sortname and this_sid; a missing key throws
			// and ends the loop, keeping the rows already added.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon",
						myjObject.getString("this_sorticon"));
				map.put("this_sortname",
						myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of "infos" is read, for the page title and the status flag.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			// Marks the load as failed so the handler shows the failure panel; "title_show" keeps
			// whatever an earlier load stored, if any.
			hminfo.put("res_str", "no");
		}
		// Returned even after a parse error, so the handler always receives a list, possibly empty
		// or partial.
		return listItem;
	}
}
