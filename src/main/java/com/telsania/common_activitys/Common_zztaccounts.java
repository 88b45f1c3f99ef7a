/*
 * Shows a list of accounts, each with a name, bank name, bank number and remark, fetched over HTTP
 * and displayed in a pull-to-refresh list. onCreate wires the views and the label maps, creates
 * the main-thread Handler and then starts the first load. Do_LoadData runs getData on a worker
 * thread and posts the rows back as a Message whose what field carries the load mode. The handler
 * then replaces or extends listItem and switches between the list container and the tip container.
 * The adapter holds the same listItem object, so changing it and calling notifyDataSetChanged is
 * how the screen updates.
 */
package com.telsania.common_activitys;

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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;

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

/**
 * As the list's listener, a pull-down arrives in onRefresh and becomes a NEWREFRESH load.
 */
public class Common_zztaccounts extends Activity implements
		Common_zztautoListView.IXListViewListener {
	private Common_zztautoListView mListView;
	private Handler handler;

	private List<ScanResult> list;
	private AutoListView_btn13Adapter adapter;//呈列表项
	/**
	 * These codes travel as Message.what and decide whether the handler replaces listItem
	 * (FIRSTLOAD, NEWREFRESH) or appends to it (MORELOAD).
	 */
	final static int FIRSTLOAD=1;
	final static int NEWREFRESH=2;
	final static int MORELOAD=3;
    
    private Button return_backBtn;
    /**
     * The adapter keeps this same reference, so it must only be changed on the main thread, inside
     * the handler, followed by notifyDataSetChanged.
     */
    public ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
    LinearLayout listcontainer_LinearLayout;
    LinearLayout tipcontainer_LinearLayout;
    private TextView loading_tip;//数据正在加载
    LinearLayout  zztpricelist_LinearLayout;
    private TextView show_Title;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.common_zztaccounts);

    return_backBtn=(Button)findViewById(R.id.return_backBtn);  
    return_backBtn.setOnClickListener(new View.OnClickListener() {
    	public void onClick(View v) {
    		finish();
    	}
    });   
    System.out.println("进到翻译结果页面2……");
    mListView = (Common_zztautoListView) findViewById(R.id.common_zztaccountslistview);
    mListView.ShowMode=2;
    listcontainer_LinearLayout=(LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
    tipcontainer_LinearLayout=(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
    loading_tip=(TextView) findViewById(R.id.loading_tip);
    // The tip stays visible until the first successful result arrives with at least one row.
    listcontainer_LinearLayout.setVisibility(View.GONE);
    tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
    // Tapping the tip starts a first load again, which is how the "tap to retry" text set by the
    // handler on failure works.
    tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {  
        public void onClick(View v) {  
        	FIRSTLOAD();
        }  
    });  
    
    zztpricelist_LinearLayout=(LinearLayout) findViewById(R.id.zztpricelist_LinearLayout);  
    zztpricelist_LinearLayout.setOnClickListener(new View.OnClickListener() {  
        public void onClick(View v) {  
            Intent intent = new Intent();
			intent.setClass(Common_zztaccounts.this, Common_zztpricelist.class);
			startActivity(intent);
        }  
    });  
    System.out.println("进到翻译结果页面3……");
    adapter = new AutoListView_btn13Adapter(this,listItem);
    mListView.setAdapter(adapter);
	// Keys and labels are paired by index, so str1 must be at least as long as str or the loop
	// throws ArrayIndexOutOfBoundsException. LinkedHashMap keeps the pairs in the order listed.
	String[] str = { "1", "2", "3","100", "200", "300","400", "500", "600" };   
	String[] str1 = { "往下拉……", "使劲拉……", "再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
	LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
	for (int i = 0; i < str.length; i++) {
		inputheadlist.put(str[i], str1[i]);
	}
	// Same pairing rule as above: str3 must be at least as long as str2.
	String[] str2 = { "10", "20", "30","40"};   
	String[] str3 = { "再加载10条记录", "再加载20条记录", "再加载30条记录","再加载40条记录"};
	LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
	for (int i1 = 0; i1 < str2.length; i1++) {
		inputfootlist.put(str2[i1], str3[i1]);
	}
	mListView.setRefreshCondition(inputheadlist);
	mListView.setLoadCondition(inputfootlist);
	mListView.setXListViewListener(this);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1,
          int arg2, long arg3) {
    	  if(arg2!=0){
    	  final int whichitemchoose=arg2;   	     
    	  if(whichitemchoose<listItem.size()){
		  }
    	  }
      }	
    });
    // The Handler is created here on the UI thread, so handleMessage runs on the main looper. It
    // must be assigned before the load below, because the worker calls handler.obtainMessage.
    handler = new Handler() {
      @SuppressWarnings("unchecked")
      @Override
      public void handleMessage(Message msg) {
    	  // A null result means getData failed (a non-200 status or an exception). An empty list
    	  // means the request succeeded but held no rows.
    	  ArrayList<HashMap<String,Object>> result = (ArrayList<HashMap<String,Object>>) msg.obj;
    	  if (result == null) {
    		  mListView.stopRefresh();
    		  Toast.makeText(Common_zztaccounts.this, "帐户信息加载失败", Toast.LENGTH_SHORT).show();
    		  // On failure, rows already shown are kept. The screen switches to the retry tip only
    		  // when there is nothing to show.
    		  if (listItem.size() == 0) {
    			  listcontainer_LinearLayout.setVisibility(View.GONE);
    			  tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
    			  loading_tip.setText("帐户信息加载失败，点击重试");
    		  }
    		  return;
    	  }
    	  int GetHeadCondition=mListView.GetHeadCondition();
    	  Log.e("设定的头部条件=", String.valueOf(GetHeadCondition));
          // For example, with 5 rows shown, a MORELOAD that returns 3 leaves 8 rows and the footer
          // reports 8. A NEWREFRESH that returns 3 would leave 3.
          switch (msg.what) {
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
          // Visibility is decided after the merge, so a successful reload that returns no rows
          // swaps the list back out for the "no accounts found" tip.
          if(listItem.size()==0){
        	listcontainer_LinearLayout.setVisibility(View.GONE);
        	tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
        	loading_tip.setText("未搜索到帐户信息");
          }else{
           	listcontainer_LinearLayout.setVisibility(View.VISIBLE);
           	tipcontainer_LinearLayout.setVisibility(View.GONE);
          }
      }
    };
    // This must stay after the handler assignment above.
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
  private void FIRSTLOAD(){
	// Only the first load sets the tip text, so a pull-to-refresh leaves whatever tip is showing
	// untouched.
	loading_tip.setText("正在为你搜索获取知至帐户信息……");
  	Do_LoadData(FIRSTLOAD);
  }
  private void NEWREFRESH(){
  	Do_LoadData(NEWREFRESH);
  }
  private void MORELOAD(){
  	Do_LoadData(MORELOAD);
  } 
  /**
   * Each call starts its own worker thread. The mode is final so the Runnable can hand it back
   * unchanged as Message.what.
   */
  private void Do_LoadData(final int what){

	  new Thread(new Runnable() {
      @Override
 	  public void run() {
	    try {
    	   		//这里是耗时操作
	    	Thread.sleep(700);
		    }
	    catch (InterruptedException e) {
		        e.printStackTrace();
	    }
	    	Message msg = handler.obtainMessage();
	    	msg.what = what;
	    	// getData does blocking network I/O, so it runs here off the main thread; Android
	    	// rejects network calls on the main thread.
	    	msg.obj = getData(what);
	    	handler.sendMessage(msg);
      }}).start();
  }
  /**
   * Sends a POST with an empty form body, reads the whole response as UTF-8 and URL-decodes it. It
   * then parses the text as a JSON array of objects into maps with four string keys. It returns
   * null only when the status is not 200 or the request or reading throws.
   */
  public ArrayList<HashMap<String,Object>> getData(int what){
	  ArrayList<HashMap<String,Object>> resultlist=new ArrayList<HashMap<String,Object>>();
		  String results="";
	    String target = "http://www.accounts-host.example/zzt/common/php/get_zztaccountslist.php";
	    System.out.println(target);
	    System.out.println("路径正确");
	    HttpPost httpRequest = new HttpPost(
		  		 target);
		// 存入参数
		 List<NameValuePair> params = new ArrayList<NameValuePair>();
		 System.out.println("翻译传入参数");
		 System.out.println("获取操作状态值");
		try {
			  // 发出HTTP request
		     httpRequest.setEntity(new UrlEncodedFormEntity(params));
		     // 得到HttpResponse对象
		     HttpResponse httpResponse = (new DefaultHttpClient())
		       .execute(httpRequest);
		     HttpEntity entity = httpResponse.getEntity();
		     InputStream inputStream = entity.getContent();
		     BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
		     System.out.println("6");
		     // The body is read only for a 200 response. Any other status returns null, which the
		     // handler reports as a load failure.
		     if (httpResponse.getStatusLine().getStatusCode() == 200) {
		    	System.out.println("get message");
			    String line = null; 
			    while ((line = br.readLine()) != null) { 
			    	results = results + line; 
			    } 
			    // Decoding turns %xx sequences and '+' characters in the body into their plain
			    // characters before JSON parsing.
			    results=URLDecoder.decode(results, "utf-8");
		    	System.out.println("番译返回取值结果 "+results);
			 } else {
				 return null;
			 }
		   } catch (Exception e) {
		   e.printStackTrace();	
		   return null;
		   }
		   // A JSONException is caught here rather than returned as null, so rows parsed before
		   // the error are still returned as a success. For example, if the third object lacks
		   // account_remark, two rows come back.
		   try {
			   JSONArray myJsonArray = new JSONArray(results);
			   System.out.println("结果长度myJsonArray.length()="+myJsonArray.length());
			   for (int i = 0; i < myJsonArray.length(); i++) {
				   JSONObject myjObject = myJsonArray.getJSONObject(i);
				    HashMap<String, Object> map = new HashMap<String, Object>();
				    // getString throws JSONException when the key is absent, which ends the loop
				    // at that object.
				    map.put("account_name", myjObject.getString("account_name"));
				    map.put("account_bankname", myjObject.getString("account_bankname"));
				    map.put("account_banknumber", myjObject.getString("account_banknumber"));
				    map.put("account_remark", myjObject.getString("account_remark"));
				    resultlist.add(map);
			  	}
		  	} catch (JSONException e) {
		   e.printStackTrace();
	 		}
		   return resultlist;
	    } 
 
	  /**
	   * getCount follows listItem.size(), so the row count changes as soon as the activity changes
	   * the shared list and notifies.
	   */
	  public class AutoListView_btn13Adapter extends BaseAdapter {
	         private Context context;//运行上下文
	         private ArrayList<HashMap<String, Object>> listItem;//信息集合
	         private ViewHolder holder;
	         public ImageLoader imageLoader;
	         DisplayImageOptions options;
	     
	         public AutoListView_btn13Adapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
	             this.listItem = listItem;
	             this.context = context;
	             imageLoader = ImageLoader.getInstance();
	             imageLoader.init(ImageLoaderConfiguration.createDefault(context));               
	             options = new DisplayImageOptions.Builder()
	     		.showImageOnLoading(R.drawable.zz_waitting) // 设置图片下载期间显示的图片
	    		.showImageForEmptyUri(R.drawable.son) // 设置图片Uri为空或是错误的时候显示的图片
	    		.showImageOnFail(R.drawable.yeye) // 设置图片加载或解码过程中发生错误显示的图片	
	    		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	    		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
	    		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
	    		.displayer(new RoundedBitmapDisplayer(20)) // 圆角显示图片
	    		.build(); // 构建完成	
	    	}
	        
	       @Override
	        public int getCount() {
	            return listItem.size(); // 获取列表长度 
	       }
	       @Override
	        public Object getItem(int arg0) {
	            return null;
	       }
	       @Override
	        public long getItemId(int id) {
	            return 0;
	        }
	       @Override
		    public View getView(final int position, View convertView, ViewGroup parent) 
	         {	   
	    	   // Each map must hold non-null values for all four keys, because toString is called
	    	   // on them. getData always stores strings there.
	    	   final HashMap<String, Object> map = listItem.get(position);
	           // A new row view is inflated only when there is none to recycle. Its child views
	           // are looked up once and kept in the tag, so a recycled view skips the findViewById
	           // calls.
	           if (convertView == null) {    
	                    holder = new ViewHolder();
	                    convertView = LayoutInflater.from(context).inflate(R.layout.common_zztaccountslistitem, null);
	                    holder.account_name = (TextView) convertView.findViewById(R.id.account_name);
	                    holder.account_bankname = (TextView) convertView.findViewById(R.id.account_bankname);
	                    holder.account_banknumber = (TextView) convertView.findViewById(R.id.account_banknumber);
	                    holder.account_remark = (TextView) convertView.findViewById(R.id.account_remark);
	                    convertView.setTag(holder);//使用setTag(Object tag)将holder与convertView关联起来 
		           } 
		           else {
		                	holder = (ViewHolder) convertView.getTag();//复用缓存的view
		           }
		           holder.account_name.setText(map.get("account_name").toString());
		           holder.account_bankname.setText(map.get("account_bankname").toString());
		           holder.account_banknumber.setText(map.get("account_banknumber").toString());
		           holder.account_remark.setText(map.get("account_remark").toString());
		           
				  return convertView;
		     }
            

	    /**
	     * Holds the four text views of one row so a recycled row can be refilled without looking
	     * them up again.
	     */
	    private class ViewHolder {
            TextView account_name;
            TextView account_bankname;
            TextView account_banknumber;
            TextView account_remark;
        }
    
	  }
}
