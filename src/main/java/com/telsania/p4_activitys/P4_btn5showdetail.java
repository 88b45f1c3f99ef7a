/*
 * Shows the detail page of one chain: its header info and a pull-to-refresh list of its services,
 * both loaded from a server by an HTTP POST keyed on the cid extra. onCreate reads the extras,
 * wires the views, listeners, image loader and pull thresholds, then calls FIRSTLOAD. Do_LoadData
 * runs getData on a worker thread and posts the rows to handler. getData also fills the shared
 * hminfo map and the its_lng/its_lat/its_sid fields as a side effect. On the main thread,
 * handleMessage swaps the rows into listItem, fills the header from hminfo, and uses res_str,
 * check_rights and open_state to choose which panels and buttons are visible.
 */
package com.telsania.p4_activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Environment;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.BaseAty;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.p3_activitys.P3_fsetting_setoperationcommon;

import java.io.BufferedReader;
import java.io.File;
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

public class P4_btn5showdetail extends Activity implements   Common_zztautoListView.IXListViewListener{

	/**
	 * Codes carried as msg.what from Do_LoadData to handleMessage. FIRSTLOAD and NEWREFRESH
	 * replace the list contents, while MORELOAD appends to them.
	 */
	static final int FIRSTLOAD = 1;//第一次显示
	static final int MORELOAD = 3;//加载更多
	static final int NEWREFRESH = 2;//刷新

	private Button return_backBtn;//返回按钮
	private  TextView show_Title;//显示标题
	private  GifView zz_loading;// GIF资源读取显示
	private  GifView list_loading;// 列表读取显示
	private  TextView loading_tip;
	private  LinearLayout waitting_Layout;
	private  TextView waitting_text;
	private LinearLayout contain_Layout;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	/**
	 * Built over the same listItem object the activity fills, so clearing or adding to listItem
	 * and then calling notifyDataSetChanged is enough to redraw the rows.
	 */
	private ComonListViewAdapter adapter;// ListView适配器
	private List<ScanResult> list;

	public ImageLoader imageLoader;
	DisplayImageOptions options;

	private AlertDialog showpicDialog = null;
	private AlertDialog processDialog = null;
	private AlertDialog carposqrdialog=null;

	/**
	 * Zero is both the request code used to open the settings screen and the result code tested in
	 * onActivityResult, so returning from settings reloads the page.
	 */
	private final int ONLY_RETURN = 0;//仅仅返回，不进行任何操作
	
	String cid;
	String picurl; 	
	/**
	 * Fields describing this chain, used for favorites, the settings screen and the map. its_id is
	 * copied from cid in onCreate. its_lng, its_lat and its_sid stay empty until getData parses a
	 * server reply.
	 */
	String its_type="chain";
	String its_id="";
	String its_sid="";
	String its_lng="";
	String its_lat="";
	
	String uid;
	/**
	 * Rebuilt on every tap of the QR icon. The save handler attached inside that dialog reuses
	 * whatever bitmap is current.
	 */
	Bitmap qrcode; //二维码
	GlobalData gdata ;
	/**
	 * The "issue" default is overwritten in onCreate by the show_style extra. The settings button
	 * appears only when this is "issue" and the server grants rights.
	 */
	String show_style="issue";//默认以发布的形式显示
	/**
	 * Rows for the service list, one map per service keyed by the JSON field names. Mutated only
	 * inside handleMessage, on the main thread.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Set to true only when the owner opens the QR dialog; the save handler checks it before
	 * writing the image.
	 */
	boolean setqrcode=false;
	
	/**
	 * Written by getData on the worker thread and read by handleMessage after the message arrives.
	 * res_str and check_rights are always present after a load, because the JSON error path sets
	 * both.
	 */
	private HashMap<String, String>  hminfo = new HashMap<String, String>();

	/**
	 * Stays "no" until handleMessage copies the server value after a reply whose res_str is "yes".
	 * Until then the QR dialog attaches no save handler.
	 */
	String 	check_rights="no";
	//控件
	private  TextView  chain_name;
	private  TextView chain_contacter;
	private  TextView chain_contacterposition;
	private  TextView chain_contactermobile;
	private  TextView chain_address;
	private  TextView  chain_phone;
	private  TextView chain_statestr;
	private  TextView chain_iconstate;
	private  ImageView setting_Btn;//设置按钮
	LinearLayout showposition_LinearLayout; 
    private ImageView qr_iconiv;
    private ImageView  chain_icon	;	
	
