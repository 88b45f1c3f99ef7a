/*
 * Shows the signed-in user's favorites as a pull-to-refresh list, where a tap opens a detail
 * screen and a long press offers a delete. Every load goes through Do_LoadData: a worker thread
 * waits 700 ms, posts the uid in getData, and passes the parsed rows to handler, which swaps them
 * into listItem on the main thread and picks which overlays to show. listItem is the same list
 * object the adapter reads, so it is changed only in handler, each time followed by
 * notifyDataSetChanged. getData also fills hminfo, whose res_str decides between showing the page
 * and the retry screen. A finished delete and a return from the detail screen both end in a fresh
 * first load.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn29favortites extends Activity implements Common_zztautoListView.IXListViewListener {
	
	private Button return_backBtn;
	
	private Common_zztautoListView mListView;

	/**
	 * contain_Layout holds the whole page and waitting_Layout is the full-screen loading or retry
	 * overlay; handler leaves exactly one of them visible, chosen by res_str.
	 */
	private LinearLayout contain_Layout,waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	

	private TextView show_Title;
	
	GlobalData gdata;
	String uid;
	private GifView list_loading;
	private TextView loading_tip;
	/**
	 * listcontainer_LinearLayout holds the list and tipcontainer_LinearLayout the in-list loading
	 * or empty message; handler shows one of them depending on whether listItem is empty.
	 */
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	

	//列表参数表
	private ComonListViewAdapter adapter;
	private List<ScanResult> list;
	AlertDialog dialog = null;
	private AlertDialog processDialog = null;
	
	/**
	 * Load modes carried as Message.what from Do_LoadData to handler: FIRSTLOAD and NEWREFRESH
	 * replace the rows, MORELOAD appends to them.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	
	/**
	 * Request code for the detail screen; onActivityResult also maps a cancelled result onto this
	 * value.
	 */
	static final int ONLY_RETURN=1; 


	/**
	 * Rows shown by the list, each map holding the strings its_title, its_url, its_fid and
	 * its_sid; the adapter keeps this same reference.
	 */
	public ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
	/**
	 * Page info from the last getData call: title_show for the title bar and res_str, where only
	 * "yes" reveals the content.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn29favortites);

		//全局参数
		gdata = (GlobalData) getApplicationContext();
		// uid is sent as a form field, so the id is turned into text here once.
		uid = gdata.getuid()+"";

		//返回按钮
		return_backBtn =(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {

				P4_btn29favortites.this.finish();
			}
		});

		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		//定义了第二种模式
		mListView.ShowMode = 2;
		
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout =(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text =(TextView)findViewById(R.id.waitting_text);
		
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// 8 and 0 are View.GONE and View.VISIBLE: the page stays hidden behind the loading overlay
		// until the first handler pass decides.
		contain_Layout.setVisibility(8);
		waitting_Layout.setVisibility(0);
		// After a failure the overlay becomes a retry button: tapping it resets the spinner and
		// text and starts a new first load, while handler decides whether to hide the overlay.
		waitting_Layout.setOnClickListener(new OnClickListener(){
			  @Override
			  public void onClick(View arg0) {
				  zz_loading.setMovieResource(R.drawable.zz_waitting);
				  waitting_text.setText("正在获取数据......");
				  FIRSTLOAD();			 
				  }});
		
		

		//展示标题
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title always covers the page with the overlay before reloading, unlike the
		// overlay tap, which is only reachable while the overlay is already showing.
		show_Title.setOnClickListener(new OnClickListener(){
			  @Override
			  public void onClick(View arg0) {
				  zz_loading.setMovieResource(R.drawable.zz_waitting);
				  waitting_text.setText("正在获取数据......");
				  contain_Layout.setVisibility(8);
				  waitting_Layout.setVisibility(0);
				  FIRSTLOAD();
			  }});
		
		
		listcontainer_LinearLayout = (LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");		
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(8);
		tipcontainer_LinearLayout.setVisibility(0);
		
	// The in-list tip also retries, which is how an empty favorites list can be reloaded without
	// leaving the screen.
	tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			loading_tip.setText("正在获取翻译数据……");
			list_loading
			.setMovieResource(R.drawable.zz_waitting);
			FIRSTLOAD();
				
			
		}
	});
	
		//数据适配器
		adapter = new ComonListViewAdapter(P4_btn29favortites.this,listItem);
		// Because the adapter and the activity share listItem, handler's clear or addAll followed
		// by notifyDataSetChanged is all that redraws the rows.
		mListView.setAdapter(adapter);
		//设置头部显示条件
		String[] headerCondition = {"1","2","3","100","200","300","400","500","600"};
		String[] headerConditionShow = {"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		// Keys and labels are paired by index, so both arrays must keep the same length and order;
		// LinkedHashMap keeps that order when the list view reads them.
		LinkedHashMap<String,String> inputheadlist = new LinkedHashMap<String,String>();
		for (int i = 0;i < headerCondition.length; i++){
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		
		//设置尾部显示条件
		String[] footerCondition = {"10","20","30","40"};
		String[] footerConditionShow = {"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		// Footer keys pair with their labels by index in the same way as the header pairs above.
		LinkedHashMap<String,String> inputfootlist = new LinkedHashMap<String,String>();
		for (int i = 0;i < footerCondition.length; i++){
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		
		//传入listview控件以及监听器
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		
		// Pull-down reaches onRefresh through this registration; onLoadMore is empty, so no append
		// load is ever started from the list.
		mListView.setXListViewListener(this);
		//实现列表点击事件监控
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 and position listItem.size()+1 are ignored, so with 3 rows only
				// positions 1 to 3 open a detail; the sid is read back from the row's its_sid view
				// because the adapter's getItem returns null.
				if(arg2==0||arg2==listItem.size()+1){}else{
					//其它项加处理			

			        String sid = ((TextView)arg1.findViewById(R.id.its_sid)).getText().toString();   

			        Intent intent =new Intent();
					intent.setClass(P4_btn29favortites.this, P4_btn29showdetail.class);
					Bundle bundle = new Bundle();
					bundle.putString("sid", sid);					
					intent.putExtras(bundle);
					// The detail screen's result comes back through onActivityResult, which
					// reloads the list.
					startActivityForResult(intent,ONLY_RETURN);
					}	
			}
		});
		
		
		mListView.setOnItemLongClickListener (new AdapterView.OnItemLongClickListener () {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				// The same two positions are skipped here, yet the press is still consumed below.
				if(arg2==0||arg2==listItem.size()+1){}else{
				dialog = new AlertDialog.Builder(P4_btn29favortites.this).create();
				dialog.setCancelable(true);
				dialog.show();
				
				// The menu views exist only after this custom layout is set on the shown dialog's
				// window, so they are looked up from the window next.
				dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
				
				  LinearLayout fourlinesmenu_LinearLayout1 =(LinearLayout)
					 	  dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1); 
				  TextView menu_tv1 =(TextView)
						  dialog.getWindow().findViewById(R.id.menu_tv1);
				  LinearLayout fourlinesmenu_LinearLayout2 =(LinearLayout)
					 	  dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);				  
				  TextView menu_tv2 =(TextView)
						  dialog.getWindow().findViewById(R.id.menu_tv2);		  
				  LinearLayout fourlinesmenu_LinearLayout3 =(LinearLayout)
						 dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);				  
				  TextView menu_tv3 =(TextView)
						 dialog.getWindow().findViewById(R.id.menu_tv3);
				  LinearLayout fourlinesmenu_LinearLayout4 =(LinearLayout)
						 dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);					  
				  TextView menu_tv4 =(TextView)
						  dialog.getWindow().findViewById(R.id.menu_tv4);

				  // Only the first menu row, labelled delete, is shown; the other three rows of
				  // the shared four-line layout are hidden.
				  fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
				  menu_tv1.setText("删除");
				  
				  fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
				  
				  fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
				  
				  fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
				  
			  // Deletion keys on its_fid, a different id from the its_sid used to open the detail
			  // screen.
			  final String list_id = ((TextView) arg1.findViewById(R.id.its_fid)).getText().toString();
				
				fourlinesmenu_LinearLayout1.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View arg0) {
						// The menu closes before Del_thisone opens its own progress dialog.
						dialog.dismiss();
						Del_thisone(list_id);
						
					}
				});
			
				  
			}
				// Returning true consumes the long press, so the ordinary item click does not fire
				// as well.
				return true;
		}});
	
		// The first load starts as soon as the views are wired; until handler runs, the overlay
		// with its spinner is all that shows.
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	
	

	//实现监听者
		@Override
		public void onRefresh() {
			NEWREFRESH();
		}
		@Override
		public void onLoadMore() {
		}

		
	//下面是分方式的子线程处理
		private void FIRSTLOAD(){
			 Do_LoadData(FIRSTLOAD);
		}
		

		private void NEWREFRESH(){
			 Do_LoadData(NEWREFRESH);
		}

		private void MORELOAD(){
			Do_LoadData(MORELOAD);
		}
		
	//子线程处理共有方法 （what表示方式；指1-第一次加载，2-刷新，3-加载更多）		
		private void Do_LoadData(final int what) {
			// getData does blocking network I/O, so it runs on this worker; the 700 ms pause comes
			// first, so even a fast reply waits at least that long before the overlay changes.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(700);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The mode travels in msg.what and the rows in msg.obj; handler was created
					// with the activity on the main thread, so its handleMessage may touch views.
					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.obj = getData(what);
					handler.sendMessage(msg);
				}
			}).start();
		}

	//子线程之后进行加载处理的共有方法	
		private Handler handler = new Handler() {
				@SuppressWarnings("unchecked")
				@Override
				public void handleMessage(Message msg) {
					// getData always returns a list, possibly empty, so the cast and the addAll
					// calls below get a non-null value.
					ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>)msg.obj;
					// The head condition chosen on the list view is only logged; the request never
					// sends it.
					int GetHeadCondition = mListView.GetHeadCondition();
					Log.e("设定的头部条件=", GetHeadCondition+"");
					switch (msg.what) {
					case FIRSTLOAD:
						
						// First load and refresh clear before adding, so the list never holds rows
						// from two replies.
						listItem.clear();
						System.out.println("成功回调函数");	
						listItem.addAll(result);
						mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
						adapter.notifyDataSetChanged();
						mListView.stopRefresh();
						break;

					case NEWREFRESH:
						listItem.clear();
						System.out.println("成功回调函数");	
						listItem.addAll(result);
						mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
						adapter.notifyDataSetChanged();
						mListView.stopRefresh();
						break;

					case MORELOAD:
					
						System.out.println("成功回调函数");					
						// Append mode keeps the existing rows; with 10 rows and 5 new ones the
						// footer reads 15 records.
						listItem.addAll(result);	
						mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
						adapter.notifyDataSetChanged();
						mListView.stopRefresh();
						break;

					}//切换结束
					// Checked after every mode, so an empty reply, for example after deleting the
					// last favorite, swaps the list for the empty-favorites tip.
					if (listItem.size() == 0) {
						
						list_loading
						.setMovieResource(R.drawable.zz_sunface);
						listcontainer_LinearLayout.setVisibility(8);
						tipcontainer_LinearLayout.setVisibility(0);
						loading_tip.setText("你还有没收藏数据");	
						
						
					

					} else {
						
						listcontainer_LinearLayout.setVisibility(0);
						tipcontainer_LinearLayout.setVisibility(8);
						
						
					}					
					show_Title.setText(hminfo.get("title_show"));	
					// Whenever a message arrives, getData has set res_str, from infos on success
					// or to "no" when parsing fails, so a network error also lands on the retry
					// screen.
					if (hminfo.get("res_str").equals("yes")) {
						contain_Layout.setVisibility(0);
						waitting_Layout.setVisibility(8);
						
						
					} else {
						zz_loading.setMovieResource(R.drawable.zz_failure);
						waitting_text.setText("获取数据失败,点击再次尝试");						
						contain_Layout.setVisibility(8);
						waitting_Layout.setVisibility(0);
						
						
					}
				}
			};	
			
			
			
			/**
			 * Posts uid as a form field, reads the body only on HTTP 200, URL-decodes it, then
			 * expects an object whose lists and infos fields are reparsed as JSON arrays. Any
			 * network error leaves results empty, which makes the JSONObject constructor throw and
			 * sets res_str to "no".
			 */
			public ArrayList<HashMap<String, Object>> getData(int what) {

				ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
				String results = "";
				// 1.建立HttpPost对象  
				String target = "http://www.favorites-host.example/app/p4/btn2/p4_btn29/php/get_favortiteslist.php";
				System.out.println(target);
				System.out.println("路径正确");

				HttpPost httpRequest = new HttpPost(target);					
				// 2.建立一个NameValuePair数组,用于存储欲传送的参数  
						
				List<NameValuePair> params = new ArrayList<NameValuePair>(); 
				params.add(new BasicNameValuePair("uid", uid));
				System.out.println("翻译传入参数");

				//3.添加请求参数到请求对象  
				System.out.println("获取操作状态值");

				try {  
				HttpEntity httpentity = new UrlEncodedFormEntity(params); 
				httpRequest.setEntity(httpentity);  
				//4.发送请求并等待响应  
				HttpResponse httpResponse = new DefaultHttpClient()  
				.execute(httpRequest);  
				//5.若状态码为200 ok  
				HttpEntity entity = httpResponse.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
				System.out.println("6");

				// A non-200 reply is never read, so results stays empty and takes the
				// parse-failure path below.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
					System.out.println("get message");
					String line = null;  
					while ((line = br.readLine()) != null) { 
						results = results + line; 
					}
					// readLine drops line breaks, so the lines are joined without separators and
					// the whole body is URL-decoded afterwards.
					results = URLDecoder.decode(results,"utf-8" );
					//6.解析返回结果  
					System.out.println("番译返回取值结果 " + results);		
				}//5判断状态结束		
				} catch (Exception e) {  
				e.printStackTrace();  
				}//4程序与网络通信
				
				//数据解析
				try {
					JSONObject jsonObject = new JSONObject(results);
					String list_response = jsonObject.getString("lists");  
					String info_response = jsonObject.getString("infos"); 
					
					JSONArray listJsonArray = new JSONArray(list_response);					
						System.out.println("结果长度" + "listJsonArray.length()=" + listJsonArray.length());
						// A row missing any of the four keys throws, leaving the rows parsed
						// before it in resultlist and setting res_str to "no".
						for (int i = 0; i < listJsonArray.length(); i++) {
							JSONObject myjObject = listJsonArray
									.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("its_title", myjObject.getString("its_title"));
							map.put("its_url", myjObject.getString("its_url"));
						    map.put("its_fid", myjObject.getString("its_fid"));
						    map.put("its_sid", myjObject.getString("its_sid"));
							resultlist.add(map);
							
						}
						
						//对info信息的提取							
						JSONArray infoJsonArray=new JSONArray(info_response); 
						// Only the first element of infos is read; an empty infos array throws and
						// also sets res_str to "no".
						JSONObject infoObject = infoJsonArray.getJSONObject(0);
						hminfo.put("title_show",infoObject.getString("title_show")); 
						hminfo.put("res_str",infoObject.getString("res_str")); 
						

					
						
					}catch (JSONException e) {
						
						e.printStackTrace();
						hminfo.put("res_str","no"); 
						
					}//解析结束
				
				return resultlist;
			}	
			
			
		/**
		 * Shows a progress dialog, sends a GET carrying the favorite's fid, and on a reply reloads
		 * the list and dismisses the dialog after a delay.
		 */
		private void Del_thisone(String detail_list_id){
			System.out.println("要删除这个文件！"+detail_list_id);
			processDialog = new AlertDialog.Builder(P4_btn29favortites.this).create();
			processDialog.setCancelable(false);
			// Back cannot cancel this dialog; tapping its text is the only manual way to close it
			// before the timed dismiss.
			processDialog.show();
			//加载弹出窗自定义布局  
			processDialog.getWindow().setContentView(R.layout.common_processdialog);  

			final GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
			process_GIF.setMovieResource(R.drawable.zz_waitting);
		
			final TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
			processtext_TV.setText("正在删除……");
	

			processtext_TV.setOnClickListener(new OnClickListener(){ 
				public void onClick(View arg0) {					
					processDialog.dismiss();
					
				}

			});

		  
			
		  	
			Date dt = new Date(System.currentTimeMillis());

			//默认为：收藏文件
			String url = 
					"http://www.favorites-host.example/app/p4/btn2/p4_btn29/php/del_thisfavortite.php?fid="+detail_list_id;
		    System.out.println(url);

			FinalHttp fh = new FinalHttp();
			fh.get(url, new AjaxCallBack<String>() {		   
		    @Override
		            public void onStart() {
		       	System.out.println("开始匹配帐户密码……");
		       }
		       @Override
		   public void onSuccess(String t) {
		    
		        	 
		    System.out.println("提交成功……");
			System.out.println(t);
		    System.out.println("1111");	
		    
		    try {
				// The reply is expected to be a JSON array whose first object carries res_str.
				JSONArray jaArray = new JSONArray(t);
				JSONObject statusJson = jaArray.getJSONObject(0);
				
				String res_str = statusJson.getString("res_str");
				System.out.println("res_str:" + res_str);
				Log.e("Json ",statusJson.toString());
				
				// The success icon and text are set and a reload starts before res_str is checked;
				// a res_str other than "yes" then overwrites them with the failure state.
				process_GIF.setMovieResource(R.drawable.zz_right);
				processtext_TV.setText("删除成功！");
				FIRSTLOAD();
				
				if (res_str.equals("yes")) {
					
					FIRSTLOAD();
					// On success the dialog stays up for 3 seconds, on failure for 300 ms, before
					// a background thread dismisses it.
					new Thread() {
						public void run() {
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							processDialog.dismiss();
						}
					}.start();		    		
						
				}else{process_GIF.setMovieResource(R.drawable.zz_failure);
					processtext_TV.setText("删除失败");

					new Thread() {
					public void run() {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						processDialog.dismiss();
					}
				}.start();
				}
		    	
				
		    } catch (JSONException e1) {
		    	
		    	// A reply that is not the expected JSON shows the same failure state as a res_str
		    	// other than "yes".
		    	process_GIF.setMovieResource(R.drawable.zz_failure);
				processtext_TV.setText("删除失败");

				new Thread() {
				public void run() {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					processDialog.dismiss();
				}
			}.start();
				
			}
		 
		}
		        
		    @Override
		   public void onFailure(Throwable t, int errorNo, String strMsg) {
		            
		    	// Transport errors show the failure state and leave the list as it is, since no
		    	// reload is started on this path.
		    	process_GIF.setMovieResource(R.drawable.zz_failure);
				processtext_TV.setText("删除失败");

				new Thread() {
				public void run() {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					processDialog.dismiss();
				}
			}.start();
				
		   }
	        
	});
			
			
	}
	
		
		 @Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				System.out.println("resultCode是："+resultCode);
				
				// resultCode 0 (RESULT_CANCELED, e.g. after the back key) becomes ONLY_RETURN; any
				// other code is replaced by requestCode, which is always ONLY_RETURN here, so
				// every return from the detail screen reloads.
				resultCode = (resultCode==0) ? ONLY_RETURN :requestCode;
			   
				
				
	           switch(resultCode){
	              
	           case ONLY_RETURN:				
				System.out.println("啥也不干");

	               FIRSTLOAD();
				   break;
				   
	           }
				
			}
 
	
	
		 /**
		  * Binds each map in the shared listItem to a row with four text fields.
		  */
		 public class ComonListViewAdapter extends BaseAdapter
			{
			 	private Context context;						//运行上下文
				
		 		    private ArrayList<HashMap<String, Object>> listItem;    
		 			public ImageLoader imageLoader;
		 			DisplayImageOptions options;  		
		 		   
				public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem)      //构造器
				{   
					 this.listItem = listItem;
					 this.context = context;
					 imageLoader = ImageLoader.getInstance();
				     // The shared ImageLoader is initialised with a default configuration each
				     // time an adapter is built.
				     imageLoader.init(ImageLoaderConfiguration.createDefault(context));	 
					 // Sets placeholder, empty-uri and failure images, memory and disc caching,
					 // and corners rounded by 20 pixels.
					 options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.zz_waitting) 
						.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
						.showImageOnFail(R.drawable.zzt_gridcommononfail) 
						.cacheInMemory(true) 
						.cacheOnDisc(true) 
						.considerExifParams(true) 
						.displayer(new RoundedBitmapDisplayer(20)) 
						.build();
				
				}
				
				@Override
				public int getCount() {//返回显示项的个数
					
					// The row count follows the shared list directly, so it changes as soon as
					// handler edits listItem.
					return listItem.size();
				}
				
				@Override
				public Object getItem(int position) {
					
					// getItem and getItemId return fixed values; the click handlers read their ids
					// from the row views instead.
					return null;
				}
				
				@Override
				public long getItemId(int position) {
					
					return 0;
				}
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {//view设计该项布局
					
					   HashMap<String, Object>map=listItem.get(position);
						 
					 	// A new row is inflated on every call and convertView is not reused, so
					 	// all four fields are always filled from map.
					 	View view = LayoutInflater.from(context).inflate(R.layout.p4_btn29favortiteslistitem, null);
					 	/**
					 	 * 加载数据到页面信息
					 	 */
					 	
					 	TextView its_title=((TextView) view.findViewById(R.id.its_title));
					 	// toString needs each key present; getData always puts all four for every
					 	// row it adds.
					 	its_title.setText(map.get("its_title").toString());
					 	
					 	TextView its_url=((TextView) view.findViewById(R.id.its_url));
					 	its_url.setText(map.get("its_url").toString());
					
					 	TextView its_sid=((TextView) view.findViewById(R.id.its_sid));
					 	its_sid.setText(map.get("its_sid").toString());
					 	
					 	// its_sid and its_fid are written into the row so the click and long-press
					 	// handlers can read them back from the view.
					 	TextView its_fid=((TextView) view.findViewById(R.id.its_fid));
					 	its_fid.setText(map.get("its_fid").toString());					 
					 	 return view;
				}
				
			  }
		 
		
	
}
