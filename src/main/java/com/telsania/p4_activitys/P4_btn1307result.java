/*
 * Shows the result entries that a server returns for the joke_sid passed in the launching intent,
 * and opens P4_btn1307showdetail with the id of a tapped entry. Do_LoadData starts a worker thread
 * that waits, calls getData to POST joke_sid and parse the JSON reply, and then posts the parsed
 * rows to handler on the main thread. getData also fills the shared hminfo map with a title and a
 * yes/no status, which handleMessage reads to choose between the content and the failure view.
 * listItem is the same list the adapter reads, so handler changes it and then calls
 * notifyDataSetChanged. Pulling down the list, or tapping the title, the waiting view or the empty
 * tip, all start a new load.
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
 * Implementing the list view's listener lets its pull-down header call onRefresh, which reloads
 * the data and replaces the list.
 */
public class P4_btn1307result extends Activity implements Common_zztautoListView.IXListViewListener
{
	private AlertDialog processDialog = null;
	AlertDialog dialog = null;
	
	private Button return_backBtn; //左上角的返回按钮
	
	private TextView show_Title;//标题
	
	private Common_zztautoListView mListView;
	private GifView zz_loading; //公用的gif图片加载中：等待框
	private GifView list_loading;
	private TextView loading_tip;
	private TextView addnew_Btn,waitting_text;
	private LinearLayout contain_Layout,waitting_Layout;
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	
	/**
	 * Request code that onActivityResult uses, and that it also forces whenever the result code is
	 * 0.
	 */
	private final int ONLY_RETURN = 0 ;        //执行onActivityResult()时调用，指令指向
	
	private ComonListViewAdapter adapter; //变成公用的自定义listview适配器
	/**
	 * The adapter holds this exact instance, so it is only changed inside handler on the main
	 * thread, with a notifyDataSetChanged call after each change.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();	//用户存储列表数据
	
	/**
	 * These values are passed as msg.what: FIRSTLOAD and NEWREFRESH replace the list contents,
	 * while MORELOAD appends to them.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	
	String my_uid="0"; //默认用户ID
	
	//全局配置信息
	GlobalData gdata; //获取程序全局变量。
	
	/**
	 * Read from the intent extras and sent as the only POST parameter in getData.
	 */
	String joke_sid;
	
	private List<ScanResult> list;
	
