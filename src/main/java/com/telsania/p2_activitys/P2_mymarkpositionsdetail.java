/*
 * Shows the positions stored under one mark, named by the "mpid" extra, and lets a user with edit
 * rights add, edit or delete them, open a position or the whole mark on a map, and follow the
 * mark. Every load goes through Do_LoadData, which runs getData on a worker thread. getData fills
 * both the returned rows and the shared hminfo map; the handler then puts the rows into listItem
 * and uses hminfo to choose between the content, a no-permission message and a retry prompt. The
 * adapter holds the same listItem object, so the handler only needs notifyDataSetChanged. Adding,
 * deleting and returning from the edit screen all call FIRSTLOAD again, so the list is always
 * refetched from the server rather than changed locally.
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
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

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
import net.tsz.afinal.http.AjaxParams;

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
 * Implements the list's listener so that pulling down on the list calls onRefresh, which starts a
 * fresh load.
 */
public class P2_mymarkpositionsdetail extends Activity  implements Common_zztautoListView.IXListViewListener {
	  
	 private Common_zztautoListView mListView;  
	 private ComonListViewAdapter adapter;
	 private LinearLayout contain_Layout, waitting_Layout;
	 private GifView zz_loading;
	 private TextView waitting_text;
	 private List<ScanResult> list;

	 
	 GlobalData gdata;
	 @Override
	 protected void onCreate(final Bundle savedInstanceState)
	 {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.p2_mymarkpositionsdetail);
		 // The starting Intent must carry extras with "mpid"; if it has no extras, getExtras
		 // returns null and the getString call throws here.
		 Bundle bundle_share = getIntent().getExtras();
		 mpid=bundle_share.getString("mpid");
		 // The cast requires the application object to be a GlobalData. The user id is turned into
		 // text with + "" because it is sent as a form value.
		 gdata=(GlobalData)getApplicationContext();
		 my_uid=gdata.getuid()+""; 
		  return_backBtn=(Button)findViewById(R.id.return_backBtn);
			return_backBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				  finish();
				}
			});
			addnew_btn=(TextView)findViewById(R.id.addnew_btn);
			// The add button stays hidden until handleMessage sees editright equal to "yes" after
			// a successful load.
			addnew_btn.setVisibility(View.GONE);
			addnew_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addnew_position();
				}
			});
			
     System.out.println("进到翻译结果页面2……");
		 	//为了避免干扰，先隐藏所有的正常内容	   
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);  
		mListView.ShowMode=2;
        
        zz_loading=(GifView)findViewById(R.id.zz_loading);
        contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
    	waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
        // Until the first response arrives only the waiting panel is visible. Tapping it reruns
        // FIRSTLOAD, which is how the failure message set in handleMessage offers a retry.
        contain_Layout.setVisibility(View.GONE);
        waitting_Layout.setVisibility(View.VISIBLE); 
        waitting_Layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}
			});
		
	  
		// The title doubles as the follow button: tapping it calls addto_myfavortite for the
		// current user and this mark.
		show_Title=(TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addto_myfavortite();
			}
		});
		
		position_Btn=(ImageView)findViewById(R.id.position_Btn);
		// Hidden until a load returns at least one row with show_rights "yes". It then opens the
		// whole mark on Common_mapshow, passing mpid and the title text shown at the moment of the
		// tap.
		position_Btn.setVisibility(View.GONE);
		position_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P2_mymarkpositionsdetail.this, Common_mapshow.class);		
					Bundle bundle = new Bundle();
					bundle.putString("this_type", "markposition");
					bundle.putString("this_sid",mpid);
					bundle.putString("show_maptitle",show_Title.getText().toString());
					intent.putExtras(bundle);	
				startActivity(intent);         
				 }
			});
		
		
		
		listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		 tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView)findViewById(R.id.loading_tip);   
	    loading_tip.setText("正在获取数据……");		
		list_loading=(GifView)findViewById(R.id.list_loading);    		
	    list_loading.setMovieResource(R.drawable.zz_waitting);
	
		
		// The list area and the tip area are toggled as a pair. The tip area shows loading and
		// then the no-data message, and a tap on it also reloads.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    loading_tip.setText("正在获取数据……");
			list_loading.setMovieResource(R.drawable.zz_waitting);			
			FIRSTLOAD();
			}
			});
		
		
		// listItem is passed by reference, so the adapter and handleMessage work on the same list.
		adapter = new ComonListViewAdapter(this,listItem);
		mListView.setAdapter(adapter);
		//定义下拉刷新列表的样式与功能
		String[] headerCondition={"1","2","3","100","200","300","400","500","600"};
		String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"}; 
		//LinkedHashMap是一个有顺序的Map。
		LinkedHashMap<String,String> inputheadlist= new LinkedHashMap<String,String>(); 
		for (int i=0;i<headerCondition.length;i++){
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);}
		//定义上拉加载列表的样式与功能
		String[] footerCondition={"10","20","30","40"};
		// The pull-up labels are paired with their keys the same way: four keys matched to four
		// labels.
		String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		LinkedHashMap<String,String> inputfootlist= new LinkedHashMap<String,String>(); 
		for (int i=0;i<footerCondition.length;i++){
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);}		
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
				   long id) {
				// Only rows 1 to listItem.size() are items; position 0 and position size+1 are
				// skipped. With three items, only taps on positions 1, 2 and 3 do anything.
				if (position!=0 && position != listItem.size()+1)
			{
				// Values are read from the row's own text views because the adapter's getItem
				// returns null. getView writes the id, longitude and latitude into these views so
				// they can be read back here.
				final String mplid=((TextView)view.findViewById(R.id.its_id)).getText().toString();
					Intent intent = new Intent();
					intent.setClass(P2_mymarkpositionsdetail.this, Common_mapshowposition.class);		
						Bundle bundle = new Bundle();
				final String its_lng=((TextView)view.findViewById(R.id.its_lng)).getText().toString();
				final String its_lat=((TextView)view.findViewById(R.id.its_lat)).getText().toString();
				String its_type="markposition";
				String its_id=mplid;
				
				
				 	System.out.println("经度："+its_lng+"纬度："+its_lat);
					// The tap does nothing if the longitude is "0.000000", empty or "null", or if
					// the latitude is empty or "null". Otherwise the position opens on
					// Common_mapshowposition with its coordinates, type and id.
					if(its_lng.equals("0.000000") ||its_lng.isEmpty() || its_lng.equals("null") || its_lat.isEmpty() || its_lat.equals("null") )
					{						
					}
					else
					{						
					bundle.putString("its_lng", its_lng);
					bundle.putString("its_lat", its_lat);					
					bundle.putString("its_type", its_type);
					bundle.putString("its_id", its_id);
					intent.putExtras(bundle);	
					startActivity(intent);	
					}
			}
				
			}
			});
		
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
				 // 弹出菜单 
				if(position!=0 && position != listItem.size()+1 )
			    {
				// The menu appears only when the last successful load granted editright "yes". It
				// starts as "no", so long presses before then do nothing. Returning true always
				// consumes the press, so no ordinary item click follows.
				if(editright.equals("yes"))
				{
				final String mplid=((TextView)view.findViewById(R.id.its_id)).getText().toString();
		     	dialog=new AlertDialog.Builder(P2_mymarkpositionsdetail.this).create();	
		     	dialog.setCancelable(true);
		     	dialog.show();        
		     	// The four-line menu layout is applied after show(). Only the first two rows are
		     	// used, as edit and delete; rows three and four are hidden.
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
				menu_tv1.setText("编辑");
				fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(P2_mymarkpositionsdetail.this, P2_mymarkpositionupdate.class);		
					Bundle bundle = new Bundle();
					bundle.putString("mplid",mplid);	
					intent.putExtras(bundle);	     			   				
				// Request code 0 matters: onActivityResult maps any result from this screen to
				// ONLY_RETURN and reloads the list.
				startActivityForResult(intent, 0);          
				 }      
				});	
				fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
				menu_tv2.setText("删除");
				fourlinesmenu_LinearLayout2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				dialog.dismiss();
				// mplid was captured from the long-pressed row before the dialog opened, so the
				// delete targets that row even if the list reloads in the meantime.
				Del_thisone(mplid);          
				 }      
				});	
				fourlinesmenu_LinearLayout3.setVisibility(View.GONE);

				fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
				}
			    }
				return true;
				}
				});
		
	    // Starts the first fetch; the screen stays on the waiting panel until the handler receives
	    // the result.
	    FIRSTLOAD(); 
	    System.out.println("进到翻译结果页面4……");
	}  
	  
	 @Override
	 public void onRefresh() { 
	        // Pulling down always refetches the full list for this mark, and the handler replaces
	        // the rows rather than appending them for NEWREFRESH.
	        NEWREFRESH();  
	    }  
	  
	 @Override
	 public void onLoadMore() {  
	    }  
	 
	/**
	 * Created as a field, so it is bound to the thread that constructs the activity, the main
	 * thread, which lets handleMessage change views. msg.obj is always the list built by getData
	 * and is never null, because getData returns resultlist on both of its paths.
	 */
	private Handler handler = new Handler()  
    {  
        @Override  
        public void handleMessage(Message msg) { 
        	@SuppressWarnings("unchecked")
        	ArrayList<HashMap<String, Object>> result_msg=(ArrayList<HashMap<String, Object>>) msg.obj;
        	int GetHeadCondition=  mListView.GetHeadCondition();
        	Log.e("设定的头部条件=",GetHeadCondition+"");
	        switch (msg.what)   
	        {
	        case FIRSTLOAD:
	        	     // FIRSTLOAD and NEWREFRESH both replace the whole list; only MORELOAD appends
	        	     // to what is already shown. The footer then reports the new size, for example
	        	     // 12 after a reload that returned 12 rows.
	        	     listItem.clear();
	        	     System.out.println("成功回调函数");
	        	     listItem.addAll(result_msg);
	        	     mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
	                 adapter.notifyDataSetChanged(); ///这个是告诉它有标记你去刷新一下列表的表现 
	        		 mListView.stopRefresh(); 
	        		break;
	        case NEWREFRESH:
   	        	     listItem.clear();
   	        	     System.out.println("成功回调函数");
   	        	     listItem.addAll(result_msg);
   	        	     mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
                     adapter.notifyDataSetChanged(); ///这个是告诉它有标记你去刷新一下列表的表现 
                     mListView.stopRefresh(); 
   	        		break;
	        case MORELOAD:
   	        	     System.out.println("成功回调函数");
   	 	             listItem.addAll(result_msg);
   	 	             mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");  
                     adapter.notifyDataSetChanged(); ///这个是告诉它有标记你去刷新一下列表的表现  
                     mListView.stopRefresh(); 
   	        		break;
	        default:break;
	        }	        
    		// getData filled hminfo on the worker thread before the message was sent, so these
    		// values belong to this result. On a parse failure title_show is not rewritten, so the
    		// title keeps its previous text.
    		show_Title.setText(hminfo.get("title_show"));
			String res_str=hminfo.get("res_str");
			String show_rights=hminfo.get("show_rights");
			// There are three outcomes. res_str and show_rights both "yes" shows the content and
			// updates editright. res_str "yes" without show_rights shows the no-permission face.
			// Anything else shows the failure image with a tap-to-retry message. editright changes
			// only in the first case, so a later failure keeps the previous value.
			if(res_str.equals("yes"))
			{
				if(show_rights.equals("yes"))
				{
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE); 
					editright=hminfo.get("editright");
					if(editright.equals("yes"))
					{  
						addnew_btn.setVisibility(View.VISIBLE);
					}else
					{
						addnew_btn.setVisibility(View.GONE);
					}
				}else
				{
				   zz_loading.setMovieResource(R.drawable.zz_sunface);
				   waitting_text.setText("您无权查看该标记");
				   contain_Layout.setVisibility(View.GONE);
				   waitting_Layout.setVisibility(View.VISIBLE);
				}
				
			}else
			{
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
			}
			
	        // The row count is checked separately from the rights outcome. With zero rows the map
	        // button is hidden and the tip area shows the no-data text; with rows, the map button
	        // follows show_rights.
	        if(listItem.size()==0)
	        {
	        	position_Btn.setVisibility(View.GONE);
	            list_loading.setMovieResource(R.drawable.zz_sunface);
	        	listcontainer_LinearLayout.setVisibility(View.GONE); 
	            tipcontainer_LinearLayout.setVisibility(View.VISIBLE); 
	            loading_tip.setText("暂时没有相关数据");
	        }
			else
			{
	        	if(show_rights.equals("yes"))
				{
	        	position_Btn.setVisibility(View.VISIBLE);
				}else
				{
				position_Btn.setVisibility(View.GONE);
				}
			  	listcontainer_LinearLayout.setVisibility(View.VISIBLE); 
            	tipcontainer_LinearLayout.setVisibility(View.GONE); 
			}
        }
	 };  
	 
