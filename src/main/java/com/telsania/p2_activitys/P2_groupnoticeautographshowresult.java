/*
 * Shows the list of group members and their sign-in state for one sign-in round, identified by the
 * gid and aid extras. Each load runs getData on a worker thread, which posts the form fields
 * my_uid, gid and aid and parses the JSON reply into row maps and the hminfo flags. It then hands
 * the rows to the handler on the UI thread, which fills listItem, switches between the waiting,
 * empty and list layouts and stores the editright flag. Tapping a row opens the member's position
 * on a map and long-pressing opens member details, both only when editright is "yes". Returning
 * from the details screen reloads the list.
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
import android.view.Window;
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
import com.telsania.common_activitys.Common_mapshowposition;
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

public class P2_groupnoticeautographshowresult extends Activity implements Common_zztautoListView.IXListViewListener {
	private AlertDialog processDialog = null;
	AlertDialog dialog = null;
	/**
	 * Mode codes travel as Message.what from Do_LoadData to the handler, which uses them to choose
	 * whether rows replace or extend listItem.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	/**
	 * Matches the request code 0 passed to startActivityForResult for the member detail screen.
	 */
	private final int ONLY_RETURN = 0;
	
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	GlobalData gdata;
	private Button return_backBtn;
	private GifView zz_loading;
	private TextView waitting_text;

	/**
	 * The adapter keeps this same list object, so clearing or adding here and then calling
	 * notifyDataSetChanged is how the rows on screen change.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private AlertDialog showDialog = null;
	private AlertDialog choiceDialog = null;

	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip;
	private TextView show_Title;

	String my_uid = "0";
	String gid = "0";
	String aid = "0";
	/**
	 * Starts as "no" and is overwritten from the reply after each load, so row taps before the
	 * first reply arrives are refused.
	 */
	String editright = "no";
	/**
	 * Filled by getData on the worker thread before the message is sent, then read by the handler,
	 * so the handler always sees the values of the load that produced its message.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	private TextView addnew_Btn;
	private List<ScanResult> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupnoticeautographshowresult);
		// Requires the starting Intent to carry extras with "aid" and "gid", otherwise getExtras
		// returns null and this line throws.
		Bundle bundle = this.getIntent().getExtras();
		aid = bundle.getString("aid");
		gid = bundle.getString("gid");
		System.out.println("接收gid:" + aid);
		// The application object is cast to GlobalData, so the app must declare that class as its
		// Application.
		gdata = (GlobalData) getApplicationContext();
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
		// Until the first reply both the page and the list show their loading state, and the
		// handler decides which layout stays visible.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failed load this layout shows the failure text, so tapping it starts a fresh
		// first load.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title hides the content and runs a full first load again.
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
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		// The adapter must be set before FIRSTLOAD runs, because the handler calls
		// notifyDataSetChanged on it.
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);
		String[] headerCondition = { "1", "2", "3", "100", "200", "300", "400", "500", "600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围", "200米范围", "300米范围", "400米范围", "500米范围",
				"600米范围" };
		// A LinkedHashMap keeps insertion order, so the key/prompt pairs reach setRefreshCondition
		// in the order listed, for example "100" paired with "100米范围".
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		int i = 0;
		for (i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录", "再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// skip the header and footer rows
				if (arg2 == 0 || arg2 == listItem.size() + 1) {
					return;
				}
				if (editright.equals("yes")) {
					String its_lng = ((TextView) arg1.findViewById(R.id.list_lng)).getText().toString();
					String its_lat = ((TextView) arg1.findViewById(R.id.list_lat)).getText().toString();
					String gmid = ((TextView) arg1.findViewById(R.id.gmid)).getText().toString();
					// The map opens only for a usable position: longitude that is not empty, not
					// "null" and not "0.000000", and latitude that is not empty and not "null". A
					// member with longitude "0.000000" gets the toast instead.
					if (!its_lng.isEmpty() && !its_lng.equals("null") && !its_lng.equals("0.000000")
							&& !its_lat.isEmpty() && !its_lat.equals("null")) {
						Intent intent = new Intent();
						intent.setClass(P2_groupnoticeautographshowresult.this, Common_mapshowposition.class);
						@SuppressWarnings("unused")
						Bundle bundle = new Bundle();
						intent.putExtra("its_lng", its_lng);
						intent.putExtra("its_lat", its_lat);
						intent.putExtra("its_type", "autograph");
						// The same gmid is sent both as its_sid and as its_id.
						intent.putExtra("its_sid", gmid);
						intent.putExtra("its_id", gmid);
						intent.putExtra("its_title", "群成员位置");
						startActivity(intent);
						return;
					} else {
						Toast.makeText(P2_groupnoticeautographshowresult.this, "该成员还没有签到或位置不正确！", 1000).show();
					}
				} else {
					Toast.makeText(P2_groupnoticeautographshowresult.this, "不允许非群主查看成员签到位置！", 1000).show();
				}
			}
		});
		// Returning true on every path marks the long press as handled, including header, footer
		// and non-editor cases, so no click follows it.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (arg2 == 0 || arg2 == (listItem.size() + 1)) {
					return true;
				}
				if (editright.equals("yes")) {
					String gmid = ((TextView) arg1.findViewById(R.id.gmid)).getText().toString();
					String picurl = ((TextView) arg1.findViewById(R.id.picURL)).getText().toString();
					Intent intent = new Intent();
					intent.putExtra("gmid", gmid);
					intent.putExtra("picurl", picurl);
					intent.setClass(P2_groupnoticeautographshowresult.this, P2_groupmemberslistdetail.class);
					// Request code 0 brings the result back to onActivityResult as ONLY_RETURN,
					// which reloads the list.
					startActivityForResult(intent, 0);
					return true;
				} else {
					return true;
				}
			}
		});
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	@Override
	public void onRefresh() {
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
	 * The network request must stay off the UI thread, so the fetch runs on a new thread and only
	 * the finished rows cross to the handler. Every call starts its own thread, so repeated taps
	 * can run several loads that finish in any order.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Waits 700 ms before the request. If the thread is interrupted, the stack
					// trace is printed and the load goes on.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData never returns null; on any failure it returns an empty list, so the
				// handler can always add the result.
				ArrayList<HashMap<String, Object>> result = getData(what);
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs on the UI thread and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The head condition read from the list view is only logged here.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {
			// A first load and a refresh both clear the old rows and replace them, while MORELOAD
			// keeps them and appends.
			case FIRSTLOAD:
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
			default:
				break;
			}
			// An empty result, whether from no data or a failed request, swaps the list for the
			// tip layout with the "no sign-in data" text.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("还没有签到数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			show_Title.setText(hminfo.get("title_show"));
			// Visibility depends on the server's res_str flag rather than on the row count.
			// getData sets res_str to "no" whenever the reply cannot be parsed, so a network or
			// JSON failure shows the retry layout.
			if (hminfo.get("res_str").equals("yes")) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
			// editright is stored last, after the views are updated. It comes from the same reply,
			// and parse failures force it to "no".
			editright = hminfo.get("editright");
		}
	};
	
	/**
	 * Binds row maps to row views and copies lng, lat, gmid and the full picture URL into
	 * TextViews, which the click listeners read back from the tapped view.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<HashMap<String, Object>> listItem;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			// Initialises the shared ImageLoader singleton with default settings each time an
			// adapter is built.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// A row shows the waiting image while the picture loads, shows the default head icon
			// when the URL is empty or the load fails, caches pictures in memory and on disk, and
			// draws them with corner radius 20.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.common_headicon).showImageOnFail(R.drawable.common_headicon)
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// Every row is inflated anew, and every listed key must be present in the map, or
			// toString throws on null.
			HashMap<String, Object> map = listItem.get(position);
			View view = LayoutInflater.from(context).inflate(R.layout.p2_groupnoticeautographshowresultlistitem, null);
			((TextView) view.findViewById(R.id.list_title)).setText(map.get("list_title").toString());
			((TextView) view.findViewById(R.id.list_desc)).setText(map.get("list_desc").toString());
			((TextView) view.findViewById(R.id.list_id)).setText(map.get("list_id").toString());
			((TextView) view.findViewById(R.id.list_lng)).setText(map.get("list_lng").toString());
			((TextView) view.findViewById(R.id.list_lat)).setText(map.get("list_lat").toString());
			((TextView) view.findViewById(R.id.gmid)).setText(map.get("gmid").toString());
			// The icon path from the reply is appended to a fixed base URL, and the result is also
			// stored in the picURL view for the long-press handler.
			final String picURL = "http://www.groupsign.example/zzt/" + map.get("list_icon").toString();
			((TextView) view.findViewById(R.id.picURL)).setText(picURL);
			ImageView show_pic = (ImageView) view.findViewById(R.id.list_headicon);
			this.imageLoader.displayImage(picURL, show_pic, options);
			ImageView list_stateicon = (ImageView) view.findViewById(R.id.list_stateicon);
			// A list_state of exactly "yes" shows the signed icon; any other value shows the
			// unsigned one.
			if (map.get("list_state").toString().equals("yes")) {
				list_stateicon.setImageDrawable(getResources().getDrawable(R.drawable.autograph_yes));
			} else {
				list_stateicon.setImageDrawable(getResources().getDrawable(R.drawable.autograph_no));
			}
			return view;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A resultCode of 0 maps to case 0 whatever the request code is, and any other resultCode
		// falls back to the request code. For example, a cancel (0) or a result of -1 for request
		// 0 both reach ONLY_RETURN and reload.
		switch (resultCode == 0 ? 0 : requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a dialog the user cannot cancel, then posts aid to the end-sign-in script. Every reply
	 * path dismisses the dialog, and only a "yes" result reloads the list.
	 */
	private void end_autograph(String aid) {
		processDialog = new AlertDialog.Builder(P2_groupnoticeautographshowresult.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		Window processWindow = processDialog.getWindow();
		processWindow.setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processWindow.findViewById(R.id.process_GIF);
		TextView processtext_TV = (TextView) processWindow.findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		processtext_TV.setText("正在结束签到……");
		String url = "http://www.groupsign.example/zzt/p2/groups/php/end_thisgroupautograph.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("aid", aid);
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
					// The reply must be a JSON array whose first object holds result_str; any
					// other shape goes to the JSONException branch and counts as failure.
					JSONArray jsonArray = new JSONArray(t);
					JSONObject myjObject = jsonArray.getJSONObject(0);
					String result_str = myjObject.getString("result_str");
					System.out.println("返回值：" + result_str);
					if (result_str.equals("yes")) {
						processDialog.dismiss();
						Toast.makeText(P2_groupnoticeautographshowresult.this, "结束签到成功!", Toast.LENGTH_SHORT).show();
						FIRSTLOAD();
					} else {
						processDialog.dismiss();
						Toast.makeText(P2_groupnoticeautographshowresult.this, "结束签到失败!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					processDialog.dismiss();
					Toast.makeText(P2_groupnoticeautographshowresult.this, "结束签到失败!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
				Toast.makeText(P2_groupnoticeautographshowresult.this, "结束签到失败!", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Runs on the worker thread. It posts the three form fields, then turns the reply into one map
	 * per row and copies the info block into hminfo.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://www.groupsign.example/zzt/p2/groups/php/get_autographresultlist.php";
		System.out.println(target);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("my_uid", my_uid));
		params.add(new BasicNameValuePair("gid", gid));
		params.add(new BasicNameValuePair("aid", aid));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			String line = null;
			System.out.println("6");
			// Only a 200 reply is read, and its lines are joined without separators. Any other
			// status leaves results empty, so the JSON parse below fails.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				while ((line = br.readLine()) != null) {
					results += line;
				}
				// The whole body is URL-decoded before parsing, so the server's JSON text arrives
				// percent-encoded.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Expects an object whose "lists" value is an array of row objects and whose "infos" value
		// is an array holding one info object. getString returns each array's text, which is then
		// parsed again.
		try {
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
			// If a row lacks any of the nine keys, the JSONException stops the loop, but the rows
			// already added are still returned.
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("list_title", myjObject.getString("list_title"));
				map.put("list_desc", myjObject.getString("list_desc"));
				map.put("list_state", myjObject.getString("list_state"));
				map.put("list_id", myjObject.getString("list_id"));
				map.put("list_lng", myjObject.getString("list_lng"));
				map.put("list_lat", myjObject.getString("list_lat"));
				map.put("gmid", myjObject.getString("gmid"));
				map.put("list_icon", myjObject.getString("list_icon"));
				map.put("list_position", myjObject.getString("list_position"));
				resultlist.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
			hminfo.put("editright", infoObject.getString("editright"));
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
			hminfo.put("editright", "no");
		}

		return resultlist;
	}
}
