/*
 * Shows a list of results fetched from a server for the `life_sid` passed in the starting Intent,
 * and opens a detail screen for the row the user taps. Each load (first load, pull-to-refresh, or
 * retry tap) starts a worker thread that waits 700 ms, posts the id and parses the JSON reply into
 * row maps plus a small info map. It then hands the rows to a main-thread Handler, which fills the
 * shared `listItem` and switches panels. The adapter holds the same `listItem` instance, so the
 * handler must change it in place and then notify. `hminfo` is written on the worker thread and
 * read by the handler after the message arrives; its `res_str` decides between the content and the
 * failure panel.
 */
package com.telsania.p4_activitys;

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

public class P4_btn1312result extends Activity implements Common_zztautoListView.IXListViewListener{
	/**
	 * Application object cast to GlobalData; it supplies the user id read in onCreate.
	 */
	GlobalData gdata ;
	private Button return_backBtn;   
	LinearLayout listcontainer_LinearLayout;
	private GifView list_loading ;
	private TextView loading_tip;
	LinearLayout tipcontainer_LinearLayout;
	/**
	 * Outer waiting panel (zz_loading, waitting_Layout, waitting_text) covers the whole content
	 * until a load reports res_str "yes"; the inner tip panel only covers the list.
	 */
	private GifView zz_loading ;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
	
	private Common_zztautoListView listView;
    private AlertDialog processDialog = null;
    AlertDialog dialog = null;
    /**
     * Request code that onActivityResult maps every resultCode of 0 onto, so such a return
     * triggers a reload.
     */
    private final int ONLY_RETURN = 0;
    private AlertDialog showDialog = null;
	
	private ComonListViewAdapter adapter;	
    /**
     * Passed by reference to the adapter; reassigning it would leave the adapter showing the old
     * list.
     */
    public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String,Object>>();   
    /**
     * Codes carried in Message.what; the handler clears and replaces rows for FIRSTLOAD and
     * NEWREFRESH and appends for MORELOAD.
     */
    static final int FIRSTLOAD = 1;
    static final int NEWREFRESH = 2;
    static final int MORELOAD = 3;
   
