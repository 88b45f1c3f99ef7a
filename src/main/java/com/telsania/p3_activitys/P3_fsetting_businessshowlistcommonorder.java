/*
 * Shows a server-provided list of service items for one main ID and list type in a draggable list,
 * and posts the list's order back to the server. onCreate reads its_id and its_type from the
 * launching intent, wires the views and calls FIRSTLOAD, which runs getData on a background thread
 * after a short pause. getData returns item maps and fills the shared hminfo map with the title
 * and load status. The handler then copies the items into listItem, the list the DragListAdapter
 * wraps, and switches between the list, the empty tip and the failure panel. saveorder serializes
 * listItem in its current order and posts it.
 */
package com.telsania.p3_activitys;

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
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.p3_activitys.draglist.adapter.DragListAdapter;
import com.telsania.p3_activitys.draglist.list.DragListView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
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

public class P3_fsetting_businessshowlistcommonorder extends Activity
{
	private Button return_backBtn;
	private DragListView dListView;
	private ImageView saveorder_Btn;
	private DragListAdapter adapter;
	/**
	 * Modal progress dialog, created anew by each saveorder call and dismissed in every save
	 * callback.
	 */
	private AlertDialog processDialog=null;
	
	private GifView zz_loading;
	/**
	 * Page-level pair: contain_Layout holds the content and waitting_Layout shows the spinner or
	 * failure text; hminfo res_str decides which one is visible.
	 */
	private LinearLayout contain_Layout,waitting_Layout;
	private TextView waitting_text,show_Title,loading_tip;
	/**
	 * List-level pair: the list container is shown only when listItem is non-empty, otherwise the
	 * tip container shows the loading or no-data message.
	 */
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private GifView list_loading;
	
