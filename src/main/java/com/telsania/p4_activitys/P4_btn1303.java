/*
 * Fetches a list of entries from a fixed web endpoint on a background thread and shows them in a
 * grid. Tapping a cell opens P4_btn1303result with that cell's sid. The worker thread runs
 * do_getutillist, which parses the rows and writes a title and result flag into hminfo, then posts
 * the rows to the handler. On the main thread, the handler copies the rows into listItem, the list
 * the adapter displays, and switches between the grid, a "no data" tip and a failure panel.
 * Tapping the waiting panel, the title or the tip starts the load again.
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

public class P4_btn1303 extends Activity {
	/**
	 * Two nested panel pairs: waitting_Layout/contain_Layout cover the whole content, and inside
	 * it tipcontainer/listcontainer swap between the tip and the grid.
	 */
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private TextView loading_tip, show_Title, waitting_text;
	private Button return_backBtn;
	private GifView list_loading, zz_loading;
	/**
	 * These mode codes double as Message.what values read by the handler.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	private LinearLayout waitting_Layout, contain_Layout;

	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	/**
	 * The adapter keeps this same list object, so the handler must change it in place rather than
	 * replace it.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Filled on the worker thread before the message is sent and read in handleMessage; holds the
	 * keys title_show and res_str.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1302);

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 结束
			}
		});

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The waiting panel stays up until the handler sees res_str equal to yes.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();

			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Unlike the retry tap, this also hides the content first, so the waiting panel shows
		// during the reload.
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
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();

			}
		});

		this_gridview = (GridView) findViewById(R.id.this_gridview);
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);

		// Runs after the adapter is created, because handleMessage calls notifyDataSetChanged on
		// this_gridviewAdapter.
		FIRSTLOAD();

		this_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reads the sid from the cell's this_sid TextView, which getView filled
						// from the row map, rather than looking the row up by position.
						TextView textview = (TextView) view
								.findViewById(R.id.this_sid);
						String article_sid = textview.getText().toString();

						Intent intent = new Intent(); // 创建intent
						intent.setClass(P4_btn1303.this,
								P4_btn1303result.class);
						Bundle bundle = new Bundle();
						bundle.putString("article_sid", article_sid);
						intent.putExtras(bundle);

						// 跳转至指定Activity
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
	 * The mode argument is not passed on: every load posts what = 1 (FIRSTLOAD) with the loaded rows
	 * in msg.obj, so the handler always takes the first branch.
	 */
	private void Do_LoadData(int what) {

		new Thread() {
			public void run() {
				ArrayList<HashMap<String, Object>> rows = do_getutillist();

				// 发送消息通知UI线程更新UI组件
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);
				// 打印工作线程ID
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The cast holds because do_getutillist always returns an ArrayList of row maps, even
			// an empty one.
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Clearing first makes each load replace the grid contents; without it every reload
			// would append duplicates.
			listItem.clear();
			listItem.addAll(obj);
			// All three branches do the same thing; only FIRSTLOAD is ever posted.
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

			// An empty result, for example lists = [], swaps the grid for the tip with the sun
			// face and a "no data" message.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			
			// If parsing failed before title_show was stored, get returns null or the title from
			// an earlier load.
			show_Title.setText(hminfo.get("title_show"));
			// res_str comes from the response, or is set to "no" on a JSONException; only an exact
			// "yes" reveals the content.
			if(hminfo.get("res_str").equals("yes")){
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}else{
				//获取数据失败
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};

	private ArrayList<HashMap<String, Object>> do_getutillist() {

		// A fixed URL; the parameter map sent with it is empty.
		String url = "http://www.app-host.example/zzt/p4/btn1/p4_btn13/php/get_1303list.php";
		Log.i("getdata url", url);

		FromDbGetJson json = new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();
		json.seturl(url);
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);
		// A new list each load; handleMessage puts its rows into the list the adapter holds before
		// notifyDataSetChanged(). If parsing fails partway, the rows added before the failure stay
		// in the list.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		try {
			JSONObject jsonObject = new JSONObject(result);
			// Both values are read as strings and parsed again as arrays below.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);

			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
			// Each element needs all three keys; a missing key throws and ends the loop, leaving
			// earlier rows in the list.
			for (int i = 0; i < listJsonArray.length(); ++i) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
			}
			JSONArray infoJsonArray = new JSONArray( info_response);
			// Only the first info object is used; an empty infos array throws and sets res_str to
			// "no".
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show")) ;
			hminfo.put("res_str", infoObject.getString("res_str")) ;
			
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no") ;
		}

		return listItem;
	}

	/**
	 * Binds each row map to a grid cell with an icon, a name and the sid used for navigation.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> coll;
		private Context ctx;

		public ImageLoader imageLoader;//图片加载类
		DisplayImageOptions options;
		
		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			this.ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
				 
			//图片加载类
			imageLoader = ImageLoader.getInstance();
			// Sets up the shared ImageLoader instance with default settings from this adapter's
			// context.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			//配置图片属性
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zz_waitting)
			.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
			.showImageOnFail(R.drawable.zzt_gridcommononfail)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();
			
		}

		public int getCount() {
			return coll.size();
		}

		public Object getItem(int position) {
			return coll.get(position);
		}

		public long getItemId(int position) {
			// The id is just the position, so ids change when the list is reloaded.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);

			// Recycled cells are reused and only new cells are inflated; child views are looked up
			// again on every call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn1302listitem, null);
			}

			// 通过findViewById()方法实例R.java中的各个组件
			ImageView this_sorticon = (ImageView) convertView
					.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView
					.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView
					.findViewById(R.id.this_sid);

			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());

			// this_sorticon holds a path relative to the site base, so the full image URL is that
			// base plus the path.
			imageLoader.displayImage("http://www.app-host.example/zzt/" + entity.get("this_sorticon").toString(), this_sorticon, options);
			return convertView;
		}
	}

}
