/*
 * Shows one hospital's detail page: a header with its name, contact, address, phone, icon and open
 * state, plus a pull-to-refresh list of its services, both filled from one POST request.
 * Do_LoadData runs getData on a worker thread after a short pause. getData returns the service
 * rows and, on the side, writes the header values into hminfo and the its_lng, its_lat and its_sid
 * fields. The main-thread handler then merges the rows into listItem by load kind and copies
 * hminfo into the views. The activity needs the "hid", "picurl" and "show_style" extras at launch.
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
 * Implements the list view's listener so that pull gestures on mListView call onRefresh and
 * onLoadMore here.
 */
public class P4_btn16showdetail extends Activity implements Common_zztautoListView.IXListViewListener{
	private Common_zztautoListView mListView;
	  /**
	   * These load kinds pass through Do_LoadData into Message.what, so the handler knows whether
	   * to replace listItem or append to it.
	   */
	  static final int FIRSTLOAD=1;//第一次加载标识号
	  static final int NEWREFRESH=2;//刷新标识号
	  static final int MORELOAD=3;//更多加载标识号
	   /**
	    * Built on the same listItem object that the handler fills, so notifyDataSetChanged is
	    * enough to redraw after a merge.
	    */
	   private ComonListViewAdapter adapter;
	   private Button return_backBtn;
	   private ImageView setting_Btn;
	   private ImageView qr_iconiv;
	   private ImageView hospital_icon;
	   private TextView  hospital_name;
	   private TextView  hospital_iconstate;
	   private TextView  hospital_statestr;
	   private TextView  hospital_contacter;
	   private TextView  hospital_contacterposition;
	   private TextView  hospital_contactermobile;
	   private TextView  hospital_address;
	   private TextView  hospital_phone;
	   
	   private GifView  zz_loading;
	   private LinearLayout  waitting_Layout;
	   private LinearLayout  contain_Layout;
	   private TextView  waitting_text;
	   
	   private GifView  list_loading;
	   private TextView  loading_tip;
	   
	   /**
	    * Reassigned on every icon or row click, so each click builds and shows a new dialog.
	    */
	   private  AlertDialog showpicDialog=null;
	   private  AlertDialog processDialog=null;
	   private  AlertDialog carposqrdialog=null;
	   
	   LinearLayout  showposition_LinearLayout;
	   
	   public ImageLoader imageLoader;
	   DisplayImageOptions options;
	   
		private List<ScanResult> list;
		/**
		 * Matches the request code 0 that the settings button passes to startActivityForResult, so
		 * returning from that page reaches the reload case in onActivityResult.
		 */
		private final int ONLY_RETURN=0;
		GlobalData  gdata;
		
		/**
		 * Fixed kind sent with favourites, the settings page and the map page.
		 */
		String  its_type="hospital";//取得传入值(与其他类别通用)
		String  its_id="";//取得传入值
		String  its_sid="";//取得传入值
		/**
		 * Empty until getData copies the server coordinates in, so the position row does nothing
		 * before the first successful load.
		 */
		String  its_lng="";//取得传入值
		String  its_lat="";//取得传入值
		
		/**
		 * Overwritten from the launch extra in onCreate; the settings button can only appear while
		 * it equals "issue".
		 */
		String show_style ="issue";//功能操作类别
		LinearLayout  listcontainer_LinearLayout;
		LinearLayout  tipcontainer_LinearLayout;
		String uid;
		
 /**
  * listview的数据源
  */
 public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

