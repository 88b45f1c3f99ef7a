/*
 * Lets the user find targets by a typed number, a scanned code or a robot list, and shows the
 * server's matches in a list. Tapping a match opens a details screen. A search runs from the
 * search button through search_input and loadData to a worker thread, which waits 700 ms and calls
 * getData for the HTTP POST and JSON parsing. The handler on the main thread then refills
 * resultlist, the list the adapter also holds, and switches between the tip panel and the list
 * panel. The text watcher keeps the search button enabled only while the input is non-empty.
 */
package com.telsania.common_activitys;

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

public class Common_addnewtarget extends Activity {
	private Button 	return_backBtn;
	private Button search_Btn;
	private ImageView qrscan_btn;
	private ImageView searchrobot_btn;
	LinearLayout tipcontainer_LinearLayout;
	LinearLayout listcontainer_LinearLayout;
	EditText input_numberTV;
	TextView search_tip;
	/**
	 * Serves as both the Message.what tag and the "action" form value that getData posts, which is
	 * sent as "3".
	 */
	static final int SEARCH_INPUT=3;
	/**
	 * With resultCode 0, onActivityResult's switch falls to this value whatever the request was.
	 */
	private final int ONLY_RETURN = 0; // 只返回
	private final int GET_SCANINFOS = 1; // 扫描二维码
	private final int Add_new=2;//添加新对象
	private AlertDialog processDialog = null;
	private List<String> list = new ArrayList<String>();
	
