/*
 * Shows the profile of one other user and lets the current user send a request to add them.
 * onCreate reads his_uid and an initial picture URL from the launching intent, wires the views,
 * then calls get_targetinfos. That method posts both uids to the server and fills the name,
 * remark, signature and head icon from the first object of the returned JSON array. The returned
 * this_state decides whether the add button is enabled, and sending a request from the dialog
 * re-runs get_targetinfos so the button and tip follow the new state. A waiting layout with a GIF
 * covers the content until a fetch succeeds, and after a failure it doubles as a retry button.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_nearbytargetdetail extends Activity {
	private Button return_backBtn;
	private Button addnew_Btn;
	private Button setting_Btn;
	private Dialog common_addnewrequestdialog = null;
	private AlertDialog processDialog = null;
	/**
	 * Result code set when leaving by the return button or the back key; onActivityResult also
	 * treats a result equal to it as a reason to fetch again.
	 */
	private final int ONLY_RETURN = 0;
	private GifView zz_loading; // GIF控件
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
	
	private ImageView target_headicon;
	private TextView ttid_tv;
	private TextView target_remarkname;
	private TextView target_remark;
	private TextView target_signature;
	private TextView getresult_tipmsg;
	
	
	public ImageLoader imageLoader;//加载图片使用
	DisplayImageOptions options;
	GlobalData gdata;
	String user_nowlng = "";
	String user_nowlat = "";
	String his_uid;
	String my_uid;
	String ttid = "";
	String his_icon;
	
	/**
	 * Starts as the picurl extra and is replaced by the server-built URL after each successful
	 * fetch; whatever it holds when the head icon is tapped is what Common_showpicture receives.
	 */
	String headicon_picurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_nearbytargetdetail);
		Bundle bundle = this.getIntent().getExtras();
		this.his_uid=bundle.getString("his_uid");
		this.headicon_picurl = bundle.getString("picurl");
		this.gdata = (GlobalData)this.getApplicationContext();
		// Concatenating with an empty string turns whatever getuid returns into the string that
		// every request posts as my_uid.
		my_uid = gdata.getuid()+"";
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.common_headicon) 		// 在载入过程设置默认图片被显示
			.showImageForEmptyUri(R.drawable.common_headicon) 	// Uri服务器上的图片不存在时，设置默认图片
			.showImageOnFail(R.drawable.common_headicon) 		// 要加载的图片在加载中出错时，设置默认图片
			.cacheInMemory(true) 								// 设置图片缓存在内存中
			.cacheOnDisc(true) 									// 设置图片缓存本地
			.considerExifParams(true) 							// 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.build(); 		

		this.zz_loading = (GifView) findViewById(R.id.zz_loading);
		this.contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		this.waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		this.waitting_text = (TextView) findViewById(R.id.waitting_text);
		this.zz_loading.setMovieResource(R.drawable.zz_waitting);
		this.waitting_text.setText("正在获取数据......");
		// Content stays hidden until get_targetinfos succeeds, so empty or half-filled fields are
		// never shown.
		this.contain_Layout.setVisibility(View.GONE);
		this.waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure the waiting layout shows the failure GIF; tapping it restores the
		// loading GIF and text and fetches again. Content is already hidden in that state, so
		// visibility is left as it is here.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_targetinfos(his_uid);
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Manual refresh: unlike the retry above, this can run while content is visible, so it
		// hides the content and shows the waiting layout first.
		show_Title.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在获取数据......");
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
			get_targetinfos(his_uid);
		}
	});
		//返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				setResult(ONLY_RETURN, intent);
				finish();
			}
		});
		
		target_headicon = (ImageView)findViewById(R.id.target_headicon);
		target_headicon.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				String type = "common";
				Intent intent = new Intent();
				intent.putExtra("picurl", headicon_picurl);
				intent.putExtra("type",type);
				intent.setClass(Common_nearbytargetdetail.this, Common_showpicture.class);
				startActivity(intent);
			}
		});
		// Shows the icon from the intent's URL right away; a successful fetch later redraws it
		// from the path the server returns.
		imageLoader.displayImage(headicon_picurl,target_headicon, options);
		getresult_tipmsg = (TextView)findViewById(R.id.getresult_tipmsg);
		//添加按钮
		addnew_Btn = (Button) findViewById(R.id.addnew_Btn);
		// Stays disabled until a fetch reports this_state as yes, so a request can't be sent for
		// someone already in the list or already requested.
		addnew_Btn.setEnabled(false);
		addnew_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				common_addnewrequestdialog = new Dialog(Common_nearbytargetdetail.this, R.style.dialog);
				common_addnewrequestdialog.setCancelable(true);
				common_addnewrequestdialog.show();
				common_addnewrequestdialog.getWindow().setContentView(
						R.layout.common_addnewrequestdialog);
				EditText  request_word = (EditText) common_addnewrequestdialog.getWindow().findViewById(R.id.request_word);
				final Button  sendRequest_Btn =(Button) common_addnewrequestdialog.getWindow().findViewById(R.id.sendRequest_Btn);
				final TextView   result_tipmsg = (TextView) common_addnewrequestdialog.getWindow().findViewById(R.id. result_tipmsg);
				sendRequest_Btn.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						// Disabled before posting to stop double submissions; every failure path
						// below enables it again, while success closes the dialog instead.
						sendRequest_Btn.setEnabled(false);
						String url = "http://www.app-server.example/app/common/php/addnewtarget/Save_sendRequest.php";
						System.out.println(url);
						AjaxParams params = new AjaxParams();					 
						params.put("my_uid",my_uid);
						params.put("his_uid",his_uid);
						params.put("request_word",request_word.getText().toString());
						FinalHttp  fh = new FinalHttp();
						fh.post(url, params, new AjaxCallBack<String>() {
							@Override
							public void onStart() {				
								System.out.println("开始匹配帐户密码……");
							}
							public void onSuccess(String t) {
								System.out.println("提交成功……");
								try {
									// The reply must be a JSON array whose first object carries
									// result_str; an empty array or a missing key throws
									// JSONException and shows the same failure message as a
									// rejected request.
									JSONArray jsonarr = new JSONArray(t);
									JSONObject statusJson = jsonarr.getJSONObject(0);
									String result_str = statusJson.getString("result_str");
									System.out.println("返回值："+result_str);
									if (result_str.equals("yes")) {
										result_tipmsg.setTextColor(Color.parseColor("#006600"));
										result_tipmsg.setText("发送请求成功！");
										common_addnewrequestdialog.dismiss();
										// Fetching again after a successful request lets the page
										// pick up whatever state the server now reports, so the
										// add button and tip change without leaving the screen.
										get_targetinfos(his_uid);		
									} else {
										result_tipmsg.setTextColor(Color.parseColor("#CC3333"));
										result_tipmsg.setText("发送请求失败,请再试一次！");
										sendRequest_Btn.setEnabled(true);
									}

								} catch (JSONException e) {
									result_tipmsg.setTextColor(Color.parseColor("#CC3333"));
									result_tipmsg.setText("发送请求失败,请再试一次！");
									sendRequest_Btn.setEnabled(true);
								}
							};

							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								result_tipmsg.setTextColor(Color.parseColor("#CC3333"));
								result_tipmsg.setText("发送请求失败,请再试一次！");
								sendRequest_Btn.setEnabled(true);
							};	
						});	
					}
				});
			}
		});
		
		target_remarkname = (TextView) findViewById(R.id.target_remarkname);
		target_remark = (TextView) findViewById(R.id.target_remark);
		target_signature = (TextView) findViewById(R.id.target_signature);

		get_targetinfos(his_uid);
	}
	/**
	 * 目的：通过uid获取其余用户的详细信息
	 */
	private void get_targetinfos(String uid)
	{
		String url = "http://www.app-server.example/app/common/php/addnewtarget/get_targetinfos.php";	
		AjaxParams params = new AjaxParams();
		// 其余用户的his_uid
		params.put("his_uid",his_uid);
		params.put("my_uid", my_uid);
		System.out.println("his_uid:"+his_uid);
		System.out.println("my_uid:"+my_uid);
		FinalHttp fh = new FinalHttp();
		// Every outcome of this callback sets the visibility of both layouts, so after any reply
		// exactly one of content or waiting layout is shown.
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			public void onSuccess(String t) {
				System.out.println("22222");
				System.out.println(t);
				try {
					JSONArray jsonarr = new JSONArray(t);
					JSONObject statusJson = jsonarr.getJSONObject(0);
					System.out.println("222");
					
					target_remarkname.setText(statusJson.getString("target_remarkname"));
					target_remark.setText(statusJson.getString("target_remark"));
					target_signature.setText(statusJson.getString("target_signature"));
					// The server returns a path relative to the app's base address, so the base is
					// prefixed before the image is loaded and before the icon click can pass it
					// on.
					headicon_picurl ="http://www.app-server.example/app/"
							+ statusJson.getString("headicon_picurl");
					imageLoader.displayImage(headicon_picurl,target_headicon, options);
					// Only three states are handled; any other value leaves the button and tip as
					// an earlier fetch set them, yet the content below is still revealed.
					if(statusJson.getString("this_state").equals("yes"))
					{
						addnew_Btn.setEnabled(true);
						getresult_tipmsg.setText("点击可以申请 添加到你的列表");
						getresult_tipmsg.setTextColor(Color.parseColor("#006600"));
					}
					else if(statusJson.getString("this_state").equals("inmylist"))
					{
						addnew_Btn.setEnabled(false);
						getresult_tipmsg.setText("该对象已经在你的列表中！");
						getresult_tipmsg.setTextColor(Color.parseColor("#CC3333"));
					}
					else if(statusJson.getString("this_state").equals("haverequest"))
					{
						addnew_Btn.setEnabled(false);
						getresult_tipmsg.setText("添加请求已经发送！");
						getresult_tipmsg.setTextColor(Color.parseColor("#CC3333"));
					}
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					// A malformed reply is treated like a network failure: failure GIF, retry text
					// and hidden content, so tapping the waiting layout retries.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}	
			};

			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			};	
		});		
	}
	/**
	 * 目的：重写调用的activity结束后的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// Any result equal to ONLY_RETURN selects that case; otherwise requestCode is switched on,
		// so a requestCode of 0 also fetches again. For example, resultCode 0 fetches, while
		// resultCode -1 with requestCode 5 does nothing.
		switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode) {
			case ONLY_RETURN:
				System.out.println("啥也不干");
				get_targetinfos(his_uid);
				break;
		}
	}


	/**
	 * 目的：监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so the repeats of a held key go to the default
		// handling; the result matches the return button, so the caller sees the same code either
		// way.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent=new Intent();
			setResult(ONLY_RETURN, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
