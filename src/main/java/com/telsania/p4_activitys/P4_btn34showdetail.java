/*
 * Shows the details of one road-condition share, identified by the clkid extra: its picture,
 * title, time, category and address. onCreate reads the extras, wires the views and click
 * handlers, shows the passed-in picture at once and then calls get_infos. get_infos fetches a JSON
 * record over HTTP and swaps the waiting panel for the content panel. The its_* fields and
 * this_picurl are shared state: the fetch fills them, and the map and picture click handlers read
 * them. Tapping the top title, or a child activity returning with result code 0, runs the fetch
 * again.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.util.TypedValue;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn34showdetail extends Activity {
	static final int FIRSTLOAD = 1;
	static final int MORELOAD = 3;
	static final int NEWREFRESH = 2;
	/**
	 * Filled from GlobalData in onCreate; nothing shown here reads it afterwards.
	 */
	String uid;
	String his_uid;
	String clkid;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private TextView loading_tip;
	private Button return_backBtn;
	private ImageView setting_Btn;
	private ImageView  detail_pic;
	private TextView show_Title,detail_title,detail_addtime,detail_sortname,its_address;
	private List<ScanResult> list;
	private Common_zztautoListView mListView;
	private AlertDialog showpicDialog = null;
	private AlertDialog processDialog = null;
	 String picurl;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private final int ONLY_RETURN = 0;
	public ImageLoader imageLoader; // 获取网络图片
	DisplayImageOptions options;
	/**
	 * Begins as the picurl extra and is replaced by the server image URL after a successful fetch,
	 * so a tapped picture opens the latest one.
	 */
	String this_picurl = "";
	GlobalData gdata;
	LinearLayout maininfoscontainer_LinearLayout,showposition_LinearLayout;//车位信息容器
	LinearLayout tipcontainer_LinearLayout;
	LinearLayout listcontainer_LinearLayout;
	/**
	 * Empty until a fetch succeeds, so the map handler ignores taps until then.
	 */
	String its_lng = "",its_lat = "",its_type = "",its_sid = "",its_id = "",its_title = "";//经纬度存储变量
	String show_style = "issue";//显示的风格
	private AlertDialog carposqrdialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn34showdetail);
		// getExtras can return null, and the code assumes the caller always passes a bundle
		// containing clkid.
		Bundle bundle = getIntent().getExtras();// 获取传过来的ID数据
		clkid = bundle.getString("clkid");//路况ID
		picurl = bundle.getString("picurl");//图片路径
		this_picurl = picurl;
		show_style = bundle.getString("show_style");//显示的风格
		System.out.println("传过来的ID号:"+clkid);
		System.out.println("传过来的picurl号:"+picurl);
		contain_Layout = (LinearLayout) this.findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) this.findViewById(R.id.waitting_Layout);
		zz_loading = (GifView) this.findViewById(R.id.zz_loading);
		waitting_text = (TextView) this.findViewById(R.id.waitting_text);
		// 8 is View.GONE and 0 is View.VISIBLE, so the content stays hidden behind the loading
		// panel until the data arrives.
		contain_Layout.setVisibility(8);
		waitting_Layout.setVisibility(0);

		show_Title = (TextView) this.findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Tapping the title fetches again, which is how the user retries after a failure.
				get_infos();
			}
		});
		
		gdata = (GlobalData) getApplicationContext();
		// Appending "" turns whatever getuid returns into a String.
		uid = gdata.getuid() + "";
		//初始化返回按钮
		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				P4_btn34showdetail.this.finish();
			}
		});
		
		// 图片异步加载显示参数
        imageLoader = ImageLoader.getInstance();
   	 	// Runs on every activity creation; ImageLoader is a singleton, so each call sets up the
   	 	// same shared instance.
   	 	imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.common_waitting) //设置图片下载期间显示的图片
        .showImageForEmptyUri(R.drawable.common_empty) //设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.common_onfail)  //设置图片加载或解码过程中发生错误显示的图片
        .cacheInMemory(true) //设置下载的图片是否缓存在内存中
        .cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中
        .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
        .build();
		       detail_pic = (ImageView) this.findViewById(R.id.detail_pic);
		       // Shows the caller's picture immediately, so something is visible before the server
		       // reply replaces it.
		       imageLoader.displayImage(picurl,detail_pic, options);
		       detail_title = (TextView) this.findViewById(R.id.detail_title);
		   	detail_title.setOnClickListener(new OnClickListener() {//点击生成二维码
				public void onClick(View v) {
					 // A new dialog is built on every tap, and content views can only be set on
					 // the window after show().
					 carposqrdialog = new AlertDialog.Builder(P4_btn34showdetail.this).create();
					 carposqrdialog.setCancelable(true);// 点击返回可退出dialog
					 carposqrdialog.show();
					 carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
					 TextView itsqr_title = (TextView) carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
					 itsqr_title.setText(detail_title.getText().toString());//设置标题名称
					 ImageView itsqr_pic = (ImageView) carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
					 //生成二维码
					 String codeUrl = "hzzzt|carjvbao|browse|" + clkid;//路况浏览
						QR_Encode qr = new QR_Encode();
						Bitmap bitmap = qr.create2DCoderBitmap(codeUrl, 210, 210);//生成210*210的二维码
						itsqr_pic.setImageBitmap(bitmap);
				}
			});
		       detail_addtime = (TextView) this.findViewById(R.id.detail_addtime);
		       detail_sortname = (TextView) this.findViewById(R.id.detail_sortname);
		       its_address = (TextView) this.findViewById(R.id.its_address);
		       detail_pic.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						// An empty URL means there is no picture to enlarge, so the tap does
						// nothing.
						if(!this_picurl.equals("") && !this_picurl.equals("")){
							String type = "common";//展示类型,只是单纯的展示就设定为common
						 	 Intent intent=new Intent();
						 	 intent.setClass(P4_btn34showdetail.this,Common_showpicture.class);
						 	 Bundle bundle = new Bundle();
						 	// this_picurl is used rather than picurl, so after a fetch the
						 	// full-screen view shows the server image.
						 	bundle.putString("picurl", this_picurl);//传递专门准备的url地址
						 	bundle.putString("type", type);//传递显示风格
						 	 intent.putExtras(bundle);
						 	 startActivity(intent);
						}
					}
				});
		       //显示位置指定监听器
		       showposition_LinearLayout = (LinearLayout) this.findViewById(R.id.showposition_LinearLayout);
		       showposition_LinearLayout.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						System.out.println("经度："+its_lng+"纬度："+its_lat);
						//有经纬度信息,可跳转到地图界面了
						 if(!its_lng.isEmpty() && !its_lng.equals("null") &&  !its_lng.equals("0.000000") && !its_lat.isEmpty() && !its_lat.equals("null")) {
							 Intent intent=new Intent();
							 intent.setClass(P4_btn34showdetail.this,Common_mapshowposition.class);
							 Bundle bundle=new Bundle();
						//传递数据
							 intent.putExtra("its_lng", its_lng);
							 intent.putExtra("its_lat", its_lat);
							 intent.putExtra("its_type", its_type);
							 intent.putExtra("its_sid", its_sid);
							 intent.putExtra("its_id", its_id);
							 intent.putExtra("its_title", its_title);
							 startActivity(intent);
						 }
					}
				});
		       get_infos();//获取信息
	}
	private void get_infos() {
		// Each call resets the panel to its loading state, which also clears an earlier failure
		// message.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		// Text size is read in px and set back one px larger, and the error paths do the same, so
		// it grows on every call: 20px becomes 21 here, then 22 if the fetch then fails.
		int new_int = (int) waitting_text.getTextSize() + 1;
		waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, new_int);
		waitting_text.setTextColor(Color.parseColor("#006600"));
		contain_Layout.setVisibility(8);
		waitting_Layout.setVisibility(0);
		String url = "http://www.location-service.example/zzt/p4/btn3/p4_btn34/php/get_detailinfos.php?clkid="+clkid;//获取路况信息的地址

		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");
		// FinalHttp delivers these callbacks asynchronously, so get_infos returns before any field
		// is filled.
		fh.get(url, new AjaxCallBack<String>() {
			public void onStart() {

			};

			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
					try {
						// The reply must be a JSON array; only its first object is read, and an
						// empty array throws JSONException.
						JSONArray jsonArray1 = new JSONArray(t);
						JSONObject statusJson = jsonArray1.getJSONObject(0);
						System.out.println("获取版本信息成功");
						// org.json turns a JSON null into the text "null", which is how the server
						// signals an expired share.
						its_id = statusJson.getString("its_id");
						 if(!its_id.equals("null")){
						       detail_title.setText(statusJson.getString("detail_title"));
						       detail_addtime.setText(statusJson.getString("update_timestr"));
						       detail_sortname.setText(statusJson.getString("detail_sortname"));
						       its_address.setText(statusJson.getString("its_address"));
						       // detail_icon is a path relative to the site root, so it is joined
						       // onto the base URL.
						       String now_picurl = "http://www.location-service.example/zzt/" + statusJson.getString("detail_icon") ;//图片真实路径 
						       this_picurl = now_picurl;
						       System.out.println("图片路径："+now_picurl);
						       imageLoader.displayImage(now_picurl,detail_pic, options);
						       its_lng = statusJson.getString("its_lng");
						       its_lat = statusJson.getString("its_lat");
						       // The type is fixed for this screen and tells the map activity what
						       // kind of item it shows.
						       its_type = "carlukuang";
						       its_sid = statusJson.getString("its_sid");
						       its_title = statusJson.getString("its_title");//标题
								// The content panel is only revealed here, after every field has
								// been set.
								contain_Layout.setVisibility(0);
								waitting_Layout.setVisibility(8);
								
						 }else{//连接成功但无数据返回，说明分享已过期
								zz_loading.setMovieResource(R.drawable.zz_failure);
								waitting_text.setText("该分享已经过期");
								int new_int = (int) waitting_text.getTextSize() + 1;
								waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, new_int);
								waitting_text.setTextColor(Color.parseColor("red"));
								contain_Layout.setVisibility(8);
								waitting_Layout.setVisibility(0);
						 }
					} catch (JSONException e) {
						zz_loading.setMovieResource(R.drawable.zz_failure);
						waitting_text.setText("线程抛出，获取信息失败");
						int new_int = (int) waitting_text.getTextSize() + 1;
						waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, new_int);
						waitting_text.setTextColor(Color.parseColor("red"));
					}
			};
			// Network or HTTP errors only change the message; tapping the title retries.
			public void onFailure(Throwable t, int errorNo, String strMsg){
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取信息失败");
				int new_int = (int) waitting_text.getTextSize() + 1;
				waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, new_int);
				waitting_text.setTextColor(Color.parseColor("#cc0000"));
			};
		});	
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//启动另一个Activity返回的数据操作,Activity返回处理
		super.onActivityResult(requestCode, resultCode, data);
		//requestCode:请求码，是打开子Activity时识别子Activity，resultCode:结果码，是子Activity结束时通知父Activity
		System.out.println("resultCode是："+resultCode);
		// Result code 0 (RESULT_CANCELED) is mapped to ONLY_RETURN whatever the request code was,
		// so any cancelled child leads to a refetch.
		if(resultCode==0){
			requestCode = this.ONLY_RETURN;
		}
		switch (requestCode) {//判断是那个Activity返回的
			case 0:
				System.out.println("啥也不干");
				get_infos();//重新获取信息
				break;
		}
	}
}
