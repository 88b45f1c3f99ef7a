/*
 * Shows a list of login-error entries fetched from a server, with a waiting/failure screen around
 * it and a pull-to-refresh list. Every load goes the same way: FIRSTLOAD or NEWREFRESH calls
 * Do_LoadData, which runs getData on a worker thread and posts the rows to the handler on the main
 * thread. getData also writes the page title and a success flag into hminfo. The handler then
 * reads hminfo to update listItem, which the adapter shares, and to choose which layout is
 * visible.
 */
package com.telsania.common_activitys;

import android.annotation.SuppressLint;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;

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

public class Common_loginerror extends Activity implements Common_zztautoListView.IXListViewListener{
	private Common_zztautoListView mListView;//ListView控件集合

	/**
	 * These three codes travel as Message.what from Do_LoadData to the handler. There they decide
	 * whether listItem is cleared before the new rows are added.
	 */
	static final int FIRSTLOAD = 1;//首次加载
	static final int NEWREFRESH = 2;//手动刷新更新最新的数据
	static final int MORELOAD = 3;//加载更多数据

	private AlertDialog processDialog = null;
	AlertDialog dialog =null;

	/**
	 * Compared against resultCode in onActivityResult; 0 is also the value of
	 * Activity.RESULT_CANCELED, so a back-press return matches it.
	 */
	private final int ONLY_RETURN = 0;//不做其他操作，只返回

	private Button return_backBtn;
	private TextView addnew_Btn;
	private TextView show_Title;//标题
	private GifView zz_loading;//加载和失败的按钮
	private LinearLayout contain_Layout;//主布局的容器
	private LinearLayout waitting_Layout;//在请求数据期间，展示的等待或者失败布局
	private TextView waitting_text;//正在加载或者失败的说明提示文本

	LinearLayout listcontainer_LinearLayout;//列表容器
	LinearLayout tipcontainer_LinearLayout;//空容器
	private GifView list_loading;
	private TextView loading_tip;//说明提示文本

	/**
	 * This same list instance is handed to the adapter, so the handler changes it in place and
	 * then calls notifyDataSetChanged instead of replacing it.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();//listview组件名称对应集合
	private ComonListViewAdapter adapter;
	private List<ScanResult> list;
	String my_uid="0";//用户ID
	/**
	 * Filled by getData on the worker thread with "title_show" and "res_str", and read by the
	 * handler only after the message arrives, so the handler sees the values of the latest
	 * request.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();//其他请求信息
	GlobalData gdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_loginerror);

		/**********************************************
		 * 
		 * 公共部分开始
		 * 
		 ***********************************************/

