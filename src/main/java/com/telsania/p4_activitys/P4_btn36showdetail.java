/*
 * Shows one record picked by the "cfid" intent extra: a header card with name, contacts, address,
 * phone and icon, above a pull-to-refresh list of service rows. Every load goes through FIRSTLOAD,
 * NEWREFRESH or MORELOAD into Do_LoadData, which runs getData on a worker thread and posts the
 * parsed rows to the Handler. getData also fills the shared hminfo map and the its_lng, its_lat
 * and its_sid fields as a side effect. The Handler then copies those card values into the views.
 * The dialogs for the icon, the QR code and list rows read back text that the Handler and adapter
 * wrote into views, so they show current data only after a load has finished.
 */
package com.telsania.p4_activitys;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class P4_btn36showdetail extends Activity  implements com.telsania.common_activitys.Common_zztautoListView.IXListViewListener{

	private Button return_backBtn;
	
	/**
	 * Read from the launching intent; sent to the server as the "cfid" form field and placed at
	 * the end of the QR payload.
	 */
	String cfid;
	/**
	 * Text form of the GlobalData uid, built with +"" so a numeric id becomes a string for the
	 * POST form.
	 */
	String uid;
	GlobalData gdata;
	private TextView carfix_name;
	private ImageView qr_iconiv;
	private TextView carfix_contacter;
	private TextView carfix_contacterposition;
	private TextView carfix_contactermobile;
	private TextView carfix_iconstate;
	private TextView carfix_statestr;
	private TextView carfix_address;
	private TextView carfix_phone;
	
	private ImageView carfix_icon;
	LinearLayout showposition_LinearLayout;
	
	public ImageLoader imageLoader ;
	DisplayImageOptions options;
	
    private AlertDialog showpicDialog = null;  //对话框
    private AlertDialog processDialog = null;  //对话框
    private final int ONLY_RETURN=0;
    
	private LinearLayout waitting_Layout;
	private Common_zztautoListView mListView;
	
	private TextView loading_tip;
	private GifView list_loading;
	LinearLayout tipcontainer_LinearLayout;
	
	LinearLayout listcontainer_LinearLayout;
	private ComonListViewAdapter adapter;
	
    private GifView zz_loading;
    private LinearLayout contain_Layout;
    private TextView waitting_text;
    
	
    private ImageView setting_Btn;
    
    private List<ScanResult> list; //扫描出来的网络连接列表   
    private AlertDialog carposqrdialog = null;  //对话框
    Bitmap qrcode;           //保存二维码分享  
    
    String its_type="carfix";
    /**
     * Set from cfid in onCreate; used by the favorite call, the map screen and the setting screen.
     */
    String its_id="";
    String its_sid="";
    /**
     * Filled by getData from the server reply; both stay empty until the first successful parse,
     * so the position click does nothing before that.
     */
    String its_lng="";
    String its_lat="";
    String show_style="issue";
    /**
     * Icon URL from the launching intent; the Handler shows a server URL in the view through a
     * local variable, so this field keeps the intent value that the setting screen and
     * full-picture view receive.
     */
    String picurl;
    
    LinearLayout maininfoscontainer_LinearLayout;
    
	private TextView show_Title;
    
    /**
     * These three codes travel as Message.what and pick the branch in handleMessage.
     */
    final static int FIRSTLOAD=1;  //第一次加载变量
    final static int NEWREFRESH=2;  //刷新加载变量
    final static int MORELOAD=3;   //加载更多变量
    
	/**
	 * The adapter holds this same list object, so clear/addAll here followed by
	 * notifyDataSetChanged is what refreshes the rows.
	 */
	public ArrayList<HashMap<String,Object>> listItem=new ArrayList<HashMap<String,Object>>();//表格数据存储
	
    /**
     * Set to true only when the QR dialog opens with rights, and checked before a tap saves the QR
     * image.
     */
    boolean setqrcode=false;
    
    /**
     * Written on the worker thread in getData and read on the UI thread in handleMessage after the
     * message arrives; keys match the JSON field names of the "infos" entry.
     */
    private HashMap<String,String> hminfo=new HashMap<String,String>();
    
    /**
     * Stays "no" until a load copies the server value; it gates saving the QR image and showing
     * the setting button.
     */
    String check_rights="no";
    
    /**
     * Called by the list on pull-down; the reload replaces the rows instead of appending.
     */
    @Override
	public void onRefresh() {
		//刷新
		NEWREFRESH();
	}
    
    @Override
	public void onLoadMore() {   //更多
	}
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or the lookups return nothing.
        setContentView(R.layout.p4_btn36showdetail);
        
        // Extras expected here: "cfid", "picurl" and "show_style".
        Bundle bundle = getIntent().getExtras();//获取Bundle
        cfid=bundle.getString("cfid");
        picurl=bundle.getString("picurl");
        show_style=bundle.getString("show_style");
        
        its_id=cfid;
        //初始化
     	return_backBtn=(Button)this.findViewById(R.id.return_backBtn);
     	return_backBtn.setOnClickListener(new View.OnClickListener(){  
		 public void onClick(View v) {  
			 P4_btn36showdetail.this.finish();
		 }				
     	});    
     	
 		// The cast needs the application class to be GlobalData.
 		gdata = (GlobalData) getApplicationContext();
 		uid=gdata.getuid()+"";
     	
     	
     	///**加载基础控件信息   ***/////////////////////
     	
     	carfix_name=(TextView)this.findViewById(R.id.carfix_name);
     	carfix_name.setOnClickListener(new View.OnClickListener(){  
   		 public void onClick(View v) {  
   			// Disabled first so repeat taps are blocked during the call; it is re-enabled only for
   			// "no" or an unknown reply, so the user can retry those.
   			carfix_name.setEnabled(false);
   			//调用收藏夹公共函数
   			String res_str="no";
   			String mode="base";
   			
   			// The returned status is "yes", "no", "have", or anything else, which is treated as a
   			// network failure.
   			res_str=BaseAty.Addto_Favorite(uid,mode,its_type,its_id);
   			
   		 	if(res_str.equals("yes"))
   		 	{
   		 		Toast.makeText(P4_btn36showdetail.this, "成功添加关注!", 1*1000).show();
   		 		carfix_name.setEnabled(false);
   		 	}
   		 	else if(res_str.equals("no"))
   		 	{
   		 		Toast.makeText(P4_btn36showdetail.this, "添加关注失败!", 1*1000).show();
   		 		carfix_name.setEnabled(true);
   		 	}
   		 	else if(res_str.equals("have"))
   		 	{
   		 		Toast.makeText(P4_btn36showdetail.this, "你已经关注过!", 1*1000).show();
   		 	 carfix_name.setEnabled(false);
   		 	}else
   		 	{
   		 	 Toast.makeText(P4_btn36showdetail.this, "关注失败,请检查网络!", 1*1000).show();
   		 	 carfix_name.setEnabled(true);
   		 	}			
   			
   		 }				
        });  
     	

     	qr_iconiv=(ImageView)this.findViewById(R.id.qr_iconiv);
     	qr_iconiv.setOnClickListener(new View.OnClickListener(){  
   		 public void onClick(View v) {  

   			// The dialog is shown before setContentView because its window content is replaced
   			// after show.
   			carposqrdialog = new AlertDialog.Builder(P4_btn36showdetail.this).create();			
   			carposqrdialog.setCancelable(true);
   			carposqrdialog.show();
   			
   			carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
   			   		
   			//调用各个控件信息进行操作
   			TextView itsqr_title=(TextView)carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
   			itsqr_title.setText(carfix_name.getText().toString());
   			
   			ImageView itsqr_pic=(ImageView)carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
    		// Pipe-separated payload with cfid last, so cfid "42" ends the string with "|42".
    		String codeUrl="hzzzt|carfix|browse|"+cfid;
    		QR_Encode enc=new QR_Encode();
    		// The 500x500 bitmap is kept in the qrcode field so the save tap below can reuse it
    		// without encoding again.
    		qrcode=enc.create2DCoderBitmap(codeUrl, 500, 500);
    		itsqr_pic.setImageBitmap(qrcode);
    		
    		// Saving is offered only when the last successful load set check_rights to "yes".
    		if(check_rights.equals("yes"))
    		{
    			setqrcode=true;
    			itsqr_pic.setOnClickListener(new View.OnClickListener(){  
    		   		 public void onClick(View v) {  
    		   			if(setqrcode)
    		   			{
    		    			View view=View.inflate(P4_btn36showdetail.this, R.layout.common_qrcode2bitmap, null);
    		    			
    		    			String content=carfix_name.getText().toString();
    		    			Log.e("tag",content);      			
    		    			String type="up";
    		    			String dir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/zzt/photos/qrcode/carfix/";
    		    			// Path separators in the name become '_', so a name "A/B" saves as
    		    			// "A_B.jpg" directly inside dir instead of implying a subdirectory.
    		    			String filename=carfix_name.getText().toString().replace(File.separatorChar, '_')+".jpg";
    		    			
    		    			/**
    		    			 * 打印参数	
    		    			 * 1、View view	
    		    			 * 2、Bitmap qr	
    		    			 * 3、String title	
    		    			 * 4、String type	
    		    			 * 5、String dir	
    		    			 * 6、String filename
    		    			 * */
    		    			BaseAty.qrcodewaterprint(view,qrcode,content,type,dir,filename);
    		   	   		 	Toast.makeText(P4_btn36showdetail.this, "二维码生成并保存于："+dir, 1*1000).show();
    		   			}
    		   		 }				
    		        });
    		}
   		 }				
        });        
    
     	setting_Btn=(ImageView)this.findViewById(R.id.setting_Btn);
     	// Hidden until the Handler confirms rights and the "issue" style.
     	setting_Btn.setVisibility(View.GONE);
     	setting_Btn.setOnClickListener(new View.OnClickListener(){  
   		 public void onClick(View v) {  	
    			 // The extras tell the setting screen which record and type to edit; it starts
    			 // with request code 0, so onActivityResult reloads this screen afterwards.
    			 String its_servicetype="carfixservice";
   			
    			Intent intent = new Intent();
    			intent.putExtra("list_id", its_id);
    			intent.putExtra("picurl", picurl);
    		   	intent.putExtra("its_type", its_type);
    		   	intent.putExtra("its_servicetype", its_servicetype);    		
    		   	intent.putExtra("browse_showstyle", "issue");
    		   	intent.setClass(P4_btn36showdetail.this, P3_fsetting_setoperationcommon.class);  // 设置要跳转的类名
    			startActivityForResult(intent,0);
   		 	}					
        });  
     	
     	carfix_icon=(ImageView)this.findViewById(R.id.carfix_icon);

     	imageLoader = ImageLoader.getInstance();
     	// ImageLoader is a singleton; the adapter constructor calls init on the same instance
     	// again.
     	imageLoader.init(ImageLoaderConfiguration.createDefault(this));     //初始化,创建缓存
     	
     	// Placeholder images cover loading, an empty URI and failure; results are cached in memory
     	// and on disk.
     	options = new DisplayImageOptions.Builder()
     			.showImageOnLoading(R.drawable.common_waitting)           //在加载和下载过程中显示
     			.showImageForEmptyUri(R.drawable.common_empty)   //当地址为空时的显示
     			.showImageOnFail(R.drawable.common_onfail)  //当发生错误时的显示
     			.cacheInMemory(true)     //在内存中有缓存
     			.cacheOnDisc(true)    //SD卡上有缓存
     			.considerExifParams(true)
     			.build();
     	
     	// The intent icon shows right away, before the server reply replaces it.
     	imageLoader.displayImage(picurl, carfix_icon,options);
     	
     	carfix_icon.setOnClickListener(new View.OnClickListener(){  
   		 public void onClick(View v) {  
   			 
   			//启动显示对话框
   			showpicDialog = new AlertDialog.Builder(P4_btn36showdetail.this).create();			
   			showpicDialog.setCancelable(true);
   			showpicDialog.show();
   		 
   			showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);
   			   		
   			//调用各个控件信息进行操作
   			ImageView process_GIF=(ImageView)showpicDialog.getWindow().findViewById(R.id.process_GIF);
   			// Reuses whatever drawable the header icon holds now, so no new download is made.
   			process_GIF.setImageDrawable(carfix_icon.getDrawable());
   			
   			TextView processtext_NAME=(TextView)showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
   			processtext_NAME.setText(carfix_name.getText().toString());
   			
   			
   			TextView processtext_DESC=(TextView)showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
   			processtext_DESC.setText(carfix_statestr.getText().toString());
   			
   			// Captured when the dialog opens; the full-picture screen opens only if the card said
   			// "yes" at that moment.
   			final String iconstate=carfix_iconstate.getText().toString();
   			process_GIF.setOnClickListener(new View.OnClickListener(){  
   		   		 public void onClick(View v) {  	    			 
   		   			 if(iconstate.equals("yes"))
   		    			{
   		    			 String type="common"; 
   		     			  Intent intent = new Intent();   					
   		    			  intent.setClass(P4_btn36showdetail.this,Common_showpicture.class);
   		    			  Bundle bundle = new Bundle();
   		    			  bundle.putString("picurl", picurl);
   		    			  bundle.putString("type", type);
   		    			  intent.putExtras(bundle);
   		    			  startActivity(intent);
   		    			}
   		    		 }				
   		      });
   			
 
   		 }				
        });  
     	
     	
     	// These lookups come after listeners that use carfix_statestr and carfix_iconstate, which
     	// is fine because those listeners only run on clicks after onCreate returns.
     	carfix_iconstate=(TextView)this.findViewById(R.id.carfix_iconstate);
     	carfix_statestr=(TextView)this.findViewById(R.id.carfix_statestr);
     	
     	carfix_contacter=(TextView)this.findViewById(R.id.carfix_contacter);
     	carfix_contacterposition=(TextView)this.findViewById(R.id.carfix_contacterposition);
     	carfix_contactermobile=(TextView)this.findViewById(R.id.carfix_contactermobile);
     	carfix_address=(TextView)this.findViewById(R.id.carfix_address);
     	carfix_phone=(TextView)this.findViewById(R.id.carfix_phone);    	
     	
     	
    	showposition_LinearLayout=(LinearLayout)this.findViewById(R.id.showposition_LinearLayout);
    	showposition_LinearLayout.setOnClickListener(new View.OnClickListener(){  
    		 public void onClick(View v) {	      			 
    			 // The map opens only when both coordinates are non-empty and not the literal text
    			 // "null", which is what a JSON null becomes through getString.
    			 if(!(its_lng.isEmpty())&&!(its_lng.equals("null")))
    			 {
					 if(!(its_lat.isEmpty())&&!(its_lat.equals("null")))
 					 {
						  Intent intent = new Intent();   					
						  intent.setClass(P4_btn36showdetail.this,Common_mapshowposition.class);
						  Bundle bundle = new Bundle();
						 
						  intent.putExtra("its_lng",its_lng);
						  intent.putExtra("its_lat",its_lat);
						  intent.putExtra("its_type",its_type);
						  intent.putExtra("its_sid", its_sid);
						  intent.putExtra("its_id", its_id);
						  intent.putExtra("its_title", carfix_name.getText().toString());
						  
						  startActivity(intent);
 					 }		 
    			 }		  		  
    		 }				
    	 });
     	
		System.out.println("进到翻译结果页面2……");
		
	    mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
	    mListView.ShowMode=2; //0 正常模式  1 只加载模式  2只更新模式
	    
	    zz_loading=(GifView)this.findViewById(R.id.zz_loading);
	    contain_Layout=(LinearLayout)this.findViewById(R.id.contain_Layout);
	    waitting_Layout=(LinearLayout)this.findViewById(R.id.waitting_Layout);
	    waitting_text=(TextView)this.findViewById(R.id.waitting_text);
	    zz_loading.setMovieResource(R.drawable.zz_waitting);
	    waitting_text.setText("正在获取数据......");
	    contain_Layout.setVisibility(View.GONE);
	    // Content stays hidden behind the waiting panel until the Handler decides whether the
	    // record is open.
	    waitting_Layout.setVisibility(View.VISIBLE);
	    
	    // Tapping the waiting panel resets its animation and text and runs a full reload, so it
	    // also serves as the retry after a failure.
	    waitting_Layout.setOnClickListener(new View.OnClickListener(){  
		 public void onClick(View v) {  
			 zz_loading.setMovieResource(R.drawable.zz_waitting);
			 waitting_text.setText("正在获取数据......");
			 FIRSTLOAD();   //重新获取数据
		 }				
    	});  
	    
		listcontainer_LinearLayout=(LinearLayout)this.findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout)this.findViewById(R.id.tipcontainer_LinearLayout);
		
		loading_tip=(TextView)this.findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");

		list_loading=(GifView)this.findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Tapping the empty or loading tip over the list also runs a full reload.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener(){  
			 public void onClick(View v) {  
				 loading_tip.setText("正在获取数据……");
				 list_loading.setMovieResource(R.drawable.zz_waitting);
				 FIRSTLOAD();   //重新获取数据
			 }				
    	});  
		
		
		// The adapter receives listItem itself, not a copy, which is why the Handler changes it in
		// place.
		adapter=new ComonListViewAdapter(this,listItem);
		mListView.setAdapter(adapter);
				
		
		//设置头部更新页面参数
		String headerCondition[]={"1","2","3","100","200","300","400","500","600"};
		String headerConditionShow[]={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		LinkedHashMap<String, String> inputheadlist=new LinkedHashMap<String,String>();
		
		for(int i=0;i<headerCondition.length;i++)
		{
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		
		//设置底部更多条件页面参数
		String footerCondition[]={"10","20","30","40"};
		String footerConditionShow[]={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		LinkedHashMap<String, String> inputfootlist=new LinkedHashMap<String,String>();
		
		for(int i=0;i<footerCondition.length;i++)
		{
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

        //导入自定义刷新头部和尾部的界面以及对应参数
        mListView.setRefreshCondition(inputheadlist);
        mListView.setLoadCondition(inputfootlist);
		//注册上下拉监听器	   
        mListView.setXListViewListener(this);	
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				//跳过头部与尾部
				if(position!=0&&position!=(listItem.size()+1))
				{		
					 TextView cfvid=(TextView)itemView.findViewById(R.id.cfvid);
					 ImageView service_icon=(ImageView)itemView.findViewById(R.id.service_icon);
					 // The icon state and full URL come from hidden text views that getView
					 // filled, so each row's dialog uses that row's own data.
					 final String iconstate=((TextView)itemView.findViewById(R.id.service_iconstate)).getText().toString();
					 final String picurl=((TextView)itemView.findViewById(R.id.serviceicon_url)).getText().toString();   					 
		   			//启动显示对话框
		   			showpicDialog = new AlertDialog.Builder(P4_btn36showdetail.this).create();			
		   			showpicDialog.setCancelable(true);
		   			showpicDialog.show();
		   		 
		   			showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);
		   			   		
		   			//调用各个控件信息进行操作
		   			ImageView process_GIF=(ImageView)showpicDialog.getWindow().findViewById(R.id.process_GIF);
		   			process_GIF.setImageDrawable(service_icon.getDrawable());
		   			
		   			TextView processtext_NAME=(TextView)showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
		   			// The title line is the price text directly followed by the status string.
		   			processtext_NAME.setText(((TextView)itemView.findViewById(R.id.service_price)).getText().toString()+((TextView)itemView.findViewById(R.id.service_showstr)).getText().toString());
		   			
		   			
		   			TextView processtext_DESC=(TextView)showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
		   			processtext_DESC.setText(((TextView)itemView.findViewById(R.id.service_name)).getText().toString());
		   			
		   			process_GIF.setOnClickListener(new View.OnClickListener(){  
		   		   		 public void onClick(View v) {  	    			 
		   		   			 if(iconstate.equals("yes"))
		   		    			{
		   		    			 String type="common"; 
		   		     			  Intent intent = new Intent();   					
		   		    			  intent.setClass(P4_btn36showdetail.this,Common_showpicture.class);
		   		    			  Bundle bundle = new Bundle();
		   		    			  bundle.putString("picurl", picurl);
		   		    			  bundle.putString("type", type);
		   		    			  intent.putExtras(bundle);
		   		    			  startActivity(intent);
		   		    			}
		   		    		 }				
		   		    	   });   		        
				}
			 }
		 });
		

		// The first load starts as soon as all views and listeners exist.
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}
	
	
	//首次加载
	private void FIRSTLOAD()
	{
		// Resets the tip text because a retry tap may reach here after the tip showed the empty
		// message.
		loading_tip.setText("正在获取数据……");
		Do_LoadData(FIRSTLOAD);
	}
   
    //下拉刷新   
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	
    //加载更多   
	private void MORELOAD() {		
		Do_LoadData(MORELOAD);  		
	}
	
	/**
	 * The network call must stay off the UI thread; the result returns through the Handler so that
	 * views are only touched on the main thread.
	 */
	private void Do_LoadData(final int what) {
 		// 开线程，去获取数据
 		new Thread(new Runnable() {
 			// 耗时操作，获取数据
 			public void run() {
 				//获取等待时间数据
 				try {
 					// The 700 ms pause runs before every request; an interrupt is only printed and
 					// the load still goes ahead.
 					Thread.sleep(700);
 				} catch (InterruptedException e) {
 					e.printStackTrace();
 				} 		
 				
 				// The message comes from the Handler's own pool and is tagged with the load kind
 				// so handleMessage knows whether to replace or append.
 				Message msg = handler.obtainMessage();
 				msg.what = what;
 				msg.obj = getData(what);
 				
 				handler.sendMessage(msg);

 			}

 		}).start();
 	}

	/**
	 * Created during field initialization on the main thread, so handleMessage runs where views
	 * may be updated.
	 */
	private Handler handler = new Handler() {   //侦听多线程获取数据终了状态	
		@Override
		public void handleMessage(Message msg) {		
			// obj is always the ArrayList returned by getData, even an empty one after a failure.
			ArrayList<HashMap<String,Object>> result=(ArrayList<HashMap<String,Object>>)msg.obj;

			int GetHeadCondition=mListView.GetHeadCondition();
            Log.e("设定的头部条件=",(GetHeadCondition)+"");

			switch (msg.what) {
			
				// FIRSTLOAD and NEWREFRESH replace the rows while MORELOAD appends; in each case
				// the footer shows the new total, for example "已经显示12条记录" for 12 rows.
				case FIRSTLOAD:									
					listItem.clear();               //表格数据清空
					System.out.println("成功回调函数");
					listItem.addAll(result);					
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break;
				case NEWREFRESH:
					listItem.clear();               //表格数据清空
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
			
			// An empty result shows the tip panel with the no-service message; a failed load also
			// gets here, because getData then returns an empty list.
			if(listItem.size()==0)
			{
				//设置显示为空消息结果
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有服务数据");
			}
			else
			{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
						
			//刷行卡片信息
			carfix_name.setText(hminfo.get("carfix_name"));
		 	carfix_contacter.setText(hminfo.get("carfix_contacter"));
		 	carfix_contacterposition.setText(hminfo.get("carfix_contacterposition"));
	     	carfix_contactermobile.setText(hminfo.get("carfix_contactermobile"));
		 	carfix_iconstate.setText(hminfo.get("carfix_iconstate"));
		 	carfix_statestr.setText(hminfo.get("carfix_statestr"));
	     	carfix_address.setText(hminfo.get("carfix_address"));
	     	carfix_phone.setText(hminfo.get("carfix_phone"));
	     		        
	     	String res_str=hminfo.get("res_str");
	     	String picurl="";
	     	// res_str "yes" from the server is the success signal; getData forces "no" when
	     	// parsing fails.
	     	if(res_str.equals("yes"))
	     	{
	     		// The server sends a relative path that is appended to the site base; this local
	     		// picurl hides the field of the same name.
	     		picurl="http://www.carfix-service.example/site/"+hminfo.get("picurl"); 
		     	
		     	imageLoader.displayImage(picurl, carfix_icon,options);		     	
		     	
		     	// Stored in the field so the QR save and the setting button use the latest server
		     	// answer.
		     	check_rights=hminfo.get("check_rights"); 
		     	
		     	// The setting button appears only with rights and when the screen was opened in
		     	// "issue" style.
		     	if(check_rights.equals("yes")&&show_style.equals("issue"))
	        		setting_Btn.setVisibility(View.VISIBLE);
	        	else
	        		setting_Btn.setVisibility(View.GONE);
	     		     	
	     		// "open" shows the card and list; any other value keeps them hidden behind a
	     		// resting message.
	     		if(hminfo.get("open_state").equals("open"))
	     		{
	     			contain_Layout.setVisibility(View.VISIBLE);
		     	    waitting_Layout.setVisibility(View.GONE);
	     		}
	     		else
	     		{
		     	    zz_loading.setMovieResource(R.drawable.zz_sunface);
					 waitting_text.setText("休息中,暂不能提供服务,敬请原谅");
		     	    contain_Layout.setVisibility(View.GONE);
		     	    waitting_Layout.setVisibility(View.VISIBLE);
	     		}
	     	}
			else
			{
				 // The failure panel invites a tap, which the waiting panel listener turns into a
				 // reload.
				 zz_loading.setMovieResource(R.drawable.zz_failure);
				 waitting_text.setText("获取数据失败,点击再次尝试");
		     	 contain_Layout.setVisibility(View.GONE);
		     	 waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};
	
	
    /**
     * Sends cfid and uid as a form-encoded POST, reads the body only on status 200, then parses
     * the "lists" and "infos" parts. If the request fails, results stays "", the JSONObject
     * constructor throws, and the catch marks the load as failed. Returns the rows parsed up to
     * that point.
     */
    public ArrayList<HashMap<String,Object>> getData(int what)
  {
  	  
   ArrayList<HashMap<String,Object>> resultlist=new ArrayList<HashMap<String,Object>>();
   
   String results = "";
   
   //用post方法将东西传给服务器,并且接收返回值
   String target="http://www.carfix-service.example/site/p4/btn3/p4_btn36/php/get_serviceslist.php";
   System.out.println(target);
   System.out.println("路径正确"+cfid);
   HttpPost httpRequest=new HttpPost(target);  //提交网络请求指令
   //传入cfid以及uid
   List<NameValuePair> params = new ArrayList<NameValuePair>();  //方法是将键值对传入
   params.add(new BasicNameValuePair("cfid",cfid));
   params.add(new BasicNameValuePair("uid",uid));

   System.out.println("翻译传入参数");

   System.out.println("获取操作状态值");

   //向网络发起请求,并接收服务器端返回的数据
   HttpResponse httpResponse;
    try {			
    	httpRequest.setEntity(new UrlEncodedFormEntity(params));   // 请求的参数
    	
		   //发出连接
		   httpResponse=new DefaultHttpClient().execute(httpRequest);
		   
		   //取得返回的数据
		   HttpEntity entity = httpResponse.getEntity();	    		  	   
		   		                 
		   //接受输入
		   InputStream inputStream = entity.getContent();
		   
		   // The body is decoded as UTF-8; lines are joined without separators before the URL
		   // decoding.
		   BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
		   String line="";
		   
		   System.out.println("6");
		   if (httpResponse.getStatusLine().getStatusCode() == 200) {
			   System.out.println("get message");					 	
				while ((line = br.readLine()) != null) {
					results = results + line;
				 }	
				// The whole joined body is URL-decoded in one step, so for example "%7B" becomes
				// "{" and "+" becomes a space, before JSON parsing.
				results=URLDecoder.decode(results,"utf-8");
				System.out.println("番译返回取值结果 "+results);
			}				
		} catch (Exception e) {
			e.printStackTrace();
		}	
    
   try {   		   			
   			//新建JSONObject          			
   			JSONObject jsonObject=new JSONObject(results);    
   			
   		// Each member holds JSON array text as a string, so it is parsed a second time below.
   		String list_response=jsonObject.getString("lists");
   		String info_response=jsonObject.getString("infos");
   			
   			// 将列表字符串转换为JSONArray
   			JSONArray listJsonArray = new JSONArray(list_response);
   			
   			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
   			
   			for(int i=0;i<listJsonArray.length();i++)
   			{
   			     JSONObject myjObject = listJsonArray.getJSONObject(i);
   			     
   			     HashMap<String, Object> map=new HashMap<String, Object>();
   			     
   			     map.put("service_name",myjObject.getString("service_name"));
   			     map.put("service_price",myjObject.getString("service_price"));
   			     map.put("service_icon",myjObject.getString("service_icon"));
   			     map.put("cfvid",myjObject.getString("cfvid"));
   			     map.put("service_state",myjObject.getString("service_state"));
   			     // The server's "service_statestr" is stored under "service_showstr", which is the
   			     // key getView reads.
   			     map.put("service_showstr",myjObject.getString("service_statestr"));
   			     map.put("service_iconstate",myjObject.getString("service_iconstate"));
   			     map.put("service_desc",myjObject.getString("service_desc"));
   			      
   			     resultlist.add(map);
   	
   					}
   			
   //解析提取用户信息结果
    JSONArray infoJsonArray = new JSONArray(info_response);		
	// Only the first element of the "infos" array is used for the card.
	JSONObject infoObject=infoJsonArray.getJSONObject(0);
	
	hminfo.put("carfix_name", infoObject.getString("carfix_name"));
	hminfo.put("carfix_contacter", infoObject.getString("carfix_contacter"));
	hminfo.put("carfix_contacterposition", infoObject.getString("carfix_contacterposition"));
	hminfo.put("carfix_contactermobile", infoObject.getString("carfix_contactermobile"));
	hminfo.put("carfix_iconstate", infoObject.getString("carfix_iconstate"));
	hminfo.put("carfix_statestr", infoObject.getString("carfix_statestr"));
	hminfo.put("open_state", infoObject.getString("open_state"));
	hminfo.put("carfix_address", infoObject.getString("carfix_address"));
	hminfo.put("carfix_phone", infoObject.getString("carfix_phone"));
			
	hminfo.put("carfix_lng", infoObject.getString("carfix_lng"));
	hminfo.put("carfix_lat", infoObject.getString("carfix_lat"));
	hminfo.put("carfix_sid", infoObject.getString("carfix_sid"));	
	hminfo.put("check_rights", infoObject.getString("check_rights"));
	
	// The coordinates and sid are also copied into fields because the position click reads those
	// fields, not hminfo.
	its_lng=infoObject.getString("carfix_lng");
	its_lat=infoObject.getString("carfix_lat");
	its_sid=infoObject.getString("carfix_sid");
	
	hminfo.put("picurl", infoObject.getString("picurl"));	
	hminfo.put("res_str", infoObject.getString("res_str"));	
   		    
   			} 
   		catch (JSONException e) {
   			e.printStackTrace();
   			// Forcing these keys makes the Handler show the failure panel and withhold rights;
   			// rows parsed before the exception are still returned.
   			hminfo.put("check_rights", "no");
   			hminfo.put("res_str", "no");
   		}
   		return resultlist;//返回结果列表  
  	}
    
    
	/**
	 * Builds each row from the shared list and writes cfvid, icon state and the full icon URL into
	 * the row's text views, which the item click handler reads back.
	 */
	public class ComonListViewAdapter extends BaseAdapter {


		private  ArrayList<HashMap<String,Object>> listItem;//表格数据存储
		private Context context;
		
		public ImageLoader imageLoader ;	
		DisplayImageOptions options;
		
				
		public ComonListViewAdapter(Context context,ArrayList<HashMap<String,Object>> list) {			
		this.listItem = list;
		this.context=context;	
		
		imageLoader = ImageLoader.getInstance();
		// Initializes the same singleton that onCreate already initialized; this adapter uses its
		// own display options.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));     //初始化,创建缓存
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zzt_gridcommononfail)           //在加载和下载过程中显示
				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)  //当地址为空时的显示
				.showImageOnFail(R.drawable.zzt_gridcommononfail)    //当发生错误时的显示
				.cacheInMemory(true)    ////在内存中有缓存
				.cacheOnDisc(true)    //SD卡上有缓存
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))    //显示圆角图像
				.build();     
	}

		@Override
		public int getCount() {
			// The count follows the shared list, so it changes as soon as the Handler edits
			// listItem.
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			// The click handler takes row data from the row's views, so neither getItem nor
			// getItemId is needed for it.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 显示视图上面的每个项
			final HashMap<String,Object> map=listItem.get(position);
			// A new row view is inflated on every call; convertView is not reused.
			View itemview=LayoutInflater.from(context).inflate(R.layout.p4_btn36showdetaillistitem, null);
			
				 TextView service_name=(TextView)itemview.findViewById(R.id.service_name);
				 // Every key read in this method is put by getData for every row.
				 service_name.setText(map.get("service_name").toString());
 
				 TextView service_price=(TextView)itemview.findViewById(R.id.service_price);
				 service_price.setText(map.get("service_price").toString());
				 
				 TextView cfvid=(TextView)itemview.findViewById(R.id.cfvid);
				 cfvid.setText(map.get("cfvid").toString());
				 
				 TextView service_state=(TextView)itemview.findViewById(R.id.service_state);
				 service_state.setText(map.get("service_state").toString());
				 
				 TextView service_showstr=(TextView)itemview.findViewById(R.id.service_showstr);
				 service_showstr.setText(map.get("service_showstr").toString());
				 
				 TextView service_iconstate=(TextView)itemview.findViewById(R.id.service_iconstate);
				 service_iconstate.setText(map.get("service_iconstate").toString());
				 
				 TextView service_desc=(TextView)itemview.findViewById(R.id.service_desc);
				 service_desc.setText(map.get("service_desc").toString());
			
				 ImageView service_icon=(ImageView)itemview.findViewById(R.id.service_icon);
				 // The relative icon path is appended to the site base; the full URL is also
				 // stored in serviceicon_url for the dialog's full-picture view.
				 String picURL="http://www.carfix-service.example/site/"+map.get("service_icon").toString();
				 imageLoader.displayImage(picURL, service_icon,options);
	
				 TextView serviceicon_url=(TextView)itemview.findViewById(R.id.serviceicon_url);
				 serviceicon_url.setText(picURL);
				 
				 return itemview;
		}

	}
	

	
	
    /**
     * The switch uses case 0 when resultCode is 0, and requestCode otherwise; the setting screen
     * uses request 0, so it reloads either way. For example, resultCode -1 with request 0 still
     * reloads, while a non-zero result for any other request does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
    	 super.onActivityResult(requestCode, resultCode, data);   
     	 System.out.println("resultCode是："+resultCode);
     	 switch(resultCode==0?0:requestCode)
  	   {
  	   	case 0:
  	   		System.out.println("啥也不干");
  	   		FIRSTLOAD();   //重新获取数据
  	   		break;     
  	   	}
    }    
    
    
}
