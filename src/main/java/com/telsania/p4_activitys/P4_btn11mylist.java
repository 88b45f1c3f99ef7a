/*
 * Shows the current user's list of records fetched from a server, with pull-to-refresh and a
 * tap-through to a detail screen. Every load goes through Do_LoadData, which runs getData on a
 * worker thread and posts the parsed rows to the main-thread handler. The handler replaces or
 * appends rows in listItem, which the adapter shares by reference, and then chooses between the
 * page-level waiting panel and the list-level tip panel. getData also writes the title and a
 * success flag into hminfo, which the handler reads afterwards. Coming back from the detail screen
 * starts a fresh first load.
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
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list view's listener so that a pull-down on the list calls onRefresh.
 */
public class P4_btn11mylist extends Activity implements Common_zztautoListView.IXListViewListener {
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	private List<ScanResult> list;
	private Button return_backBtn;
	
	private AlertDialog processDialog = null;
	AlertDialog dialog = null;
	
	private TextView addnew_Btn;
	
	GlobalData gdata;
	
    /**
     * These codes double as Message.what values and decide whether rows are replaced (FIRSTLOAD,
     * NEWREFRESH) or appended (MORELOAD).
     */
    static final int FIRSTLOAD=1;
    static final int NEWREFRESH=2;
    static final int MORELOAD=3;
    
   	private final int ONLY_RETURN = 0;
    
    private GifView zz_loading;
    private LinearLayout contain_Layout;
    private LinearLayout waitting_Layout;
    private TextView waitting_text;
    
  //下面是列表上下互动使用的变量
	public ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();

	/**
	 * Holds "title_show" and "res_str", written by getData on the worker thread and read by the
	 * handler. Entries persist across loads, so a failed parse keeps the previous title.
	 */
	private HashMap<String,String> hminfo=new HashMap<String, String>();

    LinearLayout listcontainer_LinearLayout;     
    LinearLayout tipcontainer_LinearLayout;
    private TextView loading_tip;
    private GifView list_loading;
    private TextView show_Title;
    
    /**
     * Posted to the server as the "my_uid" form field; the default "0" is overwritten in onCreate.
     */
    String my_uid="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn11mylist);
		gdata = ((GlobalData) getApplicationContext());
		// Concatenating with "" turns the uid into its string form for the request.
		my_uid=gdata.getuid()+"";	
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn
		.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		System.out.println("进到翻译结果页面2……");	
		
