/*
 * Shows the current user's followed marked positions as a pull-to-refresh list and lets them open,
 * edit, unfollow or fully delete an entry. onCreate wires the views and starts FIRSTLOAD, which
 * goes through Do_LoadData to a worker thread that calls getData, a blocking HTTP POST whose JSON
 * reply becomes row maps plus the status fields in hminfo. The rows are posted to handler, which
 * runs on the main thread, fills listItem, refreshes the adapter and picks the content, empty or
 * failure view from the row count and hminfo. listItem is one list shared by the activity and
 * ComonListViewAdapter, and every change to it happens in handler. Unfollow and delete send
 * asynchronous FinalHttp GETs and call FIRSTLOAD again when the server answers "yes".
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
 * Implementing IXListViewListener lets Common_zztautoListView call onRefresh when the user pulls
 * down and onLoadMore when the user pulls up.
 */
public class P2_mymarkpositions extends Activity implements IXListViewListener {
	/**
	 * Built once in onCreate over the same listItem instance, so a notifyDataSetChanged call is
	 * enough to show new rows.
	 */
	private ComonListViewAdapter adapter;
	GlobalData gdata;
	private Common_zztautoListView mListView;// 获取列表元素
	private LinearLayout contain_Layout, waitting_Layout;
	private TextView waitting_text,show_Title, addnew_btn;
	private GifView zz_loading;
	/**
	 * Reused by both delete methods, and replaced on each call, so the callbacks dismiss whichever
	 * progress dialog was opened last.
	 */
	private AlertDialog processDialog = null;
	/**
	 * These three codes travel as Message.what so that handler knows whether to replace the rows
	 * (1, 2) or append them (3).
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	AlertDialog dialog = null;
	private Button return_backBtn;

	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private List<ScanResult> list;
	/**
	 * onActivityResult maps every cancelled result to this code so that it takes the reload
	 * branch.
	 */
	private final int ONLY_RETURN = 0;
	private AlertDialog showDialog = null;
	private TextView loading_tip, addnew_Btn;
	private GifView list_loading;
	/**
	 * Only handler clears or appends this list, on the main thread, and the adapter reads the same
	 * instance.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();// 后台数据

	/**
	 * Replaced in onCreate by the launching intent's extra and sent as the only POST parameter in
	 * getData.
	 */
	String my_uid="0";
	
