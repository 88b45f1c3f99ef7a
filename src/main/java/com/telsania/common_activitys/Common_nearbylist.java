/*
 * Shows a list of nearby people fetched from a server by an HTTP POST that sends the user id and
 * the current coordinates. Each load runs getData on a worker thread after a 700 ms pause. The
 * worker then posts the rows to the handler, which runs on the main thread, fills the listItem
 * that the adapter shares, and switches between the waiting, failed, empty and content panels.
 * getData also writes the title and the success flag into hminfo before the message is sent, so
 * the handler reads values from the same load. Tapping the waiting panel, the tip panel or the
 * title repeats the first load, and pulling the list down refreshes it.
 */
package com.telsania.common_activitys;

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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
  *  ClassName: Common_nearbylist
  *  Function: 附近的人页面
  *   
 */
public class Common_nearbylist extends Activity implements Common_zztautoListView.IXListViewListener{ 

	/**
	 * Holds the most recent dialog built by show_wrongmsg; the timer thread there dismisses
	 * whatever this field refers to when its second has passed.
	 */
	private AlertDialog processDialog = null;
	private Common_zztautoListView mListView;
	/**
	 * The adapter is given this same instance, so the handler's in-place clear and addAll followed
	 * by notifyDataSetChanged are what the list shows.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private ComonListViewAdapter adapter;
	private List<ScanResult> list;

	private GifView zz_loading;
	private LinearLayout contain_Layout,waitting_Layout;
	private TextView waitting_text;
	private Button return_backBtn;
	private TextView show_Title;

	/**
	 * These codes travel as Message.what from Do_LoadData to the handler and pick how the new rows
	 * are merged.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	
	/**
	 * getData fills title_show and res_str here; the handler reads both right after each load.
	 */
	private HashMap<String,String> hminfo = new HashMap<String,String>();
	
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip; 
	
