/*
 * Lets a business owner edit one service item's name, price, price count, price unit, description
 * and picture. onCreate reads the item id and picture URL from the launching intent, wires up the
 * views, then calls get_iteminfos, which posts the id to the server and fills the fields from the
 * reply. While a request runs, the scroll content is hidden and the waiting layout with its
 * animation is shown; each callback either swaps them back or leaves a retry state. Saving posts
 * the edited texts, and tapping the picture opens the upload screen, whose result triggers a
 * reload through onActivityResult.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//业务店铺更新基本信息业务
public class P3_fsetting_businessshowlistcommonitemupdate extends Activity {
	//声明全局变量
	//需要获取的数据
	String item_id;
	/**
	 * Initial picture URL from the caller; it is also handed to the upload screen as
	 * original_picURL.
	 */
	String picurl;
	String its_servicetype;
	//单图片库方案
	public ImageLoader imageLoader;
	/**
	 * Display options built once in onCreate and reused by every displayImage call, so later loads
	 * keep the same placeholder, empty and failure images and cache settings.
	 */
	DisplayImageOptions options;
	//返回按钮
	private Button return_backBtn;
	//标题
	TextView show_Title;
	//主要展示内容
	private ScrollView contain_Layout;
	/**
	 * These edit fields are filled from the server reply and read back as typed when saving.
	 */
	EditText update_name;
	EditText update_price;
	EditText update_desc;
	EditText update_pricenum;
	EditText update_priceunit;
	private ImageView update_icon;
	/**
	 * Hidden view that receives the full picture URL built from the last successful fetch.
	 */
	TextView update_iconstr;
	private Button update_saveBtn;
	//等待缓冲的布局
	private LinearLayout waitting_Layout;
	//正在写入、获取数据；
	private TextView waitting_text;
	private GifView zz_loading;
	
	private AlertDialog processDialog = null;
	
	//定义Activity返回的相关变量(只返回，就是0；需要刷新本页面，就是>0)
	private final int ONLY_RETURN = 0;
	/**
	 * Request code for the picture upload screen; onActivityResult maps it to case 1 and fetches
	 * the item again.
	 */
	private final int UPDATE_NEWPIC = 1;
	
	
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_businessshowlistcommonitemupdate);

		//从业务店铺列表商品获取
		Bundle bundle = this.getIntent().getExtras();
		// The launcher must pass extras; getExtras returns null without them, and these reads
		// would then throw.
		item_id = bundle.getString("item_id");
		picurl = bundle.getString("picurl");
		its_servicetype = bundle.getString("its_servicetype");
		//隐藏字段
		update_iconstr = (TextView) findViewById(R.id.update_iconstr);
		
		///////////////////////////////////////
		//返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result code 0 with an empty intent tells the caller that nothing needs
				// refreshing.
				P3_fsetting_businessshowlistcommonitemupdate.this.setResult(ONLY_RETURN, intent);
				P3_fsetting_businessshowlistcommonitemupdate.this.finish();
			}
		});
		///////////////////////////////////////
		//必备信息、动态加载不同页面
		//主要内容
		contain_Layout = (ScrollView) findViewById(R.id.contain_Layout);
		//正在加载，需要缓冲等待的view
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		// Start in the loading state, so the content stays hidden until the first fetch succeeds.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failed fetch, the waiting layout doubles as a retry button; it is already
		// visible, so only the animation and text are reset before fetching again.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_iteminfos();
			}
		});
		///////////////////////////////////////
		//获取标题，点击标题重新加载
		show_Title = (TextView)findViewById(R.id.show_Title);
		// A title tap forces a full reload even while content is shown, hiding the content again
		// until the reply arrives.
		show_Title.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_iteminfos();
			}
		});
		///////////////////////////////////////
		//初始化信息
		update_name = (EditText) findViewById(R.id.update_name);
		update_price = (EditText) findViewById(R.id.update_price);
		update_desc = (EditText) findViewById(R.id.update_desc);
		update_pricenum = (EditText) findViewById(R.id.update_pricenum);
		update_priceunit = (EditText) findViewById(R.id.update_priceunit);
		//图片库方案
		update_icon = (ImageView) findViewById(R.id.update_icon);
		imageLoader = ImageLoader.getInstance();
		// The ImageLoader singleton must be configured before the displayImage call below and the
		// one in the fetch callback.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.common_waitting)
		.showImageForEmptyUri(R.drawable.common_empty)
		.showImageOnFail(R.drawable.common_onfail)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();
		//初始化-加载图片
		imageLoader.displayImage(picurl, update_icon, options);
		//保存更新数据，这样后台数据就存好了
		update_saveBtn = (Button) findViewById(R.id.update_saveBtn);
		update_saveBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				update_saveiteminfos();
			}
		});
		//更新图片
		update_icon.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passes the item id and the type "service" so the upload screen knows which
				// record's picture to replace.
				intent.setClass(P3_fsetting_businessshowlistcommonitemupdate.this, P3_fsetting_businessshowlistcommonuploadpicture.class);
				//传递原图片路径
				String original_picURL = picurl ; 
				intent.putExtra("original_picURL",original_picURL);
				intent.putExtra("its_type", "service");
				intent.putExtra("its_id", item_id);//产品服务的item_id
				//这样跳转就开启了一个activity的页面。
				startActivityForResult(intent,UPDATE_NEWPIC);
			}
		});

		
		///////////////////////////////////////
		//开始数据交互，由于就一个，直接加载
		get_iteminfos();
		
		
	}
	
	///////////////////////////////////////////////////////////////////////////
	//获取数据变量（可以重复调用），这里主要是获取内容，用于更新
	private void get_iteminfos() {
		// Each call creates a new FinalHttp client and issues an independent POST, and its
		// callbacks update the views.
		String url = "http://www.server.example/zzt/p3/php/fsetting/business/update_getiteminfos.php";
		AjaxParams params = new AjaxParams();
		//输入条件-商品item_id
		params.put("item_id", item_id);
		FinalHttp fh = new FinalHttp();
		// 执行post操作
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				try {
					// The reply must be a JSON array whose first object holds every field; invalid
					// JSON, an empty array or any missing key throws JSONException and ends in the
					// retry state below.
					JSONArray mJsonArray = new JSONArray(t);
					JSONObject statusJson = mJsonArray.getJSONObject(0);
					//缺少res_str时按失败处理
					statusJson.getString("res_str");
					//设置转换后赋值的数据
					update_name.setText(statusJson.getString("update_name"));
					update_price.setText(statusJson.getString("update_price"));
					update_pricenum.setText(statusJson.getString("update_pricenum"));
					update_priceunit.setText(statusJson.getString("update_priceunit"));
					update_desc.setText(statusJson.getString("update_desc"));
					//图片加载
					String picurl = "http://www.server.example/zzt/" + statusJson.getString("update_icon");
					update_iconstr.setText(picurl);
					imageLoader.displayImage(picurl, update_icon, options);
					//载入成功，显示活动页面
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					// This is the same state as a network failure, so the user can tap the waiting
					// layout to retry.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	///////////////////////////////////////////////////////////////////////////
	//重载获取返回图片库中数据方法
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		//结果为0时只返回，否则按请求码处理
		switch(resultCode == 0 ? 0 : requestCode){
		case 0:System.out.println("啥也不干");break;
		case 1:get_iteminfos();break;
		}
		
		
	}
	
	///////////////////////////////////////////////////////////////////////////
	//更新信息
	private void update_saveiteminfos() {
		// The form is hidden while saving, and every callback path below shows it again.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在保存数据……");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		String url = "http://www.server.example/zzt/p3/php/fsetting/business/update_saveiteminfos.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		//输入条件-商品item_id
		params.put("item_id", item_id);
		// The texts are sent as typed, with no checks here; empty fields are sent as empty
		// strings.
		params.put("update_name", update_name.getText().toString());
		params.put("update_price", update_price.getText().toString());
		params.put("update_pricenum", update_pricenum.getText().toString());
		params.put("update_priceunit", update_priceunit.getText().toString());
		params.put("update_desc", update_desc.getText().toString());
		System.out.println("参数压入完成……");
		
		FinalHttp fh = new FinalHttp();
		// 执行post操作
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				try {
					JSONArray mJsonArray = new JSONArray(t);
					JSONObject statusJson = mJsonArray.getJSONObject(0);
					String res_str = statusJson.getString("res_str");
					// Only the exact string "yes" counts as success; any other value shows the
					// failure toast but still returns to the form, so the edits are kept.
					if(res_str.equals("yes")){
						Toast.makeText(P3_fsetting_businessshowlistcommonitemupdate.this, "保存信息成功!",1000).show();
						//保存成功，显示活动页面
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						update_saveBtn.setEnabled(true);
					}else{
						Toast.makeText(P3_fsetting_businessshowlistcommonitemupdate.this, "保存信息失败!",1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						update_saveBtn.setEnabled(true);
					}
				} catch (JSONException e) {
					// An unparseable reply is handled the same way as a refused save.
					Toast.makeText(P3_fsetting_businessshowlistcommonitemupdate.this, "保存信息失败!", 1000).show();
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					update_saveBtn.setEnabled(true);
				}
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				// A network failure restores the form with the edits in place for another try.
				Toast.makeText(P3_fsetting_businessshowlistcommonitemupdate.this, "保存信息失败!", 1000).show();
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				update_saveBtn.setEnabled(true);
			}
		});

	}
	
	///////////////////////////////////////////////////////////////////////////
	//添加返回键盘
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event finishes the screen with ONLY_RETURN; repeats from a held
		// key fall through to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			P3_fsetting_businessshowlistcommonitemupdate.this.setResult(ONLY_RETURN, intent);
			P3_fsetting_businessshowlistcommonitemupdate.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