		gdata =(GlobalData)getApplicationContext();
		// Concatenating with "" turns the uid from GlobalData into its string form.
		my_uid=gdata.getuid()+"";

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		//界面进来就载入等待页
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Until the first response arrives, only the waiting layout is visible; the handler swaps
		// the two layouts based on res_str.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure the handler shows the failure image on this layout, so a tap here
		// restarts a full first load.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();//首次加载
			}
		});


		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title hides the content and shows the waiting layout again before reloading.
		// This matches the state the handler expects to leave on success or failure.
		show_Title.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
                zz_loading.setMovieResource(R.drawable.zz_waitting);
                waitting_text.setText("正在获取数据......");
                contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
                FIRSTLOAD();//首次加载
			}
		});

		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);//列表的加载页面
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The inner list stays hidden behind the tip container until the handler finds at least
		// one row in listItem.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);

		//点击提示布局，重新刷新数据
		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();//在这个方法里面实现数据获取，多线程等操作
			}
		});

		adapter = new ComonListViewAdapter(Common_loginerror.this, listItem);
		mListView.setAdapter(adapter);

		/*设置分页ListView*/
		//设置下拉刷新的手势
		String[] headerCondition = new String[]{"1", "2", "3", "100", "200", "300", "400", "500", "600"};
		String[] headerConditionShow = new String[]{"往下拉……", "使劲拉……", "再使点劲……", "100米范围", "200米范围", "300米范围", "400米范围", "500米范围", "600米范围"};
		// LinkedHashMap keeps insertion order, so the list view receives the conditions in the
		// order of the arrays.
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		//设置加载更多手势
		String[] footerCondition = new String[]{"10", "20", "30", "40"};
		String[] footerConditionShow = new String[]{"再加载10条记录", "再加载20条记录", "再加载30条记录", "再加载40条记录"};
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		// Registering this activity makes onRefresh and onLoadMore the callbacks for the list's
		// pull gestures.
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if(arg2!=0){
					listItem.size();
				}
			}
        });

		/**********************************************
		 * 
		 * 公共部分结束
		 * 
		 ***********************************************/
		FIRSTLOAD();//在这个方法里面实现数据获取，多线程等操作
		
		System.out.println("进到翻译结果页面4……");
	}
	
	@Override
	public void onRefresh() {//下拉向下加载1
		// A pull-down refresh replaces the whole list, the same as a first load, because the
		// handler clears listItem for both codes.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {//上拉加载更多
	}
	/**
	 * The three wrappers differ only in the mode code they pass, which the handler later uses to
	 * decide whether to clear or append.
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

	/**
	 * Each call starts a new thread, so repeated taps can have several requests in flight. Each
	 * one ends with its own message to the handler.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The 700 ms pause delays every load, so the waiting animation stays on screen
					// for at least that long.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 做些数据刷新工作
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData performs network I/O, so it must run here and not on the main thread;
				// its returned list becomes the message payload.
				msg.obj = getData(what);
				// The handler was created as a field of an activity built on the main thread, so
				// this message is delivered on the UI thread, where views may be touched.
				handler.sendMessage(msg);
			}
		}).start();
	}
	/*分页ListView开始*/

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The unchecked cast is valid because Do_LoadData is the only sender and always puts the
		// ArrayList from getData into msg.obj.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			//取回结果
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The head condition chosen by the pull gesture is only logged here; it does not
			// change the request.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
			case FIRSTLOAD:// 首次加载
				// Clearing first means a first load or refresh shows exactly the rows of this
				// response. For example, 12 rows followed by a 5-row refresh leaves 5.
				listItem.clear();// 先清空，再装入数据
				System.out.println("成功回调函数");
				// 加载从网络或者数据库获取的新数据
				listItem.addAll(result);

				//同时更新页面显示的信息
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case NEWREFRESH:// 下拉刷新
				listItem.clear();// 先清空，再装入数据
				System.out.println("成功回调函数");
				// 加载从网络或者数据库获取的新数据
				listItem.addAll(result);

				//同时更新页面显示的信息
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			// Appending instead keeps earlier rows, so 5 existing rows plus 3 new ones puts a
			// count of 8 in the footer.
			case MORELOAD:// 加载更多，和首次加载唯一的区别就在于不清空数据
				System.out.println("成功回调函数");
				// 加载从网络或者数据库获取的新数据
				listItem.addAll(result);

				//同时更新页面显示的信息
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}

			// An empty response, including one that failed to parse, shows the "no data" tip with
			// a different image instead of an empty list.
			if(listItem.size()==0){
				//没得数据，展示缺省的默认提示信息
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			//处理最外层现实提示标题
			show_Title.setText(hminfo.get("title_show"));
			//处理最外层页面显示
			if(hminfo.get("res_str").equals("yes")){//请求成功
				// Only the exact string "yes" in res_str counts as success. getData writes "no" on
				// any JSON error, so an unreachable server or a non-200 reply ends in the failure
				// branch.
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}else{//请求失败
				// Switching the image to the failure animation and changing the text turns the
				// waiting layout into a retry button, through its click listener.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};
	/*ListView点击与内容改变，接口实现控制结束*/

	
	/********************************************
	 * 
	 * 数据获取处理与封装开始
	 * 
	 * 从网络获取数据，封装成HashMap，放入集合中返回，供ListView使用
	 * 
	 ********************************************/

	public ArrayList<HashMap<String, Object>> getData(int  What) {
		//新创建一个集合，准备封装HashMap
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		// Stays empty if the request throws or the status is not 200. The JSON parse below then
		// fails, which sets res_str to "no".
		String results = "";// 用户使用的原始结果
		String SD_URL = "http://www.location-app.example/common/php/get_loginerrorslist.php";// 请求的网址地址
		System.out.println(SD_URL);
		// The POST carries an empty form body; the server receives no parameters.
		HttpPost httpRequest = new HttpPost(SD_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();// 取出响应字符串
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			String line = null;
			System.out.println("6");

			// The body is read only for status 200. Any other status leaves results empty, and the
			// load ends as a failure.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {// 判断是否请求成功
				System.out.println("get message");
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// The whole body is URL-decoded before JSON parsing, so "+" becomes a space and
				// %XX sequences become characters.
				results = URLDecoder.decode(results, "utf-8");

				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			// Network errors are only printed; control falls through to the JSON step, which turns
			// the empty result into a failure.
			e.printStackTrace();
		}
		
		try {
			JSONObject jsonObject = new JSONObject(results);
			// getString on an array value returns the array's JSON text, which is parsed again
			// below.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// All four keys are put into every row map, so getView can call toString on them
				// without meeting a missing key.
				map.put("error_icon", myjObject.getString("error_icon"));
				map.put("error_title", myjObject.getString("error_title"));
				map.put("error_content", myjObject.getString("error_content"));
				map.put("eid", myjObject.getString("eid"));
				resultlist.add(map);
			}

			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of "infos" is read. If a row in "lists" lacks a key, the
			// exception skips this step, and the rows added so far are still returned with res_str
			// set to "no".
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			// Marks the load as failed. A title_show left from an earlier successful load stays in
			// hminfo and is shown again.
			hminfo.put("res_str","no");
		}

		// 最后返回集合，更新之后在ListView中显示
		return resultlist;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// The switch value is ONLY_RETURN when resultCode is 0 and requestCode otherwise. A reload
		// therefore happens when either code is 0, for example resultCode -1 with requestCode 0.
		switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode) {
		case ONLY_RETURN:
			// 重新加载数据
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		}
	}

	/**
	 * Renders the shared listItem rows. getCount follows the activity's list directly, so the
	 * list's size after each handler update decides how many rows are drawn.
	 */
	public class ComonListViewAdapter extends BaseAdapter{
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;//运行上下文
		public ImageLoader imageLoader; //图片加载对象管理图片缓存
		DisplayImageOptions options; //配置加载图片的选项

		public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;

			// Sets up the global image loader, with rounded corners of radius 20, a waiting image
			// while loading and a default head icon for empty or failed URIs.
			imageLoader= ImageLoader.getInstance(); //图片加载对象管理图片缓存
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			//使用DisplayImageOption.Builder()创建DisplayImageOptions对象
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)// 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.common_headicon)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.common_headicon)// 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角，弧度为多少
					.build();// 构建完成
		}
		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int  position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int  position, View convertView, ViewGroup parent) {
			final HashMap<String, Object> map =listItem.get(position);
			// A new row view is inflated on every call and convertView is not reused, so each row
			// always shows the map at its current position.
			View item_view = LayoutInflater.from(context).inflate(R.layout.common_loginerrorlistitem, null);
			
			TextView error_title = (TextView) item_view.findViewById(R.id.error_title);//标签
			TextView error_content = (TextView) item_view.findViewById(R.id.error_content);//标签
			TextView eid = (TextView) item_view.findViewById(R.id.eid);//标签
	
			error_title.setText(map.get("error_title").toString());
			error_content.setText(map.get("error_content").toString());
			eid.setText(map.get("eid").toString());
			return item_view;
		}
	}

}
