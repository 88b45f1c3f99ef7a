/*
 * Shows one enterprise's detail page: its contact fields, its icon, a QR code, a map link and a
 * list of its services, all taken from one POST request. onCreate wires the views and click
 * handlers and then starts FIRSTLOAD. Do_LoadData runs getData on a worker thread. getData fills
 * the returned service list and also the shared hminfo map and the its_lng, its_lat and its_sid
 * fields. The handler then replaces or appends listItem and copies hminfo into the header views.
 * check_rights, which the handler takes from the response, decides whether the settings button
 * appears and whether tapping the QR code saves it.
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
import com.telsania.p3_activitys.P3_fsetting_groupenterpriseswitchlistcommon;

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

public class P4_btn111showdetail extends Activity implements Common_zztautoListView.IXListViewListener{
	/**
	 * These three values are the load modes. Do_LoadData passes one as Message.what, and the
	 * handler switches on it to decide whether listItem is replaced or appended.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	private AlertDialog showpicDialog = null;
	private AlertDialog processDialog = null;
	private final int ONLY_RETURN = 0;
	private AlertDialog carposqrdialog = null;
	/**
	 * This type is fixed for the page and is sent as its_type in the QR text, in the map extras
	 * and in the settings extras.
	 */
	String its_type="enterprise";
	String its_id="";
	String its_sid="";
	/**
	 * The coordinates and sid start empty and are only filled by getData, so a tap on the map area
	 * does nothing until a response has been parsed.
	 */
	String its_lng="";
	String its_lat="";
	/**
	 * The extra read in onCreate overwrites this default. The settings button is shown only when
	 * this equals "issue" and check_rights is "yes".
	 */
	String show_style="issue";

	GlobalData gdata;
	String swid,uid;

	/******************************控件声明**************************************************************/
	private Button return_backBtn;
	private TextView enterprise_name;
	private TextView enterprise_contacter;
	private TextView enterprise_contacterposition;
	private TextView enterprise_contactermobile;
	private TextView enterprise_address;
	private TextView enterprise_phone;
	private TextView enterprise_iconstate;
	private TextView enterprise_statestr;
	private TextView show_Title;
	String picurl;
	private LinearLayout contain_Layout;//中间内容布局
	private LinearLayout waitting_Layout;//等待布局
	private TextView waitting_text;//等待字样
	private GifView zz_loading;
	private ImageView enterprise_icon;
	private ImageView qr_iconiv;
	private ImageView setting_Btn;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	//列表控件声明
	LinearLayout listcontainer_LinearLayout;//服务列表容器
	LinearLayout tipcontainer_LinearLayout;//等待动效回传容器
	private TextView loading_tip;
	LinearLayout maininfoscontainer_LinearLayout;
	LinearLayout headiconcontainer_LinearLayout;
	LinearLayout showposition_LinearLayout;//地图容器
	private GifView list_loading;
	private List<ScanResult> list;
	/****************************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn111showdetail);
		Bundle btn_bundle = this.getIntent().getExtras();
		// swid identifies the enterprise. It is posted to the server in getData, copied to its_id,
		// and placed at the end of the QR text.
		swid = btn_bundle.getString("swid");	
		picurl =btn_bundle.getString("picurl");			
		show_style = btn_bundle.getString("show_style");
		its_id=swid;

		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				finish();				
			}
		});
		gdata=((GlobalData) getApplicationContext());
		// Appending an empty string turns whatever getuid returns into a String, because it is
		// posted as a form parameter.
		uid=gdata.getuid()+"";				
		/*******************************************************************************************************/		
		enterprise_name=(TextView)findViewById(R.id.enterprise_name);
		enterprise_name.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// The name is disabled before the call so repeated taps cannot send repeated
				// requests. It stays disabled on "yes" or "have" and is enabled again on "no" or
				// on any other reply, so the user can retry.
				enterprise_name.setEnabled(false);
				String res_str = BaseAty.Addto_Favorite(uid, "esubswitch", "common", its_id);
				if(res_str.equals("yes")){
					Toast.makeText(P4_btn111showdetail.this, "成功添加关注!", 1000).show();	enterprise_name.setEnabled(false);
				}else if (res_str.equals("no")) {
					Toast.makeText(P4_btn111showdetail.this, "添加关注失败!", 1000).show(); enterprise_name.setEnabled(true);
				}
				else if (res_str.equals("have")) {
					Toast.makeText(P4_btn111showdetail.this, "你已经关注过!", 1000).show(); enterprise_name.setEnabled(false);
				}
				else{
					Toast.makeText(P4_btn111showdetail.this, "关注失败,请检查网络!", 1000).show();enterprise_name.setEnabled(true);			
				}
			}
		});
		/******************************************************************************************************/	
		qr_iconiv=(ImageView)findViewById(R.id.qr_iconiv);
		qr_iconiv.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {									
				// Each tap builds and shows a new dialog. Its content view must be set after
				// show(), because only then does the window contain the dialog's views.
				carposqrdialog = new AlertDialog.Builder (P4_btn111showdetail.this).create();                             
				carposqrdialog.setCancelable(true);
				carposqrdialog.show(); 
				carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
				TextView itsqr_title = (TextView) carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
				itsqr_title.setText(enterprise_name.getText().toString());		
				ImageView itsqr_pic = (ImageView) carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
				// The QR text is four pipe-separated fields. With swid "42" it is
				// "hzzzt|enterprise|browse|42".
				String codeUrl = "hzzzt|"+its_type+"|browse|"+swid;
				QR_Encode my_qr_encode = new QR_Encode();					
				// The bitmap is kept in the qrcode field so the nested save handler writes exactly
				// the image shown in the dialog.
				qrcode =  my_qr_encode.create2DCoderBitmap(codeUrl, 500, 500); 
				itsqr_pic.setImageBitmap(qrcode);
				// check_rights stays "no" until a successful response is handled, so a tap before
				// the data arrives shows the code but attaches no save handler.
				if(check_rights.equals("yes")){
					setqrcode=true;
					itsqr_pic.setOnClickListener(new View.OnClickListener() {		
						public void onClick(View v) {				
							if(setqrcode){								
								View basebitmaplayout=View.inflate(P4_btn111showdetail.this,R.layout.common_qrcode2bitmap, null);	
								String content = enterprise_name.getText().toString();
								Log.e("tag", content);
								String type="up";
								String dir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zzt/photos/qrcode/enterprise/";
								// Slashes and backslashes in the name are replaced so the name
								// cannot add directory levels. For example "A/B\C" becomes
								// "A_B_C.jpg".
								String filename=enterprise_name.getText().toString().replace('/', '_').replace('\\', '_')+".jpg";
								BaseAty.qrcodewaterprint(basebitmaplayout,qrcode,content,type,dir,filename);
								Toast.makeText(P4_btn111showdetail.this,"二维码生成并保存于："+dir, 1000).show();					
							}											
						}
					});	
				}
			}
		});
		/******************************************************************************************************/	
		setting_Btn=(ImageView)findViewById(R.id.setting_Btn);
		// The button starts hidden. The handler makes it visible only for a successful response
		// with check_rights "yes" and show_style "issue".
		setting_Btn.setVisibility(View.GONE);
		setting_Btn.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				String its_servicetype="esubswitchservice";   
				Intent createintent= new Intent();
				createintent.putExtra("list_id", its_id);	
				createintent.putExtra("picurl", picurl);	
				createintent.putExtra("its_type", its_type);	
				createintent.putExtra("its_servicetype", its_servicetype);
				createintent.putExtra("browse_showstyle", "issue");
				createintent.setClass(P4_btn111showdetail.this,P3_fsetting_groupenterpriseswitchlistcommon. class );
				// Request code 0 is the only one this page uses, and onActivityResult reloads the
				// page for it.
				startActivityForResult(createintent,0);
			}
		});
		//左上域名主页图片		
		enterprise_icon = (ImageView) findViewById(R.id.enterprise_icon);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// These options set placeholders for loading, empty URI and failure, and cache the header
		// icon in memory and on disc.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.common_waitting)
		.showImageForEmptyUri(R.drawable.common_empty)
		.showImageOnFail(R.drawable.common_onfail)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();
		// The icon first comes from the picurl extra. After a successful load, the handler loads
		// the server's relative picurl with the host prefix into the same view.
		imageLoader.displayImage(picurl, enterprise_icon, options);
		enterprise_icon.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				showpicDialog = new AlertDialog.Builder (P4_btn111showdetail.this).create();                             
				showpicDialog.setCancelable(true);
				showpicDialog.show(); 
				showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);
				ImageView process_GIF = (ImageView) showpicDialog.getWindow().findViewById(R.id.process_GIF);
				// The dialog reuses the drawable already on screen, so opening it starts no new
				// download.
				process_GIF.setImageDrawable(enterprise_icon.getDrawable());
				TextView processtext_NAME = (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
				processtext_NAME.setText(enterprise_name.getText().toString());
				TextView processtext_DESC = (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
				processtext_DESC.setText(enterprise_statestr.getText().toString());
				// The icon state is read once, when the dialog opens. It is the text the handler
				// copied from the server's enterprise_iconstate.
				final String iconstate = enterprise_iconstate.getText().toString();
				process_GIF.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {			

						if(iconstate.equals("yes"))
						{
							String type="common";
							Intent intent=new Intent();
							intent.setClass(P4_btn111showdetail.this, Common_showpicture.class);
							Bundle bundle=new Bundle();
							// The URL passed on is the picurl field from the intent extras, not
							// the prefixed URL the handler loads.
							bundle.putString("picurl",picurl);
							bundle.putString("type",type);
							intent.putExtras(bundle);
							startActivity(intent);								
						}

					}
				});
			}
		});
		enterprise_iconstate=(TextView)findViewById(R.id.enterprise_iconstate);
		enterprise_statestr=(TextView)findViewById(R.id.enterprise_statestr);
		enterprise_contacter=(TextView)findViewById(R.id.enterprise_contacter);		
		enterprise_contacterposition=(TextView)findViewById(R.id.enterprise_contacterposition);
		enterprise_contactermobile=(TextView)findViewById(R.id.enterprise_contactermobile);
		enterprise_address=(TextView)findViewById(R.id.enterprise_address);
		enterprise_phone=(TextView)findViewById(R.id.enterprise_phone);


		/*****************************************************************************************************/
		showposition_LinearLayout=(LinearLayout)findViewById(R.id.showposition_LinearLayout);
		showposition_LinearLayout.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				System.out.println("经度："+its_lng+"纬度："+its_lat);
				// The literal "null" is rejected as well as empty text, because org.json's
				// getString returns "null" for a JSON null value.
				if(!its_lng.isEmpty()&&!its_lng.equals("null")&&!its_lat.isEmpty()&&!its_lat.equals("null")){
					Intent intent= new Intent();
					intent.setClass( P4_btn111showdetail.this, Common_mapshowposition. class );
					Bundle bdTransData = new Bundle();  
					intent.putExtra("its_lng", its_lng);
					intent.putExtra("its_lat", its_lat);
					intent.putExtra("its_type", its_type);
					intent.putExtra("its_sid", its_sid);
					intent.putExtra("its_id", its_id);
					intent.putExtra("its_title", enterprise_name.getText().toString());
					startActivity(intent);
				}
			}
		});
		/*****************************************************************************************************/
		System.out.println("进到翻译结果页面2……");		
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);	
		waitting_text.setText("正在获取数据......");
		// The content area stays hidden behind the waiting view until the handler sees res_str
		// "yes" together with open_state "open".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting view after a failure resets its animation and text and reloads from
		// the start.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);	
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView)findViewById(R.id.loading_tip);//只在服务列表为空时显示
		loading_tip.setText("正在获取数据……");
		list_loading=(GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The list container stays hidden until a handled load leaves at least one item in
		// listItem. Until then the tip view is shown, and tapping it also reloads.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		// The adapter holds the same listItem object that the handler clears and fills. listItem
		// is a field initialised at construction, so it already exists here.
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);		
		/*******************************************************************************************/
		//加载参数设置
		//控件参数设置
		String[] headerCondition = {"1","2","3","100","200","300","400","500","600"};
		String[] headerConditionShow = {"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		// LinkedHashMap keeps insertion order, so the conditions reach the list view in the order
		// 1, 2, 3, 100 … 600.
		LinkedHashMap<String,String> inputheadlist= new LinkedHashMap<String,String>();
		int i=0;
		for(i=0;i<headerCondition.length;i++){
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		String[] footerCondition = {"10","20","30","40"};
		String[] footerConditionShow = {"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		LinkedHashMap<String,String> inputfootlist= new LinkedHashMap<String,String>();
		for(i=0;i<footerCondition.length;i++){
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);


		/*******************************************************************************************/							
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// position 0 is the header and size()+1 the footer
				if(arg2==0){
					return;
				}		
				if(arg2==listItem.size()+1){
					return;
				}
				// Row data is read back from the row's hidden text views, which getView filled
				// from the same listItem entry.
				TextView view1=(TextView)arg1.findViewById(R.id.swvid);  			
				ImageView service_icon=(ImageView)arg1.findViewById(R.id.service_icon); 					
				TextView service_iconstate=(TextView)arg1.findViewById(R.id.service_iconstate);
				final String iconstate = service_iconstate.getText().toString();					
				TextView serviceicon_url=(TextView)arg1.findViewById(R.id.serviceicon_url);
				// This local picurl hides the field and holds the full icon URL that getView built
				// for this row.
				final String picurl=serviceicon_url.getText().toString();
				showpicDialog = new AlertDialog.Builder (P4_btn111showdetail.this).create();                             
				showpicDialog.setCancelable(true);
				showpicDialog.show(); 
				showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);
				ImageView process_GIF = (ImageView) showpicDialog.getWindow().findViewById(R.id.process_GIF);
				process_GIF.setImageDrawable(service_icon.getDrawable());
				TextView processtext_NAME = (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
				TextView sprice=(TextView)arg1.findViewById(R.id.service_price);
				TextView sstate=(TextView)arg1.findViewById(R.id.service_showstr);
				// The dialog title joins price and status text with no separator. For example "20"
				// and "open" become "20open".
				String showstr=sprice.getText().toString()+sstate.getText().toString();
				processtext_NAME.setText(showstr); 
				TextView processtext_DESC = (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
				TextView view2 =(TextView) arg1.findViewById(R.id.service_name);  
				processtext_DESC.setText(view2.getText().toString());
				process_GIF.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {			

						if(iconstate.equals("yes"))
						{
							String type="common";
							Intent intent=new Intent();
							intent.setClass(P4_btn111showdetail.this, Common_showpicture.class);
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
		/**************************************************************************************************/									
		FIRSTLOAD();			
		System.out.println("进到翻译结果页面4……");
	}
	/**************************************************************************************************************************************************************************/
	public void onRefresh() {	

		NEWREFRESH();	
	}
	public void onLoadMore() {
	}
	private void FIRSTLOAD(){		
		// The tip text is reset because a previous empty result left "no service data" in it.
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
	 * Every mode takes the same path: worker thread, then getData, then a message to the handler.
	 * Only the what code differs.
	 */
	private void Do_LoadData(final int what){

		new Thread(new Runnable() {
			public void run() {
				try {   
					// The 700 ms pause comes before the request, so every load takes at least that
					// long. An interruption only prints a trace, and the load goes on.
					Thread.sleep(700);  
				} catch (InterruptedException e) {  
					e.printStackTrace();
				} 	

				Message msg = handler.obtainMessage(); 
				msg.what = what;
				// getData blocks on the network on this worker thread. Besides the list it
				// returns, it also writes hminfo and the its_* fields.
				ArrayList<HashMap<String, Object>> inputlist= getData(what);
				msg.obj = inputlist;
				// Sending the message hands the list to the main thread. Because the fields are
				// written before the send, the handler reads them after getData has finished.
				handler.sendMessage(msg);
			}
		}).start(); 
	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may change views.
	 */
	private Handler handler = new Handler(){								
		public void handleMessage(Message msg) {    		
			@SuppressWarnings("unchecked")

			ArrayList<HashMap<String, Object>>  tagetlist = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The head condition is only logged and does not affect how the list is built.
			int loadmore_condition=mListView.GetHeadCondition();
			Log.e("设定的头部条件=",loadmore_condition+"");
			switch (msg.what) {
			// FIRSTLOAD and NEWREFRESH replace the list, and MORELOAD appends to it. Five items
			// followed by a MORELOAD of three gives eight, and the footer then shows 8.
			case FIRSTLOAD:	
				listItem.clear();
				System.out.println("成功回调函数");				
				listItem.addAll(tagetlist);	
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");			
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case NEWREFRESH:		
				listItem.clear();
				System.out.println("成功回调函数");				
				listItem.addAll(tagetlist);	
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");				
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case MORELOAD:			
				System.out.println("成功回调函数");				
				listItem.addAll(tagetlist);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			// An empty result shows the tip view with a different animation and text. Tapping it
			// reloads through FIRSTLOAD.
			if(listItem.size()==0){
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);	
				loading_tip.setText("暂时没有服务数据");
			}
			else{			
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}	
			// The header fields come from hminfo, which keeps the values of the last response that
			// parsed. A failed parse changes only check_rights and res_str.
			enterprise_name.setText(hminfo.get("enterprise_name"));
			enterprise_contacter.setText(hminfo.get("enterprise_contacter"));	
			enterprise_contacterposition.setText(hminfo.get("enterprise_contacterposition"));
			enterprise_contactermobile.setText(hminfo.get("enterprise_contactermobile"));
			enterprise_iconstate.setText(hminfo.get("enterprise_iconstate"));
			enterprise_statestr.setText(hminfo.get("enterprise_statestr"));
			enterprise_address.setText(hminfo.get("enterprise_address"));
			enterprise_phone.setText(hminfo.get("enterprise_phone"));
			
			
			String res_str=hminfo.get("res_str");
			// res_str is "no" whenever parsing failed. That includes a non-200 status or an
			// exception, which leave the results string empty.
			if(res_str.equals("yes")){
				// The server sends a relative picture path, and this prefixes it with the host
				// address.
				String mainincon_picurl = "http://www.service-host.example/zzt/" + (hminfo.get("picurl"));
				imageLoader.displayImage(mainincon_picurl, enterprise_icon, options);
				// check_rights is copied only on success. Both the QR save handler and the
				// settings button read this field.
				check_rights = hminfo.get("check_rights");
				if(check_rights.equals("yes")&&show_style.equals("issue")){
					setting_Btn.setVisibility(View.VISIBLE);
				}
				else{
					setting_Btn.setVisibility(View.GONE);
				}
				// A successful reply whose open_state is anything but "open" keeps the content
				// hidden and shows a resting message instead.
				if(hminfo.get("open_state").equals("open")){
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				}
				else{
					zz_loading.setMovieResource(R.drawable.zz_sunface);	
					waitting_text.setText("休息中,暂不能提供服务,敬请原谅");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}
			else{
				// On failure the waiting view becomes a retry button through its click handler.
				zz_loading.setMovieResource(R.drawable.zz_failure);	
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};


	/**
	 * The adapter turns each listItem map into a row. It stores the values in visible and hidden
	 * text views so the item click handler can read them back.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<HashMap<String, Object>> listItem; 
		public ImageLoader imageLoader; 
		DisplayImageOptions options;
		/**
		 * The list passed in is kept by reference, not copied, so the handler's changes appear
		 * after notifyDataSetChanged.
		 */
		public ComonListViewAdapter(Context contextInput, ArrayList<HashMap<String, Object>> listItemInput) {
			listItem = listItemInput;
			context = contextInput;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(contextInput));			
			// Row icons use one placeholder for every state and are drawn with rounded corners of
			// radius 20.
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
			return listItem.size() ;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}		
		/**
		 * A new row is inflated for every call, and convertView is not reused. Every one of the
		 * eight keys must be present, because toString is called on each value.
		 */
		public View getView(int position, View convertView, ViewGroup parent){	
			HashMap<String, Object> map = listItem.get(position);
			View antiView;
			antiView = LayoutInflater.from(context).inflate(R.layout.p4_btn111showdetaillistitem,null);
			TextView service_name = (TextView) antiView.findViewById(R.id.service_name);
			service_name.setText(map.get("service_name").toString());   
			TextView service_price = (TextView) antiView.findViewById(R.id.service_price);
			service_price.setText(map.get("service_price").toString());  

			TextView swv_id=(TextView) antiView.findViewById(R.id.swvid);
			swv_id.setText(map.get("swvid").toString());   
			TextView service_state=(TextView) antiView.findViewById(R.id.service_state);
			service_state.setText(map.get("service_state").toString()); 
			TextView service_showstr=(TextView) antiView.findViewById(R.id.service_showstr);
			service_showstr.setText(map.get("service_showstr").toString());   
			TextView service_iconstate=(TextView) antiView.findViewById(R.id.service_iconstate);
			service_iconstate.setText(map.get("service_iconstate").toString());   
			TextView service_desc=(TextView) antiView.findViewById(R.id.service_desc);
			service_desc.setText(map.get("service_desc").toString());   

			ImageView service_icon = (ImageView) antiView.findViewById(R.id.service_icon);
			// The full URL is also written into the hidden serviceicon_url view, where the item
			// click handler reads it to open the picture.
			String picURL = "http://www.service-host.example/zzt/" + map.get("service_icon").toString();		
			imageLoader.displayImage(picURL, service_icon, options);
			TextView serviceicon_url=(TextView) antiView.findViewById(R.id.serviceicon_url);
			serviceicon_url.setText(picURL);	        

			return antiView;
		}


	}
	/**
	 * This one list is shared by the handler, the adapter and the item click handler, and only the
	 * main thread changes it.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>(); 
	/**
	 * getData writes this map on the worker thread, and the handler reads it on the main thread
	 * after the message arrives.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	Bitmap qrcode;
	/**
	 * This flag becomes true the first time the QR dialog opens with rights, and nothing sets it
	 * back to false.
	 */
	boolean setqrcode = false;
	String check_rights="no";

	/**
	 * The what argument is not used, so every mode sends the same request and gets the whole list.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what){
		ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>(); 
		//通过post方式提交给服务器上的php获取服务列表
		String results="";  //获取服务器返回的运行结果
		String target = "http://www.service-host.example/zzt/p4/btn1/p4_btn111/php/get_serviceslist.php";
		System.out.println(target);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("swid", swid));
		params.add(new BasicNameValuePair("uid", uid));
		System.out.println("翻译传入参数");

		System.out.println("获取操作状态值");
		try {
			// swid and uid are sent as a form-encoded body.
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			System.out.println("6");

			// The body is read only for status 200. For any other status, results stays empty, and
			// the JSON step below fails into the fallback.
			if (httpResponse.getStatusLine().getStatusCode() == 200) 
			{
				String line=null;
				System.out.println("get message");
				while (((line = br.readLine()) != null)) {
					// readLine drops the line breaks, so a body split over several lines is joined
					// into one string before decoding.
					results+=line;
				}	
				// The whole joined body is URL-decoded. For example "a+b%2Cc" becomes "a b,c", so
				// a literal plus sign in the JSON would turn into a space.
				results=URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " +results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		/*******************************JSONArray处理*****************************************/
		try { 
			JSONObject jsonObject = new JSONObject(results); 
			// "lists" and "infos" are read as strings and parsed again as arrays. getString
			// returns an array's JSON text, so both nested arrays and array strings work.
			String list_response = jsonObject.getString("lists");  
			String info_response = jsonObject.getString("infos");  

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());	

			// A missing key in any item throws and stops the loop. Items already added are still
			// returned, but res_str becomes "no". Three good items followed by a bad one therefore
			// show three rows under the failure view.
			for(int i=0;i<listJsonArray.length();i++){
				JSONObject myjObject = listJsonArray.getJSONObject(i);	
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("service_name", myjObject.getString("service_name"));
				map.put("service_price", myjObject.getString("service_price"));
				map.put("service_icon", myjObject.getString("service_icon"));
				map.put("swvid",myjObject.getString("swvid"));
				map.put("service_state", myjObject.getString("service_state"));
				// The server's service_statestr is stored under the key service_showstr, which
				// getView reads.
				map.put("service_showstr", myjObject.getString("service_statestr"));
				map.put("service_iconstate", myjObject.getString("service_iconstate"));
				map.put("service_desc", myjObject.getString("service_desc"));
				resultlist.add(map);
			}	

			JSONArray infoJsonArray = new JSONArray(info_response);		 
			// Only the first element of infos is used, and an empty infos array goes to the
			// fallback.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);

			hminfo.put("enterprise_name",infoObject.getString("enterprise_name"));
			hminfo.put("enterprise_contacter",infoObject.getString("enterprise_contacter"));
			hminfo.put("enterprise_contacterposition",infoObject.getString("enterprise_contacterposition"));
			hminfo.put("enterprise_contactermobile",infoObject.getString("enterprise_contactermobile"));
			hminfo.put("enterprise_iconstate",infoObject.getString("enterprise_iconstate"));
			hminfo.put("enterprise_statestr",infoObject.getString("enterprise_statestr"));
			hminfo.put("open_state",infoObject.getString("open_state"));
			hminfo.put("enterprise_address",infoObject.getString("enterprise_address"));//企业地址
			hminfo.put("enterprise_phone",infoObject.getString("enterprise_phone"));
			hminfo.put("enterprise_lng",infoObject.getString("enterprise_lng"));
			hminfo.put("enterprise_lat",infoObject.getString("enterprise_lat"));
			hminfo.put("enterprise_sid",infoObject.getString("enterprise_sid"));
			hminfo.put("check_rights",infoObject.getString("check_rights"));
			// The coordinates and sid are also copied to fields, because the map click handler
			// reads them there rather than from hminfo.
			its_lng=infoObject.getString("enterprise_lng");
			its_lat=infoObject.getString("enterprise_lat");
			its_sid=infoObject.getString("enterprise_sid");
			hminfo.put("picurl",infoObject.getString("picurl"));
			hminfo.put("res_str",infoObject.getString("res_str"));
			return resultlist;
		} catch (JSONException e) {
			e.printStackTrace();
			// The fallback forces the failure view and denies rights. Other hminfo entries keep
			// their earlier values.
			hminfo.put("check_rights","no");
			hminfo.put("res_str","no");
		}	
		return resultlist;

	}
protected  void onActivityResult ( int requestCode,   int  resultCode, Intent data){
	
	super .onActivityResult(requestCode, resultCode, data);
	System.out.println("resultCode是：" + resultCode);
	// A resultCode of 0 maps to case 0. Any other result switches on requestCode, which is 0 for
	// the settings page. So a canceled result (0) or an OK result (-1) from request 0 both reload.
	switch  ( resultCode == 0 ? 0 : requestCode )
	{
	case   0   :
		System.out.println("啥也不干");
		// Reloading brings back rights, visibility and the list after the settings page may have
		// changed them.
		FIRSTLOAD();
	default :
		break ;
	}
}
}
