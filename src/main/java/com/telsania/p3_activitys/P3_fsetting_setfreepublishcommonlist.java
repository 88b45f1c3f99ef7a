/*
 * Shows the signed-in user's own published entries of one category, chosen by the its_sid extra
 * ("1" to "6"), in a pull-to-refresh list. From the list the user can add a blank entry, delete
 * one by long press, or tap one to edit it. Every load goes through Do_LoadData: a worker thread
 * calls getData, which posts its_sid and my_uid to the server, turns the "lists" array into row
 * maps and stores the "infos" header in hminfo. The handler then swaps the rows into listItem and
 * picks which screen to show. Returning from any child screen, and every successful add or delete,
 * triggers a full reload.
 */
package com.telsania.p3_activitys;

import android.annotation.SuppressLint;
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
import com.telsania.common_activitys.Common_mapshow;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list's listener interface so that pulling the header down calls onRefresh.
 */
public class P3_fsetting_setfreepublishcommonlist extends Activity implements Common_zztautoListView.IXListViewListener {
	private GifView zz_loading;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	private Common_zztautoListView mListView;
	private List<ScanResult> list;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private Button return_backBtn;
	private TextView show_Title;
	private TextView addnew_Btn;
	/**
	 * The application object, cast to reach the signed-in user's id.
	 */
	GlobalData gdata;
	AlertDialog dialog = null;
	private ComonListViewAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so the handler only has to mutate it and
	 * call notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Passed through Message.what so the handler knows whether to replace the rows (FIRSTLOAD,
	 * NEWREFRESH) or append them (MORELOAD).
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	/**
	 * Every child screen is started with request code 0, which equals this value, so
	 * onActivityResult can treat any return alike.
	 */
	private final int ONLY_RETURN = 0;
	private ImageView position_Btn;
	/**
	 * Category code, "0" until onCreate reads the extra. It selects the server list, the map type,
	 * the edit screen and the id extra name.
	 */
	String its_sid = "0";
	String my_uid = "0";
	private AlertDialog processDialog = null;
	/**
	 * Set to "yes" by the server when the user may add more entries; it is refreshed on every
	 * load.
	 */
	String addnum_rights = "no";
	/**
	 * Written by getData on the worker thread and read by the handler afterwards. Keys:
	 * title_show, addnum_rights, res_str.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_setfreepublishcommonlist);
		// getExtras() must be non-null, so the launching intent has to carry its_sid.
		its_sid = getIntent().getExtras().getString("its_sid");
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		position_Btn = (ImageView) findViewById(R.id.position_Btn);
		// Hidden until the handler finds at least one row, so the map never opens for an empty
		// category.
		position_Btn.setVisibility(View.GONE);
		position_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String this_type = "";
				String this_title = "";
				// Maps the category code to a map type and a title. An unknown code leaves both
				// empty strings.
				if (its_sid.equals("1")) {
					this_type = "myadverts";
					this_title = "我的广告";
				} else if (its_sid.equals("2")) {
					this_type = "mysupplys";
					this_title = "我的供应信息";
				} else if (its_sid.equals("3")) {
					this_type = "mydemands";
					this_title = "我的需求信息";
				} else if (its_sid.equals("4")) {
					this_type = "myseconds";
					this_title = "我的二手货";
				} else if (its_sid.equals("5")) {
					this_type = "myfrees";
					this_title = "我的闲物赠送";
				} else if (its_sid.equals("6")) {
					this_type = "mycharitys";
					this_title = "我的爱心播";
				}
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_setfreepublishcommonlist.this, Common_mapshow.class);
				Bundle bundle = new Bundle();
				bundle.putString("this_type", this_type);
				// The user's own id is sent as this_sid, so the map shows this user's entries of
				// the chosen type.
				bundle.putString("this_sid", my_uid);
				bundle.putString("show_maptitle", this_title);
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
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The whole-screen waiting layer stays up until a load returns res_str "yes". Tapping it
		// retries the first load.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opened with request code 0, so onActivityResult reloads on return and the new
				// title and limit appear.
				intent.setClass(P3_fsetting_setfreepublishcommonlist.this, P3_fsetting_setfreepublishchangemaxnum.class);
				intent.putExtra("its_sid", its_sid);
				startActivityForResult(intent, 0);
			}
		});
		addnew_Btn = (TextView) findViewById(R.id.addnew_Btn);
		// Stays hidden until a load succeeds; the handler shows it only when res_str is "yes".
		addnew_Btn.setVisibility(View.GONE);
		addnew_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The server's permission from the last load decides. Otherwise the user is told
				// to tap the title to raise the limit.
				if (addnum_rights.equals("yes")) {
					add_newone();
				} else {
					Toast.makeText(P3_fsetting_setfreepublishcommonlist.this, "请点标题增加发布数量!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// 设置一开始正在加载中的情况
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		// The adapter receives listItem itself, not a copy.
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);
		// Keys and labels are paired by index, so both arrays must have the same length.
		// LinkedHashMap keeps them in insertion order.
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400", "500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围", "200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		// Footer keys are paired with their labels the same way.
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录", "再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		// 单击一条记录，打开对应的编辑页面
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Row positions are shifted by the list's header: position 0 is the header, rows
				// sit at 1..size, and size+1 is the footer. With 3 items, positions 1–3 are rows
				// and 4 is the footer.
				if (arg2 == 0) {
					// 点击列表头，不处理
				} else if (arg2 == listItem.size() + 1) {
					// 点击列表尾，不处理
				} else {
					if (its_sid.equals("1")) {
						// The record id is read back from the row's its_id TextView, which getView
						// fills from the map. Each category sends it under a different extra name.
						String aid = ((TextView) arg1.findViewById(R.id.its_id)).getText().toString();
						Intent intent = new Intent();
						intent.putExtra("aid", aid);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_setfreepublishcommonlist.this,
								P3_fsetting_setfreepublish_advertisingupdata.class);
						startActivityForResult(intent, 0);
					} else if (its_sid.equals("2")) {
						String sid = ((TextView) arg1.findViewById(R.id.its_id)).getText().toString();
						Intent intent = new Intent();
						intent.putExtra("sid", sid);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_setfreepublishcommonlist.this,
								P3_fsetting_setfreepublish_supplyupdata.class);
						startActivityForResult(intent, 0);
					} else if (its_sid.equals("3")) {
						String did = ((TextView) arg1.findViewById(R.id.its_id)).getText().toString();
						Intent intent = new Intent();
						intent.putExtra("did", did);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_setfreepublishcommonlist.this,
								P3_fsetting_setfreepublish_demandupdata.class);
						startActivityForResult(intent, 0);
					} else if (its_sid.equals("4")) {
						String sid = ((TextView) arg1.findViewById(R.id.its_id)).getText().toString();
						Intent intent = new Intent();
						intent.putExtra("sid", sid);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_setfreepublishcommonlist.this,
								P3_fsetting_setfreepublish_secondupdata.class);
						startActivityForResult(intent, 0);
					} else if (its_sid.equals("5")) {
						String fid = ((TextView) arg1.findViewById(R.id.its_id)).getText().toString();
						Intent intent = new Intent();
						intent.putExtra("fid", fid);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_setfreepublishcommonlist.this,
								P3_fsetting_setfreepublish_freeupdata.class);
						startActivityForResult(intent, 0);
					} else if (its_sid.equals("6")) {
						String cid = ((TextView) arg1.findViewById(R.id.its_id)).getText().toString();
						Intent intent = new Intent();
						intent.putExtra("cid", cid);
						intent.putExtra("browse_showstyle", "normal");
						intent.setClass(P3_fsetting_setfreepublishcommonlist.this,
								P3_fsetting_setfreepublish_charityupdata.class);
						startActivityForResult(intent, 0);
					}
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Returning false lets header and footer presses pass through. Returning true
				// below consumes the press so a normal click does not also fire.
				if (arg2 == 0 || arg2 == listItem.size() + 1) return false;
				dialog = new AlertDialog.Builder(P3_fsetting_setfreepublishcommonlist.this).create();
				dialog.setCancelable(true);
				dialog.show();
				// The content is replaced only after show(), because AlertDialog builds its own
				// layout when shown and would overwrite one set earlier.
				dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
				final LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog.getWindow().findViewById(
						R.id.fourlinesmenu_LinearLayout1);
				final TextView menu_tv1 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv1);
				LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog.getWindow().findViewById(
						R.id.fourlinesmenu_LinearLayout2);
				TextView menu_tv2 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv2);
				LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog.getWindow().findViewById(
						R.id.fourlinesmenu_LinearLayout3);
				TextView menu_tv3 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv3);
				LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog.getWindow().findViewById(
						R.id.fourlinesmenu_LinearLayout4);
				TextView menu_tv4 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv4);
				// The shared four-row menu is reused with only its first row, labelled delete,
				// left visible.
				fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
				menu_tv1.setText("删除");
				fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
				// Captured as final so the delete listener can use the id after this method
				// returns.
				final String list_id = ((TextView) arg1.findViewById(R.id.its_id)).getText().toString();
				// 点删除按钮的执行
				fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						Del_thisone(list_id);
					}
				});
				return true;
			}
		});
		// Initial load; the result decides which layer replaces the waiting screens.
		FIRSTLOAD(); // 第一次进入加载
		System.out.println("进到翻译结果页面4……");
	}

	@Override
	public void onRefresh() {
		// A pull-down reload replaces all rows, the same as the first load.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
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
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views and listItem.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// getData always returns a list, possibly empty, so addAll never gets null.
			final ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Read only for logging.
			int HeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", HeadCondition + "");
			switch (msg.what) {
			// A first load or refresh clears the rows before adding, so a failed reload also
			// leaves the list empty.
			case FIRSTLOAD:
				listItem.clear(); // 清除原有数据
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				// Ends the pull-to-refresh indicator whichever case ran.
				mListView.stopRefresh();
				break;
			case NEWREFRESH:
				listItem.clear(); // 清除原有数据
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
			// 判断是否有数据
			if (listItem.size() == 0) {
				position_Btn.setVisibility(View.GONE);
				// 设置没有数据的情况
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("没有本类数据");
			} else {
				position_Btn.setVisibility(View.VISIBLE);
				// 设置正常显示列表的情况
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			// On a failed load title_show keeps its previous value, because getData's catch does
			// not reset it.
			show_Title.setText(hminfo.get("title_show"));
			addnum_rights = hminfo.get("addnum_rights");
			String res_str = hminfo.get("res_str");
			// res_str is the server's flag, or "no" when getData could not parse the reply. "yes"
			// reveals the content and the add button; anything else brings back the whole-screen
			// retry layer with the failure image.
			if (res_str.equals("yes")) {
				addnew_Btn.setVisibility(View.VISIBLE);
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				addnew_Btn.setVisibility(View.GONE);
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Runs the request on a new thread, then hands msg.what and the rows back to the handler on
	 * the main thread.
	 */
	private void Do_LoadData(final int what) {
		// 开启一个线程用于联网
		new Thread() {
			public void run() {
				try {
					// Every load waits 700 ms before contacting the server. An interrupt only cuts
					// the wait short.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Blocking call meant for the worker thread. It returns the parsed rows and, as a side effect,
	 * fills hminfo with the header flags.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		// Stays empty if the request throws or the status is not 200. Parsing "" then throws,
		// sending control to the catch that marks the load failed.
		String results = "";
		String target = "http://www.app-host.example/zzt/p3/myfsettings/freepublishs/php/get_commonslist.php";
		System.out.println(target);
		System.out.println("路径正确");
		HttpPost httpRequest = new HttpPost(target);// 请求HttpPost对象
		List<NameValuePair> params = new ArrayList<NameValuePair>(); // 需要被POST的数据信息
		params.add(new BasicNameValuePair("its_sid", its_sid));
		params.add(new BasicNameValuePair("my_uid", my_uid));
		try {
			// 添加要传递的参数，并设置编码
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);// 获得HttpResponse对象
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			// The reply is read as UTF-8.
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			System.out.println("6");
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// HttpStatus.SC_OK=200表示响应成功
				String line = null;
				System.out.println("get message");
				// readLine drops the line breaks, so a multi-line reply is joined into one string.
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// The whole body is URL-decoded before JSON parsing, so %22 becomes a quote. A
				// literal + anywhere in the reply also becomes a space.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject(results);
			// Both values are taken as text and re-parsed as arrays. A missing key or field throws
			// into the catch; rows already added stay in resultlist, but res_str becomes "no".
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				// Each row map holds the four keys getView reads. A row missing any of them aborts
				// the parse.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_desc", myjObject.getString("its_desc"));
				map.put("its_id", myjObject.getString("its_id"));
				map.put("its_iconpicurl", myjObject.getString("its_iconpicurl"));
				resultlist.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first object of "infos" is used.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("addnum_rights", infoObject.getString("addnum_rights"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse failure forces the flags that hide the add button and show the retry screen.
			hminfo.put("addnum_rights", "no");
			hminfo.put("res_str", "no");
		}
		return resultlist;
	}

	// "添加"按钮的实现逻辑
	private void add_newone() {
		// Non-cancelable progress dialog, so it blocks input until one of the three outcomes below
		// dismisses it.
		processDialog = new AlertDialog.Builder(P3_fsetting_setfreepublishcommonlist.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在添加……");
		String url = "http://www.app-host.example/zzt/p3/myfsettings/freepublishs/php/addnew_freepublish.php";
		AjaxParams params = new AjaxParams();
		params.put("my_uid", my_uid);
		params.put("its_sid", its_sid);
		FinalHttp fh = new FinalHttp();
		// Success requires the reply to be a JSON array whose first object has res_str "yes"; any
		// other reply or a network failure shows the failure toast.
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				System.out.println("1111");
				try {
					JSONArray jsonArray = new JSONArray(t);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					String res_str = jsonObject.getString("res_str");
					if (res_str.equals("yes")) {
						// 马上刷新页数量
						FIRSTLOAD();
						processDialog.dismiss();
						Toast.makeText(P3_fsetting_setfreepublishcommonlist.this, "添加数据成功!", Toast.LENGTH_SHORT)
								.show();
					} else {
						processDialog.dismiss();
						Toast.makeText(P3_fsetting_setfreepublishcommonlist.this, "添加数据失败!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					processDialog.dismiss();
					Toast.makeText(P3_fsetting_setfreepublishcommonlist.this, "添加数据失败!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
				Toast.makeText(P3_fsetting_setfreepublishcommonlist.this, "添加数据失败!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 删除按钮的实现逻辑
	private void Del_thisone(final String list_id) {
		// Same dialog pattern as add_newone. It posts only the category and the row id taken from
		// the long-pressed row, and reloads on success.
		processDialog = new AlertDialog.Builder(P3_fsetting_setfreepublishcommonlist.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在删除……");
		String url = "http://www.app-host.example/zzt/p3/myfsettings/freepublishs/php/delthis_freepublish.php";
		AjaxParams params = new AjaxParams();
		params.put("its_sid", its_sid);
		params.put("its_id", list_id);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				try {
					JSONArray jsonArray = new JSONArray(t);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					String res_str = jsonObject.getString("res_str");
					if (res_str.equals("yes")) {
						// 马上刷新页数量
						FIRSTLOAD();
						processDialog.dismiss();
						Toast.makeText(P3_fsetting_setfreepublishcommonlist.this, "删除数据成功!", Toast.LENGTH_SHORT)
								.show();
					} else {
						processDialog.dismiss();
						Toast.makeText(P3_fsetting_setfreepublishcommonlist.this, "删除数据失败!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					processDialog.dismiss();
					Toast.makeText(P3_fsetting_setfreepublishcommonlist.this, "删除数据失败!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
				Toast.makeText(P3_fsetting_setfreepublishcommonlist.this, "删除数据失败!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A resultCode of 0 forces requestCode to ONLY_RETURN. Since every child is started with
		// code 0, both RESULT_CANCELED (0) and RESULT_OK (-1) reach the reload: requestCode 0 and
		// resultCode -1 stay 0 and match the case.
		requestCode = (resultCode == ONLY_RETURN) ? ONLY_RETURN : requestCode;
		switch (requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader = null;
		DisplayImageOptions options;

		@SuppressWarnings("deprecation")
		public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			// The loader is a process-wide singleton, initialised here with default settings each
			// time an adapter is built.
			this.imageLoader = ImageLoader.getInstance();
			this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Shows the waiting image while loading, the default head icon for an empty or failed
			// URL, caches in memory and on disc, and rounds corners with radius 20.
			this.options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting) // resource or
																// drawable
					.showImageForEmptyUri(R.drawable.common_headicon) // resource
																		// or
																		// drawable
					.showImageOnFail(R.drawable.common_headicon) // resource or
																	// drawable
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)) // 剪切圆角图片
					.build();
		}

		@Override
		public int getCount() {
			// Counts only the data rows; the list view adds its header and footer itself, which
			// causes the position offset in the click handlers.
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
			// 自定义视图---------------------------------------------------------------------------------------
			HashMap<String, Object> map = listItem.get(position);
			View view = LayoutInflater.from(context).inflate(R.layout.p3_fsetting_setfreepublishcommonlistitem, null);
			TextView its_title = (TextView) view.findViewById(R.id.its_title);
			its_title.setText(map.get("its_title").toString());
			TextView its_desc = (TextView) view.findViewById(R.id.its_desc);
			its_desc.setText(map.get("its_desc").toString());
			// This hidden-purpose TextView carries the record id that the click and long-click
			// handlers read back.
			TextView its_id = (TextView) view.findViewById(R.id.its_id);
			its_id.setText(map.get("its_id").toString());
			// The server gives a path relative to the site root; it is prefixed here, so an empty
			// path yields the root URL itself.
			String picURL = "http://www.app-host.example/zzt/" + map.get("its_iconpicurl").toString();
			ImageView its_icon = (ImageView) view.findViewById(R.id.its_icon);
			imageLoader.displayImage(picURL, its_icon, options);
			return view;
		}
	}
}
