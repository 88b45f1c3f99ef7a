/*
 * Shows one pending group-join request and lets the signed-in user approve it. onCreate reads
 * gntid and picurl from the intent, gets my_uid from GlobalData, binds the views and then calls
 * get_targetinfos. That method posts gntid and my_uid to the server, fills the four detail fields
 * and the head icon, enables the agree button and swaps the waiting panel for the content panel.
 * The agree button posts the same pair to a second endpoint and closes the screen with ONLY_RETURN
 * when the server answers "yes".
 */
package com.telsania.p2_activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SdCardPath", "HandlerLeak", "NewApi" })
public class P2_groupnewmemberslistdetail extends Activity
{
	// Request id sent with my_uid in both posts; every retry and reload reuses this same value.
	String gntid;//数据id
	// Starts as the picurl extra and is replaced by the server path once details load, so tapping
	// the head icon opens whichever of the two is current.
	String headicon_picurl;//头像地址
	String uid;//用户,
	private AlertDialog processDialog = null;//定义一个正在处理的进度条
	GlobalData gdata;//预定义一个全局变量
	// Concatenating with "" gives a string whatever type getuid returns, so it can go straight
	// into AjaxParams.
	String my_uid;
	//标题
	private TextView show_Title;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private Button return_backBtn;
	private TextView waitting_text;
	private GifView zz_loading;

	//定义一个图片处理
	public ImageLoader imageLoader;
	DisplayImageOptions options;

	String user_nowlng = ""; // 用户当前位置
	String user_nowlat = ""; // 用户当前位置

	private TextView ttid_tv;
	private ImageView target_headicon;
	private TextView getresult_tipmsg;
	private Button addnew_Btn;

	//设置界面
	private TextView target_remarkname;
	private TextView target_remark;
	private TextView target_addtime;
	private TextView target_signature;
	private Button setting_Btn;

	String his_icon;
	String ttid = "";

	// Used as the result code on every exit and as the request code that onActivityResult treats
	// as a plain return.
	private final int ONLY_RETURN = 0;

