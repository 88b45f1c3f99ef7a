/*
 * Shows the schedule entries of one group, whose id arrives as the "gid" extra, and lets a user
 * with edit rights edit or delete an entry. Loading runs as FIRSTLOAD/NEWREFRESH/MORELOAD →
 * Do_LoadData, which starts a worker thread that calls getData. getData makes a blocking POST,
 * parses the rows into maps and fills hminfo; the worker then posts a Message to handler. On the
 * main thread, handler refreshes listItem, which the adapter shares, and switches between the
 * content, waiting and empty-tip panels according to hminfo. A long press opens a menu whose edit
 * path returns through onActivityResult and whose delete path goes through Del_thisone. Both end
 * in FIRSTLOAD, so the list is always refetched from the server rather than patched locally.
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
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_groupnoticeschedulelist extends Activity implements Common_zztautoListView.IXListViewListener{
	
	/**
	 * These constants double as Message.what values: FIRSTLOAD and NEWREFRESH make handler replace
	 * the whole list, while MORELOAD makes it append to the list.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	/**
	 * Blocking progress dialog for a delete; every callback in Del_thisone dismisses it, and
	 * tapping its text also closes it.
	 */
	private AlertDialog processDialog = null;
	/**
	 * Kept in a field so the menu row listeners, created inside the long-press handler, can
	 * dismiss the menu before acting.
	 */
	AlertDialog dialog = null;
	private Button return_backBtn;
	private TextView addnew_Btn;
	String gid;
	/**
	 * 画面切换数据准备
	 */
	private ComonListViewAdapter adapter;
	private Common_zztautoListView mListView;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
	private final int ONLY_RETURN=0;
	/**
	 * The adapter keeps this same list instance, so handler must change it in place with clear and
	 * addAll; assigning a new list here would leave the adapter showing the old rows.
	 */
	public ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
	/**
	 * 数据初始化
	 */
	private List<ScanResult> list;
	GlobalData gdata;
	/**
	 * Replaced in onCreate by the uid from GlobalData and sent as a POST field on every load.
	 */
	String my_uid="0";
	/**
	 * Stays "no" until a load's infos carry "yes"; the long-press menu opens only when it equals
	 * "yes".
	 */
	String editright="no";
	@SuppressWarnings("unused")
	private GifView list_loading;
    @SuppressWarnings("unused")
	private TextView loading_tip;
    LinearLayout listcontainer_LinearLayout;
    LinearLayout tipcontainer_LinearLayout;
    /**
     * Written by getData on the worker thread and read by handler on the main thread, with the
     * keys title_show, res_str and editright. The read is ordered after the write because the
     * message is sent only after getData returns.
     */
    private HashMap<String, String> hminfo=new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupnoticeschedulelist);
		Bundle bundle = this.getIntent().getExtras();
		// Needs the launching Intent to carry extras; getExtras returns null when there are none,
		// and this line would then throw.
		gid=bundle.getString("gid");
		System.out.println("接收gid:"+gid);
		gdata = (GlobalData) getApplicationContext();
		my_uid=gdata.getuid()+"";
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				P2_groupnoticeschedulelist.this.finish();
			}
		});
		addnew_Btn=(TextView)findViewById(R.id.addnew_Btn);
		// Hidden from the start; its click listener stays wired to addnew_attention.
		addnew_Btn.setVisibility(View.GONE);
		addnew_Btn.setOnClickListener(new TextView.OnClickListener(){
			@Override
			public void onClick(View v) {
				addnew_attention();
			}
		});
		/**
		 * 界面加载
		 */
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Content stays hidden behind the waiting panel until handler sees res_str equal to "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure, handler puts retry text on this panel, so tapping it runs a fresh
		// FIRSTLOAD.
		waitting_Layout.setOnClickListener(new LinearLayout.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title=(TextView)findViewById(R.id.show_Title);
		// Tapping the title forces a full reload and first switches back to the waiting panel, so
		// stale rows are not shown while the fetch runs.
		show_Title.setOnClickListener(new TextView.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});
        listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
        tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
    	loading_tip=(TextView) findViewById(R.id.loading_tip);
    	loading_tip.setText("正在获取翻译数据……");
    	list_loading=(GifView)findViewById(R.id.list_loading);
        list_loading.setMovieResource(R.drawable.zz_waitting);
        listcontainer_LinearLayout.setVisibility(View.GONE);
        // The tip panel stands for the empty-list state; tapping it retries the load.
        tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
        tipcontainer_LinearLayout.setOnClickListener(new LinearLayout.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		adapter = new ComonListViewAdapter(this,listItem);
		mListView.setAdapter(adapter);
		/** 设定刷新条件，和下拉加载条件
		 *  使用LinkedHashMap 结构，保证传入MAP加载和显示顺序跟put一致 **/
		String[] headerCondition = new String[]{"1","2","3","100","200","300","400","500","600"};
		String[] headerConditionShow = new String[]{"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		LinkedHashMap<String,String> inputheadlist=new LinkedHashMap<String,String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i],headerConditionShow[i]);
		}
		// Paired the same way as the header, but onLoadMore is empty, so pulling up starts no
		// load.
		String[] footerCondition = new String[]{"10","20","30","40"};
		String[] footerConditionShow = new String[]{"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		LinkedHashMap<String,String> inputfootlist=new LinkedHashMap<String,String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i],footerConditionShow[i]);
		}
		// 设定刷新条件
		mListView.setRefreshCondition(inputheadlist);
		// 下拉加载条件设定
		mListView.setLoadCondition(inputfootlist);
		// 设置监听
		mListView.setXListViewListener(this);
		/**ListView监听**/
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3){
				// Position 0 is the list header and size()+1 is the footer. With 3 rows, positions
				// 1–3 are rows and position 4 is the footer. Both branches are empty, so a tap
				// does nothing.
				if(arg2==0 ||arg2==listItem.size()+1){//header footer 无动作
					}
				else{//正常点击
					}
				}
			});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// Uses the same header and footer positions as the tap handler, plus the editright
				// gate. The method returns true in every case, so the long press is consumed.
				if(arg2==0 || arg2==listItem.size()+1 || !editright.equals("yes")){//header footer 或无编辑权限时无动作
					}else{
					// The entry id is read from the row's its_id TextView because the adapter's
					// getItem returns null.
					final String sid=((TextView)arg1.findViewById(R.id.its_id)).getText().toString();
					dialog = new AlertDialog.Builder(P2_groupnoticeschedulelist.this).create();
					dialog.setCancelable(true);
					// show() comes before the window's setContentView because AlertDialog installs
					// its own layout when shown, which would replace any content set earlier. The
					// menu rows are looked up afterwards from that window.
					dialog.show();
					dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
					LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
					TextView menu_tv1= (TextView) dialog.getWindow().findViewById(R.id.menu_tv1);
					LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
					TextView menu_tv2= (TextView) dialog.getWindow().findViewById(R.id.menu_tv2);
					LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
					TextView menu_tv3= (TextView) dialog.getWindow().findViewById(R.id.menu_tv3);
					LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
					TextView menu_tv4= (TextView) dialog.getWindow().findViewById(R.id.menu_tv4);
					fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
					menu_tv1.setText("编辑");
					fourlinesmenu_LinearLayout1.setOnClickListener(new LinearLayout.OnClickListener(){
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Intent intent = new Intent();
							intent.setClass(P2_groupnoticeschedulelist.this, P2_groupnoticescheduleupdate.class);
							Bundle bundle = new Bundle();
							bundle.putString("aid", sid);
							intent.putExtras(bundle);
							// Request code 0 matches the case in onActivityResult that reloads the
							// list when the editor returns.
							P2_groupnoticeschedulelist.this.startActivityForResult(intent,0);
						}
					});
					fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
					menu_tv2.setText("删除");
					fourlinesmenu_LinearLayout2.setOnClickListener(new LinearLayout.OnClickListener(){
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Del_thisone(sid);
						}
					});
					// Only the first two of the four menu rows are used.
					fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
					fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
				}
				return true;
			}
		});
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}
	/**
	 * 下拉触发事件
	 */
	@Override
	public void onRefresh() {
		// A pull-down refresh reuses the full replace path through NEWREFRESH.
		NEWREFRESH();
	}
	@Override
	public void onLoadMore() {
	}
	/** 首次加载 **/
	private void FIRSTLOAD(){
		Do_LoadData(FIRSTLOAD);
	}
	private void NEWREFRESH(){
		Do_LoadData(NEWREFRESH);
	}
	private void MORELOAD(){
		Do_LoadData(MORELOAD);
		
	}
	/** 异步加载数据 **/
	private void Do_LoadData(final int what) {
		/**后台线程加载，结果交给Handler**/
		new Thread(new Runnable() {
			public void run() {
				try {
					// Waits 700 ms before the request; an interrupt only cuts the wait short, and
					// the load still goes ahead.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 返回一个Msg对象，将Msg注入到消息队列中发送给接收者
				final Message msg = handler.obtainMessage();
				msg.what = what;
				// getData blocks on the network, which Android refuses on the main thread, so it
				// runs here and only its result crosses to the UI thread.
				msg.obj = getData(what);
				handler.sendMessage(msg); // 向Handler发送消息,更新UI
			}
		}).start();
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs on the UI thread and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result =(ArrayList<HashMap<String, Object>>) msg.obj;
			// The chosen header condition is only logged and does not affect what is shown.
			int GetHeadCondition=mListView.GetHeadCondition();
			Log.e("设定的头部条件=",GetHeadCondition+"");
			switch (msg.what) {
			case FIRSTLOAD:
				// Full replace. For example, 5 rows returned set the footer to "已经显示5条记录".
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
			// Appends rather than clears, so the footer count grows by the size of this batch.
			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
			default:
			break;
			}
			// An empty result, including one caused by a failed request, shows the sun-face tip
			// "暂时没有排期计划".
			if(listItem.size()==0){
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有排期计划");
		     }else{
		    	 listcontainer_LinearLayout.setVisibility(View.VISIBLE);
		    	 tipcontainer_LinearLayout.setVisibility(View.GONE);
		     }
			show_Title.setText(hminfo.get("title_show"));
			// res_str is always present here because getData writes it on both the parse path and
			// the JSONException path. A network error leaves results empty, new JSONObject("")
			// throws, and the catch block stores "no".
			if(hminfo.get("res_str").equals("yes")){
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}else{
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
			// Refreshed on every load, so edit rights follow the latest server answer.
			editright=hminfo.get("editright");
			if(editright.equals("yes")){
			}
		}
	};
	
	/**
	 * 数据准备
	 */
	public class ComonListViewAdapter extends BaseAdapter 
		{
	        /**
	         * This is the same list object as the activity's listItem, which is what makes
	         * notifyDataSetChanged show handler's changes.
	         */
	        private ArrayList<HashMap<String, Object>> listItem;
	        private Context context;
		    public ImageLoader imageLoader;
		    DisplayImageOptions options;
			public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
				this.listItem =listItem;
				this.context = context;
				/************* 用户头像 配置   *****************/
				imageLoader= ImageLoader.getInstance();
				// ImageLoader and the rounded-image options are set up here, but getView loads no
				// images.
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
				options 	= new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.zz_waitting) 			// 设置图片在下载期间显示的图片
						.showImageForEmptyUri(R.drawable.common_headicon) 		// 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(R.drawable.common_headicon) 			// 设置图片加载/解码过程中错误时候显示的图片
						.cacheInMemory(true) 									// 设置下载的图片是否缓存在内存中
						.cacheOnDisc(true) 										// 设置下载的图片是否缓存在SD卡中
						.considerExifParams(true)
						.displayer(new RoundedBitmapDisplayer(20)) 				// 设置成圆角图片
						.build(); // 构建完成
			}
			@Override
			public int getCount() {
				return listItem.size();// 数据集合的数目
			}
			@Override
			public Object getItem(int position) {
				// getItem returns null and getItemId returns 0, so callers take row data from the
				// row's views instead.
				return null;
			}
			@Override
			public long getItemId(int position) {
				return 0;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				HashMap<String, Object> map=listItem.get(position);
				// A new row view is inflated on every call and convertView is ignored. Each map
				// must hold its_title, its_desc and its_id, which getData always puts, or toString
				// throws.
				convertView = LayoutInflater.from(context).inflate(R.layout.p2_groupnoticeschedulelistitem, null);
				((TextView)convertView.findViewById(R.id.its_title)).setText(map.get("its_title").toString());
				((TextView)convertView.findViewById(R.id.its_desc)).setText(map.get("its_desc").toString());
				((TextView)convertView.findViewById(R.id.its_id)).setText(map.get("its_id").toString());
				return convertView;
			}

		}
	
	//---------------------------以下具体服务器连接--------------------------------
	
	public ArrayList<HashMap<String, Object>>  getData(final int what) {
		// Returns an empty list when the request or parsing fails, so handler never receives null.
		ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();
		String results="";
		String target = "http://www.groupapp.example/app/p2/groups/php/get_groupnoticeschedulelist.php";
		System.out.println(target);
		HttpPost httpRequest =new HttpPost(target);
		//创建并初始化URL地址
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		//将表单内容转换成键值对方式
		params.add(new BasicNameValuePair("gid",gid));
		// gid and my_uid are sent form-encoded in the POST body.
		params.add(new BasicNameValuePair("my_uid",my_uid));
		try {
			 httpRequest.setEntity(new UrlEncodedFormEntity(params));
			//将键值对传递给待访问的URL地址
			 HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			 //设置访问参数并执行访问
			 HttpEntity entity = httpResponse.getEntity();
			 InputStream inputStream = entity.getContent();
			 BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
			 System.out.println("6");
			 // Only a 200 response is read; any other status leaves results empty, which later
			 // becomes a parse failure.
			 if (httpResponse.getStatusLine().getStatusCode() == 200){
				 //判断访问是否成功
				 System.out.println("get message");
				 String line=null;
				 while ((line = br.readLine()) != null) {
					 results=results+line;
				 }
				 //返回结果，处理返回数据。
				 results=URLDecoder.decode(results,"utf-8");
				 System.out.println("番译返回取值结果 "+results);
			 }    
		 } catch (Exception e) {
		 			e.printStackTrace();
		 }
	      try{
	      		// The expected body is an object whose "lists" holds row objects with its_title,
	      		// its_desc and its_id, and whose "infos" holds an array with at least one object
	      		// carrying title_show, res_str and editright.
	      		JSONObject jsonObject = new JSONObject(results);
				/**返回数据中列表和信息拼接在一起，需分拆。**/
				String list_response = jsonObject.getString("lists");
				String info_response = jsonObject.getString("infos");
				JSONArray listJsonArray = new JSONArray(list_response);
				System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
				for(int i=0;i<listJsonArray.length();i++){
					// 得到json的第i条数据
					JSONObject myjObject = listJsonArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();	
					map.put("its_title",myjObject.getString("its_title"));
					map.put("its_desc",myjObject.getString("its_desc"));
					map.put("its_id",myjObject.getString("its_id"));
					/**对，其他同理，这个序列化，跟ListView Adapter 绑定后不能变了。**/
					resultlist.add(map);
				}	
				JSONArray infoJsonArray = new JSONArray(info_response);
				// Only the first infos element is read.
				JSONObject infoObject = infoJsonArray.getJSONObject(0);
				hminfo.put("title_show",infoObject.getString("title_show"));
				hminfo.put("res_str",infoObject.getString("res_str"));			
				hminfo.put("editright",infoObject.getString("editright"));
	      }catch (JSONException e) {
		            e.printStackTrace();
		            hminfo.put("res_str","no");	
		            hminfo.put("editright","no");
	       }
	      return resultlist;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// A resultCode of 0 (RESULT_CANCELED) maps straight to case 0, and any other result falls
		// back to requestCode, which is 0 for the editor. So every return from the editor reloads
		// the list.
		switch (resultCode == 0 ? 0 : requestCode) {
		case 0:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		default:
			break;
		}
	}
	
	//新增管理排期表/安排提醒
	private void addnew_attention(){
			// Posts gid without waiting for a reply. The reply must be a JSON array whose first
			// object has res_str, and "yes" triggers a reload before the success toast.
			String url="http://www.groupapp.example/app/p2/groups/php/addnew_attention.php";
		    AjaxParams params=new AjaxParams();
		    params.put("gid",gid);
		    FinalHttp fh=new FinalHttp();
		    fh.post(url,params, new AjaxCallBack<String>(){
	            @Override
	            public void onStart()
	            {
	            	System.out.println("开始匹配帐户密码……");
	            }
	            @Override
	            public void onSuccess(String t) {
	            	System.out.println(t);
	            	try{
		            	JSONArray jsonarray =new JSONArray(t);
		            	JSONObject statusJson = jsonarray.getJSONObject(0);
		            	String res_str=statusJson.getString("res_str");
						Log.e("Json ", statusJson.toString());
						if(res_str.equals("yes")){
							FIRSTLOAD();
							Toast.makeText(P2_groupnoticeschedulelist.this,"添加新标记成功",Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(P2_groupnoticeschedulelist.this,"添加失败!",Toast.LENGTH_SHORT).show();
						}
	            	} catch (JSONException e) {
						Toast.makeText(P2_groupnoticeschedulelist.this,"添加失败!",Toast.LENGTH_SHORT).show();
					}
	            }
	            @Override
	            public void onFailure(Throwable t, int errorNo, String strMsg) {
	            	Toast.makeText(P2_groupnoticeschedulelist.this,"添加失败!",Toast.LENGTH_SHORT).show();
	            }
	       });
	}
	
	//删除一条自己创建的排期。
	private void Del_thisone(String list_id){
		  System.out.println("要删除这个文件！"+list_id);
		 /** 显示工作提示条……请稍候 **/
		  processDialog = new AlertDialog.Builder(this).create();  	
		  // Not cancelable, so Back does not close it. The callbacks below and a tap on the text
		  // are the only ways it is dismissed.
		  processDialog.setCancelable(false);
		  processDialog.show();
		  processDialog.getWindow().setContentView(R.layout.common_processdialog);
		  GifView process_GIF=(GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		  process_GIF.setMovieResource(R.drawable.zz_waitting);
		  TextView processtext_TV=(TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		  processtext_TV.setText("正在删除……");
		  processtext_TV.setOnClickListener(new TextView.OnClickListener(){
			@Override
			public void onClick(View v) {
				processDialog.dismiss();
			}
		   });
		  // The entry id is appended to the query string as it stands, without encoding.
		  String url="http://www.groupapp.example/app/p2/groups/php/del_thisattention.php?sid="+list_id;
		  System.out.println(url);
		  FinalHttp fh=new FinalHttp();
		  fh.get(url, new AjaxCallBack<String>(){
		            @Override
		            public void onStart()
		            {
		            	System.out.println("开始匹配帐户密码……");
		            }
		            @Override
		            public void onSuccess(String t) {
		            	System.out.println("提交成功……");
		            	System.out.println(t);
		            	System.out.println("1111");
		            	try{
			            	JSONArray jsonarray =new JSONArray(t);
			            	JSONObject statusJson = jsonarray.getJSONObject(0);
			            	String res_str=statusJson.getString("res_str");
			            	System.out.println("res_str:"+res_str);
							Log.e("Json ", statusJson.toString());
							// Every branch, including the JSON error and network failure below,
							// dismisses processDialog, so it cannot stay on screen after the
							// request ends. Only "yes" reloads the list.
							if(res_str.equals("yes")){
								FIRSTLOAD();
								Toast.makeText(P2_groupnoticeschedulelist.this,"删除成功!",Toast.LENGTH_SHORT).show();
								processDialog.dismiss();
							}else{
								Toast.makeText(P2_groupnoticeschedulelist.this,"删除失败!",Toast.LENGTH_SHORT).show();
								processDialog.dismiss();
							}
		            	} catch (JSONException e) {
							Toast.makeText(P2_groupnoticeschedulelist.this,"删除失败!",Toast.LENGTH_SHORT).show();
							processDialog.dismiss();
						}
		            }
		            @Override
		            public void onFailure(Throwable t, int errorNo, String strMsg) {
		            	Toast.makeText(P2_groupnoticeschedulelist.this,"删除失败!",Toast.LENGTH_SHORT).show();
		            	processDialog.dismiss();
		            }
	    });
	 }
}
