/*
 * Shows the current user's list of help requests, fetched from the server and refreshed on demand.
 * Each load runs getData on a worker thread, which posts the parsed rows to the handler on the
 * main thread. The handler then replaces or appends the rows in listItem and switches between the
 * loading, empty, list and failure panes. listItem is the same list object the adapter reads, and
 * hminfo carries the status and title from the worker to the handler, so getData must fill hminfo
 * before its message is sent.
 */
package com.telsania.p3_activitys;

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

public class P3_mycallhelplist extends Activity implements
		Common_zztautoListView.IXListViewListener {

	GlobalData gdata;// 继承自Application的类

	private Button return_backBtn;
	private ImageView calltomelists_Btn;
	private TextView show_Title;
	private Common_zztautoListView mListView;
	private GifView list_loading;// 动画控件
	private GifView zz_loading;// 动画控件

	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;

	private ComonListViewAdapter adapter;
	private AlertDialog processDialog = null;
	AlertDialog dialog = null;
	
	/**
	 * Load kinds, sent as Message.what, that tell the handler whether to replace the rows
	 * (FIRSTLOAD, NEWREFRESH) or append them (MORELOAD).
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	/**
	 * Switch key used in onActivityResult when the child page returns RESULT_CANCELED; it has the
	 * same value as a request code of 0.
	 */
	private final int ONLY_RETURN = 0;

	private List<ScanResult> list;
	/**
	 * Rows shown by the list. The adapter holds this same instance, so the handler changes it in
	 * place and calls notifyDataSetChanged rather than replacing it.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	String my_uid = "0";
	String gid="0";
	private TextView addnew_Btn;
	TextView addnewmonitor_Btn;
	
	/**
	 * Holds title_show and res_str. getData writes them on the worker thread and handleMessage
	 * reads them afterwards; res_str "yes" marks a successful load.
	 */
	private HashMap<String,String> hminfo = new HashMap<String,String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_mycallhelplist);
		gdata = ((GlobalData) getApplicationContext());// 全局数据类实例化

		// The uid is turned into a string here because it is sent as the my_uid form field of
		// every request.
		my_uid=gdata.getuid()+"";
		
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		calltomelists_Btn=(ImageView)findViewById(R.id.calltomelists_Btn);
		calltomelists_Btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent myintent=new Intent(P3_mycallhelplist.this,P3_mycallhelptomelist.class);
				startActivity(myintent);
			}
			
		});
		
		
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);//把动画资源文件添加到gif组件中
		waitting_text.setText("正在获取数据......");
		// Two overlays are used: waitting_Layout hides the whole content until the handler sees
		// res_str "yes", and tipcontainer_LinearLayout hides only the list until rows arrive. Both
		// start visible.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure the outer pane shows a retry message, so tapping it restarts the first
		// load with the waiting animation.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);//把动画资源文件添加到gif组件中
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
			
		});
		show_Title=(TextView)findViewById(R.id.show_Title);
		// Tapping the title puts the full-screen waiting pane back and reloads everything from
		// scratch.
		show_Title.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				zz_loading.setMovieResource(R.drawable.zz_waitting);//把动画资源文件添加到gif组件中
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
			
		});
		
		listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		
		loading_tip=(TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		
		
		list_loading=(GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);//把动画资源文件添加到gif组件中
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);//默认先显示gif动画
		
		
		
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
			
		});
		adapter = new ComonListViewAdapter(P3_mycallhelplist.this, listItem);
		mListView.setAdapter(adapter);
		
		// Header keys pair by index with the labels in headerConditionShow. LinkedHashMap keeps
		// the pairs in array order, so the two arrays must stay the same length and in step.
		String [] headerCondition={"1","2","3","100","200","300","400","500","600"};
		String [] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for(int i=0;i<headerCondition.length;i++){
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		
		
		
		// Footer options pair "10".."40" with their labels in the same index-aligned way as the
		// header options.
		String [] footerCondition={"10","20","30","40"};
		String [] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for(int i=0;i<footerCondition.length;i++){
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The list view puts a header row at position 0 and a footer row at
				// listItem.size()+1, so only positions in between are data rows. For example, with
				// 5 rows, positions 1 to 5 are items and 0 and 6 are ignored.
				if (arg2 == 0 || arg2 == listItem.size() + 1) {
					// 刷新 或者加载更多点击没用，都不管用否则报错
				} else {
					
			    	// The id is read from the row's own chid TextView because the adapter's
			    	// getItem returns null.
			    	TextView result_chid = (TextView) arg1.findViewById(R.id.chid);
			    	String chid= result_chid.getText().toString();
					
						Intent sintent = new Intent();
						sintent.putExtra("chid", chid);
						sintent.setClass(P3_mycallhelplist.this, P3_mycallhelpmemberlistshowdetail.class);
						startActivity(sintent);// 进入详情页面
					
				}

			}
			
		});
				
				
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	@Override
	public void onRefresh() {//下拉刷新
		NEWREFRESH();
		   
	}

	@Override
	public void onLoadMore() {//上拉加载
	}


	private void FIRSTLOAD(){
		Do_LoadData(FIRSTLOAD);
		
	}
	private void NEWREFRESH(){
		Do_LoadData(NEWREFRESH);
		
	}
	private void MORELOAD(){
		Do_LoadData(MORELOAD);
	}
	
	/**
	 * Created during construction on the main thread, so it is bound to the main looper and
	 * messages from the worker are handled where views may be touched.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {//这个handler才是更新主界面的UI
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg
					.obj;
			// The header condition chosen by the user is only logged; it does not change the
			// request.
			int GetHeadCondition=mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition+"");
			
			switch (msg.what) {
			
			case FIRSTLOAD:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");// 默认说明控件上添加说明
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();

				break;
			case NEWREFRESH:
				// 此时刷新之前要把原始的数据清空
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");// 默认说明控件上添加说明
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				
				break;

			case MORELOAD:
				// 如果是“加载更多”，则不将原始数据清空，而是添加到后面
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");// 默认说明控件上添加说明
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;

			default:
				break;

			}
			
			// An empty result leaves the list hidden and puts a different animation and a "no
			// data" text in the tip pane.
			if(listItem.size()==0){
				list_loading.setMovieResource(R.drawable.zz_sunface);//把动画资源文件添加到gif组件中
				
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);//显示gif动画提示
				
				loading_tip.setText("暂时没有相关数据");
				
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			//更新主界面显示的问题
			 show_Title.setText(hminfo.get("title_show"));//标题信息
			 
			 // res_str comes from getData. It is "no" whenever parsing fails, which includes a
			 // non-200 reply or a network error, because both leave the body empty. Only "yes"
			 // reveals the content; anything else shows the tap-to-retry pane.
			 if(hminfo.get("res_str").equals("yes")){
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				}else{
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			
			
			
		}
	};

	  /**
	   * 开线程加载加载长时间任务
	   * 
	   * @param what
	   *            任务类型
	   */
	private void Do_LoadData(final int what) {
		// Each call starts a new thread, and nothing stops an earlier load, so overlapping loads
		// each deliver their own message.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Each load is delayed by 700 ms before the request is made.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// obtainMessage ties the message to this handler, so sendMessage runs
				// handleMessage on the main thread with the rows in obj.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
				// 在更新界面的函数handlemessage中执行adapter.notifyDataSetChanged();

			}
		}).start();
	}  
	  
	  /**
	   * Posts my_uid to the list endpoint and turns the JSON reply into row maps. It also records
	   * title_show and res_str in hminfo. It blocks on the network, so it is only called from the
	   * worker thread in Do_LoadData.
	   */
	  public ArrayList<HashMap<String, Object>> getData(int what) { 
		  
		  ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();		
		  
		  String results = "";

					
					String target = "http://www.service.example/app/p3/mycallhelps/php/get_mycallhelpslist.php";
					System.out.println(target);
					HttpPost httpRequest = new HttpPost(target);
					List<NameValuePair> params = new ArrayList<NameValuePair>();					
					params.add(new BasicNameValuePair("my_uid",my_uid));
				
					try {
						httpRequest.setEntity(new UrlEncodedFormEntity(params));
						HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
						HttpEntity entity = httpResponse.getEntity();
						InputStream inputStream = entity.getContent();
						BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
						System.out.println("6");
						// The body is kept only on HTTP 200. Otherwise results stays empty, the
						// JSON parse below throws, and res_str becomes "no".
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							// 对返回字符串进行处理,转变成String类型
							System.out.println("get message");
							String line = null;
							while ((line = br.readLine()) != null) {
								// Lines are joined with no separator, and the whole body is then
								// URL-decoded as one string.
								results += line;
							}
							results = URLDecoder.decode(results, "utf-8");
							System.out.println("番译返回取值结果 "+results);
						
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					   
					   
					   try {
						   
						   // The reply must be an object with "lists" and "infos". getString
						   // returns an array value as its text, which is then parsed again as a
						   // JSONArray.
						   JSONObject jsonObject=new JSONObject(results);
						    String list_response=jsonObject.getString("lists");
						    String info_response=jsonObject.getString("infos");
						    
						    
						    JSONArray listJsonArray = new JSONArray(list_response);
						
						
						System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
						
						
						// A missing key in any entry throws JSONException and stops the loop. Rows
						// added before that point are still returned, but res_str is set to "no".
						for(int j=0;j<listJsonArray.length();j++){
							

							JSONObject myjObject = listJsonArray.getJSONObject(j);//第j+1条记录
							
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("chid",myjObject.getString("chid"));
							map.put("detail_icon",myjObject.getString("detail_icon"));
							
							map.put("detail_title",myjObject.getString("detail_title"));
							map.put("detail_addtime",myjObject.getString("detail_addtime"));
							map.put("detail_content",myjObject.getString("detail_content"));
							
							resultlist.add(map);

							
							
						}
						
						JSONArray infoJsonArray = new JSONArray(info_response);
						// Only the first element of "infos" is read. An empty array throws and is
						// treated as a failure.
						JSONObject infoObject = infoJsonArray.getJSONObject(0);
						
						hminfo.put("title_show", infoObject.getString("title_show"));//更新主页面上的显示
						hminfo.put("res_str", infoObject.getString("res_str"));
						
					} catch (JSONException e) {
						e.printStackTrace();
						
						// title_show is not touched on failure, so the title keeps whatever the
						// last successful load set.
						hminfo.put("res_str", "no");
					}

					return resultlist;
					
		}
	  


	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent backintent) {// 监听下一级页面的返回数据
		// 可以根据多个请求代码来作相应的操作
		super.onActivityResult(requestCode, resultCode, backintent);
		System.out.println("resultCode是：" + resultCode);
		
	
		// A canceled return maps to ONLY_RETURN and triggers a full reload. Any other result is
		// switched on its request code, and only request code 0 also reloads.
		switch (resultCode == Activity.RESULT_CANCELED ? ONLY_RETURN : requestCode) {
		
			case ONLY_RETURN:
				System.out.println("啥也不干");
				FIRSTLOAD();
				break;

		}
	}
	

	

	/**
	 * Builds one row per map in the shared list. It writes the hidden chid text that the item
	 * click handler reads back.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		/**
		 * UIL's ImageLoader is a singleton; init is called with a default configuration each time
		 * an adapter is built.
		 */
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			// 使用UIL，先实例化ImageLoader
			imageLoader = ImageLoader.getInstance();
			// 创建默认的ImageLoader配置参数
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration
					.createDefault(context);
			// 使用上面的ImageLoader配置参数初始化ImageLoader
			imageLoader.init(configuration);
			// 创建DisplayImageOptions
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)// 加载中显示该图片
					.showImageForEmptyUri(R.drawable.common_headicon)
					.showImageOnFail(R.drawable.common_headicon)// 加载失败显示该图
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		@Override
		public int getCount() {

			// The count is taken from the shared list, so it tracks the handler's clear and addAll
			// once notifyDataSetChanged is called.
			return listItem.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);

			LayoutInflater inflater = LayoutInflater.from(context);// 加载item布局

			// A new row view is inflated on every call; convertView is not reused.
			View view = (View) inflater.inflate(R.layout.p3_mycallhelplistitem, null);//加载要列表显示的子窗体View
			
			TextView chid = (TextView) view.findViewById(R.id.chid);
			// Each row expects all five keys that getData puts into its maps. toString on a
			// missing key would throw here.
			chid.setText(map.get("chid").toString());
			
			TextView detail_title = (TextView) view.findViewById(R.id.detail_title);
			detail_title.setText(map.get("detail_title").toString());
			
			TextView detail_addtime = (TextView) view.findViewById(R.id.detail_addtime);
			detail_addtime.setText(map.get("detail_addtime").toString());
			
			TextView detail_content = (TextView) view.findViewById(R.id.detail_content);
			detail_content.setText(map.get("detail_content").toString());
			
			
			
		   ImageView detail_icon = (ImageView) view.findViewById(R.id.detail_icon);
 
			// detail_icon is a file name appended to a fixed base path.
			String picURL = "http://www.service.example/app/p3/mylogs/jpg/" + map.get("detail_icon").toString();
				
			imageLoader.displayImage(picURL, detail_icon, options);

			return view;
			
		}


	}

	
}
