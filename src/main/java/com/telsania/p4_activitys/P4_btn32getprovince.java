/*
 * Shows a grid of provinces fetched from a server and returns the one the user taps to the calling
 * activity. onCreate binds the views and starts a load. Do_LoadData runs do_getutillist on a
 * worker thread and posts the parsed rows to handler. On the main thread, handler copies the rows
 * into listItem, which GridViewAdapter also reads, and switches between the grid and a waiting or
 * failure panel. A tap on a cell finishes with RESULT_OK and the province data; the back button or
 * key finishes with RESULT_CANCELED.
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

@SuppressWarnings("deprecation")
public class P4_btn32getprovince extends Activity {
	private Button return_backBtn;
	private TextView show_Title;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	GridView gridview;
	/**
	 * Passed by reference to the adapter, so the handler's clear and addAll are what the grid
	 * displays after notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	GridViewAdapter This_GridAdapter;
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.p4_btn32getprovince);
		  return_backBtn=(Button)findViewById(R.id.return_backBtn);
			return_backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					// Result code 0 equals Activity.RESULT_CANCELED, so the caller receives no
					// province.
					setResult(0, intent);
					finish();
				}
			});
			
			zz_loading=(GifView)findViewById(R.id.zz_loading);
	        contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
	        waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
	        waitting_text=(TextView)findViewById(R.id.waitting_text);
	        zz_loading.setMovieResource(R.drawable.zz_waitting);
	        waitting_text.setText("正在获取数据......");
	        // The grid stays hidden until handler receives a non-empty list.
	        contain_Layout.setVisibility(View.GONE);
	        waitting_Layout.setVisibility(View.VISIBLE);
	        // Retry path: after a failed load, handler leaves this panel visible with the grid
	        // already hidden, so a tap only resets the animation and text and loads again.
	        waitting_Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					zz_loading.setMovieResource(R.drawable.zz_waitting);
			        waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}
			});
			show_Title=(TextView)findViewById(R.id.show_Title);
			// Unlike the retry tap, this refresh can happen while the grid is showing, so it first
			// hides the grid and shows the waiting panel.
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
		gridview = (GridView) findViewById(R.id.gridview);
		This_GridAdapter =new GridViewAdapter(this, listItem);	
		gridview.setAdapter(This_GridAdapter);
		// The load starts only after the adapter is attached, so the handler's
		// notifyDataSetChanged reaches a bound grid.
		FIRSTLOAD();
			
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Both values are read back from the tapped cell's text views, which getView
				// filled from the row map; pid is therefore the string the server sent.
				TextView province_btn=(TextView)view.findViewById(R.id.province_name);
				String province_name=province_btn.getText().toString();
				String pid=((TextView)view.findViewById(R.id.pid)).getText().toString();
				Intent intent=new Intent();
				String returnstyle="provincedata"; //返回标识
				intent.putExtra("returnstyle", returnstyle);
				intent.putExtra("province_name", province_name);
				intent.putExtra("pid", pid);
				// -1 equals RESULT_OK; the "returnstyle" extra tells the caller that this result
				// carries province data.
				setResult(-1, intent);
				finish();
			}
		});
	  }
		static final int FIRSTLOAD = 1;
		static final int NEWREFRESH = 2;
		static final int MORELOAD = 3;
		/**
		 * Built on the main thread as an activity field, so handleMessage runs on the main looper,
		 * where views and listItem may be changed.
		 */
		private Handler handler = new Handler() {
			@SuppressWarnings("unused")
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
				// The list is replaced, not appended to: every load returns the full province
				// list.
				listItem.clear();
				listItem.addAll(obj);
					// All three codes take the same action.
					switch (msg.what) {
				case FIRSTLOAD:
					System.out.println("成功回调函数");
					This_GridAdapter.notifyDataSetChanged();
					break;
				case NEWREFRESH:
					System.out.println("成功回调函数");
					This_GridAdapter.notifyDataSetChanged();
					break;
				case MORELOAD:
					System.out.println("成功回调函数");
					This_GridAdapter.notifyDataSetChanged();
					break;
				}
				// An empty list covers both a server that returns an empty array and a parse error
				// before the first row. Either way the failure image and retry text appear, and
				// the waiting panel's click listener handles the retry.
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

		private void FIRSTLOAD() {
			Do_LoadData(FIRSTLOAD);
		}

		private void NEWREFRESH() {
			Do_LoadData(NEWREFRESH);
		}

		private void MORELOAD() {
			Do_LoadData(MORELOAD);
		}

		// 装载并加工获得待集合对象ArrayList集合
		// 并绑定后续对应适配器用于显示。记得一定不能在主线程执行
		private void Do_LoadData(final int what) {
			new Thread() {// 在线程内执行不影响主程序运行,新开线程调用主线线程的Handler不用重新进行looper循环，因为主线程中自带一个looper的
				public void run() {
					// 加载数据
						ArrayList<HashMap<String, Object>> rows = do_getutillist();
						// The rows travel to the main thread in msg.obj, and the worker keeps no
						// other reference to them.
						Message msg = new Message();
						msg.what = FIRSTLOAD;
						msg.obj = rows;
						handler.sendMessage(msg); // 触发回调函数
						Log.d("Chataty", "The worker thread id = "
								+ Thread.currentThread().getId() + "/n");
					super.run();
				}
			}.start();
		}

		private ArrayList<HashMap<String, Object>> do_getutillist() {	
			String url = "http://www.app-server.example/app/p4/btn3/p4_btn32/php/get_btn32getprovinceslist.php";		
			Log.i("getdata url",url);
			FromDbGetJson json=new FromDbGetJson(); //接口，获取省份列表
			// The request is sent with an empty parameter map.
			Map paramap=new HashMap();
			json.seturl(url);         //传入参数
			json.setparamenerl(paramap);
			String result=json.GetJson(); //返回json结果
			Log.i("json",result);
			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			try {
				// The response must be a JSON array of objects that each have province_name and
				// pid. A non-array body or a missing key throws JSONException, which is caught
				// below, and the rows already parsed are still returned. For example, if element 3
				// has no pid, elements 0 to 2 are returned.
				JSONArray chatJsonArray =new JSONArray(result);
				System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0775\u0133\ufffd\ufffd\u0223\ufffd"+chatJsonArray.length());
				for (int i = 0; i < chatJsonArray.length(); i++) {
					JSONObject myjObject=chatJsonArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("province_name",myjObject.getString("province_name"));
					map.put("pid",myjObject.getString("pid"));
					listItem.add(map);
				}	
			} catch (JSONException e) {
				// The error is only printed, so the caller cannot tell a parse failure from a
				// short list.
				e.printStackTrace();
			}
			return listItem;
		}
	  
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Because the repeat count must be 0, only the first event of a held back key finishes
			// the activity.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				Intent intent = new Intent();
				setResult(0, intent);
				this.finish();
				return true;
			} else
				return super.onKeyDown(keyCode, event);
		}
		/**
		 * Each row map becomes one grid cell with a province name text and a pid text.
		 */
		public class GridViewAdapter extends BaseAdapter {
			private Context ctx;
			private LayoutInflater mInflater;
			private ArrayList<HashMap<String, Object>> coll;
			public ImageLoader imageLoader;
			DisplayImageOptions options;

			public GridViewAdapter(Context context,
					ArrayList<HashMap<String, Object>> coll) {
				this.ctx = context;
				this.coll = coll;
				this.mInflater = LayoutInflater.from(context);
				imageLoader = ImageLoader.getInstance();
				// Initializes the shared ImageLoader singleton with default settings. The display
				// options set the loading, empty-URI and failure drawables, memory and disc
				// caching, and corners rounded by 20.
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
				options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.son)
					.showImageOnFail(R.drawable.yeye)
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
				// The position serves as the id, since the rows carry no numeric key.
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {				
				HashMap<String, Object> entity = coll.get(position);// 当前位置数据集
				// When the grid recycles a cell, convertView is reused. Both texts are overwritten
				// on every call, so no stale values carry over.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.p4_btn32getprovincegriditem, null);	
				}			
				TextView province_name=(TextView)convertView.findViewById(R.id.province_name);
				TextView pid=(TextView)convertView.findViewById(R.id.pid);
				// toString throws if a key is missing, but do_getutillist puts both keys into
				// every map it builds.
				province_name.setText(entity.get("province_name").toString());
				pid.setText(entity.get("pid").toString());
				return convertView;
			}
			
		}
}