	GlobalData gdata;
	String uid; 
	/**
	 * The coordinates are taken once in onCreate, so every later refresh sends the same position.
	 */
	double now_lng,now_lat; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_nearbylist);
		//获取当前位置
		 now_lng = ShareConst.CURRENT_LNG;
		 now_lat = ShareConst.CURRENT_LAT;
		 //请求参数
		gdata = (GlobalData) getApplicationContext();
		// Concatenation turns the uid into the string sent as my_uid.
		uid = gdata.getuid()+"";
		//返回按钮
		return_backBtn = (Button)this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	finish();
		    }
		 });		 
		System.out.println("进到翻译结果页面2……");
		//====加载动画======
		mListView = (Common_zztautoListView)findViewById(R.id.this_listview);
		mListView.ShowMode = 2; //切换显示模式
		zz_loading = (GifView)this.findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout)this.findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)this.findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)this.findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		// The main content stays hidden until the handler sees res_str equal to yes.
		waitting_Layout.setVisibility(View.VISIBLE); 
		
		//重新加载或显示标题文字
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView)this.findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});
		
		//列表加载标签
		listcontainer_LinearLayout = (LinearLayout)this.findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout)this.findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView)this.findViewById(R.id.loading_tip);
		// FIRSTLOAD replaces this text with the searching message right after onCreate.
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView)this.findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		
		//========显示列表HEAD 列表适配器====================================
		adapter = new ComonListViewAdapter(this,listItem);
		mListView.setAdapter(adapter);
		//==========刷新条件=============
		String [] headerCondition={"1","2","3","100","200","300","400","500","600"};     
        String [] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};     
        LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();     
        for (int i = 0; i < headerCondition.length; i++) {      
            inputheadlist.put(headerCondition[i], headerConditionShow[i]);     
        }
        String [] footerCondition={"10","20","30","40"};      
        String [] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};      
        LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();      
        for (int i = 0; i < footerCondition.length; i++) {      
            inputfootlist.put(footerCondition[i], footerConditionShow[i]);      
        }     
        mListView.setRefreshCondition(inputheadlist);
        mListView.setLoadCondition(inputfootlist);
        // Registering the activity routes the list view's pull-down and load-more callbacks to
        // onRefresh and onLoadMore.
        mListView.setXListViewListener(this);         
		//=========列表点击====================
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		   @Override
		      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		    	  //跳过列表头部和尾部
		    	  if(arg2!=0 && arg2!= listItem.size()+1){
		      // The id is read from the row's list_id TextView, because getItem returns null and
		      // getItemId returns 0.
		      String list_id = ((TextView)arg1.findViewById(R.id.list_id)).getText().toString();
		      ((TextView)arg1.findViewById(R.id.list_type)).getText().toString();
		      //定义跳转事件
		      Intent intent = new Intent();
			  // The row's list_id becomes the his_uid extra for the detail page.
			  intent.putExtra("his_uid", list_id);
			  intent.setClass(Common_nearbylist.this,Common_nearbytargetdetail.class);
			  startActivity(intent);			  
		    	  }
		 }});
		//开始加载
		FIRSTLOAD();  
		System.out.println("进到翻译结果页面4……");            
	}
	
	public void onRefresh() {
		// A pull-down refresh replaces the whole list, just as the first load does.
		NEWREFRESH();
	}
	public void onLoadMore() {
	}
	
	/**
	 * 第一次数据加载
	 */
	private void FIRSTLOAD(){
		loading_tip.setText("正在搜索你附近的对象……");
		// Apart from this tip text, the handler treats a first load and a refresh the same way.
		Do_LoadData(FIRSTLOAD);
	}
	/**
	 * 刷新命令
	 */
	private void NEWREFRESH(){
		Do_LoadData(NEWREFRESH);
	}
	/**
	 * 追加命令
	 */
	private void MORELOAD(){
		Do_LoadData(MORELOAD);
	} 
	/**
	 * 具体的线程
	 * @param what 加载类型
	 */
	private void Do_LoadData(final int what){
		// 开线程去加载数据
		new Thread(new Runnable() {
			// If interrupted, the pause only prints the trace, and the request still runs.
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				 // The handler was created with the no-argument constructor while the activity was
				 // being constructed, so messages are delivered on the main thread and UI changes
				 // stay there.
				 Message msg = handler.obtainMessage();
				 msg.what = what;
				 // getData blocks on the network and never returns null: on any failure it returns
				 // the rows parsed so far, often none, so addAll in the handler is safe.
				 msg.obj = getData(what);
				 handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 如果线程把数据加载完成，就通知handler发送消息，在handler中跟新UI
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			
			// The head condition chosen in the list view is only logged; it does not change the
			// request.
			int GetHeadCondition =mListView.GetHeadCondition();
			Log.e("设定的头部条件=",GetHeadCondition+"");
			
			// First load and refresh clear before adding, while MORELOAD appends. For example, 5
			// rows plus a MORELOAD of 3 rows sets the footer to 8 records.
			switch (msg.what) {
			case FIRSTLOAD:
				listItem.clear();	
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh(); //初次加载也需要停止加载动画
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
			
			//如果附近的人列表为空
			if(listItem.size()==0){
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("没有搜索到附近的人");
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			show_Title.setText(hminfo.get("title_show"));//显示标题
			// Every getData run stores res_str, either from the server or as no on a parse error,
			// so this get is not null once a load has finished.
			if(hminfo.get("res_str").equals("yes")){
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}else{ //没加载到数据，显示加载失败的页面
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("搜索数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};

	//=======取得列表数据====================================================================
	public ArrayList<HashMap<String, Object>> getData(int what) {
		// If the status is not 200 or the request throws, results stays empty. Parsing it then
		// throws a JSONException, which sets res_str to no.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		//加载数据 先创建目标地址
		String results	= "";
		String target = "http://app.example/app/common/php/get_nearbyslist.php"; 
		System.out.println(target); 
		//创建一个http请求对象
		 HttpPost httpRequest =new HttpPost(target); 
		  //使用NameValuePair来保存请求的Http参数 
		  List <NameValuePair> params=new ArrayList <NameValuePair>(); 		  
			 // The three parameters are sent form-encoded in the POST body.
			 params.add(new BasicNameValuePair("my_uid",uid)); 
			 params.add(new BasicNameValuePair("now_lng",now_lng + ""));
			 params.add(new BasicNameValuePair("now_lat",now_lat + "")); 
			 System.out.println("参数"+uid);
		try { 
		   //发出HTTP request 
		   httpRequest.setEntity(new UrlEncodedFormEntity(params));
		   //取得HTTP response 
		   HttpResponse httpResponse= new DefaultHttpClient().execute(httpRequest); 
		   HttpEntity entity = httpResponse.getEntity(); 	 	 
		   InputStream inputStream = entity.getContent();  
		   // The reader is opened for every reply, but the body is read only when the status is
		   // 200.
		   BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8")); 		   
		   System.out.println("6");
		   //取得返回的字符串		   
		   //若状态码为200 ok 		   
		   if(httpResponse.getStatusLine().getStatusCode()==200){
			   String line;
			   System.out.println("get message");
			     while ((line = br.readLine()) != null) { 
			    	 // Lines are joined with no separator, so line breaks in the body are lost
			    	 // before parsing.
			    	 results = results+line;
			     }  
			   
			     //============中文转码=============================================================
			     results =   URLDecoder.decode(results,"utf-8");
		     System.out.println("返回取值结果 "+results);			     
		   }
			  
		}catch(Exception e){
		   e.printStackTrace(); 		   
		  }
		//解析返回的数据
			 JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(results);
					// The reply must be an object with lists and infos. getString gives their JSON
					// text, and that text is then parsed again as arrays.
					String list_response = jsonObject.getString("lists");
					String info_response = jsonObject.getString("infos");
					//返回值有多个时，使用JSONArray,初始化一个listJsonArray（内容为刚才查询到的内容）
					JSONArray listJsonArray = new JSONArray(list_response); 
					   System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
					   for(int i = 0; i<listJsonArray.length(); i++){
						   //从listJsonArray中取出一个JSONObject,可以直接转化成JSONObject内的元素
						   JSONObject myjObject = listJsonArray.getJSONObject(i);	
						   
							   HashMap<String,Object> map = new HashMap<String, Object>();
							   // All eight fields are required. A missing field throws and stops
							   // the loop, but the rows parsed before it are still returned while
							   // res_str becomes no.
							   map.put("list_name", myjObject.getString("list_name"));
							   map.put("list_desc", myjObject.getString("list_desc"));
							   map.put("list_headicon", myjObject.getString("list_headicon"));
							   map.put("list_statestr", myjObject.getString("list_statestr"));
							   map.put("list_state", myjObject.getString("list_state"));
							   map.put("list_type", myjObject.getString("list_type"));
							   map.put("list_id", myjObject.getString("list_id"));
							   map.put("list_distance", myjObject.getString("list_distance"));							  
							 resultlist.add(map);
							 
					    }
					   	JSONArray infoJsonArray = new JSONArray(info_response); 
					    // Only the first infos element is read; an empty infos array throws and
					    // marks the load as failed.
					    JSONObject infoObject = infoJsonArray.getJSONObject(0);					   
							hminfo.put("title_show", infoObject.getString("title_show"));
							hminfo.put("res_str", infoObject.getString("res_str"));
							
							}catch (JSONException e) {				
								e.printStackTrace();
								hminfo.put("res_str", "no");
							}

				return resultlist; 
			}
		
		//======显示错误信息===============================
	 private void show_wrongmsg(String show_msg){
			// The custom layout is set after show(), so it replaces the default content of the
			// created window. The dialog cannot be cancelled and closes only through the timer
			// below.
			processDialog = new AlertDialog.Builder(this).create(); 
			processDialog.setCancelable(false);
			processDialog.show();
			processDialog.getWindow().setContentView(R.layout.common_processdialog);  
			
			GifView process_GIF = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
			TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
			process_GIF.setMovieResource(R.drawable.zz_wrong);
			processtext_TV.setText(show_msg);
			//处理完成后自动消失
			new Thread() {
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The dialog is dismissed from the timer thread one second after it opens.
					processDialog.dismiss();
				}
			}.start();
		}

	 
 	/**
 	 * 
 	  *  ClassName: ComonListViewAdapter
 	  *  Function: ListView的层级绑定
 	  *   
 	 */ 
 	public class ComonListViewAdapter extends BaseAdapter {   
 		/**
 		 * The context is used only to inflate row layouts.
 		 */
 		private Context context;						// 运行上下文 
 		/**
 		 * This is the activity's own list, not a copy, so changes made by the handler show after
 		 * notifyDataSetChanged.
 		 */
 		private ArrayList<HashMap<String, Object>> listItem;	// 信息集合
 		public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) { 
 			this.listItem = listItem;       
 			this.context = context;
 			
 			//图像加载类的方法
 	 		imageLoader = ImageLoader.getInstance();   
 	 		// Every adapter built re-initialises the shared ImageLoader with its default
 	 		// configuration.
 	 		imageLoader.init(ImageLoaderConfiguration.createDefault(context)); 

 	 		// The default head icon stands in while a picture loads, when the URI is empty and
 	 		// when decoding fails. Loaded pictures are cached in memory and on disk.
 	 		options = new DisplayImageOptions.Builder()     
 	 			.showImageOnLoading(R.drawable.common_headicon) //设置图片在下载期间显示的图片    
 	 			.showImageForEmptyUri(R.drawable.common_headicon)//设置图片Uri为空或是错误的时候显示的图片      
 	 			.showImageOnFail(R.drawable.common_headicon)  //设置图片加载/解码过程中错误时候显示的图片     
 	 			.cacheInMemory(true)//设置下载的图片是否缓存在内存中     
 	 			.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中         
 	 			.considerExifParams(true)      
 	 			.build();
 			              
 		}   
 		public int getCount() {   
 			return listItem.size();  
 		}   
 		/**
 		 * Returning null here is why the click handler reads the id from the row's views.
 		 */
 		public Object getItem(int position) {  
 			return null;   
 		}  
 		public long getItemId(int position) {   
 			return 0;   
 		}  
 		
 		
 		DisplayImageOptions options;
 		public ImageLoader imageLoader;
 		/**   
 		 * ListView Item设置   
 		 */  
 		public View getView(int position, View convertView, ViewGroup parent) {  
 			// 获取list_item布局文件的视图   
 			HashMap<String, Object> map = listItem.get(position);   

 			// A fresh row is inflated on every call and convertView is ignored, so no recycled row
 			// keeps an old picture or old text.
 			LayoutInflater mLayoutInflater=LayoutInflater.from(context);
 			convertView =  mLayoutInflater.inflate(R.layout.common_nearbylistitem, null);
 			//list_id
 			TextView list_id = (TextView)convertView.findViewById(R.id.list_id);  
 			// Each toString expects the key to be present, which getData ensures by putting all
 			// eight fields for every row.
 			list_id.setText(map.get("list_id").toString());
 			//list_name
 			TextView list_name = (TextView)convertView.findViewById(R.id.list_name);  
 			list_name.setText(map.get("list_name").toString());  
 			//list_desc
 			TextView list_desc = (TextView)convertView.findViewById(R.id.list_desc);  
 			list_desc.setText(map.get("list_desc").toString());

 			//list_statestr
 			TextView list_statestr = (TextView)convertView.findViewById(R.id.list_statestr);  
 			list_statestr.setText(map.get("list_statestr").toString());  
 			//list_state
 			TextView list_state = (TextView)convertView.findViewById(R.id.list_state);  
 			list_state.setText(map.get("list_state").toString());  
 			//list_type
 			TextView list_type = (TextView)convertView.findViewById(R.id.list_type);  
 			list_type.setText(map.get("list_type").toString());  
 			
 	 		//ICON Loader 准备
 	 		String pic_url = "http://app.example/app/"+map.get("list_headicon").toString();		
 	 		TextView picURL_text = (TextView)convertView.findViewById(R.id.picURL);
 	 		picURL_text.setText(pic_url);
 	 		//ICON Loader
 	 		ImageView show_pic = (ImageView)convertView.findViewById(R.id.list_headicon);
 	 		// The picture loads asynchronously, so the placeholder icon shows until the download
 	 		// or the cache lookup finishes.
 	 		imageLoader.displayImage(pic_url, show_pic, options); 	
 	
 			return convertView;  
 		}   
 	}
	 
}
