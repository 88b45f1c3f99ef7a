/*
 * Loads one goods picture record by gpid from the server, shows its goods name, title,
 * description, update time and image, and lets the user edit the title and description and post
 * them back. onCreate reads gpid and the user id, wires the listeners and runs the first fetch.
 * get_thispictureinfos and save_infos both swap between the waiting panel and the form, and a
 * successful save triggers a fresh fetch. Tapping the picture opens the upload screen, and
 * returning from it reloads the record. gpid, my_uid and this_picurl are the state shared by these
 * paths.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen for editing a picture's title and description, and the entry point for replacing
 * the picture.
 */
public class P3_fsetting_zzmallsortgoodpicturesedit  extends Activity {
	// 当前对话框
	private AlertDialog processDialog = null;
	// 菜单控件
	private LinearLayout contain_Layout, goodicon_LinearLayout;
	/**
	 * Plays the waiting animation during requests and the failure animation after a failed fetch.
	 */
	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	//返回和保存按钮
	private Button return_backBtn, save_Btn;
	//标题
	private TextView show_Title, update_timestr;
	//编辑信息
	EditText gpicture_title,gpicture_desc;
	//图标
	private ImageView browse_Btn, this_pictureIV;
	// 判断状态的
	private final int  UPDATE_NEWPIC = 1,UPDATE_GETLNGANDLAT = 2,UPDATE_GETSORTINFOS = 3;
	// 活动返回状态的
	private final int ONLY_RETURN =0; 
	// 我的uid;
	GlobalData gdata;
	/**
	 * String form of the global uid, sent only with the save request.
	 */
	String my_uid = "0";
	/**
	 * Key used in the fetch query string, in the save post and as its_id for the upload screen.
	 */
	String gpid = "0"; // 这个值通过Intent获取
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Full image URL set after each successful fetch and passed to the upload screen as
	 * original_picURL; stays empty until the first fetch succeeds.
	 */
	String this_picurl = "";  // 这个值随着图片变化而变化

	

	
	
