/*
 * Shows one hotel's detail screen: its header fields, a list of its services, and dialogs for the
 * icon, a QR code and each service. onCreate reads hid, picurl and show_style from the launching
 * intent, wires the views, then calls FIRSTLOAD. Do_LoadData runs getData on a worker thread;
 * getData posts hid and uid to the server and parses the reply into service rows, the shared
 * hminfo map and the its_lng, its_lat and its_sid fields. The handler then copies these onto the
 * views on the main thread. check_rights starts as "no" and only the handler replaces it, so the
 * QR save click and the settings button depend on a finished load, and a return from the settings
 * screen starts a new load.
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
 * Acts as the list's pull listener: onRefresh clears the rows and replaces them with a fresh
 * server load through NEWREFRESH.
 */
public class P4_btn19showdetail  extends Activity implements Common_zztautoListView.IXListViewListener {
	private TextView show_Title; private Button return_backBtn;private ImageView setting_Btn;
	
	private TextView hotel_name; private ImageView qr_iconiv;
	private ImageView hotel_icon;
	private TextView hotel_iconstate;
	private TextView hotel_statestr;
	private TextView hotel_contacter;
	private TextView hotel_contacterposition;
	private TextView hotel_contactermobile;
	private TextView hotel_address;
	private TextView hotel_phone;
	
	/**
	 * hid comes from the intent and uid from GlobalData as text; both are posted on every load,
	 * while picurl is the first icon address and is also handed to the picture viewer and the
	 * settings screen.
	 */
	String hid,uid,picurl;
	public ImageLoader imageLoader; DisplayImageOptions options;
	private AlertDialog showpicDialog = null;// 显示图片的组件
	 GlobalData gdata;
	 private AlertDialog carposqrdialog = null;
	
	    // 收藏相关参数
		String its_type="hotel",its_id="",its_sid="",its_lng="",its_lat="";
	 
	 // 上部分信息组件
	 private final int ONLY_RETURN=0;
	 /**
	  * Only one of these two is shown: the waiting panel covers the header until a load reports
	  * res_str "yes" and open_state "open", and tapping it retries the load.
	  */
	 private LinearLayout contain_Layout,waitting_Layout;
	 private GifView zz_loading;
	 private TextView waitting_text;
	 
	 // 列表显示组件
	 private List<ScanResult> list;
	 private Common_zztautoListView mListView;
	 private ComonListViewAdapter adapter;
	 /**
	  * The adapter keeps this same list object, so the handler's clear and addAll followed by
	  * notifyDataSetChanged is what updates the rows; only the handler changes it, on the main
	  * thread.
	  */
	 public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	 
	 /**
	  * The tip panel shows while loading or when a load yields no rows, and tapping it reloads;
	  * the list container takes its place once rows exist.
	  */
	 LinearLayout listcontainer_LinearLayout; LinearLayout tipcontainer_LinearLayout;
	 private GifView list_loading; private TextView loading_tip;
	 
	 LinearLayout maininfoscontainer_LinearLayout;
	 LinearLayout showposition_LinearLayout;
	 
