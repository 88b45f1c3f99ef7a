/*
 * Shows a pull-to-refresh list of lottery draw records fetched from a web service, with a waiting
 * panel that turns into a tap-to-retry failure panel. onCreate wires up the views and list
 * conditions, then starts the first load. The first load, pull-down refresh and pull-up load-more
 * all go through Do_LoadData. Do_LoadData runs getData on a worker thread and hands the rows to
 * the handler on the UI thread. The handler fills listItem, which the adapter shares, and reads
 * the "res_str" flag that getData left in hminfo to choose which panel to show.
 */
package com.telsania.p4_activitys;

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
import com.telsania.common_activitys.Common_mapshow;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

	/**
	 * Implements IXListViewListener so that a pull-down calls onRefresh and a pull-up calls
	 * onLoadMore, both ending in the same background loader as the first load.
	 */
	public class P4_btn1501 extends Activity implements Common_zztautoListView.IXListViewListener {

		private Button return_backBtn;
		private ImageView position_Btn;

		private Common_zztautoListView mListView;
		private CommonListViewAdapter adapter;
		private List<ScanResult> list;
		LinearLayout listcontainer_LinearLayout;
		LinearLayout tipcontainer_LinearLayout;
		private GifView list_loading;
		private TextView loading_tip;

		private GifView zz_loading;
		private LinearLayout waitting_Layout;
		private LinearLayout contain_Layout;
		private TextView waitting_text;
		private AlertDialog showDialog=null;
		private TextView show_Title;
		// 定义不同的值来对应各种情况
		static final int FIRSTLOAD = 1;
		static final int NEWREFRESH = 2;
		static final int MORELOAD = 3;
		final private int ONLY_RETURN = 0;
		/**
		 * The adapter holds this same list object, so the handler changes it in place and calls
		 * notifyDataSetChanged rather than assigning a new list.
		 */
		public  ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
		
		/**
		 * getData writes "res_str" here as "yes" or "no" before its message is sent, and
		 * handleMessage reads it afterwards to pick the content or the failure panel.
		 */
		private HashMap<String, String> hminfo=new HashMap<String, String>();
		String uid;
		GlobalData gdata;
		/** Called when the activity is first created. */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.p4_btn1501);

			return_backBtn = (Button) findViewById(R.id.return_backBtn);
			return_backBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			position_Btn = (ImageView) findViewById(R.id.position_Btn);
			position_Btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(P4_btn1501.this, Common_mapshow.class);
					Bundle bundle = new Bundle();
					bundle.putString("this_type","enterprise");
					bundle.putString("this_sid","14");
					bundle.putString("show_maptitle","附近的福彩投注站");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

		
			mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
			mListView.ShowMode=2;
			
			zz_loading = (GifView) findViewById(R.id.zz_loading);
			contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
			waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
			waitting_text = (TextView) findViewById(R.id.waitting_text);
			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在获取数据......");
			
			// Content stays hidden behind the waiting panel until a load reports success.
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
			
			// After a failure handleMessage leaves this panel visible with a failure image, so
			// tapping it is the retry path.
			waitting_Layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}
			});
			
			show_Title=(TextView)findViewById(R.id.show_Title);
			// Tapping the title forces a full reload by hiding the content and showing the waiting
			// panel again before FIRSTLOAD.
			show_Title.setOnClickListener(new View.OnClickListener() {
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
			// The list area has its own pair of panels; handleMessage shows the tip container
			// whenever listItem is empty.
			listcontainer_LinearLayout.setVisibility(View.GONE);
			tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
			tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loading_tip.setText("正在获取翻译数据……");
					list_loading.setMovieResource(R.drawable.zz_waitting);
					FIRSTLOAD();
				}
			});
			
			System.out.println("进到翻译结果页面3……");
			
			adapter = new CommonListViewAdapter(this,listItem);
			mListView.setAdapter(adapter);
			String[] headerCondition={"1","2","3","4","5","6","7","8","9"};
			String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","再使点劲……","想中奖就使劲啊……","嘿哟……加油","放开就中奖啦！","必中大奖，祝你好运！","恭喜你，中奖了！"};
			LinkedHashMap<String, String> inputheadlist=new LinkedHashMap<String, String>();
			// Each key pairs with the text at the same index, and the LinkedHashMap keeps that
			// order; if the text array were shorter than the key array, this loop would throw
			// ArrayIndexOutOfBoundsException.
			for(int i=0;i<headerCondition.length;i++){
				inputheadlist.put(headerCondition[i], headerConditionShow[i]);
			}
			String[] footerCondition={"10","20","30","40"};
			String[] footerConditionShow={"再加载10条历史开奖","再加载20条历史开奖","再加载30条历史开奖","再加载40条历史开奖"};
			LinkedHashMap<String, String> inputfootlist=new LinkedHashMap<String, String>();
			// Same pairing for the footer: keys 10 to 40, each with its own label.
			for(int i=0;i<footerCondition.length;i++){
				inputfootlist.put(footerCondition[i], footerConditionShow[i]);
			}
			mListView.setRefreshCondition(inputheadlist);
			mListView.setLoadCondition(inputfootlist);
			mListView.setXListViewListener(this);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Position 0 and position listItem.size()+1 are the header and footer rows, so
					// with 5 records only taps on positions 1 to 5 open the dialog, which shows a
					// fixed layout with no data from the row.
					if(position!=0 && position!=listItem.size()+1){//点中的不是最上面的说明档或者最下面的说明档
						showDialog = new AlertDialog.Builder(P4_btn1501.this).create();
						showDialog.setCancelable(true);
						showDialog.show();
						// Called after show() so that it replaces the content the dialog sets up
						// when it is shown.
						showDialog.getWindow().setContentView(R.layout.p4_btn15dialog);		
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
			// This text is temporary, because the handler overwrites the footer with the record
			// count when data arrives.
			mListView.setFooter_infos("监听上提成功！");
			MORELOAD();
		}

		private void FIRSTLOAD() {
			// Only the first load resets the tip text; refresh and load-more leave it as it is.
			loading_tip.setText("正在加载数据……");
			Do_LoadData(FIRSTLOAD);
		}
		private void NEWREFRESH() {
			Do_LoadData(NEWREFRESH);
		}
		private void MORELOAD() {
			Do_LoadData(MORELOAD);
		}
		/**
		 * getData does blocking network I/O, so it runs on a new thread and its result rides back
		 * in msg.obj; an interrupted 700 ms sleep only prints the trace and the fetch still
		 * happens.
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
					msg.obj=getData(what);
					handler.sendMessage(msg);
				}
			}).start();
		}
		
		// 控制数据的变化
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				
				
				// The cast holds because getData returns a non-null ArrayList on both of its
				// return paths.
				ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>) msg.obj;
				int GetHeadCondition=mListView.GetHeadCondition();
				Log.e("设定的头部条件=",GetHeadCondition+"");
				switch (msg.what) {
				// For example, 10 rows followed by a load-more that returns 10 gives the footer
				// text 已经显示20条记录, while a refresh that returns 10 gives 已经显示10条记录.
				case FIRSTLOAD:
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
				// Appends without clearing; stopRefresh is called here too, as in the other two
				// cases.
				case MORELOAD:
					System.out.println("成功回调函数");
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break;
				}
				// Checked after the switch, so a first load or refresh that returns no rows hides
				// the list and shows the tip panel with its own image and text.
				if(listItem.size()==0){
					list_loading.setMovieResource(R.drawable.zz_sunface);
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					loading_tip.setText("暂时没有翻译数据");
				}
				else{
					listcontainer_LinearLayout.setVisibility(View.VISIBLE);
					tipcontainer_LinearLayout.setVisibility(View.GONE);
				}
				
				
				// A failed load clears the rows for FIRSTLOAD and NEWREFRESH, since getData then
				// returns whatever it parsed, and this branch shows the failure panel, which is
				// tappable.
				if(hminfo.get("res_str").equals("yes")){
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
		 * Posts an empty form, joins the body lines, URL-decodes the text, then reads "lists" into
		 * rows and checks "infos"; any failure is reported through hminfo, not as an exception.
		 */
		public ArrayList<HashMap<String, Object>> getData(int what) {// 获取网络数据的操作，在后台线程中调用
			
			ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();
			
			String results = "";// 保存调用服务端php返回值的变量
			String target = "http://www.lotteryservice.example/svc/p4/btn1/p4_btn15/php/getbtn1501_list.php";//调用服务器的url
			System.out.println(target);
			System.out.println("路径正确");
			// 获取http请求
			HttpPost httpRequest = new HttpPost(target);
			// 创建group变量来存储所有传递给服务端的参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				// 添加请求参数到请求对象
				httpRequest.setEntity(new UrlEncodedFormEntity(params));// setEntity 方法用来设置请求参数。UrlEncodedFormEntity
																		// 编码请求参数
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);

				// 开始获得返回值
				HttpEntity entity = httpResponse.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
				System.out.println("6");
				// On a non-200 status, or when the request throws, results stays "", which makes
				// the JSONObject constructor below throw JSONException and sets "res_str" to "no".
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					System.out.println("get message");
					// readLine drops line terminators, so the lines are joined with no separator.
					for(;;){
						String line=br.readLine();
						if(line==null)
							break;
						results+=line;
					}
					// The whole body is URL-decoded before parsing: %XX sequences become
					// characters and '+' becomes a space.
					results = URLDecoder.decode(results, "utf-8");
					System.out.println("番译返回取值结果 "+results);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				JSONObject jsonObject = new JSONObject(results);
				// Both keys are read as strings and then parsed again into arrays; a missing key
				// throws and marks the load as failed.
				String list_response=jsonObject.getString("lists");
				String info_response=jsonObject.getString("infos");
				
				JSONArray listJsonArray = new JSONArray(list_response);
				System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
				// Each element must hold all six keys; a missing one throws JSONException, and
				// rows parsed before it remain in the list returned at the end.
				for (int i=0;i<listJsonArray.length();i++){
					JSONObject myjObject = listJsonArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ssq_id", myjObject.getString("ssq_id"));
					map.put("period_name", myjObject.getString("period_name"));
					map.put("ssq_opendate", myjObject.getString("ssq_opendate"));
					map.put("red_number", myjObject.getString("red_number"));
					map.put("blue_number", myjObject.getString("blue_number"));
					map.put("ssq_icon", myjObject.getString("ssq_icon"));
					resultlist.add(map);
				}
				JSONArray infoJsonArray = new JSONArray(info_response);
				// 要求infos中至少有一项，否则视为失败
				infoJsonArray.getJSONObject(0);
				hminfo.put("res_str", "yes");
				
				return resultlist;
				
				
			} catch (JSONException e) {
				e.printStackTrace();
				hminfo.put("res_str", "no");
			}
			return resultlist;
		}

		public class CommonListViewAdapter extends BaseAdapter {
			/**
			 * Holds the activity's listItem by reference, so getCount follows changes the handler
			 * makes.
			 */
			private ArrayList<HashMap<String, Object>> listItem;
			private Context context;
			public ImageLoader imageLoader;
			DisplayImageOptions options;
			
			public CommonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
				this.listItem = listItem;
				this.context = context;
				
				// Sets up the shared ImageLoader with defaults; the options show common_headicon
				// while loading, for an empty URI and on failure, cache in memory and on disk, and
				// round the corners with radius 20.
				imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_headicon) // resource or drawable
				.showImageForEmptyUri(R.drawable.common_headicon) // resource or drawable
				.showImageOnFail(R.drawable.common_headicon) // resource or drawable
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
			}

			// 返回list中数据的总数
			public int getCount() {
				return listItem.size();
			}

			/**
			 * Nothing in this class reads getItem or getItemId; the item click listener uses only
			 * the position.
			 */
			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int arg0) {
				return 0;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				HashMap<String, Object> map = listItem.get(position);
				// A new row view is inflated on each call, and this local View named listItem
				// hides the list field for the rest of the method.
				View listItem = LayoutInflater.from(context).inflate(R.layout.p4_btn1501listitem, null);
				
				((TextView) listItem.findViewById(R.id.ssq_id)).setText(map.get("ssq_id").toString());
				((TextView) listItem.findViewById(R.id.period_name)).setText(map.get("period_name").toString());
				((TextView) listItem.findViewById(R.id.ssq_opendate)).setText(map.get("ssq_opendate").toString());
				((TextView) listItem.findViewById(R.id.red_number)).setText(map.get("red_number").toString());
				((TextView) listItem.findViewById(R.id.blue_number)).setText(map.get("blue_number").toString());
				

				ImageView ssq_iconpic = (ImageView)listItem.findViewById(R.id.ssq_iconpic);
				// The icon URL is the fixed icon path followed by the row's ssq_icon value.
				imageLoader.displayImage("http://www.lotteryservice.example/svc/p4/btn1/p4_btn15/icon/"+map.get("ssq_icon").toString(), ssq_iconpic, options);
			
				return listItem;
			}
		}
	}