	/**
	 * Holds "title_show" and "res_str" from the last getData call. The worker thread writes it,
	 * and handler reads it after the message arrives.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();// 后台返回的参数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_mymarkpositions);
		
		// The launching intent must carry extras; getExtras returns null when there are none, and
		// this line would then throw.
		my_uid=this.getIntent().getExtras().getString("my_uid");
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addnew_btn = (TextView) findViewById(R.id.addnew_btn);
		// Stays hidden until a load reports res_str "yes", and a failed load hides it again.
		addnew_btn.setVisibility(View.GONE);
		addnew_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Started without asking for a result, so coming back from the create screen does
				// not trigger the reload in onActivityResult.
				intent.setClass(P2_mymarkpositions.this,
						P2_mymarkpositioncreate.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);// 显示一个等待载入的GIF
		waitting_text.setText("正在获取数据......");
		// The screen starts in the waiting state, and only handler switches it to the content once
		// a load finishes.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failed load this area shows the failure message, so tapping it retries the whole
		// first load.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 载入动画
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title= (TextView) findViewById(R.id.show_Title);
		// Tapping the title puts the screen back into the waiting state before it reloads, so the
		// old rows stay hidden until fresh data arrives.
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 载入动画
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");

		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);// 显示一个等待载入的GIF
		// The list area shows its own loading tip until handler finds at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
	 	tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 载入动画
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);// 显示一个等待载入的GIF
				FIRSTLOAD();
			}
		});	
		
		
		
		// The adapter keeps a reference to listItem and does not copy it, which is why handler
		// changes the field in place instead of assigning a new list.
		adapter = new ComonListViewAdapter(this, listItem); // 创建适配器
		mListView.setAdapter(adapter); // 给listview 添加适配器

		// 设置下拉刷新的数据
		String headerCondition[] = { "1", "2", "3", "100", "200", "300", "400","500", "600"};
		String headerConditionShow[] = { "往下拉……", "使劲拉……", "再使点劲……","100米范围", "200米范围", "300米范围","400米范围", "500米范围", "600米范围"};
		// Key and label arrays pair up by index, so both must stay the same length; for example,
		// key "100" gets the label "100米范围". LinkedHashMap keeps the array order.
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// 设置上拉加载的数据
		String footerCondition[] = { "10", "20", "30", "40" };
		String footerConditionShow[] = { "再加载10条记录", "再加载20条记录", "再加载30条记录","再加载40条记录" };
		// Footer keys pair with their labels the same way, for example "20" with "再加载20条记录".
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Position 0 and position listItem.size()+1 are skipped. With three rows, only
				// positions 1 to 3 open the detail screen.
				if (arg2 != 0 && arg2 != listItem.size() + 1) {
					// The id is read back from the hidden TextView that getView filled, not looked
					// up in listItem by position.
					String mpid = ((TextView) arg1.findViewById(R.id.its_id)).getText().toString();
					Intent intent = new Intent();
					intent.setClass(P2_mymarkpositions.this,
							P2_mymarkpositionsdetail.class);
					Bundle bundle = new Bundle();
					bundle.putString("mpid", mpid);// 传递参数
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});  
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				if (arg2 != 0 && arg2 != listItem.size() + 1) {
					final String mpid = ((TextView) arg1.findViewById(R.id.its_id)).getText().toString();
					final String mfid = ((TextView) arg1.findViewById(R.id.mfid)).getText().toString();
					// Only the text "yes" shows the edit and full-delete rows; any other value
					// hides them, and unfollow stays available.
					String editright = ((TextView) arg1.findViewById(R.id.editright)).getText().toString();
					dialog = new AlertDialog.Builder(P2_mymarkpositions.this).create();
					dialog.setCancelable(true);// 点击外边可以取消
					// The dialog is shown before its window content is replaced because
					// AlertDialog installs its own layout when it is first shown.
					dialog.show();
					dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
		
					LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog
							.getWindow().findViewById(
									R.id.fourlinesmenu_LinearLayout1);
					TextView menu_tv1 = (TextView) dialog.getWindow().findViewById(
							R.id.menu_tv1);
					LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog
							.getWindow().findViewById(
									R.id.fourlinesmenu_LinearLayout2);
					TextView menu_tv2 = (TextView) dialog.getWindow().findViewById(
							R.id.menu_tv2);
					LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog
							.getWindow().findViewById(
									R.id.fourlinesmenu_LinearLayout3);
					TextView menu_tv3 = (TextView) dialog.getWindow().findViewById(
							R.id.menu_tv3);
					LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog
							.getWindow().findViewById(
									R.id.fourlinesmenu_LinearLayout4);
					TextView menu_tv4 = (TextView) dialog.getWindow().findViewById(
							R.id.menu_tv4);
					if(editright.equals("yes")){
						fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
						fourlinesmenu_LinearLayout3.setVisibility(View.VISIBLE);
					}else{
						fourlinesmenu_LinearLayout1.setVisibility(View.GONE);
						fourlinesmenu_LinearLayout3.setVisibility(View.GONE);				
					}
					menu_tv1.setText("编辑");
					fourlinesmenu_LinearLayout1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Intent intent = new Intent();
							intent.setClass(P2_mymarkpositions.this,
									P2_mymarknameupdate.class);
							Bundle bundle = new Bundle();
							bundle.putString("mpid", mpid);
							intent.putExtras(bundle);
							// Request code 0 equals ONLY_RETURN, so onActivityResult reloads after
							// the edit screen returns, whatever result code it sends back.
							startActivityForResult(intent,0);
						}
					});
					fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
					menu_tv2.setText("联消关注");
					fourlinesmenu_LinearLayout2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Unfollow sends only mfid, while the full delete below sends both
							// mfid and mpid.
							Del_thisone(mfid);
						}
					});
					menu_tv3.setText("彻底删除[不可恢复,慎用]");
					fourlinesmenu_LinearLayout3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Del_thismark(mfid,mpid);
						}
					});
					fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
				}
				// Returning true consumes the long press, so the item click listener does not also
				// open the detail screen.
				return true;
			}
		});
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	/**
	 * The pull-down gesture always replaces the whole list, through the same path as the first
	 * load.
	 */
	public void onRefresh() { // 下拉刷新
		NEWREFRESH();
	}

