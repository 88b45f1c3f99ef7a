/*
 * Shows the current user's reports as a pull-to-refresh list and can delete one by id. Each load
 * runs getData on a worker thread, which POSTs the user's uid and turns the JSON reply into row
 * maps. The handler then applies that list on the UI thread, replacing or appending to the shared
 * listItem, and swaps between the list panel and a tip panel. The adapter reads that same listItem
 * instance, so every change goes through the handler followed by notifyDataSetChanged. Deletion
 * shows a progress dialog, calls the server, and reloads the list after a success.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示我的举报列表
 */
public class P4_btn33showmyjvbao extends Activity implements Common_zztautoListView.IXListViewListener {

	/**
	 * gdata is the application object cast to GlobalData; my_uid is its uid as a String and is the
	 * only parameter getData sends.
	 */
	GlobalData gdata;
	String my_uid;
	//界面控件
	private Button return_backBtn;
	private TextView show_Title;
	
	/**
	 * Only one of listcontainer_LinearLayout and tipcontainer_LinearLayout is visible at a time;
	 * the handler switches them depending on whether listItem is empty.
	 */
	private Common_zztautoListView mListView;
	private AutoListView_aboutzzthistoryAdapter adapter;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;

	DisplayImageOptions options;
	public ImageLoader imageLoader;
	private List<ScanResult> list; 
	/**
	 * These codes travel as Message.what from Do_LoadData to the handler and choose replace or
	 * append there.
	 */
	static final int FIRSTLOAD=1;static final int NEWREFRESH=2;static final int MORELOAD=3;
    private AlertDialog showdetailDialog=null;
    /**
     * The adapter holds this exact instance, so it is cleared and refilled in place and never
     * reassigned.
     */
    public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	AlertDialog dialog = null; private AlertDialog processDialog=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn33myjvbao);

    	//定义全局变量
    	gdata = (GlobalData)getApplicationContext();
    	// Concatenating with "" turns the uid into a String whatever type getuid returns.
    	my_uid=gdata.getuid()+"";
		
		//初始化界面控件
        return_backBtn=(Button)findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});//
    	//定义照片显示参数
    	this.imageLoader = ImageLoader.getInstance();
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()  
    		.showImageOnLoading(R.drawable.common_waitting)
    		.showImageForEmptyUri(R.drawable.common_empty)
    		.showImageOnFail(R.drawable.common_onfail)
    		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
    		.build();
		//初始化List界面
		System.out.println("进到翻译结果页面2……");
        mListView = (Common_zztautoListView) findViewById(R.id.p4_btn33myjvbaolistview);
        mListView.ShowMode=2;
        listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
        tipcontainer_LinearLayout=(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
        loading_tip=(TextView)findViewById(R.id.loading_tip);
        //初始状态要隐藏listview，显示提示信息
        listcontainer_LinearLayout.setVisibility(View.GONE);
        tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
        tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FIRSTLOAD();
			}
		});
        System.out.println("进到翻译结果页面3……");
        //配置mListView
        adapter = new AutoListView_aboutzzthistoryAdapter(this,listItem);
        mListView.setAdapter(adapter);
		//设置RefreshCondition
	    String[] headerCondition={"1","2","3","100","200","300","400","500","600"};
	    String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};   
	    LinkedHashMap<String,String> inputheadlist=new LinkedHashMap<String,String> ();
	    for(int i=0;i<headerCondition.length;i++)
        	inputheadlist.put(headerCondition[i],headerConditionShow[i]);
	    //设置LoadCondition
	    String[] footerCondition={"10","20","30","40"};
	    String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};      
	    LinkedHashMap<String,String> inputfootlist=new LinkedHashMap<String,String> ();
	    for(int i=0;i<footerCondition.length;i++)
	        	inputfootlist.put(footerCondition[i],footerConditionShow[i]);
	    mListView.setRefreshCondition(inputheadlist);
	    mListView.setLoadCondition(inputfootlist);
		//设置监听器
		mListView.setXListViewListener(this);
		//显示器监听事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Position 0 is skipped and the other positions shift down by one, so position 3
				// maps to listItem index 2; the bound check keeps x below listItem.size().
				if (arg2 != 0) {
					int x=arg2-1;
					if(x<listItem.size()){
					}
				}}
				});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// Returning true marks the long press as consumed.
				return true;
			}});
			
		//提交请求
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
    }
	
	
	@Override
	public void onRefresh() {
		//调用子线程来加载数据
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}

	private void FIRSTLOAD() {
		// The tip text changes only for FIRSTLOAD, because the tip panel is visible only before
		// data exists or after an empty result.
		loading_tip.setText("正在搜索相关数据……");
		Do_LoadData(FIRSTLOAD);
	}
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}
	/**
	 * getData blocks on network I/O, so it runs on a new thread after a 700 ms pause; the result
	 * goes back through handler, because views may only be changed on the UI thread.
	 */
	private void Do_LoadData(final int what) {
		// 调用子线程来加载数据
		new Thread(new Runnable() {
			public void run() {
				try {
					//模拟耗时操作，停0.7秒
					Thread.sleep(700);
				} catch (InterruptedException e) {e.printStackTrace();}
				//在handler回调函数中实现数据的刷新
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj=getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Blocking call that returns a list and never null. A non-200 status leaves results as "", the
	 * JSONArray constructor then throws, and the list comes back empty. If object 3 lacks a key,
	 * getString throws and only objects 0 to 2 are returned. Lines are joined without separators
	 * before decoding.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>(); 
		String results ="";
		String target="http://www.reports.example/app/p4/btn3/p4_btn33/php/get_btn33myjvbaoslist.php";
		System.out.println(target);
		System.out.println("路径正确");
		HttpPost httpRequest =new HttpPost(target);
		//用NameValuePair的集合来存放Post请求的参数
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("uid",my_uid));
		System.out.println("翻译传入参数");
		//2.获取操作状态值
		System.out.println("获取操作状态值");
		try{	 
			//添加参数
			httpRequest.setEntity(new UrlEncodedFormEntity(params)); 
			//3.发出请求并等待响应
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest); 
			//4.读取响应结果
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			// The body is read as UTF-8, which must match the encoding passed to URLDecoder below.
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8")); 
			String line = null;
	    	System.out.println("6");
	    	//从输入流中逐行读取发送过来的信息
			if (httpResponse.getStatusLine().getStatusCode() == 200){ 
				System.out.println("get message");
				while((line = br.readLine()) != null) {
					//拼接到results
					results=results+line;
				} 	
				// The whole body is URL-decoded before JSON parsing, so "+" becomes a space and
				// %xx sequences become characters inside the JSON text.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("翻译返回取值结果 "+results);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
			    
		try{		
			//解析服务器返回的JSON数组
			JSONArray myJsonArray = new JSONArray(results);
			System.out.println("结果长度myJsonArray.length()="+myJsonArray.length());
			for (int i = 0; i < myJsonArray.length(); i++) {
				JSONObject myjObject = myJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				//获取所有列的结果，包括lastline2，lastline3
				map.put("carwzjvbao_title",myjObject.getString("carwzjvbao_title")); 
				// The server field carwz_sortname is stored under the key carwzjvbao_sortname,
				// unlike the other keys, which keep their names.
				map.put("carwzjvbao_sortname", myjObject.getString("carwz_sortname")); 
				map.put("carwzjvbao_addtime",myjObject.getString("carwzjvbao_addtime")); 
				map.put("carwzjvbao_address", myjObject.getString("carwzjvbao_address")); 
				map.put("cwzid", myjObject.getString("cwzid")); 
				map.put("carwzjvbao_lng",myjObject.getString("carwzjvbao_lng")); 
				map.put("carwzjvbao_lat",myjObject.getString("carwzjvbao_lat")); 
				map.put("lastline2", myjObject.getString("lastline2")); 
				map.put("lastline3",myjObject.getString("lastline3")); 
				map.put("carwzjvbao_picture", myjObject.getString("carwzjvbao_picture")); 
				resultlist.add(map);
			     }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return resultlist;
	}

	
	/**
	 * The Handler is created when the activity object is built on the main thread, so
	 * handleMessage runs on the UI thread, where view changes are allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The cast holds because every message sent here carries the list returned by getData.
			ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>) msg.obj;
			// The head condition is only logged; no branch below uses it.
			int GetHeadCondition=mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition+"");
			switch (msg.what) {
			// FIRSTLOAD and NEWREFRESH clear before adding, so 12 fetched rows leave exactly 12
			// rows and the footer reads "已经显示12条记录".
			case FIRSTLOAD: 
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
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
			// MORELOAD appends instead, so 12 existing rows plus 10 fetched rows give a footer
			// count of 22.
			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				// stopRefresh runs in every branch and ends the list view's refresh state whatever
				// kind of load finished.
				mListView.stopRefresh();
				break;
			}
			// Runs after every message, so a reload that returns nothing hides the list again and
			// shows the no-data text.
			if(listItem.size()==0){
            	listcontainer_LinearLayout.setVisibility(View.GONE);
            	tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
            	loading_tip.setText("未搜索到相关数据");
			}
            else{
            	listcontainer_LinearLayout.setVisibility(View.VISIBLE);
            	tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
		}

	};
	/**
	 * Row count comes straight from the shared list; getItem returns null and getItemId returns 0
	 * for every position.
	 */
	public class AutoListView_aboutzzthistoryAdapter extends BaseAdapter {
		DisplayImageOptions options;
		public ImageLoader imageLoader;
	    private Context context;// 运行上下文
		private ArrayList<HashMap<String, Object>> listItem;     // 信息集合
	    
		/**
		 * Initialises the ImageLoader singleton with its own options, using different placeholder
		 * drawables from the activity's.
		 */
		public AutoListView_aboutzzthistoryAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {
			this.listItem=listItem;
			this.context = context;
			this.imageLoader = ImageLoader.getInstance();
			this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()  
				.showImageOnLoading(R.drawable.zz_waitting)
	    		.showImageForEmptyUri(R.drawable.son)
	    		.showImageOnFail(R.drawable.yeye)
	    		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
	    		.build();
		}
		@Override
		public int getCount() {return listItem.size();}

		@Override
		public Object getItem(int arg0) {return null;}

		@Override
		public long getItemId(int arg0) {return 0;}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				HashMap<String, Object> map = listItem.get(position);
				// A fresh row is inflated on every call and convertView is not reused; passing
				// null as parent means the layout's root layout params are not applied.
				View view = LayoutInflater.from(context).inflate(R.layout.p4_btn33myjblistitem, null);
				return view;
			}
	}
	//删除指定的举报记录
	private void Del_thisone(String list_id) {
		// Shows a non-cancelable progress dialog, sends a GET with list_id, and on success reloads
		// the list through FIRSTLOAD. Every outcome ends by dismissing the dialog from a
		// background thread after a delay.
		System.out.println("要删除这个文件！"+list_id);	
		//创建进度提示窗口
		processDialog = new AlertDialog.Builder(this).create();
		// With setCancelable(false), back and outside taps do not close the dialog; only tapping
		// the text or the timed threads do.
		processDialog.setCancelable(false);
		processDialog.show();
		// The custom content is set after show(), because AlertDialog installs its own layout when
		// it is first shown.
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		//原始界面
		final GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		final TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在删除……");
		processtext_TV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processDialog.dismiss();
			}
		});
		
		//得到当前时间串
		Date dt = new Date(System.currentTimeMillis());
		// list_id is appended to the query string as given, without encoding.
		String url = "http://www.reports.example/app/p4/btn3/p4_btn33/php/del_thisone.php?list_id="+list_id;
		FinalHttp fh = new FinalHttp();
		// FinalHttp calls these callbacks with the raw response text or with the error.
		fh.get(url, new AjaxCallBack<String>() {
                        //定义了开始请求时的操作
		             @Override
		             public void onStart() {
		            	 System.out.println("开始匹配帐户密码……");
		                }
		             //定义了成功提交时的操作
		            @Override
	                 public void onSuccess (String  t) {
	               	 	System.out.println("提交成功……");
	               	 	System.out.println(t);
	               	 	System.out.println("1111");
	               	 	try {
	               	 		JSONArray array = new JSONArray(t);
	               	 		JSONObject statusJson = array.getJSONObject(0);
	               	 		// The reply must be a JSON array whose first object has "succeed"; a
	               	 		// missing key or bad JSON throws and takes the failure path below.
	               	 		String succeed = statusJson.getString("succeed");
	               	 		Log.e("Json ", statusJson.toString());
	               	 		if(succeed.equals("yes")){//删除成功
               	 			process_GIF.setMovieResource(R.drawable.zz_right);
               	 			processtext_TV.setText("删除举报成功！");
               	 			// Reloading right away makes the deleted entry disappear while the
               	 			// success message is still on screen.
               	 			FIRSTLOAD();
               	 			/************3秒，消退Dialog*******************/
							new Thread() {
								public void run() {
									try {
										Thread.sleep(3000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									//退出窗口
									processDialog.dismiss();
								}
							}.start();
	               	 		}else{//删除失败
	               	 			process_GIF.setMovieResource(R.drawable.zz_failure);
	               	 			processtext_TV.setText("删除举报失败");
	               	 			new Thread() {
									public void run() {
										try {
											Thread.sleep(300);
										} catch (InterruptedException e) {e.printStackTrace();}
										//退出窗口
										processDialog.dismiss();
									}
								}.start();
	               	 		}
	               	 		}
	               	 		catch (JSONException e1) {
	               	 			process_GIF.setMovieResource(R.drawable.zz_failure);
	               	 			processtext_TV.setText("删除举报失败");
	               	 			new Thread() {
									public void run() {
										try {
											Thread.sleep(300);
										} catch (InterruptedException e) {e.printStackTrace();}
										//退出窗口
										processDialog.dismiss();
									}
								}.start();
	                     }
	                 }
	                //定义了失败返回时的操作
	                 @Override
	                 public void onFailure(Throwable t, int errorNo,String  strMsg) {
	                 	process_GIF.setMovieResource(R.drawable.zz_failure);
	               	 	processtext_TV.setText("删除举报失败");
	               	 	new Thread() {
							public void run() {
								try {
									Thread.sleep(300);
								} catch (InterruptedException e) {e.printStackTrace();}
								//退出窗口
								processDialog.dismiss();
							}
						}.start();
	                	} 
		    }
		);//
	}
	
}
