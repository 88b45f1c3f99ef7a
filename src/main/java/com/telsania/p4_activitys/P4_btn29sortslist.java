/*
 * Shows a grid of one city's specialty categories, fetched from a server by scsid and an order
 * key, and opens a detail list for the tapped cell. onCreate reads this_sid and city_name from the
 * launching intent, wires the buttons and starts a load. Do_LoadData runs do_getutillist on a
 * worker thread and posts the parsed rows to handler. The handler copies them into listItem,
 * refreshes the shared Common_GridViewAdapter and switches between the grid and the waiting panel.
 * Tapping the title flips order_by between "sorts" and "months" and reloads, so the same order_by
 * drives both the request and the extras passed to P4_btn29mall.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn29sortslist extends Activity {
	
	private LinearLayout contain_Layout, waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	
	GridView gridview;
	
	private Button return_backBtn;
	private ImageView position_Btn, favortite_Btn;
	private TextView show_Title;
	
	String uid;
	
	GlobalData gdata;
	
	/**
	 * Rows shown by the grid; the adapter holds this same list object, so it is only refilled in
	 * place by handler and never replaced.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>(); 
	
	private AlertDialog processDialog = null;
	
	Common_GridViewAdapter this_adapter;
	
	/**
	 * Message codes matched in handler's switch; all three branches refresh the grid the same way.
	 */
	static final int FIRSTLOAD = 1;		//第一次加载
	static final int NEWREFRESH = 2;	//刷新加载
	static final int MORELOAD = 3;		//多次加载
	
	/**
	 * Request parameters for do_getutillist: scsid is overwritten from the intent in onCreate, and
	 * order_by starts as "sorts" and is toggled by tapping the title.
	 */
	String scsid = "0";
	String city_name = "";
	String order_by = "sorts";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p4_btn29sortslist);
		
		// The application object is cast to GlobalData, so the app must run with that class as its
		// Application; uid is its user id turned into a string.
		gdata = (GlobalData)this.getApplicationContext();
		uid = ""+gdata.getuid();
		
		// getExtras returns null when the caller put no extras, so this activity must be started
		// with a bundle carrying this_sid and city_name.
		Bundle bundle = this.getIntent().getExtras();
		scsid = bundle.getString("this_sid");
		city_name = bundle.getString("city_name");
		
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P4_btn29sortslist.this.finish();
			}
		});
		position_Btn  = (ImageView)this.findViewById(R.id.position_Btn);
		position_Btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P4_btn29sortslist.this, Common_mapshow.class);
				
				Bundle bundle = new Bundle();
				bundle.putString("this_type", "cityspecialtys");
				bundle.putString("this_sid", scsid);
				bundle.putString("show_maptitle", city_name+"的美食特产");
				
				intent.putExtras(bundle);

				P4_btn29sortslist.this.startActivity(intent);
			}
		});
		show_Title = (TextView)findViewById(R.id.show_Title);
		show_Title.setText(city_name);
		// 点击标题在按分类和按月份排序之间切换
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (order_by.equals("sorts")) {
					order_by = "months";
				} else {
					order_by = "sorts";
				}
				show_Title.setText(city_name);
				// The reload neither clears the grid nor shows the waiting panel again; the old
				// rows stay visible until handler replaces them.
				FIRSTLOAD();
			}
		});
		zz_loading = (GifView)findViewById(R.id.zz_loading);
		contain_Layout  = (LinearLayout)this.findViewById(R.id.contain_Layout);
		waitting_Layout  = (LinearLayout)this.findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)this.findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		
		// 8 and 0 are View.GONE and View.VISIBLE: the grid stays hidden behind the loading
		// animation until a load returns rows.
		contain_Layout.setVisibility(8);
		waitting_Layout.setVisibility(0);
		// After a failed load the waiting panel doubles as a retry button, restoring the loading
		// animation and text before requesting again.
		waitting_Layout.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		gridview = (GridView)findViewById(R.id.gridview);  

		// The adapter keeps a reference to listItem itself, so the rows the handler puts into that
		// list from do_getutillist are what the grid reads.
		this_adapter = new Common_GridViewAdapter(this, listItem);
		gridview.setAdapter(this_adapter); 
		
		FIRSTLOAD();
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id and name are read back from the TextViews that getView filled, so the
				// cell layout must contain both this_sid and this_sortname views.
				String this_sid = ((TextView)view.findViewById(R.id.this_sid)).getText().toString();
				String this_sortname = ((TextView)view.findViewById(R.id.this_sortname)).getText().toString();

				Intent intent = new Intent();
				intent.setClass(P4_btn29sortslist.this, P4_btn29mall.class);
				
				Bundle bundle = new Bundle();
				bundle.putString("this_sid", this_sid);
				bundle.putString("scsid", scsid);
				bundle.putString("order_by", order_by);
				// Title example: city X and category Y give "XY" when ordered by sorts, and
				// "XY美食特产" when ordered by months.
				if (order_by.equals("sorts")) {
					bundle.putString("show_title", city_name+this_sortname);
				} else if (order_by.equals("months")) {
					bundle.putString("show_title", city_name+this_sortname+"美食特产");
				}
				
				intent.putExtras(bundle);

				P4_btn29sortslist.this.startActivity(intent);
			}
		});
		
	}
	@SuppressWarnings("unused")
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}
	@SuppressWarnings("unused")
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	@SuppressWarnings("unused")
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}
	
	/**
	 * Network access and parsing stay off the UI thread; results reach the views only through
	 * handler, which is created as a field and so runs on the UI thread.
	 */
	private void Do_LoadData(int what) {
		// 开线程:
		new Thread() { 
			//***重写run()方法,在run()里面操作耗时,与UI无关的的逻辑
			public void run() {
				//***下面的do_getutillist()方法必须放在线程里面,不能放在外面
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				
				// 告诉我们的UI线程,我们已经完成
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				// The parsed rows travel in msg.obj; handler casts them back to the same list
				// type.
				msg.obj = rows;
				handler.sendMessage(msg); // 发送这个消息到消息队列中 
				Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}
	
	@SuppressWarnings({ "unchecked", "unused" })
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 更新我们的UI
			
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Each message replaces the whole contents rather than appending, and this is the
			// adapter's own list, so it is changed here on the UI thread right before
			// notifyDataSetChanged.
			listItem.clear();
			listItem.addAll(obj);
			
			switch (msg.what) {
			
			case FIRSTLOAD:
				System.out.println("成功回调函数");
				this_adapter.notifyDataSetChanged();
				break;
			case NEWREFRESH:
				System.out.println("成功回调函数");
				this_adapter.notifyDataSetChanged();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				this_adapter.notifyDataSetChanged();
				break;
			}
			
			// An empty list covers both a reply with no rows and a failed parse, since
			// do_getutillist then returns an empty list; either way the failure image and text
			// appear and the panel waits for a tap to retry.
			if (listItem.size() != 0) {
				contain_Layout.setVisibility(0);
				waitting_Layout.setVisibility(8);
			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(8);
				waitting_Layout.setVisibility(0);
			}
		}
	};
	
	//获取服务器返回的数据,并处理json数据
	private ArrayList<HashMap<String, Object>> do_getutillist() {

		// Sends scsid and order_by through FromDbGetJson and expects a JSON array of objects, each
		// with this_iconurl, this_sortname and this_sid.
		String url = "http://www.server.example/api/p4/btn2/p4_btn29/php/get_btn29sortslist.php";
		Log.i("getdata url", url);
		
		FromDbGetJson json = new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();
		paramap.put("scsid", scsid);
		paramap.put("order_by", order_by);
		
		json.seturl(url);
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);
		
		
		//处理json数据
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// A non-array reply or a missing key throws JSONException; rows parsed before the error
		// are kept and the rest are dropped. For example, a bad third element returns the first
		// two rows.
		try {
			JSONObject jObject = null;
			JSONArray chatJsonArray = new JSONArray(result);
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0775\u0133\ufffd\ufffd\u0223\ufffd"+chatJsonArray.length());
			for (int i = 0; i < chatJsonArray.length(); i++) {
				jObject = chatJsonArray.getJSONObject(i);
				
				HashMap<String, Object> map = new HashMap<String, Object>(); 
				map.put("this_iconurl", jObject.getString("this_iconurl"));
				map.put("this_sortname", jObject.getString("this_sortname"));
				map.put("this_sid", jObject.getString("this_sid"));
				listItem.add(map);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return listItem;
	}
	
	//显示错误信息的方法
	private void show_wrongmsg(String show_msg) {
		// Builds a non-cancelable dialog with the error animation and message, then closes it from
		// a helper thread after about one second.
		processDialog = new AlertDialog.Builder(this).create(); 
		processDialog.setCancelable(false); 
		processDialog.show(); 
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
		TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);
		
		new Thread(){
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				processDialog.dismiss();
			}
		}.start();
	}
	
	//配置器
	public class Common_GridViewAdapter extends BaseAdapter {
	    private LayoutInflater mInflater;
	    private Context ctx;
	    private ArrayList<HashMap<String, Object>> coll;
		public ImageLoader imageLoader;
		DisplayImageOptions options;
	    
	    public Common_GridViewAdapter(Context context, ArrayList<HashMap<String, Object>> coll) {
	        this.ctx = context;
	        this.coll = coll;
	        mInflater = LayoutInflater.from(context);
			// Each new adapter initialises the shared ImageLoader singleton with default settings
			// before building its display options.
			imageLoader= ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zz_waitting)	//加载过程中
			.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)	//来源为空时
			.showImageOnFail(R.drawable.zzt_gridcommononfail)	//加载失败时
			.cacheInMemory(true)	//设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)	//设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)	//是否考虑JPEG图像EXIF参数(旋转,翻转)
			.displayer(new RoundedBitmapDisplayer(20))	//设置成圆角图片
			.build();	//构建完成
	    }
	    public int getCount() {
	        return coll.size();//返回数组的长度
	    }
	    
	    @SuppressWarnings("unchecked")
		public Object getItem(int position) {
	        return coll.get(position);
	    }
	    
	    public long getItemId(int position) {
	        // The position doubles as the id, so ids only hold until the list is refilled.
	        return position;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	HashMap<String, Object> entity = (HashMap<String, Object>) coll.get(position);
	        //一个item的UI构造器
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.p4_btn29sortslistitem, null);
	        }
	        
	        ImageView ItemImage = (ImageView)convertView.findViewById(R.id.ItemImage);
	        TextView this_sortname = (TextView)convertView.findViewById(R.id.this_sortname);
	        TextView this_sid = (TextView)convertView.findViewById(R.id.this_sid);
	        
	        // toString would throw NullPointerException if a row lacked a key; rows built by
	        // do_getutillist always have all three keys.
	        this_sortname.setText(entity.get("this_sortname").toString());
	        this_sid.setText(entity.get("this_sid").toString());
	        
	        // The icon address is a fixed months icon folder with this_iconurl appended; for
	        // example, "a.png" loads as icon/months/a.png under that base.
	        imageLoader.displayImage("http://www.server.example/api/p4/btn2/p4_btn29/icon/months/"+entity.get("this_iconurl").toString(), ItemImage, options);
	        return convertView;
	    }
	}
}
