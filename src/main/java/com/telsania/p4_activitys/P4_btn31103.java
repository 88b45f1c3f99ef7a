/*
 * Shows a grid of entries fetched as JSON from a server script and opens a detail screen for the
 * tapped one. onCreate wires the views, shows the waiting layouts and calls FIRSTLOAD, which runs
 * Do_LoadData. A background thread then calls do_getutillist to fetch and parse the reply into
 * loadedItems and hminfo, and posts the list to handler. The handler runs on the thread that built
 * the activity: it copies the items into listItem, refreshes CommonGridViewAdapter and picks which
 * layouts to show from the list size and res_str. The loading flag is set before the thread starts
 * and cleared in the handler, so loads never overlap; the waiting layouts and the title start a
 * new load when tapped.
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

public class P4_btn31103 extends Activity {


	private Button return_backBtn;
	private TextView show_Title;


	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;

	/**
	 * Backing list shared with the grid adapter; it is changed only in the handler, so the adapter
	 * never sees it change off the main thread.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Page info from the last reply, holding title_show and res_str. It is never cleared, so a
	 * failed load keeps the title from an earlier success while res_str becomes no.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	/**
	 * Result of the latest fetch, replaced by the worker thread on each load and handed to the
	 * handler as the message object.
	 */
	private ArrayList<HashMap<String, Object>> loadedItems = new ArrayList<HashMap<String, Object>>();
	/**
	 * True from when a load starts until its result reaches the handler; a load requested while it
	 * is set does nothing.
	 */
	private boolean loading = false;


	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;



	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;

	private GifView list_loading;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn31103);

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		// Outer waiting layout: tapping it after a failure resets the animation and text and
		// fetches again; a tap during a running load is ignored by Do_LoadData.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		waitting_text = (TextView) findViewById(R.id.waitting_text);


		//初始，设置成请稍后，显示等待布局，隐藏contain_Layout
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);


		show_Title = (TextView) findViewById(R.id.show_Title);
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
		// The inner tip layout covers the grid area until a reply shows there are items; it is
		// separate from the outer waiting layout, which follows res_str.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});


		this_gridview = (GridView) findViewById(R.id.this_gridview);
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		FIRSTLOAD();



		// Each row keeps its id in the this_sid TextView filled by getView, so the click reads it
		// back from the row and passes it as cms_id to the detail activity.
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				String this_sid = ((TextView) view.findViewById(R.id.this_sid))
						.getText().toString();
				Intent intent = new Intent();
				intent.setClass(P4_btn31103.this, P4_btn31103common.class);
				Bundle bundle = new Bundle();
				bundle.putString("cms_id", this_sid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

    }


    static final int FIRSTLOAD = 1; // 初始加载
	static final int NEWREFRESH = 2; // 刷新
	static final int MORELOAD = 3; // 加载更多数据


	private void FIRSTLOAD() {
        Do_LoadData(FIRSTLOAD);
    }

    private void NEWREFRESH() {
        Do_LoadData(NEWREFRESH);
    }

    private void MORELOAD() {
        Do_LoadData(MORELOAD);
    }


    private void Do_LoadData(final int what) {
		// Returns at once if a load is already running, so repeated taps start at most one worker
		// thread.
		if (loading) {
			return;
		}
		loading = true;
		new Thread() {
			public void run() {
                do_getutillist();

                // The message carries the freshly built loadedItems list to the handler, where the
                // adapter list and the views may be changed safely on the main thread.
                Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = loadedItems;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}


    private void do_getutillist(){
        String url = "http://www.service.example/zzt/p4/btn3/p4_btn311/php/get_btn31103list.php";
        Log.i("getdata url",url);
        FromDbGetJson json = new FromDbGetJson();
        Map<String, String> paramap = new HashMap<String, String>();

        json.seturl(url);
        json.setparamenerl(paramap);
        // Blocking network call, which is why this method runs on the worker thread started in
        // Do_LoadData.
        String result = json.GetJson();
        Log.i("json",result);
        // Items are collected in a new list; the handler copies them into the adapter's listItem
        // on the main thread before notifyDataSetChanged.
        loadedItems = new ArrayList<HashMap<String, Object>>();
        //将json解析出来 ， 放入数据
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Both keys are read before any item is parsed, so a reply without infos yields an
            // empty list and res_str no. Example: lists with 3 items and infos as an empty array
            // fill 3 items, then getJSONObject(0) throws and the load is shown as failed.
            String list_response=jsonObject.getString("lists");
            String info_response=jsonObject.getString("infos");

            JSONArray listJsonArray = new JSONArray(list_response);
            System.out.println("结果长度listJsonArray.length()="+ listJsonArray.length());
            // Each item needs this_sorticon, this_sortname and this_sid. If one is missing,
            // getString throws, the catch marks the load as failed, and the items added before it
            // stay in the new list.
            for (int i = 0; i < listJsonArray.length(); i++) {
                JSONObject myjObject = listJsonArray.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("this_sorticon", myjObject.getString("this_sorticon"));
                map.put("this_sortname", myjObject.getString("this_sortname"));
                map.put("this_sid", myjObject.getString("this_sid"));
                loadedItems.add(map);
            }

            JSONArray infoJsonArray = new JSONArray(info_response);
            JSONObject infoObject = infoJsonArray.getJSONObject(0);
            // Only the first infos entry is used; res_str must be exactly yes for the handler to
            // show the content layout.
            hminfo.put("title_show", infoObject.getString("title_show"));
            hminfo.put("res_str", infoObject.getString("res_str"));


        } catch (JSONException e) {
            e.printStackTrace();
            hminfo.put("res_str", "no");
        }

    }




	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each result replaces the list rather than appending to it: 5 new items after an
			// earlier 8 leave 5.
			ArrayList<HashMap<String, Object>> getdata = (ArrayList<HashMap<String, Object>>) msg.obj;
			loading = false;
			listItem.clear();
			listItem.addAll(getdata);
			switch (msg.what) {
                case FIRSTLOAD: // 初始化数据
                    System.out.println("成功回调函数");
                    this_gridviewAdapter.notifyDataSetChanged();
                    break;
                case NEWREFRESH: // 刷新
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


			// This branch and the res_str branch below are independent: a reply with res_str yes
			// and no items shows the content layout with the no-data tip inside it.
			if(listItem.size()==0)
			{
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);

			}



			show_Title.setText(hminfo.get("title_show"));
			if (hminfo.get("res_str").equals("yes")) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		}
	};





	/**
	 * Adapter over the activity's listItem; it keeps that same list, so the handler's clear and
	 * addAll followed by notifyDataSetChanged is what updates the grid.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx;
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> coll;
        public ImageLoader imageLoader;
        DisplayImageOptions options ;
		public CommonGridViewAdapter(Context context,
									 ArrayList<HashMap<String, Object>> coll) {
			super();
			this.ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);

            // The image loader is a shared singleton, set up with defaults when the adapter is
            // built; the options show the waiting image while loading, a fallback on empty or
            // failed URLs, cache in memory and on disk, and round corners with radius 20.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.zz_waitting)
                    .showImageForEmptyUri(
                            R.drawable.zzt_gridcommononfail)
                    .showImageOnFail(R.drawable.zzt_gridcommononfail)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(20))
                    .build();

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
			final HashMap<String, Object> entity = coll.get(position);
			// Recycled rows are reused as they are; every field is rewritten below, so nothing
			// from the previous item stays visible.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p4_btn31103listitem,
						null);

			}



			/* 设置当前记录
			 * this_sorticon ,ImageView
			 * this_sortname ,TextView
			 * this_sid ,TextView
			 */
			ImageView this_sorticon = (ImageView) convertView
					.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView
					.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView
					.findViewById(R.id.this_sid);

			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());

            // The icon URL is the fixed prefix followed by the this_sorticon value from the reply.
            imageLoader.displayImage("http://www.service.example/zzt/"+entity.get("this_sorticon").toString(), this_sorticon,options);


			return convertView;
		}

	}
}
