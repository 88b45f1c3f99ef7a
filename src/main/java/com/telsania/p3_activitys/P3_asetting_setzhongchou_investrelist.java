/*
 * Shows a scrollable list of records that a server returns for the current user's uid, with
 * pull-to-refresh and a tap-through to a detail screen. Each load runs on a background thread: it
 * waits 700 ms, POSTs the uid, and parses the JSON reply into row maps plus a title and a status
 * flag. A Handler then applies the result on the main thread. It replaces or appends rows in the
 * shared listItem, tells the adapter, and chooses between the list, an empty-list tip and a
 * waiting/failure panel. Returning from the detail screen triggers a fresh load.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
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

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list's listener interface so that a pull-to-refresh on mListView calls onRefresh.
 */
public class P3_asetting_setzhongchou_investrelist extends Activity  implements Common_zztautoListView.IXListViewListener{
	private Button return_backBtn;
	private Common_zztautoListView mListView;
	/**
	 * Only one of these is visible after each load: the list area when there are rows, the tip
	 * area when there are none.
	 */
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	private GifView zz_loading;
	/**
	 * contain_Layout holds the whole page content and waitting_Layout the loading/failure panel;
	 * handleMessage shows exactly one of the two, based on res_str.
	 */
	private LinearLayout contain_Layout,waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
	private List<ScanResult> list;
	private ComonListViewAdapter adapter;
	private TextView loading_tip;
	private GifView list_loading;
	
	/**
	 * These codes travel as msg.what and as the argument to getData; the handler uses them to
	 * decide between replacing and appending rows.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	/**
	 * Request code for the detail screen; it is compared only in onActivityResult, so sharing the
	 * value 1 with FIRSTLOAD causes no clash.
	 */
	static final int ONLY_RETURN = 1; // 仅仅是返回
	GlobalData gdata;// 获取全局数据单元
	/**
	 * The only form parameter sent to the server.
	 */
	String uid;
	
	
	/**
	 * The adapter holds this same list object, so the handler changes it in place and then calls
	 * notifyDataSetChanged instead of building a new adapter.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Written by getData on the worker thread before the message is sent, then read by
	 * handleMessage; it keeps title_show and res_str from the latest load.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_setzhongchou_investrelist);
		gdata = (GlobalData) getApplicationContext();
		// Concatenating with "" turns whatever getuid returns into its string form.
		uid = gdata.getuid() + "";
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P3_asetting_setzhongchou_investrelist.this.finish();
			}
		});
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		//还没有加载的时候默认显示下面的效果，加载完成后在显示内容
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Until the first result arrives, only the waiting panel is visible.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Retry after a failure; only the animation and text are reset here, because the handler
		// decides visibility once the data is back.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces a full reload and hides the content while it runs.
		show_Title.setOnClickListener(new View.OnClickListener() {			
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
		loading_tip=(TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading=(GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Tapping the tip area, whether it shows an empty list or loading, starts a new load.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				//重新显示在加载
				FIRSTLOAD();
			}
		});
		
		adapter = new ComonListViewAdapter( 
    			P3_asetting_setzhongchou_investrelist.this, listItem);
		// 添加并且显示
    	mListView.setAdapter(adapter);
    	
		
		int i;
		//关于如何设置刷新条件和加载条件的事情
    	//------------------刷新条件设置------------------
		 String[]headerCondition = {"1","2","3","100","200","300","400","500","600"};
		 String[]headerConditionShow = {"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		 LinkedHashMap<String, String> inputheadlist =new LinkedHashMap<String, String>();
		 for(i=0;i<headerCondition.length;i++){
			 inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		 }
		//------------------刷新条件设置------------------
		//------------------加载条件设置------------------
		String[]footerCondition = {"10","20","30","40"};
		 String[]footerConditionShow = {"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		 LinkedHashMap<String, String> inputfootlist =new LinkedHashMap<String, String>();
		 for(i=0;i<footerCondition.length;i++){
			 inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		 }
		//------------------加载条件设置------------------
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				//如果点中的是头部和尾部，不会有任何响应
				if(arg2==0||arg2==listItem.size()+1)
					{}
				else{
					// The id is read back from the row's list_id TextView that getView fills, so
					// the item layout must keep that view.
					String list_id = ((TextView) arg1.findViewById(R.id.list_id)).getText().toString();
					//点击具体记录
					Intent intent = new Intent();
					intent.putExtra("list_id", list_id);
					intent.setClass(P3_asetting_setzhongchou_investrelist.this, P3_asetting_setzhongchou_investrelistdetail.class);
					// The detail screen's result arrives in onActivityResult, which reloads the
					// list.
					startActivityForResult(intent, ONLY_RETURN);
				}
			}
		});
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}
		
	@Override
	public void onRefresh() {
		// A pull-to-refresh replaces the whole list with a fresh result.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}
	/*------------加载数据方法，全局数据，调用后直接显示-------------------*/
	//如果仅仅是第一次加载，要做进度条动画设置，而另外两个就不用
		private void FIRSTLOAD() {
			loading_tip.setText("正在获取数据……");
			Do_LoadData(FIRSTLOAD);
		}
		private void NEWREFRESH() {
			Do_LoadData(NEWREFRESH);
		}
		private void MORELOAD() {
			Do_LoadData(MORELOAD);
		}
		/*------------加载数据方法，全局数据，调用后直接显示-------------------*/

