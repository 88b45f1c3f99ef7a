/*
 * Shows the detail page of one advert chosen by the "aid" extra, with a waiting overlay in front
 * of the page until the data arrives. onCreate reads the extras, wires the views and starts
 * get_infos, which fetches a JSON array from the server and fills the text, picture and location
 * fields from its first object. The location fields, picture URL and edit-button visibility it
 * stores are read later by the click handlers for the map, full-size picture and edit screen.
 * Returning from the edit screen calls get_infos again so the page shows the edited data.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.p3_activitys.P3_fsetting_setfreepublish_advertisingupdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields because the anonymous click handlers and the HTTP callback read and
 * write it long after onCreate returns.
 */
public class P4_btn22showdetail extends Activity {
	private AlertDialog showpicDialog = null;
	private AlertDialog processDialog = null;
	
	private ImageView setting_Btn;
	
	public ImageLoader imageLoader;
    DisplayImageOptions options;
    static final int FIRSTLOAD = 1; // SETTING FIRST LOADDING ACTION
	static final int NEWREFRESH = 2; // SETTING REFRESH ACTION
	static final int MORELOAD = 3; // SETTING MORE LOADDING ACTION

	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	private List<ScanResult> list; // save the scan results
	
	LinearLayout listcontainer_LinearLayout;
	private Common_zztautoListView mListView;  //自定义ListView
	LinearLayout showposition_LinearLayout;   //查看位置按钮的LinearLayout
	LinearLayout maininfoscontainer_LinearLayout;  //主要内容盒子
	LinearLayout tipcontainer_LinearLayout;   //提示盒子
	private LinearLayout contain_Layout;   //整个页面的子页面盒子
	private LinearLayout waitting_Layout;   //等待动画所在的盒子
	private GifView zz_loading;   //正在获取数据显示的gif动画
	private TextView waitting_text; //显示获取数据的过程的文字

	private final int ONLY_RETURN = 0; //只返回的模式
	GlobalData gdata;
	private TextView show_Title;
	private TextView detail_title,
					 detail_updatetime,
					 detail_content,
					 detail_lastline1,
					 detail_lastline2,
					 its_address;
	String aid;  //所要看的广告的AID
	String uid;  //用户ID
	String his_uid;  //所要看的广告所属用户
	/**
	 * The picture URL passed in by the caller, shown at once before the server sends its own icon
	 * path.
	 */
	String picurl;
	private ImageView detail_pic;
	private Button return_backBtn;
	/**
	 * URL the full-size picture viewer opens; starts as the passed-in URL and is replaced by the
	 * server URL after a successful load.
	 */
	String this_picurl = "";
	/**
	 * Location and identity values for the map screen; they stay empty until a load succeeds, so
	 * the position button does nothing before then.
	 */
	String its_lng = "",its_lat = "",
		   its_type = "",   		   
		   its_sid = "",
		   its_id = "",
		   its_title = "";
	/**
	 * Defaults to "issue" when the caller sends no show_style; the edit button can only appear in
	 * this mode.
	 */
	String show_style = "issue"; //显示类型（是论坛浏览还是帅选查看）
	private AlertDialog carposqrdialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 指定xml文件为Activity的布局
		setContentView(R.layout.p4_btn22showdetail);

		// The caller must pass extras containing "aid", since the bundle and that value are used
		// without a null check.
		Bundle bundle = this.getIntent().getExtras();// 获取被传递过来的数据
		aid = bundle.getString("aid");
		picurl = bundle.getString("picurl");
		this_picurl = picurl;
		// The two-argument getString keeps the current default "issue" when the key is absent.
		show_style = bundle.getString("show_style", show_style);
		System.out.println("传过来的ID号:"+aid);
		System.out.println("传过来的picurl号:"+picurl);
		
