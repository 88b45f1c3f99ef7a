/*
 * Shows one record whose id arrives as the "gid" extra: a header with name, contacts, address,
 * phone, website and picture, plus a list of service items under it. onCreate wires the views and
 * click handlers and then starts the first load. Do_LoadData runs getData on a worker thread,
 * which posts gid, uid and its_type to the server. getData parses the reply into list rows and
 * into the shared hminfo map and the its_lng/its_lat fields. The main-thread handler then fills
 * listItem for the adapter, and setinfo copies hminfo into the header, so the header only shows
 * server data after a completed load.
 */
package com.telsania.p4_activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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
import com.telsania.common_activitys.Common_iebrowser;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.p3_activitys.P3_fsetting_governmentcommon;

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
 * Implements the pull-to-refresh list callbacks, so a pull on mListView reaches onRefresh here and
 * reloads the whole list.
 */
public class P4_btn113showdetail extends Activity implements Common_zztautoListView.IXListViewListener {
	
	/**
	 * Back button in the title bar; it ends the screen the same way the hardware back key does in
	 * onKeyDown.
	 */
	private Button return_backBtn; 			    //返回按钮
	
	/**
	 * Header text views that setinfo fills from hminfo after each load; main_phone and
	 * website_address are later read back by the phone and website click handlers.
	 */
	private TextView main_name,main_leader1,main_leader2,main_hotline,main_iconstate,main_statestr,main_address,main_phone,website_address;
	private ImageView main_icon;				//一级项目头像图片
	/**
	 * Tapping this opens the QR dialog built from gid.
	 */
	private ImageView qr_iconiv;
	/**
	 * Shared image loader, configured once in onCreate and reused by setinfo to replace the header
	 * picture.
	 */
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	
	/*---弹出框层变量-----*/
	private AlertDialog showpicDialog = null;   //弹出框
	private AlertDialog processDialog = null;   //弹出框
	private AlertDialog edititemDialog = null;   //弹出框
	AlertDialog dialog = null;
	
	/**
	 * Result code sent to the caller on back or return; ONLY_RETURN is 0, so this is also the case
	 * onActivityResult maps to request 0.
	 */
	private final int ONLY_RETURN=0;
	private final int UPDATE_MAININFOS=1;
	private final int UPDATE_ITEMINFOS=2;
	private final int UPDATE_MYORDER=3;
	/**
	 * Load modes; each one travels as Message.what from Do_LoadData to the handler, which decides
	 * from it whether to replace listItem or append to it.
	 */
	static final int FIRSTLOAD=1;
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;
    private LinearLayout contain_Layout;
    LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout,phone_LinearLayout;
    private Common_zztautoListView mListView;     //列表视图
    private ImageView setting_Btn;		//设置按钮
    /*---存储动画信息变量---*/
    private GifView zz_loading,list_loading; 	//等待标志动画
    LinearLayout showposition_LinearLayout,website_LinearLayout;
    private LinearLayout waitting_Layout;
    private TextView waitting_text,loading_tip;
    /**
     * its_lng and its_lat start as empty strings and are overwritten by getData; the map click
     * checks for both "" and the literal "null" before opening the map.
     */
    String uid,picurl,its_type="government",its_id="",its_sid="",its_lng="",its_lat="",show_style="issue";
    String gid;
    GlobalData gdata;
    String update_lng="",update_lat="";
    /**
     * Holds the last generated QR bitmap so the save-on-tap handler writes the same image that the
     * dialog shows.
     */
    Bitmap qrcode;
    
    String browse_showstyle="normal";//浏览显示状态：normal 或 issue
    
