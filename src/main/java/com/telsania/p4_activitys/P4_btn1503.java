/*
 * Shows a list of draw records fetched from a server as JSON, with pull-to-refresh and load-more
 * driven by the custom list view's listener callbacks. Every load goes
 * FIRSTLOAD/NEWREFRESH/MORELOAD → Do_LoadData, which waits 700 ms on a worker thread, calls
 * getData and posts the rows to handler with the load mode in msg.what. On the main thread the
 * handler replaces or appends listItem, which the adapter shares by reference, then notifies the
 * adapter and switches between the waiting, tip and list panels. getData records whether parsing
 * succeeded in hminfo under "res_str", and the handler reads that after each load to pick the
 * content or the failure screen.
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

public class P4_btn1503 extends Activity implements
		Common_zztautoListView.IXListViewListener {

	private Button return_backBtn;
	private ImageView position_Btn;
	private Common_zztautoListView mListView;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip;

	private AlertDialog showDialog = null;
	private final int ONLY_RETURN = 0;
	private List<ScanResult> list;
	GlobalData gdata;
	String uid;

	/**
	 * The three modes double as the argument to Do_LoadData and as msg.what, so the handler's
	 * switch can tell a replacing load from an appending one; the methods sharing these names are
	 * separate members.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1503);

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		position_Btn = (ImageView) findViewById(R.id.position_Btn);
		position_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(P4_btn1503.this, Common_mapshow.class);
				Bundle bundle = new Bundle();
				// The map screen receives a type, an id and a title as extras.
				bundle.putString("this_type", "enterprise");
				bundle.putString("this_sid", "13");
				bundle.putString("show_maptitle", "附近的体彩投注站");
				intent.putExtras(bundle);
				P4_btn1503.this.startActivity(intent);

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
		// The content stays hidden behind the waiting panel until the handler sees a successful
		// result.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting panel retries a full load; it is only visible while the content is
		// hidden, so nothing else needs resetting.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces a full reload, hiding the current content first.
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
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		System.out.println("进到翻译结果页面3……");
		// The adapter is given the same listItem instance that the handler clears and fills, so
		// notifyDataSetChanged alone makes new rows appear; the field is initialised before
		// onCreate runs, so it is never null here.
		adapter = new CommonListViewAdapter(P4_btn1503.this, listItem);
		mListView.setAdapter(adapter);

		String[] headerCondition = { "1", "2", "3", "4", "5", "6", "7", "8",
				"9" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "再使点劲……",
				"想中奖就使劲啊……", "嘿哟……加油", "放开就中奖啦！", "必中大奖，祝你好运！", "恭喜你，中奖了！" };
		// LinkedHashMap keeps insertion order, so the list view receives the pull prompts keyed
		// "1" to "9" in ascending order.
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10条历史开奖", "再加载20条历史开奖",
				"再加载30条历史开奖", "再加载40条历史开奖" };
		// Footer keys "10" to "40" are paired with their load-more labels in the same ordered way.
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);

		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// 用zztautoListView做列表时注意，header默认为1条，也算做子条目，footer也算，即itemClickListen里三个参数值：第一条数据head的arg2=0，而最后一条foot的arg2=itemsize+1(算上head和foot，一共itemsize+2条)
				if (arg2 != 0 && arg2 != (listItem.size() + 1)) {
					// Only data rows open the dialog; with 5 items, positions 1 to 5 do, while 0
					// (header) and 6 (footer) are ignored.
					showDialog = new AlertDialog.Builder(P4_btn1503.this)
							.create();
					showDialog.setCancelable(true);
					showDialog.show();
					// The layout is set after show() because an AlertDialog installs its own
					// content when first shown, which would replace a layout set earlier.
					showDialog.getWindow().setContentView(
							R.layout.p4_btn15dialog);
				}

			}
		});

		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	@Override
	public void onRefresh() {
		// Called by the list view when the header is pulled far enough; reloads and replaces the
		// list.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
		// Called by the list view when the footer is pulled; appends the next result to the list.
		mListView.setFooter_infos("监听上提成功！");
		MORELOAD();
	}

	private void FIRSTLOAD() {
		// Only the first-load path resets the tip text; refresh and load-more leave it unchanged.
		loading_tip.setText("正在加载数据……");
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);

	}

	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs on the UI thread;
	 * msg.obj is the list from getData, which is never null.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;

			// The header condition is read only for logging.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");

			switch (msg.what) {

			// A first load and a refresh both replace the whole list with the new rows.
			case FIRSTLOAD:
				/**
				 * 异步加载完毕后才进行对适配器的赋值 发送一个消息，当接收到消息后就要操作ui了
				 */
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
			// Load-more appends instead; e.g. 10 shown rows plus 10 returned gives 20, and the
			// footer then reads 20 records.
			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result);

				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");

				adapter.notifyDataSetChanged();
				// stopRefresh is called in every mode so the header or footer leaves its loading
				// state.
				mListView.stopRefresh();
				break;

			}

			// Checked after every mode; a failed load also returns an empty list, so the tip panel
			// shows alongside the failure screen.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有翻译数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			// getData writes "res_str" before the message is sent, so this reads the outcome of
			// the load that produced this message.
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
	 * Runs the request off the main thread; what is final so the Runnable can capture it and hand
	 * it back in the message.
	 */
	private void Do_LoadData(final int what) {
		/**
		 * 利用线程异步加载网络数据
		 */
		new Thread(new Runnable() {
			public void run() {
				try {

					// Fixed delay before the request; an interrupt only cuts the delay short and
					// the load still runs.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData does its network and parsing work here, on the worker thread.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private CommonListViewAdapter adapter;
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	/**
	 * Posts an empty form regardless of what, reads the body only on status 200, URL-decodes it
	 * and parses it; any network error leaves results empty, which makes JSON parsing fail and
	 * records "no".
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://www.lottery-app.example/zzt/p4/btn1/p4_btn15/php/getbtn1503_list.php";
		System.out.println(target);
		System.out.println("路径正确");

		// 生成一个请求对象
		HttpPost httpRequest = new HttpPost(target);
		// 添加参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			// 设置请求参数
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			// 发送请求并等待响应
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			// 获取数据
			HttpEntity entity = httpResponse.getEntity();
			// 转化成String
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			String line;

			System.out.println("6");
			// 若连接成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				while ((line = br.readLine()) != null)
					results += line;
				// Decoding turns %XX sequences into UTF-8 characters and '+' into spaces before
				// the text is parsed as JSON.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// 通过JSON文本转换为JSON对象
			JSONObject jsonObject = new JSONObject(results);
			// Both keys must be present or parsing fails; getString also yields an array's text,
			// which is parsed again as a JSONArray below.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());

			// Every element must carry all seven keys; if, say, the third lacks one, the first two
			// rows are still returned but "res_str" is set to "no".
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ssq_periods", myjObject.getString("ssq_periods"));
				map.put("ssq_id", myjObject.getString("ssq_id"));
				map.put("period_name", myjObject.getString("period_name"));
				map.put("ssq_opendate", myjObject.getString("ssq_opendate"));
				map.put("red_number", myjObject.getString("red_number"));
				map.put("blue_number", myjObject.getString("blue_number"));
				map.put("ssq_icon", myjObject.getString("ssq_icon"));

				resultlist.add(map);
			}

			// infos 至少要有一项，否则视为获取失败
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Throws on an empty array or a non-object first element, which leads to the catch
			// below.
			infoJsonArray.getJSONObject(0);
			hminfo.put("res_str", "yes");
			return resultlist;
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}

		return resultlist;

	}

	/**
	 * Binds each map in the shared list to a row view; the row count comes straight from that
	 * list.
	 */
	public class CommonListViewAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;

		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public CommonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;

			// UIL初始化
			imageLoader = ImageLoader.getInstance();
			// ImageLoader is a process-wide singleton, initialised here with the default
			// configuration for this context.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_headicon)
					// 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.common_headicon)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.common_headicon)
					// 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)
					// 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20))
					// 设置成圆角图片
					.build();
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
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call and convertView is not reused; each map value
			// must be non-null because toString is called on it.
			HashMap<String, Object> map = listItem.get(position);

			View cv = LayoutInflater.from(context).inflate(
					R.layout.p4_btn1501listitem, null);

			TextView ssq_id = (TextView) cv.findViewById(R.id.ssq_id);
			ssq_id.setText(map.get("ssq_id").toString());
			TextView period_name = (TextView) cv.findViewById(R.id.period_name);
			period_name.setText(map.get("period_name").toString());
			TextView ssq_opendate = (TextView) cv
					.findViewById(R.id.ssq_opendate);
			ssq_opendate.setText(map.get("ssq_opendate").toString());
			TextView red_number = (TextView) cv.findViewById(R.id.red_number);
			red_number.setText(map.get("red_number").toString());
			TextView blue_number = (TextView) cv.findViewById(R.id.blue_number);
			blue_number.setText(map.get("blue_number").toString());
			ImageView ssq_iconpic = (ImageView) cv.findViewById(R.id.ssq_iconpic);
			// The icon URL is the server's icon folder plus the ssq_icon file name; the options
			// show the default head icon while loading, for an empty URI or on failure, and round
			// corners with radius 20.
			imageLoader.displayImage("http://www.lottery-app.example/zzt/p4/btn1/p4_btn15/icon/"
					+ map.get("ssq_icon").toString(), ssq_iconpic, options);

			return cv;
		}

	}
}
