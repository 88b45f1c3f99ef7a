/*
 * Shows a server-provided result list for the base_sid passed in the launching intent, keeping a
 * waiting panel up until the first response arrives. Each load runs getData on a worker thread
 * after a short pause. The handler then replaces or appends listItem on the main thread, notifies
 * the adapter, and switches between the list, an empty-tip panel and a failure panel. getData
 * writes the title and a result flag into hminfo, which the handler reads right after, so the
 * handler relies on getData having run for the same message. Tapping a row opens a detail screen
 * with that row's id.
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

/**
 * Acts as the list's refresh and load-more listener; only the refresh callback starts a load.
 */
public class P4_btn1311result extends Activity implements Common_zztautoListView.IXListViewListener{
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	/**
	 * Load kinds passed to Do_LoadData and carried back as Message.what, so the handler knows
	 * whether to replace listItem or append to it.
	 */
	static final int FIRSTLOAD=1;
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;
	private Button return_backBtn;
	private AlertDialog processDialog=null;
	AlertDialog dialog=null;
	/**
	 * Value matched in onActivityResult; a resultCode of 0 is mapped to it.
	 */
	private final int ONLY_RETURN=0;
	private AlertDialog showDialog=null;
	/**
	 * Backing list for the adapter: the same object is handed to ComonListViewAdapter, so changes
	 * made here appear after notifyDataSetChanged.
	 */
	public  ArrayList<HashMap<String, Object>> listItem= new ArrayList<HashMap<String, Object>>();   
	String my_uid="0";
	String base_sid="0";
	private LinearLayout contain_Layout,waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title; 
	private TextView  loading_tip,addnew_Btn;
	private GifView zz_loading;
	GlobalData gdata;
	/**
	 * Filled by getData on the worker thread with title_show and res_str, then read by the handler
	 * on the main thread once the message arrives.
	 */
	private HashMap<String,String>  hminfo=new HashMap<String,String>();
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	private GifView list_loading;
	private List<ScanResult> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p4_btn1311result);
        // The launching intent must carry extras with a base_sid string; it is the only parameter
        // sent to the server.
        base_sid=this.getIntent().getExtras().getString("base_sid");
		gdata=(GlobalData)getApplicationContext();
		my_uid=gdata.getuid()+"";
		return_backBtn=(Button)this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                P4_btn1311result.this.finish();
            }
        });	
		System.out.println("进入翻译结果页2……");
	    mListView = (Common_zztautoListView) this.findViewById(R.id.this_listview);
	    mListView.ShowMode=2;
	    zz_loading=(GifView) this.findViewById(R.id.zz_loading);
	    contain_Layout=(LinearLayout)this.findViewById(R.id.contain_Layout);
	    waitting_Layout=(LinearLayout) this.findViewById(R.id.waitting_Layout);
	    waitting_text=(TextView) this.findViewById(R.id.waitting_text);
	    zz_loading.setMovieResource(R.drawable.zz_waitting);
	    waitting_text.setText("正在获取数据......");
	    // Content stays hidden behind the waiting panel until the first handler pass decides
	    // between content and failure.
	    contain_Layout.setVisibility(View.GONE);
	    waitting_Layout.setVisibility(View.VISIBLE);
	    // After a failure the handler puts the failure image and retry text on this panel, so
	    // tapping it starts a fresh first load.
	    waitting_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        	    zz_loading.setMovieResource(R.drawable.zz_waitting);
        	    waitting_text.setText("正在获取数据......");
        	    FIRSTLOAD();   	
        }
        });	
        show_Title=(TextView) this.findViewById(R.id.show_Title);
        // Tapping the title reloads from scratch, hiding the content and showing the waiting panel
        // first, as on entry.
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
		listcontainer_LinearLayout=(LinearLayout)this.findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout)this.findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView)this.findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading=(GifView) this.findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// This tip panel replaces the list when a load returns no rows; tapping it reloads.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	loading_tip.setText("正在获取翻译数据……");
            	list_loading.setMovieResource(R.drawable.zz_waitting);
           	    FIRSTLOAD();   	
        }
        });

	    adapter =new  ComonListViewAdapter(this, listItem);
	    mListView.setAdapter(adapter);
	    // The key and label arrays are paired by index, so they must stay the same length;
	    // LinkedHashMap keeps them in array order for the pull-down header.
	    String refre_condition[]={"1","2","3","100","200","300","400","500","600"};
	    String refre_condition_show[]={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
	    LinkedHashMap<String,String>  inputheadlist=new LinkedHashMap<String,String> ();  
	    for(int i=0;i<refre_condition.length;i++){ 
		   	    inputheadlist.put(refre_condition[i], refre_condition_show[i]);
	    }
	    String load_condition[]={"10","20","30","40"};
	    String load_condition_show[]={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"}; 
	    LinkedHashMap<String,String>  inputfootlist=new LinkedHashMap<String,String>();  
	    for(int i=0;i<load_condition.length;i++){ 
		   	inputfootlist.put(load_condition[i], load_condition_show[i]);
	    }
	    mListView.setRefreshCondition(inputheadlist);//下拉刷新范围
	    mListView.setLoadCondition(inputfootlist);//底部加载条件
	    mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
        @Override 
        public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) { 
        	 // Positions 0 and listItem.size()+1 are skipped as header and footer rows; with 5
        	 // items, positions 1 to 5 open details and 0 and 6 do nothing. The id is read back
        	 // from the row's its_id TextView, not from listItem.
        	 if(arg2!=0&&arg2!=listItem.size()+1){
        		 String bid=((TextView)arg1.findViewById(R.id.its_id)).getText().toString();
                 Intent intent = new Intent();                     
                 intent.setClass(P4_btn1311result.this,P4_btn1311showdetail.class);  
                 Bundle bundle = new Bundle();     
                 bundle.putString("bid", bid);
                 intent.putExtras(bundle); 
                 startActivity(intent);//启动一个界面
        	 }
        } 
       });//设置列表的监听器	
		FIRSTLOAD();
	    System.out.println("进入翻译结果页4……");
	}
	
	@Override
	public void onRefresh() {
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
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
	/*
	 * THREAD真正调用函数
	 *  
	 * */
	private void Do_LoadData(final int what){  
        new Thread(new Runnable() {  
            @Override  
            public void run() {  
                try {  
                    Thread.sleep(700);  
                } catch (InterruptedException e) { 
                    e.printStackTrace();  
                }
                Message msg=handler.obtainMessage(); 
                msg.what=what;//记载到底为加载什么
                msg.obj=getData(what);
                handler.sendMessage(msg);//发送
            }  

        }).start(); 
	}

	/*
	 * 接收处理线程调用函数将数据返回
	 *  
	 * */
	@SuppressLint("HandlerLeak")
	private Handler  handler=new Handler(){
		// msg.obj is never null, because getData always returns its own list, which is empty after
		// a network or parse failure.
		public void handleMessage(Message msg){
	       ArrayList<HashMap<String, Object>> result= (ArrayList<HashMap<String, Object>>)msg.obj;
	       // The pull-down range value is only logged; it does not change what is requested.
	       int GetHeadCondition=mListView.GetHeadCondition();//得到当前范围条件值
	       Log.e("设定的头部条件=",GetHeadCondition+"");
            switch(msg.what){
                // First load and refresh both clear and then refill listItem. The more-load case
                // only appends. The footer always reports the total now held.
                case FIRSTLOAD:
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
            }
			// This runs after failures too, so an empty result shows the tip panel inside the
			// content area, while the failure check below decides whether that area is visible at
			// all.
			if(listItem.size()==0){
		       list_loading.setMovieResource(R.drawable.zz_sunface);
	    	   listcontainer_LinearLayout.setVisibility(View.GONE);
	    	   tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
			   loading_tip.setText("暂时没有相关数据");
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
		    	tipcontainer_LinearLayout.setVisibility(View.GONE);
				
			}	
		    show_Title.setText(hminfo.get("title_show"));
			// Only res_str equal to "yes" reveals the content. A network error leaves the response
			// text empty, so the JSON parse fails, getData stores "no", and the failure panel is
			// shown.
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
	 * 向服务器查询列表数据，并把标题与结果状态存入hminfo
	 */
	public ArrayList<HashMap<String, Object>> getData(int what){
		// POSTs base_sid as a form field and joins the response lines without newlines. It then
		// URL-decodes the joined text as UTF-8 and parses a JSON object whose "lists" and "infos"
		// values hold arrays.
		ArrayList<HashMap<String, Object>> resultlist= new ArrayList<HashMap<String, Object>>();
		String results="";
		String target = "http://www.service-host.example/app/p4/btn1/p4_btn13/php/get_1311rslist.php";
		System.out.println(target);
		HttpPost httpRequest =new HttpPost(target);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("base_sid",base_sid));
		try { 
	    	/* 发出HTTP request */ 
			httpRequest.setEntity(new UrlEncodedFormEntity(params)); 
	    	/* 取得HTTP response */ 
			HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest); 
			HttpEntity entity = httpResponse.getEntity();
		    InputStream inputStream = entity.getContent();
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            System.out.println("6");
	    	/* 若状态码为200 ok */ 
	    	if(httpResponse.getStatusLine().getStatusCode()==200){ 
	    		System.out.println("get message");
	    		while(true){
		    		String line=br.readLine();
		    		if(line==null){
		    			break;
		    		}
		    		results+=line;
	    		}
	    		// Decoding runs once over the joined body, so %xx sequences and '+' signs anywhere
	    		// in the JSON text are converted before parsing.
	    		results=URLDecoder.decode(results,"utf-8" );
	         	System.out.println("番译返回取值结果 "+results);
	    	} 
	  } catch (Exception e) { 
	   e.printStackTrace(); 
	  }
	     try {
	       JSONObject jsonObject= new JSONObject(results);
	       // Both values are read as strings and parsed again as JSON arrays below.
	       String list_response=jsonObject.getString("lists");
	       String info_response=jsonObject.getString("infos");
           JSONArray listJsonArray= new JSONArray(list_response);
           System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
           // Each element must have its_title, its_desc and its_id. A missing key throws, and rows
           // added before it remain in resultlist, with res_str set to "no".
           for(int i=0;i<listJsonArray.length();i++){
	    	JSONObject myjObject=listJsonArray.getJSONObject(i);
	    	HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("its_title", myjObject.getString("its_title"));
			map.put("its_desc", myjObject.getString("its_desc"));
			map.put("its_id", myjObject.getString("its_id"));
			resultlist.add(map);
	    }
        JSONArray infoJsonArray=new JSONArray(info_response);
	    // Only the first infos element supplies the title and result flag.
	    JSONObject infoObject=infoJsonArray.getJSONObject(0);
	     hminfo.put("title_show", infoObject.getString("title_show"));
	     hminfo.put("res_str", infoObject.getString("res_str"));
	     } catch (JSONException e1) {
           e1.printStackTrace();
           // On a parse error only res_str is reset; title_show keeps whatever an earlier
           // successful load stored.
           hminfo.put("res_str", "no");
         }		
		return resultlist;
	}
	//刷新页面处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果没有保存结果的话，则向服务器查询数据
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// A resultCode of 0 maps to ONLY_RETURN and reloads. Any other resultCode switches on
		// requestCode, which also reloads when requestCode is 0, because ONLY_RETURN is 0. For
		// example, resultCode -1 with requestCode 5 matches no case.
		switch(resultCode==0?ONLY_RETURN:requestCode){
				case ONLY_RETURN:
					System.out.println("啥也不干");
					FIRSTLOAD();
				break;
		}
	}
