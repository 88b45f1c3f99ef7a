/*
 * Fetches a list of provinces from a remote service, shows it in a pull-to-refresh list, and opens
 * a city list for the tapped row. onCreate wires the views and the refresh conditions, then calls
 * FIRSTLOAD. Each load goes through Do_LoadData, which starts a worker thread that calls getData
 * for the HTTP POST and JSON parsing, then posts the rows to handler. On the UI thread, handler
 * replaces or appends to listItem, refreshes the adapter and switches between the list, the empty
 * tip and the waiting or failure panel. hminfo is shared state: getData writes the title and
 * result flag on the worker thread, and handleMessage reads them once the message arrives.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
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
 * Registered as the list's listener, so a pull-down on the list calls onRefresh, which reloads
 * from scratch.
 */
public class P3_fsetting_specialtyprovinceslist extends Activity implements Common_zztautoListView.IXListViewListener{
	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	/**
	 * The adapter holds this same list object, so handleMessage changes it in place and the
	 * adapter shows the change after notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private List<ScanResult> list;
	/**
	 * Holds "title_show" and "res_str" from the most recent getData call.
	 */
	private HashMap<String,String> hminfo = new HashMap<String,String>();
	
	private Button return_backBtn;
	private TextView show_Title;
	private TextView waitting_text;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView zz_loading;
	private GifView list_loading;
	private LinearLayout waitting_Layout;
	private LinearLayout contain_Layout;
	