 boolean setqrcode=false;
 /**
  * Header data written by getData on the worker thread and read by the handler after the message
  * arrives; "res_str", "open_state" and "check_rights" decide which views show.
  */
 private HashMap<String,String> hminfo=new HashMap<String,String>(); 
 String  hid;//传入页面的参数
 String  picurl;//传入的图像URL，
 Bitmap qrcode;
 /**
  * Holds "no" until the handler copies the server's value on a successful load.
  */
 String check_rights="no";
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may touch views; msg.obj is the list that getData returned.
	 */
	private Handler handler = new Handler() {
		// 2.主线程中定义Handler
		@Override
		public void handleMessage(android.os.Message msg) {
			// 3.收到消息，更新UI
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>) msg.obj;
		    //设置头部过滤条件
			int headlen=mListView.GetHeadCondition();
		    // The head condition chosen by the user is only logged here; it is not sent with the
		    // request.
		    Log.e("设定的头部条件=",""+headlen);
			switch (msg.what) {
			// FIRSTLOAD and NEWREFRESH replace the whole list, while MORELOAD appends. For
			// example, with 10 rows shown, a MORELOAD that returns 10 gives 20 rows and a footer
			// count of 20.
			case FIRSTLOAD:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);//设置FOOT
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				// stopRefresh runs in every branch, so the pull header resets even when the server
				// sent no rows.
				mListView.stopRefresh();
				break;
			case NEWREFRESH:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				//设置FOOT
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result);
				   //设置FOOT
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			
			// An empty list after the merge hides the list area and shows the tip area, which
			// reloads when tapped.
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
			// The header texts are copied whatever res_str says; after a failed parse, keys from
			// an earlier success keep their values, and keys never set give null.
			hospital_name.setText(hminfo.get("hospital_name"));
			hospital_contacter.setText(hminfo.get("hospital_contacter"));
			hospital_contacterposition.setText(hminfo.get("hospital_contacterposition"));
			hospital_contactermobile.setText(hminfo.get("hospital_contactermobile"));
			hospital_iconstate.setText(hminfo.get("hospital_iconstate"));
			hospital_statestr.setText(hminfo.get("hospital_statestr"));
			hospital_address.setText(hminfo.get("hospital_address"));
			hospital_phone.setText(hminfo.get("hospital_phone"));
			
			// getData forces res_str to "no" when parsing fails, so only a complete server reply
			// with "yes" reaches the content branch.
			if( hminfo.get("res_str").equals("yes")){
				// The server's relative picurl is appended to the server base path, and that image
				// replaces the one first shown from the launch extra.
				String mainincon_picurl="http://www.service-host.example/app/"+hminfo.get("picurl");
				imageLoader.displayImage(mainincon_picurl, hospital_icon, options);
			
				check_rights=  hminfo.get("check_rights");
				// Both conditions are needed: the server grants rights and the page was opened in
				// "issue" mode.
				if(check_rights.equals("yes")&&show_style.equals("issue")){
					setting_Btn.setVisibility(View.VISIBLE);
				}
				else{
					setting_Btn.setVisibility(View.GONE);
				}
			    
				//加载完成显示内容隐藏等待
				if( hminfo.get("open_state").equals("open")){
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
			else{//没有取到
				 // The failure state leaves the waiting layout visible; its click listener from
				 // onCreate starts FIRSTLOAD again.
				 zz_loading.setMovieResource(R.drawable.zz_failure);
				 waitting_text.setText("获取数据失败,点击再次尝试");
			     contain_Layout.setVisibility(View.GONE);
			     waitting_Layout.setVisibility(View.VISIBLE);
			}
			
			
		};
	};
 
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // The layout must be set before any findViewById below, or the lookups return null.
  setContentView(R.layout.p4_btn16showdetail);
  
  
  //取得传入的图片Url号和列表ID号
  Bundle bundle = this.getIntent().getExtras();      
  // hid is both the POST parameter sent by getData and, through its_id, the id given to
  // favourites, settings and the map.
  hid  =bundle.getString("hid");     
  picurl  =bundle.getString("picurl"); 
  
  show_style=bundle.getString("show_style");//传入浏览类别参数
  its_id=hid;//传入注册类别参数
  
