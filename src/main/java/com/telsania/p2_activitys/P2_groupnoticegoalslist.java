/*
 * Shows one group's goal list and lets users with edit rights change the goals on the server.
 * Do_LoadData runs getData on a worker thread. getData posts gid and my_uid and parses the reply:
 * goal rows go into a new list and page info goes into hminfo. The handler then runs on the main
 * thread, copies the rows into listItem and sets the title, the visible layouts and the add button
 * from hminfo. A long press opens a menu for editors. Each action there (move, set next, finish,
 * edit, delete) shows the shared processDialog, posts to the server and calls FIRSTLOAD again on
 * success, so the list is always rebuilt from server data and never patched in place.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.telsania.common_activitys.Common_mapshoworbits;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.Common_zztautoListView.IXListViewListener;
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
 * Receives pull-down refresh and load-more callbacks from Common_zztautoListView through
 * IXListViewListener.
 */
public class P2_groupnoticegoalslist extends Activity implements IXListViewListener{
	/**
	 * Holds the same listItem instance as the activity, so the handler's clear/addAll becomes
	 * visible once notifyDataSetChanged is called.
	 */
	private ComonListViewAdapter adapter;
	private Common_zztautoListView mListView;
	//手动刷新类型
	final static int FIRSTLOAD = 1;
	/**
	 * These load kinds travel as Message.what from Do_LoadData to the handler: FIRSTLOAD and
	 * NEWREFRESH replace the list contents and MORELOAD appends to them.
	 */
	final static int NEWREFRESH = 2;
	final static int MORELOAD = 3;
	
	//界面组建
	private GifView zz_loading;
	private LinearLayout contain_Layout;//对列表组件整个容器进行控制
	private LinearLayout waitting_Layout;//透明，空白layout，用作显示loading信息提示，在整个界面加载出来前进行遮挡,点击事件是重新尝试一次先前的失败结果
	private TextView waitting_text;//信息提示	
	
	private Button return_backBtn;//回退
	
	private TextView show_Title;//显示title
	private TextView addnew_Btn;//添加新目标的按钮
	/**
	 * Exactly one of these two containers is visible after a load: the list when rows exist,
	 * otherwise the tip area with a loading or empty message.
	 */
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip;
	/**
	 * Hidden until a load returns at least one row; it then opens the map of all the group's
	 * targets.
	 */
	private ImageView position_Btn;
	//账号
	GlobalData gdata;
	
	//超级旋转框
	private AlertDialog processDialog = null;
	
	AlertDialog dialog = null;
	/**
	 * onActivityResult maps RESULT_CANCELED to this value. The edit screen is started with request
	 * code 0, which is the same value, so any return from it triggers a reload.
	 */
	private final int ONLY_RETURN = 0;

	AlertDialog showfourlinemenudialog = null;
	
	private List<ScanResult> list;
	
	private AlertDialog showDialog = null;
	
	/**
	 * Mutated only inside the handler on the main thread, always followed by notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		
	/**
	 * Replaced in onCreate with the uid from GlobalData; sent with every list request.
	 */
	String my_uid = "0";
	
	/**
	 * Group id from the launching intent; sent with the list request and with most goal actions.
	 */
	String gid = "0";
	
	/**
	 * Copied from hminfo after every load. Only "yes" enables the long-press menu and shows the
	 * add button.
	 */
	String editright="no";//是否有编辑权限
	
