/*
 * Shows the pending membership applications for one group, fetched from the server for the group
 * id passed in the Intent and the signed-in user's id. Each load runs on a new worker thread that
 * waits 700 ms, fetches and parses rows with getData, and posts them to the main-thread handler.
 * The handler replaces or appends rows in listItem, the list the adapter also reads, then uses
 * hminfo (filled by getData) to choose between the content and a retry panel. Tapping a row opens
 * the detail screen and returning reloads the list; a long press offers a delete that reloads the
 * list when the server confirms it.
 */
package com.telsania.p2_activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.Common_zztautoListView.IXListViewListener;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler field is an anonymous inner Handler that holds a reference to this activity; the
 * annotation only silences the lint warning for that.
 */
@SuppressLint("HandlerLeak") 
public class P2_groupnewmemberslist extends Activity implements IXListViewListener{
	 private Common_zztautoListView mListView;
	 private ComonListViewAdapter adapter;
	 private List<ScanResult> list;
	 GlobalData gdata;
	 private AlertDialog processDialog=null;
	 
	 /**
	  * Holds the most recent long-press menu so the menu row's click listener can dismiss it.
	  */
	 AlertDialog dialog=null;
	 private final int ONLY_RETURN=0; 
		
		/**
		 * contain_Layout and waitting_Layout swap whole-page visibility: the handler shows the
		 * content only when the server's res_str is "yes".
		 */
		private LinearLayout contain_Layout;
		private LinearLayout waitting_Layout;
		private GifView zz_loading;
		private TextView waitting_text;
		private TextView show_Title;
		private AlertDialog showDialog=null;
		
		private Button return_backBtn;
		
		private TextView addnew_Btn;
		
		/**
		 * These two swap by row count: the list when there are rows, the tip panel when loading or
		 * empty.
		 */
		LinearLayout listcontainer_LinearLayout;
		LinearLayout tipcontainer_LinearLayout;
		private TextView loading_tip;
		private GifView list_loading;
		
		/**
		 * The adapter is given this same instance, so it must be cleared and refilled in place,
		 * never reassigned, and only on the main thread (as the handler does).
		 */
		public  ArrayList<HashMap<String, Object>> listItem =new ArrayList<HashMap<String, Object>>();
		
