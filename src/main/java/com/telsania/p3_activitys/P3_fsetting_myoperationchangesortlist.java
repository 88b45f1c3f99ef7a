/*
 * Shows a grid of sort entries fetched from the server, and opens a detail screen for the tapped
 * entry. A load starts a worker thread that calls do_getutillist, which parses the JSON into a
 * fresh row list and writes title and status into hminfo. The handler then copies the rows into
 * listItem, the list the grid adapter reads, and chooses which panels to show. listItem and hminfo
 * are the state shared between the load and the handler. The adapter must be bound before the
 * first load, because the handler calls notifyDataSetChanged on it.
 */
package com.telsania.p3_activitys;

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

public class P3_fsetting_myoperationchangesortlist extends Activity {
	/**
	 * its_type and its_id come from the launching intent and are passed unchanged to the detail
	 * screen; its_type is also the only parameter sent with the list request.
	 */
	String its_type = "0";
	String its_id = "0";
	// GridView这个视图的适配器
	CommonGridViewAdapter this_gridviewAdapter;
	// 存放控件
	GridView this_gridview;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	// 存放列表项
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private Button return_backBtn;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private GifView zz_loading;
	private TextView show_Title;
	/**
	 * Written on the worker thread by do_getutillist and read by the handler: title_show becomes
	 * the header text and res_str decides between the content and the retry panel.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_myoperationchangesortlist);
		// getString returns null for a missing key, which replaces the "0" defaults above.
		Bundle bundle = getIntent().getExtras();
		its_type = bundle.getString("its_type");
		its_id = bundle.getString("its_id");
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P3_fsetting_myoperationchangesortlist.this.finish();
			}
		});
		zz_loading = (GifView) this.findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// There are two loading layers: waitting_Layout covers all content until res_str is "yes",
		// and tipcontainer_LinearLayout covers only the grid until at least one row arrives.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting panel retries the load; the panel is visible only before a result
		// arrives or after a failure.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// A title tap forces a full reload and hides the content first, so the waiting panel stays
		// up until the handler decides again.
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
		list_loading = (GifView) this.findViewById(R.id.list_loading);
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
		// The adapter holds the same listItem instance that the handler clears and refills, so
		// changes show after notifyDataSetChanged without rebinding.
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		FIRSTLOAD();
		// 给列表添加点击监听器
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 传递给本列表项被点击的点的引用v
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long arg3) {
				// The sid is read back from the cell's this_sid text view, which getView fills
				// from the row's this_sid value.
				String this_sid = ((TextView) v.findViewById(R.id.this_sid))
						.getText().toString();
				String this_sortname = ((TextView) v
						.findViewById(R.id.this_sortname)).getText().toString();
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_myoperationchangesortlist.this,
						P3_fsetting_myoperationchangesortdetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("its_type", its_type);
				bundle.putString("its_id", its_id);
				bundle.putString("new_sid", this_sid);
				intent.putExtras(bundle);
				P3_fsetting_myoperationchangesortlist.this.startActivity(intent);
			}
		});
	}

	// GridView对应的Adapter
	public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx;
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> coll;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			super();
			this.ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			// ImageLoader is a process-wide singleton, and init is called with a default
			// configuration each time an adapter is built.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// The waiting drawable shows while an image loads; the failure drawable shows for an
			// empty URI or a failed load; images are cached in memory and on disk and drawn with
			// corner radius 20.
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
			HashMap<String, Object> entity = coll.get(position);
			// Recycled cells are reused as they are; all four fields are set again below, so no
			// old row's content stays visible.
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

			// Rows built by do_getutillist always hold all four keys as strings, so these toString
			// calls get values.
			this_pricestr.setText(entity.get("this_pricestr").toString());
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			// this_sorticon holds a path relative to the server base, appended here to form the
			// full image URL.
			imageLoader.displayImage("http://www.appserver.example/app/"
					+ entity.get("this_sorticon").toString(), this_sorticon,
					options); // 将图片显示在imageview上
			return convertView;

		}
	};

	/**
	 * The three message codes all lead to the same handling in handleMessage, so which one arrives
	 * does not change the result.
	 */
	static final int FIRSTLOAD = 1; // 用于首次加载数据,并且是全新的数据刷新的消息
	static final int NEWREFRESH = 2; // 用于重新刷新数据的消息
	static final int MORELOAD = 3;// 用于加载更多数据的消息

	private TextView loading_tip;
	private GifView list_loading;

	// 构建Handler更新数据
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This Handler is created while the activity is constructed on the main thread, so
			// handleMessage runs there; clear then addAll replaces the grid's rows with the new
			// load's rows.
			ArrayList<HashMap<String, Object>> dallist = (ArrayList<HashMap<String, Object>>) msg.obj;
			listItem.clear();
			listItem.addAll(dallist);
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
			// With zero rows the grid is hidden and the tip panel shows a sun face and a no-data
			// message; tapping it reloads.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			// If parsing failed before title_show was stored, the title shows the value kept from
			// an earlier load, or null on a first load.
			show_Title.setText(hminfo.get("title_show"));
			// Only the exact string "yes" reveals the content. For example, if the server sends
			// "yes" with an empty lists array, the content shows, but the grid area holds only the
			// no-data tip.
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

	// 从这里开始-----------------------------------------核心业务逻辑区代码段-----------------------------------------

	// 用于加载首次数据
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	// 用于重新进行刷新数据
	@SuppressWarnings("unused")
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	// 用于加载更多数据
	@SuppressWarnings("unused")
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	// 用于加载数据,结果总是以首次加载的消息发送
	private void Do_LoadData(int what) {
		// 开启一个线程用于联网查询
		new Thread() {
			public void run() {
				// The network call and parsing run on this worker thread; only the message
				// carrying the rows crosses to the main thread.
				Message msg = new Message();
				msg.obj = do_getutillist();
				msg.what = FIRSTLOAD;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			};
		}.start();
	}

	// 获取分类列表数据
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		// The request sends its_type as its only parameter; the reply must hold "lists" and
		// "infos" fields, each a JSON array encoded as a string.
		String url = "http://www.appserver.example/app/p3/myfsettings/myoperations/get_changsortsublist.php";
		Log.i("getdata url", url);
		FromDbGetJson js = new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();
		paramap.put("its_type", its_type);
		js.seturl(url);
		js.setparamenerl(paramap);
		// json为String类型的json数据
		String result = js.GetJson();
		Log.i("json", result);
		// The rows go into this load's own list, which the handler puts into the grid adapter's list
		// on the UI thread just before notifyDataSetChanged. A failed parse can leave it empty or
		// only partly filled.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				// 用来存放数据
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_pricestr", myjObject.getString("this_pricestr"));
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				// 添加数据集合
				listItem.add(map);
			}

			// Only the first element of infos is read; an empty infos array makes getJSONObject
			// throw, which the catch turns into res_str "no".
			JSONArray infArray = new JSONArray(info_response);
			JSONObject infoObject = infArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error midway through the rows still returns the rows added so far, but
			// res_str "no" keeps the failure panel over them.
			hminfo.put("res_str", "no");
		}
		return listItem;
	}
}
