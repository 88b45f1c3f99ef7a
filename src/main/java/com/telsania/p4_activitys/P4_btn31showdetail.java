/*
 * Shows one parking lot's header details and its list of parking spaces, loaded from a server.
 * onCreate binds the views and listeners, then calls FIRSTLOAD. Do_LoadData starts a worker thread
 * that waits 700 ms and runs getData, which posts plid and my_uid, parses the JSON reply into row
 * maps and fills hminfo and its_lng/its_lat/its_sid as a side effect. The result goes back to the
 * main thread through handler, which merges the rows into listItem according to the load mode and
 * then reads hminfo to fill the header and choose between the content and failure views. listItem
 * is the same list object the adapter reads, so the handler only changes its contents and never
 * reassigns it.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.BaseAty;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.p3_activitys.P3_fsetting_rightsmanager_parksadminpark;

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
 * Activity that also acts as the pull-to-refresh listener of Common_zztautoListView, so the list
 * calls back onRefresh and onLoadMore.
 */
public class P4_btn31showdetail extends Activity implements Common_zztautoListView.IXListViewListener {
	//  listview对应控件
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private final int ONLY_RETURN = 0;
	// 列表对应变量
	private List<ScanResult> list;// 扫描结果
	private Common_zztautoListView mListView;     // 自定义的listView
	private AutoListView_aboutzzthistoryAdapter adapter;
	LinearLayout tipcontainer_LinearLayout;
	LinearLayout listcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip;
    private AlertDialog showpicDialog = null;
    private AlertDialog processDialog = null; 
    static final int FIRSTLOAD = 1;
    static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	// 全局变量
	GlobalData gdata;
	// 控件
	private Button return_backBtn;
	private LinearLayout contain_Layout;
	
	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	TextView parkinglot_name;
	TextView parkinglot_contact;
	TextView parkinglot_address;
	TextView parkinglot_price;
	private TextView allpositon_num;
	private TextView empty_num;
	private TextView havecar_num;
	private TextView private_num;
	LinearLayout showposition_LinearLayout;
	private LinearLayout qr_LinearLayout;
	private ImageView qr_iconiv;
	private AlertDialog carposqrdialog=null;
	String my_uid;
	private ImageView setting_Btn;
    // 变量
	String show_style="issue";
	/**
	 * Fixed type tag passed with its_id to the favorite call and to the map screen.
	 */
	String its_type="parkinglot";
	String its_id="";
	String its_sid="";
	/**
	 * Filled by getData from the server reply. They stay empty strings until the first successful
	 * parse, which keeps the map button inactive.
	 */
	String its_lng="";
	String its_lat="";
	String plid;
	String gid;
	// 哈希存值地
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	// imageloader 配置
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Expects Intent extras holding "plid" and "show_style"; getExtras() must not be null here.
	 * The waiting layout starts visible and the content is hidden until the handler sees res_str
	 * "yes".
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.p4_btn31showdetail);
	    // 接收传入值
	   	Bundle bundle = getIntent().getExtras();
	   	plid=bundle.getString("plid");
	    show_style=bundle.getString("show_style");
	   	System.out.println("接收gid:"+plid);
	   	// 赋值给关注组件用
	   	its_id=plid;
	   	// 获取全局变量
	   	gdata=(GlobalData)getApplicationContext();
	   	// Appending "" turns the uid into the string that is posted as my_uid.
	   	my_uid=gdata.getuid()+"";
	   	// 获取控件
	   	// 包含
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		waitting_Layout.setVisibility(View.VISIBLE);
		contain_Layout.setVisibility(View.GONE);
		// 设置重新加载监听
		waitting_Layout.setOnClickListener(new OnClickListener(){ 
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				FIRSTLOAD();
			}
		});
        
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 初始化imageloader
		imageLoader=ImageLoader.getInstance();
	    // ImageLoader is a process-wide singleton; the adapter gets and initialises the same
	    // instance again.
	    imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	 // 显示图片的配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.p4_btn31)
				.showImageForEmptyUri(R.drawable.p4_btn31)
				.showImageOnFail(R.drawable.p4_btn31)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();
        // 车场名称、收藏按钮
	    parkinglot_name = (TextView) findViewById(R.id.parkinglot_name);
		// Tapping the lot name adds it to favorites. The reply string decides both the message and
		// whether the name can be tapped again: "yes" and "have" disable it, "no" keeps it
		// enabled.
		parkinglot_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//  获取返回值
	    		String res_str=BaseAty.Addto_Favorite(my_uid,"base", its_type, its_id);
	    			if(res_str.equals("yes"))
	    			{
	    				show_rightmsg("成功添加关注……");
	    				parkinglot_name.setEnabled(false);
	    			}
	    			else if(res_str.equals("no"))
	    			{
	    				show_wrongmsg("添加关注失败！");
	    				parkinglot_name.setEnabled(true);
	    			}
	    			else if(res_str.equals("have"))
	    			{
	    				show_wrongmsg("你已经关注过！");
	    				parkinglot_name.setEnabled(false);
	    			}
	    			
	    			// Runs for every reply, including ones that match none of the three cases
	    			// above, and shows the raw return value.
	    			Toast.makeText(getApplicationContext(), "返回值:"+res_str, Toast.LENGTH_SHORT).show();
	
			}
		});
		qr_iconiv = (ImageView) findViewById(R.id.qr_iconiv);
		qr_LinearLayout = (LinearLayout) findViewById(R.id.qr_LinearLayout);
		// 二维码按钮
		qr_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//启动二维码显示窗口
				carposqrdialog=new AlertDialog.Builder(P4_btn31showdetail.this).create();
				carposqrdialog.setCancelable(true);
				carposqrdialog.show();
				// The custom layout is installed after show(), because an AlertDialog sets up its
				// own content when it is first shown and would replace a layout set earlier.
				carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
				TextView itsqr_title=(TextView)carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
				itsqr_title.setText(parkinglot_name.getText().toString());
				ImageView itsqr_pic=(ImageView)carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
				// Pipe-separated payload ending in this lot's plid, e.g. plid "12" gives
				// "hzzzt|parkinglot|browse|12", drawn as a 210×210 bitmap.
				String codeUrl="hzzzt|parkinglot|browse|"+plid;
				QR_Encode qr_Encode=new QR_Encode();
	        	Bitmap qrcode=qr_Encode.create2DCoderBitmap(codeUrl, 210,210);
	        	itsqr_pic.setImageBitmap(qrcode);
			}
		});
		// 地图经纬度按钮
		showposition_LinearLayout = (LinearLayout) findViewById(R.id.showposition_LinearLayout);
		// 打开地图显示界面
		showposition_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("经度："+its_lng+"纬度："+its_lat);
				// Opens the map only when both coordinates look usable. For example lng "120.1",
				// lat "30.2" starts the map, while lng "" or "null" or "0.000000" does nothing.
				// Only lng is compared with "0.000000"; lat is checked only for empty and "null".
				if(!(its_lng.isEmpty()||its_lng.equals("null")||its_lng.equals("0.000000"))&&!(its_lat.isEmpty()||its_lat.equals("null")))
				{
					Intent intent=new Intent();
					intent.setClass(P4_btn31showdetail.this, Common_mapshowposition.class);
					Bundle mybundle=new Bundle();
					// 封装值
					intent.putExtra("its_lng", its_lng);
					intent.putExtra("its_lat",its_lat);
					intent.putExtra("its_type", its_type);
					intent.putExtra("its_sid", its_sid);
					intent.putExtra("its_id", its_id);
					intent.putExtra("its_title", parkinglot_name.getText().toString());
					startActivity(intent);
				}
			}
		});
		// 设置按钮
		setting_Btn=(ImageView)findViewById(R.id.setting_Btn);
		// 默认隐藏
		setting_Btn.setVisibility(View.GONE);
		// Opens the lot admin screen with request code 0; onActivityResult then reloads the data
		// when it returns.
		setting_Btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				   Intent intent=new Intent();
				   intent.putExtra("plid",plid);
				   intent.putExtra("browse_showstyle", "issue");
                   intent.setClass(P4_btn31showdetail.this,P3_fsetting_rightsmanager_parksadminpark.class);
                   startActivityForResult(intent, 0);
			}
    	});
		// 中间具体车位列表
		   System.out.println("进到翻译结果页面2……");
			mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
			// ShowMode is set before the adapter and conditions are attached.
			mListView.ShowMode=2;
			// 初始化列表容器来回切换
			listcontainer_LinearLayout=(LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
			tipcontainer_LinearLayout=(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
			// 加载其他控件
			loading_tip=(TextView) findViewById(R.id.loading_tip);
			loading_tip.setText("正在获取翻译数据……");
			list_loading=(GifView) findViewById(R.id.list_loading);
			list_loading.setMovieResource(R.drawable.zz_waitting);
			// 默认视图
			listcontainer_LinearLayout.setVisibility(View.GONE);
			tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
			// 加入可以监听的点击事件
			tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
		            loading_tip.setText("正在获取车位数据……");
		            list_loading.setMovieResource(R.drawable.zz_waitting);
		            FIRSTLOAD();
				}
			});
			System.out.println("进到翻译结果页面3……");
			//利用自定义类构造一个listAdapter
			adapter = new AutoListView_aboutzzthistoryAdapter(P4_btn31showdetail.this,listItem);
			mListView.setAdapter(adapter);
	    	// Parallel arrays zipped into a LinkedHashMap, so the pull conditions keep this order.
	    	// For example key "100" pairs with "100米范围". Both arrays must stay the same length, or
	    	// the loop indexes past the shorter one.
	    	String[] headerCondition = new String[] { "1", "2", "3" ,"100", "200", "300" ,"400", "500", "600"};
			String[] headerConditionShow = new String[] { "往下拉……", "使劲拉……", "再使点劲……" ,"100米范围", "200米范围","300米范围","400米范围","500米范围","600米范围"};
			LinkedHashMap<String, String> inputheadlist=new LinkedHashMap<String, String>();
			for (int i = 0; i < headerCondition.length; i++) {
				inputheadlist.put(headerCondition[i], headerConditionShow[i]);
			}
	    	// Footer load-more choices built the same way, key "10" pairing with "再加载10条记录".
	    	String[] footerCondition = new String[] { "10","20","30","40"};
			String[] footerConditionShow = new String[] {"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录" };
			LinkedHashMap<String, String> inputfootlist=new LinkedHashMap<String, String>();
			for (int i = 0; i < footerCondition.length; i++) {
				inputfootlist.put(footerCondition[i], footerConditionShow[i]);
			}
			//默认的头部刷新条件
			mListView.setRefreshCondition(inputheadlist);
			//默认的底部自动加载条件
			mListView.setLoadCondition(inputfootlist);
			//自定义下拉刷新监听器
			mListView.setXListViewListener(this);
			
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 is skipped; the branch for other rows currently performs no
					// action.
					if(position!=0)
					{
						if(listItem.size()!=0)
						{
						}
						
					}
				}
			});
			parkinglot_address=(TextView)findViewById(R.id.parkinglot_address);
			parkinglot_contact=(TextView)findViewById(R.id.parkinglot_contact);
			parkinglot_price=(TextView)findViewById(R.id.parkinglot_price);
			allpositon_num=(TextView)findViewById(R.id.allpositon_num);
			empty_num=(TextView)findViewById(R.id.empty_num);
			havecar_num=(TextView)findViewById(R.id.havecar_num);
			private_num=(TextView)findViewById(R.id.private_num);
		 // 进入界面加载数据
		   // 访问接口
	       FIRSTLOAD();
		   System.out.println("进到翻译结果页面4……");
		   
		   
	}
	// 刷新加载用的包
	   private  Handler handler = new Handler(){  
		 @SuppressWarnings("unchecked")
		@Override
	   public void handleMessage(Message msg) { 
		// 接收实际数据
		 ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
		   // 获取刷新条件
		 int GetHeadCondition=mListView.GetHeadCondition();
		 // The head condition is read and logged only; it does not change the request.
		 Log.e("设定的头部条件=", GetHeadCondition+"");
	   // 第一次首次加载
		switch (msg.what) {
		// First load and pull refresh replace the list, so earlier rows are dropped.
		case FIRSTLOAD:
			  listItem.clear();
			  System.out.println("成功回调函数");
			  listItem.addAll(result);
			  // 刷新底部信息栏
			  mListView.setFooter_infos("已经显示"+listItem.size()+"条记录"); 
			  adapter.notifyDataSetChanged();//数据集变化后,通知adapter
				//通知listView刷新数据完毕；
			  mListView.stopRefresh();
			  break;
		case NEWREFRESH:
			   listItem.clear();
			  System.out.println("成功回调函数");
			  listItem.addAll(result);
			  // 刷新底部信息栏
			  mListView.setFooter_infos("已经显示"+listItem.size()+"条记录"); 
			  adapter.notifyDataSetChanged();//数据集变化后,通知adapter
				//通知listView刷新数据完毕；
			  mListView.stopRefresh();
			  break;
		// Appends instead of clearing. For example 5 existing rows plus 3 new ones makes the
		// footer read "已经显示8条记录".
		case MORELOAD:
				  System.out.println("成功回调函数");
				  listItem.addAll(result);
				  // 刷新底部信息栏
				  mListView.setFooter_infos("已经显示"+listItem.size()+"条记录"); 
				  adapter.notifyDataSetChanged();//数据集变化后,通知adapter
					//通知listView刷新数据完毕；
				  mListView.stopRefresh();
				  break;
		}
		 // 如果没有数据 显示报错和等待
		 if(listItem.size()==0)
		 {
			 list_loading.setMovieResource(R.drawable.zz_sunface);
			 listcontainer_LinearLayout.setVisibility(View.GONE);
			 tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
			 loading_tip.setText("暂时没有车位数据");
		 }
		 else
		 {
			 listcontainer_LinearLayout.setVisibility(View.VISIBLE);
			 tipcontainer_LinearLayout.setVisibility(View.GONE);
		 }
		 // 刷新头部信息录入
		 parkinglot_name.setText(hminfo.get("parkinglot_name"));
		 parkinglot_contact.setText(hminfo.get("parkinglot_contact"));
		 parkinglot_address.setText(hminfo.get("parkinglot_address"));
		 parkinglot_price.setText(hminfo.get("parkinglot_price"));
		 allpositon_num.setText(hminfo.get("allpositon_num"));
		 empty_num.setText(hminfo.get("empty_num"));
		 havecar_num.setText(hminfo.get("havecar_num"));
		 private_num.setText(hminfo.get("private_num"));
		 // 判断并显示加载成功或者失败
		 if(hminfo.get("res_str").equals("yes"))
		 {
		          	// 加载界面
		     contain_Layout.setVisibility(View.VISIBLE);
			 waitting_Layout.setVisibility(View.GONE);
			 // 判断是否能显示设置按钮
			 if(hminfo.get("edit_rights").equals("yes")&&show_style.equals("issue"))
			 {
				 setting_Btn.setVisibility(View.VISIBLE);
			 }
			 else
			 {
				 setting_Btn.setVisibility(View.GONE);
			 }
		 }
		 else
		 {
			 // Failure swaps to the failure animation and makes the waiting layout visible again,
			 // so its click listener can retry.
			 zz_loading.setMovieResource(R.drawable.zz_failure);
			 waitting_text.setText("获取数据失败,点击再次尝试");
			 contain_Layout.setVisibility(View.GONE);
			 waitting_Layout.setVisibility(View.VISIBLE);
		 }
	    } 
	   };   	   
	@Override
	public void onRefresh() {
		NEWREFRESH();
	}
	@Override
	public void onLoadMore() {
	}
	   /**
	    * Resets the tip text before loading; the mode constant travels in msg.what so the handler
	    * knows to replace the list.
	    */
	   private void FIRSTLOAD()
	   {
		   loading_tip.setText("正在获取数据……");
		   Do_LoadData(FIRSTLOAD);
		   
	   }
	   private void NEWREFRESH()
	   {
		   Do_LoadData(NEWREFRESH);
	   }
	   private void MORELOAD()
	   {
		   Do_LoadData(MORELOAD);
	   }
	   	   // 处理加载数据
	   private void Do_LoadData(int what) {  
		   new Thread(new Runnable(){
		   @Override
		   public void run(){
			 // 等待700毫秒
		   try {
			    // Fixed 700 ms wait before the request; an interrupt only prints the trace and the
			    // load carries on.
			    Thread.sleep(700);
		   } catch (InterruptedException e) {
		  	  e.printStackTrace();
		     }
		   Message msg = handler.obtainMessage();  
		   msg.what = what ;  
		   // getData runs on this worker thread, so the network call stays off the main thread;
		   // the returned list becomes msg.obj.
		   msg.obj=getData(what);
	        handler.sendMessage(msg);  
	    }  
	   }).start();
	   }
		// 获取数据
			@SuppressWarnings("unchecked")
			public ArrayList<HashMap<String, Object>> getData(int what)
		{
			ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();
						String results="";
						String target="http://www.parking-service.example/app/p4/btn3/p4_btn31/php/get_parkinglotserviceslists.php";
						System.out.println(target);
				        System.out.println("路径正确");
				        // Form-encoded POST carrying plid and my_uid.
				        HttpPost httpRequest=new HttpPost(target);       
				        List <NameValuePair> params=new ArrayList <NameValuePair>();        
				        params.add(new BasicNameValuePair("plid",plid));        
				        params.add(new BasicNameValuePair("my_uid",my_uid));   	  
				        
				        try
				        {                      
				        	 httpRequest.setEntity(new UrlEncodedFormEntity(params));                  
				        	 DefaultHttpClient httpClient = new DefaultHttpClient();           
				        	 HttpResponse httpResponse = httpClient.execute(httpRequest);                    
				        	 HttpEntity entity = httpResponse.getEntity();                        
				        	 InputStream inputStream = entity.getContent();      
                   BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
                   System.out.println("6");
                   // The body is read only on HTTP 200. Any other status, or an exception, leaves
                   // results as "", which makes the JSON parse below fail and report "no".
                   if(httpResponse.getStatusLine().getStatusCode()==200)
                   {  
                  	System.out.println("get message");
                   String line=null;
                       
                   while(  (line=br.readLine()) != null)  
                   {
             		     // Lines are joined with no separator, and the whole body is URL-decoded
             		     // before it is parsed as JSON.
             		     results+= line;
                   	  
                   }  
                   results=URLDecoder.decode(results, "utf-8");
                     System.out.println("番译返回取值结果 "+results );
                   }	          	      
				      } catch(Exception e)
				         {  
                     e.printStackTrace();
				         }
		      
	       //解析JSON格式的资料
		       try
		       {
		    	 JSONObject jsonObject = new JSONObject(results);
				 // getString followed by new JSONArray accepts "lists" either as a real JSON array
				 // or as a string holding one. "infos" is handled the same way below.
				 JSONArray lists_JSONArray = new JSONArray(jsonObject.getString("lists"));
				String info_response = jsonObject.getString("infos");
				// 解析车位列表
				 System.out.println("结果长度listJsonArray.length()="+lists_JSONArray.length());
		         for (int i = 0; i < lists_JSONArray.length(); i++) {
		        	 JSONObject myjObject = lists_JSONArray.getJSONObject(i);
				     HashMap<String, Object> map = new HashMap<String, Object>();
				     // Each row map stores list_name under the key "list_title", which is the name
				     // the adapter reads.
				     map.put("list_title", myjObject.getString("list_name"));
				     map.put("list_state", myjObject.getString("list_state"));
		        	 map.put("list_icon", myjObject.getString("list_icon"));
		        	 // A row missing any of these four keys throws JSONException, which abandons
		        	 // the whole parse and reports failure.
		        	 map.put("cpid", myjObject.getString("cpid"));
		        	
		        	 resultlist.add(map);
		         }
		         // 解析停车场值
		         JSONArray info_JSONArray = new JSONArray(info_response);
		         // Only the first element of "infos" is used for the header values.
		         JSONObject myjObject = info_JSONArray.getJSONObject(0);
		         hminfo.put("parkinglot_name",myjObject.getString("parkinglot_name"));
		         hminfo.put("parkinglot_contact",myjObject.getString("parkinglot_contact"));
		         hminfo.put("parkinglot_address",myjObject.getString("parkinglot_address"));
		         hminfo.put("parkinglot_price",myjObject.getString("parkinglot_price"));
		         hminfo.put("allpositon_num",myjObject.getString("allpositon_num"));
		         hminfo.put("empty_num",myjObject.getString("empty_num"));
		         hminfo.put("havecar_num",myjObject.getString("havecar_num"));
		         hminfo.put("private_num",myjObject.getString("private_num"));
		         // 存入经纬度
		         its_lng=myjObject.getString("parkinglot_lng");
		         its_lat=myjObject.getString("parkinglot_lat");
		         // These assignments run only when the parse succeeds. On failure the previous
		         // coordinates remain, so the map button keeps using them.
		         its_sid=myjObject.getString("parkinglot_sid");
		         // 判读修改权限
		         hminfo.put("edit_rights",myjObject.getString("edit_rights"));
		         // 成功加载
		         hminfo.put("res_str","yes");
		         return resultlist;
		       }
		       catch(JSONException e)
		       {
			                       e.printStackTrace();
			                       // 预设不能修改成员
			                       hminfo.put("edit_rights","no");
			                       // 加载失败
			                       hminfo.put("res_str","no");
			                       return resultlist;
		       }
		       
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			System.out.println("resultCode是："+resultCode);
			if(resultCode==0)
			{
				requestCode=0;
			}
			switch(requestCode)
			{
			case 0:
				System.out.println("啥也不干");
				FIRSTLOAD();
			    break;
			default:
			    break;
			}
		}
		/**
		 * Non-cancelable dialog with the success animation. A background thread waits about one
		 * second and then dismisses whichever dialog processDialog refers to at that moment.
		 */
		private void show_rightmsg(String show_msg) {
			processDialog=new AlertDialog.Builder(P4_btn31showdetail.this).create();
			processDialog.setCancelable(false);
			processDialog.show();
			processDialog.getWindow().setContentView(R.layout.common_processdialog);
			GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
			TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
			process_GIF.setMovieResource(R.drawable.zz_right);
			processtext_TV.setText(show_msg);
			//启动一个线程停留一秒钟
			new Thread(){
				public void run()
				{
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					processDialog.dismiss();
				}
				
			}.start();
			
		}
		/**
		 * Same one-second self-closing dialog as show_rightmsg, but with the failure animation.
		 */
		private void show_wrongmsg(String show_msg)
		{
			processDialog=new AlertDialog.Builder(P4_btn31showdetail.this).create();
			processDialog.setCancelable(false);
			processDialog.show();
			processDialog.getWindow().setContentView(R.layout.common_processdialog);
			GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
			TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
			process_GIF.setMovieResource(R.drawable.zz_wrong);
			processtext_TV.setText(show_msg);
			//启动一个线程停留一秒钟
			new Thread(){
				public void run()
				{
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					processDialog.dismiss();
				}
			}.start();
		}
	 // 车位列表用的类
		public class AutoListView_aboutzzthistoryAdapter extends BaseAdapter{
			private ArrayList<HashMap<String, Object>> listItem;
			private Context context;
			public ImageLoader imageLoader;
			DisplayImageOptions  options;
			/**
			 * Keeps the caller's list reference, so rows added to the activity's listItem are seen
			 * without building a new adapter. Row images use parkingpos_icon while loading, for an
			 * empty address and on failure.
			 */
			public AutoListView_aboutzzthistoryAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) { 
				this.listItem = listItem; 
				this.context=context;
				imageLoader=ImageLoader.getInstance();
			    imageLoader.init(ImageLoaderConfiguration.createDefault(context));
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.parkingpos_icon)
				.showImageForEmptyUri(R.drawable.parkingpos_icon) 
				.showImageOnFail(R.drawable.parkingpos_icon) 
				.cacheInMemory(true) 
				.cacheOnDisc(true) 
				.considerExifParams(true)  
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
				HashMap<String, Object> map =listItem.get(position);  
				View view = LayoutInflater.from(context).inflate(  
		    			R.layout.p4_btn31showdetaillistitem, null);  
			    ((TextView) view.findViewById(R.id.list_title)).setText(map.get(
								"list_title").toString());
				((TextView) view.findViewById(R.id.cpid)).setText(map.get(
								"cpid").toString());
				 // 图片控件
				 String picURL="http://www.parking-service.example/app/"+map.get("list_icon").toString();
				 ((TextView)view.findViewById(R.id.picURL)).setText(picURL);
		    	 ImageView show_pic=(ImageView)view.findViewById(R.id.list_icon);
		    	  // 使用配置器
				   imageLoader.displayImage(picURL, show_pic,options); 
				 // 状态控件
				 ImageView list_stateicon=(ImageView)view.findViewById(R.id.list_stateicon);
				 // Known states pick a status icon: "empty", "parking" and "private". Any other
				 // value leaves the icon from the row layout unchanged.
				 if(map.get("list_state").toString().equals("empty"))
				 {
					list_stateicon.setImageDrawable(getResources().getDrawable(R.drawable.parkingpos_empty));  
				 }
				 else if(map.get("list_state").toString().equals("parking"))
				 {
					 list_stateicon.setImageDrawable(getResources().getDrawable(R.drawable.parkingpos_havecar));  
				 }
				 else if(map.get("list_state").toString().equals("private"))
				 {
					 list_stateicon.setImageDrawable(getResources().getDrawable(R.drawable.parkingpos_private));  
				 }
				return view;
			}
			
		}
	
}
