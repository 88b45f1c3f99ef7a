/*
 * Shows a grid of websites fetched from a server and opens a tapped one in the in-app browser,
 * passing its address, description and a copy of its icon. onCreate wires the views, builds the
 * adapter over the shared listItem list and starts a load. Do_LoadData runs do_getutillist on a
 * new thread, which rebuilds listItem and hminfo from the JSON reply and then posts a message to
 * handler. handleMessage runs on the main thread, refreshes the grid and chooses between the
 * content, empty-tip and failure layouts. Tapping the waiting layout, the tip layout or the title
 * starts another load.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.telsania.common_activitys.Common_iebrowser;
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn48 extends Activity {

	private TextView show_Title;
	private LinearLayout contain_Layout, waitting_Layout;
	private Button return_backBtn;
	private TextView waitting_text;
	private ImageView favortite_Btn;
	private GifView zz_loading;

	/**
	 * Rows shown by the grid. The adapter holds this same list object, so rebuilding it here
	 * reaches the grid once notifyDataSetChanged runs.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds "title_show" and "res_str" from the last reply; handleMessage reads both after every
	 * load.
	 */
	private HashMap<String, String> hminfo = new HashMap();
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	String uid;
	GlobalData gdata;
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn48);

		gdata = (GlobalData) getApplicationContext();
		// If getuid yields null, String.valueOf turns it into the text "null", which is one of the
		// values the favourites check rejects.
		this.uid = new StringBuilder(String.valueOf(gdata.getuid())).toString();

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				finish();
			}
		});
		
		favortite_Btn=(ImageView) findViewById(R.id.favortite_Btn);
		favortite_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// only open favourites for a logged-in user
				if ((!(uid.equals(""))) && (!(uid.equals("null")))
						&& (!(uid.equals("0")))) {
					Intent intent = new Intent();
					intent.setClass(P4_btn48.this, P4_btn48favortites.class);
					startActivity(intent);
				}
			}
		});

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Content stays hidden behind the waiting layout until handleMessage sees res_str equal to
		// "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// The waiting layout is what remains on screen after a failed load, so tapping it acts as
		// the retry.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				// The title tap forces the waiting state back on first, because only a successful
				// reply hides it again.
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
		// An inner state for the grid itself: the tip layout shows until handleMessage finds at
		// least one row.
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

		// The load starts after the adapter is attached, so the handler's notifyDataSetChanged
		// always has an adapter to refresh.
		FIRSTLOAD();

		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The address and description are read back from the tapped row's views, not from
				// listItem, so they depend on getView filling website_address and website_desc.
				TextView its_url_view = (TextView) view
						.findViewById(R.id.website_address);
				String its_url = its_url_view.getText().toString();

				ImageView website_icon = (ImageView) view
						.findViewById(R.id.website_icon);
				TextView website_desc_view = (TextView) view
						.findViewById(R.id.website_desc);
				String website_desc = website_desc_view.getText().toString();

				Intent intent = new Intent();
				intent.setClass(P4_btn48.this, Common_iebrowser.class);
				Bundle bundle = new Bundle();
				bundle.putString("its_url", its_url);
				// The drawing-cache bitmap is copied because disabling the cache right after
				// destroys it; the copy is what travels in the Bundle as "share_thumb".
				website_icon.setDrawingCacheEnabled(true);
				Bitmap share_thumb = website_icon.getDrawingCache();
				Bitmap watermarkimage = share_thumb.copy(share_thumb.getConfig(),true);
				bundle.putParcelable("share_thumb", watermarkimage);
				website_icon.setDrawingCacheEnabled(false);
				bundle.putString("website_desc", website_desc);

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
	 * Every call starts its own thread. do_getutillist is synchronized, so overlapping loads
	 * rebuild the list one after another.
	 */
	private void Do_LoadData(final int loadtype) {
		// 通过一条线程来获取数据
		new Thread() {
			public void run() {
				do_getutillist();
				// The message is sent only after do_getutillist returns, so the handler always
				// sees a finished list and a set res_str.
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	/**
	 * Posts an empty parameter map and expects an object whose "lists" and "infos" hold JSON
	 * arrays. Each list entry needs all five fields, and the first infos entry supplies the title
	 * and status.
	 */
	private synchronized void do_getutillist() {
		String url = "http://www.appserver.example/zzt/p4/btn4/p4_btn48/php/get_btn48list.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();

		Map<String, String> paramap = new HashMap();

		json.seturl(url);
		json.setparamenerl(paramap);

		String result = json.GetJson();
		Log.i("json", result);

		// The list is cleared before parsing, so a bad entry keeps the rows added before it. For
		// example, if the third entry lacks "wid", two rows remain and res_str becomes "no".
		listItem.clear();
		try {

			JSONObject jsonObject = new JSONObject(result);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {

				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("website_icon", myjObject.getString("website_icon"));
				map.put("website_address",
						myjObject.getString("website_address"));
				map.put("website_name", myjObject.getString("website_name"));
				map.put("wid", myjObject.getString("wid"));
				map.put("website_desc", myjObject.getString("website_desc"));
				listItem.add(map);

			}
			
			JSONArray infoArray = new JSONArray(info_response);
			// Only the first infos entry is used; an empty array throws and ends in the catch.
			JSONObject infoObject = infoArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// Marks the load as failed for the handler. title_show keeps its earlier value, which
			// is null before any successful load.
			hminfo.put("res_str", "no");
			return;
		}

	}

	/**
	 * Created during activity construction, so it is bound to the main thread and handleMessage
	 * may change views.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings({ "unchecked", "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			ArrayList<String> obj = (ArrayList) msg.obj;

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
			// With no rows, the tip layout gets a different animation and the no-data text;
			// tapping it reloads.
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
			// Only the exact text "yes" reveals the content. Any other value shows the failure
			// animation and the retry hint.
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

	public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx;
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> coll;

		public ImageLoader imageLoader;

		DisplayImageOptions options;

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			this.ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);

			// Every adapter runs init with a default configuration on the shared ImageLoader
			// instance.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(context));

			// Icons show a loading animation while fetching, a fallback image for an empty URI or
			// a failed load, are cached in memory and on disk, and are drawn with a 20-pixel
			// corner radius.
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

			// Row ids are the positions, because the rows carry no numeric key.
			return position;

		}

		public View getView(int position, View convertView, ViewGroup parent) {

			HashMap<String, Object> entity = coll.get(position);

			// A new row is inflated on every call; convertView is not reused.
			View view = mInflater.inflate(R.layout.p4_btn48listitem, null);

			ImageView website_icon = (ImageView) view
					.findViewById(R.id.website_icon);

			TextView website_address = (TextView) view
					.findViewById(R.id.website_address);
			TextView website_name = (TextView) view
					.findViewById(R.id.website_name);

			TextView wid = (TextView) view.findViewById(R.id.wid);
			TextView website_desc = (TextView) view
					.findViewById(R.id.website_desc);

			website_address.setText(entity.get("website_address").toString());
			website_name.setText(entity.get("website_name").toString());
			wid.setText(entity.get("wid").toString());
			website_desc.setText(entity.get("website_desc").toString());

			// The server returns only a relative icon path, which is appended to the server's base
			// address.
			String iconPicurl = "http://www.appserver.example/zzt/"
					+ entity.get("website_icon").toString();
			imageLoader.displayImage(iconPicurl, website_icon, options);

			return view;
		}
	}

}
