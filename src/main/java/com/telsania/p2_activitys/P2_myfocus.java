/*
 * Shows the signed-in user's followed entries as a pull-to-refresh list, fetching them from a
 * server on a background thread and handing the parsed rows back to the UI thread through a
 * Handler. FIRSTLOAD, NEWREFRESH and MORELOAD all go through Do_LoadData, which runs getData off
 * the main thread and posts the rows tagged with the load code. handleMessage then replaces or
 * extends listItem, which the adapter shares by reference, and switches between the waiting, empty
 * and failure views. getData also fills the shared hminfo map with a title and a status string,
 * which handleMessage reads after every load. Tapping a row opens a detail screen chosen by the
 * row's subtype; long-pressing offers a delete that calls the server and reloads the list when it
 * succeeds.
 */
package com.telsania.p2_activitys;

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
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.p4_activitys.P4_btn110showdetail;
import com.telsania.p4_activitys.P4_btn111showdetail;
import com.telsania.p4_activitys.P4_btn112showdetail;
import com.telsania.p4_activitys.P4_btn113showdetail;
import com.telsania.p4_activitys.P4_btn115showdetail;
import com.telsania.p4_activitys.P4_btn16showdetail;
import com.telsania.p4_activitys.P4_btn17showdetail;
import com.telsania.p4_activitys.P4_btn18showdetail;
import com.telsania.p4_activitys.P4_btn19showdetail;
import com.telsania.p4_activitys.P4_btn310showdetail;
import com.telsania.p4_activitys.P4_btn31showdetail;
import com.telsania.p4_activitys.P4_btn35showdetail;
import com.telsania.p4_activitys.P4_btn36showdetail;
import com.telsania.p4_activitys.P4_btn39showdetail;
import com.telsania.p4_activitys.P4_btn5showdetail;
import com.telsania.p4_activitys.P4_btn6showdetail;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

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
				 * Implements IXListViewListener so the custom list view can call onRefresh and
				 * onLoadMore on this activity.
				 */
				public class P2_myfocus extends Activity  implements Common_zztautoListView.IXListViewListener {
					/**
					 * Application object cast from getApplicationContext; it supplies the user id
					 * sent with every list request.
					 */
					GlobalData gdata ;
					/**
					 * User id kept as a string because it is posted as a form value in getData.
					 */
					String uid;

					private Button return_backBtn;
							
					private TextView show_Title;
					/**
					 * Custom pull-to-refresh list whose first and last adapter positions are a
					 * header and a footer rather than data rows.
					 */
					private Common_zztautoListView mListView;
					/**
					 * Whole-page content, shown only after a load whose status is "yes";
					 * waitting_Layout is its full-page spinner and retry panel.
					 */
					private LinearLayout contain_Layout;
					private LinearLayout waitting_Layout;
					private TextView waitting_text;
					private GifView zz_loading;
					
					/**
					 * Second, list-level pair: listcontainer_LinearLayout holds the rows and
					 * tipcontainer_LinearLayout shows a loading or "no data" tip in their place.
					 */
					LinearLayout listcontainer_LinearLayout;
					LinearLayout tipcontainer_LinearLayout;
					private TextView loading_tip;
					private GifView list_loading;
					
					
					LinearLayout zztpricelist_LinearLayout;
					/**
					 * Reused for each long-press menu; the delete click listener dismisses
					 * whichever dialog was shown last.
					 */
					AlertDialog dialog=null;
					/**
					 * Non-cancelable progress dialog shown during a delete; every outcome of the
					 * delete request dismisses it.
					 */
					private AlertDialog processDialog=null;
					private ComonListViewAdapter adapter;
					/**
					 * Backing list shared by reference with the adapter, so the handler edits it
					 * in place and then calls notifyDataSetChanged instead of creating a new
					 * adapter.
					 */
					public ArrayList<HashMap<String, Object>> listItem= new ArrayList<HashMap<String, Object>>();
					private List<ScanResult> list;
					
					/**
					 * Load codes carried in Message.what; handleMessage clears the list for
					 * FIRSTLOAD and NEWREFRESH and appends for MORELOAD.
					 */
					static final int FIRSTLOAD=1;
					static final int NEWREFRESH=2;
					static final int MORELOAD=3;	
					/**
					 * Request code compared in onActivityResult; a result code of 0 is also mapped
					 * to it there.
					 */
					private final int ONLY_RETURN = 0;
					
					@Override
					protected void onCreate(Bundle savedInstanceState) {
					    super.onCreate(savedInstanceState);
					    // The layout must be set before any findViewById below, or every lookup
					    // returns null.
					    setContentView(R.layout.p2_myfocus);
					    
					    gdata = ((GlobalData)getApplicationContext());		
					   	// Concatenating with an empty string turns whatever getuid returns into
					   	// the string posted later.
					   	this.uid=gdata.getuid()+"";
					   	
					    return_backBtn=(Button) findViewById(R.id.return_backBtn);
					    return_backBtn.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								finish();
							}});
					    
					    
					    System.out.println("进到翻译结果页面2……");
					    mListView=(Common_zztautoListView) findViewById(R.id.this_listview);
					    mListView.ShowMode=2;
					    
					    zz_loading=(GifView)findViewById(R.id.zz_loading);
				    	contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
				    	waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
						waitting_text=(TextView)findViewById(R.id.waitting_text);
						
						// Both loading surfaces start out in the waiting state: the full-page
						// panel here and the list tip further down.
						zz_loading.setMovieResource(R.drawable.zz_waitting);
						waitting_text.setText("正在获取数据......");
						
						contain_Layout.setVisibility(View.GONE);
				    	waitting_Layout.setVisibility(View.VISIBLE);	
				    	
				    	
				    	//点击底白区域事件
				    	waitting_Layout.setOnClickListener(new View.OnClickListener(){
							// Tapping the waiting panel retries the load after resetting the
							// spinner and text, which a failed load had changed to the failure
							// image and message.
							public void onClick(View v) {
								zz_loading.setMovieResource(R.drawable.zz_waitting);
								waitting_text.setText("正在获取数据......");
								
								FIRSTLOAD();	
								}
				    		});
					    
					    // Tapping the title also forces a full reload, first hiding the content
					    // and showing the waiting panel so the user sees progress.
					    show_Title=(TextView)findViewById(R.id.show_Title);
					    show_Title.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								zz_loading.setMovieResource(R.drawable.zz_waitting);
								waitting_text.setText("正在获取数据......");
								
								contain_Layout.setVisibility(View.GONE);
								waitting_Layout.setVisibility(View.VISIBLE);

								FIRSTLOAD();	
								}
							});
					    
					    listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
					    tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
					    loading_tip=(TextView)findViewById(R.id.loading_tip);
					    loading_tip.setText("正在获取数据……");
					    list_loading=(GifView)findViewById(R.id.list_loading);
					    list_loading.setMovieResource(R.drawable.zz_waitting);
					    
					    // The list stays hidden behind the tip panel until handleMessage finds at
					    // least one row.
					    listcontainer_LinearLayout.setVisibility(View.GONE);
					    tipcontainer_LinearLayout.setVisibility(View.VISIBLE);					    
					    // Tapping the tip panel, for example after the "no data" message, restarts
					    // the first load.
					    tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								loading_tip.setText("正在获取数据……");
								list_loading.setMovieResource(R.drawable.zz_waitting);
								
								FIRSTLOAD();
					    	}
						});
					    
					    
						
					    /**
					     * 改写数据源和相关适配器
					     */
					    adapter = new ComonListViewAdapter(this,listItem);
					    
					    
					    // The adapter is attached before any load, so rows appear as soon as the
					    // handler fills listItem and notifies.
					    mListView.setAdapter(adapter);
					    
				    
				/**
				* 设定可供选择的头部刷新条件，code和显示内容对应
				*/					    
				String[] headerCondition={"1"  ,"2"   ,"3"   ,"100"   ,"200"   ,"300"   ,"400"    ,"500"   ,"600"};
				// The two arrays are matched by index: code "1" pairs with the first prompt and
				// "600" with the 600-meter label, so both must keep the same length and order.
				String[] headerConditionShow={ "往下拉……","使劲拉……","再使点劲……"  ,"100米范围"    ,"200米范围"    ,"300米范围"    ,"400米范围"     ,"500米范围"    ,"600米范围"};
				// LinkedHashMap keeps insertion order, so the list view gets the conditions in the
				// order the arrays list them.
				LinkedHashMap<String,String> inputheadlist=new LinkedHashMap<String, String>();
				for(int i=0;i<headerCondition.length;i++){
					inputheadlist.put(headerCondition[i], headerConditionShow[i]);
				}
				
				/**
				* 设定可供选择的尾部刷新条件，code和显示内容对应
				*/	
				String[] footerCondition={"10"  ,"20"  ,"30"  ,"40"  };
				// Footer choices pair a record count with its label, e.g. "20" with the
				// load-20-records text.
				String[] footerConditionShow={ "再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
				LinkedHashMap<String,String> inputfootlist=new LinkedHashMap<String, String>();
				for(int i=0;i<footerCondition.length;i++){
					inputfootlist.put(footerCondition[i], footerConditionShow[i]);
				}
				
				//以下是对mListView进一步处理
				 /**
					 * 设置头部刷新条件
					 */    
                	mListView.setRefreshCondition(inputheadlist);
				
					
					
				/**
					 * 设置尾部加载条件
					 */  
					mListView.setLoadCondition(inputfootlist);
					
					
					
					 //设置事件监听器
					 mListView.setXListViewListener(this);
					 
					
					 /**
					  * 行点击事件监听器
					  */	
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						// Adapter positions are offset by the header row: with 3 items, position 0
						// is the header, 1 to 3 are data and 4 is the footer.
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							
							if(arg2==0||arg2==listItem.size()+1){
								//点击了头部或尾部，不处理
									
							}else{
								//点击了数据行，把所有的信息都拿到手！
								//寻找对应的控件，取出相应的信息
								TextView its_type=(TextView) arg1.findViewById(R.id.its_type);
								// Row values are read back from hidden TextViews that getView
								// filled, not from listItem.
								String strits_type=its_type.getText().toString();
								
								TextView its_subtype=(TextView) arg1.findViewById(R.id.its_subtype);
								String strits_subtype=its_subtype.getText().toString();

								
								TextView its_id=(TextView) arg1.findViewById(R.id.its_id);
								String strits_id=its_id.getText().toString();

								TextView its_picurl=(TextView) arg1.findViewById(R.id.its_picurl);
								String strits_picurl=its_picurl.getText().toString();

								System.out.println("its_type:"+strits_type);
								System.out.println("its_subtype:"+strits_subtype);
								System.out.println("its_id:"+strits_id);
								System.out.println("its_picurl:"+strits_picurl);
								
								//按子类型打开对应的详情页面
								if(strits_subtype.equals("hospital")){
									// Each subtype opens its own detail activity and passes the id
									// under a key specific to that screen, together with the
									// picture URL and a fixed show_style of "issue".
									Intent intent = new Intent();
									intent.setClass(P2_myfocus.this, P4_btn16showdetail.class);
									Bundle bundle=new Bundle();
									bundle.putString("hid",strits_id);
									bundle.putString("picurl",strits_picurl);
									bundle.putString("show_style","issue");
									intent.putExtras(bundle); //将Bundle添加到intent中去
									startActivity(intent);
								}
								// These checks are separate ifs, but the subtype strings are
								// distinct, so at most one branch runs; an unknown subtype opens
								// nothing.
								if(strits_subtype.equals("resthome")){
									Intent intent = new Intent();
									intent.setClass(P2_myfocus.this, P4_btn17showdetail.class);
									Bundle bundle=new Bundle();
									bundle.putString("rid",strits_id);
									bundle.putString("picurl",strits_picurl);
									bundle.putString("show_style","issue");
									intent.putExtras(bundle); //将Bundle添加到intent中去
									startActivity(intent);
								}
								if(strits_subtype.equals("catering")){
									Intent intent = new Intent();
									intent.setClass(P2_myfocus.this, P4_btn18showdetail.class);
									Bundle bundle=new Bundle();
									bundle.putString("cid",strits_id);
									bundle.putString("picurl",strits_picurl);
									bundle.putString("show_style","issue");
									intent.putExtras(bundle); //将Bundle添加到intent中去
									startActivity(intent);
								}
								if(strits_subtype.equals("hotel")){
									Intent intent = new Intent();
									intent.setClass(P2_myfocus.this, P4_btn19showdetail.class);
									Bundle bundle=new Bundle();
									bundle.putString("hid",strits_id);
									bundle.putString("picurl",strits_picurl);
									bundle.putString("show_style","issue");
									intent.putExtras(bundle); //将Bundle添加到intent中去
									startActivity(intent);
								}					

								if(strits_subtype.equals("scenicspot")){
									Intent intent = new Intent();
									intent.setClass(P2_myfocus.this, P4_btn110showdetail.class);
									Bundle bundle=new Bundle();
									bundle.putString("ssid",strits_id);
									bundle.putString("picurl",strits_picurl);
									bundle.putString("show_style","issue");
									intent.putExtras(bundle); //将Bundle添加到intent中去
									startActivity(intent);
								}
								
								if(strits_subtype.equals("parkinglot")){
									Intent intent = new Intent();
									intent.setClass(P2_myfocus.this, P4_btn31showdetail.class);
									Bundle bundle=new Bundle();
									bundle.putString("plid",strits_id);
									bundle.putString("picurl",strits_picurl);
									bundle.putString("show_style","issue");
									intent.putExtras(bundle); //将Bundle添加到intent中去
									startActivity(intent);
								}					
								if(strits_subtype.equals("carwash")){
									Intent intent = new Intent();
									intent.setClass(P2_myfocus.this, P4_btn35showdetail.class);
									Bundle bundle=new Bundle();
									bundle.putString("cwid",strits_id);
									bundle.putString("picurl",strits_picurl);
									bundle.putString("show_style","issue");
									intent.putExtras(bundle); //将Bundle添加到intent中去
									startActivity(intent);
								}	
								if(strits_subtype.equals("carfix")){
									Intent intent = new Intent();
									intent.setClass(P2_myfocus.this, P4_btn36showdetail.class);
									Bundle bundle=new Bundle();
									bundle.putString("cfid",strits_id);
									bundle.putString("picurl",strits_picurl);
									bundle.putString("show_style","issue");
									intent.putExtras(bundle); //将Bundle添加到intent中去
									startActivity(intent);
								}		
								if(strits_subtype.equals("carhire")){
									Intent intent = new Intent();
									intent.setClass(P2_myfocus.this, P4_btn39showdetail.class);
									Bundle bundle=new Bundle();
									bundle.putString("chid",strits_id);
									bundle.putString("picurl",strits_picurl);
									bundle.putString("show_style","issue");
									intent.putExtras(bundle); //将Bundle添加到intent中去
									startActivity(intent);
								}
								// From here the checks form an else-if chain; because the earlier
								// subtypes never equal "carschool" or the later strings, the
								// result is the same as independent ifs.
								if(strits_subtype.equals("carschool")){
									Intent intent = new Intent();
									intent.setClass(P2_myfocus.this, P4_btn310showdetail.class);
									Bundle bundle=new Bundle();
									bundle.putString("csid",strits_id);
									bundle.putString("picurl",strits_picurl);
									bundle.putString("show_style","issue");
									intent.putExtras(bundle); //将Bundle添加到intent中去
									startActivity(intent);
								}else if(strits_subtype.equals("enterprise")){
									Intent intent = new Intent();
									intent.setClass(P2_myfocus.this, P4_btn111showdetail.class);
									Bundle bundle=new Bundle();
									bundle.putString("swid",strits_id);
									bundle.putString("picurl",strits_picurl);
									bundle.putString("show_style","issue");
									intent.putExtras(bundle); //将Bundle添加到intent中去
									startActivity(intent);
								}else if(strits_subtype.equals("business")){
									Intent intent = new Intent();
									intent.setClass(P2_myfocus.this, P4_btn112showdetail.class);
									Bundle bundle=new Bundle();
									bundle.putString("bid",strits_id);
									bundle.putString("picurl",strits_picurl);
									bundle.putString("show_style","issue");
									intent.putExtras(bundle); //将Bundle添加到intent中去
									startActivity(intent);
								}else if(strits_subtype.equals("government")){
									Intent intent = new Intent();
									intent.setClass(P2_myfocus.this, P4_btn113showdetail.class);
									Bundle bundle=new Bundle();
									bundle.putString("gid",strits_id);
									bundle.putString("picurl",strits_picurl);
									bundle.putString("show_style","issue");
									intent.putExtras(bundle); //将Bundle添加到intent中去
									startActivity(intent);
								}else if(strits_subtype.equals("chain")){
									Intent intent = new Intent();
									intent.setClass(P2_myfocus.this, P4_btn5showdetail.class);
									Bundle bundle=new Bundle();
									bundle.putString("cid",strits_id);
									bundle.putString("picurl",strits_picurl);
									bundle.putString("show_style","issue");
									intent.putExtras(bundle); //将Bundle添加到intent中去
									startActivity(intent);
								}else if(strits_subtype.equals("vendor")){
									Intent intent = new Intent();
									intent.setClass(P2_myfocus.this, P4_btn6showdetail.class);
									Bundle bundle=new Bundle();
									bundle.putString("vid",strits_id);
									bundle.putString("picurl",strits_picurl);
									bundle.putString("show_style","issue");
									intent.putExtras(bundle); //将Bundle添加到intent中去
									startActivity(intent);
								}else if(strits_subtype.equals("company")){
									Intent intent = new Intent();
									intent.setClass(P2_myfocus.this, P4_btn115showdetail.class);
									Bundle bundle=new Bundle();
									bundle.putString("cid",strits_id);
									bundle.putString("picurl",strits_picurl);
									bundle.putString("show_style","issue");
									intent.putExtras(bundle); //将Bundle添加到intent中去
									startActivity(intent);
								}
						
							}
				   	
						}	

					});
					
					/**
					 * 行长按事件监听器，弹出删除菜单
					 */	
					mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

						// Long-pressing a data row opens a one-item menu that deletes that follow
						// entry.
						@Override
						public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
							if(arg2==0||arg2==listItem.size()+1){
								//长按了头部或尾部，不处理
								 
							}else{
								// The dialog must be shown before setContentView on its window and
								// before the findViewById calls, which look up views in that
								// custom layout.
								dialog = new AlertDialog.Builder(P2_myfocus.this).create();
								dialog.setCancelable(true);
								dialog.show();
								dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
								  
								LinearLayout fourlinesmenu_LinearLayout1=(LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
								TextView menu_tv1=(TextView) dialog.getWindow().findViewById(R.id.menu_tv1);
								LinearLayout fourlinesmenu_LinearLayout2=(LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
								TextView menu_tv2=(TextView) dialog.getWindow().findViewById(R.id.menu_tv2);
								LinearLayout fourlinesmenu_LinearLayout3=(LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
								TextView menu_tv3=(TextView) dialog.getWindow().findViewById(R.id.menu_tv3);
								LinearLayout fourlinesmenu_LinearLayout4=(LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
								TextView menu_tv4=(TextView) dialog.getWindow().findViewById(R.id.menu_tv4);
							
								// The shared four-line menu layout is reduced to its first line,
								// labelled as delete.
								fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
								menu_tv1.setText("删除");
								fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
								fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
								fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
								
								
							
								//寻找对应的控件，取出相应的信息
								TextView mbid=(TextView) arg1.findViewById(R.id.mbid);
								// mbid is the follow record's id, held in a hidden TextView of the
								// pressed row; it is made final so the click listener below can
								// capture it.
								final  String list_id=mbid.getText().toString();
								
								
								// Dismissing first and then calling Del_thisone replaces this menu
								// with the delete progress dialog.
								fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener(){
									public void onClick(View v) {
										dialog.dismiss();
										Del_thisone(list_id);
									}
								});
								
							}
							
							
							
							// Returning true consumes the long press, so the ordinary item click
							// does not also fire and open a detail screen.
							return true;
						}	

					});
					
					
					//先加载一遍
					FIRSTLOAD();
					    // Runs right after the first load is started, without waiting for it to
					    // finish, since the load continues on its own thread.
					    System.out.println("进到翻译结果页面4……");
					}

				      /**
				       * 监听下拉刷新事件
				       */    
				     public void onRefresh() {

				       // Pull-down refresh reloads the whole list, replacing existing rows.
				       NEWREFRESH();
				        
				     }
				     
				     /**
					  * 监听加载更多事件
					  */  
					 public void onLoadMore() {
					 }
					 
					 /**
					  * 下载数据方式
					  * 当前为FIRSTLOAD、NEWREFRESH、MORELOAD
					  */
					 private  void FIRSTLOAD(){
						 // Thin wrappers that only choose the load code passed to Do_LoadData.
						 Do_LoadData(FIRSTLOAD);
					 }
					 private  void NEWREFRESH(){
						 Do_LoadData(NEWREFRESH);
					 }
					 private  void MORELOAD(){
						 Do_LoadData(MORELOAD);
					 }
					 
					 /**
					  * Starts a new thread on every call, so several loads can run at once and
					  * their results reach the handler in the order they finish.
					  */
					 private void Do_LoadData(final int what){
						 new Thread(new Runnable() {
						        public void run() {
						        	//延时后加载数据
									try {
										// A fixed 700 ms pause before the request keeps the
										// loading animation on screen at least that long.
										Thread.sleep(700);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									// Message carries the load code in what and the parsed rows in
									// obj.
									Message msg=handler.obtainMessage();
									msg.what=what;   
									// getData does blocking network I/O, so it runs here on the
									// worker thread and never on the UI thread.
									msg.obj=getData(what);
									// Sending through the handler moves the result back to the
									// main thread, where the views and listItem can be touched.
									handler.sendMessage(msg);
								}
						    }).start();						 
					 }
					 
					 
					 /**
					  * Created on the main thread during construction, so handleMessage runs on
					  * the UI thread.
					  */
					 private Handler handler = new Handler(){
					        public void handleMessage(Message msg) {
					        	// getData always returns a list, possibly empty, so addAll below
					        	// receives a list even when the request failed.
					        	ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>)msg.obj;
					        
					        	
					        	//加载
					        	int GetHeadCondition=mListView.GetHeadCondition();
					        	Log.e("设定的头部条件=", GetHeadCondition+"");
								switch (msg.what) {
									case FIRSTLOAD: 
										// A first load or refresh clears the shared list and then
										// adds the new rows, so listItem holds exactly what the
										// server last returned.
										listItem.clear();
										System.out.println("成功回调函数");				        
										listItem.addAll(result);
										mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
										adapter.notifyDataSetChanged();
										mListView.stopRefresh();
										break;
									// Refresh handling matches the first load, including
									// stopRefresh to close the pull header.
									case NEWREFRESH:
										listItem.clear();
										System.out.println("成功回调函数");				        
										listItem.addAll(result);
										mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
										adapter.notifyDataSetChanged();
									    mListView.stopRefresh();
										break;
					
									// More-loading appends without clearing, so the footer count
									// grows, e.g. 10 existing plus 10 new shows 20.
									case MORELOAD:   
										System.out.println("成功回调函数");				        
										listItem.addAll(result);
										mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
										adapter.notifyDataSetChanged();
									    mListView.stopRefresh();
								     	break;
					
								}
								// The list-level views depend only on the row count: zero rows
								// switches to the smiley image and the "no follow data" tip.
								if(listItem.size()==0){
									list_loading.setMovieResource(R.drawable.zz_sunface);
									listcontainer_LinearLayout.setVisibility(View.GONE);
								    tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
								    loading_tip.setText("没有关注数据");
								    
								}else{
									listcontainer_LinearLayout.setVisibility(View.VISIBLE);
									tipcontainer_LinearLayout.setVisibility(View.GONE);
								}

								// hminfo was written by getData on the worker thread before the
								// message was sent; it is never cleared, so a failed load keeps
								// the previous title.
								show_Title.setText(hminfo.get("title_show"));
			        			// The page-level switch depends on the server status and not on
			        			// the row count; any value other than "yes", including the "no"
			        			// set after a parse error, shows the retry panel.
			        			if(hminfo.get("res_str").equals("yes")){
									contain_Layout.setVisibility(View.VISIBLE);
									waitting_Layout.setVisibility(View.GONE);
								}else{
									// The failure image and retry text stay until a tap on the
									// waiting panel or the title resets them.
									zz_loading.setMovieResource(R.drawable.zz_failure);
									waitting_text.setText("获取数据失败,点击再次尝试");
									contain_Layout.setVisibility(View.GONE);
							    	waitting_Layout.setVisibility(View.VISIBLE);
								}

					        }
					    };
					    
					 
						 /**
						  * Written by getData and read by handleMessage, holding the title and the
						  * "res_str" status of the latest load.
						  */
						 private HashMap<String, String> hminfo=new HashMap<String,String>();

					 /*
					  * 获取结果信息
					  */    
						 public ArrayList<HashMap<String,Object>> getData(int what){
							 // Starts empty so a failed request still returns an empty list
							 // instead of null.
							 ArrayList<HashMap<String,Object>> resultlist= new ArrayList<HashMap<String, Object>>();
							 String results = "";
							 String target="http://www.focus-service.example/zzt/common/myfocus_phps/my_focuslist.php";
							 System.out.println(target);
							 System.out.println("路径正确");
							 
								// Posts the user id as a form-encoded field; the response body is
								// expected to be a URL-encoded JSON object.
								HttpPost httpRequest=new HttpPost(target);
								// 把post的键值对放进去，put是一对
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("uid",  this.uid ));

								System.out.println("翻译传入参数");
								System.out.println("获取操作状态值");
								
								try
								{
									//添加参数信息
									httpRequest.setEntity(new UrlEncodedFormEntity(params));
									// Network or I/O errors are caught and only printed, leaving
									// results empty, which then makes the JSON parse fail.
									HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);
									HttpEntity entity = httpResponse.getEntity();  
									InputStream inputStream = entity.getContent();  
									BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));  
									System.out.println("6");  
									// Only an HTTP 200 response is read; any other status leaves
									// results empty and ends in the same parse failure.
									if(httpResponse.getStatusLine().getStatusCode() == 200){
										System.out.println("get message");
										String  line=null;  
										// readLine drops line breaks, so the body is joined into a
										// single string before decoding.
										while((line = br.readLine())!=null){  
											results+=line;  
										}
										// The whole body is URL-decoded once before parsing, so
										// percent-escapes and plus signs in it become characters.
										results=URLDecoder.decode(results,"utf-8");
										System.out.println("番译返回取值结果 "+results);
										
									}
								}catch(Exception e){
									e.printStackTrace();
								}				

								 try {
										// An empty or malformed body throws JSONException here;
										// the catch below then sets res_str to "no".
										JSONObject jsonObject = new JSONObject(results);
										// "lists" and "infos" are read as strings and parsed again
										// as arrays, so the server may send them either as nested
										// arrays or as JSON text.
										String list_response = jsonObject.getString("lists");
										String info_response = jsonObject.getString("infos");
										
										JSONArray listJsonArray = new JSONArray(list_response);
										System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
										for (int i = 0 ;  i  < listJsonArray.length();  i++)
									    {
											// Every row must have all eight fields; a missing one
											// throws, which stops parsing, but rows already added
											// are still returned.
											JSONObject myjObject=listJsonArray.getJSONObject(i);
											HashMap<String,Object> map=new HashMap<String,Object>();
									        map.put("its_name",myjObject.getString("its_name"));
									        map.put("its_sortname",myjObject.getString("its_sortname"));
									        map.put("its_type",myjObject.getString("its_type"));
									        map.put("its_subtype",myjObject.getString("its_subtype"));
									        map.put("its_id",myjObject.getString("its_id"));
									        map.put("mbid",myjObject.getString("mbid"));
									        
									        map.put("its_iconpicurl",myjObject.getString("its_iconpicurl"));
									        map.put("its_picurl",myjObject.getString("its_picurl"));
									        resultlist.add(map);
									    }
										
								    // Only the first element of "infos" is used, for the title and
								    // status; an empty array throws and marks the load failed.
								    JSONArray infoJsonArray =new JSONArray(info_response);
								    
								    JSONObject myinfoJsonObject=infoJsonArray.getJSONObject(0);
								   
								    hminfo.put("title_show", myinfoJsonObject.getString("title_show"));
								    
								    hminfo.put("res_str", myinfoJsonObject.getString("res_str"));
								    
								} catch (JSONException e) {
									e.printStackTrace();
									// Only the status is overwritten on failure, so title_show
									// keeps any earlier value.
									hminfo.put("res_str", "no");
								}
						return resultlist;
				   }
						 
					/**
					 * Builds one row per map in the shared list, filling visible name fields,
					 * hidden id fields read by the click listeners, and an icon loaded from the
					 * network.
					 */
					public class ComonListViewAdapter extends BaseAdapter {
						    private Context context;						//运行上下文
						    private ArrayList<HashMap<String, Object>> listItem;
						    public ImageLoader imageLoader;

						    /**
						     * Keeps the activity's listItem reference, so edits made in the
						     * handler are seen on the next notifyDataSetChanged.
						     */
						    public ComonListViewAdapter (Context context,ArrayList<HashMap<String, Object>> listItem){
						        this.listItem=listItem;
						        this.context=context;
						        
						       //imageloader....新建一个图片加载器
								imageLoader = ImageLoader.getInstance();
								// Initialises the process-wide ImageLoader singleton with default
								// settings before any displayImage call in getView.
								imageLoader.init(ImageLoaderConfiguration.createDefault(context));				
						    }
						    /**
						     * The count excludes the list view's header and footer, which is why
						     * click positions are offset by one.
						     */
						    public int getCount() {
						        return listItem.size();		//返回需要显示的条目数
						    }

						    /**
						     * Returns no item and id 0; the click listeners read row data from the
						     * row's views, not from these methods.
						     */
						    public Object getItem(int position) {
						        return null;				//不提供数据项
						    }

						    public long getItemId(int position) {
						        return 0;					//未使用数据项ID
						    }
						    
						    /**
						     * Shared display settings: a loading GIF while downloading, a fallback
						     * image for empty or failed URIs, memory and disk caching, EXIF
						     * orientation, and corners rounded with radius 20.
						     */
						    DisplayImageOptions options=new DisplayImageOptions.Builder()
													.showImageOnLoading(R.drawable.zz_waitting) //设置图片在下载期间显示的图片
													.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)//设置图片Uri为空或是错误的时候显示的图片
													.showImageOnFail(R.drawable.zzt_gridcommononfail) //设置图片加载或解码过程中发生错误显示的图片	
													.cacheInMemory(true)//设置下载的图片是否缓存在内存中
													.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
													.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
													.displayer(new RoundedBitmapDisplayer(20))//是否设置为圆角，弧度为多少
													.build();	

						    //书写获得视图的方法
						    public View getView(int position, View convertView, ViewGroup parent) {

						        // 获取list_item布局文件的视图
						    	HashMap<String, Object> map=listItem.get(position);
						        // A fresh row is inflated on every call and convertView is
						        // replaced, so each row's views are filled from scratch.
						        convertView = LayoutInflater.from(context).inflate(R.layout.p2_myfocuslistiem, null);

						        //获取控件对象，相关资源，如textview 等
						        //TextView
						        TextView its_name=(TextView) convertView.findViewById(R.id.its_name);
						        // Each value is converted with toString, so every listed key must
						        // be present in the map; getData puts all of them.
						        its_name.setText(map.get("its_name").toString());

						        TextView its_sortname=(TextView) convertView.findViewById(R.id.its_sortname);
						        its_sortname.setText(map.get("its_sortname").toString());

						       //隐藏
						        
						        TextView its_type=(TextView) convertView.findViewById(R.id.its_type);
						        // Hidden fields hold type, subtype, ids and picture URL so the
						        // click and long-click listeners can read them from the row view.
						        its_type.setText(map.get("its_type").toString());
						        TextView its_subtype=(TextView) convertView.findViewById(R.id.its_subtype);
						        its_subtype.setText(map.get("its_subtype").toString());
						        
						        TextView its_id=(TextView) convertView.findViewById(R.id.its_id);
						        its_id.setText(map.get("its_id").toString());
						        TextView mbid=(TextView) convertView.findViewById(R.id.mbid);
						        mbid.setText(map.get("mbid").toString());
						        TextView its_picurl=(TextView) convertView.findViewById(R.id.its_picurl);
						        its_picurl.setText(map.get("its_picurl").toString());
						        
						        //ImageView
						        String picURL="http://www.focus-service.example/zzt/"+map.get("its_iconpicurl").toString();	//取得图片网络路径
						        ImageView its_icon= (ImageView)convertView.findViewById(R.id.its_icon);
						        // Loads asynchronously into the ImageView, using the options above
						        // for placeholders and caching.
						        imageLoader.displayImage(picURL, its_icon, options);

						        return convertView;
						    }

					}
					
						
						
						   /****************处理返回结果************************/
							protected void onActivityResult(int requestCode, int resultCode, Intent data) {
								// A result code of 0 is treated as request code ONLY_RETURN, so
								// any canceled return or any request made with code 0 reloads the
								// list.
								super.onActivityResult(requestCode, resultCode, data);
								System.out.println("resultCode是："+resultCode);
								if(resultCode==0){requestCode=0;}
								
								switch (requestCode) {
										case ONLY_RETURN:	//仅仅返回
											System.out.println("啥也不干");
											// Reloading after return brings the list up to date
											// with changes made in the opened screen.
											FIRSTLOAD();
											return;
								}	
							}
						   
							
							

							  /**************************************
							    * 向服务器提交删除关注的请求
							 ***************************************/
							private void Del_thisone(String list_id){
								System.out.println("要删除这个文件！"+list_id);
								// The progress dialog is non-cancelable, so the user waits until
								// the delete request ends and one of the callbacks dismisses it.
								processDialog = new AlertDialog.Builder(P2_myfocus.this).create();
								processDialog.setCancelable(false);
								processDialog.show();
								processDialog.getWindow().setContentView(R.layout.common_processdialog);
								
								GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
								process_GIF.setMovieResource(R.drawable.zz_waitting);
								
								TextView processtext_TV=(TextView)processDialog.getWindow(). findViewById(R.id.processtext_TV);
								processtext_TV.setText("正在删除……");

								// The follow record id is sent as the mbid query parameter of a
								// GET request.
								String url="http://www.focus-service.example/zzt/common/myfocus_phps/delthis_focu.php?mbid="+list_id;
							 	System.out.println(url);
							 	 // FinalHttp runs the request asynchronously and calls the
							 	 // callbacks below; they change views directly.
							 	 FinalHttp fh = new FinalHttp(); 
								
								 fh.get(url, new AjaxCallBack<String>()
								 {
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
								                 // The reply is expected to be a JSON array whose
								                 // first object carries res_str.
								                 JSONObject statusJson = (new JSONArray(t)).getJSONObject(0);
								                 String res_str = statusJson.getString("res_str");
								                 System.out.println("res_str:"+res_str);
								                 Log.e("Json ", statusJson.toString());
								                 // Only "yes" counts as success; the list is then
								                 // reloaded so the deleted row disappears.
								                 if(res_str.equals("yes")){
								                	 //删除成功，重新加载列表
								                	 FIRSTLOAD();
								                	 processDialog.dismiss();
								                	 Toast.makeText(P2_myfocus.this, "删除成功！", 1000).show();
								            	  }else{
												     //提示出错
								            		  processDialog.dismiss();
													  // Any other status, a parse error, or a transport
													  // failure in onFailure all dismiss the dialog and
													  // show the same failure toast.
													  Toast.makeText(P2_myfocus.this, "删除失败！", 1000).show();
												  }
								             } catch (JSONException e) {
												  //提示出错
								           		  processDialog.dismiss();
												  Toast.makeText(P2_myfocus.this, "删除失败！", 1000).show();
								             }
								            
								        }
								        @Override
								        public void onFailure(Throwable t, int errorNo, String strMsg) {
								        	//提示出错
					            		  	processDialog.dismiss();
								    		Toast.makeText(P2_myfocus.this, "删除失败！", 1000).show();
								        }
								    });

							}
							
}
