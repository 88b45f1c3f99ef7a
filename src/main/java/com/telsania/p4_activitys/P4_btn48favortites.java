/*
 * Shows the current user's saved web page favorites in a pull-to-refresh list, opens a tapped
 * entry in Common_iebrowser, and deletes an entry from a long-press menu. Every load goes through
 * Do_LoadData. On a worker thread it posts the uid to a server script and parses the JSON "lists"
 * and "infos" arrays into row maps and the shared hminfo map. The Handler then, on the main
 * thread, rewrites the shared listItem that the adapter reads. It picks the list or an empty tip
 * from the row count, and the content or a retry panel from hminfo's res_str. Deletion calls a
 * second script through FinalHttp and reloads the list afterwards.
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
import com.telsania.common_activitys.Common_iebrowser;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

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

public class P4_btn48favortites extends  Activity implements Common_zztautoListView.IXListViewListener {

		
	/**
	 * The application object cast to GlobalData; uid is derived from it once, in onCreate.
	 */
	GlobalData gdata;
	/**
	 * The user id as text, built by concatenating getuid() with "", so it can go straight into the
	 * POST form parameter.
	 */
	String uid;
	
	private Button return_backBtn;
	private Common_zztautoListView mListView; 	
	private List<ScanResult> list;  
	/**
	 * Wraps the same listItem instance that the Handler edits in place, so notifyDataSetChanged
	 * picks up each reload.
	 */
	private ComonListViewAdapter adapter;   
	private GifView zz_loading;	//加载动画
	/**
	 * Outer panel pair: exactly one of contain_Layout and waitting_Layout is shown, chosen by
	 * hminfo's res_str after each load.
	 */
	private LinearLayout contain_Layout;  
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
	
	/**
	 * Inner panel pair inside the content: the list or a tip, chosen by whether listItem is empty
	 * after each load.
	 */
	LinearLayout   listcontainer_LinearLayout;
	LinearLayout   tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView  list_loading;
			
	   /**
	    * Kept in a field so the anonymous menu listener can dismiss the long-press menu it belongs
	    * to.
	    */
	   AlertDialog dialog=null;  
	   /**
	    * Kept in a field so the tap listener and the delayed worker threads in Del_thisone can
	    * dismiss the delete progress dialog.
	    */
	   private AlertDialog processDialog=null;
	   
	/**
	 * Load modes, passed as Message.what; the Handler's switch uses them to decide between
	 * replacing listItem and appending to it.
	 */
	static final int FIRSTLOAD = 1;  
    static final int NEWREFRESH = 2;  
    static final int MORELOAD = 3; 
    
	private final int ONLY_RETURN = 0;
	
	public P4_btn48favortites() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.p4_btn48favortites);
		gdata=(GlobalData) getApplicationContext();
		uid=gdata.getuid()+"";
		
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {			
			P4_btn48favortites.this.finish();
			}
		});
		
		
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		zz_loading=(GifView) findViewById(R.id.zz_loading); 
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout); 
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout); 
		waitting_text=(TextView)findViewById(R.id.waitting_text); 
		
		
		zz_loading.setMovieResource(R.drawable.zz_waitting); 
		waitting_text.setText("正在获取数据......");
		// Start with the waiting panel until the first Handler message decides what to show.
		contain_Layout.setVisibility(View.GONE); 
		waitting_Layout.setVisibility(View.VISIBLE); 
		// Retry tap for the failure state; the waiting panel is already visible then, so only its
		// icon and text are reset before reloading.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting); 
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
				
			}
		});
		show_Title=(TextView)findViewById(R.id.show_Title); 
		// Tapping the title forces a full reload and hides the content first, so the waiting panel
		// covers the screen until the Handler decides.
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
		loading_tip.setText("正在获取数据……");
		 list_loading=(GifView)findViewById(R.id.list_loading); 
		list_loading.setMovieResource(R.drawable.zz_waitting);
		 // The inner list stays hidden until a load returns at least one row.
		 listcontainer_LinearLayout.setVisibility(View.GONE);
		 tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		 tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {					
					loading_tip.setText("正在获取数据……");
					list_loading.setMovieResource(R.drawable.zz_waitting);
					 FIRSTLOAD();
				}
			});
		
		 
		// listItem is an instance field declared further down; field initializers run before
		// onCreate, so it is already non-null here.
		adapter = new ComonListViewAdapter(this, listItem);  
        mListView.setAdapter(adapter);       
        
        // Parallel arrays paired by index; the show array must be at least as long as the key
        // array, or the loop throws ArrayIndexOutOfBoundsException. For example, key "100" is
        // paired with its 100 m range label.
        String[] headerCondition = {"1","2","3","100","200","300","400","500","600"};
        String[] headerConditionShow = {"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		// LinkedHashMap keeps the insertion order, so the conditions reach the list view in array
		// order.
		LinkedHashMap<String, String> inputheadlist=new LinkedHashMap<String,String>();  
		for(int i=0;i<headerCondition.length;i++){
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		
        String[] footerCondition = {"10","20","30","40"};
        String[] footerConditionShow = {"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
        LinkedHashMap<String, String> inputfootlist=new LinkedHashMap<String,String>();
		for(int i=0;i<footerCondition.length;i++){
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		
		
		

		
		// Registers this activity, so a pull-down on the list calls onRefresh.
		mListView.setXListViewListener(this);  
		
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			 public void onItemClick(AdapterView<?> parent, View view, int position,long id) {    
				  //跳过列表头部和尾部
				 if((position!=0)&&(position!=listItem.size()+1)){
					 // The URL is read from the row's its_url TextView, not from listItem, so
					 // getView must keep filling that view.
					 String  its_url=((TextView)view.findViewById(R.id.its_url)).getText().toString();				
					 Intent intent = new Intent();           
					 intent.setClass(P4_btn48favortites.this, Common_iebrowser.class);            
		     	   	Bundle bundle = new Bundle();             
		     		bundle.putString("its_url",its_url);  
		     	   	intent.putExtras(bundle);            
		     	   	// Request code 0 makes onActivityResult reload the list when the browser
		     	   	// returns.
		     	   	startActivityForResult(intent, 0); 
				 }
			}   
		});  
		 
		
		 mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			
				 // Same header and footer exclusion as the click listener: only real rows open the
				 // menu.
				 if((arg2!=0)&&(arg2!=listItem.size()+1)){
					 
					 dialog = new AlertDialog.Builder(P4_btn48favortites.this).create();  	
						dialog.setCancelable(true);  
						dialog.show();  
						// The dialog builds its own views when show() runs, so its content must be
						// replaced after show(), or it would be overwritten.
						dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);  			
					    LinearLayout fourlinesmenu_LinearLayout1=(LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1) ;
					    TextView menu_tv1 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv1);
					    
					    LinearLayout fourlinesmenu_LinearLayout2=(LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2) ;
					    TextView menu_tv2 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv2);
					    
					    LinearLayout fourlinesmenu_LinearLayout3=(LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3) ;
					    TextView menu_tv3 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv3);
					    
					    LinearLayout fourlinesmenu_LinearLayout4=(LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4) ;
					    TextView menu_tv4 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv4);
					                  
					 	// The favorite id comes from the pressed row's its_id view. It is final so
					 	// the menu listener can capture it.
					 	final String its_id=((TextView)arg1.findViewById(R.id.its_id)).getText().toString();
					    // Only the first of the four menu lines is used, as the delete entry; the
					    // other three are hidden.
					    fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
					    menu_tv1.setText("删除");
					    fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
						fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
						fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
						
						fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								 //快捷菜单一的操作；
								dialog.dismiss();
								 Del_thisone(its_id);
							}
						});
				 }
				// Returning true consumes the long press, so no ordinary item click follows it,
				// even on the header or footer.
				return true;
			}
		}); 
		 
		// Asynchronous: onCreate returns before any data arrives, and the Handler updates the
		// screen later.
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

	/**
	 * 程序第一次加载数据 
	 */
	private void FIRSTLOAD(){
		Do_LoadData(FIRSTLOAD);
	}
	/**
	 * 下拉刷新获取新数据
	 */
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	
	/**
	 * 上拉加载更多数据
	 */
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	
	/**
	 * Runs on a new thread because Android forbids network calls on the main thread. The result
	 * returns through handler, which was created on the main thread and so runs handleMessage
	 * there. Each call waits 700 ms first. Overlapping calls each post their own message, and the
	 * last one handled decides the display.
	 */
	private void Do_LoadData(final int what){
		 new Thread(new Runnable() {    
	            public void run() {    
	                try {                   
	                    Thread.sleep(700);   
	                } catch (InterruptedException e) {    
	                    e.printStackTrace();    
	                }     
	                // 通过message，需要handler来接收。                 
	                Message msg = handler.obtainMessage();    
	                msg.what = what;  
	                // getData also writes hminfo from this worker thread; the Handler reads those
	                // values after sendMessage.
	                msg.obj = getData(what);
	                handler.sendMessage(msg);  
	            }  
	 
	        }).start(); 
	}

	/**
	 * Sends uid as a form-encoded POST and reads the body only on HTTP 200. Any network error, or
	 * another status, leaves results as "". JSONObject("") then throws, so the method returns an
	 * empty list and sets res_str to "no".
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {  
		    ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();  

		 	 String results ="";
			 String target = "http://www.appserver.example/app/p4/btn4/p4_btn48/php/get_favortiteslist.php";	
			 System.out.println(target);		 	 
			 System.out.println("路径正确");		
		//设置要发送的信息
		     HttpPost httpRequest = new HttpPost(target);					 
		     List<NameValuePair> params = new ArrayList<NameValuePair>();
			 params.add(new BasicNameValuePair("uid", uid))	 ;
			 System.out.println("翻译传入参数");	
			 //发送HTTP请求
			
	     System.out.println("获取操作状态值");
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));			
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity(); 
			    InputStream inputStream = entity.getContent();
			    BufferedReader br  =  new BufferedReader( new InputStreamReader(inputStream, "utf-8")); 
				  	System.out.println("6");
					//请求成功时读取返回结果
					if (httpResponse.getStatusLine().getStatusCode() == 200)
				    {
					System.out.println("get message");
						while(true)
					    {
							// Lines are joined with no separator, so the line breaks in the body
							// are dropped before decoding.
							String line =br.readLine();
				            if( line == null) {
				            	// The whole body is URL-decoded once, after the last line is read.
				            	// URLDecoder also turns '+' into a space, so "a%20b+c" becomes "a
				            	// b c".
				            	results = URLDecoder.decode(results,"utf-8");
				            	System.out.println("番译返回取值结果 "+results);
				            	break;
				            	}
				            results = results + line;
					    }		    
				    }
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
			
		try{			
				
			// The body must be an object with "lists" and "infos" keys. getString returns the text
			// of either value, which is then parsed again as a JSONArray.
			JSONObject jsonObject =new JSONObject(results);				
			String list_response=jsonObject.getString("lists"); 
			String info_response=jsonObject.getString("infos"); 
			

		 	JSONArray listJsonArray =new JSONArray(list_response);	
		 	System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
	 		   for (int i = 0; i < listJsonArray.length(); i++) {	 			 
	    	      JSONObject myjObject = listJsonArray.getJSONObject(i);	    	
	    	      HashMap<String, Object> map = new HashMap<String, Object>();  	
	    	      
	    	      // Each row must have all three keys. A missing key throws and skips the rows
	    	      // after it, but rows already added are still returned.
	    	      map.put("its_title", myjObject.getString("its_title"));
	    	      map.put("its_url", myjObject.getString("its_url"));
	    	      map.put("its_id", myjObject.getString("its_id")); 
	    	
	    	      resultlist.add(map);    
	    	    }  	           
	          
	 		   
	 		   JSONArray infoJsonArray =new JSONArray(info_response);
	 		   // Only the first element of infos is read, supplying the title text and the res_str
	 		   // success flag.
	 		   JSONObject infoObject = infoJsonArray.getJSONObject(0);
	 		   hminfo.put("title_show", infoObject.getString("title_show"));
	 		   hminfo.put("res_str", infoObject.getString("res_str"));
			}
		
			catch(JSONException e){
			  e.printStackTrace();
			  // Every path through getData stores res_str, so the Handler's equals check on it
			  // always has a value. Here "no" selects the retry panel.
			  hminfo.put("res_str", "no");
			}

	  
		    return resultlist;  
		    }  

	    private Handler handler= new Handler() {  
		    	  @Override  
		    		 public void handleMessage(Message msg) {  
		    		 @SuppressWarnings("unchecked")
					ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;  
		    		 // The list view's header condition is only logged; it does not change what is
		    		 // loaded.
		    		 int GetHeadCondition = mListView.GetHeadCondition();
		    		 
		    		 Log.e("设定的头部条件=",GetHeadCondition+"");
		    		 switch (msg.what) { 
		    		 
		    		 // FIRSTLOAD and NEWREFRESH replace the contents, while MORELOAD appends. Each
		    		 // ends with stopRefresh to close the pull indicator and sets the footer to
		    		 // the row count.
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
		    		 default:  
		    			 break;  
		    			}				    			 		    		
		    		        // A successful load with zero rows still shows the content panel, but
		    		        // with the empty-favorites tip instead of the list.
		    		        if(listItem.size()==0){
		    		        	list_loading.setMovieResource(R.drawable.zz_sunface);
		    		        	listcontainer_LinearLayout.setVisibility(View.GONE);
		   		        	    tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		    		        	loading_tip.setText("你还没有收藏网页");
		    		        }else {
			    		        listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				   		        tipcontainer_LinearLayout.setVisibility(View.GONE);
							}
		    		        
		    		 		show_Title.setText(hminfo.get("title_show"));
		    		 		// Only the exact string "yes" counts as success. Any other value shows
		    		 		// the failure icon, and tapping the waiting panel retries.
		    		 		if(hminfo.get("res_str").equals("yes")){
		    		 			contain_Layout.setVisibility(View.VISIBLE); 
		    		 			waitting_Layout.setVisibility(View.GONE); 
		    		 		}else {	    		 			
		    		 			zz_loading.setMovieResource(R.drawable.zz_failure); 
		    		 			waitting_text.setText("获取数据失败,点击再次尝试");
		    		 			contain_Layout.setVisibility(View.GONE); 
		    		 			waitting_Layout.setVisibility(View.VISIBLE); 
		    		 		}
		    			} 
		    		};			
		    		
		public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();  
		/**
		 * Holds a reference to the activity's listItem, not a copy, so counts and rows follow
		 * every Handler update.
		 */
		public class ComonListViewAdapter  extends BaseAdapter { 
			private ArrayList<HashMap<String, Object>> listItem;  //自定义数据结构的数据集
			private Context context;  //上下文   
		    public ImageLoader imageLoader;
			DisplayImageOptions options;  
		   		    
			//构造函数
			public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {  
				this.listItem = listItem;
				this.context=context;
		        imageLoader = ImageLoader.getInstance();
			    imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
			    options = new DisplayImageOptions.Builder()  
				.showImageOnLoading(R.drawable.zz_waitting) //加载中显示的图片   
				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) //URI为空时显示的图片  
				.showImageOnFail(R.drawable.zzt_gridcommononfail) //加载失败时显示的图片   
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))//圆角图片
				.build();
			
			}
			
			@Override  
			public int getCount() {  
			// The count excludes the header and footer, which is why click positions are offset by
			// one.
			return  listItem.size();  
			}  
			@Override  
			public Object getItem(int arg0) {  
			// getItem and getItemId carry no data; the click handlers read title, URL and id from
			// the row views instead.
			return null;  
			}  
			@Override  
			public long getItemId(int arg0) {  
			return 0;  
			}  
	       @Override  
	        public View getView(int position, View convertView, ViewGroup parent) 
	       {  
	    	   
	    	   HashMap<String, Object> map = listItem.get(position);  	    	
	    	   // Every call inflates a fresh row. The its_url and its_id views hold the values
	    	   // that the click and long-click handlers read back.
	    	   View view =LayoutInflater.from(context).inflate(R.layout.p4_btn48favortiteslistitem, null);  
	    	
	    	 
	    	   ((TextView) view.findViewById(R.id.its_title)).setText(map.get("its_title").toString());  
	    	   ((TextView) view.findViewById(R.id.its_url)).setText(map.get("its_url").toString()); 
	    	   ((TextView) view.findViewById(R.id.its_id)).setText(map.get("its_id").toString()); 
		    	   
	    
				return view;  
			    }  
	       
		}  
		  /**
		   * Shared between getData on the worker thread and the Handler on the main thread. It
		   * holds title_show and res_str from the latest load.
		   */
		  private HashMap<String, String> hminfo = new HashMap<String, String>();
		  //删除一条收藏
		  private void Del_thisone(final String list_id){
			    System.out.println("要删除这个文件！"+list_id);
			  // Not cancelable with the back key; tapping the status text is the only manual way
			  // to close it.
			  processDialog = new AlertDialog.Builder(P4_btn48favortites.this).create();
		    		processDialog.setCancelable(false);
		    		processDialog.show();
		    		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		    		final GifView process_GIF=(GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		    		process_GIF.setMovieResource(R.drawable.zz_waitting); 
		    		final TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);	
		    		processtext_TV.setText("正在删除……");
					processtext_TV.setOnClickListener(new View.OnClickListener() {		  

						@Override
						public void onClick(View v) {							
							processDialog.dismiss();
						}
				    });		
					
					new Date(System.currentTimeMillis());	
					 // The favorite id is sent as the wid query parameter of a GET request.
					 String url="http://www.appserver.example/app/p4/btn4/p4_btn48/php/del_thisfavortite.php?wid="+list_id;
					 System.out.println(url);
					FinalHttp fh = new FinalHttp();
					fh.get(url, new AjaxCallBack<String>() {  
							
							@Override  
						   public void onStart() {  
						       System.out.println("开始匹配帐户密码……");  
						   }  
							@Override  
						   public void onSuccess(String t) {  
					        
						       // 这里的t就是返回的结果  
					    	  System.out.println("提交成功……"); 
					    	  System.out.println(t); 
					    	  System.out.println("1111");
					    	  JSONObject statusJson;	
					    	  String res_str="";
								try 
								{
						 			// The delete response must be a JSON array whose first object
						 			// carries res_str; anything unparseable goes to the
						 			// JSONException branch.
						 			JSONArray statusArray = new JSONArray(t);	 			   	 
						 			statusJson = statusArray.getJSONObject(0);		 	   
						 			res_str=statusJson.getString("res_str");
						 	     System.out.println("res_str:"+res_str);
							 		
								
									Log.e("Json ", statusJson.toString());									
									process_GIF.setMovieResource(R.drawable.zz_right);
									processtext_TV.setText("删除成功！");	
									FIRSTLOAD(); 
									// On "yes" the success message stays for 3000 ms before the
									// dialog is dismissed from a separate thread.
									if(res_str.equals("yes"))
									{ 
										FIRSTLOAD(); 
									
										new Thread(){
				    						public void run(){
				    							try {
				    							Thread.sleep(3000);
				    					        } catch (InterruptedException e) {
					    					   						e.printStackTrace();
				    					    	  }
				    							processDialog.dismiss();
				    						      }
				    					         }.start();   
									}
									else{								
										// Any res_str other than "yes" replaces the success text
										// with a failure message, and the dialog closes after 300
										// ms.
										process_GIF.setMovieResource(R.drawable.zz_failure);
										processtext_TV.setText("删除失败");
										new Thread(){
				    						public void run(){
				    							try {
				    							Thread.sleep(300);
				    					        } catch (InterruptedException e) {
					    					   						e.printStackTrace();
				    					    	  }
				    							processDialog.dismiss();
				    						      }
				    					         }.start();  
										}
								} catch (JSONException e) 
								{									
									// The response was not the expected array, so the delete is
									// reported as failed.
									process_GIF.setMovieResource(R.drawable.zz_failure);
									processtext_TV.setText("删除失败");
									new Thread(){
			    						public void run(){
			    							try {
			    							Thread.sleep(300);
			    					        } catch (InterruptedException e) {
				    					   						e.printStackTrace();
			    					    	  }
			    							processDialog.dismiss();
			    						      }
			    					         }.start();  
				                        }		    	
						   }  
						  
						   @Override  
						   public void onFailure(Throwable t, int errorNo, String strMsg) {  
						       // Called for network or HTTP errors; shows the same failure message
						       // and the same 300 ms close as the other failure paths.
						       process_GIF.setMovieResource(R.drawable.zz_failure);
								processtext_TV.setText("删除失败");
								new Thread(){
		    						public void run(){
		    							try {
		    							Thread.sleep(300);
		    					        } catch (InterruptedException e) {
			    					   						e.printStackTrace();
		    					    	  }
		    							processDialog.dismiss();
		    						      }
		    					         }.start(); 
						      }  
						   });    	
		  }
		
		  
		  @Override
		  protected void onActivityResult(int requestCode,
				int resultCode,Intent data){
			  super.onActivityResult(requestCode, resultCode, data);  
			   System.out.println("resultCode是："+resultCode);
															
			  // A result code of 0, such as returning from the browser by the back key, is treated
			  // as request 0. Any other request code with a nonzero result is ignored.
			  if(resultCode==0){  //resultCode为0时按requestCode为0处理
				  requestCode=0; 				  
			  }   
			  switch (requestCode) 
		        {   
		            case 0:  				  		            			            			                
		      	   	System.out.println("啥也不干");
		      	   // Every return handled here reloads the whole list from the server.
		      	   FIRSTLOAD(); 
		      	    break;
		        }   
				   	  
		  }	   	  	
   
}
