/*
 * Shows one carschool record and its list of services. onCreate wires every view and click
 * handler, then FIRSTLOAD starts a background thread that posts csid and uid to the server, parses
 * the JSON reply and hands the service rows to a Handler on the UI thread. getData fills the
 * shared hminfo map and the its_lng, its_lat and its_sid fields off the UI thread, and
 * handleMessage later copies them into the header views. So the header texts, the map action, the
 * settings button and the QR save action only reflect server data once a load has finished.
 * Pull-to-refresh and returning from the settings screen both reload the data, and
 * ComonListViewAdapter renders each service map as a row whose hidden text views the item click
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
 * Implements the list view's listener so that pull-to-refresh gestures on mListView call back into
 * onRefresh and onLoadMore here.
 */
public class P4_btn310showdetail extends Activity implements Common_zztautoListView.IXListViewListener{
	/**
	 * These three codes travel as Message.what from Do_LoadData to the handler: FIRSTLOAD and
	 * NEWREFRESH replace listItem, while MORELOAD appends to it.
	 */
	static final int FIRSTLOAD = 1;     //初始载入数据

	static final int NEWREFRESH = 2;		//顶部刷新数据

	static final int MORELOAD = 3;   	//尾部加载数据

	private Common_zztautoListView mListView;

	private ComonListViewAdapter adapter;
	
	private TextView show_Title;
	
	private Button return_backBtn;
	
	private ImageView setting_Btn;
	
	private LinearLayout contain_Layout;
	
	private LinearLayout waitting_Layout;
	
	private GifView zz_loading;
	
	private TextView waitting_text;
	
	//图片显示对话框
		private AlertDialog showpicDialog = null;
		
		//处理等待对话框
		private AlertDialog processDialog =null;
	
	private TextView loading_tip;
	
	private GifView list_loading;
	
	LinearLayout listcontainer_LinearLayout;
	
	/**
	 * Request code for the settings screen; onActivityResult also maps a result code of 0 onto
	 * this same value, so both paths end in a reload.
	 */
	final private int ONLY_RETURN = 0;
	
	private List<ScanResult> list;
	//二维码对话框
	private AlertDialog carposqrdialog = null;
	
	private ImageView qr_iconiv;
	
	//图片加载器
	public ImageLoader imageLoader;
	
	DisplayImageOptions options;
	
	//信息内容容器
	LinearLayout maininfoscontainer_LinearLayout;
	
	private ImageView carschool_icon;
	
	private TextView carschool_name;
	
	private TextView carschool_iconstate;
	
	private TextView carschool_statestr;
	
	private TextView carschool_contacter;
	
	private TextView carschool_contacterposition;
	
	private TextView carschool_contactermobile;
	
	private TextView carschool_address;
	
	private TextView carschool_phone;
	
	//点击内容
	LinearLayout showposition_LinearLayout;
	
	//驾校编号
	String csid;
	
	//驾校图标地址
	String picurl;
	
	/**
	 * Fixed type tag sent to the favorite call, the settings screen and the map screen together
	 * with its_id.
	 */
	String its_type = "carschool";
	
	/**
	 * Set to csid in onCreate, so it identifies the same record that getData requests.
	 */
	String its_id = "";
	
	String its_sid = "";
	
	/**
	 * Stays empty until getData parses a reply; the map click checks for this before starting the
	 * map screen.
	 */
	String its_lng = "";
	
	String its_lat = "";
	
	//get_style
	String show_style = "issue";
	
	//二维码图片
	Bitmap qrcode;
	
	//内容容器加载
	LinearLayout tipcontainer_LinearLayout;
	
	//用户id
	String uid;
	
	GlobalData gdata;
	
