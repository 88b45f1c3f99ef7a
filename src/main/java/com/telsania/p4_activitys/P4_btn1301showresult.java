/*
 * Shows the translation results for one term in a pull-to-refresh list. onCreate reads the
 * language names, display name and tsid from the intent extras, wires the views, and starts a
 * first load. Each load runs on a worker thread: it waits 700 ms, posts the parameters to a PHP
 * endpoint, URL-decodes the UTF-8 reply and parses its "lists" and "infos" arrays into row maps. A
 * Message then carries the rows to the handler on the main thread, which fills the shared listItem
 * and picks the waiting, empty-tip or list panel from the row count and the hminfo status.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.content.Context;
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
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;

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
 * Implements the list's listener so that pulling the header down calls onRefresh.
 */
public class P4_btn1301showresult extends Activity implements Common_zztautoListView.IXListViewListener
{
	/**
	 * Load modes, used both as Message.what and as the handler's switch cases; FIRSTLOAD and
	 * NEWREFRESH replace the rows, MORELOAD appends them.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;// 声明一个刷新数据
	static final int MORELOAD = 3;// 声明一个加加载更多的数据
	private Common_zztautoListView mListView;
	/**
	 * The same instance is handed to the adapter, so the handler's changes followed by
	 * notifyDataSetChanged are what redraw the list; it is only changed inside the handler, on the
	 * main thread.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private AutoListView_btn13Adapter adapter;
	String tsid, language1_name, language2_name, name_show;
	private TextView loading_tip;
	private LinearLayout contain_Layout, waitting_Layout;
	private TextView show_Title;
	private Button return_backBtn;
	private List<ScanResult> list;// 扫描返回的结果列表
	private GifView zz_loading;
	private GifView list_loading;
	private TextView waitting_text;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	/**
	 * Written by getData on the worker thread and read by the handler afterwards; it holds
	 * "t_number" and "res_str", which is "yes" or "no".
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.p4_btn1301showresult);

		// Assumes the launching intent carries extras; getExtras returns null otherwise. These
		// four values become the POST parameters in getData.
		Bundle b = getIntent().getExtras();

		language1_name = b.getString("language1");
		language2_name = b.getString("language2");
		name_show = b.getString("name_show");
		tsid = b.getString("tsid");

		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setText(name_show);
		System.out.println("进到翻译结果页面1……");
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				P4_btn1301showresult.this.finish();
			}
		});
		System.out.println("进到翻译结果页面2……");

		/** 获得布局文件注册图片控件* */
		mListView = (Common_zztautoListView) findViewById(R.id.p4_btn13rslistview);
		mListView.ShowMode = 2;
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The content stays hidden behind the waiting panel until the handler sees res_str "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure the waiting panel shows a retry message, and tapping it starts a fresh
		// FIRSTLOAD.
		waitting_Layout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title also reloads, first putting the waiting panel back in front.
		show_Title.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});

		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);// 无数据提醒页面
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The inner list area stays hidden behind the tip panel until a load returns at least one
		// row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		adapter = new AutoListView_btn13Adapter(this, listItem);
		mListView.setAdapter(adapter);
		// configure the pull-to-refresh mode

		/** 选择头部刷新 */
		String[] HeadCondition =
		{ "1", "2", "3", "100", "200", "300", "400", "500", "600" };
		String[] HeadConditionShow =
		{ "往下拉……", "使劲拉……", "再使点劲……", "100米范围", "200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };

		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < HeadCondition.length; i++)
		{
			inputheadlist.put(HeadCondition[i], HeadConditionShow[i]);
		}
		/** 选择尾部添加 */
		String[] FooterCondition =
		{ "10", "20", "30", "40" };
		String[] FooterConditionShow =
		{ "再加载10条记录", "再加载20条记录", "再加载30条记录", "再加载40条记录" };

		// Footer choices follow the same pairing, e.g. key "20" maps to the label for loading 20
		// more records.
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < FooterCondition.length; i++)
		{
			inputfootlist.put(FooterCondition[i], FooterConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				if (arg2 == 0)
				{

				}
				else
				{
					int count = listItem.size();
					if (arg2 == count)
					{
					}
					else
					{
					}
				}
			}
		});
		// The first load starts as soon as the views are ready.
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	@Override
	public void onRefresh()
	{
		// A pull-down refresh replaces the whole list with freshly fetched rows.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore()
	{
	}

	private void FIRSTLOAD()
	{
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH()
	{
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD()
	{
		Do_LoadData(MORELOAD);
	}// end Load data

	/**
	 * what is captured by the Runnable and copied into the message, so the handler knows which
	 * mode produced the rows. The network call runs here, off the main thread.
	 */
	private void Do_LoadData(final int what)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// 暂时睡眠
					Thread.sleep(700);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData always returns a list, possibly empty, so obj is never null.
				msg.obj = getData(what, language1_name, language2_name, tsid);
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 拼接的函数
	public ArrayList<HashMap<String, Object>> getData(int code, String language1_name, String language2_name, String tsid)

	{
		// The parameters shadow the fields of the same name. Any rows parsed before a failure are
		// still returned.
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Stays "" if the request throws or the status is not 200; new JSONObject("") then throws
		// JSONException, which yields an empty list and res_str "no".
		String result = "";
		try
		{

			String target = "http://www.app-host.example/app/p4/btn1/p4_btn13/php/get_1301rslist.php";
			System.out.println(target);
			System.out.println("路径正确");

			HttpPost httpRequest = new HttpPost(target);

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("language1_name", language1_name));
			params.add(new BasicNameValuePair("language2_name", language2_name));
			params.add(new BasicNameValuePair("tsid", tsid));

			System.out.println("翻译传入参数");

			System.out.println("获取操作状态值");

			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			// The body is read as UTF-8, but it is consumed only when the status is 200.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
			System.out.println("6");
			if (httpResponse.getStatusLine().getStatusCode() == 200)// 验证请求成功
			{
				System.out.println("get message");

				String line = null;
				// Lines are joined with no separator. The whole body is then URL-decoded, so the
				// server sends percent-encoded JSON, and any "+" in the text becomes a space.
				while ((line = reader.readLine()) != null)
				{
					result += line;
				}
				// 对获取出来的整个字符串进行URLcode解码。

				result = URLDecoder.decode(result, "utf-8");
				System.out.println("番译返回取值结果 " + result);

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{

			// Expects an object whose "lists" and "infos" values are read as text and parsed again
			// as JSON arrays.
			JSONObject jsonObject = new JSONObject(result);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			// 先获取列表的数组，后拿出各个列表的的数据
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
			// Every element must have all seven keys. If one is missing, getString throws on that
			// element, the rows before it stay in list, and res_str becomes "no".
			for (int i = 0; i < listJsonArray.length(); i++)
			{
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("language1_name", myjObject.getString("language1_name"));
				map.put("language1_rs", myjObject.getString("language1_rs"));
				map.put("lg1_icon", myjObject.getString("lg1_icon"));
				map.put("language2_name", myjObject.getString("language2_name"));
				map.put("language2_rs", myjObject.getString("language2_rs"));
				map.put("lg2_icon", myjObject.getString("lg2_icon"));
				map.put("lid", myjObject.getString("lid"));
				list.add(map);

			}
			// Only the first info object is used. An empty infos array throws, giving "no" while
			// any parsed rows are still returned.
			JSONArray infoJsonArray = new JSONArray(info_response);
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("t_number", infoObject.getString("t_number"));
			// "yes" is set only after both arrays have parsed completely.
			hminfo.put("res_str", "yes");

		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
			hminfo.put("res_str", "no");
		}

		return list;
	}// end get data

	/**
	 * Builds one row per map in the shared list and loads the two language icons from the server.
	 */
	public class AutoListView_btn13Adapter extends BaseAdapter
	{
		private ArrayList<HashMap<String, Object>> listItem;

		private Context context;

		/**
		 * 创建 图片加载实例
		 */
		public ImageLoader imageLoader;

		/**
		 * 图片显示选项
		 */
		DisplayImageOptions options;

		public AutoListView_btn13Adapter(Context context, ArrayList<HashMap<String, Object>> item)
		{
			this.listItem = item;
			this.context = context;
			// Initializes the ImageLoader singleton with its default configuration each time an
			// adapter is created.
			imageLoader = ImageLoader.getInstance();

			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// Rounds icon corners with a radius of 20 and caches them in memory and on disk. The
			// failure drawable covers both an empty URI and a failed load.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zz_waitting) // 在图片加载时显示的图片
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // 加载图片没有uri的时候显示的图片
					.showImageOnFail(R.drawable.zzt_gridcommononfail) // 加载出现问题的时候显示的图片
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20))
					.build();

		}

		@Override
		public int getCount()
		{
			// The count follows the shared list, so it changes as soon as the handler edits
			// listItem.
			return this.listItem.size();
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
			HashMap<String, Object> geo_item = this.listItem.get(position);
			// A new row is inflated on every call; convertView is ignored.
			View view = LayoutInflater.from(this.context).inflate(R.layout.p4_btn1301showresultlistitem, null);

			TextView language1_name = (TextView) view.findViewById(R.id.language1_name);
			TextView language1_rs = (TextView) view.findViewById(R.id.language1_rs);

			TextView language2_name = (TextView) view.findViewById(R.id.language2_name);
			TextView language2_rs = (TextView) view.findViewById(R.id.language2_rs);
			TextView lid_tv = (TextView) view.findViewById(R.id.lid_tv);

			// getData always puts these keys into each row, so toString has a value to call on.
			language1_name.setText(geo_item.get("language1_name").toString());
			language1_rs.setText(geo_item.get("language1_rs").toString());
			language2_name.setText(geo_item.get("language2_name").toString());
			language2_rs.setText(geo_item.get("language2_rs").toString());
			lid_tv.setText(geo_item.get("lid").toString());

			// 图片的显示
			ImageView lg1_icon = (ImageView) view.findViewById(R.id.lg1_icon);
			ImageView lg2_icon = (ImageView) view.findViewById(R.id.lg2_icon);

			// Each icon file name from the reply is appended to the icon directory URL.
			imageLoader.displayImage("http://www.app-host.example/app/p4/btn1/p4_btn13/icon/" + geo_item.get("lg1_icon").toString(), lg1_icon, options);

			imageLoader.displayImage("http://www.app-host.example/app/p4/btn1/p4_btn13/icon/" + geo_item.get("lg2_icon").toString(), lg2_icon, options);
			return view;
		}
	}

	// 处理获取的结果函数
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// getData always returns an ArrayList of row maps, so this cast holds for every
			// message built in Do_LoadData.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The header condition is only logged here.
			int refshCondition = mListView.GetHeadCondition();

			Log.e("设定的头部条件=", refshCondition + "");

			switch (msg.what)
			{
			case FIRSTLOAD:
			{
				// Rows are cleared before adding. With 12 rows, the footer shows a 12-record
				// count.
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			case NEWREFRESH:
			{
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			case MORELOAD:
			{
				System.out.println("成功回调函数");
				// Appends to the rows already shown instead of clearing them.
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			}
			// With zero rows, the tip panel shows the sun-face image and the no-data text in place
			// of the list.
			if (listItem.size() == 0)
			{
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有翻译数据");
			}
			else
			{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);

			}

			// The title shows the t_number from the most recent parse that reached the infos
			// array.
			show_Title.setText(name_show + "翻译结果(" + hminfo.get("t_number") + ")");
			// res_str decides between showing the content and showing the failure panel, which
			// retries when tapped.
			if (hminfo.get("res_str").equals("yes"))
			{
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}
			else
			{
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		}
	};

}