	@SuppressLint({ "NewApi", "HandlerLeak" })
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupnewmemberslistdetail);

		// 获得页面传值
		Bundle extras = getIntent().getExtras();
		// Assumes the caller always supplies extras; getExtras returns null for an intent without
		// any, and the getString calls here would then throw.
		gntid = extras.getString("gntid"); 
		headicon_picurl = extras.getString("picurl"); 
		uid=extras.getString("uid"); 
		System.out.println("gntid:"+gntid);
		System.out.println("headicon_picurl:"+headicon_picurl);
		//取得全局变量中的uid
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";

		// 图片处理
		imageLoader = ImageLoader.getInstance();
		// Runs on every onCreate and always uses the library's default configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_headicon)//图片开始加载
				.showImageForEmptyUri(R.drawable.common_headicon)// 图片uri路径空或为null
				.showImageOnFail(R.drawable.common_headicon)//图片加载失败
				.cacheInMemory(true) // 图片是否在加载后保存在内存缓存,默认为false
				.cacheOnDisc(true)// 图片是否在加载后保存在sd卡缓存,默认为false
				.considerExifParams(true)// 考虑JPEG图像EXIF参数（旋转,翻转）
				.build();
		
		//View处理
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Content stays hidden until the first fetch succeeds, so half-filled fields are never
		// shown.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// A tap on the waiting panel is the retry path after a failure; visibility is not toggled
		// because the panel is already the one showing.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_targetinfos(gntid);
			}
		});
			
		//标题
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Unlike the waiting-panel retry, this hides the content first, so a reload always starts
		// from the loading state.
		show_Title.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {		
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_targetinfos(gntid);
			}
		});
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// setResult must come before finish so the caller receives ONLY_RETURN.
				setResult(ONLY_RETURN, intent);
				finish();
			}
		});
		
		target_headicon = (ImageView) findViewById(R.id.target_headicon);
		target_headicon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					String type="common";
					Intent intent=new Intent();
					intent.putExtra("picurl", headicon_picurl);
					intent.putExtra("type", type);
					intent.setClass(P2_groupnewmemberslistdetail.this,Common_showpicture.class);
					startActivity(intent);
			}
		});

		// Shows the passed-in picture at once; the common_headicon placeholder covers loading, a
		// null or empty URL and a failed load.
		imageLoader
				.displayImage(
						headicon_picurl,
						target_headicon, options);
		
		getresult_tipmsg = (TextView) findViewById(R.id.getresult_tipmsg);
		
		// 同意按钮
		addnew_Btn = (Button) findViewById(R.id.addnew_Btn);
		// Stays disabled until get_targetinfos succeeds, so approval can't be posted before the
		// details are shown.
		addnew_Btn.setEnabled(false);// 按钮初始化
		addnew_Btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// 1、创建请求路径
				final String url = "http://www.grouphost.example/service/p2/groups/php/Agree_userRequest.php";
				System.out.println(url);

				// 2、配置请求参数
				final AjaxParams params = new AjaxParams();
				params.put("gntid", gntid);
				params.put("my_uid", my_uid);

				// 3、开始请求
				FinalHttp fh = new FinalHttp();
				fh.post(url, params, new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						System.out.println("开始匹配帐户密码……");
					}

					@Override
					public void onSuccess(String t) {
						System.out.println("提交成功……");
						// 获取json数据
						try {
							JSONArray array = new JSONArray(t);
							// 获取对象
							JSONObject statusJson = array.getJSONObject(0);

							// 获取返回值
							final String result_str = statusJson.getString("result_str");
							System.out.println("返回值：" + result_str);
							// Only the exact string "yes" counts as success; any other value takes
							// the red failure branch and re-enables the button for another
							// attempt.
							if (result_str.equals("yes")) {
								getresult_tipmsg.setText("你已成功添加此人");
								addnew_Btn.setEnabled(false);
								Intent intent = new Intent();
								setResult(ONLY_RETURN, intent);
								finish();
							} else {
								getresult_tipmsg.setTextColor(Color.parseColor("#CC3333"));
								getresult_tipmsg.setText("添加失败,请再试一次！");
								addnew_Btn.setEnabled(true);
							}
						} catch (JSONException e) {
							getresult_tipmsg.setTextColor(Color.parseColor("#CC3333"));
							getresult_tipmsg.setText("添加失败,请再试一次！");
							addnew_Btn.setEnabled(true);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Network or HTTP errors use their own message so the user can tell them
						// apart from a refusal by the server.
						getresult_tipmsg.setTextColor(Color.parseColor("#CC3333"));
						getresult_tipmsg.setText("添加失败,请检查网络！");
						addnew_Btn.setEnabled(true);
					}
				});
			}
		});
		
		// 设置界面
		target_remarkname=(TextView) findViewById(R.id.target_remarkname);
		target_remark=(TextView) findViewById(R.id.target_remark);
		target_addtime=(TextView) findViewById(R.id.target_addtime);
		target_signature=(TextView) findViewById(R.id.target_signature);
		
		// The first fetch is started only after every view is bound, because its callbacks write
		// to all of them.
		get_targetinfos(gntid);
	}



	@SuppressLint("NewApi")
	private void get_targetinfos(final String gntid) {

		// 1、创建请求路径
		final String url = "http://www.grouphost.example/service/p2/groups/php/get_newgroupmemberinfos.php";
		System.out.println("路径:" + url);

		// 2、配置请求参数
		final AjaxParams params = new AjaxParams();
		params.put("gntid", gntid);
		params.put("my_uid", my_uid);
		System.out.println("gntid:" + gntid);
		System.out.println("my_uid:" + my_uid);

		// 3、开始请求
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("22222");
				System.out.println(t);
				try {
					// The reply must be a JSON array whose first object holds all five keys; one
					// missing key throws and shows the failure panel, even if earlier fields were
					// already set.
					JSONArray array = new JSONArray(t);
					// 获取对象
					JSONObject statusJson = array.getJSONObject(0);
					System.out.println("222");
					target_remarkname.setText(statusJson
							.getString("target_remarkname"));
					target_remark.setText(statusJson
							.getString("target_remark"));
					target_addtime.setText(statusJson
							.getString("target_addtime"));
					target_signature.setText(statusJson
							.getString("target_signature"));
					// The server returns a relative path, so it is prefixed with the service base
					// path to build a full image URL before display.
					headicon_picurl = "http://www.grouphost.example/service/"
							+ statusJson.getString("headicon_picurl");
					
					imageLoader
					.displayImage(
							headicon_picurl,
							target_headicon, options);
					// This is the only place the agree button is first enabled; it is enabled only
					// after the details and picture request are in place.
					addnew_Btn.setEnabled(true);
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
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// Any ONLY_RETURN result is folded into request code ONLY_RETURN, so it always reaches the
		// reload case below whatever request code was used.
		if(resultCode==ONLY_RETURN){//单纯的返回键(只是返回）
			requestCode=ONLY_RETURN;
		}
		// Only ONLY_RETURN is handled: it reloads the details so the screen reflects changes made
		// elsewhere; other request codes do nothing.
		switch (requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			get_targetinfos(gntid);
			break;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first press of a held back key is handled here; repeats fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			// Same result code as the back button, so the caller can't tell a key press from a
			// button tap.
			setResult(ONLY_RETURN, intent);
			finish();
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

}