	private GlobalData gdata;
	private String uid;
	private GifView list_loading;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * The same instance is passed to the adapter, so the handler must refill it in place on the
	 * main thread and then call notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();
	private ListView lstv;
	private Common_addnewtargetListViewAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_addnewtarget);
		// The cast holds only if the manifest declares GlobalData as the application class;
		// otherwise it throws ClassCastException.
		gdata = (GlobalData)getApplicationContext();
		uid=gdata.getuid()+"";
		listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);//结果页（默认隐藏）
		tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);//加载提示页
		search_tip=(TextView)findViewById(R.id.search_tip);//搜索提示信息
		// On start the results list is hidden and the tip panel shows the idle animation and
		// prompt.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		list_loading=(GifView)findViewById(R.id.list_loading);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		list_loading.setMovieResource(R.drawable.zz_sunface);
		search_tip.setText("输入对象号可搜索");
		//返回
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//二维码
		qrscan_btn=(ImageView)findViewById(R.id.qrscan_btn);
		qrscan_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Common_addnewtarget.this, Common_addnewtargetscan.class);
				// Both the scan and robot screens use GET_SCANINFOS, so either one's
				// "return_number" extra lands in the input box.
				startActivityForResult(intent, GET_SCANINFOS);
			}
		});
		//機器人
		searchrobot_btn=(ImageView)findViewById(R.id.searchrobot_btn);
		searchrobot_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Common_addnewtarget.this, Common_addnewtargetrobotlist.class);
				startActivityForResult(intent, GET_SCANINFOS);
			}
		});
		
		//搜索按钮
		search_Btn=(Button)findViewById(R.id.search_Btn);
		// Stays disabled until afterTextChanged sees non-empty text.
		search_Btn.setEnabled(false);
		search_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//按钮状态
				search_Btn.setEnabled(false);
				//检查空值
				String input_number=input_numberTV.getText().toString();
				System.out.println("3");
				System.out.println("input_number" + input_number);
				if(input_number.equals("")){
					Toast.makeText(Common_addnewtarget.this, "你还没有输入识别号", 1000).show();
					search_Btn.setEnabled(true);
				}else{
					list_loading.setMovieResource(R.drawable.zz_waitting);
					search_tip.setText("正在为你搜索对象……");
					search_input();
				}
				
			}
		});
		//输入值
		input_numberTV=(EditText) findViewById(R.id.input_numberTV);
		// textWatcher is a field initializer, so it already exists when onCreate runs.
		input_numberTV.addTextChangedListener(textWatcher);
		lstv = (ListView) findViewById(R.id.common_addnewtargetlistview);
		adapter = new Common_addnewtargetListViewAdapter(this, resultlist);
		lstv.setAdapter(adapter);
		// 点击事件
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// 点击事件，打开详情页面
				TextView his_uid=(TextView)arg1.findViewById(R.id.his_uid);
				String userid=his_uid.getText().toString();
				TextView picURL=(TextView)arg1.findViewById(R.id.picURL);
				String picurl=picURL.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("his_uid", userid);
				intent.putExtra("picurl", picurl);
				intent.setClass(Common_addnewtarget.this, Common_addnewtargetinfos.class);
				// Uses Add_new so a non-cancel result from the details screen also closes this
				// screen.
				startActivityForResult(intent, Add_new);

			}
		});
	}
	//时间戳转换时间格式
	  public String TimeStamp2Date(String timestampString,String formats){
	  // Seconds are scaled to milliseconds, e.g. "1400000000" becomes 1400000000000 ms; formatting
	  // uses the default locale and time zone, and a non-numeric string throws
	  // NumberFormatException.
	  Long timestamp = Long.parseLong(timestampString)*1000;
	  String date = new SimpleDateFormat(formats).format(new Date(timestamp));
	  return date;
	 }
	/**
	 * The network call runs on a new thread so it stays off the main thread; the result is posted
	 * as a Message tagged with what.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				try {Thread.sleep(700);} 
				catch (InterruptedException e) {e.printStackTrace();}
				// 需要装载数据
				// 获取一条消息
				Message msg = handler.obtainMessage();
				// 设置消息标记
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}
	private void search_input() {
		this.loadData(SEARCH_INPUT);
	}
	/**
	 * Created as a field during construction on the main thread, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_INPUT:
				resultlist.clear();
				// getData always returns a non-null list, possibly empty, so the cast and addAll
				// apply to every SEARCH_INPUT message.
				resultlist.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				int i=resultlist.size();
				System.out.println("返回值是："+resultlist.size());
				// No matches brings back the tip panel with a "not found" message.
				if (resultlist.size() == 0) {//没有结果
					list_loading.setMovieResource(R.drawable.zz_sunface);
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					search_tip.setText("未搜索到相符的对象");
				}else{
					listcontainer_LinearLayout.setVisibility(View.VISIBLE);
					tipcontainer_LinearLayout.setVisibility(View.GONE);
				}
				search_Btn.setEnabled(true);
				break;
			}
			// Placed outside the switch, so the adapter is refreshed for any message tag.
			adapter.notifyDataSetChanged();
		}
	};
	//搜索变动过
    private TextWatcher textWatcher = new TextWatcher() {
    	public void onTextChanged(CharSequence s, int start, int before, int count) {
    		System.out.println("-1-");
    	}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			System.out.println("-2-");
		}
		// Any edit hides earlier results. Empty text disables search and restores the idle prompt,
		// and other text enables search and asks the user to press it. setText in onActivityResult
		// also triggers this.
		public void afterTextChanged(Editable s) {
			//检查空值
			String input_number=input_numberTV.getText().toString();
			System.out.println("3");
			System.out.println("input_number" + input_number);
			if(input_number.equals("")){
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				search_Btn.setEnabled(false);
				list_loading.setMovieResource(R.drawable.zz_sunface);
				search_tip.setText("输入对象号可搜索");
			}else{
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				search_tip.setText("请输入完成后点击搜索");
				search_Btn.setEnabled(true);
			}
		}
	};
	/**
	 * Posts action, input_text and my_uid as a form and joins the body lines without separators,
	 * reading the body only on status 200. It URL-decodes the text and parses it as a JSON array
	 * of objects, each with six string fields. If the request fails or the status is not 200,
	 * results stays "" and the JSONArray constructor throws JSONException, so an empty list is
	 * returned. A missing field stops parsing, but rows already added are kept.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		// This local list shadows the resultlist field, so the worker thread never writes the list
		// the adapter reads.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		final String target="http://www.tracker.example/app/common/php/addnewtarget/get_addnewtargetlist.php";
		System.out.println(target); // 打印显示
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", what + ""));
		// 输入框中的搜索话
		String input_text=input_numberTV.getText().toString();
		params.add(new BasicNameValuePair("input_text", input_text));
		// 用户uid
		params.add(new BasicNameValuePair("my_uid", uid));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				// 获得返回结果
				while (true) {
					String line = br.readLine();
					if (line == null) {
						break;
					}
					results += line;
				}
				// Decoding turns "+" into spaces and %xx escapes into characters before the JSON
				// is parsed.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 解析
		try {
			JSONArray myJsonArray = new JSONArray(results);
			System.out.println("结果长度myJsonArray.length()=" + myJsonArray.length());
			for (int i = 0; i < myJsonArray.length(); i++) {
				JSONObject myjObject = myJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("newtarget_name",myjObject.getString("newtarget_name"));
				map.put("newtarget_desc",myjObject.getString("newtarget_desc"));
				map.put("newtarget_headicon",myjObject.getString("newtarget_headicon"));
				map.put("newtarget_statestr",myjObject.getString("newtarget_statestr"));
				map.put("newtarget_state",myjObject.getString("newtarget_state"));
				map.put("his_uid",myjObject.getString("his_uid"));
				resultlist.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultlist;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode); 
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		//requestCode是请求的标识符，//resultCode是返回的结果//Intent data是数据的载体
		switch (resultCode==0?0:requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
		case GET_SCANINFOS:
			// Only fills the box; the watcher then enables the button, but no search starts until
			// the user presses it.
			input_numberTV.setText(data.getExtras().getString("return_number"));
			break;
		case Add_new:
			Intent intentresult = new Intent();
			setResult(RESULT_OK, intentresult);
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Reads rows straight from the shared list. getItem returns null and getItemId returns 0, so
	 * callers must read data from the row views.
	 */
	public class Common_addnewtargetListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		public Common_addnewtargetListViewAdapter(Context context, ArrayList<HashMap<String, Object>> List) {
			this.listItem = List;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// The default head icon shows while loading, for an empty URL and on failure, and
			// images are cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_headicon)
					.showImageForEmptyUri(R.drawable.common_headicon)
					.showImageOnFail(R.drawable.common_headicon).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true).build();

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
			HashMap<String, Object> map = listItem.get(position);
			// A fresh row is inflated for every call, so convertView is never reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.common_addnewtargetlistitem,null);
			((TextView) convertView.findViewById(R.id.his_uid)).setText(map.get("his_uid").toString());
			((TextView) convertView.findViewById(R.id.newtarget_name)).setText(map.get("newtarget_name").toString());
			((TextView) convertView.findViewById(R.id.newtarget_desc)).setText(map.get("newtarget_desc").toString());
			((TextView) convertView.findViewById(R.id.newtarget_statestr)).setText(map.get("newtarget_statestr").toString());
			((TextView) convertView.findViewById(R.id.newtarget_state)).setText(map.get("newtarget_state").toString());
			// The stored headicon is a path relative to the app's base URL, and the full URL is
			// kept in the hidden picURL view for the click handler.
			String picURL="http://www.tracker.example/app/"+map.get("newtarget_headicon").toString();
			((TextView) convertView.findViewById(R.id.picURL)).setText(picURL);
			ImageView show_pic = (ImageView) convertView.findViewById(R.id.newtarget_headicon);
			// A state of "yes" colours the status text green, and any other value colours it grey.
			if(map.get("newtarget_state").toString().equals("yes")){
				((TextView) convertView.findViewById(R.id.newtarget_statestr)).setTextColor(Color.parseColor("#006600"));
			}else{
				((TextView) convertView.findViewById(R.id.newtarget_statestr)).setTextColor(Color.parseColor("#CCCCCC"));
			}
			imageLoader.displayImage(picURL, show_pic, options);
			return convertView;
		}
	}
}
