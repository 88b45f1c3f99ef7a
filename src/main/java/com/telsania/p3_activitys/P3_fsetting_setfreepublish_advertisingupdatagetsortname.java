/*
 * Loads a list of categories from a server as JSON, shows them in a grid, and returns the chosen
 * category's id and name to the calling activity. onCreate wires the views and calls FIRSTLOAD,
 * which goes through Do_LoadData to start a worker thread. On that thread, do_getutillist fetches
 * and parses the rows into a fresh list and writes the title and status into hminfo. The handler
 * then copies the rows into listItem on the main thread, refreshes the grid and shows either the
 * list, an empty tip, or a failure panel. Tapping the waiting panel, the title or the tip panel
 * runs the load again; the back button or key returns result 0, and tapping a grid item returns -1
 * with extras.
 */
package com.telsania.p3_activitys;

import android.annotation.SuppressLint;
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
import com.nostra13.universalimageloader.core.ImageLoader;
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

public class P3_fsetting_setfreepublish_advertisingupdatagetsortname extends Activity {
	/**
	 * waitting_Layout and contain_Layout are an outer pair that is never visible together: the
	 * waiting panel shows while loading and after a failure, and the content panel shows once
	 * res_str is "yes".
	 */
	private Button return_backBtn;
	private TextView show_Title;
	private LinearLayout waitting_Layout;
	private LinearLayout contain_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	
	//加载gridview
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	/**
	 * This is the one list the adapter reads. It is never reassigned, only cleared and refilled in
	 * handleMessage, so the adapter keeps seeing the current rows.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String,Object>>();
	//表现加载结果的提示信息
	private GifView list_loading;
	private TextView loading_tip;
	/**
	 * These are an inner pair, switched on whether listItem is empty, separate from the outer
	 * waiting and content pair.
	 */
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	
	//远程存储info信息变量定义
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	// 加载数据方式，全新加载，刷新
	final static int FIRSTLOAD = 1;
	final static int NEWREFRESH = 2;
	final static int MORELOAD = 3;

