/*
 * Fetches a list of draw records from a fixed server address on a background thread and shows them
 * in a pull-to-refresh list, with a row icon for each record loaded through Universal Image
 * Loader. FIRSTLOAD, NEWREFRESH and MORELOAD each pass a mode code to Do_LoadData. Its thread
 * waits 700 ms, calls getData, and posts the rows to handler on the main thread. The handler
 * replaces the contents of the shared listItem, refreshes the adapter and footer text, and then
 * switches between the list, the empty-data tip and the full-screen waiting or failure panel. The
 * switch depends on the row count and on the "res_str" flag that getData leaves in hminfo.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IXListViewListener lets mListView call onRefresh when the list is pulled down and
 * onLoadMore when it is pulled up, once it is registered with setXListViewListener in onCreate.
 */
public class P4_btn1502 extends Activity implements Common_zztautoListView.IXListViewListener {
	/** 自定义按钮 **/
	private Button return_backBtn;
	private ImageView position_Btn;
	/** 主体内容布局 **/
	private LinearLayout contain_Layout;

	/**
	 * The full-screen waiting or failure panel; it is shown instead of contain_Layout until a load
	 * ends with res_str set to "yes".
	 */
	private LinearLayout waitting_Layout;
	private GifView zz_loading;

	private TextView waitting_text;
	private TextView show_Title;

	// 首次加载更新LISTVIEW
	static final int FIRSTLOAD = 1;
	// // 下拉重新刷新LISTVIEW
	static final int NEWREFRESH = 2;
	// // 加载更多
	static final int MORELOAD = 3;
	// 定义要显示的listview视图
	private Common_zztautoListView mListView;
	// 自定义的适配器
	private CommonListViewAdapter adapter;
	// 定义展示数据的列表变量
	private List<ScanResult> list;
	GlobalData gdata;
	/**
	 * Inside contain_Layout, either this list container or tipcontainer_LinearLayout is visible,
	 * depending on whether listItem holds any rows after a load.
	 */
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	// 自定义弹出窗口布局
	private AlertDialog showDialog = null;

	private final int ONLY_RETURN = 0;
	String uid;

