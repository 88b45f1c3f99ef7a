/*
 * Shows a grid of categories loaded from a server, with a waiting panel until the data arrives.
 * Do_LoadData runs the request and JSON parsing on a worker thread. do_getutillist returns the
 * rows and stores the page title and a success flag in hminfo. The handler, on the main thread,
 * copies the rows into listItem, refreshes the adapter and switches two pairs of panels: the whole
 * page versus the waiting panel, and the grid versus the empty-list tip. Tapping a cell opens the
 * goods list for that category, passing its id and name.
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

public class P4_btn28 extends Activity {
	/**
	 * Backing list for the adapter, which holds this same reference. It must be refilled in place
	 * (clear and addAll), never reassigned, and it is only changed in the handler on the main
	 * thread.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds "title_show" and "res_str" from the latest load. res_str equal to "yes" is what lets
	 * the handler reveal the page.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	/**
	 * Load modes, passed to Do_LoadData and matched in the handler's switch.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	private Button return_backBtn;
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	ImageView favortite_Btn;
	// 布局层
	private LinearLayout contain_Layout;
	/**
	 * contain_Layout and waitting_Layout are shown as a pair: while one is VISIBLE the other is
	 * GONE.
	 */
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private TextView show_Title;
	/**
	 * The inner pair for the grid area: the grid container, or a tip container holding a GIF and a
	 * message.
	 */
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn28);
		// 返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				P4_btn28.this.finish();
			}
		});
		// 我的关注
		favortite_Btn = (ImageView) findViewById(R.id.favortite_Btn);
		favortite_Btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P4_btn28.this, P4_btn28myorderslist.class);
				P4_btn28.this.startActivity(intent);
			}
		});
		// 布局层
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The page stays hidden behind the waiting panel until the handler checks res_str.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// 点击重新加载
		waitting_Layout.setOnClickListener(new LinearLayout.OnClickListener() {
			public void onClick(View v) {
				// This panel is already visible because it is the one tapped, so only the
				// animation and text are reset before retrying.
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		// 点击头部标题
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				// Unlike the retry panels, a title tap can come from a page that is already
				// showing, so it hides the content again before reloading.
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
		// 点击重新加载
		tipcontainer_LinearLayout.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		this_gridview = (GridView) findViewById(R.id.this_gridview);
		this_gridviewAdapter = new CommonGridViewAdapter(P4_btn28.this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		// The adapter is attached before the first load so the handler's notifyDataSetChanged
		// reaches the grid.
		FIRSTLOAD();
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Id and name are read back from the cell's TextViews filled in getView, not from
				// listItem, so the cell layout must keep both views.
				String this_sid = ((TextView) view.findViewById(R.id.this_sid)).getText().toString();
				String this_sortname = ((TextView) view.findViewById(R.id.this_sortname)).getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn28.this, P4_btn28goodslist.class);
				Bundle bundle = new Bundle();
				bundle.putString("good_sid", this_sid);
				bundle.putString("good_sortname", this_sortname);
				intent.putExtras(bundle);
				P4_btn28.this.startActivity(intent);
			}
		});
	}

	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	private void Do_LoadData(final int what) {
		// The network call must not run on the main thread, and views may only be touched there,
		// so the result is handed back through handler.
		new Thread() {
			public void run() {
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				P4_btn28.this.handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	/**
	 * Created while the activity is constructed with no Looper argument, so it binds to that
	 * thread's looper and handleMessage runs on the main thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> coll = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Replaces the old rows instead of appending, so every load shows only the latest
			// result.
			listItem.clear();
			listItem.addAll(coll);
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
			// An empty result, for example lists: [], swaps the grid for the smiling-face GIF and
			// the "no data" text, while the outer page can still be shown.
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
			// With res_str "yes" the page is revealed. Any other value, including the "no" set on
			// a parse error, shows the failure GIF and a tap-to-retry message handled by
			// waitting_Layout.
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

	private ArrayList<HashMap<String, Object>> do_getutillist() {
		// The request is sent with an empty parameter map.
		String url = "http://www.catalog-server.example/app/p4/btn2/p4_btn28/php/get_btn28list.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();
		json.seturl(url);
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);
		// Each load parses into a new list; the grid's list changes only in the handler. If parsing
		// fails part way, only the rows read before the error remain, and res_str is set to "no".
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		JSONObject jsonObject;
		String list_response;
		String info_response;
		try {
			jsonObject = new JSONObject(result);
			// Expects an object like {"lists":[...],"infos":[{"title_show":...,"res_str":...}]}.
			// getString returns the array text, which is parsed again below.
			list_response = jsonObject.getString("lists");
			info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
			}
			// json解析--info模块
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first infos element is read. An empty infos array throws JSONException and
			// falls into the catch.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// title_show is not reset here, so the title keeps whatever an earlier successful load
			// stored.
			hminfo.put("res_str", "no");
		}
		return listItem;
	}

	public class CommonGridViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> coll;
		private LayoutInflater mInflater;
		private Context ctx;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		/**
		 * Keeps the caller's list rather than a copy, so changes made in the handler show up after
		 * notifyDataSetChanged.
		 */
		public CommonGridViewAdapter(Context context, ArrayList<HashMap<String, Object>> coll) {
			this.ctx = context;
			this.coll = coll;
			this.mInflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Shows the loading GIF while fetching and a fallback drawable for an empty or failed
			// URI. Images are cached in memory and on disk, with corners rounded at radius 20.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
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
			// Rows have no stable key, so the position serves as the id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			// A recycled cell is reused as is. Every field is overwritten below, so no stale text
			// or icon survives.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn28listitem, null);
			}
			ImageView this_sorticon = (ImageView) convertView.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView.findViewById(R.id.this_sid);
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			imageLoader.displayImage("http://www.catalog-server.example/app/" + entity.get("this_sorticon").toString(), this_sorticon,
					options);
			return convertView;
		}
	}
}
