/*
 * Shows a grid of menu items for the category named in the launching intent and lets the user add
 * one to the cart of the table currently chosen in ShareConst. onCreate wires the views and calls
 * FIRSTLOAD. Do_LoadData then runs do_getutillist on a new thread, which fills hminfo and returns
 * rows. The handler, on the main thread, copies those rows into listItem, which the adapter
 * shares, and uses hminfo to pick the content, failure or empty view. A tap on a cell opens a
 * dialog built from that cell's hidden text views. In the dialog, the info area posts an
 * add-to-cart request and the picture opens a full-size view.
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ShareConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn18gridviewmenu extends Activity {

	/**
	 * Starts as "0" and is replaced in onCreate by the GlobalData user id, turned into a string;
	 * it is sent as my_uid when loading and as uid when adding to the cart.
	 */
	String uid = "0";
	/**
	 * Copied from ShareConst.catering_tid at the moment of each add-to-cart tap, so a table chosen
	 * elsewhere after this screen opened is still used; 0 means no table is chosen yet.
	 */
	int tid = 0;
	/**
	 * Holds "yes" or "no" from the last load's infos and stays "no" until a load finishes, so
	 * until then the ready-list button does nothing.
	 */
	String edit_rights = "no";
	private Button return_backBtn;
	GlobalData gdata = null;
	TextView tablelist_Btn,foodreadylist_Btn;
	TextView show_Title;
	ImageView favortite_Btn;
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	/*     
	 *     异步处理变量      
	 */
	static final int FIRSTLOAD = 1;// 首次加载
	static final int NEWREFRESH = 2;// 刷新
	static final int MORELOAD = 3;// 继续加载
	private GifView zz_loading;

	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView loading_tip;
	private GifView list_loading;
	
	/**
	 * Shared by reference with the adapter; only the handler changes it, on the main thread, so
	 * the grid never sees a half-filled list.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private AlertDialog showpicDialog = null;
	/**
	 * Written by the worker thread in do_getutillist and read by the handler afterwards; the keys
	 * are title_show, res_str and edit_rights, and a failed parse leaves title_show at its
	 * previous value.
	 */
	private HashMap<String, String> hminfo=new HashMap<String, String>();
	
	/**
	 * Taken from the intent extras in onCreate; sent to the server with each load and passed on to
	 * the list and cart screens.
	 */
	String this_id = "", this_type = "", this_title = "";
	
	/**
	 * Receives the outcome of each load. Its rows in msg.obj replace listItem; all three message
	 * codes only refresh the grid, so the state it shows comes from listItem and hminfo.
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread because the Handler is created during field initialisation of
		// the activity, on the thread that builds it; view updates must happen here, not in the
		// worker.
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> listitems = (ArrayList<HashMap<String, Object>>) msg.obj;
			listItem.clear();
			listItem.addAll(listitems);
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
			// An empty list switches to the "no data" tip. This also happens after a failed load,
			// because do_getutillist parses into a new list.
			if (listItem.size()==0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");	
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);	
			}
			show_Title.setText(hminfo.get("title_show"));
			edit_rights =hminfo.get("edit_rights");
			// res_str decides between content and failure view regardless of row count, so a load
			// whose rows parsed but whose infos failed still shows the failure view.
			if (hminfo.get("res_str").equals("yes")) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);	
				if (edit_rights.equals("yes")) {

				}							
			} else {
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
		setContentView(R.layout.p4_btn18gridviewmenu);
		// Extras must be present with these three keys; getExtras returns null for an intent
		// without extras and the next call would then throw.
		Bundle bundle = this.getIntent().getExtras();
		this_id = bundle.getString("this_id");
		this_type = bundle.getString("this_type");
		this_title = bundle.getString("this_title");	
		gdata = (GlobalData) getApplicationContext();
		uid = gdata.getuid() + "";
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();		
			}
		});	
		foodreadylist_Btn = (TextView)findViewById(R.id.foodreadylist_Btn);
		foodreadylist_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Navigation is allowed only when the last load reported edit rights.
				if (edit_rights.equals("yes")) {
					Intent intent = new Intent();
					intent.setClass(P4_btn18gridviewmenu.this, P4_btn18foodreadylists.class);
					Bundle bundle = new Bundle();
					bundle.putString("this_id", this_id);
					bundle.putString("this_type", this_type);
					bundle.putString("this_title", this_title);
					intent.putExtras(bundle);
					startActivity(intent);		
				}				
			}
		});		
		tablelist_Btn = (TextView)findViewById(R.id.tablelist_Btn);
		tablelist_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P4_btn18gridviewmenu.this, P4_btn18tablelist.class);
				Bundle bundle = new Bundle();
				bundle.putString("this_id", this_id);
				bundle.putString("this_type", this_type);
				bundle.putString("this_title", this_title);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});		
		favortite_Btn = (ImageView)findViewById(R.id.favortite_Btn);
		favortite_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P4_btn18gridviewmenu.this, P4_btn18tablecart.class);
				Bundle bundle = new Bundle();
				bundle.putString("cid", this_id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});				
		zz_loading = (GifView)findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);	
		// The waiting layout doubles as the retry target after a failed load: tapping it restores
		// the waiting animation and loads again.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
		  		FIRSTLOAD();
			}
		});
		show_Title = (TextView)findViewById(R.id.show_Title);
		// Tapping the title forces a full reload, hiding the content first so the waiting view is
		// shown until the handler decides again.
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
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// The empty-data tip is also tappable and retries the load the same way.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");	
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		this_gridview = (GridView) findViewById(R.id.this_gridview);
		// The adapter gets listItem itself, so the handler's clear and addAll plus
		// notifyDataSetChanged are enough to refresh the grid.
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);			
		this_gridview.setAdapter(this_gridviewAdapter);
		FIRSTLOAD();	
		// 点击菜品弹出详情对话框
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The cell's values are read back from hidden text views set in getView rather
				// than from listItem, so the dialog reflects exactly what the cell was bound with.
				String cvid, picurl, iconstate;
				ImageView service_icon = (ImageView) arg1.findViewById(R.id.this_icon);
				iconstate = ((TextView) arg1.findViewById(R.id.this_iconstate)).getText().toString();
				cvid = ((TextView) arg1.findViewById(R.id.this_id)).getText().toString();
				picurl = ((TextView) arg1.findViewById(R.id.this_iconstr)).getText().toString();			
				showpicDialog = new AlertDialog.Builder(P4_btn18gridviewmenu.this).create();
				showpicDialog.setCancelable(true);
				showpicDialog.show();
				showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);
				ImageView process_GIF = (ImageView) showpicDialog.getWindow().findViewById(R.id.process_GIF);
				// Reuses the bitmap already loaded into the cell instead of fetching the picture
				// again.
				process_GIF.setImageDrawable(service_icon.getDrawable());
				TextView processtext_NAME = (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
				processtext_NAME.setText(((TextView) arg1.findViewById(R.id.this_desc)).getText().toString() + ((TextView) arg1.findViewById(R.id.this_statestr)).getText().toString());    
				TextView processtext_DESC = (TextView) showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
				processtext_DESC.setText( ((TextView) arg1.findViewById(R.id.this_name)).getText().toString());
				LinearLayout maininfos_LinearLayout = (LinearLayout) showpicDialog.getWindow().findViewById(R.id.maininfos_LinearLayout);
				maininfos_LinearLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Re-read on every tap; for example, with no table chosen catering_tid is
						// 0 and only a toast appears, with no request sent.
						tid = ShareConst.catering_tid;
						if (tid == 0) {
							Toast.makeText(getApplicationContext(), "你还没选定桌号", Toast.LENGTH_SHORT).show();	
						} else {
							String url = "http://www.menu-server.example/zzt/p4/btn1/p4_btn18/php/addto_thistablecart.php";
							System.out.println(url);
							AjaxParams params = new AjaxParams();
							params.put("tid", tid + "");
							// cid is the category from the intent and cvid the tapped item's id;
							// both, with the table and user, identify the cart entry on the
							// server.
							params.put("cid", this_id);
							params.put("uid", uid);
							params.put("cvid", cvid);
							FinalHttp fh = new FinalHttp();
							fh.post(url, params, new AjaxCallBack<String>() {
								public void onStart() {
									System.out.println("开始匹配帐户密码……");
								}

								// The reply is expected to be a JSON array whose first object
								// holds res_str; "yes" is success, and any other value or a
								// malformed reply shows the failure toast.
								public void onSuccess(String t) {
									System.out.println("成功到这里2");
									System.out.println(t);
									try {
										JSONArray jsonArray = new JSONArray(t);
										JSONObject msg = jsonArray.getJSONObject(0);
										System.out.println("成功运行到这里3");
										if (msg.getString("res_str").equals("yes")) {
											Toast.makeText(getApplicationContext(), "点菜成功!", Toast.LENGTH_SHORT).show();												
										} else {
											Toast.makeText(getApplicationContext(), "点菜失败!", Toast.LENGTH_SHORT).show();			
										}
									} catch (JSONException e) {	
										Toast.makeText(getApplicationContext(), "点菜失败!", Toast.LENGTH_SHORT).show();
									}
								}

								public void onFailure(Throwable t, int errorNo, String strMsg) {
									Toast.makeText(getApplicationContext(), "点菜失败!", Toast.LENGTH_SHORT).show();
								}
							});				
						}
					}
				});						
				process_GIF.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Only items whose iconstate is "yes" open the full-size picture; for
						// others the tap does nothing.
						if (iconstate.equals("yes")) {	
							String type = "common";
							Intent intent = new Intent();
							intent.setClass(P4_btn18gridviewmenu.this, Common_showpicture.class);
							Bundle bundle = new Bundle();	
							// picurl is the full URL that getView built and stored in the hidden
							// this_iconstr view.
							bundle.putString("picurl", picurl);	
							bundle.putString("type", type);	
							intent.putExtras(bundle);	
							startActivity(intent);	
						}	
					}
				});
			}
		});			
	}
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
	 * Each call starts a new thread, so rapid repeated taps can run several loads at once; the one
	 * whose message arrives last decides what the grid shows.
	 */
	private void Do_LoadData(final int what) {
		// 开线程异步获取数据	
		new Thread() {
			public void run() {
				// Blocking network work happens here, off the main thread; only the resulting list
				// crosses to the handler, inside the Message.
				ArrayList<HashMap<String, Object>> rows = do_getutillist();
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = rows;
				handler.sendMessage(msg);// 执行耗时的方法之后发送消给handler
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}
	
	
	// 获取待点菜的列表
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		// Runs on the worker thread started by Do_LoadData. The reply must be a JSON object whose
		// lists and infos values are JSON arrays, or text that parses as one.
		String url = "http://www.menu-server.example/zzt/p4/btn1/p4_btn18/php/common_gridviewmenuslist.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();
		Map paramap = new HashMap();
		paramap.put("my_uid", uid);
		paramap.put("this_id", this_id);
		paramap.put("this_type", this_type);
		json.seturl(url);
		json.setparamenerl(paramap);
		String result = "";
		result = json.GetJson();
		Log.i("json", result);
		HashMap<String, Object> map;
		// A new list each load, so on a JSONException the grid shows no stale rows, and the grid's
		// list changes only in the handler.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);	
			String list_response = jsonObject.getString("lists");
		 	String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);		
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
			JSONObject myjObject;
			for (int i = 0; i < listJsonArray.length(); i++) {
				// Each element must contain all seven keys; a missing key throws, so for example a
				// failure at element 3 returns rows 0 to 2 together with res_str "no".
				myjObject = listJsonArray.getJSONObject(i);
				map = new HashMap<String, Object>();
				map.put("this_icon", myjObject.getString("this_icon"));
				map.put("this_iconstate", myjObject.getString("this_iconstate"));
				map.put("this_desc", myjObject.getString("this_desc"));
				map.put("this_name", myjObject.getString("this_name"));
				map.put("this_id", myjObject.getString("this_id"));
				map.put("this_state", myjObject.getString("this_state"));
				map.put("this_statestr", myjObject.getString("this_statestr"));
				listItem.add(map);	
			}	
			// Only the first infos object is read, after every row has parsed; if it is missing,
			// all rows are still returned but res_str becomes "no".
			JSONObject infoObject = (new JSONArray(info_response)).getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));	
			hminfo.put("res_str", infoObject.getString("res_str"));	
			hminfo.put("edit_rights", infoObject.getString("edit_rights"));	
		} catch (JSONException e) {
			e.printStackTrace();
			// Marks the load as failed and removes edit rights, so the handler shows the failure
			// view and the ready-list button stays inert.
			hminfo.put("res_str", "no");	
			hminfo.put("edit_rights", "no");	
		}
		return listItem;
	}	
	
	
		/**
		 * Shares the activity's listItem rather than copying it. The handler's changes to it
		 * appear after notifyDataSetChanged.
		 */
		public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx;
		private ArrayList<HashMap<String, Object>> coll;
		private LayoutInflater mInflater;
		public ImageLoader imageLoader; 
		DisplayImageOptions options;

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> aData) {
			ctx = context;
			coll = aData;
			mInflater = LayoutInflater.from(context);

			//缓存设置
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zz_waitting).showImageForEmptyUri(R.drawable.zzt_gridcommononfail).showImageOnFail(R.drawable.zzt_gridcommononfail) .cacheInMemory(true).cacheOnDisc(true)  .considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();	
		}

		public int getCount() {
			return coll.size();// 返回数组的长度
		}
		public Object getItem(int position) {
			return coll.get(position);
		}
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new cell on every call and copies each field of the row into a text view,
		 * including hidden ones, which the item click handler later reads back.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// 自定义视图
			HashMap<String, Object> entity = coll.get(position);
			View view = mInflater.inflate(R.layout.p4_btn18gridviewmenuitem, null);   
			ImageView this_icon= (ImageView) view.findViewById(R.id.this_icon);
			TextView this_iconstate = (TextView) view.findViewById(R.id.this_iconstate);
			TextView this_desc = (TextView) view.findViewById(R.id.this_desc);
			TextView this_name = (TextView) view.findViewById(R.id.this_name);
			TextView this_id= (TextView) view.findViewById(R.id.this_id);
			TextView this_state= (TextView) view.findViewById(R.id.this_state);
			TextView this_statestr= (TextView) view.findViewById(R.id.this_statestr);
			TextView this_iconstr = (TextView) view.findViewById(R.id.this_iconstr);
			this_desc.setText(entity.get("this_desc").toString());		
			this_iconstate.setText(entity.get("this_iconstate").toString());		
			this_name.setText(entity.get("this_name").toString());		
			this_id.setText(entity.get("this_id").toString());		
			this_state.setText(entity.get("this_state").toString());		
			this_statestr.setText(entity.get("this_statestr").toString());	
			// The server sends a relative path, so, for example, "img/1.jpg" becomes the server's
			// zzt base path followed by img/1.jpg; the full URL is also stored in this_iconstr for
			// the picture viewer.
			String iconPicurl = "http://www.menu-server.example/zzt/"+entity.get("this_icon").toString();
			this_iconstr.setText(iconPicurl);		
			imageLoader.displayImage(iconPicurl, this_icon,options);
			return view;
		}

	}
}
