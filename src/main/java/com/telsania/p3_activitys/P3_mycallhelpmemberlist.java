/*
 * Shows the current user's list of call-help members fetched from a server, and lets the user
 * refresh it, add a member while there are fewer than three, or edit or delete one from a
 * long-press menu. Loading runs off the main thread: Do_LoadData waits briefly, then calls
 * getData, which posts my_uid, parses the JSON reply into row maps and fills the hminfo header
 * map, and then sends the rows to handler. The handler replaces or appends to listItem, which the
 * inner adapter shares by reference. It then switches the empty-tip, add-button, title and error
 * panels based on the row count and hminfo. Deleting a member and returning from a child screen
 * both start a full reload.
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
import android.widget.Toast;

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
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the custom list view can call back onRefresh and onLoadMore
 * when the user pulls the header or footer.
 */
public class P3_mycallhelpmemberlist extends Activity implements Common_zztautoListView.IXListViewListener{
	private GifView zz_loading;
	private Button return_backBtn;
	TextView addnewmonitor_Btn;
	private TextView show_Title;
	private TextView addnew_Btn;
	private List<ScanResult> list;
	private ComonListViewAdapter adapter;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private AlertDialog processDialog = null;
	private Common_zztautoListView mListView;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	GlobalData gdata ;
	/**
	 * Holds the long-press menu so its click listeners can dismiss it; every long press replaces
	 * it with a new dialog.
	 */
	AlertDialog dialog = null;
	/**
	 * Zero is both the request code passed by every startActivityForResult call here and the value
	 * onActivityResult maps cancelled results to, so both paths end in the same case.
	 */
	private final int ONLY_RETURN = 0;
	/**
	 * The adapter keeps this same list object, so changing it and then calling
	 * notifyDataSetChanged updates the rows; only the handler on the main thread changes it.
	 */
	public ArrayList<HashMap<String,Object>> listItem = new ArrayList<HashMap<String,Object>>();
	/**
	 * Stays "0" until onCreate reads the uid from GlobalData; getData sends it as the only form
	 * field.
	 */
	String my_uid  = "0";
	String gid = "0";
	/**
	 * getData writes this on the worker thread and handler reads it afterwards. It holds
	 * title_show for the header and res_str, which must be "yes" for the content to be shown.
	 */
	private HashMap<String,String> hminfo =  new HashMap<String,String>();
	/**
	 * Sets the starting state (content hidden with the waiting panel shown, and the list hidden
	 * with the tip panel shown), wires all listeners, and only then starts FIRSTLOAD, so the
	 * adapter and the listeners exist before any result arrives.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_mycallhelpmemberlist);
		
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid()+"";
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		addnewmonitor_Btn = (TextView) findViewById(R.id.addnewmonitor_Btn);
		// Stays hidden until handler sees fewer than three rows.
		addnewmonitor_Btn.setVisibility(View.GONE);//默认隐藏
		addnewmonitor_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			//设置下一页
			    Intent intent = new Intent();
			    intent.setClass(P3_mycallhelpmemberlist.this,P3_mycallhelpaddmemberlist.class);
			    // Uses request code 0, so onActivityResult reloads the list when the add screen
			    // returns.
			    startActivityForResult(intent,0);
			}
		});
		System.out.println("进到翻译结果页面2……");	
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);	
		mListView.ShowMode =2;
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		//页面加载等待
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the failure panel retries the first load; the content is already hidden whenever
		// this panel is visible.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title hides the content behind the waiting panel and reloads from scratch.
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");	
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});	
		//列表空白页面
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
	    tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
	    loading_tip = (TextView) findViewById(R.id.loading_tip);
	     loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
	
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Tapping the empty-list tip retries the first load.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		//写入数据源
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);
		//定义刷新和加载的刷新方式
		String[] headerCondition = {"1","2","3","100","200","300","400","500","600"};
		String[] headerConditionShow = {"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		LinkedHashMap<String,String> inputheadlist = new LinkedHashMap<String,String>();
		for (int i=0;i<headerCondition.length;i++){
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		String[] footerCondition = {"10","20","30","40"};
		String[] footerConditionShow = {"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		LinkedHashMap<String,String> inputfootlist = new LinkedHashMap<String,String>();
		for (int i=0;i<footerCondition.length;i++){
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		// 设置监听器
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions 0 and listItem.size()+1 are skipped as the header and footer rows;
				// with 3 items only positions 1 to 3 pass.
				if (arg2 != 0 && arg2 != listItem.size() + 1) {
				      //arg2 代表当前点击列表的数据下标
				}
			}
		});
		// 长按列表项弹出操作菜单
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Uses the same header and footer check as the click handler, so only data rows
				// open the menu.
				if (arg2 != 0 && arg2 != listItem.size() + 1) {

					dialog = new AlertDialog.Builder(P3_mycallhelpmemberlist.this).create();
					dialog.setCancelable(true);
					dialog.show();
					// The custom layout is set after show(), once the dialog window exists; the
					// findViewById calls below depend on it.
					dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
					//进行界面设计
					LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
					TextView menu_tv1 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv1);
					LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
					TextView menu_tv2 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv2);
					LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
					TextView menu_tv3 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv3);
					LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
					TextView menu_tv4 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv4);
					fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
					menu_tv1.setText("编辑");
					fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
					menu_tv2.setText("删除该监护人");
					fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
					fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
					// The member id and picture URL are read back from hidden TextViews that the
					// adapter filled in this row's view, not from listItem. They are final so the
					// menu listeners can capture them.
					final String chmid = ((TextView)arg1.findViewById(R.id.chmid)).getText().toString();
					final String picurl = ((TextView)arg1.findViewById(R.id.picURL)).getText().toString();
					fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							 Intent intent = new Intent();
							 intent.putExtra("chmid",chmid);
							 intent.putExtra("picurl",picurl);
						     intent.setClass(P3_mycallhelpmemberlist.this,P3_mycallhelpmembersetting.class);
						     // Request code 0 makes onActivityResult reload the list when the
						     // settings screen returns.
						     startActivityForResult(intent,0);
							 dialog.dismiss();
						}
					});
					fourlinesmenu_LinearLayout2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The menu closes first so that only the progress dialog opened by
							// Del_thismember is on screen.
							dialog.dismiss();
							Del_thismember(chmid);
						}
					});
				}
				// Returns true for every position, including the header and footer, so the long
				// press is always consumed.
				return true;
			}
		});
	    FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}
	// 实现Common_zztautoListView.IXListViewListener中的方法
	@Override
	public void onRefresh() {
		NEWREFRESH();
	}
	@Override
	public void onLoadMore() {
	}
	
	/**
	 * These three wrappers only pass their mode constant, which becomes the Message.what value
	 * that handler switches on.
	 */
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}
	
	static final int FIRSTLOAD =1;
	static final int NEWREFRESH =2;
	static final int MORELOAD =3;
	/**
	 * Each call starts a new thread. It sleeps 700 ms, and if interrupted it only prints the trace
	 * and continues. It then runs the blocking getData and hands the rows to handler, which was
	 * created with the activity on the main thread, so all view updates run there.
	 */
	private void Do_LoadData(final int what){
		// 在后台线程中从服务器获取数据
		new Thread(new Runnable() {
		public void run() {
		    try {
				Thread.sleep(700);
			    } catch (InterruptedException e) {
				  e.printStackTrace();
			    }
			    Message msg = handler .obtainMessage();
			    msg.what = what;
			    msg.obj = getData(what);
			    handler.sendMessage(msg);
		    }
	    }).start();
      }
	
	/**
	 * Sends the same request in every mode. The body is read only on HTTP 200, with its lines
	 * joined without separators, then URL-decoded. The reply must be an object whose "lists" and
	 * "infos" values are turned into text and parsed again as arrays. If the network call or the
	 * status fails, results stays empty, JSONObject throws, res_str becomes "no" and an empty list
	 * comes back. A failure partway through the loop keeps the rows already added.
	 */
	public ArrayList<HashMap<String,Object>> getData(int what){
		ArrayList<HashMap<String,Object>> resultlist = new ArrayList<HashMap<String,Object>>();	
		String results = "";
		String target = "http://www.memberapp.example/app/p3/mycallhelps/php/get_callhelpmemberslist.php"; 
		System.out.println(target);
		HttpPost httpRequest =new HttpPost(target);  
        List <NameValuePair> params = new ArrayList<NameValuePair>();  
        params.add(new BasicNameValuePair("my_uid",my_uid));  
        try  {  
             httpRequest.setEntity(new UrlEncodedFormEntity(params));  
             HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);  
             HttpEntity entity = httpResponse.getEntity();  
             InputStream inputStream =  entity.getContent();
             BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
             String line = null;
             System.out.println("6");
             // Any status other than 200 leaves results empty, which leads to the JSON failure
             // path below.
             if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
            	System.out.println("get message");
	  			while((line=br.readLine())!=null){
		       		results += line;
	  			}
	  			// Decoding turns each %xx escape back into its character and each '+' into a space
	  			// before the JSON is parsed.
	  			results = URLDecoder.decode(results, "utf-8");
	  			System.out.println("番译返回取值结果 "+results);
             }  
        } catch (Exception e){  
              	e.printStackTrace();
        }
        try {
        	JSONObject jsonObject = new JSONObject(results);
            //基本内容输出
            String list_response = jsonObject.getString("lists");
            String info_response = jsonObject.getString("infos");
            //处理循环内容
            JSONArray listJsonArray = new JSONArray(list_response);  
            System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
            for (int i=0; i<listJsonArray.length(); i++){
            	JSONObject myjObject = listJsonArray.getJSONObject(i);
            	HashMap<String,Object> map = new HashMap<String,Object>();  
            	// All four keys are always stored as strings, which lets the adapter's toString
            	// calls rely on them being present.
            	map.put("list_name", myjObject.getString("list_name"));
            	map.put("list_desc", myjObject.getString("list_desc"));
            	map.put("list_headicon", myjObject.getString("list_headicon"));
            	map.put("chmid", myjObject.getString("chmid"));
            	resultlist.add(map);
            }
            //输出数字项目
            JSONArray infoJsonArray = new JSONArray(info_response);
            // Only the first element of infos is read; it supplies both the title text and the
            // success flag.
            JSONObject infoObject = infoJsonArray.getJSONObject(0);
            hminfo.put("title_show",infoObject.getString("title_show"));
            hminfo.put("res_str",infoObject.getString("res_str"));
	      } catch (JSONException e) {
	         e.printStackTrace();
	         // Marks the load as failed so handler shows the retry panel. title_show keeps its
	         // earlier value, or is null if it was never set.
	         hminfo.put("res_str","no");
	      }
          return resultlist;  
	   }
	private Handler handler = new Handler(){
		// FIRSTLOAD and NEWREFRESH clear the list before adding the new rows, while MORELOAD
		// appends to it. Every case updates the footer count, notifies the adapter and ends the
		// refresh animation.
		public void handleMessage(Message msg) {
	    	@SuppressWarnings("unchecked")
	    	//这是数据表主要显示内容
	    	final ArrayList<HashMap<String,Object>> result = (ArrayList<HashMap<String, Object>>)msg.obj;
	    	// The value is only logged and does not change what is loaded.
	    	int GetHeadCondition = mListView.GetHeadCondition();//获取的是上次设定的状态
	    	Log.e("设定的头部条件=",GetHeadCondition+"");
	    	switch(msg.what){
	    	    case FIRSTLOAD:
	    		    listItem.clear();
	    		    System.out.println("成功回调函数");	    		
	    		    listItem.addAll(result);  
	    		    mListView.setFooter_infos("已经显示"+ listItem.size()+"条记录");
		            adapter.notifyDataSetChanged(); 
		            mListView.stopRefresh();
	    		    break;
	    	    case NEWREFRESH:
		    		listItem.clear();
	    		    System.out.println("成功回调函数");	    		
	    		    listItem.addAll(result);  
	    		    mListView.setFooter_infos("已经显示"+ listItem.size()+"条记录");
		            adapter.notifyDataSetChanged(); 
		            mListView.stopRefresh();
		    		break;
	    	    case MORELOAD:
	    		    System.out.println("成功回调函数");    		
	    		    listItem.addAll(result); 
	    		    mListView.setFooter_infos("已经显示"+ listItem.size()+"条记录");
		            adapter.notifyDataSetChanged(); 
		            mListView.stopRefresh();
		    		break;
	    	}
//如果listItem没有数据则显示备用
	    	if (listItem.size()==0){
	    		//加载没有记录页面	
	    		list_loading.setMovieResource(R.drawable.zz_sunface);
	    		// With no rows the list is hidden and the tip panel shows the no-data message;
	    		// tapping it runs FIRSTLOAD again.
	    		listcontainer_LinearLayout.setVisibility(View.GONE);
	    		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
	    		loading_tip.setText("暂时没有相关数据");		
	    	}
	    	else{
	    		listcontainer_LinearLayout.setVisibility(View.VISIBLE);
	    		tipcontainer_LinearLayout.setVisibility(View.GONE);	
	    	}
	    	if (listItem.size()<3){
	    		// The add button appears only below three rows: two rows show it, three rows hide
	    		// it.
	    		addnewmonitor_Btn.setVisibility(View.VISIBLE);
	    	}else{
	    		addnewmonitor_Btn.setVisibility(View.GONE);
	    	}
	    	//填表头信息
            show_Title.setText(hminfo.get("title_show"));
//最后确定无错显示页面
	    	if (hminfo.get("res_str").equals("yes")){
	    		// The content is shown only when res_str is exactly "yes". Any other value,
	    		// including the "no" set after a parse failure, shows the failure panel instead.
	    		contain_Layout.setVisibility(View.VISIBLE);
	    		waitting_Layout.setVisibility(View.GONE);
	    	}
	    	else{
	    		// Switches the waiting panel to its failure state; its click listener turns it
	    		// back into a retry.
	    		zz_loading.setMovieResource(R.drawable.zz_failure);
	    		waitting_text.setText("获取数据失败,点击再次尝试");
	    		contain_Layout.setVisibility(View.GONE);
	    		waitting_Layout.setVisibility(View.VISIBLE);	
	    	}
	    }
	};
	/**
	 * Shows a progress dialog that cannot be cancelled, then posts chmid through FinalHttp. The
	 * reply must be a JSON array whose first object has result_str. "yes" reloads the list and
	 * reports success, while "no", an unparsable reply or an HTTP failure closes the dialog and
	 * reports failure.
	 */
	private void Del_thismember(String chmid) {
		processDialog = new AlertDialog.Builder(P3_mycallhelpmemberlist.this).create();
        processDialog.setCancelable(false);
        processDialog.show();
	    //进行界面设计
	    processDialog.getWindow().setContentView(R.layout.common_processdialog);
	    GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
	    process_GIF.setMovieResource(R.drawable.zz_waitting);
	    TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
	    processtext_TV.setText("正在删除……");
	    //进行页面传递
	    String url = "http://www.memberapp.example/app/p3/mycallhelps/php/del_thiscallhelpmember.php"; 
	    System.out.println(url);
	    AjaxParams params  = new AjaxParams();
	    params.put("chmid", chmid);
	    System.out.println("chmid:"+chmid);
	    FinalHttp fh = new FinalHttp();		
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
            	System.out.println("开始匹配帐户密码……");
            }
            @Override
            public void onSuccess(String t) {
            	System.out.println("提交成功……");
            	System.out.println(t);
            	String result_str;
            	System.out.println("1111");
                try {
                	JSONArray jsonArray = new JSONArray(t);
        			JSONObject jsonObject = jsonArray.getJSONObject(0);
        			result_str = jsonObject.getString("result_str");
        			System.out.println("result_str"+result_str);
        			if (result_str.equals("yes")){
        				// Reloading here, rather than removing the row locally, keeps the list,
        				// the add button and the title in step with the server.
        				FIRSTLOAD();
        				Toast.makeText(P3_mycallhelpmemberlist.this,"删除监护人成功！",1000).show();	
        				processDialog.dismiss();        				
        			}
        			else if (result_str.equals("no")){
        				processDialog.dismiss();
        				Toast.makeText(P3_mycallhelpmemberlist.this,"删除监护人失败！",1000).show();
        			}
        		} catch (JSONException e) {
        			processDialog.dismiss();
        			Toast.makeText(P3_mycallhelpmemberlist.this,"删除监护人失败！",1000).show();
        		}  	
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	processDialog.dismiss();
            	Toast.makeText(P3_mycallhelpmemberlist.this,"删除监护人失败！",1000).show();
            }
        });		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		int temp_requestCode;
		// A cancelled result maps to ONLY_RETURN. Otherwise requestCode is used, and every launch
		// here passes 0, so for example RESULT_OK with request 0 also gives 0 and the list
		// reloads.
		temp_requestCode = (resultCode == RESULT_CANCELED)? ONLY_RETURN:requestCode;
		switch (temp_requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			// Falls through into default, which only breaks.
			FIRSTLOAD();//重新取数据
		default:
			break;
		}
	}
	/**
	 * getItem returns null and getItemId returns 0, so callers identify a row through the hidden
	 * chmid and picURL TextViews that getView fills, not through the adapter.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<HashMap<String, Object>> listItem;
		
		// 设定图片装载器和附加参数
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		
		public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {
			   this.listItem = listItem;
			   this.context = context;
			    
			   // UNIVERSAL IMAGE LOADER SETUP
			   imageLoader = ImageLoader.getInstance();
		       // Sets up the shared ImageLoader singleton with default settings every time an
		       // adapter is built.
		       imageLoader.init(ImageLoaderConfiguration.createDefault(context));
             // DISPLAY IMAGE OPTIONS
			  options = new DisplayImageOptions.Builder()
			            .showImageOnLoading(R.drawable.zz_waitting)
						.showImageForEmptyUri(R.drawable.common_headicon)
						.showImageOnFail(R.drawable.common_headicon)
						.cacheInMemory(true).cacheOnDisc(true)
						.considerExifParams(true)
						.displayer(new RoundedBitmapDisplayer(20))
						.build();
		}
		@Override
		public int getCount() {
			// Counts the list shared with the activity, so the count follows the handler's changes
			// once notifyDataSetChanged runs.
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
			//定义公用参数
			HashMap<String, Object> map = listItem.get(position);
		    // A new row is inflated on every call and convertView is never reused, so each visible
		    // row has its own hidden chmid and picURL fields for the long-press handler to read.
		    View view = LayoutInflater.from(context).inflate(R.layout.p3_mycallhelpmemberlistitem, null);
			//进行基础数据传递
			TextView list_name = (TextView) view.findViewById(R.id.list_name);	
			list_name.setText(map.get("list_name").toString());	
			TextView list_desc = (TextView) view.findViewById(R.id.list_desc);
			list_desc.setText(map.get("list_desc").toString());
			TextView chmid = (TextView) view.findViewById(R.id.chmid);
			chmid.setText(map.get("chmid").toString());
			// The icon path from the server is appended to a fixed base address. The full URL is
			// stored in the row for the settings screen and also passed to the image loader.
			String picURL = "http://www.memberapp.example/app/"+map.get("list_headicon").toString();
			TextView picURL_TV = (TextView) view.findViewById(R.id.picURL);
			picURL_TV.setText(picURL);
		    ImageView list_headicon = (ImageView) view.findViewById(R.id.list_headicon);
		    imageLoader.displayImage(picURL, list_headicon, options);
			return view;
		}
	}
	}
