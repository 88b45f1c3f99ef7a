/*
 * Shows the tables (桌位) belonging to one record id as a grid, fills the grid from a server request
 * and lets users with edit rights add, edit and delete tables. A background thread fetches and
 * parses the list, then passes the rows to the main-thread handler, which copies them into
 * listItem (the same list the adapter holds) and switches between the loading, empty, failure and
 * content panels. The handler also reads hminfo, which the worker fills with the title, the result
 * flag and the edit rights. A successful add or delete reloads the grid, and so does any return
 * from the edit screen that onActivityResult maps to a known case.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The starting Intent must carry extras with "this_id" and "this_type", because onCreate reads
 * them from getExtras() with no null check.
 */
public class P4_btn18tablelist extends Activity{
	/**
	 * ONLY_RETURN (0) is also compared against the result code in onActivityResult, so a child
	 * that finishes with result 0 counts as a plain return.
	 */
	private final int ONLY_RETURN=0;
	private final int EDIT_INFOS=1;
	private final int UPDATE_MYORDER=2;
	
	private LinearLayout contain_Layout;	
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private GifView zz_loading;
	private Button return_backBtn;
	private TextView show_Title;  
	private GifView list_loading;
	private TextView loading_tip;
	/**
	 * The grid and its adapter share listItem by reference, so a change to listItem appears only
	 * after notifyDataSetChanged.
	 */
	GridView this_gridview;	
	CommonGridViewAdapter this_gridviewAdapter;
	LinearLayout tipcontainer_LinearLayout;
	LinearLayout listcontainer_LinearLayout;
	private TextView addmaxnum_Btn;
	
	String this_id="";      //当前ID
	String this_type="";    //当前类型
	String this_title="";    //标题
	/**
	 * Starts at "no" so that clicks before the first load open no menu; the handler overwrites it
	 * with the server's edit_rights value after each load.
	 */
	String edit_rights="no";      //是否有编辑权限
	
	
	/**
	 * These are kept as fields so that listeners created later, such as the add callback and the
	 * delete confirmation, can dismiss the dialog that is currently showing.
	 */
	private AlertDialog choiceDialog = null;
	private AlertDialog processDialog = null;
	private AlertDialog dialog = null;
	
	/**
	 * The adapter holds this exact list object, so it is refilled in place with clear/addAll and
	 * never replaced.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Written by the worker thread in do_getutillist and read by the handler once that thread's
	 * message arrives.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	
	
	GlobalData gdata;
	String  uid;
	
	/**
	 * Values used as Message.what; the handler treats all three the same way.
	 */
	static final int FIRSTLOAD=1;
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;
	
