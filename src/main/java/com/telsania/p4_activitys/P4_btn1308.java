/*
 * Shows a grid of categories fetched from a fixed remote endpoint, with a waiting screen until the
 * data arrives. Do_LoadData starts a worker thread that runs do_getutillist, which parses the JSON
 * response into row maps and fills hminfo. It then posts the rows to handler on the UI thread.
 * handler copies the rows into listItem, the same list the grid adapter reads, and uses hminfo to
 * choose between the content and a retry screen. Tapping a cell opens P4_btn1308result with that
 * cell's sid.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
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
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn1308 extends Activity {
	private GifView list_loading;
	private TextView loading_tip;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView show_Title;
	/**
	 * Codes carried in Message.what; the handler switches on them.
	 */
	static final int FIRSTLOAD=1;
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;
	/**
	 * Backing list shared with CommonGridViewAdapter; only handleMessage changes it, on the UI
	 * thread.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Written by the worker thread before the message is sent, then read by handleMessage:
	 * title_show for the header, res_str for success.
	 */
	private HashMap<String,String> hminfo=new HashMap<String,String>();
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private Button return_backBtn;
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1308);
		
		
		
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);		
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				P4_btn1308.this.finish();
			}
		});
		//加载动画
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Content stays hidden and the waiting screen shown until handleMessage sees res_str equal
		// to "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure this layout stays visible, so tapping it is the retry path.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title=(TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				// A title tap can come while content is showing, so the waiting state is restored
				// before reloading.
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});
		listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading=(GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The grid area stays hidden until a load returns at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
			
		});

	     this_gridview=(GridView)findViewById(R.id.this_gridview);
	     // The adapter gets listItem itself, not a copy, so later changes to listItem show up
	     // after notifyDataSetChanged.
	     this_gridviewAdapter=new CommonGridViewAdapter(P4_btn1308.this, listItem);
	     this_gridview.setAdapter(this_gridviewAdapter);
	     // The first load starts only after the adapter is assigned, because handleMessage calls
	     // notifyDataSetChanged on it.
	     FIRSTLOAD();
	     
	     this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The sid comes from the cell's this_sid view, which getView filled from the row's
				// this_sid value.
				String nature_sid=((TextView)view.findViewById(R.id.this_sid)).getText().toString();
				Intent intent=new Intent();
				intent.setClass(P4_btn1308.this,P4_btn1308result.class);
				Bundle bundle = new Bundle();
				bundle.putString("nature_sid", nature_sid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
        });
	     
	     
		
	}
	//首次读取
		private void FIRSTLOAD(){
			Do_LoadData(FIRSTLOAD);
		}
		//点击刷新读取
		private void NEWREFRESH(){
			Do_LoadData(NEWREFRESH);	
    	
		}
		//向上滑动读取更多
    	private void MORELOAD(){
			Do_LoadData(MORELOAD);
    	}
		
	/**
	 * Fetching and parsing run off the UI thread; only the Handler touches views.
	 */
	private void Do_LoadData(final int talkcode) {
		/* 创建新线程来执行，Handler将处理好的信息通知UI线程更新UI */
		new Thread() {// 创建新线程的方法一：直接调用Thread子类的run方法
			public void run() {
				ArrayList<HashMap<String, Object>> rows = do_getutillist();//此方法是在新线程里执行的
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				// The parsed rows travel as msg.obj; handleMessage casts them back to the same
				// list type.
				msg.obj = rows;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();// 注意，这里start()要调用，否则线程没有创建也没有运行
	}

	/* 在上面Thread的run方法中调用此方法 */
	private ArrayList<HashMap<String, Object>> do_getutillist() {//此方法是在新线程里执行的
		String url = "http://www.app-host.example/app/p4/btn1/p4_btn13/php/get_1308list.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();
		// The request is sent with an empty parameter map.
		Map paramap = new HashMap();
		json.seturl(url);
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);
        //封装数据结果
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map ;
		try {
			// The response must be an object whose "lists" and "infos" hold arrays. For example,
			// {"lists":[{"this_sorticon":"a.png","this_sortname":"X","this_sid":"7"}],"infos":[{"title_show":"T","res_str":"yes"}]}
			// yields one row and res_str "yes".
			JSONObject  jsonObject = new JSONObject(result);
		    String list_response=jsonObject.getString("lists");
		    String info_response=jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+ listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				// Each row map needs all three keys; a missing key throws, and rows added before
				// it are still returned.
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				    map = new HashMap<String, Object>();
					map.put("this_sorticon",myjObject.getString("this_sorticon"));
					map.put("this_sortname", myjObject.getString("this_sortname"));
					map.put("this_sid",myjObject.getString("this_sid"));  
					listItem.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first infos entry is read. An empty infos array throws here and falls into
			// the catch, setting res_str to "no".
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
		    hminfo.put("title_show", infoObject.getString("title_show"));
		    hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			// res_str is set on every path that returns normally: copied from the response, or
			// "no" after a JSONException.
			hminfo.put("res_str", "no");
		}
		return listItem;
	}

		/* 当Thread运行结束时，将会调用Handler的handleMessage方法，并传递msg参数，请参考 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
				// Clearing before addAll makes each load replace the grid contents rather than
				// append to them.
				listItem.clear();
				listItem.addAll(obj);
				switch (msg.what) {
				// All three cases only notify the adapter; the data was already swapped in above.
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
				}
				//无论何时，若list不空，隐藏动画
				if (listItem.size()==0){
					// With no rows, the tip area shows a different animation and message; its
					// click listener starts a new load.
					list_loading.setMovieResource(R.drawable.zz_sunface);
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					loading_tip.setText("暂时没有相关数据");
				}else{
					listcontainer_LinearLayout.setVisibility(View.VISIBLE);
					tipcontainer_LinearLayout.setVisibility(View.GONE);
				}
				//根据响应代码提示成功与否
				show_Title.setText(hminfo.get("title_show"));
				// Any res_str other than "yes" switches to the failure animation and retry text,
				// whatever the row count.
				if(hminfo.get("res_str").equals("yes")){
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				}else{
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					return;
				}
			}
		};
		
	 /**
	  * Adapter that draws one cell per row map, with a rounded icon loaded by URL plus name and
	  * sid text.
	  */
	 public class CommonGridViewAdapter extends BaseAdapter {
		 	private Context ctx;
	        private LayoutInflater mInflater;
	        private ArrayList<HashMap<String, Object>> coll;
	        public ImageLoader imageLoader;
	    	DisplayImageOptions options;
	        public CommonGridViewAdapter(Context context,ArrayList<HashMap<String, Object>> coll) {
	        	ctx =context;
	        	this.coll=coll;
	            mInflater = LayoutInflater.from(context);  
	            
	            imageLoader =ImageLoader.getInstance();
	            // The shared ImageLoader singleton is set up here with a default configuration
	            // each time an adapter is built.
	            imageLoader.init(ImageLoaderConfiguration.createDefault(context)); 
				// Loading and error placeholders are drawables. Images are cached in memory and on
				// disc and drawn with corners rounded by 20.
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zz_waitting) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zzt_gridcommononfail) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
						.displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角，弧度为多少
						.build();// 构建完成
	    	

	        }

	        @Override
	        public int getCount() {
	            return coll.size();
	        }

	        @Override
	        public Object getItem(int position) {
		        return coll.get(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            // Rows have no stable id, so the position serves as the id.
	            return position;
	        }

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
	       	     HashMap<String, Object> entity = coll.get(position);
	       	      // Recycled cells are reused; views are looked up again on every call since no
	       	      // holder is kept.
	       	      if (convertView == null) {
	       	          convertView = mInflater.inflate(R.layout.p4_btn1308listitem, null);  
	       	      }
	       	     //显示图标和分类名称
	       		     ImageView this_sorticon = (ImageView) convertView.findViewById(R.id.this_sorticon);
	     		     TextView this_sortname = (TextView) convertView.findViewById(R.id.this_sortname);
	     		     TextView this_sid = (TextView) convertView.findViewById(R.id.this_sid);
	     		     this_sortname.setText(entity.get("this_sortname").toString());
	     		     this_sid.setText(entity.get("this_sid").toString());
	     			 // this_sorticon holds a path relative to the app base URL, which is prefixed
	     			 // here before loading.
	     			 imageLoader.displayImage("http://www.app-host.example/app/"+entity.get("this_sorticon").toString(), this_sorticon, options);
	     		    
	    		     return convertView;
		
	        }
	 }
		
}
