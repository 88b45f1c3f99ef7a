/*
 * Shows a server-side list of entries for the current user, each a user or group with a name,
 * description, head icon, state and ids, and lets the user open or delete them. onCreate wires the
 * views and an adapter over the shared listItem, then calls FIRSTLOAD. Every load goes through
 * Do_LoadData: a background thread calls getData, which posts my_uid, parses the JSON reply into
 * row maps and into hminfo, and hands the rows to handler on the main thread. The handler replaces
 * or appends rows and switches between the waiting, empty and content panels. A long press can
 * delete a row through Del_thisone, which reloads on success, and coming back from the group
 * screen also reloads.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_mynewtargetsendslist extends Activity implements Common_zztautoListView.IXListViewListener {
	/**
	 * These three codes are both the load mode passed to Do_LoadData and the msg.what the handler
	 * switches on: FIRSTLOAD and NEWREFRESH replace the rows, MORELOAD appends them.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	private Button return_backBtn;

	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	private List<ScanResult> list;

	/**
	 * zz_loading, waitting_Layout and waitting_text form the full-screen waiting/failure panel
	 * that covers contain_Layout until the handler sees res_str "yes".
	 */
	private GifView zz_loading;
	private LinearLayout contain_Layout, waitting_Layout;
	private TextView waitting_text;

	private TextView show_Title;
	private TextView addnew_Btn;

	/**
	 * Inside the content, these two swap on whether listItem is empty: the list itself, or a tip
	 * with an animation and a message.
	 */
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip;

	/**
	 * Non-cancelable progress dialog shown while a delete runs; it stays null until the first
	 * delete.
	 */
	private AlertDialog processDialog = null;

	GlobalData gdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_mynewtargetsendslist);
		// The cast requires the application object to be a GlobalData.
		gdata = (GlobalData) getApplicationContext();
		
		// my_uid must be set before the first FIRSTLOAD, because getData posts it; until then it
		// holds "0".
		my_uid = gdata.getuid() + "";
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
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
		// Start with the content hidden and the waiting panel showing; the handler flips them once
		// a reply arrives.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting panel retries the load; this is how the user recovers after the
		// failure message set by the handler.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);// 标题栏
		// A tap on the title forces a full reload and shows the waiting panel again in the
		// meantime.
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
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Tapping the empty or loading tip also retries the first load.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		// The adapter keeps this same listItem reference, so the handler must mutate listItem in
		// place and call notifyDataSetChanged; assigning a new list to the field would leave the
		// adapter showing the old one.
		adapter = new ComonListViewAdapter(Common_mynewtargetsendslist.this,
				listItem);
		mListView.setAdapter(adapter);

		// Keys paired with display labels by index, so both arrays must keep the same length and
		// order; LinkedHashMap keeps that order for setRefreshCondition.
		final String[] headerCondition = { "1", "2", "3", "100", "200", "300",
				"400", "500", "600" };
		final String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……",
				"100米范围", "200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();

		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		// Same pairing for the footer, handed to setLoadCondition.
		final String[] footerCondition = { "10", "20", "30", "40" };
		final String[] footerConditionShow = { "再加载10条记录", "再加载20条记录",
				"再加载30条记录", "再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();

		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);

		// Registering this activity routes the list's pull-to-refresh to onRefresh.
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the header and size+1 the footer, so data rows sit at 1..size;
				// with 3 rows, positions 1–3 are items and 4 is the footer.
				if ((arg2 == 0) || (arg2 == (listItem.size() + 1))) {// 头或尾忽略操作

				} else {
					// Row data is read back from the hidden TextViews that getView filled, not
					// from listItem.
					String state = ((TextView) arg1
							.findViewById(R.id.list_state)).getText()
							.toString();
					// An entry in state "agreed" only shows a notice and opens nothing.
					if (state.equals("agreed")) {
						if (processDialog != null) {
							processDialog.dismiss();
						}
						Toast.makeText(Common_mynewtargetsendslist.this,
								"你已通过加入……", 1000).show();
					} else {
						String his_uid = ((TextView) arg1
								.findViewById(R.id.list_id)).getText()
								.toString();
						String list_type = ((TextView) arg1
								.findViewById(R.id.list_type)).getText()
								.toString();
						String ntid = ((TextView) arg1
								.findViewById(R.id.ntid)).getText()
								.toString();
						String picURL = ((TextView) arg1
								.findViewById(R.id.picURL)).getText()
								.toString();
						// list_type picks the detail screen: "user" passes list_id as his_uid,
						// "group" passes it as gid and waits for a result under ONLY_RETURN; any
						// other type does nothing.
						if (list_type.equals("user")) {
							Intent intent = new Intent();
							intent.putExtra("his_uid", his_uid);// 下个页面要用到的值
							intent.setClass(
									Common_mynewtargetsendslist.this,
									Common_mynewtargetsenduserinfos.class);
							startActivity(intent);
						} else if (list_type.equals("group")) {
							Intent intent = new Intent();
							intent.putExtra("gid", his_uid);// 下个页面要用到的值
							intent.setClass(Common_mynewtargetsendslist.this,
									Common_mynewtargetsendgroupinfos.class);
							startActivityForResult(intent, ONLY_RETURN);
						}
					}

				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if ((arg2 == 0) || (arg2 == (listItem.size() + 1))) {
					// 头或尾忽略操作
				} else {

					// The long-press menu reuses a four-line menu layout with only the first line
					// shown, labelled as delete.
					dialog = new AlertDialog.Builder(
							Common_mynewtargetsendslist.this).create();
					dialog.setCancelable(true);
					dialog.show();
					// The custom layout is set on the window after show(), so it takes the place
					// of the default alert content.
					dialog.getWindow().setContentView(
							R.layout.common_fourlinesmenu);
					LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog
							.getWindow().findViewById(
									R.id.fourlinesmenu_LinearLayout1);// 延展菜单1
					TextView menu_tv1 = (TextView) dialog.getWindow()
							.findViewById(R.id.menu_tv1);// 延展菜单1

					LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog
							.getWindow().findViewById(
									R.id.fourlinesmenu_LinearLayout2);// 延展菜单2
					TextView menu_tv2 = (TextView) dialog.getWindow()
							.findViewById(R.id.menu_tv2);// 延展菜单2
					LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog
							.getWindow().findViewById(
									R.id.fourlinesmenu_LinearLayout3);// 延展菜单3
					TextView menu_tv3 = (TextView) dialog.getWindow()
							.findViewById(R.id.menu_tv3);// 延展菜单3
					LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog
							.getWindow().findViewById(
									R.id.fourlinesmenu_LinearLayout4);// 延展菜单4
					TextView menu_tv4 = (TextView) dialog.getWindow()
							.findViewById(R.id.menu_tv4);// 延展菜单4
					fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
					menu_tv1.setText("删除");
					fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
					fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
					fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
					// ntid is captured as final so the click listener can pass it to Del_thisone
					// after this method returns.
					final String ntid = ((TextView) arg1
							.findViewById(R.id.ntid)).getText().toString();

					fourlinesmenu_LinearLayout1
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Del_thisone(ntid);
								}
							});

				}
				// Returning true consumes the long press, so onItemClick does not also fire for
				// the same touch.
				return true;
			}
		});

		FIRSTLOAD();

		System.out.println("进到翻译结果页面4……");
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
	 * Called by the list on pull-to-refresh; it reloads the whole list, replacing the rows.
	 */
	public void onRefresh() {
		NEWREFRESH();
	}

	public void onLoadMore() {
	}

	/**
	 * Network work in getData runs on a new thread, since Android forbids network calls on the
	 * main thread; the 700 ms pause happens before the request, and an interrupted sleep still
	 * goes on to load. The result goes back through handler so that only the main thread touches
	 * listItem and the views.
	 */
	private void Do_LoadData(final int i) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// The message tags the result with the load mode, so the handler knows whether to
				// replace or append.
				Message msg = handler.obtainMessage();
				msg.what = i;
				msg.obj = getData(i);
				handler.sendMessage(msg);

			}
		}).start();

	}

	// listview中点击按键弹出对话框
	AlertDialog dialog = null;

	/**
	 * Used both as the request code for the group screen and as the value a cancelled result is
	 * mapped to in onActivityResult.
	 */
	private final int ONLY_RETURN = 0;

	private AlertDialog showDialog = null;

	/**
	 * Holds the rows shown by the adapter; it is changed only inside handler, on the main thread.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs there
	 * and may touch views. It also reads hminfo, which getData filled on the worker thread just
	 * before sending.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;

			// The head condition is read here only to be logged.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");

			switch (msg.what) {
			// 代表你想要显示什么数据与listView绑定
			case FIRSTLOAD:
				// A first load or refresh drops the old rows before adding the new ones; MORELOAD
				// below keeps them and appends.
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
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
			}
			// With no rows the tip shows a smiling-face animation and an empty-data message in
			// place of the list.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			// hminfo holds whatever the latest getData stored; res_str "yes" reveals the content,
			// and any other value shows the failure panel, whose tap handler retries.
			show_Title.setText(hminfo.get("title_show"));
			if (hminfo.get("res_str").equals("yes")) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		}
	};

	String my_uid = "0";
	/**
	 * Filled by getData on the worker thread and read by the handler; values persist across loads,
	 * so a failed parse updates res_str but keeps the previous title_show.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	/**
	 * Posts my_uid as a form field and reads the body as UTF-8 only on HTTP 200, joining lines
	 * without separators before URL-decoding. The reply must be an object whose "lists" holds row
	 * objects and whose "infos" holds at least one object with title_show and res_str. Any network
	 * error or non-200 status leaves results empty, so the JSON parse fails and res_str becomes
	 * "no".
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {

		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>(); // 构造一个列表
		InputStream inputStream = null;
		String results = "";
		String target = "";

		target = "http://www.tracker-service.example/app/common/php/addnewtarget/get_mynewtargetsendslist.php";
		System.out.println(target);

		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("my_uid", my_uid));
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(params);
			httpRequest.setEntity(httpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");
			String line = null;
			// On a non-200 status the body is not read, which leaves results as the empty string.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// URL-decoding also turns each '+' into a space.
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
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());

			// Each row needs all eight keys; a missing one throws and ends parsing, so rows added
			// before it are still returned while res_str is set to "no".
			for (int i = 0; i < listJsonArray.length(); i++) {

				JSONObject myjObject = (JSONObject) listJsonArray
						.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("list_name", myjObject.getString("list_name"));
				map.put("list_desc", myjObject.getString("list_desc"));
				map.put("list_headicon", myjObject.getString("list_headicon"));
				map.put("list_statestr", myjObject.getString("list_statestr"));
				map.put("list_state", myjObject.getString("list_state"));
				map.put("list_type", myjObject.getString("list_type"));
				map.put("list_id", myjObject.getString("list_id"));
				map.put("ntid", myjObject.getString("ntid"));
				resultlist.add(map);
			}

			// Only the first object in "infos" is used.
			JSONArray infoJsonArray = new JSONArray(info_response);
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}

		return resultlist;

	}

	/**
	 * The argument is the row's ntid, sent as the ntid query parameter. A non-cancelable progress
	 * dialog blocks the screen until one of the callbacks below dismisses it.
	 */
	private void Del_thisone(String list_id) {
		processDialog = new AlertDialog.Builder(
				Common_mynewtargetsendslist.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow()
				.findViewById(R.id.process_GIF);// 播放GIF的控件
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在为您删除……");

		Date nowdate = new Date(System.currentTimeMillis());
		String url = "http://www.tracker-service.example/app/common/php/addnewtarget/del_thismynewtargetsend.php?ntid="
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
				try {
					// The reply is a JSON array whose first object carries res_str; "yes" starts a
					// full reload before closing the dialog and confirming.
					JSONArray jsonArray = new JSONArray(t);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					String res_str = jsonObject.getString("res_str");
					if (res_str.equals("yes")) {
						FIRSTLOAD();
						processDialog.dismiss();
						Toast.makeText(Common_mynewtargetsendslist.this,
								"删除成功！", 1000).show();
					} else {
						// Every path that is not a success still dismisses the dialog, because the
						// user cannot cancel it.
						processDialog.dismiss();
						Toast.makeText(Common_mynewtargetsendslist.this,
								"删除失败！", 1000).show();
					}
				} catch (JSONException e) {
					processDialog.dismiss();
					Toast.makeText(Common_mynewtargetsendslist.this,
							"删除失败！", 1000).show();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
				Toast.makeText(Common_mynewtargetsendslist.this, "删除失败！", 1000)
						.show();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("resultCode是：" + resultCode);
		// A cancelled result maps to ONLY_RETURN, and the group screen was started with
		// ONLY_RETURN too, so either way a return from it reloads; for example a back press gives
		// RESULT_CANCELED, which maps to 0 and reloads.
		switch (resultCode == Activity.RESULT_CANCELED ? ONLY_RETURN : requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		}
	}

	/**
	 * Builds each row from a map in the shared list, writing ids, state and type into hidden
	 * TextViews that the click handlers read back.
	 */
	public class ComonListViewAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, Object>> listItem;

		private Context context;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Head icons show a loading animation, fall back to the default head icon on an empty
			// or failed URL, are cached in memory and on disk, and are drawn with rounded corners
			// of radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting) // 载入中的图片
					.showImageForEmptyUri(R.drawable.common_headicon) // 连接空的图片
					.showImageOnFail(R.drawable.common_headicon) // 连接失败的图片
					.cacheInMemory(true) // 缓存到内存
					.cacheOnDisc(true) // 缓存到sdcard
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
					.build();
		}

		/**
		 * The count covers data rows only; the list view adds the header and footer, which is why
		 * click positions are offset by one.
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

		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public View getView(int position, View convertView, ViewGroup parent) {

			// Every key read below must be present in the map, which getData guarantees for each
			// row it adds.
			HashMap<String, Object> map = listItem.get(position);

			View view = LayoutInflater.from(context).inflate(
					R.layout.common_mynewtargetsendslistitem, null);
			TextView list_id=(TextView) view.findViewById(R.id.list_id);
			list_id.setText(map.get("list_id").toString());

			TextView list_name=(TextView) view.findViewById(R.id.list_name);
			list_name.setText(map.get("list_name").toString());
			TextView list_desc=(TextView) view.findViewById(R.id.list_desc);
			list_desc.setText(map.get("list_desc").toString());
			TextView list_statestr=(TextView) view.findViewById(R.id.list_statestr);
			list_statestr.setText(map.get("list_statestr").toString());
			TextView list_state=(TextView) view.findViewById(R.id.list_state);
			list_state.setText(map.get("list_state").toString());
			TextView list_type=(TextView) view.findViewById(R.id.list_type);
			list_type.setText(map.get("list_type").toString());
			TextView ntid=(TextView) view.findViewById(R.id.ntid);
			ntid.setText(map.get("ntid").toString());
			
			// list_headicon is a path relative to the server base; the full URL is also stored in
			// the hidden picURL view.
			String picURL = "http://www.tracker-service.example/app/"
					+ map.get("list_headicon").toString();

			
			TextView picurl=(TextView) view.findViewById(R.id.picURL);
			picurl.setText(picURL);

			ImageView show_pic = (ImageView) view
					.findViewById(R.id.list_headicon);

			imageLoader.displayImage(picURL, show_pic, options);

			// Rows in state "new" get a green status text, all others grey.
			if (map.get("list_state").toString().equals("new")) {
				TextView textView=(TextView) view.findViewById(R.id.list_statestr);
				textView.setTextColor(Color.parseColor("#006600"));
			} else {
				TextView textView1=(TextView) view.findViewById(R.id.list_statestr);
				textView1.setTextColor(Color.parseColor("#CCCCCC"));
			}

			return view;
		}
	}
}