//刷新调用的方法
private void FIRSTLOAD()  
{  
     // These methods share their names with the int constants below. Java keeps method and field
     // names apart, so Do_LoadData receives the value 1, 2 or 3.
     Do_LoadData(FIRSTLOAD);
}  
private void NEWREFRESH(){
    Do_LoadData(NEWREFRESH);	
}
private void MORELOAD(){
	 Do_LoadData(MORELOAD);	 
}
/**
 * These values go into msg.what and choose the branch in handleMessage: 1 and 2 replace the list,
 * 3 appends to it.
 */
final static int FIRSTLOAD = 1;  
final static int NEWREFRESH = 2;    
final static int MORELOAD = 3;
  
/**
 * Each call starts its own thread, so two quick reloads can run at once. The handler applies their
 * results in the order they arrive, and the last one to arrive replaces the list.
 */
private void Do_LoadData(final int what) {  
        // 获取数据  
        new Thread(new Runnable() {  
            public void run() {
            	try {  
                    // Waits 700 ms before the request. An interrupt only prints its trace, and the
                    // load still goes ahead.
                    Thread.sleep(700);  
                } catch (InterruptedException e) {  
                    e.printStackTrace();  
                }          
                Message msg = handler.obtainMessage();  
                msg.what = what;  
                // getData makes its network call here, off the main thread, since Android forbids
                // network access on the main thread. The message is sent only after getData
                // returns, carrying the rows.
                msg.obj = getData(what);
                handler.sendMessage(msg);
            }
        }).start();  
    }
  
 LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
 private TextView loading_tip;
 private GifView list_loading;


