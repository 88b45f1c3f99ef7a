/*
 * Shows the current user's list of records, fetched from the server by user id, with
 * pull-to-refresh and a tap-to-retry screen when loading fails. FIRSTLOAD, NEWREFRESH and MORELOAD
 * all go through Do_LoadData, which runs getData on a new thread and posts the parsed rows to the
 * handler with the load type as msg.what. The handler, on the UI thread, updates listItem, which
 * the adapter shares by reference, and reads hminfo, which getData fills with the title and a
 * yes/no result flag. Tapping a row opens the detail screen with that row's chid, and coming back
 * with result code 0 reloads the list.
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

public class P3_mycallhelptomelist  extends Activity implements Common_zztautoListView.IXListViewListener{
	/**
	 * Load types carried as Message.what from Do_LoadData to the handler: FIRSTLOAD and NEWREFRESH
	 * replace listItem, MORELOAD appends to it.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	private GifView zz_loading;
	private Button return_backBtn;
	private LinearLayout contain_Layout,waitting_Layout;
	private TextView waitting_text,show_Title;
	private TextView loading_tip;
	private GifView list_loading;
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	private TextView addnew_Btn;
	TextView addnewmonitor_Btn;
	private List<ScanResult> list;
	GlobalData gdata;
	private AlertDialog processDialog = null;
	 AlertDialog dialog = null;
	private final int ONLY_RETURN = 0;
	/**
	 * The same list object is handed to the adapter in onCreate, so changes made here appear after
	 * notifyDataSetChanged; only the handler writes to it, on the UI thread.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * my_uid is the only form field sent by getData and is taken from GlobalData in onCreate.
	 */
	String my_uid="0",gid="0";
	private Handler handler;
	/**
	 * Written by getData on the worker thread and read by the handler after the message arrives;
	 * res_str decides between the list and the failure screen, title_show fills the title.
	 */
	private HashMap<String ,String > hminfo=new HashMap<String ,String >();
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p3_mycallhelptomelist);		
		// The cast requires the application object to be a GlobalData, otherwise it throws
		// ClassCastException here.
		gdata=(GlobalData)this.getApplicationContext();
		my_uid=gdata.getuid()+"";
	   
		return_backBtn=(Button) this.findViewById(R.id.return_backBtn);
		 
		return_backBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				 
			 
				finish();
			}
		});
		
				
		handler=new Handler(){
				@SuppressWarnings("unchecked")
				@Override
				public void handleMessage(Message msg) {
					
					// Always the ArrayList built by getData, which is empty when the request or
					// the parsing failed.
					ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>)msg.obj;
					
					// The header condition is only logged; the load path does not depend on it.
					int  GetHeadCondition = mListView.GetHeadCondition();
					Log.e("设定的头部条件=", GetHeadCondition+"");
					switch (msg.what) {
					 
					case FIRSTLOAD:
						listItem.clear();
						System.out.println("成功回调函数");
						listItem.addAll(result);
						mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
						adapter.notifyDataSetChanged();
						mListView.stopRefresh();
						break;
					case NEWREFRESH:
						listItem.clear();
						System.out.println("成功回调函数");
						listItem.addAll(result);
						mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
						adapter.notifyDataSetChanged();
						mListView.stopRefresh();
						break;
					case MORELOAD:
						System.out.println("成功回调函数");
						
						// Appends without clearing, so the footer count grows, e.g. 10 existing
						// rows plus 5 fetched shows 15.
						listItem.addAll(result);
						mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
						adapter.notifyDataSetChanged();
						mListView.stopRefresh();
						break;
					default:
						break;
					}
					
					// Runs for every load type: with no rows the tip panel with the sun face and a
					// no-data message replaces the list.
					if (listItem.size() == 0) {
						list_loading.setMovieResource(R.drawable.zz_sunface);
						listcontainer_LinearLayout.setVisibility(View.GONE);
						tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
						loading_tip.setText("暂时没有相关数据");
					} else {
						listcontainer_LinearLayout.setVisibility(View.VISIBLE);
						tipcontainer_LinearLayout.setVisibility(View.GONE);
					}
					show_Title.setText((CharSequence)hminfo.get("title_show"));
					// getData sets res_str to no on any JSON error, including the empty body left
					// by a network error or a non-200 status, so those cases show the failure
					// image and a tap-to-retry prompt.
					if(((String)hminfo.get("res_str")).equals("yes"))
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
		
		
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) this.findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		zz_loading=(GifView) this.findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout) this.findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout) this.findViewById(R.id.waitting_Layout);
		waitting_text=(TextView) this.findViewById(R.id.waitting_text);
		
		// Starting state: the waiting panel stays up and the content stays hidden until the first
		// handler message.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		// Tapping the waiting or failure panel reruns the first load; the content stays hidden
		// until the handler sees res_str yes.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {				
			
			@Override
			public void onClick(View v) {
			 
				
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
						
				
			}
		});
		
		
		show_Title=(TextView) this.findViewById(R.id.show_Title);
		
		// Tapping the title also reloads, first switching back to the waiting panel.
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
		
		listcontainer_LinearLayout=(LinearLayout) this.findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout) this.findViewById(R.id.tipcontainer_LinearLayout);
		 
		loading_tip=(TextView) this.findViewById(R.id.loading_tip);
		 
		 
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) this.findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		 
		
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		
		// Tapping the empty-data tip retries the first load and restores the waiting animation.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {				
	        @Override				
	        public void onClick(View v) {		
	        	loading_tip.setText("正在获取翻译数据……");
	        	list_loading.setMovieResource(R.drawable.zz_waitting);
	    		FIRSTLOAD();		
	        }			
	    });	

      
      adapter = new ComonListViewAdapter(P3_mycallhelptomelist.this, listItem);
     
      mListView.setAdapter(adapter);
		
      
      
      
      // Keys and labels are paired by index, so both arrays must stay the same length; e.g. key
      // 100 maps to the label for a 100 m range, and LinkedHashMap keeps this order for the list
      // view.
      String[] headerCondition = {"1","2","3","100","200","300","400","500","600"};
      String[] headerConditionShow  = {"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
     LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
     
      
      for(int i=0;i<headerCondition.length;i++)
      {
          inputheadlist.put(headerCondition[i], headerConditionShow[i]);
      }
       
      // Same index pairing for the load-more choices, keys 10 to 40 each mapped to its own label.
      String[] footerCondition = {"10","20","30","40"};
      String[] footerConditionShow  = {"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
      LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
      
       
      for(int i=0;i<footerCondition.length;i++)
      {
          inputfootlist.put(footerCondition[i], footerConditionShow[i]);
      }
      mListView.setRefreshCondition(inputheadlist);
      mListView.setLoadCondition(inputfootlist);
      
       
     
      // Pull-to-refresh calls onRefresh, which runs NEWREFRESH; load-more calls onLoadMore.
      mListView.setXListViewListener(this);

  
      mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      
	      @Override
	      public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
	    	  
	    	 // position 0 is the header, listItem.size()+1 the footer
	    	 if(position!=0&&position!=listItem.size()+1)
	    	 {
	      
		      // The id is read from the row's chid TextView filled in getView, not from listItem,
		      // so the row layout must keep that view.
		      final String chid = ((TextView)view.findViewById(R.id.chid)).getText().toString();
		     
		      Intent intent=new Intent();
			      
			      intent.putExtra("chid",chid);
	 
				  intent.setClass(P3_mycallhelptomelist.this, P3_mycallhelptomelistshowdetail.class);
			      
				  P3_mycallhelptomelist.this.startActivity(intent);
			      
	    	 }	   
	      }      
      });
      // The first fetch starts only after every view the handler touches has been assigned above.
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
	 * Each call starts its own thread and calls are not serialized, so two quick loads both post
	 * results and the handler applies them in arrival order. Every load waits 700 ms before the
	 * request is made.
	 */
	private void Do_LoadData(final int what) {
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
				msg.obj = getData(what);
				handler.sendMessage(msg);
			};
		}).start();
	}
	/**
	 * Blocking network call, so it must run off the UI thread as Do_LoadData does. It posts my_uid
	 * as a form field and turns the JSON reply into one map per row, also filling hminfo.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) 
	{

		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		
		String results = ""; 
		String target = "http://www.app-server.example/app/p3/mycallhelps/php/get_mycallhelptomeslist.php";
		System.out.println(target);
		HttpPost httpRequest = new HttpPost(target);
		List <NameValuePair> params = new ArrayList <NameValuePair>();      
		params.add(new BasicNameValuePair("my_uid", my_uid));
	    
		try {      	
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest); 
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br=new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
			 
			System.out.println("6");
			// Only a 200 reply is read; for any other status results stays empty and the JSON step
			// below fails.
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{   
				System.out.println("get message");
				String line;              
				while ((line = br.readLine()) != null)
				{                
					results=results+line;                 
				}  
				// Lines are joined without separators before decoding, and URL decoding also turns
				// each plus sign into a space.
				results = URLDecoder.decode(results,"utf-8");
				System.out.println("番译返回取值结果 "+results);
			}      

		}catch (Exception e) 
		{
			e.printStackTrace();

		}  
		try
		{
			// Expected reply: an object whose lists and infos fields each hold a JSON array; every
			// row needs all seven fields or getString throws.
			JSONObject jsonObject = new JSONObject(results);            
			String list_response = jsonObject.getString("lists");  
			String info_response = jsonObject.getString("infos"); 
 
			 JSONArray listJsonArray = new JSONArray(list_response);
			 
			 System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			 for (int i = 0; i < listJsonArray.length(); i++) {
				 JSONObject myjObject = listJsonArray.getJSONObject(i);
				 HashMap<String, Object> map = new HashMap<String, Object>();
				 
				 map.put("chid", (myjObject.getString("chid")));
				 map.put("detail_icon", (myjObject.getString("detail_icon")));
				 map.put("detail_title", (myjObject.getString("detail_title")));
				 map.put("detail_addtime", (myjObject.getString("detail_addtime")));				  
				 map.put("detail_content", (myjObject.getString("detail_content")));
				 map.put("detail_callhelpstate", (myjObject.getString("detail_callhelpstate")));
				 map.put("detail_respondstate", (myjObject.getString("detail_respondstate")));				 
				 resultlist.add(map);
			 }
			 
			 JSONArray infoJsonArray = new JSONArray(info_response);
 
			// Only the first infos entry is used; an empty infos array throws and marks the load
			// as failed.
			JSONObject  infoObject = infoJsonArray.getJSONObject(0);
			
			 
			hminfo.put("title_show", infoObject.getString("title_show")); 
			hminfo.put("res_str", infoObject.getString("res_str")); 
 

		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			
			// Rows parsed before the error stay in resultlist and are still returned, so a failed
			// load can carry partial rows.
			hminfo.put("res_str", "no"); 
		}
 
		
		
		return resultlist;
	 
	
	}
	
	
	
	 

		
	
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        System.out.println("resultCode是："+resultCode);
    	
        // Any result code 0 is treated as ONLY_RETURN whatever the request code; for other result
        // codes the reload happens only when the request code itself is 0.
        requestCode = resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode;
        switch (requestCode) {
        case ONLY_RETURN: 
		    System.out.println("啥也不干");	
		    
		    FIRSTLOAD();
			break;

        default:		
        	break;
        }
		
	} 
	
	

	/**
	 * Turns each listItem map into a row view with texts, an unread marker, a remote icon and a
	 * state icon.
	 */
	public class ComonListViewAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
	 
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {

		this.listItem = listItem;

		this.context = context;

		// The shared ImageLoader singleton is initialized with the default configuration each time
		// an adapter is built.
		imageLoader = ImageLoader.getInstance();

		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// Shows the waiting image while loading, the default head icon for an empty or failed URI,
		// caches in memory and on disc, and rounds corners with a radius of 20.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						R.drawable.zz_waitting)
				.showImageForEmptyUri(
						R.drawable.common_headicon)
				.showImageOnFail(
						R.drawable.common_headicon).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))

				.build();

		}

		@Override


		public int getCount() {
			// The count covers data rows only; the click listener offsets positions for the header
			// and footer.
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
			// position indexes listItem directly, and each call inflates a new row view.
			HashMap<String, Object> map = listItem.get(position);
			LayoutInflater inflater;
			View view;
			
			inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.p3_mycallhelptomelistitem, null);
			 
			((TextView)view.findViewById(R.id.chid)).setText((String)map.get("chid").toString());
			((TextView)view.findViewById(R.id.detail_title)).setText((String)map.get("detail_title").toString());
			((TextView)view.findViewById(R.id.detail_addtime)).setText((String)map.get("detail_addtime").toString());
			((TextView)view.findViewById(R.id.detail_content)).setText((String)map.get("detail_content").toString());
			
			// The red marker shows only when the state is exactly new; any other value hides it.
			final String detail_callhelpstate = map.get("detail_callhelpstate").toString();
			TextView detail_redcircletip = (TextView) view.findViewById(R.id.detail_redcircletip);

			if (detail_callhelpstate.equals("new")) {
	 
				detail_redcircletip.setVisibility(View.VISIBLE);
			} else {
				detail_redcircletip.setVisibility(View.GONE);
			}
			ImageView detail_icon = (ImageView) view
					.findViewById(R.id.detail_icon);
			ImageView detail_stateicon = (ImageView) view
					.findViewById(R.id.detail_stateicon);
			 
			// detail_icon is a path appended to the server's app base URL.
			String picURL = "http://www.app-server.example/app/" + map.get("detail_icon").toString();
 
			imageLoader.displayImage(picURL, detail_icon,
					options);
			 
			// The state icon also depends on detail_callhelpstate: yes gives autograph_yes, and
			// anything else, new included, gives autograph_no.
			if (map.get("detail_callhelpstate").toString().equals("yes")) {
				 
				detail_stateicon.setImageDrawable(getResources().getDrawable(
						R.drawable.autograph_yes));
            
			} else {

				detail_stateicon.setImageDrawable(getResources().getDrawable(
						R.drawable.autograph_no));
			}
			 
			return view;
		}

		}

}
