/*
 * Shows a pull-to-refresh list of results for one article, identified by the article_sid extra.
 * onCreate wires the views and starts a first load. Each load runs on a background thread, which
 * calls getData to POST the sid and parse the JSON reply into row maps and header info in hminfo.
 * It then posts the rows to handler on the main thread. The handler replaces or appends listItem,
 * refreshes the adapter and switches between the list, an empty-result tip and a waiting or
 * failure panel. Tapping a row opens the detail screen with that row's id, and a return with
 * result code 0 reloads.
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

public class P4_btn1303result extends Activity implements Common_zztautoListView.IXListViewListener{
	//变量定义
	static final int FIRSTLOAD=1;
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;
	
	//界面控件定义
	private Common_zztautoListView mListView;
	private List<ScanResult> list; 
	private LinearLayout contain_Layout;
	private TextView addnew_Btn;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private GifView list_loading;
	private TextView loading_tip;
	private Button return_backBtn;
	LinearLayout tipcontainer_LinearLayout;
	LinearLayout listcontainer_LinearLayout;
	private TextView show_Title;
	private ComonListViewAdapter adapter;
	
	//弹出框控件定义
	private AlertDialog processDialog = null;	
	AlertDialog dialog = null;
	/**
	 * Result code that onActivityResult treats as a request to reload; 0 equals
	 * Activity.RESULT_CANCELED.
	 */
	private final int ONLY_RETURN = 0;
	private AlertDialog showDialog = null;
	
	//其它自定义数据结构
	GlobalData gdata;
	/**
	 * The adapter holds this same list object, so rows added or cleared here show up after
	 * notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	String my_uid="0";
	String article_sid="0";
	/**
	 * Written by getData on the worker thread and read by handleMessage on the main thread; keys
	 * are title_show and res_str.
	 */
	private HashMap<String, String> hminfo =new HashMap<String, String>(); 		
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1303result);
		
		// The launching intent must carry extras; without them getExtras() returns null and this
		// line throws.
		article_sid = getIntent().getExtras().getString("article_sid");

		
					
		//从全局变量读取用户ID
		gdata = (GlobalData)getApplicationContext();
		my_uid=String.valueOf(gdata.getuid());
		
		//返回按钮
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {		
				finish();
			}
		});
		System.out.println("进到翻译结果页2……");
		//绑定列表控件
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		
		//获取资源板块
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The content stays hidden behind the waiting panel until handleMessage sees res_str equal
		// to "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);		
		// After a failure this panel shows the failure animation, so tapping it resets the spinner
		// and retries.
		waitting_Layout.setOnClickListener(new LinearLayout.OnClickListener() {
			public void onClick(View v) {		
				zz_loading.setMovieResource(R.drawable.zz_waitting);
    			waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		
		//标题按钮
		show_Title =(TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {		
				//重置加载状态
				zz_loading.setMovieResource(R.drawable.zz_waitting);
    			waitting_text.setText("正在获取数据......");
    			contain_Layout.setVisibility(View.GONE);
    			waitting_Layout.setVisibility(View.VISIBLE);	
    			//重新加载数据
				FIRSTLOAD();
			}
		});
		//列表显示板块
		listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading=(GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The list stays hidden and the tip shown until a load returns at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new LinearLayout.OnClickListener() {
			public void onClick(View v) {		
				//重置加载状态
    			loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		
		//绑定Adapter
		adapter = new ComonListViewAdapter(P4_btn1303result.this, listItem);		
		mListView.setAdapter(adapter);
		
		//列表配置

		String[] headerCondition={ "1","2", "3","100","200","300","400","500","600" };
		String[] headerConditionShow={ "往下拉……","使劲拉……", "再使点劲……", "100米范围", "200米范围","300米范围", "400米范围", "500米范围","600米范围"};
		LinkedHashMap<String,String> inputheadlist=new LinkedHashMap<String,String>();
		for(int i=0;i<headerCondition.length;i++){
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		// Footer options are built the same way, but onLoadMore is empty, so they never start a
		// load.
		String[] footerCondition={ "10","20", "30","40" };
		String[] footerConditionShow={ "再加载10条记录","再加载20条记录", "再加载30条记录", "再加载40条记录"};
		LinkedHashMap<String,String> inputfootlist=new LinkedHashMap<String,String>();
		for(int i=0;i<footerCondition.length;i++){
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}				
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		//列表点击操作
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
				// 跳过列表头部和底部
				if(position != 0 && position!=listItem.size()+1) {
					//获取被点击项的ID
					String aid = ((TextView)view.findViewById(R.id.its_id)).getText().toString();
					//启动新的Activity显示详细信息
					Intent intent = new Intent();
		    		intent.setClass(P4_btn1303result.this,P4_btn1303showdetail.class);		
		    		Bundle bundle = new Bundle();
		    		bundle.putString("aid",aid);			    		
		    		intent.putExtras(bundle);
		    		startActivity(intent);	 		
				
				}
			}		
		});
		
		//第一次加载数据
		FIRSTLOAD();
		System.out.println("进到翻译结果页4……");
	}
	
	
	//下拉刷新数据
	@Override
	public void onRefresh() {
		// Pull-down reloads with NEWREFRESH, which the handler treats exactly like a first load:
		// the list is replaced, not merged.
		NEWREFRESH();
	}	
	//上拉加载更多未启用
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
	 * The network call runs on a new thread because Android does not allow network access on the
	 * main thread. Each call starts its own thread, so repeated taps can race, and results are
	 * applied in the order their messages arrive.
	 */
	private void Do_LoadData(final int what) {
		// 这里启动一个异步线程去加载数据到适配器中					
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() { 

        @Override 

        public void handleMessage(Message msg) {         
            ArrayList<HashMap<String, Object>> result = ( ArrayList<HashMap<String, Object>>) msg.obj; 

            // The header condition is only logged; it does not change the request.
            int GetHeadCondition= mListView.GetHeadCondition();
            Log.e("设定的头部条件=", String.valueOf(GetHeadCondition));
     	   
 			switch (msg.what) {
 			// FIRSTLOAD and NEWREFRESH clear before adding; MORELOAD below appends.
 			case FIRSTLOAD:
            // 清空listItem并放入新的数据，并利用adapter进行UI更新
            	listItem.clear();            	
 				System.out.println("成功回调函数");
            	listItem.addAll(result);
 				// Footer shows the total row count, e.g. 12 rows gives "已经显示12条记录".
 				mListView.setFooter_infos("已经显示"+String.valueOf(listItem.size())+"条记录");
            	adapter.notifyDataSetChanged();
 				mListView.stopRefresh();
 				break;
 			case NEWREFRESH:
            // 清空listItem并放入新的数据，并利用adapter进行UI更新
            	listItem.clear();            	
 				System.out.println("成功回调函数");
            	listItem.addAll(result);
 				mListView.setFooter_infos("已经显示"+String.valueOf(listItem.size())+"条记录");
            	adapter.notifyDataSetChanged();
 				mListView.stopRefresh();
 				break;      
 			case MORELOAD:
            // 追加新的数据，并利用adapter进行UI更新
 				System.out.println("成功回调函数");
            	listItem.addAll(result);
 				mListView.setFooter_infos("已经显示"+String.valueOf(listItem.size())+"条记录");
            	adapter.notifyDataSetChanged();
 				mListView.stopRefresh();
 				break;
 		}	
 			// An empty result switches to the sun-face tip; the tip panel is clickable and retries
 			// the load.
 			if(listItem.size()==0){
 				list_loading.setMovieResource(R.drawable.zz_sunface);
 				listcontainer_LinearLayout.setVisibility(View.GONE);
 				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
 				loading_tip.setText("暂时没有相关数据");
 			}else{
 				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
 				tipcontainer_LinearLayout.setVisibility(View.GONE);
 			}
 		
 			show_Title.setText((CharSequence) hminfo.get("title_show"));

 			// getData sets res_str to "no" on any parse failure, so only a reply whose info says
 			// "yes" reveals the content.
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


	// 从网络获取数据
	public ArrayList<HashMap<String, Object>> getData(final int what) {
		// Always returns a list, empty when the request or parse fails, so the handler's addAll
		// never receives null.
		final ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();
		// Stays "" when the request throws or the status is not 200; new JSONObject("") then
		// throws, and the catch marks res_str as "no".
		String results = "";			        

		  	String http="http://www.server.example/app/p4/btn1/p4_btn13/php/get_1303rslist.php";
		  	System.out.println(http);
		    // Sends a form-encoded POST with a single field, article_sid.
		    HttpPost httpRequest =new HttpPost(http);
		    
		    List <NameValuePair> params = new ArrayList<NameValuePair>();	   
		    params.add(new BasicNameValuePair("article_sid",article_sid));   
			      
		    try{
		    	//发出HTTP request
		     	httpRequest.setEntity(new UrlEncodedFormEntity(params));    
		        //取得HTTP response
		        HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest); 
		        HttpEntity entity = httpResponse.getEntity();			
			     InputStream inputStream = entity.getContent();
				 BufferedReader br = new BufferedReader(new InputStreamReader(
				 inputStream, "utf-8"));
				 String line = "";
				 System.out.println("6");
				 //若状态码为200,ok
				if(httpResponse.getStatusLine().getStatusCode()==200){		 
					 System.out.println("get message");
						// Lines are joined without separators, then the whole body is URL-decoded
						// once.
						while ((line = br.readLine()) != null) {
							results += line;
						}
						results=URLDecoder.decode(results, "utf-8");
						System.out.println("番译返回取值结果 "+results);
				 }
		     } catch(Exception e) {
		    	 e.printStackTrace();
		     }
		    
		    try {
		    	// Expected shape:
		    	// {"lists":[{its_title,its_desc,its_id},...],"infos":[{title_show,res_str}]};
		    	// getString returns each array as text, which is parsed again below.
		    	final JSONObject jsonObject = new JSONObject(results);
		    	String list_response = jsonObject.getString("lists");
		    	String info_response = jsonObject.getString("infos");
		    	
		    	JSONArray listJsonArray = new JSONArray(list_response);
		    	System.out.println("结果长度listJsonArray.length()="+String.valueOf(listJsonArray.length()));
		        // If element i lacks a key, the JSONException skips the rest. Rows already added
		        // stay in resultlist, and res_str becomes "no".
		        for (int i = 0; i < listJsonArray.length(); i++) {	
		        JSONObject myjObject = listJsonArray.getJSONObject(i);
		        HashMap<String, Object> map = new HashMap<String, Object>();
				   map.put("its_title", myjObject.getString("its_title"));
				   map.put("its_desc", myjObject.getString("its_desc"));
				   map.put("its_id", myjObject.getString("its_id"));
				   resultlist.add(map);
		       }
		        
		        
		       JSONArray infoJsonArray = new JSONArray(info_response);
	        // Only the first infos element is read.
	        JSONObject infoObject = infoJsonArray.getJSONObject(0);	
				hminfo.put("title_show", infoObject.getString("title_show"));
				hminfo.put("res_str", infoObject.getString("res_str"));
			} catch (JSONException e) {		
				e.printStackTrace();
				// title_show is not touched here, so the title keeps its value from the last
				// successful load.
				hminfo.put("res_str", "no");
			}
		    
		    return resultlist;
	}	

	
	
	//自定义适配器
	public class ComonListViewAdapter extends BaseAdapter {
		/**
		 * The same object as the activity's listItem, so the activity's changes appear here
		 * without copying.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		
		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;			
			this.context = context;
			//ImageLoader相关：
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
		    .showImageOnLoading(R.drawable.zz_waitting)
		    .showImageForEmptyUri(R.drawable.common_headicon)
		    .showImageOnFail(R.drawable.common_headicon)
		    .cacheInMemory(true)
		    .cacheOnDisc(true)
		    .considerExifParams(true)
		    .displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片  
		    .build();
		}
		
		/**
		 * Counts data rows only; the list view adds its own header and footer, which shifts click
		 * positions by one.
		 */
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
			HashMap<String, Object> map = listItem.get(position);
			// A new row view is inflated on each call and convertView is ignored; the click
			// handler reads its_id from this view.
			View view = LayoutInflater.from(context).inflate(R.layout.p4_btn1303resultlistitem, null);

			((TextView)view.findViewById(R.id.its_title)).setText(map.get("its_title").toString());
			((TextView)view.findViewById(R.id.its_desc)).setText(map.get("its_desc").toString());	
			((TextView)view.findViewById(R.id.its_id)).setText(map.get("its_id").toString());
			
			return view;
		}

	}

	
	   /**
	    * 从其他页面返回时，若结果码为0则重新加载数据
	    */
	   @Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    System.out.println("resultCode是："+resultCode);
	    		
	    // Case 0 runs when resultCode is 0, or when resultCode is anything else and requestCode is
	    // 0. For example, resultCode -1 with requestCode 5 reaches default and nothing reloads.
	    switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode) {
	    case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
	    	break;
	    default:
	    	break;
	   }
	   }
}