		zz_loading = (GifView)findViewById(R.id.zz_loading);   //正在获取数据显示的gif动画
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);   //主界面盒子
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);   //等待动画所在的盒子
		waitting_text = (TextView)findViewById(R.id.waitting_text); //显示获取数据的过程的文字
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The page stays hidden behind the waiting overlay until onSuccess swaps the two.
		contain_Layout.setVisibility(LinearLayout.GONE);
		waitting_Layout.setVisibility(LinearLayout.VISIBLE);
		// After a failure the overlay shows the failure animation and text, so tapping it retries
		// the request.
		waitting_Layout.setOnClickListener(new OnClickListener(){ //点击刷新数据
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_infos(aid);
			}
		});
		
		show_Title = (TextView)findViewById(R.id.show_Title);
		// Tapping the title reloads too, first hiding the page so the overlay is visible during
		// the request.
		show_Title.setOnClickListener(new OnClickListener(){ //点击刷新数据
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(LinearLayout.GONE);
				waitting_Layout.setVisibility(LinearLayout.VISIBLE);
				get_infos(aid);
			}
		});
		// The user id comes from the application object, so that object must be a GlobalData.
		gdata = (GlobalData)getApplicationContext();
		uid = gdata.getuid()+"";
		//初始化按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		

		    
		//初始化
		imageLoader = ImageLoader.getInstance();
		// Options show placeholder images while loading, for an empty URL and on failure, and
		// cache in memory and on disk.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.common_waitting) //加载时显示的图片
							.showImageForEmptyUri(R.drawable.common_empty)  //url或内容为空时显示的图片
							.showImageOnFail(R.drawable.common_onfail) //加载图片失败时显示的图片
							.cacheInMemory(true)  //使用内存缓存
							.cacheOnDisc(true)  //使用磁盘缓存
							.considerExifParams(true)
							.build();
		
		detail_pic = (ImageView)findViewById(R.id.detail_pic);
		imageLoader.displayImage(picurl, detail_pic, options);
		// The first load starts here; get_infos also runs on every retry and after the edit screen
		// returns.
		get_infos(aid);
		detail_title = (TextView)findViewById(R.id.detail_title);
		detail_title.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A new dialog is built on every tap, showing the current title and a 210 by 210
				// QR bitmap.
				carposqrdialog = new AlertDialog.Builder(P4_btn22showdetail.this).create();  
				carposqrdialog.setCancelable(true); 
				carposqrdialog.show();  
				carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);  		
				TextView itsqr_title = (TextView)carposqrdialog.getWindow().findViewById(R.id.itsqr_title); //定义二维码显示的内容
				itsqr_title.setText(detail_title.getText().toString());
				ImageView itsqr_pic = (ImageView)carposqrdialog.getWindow().findViewById(R.id.itsqr_pic); //定义二维码显示的位置
				// The QR text joins a fixed prefix and the advert id with "|" separators, e.g. aid
				// 57 gives a prefix followed by "|57".
				String codeUrl = "hzzzt|advert|browse"+"|"+aid;
				QR_Encode code = new QR_Encode();
				Bitmap qrcode = QR_Encode.create2DCoderBitmap(codeUrl, 210, 210);
				itsqr_pic.setImageBitmap(qrcode);
			}
		});
		detail_updatetime = (TextView)findViewById(R.id.detail_updatetime);
		detail_content = (TextView)findViewById(R.id.detail_content);
		detail_lastline1 = (TextView)findViewById(R.id.detail_lastline1);
		detail_lastline2 = (TextView)findViewById(R.id.detail_lastline2);
		its_address = (TextView)findViewById(R.id.its_address);
		detail_pic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The viewer opens only when a picture URL is known; an empty value means the tap
				// does nothing.
				if(this_picurl.equals("")||this_picurl.equals("")){
					
				}else{
					String type = "common" ;
					Intent intent = new Intent();
					intent.setClass(P4_btn22showdetail.this,Common_showpicture.class);
					Bundle bundle = new Bundle(); 
					bundle.putString("picurl", this_picurl);
					bundle.putString("type", type);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		showposition_LinearLayout = (LinearLayout)findViewById(R.id.showposition_LinearLayout);
		showposition_LinearLayout.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				System.out.println("经度："+its_lng+"纬度："+its_lat);
				// Opens the map only for a usable position: the longitude must not be empty,
				// "null" or "0.000000", and the latitude must not be empty or "null"; a load that
				// has not succeeded leaves both empty.
				if((!its_lng.isEmpty()) && (!its_lng.equals("null")) && (!its_lng.equals("0.000000")) && (!its_lat.isEmpty()) && (!its_lat.equals("null")))
				{
					Intent intent = new Intent();
					intent.setClass(P4_btn22showdetail.this,Common_mapshowposition.class);
					Bundle bundle = new Bundle();
					intent.putExtra("its_lng",its_lng);
					intent.putExtra("its_lat",its_lat);
					intent.putExtra("its_type", its_type);
					intent.putExtra("its_sid", its_sid);
					intent.putExtra("its_id", its_id);
					intent.putExtra("its_title", its_title);
					startActivity(intent);
				}
			}
		});
		
		setting_Btn =(ImageView) findViewById(R.id.setting_Btn);  //个人私有广告设置按钮
		// Hidden until onSuccess confirms edit rights, so a failed load never exposes it.
		setting_Btn.setVisibility(LinearLayout.GONE); //一开始先隐藏
		setting_Btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(P4_btn22showdetail.this,P3_fsetting_setfreepublish_advertisingupdata.class);
				intent.putExtra("aid",aid);
				intent.putExtra("browse_showstyle","issue");
				// Request code 0 is what onActivityResult handles to trigger a reload.
				startActivityForResult(intent, 0);   //带返回值的界面跳转
			}
		});
		
	}
	
	/*
	 * 获取详细信息
	 */
	private void get_infos(String aid){
		// The query carries the advert id and the current user id, so the server can report
		// whether this user may edit it.
		String url = "http://www.appserver.example/zzt/p4/btn2/p4_btn22/php/get_detailinfos.php?"	
												  +"aid="+aid
												  +"&uid="+uid;
		System.out.println(url);
		FinalHttp finalHttp = new FinalHttp();
		System.out.println("正在获取信息");
		finalHttp.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(LinearLayout.GONE);
				waitting_Layout.setVisibility(LinearLayout.VISIBLE);
				
			}
			@Override
			public void onSuccess(String strMsg) {
				// Holds the server picture URL, built from the fixed host path plus the
				// "advert_icon" value.
				String picurl = "";
				System.out.println("正在尝试");
				System.out.println(strMsg);
				JSONObject info_infos;
				try {
					JSONArray jsonArray = new JSONArray(strMsg);
					// Only the first object of the array is used; an empty array throws
					// JSONException and leads to the failure view.
					info_infos = jsonArray.getJSONObject(0);
					System.out.println("获取版本信息成功");
					// getString throws when a key is missing, so a reply that lacks a key leaves
					// the views set before it changed and shows the failure overlay.
					show_Title.setText(info_infos.getString("show_Title"));  //标题
					detail_title.setText(info_infos.getString("advert_title"));  //标题
					detail_updatetime.setText(info_infos.getString("update_timestr")); //日期
					detail_content.setText(info_infos.getString("advert_content"));    //广告内容
					detail_lastline1.setText(info_infos.getString("lastline1"));  		//下方信息栏第一行
					detail_lastline2.setText(info_infos.getString("lastline2"));  		//下方信息栏第二行
					its_address.setText(info_infos.getString("its_address")); //广告位置
					picurl = "http://www.appserver.example/zzt/"+info_infos.getString("advert_icon");
					this_picurl = picurl;
					System.out.println("图片路径："+picurl);
					imageLoader.displayImage(picurl, detail_pic, options);
					his_uid = info_infos.getString("uid");
					System.out.println("uid:"+uid);
					System.out.println("check_rights:"+info_infos.getString("check_rights"));
					// Both conditions are needed: "yes" from the server for this uid and the
					// "issue" display mode; otherwise the button is hidden again.
					if(info_infos.getString("check_rights").equals("yes")&&show_style.equals("issue")){ //如果可以编辑，并且是我发布的页面
						setting_Btn.setVisibility(LinearLayout.VISIBLE); //显示设置按钮
					}else{
						setting_Btn.setVisibility(LinearLayout.GONE);
					}
					its_lng = info_infos.getString("advert_lng");
					its_lat = info_infos.getString("advert_lat");
					// The type is fixed to "advert", while the id, sid and title come from the
					// reply for the map screen.
					its_type = "advert";  		   
					its_sid = info_infos.getString("asid");
					its_id = info_infos.getString("aid");
					its_title = info_infos.getString("advert_title");
					
					// Only after every field is filled is the page shown and the overlay hidden.
					contain_Layout.setVisibility(LinearLayout.VISIBLE);
					waitting_Layout.setVisibility(LinearLayout.GONE);
					
				} catch (JSONException e) {
					// Parse errors get the same failure view as network errors, so one tap on the
					// overlay retries.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(LinearLayout.GONE);
					waitting_Layout.setVisibility(LinearLayout.VISIBLE);
					
				}
		
			}
		});
	}
	//返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
			super.onActivityResult(requestCode, resultCode, data);
			System.out.println("resultCode是："+resultCode);
			// ONLY_RETURN is 0, the value of Activity.RESULT_CANCELED, so a cancelled edit screen
			// is also handled as request 0. Since 0 is the only request code this activity sends,
			// every return from the edit screen refetches the details.
			if(resultCode == ONLY_RETURN)//只返回时按请求码0处理
				requestCode = 0;
			switch (requestCode)  //判断该Activity退出状态
			{
			case 0:{
				System.out.println("啥也不干");
				get_infos(aid);  //重新获取数据
			}break;
			}
	}
		

}
