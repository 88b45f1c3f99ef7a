/*
 * Shows a user's order records in a pull-to-refresh list loaded from a server, switching between
 * loading, empty and failure panels. onCreate wires the views and starts a first load. FIRSTLOAD,
 * NEWREFRESH and MORELOAD all go through Do_LoadData, which runs getData on a worker thread and
 * posts the parsed rows to the handler on the main thread. getData also fills the shared hminfo
 * map with a title and a success flag, which the handler reads after every load to choose the
 * visible panel. Tapping a row opens the order detail screen, and coming back from it reloads the
 * list.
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
import com.telsania.common_activitys.Common_payorderdetail;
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

public class P3_asetting_setrecordlist extends Activity implements Common_zztautoListView.IXListViewListener{
	/**
	 * The adapter holds this same list object, so changing it and then calling
	 * notifyDataSetChanged updates the rows; only the handler changes it, on the main thread.
	 */
	public ArrayList<HashMap<String,Object>> listItem =new ArrayList<HashMap<String,Object>>();
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	
	private TextView loading_tip,waitting_text,show_Title;
	private Button return_backBtn;
	private GifView list_loading,zz_loading;
	private LinearLayout contain_Layout,waitting_Layout;
	/**
	 * Filled by getData on the worker thread with the keys "title_show" and "res_str", then read
	 * by the handler once the message for that load arrives.
	 */
	private HashMap<String,String> hminfo=new HashMap<String,String>();
	private List<ScanResult> list;
	
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views; msg.what carries the load kind passed to Do_LoadData, and msg.obj carries
	 * the rows from getData.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			 @SuppressWarnings("unchecked")
			 ArrayList<HashMap<String,Object>> result=(ArrayList<HashMap<String,Object>>)msg.obj;
			 int GetHeadCondition=mListView.GetHeadCondition();
	         Log.e("设定的头部条件=",GetHeadCondition+"");

			 switch(msg.what){
			 case FIRSTLOAD:
		    	 
				 // A first load and a refresh both replace every row with the new result.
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
				 // A further load appends instead, so 10 shown rows plus 10 new ones set the
				 // footer count to 20.
				 listItem.addAll(result);
				 mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				 adapter.notifyDataSetChanged();  
	         	 mListView.stopRefresh();
				 break;
				 default:break;
			 }
	         
	    	 // An empty result hides the list and shows the tip panel, whose click listener starts
	    	 // a new first load.
	    	 if(listItem.size()==0){
	    		 list_loading.setMovieResource(R.drawable.zz_sunface);
	    		 listcontainer_LinearLayout.setVisibility(View.GONE);
	    		 tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
	    		 loading_tip.setText("你还有没消费数据");
	    	 }else{
	    		 
	    		 listcontainer_LinearLayout.setVisibility(View.VISIBLE);
	    		 tipcontainer_LinearLayout.setVisibility(View.GONE);
	    	 }
	    	 
	    	 
	    	 
	         show_Title.setText(hminfo.get("title_show"));
	         
	         // Only the exact value "yes" shows the content; any other value, including the "no"
	         // that getData sets when parsing fails, shows the retry panel.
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
	    setContentView(R.layout.p3_asetting_setrecordlist);
	    // The application object must be a GlobalData, or this cast throws.
	    gdata = (GlobalData)getApplicationContext();
	    uid=gdata.getuid()+"";
	    
        return_backBtn =(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		
		
		
    /***************************列表相关共用设置*************************************/
	 	System.out.println("进到翻译结果页面2……");
	 	mListView= (Common_zztautoListView) findViewById(R.id.this_listview);
	 	
	 	mListView.ShowMode=2;
	 	
	 	
	 	zz_loading=(GifView)findViewById(R.id.zz_loading);
	 	contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
	 	waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
	 	waitting_text =(TextView)findViewById(R.id.waitting_text);
	 	zz_loading.setMovieResource(R.drawable.zz_waitting);
	 	waitting_text.setText("正在获取数据......");
	 	contain_Layout.setVisibility(View.GONE);
	 	waitting_Layout.setVisibility(View.VISIBLE);
	 	// The failure panel doubles as a retry button and starts a fresh first load.
	 	waitting_Layout.setOnClickListener(new LinearLayout.OnClickListener(){
	 		@Override
	 		public void onClick(View v) {
	 			
	 			zz_loading.setMovieResource(R.drawable.zz_waitting);
	 			waitting_text.setText("正在获取数据......");
	 	  		FIRSTLOAD();
	 	  		
	 		}});
	 	
	 	show_Title =(TextView)findViewById(R.id.show_Title);
	 	// Tapping the title also forces a full reload, first switching back to the waiting panel.
	 	show_Title.setOnClickListener(new TextView.OnClickListener(){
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
	 	loading_tip =(TextView)findViewById(R.id.loading_tip);
	 	loading_tip.setText("正在获取数据……");
	 	list_loading=(GifView)findViewById(R.id.list_loading);
	 	list_loading.setMovieResource(R.drawable.zz_waitting);
	 	listcontainer_LinearLayout.setVisibility(View.GONE);
	 	tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
	 	tipcontainer_LinearLayout.setOnClickListener(new LinearLayout.OnClickListener(){
	 		@Override
	 		public void onClick(View v) {
	 			loading_tip.setText("正在获取数据……");
	 			list_loading.setMovieResource(R.drawable.zz_waitting);
	 			FIRSTLOAD();
	 	  		
	 		}});

	 	// The adapter is given the activity's listItem itself, so both always see the same rows.
	 	adapter =new ComonListViewAdapter(P3_asetting_setrecordlist.this, listItem);  
	 	mListView.setAdapter(adapter);    		


	 	// Keys and labels are paired by index, so the two arrays must stay the same length; the
	 	// LinkedHashMap keeps them in this order for the list view.
	 	String[] headerCondition={"1","2","3","100","200","300","400","500","600"};
    	String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
    	LinkedHashMap<String, String>  inputheadlist = new  LinkedHashMap<String, String> ();
    	for (int i=0;i< headerCondition.length;i++){
    		inputheadlist.put(headerCondition[i], headerConditionShow[i]);
    	}
    	
    	// Built the same way as the header conditions, pairing each footer key with the label at
    	// the same index.
    	String[] footerCondition={"10","20","30","40"};
    	String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
    	LinkedHashMap<String, String>  inputfootlist = new LinkedHashMap<String, String> ();
    	for (int i=0;i< footerCondition.length;i++){
    		inputfootlist.put(footerCondition[i], footerConditionShow[i]);	} 	
    	
    	
    	mListView.setRefreshCondition(inputheadlist);
    	mListView.setLoadCondition(inputfootlist);
    	mListView.setXListViewListener(this);
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  	      @Override
  	      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  	    	  // skip the header and footer rows
  	    	  if(position!=0&&position!=(listItem.size()+1)){
  	    		  
  	    		  // The id comes from the row's list_id text view, which getView fills from the
  	    		  // record's "list_id" value.
  	    		  String list_id=((TextView)view.findViewById(R.id.list_id)).getText().toString();
  	    		  Intent intent = new Intent();
  	    		  intent.putExtra("list_id",list_id);
  	    		  intent.setClass(P3_asetting_setrecordlist.this,Common_payorderdetail.class);
 	    		  // Request code 1 is the one that onActivityResult turns into a reload.
 	    		  startActivityForResult(intent, 1);
  	    	  }
  	      }
  	    });
    	
    	// Runs last because the handler uses the adapter and every view assigned above.
    	FIRSTLOAD();
    	 
    	 
    	 
	    
        
    /***************************列表相关共用设置*************************************/   
    	
        
        

        
		System.out.println("进到翻译结果页面4……");
		
	}
	
	
	
	
	
	
	
	
	
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	
	GlobalData gdata;
	String uid;
	
	   @Override
	    public void onRefresh() {
	    	// A pull on the header replaces the rows through the refresh path.
	    	NEWREFRESH();
	    }

	    @Override
	    public void onLoadMore() {
	    }



	/*以下方法读取服务器端的数据*/
	private void FIRSTLOAD(){ 
		// Resets the tip text, then loads with the FIRSTLOAD kind, which replaces all rows.
		loading_tip.setText("正在获取数据……");
		Do_LoadData(FIRSTLOAD);
	}
	
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	};
	
	
	/**
	 * Each call starts its own thread, and there is no cancelling, so overlapping loads each post
	 * a message and the handler applies them in the order they arrive.
	 */
	private void Do_LoadData(final int what){
		
		
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				try{
		        	// Waits 700 ms before the request; an interrupt is only printed and the load
		        	// still goes ahead.
		        	Thread.sleep(700);
		        } catch(InterruptedException e){
		            e.printStackTrace();
		       }				
				Message msg = handler.obtainMessage();
				msg.what =what;
				// getData blocks on the network here, on the worker thread, and not on the main
				// thread.
				msg.obj =getData(what);
				handler.sendMessage(msg);		
			}
			
		}).start();
	}
	
	 
    /**
     * Posts the uid as a form field, reads the reply as UTF-8, then turns the "lists" array into
     * row maps and the first "infos" element into hminfo. The what argument does not change the
     * request.
     */
    public ArrayList<HashMap<String, Object>> getData(int what) {
    	
		ArrayList<HashMap<String,Object>> resultlist=new ArrayList<HashMap<String,Object>>();
		
    	String results="";
    	String target="http://www.app-server.example/api/p3/php/asetting/get_orderslist.php";
    	
    	System.out.println(target);
		System.out.println("路径正确");
		
		HttpPost httpRequest = new HttpPost(target);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid",uid));

		try { 
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			String line=null;
			System.out.println("6");

			// Any status other than 200 leaves results empty, so the JSON parse below fails and
			// res_str becomes "no".
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				
				while ((line = br.readLine()) != null) {
					results = results+line ;
				}	
				// The whole body is URL-decoded before parsing, so percent escapes in the reply
				// become characters first.
				results=URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 "+results);	
			}	
		} catch (Exception e) {e.printStackTrace();}	
			

				
				
				
    	try {			
			JSONObject jsonObject = new JSONObject(results);
			
			// getString gives the text of the value, which is then parsed again as a JSON array.
			String list_response=jsonObject.getString("lists");
			String info_response=jsonObject.getString("infos");
				
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			
			for (int i = 0; i < listJsonArray.length(); i++) {
				
				// Every record needs all five keys; a missing one throws and ends the loop, but
				// the rows added so far are still returned.
				JSONObject myjObject=listJsonArray.getJSONObject(i);
				HashMap<String,Object> map=new HashMap<String,Object>();
				map.put("list_name",myjObject.getString("list_name"));
				map.put("list_desc",myjObject.getString("list_desc"));
				map.put("list_total",myjObject.getString("list_total"));
				map.put("list_statestr",myjObject.getString("list_statestr"));
				map.put("list_id",myjObject.getString("list_id"));
				resultlist.add(map);
			}
			
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of infos is read; an empty array throws and sets the failure
			// flag.
			JSONObject infoObject=infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			// On failure title_show is not touched, so the handler keeps showing the title from an
			// earlier load, if there was one.
			hminfo.put("res_str","no");

		}		

		return resultlist; 
    	
    	
    }

	/**
	 * Turns each record map into one inflated row, reading the list that the activity passes in.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String,Object>> listItem;
		private Context context; 
		public ImageLoader imageLoader; 

		DisplayImageOptions options;

		
		public ComonListViewAdapter(Context context,ArrayList<HashMap<String,Object>> listItem) {   
			super();
			this.listItem=listItem;
			this.context=context;
			// Sets up the shared ImageLoader instance with the default configuration each time an
			// adapter is built.
			this.imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			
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
			
			HashMap<String,Object> map =listItem.get(position); 
			// A new row is inflated on every call and convertView is never reused; every record
			// must hold all five keys, or toString on a missing value throws.
			View view= LayoutInflater.from(context).inflate(R.layout.p3_asetting_setrecordlistitem, null);
			((TextView)view.findViewById(R.id.list_name)).setText(map.get("list_name").toString());
			((TextView)view.findViewById(R.id.list_desc)).setText(map.get("list_desc").toString());
			((TextView)view.findViewById(R.id.list_total)).setText(map.get("list_total").toString());
			
			((TextView)view.findViewById(R.id.list_statestr)).setText(map.get("list_statestr").toString());
			((TextView)view.findViewById(R.id.list_id)).setText(map.get("list_id").toString());
			
			
			return view;       
		}
		
		
	


	}
	

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	System.out.println("resultCode是："+resultCode);
	
	// a cancelled result also reloads the list
	switch (resultCode==0? 1: requestCode) {
	case 1:
		System.out.println("啥也不干");
		FIRSTLOAD();
		break;
		
	default:
		break;
	}
	
}
static final int ONLY_RETURN = 0x01;

	
	
	
}
