/*
 * Shows a list of records fetched from a server for the couplet_sid passed in the launching
 * Intent, with a waiting panel until a fetch succeeds. Every load (first open, taps on the title,
 * waiting or tip panels, pull-to-refresh, returning from another activity) goes through
 * Do_LoadData, which runs getData on a background thread after a 700 ms pause and posts the rows
 * to handler. On the main thread, handler replaces or appends to listItem, which the adapter
 * shares by reference. It then picks the visible panels from the row count and from the title and
 * status strings that getData leaves in hminfo.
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

public class P4_btn1305result extends Activity implements Common_zztautoListView.IXListViewListener {
	private GifView list_loading;
	private TextView  loading_tip;
	/**
	 * These three values travel as Message.what; FIRSTLOAD and NEWREFRESH replace the list
	 * contents, MORELOAD appends to them.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	private AlertDialog processDialog = null;	
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
	private Common_zztautoListView mListView;//使用自己写的ListView
	private GifView zz_loading;
	private Button return_backBtn;
	GlobalData gdata;
	AlertDialog dialog=null;
	private final int ONLY_RETURN=0;
	/**
	 * The adapter receives this same list object, so the handler must change it in place with
	 * clear and addAll; assigning a new list here would leave the adapter showing the old rows.
	 */
	public ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
	private ComonListViewAdapter adapter;
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	String my_uid="0";	
	private TextView addnew_Btn;
	private LinearLayout contain_Layout;
	String  couplet_sid="0";
	/**
	 * getData writes this on the worker thread and handler reads it on the main thread; the keys
	 * used are "title_show" and "res_str".
	 */
	private HashMap<String, String> hminfo =new HashMap<String, String>();/*存放从服务器端获取的标题与结果信息*/
	private List<ScanResult> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1305result);		
		// The extras must be present and hold couplet_sid; this id is the only POST parameter
		// getData sends.
		couplet_sid = this.getIntent().getExtras().getString("couplet_sid");	
		gdata=(GlobalData) getApplicationContext();
		my_uid=gdata.getuid()+"";
	
	/*-----------------------用户请求返回主页---------------------*/
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P4_btn1305result.this.finish();
			}
		});
		/*--------------1、初始化自订的xml下拉表，并设置监听器-------------*/
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");		
		// Content stays hidden and the waiting panel shown until handler sees res_str equal to
		// "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);	
		// Tapping the waiting panel retries the load, first restoring the animation and text that
		// a failure replaced.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});	
		show_Title = (TextView) findViewById(R.id.show_Title);	
		// Unlike the waiting panel tap, this also hides the content first, so reloading from a
		// shown list returns to the waiting view.
		show_Title.setOnClickListener(new View.OnClickListener() {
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
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
	/*-----------------------3、适配器定义与绑定-------------------*/	
		adapter = new ComonListViewAdapter(this,listItem);	// 创建一个适配器
		mListView.setAdapter(adapter);//绑定适配器

	/*4、以下为列表条件设置*/
		/*------下拉刷新条件------*/
		String[] headerCondition = {"1","2","3","100","200","300","400","500","600"};
		// Each entry pairs with the key at the same index in headerCondition; the loop runs over
		// headerCondition.length, so a shorter array here would throw
		// ArrayIndexOutOfBoundsException.
		String[] headerConditionShow = {"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		// Insertion order is kept, so the conditions are handed over in the order of these arrays.
		LinkedHashMap<String,String> inputheadlist = new LinkedHashMap<String,String>();//这里必须要用LinkedHashMap 使其有序
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i],headerConditionShow[i]);//条件和显示文字
		}
		String[] footerCondition = {"10","20","30","40"};
		String[] footerConditionShow = {"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		LinkedHashMap<String,String> inputfootlist = new LinkedHashMap<String,String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i],footerConditionShow[i]);
		}	
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);	
		/*--------------2、定义XML下拉表监听器----------------*/
		mListView.setXListViewListener(this);
		/*------------ListView的触控监听器--------------*/
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				if(arg2!=0){	
					int listmax = listItem.size();
				}
			}
		});
		
		/*--------------4、首次加载数据-----------------*/
		FIRSTLOAD();//首次加载数据
		System.out.println("进到翻译结果页面4……");		
	}
	/*列表的下拉刷新事件处理*/
	@Override
	public void onRefresh() {
		// Takes the same background path as the first load, so the list is replaced rather than
		// extended.
		NEWREFRESH();		
	}
	/*列表的加载更多数据事件处理*/
	@Override
	public void onLoadMore() {
	
	}	
	//首次加载
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}
	//整个列表刷新
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	//分批追加数据
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}	
	/*——————子线程中获取数据，完成后交给handler处理———————*/
	private void Do_LoadData(final int what) {
		// Each call starts its own thread; several quick taps start several fetches, and each
		// result is handled separately in the order it arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Interruption is only logged; the fetch still runs afterwards.
					Thread.sleep(700L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData runs here, off the main thread, because Android rejects network calls on
				// the main thread; it also fills hminfo before sendMessage, so the handler sees
				// the matching title and status.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}
	/*——————主线程中处理加载结果———————*/
	private Handler handler = new Handler() {
		// The Handler is created as a field initializer during activity construction on the main
		// thread, so this method runs there and may touch views.
		@Override
		public void handleMessage(Message msg) {
		ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>) msg.obj; //子线程取回的数据
		// The head condition is only logged; it does not change which rows are shown.
		int GetHeadCondition=mListView.GetHeadCondition();
		Log.e("设定的头部条件=",GetHeadCondition+"");
		switch (msg.what) {				
			case FIRSTLOAD:
				// Example: with 5 rows shown and a reload returning 3, the footer reads
				// "已经显示3条记录"; a MORELOAD of those 3 would instead give 8.
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case NEWREFRESH:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;

			default:
				break;
		}
		// This check runs after every mode, so a successful fetch with zero rows shows the tip
		// panel with the sun face and "暂时没有相关数据".
		if(listItem.size()==0){
		/*数据为空*/
			list_loading.setMovieResource(R.drawable.zz_sunface);
			listcontainer_LinearLayout.setVisibility(View.GONE);
			tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
			loading_tip.setText("暂时没有相关数据");
		}else{
			listcontainer_LinearLayout.setVisibility(View.VISIBLE);
			tipcontainer_LinearLayout.setVisibility(View.GONE);
		}
		show_Title.setText(hminfo.get("title_show"));
		// Only "yes" counts as success; any other value, including the "no" that getData stores
		// when parsing fails, shows the failure image and the retry text.
		if(hminfo.get("res_str").equals("yes")){			
			contain_Layout.setVisibility(View.VISIBLE);
			waitting_Layout.setVisibility(View.GONE);			
		}else{
			zz_loading.setMovieResource(R.drawable.zz_failure);
			waitting_text.setText("获取数据失败,点击再次尝试");
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
		}
		};
	};
	public ArrayList<HashMap<String, Object>> getData(int what){
		ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://api.location.example/app/p4/btn1/p4_btn13/php/get_1305rslist.php";
		System.out.println(target);

		HttpPost httpRequest = new HttpPost(target);
		// 2.ArrayList<NameValuePair> params 保存所有请求参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 3.原始数据键值对增加到params(封装为自定义HTTP实体)
		params.add(new BasicNameValuePair("couplet_sid", couplet_sid));
		try {	
			// 4.将数据实体添加到httpRequest对象
			httpRequest.setEntity(new UrlEncodedFormEntity(params));

			// 5.执行控制发送请求
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);

			// 6.获取响应实体
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			// The body is read as UTF-8 text.
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			String line;
			System.out.println("6");
			// 7.判断HTTP响应状态码是不是为200
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 8.取出响应内容（读取键值对）
				System.out.println("get message");
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// Lines are joined without line breaks and the whole body is then URL-decoded, so
				// a "+" in the response becomes a space.
				results=URLDecoder.decode(results,"utf-8");//这里设定为utf-8,所收到的是与服务器相同的编码.	
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			// 9.捕获异常信息
			e.printStackTrace();
		}
		try {
			// An empty results string, from a failed request or non-200 status, throws
			// JSONException here and is handled below.
			JSONObject jsonObject = new JSONObject(results);
			// The response must be an object whose "lists" and "infos" hold JSON arrays; they are
			// read as strings and parsed again.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
			for ( int i = 0 ; i < listJsonArray.length() ; i++ ) {//依次取出来
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String,Object>();				
				// Each list entry needs all four its_ keys; a missing one throws and stops the
				// loop, but rows added before it are still returned.
				map.put("its_up", myjObject.getString("its_up"));
				map.put("its_down",myjObject.getString("its_down"));
				map.put("its_desc",myjObject.getString("its_desc"));
				map.put("its_id",myjObject.getString("its_id"));
				resultlist.add(map);
			}			
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first infos element is read; an empty array throws, so parsed rows are
			// returned while res_str is set to "no".
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));			
			return resultlist;
		} catch (JSONException e) {				
			e.printStackTrace();
			// title_show is left as it was, so the handler shows the title from the last
			// successful parse.
			hminfo.put("res_str", "no");//采用和了字符串信号的方法
		}
		return resultlist;
	}	
	
	/*其他页面返回的结果处理*/	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// A resultCode of 0 maps to case 0 whatever the requestCode; otherwise requestCode
		// decides. Example: resultCode -1 with requestCode 5 reaches default and does nothing,
		// while requestCode 0 reloads.
		switch (resultCode==0?0:requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();//首次加载数据
			break;
		
		default:
			break;
		}
	}
	//自定义的适配器
	public class ComonListViewAdapter extends BaseAdapter {
		public ImageLoader imageLoader; 	
		DisplayImageOptions options;
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;	
	
		public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem){
			// This is the activity's list itself, so the handler's changes plus
			// notifyDataSetChanged are what update the rows.
			this.listItem=listItem;
			this.context=context;
	/*=========================IMAGE LOADER功能实现=================================*/		
	/*-----------------通过UniversalImageLoader实现异步读取--------------------*/
			imageLoader = ImageLoader.getInstance();
			// Sets up the shared ImageLoader with default configuration and builds display options
			// with rounded corners of radius 20.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));//将配置操作连接到一起
			options = new DisplayImageOptions.Builder() 
			.showImageOnLoading(R.drawable.zz_waitting) 			.showImageForEmptyUri(R.drawable.common_headicon) 
			.showImageOnFail(R.drawable.common_headicon) 			.cacheInMemory(true)
			.cacheOnDisc(true) 										.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20)) 
			.build();
		}	

		public int getCount() {	return listItem.size();	}
		public Object getItem(int arg0) {return null;}
		public long getItemId(int arg0) {return 0;}	
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String,Object> map = listItem.get(position); 
			LayoutInflater inflater = LayoutInflater.from(context);
			// A new row is inflated on every call; the passed convertView is not reused.
			convertView = inflater.inflate(R.layout.p4_btn1305resultlistitem, null);
			TextView its_up = (TextView) convertView.findViewById(R.id.its_up); 
			// Every row built by getData holds all four keys as strings, so these lookups find
			// values for rows from the server.
			its_up.setText(map.get("its_up").toString());
			TextView its_down = (TextView) convertView.findViewById(R.id.its_down); 
			its_down.setText(map.get("its_down").toString());
			TextView its_desc = (TextView) convertView.findViewById(R.id.its_desc);
			its_desc.setText(map.get("its_desc").toString());
			TextView its_id = (TextView) convertView.findViewById(R.id.its_id); 
			its_id.setText(map.get("its_id").toString());	
			return convertView; 	
		}		
	}

}
