/*
 * Shows a list of entries fetched from a server for the "pid" passed in the launching intent, and
 * opens a detail activity for the tapped entry. Every load runs on a new worker thread, which
 * waits 700 ms, calls getData and posts the result to the main-thread handler, tagged with a
 * request code. The handler replaces or extends listItem, which the adapter shares, and switches
 * between the list, the empty-tip panel and the waiting/failure panel. getData also fills hminfo
 * on the worker thread, and the handler reads it only after the posted message arrives.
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

public class P3_fsetting_specialtycityslist extends Activity implements Common_zztautoListView.IXListViewListener {

	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	private GifView list_loading;
	private TextView loading_tip;
	LinearLayout tipcontainer_LinearLayout;
	LinearLayout listcontainer_LinearLayout;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
	/**
	 * Read from the launching intent's extras, which must hold a "pid" string. getData sends it as
	 * the only POST form field.
	 */
	String pid;
	private List<ScanResult> list;
	/**
	 * Request codes travel in Message.what, so the handler knows whether to replace the rows or
	 * append to them.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	private Button return_backBtn;

	/**
	 * This list instance is given to the adapter, so the handler's changes followed by
	 * notifyDataSetChanged are what update the rows. It is only changed on the main thread.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds "title_show" and "res_str" from the server. When JSON parsing fails, only "res_str" is
	 * overwritten, so the previous title stays.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_specialtycityslist);

		pid = this.getIntent().getExtras().getString("pid");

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
		// Content stays hidden behind the waiting panel until the handler sees res_str equal to
		// "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure this panel shows a retry message, and tapping it starts a fresh first
		// load.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title brings back the waiting panel and reloads from scratch.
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
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);


			// The list stays hidden behind the tip panel until a load returns at least one row.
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

		adapter = new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);

		// Keys are paired with labels by index, so both arrays must be the same length. Fewer
		// labels than keys throws ArrayIndexOutOfBoundsException, and extra labels are ignored.
		// LinkedHashMap keeps this order.
		String[] headerCondition =  {"1","2","3","100","200","300","400","500","600"};
		String[] headerConditionShow =  {"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i=0;i<headerCondition.length;i++){
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}

		// Built the same way as the header map: four keys with four labels at matching indexes.
		String[] footerCondition =  {"10","20","30","40"};
		String[] footerConditionShow =  {"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i=0;i<footerCondition.length;i++){
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);

		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Positions 0 and size()+1 are skipped, so data rows count as 1..size. With 5
				// items, taps at 0 or 6 do nothing.
				if (position != 0 && position != listItem.size() + 1){
					// The id comes back from the row's its_id TextView, because the adapter's
					// getItem returns null.
					String scsid = (String)((TextView) view.findViewById(R.id.its_id)).getText().toString();
					Intent intent = new Intent();
					intent.setClass(P3_fsetting_specialtycityslist.this,
							P3_fsetting_specialtysortslist.class);
					Bundle bundle = new Bundle();
					bundle.putString("scsid", scsid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		FIRSTLOAD();

		System.out.println("进到翻译结果页面4……");
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh from the list view clears and refills the rows.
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
	 * Each call starts its own thread, so overlapping calls each post a message, and the handler
	 * applies them in arrival order. The network request in getData runs on this worker thread.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Every response is delayed by at least 700 ms. An interruption is only
					// logged, and the load goes on.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj =  getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>)msg.obj;
			// The head condition is read only to log it.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition+"");
			switch(msg.what) {
				case FIRSTLOAD:
					// FIRSTLOAD and NEWREFRESH replace the rows, while MORELOAD keeps them and
					// appends.
					listItem.clear();
					System.out.println("成功回调函数");
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break;
				case NEWREFRESH:
					listItem.clear();
					System.out.println("成功回调函数");
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break;
				case MORELOAD:
					System.out.println("成功回调函数");
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break;
			}

			// An empty result swaps the list for the tip panel and shows a different animation
			// with a no-data message.
			if (listItem.size() == 0){
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("没有数据");
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			// res_str is always set by getData, either from the server or as "no" after a JSON
			// error. Any value other than "yes" shows the failure panel.
			show_Title.setText(hminfo.get("title_show"));
			if (hminfo.get("res_str").equals("yes")){
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}else{
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		};
	};

	/**
	 * Posts pid as a URL-encoded form and joins the response lines, dropping line breaks. It then
	 * URL-decodes the text and parses a JSON object whose "lists" and "infos" fields hold arrays.
	 * It returns the rows it parsed.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what)  {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://www.server.example/app/p3/myfsettings/specialtys/php/get_cityslist.php";
		System.out.println(target);
		System.out.println("路径正确");

		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pid", pid));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));

			System.out.println("6");
			String str;
			// On a non-200 status, or an exception before reading, results stays empty. new
			// JSONObject("") then throws, which leads to res_str "no".
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				while ((str = br.readLine()) != null) {
					results += str;
				}
				// Decoding runs on the whole joined body, so any '+' turns into a space and %XX
				// sequences turn into characters.
				results = URLDecoder.decode(results,"utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			JSONObject jsonObject = new JSONObject(results);
			// Reading with getString and then re-parsing accepts these fields either as nested
			// arrays or as strings that contain array text.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());

			// Every element needs all four keys. A missing key throws, which stops the loop, keeps
			// the rows already added and sets res_str to "no".
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_desc", myjObject.getString("its_desc"));
				map.put("its_id", myjObject.getString("its_id"));
				map.put("its_iconpicurl", myjObject.getString("its_iconpicurl"));
				resultlist.add(map);
			}

			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of "infos" is used.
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
	 * Draws rows straight from the activity's listItem. getItem and getItemId return fixed
	 * placeholders, which is why the click listener reads the id from the row view.
	 */
	public class ComonListViewAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;

		public ComonListViewAdapter(Context context,
									ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			// The global ImageLoader singleton is initialized again each time this adapter is
			// constructed.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Sets a waiting image while loading and a default head icon for an empty or failing
			// URL. Images are cached in memory and on disk, and drawn with a corner radius of 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting) // resource
					// or
					// drawable
					.showImageForEmptyUri(R.drawable.common_headicon) // resource
					// or
					// drawable
					.showImageOnFail(R.drawable.common_headicon) // resource or
					// drawable
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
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

		public ImageLoader imageLoader;
		DisplayImageOptions options;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);
			// A new row is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.p3_fsetting_specialtycityslistitem, null);

			((TextView) view.findViewById(R.id.its_title)).setText((String) map.get("its_title").toString());
			((TextView) view.findViewById(R.id.its_desc)).setText((String) map.get("its_desc").toString());
			((TextView) view.findViewById(R.id.its_id)).setText((String) map.get("its_id").toString());

			// its_iconpicurl is a relative path appended to the fixed server base. For example,
			// "img/a.png" becomes the base followed by "img/a.png".
			String picURL = "http://www.server.example/app/" + (String) map.get("its_iconpicurl").toString();
			ImageView its_icon = (ImageView)view.findViewById(R.id.its_icon);

			imageLoader.displayImage(picURL, its_icon, options);

			return view;
		}

	}
}
