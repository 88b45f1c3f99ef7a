/*
 * Shows a grid of sub-categories under the parent id passed in by the calling activity, and opens
 * a detail screen for the tapped one. On create, and on every retry tap, a worker thread fetches
 * JSON for the parent id and parses it into a list of item maps plus the title and status strings
 * in hminfo. The thread posts the list to the handler, which copies it into the adapter's backing
 * list. The handler then toggles the loading, failure, empty and content layouts. The adapter
 * draws each cell from those maps and loads its icon with Universal Image Loader.
 */
package com.telsania.common_activitys;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_zztpricesublist extends Activity {
	GridView this_gridview;
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	CommonGridViewAdapter this_gridviewAdapter;
	/**
	 * Holds "0" only until onCreate replaces it with the "this_sid" extra; it is sent to the
	 * server and forwarded to the detail screen.
	 */
	String base_sid = "0";
	LinearLayout listcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip;
	LinearLayout tipcontainer_LinearLayout;

	/* 内部静态常量定义 StaticConst */
	static final int FIRSTLOAD = 1; // 首次加载数据
	static final int NEWREFRESH = 2; // 刷新数据
	static final int MORELOAD = 3; // 加载更多
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private Button return_backBtn;
	private TextView show_Title;

	/**
	 * Written by the worker thread during parsing and read by the handler on the main thread once
	 * the result message arrives.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_zztpricesublist);
		// 获取当前传递过来的父ID
		Bundle bunde = this.getIntent().getExtras();
		// The starting intent must carry extras, since getExtras returns null when it has none.
		this.base_sid = bunde.getString("this_sid");
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Common_zztpricesublist.this.finish();
			}
		});
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The whole content stays hidden behind the waiting layout until a response reports
		// res_str "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting or failure layout retries the load without changing which layouts
		// are visible.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title hides the content and reloads from the start.
		show_Title.setOnClickListener(new View.OnClickListener() {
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
		// Tapping the empty or loading tip also reloads.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		this_gridview = (GridView) findViewById(R.id.this_gridview);
		// The adapter keeps this same list object, so the handler's clear and addAll are what the
		// grid sees.
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		FIRSTLOAD();

		this_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 通过被点击的项视图查找其中的 TextView
						TextView this_sid = (TextView) view
								.findViewById(R.id.this_sid);
						String this_sid_str = this_sid.getText().toString();
						TextView this_sortname = (TextView) view
								.findViewById(R.id.this_sortname);
						String this_sortname_str = this_sortname.getText()
								.toString();
						Intent intent = new Intent();
						intent.setClass(Common_zztpricesublist.this,
								Common_zztpricelistdetail.class);
						Bundle bunde = new Bundle();
						// The detail screen receives both the parent id and the tapped child id.
						bunde.putString("base_sid", base_sid);
						bunde.putString("sub_sid", this_sid_str);
						intent.putExtras(bunde);
						Common_zztpricesublist.this.startActivity(intent);

					}
				});

	}

	/* 首次加载数据 */
	private void FIRSTLOAD() {
		Do_LoadData(Common_zztpricesublist.FIRSTLOAD);
	}

	/* 刷新数据 */
	private void NEWREFRESH() {
		Do_LoadData(Common_zztpricesublist.NEWREFRESH);
	}

	/* 加载更多 */
	private void MORELOAD() {
		Do_LoadData(Common_zztpricesublist.MORELOAD);
	}

	/* 在后台线程获取数据，完成后通知 handler */
	@SuppressWarnings("unused")
	private void Do_LoadData(final int LoadDataKind) {
		// Network access and parsing run off the main thread, and only the handler touches views.
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.obj = do_getutillist();
				// The value 1 equals FIRSTLOAD, so the handler takes that branch.
				msg.what = 1;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	@SuppressWarnings("unused")
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		String url = "http://www.shop-host.example/app/common/pay_phps/get_newopensublist.php";
		Log.i("getdata url", url);
		FromDbGetJson dojson = new FromDbGetJson();
		Map paramap = new HashMap();
		// base_sid is the only parameter sent with the request.
		paramap.put("base_sid", this.base_sid);
		dojson.seturl(url);
		dojson.setparamenerl(paramap);
		String json = dojson.GetJson();
		Log.i("json", json);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			// The response must be an object whose "lists" and "infos" values parse as arrays,
			// e.g. {"lists":[{"this_sid":"7",...}],"infos":[{"title_show":"…","res_str":"yes"}]};
			// getString returns each array as text, and that text is parsed again below.
			JSONObject jsonObject = new JSONObject(json);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			// 获取数据
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// Each element needs all four keys. A missing key throws and skips every later
			// element, but the rows already added are still returned.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_pricestr", myjObject.getString("this_pricestr"));
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first info element is read, and an empty infos array throws, which ends in
			// res_str "no".
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// On any parse failure, title_show is left at whatever a previous load stored.
			hminfo.put("res_str", "no");
		}
		// The list returned is always a new list, possibly empty, never null.
		return listItem;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the main thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> mth = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The list's contents are replaced instead of the reference, because the adapter holds
			// this exact list.
			listItem.clear();
			listItem.addAll(mth);
			switch (msg.what) {
			case Common_zztpricesublist.FIRSTLOAD:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case Common_zztpricesublist.NEWREFRESH:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case Common_zztpricesublist.MORELOAD:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// The grid and the tip depend only on the row count. With zero rows the tip shows a
			// "no data" text and a different animation in place of the grid.
			if (listItem.size() == 0) {
				// no data
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				// 有结果集
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			show_Title.setText(hminfo.get("title_show"));
			// The outer content layout depends only on res_str. With "yes" and zero rows, the
			// content is shown with the "no data" tip inside it. Any other value shows the failure
			// layout with a retry prompt.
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

	/* 主程序前端显示CommonGridView Adapter adapter */
	public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx;
		@SuppressWarnings("unused")
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> coll;

		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			this.ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			// The loader is a process-wide singleton, and it is initialised here each time an
			// adapter is built.
			imageLoader
					.init(ImageLoaderConfiguration.createDefault(context));
			// A loading animation shows while an icon downloads, and a fallback image shows for an
			// empty URI or a failed load. Images are cached in memory and on disc and drawn with a
			// corner radius of 20.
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
			// 获取listitem布局
			HashMap<String, Object> entity = coll.get(position);
			// Recycled cells are reused as they are, and every field is overwritten below, so no
			// value from an earlier row remains.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.common_zztpricesublistitem, null);
			}
			ImageView this_sorticon = (ImageView) convertView
					.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView
					.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView
					.findViewById(R.id.this_sid);
			TextView this_pricestr = (TextView) convertView
					.findViewById(R.id.this_pricestr);
			this_pricestr.setText(entity.get("this_pricestr").toString());
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			// The icon value is a path relative to the server's app directory and is appended to
			// that base address.
			imageLoader.displayImage(
					"http://www.shop-host.example/app/"
							+ entity.get("this_sorticon").toString(),
					this_sorticon, options);
			return convertView;
		}
	}

}