private TextView addnew_Btn;

 
/**
 * Posts mpid and my_uid as a form, reads the body as UTF-8 and parses it. Rows go into the
 * returned list, while the status fields go into hminfo as a side effect that handleMessage relies
 * on.
 */
public ArrayList<HashMap<String, Object>> getData(int what) 
{ 
ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String,Object>>(); 
String results="";
String target="http://www.markapp.example/common/mymarkposition_phps/get_mymarkpositionsdetaillist.php";
System.out.println(target);
HttpPost httpRequest=new HttpPost(target);  
List <NameValuePair> params=new ArrayList<NameValuePair>();  
params.add(new BasicNameValuePair("mpid",mpid));  
params.add(new BasicNameValuePair("my_uid",my_uid)); 
try{  
    //发出HTTP request  
    httpRequest.setEntity(new UrlEncodedFormEntity(params));
   
    //取得HTTP response  
   HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);  

   HttpEntity entity=httpResponse.getEntity();
   InputStream inputStream=entity.getContent();
   BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));   
   System.out.println("6");
    // Only a 200 response fills results. Lines are joined without their line breaks, and the whole
    // text is then URL-decoded, which also turns every + into a space.
    if(httpResponse.getStatusLine().getStatusCode()==200){  
    	
    //若状态码为200 ok  
    System.out.println("get message");
    String line = null;		
	while ((line = br.readLine()) != null) 
	{
	  results += line;
	}
    results=URLDecoder.decode(results, "utf-8");   
					System.out.println("番译返回取值结果 "+results);
  } 
  } 
  catch(Exception e){          
         // A network or read error is only printed. results then stays empty, and the parse below
         // fails into the catch path.
         e.printStackTrace();
         }        
        
		try{ 
			
			
			// Expects an object whose "lists" and "infos" values are JSON arrays; getString
			// returns each as text, which is parsed again. Every list entry must carry all five
			// its_ keys, or getString throws and parsing stops.
			JSONObject jsonObject = new JSONObject(results);		
			String list_response=jsonObject.getString("lists");		
			String info_response=jsonObject.getString("infos"); 
			JSONArray listJsonArray= new JSONArray(list_response); 
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			for(int i=0;i<listJsonArray.length();i++)
			{
				JSONObject myjObject=listJsonArray.getJSONObject(i);  
				HashMap<String, Object> map = new HashMap<String, Object>();	   		   
		   		   map.put("its_title",  myjObject.getString("its_title"));				   
		   		   map.put("its_desc",  myjObject.getString("its_desc")); 
		   		   map.put("its_id",  myjObject.getString("its_id")); 
		   		   map.put("its_lng",  myjObject.getString("its_lng")); 
		   		   map.put("its_lat",  myjObject.getString("its_lat")); 
		   		   resultlist.add(map);
			}
			
			JSONArray infoJsonArray= new JSONArray(info_response); 
			// Only the first element of "infos" is read, and it must contain title_show, res_str,
			// editright and show_rights.
			JSONObject infoObject=infoJsonArray.getJSONObject(0);           
            hminfo.put("title_show",  infoObject.getString("title_show"));
            hminfo.put("res_str",  infoObject.getString("res_str"));
            hminfo.put("editright",  infoObject.getString("editright"));  
            hminfo.put("show_rights",  infoObject.getString("show_rights")); 
            return resultlist;
		}
		catch(JSONException e) {
               e.printStackTrace();
               // On any parse error the rights are forced to "no", so handleMessage shows the
               // failure panel. Rows parsed before the error are still returned: two rows, for
               // example, if the third entry lacks its_lat.
               hminfo.put("res_str",  "no");
               hminfo.put("editright",  "no");
               hminfo.put("show_rights",  "no");
               return resultlist;
		}		
		}
					   
