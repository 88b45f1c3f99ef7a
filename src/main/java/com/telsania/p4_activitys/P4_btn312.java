/*
 * Builds a screen that loads a list of entries from a fixed server address and shows them as a
 * grid of icons and names. Each load runs `do_getutillist` on a new background thread, which
 * parses the JSON reply into row maps and fills `hminfo` with a title and a result flag. The
 * thread then posts the rows to `handler` on the main thread. The handler swaps the rows into the
 * shared `listItem` and switches between the wait screen, the empty-list tip and the grid. Tapping
 * a cell opens `Common_showpicture` with a picture address built from that cell's URL text, its
 * `sid` and a fixed type.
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
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用于地铁线路信息查询
 */
public class P4_btn312 extends Activity {
	private TextView show_Title;
	private Button return_backBtn;
	/**
	 * `zz_loading` and the `waitting_` views form the whole-page wait screen that covers
	 * `contain_Layout`, while `list_loading` and `loading_tip` belong to the tip panel inside the
	 * list area.
	 */
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;

	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	/**
	 * Each row map holds the keys this_sorticon, this_sortname, this_sid and this_url as strings;
	 * only the handler changes this list, on the main thread.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Written by the worker thread in `do_getutillist` and read by the handler after each load;
	 * entries persist between loads and are overwritten, never cleared.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		    setContentView(R.layout.p4_btn312);
		    return_backBtn = (Button) findViewById(R.id.return_backBtn);
			return_backBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			// 等待界面
			zz_loading = (GifView) findViewById(R.id.zz_loading);
			contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
			waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
			waitting_text = (TextView) findViewById(R.id.waitting_text);
			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在获取数据......");
			// Content stays hidden behind the wait screen until the handler sees res_str equal to
			// "yes".
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
			// The wait screen is already visible when this can be tapped, so a retry only resets
			// its animation and text before reloading.
			waitting_Layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}
			});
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

			// The list area starts hidden; the handler shows it only when a load returns at least
			// one row.
			listcontainer_LinearLayout.setVisibility(View.GONE);
			tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
			tipcontainer_LinearLayout
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							loading_tip.setText("正在获取数据……");
							list_loading.setMovieResource(R.drawable.zz_waitting);
							FIRSTLOAD();
						}
					});
	
		this_gridview=(GridView)findViewById(R.id.this_gridview);
        // The adapter holds this same listItem instance, not a copy. Rows therefore change as soon
        // as the handler puts a load's rows into the list, and notifyDataSetChanged redraws them.
        this_gridviewAdapter=new CommonGridViewAdapter(this,listItem);
        this_gridview.setAdapter(this_gridviewAdapter);
        // Called after the adapter is set because the handler's callback uses
        // `this_gridviewAdapter`.
        FIRSTLOAD();
        this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// `sid` and the URL are read back from the tapped cell's TextViews, which
				// `getView` filled, so the new screen gets exactly what the cell holds; for a URL
				// text of a.png, `picurl` becomes the fixed base plus a.png.
				TextView this_sid = (TextView) arg1.findViewById(R.id.this_sid);
				String sid = this_sid.getText().toString();
				TextView this_url = (TextView) arg1.findViewById(R.id.this_url);
				String picurl="http://www.metro-guide.example/zzt/"+this_url.getText().toString();
				String type = "subway";
				Intent intent = new Intent(); // 新建
				intent.setClass(P4_btn312.this,Common_showpicture.class);
				Bundle bundle = new Bundle(); // 创建bundle
				bundle.putString("picurl", picurl); // 加入bundle
				bundle.putString("type", type); // 加入bundle
				bundle.putString("sid", sid); // 加入bundle
				intent.putExtras(bundle); // 加入新建intent
				startActivity(intent);
				
			}
		});
        
	}
	/**
	 * Created while the activity is constructed on the main thread, so messages from worker
	 * threads are handled there, where views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The list is emptied and refilled in place rather than replaced, because the adapter
			// holds this same instance.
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
				}
				/*
				 * 如果返回数据为空，则显示无数据
				 */
				if(listItem.size()==0){
					list_loading.setMovieResource(R.drawable.zz_sunface);
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					loading_tip.setText("暂时没有相关数据");
				}else{
					listcontainer_LinearLayout.setVisibility(View.VISIBLE);
					tipcontainer_LinearLayout.setVisibility(View.GONE);
				}
				
