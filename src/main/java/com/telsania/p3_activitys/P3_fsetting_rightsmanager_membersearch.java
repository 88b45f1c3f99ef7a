/*
 * Lets a manager search for a member by phone number and act on the result. The search button
 * checks the input against ShareConst.telRegex, stores it in keyword and calls Do_LoadData.
 * Do_LoadData waits 700 ms on a worker thread, runs getData to post keyword and uid to the server
 * and parse the JSON reply, then sends the rows to handler on the main thread. handler copies the
 * rows into listItem, which the adapter shares by reference. It also reads hminfo, which getData
 * fills before the message is sent, to set the title and to choose between the content view and
 * the failure view. Tapping a row opens the member's info page, and a long press opens a menu of
 * three member actions.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ShareConst;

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

public class P3_fsetting_rightsmanager_membersearch extends Activity implements Common_zztautoListView.IXListViewListener{

	private AlertDialog processDialog=null;
	private int recLen = 60; 
	GlobalData gdata;
	String uid;
	private TextView show_Title;
	EditText input_keyword;
	private LinearLayout contain_Layout,waitting_Layout;
	private TextView waitting_text;
	private Button search_Btn;
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	private GifView zz_loading,list_loading;
	private Button return_backBtn;
	private TextView sharepicture_Btn;
	private Common_zztautoListView mListView;  
	private TextView loading_tip;
	private List<ScanResult> list;
	private ComonListViewAdapter adapter;  
	/**
	 * Backing list shared by reference with the adapter; only handler changes it, and each change
	 * is followed by notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Message codes that travel from Do_LoadData through Message.what into handler's switch,
	 * choosing whether rows replace or extend listItem.
	 */
	static final int FIRSTLOAD=1;
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;
	static final int SEARCH_INPUT=4;
	AlertDialog dialog = null;
	String search_type="company";
	/**
	 * Phone number sent as inputnumber; it starts as "member", so a pull-to-refresh before any
	 * valid search posts that value.
	 */
	String keyword="member";
	 /**
	  * Reply metadata written by getData on the worker thread and read by handler; since the
	  * message is sent only after getData returns, the writes come before the read.
	  */
	 private HashMap<String,String> hminfo = new HashMap<String,String>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_rightsmanager_membersearch);
		gdata = (GlobalData)getApplicationContext();
		// Concatenating with an empty string turns the uid into the String later sent as my_uid.
		uid =gdata.getuid()+"";
		show_Title=(TextView) findViewById(R.id.show_Title);
		input_keyword=(EditText) findViewById(R.id.input_keyword);
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview); 
		mListView.ShowMode=2;
		zz_loading=(GifView) findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text=(TextView) findViewById(R.id.waitting_text);
		  zz_loading.setMovieResource(R.drawable.zz_sunface);
		  waitting_text.setText("输入手机号可搜索会员");
		  contain_Layout.setVisibility(View.GONE);
		  waitting_Layout.setVisibility(View.VISIBLE);
		  // Setting a click listener makes the overlay clickable, so it takes touches instead of
		  // letting them fall through to the views beneath it.
		  waitting_Layout.setOnClickListener(new View.OnClickListener(){
	    		@Override
				public void onClick(View v) {
			
				}
	    	});
		  show_Title=(TextView) findViewById(R.id.show_Title);
		  show_Title.setOnClickListener(new View.OnClickListener(){
	    		@Override
				public void onClick(View v) {
				}
	    	});
		  listcontainer_LinearLayout=(LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		  tipcontainer_LinearLayout=(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		  loading_tip=(TextView) findViewById(R.id.loading_tip);
		  loading_tip.setText("输入手机号可搜索会员");
		  list_loading=(GifView) findViewById(R.id.list_loading);
		  list_loading.setMovieResource(R.drawable.zz_sunface);
		  listcontainer_LinearLayout.setVisibility(View.GONE);
		  tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		  tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
			}  });
		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}  });
		search_Btn=(Button) findViewById(R.id.search_Btn);
		search_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// String.matches tests the whole input against the pattern, so extra spaces or
				// characters around a number make it fail.
				String telphone=input_keyword.getText().toString();
				if(!telphone.matches(ShareConst.telRegex)){
					//提示手机号码不正确
					Toast.makeText(P3_fsetting_rightsmanager_membersearch.this, "手机格式错误！", 1000).show();
				}else{
					keyword=input_keyword.getText().toString();
					// Shows the waiting animation in the tip area and hides the list until handler
					// decides which of the two to show.
					list_loading.setMovieResource(R.drawable.zz_waitting);
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					FIRSTLOAD();
				}
			}  });
			// The adapter receives this same listItem instance, so the clear and addAll calls in
			// handler are exactly what it displays.
			adapter = new ComonListViewAdapter(this, listItem);  
		mListView.setAdapter(adapter);
		
		//////////////参数数组初始化////////////////////////		  
		  
		  String[] headerCondition={"1","2","3","100","200","300","400","500","600"};//编码
		  String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};//显示
		  String[] footerCondition={"10","20","30","40"};//编码
		  String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};//显示
		  // LinkedHashMap keeps insertion order, so the code-to-label pairs reach the list view in
		  // array order.
		  LinkedHashMap<String,String> inputheadlist = new LinkedHashMap<String,String>();
		  for(int i=0;i<headerCondition.length;i++){
			  inputheadlist.put(headerCondition[i],headerConditionShow[i]);  
		  }
		  LinkedHashMap<String,String> inputfootlist = new LinkedHashMap<String,String>();
		  for(int i=0;i<footerCondition.length;i++){
			  inputfootlist.put(footerCondition[i],footerConditionShow[i]);  
		  }
		  mListView.setRefreshCondition(inputheadlist);
		  mListView.setLoadCondition(inputfootlist);
		  // Registers this activity so that the list's pull-down calls onRefresh and its load-more
		  // calls onLoadMore.
		  mListView.setXListViewListener(this); 
	      mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
	    	  public void onItemClick(AdapterView<?> parent, View view, int position, long id){
	    		  	 // The member id is read back from the row's his_uid TextView, which getView
	    		  	 // filled, rather than looked up in listItem by position.
	    		  	 TextView his_uid_btn = (TextView)view.findViewById(R.id.his_uid);
	    		  	 String his_uid=his_uid_btn.getText().toString();
	    		  	Intent intent = new Intent();
					 intent.setClass(P3_fsetting_rightsmanager_membersearch.this, P3_myinfosintrouducers.class);
					 intent.putExtra("uid", his_uid);
					 startActivity(intent);
	    	};
	      });
	      mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){ 
	              public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) { 
						  // Position 0 and position size+1 lie outside the data rows; returning
						  // false for them leaves the press unhandled.
						  if(position==0||position==listItem.size()+1) return false;
						 
						  TextView his_uid_btn = (TextView)view.findViewById(R.id.his_uid);
				    		final String his_uid=his_uid_btn.getText().toString();
				    		// dialog is a field so the three menu listeners below can dismiss it;
				    		// the custom layout is installed on the window after show, and the
				    		// rows are then looked up in it.
				    		dialog = new AlertDialog.Builder(P3_fsetting_rightsmanager_membersearch.this).create();
							dialog.setCancelable(true);
							dialog.show();
							dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
							LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
							TextView menu_tv1=(TextView)dialog.getWindow().findViewById(R.id.menu_tv1);
							LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
							TextView menu_tv2=(TextView)dialog.getWindow().findViewById(R.id.menu_tv2);
							LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
							TextView menu_tv3=(TextView)dialog.getWindow().findViewById(R.id.menu_tv3);
							LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
							TextView menu_tv4=(TextView)dialog.getWindow().findViewById(R.id.menu_tv4);
							menu_tv1.setText("权限调整");
							menu_tv2.setText("提现查询");
							menu_tv3.setText("人工充值");
							fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
							fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
							fourlinesmenu_LinearLayout3.setVisibility(View.VISIBLE);
							// Only three actions are offered, so the fourth menu row is hidden.
							fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
							
							// Each action dismisses the menu and passes the member id under the
							// key his_uid, whereas the row-click path uses the key uid.
							fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {
						        @Override
						        public void onClick(View v) {
						        	dialog.dismiss();
						        	Intent intent = new Intent();
							    	intent.setClass(P3_fsetting_rightsmanager_membersearch.this,P3_fsetting_rightsmanager_membersapproval.class);
									Bundle bundle=new Bundle();
									bundle.putString("his_uid", his_uid);
									intent.putExtras(bundle);
						            startActivity(intent);
						        }
						    })	;
							fourlinesmenu_LinearLayout2.setOnClickListener(new View.OnClickListener() {
						        @Override
						        public void onClick(View v) {
						        	dialog.dismiss();
						        	Intent intent = new Intent();
							    	intent.setClass(P3_fsetting_rightsmanager_membersearch.this,P3_asetting_tocashlist.class);
									Bundle bundle=new Bundle();
									bundle.putString("his_uid", his_uid);
									intent.putExtras(bundle);
						            startActivity(intent);
						        }
						    });
							fourlinesmenu_LinearLayout3.setOnClickListener(new View.OnClickListener() {
						        @Override
						        public void onClick(View v) {
						        	dialog.dismiss();
						        	Intent intent = new Intent();
							    	intent.setClass(P3_fsetting_rightsmanager_membersearch.this,P3_fsetting_rightsmanager_memberrecharge.class);
									Bundle bundle=new Bundle();
									bundle.putString("his_uid", his_uid);
									intent.putExtras(bundle);
						            startActivity(intent);
						        }
						    });
					// Returning true consumes the long press so the item click listener does not
					// also fire.
					return true; 
				} 
	          }); 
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
	private void SEARCH_INPUT(){
		Do_LoadData(FIRSTLOAD);
	}
	private void NEWREFRESH(){
		Do_LoadData(NEWREFRESH);
	}
	private void MORELOAD(){
		Do_LoadData(MORELOAD);
	}
	/**
	 * Runs the fetch off the main thread because getData does blocking network I/O; the 700 ms
	 * sleep comes before the request, and what is carried through to handler to choose replace or
	 * append.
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
		    	// obtainMessage returns a Message already targeted at handler; obj carries the row
		    	// list built by getData.
		    	Message msg = handler.obtainMessage(); 
			    msg.what = what;  
			    msg.obj=getData(what);
			    handler.sendMessage(msg); 
			    
		    }
		}).start();
	}
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread where views may be changed.
	 */
	private Handler handler = new Handler() {  
		@Override  
	    public void handleMessage(Message msg) {  
	        ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;  
			// The header condition is read only for logging and does not affect the request.
			int GetHeadCondition=mListView.GetHeadCondition();
			  Log.e("设定的头部条件=",GetHeadCondition+"");
	        switch (msg.what) {  
	        case FIRSTLOAD:  
	        	// FIRSTLOAD and NEWREFRESH replace the rows while MORELOAD appends to them; for
	        	// example, a reply with two rows after a first load sets the footer count to 2.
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
	        // An empty result shows the tip area with the not-found message, even when the fetch
	        // itself succeeded.
	        if(listItem.size()==0){
	        	//tip
	        	list_loading.setMovieResource(R.drawable.zz_sunface);
	        	listcontainer_LinearLayout.setVisibility(View.GONE);
	        	tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
	        	loading_tip.setText("该会员不存在或不属你管辖");
	        }else{
	        	listcontainer_LinearLayout.setVisibility(View.VISIBLE);
	        	tipcontainer_LinearLayout.setVisibility(View.GONE);
	        }
	        // When getData hit a JSON error, res_str is "no", so the failure view replaces the
	        // whole content area, list and tip included.
	        show_Title.setText(hminfo.get("title_show"));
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
	public ArrayList<HashMap<String, Object>> getData(int what){
		 ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		  String results=""; 
		  String target="http://www.member-portal.example/zzt/p3/php/fsetting/rightsmanager/get_memberslist.php";
		 System.out.println(target );
		 // The request posts two form fields, inputnumber and my_uid, encoded as UTF-8.
		 HttpPost httpRequest =new HttpPost(target);
		List <NameValuePair> params=new ArrayList<NameValuePair>();  
		params.add(new BasicNameValuePair("inputnumber",keyword));
		 params.add(new BasicNameValuePair("my_uid",uid));
		try{
		httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
		HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);
		
		HttpEntity entity=httpResponse.getEntity(); 
		InputStream inputStream=entity.getContent();
		
		 BufferedReader br=new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
	        String line=""; 
	        System.out.println("6");
		// The body is read only on HTTP 200; otherwise results stays empty, so the JSON parse
		// below throws and takes the failure path.
		if(httpResponse.getStatusLine().getStatusCode()==200){
		 System.out.println("get message");
		  while ((line=br.readLine())!=null){
             results=results+line;
         }
		  // The whole body is URL-decoded before parsing, so a literal plus sign in the reply
		  // becomes a space and a stray percent sign throws.
		  results=URLDecoder.decode(results,"utf-8");  
         System.out.println("返回取值结果 "+results);
		}
		}catch(Exception e){
			// Network and decoding errors are only printed; results keeps whatever was read, and
			// the parse below then decides the outcome.
			e.printStackTrace();
		}
		try{
			 // Expected shape: an object whose lists and infos members are arrays; getString
			 // returns each one as JSON text, which is then parsed again as a JSONArray.
			 JSONObject jsonObject=new JSONObject(results); 
			   String list_response=jsonObject.getString("lists");//提取网络数据；
			   String info_response=jsonObject.getString("infos");//提取网络数据；			 
		 JSONArray listJsonArray =new JSONArray(list_response);
		 System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
		  JSONObject myjObject;
		  HashMap<String,Object> map;
		 // Each row needs all four keys; a missing key throws, which ends the loop but keeps the
		 // rows already added to resultlist.
		 for(int i=0;i<listJsonArray.length();i++){
			  myjObject = listJsonArray.getJSONObject(i);
		      map = new HashMap<String,Object>();  
			  map.put("nearby_name", myjObject.getString("nearby_name"));
			  map.put("his_uid", myjObject.getString("his_uid"));
			  map.put("head_icon", myjObject.getString("head_icon"));
			  map.put("total_str", myjObject.getString("total_str"));
			  resultlist.add(map);
		 } 
		 
		
		 JSONArray infoJsonArray =new JSONArray(info_response);
		 // Only the first infos entry is used; an empty infos array throws, and res_str is then
		 // set to "no".
		 JSONObject infoObject = infoJsonArray.getJSONObject(0);	
		        hminfo.put("title_show",infoObject.getString("title_show"));
				 hminfo.put("res_str",infoObject.getString("res_str"));
		 
		}catch(JSONException e){
			 
			 e.printStackTrace();
			 // These are the failure defaults; title_show is not reset here, so handler shows
			 // whatever title was stored by the previous successful reply.
			 hminfo.put("res_str","no");
	         hminfo.put("my_type","member");
	         hminfo.put("my_position","member");
		 }
		// Rows are returned even when parsing failed part way, so the list can be partial while
		// res_str is "no".
		return resultlist;
	}
	public class ComonListViewAdapter extends BaseAdapter{  
		private ArrayList<HashMap<String, Object>> listItem;
	    private Context context; 
	    public ImageLoader imageLoader; 
	    DisplayImageOptions options; 
	    public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {  
	       this.listItem = listItem;
	       this.context=context;
	       // ImageLoader is a process-wide singleton, and it is initialised here with the default
	       // configuration each time an adapter is built.
	       imageLoader = ImageLoader.getInstance(); 
	       imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	       // The loading, empty-URI and failure states all show the default head icon; images are
	       // cached in memory and on disk and drawn with a corner radius of 20.
	       options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.common_headicon) //连接过程中的图片 
			.showImageForEmptyUri(R.drawable.common_headicon) //uri为空进行显示的图片 
			.showImageOnFail(R.drawable.common_headicon) //加载出错显示的图片 
			.cacheInMemory(true) //加载在内存中 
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
	   public Object getItem(int arg0) { 
	      return null; 
	   } 
	   @Override 
	   public long getItemId(int arg0) { 
	      return 0; 
	   } 
	   @Override 
	   public View getView(final int position, View convertView, ViewGroup parent) { 
		   // Rows come straight from listItem by position; each map must hold the four keys that
		   // getData always puts, or toString throws on null.
		   HashMap<String, Object> map=listItem.get(position);
	      // A new row view is inflated on every call, and convertView is not reused.
	      convertView=(View)LayoutInflater.from(context).inflate(R.layout.p3_fsetting_rightsmanager_membersearchlistitem, null);
	      TextView list_mp=(TextView)convertView.findViewById(R.id.nearby_name);
	      list_mp.setText(map.get("nearby_name").toString());
	      // The text set here is what the click and long-click listeners read back to identify the
	      // member.
	      TextView his_uid=(TextView)convertView.findViewById(R.id.his_uid);
	      his_uid.setText(map.get("his_uid").toString());
	      TextView totalcall_tv=(TextView)convertView.findViewById(R.id.total_str);
	      totalcall_tv.setText(map.get("total_str").toString());
	    
	      ImageView ItemImage = (ImageView)convertView.findViewById(R.id.head_icon);
	      // head_icon is a file name appended to the server's head-icon directory path.
	      imageLoader.displayImage("http://www.member-portal.example/zzt/usercenter/users_headicon/"+map.get("head_icon").toString(), ItemImage, options);
	    
	      return convertView; 
	   } 
	} 
}
