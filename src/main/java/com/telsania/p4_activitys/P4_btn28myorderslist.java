/*
 * Shows the signed-in user's order list and lets them open an order or delete it. Each load runs
 * on a worker thread: it waits 700 ms, posts the uid to a server script and parses a JSON object.
 * That object holds a "lists" array of orders and an "infos" array, whose first element's res_str
 * tells whether the request succeeded. The rows and the load mode go to the main-thread handler in
 * a Message. The handler fills the shared listItem that the inner adapter draws, then switches the
 * empty tip and the failure overlay. Tapping a row opens the order detail with its id, and
 * returning from it reloads. Long-pressing a row in state "new" offers a delete, which calls a
 * second script and reloads when the answer is "yes".
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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

/*
 * 我的订单列表
 */
public class P4_btn28myorderslist extends Activity implements Common_zztautoListView.IXListViewListener{
	  /**
	   * Application object cast from getApplicationContext(), used only to read the signed-in uid.
	   */
	  GlobalData gdata;
	  
	  /**
	   * uid kept as a String because it goes straight into the POST parameter in getData.
	   */
	  String uid;
	  
	  private Button return_backBtn;
	  
	  /**
	   * Shown only when the last load's res_str was "yes"; otherwise waitting_Layout covers it
	   * with a spinner or a failure message.
	   */
	  private LinearLayout contain_Layout;
	  private LinearLayout waitting_Layout;
	  private TextView waitting_text;
	  private GifView zz_loading;
	  private TextView show_Title;
	  /**
	   * listcontainer and tipcontainer are toggled against each other by whether listItem is empty
	   * after a load.
	   */
	  LinearLayout listcontainer_LinearLayout;
	  LinearLayout tipcontainer_LinearLayout;
	  LinearLayout zztpricelist_LinearLayout;
	  private TextView loading_tip;
	  private GifView list_loading;
	  private Common_zztautoListView mListView;
	  /**
	   * Kept in a field so the menu line's click listener, created later inside the long-press
	   * handler, can dismiss it.
	   */
	  AlertDialog dialog=null; 
	  /**
	   * Non-cancelable progress dialog for a delete; only the delete callbacks dismiss it.
	   */
	  private AlertDialog processDialog=null;
	  /**
	   * The same list object is handed to the adapter, so the handler changes it in place and then
	   * calls notifyDataSetChanged; the click handlers use its size to spot the footer position.
	   */
	  public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	  /**
	   * Request code for the detail screen; onActivityResult also maps every cancelled result onto
	   * this value.
	   */
	  private final int ONLY_RETURN = 0;
	  private ComonListViewAdapter adapter;
	  /**
	   * Load modes travel in Message.what from Do_LoadData to the handler; 1 and 2 replace the
	   * list and 3 appends to it.
	   */
	  final static int FIRSTLOAD=1;
	  final static int NEWREFRESH=2;
	  final static int MORELOAD=3;
	  /**
	   * Written by getData on the worker thread and read by the handler on the main thread; it
	   * only ever holds the key "res_str".
	   */
	  private HashMap<String, String> hminfo= new HashMap<String, String>();
	  
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn28myorderslist);
		gdata=((GlobalData) getApplicationContext());
		// Concatenating with "" turns whatever getuid() returns into the String form sent to the
		// server.
		uid=gdata.getuid()+"";
		//进入的时候证明已经登陆了 ，所以获得当前uid就可以了
		
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		System.out.println("进到翻译结果页面2……");
		
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		
		mListView.ShowMode=2;
		
		zz_loading=(GifView) findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text=(TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The screen starts with the waiting overlay in front until the first load's result
		// arrives.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		// A retry after a failure: the content is already hidden in that state, so only the
		// spinner and text are reset before reloading.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();	
				
			}
		});
		
		show_Title=(TextView) findViewById(R.id.show_Title);
		
		// Tapping the title forces a full reload and hides the content first, so the overlay is
		// shown even after a successful load.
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
		
		
		listcontainer_LinearLayout=(LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip =(TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading=(GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		
		// Tapping the empty-list tip retries the load, which matters when the previous load came
		// back with no orders.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			  
			@Override
			public void onClick(View arg0) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();	
				
			}
		});
		
		
		// The adapter receives the listItem reference itself, not a copy, which keeps the
		// handler's updates visible to it.
		adapter = new ComonListViewAdapter(this, listItem);//创建适配器	
		mListView.setAdapter(adapter);	
		
		// The keys and labels are paired by index, so both arrays must have the same length; a
		// shorter label array would throw ArrayIndexOutOfBoundsException inside the loop.
		String [] headerCondition ={"1","2","3","100","200","300","400","500","600"};
		String [] headerConditionShow ={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		// LinkedHashMap keeps insertion order, so the list view gets the conditions in array
		// order, from "1" up to "600".
		LinkedHashMap<String, String> inputheadlist=new LinkedHashMap<String, String>();
		for (int i=0;i<headerCondition.length;i++){
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		
		String [] footerCondition ={"10","20","30","40"};
		String [] footerConditionShow ={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		LinkedHashMap<String, String> inputfootlist=new LinkedHashMap<String, String>();
		for (int i=0;i<footerCondition.length;i++){
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		
		
		
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		// Registers this activity so that pull-down calls onRefresh and pull-up calls onLoadMore.
		mListView.setXListViewListener(this);
		
		
		// 添加点击和长按点击
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 位置0和最后一项是列表头尾，不处理
				if (arg2 == 0 || arg2 == listItem.size() + 1) {
					return;
				}
				else {
					
					// The order id is read back from the row's its_id TextView, because the
					// adapter's getItem returns null; this depends on getView writing its_id into
					// every row.
					String oid = ((TextView) arg1.findViewById(R.id.its_id)).getText().toString();
					Intent intent = new Intent();  
					intent.setClass(P4_btn28myorderslist.this, P4_btn28orderdetail.class);
					//需要将订单的编号传过去
					Bundle bundle = new Bundle();  
					bundle.putString("oid", oid);
					intent.putExtras(bundle);  
					// Started for a result so that onActivityResult reloads the list when the
					// detail screen closes.
					startActivityForResult(intent, ONLY_RETURN);
				}
			
			}
		});
		
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				// The same header and footer exclusion as the click handler, by position
				// arithmetic on listItem.size().
				if (arg2 != 0 && arg2 != listItem.size() + 1) {
					final String list_id = ((TextView) arg1.findViewById(R.id.its_id)).getText().toString();
					final String state = ((TextView) arg1.findViewById(R.id.its_state)).getText().toString();
					
					// Only orders whose its_state text is exactly "new" get the delete menu; for
					// any other state the long press is consumed and nothing is shown.
					if(state.equals("new")){
					dialog = new AlertDialog.Builder(P4_btn28myorderslist.this).create();
					dialog.setCancelable(true);
					// show() comes before setContentView so the custom four-line layout replaces
					// the window content the dialog has already set up.
					dialog.show();
					// 关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
			        dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
			        LinearLayout fourlinesmenu_LinearLayout1=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
			        TextView menu_tv1=(TextView)dialog.getWindow().findViewById(R.id.menu_tv1);
			        LinearLayout fourlinesmenu_LinearLayout2=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
			        TextView menu_tv2=(TextView)dialog.getWindow().findViewById(R.id.menu_tv2);
			        LinearLayout fourlinesmenu_LinearLayout3=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
			        TextView menu_tv3=(TextView)dialog.getWindow().findViewById(R.id.menu_tv3);
					LinearLayout fourlinesmenu_LinearLayout4=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
			        TextView menu_tv4=(TextView)dialog.getWindow().findViewById(R.id.menu_tv4);
			        // Only the first of the four menu lines is used, labelled as delete; the other
			        // three are hidden.
			        fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
			        menu_tv1.setText("删除");
			        fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
			        fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
			        fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
			        
					fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							//删除这一项
							Del_thisone(list_id);
						}
					});

					}//如果状态信息是可以删除的状态的话才可以删除
            	}


				// Returns true in every case, so a long press is always consumed and never also
				// fires the item click.
				return true;
			}
		});
		
		
		FIRSTLOAD();		
		
		
		System.out.println("进到翻译结果页面4……");
	}
	
	
	
	/**
	 * 下拉刷新触发
	 */
	@Override
	public void onRefresh() {
		// A pull-down refresh reloads the whole list in mode 2, which clears listItem before
		// refilling it.
		NEWREFRESH();
	}

	/**
	 * 上拉加载更多触发
	 */
	@Override
	public void onLoadMore() {
		
	}

	
	/**
	 * These wrappers only fix the mode passed to Do_LoadData, which in turn decides how the
	 * handler merges the rows.
	 */
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}
	
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	
	private void MORELOAD(){
		Do_LoadData(MORELOAD);
	}
	
	
	/**
	 * 具体加载动作
	 */
	private void Do_LoadData(final int what) {
		// 由于不能直接在后台更改UI，所以使用Handler通知主线程更改信息。
			new Thread(new Runnable() {
				// The worker thread is needed because getData does blocking network I/O; the
				// results reach the UI only through handler.
				@Override
				public void run() {
					try {
						// 设定加载的停顿时间
						Thread.sleep(700);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	
					Message msg = handler.obtainMessage();
					msg.what = what;
					// getData always returns a list, possibly empty, so the handler's cast and
					// addAll never see null.
					msg.obj = getData(what);
					handler.sendMessage(msg);
				}
			}).start();
		}
	
	
	/**
	 * 获得下拉刷新或者加在更多的数据
	 * @param what  what 为 1是正常获取数据，为2是下拉刷新，为3是获取更多的数据
	 * @return 返回订单信息的ArrayList
	 */
	
	public ArrayList<HashMap<String, Object>> getData(int what) {
		// resultlist is returned in every path; on any failure it is empty or holds only the rows
		// parsed before the error.
		ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String,Object>>();
		// results stays "" when the status is not 200 or the request throws; parsing "" then
		// fails, and res_str becomes "no".
		String results = "";
		
		String target = "http://www.shop.example/app/p4/btn2/p4_btn28/php/get_myorderslist.php";
		System.out.println(target+uid);
		
		System.out.println("路径正确");
		HttpPost httpRequest = new HttpPost(target);
		
		
		// 向服务器提供参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// The only form parameter is uid; the server selects the orders from it.
		params.add(new BasicNameValuePair("uid", uid));
		
		System.out.println("翻译传入参数");
		
		System.out.println("获取操作状态值");
		
		try {
			// 发出HTTP request
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			// 取得HTTP response
			HttpEntity entity = httpResponse.getEntity();
			BufferedReader br;
			InputStream inputStream = entity.getContent();
			br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");
			//从页面返回数据
			// 当HttpStatus = 200时,表示连接成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String line;
				// 取出回应字串
				while ((line = br.readLine()) != null)
					results += line;
				// Lines are joined without separators before URL-decoding the whole body as UTF-8.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		try {
			
			// The expected shape is {"lists": [...], "infos": [...]}; getString yields each
			// array's text, which is then parsed again as a JSONArray.
			JSONObject jsonObject = new JSONObject(results);
		
				
				
				String list_response = jsonObject.getString("lists");
				String info_response = jsonObject.getString("infos");
			
				JSONArray listJsonArray = new JSONArray(list_response);//第一次json数据，列表的
				
				System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
				
				// Every row must carry all seven keys, or getString throws. For example, if the
				// third row lacks its_total, two rows are returned and res_str is set to "no".
				for (int i = 0; i < listJsonArray.length(); i++) {//首先遍历所有的数组元素，每一项都是一个json数据行
					
					JSONObject myjObject = listJsonArray.getJSONObject(i);
					HashMap<String,Object> map =new HashMap<String,Object>();	
					map.put("its_number", myjObject.getString("its_number"));
					map.put("its_title", myjObject.getString("its_title"));
					map.put("its_statestr", myjObject.getString("its_statestr"));
					map.put("its_state", myjObject.getString("its_state"));
					map.put("its_desc", myjObject.getString("its_desc"));
					map.put("its_total", myjObject.getString("its_total"));
					map.put("its_id", myjObject.getString("its_id"));
				
					resultlist.add(map);		
			
				}
				
				JSONArray infoJsonArray = new JSONArray(info_response);//第2次json数据, 状态信息
				
					
					// Only the first info element is read; an empty "infos" array throws and so
					// marks the load as failed.
					JSONObject infoObject = infoJsonArray.getJSONObject(0);
				
					
					hminfo.put("res_str",infoObject.getString("res_str"));//返回的数据是正确的是yes，错误返回no
					
				return resultlist;

		} catch (JSONException e) {
			
			e.printStackTrace();
			
			// Any JSON failure marks the load as failed, so the handler shows the retry overlay.
			hminfo.put("res_str","no");
			
		}
		

		return resultlist;
			
	}
	
	
	/**
	 * 对于加载完数据返回的处理
	 */
	private Handler handler = new Handler() {
		// The handler is created during field initialisation on the main thread, so handleMessage
		// runs there and may touch views.
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The head condition chosen on the list view is only logged; it does not change the
			// request.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
			
			// Modes 1 and 2 behave the same: listItem is cleared and replaced by the new rows.
			case FIRSTLOAD: {
				// 正常获取
				listItem.clear();// 先清空原来的数据
				System.out.println("成功回调函数");
				/********* 获得列表 ************/
				listItem.addAll(result);
				// The footer text shows the total count after merging; for example, 12 rows read
				// "已经显示12条记录".
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				// stopRefresh is called in every mode so the list view's refresh indicator always
				// ends.
				mListView.stopRefresh();
				break;
			}
			case NEWREFRESH: {
				// 下拉刷新
				listItem.clear();// 先清空原来的数据
				System.out.println("成功回调函数");
				/********* 获得列表 ************/
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			
			// Mode 3 appends to the existing rows instead of clearing them first.
			case MORELOAD: {
				// 点击加载更多的信息
				System.out.println("成功回调函数");
				/********* 获得列表 ************/
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
				
			}
			
			default:
				break;
			}
			// With no rows, the tip container is shown with the sunface image and a no-orders
			// message in place of the list.
			if (listItem.size() ==0) {// 如果当前的listItem内数据为空
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout
						.setVisibility(View.GONE);
				tipcontainer_LinearLayout
						.setVisibility(View.VISIBLE);
				loading_tip
						.setText("暂时没有订单数据");
			} else {
				listcontainer_LinearLayout
						.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout
						.setVisibility(View.GONE); 
			}
			//根据hminfo信息判断是否获得信息是正确还是失败		
				
				if (hminfo.get("res_str").equals("yes")) {  // 当返回信息数据正确的时候
					// The overlay decision is separate from the row count: a successful load with
					// zero orders shows the content with the empty tip, while a failure covers
					// everything, even if partial rows were added.
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} else {   // 返回信息错误no的时候
					// The failure image and text invite a tap, which the waitting_Layout listener
					// turns into a reload.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}		

		}
	};
	
	
	  
	/**
	 * Shows a progress dialog, then sends a GET with the order id as the query parameter oid, and
	 * uses the JSON answer to reload or report failure.
	 */
	private void Del_thisone(String list_id) {
		System.out.println("要删除这个文件！"+list_id);
		// 创建
				processDialog = new AlertDialog.Builder(this).create();
				// Not cancelable, so the user waits until one of the callbacks below dismisses it.
				processDialog.setCancelable(false);
				processDialog.show();
				// 关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
				processDialog.getWindow().setContentView(
						R.layout.common_processdialog);
				GifView process_GIF = (GifView) processDialog.getWindow()
						.findViewById(R.id.process_GIF);
				process_GIF.setMovieResource(R.drawable.zz_waitting);// 设置你那个gif动画
				TextView processtext_TV = (TextView) processDialog.getWindow()
						.findViewById(R.id.processtext_TV);
				
				processtext_TV.setText("正在删除……");
				processtext_TV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});
		
				// The id comes from the row's its_id text, taken when the menu was opened.
				String url = "http://www.shop.example/app/p4/btn2/p4_btn28/php/del_thisorder.php?oid="+list_id;
				
				System.out.println(url);
				FinalHttp fh = new FinalHttp();
				fh.get(url, new AjaxCallBack<String>() {
   					  
					@Override  
					public void onStart() {
						// 开始连接
						System.out.println("开始匹配帐户密码……");
	
					}
						  
					@Override
					public void onSuccess(String t) {
							
						System.out.println(t);
						
						
				    try {
				    	// The delete answer is expected to be a JSON array whose first object
				    	// carries res_str.
				    	JSONArray jsonArray = new JSONArray(t);
				        JSONObject statusJson =  jsonArray.getJSONObject(0);
				    		  
				    	String res_str = statusJson.getString("res_str");
				    		  
				    	System.out.println("res_str:"+res_str);
				    		  Log.e("Json ", statusJson.toString());
				    		 // FIRSTLOAD only starts a background load, so the dialog closes and
				    		 // the toast appears before the refreshed list arrives.
				    		 if (res_str.equals("yes")) {
				    			 // 删除成功后重新加载列表
				    			 FIRSTLOAD();				    			 
				    			 processDialog.dismiss();
				    			 Toast.makeText(P4_btn28myorderslist.this, "删除成功!", Toast.LENGTH_SHORT).show();
				    			 
								}else {
									// Any res_str other than "yes" counts as a failed delete and
									// leaves the list as it is.
									processDialog.dismiss();
									Toast.makeText(P4_btn28myorderslist.this, "删除失败!", Toast.LENGTH_SHORT).show();
								}
				    		
				    		} catch (JSONException e) {
				    		
				    			// A reply that is not valid JSON is reported exactly like a
				    			// refused delete.
				    			processDialog.dismiss();
				    			Toast.makeText(P4_btn28myorderslist.this, "删除失败!", Toast.LENGTH_SHORT).show();
				    		}
				    		
				    	}
				    
				    @Override
				    public void onFailure(Throwable t, int errorNo, String strMsg) {
				    	// A network or HTTP failure also dismisses the dialog, so it never stays
				    	// on screen.
				    	processDialog.dismiss();
				    	Toast.makeText(P4_btn28myorderslist.this, "删除失败!", Toast.LENGTH_SHORT).show();
				    }  
				});
		
	}
	
	   //请求功能的处理函数
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			System.out.println("resultCode是："+resultCode);
			// resultCode 0 (RESULT_CANCELED, as when the user presses back) forces requestCode to
			// ONLY_RETURN; since that is the only request code started here, every return reloads.
			if (resultCode==0) {	
				requestCode=0;
			}	
			switch (requestCode) {
			case ONLY_RETURN:
				// 从订单详情返回时重新加载
				System.out.println("啥也不干");
				FIRSTLOAD();	
				break;
			default:
				break;
			}
		}

	
	/**
	 * 适配器类
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		/**
		 * The same list object as the activity's listItem, so getCount always reflects the
		 * handler's latest merge.
		 */
		private ArrayList<HashMap<String, Object>> listItem;// 存放文字信息

		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;
	

		/**
		 * Initialises the shared ImageLoader with the default configuration and builds display
		 * options: a placeholder while loading, a fallback image for empty or failed URIs, memory
		 * and disk caching, and corners rounded with radius 20.
		 */
		public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;		
			this.context = context;
			// 创建一个默认样式的ImageLoder配置参数,创建完整的配置参数
			imageLoader = ImageLoader.getInstance();// 使用单例模式得到ImageLoader的引用
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// 配置imageload 诸如显示的大小，是否有缓存
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting) // resource
																// or
																// drawable
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // resource
																			// or
																			// drawable
					.showImageOnFail(R.drawable.zzt_gridcommononfail) // resource
																		// or
																		// drawable
					.cacheInMemory(true) // default false
					.cacheOnDisc(true) // default false
					.considerExifParams(true) // default false
					.displayer(new RoundedBitmapDisplayer(20))
					.build();
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns null and id 0, so callers read order data from the row views and not from
			// the adapter.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);
		
			// A new row view is inflated on every call; all seven fields are written as text,
			// including its_state and its_id, which the click and long-press handlers read back.
			View view=  LayoutInflater.from(context).inflate(R.layout.p4_btn28myorderslistitem,null);
			((TextView) view.findViewById(R.id.its_number)).setText(map.get("its_number").toString());
			((TextView) view.findViewById(R.id.its_title)).setText(map.get("its_title").toString());
			((TextView) view.findViewById(R.id.its_statestr)).setText(map.get("its_statestr").toString());
			((TextView) view.findViewById(R.id.its_state)).setText(map.get("its_state").toString());
			((TextView) view.findViewById(R.id.its_desc)).setText(map.get("its_desc").toString());
			((TextView) view.findViewById(R.id.its_total)).setText(map.get("its_total").toString());
			((TextView) view.findViewById(R.id.its_id)).setText(map.get("its_id").toString());
			
			return view;
			
		}

	}


}
