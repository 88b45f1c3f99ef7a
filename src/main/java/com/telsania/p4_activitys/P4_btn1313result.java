/*
 * Shows a list of results for the picture_ssid passed in the launching Intent and opens a detail
 * screen for the row the user taps. Each load runs getData on its own background thread, which
 * POSTs picture_ssid, parses the JSON reply into row maps and fills hminfo with the title and
 * success flag. It then sends the rows to handler on the main thread, which updates listItem (the
 * same list the adapter draws) and picks the panels to show. hminfo is written in getData before
 * the message is sent, so handleMessage always reads values from the same load.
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
 * Implementing IXListViewListener lets the list view call onRefresh on pull-down and onLoadMore on
 * pull-up.
 */
public class P4_btn1313result extends Activity implements Common_zztautoListView.IXListViewListener{
	private Common_zztautoListView mListView; 
	private ComonListViewAdapter adapter;
	/**
	 * These codes travel as Message.what from Do_LoadData to handleMessage and decide whether new
	 * rows replace listItem or are appended to it.
	 */
	static final int FIRSTLOAD=1;
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;
	private List<ScanResult> list; 
	GlobalData gdata;	
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private Button return_backBtn;
	private AlertDialog processDialog = null;
	AlertDialog dialog=null;
	/**
	 * Matches the value that onActivityResult switches on, so case 0 there triggers a reload.
	 */
	private final int ONLY_RETURN=0;
	
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
	private TextView loading_tip;
	private GifView list_loading;
	private TextView addnew_Btn;
	private AlertDialog showDialog=null;
	/**
	 * The adapter keeps this same list instance, so it is only changed in handleMessage on the
	 * main thread, followed by notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
String my_uid="0";
String picture_ssid="0";
/**
 * Written by getData on a worker thread and read in handleMessage. "res_str" decides between the
 * content panel and the failure panel, and "title_show" becomes the title text.
 */
private HashMap<String, String> hminfo=new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1313result);
		Bundle bundle=this.getIntent().getExtras();
		// The screen needs extras containing "picture_ssid", because that value is the only
		// parameter sent to the server.
		picture_ssid=bundle.getString("picture_ssid");		
		
		//获得全局变量
		gdata=(GlobalData)getApplicationContext();
		my_uid=gdata.getuid()+"";
		//返回按钮
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				finish();
			}
		});
		System.out.println("进到翻译结果页面2……");

		mListView = (Common_zztautoListView)findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure the waiting panel reads "tap to retry", so a tap here starts a fresh
		// first load.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title=(TextView)findViewById(R.id.show_Title);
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
		listcontainer_LinearLayout=(LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading=(GifView)findViewById(R.id.list_loading);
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

		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);
			//下拉条件
			String[] headerCondition={"1","2","3","100","200","300","400","500","600"};
			String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
			LinkedHashMap<String, String> inputheadlist=new LinkedHashMap<String, String>();
			// Keys and labels are paired by index, so both arrays must stay the same length. A
			// shorter label array throws ArrayIndexOutOfBoundsException. LinkedHashMap keeps the
			// order in which the options are shown.
			for (int i = 0; i < headerCondition.length; i++) {
				inputheadlist.put(headerCondition[i], headerConditionShow[i]);
			}
			//上拉条件
			String[] footerCondition={"10","20","30","40"};
			String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
			LinkedHashMap<String, String> inputfootlist=new LinkedHashMap<String, String>();
			for (int i = 0; i < footerCondition.length; i++) {
				inputfootlist.put(footerCondition[i], footerConditionShow[i]);
			}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// listview会把header和footer算入item
				if (position == 0 || position == listItem.size() + 1)
					return;
				else {
					// getView stores the id and the full picture URL (already prefixed with the
					// server path) in hidden text views, so they are read back from the tapped
					// view rather than from listItem.
					TextView its_id_TextView=(TextView)view.findViewById(R.id.its_id);
					String pid=its_id_TextView.getText().toString();
					TextView its_picurl_TextView=(TextView)view.findViewById(R.id.its_picurl);
					String picurl=its_picurl_TextView.getText().toString();
					
					
					Intent intent = new Intent();
					intent.setClass(P4_btn1313result.this, P4_btn1313showdetail.class);
					Bundle bundle=new Bundle();
					bundle.putString("pid", pid);
					bundle.putString("picurl", picurl);
					intent.putExtras(bundle);
					// 注意startActivity当中传递的是intent而不是intent.getExtras()
					startActivity(intent);
				}
			}

		});			
	 //加载最初的数据
		FIRSTLOAD();
		
	System.out.println("进到翻译结果页面4……");

	}

	@Override
	public void onRefresh() {
		//下拉刷新
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}
	//首次加载
	private void FIRSTLOAD(){
		Do_LoadData(FIRSTLOAD);
			
	}
	//下拉刷新
	private void NEWREFRESH(){
		Do_LoadData(NEWREFRESH);		
	}
	//上拉加载
	private void MORELOAD(){
		Do_LoadData(MORELOAD);
	}
	/**
	 * Each call starts its own thread, which waits 700 ms and then runs getData off the main
	 * thread, where Android forbids network access. If calls overlap, their messages are handled
	 * in the order the threads finish.
	 */
	private void Do_LoadData(final int what){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// obtainMessage takes a pooled Message that is already targeted at handler.
				Message msg=handler.obtainMessage();
				msg.what=what;
				msg.obj=getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}
	// 在主线程中把后台取到的数据显示到列表
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition=mListView.GetHeadCondition();
			Log.e("设定的头部条件=",GetHeadCondition+"");
			// FIRSTLOAD and NEWREFRESH replace the whole list, while MORELOAD appends to it. In
			// every case the footer then shows the row count (5 rows give a footer saying 5
			// records shown), and stopRefresh resets the pull header.
			switch (msg.what) {
			case FIRSTLOAD:
				 //先全部清零
				 listItem.clear();
				 System.out.println("成功回调函数");				 
				 listItem.addAll(result);	
				 //显示数据数量
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				 //刷新显示为添加后
				 adapter.notifyDataSetChanged();
				 //返回复原
				 mListView.stopRefresh();
				break;
			case NEWREFRESH:
				 //先全部清零
				 listItem.clear();
				 System.out.println("成功回调函数");				 
				 listItem.addAll(result);			
				 //显示数据数量
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				 //刷新显示为添加后
				 adapter.notifyDataSetChanged();
				 //返回复原
				 mListView.stopRefresh();
				break;
			case MORELOAD:
				 System.out.println("成功回调函数");				 
				 listItem.addAll(result);
				 //显示数据数量
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				 //刷新显示为添加后
				 adapter.notifyDataSetChanged();
				 //返回复原
				 mListView.stopRefresh();
				break;
			}
			   //如果没有收集到数据
			   if(listItem.size()==0){
				   list_loading.setMovieResource(R.drawable.zz_sunface);
				   listcontainer_LinearLayout.setVisibility(View.GONE);			
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				   loading_tip.setText("暂时没有相关数据");
			   }else{
				   //显示数据
					listcontainer_LinearLayout.setVisibility(View.VISIBLE);			
					tipcontainer_LinearLayout.setVisibility(View.GONE);
				    				
			   }	
			   show_Title.setText(hminfo.get("title_show"));
			   // getData puts "no" here when parsing fails. For example, after a non-200 reply,
			   // results stays "", new JSONObject("") throws, and this branch shows the failure
			   // panel.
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
	 * Runs on the worker thread and returns the parsed rows. Network errors are only printed and
	 * leave results empty, so the JSON step below marks the load as failed.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what){
		ArrayList<HashMap<String, Object>>  resultlist=new ArrayList<HashMap<String,Object>>();
		String results="";
    	//连接的网址
    	String target="http://server.example/app/p4/btn1/p4_btn13/php/get_1313rslist.php";
    	System.out.println(target);
    	//创建HttpPost对象
    	HttpPost httpRequest=new HttpPost(target);
    	List<NameValuePair> params=new ArrayList<NameValuePair>();
    	//传递搜索的具体内容到后台
    	params.add(new BasicNameValuePair("picture_ssid", picture_ssid));
    	try
    	{
    		//发出HTTP request
    		httpRequest.setEntity(new UrlEncodedFormEntity(params));
    		//取得HTTP response
    		HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);
    		//取得response的字符串
    		HttpEntity entity=httpResponse.getEntity();
    		//接受来自服务器返回的输入流
    		InputStream is = entity.getContent();
    		//创建流缓冲
    	    BufferedReader br=new BufferedReader(new InputStreamReader(is,"utf-8"));
    	    System.out.println("6");
    	    //如果服务返回的状态码是200就说明顺利执行了
    	    if(httpResponse.getStatusLine().getStatusCode()==200){
    	    	System.out.println("get message");
     	    	String temp=null;
     	//不断更新result值，直到更新到最后一行
     	    	while((temp=br.readLine())!=null){
     	    	results=results+temp;
     	    	}
     	// The whole body is URL-decoded before JSON parsing, so "+" becomes a space and %xx
     	// escapes become UTF-8 characters.
     	results=URLDecoder.decode(results,"utf-8");
     	    	System.out.println("番译返回取值结果 "+results);
     	    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
		//results接收到的值
			JSONObject jsonObject = new JSONObject(results); 
			// getString on an array value returns its JSON text, so "lists" and "infos" parse the
			// same way whether the server sends arrays or strings holding arrays.
			String list_response = jsonObject.getString("lists");	
			String info_response = jsonObject.getString("infos");	
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			
			// Each element must have its_title, its_id and its_picurl, or getString throws. Rows
			// added before such a failure are still returned, together with res_str "no".
			for(int i = 0;i<listJsonArray.length();i++){
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_id", myjObject.getString("its_id"));
				map.put("its_picurl", myjObject.getString("its_picurl"));
				resultlist.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);			        
	        // Only the first element of "infos" is used, and it supplies the title and the success
	        // flag.
	        JSONObject infoObject = infoJsonArray.getJSONObject(0);
	        hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
		} 
		
		
		return resultlist;
		
	}
	/**
	 * Takes the activity's listItem by reference, so getCount always reflects the latest contents
	 * after notifyDataSetChanged.
	 */
	public class ComonListViewAdapter extends BaseAdapter{
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options ;
		public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem){
			this.listItem=listItem;
			this.context=context;
			imageLoader=ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Sets placeholder images for loading, empty URLs and failures, caches in memory and
			// on disk, and rounds corners with radius 20.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zz_waitting)
			.showImageForEmptyUri(R.drawable.common_headicon)
			.showImageOnFail(R.drawable.common_headicon)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();// 构建完成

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
			HashMap<String, Object> map=listItem.get(position);
			View view=LayoutInflater.from(context).inflate(R.layout.p4_btn1313resultlistitem, null);
			TextView lis_title_TextView=(TextView)view.findViewById(R.id.its_title);
			lis_title_TextView.setText(map.get("its_title").toString());
			TextView itme_id_TextView=(TextView)view.findViewById(R.id.its_id);
			itme_id_TextView.setText(map.get("its_id").toString());
			TextView user_head_img_TextView=(TextView)view.findViewById(R.id.its_picurl);
			// The stored path is relative, so the server base is prepended here. The click handler
			// passes this full URL to the detail screen.
			user_head_img_TextView.setText("http://server.example/app/"+map.get("its_picurl").toString());
			return view;
		}
		
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// A resultCode of 0 maps to case 0 whatever the requestCode is. Any other resultCode uses
		// the requestCode, so a requestCode of 0 also reloads the list.
		switch (resultCode==0?0:requestCode) {
		case ONLY_RETURN:				
				System.out.println("啥也不干");
				FIRSTLOAD();
			break;
		

		default:
			break;
		}

	}

}
