/*
 * Shows the details of one group member, fetched from the server by the member id passed in by the
 * calling screen, together with the current user's id. onCreate reads the intent extras, sets up
 * the image loader and views, shows the waiting panel, and then calls get_targetinfos. The request
 * callback fills the text views and stores the coordinates and avatar URL in fields that the map
 * and picture click handlers read later. It also switches between the waiting panel and the
 * content panel. Tapping the waiting panel or the title retries the request, and returning from
 * the settings screen reloads the data through onActivityResult.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_groupmemberslistdetail extends Activity{
	/**
	 * Member id taken from the "gmid" extra; it is posted to the server and forwarded to the map
	 * and settings screens.
	 */
	String gmid;
	
	private ImageView target_typeicon;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private Button return_backBtn;

	private TextView ttid_tv;
	private LinearLayout showposition_LinearLayout;
	private LinearLayout callphone_LinearLayout;
	private ImageView setting_Btn;
	private TextView show_Title;
	private ImageView target_headicon;
	private TextView target_remarkname;
	private TextView target_address;
	private TextView target_remark;
	private TextView target_addtime;
	private TextView target_mobile;
	private TextView target_type;
	//共有
	public ImageLoader imageLoader;
	/**
	 * Every state (loading, empty URI, failure) falls back to the default head icon, so the avatar
	 * view never stays blank.
	 */
	DisplayImageOptions options;
	private ImageView target_linestateicon;
	private ImageView target_positionicon;
	private Dialog common_addnewrequestdialog=null;
	//我的全局
	GlobalData gdata;
	String my_uid;
	private AlertDialog processDialog=null;
	
	String his_icon;
	
	/**
	 * Starts as the "picurl" extra so an avatar can be shown before the request returns; a
	 * successful fetch replaces it with the server-built URL, and the avatar tap always passes the
	 * current value.
	 */
	String headicon_picurl;

	public P2_groupmemberslistdetail(){
		
	}
	/**
	 * Both coordinates start empty, so the map tap does nothing until a successful fetch fills
	 * them.
	 */
	String user_nowlng="";
	String user_nowlat="";
	String ttid="";
	
	/**
	 * Request code for the settings screen; its value 0 also matters in onActivityResult.
	 */
	private final int ONLY_RETURN=0;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupmemberslistdetail);
		
		//接收上一个Activity的参数
		gmid = getIntent().getExtras().getString("gmid");
		headicon_picurl = getIntent().getExtras().getString("picurl");
		System.out.println("接收到的gmid: "+gmid);
		System.out.println("接收到的headicon_picurl: "+headicon_picurl);
		//获取全局变量
		gdata=(GlobalData)getApplicationContext();
		// The numeric uid is turned into a string because it is sent as the my_uid request
		// parameter.
		my_uid = new StringBuilder(String.valueOf(gdata.getuid())).toString();
		//初始化图片加载器
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		//ImageLoader图像处理加载显示的配置项
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.common_headicon)  // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.common_headicon)  // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.common_headicon)       // 设置图片加载或解码过程中发生错误显示的图片        
		.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)                         // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)                  // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.build();                                  // 创建配置过得DisplayImageOption对象
		
		//连接组件
		target_typeicon=(ImageView)findViewById(R.id.target_typeicon);
		
		zz_loading = (GifView)findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Content stays hidden until every field has been filled by a successful response.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// The waiting panel is only visible before success or after a failure, so tapping it acts
		// as a retry; it is already visible, so no visibility change is needed here.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_targetinfos(gmid);
			}});
		
		show_Title = (TextView)findViewById(R.id.show_Title);
		// Unlike the panel tap, the title tap first hides the already shown content and then
		// reloads everything.
		show_Title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_targetinfos(gmid);
			}});
		
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returns RESULT_CANCELED with an empty intent, the same result the back key
				// gives.
				setResult(RESULT_CANCELED, intent);
				finish();
			}});
		
		showposition_LinearLayout = (LinearLayout)findViewById(R.id.showposition_LinearLayout);
		showposition_LinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//设置跳转和传参
				Intent intent = new Intent();
				intent.setClass(P2_groupmemberslistdetail.this, Common_mapshowposition.class); 
				Bundle bundle = new Bundle();
				//设定要显示的用户当前位置经纬度参数
				String its_lng = user_nowlng;
				String its_lat = user_nowlat;
				//设定显示类型为群成员
				String its_type = "groupmember";
				String its_id = gmid;
				System.out.println("经度："+its_lng+"纬度："+its_lat);
				// The map only opens when the coordinates look set: longitude not "0.000000", and
				// neither value empty or the literal text "null". For example, lng "116.4" with
				// lat "" does nothing, and lat "0.000000" is not checked.
				if((!its_lng.equals("0.000000"))&&(!its_lng.isEmpty())&&(!its_lng.equals("null"))&&(!its_lat.isEmpty())&&(!its_lat.equals("null"))){
					//初始化地图参数
					bundle.putString("its_lng", its_lng);
					bundle.putString("its_lat", its_lat);
					bundle.putString("its_type", its_type);
					bundle.putString("its_id", its_id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}});
		
		callphone_LinearLayout = (LinearLayout)findViewById(R.id.callphone_LinearLayout);
		callphone_LinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//判断电话号码
				String mobilestr = target_mobile.getText().toString();
				// The number is read back from the displayed text, so the call starts only after a
				// load has put a non-empty value other than "null" there; ACTION_CALL dials
				// directly rather than opening the dialer.
				if((!mobilestr.equals(""))&&(!mobilestr.equals("null"))){
					Intent phoneIntent=new Intent("android.intent.action.CALL",Uri.parse("tel:"+mobilestr));
					startActivity(phoneIntent);
				}
			}});
		
		setting_Btn = (ImageView)findViewById(R.id.setting_Btn);
		// Hidden by default; only the server's my_settingqualification answer can reveal it.
		setting_Btn.setVisibility(View.GONE);
		setting_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("gmid", gmid);
				intent.setClass(P2_groupmemberslistdetail.this, P2_groupmembersetting.class); 
				// Started for a result so that onActivityResult can reload the member after the
				// settings screen closes.
				startActivityForResult(intent, ONLY_RETURN);
			}});
		
		target_positionicon = (ImageView)findViewById(R.id.target_positionicon);
		target_linestateicon = (ImageView)findViewById(R.id.target_linestateicon);
		
		//图片显示
		target_headicon=(ImageView)findViewById(R.id.target_headicon);
		target_headicon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String type = "common";
				Intent intent = new Intent();
				intent.putExtra("picurl", headicon_picurl);
				intent.putExtra("type", type);
				intent.setClass(P2_groupmemberslistdetail.this, Common_showpicture.class);
				startActivity(intent);
			}			
		});
		// Shows the passed-in avatar at once; an empty or failing URL falls back to the
		// placeholder set in options.
		imageLoader.displayImage(headicon_picurl,target_headicon,options);
		
		target_remarkname = (TextView)findViewById(R.id.target_remarkname);
		target_address = (TextView)findViewById(R.id.target_address);
		target_remark = (TextView)findViewById(R.id.target_remark);
		target_addtime = (TextView)findViewById(R.id.target_addtime);
		target_mobile = (TextView)findViewById(R.id.target_mobile);
		target_type = (TextView)findViewById(R.id.target_type);
		// First fetch; the waiting panel set up above stays visible until it finishes.
		get_targetinfos(gmid);
	}

	private void get_targetinfos(String gmid){
		String url = "http://www.group-locator.example/app/p2/groups/php/get_groupmemberinfos.php";
		//创建文本请求参数
		AjaxParams params = new AjaxParams();
		params.put("gmid", gmid);
		params.put("my_uid", my_uid);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>(){
		@Override
		public void onStart()
		{
			System.out.println("开始匹配帐户密码……");
		}
		@Override
		public void onSuccess(String t)
		{
			System.out.println("提交成功……");
			System.out.println(t);	
			System.out.println("1111");	
			try {
				// The body must be a JSON array whose first element holds every field. A non-array
				// body or any missing key throws JSONException and leads to the same failure state
				// as a network error, although fields already set before the throw keep their new
				// text.
				JSONObject statusJson = new JSONArray(t).getJSONObject(0);
				System.out.println("222");	
				//通用显示参数
				target_remarkname.setText(statusJson.getString("target_remarkname"));
				target_remark.setText(statusJson.getString("target_remark"));
				target_addtime.setText(statusJson.getString("target_addtime"));
				target_address.setText(statusJson.getString("target_address"));
				target_mobile.setText(statusJson.getString("target_mobile"));
				//额外显示参数
				target_type.setText(statusJson.getString("mapicon_chinesename"));
				//显示经纬度
				user_nowlng = statusJson.getString("target_lng");
				user_nowlat = statusJson.getString("target_lat");
				//显示头像
				headicon_picurl = "http://www.group-locator.example/app/"+statusJson.getString("headicon_picurl");
				imageLoader.displayImage(headicon_picurl,target_headicon,options);
				//显示类型图标
				String target_typeiconurl = "http://www.group-locator.example/app/"+statusJson.getString("target_typeiconurl");
				imageLoader.displayImage(target_typeiconurl,target_typeicon,options);
				//有设置权限则显示设置按钮
				if(statusJson.getString("my_settingqualification").equals("yes")){
					setting_Btn.setVisibility(View.VISIBLE);
				}else{
					setting_Btn.setVisibility(View.GONE);
				}
				//若是管理员,则显示管理员图标
				if(statusJson.getString("target_position").equals("master")){
					target_positionicon.setImageDrawable(getResources().getDrawable(R.drawable.master_icon));
				}else{
					target_positionicon.setImageDrawable(getResources().getDrawable(R.drawable.member_icon));
				}
				
				//显示在线状态
				if(statusJson.getString("target_linestate").equals("online")){
					target_linestateicon.setImageDrawable(getResources().getDrawable(R.drawable.online_icon));
				}else{
					target_linestateicon.setImageDrawable(getResources().getDrawable(R.drawable.offline_icon));
				}
				
				//显示包含容器的全局界面
				contain_Layout.setVisibility(View.VISIBLE);
				//隐藏菊花等待页面
				waitting_Layout.setVisibility(View.GONE);
			} catch (JSONException e) {
				// Switches the animation to the failure image and shows the retry text; the
				// waiting panel's click listener then retries.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
		@Override  
		public void onFailure(Throwable t, int errorNo, String strMsg)  
		{  
			zz_loading.setMovieResource(R.drawable.zz_failure);
			waitting_text.setText("获取数据失败,点击再次尝试");
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
		}});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  
	{  
	super.onActivityResult(requestCode, resultCode, data);
	System.out.println("resultCode是："+resultCode);
	// A non-canceled result takes the request code. A canceled one is forced to 0, which equals
	// ONLY_RETURN, so both cases end up in the refresh branch.
	int in_case = 0;
	if(resultCode!=RESULT_CANCELED){
		in_case = requestCode;
	}else{
		in_case = 0; 
	}
	switch(in_case)  
	    {  
	    case ONLY_RETURN:{//从设置页返回
	    	System.out.println("啥也不干");
	    	//刷新当前界面
	    	get_targetinfos(gmid);
	        break;  
	        }  
	    }
	}
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{  
	boolean flag = true;  
	// Only the first back press finishes the screen; repeats and all other keys go to the default
	// handling.
	if(keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0)   
	{  
	Intent intent = new Intent();  
	setResult(RESULT_CANCELED, intent);  
	finish();
	flag = true;
	}  
	else  
	{  
	flag = super.onKeyDown(keyCode, event);  
	}  


	return flag;  
	}
}