	/**
	 * Custom list that reports pull-down and pull-up gestures through IXListViewListener, using
	 * the thresholds set below.
	 */
	private Common_zztautoListView mListView ;
 
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn5showdetail);
		
		// Extras are read with no null check, so the launching Intent must carry a Bundle. cid
		// identifies the chain for the server query and for the QR payload.
		Bundle bundle = this.getIntent().getExtras();  // 获取Intent里面的Bundle对象
		cid=bundle.getString("cid");
		picurl=bundle.getString("picurl");
		show_style=bundle.getString("show_style");
		its_id=cid;//连锁校区id
		
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		 
				P4_btn5showdetail.this.finish();
			}
		});
		
		// The application object is cast to GlobalData. Concatenating with "" turns the uid into
		// the text sent as a POST parameter.
		gdata = (GlobalData)getApplicationContext();
 		uid=gdata.getuid()+"";
		
		chain_name= (TextView) findViewById(R.id.chain_name);
		chain_name .setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before the request so further taps send nothing more. It is re-enabled
				// only on "no" or an unrecognised reply, so the user can retry; on "yes" or "have"
				// it stays disabled.
				chain_name.setEnabled(false);//取消按钮监听器
				 String res_str=BaseAty.Addto_Favorite(uid, "base", its_type, its_id);
				 if(res_str.equals("yes")){
					 Toast.makeText(P4_btn5showdetail.this, "成功添加关注!", 1000).show();
					 chain_name.setEnabled(false);
			        }else if(res_str.equals("no")){
			        	Toast.makeText(P4_btn5showdetail.this, "添加关注失败!", 1000).show();
					    chain_name.setEnabled(true);			
			        }else if(res_str.equals("have")){
			        	 Toast.makeText(P4_btn5showdetail.this, "你已经关注过!", 1000).show();
					    chain_name.setEnabled(false);
			        }else{
			        	Toast.makeText(P4_btn5showdetail.this, "关注失败,请检查网!", 1000).show();
				         chain_name.setEnabled(true);
			        }
			}
		});
		
		qr_iconiv = (ImageView) findViewById(R.id.qr_iconiv);
		qr_iconiv.setOnClickListener(new OnClickListener() {  
	       @Override
		   public void onClick(View v) {
	        // The dialog is shown before its window content is replaced with the QR layout, and
	        // the title is copied from the header name.
	        carposqrdialog = new AlertDialog.Builder(P4_btn5showdetail.this).create();
			carposqrdialog.setCancelable(true);// 可以用“返回键”取消
			carposqrdialog.show();
			carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
			TextView  itsqr_title= (TextView) carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
			itsqr_title.setText(chain_name.getText().toString());
			ImageView  itsqr_pic= (ImageView) carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
			//构建二维码
			String codeUrl="hzzzt|chain|browse|"+cid;
			QR_Encode f = new QR_Encode();
			qrcode = f.create2DCoderBitmap(codeUrl, 500, 500) ;
			itsqr_pic.setImageBitmap(qrcode) ;
			//完成二维码
			
			if(check_rights.equals("yes")){//只能自己设置二维码
				 setqrcode=true;
				 itsqr_pic.setOnClickListener(new OnClickListener() {  
				       @Override
					   public void onClick(View v) {
				    	   if(setqrcode){
				    		   View vimg = View.inflate(P4_btn5showdetail.this, R.layout.common_qrcode2bitmap, null);
								String title=chain_name.getText().toString();
								Log.e("tag",title);
								String im="up";
								String foldername=Environment.getExternalStorageDirectory().getAbsolutePath()+"/zzt/photos/qrcode/chain/";//保存文件夹地址
								// File.getName keeps only the last path segment of the chain name.
								// For example, a name "a/b" gives the file "b.jpg" inside the
								// folder above.
								String filename=new File(chain_name.getText().toString()+".jpg").getName();
								BaseAty.qrcodewaterprint(vimg,qrcode,title,im,foldername,filename);//生成二维码图片
								Toast.makeText(P4_btn5showdetail.this, "二维码生成并保存于："+foldername, 1000).show();	
				    	   }
				       }
				    });//添加二维码临时设置器,弹出窗口
			 }
			}
		});	
		
		setting_Btn=(ImageView) findViewById(R.id.setting_Btn);
		// Hidden until handleMessage decides from check_rights and show_style.
		setting_Btn.setVisibility(View.GONE);//先隐藏
		setting_Btn.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
		    //设置事件服务列表
				String its_servicetype="chainservice";
			    Intent intent=new Intent();
				intent.putExtra("list_id",its_id);//添加传递参数
				intent.putExtra("picurl",picurl);//图片地址
				intent.putExtra("its_type",its_type);//类型
				intent.putExtra("its_servicetype",its_servicetype);//服务类型
				intent.putExtra("browse_showstyle","issue");//显示服务类型//如issue,like,favorite,join 以自己发布转入默认
		        intent.setClass(P4_btn5showdetail.this,P3_fsetting_setoperationcommon.class); 
			    // Request code 0 equals ONLY_RETURN, so onActivityResult reloads the data when the
			    // settings screen closes.
			    startActivityForResult(intent, 0);//需要回上一页面时，这种方式
			
			}
		});
		
		chain_icon=(ImageView) findViewById(R.id.chain_icon);
		  
 		imageLoader = ImageLoader.getInstance();
	    // Options for the header icon: the head-icon drawable stands in while loading, for an
	    // empty URL and on failure, and results are cached in memory and on disc.
	    imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	    options = new DisplayImageOptions.Builder()
	    		.showImageOnLoading(R.drawable.common_headicon) // resource or drawable
				.showImageForEmptyUri(R.drawable.common_headicon) // resource or drawable
				.showImageOnFail(R.drawable.common_headicon) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();
        // Shows the picurl extra first. After a successful load, handleMessage replaces it with
        // the server's picurl prefixed by the site base.
        imageLoader.displayImage(picurl, chain_icon, options);	
        chain_icon.setOnClickListener(new OnClickListener() {  
		       @Override
			   public void onClick(View v) {
		    	 showpicDialog = new AlertDialog.Builder(P4_btn5showdetail.this).create();
				 showpicDialog.setCancelable(true);// 可以用“返回键”取消
				 showpicDialog.show();
				 showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);  //Q:为什么必须在showpicDialog.show()后调用才有效？
				 ImageView process_GIF= (ImageView) showpicDialog.getWindow().findViewById(R.id.process_GIF);
				 process_GIF.setImageDrawable(chain_icon.getDrawable());
				 TextView processtext_NAME=   (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
				 processtext_NAME.setText(chain_name.getText().toString());
				 TextView  processtext_DESC= (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
				 processtext_DESC.setText(chain_statestr.getText().toString());
				 
			 	// Captured when the dialog opens from chain_iconstate, which handleMessage fills.
			 	// A tap on the large image opens the full picture only when this reads "yes".
			 	final String iconstate=chain_iconstate.getText().toString();
				 process_GIF.setOnClickListener(new OnClickListener() {
	        		        	    @Override
	            		public void onClick(View v) {			            	
	            			if(iconstate.equals("yes")){//图片
	            				String type="common";
	            				Intent intent = new Intent();  	
	            				intent.setClass(P4_btn5showdetail.this,Common_showpicture.class);
	            				Bundle bundle = new Bundle();  
	            				bundle.putString("picurl",picurl); 
	            				bundle.putString("type",type); 
	            				intent.putExtras(bundle);
	            				P4_btn5showdetail.this.startActivity(intent);		            				
	            			}
	            		}
	            	  });		    		
				}
		 });
		
		chain_iconstate=(TextView) findViewById(R.id.chain_iconstate);
		chain_statestr=(TextView) findViewById(R.id.chain_statestr);
		
		chain_contacter=(TextView) findViewById(R.id.chain_contacter);
		chain_contacterposition=(TextView) findViewById(R.id.chain_contacterposition);
		chain_contactermobile=(TextView) findViewById(R.id.chain_contactermobile);
		chain_address=(TextView) findViewById(R.id.chain_address);
		chain_phone=(TextView) findViewById(R.id.chain_phone);
        
		showposition_LinearLayout=(LinearLayout) findViewById(R.id.showposition_LinearLayout);
		showposition_LinearLayout.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				System.out.println("经度："+its_lng+"纬度："+its_lat);
				 // JSONObject.getString returns the text "null" for a JSON null, hence both checks
				 // per coordinate. Before the first load the fields are empty, so a tap does
				 // nothing.
				 if(!its_lng.isEmpty()&&!its_lng.equals("null")&&!its_lat.isEmpty()&&!its_lat.equals("null")){//经纬度非空
					 //跳到地图显示位置
					 Intent intent = new Intent();  	
					 intent.setClass(P4_btn5showdetail.this,Common_mapshowposition.class);
					 Bundle bundle = new Bundle();  				
					 intent.putExtra("its_lng",its_lng);
					 intent.putExtra("its_lat",its_lat);	
					 intent.putExtra("its_type",its_type);	
					 intent.putExtra("its_sid",its_sid);//信息提供者	
					 intent.putExtra("its_id",its_id);//连锁id	
			         intent.putExtra("its_title",chain_name.getText().toString());//名称			        
					 P4_btn5showdetail.this.startActivity(intent);			
				   }
			}
		});
		
		
		System.out.println("进到翻译结果页面2……");
        mListView=(Common_zztautoListView) findViewById(R.id.this_listview);
 	    // Mode 2 selects how the custom list animates its pull feedback.
 	    mListView.ShowMode=2;//拉动以不同方式展示效果
        
        zz_loading=(GifView) findViewById(R.id.zz_loading);
        contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
        waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);
        waitting_text=(TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);		
		waitting_text.setText("正在获取数据......");
		// Content stays hidden behind the waiting panel until handleMessage decides. Tapping the
		// panel, for example after a failure, runs FIRSTLOAD again.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
        
		listcontainer_LinearLayout=(LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout =(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		
		loading_tip=(TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading=(GifView) findViewById(R.id.list_loading); 
		list_loading.setMovieResource(R.drawable.zz_waitting);
		
		// The service list is hidden behind a tip panel until rows arrive. Tapping the tip retries
		// the first load.
		listcontainer_LinearLayout.setVisibility(View.GONE);
	    tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
	    tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();			
			}
		}); 
	    
		adapter = new ComonListViewAdapter(this,listItem);
		mListView.setAdapter(adapter);
		
	 	// Pull-down thresholds are paired by index with their prompts. Both arrays must be the
	 	// same length, because the loop walks the first array's length and indexes the second.
	 	// LinkedHashMap keeps the pairs in array order.
	 	String [] headerCondition = {"1","2","3",  "100",    "200",   "300",    "400" ,    "500",    "600" } ;//下拉条件
    	String [] headerConditionShow = {"往下拉……","使劲拉……","再使点劲……","100米范围",    "200米范围",   "300米范围",    "400米范围",    "500米范围",    "600米范围"};//下拉提示
        LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
    	for(int i=0;i<headerCondition.length;i++){
    		inputheadlist.put(headerCondition[i],headerConditionShow[i]);
    	}
    	
    	// Pull-up thresholds use the same index pairing, e.g. key "20" maps to the prompt for
    	// loading 20 more records.
    	String [] footerCondition = {"10","20","30",  "40"  } ;//加载条件
    	String [] footerConditionShow = {"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};//加载提示
        LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
    	for(int i=0;i<footerCondition.length;i++){
    		inputfootlist.put(footerCondition[i],footerConditionShow[i]);
    	}    
    	//设定拉动操作条件
     	mListView.setRefreshCondition(inputheadlist);
     	mListView.setLoadCondition(inputfootlist);    	
     	
        //设置拉动监听器      
        mListView.setXListViewListener(this);  //连续刷新处理，重要步骤
		// Position 0 is the list header and listItem.size()+1 is the footer, so both are ignored.
		// With 3 rows, only positions 1 to 3 open the dialog.
		mListView.setOnItemClickListener(new OnItemClickListener() {
		 @Override
		 public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		 //点上方、下为无响应
		 if(arg2==0||arg2==listItem.size()+1){ 
		 }else{
			 TextView  view= (TextView) arg1.findViewById(R.id.cvid);
			 ImageView service_icon= (ImageView) arg1.findViewById(R.id.service_icon);
		 	 final String iconstate =((TextView) arg1.findViewById(R.id.service_iconstate)).getText().toString();
		 	 // Holds the full icon URL that getView stored in a hidden field of the row, so the
		 	 // picture screen gets an absolute address.
		 	 final String picurl=  ((TextView)arg1.findViewById(R.id.serviceicon_url)).getText().toString();
		  
			 showpicDialog = new AlertDialog.Builder(P4_btn5showdetail.this).create();
			 showpicDialog.setCancelable(true);// 可以用“返回键”取消
			 showpicDialog.show();
			 showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);  //Q:为什么必须在showpicDialog.show()后调用才有效？
			 ImageView process_GIF= (ImageView) showpicDialog.getWindow().findViewById(R.id.process_GIF);
			 process_GIF.setImageDrawable(service_icon.getDrawable());
			 TextView processtext_NAME=   (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
			 // The dialog title joins the row's price and state text; the service name goes into
			 // the description.
			 processtext_NAME.setText(((TextView)arg1.findViewById(R.id.service_price)).getText().toString()+((TextView)arg1.findViewById(R.id.service_showstr)).getText().toString());
			 TextView  processtext_DESC= (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
			 processtext_DESC.setText( ((TextView)arg1.findViewById(R.id.service_name)).getText().toString());
		 
			 process_GIF.setOnClickListener(new OnClickListener() {
        		        	    @Override
            		public void onClick(View v) {
            			if(iconstate.equals("yes")){//图片
            				String type="common";
            				Intent intent = new Intent();  	
            				intent.setClass(P4_btn5showdetail.this,Common_showpicture.class);
            				Bundle bundle = new Bundle();  				
            				bundle.putString("picurl",picurl);
            				bundle.putString("type",type);
            				intent.putExtras(bundle);
            				P4_btn5showdetail.this.startActivity(intent);
            			}
            		} 
            	  });
		 }		 
		}});
		// Runs last, after the adapter and listeners exist, because handleMessage touches every
		// view wired above.
		FIRSTLOAD();	
		 System.out.println("进到翻译结果页面4……");	
	}

	@Override
	public void onRefresh() {
		// A pull-down on the list reloads from scratch; handleMessage then clears the rows and
		// stops the refresh animation.
		NEWREFRESH();
   }

	@Override
	public void onLoadMore() {
	}

	 //第一次显示
	private  void FIRSTLOAD(){
		Do_LoadData(FIRSTLOAD);
	}		 
	//刷新数据
	private  void NEWREFRESH(){
		Do_LoadData(NEWREFRESH);
	}
	
	//抓取更多数据
	private  void  MORELOAD(){
		Do_LoadData(MORELOAD);
	}
	
	
	/**
	 * Every load goes through here. A new thread performs the network call, and the result is
	 * handed to handler so the views are changed only on the main thread.
	 */
	private   void Do_LoadData(final int what){
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
            public void run() {
                try {
                    // Waits 700 ms before requesting. An interrupt only prints the trace, and the
                    // load still goes ahead.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }  
                Message msg = handler.obtainMessage();
	              msg.what = what;// 区别是刷新还是加载更多
	             // 得到结果
	              msg.obj = (ArrayList<HashMap<String, Object>> )getData(what);  //获得数据
	              handler.sendMessage(msg);//传给处理线程
          }
		}).start();
	
	}
	
	 
	 @SuppressWarnings({ "unused", "deprecation" })
	public  ArrayList<HashMap<String, Object>> getData(int what) {
		   ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();
			String results = "";  
	        /*
	          * 1.建立HttpPost对象
	          * 参数是连接服务器的URL（php文件的位置）
	          */
		 String target="http://www.server.example/app/p4/btn5/php/get_serviceslist.php";
		 System.out.println(target);
		  System.out.println("路径正确"+cid);
		  
	           HttpPost httpRequest =new HttpPost(target);
	           /* Post运作传送变量必须用NameValuePair[]数组储存 */
	           List<NameValuePair> params = new ArrayList<NameValuePair>();
	           params.add(new BasicNameValuePair("cid",cid));//连锁id
	           params.add(new BasicNameValuePair("uid",uid)); //使用者id 
	        
	            System.out.println("翻译传入参数");  
	            System.out.println("获取操作状态值");  
	         
	             // Any network or I/O exception is printed and swallowed, leaving results empty,
	             // which the JSON step below turns into the failure path.
	             try {
	                   /* 发出HTTP request */
	                   httpRequest.setEntity(new UrlEncodedFormEntity(params));
	                   /* 取得HTTP response */
	                   HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);
	                   
	                   HttpEntity entity = httpResponse.getEntity();
	                   InputStream inputStream = entity.getContent();
	                   BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
	                   
	                   System.out.println("6");  
	                   /* 若状态码为200 ok */
	                   if(httpResponse.getStatusLine().getStatusCode()==200) {
	                            /* 取出响应字符串 */
	                	            System.out.println("get message");  
	                             String line = null;	                          
	                             while ((line = br.readLine()) != null) {
	                 	            results = results + line;
	                            }	             	            
	                            results = URLDecoder.decode(results,"utf-8");
	                            System.out.println("番译返回取值结果 "+results); 
	                            
	                 }
	              } catch (Exception e) {
	             e.printStackTrace();
	              }
	                      
				// An empty or malformed reply makes the JSONObject constructor throw, so control
				// goes straight to the catch and res_str becomes "no".
				JSONObject jsonObject; 
				  try {
						jsonObject = new JSONObject(results);
					    	//解析请求保存文件
				    	    String list_response = jsonObject.getString("lists"); //获得第一个结果		 	
				    	    String info_response = jsonObject.getString("infos"); //获得第二个结果		    	    	
				    	    JSONArray  listJsonArray = new JSONArray(list_response);
				    	    //检测数据
				        	System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
				        	
				        	// Each service becomes one map. service_statestr is stored under the
				        	// key service_showstr, which is the key getView reads.
				        	for(int i=0; i<listJsonArray.length(); i++){	
				    				   JSONObject myjObject = listJsonArray.getJSONObject(i);
				    				   HashMap<String, Object> map = new HashMap<String, Object>();							
				    					
				    					 map.put("service_name", myjObject.getString("service_name"));	   					 
				    					 map.put("service_price", myjObject.getString("service_price"));	   						 
				    					 map.put("service_icon", myjObject.getString("service_icon"));	 
				    					 map.put("cvid", myjObject.getString("cvid"));	  
				    					 
				    					map.put("service_state",myjObject.getString("service_state"));
				    					map.put("service_showstr",myjObject.getString("service_statestr"));
				    					map.put("service_iconstate",myjObject.getString("service_iconstate"));
			    						map.put("service_desc", myjObject.getString("service_desc"));
				    					 resultlist.add(map);		
				    					 
				    	}
				    	  //信息部分
				    	    JSONArray  infoJsonArray = new JSONArray(info_response);
				    	    // The "infos" array is read only at index 0; an empty array throws
				    	    // JSONException and takes the failure path.
				    	    JSONObject infoObject =  infoJsonArray.getJSONObject(0);
				    	   
				    	    hminfo.put("chain_name", infoObject.getString("chain_name"));	
				    	    hminfo.put("chain_contacter", infoObject.getString("chain_contacter"));	
				    	    hminfo.put("chain_contacterposition", infoObject.getString("chain_contacterposition"));	
				    	    hminfo.put("chain_contactermobile", infoObject.getString("chain_contactermobile"));	
				    	    hminfo.put("chain_iconstate", infoObject.getString("chain_iconstate"));	
				    	    hminfo.put("chain_statestr", infoObject.getString("chain_statestr"));
				    	    hminfo.put("open_state", infoObject.getString("open_state"));
				    	    hminfo.put("chain_address", infoObject.getString("chain_address"));
				    	    hminfo.put("chain_phone", infoObject.getString("chain_phone"));
				    	    hminfo.put("chain_lng", infoObject.getString("chain_lng"));
				    	    hminfo.put("chain_lat", infoObject.getString("chain_lat"));
				    	    hminfo.put("chain_sid", infoObject.getString("chain_sid"));
				    	    hminfo.put("check_rights", infoObject.getString("check_rights"));
				    	    // Also copied into fields, because the map click handler reads the
				    	    // fields and not hminfo.
				    	    its_lng= infoObject.getString("chain_lng");
							its_lat= infoObject.getString("chain_lat");
							its_sid= infoObject.getString("chain_sid");				    	    
				    	    hminfo.put("picurl", infoObject.getString("picurl"));
                            hminfo.put("res_str",  infoObject.getString("res_str"));				    	    
				    	    
				    } catch (JSONException e) {
						e.printStackTrace();
						// Only these two keys are reset, so handleMessage can always test res_str.
						// Other hminfo entries keep values from any earlier load, and rows parsed
						// before the error stay in resultlist.
						hminfo.put("check_rights","no");
						hminfo.put("res_str","no");
					}		  
		return resultlist;	}  
	 
	//在线程中不能操作UI
	 @SuppressLint("HandlerLeak")
   	 private Handler handler = new Handler() {  
          @SuppressWarnings("unchecked")
		@Override  
          public void handleMessage(Message msg) {  
        	  ArrayList<HashMap<String, Object>> result=( ArrayList<HashMap<String, Object>>) msg.obj;
        	  // The chosen pull-down threshold is read only for logging.
        	  int getheadindex=mListView.GetHeadCondition();
       	      Log.e("设定的头部条件=", getheadindex+"");
        	  switch(msg.what){
        	  case FIRSTLOAD:
                  // A first load replaces all rows. The footer then reports the count, e.g. 12
                  // rows gives "已经显示12条记录".
                  listItem.clear();
        		  System.out.println("成功回调函数"); 
         		  listItem.addAll(result);
        		  //更新计数条数
        		  mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
    			  //A:动态改变——adapter请求刷新
          		  adapter.notifyDataSetChanged();	
          		  mListView. stopRefresh();//首次短时间完成，刷新停顿
                  break;
        	  case  NEWREFRESH:
                  listItem.clear();
        		  System.out.println("成功回调函数"); 
        		  listItem.addAll(result);
        		  //更新计数条数
        		  mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
        		  adapter.notifyDataSetChanged();	//即调用 getView()方法
          		  mListView. stopRefresh();//刷新停顿
        		 break;
              // Appends to the existing rows instead of clearing them, then updates the count and
              // stops the refresh state.
              case  MORELOAD:
        		  System.out.println("成功回调函数"); 
         		  listItem.addAll(result);
        		  //更新计数条数
        		  mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
       		  	  adapter.notifyDataSetChanged();	//即调用 getView()方法
          		  mListView. stopRefresh();//刷新停顿
          		  break;
        	  }
          // With no rows, the tip panel shows the sun-face animation and a no-data message in
          // place of the list.
          if(listItem.size()==0){//无数据
          	   list_loading.setMovieResource(R.drawable.zz_sunface);
         	   listcontainer_LinearLayout.setVisibility(View.GONE);
         	   tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
 			   loading_tip.setText("暂时没有服务数据");  
          }else{
        	   listcontainer_LinearLayout.setVisibility(View.VISIBLE);
        	   tipcontainer_LinearLayout.setVisibility(View.GONE);
          }
         //展示收到的信息
          //展示基本信息
           chain_name.setText(hminfo.get("chain_name"));
           chain_contacter.setText(hminfo.get("chain_contacter"));
           chain_contacterposition.setText(hminfo.get("chain_contacterposition"));
           chain_contactermobile.setText(hminfo.get("chain_contactermobile"));
           chain_iconstate.setText(hminfo.get("chain_iconstate"));
           chain_statestr.setText(hminfo.get("chain_statestr"));
           chain_address.setText(hminfo.get("chain_address"));
           chain_phone.setText(hminfo.get("chain_phone"));
           
           
           // res_str is always set by getData, either from the reply or by the JSON error path, so
           // this lookup always finds a value.
           if( hminfo.get("res_str").equals("yes")){
            	String url="http://www.server.example/app/"+hminfo.get("picurl");
        	    imageLoader.displayImage(url,chain_icon,options);
        	    
        	    check_rights=hminfo.get("check_rights");
        	    // The settings button needs both server rights and the "issue" display style; any
        	    // other combination hides it.
        	    if(check_rights.equals("yes")&&show_style.equals("issue")){
        	    	setting_Btn.setVisibility(View.VISIBLE);//设置设置按钮可见
        	    }else{
        	    	setting_Btn.setVisibility(View.GONE);
        	    }  
        	    
        	    // When the reply succeeds but the chain is not open, the content stays hidden and
        	    // the waiting panel shows a resting message.
        	    if(hminfo.get("open_state").equals("open")){
        		 contain_Layout.setVisibility(View.VISIBLE);
        	    	waitting_Layout.setVisibility(View.GONE);
        	    }else{//隐藏不可提供
        	    	zz_loading.setMovieResource(R.drawable.zz_sunface);		
        			waitting_text.setText("休息中,暂不能提供服务,敬请原谅");
        			contain_Layout.setVisibility(View.GONE);
        			waitting_Layout.setVisibility(View.VISIBLE);
        	    }
           }else{
           	   // A failed load shows the failure animation. Tapping the waiting panel retries
           	   // FIRSTLOAD.
           	   zz_loading.setMovieResource(R.drawable.zz_failure);		
   			   waitting_text.setText("获取数据失败,点击再次尝试");
   			   contain_Layout.setVisibility(View.GONE);
   			   waitting_Layout.setVisibility(View.VISIBLE);
           }   
 		}  
          
    };
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		 // The first switch rewrites requestCode to 0 when resultCode is 0. The second then
		 // reloads whenever requestCode is 0, which is also the code the settings launch uses, so
		 // the page reloads after settings whatever result came back.
		 switch (resultCode) {
		 case ONLY_RETURN:
		        requestCode =ONLY_RETURN;
		        break;
		 }
			 switch(requestCode){			  
				case ONLY_RETURN:
					//重新获取数据，展示
					System.out.println("啥也不干");
					FIRSTLOAD();
					 
					break;
			} 
	}	 
		
	//服务列表适配器
	public class   ComonListViewAdapter extends BaseAdapter{
		
		
   	private ArrayList<HashMap<String, Object>> listItem=  new ArrayList<HashMap<String, Object>>();
	private Context context;
	public ImageLoader imageLoader ;
	
	 DisplayImageOptions options;
	public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {
    // Keeps the caller's list object, not a copy, so later changes in handleMessage are what
    // getCount and getView see.
    this.listItem = listItem;
	this.context=context;
	

    imageLoader = ImageLoader.getInstance();
    imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    // Row icons use a separate placeholder and are drawn with corners rounded at radius 20.
    options = new DisplayImageOptions.Builder()
    		.showImageOnLoading(R.drawable.zzt_gridcommononfail) // resource or drawable
			.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // resource or drawable
			.showImageOnFail(R.drawable.zzt_gridcommononfail) // resource or drawable
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();
   
  }

   @Override
	public int getCount() {// 返回将要显示的所有数据
	// Counts only data rows; the custom list adds its header and footer positions outside this
	// count.
	return listItem.size();}

   @Override
	public Object getItem(int position) {
	// Row data is never fetched through getItem; the click handler reads it back from the row's
	// views.
	return null;}

    @Override
	public long getItemId(int position) {
	return 0;}

  @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    HashMap<String, Object> map = listItem.get(position);	
	View view = LayoutInflater.from(context)
			.inflate(R.layout.p4_btn5showdetaillistitem, null);	
 
	((TextView) view.findViewById(R.id.service_name)).setText(map.get("service_name").toString());
	((TextView) view.findViewById(R.id.service_price)).setText(map.get("service_price").toString());
    ((TextView) view.findViewById(R.id.cvid)).setText(map.get("cvid").toString());

	((TextView) view.findViewById(R.id.service_state)).setText(map.get("service_state").toString());
	((TextView) view.findViewById(R.id.service_showstr)).setText(map.get("service_showstr").toString());
	((TextView) view.findViewById(R.id.service_iconstate)).setText(map.get("service_iconstate").toString());
	
	((TextView) view.findViewById(R.id.service_desc)).setText(map.get("service_desc").toString());
	  
	ImageView service_icon=(ImageView) view.findViewById(R.id.service_icon);
	// The server sends a relative icon path, which is prefixed with the site base to form the
	// address.
	String picURL="http://www.server.example/app/"+map.get("service_icon").toString();
	imageLoader.displayImage(picURL, service_icon, options);
	//存放原文件地址
	((TextView)view.findViewById(R.id.serviceicon_url)).setText(picURL);
	
	
 	return view;
	}

   }	
	  
}
