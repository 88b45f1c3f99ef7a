/*
 * Fetches a list of categories as JSON on a background thread, shows them in a grid, and opens a
 * map screen for the category the user taps. onCreate binds the views, shows the waiting panels
 * and starts the first load. Do_LoadData runs do_getutillist off the UI thread. That method parses
 * rows and also writes the title and status into hminfo, then the rows are posted to handler. On
 * the UI thread, handler copies the rows into listItem, which the adapter shares, and picks which
 * panels to show from the row count and hminfo's res_str. Tapping either waiting panel, or the
 * title when not logged in, starts the load again.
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

public class P4_btn35 extends Activity {
	/**
	 * Title clicks treat "", "null" and "0" as not logged in, so this must stay a String.
	 */
	String my_uid = "0";

	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;

	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	/**
	 * The adapter holds this same list instance, so it must be changed in place (clear/addAll) and
	 * never reassigned, or the grid would keep drawing the old list.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	GlobalData gdata;

	private TextView show_Title;
	private Button return_backBtn;
	private LinearLayout contain_Layout, waitting_Layout;
	private GifView zz_loading, list_loading;
	private TextView loading_tip, waitting_text;
	/**
	 * Written by the worker thread and read by handler once the message arrives. It holds
	 * "title_show" and "res_str", and values persist across loads.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	/**
	 * Codes that pick a branch in handler. All three branches do the same notifyDataSetChanged
	 * call.
	 */
	static final int FIRSTLOAD = 1; // 第一次加载
	static final int NEWREFRESH = 2; // 刷新
	static final int MORELOAD = 3; // 加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn35);

		// The cast throws ClassCastException unless the application object is a GlobalData.
		gdata = (GlobalData) getApplicationContext();
		// String concatenation turns a null reference into "null", which is one of the values the
		// title check rejects.
		my_uid = gdata.getuid() + "";

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zz_loading = (GifView) this.findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The main content stays hidden until handler sees res_str equal to "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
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
			public void onClick(View v) {
				// When logged in, the title opens the subscription list for sid "6". Otherwise it
				// shows a hint and reloads the whole screen.
				if (!my_uid.equals("") && !my_uid.equals("null")
						&& !my_uid.equals("0")) {
					Intent intent = new Intent();
					intent.setClass(P4_btn35.this,
							Common_zztpricesublist.class);
					Bundle bundle = new Bundle();
					bundle.putString("this_sid", "6");
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Toast.makeText(P4_btn35.this, "登录后点击标题可快速开通服务！", 1000).show();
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
		list_loading = (GifView) this.findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The grid stays hidden behind the tip panel until handler receives at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);

		tipcontainer_LinearLayout
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loading_tip.setText("正在获取数据……");
						list_loading
								.setMovieResource(R.drawable.zz_waitting);
						FIRSTLOAD();
					}
				});

		this_gridview = (GridView) findViewById(R.id.this_gridview);
		this_gridviewAdapter = new CommonGridViewAdapter(P4_btn35.this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		// The load is posted to the main looper, so handler runs only after onCreate returns, by
		// which point the item click listener below is already set.
		FIRSTLOAD();// 首次进入刷新

		this_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The sid and name are read back from the tapped cell's TextViews, which
						// getView filled. A cell named N opens the map titled "附近的" + N.
						TextView this_sid = (TextView) view
								.findViewById(R.id.this_sid);
						String this_sid_str = this_sid.getText().toString();

						TextView this_sortname = (TextView) view
								.findViewById(R.id.this_sortname);
						String this_sortname_str = this_sortname.getText()
								.toString();

						Intent intent = new Intent();
						intent.setClass(P4_btn35.this, Common_mapshow.class);
						Bundle bundle = new Bundle();
						bundle.putString("this_type", "carwash");
						bundle.putString("this_sid", this_sid_str);
						bundle.putString("show_maptitle", "附近的"
								+ this_sortname_str);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
	}

	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);// 第一次加载
	}

	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);// 刷新
	}

	private void MORELOAD() {
		Do_LoadData(MORELOAD);// 更多
	}

	// the load type is not passed on; the handler always receives FIRSTLOAD
	private void Do_LoadData(int what) {
		// Each call starts a new thread. Repeated taps can run loads side by side, and the last
		// message handled decides what listItem and the panels show.
		new Thread() {
			public void run() {
				ArrayList<HashMap<String, Object>> rows = do_getutillist();

				// The Handler was created during activity construction on the main thread, so
				// handleMessage runs on the UI thread.
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);

				Log.d("Chataty",
						"The worker thread id = "
								+ Thread.currentThread().getId() + "/n");

				// This anonymous Thread has no Runnable target, so Thread.run does nothing here.
				super.run();
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The worker's rows arrive in msg.obj and replace listItem here, on the UI thread;
			// hminfo is filled by do_getutillist before the message is sent.
			ArrayList<HashMap<String, Object>> result_arrayList = (ArrayList<HashMap<String, Object>>) msg.obj;
			listItem.clear();
			listItem.addAll(result_arrayList);
			switch (msg.what) {
			case FIRSTLOAD: // 第一次加载
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged(); // 刷新网格适配器
				break;
			case NEWREFRESH: // 刷新
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged(); // 刷新网格适配器
				break;
			case MORELOAD: // 加载更多
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged(); // 刷新网格适配器
				break;
			default:
				break;
			}

			// A parse failure also yields an empty or partial list. In that case, the failure
			// panel below hides the whole content area anyway.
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
			// res_str is set on both paths of do_getutillist: the server's value on success, or
			// "no" when a JSONException is caught.
			if (hminfo.get("res_str").equals("yes")) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				// On failure, the waiting panel becomes a retry button via its click listener set
				// in onCreate.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};

	private ArrayList<HashMap<String, Object>> do_getutillist() {
		String url = "http://www.location-service.example/zzt/p4/btn3/p4_btn35/php/get_btn35list.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();

		// The map is empty, so the request carries no parameters.
		Map paramap = new HashMap();
		json.seturl(url);
		json.setparamenerl(paramap);

		String result = json.GetJson();
		Log.i("json", result);

		// A new list each load. Entries added before a JSONException stay in the list.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Reading the values as strings and then building JSONArray from them works whether
			// the server sends an array or a string containing an array.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// Every element needs all three keys. A missing key throws, parsing stops there, and
			// res_str becomes "no".
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));

				listItem.add(map);
			}

			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first info object is read. An empty infos array throws JSONException, which
			// marks the load as failed.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			// If a later load fails before reaching this line, the title from the previous
			// successful load stays in hminfo.
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}
		return listItem;
	}

	/**
	 * Grid adapter over the activity's listItem (coll). Each cell shows an icon, a name and a sid.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> coll;
		private LayoutInflater mInflater;
		public ImageLoader imageLoader;
		private Context ctx;
		DisplayImageOptions options;

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> sitelist) {

			ctx = context;
			coll = sitelist;
			mInflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			// ImageLoader is a process-wide singleton. In Universal Image Loader, calling init
			// again on an initialised loader keeps the first configuration.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			@SuppressWarnings("deprecation")
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20));
			options = builder.build();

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
			Map<String, Object> entity = coll.get(position);

			// Recycled cells are reused as they are. Every field is rewritten below, so no value
			// from an earlier row remains.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn35listitem, null);
			}

			ImageView this_sorticon = (ImageView) convertView
					.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView
					.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView
					.findViewById(R.id.this_sid);

			// toString throws if a key is missing. Rows from do_getutillist always carry all three
			// keys.
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			// this_sorticon is a relative path appended to the server's zzt/ base address. An
			// empty or failed image shows the fail drawable.
			imageLoader.displayImage("http://www.location-service.example/zzt/"
					+ entity.get("this_sorticon").toString(), this_sorticon,
					options);

			return convertView;
		}

	}

}
