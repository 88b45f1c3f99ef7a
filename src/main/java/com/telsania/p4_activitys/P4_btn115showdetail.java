/*
 * Shows one company's profile and its list of services, loading both from one form POST that sends
 * the company id and the current user id. Do_LoadData runs getData on a worker thread. getData
 * fills the service rows and writes the company fields into hminfo and the its_ coordinate fields.
 * It then posts a message to handler, which runs on the main thread and updates listItem, the
 * adapter, the header views and the visible panels. Taps on the name, QR icon, logo, location row
 * and service rows all read text that handler put into views. So they only act on real data after
 * the first load has finished.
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

/**
 * The activity is its own pull-to-refresh listener, so a pull on mListView calls onRefresh, which
 * runs a full reload through Do_LoadData.
 */
public class P4_btn115showdetail extends Activity implements Common_zztautoListView.IXListViewListener{
	/**
	 * Company id from the launching Intent; it is sent to the server, copied into its_id and
	 * appended to the QR content.
	 */
	String cid;
	String picurl;
	private Button return_backBtn;
	String uid;
	GlobalData gdata; 
	private TextView company_name;
	private ImageView qr_iconiv;
	private ImageView company_icon;
	private ImageView setting_Btn;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	private TextView company_iconstate;
	private TextView company_statestr;
	private TextView company_contacter;
	private TextView company_contacterposition;
	private TextView company_contactermobile;
	private TextView company_address;
	private TextView company_phone;
	LinearLayout showposition_LinearLayout;
	private AlertDialog showpicDialog=null;
	private AlertDialog processDialog=null;
	private AlertDialog carposqrdialog=null;
	/**
	 * Used as the request code for the settings screen and also compared with the result code in
	 * onActivityResult, so a result code of 0 always triggers a reload.
	 */
	private final int ONLY_RETURN=0;
	private List<ScanResult> list; 
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private TextView loading_tip;
	private GifView list_loading;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	/**
	 * Message codes passed from the loader to handler: FIRSTLOAD and NEWREFRESH replace the list,
	 * MORELOAD appends to it.
	 */
	static final int FIRSTLOAD=1;
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;
	private TextView show_Title;
	String its_type="company";
	String its_id="";
	String its_sid="";
	/**
	 * Start empty and stay empty until a load succeeds, so the location row does nothing before
	 * then.
	 */
	String its_lng="";
	String its_lat="";
	String show_style="issue";
	/**
	 * The adapter holds this same list object, so handler's clear and addAll change what the
	 * ListView shows once notifyDataSetChanged is called.
	 */
	public ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String,Object>>();
	/**
	 * Last QR bitmap built by the QR dialog, kept here so the save action on the dialog image can
	 * watermark and store it.
	 */
	Bitmap qrcode;
	boolean setqrcode=false;
	/**
	 * Written by getData on the worker thread and read by handler on the main thread. The message
	 * send orders the two, so handler sees the values of the load that posted it.
	 */
	private HashMap<String,String> hminfo=new HashMap<String,String>();
	/**
	 * Stays "no" until a successful load copies the server's value in. This value decides whether
	 * the QR image can be saved and whether the settings button is shown.
	 */
	String check_rights="no";
	@Override
	 protected void onCreate(Bundle savedInstanceState){ 
	 super.onCreate(savedInstanceState);  
	 setContentView(R.layout.p4_btn115showdetail);
	 //
     Bundle bundle = getIntent().getExtras();//获取Intent里面携带的Extras数据，是一个Bundle对象
     // getExtras() is dereferenced directly, so this activity must be started with a Bundle
     // holding cid, picurl and show_style.
     cid = bundle.getString("cid");
     picurl = bundle.getString("picurl");
     show_style = bundle.getString("show_style");
     // its_id is the id used for the favorite request and is passed to the settings and map
     // screens.
     its_id=cid;//前提
     return_backBtn=(Button) findViewById(R.id.return_backBtn);
     return_backBtn.setOnClickListener(new OnClickListener(){
	   @Override
	   public void onClick(View v) {
		   P4_btn115showdetail.this.finish();
	   }
     });
     //
     gdata= (GlobalData) getApplicationContext();
     // Concatenating with an empty string turns whatever getuid returns into the text sent as the
     // "uid" form field.
     uid=gdata.getuid()+"";
     company_name=(TextView) findViewById(R.id.company_name);
     company_name.setOnClickListener(new OnClickListener(){
	   @Override
	   public void onClick(View v) {
		   
		   // Disabling the name first stops repeat taps from sending more favorite requests while
		   // this one is handled.
		   company_name.setEnabled(false);
		   
		   String res_str=BaseAty.Addto_Favorite(uid,"base", its_type, its_id);
		   // Only "no" and an unknown reply re-enable the name for another try. "yes" and "have"
		   // leave it disabled, because the company is already followed.
		   if(res_str.equals("yes")){
			   Toast.makeText(P4_btn115showdetail.this, "成功添加关注!", 1000).show();	
			   company_name.setEnabled(false);   
		   }else if(res_str.equals("no")){
			   Toast.makeText(P4_btn115showdetail.this, "添加关注失败!", 1000).show();
			   company_name.setEnabled(true);
		   }else if(res_str.equals("have")){
			   Toast.makeText(P4_btn115showdetail.this, "你已经关注过!", 1000).show();
			   company_name.setEnabled(false);
		   }else{
			   Toast.makeText(P4_btn115showdetail.this, "关注失败,请检查网!", 1000).show();
			   company_name.setEnabled(true);
		   }
	   }
     });
     qr_iconiv=(ImageView) findViewById(R.id.qr_iconiv);
     qr_iconiv.setOnClickListener(new OnClickListener(){
	   @Override
	   public void onClick(View v) {
		   carposqrdialog= new AlertDialog.Builder(P4_btn115showdetail.this).create();
		   carposqrdialog.setCancelable(true);
		   carposqrdialog.show();
		   carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
		   TextView itsqr_title=(TextView) carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
		   itsqr_title.setText(company_name.getText().toString());
		   ImageView itsqr_pic=(ImageView) carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
		   //设置二维码内容
		   String codeUrl = "hzzzt|company|browse|"+cid;
		   QR_Encode qr_Encode=new QR_Encode();
		   qrcode= qr_Encode.create2DCoderBitmap(codeUrl, 500,500);
		   itsqr_pic.setImageBitmap(qrcode);
		   // check_rights is read when the dialog opens, so the save action is wired only if a
		   // successful load has already set it to "yes".
		   if(check_rights.equals("yes")){
			   setqrcode=true;
			   itsqr_pic.setOnClickListener(new OnClickListener(){
				   @Override
		   	   public void onClick(View v) {
					   if(setqrcode){
						    View view= View.inflate(P4_btn115showdetail.this, R.layout.common_qrcode2bitmap, null);
							//设置两个二维码的状态
							String content=company_name.getText().toString();	
							Log.e("tag",content);
							String type="up";
							String dir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/zzt/photos/qrcode/company/";
							// File.getName keeps only the text after the last path separator, so a
							// name such as "a/b" is saved as "b.jpg" in the qrcode directory.
							String filename=new File(company_name.getText().toString()).getName()+".jpg";
							BaseAty.qrcodewaterprint(view,qrcode,content,type,dir,filename);
							Toast.makeText(P4_btn115showdetail.this, "二维码生成并保存于："+dir, 1000).show();	
					   }	    
				   }
			   });
		   }	  
	   }
     });
     setting_Btn=(ImageView) findViewById(R.id.setting_Btn);
     // Hidden until handler finds check_rights "yes" and show_style "issue" after a successful
     // load.
     setting_Btn.setVisibility(View.GONE);
     setting_Btn.setOnClickListener(new OnClickListener(){
   	   @Override
   	   public void onClick(View v) {
   		 String its_servicetype="companyservice";
   		 Intent intent=new Intent();
   		 intent.putExtra("list_id", its_id);
		 intent.putExtra("picurl", picurl);
		 intent.putExtra("its_type", its_type);
		 intent.putExtra("its_servicetype", its_servicetype);
		 intent.putExtra("browse_showstyle", "issue");
		 intent.setClass(P4_btn115showdetail.this, P3_fsetting_setoperationcommon.class);
		 // Started for a result so that returning from the settings screen reloads the page
		 // through onActivityResult.
		 startActivityForResult(intent, ONLY_RETURN); 
   	   }
     });
     //
     company_icon=(ImageView) findViewById(R.id.company_icon);
     //
	 imageLoader = ImageLoader.getInstance();
	 // Both this activity and the adapter call init on the same ImageLoader singleton before
	 // displaying images.
	 imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	 options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.common_headicon) // resource or drawable
		.showImageForEmptyUri(R.drawable.common_headicon) // resource or drawable
	  	.showImageOnFail(R.drawable.common_headicon) // resource or drawable
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
   	 // Shows the picture URL passed in the Intent straight away. handler later replaces it with
   	 // the server's picurl after a successful load.
   	 imageLoader.displayImage(picurl, company_icon, options);
   	 company_icon.setOnClickListener(new OnClickListener(){
	   @Override
	   public void onClick(View v) {
		   showpicDialog= new AlertDialog.Builder(P4_btn115showdetail.this).create();
		   showpicDialog.setCancelable(true);
		   showpicDialog.show();
		   showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);

		   TextView processtext_NAME = (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
		   processtext_NAME.setText(company_name.getText().toString());
		   TextView processtext_DESC = (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
		   processtext_DESC.setText(company_statestr.getText().toString());
		   ImageView process_GIF=(ImageView)  showpicDialog.getWindow().findViewById(R.id.process_GIF);  
		   process_GIF.setImageDrawable(company_icon.getDrawable());
		   // The icon state is captured when the dialog opens, so the full-size viewer opens only
		   // if the last load set company_iconstate to "yes".
		   final String iconstate=company_iconstate.getText().toString();
		   process_GIF.setOnClickListener(new OnClickListener(){
			   public void onClick(View v) {
				   if(iconstate.equals("yes")){
					    String type="common";
						Intent intent=new Intent();
						intent.setClass(P4_btn115showdetail.this, Common_showpicture.class);
						Bundle bundle=new Bundle();
						bundle.putString("picurl", picurl);
						bundle.putString("type", type);
						intent.putExtras(bundle);
						startActivity(intent); 
				   }
			   }
		   });
       }
     });
   	 //
   	 company_iconstate=(TextView) findViewById(R.id.company_iconstate);
   	 company_statestr=(TextView) findViewById(R.id.company_statestr);
   	 company_contacter=(TextView) findViewById(R.id.company_contacter);
   	 company_contacterposition=(TextView) findViewById(R.id.company_contacterposition);
   	 company_contactermobile=(TextView) findViewById(R.id.company_contactermobile);
   	 company_address=(TextView) findViewById(R.id.company_address);
   	 company_phone=(TextView) findViewById(R.id.company_phone);
	 showposition_LinearLayout=(LinearLayout) findViewById(R.id.showposition_LinearLayout);
	 showposition_LinearLayout.setOnClickListener(new OnClickListener(){
	   @Override
	   public void onClick(View v) {
		   System.out.println("经度："+its_lng+"纬度："+its_lat);
		   // Both coordinates must be non-empty and must not be the text "null" (what
		   // JSONObject.getString gives for a JSON null). A company with no stored position
		   // therefore never opens the map.
		   if(!its_lng.isEmpty()&&!its_lng.equals("null")&&!its_lat.isEmpty()&&!its_lat.equals("null")){
			   Intent intent=new Intent();
			   intent.setClass(P4_btn115showdetail.this, Common_mapshowposition.class);
			   Bundle bundle=new Bundle();
			   intent.putExtra("its_lng",its_lng);
			   intent.putExtra("its_lat",its_lat);
			   intent.putExtra("its_type",its_type);
			   intent.putExtra("its_sid",its_sid);
			   intent.putExtra("its_id",its_id);
			   intent.putExtra("its_title",company_name.getText().toString());
			   startActivity(intent);  
		   }
	   }
	 });
     System.out.println("进到翻译结果页面2……");
	 //第一步：新建包含下拉刷新和加载更多的控视图
    mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
    //某种显示模式下需要定制的
    mListView.ShowMode=2;
    //状态提示的控件等级和状态
    zz_loading=(GifView) findViewById(R.id.zz_loading);
    contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);
    waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);
    waitting_text=(TextView) findViewById(R.id.waitting_text);
    zz_loading.setMovieResource(R.drawable.zz_waitting);
    waitting_text.setText("正在获取数据......");
    // The content area stays hidden behind the waiting panel until handler decides, from res_str
    // and open_state, which of the two to show.
    contain_Layout.setVisibility(View.GONE);
    waitting_Layout.setVisibility(View.VISIBLE);
    waitting_Layout.setOnClickListener(new OnClickListener(){
      @Override
      public void onClick(View v) {
          zz_loading.setMovieResource(R.drawable.zz_waitting);
          waitting_text.setText("正在获取数据......");
          // Tapping the waiting panel after a failure resets the animation and text and runs a
          // full first load again.
          FIRSTLOAD();
      }
    });
    //正在加载的状态
    listcontainer_LinearLayout=(LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
    tipcontainer_LinearLayout=(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
    loading_tip=(TextView) findViewById(R.id.loading_tip);
    loading_tip.setText("正在获取数据……");
    list_loading=(GifView) findViewById(R.id.list_loading);
    list_loading.setMovieResource(R.drawable.zz_waitting);
    // The list container starts hidden. handler shows it only when at least one service row came
    // back, and otherwise leaves this tip panel visible.
    listcontainer_LinearLayout.setVisibility(View.GONE);
    tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
    tipcontainer_LinearLayout.setOnClickListener(new OnClickListener(){
	  @Override
	  public void onClick(View v) {
		  loading_tip.setText("正在获取数据……");
		  list_loading.setMovieResource(R.drawable.zz_waitting);
		  FIRSTLOAD();
	  }
    });
    //第三步：新建适配器，填充数据
    adapter = new ComonListViewAdapter(P4_btn115showdetail.this,listItem);
    // The adapter and the activity share listItem; see the field comment.
    mListView.setAdapter(adapter);
    //第四步；设置头部和底部的提示内容
    String[] headerCondition={"1","2","3","100","200","300","400","500","600"};
    String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围",
    		"300米范围","400米范围","500米范围","600米范围"};
    LinkedHashMap<String,String> inputheadlist=new LinkedHashMap<String,String>();
    // Codes and labels are paired by index into a LinkedHashMap that keeps their order. The two
    // arrays must be the same length (9 and 9 here), or the loop throws past the end of the
    // shorter one.
    for(int i=0;i<headerCondition.length;i++){
     inputheadlist.put(headerCondition[i], headerConditionShow[i]);
    }
    String[] footerCondition={"10","20","30","40"};
    String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
	LinkedHashMap<String,String> inputfootlist=new LinkedHashMap<String,String>();
	// The footer pairs are built the same way from two arrays of 4.
	for(int i=0;i<footerCondition.length;i++){
	 inputfootlist.put(footerCondition[i], footerConditionShow[i]);
	}
    mListView.setRefreshCondition(inputheadlist);
    mListView.setLoadCondition(inputfootlist);
    //第五步，设置下拉刷新和上拉加载更多的监听器
    mListView.setXListViewListener(this);
    mListView.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		  // Position 0 and position listItem.size()+1 are treated as the rows around the data.
		  // With 3 services, only positions 1 to 3 open the dialog.
		  if(arg2!=0&&arg2!=listItem.size()+1){
			TextView view=(TextView) arg1.findViewById(R.id.cvid);
			ImageView service_icon=(ImageView)arg1.findViewById(R.id.service_icon);
			TextView iconstateTextView = (TextView) arg1.findViewById(R.id.service_iconstate);
			final String iconstate=iconstateTextView.getText().toString();
			TextView picurlTextView = (TextView) arg1.findViewById(R.id.serviceicon_url);
			// This local picurl holds the row's full icon URL and hides the activity's field of
			// the same name inside this listener.
			final String picurl=picurlTextView.getText().toString();
			showpicDialog= new AlertDialog.Builder(P4_btn115showdetail.this).create();
			showpicDialog.setCancelable(true);
			showpicDialog.show();
	    	showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);
	        ImageView process_GIF=(ImageView)  showpicDialog.getWindow().findViewById(R.id.process_GIF);  
	        process_GIF.setImageDrawable(service_icon.getDrawable());
	        TextView processtext_NAME = (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
	        // The dialog reads price, state text and name back from the row's views, where getView
	        // wrote them, rather than from listItem.
	        String price=((TextView) arg1.findViewById(R.id.service_price)).getText().toString();
	        String showstr=((TextView) arg1.findViewById(R.id.service_showstr)).getText().toString();
	        // The dialog title is the price text followed directly by the state text, with no
	        // separator.
	        processtext_NAME.setText(price+showstr);
	        TextView processtext_DESC = (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
	        String service_name=((TextView) arg1.findViewById(R.id.service_name)).getText().toString();
	        processtext_DESC.setText(service_name);
	        process_GIF.setOnClickListener(new OnClickListener(){
			   public void onClick(View v) {
				   if(iconstate.equals("yes")){
					   String type="common";
					   Intent intent=new Intent();
					   intent.setClass(P4_btn115showdetail.this, Common_showpicture.class);
					   Bundle bundle=new Bundle();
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
    //第六步；首次加载数据
    FIRSTLOAD();
    System.out.println("进到翻译结果页面4……");
   }
	/***************************上来加载数据部分**********************************************/
	private Handler handler = new Handler() {  
	  public void handleMessage(Message msg) { 
		@SuppressWarnings("unchecked")
		final ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>) msg.obj;
		// The header condition is read here only for logging; the load itself does not use it.
		int GetHeadCondition=mListView.GetHeadCondition();
		Log.e("设定的头部条件=",GetHeadCondition+"");
		switch (msg.what) {  
		    // A first load discards any old rows before adding the new ones, so repeated retries
		    // never duplicate entries.
		    case FIRSTLOAD:
		    	//清除原来的worlddata
				listItem.clear();
		    	System.out.println("成功回调函数");
		    	listItem.addAll(result);
		    	mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
		    	//重要！记得通知更新控件
		    	adapter.notifyDataSetChanged();
		    	mListView.stopRefresh();
		    break; 
		    case NEWREFRESH:
		    	//清除原来的worlddata
				listItem.clear();
		    	System.out.println("成功回调函数");
		    	listItem.addAll(result);
		    	mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
		    	//重要！记得通知更新控件
		    	adapter.notifyDataSetChanged();
		    	mListView.stopRefresh();
		    break; 
		    // Appends without clearing, so the footer count becomes old size plus new rows.
		    case MORELOAD:  
		    	System.out.println("成功回调函数");
		    	listItem.addAll(result);
		    	mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
		    	//重要！记得通知更新控件
		    	adapter.notifyDataSetChanged();
		    	mListView.stopRefresh();
		    break; 
		}  
		// An empty result switches to the tip panel with the empty-list message and a different
		// animation. Tapping that panel retries the load.
		if(listItem.size()==0){
			list_loading.setMovieResource(R.drawable.zz_sunface);
			listcontainer_LinearLayout.setVisibility(View.GONE);
			tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
			loading_tip.setText("暂时没有服务数据");
		}else{
			listcontainer_LinearLayout.setVisibility(View.VISIBLE);
			tipcontainer_LinearLayout.setVisibility(View.GONE);
		}
		// The company header views are refilled from hminfo on every message, even when the load
		// failed.
		company_name.setText(hminfo.get("company_name"));
		company_contacter.setText(hminfo.get("company_contacter"));
		company_contacterposition.setText(hminfo.get("company_contacterposition"));
		company_contactermobile.setText(hminfo.get("company_contactermobile"));
		company_iconstate.setText(hminfo.get("company_iconstate"));
		company_statestr.setText(hminfo.get("company_statestr"));
		company_address.setText(hminfo.get("company_address"));
		company_phone.setText(hminfo.get("company_phone"));
		// res_str is always present in hminfo after getData, because the JSON catch sets it to
		// "no". So any parse or network failure goes to the retry branch.
		if(hminfo.get("res_str").equals("yes")){
			 // The server returns a relative picture path, which is appended to the fixed base URL
			 // before display.
			 String mainincon_picurl="http://www.service-host.example/app/"+hminfo.get("picurl");
			 imageLoader.displayImage(mainincon_picurl, company_icon, options);
			 // Storing check_rights here makes the next QR dialog wire its save action.
			 check_rights=hminfo.get("check_rights");
			 if(check_rights.equals("yes")&&show_style.equals("issue")){
				 setting_Btn.setVisibility(View.VISIBLE);
			 }else{
				 setting_Btn.setVisibility(View.GONE);
			 }
			 // Any open_state other than "open" keeps the content hidden and shows the rest
			 // message, even though the data loaded.
			 if(hminfo.get("open_state").equals("open")){
		   		contain_Layout.setVisibility(View.VISIBLE);
		   		waitting_Layout.setVisibility(View.GONE);
		   	 }else{
		   		 zz_loading.setMovieResource(R.drawable.zz_sunface);
		   		 waitting_text.setText("休息中,暂不能提供服务,敬请原谅");
		   		 contain_Layout.setVisibility(View.GONE);
		   		 waitting_Layout.setVisibility(View.VISIBLE);
		   	 }
		 }else{
			 // Failure case: shows the failure animation and a retry prompt; tapping the panel
			 // runs FIRSTLOAD again.
			 zz_loading.setMovieResource(R.drawable.zz_failure);
	   		 waitting_text.setText("获取数据失败,点击再次尝试");
	   		 contain_Layout.setVisibility(View.GONE);
	   		 waitting_Layout.setVisibility(View.VISIBLE);
		 }
	  }  
	};
	
	@Override
	public void onRefresh() {
		// Called by mListView on pull-down. It reloads everything, and handler replaces the list
		// and stops the refresh indicator.
		NEWREFRESH();
	}
	
	@Override
	public void onLoadMore() {

	}
	
	private void FIRSTLOAD(){
    	Do_LoadData(FIRSTLOAD);
    }
    private void NEWREFRESH(){
    	Do_LoadData(NEWREFRESH);
    }
    private void MORELOAD(){
    	Do_LoadData(MORELOAD);
    }
    /**
     * Each call starts a new thread, and the what code is carried through to handler to choose
     * between replacing and appending.
     */
    private void Do_LoadData(final int what){
    	new Thread(new Runnable() {  
			@Override  
			public void run() { 
				try {
					// A fixed 700 ms pause before the request, so the loading animation shows for
					// at least that long. An interrupt only cuts the wait short.
					Thread.sleep(700);
				} catch (InterruptedException e) {
				e.printStackTrace();
				}				
				Message msg = handler.obtainMessage();  
				msg.what =what;   
				// getData runs here on the worker thread, so the network request and JSON parsing
				// stay off the UI thread.
				msg.obj = getData(what);//这里的msg.obj可以传任意类型数据  
				handler.sendMessage(msg);  
		  }  
      }).start();
    }
	/**
	 * Builds the service rows and, as a side effect, fills hminfo and its_lng, its_lat and
	 * its_sid, which callers read after the message arrives.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what){
		ArrayList<HashMap<String,Object>> resultlist=new ArrayList<HashMap<String,Object>>();
		String results = "";	
		String target="http://www.service-host.example/app/p4/btn1/p4_btn115/php/get_serviceslist.php";
		System.out.println(target);
		System.out.println("路径正确"+cid);
		HttpPost httpRequest=new HttpPost(target);
		//第三步：把Post请求参数数据放置到HttpPost中去
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// The request is a URL-encoded form with two fields, cid and uid.
		params.add(new BasicNameValuePair("cid", cid));
		params.add(new BasicNameValuePair("uid", uid));
		System.out.println("翻译传入参数");
		System.out.println("获取操作状态值");
		try{
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);//连接服务器
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br=new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			System.out.println("6");
			// The body is read only for status 200; any other status leaves results empty, and
			// parsing below then fails.
			if(httpResponse.getStatusLine().getStatusCode()==200){
				System.out.println("get message");
				String line = null;
				while ((line = br.readLine()) != null) {
					results += line;
				}  
				// The whole body is URL-decoded as UTF-8 after all lines are joined without
				// separators.
				results=URLDecoder.decode(results,"utf-8");//这里要进行转码	
				System.out.println("番译返回取值结果 "+results);				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		 JSONObject jsonObject;
	     JSONObject myjObject;
	     JSONObject infoObject;
	     try {
			// An empty or non-JSON body throws JSONException here, which leads to the fallback
			// values in the catch block.
			jsonObject = new JSONObject(results);
			// "lists" and "infos" are read as text and parsed again as arrays, so each must hold a
			// JSON array.
			String list_response=jsonObject.getString("lists");
			String info_response=jsonObject.getString("infos");
			final JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("service_name",myjObject.getString("service_name"));
				map.put("service_price",myjObject.getString("service_price"));
				map.put("service_icon",myjObject.getString("service_icon"));
				map.put("cvid",myjObject.getString("cvid"));
				map.put("service_state",myjObject.getString("service_state"));
				// The server key service_statestr is stored as service_showstr, the key the
				// adapter reads.
				map.put("service_showstr",myjObject.getString("service_statestr"));
				map.put("service_iconstate",myjObject.getString("service_iconstate"));
				map.put("service_desc",myjObject.getString("service_desc"));
				resultlist.add(map);				
			}
			final JSONArray infoJsonArray = new JSONArray(info_response);
			 // Only the first entry of infos is used; an empty infos array throws and takes the
			 // failure path.
			 infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("company_name",infoObject.getString("company_name"));
			hminfo.put("company_contacter",infoObject.getString("company_contacter"));
			hminfo.put("company_contacterposition",infoObject.getString("company_contacterposition"));
			hminfo.put("company_contactermobile",infoObject.getString("company_contactermobile"));
			hminfo.put("company_iconstate",infoObject.getString("company_iconstate"));
			hminfo.put("company_statestr",infoObject.getString("company_statestr"));
			hminfo.put("open_state",infoObject.getString("open_state"));
			hminfo.put("company_address",infoObject.getString("company_address"));
			hminfo.put("company_phone",infoObject.getString("company_phone"));
			hminfo.put("company_lng",infoObject.getString("company_lng"));
			hminfo.put("company_lat",infoObject.getString("company_lat"));
			hminfo.put("company_sid",infoObject.getString("company_sid"));
		    hminfo.put("check_rights",infoObject.getString("check_rights"));
		    // These fields are what the location row checks and passes to the map screen.
		    its_lng=infoObject.getString("company_lng");
		    its_lat=infoObject.getString("company_lat");
		    its_sid=infoObject.getString("company_sid");
			hminfo.put("picurl",infoObject.getString("picurl"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("check_rights", "no");
			hminfo.put("res_str", "no");
		}
		return resultlist;
	}
	
	 /**
	  * Renders one row per map in the shared list. It also writes id, icon state and full icon URL
	  * into the row's views, where the item click listener reads them back.
	  */
	 public class ComonListViewAdapter extends BaseAdapter{
			private ArrayList<HashMap<String, Object>> listItem;
			private Context context;      
			public ImageLoader imageLoader;
			DisplayImageOptions options;
			public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
				super();
				this.listItem=listItem;
				this.context=context;
				imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			    // Rows use a separate option set: a grid placeholder for loading, empty and failed
			    // images, and corners rounded by a radius of 20.
			    options = new DisplayImageOptions.Builder()
				    .showImageOnLoading(R.drawable.zzt_gridcommononfail) // resource or drawable
				    .showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // resource or drawable
					.showImageOnFail(R.drawable.zzt_gridcommononfail) // resource or drawable
				    .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				    .displayer(new RoundedBitmapDisplayer(20))
				    .build();
			}
			@Override
			public int getCount() {
				// The count equals the shared list size; the list view places its own rows around
				// these.
				return listItem.size();
			}
			@Override
			public Object getItem(int position) {
				return null;
			}
			@Override
			public long getItemId(int arg0) {
				return 0;
			}
			@Override
			//服务列表项
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Every key read below must exist in the map, because toString on a missing value
				// would throw. getData always puts all eight keys.
				final  HashMap<String, Object> map=listItem.get(position);
				//由每一子项的布局文件填充得到
				View view=LayoutInflater.from(context).inflate(R.layout.p4_btn115showdetaillistitem, null);
				//服务名
				TextView cvnameView=(TextView)view.findViewById(R.id.service_name);	
				cvnameView.setText(map.get("service_name").toString());
				//服务价格
				TextView cvpriceView=(TextView)view.findViewById(R.id.service_price);	
				cvpriceView.setText(map.get("service_price").toString());
				//服务ID
				TextView cvidView=(TextView)view.findViewById(R.id.cvid);	
				// The cvid and service_iconstate views carry row data that the item click listener
				// reads later.
				cvidView.setText(map.get("cvid").toString());
				//服务状态ID
				TextView cvstateView=(TextView)view.findViewById(R.id.service_state);	
				cvstateView.setText(map.get("service_state").toString());
				//服务状态显示字符串
				TextView cvstateshowView=(TextView)view.findViewById(R.id.service_showstr);	
				cvstateshowView.setText(map.get("service_showstr").toString());
				//服务显示图标状态（有，没有）
				TextView iconstatechView=(TextView)view.findViewById(R.id.service_iconstate);	
				iconstatechView.setText(map.get("service_iconstate").toString());
				//服务类型描述
				TextView cvdescView=(TextView)view.findViewById(R.id.service_desc);	
				cvdescView.setText(map.get("service_desc").toString());
				//服务图标
				ImageView headiconImageView=(ImageView)view.findViewById(R.id.service_icon);	 
				// The same full URL is shown in the icon and stored in serviceicon_url, so the
				// picture viewer gets an absolute address.
				String picURL="http://www.service-host.example/app/"+map.get("service_icon").toString();					
				imageLoader.displayImage(picURL, headiconImageView, options);
				TextView cvpicurlView=(TextView)view.findViewById(R.id.serviceicon_url);	
				cvpicurlView.setText(picURL);
			    return view;
			}
	 }
	 //从设置界面返回后,强制刷新列表
	 @Override
   	 protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
   	  super.onActivityResult(requestCode, resultCode, data); 
   	  System.out.println("resultCode是："+resultCode);
	   	 // If the result code equals ONLY_RETURN, it is used; otherwise the request code is.
	   	 // Traced: the settings screen returning -1 with request code 0 selects 0, so the page
	   	 // reloads either way.
	   	 switch (resultCode==ONLY_RETURN ? ONLY_RETURN : requestCode) { 	
		   	 case ONLY_RETURN: 
		   		 System.out.println("啥也不干");
		   		 // Reloads the whole page so changes made on the settings screen are shown.
		   		 FIRSTLOAD();
		     break; 	
	     } 
   	 } 
}