	/**
	 * Created on the main thread during construction with no Looper argument, so it binds to the
	 * main looper and handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
	        // msg.obj always holds the row list that Do_LoadData built; on a parse failure that
	        // list may be empty or hold only part of the rows.
	        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>)msg.obj;					
	        listItem.clear();
	        listItem.addAll(list);
	        switch (msg.what) {          
	            case FIRSTLOAD:  
					System.out.println("成功回调函数");
					this_gridviewAdapter.notifyDataSetChanged();					
	                break;
	            case NEWREFRESH: 
	            	System.out.println("成功回调函数");
					this_gridviewAdapter.notifyDataSetChanged();	  			
	                break;
	            case MORELOAD:
	            	System.out.println("成功回调函数");
				    this_gridviewAdapter.notifyDataSetChanged();								 
				    break;
	        }	      
	        // An empty result switches to the tip panel with a "no data" message and an icon;
	        // otherwise the grid is shown.
	        if(listItem.size()==0){
	        	list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");				
	        }
	        else{
	        	listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
	        }
	        // The title and rights come from hminfo, which was filled before this message was
	        // sent.
	        show_Title.setText(hminfo.get("title_show"));    //显示标题
	        edit_rights=hminfo.get("edit_rights");           //更新权限
	        // res_str is "yes" only when the server reported success and parsing finished; on a
	        // JSON error do_getutillist sets it to "no", which shows the retry panel.
	        if(hminfo.get("res_str").equals("yes")){
	        	contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
	        }
	        else{
	        	// The failure panel stays clickable, and its click listener in onCreate starts
	        	// another FIRSTLOAD.
	        	zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
	        }
	        // The add button's visibility follows the rights from the latest load, so a user who
	        // loses rights loses the button on the next reload.
	        if(edit_rights.equals("yes")){
	        	addmaxnum_Btn.setVisibility(View.VISIBLE);
	        }
	        else{
	        	addmaxnum_Btn.setVisibility(View.GONE);
	        }
	        
		}
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn18tablelist);
		// The application object must be a GlobalData; getuid() is turned into a String by
		// appending "" so it can be sent as a request parameter.
		gdata=(GlobalData)getApplicationContext();
		uid=gdata.getuid()+"";
		Bundle bundle=getIntent().getExtras();
		this_id=bundle.getString("this_id");   //获取ID
		this_type=bundle.getString("this_type");   //获取TYPE
		
		return_backBtn=(Button)findViewById(R.id.return_backBtn);  //返回按钮
		// Back simply finishes the activity and returns no result code.
		return_backBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
				
			}
		});
		zz_loading =(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting or failure panel reloads; the panel stays visible until the handler
		// decides which panel to show.
		waitting_Layout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){				
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});        
		
		show_Title=(TextView)findViewById(R.id.show_Title);  //标题内容     
		// Tapping the title hides the content and shows the waiting panel first, so a reload looks
		// like the first load.
		show_Title.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		}); 
		
		
		listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout); //列表主体
		tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout); //文字提示
		
		loading_tip=(TextView)findViewById(R.id.loading_tip);    //提示文字
		loading_tip.setText("正在获取数据……");
	
		list_loading =(GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);	
		// Tapping the empty-list tip runs another load.
		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				
					FIRSTLOAD();
				
			}
		});
		
		
		this_gridview=(GridView)findViewById(R.id.this_gridview);  //内容列表
		// The adapter is created before the first load so that the handler can always call
		// notifyDataSetChanged on it.
		this_gridviewAdapter=new CommonGridViewAdapter(this,listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		// The load runs on a new thread, and its message is queued on the main looper, so the
		// handler runs only after onCreate returns and after addmaxnum_Btn below has been
		// assigned.
		FIRSTLOAD();
		
		// Tapping a cell opens a two-line menu (edit, delete), but only when edit_rights is "yes";
		// otherwise the tap does nothing.
		this_gridview.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				System.out.println("操作权限:"+edit_rights);
				if(edit_rights.equals("yes")){
					dialog = new AlertDialog.Builder(P4_btn18tablelist.this).create();
					dialog.setCancelable(true);
					dialog.show();
					// The menu layout is set after show(), and its views are found through the
					// dialog window; rows 3 and 4 are hidden so only the first two options appear.
					dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
					LinearLayout fourlinesmenu_LinearLayout1=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
					TextView menu_tv1=(TextView)dialog.getWindow().findViewById(R.id.menu_tv1);
					LinearLayout fourlinesmenu_LinearLayout2=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
					TextView menu_tv2=(TextView)dialog.getWindow().findViewById(R.id.menu_tv2);
					LinearLayout fourlinesmenu_LinearLayout3=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
					TextView menu_tv3=(TextView)dialog.getWindow().findViewById(R.id.menu_tv3);
					LinearLayout fourlinesmenu_LinearLayout4=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
					TextView menu_tv4=(TextView)dialog.getWindow().findViewById(R.id.menu_tv4);
					
					fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
					menu_tv1.setText("编辑桌位信息");
					fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
					menu_tv2.setText("删除该桌位");
					fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
					
					fourlinesmenu_LinearLayout4.setVisibility(View.GONE);	
					// The table id is read back from the cell's hidden table_id TextView, which
					// getView fills from the row's "table_id" value.
					final String tid=((TextView)arg1.findViewById(R.id.table_id)).getText().toString();  //获取桌位ID
					fourlinesmenu_LinearLayout1.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v){
							dialog.dismiss();			
							Intent intent=new Intent();
							intent.setClass(P4_btn18tablelist.this, P4_btn18tableupdate.class);
							Bundle bundle=new Bundle();
							intent.putExtra("tid", tid);	
							intent.putExtra("cid",this_id);
							// EDIT_INFOS becomes the request code, and onActivityResult uses it to
							// decide whether to reload.
							startActivityForResult(intent,EDIT_INFOS);				
							
						}
					});
					
					// Delete needs a second confirmation dialog before Del_thistable is called.
					fourlinesmenu_LinearLayout2.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v){
							dialog.dismiss();					
							choiceDialog = new AlertDialog.Builder(P4_btn18tablelist.this).create();
							choiceDialog.setCancelable(true);
							choiceDialog.show();
							choiceDialog.getWindow().setContentView(R.layout.common_choicedialog);			
							TextView dialogtip_TV=(TextView)choiceDialog.getWindow().findViewById(R.id.dialogtip_TV);
							dialogtip_TV.setText("你确认要删除本张桌位么?注意:删除后不可恢复,相关订单将同步被删除,同时桌号二维码也会失效.");
							dialogtip_TV.setTextColor(Color.parseColor("#272727"));
							TextView choice1_BTNTV=(TextView)choiceDialog.getWindow().findViewById(R.id.choice1_BTNTV);
							TextView choice2_BTNTV=(TextView)choiceDialog.getWindow().findViewById(R.id.choice2_BTNTV);
							
							choice1_BTNTV.setText("取消");
							// getTextSize returns pixels as a float, so the value is truncated and
							// then enlarged by 5 px; for example 42.7 becomes 42 + 5 = 47 px, and
							// it is applied with COMPLEX_UNIT_PX so that no further scaling
							// happens.
							int text1size=(int) choice1_BTNTV.getTextSize()+5;
							choice1_BTNTV.setTextSize(
								    TypedValue.COMPLEX_UNIT_PX, text1size);
							choice1_BTNTV.setTextColor(Color.parseColor("#2894FF"));
							choice1_BTNTV.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v){
									choiceDialog.dismiss();																	
								}
							});
							
							choice2_BTNTV.setText("确认删除");
							int text2size=(int) choice2_BTNTV.getTextSize()+5;
							choice2_BTNTV.setTextSize(
								    TypedValue.COMPLEX_UNIT_PX, text2size);
							choice2_BTNTV.setTextColor(Color.parseColor("#2894FF"));
							// Confirming starts the delete request first and then closes the
							// confirmation; Del_thistable opens its own progress dialog.
							choice2_BTNTV.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v){								
									Del_thistable(tid);
									choiceDialog.dismiss();												
								}
							});	
							
						}
					});			
					
				}
			}				
						
		});
		
		

		// A long press opens the same menu as a tap.
		this_gridview.setOnItemLongClickListener(new OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				System.out.println("操作权限:"+edit_rights);
				if(edit_rights.equals("yes")){
					dialog = new AlertDialog.Builder(P4_btn18tablelist.this).create();
					dialog.setCancelable(true);
					dialog.show();
					dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
					LinearLayout fourlinesmenu_LinearLayout1=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
					TextView menu_tv1=(TextView)dialog.getWindow().findViewById(R.id.menu_tv1);
					LinearLayout fourlinesmenu_LinearLayout2=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
					TextView menu_tv2=(TextView)dialog.getWindow().findViewById(R.id.menu_tv2);
					LinearLayout fourlinesmenu_LinearLayout3=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
					TextView menu_tv3=(TextView)dialog.getWindow().findViewById(R.id.menu_tv3);
					LinearLayout fourlinesmenu_LinearLayout4=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
					TextView menu_tv4=(TextView)dialog.getWindow().findViewById(R.id.menu_tv4);
					
					fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
					menu_tv1.setText("编辑桌位信息");
					fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
					menu_tv2.setText("删除该桌位");
					fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
					
					fourlinesmenu_LinearLayout4.setVisibility(View.GONE);	
					final String tid=((TextView)arg1.findViewById(R.id.table_id)).getText().toString();  //获取桌位ID
					fourlinesmenu_LinearLayout1.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v){
							dialog.dismiss();			
							Intent intent=new Intent();
							intent.setClass(P4_btn18tablelist.this, P4_btn18tableupdate.class);
							Bundle bundle=new Bundle();
							intent.putExtra("tid", tid);	
							intent.putExtra("cid",this_id);
							startActivityForResult(intent,EDIT_INFOS);				
							
						}
					});
					
					fourlinesmenu_LinearLayout2.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v){
							dialog.dismiss();					
							choiceDialog = new AlertDialog.Builder(P4_btn18tablelist.this).create();
							choiceDialog.setCancelable(true);
							choiceDialog.show();
							choiceDialog.getWindow().setContentView(R.layout.common_choicedialog);			
							TextView dialogtip_TV=(TextView)choiceDialog.getWindow().findViewById(R.id.dialogtip_TV);
							dialogtip_TV.setText("你确认要删除本张桌位么?注意:删除后不可恢复,相关订单将同步被删除,同时桌号二维码也会失效.");
							dialogtip_TV.setTextColor(Color.parseColor("#272727"));
							TextView choice1_BTNTV=(TextView)choiceDialog.getWindow().findViewById(R.id.choice1_BTNTV);
							TextView choice2_BTNTV=(TextView)choiceDialog.getWindow().findViewById(R.id.choice2_BTNTV);
							
							choice1_BTNTV.setText("取消");
							int text1size=(int) choice1_BTNTV.getTextSize()+5;
							choice1_BTNTV.setTextSize(
								    TypedValue.COMPLEX_UNIT_PX, text1size);
							choice1_BTNTV.setTextColor(Color.parseColor("#2894FF"));
							choice1_BTNTV.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v){
									choiceDialog.dismiss();																	
								}
							});
							
							choice2_BTNTV.setText("确认删除");
							int text2size=(int) choice2_BTNTV.getTextSize()+5;
							choice2_BTNTV.setTextSize(
								    TypedValue.COMPLEX_UNIT_PX, text2size);
							choice2_BTNTV.setTextColor(Color.parseColor("#2894FF"));
							choice2_BTNTV.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v){								
									Del_thistable(tid);
									choiceDialog.dismiss();												
								}
							});	
							
						}
					});			
					
				}
				// Returning true consumes the long press, so releasing the finger does not also
				// fire the tap listener and open the menu twice.
				return true;
			}
			
		});

		
		
		addmaxnum_Btn=(TextView)findViewById(R.id.addmaxnum_Btn);
		// Hidden until the first load reports edit_rights "yes".
		addmaxnum_Btn.setVisibility(View.GONE);
		addmaxnum_Btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// The button is disabled during the request to block repeated adds, and every
				// callback branch (server yes, server no, JSON error, network failure) turns it
				// back on.
				addmaxnum_Btn.setEnabled(false);					
				processDialog = new AlertDialog.Builder(P4_btn18tablelist.this).create();
				// The progress dialog cannot be cancelled, so it stays on screen until one of the
				// callbacks dismisses it.
				processDialog.setCancelable(false);
				processDialog.show();
				processDialog.getWindow().setContentView(R.layout.common_processdialog);
				GifView GIF_loing=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
				GIF_loing.setMovieResource(R.drawable.zz_waitting);
				TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
				processtext_TV.setText("正在增加桌位……");
				
				
				String url="http://www.app-server.example/app/p4/btn1/p4_btn18/php/add_newtable.php";
				System.out.println(url);
				// Only the record id is posted; the server decides what the new table contains.
				AjaxParams params = new AjaxParams();			
				params.put("cid",this_id);			
				FinalHttp fh = new FinalHttp();
				fh.post(url, params, new AjaxCallBack<String>() {	
					@Override
					public void onStart() {
						System.out.println("开始匹配帐户密码……");
								
					}
					
					public  void onSuccess(String t) {	
						System.out.println("成功到这里2");
						System.out.println(t);
						String res_str="no";
						try{ 
							// The reply is expected to be a JSON array whose first object holds
							// res_str; a missing key or a malformed reply reaches the catch block
							// and counts as failure.
							JSONArray jsonArry=new JSONArray(t);						
							JSONObject jobj =jsonArry.getJSONObject(0); 
							System.out.println("成功运行到这里3");
							res_str=jobj.getString("res_str");
							System.out.println("增加车位结果:"+res_str);
							// On "yes" a reload starts in the background before the dialog closes,
							// so the new table appears when the handler runs.
							if(res_str.equals("yes")){							
								FIRSTLOAD();
								Toast.makeText(P4_btn18tablelist.this, "添加桌位成功！", 1000).show();	
								addmaxnum_Btn.setEnabled(true);
								processDialog.dismiss();	
							
							}	
							else{
								Toast.makeText(P4_btn18tablelist.this, "添加桌位失败！", 1000).show();
								addmaxnum_Btn.setEnabled(true);
								processDialog.dismiss();	
							
							}
						}
						catch (JSONException ex) { 
							Toast.makeText(P4_btn18tablelist.this, "添加桌位失败！", 1000).show();
							addmaxnum_Btn.setEnabled(true);
							processDialog.dismiss();	
						   
						}     								
					}			
					// A network or HTTP failure gets the same user message as a "no" reply.
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(P4_btn18tablelist.this, "添加桌位失败！", 1000).show();
						addmaxnum_Btn.setEnabled(true);
						processDialog.dismiss();	
					}
				});	
				
			}
		});
        
	}
	
	/**
	 * All three wrappers call Do_LoadData, and the handler treats every message the same way.
	 */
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
	 * Runs the blocking fetch off the main thread; each call starts a new thread, so quick
	 * repeated taps can run several loads at once, and whichever message arrives last sets the
	 * grid.
	 */
	private void Do_LoadData(int what){
		new Thread(){	
    		public void run(){	
    			ArrayList<HashMap<String, Object>> rows=do_getutillist();		
    			Message msg = new Message();   //填充列表值	
    			msg.what=FIRSTLOAD;
    			msg.obj=rows;
				// Hands the rows to the main-thread handler, which is the only place that changes
				// listItem and the views.
				handler.sendMessage(msg);
			    Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
			    super.run();			  
	        }
    	}.start();
	}
	
