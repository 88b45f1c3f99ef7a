/*
 * Shows a grid of categories from the server; tapping a cell opens P4_btn1310result with that
 * cell's sid. FIRSTLOAD, NEWREFRESH and MORELOAD each call Do_LoadData, which runs do_getutillist
 * on a new thread. do_getutillist fetches through FromDbGetJson, parses the "lists" array into row
 * maps and fills hminfo from "infos". The rows return to the UI thread through handler, which
 * refills listItem, the same list CommonGridViewAdapter holds, and notifies the adapter. handler
 * then sets two pairs of panels: list or empty tip by row count, and content or failure panel by
 * hminfo's res_str. Tapping either waiting panel, the tip or the title reloads.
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

public class P4_btn1310 extends Activity {
	/**
	 * Message codes for the three load modes; handler treats all three alike.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private TextView show_Title;
	private Button return_backBtn;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	/**
	 * Filled by do_getutillist on the worker thread and read by handler. Its keys are title_show
	 * and res_str, and only a res_str of "yes" counts as success.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1310);
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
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
		waitting_Layout.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new TextView.OnClickListener() {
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
		// List area stays hidden behind the tip until a load delivers rows.
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout
				.setOnClickListener(new LinearLayout.OnClickListener() {
					@Override
					public void onClick(View v) {
						loading_tip.setText("正在获取数据……");
						list_loading
								.setMovieResource(R.drawable.zz_waitting);
						FIRSTLOAD();
					}
				});
		this_gridview = (GridView) findViewById(R.id.this_gridview);
		// The adapter holds listItem itself, so the handler refills this same list and
		// notifyDataSetChanged there makes the grid show it.
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		FIRSTLOAD();		
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The sid comes from the tapped cell's this_sid view, which getView filled from
				// the row map, not from listItem by position.
				TextView selectid = (TextView) view.findViewById(R.id.this_sid);
				String cookbook_sid = selectid.getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn1310.this, P4_btn1310result.class);
				Bundle bundle = new Bundle();
				bundle.putString("cookbook_sid", cookbook_sid);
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
	 * Runs the network fetch off the main thread; the parsed rows travel to handler in msg.obj.
	 */
	private void Do_LoadData(int what) {
		new Thread() {
			@Override
			public void run() {
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				// handler was created as a field while the activity was built on the main thread,
				// so handleMessage runs on the UI thread where the views may be touched.
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	private ArrayList<HashMap<String, Object>> do_getutillist() {

		String url = "http://www.appserver.example/app/p4/btn1/p4_btn13/php/get_1310list.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();
		json.seturl(url);
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);
		// A new list each load, so a reload replaces rather than appends. On a parse error,
		// entries read before the error stay in the list.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			// org.json's getString turns any value into text, so "lists" and "infos" parse whether
			// the server sends them as nested arrays or as strings holding arrays.
			JSONObject jsonObject = new JSONObject(result);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// Each element becomes a map with this_sorticon, this_sortname and this_sid, the keys
			// getView reads back.
			for (int mm = 0; mm < listJsonArray.length(); mm++) {
				JSONObject myjObject = listJsonArray.getJSONObject(mm);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only element 0 of "infos" is used; an empty array throws and takes the failure path.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// Marks the load as failed, so handler shows the failure panel. title_show keeps
			// whatever an earlier load stored.
			hminfo.put("res_str", "no");
		}
		return listItem;
	}

	/**
	 * Grid adapter over the shared row list; it keeps the reference passed in, so changes to
	 * listItem show after notifyDataSetChanged.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> coll;
		private Context ctx;
		private LayoutInflater mInflater;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public CommonGridViewAdapter(final Context context,
				ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Cells show the loading animation while fetching and a fail image for empty or broken
			// URIs. Bitmaps are drawn with corners rounded at radius 20.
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

		public Object getItem(int position) {
			return coll.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the grid offers one; the three child views are looked up again
		 * on every call. Icon paths are relative and get the server's app root prefixed.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn1310listitem,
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

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Clearing and refilling in place keeps the adapter's reference valid; a reload
			// replaces the rows rather than adding to them.
			listItem.clear();
			listItem.addAll(list);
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
			// An empty result shows the tip with a different image and message; the tip stays
			// tappable to reload.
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
			// Success depends on res_str alone, so a "yes" with zero rows shows the content panel
			// with the empty tip inside it.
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
}
