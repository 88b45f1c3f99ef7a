/*
 * Shows a group's notices fetched from a server. A user with edit rights can mark one as read by
 * tapping it, delete one with a long press, or delete all of them. Every load goes through
 * Do_LoadData, which fetches and parses on a background thread with getData and hands the rows to
 * the handler on the UI thread. The handler swaps the rows into listItem, which the adapter
 * shares, and sets the title, empty, failure and delete-button state from hminfo. Deletes and the
 * mark-read call post through FinalHttp and, when the server answers yes, start a fresh FIRSTLOAD;
 * the editright flag the handler sets gates every edit action.
 */
package com.telsania.p2_activitys;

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
import android.util.TypedValue;
import android.view.KeyEvent;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_groupnoticeabnormalslist extends Activity implements
		Common_zztautoListView.IXListViewListener {
	private List<ScanResult> list;
	private TextView show_Title;
	private ImageView del_Btn;
	private Button return_backBtn;
	/**
	 * Both are replaced in onCreate. my_uid and gid go with every list request, and gid alone
	 * scopes the delete-all request.
	 */
	String my_uid = "0", gid = "0";
	GlobalData gdata;
	private AlertDialog processDialog = null;
	AlertDialog dialog = null;
	/**
	 * Holds one map per notice, keyed by the JSON field names. The adapter holds this same
	 * instance, so the handler's changes appear as soon as notifyDataSetChanged is called.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private AlertDialog choiceDialog = null;

	/**
	 * Set by the handler from the server's editright value after each load. Only the exact string
	 * yes enables the tap, long-press and delete-all actions.
	 */
	String editright = "no";

	private ComonListViewAdapter adapter;
	private Common_zztautoListView mListView;
	/**
	 * These are message codes passed through Do_LoadData to the handler: FIRSTLOAD and NEWREFRESH
	 * replace the rows, while MORELOAD appends. Methods with the same names also exist; a call
	 * written with parentheses picks the method, not the constant.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	static final int ONLY_RETURN = 1;
	/**
	 * Holds the page-level values title_show, res_str and editright. getData writes them on the
	 * worker thread and the handler reads them once the message arrives. A key that a later load
	 * does not rewrite keeps its older value.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	private LinearLayout contain_Layout, waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	ImageView user_headicon;
	public ImageLoader imageLoader;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupnoticeabnormalslist);

		// The application object must be GlobalData, otherwise this cast throws.
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras with a gid; without any extras getExtras returns
		// null and this line throws.
		gid = bundle.getString("gid");

		imageLoader = ImageLoader.getInstance();
		imageLoader
				.init(ImageLoaderConfiguration.createDefault(P2_groupnoticeabnormalslist.this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.alert_tip) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.alert_tip) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.alert_tip) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象
		// 返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 删除
		del_Btn = (ImageView) findViewById(R.id.del_Btn);
		// Stays hidden until a load reports editright yes; after that the handler toggles it.
		del_Btn.setVisibility(View.GONE);
		del_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceDialog = new AlertDialog.Builder(
						P2_groupnoticeabnormalslist.this).create();
				choiceDialog.setCancelable(true);
				choiceDialog.show();
				choiceDialog.getWindow().setContentView(
						R.layout.common_choicedialog);
				TextView dialogtip_TV = (TextView) choiceDialog.getWindow()
						.findViewById(R.id.dialogtip_TV);
				dialogtip_TV
						.setText("你确认要删除所有的通知么?注意:删除后不可恢复,你也可以长按单个通知删除.");
				dialogtip_TV.setTextColor(Color.parseColor("#272727"));
				TextView choice1_BTNTV = (TextView) choiceDialog.getWindow()
						.findViewById(R.id.choice1_BTNTV);
				TextView choice2_BTNTV = (TextView) choiceDialog.getWindow()
						.findViewById(R.id.choice2_BTNTV);

				choice1_BTNTV.setText("取消");
				// getTextSize returns pixels, so setting the value back in COMPLEX_UNIT_PX
				// enlarges the label by exactly 5 px, for example from 42 px to 47 px. The int
				// cast drops any fraction first.
				int off1 = (int) choice1_BTNTV.getTextSize() + 5;
				choice1_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, off1);
				choice1_BTNTV.setTextColor(Color.parseColor("#2894FF"));
				choice1_BTNTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						choiceDialog.dismiss();
					}
				});

				choice2_BTNTV.setText("确认删除");
				int off2 = (int) choice2_BTNTV.getTextSize() + 5;
				choice2_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, off2);
				choice2_BTNTV.setTextColor(Color.parseColor("#2894FF"));
				choice2_BTNTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The delete request runs asynchronously, so this dialog closes at once
						// and Del_Allnotices reports the outcome through its own progress dialog
						// and toast.
						Del_Allnotices();
						choiceDialog.dismiss();
					}
				});
			}
		});

		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;// 设置脚部展示模式

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		// 设置loading 的等待 UI
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Until a load succeeds only the waiting layout shows; the handler swaps the two layouts
		// when res_str is yes.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// 重新链接等待
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		// 设置title的title重新加载
		show_Title = (TextView) findViewById(R.id.show_Title);
		// A tap on the title forces the waiting screen back and reloads everything from scratch.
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

		// 设置list view的loading页面
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The inner list starts hidden behind its own tip. The handler shows the list only when
		// rows exist and otherwise keeps the tip with an empty-state message; a tap on the tip
		// reloads.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		// 构造适配器
		adapter = new ComonListViewAdapter(P2_groupnoticeabnormalslist.this,
				listItem);
		mListView.setAdapter(adapter);
		// Keys and labels are paired by index, so both arrays must stay the same length.
		// LinkedHashMap keeps the pairs in array order for the list view; the footer arrays below
		// follow the same rule.
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };

		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);

		mListView.setXListViewListener(P2_groupnoticeabnormalslist.this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Data rows sit at positions 1 to listItem.size(), and position 0 and size+1 are
				// the rows around them. With 3 notices, positions 1 to 3 act and positions 0 and 4
				// do nothing.
				if (position == 0 || position == listItem.size() + 1) {
					return;
				} else {
					if (editright.equals("yes")) {
						// The id and the per-row delete right are read from hidden text views in
						// the clicked row, not from listItem. The position offset therefore never
						// needs correcting.
						TextView del_rightsTV = (TextView) view
								.findViewById(R.id.del_rights);
						String del_rights = del_rightsTV.getText().toString();
						if (del_rights.equals("yes")) {
							TextView eidTV = (TextView) view
									.findViewById(R.id.eid);
							String list_id = eidTV.getText().toString();
							// Marks the notice on the server; only a yes answer reloads the list.
							update_noticestate(list_id);
						}
					}
				}
			}
		});
		// 该界面的长按事件
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Positions outside the data rows only show a toast and never open the
						// menu.
						if (position == 0 || position == listItem.size() + 1) {
							Toast.makeText(P2_groupnoticeabnormalslist.this,
									"不能删除系统信息！", 1000).show();
						} else {
							if (editright.equals("yes")) {
								TextView del_rightsTV = (TextView) view
										.findViewById(R.id.del_rights);
								String del_rights = del_rightsTV.getText()
										.toString();
								if (del_rights.equals("yes")) {
									// Reuses the common four-line menu layout with only the first
									// line shown, labelled as delete.
									dialog = new AlertDialog.Builder(
											P2_groupnoticeabnormalslist.this)
											.create();
									dialog.setCancelable(true);
									dialog.show();
									dialog.getWindow().setContentView(
											R.layout.common_fourlinesmenu);
									LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog
											.getWindow()
											.findViewById(
													R.id.fourlinesmenu_LinearLayout1);
									TextView menu_tv1 = (TextView) dialog
											.getWindow().findViewById(
													R.id.menu_tv1);
									LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog
											.getWindow()
											.findViewById(
													R.id.fourlinesmenu_LinearLayout2);
									TextView menu_tv2 = (TextView) dialog
											.getWindow().findViewById(
													R.id.menu_tv2);

									LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog
											.getWindow()
											.findViewById(
													R.id.fourlinesmenu_LinearLayout3);
									TextView menu_tv3 = (TextView) dialog
											.getWindow().findViewById(
													R.id.menu_tv3);

									LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog
											.getWindow()
											.findViewById(
													R.id.fourlinesmenu_LinearLayout4);
									TextView menu_tv4 = (TextView) dialog
											.getWindow().findViewById(
													R.id.menu_tv4);

									fourlinesmenu_LinearLayout1
											.setVisibility(View.VISIBLE);
									menu_tv1.setText("删除");
									fourlinesmenu_LinearLayout2
											.setVisibility(View.GONE);
									fourlinesmenu_LinearLayout3
											.setVisibility(View.GONE);
									fourlinesmenu_LinearLayout4
											.setVisibility(View.GONE);

									TextView eidTV = (TextView) view
											.findViewById(R.id.eid);
									// Declared final so the menu's click listener can still pass
									// the id to Del_thisone after the dialog closes.
									final String list_id = eidTV.getText()
											.toString();
									fourlinesmenu_LinearLayout1
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
													Del_thisone(list_id);
												}

											});
								}
							}
						}
						// Returning true consumes the long press in every branch, so a plain item
						// click does not also fire.
						return true;
					}
				});

		// Starts the first fetch; the screen stays on the waiting layout until the handler runs.
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	@Override
	public void onRefresh() {
		// A pull-down refresh replaces all rows with the server's current list.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}

	// 上拉刷新数据 包括 上拉刷新 + 下拉加载更多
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
	 * Runs getData off the UI thread because it makes a blocking HTTP call, after a 700 ms pause.
	 * It then posts the rows with what as the message code.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 联网请求数据
	public ArrayList<HashMap<String, Object>> getData(int what) {
		// Makes a blocking POST with my_uid and gid and returns one map per notice, filling hminfo
		// as a side effect. The body is read only on HTTP 200.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://www.locator.example/zzt/p2/groups/php/get_abnormalslist.php";
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>(); // 存放Post参数
		params.add(new BasicNameValuePair("my_uid", my_uid));
		params.add(new BasicNameValuePair("gid", gid));

		System.out.println(target + "uid:" + my_uid + "/gid:" + gid);
		System.out.println("翻译传入参数");
		System.out.println("获取操作状态值");

		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");

				String line = "";
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// The whole body is URL-decoded before JSON parsing, so the server's JSON arrives
				// encoded, and any plus sign in it turns into a space.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the request threw or the status was not 200, results is still empty. The JSONObject
		// constructor then throws and the catch sets res_str and editright to no, which the
		// handler shows as a failure with edits disabled.
		try {
			JSONObject jsonObject = new JSONObject(results);
			// Both values are read as strings and parsed again as arrays. This works whether the
			// server sends nested arrays or array text, because getString renders an array as its
			// JSON text.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				// Every field must be present. A missing key throws, keeps only the rows parsed
				// before it in resultlist and sets res_str to no.
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("eid", myjObject.getString("eid"));
				map.put("detail_icon", myjObject.getString("detail_icon"));
				map.put("detail_title", myjObject.getString("detail_title"));
				map.put("detail_addtime", myjObject.getString("detail_addtime"));
				map.put("detail_content", myjObject.getString("detail_content"));
				map.put("detail_state", myjObject.getString("detail_state"));
				map.put("del_rights", myjObject.getString("del_rights"));
				resultlist.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first infos element is used; an empty array throws into the same catch.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
			hminfo.put("editright", infoObject.getString("editright"));
		} catch (JSONException e) {
			e.printStackTrace();
			// title_show is not touched here, so after a failed parse the title keeps its earlier
			// value.
			hminfo.put("res_str", "no");
			hminfo.put("editright", "no");
		}
		return resultlist;
	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs there and may touch
	 * views. It is the only receiver of Do_LoadData's messages.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;

			int GetHeadCondition = 0;
			// Read only for the log line below.
			GetHeadCondition = mListView.GetHeadCondition();

			Log.e("设定的头部条件=", GetHeadCondition + "");

			switch (msg.what) {
			case FIRSTLOAD:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				// The footer counts all rows now held; after 12 rows it reports that 12 records
				// are shown.
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				// Unlike the other two cases, the new rows are appended to the existing ones.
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
			default:
				break;
			}

			// The empty check runs after every case, so a failed load, which returns no rows, also
			// shows the empty-state tip.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("没有消息数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
				// The editright check below overrides this line and has the last word on the
				// delete button.
				del_Btn.setVisibility(View.VISIBLE);
			}
			show_Title.setText(hminfo.get("title_show"));

			String res_str = hminfo.get("res_str");
			// Any value other than yes, including the no set on a parse failure, leaves the
			// waiting layout up as a retry prompt.
			if (res_str.equals("yes")) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
			// Updating the field here is what enables or disables the tap, long-press and
			// delete-all handlers on the next interaction.
			editright = hminfo.get("editright");
			if (editright.equals("yes")) {
				del_Btn.setVisibility(View.VISIBLE);
			} else {
				del_Btn.setVisibility(View.GONE);
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean key_result = false;
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			key_result = true;
		} else if (keyCode != KeyEvent.KEYCODE_BACK) {
			key_result = super.onKeyDown(keyCode, event);
		} else {
			Intent data = new Intent();
			data.putExtra("type", "p3newscenter");
			setResult(301, data);
			finish();
			key_result = super.onKeyDown(keyCode, event);
		}

		return key_result;
	}

	/**
	 * Binds each notice map to a row layout and keeps eid and del_rights in the row's own text
	 * views, so the list's click handlers can read them back.
	 */
	public class ComonListViewAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			super();
			// Keeps the activity's list instance, so the handler's clear and addAll show through
			// this adapter.
			this.listItem = listItem;
			this.context = context;

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_headicon) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.common_headicon) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.common_headicon) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
					.build(); // 创建配置过得DisplayImageOption对象
		}

		@Override
		public int getCount() {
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
			// position is the adapter index from 0 to size-1, without the list view's extra rows.
			HashMap<String, Object> map = listItem.get(position);
			View view;
			// A new row is inflated on every call, so no state from an earlier row carries over
			// through a recycled view.
			view = LayoutInflater.from(context).inflate(
					R.layout.p2_groupnoticeabnormalslistitem, null);
			TextView eidTV = (TextView) view.findViewById(R.id.eid);
			eidTV.setText(map.get("eid").toString());

			TextView detail_titleTV = (TextView) view
					.findViewById(R.id.detail_title);
			detail_titleTV.setText(map.get("detail_title").toString());

			TextView detail_addtimeTV = (TextView) view
					.findViewById(R.id.detail_addtime);
			detail_addtimeTV.setText(map.get("detail_addtime").toString());

			TextView detail_contentTV = (TextView) view
					.findViewById(R.id.detail_content);
			detail_contentTV.setText(map.get("detail_content").toString());

			TextView del_rightsTV = (TextView) view
					.findViewById(R.id.del_rights);
			del_rightsTV.setText(map.get("del_rights").toString());

			// Only the exact state new shows the red circle; every other state hides it.
			if (map.get("detail_state").toString().equals("new")) {
				TextView detail_redcircletipTV = (TextView) view
						.findViewById(R.id.detail_redcircletip);
				detail_redcircletipTV.setVisibility(View.VISIBLE);
			} else {
				TextView detail_redcircletipTV = (TextView) view
						.findViewById(R.id.detail_redcircletip);
				detail_redcircletipTV.setVisibility(View.GONE);
			}

			ImageView detail_icon = (ImageView) view
					.findViewById(R.id.detail_icon);
			// detail_icon is a relative path appended to a fixed server base. The loader falls
			// back to the default head icon set in options on an empty URI, a failure or while
			// loading.
			String picURL = "http://www.locator.example/zzt/"
					+ map.get("detail_icon").toString();
			imageLoader.displayImage(picURL, detail_icon, options);

			return view;
		}
	}
	
	/**
	 * Deletes one notice by id and reloads the list when the server confirms.
	 */
	private void Del_thisone(String list_id) {
		System.out.println("要删除这个文件！" + list_id);

		processDialog = new AlertDialog.Builder(
				P2_groupnoticeabnormalslist.this).create();
		// The dialog cannot be cancelled, so the user waits for the outcome; every callback path
		// dismisses it.
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(
				R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在删除……");

		String url = "http://www.locator.example/zzt/p2/groups/php/del_thisnormal.php";
		System.out.println("提交成功……" + url);
		AjaxParams params = new AjaxParams();
		params.put("this_id", list_id);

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
				try {
					// The server answers with a JSON array whose first object carries result_str.
					// Anything that does not parse counts as a failure.
					JSONArray result = new JSONArray(t);
					JSONObject statusJson = result.getJSONObject(0);
					String result_str = statusJson.getString("result_str");
					Log.e("Json ", statusJson.toString());
					if (result_str.equals("yes")) {
						// The reload starts before the dismiss, and the new rows arrive later
						// through the handler.
						FIRSTLOAD();
						processDialog.dismiss();
						Toast.makeText(P2_groupnoticeabnormalslist.this,
								"删除成功！", 1000).show();
					} else {
						processDialog.dismiss();
						Toast.makeText(P2_groupnoticeabnormalslist.this,
								"删除失败！", 1000).show();
					}
				} catch (JSONException e) {
					processDialog.dismiss();
					Toast.makeText(P2_groupnoticeabnormalslist.this, "删除失败！",
							1000).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
				Toast.makeText(P2_groupnoticeabnormalslist.this, "删除失败！", 1000)
						.show();
			}
		});
	}

	/**
	 * Follows the same flow as Del_thisone but sends the group id, so the request covers every
	 * notice of the group.
	 */
	private void Del_Allnotices() {
		processDialog = new AlertDialog.Builder(
				P2_groupnoticeabnormalslist.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(
				R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在删除……");

		String url = "http://www.locator.example/zzt/p2/groups/php/del_allnormals.php";
		System.out.println("提交成功……" + url);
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
				System.out.println(t);
				try {
					JSONArray result = new JSONArray(t);
					JSONObject statusJson = result.getJSONObject(0);
					String result_str = statusJson.getString("result_str");
					Log.e("Json ", statusJson.toString());
					// As with the single delete, only an exact yes reloads; every other value
					// dismisses the dialog with a failure toast.
					if (result_str.equals("yes")) {
						FIRSTLOAD();
						processDialog.dismiss();
						Toast.makeText(P2_groupnoticeabnormalslist.this,
								"删除成功！", 1000).show();
					} else {
						processDialog.dismiss();
						Toast.makeText(P2_groupnoticeabnormalslist.this,
								"删除失败！", 1000).show();
					}
				} catch (JSONException e) {
					processDialog.dismiss();
					Toast.makeText(P2_groupnoticeabnormalslist.this, "删除失败！",
							1000).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
				Toast.makeText(P2_groupnoticeabnormalslist.this, "删除失败！", 1000)
						.show();
			}
		});
	}

	/**
	 * Posts the tapped notice's id with no progress dialog. Only a yes result_str reloads the
	 * list, and every other outcome leaves the screen unchanged.
	 */
	private void update_noticestate(final String this_id) {
		String url = "http://www.locator.example/zzt/p2/groups/php/update_normalstate.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("this_id", this_id);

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
				System.out.println("1111");
				try {
					JSONArray result = new JSONArray(t);
					JSONObject statusJson = result.getJSONObject(0);
					String result_str = statusJson.getString("result_str");
					Log.e("Json ", statusJson.toString());
					if (result_str.equals("yes")) {
						FIRSTLOAD();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}
}