	/**
	 * Fetches and parses the table list synchronously; it must run on the worker thread, and it
	 * returns a new list rather than the shared field.
	 */
	private ArrayList<HashMap<String, Object>> do_getutillist(){
    	String url="http://www.app-server.example/app/p4/btn1/p4_btn18/php/get_tableslist.php";
    	Log.i("getdata url",url);
    	
    	// The request sends the user id, record id and type as parameters through FromDbGetJson.
    	FromDbGetJson json=new FromDbGetJson();
    	Map<String, String> paramap = new HashMap<String, String>();
    	paramap.put("my_uid",uid);   
    	paramap.put("this_id",this_id);   //当前ID
    	paramap.put("this_type",this_type);   //当前TYPE
    	
    	json.seturl(url);
    	json.setparamenerl(paramap);	
    	
    	String result=json.GetJson(); 
    	Log.i("json",result);	
    	
    	// This local list shadows the field with the same name, so the rows reach the screen only
    	// through the handler message.
    	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    	try {
            // The reply must be an object whose "lists" and "infos" keys hold JSON arrays encoded
            // as strings, which are parsed again below.
            JSONObject jsonObject = new JSONObject(result); 
            String list_response = jsonObject.getString("lists"); 
            String info_response = jsonObject.getString("infos"); 
            
            //解析出桌位列表
            JSONArray listJsonArray = new JSONArray(list_response);
            System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());          
            // Rows are added one by one, so if for example the third row lacks a key, the
            // exception leaves the first two rows in the returned list.
            for (int i = 0; i < listJsonArray.length(); i++) {
                JSONObject myjObject = listJsonArray.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();            
                map.put("table_name", myjObject.getString("table_name"));
                map.put("table_id", myjObject.getString("table_id"));
                // The server keys talbe_state, talbe_statestr and talbe_icon are stored under
                // table_state, table_statestr and table_icon, the names getView reads.
                map.put("table_state", myjObject.getString("talbe_state"));
                map.put("table_statestr", myjObject.getString("talbe_statestr"));
                map.put("table_icon", myjObject.getString("talbe_icon"));
                listItem.add(map);            
               
            }
            
            //解析出页面信息
            JSONArray infoJsonArray = new JSONArray(info_response);
            // Only the first object of "infos" is used for the title, the result flag and the
            // rights.
            JSONObject infoObject = infoJsonArray.getJSONObject(0);
        
            hminfo.put("title_show", infoObject.getString("title_show"));       //显示标题
            hminfo.put("res_str", infoObject.getString("res_str"));       //返回结果
            hminfo.put("edit_rights", infoObject.getString("edit_rights"));       //编辑权限
            
           
    	}catch (JSONException e) {
            // On a parse error, res_str and edit_rights are forced to "no", so the handler shows
            // the retry panel and hides editing; title_show keeps its previous value.
            e.printStackTrace();
            hminfo.put("res_str", "no");       //返回结果
            hminfo.put("edit_rights", "no");       //编辑权限
 
        }      
    	return listItem;
	}
	
	/**
	 * Deletes one table by id with a GET request, shows a progress dialog that cannot be
	 * cancelled, and reloads the grid on success.
	 */
	private void Del_thistable(String its_id){
		processDialog = new AlertDialog.Builder(P4_btn18tablelist.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView GIF_loing=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
		GIF_loing.setMovieResource(R.drawable.zz_waitting);
		
		TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在删除桌位……");
		// The empty listener makes the progress text consume taps and do nothing else.
		processtext_TV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){						
	
			}
		});				

		Date currentTime = new Date(System.currentTimeMillis());
		// The table id goes into the query string as it is.
		String url="http://www.app-server.example/app/p4/btn1/p4_btn18/php/del_thistable.php?tid="+its_id;				
		FinalHttp fh = new FinalHttp();
		fh.get(url, new AjaxCallBack<String>() {		    
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
						
			}
			
			public  void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				String res_str="no";
				try{ 
					JSONArray jsonArry=new JSONArray(t);						
					JSONObject jobj =jsonArry.getJSONObject(0); 
					res_str=jobj.getString("res_str");
					System.out.println("返回值："+res_str);
					// A reply whose first object has res_str "yes" starts a reload and closes the
					// dialog; any other value, bad JSON or a network failure only closes it and
					// shows a failure toast.
					if(res_str.equals("yes")){										
						FIRSTLOAD();
						processDialog.dismiss();	
						Toast.makeText(P4_btn18tablelist.this, "删除桌位成功！", 1000).show();
					}	
					else{
						processDialog.dismiss();	
						Toast.makeText(P4_btn18tablelist.this, "删除桌位失败！", 1000).show();
					}
				}
				catch (JSONException ex) { 
					processDialog.dismiss();	
					Toast.makeText(P4_btn18tablelist.this, "删除桌位失败！", 1000).show();					  
				}        								
			}	
			
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				processDialog.dismiss();	
				Toast.makeText(P4_btn18tablelist.this, "删除桌位失败！", 1000).show();
			}
		});
		
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	System.out.println("resultCode是："+resultCode);
    	
    	// If the child finished with result code 0, which Android uses for RESULT_CANCELED, the
    	// ONLY_RETURN case runs; any other result code uses the request code instead, so RESULT_OK
    	// (-1) from an edit goes to EDIT_INFOS.
    	int new_requestCode=ONLY_RETURN;
    	if(resultCode!=ONLY_RETURN){
    		new_requestCode=requestCode;
    	}
    	
    	// A request code with no matching case, for example 5 with RESULT_OK, falls through the
    	// switch and does not reload.
    	switch(new_requestCode){
    	case ONLY_RETURN:       //直接返回时也刷新桌位列表
    		FIRSTLOAD();
			break;
    	case EDIT_INFOS:       //需要更新桌位列表信息
    		System.out.println("啥也不干");
    		FIRSTLOAD();   
			break;
		case UPDATE_MYORDER:       //需要更新桌位列表信息
			FIRSTLOAD();   
			break;	
    	}			
    }
	
	/**
	 * Binds each row map to a grid cell built from p4_btn18tablelistitem and loads the table icon
	 * through Universal Image Loader.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx= null;
		private LayoutInflater mInflater;
		/**
		 * The same list object as the activity's listItem, so getCount always matches what the
		 * handler last copied in.
		 */
		private ArrayList<HashMap<String, Object>> coll;
		
		public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	    DisplayImageOptions options;
	
		public CommonGridViewAdapter(Context context,ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			// Uses the library's process-wide ImageLoader instance and sets it up with the default
			// configuration for this context.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// The catering_table drawable is shown while loading, for an empty URI and on failure;
			// images are cached in memory and on disk, EXIF orientation is applied and corners are
			// rounded with a radius of 20 px.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.catering_table)
            .showImageForEmptyUri(R.drawable.catering_table)
            .showImageOnFail(R.drawable.catering_table)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(20))
            .build();		
	
		}
		
	
		
		@Override
		public int getCount() {
			return coll.size();
		}
	
		@Override
		public Object  getItem(int position) {
			return coll.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The map at this position must hold all five keys; a missing key would make toString
			// fail.
			HashMap<String, Object> entity = coll.get(position);
			// Recycled cells are reused, so every field and visibility below is set on each call
			// to avoid showing data left over from an earlier row.
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.p4_btn18tablelistitem, null);
		
			ImageView ItemImage=(ImageView)convertView.findViewById(R.id.ItemImage);   //获取桌位图片
			TextView table_name=(TextView)convertView.findViewById(R.id.table_name);     //获取桌位名称
			// Stores the table id in the cell so that the click and long-press handlers can read
			// it back from the clicked view.
			TextView this_sid=(TextView)convertView.findViewById(R.id.table_id);  
			TextView this_statestr=(TextView)convertView.findViewById(R.id.table_statestr);
			TextView this_state=(TextView)convertView.findViewById(R.id.table_state);
			
			table_name.setText(entity.get("table_name").toString());      
			this_sid.setText(entity.get("table_id").toString());      
			this_statestr.setText(entity.get("table_statestr").toString());
			this_state.setText(entity.get("table_state").toString());
			// An empty status string hides its TextView, and a non-empty one shows it again, which
			// resets cells reused from an empty row.
			if(entity.get("table_statestr").toString().equals("")){
				this_statestr.setVisibility(View.GONE);
			}
			else{
				this_statestr.setVisibility(View.VISIBLE);
			}
			
			// table_icon is a relative path joined to the server's app base; the loader shows the
			// placeholder until the image arrives.
			String picURL="http://www.app-server.example/app/"+entity.get("table_icon").toString();			
			imageLoader.displayImage(picURL, ItemImage, options);	
		
			return convertView;
		}
	
	}

}
