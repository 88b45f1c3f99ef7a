/*
 * Shows the logged-in user's order list from a server, opens an order's detail screen on tap, and
 * deletes an order from a long-press menu. onCreate wires the views and starts FIRSTLOAD, which
 * goes through Do_LoadData. Do_LoadData runs getData on a worker thread; getData posts the uid,
 * parses the JSON reply into row maps and records the outcome in hminfo. The handler then applies
 * the rows on the main thread. listItem is the one list shared by the activity and the adapter,
 * and hminfo carries the "res_str" status from the worker thread to the handler. A delete or a
 * return from the detail screen reloads everything through FIRSTLOAD.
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
import com.telsania.p4_activitys.P4_btn28orderdetail;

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

/**应用中心--订单管理1-列表
 * 
 */
public class P3_fsetting_zzmallorderslist extends Activity implements Common_zztautoListView.IXListViewListener{

	private List<ScanResult> list;
	private Button return_backBtn;//返回按钮
	GlobalData gdata;
	private Common_zztautoListView mListView;//自定义分页下拉和翻页的ListView
	private ComonListViewAdapter adapter;
	LinearLayout listcontainer_LinearLayout;//工具包内的ListView布局
	LinearLayout tipcontainer_LinearLayout;//提示布局
	private LinearLayout contain_Layout;//容器布局
	private LinearLayout waitting_Layout;//等待布局
	private GifView list_loading;
	private GifView zz_loading;
	private TextView loading_tip,waitting_text,show_Title;
	AlertDialog dialog = null;
	private AlertDialog processDialog = null;
	/**
	 * The adapter is built with this same list object, so the handler only ever clears or appends
	 * to it and then calls notifyDataSetChanged; assigning a new list here would leave the adapter
	 * showing the old one.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();//放适配器数据源
	/**
	 * Used in onActivityResult, where it is compared against the result code.
	 */
	private final int ONLY_RETURN = 0;
	/**
	 * These three values serve both as the load mode passed to Do_LoadData and as msg.what, so the
	 * handler can tell a replacement load from an append.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	LinearLayout zztpricelist_LinearLayout;//添加 view子布局
	/**
	 * Written by getData on the worker thread and read by the handler after the message arrives,
	 * so its "res_str" entry always reflects the load that just finished.
	 */
	private HashMap<String,String>hminfo=new HashMap<String,String>();  
	String uid;//用户登录id
	/**
	 * Receives the parsed rows from Do_LoadData and updates the screen on the main thread; msg.obj
	 * is always the list that getData returned.
	 */
	private Handler handler = new Handler(){  
		public void handleMessage(Message msg) {  
			@SuppressWarnings("unchecked")
			final ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;  
			// The header condition is only logged and has no effect on the branch taken.
			int GetHeadCondition=mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition+"");
			switch (msg.what) {  
			// A first load and a refresh both replace the contents: clear, then addAll. MORELOAD
			// only appends, so with 10 rows shown and 10 more received the footer reads 20.
			case FIRSTLOAD:  
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();//刷新
				mListView.stopRefresh();//结束翻页
				break;  
			case NEWREFRESH:  
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();  
				mListView.stopRefresh();//结束刷新
				break;  
			case MORELOAD:  
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();  
				mListView.stopRefresh();//结束翻页
				break;  
			}  
			// The empty-data tip is decided by the row count, separately from success. A
			// successful reply with zero orders shows the tip inside the normal container.
			if(listItem.size()==0){
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有翻译数据");
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			// getData sets "res_str" on both its success path and its JSON-failure path, so it is
			// present by the time this runs. Any value other than "yes" hides the whole content
			// area and shows the retry layout instead.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_zzmallorderslist);
		// The uid is read once here, so every fetch made by this activity uses the user who was
		// logged in when it opened.
		gdata=((GlobalData)getApplicationContext());//得到所有全变量
		uid=gdata.getuid()+"";
		return_backBtn = (Button)findViewById(R.id.return_backBtn);//返回按钮
		return_backBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();//销毁这个Activity
			}
		});
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting layout is the retry action after a failure. It resets the animation
		// and text first, then reloads.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title=(TextView)findViewById(R.id.show_Title);
		// Tapping the title forces a full reload and shows the waiting layout during it, even if
		// data is already on screen.
		show_Title.setOnClickListener(new View.OnClickListener() {	
			@Override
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
		loading_tip.setText("正在获取翻译数据……");
		list_loading=(GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Tapping the empty-data tip reloads without hiding the content area.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		adapter = new ComonListViewAdapter(P3_fsetting_zzmallorderslist.this, listItem);//第一个参数的意思是：在哪一个界面显示  
        mListView.setAdapter(adapter);//启动自定义的adapter  
        //设置上下拉列表的触发条件列表
        String [] headerCondition={"1","2","3","100","200","300","400","500","600"};
        String [] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
        LinkedHashMap<String,String> inputheadlist=new LinkedHashMap<String,String>();
        for(int i=0;i<headerCondition.length;i++){
        	inputheadlist.put(headerCondition[i], headerConditionShow[i]);
        }
        String [] footerCondition={"10","20","30","40"};
        String [] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
        LinkedHashMap<String,String> inputfootlist=new LinkedHashMap<String,String>();
        for(int i=0;i<footerCondition.length;i++){
        	inputfootlist.put(footerCondition[i], footerConditionShow[i]);
        }
        mListView.setRefreshCondition(inputheadlist);//设置头部条件
		mListView.setLoadCondition(inputfootlist);//设置尾部条件 
		mListView.setXListViewListener(this);//刷新及加载回调接口实例化
		//添加item点击事件跳转动作
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			// Positions 0 and listItem.size()+1 are ignored. With 5 orders, only positions 1 to 5
			// open a detail screen.
			if(position==0||position==listItem.size()+1){
			}else{
				// The order id comes from the tapped row's hidden its_id text, because the
				// adapter's getItem returns null.
				String oid=((TextView)itemView.findViewById(R.id.its_id)).getText().toString();
				Intent intent=new Intent();
				intent.setClass(P3_fsetting_zzmallorderslist.this, P4_btn28orderdetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("oid",oid);// 传oid参数
				intent.putExtras(bundle);
				// Request code 0 is the value onActivityResult switches on to reload the list.
				startActivityForResult(intent, 0);//有返回值启动
			}
		}
		});  
		//添加item长按事件
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		@SuppressWarnings("deprecation")
		public boolean onItemLongClick(AdapterView<?> parent, View itemView,int position, long id) {
			// The same position guard as the click handler: only data rows get the menu.
			if(position==0||position==listItem.size()+1){
				
			}else{
				dialog =new AlertDialog.Builder(P3_fsetting_zzmallorderslist.this).create();
				dialog.setCancelable(true);
				dialog.show();
				// setContentView on the dialog window must come after show(), because the window's
				// views are only looked up once it is showing.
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
				menu_tv1.setText("删除");
		
				// Only the first of the layout's four menu lines is used, for delete; the other
				// three are hidden.
				fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
				// The id is captured before the dialog's click listener exists, so the listener
				// deletes the row that was long-pressed.
				final String list_id=((TextView)itemView.findViewById(R.id.its_id)).getText().toString();
				fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
							dialog.dismiss();
							Del_thisone(list_id);	
						}
					});
				}
				// Returning true consumes the long press, so a normal item click does not also
				// fire.
				return true;
			}
		});
		//自动加载数据
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}
	/**回调接口  这里就是复写方法 
	 * 1. 刷新 
	 * 2. 加载 
	 */
	@Override
	public void onRefresh() {
		NEWREFRESH();
	}
	@Override
	public void onLoadMore() {
	}
	/**第一次加载*/
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}
	/**刷新*/
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	/**加载更多*/
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}
	/**在后台线程加载网络数据，结果交给handler*/
	private void Do_LoadData(final int what){
		// The network call blocks, so it runs off the main thread. Only the handler touches views
		// or listItem afterwards.
		new Thread(new Runnable(){
			@Override
			public void run() {
		/**模拟的加载数据的耗时*/   
				try{
					// A fixed 700 ms delay comes before every fetch. If the thread is interrupted,
					// the stack trace is printed and the fetch still runs.
					Thread.sleep(700);
				}catch (InterruptedException e){
					e.printStackTrace();
				}//模拟网络数据获取时间。正式使用时可删除
		/**模拟的加载数据的耗时*/ 
				Message msg = handler.obtainMessage();  
				msg.what = what;  
				// getData runs on this worker thread, and its hminfo write happens before
				// sendMessage, so the handler sees the matching status.
				msg.obj = getData(what);//在这里做规定。是刷新获取，还是加载添加 
				handler.sendMessage(msg);
			}}).start();
	}
	/**加载网络数据*/
	public ArrayList<HashMap<String, Object>> getData(int what){   	
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();  
		String results ="";
		String target = "http://www.shop.example/app/p4/btn2/p4_btn28/php/get_myorderslist.php";
		System.out.println(target+uid);
		System.out.println("路径正确");
		HttpPost httpRequest = new HttpPost(target);// 建立http请求
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid",uid));
		System.out.println("翻译传入参数");  
		System.out.println("获取操作状态值");
		try {
			
			httpRequest.setEntity(new UrlEncodedFormEntity(params));// 发出http请求
			HttpResponse httpResponse =new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
			String line = null;
			System.out.println("6");
			// The body is read only on HTTP 200. Any other status, or a transport exception,
			// leaves results empty, so new JSONObject("") throws and the load is reported as "no"
			// with an empty list.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				System.out.println("get message");
			    while ((line = br.readLine()) != null) {
			    	results=results + line;
			    }
			    // The whole body is URL-decoded before parsing, so the server's text arrives
			    // percent-encoded inside the JSON.
			    results=URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 "+results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{     
			JSONObject jsonObject = new JSONObject(results);
			// getString returns the array's text form, which is parsed again on the next lines.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String,Object> map = new HashMap<String,Object>();
				
				// All six keys are required per order. If the third order lacks its_total, the
				// first two maps are still returned from the final line, but with "res_str" set to
				// "no", so the handler shows the failure layout.
				map.put("its_number", myjObject.getString("its_number"));
				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_statestr", myjObject.getString("its_statestr"));
				map.put("its_desc", myjObject.getString("its_desc"));
				map.put("its_total", myjObject.getString("its_total"));
				map.put("its_id", myjObject.getString("its_id"));
				resultlist.add(map);
				}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first info object is read; its "res_str" decides success in the handler.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("res_str",infoObject.getString("res_str"));
			return resultlist;
			}catch(JSONException e){
				e.printStackTrace();
				hminfo.put("res_str","no");
			   }	
		return resultlist;                
		}
	/**应用中心--删除当前记录*/
	private void Del_thisone(String list_id){
			System.out.println("要删除这个文件！"+list_id);
			processDialog =new AlertDialog.Builder(this).create();
			// The dialog cannot be cancelled with back or by tapping outside; tapping its text is
			// the only manual way to close it.
			processDialog.setCancelable(false);
			processDialog.show();
			processDialog.getWindow().setContentView(R.layout.common_processdialog);			
			final GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
			process_GIF.setMovieResource(R.drawable.zz_waitting);
			final TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
			processtext_TV.setText("正在删除……");
			processtext_TV.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						processDialog.dismiss();
					}
				});
			new Date(System.currentTimeMillis());//获取系统当前时间（毫秒数）
		
		// The id is concatenated into the query string without encoding, so it must already be
		// URL-safe, as numeric ids are.
		String url="http://www.shop.example/app/p4/btn2/p4_btn28/php/del_thisorder.php?oid="+list_id;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();  
		fh.get(url,new AjaxCallBack<String>(){  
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
                    		// The delete reply is expected to be a JSON array whose first object
                    		// has "res_str". A body that does not parse goes to the catch block
                    		// and shows the failure state.
                    		JSONArray statusJsonArray = new JSONArray(t);
                			JSONObject statusJson = statusJsonArray.getJSONObject(0);
                    		String res_str = statusJson.getString("res_str");
	    					System.out.println("res_str:"+res_str);
                    		Log.e("Json ",statusJson.toString());
                    		// Success text is shown as soon as the reply parses, before "res_str"
                    		// is checked. A "no" reply then overwrites it with the failure text
                    		// below.
                    		process_GIF.setMovieResource(R.drawable.zz_right);
                    		processtext_TV.setText("删除成功！");
                    		FIRSTLOAD();
                    		// On "yes", the dialog stays for 3 seconds so the message can be read;
                    		// on failure it closes after 300 ms.
                    		if(res_str.equals("yes")){
                    			FIRSTLOAD();
		                    	new Thread(){
		                    		public void run(){
		        	    				try {
		        							Thread.sleep(3000);
		        						} catch (InterruptedException e) {
		        							e.printStackTrace();
		        						}
		        	    				processDialog.dismiss();
		        	    		}}.start();
                    		}else{
                    			process_GIF.setMovieResource(R.drawable.zz_failure);
                    			processtext_TV.setText("删除失败");
                    			new Thread(){
		                    		public void run(){
		        	    				try {
		        							Thread.sleep(300);
		        						} catch (InterruptedException e) {
		        							e.printStackTrace();
		        						}
		        	    				processDialog.dismiss();
		        	    		}}.start();
                    		}
                    	}catch (JSONException e) {
                			process_GIF.setMovieResource(R.drawable.zz_failure);
                			processtext_TV.setText("删除失败");
                			new Thread(){
	                    		public void run(){
	        	    				try {
	        							Thread.sleep(300);
	        						} catch (InterruptedException e) {
	        							e.printStackTrace();
	        						}
	        	    				processDialog.dismiss();
	        	    		}}.start();
                		}
                    }  
                    @Override  
                    public void onFailure(Throwable t, int errorNo,String strMsg) {  
                    	process_GIF.setMovieResource(R.drawable.zz_failure);
            			processtext_TV.setText("删除失败");
            			new Thread(){
                    		public void run(){
        	    				try {
        							Thread.sleep(300);
        						} catch (InterruptedException e) {
        							e.printStackTrace();
        						}
        	    				processDialog.dismiss();
        	    		}}.start();
                    }  
			}); 
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// If resultCode is 0, the switch value is ONLY_RETURN (0); otherwise it is the
		// requestCode, which is 0 for the detail screen. Either way case 0 runs, so every return
		// from the detail screen reloads the list.
		switch (resultCode == ONLY_RETURN?ONLY_RETURN:requestCode) {
		  case 0 :
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		}
	}
	/**
	 * Shows listItem rows by copying six string fields from each map into the row layout.
	 */
	public class ComonListViewAdapter extends BaseAdapter{  
        private Context context;                        //运行上下文  
        private ArrayList<HashMap<String, Object>>listItem =new ArrayList<HashMap<String, Object>>();   //信息集合  
        public ImageLoader imageLoader; // 图片加载类
        DisplayImageOptions options;

        public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {  
            // The adapter keeps the caller's list reference, not a copy, which is why the
            // activity's clear and addAll show up after notifyDataSetChanged.
            this.listItem = listItem;  
            this.context = context;  
            imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
	        options = new DisplayImageOptions.Builder()
	                .showImageOnLoading(R.drawable.zz_waitting) 
	                // 设置图片在下载期间显示的图片
	                .showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
	                // 设置图片Uri为空或是错误的时候显示的图片
	                .showImageOnFail(R.drawable.zzt_gridcommononfail) 
	                // 设置图片加载/解码过程中错误时候显示的图片
	                .cacheInMemory(true)
	                // 设置下载的图片是否缓存在内存中
	                .cacheOnDisc(true) 
	                // 设置下载的图片是否缓存在SD卡中
	                .considerExifParams(true)
	                // 是否考虑JPEG图像EXIF参数（旋转，翻转）
	                .displayer(new RoundedBitmapDisplayer(20)) 
	                // 设置圆角图片
	                .build(); // 创建配置过得DisplayImageOptions对象
		}  
        @Override  
        public int getCount() {  
            // The count is the current size of the shared list, so it changes as soon as the
            // handler edits listItem.
            return listItem.size();// 返回数组的长度  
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
        public View getView(int position, View convertView, ViewGroup parent) {//正向代码的创建
        	HashMap<String, Object> map = listItem.get(position);
        	// A new row view is inflated on every call and convertView is ignored, so no text from
        	// an earlier row can carry over.
        	convertView=LayoutInflater.from(context).inflate(R.layout.p3_fsetting_zzmallorderslistitem,null);
        	((TextView)convertView.findViewById(R.id.its_number)).setText(map.get("its_number").toString());
        	((TextView)convertView.findViewById(R.id.its_title)).setText(map.get("its_title").toString());
            ((TextView)convertView.findViewById(R.id.its_statestr)).setText(map.get("its_statestr").toString());
            ((TextView)convertView.findViewById(R.id.its_desc)).setText(map.get("its_desc").toString());
            ((TextView)convertView.findViewById(R.id.its_total)).setText(map.get("its_total").toString());
        	((TextView)convertView.findViewById(R.id.its_id)).setText(map.get("its_id").toString());
            // Every field read above must be present in the map, or toString throws; getData
            // always puts all six keys.
            return convertView;
        }  
    }
}
