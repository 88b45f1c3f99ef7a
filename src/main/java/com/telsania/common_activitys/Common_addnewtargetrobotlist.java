/*
 * Lists devices in a pull-to-refresh list, showing a waiting panel until the first result arrives.
 * onCreate wires the views and the list view's header and footer conditions, then starts a first
 * load. Do_LoadData runs getData on a new thread after a 700 ms pause and posts the rows to
 * handler. On the main thread, handler replaces listItem (FIRSTLOAD, NEWREFRESH) or appends to it
 * (MORELOAD), then swaps the panels. The adapter holds that same listItem object, so the handler
 * changes it in place before calling notifyDataSetChanged.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class Common_addnewtargetrobotlist extends Activity implements Common_zztautoListView.IXListViewListener{
	private Button return_backBtn;
	private ImageView search_Btn;
	String list_style = "bluetooth";
	private Common_zztautoListView mListView ;
	private ComonListViewAdapter adapter;
	private GifView zz_loading,list_loading;
	private TextView map_address, show_Title, waitting_text, loading_tip;
	private LinearLayout contain_Layout, waitting_Layout;
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	/**
	 * The what codes shared by Do_LoadData and handler: 1 and 2 replace listItem, and 3 appends to
	 * it.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	private AlertDialog myDialog = null;
	/**
	 * The adapter holds this same object. It is changed only by clear and addAll on the main
	 * thread and is never reassigned, or the adapter would keep showing the old list.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Built in a field initializer on the main thread, so it is bound to the main looper and
	 * handleMessage may touch views even though the message comes from a worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The header condition is only logged here; the rows are not filtered by it.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition+"");
			switch (msg.what) {
			case FIRSTLOAD:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				map_address.setText(ShareConst.CURRENT_ADDRESS);
				mListView.stopRefresh();
				break;
			case NEWREFRESH:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				map_address.setText(ShareConst.CURRENT_ADDRESS);
				mListView.stopRefresh();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged();
				map_address.setText(ShareConst.CURRENT_ADDRESS);
				mListView.stopRefresh();
				break;

			default:
				break;
			}
			// An empty result swaps the list for the tip
			// panel, and tapping that panel runs FIRSTLOAD again.
			if(listItem.size()==0){
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("没有搜到可用设备");
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			// Every finished load hides the waiting panel and shows the content, whatever the what
			// code.
			contain_Layout.setVisibility(View.VISIBLE);
			waitting_Layout.setVisibility(View.GONE);
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_addnewtargetrobotlist);
		map_address = (TextView) findViewById(R.id.map_address);
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		search_Btn = (ImageView) findViewById(R.id.search_Btn);
		
		search_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap flips list_style and its icon; no load is started.
				if (list_style.equals("bluetooth")) {
					search_Btn.setImageDrawable(getResources().getDrawable(R.drawable.searchinput_btn));
					list_style = "infrared";
				}else{
					search_Btn.setImageDrawable(getResources().getDrawable(R.drawable.searchdefault_btn));
					list_style = "bluetooth";
				}
				
			}
		});

	    mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
	    mListView.ShowMode=2;
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在搜索设备......");
		// The waiting panel covers the content until the first handler message arrives.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// Tapping the waiting panel reloads without changing visibility, since that panel is
		// already showing.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在搜索设备......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Unlike the waiting panel's listener, this one first restores the waiting state and then
		// reloads.
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在搜索设备......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在搜索设备……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_tip.setText("正在搜索设备……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		// The adapter and all views are assigned before FIRSTLOAD runs, so the handler finds them
		// set when its message arrives.
		adapter = new ComonListViewAdapter(this,listItem);
	 	mListView.setAdapter(adapter);
	 	// Keys pair with display texts by index. The loop runs over headerCondition, so
	 	// headerConditionShow must be at least as long. LinkedHashMap keeps the pairs in this
	 	// order, and a repeated key would keep only its last text.
	 	String[] headerCondition ={"1","2","3","100","200","300","400","500","600"};
		String[] headerConditionShow ={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
	 	LinkedHashMap<String, String> inputheadlist=new LinkedHashMap<String, String>();
	 	for (int i = 0; i < headerCondition.length; i++) {
	 		inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
	 	
		// The footer uses the same index pairing, so key "20" maps to the text for loading 20 more
		// records.
		String[] footerCondition ={"10","20","30","40"};
		String[] footerConditionShow ={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
	 	LinkedHashMap<String, String> inputfootlist=new LinkedHashMap<String, String>();
	 	for (int i = 0; i < footerCondition.length; i++) {
	 		inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
	 	mListView.setRefreshCondition(inputheadlist);
	 	mListView.setLoadCondition(inputfootlist);
	 	mListView.setXListViewListener(this);
	 	FIRSTLOAD();
	 	// 设置点击事件
		mListView.setOnItemClickListener(new the_OnItemClickListener());

	}
	private class the_OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Position 0 is kept apart from positions 1 to listItem.size(). Every branch is empty,
			// so a tap has no effect.
			if (arg2 == 0) {

			} else if (arg2 <= listItem.size()) {

			} else {

			}
		}
	};
	/**
	 * timestampString is read as seconds, so "90" becomes 90000 ms before it is formatted in the
	 * default time zone. A non-numeric string throws NumberFormatException. A value whose product
	 * with 1000 exceeds the long range wraps.
	 */
	public String TimeStamp2Date(String timestampString,String formats){
		Long timestamp = Long.parseLong(timestampString) * 1000;
		String date = new SimpleDateFormat(formats).format(new Date(timestamp));
		return date;
	}
	
	@Override
	public void onRefresh() {
		// A pull-down refresh replaces the whole list.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
		// TODO 到底加载更多
	}

	private void FIRSTLOAD() {
		// TODO 第一次加载的话
		map_address.setText("正在定位你的地理位置 ……");
		loading_tip.setText("正在为你搜索附近的设备……");
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		// TODO 刷新的话
		int GetHeadCondition = mListView.GetHeadCondition();
		Log.e("设定的头部条件=", GetHeadCondition+"");
		Do_LoadData(NEWREFRESH);
		
	}

	private void MORELOAD() {
		// TODO 更多的话
		Do_LoadData(MORELOAD);
	}
	/**
	 * Each call starts its own thread. Overlapping calls each post a message, and the handler
	 * applies them in arrival order, so a later replace discards an earlier append.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupted sleep prints its stack trace, and the load still runs.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// obtainMessage ties the pooled Message to handler, and sendMessage hands it to
				// the main thread.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData(what);
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * Each row carries only "equipment_name", which getView shows (a null name, as a paired
	 * device can have, as an empty text). Paired devices come first, then two and three fixed rows, so the result
	 * always holds at least five entries.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		//蓝牙的测试逻辑
		ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();
		// getDefaultAdapter returns null on a device without Bluetooth, so this method needs one.
		// When Bluetooth is off, it launches the system enable request and carries on without
		// waiting for the answer.
		final BluetoothAdapter Blueadapter = BluetoothAdapter.getDefaultAdapter();
		if (!Blueadapter.isEnabled()) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(intent);
		}
		BluetoothAdapter thisadapter = BluetoothAdapter.getDefaultAdapter();
		// Only bonded devices are listed; no discovery scan is started.
		Set<BluetoothDevice> devices = thisadapter.getBondedDevices();
		System.out.println("设备总数:"+devices.size());
		for (BluetoothDevice device : devices) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			System.out.println(device.getName());
			map.put("equipment_name", device.getName());//名称
			resultlist.add(map);
		}
		// With two bonded devices, the list holds 2 + 2 + 3 = 7 rows.
		for (int i = 0; i < 2; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("equipment_name","未配对蓝牙");//名称
			resultlist.add(map);
		}
		
		for (int i = 0; i < 3; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("equipment_name", "非知至通红外设备");//名称
			resultlist.add(map);
		}
		return resultlist;
	}
	private WifiManager wifiManager;
	/**
	 * Turns Wi-Fi on only when it is off; wifiManager must be assigned before this call.
	 */
	private void openWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}
	private List<ScanResult> list;
	/**
	 * Rows are read from listItem by position; getItem and getItemId return no per-row data.
	 */
	public class ComonListViewAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<HashMap<String, Object>> listItem;
		public ImageLoader imageLoader;  
	    DisplayImageOptions options;
		/**
		 * Stores the caller's list object itself, which is how the handler's updates reach
		 * getCount and getView.
		 */
		public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance(); 
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));  
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zz_waitting) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.son) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.yeye) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
			.build(); // 创建配置过得DisplayImageOption对象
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
			// Each call inflates a new row, so no text carries over from a recycled view.
			HashMap<String, Object> map = listItem.get(position);
			View view = LayoutInflater.from(context).inflate(R.layout.common_addnewtargetrobotlistitem,null);
			TextView equipment_name = (TextView) view.findViewById(R.id.equipment_name);		
			equipment_name.setText(map.get("equipment_name") == null ? "" : map.get("equipment_name").toString());//名称

			return view;
		}
	}
}
