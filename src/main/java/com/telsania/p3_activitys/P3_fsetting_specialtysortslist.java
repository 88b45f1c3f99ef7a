/*
 * Shows a server-supplied list of specialty sorts for the scsid passed in the launching Intent,
 * and opens a detail screen for the tapped row. Each load runs on a worker thread that waits 700
 * ms, posts scsid, and parses a JSON reply with "lists" and "infos". Rows travel back to the main
 * thread as a Handler message whose what tells how to merge them. The title and success flag are
 * written into the shared hminfo map, which the handler then reads. The handler rebuilds listItem
 * for the adapter and switches between the waiting, empty-tip and list panels.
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

public class P3_fsetting_specialtysortslist extends Activity 
implements Common_zztautoListView.IXListViewListener{
	 /**
	  * Renders each listItem map as one row, inflating a new row view on every call rather than
	  * reusing convertView.
	  */
	 public class ComonListViewAdapter extends BaseAdapter{
		    private ArrayList<HashMap<String, Object>> listItem; 
		    private Context context;
		    public ImageLoader imageLoader;  
		    DisplayImageOptions options;  
		    
		    /**
		     * Keeps the caller's list by reference, so the activity's later changes to listItem
		     * appear after notifyDataSetChanged. The shared ImageLoader singleton is initialised
		     * with the default configuration whenever an adapter is built. Images show a waiting
		     * placeholder, fall back to the head icon on an empty URL or a failure, are cached in
		     * memory and on disk, and get corners rounded with radius 20.
		     */
		    public ComonListViewAdapter(Context context, 
				    ArrayList<HashMap<String, Object>> listItem
				    ){
			this.listItem = listItem;
			this.context = context;
			imageLoader=ImageLoader.getInstance();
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

				@Override
				public int getCount() {
					return listItem.size();
				}

				@Override
				public Object getItem(int position) {
					// Items are not exposed here; the click handler reads the row's id from its
					// its_id TextView instead.
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					
		            //自定义视图   
		        	HashMap<String, Object> map = listItem.get(position);
		        	
		        	View convertView1 = LayoutInflater.from(context)
		        			.inflate(R.layout.p3_fsetting_specialtysortslistitem, null);

		        	TextView its_title = ((TextView)convertView1.findViewById(R.id.its_title));
		        	// Each map must hold its_title, its_desc, its_id and its_iconpicurl, as
		        	// getData fills them; a missing key makes toString throw.
		        	its_title.setText(map.get("its_title").toString());
		        	
		        	TextView its_desc = ((TextView)convertView1.findViewById(R.id.its_desc));
		        	its_desc.setText(map.get("its_desc").toString());

		        	// This hidden-or-small text is where the item click handler later reads
		        	// specialty_sid from.
		        	TextView its_id = ((TextView)convertView1.findViewById(R.id.its_id));
		        	its_id.setText(map.get("its_id").toString());

		        	
		        	
		        	//设置头像图片
		    		String picURL = "http://www.locservice.example/app/"+map.get("its_iconpicurl").toString();
				    // The icon URL is the fixed server prefix joined with the relative
				    // its_iconpicurl from the row.
				    ImageView its_icon = (ImageView)convertView1.findViewById(R.id.its_icon);
		    		imageLoader.displayImage(picURL, its_icon,options);  

		         return convertView1;   
		        
				}
	 }
	
	
	private ComonListViewAdapter adapter;
	private List<ScanResult> list;
	private Common_zztautoListView mListView;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private Button return_backBtn;
	//要重新获取数据的话，点击顶上的标题
	private TextView show_Title;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	//返回时什么都没干的情况，这时重新加载数据
	private final int ONLY_RETURN = 0;
	/**
	 * FIRSTLOAD, NEWREFRESH and MORELOAD travel as Message.what and choose how the handler merges
	 * the fetched rows.
	 */
	static final  int FIRSTLOAD = 1;
	static final  int NEWREFRESH = 2;
	static final  int MORELOAD = 3;  
	/**
	 * Shared with the adapter and changed only inside the handler on the main thread.
	 */
	public ArrayList<HashMap<String, Object>> listItem = 
			new ArrayList<HashMap<String, Object>>();;
	
	/**
	 * Replaced in onCreate, then sent as the request's only form field and forwarded to the detail
	 * screen.
	 */
	String scsid = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p3_fsetting_specialtysortslist);
		Intent thisintent = getIntent();
		// The launching Intent must carry an extras Bundle, otherwise getExtras returns null and
		// this line throws.
		scsid = thisintent.getExtras().getString("scsid");
		
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				P3_fsetting_specialtysortslist.this.finish();
			}
		
		});
		
		System.out.println("进到翻译结果页面2……");
		
	     mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
	     mListView.ShowMode = 2;
	     
		 zz_loading = (GifView) findViewById(R.id.zz_loading);
	  	 contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
	  	 waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
	  	 waitting_text = (TextView)findViewById(R.id.waitting_text);
		 zz_loading.setMovieResource(R.drawable.zz_waitting);
		 waitting_text.setText("正在获取数据......");
	  	 // The content stays hidden behind the waiting panel until a handler run sees res_str
	  	 // equal to yes.
	  	 contain_Layout.setVisibility(View.GONE);
	  	 waitting_Layout.setVisibility(View.VISIBLE);
	  	 // After a failed load, tapping the waiting panel retries with a fresh first load.
	  	 waitting_Layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
	  			
				FIRSTLOAD();
			}
	  	 });
	  	 show_Title = (TextView)findViewById(R.id.show_Title);
	  	 // Tapping the title hides the content first, so a reload always starts from the waiting
	  	 // panel.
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

	  	 
	  	 listcontainer_LinearLayout = (LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		  tipcontainer_LinearLayout= (LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		  loading_tip = (TextView)findViewById(R.id.loading_tip);
		  loading_tip.setText("正在获取翻译数据……");
		  list_loading = (GifView) findViewById(R.id.list_loading);
		  list_loading.setMovieResource(R.drawable.zz_waitting);
		  // The list stays hidden behind the tip until the handler finds at least one row.
		  listcontainer_LinearLayout.setVisibility(View.GONE);
		  tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		  tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					loading_tip.setText("正在获取翻译数据……");
					list_loading.setMovieResource(R.drawable.zz_waitting);
					FIRSTLOAD();
				}
		  	 }); 
		   
	     
		 adapter = new ComonListViewAdapter(this,listItem);
		 mListView.setAdapter(adapter);
		 

		 
		 //纯数字自定义类型条件,上面是刷新条件，选择刷新后应该着重显示内容的长度；下面是加载条件，选择加载多少内容进来
		 String [] headerCondition = {"1","2","3","100","200","300","400","500","600"};
		 String [] headerConditionShow = {"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		 // A LinkedHashMap keeps insertion order, so the nine refresh options appear in array
		 // order; index i of the value array labels index i of the key array, so both arrays must
		 // keep the same length.
		 LinkedHashMap<String,String> inputheadlist = 
				 new LinkedHashMap<String,String>();
			for(int i=0;i<headerCondition.length;i++){
				inputheadlist.put(headerCondition[i], headerConditionShow[i]);
			}

			
		 // The four load-more options pair 10, 20, 30 and 40 with their labels the same way.
		 String [] footerCondition = {"10","20","30","40"};
		 String [] footerConditionShow = {"再加载10条记录",
				                          "再加载20条记录",
				                          "再加载30条记录",
				                          "再加载40条记录"};
		 LinkedHashMap<String,String> inputfootlist = 
				 new LinkedHashMap<String,String>();

		 for(int i=0;i<footerCondition.length;i++){
			 inputfootlist.put(footerCondition[i], footerConditionShow[i]);
	 	}
			
		
		 mListView.setRefreshCondition(inputheadlist);
		 mListView.setLoadCondition(inputfootlist);
		 // The list view calls back into onRefresh and onLoadMore on this activity.
		 mListView.setXListViewListener(this);
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					//得到初始化的整数索引
					int p = arg2;
					//跳过头部和尾部
					if(p!=0&&p!=listItem.size()+1){
						// Position 0 is the list header and listItem.size()+1 is the footer. For
						// example, with 3 rows, positions 1 to 3 open a detail screen while 0 and
						// 4 are ignored.
						String specialty_sid = 
								((TextView)arg1.findViewById(R.id.its_id)).getText().toString();
				    	Intent intent = new Intent();
				    	intent.setClass(P3_fsetting_specialtysortslist.this, P3_fsetting_specialtyslist.class);
				    	Bundle bdl = new Bundle();
				    	bdl.putString("scsid", scsid);
				    	bdl.putString("specialty_sid", specialty_sid);
				    	intent.putExtras(bdl);
				    	// Uses request code 0; the return is handled in onActivityResult.
				    	startActivityForResult(intent, 0); 	
					}

				}
		 });
		 
		 // Starts the first fetch while the waiting panel is still showing.
		 FIRSTLOAD();

		 System.out.println("进到翻译结果页面4……");
	}

	/**
	 * Pull-to-refresh reloads everything; the delay comes from the sleep in Do_LoadData.
	 */
	@Override
	public void onRefresh() { 
			//延迟0.7秒再加载数据
			NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}	
	//首次调用加载
	 private void FIRSTLOAD(){
		// Each wrapper passes its own load kind through to the handler via Message.what.
		Do_LoadData(FIRSTLOAD);
	 }
	//刷新调用加载
	 private void NEWREFRESH(){
			Do_LoadData(NEWREFRESH);
	 }
	//加载后得到数据调用加载
	 private void MORELOAD(){
			Do_LoadData(MORELOAD);
	 }
	 
	    //实际回调罢了,回调后更新列表
	    private Handler handler = new Handler() {
	        // The Handler is built in a field initializer on the main thread, so it handles
	        // messages there. msg.obj is always the list returned by getData, which is never null.
	        @SuppressWarnings("unchecked")
			@Override
	        public void handleMessage(android.os.Message msg) {
	       
	        	ArrayList<HashMap<String, Object>> result = 
	        	( ArrayList<HashMap<String, Object>>)msg.obj;
	        	// The chosen header condition is only logged; it does not change what is fetched.
	        	int GetHeadCondition = mListView.GetHeadCondition();
	        	Log.e("设定的头部条件=",GetHeadCondition+"");
			            // FIRSTLOAD and NEWREFRESH replace the list and MORELOAD appends to it.
			            switch(msg.what) {
			            case NEWREFRESH:
			            	listItem.clear();//原来数据已经被干掉
		                    System.out.println("成功回调函数");
		         	        //再加上新的数据
		         	        listItem.addAll(result);
		         	        // The footer shows the running total. For example, appending 10 rows
		         	        // to 20 gives a total of 30 in the text.
		         	        mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
		         	        adapter.notifyDataSetChanged();
		         	        // Every branch ends the list's refresh state once the data has been
		         	        // merged.
		         	        mListView.stopRefresh();
		         	        break;
			            case FIRSTLOAD:
			            	listItem.clear();//原来数据已经被干掉
		                    System.out.println("成功回调函数");
		         	        //再加上新的数据
		         	        listItem.addAll(result);
		         	        mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
		         	        adapter.notifyDataSetChanged();
		         	        mListView.stopRefresh();
		         	        break;	         	        
			            case MORELOAD: //加载更多，追加到原有记录之后
		                        System.out.println("成功回调函数");
		                        //再加上新的数据
		                        listItem.addAll(result);
		                        mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
		                        adapter.notifyDataSetChanged();
		                        mListView.stopRefresh();
		                        break;
			            }
			            
			            // An empty result shows the sun-face picture and a no-data tip in place of
			            // the list.
			            if(listItem.size()==0){
							  
							   list_loading.setMovieResource(R.drawable.zz_sunface);
							   listcontainer_LinearLayout.setVisibility(View.GONE);
							   tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
							   loading_tip.setText("暂时没有翻译数据");
			   			   }else{
							   listcontainer_LinearLayout.setVisibility(View.VISIBLE);
							   tipcontainer_LinearLayout.setVisibility(View.GONE);
							  }    	        
			             //判断顶部的显示是否正确获取
			             show_Title.setText(hminfo.get("title_show"));
			            // getData always leaves res_str set, either from the reply or as no on a
			            // JSON failure, and it does so before sendMessage, so this read sees that
			            // load's value.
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
	//所有的加载均调用这个方法,使用不同的参数
	 private void Do_LoadData(final int what){
		   //利用新线程来获取数据
		 
		   new Thread(new Runnable() {
		 			// Every load waits 700 ms before fetching; if the sleep is interrupted, the
		 			// error is printed and the fetch still runs.
		 			@Override
		 			public void run() {
						try {
							Thread.sleep(700);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
		 				// 开始生成一个message
		 				/*
						message.what:消息标识
						message.arg1:消息参数
						message.arg2:消息参数
						message.obj：消息承载的对象类型
		 				*/ 				
		 				Message msg = handler.obtainMessage();
		 				//表示是什么内容的刷新
		 				msg.what = what;
		 				// getData runs here on the worker thread, keeping the network call off the
		 				// main thread.
		 				msg.obj = getData(what);
		 				// 将消息发送到主线程的消息队列
		 				handler.sendMessage(msg);
		 			}
		 		}).start();		   
	 }
	 
	 
	//获取数据函数，从后台取得列表和顶部信息
	 public ArrayList<HashMap<String, Object>> getData(int what){

	 		// Returned as-is even when the request or parsing fails, so the handler receives an
	 		// empty list rather than null.
	 		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
	 		
	 			// Stays empty if the request throws or the status is not 200; new JSONObject on an
	 			// empty string then throws a JSONException, which is caught below.
	 			String results = "";		      
	 				String target = "http://www.locservice.example/app/p3/myfsettings/specialtys/php/get_sortslist.php";
	 				System.out.println(target);
	 		
	 				System.out.println("路径正确");
	 		    // 创建HttpPost对象  
	 		    HttpPost httpRequest = new HttpPost(target);  
	 		    // 创建 NameValuePair键值对，并添加到post数据
	 		    List<NameValuePair> params = new ArrayList<NameValuePair>();    
	 		    params.add(new BasicNameValuePair("scsid",scsid));

	 		    try{  
	 		    // 发送POST请求  
	 		    httpRequest.setEntity(new UrlEncodedFormEntity(params));  
	 		    
	 		    HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);  
	 		    HttpEntity entity          = httpResponse.getEntity(); 
	 		    InputStream inputStream    = entity.getContent();
	 		    // The body is read as UTF-8 whatever charset the response declares.
	 		    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));  	
	 		    
	 		    
	 		    System.out.println("6");

	 		            // 判断是否请求成功  
	 		      if (httpResponse.getStatusLine().getStatusCode()  == 200){  
	 		    	  System.out.println("get message");
	 		        // 获取返回的数据   
	 		    	  String line = "";  
	 		    	  // Lines are joined without separators, and the whole body is then
	 		    	  // URL-decoded as UTF-8, which turns any + into a space, before it is parsed
	 		    	  // as JSON.
	 		    	  while((line = br.readLine())!=null){  
	 		    		  results += line;  
	 		    	  }
	 		        //对结果进行URL解码  
	 		        results = URLDecoder.decode(results,"utf-8");
	 		       System.out.println("番译返回取值结果 "+ results); 
	 		       
	 		      }  
	 		      }  
	 		      catch (Exception e){  
	 		       e.printStackTrace();  
	 		      }
			try{		
				// The reply must be an object with "lists" and "infos". getString also returns the
				// JSON text of a nested array, which the JSONArray constructors below parse again.
				JSONObject jsonObject = new JSONObject(results);
				String list_response = jsonObject.getString("lists");
				String info_response = jsonObject.getString("infos");
	 			
				//获取列表
				JSONArray listJsonArray = new JSONArray(list_response);
	 			 System.out.println("结果长度listJsonArray.length()=" +listJsonArray.length());
	 	        // If an element lacks any of the four keys, the exception ends the loop, but rows
	 	        // already added are still returned.
	 	        for (int i = 0; i < listJsonArray.length(); i++) {
	 	            JSONObject myjObject = listJsonArray.getJSONObject(i);
	 	        	HashMap<String, Object> map = new HashMap<String, Object>();	           	
	 	        		
	 	            map.put("its_title", myjObject.getString("its_title"));        
	 	            map.put("its_desc", myjObject.getString("its_desc"));  
	 	            map.put("its_id", myjObject.getString("its_id"));  
	 	            map.put("its_iconpicurl", myjObject.getString("its_iconpicurl"));                
	 	            resultlist.add(map);
	 	        }  
		
	 	        //获取info-判断
				JSONArray infoJsonArray = new JSONArray(info_response);
				// Only the first info element is read; it supplies the title text and the yes/no
				// success flag.
				JSONObject infoObject = infoJsonArray.getJSONObject(0);
				this.hminfo.put("title_show", infoObject.getString("title_show"));
				this.hminfo.put("res_str", infoObject.getString("res_str"));
				
		          
			} catch (JSONException e) {
				e.printStackTrace();
				// Any JSON failure forces res_str to no so the failure panel shows, while
				// title_show keeps whatever an earlier load stored.
				this.hminfo.put("res_str", "no");
			}
		    return resultlist;		
 	
		}
	 
	 
	 /**
	  * Written by getData on the worker thread and read by the handler on the main thread.
	  */
	 private HashMap<String, String> hminfo = new HashMap<String, String>();
	 
@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		System.out.println("resultCode是："+_resultCode);
		// A result code of 0 maps to ONLY_RETURN; any other code switches on the request code,
		// which is 0 for the detail screen. For example, result -1 with request 0 also gives
		// switch(0), so every return from that screen reloads the list.
		switch ((_resultCode == 0)?ONLY_RETURN:_requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		default:
			break;
		}
}	
}
