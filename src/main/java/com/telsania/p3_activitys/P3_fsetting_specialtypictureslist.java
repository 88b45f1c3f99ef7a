/*
 * Shows the list of pictures for the record whose "sid" arrives in the intent extras, and lets the
 * user add a picture, delete one, or make one the cover. Do_LoadData runs getData on a new worker
 * thread after a 700 ms pause, then hands the result to the handler on the main thread. The
 * handler replaces or extends listItem, which the adapter also holds, and switches between the
 * waiting, tip and list layouts. getData fills hminfo on the worker thread and the handler reads
 * it afterwards, so the handler must run after the data is fetched. Every successful server
 * change, and every return from the edit screen, triggers FIRSTLOAD again.
 */
package com.telsania.p3_activitys;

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

public class P3_fsetting_specialtypictureslist  extends Activity implements Common_zztautoListView.IXListViewListener{

	
	private Button return_backBtn;
	private TextView addnew_Btn;
	private TextView show_Title;
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private LinearLayout listcontainer_LinearLayout;
	private LinearLayout tipcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip;
	/**
	 * Shared by show_successmsg and show_wrongmsg and replaced on each call; each timer thread
	 * dismisses whatever dialog this field holds when its second has passed.
	 */
	private AlertDialog processDialog = null;
	/**
	 * Long-press menu, kept in a field so that its row click handlers can dismiss it before they
	 * send their request.
	 */
	AlertDialog dialog = null;
	/**
	 * Request code for the edit screen; onActivityResult maps a zero result code onto this same
	 * value.
	 */
	private final int ONLY_RETURN=0;
	/**
	 * These three codes go into Message.what, so the handler can tell a full reload, a pull-down
	 * refresh and an append apart.
	 */
	static final int FIRSTLOAD =1;
	static final int NEWREFRESH =2;
	static final int MORELOAD =3;
	/**
	 * Read from the intent extras in onCreate and posted with every request this screen makes.
	 */
	String sid;
	/**
	 * String form of the global user id; only the add request sends it.
	 */
	String my_uid="0";
	GlobalData gdata;
    /**
     * The adapter is built on this same list object, so changing it in the handler and then
     * calling notifyDataSetChanged redraws the rows.
     */
    public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    /**
     * Holds "show_title" and "res_str". getData writes it and handleMessage reads it; a missing or
     * unparsable reply leaves res_str set to "no".
     */
    private HashMap<String, String> hminfo = new HashMap<String, String>();
	
	
    private List<ScanResult> list;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p3_fsetting_specialtypictureslist);
		Bundle bundle=this.getIntent().getExtras();
		sid=bundle.getString("sid");
		gdata=(GlobalData)getApplicationContext();
		// Concatenating with "" turns the numeric uid into text for the request parameters.
		my_uid=gdata.getuid()+"";

		this.
		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
            	
              finish();
            }
        });
        addnew_Btn = (TextView) this.findViewById(R.id.addnew_Btn);
        addnew_Btn.setOnClickListener(new TextView.OnClickListener() {

            public void onClick(View v) {
            	add_newgoodpicture();
            }
        });
        
        System.out.println("进到翻译结果页面2……");
        mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
        mListView.ShowMode=2;
        zz_loading = (GifView) this.findViewById(R.id.zz_loading);
    	contain_Layout=(LinearLayout)this.findViewById(R.id.contain_Layout);        	
    	waitting_Layout=(LinearLayout)this.findViewById(R.id.waitting_Layout);        	
    	waitting_text = (TextView) this.findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);  
		waitting_text.setText("正在获取数据......");
		// The whole content stays hidden behind the waiting layout until the first reply says
		// res_str is "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failed load this layout shows a retry prompt, so tapping it resets the animation
		// and text and loads again.
		waitting_Layout.setOnClickListener(new LinearLayout.OnClickListener() {

            public void onClick(View v) {
            	
        		zz_loading.setMovieResource(R.drawable.zz_waitting);  
        		waitting_text.setText("正在获取数据......");
        		FIRSTLOAD();
            	
            }
        });
    	show_Title = (TextView) this.findViewById(R.id.show_Title);
    	// Tapping the title also forces a full reload, and it hides the content first so the
    	// waiting state is visible.
    	show_Title.setOnClickListener(new TextView.OnClickListener() {

            public void onClick(View v) {
            	
        		zz_loading.setMovieResource(R.drawable.zz_waitting);  
        		waitting_text.setText("正在获取数据......");
        		contain_Layout.setVisibility(View.GONE);
        		waitting_Layout.setVisibility(View.VISIBLE);
        		FIRSTLOAD();
            	
            }
        });
    	listcontainer_LinearLayout=(LinearLayout)this.findViewById(R.id.listcontainer_LinearLayout);        	
    	tipcontainer_LinearLayout=(LinearLayout)this.findViewById(R.id.tipcontainer_LinearLayout);        	
    	loading_tip = (TextView) this.findViewById(R.id.loading_tip);
    	loading_tip.setText("正在获取数据……");
    	list_loading = (GifView) this.findViewById(R.id.list_loading);
    	list_loading.setMovieResource(R.drawable.zz_waitting);  

    	// The list also starts hidden behind a tip area; the handler shows the list only when
    	// listItem is not empty.
    	listcontainer_LinearLayout.setVisibility(View.GONE);
    	tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
    	tipcontainer_LinearLayout.setOnClickListener(new LinearLayout.OnClickListener() {

            public void onClick(View v) {
            	
            	loading_tip.setText("正在获取数据……");
            	list_loading.setMovieResource(R.drawable.zz_waitting);  
        		FIRSTLOAD();
            	
            }
        });
        // The adapter shares listItem rather than copying it, so all data changes must go through
        // listItem.
        adapter = new ComonListViewAdapter(this,listItem);
        mListView.setAdapter(adapter);
        // Codes and prompts are paired by index, so both arrays must keep the same length.
        // LinkedHashMap keeps that order when the list view receives them.
        String [] headerCondition={"1","2","3","100","200","300","400","500","600"};
        String [] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
        LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String,String>();
        for(int i=0;i<headerCondition.length;i++) inputheadlist.put(headerCondition[i],headerConditionShow[i]);
        
        // Same pairing by index for the pull-up footer prompts, for example code "20" with its
        // "load 20 more" text.
        String [] footerCondition={"10","20","30","40"};
        String [] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
        LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String,String>();
        for(int i=0;i<footerCondition.length;i++) inputfootlist.put(footerCondition[i],footerConditionShow[i]);
           mListView.setRefreshCondition(inputheadlist);//设置默认的下拉刷新下面一行的文字提示
           mListView.setLoadCondition(inputfootlist);//设置默认的上拉加载更多下面一行的文字提示
           mListView.setXListViewListener(this);
           mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	   // Position 0 is the header row and position listItem.size()+1 is the footer
            	   // row. With 3 items, only positions 1 to 3 open the editor.
            	   if(arg2!=0&&arg2!=listItem.size()+1){
	            	   // The id comes from the row's its_id TextView, because the adapter's
	            	   // getItem returns null.
	            	   String spid=((TextView)arg1.findViewById(R.id.its_id)).getText().toString();
	            	   Intent intent = new Intent();
						intent.setClass(P3_fsetting_specialtypictureslist.this, P3_fsetting_specialtypictureedit.class);		
						Bundle bundle=new Bundle();  
						bundle.putString("spid",spid);
						intent.putExtras(bundle);
						
						// Started with a request code so that onActivityResult reloads the list
						// when the editor closes.
						startActivityForResult(intent, ONLY_RETURN);
            	   }

               }
           });
           mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header and footer rows get no menu, and returning false leaves the long
				// press unconsumed.
				if(position==0||position==listItem.size()+1) return false;
				dialog = new AlertDialog.Builder(P3_fsetting_specialtypictureslist.this).create();
				dialog.setCancelable(true);
				dialog.show();
				// The custom layout is set after show(), once the dialog window has its own
				// content, and then replaces that content.
				dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
				LinearLayout fourlinesmenu_LinearLayout1 =
		  				(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
				TextView menu_tv1 =
		  				(TextView)dialog.getWindow().findViewById(R.id.menu_tv1);
				LinearLayout fourlinesmenu_LinearLayout2 =
		  				(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
				TextView menu_tv2 =
				  		(TextView)dialog.getWindow().findViewById(R.id.menu_tv2);
				LinearLayout fourlinesmenu_LinearLayout3 =
		  				(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
				TextView view1 =
				  		(TextView)dialog.getWindow().findViewById(R.id.menu_tv3);
				LinearLayout fourlinesmenu_LinearLayout4 =
		  				(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
				TextView view2 =
				  		(TextView)dialog.getWindow().findViewById(R.id.menu_tv4);
				// Only the first two rows of the four-row menu are used here: delete and set as
				// main picture.
				fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
				menu_tv1.setText("删除");
				fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
				menu_tv2.setText("设为商品主图");
				fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
				
				// Final, so that both menu click handlers can capture the id of the row that was
				// pressed.
				final String list_id=((TextView)view.findViewById(R.id.its_id)).getText().toString();
				fourlinesmenu_LinearLayout1.setOnClickListener(new LinearLayout.OnClickListener() {

		            public void onClick(View v) {
                      dialog.dismiss();
              		  Del_thisone(list_id);
		            }
		          });
				fourlinesmenu_LinearLayout2.setOnClickListener(new LinearLayout.OnClickListener() {

		            public void onClick(View v) {
                      dialog.dismiss();
              		  Settocover_thisone(list_id);
		            }
		          });
				return true;
			}
		});
           // Runs the first load; until the handler answers, the waiting and tip layouts stay
           // visible.
           FIRSTLOAD();
        System.out.println("进到翻译结果页面4……");
        
		
	}



	
	
	

	    /**
	     * Pull-down refresh reloads the whole list, replacing the items already shown.
	     */
	    @Override
	    public void onRefresh() {
	        //刷新的监听
	    	NEWREFRESH();
	    }	    
	    /**
	     * Pull-up has an empty body, so no request is sent for more items.
	     */
	    @Override
	    public void onLoadMore() {
	        //加载更多的监听
	    }


	 
    
	    
	    
	    private void FIRSTLOAD( ){
	    	
			Do_LoadData(FIRSTLOAD);
	    }
	    private void NEWREFRESH( ){
	    	
			Do_LoadData(NEWREFRESH);
	    	
	    }
	    
	    private void MORELOAD( ){
	    	Do_LoadData(MORELOAD);
	    	
	    }
	    /**
	     * Every call starts its own thread, so overlapping calls each post their own message and
	     * the last to arrive sets the final state. An interrupted sleep is only logged and the
	     * fetch still runs.
	     */
	    private void Do_LoadData(final int what){
	    	
	    
			// 实现Thread
			new Thread(new Runnable() {
			@Override
			public void run() {
			// 实现延迟
			try {
			Thread.sleep(700);
			} catch (InterruptedException e) {
			e.printStackTrace();
			}
			// 返回数据给listView
			
			Message msg = handler.obtainMessage();
			msg.what = what;
			// getData blocks on the network, which is why it runs on this worker thread and not on
			// the main thread.
			msg.obj = getData(what);
			handler.sendMessage(msg);
			}
			}).start();
	    	
	    }
	    /**
	     * Created in a field initializer while the activity is being built, so it is bound to the
	     * main thread's looper and may touch views.
	     */
	    private Handler handler = new Handler() {
	    	 @SuppressWarnings("unchecked")
			@Override
	    	 public void handleMessage(Message msg) {
	    		 ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>) msg.obj;

	    		 // The chosen header condition is only logged; it does not change which data is
	    		 // requested.
	    		 int GetHeadCondition=mListView.GetHeadCondition();
	    			Log.e("设定的头部条件=",GetHeadCondition+"");
	             switch(msg.what){
	             //如果是FIRSTLOAD
	             case FIRSTLOAD:
	            	 listItem.clear();
	            	 System.out.println("成功回调函数");
	            	 listItem.addAll(result);
	            	 
	            	 
	            	 // The footer shows the current row count, for example 5 rows give the text
	            	 // "已经显示5条记录".
	            	 mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
	            	 adapter.notifyDataSetChanged();
	                 // Called in every branch, so a pull-down animation always ends once the data
	                 // arrives.
	                 mListView.stopRefresh();	
	            	 break;
	             //如果是NEWREFRESH
	             case NEWREFRESH:
	            		 listItem.clear();
	        			 System.out.println("成功回调函数");
	        			 listItem.addAll(result);
	        			mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
	      	            	 adapter.notifyDataSetChanged();
	      	                 mListView.stopRefresh();
	      	            	 break;
	                 
	             //如果是MORELOAD
	             case MORELOAD:
    			 System.out.println("成功回调函数");
    			 listItem.addAll(result);
    			mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
          	     adapter.notifyDataSetChanged();
          	     mListView.stopRefresh();
          	     break;
	             }
	             // An empty result swaps the list for the tip area with a "no picture data"
	             // message; tapping that area starts a full reload.
	             if(listItem.size()==0){
	            	 list_loading.setMovieResource(R.drawable.zz_sunface); 
	            	 listcontainer_LinearLayout.setVisibility(View.GONE);	
	            	 tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
	            	 loading_tip.setText("暂时没有图片数据");
	            	}else{
	           	 listcontainer_LinearLayout.setVisibility(View.VISIBLE);	
	        	 tipcontainer_LinearLayout.setVisibility(View.GONE);
	           	    }	
	        	show_Title.setText(hminfo.get("show_title"));
	    		// res_str decides whether the whole content or the failure prompt is shown. When
	    		// the request or parsing fails, getData has set it to "no", so the retry layout
	    		// appears.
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
			  * Posts sid as a form field and reads the body only on HTTP 200. Any network error or
			  * other status leaves results empty, so the JSON step throws and res_str becomes
			  * "no".
			  */
			 public ArrayList<HashMap<String, Object>> getData(int what){
				    ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();
				    String results="";
				    String target ="http://www.picserver.example/zzt/p3/myfsettings/specialtys/php/get_specialtypictureslist.php";
					System.out.println(target);
					System.out.println("路径正确");
					HttpPost  httpRequest  =new HttpPost(target);
					List<NameValuePair> params = new ArrayList<NameValuePair>(); 
				    params.add(new BasicNameValuePair("sid",sid));
					try	
					{ 
						httpRequest.setEntity(new UrlEncodedFormEntity(params));
						HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest); 
						HttpEntity entity = httpResponse.getEntity();
				        InputStream inputStream = entity.getContent();
				        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
				        
				        System.out.println("6");
				        
				        if (httpResponse.getStatusLine().getStatusCode()==200) 
				        {
				            System.out.println("get message");
				            String line;
							while((line = br.readLine()) != null) results += line;
				             
				              // The whole body is URL-decoded, so a '+' in the raw reply becomes a
				              // space and %xx sequences become characters.
				              results=URLDecoder.decode(results,"utf-8");
				          System.out.println("番译返回取值结果 "+results);
				        } 
				   
					} 
					catch (Exception e)   
					{  
						e.printStackTrace(); 
					}
					
					try {  
		                   // Expects an object whose "lists" and "infos" values are arrays.
		                   // getString returns each array as text, and that text is parsed again
		                   // below.
		                   JSONObject jsonObject=new JSONObject(results); 
		                   String list_response =jsonObject.getString("lists");  
		                   String info_response =jsonObject.getString("infos");  
		                   JSONArray listJsonArray = new JSONArray(list_response );
		                   System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
		                   // Each row copies four string fields. A missing field throws, and any
		                   // rows parsed before it are still returned while res_str becomes "no".
		                   for(int i=0; i < listJsonArray.length(); i++){
		                       JSONObject myjObject = listJsonArray.getJSONObject(i);
		                       HashMap<String, Object> map = new HashMap<String, Object>();  
		                       map.put("its_title",myjObject.getString("its_title")); 
		                       map.put("its_desc",myjObject.getString("its_desc"));
		                       map.put("its_id",myjObject.getString("its_id"));
		                       map.put("its_iconpicurl",myjObject.getString("its_iconpicurl"));
		                       resultlist.add(map);
		                   }

		                   JSONArray infoJsonArray = new JSONArray(info_response );
		                   // Only the first object of "infos" is read, for the title and the
		                   // success flag.
		                   JSONObject infoObject = infoJsonArray.getJSONObject(0);
		                   
					hminfo.put("show_title",infoObject.getString("show_title"));
					hminfo.put("res_str",infoObject.getString("res_str"));
						 
					  } catch (JSONException e) {  
						  e.printStackTrace();
						  

							// show_title is not updated on failure, so the title keeps the value
							// from the previous load.
							hminfo.put("res_str","no");
		                   
		               }    
				    
				    
				    return resultlist;
				   }
			 /**
			  * Draws each row from listItem, a list shared with the activity. getItem returns null
			  * and getItemId returns 0, so callers read the id from the row's its_id view.
			  */
			 public class ComonListViewAdapter extends BaseAdapter {
					private ArrayList<HashMap<String, Object>> listItem;
					private Context context;
					public ImageLoader  imageLoader; 
					DisplayImageOptions options;
				
					public ComonListViewAdapter(Context context,ArrayList<HashMap<String,Object>> listItem) {
					this.listItem = listItem;
					this.context = context;
					imageLoader=ImageLoader.getInstance();
			    	// Sets up the shared ImageLoader with its default configuration, using this
			    	// adapter's context, before any row asks for an image.
			    	imageLoader.init(ImageLoaderConfiguration.createDefault(context));
					// One placeholder image serves for loading, empty and failed images. Images
					// are cached in memory and on disk, and drawn with a corner radius of 20.
					options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zzt_gridcommononfail) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.zzt_gridcommononfail) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20))//是否设置为圆角，弧度为多少
					.build();// 构建完成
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
					public View getView(int position, View convertView, ViewGroup parent) {
					//自定义视图
					HashMap<String, Object> map=listItem.get(position);
					LayoutInflater listContainer = LayoutInflater.from(context);

					// A new row view is inflated on every call and convertView is never reused.
					View convertViews=listContainer.inflate(R.layout.p3_fsetting_specialtypictureslistitem, null);
					TextView its_title_TextView = (TextView)convertViews.findViewById(R.id.its_title);
					its_title_TextView.setText(map.get("its_title").toString());
					TextView its_desc_TextView = (TextView)convertViews.findViewById(R.id.its_desc);
					its_desc_TextView.setText(map.get("its_desc").toString());
					TextView its_id_TextView = (TextView)convertViews.findViewById(R.id.its_id);
					// The id is placed in a view so that the click and long-press handlers can
					// read it back from the row.
					its_id_TextView.setText(map.get("its_id").toString());
					  // 下载图片
				    String picURL="http://www.picserver.example/zzt/"+map.get("its_iconpicurl").toString();
					ImageView its_icon = (ImageView) convertViews.findViewById(R.id.its_icon);
					// The icon address is the fixed server prefix followed by the relative path
					// from its_iconpicurl.
					imageLoader.displayImage(picURL, its_icon, options);
					return convertViews;
					} 
					} 
			 /**
			  * Posts my_uid and sid. The reply must be a JSON array whose first object holds
			  * res_str. "yes" reloads the list and shows the success dialog. Any other value, a
			  * parse error or a network failure shows the error dialog.
			  */
			 private void add_newgoodpicture(){
					String url ="http://www.picserver.example/zzt/p3/myfsettings/specialtys/php/addnew_specialtypicture.php";
					 AjaxParams  params =new    AjaxParams();//params是请求提交的内容 
					 params.put("my_uid", my_uid);
					 params.put("sid", sid);
					 final FinalHttp fh = new FinalHttp();
					   fh.post( url ,params, new    AjaxCallBack<String>() {
					   @Override
					   public void onStart() {
						   System.out.println("开始匹配帐户密码……");
					    }
					   @Override
					   public void onSuccess(String t) {
					   //成功后
						   System.out.println("提交成功……");
						   System.out.println(t);
						   System.out.println("1111");
							try {
								  
				                   JSONArray jsonArray = new JSONArray(t);
				                   
				                   JSONObject jsonObject = jsonArray.getJSONObject(0);

				            	   
							    // The list is reloaded only after the server confirms, so it
							    // always reflects the server's state and never a local guess.
							    if(jsonObject.getString("res_str").equals("yes")){
							    	FIRSTLOAD();
							    	show_successmsg("成功添加数据!");
						    	}else{
						    		show_wrongmsg("添加数据失败!");
						    		}
							}catch (JSONException e) { 
								show_wrongmsg("添加数据失败!");  
				               }    
					   }
					 @Override
					 public void onFailure(Throwable t, int errorNo, String strMsg) {
					  //失败 
						 show_wrongmsg("添加数据失败!");
					 }
					 });
					}
			 /**
			  * Deletes the row with this its_id under the current sid. Its reply follows the same
			  * "array with res_str" rule as the add request, and a success reloads the list.
			  */
			 private void Del_thisone(String list_id){
					String url ="http://www.picserver.example/zzt/p3/myfsettings/specialtys/php/delthis_specialtypicture.php";
					 AjaxParams  params =new    AjaxParams();//params是请求提交的内容 
					 params.put("sid", sid);
					 params.put("its_id", list_id);
					 final FinalHttp fh = new FinalHttp();
					   fh.post( url ,params, new    AjaxCallBack<String>() {
					   @Override
					   public void onStart() {
						   System.out.println("开始匹配帐户密码……");
					    }
					   @Override
					   public void onSuccess(String t) {
						   try {
           
				                   JSONArray jsonArray = new JSONArray(t);
				                   
				                   JSONObject jsonObject = jsonArray.getJSONObject(0);

				            	   
							    if(jsonObject.getString("res_str").equals("yes")){
							    	FIRSTLOAD();
							    	show_successmsg("成功删除数据!");
						    	}else{
						    		show_wrongmsg("删除数据失败!");
						    		}
							}catch (JSONException e) { 
								show_wrongmsg("删除数据失败!");  
				               }    
					   }
					 @Override
					 public void onFailure(Throwable t, int errorNo, String strMsg) {
					  //失败 
						 show_wrongmsg("删除数据失败!");
					 }
					 });
					}
			 /**
			  * Marks the row with this its_id as the cover under the current sid. It uses the same
			  * reply handling, and a success reloads the list.
			  */
			 private void Settocover_thisone(String list_id){
					String url ="http://www.picserver.example/zzt/p3/myfsettings/specialtys/php/settocover_specialtypicture.php";
					 AjaxParams  params =new    AjaxParams();//params是请求提交的内容 
					 params.put("sid", sid);
					 params.put("its_id", list_id);
					 final FinalHttp fh = new FinalHttp();
					   fh.post( url ,params, new    AjaxCallBack<String>() {
					   @Override
					   public void onStart() {
						   System.out.println("开始匹配帐户密码……");
					    }
					   @Override
					   public void onSuccess(String t) {
						   try {
           
				                   JSONArray jsonArray = new JSONArray(t);
				                   
				                   JSONObject jsonObject = jsonArray.getJSONObject(0);

				            	   
							    if(jsonObject.getString("res_str").equals("yes")){
							    	FIRSTLOAD();
							    	show_successmsg("成功设置封面!");
						    	}else{
						    		show_wrongmsg("设置封面失败!");
						    		}
							}catch (JSONException e) { 
							   show_wrongmsg("设置封面失败!");  
				               }    
					   }
					 @Override
					 public void onFailure(Throwable t, int errorNo, String strMsg) {
					  //失败 
						 show_wrongmsg("设置封面失败!");
					 }
					 });
					}
			 /**
			  * Shows a dialog the user cannot cancel, with the success image, and closes it after
			  * about one second from a plain thread.
			  */
			 private void show_successmsg(String show_msg){
					processDialog =new AlertDialog.Builder(P3_fsetting_specialtypictureslist.this).create();
					processDialog.setCancelable(false);
					processDialog.show();
					processDialog.getWindow().setContentView(R.layout.common_processdialog);
					GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
					TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
					process_GIF.setMovieResource(R.drawable.zz_right);  
					processtext_TV.setText(show_msg);
					new Thread(){
						// 1s 后关闭对话框
						public void run() {
						try {
						Thread.sleep(1000);
						} catch (InterruptedException e) {
						e.printStackTrace();
						}

						// Runs off the main thread, and Dialog.dismiss may be called from there.
						// It closes whatever processDialog holds at this moment.
						processDialog.dismiss(); 
            
						}}.start();	 
				}
			 /**
			  * Same timed dialog as show_successmsg, but with the failure image.
			  */
			 private void show_wrongmsg(String show_msg){
					processDialog =new AlertDialog.Builder(P3_fsetting_specialtypictureslist.this).create();
					processDialog.setCancelable(false);
					processDialog.show();
					processDialog.getWindow().setContentView(R.layout.common_processdialog);
					GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
					TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
					process_GIF.setMovieResource(R.drawable.zz_wrong);  
					processtext_TV.setText(show_msg);
					new Thread(){
						// 1s 后关闭对话框
						public void run() {
						try {
						Thread.sleep(1000);
						} catch (InterruptedException e) {
						e.printStackTrace();
						}

						processDialog.dismiss(); 
            
						}}.start();	 
				}
			 @Override
				protected void onActivityResult(int requestCode, int resultCode, Intent data) {
					super.onActivityResult(requestCode, resultCode, data);

					System.out.println("resultCode是："+resultCode);
					
				    	// A zero result code picks case ONLY_RETURN directly; otherwise the
				    	// request code decides. The editor was started with ONLY_RETURN (0), so it
				    	// reloads for any result: result -1 with request 0 gives switch(0). Other
				    	// request codes with a nonzero result do nothing.
				    	switch(resultCode == ONLY_RETURN ?ONLY_RETURN :requestCode ){
				    	case ONLY_RETURN:
			    		System.out.println("啥也不干");
			    		FIRSTLOAD();
			    		 break;
				    	}
					
				}
		
}