	public void onLoadMore() {// 上拉加载
	}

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
	 * Do_LoadData keeps the network call in getData off the main thread; the 700 ms sleep only
	 * delays the result. Each call starts its own thread, so overlapping loads can finish in any
	 * order, and the last message handled wins.
	 */
	private void Do_LoadData(final int what) { // 多线程刷新代码
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// obtainMessage ties the message to handler, and msg.obj is never null because
				// getData always returns a list, which may be empty.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created at field initialisation without a Looper argument, so it is bound to the main thread
	 * that builds the activity, and handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
			// FIRSTLOAD and NEWREFRESH clear and refill the list, while MORELOAD appends. With 5
			// rows the footer reads "已经显示5条记录".
			case FIRSTLOAD:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				// stopRefresh runs in every branch so the pull-down header never stays in its
				// refreshing state.
				mListView.stopRefresh();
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
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			default:
				break;
			}
			// An empty result swaps the list for the tip area, which shows a different GIF and a
			// "no followed marks" message.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("没有关注的标记数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			};	
			
			// 设置标题文本
			show_Title.setText(hminfo.get("title_show"));
			
			// 根据返回状态切换内容区与等待区
			if (hminfo.get("res_str").equals("yes")) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				addnew_btn.setVisibility(View.VISIBLE);
			} else {
				// A res_str other than "yes" shows the failure GIF over the whole content, and a
				// tap on the waiting area then calls FIRSTLOAD again.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				addnew_btn.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Runs on the worker thread. It posts my_uid form-encoded, reads the body only on status 200,
	 * URL-decodes it, and parses an object whose "lists" and "infos" values hold JSON arrays. A
	 * network error leaves results empty, so parsing fails and res_str becomes "no".
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		// 1.把地址装载进来
		String target = "http://www.markserver.example/app/common/mymarkposition_phps/get_mymarkpositionslist.php";		
		System.out.println(target);
		// 2.设置请求对象
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("my_uid", my_uid));
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params);
			httpRequest.setEntity(entity);
			// 3.发送请求并等待返回
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			HttpEntity entitya = httpResponse.getEntity();
			InputStream inputStream = entitya.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");
			// For any other status the body is not read, and the empty string then takes the JSON
			// failure path below.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String line = "";
				while ((line = br.readLine()) != null) {
					results = results + line;
				}
				// The whole body is URL-decoded before parsing, so "%xx" escapes become characters
				// and '+' becomes a space.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 "+results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject(results);
			// getString returns a nested array in its JSON text form, so reparsing it with new
			// JSONArray works whether the server sends an array or a string holding one.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");					
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// A row missing any of these five keys throws. The rows already added are still
				// returned, but res_str becomes "no", so two good rows and a bad third one leave
				// two rows in listItem behind the failure view.
				map.put("its_title",myjObject.getString("its_title"));
				map.put("its_desc",myjObject.getString("its_desc"));
				map.put("its_id", myjObject.getString("its_id"));
				map.put("mfid", myjObject.getString("mfid"));
				map.put("editright", myjObject.getString("editright"));
				resultlist.add(map);
			}
			
			JSONArray infoJsonArray = new JSONArray(info_response);		
			// Only the first object of "infos" is read; any further objects are ignored.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);				
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
			return resultlist;
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse failure title_show is not overwritten, so handler keeps showing the title
			// from the last successful load.
			hminfo.put("res_str", "no");
			hminfo.put("editright", "no");			
		}
		return resultlist;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A cancelled result maps to ONLY_RETURN, and any other result uses requestCode, which is
		// 0 for the edit screen. Both cases reload.
		switch (resultCode == RESULT_CANCELED ? ONLY_RETURN : requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		default:
			break;
		}
	}

	/**
	 * Unfollows one entry by mfid. A modal progress dialog covers the screen, and tapping its text
	 * dismisses it early. A reply counts as success only when it parses as a JSON array whose
	 * first object has res_str "yes".
	 */
	private void Del_thisone(String list_id) {
		System.out.println("要删除这个文件！" + list_id);
		processDialog = new AlertDialog.Builder(P2_mymarkpositions.this).create();
		processDialog.setCancelable(false);// 点击外边不可以取消
		processDialog.show();
		processDialog.getWindow().setContentView(
				R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow()
				.findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);// 显示一个等待载入的GIF
		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在删除……");
		processtext_TV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				processDialog.dismiss();
			}
		});
		String url = "http://www.markserver.example/app/common/mymarkposition_phps/del_thisfavortite.php?mfid="
				+ list_id;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				System.out.println("1111");			
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(t);
						JSONObject statusJson = jsonArray.getJSONObject(0);
						String res_str = statusJson.getString("res_str");
						System.out.println("res_str:" + res_str);
						Log.e("Json ", statusJson.toString());
						// The reload starts before the dialog closes. It runs asynchronously, so
						// the toast and dismiss do not wait for the new rows.
						if (res_str.equals("yes")) {
							FIRSTLOAD();
							Toast.makeText(P2_mymarkpositions.this, "删除成功!",
									Toast.LENGTH_SHORT).show();
								processDialog.dismiss();
						} else {
							Toast.makeText(P2_mymarkpositions.this, "删除失败!",
									Toast.LENGTH_SHORT).show();
								processDialog.dismiss();
						}
					} catch (JSONException e) {
						Toast.makeText(P2_mymarkpositions.this, "删除失败!",
								Toast.LENGTH_SHORT).show();
						processDialog.dismiss();
					}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(P2_mymarkpositions.this, "删除失败!",
						Toast.LENGTH_SHORT).show();
				processDialog.dismiss();
			}
		});
	}
	
	/**
	 * Fully deletes a mark by sending both the follow id and the position id. The dialog handling
	 * and the success check match Del_thisone.
	 */
	private void Del_thismark(String fid,String pid) {
		processDialog = new AlertDialog.Builder(P2_mymarkpositions.this).create();
		processDialog.setCancelable(false);// 点击外边不可以取消
		processDialog.show();
		processDialog.getWindow().setContentView(
				R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow()
				.findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);// 显示一个等待载入的GIF
		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在删除……");
		processtext_TV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				processDialog.dismiss();
			}
		});
		String url = "http://www.markserver.example/app/common/mymarkposition_phps/del_thismark.php?mfid="
				+ fid+"&mpid="+pid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				System.out.println("1111");			
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(t);
						JSONObject statusJson = jsonArray.getJSONObject(0);
						String res_str = statusJson.getString("res_str");
						System.out.println("res_str:" + res_str);
						Log.e("Json ", statusJson.toString());
						if (res_str.equals("yes")) {
							FIRSTLOAD();
							Toast.makeText(P2_mymarkpositions.this, "删除成功!",
									Toast.LENGTH_SHORT).show();
								processDialog.dismiss();
						} else {
							Toast.makeText(P2_mymarkpositions.this, "删除失败!",
									Toast.LENGTH_SHORT).show();
								processDialog.dismiss();
						}
					} catch (JSONException e) {
						Toast.makeText(P2_mymarkpositions.this, "删除失败!",
								Toast.LENGTH_SHORT).show();
						processDialog.dismiss();
					}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(P2_mymarkpositions.this, "删除失败!",
						Toast.LENGTH_SHORT).show();
				processDialog.dismiss();
			}
		});
	}
	/****************************************************************/
	// 本页面的适配器模块
	public class ComonListViewAdapter extends BaseAdapter {
		private Context context; // 运行上下文
		/**
		 * The same instance as the activity's listItem, so the activity's clear and addAll calls
		 * change what this adapter shows.
		 */
		private ArrayList<HashMap<String, Object>> listItem; // listItem数据源
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			// ImageLoader is a process-wide singleton and is initialised here with default
			// settings for this context.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Display options: the waiting GIF while loading, the head icon for an empty or failed
			// URI, memory and disk caching, EXIF rotation, and corners rounded with radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.common_headicon) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.common_headicon) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20))// 设置成圆角图片
					.build();
		}

		/**
		 * Counts only data rows; the list view adds its own header and footer around them, which
		 * is why the click handlers shift positions by one.
		 */
		public int getCount() {
			return listItem.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a new row on every call without reusing convertView. The hidden its_id, mfid
		 * and editright fields carry the values the click and long-click listeners read back, and
		 * getData always stores all five keys, so toString has a value.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);
			View P2_mymarkpositionslistitem = LayoutInflater.from(context).inflate(
					R.layout.p2_mymarkpositionslistitem, null);
			
			TextView its_title = (TextView) P2_mymarkpositionslistitem.findViewById(R.id.its_title);
			its_title.setText(map.get("its_title").toString());
			TextView its_desc = (TextView) P2_mymarkpositionslistitem.findViewById(R.id.its_desc);
			its_desc.setText(map.get("its_desc").toString());
			
			TextView its_id = (TextView) P2_mymarkpositionslistitem.findViewById(R.id.its_id);
			its_id.setText(map.get("its_id").toString());	
			TextView mfid = (TextView) P2_mymarkpositionslistitem.findViewById(R.id.mfid);
			mfid.setText(map.get("mfid").toString());
			TextView editright = (TextView) P2_mymarkpositionslistitem.findViewById(R.id.editright);
			editright.setText(map.get("editright").toString());
			return P2_mymarkpositionslistitem;
		}
	}
}
