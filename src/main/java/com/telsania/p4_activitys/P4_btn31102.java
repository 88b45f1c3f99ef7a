/*
 * Shows a grid of named icons fetched as JSON from a server, and opens a dialog with an item's
 * picture and name when it is tapped. Each load runs do_getutillist on a new worker thread, which
 * fills the shared hminfo map and returns fresh rows. The rows reach the UI thread through
 * handler, which copies them into listItem, refreshes the adapter and switches between the data,
 * empty, waiting and failure views. Tapping the waiting panel, the tip panel or the title starts
 * another load.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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

/**
 * Has two pairs of panels: contain_Layout against waitting_Layout for the whole page, and
 * listcontainer_LinearLayout against tipcontainer_LinearLayout for the grid area.
 */
public class P4_btn31102 extends Activity {
	private Button return_backBtn;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
	
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	

	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;

	
	/**
	 * Replaced with a new dialog on each grid tap.
	 */
	private AlertDialog showpicDialog = null;
	
	/**
	 * The adapter holds this same list object, so its contents are changed in place rather than
	 * the field being reassigned.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Written by the worker thread in do_getutillist and read on the UI thread in handler, so it
	 * keeps values from earlier loads that a later load does not overwrite.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn31102);

	

		// 返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				P4_btn31102.this.finish();
			}
		});

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");

		// The page starts on the waiting panel until the handler reports a result with res_str
		// equal to "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		// After a failure the handler leaves this panel showing with a retry text, so tapping it
		// starts a new load.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Hides the content and shows the waiting panel again before reloading, so a manual reload
		// looks the same as the first load.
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
		
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				
				FIRSTLOAD();
			}
		});

	

		this_gridview = (GridView) findViewById(R.id.this_gridview);
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);// 创建适配器
		this_gridview.setAdapter(this_gridviewAdapter);

	

		// Started only after the adapter is assigned, because the handler calls
		// notifyDataSetChanged on it.
		FIRSTLOAD();

	
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Name and picture are read from the tapped cell's views, not from listItem, so
				// the dialog shows exactly what the cell shows, including an image that is still
				// loading.
				TextView name_tv = (TextView) view.findViewById(R.id.this_sortname);
				String name_show = name_tv.getText().toString();

				ImageView ItemImage = (ImageView) view.findViewById(R.id.this_sorticon);

				showpicDialog = new AlertDialog.Builder(P4_btn31102.this).create();
				showpicDialog.setCancelable(true);
				showpicDialog.show();
				// Set after show() because AlertDialog builds its own layout while it is being
				// shown, which would otherwise replace this content view.
				showpicDialog.getWindow().setContentView(R.layout.p4_btn31101dialog);
				// 获取对话框的控件
				ImageView process_GIF = (ImageView) showpicDialog.getWindow().findViewById(R.id.process_GIF);
				process_GIF.setImageDrawable(ItemImage.getDrawable());
				TextView processtext_NAME = (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
				processtext_NAME.setText(name_show);
				TextView processtext_DESC = (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
				processtext_DESC.setText("");

			}
		});

	}

	/**
	 * Each wrapper passes its own code to Do_LoadData.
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

	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	private void Do_LoadData(int LoadMsg) {
		// The network call runs off the UI thread, and the result goes back through handler so
		// that views and listItem are only touched on the UI thread.
		new Thread() {
			@Override
			public void run() {
			
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);

				Log.d("Chataty", "The worker thread id = " + currentThread().getId() + "/n");
				super.run();
			}
		}.start();

	}

	/**
	 * Created in a field initializer during construction on the UI thread, so handleMessage runs
	 * on that thread's looper.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Clearing and refilling keeps the adapter's list reference valid. Every case below
			// refreshes the grid in the same way.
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
			}

			// An empty result shows the tip panel with the sun image and a no-data text. This also
			// happens after a parse failure that occurred before any row was added.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			// After a failed parse this may show the title from an earlier load, or nothing if no
			// load has succeeded.
			show_Title.setText(hminfo.get("title_show"));
			// Only the exact string "yes" shows the content. Any other value, including "no" set
			// after a parse error, shows the failure image and a tap-to-retry text.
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
		String url = "http://www.dataserver.example/app/p4/btn3/p4_btn311/php/get_btn31102list.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();

		json.seturl(url);
		// The request carries no parameters.
		json.setparamenerl(paramap);
		String result = json.GetJson();

		Log.i("json", result);
		// A new list each load, put into the grid's list by the handler, so a parse error leaves
		// the grid empty or holding only the entries read before the failing one.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		try {
			// Expects an object whose "lists" and "infos" values are JSON arrays or strings
			// holding them. getString returns either one as text, and that text is parsed again
			// here.
			JSONObject jsonObject = new JSONObject(result);
			String list_response = jsonObject.getString("lists");// 得到键值
			String info_response = jsonObject.getString("infos");
			// 得到列表数据
			JSONArray listJsonArray = new JSONArray(list_response);// 根据键值建立数组
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);

				HashMap<String, Object> map = new HashMap<String, Object>();

				// Every entry needs all three keys. A missing key throws and stops the loop, so
				// later entries are dropped.
				String this_sorticon = myjObject.getString("this_sorticon");
				map.put("this_sorticon", this_sorticon);

				String this_sortname = myjObject.getString("this_sortname");
				map.put("this_sortname", this_sortname);
				
				String this_sid = myjObject.getString("this_sid");
				map.put("this_sid",this_sid);

				listItem.add(map);
			}
			// 得到信息数据
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of "infos" is read. An empty array throws and leads to the
			// "no" branch below.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);

			String title_show_string = infoObject.getString("title_show");
			hminfo.put("title_show", title_show_string);

			String res_str_string = infoObject.getString("res_str");
			hminfo.put("res_str", res_str_string);

		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}
		return listItem;
	}

	/**
	 * Binds each row map to a cell layout through the coll list it shares with the activity.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> coll;
		private Context ctx;

		public ImageLoader imageLoader; // Glist加载图片
		DisplayImageOptions options; // Glist加载图片

		public CommonGridViewAdapter(Context context, ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);

			imageLoader = ImageLoader.getInstance(); // Glist加载图片
			// The shared ImageLoader instance is set up each time an adapter is constructed.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context)); // Glist加载图片
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zz_waitting) /* 加载中的图片 */
			.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) /* uri无效时的图片 */
			.showImageOnFail(R.drawable.zzt_gridcommononfail).cacheInMemory(true) /* 内存缓存 */
			.cacheOnDisc(true) /* SD卡缓存 */
			.considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
			.build(); /* 创建DisplayImageOptions对象 */
		}

		public int getCount() {
			return coll.size();
		}

		public Object getItem(int position) {
			return coll.get(position);
		}

		public long getItemId(int position) {
			// The id is just the position, because rows carry no numeric key. this_sid is shown as
			// text only.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			// Recycled cells are reused, and all three fields are set again below, so no stale
			// text or image remains from an earlier row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn31102listitem, null);
			}

			ImageView this_sorticon = (ImageView) convertView.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView.findViewById(R.id.this_sid);

			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			// this_sorticon holds a path relative to the app's base address, so a value such as
			// "img/a.png" is appended directly after "app/".
			imageLoader.displayImage("http://www.dataserver.example/app/" + entity.get("this_sorticon").toString(),
					this_sorticon, options);

			return convertView;
		}
	}

}
