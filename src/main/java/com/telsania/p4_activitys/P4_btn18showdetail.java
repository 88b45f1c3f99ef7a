/*
 * Shows one catering entry, chosen by the "cid" extra: a header with contact fields, an icon and
 * an open state, plus a pull-to-refresh list of its services. Every load goes through FIRSTLOAD,
 * NEWREFRESH or MORELOAD into Do_LoadData. That method runs getData on a worker thread, which
 * POSTs cid and uid and parses the JSON reply. The service rows travel back in the message, while
 * the header values are left in the shared hminfo map and the its_* fields. The main-thread
 * handler then refills listItem, which the adapter shares by reference, copies hminfo into the
 * views and chooses which panels are visible. Taps open a QR dialog, a favorite request, a map, a
 * menu grid, a settings screen and picture previews.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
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
import com.telsania.common_activitys.ShareConst;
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
	 * Implements the list listener so that a pull-down on mListView reaches onRefresh. Both back
	 * paths finish with ONLY_RETURN after resetting ShareConst.catering_tid.
	 */
	public class P4_btn18showdetail extends Activity implements Common_zztautoListView.IXListViewListener {
		/**
		 * One field serves the dialogs of both the header icon and the list rows; each tap builds
		 * a new dialog and overwrites it.
		 */
		private AlertDialog showpicDialog = null;
		private AlertDialog processDialog = null;
		private Button return_backBtn;
		private ImageView setting_Btn,catering_icon,qr_iconiv;
		/**
		 * Holds the bitmap of the last QR dialog; the save tap reuses it so the stored image
		 * matches the one on screen.
		 */
		Bitmap qrcode;
		private TextView show_Title,catering_name,catering_contacter,catering_contacterposition,
		catering_contactermobile,catering_phone,catering_address,catering_iconstate,catering_statestr;	
		private TextView loading_tip,waitting_text;
		private GifView zz_loading,list_loading;
		LinearLayout maininfoscontainer_LinearLayout,pagemodelist_LinearLayout,
		showposition_LinearLayout,listcontainer_LinearLayout,tipcontainer_LinearLayout;
		private LinearLayout waitting_Layout,contain_Layout;
		private AlertDialog carposqrdialog = null;
		/**
		 * Result code sent back by both the back button and the back key.
		 */
		private final int ONLY_RETURN = 0;
	    private Common_zztautoListView mListView;
	    GlobalData gdata;
		/**
		 * its_type is fixed and its_id is copied from cid in onCreate. its_sid, its_lng and
		 * its_lat stay "" until getData fills them from the header info. show_style comes from the
		 * extras and gates the settings button.
		 */
		String uid,picurl,cid,its_type="catering",its_id="",its_sid="",its_lng="",its_lat="",show_style="issue";
		
		 /**
		  * Load kinds carried as msg.what; the handler replaces the list for the first two and
		  * appends for MORELOAD.
		  */
		 static final int FIRSTLOAD = 1;
		 static final int NEWREFRESH = 2;
		 static final int MORELOAD = 3;
		 /**
		  * The adapter keeps this same list object, so it must be changed in place with
		  * clear/addAll, never reassigned. The handler is where it is changed, on the main thread.
		  */
		 public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();	
			/**主消息界面显示的图标**/
			public ImageLoader imageLoader ;
			DisplayImageOptions options;
			private ComonListViewAdapter  adapter;
			
		 private List<ScanResult> list;
			/**
			 * Set to true once the QR dialog is opened with rights, which lets the save tap run.
			 */
			boolean setqrcode=false;
			/**
			 * Written by getData on the worker thread before the message is sent, then read by the
			 * handler. A failed parse overwrites only check_rights and res_str, so the other keys
			 * keep the values of an earlier successful load.
			 */
			private HashMap<String,String> hminfo = new HashMap<String,String>();
			/**
			 * Starts as "no" and is updated only in the handler's success branch; it decides
			 * whether the QR image gets a save action.
			 */
			String check_rights="no";
		 @Override
			protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);    
		        setContentView(R.layout.p4_btn18showdetail);
		        Bundle bundle = this.getIntent().getExtras();
		        // its_id below takes this value, so the favorite, menu, map and settings calls all
		        // use the same id as the server request.
		        cid = bundle.getString("cid");
		        picurl = bundle.getString("picurl");
		        show_style = bundle.getString("show_style");
		        its_id=cid;
				return_backBtn = (Button)findViewById(R.id.return_backBtn);
				return_backBtn.setOnClickListener(new OnClickListener(){
		            public void onClick(View v) {
		            	ShareConst.catering_tid=0;//返回关闭酒店的选择状态		            	
		        		Intent intent = new Intent();
		        		P4_btn18showdetail.this.setResult(ONLY_RETURN,intent);
		        	    P4_btn18showdetail.this.finish();
		            }
				});
				gdata = (GlobalData)getApplicationContext();
				uid = gdata.getuid()+"";
				catering_name = (TextView)findViewById(R.id.catering_name);
				catering_name.setOnClickListener(new OnClickListener(){
		            public void onClick(View v) {
		            	// Disabled before the request so a second tap can't send it twice. It is
		            	// re-enabled only for "no" or an unrecognised reply, so the user can
		            	// retry; after "yes" or "have" it stays disabled.
		            	catering_name.setEnabled(false);
		            	String res_str = BaseAty.Addto_Favorite(uid, "base", its_type, its_id);
		            	if(res_str.equals("yes")){//关注成功
		            		Toast.makeText(P4_btn18showdetail.this, "成功添加关注!", 1000).show();		            						  
		            		catering_name.setEnabled(false);
		            	}else if(res_str.equals("no")){
		            		catering_name.setEnabled(true);
		            	}else if(res_str.equals("have")){
		            		Toast.makeText(P4_btn18showdetail.this, "你已经关注过!", 1000).show();		            						  
		            		catering_name.setEnabled(false);
		            	}else{
		            	Toast.makeText(P4_btn18showdetail.this, "关注失败,请检查网络!", 1000).show();	            		
		            	catering_name.setEnabled(true);
		            	}
		            }
				});
				qr_iconiv = (ImageView)findViewById(R.id.qr_iconiv);
				qr_iconiv.setOnClickListener(new OnClickListener(){
		            public void onClick(View v) {
		            	// Builds a new dialog on each tap. The layout is set after show() because
		            	// the window content can only be replaced once the dialog exists.
		            	carposqrdialog = new AlertDialog.Builder(P4_btn18showdetail.this).create();//点击出现弹出框并设置大小
		        		carposqrdialog.setCancelable(true);
		        		carposqrdialog.show();
		        		Window window = carposqrdialog.getWindow();
		        		window.setContentView(R.layout.common_qrdialog);		    
		        		TextView itsqr_title = (TextView)carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
		        		itsqr_title.setText(catering_name.getText().toString());
		        		ImageView itsqr_pic = (ImageView)carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
						// The QR payload joins four fields with '|', ending with cid, and is drawn
						// at 500 by 500 pixels.
						final String codeUrl = "hzzzt" + "|"+"catering"+"|"+"browse"+"|"+cid;
						QR_Encode QR = new QR_Encode();
						qrcode = QR.create2DCoderBitmap(codeUrl, 500, 500);
						itsqr_pic.setImageBitmap(qrcode);
						// check_rights becomes "yes" only after a successful load reports it.
						// Before that, or without rights, the dialog just shows the code.
						if(check_rights.equals("yes")){
						setqrcode = true;
						itsqr_pic.setOnClickListener(new OnClickListener(){//点击二维码生成带文字的图片并保存
				            public void onClick(View v) {
				          	if(setqrcode){
				          	View view = View.inflate(P4_btn18showdetail.this,  R.layout.common_qrcode2bitmap, null);	  		
			    			String content = catering_name.getText().toString();		    			
			    			Log.e("tag",content);
			    			String type = "up";//up:代表上方，down代表下方
			    			String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zzt/photos/qrcode/catering/";
			    			// Slashes in the name are replaced so the title can't create
			    			// subfolders; e.g. "Tea/Bar" becomes "Tea_Bar.jpg" inside dir.
			    			String filename = catering_name.getText().toString().replace('/', '_').replace('\\', '_')+ ".jpg";
			    			BaseAty.qrcodewaterprint(view, qrcode, content,type, dir, filename);//生成二维码写入文件
			    			Toast.makeText(P4_btn18showdetail.this, "二维码生成并保存于："+dir, 1000).show();				    			
				          	}
				            }
						});
						}
		            }
				});
				setting_Btn = (ImageView)findViewById(R.id.setting_Btn);
				// 8 is View.GONE: the button stays hidden until the handler learns the rights.
				setting_Btn.setVisibility(8);
				setting_Btn.setOnClickListener(new OnClickListener(){
		            public void onClick(View v) {
		            	String its_servicetype="cateringservice";
		            	Intent intent = new Intent();
				        intent.putExtra("list_id",its_id);//跳转到设置界面
				        intent.putExtra("picurl",picurl);
				        intent.putExtra("its_type",its_type);
				        intent.putExtra("its_servicetype",its_servicetype);
				        intent.putExtra("browse_showstyle","issue");				        
				        intent.setClass(P4_btn18showdetail.this, P3_fsetting_setoperationcommon.class);
				        // Request code 0 makes onActivityResult reload the page when the settings
				        // screen returns.
				        startActivityForResult(intent, 0);
		            }
				});
				
				
				catering_icon = (ImageView)findViewById(R.id.catering_icon);

		        // 创建默认的ImageLoader配置参数
				imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(this));
				options = new DisplayImageOptions.Builder()
				       .showImageOnLoading(R.drawable.common_waitting) // 设置图片下载期间显示的图片
				       .showImageForEmptyUri(R.drawable.common_empty) // 设置图片Uri为空或是错误的时候显示的图片
				       .showImageOnFail(R.drawable.common_onfail)  // 设置图片加载或解码过程中发生错误显示的图片      
				       .cacheInMemory(true)  // 设置下载的图片是否缓存在内存中
		               .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		               .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		               .build();
				// The first icon comes from the caller's picurl extra; after a successful load the
				// handler replaces it with the server's picurl.
				imageLoader.displayImage(picurl, catering_icon, options);	
				catering_icon.setOnClickListener(new OnClickListener(){
		            public void onClick(View v) {
		            	showpicDialog = new AlertDialog.Builder(P4_btn18showdetail.this).create();//点击出现弹出框并设置大小
		        		showpicDialog.setCancelable(true);
		        		showpicDialog.show();
		        		Window window = showpicDialog.getWindow();
		        		window.setContentView(R.layout.common_showpicdialog);
		        		ImageView process_GIF = (ImageView)showpicDialog.getWindow().findViewById(R.id.process_GIF);
		        		// The dialog copies the icon drawable and the current name and state text,
		        		// so it shows whatever the last load left in the header.
		        		process_GIF.setImageDrawable(catering_icon.getDrawable());
		        		TextView processtext_NAME = (TextView)showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
		        		processtext_NAME.setText(catering_name.getText().toString());
		        		TextView processtext_DESC = (TextView)showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
		        		processtext_DESC.setText(catering_statestr.getText().toString());	        		
		        	    // Captured when the dialog opens, from the hidden catering_iconstate view
		        	    // that the handler fills; the full-size picture opens only for "yes".
		        	    final String  iconstate = catering_iconstate.getText().toString();        		
		        		process_GIF.setOnClickListener(new OnClickListener(){//点击查看大图
		    	            public void onClick(View v) {
		    	            	if(iconstate.equals("yes")){
		    	            	 String type = "common";
		    	            	 Intent intent = new Intent();
		    					 intent.setClass(P4_btn18showdetail.this, Common_showpicture.class);
		    					 Bundle bundle = new Bundle();
		    					 bundle.putString("picurl",picurl);					 
		    					 bundle.putString("type",type);
		    					 intent.putExtras(bundle);
		    	                 startActivity(intent);
		    	            	}
		    	            }
		    	            });	    	            
		           }
		        });	
				// This view only carries the icon state for the tap above; the listener reads it
				// later, so finding it after the listener is set is enough.
				catering_iconstate = (TextView)findViewById(R.id.catering_iconstate);//界面不显示
				catering_statestr = (TextView)findViewById(R.id.catering_statestr);
				pagemodelist_LinearLayout = (LinearLayout)findViewById(R.id.pagemodelist_LinearLayout);
				pagemodelist_LinearLayout.setOnClickListener(new OnClickListener(){
			        public void onClick(View v) {
			           Intent intent = new Intent();
				       // Opens the menu grid with the entry's id, type and current title.
				       intent.setClass(P4_btn18showdetail.this, P4_btn18gridviewmenu.class);
				       Bundle bundle = new Bundle();
				       bundle.putString("this_id",its_id);
				       bundle.putString("this_type",its_type);
				       bundle.putString("this_title",catering_name.getText().toString());
				       intent.putExtras(bundle);
				       startActivity(intent);
			        }
				});	
				
				catering_contacter = (TextView)findViewById(R.id.catering_contacter);
				catering_contacterposition = (TextView)findViewById(R.id.catering_contacterposition);
				catering_contactermobile = (TextView)findViewById(R.id.catering_contactermobile);
				catering_address = (TextView)findViewById(R.id.catering_address);
				catering_phone = (TextView)findViewById(R.id.catering_phone);
				showposition_LinearLayout = (LinearLayout)findViewById(R.id.showposition_LinearLayout);
				showposition_LinearLayout.setOnClickListener(new OnClickListener(){
			        public void onClick(View v) {
			        	System.out.println("经度："+its_lng+"纬度："+its_lat);
				        // Both coordinates must be non-empty and must not be the text "null".
				        // Until getData fills them they are "", so the tap does nothing; e.g. lng
				        // "120.1" with lat "null" opens no map.
				        if (!its_lng.isEmpty()&&!its_lng.equals("null")&&!its_lat.isEmpty()&&!its_lat.equals("null")) {
					         Intent intent = new Intent();
					         intent.setClass(P4_btn18showdetail.this,Common_mapshowposition.class);			      
					         Bundle bundle = new Bundle();
					         intent.putExtra("its_lng", its_lng);
					         intent.putExtra("its_lat", its_lat);
					         intent.putExtra("its_type", its_type);
					         intent.putExtra("its_sid", its_sid);
					         intent.putExtra("its_id",its_id);
					         intent.putExtra("its_title", catering_name.getText().toString());
					         startActivity(intent);
				        }
			        }
				});	
				
		        System.out.println("进到翻译结果页面2……");
		        mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		        mListView.ShowMode = 2;
		        
		        zz_loading = (GifView)findViewById(R.id.zz_loading);//正在载入界面
		        contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		        waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		        waitting_text = (TextView)findViewById(R.id.waitting_text);
		        zz_loading.setMovieResource(R.drawable.zz_waitting);	
		        waitting_text.setText("正在获取数据......");	        
		        // The page starts on the waiting panel, with the main container hidden; the
		        // handler swaps them once data arrives.
		        contain_Layout.setVisibility(View.GONE);
		        waitting_Layout.setVisibility(View.VISIBLE);
		        // The waiting panel doubles as a retry button after a failure or when the entry is
		        // closed.
		        waitting_Layout.setOnClickListener(new OnClickListener(){//点击再次刷新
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
		        // The list area stays hidden behind the tip panel until the handler has rows;
		        // tapping the tip reloads.
		        listcontainer_LinearLayout.setVisibility(View.GONE);
		        tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		        tipcontainer_LinearLayout.setOnClickListener(new OnClickListener(){//点击再次刷新
		            public void onClick(View v) {
		            loading_tip.setText("正在获取数据……");
		            list_loading.setMovieResource(R.drawable.zz_waitting);
		    		FIRSTLOAD();
		            }
				});
		           
		         //适配数据
		         adapter =new ComonListViewAdapter(this,listItem);//创建适配器
				
		         mListView.setAdapter(adapter);
		         
			    	// Keys are paired with labels by index, so both arrays must be the same
			    	// length, since the loop runs over headerCondition. LinkedHashMap keeps that
			    	// order for the list view.
			    	String headerCondition[] =  new String[]{"1", "2","3","100","200","300","400","500","600"};
		    		String headerConditionShow[] =  new String[]{"往下拉……", "使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		    		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		    		int i;
		    		for(i=0;i<headerCondition.length;i++){
		    			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		    		}
		    		
				    // Footer choices are built the same way, with keys and labels paired by index.
				    String footerCondition[] =  new String[]{"10", "20","30","40"};
				    String footerConditionShow[] =  new String[]{"再加载10条记录", "再加载20条记录","再加载30条记录","再加载40条记录"};
				    LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
				    for(i=0;i<footerCondition.length;i++){
				    	inputfootlist.put(footerCondition[i], footerConditionShow[i]);
				    }
				   
				    mListView.setRefreshCondition(inputheadlist);
				    mListView.setLoadCondition(inputfootlist);
					 mListView.setXListViewListener(this);
			         mListView.setOnItemClickListener(
					new OnItemClickListener() {					
					public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
						
						// Position 0 is the header and size+1 is the footer; e.g. with 3 rows,
						// positions 1 to 3 open a dialog while 0 and 4 return.
						if (arg2 == 0||arg2 == listItem.size() + 1){ //排除头部和底部查看
							return;
						}
					    // Values are read from the hidden views that getView filled in this row,
					    // not from listItem.
					    TextView cvid =(TextView)arg1.findViewById(R.id.cvid);
				             ImageView service_icon =(ImageView)arg1.findViewById(R.id.service_icon);//取得图标
				             TextView service_iconstate =(TextView)arg1.findViewById(R.id.service_iconstate);//取得图标显示状态 
				             final String iconstate = service_iconstate.getText().toString();
				             TextView serviceicon_url =(TextView)arg1.findViewById(R.id.serviceicon_url);//取得图标对应的URL
				             // This local shadows the field and holds the full icon URL that
				             // getView stored in the row.
				             final String picurl = serviceicon_url.getText().toString();
				             showpicDialog = new AlertDialog.Builder(P4_btn18showdetail.this).create();//点击出现弹出框并设置大小
				     		 showpicDialog.setCancelable(true);
				     		 showpicDialog.show();
				     		 Window window = showpicDialog.getWindow();
				     		 window.setContentView(R.layout.common_showpicdialog);
				     		 ImageView process_GIF = (ImageView)showpicDialog.getWindow().findViewById(R.id.process_GIF);
				     		 process_GIF.setImageDrawable(service_icon.getDrawable());
				     		 TextView processtext_NAME = (TextView)showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
				     		 TextView service_price =(TextView)arg1.findViewById(R.id.service_price);
				     		 TextView service_showstr =(TextView)arg1.findViewById(R.id.service_showstr);
				     		 // The dialog title is the price text followed by the state text.
				     		 processtext_NAME.setText(service_price.getText().toString()+service_showstr.getText().toString());	
				     		 TextView service_name =(TextView)arg1.findViewById(R.id.service_name);
				     		 TextView processtext_DESC = (TextView)showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
				     		processtext_DESC.setText(service_name.getText().toString());
	        		         final LinearLayout maininfos_LinearLayout = (LinearLayout)showpicDialog.getWindow().findViewById(R.id.maininfos_LinearLayout);
	        		         maininfos_LinearLayout.setOnClickListener(new OnClickListener(){//点击信息区域不做处理
	        		             public void onClick(View v) {
		        		        }
	        		         });
				     		 process_GIF.setOnClickListener(new OnClickListener(){//点击查看大图
				              public void onClick(View v) {
	    	            	    // Opens the large picture only when the row's icon state is "yes".
	    	            	    if(iconstate.equals("yes")){
	    	            	    String type = "common";
	    	            	    Intent intent = new Intent();
	    					    intent.setClass(P4_btn18showdetail.this, Common_showpicture.class);
	    					    Bundle bundle = new Bundle();
	    					    bundle.putString("picurl",picurl);					 
	    					    bundle.putString("type",type);
	    					    intent.putExtras(bundle);
	    	                    startActivity(intent);
	    	            	    }
	    	                   }
	    	            });	    	
					   }
					});
				    
		            // The first load runs last, after every view, the adapter and the listener
		            // exist, because the handler touches them all.
		            FIRSTLOAD();
				   
				    System.out.println("进到翻译结果页面4……");    
		         }
		    	
			    /****下拉刷新----上拉加载****/
			    //当前为下拉刷新
				@Override
				public void onRefresh() {
					
					// A pull-down reloads and replaces the whole list.
					NEWREFRESH();			
				}
				
				@Override
				public void onLoadMore() {					
				}
				
				/**第一次加载数据页面显示的时候**/
				private void FIRSTLOAD() {
					// Resets the tip text. This path is used by onCreate, both retry panels and
					// onActivityResult.
					loading_tip.setText("正在获取数据……");
					Do_LoadData(FIRSTLOAD);// 提示下载数据				
				}
				
				private void NEWREFRESH() {				
					Do_LoadData(NEWREFRESH);// 提示下载数据			
				}
				
				private void MORELOAD() {				
					Do_LoadData(MORELOAD);// 提示下载数据			
				}
				
				/**线程+异步消息处理**/
				//Thread类用于创建新线程
				private void Do_LoadData(final int what) {
					// Runs the network request off the main thread; the 700 ms pause happens
					// before it starts.
					new Thread(new Runnable() {
						public void run() {
							
							try {
								Thread.sleep(700);// 暂停0.7秒
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							//新建消息对象
							Message msg = handler.obtainMessage();
							msg.what = what;	
							// getData also fills hminfo and the its_* fields before sendMessage,
							// so the handler sees them when it reads the message.
							msg.obj =  getData(what);
							//给handler发送消息
							handler.sendMessage(msg);
							}
					}).start();
				}
				
				/**
				 * Created on the main thread with no looper argument, so it is bound to the main
				 * looper and handleMessage runs on the UI thread.
				 */
				private Handler handler = new Handler() {
					//主线程中的handler收到消息后，要做什么
					@Override
					public void handleMessage(Message msg) {		
					// Never null: getData always returns a list, empty when the request or parse
					// fails early.
					ArrayList<HashMap<String, Object>> result = 
							(ArrayList<HashMap<String, Object>>) msg.obj;//返回接收到的数据
					// Read only for the log line.
					int GetHeadCondition = mListView.GetHeadCondition();
					Log.e("设定的头部条件=",GetHeadCondition+"");
					switch (msg.what) {	 
						case FIRSTLOAD:
							// A first load and a refresh discard the old rows before adding the
							// new ones.
							listItem.clear();
							System.out.println("成功回调函数");
						    listItem.addAll(result);
							mListView.setFooter_infos("已经显示"+listItem.size() +"条记录");//显示尾部显示有多少条记录
							adapter.notifyDataSetChanged();
							mListView.stopRefresh();//停止刷新		
							break;					
						case NEWREFRESH:							
							listItem.clear(); 
							System.out.println("成功回调函数");
						    listItem.addAll(result);
							mListView.setFooter_infos("已经显示"+listItem.size() +"条记录");//显示尾部显示有多少条记录
							adapter.notifyDataSetChanged(); 
							mListView.stopRefresh();//停止刷新								 			
							break;
						case MORELOAD:						
							System.out.println("成功回调函数");
						    // MORELOAD keeps the existing rows and appends, so the footer count
						    // grows; e.g. 10 shown plus 5 more reads 15.
						    listItem.addAll(result);
							mListView.setFooter_infos("已经显示"+listItem.size() +"条记录");//显示尾部显示有多少条记录
							adapter.notifyDataSetChanged();
							mListView.stopRefresh();//停止刷新
							break;		
						}	
						// This check ignores res_str, so a failed load also shows the empty tip in
						// the list area.
						if(listItem.size()==0){//当没有数据的时候显示提示信息
							list_loading.setMovieResource(R.drawable.zz_sunface);
							listcontainer_LinearLayout.setVisibility(View.GONE);
					        tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					        loading_tip.setText("暂时没有服务数据");
						}else{
							listcontainer_LinearLayout.setVisibility(View.VISIBLE);
					        tipcontainer_LinearLayout.setVisibility(View.GONE);
						}
						// The header is copied on every message, even on failure, when the keys
						// hold an earlier load's values.
						catering_name.setText(hminfo.get("catering_name"));
						catering_contacter.setText(hminfo.get("catering_contacter"));
						catering_contacterposition.setText(hminfo.get("catering_contacterposition"));
						catering_contactermobile.setText(hminfo.get("catering_contactermobile"));
						catering_iconstate.setText(hminfo.get("catering_iconstate"));
						catering_statestr.setText(hminfo.get("catering_statestr"));
						catering_address.setText(hminfo.get("catering_address"));
						catering_phone.setText(hminfo.get("catering_phone"));
							if(hminfo.get("res_str").equals("yes")){//如果获取数据成功
								// The server's relative picture path is prefixed with the site
								// base path.
								String mainincon_picurl ="http://www.service.example/app/"+hminfo.get("picurl");//获取主图标的图片
								imageLoader.displayImage(mainincon_picurl, catering_icon, options);	
								// The field copy is updated here only and takes effect the next
								// time the QR dialog opens.
								check_rights = hminfo.get("check_rights");
								// The settings button needs both rights and show_style "issue"; a
								// browse-style caller never sees it.
								if(check_rights.equals("yes")&&show_style.equals("issue")){
									setting_Btn.setVisibility(View.VISIBLE);//可以设置图标区域				
								}else{
									setting_Btn.setVisibility(View.GONE);//不可以设置图标区域
								}
								// Any open_state other than "open" shows the resting message
								// instead of the content.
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
								// Failure panel; a tap on it retries through FIRSTLOAD.
								zz_loading.setMovieResource(R.drawable.zz_failure);
						        waitting_text.setText("获取数据失败,点击再次尝试");	        
						        contain_Layout.setVisibility(View.GONE);
						        waitting_Layout.setVisibility(View.VISIBLE);
							
							}
					}
				};
								
									//获得服务列表和头部信息数据			
									public ArrayList<HashMap<String, Object>> getData(int what){
							    	// Returns the service rows and, as a side effect, fills
							    	// hminfo, its_lng, its_lat and its_sid.
							    	ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();//创建返回结果
							    	 // Stays "" if the status isn't 200 or the request throws. new
							    	 // JSONObject("") then throws JSONException, and the catch
							    	 // marks the load as failed.
							    	 String results = "";
								     String target = "http://www.service.example/app/p4/btn1/p4_btn18/php/get_serviceslist.php";
								     System.out.println(target);
								     System.out.println("路径正确"+cid);
									 // Sends cid and uid as a form-encoded POST body.
									 HttpPost httpRequest = new HttpPost(target);//设置方法
									 List<NameValuePair> params = new ArrayList<NameValuePair>();//设置参数
									 params.add(new BasicNameValuePair("cid",cid));  //界面传递的ID
									 params.add(new BasicNameValuePair("uid",uid));  //当前用户ID
									 System.out.println("翻译传入参数");
									 System.out.println("获取操作状态值");  
									 /**发送POST请求获取数据**/
									 try {
										//发出HTTP request 
										 httpRequest.setEntity(new UrlEncodedFormEntity(params)); 
										//取得HTTP response
										 HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
										 HttpEntity entity = httpResponse.getEntity();
										 InputStream inputStream = entity.getContent();
									     BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
									     System.out.println("6");
									// The body is read only for status 200. Lines are joined
									// without separators and the whole text is then URL-decoded,
									// which turns '+' into spaces and %xx into characters.
									if (httpResponse.getStatusLine().getStatusCode() == 200){
											System.out.println("get message");
											String line;
											  while ((line = br.readLine()) != null) {// 读取行数据_并且判断结束  
											        results = results + line;
											    }
											    results = URLDecoder.decode(results, "utf-8");
											    System.out.println("番译返回取值结果 "+ results);
									      }
									 } catch (Exception e) {
										e.printStackTrace();
									}		
									 
									 try {
									JSONObject jsonObject = new JSONObject(results);
								    // "lists" and "infos" are read as strings and parsed again as
								    // JSON arrays.
								    String list_response = jsonObject.getString("lists");//界面每个节点
								    String info_response = jsonObject.getString("infos");//头部信息信息
								    JSONArray listJsonArray = new JSONArray(list_response);//列表数据
								    System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
								    int i = 0;  
								    // A row missing any field throws, which skips the remaining
								    // rows and the header. Rows already added stay in resultlist
								    // and are still returned, while the handler shows the failure
								    // panel.
								    for (i = 0; i < listJsonArray.length(); i++) {// 遍历JSONArray    
									JSONObject myjObject = listJsonArray.getJSONObject(i);	 
									 HashMap<String, Object> map = new HashMap<String, Object>();//创建map
									     map.put("service_name", myjObject.getString("service_name"));//名称
									     map.put("service_price", myjObject.getString("service_price"));//价格
									     map.put("service_icon", myjObject.getString("service_icon"));//图标
									     map.put("cvid", myjObject.getString("cvid"));//ID
									     map.put("service_state", myjObject.getString("service_state"));//状态
									     // service_statestr is stored under the key
									     // service_showstr, which is the key getView reads.
									     map.put("service_showstr", myjObject.getString("service_statestr"));//显示的文字
									     map.put("service_iconstate", myjObject.getString("service_iconstate"));//状态
									     resultlist.add(map); 
									}
								    JSONArray infoJsonArray = new JSONArray(info_response);//头部信息数据
								    // Only the first element of infos is used; an empty array
								    // throws and marks the load as failed.
								    JSONObject infoObject = infoJsonArray.getJSONObject(0);
								    hminfo.put("catering_name", infoObject.getString("catering_name"));
								    hminfo.put("catering_contacter", infoObject.getString("catering_contacter"));
								    hminfo.put("catering_contacterposition", infoObject.getString("catering_contacterposition"));
								    hminfo.put("catering_contactermobile", infoObject.getString("catering_contactermobile"));
								    hminfo.put("catering_iconstate", infoObject.getString("catering_iconstate"));
								    hminfo.put("catering_statestr", infoObject.getString("catering_statestr"));
								    hminfo.put("open_state", infoObject.getString("open_state"));
								    hminfo.put("catering_address", infoObject.getString("catering_address"));
								    hminfo.put("catering_phone", infoObject.getString("catering_phone"));
								    hminfo.put("catering_lng", infoObject.getString("catering_lng"));
								    hminfo.put("catering_lat", infoObject.getString("catering_lat"));
								    hminfo.put("catering_sid", infoObject.getString("catering_sid"));
								    hminfo.put("check_rights", infoObject.getString("check_rights"));
								    // Set on the worker thread and read later by the map tap.
								    its_lng  = infoObject.getString("catering_lng");
								    its_lat  = infoObject.getString("catering_lat");
								    its_sid  = infoObject.getString("catering_sid");
								    hminfo.put("picurl", infoObject.getString("picurl"));
								    hminfo.put("res_str", infoObject.getString("res_str"));
						            } catch (JSONException e) {
							  e.printStackTrace();
							  // On a parse failure the handler sees res_str "no" and no rights;
							  // other keys keep their earlier values.
							  hminfo.put("check_rights", "no");
							  hminfo.put("res_str", "no");
						         }
						    return resultlist;
						     }
									
									    /***从其他界面返回***/
					@Override
					protected void onActivityResult(int requestCode, int resultCode, Intent data) {
					super.onActivityResult(requestCode, resultCode, data);
					System.out.println("resultCode是："+resultCode);
				    // A resultCode of 0 always maps to case 0; otherwise requestCode decides.
				    // Settings is started with 0, so its return reloads either way; e.g.
				    // resultCode 5 with requestCode 0 reloads.
				    switch (resultCode == 0 ? 0 : requestCode) {
	                 case 0://重新加载数据
		              System.out.println("啥也不干");
		    	      FIRSTLOAD();//重新刷新界面
		    	      break;
	               default:
	    	        break;
				    }
				  }		
						
						/**当点击返回键时**/
						public boolean onKeyDown(int keyCode, KeyEvent event) {
							// The repeat count of 0 handles only the first press of a held key.
							// This path does the same as the back button and must stay in step
							// with it.
							if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
								ShareConst.catering_tid=0;//返回关闭酒店的选择状态
								Intent intent = new Intent();
								P4_btn18showdetail.this.setResult(ONLY_RETURN,intent);
								P4_btn18showdetail.this.finish();
								return true;
							} else {
								return super.onKeyDown(keyCode, event);
							}
						}
	
						/**
						 * Builds one list row per entry of the shared listItem and stores the
						 * row's values in hidden views for the item click.
						 */
						public class ComonListViewAdapter extends BaseAdapter{
						 private ArrayList<HashMap<String, Object>> listItem;
						 private Context context;
						 public ImageLoader imageLoader ;
						 DisplayImageOptions options;
						public ComonListViewAdapter (Context context,ArrayList<HashMap<String, Object>> listItem){	
							super();
							// Keeps the caller's list reference, so the handler's changes show
							// after notifyDataSetChanged.
							this.listItem = listItem;
							this.context = context;
							imageLoader = ImageLoader.getInstance();
							imageLoader.init(ImageLoaderConfiguration.createDefault(context));
							// Same loading, empty and failure placeholders as the header icon,
							// with corners rounded by a 20 pixel radius.
							options = new DisplayImageOptions.Builder()
							      .showImageOnLoading(R.drawable.common_waitting) // 设置图片下载期间显示的图片
							      .showImageForEmptyUri(R.drawable.common_empty) // 设置图片Uri为空或是错误的时候显示的图片
							      .showImageOnFail(R.drawable.common_onfail)  // 设置图片加载或解码过程中发生错误显示的图片      
							      .cacheInMemory(true)  // 设置下载的图片是否缓存在内存中
					              .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					              .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					  		      .displayer(new RoundedBitmapDisplayer(20))
					              .build();
					            }
							  public int getCount() {
								// The count follows the shared list, so it changes as soon as the
								// handler clears or appends.
								return listItem.size();
								}
								public Object getItem(int arg0) {
								return null;
							  }
							  public long getItemId(int position) {
								return 0;
							  }
							  public View getView(int position, View convertView, ViewGroup parent) {
								  // Each key below must exist in the map; getData always puts all
								  // seven.
								  HashMap<String, Object> map = listItem.get(position);										
									// Inflates a fresh row on every call.
									View listitemlist = LayoutInflater.from(context).inflate(R.layout.p4_btn18showdetaillistitem, null);	
									//填充当前项的动态数据
									TextView service_name =(TextView)listitemlist.findViewById(R.id.service_name);
									service_name.setText(map.get("service_name").toString());
									TextView service_price =(TextView)listitemlist.findViewById(R.id.service_price);
									service_price.setText(map.get("service_price").toString());
									TextView cvid =(TextView)listitemlist.findViewById(R.id.cvid);
									cvid.setText(map.get("cvid").toString());
									TextView service_state =(TextView)listitemlist.findViewById(R.id.service_state);
									service_state.setText(map.get("service_state").toString());
									TextView service_showstr =(TextView)listitemlist.findViewById(R.id.service_showstr);
									service_showstr.setText(map.get("service_showstr").toString());
									TextView service_iconstate =(TextView)listitemlist.findViewById(R.id.service_iconstate);
									service_iconstate.setText(map.get("service_iconstate").toString());
									ImageView service_icon = (ImageView)listitemlist.findViewById(R.id.service_icon);
									// The full URL is also stored in the hidden serviceicon_url
									// view, so the item click can open the large picture.
									String picURL = "http://www.service.example/app/"+map.get("service_icon").toString();//对应的图片
									imageLoader.displayImage(picURL, service_icon, options);	
									TextView serviceicon_url =(TextView)listitemlist.findViewById(R.id.serviceicon_url);
									serviceicon_url.setText(picURL);
									return listitemlist;
								}
							}	
						
			}