	// 生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局内容
		setContentView(R.layout.p3_fsetting_zzmallsortgoodpicturesedit);
		// Expects the launching Intent to carry a "gpid" string extra.
		Bundle bundle = getIntent().getExtras();
		gpid = bundle.getString("gpid");
		// 初始化全局数据
		gdata = (GlobalData) getApplicationContext();
		// Concatenating with "" turns the uid into text, so 42 becomes "42".
		my_uid = gdata.getuid() + "";	
		//图片
		imageLoader = ImageLoader.getInstance();
		// The options below use one placeholder drawable for loading, empty URI and failure, and
		// cache images in memory and on disc.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// 设置图片显示属性
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zzt_gridcommononfail)
				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
				.showImageOnFail(R.drawable.zzt_gridcommononfail)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
		
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		// 转圈
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text); 
		zz_loading.setMovieResource( R.drawable.zz_waitting );
		waitting_text.setText("正在获取数据……");  	 
		// The screen starts in the waiting state and shows the form only after the first fetch
		// parses.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failed fetch the waiting panel is already visible, so tapping it acts as retry
		// and only resets the animation and text.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource( R.drawable.zz_waitting );
				waitting_text.setText("正在获取数据......");
				get_thispictureinfos();
			} 
		});		
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces a reload, hiding the form first so stale values are not edited
		// meanwhile.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource( R.drawable.zz_waitting );
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(View.GONE); 
				waitting_Layout.setVisibility(View.VISIBLE); 
				get_thispictureinfos();
			} 
		});	
		// 返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				finish();  
			}
		});
		// 保存按钮
		save_Btn = (Button) findViewById(R.id.save_Btn);
		save_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				save_infos(); 
			}
		});	
		// 图片
		this_pictureIV = (ImageView) findViewById(R.id.this_pictureIV);
		// Sends the current URL, type "goodpicture" and gpid to the upload screen; the result
		// arrives in onActivityResult with request code ONLY_RETURN.
		this_pictureIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(); 
                intent.setClass(P3_fsetting_zzmallsortgoodpicturesedit.this,P3_fsettingcommonuploadpicture.class);   
                String upload_type = "goodpicture"; 
                String original_picURL = this_picurl; 
                intent.putExtra("original_picURL", original_picURL); 
                intent.putExtra("its_type", upload_type);  
                intent.putExtra("its_id", gpid);   
                startActivityForResult(intent, ONLY_RETURN); 
			} 
		});   
		// 可编辑项目
		gpicture_title = (EditText) findViewById(R.id.gpicture_title);
		gpicture_desc = (EditText) findViewById(R.id.gpicture_desc);
		this_pictureIV = (ImageView) findViewById(R.id.this_pictureIV);
		update_timestr = (TextView) findViewById(R.id.update_timestr);
		// 获取最最新数据
		get_thispictureinfos();
	}
	
	
	

	// 获取当前图片信息
	private void get_thispictureinfos() {
		// gpid is appended to the query as it stands.
		String url = "http://www.shop-server.example/zzt/p3/myfsettings/zzmall/php/get_thispictureinfos.php?gpid=" + gpid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				try {

					// The reply must be a JSON array whose first object has good_name,
					// gpicture_title, gpicture_desc, update_timestr and gpicture_jpg; a missing
					// key or a non-array reply throws JSONException and ends in the failure state.
					JSONArray jsonArray = new JSONArray(t);
					JSONObject statusJson = jsonArray.getJSONObject(0);
					System.out.println("获取知友信息成功2");
					//标题
					show_Title.setText(statusJson.getString("good_name"));
					//详情
					gpicture_title.setText(statusJson.getString("gpicture_title"));
					gpicture_desc.setText(statusJson.getString("gpicture_desc"));
					update_timestr.setText(statusJson.getString("update_timestr"));
					// gpicture_jpg is a path relative to the server base, so "a/b.jpg" becomes
					// ".../zzt/a/b.jpg".
					String picurl = "http://www.shop-server.example/zzt/" + statusJson.getString("gpicture_jpg");
					this_picurl = picurl;
					imageLoader.displayImage(picurl, this_pictureIV, options);
					//改变稳定状态
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) { 
					// Matches the network-failure display, so both errors offer the same
					// tap-to-retry panel.
					zz_loading.setMovieResource( R.drawable.zz_failure );
					waitting_text.setText("获取数据失败,点击再次尝试");  	 
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource( R.drawable.zz_failure );
				waitting_text.setText("获取数据失败,点击再次尝试");  	 
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}
 
	

	// 保存数据
	private void save_infos() { 
		// Blocks repeat posts while a request is in flight; every callback path below enables the
		// button again.
		save_Btn.setEnabled(false);
		zz_loading.setMovieResource( R.drawable.zz_waitting );
		waitting_text.setText("正在保存数据……");
		contain_Layout.setVisibility(View.GONE); 
		waitting_Layout.setVisibility(View.VISIBLE);
		
		String url = "http://www.shop-server.example/zzt/p3/myfsettings/zzmall/php/"
				+ "update_thispictureinfos.php";
		System.out.println(url);
		// 数据拼接
		AjaxParams params = new AjaxParams();
		params.put("uid", my_uid); 	
		params.put("gpid", gpid); 	
		params.put("gpicture_title", gpicture_title.getText().toString());
		params.put("gpicture_desc", gpicture_desc.getText().toString()); 
		// 提交数据
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			} 
			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……"); 
				System.out.println(t);
				System.out.println("1111");
				try {
					JSONArray jsonArray = new JSONArray(t);
					JSONObject statusJson = jsonArray.getJSONObject(0);
					//保存结果
					String res_str = statusJson.getString("res_str");
					Log.e("Json ", statusJson.toString());
					// Only the exact string "yes" counts as success; any other value is reported
					// as a failed save.
					if (res_str.equals("yes")){
						//重新加载
						get_thispictureinfos();
						//提示
						Toast.makeText(P3_fsetting_zzmallsortgoodpicturesedit.this, "保存成功!", 0).show();
						//改变稳定状态
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						save_Btn.setEnabled(true);
					}else{ 
						Toast.makeText(P3_fsetting_zzmallsortgoodpicturesedit.this, "保存失败!", 0).show();
						//改变稳定状态
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						save_Btn.setEnabled(true);
					}			
				} catch (JSONException e) { 
					Toast.makeText(P3_fsetting_zzmallsortgoodpicturesedit.this, "保存失败!", 0).show();
					//改变稳定状态
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					save_Btn.setEnabled(true);
				}
			} 
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(P3_fsetting_zzmallsortgoodpicturesedit.this, "保存失败!", 0).show();
				//改变稳定状态
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				save_Btn.setEnabled(true);
			} 
		}); 
	}
	

	

	
	// 活动结果回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
		System.out.println("resultCode是：" + resultCode);
		// A resultCode of 0, the value of Activity.RESULT_CANCELED, maps to ONLY_RETURN whatever
		// the request code; since the only launch here uses ONLY_RETURN, every return from the
		// upload screen reaches the reload case.
		requestCode = resultCode == ONLY_RETURN ?  ONLY_RETURN:requestCode;
		switch (requestCode) { 
		case ONLY_RETURN: 
			System.out.println("啥也不干");
			get_thispictureinfos();
			break;
		// Reached only with request code 1 and a non-zero result, and reloads the record to show a
		// changed picture.
		case 1: // 更换图片
			//获取最新数据
			get_thispictureinfos();
			break; 
		// Request code 3 with a non-zero result only logs and does not reload.
		case 3:  
			System.out.println("操作中：" );
			break;
		}
	};
}
