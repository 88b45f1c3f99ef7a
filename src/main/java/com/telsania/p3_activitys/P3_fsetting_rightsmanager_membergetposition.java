/*
 * Shows a grid of member positions fetched from the server and returns the tapped one to the
 * calling activity. onCreate shows the full-screen waiting layer, builds the grid adapter over the
 * shared listItem list, and starts a load. A worker thread runs do_getutillist, which fills
 * listItem and hminfo from the JSON reply, then posts a message. The handler refreshes the grid
 * and switches between the list, the empty-list tip and the failure layer. Tapping a cell puts the
 * cell's name and id into the result Intent with RESULT_OK; the back button or key returns
 * RESULT_CANCELED.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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
import com.telsania.common_activitys.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择成员职位，选中后返回职位名称与职位ID
 *
 */
public class P3_fsetting_rightsmanager_membergetposition extends Activity {
	/**
	 * Message codes passed to Do_LoadData and switched on in handleMessage; all three branches
	 * only call notifyDataSetChanged.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;

	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView show_Title;// 标题显示文字

	GlobalData gdata; // 全局变量类
	private Button return_backBtn;
	private GifView zz_loading;
	private GifView list_loading;
	private TextView waitting_text;
	private TextView loading_tip;

	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;

	/**
	 * Holds "0" until onCreate replaces it with gdata.getuid() as a string; it is the only
	 * parameter sent to the server.
	 */
	String my_uid = "0";
	/**
	 * This same list object is handed to CommonGridViewAdapter, so filling it in do_getutillist
	 * changes what the grid shows once notifyDataSetChanged runs.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();// 列表显示数据集

	/**
	 * Filled by do_getutillist under the keys "title_show" and "res_str"; the handler reads both
	 * after each load.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>(); // 缓存数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_rightsmanager_membergetposition);
		gdata = ((GlobalData) getApplicationContext());
		my_uid = gdata.getuid() + "";
		/** 退出 */
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// An empty Intent with RESULT_CANCELED tells the caller that no position was
				// chosen.
				P3_fsetting_rightsmanager_membergetposition.this.setResult(RESULT_CANCELED, intent);
				P3_fsetting_rightsmanager_membergetposition.this.finish();
			}
		});
		/********* 全局提示部分数据开始 **************************************************/
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);// 主要显示内容层
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);// 全局提示层
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting); // 等待动画
		waitting_text.setText("正在获取数据......");
		// The content stays hidden behind the global waiting layer until a reply arrives with
		// res_str equal to "yes".
		contain_Layout.setVisibility(View.GONE);// 主要显示内容层
		waitting_Layout.setVisibility(View.VISIBLE);// 全局提示层
		// Tapping the waiting layer retries the load, so after a failure it acts as the retry
		// button.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		/********* 全局提示部分数据结束 **************************************************/

		/** 标题显示 */
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title covers the content with the waiting layer again and reloads the whole
		// list.
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);// 主要显示内容层
				waitting_Layout.setVisibility(View.VISIBLE);// 全局提示层
				FIRSTLOAD();
			}
		});

		/********* 列表部分开始 ********************************************************************/
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The list area has its own tip layer, which shows the loading animation and later the
		// empty-list message.
		listcontainer_LinearLayout.setVisibility(View.GONE);// 主要显示内容层
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);// 局部提示层
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		this_gridview = (GridView) findViewById(R.id.this_gridview);
		// The adapter is given listItem itself, not a copy.
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);// 创建适配器
		this_gridview.setAdapter(this_gridviewAdapter); // 添加并且显示

		// The load finishes on the handler, which runs on the main thread after onCreate returns,
		// so the click listener below is always set before any results appear.
		FIRSTLOAD();

		/****************************** 设置监听 选中职位后返回 开始******************************************************/
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The id and name are read back from the cell's TextViews, which getView filled
				// from the row's this_sid and this_sortname.
				TextView this_sid = (TextView) view.findViewById(R.id.this_sid);
				String this_sid_tmp = this_sid.getText().toString();

				TextView this_sortname = (TextView) view.findViewById(R.id.this_sortname);
				String this_sortname_tmp = this_sortname.getText().toString();

				Intent intent = new Intent();
				intent.putExtra("userposition_sortname", this_sortname_tmp);
				intent.putExtra("user_position", this_sid_tmp);

				// The caller reads the extras "userposition_sortname" and "user_position".
				P3_fsetting_rightsmanager_membergetposition.this.setResult(RESULT_OK, intent);
				P3_fsetting_rightsmanager_membergetposition.this.finish();
			}
		});

	}

	/**
	 * 初始加载
	 */
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	/**
	 * 新刷新
	 */
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	/**
	 * 更多加载
	 */
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/**
	 * 获取数据 并且经过Hander机制刷新数据
	 * 
	 * @param what
	 *            消息
	 */
	private void Do_LoadData(final int what) {
		// GetJson runs on a new thread, and the views are only touched once the handler gets the
		// message on the main thread.
		new Thread() {
			public void run() {
				do_getutillist();
				Message msg = new Message();
				// The message carries no obj, so handleMessage gets a null contentArrayList.
				msg.what = FIRSTLOAD;
				// 发送
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}

	// 定义Handler对象
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 取得主消息
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, String>> contentArrayList = (ArrayList<HashMap<String, String>>) msg.obj;

			// Every case only refreshes the grid; the empty check and the success check after the
			// switch run for every message code.
			switch (msg.what) {
			// *************************初始加载*****************************************/
			case FIRSTLOAD:// 初始加载
				System.out.println("成功回调函数");
				// 初始加载或者刷新加载 需要清空列表中原有的，重新填充
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			// *************************新刷新*****************************************/
			case NEWREFRESH:// 新载入
				System.out.println("成功回调函数");
				// 初始加载或者刷新加载 需要清空列表中原有的，重新填充
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			// *************************更多加载*****************************************/
			case MORELOAD:// 更多加载
				System.out.println("成功回调函数");
				// 刷新列表显示
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			/**
			 * 这个没有数据 相关提示
			 */
			if (listItem.size() == 0) {
				// 无数据提示
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);// 隐藏主要数据层
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);// 显示提示层
				loading_tip.setText("暂时没有相关数据");

			} else {
				// 显示绑定数据
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);// 显示主要数据层
				tipcontainer_LinearLayout.setVisibility(View.GONE);// 隐藏提示层
			}

			// The title comes from the server's infos block.
			show_Title.setText(hminfo.get("title_show"));

			// 返回数据限制
			if (hminfo.get("res_str").equals("yes")) {
				// res_str decides which layer is shown: "yes" reveals the content, and anything
				// else shows the failure image with a tap-to-retry prompt.
				contain_Layout.setVisibility(View.VISIBLE);// 主要显示内容层
				waitting_Layout.setVisibility(View.GONE);// 全局提示层
			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);// 主要显示内容层
				waitting_Layout.setVisibility(View.VISIBLE);// 全局提示层
			}

		}
	};

	/**
	 * 获取数据Json解析
	 */
	private synchronized void do_getutillist() {
		// Fixed endpoint; the reply is expected to be a JSON object with "lists" and "infos"
		// members.
		String url = "http://www.app-server.example/app/p3/php/fsetting/rightsmanager/get_memberpositionslist.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();

		Map<String, String> paramap = new HashMap<String, String>();
		paramap.put("my_uid", my_uid);// 用户ID

		json.seturl(url); // 提交的地址
		json.setparamenerl(paramap);// 参数

		String result = json.GetJson();
		Log.i("json", result);
		// Clearing first makes each load replace the list instead of adding to it, so a retry
		// shows no duplicate cells.
		listItem.clear();
		try {
			JSONObject jsonObject = new JSONObject(result);

			// Both members are read as strings and parsed again below, so each must be a JSON
			// array.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			/************************* 列表数据 ***************************************************/
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());

			// Each element must have this_sorticon, this_sortname and this_sid. If one is missing,
			// getString throws, the loop stops, and rows added before it stay in listItem.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);

				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));

				listItem.add(map);
			}
			/************************* 额外信息 ***************************************************/
			JSONArray infoArray = new JSONArray(info_response);
			// Only the first element of infos is read, and any others are ignored.
			JSONObject infoObject = infoArray.getJSONObject(0);

			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			// Setting "no" here means a parse error makes the handler show the failure layer.
			hminfo.put("res_str", "no");

		}

	}

	/**
	 * 职位网格列表适配器
	 *
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		/**
		 * Adapts listItem to grid cells, each showing an icon, a name and an id.
		 */
		private Context ctx;
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> coll;

		// 引入图片管理工具
		public ImageLoader imageLoader;

		@SuppressWarnings("deprecation")
		public CommonGridViewAdapter(Context context, ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			// 实例化图片管理工具
			imageLoader = ImageLoader.getInstance();
			// The shared ImageLoader is configured with defaults each time an adapter is built.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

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
			// The row index doubles as the item id.
			return position;
		}

		/**
		 * Shared by every cell: loading and failure placeholders, memory and disk caching, and a
		 * corner radius of 20 on the shown bitmap.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zz_waitting) // 正在载入
				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // 地址为空时
				.showImageOnFail(R.drawable.zzt_gridcommononfail) // 载入失败
				.cacheInMemory(true) // 缓存到内存
				.cacheOnDisc(true) // 缓存到硬盘
				.considerExifParams(true) // 考虑图片Exif参数
				.displayer(new RoundedBitmapDisplayer(20)) // 圆角
				.build();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);

			// A recycled cell is reused as it is, and its views are looked up and overwritten
			// below.
			if (convertView == null) {
				// 获得View，并载入list_item布局
				convertView = mInflater.inflate(R.layout.p3_fsetting_rightsmanager_membergetpositionlistitem, null);
			}

			// 找到每项中显示的组件
			ImageView this_sorticon = (ImageView) convertView.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView.findViewById(R.id.this_sid);

			this_sortname.setText(entity.get("this_sortname").toString());
			// The icon URL is the fixed server prefix plus this_sorticon, so "icons/a.png" loads
			// from the app folder plus "icons/a.png".
			this_sid.setText(entity.get("this_sid").toString());

			// 加载远程图片
			imageLoader.displayImage("http://www.app-server.example/app/" + entity.get("this_sorticon").toString(),
					this_sorticon, options);

			return convertView;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes with RESULT_CANCELED; repeats from a held key
		// fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			P3_fsetting_rightsmanager_membergetposition.this.setResult(RESULT_CANCELED, intent);
			P3_fsetting_rightsmanager_membergetposition.this.finish();
			return true;
		}

		// Keys other than back keep their default behavior.
		return super.onKeyDown(keyCode, event);
	}

}
