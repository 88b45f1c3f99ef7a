/*
 * Shows the groups the current user belongs to, loaded from a server and rendered as a
 * pull-to-refresh list. A load is started through Do_LoadData, which runs getData on a worker
 * thread: it posts the user id, parses the JSON reply into row maps and fills hminfo with the
 * title and a success flag. The handler then applies the rows on the main thread and switches
 * between the list, an empty-list tip and a retryable failure panel. listItem is the one list
 * shared by the activity, the handler and the adapter. Returning from any child screen starts a
 * full reload.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_groupmylist extends Activity implements Common_zztautoListView.IXListViewListener {
	/**
	 * Load modes, carried as Message.what from Do_LoadData to the handler; FIRSTLOAD and
	 * NEWREFRESH replace the rows, while MORELOAD appends to them.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	private Button return_backBtn;
	private TextView addnewgroup_Btn;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private Common_zztautoListView mListView;
	private com.telsania.common_activitys.GifView list_loading;
	private AlertDialog processDialog = null;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private TextView show_Title;
	private List<ScanResult> list;
	String gid;
	AlertDialog dialog = null;
	/**
	 * Request codes checked in onActivityResult; ADD_NEW matches the code 1 used by the add
	 * button, and ONLY_RETURN matches the code 0 used by the title and item clicks.
	 */
	private final int ONLY_RETURN = 0;
	private final int ADD_NEW = 1;
	/**
	 * The same instance is handed to the adapter, so the handler edits it in place and then calls
	 * notifyDataSetChanged instead of building a new adapter.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Turns each row map produced by getData into a row view, with the name, description, unread
	 * badge, role icon and a remotely loaded group icon.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		public ImageLoader imageLoader;				
		DisplayImageOptions options;
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem){
			this.listItem=listItem;
			this.context = context;
			// The ImageLoader singleton is initialised with default settings each time an adapter
			// is constructed.
			imageLoader=ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// The group drawable stands in while an image loads, when its address is empty and
			// when loading fails; loaded images get rounded corners with radius 20.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.group)
			.showImageForEmptyUri(R.drawable.group) 
			.showImageOnFail(R.drawable.group) 
			.cacheInMemory(true) 
			.cacheOnDisc(true) 
			.considerExifParams(true) 
			.displayer(new RoundedBitmapDisplayer(20))  
			.build();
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
			// A fresh row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(context).inflate(R.layout.p2_groupmylistitem, null); 
			TextView group_name =(TextView) view.findViewById(R.id.group_name);
			// toString is safe here because getData puts all six keys into every map it adds.
			group_name.setText(map.get("group_name").toString());
			TextView group_desc=(TextView) view.findViewById(R.id.group_desc);
			group_desc.setText(map.get("group_desc").toString());
			TextView gid=(TextView) view.findViewById(R.id.gid);
			// The gid is stored as the row's text so the item click listener can read it back from
			// the clicked view.
			gid.setText(map.get("gid").toString());
			TextView group_newmsgtip=(TextView) view.findViewById(R.id.group_newmsgtip);
			String group_unread=map.get("group_unread").toString();
			// Only the exact string "0" hides the badge; any other value, for example "3", is
			// shown as the count.
			if(group_unread.equals("0"))
			{
				group_newmsgtip.setVisibility(View.GONE);
			}else
			{
				group_newmsgtip.setText(group_unread);
				group_newmsgtip.setVisibility(View.VISIBLE);
			}
			ImageView group_positionicon=(ImageView) view.findViewById(R.id.group_positionicon);
			// An exact "master" gets the master icon; every other role gets the member icon.
			if(map.get("member_position").toString().equals("master"))
			{
				group_positionicon.setImageDrawable(getResources().getDrawable(R.drawable.master_icon));
			}else
			{
				group_positionicon.setImageDrawable(getResources().getDrawable(R.drawable.member_icon));
			}
			ImageView group_descicon=(ImageView) view.findViewById(R.id.group_descicon);
			group_descicon.setImageDrawable(getResources().getDrawable(R.drawable.flour_btn));
			// The server-relative group_icon value is appended to a fixed base address; that full
			// address is also written into the picURL text view.
			String picURL="http://www.groupapp.example/app/"+map.get("group_icon").toString();
			TextView picURL_text =(TextView) view.findViewById(R.id.picURL);
			picURL_text.setText(picURL);
			ImageView show_pic=(ImageView) view.findViewById(R.id.group_icon);
			imageLoader.displayImage(picURL,show_pic,options);
			return view;
		}

	} 
	private ComonListViewAdapter adapter;
	GlobalData gdata;
	/**
	 * Replaced in onCreate by the id from GlobalData; it is the value posted to the server and
	 * passed to child screens.
	 */
	String my_uid="0";
	String editright="no";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p2_groupmylist);
		getIntent().getExtras();
		gdata=(GlobalData) getApplicationContext();
		my_uid=gdata.getuid()+"";
		/*********************设置返回事件************************/
		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/*********************设置添加群组事件************************/
		addnewgroup_Btn= (TextView) findViewById(R.id.addnewgroup_Btn);
		// Kept hidden until the handler sees a successful reply, and hidden again after a failed
		// one.
		addnewgroup_Btn.setVisibility(View.GONE);
		addnewgroup_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
				intent.putExtra("uid",my_uid);
				intent.setClass(P2_groupmylist.this,P2_groupcreate.class);
				// Request code 1, handled as ADD_NEW, which reloads the list on return.
				startActivityForResult(intent,1);
			}
		});
		/*********************标题点击************************/
		show_Title=(TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
				intent.putExtra("uid",my_uid);
				intent.setClass(P2_groupmylist.this,P2_groupcreateaddmaxnum.class);
				startActivityForResult(intent,0);
			}
		});
		System.out.println("进到翻译结果页面2……");
		mListView =(Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		/*********************获取结果************************/
		zz_loading=(GifView) findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text=(TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The waiting panel covers the content until the first reply arrives; tapping it after a
		// failure retries the first load.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		listcontainer_LinearLayout= (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout= (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=  (TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading =(GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Tapping the empty-list tip also retries the first load.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		adapter = new ComonListViewAdapter(this,listItem);
		mListView.setAdapter(adapter);
		// The parallel arrays are zipped into maps from condition key to label; LinkedHashMap
		// keeps them in array order, so "1" comes first and "600" last.
		String []headerCondition=new  String[]{"1","2","3","100","200","300","400","500","600"};
		String []headerConditionShow=new  String[]{"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for(int i=0;i<headerCondition.length;i++)
		{
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		String []footerCondition=new  String[]{"10","20","30","40"};
		String []footerConditionShow=new  String[]{"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for(int i=0;i<footerCondition.length;i++)
		{
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		} 
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// position 0 is the header, listItem.size()+1 the footer
				if(arg2==0){
				}else{
					if(arg2==listItem.size()+1){
					}else{
						// The gid comes from the clicked row's view because the adapter's getItem
						// always returns null. With 3 groups, positions 1 to 3 open a chat and
						// position 4 is the footer.
						TextView gidshow=(TextView)(arg1.findViewById(R.id.gid));
						String gid=gidshow.getText().toString(); 
						Intent intent= new Intent();
						intent.putExtra("gid",gid);
						intent.setClass(P2_groupmylist.this,GroupChat_ChatActivity.class);
						startActivityForResult(intent,0);
					}
				}
			}
		});
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}
	@Override
	public void onRefresh() {
		// A pull-down reload replaces all rows, just as the first load does.
		NEWREFRESH();
	}
	@Override
	public void onLoadMore() {
	}
	private void FIRSTLOAD(){ 
		Do_LoadData(FIRSTLOAD);
	}
	private void NEWREFRESH(){ 
		Do_LoadData(NEWREFRESH);
	}
	private void MORELOAD(){ 
		Do_LoadData(MORELOAD);
	}
	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there and
	 * can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result =(ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition =mListView.GetHeadCondition();
			Log.e("设定的头部条件=",GetHeadCondition+"");
			switch (msg.what) {
				// FIRSTLOAD and NEWREFRESH behave the same way: clear the rows, then insert the
				// fresh result.
				case FIRSTLOAD:
					listItem.clear();//先清空数据
					System.out.println("成功回调函数");
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break;
				case NEWREFRESH:
					listItem.clear();//先清空数据
					System.out.println("成功回调函数");
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break;
				// Appends without clearing, so 5 shown rows plus 3 new ones give a footer reading
				// 8 records.
				case MORELOAD:
					System.out.println("成功回调函数");
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					adapter.notifyDataSetChanged();
					// stopRefresh is called in every mode to end the list's pull indicator.
					mListView.stopRefresh();
					break;
				default:
					break;
			}
			/*********************判断是否获取列表结果************************/
			if(listItem.size()==0){
				/*********************服务端获取的有内容，但为空************************/
				list_loading.setMovieResource(R.drawable.zz_sunface);
				// An empty result, including one left empty by a failed request, shows the tip
				// panel with the "no groups joined" text.
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("你还没有加入任何群组");
			}else{
				/*********************有结果ok************************/
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			/*********************判断是否获取隐藏框************************/
			show_Title.setText(hminfo.get("title_show"));
			// getData filled hminfo before this message was sent. Only an exact "yes" reveals the
			// content and the add button; anything else, including the "no" written on a parse
			// failure, shows the failure panel, which retries when tapped.
			if(hminfo.get("res_str").equals("yes"))
			{
				/*********************服务端获取的有内容，正常显示************************/
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				addnewgroup_Btn.setVisibility(View.VISIBLE);
			}else
			{
				/*********************服务端获取的没内容，重新获取测试************************/
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				addnewgroup_Btn.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Each call starts its own thread, so overlapping loads each post their own message, and the
	 * handler applies them in the order they arrive.
	 */
	private void Do_LoadData(final int what ){ 
		new Thread(new Runnable() {
			public void run() {
				try {
					// The request is delayed by 700 ms; an interruption is only printed, and the
					// load continues.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				android.os.Message msg = handler.obtainMessage();
				msg.what = what;
				// getData never returns null; on any failure it returns the rows it had parsed so
				// far, possibly none.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Holds title_show and res_str; it is written on the worker thread and read by the handler.
	 * Values persist between loads, so a parse failure overwrites only res_str, and the previous
	 * title stays.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	/**
	 * Posts my_uid as a form field, reads the body only on HTTP 200, URL-decodes the whole body,
	 * then expects a JSON object whose "lists" and "infos" each hold a JSON array.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what){
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results="";
		String target="http://www.groupapp.example/app/p2/groups/php/get_groupslist.php";
		System.out.println(target);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();  
		params.add(new BasicNameValuePair("my_uid",my_uid));		
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			// Any network or stream exception is only printed; results stays empty, which makes
			// the JSON parsing below fail and mark the load as failed.
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();  
			InputStream inputStream = entity.getContent(); 
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8")); 
			System.out.println("6");
			// A status other than 200 also leaves results empty, so the parse below fails in the
			// same way.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
				System.out.println("get message");
				while (true) {  
					String line = br.readLine();  
					if (line == null) {  
						break;  
					}  
					results = results + line;  
				}  
				// The whole body is decoded before parsing, so percent-escapes inside the JSON are
				// turned back into characters, and any plus sign becomes a space.
				results = URLDecoder.decode(results,"utf-8");  
				System.out.println("番译返回取值结果 " + results); 
			}
		} catch (Exception e) {
			e.printStackTrace();	   
		} 
		try {
			JSONObject jsonObject = new JSONObject(results);
			String list_response=jsonObject.getString("lists");
			String info_response=jsonObject.getString("infos");
			JSONArray listJsonArray=new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			// Every element must carry all six keys. If element 2 lacks one, the JSONException
			// stops the loop, elements 0 and 1 stay in resultlist and are returned, and res_str
			// becomes "no"; the handler then shows those 2 rows behind the failure panel.
			for(int i=0;i<listJsonArray.length();i++)
			{
				JSONObject myjObject=listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("group_name", myjObject.getString("group_name"));
				map.put("group_desc", myjObject.getString("group_desc"));
				map.put("group_unread", myjObject.getString("group_unread"));
				map.put("group_icon", myjObject.getString("group_icon"));
				map.put("gid", myjObject.getString("gid"));
				map.put("member_position", myjObject.getString("member_position"));
				resultlist.add(map);
			}
			JSONArray infoJsonArray=new JSONArray(info_response);
			// Only the first object of "infos" is read.
			JSONObject infoObject=infoJsonArray.getJSONObject(0);
			hminfo.put("title_show",infoObject.getString("title_show"));
			hminfo.put("res_str",infoObject.getString("res_str"));
			return resultlist; 
		} catch (JSONException e) {
			e.printStackTrace();
			// Marks the load as failed for the handler's res_str check.
			hminfo.put("res_str","no");
		}
		return resultlist;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		switch (resultCode) {
			case RESULT_CANCELED:
				requestCode=0;//设置为直接返回
				break;
			default:
				break;
		}
		switch (requestCode) {
			case ADD_NEW:                              
				System.out.println("啥也不干");
				FIRSTLOAD();
				break;
			case ONLY_RETURN:
				System.out.println("啥也不干");
				FIRSTLOAD();
				break;
		}
	}
}
