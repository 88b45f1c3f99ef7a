/*
 * Searches for groups by a number that is typed in or filled in from a QR-scan screen. Each edit
 * resets the tip panel and enables the search button only for non-empty input. Pressing search
 * starts a worker thread that posts the input and user id to the server and parses the reply into
 * maps. A main-thread handler copies those maps into the shared resultlist and switches between
 * the result list and the tip panel. Tapping a row opens a detail screen, and a non-zero result
 * from it makes this screen return RESULT_OK and close.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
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

public class P2_groupsearch extends Activity {
	/**
	 * Only one of these two panels is visible at a time: the list panel holds results, the tip
	 * panel holds the loading animation and search_tip text.
	 */
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	TextView search_tip;
	
	private Button return_backBtn;// 左边返回按钮
	private ImageView qrscan_btn;
	private Button search_Btn; 
	EditText input_numberTV;
	
	/**
	 * Used both as the Message what code and as the "action" form parameter, and kept apart from
	 * the request codes 0 to 2.
	 */
	static final int SEARCH_INPUT = 3;


	/**
	 * Result code 0 is also what onActivityResult treats as "do nothing", whatever the request
	 * code was.
	 */
	private final int ONLY_RETURN = 0;//Resultcode仅返回
	private final int GET_SCANINFOS = 1;//二维码
	private final int Add_new = 2;//网络得到群信息

	private GlobalData gdata;
	private ListView lstv;
	private P2_groupsearchListViewAdapter adapter;
	private AlertDialog processDialog = null;
	private GifView list_loading;
	private String my_uid;
	private List<String> list = new ArrayList<String>();
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * The adapter is built on this exact instance, so the handler must change it in place with
	 * clear/addAll rather than reassign it.
	 */
	ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
	private ArrayList nid_arr= new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupsearch);
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid()+"";
		
		
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		search_tip = (TextView) findViewById(R.id.search_tip);
		
		// Start with the tip panel, since there are no results yet.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_sunface);
		search_tip.setText("输入群组号可搜索");
		

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent();
				setResult(ONLY_RETURN, intent);

				finish();
			}

		});
		
		
		qrscan_btn = (ImageView) findViewById(R.id.qrscan_btn);
		qrscan_btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(P2_groupsearch.this, P2_groupsearchscan.class);
				// The scan result comes back through onActivityResult under GET_SCANINFOS.
				startActivityForResult(intent, GET_SCANINFOS);
			}
		});
		
		search_Btn = (Button) findViewById(R.id.search_Btn);
		// Stays disabled until the text watcher sees non-empty input.
		search_Btn.setEnabled(false);
		search_Btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Disabled while a search is running so only one request is in flight, and
				// re-enabled by the handler once results arrive.
				search_Btn.setEnabled(false);
				

				String input_number = input_numberTV.getText().toString();
				System.out.println("3");
				System.out.println("input_number" + input_number);
				if (input_number.equals("")) {
					Toast.makeText(P2_groupsearch.this, "你还没有输入群组号码：",
							1000).show();
					search_Btn.setEnabled(true);
				} else {
					search_tip.setText("正在为你搜索群组……");
					search_input();
				}

			}
		});
		

		input_numberTV = (EditText) findViewById(R.id.input_numberTV);
		input_numberTV.addTextChangedListener(textWatcher);
		
		
	    lstv = (ListView) findViewById(R.id.common_addgrouplistview);
		adapter = new P2_groupsearchListViewAdapter(this, resultlist);

		lstv.setAdapter(adapter); 

		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Reads gid and the picture URL from the row's TextViews filled in getView, not
				// from resultlist, so the row layout must keep those ids.
				String gid = ((TextView) view
						.findViewById(R.id.gid)).getText()
						.toString();
				String picurl = ((TextView) view
						.findViewById(R.id.picURL)).getText()
						.toString();
			

				Intent intent = new Intent();
				
				intent.putExtra("gid", gid);
				intent.putExtra("picurl", picurl);
				intent.setClass(P2_groupsearch.this,
						P2_groupsearchdetail.class);

				// A non-zero result from the detail screen is handled as Add_new in
				// onActivityResult.
				startActivityForResult(intent, Add_new);
			}
		});

	}
	
	/**
	 * Treats the input as seconds: "60" becomes 60000 ms before formatting with the given pattern
	 * in the default time zone, and non-numeric input throws NumberFormatException.
	 */
	public String TimeStamp2Date(String timestampString, String formats) {
		Long timestamp = Long.parseLong(timestampString) * 1000;
		String date = new SimpleDateFormat(formats).format(new Date(
				timestamp));
		return date;
	}

	/**
	 * Only afterTextChanged changes anything; the other two callbacks just log.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			System.out.println("-1-");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			System.out.println("-2-");
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit hides earlier results and shows the tip panel again, so the list always
			// matches the last search of the current text.
			String input_number = input_numberTV.getText().toString();
			System.out.println("3");
			System.out.println("input_number" + input_number);
			if (input_number.equals("")) {
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				list_loading.setMovieResource(R.drawable.zz_sunface);
				search_tip.setText("输入群组号可搜索");
			    search_Btn.setEnabled(false);
			} else
			 {
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				search_tip.setText("请输入完成后点击搜索");
				 search_Btn.setEnabled(true);
			}
		

		}
	};

	private void search_input() {

		loadData(SEARCH_INPUT);
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs on the UI
	 * thread and can touch views and the adapter's list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case SEARCH_INPUT:
				// The worker hands over a new list in msg.obj, and it is copied in here on the UI
				// thread.
				resultlist.clear();
				resultlist.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				int lenth = resultlist.size();
				System.out.println("返回值是：" + resultlist.size());
				// An empty list also covers failed requests and unparsable replies, since getData
				// returns an empty list then.
				if (resultlist.size() == 0) {
					list_loading.setMovieResource(R.drawable.zz_sunface);
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					search_tip.setText("未搜索到相符的群组");
				} else {
					listcontainer_LinearLayout.setVisibility(View.VISIBLE);
					tipcontainer_LinearLayout
							.setVisibility(View.GONE);
				}
				search_Btn.setEnabled(true);
			default:
				break;
			}
			// Runs after every message so the list view redraws from the refreshed resultlist.
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * The network call blocks, so it runs off the UI thread, and the result reaches the UI only
	 * through the handler. An interrupt during the 700 ms pause is only logged, and the request
	 * still goes ahead.
	 */
	private void loadData(final int what) {
		// 实现多线程
		new Thread(new Runnable() {
			public void run() {

				try {
					Thread.sleep(700);// 线程暂停0.7秒，单位毫秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 获得handler对象
				Message msg = handler.obtainMessage();
				msg.what = what;
				// 下面这里发送网络请求
				msg.obj = getData(what);
				// 发送消息
				handler.sendMessage(msg);
			}
		}).start();
	}

	public ArrayList<HashMap<String, Object>> getData(int idx) {

		// A new local list that hides the field, so the worker thread never changes the list the
		// adapter is reading.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://www.groupapp.example/app/p2/groups/php/get_addnewgrouplist.php";
		System.out.println(target);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// For a search, idx is SEARCH_INPUT, so action is sent as "3".
		params.add(new BasicNameValuePair("action", idx + ""));
		// The text is read when the request is built, after the 700 ms pause, so edits made during
		// the pause are what get sent.
		String input_text = input_numberTV.getText().toString();
		params.add(new BasicNameValuePair("input_text", input_text));
		params.add(new BasicNameValuePair("my_uid", my_uid));
	
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));

			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));

			String result_line = "";
			System.out.println("6");
			// The body is read only on status 200. Otherwise results stays empty, the JSONArray
			// constructor below throws, and an empty list is returned.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				while ((result_line = br.readLine()) != null) {
					results = results + result_line;
				}
				// 返回的数据进行解码
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		try {
			JSONArray myJsonArray = new JSONArray(results);

			System.out.println("结果长度myJsonArray.length()="
					+ myJsonArray.length());
			for (int i = 0; i < myJsonArray.length(); i++) {
				// getString throws if a key is missing, which ends the loop but keeps earlier
				// rows; for example, if the third object has no gid, two rows are returned.
				JSONObject myjObject = myJsonArray.getJSONObject(i);

				HashMap<String, Object> map = new HashMap<String, Object>();

				
				map.put("group_name", myjObject.getString("group_name"));
				map.put("group_desc", myjObject.getString("group_desc"));
				map.put("group_icon", myjObject.getString("group_icon"));
				map.put("group_statestr", myjObject.getString("group_statestr"));
				map.put("group_state", myjObject.getString("group_state"));
				map.put("gid", myjObject.getString("gid"));
				resultlist.add(map);
			}

		}

		catch (JSONException e) {
			e.printStackTrace();
		}
		return resultlist;
	}

	/* listview内容 */
	public class P2_groupsearchListViewAdapter extends BaseAdapter {
		/**
		 * Holds the activity's resultlist itself, so getCount follows the handler's updates once
		 * notifyDataSetChanged is called.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		// 上下文
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public P2_groupsearchListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;

			// 显示图片的配置
			imageLoader = ImageLoader.getInstance();
			// Configures the global ImageLoader singleton with defaults each time an adapter is
			// built.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// The head icon is shown while loading, for an empty URI and on failure, and images
			// are cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_headicon)
					.showImageForEmptyUri(R.drawable.common_headicon)
					.showImageOnFail(R.drawable.common_headicon)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true).build();

		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			// Item and id lookups are not needed, because the click listener reads the row's views
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);

			View view = LayoutInflater.from(context).inflate(
					R.layout.p2_groupsearchlistitem, null);

			((TextView) view.findViewById(R.id.gid)).setText(map.get("gid")
					.toString());

			((TextView) view.findViewById(R.id.group_name)).setText(map.get(
					"group_name").toString());
			((TextView) view.findViewById(R.id.group_desc)).setText(map.get(
					"group_desc").toString());
			((TextView) view.findViewById(R.id.group_statestr)).setText(map.get(
					"group_statestr").toString());
			((TextView) view.findViewById(R.id.group_state)).setText(map.get(
					"group_state").toString());
			
			
			// The icon path from the server is relative, so the app base path is put in front of
			// it, and the full URL is also kept in the row for the click handler.
			String picURL = "http://www.groupapp.example/app/"+map.get("group_icon").toString();
			((TextView) view.findViewById(R.id.picURL)).setText(picURL);
			
			ImageView show_pic = (ImageView) view.findViewById(R.id.group_icon);
			// A state of "yes" shows the state text in green, and any other value in grey.
			if (map.get("group_state").toString().equals("yes")) {
				((TextView) view.findViewById(R.id.group_statestr))
						.setTextColor(Color.parseColor("#006600"));
			} else {
				((TextView) view.findViewById(R.id.group_statestr))
				        .setTextColor(Color.parseColor("#CCCCCC"));
			}

			imageLoader.displayImage(picURL, show_pic, options);//加载网络图片
			return view;
		}
	}
	
	
	
	
   
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("resultCode是：" + resultCode);

		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("resultCode是：" + resultCode);

		// Result code 0 always picks the do-nothing branch whatever the request; otherwise the
		// request code chooses. For example, RESULT_OK (-1) from the detail screen with request 2
		// goes to Add_new.
		switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			
			break;
		case GET_SCANINFOS:
			// Setting the text fires the text watcher, which enables the search button; it does
			// not start a search.
			String gourp_number = data.getExtras().getString("group_number");
			input_numberTV.setText(gourp_number);
			break;

		case Add_new:
			Intent intent = new Intent();

			// Tells the screen that opened this one that a group was added, then closes.
			setResult(RESULT_OK, intent);

			finish();
			break;
		}
	}
	
	

}
