/*
 * Shows a list of entries fetched from a server, and opens a detail screen for the row the user
 * taps. A load starts in Do_LoadData, which runs getData on a new thread: getData posts the pid
 * form field, parses the JSON reply into row maps, and writes the status and title into hminfo.
 * The rows go back to the main thread in a Message, and handler fills the shared listItem,
 * refreshes the adapter and switches between the waiting, tip and content panes.
 * ComonListViewAdapter reads the same listItem instance and loads each row's icon with Universal
 * Image Loader.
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
 * Implements the list's listener so that a pull-down gesture on mListView arrives here as
 * onRefresh.
 */
public class P3_fsetting_zztnews extends Activity implements Common_zztautoListView.IXListViewListener {
	private Button return_backBtn;

	/**
	 * These codes tag both the load request and the reply Message's what field, so the handler
	 * knows whether to replace the rows (FIRSTLOAD, NEWREFRESH) or append to them (MORELOAD).
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	private Common_zztautoListView mListView;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	String pid;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	private TextView show_Title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups return null.
		this.setContentView(R.layout.p3_fsetting_zztnews);
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 finish();
              }
			});
		System.out.println("进到翻译结果页2……");
       mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
       mListView.ShowMode = 2;
        	   
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The screen starts on the waiting pane, and the content pane stays hidden until the
		// handler sees a res_str of "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		// Tapping the waiting pane retries the load; after a failure it shows the failure icon and
		// retry text.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	         	zz_loading.setMovieResource(R.drawable.zz_waitting);
    			waitting_text.setText("正在获取数据......");

	        	FIRSTLOAD();
	        }
	    });
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title reloads from scratch, switching back to the waiting pane first.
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
		listcontainer_LinearLayout= (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout= (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip= (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The inner tip pane stays up until the handler finds at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	loading_tip.setText("正在获取翻译数据……");
	        	list_loading.setMovieResource(R.drawable.zz_waitting);
	        	FIRSTLOAD();
	        }
	    });

		
		// The adapter gets this same listItem instance, so the handler's clear and addAll calls,
		// followed by notifyDataSetChanged, are what change the rows on screen.
		adapter = new ComonListViewAdapter(this,listItem);
		mListView.setAdapter(adapter);

      // Keys and labels are paired by index, and LinkedHashMap keeps them in insertion order; the
      // label array must be at least as long as the key array, or the loop throws an index
      // exception.
      String[] headerCondition = { "1", "2", "3","100","200","300","400","500","600"};
      String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
      LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
      int i;
      for(i=0;i<headerCondition.length;i++)
      {
    	  inputheadlist.put(headerCondition[i], headerConditionShow[i]);
      }
      
      
      String[] footerCondition = { "10", "20", "30","40"};
      String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录","再加载40条记录"};
      LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
      for(i=0;i<footerCondition.length;i++)
      {
    	  inputfootlist.put(footerCondition[i], footerConditionShow[i]);
      }

       mListView.setRefreshCondition(inputheadlist);
       mListView.setLoadCondition(inputfootlist);
       mListView.setXListViewListener(this);
       mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
            {
            	final int WhichTag = arg2;
            	// Skip the header and footer rows of the list
            	if(WhichTag!=0 && WhichTag!= listItem.size()+1)
            	{
            	// The id is read back from the row's its_id view, where getView wrote it.
            	TextView its_id = (TextView) arg1.findViewById(R.id.its_id);
            	String scsid = its_id.getText().toString();
   				
   				Intent intent = new Intent();
   				intent.setClass(P3_fsetting_zztnews.this,P3_fsetting_specialtysortslist.class);
   				Bundle bundle = new Bundle();
   				bundle.putString("scsid", scsid);
   				intent.putExtras(bundle);
   				startActivity(intent);
            	}


            }

        });

       
		// The first load runs as soon as the screen is built.
		FIRSTLOAD();
		System.out.println("进到翻译结果页4……");

   }
	
	@Override
	public void onRefresh()
	{
		NEWREFRESH();
	}
	@Override
	public void onLoadMore() {	
	}
	/**
	 * Filled only inside handleMessage, on the main thread, and read by the adapter.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private List<ScanResult> list;
	private ComonListViewAdapter adapter;
	/**
	 * getData writes this map on the worker thread, before sendMessage; handleMessage reads it
	 * after the message arrives.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	/**
	 * Built with no Looper argument while the activity is constructed, so handleMessage runs on
	 * the main thread; it is the only place where loaded data reaches the views.
	 */
	private Handler handler = new Handler() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(final Message msg) {

			// obj is never null, because getData always returns a list, which is empty on failure.
			final ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=",GetHeadCondition+"");

			switch (msg.what) {

			case FIRSTLOAD: {
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + (listItem.size()) + "条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
			}
				break;
				case NEWREFRESH: {
					listItem.clear();
					System.out.println("成功回调函数");
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示" + (listItem.size()) + "条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
				}
					break;
				// Appends to the rows already shown instead of clearing them, so the footer count
				// grows.
				case MORELOAD: {
					System.out.println("成功回调函数");
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示" + (listItem.size()) + "条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
				}
					break;

			}
			// A failed request also gives an empty list, so the tip pane shows its no-data text in
			// that case too.
			if(listItem.size()==0)
			{
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);		
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);	
				loading_tip.setText("暂时没有翻译数据");
			}
			else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);		
				tipcontainer_LinearLayout.setVisibility(View.GONE);	
			}
			show_Title.setText(hminfo.get("title_show"));	
			// getData sets this to "no" when the reply cannot be parsed, which routes here to the
			// retry pane.
			if(hminfo.get("res_str").equals("yes"))
			{
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}
			else
			{
				zz_loading.setMovieResource(R.drawable.zz_failure);
    			waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);			
			}
		}
	};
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
	 * Each call starts its own thread; if calls overlap, every reply is handled in the order it
	 * reaches the handler.
	 */
	private void Do_LoadData(final int what) {


		final Thread mythread = new Thread(new Runnable() {
			
			
			@Override
			public void run() {

				try {
                    // The 700 ms pause delays the request, so the loading animation shows for at
                    // least that long.
                    Thread.sleep(700);
                 } catch (InterruptedException e) {
                    e.printStackTrace();
                }
				
				// obtainMessage takes a pooled Message already bound to this handler, and
				// sendMessage queues it for the main thread.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);

			}
		});
		mythread.start();
	}
	/**
	 * Runs on the worker thread. It returns the parsed rows and records title_show and res_str in
	 * hminfo as a side effect.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		// If the request throws or the status is not 200, results stays empty, so new JSONObject
		// throws JSONException below and res_str becomes "no".
		String results = "";
		String target = "http://www.newsportal.example/zzt/p3/myfsettings/zznews/php/get_zznewslist.php";

		System.out.println(target);
		System.out.println("路径正确");
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pid", pid));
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
				while (true) {
					String line = br.readLine();
					if (line == null) {
						break;
					}
					// Lines are joined with no separator, so any line breaks in the body are
					// dropped.
					results += line;

				}
				// The whole body is URL-decoded before JSON parsing, so '+' becomes a space and
				// %xx sequences turn into characters.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			
			 JSONObject jsonObject = new JSONObject(results);
			 // getString turns any value into text, which is parsed again as an array below, so
			 // each field may come as an array or as a string holding one.
			 String list_response = jsonObject.getString("lists"); 
			 String info_response = jsonObject.getString("infos"); 
			 
			 JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			
			for (int i = 0; i < listJsonArray.length(); i++) 
			{
					// Each element needs all four keys; a missing one throws, which ends the loop,
					// keeps the rows already added and sets res_str to "no".
					JSONObject myjObject = listJsonArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("its_title", myjObject.getString("its_title") );
					map.put("its_desc",  myjObject.getString("its_desc"));
					map.put("its_id", myjObject.getString("its_id"));
					map.put("its_iconpicurl",  myjObject.getString("its_iconpicurl"));
					resultlist.add(map);

			}
			// Only the first element of infos is read.
			JSONArray infoJsonArray = new JSONArray(info_response);
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show",infoObject.getString("title_show"));
			hminfo.put("res_str",infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str","no");
		}
		return resultlist;
	}


	/**
	 * Renders each row map of listItem into a row view, and starts an asynchronous icon load for
	 * it.
	 */
	public class ComonListViewAdapter extends BaseAdapter

	{

		private ArrayList<HashMap<String, Object>> listItem;

		private Context context;

		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(final Context context,

		ArrayList<HashMap<String, Object>> listItem) {

			this.listItem = listItem;

			this.context = context;

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// A placeholder shows while the icon loads, a default icon shows for an empty URI or a
			// failed load, images are cached in memory and on disk, and corners are rounded with
			// radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.common_headicon)
					.showImageOnFail(R.drawable.common_headicon)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20))
					.build();
		}

		@Override
		public int getCount() {

			// The count covers the data rows only; the list's own header and footer sit outside
			// these positions.
			return listItem.size();

		}

		@Override
		public Object getItem(final int position) {

			return null;
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		@Override
                public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			final HashMap<String, Object> map = listItem.get(position);

			// A new row is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.p3_fsetting_zztnewslistitem, null);
			TextView its_title = (TextView) view.findViewById(R.id.its_title);
			its_title.setText(map.get("its_title").toString());
			TextView its_desc = (TextView) view.findViewById(R.id.its_desc);
			its_desc.setText(map.get("its_desc").toString());
			TextView its_id = (TextView) view.findViewById(R.id.its_id);
			its_id.setText(map.get("its_id").toString());
			// The item's icon path is relative, so it is appended to the server's base path.
			String picURL = "http://www.newsportal.example/zzt/"+ map.get("its_iconpicurl").toString();

			ImageView its_icon = (ImageView) view.findViewById(R.id.its_icon);
			// displayImage loads the icon asynchronously and shows the loading placeholder until
			// it arrives.
			imageLoader.displayImage(picURL, its_icon, options);
		
			
			
			return view;
		}

	}
}
