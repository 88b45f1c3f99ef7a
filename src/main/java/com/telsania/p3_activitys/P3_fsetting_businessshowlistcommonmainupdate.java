/*
 * Shows one business record in an editable form, loads its current values from the server and
 * posts the edited values back. onCreate reads main_id, picurl and its_type from the launching
 * Intent, wires the buttons and starts get_maininfos. While a request runs, a waiting panel with
 * an animated gif replaces the form, and the callbacks swap the two back. The sort picker, picture
 * upload and map screens are opened with startActivityForResult, and onActivityResult merges what
 * they return into the form or reloads the record. update_sid, update_lng and update_lat are
 * shared between the fetch, those returned results and update_savemaininfos.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_businessshowlistcommonmainupdate extends Activity {
	
	private Button return_backBtn;
	
	private ScrollView contain_Layout;
	
	/**
	 * zz_loading, waitting_Layout and waitting_text form the waiting panel. Every path makes
	 * either it or contain_Layout visible, never both, and the gif resource shows whether it is
	 * loading or has failed.
	 */
	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	@SuppressWarnings("unused")
	private AlertDialog processDialog=null;
	
	TextView show_Title;
	
	private Button sorts_btn;
	
	EditText update_sortname;//商   家  类 型
	EditText update_name;    //商家名称
	EditText update_contacter;//联 系  人
	EditText update_position;//职     位
	EditText update_mobile;  //手     机
	EditText update_phone;   //座     机
	
	public ImageLoader imageLoader;
    DisplayImageOptions options;
	EditText update_address;  //地     址
	TextView update_iconstr; //Icon  路径 
	private ImageView update_icon;    //主     图
	
	private Button getposition_btn;
	
	private Button update_saveBtn;
	
	/**
	 * Identifies the record: it is posted on every fetch and save and passed as its_id to the sort
	 * and picture screens.
	 */
	String main_id;
	String its_type;
	String picurl;
	
	@SuppressWarnings("unused")
	private int requestCode;
	
	/**
	 * Sort id that is actually saved. It is filled by the fetch or by the sort picker; the
	 * update_sortname text is only displayed and is never posted.
	 */
	String update_sid="";//更新  sid
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_businessshowlistcommonmainupdate);
		// getExtras() is dereferenced directly, so the launching Intent must carry extras.
		Bundle bundle=getIntent().getExtras();
		main_id=bundle.getString("main_id");
		picurl=bundle.getString("picurl");
		its_type=bundle.getString("its_type");
		System.out.println("接到到的id:" + main_id);System.out.println("参数type:"+its_type);
		//初始化控件id
		//1.左上角返回
		return_backBtn =(Button)findViewById(R.id.return_backBtn);
		// ONLY_RETURN is 0, the same value as Activity.RESULT_CANCELED, so the caller sees this as
		// a cancelled result with an empty Intent.
		return_backBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				//设置返回数据
				setResult(ONLY_RETURN,intent);
				//关闭Activity
				finish();
			}
		});
		//2.loading 的页面跟错误点击loading
		contain_Layout=(ScrollView)findViewById(R.id.contain_Layout);
		
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);//等待的文本内容
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		// The form stays hidden until the first fetch fills it, so half-empty fields are never
		// shown.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the panel retries after a failure. The panel stays visible because only a
		// successful fetch hides it again.
		waitting_Layout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_maininfos();
			}});	
		
		//3.标题，点击重新获取数据
		show_Title=(TextView)findViewById(R.id.show_Title);
		// Reloads the record from the server. Since the response overwrites every field, unsaved
		// edits are lost.
		show_Title.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_maininfos();
			}});
		
			
		//4.商家类型选择
		sorts_btn=(Button)findViewById(R.id.sorts_btn);
		sorts_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(P3_fsetting_businessshowlistcommonmainupdate.this, P3_fsetting_myoperationchangesortattention.class);
				//传递id参数
				intent.putExtra("its_type", "business");
				intent.putExtra("its_id", main_id);
				// The picker's result carries update_sortname and update_sid extras, which
				// onActivityResult copies into the form.
				startActivityForResult(intent,UPDATE_GETSORTINFOS);
			}});
		
		//5.商家类型/商家名称/联系人/职位/手机号码/座机号码/地址/Icon路径/主图  可修改的9个内容
		
		update_sortname=(EditText)findViewById(R.id.update_sortname);
		update_name=(EditText)findViewById(R.id.update_name);
		update_contacter=(EditText)findViewById(R.id.update_contacter);
		update_position=(EditText)findViewById(R.id.update_position);
		update_mobile=(EditText)findViewById(R.id.update_mobile);
		update_phone=(EditText)findViewById(R.id.update_phone);
		update_address=(EditText)findViewById(R.id.update_address);
			
		update_iconstr=(TextView)findViewById(R.id.update_iconstr);
		update_icon=(ImageView)findViewById(R.id.update_icon);
		
		//图片应该才去  ImageLoader 加载图片的功能
		imageLoader = ImageLoader.getInstance();
		//初始化图片加载器
		imageLoader.init(ImageLoaderConfiguration.createDefault(P3_fsetting_businessshowlistcommonmainupdate.this));
		// 显示图片的配置
        options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.common_waitting) 	//设置图片在加载期间显示的图片
			.showImageForEmptyUri(R.drawable.common_empty) 		//设置图片Uri为空或是错误时显示的图片
			.showImageOnFail(R.drawable.common_onfail) 			//设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true)  								//设置下载的图片是否缓存在内存中
			.cacheOnDisc(true) 									//设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)							//是否考虑JPEG图像EXIF参数(旋转，翻转)
			.build(); 											//构建完成
        
		// Shows the picture passed in by the caller at once; a successful fetch later replaces it
		// with the server's path.
		imageLoader.displayImage(picurl, update_icon, options);
		
		update_icon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(P3_fsetting_businessshowlistcommonmainupdate.this, P3_fsetting_businessshowlistcommonuploadpicture.class);
				String original_picURL=picurl;
				intent.putExtra("original_picURL", original_picURL);
				//传递id参数
				intent.putExtra("its_type", "business");
				intent.putExtra("its_id", main_id);
				// Whatever result code this screen returns, onActivityResult ends up calling
				// get_maininfos, so the new picture is reloaded.
				startActivityForResult(intent,UPDATE_NEWPIC);
			}});
		
		//7.更新坐标位置
		getposition_btn=(Button)findViewById(R.id.getposition_btn);
		getposition_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(P3_fsetting_businessshowlistcommonmainupdate.this, Common_getpositionmap.class);
				// The map screen is expected to return address, lng and lat extras.
				startActivityForResult(intent,UPDATE_GETLNGANDLAT);		
			}});
		
			
		//8.更新内容 ，保存到服务器
		update_saveBtn=(Button)findViewById(R.id.update_saveBtn);
		update_saveBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				update_savemaininfos();
			}});
		
		
		
		
		// First fetch. The form becomes visible only when it succeeds.
		get_maininfos();//执行获取显示数据的数据的信息
	}

	
	
	/**
	 * Posts main_id and expects a JSON array whose first object holds every field. Fields are set
	 * in order, so a missing key throws partway. For example, if update_phone is absent, sort name
	 * through mobile are already overwritten when the failure view appears.
	 */
	private void get_maininfos() {
		String url="http://www.bizserver.example/zzt/p3/php/fsetting/business/update_getmaininfos.php";
		AjaxParams params =new AjaxParams();
		params.put("main_id", main_id);
		FinalHttp fh=new FinalHttp();
		fh.post(url, params,new AjaxCallBack<String>(){
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				try {
					JSONArray jsonArray =new JSONArray(t);
					JSONObject statusJson =jsonArray.getJSONObject(0);
					String res_str=statusJson.getString("res_str");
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
			
					// The server gives a relative icon path. It is prefixed with the server base,
					// shown as text and loaded into update_icon.
					String update_picurl="http://www.bizserver.example/zzt/"+statusJson.getString("update_icon");
					update_iconstr.setText(update_picurl);
							
					//获取图片加载
					imageLoader.displayImage(update_picurl, update_icon, options);
					
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}});
	}
	
	/**
	 * Request codes for the child screens. ONLY_RETURN is also the result code this screen sends
	 * back.
	 */
	private final int ONLY_RETURN=0;//只是返回，不干其他的事情
	private final int UPDATE_NEWPIC=1;
	private final int UPDATE_GETLNGANDLAT=2;
	private final int UPDATE_GETSORTINFOS=3;
	/**
	 * Coordinates are kept as strings. They stay empty until a fetch or the map picker sets them,
	 * and they are always sent on save.
	 */
	String update_lng="";
	String update_lat="";
	@Override	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		if (resultCode == ONLY_RETURN) {
			if (requestCode == UPDATE_GETLNGANDLAT || requestCode == UPDATE_GETSORTINFOS) {
				return;//没有选择，保留未保存的修改
			}
			// Only the local parameter changes; the unused requestCode field is not touched.
			requestCode=ONLY_RETURN;
		}
		switch (requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			get_maininfos();
			break;
		case UPDATE_GETLNGANDLAT://回调修改坐标信息
			// Reached only with a non-zero result code, and data must carry extras or this throws.
			update_address.setText(data.getExtras().getString("address"));
			update_lng=data.getExtras().getString("lng");
			update_lat=data.getExtras().getString("lat");
			break;
		case UPDATE_NEWPIC://回调上传图片，执行信息刷新
			get_maininfos();
			break;
		case UPDATE_GETSORTINFOS://回调获取商家分类信息
			update_sortname.setText(data.getExtras().getString("update_sortname"));
			update_sid=data.getExtras().getString("update_sid");
			break;
		default:
			break;
		}
		
	}
	
	
	
	//执行更新信息
	private void update_savemaininfos() {
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在保存数据……");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		String url="http://www.bizserver.example/zzt/p3/php/fsetting/business/update_savemaininfos.php";
		System.out.println(url);
		AjaxParams params =new AjaxParams();
		params.put("main_id", main_id);
		params.put("update_sid", update_sid);
		params.put("update_name", update_name.getText().toString());
		params.put("update_contacter", update_contacter.getText().toString());
		params.put("update_position", update_position.getText().toString());
		params.put("update_mobile", update_mobile.getText().toString());
		params.put("update_phone", update_phone.getText().toString());
		params.put("update_address", update_address.getText().toString());
		params.put("update_lng",update_lng);
		params.put("update_lat",update_lat);
		
		FinalHttp fh=new FinalHttp();
		fh.post(url, params,new AjaxCallBack<String>(){
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				try {
					JSONArray jsonArray =new JSONArray(t);
					JSONObject statusJson =jsonArray.getJSONObject(0);
					String res_str=statusJson.getString("res_str");
					// Only the exact string "yes" counts as success. In every outcome the form is
					// shown again with the user's edits kept, so a failed save can simply be
					// retried.
					if (res_str.equals("yes")) {
						Toast.makeText(P3_fsetting_businessshowlistcommonmainupdate.this, "保存信息成功!", 1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						update_saveBtn.setEnabled(true);
					}else {
						Toast.makeText(P3_fsetting_businessshowlistcommonmainupdate.this, "保存信息失败!", 1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						update_saveBtn.setEnabled(true);
					}
																
				} catch (JSONException e) {
					Toast.makeText(P3_fsetting_businessshowlistcommonmainupdate.this, "保存信息失败!", 1000).show();
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					update_saveBtn.setEnabled(true);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(P3_fsetting_businessshowlistcommonmainupdate.this, "保存信息失败!", 1000).show();
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				update_saveBtn.setEnabled(true);
			}
		});
	}
	
	//重写返回键  1 系统的返回键，2 重写后的返回键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean handled =false;
			if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
				Intent intent =new Intent();
				
				//设置返回数据
				setResult(ONLY_RETURN, intent);
				
				//关闭Activity
				finish();
				handled=true;
				
			}else {
				handled=super.onKeyDown(keyCode, event);
			}
			
			return handled;
			
		}
}
