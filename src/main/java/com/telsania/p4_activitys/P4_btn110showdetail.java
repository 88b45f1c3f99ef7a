/*
 * Shows one scenic spot's details and its list of services, both fetched from a web service.
 * onCreate wires the views and click actions, then calls FIRSTLOAD, which starts Do_LoadData.
 * Do_LoadData's worker thread waits 700 ms, calls getData to POST the ssid and uid and parse the
 * JSON reply, and posts the rows to handler. getData also writes the spot's header fields into
 * hminfo and sets its_lng, its_lat and its_sid; handler reads these on the main thread to fill the
 * header, choose which panel is visible and update check_rights. The inner adapter turns each row
 * map into a list item view, storing the icon URL and icon flag in text views that the item click
 * handler reads back.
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
 * Implements the list view's listener interface so that a pull on the list header reaches
 * onRefresh.
 */
public class P4_btn110showdetail extends Activity implements Common_zztautoListView.IXListViewListener{

	//视图模块声明	
	private TextView show_Title;
	private Button return_backBtn;
	private ImageView setting_Btn;
	/**
	 * Reassigned each time an image preview is opened, from either the header icon or a list row.
	 */
	private AlertDialog showpicDialog = null;
	private AlertDialog processDialog = null;
	/**
	 * Rebuilt on every tap of the QR icon, so each tap opens a new dialog with a freshly drawn
	 * code.
	 */
	private AlertDialog carposqrdialog = null;
	private final int ONLY_RETURN =0;
	private TextView scenicspot_name;
	/**
	 * Image URL passed in by the caller; it is shown first and later handed to the full-picture
	 * and settings screens.
	 */
	String picurl;
	/**
	 * Identifier passed in by the caller; it is sent to the server, put into the QR content and
	 * copied to its_id.
	 */
	String ssid;
	/**
	 * Fixed type tag passed to the favorite call, the settings screen and the map screen.
	 */
	String its_type = "scenicspot";
	String its_id = "";
	/**
	 * Filled by getData from the reply's scenicspot_sid and forwarded to the map screen.
	 */
	String its_sid = "";
	GlobalData gdata;
	String uid;
	private ImageView qr_iconiv;
	Bitmap qrcode;
	private List<ScanResult> list;
	LinearLayout showposition_LinearLayout;
	/**
	 * Coordinates as text, empty until a load succeeds; the map link refuses empty or "null"
	 * values.
	 */
	String its_lng = "";
	String its_lat = "";
	/**
	 * Overwritten from the "show_style" extra; only "issue" lets handler show the settings button.
	 */
	String show_style ="issue";
	
	//图片模块声明	
	private ImageView scenicspot_icon;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	
	//视图模块声明
	private TextView scenicspot_iconstate;
	private TextView scenicspot_statestr;
	private TextView scenicspot_contacter;
	private TextView scenicspot_contacterposition;
	private TextView scenicspot_contactermobile;
	private TextView scenicspot_address;
	private TextView scenicspot_phone;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	
	
