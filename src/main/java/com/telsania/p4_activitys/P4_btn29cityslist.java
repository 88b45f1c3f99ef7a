/*
 * Shows the cities of one province as a grid of icons and names, fetched from a server for the
 * province id that the launching screen passes in. onCreate wires the views, shows a waiting panel
 * and starts a load. Do_LoadData runs do_getutillist on a worker thread and posts the rows to
 * handler. handler copies them into listItem, the list the grid adapter reads, then swaps the
 * waiting panel for the grid or for a tap-to-retry failure panel. Tapping a cell opens that city's
 * sorts list, and the position button opens a map for the province.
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

public class P4_btn29cityslist extends Activity {
	
	 /**
	  * Values 1 to 3 serve both as the argument to Do_LoadData and as the what codes that
	  * handleMessage switches on.
	  */
	 static final int FIRSTLOAD = 1;
	 static final int NEWREFRESH = 2;
	 static final int MORELOAD = 3;
	
	 private ImageView favortite_Btn;
	 private ImageView position_Btn;
	 private TextView show_Title;
	 private Button return_backBtn;
	 
	 private LinearLayout contain_Layout;
	 private LinearLayout waitting_Layout;
	 private GifView zz_loading;
	 private TextView waitting_text;
	 
	 GridView gridview;
	 Common_GridViewAdapter	this_adapter;
	 GlobalData gdata;
	 String uid;
	 /**
	  * This same list object is handed to this_adapter. handler only changes it in place with
	  * clear then addAll, so reassigning this field would leave the grid reading the old list.
	  */
	 ArrayList<HashMap<String, Object>> listItem= new ArrayList<HashMap<String, Object>>();
	 private AlertDialog processDialog=null;
	 /**
	  * The province id and name come from the launching intent. pid is sent as the request
	  * parameter and passed on to the map screen.
	  */
	 String pid="0";
	 String province_name="";
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.p4_btn29cityslist);
	        gdata=(GlobalData) getApplicationContext();
	        uid=gdata.getuid()+"";
	        // The launching intent must carry extras holding "this_sid" and "province_name".
	        // Without any extras getExtras gives null, and the next line throws.
	        Bundle bundle=this.getIntent().getExtras();
	        pid=bundle.getString("this_sid");
	        province_name=bundle.getString("province_name");
	        return_backBtn=(Button)findViewById(R.id.return_backBtn);
	        return_backBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					finish();
				}
			});
	       
	        position_Btn=(ImageView)findViewById(R.id.position_Btn);
	        // Opens the shared map screen in its "privncespecialtys" mode for this province, with
	        // a title built from the province name.
	        position_Btn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(P4_btn29cityslist.this, Common_mapshow.class);
					Bundle bundle = new Bundle();
					bundle.putString("this_type", "privncespecialtys");
					bundle.putString("this_sid", pid);
					bundle.putString("show_maptitle", province_name+"的美食特产");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
	        
	        show_Title=(TextView)findViewById(R.id.show_Title);
	        show_Title.setText(province_name+"美食特产");
	        // Tapping the title starts another full load. The grid stays visible meanwhile, and
	        // its rows are replaced when the load finishes.
	        show_Title.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					FIRSTLOAD();
				}
			});
	        
	        zz_loading=(GifView)findViewById(R.id.zz_loading);
	        contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
	        waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
	        waitting_text=(TextView)findViewById(R.id.waitting_text);
	        zz_loading.setMovieResource(R.drawable.zz_waitting);
	        waitting_text.setText("正在获取数据......");
	        contain_Layout.setVisibility(View.GONE);
	        waitting_Layout.setVisibility(View.VISIBLE);
	        // After a failure this panel also acts as the retry button. handler has switched it to
	        // the failure gif and text, so a tap first restores the waiting gif and text and then
	        // loads again.
	        waitting_Layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					zz_loading.setMovieResource(R.drawable.zz_waitting);
			        waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}
			});
	        
	        gridview=(GridView)findViewById(R.id.gridview);
	        // The adapter gets listItem itself, so the handler's updates reach the grid once
	        // notifyDataSetChanged is called.
	        this_adapter=new Common_GridViewAdapter(this, listItem);
	        gridview.setAdapter(this_adapter);
	        FIRSTLOAD();
	        
	        // Each cell keeps its sid and name in TextViews that getView fills. The click reads
	        // them back from the clicked view rather than from listItem and passes them on as
	        // "this_sid" and "city_name".
	        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					String this_sid=((TextView)arg1.findViewById(R.id.this_sid)).getText().toString();
					String this_sortname=((TextView)arg1.findViewById(R.id.this_sortname)).getText().toString();
					Intent intent = new Intent();
					intent.setClass(P4_btn29cityslist.this, P4_btn29sortslist.class);
					Bundle bundle = new Bundle();
					bundle.putString("this_sid", this_sid);
					bundle.putString("city_name", this_sortname);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
	    }
	    
	    
	    /**
	     * Each wrapper hands its own code to Do_LoadData. All three run the same full fetch, whose
	     * rows replace the whole list.
	     */
	    private void FIRSTLOAD(){
	    	Do_LoadData(FIRSTLOAD);
	    }
	    
	    private void NEWREFRESH(){
	    	Do_LoadData(NEWREFRESH);
	    }
	    
	    private void MORELOAD(){
	    	Do_LoadData(MORELOAD);
	    }
	    
	    // 无论哪种加载方式,后台取完数据后都以 FIRSTLOAD 通知界面刷新
	    private void Do_LoadData(int refresh_state){
			// The network request runs on this thread so that the UI thread is not blocked. Every
			// tap starts a new thread, and when loads overlap, the rows of whichever finishes last
			// are the ones shown.
			class workerthread extends Thread {
				  public void run() {
					  ArrayList<HashMap<String, Object>> rows = do_getutillist();
					  Message msg = new Message();
					  msg.what = FIRSTLOAD;
					  msg.obj = rows;
					  // Views may only be touched from the UI thread, so the rows travel in
					  // msg.obj to handler instead of being applied here.
					  handler.sendMessage(msg);
					  Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
					  super.run();
				  }
			}
			new workerthread().start();
		}
	
	 /**
	  * This handler is created during field initialization on the UI thread, so it is bound to the
	  * main looper and handleMessage runs there.
	  */
	 private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> hashliststore = (ArrayList<HashMap<String, Object>>) msg.obj;
				// Replacing the contents rather than appending keeps a reload from duplicating
				// cells. For example, 12 old rows followed by 10 new ones leave 10.
				listItem.clear();
				listItem.addAll(hashliststore);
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
				// An empty list stands for any failure: the fetch gave nothing, or the first entry
				// failed to parse. In that case the waiting panel becomes the retry target.
				if(listItem.size()!=0){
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
		 * This runs on the worker thread and fills a new list, which the handler puts into listItem,
		 * the list the adapter reads. If entry 3 of 5 lacks a key, getString throws, the loop
		 * stops and entries 0 and 1 are kept and shown.
		 */
		private ArrayList<HashMap<String, Object>> do_getutillist() {
			String url = "http://www.resource-host.example/app/p4/btn2/p4_btn29/php/get_btn29cityslist.php";
			Log.i("getdata url", url);
			FromDbGetJson json = new FromDbGetJson();
			Map<String, String> paramap = new HashMap<String, String>();
			// The province id is the only request parameter.
			paramap.put("pid", pid);
			json.seturl(url);
			json.setparamenerl(paramap);
			String result = json.GetJson();
			Log.i("json", result);
			// This local list shadows the field. The field stays untouched until handler copies
			// these rows in on the UI thread.
			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			try {
				// If result is not a JSON array, this constructor throws and the empty list is
				// returned.
				JSONArray chatJsonArray = new JSONArray(result);
				System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0775\u0133\ufffd\ufffd\u0223\ufffd"+ chatJsonArray.length());
				for (int i = 0; i < chatJsonArray.length(); i++) {		
					JSONObject myjObject = chatJsonArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("this_iconurl", myjObject.getString("this_iconurl"));
					map.put("this_sortname", myjObject.getString("this_sortname"));
					map.put("this_sid", myjObject.getString("this_sid"));
					listItem.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return listItem;
		}
		
		/**
		 * Shows an error dialog with the given message, and a separate thread closes it after
		 * sleeping for one second. processDialog holds the most recent dialog.
		 */
		private void show_wrongmsg(String show_msg) {
			processDialog = new AlertDialog.Builder(P4_btn29cityslist.this).create();
			processDialog.setCancelable(false);// 不可以用“返回键”取消
			processDialog.show();
			// The custom layout is put into the dialog's window after show(), and the gif and text
			// views are then looked up in that window.
			processDialog.getWindow().setContentView(R.layout.common_processdialog);
			GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
			TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
			process_GIF.setMovieResource(R.drawable.zz_wrong);
			processtext_TV.setText(show_msg);
			
			new Thread() {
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
		
	    /**
	     * Turns each map in the shared list into a grid cell that holds a remotely loaded icon,
	     * the name and a sid text.
	     */
	    public class Common_GridViewAdapter extends BaseAdapter {
			private Context ctx;

			private ArrayList<HashMap<String, Object>> coll;
			private LayoutInflater mInflater;
			public com.nostra13.universalimageloader.core.ImageLoader imageLoader;  
		    DisplayImageOptions options;

			public Common_GridViewAdapter(Context context,
					ArrayList<HashMap<String, Object>> coll) {
				ctx = context;
				this.coll = coll;

				mInflater = LayoutInflater.from(context);
				// ImageLoader is a process-wide singleton, and each construction of this adapter
				// calls init on it with a default configuration.
				imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		        options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zz_waitting) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zzt_gridcommononfail) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
				.build(); // 创建配置过的DisplayImageOption对象
			}
			
			public int getCount() {
				return coll.size();
			}
			
			public Object getItem(int position) {
				return coll.get(position);
			}

			public long getItemId(int position) {
				// Rows have no stable ids, so the position serves as the id.
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				HashMap<String, Object> entity = coll.get(position);
				// Recycled cells are reused as they are, so every field below is set on each call.
				// This keeps a cell from showing another row's text or image.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.p4_btn29cityslistitem, null);
				}
				ImageView ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);// 图片
				TextView this_sortname= (TextView) convertView.findViewById(R.id.this_sortname);// 标题
				TextView this_sid = (TextView) convertView.findViewById(R.id.this_sid);
				// Every map holds all three keys, because do_getutillist adds a map only after its
				// three getString calls succeed.
				this_sortname.setText(entity.get("this_sortname").toString());
				this_sid.setText(entity.get("this_sid").toString());
				// The icon address is a fixed folder path followed by the entry's this_iconurl
				// value. While it loads or if it fails, the placeholder images set in options are
				// shown.
				imageLoader.displayImage("http://www.resource-host.example/app/p4/btn2/p4_btn29/icon/citys/"+entity.get("this_iconurl").toString(), ItemImage, options);
				return convertView;
			}
		}
}