	/**
	 * Written on the worker thread in getData and read in the handler. On a parse failure only
	 * res_str and editright are reset to "no", so title_show keeps its value from the previous
	 * load.
	 */
	private HashMap<String,String> hminfo = new HashMap<String,String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent must carry a "gid" extra; getExtras() on an intent without extras returns
		// null, and the chained getString would then throw.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupnoticegoalslist);			
		//取出上级参数gid(群组id)
		gid = getIntent().getExtras().getString("gid");
		//获取全局可用变量
		gdata = (GlobalData)getApplicationContext();
		// The uid is converted to a string because it is sent as a form parameter.
		my_uid = String.valueOf(gdata.getuid());
		//返回键
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				P2_groupnoticegoalslist.this.finish();
			}
		});
		//添加新目标按钮
		addnew_Btn = (TextView)findViewById(R.id.addnew_Btn);
		// Stays hidden until a load reports editright "yes"; the handler shows it then.
		addnew_Btn.setVisibility(View.GONE);
		addnew_Btn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Disabled to block repeated taps while the add request runs. Every outcome in
				// Add_newgroupgoal enables it again.
				addnew_Btn.setEnabled(false);
				Add_newgroupgoal();				
			}
		});
		position_Btn=(ImageView)findViewById(R.id.position_Btn);
		position_Btn.setVisibility(View.GONE);
		position_Btn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent_share = new Intent();
				// The map screen gets type "grouptargets" and this group's id, so it can show
				// every goal of the group at once.
				intent_share.setClass(P2_groupnoticegoalslist.this,Common_mapshoworbits.class);
				Bundle bundle = new Bundle();
				bundle.putString("this_type","grouptargets");
				bundle.putString("this_id", gid);
				bundle.putString("show_maptitle", "群组目标");//显示名称					
				intent_share.putExtras(bundle);
				startActivity(intent_share);	
			}
		});
	  
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		// Set before the adapter and the conditions are attached to the list.
		mListView.ShowMode = 2;
		
		zz_loading = (GifView)findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)findViewById(R.id.waitting_text);
		//遮罩层展开
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The content stays hidden behind the mask until the handler sees res_str "yes", so a
		// failed first load never shows a half-filled screen.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// The mask is only hidden by the handler, so during a retry it stays in place with the
		// waiting animation until the new result arrives.
		waitting_Layout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				//如果要重新加载，必须遮罩层展开
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});	
		
		show_Title = (TextView)findViewById(R.id.show_Title);
		// Tapping the title also reloads, which gives a manual refresh once the mask is gone.
		show_Title.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				//如果要重新加载，必须遮罩层展开
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});	
		
		
		listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading=(GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// The tip area doubles as a retry button. Its texts are reset before reloading, so the
		// empty-state icon is replaced while the request runs.
		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				//关闭loading
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		
		
		// The adapter is created before FIRSTLOAD, so the first handler message always has a list
		// to notify.
		adapter = new ComonListViewAdapter(this,listItem);
		mListView.setAdapter(adapter);
		
		//下拉box参数
		String[] headerCondition = new String[] {"1","2","3","100","200","300","400","500","600"};
		String[] headerConditionShow = new String[] {"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for(int i = 0;i<headerCondition.length;i++)
		{
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}		
		//上拉box参数
		String[] footerCondition = new String[] {"10","20","30","40"};
		String[] footerConditionShow = new String[] {"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for(int i = 0;i<footerCondition.length;i++)
		{
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);//设置下拉框
		mListView.setLoadCondition(inputfootlist);//设置上拉框
		// Pull-down refresh ends in onRefresh below, which reloads the whole list.
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Position 0 and position listItem.size()+1 are treated as non-data rows around the
			// items. Data rows are identified by reading the hidden TextViews of the clicked view,
			// not by indexing listItem.
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
				//在此确定点击了哪一行
				if(position==0)
				{
					//点到的是0
				}
				else if(position==listItem.size()+1)
				{
					//点到的是分界线
				}
				else
				{
					//点到的是实体行
					String ggid = ((TextView)view.findViewById(R.id.list_id)).getText().toString();
					// The intent is built up front but started only when the row has usable
					// coordinates.
					Intent intent_share = new Intent();
					intent_share.setClass(P2_groupnoticegoalslist.this,Common_mapshowposition.class);
					Bundle bundle = new Bundle();
					String its_lng = ((TextView)view.findViewById(R.id.list_lng)).getText().toString();
					String its_lat = ((TextView)view.findViewById(R.id.list_lat)).getText().toString();
					String its_type = "groupgoal";
					String its_id = ggid;
					System.out.println("经度："+its_lng+"纬度："+its_lat);
					// Rows without a position are ignored: longitude "0.000000", empty or the
					// literal "null", or latitude empty or "null". For example, lng "0.000000"
					// with lat "30.5" opens nothing.
					if(its_lng.equals("0.000000")||its_lng.isEmpty()||its_lng.equals("null")||its_lat.isEmpty()||its_lat.equals("null"))
					{
						
					}
					else
					{
						// The map screen gets the coordinates as the strings shown in the row,
						// plus type "groupgoal" and the goal id.
						bundle.putString("its_lng", its_lng);
						bundle.putString("its_lat", its_lat);
						bundle.putString("its_type", its_type);
						bundle.putString("its_id", its_id);
						intent_share.putExtras(bundle);
						startActivity(intent_share);
					}
				}			
			}
		});
		// Returning true below consumes the long press, so the short-click handler does not also
		// fire for that touch.
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				if(position==0)
				{
					//点到的是0
				}
				else if(position==listItem.size()+1)
				{
					//点到的是分界线
				}
				else
				{
					// Without edit rights the long press does nothing but is still consumed.
					if(editright.equals("yes"))
					{
						// The goal id is captured as final so each menu row's listener can send it
						// to its server action.
						final String ggid = ((TextView)view.findViewById(R.id.list_id)).getText().toString();
						// The custom layout is set on the dialog's window after show(), and the
						// row views are looked up from that window, not from the activity.
						showfourlinemenudialog = new AlertDialog.Builder(P2_groupnoticegoalslist.this).create();
						showfourlinemenudialog.setCancelable(true);
						showfourlinemenudialog.show();
						showfourlinemenudialog.getWindow().setContentView(R.layout.p2_groupnoticegoalslistmenudialog);	
						LinearLayout menu_LinearLayout1 = (LinearLayout)showfourlinemenudialog.getWindow().findViewById(R.id.menu_LinearLayout1);
						TextView menu_tv1 = (TextView)showfourlinemenudialog.getWindow().findViewById(R.id.menu_tv1);
						LinearLayout menu_LinearLayout2 = (LinearLayout)showfourlinemenudialog.getWindow().findViewById(R.id.menu_LinearLayout2);
						TextView menu_tv2 = (TextView)showfourlinemenudialog.getWindow().findViewById(R.id.menu_tv2);
						LinearLayout menu_LinearLayout3 = (LinearLayout)showfourlinemenudialog.getWindow().findViewById(R.id.menu_LinearLayout3);
						TextView menu_tv3 = (TextView)showfourlinemenudialog.getWindow().findViewById(R.id.menu_tv3);
						LinearLayout menu_LinearLayout4 = (LinearLayout)showfourlinemenudialog.getWindow().findViewById(R.id.menu_LinearLayout4);
						TextView menu_tv4 = (TextView)showfourlinemenudialog.getWindow().findViewById(R.id.menu_tv4);
						LinearLayout menu_LinearLayout5 = (LinearLayout)showfourlinemenudialog.getWindow().findViewById(R.id.menu_LinearLayout5);
						TextView menu_tv5 = (TextView)showfourlinemenudialog.getWindow().findViewById(R.id.menu_tv5);
						LinearLayout menu_LinearLayout6 = (LinearLayout)showfourlinemenudialog.getWindow().findViewById(R.id.menu_LinearLayout6);
						TextView menu_tv6 = (TextView)showfourlinemenudialog.getWindow().findViewById(R.id.menu_tv6);
						// Row 1 moves the goal up. Row 6 below moves it down through the same
						// method with "down".
						menu_LinearLayout1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showfourlinemenudialog.dismiss();
								Movethis_goal("up",ggid);
								
							}
						});
						// Row 2 marks this goal as the group's next goal.
						menu_LinearLayout2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showfourlinemenudialog.dismiss();
								Set_thisgroupgoalfornext(ggid);
							}
						});
						// Row 3 finishes the goal on the server.
						menu_LinearLayout3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showfourlinemenudialog.dismiss();
								end_thisgoal(ggid);
							}
						});
						// Row 4 opens the goal settings screen with request code 0; when it
						// returns, onActivityResult reloads the list.
						menu_LinearLayout4.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showfourlinemenudialog.dismiss();
								Intent intent_share = new Intent();
								intent_share.putExtra("ggid", ggid);
								intent_share.setClass(P2_groupnoticegoalslist.this,P2_groupnoticegoalsetting.class);
								startActivityForResult(intent_share, 0);}
						});
						// Row 5 deletes the goal on the server.
						menu_LinearLayout5.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showfourlinemenudialog.dismiss();
								Del_thisgroupgoal(ggid);
							}
						});
						menu_LinearLayout6.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showfourlinemenudialog.dismiss();
								Movethis_goal("down",ggid);
								
							}
						});
					}
				}
				// Returned for every position, including the header and footer rows.
				return true;
			}
		});
		//取出第一次导入的内容
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}
	
	/**
	 * A pull-down refresh replaces the whole list. The handler's stopRefresh call then closes the
	 * header.
	 */
	@Override
	public void onRefresh() {
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}
	private void FIRSTLOAD() {
		// 界面第一次加载时取数据
		Do_LoadData(FIRSTLOAD);
	}
	private void NEWREFRESH() {
		// Each call starts its own worker thread. If loads overlap, every result is applied in
		// arrival order, so the last response to arrive decides what is shown.
		Do_LoadData(NEWREFRESH);
	}
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/**
	 * Keeps the blocking network call in getData off the main thread. The result is passed back
	 * through the handler, which was created with the activity on the main thread and so applies
	 * it on the UI thread.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// A fixed 700 ms pause comes before every request, including the first load.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// msg.obj is always a non-null list, empty when the request or the parsing failed.
				msg.obj = getData(what);// 耗时方法
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Posts gid and my_uid as a form, reads the body only on HTTP 200, URL-decodes it and parses
	 * it. Any network error or non-200 reply leaves results as "". The JSONObject constructor then
	 * throws, hminfo gets "no" for res_str and editright, and an empty list is returned.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		//准备返回的数据
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();		
		String results = "";
		String target = "http://www.location-service.example/app/p2/groups/php/get_goalslist.php";
		System.out.println(target);
		HttpPost httpRequest =new HttpPost(target);          
        List <NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gid",gid));
        params.add(new BasicNameValuePair("my_uid",my_uid));
        try            
        {
            // The parameters are sent form-encoded as the POST body.
            httpRequest.setEntity(new UrlEncodedFormEntity(params));             
            HttpResponse httpResponse =new DefaultHttpClient().execute(httpRequest);
            HttpEntity entity = httpResponse.getEntity();
			InputStream in = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"utf-8"));
			String line = "";    	
			System.out.println("6");
            if(httpResponse.getStatusLine().getStatusCode()==200)            
            {
            	System.out.println("get message");
            	//输出结果到results里面
        		while ((line = br.readLine()) != null) {
        			// Lines are joined without separators, so line breaks in the reply are dropped
        			// before decoding.
        			results = results + line;
        		}
    			// The whole body is URL-decoded before JSON parsing. Percent sequences become
    			// characters and a literal '+' becomes a space, including inside JSON strings.
    			results = URLDecoder.decode(results, "utf-8");
    			System.out.println("番译返回取值结果 "+results);	
            }
        }
        catch (Exception e)            
        {
            e.printStackTrace();        
        }
        //解析获得的json文件
        try {
			// Expects an object whose "lists" and "infos" fields hold JSON arrays. getString
			// returns their text, which is then parsed again as arrays.
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());	
			for(int i=0;i<listJsonArray.length();i++)
			{
				// Each row must have all seven keys. A missing key throws JSONException and ends
				// the loop, but rows added before it are still returned while res_str becomes
				// "no".
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();	
				map.put("list_title", myjObject.getString("list_title"));
				map.put("list_desc", myjObject.getString("list_desc"));
				map.put("list_name", myjObject.getString("list_name"));					
				map.put("list_state", myjObject.getString("list_state"));
				map.put("list_id", myjObject.getString("list_id"));	
				map.put("list_lat", myjObject.getString("list_lat"));
				map.put("list_lng", myjObject.getString("list_lng"));				
				resultlist.add(map);
			}
			//list部分解析完毕，以下开始解析info部分
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first object of "infos" is read; an empty array throws and takes the
			// failure path.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
			hminfo.put("editright", infoObject.getString("editright"));
			
		} catch (JSONException e) {
			e.printStackTrace();
			// title_show is not reset here, so the handler shows the previous title, or null if no
			// load has succeeded yet.
			hminfo.put("res_str", "no");
			hminfo.put("editright", "no");
		}
		
		return resultlist;
	}
	
	/**
	 * Trace: the edit screen returns with RESULT_CANCELED, the switch value becomes 0 and
	 * FIRSTLOAD runs. With any other result code the switch uses requestCode 0, which is also
	 * ONLY_RETURN, so the list reloads in both cases.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		switch (resultCode == RESULT_CANCELED ? ONLY_RETURN : requestCode) {
		case ONLY_RETURN:
			// 目标更改
			System.out.println("啥也不干");
			//这里应该是重新打开一遍页面
			FIRSTLOAD();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs on the main thread. It applies the loaded rows, then sets visibility, title and edit
	 * rights from the hminfo that the same worker run filled in.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>)msg.obj ;
			
			// Only logged; the value does not affect which rows are loaded.
			int GetHeadCondition = mListView.GetHeadCondition();//返回上次加载更多时设定的分组条件
			Log.e("设定的头部条件=",String.valueOf(GetHeadCondition));
			switch (msg.what) {
			case FIRSTLOAD:
				// The list is cleared and refilled in place, because the adapter holds this same
				// instance.
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				// The footer shows the total row count, for example "已经显示5条记录" after five rows are
				// loaded.
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				// Also called after a first load, so a pull-down started during that load is
				// closed by it.
				mListView.stopRefresh();//临时性
				break;
			case NEWREFRESH:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				// Appends without clearing, so the footer count grows by the size of the new page.
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			default:
				break;
			}
			//设置目标
			if(listItem.size()==0)//没有获得目标，显示默认信息
			{
				position_Btn.setVisibility(View.GONE);
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有目标数据");
			}
			else
			{
				position_Btn.setVisibility(View.VISIBLE);
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			//设置标题
			show_Title.setText(hminfo.get("title_show"));
			// res_str is always set by getData, on both its success and failure paths, so it is
			// non-null here. Any value other than "yes" brings the mask back with the failure
			// icon, and a tap on the mask retries.
			if(hminfo.get("res_str").equals("yes"))
			{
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
			// Edit rights are refreshed on every load. A later load answering "no" hides the add
			// button again and disables the long-press menu.
			editright = hminfo.get("editright");
			if(editright.equals("yes"))
			{
				addnew_Btn.setEnabled(true);
				addnew_Btn.setVisibility(View.VISIBLE);
			}
			else
			{
				addnew_Btn.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Turns each listItem map into one row view. The row's hidden id and coordinate TextViews are
	 * the only data source the click listeners use.
	 */
	public class ComonListViewAdapter extends BaseAdapter
	{
		private Context context;
		private ArrayList<HashMap<String, Object>> listItem;
		public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem)
		{
			this.listItem=listItem;
			this.context=context;
			//UIL类
			imageLoader =  ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
			// Counts only data rows; the list view adds its own header and footer positions around
			// them.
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
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);
			// A new row view is inflated on every call.
			View itemview = LayoutInflater.from(context).inflate(R.layout.p2_groupnoticegoalslistitem, null);
			//标题
			TextView list_title = (TextView)itemview.findViewById(R.id.list_title);
			// Every value was stored with getString, so toString here works on non-null strings.
			list_title.setText(map.get("list_title").toString());
			//发布人昵称
			TextView list_name = (TextView)itemview.findViewById(R.id.list_name);
			list_name.setText(map.get("list_name").toString());	
			//描述
			TextView list_desc = (TextView)itemview.findViewById(R.id.list_desc);
			list_desc.setText(map.get("list_desc").toString());
			//id
			TextView list_id = (TextView)itemview.findViewById(R.id.list_id);
			list_id.setText(map.get("list_id").toString());	
			//经度
			TextView list_lng = (TextView)itemview.findViewById(R.id.list_lng);
			list_lng.setText(map.get("list_lng").toString());	
			//纬度
			TextView list_lat = (TextView)itemview.findViewById(R.id.list_lat);
			list_lat.setText(map.get("list_lat").toString());
			//状态处理，包括planing、next和finish
			ImageView list_stateicon = (ImageView)itemview.findViewById(R.id.list_stateicon);
			// "planing", "next" and "finish" each select a flag drawable; any other state leaves
			// the icon the layout defines.
			if(map.get("list_state").toString().equals("planing"))
			{
				list_stateicon.setImageDrawable(getResources().getDrawable(R.drawable.groupgoal_newflag));
			}
			else if(map.get("list_state").toString().equals("next")) {list_stateicon.setImageDrawable(getResources().getDrawable(R.drawable.groupgoal_targetflag));}
			else if(map.get("list_state").toString().equals("finish")) {list_stateicon.setImageDrawable(getResources().getDrawable(R.drawable.groupgoal_finishflag));}
			
			return itemview;
			
		}
	}
	//finish目标
	private void end_thisgoal(final String ggid) {
		// Every action stores its dialog in the shared processDialog field, so each callback
		// dismisses whichever dialog was opened last.
		processDialog = new AlertDialog.Builder(this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		final GifView process_GIF = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
		final TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		processtext_TV.setText("正在结束签到……");
		//end_thisgroupgoal
			String url =  "http://www.location-service.example/app/p2/groups/php/end_thisgroupgoal.php";
			System.out.println(url);
			// AjaxParams --> 需要提交的数据？
			AjaxParams params = new AjaxParams();
			// Only the goal id is sent; the server's reply alone decides the outcome.
			params.put("ggid", ggid);
			FinalHttp fh = new FinalHttp();		
			fh.post(url, params, new AjaxCallBack<String>() {	
				@Override
				public void onStart() {
					System.out.println("开始匹配帐户密码……");	
				}			
				@Override
				public void onSuccess(String t) {		
					System.out.println("提交成功……");
					try {
						// The reply must be a JSON array whose first object has "result_str"; a
						// reply in any other shape goes to the catch block and reports failure.
						JSONArray jsonArray = new JSONArray(t);
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						String result_str = jsonObject.getString("result_str");
						System.out.println("返回值："+result_str);
						if(result_str.equals("yes"))
						{
							process_GIF.setMovieResource(R.drawable.zz_right);
							processtext_TV.setText("结束目标成功！");
							// The reload starts on its own thread, so the dialog is dismissed
							// right away without waiting for the new list.
							FIRSTLOAD();
							processDialog.dismiss();
							Toast.makeText(P2_groupnoticegoalslist.this, "结束目标成功", Toast.LENGTH_SHORT).show();
						}
						else
						{
							processDialog.dismiss();
							Toast.makeText(P2_groupnoticegoalslist.this, "结束目标失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						processDialog.dismiss();
						Toast.makeText(P2_groupnoticegoalslist.this, "结束目标失败", Toast.LENGTH_SHORT).show();
					}					
				}			
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					processDialog.dismiss();
					Toast.makeText(P2_groupnoticegoalslist.this, "结束目标失败", Toast.LENGTH_SHORT).show();
				}
			});
	  }
	private void Set_thisgroupgoalfornext(final String ggid) {
		//display a dialog for processing
		processDialog = new AlertDialog.Builder(this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		final GifView process_GIF = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
		final TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		processtext_TV.setText("正在投定执行目标……");
		//Set_thisgroupgoalfornext
			String url =  "http://www.location-service.example/app/p2/groups/php/Set_thisgroupgoalfornext.php";
			System.out.println(url);
			// AjaxParams --> 需要提交的数据？
			AjaxParams params = new AjaxParams();
			// Both the group id and the goal id are sent, so the server can mark this goal as next
			// within the group.
			params.put("gid", gid);
			params.put("ggid", ggid);
			System.out.println("gid:"+gid);
			System.out.println("ggid:"+ggid);
			FinalHttp fh = new FinalHttp();		
			fh.post(url, params, new AjaxCallBack<String>() {	
				@Override
				public void onStart() {
					System.out.println("开始匹配帐户密码……");	
				}			
				@Override
				public void onSuccess(String t) {
					System.out.println("成功到这里2");
					System.out.println(t);
					try {
						JSONArray statusArray;
						statusArray = new JSONArray(t);
						JSONObject statusJson = statusArray.getJSONObject(0);
						System.out.println("成功运行到这里3");
						if(statusJson.getString("result_str").equals("yes")) {
							process_GIF.setMovieResource(R.drawable.zz_right);
							processtext_TV.setText("设定执行目标成功！");
							// On success the dialog stays visible with the success icon for 500
							// ms, dismissed from a separate thread, while the reload runs.
							FIRSTLOAD();
							new Thread()
							{
								public void run() {
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									processDialog.dismiss();
								}
							}.start();
						}
						else {
							processDialog.dismiss();
							// The progress dialog is replaced by show_wrongmsg's own error dialog,
							// which closes itself after about a second.
							show_wrongmsg("投定执行目标失败！");
						}
					}
					catch (JSONException e) {
						processDialog.dismiss();
						show_wrongmsg("投定执行目标失败！");
					}
				}
			
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					processDialog.dismiss();					
					show_wrongmsg("投定执行目标失败！");
				}
			});
			
	  }
	private void Add_newgroupgoal() {
		// 弹出超级旋转框
		processDialog = new AlertDialog.Builder(this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		final GifView process_GIF = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
		final TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		processtext_TV.setText("正在添加新目标……");
		String url =  "http://www.location-service.example/app/p2/groups/php/add_newgroupgoal.php";
		System.out.println(url);
		// AjaxParams --> 需要提交的数据？
		AjaxParams params = new AjaxParams();
		params.put("gid", gid);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {	
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");	
			}			
			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				try {
					JSONArray jsonArray = new JSONArray(t);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					String result_str = jsonObject.getString("result_str");					
					System.out.println("返回值："+result_str);
					if(result_str.equals("yes"))
					{
						// Enabled again before the reload, so the button can be used once the
						// handler shows it.
						addnew_Btn.setEnabled(true);
						FIRSTLOAD();
						//遮罩层清除
						processDialog.dismiss();
						Toast.makeText(P2_groupnoticegoalslist.this, "添加目标成功……", Toast.LENGTH_SHORT).show();
					}
					else
					{
						processDialog.dismiss();
						addnew_Btn.setEnabled(true);
						Toast.makeText(P2_groupnoticegoalslist.this, "添加目标失败……", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					processDialog.dismiss();
					addnew_Btn.setEnabled(true);
					Toast.makeText(P2_groupnoticegoalslist.this, "添加目标失败……", Toast.LENGTH_SHORT).show();
				}
			}			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				//遮罩层撤下
				processDialog.dismiss();
				addnew_Btn.setEnabled(true);
				Toast.makeText(P2_groupnoticegoalslist.this, "添加目标失败……", Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void Del_thisgroupgoal(final String ggid) {
		// Deletion is sent without a confirmation step; choosing the menu row sends it at once.
		processDialog = new AlertDialog.Builder(this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		final GifView process_GIF = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
		final TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		processtext_TV.setText("正在删除目标……");
		//del_thisgroupgoal
		String url =  "http://www.location-service.example/app/p2/groups/php/del_thisgroupgoal.php";
		System.out.println(url);
		System.out.println("gid:"+gid);
		// AjaxParams --> 需要提交的数据？
		AjaxParams params = new AjaxParams();
		params.put("gid", gid);
		params.put("ggid", ggid);
		FinalHttp fh = new FinalHttp();		
		fh.post(url, params, new AjaxCallBack<String>() {	
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");	
			}			
			@Override
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);
				try {
					JSONArray statusArray;
					statusArray = new JSONArray(t);
					JSONObject statusJson = statusArray.getJSONObject(0);
					System.out.println("成功运行到这里3");
					if(statusJson.getString("result_str").equals("yes")) {
						//关闭提示
						processDialog.dismiss();
						Toast.makeText(P2_groupnoticegoalslist.this, "删除目标成功", Toast.LENGTH_SHORT).show();
						// The reload runs after the toast; the deleted row stays visible until the
						// handler applies the new list.
						FIRSTLOAD();
					}
					else {
						processDialog.dismiss();
						Toast.makeText(P2_groupnoticegoalslist.this, "删除目标失败", Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e) {
					processDialog.dismiss();
					Toast.makeText(P2_groupnoticegoalslist.this, "删除目标失败", Toast.LENGTH_SHORT).show();
				}
			}		
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				//遮罩层撤下
				processDialog.dismiss();
				//错误提示
				Toast.makeText(P2_groupnoticegoalslist.this, "删除目标失败", Toast.LENGTH_SHORT).show();
			}
		});
	  }
	//显示错误指令并停留1s
	private void show_wrongmsg(String show_msg) {
		// Reuses the processDialog field for a non-cancelable error dialog with the wrong-icon
		// animation. A background thread dismisses the dialog stored in the field after 1000 ms.
		processDialog = new AlertDialog.Builder(P2_groupnoticegoalslist.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
		TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);
		new Thread()
		{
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
	private void Movethis_goal(final String dir,final String  ggid) {
		// dir is "up" from menu row 1 or "down" from menu row 6; it is sent unchanged with gid and
		// ggid.
		processDialog = new AlertDialog.Builder(this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		final GifView process_GIF = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
		final TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		processtext_TV.setText("正在为你移动目标……");
		String url =  "http://www.location-service.example/app/p2/groups/php/Move_thisgroupgoal.php";
		System.out.println(url);
		// AjaxParams --> 需要提交的数据？
		AjaxParams params = new AjaxParams();
		params.put("dir", dir);
		params.put("gid", gid);
		params.put("ggid", ggid);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {	
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");	
			}			
			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				try {
					JSONArray jsonArray = new JSONArray(t);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					String result_str = jsonObject.getString("result_str");					
					System.out.println("返回值："+result_str);
					if(result_str.equals("yes"))
					{
						addnew_Btn.setEnabled(true);
						// The new order is shown only through this reload; listItem itself is
						// never reordered on the device.
						FIRSTLOAD();
						//遮罩层清除
						processDialog.dismiss();
						Toast.makeText(P2_groupnoticegoalslist.this, "移动目标成功", Toast.LENGTH_SHORT).show();
					}
					else
					{
						processDialog.dismiss();
						addnew_Btn.setEnabled(true);
						Toast.makeText(P2_groupnoticegoalslist.this, "移动目标失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					processDialog.dismiss();
					addnew_Btn.setEnabled(true);
					Toast.makeText(P2_groupnoticegoalslist.this, "移动目标失败", Toast.LENGTH_SHORT).show();
				}
			}			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				//遮罩层撤下
				processDialog.dismiss();
				addnew_Btn.setEnabled(true);
				Toast.makeText(P2_groupnoticegoalslist.this, "移动目标失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen with RESULT_CANCELED; repeated events
		// while the key is held go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