	//列表模块声明
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;		
	/**
	 * Message codes that Do_LoadData puts in msg.what; handler replaces the rows for the first two
	 * codes and appends them for the third.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	/**
	 * Set only inside the QR dialog's check_rights branch; it guards the save action attached in
	 * that same branch.
	 */
	boolean setqrcode = false;
	/**
	 * Header values written by getData on the worker thread and read by handler after the message
	 * arrives; "res_str" and "check_rights" get fallback "no" values when parsing fails.
	 */
	private HashMap<String,String> hminfo = new HashMap<String,String>();
	LinearLayout maininfoscontainer_LinearLayout;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	/**
	 * Starts at "no" and is replaced from hminfo only after a successful load, so QR saving and
	 * the settings button stay off until then.
	 */
	String check_rights = "no";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn110showdetail);
			//接收传入的id号
		Bundle bundle=getIntent().getExtras();
		// Read without a null check on the bundle, so the caller must supply extras.
		ssid = bundle.getString("ssid");
		picurl = bundle.getString("picurl");
		show_style = bundle.getString("show_style");
		// The spot id used by the favorite, settings and map actions is the same value as ssid.
		its_id = ssid;
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			finish();			
			}
		});
		
		//初始化组件以及绑定全局对象
		gdata = (GlobalData) getApplicationContext();
		// Appending "" turns the uid into text for the POST form and favorite call.
		uid =  gdata.getuid()+"";		
		
		scenicspot_name = (TextView)findViewById(R.id.scenicspot_name);
		scenicspot_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled first so repeated taps can't send duplicate favorite requests while
				// this one runs.
				scenicspot_name.setEnabled(false);
				String res_str =  BaseAty.Addto_Favorite(uid,"base",its_type,its_id);
				// The helper answers with a text code: "yes" added, "no" failed, "have" already
				// added; any other text is treated as a network failure. The view is re-enabled
				// only for "no" and the fallback, so a retry is possible only there.
				if(res_str.equals("yes")){
					Toast.makeText(P4_btn110showdetail.this, "成功添加关注!", 1000).show();
					scenicspot_name.setEnabled(false);				
				}else if(res_str.equals("no")){
					Toast.makeText(P4_btn110showdetail.this, "添加关注失败!", 1000).show();
					scenicspot_name.setEnabled(true);
				}
				else if(res_str.equals("have")){
					Toast.makeText(P4_btn110showdetail.this, "你已经关注过!", 1000).show();
					scenicspot_name.setEnabled(false);
				}
				else{
					Toast.makeText(P4_btn110showdetail.this, "关注失败,请检查网络!", 1000).show();					
					scenicspot_name.setEnabled(true);
				}				
			}
		});
		qr_iconiv = (ImageView)findViewById(R.id.qr_iconiv);
		qr_iconiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				carposqrdialog = new AlertDialog.Builder(P4_btn110showdetail.this).create();
				carposqrdialog.setCancelable(true);  
				carposqrdialog.show();
				// setContentView on the window must follow show(), because the dialog's window
				// content is set up when it is first shown.
				carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
				TextView itsqr_title = (TextView)carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
				itsqr_title.setText(scenicspot_name.getText().toString());
				
				final ImageView itsqr_pic = (ImageView)carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);	
				// QR content is a fixed '|'-separated prefix followed by ssid, so each spot gets a
				// distinct code.
				String codeUrl = "hzzzt|scenicspot|browse|"+ssid;
				QR_Encode qr_tmp = new QR_Encode();
				// Kept in a field so that the save handler below writes the same bitmap that is on
				// screen.
				qrcode = qr_tmp.create2DCoderBitmap(codeUrl, 500, 500);	
				itsqr_pic.setImageBitmap(qrcode);
				// Saving is offered only when a completed load reported check_rights "yes"; before
				// that, the dialog just shows the code.
				if(check_rights.equals("yes")){
				    setqrcode = true;
				    itsqr_pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(setqrcode){
								View qrcodeview=View.inflate(P4_btn110showdetail.this,R.layout.common_qrcode2bitmap,null);
								String content  = scenicspot_name.getText().toString();
								Log.e("tag", content);
								String type = "up";
								// Target folder on external storage; the file name is the spot
								// title plus ".jpg", so saving the same spot again uses the same
								// name.
								String dir  = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zzt/photos/qrcode/scenicspot/";
								String filename = scenicspot_name.getText().toString()+".jpg";
								// Passes an inflated layout, the QR bitmap and the title text to
								// the helper, which composes and writes the image into dir.
								BaseAty.qrcodewaterprint(qrcodeview, qrcode, content,type, dir, filename);																																																																
								Toast.makeText(P4_btn110showdetail.this, "二维码生成并保存于："+dir, 1000).show();							
							}
						}
					});
				}				
			}
		});
		setting_Btn = (ImageView)findViewById(R.id.setting_Btn);
		// Hidden until handler confirms check_rights "yes" and show_style "issue".
		setting_Btn.setVisibility(android.view.View.GONE);
		setting_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String its_servicetype = "scenicspotservice";
				Intent intent=new Intent();
			    intent.putExtra("list_id", its_id);
			    intent.putExtra("picurl", picurl);
			    intent.putExtra("its_type", its_type);
			    intent.putExtra("its_servicetype", its_servicetype);
			    intent.putExtra("browse_showstyle", "issue");
				intent.setClass(P4_btn110showdetail.this,P3_fsetting_setoperationcommon.class);		
				// Request code 0 lets onActivityResult reload the page when the settings screen
				// returns.
				startActivityForResult(intent, 0);						
			}
		});
		
		scenicspot_icon = (ImageView)findViewById(R.id.scenicspot_icon);
		imageLoader = ImageLoader.getInstance();
		// Initialises the shared loader with defaults before the first displayImage call below.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()  
		            .showImageOnLoading(R.drawable.common_waitting)
		            .showImageForEmptyUri(R.drawable.common_empty)  
		            .showImageOnFail(R.drawable.common_onfail)  
		            .cacheInMemory(true)  
		            .cacheOnDisc(true)  
		            .considerExifParams(true)  
		            .build();	
		// Shows the caller's picture right away; after a successful load handler replaces it with
		// the server's picurl.
		imageLoader.displayImage(picurl, scenicspot_icon,options); 
		scenicspot_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showpicDialog = new AlertDialog.Builder(P4_btn110showdetail.this).create();
				showpicDialog.setCancelable(true);  
				showpicDialog.show();
				showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);
				
				//进度条对话框中各组件声明
				ImageView process_GIF=(ImageView)showpicDialog.getWindow().findViewById(R.id.process_GIF);
				process_GIF.setImageDrawable(scenicspot_icon.getDrawable());
				TextView processtext_NAME = (TextView)showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
				processtext_NAME.setText(scenicspot_name.getText().toString());
				TextView processtext_DESC = (TextView)showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
				// scenicspot_statestr and scenicspot_iconstate are assigned further down in
				// onCreate, but a click can only arrive after onCreate returns, so both are set by
				// then.
				processtext_DESC.setText(scenicspot_statestr.getText().toString());
				//图片点击事件
				final String iconstate = scenicspot_iconstate.getText().toString();
				process_GIF.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(iconstate.equals("yes")){
							String type ="common";
							Intent intent=new Intent();
							intent.setClass(P4_btn110showdetail.this,Common_showpicture.class);
							Bundle bundle=new Bundle();
							bundle.putString("picurl",picurl);
							bundle.putString("type",type);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
				
			}
		});		
		scenicspot_iconstate = (TextView)findViewById(R.id.scenicspot_iconstate);
		scenicspot_statestr = (TextView)findViewById(R.id.scenicspot_statestr);
		scenicspot_contacter = (TextView)findViewById(R.id.scenicspot_contacter);
		scenicspot_contacterposition = (TextView)findViewById(R.id.scenicspot_contacterposition);
		scenicspot_contactermobile = (TextView)findViewById(R.id.scenicspot_contactermobile);
		scenicspot_address = (TextView)findViewById(R.id.scenicspot_address);
		scenicspot_phone = (TextView)findViewById(R.id.scenicspot_phone);
		showposition_LinearLayout = (LinearLayout)findViewById(R.id.showposition_LinearLayout);
		showposition_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("经度："+its_lng+"纬度："+its_lat);
				// Both coordinates must be non-empty and must not be the text "null" before the
				// map screen opens; otherwise the tap does nothing.
				if(!its_lng.isEmpty() &&  !its_lng.equals("null")){
					if(!its_lat.isEmpty() &&  !its_lat.equals("null")){
						Intent intent=new Intent();
						intent.setClass(P4_btn110showdetail.this,Common_mapshowposition.class);
						Bundle bundle = new Bundle();
						    intent.putExtra("its_lng", its_lng);
						    intent.putExtra("its_lat", its_lat);
						    intent.putExtra("its_type", its_type);
						    intent.putExtra("its_sid", its_sid);
						    intent.putExtra("its_id", its_id);
						    intent.putExtra("its_title", scenicspot_name.getText().toString());
						    startActivity(intent);	
					}					
				}
			}
		});
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView)findViewById(R.id.this_listview);
		// ShowMode is a public field of the list view and is set before any adapter or listener is
		// attached.
		mListView.ShowMode =2;
		//加载动画组件声明
		zz_loading= (GifView)findViewById(R.id.zz_loading);
		contain_Layout= (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout= (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(android.view.View.GONE);
		// The content area stays hidden behind the waiting panel until handler sees a successful
		// load with open_state "open".
		waitting_Layout.setVisibility(android.view.View.VISIBLE);
		// After a failed load the waiting panel reads "tap to retry", and a tap here restarts the
		// first load.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		
		listcontainer_LinearLayout = (LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The list and the tip panel swap visibility: the tip stays visible while loading and when
		// no rows come back.
		listcontainer_LinearLayout.setVisibility(android.view.View.GONE);
		tipcontainer_LinearLayout.setVisibility(android.view.View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});		
		// The adapter receives listItem itself rather than a copy, so later changes to listItem
		// reach it.
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);
		
		
		//列表刷新事件以及列表点击事件
		String[] headerCondition ={"1","2","3","100","200","300","400","500","600"};
		String[] headerConditionShow ={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"}; 
		// LinkedHashMap keeps insertion order, so the list view gets the stages in the order
		// listed: three pull prompts, then range steps from 100 to 600.
		LinkedHashMap<String,String> inputheadlist = new LinkedHashMap();
		for(int i=0;i<headerCondition.length;i++){
			inputheadlist.put(headerCondition[i],headerConditionShow[i]);
		}
		// Footer stages pair "10".."40" with matching "load N more records" labels, in the same
		// index-paired way.
		String[] footerCondition ={"10","20","30","40"};
		String[] footerConditionShow ={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"}; 
		LinkedHashMap<String,String> inputfootlist = new LinkedHashMap();
		for(int i=0;i<footerCondition.length;i++){
			inputfootlist.put(footerCondition[i],footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);	
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//跳过头部和底部加载项
				
				if(arg2!=0 && arg2!=listItem.size()+1){
					TextView view= (TextView)arg1.findViewById(R.id.svid);		
					ImageView service_icon= (ImageView)arg1.findViewById(R.id.service_icon);
					TextView service_iconstate = (TextView)arg1.findViewById(R.id.service_iconstate);
				    // The row's icon flag and icon URL are read from text views that getView
				    // filled, so they match the row that was tapped.
				    final String iconstate = service_iconstate.getText().toString();	
				    TextView serviceicon_url = (TextView)arg1.findViewById(R.id.serviceicon_url);
				    // This local picurl shadows the field, so the preview opens the row's icon
				    // rather than the spot's picture.
				    final String picurl = serviceicon_url.getText().toString();
					showpicDialog = new AlertDialog.Builder(P4_btn110showdetail.this).create();
					showpicDialog.setCancelable(true);  
					showpicDialog.show();
					showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);
					//进度条对话框中各组件声明
					ImageView process_GIF=(ImageView)showpicDialog.getWindow().findViewById(R.id.process_GIF);
					process_GIF.setImageDrawable(service_icon.getDrawable());
					TextView processtext_NAME = (TextView)showpicDialog.getWindow().findViewById(R.id.processtext_NAME);			
					// Title joins the row's price text and status text with no separator.
					processtext_NAME.setText(((TextView)arg1.findViewById(R.id.service_price)).getText().toString()+((TextView)arg1.findViewById(R.id.service_showstr)).getText().toString());
					TextView processtext_DESC = (TextView)showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
					processtext_DESC.setText(((TextView)arg1.findViewById(R.id.service_name)).getText().toString());
					//图片点击事件
					process_GIF.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(iconstate.equals("yes")){
								String type ="common";
								Intent intent=new Intent();
								intent.setClass(P4_btn110showdetail.this,Common_showpicture.class);
								Bundle bundle=new Bundle();
								bundle.putString("picurl",picurl);
								bundle.putString("type",type);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});				    
				}				
			}
		});
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}	
	@Override
	public void onRefresh() {
		// A header pull reloads everything, replacing the rows with the new result.
		NEWREFRESH();
	}
	@Override
	public void onLoadMore() {

	}
	private void FIRSTLOAD(){
		// Resets the tip text, since an earlier empty result may have replaced it with the
		// no-services message.
		loading_tip.setText("正在获取数据……");
		Do_LoadData(FIRSTLOAD);		
	}
	private void NEWREFRESH(){
		Do_LoadData(NEWREFRESH);
	}
	private void MORELOAD(){		
		Do_LoadData(MORELOAD);
	}
	/**
	 * Runs the fetch off the main thread; the result travels back as msg.obj with the request code
	 * in msg.what, so handler knows whether to replace or append.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Fixed 700 ms pause before the request; an interrupt is printed and the fetch
					// still goes ahead.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData also updates hminfo and the coordinate fields as a side effect, before
				// the message is sent.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}	
	
	//设置数据源
	public ArrayList<HashMap<String,Object>> getData(int what){
		// Returns the service rows parsed from the reply, which is empty if the request or parsing
		// fails before any row is added.
		ArrayList<HashMap<String,Object>> resultlist = new ArrayList<HashMap<String,Object>>();
		String results="";		
		String target = "http://www.service-host.example/zzt/p4/btn1/p4_btn110/php/get_serviceslist.php";
		System.out.println(target);
		System.out.println("路径正确"+ssid);
		HttpPost httpRequest=new HttpPost(target);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// The server receives the spot id and user id as URL-encoded form fields.
		params.add(new BasicNameValuePair("ssid",ssid));
		params.add(new BasicNameValuePair("uid",uid));
		System.out.println("翻译传入参数");
		System.out.println("获取操作状态值");			
		try
		{				
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);	
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream=entity.getContent();
            // The body is read as UTF-8, but only when the status is 200; any other status leaves
            // results empty.
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
            System.out.println("6");
			if(httpResponse.getStatusLine().getStatusCode()==200)
			{
				System.out.println("get message");
                String line;
                while((line = br.readLine()) != null)
                {
                    // Lines are joined without newlines and the joined text is URL-decoded as a
                    // whole, so the server is expected to send URL-encoded JSON.
                    results += line;
                }
                results = URLDecoder.decode(results, "utf-8"); 
                System.out.println("番译返回取值结果 "+results);
			}
		}
		catch(Exception e)
		{
			// Network errors are only printed; results stays "", so the JSON step below fails and
			// takes the fallback path.
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject(results); 
			// "lists" and "infos" are read as strings and parsed again as arrays; getString on an
			// array value returns its JSON text.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new  JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {			     
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put("service_name",myjObject.getString("service_name"));
				map.put("service_price",myjObject.getString("service_price"));
				map.put("service_icon",myjObject.getString("service_icon"));
				map.put("svid",myjObject.getString("svid"));
				map.put("service_state",myjObject.getString("service_state"));
				// The server's service_statestr is stored under the key service_showstr, which is
				// the key getView and the item click use.
				map.put("service_showstr",myjObject.getString("service_statestr"));
				map.put("service_iconstate",myjObject.getString("service_iconstate"));
				map.put("service_desc",myjObject.getString("service_desc"));
				resultlist.add(map);
			}	
			JSONArray infoJsonArray = new  JSONArray(info_response);
			// Only the first element of infos is used for the header; an empty infos array throws
			// and takes the fallback path.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);	
            hminfo.put("scenicspot_name", infoObject.getString("scenicspot_name"));
            hminfo.put("scenicspot_contacter", infoObject.getString("scenicspot_contacter"));
            hminfo.put("scenicspot_contacterposition", infoObject.getString("scenicspot_contacterposition"));
            hminfo.put("scenicspot_contactermobile", infoObject.getString("scenicspot_contactermobile"));
            hminfo.put("scenicspot_iconstate", infoObject.getString("scenicspot_iconstate"));
            hminfo.put("scenicspot_statestr", infoObject.getString("scenicspot_statestr"));
            hminfo.put("open_state", infoObject.getString("open_state"));
            hminfo.put("scenicspot_address", infoObject.getString("scenicspot_address"));
            hminfo.put("scenicspot_phone", infoObject.getString("scenicspot_phone"));
            hminfo.put("scenicspot_lng", infoObject.getString("scenicspot_lng")); 
            hminfo.put("scenicspot_lat", infoObject.getString("scenicspot_lat"));
            hminfo.put("scenicspot_sid", infoObject.getString("scenicspot_sid"));
            hminfo.put("check_rights", infoObject.getString("check_rights"));
            // Coordinates and sid also go into fields because the map click reads them directly
            // rather than from hminfo.
            its_lng = infoObject.getString("scenicspot_lng");
            its_lat = infoObject.getString("scenicspot_lat");
            its_sid = infoObject.getString("scenicspot_sid");
            hminfo.put("picurl", infoObject.getString("picurl"));
            hminfo.put("res_str", infoObject.getString("res_str"));
			return resultlist;
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("check_rights", "no");
			hminfo.put("res_str", "no");
		} 
		return resultlist;
	}
	
	//匹配数据与显示列表
	public class ComonListViewAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<HashMap<String, Object>> listItem;
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
			super();
			this.listItem=listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			// Loader options for rows use a single placeholder for loading, empty and failed
			// images and draw icons with 20-pixel rounded corners.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()  
			            .showImageOnLoading(R.drawable.zzt_gridcommononfail)
			            .showImageForEmptyUri(R.drawable.zzt_gridcommononfail)  
			            .showImageOnFail(R.drawable.zzt_gridcommononfail)  
			            .cacheInMemory(true)
			            .cacheOnDisc(true)
			            .considerExifParams(true)
			            .displayer(new RoundedBitmapDisplayer(20))
			            .build();	
		}
		
		public int getCount() {
			return listItem.size();
		}

		
		public Object getItem(int position) {
			return null;
		}

		
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final HashMap<String,Object> map = listItem.get(position);
			// A new view is inflated on every call, so convertView is never reused and each row is
			// built from scratch.
			convertView=LayoutInflater.from(this.context).inflate(R.layout.p4_btn110showdetaillistitem,null);
			TextView service_name=(TextView) convertView.findViewById(R.id.service_name);
			// Every key set in getData must be present, because toString() on a missing value
			// throws.
			service_name.setText(map.get("service_name").toString());
			TextView service_price=(TextView) convertView.findViewById(R.id.service_price);
			service_price.setText(map.get("service_price").toString());
			TextView svid=(TextView) convertView.findViewById(R.id.svid);
			svid.setText(map.get("svid").toString());	
			TextView service_state=(TextView) convertView.findViewById(R.id.service_state);
			service_state.setText(map.get("service_state").toString());			
			TextView service_showstr=(TextView) convertView.findViewById(R.id.service_showstr);
			service_showstr.setText(map.get("service_showstr").toString());
			TextView service_iconstate=(TextView) convertView.findViewById(R.id.service_iconstate);
			service_iconstate.setText(map.get("service_iconstate").toString());
			TextView service_desc=(TextView) convertView.findViewById(R.id.service_desc);
			service_desc.setText(map.get("service_desc").toString());
			//显示服务图标
			ImageView service_icon = (ImageView)convertView.findViewById(R.id.service_icon);
			// The server sends icon paths relative to a fixed base URL; the full URL is built
			// here.
			String picURL = "http://www.service-host.example/zzt/"+map.get("service_icon").toString();
			imageLoader.displayImage(picURL,service_icon,options);
			TextView serviceicon_url=(TextView) convertView.findViewById(R.id.serviceicon_url);
			// Stored in the row so that the item click can open the same full URL in the picture
			// viewer.
			serviceicon_url.setText(picURL);	
			return convertView;
		}
			
	}
	
	//自由列表刷新控制
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String,Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj; 
			// The current header condition is read and logged only; it has no effect on what is
			// loaded.
			int GetHeadCondition = mListView.GetHeadCondition();
				Log.e("设定的头部条件=", GetHeadCondition+"");
			switch (msg.what) {		
			case FIRSTLOAD:
				// First load and refresh replace the rows; MORELOAD appends to them. The footer
				// then shows the total count, for example 5 rows gives a "5 records shown" text.
				listItem.clear();
				System.out.println("成功回调函数");	
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size()+ "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;	
			case NEWREFRESH:
				listItem.clear();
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
			// With no rows, the list is hidden and the tip panel shows the no-service message;
			// tapping it calls FIRSTLOAD again.
			if(listItem.size()==0){
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(android.view.View.GONE);
				tipcontainer_LinearLayout.setVisibility(android.view.View.VISIBLE);																																																																
				loading_tip.setText("暂时没有服务数据");
			}else{
				listcontainer_LinearLayout.setVisibility(android.view.View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(android.view.View.GONE);																																																																		
			}
			// Header text comes from hminfo after every load, so a failed parse can leave the
			// values from the previous load.
			scenicspot_name.setText(hminfo.get("scenicspot_name"));
			scenicspot_contacter.setText(hminfo.get("scenicspot_contacter"));
			scenicspot_contacterposition.setText(hminfo.get("scenicspot_contacterposition"));
			scenicspot_contactermobile.setText(hminfo.get("scenicspot_contactermobile"));
			scenicspot_iconstate.setText(hminfo.get("scenicspot_iconstate")); 
			scenicspot_statestr.setText(hminfo.get("scenicspot_statestr"));
			scenicspot_address.setText(hminfo.get("scenicspot_address"));
			scenicspot_phone.setText(hminfo.get("scenicspot_phone"));
			// res_str "yes" means the spot info was parsed; otherwise the page shows the failure
			// panel and a retry prompt.
			if(hminfo.get("res_str").equals("yes")){
				// The server's picurl is also relative to the same base URL that getView uses for
				// service icons.
				String mainincon_picurl = "http://www.service-host.example/zzt/"+hminfo.get("picurl");	
				imageLoader.displayImage(mainincon_picurl, scenicspot_icon,options);	
				// Updated here so that later QR dialogs see the rights from the latest load.
				check_rights = hminfo.get("check_rights");
				if(check_rights.equals("yes") && show_style.equals("issue")){
					setting_Btn.setVisibility(android.view.View.VISIBLE);
				}else{
					setting_Btn.setVisibility(android.view.View.GONE);
				}
				
				String open_state = hminfo.get("open_state");
				// Content shows only when open_state is "open"; any other value shows the closed
				// message with the sun-face animation.
				if(open_state.equals("open")){
					contain_Layout.setVisibility(android.view.View.VISIBLE);
					waitting_Layout.setVisibility(android.view.View.GONE);
				}else{
			    	zz_loading.setMovieResource(R.drawable.zz_sunface);
					waitting_text.setText("休息中,暂不能提供服务,敬请原谅");
					contain_Layout.setVisibility(android.view.View.GONE);
					waitting_Layout.setVisibility(android.view.View.VISIBLE);
				}				
			}else{
		    	zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(android.view.View.GONE);
				waitting_Layout.setVisibility(android.view.View.VISIBLE);
			}
	    }
	};
	
	//页面返回结果处理以及页面跳转
		@Override
		protected void onActivityResult(int requestCode, final int resultCode,Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			System.out.println("resultCode是："+resultCode);
			// A resultCode of 0 forces requestCode 0, so a canceled return from any launched
			// screen also reloads.
			if(resultCode == 0){
				requestCode = 0;
			}
			switch (requestCode) {
			case 0:
				System.out.println("啥也不干");
				// Returning from the settings screen, which is launched with request code 0,
				// reloads the details and list.
				FIRSTLOAD();
				break;
			}
		}
	
}