	/***===========================================================================***/
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();  //主展示容器
	/**
	 * Read from the intent extras in onCreate and sent as main_id and its_type on every load.
	 */
	String its_id,its_type;           
	/**
	 * Written by getData on the worker thread and read by the handler on the main thread; holds
	 * title_show and res_str, which is "yes" or "no".
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	//每一次情况,可用于标识调用的去哪个request
	static final int FIRSTLOAD = 1; //首次加载
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_businessshowlistcommonorder);
		//取传入的服务主ID和列表类型
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras, because bundle is used without a null check.
		its_id = bundle.getString("its_id");      //服务主ID
		its_type=bundle.getString("its_type");    //列表类型
		dListView = (DragListView) findViewById(R.id.order_listview);
		// The adapter wraps listItem itself, so clearing and refilling that same list and calling
		// notifyDataSetChanged refreshes the view without a new adapter.
		adapter = new DragListAdapter(this, listItem);
		dListView.setAdapter(adapter);
		
		/**右上角返回按钮	 */
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				new Intent();
				P3_fsetting_businessshowlistcommonorder.this.finish();
			}
		});
		/**顶端图标排序按钮*/
		saveorder_Btn=(ImageView) findViewById(R.id.saveorder_Btn);
		saveorder_Btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// 保存排序按钮
				saveorder();
			}
		});
		
		/**显示加载提示 */
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		// Initial state: the page spinner is shown and the content hidden until the first handler
		// callback decides.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);  
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting panel retries the load; the panel is already visible, so only its
		// icon and text are reset.
		waitting_Layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		/**显示页面顶部名称*/
		show_Title=(TextView)findViewById(R.id.show_Title);
		// Tapping the title forces a full reload, hiding the content and returning to the waiting
		// panel first.
		show_Title.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);  
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});
		/**列表容器与空数据提示的初始状态  */
		listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView)findViewById(R.id.loading_tip);loading_tip.setText("正在获取数据……");
		list_loading=(GifView)findViewById(R.id.list_loading);list_loading.setMovieResource(R.drawable.zz_waitting);
		// The list area also starts hidden behind its own tip, independently of the page-level
		// panels.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		//第一次运行
		FIRSTLOAD();
	}
	
	/**
	 * 重置系统按钮方式
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first press of Back is handled here; repeats from a held key fall through to
	    // the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	    {      
	    	Intent intent = new Intent();
	    	//不带回值
	    	P3_fsetting_businessshowlistcommonorder.this.setResult(0,intent); 
            this.finish();
            return true;  //只拦截backkey防止界面强意退出
	    } 
	    return super.onKeyDown(keyCode, event);
	}
	/***===========================主调函数=========================***/
	/**
	 * 第一次加载
	 */
	private void FIRSTLOAD()
	{
		// The what code travels through Do_LoadData into the message, so handleMessage can pick
		// its branch.
		Do_LoadData(FIRSTLOAD);
	}
	
	/**
	 * 执行获取列表动作
	 * @param what 标记调用哪个接口
	 */
	private void Do_LoadData(final int what)
	{
		// The network call runs off the main thread; only the handler touches views.
		new Thread(new Runnable()
		{
	    	@Override
	    	public void run()
	    	{
					try
					{
						// Pauses 700 ms before fetching; an interrupt just cuts the pause short.
						Thread.sleep(700);
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
	        	Message msg = handler.obtainMessage();
	        	msg.what = what;
	        	// getData blocks here and never returns null, so the handler always gets a list,
	        	// possibly empty.
	        	msg.obj = getData(what);
	        	handler.sendMessage(msg);
	    		}
			}).start();
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>) msg.obj;
			switch (msg.what)
			{
				case FIRSTLOAD://首次访问加载
				{
					// Clearing and refilling the same list instance keeps the adapter's reference
					// valid.
					listItem.clear();
					System.out.println("成功回调函数");
					listItem.addAll(result);
					adapter.notifyDataSetChanged();
					break;
				}
			}
			//先进行空数据验证
			if (listItem.size()==0)
			{
				// Empty result: the tip stays up with a different icon and the no-data text. This
				// also happens after a failed load, since getData then returns no items.
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("没有关注的标记数据");
			}
			else
			{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			// getData sets title_show on both its success and failure paths, so the title is
			// always filled.
			show_Title.setText(hminfo.get("title_show"));
			
			/** 判断全局信息   */
			if (hminfo.get("res_str").equals("yes"))
			{
				// res_str is "yes" only when both lists and infos parsed; otherwise the waiting
				// panel turns into a tap-to-retry failure message.
				contain_Layout.setVisibility(View.VISIBLE);  
				waitting_Layout.setVisibility(View.GONE);
			}
			else
			{
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);  
				waitting_Layout.setVisibility(View.VISIBLE);
			}
			
		}
	};
	
	/**
	 * 获取服务条目列表,同时设置全局信息hminfo
	 * @param procedure_code 调用标记
	 */
	public ArrayList<HashMap<String, Object>> getData(int procedure_code)
	{
		// Items are added as they parse, so a parse error midway returns the items read so far.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		// Stays empty if the request fails or the status is not 200, which makes the JSONObject
		// parse below throw and marks the load failed.
		String results="";
		String target = "http://www.shop-server.example/app/p3/php/fsetting/business/publish_getserviceslist.php";
		System.out.println(target);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("main_id", its_id));  
		params.add(new BasicNameValuePair("its_type", its_type));	
		System.out.println("翻译传入参数");
		System.out.println("获取操作状态值");
		try
		{
			// Parameters go as a URL-encoded form body; any I/O or protocol error is only logged.
			httpRequest.setEntity(new UrlEncodedFormEntity(params));	
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8")); 
			System.out.println("6");
			// The body is read only for status 200; other statuses leave results empty.
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				System.out.println("get message");
				String line=null;
				while ((line= br.readLine())!=null)
				{
					results += line;
				}
				//对返回结果中的中文进行转码
				results = URLDecoder.decode(results,"utf-8");
				System.out.println("番译返回取值结果 "+results);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		/** 返回结果转换成hashmap */
		try
		{
			//1、转换成jsonobject
			JSONObject jsonObject = new JSONObject(results);
			// lists and infos must both exist; getString returns each value's text, which is then
			// parsed as its own JSONArray.
			String list_response= jsonObject.getString("lists"); //list_response
			String info_response= jsonObject.getString("infos"); //info_response
			//2、将list及info转换成jsonarray
			JSONArray listJsonArray= new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++)
			{
				JSONObject myjObject=listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Every item must carry all eight fields; a missing one throws and ends the loop.
				// service_statestr is stored under the key service_showstr.
				map.put("its_type",		   myjObject.getString("its_type"));
				map.put("item_id",		   myjObject.getString("item_id"));
				map.put("service_name",		   myjObject.getString("service_name"));
				map.put("service_price",		   myjObject.getString("service_price"));
				map.put("service_icon",		   myjObject.getString("service_icon"));
				map.put("service_state",		   myjObject.getString("service_state"));
				map.put("service_showstr",		   myjObject.getString("service_statestr"));
				map.put("service_iconstate",		   myjObject.getString("service_iconstate"));
				resultlist.add(map);
			}
			//info至少需含一项,否则视为失败
			JSONArray infoJsonArray= new JSONArray(info_response);
			// Only checks that infos has an object at index 0; an empty infos array throws, and
			// the load counts as failed even though items were already parsed.
			infoJsonArray.getJSONObject(0);
			hminfo.put("title_show","服务条目排序");
			hminfo.put("res_str","yes");
			return resultlist;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			hminfo.put("res_str","no");
			hminfo.put("title_show","服务条目排序");
		}
		return resultlist;
	}
	
	/**
	 * 保存排序
	 */
	public void saveorder()
	{
		// Builds item_id,position; pairs in list order, e.g. items 17 then 4 give "17,0;4,1;". An
		// empty list sends an empty string.
		String sqlappend="";
		for (int i = 0; i < listItem.size(); i++)
		{
			/**分析	 */
			HashMap<String, Object> tempjmap=listItem.get(i);
			String item_id=tempjmap.get("item_id").toString();
			sqlappend =sqlappend+item_id+","+i+";";
		}
		Log.e("sqlappend", sqlappend);
		processDialog=new AlertDialog.Builder(this).create();
		// The dialog stays up until one of the save callbacks dismisses it.
		processDialog.setCancelable(false);//对话框以外拦截
		/**提示主调*/
		processDialog.show();
		// The custom layout is set on the window after show(), so it replaces the default dialog
		// content.
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		((GifView)processDialog.getWindow().findViewById( R.id.process_GIF)).setMovieResource(R.drawable.zz_waitting);
		((TextView)processDialog.getWindow().findViewById( R.id.processtext_TV)).setText("正在保存排序……");
		String url="http://www.shop-server.example/app/p3/php/fsetting/business/update_saveorder.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("sqlappend",sqlappend);     //这个才是上传的键值实质
		System.out.println("参数压入完成……");
		// FinalHttp posts asynchronously, so saveorder returns before the save finishes and the
		// callbacks close the dialog.
		FinalHttp fh = new FinalHttp(); 
		fh.post(url,params,new AjaxCallBack<String>()
		{
		    @Override
		    public void onStart()
		    { 
		    	System.out.println("开始匹配帐户密码……");
		    }
		    @Override
		    public void onSuccess(String t)
		    {
		    	System.out.println("提交成功……");
		    	System.out.println(t);
					try
					{
						// A success reply is a JSON array whose first object holds res_str; any
						// other value, or malformed text, shows the failure toast.
						JSONArray jsonArray = new JSONArray(t);
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						String res_str= jsonObject.getString("res_str");
						if (res_str.equals("yes"))
						{
							//保存成功
							processDialog.dismiss();
							Toast.makeText(P3_fsetting_businessshowlistcommonorder.this,"保存排序成功!", 1000).show();
						}
						else
						{
							processDialog.dismiss();
							Toast.makeText(P3_fsetting_businessshowlistcommonorder.this,"保存排序失败!", 1000).show();
						}
					}
					catch (JSONException e1)
					{
						processDialog.dismiss();
						Toast.makeText(P3_fsetting_businessshowlistcommonorder.this,"保存排序失败!", 1000).show();
					}
		    }
		    @Override
		    public void onFailure(Throwable t, int errorNo, String strMsg)
		    {
				// A network failure shows the same message as a save the server rejected.
				processDialog.dismiss();
				Toast.makeText(P3_fsetting_businessshowlistcommonorder.this,"保存排序失败!", 1000).show();
		    }
		});
	}
}
