/*
 * Loads a list of categories from a web service and shows them as a grid of icons and names.
 * onCreate wires the views, shows the waiting panels and starts a load. Do_LoadData runs
 * do_getutillist on a worker thread; that method fills the shared listItem and hminfo from the
 * JSON reply, then posts a message. The handler then refreshes the adapter on the UI thread and
 * shows the grid, an empty tip or a retry panel. Tapping a cell opens the map screen for that
 * category; tapping the title either reloads or opens the publishing screen.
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

public class P4_btn27 extends Activity {

	/**
	 * Message codes the handler switches on; the three wrapper methods map to these same numbers
	 * 1, 2 and 3.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	private GifView list_loading;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private LinearLayout contain_Layout;
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	private TextView show_Title;
	private Button return_backBtn;
	GlobalData gdata;
	/**
	 * Starts as "0", which the title click treats as not logged in, together with "" and "null".
	 */
	String my_uid = "0";

	/**
	 * The adapter is given this same list object, so filling it and then calling
	 * notifyDataSetChanged is how the grid updates.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds the "title_show" and "res_str" values from the latest load; the handler reads both
	 * after every load.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn27);
		gdata = ((GlobalData) this.getApplicationContext());
		// Concatenating with "" always yields a String; a null reference would become "null",
		// which the title check also treats as logged out.
		my_uid = gdata.getuid() + "";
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
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The content stays hidden behind the waiting panel until the handler sees res_str equal
		// to "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failed load this panel shows the failure text, so tapping it acts as a retry
		// that reloads everything.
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
				// A logged-out user gets a toast, and the screen is put back into the waiting
				// state and reloaded; a logged-in user opens the publishing list instead.
				if (my_uid.equals("") || my_uid.equals("null")
						|| my_uid.equals("0")) {
					Toast.makeText(P4_btn27.this, "登录后点击标题可快速发布信息！",
							1000).show();
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();

				} else {
					Intent intent = new Intent();
					intent.setClass(P4_btn27.this,
							P3_fsetting_setfreepublishcommonlist.class);
					Bundle bundle = new Bundle();
					// The publishing screen is always opened with the fixed sort id "6".
					bundle.putString("its_sid", "6");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		listcontainer_LinearLayout = (LinearLayout) this
				.findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) this
				.findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// The inner tip panel also retries on tap, covering the empty-list case shown by the
		// handler.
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
		// The load starts only after the adapter is attached, so the handler's
		// notifyDataSetChanged refreshes a grid that is already bound.
		FIRSTLOAD();
		this_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The sid and name are read back from the cell's text views, which getView
						// fills from the same map entries.
						TextView this_sid = ((TextView) view
								.findViewById(R.id.this_sid));
						String this_sid2 = this_sid.getText().toString();

						TextView this_sortname = ((TextView) view
								.findViewById(R.id.this_sortname));
						String this_sortname2 = this_sortname.getText()
								.toString();
						Intent intent = new Intent();
						intent.setClass(P4_btn27.this, Common_mapshow.class);
						Bundle bundle = new Bundle();
						bundle.putString("this_type", "charity");
						bundle.putString("this_sid", this_sid2);
						// The map title is "附近的" followed by the category name taken from the
						// tapped cell.
						bundle.putString("show_maptitle", "附近的" + this_sortname2);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			// All three codes lead to the same refresh; Do_LoadData posts FIRSTLOAD whatever code
			// it was given.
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

			// An empty result keeps the grid hidden and turns the tip panel into a "no data"
			// notice with a different animation.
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
			// do_getutillist sets res_str to "no" when parsing fails, so a bad reply ends here on
			// the retry panel rather than the content.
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

	private void FIRSTLOAD() {
		int what = 1;
		Do_LoadData(what);
	}

	private void NEWREFRESH() {
		int what = 2;
		Do_LoadData(what);

	}

	private void MORELOAD() {
		int what = 3;
		Do_LoadData(what);
	}

	/**
	 * The what argument is not read; the worker always posts FIRSTLOAD after do_getutillist
	 * returns.
	 */
	private void Do_LoadData(int what) {
		new Thread() {
			@Override
			public void run() {
				// Runs off the UI thread because GetJson performs network access; the message
				// brings control back to the handler.
				do_getutillist();
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				handler.sendMessage(msg);
				Log.d("Chataty",
						"The worker thread id = " + Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	/**
	 * Synchronized on the activity, so overlapping loads from repeated taps run one after another
	 * instead of interleaving their writes to listItem.
	 */
	private synchronized void do_getutillist() {
		String url = "http://www.mapservice.example/zzt/p4/btn2/p4_btn27/php/get_btn27list.php";
		Log.i("getdata url", url);
		FromDbGetJson tools = new FromDbGetJson();
		// The request carries an empty parameter map.
		Map paramap = new HashMap<String, String>();
		tools.seturl(url);
		tools.setparamenerl(paramap);
		String result = tools.GetJson();
		Log.i("json", result);
		// Clearing first makes a reload replace the grid rather than append to it; if parsing
		// fails midway, the entries added before the failure remain.
		listItem.clear();
		try {
			// 初级解析json，获取两类数据
			JSONObject jsonObject = new JSONObject(result);
			// The reply must be an object whose "lists" and "infos" values are read as text and
			// then parsed again as arrays; a missing key throws and marks the load as failed.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			// 分别定位到每一类object结点
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());

			// 根据数据的长度进行遍历读取json，并将对应数据存入map容器
			for (int i = 0; i < listJsonArray.length(); i++) {

				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Each cell needs these three fields; an element missing any of them aborts the
				// whole parse through the JSONException.
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);

			}
			// 加载标题及结果状态json
			JSONArray infoArray = new JSONArray(info_response);
			// Only the first element of "infos" is used; an empty array throws and sets res_str to
			// "no".
			JSONObject infoObject = infoArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// title_show is not updated here, so the title keeps whatever value the last
			// successful load gave it.
			hminfo.put("res_str", "no");
		}
	}

	public class CommonGridViewAdapter extends BaseAdapter {

		public ImageLoader imageLoader;
		DisplayImageOptions options;
		private ArrayList<HashMap<String, Object>> coll;
		private LayoutInflater mInflater;
		private Context ctx;

		/**
		 * Keeps a reference to the caller's list rather than a copy, so getCount and getView
		 * always see its current contents.
		 */
		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			this.ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			// 以下是运用imageloader框架做的实现下载
			imageLoader = ImageLoader.getInstance();
			// Initialises the shared ImageLoader singleton each time an adapter is built, with
			// default settings for this context.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Icons show the waiting animation while loading and a fallback image on an empty URI
			// or a failed download; results are cached in memory and on disk and drawn with
			// rounded corners of radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail)
					.cacheInMemory(true)
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20))// 设置成圆角图片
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

		public View getView(int position, View convertView, ViewGroup parent) {

			HashMap<String, Object> entity = coll.get(position);

			// A recycled cell is reused and only a new one is inflated, so every field must be set
			// below to clear the old data.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn27listitem, null);
			}

			ImageView this_sorticon = (ImageView) convertView
					.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView
					.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView
					.findViewById(R.id.this_sid);

			this_sortname.setText(entity.get("this_sortname").toString());
			// The sid is written into the cell so the item click listener can read it back from
			// the view.
			this_sid.setText(entity.get("this_sid").toString());
			// this_sorticon holds a path relative to the service's base address, which is added as
			// a prefix here.
			imageLoader.displayImage(
					"http://www.mapservice.example/zzt/" + entity.get("this_sorticon").toString(),
					this_sorticon, options);

			return convertView;
		}
	}

}
