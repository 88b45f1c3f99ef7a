/*
 * Shows the member list of one call-help record, identified by the "chid" extra in the launching
 * Intent, and fetched from the server for the current user. onCreate wires the views and the
 * list's pull conditions, then calls FIRSTLOAD. Do_LoadData runs getData on a worker thread, which
 * posts chid and my_uid, turns the "lists" JSON into row maps, and stores the "infos" title and
 * status in hminfo. The result is passed through handler to the main thread, which replaces or
 * appends listItem, refreshes the adapter, and switches between the waiting, failure, empty and
 * content panels. Pull-down refresh and returning from another screen reload the same data.
 */
package com.telsania.p3_activitys;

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
import com.telsania.common_activitys.Common_mapshowposition;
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

public class P3_mycallhelpmemberlistshowdetail extends Activity implements Common_zztautoListView.IXListViewListener{

	private ComonListViewAdapter adapter; 	    
	/**
	 * Backing rows for the list; the adapter holds this same list, so changes made here show up
	 * after notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private Common_zztautoListView mListView;
	
	/**
	 * These three codes travel as Message.what and decide in handleMessage whether rows are
	 * replaced or appended.
	 */
	static final int FIRSTLOAD = 1;//第一次加载
	static final int NEWREFRESH = 2;//刷新
	static final int MORELOAD = 3;//加载更多数据
	private TextView addnew_Btn;
	private GifView list_loading;
	private TextView loading_tip;
	
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView  zz_loading;
	private TextView waitting_text;
	private Button return_backBtn;
	private TextView show_Title; 
	private AlertDialog processDialog = null;   
	AlertDialog dialog = null;  
    private final int ONLY_RETURN = 0;
    private List<ScanResult> list;
    GlobalData gdata;
	String my_uid;

	
    LinearLayout showposition_LinearLayout; 
    
    TextView     target_remarkname;
    TextView     target_mobile;
    ImageView    target_headicon;
    
    String  its_lng;
    String  its_lat;  
    
	LinearLayout  listcontainer_LinearLayout;
	LinearLayout  tipcontainer_LinearLayout;
	TextView      addnewmonitor_Btn;
	TextView      callhelp_address;
	String        gid;
	TextView      callhelp_num;
	TextView      callhelp_addtime;
	TextView      callhelp_lasttime;
    
