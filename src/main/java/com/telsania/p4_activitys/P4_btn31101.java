/*
 * Shows a grid of named icons fetched as JSON from a server, with a title above it and a dialog
 * that enlarges a tapped icon. Each load starts a new background thread that runs do_getutillist.
 * That method builds a fresh row list, writes the title and status into hminfo, and posts the rows
 * to handler on the main thread. The handler copies the rows into listItem, which is the same list
 * the grid adapter reads. It then refreshes the grid and picks which panels to show from the row
 * count and the "res_str" status. Tapping the wait panel, the empty-list tip or the title starts
 * another load.
 */
package com.telsania.p4_activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn31101 extends Activity {

	private Button return_backBtn;
	/**
	 * contain_Layout holds the title and grid, and waitting_Layout shows progress or failure; the
	 * code keeps one visible and the other gone, and a tap on the waiting panel retries.
	 */
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private TextView show_Title;

	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	private AlertDialog showpicDialog = null;

	/**
	 * Inside the content area, either the grid container or the tip container is shown, chosen by
	 * whether the last load returned any rows.
	 */
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	
	/**
	 * The adapter keeps a reference to this same list, so it is only changed in place
	 * (clear/addAll) and never reassigned.
	 */
	ArrayList<HashMap<String, Object>> listItem= new ArrayList<HashMap<String, Object>>();//存放获取的data（list views）
	
	/**
	 * Holds "title_show" and "res_str"; the worker thread writes them before posting its message,
	 * so the handler reads the values of that load.
	 */
	private HashMap<String,String> hminfo= new HashMap<String,String>();//信息（info）实例（instance）
	/**
	 * Message codes for msg.what; every case in handleMessage does the same refresh.
	 */
	final static int FIRSTLOAD = 1;
	final static int NEWREFRESH = 2;
	final static int MORELOAD = 3;

	@SuppressWarnings("unchecked")
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			// Replacing the contents in place lets the adapter, which reads listItem directly,
			// pick up the new rows on notifyDataSetChanged.
			listItem.clear();
			listItem.addAll(obj);

			switch (msg.what) {
			case FIRSTLOAD:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;

			case NEWREFRESH:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;

			case MORELOAD:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			show_Title.setText(hminfo.get("title_show"));
			// "res_str" is set on every load, either copied from the reply or set to "no" in the
			// catch of do_getutillist. Any value but "yes" shows the failure panel instead of the
			// content.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.p4_btn31101);
		
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				P4_btn31101.this.finish();
			}
		});
		
		zz_loading= (GifView)findViewById(R.id.zz_loading);
		contain_Layout= (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)findViewById(R.id.waitting_text);
		// Start in the waiting state; nothing else is shown until the first message reaches the
		// handler.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		
		show_Title= (TextView)findViewById(R.id.show_Title);
		// Tapping the title hides the content and reloads from scratch.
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
		
		listcontainer_LinearLayout = (LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading= (GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		
		
		this_gridview= (GridView)findViewById(R.id.this_gridview);
		// The adapter must exist before FIRSTLOAD runs, because the handler calls
		// notifyDataSetChanged on it when the result arrives.
		this_gridviewAdapter = new CommonGridViewAdapter(this,
				listItem);
		// 为GridView对象设置Adapter
		this_gridview.setAdapter(this_gridviewAdapter);
		
		FIRSTLOAD();
		
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Name and picture are read from the tapped cell's own views, so the dialog shows
				// whatever that cell currently displays, including the loading placeholder if the
				// icon has not arrived yet.
				TextView name_tv = (TextView) view.findViewById(R.id.this_sortname);  
		        String name_show = name_tv.getText().toString();  
		        ImageView ItemImage  = (ImageView)view.findViewById(R.id.this_sorticon); 
		        
		        // A new dialog is built for every tap, and the field only keeps the latest one.
		        showpicDialog = new AlertDialog.Builder(P4_btn31101.this).create();
     			showpicDialog.setCancelable(true);
     			showpicDialog.show();
    	 	 	// The custom layout is set after show() because AlertDialog installs its own
    	 	 	// layout when first shown, which would replace content set earlier.
    	 	 	showpicDialog.getWindow().setContentView(R.layout.p4_btn31101dialog);
    	 	 	
    		    ImageView process_GIF  = (ImageView)showpicDialog.getWindow().findViewById(R.id.process_GIF); 
    		    process_GIF.setImageDrawable(ItemImage.getDrawable()); 
    		   
     		    TextView processtext_NAME= (TextView)showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
    	 	 	processtext_NAME.setText(name_show);
    	 	 	
     		    TextView processtext_DESC= (TextView)showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
    	 	 	processtext_DESC.setText("");
			}
		});
		
	}
	
	
	/////////////////////////////////////////////////////////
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
	 * Each call starts its own thread, so overlapping loads can run; the handler applies whichever
	 * result arrives last.
	 */
	private void Do_LoadData(int what) {
		new Thread() {
			@Override
			public void run() {
				// The network fetch and JSON parsing run here, off the main thread.
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				Message msg = new Message();// 主线程用消息机制来监听子线程实例化一个消息对象
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);// 在run()方法里面调用sendMessage方法,通知主线程刷新
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			}// 启动一个线程获取由json格式转换过来的ArrayList<HashMap<String,
				// Object>>数据集合
		}.start();

	}

	private ArrayList<HashMap<String, Object>> do_getutillist() {

		String url = "http://www.appserver.example/zzt/p4/btn3/p4_btn311/php/get_btn31101list.php";// 服务器地址
		Log.i("getdata url", url);

		FromDbGetJson mjDbGetJson = new FromDbGetJson();
		Map paramap = new HashMap();
		mjDbGetJson.seturl(url);
		mjDbGetJson.setparamenerl(paramap);
		String result = mjDbGetJson.GetJson();// 获取json数据

		Log.i("json", result);
		// A new list each load, put into the grid's list by the handler, so a bad reply leaves the
		// grid empty. The handler then shows the "no data" tip as well as the failure panel.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();// 新建本次数据

		try {
			// Expected shape:
			// {"lists":[{"this_sorticon":"a.png","this_sortname":"A","this_sid":"1"}],"infos":[{"title_show":"T","res_str":"yes"}]}.
			// getString returns an array value as its JSON text, which is then parsed again as a
			// JSONArray.
			JSONObject jsonObject = new JSONObject(result);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);// 先获取整个的jsonArray，有很多的jsonObject
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());

			// A missing key throws and ends the loop, but rows already added stay. For example, if
			// the third item lacks "this_sid", two rows are returned together with "res_str" set
			// to "no".
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);// 根据下标获取每个jsonObject
				HashMap<String, Object> map = new HashMap<String, Object>();//循环内部定义的是新的地址，不会被覆盖

				map.put("this_sorticon",myjObject.getString("this_sorticon"));
				map.put("this_sortname",myjObject.getString("this_sortname"));
				map.put("this_sid",myjObject.getString("this_sid"));

				listItem.add(map);
			}// 循环把返回的json数据转存到listItem里（一个list容器<HashMap对象>）
			
			JSONArray infoJsonArray = new JSONArray(info_response);// 先获取整个的jsonArray
			// Only the first info object is read; an empty "infos" array throws and leads to "no".
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		}//把返回的json数据info转存到hminfo里（一个HashMap<>对象）

		catch (JSONException e) {
			e.printStackTrace();
			// "title_show" is left unchanged here, so after a failed load the title still shows
			// the previous load's value.
			hminfo.put("res_str", "no");
		}
		return listItem;
	}
	

	//--------------------------------using imageloader to show image begin----------------------------------
	public class CommonGridViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context ctx;
		private ArrayList<HashMap<String, Object>> coll;
		
		/**
		 * ImageLoader.getInstance returns the library's shared singleton, and it is configured
		 * with default settings below.
		 */
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		
		public CommonGridViewAdapter(Context context, ArrayList<HashMap<String, Object>> coll) {
			this.ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);// 由父容器的内容来得到对应的子view的容器
			this.imageLoader=ImageLoader.getInstance();//////////////using imageloader to show image
			this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			
			// Cells show a waiting image while loading and a fail image for a missing or broken
			// URI; the 20 passed to RoundedBitmapDisplayer is the corner radius.
			this.options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zz_waitting) // resource or drawable
			.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // resource or drawable
			.showImageOnFail(R.drawable.zzt_gridcommononfail) // resource or drawable
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20))//设置图片的显示为圆角的角度
			.build();//////////////using imageloader to show image
		}

		@Override
		public int getCount() {
			// The count follows the shared listItem, which the handler refills before calling
			// notifyDataSetChanged.
			return coll.size();
		}

		@Override
		public Object getItem(int position) {
			return coll.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn31101listitem,null);// 只有当convertview不存在的时候才需要去inflate
			}
			// Recycled cells are looked up again and fully reset, so no text or image from a
			// previous row remains.
			ImageView this_sorticon= (ImageView)convertView.findViewById(R.id.this_sorticon); 
			TextView this_sortname= (TextView)convertView.findViewById(R.id.this_sortname);
			TextView this_sid= (TextView)convertView.findViewById(R.id.this_sid);
			 
			// Each row has all three keys, because do_getutillist puts every key before adding a
			// row.
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			
			
			// The icon path from the reply is appended to the fixed server prefix; for example,
			// "img/a.png" is loaded from that prefix followed by "img/a.png".
			this.imageLoader.displayImage("http://www.appserver.example/zzt/"+entity.get("this_sorticon").toString(), this_sorticon, options);
			
			return convertView;
		}
		
	}
	//--------------------------------using imageloader to show image end----------------------------------

}