/**
 * Keeps the activity's own listItem rather than a copy, so changes made in handleMessage appear
 * after notifyDataSetChanged.
 */
public class ComonListViewAdapter extends BaseAdapter {  
	    private ArrayList<HashMap<String, Object>> listItem ;  
	    private Context context;  	    
	    //同步头像
		public ImageLoader imageLoader;// 初始化ImageLoader
		DisplayImageOptions options;

	    /**
	     * Keeps the passed list as its data. On construction it also initialises the ImageLoader
	     * singleton with a default configuration and builds display options with 20-pixel rounded
	     * corners.
	     */
	    public ComonListViewAdapter(Context ctx,ArrayList<HashMap<String, Object>> gotlistItem){  
	       listItem =gotlistItem;  
	       context=ctx;   
           //同步头像
			 imageLoader = ImageLoader.getInstance();
				// 创建ImageLoader的配置参数
				ImageLoaderConfiguration configuration = ImageLoaderConfiguration
						.createDefault(context);
				// 配置给ImageLoader
				imageLoader.init(configuration);
				// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
				options = new DisplayImageOptions.Builder()
						// 设置图片下载期间显示的图片
						.showImageOnLoading(R.drawable.zz_waitting)
						// 设置图片Uri为空或是错误的时候显示的图片
						.showImageForEmptyUri(R.drawable.common_headicon)
						// 设置图片加载或解码过程中发生错误显示的图片
						.showImageOnFail(R.drawable.common_headicon)
						// 设置下载的图片是否缓存在内存中
						.cacheInMemory(true)
						// 设置下载的图片是否缓存在SD卡中
						.cacheOnDisc(true)
						// 考虑图片的EXIF信息
						.considerExifParams(true)
						// 圆角显示，并创建DisplayImageOptions对象
						.displayer(new RoundedBitmapDisplayer(20))
						.build();
	    }  
	    