	String        chid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_mycallhelpmemberlistshowdetail);
		gdata = (GlobalData)getApplicationContext();  
		// Appending "" turns the numeric uid into the text sent as the my_uid form parameter.
		my_uid  = gdata.getuid()+"";
		chid = getIntent().getStringExtra("chid");
		
		return_backBtn =(Button) this.findViewById(R.id.return_backBtn);
	 	return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				P3_mycallhelpmemberlistshowdetail.this.finish();	
			}		 			
	 	});
	 	
	 	showposition_LinearLayout = (LinearLayout)this.findViewById(R.id.showposition_LinearLayout); 

	 	showposition_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String its_type="callhelp";
				String its_id="1";
				Intent intent = new Intent();

	            intent.setClass(P3_mycallhelpmemberlistshowdetail.this, Common_mapshowposition.class); 			       		
	            Bundle bundle = new Bundle();
	            System.out.println("经度："+its_lng+"纬度："+its_lat);
	            // The map opens only when longitude is non-null, non-empty, not the text "null"
	            // and not "0.000000", and latitude passes the same checks except the zero test;
	            // otherwise the tap does nothing.
	            if(its_lng!=null&&!its_lng.isEmpty()&&!its_lng.equals("null")&&!its_lng.equals("0.000000"))
	            {
		            if(its_lat!=null&&!its_lat.isEmpty()&&!its_lat.equals("null"))
		            {
			   	        bundle.putString("its_lng",its_lng); 
			   	        bundle.putString("its_lat",its_lat);
			   	        bundle.putString("its_type",its_type);
			   	        bundle.putString("its_id",its_id);
			   	        intent.putExtras(bundle);
	  		       		startActivity(intent);	            			            			            			            			            			            	
		            }
	            }			       		
				
			}
	 	});	
	 	
	 	
		System.out.println("进到翻译结果页面2……");
	 	mListView = (Common_zztautoListView)this.findViewById(R.id.this_listview);
	    mListView.ShowMode=2;
	 	zz_loading = (GifView)this.findViewById(R.id.zz_loading);
	 	contain_Layout  = (LinearLayout)this.findViewById(R.id.contain_Layout);
	 	waitting_Layout = (LinearLayout)this.findViewById(R.id.waitting_Layout);
	 	waitting_text =   (TextView)this.findViewById(R.id.waitting_text);
	 	zz_loading.setMovieResource(R.drawable.zz_waitting);
	 	waitting_text.setText("正在获取数据......");
	 	// The whole content stays hidden behind the waiting panel until the first response decides
	 	// between content and failure.
	 	contain_Layout.setVisibility(View.GONE);
	 	waitting_Layout.setVisibility(View.VISIBLE);  
	 	// After a failed load this panel shows the failure text, so a tap resets the waiting
	 	// animation and text and loads again.
	 	waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
	   			FIRSTLOAD(); 
			}
		});
	 	
	 	
	 	
	 	show_Title =(TextView) this.findViewById(R.id.show_Title);
        // Tapping the title hides the content and reloads from scratch, as on first entry.
        show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
	    		contain_Layout.setVisibility(View.GONE);
	    		waitting_Layout.setVisibility(View.VISIBLE);	    		
	   			FIRSTLOAD(); 
			}
		});
	 	
        
        listcontainer_LinearLayout = (LinearLayout) this.findViewById(R.id.listcontainer_LinearLayout);
        tipcontainer_LinearLayout =  (LinearLayout) this.findViewById(R.id.tipcontainer_LinearLayout);
        loading_tip=(TextView)this.findViewById(R.id.loading_tip);
        loading_tip.setText("正在获取翻译数据……");
        list_loading = (GifView)this.findViewById(R.id.list_loading);
        list_loading.setMovieResource(R.drawable.zz_waitting); 
	 	
	 	// The list stays hidden behind the tip panel until a response shows whether there are any
	 	// rows.
	 	listcontainer_LinearLayout.setVisibility(View.GONE);
	 	tipcontainer_LinearLayout.setVisibility(View.VISIBLE);  
	 	
        tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
	 			loading_tip.setText("正在获取翻译数据……");
	 			list_loading.setMovieResource(R.drawable.zz_waitting);	
	   			FIRSTLOAD();
			}		
		});
	 	
     	// The adapter gets the listItem reference itself, not a copy, which is why handler only
     	// edits listItem.
     	adapter = new ComonListViewAdapter(P3_mycallhelpmemberlistshowdetail.this,listItem);
     	mListView.setAdapter(adapter);  
     	
     	 
     	//refreshCondition 设置滑动到底部和顶部可以继续加载的条件中文描述,
     	//可以根据需求设置不同的语句以便有不同的效果
     	final String[] headerCondition = {"1","2","3","100","200","300","400","500","600"};	     	
     	final String[] headerConditionShow = {"往下拉……", "使劲拉……", "再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
     	// LinkedHashMap keeps insertion order, so the conditions reach the list view in array
     	// order; key i is paired with label i, and a label array shorter than its key array would
     	// throw ArrayIndexOutOfBoundsException.
     	LinkedHashMap<String,String>  inputheadlist = new LinkedHashMap<String, String>();
     	for(int i=0;i<headerCondition.length;i++)
     	{
     		inputheadlist.put(headerCondition[i],headerConditionShow[i]);
     	}
     	
     	final String[] footerCondition = {"10", "20", "30","40"};	     	
     	final String[] footerConditionShow = {"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"}; 
     	LinkedHashMap<String,String>  inputfootlist = new LinkedHashMap<String, String>();
     	for(int i=0;i<footerCondition.length;i++)
     	{
     		inputfootlist.put(footerCondition[i],footerConditionShow[i]);
     	}	    
     	
		mListView.setRefreshCondition(inputheadlist);//设置滑动到底部和顶部可以继续加载的条件中文描述
		mListView.setLoadCondition(inputfootlist);//设置滑动到底部和顶部可以继续加载的条件中文描述
	    // The list view calls back into this activity's onRefresh and onLoadMore.
	    mListView.setXListViewListener(this);  //加载更多数据，以及下拉刷新操作
	 	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
										long arg3) {  
					if(arg2!=0)
					{
						listItem.size();
					}	
				}
			});	
     	
     	target_remarkname = (TextView) this.findViewById(R.id.target_remarkname); 
     	target_mobile = (TextView) this.findViewById(R.id.target_mobile); 
     	callhelp_address = (TextView) this.findViewById(R.id.callhelp_address); 
     	callhelp_num = (TextView) this.findViewById(R.id.callhelp_num); 
     	callhelp_addtime = (TextView) this.findViewById(R.id.callhelp_addtime); 
     	callhelp_lasttime = (TextView) this.findViewById(R.id.callhelp_lasttime); 
     	target_headicon = (ImageView)this.findViewById(R.id.target_headicon); 
	 	
     	
     	// Starts the first load; the waiting panel set up above stays up until handler receives
     	// the result.
     	FIRSTLOAD();
     	
		System.out.println("进到翻译结果页面4……");
	 	 
	}
	 
	/**
	 * Builds one row per entry of listItem, reading the keys getData puts into each map:
	 * list_title, list_desc, chmid, list_icon and list_state.
	 */
	public  class  ComonListViewAdapter extends BaseAdapter{
		private ArrayList<HashMap<String, Object>> listItem;
        private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> lstItems)
		{ 
	         this.listItem = lstItems;
	         this.context = context;
			 imageLoader=ImageLoader.getInstance();
			 imageLoader.init(ImageLoaderConfiguration.createDefault(context)); 
		     // Shows the waiting image while loading and the default head icon for an empty or
		     // failed address, caches in memory and on disk, applies EXIF rotation and draws
		     // rounded corners with radius 20.
		     options = new DisplayImageOptions.Builder()
			     			.showImageOnLoading(R.drawable.zz_waitting) 		//设置图片在下载期间显示的图片
			     			.showImageForEmptyUri(R.drawable.common_headicon)//设置图片Uri为空或是错误的时候显示的图片
			     			.showImageOnFail(R.drawable.common_headicon)  		//设置图片加载/解码过程中错误时候显示的图片
			     			.cacheInMemory(true)//设置下载的图片是否缓存在内存中
			     			.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
			     			.considerExifParams(true)  				//是否考虑JPEG图像EXIF参数（旋转，翻转）
			     			.displayer(new RoundedBitmapDisplayer(20))//设置成圆角图片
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
		public View getView(final int position, View convertView, ViewGroup parent) {   
			
			final HashMap<String, Object> map = listItem.get(position); 
		    // A new row view is inflated on every call and convertView is not reused.
		    View view = LayoutInflater.from(this.context).inflate(R.layout.p3_mycallhelpmemberlistshowdetaillistitem, null);
		    
			TextView list_title = (TextView) view.findViewById(R.id.list_title);
			// toString on a missing key would throw NullPointerException; every map built by
			// getData has all five keys.
			list_title.setText(map.get("list_title").toString());
			
			TextView list_desc = (TextView) view.findViewById(R.id.list_desc);
			list_desc.setText(map.get("list_desc").toString());
			
			TextView chmid = (TextView) view.findViewById(R.id.chmid);
			chmid.setText(map.get("chmid").toString());
			
			// The relative icon path from the server is appended to the fixed base address, and
			// the full address is also written into a hidden-purpose TextView in the row.
			String picURL="http://www.server.example/zzt/" + map.get("list_icon").toString();
			TextView picURLtext = (TextView) view.findViewById(R.id.picURL);
			picURLtext.setText(picURL);
			
			
			ImageView show_pic = (ImageView)view.findViewById(R.id.list_headicon);
			
	        imageLoader.displayImage(picURL,show_pic,options);

			ImageView list_stateicon = (ImageView)view.findViewById(R.id.list_stateicon);
			// Only the exact text "yes" gets the yes icon; any other state, including an empty
			// one, gets the no icon.
			if(map.get("list_state").toString().equals("yes"))
			{
				list_stateicon.setImageDrawable(P3_mycallhelpmemberlistshowdetail.this.getResources().getDrawable(R.drawable.autograph_yes));
			}
			else
			{
				list_stateicon.setImageDrawable(P3_mycallhelpmemberlistshowdetail.this.getResources().getDrawable(R.drawable.autograph_no));
			}
			
			return view;
		}	
	}

	  
	/**
	 * Pull-down refresh reloads the full list and replaces the current rows.
	 */
	public void onRefresh() { 
		 
		 NEWREFRESH();
	}
 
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
     * Network work must stay off the main thread, so getData runs on a new thread after a 700 ms
     * pause, and its rows are sent to handler. An interrupt only prints the trace and the load
     * still goes on. Repeated taps start separate threads, and each one posts its own message.
     */
    private void Do_LoadData(final int what){
		new Thread(new Runnable(){
			public void run(){ 
				try { 
					Thread.sleep(700);//线程延时操作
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
    
    //通过Handler更新UI
	private HashMap<String, String>hminfo = new HashMap<String, String>();
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler=new Handler(){
		 
		@Override
		public void handleMessage(Message msg) {			
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>)msg.obj;
			
			
		    // The head condition is only logged here and does not change what is loaded.
		    int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition+"");	
			
			// MORELOAD appends the new rows to the current ones, while FIRSTLOAD and NEWREFRESH
			// clear first; every case updates the footer count and stops the refresh indicator.
			switch(msg.what){
			//加载更多的效果
			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");  
				adapter.notifyDataSetChanged();	
				mListView.stopRefresh();
				break;
			//第一次加载的效果
			case FIRSTLOAD:  				      
				listItem.clear();//清空原始数据
			    System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");  
				adapter.notifyDataSetChanged();	
				mListView.stopRefresh();	
				
				break;
			//刷新效果
			case NEWREFRESH:  
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");  

				adapter.notifyDataSetChanged();	
				mListView.stopRefresh();
				break; 
		} 
		
		
		// An empty result shows the "no data" tip in place of the list, and tapping that tip
		// triggers another full load.
		if(listItem.size()==0)
		{
			list_loading.setMovieResource(R.drawable.zz_sunface);	
			listcontainer_LinearLayout.setVisibility(View.GONE);
			tipcontainer_LinearLayout.setVisibility(View.VISIBLE); 
			loading_tip.setText("暂时没有相关数据");
	 	}
		else
		{
			listcontainer_LinearLayout.setVisibility(View.VISIBLE);
			tipcontainer_LinearLayout.setVisibility(View.GONE);

		}
		
		// A failed parse does not overwrite title_show, so the title keeps the value from the
		// previous successful load.
		show_Title.setText(hminfo.get("title_show"));		
		// getData sets res_str on every normal return, to the server's value or to "no" after a
		// parse error. Only "yes" shows the content; anything else shows the failure panel,
		// whatever rows were received.
		if(hminfo.get("res_str").equals("yes"))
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
		}
		
		}
		
	};
 	
	/*
	 * 从服务器获取列表记录
	 */ 
	public ArrayList<HashMap<String, Object>>	getData(int what) {
		// Stays empty unless list parsing succeeds at least in part; it is returned even when the
		// request fails.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
	    JSONArray listJsonArray;
	    String results = "";
		
		String target = "http://www.server.example/zzt/p3/mycallhelps/php/get_callhelpshowresultlist.php";
		
		System.out.println(target);
		// Send data
		HttpPost httpRequest = new HttpPost(target);
		// 声明存放参数的ArrayList集合
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 添加参数
		params.add(new BasicNameValuePair("chid",chid));
		// Both values are sent as a form-encoded POST body.
		params.add(new BasicNameValuePair("my_uid",my_uid));

		
		// Any network error is printed and leaves results as "", which makes the JSON parse below
		// fail and marks the load as failed.
		try {
			// 发出HTTP request
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			// 取得HTTP response
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
 
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			String line = null;

			System.out.println("6");
			// Read response until the end
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				System.out.println("get message");
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// decode the URL-encoded result
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);  
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		/*
		 * In here we convert the JSON String into ArrayList<HashMap>.
		 */

		try 
		{

			// The response must be an object with "lists" and "infos"; each is read as text and
			// parsed again as a JSON array.
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			
			String info_response = jsonObject.getString("infos");
			listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {

				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				
				// Server field names are mapped to the keys the adapter reads, for example
				// list_name becomes list_title and list_headicon becomes list_icon.
				map.put("list_title", myjObject.getString("list_name"));
				map.put("list_desc",  myjObject.getString("list_desc"));
				map.put("list_state", myjObject.getString("list_state"));	
				map.put("list_icon",  myjObject.getString("list_headicon"));
				map.put("chmid",      myjObject.getString("chmid"));
				resultlist.add(map);
			}
			
			// Only the first element of infos is used; an empty infos array throws and is handled
			// as a failure.
			JSONArray infoJsonArray = new JSONArray(info_response);
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show",infoObject.getString("title_show"));
			hminfo.put("res_str",infoObject.getString("res_str"));
			
		} catch (JSONException e) 
		{
			// Rows parsed before the error are still returned. If the third item lacks chmid, two
			// rows come back with res_str "no", so handler shows the failure panel.
			e.printStackTrace();	
			hminfo.put("res_str","no");
		}
		
		
		 
		return resultlist;
	}
	
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    	super.onActivityResult(requestCode, resultCode, data);   
	    	System.out.println("resultCode是："+resultCode);
	    	// A result code of 0 (RESULT_CANCELED) is handled like request code 0, so any
	    	// cancelled return, or any return for request 0, reloads the list.
	    	if (resultCode == 0) {   
	    		requestCode =0; 
	    	} 
	    	switch (requestCode) {    
	    	case 0:
	    		System.out.println("啥也不干");
	    		FIRSTLOAD();
	    		
	    		break;   
	    	default:   
	    		break;   
	    	
	    	}  
	    }
		 
 

}
