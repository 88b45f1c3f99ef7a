/*
 * Shows one user's past positions as a list, each row with a time, an address and coordinates,
 * fetched by a form POST that carries the uid from the launching Intent. Every load goes through
 * Do_LoadData, which runs getData on a new background thread and posts the parsed rows to handler
 * on the main thread, tagged FIRSTLOAD, NEWREFRESH or MORELOAD. The handler replaces or appends
 * rows in listItem, the list it shares with the adapter, then switches between the list layout and
 * the waiting/failure layout. Pull-down refresh calls back onRefresh, and tapping a row opens
 * P3_aboutzzthistorydetail with that row's vid.
 */
package com.telsania.common_activitys;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.p3_activitys.P3_aboutzzthistorydetail;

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

public class Common_historypositonlist extends Activity implements
		Common_zztautoListView.IXListViewListener {
	private List<ScanResult> list;
	/**
	 * The adapter holds this same list object, so the handler's clear/addAll followed by
	 * notifyDataSetChanged is what changes the rows on screen; only the handler, on the main
	 * thread, modifies it.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private Button return_backBtn;
	private TextView show_Title;
	private Common_zztautoListView mListView;
	private Common_historypositonlistAdapter adapter;
	private TextView waitting_text;
	private GifView zz_loading;
	private LinearLayout contain_Layout, waitting_Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_historypositonlist);
		// Read before the first FIRSTLOAD because getData posts it as the "uid" form field; a
		// missing extra leaves it null.
		uid = this.getIntent().getStringExtra("uid");

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		System.out.println("进到翻译结果页面2……");

		mListView = (Common_zztautoListView) findViewById(R.id.common_historypositonlistview);
		mListView.ShowMode = 2;

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The waiting layout stays up until the first handler message decides which layout to
		// show.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting layout retries; it is already visible here, so only the animation
		// and text are reset.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// A title tap forces a full reload, hiding the list first so the waiting layout shows
		// during the request.
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});
		System.out.println("进到翻译结果页面3……");

		// 数据初始化
		adapter = new Common_historypositonlistAdapter(this, listItem);
		mListView.setAdapter(adapter);
		// 下拉刷新条件设定
		String[] headerCondition = new String[] { "1", "2", "3", "100", "200",
				"300", "400", "500", "600" };
		String[] headerConditionShow = new String[] { "往下拉……", "使劲拉……",
				"再使点劲……", "100米范围", "200米范围", "300米范围", "400米范围", "500米范围",
				"600米范围" };
		// LinkedHashMap keeps insertion order, so the list view receives keys in the order given;
		// the first three keys pair with coaxing labels, the rest with a range label of the same
		// number, e.g. key "300" shows "300米范围".
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		// 上拉加载更多条件设定
		String[] footerCondition = new String[] { "10", "20", "30", "40" };
		String[] footerConditionShow = new String[] { "再加载10条记录",
				"再加载20条记录", "再加载30条记录", "再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int j = 0; j < footerCondition.length; j++) {
			inputfootlist.put(footerCondition[j], footerConditionShow[j]);
		}
		mListView.setRefreshCondition(inputheadlist);// 下拉刷新条件设定
		mListView.setLoadCondition(inputfootlist);// 上拉加载更多条件设定

		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header row and listItem.size()+1 the footer; with 5 rows,
				// positions 1 to 5 are data and 6 is the footer.
				if (position == 0 || position == listItem.size() + 1) {
					// 头部或底部行，不处理
				} else {
					// The vid comes from the tapped row view's TextView with id vid, not from
					// listItem.
					String vid = ((TextView) view.findViewById(R.id.vid))
							.getText().toString();
					Intent intent = new Intent();
					intent.putExtra("vid", vid);
					intent.setClass(Common_historypositonlist.this,
							P3_aboutzzthistorydetail.class);
					startActivity(intent);
				}
			}
		});
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Never null, since getData always returns a list, empty on any failure.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Only logged; the chosen pull-down condition does not change which request is sent.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", "" + GetHeadCondition);
			switch (msg.what) {
			case FIRSTLOAD:
				// FIRSTLOAD and NEWREFRESH replace the rows, while MORELOAD appends; the footer
				// then reports the total, e.g. 12 rows gives "已经显示12条记录".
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
			// An empty result, whether the request failed or the server returned an empty array,
			// shows the failure image and retry prompt, so an empty history looks the same as a
			// failed load.
			if (listItem.size() != 0) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("加载数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onRefresh() {
		// Pull-down refresh reloads the whole list through the same path as the first load,
		// replacing all rows.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Renders each map in the shared list into a row with three text fields, reusing recycled row
	 * views through a ViewHolder stored in the view tag.
	 */
	public class Common_historypositonlistAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<HashMap<String, Object>> listItem;
		private ViewHolder holder;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public Common_historypositonlistAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			// Initialises the shared ImageLoader singleton with a default configuration each time
			// an adapter is constructed.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.son)
					.showImageOnFail(R.drawable.yeye).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true)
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each map must hold non-null values for all three keys, or toString throws; getData
			// only adds rows after all three getString calls succeed.
			HashMap<String, Object> map = listItem.get(position);
			// A null convertView means no recycled row is available, so one is inflated and its
			// views are cached in a new holder; otherwise the cached holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.common_historypositonlistitem, null);
				holder.position_addtime = (TextView) convertView
						.findViewById(R.id.position_addtime);
				holder.position_address = (TextView) convertView
						.findViewById(R.id.position_address);
				holder.position_lngAntlat = (TextView) convertView
						.findViewById(R.id.position_lngAntlat);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.position_addtime.setText(map.get("position_addtime")
					.toString());
			holder.position_address.setText(map.get("position_address")
					.toString());
			holder.position_lngAntlat.setText(map.get("position_lngAntlat")
					.toString());
			return convertView;
		}

		private class ViewHolder {
			TextView position_address;
			TextView position_addtime;
			TextView position_lngAntlat;
		}
	}

	/**
	 * 请求加载数据
	 * */
	static final int FIRSTLOAD = 1;
	/**
	 * Used as Message.what so the handler knows whether to replace or append the returned rows.
	 */
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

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
	 * Each call starts its own thread, so overlapping calls are not serialised; their messages can
	 * arrive in any order, and the last replace wins. The 700 ms pause runs before the request,
	 * and an interrupt is only printed, after which loading continues.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData runs here, off the main thread, because Android rejects network calls on
				// the main thread; only the handler touches views.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 获取API数据*/
	String uid;

	@SuppressWarnings("unused")
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://www.tracker-host.example/app/common/php/get_historypositionslist.php";
		System.out.println(target);
		System.out.println("路径正确");

		HttpPost httpRequest = new HttpPost(target);
		// 使用NameValuePair来保存要传递的Post参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		System.out.println("翻译传入参数");
		System.out.println("获取操作状态值");

		try {
			// Any exception in the request leaves results as the empty string, which makes the
			// JSONArray constructor throw below, so an empty list is returned.
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			// 发送请求并等待响应
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			String data = null;
			System.out.println("6");
			// 若请求响应成功，获取响应的内容
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				System.out.println("get message");
				while ((data = br.readLine()) != null) {
					results += data;
				}
				// The whole body is URL-decoded before JSON parsing, so the JSON must arrive
				// URL-encoded as one string.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 解析返回的数据
		try {
			JSONArray myJsonArray = new JSONArray(results);
			System.out.println("结果长度myJsonArray.length()="
					+ myJsonArray.length());
			// If an element is missing a key, getString throws and the loop stops, but rows
			// already added are kept and returned by the final return, giving a partial list.
			for (int i = 0; i < myJsonArray.length(); i++) {
				// 解析返回的数据
				JSONObject myjObject = myJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("position_addtime",
						myjObject.getString("position_addtime"));
				map.put("position_address",
						myjObject.getString("position_address"));
				map.put("position_lngAntlat",
						myjObject.getString("position_lngAntlat"));
				resultlist.add(map);
			}
			return resultlist;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return resultlist;
	}
}