	// 创建动态列表
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	// 记载信息
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1502);
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		position_Btn = (ImageView) findViewById(R.id.position_Btn);
		// Opens Common_mapshow with fixed extras under the keys this_type, this_sid and
		// show_maptitle; nothing from the loaded rows is passed.
		position_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(P4_btn1502.this, Common_mapshow.class);
				Bundle bundle = new Bundle();
				// 传递信息目录
				bundle.putString("this_type", "enterprise");
				bundle.putString("this_sid", "13");
				bundle.putString("show_maptitle", "附近的体彩投注站");
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		// 刷新加载的列表
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		// 根据选择模式显示不同的刷新状态
		mListView.ShowMode = 2;

		// The screen starts in the waiting state: the content is hidden and the panel is visible
		// until the first handler message decides what to show.
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// The panel is already visible when it can be tapped, so a retry only resets its animation
		// and text before reloading.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				// 首次加载
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Unlike the panel tap, a title tap can come while the list is showing, so it first hides
		// the content and brings the waiting panel back.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				// 首次加载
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

		// A tap on the empty-data tip starts the same first-load path again.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				// 首次加载
				FIRSTLOAD();
			}
		});

		System.out.println("进到翻译结果页面3……");
		// The adapter keeps a reference to this same listItem object. The handler therefore
		// updates the screen by clearing and refilling that list and then calling
		// notifyDataSetChanged; assigning a new list to listItem would leave the adapter showing
		// the old one.
		adapter = new CommonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);

		// 自定义的点击列表弹出
		/**************************************************************************/
		// 根据刷新需求定义不同的刷新标记
		String[] headerCondition = { "1", "2", "3", "4", "5", "6", "7", "8", "9" };
		// 根据刷新需求定义不同的刷新显示
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "再使点劲……", "想中奖就使劲啊……", "嘿哟……加油", "放开就中奖啦！", "必中大奖，祝你好运！", "恭喜你，中奖了！" };
		// 构造自定义刷新条件，这里建议高级用户设置，可以多翻译状态！
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		// The loop pairs the arrays by index, so both must have the same length (9 here). The
		// LinkedHashMap keeps the pull stages in insertion order, "1" through "9".
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// 根据刷新需求定义不同的弹出标记
		String[] footerCondition = { "10", "20", "30", "40" };
		// 根据弹出载入需求定义不同的刷新显示
		String[] footerConditionShow = { "再加载10条历史开奖", "再加载20条历史开奖", "再加载30条历史开奖", "再加载40条历史开奖" };
		// 构造弹出载入条件，这里建议高级用户设置，可以多翻译状态！
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		// The same pairing is used for the four pull-up stages, "10" to "40", each with its own
		// footer text.
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		// 首先设置下拉刷新的加载方式
		mListView.setRefreshCondition(inputheadlist);
		// 其次设置弹出刷新的加载方式
		mListView.setLoadCondition(inputfootlist);

		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Position 0 is the header and listItem.size()+1 is the footer. With 5 rows,
				// positions 1 to 5 open the dialog while 0 and 6 are ignored. The dialog shows the
				// fixed layout p4_btn15dialog and receives no data from the row.
				if (arg2 != 0 && arg2 != listItem.size() + 1) {// 排除点击的是头部或是尾部的情况
				showDialog = new AlertDialog.Builder(P4_btn1502.this).create();
				showDialog.setCancelable(true);
				showDialog.show();
				// The custom content is set after show(), because show() builds the AlertDialog's
				// default content and would replace anything set earlier.
				showDialog.getWindow().setContentView(R.layout.p4_btn15dialog);
					
				}
			}
		});

		// 首次加载数据
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	// 下拉刷新
	@Override
	public void onRefresh()
	{
		// Called by mListView when a pull-down is released; it reloads with the NEWREFRESH code.
		NEWREFRESH();
	}

	/*
	 * 弹出刷新加载数据
	 */
	@Override
	public void onLoadMore()
	{
		// 设定尾部提示
		mListView.setFooter_infos("监听上提成功！");
		// Called by mListView on a pull-up; the footer text set here is replaced by the row count
		// once the handler runs.
		MORELOAD();
	}

	/*
	 * 首次加载数据
	 */
	private void FIRSTLOAD()
	{
		// Only the first load resets the tip text, since only it can start while the tip container
		// is visible.
		loading_tip.setText("正在加载数据……");
		// 启动后台加载的信息
		Do_LoadData(FIRSTLOAD);
	}

	/*
	 * 下拉刷新加载数据
	 */
	private void NEWREFRESH()
	{
		// 启动后台加载的信息
		Do_LoadData(NEWREFRESH);
	}

	/*
	 * 弹出刷新加载数据
	 */
	private void MORELOAD()
	{
		// 启动后台加载的信息
		Do_LoadData(MORELOAD);
	}

	// 多线程调用
	private void Do_LoadData(final int what)
	{
		// 开启一个线程请求数据
		new Thread() {
			// Runs off the main thread so the blocking HTTP call in getData does not stall the UI;
			// a new thread is started for every request.
			public void run()
			{

				try {
					// A fixed 700 ms pause comes before each request, so the loading animation
					// shows for at least that long.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 调用handle传递信息
				Message msg = handler.obtainMessage();
				// The mode code travels with the result, so the handler can tell which request
				// produced it.
				msg.what = what;
				// 这里获取服务器请求的新消息
				msg.obj = getData(what);
				// handler was created on the main thread when the activity was constructed, so
				// handleMessage, and with it every view change, runs there.
				handler.sendMessage(msg);
			}
		}.start();

	}

	// 定义hander
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			// msg.obj is always the list returned by getData, which is never null but may be
			// empty.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// 根据定义的刷新条件定义不同的设置
			int GetHeadCondition = mListView.GetHeadCondition();
			// The head condition read from the list is only logged; it does not change which
			// branch runs.
			Log.e("设定的头部条件=", GetHeadCondition + "");
			// All three modes clear listItem and refill it with the whole result, so each load
			// replaces the rows rather than appending to them.
			switch (msg.what) {
			case FIRSTLOAD:
				// 消息结构
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				// 设定尾部提示
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				// 通知更新数据
				adapter.notifyDataSetChanged();
				// 通知刷新完成
				mListView.stopRefresh();
				break;
			case NEWREFRESH:
				// 消息结构
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				// 设定尾部提示
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				// 通知更新数据
				adapter.notifyDataSetChanged();
				// 通知刷新完成
				mListView.stopRefresh();
				break;
			case MORELOAD:
				// 消息结构
				System.out.println("成功回调函数");
				// getData sends no paging parameters and the server returns the whole list, so a
				// load-more replaces the current rows.
				listItem.clear();
				listItem.addAll(result);
				// 设定尾部提示
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				// 更新数据
				adapter.notifyDataSetChanged();
				// 通知刷新完成
				mListView.stopRefresh();
				break;
			}
			// With zero rows, the tip container shows a "no data" animation and message instead of
			// the list, inside the content area.
			if (listItem.size() == 0) {
				// 显示没数据的图片
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有翻译数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			// getData writes res_str on both its success path and its JSON-failure path, so the
			// lookup finds a value here. A failure hides the whole content area, including any
			// rows just loaded.
			if (hminfo.get("res_str").equals("yes")) {
				// 显示列表
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				// 显示错误的图片
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};

	// 获取数据自定义请求网络数据
	public ArrayList<HashMap<String, Object>> getData(int what)
	{
		// Runs on the worker thread started by Do_LoadData; what is not used to build the request.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		// 这里重定义列表信息
		String results = "";
		String target = "http://www.app-server.example/p4/btn1/p4_btn15/php/getbtn1502_list.php";
		System.out.println(target);
		System.out.println("路径正确");
		HttpPost httpRequest = new HttpPost(target);
		// The params list is empty, so the POST carries an empty form body and the server returns
		// the same full list for every mode.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			System.out.println("6");
			// The body is read only on status 200. On any other status, or when the request
			// throws, results stays empty, the JSON parse below fails, and res_str becomes "no". A
			// 200 body is URL-decoded as a whole before parsing, so any "+" in it becomes a space.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String line = "";
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// 解析返回的结果
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		// 解析返回的结果JSON list为列表
		String list_response = "";
		// 解析返回的结果JSON info为备注
		String info_response = "";
		try {
			// The reply must be a JSON object whose "lists" and "infos" values each parse as a
			// JSON array; if either key is missing, the catch below marks the load as failed.
			JSONObject jsonObject = new JSONObject(results);
			list_response = jsonObject.getString("lists");
			info_response = jsonObject.getString("infos");

			/************************** 列表 ********************************/
			// 处理返回的符合JSON格式的数据转化
			JSONArray listJsonArray = new JSONArray(list_response);
			// 输出测试
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
			// 获取列表
			for (int i = 0; i < listJsonArray.length(); i++) {

				// Every element needs all six keys. A missing key throws, and rows built before
				// that element are still returned along with res_str "no".
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("dlt_id", myjObject.getString("dlt_id"));
				map.put("period_name", myjObject.getString("period_name"));
				map.put("dlt_opendate", myjObject.getString("dlt_opendate"));
				map.put("front_number", myjObject.getString("front_number"));
				map.put("back_number", myjObject.getString("back_number"));
				map.put("dlt_icon", myjObject.getString("dlt_icon"));
				resultlist.add(map);
			}
			/************************** 备注 ********************************/
			JSONArray infoJsonArray = new JSONArray(info_response);
			// 备注至少要有一条，否则视为失败
			infoJsonArray.getJSONObject(0);
			// 添加成功标识
			hminfo.put("res_str", "yes");
		} catch (JSONException e1) {
			e1.printStackTrace();
			// Setting the flag here, not only on success, clears a "yes" left over from an earlier
			// load.
			hminfo.put("res_str", "no");
		}

		return resultlist;

	}

	// 自己的数据填充
	public class CommonListViewAdapter extends BaseAdapter {
		/**
		 * The same list object the activity fills; the adapter never copies or changes it.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		// 这里定义视图加载器
		private Context context;
		// 使用开源框架加载的图片
		public ImageLoader imageLoader;
		// 这里定义开源框架需要的参数
		DisplayImageOptions options;

		public CommonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
			super();
			this.listItem = listItem;
			this.context = context;
			// 初始化开源框架类
			imageLoader = ImageLoader.getInstance();
			// The singleton loader is initialised each time an adapter is built. The options show
			// common_headicon while loading, for an empty address and on failure, cache in memory
			// and on disc, and round corners with a radius of 20.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// 初始化开源框架所需的参数
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.common_headicon).showImageForEmptyUri(R.drawable.common_headicon).showImageOnFail(R.drawable.common_headicon)
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20))// 设置圆角
					.build();

		}

		@Override
		public int getCount()
		{
			// Only the data rows are counted; the header and footer positions come from the list
			// view itself, which matches the offsets used in the click handler.
			return listItem.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			HashMap<String, Object> map = listItem.get(position);
			// A new row view is inflated on every call and convertView is not used, so each row's
			// text and icon request come fresh from the map at position.
			View itemView = LayoutInflater.from(context).inflate(R.layout.p4_btn1502listitem, null);
			// 根据显示内容重新定义
			((TextView) itemView.findViewById(R.id.dlt_id)).setText(((Object) map.get("dlt_id")).toString());
			((TextView) itemView.findViewById(R.id.period_name)).setText(((Object) map.get("period_name")).toString());
			((TextView) itemView.findViewById(R.id.dlt_opendate)).setText(((Object) map.get("dlt_opendate")).toString());
			((TextView) itemView.findViewById(R.id.front_number)).setText(((Object) map.get("front_number")).toString());
			((TextView) itemView.findViewById(R.id.back_number)).setText(map.get("back_number").toString());
			// 使用网络加载图片框架

			ImageView dlt_iconpic = (ImageView) itemView.findViewById(R.id.dlt_iconpic);
			// The icon address is a fixed base path with the row's dlt_icon value appended; while
			// it loads or if it fails, the placeholder from options is shown.
			imageLoader.displayImage("http://www.app-server.example/p4/btn1/p4_btn15/icon/" + map.get("dlt_icon").toString(), dlt_iconpic, options);
			return itemView;
		}

	}
}
