/*
 * Lets the user pick a province from a grid fetched from the server and hands the choice back to
 * the calling screen as an activity result. onCreate wires the views, shows a waiting panel and
 * starts a load. Do_LoadData fetches the rows on a worker thread and posts them to handler, which
 * copies them into listItem, the list the adapter reads, and then shows the grid or a tap-to-retry
 * failure panel. A cell tap returns RESULT_OK with the province's name and pid. The on-screen back
 * button and the back key both return result code 0.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn29getprovinces extends Activity {
	 static final int HANDLER_INIT = 1;
	 
	 static final int FIRSTLOAD = 1;
	 static final int NEWREFRESH = 2;
	 static final int MORELOAD = 3;
	 
	 private Handler h;
	 
	 private Button return_backBtn;//返回键
	 private TextView show_Title;
	 
	 private LinearLayout contain_Layout;
	 private LinearLayout waitting_Layout;
	 private GifView zz_loading;
	 private TextView waitting_text;
	 
	 GridView gridview;
	 Bnt13ViewAdapter bnt13adapter;
	 /**
	  * This same list object backs bnt13adapter. handler only changes it in place, so the grid
	  * always reads the current rows.
	  */
	 ArrayList<HashMap<String, Object>> listItem= new ArrayList<HashMap<String, Object>>();
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p4_btn29getprovinces);
        return_backBtn=(Button)findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new View.OnClickListener() {
			
			// Result code 0 equals RESULT_CANCELED, and the intent carries no extras, so the
			// caller receives no choice.
			public void onClick(View v) {
				Intent intent=new Intent();
	        	setResult(0, intent);
	        	finish();
			}
		});
        show_Title=(TextView)findViewById(R.id.show_Title);
        // Tapping the title starts another full load, and the grid is refilled when that load
        // finishes.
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
        // After a failure this panel acts as the retry button. The tap restores the waiting gif
        // and text that handler replaced with the failure ones, then loads again.
        waitting_Layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
		        waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
        
        gridview=(GridView)findViewById(R.id.gridview);
        bnt13adapter=new Bnt13ViewAdapter(this, listItem);
        gridview.setAdapter(bnt13adapter);
        FIRSTLOAD();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The cell's pid and name TextViews, filled by getView, are read back and returned as
			// the "pid" and "province_name" extras with RESULT_OK, and the activity then finishes.
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String pid=((TextView)arg1.findViewById(R.id.pid)).getText().toString();
				String province_name=((TextView)arg1.findViewById(R.id.province_name)).getText().toString();
				Intent intent=new Intent();
				intent.putExtra("province_name", province_name);
				intent.putExtra("pid", pid);
	        	setResult(RESULT_OK, intent);
	        	finish();
			}
		});
    }
    
    /**
     * Each wrapper passes its own code to Do_LoadData, and all three run the same full fetch.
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
		// The fetch runs here so the UI thread is not blocked. Every load starts a new thread, and
		// when loads overlap, the one that finishes last decides what is shown.
		class workerthread extends Thread {
			  public void run() {
				  ArrayList<HashMap<String, Object>> rows = do_getutillist();
				  Message msg = new Message();
				  msg.what = FIRSTLOAD;
				  msg.obj = rows;
				  // The rows go to handler in msg.obj, because only the UI thread may change
				  // listItem's views.
				  handler.sendMessage(msg);
				  Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
				  super.run();
			  }
		}
		new workerthread().start();
	}
	
	 /**
	  * This handler is built in a field initializer on the UI thread, so handleMessage runs on the
	  * main looper.
	  */
	 private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> hashliststore = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Clearing before addAll replaces the rows instead of appending to them. For example,
			// 34 old rows and 34 new ones still show 34 cells.
			listItem.clear();
			listItem.addAll(hashliststore);
			switch (msg.what) {
			case FIRSTLOAD:
				System.out.println("成功回调函数");
				bnt13adapter.notifyDataSetChanged();
				break;
			case NEWREFRESH:
				System.out.println("成功回调函数");
				bnt13adapter.notifyDataSetChanged();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				bnt13adapter.notifyDataSetChanged();
				break;
			}
			// An empty list covers both a failed fetch and a parse that failed on the first entry.
			// Either way the failure panel is shown, and tapping it retries.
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
	 * Runs on the worker thread and gives the rows in a new list, which the handler puts into listItem.
	 * The request carries an empty parameter map because the full province list is fetched.
	 */
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		String url = "http://www.resource-host.example/app/p4/btn2/p4_btn29/php/get_btn29provincelist.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();
		json.seturl(url);
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);
		// A new list each load, so a failed fetch or parse gives an empty list and shows the failure
		// panel. A bad entry partway through keeps the entries before it.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			// A result that is not a JSON array makes this throw, and the empty list is returned.
			JSONArray chatJsonArray = new JSONArray(result);
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0775\u0133\ufffd\ufffd\u0223\ufffd"+ chatJsonArray.length());
			for (int i = 0; i < chatJsonArray.length(); i++) {		
				JSONObject myjObject = chatJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("province_icon", myjObject.getString("province_icon"));
				map.put("province_name", myjObject.getString("province_name"));
				map.put("pid", myjObject.getString("pid"));
				listItem.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listItem;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press, with repeat count 0, is handled here. It cancels
        // the pick like the on-screen back button and returns true, so the default back handling
        // does not also run. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	Intent intent=new Intent();
        	setResult(0, intent);
        	finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
	/**
	 * Turns each map in the shared list into a grid cell showing the province icon, the name and a
	 * pid text.
	 */
	public class Bnt13ViewAdapter extends BaseAdapter {
		private Context ctx;

		private ArrayList<HashMap<String, Object>> coll;
		private LayoutInflater mInflater;
		public com.nostra13.universalimageloader.core.ImageLoader imageLoader;  
	    DisplayImageOptions options;

		public Bnt13ViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;

			mInflater = LayoutInflater.from(context);
			// ImageLoader is a process-wide singleton, and each construction of this adapter calls
			// init on it with a default configuration.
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
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			// A recycled cell keeps its old contents, so every field below is set on each call to
			// avoid showing another province's text or icon.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn29getprovinceitem, null);
			}
			ImageView province_icon = (ImageView) convertView.findViewById(R.id.province_icon);
			TextView province_name= (TextView) convertView.findViewById(R.id.province_name);// 标题
			TextView pid = (TextView) convertView.findViewById(R.id.pid);
			// Every map holds all three keys, because do_getutillist adds a map only after its
			// three getString calls succeed.
			province_name.setText(entity.get("province_name").toString());
			pid.setText(entity.get("pid").toString());
			// The icon address is a fixed base path followed by the entry's province_icon value.
			// The placeholder images set in options are shown while it loads or if it fails.
			imageLoader.displayImage("http://www.resource-host.example/app/"+entity.get("province_icon").toString(), province_icon, options);
			
			return convertView;
		}
	}
}
