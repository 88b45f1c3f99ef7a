/*
 * Shows a scrollable list of products loaded as a JSON array from a server, with a tap-to-retry
 * placeholder while the list is empty. Each load runs getData on a background thread and posts the
 * rows to the handler, which updates listItem on the UI thread. The adapter renders rows from that
 * same listItem object. A row tap opens P3_terminalinfos with the row's id and icon URL, read back
 * from the row's own text views.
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

public class P3_aboutzztmarket extends Activity implements Common_zztautoListView.IXListViewListener{


	/**
	 * Shared with the adapter, which keeps this same list object, so changes made here show after
	 * notifyDataSetChanged.
	 */
	public  ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();//填充数据源
    private AutoListView_aboutzztmarketAdapter adapter; 
	private Common_zztautoListView mListView;
	private Button return_backBtn;
	
	/**
	 * Load modes sent as Message.what: the first and refresh modes replace listItem, while
	 * MORELOAD appends to it.
	 */
	static  final int FIRSTLOAD = 1 ; 		
	static  final int NEWREFRESH = 2 ; 	
	static  final int MORELOAD = 3 ; 	
	
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;	
	private TextView loading_tip;	
	
	private List<ScanResult> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_aboutzztmarket);
		
		//-- 绑定返回按钮事件
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {		
				finish();    //关闭当前页面	
			}
		});
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.p3_aboutzztmarketlistview);
		mListView.ShowMode=2;
		listcontainer_LinearLayout=(LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);	
		loading_tip=(TextView)findViewById(R.id.loading_tip);	
		
		// The list stays hidden until a load returns at least one row; until then the tip area
		// shows progress or the not-found text.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);		
		//点击等待动画区域，重新自动加载数据
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the tip area reruns the first load, which also serves as a retry after
				// an empty result.
				FIRSTLOAD();
				
			}
		});		
		
		System.out.println("进到翻译结果页面3……");
		adapter = new AutoListView_aboutzztmarketAdapter(P3_aboutzztmarket.this, listItem);
		mListView.setAdapter(adapter);
		// Each key is paired with the display text at the same index, so both arrays must keep the
		// same length; a shorter show array would throw ArrayIndexOutOfBoundsException.
		// LinkedHashMap keeps the pairs in this order.
		String[] headerCondition = {"1", "2", "3","100","200","300","400","500","600"};//检索下拉刷新判断的数组
		String[] headerConditionShow = {"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};//检索下拉刷新判断的数组
		LinkedHashMap<String, String> inputheadlist= new LinkedHashMap<String, String>(); 
        for(int i=0;i<headerCondition.length;i++){
        	inputheadlist.put(headerCondition[i], headerConditionShow[i]);
        }  
        //- 加载更多时的关键词设定
		String[] footerCondition={"10","20","30","40" };
		String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist= new LinkedHashMap<String, String>(); 
        for(int i=0;i<footerCondition.length;i++){
        	inputfootlist.put(footerCondition[i], footerConditionShow[i]);
        } 
        mListView.setRefreshCondition(inputheadlist);
        mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		// Position 0 is the header and position listItem.size()+1 is the footer; with 5 rows, data
		// sits at positions 1 to 5 and the footer at 6, so only those middle taps open details.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点的不是头，不是底部
				if(position!=0 && position !=listItem.size()+1){
					String ttid=((TextView) view.findViewById(R.id.ttid)).getText().toString();
					String picurl=((TextView) view.findViewById(R.id.terminalicon_url)).getText().toString();					
					Intent intent = new Intent();
					intent.setClass(P3_aboutzztmarket.this,P3_terminalinfos.class);
					Bundle bundle = new Bundle();
					bundle.putString("ttid",ttid);
					bundle.putString("picurl", picurl);					
					intent.putExtras(bundle);
					startActivity(intent);			
				}
				
			}
			
		});
		// Starts the first load as soon as the views and adapter are wired, so the handler always
		// finds the adapter set.
		FIRSTLOAD();//进到列表页面时，就完成产品列表的载入
		System.out.println("进到翻译结果页面4……");
	 
		
	}
	

	@Override
	public void onRefresh() {
		NEWREFRESH();		
	
	}

	@Override
	public void onLoadMore() {
	}
	
	//第一次加载时候的处理
	private void FIRSTLOAD(){
		
    	loading_tip.setText("正在获取云图前端产品列表……");
		Do_LoadData(FIRSTLOAD);	
	}
	
	//刷新的时候的处理
	private void NEWREFRESH(){
		Do_LoadData(NEWREFRESH);
	}		
	
	//加载更多时候的处理
	private void MORELOAD(){
		Do_LoadData(MORELOAD);	
	}
	
	/**
	 * Runs the network request off the UI thread and passes the result back as msg.obj with the
	 * load mode in msg.what.
	 */
	private void Do_LoadData(final int what) {

		new Thread(new Runnable() {
			public void run() {
				try {
					// A 700 ms pause before the request; an interrupt only prints the trace and
					// the load continues.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				//数据被装载到msg.obj 关联给了msg
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and
	 * handleMessage may touch views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
	    //-- 显示设置的值
        
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;//获取msg管道中的数据
			int GetHeadCondition=mListView.GetHeadCondition();
			Log.e("设定的头部条件=",new StringBuilder(String.valueOf(GetHeadCondition)).toString());
				
			// Every branch calls stopRefresh, so the pull-to-refresh animation ends whatever the
			// mode.
			switch (msg.what) {

			case  FIRSTLOAD:
				// Clearing before addAll replaces the rows, unlike MORELOAD below, which keeps
				// them.
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				// 刷新完成
				mListView.stopRefresh();
				break;

			case NEWREFRESH:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				// 刷新完成
				mListView.stopRefresh();
				break;

			// Appends after the rows already shown, so the footer count grows, for example 10
			// shown plus 10 loaded gives 20.
			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				// 停止刷新动画
				mListView.stopRefresh();
				break;
			}			
			//-- 线性布局显示部分
            if (listItem.size()==0){
            	// An empty result after any mode hides the list and shows the not-found tip, which
            	// can be tapped to retry.
            	listcontainer_LinearLayout.setVisibility(View.GONE);
            	tipcontainer_LinearLayout.setVisibility(View.VISIBLE);	
            	loading_tip.setText("未搜索到云图前端产品列表");
            }else{
            	listcontainer_LinearLayout.setVisibility(View.VISIBLE);
            	tipcontainer_LinearLayout.setVisibility(View.GONE);	
            }
		}
	};
    

	/**
	 * Posts an empty form, reads the whole body, URL-decodes it and parses a JSON array into row
	 * maps; what does not change the request.
	 */
	public ArrayList<HashMap<String, Object>> getData(
			int what) {
			ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();//填充数据源，用于listview的填充
		
			String results="";
		    String target="http://www.product-server.example/app/p3/php/about/get_productslist.php";
		    System.out.println(target);
			System.out.println("路径正确");
			//-- 定义数据载体，准备利用HTTP，发送给服务器
			HttpPost httpRequest =new HttpPost(target);
			//发送的所有的参数（数据）在这一堆里，
			List <NameValuePair> params=new ArrayList <NameValuePair>();           
			System.out.println("翻译传入参数");
		    System.out.println("获取操作状态值");
			try{		
				//--添加要发送参数
	        		//添加表单
				httpRequest.setEntity(new UrlEncodedFormEntity(params));
				//把信息发送出去		
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();
				// The body is read only after checking the status; on any other status results
				// stays empty.
				InputStream inputStream = entity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
				String line = null;
				System.out.println("6");
				// With a non-200 status or an exception above, results stays "", and new
				// JSONArray("") then throws JSONException, so an empty list is returned.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					System.out.println("get message");
					while ((line = br.readLine()) != null) {
						// Lines are joined without separators, which is enough because the body is
						// parsed as JSON and line breaks are not needed.
						results = results + line;
					}
					// The body is URL-decoded before parsing, so the server's output is expected
					// to be URL-encoded JSON.
					results=URLDecoder.decode(results,"utf-8");
					System.out.println("番译返回取值结果 "+results);
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}			
		
			// 解析返回的JSON数组，获取提取的键值对
		try {
			JSONArray myJsonArray = new JSONArray(results);
			System.out.println("结果长度myJsonArray.length()="+myJsonArray.length());
			for (int i = 0; i < myJsonArray.length(); i++) {
				
				JSONObject myjObject= myJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Each object needs terminal_name, ttid and terminal_icon; if one is missing
				// getString throws, the loop stops, and only the rows built so far are returned.
				map.put("terminal_name",
						myjObject.getString("terminal_name"));

				map.put("ttid", myjObject.getString("ttid"));
				map.put("terminal_icon",
						myjObject.getString("terminal_icon"));
				resultlist.add(map);			
				
				
			}
		    return resultlist;		
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultlist;		
		
	}

	 /**
	  * Binds each row map to a list row view and loads its icon through Universal Image Loader.
	  */
	 public class AutoListView_aboutzztmarketAdapter extends BaseAdapter {
		       
		        private ArrayList<HashMap<String, Object>> listItem;	
		        private ViewHolder holder;
		        private Context context;
		        
		        public ImageLoader imageLoader ; 
			    DisplayImageOptions options;

	    //构造函数
		        public AutoListView_aboutzztmarketAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
		            // Keeps the caller's list reference rather than a copy, so getCount follows
		            // the activity's listItem.
		            this.listItem = listItem;
		            this.context = context;	
					imageLoader=ImageLoader.getInstance();
					 
					// Sets up the shared ImageLoader singleton with the default configuration from
					// this context before any displayImage call.
					imageLoader.init(ImageLoaderConfiguration.createDefault(context));
					// Shows placeholder images while loading, for an empty URI, and on failure; it
					// caches in memory and on disc, honours EXIF orientation and rounds corners
					// with radius 20.
					options = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.zz_waitting)
							.showImageForEmptyUri(R.drawable.son)
							.showImageOnFail(R.drawable.yeye)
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
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}			       

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					HashMap<String, Object> map = listItem.get(position);		
					// Inflates and looks up the text views only for a new row; recycled rows get
					// their holder back from the view tag.
					if (convertView == null) {
						holder = new ViewHolder();
						convertView = LayoutInflater.from(context).inflate(R.layout.p3_aboutzztmarketlistitem, null);
						holder.terminal_name = (TextView) convertView.findViewById(R.id.terminal_name);
						holder.ttid = (TextView) convertView.findViewById(R.id.ttid);
						holder.terminalicon_url = (TextView) convertView.findViewById(R.id.terminalicon_url);
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();					
					}
					holder.terminal_name.setText(map.get("terminal_name").toString());
					holder.ttid.setText(map.get("ttid").toString());
					// The icon field holds only a file name; it is appended to the icon directory
					// URL to form the full address.
					String picURL="http://www.product-server.example/app/p3/icon/"+map.get("terminal_icon").toString();
					// Stores the full icon URL in the row so the item-click handler can pass it on
					// as picurl.
					holder.terminalicon_url.setText(picURL);
					// The image view is looked up on every call rather than kept in the holder.
					ImageView terminal_icon = ((ImageView) convertView.findViewById(R.id.terminal_icon));
					imageLoader.displayImage(picURL,terminal_icon,options);						
	
					return convertView;
				}
				
	       private class ViewHolder {
	    	   TextView terminal_name;
			   TextView ttid;
			   TextView terminalicon_url;
			   ImageView terminal_icon;
			}		        
		    }

}