	    @Override  
	    public int getCount() {  
	        return listItem.size();  
	    }  
	  
	    @Override  
	    public Object getItem(int position) {  
	        // getItem returns null and getItemId returns 0, so callers must read row data from the
	        // row views, as the click listeners do.
	        return null;  
	    }  
	  
	    @Override  
	    public long getItemId(int position) {  
	        return 0;  
	    }  
	    @Override  
	    public View getView(final int position, View convertView, ViewGroup parent) {  
	    //自定义视图  
	    	final HashMap<String, Object> map = listItem .get(position);
	        // A new row is inflated on every call and all five fields are copied in. Each map must
	        // hold all five keys, because a missing key makes the toString call throw.
	        convertView = LayoutInflater.from(context).inflate(R.layout.p2_mymarkpositionsdetaillistitem, null);  	
			((TextView)convertView.findViewById(R.id.its_title)).setText(map.get("its_title").toString());
			((TextView)convertView.findViewById(R.id.its_desc)).setText(map.get("its_desc").toString());
			((TextView)convertView.findViewById(R.id.its_id)).setText(map.get("its_id").toString()); 
			((TextView)convertView.findViewById(R.id.its_lng)).setText(map.get("its_lng").toString()); 
			((TextView)convertView.findViewById(R.id.its_lat)).setText(map.get("its_lat").toString()); 
			return convertView;
	    }
				   
		}  
	
