/*
 * Shows the orders of one table, or all orders when switched, in a pull-to-refresh list, and
 * reloads them whenever the user asks. Every load goes through Do_LoadData, which runs getData on
 * a new worker thread and posts the resulting rows to a Handler on the main thread. getData also
 * fills hminfo as a side effect. The handler reads hminfo after the rows arrive, to choose between
 * the list, an empty-list tip or a failure panel, and to set whether long press is allowed.
 * listItem is one list shared with the adapter, so every load changes it in place.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.Common_zztautoListView.IXListViewListener;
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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the list view's pull-down refresh and load-more callbacks through IXListViewListener.
 */
public class P4_btn18tableorderslist extends Activity implements
		IXListViewListener {

	// 异步加载的类型
	static final int FIRSTLOAD = 1;
	/**
	 * These values travel as Message.what and pick the branch in handleMessage: FIRSTLOAD and
	 * NEWREFRESH replace the rows, and MORELOAD appends to them.
	 */
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	GlobalData gdata;//声明全局变量
	LinearLayout tipcontainer_LinearLayout;// 做了个提示的容器
	LinearLayout listcontainer_LinearLayout;// 做了个列表的容器
	String uid;
	private TextView loading_tip;// 这个是loading的提示
	private GifView list_loading;// 图片动画，只显示列表形式的加载图片的时候用的到
	LinearLayout zztpricelist_LinearLayout;
	AlertDialog dialog = null;
	/**
	 * Written by getData on the worker thread with the keys "res_str" and "edit_rights", and read
	 * by the handler only after that load's message arrives.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	/**
	 * The adapter holds this same instance, so it must only be cleared or filled in place;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	private List<ScanResult> list;
	private LinearLayout waitting_Layout;// 等待加载的显示的区域
	private Button return_backBtn;// 向左的返回按钮
	private GifView zz_loading;// 加载时候的动画
	String cid = "";
	/**
	 * Both ids come from the launching intent's extras and are sent unchanged as POST parameters
	 * on every load.
	 */
	String tid = "";// 餐桌id
	private LinearLayout contain_Layout;// 显示正常数据的区域
	private TextView waitting_text;// 等待加载的提示文字
	private TextView show_Title;// 大标题
	/**
	 * Stays "no" until the first load reports otherwise, so long press shows nothing before then.
	 */
	String edit_rights = "no";
	ImageView switch_Btn; 
	/**
	 * Flipped between "table_list" and "all_list" by switch_Btn and sent as the "orderby"
	 * parameter.
	 */
	String orderby="table_list";
	private final int ONLY_RETURN = 0;// 只有一个选项时选择返回
	private final int EDIT_INFOS = 1;// 有一个以上选项时选择编辑

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn18tableorderslist);
		
		gdata = ((GlobalData)getApplicationContext());//获得全局变量
		uid=gdata.getuid()+"";
		// The launching intent must carry extras; getExtras returns null without them, and
		// getString returns null for a missing "cid" or "tid".
		Bundle bundle1 = this.getIntent().getExtras();
		cid = bundle1.getString("cid");
		tid = bundle1.getString("tid");

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				P4_btn18tableorderslist.this.finish();
			}
		});
		
		switch_Btn = (ImageView) findViewById(R.id.switch_Btn);
		switch_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the mode and swaps the icon, then hides the content and shows the waiting
				// panel so the old rows are not visible while the new mode loads.
				if(orderby.equals("table_list"))
				{
					orderby="all_list";
					switch_Btn.setImageDrawable(getResources().getDrawable(R.drawable.p4_btn18scanicon));
				}
				else
				{
					orderby="table_list";
					switch_Btn.setImageDrawable(getResources().getDrawable(R.drawable.catering_allorder));
				}
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});
	
		
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;
		
		
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// waitting_Layout covers the whole content until a load reports res_str "yes", and it is
		// also where the failure message appears.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// The handler makes this panel visible only while contain_Layout is hidden, so a tap here
		// just restarts the animation and text and retries.
		waitting_Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces a full reload with the waiting panel shown.
		show_Title.setOnClickListener(new OnClickListener() {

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
		list_loading.setMovieResource(R.drawable.zz_waitting);// 给列表的动画图片引入，默认是正在搜索
		// A second, inner loading state: the tip container stands in for the list until rows
		// arrive, and it shows the empty message when a load returns none.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);

		// Tapping the empty-list tip retries the load.
		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);// 给列表的动画图片引入，默认是正在搜索
				FIRSTLOAD();
			}
		});

		// The adapter is given the shared listItem, so later in-place changes plus
		// notifyDataSetChanged update the list.
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);

		// 头部刷新触发引用设置
		String[] headerCondition = { "1", "2", "3", "100", "200", "300",
				"400", "500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		// LinkedHashMap keeps the pairs in array order; the loop indexes both arrays by
		// headerCondition.length, so the label array must be at least as long.
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// 尾部触发加载更多
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" };
		// Same pairing for the footer choices, kept in order by LinkedHashMap.
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);

		// 列表的单击事件
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header bar and listItem.size()+1 is the footer, so order i
				// sits at position i+1; with 3 orders, positions 1 to 3 are rows and 0 and 4 are
				// ignored.
				if (position == 0 || position == listItem.size() + 1) {// 这个是为了判断点击的不针对两个提示条
					return;
				}
				// The order id is read from the row's its_id TextView, which getView fills from
				// the "its_id" value.
				String oid = ((TextView) view.findViewById(R.id.its_id))
						.getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn18tableorderslist.this,
						P4_btn18tableorderdetail.class);
				Bundle bundle = new Bundle();
				intent.putExtra("oid", oid);
				intent.putExtra("tid", tid);
				// Request code 0; onActivityResult reloads the list whenever this screen comes
				// back.
				P4_btn18tableorderslist.this.startActivityForResult(intent, 0);
			}
		});

		// 列表的长按事件
		mListView
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The menu opens only when the last load granted "yes" and the press is on
						// a data row, not on the header or footer bar.
						if (edit_rights.equals("yes") && position != 0
								&& position != listItem.size() + 1) {// 不针对两个提示条
						dialog = new AlertDialog.Builder(
								P4_btn18tableorderslist.this).create();
						dialog.setCancelable(true);
						dialog.show();
						dialog.getWindow().setContentView(
								R.layout.common_fourlinesmenu);
						LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog
								.getWindow().findViewById(
										R.id.fourlinesmenu_LinearLayout1);
						TextView menu_tv1 = (TextView) dialog.getWindow()
								.findViewById(R.id.menu_tv1);
						LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog
								.getWindow().findViewById(
										R.id.fourlinesmenu_LinearLayout2);
						TextView menu_tv2 = (TextView) dialog.getWindow()
								.findViewById(R.id.menu_tv2);
						LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog
								.getWindow().findViewById(
										R.id.fourlinesmenu_LinearLayout3);
						TextView menu_tv3 = (TextView) dialog.getWindow()
								.findViewById(R.id.menu_tv3);
						LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog
								.getWindow().findViewById(
										R.id.fourlinesmenu_LinearLayout4);
						TextView menu_tv4 = (TextView) dialog.getWindow()
								.findViewById(R.id.menu_tv4);

						fourlinesmenu_LinearLayout1
								.setVisibility(View.VISIBLE);
						menu_tv1.setText("删除该订单");
						fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
						fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
						fourlinesmenu_LinearLayout4.setVisibility(View.GONE);

						// Declared final so the click listener below can capture it.
						final String oid = ((TextView) view.findViewById(R.id.its_id))
								.getText().toString();

						

						fourlinesmenu_LinearLayout1
								.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										dialog.dismiss();
									
									}
								});
						}

						// Returning true always consumes the long press, even when no menu was
						// shown, so onItemClick never fires after it.
						return true;// 防止长按触发单击事件
					}
				});

		// The first load runs while both waiting states are showing.
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	@Override
	public void onRefresh() {
		// Pulling down reloads in NEWREFRESH mode, which replaces all rows.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}

	// 下面三个函数都是为了启动不同的异步加载而存在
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
	 * Each call starts its own thread, and results are applied in the order their messages arrive.
	 * The message comes from handler.obtainMessage, so it is delivered to the handler, which was
	 * created on the main thread.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;// 这个是仅仅用来识别等下做什么的
				// getData blocks on the network here and fills hminfo before sendMessage, so the
				// handler always sees this load's hminfo values.
				msg.obj = getData(what);// 数据放里面
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 异步加载事件的回调
	private Handler handler = new Handler() {
		// Runs on the main thread, where the shared list and the views are safe to change.
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The header condition chosen by the user is only logged; it does not affect the
			// request.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
			case FIRSTLOAD:
				// Clearing and then adding keeps the same list instance the adapter holds.
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();

				mListView.stopRefresh();
				break;
			case NEWREFRESH:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				// Appends without clearing, so earlier rows stay.
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			default:
				break;
			}
			// An empty result, for example when the request failed, shows the tip in place of the
			// list with a different animation.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("还没有订单数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			// Both keys are always present because getData sets them in either branch. A failed
			// request leaves the body empty, new JSONObject("") throws JSONException, and the
			// catch sets "no", so the failure panel appears.
			edit_rights=hminfo.get("edit_rights");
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

	// 异步加载数据的事件
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();	
		//json传值测试
		String results = "";
		String target = "http://www.catering-api.example/zzt/p4/btn1/p4_btn18/php/get_tableorderslist.php";
		System.out.println(target);
		System.out.println("路径正确");
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
		params.add(new BasicNameValuePair("tid", tid));
		params.add(new BasicNameValuePair("cid", cid));
		params.add(new BasicNameValuePair("orderby", orderby));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String line = null;
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// URLDecoder turns '+' into a space and decodes %xx sequences, so the body is
				// expected percent-encoded; a literal '+' in plain JSON would become a space.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// --------------------------------------解释已经转换的字符串
			JSONObject jsonObject = new JSONObject(results);
			// getString gives the array's text, which is parsed again as a JSONArray on the next
			// steps.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			// ---------------------------------------获得订单的结果数组
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);// listJsonArray是查询结果的数组，这是其中的一条订单
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("its_number", myjObject.getString("its_number"));
				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_statestr", myjObject.getString("its_statestr"));
				map.put("its_desc", myjObject.getString("its_desc"));
				map.put("its_total",  myjObject.getString("its_total"));
				map.put("its_id", myjObject.getString("its_id"));
				resultlist.add(map);
			}
			// ---------------------------------------获得结果信息
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first info entry is read; an empty "infos" array throws JSONException and
			// marks the load failed.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("res_str", infoObject.getString("res_str"));
			hminfo.put("edit_rights", infoObject.getString("edit_rights"));

		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
			hminfo.put("edit_rights", "no");

		}
		return resultlist;
	}

	/**
	 * Any result code reloads the list: resultCode 0 forces requestCode 0, and the only request
	 * started uses 0, so both cases call FIRSTLOAD.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		if (resultCode == 0) {
			requestCode = 0;
		}
		switch (requestCode) {
		case 0:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		case 1:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		default:
			break;
		}

	}

	/**
	 * Wraps the shared list. getItem and getItemId return constants, so the listeners get the
	 * order id from the row view, not from the adapter.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;// ImageLoader是解析图片URL得到图片的
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			// 网络图片地址解析初始化
			imageLoader = ImageLoader.getInstance();
			// Initialises the shared ImageLoader with the default configuration each time an
			// adapter is built.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Rounded corners of radius 20, with waiting and failure placeholders, and caching in
			// memory and on disc.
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
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows map one to one to listItem entries; getData always puts all six keys as
			// non-null strings, so the toString calls below receive values.
			HashMap<String, Object> map = listItem.get(position);
			// A new row is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.p4_btn18tableorderslistitem, null);
			((TextView) view.findViewById(R.id.its_number)).setText(map.get(
					"its_number").toString());
			((TextView) view.findViewById(R.id.its_title)).setText(map.get(
					"its_title").toString());
			((TextView) view.findViewById(R.id.its_statestr)).setText(map.get(
					"its_statestr").toString());
			((TextView) view.findViewById(R.id.its_desc)).setText(map.get(
					"its_desc").toString());
			((TextView) view.findViewById(R.id.its_total)).setText(map.get(
					"its_total").toString());
			((TextView) view.findViewById(R.id.its_id)).setText(map.get(
					"its_id").toString());

			
			return view;
		}

	}

}