    private List<ScanResult> list;
    String my_uid="0";
	String life_sid = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1312result);	
		
		Intent requestintent = this.getIntent();
		Bundle requestlocbundle = requestintent.getExtras();
		// The starting Intent must carry extras with a "life_sid" string; it is the only parameter
		// posted to the server.
		life_sid = requestlocbundle.getString("life_sid"); 
		
		gdata=((GlobalData)getApplicationContext());
		my_uid = gdata.getuid() + "";
		
	    return_backBtn = (Button)findViewById(R.id.return_backBtn);
	    return_backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
	    });
	    
	    System.out.println("进到翻译结果页面2……");
	    listView = (Common_zztautoListView) findViewById(R.id.this_listview);
	    listView.ShowMode = 2;
	    
	    zz_loading = (GifView) findViewById(R.id.zz_loading);
	    contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
	    waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);	    
	    waitting_text = (TextView)findViewById(R.id.waitting_text);
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);//设置图片
		waitting_text.setText("正在获取数据......");
		
		// Starts on the waiting panel; only a successful load reveals contain_Layout.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure this panel shows the failure gif and retry text, so the waiting gif and
		// text are restored before reloading.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);//设置图片
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		
		
		show_Title = (TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);//设置图片
				waitting_text.setText("正在获取数据......");
				// Re-covers the content so a title tap behaves like a fresh first load.
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});
		
		
		
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip =(TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		
	    list_loading = (GifView) findViewById(R.id.list_loading);	
	    list_loading.setMovieResource(R.drawable.zz_waitting);//设置图片
		
		
		listcontainer_LinearLayout.setVisibility(View.GONE);    //显示部分先隐藏
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);  //loading动画部分再显示
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);//设置图片
				FIRSTLOAD();
			}
		});
	    adapter = new ComonListViewAdapter(this,listItem);
	    listView.setAdapter(adapter);
		// Keys and labels are paired by index, so both arrays must stay the same length;
		// LinkedHashMap keeps their order for the list view.
		String[] headerCondition={"1","2","3","100","200","300","400","500","600"};//数值类型
		String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};//说明文字
		LinkedHashMap<String,String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i=0;i<headerCondition.length;i++){
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		String[] footerCondition={"10","20","30","40"};
		String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"}; 
		LinkedHashMap<String,String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i=0;i<footerCondition.length;i++){
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		listView.setRefreshCondition(inputheadlist);
		listView.setLoadCondition(inputfootlist);
		//设置刷新监听
		listView.setXListViewListener(this);
	    //设置点击监听器
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	    	@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id){    		
	    		// Positions 0 and size+1 are not data rows, so adapter rows sit at 1..size; with 3
	    		// items, taps at 0 and 4 are ignored.
	    		if(position ==0 ||position == (listItem.size()+1)){
	    			return;
	    		}
	    		// The row's id comes from the its_id TextView filled in getView, not from getItem
	    		// or getItemId.
	    		TextView tv = (TextView) view.findViewById(R.id.its_id);
	    		String lid = tv.getText().toString();
	    		Intent intent = new Intent();
				intent.setClass(P4_btn1312result.this, P4_btn1312showdetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("lid", lid);
				intent.putExtras(bundle);
				startActivity(intent);
	    	}
	    });
		//第一次加载
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads everything and replaces the rows.
		NEWREFRESH();
	}
	@Override
	public void onLoadMore() {
	}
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
	 * 　既有刷新、载入更多两个动作 触发的实质获取方法
	 * @param what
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
				Message msg=handler.obtainMessage();
				msg.what=what;
				msg.obj=getData(what);
				handler.sendMessage(msg);			
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// getData returns a list in every case, empty on failure, so result is never null
			// here.
			ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>) msg.obj;
			// The chosen header condition is only logged; it is not sent with the request.
			int GetHeadCondition = listView.GetHeadCondition();
			
			Log.e("设定的头部条件=",GetHeadCondition+"");
			switch (msg.what) {
			case FIRSTLOAD:
				listItem.clear();//清除原有数据
				System.out.println("成功回调函数");
				listItem.addAll(result);//添加数据
				listView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();//告诉数据源改变
				listView.stopRefresh();//停止刷新
				break;
			case NEWREFRESH:
				listItem.clear();//清除原有数据
				System.out.println("成功回调函数");
				listItem.addAll(result);//添加数据
				listView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();//告诉数据源改变
				listView.stopRefresh();//停止刷新
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result);//添加数据
				listView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();//告诉数据源改变
				listView.stopRefresh();//停止刷新
				break;
			}
			// An empty result swaps the list for the tip panel with a different gif and message;
			// tapping that panel runs FIRSTLOAD again.
			if(listItem.size() == 0){
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			}else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			show_Title.setText(hminfo.get("title_show"));

			// Any value other than "yes", including the "no" set when parsing fails, shows the
			// retry panel over everything.
			if(hminfo.get("res_str").equals("yes")){
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}else {
				zz_loading.setMovieResource(R.drawable.zz_failure);//设置图片
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Runs on the worker thread. On a network error or a non-200 status, results stays "",
	 * JSONObject("") throws a JSONException, res_str becomes "no" and an empty list is returned.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String,Object>>();        
		String results = "";
        //http地址
        String target = null ;
        target = "http://www.app-server.example/zzt/p4/btn1/p4_btn13/php/get_1312rslist.php";
        System.out.println(target);
        HttpPost httpRequest = new HttpPost(target);  //http地址
        List<NameValuePair> params = new ArrayList<NameValuePair>();  
        params.add(new BasicNameValuePair("life_sid", life_sid));
       
        try  {  
	         httpRequest.setEntity(new UrlEncodedFormEntity(params));  
	         HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);        		  							
			  HttpEntity entity = httpResponse.getEntity(); //通过httpResponse得到entity
			  InputStream inputStream = entity.getContent();  
			  BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			  String line;  
		      System.out.println("6");
		      if(httpResponse.getStatusLine().getStatusCode()==200){//是否正确返回
		    	  System.out.println("get message");  
		    	  // Lines are joined without separators, which is harmless for a JSON body.
		    	  while((line=br.readLine())!=null){
		    		   results = results + line;
		    	  }
		    	  // The body is URL-decoded as a whole, turning %xx escapes into characters and
		    	  // '+' into spaces before JSON parsing.
		    	  results = URLDecoder.decode(results,"utf-8");   //转换码
					System.out.println("番译返回取值结果 "+results);
		      }
		} catch (Exception e) {
			 e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject(results);
			// Expects an object whose "lists" and "infos" values are arrays; they are read back as
			// text and parsed again below.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			
			//翻译结果部分赋值
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			
			// Each entry needs its_title, its_desc and its_id. A missing key throws and stops the
			// loop, but rows already added are still returned, together with res_str "no".
			for(int i=0;i<listJsonArray.length();i++){
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("its_title", myjObject.getString("its_title"));   
				map.put("its_desc", myjObject.getString("its_desc"));
				map.put("its_id", myjObject.getString("its_id"));             
				resultlist.add(map);
			}
			
			JSONArray infoJsonArray = new JSONArray(info_response);          
			// Only the first infos element is read; an empty array throws and marks the load as
			// failed.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			
			hminfo.put("res_str", infoObject.getString("res_str"));
			
		} catch (JSONException e) {
			e.printStackTrace();
			//显示提示
			hminfo.put("res_str", "no");
		} 
		return resultlist;
	}
	/**
	 * Holds "title_show" and "res_str" between getData and the handler. Keys are overwritten, not
	 * cleared, so a failed parse keeps the previous title_show.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	/**
	 * 适配器中使用的listview中存放数据
	 * 
	 */
	public class ComonListViewAdapter extends BaseAdapter 
	{
		/**
		 * Same list object the activity fills; the count and rows follow it after
		 * notifyDataSetChanged.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		public ComonListViewAdapter(Context contex, ArrayList<HashMap<String, Object>> list){
			this.listItem = list;
			context = contex;
			imageLoader = ImageLoader.getInstance(); 
			imageLoader.init(ImageLoaderConfiguration.createDefault(contex));
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zz_waitting) // resource or drawable
			.showImageForEmptyUri(R.drawable.common_headicon) // resource or drawable
			.showImageOnFail(R.drawable.common_headicon) // resource or drawable
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20)) // rounded corner bitmap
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
			HashMap<String, Object> map = listItem.get(position);
			// A new row view is inflated on each call, so no recycled view state carries over
			// between rows.
			convertView = LayoutInflater.from(context).inflate(R.layout.p4_btn1312resultlistitem, null);
			TextView its_title_TextView = (TextView)convertView.findViewById(R.id.its_title);
			// getData stores all three fields as strings, so toString only returns them.
			its_title_TextView.setText(map.get("its_title").toString());
			
			TextView its_desc_TextView = (TextView)convertView.findViewById(R.id.its_desc);
			its_desc_TextView.setText(map.get("its_desc").toString());

			//用于翻译访问用
			TextView its_id_TextView = (TextView)convertView.findViewById(R.id.its_id);
			its_id_TextView.setText(map.get("its_id").toString());	
			return convertView;
		}
		 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        
        System.out.println("resultCode是："+resultCode);
        
    	// 0 equals Activity.RESULT_CANCELED; forcing requestCode to ONLY_RETURN means any such
    	// return reloads the list. A requestCode of 0 with another resultCode also reloads, and
    	// everything else is ignored.
    	if (resultCode == 0) {       //直接返回场景
    		requestCode = ONLY_RETURN;
    	} 
        switch (requestCode) {  		
	        case ONLY_RETURN:  
				System.out.println("啥也不干");			
				FIRSTLOAD();  
				break;
			default:
				break;
        }
	}
	
}