private TextView show_Title,addnew_btn;
private ImageView position_Btn;
private Button return_backBtn;

/**
 * my_uid and mpid are replaced in onCreate. editright stays "no" until a load grants edit rights.
 */
String my_uid="0";  
String mpid="0";
String editright="no";

AlertDialog dialog=null;
private AlertDialog processDialog=null;

/**
 * Written by getData on the worker thread and read by handleMessage on the main thread. Each load
 * overwrites the keys it sets.
 */
private HashMap<String, String> hminfo=new HashMap<String, String>();

/**
 * Equals 0, the value of Activity.RESULT_CANCELED.
 */
private final int ONLY_RETURN=0; 
AlertDialog showfourlinemenudialog=null;
private AlertDialog showDialog=null;	
 public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	System.out.println("resultCode是："+resultCode);
	// The expression gives ONLY_RETURN when resultCode is 0, and requestCode otherwise. The edit
	// screen is the only one started for a result, and it uses code 0, so both paths reach case 0.
	// For example, RESULT_OK (-1) with request 0 still switches on 0 and reloads.
	switch(resultCode==ONLY_RETURN ? ONLY_RETURN : requestCode)
	{	
	case ONLY_RETURN:
		System.out.println("啥也不干");	
		//自动刷新
		FIRSTLOAD();
		break;
	}		
}

/**
 * Asks the server to add a position to this mark, sending only mpid. The reply must be a JSON
 * array whose first object has res_str; "yes" triggers a full reload before the success toast.
 */
private void addnew_position()
{
    String url="http://www.markapp.example/common/mymarkposition_phps/addnew_position.php";	
	AjaxParams params = new AjaxParams();
	params.put("mpid", mpid);
	FinalHttp fh = new FinalHttp();
    fh.post(url, params,new AjaxCallBack<String>() {
				public void onStart() {   
					System.out.println("开始匹配帐户密码……");
				}
				public void onSuccess(String t) {
					System.out.println(t);
		    		try {
			            JSONObject statusJson = new JSONArray(t).getJSONObject(0);			            
			            String res_str= statusJson.getString("res_str");
		                Log.e("Json ",statusJson.toString());
			            if(res_str.equals("yes")){
			            	FIRSTLOAD();
			            	Toast.makeText(P2_mymarkpositionsdetail.this, "添加新标记成功",Toast.LENGTH_SHORT).show();
			            }	
			        	else{
			        		// A "no" reply, malformed JSON and a request failure all end in the
			        		// same failure toast, and none of them reloads the list.
			        		Toast.makeText(P2_mymarkpositionsdetail.this, "添加失败!",Toast.LENGTH_SHORT).show();	
    		            }
		            }
					catch (JSONException e) {
		                Toast.makeText(P2_mymarkpositionsdetail.this, "添加失败!",Toast.LENGTH_SHORT).show();	  
		            } 					
					
				}
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					Toast.makeText(P2_mymarkpositionsdetail.this, "添加失败!",Toast.LENGTH_SHORT).show();	  
				}
			});
	
}


/**
 * Deletes one position by its list id while a progress dialog is shown. Every outcome (success, a
 * "no" reply, bad JSON or a request failure) shows a toast and dismisses the dialog.
 */
