/*
 * Shows and edits one record's basic details (name, contact, position, phones, address, category,
 * location and icon), identified by the main_id and its_type it receives through the intent. On
 * start it hides the form behind a waiting panel and calls get_maininfos, which fills the fields
 * from the server and reveals the form. The category, location and icon buttons each open another
 * screen for a result, and onActivityResult copies what comes back into the fields or reloads the
 * icon. Save posts the form text plus the held category id and coordinates, then shows the form
 * again whatever the outcome.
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
import com.telsania.common_activitys.Common_getpositionmap;
import com.telsania.common_activitys.Common_uploadpicture;
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_setoperationcommonmainupdate extends Activity {

	/**
	 * main_id and its_type come from the intent extras and are never changed here. Every request
	 * sends them, and every sub-screen receives them.
	 */
	String main_id,its_type;
	EditText update_name,update_sortname,update_contacter,update_position,update_mobile,update_phone,update_address;
	private Button update_saveBtn, sorts_btn, getposition_btn;
	private int requestCode;
	private AlertDialog processDialog = null;
	/**
	 * These values are request codes for startActivityForResult and are dispatched in
	 * onActivityResult. ONLY_RETURN is also the result code set when the user leaves this screen.
	 */
	private final int ONLY_RETURN = 0;
	private final int UPDATE_NEWPIC = 1;
	private final int UPDATE_GETLNGANDLAT = 2;
	private final int UPDATE_GETSORTINFOS = 3;
	/**
	 * These values are not typed by the user. They are filled by get_maininfos or by
	 * onActivityResult, and update_savemaininfos posts them as they are.
	 */
	String update_sid="";
	String update_lng="",update_lat="";
	private Button return_backBtn;
	private ScrollView contain_Layout;
	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	TextView show_Title,update_iconstr;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	private ImageView update_icon;
	/**
	 * Holds the icon URL from the intent only. The URLs built after a load live in local
	 * variables, so this field is what gets passed on as original_picURL.
	 */
	String picurl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p3_fsetting_setoperationcommonmainupdate);
		
		// Reads the extras without a null check, so the caller must always pass main_id, picurl
		// and its_type.
		Bundle bundle = this.getIntent().getExtras();// 获取其他类传递给当前类的bundler
		main_id=bundle.getString("main_id");
		picurl=bundle.getString("picurl");
		its_type=bundle.getString("its_type");
		System.out.println("接到到的id:"+main_id);
		System.out.println("参数type:"+its_type);
		return_backBtn=(Button)this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				P3_fsetting_setoperationcommonmainupdate.this.setResult(ONLY_RETURN, intent);
				P3_fsetting_setoperationcommonmainupdate.this.finish();
			}
		});	
		// contain_Layout (the form) and waitting_Layout (the spinner and message) are toggled
		// together, so exactly one is visible at a time.
		contain_Layout = (ScrollView) this.findViewById(R.id.contain_Layout);
		zz_loading = (GifView) this.findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) this.findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) this.findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failed load the waiting panel is already visible. Tapping it retries, resetting
		// only the animation and the text.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_maininfos();
			}
		});
		show_Title=(TextView)this.findViewById(R.id.show_Title);
		// Tapping the title reloads everything. get_maininfos overwrites every field, so unsaved
		// edits are lost.
		show_Title.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_maininfos();
			}
		});	
		sorts_btn=(Button)this.findViewById(R.id.sorts_btn);
		sorts_btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_setoperationcommonmainupdate.this, P3_fsetting_myoperationchangesortattention.class);
				intent.putExtra("its_type",its_type);
				intent.putExtra("its_id", main_id);
				// The chosen category comes back in onActivityResult under UPDATE_GETSORTINFOS, as
				// the extras update_sortname and update_sid.
				P3_fsetting_setoperationcommonmainupdate.this.startActivityForResult(intent, UPDATE_GETSORTINFOS);
			}
		});
		//显示分类、基本资料
		update_sortname=(EditText)this.findViewById(R.id.update_sortname);
		update_name=(EditText)this.findViewById(R.id.update_name);
		update_contacter=(EditText)this.findViewById(R.id.update_contacter);
		update_position=(EditText)this.findViewById(R.id.update_position);
		update_mobile=(EditText)this.findViewById(R.id.update_mobile);
		update_phone=(EditText)this.findViewById(R.id.update_phone);
		update_address=(EditText)this.findViewById(R.id.update_address);
		//显示图片
		update_iconstr=(TextView)findViewById(R.id.update_iconstr);
		update_icon=(ImageView)this.findViewById(R.id.update_icon);
		// The loader must be initialised before the first displayImage call below.
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.common_empty) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.common_onfail) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 构建完成
		// Shows the icon passed by the caller right away, before the server replies with its own
		// icon path.
		imageLoader.displayImage(picurl, update_icon, options);
		update_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_setoperationcommonmainupdate.this, Common_uploadpicture.class);				
				String original_picURL = picurl;
				intent.putExtra("original_picURL", original_picURL);
				intent.putExtra("its_type", its_type);
				intent.putExtra("its_id", main_id);
				// When the upload screen returns, UPDATE_NEWPIC triggers get_mainicon, which
				// refreshes only the picture and leaves the form untouched.
				P3_fsetting_setoperationcommonmainupdate.this.startActivityForResult(intent, UPDATE_NEWPIC);
			}
		});
		//获取某地经纬度
		getposition_btn=(Button)this.findViewById(R.id.getposition_btn);
		getposition_btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_setoperationcommonmainupdate.this, Common_getpositionmap.class);
				// The map screen must return address, lng and lat extras, which are read under
				// UPDATE_GETLNGANDLAT.
				P3_fsetting_setoperationcommonmainupdate.this.startActivityForResult(intent, UPDATE_GETLNGANDLAT);
			}
		});
		//点击保存按钮
		update_saveBtn=(Button)this.findViewById(R.id.update_saveBtn);
		update_saveBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				update_savemaininfos();
			}
		});
		//获取主界面信息
		get_maininfos();
	}
	/**
	 * Loads the record as a JSON array whose first object holds every field. On success it reveals
	 * the form; on a parse error or network failure it shows the retry message on the waiting
	 * panel.
	 */
	private void get_maininfos(){
		System.out.println("正在获取主界面信息");
		String url="http://www.app-server.example/app/p3/php/fsetting/operationcommon/update_getmaininfos.php";
		AjaxParams params=new AjaxParams();
		params.put("its_type", its_type);
		params.put("main_id", main_id);
		FinalHttp fh=new FinalHttp();
		fh.post(url,params,new AjaxCallBack<String>(){
			public void onStart(){
				System.out.println("开始匹配帐户密码……");
			}
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				try{
					JSONArray array=new JSONArray(t);
					JSONObject statusJson = array.getJSONObject(0);
					String res_str=statusJson.getString("res_str");
					// getString throws JSONException when a key is missing. Fields set before that
					// key keep their new values, but the catch block still hides the form.
					update_sortname.setText(statusJson.getString("update_sortname"));
					update_sid=statusJson.getString("update_sid");
					update_name.setText(statusJson.getString("update_name"));
					update_contacter.setText(statusJson.getString("update_contacter"));
					update_position.setText(statusJson.getString("update_position"));
					update_mobile.setText(statusJson.getString("update_mobile"));
					update_phone.setText(statusJson.getString("update_phone"));
					update_address.setText(statusJson.getString("update_address"));
					update_lng=statusJson.getString("update_lng");
					update_lat=statusJson.getString("update_lat");
					// The server sends a relative icon path, and it is prefixed with the fixed
					// server base. The full URL is shown as text and loaded into the image view.
					String picurl="http://www.app-server.example/app/"+statusJson.getString("update_icon");
					update_iconstr.setText(picurl);
					imageLoader.displayImage(picurl, update_icon, options);
					//在界面初始化完成时隐藏等待界面
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				}catch(JSONException e){
					//在界面初始化失败时提示刷新
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}
			// Network or HTTP failure takes the same retry path as bad JSON. Tapping the waiting
			// panel calls get_maininfos again.
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				//在界面初始化失败时提示刷新
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}
	//只获取并显示图片，不改动表单内容
	private void get_mainicon(){
		// This uses the same endpoint as get_maininfos, but only update_icon is used from the
		// reply.
		String url="http://www.app-server.example/app/p3/php/fsetting/operationcommon/update_getmaininfos.php";
		AjaxParams params=new AjaxParams();
		params.put("its_type", its_type);
		params.put("main_id", main_id);
		FinalHttp fh=new FinalHttp();
		// Only onSuccess is overridden, and a JSON error is caught and ignored. Any failure leaves
		// the current icon and the form as they were.
		fh.post(url,params,new AjaxCallBack<String>(){
			public void onSuccess(String t) {
				try{
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					String picurl="http://www.app-server.example/app/"+statusJson.getString("update_icon");
					update_iconstr.setText(picurl);
					imageLoader.displayImage(picurl, update_icon, options);
				}catch(JSONException e){
				}
			}
		});
	}
	/**
	 * Picks the branch from the request code, but any result code of 0 is first forced to
	 * ONLY_RETURN. For example, cancelling the map screen returns 0 with request 2, so the
	 * ONLY_RETURN branch runs and address and coordinates stay unchanged. A non-zero result with
	 * request 2 replaces all three.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		if(resultCode==0){
			requestCode = 0;
		}
		
		switch (requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
			
		case UPDATE_NEWPIC:
			get_mainicon();
			break;
			
		case UPDATE_GETLNGANDLAT:			
			// These branches read extras from data, so they depend on the sub-screen returning a
			// non-zero result together with those extras.
			update_address.setText(data.getExtras().getString("address"));
			update_lng = data.getExtras().getString("lng");
			update_lat = data.getExtras().getString("lat");
			break;
		case UPDATE_GETSORTINFOS:			
			update_sortname.setText(data.getExtras().getString("update_sortname"));
			update_sid = data.getExtras().getString("update_sid");
			break;
		}
	}
	/**
	 * Disables Save first so a second tap cannot send another request while one is pending. Every
	 * callback below re-enables it.
	 */
	private void update_savemaininfos(){			
		//按钮禁用
		update_saveBtn.setEnabled(false);
		
		//在点击提交时显示等待界面
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在保存数据……");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		//发送请求
		String url="http://www.app-server.example/app/p3/php/fsetting/operationcommon/update_savemaininfos.php";
		System.out.println(url);
		AjaxParams params=new AjaxParams();
		params.put("its_type", its_type);
		params.put("main_id", main_id);
		// The category id and coordinates are sent from the held fields, not from the visible
		// text. Changing the category name or address text by hand does not change update_sid,
		// update_lng or update_lat.
		params.put("update_sid", update_sid);
		params.put("update_name", update_name.getText().toString());
		params.put("update_contacter", update_contacter.getText().toString());
		params.put("update_position", update_position.getText().toString());
		params.put("update_mobile", update_mobile.getText().toString());
		params.put("update_phone", update_phone.getText().toString());
		params.put("update_address", update_address.getText().toString());
		params.put("update_lng", update_lng);
		params.put("update_lat", update_lat);
		FinalHttp fh=new FinalHttp();
		fh.post(url,params,new AjaxCallBack<String>(){
			public void onStart(){
				System.out.println("开始匹配帐户密码……");
			}
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				try{
					JSONArray array=new JSONArray(t);
					JSONObject statusJson = array.getJSONObject(0);
					String res_str=statusJson.getString("res_str");
					// Only res_str equal to "yes" counts as saved. Any other value, a parse error
					// or a network failure shows the failure toast, and every path restores the
					// form and the button.
					if(res_str.equals("yes")){
						Toast.makeText(P3_fsetting_setoperationcommonmainupdate.this, "保存信息成功!", 1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						//按钮启用
						update_saveBtn.setEnabled(true);
					}
					else{
						Toast.makeText(P3_fsetting_setoperationcommonmainupdate.this, "保存信息失败!", 1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						//按钮启用
						update_saveBtn.setEnabled(true);
					}
				}catch(JSONException e){
					Toast.makeText(P3_fsetting_setoperationcommonmainupdate.this, "保存信息失败!", 1000).show();
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					//按钮启用
					update_saveBtn.setEnabled(true);
				}
			}
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The form text is left as typed, so the user can retry the save without
				// re-entering anything.
				Toast.makeText(P3_fsetting_setoperationcommonmainupdate.this, "保存信息失败!", 1000).show();
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				//按钮启用
				update_saveBtn.setEnabled(true);
			}
		});
	}
	/**
	 * A first press of Back (repeat count 0) sets ONLY_RETURN and finishes, returning true to
	 * consume the key. Held-key repeats and other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			this.setResult(ONLY_RETURN, intent);
			this.finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
