/*
 * Lists the current user's stored relations from the local P1SqliteDB and returns the chosen
 * contact's details to the caller. onCreate attaches the adapter to the shared listItem, fills
 * that list through getData and then notifies the adapter. Tapping a row reads the hidden his_uid
 * text from that row, shows a progress dialog that cannot be cancelled and fetches that user's
 * info over HTTP. Only a "yes" reply sets RESULT_OK with uid, name, mobile and head icon URL and
 * finishes; the other handled outcomes just dismiss the dialog and leave the list open. The back
 * button and the back key return RESULT_CANCELED.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_relationlist extends Activity {
	// 全局定义的参数
	GlobalData gdata;
	private AlertDialog processDialog = null;
	private Button return_backBtn;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private GifView zz_loading;
	private TextView show_Title, loading_tip;
	private GifView list_loading;
	private LinearLayout contain_Layout;
	private ListView mListView;
	private ComonListViewAdapter adapter;
	private Cursor mCursor;
	/**
	 * The adapter holds this same list object, so rows added or cleared in getData are what the
	 * list shows after notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	P1SqliteDB p1sqlitedb;
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	String my_uid;
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_relationlistview);
		getIntent().getExtras();
		// Casts the application object to GlobalData; getuid supplies the id that selects this
		// user's database.
		gdata = (GlobalData) this.getApplicationContext();
		my_uid = gdata.getuid() + "";
		p1sqlitedb = new P1SqliteDB(Common_relationlist.this, my_uid);
		// 返回按钮的点击事件
		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Common_relationlist.this.setResult(Activity.RESULT_CANCELED,
						intent);
				Common_relationlist.this.finish();
			}
		});


		// 开始查询数据库
		System.out.println("进到翻译结果页面2……");
		mListView = (ListView) this.findViewById(R.id.this_listview);
		adapter = new ComonListViewAdapter(this, listItem);// 自定义次方法ComonListViewAdapter在之后
														// 返回一个更改好的view用于展示list
		mListView.setAdapter(adapter);
		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Taps on header or footer positions are ignored. With no headers, a tap
						// at position 2 passes this check when listItem holds at least three rows.
						if (arg2 < mListView.getHeaderViewsCount() || arg2 >= mListView.getHeaderViewsCount() + listItem.size()) {

						} else {
							Log.e("onItemClick",
									new StringBuilder(String.valueOf(arg2))
											.toString());
							// 获取点击对象的信息
							TextView popup_relhis_uid=(TextView)arg1.findViewById(R.id.his_uid);
							final String item_myuid=popup_relhis_uid.getText().toString();

						     // Because setCancelable is false, the dialog closes only through
						     // dismiss in the callbacks below or by finish on success.
						     processDialog = new AlertDialog.Builder(Common_relationlist.this).create();
						     processDialog.setCancelable(false);
						     processDialog.show();
						     processDialog.getWindow().setContentView(R.layout.common_processdialog);
						     final GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
						     final TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
						     //执行联网获取联系人信息……
						     final String url ="http://www.service-host.example/app/common/get_myinfo.php?my_uid="+item_myuid;
						     System.out.println(url);
							 FinalHttp fh = new FinalHttp();//这里需要引用afinal的jar包
							 fh.get(url,new AjaxCallBack<String>() {
								
								@Override
								public void onStart()
								{
									System.out.println("开始");
									process_GIF.setMovieResource(R.drawable.zz_waitting);
									processtext_TV.setText("正在获取数据……");
								}
								@Override
								public void onSuccess(String t)
								{
									System.out.println("正确");
								    System.out.println(t);//这里是服务器返回的数据
								    try{
								    	JSONObject jsonObject = new JSONArray(t).getJSONObject(0);
										String result_str=jsonObject.getString("result_str");
										System.out.println("匹配结果："+result_str);
										
										if(result_str.equals("yes")){
											String uid = jsonObject.getString("uid");
											String user_truename = jsonObject.getString("user_truename");
											String user_registmobile = jsonObject.getString("user_registmobile");
											// The relative head icon path from the reply is joined
											// to the server base, so the caller receives a full
											// URL.
											String user_headicon = "http://www.service-host.example/app/"+jsonObject.getString("user_headicon");
											System.out.println(ShareConst.user_truename+ShareConst.user_registmobile+ShareConst.user_iconstr);
											process_GIF.setMovieResource(R.drawable.zz_right);
						
											
											//然后把返回值封装到intent中返回,并且关闭界面
										    Intent intent = new Intent();
										    intent.putExtra("uid", uid);
										    intent.putExtra("user_truename", user_truename);
											intent.putExtra("user_registmobile", user_registmobile);
											intent.putExtra("user_headicon", user_headicon);
										    Common_relationlist.this.setResult(Activity.RESULT_OK, intent);
											Common_relationlist.this.finish();
										}else if(result_str.equals("wrongpwd")){
											processDialog.dismiss();

											
										}else if(result_str.equals("notexist")){
											processDialog.dismiss();
										
										}else if(result_str.equals("overnum")){
											processDialog.dismiss();

										}
								    }catch (JSONException e1){
										// A reply that is not a JSON array with a first object, or
										// lacks result_str, also just closes the dialog.
										processDialog.dismiss();
									}
								    
								}
								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg)
								{
									processDialog.dismiss();
								}});
						}
					}
				});

		// Runs after setAdapter; notifyDataSetChanged then redraws the list with the loaded rows.
		getData();// 自定义次方法getData()在之后从数据库查询出联系人列表
		adapter.notifyDataSetChanged();// 更新列表数据
		System.out.println("加载完成……");
	}// oncreate 结束

	/**
	 * Rebuilds listItem from the cursor, clearing it first so a repeated call does not duplicate
	 * rows. Column 0 is rid, 1 the nickname, 2 the head icon and 3 the other user's uid. On an
	 * empty cursor, moveToFirst leaves isAfterLast true, so the loop adds nothing.
	 */
	public void getData() {
		listItem.clear();
		// begin first load
		// 首先从SQLITE中
		mCursor = p1sqlitedb.getallrelation();
		Log.e("mCursor size",
				new StringBuilder(String.valueOf(mCursor.getCount())).toString());
		mCursor.moveToFirst();
		while (!mCursor.isAfterLast()) {
			String sql_rid = mCursor.getString(0);
			String sql_headicon = mCursor.getString(2);
			String sql_nickname = mCursor.getString(1);
			String sql_his_uid = mCursor.getString(3);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("rid", sql_rid);
			map.put("show_pic", sql_headicon);
			map.put("show_title", sql_nickname);
			map.put("his_uid", sql_his_uid);
			listItem.add(map);
			mCursor.moveToNext();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 退出代码写在这里
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			this.setResult(Activity.RESULT_CANCELED, intent);
			this.finish();
			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}

	}

	// 定义adapter……
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			imageLoader =ImageLoader.getInstance();// Get singleton instance
			// Initialises the shared ImageLoader singleton. The options round the corners of each
			// head icon with a radius of 20.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.common_headicon)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.common_headicon) // 设置图片加载或解码过程中发生错误显示的图片	
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角，弧度为多少
					.build(); // 构建完成
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			// The click handler reads row data from the row's views, so getItem and getItemId are
			// not relied on.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);
			View view=null;
			
			
				 // A new row view is inflated on every call; convertView is not reused.
				 view = LayoutInflater.from(context).inflate(
						R.layout.common_relationlistitem, null);
			
			TextView its_title = (TextView) view
					.findViewById(R.id.its_title);
			//List<Map<String, String>>对象中的get方法返回的都是对象，所以不能直接强转为String，只能通过toString()方法，然后通过String的valueOf转换成String类型
			its_title.setText(map.get("show_title")
					.toString());
			TextView its_desc = (TextView) view
					.findViewById(R.id.its_desc);
			// The description line shows the head icon file name stored under show_pic.
			its_desc.setText(map.get("show_pic")
					.toString());
			//需要添加一个隐藏的负责顺次获取的view
			TextView his_uid = (TextView) view
					.findViewById(R.id.his_uid);
			his_uid.setText(map.get("his_uid")
					.toString());		
			//从服务器获取头像显示在listview中
			String picURL="http://www.service-host.example/app/"+"/usercenter/relations_headicon/"+map.get("show_pic").toString();
			
			ImageView its_icon = (ImageView) view
					.findViewById(R.id.its_icon);
	        imageLoader.displayImage(picURL, its_icon,options);

					
			return view;
		}

	}

}
