/*
 * Shows the signed-in user's business entries in a pull-to-refresh list and opens a matching
 * editor screen for whichever entry is tapped. onCreate wires the views and configures the list,
 * then calls FIRSTLOAD. Every load goes through Do_LoadData: a worker thread calls getData, which
 * POSTs my_uid and parses the JSON reply. The reply fills the returned rows and the shared hminfo
 * map. The rows reach the main-thread handler as a Message whose what is the load mode. The
 * handler replaces or appends listItem, which the adapter shares by reference, and switches the
 * waiting, empty and content panels. Returning from any screen launched here calls
 * onActivityResult, which reloads the list.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.Common_zztpricelist;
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the custom list's listener so a pull-down gesture on mListView calls onRefresh.
 */
public class P3_fsetting_myoperationlists extends Activity implements
		Common_zztautoListView.IXListViewListener {
	private Button return_backBtn;
	private TextView sharepicture_Btn;// 地图展示
	LinearLayout listcontainer_LinearLayout;// 地图和列表的父容器
	private Common_zztautoListView mListView;
	/**
	 * The adapter is built with this same instance, so the handler's clear/addAll followed by
	 * notifyDataSetChanged is what updates the rows; it is only changed inside handleMessage, on
	 * the main thread.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	AlertDialog dialog = null;
	/**
	 * Load-mode codes passed as Message.what through Do_LoadData and switched on in handleMessage;
	 * FIRSTLOAD and NEWREFRESH replace the rows, MORELOAD appends them.
	 */
	final static int FIRSTLOAD = 1;// 首次加载
	final static int NEWREFRESH = 2;// 刷新
	final static int MORELOAD = 3;// 加载更多
	final static int SEARCH_INPUT = 4;// 搜索数据

	/**
	 * Written by getData on the worker thread ("title_show", "res_str") before the message is
	 * sent, then read by the handler to set the title and decide between content and failure
	 * panels.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	private ImageView position_Btn;// 跳往地图按钮
	/**
	 * A resultCode of 0, the same value as Activity.RESULT_CANCELED, so a plain back press from a
	 * launched screen matches this case.
	 */
	private static final int ONLY_RETURN = 0;

	private List<ScanResult> list;
	EditText input_keyword;
	LinearLayout zztpricelist_LinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_myoperationlists);
		gdata = (GlobalData) getApplicationContext();
		// Concatenating with "" turns the id from getuid into the String sent as the my_uid form
		// field and as the map screen's this_sid.
		my_uid=gdata.getuid()+"";
		// 返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 按后退按钮要做的事情
				finish();
			}
		});
		opensetting_btn=(TextView)findViewById(R.id.opensetting_btn);
		// Stays hidden until the handler sees res_str equal to "yes"; tapping it opens the price
		// list screen with request code 0, so returning reloads the list.
		opensetting_btn.setVisibility(View.GONE);
		opensetting_btn.setOnClickListener(new TextView.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(); 
				intent.setClass(P3_fsetting_myoperationlists.this, Common_zztpricelist.class);
				startActivityForResult(intent, 0);
			}
			
		});
		position_Btn = (ImageView) findViewById(R.id.position_Btn);
		// Hidden until the handler finds at least one row; it opens the map screen with this_type
		// "mybusiness" and the user's id as this_sid.
		position_Btn.setVisibility(View.GONE);
		position_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(); // 创建Intent对象
				intent.setClass(P3_fsetting_myoperationlists.this,
						Common_mapshow.class);
				Bundle bundle = new Bundle();
				bundle.putString("this_type", "mybusiness");
				bundle.putString("this_sid",my_uid);
				bundle.putString("show_maptitle", "我的经营信息");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		
		// Two placeholder levels: waitting_Layout covers the whole content area until a response
		// with res_str "yes" arrives, while tipcontainer_LinearLayout (set up below) covers only
		// the list area when there are no rows.
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting panel after a failure resets its animation and text and retries;
		// contain_Layout is already hidden whenever this panel is visible.
		waitting_Layout.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		
		show_Title=(TextView)findViewById(R.id.show_Title);
		// Tapping the title forces a full reload, so the content is hidden and the waiting panel
		// shown before the fetch starts.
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
		
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Retry from the empty-list tip; the panels stay as they are until the handler decides
		// again from the new result.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		
		// Passing listItem itself, not a copy, is what lets handler updates reach the adapter.
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);
		// headerCondition and headerConditionShow are parallel arrays: key i is paired with label
		// i, e.g. "100" with "100米范围". The second array must be at least as long as the first or
		// the loop throws. LinkedHashMap keeps this insertion order for the list.
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		int i;
		for (i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// Same pairing for the footer, e.g. "10" with "再加载10条记录"; onLoadMore has an empty body, so
		// picking one of these starts no fetch.
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳过列表头部和底部
				if(position==0||position==listItem.size()+1){
					
				}else{
					// Row data is read back from the TextViews that getView fills, not from
					// listItem, so the item layout must keep these ids, including the ones that
					// are not visible.
					String its_type = ((TextView) view.findViewById(R.id.its_type))
							.getText().toString();                              
					String its_subtype = ((TextView) view.findViewById(R.id.its_subtype))
							.getText().toString();                            
					String its_id = ((TextView) view.findViewById(R.id.its_id))
							.getText().toString();
					String its_picurl = ((TextView) view.findViewById(R.id.its_picurl))
							.getText().toString();
					System.out.println("its_type:"+its_type);
					System.out.println("its_subtype:"+its_subtype);
					System.out.println("its_id:"+its_id);
					System.out.println("its_picurl:"+its_picurl);
					
					
					// Dispatch on its_subtype. Most subtypes open P3_fsetting_setoperationcommon
					// with its_type set to the subtype and a service type of subtype plus
					// "service"; carfix uses "fixservice". An unmatched subtype does nothing.
					// Every launch uses request code 0, so returning reloads the list.
					if (its_subtype.equals("hospital")) {
						String its_servicetype = "hospitalservice";
						Intent intent = new Intent();
						intent.putExtra("list_id", its_id);
						intent.putExtra("picurl", its_picurl);
						intent.putExtra("its_type", its_subtype);
						intent.putExtra("its_servicetype", its_servicetype);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_myoperationlists.this,P3_fsetting_setoperationcommon.class);
						startActivityForResult(intent, 0);
					} else if (its_subtype.equals("resthome")) {
						String its_servicetype = "resthomeservice";
						Intent intent = new Intent();
						intent.putExtra("list_id", its_id);
						intent.putExtra("picurl", its_picurl);
						intent.putExtra("its_type", its_subtype);
						intent.putExtra("its_servicetype", its_servicetype);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_myoperationlists.this,P3_fsetting_setoperationcommon.class);
						startActivityForResult(intent, 0);
					} else if (its_subtype.equals("catering")) {
						String its_servicetype = "cateringservice";
						Intent intent = new Intent();
						intent.putExtra("list_id", its_id);
						intent.putExtra("picurl", its_picurl);
						intent.putExtra("its_type", its_subtype);
						intent.putExtra("its_servicetype", its_servicetype);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_myoperationlists.this,P3_fsetting_setoperationcommon.class);
						startActivityForResult(intent, 0);
					} else if (its_subtype.equals("hotel")) {
						String its_servicetype = "hotelservice";
						Intent intent = new Intent();
						intent.putExtra("list_id", its_id);
						intent.putExtra("picurl", its_picurl);
						intent.putExtra("its_type", its_subtype);
						intent.putExtra("its_servicetype", its_servicetype);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_myoperationlists.this,P3_fsetting_setoperationcommon.class);
						startActivityForResult(intent, 0);
					}else if (its_subtype.equals("scenicspot")) {
						String its_servicetype = "scenicspotservice";
						Intent intent = new Intent();
						intent.putExtra("list_id", its_id);
						intent.putExtra("picurl", its_picurl);
						intent.putExtra("its_type", its_subtype);
						intent.putExtra("its_servicetype", its_servicetype);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_myoperationlists.this,P3_fsetting_setoperationcommon.class);
						startActivityForResult(intent, 0);
					} else if (its_subtype.equals("parkinglot")) {
						
						Intent intent = new Intent();
						intent.putExtra("plid", its_id);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_myoperationlists.this,P3_fsetting_rightsmanager_parksadminpark.class);
						startActivityForResult(intent, 0);
					}else if (its_subtype.equals("carwash")) {
						String its_servicetype = "carwashservice";
						Intent intent = new Intent();
						intent.putExtra("list_id", its_id);
						intent.putExtra("picurl", its_picurl);
						intent.putExtra("its_type", its_subtype);
						intent.putExtra("its_servicetype", its_servicetype);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_myoperationlists.this,P3_fsetting_setoperationcommon.class);
						startActivityForResult(intent, 0);
					}else if (its_subtype.equals("carfix")) {
						String its_servicetype = "fixservice";
						Intent intent = new Intent();
						intent.putExtra("list_id", its_id);
						intent.putExtra("picurl", its_picurl);
						intent.putExtra("its_type", its_subtype);
						intent.putExtra("its_servicetype", its_servicetype);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_myoperationlists.this,P3_fsetting_setoperationcommon.class);
						startActivityForResult(intent, 0);
					}else if (its_subtype.equals("carhire")) {
						String its_servicetype = "carhireservice";
						Intent intent = new Intent();
						intent.putExtra("list_id", its_id);
						intent.putExtra("picurl", its_picurl);
						intent.putExtra("its_type", its_subtype);
						intent.putExtra("its_servicetype", its_servicetype);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_myoperationlists.this,P3_fsetting_setoperationcommon.class);
						startActivityForResult(intent, 0);
					}else if (its_subtype.equals("carschool")) {
						String its_servicetype = "carschoolservice";
						Intent intent = new Intent();
						intent.putExtra("list_id", its_id);
						intent.putExtra("picurl", its_picurl);
						intent.putExtra("its_type", its_subtype);
						intent.putExtra("its_servicetype", its_servicetype);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_myoperationlists.this,P3_fsetting_setoperationcommon.class);
						startActivityForResult(intent, 0);
					}else if (its_subtype.equals("enterprise")) {
						String its_servicetype = "esubswitchservice";
						Intent intent = new Intent();
						intent.putExtra("list_id", its_id);
						intent.putExtra("picurl", its_picurl);
						intent.putExtra("its_type", its_type);
						intent.putExtra("its_servicetype", its_servicetype);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_myoperationlists.this,P3_fsetting_groupenterpriseswitchlistcommon.class);
						startActivityForResult(intent, 0);
					}else if (its_subtype.equals("business")) {
						String its_servicetype = "businessservice";
						Intent intent = new Intent();
						intent.putExtra("list_id", its_id);
						intent.putExtra("picurl", its_picurl);
						intent.putExtra("its_type", its_type);
						intent.putExtra("its_servicetype", its_servicetype);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_myoperationlists.this,P3_fsetting_businessshowlistcommon.class);
						startActivityForResult(intent, 0);
					}else if (its_subtype.equals("government")) {
						String its_servicetype = "governmentservice";
						Intent intent = new Intent();
						intent.putExtra("list_id", its_id);
						intent.putExtra("picurl", its_picurl);
						intent.putExtra("its_type", its_type);
						intent.putExtra("its_servicetype", its_servicetype);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_myoperationlists.this,P3_fsetting_governmentcommon.class);
						startActivityForResult(intent, 0);
					}else if (its_subtype.equals("chain")) {
						String its_servicetype = "chainservice";
						Intent intent = new Intent();
						intent.putExtra("list_id", its_id);
						intent.putExtra("picurl", its_picurl);
						intent.putExtra("its_type", its_subtype);
						intent.putExtra("its_servicetype", its_servicetype);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_myoperationlists.this,P3_fsetting_setoperationcommon.class);
						startActivityForResult(intent, 0);
					}else if (its_subtype.equals("vendor")) {
						String its_servicetype = "vendorservice";
						Intent intent = new Intent();
						intent.putExtra("list_id", its_id);
						intent.putExtra("picurl", its_picurl);
						intent.putExtra("its_type", its_subtype);
						intent.putExtra("its_servicetype", its_servicetype);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_myoperationlists.this,P3_fsetting_setoperationcommon.class);
						startActivityForResult(intent, 0);
					}else if (its_subtype.equals("company")) {
						String its_servicetype = "companyservice";
						Intent intent = new Intent();
						intent.putExtra("list_id", its_id);
						intent.putExtra("picurl", its_picurl);
						intent.putExtra("its_type", its_subtype);
						intent.putExtra("its_servicetype", its_servicetype);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_myoperationlists.this,P3_fsetting_setoperationcommon.class);
						startActivityForResult(intent, 0);
					}
					
				}
			}
		});
		// The first fetch starts last, after the adapter and every view used by the handler exist.
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	/**
	 * 主标题
	 */
	private TextView show_Title;
	/**
	 * 功能按钮
	 */
	private TextView opensetting_btn;
	private ComonListViewAdapter adapter;
	private TextView loading_tip;
	private GifView list_loading;
	LinearLayout tipcontainer_LinearLayout;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	GlobalData gdata;
	String my_uid;
	
	/**
	 * Called by the list on a pull-down; NEWREFRESH replaces all rows with the server's current
	 * result.
	 */
	@Override
	public void onRefresh() {
		NEWREFRESH();

	}

	/*
	 * 加载更多，未使用
	 */
	@Override
	public void onLoadMore() {
	}

	/**
	 * These wrappers only pass their mode code to Do_LoadData; the code decides in handleMessage
	 * whether rows are replaced or appended.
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

	/**
	 * Created by the no-argument constructor while the activity is constructed on the main thread,
	 * so handleMessage runs on the UI thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Never null: getData returns its list on success and in its JSON catch, so at worst
			// this is empty.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The head condition picked by the user is read here only to be logged; it is not sent
			// to the server.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", "" + GetHeadCondition);
			switch (msg.what) {
			case FIRSTLOAD:
				listItem.clear(); // 先清除原有数据
				System.out.println("成功回调函数");
				listItem.addAll(result);
				// The footer shows the total row count after the update, e.g. 12 rows give
				// "已经显示12条记录".
				mListView.setFooter_infos("已经显示" + listItem.size()+"条记录"); // 设置底部提示信息
				adapter.notifyDataSetChanged();
				mListView.stopRefresh(); // 停止刷新
				break;

			case NEWREFRESH:
				listItem.clear(); // 先清除原有数据
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size()+"条记录"); // 设置底部提示信息
				adapter.notifyDataSetChanged();
				mListView.stopRefresh(); // 停止刷新
				break;

			case MORELOAD:
				System.out.println("成功回调函数");
				// 加载更多
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size()+"条记录"); // 设置底部提示信息
				adapter.notifyDataSetChanged();
				mListView.stopRefresh(); // 停止刷新

				break;
			}
			// An empty result hides the map button and shows the tip with the sun face and the
			// no-data text in place of the list.
			if(listItem.size()==0){
				position_Btn.setVisibility(View.GONE);
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有经营数据");
				
			}else{
				position_Btn.setVisibility(View.VISIBLE);
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			show_Title.setText(hminfo.get("title_show"));
			// The failure panel covers everything even when rows arrived, because res_str decides
			// visibility on its own. A network error leaves results "", so new JSONObject("")
			// throws, the catch sets "no", and the empty list and failure panel both show.
			if(hminfo.get("res_str").equals("yes")){
				 opensetting_btn.setVisibility(View.VISIBLE);
				 contain_Layout.setVisibility(View.VISIBLE);
				 waitting_Layout.setVisibility(View.GONE);
			}else{
				 opensetting_btn.setVisibility(View.GONE);
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				 contain_Layout.setVisibility(View.GONE);
				 waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Each call starts a new thread and none is cancelled, so overlapping loads each deliver a
	 * message and the handler applies them in arrival order.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() { // 开个线程获取数据
					@Override
					public void run() {
						try {
							// Every request starts 700 ms late; an interrupt only prints a stack
							// trace and the load continues.
							Thread.sleep(700);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message msg = handler.obtainMessage();
						msg.what = what; // 加载方式
						// getData does blocking network I/O here on the worker thread, which is
						// why it is not called from the main thread.
						msg.obj = getData(what); // 获取数据传到handler
						handler.sendMessage(msg);
					}
				}).start();
	}

	/**
	 * POSTs my_uid as a form field and joins the body lines without their line breaks. It
	 * URL-decodes the text, so '+' becomes a space, then parses {"lists": …, "infos": …}.
	 * getString returns array values as JSON text, which is re-parsed by JSONArray, so either a
	 * nested array or a string holding one is accepted.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();

		String results = "";
		String target = "http://www.service.example/app/p3/myfsettings/myoperations/get_myopeartionslist.php";
		System.out.println(target);
		System.out.println("路径正确");
		HttpPost httpRequest = new HttpPost(target);// 创建HttpPost对象
		List<NameValuePair> params = new ArrayList<NameValuePair>();// 将传入的文本转换到各个参数内
		params.add(new BasicNameValuePair("my_uid", my_uid));
		System.out.println("翻译传入参数");
		System.out.println("获取操作状态值");
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));// 发出HTTP请求
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");
			// A non-200 status skips reading, so results stays "" and parsing below fails into the
			// catch.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String line;
				while ((line = br.readLine()) != null) {
					results += line;
				}
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				// Every entry needs all seven keys; a missing key throws, ends the loop and
				// returns the rows collected so far with res_str "no". If entry 3 lacks
				// its_picurl, two rows are returned and the failure panel is shown.
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("its_name", myjObject.getString("its_name"));
					map.put("its_sortname", myjObject.getString("its_sortname"));
					map.put("its_type", myjObject.getString("its_type"));
					map.put("its_subtype", myjObject.getString("its_subtype"));
					map.put("its_id", myjObject.getString("its_id"));
					map.put("its_iconpicurl", myjObject.getString("its_iconpicurl"));
					map.put("its_picurl", myjObject.getString("its_picurl"));
					resultlist.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of infos is used, for the title text and the success flag the
			// handler checks against "yes".
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
			return resultlist;
		} catch (JSONException e) {
			e.printStackTrace();
			// Only res_str is overwritten, so title_show keeps whatever an earlier load stored.
			hminfo.put("res_str", "no");
			return resultlist;
		}
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	System.out.println("resultCode是："+resultCode);
	switch(resultCode){
	case ONLY_RETURN:
		requestCode=0;
		break;
		default:
			break;
	}
	switch(requestCode){ //根据上面发送过来的请求码来区别
	case 0:
		System.out.println("啥也不干");
		FIRSTLOAD();
		
		break;
		default:
			break;
	}
	}
	
	 /**
	  * Renders listItem rows; it copies each field into the row's TextViews, including the ones
	  * the click listener reads back, and loads the row icon through the image loader.
	  */
	 public class ComonListViewAdapter extends BaseAdapter 
	 {
		 DisplayImageOptions options;
		 private ArrayList<HashMap<String, Object>> listItem;
	     public ImageLoader imageLoader ;
	     private Context context;
		 public ComonListViewAdapter(Context context,
					ArrayList<HashMap<String, Object>> listItem ){
				 this.listItem=listItem;
				 this.context=context;
				
					// The loader comes from the library's shared singleton and is initialised with
					// the default configuration built from the activity context.
					imageLoader = ImageLoader.getInstance();
		    	    imageLoader.init(ImageLoaderConfiguration.createDefault(context));  
					options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting) // 设置图片在加载中的显示图片
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // 设置空路径时显示图片
					.showImageOnFail(R.drawable.zzt_gridcommononfail) // 设置图片加载失败后的图片
					.cacheInMemory(true) // 设置下载的图片是否缓在内
					.cacheOnDisc(true) // 设置下载的图片是否缓在SD卡中
					.considerExifParams(true) // 是否考虑图片的EXIF参数
					.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
					.build(); // 创建配置过得DisplayImageOption对象
		 }
		 @Override
		 public int getCount() {
			 return listItem.size();
		 }
		 

		/**
		 * Row data reaches the click listener through the row's views, not through getItem or
		 * getItemId.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
	     public View getView(int position, View convertView, ViewGroup parent)
	     {
	         // 创建每个项目的视图

	         HashMap<String,Object> map=listItem.get(position);
	         // A fresh row is inflated on every call rather than reusing convertView. The toString
	         // calls rely on getData having stored a String under every key.
	         convertView = LayoutInflater .from(context).inflate(R.layout.p3_fsetting_myoperationlistsitem, null);
	         ((TextView) convertView.findViewById(R.id.its_name)).setText(map.get("its_name").toString());
	         ((TextView) convertView.findViewById(R.id.its_sortname)).setText(map.get("its_sortname").toString());
	         ((TextView) convertView.findViewById(R.id.its_type)).setText(map.get("its_type").toString());
	         ((TextView) convertView.findViewById(R.id.its_subtype)).setText(map.get("its_subtype").toString());
	         ((TextView) convertView.findViewById(R.id.its_id)).setText(map.get("its_id").toString());
	       ((TextView) convertView.findViewById(R.id.its_picurl)).setText(map.get("its_picurl").toString());
	       
	        // its_iconpicurl is a path relative to the service's app directory, so it is prefixed
	        // with that base before loading.
	        String picURL="http://www.service.example/app/"+map.get("its_iconpicurl").toString();
	        ImageView its_icon=(ImageView)convertView.findViewById(R.id.its_icon); //获取其中的单个控件
	        imageLoader.displayImage(picURL, its_icon, options);
	       
	        return convertView; 

	     }

	 }

}
