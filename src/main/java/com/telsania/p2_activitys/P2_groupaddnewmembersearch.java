/*
 * Searches for an entry by a number the user types or scans, posts the query to a server on a
 * worker thread, and lists the matches. The search button calls search_input, which calls
 * loadData; loadData starts a thread that waits 0.7 s, runs getData (HTTP POST, then JSON parsed
 * into maps) and sends the rows to the handler as a Message with what set to SEARCH_INPUT. On the
 * main thread the handler copies the rows into resultlist, which the adapter shares by reference,
 * switches between the list and tip containers, and refreshes the adapter. The scan button opens a
 * scanner for a result that fills the input box, and tapping a row opens the detail screen with
 * that row's id, picture URL and gid.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_addnewtargetscan;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.LineEditText;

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

public class P2_groupaddnewmembersearch extends Activity {
	private ListView lstv;
	private GlobalData gdata;
	private String uid;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	TextView search_tip;
	//输入框
	LineEditText input_number;
	private TextView addnearby_Btn; 
	private Button search_Btn;//搜索按钮
	private ImageView qrscan_btn;
	private Button return_backBtn;
	/**自定义列表适配器**/
	private P2_groupaddnewmembersearchListViewAdapter adapter;
	/**数据列表**/
	private List<String> list = new ArrayList<String>();
    
    public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	//获取原始的数据列表
	ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
    /**
     * Read from the launching intent's extras in onCreate and forwarded unchanged to the nearby
     * screen and the detail screen.
     */
    String gid;
	
	private AlertDialog processDialog = null;
	private ArrayList nid_arr = new ArrayList();

	// 创建Handler 对象
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			// The Handler is created during field initialisation with no Looper argument, so it
			// binds to the thread building the Activity and handleMessage runs on the UI thread,
			// where views may be touched.
			switch (msg.what)
			{
			
			case SEARCH_INPUT: {
					//准备就搜索列表了
					resultlist.clear();
					// Copying into the existing list instead of reassigning the field keeps the
					// adapter, which was given this same object in onCreate, seeing the new rows.
					resultlist.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
					int backcount = resultlist.size();
					System.out.println("返回值是：" + backcount);					
					// An empty result, including one caused by a network or parse failure in
					// getData, hides the list and shows the tip container with the not-found text.
					if(backcount==0){
						list_loading.setMovieResource(R.drawable.zz_sunface);//加载旋转动画
						listcontainer_LinearLayout.setVisibility(View.GONE);
						tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
						search_tip.setText("未搜索到相符的群组");
					}else{
						listcontainer_LinearLayout.setVisibility(View.VISIBLE);
						tipcontainer_LinearLayout.setVisibility(View.GONE);
					}
					// Runs after both branches, so the button is enabled for empty and non-empty
					// results alike.
					search_Btn.setEnabled(true);
				}
				break;	
						
				default:
					break;
				}
			// Called for every message, including unknown what values that fall through to
			// default.
			adapter.notifyDataSetChanged();
		}
	};
	private GifView list_loading;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupaddnewmembersearch);
		//获取上月页传参
		gid = this.getIntent().getExtras().getString("gid");
		//全局数据
		gdata = (GlobalData) getApplicationContext();
		// Concatenating with an empty string turns whatever getuid returns into the String that
		// getData posts as the uid parameter.
		uid = gdata.getuid() + "";
		
		//二维码扫描按钮
		qrscan_btn = (ImageView)findViewById(R.id.qrscan_btn);
			qrscan_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(P2_groupaddnewmembersearch.this,
								Common_addnewtargetscan.class);
						// GET_SCANINFOS (1) is the request code that onActivityResult matches to
						// copy the scanned number into input_number.
						startActivityForResult(intent, GET_SCANINFOS);
				}
			});		
		//容器处理---列表展示框
		listcontainer_LinearLayout = (LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		//容器处理---提示框
		tipcontainer_LinearLayout = (LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		//搜索提示
		search_tip= (TextView)findViewById(R.id.search_tip);
		//控制两个容器的显示
		{
			// Starting state: list hidden and tip shown with the prompt, until the first search
			// result arrives.
			listcontainer_LinearLayout.setVisibility(View.GONE);
			tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
			//加载中动画
			list_loading=(GifView)findViewById(R.id.list_loading);
			list_loading.setMovieResource(R.drawable.zz_sunface);//加载旋转动画
			search_tip.setText("输入对象识别号搜索");
		}
		

		//返回/完成按钮
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
			return_backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});		
		
		//添加附近群组按钮（进入附近群组）
		addnearby_Btn= (TextView)findViewById(R.id.addnearby_Btn);
			addnearby_Btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("gid",gid);
					intent.setClass(P2_groupaddnewmembersearch.this,
							P2_groupaddnewmembernearby.class);
					startActivity(intent);
				}
			});		

		//搜索按钮（搜索）
		search_Btn = (Button)findViewById(R.id.search_Btn);
			search_Btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					search_tip.setText("正在为你搜索对象……");
					search_input();
				}
			});			
		//搜索输入框
		input_number= (LineEditText)findViewById(R.id.input_number);
		
		//BaseAdapter自定义格式
		lstv = (ListView) findViewById(R.id.this_listview);
		// resultlist is passed by reference; the handler later refills this same object, and
		// notifyDataSetChanged makes the ListView redraw from it.
		adapter = new P2_groupaddnewmembersearchListViewAdapter(this, resultlist);
		lstv.setAdapter(adapter);
		// 监听事件
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The id and picture URL are read back from the row's own TextViews, which getView
				// fills, rather than from the data list.
				String list_id = ((TextView) arg1.findViewById(R.id.list_id))
		                  .getText().toString();
		          String picurl = ((TextView) arg1.findViewById(R.id.picURL))
		                  .getText().toString();
		          Intent intent = new Intent();
		          intent.putExtra("his_uid", list_id);
		          intent.putExtra("picurl", picurl);
		          intent.putExtra("gid", gid);
		          //从列表里传送UID
			      intent.setClass(P2_groupaddnewmembersearch.this, P2_groupaddnewmembertargetdetail.class);
			      startActivity(intent);
			}
	      
	   });
	}
	/**
	 * The input is taken as seconds and multiplied by 1000 for Date, so "1500" becomes 1,500,000
	 * ms; a non-numeric string makes parseLong throw NumberFormatException.
	 */
	public String TimeStamp2Date(String timestampString,String formats){
		 Long timestamp = Long.parseLong(timestampString) * 1000;
		 String date = new SimpleDateFormat(formats).format(new Date(timestamp));
		 return date;
	}

	// 将加载文件数据的过程写为子线程
	private void loadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A fixed 0.7 s wait before every request, so even a fast response reaches the
					// list after at least that delay.
					Thread.sleep(700); // 加载0.7秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// getData runs on this worker thread so the blocking HTTP call stays off the UI
				// thread; only the finished list crosses over via msg.obj.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData( what);
				// 发送消息到handler里
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	// 开子线程获取数据
	private void search_input() {
			// SEARCH_INPUT serves both as the Message what value and as the "action" form value,
			// posted as "3".
			loadData(SEARCH_INPUT);
	}
	/******上传POST信息**********/
	private final int GET_SCANINFOS = 1; //扫描界面返回
	static final int SEARCH_INPUT = 3; //搜索输入获取列表
	/**
	 * ONLY_RETURN (0) is the branch chosen in onActivityResult whenever the result is cancelled,
	 * whatever the request code.
	 */
	private final int ONLY_RETURN = 0;
	
	// 通过Post上传"数字搜索"后，服务器返回搜索结果
	public ArrayList<HashMap<String, Object>> getData(int what) {
		// This local list shadows the field, so the worker thread builds a fresh list and never
		// touches the one the adapter is displaying.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = ""; 
		String target ="http://www.server.example/app/p2/groups/php/get_groupaddnewmembersearchlist.php";
		System.out.println(target);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", what+""));
			//获取搜索数字
			String input_text = input_number.getText().toString();
			params.add(new BasicNameValuePair("input_text", input_text));
			//自身uid
			params.add(new BasicNameValuePair("uid", uid));			
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream inputStream = httpEntity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			System.out.println("6");
			// On a status other than 200 the body is not read and results stays empty; the
			// JSONArray constructor then throws, and an empty list is returned.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String line;
				while ((line = br.readLine()) != null) {
					// Lines are joined without separators, so line breaks in the body are dropped
					// before parsing.
					results = results + line;
				}
				// 处理json，显示API返回结果
				results = URLDecoder.decode(results,"utf-8");
				System.out.println("返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// getString throws if any of the seven keys is missing; rows parsed before that
			// element stay in resultlist, because each map is added as soon as it is built.
			JSONArray myJsonArray=new JSONArray(results);
			System.out.println("结果长度myJsonArray.length()="+myJsonArray.length());
			for (int i = 0; i < myJsonArray.length(); i++) {
			JSONObject myjObject = myJsonArray.getJSONObject(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			//获取类别分类
			map.put("list_name", myjObject.getString("list_name"));
			//存入描述
			map.put("list_desc", myjObject.getString("list_desc"));
			//存入头像
			map.put("list_headicon", myjObject.getString("list_headicon"));
			//存入状态描述
			map.put("list_statestr", myjObject.getString("list_statestr"));
			//存入状态
			map.put("list_state", myjObject.getString("list_state"));				
			//列表框的分类
			map.put("list_type", myjObject.getString("list_type"));	
			//列表项id
			map.put("list_id", myjObject.getString("list_id"));	
			//将上述内容存放在Array列表里
			resultlist.add(map);
			}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		// Never null: failures yield an empty or partial list, which the handler treats the same
		// as a genuine search result.
		return resultlist;
	}		
	//返回结果页			
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);//返回-1代表成功加载
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);//返回-1代表成功加载
		int action;//决定了数据处理方式
		// A cancelled result is mapped to ONLY_RETURN so the scan branch runs only when the
		// scanner returned normally with request code GET_SCANINFOS.
		if (resultCode==this.RESULT_CANCELED){
			action=ONLY_RETURN;
		}else{
			action=requestCode;
		}
		// 会根据传回的requestCode判断
		switch (action) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
		case GET_SCANINFOS:
			// The scanner is expected to return its number in the "return_number" extra, which
			// replaces the text in the input box.
			String scaninfo = data.getExtras().getString("return_number");
			//显示到输入框
			input_number.setText(scaninfo);
			break;
		}
	}
	

	////自定义格式适配器

	public class P2_groupaddnewmembersearchListViewAdapter extends BaseAdapter {
		/**
		 * The same list object as the activity's resultlist, so changes made by the handler show
		 * up here without another assignment.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;

		// ImageLoader
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		// 构造函数
		public P2_groupaddnewmembersearchListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			// The shared ImageLoader is initialised with a default configuration when the adapter
			// is constructed.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// The common_headicon drawable is shown while loading, for an empty URI and on
			// failure; images are cached both in memory and on disc.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_headicon)
					.showImageForEmptyUri(R.drawable.common_headicon)
					.showImageOnFail(R.drawable.common_headicon)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true).build();
		}

		// 获取列表项的个数
		@Override
		public int getCount() {
			// The count follows the shared list, so it changes as soon as the handler refills
			// resultlist.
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
			// 获取这一项的数据
			HashMap<String, Object> map = listItem.get(position);

			View view = LayoutInflater.from(context).inflate( R.layout.p2_groupaddnewmembersearchlistitem, null);
			TextView list_id = ((TextView) view.findViewById(R.id.list_id));
			// The id is written into a view so the item click listener can read it back from the
			// row.
			list_id.setText(map.get("list_id").toString());
			
			TextView list_name = ((TextView) view.findViewById(R.id.list_name));
			list_name.setText(map.get("list_name").toString());

			TextView list_desc = ((TextView) view.findViewById(R.id.list_desc));
			list_desc.setText(map.get("list_desc").toString());
			
			TextView list_statestr = ((TextView) view.findViewById(R.id.list_statestr));
			list_statestr.setText(map.get("list_statestr").toString());

			TextView list_state = ((TextView) view.findViewById(R.id.list_state));
			list_state.setText(map.get("list_state").toString());
			
			TextView list_type = ((TextView) view.findViewById(R.id.list_type));
			list_type.setText(map.get("list_type").toString());
	          // 获取图片
	          String picURL = "http://www.server.example/app/"
	                  + map.get("list_headicon").toString();
	          // The full image URL is the server prefix plus list_headicon; it is stored in the
	          // picURL view so the click listener can pass it on.
	          TextView picURLView = ((TextView) view.findViewById(R.id.picURL));
	          picURLView.setText(picURL);
	          // Below, list_statestr is given the #006600 colour only when list_state equals "yes"
	          // exactly, and #CCCCCC for any other value.
	          ImageView show_pic = (ImageView) view.findViewById(R.id.list_headicon);
	          //设置显示效果
	          if(map.get("list_state").toString().equals("yes")){
	        	  ((TextView) view.findViewById(R.id.list_statestr)).setTextColor(Color.parseColor("#006600"));
	          }else{
	        	  ((TextView) view.findViewById(R.id.list_statestr)).setTextColor(Color.parseColor("#CCCCCC"));
	          }
	          // displayImage loads asynchronously; the row is returned at once with the
	          // placeholder, and the picture replaces it when ready.
	          imageLoader.displayImage(picURL, show_pic, options);
	        return view;
		}
	}
}