    private AlertDialog showDialog = null;
    private AlertDialog carposqrdialog=null;    //弹出框
    /**
     * Rows for the list; the adapter holds this same list object, so changes here followed by
     * notifyDataSetChanged show up on screen.
     */
    public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String,Object>>();//数据l列表
    private List<ScanResult> list; //wifi信息队列
    private ComonListViewAdapter adapter;  //列表适配器
    /**
     * Set to true just before the save-on-tap listener is attached; the listener only acts while
     * this is true.
     */
    boolean setqrcode=false;
    /**
     * Header values written by getData on the worker thread and read by setinfo on the main thread
     * after the handler message arrives; setinfo relies on the keys "res_str" and "check_rights"
     * always being present after a load.
     */
    private HashMap<String, String> hminfo=new HashMap<String, String>();
    /**
     * Stays "no" until setinfo copies the server's value, so the settings button and QR saving
     * stay off until a load succeeds.
     */
    String check_rights="no";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p4_btn113showdetail);
        /*------接收Bundle数据区----*/
        /* 将Bundle对象赋给bundle*/ 
        Bundle bundle=this.getIntent().getExtras(); 
        // Extras must be present and carry gid, picurl and show_style; show_style is later
        // compared with .equals in setinfo, so it cannot be missing there.
        gid=bundle.getString("gid");
        this.picurl=bundle.getString("picurl");
        this.show_style=bundle.getString("show_style");
        // The record id doubles as its_id for favourites, settings and the map screen.
        this.its_id=this.gid;
    	//-------resources 信息-------
    	gdata=(GlobalData)getApplicationContext();
    	// Appending "" turns the stored user id into the string posted to the server.
    	uid=gdata.getuid()+"";
        return_backBtn=(Button)findViewById(R.id.return_backBtn);  
        return_backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent=new Intent();
				setResult(ONLY_RETURN,intent);
				finish();
			}
        });
        /*--------初始化一级，二级，三级项目资料-----------------*/
        //--头像--
        this.main_icon=(ImageView)findViewById(R.id.main_icon);
        // Shows the picture passed in by the caller straight away; setinfo later replaces it with
        // the server's picture path once the load succeeds.
        imageLoader = ImageLoader.getInstance();    
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.drawable.common_waitting) // resource or drawable
	        .showImageForEmptyUri(R.drawable.common_empty) // resource or drawable
	        .showImageOnFail(R.drawable.common_onfail) // resource or drawable
	        .cacheInMemory(true)
	        .cacheOnDisc(true)
	        .considerExifParams(true)
	        .build();
        imageLoader.displayImage(picurl, main_icon,options);
        this.main_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/*---生成弹出框-----*/
	    		showpicDialog = new AlertDialog.Builder(P4_btn113showdetail.this).create();
	    		showpicDialog.setCancelable(true);
	    		showpicDialog.show();
	    		//将自定义的内容区域添加进入默认的对话框中
	    		showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);
	    		ImageView process_GIF=(ImageView)showpicDialog.getWindow().findViewById(R.id.process_GIF);
	    		// Reuses whatever drawable main_icon currently shows, so the dialog shows the
	    		// placeholder if the image has not loaded yet.
	    		process_GIF.setImageDrawable(main_icon.getDrawable());
	    		TextView processtext_NAME=(TextView)showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
	    		processtext_NAME.setText(main_name.getText().toString());
	    		TextView processtext_DESC=(TextView)showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
	    		processtext_DESC.setText(main_statestr.getText().toString());	    		
			}
		});
        //--名称--
        this.main_name=(TextView)findViewById(R.id.main_name); 
        // Tapping the name adds this record to the user's favourites.
        this.main_name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The name is disabled before the request so it cannot be tapped again meanwhile;
				// it is re-enabled only when the result is "no" or an unknown reply, so a retry is
				// still possible.
				main_name.setEnabled(false);
				String res_str=BaseAty.Addto_Favorite(uid, "government", "common", its_id);
				if(res_str.equals("yes")){
		     		Toast.makeText(P4_btn113showdetail.this,"成功添加关注!",1000).show();
		     		main_name.setEnabled(false);
				}else if(res_str.equals("no")){
					Toast.makeText(P4_btn113showdetail.this,"添加关注失败!",1000).show();	
					main_name.setEnabled(true);
				}else if(res_str.equals("have")){
					Toast.makeText(P4_btn113showdetail.this,"你已经关注过!",1000).show();	
					main_name.setEnabled(false);
				}else{
					Toast.makeText(P4_btn113showdetail.this,"关注失败,请检查网络!",1000).show();	
					main_name.setEnabled(true);
				}
			}
		});
        //----二维码-----
        this.qr_iconiv=(ImageView)findViewById(R.id.qr_iconiv);
        this.qr_iconiv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/*---生成弹出框-----*/
				carposqrdialog = new AlertDialog.Builder(P4_btn113showdetail.this).create();
	    		carposqrdialog.setCancelable(true);
	    		carposqrdialog.show();
	    		//将自定义的内容区域添加进入默认的对话框中
	    		carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
	    		TextView itsqr_address=(TextView)carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
	    		itsqr_address.setText(main_name.getText().toString());
	    		ImageView itsqr_pic =(ImageView)carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
	    		//-----生成对应的gid二维码----
	    		String codeUrl = "hzzzt|government|browse|"+gid;
	    		QR_Encode myencode=new QR_Encode();
	    		qrcode=myencode.create2DCoderBitmap(codeUrl,500,500);
	    		itsqr_pic.setImageBitmap(qrcode);
	    		// check_rights is "yes" only after setinfo has copied it from a successful load,
	    		// so before that the QR can only be viewed, not saved.
	    		if(check_rights.equals("yes")){
	    			setqrcode=true;
	    			itsqr_pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(setqrcode==true){
								View v1 = View.inflate(P4_btn113showdetail.this,R.layout.common_qrcode2bitmap,null);
								
					    		String content = main_name.getText().toString();
					    		Log.e("tag", content);
					    		String type="up";
								// The image is written under a fixed folder on external storage,
								// named after the current header name plus ".jpg"; two records
								// with the same name write to the same file.
								String dir = Environment.getExternalStorageDirectory().getAbsolutePath() +
			                		"/zzt/photos/qrcode/government/";
								String filename =main_name.getText().toString()+".jpg";
					    		BaseAty.qrcodewaterprint(v1, qrcode, content,type,dir,filename);
					    		Toast.makeText(P4_btn113showdetail.this,"二维码生成并保存于："+dir, 1000).show();
							}
						}
					});
	    		}
			}
		});
        
        
        this.main_iconstate=(TextView)findViewById(R.id.main_iconstate); 
        this.main_statestr=(TextView)findViewById(R.id.main_statestr);
        
        this.main_name=(TextView)findViewById(R.id.main_name);
        this.main_leader1=(TextView)findViewById(R.id.main_leader1);
        this.main_leader2=(TextView)findViewById(R.id.main_leader2);
        this.main_hotline=(TextView)findViewById(R.id.main_hotline);
        this.main_address=(TextView)findViewById(R.id.main_address);
        this.main_phone=(TextView)findViewById(R.id.main_phone);
        this.website_address=(TextView)findViewById(R.id.website_address);   
        //-------状态按钮-------
        this.setting_Btn=(ImageView)findViewById(R.id.setting_Btn);
        // Hidden from the start; setinfo shows it only when check_rights is "yes" and show_style
        // is "issue".
        this.setting_Btn.setVisibility(View.GONE);
        this.setting_Btn.setOnClickListener(new View.OnClickListener() {
	 		public void onClick(View v) {
	 			String its_servicetype="governmentservice";
	 			Intent intent=new Intent();
	 			intent.putExtra("list_id", its_id);
	 			intent.putExtra("picurl", picurl);
	 			intent.putExtra("its_type", its_type);
	 			intent.putExtra("its_servicetype",its_servicetype);
	 			intent.putExtra("browse_showstyle", "issue");
	 			intent.setClass(P4_btn113showdetail.this,P3_fsetting_governmentcommon.class);
				//--启动等待新的类来进行选择--
	 			startActivityForResult(intent, 0);
	 		}});
        
        //--地址位置--
        this.showposition_LinearLayout=(LinearLayout)findViewById(R.id.showposition_LinearLayout);
        this.showposition_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 System.out.println("经度："+its_lng+"纬度："+its_lat);
				// The server may send the text "null" for a missing coordinate, so both the empty
				// string and "null" block opening the map.
				if(!(its_lng.isEmpty())&&!(its_lng.equals("null"))&&!(its_lat.isEmpty())&&!(its_lat.equals("null"))){
					Intent intent = new Intent();intent.setClass(P4_btn113showdetail.this, Common_mapshowposition.class);
					Bundle mybundle = new Bundle();
					//将经纬度的信息传递到Intent中
					intent.putExtra("its_lng",its_lng);
					intent.putExtra("its_lat",its_lat);
					intent.putExtra("its_type",its_type);
					intent.putExtra("its_sid",its_sid);
					intent.putExtra("its_id",its_id);
					intent.putExtra("its_title", main_name.getText().toString());
					startActivity(intent); 
				}
			}
		});
        this.phone_LinearLayout=(LinearLayout)findViewById(R.id.phone_LinearLayout);
        this.phone_LinearLayout.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
			showDialog = new AlertDialog.Builder(P4_btn113showdetail.this).create();
    		showDialog.setCancelable(true);
    		showDialog.show();
    		//将自定义的内容区域添加进入默认的对话框中
    		showDialog.getWindow().setContentView(R.layout.p4_btn45dialog);
    		ImageView call_Btn=(ImageView)showDialog.getWindow().findViewById(R.id.call_Btn);
    		TextView phone_name=(TextView)showDialog.getWindow().findViewById(R.id.phone_name);
    		TextView phone_number=(TextView)showDialog.getWindow().findViewById(R.id.phone_number);
    		phone_name.setText(main_name.getText().toString());
    		// The dialog reads the number from the header view, so it shows whatever the last
    		// setinfo wrote there.
    		phone_number.setText(main_phone.getText().toString());
    		call_Btn.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
				String number=phone_number.getText().toString();
				System.out.println("成功运行到这里3"+number);
				// Same empty and "null" check as call_thisnumber, so a missing number never starts
				// a call.
				if((!number.equals(""))&&(!number.equals("null"))){
					call_thisnumber(number);
				}
    		}});
    	}});
        //网站
        this.website_LinearLayout=(LinearLayout)findViewById(R.id.website_LinearLayout);
        this.website_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String its_url=website_address.getText().toString();
				// Only a non-empty website text opens the in-app browser; the text is passed
				// unchanged as its_url.
				if(!(its_url.equals(""))){
					Intent intent = new Intent();
					intent.setClass(P4_btn113showdetail.this, Common_iebrowser.class);
					Bundle bundle =new Bundle();
					bundle.putString("its_url",its_url);
					intent.putExtras(bundle);
					startActivity(intent); 
				}
			}
		});
        
        //***************建立ListView对象**********************加载和浏览的部分为页面并开始默认读取这部分
        System.out.println("进到翻译结果页面2……");
    	mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
    	mListView.ShowMode=2;
    	zz_loading=(GifView)findViewById(R.id.zz_loading);
    	contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
    	//---设置等待显示---
    	waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
    	waitting_text=(TextView)findViewById(R.id.waitting_text);
    	zz_loading.setMovieResource(R.drawable.zz_waitting);
    	this.waitting_text.setText("正在获取数据......");
    	// The header stays hidden and the waiting panel visible until setinfo sees res_str "yes";
    	// on failure the same panel turns into a retry button.
    	this.contain_Layout.setVisibility(View.GONE);//先set为隐藏
    	this.waitting_Layout.setVisibility(View.VISIBLE);
    	// Tapping the waiting panel resets the animation and text, then reloads the whole page
    	// through FIRSTLOAD.
    	this.waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});   	
    	//*内容列表显示部分*
    	this.listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
    	this.tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
    	loading_tip=(TextView)findViewById(R.id.loading_tip);
    	this.loading_tip.setText("正在获取数据……");
    	list_loading=(GifView)findViewById(R.id.list_loading);
    	list_loading.setMovieResource(R.drawable.zz_waitting);
    	// The list area is hidden until the handler gets at least one row; an empty result keeps
    	// the tip panel and changes its text.
    	listcontainer_LinearLayout.setVisibility(View.GONE);
    	tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
    	// Tapping the tip panel reloads everything, header included, through FIRSTLOAD.
    	tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
    		loading_tip.setText("正在获取数据……");
    		list_loading.setMovieResource(R.drawable.zz_waitting);
    		FIRSTLOAD();
    	}});
    	
    	//上下滑动获取的显示信息
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);
		// Pull-down stages: each key is paired with the prompt at the same index, for example
		// "100" with its 100-metre label; the LinkedHashMap keeps this order when the list reads
		// the stages.
		String[] headerCondition = {"1","2","3","100","200","300","400","500","600"};
		String[] headerConditionShow = {"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
	    LinkedHashMap<String,String> inputheadlist = new LinkedHashMap<String, String>();
	    for(int i=0;i<headerCondition.length;i++){
	    	inputheadlist.put(headerCondition[i], headerConditionShow[i]);
	    }
	    
		/*---加载更多分配----*/
		String[] footerCondition = {"10","20","30","40"};
		String[] footerConditionShow = {"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
	    LinkedHashMap<String,String> inputfootlist = new LinkedHashMap<String, String>();
	    for(int i=0;i<footerCondition.length;i++){
	    	inputfootlist.put(footerCondition[i], footerConditionShow[i]);
	    }
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);              //设置加载更多的内容
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
		    	if((arg2)!=0){
		    		int num=listItem.size();//item总数量
		    	}
	    	}
	    });
		// Starts the first load last, after the adapter and views exist, because the handler uses
		// all of them when the reply arrives.
		FIRSTLOAD();
	    System.out.println("进到翻译结果页面4……");
    }
    //-------获取流程数据--------
    @Override
	public void onRefresh() {//下拉刷新
		// A pull-down refresh refetches everything and replaces the list, the same as the first
		// load except for the tip text.
		NEWREFRESH();		 //刷新一个新的模块
	}
	@Override
	public void onLoadMore() {
	}
    private void FIRSTLOAD(){
    	// Only the first load resets the tip text; refresh and load-more keep the current text.
    	loading_tip.setText("正在获取条目数据……");
    	Do_LoadData(FIRSTLOAD);
    }
    private void NEWREFRESH(){
    	Do_LoadData(NEWREFRESH);
    }
    private void MORELOAD(){
    	Do_LoadData(MORELOAD);
    }
    //--得到数据内容-----
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					// Waits 700 ms before the request starts; an interrupt only skips the rest of
					// the wait, and the load still happens.
					Thread.sleep(700);			//停顿700毫秒
				}catch(InterruptedException e){	//这个可以不用理会
					e.printStackTrace();
				}
				// obtainMessage ties the message to this handler, so sendMessage delivers it to
				// handleMessage on the thread that owns the handler.
				Message msg = handler.obtainMessage();
				msg.what = what;
				ArrayList<HashMap<String,Object>> resultlist = getData(what);
				msg.obj = resultlist;        	//将解析到的资料传递给回调函数去
				handler.sendMessage(msg); 
			}
		}).start();
	}
	//-----完成数据处理------
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			//判断是否有头部
			int GetHeadCondition=mListView.GetHeadCondition();
			Log.e("设定的头部条件=",GetHeadCondition+"");
			switch (msg.what) {
				// FIRSTLOAD and NEWREFRESH replace the rows, while MORELOAD appends; for example,
				// 5 rows plus a MORELOAD result of 3 gives a footer count of 8.
				case FIRSTLOAD:
				    listItem.clear();//清空之前的列表			
				    System.out.println("成功回调函数");
				    listItem.addAll(result);
		    		mListView.setFooter_infos("已经显示" + listItem.size()+ "条记录");
				    adapter.notifyDataSetChanged();
				    mListView.stopRefresh();
				    break;
				case NEWREFRESH:
					listItem.clear();//清空之前的列表	
				    System.out.println("成功回调函数");
				    listItem.addAll(result);
		    		mListView.setFooter_infos("已经显示" + listItem.size()+ "条记录");
				    adapter.notifyDataSetChanged();
				    mListView.stopRefresh();
				    break;
				case MORELOAD:
					System.out.println("成功回调函数");
				    listItem.addAll(result);
		    		mListView.setFooter_infos("已经显示" + listItem.size()+ "条记录");
				    adapter.notifyDataSetChanged();
				    mListView.stopRefresh();
				    break;
			}
			// Runs for every mode: with zero rows the list hides and the tip shows a "no data"
			// message with a different animation.
			int Listsize=listItem.size();
			if(Listsize==0){
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有服务数据");
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			/*---填写头像和基础信息-----*/
			this.setinfo();
	 	}//handleMessage
		private void setinfo() {
			main_name.setText(hminfo.get("main_name"));
			main_leader1.setText(hminfo.get("main_leader1"));
			main_leader2.setText(hminfo.get("main_leader2"));
			main_hotline.setText(hminfo.get("main_hotline"));
			main_iconstate.setText(hminfo.get("main_iconstate"));
			main_statestr.setText(hminfo.get("main_statestr"));
			main_address.setText(hminfo.get("main_address"));
			main_phone.setText(hminfo.get("main_phone"));
			website_address.setText(hminfo.get("website_address"));
			// Copies the server coordinates into update_lng/update_lat; the map click uses
			// its_lng/its_lat, which getData sets directly.
			update_lng=hminfo.get("main_lng");
			update_lat=hminfo.get("main_lat");
			
			// res_str is always set by getData, to "no" when parsing fails, so this branch decides
			// between showing the content and showing the retry panel.
			if(hminfo.get("res_str").equals("yes")){
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				/*显示相关的图像*/
				String mainincon_picurl="http://www.appserver.example/zzt/"+hminfo.get("picurl");
				imageLoader.displayImage(mainincon_picurl, main_icon,options);
				/*---设置显示-----*/
				check_rights=hminfo.get("check_rights");
				// The settings button needs both the server's permission and the "issue" style
				// passed in by the caller.
				if(check_rights.equals("yes")&&show_style.equals("issue")){
					setting_Btn.setVisibility(View.VISIBLE);
				}else{
					setting_Btn.setVisibility(View.GONE);
				}
			}else{
				// On failure the waiting panel shows a failure image and retry text; its click
				// handler from onCreate then runs FIRSTLOAD again.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};
	//-----从服务器中得到数据-----
	public ArrayList<HashMap<String, Object>> getData(int MODE) {
		ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();

		String results="";
		String target="http://www.appserver.example/zzt/p4/btn1/p4_btn113/php/get_serviceslist.php";

		System.out.println(target);
		System.out.println("路径正确"+its_type);
		System.out.println("路径正确"+gid);
        // 创建一个HttpPost对象

        HttpPost httpRequest=new HttpPost(target);
        // 创建一个集合

        List<NameValuePair> params=new ArrayList<NameValuePair>();
        // 把参数放入集合中

        params.add(new BasicNameValuePair("its_type",this.its_type));//所属一级项目
        params.add(new BasicNameValuePair("gid",gid));//任务ID
        params.add(new BasicNameValuePair("uid",uid));//用户ID
        System.out.println("翻译传入参数");
        System.out.println("获取操作状态值");        
        // Any network or encoding error is only logged; results stays "", and the JSON step below
        // then fails and marks the load as failed.
        try{
             // 实例化一个UrlEncodedFormEntity对象

                UrlEncodedFormEntity formEntity=new UrlEncodedFormEntity(params);
                httpRequest.setEntity(formEntity);
                // 实例化一个默认的客户端
                DefaultHttpClient mHttpClient=new DefaultHttpClient();
                // 获取HttpResponse实例

                HttpResponse httpResponse=mHttpClient.execute(httpRequest);
                HttpEntity entity = httpResponse.getEntity();
                InputStream inputStream = entity.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
                System.out.println("6");
                // 判断是够请求成功
                if(httpResponse.getStatusLine().getStatusCode()==200){
                		System.out.println("get message");
                    while (true){
                        String line = br.readLine();
                        if (line == null){break;}
                        // Lines are joined with no separator, so line breaks in the reply are
                        // dropped before decoding.
                        results = results + line;
                    }
                    // The whole reply is URL-decoded before parsing, so the server is expected to
                    // send the JSON in encoded form.
                    results=URLDecoder.decode(results,"utf-8"); //URLDecoder.decode(参数,"编码方式")
                    System.out.println("番译返回取值结果 "+results);
                }
        }catch (Exception e){
        	e.printStackTrace();
        }
        /*------解析服务器返回的JSON符--------*/
        try{
			// The reply must be an object with "lists" and "infos", each an array; getString
			// returns the array as text, which is then parsed again.
			JSONObject jsonObject=new JSONObject(results);
			String list_response=jsonObject.getString("lists");
			String info_response=jsonObject.getString("infos");
			JSONArray listJsonArray=new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			for(int i=0;i<listJsonArray.length();i++)  
			{  
				JSONObject myjObject=listJsonArray.getJSONObject(i);  
				HashMap<String,Object> map=new HashMap<String,Object>();
				map.put("item_name", myjObject.getString("item_name"));
				map.put("item_desc", myjObject.getString("item_desc"));
				map.put("item_remark", myjObject.getString("item_remark"));
				map.put("item_id", myjObject.getString("item_id"));
				resultlist.add(map);
			}
			JSONArray infoJsonArray=new JSONArray(info_response);
			// Only the first element of "infos" is used; an empty array throws and the load counts
			// as failed.
			JSONObject infoObject=infoJsonArray.getJSONObject(0);
			hminfo.put("main_name",infoObject.getString("main_name"));
			hminfo.put("main_leader1",infoObject.getString("main_leader1"));
			hminfo.put("main_leader2",infoObject.getString("main_leader2"));
			hminfo.put("main_hotline",infoObject.getString("main_hotline"));
			hminfo.put("main_iconstate",infoObject.getString("main_iconstate"));
			hminfo.put("main_statestr",infoObject.getString("main_statestr"));
			hminfo.put("main_address",infoObject.getString("main_address"));
			hminfo.put("main_phone",infoObject.getString("main_phone"));
			hminfo.put("website_address",infoObject.getString("website_address"));   
			hminfo.put("check_rights",infoObject.getString("check_rights"));
			its_lng=infoObject.getString("main_lng");
			its_lat=infoObject.getString("main_lat");
			hminfo.put("picurl",infoObject.getString("picurl"));
			hminfo.put("res_str",infoObject.getString("res_str"));
        }catch (JSONException e){
			e.printStackTrace();
			// On a parse failure these two keys are reset so setinfo shows the retry panel and no
			// settings rights; other header keys keep the values from an earlier load.
			hminfo.put("check_rights", "no");
			hminfo.put("res_str", "no");
        }
        return resultlist;
	}
	//------回调函数---------
	protected void onActivityResult (int requestCode,int resultCode,Intent data){
		//首先判断是否有新的数据返回
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// A result code of 0 is handled as request 0, so any screen that returns code 0 causes a
		// reload.
		if(resultCode==0){
			requestCode=0;
		}
		// Requests 0, 2 and 3 all reload through FIRSTLOAD; any other request code with a non-zero
		// result does nothing.
		switch(requestCode){
			case 0:{
				System.out.println("啥也不干");
				FIRSTLOAD();
				break;
			}
			case 2:{			
				FIRSTLOAD();
				break;
			}
			case 3:{
				FIRSTLOAD();
				break;
			}
		}
	}
	//--按返回的选项-----
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	      // Only the first back press is handled here, which ignores auto-repeat; it returns
	      // ONLY_RETURN and finishes like the return button.
	      if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	    	  Intent intent=new Intent();
			  setResult(ONLY_RETURN,intent);
			  finish();
	    	  return true;
	      }else {
	    	  return super.onKeyDown(keyCode, event);
	      }

	 }	 
	/**
	 * Starts a call directly with the platform ACTION_CALL intent on a tel: URI; empty numbers and
	 * the text "null" are ignored.
	 */
	private void call_thisnumber(String phone_number) {		
		if((!phone_number.equals(""))&&(!phone_number.equals("null"))){
			Intent phoneIntent = new Intent("android.intent.action.CALL", 
			   Uri.parse("tel:"+phone_number));
		    startActivity(phoneIntent);
		}
	}
	//--二级项目形态--（普通列表形态）--
	public class ComonListViewAdapter extends BaseAdapter {
		  private ArrayList<HashMap<String,Object>> listItem;//数据存储
		  private Context context;
		  public ImageLoader imageLoader;
		  DisplayImageOptions  options;
		  public ComonListViewAdapter(Context context, ArrayList<HashMap<String,Object>> listItem) {
		   super();
		   // Keeps the activity's list object itself, so getCount always matches what the handler
		   // last wrote.
		   this.listItem = listItem;
		   this.context=context;
		   imageLoader = ImageLoader.getInstance();    
		   imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		   options = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.common_waitting) // resource or drawable
		        .showImageForEmptyUri(R.drawable.common_empty) // resource or drawable
		        .showImageOnFail(R.drawable.common_onfail) // resource or drawable
		        .cacheInMemory(true)
		        .cacheOnDisc(true)
		        .considerExifParams(true)
		        .displayer(new RoundedBitmapDisplayer(20))
		        .build();
		  }
		  public int getCount() {
		   return listItem.size();
		  }

		  /**
		   * Returns null and 0 for every position; callers that need a row read listItem by
		   * position instead.
		   */
		  public Object getItem(int arg0) {
		   return null;
		  }
		  public long getItemId(int arg0) {
		   return 0;
		  }
		  /**
		   * Inflates a new row view on every call instead of reusing convertView; every value is
		   * read with toString, which works because getData adds a row only after all four keys
		   * are set.
		   */
		  public View getView(int position, View convertView, ViewGroup parent) {
		   HashMap<String,Object> map=listItem.get(position);
		   View appView=null; 
		   appView=LayoutInflater.from(context).inflate(R.layout.p4_btn113showdetaillistitem, null);//显示新的条目
		   TextView item_id=(TextView) appView.findViewById(R.id.item_id);
		   item_id.setText(map.get("item_id").toString());
		   TextView item_name=(TextView) appView.findViewById(R.id.item_name);
		   item_name.setText(map.get("item_name").toString());
		   TextView item_desc=(TextView) appView.findViewById(R.id.item_desc);
		   item_desc.setText(map.get("item_desc").toString());
		   TextView item_remark=(TextView) appView.findViewById(R.id.item_remark);
		   item_remark.setText(map.get("item_remark").toString());
		   return appView;
		  }
	 }
}
