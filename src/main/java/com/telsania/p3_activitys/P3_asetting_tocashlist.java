/*
 * Shows the current user's cash-withdrawal requests as a pull-to-refresh list, fetched as JSON
 * over an HTTP POST keyed by the his_uid passed in the launching intent. onCreate wires the views
 * and starts FIRSTLOAD, and every load goes through Do_LoadData. Do_LoadData runs getData on a
 * worker thread and posts the returned rows to handler, with the load type as msg.what. getData
 * also fills hminfo with the title and a success flag, and handler reads it afterwards on the UI
 * thread to choose between the list, the empty tip and the retry screen. Tapping a row opens the
 * detail screen, and returning from it reloads the list.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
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

/*
 * 我要提现列表
功能：列表形式显示当前用户发出的提现申请

实现方式：获取json数据
 */
public class P3_asetting_tocashlist extends Activity implements Common_zztautoListView.IXListViewListener {
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	/**
	 * Replaced in onCreate by the intent extra; it is the only POST parameter getData sends.
	 */
	String his_uid="0";
	/**
	 * Shared by reference with the adapter, so handler mutates it in place and then notifies the
	 * adapter; assigning a new list here would leave the adapter showing the old one.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();// 存放列表文字信息
	private LinearLayout contain_Layout, waitting_Layout;// 等到界面语句
	private TextView waitting_text,loading_tip;
	GlobalData gdata;
	// 定义过程需要的变量
	private GifView zz_loading,list_loading;// 加载图片
	private TextView show_Title;// 标题
	private Button return_backBtn;// 返回按钮
	private List<ScanResult> list; // 描述扫描到的WIFI热点信息。			
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;// 用于显示当前界面只和listview关联的两个layout
	/**
	 * Written by getData on the worker thread under "title_show" and "res_str", and read by
	 * handler after the message arrives; "res_str" equal to "yes" means the fetch succeeded.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	/**
	 * Load type codes carried as msg.what: FIRSTLOAD and NEWREFRESH replace the rows, MORELOAD
	 * appends them.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	static final int ONLY_RETURN = 1;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition=mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition+"");
			switch (msg.what) {
			case FIRSTLOAD:
				// Clearing before adding means a reload shows only the latest server rows, and the
				// footer count starts over, e.g. 8 rows gives "已经显示8条记录".
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");// 设置下拉listview的footer信息
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case NEWREFRESH:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");// 设置下拉listview的footer信息
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				// No clear here, so pages accumulate: 10 existing plus 10 new rows makes the
				// footer read "已经显示20条记录".
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");// 设置下拉listview的footer信息
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			default:
				break;			
			}			
			// Runs after every load type; with zero rows the tip panel and smiley animation
			// replace the list.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);	
				loading_tip.setText("还没有提现申请");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);							
			}	
			show_Title.setText(hminfo.get("title_show"));				
			// A failed request leaves "res_str" as "no", set in getData's JSON catch, which swaps
			// the whole content for the retry panel; tapping waitting_Layout then runs FIRSTLOAD
			// again.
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
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.p3_asetting_tocashlist);
		// The launching intent must carry extras containing "his_uid"; if getExtras() returns
		// null, this line throws.
		his_uid=this.getIntent().getExtras().getString("his_uid");
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 当前界面结束
			}
		});
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);		
		mListView.ShowMode=2;//显示条件
		zz_loading = (GifView) findViewById(R.id.zz_loading);	
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);	
		// Start in the waiting state; handler switches to contain_Layout only once a load reports
		// success.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				//load
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title reloads from scratch, by the same path as the retry panel.
		show_Title.setOnClickListener(new View.OnClickListener(){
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
		loading_tip=(TextView)findViewById(R.id.loading_tip);	
		loading_tip.setText("正在获取数据……");
		list_loading=(GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);
		// Keys and labels are paired by index into LinkedHashMaps, which keep insertion order; the
		// loops run over the key arrays' length, so each label array must be at least as long.
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };// 存放头部下拉的条件
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };// 存放头部下拉实际提示信息
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		String[] footerCondition = { "10", "20", "30", "40" };// 存放底部加载的条件
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" };// 存放底部加载实际提示信息
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);// 这句话一定要有，否则下拉刷新不会调用
		// 为listview添加listener事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 在这里可以通过 position 来获得相应listview位置的文字
				if(position==0||position==listItem.size()+1){
					// Positions include the list view's header: 0 is the header and
					// listItem.size()+1 is the footer, so with 5 rows, taps at 0 and 6 are
					// ignored.
					return;
				}
				// The request id is read back from the list_id TextView that getView filled, not
				// from listItem.
				String list_id = ((TextView) view
						.findViewById(R.id.list_id)).getText().toString();			
				Intent intent = new Intent();
				intent.putExtra("tcid", list_id);
				intent.setClass(P3_asetting_tocashlist.this, P3_asetting_tocashlistdetail.class);
				// Request code 1 is the value onActivityResult treats as a reload.
				startActivityForResult(intent,1);
			}
		});
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}	
	@Override
	public void onRefresh() {
		NEWREFRESH();		
	}
	@Override
	public void onLoadMore() {
	}
	/**
	 * Unlike NEWREFRESH, this also resets the tip text; both clear the list when the result
	 * arrives.
	 */
	private void FIRSTLOAD() {
		loading_tip.setText("正在获取数据……");
		Do_LoadData(FIRSTLOAD);
	}
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}
	// 加载数据函数,可以根据不同的提交方式来加载
	private void Do_LoadData(final int what) {
		// 开线程进行提交任务
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Fixed 700 ms pause before the network call, so the waiting animation shows
					// for at least that long.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData blocks on the network here on the worker thread; only handler touches
				// views.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Each row map must hold the five string keys getData puts, because getView calls toString on
	 * every one.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private Context context; // 运行上下文 
		private ArrayList<HashMap<String, Object>> listItem;
		public ImageLoader imageLoader;
	    DisplayImageOptions options;	    
		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			imageLoader= ImageLoader.getInstance();
		    // ImageLoader is a process-wide singleton, initialised with the default configuration
		    // each time an adapter is constructed.
		    imageLoader.init(ImageLoaderConfiguration.createDefault(context));     
		    // Options: waiting image while loading, fallback images for an empty URI and for
		    // failure, memory and disc caching, EXIF orientation, and corners rounded with radius
		    // 20.
		    options= new DisplayImageOptions.Builder()
		    .showImageOnLoading(R.drawable.zz_waitting) //设置图片在加载过程中显示的图片
		    .showImageForEmptyUri(R.drawable.son) //设置空地址显示的图片
		    .showImageOnFail(R.drawable.yeye)  //设置图片加载/解码过程中错误时候显示的图片  
		    .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
		    .cacheOnDisc(true)  //设置下载的图片是否缓存在SD卡中
		    .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
		    .displayer(new RoundedBitmapDisplayer(20))//设置显示圆角图片
		    .build();  
		}
		public int getCount() {
			return listItem.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
	
		public View getView(int position, View convertView, ViewGroup parent) {
			    HashMap<String, Object> map=listItem.get(position);
				// A new row is inflated on every call, so its TextViews are always filled fresh
				// from the map at this position.
				View row = LayoutInflater.from(context).inflate(R.layout.p3_asetting_tocashlistitem, null);
				TextView  list_name = (TextView) row.findViewById(R.id.list_name);
				TextView  	list_desc = (TextView) row.findViewById(R.id.list_desc);
				TextView 	list_total = (TextView) row.findViewById(R.id.list_total);
				TextView 	list_statestr = (TextView) row.findViewById(R.id.list_statestr);				
				TextView 	list_id = (TextView) row.findViewById(R.id.list_id);				
				list_name.setText(map.get("list_name").toString());
				list_desc.setText(map.get("list_desc").toString());
				list_total.setText(map.get("list_total").toString());
				list_statestr.setText(map.get("list_statestr").toString());
				list_id.setText(map.get("list_id").toString());				
				return row;
		}
	}
	public ArrayList<HashMap<String, Object>> getData(int what) {		
		ArrayList<HashMap<String, Object>> resultlist =	new ArrayList<HashMap<String, Object>>();		
		 String results = "";					
		 HashMap<String, Object> map = null;
		 String path = "http://www.app-backend.example/zzt/p3/php/asetting/get_tocashslist.php";
		 System.out.println(path);
		 System.out.println("路径正确");
		 HttpPost httpRequest =new HttpPost(path);
		 //Post运作传送变数必须用NameValuePair[]阵列储存
		 List <NameValuePair> params=new ArrayList<NameValuePair>();	
		 // The form-encoded POST body carries the single field his_uid.
		 params.add(new BasicNameValuePair("his_uid",	his_uid ));
		try{
		    httpRequest.setEntity(new UrlEncodedFormEntity(params));
		    HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);
		    HttpEntity entity=httpResponse.getEntity();
		    InputStream inputStream=entity.getContent();
		    BufferedReader br=new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
		    //读出所有文字
		    String line = null;				    
		    System.out.println("6");
		    // The body is read only on HTTP 200; any other status or an exception leaves results
		    // empty, which makes the JSON parse below fail.
		    if(httpResponse.getStatusLine().getStatusCode()==200){
		     System.out.println("get message");		     
		     while((line=br.readLine())!=null){
			        results +=line;		        
			 }		     
			 // The whole body is URL-decoded before parsing, so the server is expected to send
			 // URL-encoded JSON; a literal '+' in it becomes a space.
			 results=URLDecoder.decode(results, "utf-8");	
			 System.out.println("番译返回取值结果 "+results);		
		    }		    
	    }catch(Exception e){
		    e.printStackTrace();
	    }		
		try {
			 // Expected shape: {"lists":[{list_name, list_desc, list_total, list_statestr,
			 // list_id}, ...], "infos":[{title_show, res_str}]}; getString returns each array's
			 // JSON text, which is parsed again as a JSONArray below.
			 JSONObject jsonObject = new JSONObject(results);		
			 String list_response = jsonObject.getString("lists");
			 String info_response = jsonObject.getString("infos");
			 JSONArray listJsonArray = new JSONArray(list_response);
			 System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());			
			 for (int i=0;i<listJsonArray.length();i++) {
			    JSONObject myjObject = listJsonArray.getJSONObject(i);   
		        map = new HashMap<String, Object>();
		        map.put("list_name", myjObject.getString("list_name"));
		        map.put("list_desc", myjObject.getString("list_desc"));
		        map.put("list_total", myjObject.getString("list_total"));
		        map.put("list_statestr", myjObject.getString("list_statestr"));
		        map.put("list_id", myjObject.getString("list_id"));
		        resultlist.add(map);
			}						
			 JSONArray infoJsonArray = new JSONArray(info_response);			 
			 // Only the first element of infos is used.
			 JSONObject infoObject = infoJsonArray.getJSONObject(0);
			 hminfo.put("title_show",infoObject.getString("title_show"));			 
			 hminfo.put("res_str",infoObject.getString("res_str"));			 
		}catch (JSONException e) {
		  e.printStackTrace();
		  // Any parse failure marks the load as failed, but rows added before the error are still
		  // returned; a body with valid lists and missing infos yields those rows together with
		  // "res_str" = "no".
		  hminfo.put("res_str","no");
		}		
		return resultlist;
	}	
	protected void onActivityResult(int  requestCode,int  resultCode,Intent  data)  
	{  			
	    super.onActivityResult(requestCode,resultCode,data);   
	    System.out.println("resultCode是："+resultCode);
	    int ResultTag=0;	    
	    // resultCode 0 (RESULT_CANCELED, e.g. back pressed) maps to tag 1; otherwise the request
	    // code is used, and the detail screen was started with 1, so resultCode -1 with
	    // requestCode 1 also gives tag 1.
	    if(resultCode==0){
	    	ResultTag=1;
	    }else{
	    	ResultTag=requestCode;
	    }
	    switch(ResultTag){      
	       // Case 1 reloads the list from the server through FIRSTLOAD.
	       case 1:    
	    	   System.out.println("啥也不干"); 
	    	   //重新加载数据	    	   
	    	   FIRSTLOAD();
	    	   break;	
	     }  		 
	}  
}