	/**
	 * Runs on the main thread; the worker thread has already filled hminfo before posting and
	 * hands its new list in msg.obj, which replaces listItem here just before the notify.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override  
		public void handleMessage(Message msg) {
			// 获取返回的数据
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Clearing and refilling in place, rather than assigning a new list, keeps the
			// adapter's reference valid.
			listItem.clear();
			listItem.addAll(obj);
			// All three load modes take the same action here: they notify the adapter.
			switch (msg.what) {
			case FIRSTLOAD: // 加载首页数据
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case NEWREFRESH: // 加载最新数据
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case MORELOAD: // 加载更多数据
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();	
				break;
			default:
				break;
			}
			//判断处理list是否有数据
			if (listItem.size()==0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				// 8 is View.GONE and 0 is View.VISIBLE, so an empty result hides the grid and
				// shows the tip panel instead.
				listcontainer_LinearLayout.setVisibility(8);
				tipcontainer_LinearLayout.setVisibility(0);
				loading_tip.setText("暂时没有相关数据");
			}else{
				listcontainer_LinearLayout.setVisibility(0);
				tipcontainer_LinearLayout.setVisibility(8);
			}
			//处理info信息
			show_Title.setText((String)hminfo.get("title_show"));
			// do_getutillist always puts res_str before the message is sent: either the server's
			// value, or "no" from the catch block.
			if (hminfo.get("res_str").equals("yes")) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
             }else{//无法远程获取到数据
				// The waiting panel now acts as the retry button, through the click listener set
				// in onCreate.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
             }
		}

	};
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_setfreepublish_advertisingupdatagetsortname);
		
		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		//点击返回
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// 0 is RESULT_CANCELED, so the caller receives no category.
				setResult(0, intent);
				finish();
				}
		});
		zz_loading=(GifView) findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text=(TextView) findViewById(R.id.waitting_text);
		//加载等候缓存
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		//添加点击操作，再次进行加载action
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title=(TextView) findViewById(R.id.show_Title);
		//get_info失败情况下单击标题，也能够呼出get_info
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//呼出get_info
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				// Unlike the waiting panel's retry, this also swaps back to the waiting panel,
				// because after a successful load the content panel is the one showing.
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});

		//正式列表页面以及数据载入
		//当listItem无数据时的状态显示
		listcontainer_LinearLayout=(LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading=(GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		//加载等候缓存
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		//添加点击操作，再次进行加载action
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		
		
		this_gridview=(GridView) findViewById(R.id.this_gridview);
		// The adapter holds the same listItem instance the handler fills from each load, so rows
		// appear once the handler calls notifyDataSetChanged.
		this_gridviewAdapter=new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		//加载数据
		FIRSTLOAD();
		
		
		//设置item的click事件，获取分类id和名称
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id and name are read back from the tapped row's TextViews, which getView
				// filled from that row's map.
				String this_sid = ((TextView) view.findViewById(R.id.this_sid))
						.getText().toString();
				String this_sortname = ((TextView) view.findViewById(R.id.this_sortname))
						.getText().toString();
				
				Intent intent = new Intent();
				// 将分类ID和名称封装至Intent对象
				intent.putExtra("asid", this_sid);
				intent.putExtra("as_name", this_sortname);
				// -1 is RESULT_OK, and the caller reads the extras "asid" and "as_name".
				setResult(-1, intent);
				finish();
			}
		});
		
	}  
	
	// 加载第1页数据,数据方式,FIRSTLOAD:加载第1页数据;NEWREFRESH:重新刷新;MORELOAD:加载更多
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}
	// 加载最新数据,重新刷新
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	// 加载更多数据
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}
	// 处理数据
	private void Do_LoadData(final int loadother) {
		new Thread() {
			public void run() {
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				// 发送消息
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}
	
	/**
	 * Expects an object with "lists", an array of items that each have this_sorticon,
	 * this_sortname and this_sid, and "infos", an array whose first element has title_show and
	 * res_str. Any missing key or malformed text throws JSONException, which sets res_str to "no".
	 */
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		// 地址模板
		String url="http://www.app-server.example/zzt/p4/btn2/p4_btn22/php/get_btn22list.php";
		Log.i("getdata url", url);
		// 获取网络数据
		FromDbGetJson json=new FromDbGetJson();
		// No request parameters are sent; the map stays empty.
		Map<String, String> paramap =new HashMap<String, String>();
		json.seturl(url);
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);
		// A new list each load, so a failed response leaves no rows, or only the rows parsed
		// before the failing element.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// 解析返回的数据
		try {
			JSONObject jsonObject = new JSONObject(result);
			// JSONArray结构的数据
			String list_response = jsonObject.getString("lists");
			//获取info信息
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
			}
			//处理info数据
			JSONArray infoArray = new JSONArray(info_response);
			// Only the first info element is read. An empty infos array throws, which ends in the
			// catch block with res_str set to "no".
			JSONObject infoObject = infoArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Because title_show is not written here, a failed reload leaves the previous title
			// shown.
			hminfo.put("res_str", "no");
		}
		return listItem;
	}

	
	// 重写onKeyDown监听函数
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back press (repeat count 0) finishes with RESULT_CANCELED; other keys and
		// held repeats go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// 返回操作
			Intent intent=new Intent();
			setResult(0, intent);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


	/**
	 * Inner class, so it can reach the activity's resources. coll is the same list instance as
	 * listItem, so getCount follows every refill.
	 */
	public class CommonGridViewAdapter extends BaseAdapter{
		private Context ctx;
        private LayoutInflater mInflater;
        private ArrayList<HashMap<String, Object>> coll;
	    public ImageLoader imageLoader;
	    DisplayImageOptions options;
        public CommonGridViewAdapter(Context context,ArrayList<HashMap<String, Object>> coll){
        	ctx = context;
			this.coll = coll;
            mInflater = LayoutInflater.from(context);
    		imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));//imageLoaderConfiguration
            // Shows a waiting image while loading and a fallback image for an empty or failing
            // URI. Caches in memory and on disk, and rounds the corners with radius 20.
            options = new DisplayImageOptions.Builder()
    	    .showImageOnLoading(R.drawable.zz_waitting) //设置图片在下载期间显示的图片
    	    .showImageForEmptyUri(R.drawable.zzt_gridcommononfail)//设置图片Uri为空或是错误的时候显示的图片
    	    .showImageOnFail(R.drawable.zzt_gridcommononfail)  //设置图片加载/解码过程中错误时候显示的图片
    	    .cacheInMemory(true)//设置下载的图片是否缓存在内存中
    	    .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
    	    .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
    	    .displayer(new RoundedBitmapDisplayer(20))//是否设置为圆角，弧度为多少
    	    .build();//构建完成

        }
        
		@Override
		public int getCount() {
			return coll.size();
		}
		
	    public Object getItem(int position) {
	    	return this.coll.get(position);
	    }
	     
	    public long getItemId(int position) {
	    	// Rows have no stable ids, so the position serves as the id.
	    	return position;
	    }

	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	HashMap<String, Object> entity = coll.get(position);
	    	// Recycled rows keep their old content, but all three fields are set again below, so
	    	// no stale text or image is left behind.
	    	if (convertView == null) {
	    		convertView = mInflater.inflate(R.layout.p4_btn22listitem, null);
	    	}
	    	ImageView this_sorticon = (ImageView)convertView.findViewById(R.id.this_sorticon);
	    	TextView this_sortname = (TextView)convertView.findViewById(R.id.this_sortname);
	    	TextView this_sid = (TextView)convertView.findViewById(R.id.this_sid);
	    	 
	    	this_sortname.setText(entity.get("this_sortname").toString());
	    	this_sid.setText(entity.get("this_sid").toString());
	    	// this_sorticon holds a path relative to the server root. For example, "icons/a.png"
	    	// is loaded from the base address followed by "icons/a.png".
	    	imageLoader.displayImage("http://www.app-server.example/zzt/"+entity.get("this_sorticon").toString(), this_sorticon, options);
	    	return convertView;
	    }       
	    
	}
	
	
}
