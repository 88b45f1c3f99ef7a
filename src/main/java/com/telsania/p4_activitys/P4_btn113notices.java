/*
 * Shows a list of notices fetched from a fixed web endpoint, with pull-to-refresh and a
 * tap-through to an in-app browser. Every load goes through Do_LoadData, which starts a worker
 * thread; that thread pauses, calls getData to POST the request and parse the JSON reply into row
 * maps, and sends the rows to handler. The handler runs on the main thread, where it updates
 * listItem and the adapter. The worker thread writes the reply's title and status into hminfo
 * before it sends the message, and the handler reads them afterwards. Two pairs of panels are
 * toggled: waiting/contain for the overall request outcome, and tip/listcontainer for whether any
 * rows came back.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_iebrowser;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn113notices extends Activity implements Common_zztautoListView.IXListViewListener {
	
	/**
	 * Built in onCreate over the same listItem instance, so changes the handler makes to listItem
	 * show up after notifyDataSetChanged.
	 */
	private ComonListViewAdapter adapter;
	GlobalData gdata;
	String good_sid;

	private AlertDialog processDialog = null;
	AlertDialog dialog = null;
	
	 private final int ONLY_RETURN = 0;
	 
	 private LinearLayout contain_Layout;
	 private LinearLayout waitting_Layout;
	 
	 private TextView waitting_text;
	 private TextView show_Title;
	 private Button return_backBtn;

	 /**
	  * Filled in onCreate from GlobalData.getuid() as a string; nothing in this class reads it.
	  */
	 String my_uid="0";
	 private TextView addnew_Btn;
	 private GifView list_loading;
	 private TextView loading_tip;
	 private List<ScanResult> list;
	 /**
	  * Row data, one map per notice keyed its_title, its_desc, its_id, its_url and its_iconpicurl.
	  * Only the handler changes it, on the main thread.
	  */
	 public ArrayList<HashMap<String, Object>> listItem= new ArrayList<HashMap<String, Object>>();
	
	public P4_btn113notices() {
		
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn113notices);
		// The cast throws ClassCastException unless the application object is a GlobalData.
		gdata=(GlobalData )getApplicationContext();
		my_uid= gdata.getuid()+"";
		
		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			 finish();
			}});
		 System.out.println("进到翻译结果页面2……");
		 mListView=(Common_zztautoListView)findViewById(R.id.this_listview);
         mListView.ShowMode=2; 
         
         zz_loading=(GifView)findViewById(R.id.zz_loading);
		 contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		 waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		 waitting_text=(TextView)findViewById(R.id.waitting_text);
		 zz_loading.setMovieResource(R.drawable.zz_waitting);
		 waitting_text.setText("正在获取数据......");
		 // Until the first reply arrives, the whole content area stays hidden behind the waiting
		 // panel.
		 contain_Layout.setVisibility(View.GONE);
		 waitting_Layout.setVisibility(View.VISIBLE);
		 // After a failed load the waiting panel shows a retry message, so tapping it restarts the
		 // first load.
		 waitting_Layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}});
		 
		 show_Title=(TextView)findViewById(R.id.show_Title);
		 // Tapping the title hides the content, shows the waiting panel again and reloads from
		 // scratch.
		 show_Title.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}});
		 
		 
		 listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		 tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		 loading_tip=(TextView)findViewById(R.id.loading_tip);
		 loading_tip.setText("正在获取翻译数据……");
		 list_loading=(GifView )findViewById(R.id.list_loading);
		 list_loading.setMovieResource(R.drawable.zz_waitting);
		 // Inside the content area, the tip panel stands in for the list until the handler knows
		 // there is at least one row.
		 listcontainer_LinearLayout.setVisibility(View.GONE);
		 tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		 tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					loading_tip.setText("正在获取翻译数据……");
					list_loading.setMovieResource(R.drawable.zz_waitting);
					FIRSTLOAD();

				}});
		
		 adapter = new ComonListViewAdapter(P4_btn113notices.this,listItem);
         mListView.setAdapter(adapter);

         String []headerCondition={ "1", "2","3","100","200","300","400","500","600"};//下拉刷新的条件
         String []headerConditionShow={ "往下拉……", "使劲拉……", "再使点劲……", "100米范围","200米范围", "300米范围","400米范围","500米范围","600米范围"};
         // The keys and display texts are paired by index, so both arrays must have the same
         // length. LinkedHashMap keeps that order, so "1" maps to "往下拉……", "100" to "100米范围", and
         // so on.
         LinkedHashMap<String,String>  inputheadlist=new LinkedHashMap<String,String> ();
         for (int i=0;i<headerCondition.length;i++)
         {
        	 inputheadlist.put(headerCondition[i], headerConditionShow[i]);
         }
         
        String [] footerCondition ={ "10", "20" , "30",   "40"};//上拉加载的条件
        String [] footerConditionShow ={ "再加载10条记录", "再加载20条记录" , "再加载30条记录",   "再加载40条记录"};
        LinkedHashMap<String,String>  inputfootlist=new LinkedHashMap<String,String> ();
        for (int i=0;i<footerCondition.length;i++)
        {
	       	 inputfootlist.put(footerCondition[i], footerConditionShow[i]);
        }

       mListView.setRefreshCondition(inputheadlist);
	   mListView.setLoadCondition(inputfootlist);
              	   
         // Pull-to-refresh comes back through onRefresh and pull-up through onLoadMore.
         mListView.setXListViewListener(this);// 监听器在这里
         
         mListView.setOnItemClickListener(new  AdapterView.OnItemClickListener(){
	     	   // Position 0 is the list header and position listItem.size()+1 is the footer. With
	     	   // 3 rows, only positions 1 to 3 open a page. The URL is read from the row's its_url
	     	   // TextView, not from listItem.
	     	   public void onItemClick(AdapterView<?> arg0, 
	     			   View arg1, int arg2, long arg3) 
	     	   {
	     		   // 跳过头部和尾部
	     		   if (arg2!=0 &&(arg2!=(listItem.size()+1)))
	     			   {
	     			   //点击后跳转URL
		     		   String its_url=((TextView) arg1.findViewById(R.id.its_url)).getText().toString();
		     		   Intent intent = new Intent();
		     		   // The browser activity receives the address under the bundle key "its_url".
		     		   intent.setClass(P4_btn113notices.this, Common_iebrowser.class);
		     		   Bundle bundle=new Bundle();
		     		   bundle.putString("its_url", its_url);
		     		   intent.putExtras(bundle);
		     		   startActivity(intent);
	     			   }
	     	   }	                	 
	        }); 

         // Returning true consumes the long press, so no further long-click handling or context
         // menu follows.
         mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

 			@Override
 			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
 					int arg2, long arg3) {
 				 return true;	
 			}});
        // Starts the first fetch as soon as the views are wired.
        FIRSTLOAD();		
        System.out.println("进到翻译结果页面4……");
	}
	
	private Common_zztautoListView mListView;

	private GifView zz_loading;

	LinearLayout listcontainer_LinearLayout;

	LinearLayout tipcontainer_LinearLayout;

	/**
	 * These values travel as Message.what, so the handler knows whether to replace rows
	 * (FIRSTLOAD, NEWREFRESH) or append them (MORELOAD).
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	@Override
	public void onRefresh() {
		// A pull-down refresh replaces the current rows with a fresh fetch.
		NEWREFRESH();
	}

	/**
	 * Pull-up loading does nothing here, so the MORELOAD path is never started from the list.
	 */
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
	 * Each call starts its own thread. Overlapping calls each deliver a message, and the handler
	 * applies them in arrival order.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			public void run() {

				try {
					// Waits 700 ms before the request starts, so the loading animation is visible
					// for at least that long.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData blocks on the network and also writes hminfo, both before sendMessage,
				// so the handler always sees this load's title and status.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created on the main thread along with the activity, so handleMessage runs on the UI thread
	 * and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		      ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>) msg.obj;  
		 	  // The chosen pull distance is only logged; it is never added to the request.
		 	  int GetHeadCondition=mListView.GetHeadCondition();
			  Log.e("设定的头部条件=",GetHeadCondition+"");
			  switch (msg.what) {
			   // A first load drops any existing rows and shows the new ones.
			   case FIRSTLOAD:
			   { listItem.clear();
			   System.out.println("成功回调函数");			
			   listItem.addAll(result);
				// The footer shows the total row count after the update, for example "已经显示12条记录"
				// for 12 rows.
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");							
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			   }	
			   // Appends to the existing rows instead of clearing them.
			   case MORELOAD: {
			   System.out.println("成功回调函数");
			   listItem.addAll(result);
			   mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");							
			   adapter.notifyDataSetChanged();
			   mListView.stopRefresh();
			   break;
			   }
			   case NEWREFRESH:
			   { listItem.clear();
			   System.out.println("成功回调函数");			
			   listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");							
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			   }	
			  }
			  // An empty result swaps the list for the tip panel with a "no new notices" face. The
			  // list returns on the next non-empty result.
			  if (listItem.size()==0)
			  {
				  list_loading.setMovieResource(R.drawable.zz_sunface);
				  listcontainer_LinearLayout.setVisibility(View.GONE);
				  tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				  loading_tip.setText("没有新的通知数据");
			  }
			  else
			  {
				  listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				  tipcontainer_LinearLayout.setVisibility(View.GONE);		 
			  }		
			  // title_show comes from the reply's infos object, which getData stored just before
			  // the message was sent.
			  show_Title.setText(hminfo.get("title_show"));

			  
			  // res_str is "yes" only when the server reports it. getData sets "no" on any JSON
			  // error, including an empty body after a failed request. The failure branch covers
			  // the content again and waits for a tap on the waiting panel.
			  if (hminfo.get("res_str").toString().equals("yes"))
           		{
					 contain_Layout.setVisibility(View.VISIBLE);
					 waitting_Layout.setVisibility(View.GONE);
           		}
           	else
           		{
           			zz_loading.setMovieResource(R.drawable.zz_failure);
           			waitting_text.setText("获取数据失败,点击再次尝试");
           			contain_Layout.setVisibility(View.GONE);
           			 waitting_Layout.setVisibility(View.VISIBLE);
           			return ;
           		}
	     }
	};
	
	 /**
	  * Turns each row map into a notice row with title, description, hidden id and URL, and an
	  * icon loaded by Universal Image Loader.
	  */
	 public class ComonListViewAdapter extends BaseAdapter {
	        private   ArrayList<HashMap<String, Object>> listItem;
	        private   Context context;
			public   ImageLoader imageLoader;
			DisplayImageOptions options;   	   
	        public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItems) {
	            this.listItem = listItems;
	            this.context=context;
	            // ImageLoader is a process-wide singleton, and this adapter initialises it with
	            // the library's default configuration.
	            imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                // All three placeholder states use alert_tip. Icons are cached in memory and on
                // disk and drawn with corners of radius 20.
                options = new DisplayImageOptions.Builder()
		                  .showImageOnLoading(R.drawable.alert_tip)
				          .showImageForEmptyUri(R.drawable.alert_tip) 				          
				          .showImageOnFail(R.drawable.alert_tip)
				          .cacheInMemory(true) 
				          .cacheOnDisc(true)
				          .considerExifParams(true)
				          .displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
				          .build(); // 创建配置过得DisplayImageOption对象
			  }
	        public int getCount() {
	            return listItem.size();
	        }

	        /**
	         * Returns no item and a zero id, so list callbacks cannot look rows up through the
	         * adapter; the click handler reads the row's view instead.
	         */
	        public Object getItem(int position) {
	            return null;
	        }

	        public long getItemId(int position) {
	            return 0;
	        }

	        /**
	         * Inflates a fresh row on each call without reusing convertView. Each toString() call
	         * expects its key in the map, and getData always puts all five.
	         */
	        public View getView(int position, View convertView, ViewGroup parent) {
	            HashMap<String, Object> map=listItem.get(position);
	            View grouplistView= LayoutInflater.from(context).inflate(
	                    R.layout.p4_btn113noticeslistitem, null);
	            
	            TextView its_title=(TextView)grouplistView.findViewById(R.id.its_title);//主题
                TextView its_desc=(TextView)grouplistView.findViewById(R.id.its_desc);//详细说明
                TextView its_id=(TextView)grouplistView.findViewById(R.id.its_id);
                TextView its_url=(TextView)grouplistView.findViewById(R.id.its_url);
                
                
	            its_title.setText(map.get("its_title").toString());
	            its_desc.setText(map.get("its_desc").toString());
	            its_id.setText(map.get("its_id").toString());
	            its_url.setText(map.get("its_url").toString());
	            
				// The icon address is the server's relative path appended to the fixed base path.
				String picURL="http://www.noticeservice.example/app/"+map.get("its_iconpicurl").toString();
	            ImageView its_icon=(ImageView)grouplistView.findViewById(R.id.its_icon);//图标
	            imageLoader.displayImage(picURL, its_icon, options);//加载imageview
	  
	            return grouplistView;
	        }

	    }
	 
	 /**
	  * Runs on the worker thread. It POSTs an empty form to the list endpoint, joins the reply
	  * lines, URL-decodes them, and parses "lists" into row maps and the first "infos" entry into
	  * hminfo. It always returns a list, which may be empty or partial.
	  */
	 public ArrayList<HashMap<String, Object>> getData(int what)
	   {
		   ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();
		   String results = "";
		   
		   //把网络访问的代码放在这里
		   String target = "http://www.noticeservice.example/app/p4/btn1/p4_btn113/php/get_governmentnoticeslist.php";
	       System.out.println(target);
	       System.out.println("scsid:");
	       HttpPost httpRequest =new HttpPost(target);
	       List<NameValuePair>params=new ArrayList<NameValuePair>();
	       try 
	       {
	       	httpRequest.setEntity(new UrlEncodedFormEntity(params));
	        HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);	
	        HttpEntity entity = httpResponse.getEntity();
	        InputStream inputStream = entity.getContent();
	        BufferedReader br = new BufferedReader(
                new InputStreamReader(inputStream, "utf-8"));
	        String lines;
	        System.out.println("6");

	        // The body is read only for HTTP 200. Any other status leaves results empty, so the
	        // JSON step fails and the status becomes "no".
	        if(httpResponse.getStatusLine().getStatusCode()==200)
	        {
	          System.out.println("get message");
	          while ((lines=br.readLine())!=null)
	          {
	            // readLine drops line breaks, so the lines are joined into one string before
	            // decoding.
	            results=results+lines;
	          }
	          // The whole reply is URL-decoded, so "a%20b" and "a+b" both become "a b" before JSON
	          // parsing.
	          results = URLDecoder.decode(results, "utf-8");
	          System.out.println("番译返回取值结果 " + results);
	        }
	        }catch (Exception e)
	       {e.printStackTrace();} 
	       try 
	        {
		   		// A missing "lists" or "infos" key throws JSONException, which is caught below.
		   		JSONObject jsonObject=new JSONObject(results);
		   		
		   		String list_response=jsonObject.getString("lists");
		   		String info_response=jsonObject.getString("infos");
		   		JSONArray listJsonArray=new JSONArray(list_response);
		   		System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			   	// getString throws when a field is missing. If the third notice lacks its_url, the
			   	// result keeps the first two rows and res_str becomes "no".
			   	for (int i=0;i<listJsonArray.length();i++)
			   	{
			   		JSONObject myjObject=listJsonArray.getJSONObject(i);
			   		HashMap<String, Object> map = new HashMap<String, Object>();
			   		
			   		map.put("its_title", myjObject.getString("its_title"));
			   		map.put("its_desc", myjObject.getString("its_desc"));
			   		map.put("its_id", myjObject.getString("its_id"));
			   		map.put("its_url", myjObject.getString("its_url"));
			   		map.put("its_iconpicurl", myjObject.getString("its_iconpicurl"));
			   		
			   		resultlist.add(map);
			   	}
			   	JSONArray infoJsonArray=new JSONArray(info_response);
		   		// Only the first entry of the infos array is used, for the title text and the
		   		// "yes"/"no" status.
		   		JSONObject infoObject=infoJsonArray.getJSONObject(0);
		   		hminfo.put("title_show", infoObject.getString("title_show"));
		   		hminfo.put("res_str", infoObject.getString("res_str"));
	        } 
	        catch (JSONException e) 
	           {
			      e.printStackTrace();
			      // The title is not overwritten here, so after a failure the handler still shows
			      // the previous load's title.
			      hminfo.put("res_str", "no");	   			   			   
		  		} 

	       return resultlist;  
	     
	   }
	 
	 /**
	  * Written on the worker thread in getData and read on the main thread in the handler. The
	  * sendMessage ordering keeps each load's values ahead of its message.
	  */
	 private HashMap<String,String> hminfo=new HashMap<String,String>();
	 

	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
			super.onActivityResult(requestCode, resultCode, data);
			System.out.println("resultCode是：" + resultCode);
			// Any result code of 0 is routed to ONLY_RETURN, so returning from another activity
			// that way triggers a full reload. Other codes reload only when requestCode is 0.
			switch (resultCode == 0 ? 0 : requestCode) {
			case ONLY_RETURN:
				System.out.println("啥也不干");
				FIRSTLOAD();
				break;
			  }
		}

}