	/**
	 * The adapter holds this same list object, so clearing or adding here followed by
	 * notifyDataSetChanged is what refreshes the rows.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	//二维码点击状态
	boolean setqrcode = false;
	
	//驾校信息
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	
	
	/**
	 * Starts as "no" and is replaced by the handler only after a reply with res_str "yes", so QR
	 * saving and settings stay unavailable until then.
	 */
	String check_rights = "no";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn310showdetail);
		
		// The caller must supply csid, picurl and show_style as extras; csid drives both the
		// server request and the QR payload.
		Bundle bundle = this.getIntent().getExtras();
		csid = bundle.getString("csid");
		picurl = bundle.getString("picurl");
		show_style = bundle.getString("show_style");
		its_id = csid;	
		//返回
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		//取得用户id
		gdata = (GlobalData)getApplicationContext();
		// Appending to "" turns whatever getuid returns into the string sent as the uid POST field
		// and to the favorite call.
		uid = gdata.getuid() + "";
		
		//驾校名称
		carschool_name = (TextView) findViewById(R.id.carschool_name);
		carschool_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//添加关注
				carschool_name.setEnabled(false);
				// Called directly inside the click handler, so the request runs on the UI thread
				// and its reply string is compared right away.
				String res_str = BaseAty.Addto_Favorite(uid,"base", its_type, its_id);
				if (res_str.equals("yes")) {
					Toast.makeText(P4_btn310showdetail.this, "成功添加关注!", 1000).show();
					carschool_name.setEnabled(false);
				} else if (res_str.equals("no")) {
					Toast.makeText(P4_btn310showdetail.this, "添加关注失败!", 1000).show();
					carschool_name.setEnabled(true);
				} else if (res_str.equals("have")) {
					Toast.makeText(P4_btn310showdetail.this, "你已经关注过!", 1000).show();
					carschool_name.setEnabled(false);
				} else {
					Toast.makeText(P4_btn310showdetail.this, "关注失败,请检查网络!", 1000).show();
					carschool_name.setEnabled(true);
				}
				// A second toast always shows the raw reply, whichever branch above matched.
				Toast.makeText(getApplicationContext(), "返回值:" + res_str, Toast.LENGTH_SHORT).show();
			}
		});
				
				//二维码图标
				qr_iconiv = (ImageView)findViewById(R.id.qr_iconiv);
				qr_iconiv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The dialog is shown first and only then given the custom layout, because
						// AlertDialog builds its own content on show and would otherwise replace
						// it.
						carposqrdialog = new AlertDialog.Builder(P4_btn310showdetail.this).create();
						carposqrdialog.setCancelable(true);
						carposqrdialog.show();
						carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
						TextView itsqr_title = (TextView) carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
						itsqr_title.setText(carschool_name.getText().toString());
						ImageView itsqr_pic = (ImageView) carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
						//生成二维码图片
						String codeUrl = "hzzzt|carschool|browse|"+csid;
						QR_Encode encoder = new QR_Encode();
						qrcode = encoder.create2DCoderBitmap(codeUrl, 500,
								500);
						itsqr_pic.setImageBitmap(qrcode);
						
						// check_rights is read when the dialog opens, so before the first load
						// succeeds no save action is attached to the image.
						if(check_rights.equals("yes")){
							setqrcode = true;
							itsqr_pic.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(setqrcode){
										//相对布局
										View view = View.inflate(P4_btn310showdetail.this, R.layout.common_qrcode2bitmap, null);
										String content = carschool_name.getText()
												.toString();
										Log.e("tag", content);
										// 二维码加水印
										String type = "up";
										// The watermarked image goes under external storage with
										// the displayed name plus ".jpg", for example name "A"
										// gives "A.jpg" in that folder.
										String dir = Environment.getExternalStorageDirectory()
												.getAbsolutePath() + "/zzt/photos/qrcode/carschool/";
										String filename = carschool_name.getText().toString()+".jpg";
										BaseAty.qrcodewaterprint(view, qrcode, content, type, dir, filename);
										Toast.makeText( P4_btn310showdetail.this, "二维码生成并保存于：" + dir, 1000).show();
									}
								}
							});
						}
						
					}
				});
						
				//右上角设置
				setting_Btn = (ImageView) findViewById(R.id.setting_Btn);
				// Hidden until the handler sees check_rights "yes" together with show_style
				// "issue".
				setting_Btn.setVisibility(View.GONE);
				setting_Btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String its_servicetype = "carschoolservice";
						Intent intent = new Intent();
						intent.putExtra("list_id", its_id);
						intent.putExtra("picurl", picurl);
						intent.putExtra("its_type", its_type);
						intent.putExtra("its_servicetype", its_servicetype);
						intent.putExtra("browse_showstyle", "issue");
						intent.setClass(P4_btn310showdetail.this,P3_fsetting_setoperationcommon.class);
						// Uses ONLY_RETURN so that onActivityResult reloads the record when the
						// settings screen closes.
						startActivityForResult(intent,ONLY_RETURN);
					}
				});
						
				//驾校图标
				carschool_icon = (ImageView) findViewById(R.id.carschool_icon);
				// Sets up the shared loader with placeholders for loading, empty URL and failure,
				// cached in memory and on disk.
				imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(this));
				options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_waitting)
					.showImageForEmptyUri(R.drawable.common_empty)
					.showImageOnFail(R.drawable.common_onfail).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true)
					.build();
				// First shows the icon URL given by the caller; after a successful load the
				// handler shows the server's picurl instead.
				imageLoader.displayImage(picurl, carschool_icon, options);
				
				carschool_icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {

						// Built the same way as the QR dialog: shown first, then its window
						// content replaced with the picture layout.
						showpicDialog = new AlertDialog.Builder(P4_btn310showdetail.this)

								.create();

						showpicDialog.setCancelable(true);

						showpicDialog.show();

						showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);

						ImageView process_GIF = (ImageView) showpicDialog

								.getWindow().findViewById(R.id.process_GIF);

						// Reuses the drawable already on screen, so opening the dialog triggers no
						// new download.
						process_GIF.setImageDrawable(carschool_icon
								.getDrawable());

						TextView processtext_NAME = (TextView) showpicDialog

								.getWindow().findViewById(R.id.processtext_NAME);

						processtext_NAME.setText(carschool_name.getText().toString());

						TextView processtext_DESC = (TextView) showpicDialog

								.getWindow().findViewById(R.id.processtext_DESC);
						
						processtext_DESC.setText(carschool_statestr.getText().toString());
						// The icon state is captured when the dialog opens; tapping the picture
						// opens the full image only if it was "yes" at that moment.
						final String iconstate = carschool_iconstate.getText().toString();
						
						process_GIF.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								//全图显示
								if (iconstate.equals("yes")) {
									String type = "common";
									Intent intent = new Intent();
									intent.setClass(P4_btn310showdetail.this, Common_showpicture.class);
									Bundle bundle = new Bundle();
									// Passes the picurl field, which holds the URL from the
									// intent, not the server path the handler displays.
									bundle.putString("picurl", picurl);
									bundle.putString("type", type);
									intent.putExtras(bundle);
									startActivity(intent);
								}
								
							}
						});
					}
				});
				carschool_iconstate = (TextView) findViewById(R.id.carschool_iconstate);
				carschool_statestr = (TextView) findViewById(R.id.carschool_statestr);
				carschool_contacter = (TextView) findViewById(R.id.carschool_contacter);
				carschool_contacterposition = (TextView) findViewById(R.id.carschool_contacterposition);
				carschool_contactermobile = (TextView) findViewById(R.id.carschool_contactermobile);
				carschool_address = (TextView) findViewById(R.id.carschool_address);
				carschool_phone = (TextView) findViewById(R.id.carschool_phone);
				
				
				showposition_LinearLayout = (LinearLayout) findViewById(R.id.showposition_LinearLayout);
				showposition_LinearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("经度：" + its_lng + "纬度：" + its_lat);
						// Both values must be non-empty and not the text "null"; for example lng
						// "120.1" with lat "null" does nothing on tap.
						if (!its_lng.isEmpty() && !its_lng.equals("null") && !its_lat.isEmpty()
								&& !its_lat.equals("null")) {
							//将经纬度值传递并查询
							Intent intent = new Intent();
							intent.setClass(P4_btn310showdetail.this, Common_mapshowposition.class);
							Bundle bundle = new Bundle();
							intent.putExtra("its_lng", its_lng);
							intent.putExtra("its_lat", its_lat);
							intent.putExtra("its_type", its_type);
							intent.putExtra("its_sid", its_sid);
							intent.putExtra("its_id", its_id);
							intent.putExtra("its_title",carschool_name.getText().toString());
							startActivity(intent);
						}
					}
				});
		
		System.out.println("进到翻译结果页面2……");
		//获取listview
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;
		
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		
		//等待容器增加其效果
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		
		// The detail content stays hidden until the handler sees res_str "yes" and open_state
		// "open"; tapping the waiting area retries the load.
		contain_Layout.setVisibility(View.GONE);
		
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);;
		
		loading_tip = (TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		
		// The service list stays hidden behind the tip area until at least one row arrives.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		
		// The adapter receives the listItem object itself, not a copy made here.
		adapter = new ComonListViewAdapter(this, listItem);    	
		
		mListView.setAdapter(adapter);
		
		// 头部条件设定
		String[] headerCondition = { "1", "2", "3","100","200","300","400","500","600"};
		
		String[] headerConditionShow = {  "往下拉……", "使劲拉……", "再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};	

		// LinkedHashMap keeps the insertion order, so the list view receives the conditions in the
		// order written.
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();

		for (int i = 0; i < headerCondition.length; i++) {

			inputheadlist.put(headerCondition[i], headerConditionShow[i]);

		}

		// 尾部条件设定

		String[] footerCondition = { "10", "20", "30", "40" };

		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录", "再加载40条记录"};

		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();

		for (int i = 0; i < footerCondition.length; i++) {

			inputfootlist.put(footerCondition[i], footerConditionShow[i]);

		}

		mListView.setRefreshCondition(inputheadlist);

		mListView.setLoadCondition(inputfootlist);
		
		mListView.setXListViewListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Position 0 and position listItem.size()+1 are skipped; with 3 rows only
				// positions 1 to 3 open a dialog.
				if(arg2 != 0 && arg2 != listItem.size()+1){
				
					//csvid
					TextView view = (TextView) arg1.findViewById(R.id.csvid);
					
					final ImageView service_icon = (ImageView) arg1
							.findViewById(R.id.service_icon);

					// Values come from the row's hidden text views that getView filled, not from
					// listItem.
					final String iconstate = ((TextView) arg1.findViewById(R.id.service_iconstate)).getText().toString();

					final String picurl = ((TextView) arg1.findViewById(R.id.serviceicon_url)).getText().toString();

					

					showpicDialog = new AlertDialog.Builder(P4_btn310showdetail.this)

							.create();

					showpicDialog.setCancelable(true);

					showpicDialog.show();

					showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);

					ImageView process_GIF = (ImageView) showpicDialog

							.getWindow().findViewById(R.id.process_GIF);

					process_GIF.setImageDrawable(service_icon
							.getDrawable());

					TextView processtext_NAME = (TextView) showpicDialog

							.getWindow().findViewById(R.id.processtext_NAME);
					// The dialog title joins the price text and the status text with no separator.
					processtext_NAME.setText(((TextView) arg1.findViewById(R.id.service_price))
							.getText().toString()
							+((TextView) arg1.findViewById(R.id.service_showstr))
							.getText().toString());

					TextView processtext_DESC = (TextView) showpicDialog

							.getWindow().findViewById(R.id.processtext_DESC);
					
					processtext_DESC.setText(((TextView) arg1.findViewById(R.id.service_name))
							.getText().toString());
					
					process_GIF.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							//单独图片显示
							if (iconstate.equals("yes")) {
								String type = "common";
								Intent intent = new Intent();
								intent.setClass(P4_btn310showdetail.this, Common_showpicture.class);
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
		
		// Starts the first load as soon as every view and listener is in place.
		FIRSTLOAD(); //载入数据

		System.out.println("进到翻译结果页面4……");
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads through NEWREFRESH, which replaces all rows rather than
		// appending.
		NEWREFRESH();

	}
	@Override
	public void onLoadMore() {
	}
	private void FIRSTLOAD() {

		// Resets the tip text on every first load, including retries from the tap handlers and
		// onActivityResult.
		loading_tip.setText("正在获取数据……");
		 Do_LoadData(FIRSTLOAD);
	}
	private void NEWREFRESH() {

		 Do_LoadData(NEWREFRESH);

	}
	private void MORELOAD() {

		 Do_LoadData(MORELOAD);

	}
	 //后台线程中载入数据，结果交给handler
	    private void Do_LoadData(final int what){
	    	// Each call starts a new thread; the 700 ms pause comes before the request, and an
	    	// interrupt is only logged before the request proceeds.
	    	new Thread(new Runnable(){
	    		@Override
	    		public void run(){
	    			try{
	    				Thread.sleep(700);
	    			}catch(InterruptedException e){
	    				e.printStackTrace();
	    			}
	    			Message msg = handler.obtainMessage();
	    			msg.what = what;
	    			// getData runs here on the worker thread, so the network call and the writes
	    			// to hminfo and the its_ fields happen off the UI thread.
	    			msg.obj = getData(what);
	    			handler.sendMessage(msg);
	    		}
	    	}).start();
	    }
	    /**
	     * Created at field initialisation on the thread constructing the activity, so
	     * handleMessage runs on that thread's looper, which is where the views are touched.
	     */
	    private Handler handler = new Handler() {
	       @Override
	       public void handleMessage(Message msg) {
	          @SuppressWarnings("unchecked")
	          ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
	          int GetHeadCondition = mListView.GetHeadCondition();
	          Log.e("设定的头部条件=", GetHeadCondition+"");
	          switch (msg.what) {
	             case FIRSTLOAD:
	            	// With 5 returned rows the footer reads "已经显示5条记录"; MORELOAD instead adds to
	            	// the existing count.
	            	listItem.clear();
	                System.out.println("成功回调函数");
	                //更新界面
	                listItem.addAll(result);
	                mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
	                adapter.notifyDataSetChanged();
	                mListView.stopRefresh();
	                break;
	             case NEWREFRESH:
	            	listItem.clear();
		                System.out.println("成功回调函数");
		                //更新界面
		                listItem.addAll(result);
		                mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
		                adapter.notifyDataSetChanged();
		                mListView.stopRefresh();
	                break;
	             case MORELOAD:
		            	
		                System.out.println("成功回调函数");
		                //更新界面
		                listItem.addAll(result);
		                mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
		                adapter.notifyDataSetChanged();
		                mListView.stopRefresh();
	                break;
	          }
	          
	          //结果进行判断
	          if(listItem.size() == 0){
	        	  
	        	  list_loading.setMovieResource(R.drawable.zz_sunface);
	        	  
	        	  listcontainer_LinearLayout.setVisibility(View.GONE);
	        	  tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
	        	  loading_tip.setText("暂时没有服务数据");
	        	  
	          }else{
	        	  listcontainer_LinearLayout.setVisibility(View.VISIBLE);
	        	  tipcontainer_LinearLayout.setVisibility(View.GONE);
	          }
	          
	          //填写数据
	          carschool_name.setText(hminfo.get("carschool_name"));
	          carschool_contacter.setText(hminfo.get("carschool_contacter"));
	          carschool_contacterposition.setText(hminfo.get("carschool_contacterposition"));
	          carschool_contactermobile.setText(hminfo.get("carschool_contactermobile"));
	          carschool_iconstate.setText(hminfo.get("carschool_iconstate"));
	          carschool_statestr.setText(hminfo.get("carschool_statestr"));
	          carschool_address.setText(hminfo.get("carschool_address"));
	          carschool_phone.setText(hminfo.get("carschool_phone"));
	          
	          // getData sets res_str either from the server or as "no" in its catch block, and
	          // puts it last in the try block, so "yes" means every key above came from the same
	          // reply.
	          if(hminfo.get("res_str").equals("yes")){
	              // The server sends a relative picture path that is prefixed with the server base
	              // here.
	              String mainincon_picurl = "http://www.zzt-app.example/zzt/"+hminfo.get("picurl");
		          imageLoader.displayImage(mainincon_picurl, carschool_icon, options);  
		          check_rights = hminfo.get("check_rights");
		          // Both must hold; for example check_rights "yes" with show_style "browse" keeps
		          // the button hidden.
		          if(check_rights.equals("yes")&&(show_style.equals("issue"))){
		        	  setting_Btn.setVisibility(View.VISIBLE);
		          }else{
		        	  setting_Btn.setVisibility(View.GONE);
		          }
		          
		          
		          // Any open_state other than "open" hides the content and shows the resting
		          // message in the waiting area.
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
	        	  // On failure the waiting area shows the retry text, and its click handler calls
	        	  // FIRSTLOAD again.
	        	  zz_loading.setMovieResource(R.drawable.zz_failure);
	        	  waitting_text.setText("获取数据失败,点击再次尝试");
	        	  contain_Layout.setVisibility(View.GONE);
	        	  waitting_Layout.setVisibility(View.VISIBLE);
	          }
	       }
	    };
	    
	    /**
	     * Sends a form POST, reads the whole reply into one string, then parses the service rows
	     * into maps and the first info object into hminfo.
	     */
	    public ArrayList<HashMap<String, Object>> getData(int what){
	    	ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
	    	
	    	String results = "",target = "";
			//服务器地址
			target = "http://www.zzt-app.example/zzt/p4/btn3/p4_btn310/php/get_serviceslist.php";
			System.out.println(target);
			//post上传信息
			System.out.println("路径正确"+csid);
			HttpPost httpRequest = new HttpPost(target);

			// Post运作传送变量用NameValuePair列表储存
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// The server receives exactly two form fields, csid and uid.
			params.add(new BasicNameValuePair("csid",csid));
			params.add(new BasicNameValuePair("uid", uid));

			System.out.println("翻译传入参数");
			// 取得操作元素
			System.out.println("获取操作状态值");
			try {
				// 发出HTTP request
				httpRequest.setEntity(new UrlEncodedFormEntity(params));

				// 取得HTTP response
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);

				HttpEntity entity = httpResponse.getEntity();
                InputStream inputStream = entity.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
                String line = null;
                System.out.println("6");
				// 若狀態碼為200 ok
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					System.out.println("get message");
					// 取出回應字串
					while((line = br.readLine()) != null){
						results += line;
					}

					// Lines are joined without separators and the whole text is URL-decoded as
					// UTF-8 before parsing.
					results = URLDecoder.decode(results, "utf-8");
					System.out.println("番译返回取值结果 " + results);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				JSONObject jsonObject = new JSONObject(results);
				// The reply must hold "lists" and "infos"; each value is read as text and then
				// parsed as a JSON array.
				String list_response = jsonObject.getString("lists");
				String info_response = jsonObject.getString("infos");
				JSONArray listJsonArray = new JSONArray(list_response);
				System.out.println("结果长度listJsonArray.length()="+ listJsonArray.length());
				for (int i = 0; i < listJsonArray.length(); i++) {
					JSONObject myjObject = listJsonArray.getJSONObject(i);	
					HashMap<String, Object> map = new HashMap<String, Object>();	
					map.put("service_name", myjObject.getString("service_name"));
					map.put("service_price", myjObject.getString("service_price"));
					map.put("service_icon", myjObject.getString("service_icon"));
					map.put("csvid", myjObject.getString("csvid"));
					map.put("service_state", myjObject.getString("service_state"));
					// service_statestr is stored under the key service_showstr, which the adapter
					// and the item dialog read.
					map.put("service_showstr", myjObject.getString("service_statestr"));
					map.put("service_iconstate", myjObject.getString("service_iconstate"));
					map.put("service_desc", myjObject.getString("service_desc"));
					resultlist.add(map);
				}
				
				JSONArray infoJsonArray = new JSONArray(info_response);
				// Only the first info object is used; an empty infos array throws, and rows
				// already added to resultlist are still returned.
				JSONObject infoObject = infoJsonArray.getJSONObject(0);
				
				hminfo.put("carschool_name",infoObject.getString("carschool_name"));
				hminfo.put("carschool_contacter",infoObject.getString("carschool_contacter"));
				hminfo.put("carschool_contacterposition",infoObject.getString("carschool_contacterposition"));
				hminfo.put("carschool_contactermobile",infoObject.getString("carschool_contactermobile"));
				hminfo.put("carschool_iconstate",infoObject.getString("carschool_iconstate"));
				hminfo.put("carschool_statestr",infoObject.getString("carschool_statestr"));
				hminfo.put("open_state",infoObject.getString("open_state"));
				hminfo.put("carschool_address",infoObject.getString("carschool_address"));
				hminfo.put("carschool_phone",infoObject.getString("carschool_phone"));
				hminfo.put("carschool_lng",infoObject.getString("carschool_lng"));
				hminfo.put("carschool_lat",infoObject.getString("carschool_lat"));
				hminfo.put("carschool_sid",infoObject.getString("carschool_sid"));
				hminfo.put("check_rights",infoObject.getString("check_rights"));
				// Kept in fields as well, because the map click reads them directly.
				its_lng = infoObject.getString("carschool_lng");
				its_lat = infoObject.getString("carschool_lat");
				its_sid = infoObject.getString("carschool_sid");
				hminfo.put("picurl",infoObject.getString("picurl"));
				hminfo.put("res_str",infoObject.getString("res_str"));
			} catch (JSONException e) {
				e.printStackTrace();
				// Forces the failure values so the handler shows the retry state and keeps
				// settings and QR saving off.
				hminfo.put("check_rights","no");
				hminfo.put("res_str","no");
			}
	    
			// Returned even after a failure, so it may be empty or hold the rows parsed before the
			// error.
			return resultlist;
	    }
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	System.out.println("resultCode是："+resultCode);
	    	// For example resultCode -1 with requestCode 0 gives what 0, and resultCode 0 gives 0
	    	// directly; either way ONLY_RETURN reloads.
	    	int what = 0;
	    	if (resultCode == 0) {
				what = 0;
			} else {
				what = requestCode;
			}
	    	
	    	switch(what){
		    	case ONLY_RETURN:
		    		System.out.println("啥也不干");
		    		FIRSTLOAD();
		    		break;
		    	default:
		    		break;
	    	}
	    }
	    
	/**
	 * Builds one row per service map from listItem, using the shared image loader for the icon.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;

		private Context context;
		
		public ImageLoader imageLoader;
		
		DisplayImageOptions options;

		@SuppressWarnings("deprecation")
		public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
			// Keeps the activity's list object, so rows reflect its contents at each getView call.
			this.listItem = listItem;
			this.context = context;
			
			//定义异步加载器
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// All three placeholder states use the same drawable, and icons are drawn with rounded
			// corners of radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zzt_gridcommononfail)
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
					.showImageOnFail(R.drawable.zzt_gridcommononfail)
					.cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20))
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			HashMap<String, Object> map = listItem.get(position);
			// Inflates a new row for each call; every map must carry all eight keys that getData
			// puts, or toString on a missing value throws.
			View view = LayoutInflater.from(context).inflate(R.layout.p4_btn310showdetaillistitem, null);
			// 标题
			((TextView) view.findViewById(R.id.service_name)).setText(map.get("service_name").toString());
			((TextView) view.findViewById(R.id.service_price)).setText(map.get("service_price").toString());
			((TextView) view.findViewById(R.id.csvid)).setText(map.get("csvid").toString());
			((TextView) view.findViewById(R.id.service_state)).setText(map.get("service_state").toString());
			((TextView) view.findViewById(R.id.service_showstr)).setText(map.get("service_showstr").toString());
			((TextView) view.findViewById(R.id.service_iconstate)).setText(map.get("service_iconstate").toString());
			((TextView) view.findViewById(R.id.service_desc)).setText(map.get("service_desc").toString());
			ImageView service_icon = (ImageView) view.findViewById(R.id.service_icon);
			// The full icon URL is also written into the hidden serviceicon_url view so the item
			// click can open the image.
			String picURL = "http://www.zzt-app.example/zzt/"+map.get("service_icon").toString();
	        imageLoader.displayImage(picURL, service_icon, options);
	        
	        ((TextView) view.findViewById(R.id.serviceicon_url)).setText(picURL);
	        
			return view;
		}
	}
}
