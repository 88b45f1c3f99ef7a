/*
 * Shows a grid of categories fetched from a server for the cms_id passed in the intent, and
 * tapping one opens a map screen for that category. onCreate wires the views and calls FIRSTLOAD,
 * which runs do_getutillist on a worker thread. The worker posts the parsed rows to handler, which
 * copies them into listItem and picks which panels to show. hminfo is shared between the two: the
 * worker writes the title and success flag into it, and the handler reads them after the message
 * arrives.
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
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two pairs of panels switch visibility: waitting_Layout or contain_Layout for fetch failure
 * versus success, and inside that, tipcontainer or listcontainer for an empty list versus rows.
 */
public class P4_btn31103common extends Activity {
	/**
	 * Replaced in onCreate by the "cms_id" extra, so the launching intent must carry extras
	 * containing it.
	 */
	String cms_id = "0";
	/**
	 * The same list object is handed to the adapter as coll, so it is only changed in place
	 * (clear, addAll) and never reassigned.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	CommonGridViewAdapter this_gridviewAdapter;
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip;
	GridView this_gridview;
	private TextView show_Title;
	/**
	 * Holds "title_show" and "res_str" from the last fetch; "res_str" set to "no" forces the
	 * failure panel.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	/**
	 * Used as Message.what codes for handler.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	private LinearLayout contain_Layout, waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private Button return_backBtn;

	/**
	 * getExtras() is dereferenced directly, so launching this screen without extras throws here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn31103common);
		// 获取上一个页面传递过来的cms_id
		cms_id = this.getIntent().getExtras().getString("cms_id");
		// 返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		// 等待动画
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the failure panel restarts the wait animation and fetches again; the handler
		// then hides or keeps this panel.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}

		});
		// 标题
		show_Title = (TextView) findViewById(R.id.show_Title);
		// 点击标题重新加载
		show_Title.setOnClickListener(new View.OnClickListener() {
			// Unlike the other retry taps, tapping the title also hides the content and shows the
			// wait panel before fetching.
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}

		});
		// 内容页面主容器
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		// 加载动画资源定义
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// 默认显示提示区域
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// 提示区域
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			// Tapping the empty-list tip refetches while that tip stays visible.
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		this_gridview = (GridView) findViewById(R.id.this_gridview);

		// Created before the first fetch, so the grid is bound to the empty listItem and fills in
		// when the handler notifies.
		this_gridviewAdapter = new CommonGridViewAdapter(
				P4_btn31103common.this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		// 处理数据
		FIRSTLOAD();

		// 点击事件
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Reads the sid and name back from the TextViews that getView filled in the tapped
				// cell, not from listItem.
				String this_sid = ((TextView) arg1.findViewById(R.id.this_sid))
						.getText().toString();
				String this_sortname = ((TextView) arg1
						.findViewById(R.id.this_sortname)).getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn31103common.this, Common_mapshow.class);
				Bundle bundle = new Bundle();
				// The map screen gets a fixed type, the category sid, and a title built by
				// prefixing the category name.
				bundle.putString("this_type", "hospital"); // 传递数据
				bundle.putString("this_sid", this_sid); // 传递数据
				bundle.putString("show_maptitle", "附近的" + this_sortname); // 传递数据
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
	}
	/**
	 * 数据加载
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
	 * 开一个线程去做数据处理
	 */
	private void Do_LoadData(final int currtask) {
		// The network call runs off the UI thread; only the result list travels back through the
		// Message.
		new Thread() {
			public void run() {
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = "
						+ currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	/**
	 * 数据加载完成后更新界面
	 */
	private Handler handler = new Handler() {
		// The Handler is built as a field when the activity is created, so this runs on the main
		// thread, where the views may be touched.
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Replaces the old rows entirely, so each load shows only the latest fetch.
			listItem.clear();
			listItem.addAll(obj);
			switch (msg.what) {
			case FIRSTLOAD:
				// 列表初始加载
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case NEWREFRESH:
				// 列表刷新
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case MORELOAD:
				// 响应更多加载
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			}
			// An empty result shows the tip with a different animation and a no-data text, e.g. a
			// reply with "lists":[] and res_str "yes" gives a visible contain_Layout holding only
			// that tip.
			if (listItem.size() == 0) { // 没有数据
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else { // 有数据
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			// 以下为公共部分
			// 填充标题
			show_Title.setText(hminfo.get("title_show"));
			// Decided separately from the row count: rows parsed before a JSON error still reach
			// the grid, but res_str "no" keeps the failure panel on top.
			if (hminfo.get("res_str").toString().equals("yes")) { // 获取成功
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
	 * Expects a reply shaped as
	 * {"lists":[{this_sorticon,this_sortname,this_sid},...],"infos":[{title_show,res_str}]}.
	 */
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		String urlString = "http://www.app-server.example/zzt/p4/btn3/p4_btn311/php/get_btn31103commonlist.php";

		Log.i("getdata url", urlString);
		FromDbGetJson json = new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();
		paramap.put("cms_id", cms_id);
		json.seturl(urlString);
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);
		// A new local list, so the worker never touches the field the adapter is reading.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Each section is read as a string and parsed again as a JSONArray.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// 后台数据列表项
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
			}
			// Only the first infos entry is used; if parsing fails before here, the previous title
			// stays in hminfo.
			JSONArray infoJsonArray = new JSONArray(info_response);
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			// On any parse error, items added so far are still returned. For example, if the
			// second item lacks this_sid, one row comes back with res_str "no".
			hminfo.put("res_str", "no");
		}
		return listItem;
	}

	/**
	 * Renders each row map as a cell holding an icon, a name and a sid.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx;// 上下文
		private ArrayList<HashMap<String, Object>> coll;
		private LayoutInflater mInflater;
		DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
		public ImageLoader imageLoader;

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			// Keeps a reference to the caller's list rather than a copy, so notifyDataSetChanged
			// sees the handler's changes.
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			// 配置ImageLoaderConfiguration对象
			imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration config = ImageLoaderConfiguration
					.createDefault(context);
			imageLoader.init(config);
			// Shows the wait animation while loading and a fallback image for empty or failed
			// URIs, caches images in memory and on disk, and draws them with corners rounded by
			// 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.zzt_gridcommononfail) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)
					.considerExifParams(true)
					// 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20))
					// 是否设置为圆角，弧度为多少
					.build();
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			// Reuses a recycled cell when given one and only inflates a new layout otherwise.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.p4_btn31103commonlistitem, null);
			}
			// 内容区
			ImageView this_sorticon = (ImageView) convertView
					.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView
					.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView
					.findViewById(R.id.this_sid);

			// The icon URL is a fixed server prefix plus the row's this_sorticon path.
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			// 加载图片
			imageLoader.displayImage("http://www.app-server.example/zzt/"
					+ entity.get("this_sorticon").toString(), this_sorticon,
					options);
			return convertView;
		}
	}
}