	private void Do_LoadData(final int what) {
		// Network work stays off the main thread, and views are touched only in the handler.
		new Thread(new Runnable() {
			public void run() {
				try {
					// An interrupt only logs and then continues straight to the request.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} // 延迟加载刷新
					// 加载
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData fills hminfo before sendMessage, so the handler sees that load's title
				// and status.
				msg.obj = getData(what);// 从服务器获取结果
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Created during field initialisation without a Looper argument, so it is bound to the thread
	 * that builds the activity, which is the main thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Never null, because getData always returns a list, which is empty when the request
			// or parsing fails.
			ArrayList<HashMap<String,Object>> result=(ArrayList<HashMap<String,Object>>)msg.obj;
			// 要跟随着状态做出变化			
			int GetHeadCondition=mListView.GetHeadCondition();
			Log.e("设定的头部条件=",GetHeadCondition+"");
			switch (msg.what) {
			// FIRSTLOAD and NEWREFRESH replace the rows, while MORELOAD appends; with 5 rows the
			// footer reads "已经显示5条记录".
			case FIRSTLOAD:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				// Ends the list's refresh-header animation in every case.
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

			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			// A failed request also lands here, since it yields an empty list, so the empty tip
			// can appear alongside the failure panel.
			if(listItem.size()==0){
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("你还有没消费数据");
			}else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			show_Title.setText(hminfo.get("title_show"));
			// Only the exact value "yes" reveals the content; anything else, including the "no"
			// set on a parse error, shows the failure panel that can be tapped to retry.
			if(hminfo.get("res_str").equals("yes")){
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}
			else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};
	
			//获取异步数据
			public ArrayList<HashMap<String,Object>> getData(int i)
			{
				ArrayList<HashMap<String,Object>> resultlist=new ArrayList<HashMap<String,Object>>();
				// Stays "" when the status is not 200 or the request throws, and parsing "" then
				// raises a JSONException, which marks the load as failed.
				String results = "";
				String target ="http://www.appserver.example/app/p3/php/asetting/zhongchou/get_investlist.php";

				System.out.println(target);
				System.out.println("路径正确");
				HttpPost httpRequest = new HttpPost(target);
				// List<NameValuePair>是传输所使用的List参数
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				// 把uid添加到List参数中
				params.add(new BasicNameValuePair("uid", uid));

				try {
					// Sends a form-encoded body of the form uid=<uid>.
					httpRequest.setEntity(new UrlEncodedFormEntity(params));
					// 取得默认的HttpClient
					HttpClient httpClient = new DefaultHttpClient();
					// 取得HttpResponse请求Http，并返回结果
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					HttpEntity entity = httpResponse.getEntity();
					InputStream inputStream = entity.getContent();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(inputStream, "utf-8"));
					System.out.println("6");
					// 判断HTTP的响应，如果状态码为200，就是链接成功
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String line = null;
						System.out.println("get message");
						// readLine drops line breaks, so the lines are joined with no separator.
						while ((line = br.readLine()) != null) {
							results = results + line;
						}
						// 解码
						results = URLDecoder.decode(results, "utf-8");
						System.out.println("番译返回取值结果 " + results);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The expected shape is
					// {"lists":[{...row...}],"infos":[{"title_show":..,"res_str":..}]}; each array
					// is fetched as a string and then parsed again as a JSONArray.
					JSONObject jsonObject = new JSONObject(results);
					String list_response = jsonObject.getString("lists");
					String info_response = jsonObject.getString("infos");
					JSONArray listJsonArray = new JSONArray(list_response);
					System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
					for (int i1 = 0; i1 < listJsonArray
							.length(); i1++) {
						JSONObject myjObject = listJsonArray
								.getJSONObject(i1);
						// Each row keeps the five string fields that the adapter and the click
						// handler read. A missing field throws, which stops the loop but keeps the
						// rows already added, and sets res_str to "no".
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("list_name", myjObject.getString("list_name"));
						map.put("list_desc", myjObject.getString("list_desc"));
						map.put("list_total", myjObject.getString("list_total"));
						map.put("list_statestr", myjObject.getString("list_statestr"));
						map.put("list_id", myjObject.getString("list_id"));
						resultlist.add(map);
					}

					// Only the first element of infos is read.
					JSONArray infoJsonArray = new JSONArray(info_response);
					JSONObject infoObject = infoJsonArray
							.getJSONObject(0);
					hminfo.put("title_show", infoObject.getString("title_show"));
					hminfo.put("res_str", infoObject.getString("res_str"));
				} catch (JSONException e) {
					e.printStackTrace();
					// title_show is not updated here, so the title keeps whatever value an earlier
					// load left, or none.
					hminfo.put("res_str", "no");
				}
				return resultlist;
			}
			
			// 返回回来后要设置
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data); // 调用父类中onActivityResult方法
				System.out.println("resultCode是：" + resultCode);
				// A cancelled result, for example from the back key, is also treated as a plain
				// return, so the list reloads.
				if (resultCode == RESULT_CANCELED)
					requestCode = ONLY_RETURN; // 改过来
				switch (requestCode) {
				case ONLY_RETURN: // 重新加载数据
					System.out.println("啥也不干");
					// Reloading makes any changes made on the detail screen visible.
					FIRSTLOAD();
					break;
				}
			}	

	/**
	 * 自定义ListView内容
	 * 
	 * @注意
	 * 
	 *      如果需要，要重载三个方法，1得到数量 2得到对象 3得到ID
	 * 
	 */

	public class ComonListViewAdapter extends BaseAdapter{
		/**
		 * This is the activity's listItem object itself, not a copy taken here.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader; // 异步加载图片引擎
		DisplayImageOptions options;		
		public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			// Initialises the shared ImageLoader instance; the options show placeholders while
			// loading, for empty URIs and on failure, cache in memory and on disc, and round
			// corners with radius 20.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		    options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.zz_waitting) // resource or drawable
            .showImageForEmptyUri(R.drawable.son) // resource or drawable
            .showImageOnFail(R.drawable.yeye) // resource or drawable
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(20))
            .build();		
		}
		/**
		 * 得到项的id
		 */
		public long getItemId(int position) {
			return 0;
		}
 
		/**
		 * 得到项 这里一般没用
		 */
		public Object getItem(int position) {		
			return null;
		}
 
		/**
		 * 得到项的总数
		 */
		public int getCount() {
			// Counts only data rows; the header and footer come from the list view, which is why
			// click positions are offset by one.
			return listItem.size();
		}
 
		/**
		 * 得到每项的视图
		 */
		@SuppressWarnings("deprecation")
		public View getView(final int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);
			// Inflates a new row on every call without reusing convertView; each toString needs
			// all five keys present, which getData always fills for every row it adds.
			View view = LayoutInflater.from(context).inflate(R.layout.p3_asetting_setzhongchou_investrelistitem, null);
			((TextView)view.findViewById(R.id.list_name)).setText(map.get("list_name").toString());
			((TextView)view.findViewById(R.id.list_desc)).setText(map.get("list_desc").toString());
			((TextView)view.findViewById(R.id.list_total)).setText(map.get("list_total").toString());
			((TextView)view.findViewById(R.id.list_statestr)).setText(map.get("list_statestr").toString());
			((TextView) view.findViewById(R.id.list_id)).setText(map.get("list_id").toString());
			return view;
		}
		}
	
}