  return_backBtn=(Button)findViewById(R.id.return_backBtn);
  return_backBtn.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	});
  
  gdata = (GlobalData)getApplicationContext();//获取globaldata对象
  // String concatenation turns whatever getuid returns into text; it is sent as "uid" in each
  // request and to favourites.
  uid=(gdata.getuid())+"";
  
  hospital_name=(TextView)this.findViewById(R.id.hospital_name);
  hospital_name.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		//添加到关注
		     hospital_name.setEnabled(false);
		     // Called directly inside the click handler, so it runs on the main thread.
		     String res_str=BaseAty.Addto_Favorite(uid,"base",its_type,its_id);
		     if(res_str.equals("yes")){
				Toast.makeText(P4_btn16showdetail.this, "成功添加关注!", 1000).show();
				hospital_name.setEnabled(false);
		     }
		     else if(res_str.equals("no")){
				Toast.makeText(P4_btn16showdetail.this, "添加关注失败!", 1000).show();
				hospital_name.setEnabled(true);
		     }
		     else if(res_str.equals("have")){
				Toast.makeText(P4_btn16showdetail.this, "你已经关注过!", 1000).show();
				hospital_name.setEnabled(false);
		     }
		     else{
				Toast.makeText(P4_btn16showdetail.this, "关注失败,请检查网!", 1000).show();
				hospital_name.setEnabled(true);
		     }
		     
		}
	});
  
  qr_iconiv=(ImageView)this.findViewById(R.id.qr_iconiv);//二维码图表
  qr_iconiv.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			
		}
	});
  
  
  setting_Btn=(ImageView)findViewById(R.id.setting_Btn);
  // Hidden until the handler decides from check_rights and show_style.
  setting_Btn.setVisibility(View.GONE);
  setting_Btn.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			String  its_servicetype="hospitalservice";
			Intent intent = new Intent();          
			intent.putExtra("list_id", its_id);       
			/* 把参数传递给其他Activity*/ 
			intent.putExtra("picurl", picurl); 
			intent.putExtra("its_type", its_type); 
			intent.putExtra("its_servicetype", its_servicetype);
			intent.putExtra("browse_showstyle", "issue");
			intent.setClass(P4_btn16showdetail.this,P3_fsetting_setoperationcommon.class);//显示模块信息发布页面
		   
			// Request code 0 equals ONLY_RETURN, so onActivityResult reloads the page when this
			// screen comes back.
			startActivityForResult(intent, 0);
		}
	});
    
  
  hospital_icon=(ImageView)findViewById(R.id.hospital_icon);
  imageLoader = ImageLoader.getInstance();
  // This options set shows common_headicon while loading, for an empty URI and on failure, and
  // caches in memory and on disc.
  imageLoader.init(ImageLoaderConfiguration.createDefault(this));
  options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.common_headicon) //设置图片在下载期间显示的图片
	.showImageForEmptyUri(R.drawable.common_headicon)//设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.common_headicon)  //设置图片加载/解码过程中错误时候显示的图片
	.cacheInMemory(true)//设置下载的图片是否缓存在内存中
	.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
	.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
	.build();  //构建完成	
  
  	//设置图像显示
  imageLoader.displayImage(picurl, hospital_icon, options);
  
  hospital_icon.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			//弹出显示图片对话框
			showpicDialog= new AlertDialog.Builder(P4_btn16showdetail.this).create();
			showpicDialog.setCancelable(true);
			showpicDialog.show();
		    // The content view is set after show() because an AlertDialog installs its own content
		    // the first time it is shown, which would replace a layout set earlier.
		    showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);
		    //设置对话框内容
		    ImageView process_GIF=(ImageView)showpicDialog.getWindow().findViewById(R.id.process_GIF);
		    process_GIF.setImageDrawable(hospital_icon.getDrawable());
		    TextView processtext_NAME=(TextView)showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
		    processtext_NAME.setText(hospital_name.getText().toString());
		    TextView processtext_DESC=(TextView)showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
		    processtext_DESC.setText(hospital_statestr.getText().toString());
		    
		    // The state text is captured when the dialog opens; the full picture opens only when
		    // it is "yes".
		    final String  iconstate=hospital_iconstate.getText().toString();
		    process_GIF.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(iconstate.equals("yes")){
						String type="common";
						Intent intent = new Intent();
					    intent.setClass(P4_btn16showdetail.this, Common_showpicture.class);//图像显示
					    Bundle bundle = new Bundle();
					    // Uses the picurl from the launch extra, not the one from the server
					    // reply.
					    bundle.putString("picurl", picurl); 
					    bundle.putString("type", type);
				        intent.putExtras(bundle);
				        startActivity(intent);	
					}
					
				}
			});
		    
		   
			}
	});
  
  hospital_iconstate=(TextView)this.findViewById(R.id.hospital_iconstate);
  hospital_statestr=(TextView)this.findViewById(R.id.hospital_statestr);
  hospital_contacter=(TextView)this.findViewById(R.id.hospital_contacter);
  hospital_contacterposition=(TextView)this.findViewById(R.id.hospital_contacterposition);
  hospital_contactermobile=(TextView)this.findViewById(R.id.hospital_contactermobile);
  
  hospital_address=(TextView)this.findViewById(R.id.hospital_address);
  hospital_phone=(TextView)this.findViewById(R.id.hospital_phone);
  
  showposition_LinearLayout=(LinearLayout)findViewById(R.id.showposition_LinearLayout);//进入显示位置信息
  showposition_LinearLayout.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			System.out.println("经度："+its_lng+"纬度："+its_lat);
			// Both coordinates must be non-empty and not the text "null", which org.json's
			// getString gives for a JSON null value.
			if(!its_lng.isEmpty()&&!its_lng.equals("null")&&
			!its_lat.isEmpty()&&!its_lat.equals("null")){
			//把经度和纬度的数据传入地图页面
				Intent intent = new Intent();
			    intent.setClass(P4_btn16showdetail.this, Common_mapshowposition.class);//
			    Bundle bundle = new Bundle();
			    intent.putExtra("its_lng", its_lng); 
			    intent.putExtra("its_lat", its_lat); 
			    intent.putExtra("its_type", its_type); 
			    intent.putExtra("its_sid", its_sid); 
			    intent.putExtra("its_id", its_id); 
			    // The map page receives the name currently shown in the header as its title.
			    intent.putExtra("its_title", hospital_name.getText().toString()); 
			    startActivity(intent);
			}
			}
	});
  
  System.out.println("进到翻译结果页面2……");
  mListView=(Common_zztautoListView)this.findViewById(R.id.this_listview);
  mListView.ShowMode=2;//设定为2
  
  
  zz_loading=(GifView)this.findViewById(R.id.zz_loading);
  contain_Layout=(LinearLayout)this.findViewById(R.id.contain_Layout);
  waitting_Layout=(LinearLayout)this.findViewById(R.id.waitting_Layout);
  waitting_text=(TextView)this.findViewById(R.id.waitting_text);
 
  // Initial state: content hidden and waiting animation shown until the first handler message
  // decides.
  zz_loading.setMovieResource(R.drawable.zz_waitting);
  waitting_text.setText("正在获取数据......");
  contain_Layout.setVisibility(View.GONE);
  waitting_Layout.setVisibility(View.VISIBLE);
  // Tapping restarts FIRSTLOAD; if a load is still running, each thread later sends its own
  // message.
  waitting_Layout.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在获取数据......");
			FIRSTLOAD();
		}
	});
  
  listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
  tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
  loading_tip=(TextView)findViewById(R.id.loading_tip);
  loading_tip.setText("正在获取数据……");
  list_loading=(GifView)findViewById(R.id.list_loading);
  list_loading.setMovieResource(R.drawable.zz_waitting);
  // The list area starts hidden behind the tip area in the same way as the header.
  listcontainer_LinearLayout.setVisibility(View.GONE);
  tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
  tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			loading_tip.setText("正在获取数据……");
			list_loading.setMovieResource(R.drawable.zz_waitting);
			FIRSTLOAD();
		}
	});
 
  adapter =new ComonListViewAdapter(this,listItem);
  //绑定适配器
  mListView.setAdapter(adapter);  
  
  // Codes and labels are paired by index, so both arrays must keep the same length and order. For
  // example, "100" pairs with the fourth label.
  String [] HeaderCondition={"1","2","3","100","200","300","400","500","600"};//头部过滤条件编码
  String [] HeaderConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};//头部过滤条件展示
  
  // LinkedHashMap keeps insertion order, so the list view gets the options in the order listed.
  LinkedHashMap<String, String> InputHeaderList=new LinkedHashMap<String, String>();
  for(int i=0;i<HeaderCondition.length;i++){
	  InputHeaderList.put(HeaderCondition[i], HeaderConditionShow[i]);
  }
  
  // Footer options are paired by index in the same way; "10" maps to the first label.
  String [] FooterCondition={"10","20","30","40"};//脚部过滤条件编码
  String [] FooterConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};//脚部过滤条件展示
  LinkedHashMap<String, String> InputFooterList=new LinkedHashMap<String, String>();
  for(int i=0;i<FooterCondition.length;i++){
	  InputFooterList.put(FooterCondition[i], FooterConditionShow[i]);
  }
  
  mListView.setRefreshCondition(InputHeaderList);
  mListView.setLoadCondition(InputFooterList);
 
  // 设置监听器
  mListView.setXListViewListener(this);
 
  // 单击点击事件
  mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

   @Override
   public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
     long arg3) {
	   
	   // Position 0 is taken as the header and position listItem.size()+1 as the footer. With 3
	   // rows, positions 1 to 3 open the dialog and 4 does not.
	   if(arg2!=0&&arg2!=listItem.size()+1){//从头部间距后进行点击事件，显示图片对话框
		   TextView  textview_HID=(TextView) arg1.findViewById(R.id.hvid);
		   ImageView  service_icon=(ImageView) arg1.findViewById(R.id.service_icon);
		   TextView  service_iconstate=(TextView) arg1.findViewById(R.id.service_iconstate);
		   TextView  picurl_TEXTVIEW=(TextView) arg1.findViewById(R.id.serviceicon_url);//picurl
		   // Values are read back from the row's text views filled in getView, not from listItem.
		   final String  iconstate=service_iconstate.getText().toString();//是否有图
		   // The row's full icon URL, which getView stored in a text view, shadows the activity's
		   // picurl inside this handler.
		   final String  picurl=picurl_TEXTVIEW.getText().toString();
		   
		   showpicDialog= new AlertDialog.Builder(P4_btn16showdetail.this).create();
			
			showpicDialog.setCancelable(true);
			showpicDialog.show();
		    showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);
		    
		    ImageView process_GIF=(ImageView)showpicDialog.getWindow().findViewById(R.id.process_GIF);
		    process_GIF.setImageDrawable(service_icon.getDrawable());
		    TextView processtext_NAME=(TextView)showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
		    String  service_price=((TextView) arg1.findViewById(R.id.service_price)).getText().toString();
		    String  service_state=((TextView) arg1.findViewById(R.id.service_showstr)).getText().toString();
		    // The dialog title joins the price text and the state text with no separator.
		    processtext_NAME.setText(service_price+service_state);
		    TextView processtext_DESC=(TextView)showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
		    processtext_DESC.setText(((TextView) arg1.findViewById(R.id.service_name)).getText().toString());
		    
		    process_GIF.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(iconstate.equals("yes")){
						String type="common";
						Intent intent = new Intent();
					       
					    intent.setClass(P4_btn16showdetail.this, Common_showpicture.class);//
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
  
  
  // The first load starts last, after every view and the adapter exist, since the handler touches
  // them all.
  FIRSTLOAD();//进入更新主体数据
  System.out.println("进到翻译结果页面4……");
  
 }
 
	@Override
	public void onRefresh() {
	  // A pull-down refresh reloads from the server and replaces the whole list.
	  NEWREFRESH();	
	}

	@Override
	public void onLoadMore() {
		
	
	}
	
	/**
	 * These wrappers only choose the load kind; all three send the same request.
	 */
	private void FIRSTLOAD() {
	 Do_LoadData(FIRSTLOAD);
	}
	
	private void NEWREFRESH() {
		 Do_LoadData(NEWREFRESH);
	}
	
	private void MORELOAD() {
		 Do_LoadData(MORELOAD);
	}
	
/**
  * 
  * 在线程中取得数据
  * @param what 向远程服务器发送的参数标识号
  */
private void Do_LoadData( final int what) {
	// Each call starts a new thread that waits 700 ms before the request; an interrupt is only
	// printed and the load goes on.
	new Thread(new Runnable() {
	@Override
	public  void run() {
		try {
			Thread.sleep(700);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		//取得返回的数据结果
		android.os.Message msg = handler.obtainMessage();
	    msg.what = what;
	    // getData runs here on the worker thread and also writes hminfo and the its_* fields
	    // before the message is sent.
	    msg.obj =getData(what);
	        //执行返回
	    handler.sendMessage(msg);
	    }
	}).start();// 开线程
}

   /**
  * 解析返回的Json数据
  * @param what 向远程服务器发送的参数标识号
  */

	public ArrayList<HashMap<String, Object>> getData(int what) {

		// A list is always returned, empty when the request or the parse fails.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
	
	
		// Stays empty when the request throws or the status is not 200, so the JSON parse below
		// throws and the failure values are set.
		String results = "";
		//如果返回空值，则证明没有跟服务器握手成功
		String str = "http://www.service-host.example/app/p4/btn1/p4_btn16/php/get_serviceslist.php";// 服务器地址
		System.out.println(str);
		System.out.println("路径正确"+hid);
		HttpPost httpRequest = new HttpPost(str);
		// 使用NameValuePair来保存要传递的Post参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 添加要传递的参数
		params.add(new BasicNameValuePair("hid", hid ));
		// The request body is form-encoded with just hid and uid; the load kind is not sent.
		params.add(new BasicNameValuePair("uid", uid));
		
		System.out.println("翻译传入参数");
		System.out.println("获取操作状态值");
		
	try {
			// 添加请求参数到请求对象
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			// 发送请求并等待响应
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream;
			inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			System.out.println("6");
			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// 读返回数据
					System.out.println("get message");
					String line = null;
					while ((line = br.readLine()) != null) {
						results += line;
			         }
					// Lines are joined with no separator and the whole body is URL-decoded, so "+"
					// becomes a space and %xx sequences become characters.
					results = URLDecoder.decode(results, "utf-8");
					System.out.println("番译返回取值结果 " + results);
			     }
			
		} catch (Exception e) {
			// Network and IO errors are swallowed here, and control falls through to parse
			// whatever text was read.
			e.printStackTrace();
			
		}
		

		try {
			
		// Expects an object whose "lists" and "infos" hold arrays; getString returns their text,
		// which is parsed again as a JSONArray.
		JSONObject jsonObject = new JSONObject(results);// 生成JSON对象
				
		//得到下一页面列表内容
		String list_response=jsonObject.getString("lists");//接收列表结果
		String info_response=jsonObject.getString("infos");//接收信息结果
				
		//取得服务数据列表
		JSONArray listJsonArray=new JSONArray(list_response);
		System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
		// 把数据装到列表数据集里
		for (int i = 0; i < listJsonArray.length(); i++) {
			JSONObject myjObject = listJsonArray.getJSONObject(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			//把数据挂上去显示
			map.put("service_name", myjObject.getString("service_name"));
			map.put("service_price", myjObject.getString("service_price"));
			map.put("service_icon", myjObject.getString("service_icon"));
			map.put("hvid", myjObject.getString("hvid"));
			map.put("service_state", myjObject.getString("service_state"));
			// The server's "service_statestr" is stored under "service_showstr", the key that
			// getView and the row click read.
			map.put("service_showstr", myjObject.getString("service_statestr"));
			map.put("service_iconstate", myjObject.getString("service_iconstate"));
			map.put("service_desc", myjObject.getString("service_desc"));
			resultlist.add(map);
		}
	
		//取得医院信息页数据列表
		JSONArray infoJsonArray=new JSONArray(info_response);
		// Only the first info element is used; an empty array throws and reaches the catch below.
		JSONObject infoObject = infoJsonArray.getJSONObject(0);//取得第一个对象
		
		hminfo.put("hospital_name", infoObject.getString("hospital_name"));
        hminfo.put("hospital_contacter", infoObject.getString("hospital_contacter"));
        hminfo.put("hospital_contacterposition", infoObject.getString("hospital_contacterposition"));
        hminfo.put("hospital_contactermobile", infoObject.getString("hospital_contactermobile"));
        hminfo.put("hospital_iconstate", infoObject.getString("hospital_iconstate"));
        hminfo.put("hospital_statestr", infoObject.getString("hospital_statestr"));
        hminfo.put("open_state", infoObject.getString("open_state"));
        
        hminfo.put("hospital_address", infoObject.getString("hospital_address"));
        hminfo.put("hospital_phone", infoObject.getString("hospital_phone"));
        hminfo.put("hospital_lng", infoObject.getString("hospital_lng"));
        hminfo.put("hospital_lat", infoObject.getString("hospital_lat"));
        hminfo.put("hospital_sid", infoObject.getString("hospital_sid"));
        hminfo.put("check_rights", infoObject.getString("check_rights"));
        // Coordinates and sid are also copied into fields because the position row reads them
        // directly.
        its_lng=infoObject.getString("hospital_lng");
        its_lat=infoObject.getString("hospital_lat"); 
        its_sid=infoObject.getString("hospital_sid"); 
        
        hminfo.put("picurl", infoObject.getString("picurl"));
        hminfo.put("res_str", infoObject.getString("res_str"));
        
        return resultlist;
	} catch (JSONException e) {
		e.printStackTrace();
		// Only these two keys are set on failure, which sends the handler to its failure branch;
		// other hminfo values stay as before.
		hminfo.put("check_rights", "no");
		hminfo.put("res_str", "no");
	}
	// Reached after a parse failure, returning any rows added before the error.
	return resultlist;
}
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			// A cancelled result is mapped to ONLY_RETURN, so a cancel always reloads; any result
			// for request code 0 reaches the same case.
			if(resultCode == RESULT_CANCELED){
			    requestCode=ONLY_RETURN;    
			}	
			System.out.println("resultCode是："+resultCode);
			switch (requestCode)  
		    {  
		        case ONLY_RETURN:  //返回后重新加载数据
		        	System.out.println("啥也不干");
		        	// Reloads with FIRSTLOAD so changes made on the settings page replace the old
		        	// list and header.
		        	FIRSTLOAD();
		        	break;  
		        default:  
		        	break;  
		    }   
		}
	
	
	
	/**
	  * 自定义适配器
	  *
	  */
	 public class ComonListViewAdapter extends BaseAdapter {
	 
	  /**
	   * Keeps the activity's listItem reference, so rows merged by the handler appear after
	   * notifyDataSetChanged.
	   */
	  private Context context;
	  private ArrayList<HashMap<String, Object>> listItem;
	 	    /**
	 	     * 加载图片用
	 	     */
		public ImageLoader imageLoader;
		DisplayImageOptions options;
	  /**
	   * Row icons use zzt_gridcommononfail as placeholder and are drawn with corners rounded to a
	   * radius of 20.
	   */
	  public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
		  
	    this.listItem = listItem;
	    this.context = context;
	    imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zzt_gridcommononfail) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.zzt_gridcommononfail)  //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new RoundedBitmapDisplayer(20))//设置成圆角图片
		.build();  //构建完成
	  }
	 
	  @Override
	  public int getCount() {
	   // Counts only data rows; the header and footer positions come from the list view itself.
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
	   // A new row view is inflated on every call instead of reusing convertView. Each map key is
	   // read with toString, which works because getData always puts all eight keys.
	   HashMap<String, Object> map = listItem.get(position);
		   //修饰子条目
		   convertView=LayoutInflater.from(context).inflate(R.layout.p4_btn16showdetaillistitem, null);
		   ((TextView)convertView.findViewById(R.id.service_name)).setText(map.get("service_name").toString());
		   ((TextView)convertView.findViewById(R.id.service_price)).setText(map.get("service_price").toString());
		   ((TextView)convertView.findViewById(R.id.hvid)).setText(map.get("hvid").toString());
		   ((TextView)convertView.findViewById(R.id.service_state)).setText(map.get("service_state").toString());
		   ((TextView)convertView.findViewById(R.id.service_showstr)).setText(map.get("service_showstr").toString());
		   ((TextView)convertView.findViewById(R.id.service_iconstate)).setText(map.get("service_iconstate").toString());
		   
		   ((TextView)convertView.findViewById(R.id.service_desc)).setText(map.get("service_desc").toString());//服务描述

		   //设置服务图标
		   ImageView service_icon=(ImageView) convertView.findViewById(R.id.service_icon);
		    
		    // The full URL is built from the server base path and the relative icon path, and is
		    // stored in the hidden serviceicon_url text so the row click can open the picture.
		    String picURL="http://www.service-host.example/app/"+map.get("service_icon").toString();//
		    imageLoader.displayImage(picURL, service_icon, options);
		    ((TextView)convertView.findViewById(R.id.serviceicon_url)).setText(picURL);
		   
		   // The returned row carries its data in text views, and the activity's click handler
		   // reads it from there.
		   return convertView;
	  
	}}
 
}
