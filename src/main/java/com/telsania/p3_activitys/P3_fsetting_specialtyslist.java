/*
 * Shows a server-provided list of specialty entries for the scsid and specialty_sid passed in the
 * launching Intent, and lets the user add an entry, delete one by long press, or open one for
 * editing. Every load goes through Do_LoadData, which runs getData on a background thread and
 * hands the parsed rows to the handler on the main thread. getData also fills hminfo with a title
 * and a yes/no result, and the handler uses that result to choose between the content view and the
 * failure screen. Add and delete send asynchronous FinalHttp posts whose success callbacks start a
 * fresh FIRSTLOAD, and returning from the edit screen does the same.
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

public class P3_fsetting_specialtyslist extends Activity implements Common_zztautoListView.IXListViewListener{
    /**
     * Refers to the latest status dialog from show_successmsg or show_wrongmsg; each call replaces
     * it, and the timer thread dismisses whatever this field refers to one second later.
     */
    private AlertDialog processDialog = null;// 弹出正在处理图标弹窗
	/**
	 * Long-press menu dialog, rebuilt on every long press.
	 */
	AlertDialog dialog =null;
	/**
	 * Value 0 is used both as the request code for the edit screen and as the result code that
	 * onActivityResult compares against.
	 */
	final private int ONLY_RETURN=0;
	/**
	 * The adapter is given this same list object, so it must be changed in place with clear and
	 * addAll; assigning a new list here would leave the adapter showing the old one.
	 */
	public  ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();  //存放与 ListView 相同维度的数据的 ArrayList 数组
	/**
	 * Load modes; each travels as Message.what from Do_LoadData to the handler, which picks
	 * between replacing and appending rows.
	 */
	static final int FIRSTLOAD=1;  
	static final int NEWREFRESH=2;  
	static final int MORELOAD=3; 
	
	/**
	 * Defaults are overwritten in onCreate; scsid and specialty_sid go with every list, add and
	 * delete request, while my_uid goes only with add and delete.
	 */
	String scsid="0",specialty_sid="0",my_uid="0";
	
	/**
	 * Written by getData on the background thread before the message is sent, then read by the
	 * handler; keys are title_show and res_str.
	 */
	private HashMap<String, String> hminfo=new HashMap<String, String>();// 用于存放界面标题及返回结果等信息

	private Button return_backBtn;//返回按钮
	private GifView zz_loading, list_loading;//加载等待动图
	private TextView waitting_text,show_Title,addnew_Btn,loading_tip;// 等待文字提示、标题文字、添加按钮、列表区域的加载说明
	private LinearLayout waitting_Layout;// 屏幕正中心的加载界面layout
	private LinearLayout contain_Layout;// 主界面layout
	/**
	 * After each load exactly one of these two is visible, chosen by whether listItem is empty.
	 */
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	
	private Common_zztautoListView mListView;// 主界面列表
	private ComonListViewAdapter adapter; //自定义的适配器
    private  List<ScanResult> list; 
	GlobalData gdata;
	
	String good_sid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_specialtyslist);
		
		// The launching Intent must carry extras with both keys, otherwise bundle is null and the
		// next line throws.
		Bundle bundle= this.getIntent().getExtras();
		scsid=bundle.getString("scsid");
		specialty_sid=bundle.getString("specialty_sid");
		
		gdata =(GlobalData)getApplicationContext();
		// Concatenating with an empty string turns the value from getuid into its string form for
		// the POST parameters.
		my_uid=gdata.getuid()+"";
		
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}});
		addnew_Btn=(TextView)findViewById(R.id.addnew_Btn);
		addnew_Btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				add_newgood();
			}});
		System.out.println("进到翻译结果页面2……");
        mListView = (Common_zztautoListView) findViewById(R.id.this_listview); //列表控件
        mListView.ShowMode=2;
        
        //加载等待界面
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Content stays hidden until the first handler call decides between content and failure
		// screen.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the centre waiting screen retries the load, which is how the user recovers from
		// the failure screen.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}});
		
		//标题栏点击后重新加载
		show_Title=(TextView)findViewById(R.id.show_Title);
		// A title tap puts the whole screen back into the waiting state before reloading, unlike a
		// pull-down refresh.
		show_Title.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}});
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Tapping the tip area, shown when the list is empty, reloads without hiding the content
		// layout.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {// 点击提示区域重新加载
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		
        // 自定义的适配器
        adapter=new ComonListViewAdapter(this, listItem);
        mListView.setAdapter(adapter);
        
        //刷新模式选择
    	String[] headerCondition={"1","2","3","100","200","300","400","500","600"};
        String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
        LinkedHashMap<String, String> inputheadlist = new  LinkedHashMap<String, String> ();
        for(int i=0;i<headerCondition.length;i++){
        	inputheadlist.put(headerCondition[i], headerConditionShow[i]);
        }
        
        // Same pairing as the header conditions, here for the footer.
        String[] footerCondition={"10","20","30","40"};
        String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
        LinkedHashMap<String, String> inputfootlist = new  LinkedHashMap<String, String> ();
        for(int i=0;i<footerCondition.length;i++){
        	inputfootlist.put(footerCondition[i], footerConditionShow[i]);
        }
        
        mListView.setRefreshCondition(inputheadlist);
        mListView.setLoadCondition(inputfootlist);
		// Makes this activity receive onRefresh and onLoadMore from the list view.
		mListView.setXListViewListener(this);//响应事件
        
        // 为 ListView 添加 OnItemClickListener 监听器
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {//跳转到编辑界面
				// Position 0 is the list header and listItem.size()+1 is the footer, so rows
				// occupy 1..size; with 3 rows, positions 1, 2 and 3 open the editor and 0 and 4
				// are ignored.
				if(arg2!=0 && arg2!=listItem.size()+1)//非头和尾
				{
					// The id is read from the row's its_id TextView because the adapter's getItem
					// returns null and getItemId returns 0.
					String sid=((TextView)(arg1.findViewById(R.id.its_id))).getText().toString();
					Intent intent = new Intent();
					intent.setClass(P3_fsetting_specialtyslist.this, P3_fsetting_specialtyedit.class);
					Bundle bundle = new Bundle();
					bundle.putString("sid", sid);// 传递sid参数到详细页面
					intent.putExtras(bundle);
					// Request code 0 equals ONLY_RETURN, so coming back from the editor always
					// reaches the reload branch in onActivityResult.
					startActivityForResult(intent, 0);//跳转到编辑界面
				}
			}});

        //长按弹出删除菜单
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
        	// 为 ListView 添加 OnItemLongClick 监听器
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Returning false for header and footer leaves the long press unhandled, so no
				// menu appears.
				if(arg2==0 || arg2==listItem.size()+1) return false;//头和尾不弹出菜单
				dialog = new AlertDialog.Builder(P3_fsetting_specialtyslist.this).create();
				dialog.setCancelable(true);// 可以用“返回键”取消
				// The dialog is shown before its content view is replaced, so the menu rows can be
				// found through its window immediately afterwards; only the first of the four rows
				// is used.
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

				fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);//删除菜单项
				menu_tv1.setText("删除");
				fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
				
				// Captured as final so the click listener can use it; the id is taken from the
				// long-pressed row at this moment.
				final String list_id=((TextView)(arg1.findViewById(R.id.its_id))).getText().toString();
				fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						dialog.dismiss();//取消弹窗对话框显示
						Del_thisone(list_id);
					}});

				// Returning true consumes the long press so the item click listener does not also
				// open the editor.
				return true;
			} 	});	
        
        FIRSTLOAD();//填充数据信息
        System.out.println("进到翻译结果页面4……");
    }
	
	@Override
	public void onRefresh() {
		NEWREFRESH();
	}
	
	@Override
	public void onLoadMore() {
		// 不加载更多
	}
	/**
	 * These methods share names with the mode constants; a call with parentheses reaches the
	 * method, a bare name the constant.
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
	//根据mode点数据不同的数据获取方式
	private void Do_LoadData(final int what){
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(700);// 确保有动画过程值得体验！
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		        // Takes a pooled Message already targeted at handler.
		        Message msg=handler.obtainMessage();// 新建消息
		        msg.what=what;// 消息类型
		        // Blocks this thread for the whole HTTP request and parse; hminfo is filled before
		        // the message is sent, so the handler sees matching values.
		        ArrayList<HashMap<String,Object>> rList=getData(what);// 分类处理，获取所需要的数据
		        msg.obj=rList;
		        handler.sendMessage(msg);// 发送消息
			}
		}).start();
	}
    /**
     * Created during field initialisation on the main thread, so handleMessage runs there; it is
     * the only place listItem and the views are changed after a load.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
		@Override
        public void handleMessage(Message msg) {// 接受处理后的消息的函数
        	ArrayList<HashMap<String,Object>> result=(ArrayList<HashMap<String,Object>>)msg.obj;
        	
        	// Read only for logging; it does not affect how the result is applied.
        	int GetHeadCondition=mListView.GetHeadCondition();
        	Log.e("设定的头部条件=", GetHeadCondition+"");

            switch (msg.what) {//分类处理消息数据
            // FIRSTLOAD and NEWREFRESH replace all rows, while MORELOAD appends; with 5 rows
            // shown, a MORELOAD of 3 would give 8 rows and a footer count of 8.
            case FIRSTLOAD:   //首次加载 
            	listItem.clear();
                System.out.println("成功回调函数");
            	    listItem.addAll(result);
                    mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
                    adapter.notifyDataSetChanged();    // 为 ListView 修改了再加入或减少某个项目后，应该刷新
                    // Ends the list view's pull-header state after every mode.
                    mListView.stopRefresh();
                break;
            case NEWREFRESH:  //往上刷新
            	listItem.clear();
                System.out.println("成功回调函数");
            	listItem.addAll(result);
                mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
                adapter.notifyDataSetChanged();    // 为 ListView 修改了再加入或减少某个项目后，应该刷新
                mListView.stopRefresh();
                break;
            case MORELOAD:    //往下加载    
                System.out.println("成功回调函数");
                listItem.addAll(result);
                mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
                adapter.notifyDataSetChanged();    // 为 ListView 修改了再加入或减少某个项目后，应该刷新
                mListView.stopRefresh();
                break;  
            default:break;
            }
            
			// An empty result swaps the list for the tip area with a different animation; the tip
			// area stays tappable for another load.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有商品数据");
				// 没有商品呀？
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			//显示不同的标题,备用
			show_Title.setText(hminfo.get("title_show"));
			
			// Only an exact "yes" shows the content; getData sets "no" on any parse failure, which
			// covers network errors and non-200 replies, so those end here on the failure screen.
			if(hminfo.get("res_str").equals("yes")){
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}
			else{
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
        }
    };
    
    //从JSON数据解析数据
    public ArrayList<HashMap<String,Object>> getData(int what){
    	ArrayList<HashMap<String,Object>> resultlist=new ArrayList<HashMap<String,Object>>();
    	// 将查询结果通过POST方式传回
	    String results="";//用于存放传回来的JSON串
		String target="http://www.app-host.example/site/p3/myfsettings/specialtys/php/get_specialtyslist.php";
		System.out.println(target);
        System.out.println("scsid:" );
		// Sends scsid and specialty_sid as a form-encoded POST body.
		HttpPost httpRequest = new HttpPost(target);
		//传递参数对（查询条件）
		List<NameValuePair> params =new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("scsid",scsid));
		params.add(new BasicNameValuePair("specialty_sid",specialty_sid));
		System.out.println("scsid……"+scsid);
		System.out.println("specialty_sid……"+specialty_sid);
        try{
			// 发出HTTP request
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
            // 取得HTTP response
			HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity=httpResponse.getEntity();
			//用输入流读出来
			InputStream inputStream=entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			String line="";
			System.out.println("6");
			// 若状态码为200 ok
			if(httpResponse.getStatusLine().getStatusCode()==200){
				System.out.println("get message");
				while ((line = br.readLine()) != null) {
					results+=line;
				}
				//解析返回结果
				results=URLDecoder.decode(results,"utf-8");
				System.out.println("番译返回取值结果 "+results);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
    		// 使用JSONObject
    		JSONObject jsonObject = new JSONObject(results);
    		// getString returns the JSON text of an array value, which is parsed again below, so
    		// "lists" may be an array or a string holding one.
    		String list_response=jsonObject.getString("lists");
    		String info_response=jsonObject.getString("infos");
    		//解析列表信息
    		JSONArray listJsonArray = new JSONArray(list_response);
            System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
    		// 开始结果解析并放入查询列表中
    		for (int i = 0; i < listJsonArray.length(); i++) {
    			JSONObject myjObject=listJsonArray.getJSONObject(i);
    			HashMap<String, Object> map=new HashMap<String, Object>();
				// All four keys are required; a missing one throws, which stops the loop and keeps
				// the rows already added.
				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_desc", myjObject.getString("its_desc"));
				map.put("its_id", myjObject.getString("its_id"));
				map.put("its_iconpicurl", myjObject.getString("its_iconpicurl"));
				resultlist.add(map);
    		}
    		//解析标题及结果信息
    		JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of infos is read.
			JSONObject infoObject=infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

    	}
        catch (JSONException e){// 异常处理
    		e.printStackTrace();
    		// Only res_str is overwritten on failure, so title_show keeps whatever an earlier load
    		// stored.
    		hminfo.put("res_str", "no");
        }
        return resultlist;
    	}
	
  //添加一条新的内容
    private void add_newgood(){
		String url="http://www.app-host.example/site/p3/myfsettings/specialtys/php/addnew_specialty.php";
		AjaxParams params=new AjaxParams();
	    //发送当前用户的id等参数
	    params.put("my_uid", my_uid);
	    params.put("scsid", scsid);
		params.put("specialty_sid", specialty_sid);
		
	    FinalHttp fh=new FinalHttp();
	    // The reply must be a JSON array whose first object has res_str; "yes" means success, and
	    // anything else, including unparsable text, is shown as a failure.
	    fh.post(url, params, new AjaxCallBack<String>(){
	        @Override
	        public void onStart() {
	        System.out.println("开始匹配帐户密码……");
	        }
	        @Override
	        public void onSuccess(String t) {
	        	String jsonstr =t;
	        	System.out.println("提交成功……");
	        	System.out.println(t);
	        	JSONArray jsonarray;
	        	JSONObject hmning;
	        	System.out.println("1111");
				try {
					jsonarray = new JSONArray(jsonstr);
					hmning=jsonarray.getJSONObject(0);
					if(hmning.getString("res_str").equals("yes")){
			        	// The list reloads before the success dialog is shown, so the new entry
			        	// appears behind the dialog.
			        	FIRSTLOAD();//重新加载数据
			        	show_successmsg("成功添加数据!");
					}
					else{
						show_wrongmsg("添加数据失败!");
					}
				} catch (JSONException e) {
					show_wrongmsg("添加数据失败!");
				}
	        }
	        @Override
	        public void onFailure(Throwable t, int errorNo, String strMsg) {
	        	show_wrongmsg("添加数据失败!");
	        }

	     });
	} 	
    /**
     * Deletes the entry whose id was read from the long-pressed row; the reply format and handling
     * mirror add_newgood.
     */
    private void Del_thisone(String list_id){
		String url="http://www.app-host.example/site/p3/myfsettings/specialtys/php/delthis_specialty.php";
		AjaxParams params=new AjaxParams();
	    //发送当前用户的id等参数
	    params.put("my_uid", my_uid);
	    params.put("scsid", scsid);
		params.put("specialty_sid", specialty_sid);
	    params.put("its_id", list_id);
	    
	    FinalHttp fh=new FinalHttp();
	    fh.post(url, params, new AjaxCallBack<String>(){
	        @Override
	        public void onStart() {
	        System.out.println("开始匹配帐户密码……");
	        }
	        @Override
	        public void onSuccess(String t) {
	        	String jsonstr =t;
	        	JSONArray jsonarray;
	        	JSONObject hmning;
				try {
					jsonarray = new JSONArray(jsonstr);
					hmning=jsonarray.getJSONObject(0);
					if(hmning.getString("res_str").equals("yes")){
			        	// Reloading replaces the list, so the deleted row disappears only if the
			        	// server no longer returns it.
			        	FIRSTLOAD();//重新加载数据
			        	show_successmsg("成功删除数据!");
					}
					else{
						show_wrongmsg("删除数据失败!");
					}
				} catch (JSONException e) {
					show_wrongmsg("删除数据失败!");
				}
	        }
	        @Override
	        public void onFailure(Throwable t, int errorNo, String strMsg) {
	        	show_wrongmsg("删除数据失败!");
	        }

	     });
	} 
    
	/**
	 * Shows a non-cancelable confirmation with the success animation; a background thread sleeps
	 * 1000 ms and then dismisses the dialog held in processDialog.
	 */
	private void show_successmsg(String show_msg){// 开启提示对话框
		processDialog = new AlertDialog.Builder(P3_fsetting_specialtyslist.this)
				.create();
		processDialog.setCancelable(false);// 不可以用“返回键”取消
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow()
				.findViewById(R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_right);
		processtext_TV.setText(show_msg);
		new Thread() {// 新开一个线程用于关闭提示对话框
			@Override
			public void run() {
				try {
					Thread.sleep(1000);// 一秒钟后关闭对话框
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				processDialog.dismiss();// 关闭
			}
		}.start();
	}
	/**
	 * Same as show_successmsg but with the failure animation.
	 */
	private void show_wrongmsg(String show_msg){// 开启提示对话框
		processDialog = new AlertDialog.Builder(P3_fsetting_specialtyslist.this)
				.create();
		processDialog.setCancelable(false);// 不可以用“返回键”取消
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow()
				.findViewById(R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);
		new Thread() {// 新开一个线程用于关闭提示对话框
			@Override
			public void run() {
				try {
					Thread.sleep(1000);// 一秒钟后关闭对话框
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				processDialog.dismiss();// 关闭
			}
		}.start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 在开启的页面关闭后的响应函数
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A resultCode of 0 is Activity.RESULT_CANCELED; it forces requestCode to 0, and since the
		// editor is started with request code 0 anyway, any return from it reloads the list.
		if (resultCode == ONLY_RETURN)
			requestCode = ONLY_RETURN;
		switch (requestCode) {// 判断从哪个进入的
		case ONLY_RETURN:// 在点击返回键后
			System.out.println("啥也不干");
			//重新刷新列表
			FIRSTLOAD();
			break;
		}
	}
    
    // 自定义的列表适配器
    public class ComonListViewAdapter extends BaseAdapter { 
        private Context context;  
        private ArrayList<HashMap<String, Object>> listItem;
    	public ImageLoader imageLoader;
    	DisplayImageOptions options; 
        public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {     
            super();     
            this.listItem=listItem;
            this.context=context;
            
            //异步图片加载
            imageLoader = ImageLoader.getInstance();
            // Initialises the shared ImageLoader singleton with default settings for this context
            // whenever an adapter is built.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));

            // Shows a placeholder while loading, the head icon for an empty URI or a failed load,
            // caches in memory and on disk, follows EXIF orientation, and rounds the corners with
            // radius 20.
            options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.zz_waitting)
            .showImageForEmptyUri(R.drawable.common_headicon)
            .showImageOnFail(R.drawable.common_headicon)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(20))
            .build();
        }     
   
        @Override     
        public int getCount() { 
            // Counts only data rows; the header and footer are the reason click positions are
            // offset by one.
            return listItem.size();
        }     
        @Override     
        public Object getItem(int position) {   
            // Returns null and 0, so click handlers find a row's id through its hidden its_id view
            // instead.
            return null;     
        }     
        @Override     
        public long getItemId(int position) {     
            return 0;     
        }     
        @Override     
        public View getView(int position, View convertView, ViewGroup parent) { 
            final HashMap<String, Object> map=listItem.get(position);
            
            View view=LayoutInflater.from(context).inflate(R.layout.p3_fsetting_specialtyslistitem, null);
            
            TextView its_title=(TextView)view.findViewById(R.id.its_title);
            // getData always puts all four keys in each row, so toString has a value to convert
            // for every parsed row.
            its_title.setText(map.get("its_title").toString());
            TextView its_desc=(TextView)view.findViewById(R.id.its_desc);
            its_desc.setText(map.get("its_desc").toString());
            TextView its_id=(TextView)view.findViewById(R.id.its_id);
            its_id.setText(map.get("its_id").toString());
            //设置list图片
    		String picURL="http://www.app-host.example/site/"+map.get("its_iconpicurl").toString();  //图片的网络地址
    		ImageView its_icon= (ImageView)view.findViewById(R.id.its_icon);
    		imageLoader.displayImage(picURL, its_icon, options);
            return view;     
        }     
          
    }  
}