	/**
	 * getData writes the keys title_show and res_str on the worker thread, and handler reads them
	 * once the message arrives.
	 */
	private HashMap<String,String> hminfo = new HashMap<String,String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1307result);
		
		Bundle bundleFromPre = this.getIntent().getExtras();
		
		// The launching intent must carry extras, because getExtras returns null when there are
		// none and this line would then throw.
		joke_sid = bundleFromPre.getString("joke_sid");
		
		gdata = ((GlobalData) getApplicationContext());
		// Concatenating with an empty string turns the uid into a String, whatever its type.
		my_uid = gdata.getuid() + ""; //获取全局配置信息中的用户ID；
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				P4_btn1307result.this.finish();

			}
		});
		System.out.println("进到翻译结果页面2……");
		
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;
		
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		
		// The waiting view covers the screen until the first reply decides what to show.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		// Retrying from the waiting view only resets its animation and text, and handleMessage
		// decides later which view becomes visible.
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
		// A tap on the title hides the content before reloading, so the waiting view shows while
		// the request runs.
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
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		
		// The list area stays hidden behind the tip until a non-empty result arrives.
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
		
		// The adapter gets listItem itself rather than a copy, so rows added by handler show up
		// after notifyDataSetChanged.
		adapter = new ComonListViewAdapter(this, listItem);

		mListView.setAdapter(adapter);
		
		// Keys are paired with labels by index, so the label array must be at least as long as the
		// key array. LinkedHashMap keeps the insertion order; for example, key "100" maps to
		// "100米范围".
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400", "500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围", "200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++)
		{
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		
		// Same pairing rule as for the header: each footer key maps to the label at its index, for
		// example "20" to "再加载20条记录".
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录", "再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++)
		{
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		
		// 设置监听器，实现具体的刷新、加载方法
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// 跳过列表头部和底部
				if (arg2 != 0 && arg2 != listItem.size() + 1)
				{
					// The id is read from the row's its_id TextView, which getView filled from the
					// item map.
					String jid = ((TextView) arg1.findViewById(R.id.its_id)).getText().toString();
					
					Intent intent = new Intent(); // 创建一个新的intent
					intent.setClass(P4_btn1307result.this, P4_btn1307showdetail.class);
					Bundle bundle = new Bundle(); // 创建一个bundle
					bundle.putString("jid", jid); // 给bundle设置数据 			
					
					intent.putExtras(bundle);// 把bundle设置进intent
					startActivity(intent); // 启动intent对应的Activity
				}
			}
		});
		
		FIRSTLOAD();
		
		System.out.println("进到翻译结果页面4……");
	}
	
	@Override
	public void onRefresh()
	{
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
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can touch views and listItem.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			
			// The header condition is only logged here and does not affect which data is loaded.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			
			switch (msg.what)
			{
			// Both full loads clear the list before adding the new rows, and each branch updates
			// the footer count and stops the refresh animation.
			case NEWREFRESH:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case FIRSTLOAD:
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
			
			// An empty result, including one from a failed request, shows the tip area with the
			// zz_sunface animation.
			if (listItem.size() == 0)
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
			
			// hminfo is already filled at this point, because getData finishes before the worker
			// thread sends the message.
			show_Title.setText(hminfo.get("title_show"));
			
			// Any value other than "yes", including the "no" set when parsing fails, shows the
			// failure view, and tapping it retries.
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

	/**
	 * Each call starts its own thread, so repeated taps can run several loads at once, and each of
	 * them posts its own message.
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
					// The worker thread waits 700 ms before the request is made.
					Thread.sleep(700);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				// 往Handler添加数据(通过Message对象)
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData runs here on the worker thread, so the blocking network call stays off
				// the main thread.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * POSTs joke_sid as a form parameter and reads the body only on status 200. It returns the
	 * rows that were parsed before any failure and may return an empty list.
	 */
	public ArrayList<HashMap<String, Object>> getData(final int what)
	{
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";   
        // 请求的地址
        String target = "http://www.service.example/app/p4/btn1/p4_btn13/php/get_1307rslist.php";
        System.out.println(target);
        
        // 创建httppost
        HttpPost httpRequest = new HttpPost(target);
        
        // Post运作传送变量必须用NameValuePair[]数组储存
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("joke_sid", joke_sid));
        
        try
        {
            // 发出HTTP request
            httpRequest.setEntity(new UrlEncodedFormEntity(params));
            // 取得HTTP response
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
            
            HttpEntity entity = httpResponse.getEntity();
            InputStream inputStream = entity.getContent();
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            System.out.println("6");
            //如果回传的状态码为200,表示请求正常
            if(httpResponse.getStatusLine().getStatusCode()==200)
            {
	                System.out.println(  "get message");
	                String line;
	                while((line= br.readLine())!=null)
	                {
		                // Lines are joined without separators, so any line breaks in the body are
		                // dropped.
		                results=results+line;
	                }
	                // The whole body is URL-decoded before JSON parsing, which turns '+' into
	                // spaces and %xx sequences into UTF-8 characters.
	                results = URLDecoder.decode(results,"utf-8");
	                System.out.println("番译返回取值结果 " + results);
            }
        }
        catch(Exception e)
        {
                // Network errors are only printed. results stays empty, so the JSON parse below
                // fails and res_str becomes "no".
                e.printStackTrace();
                
        }
            		
        try
		{
        	// Expects an object whose "lists" and "infos" fields each hold an array; getString
        	// returns an array's JSON text, which is then parsed again.
        	JSONObject jsonObject = new JSONObject(results);
        	
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length() );
			// Every entry needs both its_title and its_id, otherwise a JSONException is thrown.
			// For example, if the third entry lacks its_id, the first two rows are still returned
			// but res_str becomes "no".
			for (int i = 0; i < listJsonArray.length(); i++)
			{
				// 得到第i个对象
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				// 把数据添加到listItem列表中
				HashMap<String, Object> map = new HashMap<String, Object>();
				
				map.put("its_title",myjObject.getString("its_title"));
				map.put("its_id",myjObject.getString("its_id"));
				
				resultlist.add(map);
			}
			
			JSONArray infoJsonArray = new JSONArray(info_response);
			
			// Only the first element of infos is read, and it must contain title_show and res_str.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show",infoObject.getString("title_show"));
			
			hminfo.put("res_str",infoObject.getString("res_str"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			hminfo.put("res_str","no");
		}
        
  		return resultlist;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// Result code 0 is Activity.RESULT_CANCELED, so a cancelled return reloads the list
		// whatever request code was used.
		if (resultCode == 0) // 若为0，按ONLY_RETURN处理
			requestCode = ONLY_RETURN;
		switch (requestCode)
		{
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds one row per map, filling the its_title and its_id views from the map entries with the
	 * same keys.
	 */
	public class ComonListViewAdapter extends BaseAdapter
	{
		// 填充数据的列表
		private ArrayList<HashMap<String, Object>> listItem;
		// 上下文
		private Context context;
		

		public ImageLoader imageLoader;

		DisplayImageOptions options;

		// 参数初始化
		public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem)
		{
			this.listItem = listItem;
			this.context = context;
			
			// ImageLoader is a process-wide singleton. It is set up here with the default
			// configuration and options that draw images with rounded corners of radius 20.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zz_waitting).showImageForEmptyUri(R.drawable.common_headicon).showImageOnFail(R.drawable.common_headicon).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();
		}

		@Override
		public int getCount()
		{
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

		// 核心部分
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			
			// getData stores both keys as strings, so the toString calls below get a value for
			// each row it produced.
			HashMap<String, Object> map = listItem.get(position);
			// 自定义视图
			View view = LayoutInflater.from(context).inflate(R.layout.p4_btn1307resultlistitem, null);
			
			((TextView) view.findViewById(R.id.its_title)).setText(map.get("its_title").toString());
			((TextView) view.findViewById(R.id.its_id)).setText(map.get("its_id").toString());
			
			return view;
		}
	}
}