	/**
	 * Passed as msg.what so that handleMessage knows whether to replace the list (FIRSTLOAD,
	 * NEWREFRESH) or append to it (MORELOAD).
	 */
	static final int FIRSTLOAD = 1;			
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	 
	/**
	 * Sent as the good_sid form field of every request in getData.
	 */
	String good_sid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_specialtyprovinceslist);
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					P3_fsetting_specialtyprovinceslist.this.finish();
				}
			});
		
		System.out.println("进到翻译结果页面2……");
		 
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;
		
		zz_loading = (GifView) findViewById(R.id.zz_loading);	
		//加载等待
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The content stays hidden behind the waiting panel until handleMessage sees res_str equal
		// to "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failed load this panel shows a failure image and a retry prompt, so tapping it
		// resets the spinner and runs the first load again.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}				
		});
		
		show_Title = (TextView) findViewById(R.id.show_Title);
		//点击标题重新加载
		show_Title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				// The content is hidden again so that the waiting panel covers the reload until
				// the result flag is known.
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});

		//列表显示参数
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);		
		loading_tip.setText("正在获取翻译数据……");
		
		list_loading = (GifView) findViewById(R.id.list_loading);		
		list_loading.setMovieResource(R.drawable.zz_waitting);
		
		// The list stays hidden until a load returns at least one row; until then, and after an
		// empty result, the tip container is shown instead.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		
		//提示点击加载
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}				
		});
		
		//加载列表信息
		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);	
		
		
		//刷新参数
		String[] headerCondition={"1","2","3",
				"100","200","300","400","500","600"};
		String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……",
				"100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		LinkedHashMap<String,String> inputheadlist = new LinkedHashMap<String,String>();
		 for (int i = 0; i < headerCondition.length; i++) {
			 inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		  }
		 
		// The footer options are built the same way: four counts from 10 to 40, each paired with
		// its label.
		String[] footerCondition={"10","20","30","40"};
		String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		LinkedHashMap<String,String> inputfootlist = new LinkedHashMap<String,String>();
		 for (int i = 0; i < footerCondition.length; i++) {
			 inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		  }
		
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//跳过头部和尾部
				if ((position==0) || (position==listItem.size()+1)){
					return;
				}			
				// The province id is read from the row's its_id text view, which getView filled
				// from the row's "its_id" value, and passed as "pid".
				TextView settitle_tv = (TextView) view.findViewById(R.id.its_id);
				String pid = settitle_tv.getText().toString();
				
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_specialtyprovinceslist.this, P3_fsetting_specialtycityslist.class);
				Bundle bundle=new Bundle();
				bundle.putString("pid", pid);
				intent.putExtras(bundle);
				startActivity(intent);
				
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
	
	//在工作线程中做加载工作
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 通知UI线程更新内容
				Message m = handler.obtainMessage();
				m.what = what;
				m.obj = getData(what);
				handler.sendMessage(m);
			}
		}).start();
	}
	
	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The header condition chosen on the list is read here only for logging.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=",new StringBuilder(String.valueOf(GetHeadCondition)).toString());
			
			switch (msg.what) {			
			case FIRSTLOAD:
				// A first load and a refresh both replace the rows; stopRefresh ends the list's
				// pull-down state.
				listItem.clear();
				listItem.addAll(result);
				System.out.println("成功回调函数");
			   //更新尾部显示
			   mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");				
			   adapter.notifyDataSetChanged();
			   mListView.stopRefresh();
				break;
				
			case NEWREFRESH:
			    listItem.clear();
				listItem.addAll(result);
				System.out.println("成功回调函数");
			   //更新尾部显示
			   mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
			   adapter.notifyDataSetChanged();
			   mListView.stopRefresh();
			   break;
			   
			case MORELOAD:
			    // Appends to the current rows; for example, 10 shown plus 10 fetched gives a
			    // footer count of 20.
			    listItem.addAll(result);
				System.out.println("成功回调函数");
			   //更新尾部显示
			   mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
			   adapter.notifyDataSetChanged();				
			   mListView.stopRefresh();
			   
			   break;
			}
			
			//如果没有获取到记录，显示提示信息
			if(listItem.size()==0){
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有翻译数据");
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			show_Title.setText(hminfo.get("title_show"));
			//关闭进度提示
			
			String res_str = hminfo.get("res_str");
			if(res_str.equals("yes")){
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}else{
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		}
	};
	
	/**
	 * Posts good_sid as a form field, joins the body lines with no separators, URL-decodes the
	 * text and parses it; the what argument is not read. A network error or a non-200 status
	 * leaves results empty, so the JSON parse throws and res_str becomes "no".
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();   
		String results = "";
	    String target ="http://www.provinces-service.example/zzt/p3/myfsettings/specialtys/php/get_provinceslist.php";
	    System.out.println(target);
	    System.out.println("路径正确");
		/* 创建HttpPost对象。*/
		HttpPost httpRequest = new HttpPost(target);   
		
		/* Post请求的参数 */
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("good_sid",  good_sid));
		try {
			/* 添加请求参数到请求对象。 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			/* 发送请求并等待响应。*/
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br=new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			System.out.println("6");			
			/* 若状态码为200，则请求成功。 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String line="";
				System.out.println("get message");
				while((line=br.readLine())!=null){
					results = results + line;
				}	
				// URLDecoder turns "+" into spaces and %XX escapes into UTF-8 characters, so the
				// server is expected to URL-encode its JSON.
				results =URLDecoder.decode(results,"utf-8"); 
				System.out.println("番译返回取值结果 "+results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String list_response;
		String info_response;
		JSONObject jsonObject;
		try {
			// The response must be an object whose "lists" and "infos" hold JSON arrays, e.g.
			// {"lists":[...],"infos":[{"res_str":"yes"}]}; getString returns the array text, which
			// is parsed again below.
			jsonObject = new JSONObject(results);
			list_response= jsonObject.getString("lists");
			info_response= jsonObject.getString("infos");
			JSONArray listJsonArray;
			
			listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
			
			// Each item needs all four keys; a missing key throws, stops the loop and sets res_str
			// to "no", but rows already added are still returned.
			for(int i = 0; i < listJsonArray.length(); i ++){
		    	JSONObject myjObject = listJsonArray.getJSONObject(i);
		    	HashMap<String, Object> map = new HashMap<String, Object>();
		    	
	 	    	map.put("its_title", myjObject.getString("its_title"));
	 	    	map.put("its_desc", myjObject.getString("its_desc"));
	 	    	map.put("its_id",    myjObject.getString("its_id"));
	 	    	map.put("its_iconpicurl", myjObject.getString("its_iconpicurl"));

		        resultlist.add(map);
		    }
			
			JSONArray infoJsonArray;
			infoJsonArray = new JSONArray(info_response);
			// Only the first "infos" entry is read, and its res_str decides whether the content is
			// shown; the title is set only when parsing gets this far.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);		
			hminfo.put("title_show", "省份列表");
			hminfo.put("res_str", infoObject.getString("res_str"));
			
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}
		return resultlist;
	}
	
	// ListView 的适配器
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader ;
        DisplayImageOptions options ;
        
		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zz_waitting)
			.showImageForEmptyUri(R.drawable.common_headicon)
			.showImageOnFail(R.drawable.common_headicon)
			.cacheInMemory(true).cacheOnDisc(true)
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated for every position; its hidden its_id view carries the id that
			// the item click listener reads.
			final  HashMap<String, Object> map =  listItem.get(position);			
			View view = LayoutInflater.from(context).inflate(R.layout.p3_fsetting_specialtyprovinceslistitem,null);
			
			TextView its_title_tv = (TextView) view.findViewById(R.id.its_title);
			its_title_tv.setText(map.get("its_title").toString());         
			
			TextView its_desc_tv = (TextView) view.findViewById(R.id.its_desc);
			its_desc_tv.setText(map.get("its_desc").toString());   
			
			TextView its_id_tv = (TextView) view.findViewById(R.id.its_id);
			its_id_tv.setText(map.get("its_id").toString());   
			
			// its_iconpicurl is a path relative to the service's base URL, so it is appended to
			// that prefix.
			String picURL = "http://www.provinces-service.example/zzt/" + map.get("its_iconpicurl").toString();
			ImageView its_icon = (ImageView) view.findViewById(R.id.its_icon);
			imageLoader.displayImage(picURL, its_icon, options);
		  
		  	return view;
		 }
	
	}
}