				show_Title.setText(hminfo.get("title_show"));
				// res_str is set on both outcomes of `do_getutillist` shown here: from the reply
				// on success, or "no" after a JSONException. Any value other than "yes" covers the
				// content with the failure message, even if some rows were parsed.
				if (hminfo.get("res_str").equals("yes")) {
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
		 * `Do_LoadData` always sends `FIRSTLOAD`, and all three cases in the handler do the same
		 * work.
		 */
		static final int FIRSTLOAD = 1;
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
		 * Each call starts its own thread. When loads overlap, each message replaces the whole
		 * list, so the last message handled decides what is shown.
		 */
		private void Do_LoadData(final int whati) {
			new Thread() {
				@Override
				public void run() {
					ArrayList<HashMap<String, Object>> rows = do_getutillist();
					Message msg = new Message();
					// 无论加载类型，均以 FIRSTLOAD 回调
					msg.what = FIRSTLOAD;
					msg.obj = rows;
					handler.sendMessage(msg);
					Log.d("Chataty", "The worker thread id = "
							+ Thread.currentThread().getId() + "/n");
					super.run();
				}
			}.start();
		}
		/**
		 * Sends an empty parameter map to the fixed address through `FromDbGetJson`. It expects an
		 * object whose "lists" and "infos" values are JSON arrays; both are read as strings and
		 * parsed again as arrays.
		 */
		private ArrayList<HashMap<String, Object>> do_getutillist() {
			String url = "http://www.metro-guide.example/zzt/p4/btn3/p4_btn312/php/get_btn312list.php";
			Log.i("getdata url",url);
			FromDbGetJson json = new FromDbGetJson();
			Map<String, String> paramap = new HashMap<String, String>();
			json.seturl(url);
			json.setparamenerl(paramap);
			String result=json.GetJson();
			Log.i("json",result);
            //进行数据转化处理
			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    	    try {
				JSONObject jsonObject = new JSONObject(result);
				String list_response = jsonObject.getString("lists");
				String info_response = jsonObject.getString("infos");
				 // 构造listitem的HashMap来储存接收的数据
				JSONArray listJsonArray=new JSONArray(list_response);
				System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
				// `getString` throws if any of the four keys is missing, which jumps to the catch
				// and returns only the rows before it; for example, with five elements and the
				// third lacking this_url, two rows are returned and res_str becomes "no".
				for (int i = 0; i < listJsonArray.length(); i++) {
					JSONObject myjObject = listJsonArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("this_sorticon", myjObject.getString("this_sorticon"));
					map.put("this_sortname", myjObject.getString("this_sortname"));
					map.put("this_sid", myjObject.getString("this_sid"));
					map.put("this_url", myjObject.getString("this_url"));
					
					listItem.add(map);
				}
					
					// 获取相关info信息，储存数据到info
					JSONArray infoJsonArray = new JSONArray(info_response);
					// Only the first element of infos is used; an empty infos array throws and
					// sets res_str to "no".
					JSONObject infoObject = infoJsonArray.getJSONObject(0);
					hminfo.put("title_show", infoObject.getString("title_show"));
					hminfo.put("res_str", infoObject.getString("res_str"));
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					// On failure title_show keeps the value from an earlier load. If no load has
					// ever succeeded it stays absent, and the handler sets the title to null.
					hminfo.put("res_str", "no");
			}
			return listItem;
		}
		
		/**
		 * Reads rows straight from the list passed in, so its count and contents follow every
		 * change the handler makes to `listItem`.
		 */
		public class CommonGridViewAdapter extends BaseAdapter {
			private Context ctx;
			private LayoutInflater mInflater;

			private ArrayList<HashMap<String, Object>> coll;

			public CommonGridViewAdapter(Context context,
					ArrayList<HashMap<String, Object>> coll) {
				ctx = context;
				this.coll = coll;
				mInflater = LayoutInflater.from(this.ctx);
				// Each adapter construction initializes the shared `ImageLoader` with default
				// settings. It shows a placeholder while loading and a fallback image for empty or
				// failed addresses, caches in memory and on disk, and draws the icons with rounded
				// corners of radius 20.
				imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.zz_waitting)
						// resource or
						// drawable
						.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
						// resource or
						// drawable
						.showImageOnFail(R.drawable.zzt_gridcommononfail)
						// resource or
						// drawable
						.cacheInMemory(true).cacheOnDisc(true)
						.considerExifParams(true)
						.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
						.build();
			}

			@Override
			public int getCount() {
				return coll.size();
			}

			@Override
			public Object getItem(int arg0) {

				return coll.get(arg0);
			}

			@Override
			public long getItemId(int position) {

				// The position is used as the id, so ids change whenever the list is refilled.
				return position;
			}

			public ImageLoader imageLoader;
			DisplayImageOptions options;

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				HashMap<String, Object> entity = coll.get(position);

				// Recycled cells are reused and only new ones are inflated; every field is set
				// again below, so nothing from the previous row remains.
				if (convertView == null) {

					convertView = mInflater.inflate(
							R.layout.p4_btn312listitem, null);

				}

				ImageView this_sorticon = (ImageView) convertView
						.findViewById(R.id.this_sorticon); // 显示图片的
				TextView this_sortname = (TextView) convertView
						.findViewById(R.id.this_sortname);
				TextView this_sid = (TextView) convertView
						.findViewById(R.id.this_sid);
				TextView this_url = (TextView) convertView
						.findViewById(R.id.this_url);
				// Every value is a non-null string taken by `getString` in `do_getutillist`, so
				// `toString` here cannot meet a null.
				this_sortname.setText((String) (entity.get("this_sortname")
						.toString()));
				this_sid.setText((String) (entity.get("this_sid").toString()));
				this_url.setText((String) (entity.get("this_url").toString()));

				// The icon value is treated as a path relative to the same base address used for
				// the picture URL in the click handler.
				imageLoader.displayImage("http://www.metro-guide.example/zzt/"
						+ (String) (entity.get("this_sorticon").toString()),
						this_sorticon, options);

				return convertView;
			}
		}

}
