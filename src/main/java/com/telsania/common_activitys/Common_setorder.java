/*
 * Shows a server-supplied list of items in a draggable list and saves the order the user leaves
 * them in. onCreate reads its_id and its_type from the launching Intent, wires the buttons and
 * calls FIRSTLOAD. FIRSTLOAD runs getData on a worker thread and passes its rows to handler, which
 * refills listItem in place, refreshes the adapter and switches between the waiting layout and the
 * content. saveorder turns the current order of listItem into an "id,position;" string, sends it,
 * and reloads the list on success. listItem is the one list shared by the adapter, handler and
 * saveorder.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.p3_activitys.draglist.adapter.Common_setorderAdapter;
import com.telsania.p3_activitys.draglist.list.Common_setorderListView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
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

public class Common_setorder extends Activity {
	
	/**
	 * Shared by show_successmsg and show_wrongmsg. Each call replaces it, and the delayed close
	 * reads this field again one second later.
	 */
	private AlertDialog processDialog = null;
	
	//拖动列表及其适配器
	private Common_setorderListView dListView;
	private Common_setorderAdapter adapter;
	
	//数据集变量
	public ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>(); 
	//全局数据变量
	GlobalData gdata;
	//唯一账户id
    String uid;
    /**
     * its_id is posted to the server as cid when loading. its_type is stamped on every row and
     * sent along with the save.
     */
    String its_id,its_type;
	private HashMap<String, String> hminfo=new HashMap<String, String>();

	//返回按钮
	private Button return_backBtn;
	//保存按钮
	private ImageView save_btn;
	//页面主体内容
	private LinearLayout contain_Layout;

	//主要表现标题
	private TextView show_Title;
	//等待提示内容
	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	
	/**
	 * Used both as the message code passed to Do_LoadData and as the case in handler's switch.
	 * getData receives it but does not branch on it.
	 */
	static final int FIRSTLOAD=1;
	
	 @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.common_setorder); 
	        
	        //处理上个页面带来的数据
	        Bundle bundle = this.getIntent().getExtras();
	        its_id=bundle.getString("its_id");
	        its_type=bundle.getString("its_type");
	        
	        
	        gdata=(GlobalData) getApplicationContext();
	        // Appending "" turns whatever getuid returns into the string that is posted as uid.
	        uid =gdata.getuid()+"";
	        
	        //关联拖动列表
	        dListView = (Common_setorderListView) this.findViewById(R.id.order_listview);
	        // The adapter is built on listItem itself, so handler must clear and refill that same
	        // instance rather than assign a new list. saveorder reads whatever order the list
	        // holds when Save is pressed.
	        adapter= new Common_setorderAdapter(Common_setorder.this,listItem);
	        dListView.setAdapter(adapter);
	        
	      //返回按键
	        return_backBtn=(Button) findViewById(R.id.return_backBtn);
	    	return_backBtn.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			Intent intent = new Intent();
	    			finish();
	    			
	    		}
	    	});
	    	
	    	//主界面布局 包含等待布局
	    	contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
	    	//等待布局
	    	zz_loading = (GifView) findViewById(R.id.zz_loading);
	    	waitting_Layout= (LinearLayout) findViewById(R.id.waitting_Layout);
	    	waitting_text=(TextView)findViewById(R.id.waitting_text);
	    	
	    	zz_loading.setMovieResource(R.drawable.zz_waitting);
	        waitting_text.setText("正在获取数据……");
	        // The content stays hidden and the waiting layout stays shown until handler decides
	        // which one to display.
	        contain_Layout.setVisibility(View.GONE);
	        waitting_Layout.setVisibility(View.VISIBLE);
	        
	        // The waiting layout is also what shows when no rows come back, so tapping it retries
	        // the load. The content is already hidden whenever this layout is visible.
	        waitting_Layout.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v){
	    			zz_loading.setMovieResource(R.drawable.zz_waitting);
	    	        waitting_text.setText("正在获取数据......");
	    	        FIRSTLOAD();
	    		}
	    	});
	        
	        //标题
	    	show_Title = (TextView) findViewById(R.id.show_Title);
	    	// Stays disabled until the first load finishes; handler enables it in both outcomes. A
	    	// tap then hides the content and reloads.
	    	show_Title.setEnabled(false);
	    	show_Title.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v){
	    			zz_loading.setMovieResource(R.drawable.zz_waitting);
	    	        waitting_text.setText("正在获取数据……");
	    	        contain_Layout.setVisibility(View.GONE);
	    	        waitting_Layout.setVisibility(View.VISIBLE);
	    			FIRSTLOAD();
	    		}
	    	});
	    	
	    	//保存按钮
	    	save_btn = (ImageView) findViewById(R.id.save_btn);
	    	// Enabled only by handler once at least one row is present, so an empty list can never
	    	// be saved.
	    	save_btn.setEnabled(false);
	    	save_btn.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v){
	    			saveorder();
	    		}
	    	});
	    	
	    	
	    	//首次加载列表数据
	    	FIRSTLOAD();
	 }  
	 
	//按键行为
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ifret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 仅在首次按下时返回
			if (event.getRepeatCount() == 0) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				this.finish();
				ifret = true;

			} else {
				ifret = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			ifret = super.onKeyDown(keyCode, event);
			break;
		}
		return ifret;
		
	}
	 
	//加载列表数据
	private void FIRSTLOAD(){
    	Do_LoadData(FIRSTLOAD);
    }
    
    /**
     * getData does blocking network I/O, so it runs on a fresh thread, and only the finished list
     * is posted back through handler.
     */
    private void Do_LoadData(final int what) {
    	new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 700 ms before the request. An interruption is only printed, and the
					// load still proceeds.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					 e.printStackTrace();
				}
				// 向handler消息队列发送消息
				Message msg = handler.obtainMessage();
				// 消息标记
				msg.what = what;
				// 消息参数
				msg.obj = getData(what);
				// getData has already returned by this point. Its list is never null and may be
				// empty; it travels in obj to handler's thread.
				handler.sendMessage(msg);
				
			}
        }).start();
	}
    
    //初始化自定义handler
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result = null;
			result=(ArrayList<HashMap<String, Object>>) msg.obj;
			
			switch(msg.what){
			
				//第一次加载所有参数结果
				case FIRSTLOAD:
					//更新数据
					listItem.clear();
					System.out.println("成功回调函数");
					// Refilling the same instance keeps the adapter's reference valid, and
					// notifyDataSetChanged then redraws the rows.
					listItem.addAll(result);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
			
			// Failed requests also arrive here, because getData returns an empty list on errors.
			// Save is disabled, and the title and waiting layout stay usable for a retry.
			if (listItem.size() == 0){
	        	
	            zz_loading.setMovieResource(R.drawable.zz_sunface);
	            waitting_text.setText("没有列表数据……");
	            
	            //控制页面显示
	            contain_Layout.setVisibility(View.GONE);
    	        waitting_Layout.setVisibility(View.VISIBLE);
	        	
	        	//禁用保存按钮
	        	save_btn.setEnabled(false);
	        	show_Title.setEnabled(true);
	        }else{
	        	//允许保存按钮
	        	save_btn.setEnabled(true);
	        	show_Title.setEnabled(true);
	        	
	        	//控制页面显示
	            contain_Layout.setVisibility(View.VISIBLE);
    	        waitting_Layout.setVisibility(View.GONE);
	        }
		};
	};
    
	//请求服务器获取服务项目列表数据解析成listdata结构
	public ArrayList<HashMap<String, Object>> getData(int what){      
	    // Rows have the keys its_type, item_id (from list_id) and service_name (from list_title).
	    ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();

		String results = "";

		//1.封装HttpPost请求
		String target="http://www.sample-host.example/zzt/p4/btn1/p4_btn18/php/get_tableslist.php";
		System.out.println(target);
		HttpPost httpRequest=new HttpPost(target);
		//2.添加要传递的参数
		List<NameValuePair> params=new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("cid",its_id));
		params.add(new BasicNameValuePair("uid",uid));

		System.out.println("翻译传入参数");
		System.out.println("获取操作状态值");

		try {

			//3.添加请求
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			//4.得到服务器返回响应
			HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);

			// The body is read only when the status is 200. For any other status, results keeps
			// its initial value.
			HttpEntity entitys = httpResponse.getEntity();
			InputStream is = entitys.getContent();
			BufferedReader br= new BufferedReader (new InputStreamReader(is,"utf-8"));
			System.out.println("6");
			String line = "";
			String currentLine = "";
			//读取返回的结果
			//如果响应码为200 即服务端能够响应并读取参数
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				while (true) {
					currentLine = br.readLine();
					if (currentLine == null) {
						break;
					}
					// Lines are joined without separators, so the body is treated as one line of
					// text.
					line += currentLine;
				}

				results = line;
				// 中文解码utf-8
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);

			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		try {
			// A JSONException anywhere in this block is caught below, and the method then returns
			// whatever rows were added before the throw. For example, if the third entry lacks
			// list_title, the list holds two rows.
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			
			// 处理列表
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
            for(int i =0;i<listJsonArray.length();i++){
            	JSONObject myjObject= listJsonArray.getJSONObject(i);
            	
            	HashMap<String, Object> map = new HashMap<String, Object>();
        		
        		map.put("its_type", its_type);
        		
        		map.put("item_id", myjObject.getString("list_id"));
        		map.put("service_name", myjObject.getString("list_title"));
        		
        		resultlist.add(map);
            }
            
          //处理参数
        	JSONArray infoJsonArray = new JSONArray(info_response);
        	// If infos is an empty array, this throws. The rows built above are still returned
        	// through the catch, so infos never affects the result.
        	JSONObject infoJsonObject= infoJsonArray.getJSONObject(0); 
        	
        	return resultlist;
            
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultlist;
	}
	
	/**
	 * Positions are 1-based in list order. For example, rows with item_id 7 then 3 produce
	 * "7,1;3,2;".
	 */
	public void saveorder(){
		
		//更新sqlappend
		String sqlappend="";
		for (int i=0;i<listItem.size();i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			String item_id=listItem.get(i).get("item_id").toString();
			sqlappend=sqlappend+item_id+","+(i+1)+";";
		}
		
		Log.e("sqlappend",sqlappend);
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);
        waitting_text.setText("正在保存排序……");
        contain_Layout.setVisibility(View.GONE);
        waitting_Layout.setVisibility(View.VISIBLE);
    	
        //传递参数 ，并且保存排序，成功后回调重新加载一次列表
        String url="http://www.sample-host.example/zzt/p4/btn1/p4_btn18/php/save_settableorder.php?its_type="+its_type+"&sqlappend="+sqlappend;
        System.out.println(url);
		FinalHttp fh=new FinalHttp();
		fh.get(url, new AjaxCallBack<String>(){
			@Override  
		    public void onStart() {  
		       System.out.println("开始");  
		    }  
			@Override    
		    public void onSuccess(String t) {  
		       System.out.println(t);
               try { 
                  //解析成功返回显示数据内容
                  JSONArray jsonArray = new JSONArray(t);
                  JSONObject jsonObject0 = jsonArray.getJSONObject(0);
                  String res_str=jsonObject0.getString("res_str");
                  System.out.println("返回值："+res_str);

         		if (res_str.equals("yes")){
         			//切换到显示界面
         			show_successmsg("保存排序成功!");
         			 contain_Layout.setVisibility(View.VISIBLE);
                	 waitting_Layout.setVisibility(View.GONE);
         			//刷新列表界面
         			save_btn.setEnabled(true);
         			// Reloads so the shown order comes back from the server. Since FIRSTLOAD is
         			// called directly here, the content stays visible during the reload.
         			FIRSTLOAD();
     				
     			}else{
     				// On any other reply, a parse error or a transport failure, the list keeps the
     				// order the user arranged, so Save can be pressed again.
     				show_wrongmsg("保存顺序失败!");
     				
     				//切换到显示界面
     				contain_Layout.setVisibility(View.VISIBLE);
                	waitting_Layout.setVisibility(View.GONE);
     				save_btn.setEnabled(true);
     			}
                  
               } catch (JSONException e) {
            	   show_wrongmsg("保存顺序失败!");
      				
      				//切换到显示界面
      				contain_Layout.setVisibility(View.VISIBLE);
	            	waitting_Layout.setVisibility(View.GONE);
      				save_btn.setEnabled(true);
               }
		     }  
               
			@Override  
		    public void onFailure(Throwable t, int errorNo, String strMsg) {  
		        //加载失败调用该方法
		        show_wrongmsg("保存顺序失败!");
   				
   				//切换到显示界面
   				contain_Layout.setVisibility(View.VISIBLE);
            	waitting_Layout.setVisibility(View.GONE);
   				save_btn.setEnabled(true);
		    }  
		});
	}
	
	//显示成功框
	private void show_successmsg(String show_msg){
		
			processDialog = new AlertDialog.Builder(Common_setorder.this).create();
			processDialog.setCancelable(false);
			processDialog.show();
			// show() comes first because AlertDialog installs its own layout when it is first
			// shown. Setting the window content afterwards replaces that layout with the custom
			// one, whose views are then looked up in the window.
			processDialog.getWindow().setContentView(R.layout.common_processdialog);
			
			//自定义显示动画
			GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
			TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
			
			//正确动画
        	process_GIF.setMovieResource(R.drawable.zz_right);
        	processtext_TV.setText(show_msg);
			
        	// Closes the dialog about one second later from a separate thread. Since the dialog is
        	// not cancelable, this is the only thing that closes it.
        	new Thread(){ // 延时关闭对话框
        	    public void run() {
        	        try {
        	            sleep(1000);
        	        } catch (InterruptedException e) {
        	            e.printStackTrace();
        	        }
        	        processDialog.dismiss(); 
        	    }
        	}.start();
	}
	
	//显示错误框
	private void show_wrongmsg(String show_msg){
		
			// Same steps as show_successmsg, but with the error animation.
			processDialog = new AlertDialog.Builder(Common_setorder.this).create();
			processDialog.setCancelable(false);
			processDialog.show();
			processDialog.getWindow().setContentView(R.layout.common_processdialog);
			
			//自定义显示动画
			GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
			TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
			
			//错误动画
        	process_GIF.setMovieResource(R.drawable.zz_wrong);
        	processtext_TV.setText(show_msg);
			
        	new Thread(){ // 延时关闭对话框
        	    public void run() {
        	        try {
        	            sleep(1000);
        	        } catch (InterruptedException e) {
        	            e.printStackTrace();
        	        }
        	        processDialog.dismiss(); 
        	    }
        	}.start();
	}
	
	
}