private void Del_thisone(String list_id)
{
	System.out.println("要删除这个文件！"+list_id);	
	processDialog=new AlertDialog.Builder(P2_mymarkpositionsdetail.this).create();	
	// With setCancelable(false) the back key cannot close the dialog; tapping its text is the only
	// manual way to dismiss it.
	processDialog.setCancelable(false);
	processDialog.show();        
	processDialog.getWindow().setContentView(R.layout.common_processdialog);    				
	GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);	
	process_GIF.setMovieResource(R.drawable.zz_waitting);
	TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
	processtext_TV.setText("正在删除……");
	processtext_TV.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {	
			processDialog.dismiss();        	
		}
	});	

   // list_id is appended to the query string as it is, and the delete is sent as a GET.
   String url="http://www.markapp.example/common/mymarkposition_phps/del_thisposition.php?mplid="+list_id;
   System.out.println(url);

   FinalHttp fh = new FinalHttp();
   fh.get(url,new AjaxCallBack<String>() {
			public void onStart() {   
				System.out.println("开始匹配帐户密码……");
   			}
			public void onSuccess(String t) {
   				System.out.println("提交成功……" );
				System.out.println(t);   
				System.out.println("1111");
				try {
		            JSONObject statusJson = new JSONArray(t).getJSONObject(0);			            
		            String res_str= statusJson.getString("res_str");
					System.out.println("res_str:"+res_str);  
		            Log.e("Json ",statusJson.toString());
		            if(res_str.equals("yes")){
		            	// On "yes" the list is reloaded from the server instead of the row being
		            	// removed locally.
		            	FIRSTLOAD();
		            	Toast.makeText(P2_mymarkpositionsdetail.this, "删除成功!",Toast.LENGTH_SHORT).show();	  
		            	processDialog.dismiss();        
		            }	
		        	else{
		        		Toast.makeText(P2_mymarkpositionsdetail.this, "删除失败!",Toast.LENGTH_SHORT).show();	
		        		processDialog.dismiss();   
		            }
	            }
				catch (JSONException e) {
	                Toast.makeText(P2_mymarkpositionsdetail.this, "删除失败!",Toast.LENGTH_SHORT).show();	
	                processDialog.dismiss();   
	            } 			
			}
   			public void onFailure(Throwable t, int errorNo,
   					String strMsg) {
   				Toast.makeText(P2_mymarkpositionsdetail.this, "删除失败!",Toast.LENGTH_SHORT).show();  
   				processDialog.dismiss();   
   			}
   		});	
}

/**
 * Follows this mark for the current user by posting my_uid and mpid. The result is reported only
 * by a toast, since the list itself does not change.
 */
private void addto_myfavortite()
{
    String url="http://www.markapp.example/common/mymarkposition_phps/addto_myfavortite.php";	
	AjaxParams params = new AjaxParams();
	params.put("my_uid", my_uid);
	params.put("mpid", mpid);
	FinalHttp fh = new FinalHttp();
    fh.post(url, params,new AjaxCallBack<String>() {
				public void onStart() {   
					System.out.println("开始匹配帐户密码……");
				}
				public void onSuccess(String t) {
					System.out.println(t);
		    		try {
			            JSONObject statusJson = new JSONArray(t).getJSONObject(0);			            
			            String res_str= statusJson.getString("res_str");
		                Log.e("Json ",statusJson.toString());
			            if(res_str.equals("yes")){
			            	Toast.makeText(P2_mymarkpositionsdetail.this, "关注标记成功",Toast.LENGTH_SHORT).show();
			            }	
			        	else{
			        		Toast.makeText(P2_mymarkpositionsdetail.this, "关注标记失败!",Toast.LENGTH_SHORT).show();	
    		            }
		            }
					catch (JSONException e) {
		                Toast.makeText(P2_mymarkpositionsdetail.this, "关注标记失败!",Toast.LENGTH_SHORT).show();	  
		            } 					
					
				}
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					Toast.makeText(P2_mymarkpositionsdetail.this, "关注标记失败!",Toast.LENGTH_SHORT).show();	  
				}
			});
	
}	 
}