		/**
		 * Both ids default to "0" until onCreate sets them; getData posts them as form fields.
		 */
		String my_uid="0";
		String gid="0";
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.p2_groupnewmemberslist);		
			// getExtras() must be non-null and carry "gid", or this line throws and the screen
			// never opens.
			gid=getIntent().getExtras().getString("gid");
			gdata=(GlobalData) getApplicationContext();
			// Concatenating with "" turns whatever getuid() returns into the string that is
			// posted.
			my_uid=""+gdata.getuid();
			
			return_backBtn=(Button) findViewById(R.id.return_backBtn);
			return_backBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}		
			});
			
			System.out.println("进到翻译结果页面2……");		
			mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
			
			/**设置ListView的显示方式*/
			mListView.ShowMode=2;
			
			zz_loading=(GifView) findViewById(R.id.zz_loading);
			contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);
			waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);
			waitting_text=(TextView) findViewById(R.id.waitting_text);					
			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在获取数据......");
			// The page starts on the waiting panel and leaves it only after a response with
			// res_str "yes".
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);

			// Tapping the waiting panel (shown while loading and after a failure) starts another
			// load; the content is already hidden here, so only the animation and text are reset.
			waitting_Layout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}		
			});			
							
			show_Title=(TextView) findViewById(R.id.show_Title);
			// Tapping the title forces a full reload and hides the content until the response
			// arrives.
			show_Title.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					FIRSTLOAD();
				}
				
			});				
					
			listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
			tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
			loading_tip = (TextView) findViewById(R.id.loading_tip);
			loading_tip.setText("正在获取数据……");
			list_loading = (GifView) findViewById(R.id.list_loading);
			list_loading.setMovieResource(R.drawable.zz_waitting);
			listcontainer_LinearLayout.setVisibility(View.GONE);
			tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
			// The tip panel is also the empty-list message, so tapping it retries the load.
			tipcontainer_LinearLayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					loading_tip.setText("正在获取数据……");
					list_loading.setMovieResource(R.drawable.zz_waitting);
					FIRSTLOAD();
				}
			});
			   // The adapter shares listItem by reference; the handler's notifyDataSetChanged() is
			   // what makes changes appear.
			   adapter = new ComonListViewAdapter(this,listItem);    		   
			   mListView.setAdapter(adapter);
			   
			   	   // Keys and labels pair by index, so both arrays must stay the same length;
			   	   // LinkedHashMap keeps this order, and a duplicate key would keep only its last
			   	   // label.
			   	   String headerCondition[]={"1","2","3","100","200","300","400","500","600"};
			   	   String headerConditionShow[]={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
			   	
		    	 LinkedHashMap<String,String> inputheadlist = new LinkedHashMap<String,String>();
		         for (int i = 0; i < headerCondition.length; i++) {
		        	 inputheadlist.put(headerCondition[i],headerConditionShow[i]);
		          }
		    	 
		         //底部加载条件
		         String footerCondition[]={"10","20","30","40"};
		   	   String footerConditionShow[]={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		   	   // Same index pairing for the footer's load choices; onLoadMore ignores them and
		   	   // fetches nothing.
		   	   LinkedHashMap<String,String> inputfootlist = new LinkedHashMap<String,String>();
		         for (int i = 0; i < footerCondition.length; i++) {
		        	 inputfootlist.put(footerCondition[i],footerConditionShow[i]);
		          }
			   
		        mListView.setRefreshCondition(inputheadlist);
		        mListView.setLoadCondition(inputfootlist);	   
			   mListView.setXListViewListener(this);
			   
			   mListView.setOnItemClickListener(new OnItemClickListener() {
		      		/**ListView的子项点击事件监听*/
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,int position, long id) {
						
				        // Positions 0 and listItem.size()+1 are treated as rows outside the data
				        // and ignored; e.g. with 3 rows, positions 1 to 3 are rows, and 0 and 4
				        // are skipped.
				        if(position==0||position==listItem.size()+1){
				        }else{
					        	// Row data is read back from hidden TextViews filled in getView,
					        	// because the adapter's getItem() returns null.
					        	TextView this_state=(TextView) view.findViewById(R.id.list_state);
					        	// A row whose state is "agreed" is already approved and only shows
					        	// a message instead of opening the detail screen.
					        	if(this_state.getText().toString().equals("agreed")){
					        		show_wrongmsg("你已通过加入！");
					        	}else{
					        		String gntid=((TextView)view.findViewById(R.id.gntid)).getText().toString();	
					        		String picurl=((TextView)view.findViewById(R.id.picURL)).getText().toString();
									Intent intent=new Intent();											
									intent.putExtra("gntid", gntid);
									intent.putExtra("picurl", picurl);
									intent.setClass(P2_groupnewmemberslist.this,P2_groupnewmemberslistdetail.class);
									// Request code 0 is the only one used; onActivityResult
									// reloads the list whenever this screen returns.
									startActivityForResult(intent,0);
					        	}               
				        }
					}
				});	   

				mListView.setOnItemLongClickListener(new OnItemLongClickListener(){
					@SuppressWarnings("deprecation")
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View view,int position, long arg3) {
						// Same guard as the click listener: header and footer positions get no
						// menu.
						if(position==0||position==listItem.size()+1){
						}else{
							
						    dialog = new AlertDialog.Builder(P2_groupnewmemberslist.this).create(); 
						    dialog.setCancelable(true);
						    dialog.show();
						    // The custom layout is set on the dialog's window after show(), since
						    // the dialog installs its own content when first shown.
						    dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
						    
						    LinearLayout fourlinesmenu_LinearLayout1=(LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
						    TextView menu_tv1=(TextView) dialog.getWindow().findViewById(R.id.menu_tv1);
						    
						    LinearLayout fourlinesmenu_LinearLayout2=(LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
						    TextView menu_tv2=(TextView) dialog.getWindow().findViewById(R.id.menu_tv2);
						    
						    LinearLayout fourlinesmenu_LinearLayout3=(LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
						    TextView menu_tv3=(TextView) dialog.getWindow().findViewById(R.id.menu_tv3);
						    
						    LinearLayout fourlinesmenu_LinearLayout4=(LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
						    TextView menu_tv4=(TextView) dialog.getWindow().findViewById(R.id.menu_tv4);
						    
						    // Only the first of the four menu rows is used, as the delete action.
						    fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
						    menu_tv1.setText("删除");
						    
						    fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
						    fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
						    fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
						    
						    
						    // Captured when the menu opens, and final so the click listener below
						    // can use it.
						    final String gntid =((TextView) view.findViewById(R.id.gntid)).getText().toString();
						    
						    fourlinesmenu_LinearLayout1.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View arg0) {
								    dialog.dismiss();
								    Del_thisone(gntid);
								}
						    });
						}
						// Returning true consumes the long press so the ordinary item click does
						// not fire as well.
						return true;
					}
				});
			   FIRSTLOAD();
		       System.out.println("进到翻译结果页面4……");
		}

		/**
		 * Pull-down refresh goes through NEWREFRESH, which the handler treats the same as
		 * FIRSTLOAD: it replaces all rows.
		 */
		@Override
		public void onRefresh() {
			/**下拉刷新*/
			NEWREFRESH(); 
		}

		/**
		 * Left empty, so the footer's load actions never fetch or append anything.
		 */
		@Override
		public void onLoadMore() {
			/**只启用下拉刷新，不加载更多*/

		}
		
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
		 * Message "what" codes for the handler: 1 and 2 replace listItem, 3 appends to it.
		 */
		static final int FIRSTLOAD=1,NEWREFRESH=2,MORELOAD=3;
		
		/**
		 * Each call starts its own thread with no guard, so two quick taps send two requests; each
		 * reply replaces the list in the order it arrives.
		 */
		private void Do_LoadData(final int what) {
			new Thread(new Runnable() {
				public void run() {
				    try {
				    	// Every request waits a fixed 700 ms before it is sent.
				    	Thread.sleep(700);
				    } catch (InterruptedException e) {
				    	e.printStackTrace();
				    }
					// The message comes from the main-thread handler, so the result is applied on
					// the UI thread while the network call stays on this worker.
					Message msg = handler.obtainMessage();
					msg.what = what;
					// getData also writes hminfo before sendMessage, so the handler reads the info
					// from the same request.
					msg.obj = getData(what);
					handler.sendMessage(msg);
				}
			}).start();
		}
						
		/**
		 * Runs on the worker thread. Posts my_uid and gid form-encoded and expects a JSON object
		 * whose "lists" and "infos" hold JSON arrays. Any network error or a non-200 status leaves
		 * results empty, so new JSONObject("") throws and the catch sets res_str to "no" and
		 * returns an empty list. If item 3 of 5 lacks a key, items 1 and 2 are returned with
		 * res_str "no".
		 */
		public ArrayList<HashMap<String, Object>> getData(int what){
	   	 ArrayList<HashMap<String, Object>> resultlist=new  ArrayList<HashMap<String, Object>>();				
			String results ="";
		    String target="http://www.groupserver.example/app/p2/groups/php/get_newgroupmemberslist.php";
		    System.out.println(target);
			HttpPost httpRequest = new HttpPost(target);//创建HttpPost对象 	
			List<NameValuePair> params = new ArrayList<NameValuePair>();   
	        	params.add(new BasicNameValuePair("my_uid",my_uid)); 
	        	params.add(new BasicNameValuePair("gid",gid)); 
			try { 	 
			    //添加请求参数到请求对象
			    httpRequest.setEntity(new UrlEncodedFormEntity(params));
			    //发送请求并等待响应
			    HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest); 
				   HttpEntity entity = httpResponse.getEntity();
				   InputStream inputStream = entity.getContent(); 
				   BufferedReader br=new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
				   String line = null;
				   System.out.println("6");
				   // The body is read only on status 200; otherwise results stays "" and parsing
				   // fails.
				   if(httpResponse.getStatusLine().getStatusCode() == 200){
					   System.out.println("get message");
					   // Lines are joined without newlines before decoding.
					   while ((line = br.readLine()) != null) {
						   results+=line;
					   }
					   // The whole body is URL-decoded after it is joined, so "+" becomes a space
					   // and %xx sequences are decoded before the JSON is parsed.
					   results=URLDecoder.decode(results, "utf-8");
					   System.out.println("番译返回取值结果 "+results);		
				   }
			   
			} catch (Exception e) {
			    e.printStackTrace();
			} 	
			try{
				JSONObject jsonObject=new JSONObject(results);		
				String list_response=jsonObject.getString("lists");
				String info_response=jsonObject.getString("infos");
				// The "lists" text is parsed again as an array; every item must have all eight
				// keys, or getString throws part way through.
				JSONArray listJsonArray=new JSONArray(list_response);
				System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
				JSONObject myjObject;
				for(int i=0;i<listJsonArray.length();i++){
					myjObject=listJsonArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
			  		map.put("list_name",myjObject.getString("list_name"));
			  		map.put("list_desc",myjObject.getString("list_desc"));
			  		map.put("list_headicon",myjObject.getString("list_headicon"));
			  		map.put("list_statestr",myjObject.getString("list_statestr"));
			  		map.put("list_state",myjObject.getString("list_state"));
			  		map.put("list_type",myjObject.getString("list_type"));
			  		map.put("list_id",myjObject.getString("list_id"));
			  		map.put("gntid",myjObject.getString("gntid"));	
			  		resultlist.add(map);		
				}
				
				JSONArray infoJsonArray=new JSONArray(info_response);
				// Only the first "infos" element is read; an empty array throws, so res_str
				// becomes "no" while the parsed rows are still returned.
				JSONObject infoObject =infoJsonArray.getJSONObject(0);
				hminfo.put("title_show", (infoObject.getString("title_show")));
				hminfo.put("res_str", infoObject.getString("res_str"));
				return resultlist;
			
			} catch (JSONException e) {
				e.printStackTrace();
				// res_str is set on both paths, so the handler's hminfo.get("res_str") is never
				// null after a load.
				hminfo.put("res_str", "no");
				hminfo.put("editright", "no");
			}			
			return resultlist;				
			}
		
		 /**
		  * Reloads after the detail screen returns. resultCode 0 (RESULT_CANCELED) maps to case 0,
		  * and any other result switches on requestCode, which is always 0 here; e.g. RESULT_OK
		  * (-1) with request 0 also reloads.
		  */
		 @Override
		 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  super.onActivityResult(requestCode, resultCode, data);
		  System.out.println("resultCode是："+resultCode);
		  switch(resultCode==0?0:requestCode){
		   case 0: System.out.println("啥也不干");
		   			FIRSTLOAD();
		   			break;

			default:
				break;
		   }

		 }
		
		/**
		 * Renders rows straight from the shared listItem maps; getItem() returns null and
		 * getItemId() returns 0, so clicks read values back from hidden TextViews in each row.
		 */
		public class ComonListViewAdapter extends BaseAdapter {
		    private ArrayList<HashMap<String, Object>> listItem;
		    private Context context;
		    public ImageLoader imageLoader;
		       DisplayImageOptions  options;
		    public  ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem){
		        this.listItem=listItem;
		        this.context=context;
		        // Initialises the shared ImageLoader instance with default settings when the
		        // adapter is built.
		        imageLoader= ImageLoader.getInstance();
		        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			       // Round-cornered head icons (radius 20), cached in memory and on disk, with a
			       // loading animation and a default icon for an empty URI or a failed load.
			       options = new DisplayImageOptions.Builder()
			       .showImageOnLoading(R.drawable.zz_waitting) //设置图片下载期间显示的图片
			       .showImageForEmptyUri(R.drawable.common_headicon) //设置图片Uri为空或是错误的时候显示的图片
			       .showImageOnFail(R.drawable.common_headicon) //设置图片加载/解码过程中错误时候显示的图片
			       .cacheInMemory(true) //设置下载的图片是否缓存在内存中
			       .cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中
			       .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
			       .displayer(new RoundedBitmapDisplayer(20)) //设置成圆角圖片
			       .build(); //构建完成
		    }
		    @Override
		    //获取Item的个数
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
		    public View getView(int position, View convertView, ViewGroup parent) {
		        // Inflates a new view on every call and ignores convertView; each map needs all
		        // eight keys from getData, or toString() on a missing value throws.
		        HashMap<String, Object> map=listItem.get(position);
		        LayoutInflater mInflater=LayoutInflater.from(context);  
		        View view=mInflater.inflate(R.layout.p2_groupnewmemberslistitem, null); 
		        
		        ((TextView)view.findViewById(R.id.list_id)).setText(map.get("list_id").toString());
		        ((TextView)view.findViewById(R.id.list_name)).setText(map.get("list_name").toString());
		        ((TextView)view.findViewById(R.id.list_desc)).setText(map.get("list_desc").toString());
		        ((TextView)view.findViewById(R.id.list_statestr)).setText(map.get("list_statestr").toString());
		        ((TextView)view.findViewById(R.id.list_state)).setText(map.get("list_state").toString());
		        ((TextView)view.findViewById(R.id.list_type)).setText(map.get("list_type").toString());
		        ((TextView)view.findViewById(R.id.gntid)).setText(map.get("gntid").toString());
		        // list_headicon is a relative path added to the server base; the full URL is also
		        // stored in a hidden view for the click handler.
		        String picURL="http://www.groupserver.example/app/"+map.get("list_headicon").toString();
		        ((TextView)view.findViewById(R.id.picURL)).setText(picURL);
		        ImageView show_pic=(ImageView) view.findViewById(R.id.list_headicon);
		        imageLoader.displayImage(picURL, show_pic, options);
		        
		        // "new" applications get green status text and all others grey; the click handler
		        // separately treats "agreed" as already accepted.
		        if(map.get("list_state").toString().equals("new")){
		        ((TextView) view.findViewById(R.id.list_statestr)).setTextColor(Color.parseColor("#006600"));
		        }else{
		        ((TextView) view.findViewById(R.id.list_statestr)).setTextColor(Color.parseColor("#CCCCCC"));	        	
		        }
		        
		        return view;
		    }
		}
		
		/**
		 * Called with the row's gntid. Shows a progress dialog that the back key cannot close but
		 * a tap on its text can, then sends a GET with the id appended unencoded. Only a JSON
		 * array whose first object has result_str "yes" counts as success.
		 */
		private void Del_thisone(final String list_id) {
			
			 processDialog = new AlertDialog.Builder(this).create();
			 processDialog.setCancelable(false);
			 processDialog.show();
			 processDialog.getWindow().setContentView(R.layout.common_processdialog);		 
			 // Final so the callbacks below can change the animation and text after the reply.
			 final GifView process_GIF=(GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
			 process_GIF.setMovieResource(R.drawable.zz_waitting);					 
			 final TextView processtext_TV=(TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
			 processtext_TV.setText("正在为您删除……");
			 processtext_TV.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					
					processDialog.dismiss();
					
				}});

			 new Date(System.currentTimeMillis());
			 String url ="http://www.groupserver.example/app/p2/groups/php/del_thisgroupnewtarget.php?gntid="+list_id;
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
						JSONArray jsonArray_local = new JSONArray(t);
					    JSONObject onejObject =jsonArray_local.getJSONObject(0);
					    // On success the list is reloaded and the dialog is dismissed after 500
					    // ms; anything else, including unparsable text, closes it and shows the
					    // error message.
					    if(onejObject.getString("result_str").equals("yes")){
							process_GIF.setMovieResource(R.drawable.zz_right);
							processtext_TV.setText("删除成功！");
							FIRSTLOAD();
							new Thread() {			
								public void run() {
								    try {
								    	Thread.sleep(500);
								    } catch (InterruptedException e) {
								    	e.printStackTrace();
								    }   
								  	     // Reads the processDialog field when the delay ends, so
								  	     // it dismisses whichever dialog the field holds at that
								  	     // moment; Dialog posts a dismiss made off its own thread
								  	     // back to that thread.
								  	     processDialog.dismiss();
								}
							}.start();					    	
							
					    	}else{
					    		processDialog.dismiss();
					    		show_wrongmsg("删除失败！");							
							}					
					}catch (JSONException e) {
			    		processDialog.dismiss();
			    		show_wrongmsg("删除失败！");								
					}
					
				}

			     @Override
			        public void onFailure(Throwable t, int errorNo, String strMsg) {   
			      		processDialog.dismiss();
			    		show_wrongmsg("删除失败！");
			        }
			 	});	
			}

		
		/**
		 * Written by getData on worker threads and read by the handler; it holds "title_show" and
		 * "res_str", and keeps the previous title when a later load fails.
		 */
		private HashMap<String, String> hminfo=new HashMap<String, String>();
		/**
		 * Created during field initialisation on the main thread, so it is bound to the main
		 * looper and handleMessage can touch views.
		 */
		private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			
			// msg.obj always comes from getData, so the cast holds and the list is never null,
			// though it may be empty.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The selected header condition is only logged; loads do not use it.
			int GetHeadCondition=mListView.GetHeadCondition();
			Log.e("设定的头部条件=",""+GetHeadCondition);
			
			switch (msg.what) {
			case FIRSTLOAD:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);	
				// Footer shows the running count, e.g. 5 rows gives "已经显示5条记录".
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");				
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();		
				break;
			case NEWREFRESH:
				listItem.clear();	
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录"); 
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case MORELOAD:	
				System.out.println("成功回调函数");			
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();			
				mListView.stopRefresh();						
				break;
			default:
				break;
			}  
			
			// An empty list also appears after a failed load, so this tip shows in both cases,
			// under the failure panel when res_str is not "yes".
			if(listItem.size()==0){
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("没有新成员申请数据");				
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			show_Title.setText(hminfo.get("title_show"));
			// Only the exact string "yes" reveals the content; any other value shows the failure
			// panel, which invites a tap to retry.
			if(hminfo.get("res_str").equals("yes")){
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);				
			}else{
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);							
			}											
		}
		
	};	
		/**
		 * Replaces the processDialog field with an error dialog that the back key cannot close and
		 * that dismisses itself after 1000 ms from a worker thread.
		 */
		private void show_wrongmsg(String show_msg){
			 processDialog = new AlertDialog.Builder(this).create();
			 processDialog.setCancelable(false);
			 processDialog.show();
			 processDialog.getWindow().setContentView(R.layout.common_processdialog);		 
			 GifView process_GIF=(GifView) processDialog.getWindow().findViewById(R.id.process_GIF);		 
			 TextView processtext_TV=(TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);		 
			 process_GIF.setMovieResource(R.drawable.zz_wrong);
			 processtext_TV.setText(show_msg);	
			
			new Thread() {			
				public void run() {
				    try {
				    	Thread.sleep(1000);
				    } catch (InterruptedException e) {
				    	e.printStackTrace();
				    }   
				  	     processDialog.dismiss();
				}
			}.start();	
		}	
		
}
