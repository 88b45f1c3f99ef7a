/*
 * Shows a list of rows fetched from a server for the idiom_sid passed in the launching Intent.
 * Each load runs on its own worker thread: Do_LoadData waits 700 ms and calls getData, which POSTs
 * the id and parses the JSON reply into row maps, storing the title and status in hminfo. It then
 * posts the rows to the handler. On the main thread the handler replaces or extends listItem
 * according to the message code, notifies the adapter, and switches between the list, empty-tip,
 * content and retry panels. Tapping the title, the wait panel or the tip panel, pulling down, or
 * returning from another activity all start a new load.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list view's listener so the custom list view can call back into onRefresh and
 * onLoadMore.
 */
public class P4_btn1302result extends Activity implements Common_zztautoListView.IXListViewListener
{
	GlobalData gdata;
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private Button return_backBtn;
	private TextView loading_tip, show_Title, waitting_text;
	private TextView addnew_Btn;
	private Common_zztautoListView mListView;
	private List<ScanResult> list;

	private GifView zz_loading, list_loading;
	private LinearLayout contain_Layout, waitting_Layout;

	private AlertDialog processDialog = null;
	AlertDialog dialog = null;
	/**
	 * resultCode 0 is also the platform's RESULT_CANCELED value, so a cancelled child activity
	 * takes the same reload path in onActivityResult.
	 */
	private final int ONLY_RETURN = 0;
	/**
	 * These codes serve both as msg.what for the handler and as the argument to getData. The
	 * private methods with the same names pass the matching code to Do_LoadData.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	private ComonListViewAdapter adapter;
	/**
	 * The adapter is given this same list object in onCreate, so after the handler changes it,
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	String my_uid	= "0";
	String idiom_sid= "0";
	/**
	 * getData writes "title_show" and "res_str" here on the worker thread, and the handler reads
	 * them after the message arrives. On a JSON failure only res_str is set (to "no"), so
	 * title_show keeps its previous value, or is null if no load has succeeded yet.
	 */
	private HashMap<String, String>hminfo = new HashMap<String, String>();

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, which
	 * is the main thread. handleMessage therefore runs where views may be changed.
	 */
	private Handler handler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The head condition chosen on the list view is read only for the log here.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what)
			{
			// FIRSTLOAD and NEWREFRESH replace all rows, while MORELOAD appends. For example, 10
			// shown rows plus 20 appended gives a footer count of 30.
			case FIRSTLOAD:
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

				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");

				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			
			// Checked after every message code, so a load that returns no rows swaps the list for
			// the tip panel with its own image and text.
			if(listItem.size()==0)
			{
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			}
			else
			{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			show_Title.setText(hminfo.get("title_show"));
			// A res_str of "yes" reveals the content. Any other value shows the failure image on
			// the wait panel, whose click listener reruns FIRSTLOAD.
			if(hminfo.get("res_str").equals("yes"))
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

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1302result);
		
		gdata 		= ((GlobalData) getApplicationContext());
		my_uid		= gdata.getuid() + "";
		// idiom_sid is the only parameter sent to the server, so every load depends on this extra
		// being present.
		idiom_sid	= this.getIntent().getExtras().getString("idiom_sid");		

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;

		zz_loading 		= (GifView) findViewById(R.id.zz_loading);
		contain_Layout	= (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout	= (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text	= (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Content stays hidden behind the wait panel until the first handler message decides which
		// panel to show.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title resets the wait panel to its loading state before reloading, so the
		// retry text from a failed load is replaced.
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

        listcontainer_LinearLayout 	= (LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
        tipcontainer_LinearLayout 	= (LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
        loading_tip 				= (TextView)findViewById(R.id.loading_tip);
        loading_tip.setText("正在获取翻译数据……");
        list_loading 				= (GifView) findViewById(R.id.list_loading);
        list_loading.setMovieResource(R.drawable.zz_waitting);    
        // The list stays hidden and the tip panel stays visible until the handler has rows to
        // show.
        listcontainer_LinearLayout.setVisibility(View.GONE);
        tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
        
        tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
  			
  			@Override
  			public void onClick(View arg0) {
            	loading_tip.setText("正在获取翻译数据……");
             list_loading.setMovieResource(R.drawable.zz_waitting); 
             FIRSTLOAD();
  		}});   
        

		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);

		// Index i of each array pairs a key with its label. The loop runs to
		// headerCondition.length, so the label array must be at least as long. LinkedHashMap keeps
		// the pairs in array order for the list view.
		String[] headerCondition =
		{ "1", "2", "3", "100", "200", "300", "400", "500", "600" };
		String[] headerConditionShow =
		{ "往下拉……", "使劲拉……", "再使点劲……", "100米范围", "200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };

		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++)
		{
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// Footer options are built the same way, pairing each count key with its label by index.
		String[] footerCondition =
		{ "10", "20", "30", "40" };
		String[] footerConditionShow =
		{ "再加载10条记录", "再加载20条记录", "再加载30条记录", "再加载40条记录" };

		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++)
		{
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		// 设置头部刷新（重新刷新），尾部加载（fresh等）条件。
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (position == 0)
				{
				}
				else
				{
					int childcount = listItem.size();
					if (childcount != 0)
					{

					}
				}
			}
		});

		// Starts the initial load once all views, listeners and the adapter are in place.
		FIRSTLOAD();
		
		
		System.out.println("进到翻译结果页面4……");
	}

	@Override
	public void onRefresh()
	{
		// Pulling down reloads with NEWREFRESH, which replaces the rows instead of appending to
		// them.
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
	}

	/**
	 * Each call starts a separate thread. Overlapping calls each post their own message, and the
	 * handler applies them in arrival order.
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
					// An interrupted sleep is only logged, and the load goes ahead anyway.
					Thread.sleep(700);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData does network I/O, so it runs here on the worker thread. Only the
				// finished list crosses to the main thread, inside the Message.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Builds the row maps from one POST request. If the status is not 200 or the request throws,
	 * results stays "" and new JSONObject("") throws. That yields an empty list with res_str "no".
	 */
	public ArrayList<HashMap<String, Object>> getData(int what)
	{
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		/** 建立HTTP Post连线 */
		String results = "";
		String target = "http://www.service-host.example/app/p4/btn1/p4_btn13/php/get_1302rslist.php";
		System.out.println(target);

		HttpPost httpRequest = new HttpPost(target);
		// 传入PHP服务器的参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("idiom_sid", idiom_sid));
		try
		{
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			// 发出HTTP request，取得HTTP response
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			// 取出回应字串
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			System.out.println("6");
			
			/* 若状态码为200时，表示连线成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				System.out.println("get message");
				String str = "";
				while (true)
				{
					str = br.readLine();
					if (str == null)
					{
						break;
					}
					else
					{
						// Lines are joined without separators, so line breaks in the reply are
						// dropped before decoding.
						results += str;
					}
				}

				// The whole body is URL-decoded before JSON parsing: "+" becomes a space and %XX
				// sequences become characters in UTF-8.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			JSONObject jsonObject = new JSONObject(results);
			// getString returns the value as text, which is then parsed again as a JSONArray. Both
			// fields must be present, or control jumps to the catch.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			// 取结果
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
			// A missing key in element i throws JSONException. The rows already added stay in
			// resultlist and are still returned, but res_str is set to "no".
			for (int i = 0; i < listJsonArray.length(); i++)
			{
				JSONObject myjObject = listJsonArray.getJSONObject(i);

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_desc", myjObject.getString("its_desc"));
				map.put("its_id", myjObject.getString("its_id"));
				map.put("its_iconpicurl", myjObject.getString("its_iconpicurl"));
				resultlist.add(map);
			}
			
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of the infos array is read.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}
		return resultlist;
	}

	/**
	 * A resultCode of 0 forces requestCode to ONLY_RETURN, so the reload always runs then.
	 * Otherwise only requestCode 0 reloads. For example, request 5 with result 0 reloads, while
	 * request 5 with result -1 does nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		if (resultCode == ONLY_RETURN)
		{
			requestCode = ONLY_RETURN;
		}

		switch (requestCode)
		{
		case ONLY_RETURN:
			System.out.println("啥也不干");
			// 只返回
			FIRSTLOAD();
			break;
		}
	}
	/**
	 * Renders each map in the shared listItem as one row of the list view.
	 */
	public class ComonListViewAdapter extends BaseAdapter
	{

		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem)
		{
			this.listItem = listItem;
			this.context = context;
			 // Initialises the ImageLoader singleton with the default configuration. The options
			 // give a waiting image while loading, a head icon for an empty URI or a failure,
			 // memory and disk caching, and corners rounded with radius 20.
			 imageLoader = ImageLoader.getInstance();imageLoader.init(ImageLoaderConfiguration.createDefault(context)); 
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zz_waitting)
			.showImageForEmptyUri(R.drawable.common_headicon)
			.showImageOnFail(R.drawable.common_headicon)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();
		}

		@Override
		public int getCount()
		{
			// The count tracks the activity's list directly, because both hold the same object.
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
			final HashMap<String, Object> map = listItem.get(position);

			// Each call inflates a new row, and the convertView passed in is not reused. Only
			// title, desc and id are shown, while its_iconpicurl stays in the map.
			convertView = LayoutInflater.from(context).inflate(R.layout.p4_btn1302resultlistitem, null);
			TextView 	its_title 	= (TextView) convertView.findViewById(R.id.its_title);
			TextView	its_desc 	= (TextView) convertView.findViewById(R.id.its_desc);
			TextView 	its_id 		= (TextView) convertView.findViewById(R.id.its_id);

			// getData puts all four keys as strings for every row, so these lookups find a value
			// for every row.
			its_title	.setText(map.get("its_title").toString());
			its_desc	.setText(map.get("its_desc").toString());
			its_id		.setText(map.get("its_id").toString());
			return convertView;
		}

	}
}
