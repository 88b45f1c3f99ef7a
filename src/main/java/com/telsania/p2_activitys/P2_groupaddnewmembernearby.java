/*
 * Shows a list of users returned by a web service for the current uid and lets the user open one
 * to add them to group gid. Every load goes through Do_LoadData: a worker thread calls getData,
 * which posts the uid, parses the JSON into row maps and fills the shared hminfo map. The result
 * is then posted to handler on the main thread. handleMessage replaces or appends listItem
 * depending on the load mode. It then switches between the waiting screen, the empty tip and the
 * list, using the row count and hminfo's res_str flag.
 */
package com.telsania.p2_activitys;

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
 * Registered as the list view's listener in onCreate, so pulling the header calls onRefresh on
 * this instance.
 */
public class P2_groupaddnewmembernearby extends Activity implements Common_zztautoListView.IXListViewListener {
    private List<ScanResult> list;
    GlobalData gdata;
    private Common_zztautoListView mListView;
    private ComonListViewAdapter adapter;
    /**
     * These codes travel in Message.what from Do_LoadData to handleMessage: the first two clear
     * listItem before adding, and MORELOAD appends.
     */
    static final int FIRSTLOAD = 1;
    static final int NEWREFRESH = 2; 
    static final int MORELOAD = 3;
    private GifView zz_loading; 
    private GifView list_loading;
    private TextView waitting_text;
    private TextView loading_tip; 
    private LinearLayout contain_Layout;
    private LinearLayout waitting_Layout;
    LinearLayout listcontainer_LinearLayout;
    LinearLayout tipcontainer_LinearLayout;
    private TextView addnew_Btn;
	private AlertDialog processDialog = null;
	AlertDialog dialog=null;
	private final int ONLY_RETURN = 0;
    private AlertDialog showDialog=null;
    /**
     * The adapter holds this same list object, so rows change only when handleMessage edits it on
     * the main thread and calls notifyDataSetChanged.
     */
    public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	String my_uid="0";
	String gid="0";
    /**
     * Written by getData on the worker thread and read by handleMessage after the message arrives;
     * keys are title_show and res_str, plus editright on parse failure.
     */
    private HashMap<String, String> hminfo= new HashMap<String, String>();
    private Button return_backBtn;
    private TextView show_Title;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.telsania.R.layout.p2_groupaddnewmembernearby);
		// The starting Intent must carry extras with "gid"; the value is passed on to the detail
		// screen for each tapped row.
		gid=this.getIntent().getExtras().getString("gid");
		gdata=((GlobalData)getApplicationContext());
		my_uid=gdata.getuid()+"";		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
 
				finish();
			}
		});
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(com.telsania.R.id.this_listview);
		mListView.ShowMode=2;

		zz_loading=(GifView)findViewById(com.telsania.R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(com.telsania.R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(com.telsania.R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(com.telsania.R.id.waitting_text);
		zz_loading.setMovieResource(com.telsania.R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The whole content stays hidden behind the waiting layout until a response arrives with
		// res_str equal to "yes".
		contain_Layout.setVisibility(LinearLayout.GONE);
		waitting_Layout.setVisibility(LinearLayout.VISIBLE);
		
		// After a failure this layout shows the failure text, so tapping it resets the animation
		// and text and retries the first load.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(com.telsania.R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});		
		show_Title=(TextView)findViewById(com.telsania.R.id.show_Title);
		// Tapping the title forces a full reload and hides the content again while it runs.
		show_Title.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {  
				zz_loading.setMovieResource(com.telsania.R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(LinearLayout.GONE);
				waitting_Layout.setVisibility(LinearLayout.VISIBLE);
				FIRSTLOAD();
			}
		});

		
	    listcontainer_LinearLayout=(LinearLayout)findViewById(com.telsania.R.id.listcontainer_LinearLayout);
	    tipcontainer_LinearLayout=(LinearLayout)findViewById(com.telsania.R.id.tipcontainer_LinearLayout);
	    loading_tip=(TextView)findViewById(com.telsania.R.id.loading_tip);
	    loading_tip.setText("正在获取数据……");
	    list_loading=(GifView)findViewById(com.telsania.R.id.list_loading);
	    list_loading.setMovieResource(com.telsania.R.drawable.zz_waitting);
		// Inside the content area, the tip container stays visible until handleMessage finds at
		// least one row.
		listcontainer_LinearLayout.setVisibility(LinearLayout.GONE);
		tipcontainer_LinearLayout.setVisibility(LinearLayout.VISIBLE);	
	    
	    tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(com.telsania.R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
	    
		// The adapter gets the same listItem reference that handleMessage fills.
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);
		
		
		// Each key is paired with the label at the same index; LinkedHashMap keeps them in array
		// order for the list view header. The chosen condition is only logged in handleMessage,
		// and getData does not send it.
		String headerCondition [] = {"1","2","3","100","200","300", "400", "500","600"};
		String headerConditionShow [] = {"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围", "400米范围", "500米范围","600米范围"};
		int i;
		LinkedHashMap<String, String>inputheadlist = new LinkedHashMap<String, String>();
	    for(i=0;i<headerCondition.length;i++ ){
	    	inputheadlist.put(headerCondition[i], headerConditionShow[i]);
	    }
	    
	    
	    
		// Footer labels are keyed by record count in the same index-paired way.
		String footerCondition [] = {"10", "20", "30", "40"};
		String footerConditionShow [] = {"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
	    LinkedHashMap<String, String>inputfootlist = new LinkedHashMap<String, String>();
	    for(i=0;i<footerCondition.length;i++ ){
	    	inputfootlist.put(footerCondition[i], footerConditionShow[i]);
	    }
						
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the header and footer rows are not list entries
				if(arg2==0||arg2==listItem.size()+1) return;
				
				// The id, type and full picture URL are read back from the row's TextViews, which
				// getView filled. Position 1 maps to the first row because position 0 is the
				// header; with 3 rows, positions 1 to 3 are rows and 4 is the footer.
				String list_id=((TextView)arg1.findViewById(com.telsania.R.id.list_id)).getText().toString();
				String list_type=((TextView)arg1.findViewById(com.telsania.R.id.list_type)).getText().toString();
				String picurl=((TextView)arg1.findViewById(com.telsania.R.id.picURL)).getText().toString();
		        Intent intent = new Intent();
		        
		        //添加要传递的参数数据内容
		        intent.putExtra("his_uid", list_id);
		        intent.putExtra("picurl", picurl);
		        intent.putExtra("gid", gid);
	 
		        intent.setClass(P2_groupaddnewmembernearby.this, P2_groupaddnewmembertargetdetail.class);
		     	startActivity(intent);
				}
			
		});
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
    	Do_LoadData(FIRSTLOAD);
	}
    private void NEWREFRESH(){
    	Do_LoadData(NEWREFRESH);
    }
	private void MORELOAD(){
		Do_LoadData(MORELOAD);
	}		
	/**
	 * Each call starts its own thread, which waits 700 ms and then does the network work off the
	 * main thread. If several taps overlap, their messages are handled one by one in arrival
	 * order, and the last one decides what is shown.
	 */
	private void Do_LoadData(final int what){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}			
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData also writes hminfo here, before sendMessage, so the handler sees those
				// values when it handles this message.
				msg.obj = P2_groupaddnewmembernearby.this.getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}
	

	
	/**
	 * Created in a field initializer on the main thread, so it binds to the main Looper and
	 * handleMessage may touch views.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>)msg.obj;
			int GetHeadCondition= mListView.GetHeadCondition();
			Log.e("设定的头部条件=",GetHeadCondition+"");	
			switch(msg.what){
			case FIRSTLOAD:
				listItem.clear(); 
				System.out.println("成功回调函数");
				listItem.addAll(result);
				// The footer text shows the total row count after this load.
				mListView.setFooter_infos("已经显示"+listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				// Called for every mode so the pull header returns to its idle state.
				mListView.stopRefresh();
				
				break;
			case NEWREFRESH:
				listItem.clear(); 
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size() + "条记录");
				adapter.notifyDataSetChanged(); 
				mListView.stopRefresh();			
				break;	
			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size() + "条记录");
				adapter.notifyDataSetChanged();    
				mListView.stopRefresh();
				break;	
			}
			
			// An empty result swaps in the empty-state image and text instead of the list.
			if(listItem.size()==0){
				list_loading.setMovieResource(com.telsania.R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(LinearLayout.GONE);
				tipcontainer_LinearLayout.setVisibility(LinearLayout.VISIBLE);
				loading_tip.setText("没有关注的标记数据");
			}else{
		    	listcontainer_LinearLayout.setVisibility(LinearLayout.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(LinearLayout.GONE);							
			}
        	show_Title.setText(hminfo.get("title_show"));	
        	// A network error or a non-200 status leaves results empty. JSON parsing then fails,
        	// the catch sets res_str to "no", and this branch shows the retry screen.
        	if(hminfo.get("res_str").equals("yes")) {
				contain_Layout.setVisibility(LinearLayout.VISIBLE);
				waitting_Layout.setVisibility(LinearLayout.GONE);
			}else{
				zz_loading.setMovieResource(com.telsania.R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(LinearLayout.GONE);
				waitting_Layout.setVisibility(LinearLayout.VISIBLE);
			}

		}
	};		
	/**
	 * Posts my_uid as a form field, reads the whole body as UTF-8 and URL-decodes it, then parses
	 * it. The rows are returned, and the title and success flag go into hminfo.
	 */
	public ArrayList<HashMap<String, Object>> getData(final int what) {      	
		ArrayList<HashMap<String, Object>>resultlist = new ArrayList<HashMap<String, Object>>();
		String results ="";
		String  target="http://www.service.example/site/p2/groups/php/get_nearbyslist.php";
		System.out.println(target);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("my_uid",my_uid));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity(); 
            InputStream inputStream = entity.getContent(); 
            BufferedReader br= new BufferedReader(new InputStreamReader(inputStream,"utf-8"));            
            System.out.println("6"); 
			// On any other status the body is not read, so results stays empty and parsing below
			// fails.
			if(httpResponse.getStatusLine().getStatusCode() == 200){//200是连接成功
				System.out.println("get message");
				String line = null;
				while((line = br.readLine())!=null){
					results +=line;
				}
				// The whole body is decoded before JSON parsing: "%xx" sequences become characters
				// and "+" becomes a space.
				results=URLDecoder.decode(results,"utf-8"); 			
				System.out.println("番译返回取值结果 "+results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		//数据信息解析
		try {
			JSONObject jsonObject = new JSONObject(results); 
			// Both values are read with getString and parsed again, so each may be either a JSON
			// array or a string holding one.
			String list_response = jsonObject.getString("lists");	
			String info_response = jsonObject.getString("infos");	
			HashMap<String, Object> map;
			JSONObject myjObject;		
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			// Each entry must have all seven keys. A missing key throws and stops the loop, but
			// rows added so far are still returned. For example, with 5 entries where the third
			// lacks list_desc, 2 rows come back and res_str becomes "no".
			for (int i=0;i<listJsonArray.length();i++){				 
				myjObject = listJsonArray.getJSONObject(i);	
				map = new HashMap<String, Object>();
				map.put("list_name", myjObject.getString("list_name"));
				map.put("list_desc", myjObject.getString("list_desc"));
				map.put("list_headicon", myjObject.getString("list_headicon"));
				map.put("list_statestr", myjObject.getString("list_statestr"));
				map.put("list_state", myjObject.getString("list_state"));
				map.put("list_type", myjObject.getString("list_type"));
				map.put("list_id", myjObject.getString("list_id") );			
				resultlist.add(map);
			} 
			
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first infos entry is used.
			myjObject = infoJsonArray.getJSONObject(0);	
	    	hminfo.put("title_show", myjObject.getString("title_show"));
	    	hminfo.put("res_str", myjObject.getString("res_str"));
		}catch (JSONException e) {
			e.printStackTrace();
			// Marking the result as failed makes handleMessage show the retry screen.
			hminfo.put("res_str", "no");
			hminfo.put("editright", "no");
		}
			
		return resultlist;
	}	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   System.out.println("resultCode是："+resultCode);
	   // A result code of 0 forces case 0 whatever the request code was, so the list reloads. With
	   // any other result code the request code is kept, and only request code 0 reloads.
	   requestCode=resultCode==0?0:requestCode;
	   switch(requestCode){
	   case 0:
		   System.out.println("啥也不干");
		   FIRSTLOAD();
		   break;
	   }
	}
	
	public class ComonListViewAdapter extends BaseAdapter{
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context; 
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		/**
		 * Display options show the waiting image while loading and the default head icon for an
		 * empty or failed URL. Images are cached in memory and on disk, with corners rounded to
		 * radius 20.
		 */
		public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
			super();
			this.listItem = listItem;
			this.context = context;
		       imageLoader = ImageLoader.getInstance();
			   imageLoader.init(ImageLoaderConfiguration.createDefault(context)); 
		      options = new DisplayImageOptions.Builder()
					.showImageOnLoading(com.telsania.R.drawable.zz_waitting)
					.showImageForEmptyUri(com.telsania.R.drawable.common_headicon)
					.showImageOnFail(com.telsania.R.drawable.common_headicon)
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
			HashMap<String, Object>map=listItem.get(position);
			// The hidden id, type and picURL views are filled here so the item click listener can
			// read them back from the row.
			convertView = LayoutInflater.from(context).inflate(com.telsania.R.layout.p2_groupaddnewmembernearbylistitem, null);
			((TextView)convertView.findViewById(com.telsania.R.id.list_id)).setText(map.get("list_id").toString());			
			((TextView)convertView.findViewById(com.telsania.R.id.list_name)).setText(map.get("list_name").toString());
			((TextView)convertView.findViewById(com.telsania.R.id.list_desc)).setText(map.get("list_desc").toString());
			((TextView)convertView.findViewById(com.telsania.R.id.list_statestr)).setText(map.get("list_statestr").toString());
			((TextView)convertView.findViewById(com.telsania.R.id.list_state)).setText(map.get("list_state").toString());
			((TextView)convertView.findViewById(com.telsania.R.id.list_type)).setText(map.get("list_type").toString());
			// list_headicon holds a relative path that is appended to the site base to form the
			// full image URL.
			String picURL ="http://www.service.example/site/"+map.get("list_headicon").toString();
			((TextView)convertView.findViewById(com.telsania.R.id.picURL)).setText(picURL);
			ImageView show_pic=(ImageView) convertView.findViewById(com.telsania.R.id.list_headicon);
			imageLoader.displayImage(picURL,show_pic, options);
			return convertView;
		}	
	} 	
}
