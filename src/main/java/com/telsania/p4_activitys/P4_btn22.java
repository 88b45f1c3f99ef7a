/*
 * Shows a grid of categories fetched as JSON from a server; tapping a category opens a map of
 * nearby adverts for it. onCreate shows waiting layers, binds the adapter to the shared listItem
 * list and starts FIRSTLOAD. Do_LoadData fetches and parses on a new thread via do_getutillist,
 * which also fills hminfo. It posts the rows to handler, which swaps them into listItem on the UI
 * thread, refreshes the grid and picks which layers to show from the row count and hminfo's
 * res_str. The same load is also started by taps on the waiting layer, the tip layer and the title
 * when no user is logged in.
 */
package com.telsania.p4_activitys;

import android.annotation.SuppressLint;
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
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.p3_activitys.P3_fsetting_setfreepublishcommonlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class P4_btn22 extends Activity {

	GlobalData gdata;
	/**
	 * Holds "0" until onCreate sets it; the title click treats "", "null" and "0" as not logged
	 * in.
	 */
	String my_uid = "0";

	private Button return_backBtn;

	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;

	private GifView list_loading;
	private TextView loading_tip;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;

	private TextView show_Title;

	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	/**
	 * The adapter keeps this same list object, so loads must change its contents in place rather
	 * than assign a new list.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Written by the worker thread in do_getutillist and read by handler; keys are title_show and
	 * res_str.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	/**
	 * Load modes passed to Do_LoadData; handler also switches on them as msg.what.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn22);
			
		gdata = (GlobalData) getApplicationContext();
		// String.valueOf turns whatever getuid returns into text, so a missing id can end up as
		// "null" or "0", both rejected by the title check.
		my_uid =new StringBuilder(String.valueOf(gdata.getuid())).toString();

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		// The full-screen waiting layer covers the content until a response with res_str "yes"
		// arrives.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure this layer shows the failure image, so a tap here restarts a full load.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All three forms ("", "null", "0") count as no logged-in user.
				if ((!my_uid.equals("")) && !my_uid.equals("null")
						&& !my_uid.equals("0")) {
					Intent intent = new Intent();
					intent.setClass(P4_btn22.this, P3_fsetting_setfreepublishcommonlist.class);
					Bundle bundle = new Bundle();
					bundle.putString("its_sid", "1");
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					// With no user the tap only shows a notice, puts the waiting layer back and
					// reloads; nothing is published.
					Toast.makeText(P4_btn22.this,
							"登录后点击标题可快速发布信息！", 1000).show();
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}
			}
		});

		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);

		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);

		// The grid stays hidden behind the tip layer until handler receives at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		this_gridview = (GridView) findViewById(R.id.this_gridview);

		// The adapter must be bound before FIRSTLOAD so that handler's notifyDataSetChanged
		// redraws with the new rows.
		this_gridviewAdapter = new CommonGridViewAdapter(P4_btn22.this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);

		FIRSTLOAD();

		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The sid and name are read back from the cell's own text views, which getView
				// fills from the row at that position.
				String this_sid = ((TextView) arg1.findViewById(R.id.this_sid))
						.getText().toString();
				String this_sortname = ((TextView) arg1
						.findViewById(R.id.this_sortname)).getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn22.this, Common_mapshow.class);
				Bundle bundle = new Bundle();
				bundle.putString("this_type","advert");
				bundle.putString("this_sid", this_sid);
				// The map title is the fixed prefix followed by the tapped category name.
				bundle.putString("show_maptitle", "附近的" + this_sortname);
				intent.putExtras(bundle);
				startActivity(intent);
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

	/**
	 * Built in a field initializer while the activity is created on the main thread, so the
	 * no-argument Handler delivers there and can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failed parse still sends a list, possibly empty or partial, so obj is not null
			// here.
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			listItem.clear();
			listItem.addAll(obj);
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
			default:
				break;
			}
			// 若得到的结果返回的是空的则显示提示语
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			// If parsing failed before title_show was set, this gets the value from an earlier
			// load or null.
			show_Title.setText(hminfo.get("title_show"));

			// The list layers and the outer layers are chosen separately: res_str "yes" with zero
			// rows shows the content with the "no data" tip inside.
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
	 * Each call starts a new thread with no cancellation, so repeated taps can run loads in
	 * parallel and the last message handled decides the screen.
	 */
	private void Do_LoadData(int whatbtn) {
		new Thread() {
			public void run() {
				// The network request and JSON parsing run here, off the UI thread; only the
				// message crosses back.
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);
				Log.d("Chataty",
						"The worker thread id = "
								+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	// 第一次打开显示的数据列表
	private ArrayList<HashMap<String, Object>> do_getutillist() {

		String url = "http://www.app-server.example/zzt/p4/btn2/p4_btn22/php/get_btn22list.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();
		// The request is sent with no parameters.
		Map<String, String> paramap = new HashMap<String, String>();

		json.seturl(url);
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);
		// Each load parses into a new list, which the handler puts into the grid's list on the UI
		// thread. If parsing fails partway, the rows added before the failure stay in the list.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject(result);

			// getString also accepts a nested array and returns its text, so "lists" works whether
			// it holds an array or a string of one.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray;
			listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// A row missing any of the three keys throws and ends the loop, keeping only the rows
			// parsed before it.
			for (int i = 0; i < listJsonArray.length(); i++) {
				// 循环遍历记录集中所有的记录
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));

				listItem.add(map);
			}
			JSONArray infoArray = new JSONArray(info_response);
			// Only the first info object is read; an empty "infos" array throws here and leads to
			// res_str "no".
			JSONObject infoObject = infoArray.getJSONObject(0);

			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			// Marks the load as failed so handler shows the retry layer; title_show is left as it
			// was.
			hminfo.put("res_str", "no");
		}

		return listItem;
	}

	/**
	 * Gives the grid one cell per row of the shared list, reading the keys this_sorticon,
	 * this_sortname and this_sid.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {

		private Context ctx;

		private ArrayList<HashMap<String, Object>> coll;

		private LayoutInflater mInflater;

		public ImageLoader imageLoader;

		DisplayImageOptions options;

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Loading shows the waiting image; an empty or failed icon URL shows the fail image.
			// Downloads are cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.zzt_gridcommononfail)// 设置图片下载/解码过程中错误时候显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20))// 设置图片显示成圆角方形
					.build();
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
			// Rows have no id of their own, so the position is the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);

			// Recycled cells are reused as they are; every view in them is set below, so no text
			// or image from the old row remains.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn22listitem, null);
			}

			ImageView this_sorticon = (ImageView) convertView
					.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView
					.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView
					.findViewById(R.id.this_sid);

			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());

			// The icon value is a relative path appended to the server base, e.g. "a.png" loads
			// from the zzt/a.png address.
			imageLoader.displayImage("http://www.app-server.example/zzt/"
					+ entity.get("this_sorticon").toString(), this_sorticon,
					options);

			return convertView;
		}

	}

}