	 // 设置服务相关
	 String show_style="issue";
	/**
	 * Set when the QR dialog opens while check_rights is "yes"; the QR image's save click checks
	 * it before writing a file.
	 */
	boolean setqrcode=false;
		/**
		 * Last QR bitmap built in the dialog, reused by the save click to make the watermarked
		 * file.
		 */
		Bitmap qrcode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn19showdetail);
		
		// 获取传入参数
		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry extras: getExtras returns null when it has none, and these
		// getString calls would then throw.
		hid=bundle.getString("hid");
		picurl=bundle.getString("picurl");
		show_style=bundle.getString("show_style");
		// its_id mirrors hid, so the favorite, settings and map calls all use the same id.
		this.its_id=hid;
		//设置返回按钮
		return_backBtn=(Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {P4_btn19showdetail.this.finish();}});
		
		gdata=(GlobalData) this.getApplicationContext();
		// The GlobalData id is turned into text for posting, e.g. 42 becomes "42".
		uid=gdata.getuid()+""; 

		hotel_name=(TextView) this.findViewById(R.id.hotel_name);
		hotel_name.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Disabled first so repeated taps cannot add the favorite twice while the call
				// runs; it is enabled again only on "no" or an unknown reply, so "yes" and "have"
				// leave it disabled.
				hotel_name.setEnabled(false);
				String res_str=BaseAty.Addto_Favorite(uid,"base",its_type,its_id);
				if (res_str.equals("yes")) {Toast.makeText(P4_btn19showdetail.this, "成功添加关注!", 1000).show();hotel_name.setEnabled(false);} else if (res_str.equals("no")) {Toast.makeText(P4_btn19showdetail.this, "添加关注失败!", 1000).show();hotel_name.setEnabled(true);} else if (res_str.equals("have")) {Toast.makeText(P4_btn19showdetail.this, "你已经关注过!", 1000).show();hotel_name.setEnabled(false);} else {Toast.makeText(P4_btn19showdetail.this, "关注失败,请检查网络!", 1000).show();hotel_name.setEnabled(true);} 
			}});
		qr_iconiv=(ImageView) this.findViewById(R.id.qr_iconiv); qr_iconiv.setOnClickListener(new OnClickListener(){@Override
			public void onClick(View arg0) {
				carposqrdialog = new AlertDialog.Builder(P4_btn19showdetail.this).create();					carposqrdialog.setCancelable(true);	carposqrdialog.show();								carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
				
				TextView itsqr_title = (TextView) carposqrdialog.getWindow().findViewById(R.id.itsqr_title); itsqr_title.setText(hotel_name.getText().toString());
				ImageView itsqr_pic=(ImageView) carposqrdialog.getWindow().findViewById(R.id.itsqr_pic); 
				
				// The QR payload is four fields joined by pipes; with hid "17" it reads
				// hzzzt|hotel|browse|17, and it is encoded into a 500 by 500 bitmap.
				String codeUrl = "hzzzt"+"|"+"hotel"+"|"+"browse"+"|"+hid;
				QR_Encode qrupdate = new QR_Encode();
				qrcode = qrupdate.create2DCoderBitmap(codeUrl, 500, 500);
				itsqr_pic.setImageBitmap(qrcode);
				
				// check_rights stays "no" until a load has returned rights, so a dialog opened
				// before that gets no save click on its image.
				if(check_rights.equals("yes")){ // 说明可以进行二维码水印添加操作
					setqrcode=true;
					
					itsqr_pic.setOnClickListener(new OnClickListener(){@Override
						public void onClick(View arg0) {
							if(setqrcode){
				             View view = View.inflate(P4_btn19showdetail.this,R.layout.common_qrcode2bitmap, null);
				             String content = hotel_name.getText().toString(); Log.e("tag", content);String type="up";
				              // The file goes into the zzt/photos/qrcode/hotel folder of external
				              // storage and is named after the hotel name shown, so saving twice
				              // for the same name targets the same path.
				              String dir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/zzt/photos/qrcode/hotel/";
				              String filename=hotel_name.getText().toString()+".jpg";
				             BaseAty.qrcodewaterprint(view,qrcode,content,type,dir,filename);	
						     Toast.makeText(P4_btn19showdetail.this, "二维码生成并保存于："+dir, 1000).show();
				    
					}}});
				}
				
			}});
		
		// Hidden at start; the handler shows it only when check_rights is "yes" and show_style is
		// "issue".
		setting_Btn=(ImageView) this.findViewById(R.id.setting_Btn); setting_Btn.setVisibility(View.GONE);
		setting_Btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				String its_servicetype="hotelservice";
				Intent intent = new Intent(); intent.putExtra("list_id",its_id);  intent.putExtra("picurl",picurl);intent.putExtra("its_type",its_type);intent.putExtra("its_servicetype",its_servicetype);
				intent.putExtra("browse_showstyle","issue");
				intent.setClass(P4_btn19showdetail.this,P3_fsetting_setoperationcommon.class); 
				// Request code 0 equals ONLY_RETURN, so any return from the settings screen
				// reloads this page in onActivityResult.
				P4_btn19showdetail.this.startActivityForResult(intent, 0);
			}});
		
		
		hotel_icon=(ImageView) this.findViewById(R.id.hotel_icon);
		imageLoader = ImageLoader.getInstance(); imageLoader.init(ImageLoaderConfiguration.createDefault(this));// 创建配置ImageLoader(所有的选项都是可选的,只使用那些你真的想定制)，这个可以设定在APPLACATION里面，设置为全局的配置参数
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.common_waitting).showImageForEmptyUri(R.drawable.common_empty).showImageOnFail(R.drawable.common_onfail).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
		// Shows the intent's picurl first; after a successful load the handler points the same
		// view at the address from the server reply.
		imageLoader.displayImage(picurl, hotel_icon,options); hotel_icon.setOnClickListener(new OnClickListener(){@Override
			public void onClick(View arg0) {
				showpicDialog = new AlertDialog.Builder(P4_btn19showdetail.this).create();					showpicDialog.setCancelable(true);	showpicDialog.show();
				showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);
				
				ImageView process_GIF=(ImageView) showpicDialog.getWindow().findViewById(R.id.process_GIF); process_GIF.setImageDrawable(hotel_icon.getDrawable());
				TextView processtext_NAME = (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_NAME); processtext_NAME.setText(hotel_name.getText().toString());
				TextView processtext_DESC = (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_DESC); processtext_DESC.setText(hotel_statestr.getText().toString());
			
				// Read when the dialog opens, so the full-size viewer opens only if the header's
				// icon state text was "yes" at that moment.
				final String iconstate=hotel_iconstate.getText().toString();
				process_GIF.setOnClickListener(new OnClickListener(){
					@Override public void onClick(View v) {	
						if(iconstate.equals("yes")){String type="common";Intent intent = new Intent();intent.setClass(P4_btn19showdetail.this, Common_showpicture.class);Bundle bundle = new Bundle();
						bundle.putString("picurl",picurl);bundle.putString("type",type); intent.putExtras(bundle); P4_btn19showdetail.this.startActivity(intent);}}});	
			}});
		hotel_iconstate=(TextView) this.findViewById(R.id.hotel_iconstate);
		hotel_statestr=(TextView) this.findViewById(R.id.hotel_statestr);
		hotel_contacter=(TextView) this.findViewById(R.id.hotel_contacter);
		hotel_contacterposition=(TextView) this.findViewById(R.id.hotel_contacterposition);
		hotel_contactermobile=(TextView) this.findViewById(R.id.hotel_contactermobile);
		hotel_address=(TextView) this.findViewById(R.id.hotel_address);
		hotel_phone=(TextView) this.findViewById(R.id.hotel_phone);
		showposition_LinearLayout=(LinearLayout) this.findViewById(R.id.showposition_LinearLayout);
		showposition_LinearLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				System.out.println("经度："+its_lng+"纬度："+its_lat);
				// Coordinates come from getData; an empty value or the literal text "null" counts
				// as missing, and the tap is ignored.
				if((its_lng.isEmpty())||(its_lng.equals("null"))||(its_lat.isEmpty())||(its_lat.equals("null"))){} else{
					Intent intent = new Intent(); intent.setClass(P4_btn19showdetail.this,Common_mapshowposition.class);Bundle b=new Bundle();
					intent.putExtra("its_lng",its_lng);intent.putExtra("its_lat",its_lat);intent.putExtra("its_type",its_type);intent.putExtra("its_sid",its_sid);intent.putExtra("its_id",its_id);
					intent.putExtra("its_title",hotel_name.getText().toString());
					P4_btn19showdetail.this.startActivity(intent);}
			}});
		
		
		
		// 列表显示相关
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) this.findViewById(R.id.this_listview);mListView.ShowMode=2;
		zz_loading=(GifView) this.findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout) this.findViewById(R.id.contain_Layout);waitting_Layout=(LinearLayout) this.findViewById(R.id.waitting_Layout);
		waitting_text=(TextView) this.findViewById(R.id.waitting_text);
		// The header starts hidden behind the waiting panel; the handler decides what to show once
		// the first load returns.
		zz_loading.setMovieResource(R.drawable.zz_waitting);waitting_text.setText("正在获取数据......");contain_Layout.setVisibility(View.GONE);waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new OnClickListener(){@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);waitting_text.setText("正在获取数据......");FIRSTLOAD();}});
		
		listcontainer_LinearLayout=(LinearLayout) this.findViewById(R.id.listcontainer_LinearLayout);tipcontainer_LinearLayout=(LinearLayout) this.findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView) this.findViewById(R.id.loading_tip); loading_tip.setText("正在获取数据……");list_loading=(GifView) this.findViewById(R.id.list_loading);list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener(){@Override
			public void onClick(View arg0) {loading_tip.setText("正在获取数据……");list_loading.setMovieResource(R.drawable.zz_waitting);FIRSTLOAD();}});
		
		adapter=new ComonListViewAdapter(this, listItem);	mListView.setAdapter(adapter); 
		String[] headerCondition={"1","2","3","100","200","300","400","500","600"};
		String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围",};
	    LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
	    // Pairs each key with its label by index, so the two arrays must stay the same length;
	    // LinkedHashMap keeps insertion order, so "1" is the first entry and "600" the last.
	    int i=0;for(i=0;i<headerCondition.length;i++){inputheadlist.put(headerCondition[i], headerConditionShow[i]);}//因为LinkedHashMap是有序的Map实现：它维护着一个运行于所有层次的双向循环链表。这个链接列表定义了迭代顺序，这通常是键被插入映射的顺序（insertion-order）。
		String[] footerCondition={"10","20","30","40"};String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		// Same index pairing for the four footer options, from "10" to "40".
		for(i=0;i<footerCondition.length;i++){inputfootlist.put(footerCondition[i], footerConditionShow[i]);}
		mListView.setRefreshCondition(inputheadlist);mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		
		// 响应点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {@Override
			public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
				// Position 0 is the list header and listItem.size()+1 the footer, so only the rows
				// in between open the dialog.
				if (arg2==0) {} else if(arg2==(listItem.size()+1)) {	}else {	// 说明是中心区域,排除了头部和尾部
					
					TextView view = (TextView) arg1.findViewById(R.id.hvid);
					final ImageView service_icon=(ImageView) arg1.findViewById(R.id.service_icon);
					final TextView service_iconstate=(TextView) arg1.findViewById(R.id.service_iconstate);
					// The row's own views are read back instead of listItem, because the adapter
					// put the icon state and the full icon URL into text views of each row.
					final String iconstate=service_iconstate.getText().toString();
					final TextView serviceicon_url=(TextView) arg1.findViewById(R.id.serviceicon_url);
					final String picurl=serviceicon_url.getText().toString();
					// 【dialog】设置图片********************************
					showpicDialog = new AlertDialog.Builder(P4_btn19showdetail.this).create();					showpicDialog.setCancelable(true);	showpicDialog.show();
					showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);
					ImageView process_GIF=(ImageView) showpicDialog.getWindow().findViewById(R.id.process_GIF); process_GIF.setImageDrawable(service_icon.getDrawable());
					// The dialog title joins the price and state texts with no separator, e.g.
					// "88" and "/night" give "88/night".
					TextView processtext_NAME = (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_NAME); TextView service_price=(TextView) arg1.findViewById(R.id.service_price); TextView service_showstr=(TextView) arg1.findViewById(R.id.service_showstr); processtext_NAME.setText(service_price.getText().toString()+service_showstr.getText().toString());
					TextView processtext_DESC = (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_DESC); TextView service_name=(TextView) arg1.findViewById(R.id.service_name); processtext_DESC.setText(service_name.getText().toString());
					
						process_GIF.setOnClickListener(new OnClickListener(){
						@Override public void onClick(View v) {	
							if(iconstate.equals("yes")){String type="common";Intent intent = new Intent();intent.setClass(P4_btn19showdetail.this, Common_showpicture.class);Bundle bundle = new Bundle();
							bundle.putString("picurl",picurl);bundle.putString("type",type); intent.putExtras(bundle); P4_btn19showdetail.this.startActivity(intent);}}});	
						
					}
				
				}
					
			
				
		});
		
		 // The first load starts only after every view and listener is set up, since the handler
		 // writes to all of them.
		 FIRSTLOAD();System.out.println("进到翻译结果页面4……");
	}

	@Override
	public void onRefresh() {
		NEWREFRESH(); // 刷新即清空
	}
	@Override
	public void onLoadMore() {
		}
	/**
	 * FIRSTLOAD also resets the tip text first; in the handler it and NEWREFRESH both replace the
	 * rows.
	 */
	private void FIRSTLOAD() {loading_tip.setText("正在获取数据……");Do_LoadData(FIRSTLOAD);}
	private void NEWREFRESH() {Do_LoadData(NEWREFRESH);}
	private void MORELOAD() {Do_LoadData(MORELOAD);}
	/**
	 * These codes travel in Message.what and choose the handler branch.
	 */
	static final int FIRSTLOAD = 1; static final int NEWREFRESH = 2; static final int MORELOAD = 3;
	/**
	 * Each call starts its own thread and posts exactly one message, and the handler applies
	 * messages in the order they arrive.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 这里是获取数据
				try { Thread.sleep(700);} catch (InterruptedException e) {e.printStackTrace();}
				Message msg = handler.obtainMessage();
				msg.what = what;// 利用了返回值模式，将结果放置在到返回值msg中
				// getData runs here, off the main thread, and fills hminfo and the its_ fields
				// before the message is sent, so the handler reads the values from the finished
				// load.
				msg.obj=P4_btn19showdetail.this.getData(what);//正常是直接载入数据，但是这里是重点，因此推迟载入数据更能体现用户体验
				handler.sendMessage(msg);// 应该是最终将返回值通过handler的handlerMessage返回
			}}).start();
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(final Message msg) {
			// msg.obj is the list returned by getData, which may be empty but is never null.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition = mListView.GetHeadCondition(); 		Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
			// FIRSTLOAD and NEWREFRESH clear the rows and insert the new ones; MORELOAD appends.
			case FIRSTLOAD:
				 listItem.clear(); System.out.println("成功回调函数");listItem.addAll(result);
				 mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");adapter.notifyDataSetChanged(); mListView.stopRefresh();
				break;
			case NEWREFRESH:
				listItem.clear(); System.out.println("成功回调函数");listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");adapter.notifyDataSetChanged(); mListView.stopRefresh();
				break;
			case MORELOAD:
				System.out.println("成功回调函数"); listItem.addAll(result); mListView.setFooter_infos("已经显示"+listItem.size()+"条记录"); adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			
			// Runs after every load: with zero rows, the tip panel shows a notice instead of the
			// list.
			if(listItem.size()==0){list_loading.setMovieResource(R.drawable.zz_sunface);listcontainer_LinearLayout.setVisibility(View.GONE);tipcontainer_LinearLayout.setVisibility(View.VISIBLE);loading_tip.setText("暂时没有服务数据");} else {listcontainer_LinearLayout.setVisibility(View.VISIBLE);tipcontainer_LinearLayout.setVisibility(View.GONE);}
	
			// 显示相关信息
			hotel_name.setText( hminfo.get("hotel_name"));
			hotel_contacter.setText( hminfo.get("hotel_contacter"));
			hotel_contacterposition.setText( hminfo. get("hotel_contacterposition"));
			hotel_contactermobile.setText( hminfo.get("hotel_contactermobile"));
			hotel_iconstate.setText( hminfo.get("hotel_iconstate"));
			hotel_statestr.setText(hminfo.get("hotel_statestr"));
			hotel_address.setText( hminfo.get("hotel_address"));
			hotel_phone.setText(hminfo.get( "hotel_phone"));
			
			// getData always sets res_str, either from the reply or as "no" in its error branch,
			// so this lookup does not return null.
			if(hminfo.get("res_str").equals("yes"))
			{
	             // The reply's picurl is a path relative to the server folder and is joined here
	             // into a full address.
	             String mainincon_picurl="http://www.app-server.example/zzt/"+hminfo.get("picurl");
			     imageLoader.displayImage(mainincon_picurl, hotel_icon,options); 
			     
			     // 获取返回值，判断是否处于设置状态
			     check_rights=hminfo.get("check_rights");
					if(check_rights.equals("yes")&&(show_style.equals("issue"))){setting_Btn.setVisibility(View.VISIBLE);} else {setting_Btn.setVisibility(View.GONE);}
			
					// An open_state other than "open" keeps the header hidden behind a resting
					// notice; a failed load instead shows a retry notice on the same tappable
					// panel.
					if(hminfo.get("open_state").equals("open")){
						contain_Layout.setVisibility(View.VISIBLE);waitting_Layout.setVisibility(View.GONE);
					} else {zz_loading.setMovieResource(R.drawable.zz_sunface); waitting_text.setText("休息中,暂不能提供服务,敬请原谅"); contain_Layout.setVisibility(View.GONE);waitting_Layout.setVisibility(View.VISIBLE);	}
					
			} else {zz_loading.setMovieResource(R.drawable.zz_failure); waitting_text.setText("获取数据失败,点击再次尝试"); contain_Layout.setVisibility(View.GONE);waitting_Layout.setVisibility(View.VISIBLE);	}
		
		}
	};
	
	String check_rights="no"; //查询是否有权限添加服务
	// 与服务器间的交互部分，HTTP交互
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	/**
	 * Posts hid and uid as a form and reads the body only when the status is 200, then parses it.
	 * On a parse failure it returns the rows parsed so far.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://www.app-server.example/zzt/p4/btn1/p4_btn19/php/get_serviceslist.php";
		System.out.println(target);System.out.println("路径正确"+hid);
		
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hid", hid)); 
		params.add(new BasicNameValuePair("uid", uid)); 
		
		System.out.println("翻译传入参数");
	
		System.out.println("获取操作状态值");
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			System.out.println("6");
			

			// A reply with another status leaves results empty, and the parse below then takes the
			// error branch.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				while (true) {
					String line = br.readLine();
					// Lines are joined without newlines and the whole text is then URL-decoded as
					// UTF-8, so percent-encoded Chinese text becomes readable; note that a literal
					// + in the reply also turns into a space.
					if (line == null) {results = URLDecoder.decode(results, "utf-8");// 转成中文方式
					System.out.println("番译返回取值结果 " + results); break;}
					results += line;
				}}
		} catch (Exception e) {e.printStackTrace();}

		JSONObject jsonObject = null;
		JSONArray myJsonArray = null; String list_response = "";		String info_response="";
		try {
			// The reply is an object whose "lists" and "infos" fields each hold a JSON array;
			// getString returns each as text, which is parsed again below.
			jsonObject = new JSONObject(results); list_response =jsonObject.getString("lists"); info_response=jsonObject.getString("infos");
			myJsonArray = new JSONArray(list_response); System.out.println("结果长度listJsonArray.length()=" + myJsonArray.length());
			// Each row must carry all eight keys read below; a missing key throws, and the rows
			// added before it stay in the returned list.
			for (int i = 0; i < myJsonArray.length(); i++) {
				JSONObject myjObject = myJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("service_name",myjObject.getString("service_name"));
				map.put("service_price",myjObject.getString("service_price"));
				map.put("service_icon",myjObject.getString("service_icon"));
				map.put("hvid",myjObject.getString("hvid"));
		
				map.put("service_state",myjObject.getString("service_state")); // 左侧标识符
				// Stored under service_showstr although the reply key is service_statestr, because
				// the adapter and the item dialog read service_showstr.
				map.put("service_showstr",myjObject.getString("service_statestr")); // 左侧显示内容
				map.put("service_iconstate",myjObject.getString("service_iconstate"));
				map.put("service_desc",myjObject.getString("service_desc"));
			
				resultlist.add(map);
			}
			JSONArray myinfoJsonArray = new JSONArray(info_response);
			// Only the first element of infos is used.
			JSONObject infojObject = myinfoJsonArray.getJSONObject(0);
			hminfo.put("hotel_name",infojObject.getString("hotel_name"));
			hminfo.put("hotel_contacter",infojObject.getString("hotel_contacter"));
			hminfo.put("hotel_contacterposition",infojObject.getString("hotel_contacterposition"));
			hminfo.put("hotel_contactermobile",infojObject.getString("hotel_contactermobile"));
			hminfo.put("hotel_iconstate",infojObject.getString("hotel_iconstate"));
			hminfo.put("hotel_statestr",infojObject.getString("hotel_statestr"));
			hminfo.put("open_state",infojObject.getString("open_state"));
			hminfo.put("hotel_address",infojObject.getString("hotel_address"));
			hminfo.put("hotel_phone",infojObject.getString("hotel_phone"));
			hminfo.put("hotel_lng",infojObject.getString("hotel_lng"));
			hminfo.put("hotel_lat",infojObject.getString("hotel_lat"));
			hminfo.put("hotel_sid",infojObject.getString("hotel_sid"));
			hminfo.put("check_rights",infojObject.getString("check_rights"));
			// Also copied to fields for the map link; they are written on the worker thread.
			its_lng=infojObject.getString("hotel_lng");its_lat=infojObject.getString("hotel_lat");its_sid=infojObject.getString("hotel_sid");
			hminfo.put("picurl",infojObject.getString("picurl"));
			hminfo.put("res_str",infojObject.getString("res_str"));
			 		return resultlist;
		} catch (JSONException e) {e.printStackTrace(); 
		// Withdraws rights and forces the failure branch in the handler; e.g. the empty results
		// left by a network error end up here.
		hminfo.put("check_rights","no"); hminfo.put("res_str","no");}
		return resultlist;
	}
	
	
	 
	@Override
	protected
	void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// A resultCode of 0 maps to ONLY_RETURN; otherwise the request code decides, and the
		// settings screen uses 0, so resultCode -1 with request 0 also gives 0 and reloads.
		int operation_status=(resultCode==0?0:requestCode);
		switch (operation_status) {
		case ONLY_RETURN:System.out.println("啥也不干"); FIRSTLOAD(); break;
    }
	}



	// 返回元素条目
	public class ComonListViewAdapter extends BaseAdapter {
		/**
		 * The constructor replaces this with the activity's listItem, so both refer to the same
		 * list and the empty list made here is dropped.
		 */
		private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		private Context context;
		public ImageLoader imageLoader;
		 DisplayImageOptions options;
		public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
			this.listItem=listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance(); imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Row icons use one fallback drawable for the loading, empty and failed states, and
			// are drawn with corners rounded by 20.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zzt_gridcommononfail)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail).showImageOnFail(R.drawable.zzt_gridcommononfail)
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		@Override
		public int getCount() {return listItem.size();		}
		@Override
		public Object getItem(int position) {return null;	}
		@Override
		public long getItemId(int position) {return 0;	}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);
			// A new row view is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(context).inflate(R.layout.p4_btn19showdetaillistitem, null);
			// Every row map must hold each key read here; a missing key gives null, and toString
			// then throws.
			TextView service_name=(TextView) view.findViewById(R.id.service_name);service_name.setText(map.get("service_name").toString());
			TextView service_price=(TextView) view.findViewById(R.id.service_price);service_price.setText(map.get("service_price").toString());
			
			final TextView service_id = (TextView) view.findViewById(R.id.hvid);service_id.setText(map.get("hvid").toString()); // 标识符
			final TextView start_state = (TextView) view.findViewById(R.id.service_state);start_state.setText(map.get("service_state").toString());
			final TextView service_showstr = (TextView) view.findViewById(R.id.service_showstr);service_showstr.setText(map.get("service_showstr").toString());
			final TextView service_iconstate = (TextView) view.findViewById(R.id.service_iconstate);service_iconstate.setText(map.get("service_iconstate").toString());
			final TextView service_desc = (TextView) view.findViewById(R.id.service_desc);service_desc.setText(map.get("service_desc").toString());
			
			ImageView service_icon=(ImageView) view.findViewById(R.id.service_icon); // 显示图片
			// Icon paths are relative, so they get the server folder prefix, the same way as the
			// header icon.
			String picURL="http://www.app-server.example/zzt/"+map.get("service_icon").toString();
			imageLoader.displayImage(picURL, service_icon,options); 
			final String serviceicon_url=picURL;
			TextView serviceicon_urlTEXT=(TextView) view.findViewById(R.id.serviceicon_url); // 保存图片地址
			// Storing the full URL in the row lets the item click open the picture viewer without
			// looking it up in listItem.
			serviceicon_urlTEXT.setText(serviceicon_url);
			
			return view;
		}
	}
	
	

	private AlertDialog processDialog = null;
	

}