///////////////////////////////////
	/*
	 * 定义一个适配器，此适配器接收的是一个包含有多个Map对象的list，其中每个Map对象对应列表中的一项
	 */
	public  class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;  
	    public ImageLoader imageLoader;
		DisplayImageOptions options;
		public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {  
	            this.listItem=listItem;
		        this.context=context;
				imageLoader = ImageLoader.getInstance();
				// Initializes the global ImageLoader instance with default settings. The options
				// request rounded corners of radius 20, placeholder images, and memory and disc
				// caching.
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
		 public int getCount() {  
	         return listItem.size();
	            }  
		 public Object getItem(int arg0) {  
	            return null;  
	        }  

	        public long getItemId(int arg0) {  
	            return 0;
	        }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String,Object> map=listItem.get(position);

			// A new row view is inflated on every call. Each of the three keys must be present in
			// the map, since toString is called on each value.
			View view = LayoutInflater.from(context).inflate(R.layout.p4_btn1311resultlistitem, null);
					TextView its_title = (TextView) view.findViewById(R.id.its_title);
					its_title.setText(map.get("its_title").toString());
					TextView its_desc = (TextView) view.findViewById(R.id.its_desc);
					its_desc.setText(map.get("its_desc").toString());
					TextView its_id = (TextView) view.findViewById(R.id.its_id);
					its_id.setText(map.get("its_id").toString());

		return view;
		}
	}
}