		mListView=(Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		
		// The page content stays hidden behind the waiting panel until a response arrives with
		// res_str equal to "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		// After a failed load the handler shows a failure image on this panel, so tapping it is
		// the retry path; it resets the spinner and text before reloading.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		
		show_Title=(TextView)findViewById(R.id.show_Title);
		// Tapping the title reloads from scratch and also hides the content first, unlike the
		// waiting-panel retry, which is already visible.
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
		
    	listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
    	tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
    	loading_tip=(TextView)findViewById(R.id.loading_tip);
    	loading_tip.setText("正在获取翻译数据……");
    	list_loading=(GifView)findViewById(R.id.list_loading);
    	list_loading.setMovieResource(R.drawable.zz_waitting);
		// This inner panel covers only the list area and shows either the loading tip or the "no
		// data" tip.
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
	  
        // The adapter receives the same listItem instance, and the handler only clears and fills
        // it in place, so notifyDataSetChanged is enough for the adapter to see new rows.
        adapter = new ComonListViewAdapter(this, listItem); 
        //设置适配器 
        mListView.setAdapter(adapter);
        //添加并且显示混杂条件中的可用条件
        String[] headerCondition={"1","2","3","100","200","300","400","500","600"};
        String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
        // LinkedHashMap keeps insertion order, so the conditions reach the list view in array
        // order. Keys and labels are paired by index, so the two arrays must stay the same length;
        // a shorter label array throws ArrayIndexOutOfBoundsException.
        LinkedHashMap<String, String> inputheadlist=new LinkedHashMap<String, String>();
        for(int i=0;i<headerCondition.length;i++)
        {
        	inputheadlist.put(headerCondition[i], headerConditionShow[i]);
        }
        String[] footerCondition={"10","20","30","40"};
        String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
        LinkedHashMap<String, String> inputfootlist=new LinkedHashMap<String, String>();
        
        for(int i=0;i<footerCondition.length;i++)
        {
        	inputfootlist.put(footerCondition[i], footerConditionShow[i]);
        }
        
        // Header and footer maps go to the list view before the listener is set, so both are in
        // place before any refresh.
        mListView.setRefreshCondition(inputheadlist);
        mListView.setLoadCondition(inputfootlist);	
        mListView.setXListViewListener(this); 
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳过头部和底部
				if(position==0||position==listItem.size()+1)
				{
					return;
				}
				
				// The id is read back from the row view that the adapter filled, so it always
				// matches the row that was tapped.
				String list_id =((TextView)view.findViewById(R.id.list_id)).getText().toString();
				Intent intent = new Intent();
				intent.putExtra("list_id", list_id);
				intent.setClass(P4_btn11mylist.this,P4_btn11mylistdetail.class);
				// The request code ONLY_RETURN is what onActivityResult switches on to reload the
				// list.
				startActivityForResult(intent, ONLY_RETURN);
		}});
			
		// The first load starts only after the adapter and listeners exist, so the handler can
		// update every view it touches.
		FIRSTLOAD();
		     		               
        System.out.println("进到翻译结果页面4……");
	}
	 /** 
     * 刷新时进行的操作 
     */  
    @Override  
    public void onRefresh() {  
    	// Called by the list view when the user pulls down; it replaces the whole list.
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
	
	 /** 
     * 统一的刷新数据 
     */
    private void Do_LoadData(final int what)
    {
      new Thread(new Runnable() {  
          @Override  
          public void run() {  
              try {  
                  // Waits 700 ms before the request; an interruption is only logged and the load
                  // still proceeds.
                  Thread.sleep(700);  
              } catch (InterruptedException e) {  
                  e.printStackTrace();  
              } 
              Message msg = handler.obtainMessage();
              msg.what=what;
              // getData does network and parsing here on the worker thread, because Android
              // forbids network calls on the main thread.
              msg.obj=getData(what); 
              // The message is sent only after getData returns, so its writes to hminfo happen
              // before the handler reads them.
              handler.sendMessage(msg);
          }  
      }).start(); 
    	
    };
	
	  /**
	   * Created in a field initializer while the activity is built on the main thread, so
	   * handleMessage runs on the UI thread where views may be changed.
	   */
	  private Handler handler = new Handler()
	    		{

					@Override
					public void handleMessage(Message msg) {
						// obj is always the list getData built: never null, but possibly empty.
						ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>)msg.obj;
				    	int GetHeadCondition=mListView.GetHeadCondition();
		            	Log.e("设定的头部条件=",GetHeadCondition+"");				   
						switch (msg.what) {
						case FIRSTLOAD:
				    		listItem.clear();
				    		System.out.println("成功回调函数");
				    		listItem.addAll(result);
		                    // The footer shows the row count; for example, 12 rows gives
		                    // "已经显示12条记录".
		                    mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				             //通知listView刷新数据
				                  adapter.notifyDataSetChanged();  
				                  // 停止头部刷新

				            mListView.stopRefresh();
				            break;
						case NEWREFRESH:
		                    listItem.clear();
		                    System.out.println("成功回调函数");
		                    listItem.addAll(result);
		                    mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				            //通知listView刷新数据
		                    adapter.notifyDataSetChanged();  
		                     // 停止头部刷新
		                    mListView.stopRefresh();
		                    break;
						case MORELOAD:
		                    System.out.println("成功回调函数");
		    				// MORELOAD appends without clearing, so the count grows by the size of
		    				// the new batch.
		    				listItem.addAll(result);
		                    mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				            //通知listView刷新数据
		                    adapter.notifyDataSetChanged();  
		                     // 停止头部刷新
		                    mListView.stopRefresh();
		                    break;
		                }
						// An empty list after a load swaps the list area to the tip panel with a
						// different image; any rows bring the list back.
						if(listItem.size()==0)
						{
							list_loading.setMovieResource(R.drawable.zz_sunface);
							listcontainer_LinearLayout.setVisibility(View.GONE);
							tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
							loading_tip.setText("暂时没有相关数据");
						}else{
							listcontainer_LinearLayout.setVisibility(View.VISIBLE);
							tipcontainer_LinearLayout.setVisibility(View.GONE);
						}
						
						show_Title.setText(hminfo.get("title_show"));
  						// Only "yes" reveals the page. Anything else, including the "no" set on a
  						// parse failure, shows the failure panel, which retries when tapped.
  						if(hminfo.get("res_str").equals("yes"))
  						{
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
	 * Posts the user id, reads the reply as UTF-8 and URL-decodes it. It parses "lists" into one
	 * map per row and copies the first "infos" entry into hminfo. It always returns a list, empty
	 * when the request or parse fails.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what){  
		ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();;
        String results = ""; 
        String target = "http://www.server.example/app/p4/btn1/p4_btn11/php/get_btn11mylist.php"; 
        System.out.println(target);
        HttpPost httpRequest = new HttpPost(target);  
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        //添加要传递的参数
        
        params.add(new BasicNameValuePair("my_uid", my_uid));
        try{  
        //发出http请求 
        httpRequest.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);  
            //取得返回的相应 
            HttpEntity entity = httpResponse.getEntity();
             InputStream inputStream = entity.getContent();
             BufferedReader br = new BufferedReader(new InputStreamReader(  
                   inputStream, "utf-8"));
             String line = "";
             System.out.println("6");
            // The body is read only on HTTP 200. Otherwise results stays empty, new JSONObject("")
            // throws JSONException, and res_str becomes "no".
            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  
            	System.out.println("get message");
            	while ((line = br.readLine()) != null) {  
                    // Lines are joined without separators, and the whole body is then URL-decoded
                    // at once.
                    results = results + line;  
                }
                 results = URLDecoder.decode(results,"utf-8");
                 System.out.println("番译返回取值结果 "+results);
            }  
        }catch(Exception e){  
            e.printStackTrace();  
        } 
        try{  
            JSONObject jsonObject = new JSONObject(results);
            // getString converts a JSON array to its text, and JSONArray parses that text back, so
            // the fields work whether the server sends arrays or JSON strings.
            String list_response = jsonObject.getString("lists");
            String info_response = jsonObject.getString("infos");
            JSONArray listJsonArray=new JSONArray(list_response);
            System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
            // Every row needs all six keys. A missing key throws JSONException and ends the loop;
            // rows already added are still returned while res_str becomes "no".
            for(int i=0;i<listJsonArray.length();i++){  
            	JSONObject myjObject=listJsonArray.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>(); 

            	map.put("list_order",myjObject.getString("list_order"));
            	map.put("list_statestr",myjObject.getString("list_statestr"));

            	map.put("list_name",myjObject.getString("list_name"));
            	
            	map.put("list_desc",myjObject.getString("list_desc"));
            	map.put("list_addtime",myjObject.getString("list_addtime"));
            	
            	map.put("list_id",myjObject.getString("list_id"));
            	
            	resultlist.add(map);
            	}  
            
            JSONArray infoJsonArray=new JSONArray(info_response);
            // Only the first entry of "infos" is used; an empty array throws and counts as a
            // failure.
            JSONObject infoObject=infoJsonArray.getJSONObject(0);
            hminfo.put("title_show", infoObject.getString("title_show"));
            hminfo.put("res_str", infoObject.getString("res_str"));
        }
        
        catch(JSONException e){  
            e.printStackTrace();  
            // title_show is left untouched here, so the handler shows the last title it received.
            hminfo.put("res_str", "no");
        }  
        return resultlist;
    }  
	
	   @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data){
			super.onActivityResult(requestCode, resultCode, data);
			System.out.println("resultCode是："+resultCode);
			// A resultCode of 0 (the user backed out) maps to case 0. Any other code switches on
			// requestCode, which is always ONLY_RETURN (0) for the only request started here, so
			// every return reloads. Example: resultCode -1 with requestCode 0 still reaches case
			// 0.
			switch (resultCode==0?0:requestCode) {
	            case ONLY_RETURN:
	            	
	                //从详情页返回后重新加载列表
	            	System.out.println("啥也不干");
	            	FIRSTLOAD();
	            	break;
			}
		}
	   
	public class ComonListViewAdapter extends BaseAdapter {

		private Context context;
		/**
		 * This is the activity's listItem instance, passed in by reference, not a copy.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			// The singleton ImageLoader is initialised every time an adapter is constructed.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// The options give a spinner while loading, the default head icon for an empty or
			// failed URI, memory and disk caching, and 20-pixel rounded corners.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zz_waitting)		//  加载图片时显示	
			.showImageForEmptyUri(R.drawable.common_headicon)	//  加载图片为空时显示	
			.showImageOnFail(R.drawable.common_headicon)		//加载失败时显示	
			.cacheInMemory(true)							//将图片缓存在内存里  
			.cacheOnDisc(true)
			.considerExifParams(true)   //是否考虑JPEG图像EXIF参数（旋转，翻转）
			.displayer(new RoundedBitmapDisplayer(20))   //设置显示风格  这里可以对显示的图片进行处理 ，这里是对图片进行圆角处理
				.build();						
		}

		@Override
		public int getCount() {
			// The count covers data rows only; the header and footer positions skipped in the
			// click listener come from the list view.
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
			// A new row is inflated on every call and convertView is never reused, so each visible
			// row is a fresh view.
			View wifi_item=LayoutInflater.from(context).inflate(R.layout.p4_btn11mylistitem, null); 

        	TextView item_name = (TextView) wifi_item.findViewById(R.id.list_order); 
        	// Values are the strings stored by getData, and all six keys are set for every row, so
        	// these lookups find a value.
        	item_name.setText(map.get("list_order").toString());

        	TextView item_meaning = (TextView) wifi_item.findViewById(R.id.list_statestr); 
        	item_meaning.setText(map.get("list_statestr").toString());

        	TextView item_level = (TextView) wifi_item.findViewById(R.id.list_addtime); 
        	item_level.setText(map.get("list_addtime").toString());
        	
        	TextView item_kind = (TextView) wifi_item.findViewById(R.id.list_desc); 
        	item_kind.setText(map.get("list_desc").toString());

        	TextView item_add = (TextView) wifi_item.findViewById(R.id.list_name); 
        	item_add.setText(map.get("list_name").toString());
        	
        	TextView item_id = (TextView) wifi_item.findViewById(R.id.list_id); 
        	// The id is written into the row view so the item click listener can read it back
        	// without indexing into listItem.
        	item_id.setText(map.get("list_id").toString());
			return wifi_item;
		}
	}
}
